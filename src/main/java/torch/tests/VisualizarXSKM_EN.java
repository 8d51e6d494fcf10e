package torch.tests;

import cluster.Labelling;
import cluster.XSectingKmeans;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import torch.util.CSV2HashMap;
import torch.util.Tree2XML;

/**
 * Visualiza a hierarquia da divisão x-sectinKmeans
 * Como Label do agrupamento,
 * seleciona o subconjunto de termos mais freq de cara cluster
 * 
 */

public class VisualizarXSKM_EN {
		
	/**
	 * Reads a CSV document space from args[0], clusters it and writes the labelled tree to args[0]
	 * plus ".xml".
	 */
	public static void main(String[] args) throws Exception {

		CSV2HashMap csv2HM1 = new CSV2HashMap(args[0]);		
		HashMap E = csv2HM1.getE();
		
    	XSectingKmeans XSKM1 = new XSectingKmeans(2, 30, 10, -1);
    	XSKM1.cluster(E);
    	DefaultMutableTreeNode tree1 = XSKM1.getTree();
    	
		Labelling L = new Labelling(tree1, csv2HM1.getStemDoc());
		L.computeRanking("Frequency");
		// Each node keeps its 5 most frequent stems as descriptors.
		L.selectDescriptors(5);
		
		//gera o XML da arvore com os rotulos 
		new Tree2XML(tree1, args[0]+".xml");
	}
}

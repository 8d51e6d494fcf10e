package torch.tests;

import cluster.Labelling;
import cluster.TreeNode;
import cluster.XSectingKmeans;
import cluster.evaluation.HierarchicalClassification;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

import pretext.Monitor;

public class AvaliarLabellingTree {

	public static void main(String args[]){
		try{

			// ArrayList de DataSets
			ArrayList DataSets = new ArrayList();
			DataSets.add("exp4");

			// Topic Size (tamanho das etiquetas)
			ArrayList TopicSize = new ArrayList();
			TopicSize.add(5);

			// Métricas para cálculo do ranking
			ArrayList Metrics = new ArrayList();
			Metrics.add("Accuracy");
			Metrics.add("ChiSquare");
			Metrics.add("F1");
			Metrics.add("Frequency");
			Metrics.add("InfoGain");
			Metrics.add("TFIDF");

			// Para cada data set faça
			for(int i = 0; i < DataSets.size(); i++){

				String DataSet = (String)DataSets.get(i);

				// Pré-processamento (stopwords e stemming)
		 		Monitor m = new Monitor("/home/researcher/" + DataSet,"English",20,"");

				// Transforma os documentos em termos
				HashMap E = m.listen();

				// Hierarchical Clustering
				XSectingKmeans XSKM = new XSectingKmeans(2,100,10,-1);
				XSKM.cluster(E);

				// Construir a árvore de rotulagem
				Labelling L = new Labelling(XSKM.getTree(),m.getStemDoc());
 
				// Para cada tamanho de etiqueta
				for(int j = 0; j < TopicSize.size(); j++){

					Integer NumDescriptors = (Integer)TopicSize.get(j);

					// Para cada métrica
					for(int k = 0; k < Metrics.size(); k++){

						String Metric = (String)Metrics.get(k);

						// Métric e Número de Descritores
						L.computeRanking(Metric);
						L.selectDescriptors(NumDescriptors);

						// F-measure
						HierarchicalClassification HC = new HierarchicalClassification(XSKM.getTree(),m.getStemDoc());

						// Walks the tree in preorder through getNextNode and prints each non-root
						// node with its parent's ID.
						DefaultMutableTreeNode Temp = XSKM.getTree();
						while(Temp != null){

							if(!Temp.isRoot()){
								DefaultMutableTreeNode Parent = (DefaultMutableTreeNode)Temp.getParent();
								// Children of the root get parent ID -1, because the root itself
								// is never printed.
								if(!Parent.isRoot()){
									TreeNode TN1 = (TreeNode)Temp.getUserObject();
									TreeNode TN2 = (TreeNode)Parent.getUserObject();
									System.out.println("####;"+DataSet+";"+Metric+";"+NumDescriptors+";"+TN1.getID()+";"+TN2.getID()+";"+TN1);
								}
								else{
									TreeNode TN1 = (TreeNode)Temp.getUserObject();
									System.out.println("####;"+DataSet+";"+Metric+";"+NumDescriptors+";"+TN1.getID()+";-1;"+TN1);
								}
							}

							Temp = Temp.getNextNode();
						}


						// Runs after printing, so the printed labels come from Metric and not from
						// the random ranking.
						for(int r = 0; r < 500; r++){

							// Métric e Número de Descritores - Ranking RANDOM
							L.computeRanking("Random");
							L.selectDescriptors(NumDescriptors);

							// F-measure
							HierarchicalClassification HC2 = new HierarchicalClassification(XSKM.getTree(),m.getStemDoc());
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}

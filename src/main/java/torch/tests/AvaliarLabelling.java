package torch.tests;

import cluster.Labelling;
import cluster.XSectingKmeans;
import cluster.evaluation.HierarchicalClassification;

import java.util.ArrayList;
import java.util.HashMap;

import pretext.Monitor;

public class AvaliarLabelling {

	public static void main(String args[]){
		try{

			// ArrayList de DataSets
			ArrayList DataSets = new ArrayList();
			DataSets.add("20ng");
			DataSets.add("acm");
			DataSets.add("Hitech");
			DataSets.add("LATimes");
			DataSets.add("NSF");
			DataSets.add("re8");
			DataSets.add("Reviews");
			DataSets.add("WebACE");

			// Topic Size (tamanho das etiquetas)
			ArrayList TopicSize = new ArrayList();
			TopicSize.add(1);
			TopicSize.add(2);
			TopicSize.add(3);
			TopicSize.add(5);
			TopicSize.add(7);
			TopicSize.add(10);
			TopicSize.add(15);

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

				// Each dataset name is appended to a fixed base directory that must exist.
				String DataSet = (String)DataSets.get(i);

				// Pré-processamento (stopwords e stemming)
		 		Monitor m = new Monitor("/exp/researcher/experimentos-janeiro/" + DataSet,"English",20,"");

				// Transforma os documentos em termos
				HashMap E = m.listen();

				// Hierarchical Clustering
				XSectingKmeans XSKM = new XSectingKmeans(2,100,10,-1);
				XSKM.cluster(E);

				// Construir a árvore de rotulagem
				Labelling L = new Labelling(XSKM.getTree(),m.getStemDoc());
 
				// Para cada tamanho de etiqueta
				for(int j = 0; j < TopicSize.size(); j++){

					// Every metric is paired with every label size: 8 datasets x 7 sizes x 6
					// metrics.
					Integer NumDescriptors = (Integer)TopicSize.get(j);

					// Para cada métrica
					for(int k = 0; k < Metrics.size(); k++){

						String Metric = (String)Metrics.get(k);

						// Métric e Número de Descritores
						L.computeRanking(Metric);
						L.selectDescriptors(NumDescriptors);

						// F-measure
						HierarchicalClassification HC = new HierarchicalClassification(XSKM.getTree(),m.getStemDoc());


						// 500 random rankings per configuration serve as a baseline against the
						// metric-based ranking.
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

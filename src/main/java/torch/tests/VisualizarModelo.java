package torch.tests;

import torch.clustermap.ClusterMapUserProject;
import torch.temporal.TemporalTopicExplorer;
import torch.temporal.TemporalTopicProjectFile;

/**
 * Exemplo de como utilizar a classe TemporalTopicExplorer
 * que visualiza tópicos e eventos em uma GUI
 * 
 * Para isso, é preciso informar como entrada um arquivo de projeto serializado.
 * Este arquivo deve conter, como user object, outro objeto serializado com toda a informação
 * sobre tópicos e eventos do método TemporalTopic.
 *
 */

public class VisualizarModelo {
	
	/**
	 * args[0] is a serialized project whose "TemporalTopic" user object must be a
	 * TemporalTopicProjectFile, or the cast throws.
	 */
	public static void main(String[] args) {

		try{
			
			//Recupera um modelo de projeto do arquivo
			ClusterMapUserProject	UP = ClusterMapUserProject.readObj(args[0]);
			
			//Recupera os dados (user object) gravados pela TemporalTopic
			TemporalTopicProjectFile TTPF = (TemporalTopicProjectFile)UP.getUserObject("TemporalTopic");
			
			//Permite visualizar o mapa com os tópicos
			TemporalTopicExplorer UI = new TemporalTopicExplorer(TTPF);
			// Errors are only printed, so a bad file leaves no window open.
			UI.setVisible(true);
			
		} catch (Exception e){
    		e.printStackTrace();
    	}					
	}

}

/*
 * Compares two topic lists, one bigram per line, by counting matching lines. From that count it
 * prints precision against the incremental list, recall against the offline list, and their F
 * measure.
 */
package torch.tests;

import pretext.FileIO;

public class ComparacaoTopicos {

	public static void main(String args[]){
		try{

			FileIO fio = new FileIO();
			String TopicosOffline = fio.Read(args[0]).trim();
			String TopicosIncremental = fio.Read(args[1]).trim();

			// Separa os Bigramas
			String BigramsOffline[] = TopicosOffline.split("\n");
			String BigramsIncremental[] = TopicosIncremental.split("\n");

			// Encontra quantos acertos há entre os topicos
			Double Acertos = 0.0;

			// Every matching pair counts, so a line repeated in either file is counted once per
			// partner. For example, 2 matches with 4 incremental and 5 offline lines give a
			// precision of 0.5, a recall of 0.4 and an F of about 0.444.
			for(int i = 0; i < BigramsIncremental.length; i++){
				for(int j = 0; j < BigramsOffline.length; j++){

					if(BigramsIncremental[i].equals(BigramsOffline[j])){
						Acertos++;
					}

				}
			}

			// Precisao
			Double Precisao = Acertos / BigramsIncremental.length;

			// Revocacao
			Double Revocacao = Acertos / BigramsOffline.length;

			// Medida F
			Double F = (2 * Precisao * Revocacao)/(Precisao+Revocacao);

			// Imprime
			System.out.println("Precisao = "+Precisao);
			System.out.println("Revocacao = "+Revocacao);
			// With no matches, precision and recall are both 0, and the Double division prints F
			// as NaN.
			System.out.println("F = "+F);

		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}

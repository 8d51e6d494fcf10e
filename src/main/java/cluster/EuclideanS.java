package cluster;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

// ****************************************************************************//
// * Classe para executar processamento da Similiaridade Euclidiana Ao Quadrado
// entre objetos.
// ****************************************************************************//
public class EuclideanS implements Serializable {
	// ****************************************************************************//
	// * Metodo que retorna a Distancia Euclidiana ao quadrado entre vetores de
	// atributos de 2 objetos.
	// ****************************************************************************//
	public Double getEuclideanS(HashMap V1, HashMap V2) {
		// Obtem a lista de atributos dos 2 objetos
		HashSet<String> attrSet = new HashSet<String>();
		// The HashSet deduplicates the union, unlike the list scan in Euclidean.
		attrSet.addAll(V1.keySet());
		attrSet.addAll(V2.keySet());

		// Calcula a distancia Euclidiana Quadrada para relacao entre atributos
		Double Euc = (double) 0;
		// An attribute present on only one side counts as weight 0 on the other.
		for (String Attr : attrSet) {
			Double w1 = (double) 0;
			Double w2 = (double) 0;

			if (V1.containsKey(Attr)) {
				w1 = ((Double) V1.get(Attr)).doubleValue();
			}

			if (V2.containsKey(Attr)) {
				w2 = ((Double) V2.get(Attr)).doubleValue();
			}

			Euc = Euc + Math.pow((w1 - w2), 2);
		}

		// The square root is omitted, which keeps the same ordering as Euclidean. For example,
		// {a:3} against {b:4} gives 25.
		return Euc;
	}

	// ****************************************************************************//
	// * Metodo que retorna a Distancia Euclidiana ao quadrado entre dois
	// objetos.
	// ****************************************************************************//
	public Double getDist(HashMap Obj1, HashMap Obj2) {
		return this.getEuclideanS(Obj1, Obj2);
	}
}

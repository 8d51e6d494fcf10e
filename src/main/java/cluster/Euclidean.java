package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

// ****************************************************************************//
// * Classe para executar processamento da Similiaridade Euclidiana entre objetos. 
// ****************************************************************************//
public class Euclidean implements Serializable {
	// ****************************************************************************//
	// * Metodo que retorna a Distancia Euclidiana entre vetores de atributos de
	// 2 objetos
	// ****************************************************************************//
	public Double getEuclidean(HashMap V1, HashMap V2) {
		// Obtem a lista de atributos dos 2 objetos
		ArrayList Attributes = new ArrayList();
		Set<String> AttrList1 = V1.keySet();
		Set<String> AttrList2 = V2.keySet();

		// Takes the union of attributes, with an attribute missing on one side counted as 0. For
		// example, {a:3} against {b:4} gives sqrt(9+16)=5.
		for (String ObjKey : AttrList1) {
			Attributes.add(ObjKey);
		}
		for (String ObjKey : AttrList2) {
			// The contains check is linear, so building the list is quadratic in the number of
			// attributes.
			if (Attributes.contains(ObjKey) == false) {
				Attributes.add(ObjKey);
			}
		}

		// Calcula a distancia Euclidiana para relacao entre atributos
		Double Euclidean = (double) 0;
		for (int i = 0; i < Attributes.size(); i++) {
			Double w1 = (double) 0;
			Double w2 = (double) 0;
			String Attr = (String) Attributes.get(i);
			if (V1.containsKey(Attr)) {
				w1 = (Double) V1.get(Attr);
			}
			if (V2.containsKey(Attr)) {
				w2 = (Double) V2.get(Attr);
			}
			Euclidean = Euclidean + Math.pow((w1 - w2), 2);
		}
		// Two empty maps give 0.
		Euclidean = Math.sqrt(Euclidean);
		return Euclidean;
	}

	// ****************************************************************************//
	// * Metodo que retorna a distancia euclidiana entre dois objetos.
	// ****************************************************************************//
	public Double getDist(HashMap Obj1, HashMap Obj2) {
		return this.getEuclidean(Obj1, Obj2);
	}
}

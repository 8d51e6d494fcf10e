package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

// ****************************************************************************//
// * Classe para executar processamento da Similiaridade entre objetos pela Correlacao Linear de Pearson
// ****************************************************************************//
public class Correlation implements Serializable {
	// ****************************************************************************//
	// * Metodo que retorna a Correlacao Linear entre dois vetores de objetos
	// ****************************************************************************//
	public Double getCorrelation(HashMap V1, HashMap V2) {
		// -1 makes getDist return distance 1 for an empty vector.
		if (V1.isEmpty() || V2.isEmpty()) {
			return (double) -1;
		} else {
			// Obtem a lista de atributos dos 2 objetos
			ArrayList Attributes = new ArrayList();
			Set<String> AttrList1 = V1.keySet();
			Set<String> AttrList2 = V2.keySet();

			// Takes the union of attribute names, with absent weights as 0, so x and y line up
			// index by index. The contains check is linear, making this quadratic.
			for (String ObjKey : AttrList1) {
				Attributes.add(ObjKey);
			}
			for (String ObjKey : AttrList2) {
				if (Attributes.contains(ObjKey) == false) {
					Attributes.add(ObjKey);
				}
			}

			// Obtem os pesos dos atributos de ambos os objetos
			double[] x = new double[Attributes.size()];
			double[] y = new double[Attributes.size()];

			for (int i = 0; i < Attributes.size(); i++) {
				String Attr = (String) Attributes.get(i);
				if (V1.containsKey(Attr)) {
					x[i] = (Double) V1.get(Attr);
				} else {
					x[i] = 0;
				}
				if (V2.containsKey(Attr)) {
					y[i] = (Double) V2.get(Attr);
				} else {
					y[i] = 0;
				}
			}
			// Calcula a correlacao de Pearson
			Double Cor = new PearsonsCorrelation().correlation(x, y);

			if (Cor.isNaN()) {
				return (double) 0;
			} else if (Cor.isInfinite()) {
				return (double) 0;
			} else {
				// Clamps small rounding overshoots back into [-1, 1].
				if (Cor < -1) {
					Cor = -1.0;
				}
				if (Cor > 1) {
					Cor = 1.0;
				}
				return Cor;
			}
		}
	}

	// ****************************************************************************//
	// * Metodo que retorna a distancia entre dois atributos
	// ****************************************************************************//
	public Double getDist(HashMap obj1, HashMap obj2) {
		Double cor = this.getCorrelation(obj1, obj2);
		// Both branches keep the distance in [0, 1]. For example, r=0.8 gives 0.2, r=-0.8 gives
		// 0.8 and r=0 gives 1.
		if (cor >= 0) {
			return (double) 1 - cor;
		} else {
			return Math.abs(cor);
		}
	}
}

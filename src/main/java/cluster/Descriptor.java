package cluster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Descriptor implements Serializable {
	private String Attribute;
	private Double Weight = 0.0;

	public Descriptor(String Attribute, Double Weight) {
		this.Attribute = Attribute;
		this.Weight = Weight;
	}

	// * Retorna o peso do atributo.
	public Double getWeight() {
		return this.Weight;
	}

	// * Retorna o atributo.
	public String getAttribute() {
		return this.Attribute;
	}

	// * Define o peso do atributo.
	public void setWeight(Double Weight) {
		this.Weight = Weight;
	}

	// * Retorna a Descricao da classe no formato string.
	@Override
	public String toString() {
		return this.Attribute + " [" + this.Weight + "]";
	}

	// * Ordena os descritores por peso.
	public static void Sort(ArrayList Descriptors) {
		// Orders by descending weight. Collections.sort is stable, so equal weights keep their
		// order.
		Collections.sort(Descriptors, new byWeightValue());
	}

	// * Classe utilizada para comparacao de pesos de descritores.
	private static class byWeightValue implements Comparator {
		@Override
		public int compare(Object A, Object B) {
			// The Double weights are unboxed here, so a null weight throws.
			if (((Descriptor) A).getWeight() < ((Descriptor) B).getWeight()) {
				return 1;
			} else if (((Descriptor) A).getWeight() > ((Descriptor) B)
					.getWeight()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}

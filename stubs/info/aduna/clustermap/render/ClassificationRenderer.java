/* Stand-in for the missing info.aduna.clustermap.render.ClassificationRenderer: one
 * classification, drawn as a labelled box. */
package info.aduna.clustermap.render;

import info.aduna.clustermap.Classification;

import java.util.Collection;

public class ClassificationRenderer extends VertexRenderer {

	private Classification classification;

	ClassificationRenderer(Classification classification) {
		this.classification = classification;
	}

	public Classification getClassification() {
		return classification;
	}

	String getLabel() {
		return classification.getName() + " (" + classification.getSize() + ")";
	}

	Collection<?> getObjects() {
		return classification.getObjects();
	}
}

/* Stand-in for the missing info.aduna.clustermap.render.RenderingProperties: how a GraphRenderer
 * sizes and places a graph. */
package info.aduna.clustermap.render;

import java.awt.Dimension;
import java.awt.Insets;

public class RenderingProperties implements Cloneable {

	private SelectionHandler selectionHandler;

	private double scale = 1.0;

	private boolean fitToSize = true;

	private Dimension availableSize = new Dimension(0, 0);

	private Insets margin = new Insets(10, 10, 10, 10);

	private double alignmentWeightX = 0.5;

	private double alignmentWeightY = 0.5;

	public RenderingProperties clone() {
		try {
			RenderingProperties result = (RenderingProperties)super.clone();
			result.availableSize = new Dimension(availableSize);
			result.margin = (Insets)margin.clone();
			return result;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public SelectionHandler getSelectionHandler() {
		return selectionHandler;
	}

	public void setSelectionHandler(SelectionHandler selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public boolean isFitToSize() {
		return fitToSize;
	}

	public void setFitToSize(boolean fitToSize) {
		this.fitToSize = fitToSize;
	}

	public Dimension getAvailableSize() {
		return availableSize;
	}

	public void setAvailableSize(Dimension availableSize) {
		this.availableSize = availableSize;
	}

	public Insets getMargin() {
		return margin;
	}

	public void setMargin(Insets margin) {
		this.margin = margin;
	}

	public double getAlignmentWeightX() {
		return alignmentWeightX;
	}

	public void setAlignmentWeightX(double weight) {
		this.alignmentWeightX = weight;
	}

	public double getAlignmentWeightY() {
		return alignmentWeightY;
	}

	public void setAlignmentWeightY(double weight) {
		this.alignmentWeightY = weight;
	}
}

/* Stand-in for the missing info.aduna.clustermap.render.VertexRenderer: the drawn part of one
 * vertex, with its bounds on screen and its selection mark. */
package info.aduna.clustermap.render;

import java.awt.Rectangle;
import java.util.Collection;

public abstract class VertexRenderer {

	final Rectangle bounds = new Rectangle();

	boolean selected;

	abstract Collection<?> getObjects();
}

/* Stand-in for the missing info.aduna.clustermap.render.GraphRenderer: a plain renderer of a
 * graph. Classifications are labelled boxes, clusters are circles holding a dot per object, and a
 * line joins each classification to its clusters. Graph positions are scaled (RenderingProperties
 * scale, or fit to the available size) and placed inside the margin by the alignment weights. */
package info.aduna.clustermap.render;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.graph.Graph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GraphRenderer {

	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);

	private static final FontMetrics METRICS =
		new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);

	/** Distance between object dots at scale 1. */
	private static final double DOT_SPACING = 5;

	private Graph graph;

	private RenderingProperties properties;

	private List<ClassificationRenderer> classRenderers = new ArrayList<ClassificationRenderer>();

	private List<ClusterRenderer> clusterRenderers = new ArrayList<ClusterRenderer>();

	private List<ObjectRenderer> objectRenderers = new ArrayList<ObjectRenderer>();

	private Dimension size = new Dimension();

	private double scale = 1;

	private double offsetX, offsetY;

	public GraphRenderer(Graph graph, RenderingProperties properties) {
		this.graph = graph;
		this.properties = properties;
		for (Classification c : graph.getClassifications()) {
			classRenderers.add(new ClassificationRenderer(c));
		}
		for (Cluster c : graph.getClusters()) {
			ClusterRenderer renderer = new ClusterRenderer(c);
			clusterRenderers.add(renderer);
			objectRenderers.addAll(renderer.objectRenderers);
		}
		update();
	}

	public static double getClusterRadius(Cluster cluster) {
		return DOT_SPACING * Math.sqrt(cluster.getSize()) + 6;
	}

	private Point2D.Double position(Object vertex) {
		Point2D.Double p = graph.getPosition(vertex);
		return p == null ? new Point2D.Double() : p;
	}

	/**
	 * Computes the scale, the size and the bounds of every vertex from the graph positions.
	 */
	public void update() {
		Rectangle2D.Double box = null;
		for (ClassificationRenderer r : classRenderers) {
			Point2D.Double p = position(r.getClassification());
			double w = METRICS.stringWidth(r.getLabel()) + 12, h = METRICS.getHeight() + 6;
			box = union(box, new Rectangle2D.Double(p.x - w / 2, p.y - h / 2, w, h));
		}
		for (ClusterRenderer r : clusterRenderers) {
			Point2D.Double p = position(r.getCluster());
			double radius = getClusterRadius(r.getCluster());
			box = union(box, new Rectangle2D.Double(p.x - radius, p.y - radius, 2 * radius, 2 * radius));
		}
		if (box == null) {
			box = new Rectangle2D.Double();
		}
		Insets m = properties.getMargin();
		Dimension available = properties.getAvailableSize();
		scale = properties.getScale();
		size = new Dimension((int)Math.ceil(box.width * scale) + m.left + m.right,
				(int)Math.ceil(box.height * scale) + m.top + m.bottom);
		if (properties.isFitToSize() && available.width > 0 && available.height > 0) {
			if (box.width > 0 && box.height > 0) {
				scale = Math.min((available.width - m.left - m.right) / box.width,
						(available.height - m.top - m.bottom) / box.height);
				scale = Math.max(scale, 0.05);
			}
			size = new Dimension(available);
		}
		offsetX = m.left + (size.width - m.left - m.right - box.width * scale)
				* properties.getAlignmentWeightX() - box.x * scale;
		offsetY = m.top + (size.height - m.top - m.bottom - box.height * scale)
				* properties.getAlignmentWeightY() - box.y * scale;

		for (ClassificationRenderer r : classRenderers) {
			Point2D.Double p = position(r.getClassification());
			double w = (METRICS.stringWidth(r.getLabel()) + 12) * scale;
			double h = (METRICS.getHeight() + 6) * scale;
			setBounds(r, p.x * scale + offsetX - w / 2, p.y * scale + offsetY - h / 2, w, h);
		}
		double dot = Math.max(2, 4 * scale);
		for (ClusterRenderer r : clusterRenderers) {
			Point2D.Double p = position(r.getCluster());
			double cx = p.x * scale + offsetX, cy = p.y * scale + offsetY;
			double radius = getClusterRadius(r.getCluster()) * scale;
			setBounds(r, cx - radius, cy - radius, 2 * radius, 2 * radius);
			// sunflower pattern: object i at distance spacing*sqrt(i) from the centre
			for (int i = 0; i < r.objectRenderers.size(); i++) {
				double d = DOT_SPACING * scale * Math.sqrt(i + 0.5), angle = i * 2.39996;
				setBounds(r.objectRenderers.get(i), cx + d * Math.cos(angle) - dot / 2,
						cy + d * Math.sin(angle) - dot / 2, dot, dot);
			}
		}
	}

	private static Rectangle2D.Double union(Rectangle2D.Double a, Rectangle2D.Double b) {
		if (a != null) {
			Rectangle2D.union(a, b, b);
		}
		return b;
	}

	private static void setBounds(VertexRenderer r, double x, double y, double w, double h) {
		r.bounds.setBounds((int)Math.round(x), (int)Math.round(y),
				(int)Math.max(1, Math.round(w)), (int)Math.max(1, Math.round(h)));
	}

	public Dimension getSize() {
		return new Dimension(size);
	}

	public ObjectRenderer[] getObjectRenderers() {
		return objectRenderers.toArray(new ObjectRenderer[objectRenderers.size()]);
	}

	List<VertexRenderer> getVertexRenderers() {
		List<VertexRenderer> result = new ArrayList<VertexRenderer>(classRenderers);
		result.addAll(clusterRenderers);
		result.addAll(objectRenderers);
		return result;
	}

	public void getBoundingBox(ObjectRenderer renderer, Rectangle out) {
		out.setBounds(renderer.bounds);
	}

	public ObjectRenderer getObjectRendererAt(int x, int y) {
		for (ObjectRenderer r : objectRenderers) {
			if (r.bounds.contains(x, y)) {
				return r;
			}
		}
		return null;
	}

	public ClusterRenderer getClusterRendererAt(int x, int y) {
		for (ClusterRenderer r : clusterRenderers) {
			double radius = r.bounds.width / 2.0;
			if (Point2D.distance(x, y, r.bounds.getCenterX(), r.bounds.getCenterY()) <= radius) {
				return r;
			}
		}
		return null;
	}

	public ClassificationRenderer getClassificationRendererAt(int x, int y) {
		for (ClassificationRenderer r : classRenderers) {
			if (r.bounds.contains(x, y)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Moves the vertices of the given classification and cluster renderers in the graph; object
	 * renderers stay in their cluster.
	 */
	public void translate(Collection<? extends VertexRenderer> renderers, int dx, int dy) {
		for (VertexRenderer r : renderers) {
			Object vertex = null;
			if (r instanceof ClassificationRenderer) {
				vertex = ((ClassificationRenderer)r).getClassification();
			}
			else if (r instanceof ClusterRenderer) {
				vertex = ((ClusterRenderer)r).getCluster();
			}
			Point2D.Double p = vertex == null ? null : graph.getPosition(vertex);
			if (p != null) {
				graph.setPosition(vertex, p.x + dx / scale, p.y + dy / scale);
			}
		}
		update();
	}

	public void draw(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.LIGHT_GRAY);
		for (ClassificationRenderer c : classRenderers) {
			for (ClusterRenderer r : clusterRenderers) {
				if (r.getCluster().getClassifications().contains(c.getClassification())) {
					g.drawLine((int)c.bounds.getCenterX(), (int)c.bounds.getCenterY(),
							(int)r.bounds.getCenterX(), (int)r.bounds.getCenterY());
				}
			}
		}
		for (ClusterRenderer r : clusterRenderers) {
			g.setColor(new Color(0xe8, 0xf0, 0xff));
			g.fillOval(r.bounds.x, r.bounds.y, r.bounds.width, r.bounds.height);
			g.setColor(r.selected ? Color.ORANGE : Color.GRAY);
			g.setStroke(new BasicStroke(r.selected ? 2.5f : 1f));
			g.drawOval(r.bounds.x, r.bounds.y, r.bounds.width, r.bounds.height);
			for (ObjectRenderer o : r.objectRenderers) {
				g.setColor(o.selected ? Color.RED : new Color(0x33, 0x55, 0x99));
				g.fillOval(o.bounds.x, o.bounds.y, o.bounds.width, o.bounds.height);
			}
		}
		g.setStroke(new BasicStroke(1f));
		g.setFont(FONT.deriveFont((float)(FONT.getSize2D() * scale)));
		FontMetrics fm = g.getFontMetrics();
		for (ClassificationRenderer r : classRenderers) {
			Rectangle b = r.bounds;
			g.setColor(r.selected ? Color.ORANGE : new Color(0xff, 0xfa, 0xd0));
			g.fillRect(b.x, b.y, b.width, b.height);
			g.setColor(Color.DARK_GRAY);
			g.drawRect(b.x, b.y, b.width, b.height);
			g.setColor(Color.BLACK);
			String label = r.getLabel();
			g.drawString(label, (int)(b.getCenterX() - fm.stringWidth(label) / 2.0),
					(int)(b.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
		}
	}
}

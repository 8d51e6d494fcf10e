package info.aduna.clustermap.panel;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.Cluster;
import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.panel.anim.AnimationHandler;
import info.aduna.clustermap.panel.request.RequestHandler;
import info.aduna.clustermap.render.ClassificationRenderer;
import info.aduna.clustermap.render.ClusterRenderer;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.ObjectRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel which paints the graph represented by a {@link GraphRenderer}.
 * User events are processed by listeners which are registered at this panel.
 */
public class GraphPanel extends JPanel {

	/*-----------*
	 * Variables *
	 *-----------*/
	
	private static final long serialVersionUID = 1040328753909846635L;
	
	/*-----------*
	 * Constants *
	 *-----------*/
	
	/**
	 * Defines the selection mode of vertices in the graph.
	 */
	public enum SelectionMode { CLUSTER, OBJECT }
	
	/**
	 * Property for the vertex selection mode.
	 * 
	 * @see #setVertexSelectionMode(SelectionMode)
	 * @see #getVertexSelectionMode()
	 */
	public static final String VERTEX_SELECTION_MODE_PROPERTY = "vertexSelectionMode";	
	
	/**
	 * Property for enabling/disabling animation.
	 * 
	 * @see #setAnimationEnabled(boolean)
	 * @see #isAnimationEnabled()
	 */
	public static final String ANIMATION_ENABLED_PROPERTY = "animationEnabled";
	
	/**
	 * Property to customize the allowed animation duration.
	 * 
	 * @see #setAllowedAnimationDuration(long)
	 * @see #getAllowedAnimationDuration()
	 */
	public static final String ALLOWED_ANIMATION_DURATION_PROPERTY = "allowedAnimationDuration";
	
	public static final String FRAME_RATE_PROPERTY = "frameRate";
	
	public static final SelectionMode DEFAULT_VERTEX_SELECTION_MODE = SelectionMode.CLUSTER;
	
	public static final boolean DEFAULT_ANIMATION_ENABLED = true;
	
	private static final int DEFAULT_FRAME_RATE = 30;
	
	/**
	 * This duration is in milliseconds.
	 */
	public static final long DEFAULT_ALLOWED_ANIMATION_DURATION = 1500;
	
	/*------------*
	 * Attributes *
	 *------------*/
	
	private ClusterMap map;	
	private GraphRenderer renderer;
	private RequestHandler requestHandler;
	
	private boolean ignoringMouseEvents;
	private SelectionMode vertexSelectionMode;
	private boolean animationEnabled;
	private int frameRate;
	private long allowedAnimationDuration;
	
	private AnimationHandler animationHandler;
	
	/*--------------*
	 * Constructors *
	 *--------------*/
	
	public GraphPanel() {
		this(new ClusterMap());
	}
	
	/**
	 * Creates a new <tt>GraphPanel</tt> that visualizes the given
	 * <tt>ClusterMap</tt>.
	 */
	public GraphPanel(ClusterMap map) {
		this.map = map;
		setBackground(Color.WHITE);
		
		// This is the renderer of the map's current graph. MapController replaces it whenever the
		// graph changes.
		this.renderer = map.getGraph().getGraphRenderer();
		this.requestHandler = new RequestHandler(this);
		this.ignoringMouseEvents = false;
		this.vertexSelectionMode = DEFAULT_VERTEX_SELECTION_MODE;
		this.animationEnabled = DEFAULT_ANIMATION_ENABLED;	
		this.frameRate = DEFAULT_FRAME_RATE;
		this.allowedAnimationDuration = DEFAULT_ALLOWED_ANIMATION_DURATION;
		
		// animation handler
		animationHandler = new AnimationHandler(this, map);
		
		// let's listen to the model
		map.addClusterMapListener(new MapController(this));
		
		// add a HierarchyListener for size changes
		addHierarchyListener(new HierarchyController(this));
		
		// add listeners for mouse input
		MouseController mouseController = new MouseController(this);
		addMouseListener(mouseController);
		addMouseMotionListener(mouseController);
	}
	
	/*----------------------*
	 * Get/set set methods  *
	 *----------------------*/
	
	public ClusterMap getClusterMap() {
		return map;
	}
	
	public void setGraphRenderer(GraphRenderer renderer) {
		this.renderer = renderer;
	}
	
	public GraphRenderer getGraphRenderer() {
		return renderer;
	}

	public RequestHandler getRequestHandler() {
		return requestHandler;
	}
	
	/**
	 * Must be called whenever this panel should be disposed;
	 * for instance if the panel will disappear from the screen.
	 * 
	 * Calls the dispose methods of the RequestHandler and the AnimationHandler.
	 */
	public void dispose() {
		// Both handlers are disposed, in this order, each time this is called.
		requestHandler.dispose();
		animationHandler.dispose();
	}
	
	/**
	 * Sets the vertex selection mode property.
	 * 
	 * @param mode The new selection mode.
	 */
	public void setVertexSelectionMode(SelectionMode mode) {
		// A property change is fired only when the mode really changes.
		if(mode != vertexSelectionMode) {
			SelectionMode oldMode = vertexSelectionMode;
			vertexSelectionMode = mode;
			firePropertyChange(VERTEX_SELECTION_MODE_PROPERTY, oldMode, mode);
		}
	}
	
	/**
	 * Returns the vertex selection mode property.
	 * 
	 * @return The vertex selection mode property.
	 */
	public SelectionMode getVertexSelectionMode() {
		return vertexSelectionMode;
	}
	
	/**
	 * Enables or disables ignoring mouse events.
	 * 
	 * @param ignore <tt>true</tt> if mouse events should be ignored.
	 */
	public void setIgnoringMouseEvents(boolean ignore) {
		ignoringMouseEvents = ignore;
	}
	
	/**
	 * Checks whether this panel is currently ignoring mouse events.
	 * Depending on the value, this panel may or may not react to
	 * mouse events.
	 * 
	 * @return <tt>true</tt> if mouse events are being ignored,
	 *         <tt>false</tt> otherwise.
	 * @see #setIgnoringMouseEvents(boolean)
	 */
	public boolean isIgnoringMouseEvents() {
		return ignoringMouseEvents;
	}
	
	/**
	 * Sets the animation enabled property.
	 * 
	 * @param enabled <tt>true</tt> iff animation should be enabled.
	 */
	public void setAnimationEnabled(boolean enabled) {
		if(animationEnabled != enabled) {
			boolean oldValue = animationEnabled;
			animationEnabled = enabled;
			// A running animation is stopped at once, so the next paint draws the renderer
			// directly.
			if(!animationEnabled && animationHandler.isAnimationInProgress()) {
				animationHandler.stopAnimation();
			}
			firePropertyChange(ANIMATION_ENABLED_PROPERTY, oldValue, enabled);
		}
	}
	
	/**
	 * Returns the animation enabled property.
	 * 
	 * @return <tt>true</tt> iff animation is enabled.
	 */
	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	/**
	 * Sets the frame rate.
	 * 
	 * @param frameRate The frame rate (frames per second).
	 * @exception IllegalArgumentException If <tt>frameRate</tt> is not 
	 *            a strictly positive <tt>int</tt>.
	 */
	public void setFrameRate(int frameRate) throws IllegalArgumentException {
		// The range check comes before the equality test, so an invalid value always throws, even
		// though nothing would change.
		if(frameRate <= 0) {
			throw new IllegalArgumentException("frame rate should be > 0");
		}
		if(frameRate != this.frameRate) {
			int oldValue = this.frameRate;
			this.frameRate = frameRate;
			firePropertyChange(FRAME_RATE_PROPERTY, oldValue, frameRate);
		}
	}
	
	/**
	 * Returns the frame rate.
	 */
	public int getFrameRate() {
		return frameRate;
	}
	
	/**
	 * Sets the allowed animation duration.
	 * 
	 * @param duration The allowed animation duration (msec).
	 * @exception IllegalArgumentException If <tt>duration</tt> is not
	 *            a strictly positive <tt>long</tt>.
	 */
	public void setAllowedAnimationDuration(long duration) throws IllegalArgumentException {
		if(duration <= 0) {
			throw new IllegalArgumentException("allowed animation duration should be > 0");
		}
		if(duration != allowedAnimationDuration) {
			long oldValue = allowedAnimationDuration;
			allowedAnimationDuration = duration;
			firePropertyChange(ALLOWED_ANIMATION_DURATION_PROPERTY,
					oldValue, duration);
		}
	}
	
	/**
	 * Returns the allowed animation duration.
	 * 
	 * @see #setAllowedAnimationDuration(long)
	 */
	public long getAllowedAnimationDuration() {
		return allowedAnimationDuration;
	}
	
	/**
	 * Returns the animation handler instance currently being used by
	 * this panel.
	 */
	public AnimationHandler getAnimationHandler() {
		return animationHandler;
	}
	
	/*---------*
	 * Methods *
	 *---------*/
	
	public boolean isOptimizedDrawingEnabled() {
		// Returning true tells Swing that this panel's children never overlap.
		return true;
	}
	
	/**
	 * Returns null when no object renderer lies at (x, y), which are panel coordinates. The same
	 * holds for the two methods below.
	 */
	public Object resolveObject(int x, int y) {
		ObjectRenderer oRenderer = renderer.getObjectRendererAt(x, y);
		if (oRenderer == null) {
			return null;
		}
		return oRenderer.getObject();
	}
	
	public Classification resolveClassification(int x, int y) {
		ClassificationRenderer cRenderer = renderer.getClassificationRendererAt(x, y);
		if (cRenderer == null) {
			return null;
		}
		return cRenderer.getClassification();
	}
	
	public Cluster resolveCluster(int x, int y) {
		ClusterRenderer cRenderer = renderer.getClusterRendererAt(x, y);
		if (cRenderer == null) {
			return null;
		}
		return cRenderer.getCluster();
	}
	
	public Dimension getPreferredSize() {
		// With no renderer, the preferred size is 0 by 0. Otherwise it follows the rendered graph,
		// which is why size-changing updates call revalidate.
		if (renderer == null) {
			return new Dimension(0,0);
		}
		return renderer.getSize();
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Swing passes a Graphics2D to paintComponent, so this cast holds for normal painting.
		paintGraph((Graphics2D)g, true);
	}
	
	/**
	 * While an animation is in progress, the animation handler draws the frame and the renderer is
	 * not used. paintComponent always passes true for determineProgress.
	 */
	public void paintGraph(Graphics2D g, boolean determineProgress) {
		if (renderer != null) {
			if(animationHandler.isAnimationInProgress()) {
				animationHandler.drawAnimationFrame(g, determineProgress);
			}
			else {
				renderer.draw(g);
			}
		}
	}
	
}

/*
 * Renders a cluster map's graph into a new image, with a column for a logo to its right. It copies
 * the map's rendering properties and sets them to natural size, top-left alignment and an 8 pixel
 * margin. It then lays out a fresh renderer with the current highlighting and paints the
 * background, the logo and the graph onto the image.
 */
package info.aduna.clustermap.export;

import info.aduna.clustermap.ClusterMap;
import info.aduna.clustermap.render.GraphRenderer;
import info.aduna.clustermap.render.RenderingProperties;
import info.aduna.io.ResourceUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;

public class ImageCreator
{

	public static final Image LOGO =
		ResourceUtil.getImage("info/aduna/clustermap/logo.png");
	
	/**
	 * White with zero alpha, so the default background is fully transparent.
	 */
	public static final Color BACKGROUND =
		new Color(0xff, 0xff, 0xff, 0x00);
	
	private ClusterMap map;
	
	public ImageCreator(ClusterMap map) {
	    this.map = map;
	}
	
	public BufferedImage getImage() {
		return getImage(BufferedImage.TYPE_INT_ARGB, BACKGROUND, true);
	}
	
	public BufferedImage getImage(int type, Color background, boolean includeLogo) {
	    // Clone the rendering properties to alter some properties
	    RenderingProperties properties = map.getRenderingProperties().clone();
	    properties.setFitToSize(false);
	    properties.setAlignmentWeightX(0.0);
	    properties.setAlignmentWeightY(0.0);
	    properties.setMargin(new Insets(8, 8, 8, 8));
	    
	    GraphRenderer renderer = new GraphRenderer(map.getGraph(), properties);
	    properties.getSelectionHandler().updateHighlighting(renderer);
	    renderer.update();
	    
	    Dimension graphSize = renderer.getSize();
	    int logoWidth = LOGO.getWidth(null);
	    int logoHeight = LOGO.getHeight(null);
	    
	    // The logo column is always reserved, even when includeLogo is false. For a 400 by 300
	    // graph and a 100 by 50 logo, the image is 500 by 300 and the logo is drawn at 400, 250,
	    // in the bottom-right corner.
	    int imgWidth = graphSize.width + logoWidth;
	    int imgHeight = Math.max(graphSize.height, logoHeight);
	    
	    BufferedImage result = new BufferedImage(imgWidth, imgHeight, type);
	    Graphics2D g = result.createGraphics();
	    
	    // With a null background the pixels stay transparent, or black for a type without alpha.
	    if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, imgWidth, imgHeight);
	    }
	    
	    if (includeLogo) {
	    	g.drawImage(LOGO, graphSize.width, imgHeight - logoHeight, null);
	    }
	    
	    renderer.draw(g);
	    g.dispose();
	    
	    return result;
	}
}

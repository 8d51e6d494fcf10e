/*
 * Holds the state shared by the export wizard's sheets: the graph panel being exported, four
 * on/off flags for the export formats, and references to the finished sheet, an animation graphs
 * sheet and an animation frame exporter. The constructor sets the flags and builds the finished
 * sheet before installing the format choice sheet as the start sheet, so the finished sheet exists
 * before the first sheet is built.
 */
package info.aduna.clustermap.export;

import info.aduna.clustermap.panel.GraphPanel;
import info.aduna.swing.wizard.Wizard;

public class ExportWizard
	extends Wizard
{

	private static final long serialVersionUID = -8410535774910998544L;

	private GraphPanel panel;
	
	private boolean imageExportEnabled;
	private boolean imageMapExportEnabled;
	private boolean animationExportEnabled;
	private boolean xmlExportEnabled;

	private AnimationGraphsSheet animationGraphsSheet;
	private FinishedSheet finishedSheet;
	private AnimationFrameExporter animationExporter;
	
	public ExportWizard(GraphPanel panel) {
		this.panel = panel;
		
		// initSettings is protected and called from the constructor, so an override runs before
		// finishedSheet is assigned; by default all four flags start enabled.
		initSettings();
		finishedSheet = new FinishedSheet(this);
		
		setStartSheet(new ChooseFormatSheet(this));
	}

	protected void initSettings() {
		imageExportEnabled = true;
		imageMapExportEnabled = true;
		xmlExportEnabled = true;
		animationExportEnabled = true;
	}
	
	public GraphPanel getGraphPanel() {
	    return panel;
	}
	
	public void setImageExportEnabled(boolean enabled) {
		imageExportEnabled = enabled;
	}
	
	public boolean isImageExportEnabled() {
		return imageExportEnabled;
	}
	
	public void setImageMapExportEnabled(boolean enabled) {
		imageMapExportEnabled = enabled;
	}
	
	public boolean isImageMapExportEnabled() {
		return imageMapExportEnabled;
	}
	
	public void setAnimationExportEnabled(boolean enabled) {
		animationExportEnabled = enabled;
	}
	
	public boolean isAnimationExportEnabled() {
		return animationExportEnabled;
	}
	
	public void setXmlExportEnabled(boolean enabled) {
		xmlExportEnabled = enabled;
	}
	
	public boolean isXmlExportEnabled() {
		return xmlExportEnabled;
	}
	
	public FinishedSheet getFinishedSheet() {
		return finishedSheet;
	}
	
	/**
	 * Created lazily on the first call from the panel's cluster map and reused afterwards, so
	 * every caller shares one exporter.
	 */
	public AnimationFrameExporter getAnimationFrameExporter() {
	    if (animationExporter == null) {
			animationExporter = new AnimationFrameExporter(panel.getClusterMap());
	    }
	    return animationExporter;
	}
	
	public void setAnimationGraphsSheet(AnimationGraphsSheet sheet) {
	    animationGraphsSheet =  sheet;
	}
	
	public AnimationGraphsSheet getAnimationGraphsSheet() {
		return animationGraphsSheet;
	}
}

package info.aduna.clustermap.export;

/**
 * A client interface for receiving progress events from the
 * AnimationFrameExporter.
 * @see AnimationFrameExporter
 */
public interface AnimationFrameExporterListener {

	/**
	 * Called on the exporting thread before any frame is written.
	 */
	public void exportStarted(AnimationFrameExporter exporter);

	public void exportFinished(AnimationFrameExporter exporter);

	/**
	 * frameNumber starts at 1 and matches the number in the frame's file name.
	 */
	public void exportingFrame(int frameNumber, AnimationFrameExporter exporter);
}

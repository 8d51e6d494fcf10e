/*
 * Shows progress while the animation frames are written on a background thread. initialize starts
 * an ExportThread, which passes the graphs selected on the wizard's graphs sheet to the
 * AnimationFrameExporter. The listener registered in the constructor receives that thread's start,
 * per-frame and finish callbacks. On start it disables the back, next and cancel buttons; on
 * finish it sets the finished flag, shows the success message and re-enables next. isComplete and
 * isCloseable both report the finished flag.
 */
package info.aduna.clustermap.export;

import info.aduna.clustermap.graph.Graph;
import info.aduna.io.ResourceUtil;
import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AnimationExportSheet extends ExportSheet {

	/*-----------*
	 * Variables *
	 *-----------*/

	private static final long serialVersionUID = -5639361615186640379L;
	private JLabel label;
	private boolean finished = false;

	/*--------------*
	 * Constructors *
	 *--------------*/

	/**
	 * Creates a new AnimationExportSheet.
	 */
	public AnimationExportSheet(ExportWizard wizard) {
		super("Exporting Frames", wizard);

		// These callbacks run on the export thread. Label and button changes are posted with
		// invokeLater so they run on the Swing event thread.
		wizard.getAnimationFrameExporter().addListener(
			new AnimationFrameExporterListener()
		{
			public void exportStarted(AnimationFrameExporter e) {
				// Cleared at each start, so a rerun is reported incomplete until its own finish
				// callback arrives.
				finished = false;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						wizard.getBackButton().setEnabled(false);
						wizard.getNextButton().setEnabled(false);
						wizard.getCancelButton().setEnabled(false);
					}
				});
			}

			public void exportFinished(AnimationFrameExporter exporter) {
				finished = true;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						label.setText("The Cluster Map has been successfully " +
							"exported!");
						label.setIcon(ResourceUtil.getImageIcon(
							"info/aduna/clustermap/export/finished.png"));
						wizard.getNextButton().setEnabled(true);
						// Runs on the event thread after finished has already been set to true, so
						// anything it triggers sees isComplete return true.
						notifyStateChanged();
					}
				});
			}

			// Frame numbers start at 1 because the exporter increments the count before notifying;
			// the parameter is final so the Runnable can capture it.
			public void exportingFrame(final int frameNumber,
				AnimationFrameExporter exporter)
			{
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						label.setText("Exporting frame " + frameNumber);
					}
				});
			}
		});
	}


	/*---------*
	 * Methods *
	 *---------*/

	@Override
	protected JPanel createPanel() {
		// The callbacks above overwrite this label with the current frame number and then the
		// final message.
		label = createLabel("Initializing...");
		label.setIcon(ResourceUtil.getImageIcon(
			"info/aduna/clustermap/export/exporting.png"));

		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagUtil.constrain(result, label, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.CENTER,
			1.0, 0.0, 0, 0, 0, 0);

		return result;
	}

	@Override
	protected Set<WizardSheet> getSubsequentSheets() {
		return Collections.emptySet();
	}

	public boolean isComplete() {
		return finished;
	}

	public boolean hasNext() {
		return false;
	}

	public boolean prepareForNext() {
		return true;
	}

	public WizardSheet next() {
		return null;
	}

	public void initialize() {
		// Each call starts a new thread that runs the whole export, which leaves the event thread
		// free to process the posted label updates.
		ExportThread thread = new ExportThread();
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	public void undoIntermediateSettings() {

	}

	public void clear() {

	}

	@Override
	public boolean isCloseable() {
		return finished;
	}

	@Override
	public boolean finish() {
		return true;
	}

	public class ExportThread extends Thread {

		public ExportThread() {
			super("animation export thread");
			// A non-daemon thread keeps the JVM alive until the export ends, so the frames are not
			// cut off when other threads exit.
			setDaemon(false);
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			ExportWizard wizard = AnimationExportSheet.this.getExportWizard();

			// The selected graphs arrive as an ArrayList, so the exporter uses the list without
			// copying it; fewer than two graphs throws IllegalArgumentException on this thread.
			ArrayList<Graph> graphs = wizard.getAnimationGraphsSheet().getSelectedGraphs();
			wizard.getAnimationFrameExporter().export(graphs);
		}
	}

}

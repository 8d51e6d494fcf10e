/*
 * Final, read-only wizard sheet that confirms a successful export with an icon and a centred
 * message. It reports itself as complete, closeable and finishable, has no next sheet and no
 * subsequent sheets, and its lifecycle hooks do nothing.
 */
package info.aduna.clustermap.export;

import info.aduna.io.ResourceUtil;
import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FinishedSheet 
	extends ExportSheet 
{

	private static final long serialVersionUID = -4910516918353256250L;
	
	public FinishedSheet(ExportWizard wizard) {
		super("Export Completed", wizard);
	}

	protected JPanel createPanel() {
		JLabel label = createLabel("The Cluster Map has been successfully exported.");
		label.setIcon(ResourceUtil.getImageIcon("info/aduna/clustermap/export/finished.png"));
		
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		
		GridBagUtil.constrain(
			result, label, 
			0, 0, 
			1, 1, 
			GridBagConstraints.NONE, 
			GridBagConstraints.CENTER, 
			1.0, 1.0, 
			0, 0, 0, 0);
			
		return result;
	}

	/**
	 * The empty set, together with a false hasNext and a null next, marks this as the last sheet.
	 */
	protected Set<WizardSheet> getSubsequentSheets() {
		return Collections.emptySet();
	}

	public boolean isComplete() {
		return true;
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
	}

	public void undoIntermediateSettings() {
	}

	public boolean isCloseable() {
		return true;
	}

	/**
	 * Finishing needs no work here and always succeeds.
	 */
	public boolean finish() {
		return true;
	}

	public void clear() {
	}
}

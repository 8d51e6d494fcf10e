/* Stand-in for the missing info.aduna.swing.wizard.WizardSheet: one page of a Wizard. */
package info.aduna.swing.wizard;

import java.util.Set;

import javax.swing.JPanel;

public abstract class WizardSheet extends JPanel {

	private static final long serialVersionUID = 1L;

	private Wizard wizard;

	public WizardSheet(Wizard wizard) {
		this.wizard = wizard;
	}

	public Wizard getWizard() {
		return wizard;
	}

	protected void notifyStateChanged() {
		wizard.notifyStateChanged();
	}

	/**
	 * The sheets that may follow this one; closing the wizard clears them all.
	 */
	protected abstract Set<? extends WizardSheet> getSubsequentSheets();

	public abstract boolean isComplete();

	public abstract boolean hasNext();

	/**
	 * Runs when Next is pressed; false keeps the wizard on this sheet.
	 */
	public abstract boolean prepareForNext();

	public abstract WizardSheet next();

	/**
	 * Runs each time the sheet is shown.
	 */
	public abstract void initialize();

	/**
	 * Runs when Back leaves this sheet.
	 */
	public abstract void undoIntermediateSettings();

	public abstract void clear();

	/**
	 * Whether the wizard may finish on this sheet when it has no next sheet.
	 */
	public boolean isCloseable() {
		return false;
	}

	/**
	 * Runs when Finish is pressed; false keeps the wizard open.
	 */
	public boolean finish() {
		return true;
	}
}

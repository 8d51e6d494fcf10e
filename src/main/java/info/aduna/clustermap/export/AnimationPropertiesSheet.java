/*
 * Lets the user set the transition time per graph and the frame rate of the animated export.
 * initialize copies both values from the wizard's AnimationFrameExporter into text fields.
 * prepareForNext parses them back, shows an error dialog for each bad field, and writes to the
 * exporter only when both are valid. The destination sheet created in the constructor is the only
 * sheet that follows.
 */
package info.aduna.clustermap.export;

import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Allows the user to select the transition time between two successive
 * graphs and the animation frame rate.
 */
public class AnimationPropertiesSheet extends ExportSheet {

	private static final long serialVersionUID = 4533671761247600257L;

	private JTextField transitionField;
	private JTextField frameRateField;
	private AnimationDestinationSheet destinationSheet;

	public AnimationPropertiesSheet(ExportWizard wizard) {
		super("Animation Properties", wizard);
		destinationSheet = new AnimationDestinationSheet(wizard);
	}

	protected JPanel createPanel() {
		JTextArea transitionDesc = createTextArea("The transition duration specifies how long a transition from one graph to "
				+ "the next may maximally cost.");
		JTextArea frameRateDesc = createTextArea("The frame rate determines how many frames per second are shown in the " +
				"animation.");

		JLabel transitionLabel = createLabel("Transition Duration");
		JLabel frameRateLabel = createLabel("Frame Rate");
		JLabel transitionUnit = createLabel("msec / graph");
		JLabel frameUnit = createLabel("frames / sec");
		transitionField = new JTextField(8);
		frameRateField = new JTextField(8);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		int y = 0;
		// Each description spans all three columns, while each label, field and unit share one
		// row, and the unit column takes the extra width.
		GridBagUtil.constrain(panel, transitionDesc, 0, y, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 20, 0, 40);

		y++;
		GridBagUtil.constrain(panel, transitionLabel, 0, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
				0.0, 10, 39, 0, 0);
		GridBagUtil.constrain(panel, transitionField, 1, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
				0.0, 10, 30, 0, 0);
		GridBagUtil.constrain(panel, transitionUnit, 2, y, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 10, 10, 0, 0);

		y++;
		GridBagUtil.constrain(panel, frameRateDesc, 0, y, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 30, 20, 0, 40);

		y++;
		GridBagUtil.constrain(panel, frameRateLabel, 0, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
				0.0, 2, 39, 0, 0);
		GridBagUtil.constrain(panel, frameRateField, 1, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0,
				0.0, 2, 30, 0, 0);
		GridBagUtil.constrain(panel, frameUnit, 2, y, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
				0.0, 2, 10, 0, 0);

		return panel;
	}

	protected Set<? extends WizardSheet> getSubsequentSheets() {
		return Collections.singleton(destinationSheet);
	}

	/**
	 * Always reports complete; the fields are only checked in prepareForNext.
	 */
	public boolean isComplete() {
		return true;
	}

	public boolean hasNext() {
		return true;
	}

	public boolean prepareForNext() {
		// Both start at 0, so a field that fails to parse keeps 0 and passes the negative check,
		// giving one dialog per bad field. For example, "abc" is reported once, while "-5" parses
		// and is then rejected. Both fields are checked even when the first one fails, so two
		// dialogs can appear in a row, and 0 is accepted for both.
		int transitionDuration = 0;
		int frameRate = 0;
		boolean valid = true;

		try {
			transitionDuration = Integer.valueOf(transitionField.getText());
		}
		catch (NumberFormatException e) {
			reportInvalidInput("Invalid transition duration.");
			valid = false;
		}

		if (transitionDuration < 0) {
			reportInvalidInput("Invalid transition duration.");
			valid = false;
		}

		try {
			frameRate = Integer.valueOf(frameRateField.getText());
		}
		catch (NumberFormatException e) {
			reportInvalidInput("Invalid frame rate.");
			valid = false;
		}

		if (frameRate < 0) {
			reportInvalidInput("Invalid frame rate.");
			valid = false;
		}

		// The exporter is changed only when both values pass, so a half-valid entry leaves its
		// earlier settings untouched.
		if (valid) {
			AnimationFrameExporter exporter = getExportWizard().getAnimationFrameExporter();
			exporter.setTransitionDuration(transitionDuration);
			exporter.setFrameRate(frameRate);
		}

		return valid;
	}

	private void reportInvalidInput(String message) {
		// showMessageDialog is modal and blocks until the user closes it, with this sheet as
		// parent.
		JOptionPane.showMessageDialog(this, message, "Invalid Input", JOptionPane.ERROR_MESSAGE);
	}

	public WizardSheet next() {
		return destinationSheet;
	}

	/**
	 * Writes into the fields created by createPanel, so the panel must be built before this runs.
	 */
	public void initialize() {
		AnimationFrameExporter exporter = getExportWizard().getAnimationFrameExporter();
		transitionField.setText(String.valueOf(exporter.getTransitionDuration()));
		frameRateField.setText(String.valueOf(exporter.getFrameRate()));
	}

	public void undoIntermediateSettings() {
		// Nothing to do
	}

	public void clear() {
		// Nothing to do
	}
}

/*
 * Collects the output directory and file base name for the animation frames and stores them in the
 * wizard's AnimationFrameExporter. initialize fills both fields from the exporter, and the Browse
 * button opens a directory-only chooser that writes the chosen path back into the directory field.
 * On moving forward, prepareForNext first makes sure the directory exists, creating it after the
 * user confirms, and only then copies both values into the exporter. The AnimationExportSheet
 * built in the constructor is both the next sheet and the only subsequent one.
 */
package info.aduna.clustermap.export;

import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AnimationDestinationSheet extends ExportSheet
	implements ActionListener
{

	/*-----------*
	 * Variables *
	 *-----------*/

	private static final long serialVersionUID = 8668481846045027857L;
	private JTextField directoryField;
	private JTextField baseNameField;
	private JButton browseButton;
	private JFileChooser fileChooser;
	private AnimationExportSheet exportSheet;
	
	
	/*--------------*
	 * Constructors *
	 *--------------*/

	public AnimationDestinationSheet(ExportWizard wizard) {
		super("Destination", wizard);

		// Built once here, so the progress listener it registers on the exporter is added only
		// once, and next and getSubsequentSheets always return this same instance.
		exportSheet = new AnimationExportSheet(wizard);
	}
	
	/*---------*
	 * Methods *
	 *---------*/

	protected JPanel createPanel()
	{
		JTextArea textArea = createTextArea(
			"Please indicate where the animation files should be stored.\n" +
			"Every file will get the file base name appended with a number " +
			"and the png file extension (e.g. \"frame-0001.png\")");
		
		JLabel directoryLabel = createLabel("Directory");
		JLabel baseNameLabel = createLabel("File base name");

		directoryField = new JTextField();
		baseNameField = new JTextField();

		// Both documents report to the inherited contentChangeDocumentListener, so typing in
		// either field reaches it.
		directoryField.getDocument().addDocumentListener(
			contentChangeDocumentListener);
		baseNameField.getDocument().addDocumentListener(
			contentChangeDocumentListener);

		browseButton = new JButton("Browse...");
		browseButton.addActionListener(this);

		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());

		GridBagUtil.constrain(result, textArea, 0, 0, 2, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
			1.0, 0.0, 0, 20, 20, 0);
		GridBagUtil.constrain(result, directoryLabel, 0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0, 0, 20, 0, 0);
		GridBagUtil.constrain(result, directoryField, 1, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
			1.0, 0.0, 0, 10, 0, 20);
		GridBagUtil.constrain(result, browseButton, 1, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.EAST,
			1.0, 0.0, 5, 0, 0, 20);
		GridBagUtil.constrain(result, baseNameLabel, 0, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST,
			0.0, 0.0, 20, 20, 0, 0);
		GridBagUtil.constrain(result, baseNameField, 1, 3, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
			1.0, 0.0, 20, 10, 0, 20);

		return result;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			browse();
		}
	}

	private void browse() {
		// The chooser is built on the first click and then reused, so the initial selected file
		// comes from the field's text at that first click only.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setApproveButtonText("Select");
			fileChooser.setDialogTitle("Select a directory");
			fileChooser.setSelectedFile(new File(directoryField.getText()));
		}

		// Each call opens at the directory currently typed in the field, so the chooser follows
		// manual edits.
		fileChooser.setCurrentDirectory(new File(directoryField.getText()));

		// A null button text keeps the "Select" text set above; if the user cancels or closes the
		// dialog, the field is left unchanged.
		int returnValue = fileChooser.showDialog(this, null);

		if (returnValue == JFileChooser.APPROVE_OPTION)
			directoryField.setText(fileChooser.getSelectedFile().getPath());
	}

	@Override
	protected Set<? extends WizardSheet> getSubsequentSheets() {
		return Collections.singleton(exportSheet);
	}

	public boolean isComplete() {
		// Only emptiness is checked, so a field holding just a space counts as filled; whether the
		// path is a usable directory is checked later, in prepareForNext.
		return !directoryField.getText().equals("") &&
			!baseNameField.getText().equals("");
	}

	public boolean hasNext() {
		return true;
	}

	public boolean prepareForNext() {
		String dirPath = directoryField.getText();
		// When the directory is missing and is not created, false is returned and the exporter's
		// directory and base name stay as they were.
		boolean dirExists = ensureDirectoryExists(dirPath);
		
		if(dirExists)
		{
			AnimationFrameExporter exporter = getExportWizard().getAnimationFrameExporter();
			exporter.setDirectory(dirPath);
			exporter.setFileBaseName(baseNameField.getText());
		}

		return dirExists;
	}

	/**
	 * Any existing directory is accepted as is. A missing one is created only after the user
	 * confirms; a path that names a file fails to be created and gets the error dialog.
	 */
	private boolean ensureDirectoryExists(String path) {
		File dir = new File(path);

		if (dir.isDirectory()) {
			return true;
		}
		else {
			int returnValue = JOptionPane.showConfirmDialog(this,
				"Directory does not exist, create it?",
				"Create Directory", JOptionPane.YES_NO_OPTION);

			if (returnValue == JOptionPane.YES_OPTION) {
				try {
					// mkdirs also creates missing parent directories, for example both "out" and
					// "out/anim" when neither exists; a false result falls through to the error
					// dialog.
					if (dir.mkdirs()) {
						return true;
					}
				}
				catch (Exception e) {
					// fall through to the error message
				}
				JOptionPane.showMessageDialog(this, "Error while " +
					"creating directory, please choose a different " +
					"directory.", "Error Creating Directory",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// The user answered No or closed the confirm dialog, so nothing is created and no
			// error is shown.
			return false;
		}
	}

	public WizardSheet next() {
		return exportSheet;
	}

	public void initialize() {
		// Restore wizard state

		AnimationFrameExporter exporter = getExportWizard().getAnimationFrameExporter();

		// Until the user changes them, these are the exporter's defaults: the user.dir system
		// property and "frame".
		directoryField.setText(exporter.getDirectory());
		baseNameField.setText(exporter.getFileBaseName());
	}

	public void undoIntermediateSettings() {

	}

	public void clear() {

	}

}

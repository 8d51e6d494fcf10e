/* Part of the stand-ins for the missing export sheets (PngImageSheet, XmlMapSheet,
 * ImageMapPngSheet): a sheet with a file name field and a Browse button; Next asks before
 * overwriting, exports to the file and goes on to the finished sheet. */
package info.aduna.clustermap.export;

import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract class FileExportSheet extends ExportSheet {

	private static final long serialVersionUID = 1L;

	protected JTextField fileNameField;

	FileExportSheet(String title, ExportWizard wizard) {
		super(title, wizard);
	}

	protected abstract String getPrompt();

	protected abstract String getDefaultFileName();

	protected abstract void export(File file) throws IOException;

	protected JPanel createPanel() {
		fileNameField = new JTextField(System.getProperty("user.dir") + File.separator
				+ getDefaultFileName());
		fileNameField.getDocument().addDocumentListener(contentChangeDocumentListener);
		JButton browseButton = new JButton("Browse...");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setSelectedFile(new File(fileNameField.getText()));
				if (chooser.showDialog(FileExportSheet.this, "Select") == JFileChooser.APPROVE_OPTION) {
					fileNameField.setText(chooser.getSelectedFile().getPath());
				}
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagUtil.constrain(panel, createLabel(getPrompt()), 0, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 0, 10, 0, 10);
		GridBagUtil.constrain(panel, fileNameField, 0, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1, 0, 5, 10, 0, 10);
		GridBagUtil.constrain(panel, browseButton, 0, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, 1, 1, 5, 10, 0, 10);
		return panel;
	}

	protected Set<? extends WizardSheet> getSubsequentSheets() {
		return Collections.singleton(getExportWizard().getFinishedSheet());
	}

	public boolean isComplete() {
		return !fileNameField.getText().trim().equals("");
	}

	public boolean hasNext() {
		return true;
	}

	public boolean prepareForNext() {
		File file = new File(fileNameField.getText().trim());
		if (!ensureFileWritePermission(file)) {
			return false;
		}
		try {
			export(file);
			return true;
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Export failed: " + e.getMessage(),
					"Export failed", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public WizardSheet next() {
		return getExportWizard().getFinishedSheet();
	}

	public void initialize() {
	}

	public void undoIntermediateSettings() {
	}

	public void clear() {
	}
}

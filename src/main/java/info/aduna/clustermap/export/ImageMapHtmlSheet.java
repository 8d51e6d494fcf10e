/*
 * Wizard sheet where the user picks the HTML file and chooses between a whole page and only the
 * MAP element, with a page title for the former. It creates and links the PNG sheet that always
 * follows it, and confirms overwriting before moving on. exportHtml later writes the map to the
 * chosen file through the panel's cluster map, using the image file name it is given.
 */
package info.aduna.clustermap.export;

import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Sheet for specifying the location and format of an HTML file to export to.
 */
public class ImageMapHtmlSheet 
	extends ExportSheet
	implements ActionListener
{

	private static final long serialVersionUID = 7778737424588728353L;
	
	private ImageMapPngSheet imageSheet;
	private JTextField fileNameField;
	private JButton browseButton;
	private JFileChooser fileChooser;
	private JRadioButton mapElementButton;
	private JRadioButton fullDocumentButton;
	private JLabel titleLabel;
	private JTextField titleField;
	
	public ImageMapHtmlSheet(ExportWizard wizard) {
		super("Specify HTML File", wizard);
		
		// Built after super returns, so imageSheet is still null while createPanel runs inside the
		// superclass constructor; this sheet is then passed to the PNG sheet.
		imageSheet = new ImageMapPngSheet(wizard);
		imageSheet.setHtmlSheet(this);
	}

	/**
	 * Both text fields are wired to the shared document listener, so every edit in them calls
	 * notifyStateChanged.
	 */
	public JPanel createPanel() {
		/*********************
		 * File name section *
		 *********************/
		JLabel fileLabel = createLabel("Please enter an HTML file name:");
		
		fileNameField = new JTextField();
		fileNameField.setText(
			System.getProperty("user.dir") +
			System.getProperty("file.separator") +
			"map.html");
		fileNameField.getDocument().addDocumentListener(contentChangeDocumentListener);
		
		browseButton = new JButton("Browse...");
		browseButton.addActionListener(this);
		
		/*********************
		 * Format section *
		 *********************/
		mapElementButton = createRadioButton("Create the MAP element only");
		mapElementButton.addActionListener(this);
		
		fullDocumentButton = createRadioButton("Create a complete HTML document");
		fullDocumentButton.addActionListener(this);
		
		titleLabel = createLabel("Title:");
		
		titleField = new JTextField(30);
		titleField.setText("Generated Cluster Map");
		titleField.getDocument().addDocumentListener(contentChangeDocumentListener);
		
		ButtonGroup group = new ButtonGroup();
		group.add(mapElementButton);
		group.add(fullDocumentButton);
		
		// The full document option starts selected, and clicking cannot clear the button group, so
		// one of the two options stays selected.
		fullDocumentButton.setSelected(true);
		
		JPanel formatPanel = new JPanel();
		formatPanel.setLayout(new GridBagLayout());
		setTitledBorder(formatPanel, "Properties");
		GridBagUtil.constrain(
			formatPanel, mapElementButton,
			0, 0,
			2, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			1, 0,
			0, 0, 0, 0);
		GridBagUtil.constrain(
			formatPanel, fullDocumentButton,
			0, 1,
			2, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,
			1, 0,
			0, 0, 0, 0);
		GridBagUtil.constrain(
			formatPanel, titleLabel,
			0, 2,
			1, 1,
			GridBagConstraints.NONE,
			GridBagConstraints.WEST,
			0, 0,
			5, 18, 0, 0);
		GridBagUtil.constrain(
			formatPanel, titleField,
			1, 2,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,
			1, 0,
			5, 10, 0, 0);
		
		/***********
		 * Content *
		 ***********/
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagUtil.constrain(
			panel, fileLabel,
			0, 0,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1, 0,
			0, 10, 0, 10);
		GridBagUtil.constrain(
			panel, fileNameField,
			0, 1,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1, 0,
			5, 10, 0, 10);
		GridBagUtil.constrain(
			panel, browseButton,
			0, 2,
			1, 1,
			GridBagConstraints.NONE,
			GridBagConstraints.EAST,
			1, 0,
			5, 10, 0, 10);
		GridBagUtil.constrain(
			panel, formatPanel,
			0, 3,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1, 0,
			5, 10, 0, 10);
		
		updateEnabledStates();
		
		return panel;
	}
	
	/**
	 * The title applies only to a full document, so its label and field are disabled while
	 * map-only is selected.
	 */
	private void updateEnabledStates() {
		boolean enabled = fullDocumentButton.isSelected();
		titleLabel.setEnabled(enabled);
		titleField.setEnabled(enabled);
	}
	
	protected Set<? extends WizardSheet> getSubsequentSheets() {
		return Collections.singleton(imageSheet);
	}

	/**
	 * A name made only of spaces counts as empty. The name is checked here as text only, and
	 * whether the file can be written is left to prepareForNext.
	 */
	public boolean isComplete() {
		return 
			!fileNameField.getText().trim().equals("") &&
			(mapElementButton.isSelected() || fullDocumentButton.isSelected());
	}

	public boolean hasNext() {
		return true;
	}

	/**
	 * Moving on to the PNG sheet is refused when the user declines to overwrite an existing file
	 * or the file is not writable.
	 */
	public boolean prepareForNext() {
		File file = new File(fileNameField.getText());
		return ensureFileWritePermission(file);
	}

	public WizardSheet next() {
		return imageSheet;
	}

	public void initialize() {
	}
	
	public void undoIntermediateSettings() {
	}

	public void clear() {
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == browseButton) {
			// The chooser is built once. Its starting file comes from the text field only on that
			// first use; later openings keep the chooser's own last state.
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setApproveButtonText("Select");
				fileChooser.setDialogTitle("Select an HTML file");
				fileChooser.addChoosableFileFilter(new HtmlFileFilter());
				fileChooser.setSelectedFile(new File(fileNameField.getText()));
			}
			
			int value = fileChooser.showDialog(ImageMapHtmlSheet.this, null);
			
			if (value == JFileChooser.APPROVE_OPTION) {
				fileNameField.setText(
					fileChooser.getSelectedFile().getPath());
			}
		} else if (source == mapElementButton || source == fullDocumentButton) {
			updateEnabledStates();
		}
	}
	
	public void exportHtml(String imageFileName) {
		try {
			Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			setCursor(waitCursor);
			
			File file = getHtmlFile();
			boolean fullDocument = fullDocumentButton.isSelected();
			// A map-only export gets an empty title, whatever the title field holds.
			String title = fullDocument ? titleField.getText() : "";
			
			// FileWriter uses the platform default charset and truncates an existing file; the
			// inner finally closes it even when the export throws.
			FileWriter writer = new FileWriter(file);
			try {
				getExportWizard().getGraphPanel().getClusterMap().
					exportImageMap(writer, fullDocument, HtmlImageMapExporter.DEFAULT_MAP_NAME,
							title, imageFileName);
			}
			finally {
				writer.close();
			}
		}
		catch (Exception e) {
			// Any failure, including I/O errors, is rethrown unchecked with the cause kept, and
			// the outer finally restores the default cursor in every case.
			throw new RuntimeException(e);
		}
		finally {
			setCursor(null);
		}
	}
	
	/**
	 * Reads the field on each call, so it reflects the current text rather than the name checked
	 * in prepareForNext.
	 */
	public File getHtmlFile() {
		return new File(fileNameField.getText());
	}
}

/*
 * Provides the common frame and helpers for the export wizard's sheets. The constructor stacks a
 * bold title strip, a separator and the panel returned by the subclass's createPanel in rows 0, 1
 * and 2. Subclasses build their widgets with the create helpers and attach the two shared
 * listeners, so that any button action or text edit calls notifyStateChanged.
 * ensureFileWritePermission is the shared guard a sheet can run before writing to a chosen file.
 */
package info.aduna.clustermap.export;

import info.aduna.io.ResourceUtil;
import info.aduna.swing.GradientPanel;
import info.aduna.swing.GridBagUtil;
import info.aduna.swing.LineSeparator;
import info.aduna.swing.SmallButton;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base class for all sheets in the graph export wizard. Contains utility methods
 * to create panels, labels, etc. that are to be used in subclasses.
 */
public abstract class ExportSheet 
	extends WizardSheet
{
	
	private static final Color TITLE_COLOR             = Color.black;
	private static final Border INSIDE_ETCHED_BORDER = BorderFactory.createEtchedBorder();
	private static final Border INSIDE_EMPTY_BORDER  = BorderFactory.createEmptyBorder(0, 10, 10, 10);

	/**
	 * Shared listener for buttons and other action sources; it passes no event data on and only
	 * reports that the sheet's content changed.
	 */
	protected ActionListener contentChangeActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			notifyStateChanged();
		}
	};
	
	/**
	 * Document counterpart of the action listener; all three document events, including
	 * attribute-only changes, count as a content change.
	 */
	protected DocumentListener contentChangeDocumentListener = new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
			notifyStateChanged();
		}
		
		public void removeUpdate(DocumentEvent e) {
			notifyStateChanged();
		}
		
		public void changedUpdate(DocumentEvent e) {
			notifyStateChanged();
		}
	};
	
	public ExportSheet(String title, ExportWizard wizard) {
		super(wizard);
		
		JLabel titleLabel = new JLabel(title, JLabel.LEFT);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD).deriveFont(18f));
		titleLabel.setForeground(TITLE_COLOR);
		
		GradientPanel titlePanel = new GradientPanel();
		titlePanel.setLayout(new GridBagLayout());
		GridBagUtil.constrain(
			titlePanel, titleLabel,
			0, 0,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1, 0,
			5, 10, 5, 10);

		// createPanel runs here, inside the superclass constructor, before the subclass's own
		// field initializers and constructor body. Fields a subclass assigns in createPanel must
		// therefore have no initializer, or that initializer would overwrite them afterwards, and
		// fields the subclass sets in its constructor are still null at this point.
		JPanel panel = createPanel();
		LineSeparator separator = new LineSeparator();
		
		setLayout(new GridBagLayout());
		GridBagUtil.constrain(
			this, titlePanel,
			0, 0,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,
			1, 0,
			0, 0, 0, 0);
		GridBagUtil.constrain(
			this, separator,
			0, 1,
			1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.CENTER,
			1, 0,
			0, 0, 0, 0);
		GridBagUtil.constrain(
			this, panel,
			0, 2,
			1, 1,
			GridBagConstraints.BOTH,
			GridBagConstraints.NORTH,
			1, 1,
			10, 10, 10, 10);
	}
	
	protected abstract JPanel createPanel();
	
	protected JLabel createLabel(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(Color.black);
		label.setHorizontalAlignment(SwingConstants.LEFT);
		return label;
	}
	
	/**
	 * Wraps at word boundaries and is transparent, so the text reads as a paragraph on the panel's
	 * background.
	 */
	protected JTextArea createTextArea(String text) {
		JTextArea textArea = new JTextArea(text);
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		return textArea;
	}
	
	protected JRadioButton createRadioButton(String text) {
		JRadioButton button = new JRadioButton(text);
		button.setFocusPainted(false);
		return button;
	}
	
	protected JButton createImageButton(String location) {
	    JButton button = new SmallButton();
	    button.setIcon(ResourceUtil.getImageIcon(location));
	    return button;
	}
	
	/**
	 * Puts an inner empty border inside the titled etched frame, giving 10 pixels of padding on
	 * the left, right and bottom but none at the top.
	 */
	protected void setTitledBorder(JPanel panel, String title) {
		panel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(INSIDE_ETCHED_BORDER, title),
				INSIDE_EMPTY_BORDER));
	}
	
	public ExportWizard getExportWizard() {
		return (ExportWizard)getWizard();
	}
	
	/**
	 * Returns true when writing may go ahead. A file that does not exist yet passes with no
	 * prompt. An existing file needs a Yes in the overwrite dialog, and No or closing the dialog
	 * returns false. It must also be writable, or an error dialog is shown and false is returned.
	 */
	protected boolean ensureFileWritePermission(File file) {
		if (file.exists()) {
			String question = "Overwrite " + file.getName() + "?";
			int value = JOptionPane.showConfirmDialog(
					ExportSheet.this, question, "Overwrite File",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (value != JOptionPane.YES_OPTION)
				return false;
			
			if (!file.canWrite()) {
				String message = "Cannot write to file " + file.getName() + ".";
				JOptionPane.showMessageDialog(
						ExportSheet.this, message,
						"Cannot write file", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
}

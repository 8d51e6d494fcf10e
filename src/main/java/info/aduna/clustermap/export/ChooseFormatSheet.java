/*
 * Offers one radio button per export format the wizard enables, and leads to that format's first
 * sheet. The same enabled checks guard the creation of the follow-up sheets in the constructor and
 * the adding of buttons in createPanel. A button therefore exists only where its sheet does, as
 * long as the wizard's flags do not change between the two calls. The buttons share a ButtonGroup,
 * so at most one is selected, and isComplete and next both read that choice through isSelected,
 * which tolerates null.
 */
package info.aduna.clustermap.export;

import info.aduna.io.ResourceUtil;
import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Allows the user to select an Export format.
 */
public class ChooseFormatSheet extends ExportSheet {

	private static final long serialVersionUID = -7504995256418446561L;

	private JRadioButton imageButton;
	private JRadioButton imageMapButton;
	private JRadioButton xmlButton;
	private JRadioButton animationButton;
	private PngImageSheet imageSheet;
	private ImageMapHtmlSheet imageMapSheet;
	private XmlMapSheet xmlSheet;
	private AnimationGraphsSheet animationSheet;

	public ChooseFormatSheet(ExportWizard wizard) {
		super("Select Export Format", wizard);

		// A disabled format leaves its sheet null here and its button null in createPanel;
		// getSubsequentSheets skips null sheets, and isSelected treats a null button as
		// unselected.
		if (wizard.isImageExportEnabled()) {
			imageSheet = new PngImageSheet(wizard);
		}

		if (wizard.isImageMapExportEnabled()) {
			imageMapSheet = new ImageMapHtmlSheet(wizard);
		}

		if (wizard.isXmlExportEnabled()) {
			xmlSheet = new XmlMapSheet(wizard);
		}

		if (wizard.isAnimationExportEnabled()) {
			animationSheet = new AnimationGraphsSheet(wizard);
		}
	}

	protected JPanel createPanel() {
		JLabel instructionLabel = createLabel("Please select an export format:");

		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new GridBagLayout());

		ButtonGroup group = new ButtonGroup();

		ExportWizard wizard = getExportWizard();
		
		if (wizard.isImageExportEnabled()) {
			// Each format has a fixed row from 0 to 3, so disabling one leaves an empty row, which
			// takes no height in a GridBagLayout, rather than shifting the others.
			imageButton = addOption("PNG Image", "info/aduna/clustermap/export/image.png", group, 0, optionPanel);
		}
		
		if (wizard.isImageMapExportEnabled()) {
			imageMapButton = addOption("HTML Image Map", "info/aduna/clustermap/export/image-map.png", group, 1, optionPanel);
		}
		
		if (wizard.isXmlExportEnabled()) {
			xmlButton = addOption("XML Image Map", "info/aduna/clustermap/export/xml.png", group, 2, optionPanel);
		}
		
		if (wizard.isAnimationExportEnabled()) {
		 animationButton = addOption("Animated GIF Image", "info/aduna/clustermap/export/animation.png", group, 3, optionPanel);
		}

		// The vertical glue in row 4, with weights of 1.0, takes the spare space, which keeps the
		// options packed at the top.
		GridBagUtil.constrain(optionPanel, Box.createVerticalGlue(), 1, 4, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0, 0);

		JScrollPane scrollPane = new JScrollPane(optionPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagUtil.constrain(panel, instructionLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 10, 30, 0, 0);
		GridBagUtil.constrain(panel, scrollPane, 0, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 10, 30, 0, 0);

		return panel;
	}

	private JRadioButton addOption(String label, String iconResource, ButtonGroup group, int y, JPanel panel) {
		JLabel icon = new JLabel(ResourceUtil.getImageIcon(iconResource));

		JRadioButton radioButton = createRadioButton(label);
		group.add(radioButton);
		// Picking a format is reported to the contentChangeActionListener inherited from
		// ExportSheet.
		radioButton.addActionListener(contentChangeActionListener);

		GridBagUtil.constrain(panel, icon, 0, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 5, 20, 0, 0);
		GridBagUtil.constrain(panel, radioButton, 1, y, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 20, 0, 0);

		return radioButton;
	}

	/**
	 * Collects each follow-up sheet that was built; with no format enabled the set is empty.
	 */
	protected Set<? extends WizardSheet> getSubsequentSheets() {
		HashSet<WizardSheet> result = new HashSet<WizardSheet>();

		if (imageSheet != null) {
			result.add(imageSheet);
		}

		if (imageMapSheet != null) {
			result.add(imageMapSheet);
		}

		if (xmlSheet != null) {
			result.add(xmlSheet);
		}

		if (animationSheet != null) {
			result.add(animationSheet);
		}

		return result;
	}

	public boolean isComplete() {
		boolean imageSelected = isSelected(imageButton);
		boolean imageMapSelected = isSelected(imageMapButton);
		boolean xmlSelected = isSelected(xmlButton);
		boolean animationSelected = isSelected(animationButton);

		return imageSelected || imageMapSelected || xmlSelected || animationSelected;
	}
	
	private boolean isSelected(JRadioButton button) {
		return button == null ? false : button.isSelected();
	}

	public boolean hasNext() {
		return true;
	}

	public boolean prepareForNext() {
		return true;
	}

	public WizardSheet next() {
		boolean imageSelected = isSelected(imageButton);
		boolean imageMapSelected = isSelected(imageMapButton);
		boolean xmlSelected = isSelected(xmlButton);
		boolean animationSelected = isSelected(animationButton);

		// The checks run in a fixed order, image first, and the ButtonGroup lets only one branch
		// match. With no button selected, null is returned, a case isComplete already reports as
		// incomplete.
		if (imageSelected) {
			return imageSheet;
		}
		else if (imageMapSelected) {
			return imageMapSheet;
		}
		else if (xmlSelected) {
			return xmlSheet;
		}
		else if (animationSelected) {
			return animationSheet;
		}

		return null;
	}

	public void initialize() {
		// Nothing to do here
	}

	public void undoIntermediateSettings() {
		// Nothing to do here
	}

	public void clear() {
		// Nothing to do here
	}
}

/*
 * Builds a wizard sheet with two lists of history items: the history on the left and the graphs to
 * animate on the right, with four arrow buttons between them. The right and left arrows move the
 * selected items across and append them at the end of the other list. The up and down arrows
 * reorder a single item in the animation list. A selection in one list clears the selection in the
 * other, and the changingSelections flag stops selection changes made by the code itself from
 * re-entering valueChanged. initialize refills the history list from the wizard's request history,
 * and getSelectedGraphs turns the animation list, in its shown order, into graphs.
 */
package info.aduna.clustermap.export;

import info.aduna.clustermap.Classification;
import info.aduna.clustermap.graph.Graph;
import info.aduna.clustermap.panel.request.History;
import info.aduna.clustermap.panel.request.HistoryItem;
import info.aduna.swing.GridBagUtil;
import info.aduna.swing.wizard.WizardSheet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Allows the user to select graphs to animate.
 */
public class AnimationGraphsSheet extends ExportSheet implements ListSelectionListener, ActionListener {

	private static final long serialVersionUID = -2551124620115519018L;

	/**
	 * Collator for the default locale, so classification names sort by locale rules rather than by
	 * raw character codes.
	 */
	private static final Collator COLLATOR = Collator.getInstance();

	/**
	 * Orders classifications by name through COLLATOR, so each rendered cell lists them
	 * alphabetically whatever order the collection returns.
	 */
	private static final Comparator<Classification> CLASS_SORTER = new Comparator<Classification>()
		{
			public int compare(Classification c1, Classification c2) {
				return COLLATOR.compare(c1.getName(), c2.getName());
			}
		};

	private JList historyList;
	private JList animationList;

	private JButton upButton;
	private JButton downButton;
	private JButton leftButton;
	private JButton rightButton;

	/**
	 * Set while this class changes a list's selection itself, so the events that change fires are
	 * ignored instead of clearing the other list or recomputing button states partway through.
	 */
	private boolean changingSelections = false;

	private AnimationPropertiesSheet propertiesSheet;
	
	/**
	 * The following properties sheet is created once here, and this sheet registers itself with
	 * the wizard.
	 */
	public AnimationGraphsSheet(ExportWizard wizard) {
		super("Animated Graphs", wizard);
		propertiesSheet = new AnimationPropertiesSheet(wizard);
		
		wizard.setAnimationGraphsSheet(this);
	}

	protected JPanel createPanel() {
		// Both lists must exist before createArrowsPanel runs below, because it calls
		// updateEnabledStates, which reads both lists.
		historyList = createList();
		animationList = createList();

		JLabel messageLabel = createLabel("Please select and reorder the graphs to animate.");
		JLabel historyLabel = createLabel("Graphs in history:");
		JLabel animationLabel = createLabel("Graphs to animate:");

		JScrollPane historyScrollPane = new JScrollPane(historyList);
		JScrollPane animationGraphsScrollPane = new JScrollPane(animationList);
		final Dimension prefSize = new Dimension(180, 140);
		historyScrollPane.setPreferredSize(prefSize);
		animationGraphsScrollPane.setPreferredSize(prefSize);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Row 1: message:
		int y = 0;
		GridBagUtil.constrain(panel, messageLabel, 0, y, 3, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 0, 10, 0);

		// Row 2
		y++;
		GridBagUtil.constrain(panel, historyLabel, 0, y, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
				0.0, 0, 0, 0, 0);
		GridBagUtil.constrain(panel, animationLabel, 2, y, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 0, 0, 0);

		// Row 3
		y++;
		GridBagUtil.constrain(panel, historyScrollPane, 0, y, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0,
				5, 0, 0, 0);

		GridBagUtil.constrain(panel, createArrowsPanel(), 1, y, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0,
				0.0, 5, 0, 0, 0);

		GridBagUtil.constrain(panel, animationGraphsScrollPane, 2, y, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
				1.0, 1.0, 5, 0, 0, 0);

		return panel;
	}

	/**
	 * Each list gets a DefaultListModel, since the move methods cast the model to that type, and
	 * this sheet as its selection listener.
	 */
	private JList createList() {
		JList result = new JList();

		result.setModel(new DefaultListModel());
		result.addListSelectionListener(this);
		result.setCellRenderer(new HistoryItemCellRenderer());

		return result;
	}

	private JPanel createArrowsPanel() {
		upButton = createImageButton("info/aduna/clustermap/navigate-up-16.png");
		downButton = createImageButton("info/aduna/clustermap/navigate-down-16.png");
		leftButton = createImageButton("info/aduna/clustermap/navigate-left-16.png");
		rightButton = createImageButton("info/aduna/clustermap/navigate-right-16.png");

		upButton.addActionListener(this);
		downButton.addActionListener(this);
		leftButton.addActionListener(this);
		rightButton.addActionListener(this);

		updateEnabledStates();

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagUtil.constrain(panel, upButton, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 0,
				0, 0);
		GridBagUtil.constrain(panel, downButton, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 0,
				0, 0);
		GridBagUtil.constrain(panel, leftButton, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 2,
				0, 0);
		GridBagUtil.constrain(panel, rightButton, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0,
				0, 0, 2);

		return panel;
	}

	/**
	 * A user selection in either list clears the other, so at most one list holds a selection and
	 * the enabled buttons show which way a move can go.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (changingSelections) {
			return;
		}

		Object source = e.getSource();

		if (source == historyList) {
			clearSelection(animationList);
		}
		else if (source == animationList) {
			clearSelection(historyList);
		}

		updateEnabledStates();
	}
	
	private void clearSelection(JList list) {
		changingSelections = true;
		list.clearSelection();
		changingSelections = false;
	}

	/**
	 * After any move the button states are recomputed and a state change is announced, because the
	 * size of the animation list decides isComplete.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == leftButton) {
			moveLeft();
		}
		else if (source == rightButton) {
			moveRight();
		}
		else if (source == upButton) {
			moveUp();
		}
		else if (source == downButton) {
			moveDown();
		}

		updateEnabledStates();
		notifyStateChanged();
	}
	
	/**
	 * Moved items go to the end of the history list, not back to their former place, and stay
	 * selected there so the opposite arrow can move them straight back.
	 */
	private void moveLeft() {
		Object[] selectedItems = animationList.getSelectedValues();

		DefaultListModel historyModel = (DefaultListModel)historyList.getModel();
		DefaultListModel animationGraphsModel = (DefaultListModel)animationList.getModel();

		if (selectedItems.length > 0) {
			for (int i = 0; i < selectedItems.length; i++) {
				animationGraphsModel.removeElement(selectedItems[i]);
				historyModel.addElement(selectedItems[i]);
			}

			setSelectedValues(historyList, selectedItems);
		}
	}

	private void moveRight() {
		Object[] selectedItems = historyList.getSelectedValues();

		DefaultListModel historyModel = (DefaultListModel)historyList.getModel();
		DefaultListModel animationGraphsModel = (DefaultListModel)animationList.getModel();

		if (selectedItems.length > 0) {
			for (int i = 0; i < selectedItems.length; i++) {
				historyModel.removeElement(selectedItems[i]);
				animationGraphsModel.addElement(selectedItems[i]);
			}

			setSelectedValues(animationList, selectedItems);
		}
	}

	/**
	 * getSelectedIndex gives -1 when nothing is selected, and the check rejects that along with
	 * index 0. Removing the item and reinserting it one place earlier swaps it with its upper
	 * neighbour; an item at index 2 ends at index 1, and the selection follows it under the guard.
	 */
	private void moveUp() {
		int selectedIdx = animationList.getSelectedIndex();
		if (selectedIdx > 0) {
			DefaultListModel model = (DefaultListModel)animationList.getModel();

			Object element = model.remove(selectedIdx);
			model.add(selectedIdx - 1, element);

			changingSelections = true;
			animationList.setSelectedIndex(selectedIdx - 1);
			changingSelections = false;
		}
	}

	private void moveDown() {
		int selectedIdx = animationList.getSelectedIndex();

		DefaultListModel model = (DefaultListModel)animationList.getModel();
		// The bound keeps the last item in place: in a list of 3, an item at index 1 moves to
		// index 2, but one at index 2 does not move.
		if (selectedIdx < model.getSize() - 1) {
			Object element = model.remove(selectedIdx);
			model.add(selectedIdx + 1, element);

			changingSelections = true;
			animationList.setSelectedIndex(selectedIdx + 1);
			changingSelections = false;
		}
	}
	
	/**
	 * Each value is looked up with indexOf, so the first equal element in the model is the one
	 * selected; the guard keeps the clear-and-select steps from reaching valueChanged.
	 */
	private void setSelectedValues(JList list, Object[] values) {
		changingSelections = true;
		list.clearSelection();
		
		DefaultListModel model = (DefaultListModel)list.getModel();
		
		int[] indices = new int[values.length];

		for (int j = 0; j < values.length; j++) {
			indices[j] = model.indexOf(values[j]);
		}

		list.setSelectedIndices(indices);
		
		changingSelections = false;
	}
	
	/**
	 * Up and down need exactly one selected animation item that is not already first or last. With
	 * three graphs and index 2 selected, up is enabled and down is not, since 2 is not below 3 -
	 * 1.
	 */
	private void updateEnabledStates() {
		Object[] historySelection = historyList.getSelectedValues();
		Object[] animationSelection = animationList.getSelectedValues();

		int animationListSize = animationList.getModel().getSize();

		leftButton.setEnabled(animationSelection.length > 0);
		rightButton.setEnabled(historySelection.length > 0);
		upButton.setEnabled(animationSelection.length == 1 && animationList.getSelectedIndex() > 0);
		downButton.setEnabled(animationSelection.length == 1 && animationList.getSelectedIndex() < animationListSize - 1);
	}
	
	protected Set<? extends WizardSheet> getSubsequentSheets() {
		return Collections.singleton(propertiesSheet);
	}
	
	/**
	 * An empty or one-item animation list leaves the sheet incomplete.
	 */
	public boolean isComplete() {
		return animationList.getModel().getSize() > 1;
	}

	public boolean hasNext() {
		return true;
	}

	public boolean prepareForNext() {
		return true;
	}

	public WizardSheet next() {
		return propertiesSheet;
	}

	/**
	 * Copies the history items into a new model in history order and resets the animation list to
	 * an empty DefaultListModel, which drops any earlier choice.
	 */
	public void initialize() {
		History history = ((ExportWizard)getWizard()).getGraphPanel().getRequestHandler().getHistory();
		List<HistoryItem> items = history.getItems();
		int nrOfItems = items.size();
		
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < nrOfItems; ++i) {
			model.addElement(items.get(i));
		}
		
		historyList.setModel(model);
		animationList.setModel(new DefaultListModel());
	}

	public void undoIntermediateSettings() {
		clear();
	}

	/**
	 * JList.setListData installs a new model that is not a DefaultListModel, so the casts in the
	 * move methods and getSelectedGraphs need initialize to run again first.
	 */
	public void clear() {
		Vector<Object> emptyList = new Vector<Object>(0);
		historyList.setListData(emptyList);
		animationList.setListData(emptyList);
	}
	
	/**
	 * Each item's graph is fetched with the item's own model, and the result keeps the animation
	 * list's top-to-bottom order.
	 */
	public ArrayList<Graph> getSelectedGraphs() {
		DefaultListModel model = (DefaultListModel)animationList.getModel();
		Object[] selectedItems = model.toArray();
		
		ArrayList<Graph> result = new ArrayList<Graph>(selectedItems.length);
		
		for (int i = 0; i < selectedItems.length; ++i) {
			HistoryItem item = (HistoryItem)selectedItems[i];
			result.add(item.getGraph(item.getModel()));
		}
		
		return result;
	}
	
	/**
	 * Shows a history item as its classifications sorted by name, each with its size, joined by
	 * commas and ended by a period. For example, b of size 2 and a of size 5 give "a (5), b (2).",
	 * and an item with no classifications shows "<< empty graph >>". One text area serves every
	 * cell, so the colours are reset on each call.
	 */
	public class HistoryItemCellRenderer extends JTextArea implements ListCellRenderer {

		private static final long serialVersionUID = -7158654297604682205L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			StringBuilder buf = new StringBuilder(100);

			HistoryItem item = (HistoryItem)value;
			Collection<Classification> classSet = item.getClassifications();

			if (classSet.isEmpty()) {
				buf.append("<< empty graph >>");
			}
			else {	
				Classification[] classes = classSet.toArray(new Classification[classSet.size()]);
				Arrays.sort(classes, CLASS_SORTER);

				for (int i = 0; i < classes.length; i++) {
					if (i > 0)
						buf.append(", ");

					add(classes[i], buf);
				}
				
				buf.append('.');
			}
			
			setText(buf.toString());
			
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			return this;
		}
		
		private void add(Classification classification, StringBuilder buf)
		{
			buf.append(classification.getName());
			buf.append(" (").append(classification.getSize()).append(")");
		}
	}
}

/* Stand-in for the missing info.aduna.swing.wizard.Wizard: a dialog that shows one WizardSheet
 * at a time with Back, Next (Finish on the last sheet) and Cancel buttons. */
package info.aduna.swing.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class Wizard extends JDialog {

	private static final long serialVersionUID = 1L;

	private JButton backButton = new JButton("< Back");

	private JButton nextButton = new JButton("Next >");

	private JButton cancelButton = new JButton("Cancel");

	private WizardSheet startSheet;

	private WizardSheet current;

	private Stack<WizardSheet> previous = new Stack<WizardSheet>();

	public Wizard() {
		setTitle("Export");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				back();
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		setSize(560, 440);
		setLocationRelativeTo(null);
	}

	public void setStartSheet(WizardSheet sheet) {
		startSheet = sheet;
		previous.clear();
		show(sheet);
	}

	private void show(WizardSheet sheet) {
		if (current != null) {
			getContentPane().remove(current);
		}
		current = sheet;
		getContentPane().add(sheet, BorderLayout.CENTER);
		sheet.initialize();
		notifyStateChanged();
		getContentPane().revalidate();
		repaint();
	}

	public void notifyStateChanged() {
		backButton.setEnabled(!previous.isEmpty());
		nextButton.setText(current.hasNext() ? "Next >" : "Finish");
		nextButton.setEnabled(current.hasNext() ? current.isComplete() : current.isCloseable());
	}

	private void back() {
		current.undoIntermediateSettings();
		show(previous.pop());
	}

	private void next() {
		if (current.hasNext()) {
			if (current.prepareForNext()) {
				previous.push(current);
				show(current.next());
			}
		}
		else if (current.finish()) {
			close();
		}
	}

	private void close() {
		clear(startSheet, new HashSet<WizardSheet>());
		dispose();
	}

	private void clear(WizardSheet sheet, HashSet<WizardSheet> done) {
		if (done.add(sheet)) {
			sheet.clear();
			for (WizardSheet next : sheet.getSubsequentSheets()) {
				clear(next, done);
			}
		}
	}

	public JButton getBackButton() {
		return backButton;
	}

	public JButton getNextButton() {
		return nextButton;
	}

	public JButton getCancelButton() {
		return cancelButton;
	}
}

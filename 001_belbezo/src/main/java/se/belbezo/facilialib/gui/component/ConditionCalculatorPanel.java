/*
 * A smaller keypad that holds only logic, comparison, bracket, cursor and delete keys, two per
 * row. Each button carries the command at the same position in buttonCommands and reports to this
 * panel. The panel forwards the unchanged event to the receiver, if one has been set.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ConditionCalculatorPanel extends JPanel implements ActionListener {

	private ActionListener receiver;

	private final String[][] buttonNames = { { "And", "Or" }, { "(", ")" }, { "=", "<HTML>&ne;</HTML>" },
			{ "<HTML>&larr;</HTML>", "<HTML>&rarr;</HTML>" }, { "<HTML>&#8672</HTML>", "Del" } };

	/**
	 * Every command here also appears in CalculatorPanel, so a receiver gets the same strings for
	 * these keys from either panel.
	 */
	private final String[][] buttonCommands = { { "&&", "||" }, { "(", ")" }, { "==", "~=" },
			{ "___LEFT___", "___RIGHT___" }, { "___BACKSPACE___", "___DEL___" } };

	public ConditionCalculatorPanel() {
		super();
		setLayout(new BorderLayout());

		// Prepare buttons
		JPanel keyP = new JPanel(new GridLayout(0, 2, 0, 0));
		// The grid has 2 columns, so the 5 rows of 2 buttons form a 5 by 2 grid.
		for (int row = 0; row < buttonNames.length; row++) {
			for (int col = 0; col < buttonNames[row].length; col++) {
				AbstractButton button = ComponentFactory.createButton(buttonNames[row][col]);
				button.setActionCommand(buttonCommands[row][col]);
				button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				button.addActionListener(this);
				keyP.add(button);
			}
		}

		add(keyP, BorderLayout.CENTER);
		add(ComponentFactory.createLabel("Keypad"), BorderLayout.NORTH);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	}

	public void setReceiver(ActionListener receiver) {
		this.receiver = receiver;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (receiver != null) {
			receiver.actionPerformed(ae);
		}
	}

}

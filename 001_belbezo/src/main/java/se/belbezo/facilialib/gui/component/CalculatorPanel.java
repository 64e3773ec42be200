/*
 * A keypad panel of buttons for composing expressions. Each button shows a label from one table
 * and sends the command found at the same row and column of a parallel table. Every button reports
 * clicks to the panel itself, which forwards the unchanged event to the single receiver set
 * through setReceiver. A receiver tells keys apart by the action command, so pressing "And"
 * delivers "&&", not the label.
 */
package se.belbezo.facilialib.gui.component;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CalculatorPanel extends JPanel implements ActionListener {

	private ActionListener receiver;

	/**
	 * Read by row and column in step with buttonCommands, so both tables must keep the same shape.
	 * The HTML strings render symbols such as arrows on the buttons.
	 */
	private final String[][] buttonNames = { { "And", "Or", "=", "<HTML>&ne;</HTML>", "<HTML>&#8672</HTML>" },
			{ "<", "<HTML>&le;</HTML>", "<HTML>&ge;</HTML>", ">", "<HTML>&larr;</HTML>" },
			{ "7", "8", "9", "^", "<HTML>&rarr;</HTML>" }, { "4", "5", "6", "*", "(" },
			{ "1", "2", "3", "/", ")" }, { "0", ".", "+", "-", "Del" } };

	/**
	 * These strings are what the receiver sees as action commands. The underscore-wrapped ones
	 * belong to the arrow, backspace and Del keys.
	 */
	private final String[][] buttonCommands = { { "&&", "||", "==", "~=", "___BACKSPACE___" },
			{ "<", "<=", ">=", ">", "___LEFT___" }, { "7", "8", "9", "^", "___RIGHT___" },
			{ "4", "5", "6", "*", "(" }, { "1", "2", "3", "/", ")" }, { "0", ".", "+", "-", "___DEL___" } };

	public CalculatorPanel() {
		super();
		setLayout(new BorderLayout());

		// Prepare buttons
		JPanel keyP = new JPanel(new GridLayout(0, 5, 0, 0));
		// With 0 rows and 5 columns the grid adds rows as needed, so the 6 rows of 5 labels fill a
		// 6 by 5 grid, row by row.
		for (int row = 0; row < buttonNames.length; row++) {
			for (int col = 0; col < buttonNames[row].length; col++) {
				AbstractButton button = ComponentFactory.createButton(buttonNames[row][col]);
				button.setActionCommand(buttonCommands[row][col]);
				button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				// Buttons report to the panel rather than to the receiver, so the receiver can be
				// set or swapped after construction without rewiring any button.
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
		// The receiver stays null until setReceiver is called, and clicks before then are dropped.
		if (receiver != null) {
			receiver.actionPerformed(ae);
		}
	}

}

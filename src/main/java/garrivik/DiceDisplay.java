/*
 * A titled row of six labels, one per dice slot, each showing "-" until a value is put there.
 */
package garrivik;

import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the last value rolled in each dice slot.
 */
public class DiceDisplay extends JPanel {
	public final JLabel[] slots = new JLabel[6];

	public DiceDisplay() {
		super(new GridLayout(1, 6));
		setBorder(BorderFactory.createTitledBorder("Dice"));
		for (int i = 0; i < slots.length; i++) {
			slots[i] = new JLabel("-", JLabel.CENTER);
			add(slots[i]);
		}
	}

	/**
	 * Slot must be 0-5, the length of slots; any other index throws.
	 */
	public void showDie(int slot, int value) {
		slots[slot].setText(Integer.toString(value));
	}
}

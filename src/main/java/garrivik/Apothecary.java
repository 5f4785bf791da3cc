package garrivik;

import javax.swing.JLabel;

/**
 * Shows the player the apothecary is being asked about.
 */
public class Apothecary extends JLabel {
	public Apothecary() {
		reset();
	}

	public void setActive(boolean on, Player player) {
		setText(on ? "Apothecary: " + player.name : "Apothecary");
		setEnabled(on);
	}

	public void reset() {
		setText("Apothecary");
		setEnabled(false);
	}
}

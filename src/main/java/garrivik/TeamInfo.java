/*
 * Builds a four-row panel with each team's name above its re-roll label and keeps both labels for
 * updateRerolls to rewrite.
 */
package garrivik;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows each team's name and its re-rolls left.
 */
public class TeamInfo extends JPanel {
	public final JLabel[] rerolls = new JLabel[2];

	public TeamInfo(Team home, Team away) {
		super(new GridLayout(4, 1));
		add(new JLabel(home.name));
		rerolls[0] = new JLabel();
		add(rerolls[0]);
		add(new JLabel(away.name));
		rerolls[1] = new JLabel();
		add(rerolls[1]);
		updateRerolls(1, home.rerolls);
		updateRerolls(2, away.rerolls);
	}

	public void updateRerolls(int side, int count) {
		// Side 2 writes the away label; any other value writes the home one.
		rerolls[side == 2 ? 1 : 0].setText("Re-rolls: " + count);
	}
}

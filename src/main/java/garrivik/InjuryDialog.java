package garrivik;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal list of players. With casualty codes it offers the apothecary for one of them; with a
 * roll it lets the user pick one player.
 */
public class InjuryDialog extends javax.swing.JDialog {
	private final Vector players;
	private final int[] rolls;
	private final JList list;
	private boolean confirmed;

	/**
	 * Lists each player with his casualty code and offers the apothecary for one of them.
	 */
	public InjuryDialog(Game game, String title, Vector players, String codes) {
		this(game, title, players, codes, 0, "Use Apothecary", "No Apothecary");
	}

	/**
	 * Lists the players to pick one.
	 */
	public InjuryDialog(Game game, String title, Vector players, int roll, boolean flag) {
		this(game, title, players, null, roll, "Select", "Cancel");
	}

	private InjuryDialog(Game game, String title, Vector players, String codes, int roll, String yes, String no) {
		super(game, title, true);
		this.players = players;
		rolls = new int[players.size()];
		String[] names = new String[players.size()];
		StringTokenizer st = new StringTokenizer(codes == null ? "" : codes, ",");
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Player) players.elementAt(i)).name;
			rolls[i] = roll;
			if (codes != null) {
				String code = st.hasMoreTokens() ? st.nextToken().trim() : "";
				rolls[i] = GameActions.parseCasualtyCode(code);
				names[i] += " (" + code + ")";
			}
		}
		list = new JList(names);
		list.setSelectedIndex(0);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(button(yes, true));
		buttons.add(button(no, false));
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(game);
	}

	private JButton button(String text, final boolean yes) {
		JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed = yes && list.getSelectedIndex() != -1;
				setVisible(false);
			}
		});
		return button;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean hasSelection() {
		return isConfirmed();
	}

	public boolean apothecaryUsed() {
		return isConfirmed();
	}

	public Player getSelected() {
		return confirmed ? (Player) players.elementAt(list.getSelectedIndex()) : null;
	}

	public Player selectedPlayer() {
		return getSelected();
	}

	/**
	 * The chosen player's casualty code, or the roll given.
	 */
	public int getRoll() {
		return rolls[list.getSelectedIndex()];
	}

	public int injuryResult() {
		return getRoll();
	}
}

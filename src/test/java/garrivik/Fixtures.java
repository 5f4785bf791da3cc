package garrivik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedList;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helpers: the match as the start sets it up, scripted dice, and a user who answers dialogs.
 */
class Fixtures {
	static String resource(String name) throws Exception {
		return new File(Fixtures.class.getResource("/" + name).toURI()).getPath();
	}

	/**
	 * A match on the two test rosters, loaded as Game.main loads it. The start drops the two
	 * counters of buildPlayer after its last call, so they are given back for each new match.
	 */
	static Game newGame() throws Exception {
		newCaches();
		return Game.load(resource("home.html"), resource("away.html"));
	}

	static void newCaches() throws Exception {
		for (String name : new String[] {"iconCounts", "pictureCounts"}) {
			Field f = GameActions.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, new HashMap());
		}
	}

	static Player player(Game game, int id) {
		return game.players.get(Integer.toString(id));
	}

	/**
	 * Dice that give the results they are told, in order.
	 */
	static class ScriptedDice extends Dice {
		final LinkedList<Integer> results = new LinkedList<Integer>();

		ScriptedDice(Luck luck, int... values) {
			super(luck);
			add(values);
		}

		void add(int... values) {
			for (int v : values) {
				results.add(v);
			}
		}

		public int rollDie(int sides) {
			if (results.isEmpty()) {
				throw new IllegalStateException("no scripted roll left for d" + sides);
			}
			return results.removeFirst();
		}
	}

	static ScriptedDice script(Game game, int... values) {
		ScriptedDice dice = new ScriptedDice(game.luck, values);
		game.dice = dice;
		return dice;
	}

	/**
	 * Presses, as a user would, the button with the given text in each dialog that shows next,
	 * one answer a dialog. The returned thread ends after the last answer.
	 */
	static Thread answer(final String... buttons) {
		Thread t = new Thread() {
			public void run() {
				try {
					for (String text : buttons) {
						final AbstractButton b = waitForButton(text);
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								b.doClick();
							}
						});
						while (SwingUtilities.getWindowAncestor(b) != null && SwingUtilities.getWindowAncestor(b).isShowing()) {
							Thread.sleep(20);
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static AbstractButton waitForButton(String text) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof javax.swing.JDialog) {
					AbstractButton b = find(w, text);
					if (b != null) {
						// let the dialog's modal loop start before the click ends it
						Thread.sleep(200);
						return b;
					}
				}
			}
			Thread.sleep(20);
		}
		throw new IllegalStateException("no dialog with a button " + text);
	}

	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}

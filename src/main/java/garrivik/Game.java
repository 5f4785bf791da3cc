/*
 * Builds a match from two roster files and holds its live state for the other classes. load reads
 * both teams, adds 100 to each away player's roster id, builds Player objects through GameActions,
 * registers them by decimal id in players and on the pitch, then clears the log and starts the
 * timers. Injuries run in two steps: rollInjury returns a result code and applyInjury turns that
 * code into a pitch state, team tallies and messages. Many public methods only forward to one
 * implementation, so behaviour changes belong in the target method.
 */
package garrivik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * The match window and its state: the pitch, the message area, the dice display, the team info
 * and the apothecary, the players of both teams and the settings that GameActions reads.
 */
public class Game extends JFrame {
	/**
	 * Created before dice so the Dice can report each d6 result to this Luck.
	 */
	public final Luck luck = new Luck();
	public Dice dice = new Dice(luck);
	public final Pitch pitch = new Pitch();
	// "id" -> Player
	public final HashMap<String, Player> players = new HashMap<String, Player>();
	public final Team homeTeam;
	public final Team awayTeam;
	/**
	 * Holds whose side is playing (1 or 2), the active player and whether a team re-roll was used
	 * this turn.
	 */
	public final Turn turn = new Turn();
	public final DiceDisplay diceDisplay = new DiceDisplay();
	public final TeamInfo teamInfo;
	public final Apothecary apothecary = new Apothecary();
	public final JTextArea messages = new JTextArea(8, 60);

	/**
	 * Settings and flags shared with GameActions, which gets the Game in load; nothing here checks
	 * their values.
	 */
	public boolean proUsed;
	public boolean waiting;
	public boolean specialAction;
	public boolean turnEnded;
	public boolean savedFlag;
	public boolean savedActive;
	public Vector<String> hypnotizedIds = new Vector<String>();
	public int phase;
	public int gameMode;
	public int connectionMode;
	public int apothecaryMode;
	public int recording;
	public int palmedCoinTeam;
	public boolean underdogMvps;
	public boolean bloodLust;
	public boolean useHandicapFile;
	public boolean allowNegativeWinnings;
	public boolean useProxy;
	public String fields = "";
	public String versionText = "1.0";
	public String firstTeamFile = "";
	public String secondTeamFile = "";
	public String leagueUsername = "";
	public String leaguePassword = "";
	public String proxyHost = "";
	public String proxyPort = "";
	public String proxyUser = "";
	public String proxyPassword = "";

	public Game(Team homeTeam, Team awayTeam) {
		super("Java GarriVik");
		this.homeTeam = homeTeam;
		this.awayTeam = awayTeam;
		// teamInfo needs both teams, so it is the one display part built in the constructor rather
		// than at its field.
		teamInfo = new TeamInfo(homeTeam, awayTeam);
		messages.setEditable(false);
		JPanel side = new JPanel(new BorderLayout());
		side.add(teamInfo, BorderLayout.NORTH);
		side.add(diceDisplay, BorderLayout.CENTER);
		side.add(apothecary, BorderLayout.SOUTH);
		getContentPane().add(pitch, BorderLayout.CENTER);
		getContentPane().add(side, BorderLayout.EAST);
		getContentPane().add(new JScrollPane(messages), BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
	}

	/**
	 * Opens the match window for two team rosters: java -jar garrivik.jar HOME.html AWAY.html
	 */
	public static void main(String[] args) throws Exception {
		// Exit code 2 marks wrong usage; nothing is loaded unless exactly two files are given.
		if (args.length != 2) {
			System.err.println("Usage: java -jar garrivik.jar HOME.html AWAY.html");
			System.exit(2);
		}
		final Game game = load(args[0], args[1]);
		GameActions.updateTitle(game);
		// Refreshes the title once a second on the Swing event thread; the call just before means
		// the first title does not wait for the first tick.
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GameActions.updateTitle(game);
			}
		}).start();
		game.setVisible(true);
	}

	/**
	 * Reads the two rosters and builds the match between them.
	 */
	public static Game load(String homeFile, String awayFile) throws Exception {
		// Both rosters are read before the frame is built, so an unreadable file throws out of
		// load with no window created.
		Game game = new Game(readTeam(homeFile), readTeam(awayFile));
		HashMap positions = GameActions.loadPositions(game);
		HashMap icons = GameActions.loadIcons(game);
		HashMap portraits = GameActions.loadPortraits(game);
		// Home ids keep their roster numbers and away ids get 100 added, which Pitch.teamOf and
		// the dugout layout rely on (above 100 means side 2).
		game.addPlayers(game.homeTeam, 0, positions, icons, portraits);
		game.addPlayers(game.awayTeam, 100, positions, icons, portraits);
		GameActions.clearIconCounts();
		GameActions.clearPictureCounts();
		game.firstTeamFile = homeFile;
		game.secondTeamFile = awayFile;
		// Deleting the previous log here means every later Log.write of this match starts a fresh
		// file.
		Log.clear();
		GameActions.loadOptions(game.pitch, game);
		GameActions.startGameTimer();
		GameActions.resetTurnTimer();
		return game;
	}

	private static Team readTeam(String file) throws Exception {
		TeamHtmlReader reader = new TeamHtmlReader();
		// The reader is closed even when parsing throws; the exception still reaches load.
		Reader in = new FileReader(file);
		try {
			reader.parse(in);
		} finally {
			in.close();
		}
		return reader.getTeam();
	}

	/**
	 * Replaces the team's roster with the built players in roster order, skipping any for which
	 * buildPlayer returns null; the roster entry's id is raised by offset in place, so running
	 * this twice on one team would shift ids again.
	 */
	private void addPlayers(Team team, int offset, HashMap positions, HashMap icons, HashMap portraits) {
		Vector<Player> built = new Vector<Player>();
		for (int i = 0; i < team.players.size(); i++) {
			Player original = team.players.elementAt(i);
			original.id += offset;
			Player player = GameActions.buildPlayer(team.race.toUpperCase(), original, positions, icons, portraits, false, false);
			if (player != null) {
				player.index = original.index;
				built.addElement(player);
				// Keyed by the decimal id string, the same form player(id) looks up.
				players.put(Integer.toString(player.id), player);
				pitch.addPlayer(player.id);
			}
		}
		team.players = built;
	}

	private Team team(int side) {
		return side == 2 ? awayTeam : homeTeam;
	}

	private Player player(int id) {
		return players.get(Integer.toString(id));
	}

	/**
	 * Appends the text to the message area, and to the match log when record is set.
	 */
	public void addMessage(String text, boolean record) {
		// Moving the caret to the end keeps the newest line scrolled into view.
		messages.append(text + "\n");
		messages.setCaretPosition(messages.getDocument().getLength());
		if (record) {
			Log.write(text);
		}
	}

	public void log(String text, boolean record) {
		addMessage(text, record);
	}

	public void report(String text, boolean record) {
		addMessage(text, record);
	}

	public void addLog(String text, boolean record) {
		addMessage(text, record);
	}

	public void showMessage(String title, String text) {
		JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * A Yes/No question: 0 yes, 1 no, -1 closed.
	 */
	public int askChoice(String title, String question) {
		return JOptionPane.showConfirmDialog(this, question, title, JOptionPane.YES_NO_OPTION);
	}

	public int askQuestion(String title, String question) {
		return askChoice(title, question);
	}

	public int askOption(String title, String question) {
		return askChoice(title, question);
	}

	/**
	 * Returns 0 for first, 1 for second, or -1 when the dialog is closed.
	 */
	public int askChoice(String title, String question, String first, String second) {
		String[] options = {first, second};
		return JOptionPane.showOptionDialog(this, question, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	public int getReRolls(int side) {
		return team(side).rerolls;
	}

	public int getRerolls(int side) {
		return getReRolls(side);
	}

	public int teamRerolls(int side) {
		return getReRolls(side);
	}

	/**
	 * A team re-roll is for the side whose turn it is.
	 */
	public boolean canUseReRoll(int side) {
		// Depends only on turn.side; getReRolls gives the count.
		return turn.side == side;
	}

	public boolean canReroll(int side) {
		return canUseReRoll(side);
	}

	public boolean hasReroll(int side) {
		return canUseReRoll(side);
	}

	/**
	 * Takes one re-roll from the side's team, marks the turn's re-roll as used (endTurn clears
	 * it), updates the team display and logs the message.
	 */
	public void useReRoll(int side) {
		Team team = team(side);
		team.rerolls--;
		turn.reRollUsed = true;
		teamInfo.updateRerolls(side, team.rerolls);
		addMessage(team.name + " use a TEAM RE-ROLL.", true);
	}

	public void useReroll(int side) {
		useReRoll(side);
	}

	/**
	 * With armour, 2d6 + modifier must beat the player's armour, or 1 is returned. Then 2d6 +
	 * modifier: up to 7 stunned (2), 8-9 knocked out (3), 10 and more a casualty: d6 1-3 badly
	 * hurt (8), 4-5 seriously injured (9), 6 dead (10).
	 */
	public int rollInjury(int id, int modifier, boolean armour) {
		// Example: armour dice 4 and 5 with modifier 1 give 10 against AV 8, so the armour breaks;
		// injury dice 3 and 4 with modifier 1 give 8, knocked out (3).
		Player p = player(id);
		if (armour) {
			int a1 = dice.roll();
			int a2 = dice.roll();
			addMessage("Armour roll for " + p.name + ": " + a1 + " + " + a2 + " + " + modifier + " against AV " + p.armour, true);
			// A tie holds: 2d6 + modifier must be strictly greater than AV to break.
			if (a1 + a2 + modifier <= p.armour) {
				addMessage("The armour holds.", true);
				return 1;
			}
		}
		// With armour false the injury is rolled straight away.
		int i1 = dice.roll();
		int i2 = dice.roll();
		int total = i1 + i2 + modifier;
		addMessage("Injury roll for " + p.name + ": " + i1 + " + " + i2 + " + " + modifier + " = " + total, true);
		if (total <= 7) {
			return 2;
		}
		if (total <= 9) {
			return 3;
		}
		return rollCasualty(p);
	}

	/**
	 * Shared by rollInjury and the apothecary re-roll in applyInjury, so both log the same
	 * casualty line.
	 */
	private int rollCasualty(Player p) {
		int c = dice.roll();
		int result = c <= 3 ? 8 : (c <= 5 ? 9 : 10);
		addMessage("Casualty roll for " + p.name + ": " + c + " - " + GameActions.casualtyCode(result), true);
		return result;
	}

	public int rollInjury(int id, boolean armour) {
		return rollInjury(id, 0, armour);
	}

	public int rollArmorAndInjury(int id, int modifier, boolean armour) {
		return rollInjury(id, modifier, armour);
	}

	/**
	 * Applies an injury result: 1 leaves him down, 2 stunned, 3 knocked out to the dugout, 8/9/10
	 * a casualty. A treated casualty spends his team's apothecary and is rolled once more, the
	 * milder result standing.
	 */
	public void applyInjury(int id, int result, Player player, boolean treated) {
		// The team is found from the id through Pitch.teamOf, not from the player object.
		Team team = team(pitch.teamOf(id));
		// Results 1-3 are never re-rolled; a treated 10 whose re-roll is d6 2 becomes 8, while a
		// treated 8 stays 8 whatever the re-roll, since min keeps the lower code.
		if (treated && result >= 8) {
			team.apothecariesUsed++;
			int again = rollCasualty(player);
			result = Math.min(result, again);
		}
		// Pitch states set here: 1 down, 6 stunned, 3 knocked out, 2 out of play for a casualty;
		// knocked-out and casualty players also go to the dugout.
		switch (result) {
		case 1:
			pitch.setState(id, 1);
			break;
		case 2:
			pitch.setState(id, 6);
			addMessage(player.name + " is stunned.", true);
			break;
		case 3:
			pitch.setState(id, 3);
			setPlayerDown(player, false);
			addMessage(player.name + " is knocked out.", true);
			break;
		// Any code other than 1, 2, 3, 8 or 9 reaches the killed branch below.
		default:
			player.status = result;
			pitch.setState(id, 2);
			setPlayerDown(player, false);
			if (result == 8) {
				team.bhCasualties++;
			} else if (result == 9) {
				team.siCasualties++;
				// The d6 picks the effect: 1-2 niggling, 3 MA, 4 AV, 5 AG, 6 ST; a 4 reads index
				// 3, "(-1 AV)".
				int r = dice.roll();
				String[] effects = {"Niggling Injury", "Niggling Injury", "(-1 MA)", "(-1 AV)", "(-1 AG)", "(-1 ST)"};
				player.seriousInjury = "Serious Injury " + effects[r - 1];
			} else {
				team.killedCasualties++;
				player.markedDead = true;
			}
			// For badly hurt and dead, seriousInjury is whatever text the player already holds.
			addMessage(player.name + ": " + GameActions.casualtyCode(result) + ". " + player.seriousInjury, true);
		}
	}

	public void applyInjury(int id, int result, Player player) {
		applyInjury(id, result, player, false);
	}

	public void applyInjuryResult(int id, int result, Player player, boolean treated) {
		applyInjury(id, result, player, treated);
	}

	public void applyCasualty(int id, int result, Player player, boolean treated) {
		applyInjury(id, result, player, treated);
	}

	public void applyTreatedCasualty(int id, int result, Player player, boolean treated, boolean record) {
		applyInjury(id, result, player, true);
	}

	public void applyApothecaryInjury(int id, int result, Player player, boolean treated, boolean record) {
		applyInjury(id, result, player, true);
	}

	public int useApothecary(Player player, int result) {
		return askChoice("Apothecary", "Use the apothecary on " + player.name + " (" + GameActions.casualtyCode(result) + ")?");
	}

	public void setPlayerStatus(int id, int state) {
		pitch.setState(id, state);
	}

	public void setSquareState(int id, int state) {
		setPlayerStatus(id, state);
	}

	/**
	 * Takes the player off his square to the dugout.
	 */
	public void setPlayerDown(Player player, boolean late) {
		// The player's square is removed, so Pitch draws him in his dugout and he drops the ball
		// if he held it.
		pitch.toDugout(player.id);
		player.onPitch = false;
	}

	/**
	 * Takes the player out of the match.
	 */
	public void removePlayer(Player player) {
		// After leaving his square he gets state 2, the same as a casualty, so his number is drawn
		// grey in the dugout.
		setPlayerDown(player, false);
		pitch.setState(player.id, 2);
		addMessage(player.name + " is removed from the match.", true);
	}

	public void handleSpecialPlayerHit(Player player) {
		removePlayer(player);
	}

	public void movePlayer(int id, Point square) {
		pitch.place(id, square);
		// onPitch follows the target square, so a move onto a dugout square marks him off the
		// pitch.
		player(id).onPitch = pitch.isOnPitch(square);
	}

	public void releaseBall(int id) {
		pitch.releaseBall(id);
	}

	/**
	 * A turnover when turnEnded is set: the turn passes to the other side.
	 */
	public void endTurn() {
		// Without turnEnded set this only refreshes the display; clearTurn sets it first to force
		// the switch.
		if (turnEnded) {
			addMessage("Turnover!", true);
			// 3 - side swaps 1 and 2.
			turn.side = 3 - turn.side;
			turn.activePlayer = -1;
			turn.reRollUsed = false;
			// Per-turn flags start clean for the new side; activePlayer -1 means no player chosen.
			proUsed = false;
			turnEnded = false;
			GameActions.resetTurnTimer();
		}
		refresh();
	}

	public void handleActivePlayerDown() {
		endTurn();
	}

	public void clearTurn() {
		turnEnded = true;
		endTurn();
	}

	public void setPhase(int mode) {
		phase = mode;
	}

	public void setActionMode(int mode) {
		setPhase(mode);
	}

	public void refresh() {
		teamInfo.updateRerolls(1, homeTeam.rerolls);
		teamInfo.updateRerolls(2, awayTeam.rerolls);
		pitch.refresh();
	}

	public void updateDisplay() {
		refresh();
	}

	public void updateStatus() {
		refresh();
	}

	public void resetSelection() {
		turn.activePlayer = -1;
		pitch.reset();
	}

	/**
	 * waiting is the inverse of on, and the pitch is locked while waiting.
	 */
	public void setControlsEnabled(boolean on) {
		waiting = !on;
		pitch.setLocked(!on);
	}

	public void setWaiting(boolean on) {
		setControlsEnabled(on);
	}

	/**
	 * A hypnotized player who cannot act gets state 4, otherwise 0; any non-zero state makes him
	 * drop the ball.
	 */
	public void setHypnotized(int id, boolean canAct) {
		pitch.setState(id, canAct ? 0 : 4);
	}

	public void setSpectatorColor(Color colour) {
		messages.setForeground(colour);
	}
}

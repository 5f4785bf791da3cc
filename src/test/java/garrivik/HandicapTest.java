/*
 * Tests GameActions' handicap code on a fresh match of the two test rosters: the rating gap,
 * handicaps rolled from scripted dice, team and player events, items given to preset or picked
 * players, and random player draws. Each test starts from Fixtures.newGame and forces dice through
 * Fixtures.script. Where a dialog opens, the test starts a Fixtures.answer thread before the call
 * and joins it afterwards. Results are checked on the teams, the players, the pitch, the message
 * area and the match log file.
 */
package garrivik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HandicapTest {
	/**
	 * Set again before each test, so no test sees another test's changes to teams or players.
	 */
	Game game;
	Team home;
	Team away;

	@BeforeEach
	void match() throws Exception {
		game = Fixtures.newGame();
		home = game.homeTeam;
		away = game.awayTeam;
	}

	Player player(int id) {
		return Fixtures.player(game, id);
	}

	/**
	 * Reads the whole match log as one string; the tests look for single lines in it with
	 * contains.
	 */
	static String log() throws Exception {
		return new String(Files.readAllBytes(new File(Log.FILE).toPath()));
	}

	Vector<Player> players(int... ids) {
		Vector<Player> v = new Vector<Player>();
		for (int id : ids) {
			v.add(player(id));
		}
		return v;
	}

	/**
	 * Wraps applyEventEffect with side 1, home first and away second; the tests pass null for
	 * preset and -1 for value when they give neither.
	 */
	boolean event(String name, Vector<Player> preset, int value, boolean display) {
		return GameActions.applyEventEffect(game, name, 1, home, away, preset, value, display);
	}

	/**
	 * Gaps of 60, 25, 10 and 101 give levels 3, 1, 0 and 5. Order is 2 while home rates higher,
	 * and 1 when away rates higher or the two are equal.
	 */
	@Test
	void ratingGapAndOrder() {
		home.rating = 150;
		away.rating = 90;
		assertEquals(3, GameActions.getRatingGapLevel(home, away));
		assertEquals(2, GameActions.getRatingOrder(home, away));
		away.rating = 125;
		assertEquals(1, GameActions.getRatingGapLevel(home, away));
		away.rating = 140;
		assertEquals(0, GameActions.getRatingGapLevel(home, away));
		away.rating = 251;
		assertEquals(5, GameActions.getRatingGapLevel(home, away));
		assertEquals(1, GameActions.getRatingOrder(home, away));
		away.rating = 150;
		assertEquals(1, GameActions.getRatingOrder(home, away));
	}

	@Test
	void handicapsAreRolledWithoutReRollsOrDuplicates() throws Exception {
		// Eight scripted dice yield handicaps 1 and 4. The log shows result 12 drawn twice, with
		// the repeat rerolled, and result 21 accepted.
		Fixtures.script(game, 1, 1, 1, 2, 1, 2, 2, 1);
		assertArrayEquals(new int[] {1, 4}, GameActions.rollHandicaps(game, 2));
		assertTrue(log().contains("Duplicate handicap result 12:EXTRA TRAINING. Rerolling result."));
		assertTrue(log().contains("Handicap result 21:BAD PRESS."));
		// The name lookup ignores case, since virus finds VIRUS at 26; index 30 is one past the
		// last entry of handicapNames and gives null.
		assertEquals(26, GameActions.indexOfName("virus"));
		assertEquals("VIRUS", GameActions.nameAt(26));
		assertNull(GameActions.nameAt(30));
	}

	@Test
	void theHandicapFileReplacesTheTable() throws Exception {
		File ini = new File("./handicap.ini");
		FileWriter out = new FileWriter(ini);
		out.write("11=MASCOT\n12=virus\n13=\n");
		out.close();
		try {
			game.useHandicapFile = true;
			// Dice 1,1 read as result 11, which the file names MASCOT; that is not in
			// handicapNames, so it is rerolled. Then 1,2 gives 12, named virus, which is index 26.
			Fixtures.script(game, 1, 1, 1, 2);
			assertArrayEquals(new int[] {26}, GameActions.rollHandicaps(game, 1));
			assertTrue(log().contains("Unknown handicap result 11:MASCOT. Rerolling result."));
			// a blank result is no handicap, and it can be drawn with another
			Fixtures.script(game, 1, 3, 1, 2);
			// Dice 1,3 give the blank result 13, which yields 0; then 12 yields 26.
			assertArrayEquals(new int[] {0, 26}, GameActions.rollHandicaps(game, 2));
		} finally {
			// Deleted in finally, so a failed assertion does not leave the file behind for later
			// tests.
			ini.delete();
		}
	}

	@Test
	void eventsAreAppliedAndTheRestTriedAsItems() throws Exception {
		int[] nums = {1, 13, 8};
		Thread user = Fixtures.answer("Select");
		// Numbers used as events are marked -1: here 1 and 8, the latter GREASED SHOES given
		// through the dialog to the first away player. 13, PALMED COIN, stays in the array, yet
		// palmedCoinTeam is still set to 1.
		assertTrue(GameActions.applyEvents(game, nums, 1, home, away));
		user.join();
		assertArrayEquals(new int[] {-1, 13, -1}, nums);
		assertEquals(4, home.rerolls);
		assertEquals(1, game.palmedCoinTeam);
		assertEquals(1, away.players.elementAt(0).agility);
		assertTrue(away.players.elementAt(0).skills.contains("greased shoes"));
		assertFalse(game.pitch.isLocked());

		game.recording = 1;
		nums = new int[] {13, 8, 12};
		// With recording 1 and side 0, the call returns false and logs the numbers left, 13 and 8,
		// after AQ:. Only 12 is consumed.
		assertFalse(GameActions.applyEvents(game, nums, 0, home, away));
		assertTrue(log().contains("AQ:13,8"));
		assertArrayEquals(new int[] {13, 8, -1}, nums);
	}

	@Test
	void teamEvents() throws Exception {
		// the roster's 2 re-rolls lose half, rounded up
		assertTrue(event("DOOM & GLOOM", null, -1, false));
		assertEquals(1, away.rerolls);
		assertTrue(away.doomAndGloom);
		// The away re-roll label in TeamInfo shows the new count.
		assertEquals("Re-rolls: 1", game.teamInfo.rerolls[1].getText());
		away.rerolls = 0;
		// With no re-rolls left, BAD HABITS keeps the count at 0.
		assertTrue(event("BAD HABITS", null, -1, true));
		assertEquals(0, away.rerolls);
		away.fanFactor = 5;
		assertTrue(event("BAD PRESS", null, -1, true));
		// BAD PRESS takes the fan factor from 5 to 3.
		assertEquals(3, away.fanFactor);
		assertTrue(event("TEAM ANTHEM", null, -1, true));
		assertEquals(8, home.fanFactor);
		assertTrue(event("sponsorship deal", null, -1, true) && home.sponsorship);
		assertTrue(event("SMELLING SALTS", null, -1, true) && home.smellingSalts);
		assertTrue(event("NEWS FEATURE", null, -1, true) && home.newsFeature);
		assertTrue(event("BRIBE THE REF", null, -1, true) && home.bribeRef);
		assertTrue(event("BRIBE THE REF 2", null, -1, true) && home.bribeRef2);
		assertTrue(event("BIASED REFEREE", null, -1, true) && home.biasedReferee);
		assertTrue(event("APPEARANCE FEE", null, -1, true));
		// PALMED COIN and an unknown name both return false.
		assertFalse(event("PALMED COIN", null, -1, true));
		assertFalse(event("MASCOT", null, -1, true));
		// Effect 5, BAD HABITS, is logged. Effect 16, DOOM & GLOOM, applied above with display
		// false, is not.
		assertTrue(log().contains("EFFECT 5: -1 -1"));
		assertFalse(log().contains("EFFECT 16"));

		// Only one die is scripted: the displayed call rolls 4 and logs it, and the undisplayed
		// call adds its given value 2 without a roll, so the count goes from 1 to 7.
		Fixtures.script(game, 4);
		assertTrue(event("THAT BABE'S GOT TALENT!", null, 2, true));
		assertTrue(event("THAT BABE'S GOT TALENT!", null, 2, false));
		assertEquals(1 + 4 + 2, home.cheerleaders);
		assertTrue(log().contains("EFFECT 27: -1 4"));
	}

	@Test
	void mickeyFinnHitsTheFirstStaffMemberInOrder() throws Exception {
		// the away roster has a wizard
		away.hasAlchemist = true;
		// With display false nothing changes. Each displayed call hits the first staff member
		// present, in the order wizard, alchemist, rune smith, apothecary, then assistant coaches
		// and cheerleaders together.
		event("MICKEY FINN", null, -1, false);
		assertFalse(away.wizardFined);
		assertTrue(away.hasAlchemist);
		event("MICKEY FINN", null, -1, true);
		assertTrue(away.wizardFined);
		// A fined wizard stays present, so the test clears hasWizard itself to reach the
		// alchemist.
		away.hasWizard = false;
		event("MICKEY FINN", null, -1, true);
		assertFalse(away.hasAlchemist);
		away.hasRuneSmith = true;
		event("MICKEY FINN", null, -1, true);
		assertTrue(away.runeSmithFined);
		away.hasRuneSmith = false;
		away.apothecaries = 1;
		event("MICKEY FINN", null, -1, true);
		assertEquals(1, away.apothecaryFines);
		away.apothecaries = 0;
		event("MICKEY FINN", null, -1, true);
		assertEquals(0, away.assistantCoaches);
		assertEquals(0, away.cheerleaders);
		// With no staff left, the call only writes its message.
		event("MICKEY FINN", null, -1, true);
		assertTrue(game.messages.getText().endsWith("Reikland Reavers pull a MICKEY FINN.\n"));
	}

	@Test
	void playerEventsOnPresetOrRandomPlayers() throws Exception {
		game.movePlayer(103, new java.awt.Point(20, 5));
		player(103).skills.add("chainsaw");
		// UNDER SCRUTINY falls on 103, the player on the pitch with a chainsaw, and not on 104; he
		// goes to pitch state 2 and off the pitch.
		assertTrue(event("UNDER SCRUTINY", null, -1, true));
		assertTrue(player(103).underScrutiny && away.scrutinised);
		assertEquals(2, game.pitch.state(103));
		assertFalse(player(103).onPitch);
		assertFalse(player(104).underScrutiny);

		// running late: the roll is logged, the preset players are set down
		Fixtures.script(game, 3);
		assertTrue(event("RUNNING LATE", players(104, 105), -1, true));
		assertEquals(1, game.pitch.state(104));
		assertTrue(player(105).history.contains("Running Late"));

		// Morley's revenge: d3 players drawn at random, the state-2 player 103 drawn again
		Fixtures.script(game, 2, 3, 6, 7, 2, 5);
		assertTrue(event("MORLEY'S REVENGE", null, -1, true));
		assertTrue(player(106).morleysRevenge && player(107).morleysRevenge);
		// The two affected players end in different pitch states, 1 and 0, and the log names them
		// by roster number, 6 and 7.
		assertEquals(1, game.pitch.state(106));
		assertEquals(0, game.pitch.state(107));
		assertTrue(log().contains("EFFECT 10: 6,7 -1"));

		assertTrue(event("IT WASN'T ME", players(108), -1, true));
		assertTrue(player(108).benched);
		assertTrue(log().contains("BENCHED 108: true"));
		// A player with virus set is benched by VIRUS.
		player(109).virus = 1;
		assertTrue(event("VIRUS", null, -1, true));
		assertTrue(player(109).benched);
		assertTrue(event("DUH, WHERE AM I", players(110), -1, true));
		assertTrue(player(110).skills.contains("bone head"));
		// The cells hold player ids: 110 for bone head, 4 for IRON MAN, and 111 and 112 for the
		// two greatest cells.
		assertEquals(110, away.boneHeadCell);
		assertTrue(event("IRON MAN", players(4), -1, true));
		assertEquals(4, home.ironManCell);
		assertTrue(log().contains("EFFECT 28: 104 -1"));
		assertTrue(event("I AM THE GREATEST!", players(111, 112), -1, true));
		assertArrayEquals(new int[] {111, 112}, away.greatestCells);
		assertTrue(log().contains("EFFECT 2: 11,12 -1"));
		// With display false, EXTRA TRAINING leaves home with 4 re-rolls, the same count as after
		// applyEvents in the earlier test.
		assertTrue(event("EXTRA TRAINING", null, -1, false));
		assertEquals(4, home.rerolls);
	}

	@Test
	void itemsGoToThePresetOrThePickedPlayer() throws Exception {
		Thread user = Fixtures.answer("+1 AG");
		// The answer +1 AG sets drugChoice 1 and raises player 1's agility to 4.
		assertTrue(GameActions.applyItemEffect(game, "ILLEGAL DRUGS", 1, home, away, players(1), -1, true));
		user.join();
		assertEquals(4, player(1).agility);
		assertEquals(1, home.drugChoice);
		// Given value 0 and no display, the drug raises strength to 4 without a dialog, so no
		// answer thread runs.
		assertTrue(GameActions.applyItemEffect(game, "ILLEGAL DRUGS", 1, home, away, players(2), 0, false));
		assertEquals(4, player(2).strength);
		assertTrue(GameActions.applyItemEffect(game, "STILETTO", 1, home, away, players(3), -1, true));
		assertTrue(player(3).skills.contains("razor sharp claws"));
		assertTrue(GameActions.applyItemEffect(game, "KNUCKLEDUSTERS", 1, home, away, players(4), -1, true));
		assertTrue(player(4).skills.contains("mighty blow"));
		assertEquals(4, home.knucklesCell);
		// ASSASIN takes an away player as preset. VIRUS is not an item, so applyItemEffect returns
		// false.
		assertTrue(GameActions.applyItemEffect(game, "ASSASIN", 1, home, away, players(101), -1, true));
		assertFalse(GameActions.applyItemEffect(game, "VIRUS", 1, home, away, null, -1, true));

		// picked in the dialog: the first eligible player; a lock held outside stays
		player(1).benched = true;
		game.pitch.setLocked(true);
		user = Fixtures.answer("Select");
		assertTrue(GameActions.applyItemEffect(game, "BUZZING!", 1, home, away, null, -1, true));
		user.join();
		// Player 1 is benched, so 2 is the first eligible player and gets jump up and the buzzing
		// cell.
		assertTrue(player(2).skills.contains("jump up"));
		assertEquals(2, home.buzzingCell);
		assertTrue(game.pitch.isLocked());

		// nobody picked in the dialog, or nobody to pick: the item goes to no one
		user = Fixtures.answer("Cancel");
		assertTrue(GameActions.applyItemEffect(game, "GREASED SHOES", 1, home, away, null, -1, true));
		user.join();
		assertEquals(0, away.greasedShoesCell);
		// With every away player benched, GREASED SHOES finds no one and only writes a message,
		// yet still returns true.
		for (Player p : away.players) {
			p.benched = true;
		}
		assertTrue(GameActions.applyItemEffect(game, "GREASED SHOES", 1, home, away, null, -1, true));
		assertTrue(game.messages.getText().contains("No players eligible to get GREASED SHOES."));
		for (Player p : home.players) {
			p.benched = true;
		}
		// STILETTO reports no eligible player only once the home players are benched as well.
		assertTrue(GameActions.applyItemEffect(game, "STILETTO", 1, home, away, null, -1, true));
		assertTrue(game.messages.getText().contains("No players eligible to get STILETTO."));
	}

	@Test
	void randomPlayersAreDistinctAndAvailable() throws Exception {
		player(102).benched = true;
		game.setPlayerStatus(103, 2);
		// 13 is nobody, 102 is benched, 103 out of play, 101 twice
		Fixtures.script(game, 13, 2, 3, 1, 1, 4);
		// Draws 13, 2 and 3 are refused, 1 gives 101, the second 1 is a repeat, and 4 gives 104,
		// so the result keeps draw order.
		assertEquals(players(101, 104), GameActions.pickRandomPlayers(game, 2, away, 2));
		Team small = new Team();
		small.players.add(player(1));
		Fixtures.script(game, 5);
		// The one-player team gets one player although three are asked for, using the single
		// scripted die, 5, which returns home player 5.
		assertEquals(players(5), GameActions.pickRandomPlayers(game, 1, small, 3));
		// more asked for than can be drawn: the two who can
		for (Player p : away.players) {
			p.benched = p.id != 101 && p.id != 104;
		}
		Fixtures.script(game, 4, 1);
		// Only 101 and 104 are left; draws 4 then 1 return them in that order, and no third die is
		// rolled.
		assertEquals(players(104, 101), GameActions.pickRandomPlayers(game, 2, away, 3));
		// an event that needs more players than can be drawn goes to no one
		player(104).benched = true;
		Fixtures.script(game, 1);
		// Only 101 is left, so the event, which needs two players, sets no cell after its one
		// draw.
		assertTrue(event("I AM THE GREATEST!", null, -1, true));
		assertEquals(0, away.greatestCells[0]);
		player(101).benched = true;
		// With every away player benched, IT WASN'T ME logs that no one is eligible and still
		// returns true.
		assertTrue(event("IT WASN'T ME", null, -1, true));
		assertTrue(log().contains("No players eligible to get IT WASN'T ME."));
	}
}

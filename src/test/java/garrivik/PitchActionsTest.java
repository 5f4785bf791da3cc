/*
 * Tests the on-pitch actions of GameActions against a new game that Fixtures builds before each
 * test: pushes, scatter and ball-and-chain moves, skill rolls, spells, bombs, runes and board
 * queries. A test places players with Game.movePlayer and fixes the dice with Fixtures.script.
 * Where the code under test asks the user something, the test first starts an answering thread
 * with Fixtures.answer and joins it after the call. Results are read back from the pitch, the
 * players, the message area and the file at Log.FILE.
 */
package garrivik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PitchActionsTest {
	/**
	 * Rebuilt by match() before every test, so pitch, team and player changes made in one test
	 * never reach the next.
	 */
	Game game;

	@BeforeEach
	void match() throws Exception {
		game = Fixtures.newGame();
	}

	/**
	 * Setup helper that turns x and y into a Point and hands it to Game.movePlayer, so the game
	 * places the player itself.
	 */
	void place(int id, int x, int y) {
		game.movePlayer(id, new Point(x, y));
	}

	Player player(int id) {
		return Fixtures.player(game, id);
	}

	/**
	 * Holds every message written so far, and tests check it with contains, so a message from an
	 * earlier call in the same test also matches.
	 */
	String messages() {
		return game.messages.getText();
	}

	/**
	 * Reads the whole log file in the platform default charset; tests only check that an expected
	 * entry appears somewhere in it.
	 */
	static String log() throws Exception {
		return new String(Files.readAllBytes(new File(Log.FILE).toPath()));
	}

	/**
	 * Pairs consecutive arguments into points, so points(26, 0, 26, 1) gives (26, 0) and (26, 1);
	 * it needs an even number of arguments, or the read of xy[i + 1] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static Vector<Point> points(int... xy) {
		Vector<Point> v = new Vector<Point>();
		for (int i = 0; i < xy.length; i += 2) {
			v.add(new Point(xy[i], xy[i + 1]));
		}
		return v;
	}

	@Test
	void aPushMovesThePlayerToAFreeSquareAwayFromThePusher() {
		place(1, 10, 5);
		place(101, 9, 5);
		// 8 would be the pusher's square, 4 is free
		Fixtures.script(game, 8, 4);
		// The pusher stands at (9, 5), west of the target at (10, 5), so the square straight away
		// from it is (11, 5); a plain push returns 0.
		assertEquals(0, GameActions.pushPlayer(game, 1, points(9, 5)));
		assertEquals(new Point(11, 5), game.pitch.positionOf(1));
		assertTrue(messages().contains("Karl Hammer pushed to (11, 5)"));
	}

	@Test
	void aChainedPushCarriesTheBallIntoTheEndZone() {
		place(1, 27, 0);
		place(101, 26, 0);
		place(102, 26, 1);
		place(2, 27, 1);
		game.pitch.setBallPosition(new Point(27, 0));
		// no free square: the occupied (27,1) is chosen, and its player goes on to (27,2)
		Fixtures.script(game, 6, 6);
		// This push returns 1: player 1 takes (27, 1), player 2 moves on to (27, 2), and the ball
		// moves with player 1 to (27, 1).
		assertEquals(1, GameActions.pushPlayer(game, 1, points(26, 0)));
		assertEquals(new Point(27, 1), game.pitch.positionOf(1));
		assertEquals(new Point(27, 2), game.pitch.positionOf(2));
		assertEquals(new Point(27, 1), game.pitch.getBallPosition());
	}

	@Test
	void aPushIntoTheCrowdInjuresAndThrowsTheBallIn() {
		place(1, 27, 0);
		game.pitch.setBallPosition(new Point(27, 0));
		// every pitch square around is blocked: 4 is off the pitch; injury 3 + 3 stuns him
		Fixtures.script(game, 4, 3, 3);
		// The three listed squares are the pitch neighbours of (27, 0) that the call is told are
		// blocked, so the push has to leave the pitch.
		GameActions.pushPlayer(game, 1, points(26, 0, 26, 1, 27, 1));
		assertTrue(messages().contains("Karl Hammer was pushed into the crowd and beaten up!"));
		assertFalse(game.pitch.isOnPitch(game.pitch.positionOf(1)));
		assertEquals(6, game.pitch.state(1));
		assertEquals(new Point(27, 0), game.pitch.getBallPosition());
		assertEquals(-1, game.pitch.ballCarrier());
	}

	@Test
	void aPlayerWithNowhereToGoIsCrushed() {
		place(1, 10, 5);
		Fixtures.script(game, 1, 2);
		// All eight squares around (10, 5) are given as blocked, so no square is left to push
		// into.
		GameActions.pushPlayer(game, 1, points(9, 4, 9, 5, 9, 6, 10, 4, 10, 6, 11, 4, 11, 5, 11, 6));
		assertTrue(messages().contains("Karl Hammer was crushed in the scuffle!"));
		assertEquals(6, game.pitch.state(1));
		// findSafeSquare marks the case of no square left with (-2, -2) when given the same eight
		// blocked neighbours.
		assertEquals(new Point(-2, -2), GameActions.findSafeSquare(game, new Point(10, 5), points(9, 4, 9, 5, 9, 6, 10, 4, 10, 6, 11, 4, 11, 5, 11, 6)));
	}

	@Test
	void scatterOffsetAndBallAndChain() {
		Fixtures.script(game, 5, 2, 6, 3);
		Point p = new Point(3, 3);
		// scatter takes the first scripted roll, 5, and moves (3, 3) to (4, 4); the next assertion
		// shows that the Point passed in is changed too, not only returned.
		assertEquals(new Point(4, 4), GameActions.scatter(game, p));
		assertEquals(new Point(4, 4), p);
		assertTrue(messages().contains("Scatter roll: 5"));
		// scatterTo takes the direction as an argument and draws no roll; both direction 2 and
		// direction 9 come out at (4, 3) from here.
		assertEquals(new Point(4, 3), GameActions.scatterTo(game, p, 2));
		assertEquals(new Point(4, 3), GameActions.scatterTo(game, p, 9));
		// offsetPoint steps a number of squares in a direction: direction 5 over 2 squares adds
		// (2, 2), and direction 0 leaves the point where it is.
		assertEquals(new Point(5, 5), GameActions.offsetPoint(new Point(3, 3), 5, 2));
		assertEquals(new Point(3, 3), GameActions.offsetPoint(new Point(3, 3), 0, 2));
		// Each ball-and-chain move draws from the remaining scripted rolls, so the same start (5,
		// 5) and target (6, 5) give (6, 4) on the first call and (6, 5) on the third.
		assertEquals(new Point(6, 4), GameActions.rollBallAndChainMove(game, new Point(5, 5), new Point(6, 5)));
		assertEquals(new Point(6, 4), GameActions.rollBallAndChainMove(game, new Point(5, 5), new Point(5, 4)));
		assertEquals(new Point(6, 5), GameActions.rollBallAndChainMove(game, new Point(5, 5), new Point(6, 5)));
	}

	@Test
	void alwaysHungryEatsOrLetsGo() throws Exception {
		Player troll = player(111);
		Fixtures.script(game, 2);
		// A first roll of 2 is enough, and the result is 0.
		assertEquals(0, GameActions.rollAlwaysHungry(game, troll));
		Fixtures.script(game, 1, 3);
		// Two rolls are drawn after a 1: the pair 1 then 3 gives -1, and the pair 1 then 1 gives
		// -2.
		assertEquals(-1, GameActions.rollAlwaysHungry(game, troll));
		Fixtures.script(game, 1, 1);
		assertEquals(-2, GameActions.rollAlwaysHungry(game, troll));
		assertEquals(0, GameActions.rollAlwaysHungry(game, player(1)));

		// With the pro skill the user is asked about pro, and answering No to both questions keeps
		// the 1, 1 outcome at -2.
		troll.skills.add("pro");
		Thread user = Fixtures.answer("No", "No");
		Fixtures.script(game, 1, 1);
		assertEquals(-2, GameActions.rollAlwaysHungry(game, troll));
		user.join();
		// Answering Yes uses pro: the rolls 1, 5, 3 end in 0, set proUsed, and show the pro roll 5
		// in dice slot 4.
		user = Fixtures.answer("Yes");
		Fixtures.script(game, 1, 5, 3);
		assertEquals(0, GameActions.rollAlwaysHungry(game, troll));
		user.join();
		assertTrue(game.proUsed);
		assertEquals("5", game.diceDisplay.slots[4].getText());
	}

	@Test
	void aTeamReRollIsOfferedOnlyWhenItMayBeUsed() throws Exception {
		Player p = player(7);
		Thread user = Fixtures.answer("Yes");
		Fixtures.script(game, 2, 5);
		// The roll of 2 fails, the Yes answer spends a team re-roll, and the re-rolled 5 passes;
		// the team count falls to 2, the turn's reRollUsed is set, and the team label shows the
		// new count.
		assertTrue(GameActions.throwBomb(game, p, true));
		user.join();
		assertEquals(2, game.homeTeam.rerolls);
		assertTrue(game.turn.reRollUsed);
		assertEquals("Re-rolls: 2", game.teamInfo.rerolls[0].getText());

		// the re-roll of this turn is used
		Fixtures.script(game, 3);
		assertFalse(GameActions.throwBomb(game, p, true));
		// Cleared so that each of the following failures comes from its own condition and not from
		// the re-roll already spent this turn.
		game.turn.reRollUsed = false;
		// a fuse goes out only on a 1; no re-roll with passBall off
		Fixtures.script(game, 2);
		assertTrue(GameActions.lightFuse(game, p));
		Fixtures.script(game, 1);
		assertFalse(GameActions.rollBomb(game, p, false, false));
		// not this side's turn
		game.turn.side = 2;
		Fixtures.script(game, 1);
		assertFalse(GameActions.lightFuse(game, p));
		game.turn.side = 1;
		// a big guy gets no team re-roll, nor a team without re-rolls
		p.skills.add("big guy");
		Fixtures.script(game, 1);
		assertFalse(GameActions.lightFuse(game, p));
		p.skills.remove("big guy");
		game.homeTeam.rerolls = 0;
		Fixtures.script(game, 1);
		assertFalse(GameActions.lightFuse(game, p));
	}

	@Test
	void theChainsawStartsOnTheAgilityTarget() {
		Player p = player(7);
		// With no team re-rolls, the single scripted roll alone decides the outcome.
		game.homeTeam.rerolls = 0;
		game.waiting = true;
		Fixtures.script(game, 4);
		assertTrue(GameActions.startChainsaw(game, p));
		assertTrue(p.chainsawOn);
		assertTrue(p.skills.contains("no hands"));
		assertFalse(game.waiting);
		// Set beforehand so the failed start below can be seen to clear it.
		game.specialAction = true;
		p.chainsawOn = false;
		// A 3 falls short of the target here, so startChainsaw returns false.
		Fixtures.script(game, 3);
		assertFalse(GameActions.startChainsaw(game, p));
		assertFalse(game.specialAction);
	}

	@Test
	void collapseWithProAndBloodLustWithTheTeamReRollDeclined() throws Exception {
		Player hans = player(3);
		Thread user = Fixtures.answer("Yes");
		// The first roll is 1, pro is taken with Yes and its roll of 4 works (shown in dice slot
		// 4), and the final 3 makes rollCollapse return false.
		Fixtures.script(game, 1, 4, 3);
		assertFalse(GameActions.rollCollapse(game, hans));
		user.join();
		assertTrue(messages().contains("PRO Roll(4) - PRO works!"));
		assertEquals("4", game.diceDisplay.slots[4].getText());
		// PRO is spent: the team re-roll is declined
		user = Fixtures.answer("No");
		// A single 1 with the team re-roll declined makes rollCollapse return true.
		Fixtures.script(game, 1);
		assertTrue(GameActions.rollCollapse(game, hans));
		user.join();

		// No roll is scripted and game.bloodLust is still off, and the call returns false.
		assertFalse(GameActions.rollBloodLust(game, 1));
		game.bloodLust = true;
		game.turn.activePlayer = 1;
		player(1).skills.add("off for a bite");
		Fixtures.script(game, 2);
		assertFalse(GameActions.rollBloodLust(game, 1));
		// After a 1, the answer No declines the team re-roll and OK confirms the outcome, so the
		// result is true and the team keeps its 3 re-rolls.
		user = Fixtures.answer("No", "OK");
		Fixtures.script(game, 1);
		assertTrue(GameActions.rollBloodLust(game, 1));
		user.join();
		assertEquals(3, game.homeTeam.rerolls);
		// Once the turn's blood lust roll is marked done, the call returns false.
		game.turn.bloodLustDone = true;
		assertFalse(GameActions.rollBloodLust(game, 1));
	}

	@Test
	void hypnoticGazeSecretWeaponAndShadowing() throws Exception {
		Player p = player(1);
		// A 3 hypnotises player 2 without a question; ids are kept in hypnotizedIds as strings.
		Fixtures.script(game, 3);
		GameActions.hypnoticGaze(game, p, 2);
		assertTrue(game.hypnotizedIds.contains("2"));
		// For player 1 the 1 is re-rolled after Yes and the 4 succeeds, which costs one team
		// re-roll and leaves 2.
		Thread user = Fixtures.answer("Yes");
		Fixtures.script(game, 1, 4);
		GameActions.hypnoticGaze(game, p, 1);
		user.join();
		assertTrue(game.hypnotizedIds.contains("1"));
		assertEquals(2, game.homeTeam.rerolls);

		Fixtures.script(game, 3, 4, 4, 4);
		assertTrue(GameActions.rollSecretWeapon(game, 2, p));
		assertFalse(GameActions.rollSecretWeapon(game, 3, p));
		// Shadowing also depends on the last two arguments: with 4 and 2 it returns true, with 3
		// and 2 false.
		assertTrue(GameActions.resolveShadowing(game, player(2), player(4), 4, 2));
		assertFalse(GameActions.resolveShadowing(game, player(2), player(4), 3, 2));
	}

	@Test
	void aFireballHitsWhoFailsToDodge() throws Exception {
		place(101, 10, 5);
		place(102, 11, 5);
		Fixtures.script(game, 4, 2, 5, 5, 6, 6, 2);
		GameActions.castFireball(game, 1, new Point(10, 5));
		assertTrue(messages().contains("Ugluk manages to dodge the blast."));
		// Player 101 at the target square ends with status 8, off the pitch, and counted as one
		// away casualty.
		assertEquals(8, player(101).status);
		assertFalse(game.pitch.isOnPitch(game.pitch.positionOf(101)));
		assertEquals(1, game.awayTeam.bhCasualties);
		// Casting marks the home wizard as used and writes it to the log.
		assertTrue(game.homeTeam.wizardUsed);
		assertTrue(log().contains("WIZARD USED: 1"));
	}

	@Test
	void fireballCasualtiesAreOfferedTheApothecary() throws Exception {
		place(1, 10, 5);
		place(2, 10, 6);
		Fixtures.script(game, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 4, 1, 3);
		Thread user = Fixtures.answer("Use Apothecary");
		// Cast by side 2 at (10, 5), the fireball reaches home players 1 and 2 at (10, 5) and (10,
		// 6); the single Use Apothecary answer is spent on player 1.
		GameActions.castFireball(game, 2, new Point(10, 5));
		user.join();
		// Karl's death is treated and rolled again, Otto's serious injury stands
		assertEquals(8, player(1).status);
		assertFalse(player(1).markedDead);
		assertEquals(9, player(2).status);
		assertEquals("Serious Injury (-1 MA)", player(2).seriousInjury);
		assertEquals(1, game.homeTeam.apothecariesUsed);
		assertTrue(game.awayTeam.wizardUsed);
	}

	@Test
	void aLightningBoltOnTheOwnBallCarrierIsATurnover() throws Exception {
		place(101, 5, 2);
		game.pitch.setBallPosition(new Point(5, 2));
		Fixtures.script(game, 1, 1, 1, 1, 1, 2, 2, 1, 1);
		GameActions.lightningBolt(game, 1, new Point(5, 0));
		assertTrue(messages().contains("Grishnak is hit by the lightning bolt."));
		assertEquals(1, game.pitch.state(101));
		// The home wizard hit an away carrier, and the turn stays with side 1.
		assertEquals(1, game.turn.side);

		place(102, 5, 14);
		game.pitch.setBallPosition(new Point(5, 14));
		Fixtures.script(game, 4, 4, 4, 4, 4, 3, 3, 1, 1);
		// The bolt from side 2 hits its own carrier at (5, 14), and the call ends with a Turnover
		// message.
		GameActions.lightningBolt(game, 2, new Point(5, 14));
		assertTrue(messages().contains("Turnover!"));
		assertEquals(2, game.turn.side);
		assertTrue(game.awayTeam.wizardUsed);
	}

	@Test
	void aLightningBoltRemovesADeathRollerAndAsksForTheApothecary() throws Exception {
		place(101, 5, 2);
		// With positionId set to 59, player 101 ends with pitch state 2 and off the pitch, not
		// with the state 1 of the previous test.
		player(101).positionId = 59;
		Fixtures.script(game, 1, 1, 1, 1, 1, 2, 2);
		GameActions.lightningBolt(game, 1, new Point(5, 0));
		assertEquals(2, game.pitch.state(101));
		assertFalse(game.pitch.isOnPitch(game.pitch.positionOf(101)));

		place(1, 5, 2);
		Thread user = Fixtures.answer("Yes");
		Fixtures.script(game, 1, 1, 1, 1, 1, 4, 4, 6, 6, 6, 6, 6, 1);
		GameActions.lightningBolt(game, 1, new Point(5, 0));
		user.join();
		assertEquals(8, player(1).status);
		assertEquals(1, game.homeTeam.apothecariesUsed);

		// With apothecaryMode 1 and two apothecaries, this casualty is logged as -98 SI and the
		// game is left waiting.
		game.apothecaryMode = 1;
		game.homeTeam.apothecaries = 2;
		place(2, 5, 2);
		Fixtures.script(game, 1, 1, 1, 1, 1, 4, 4, 6, 6, 6, 6, 4);
		GameActions.lightningBolt(game, 2, new Point(5, 0));
		assertTrue(log().contains("CASUALTIES 9: -98 SI"));
		assertTrue(game.waiting);
	}

	@Test
	void aBombHitsTheCentreAndNeighboursOnFourOrMore() throws Exception {
		// No rolls are scripted for a throw at (1, 5), and the explosion is reported in the crowd.
		Fixtures.script(game);
		GameActions.throwBomb(game, 1, new Point(1, 5));
		assertTrue(messages().contains("The bomb explodes in the crowd."));

		place(101, 10, 5);
		place(102, 11, 5);
		place(1, 9, 5);
		// The centre player 101 goes down, player 1 at (9, 5) ends in state 3, and player 102 at
		// (11, 5) stays at state 0.
		Fixtures.script(game, 4, 3, 3, 3, 4, 4);
		GameActions.throwBomb(game, 1, new Point(10, 5));
		assertTrue(messages().contains("Ugluk manages to dodge the blast."));
		assertEquals(6, game.pitch.state(101));
		assertEquals(3, game.pitch.state(1));
		assertEquals(0, game.pitch.state(102));
		// an own player was hit: the turn is over
		assertEquals(2, game.turn.side);
	}

	@Test
	void bombCasualtiesOfBothSidesAreOfferedTheirApothecary() throws Exception {
		game.awayTeam.apothecaries = 1;
		place(101, 10, 5);
		place(1, 9, 5);
		Fixtures.script(game, 4, 6, 6, 6, 6, 6, 2, 2);
		// Answers are taken in the order asked: the home side declines for player 1, and the away
		// side uses its apothecary on 101.
		Thread user = Fixtures.answer("No Apothecary", "Use Apothecary");
		GameActions.explodeBomb(game, 1, new Point(10, 5), false);
		user.join();
		assertEquals(8, player(1).status);
		assertEquals(0, game.homeTeam.apothecariesUsed);
		// the dead 101 is treated and rolled again
		assertEquals(8, player(101).status);
		assertFalse(player(101).markedDead);
		assertEquals(1, game.awayTeam.apothecariesUsed);
	}

	@Test
	void runesAreRolledGivenAndTakenBack() throws Exception {
		Team team = game.homeTeam;
		// A roll of 1 gives no rune, so runeType stays at -1.
		Fixtures.script(game, 1);
		GameActions.runeSmith(game, team, team.players);
		assertEquals(-1, team.runeType);

		Player first = team.players.elementAt(0);
		// A roll of 3 gives the might rune, and the Select answer gives it to the first roster
		// player, whose strength becomes 4.
		Thread user = Fixtures.answer("Select");
		Fixtures.script(game, 3);
		GameActions.runeSmith(game, team, team.players);
		user.join();
		assertEquals(4, first.strength);
		assertTrue(first.skills.contains("might rune"));
		assertEquals(3, team.runeType);
		assertEquals(first.id, team.runeHolderId);
		assertTrue(messages().contains("Might Rune given to player Karl Hammer."));
		// The pitch is unlocked again once the rune has been handed out.
		assertFalse(game.pitch.isLocked());

		Player p = player(2);
		// Rune 5 raises armour from 8 to 9, adds stand firm and is logged; removeRune takes both
		// back and clears runeHolderId to -1.
		GameActions.giveRune(game, 5, p, team);
		assertEquals(9, p.armour);
		assertTrue(p.skills.contains("stand firm"));
		assertTrue(log().contains("RUNE 5: 2 true"));
		GameActions.removeRune(game, 5, p, team);
		assertEquals(8, p.armour);
		assertFalse(p.skills.contains("stand firm") || p.skills.contains("stone rune"));
		assertEquals(-1, team.runeHolderId);
	}

	@Test
	void boardQueries() {
		place(1, 5, 5);
		place(2, 6, 5);
		place(7, 5, 6);
		place(101, 6, 6);
		// Player 2 is set to status 1, which leaves the count of active side-1 players at 2.
		game.setPlayerStatus(2, 1);
		assertEquals(2, GameActions.countActivePlayers(1, game.pitch));
		assertTrue(GameActions.hasLeader(1, game));
		assertFalse(GameActions.hasLeader(2, game));

		// A ball at x 10 counts as side 1's own half, and an off-pitch ball at (-1, -1) counts as
		// side 2's.
		game.pitch.setBallPosition(new Point(10, 5));
		assertTrue(GameActions.isOnOwnHalf(game, 1));
		assertFalse(GameActions.isOnOwnHalf(game, 2));
		game.pitch.setBallPosition(new Point(-1, -1));
		assertTrue(GameActions.isOnOwnHalf(game, 2));

		player(2).skills.add("right stuff");
		player(7).skills.add("right stuff");
		// Players 2 and 7 both stand next to player 1 with right stuff, yet only player 7 is
		// returned.
		Vector v = GameActions.findRightStuffNeighbours(game, new Ruleset(), 1);
		assertEquals(1, v.size());
		assertEquals(player(7), v.elementAt(0));
		// Once 7 is off for a bite, only player 2 is left; for away player 101 the call returns
		// null, not an empty vector.
		player(7).skills.add("off for a bite");
		v = GameActions.findNeighboursNotBiting(game, 1);
		assertEquals(1, v.size());
		assertEquals(player(2), v.elementAt(0));
		assertNull(GameActions.findNeighboursNotBiting(game, 101));

		// The side argument limits the search, and "snaga" finds player 103 on side 2, while
		// "Snaga" on side 1 gives null.
		assertEquals(player(103), GameActions.findPlayerByName(game.players, 2, "snaga"));
		assertNull(GameActions.findPlayerByName(game.players, 1, "Snaga"));
	}
}

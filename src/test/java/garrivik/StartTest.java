/*
 * Checks that an HTML roster page is read into a Team with its players, and that starting a game
 * builds both teams into one match. The first test parses the home fixture with TeamHtmlReader and
 * checks the team fields and the player rows by index. It then parses an edited copy of the same
 * page. The second test takes a started game from Fixtures and checks the shared players map, the
 * id range of each side, the derived player data and the window title.
 */
package garrivik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void aRosterPageGivesTheWholeTeam() throws Exception {
		TeamHtmlReader reader = new TeamHtmlReader();
		// The page must be parsed before getTeam is called.
		reader.parse(new FileReader(Fixtures.resource("home.html")));
		Team team = reader.getTeam();
		assertEquals("Reikland Reavers", team.name);
		assertEquals("Human", team.race);
		assertEquals("Human", team.raceName);
		assertEquals(152, team.rating);
		assertEquals(1250000, team.treasury);
		assertEquals(3, team.rerolls);
		assertEquals(7, team.fanFactor);
		assertEquals(2, team.assistantCoaches);
		assertEquals(1, team.cheerleaders);
		assertEquals(1, team.apothecaries);
		assertEquals("No", team.wizard);
		assertEquals("Hanna Richter", team.coach);
		assertEquals("reavers.gif", team.imageUrl);

		// 16 rows, of which four are empty: row 11 is skipped but still counts
		assertEquals(12, team.players.size());
		// getPlayer looks players up by zero-based row position, so Karl, with id 1, is at index
		// 0, and an empty row gives null.
		Player karl = team.getPlayer(0);
		assertEquals(1, karl.id);
		assertEquals("Karl Hammer", karl.name);
		assertEquals("Veteran Blitzer", karl.position);
		assertEquals(7, karl.movement);
		assertEquals(3, karl.agility);
		assertEquals(8, karl.armour);
		assertEquals("Block, +ST", karl.skillText);
		assertEquals("90K", karl.costText);
		assertEquals(21, karl.experience);
		assertEquals(2, karl.completions);
		assertEquals("karl.jpg", karl.imageUrl);
		assertEquals("m, n", team.getPlayer(1).injuryText);
		assertNull(team.getPlayer(11));
		assertEquals("Stefan Kurz", team.getPlayer(12).name);
		assertEquals("stefan.jpg", team.getPlayer(12).imageUrl);
		assertEquals("grom.jpg", team.getPlayer(10).imageUrl);
		// A player with no picture gets an empty string, not null.
		assertEquals("", team.getPlayer(1).imageUrl);

		// the pictures' caption may stand in a heading of its own
		String page = new String(Files.readAllBytes(new File(Fixtures.resource("home.html")).toPath()));
		reader = new TeamHtmlReader();
		reader.parse(new StringReader(page.replace("<P>Team Pictures<TABLE>", "<H2>Team Pictures</H2><TABLE>")));
		assertEquals("karl.jpg", reader.getTeam().getPlayer(0).imageUrl);
		assertEquals("reavers.gif", reader.getTeam().imageUrl);
	}

	@Test
	void theStartBuildsBothTeamsIntoTheMatch() throws Exception {
		Game game = Fixtures.newGame();
		assertEquals("Reikland Reavers", game.homeTeam.name);
		assertEquals("Orcland Raiders", game.awayTeam.name);
		assertEquals(12, game.homeTeam.players.size());
		assertEquals(12, game.awayTeam.players.size());
		// 24 is 12 plus 12. Home ids lie in 1–16 and away ids in 101–116, so keys made from each
		// id's decimal text can't collide.
		assertEquals(24, game.players.size());
		for (Player p : game.homeTeam.players) {
			assertEquals(p, game.players.get(Integer.toString(p.id)));
			assertTrue(p.id >= 1 && p.id <= 16);
		}
		for (Player p : game.awayTeam.players) {
			assertEquals(p, game.players.get(Integer.toString(p.id)));
			assertTrue(p.id >= 101 && p.id <= 116);
		}
		Player karl = Fixtures.player(game, 1);
		// Compared with the raw roster read in the test above, the started game holds the position
		// "Blitzer", the type name with the race in front, skills in lower case and the cost in
		// whole units: "90K" becomes 90000.
		assertEquals("Human Blitzer", karl.typeName);
		assertEquals("Blitzer", karl.position);
		assertTrue(karl.skills.contains("block"));
		assertEquals(90000, karl.cost);
		assertEquals("karl.jpg", karl.imageUrl);
		Player troll = Fixtures.player(game, 111);
		assertEquals("Troll", troll.typeName);
		assertTrue(troll.skills.contains("always hungry"));
		assertEquals("Black Orc", Fixtures.player(game, 102).typeName);
		assertEquals(Fixtures.resource("home.html"), game.firstTeamFile);
		assertEquals(Fixtures.resource("away.html"), game.secondTeamFile);
		// every player waits in his dugout, off the pitch
		assertEquals(0, GameActions.countActivePlayers(1, game.pitch));

		GameActions.updateTitle(game);
		// The check stops after "0 m 0", so the remaining turn-time digits may vary. The second
		// argument prints the title when the check fails.
		assertTrue(game.getTitle().startsWith("Java GarriVik 1.0  ---  Game Time [ 0 h 00 m ]  ---  Turn Time [ 0 m 0"), game.getTitle());
		assertTrue(game.getTitle().endsWith("Luck  0 %"), game.getTitle());
	}
}

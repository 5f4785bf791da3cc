package garrivik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OptionsAndReportsTest {
	Game game;

	@BeforeEach
	void match() throws Exception {
		game = Fixtures.newGame();
	}

	@AfterEach
	void removeFiles() {
		for (String name : new String[] {"options.nfo", "positions.ini", "icons.ini", "portraits.ini", "pics/teamlogos/logo.gif"}) {
			new File(name).delete();
		}
	}

	static void write(String file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	@Test
	void optionsAreLoadedIntoThePitchAndTheGame() throws Exception {
		write("options.nfo", "lforecolor=255\nrbackcolor=65280\nlhlcolor=oops\nspectatorcolor=16711680\nproxy=true\nfields=small\n"
				+ "lfont=Serif\nlstyle=2\nrfont=Monospaced\nrstyle=7\n");
		GameActions.loadOptions(game.pitch, game);
		assertEquals(new Color(255), game.pitch.getColor(0));
		assertEquals(new Color(65280), game.pitch.getColor(4));
		assertEquals(Color.yellow, game.pitch.getColor(2));
		assertEquals(Color.red, game.messages.getForeground());
		assertTrue(game.useProxy);
		assertEquals("small", game.fields);
		assertEquals(new Font("Serif", Font.ITALIC, 12), game.pitch.fonts[0]);
		assertEquals(new Font("Monospaced", Font.BOLD, 12), game.pitch.fonts[1]);
	}

	@Test
	void savingKeepsTheKeysItDoesNotSet() throws Exception {
		game.pitch.setColor(3, Color.red);
		GameActions.saveOptions(game.pitch, game);
		assertFalse(new File("options.nfo").exists());

		write("options.nfo", "#Java GarriVik Options\nlfont=Serif\n");
		game.fields = "small";
		GameActions.saveOptions(game.pitch, game);
		Properties props = PropertyStore.load("./options.nfo");
		assertEquals(Integer.toString(Color.red.getRGB()), props.getProperty("rforecolor"));
		assertEquals("small", props.getProperty("fields"));
		assertEquals("false", props.getProperty("proxy"));
		assertEquals("Serif", props.getProperty("lfont"));

		write("options.nfo", "lfont=Serif\n");
		game.useProxy = true;
		GameActions.writeOptions(game.pitch, game, true);
		props = PropertyStore.load("./options.nfo");
		assertEquals("true", props.getProperty("proxy"));
		assertNull(props.getProperty("rforecolor"));
	}

	@Test
	void aTeamStyleSetsColoursFontAndLogo() throws Exception {
		HashMap style = new HashMap();
		style.put("RFORECOLOR", "255");
		style.put("LBACKCOLOR", "65280");
		style.put("RFONT", "Serif");
		style.put("RSTYLE", "9");
		style.put("LOGO", "logo.gif");
		HashMap styles = new HashMap();
		styles.put("Orcland Raiders", style);
		new File("pics/teamlogos").mkdirs();
		write("pics/teamlogos/logo.gif", "");
		GameActions.applyTeamStyle(game.pitch, game, 2, "Orcland Raiders", styles);
		assertEquals(new Color(255), game.pitch.getColor(3));
		assertEquals(Color.red, game.pitch.getColor(1));
		assertEquals(new Font("Serif", Font.BOLD, 12), game.pitch.fonts[1]);
		assertEquals(0.25f, game.pitch.logoDarkness[1]);

		style.put("LOGODARKNESS", "1.5");
		GameActions.applyTeamStyle(game.pitch, game, 2, "Orcland Raiders", styles);
		assertEquals(1f, game.pitch.logoDarkness[1]);
		style.put("LOGODARKNESS", "-0.2");
		GameActions.applyTeamStyle(game.pitch, game, 1, "Orcland Raiders", styles);
		assertEquals(0f, game.pitch.logoDarkness[0]);
		assertEquals(new Color(65280), game.pitch.getColor(1));
		GameActions.applyTeamStyle(game.pitch, game, 1, "Nobody", styles);
	}

	@Test
	void theWeatherChoosesTheField() {
		GameActions.setWeatherBackground(3, "Reikland Reavers", game.pitch);
		assertEquals("field_rain.jpg", game.pitch.fieldPicture);
		GameActions.chooseWeatherBackground(2, "Reikland Reavers", game.pitch, true);
		assertEquals("field_good.jpg", game.pitch.fieldPicture);
		game.pitch.smallField = true;
		GameActions.setWeatherBackground(4, "Reikland Reavers", game.pitch);
		assertEquals("field_smallblizzard.jpg", game.pitch.fieldPicture);
		GameActions.setWeatherBackground(0, "Reikland Reavers", game.pitch);
		assertEquals("field_smallheat.jpg", game.pitch.fieldPicture);
	}

	@Test
	void timersAndTitle() throws Exception {
		Field f = GameActions.class.getDeclaredField("gameStartMillis");
		f.setAccessible(true);
		f.set(null, 0L);
		GameActions.restoreGameTimer((2 * 60 + 5) * 60000L);
		GameActions.startGameTimer();
		GameActions.restoreGameTimer(0);
		assertTrue(GameActions.getGameElapsedMillis() >= (2 * 60 + 5) * 60000L);
		GameActions.updateGameTimeText();
		assertEquals("2 h 05 m", GameActions.getGameTimeText());

		GameActions.resetTurnTimer();
		GameActions.setPingMillis(42);
		game.gameMode = 3;
		GameActions.updateTitle(game);
		assertTrue(game.getTitle().startsWith("Java GarriVik 1.0  ---  Game Time [ 2 h 05 m ]  ---  Turn Time [ 0 m 0"), game.getTitle());
		assertTrue(game.getTitle().contains(" ]   ---   Ping 42 ms - 0 % "), game.getTitle());
		assertFalse(game.getTitle().contains("Luck"));
		game.gameMode = 0;
		GameActions.updateTitle(game);
		assertFalse(game.getTitle().contains("Ping"));
		assertTrue(game.getTitle().endsWith("   ---   Luck  0 %"));
		assertEquals(0, game.pitch.turnState);

		// the turn-time limit, here 0 minutes, is reached once
		GameActions.setTurnTimeLimit(0);
		GameActions.updateTitle(game);
		assertEquals(17, game.pitch.turnState);
		assertTrue(game.messages.getText().contains("Turn time limit reached."));
		game.pitch.setTurnState(0);
		GameActions.updateTitle(game);
		assertEquals(0, game.pitch.turnState);
		GameActions.setTurnLimitEnabled(false);
		GameActions.resetTurnTimer();
		GameActions.updateTitle(game);
		assertEquals(0, game.pitch.turnState);
		GameActions.setTurnLimitEnabled(true);
		GameActions.setTurnTimeLimit(4);
	}

	@Test
	void reportFragmentsAreFilledFromTheTemplates() {
		Player snaga = Fixtures.player(game, 103);
		snaga.completions = 2;
		snaga.touchdowns = 1;
		snaga.casualties = 1;
		snaga.mvps = 1;
		snaga.fouls = -1;
		String all = "_#_|_NAME_|_POS_|_CP_|_TD_|_IN_|_CS_|_VP_|_SP_|_RUSH_|_PASS_|_BLOCKS_|_FOULS_";
		assertEquals("3|Snaga|Orc Thrower|2|1|&nbsp|1|1|12|&nbsp|&nbsp|&nbsp|-1", GameActions.fillTemplate(all, snaga));
		assertEquals("<td>7</td>7", GameActions.replaceMarker("<td>_#_</td>_#_", "_#_", "7"));
		assertEquals("<tr>3</tr>", GameActions.renderTeam("<tr>_#_</tr>", 2, game.players));
		assertEquals("", GameActions.renderTeam("<tr>_#_</tr>", 1, game.players));
		assertEquals("<tr>3</tr>", GameActions.renderTeamPlain("<tr>_#_</tr>", 2, game.players));
		snaga.skills.add("star");
		assertEquals("0", GameActions.fillTemplate("_SP_", snaga));

		Fixtures.player(game, 2).seriousInjury = "Serious Injury (-1 MA)";
		Fixtures.player(game, 3).status = 10;
		assertEquals("<FONT FACE=\"Arial\" COLOR=\"#ff0000\"><B><P ALIGN=\"CENTER\">Serious Injuries:</P>"
				+ "<P ALIGN=\"CENTER\">(#2) Otto Brand [Serious Injury (-1 MA)]</P><P ALIGN=\"CENTER\">Hans Wolf [DEAD]</P></B></FONT>",
				GameActions.renderInjuries("", 1, game.players));
		assertTrue(GameActions.renderInjuries("", 2, game.players).startsWith("<FONT FACE=\"Arial\" COLOR=\"#0000ff\">"));
	}

	@Test
	void dataFilesAreReadIntoSections() throws Exception {
		assertNull(GameActions.loadPositions(game));
		assertNull(GameActions.loadIcons(game));
		write("positions.ini", "ignored=1\n[HUMAN]\nblitzer=Blitzer\nBLITZER=Other\nma=6=x\n\n[HUMAN]\ncatcher=Catcher\n");
		HashMap positions = GameActions.loadPositions(game);
		HashMap human = (HashMap) positions.get("HUMAN");
		assertEquals("Blitzer", human.get("BLITZER"));
		assertEquals("6=x", human.get("MA"));
		assertNull(human.get("CATCHER"));
		assertEquals(1, positions.size());
		write("icons.ini", "[HUMAN]\nblitzer=b1.gif\nBlitzer=b2.gif\n");
		assertEquals("b2.gif", ((HashMap) GameActions.loadIcons(game).get("HUMAN")).get("BLITZER2"));
		write("portraits.ini", "[ORC]\ntroll=t.jpg\n");
		assertEquals("t.jpg", ((HashMap) GameActions.loadPortraits(game).get("ORC")).get("TROLL1"));

		new File("portraits.ini").delete();
		new File("portraits.ini").mkdir();
		assertTrue(GameActions.loadPortraits(game).isEmpty());
		assertTrue(game.messages.getText().contains("Error reading \"portraits.ini\" file.  Line: 0"));
	}

	@Test
	void rowCells() {
		String row = "<TD><FONT SIZE=2>Bob</FONT></TD><TD>12</TD><TD>Cost</TD><TD>120 K</TD><TD>&nbsp;</TD>";
		assertEquals("Bob", GameActions.getCellText(row, 0));
		assertEquals(12, GameActions.getCellNumber(row, row.indexOf("<TD>12")));
		assertEquals(0, GameActions.getCellNumber(row, 0));
		assertEquals(120, GameActions.getCellKValue(row, row.indexOf("Cost")));
		// the cell after the one holding the index, without a K
		assertEquals(12, GameActions.getCellKValue(row, 0));
		assertEquals("12", GameActions.getCellTextOrBlank(row, row.indexOf("Bob")));
		assertEquals("", GameActions.getCellTextOrBlank(row, row.indexOf("120")));
	}
}

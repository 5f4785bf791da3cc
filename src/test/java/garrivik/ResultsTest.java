/*
 * Tests the end-of-match code of GameActions: MVP awards, winnings, the result file, the XML
 * report, the results zip, the league upload, proxy pings, tokens and roll labels. Once before all
 * tests, a separate JVM runs stubs/LeagueServer.java on a free local port, and the suite polls
 * until that port accepts connections; the process is destroyed after all tests. Each test gets a
 * new game from Fixtures, scripts its dice, and reads back files under ./results or the log at
 * Log.FILE.
 */
package garrivik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ResultsTest {
	/**
	 * One process shared by every test; it is started in startLeagueServer and destroyed in
	 * stopLeagueServer.
	 */
	static Process league;
	static int leaguePort;
	Game game;
	Team home;
	Team away;

	@BeforeAll
	static void startLeagueServer() throws Exception {
		leaguePort = freePort();
		// Without a basedir property, the base is the directory two levels above the working
		// directory.
		String base = System.getProperty("basedir", new File("../..").getAbsolutePath());
		// Uses the java launcher of the running JVM, which can run the single source file given
		// next.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The server's output and errors both go to league.log in the working directory.
		league = new ProcessBuilder(java, new File(base, "stubs/LeagueServer.java").getPath(), Integer.toString(leaguePort))
				.redirectErrorStream(true).redirectOutput(new File("league.log")).start();
		// Up to 300 tries 100 ms apart, about 30 seconds, before giving up with
		// IllegalStateException.
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", leaguePort).close();
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the league server stand-in did not start");
	}

	@AfterAll
	static void stopLeagueServer() {
		league.destroy();
	}

	/**
	 * Port 0 lets the system choose a free port; the socket is closed again so the league server
	 * can bind that port.
	 */
	static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	@BeforeEach
	void match() throws Exception {
		game = Fixtures.newGame();
		home = game.homeTeam;
		away = game.awayTeam;
	}

	static String log() throws IOException {
		return new String(Files.readAllBytes(new File(Log.FILE).toPath()));
	}

	static List<String> lines(String path) throws IOException {
		return Files.readAllLines(new File(path).toPath());
	}

	@Test
	void mvpsGoToEligiblePlayersWithoutOne() throws Exception {
		// 1 already holds an MVP, there is no 12, and the roster's 2 misses the match ("m");
		// 101 holds one too and 104 misses the match
		Fixtures.player(game, 1).mvps = 1;
		Fixtures.player(game, 101).mvps = 1;
		// Home draws 1, 12 and 2 are rejected before 3 is accepted; away draws 1 and 4, read as
		// players 101 and 104, are rejected before 3 gives player 103.
		Fixtures.script(game, 1, 12, 2, 3, 1, 4, 3);
		GameActions.awardMvps(game, home, away);
		assertEquals(0, Fixtures.player(game, 2).mvps);
		assertEquals(0, Fixtures.player(game, 104).mvps);
		assertEquals(1, Fixtures.player(game, 3).mvps);
		assertEquals(1, Fixtures.player(game, 103).mvps);
		assertEquals(1, Fixtures.player(game, 1).mvps);
		assertTrue(game.messages.getText().contains("Hans Wolf gets an MVP award."));
		assertTrue(log().contains("MVP: 3") && log().contains("MVP: 103"));
	}

	@Test
	void aConcedingSideGetsNoMvpAndTheUnderdogGetsMore() throws Exception {
		home.conceded = true;
		game.underdogMvps = true;
		// away is the underdog by more than a tenth of its rating, and home conceded: 1 + 1 + 1
		Fixtures.ScriptedDice dice = Fixtures.script(game, 3, 5, 6);
		GameActions.awardMvps(game, home, away);
		// Every scripted roll is used up, yet player 105 ends with an MVP and no home player gets
		// one.
		assertTrue(dice.results.isEmpty());
		assertEquals(1, Fixtures.player(game, 105).mvps);
		for (Player p : home.players) {
			assertEquals(0, p.mvps);
		}
	}

	@Test
	void theMvpIsSkippedAfterAThousandTries() throws Exception {
		// Away conceded and every home player misses the next game, so no draw can succeed.
		away.conceded = true;
		for (Player p : home.players) {
			p.missesNextGame = true;
		}
		Fixtures.ScriptedDice dice = Fixtures.script(game);
		// The 2000 rolls of 2 are all used up over the 1000 failed tries before the award is
		// skipped.
		for (int i = 0; i < 2000; i++) {
			dice.add(2);
		}
		GameActions.awardMvps(game, home, away);
		assertTrue(dice.results.isEmpty());
		assertTrue(game.messages.getText().contains("No eligible player for MVP found after 1000 tries.\nSkipping MVP award."));
		assertTrue(log().contains("Skipping MVP award."));
	}

	@Test
	void payWinningsRollsAndReadsThePayoutTable() throws Exception {
		home.fans = 20;
		away.fans = 30;
		home.score = 2;
		away.score = 1;
		home.newsFeature = true;
		away.sponsorship = true;
		away.hasAlchemist = true;
		Fixtures.script(game, 4, 2, 3, 5);
		GameActions.payWinnings(game, home, away, new Coach(home, away));
		// 4 + 2 news, table 1, +1 ahead; 3, table 2, sponsorship 1 + alchemist 5
		assertEquals(8, home.winnings);
		assertEquals(11, away.winnings);
		assertTrue(log().contains("WINNINGS 1: 8") && log().contains("WINNINGS 2: 11"));
	}

	@Test
	void payWinningsMovesTheConcedingSidesShare() throws Exception {
		home.fans = 20;
		away.fans = 30;
		away.conceded = true;
		away.sponsorship = true;
		away.hasAlchemist = true;
		Fixtures.script(game, 4, 3);
		GameActions.payWinnings(game, home, away, new Coach(home, away));
		// The conceding away side's share moves to home, which ends with 10 while away keeps only
		// 1.
		assertEquals(4 + 1 + 3 + 2, home.winnings);
		assertEquals(1, away.winnings);
		assertTrue(game.messages.getText().contains("Goes to other team."));
	}

	@Test
	void awardWinningsRaisesNegativesToZeroUnlessAllowed() throws Exception {
		home.fans = 10;
		away.fans = 10;
		away.rating = 320;
		// Each side gets one roll, home 3 and away 1; away, rated 320, ends below zero, and by
		// default that is raised to 0.
		Fixtures.script(game, 3, 1);
		GameActions.awardWinnings(game, home, away, new Coach(home, away));
		assertEquals(3, home.winnings);
		assertEquals(0, away.winnings);

		game.allowNegativeWinnings = true;
		Fixtures.script(game, 3, 1);
		GameActions.awardWinnings(game, home, away, new Coach(home, away));
		assertEquals(-1, away.winnings);
		assertTrue(log().contains("WINNINGS 2: -1"));
	}

	@Test
	void awardWinningsGivesTheConcedingSidesRollToTheOther() throws Exception {
		home.fans = 30;
		away.fans = 30;
		home.conceded = true;
		home.sponsorship = true;
		away.score = 1;
		Fixtures.script(game, 5, 2);
		GameActions.awardWinnings(game, home, away, new Coach(home, away));
		// gate 2: home RATING_BONUS[2][3] = 1; away RATING_BONUS[2][2] = 1, +1 ahead
		assertEquals(1, home.winnings);
		assertEquals(2 + 1 + 1 + 5 + 1, away.winnings);
	}

	@Test
	void theResultFileListsTheMatchAndItsChecksumOnlyWithACoach() throws Exception {
		home.winnings = 8;
		Fixtures.player(game, 2).seriousInjury = "Serious Injury (-1 AG)";
		Fixtures.player(game, 104).status = 10;
		// The file name joins the first four letters of each team name with "vs", which gives
		// ReikvsOrcl.
		GameActions.writeResultFile(game.pitch, home, away, game.players, game.luck);
		List<String> res = lines("./results/ReikvsOrcl.res");
		assertEquals("--BeginProperty Match", res.get(0));
		assertTrue(res.contains("RTeam1 : tReikland Reavers"));
		// The winnings of 8 are written as 80000.
		assertTrue(res.contains("IWinnings1 : 80000"));
		assertTrue(res.contains("RTeam2 : tOrcland Raiders"));
		assertTrue(res.contains("SInj : m, -ag"));
		assertTrue(res.contains("SInj : d"));
		assertTrue(res.contains("PlayerStats2 : ModelData"));
		// With a coach set, a numeric checksum follows the end marker as the last line.
		assertTrue(res.get(res.size() - 1).matches("[0-9]+"));
		assertEquals("--EndProperty", res.get(res.size() - 2));

		// An empty coach leaves the checksum out, so the end marker becomes the last line.
		home.coach = "";
		GameActions.writeResultFile(game.pitch, home, away, game.players, game.luck);
		res = lines("./results/ReikvsOrcl.res");
		assertEquals("--EndProperty", res.get(res.size() - 1));
	}

	@Test
	void theReportHasPerformancesInjuriesNewPlayersAndAHashOnlyWithATeamId() throws Exception {
		home.bhCasualties = 1;
		home.newPlayerNumber1 = 13;
		Fixtures.player(game, 1).completions = 2;
		Fixtures.player(game, 2).seriousInjury = "Niggling Injury";
		Fixtures.player(game, 104).status = 10;
		GameActions.writeReport(game.pitch, home, away, game.players, game.luck, "1.0", "1.0", false);
		String xml = new String(Files.readAllBytes(new File("./results/ReikvsOrcl.xml").toPath()));
		assertTrue(xml.contains("<result team=\"Reikland Reavers\">"));
		assertTrue(xml.contains("<casualties bh=\"1\" />"));
		// The expected fragments are built with the platform line separator, because the report is
		// compared as written on this system.
		assertTrue(xml.contains("<performance player=\"1\">\n                <completions>2</completions>".replace("\n", System.lineSeparator())));
		assertTrue(xml.contains("<injury type=\"si\">" + System.lineSeparator() + "                <effect>m, n</effect>"));
		assertTrue(xml.contains("<effect>d</effect>"));
		assertTrue(xml.contains("<number>13</number>" + System.lineSeparator() + "                <name>Stefan Kurz</name>"));
		// No hash is written while the home team has no id.
		assertFalse(xml.contains("<hash>"));

		home.id = "42";
		GameActions.writeReport(game.pitch, home, away, game.players, game.luck, "1.0", "1.0", false);
		xml = new String(Files.readAllBytes(new File("./results/ReikvsOrcl.xml").toPath()));
		assertTrue(xml.contains("id=\"42\""));
		assertTrue(xml.matches("(?s).*<hash>[0-9]+</hash>.*"));

		// names are written as XML text
		home.name = "Reikland \"R&R\" Reavers";
		Fixtures.player(game, 13).name = "Stefan <Kurz>";
		GameActions.writeReport(game.pitch, home, away, game.players, game.luck, "1.0", "1.0", false);
		// A DOM parse shows that the quotes, ampersand and angle brackets in the names come back
		// unchanged.
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("./results/ReikvsOrcl.xml"));
		assertEquals(home.name, ((org.w3c.dom.Element) doc.getElementsByTagName("result").item(0)).getAttribute("team"));
		assertEquals("Stefan <Kurz>", doc.getElementsByTagName("name").item(0).getTextContent());
	}

	/**
	 * Returns entry names in the zip's stored order, because the tests compare that order exactly.
	 */
	static List<String> entries(String zip) throws IOException {
		List<String> names = new ArrayList<String>();
		ZipFile z = new ZipFile(zip);
		for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements();) {
			names.add(e.nextElement().getName());
		}
		z.close();
		return names;
	}

	@Test
	void theZipHoldsWhatIsAskedForAndPresent() throws Exception {
		GameActions.writeReport(game.pitch, home, away, game.players, game.luck, "1.0", "1.0", false);
		// The HTML report is deleted first, so the zip can be checked to hold only files that are
		// present.
		new File("./results/ReikvsOrcl.html").delete();
		Log.write("match log");
		// With all three flags on, the zip holds the XML, the match log and the two team pages;
		// with all off, only the XML.
		GameActions.zipResults(game, home.name, away.name, true, true, true);
		assertEquals(java.util.Arrays.asList("ReikvsOrcl.xml", "ReikvsOrcl.log", "home.html", "away.html"),
				entries("./results/ReikvsOrcl.zip"));
		GameActions.zipResults(game, home.name, away.name, false, false, false);
		assertEquals(java.util.Arrays.asList("ReikvsOrcl.xml"), entries("./results/ReikvsOrcl.zip"));

		// an empty match log is packed as it is
		new FileWriter(Log.FILE).close();
		// Limits the call to 30 seconds, so packing an empty log that never returns fails the
		// test.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> GameActions.zipResults(game, home.name, away.name, true, false, false));
		assertEquals(java.util.Arrays.asList("ReikvsOrcl.xml", "ReikvsOrcl.log"), entries("./results/ReikvsOrcl.zip"));
	}

	String leagueUrl() {
		return "http://127.0.0.1:" + leaguePort + "/upload";
	}

	@Test
	void uploadResultsReadsTheLeaguesAnswer() throws Exception {
		GameActions.writeReport(game.pitch, home, away, game.players, game.luck, "1.0", "1.0", false);
		Log.write("match log");
		GameActions.zipResults(game, home.name, away.name, true, false, false);
		game.leagueUsername = "coach1";
		// The league's reply becomes a message naming the user, the zip and its entries, and
		// postresults.tmp is removed afterwards.
		String msg = GameActions.uploadResults(game, leagueUrl(), home.name, away.name);
		assertEquals("Success: coach1 sent ./results/ReikvsOrcl.zip with ReikvsOrcl.xml, ReikvsOrcl.log \nYour game has been uploaded.", msg);
		assertFalse(new File("postresults.tmp").exists());

		// With no league user the upload is refused, and the temporary file is still not left
		// behind.
		game.leagueUsername = "";
		msg = GameActions.uploadResults(game, leagueUrl(), home.name, away.name);
		assertEquals("Error: no league user given \nYou need to manually upload your results.", msg);
		assertFalse(new File("postresults.tmp").exists());
	}

	@Test
	void aMissingZipOrAnUnreachableServerIsReported() throws Exception {
		// No zip exists for these team names; the OK answer acknowledges the question raised, and
		// uploadResults returns null.
		Thread user = Fixtures.answer("OK");
		assertNull(GameActions.uploadResults(game, leagueUrl(), "Nobody", "Else"));
		user.join();

		GameActions.zipResults(game, home.name, away.name, false, false, false);
		user = Fixtures.answer("OK");
		// A port freed just now has no listener, so the connection fails and the result is null as
		// well.
		assertNull(GameActions.uploadResults(game, "http://127.0.0.1:" + freePort() + "/upload", home.name, away.name));
		user.join();
	}

	@Test
	void pingSendsTheProxyCredentials() throws Exception {
		final List<String> auth = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Records the header of every request, or the text "null" when it is missing.
				auth.add(String.valueOf(ex.getRequestHeaders().getFirst("Proxy-Authorization")));
				// The length of 2 matches the two-byte "ok" body.
				ex.sendResponseHeaders(200, 2);
				ex.getResponseBody().write("ok".getBytes());
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
			// The first ping is sent with no proxy settings.
			GameActions.pingUrl(game, url);
			game.proxyUser = "user";
			game.proxyPassword = "secret";
			game.proxyHost = "127.0.0.1";
			// The proxy is this same server, so the request sent through it also reaches the
			// handler.
			game.proxyPort = Integer.toString(server.getAddress().getPort());
			GameActions.pingUrl(game, url);
			// Only the second request carries a Basic credential, and pingUrl leaves proxyHost and
			// proxyPort set as system properties.
			assertEquals(java.util.Arrays.asList("null", "Basic dXNlcjpzZWNyZXQ="), auth);
			assertEquals("127.0.0.1", System.getProperty("proxyHost"));
			assertEquals(game.proxyPort, System.getProperty("proxyPort"));
		} finally {
			// System properties belong to the whole JVM, so they are cleared here to keep the
			// proxy from reaching later tests.
			server.stop(0);
			System.clearProperty("proxySet");
			System.clearProperty("proxyHost");
			System.clearProperty("proxyPort");
		}
	}

	@Test
	void tokensAndRollLabels() throws Exception {
		// A token is 2 to 20 digits.
		assertTrue(GameActions.generateToken().matches("[0-9]{2,20}"));
		Fixtures.ScriptedDice dice = Fixtures.script(game);
		// 96 rolls are queued, the cycle 1 to 6 sixteen times, and buildRollLabels uses them all
		// for its 16 labels.
		for (int i = 0; i < 16; i++) {
			dice.add(1, 2, 3, 4, 5, 6);
		}
		String[] labels = GameActions.buildRollLabels(game);
		assertEquals(16, labels.length);
		assertEquals("SKILL ROLL(1-2), AGEING ROLL(3-4), AGEING RESULT(5-6)", labels[15]);
		assertTrue(dice.results.isEmpty());
	}
}

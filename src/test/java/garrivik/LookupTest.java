/*
 * Tests GameActions' static lookups without a match: player type ids, position names and pictures,
 * roll and block tables, casualty codes, translation and numbered-key lookups in nested maps, and
 * buildPlayer on a single roster row. The table helper builds the nested map those lookups take,
 * one group mapped to its keys and values.
 */
package garrivik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import org.junit.jupiter.api.Test;

class LookupTest {
	@Test
	void playerTypeIdByRaceAndPositionFallsBackToThePositionAlone() {
		assertEquals(1, GameActions.getPlayerTypeId("HUMAN", "BLITZER"));
		// The one-argument form takes race and position as one lower-case text.
		assertEquals(6, GameActions.getPlayerTypeId("orc black orc blocker"));
		// a race without that position, and an unknown race, use the one-argument lookup
		assertEquals(54, GameActions.getPlayerTypeId("HUMAN", "OGRE"));
		assertEquals(55, GameActions.getPlayerTypeId("", "TROLL"));
		// A position found nowhere gives 199, which has an empty name and the unknown-type
		// picture.
		assertEquals(199, GameActions.getPlayerTypeId("HUMAN", "MASCOT"));
	}

	@Test
	void positionNamesAndPictures() {
		assertEquals("Death Roller", GameActions.positionName(59));
		assertEquals("./pics/dwDeathRoller.gif", GameActions.picturePath(59));
		assertEquals("", GameActions.positionName(199));
		assertEquals("./pics/unknownType.gif", GameActions.picturePath(199));
		// Type 4 gives an empty path, not the unknown-type picture.
		assertEquals("", GameActions.picturePath(4));
	}

	@Test
	void rollTargetsBlockResultsAndCasualtyCodes() {
		assertEquals(7, GameActions.mapRollValue(0));
		assertEquals(4, GameActions.mapRollValue(3));
		assertEquals(1, GameActions.mapRollValue(9));
		assertEquals(0, GameActions.mapRollValue(-1));
		assertEquals("PUSHBACK", GameActions.getBlockResultName(4));
		assertEquals("", GameActions.getBlockResultName(7));
		// SI names casualty 9 and rip parses back to 10; 3 has no code, and null parses to -1.
		assertEquals("SI", GameActions.casualtyCode(9));
		assertEquals("", GameActions.casualtyCode(3));
		assertEquals(10, GameActions.parseCasualtyCode("rip"));
		assertEquals(-1, GameActions.parseCasualtyCode(null));
		// Names are cut to four characters; shorter ones stay whole.
		assertEquals("Reik", GameActions.truncateName("Reikland"));
		assertEquals("Orc", GameActions.truncateName("Orc"));
	}

	/**
	 * Turns alternating key and value arguments into {group: {key: value}}, so pairs must have an
	 * even length.
	 */
	private static HashMap table(String group, String... pairs) {
		HashMap inner = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			inner.put(pairs[i], pairs[i + 1]);
		}
		HashMap outer = new HashMap();
		outer.put(group, inner);
		return outer;
	}

	@Test
	void translationsComeFromTheTeamTableThenBigGuysThenTheSplitKey() {
		HashMap hash = table("HUMAN", "BLITZER", "Blitzer");
		hash.putAll(table("BIG GUYS", "OGRE", "Ogre"));
		hash.putAll(table("HIGH ELF", "LINEMAN", "Elf Lineman"));
		// Lookup order: the race's group, then BIG GUYS, then the position split into group and
		// key, here HIGH ELF and LINEMAN. A missing key or a null map gives null.
		assertEquals("Blitzer", GameActions.resolveTranslation("HUMAN", "BLITZER", hash));
		assertEquals("Ogre", GameActions.resolveTranslation("HUMAN", "OGRE", hash));
		assertEquals("Elf Lineman", GameActions.resolveTranslation("HUMAN", "HIGH ELF LINEMAN", hash));
		assertNull(GameActions.resolveTranslation("HUMAN", "CATCHER", hash));
		assertNull(GameActions.resolveTranslation("HUMAN", "BLITZER", null));
	}

	@Test
	void numberedKeysStepAndWrap() {
		HashMap hash = table("HUMAN", "BLITZER1", "b1.gif", "BLITZER2", "b2.gif");
		hash.putAll(table("BIG GUYS", "OGRE1", "o1.gif"));
		HashMap counts = new HashMap();
		// BLITZER1 and BLITZER2 are used in turn and wrap back to 1. Counts keeps the last number,
		// as a string, under the bare position. OGRE, with only OGRE1 under BIG GUYS, repeats it.
		assertEquals("b1.gif", GameActions.resolveNumbered("HUMAN", "BLITZER", hash, counts));
		assertEquals("b2.gif", GameActions.resolveNumbered("HUMAN", "BLITZER", hash, counts));
		assertEquals("b1.gif", GameActions.resolveNumbered("HUMAN", "BLITZER", hash, counts));
		assertEquals("1", counts.get("BLITZER"));
		assertEquals("o1.gif", GameActions.resolveNumbered("HUMAN", "OGRE", hash, counts));
		assertEquals("o1.gif", GameActions.resolveNumbered("HUMAN", "OGRE", hash, counts));
	}

	@Test
	void buildPlayerTurnsARosterRowIntoAMatchPlayer() throws Exception {
		// Resets the icon and picture counters, so both lookups start at BLITZER1.
		Fixtures.newCaches();
		Player row = new Player();
		row.id = 101;
		row.name = "Karl";
		row.position = "Veteran Blitzer";
		row.movement = 7;
		row.armour = 8;
		row.skillText = "Block, +ST";
		row.injuryText = "m, n, -ma";
		row.costText = "90K";
		HashMap positions = table("HUMAN", "BLITZER", "Blitzer (H)");
		HashMap icons = table("HUMAN", "BLITZER1", "hb1.gif");
		HashMap portraits = table("HUMAN", "BLITZER1", "karl.jpg");

		// Veteran Blitzer becomes Blitzer, type 1. The portrait gets the ./pics/ prefix and the
		// icon does not. The injuries m, n and -ma give status 2 with a missed game, one niggle
		// and one movement loss.
		Player p = GameActions.buildPlayer("HUMAN", row, positions, icons, portraits, false, false);
		assertEquals(101, p.id);
		assertEquals("Blitzer", p.position);
		assertEquals(1, p.positionId);
		assertEquals("Human Blitzer", p.typeName);
		assertEquals("Blitzer (H)", p.translatedPosition);
		assertEquals("hb1.gif", p.teamIcon);
		assertEquals("./pics/karl.jpg", p.picture);
		assertTrue(p.skills.contains("block") && p.skills.contains("+st"));
		assertEquals(1, p.strengthGains);
		assertEquals(2, p.status);
		assertTrue(p.missesNextGame);
		assertEquals(1, p.nigglingInjuries);
		assertEquals(1, p.movementLosses);
		assertEquals(90000, p.cost);

		row.name = "&nbsp;";
		// A row named &nbsp; builds no player.
		assertNull(GameActions.buildPlayer("HUMAN", row, positions, icons, portraits, false, false));
	}
}

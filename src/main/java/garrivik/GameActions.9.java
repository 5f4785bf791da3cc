/*
 * Resolves special game actions as static helpers acting on a shared Game: a lightning bolt and a
 * bomb that pick victims by dice and then roll injuries, a hypnotic gaze with optional PRO and
 * team re-rolls, rolling and granting runes, and drawing random handicaps. Each helper reads and
 * changes Game state directly (pitch, dice, teams, log and turn flags). Pitch mode, reset and
 * phase are set before any victim search, and turn handling (endTurn, clearTurn) runs only after
 * every injury has been applied. When the opponent must make an apothecary decision, the turnover
 * flags are stored in game.savedFlag and game.savedActive and control passes to
 * Display.waitForOpponent instead of ending the turn here. applyRune and removeRune add and undo
 * the same skills and stats for each rune number, and a team records one rune holder at a time.
 */
package garrivik;

import java.awt.Point;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Every method is static and takes the Game it acts on, so no instance is ever needed.
 */
public class GameActions
	implements Constants {



	/**
	 * Strikes a strip two columns wide and five rows long. Every player on it becomes a candidate,
	 * and the first candidate whose two summed rolls beat his agility is hit.
	 */
	public static void lightningBolt(Game game, int aside, Point target) {
		game.pitch.setMode(0);
		game.pitch.reset();
		game.setPhase(19);
		int startx = target.x;
		int startx2 = target.x + 1;
		int starty = target.y;
		int dir = 1;
		// The strip runs toward higher rows only from row 0, otherwise toward lower rows. Example:
		// target (5,0) scans rows 0 to 4 in columns 5 and 6, while target (5,14) scans rows 14
		// down to 10.
		if (target.y != 0)
			dir = -1;
		Player p = null;
		Vector potential = new Vector(10);
		Point p1 = new Point();
		Point p2 = new Point();
		int pindex = 0;
		int agility = 0;
		int psave = -1;
		int roll = 0;
		int roll_ = 0;
		int roll__ = 0;
		Player found = null;
		// search lightning bolt path
		for (int loop = 0; loop < 5; loop++) {
			p1.setLocation(startx, starty);
			p2.setLocation(startx2, starty);
			// A roll below 4 lists the column target.x player first, otherwise the column
			// target.x+1 player; the order matters because the hit test below stops at the first
			// candidate hit.
			if (game.dice.roll() < 4) {
				pindex = game.pitch.playerIndexAt(p1);
				if (pindex != -1)
					potential.addElement(game.playersById.get(
							Integer.toString(pindex)));
				pindex = game.pitch.playerIndexAt(p2);
				if (pindex != -1)
					potential.addElement(game.playersById.get(
							Integer.toString(pindex)));
			} else {
				pindex = game.pitch.playerIndexAt(p2);
				if (pindex != -1)
					potential.addElement(game.playersById.get(
							Integer.toString(pindex)));
				pindex = game.pitch.playerIndexAt(p1);
				if (pindex != -1)
					potential.addElement(game.playersById.get(
							Integer.toString(pindex)));
			}
			starty += dir;
		}
		// check if anything hit
		game.log("Lightning Bolt rolls:", true);
		// Candidates are tested in list order; found ends as the single player hit, or null if
		// every candidate dodged or none was found.
		Enumeration enumeration = potential.elements();
		while (enumeration.hasMoreElements()) {
			p = (Player) enumeration.nextElement();
			roll = game.dice.roll();
			roll_ = game.dice.roll();
			game.log("TARGET: " + p.agility + " --- "
					+ "ROLL: " + roll + " + " + roll_
					+ " = " + (roll + roll_),
					true);
			// The sum must strictly exceed agility: with agility 3, rolls 1+2=3 dodge and 2+2=4
			// hit.
			if (roll + roll_ > p.agility) {
				game.log(p.name + " is hit by the lightning bolt.",
						true);
				found = p;
				break;
			} else if (true) {
				game.log(p.name + " manages to dodge the lightning bolt.",
						true);
				found = null;
			}
		}
		// deal with injury
		boolean ballcontact = false;
		boolean teamcontact = false;
		if (found != null) {
			// The victim's team is needed only to count its remaining apothecaries; teamOf 2
			// selects the away team, anything else the home team.
			Team team = game.homeTeam;
			if (game.pitch.teamOf(found.id) == 2)
				team = game.awayTeam;
			// teamcontact is only set when the victim also carries the ball, so a hit on an own
			// player without the ball causes no turnover here.
			if (game.pitch.ballHolder() == found.id) {
				ballcontact = true;
				if (game.pitch.teamOf(found.id)== aside) {
					teamcontact = true;
				}
			}
			// Players in state 59 are removed outright, with no injury roll.
			if (found.state == 59) {
				game.removePlayer(found);
			} else {
				game.setPlayerStatus(found.id, 1);
				roll_ = game.rollInjury(found.id, 0, true);
				// A result above 7 offers an apothecary if the team has one left and the player is
				// not undead; a result of 1 applies nothing, and any other result goes straight to
				// applyInjury.
				if (roll_ > 7
						&& (team.apothecaryMax - team.apothecaryUsed) > 0
						&& !found.skills.contains("undead")) {
					// If the victim belongs to the other side and apothecaryMode is nonzero, the
					// opponent decides. The turnover flags are parked in savedFlag and savedActive
					// and then cleared, so the turn-end check below does not fire now.
					if ((game.pitch.teamOf(found.id) != aside)
							&& (game.apothecaryMode != 0)) {
						// wait for opponent
						game.savedFlag = teamcontact;
						game.savedActive = ballcontact;
						ballcontact = false;
						teamcontact = false;
						game.log("Waiting for opponent to use apothecary.",
						         false);
						game.setWaiting(false);
						Display.waitForOpponent(Integer.toString(found.id - 100),
								casualtyCode(roll_), 9);
					} else {
						// use apothecary
						game.apothecary.setActive(true, found);
						roll__ = game.useApothecary(found, roll_);
						// reset, if still active
						game.apothecary.setActive(false, found);
						game.apothecary.reset();
						if (roll__ == 0) {
							game.log("\nApothecary used on " + found.name + ".",
									true);
							game.applyApothecaryInjury(found.id, roll_, found, true, true);
						} else {
							game.applyInjuryResult(found.id, roll_, found, false);
						}
					}
				} else if (roll_ != 1)
					game.applyInjury(found.id, roll_, found);
			}
		}
		// The acting side's turn is marked done whether or not anyone was hit; Display.markTurn is
		// only called for side 1.
		if (aside == 1) {
			game.homeTeam.turnDone = true;
			Display.markTurn(1);
		} else {
			game.awayTeam.turnDone = true;
		}
		game.refresh();
		// turnover?
		if (ballcontact) {
			game.turnEnded = teamcontact;
			game.endTurn();
		}
	}
	
	
	/**
	 * Rolls once, and any result but 1 succeeds, marking side aside as hypnotized and recording it
	 * in hypnotizedIds. On a 1 the player may be offered a PRO re-roll and then a team re-roll, at
	 * most one of which is actually taken.
	 */
	public static void hypnoticGaze(Game game, Player p, int aside) {
		String msg = "";
		// roll dice
		int roll = game.dice.roll();
		msg = "HYPNOTIC GAZE\nRoll= " + roll + "\n";
		// check for skill success - roll of 1 means failure!!
		if (roll != 1) {
			msg += "HYPNOTIC GAZE SUCCEEDS!";
			game.setHypnotized(aside, false);
			game.hypnotizedIds.add(Integer.toString(aside));
		} else {
			game.log(msg + "HYPNOTIC GAZE FAILS.", true);
			// check if player can re-roll this
			boolean can_reroll = true;
			// The failure was already logged above, so msg starts empty and only gets text again
			// if a re-roll happens.
			msg = "";
			int team = game.pitch.teamOf(p.id);
			// check if PRO
			if (p.skills.contains("pro")
					&& !game.proUsed) {
				// Choice 0 accepts; any other answer leaves the failure standing.
				int choice = game.askOption(
								"Re-roll Result?",
								"HYPNOTIC GAZE has failed!\n\nUse PRO to re-roll the result?");
				switch (choice) {
					case 0: // re-roll
						game.proUsed = true;
						can_reroll = false;
						roll = game.dice.roll();
						// record
						game.proRoller.record(4, roll);
						// determine result
						if (roll < 4) {
							game.log("PRO Roll(" + roll + ") - PRO fails", true);
							break;
						}
						game.log("PRO Roll(" + roll + ") - PRO works!", true);
						// re-roll dice
						roll = game.dice.roll();
						msg = "HYPNOTIC GAZE\nRoll= " + roll + "\n";
						if (roll != 1) {
							msg += "HYPNOTIC GAZE SUCCEEDS!";
							game.setHypnotized(aside, false);
							game.hypnotizedIds.add(Integer.toString(aside));
						} else {
							msg += "HYPNOTIC GAZE FAILS.";
						}
						break;
					default:
						break;
				}
			}
			// check for big guy
			if (p.skills.contains("big guy"))
				can_reroll = false;
			// check if team has re-rolls
			if (game.teamRerolls(team) > 0 && !game.turnInfo.newTurn
					&& can_reroll && game.hasReroll(team)) {
				int choice = game.askOption(
								"Re-roll Result?",
								"HYPNOTIC GAZE has failed!\n\n"
								+ "Use a TEAM RE-ROLL to re-roll the result?");
				switch (choice) {
					case 0:
						game.useReroll(team);
						// re-roll dice
						roll = game.dice.roll();
						msg = "HYPNOTIC GAZE\nRoll= " + roll + "\n";
						if (roll != 1) {
							msg += "HYPNOTIC GAZE SUCCEEDS!";
							game.setHypnotized(aside, false);
							game.hypnotizedIds.add(Integer.toString(aside));
						} else {
							msg += "HYPNOTIC GAZE FAILS.";
						}
						break;
					default:
						break;
				}
			}			
		}
		// log result
		game.log(msg, true);
	}


	/**
	 * Entry point for a thrown bomb; flag false means only hits on the thrower's own players can
	 * clear the turn.
	 */
	public static void throwBomb(Game game, int aside, Point target) {
		explodeBomb(game, aside, target, false);
	}


	/**
	 * Blasts the target square and its eight neighbours. The centre player is hit without a roll
	 * and each neighbour on a roll of 4 or more, while players on terrain 1, 2 or 6 are exempt.
	 * flag seeds teamcontact, so a caller can force clearTurn even when no own player is hit.
	 */
	public static void explodeBomb(Game game, int aside, Point target, boolean flag) {
		game.pitch.setMode(0);
		game.pitch.reset();
		game.setPhase(15);
		
		// find players in and around target zone and make armour rolls
		// check if targeting an out-of-bounds area
		Point p = (Point) target.clone();
		// An off-pitch target returns before any roll, injury or turn handling.
		if (!game.pitch.isInside(target)) {
			game.log("The bomb explodes in the crowd.", true);
			return;
		}
		int pindex = 0;
		int armour = 0;
		int playerstate = -1;
		Vector hitlist = new Vector(9);
		// check players
		// exempt players in special terrain from blast		
		if ((pindex = game.pitch.playerIndexAt(target)) != -1) {
			int t = game.pitch.terrainAt(pindex);
			if ((t != 1) && (t != 2)
					&& (t != 6)) {
				hitlist.addElement(game.playersById.get(Integer.toString(pindex)));
			}
		}
		// search 3x3 with target as centre
		int ax = 0;
		int ay = 0;
		int roll = 0;
		Player affected = null;
		Object oplayer = null;
		game.log("Bomb explosion rolls:", true);
		for (int x = -1; x < 2; x++) {
			for (int y = -1; y < 2; y++) {
				ax = target.x + x;
				ay = target.y + y;
				p.x = ax;
				p.y = ay;
				// exempt players in centre square (checked above)
				if (!p.equals(target) && game.pitch.isInside(p)) {
					int res = game.pitch.playerIndexAt(p);
					if (res > -1) {
						int t = game.pitch.terrainAt(res);
						// exempt players in special terrain from blast		
						if ((t != 1)
								&& (t != 2)
								&& (t != 6)) {
							affected = (Player) game.playersById.get(Integer.toString(res));
							// roll dice for player
							roll = game.dice.roll();
							game.log("ROLL: " + roll, true);
							if (roll >= 4) {
								game.log(affected.name
										+ " is hit by the blast.", true);
								hitlist.addElement(game.playersById.get(Integer.toString(res)));
							} else {
								game.log(affected.name
										+ " manages to dodge the blast.", true);
							}
						}
					}
				}
			}
		}
		// check if anything hit
		// roll injury for affected players
		HashMap apoList = new HashMap();
		Vector teamActive = new Vector(9);
		String rollString = "";
		String idString = "";
		HashMap apoListO = new HashMap();
		Vector teamActiveO = new Vector(9);
		String rollStringO = "";
		String idStringO = "";
		boolean ballcontact = false;
		boolean teamcontact = flag;
		Object apo = null;
		for (Enumeration e = hitlist.elements(); e.hasMoreElements();) {
			affected = (Player) e.nextElement();
			Team team = game.homeTeam;
			if (game.pitch.teamOf(affected.id) == 2)
				team = game.awayTeam;
			// check contact
			if (game.pitch.ballHolder() == affected.id) {
				ballcontact = true;
			}
			if (game.pitch.teamOf(affected.id) == aside) {
				teamcontact = true;
			}
			if (affected.state == 59) {
				game.removePlayer(affected);
			} else {
				// roll injury
				game.setPlayerStatus(affected.id, 1);
				int roll_ = game.rollInjury(affected.id, 0, false);
				if (roll_ > 7
						&& (team.apothecaryMax - team.apothecaryUsed) > 0
						&& !affected.skills.contains("undead")) {
					// do storage
					if (game.pitch.teamOf(affected.id) == aside) {
						// Entries are built in step: players 103 and 107 give rollString "3,7",
						// with their casualty codes in the same order in idString.
						apoList.put(affected, Integer.toString(roll_));
						teamActive.add(affected);
						if (rollString.equals("")) {
							rollString = Integer.toString(affected.id - 100);
							idString = casualtyCode(roll_);
						} else {
							rollString += "," + Integer.toString(affected.id - 100);
							idString += "," + casualtyCode(roll_);
						}
					} else {
						apoListO.put(affected, Integer.toString(roll_));
						teamActiveO.add(affected);
						if (rollStringO.equals("")) {
							rollStringO = Integer.toString(affected.id - 100);
							idStringO = casualtyCode(roll_);
						} else {
							rollStringO += "," + Integer.toString(affected.id - 100);
							idStringO += "," + casualtyCode(roll_);
						}
					}
				} else if (roll_ != 1)
					game.applyInjury(affected.id, roll_, affected);
			}
		}
		// process storages
		int state = 0;
		InjuryDialog dialog = null;
		// apply if dialog returns positive result
		//-- a positive result means a new apothecary roll for the injury
		// player team
		if (!teamActive.isEmpty()) {
			// lock
			state = 0;
			if (!game.pitch.isLocked()) {
				game.pitch.setLocked(true);
				state = 1;
			}
			dialog = new InjuryDialog(game, "Multiple Injuries", teamActive,
					idString);
			dialog.show();
			if (dialog.hasSelection()) {
				apo = dialog.selectedPlayer();
				// Removing the chosen player keeps the remainder loop from applying his injury a
				// second time.
				apoList.remove(apo);
				// apply
				game.log("\nApothecary used on " + ((Player) apo).name + ".",
						true);
				game.applyApothecaryInjury(((Player) apo).id, dialog.getRoll(), (Player) apo, true, true);				
			}
			dialog.dispose();
			if (state == 1)
				game.pitch.setLocked(false);
			// put remainder onto board
			if (!apoList.isEmpty()) {
				for (Iterator i = apoList.keySet().iterator();
					i.hasNext();) {
					apo = i.next();
					roll = Integer.parseInt((String) apoList.get(apo));
					game.applyInjuryResult(((Player) apo).id, roll, (Player) apo, false);
				}
			}
		}
		// enemy team
		if (!teamActiveO.isEmpty()) {
			// Enemy injuries are resolved locally only in apothecaryMode 0; otherwise the opponent
			// receives the id and code strings, and the turnover flags are parked just as in
			// lightningBolt.
			if (game.apothecaryMode == 0) {
				// lock
				state = 0;
				if (!game.pitch.isLocked()) {
					game.pitch.setLocked(true);
					state = 1;
				}
				dialog = new InjuryDialog(game, "Multiple Injuries",
						teamActiveO, idStringO);
				dialog.show();
				if (dialog.hasSelection()) {
					apo = dialog.selectedPlayer();
					apoListO.remove(apo);
					// apply
					game.log("\nApothecary used on " + ((Player) apo).name + ".",
							true);
					game.applyApothecaryInjury(((Player) apo).id, dialog.getRoll(), (Player) apo, true, true);					
				}
				dialog.dispose();
				if (state == 1)
					game.pitch.setLocked(false);
				// put remainder onto board
				if (!apoListO.isEmpty()) {
					for (Iterator i = apoListO.keySet().iterator();
							i.hasNext();) {
						apo = i.next();
						roll = Integer.parseInt((String) apoListO.get(apo));
						game.applyInjuryResult(((Player) apo).id, roll, (Player) apo, false);
					}
				}
			} else {
				// wait for opponent
				game.savedFlag = teamcontact;
				game.savedActive = ballcontact;
				ballcontact = false;
				teamcontact = false;
				game.log("Waiting for opponent to use apothecary.",
				         false);
				game.setWaiting(false);
				Display.waitForOpponent(rollStringO,
						idStringO, 9);
			}
		}
		// turnover
		if (ballcontact) {
			game.turnEnded = teamcontact;
			game.endTurn();
		} else if (teamcontact) {
			game.clearTurn();
		}
	}


	// rolls for a random rune, without assigning it to a player
	private static int rollRune(Game game) {
		int result = game.dice.roll();
		String text = "";
		// The roll itself becomes the rune number used by applyRune and removeRune: 2 Speed, 3
		// Might, 4 Dexterity, 5 Stone, 6 Courage, and 1 flawed.
		switch (result) {
			case 6:
				text = "Courage.";
				break;
			case 5:
				text = "Stone.";
				break;
			case 4:
				text = "Dexterity.";
				break;
			case 3:
				text = "Might.";
				break;
			case 2:
				text = "Speed.";
				break;
			default:
				game.log("(1) The Rune Smith produces a flawed RUNE.",
						true);
				break;
		}
		if (result != 1)
			game.log("(" + result + ") The Rune Smith produces are Rune of "
					+ text, true);
		return result;
	}


	// assigns specified rune to specified player
	public static void giveRune(Game game, int rune, Player target, Team team) {
		applyRune(game, rune, target, team, true);
	}
	
	
	/**
	 * Records the rune on the team, then adds its skills and stat bonus together with the matching
	 * rune counter; numbers outside 2 to 6 only set the team fields. Each call adds entries again,
	 * so calling it twice for one player stacks the skills and bonuses.
	 */
	public static void applyRune(Game game, int rune, Player target, Team team, boolean notify) {
		// store team has-rune flag and id
		team.runeType = rune;
		team.runeHolderId = target.id;
		// apply to player
		switch (rune) {
			case 2:
				target.skills.addElement("speed rune");
				target.skillNames.addElement("Speed Rune");
				target.skills.addElement("sprint");
				target.skillNames.addElement("Sprint");
				target.movement++;
				target.sprintCount++;
				break;
			case 3:
				target.skills.addElement("might rune");
				target.skillNames.addElement("Might Rune");
				target.strength++;
				target.strengthRunes++;
				break;
			case 4:
				target.skills.addElement("dexterity rune");
				target.skillNames.addElement("Dexterity Rune");
				target.agility++;
				target.agilityRunes++;
				break;
			case 5:
				target.skills.addElement("stone rune");
				target.skillNames.addElement("Stone Rune");
				target.skills.addElement("stand firm");
				target.skillNames.addElement("Stand Firm");
				target.armour++;
				target.armourRunes++;
				break;
			case 6:
				target.skills.addElement("courage rune");
				target.skillNames.addElement("Courage Rune");
				target.skills.addElement("dauntless");
				target.skillNames.addElement("Dauntless");
				// add frenzy
				target.skills.addElement("frenzy");
				target.skillNames.addElement("Frenzy");
				break;
			default:
				break;
		}
		// notify
		if (notify)
			Display.logRune(target.id, rune, true);
	}


	// removes specified rune from specified player
	public static void removeRune(Game game, int rune, Player target, Team team) {
		// clear team has-rune flag
		team.runeType = -1;
		team.runeHolderId = -1;
		// remove from player
		switch (rune) {
			// Mirrors applyRune case by case. removeElement drops one matching entry per call, and
			// stats are decremented whether or not the skill was present, so the rune passed must
			// be the one the player holds.
			case 2:
				target.skills.removeElement("sprint");
				target.skillNames.removeElement("Sprint");
				target.skills.removeElement("speed rune");
				target.skillNames.removeElement("Speed Rune");
				target.movement--;
				target.sprintCount--;
				break;
			case 3:
				target.skills.removeElement("might rune");
				target.skillNames.removeElement("Might Rune");
				target.strength--;
				target.strengthRunes--;
				break;
			case 4:
				target.skills.removeElement("dexterity rune");
				target.skillNames.removeElement("Dexterity Rune");
				target.agility--;
				target.agilityRunes--;
				break;
			case 5:
				target.skills.removeElement("stand firm");
				target.skillNames.removeElement("Stand Firm");
				target.skills.removeElement("stone rune");
				target.skillNames.removeElement("Stone Rune");
				target.armour--;
				target.armourRunes--;
				break;
			case 6:
				target.skills.removeElement("dauntless");
				target.skillNames.removeElement("Dauntless");
				// remove frenzy
				target.skills.removeElement("frenzy");
				target.skillNames.removeElement("Frenzy");
				target.skills.removeElement("courage rune");
				target.skillNames.removeElement("Courage Rune");
				break;
			default:
				break;
		}
	}


	/**
	 * Rolls a rune and, unless it is flawed, lets the user pick its receiver from players in a
	 * dialog; if nobody is selected the rune is not given.
	 */
	public static void runeSmith(Game game, Team t, Vector players) {
		String resultText = "";
		Player p = null;
		// roll
		int roll = rollRune(game);
		InjuryDialog dialog = null;
		String rtext = "";
		switch (roll) {
			case 6:
				rtext = "Courage";
				break;
			case 5:
				rtext = "Stone";
				break;
			case 4:
				rtext = "Dexterity";
				break;
			case 3:
				rtext = "Might";
				break;
			case 2:
				rtext = "Speed";
				break;
			// A flawed rune returns before the pitch is locked, so there is nothing to unlock.
			default:
				return;
		}
		// Same lock pattern as explodeBomb: unlock only if this method did the locking.
		int state = 0;
		if (!game.pitch.isLocked()) {
			game.pitch.setLocked(true);
			state = 1;
		}
		String ltitle = "Rune Smith - " + rtext + " Rune";
		dialog = new InjuryDialog(game,
								ltitle,
								players,
								0,
								false);
		dialog.show();
		if (dialog.hasSelection()) {
			p = dialog.selectedPlayer();
			// give rune to player
			giveRune(game, roll, p, t);
			game.log(rtext + " Rune given to player "
					+ p.name + ".", true);
		}
		dialog.dispose();
		if (state == 1)
			game.pitch.setLocked(false);
	}


	public static int indexOfName(String name) {
		// The search is linear and ignores case, returning -1 when absent, which rollHandicaps
		// treats as an unknown result.
		for (int i = 0; i < positionNames.length; i++) {
			if (positionNames[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}


	public static String nameAt(int i) {
		// Indexes at or past the end yield null rather than an exception.
		if (i >= positionNames.length)
			return null;
		return positionNames[i];
	}


	private static Properties defaultHandicaps() {
		// Keys join two rolls as tens and units digits; entries named REROLL make rollHandicaps
		// roll again. These defaults are used when no handicap file is read or the file yields
		// nothing.
		Properties handicaps = new Properties();
		handicaps.put("11", "REROLL");
		handicaps.put("12", "EXTRA TRAINING");
		handicaps.put("13", "REROLL");
		handicaps.put("14", "REROLL");
		handicaps.put("15", "I AM THE GREATEST!");
		handicaps.put("16", "UNDER SCRUTINY");
		handicaps.put("21", "BAD PRESS");
		handicaps.put("22", "BAD HABITS");
		handicaps.put("23", "REROLL");
		handicaps.put("24", "RUNNING LATE");
		handicaps.put("25", "GREASED SHOES");
		handicaps.put("26", "ILLEGAL DRUGS");
		handicaps.put("31", "MORLEY'S REVENGE");
		handicaps.put("32", "REROLL");
		handicaps.put("33", "SMELLING SALTS");
		handicaps.put("34", "SPONSORSHIP DEAL");
		handicaps.put("35", "PALMED COIN");
		handicaps.put("36", "REROLL");
		handicaps.put("41", "TEAM ANTHEM");
		handicaps.put("42", "REROLL");
		handicaps.put("43", "DOOM & GLOOM");
		handicaps.put("44", "IT WASN'T ME");
		handicaps.put("45", "REROLL");
		handicaps.put("46", "NEWS FEATURE");
		handicaps.put("51", "BRIBE THE REF");
		handicaps.put("52", "REROLL");
		handicaps.put("53", "MICKEY FINN");
		handicaps.put("54", "STILETTO");
		handicaps.put("55", "DUH, WHERE AM I");
		handicaps.put("56", "REROLL");
		handicaps.put("61", "BRIBE THE REF 2");
		handicaps.put("62", "KNUCKLEDUSTERS");
		handicaps.put("63", "VIRUS");
		handicaps.put("64", "THAT BABE'S GOT TALENT!");
		handicaps.put("65", "IRON MAN");
		handicaps.put("66", "BUZZING!");
		return handicaps;
	}


	/**
	 * Fills count slots with distinct indexes into positionNames, drawn through the handicap
	 * table.
	 */
	public static int[] rollHandicaps(Game game, int count) {
		int[] result = new int[count];
		// load handicap properties file
		Properties handicaps = null;
		if (game.useHandicapFile) {
			handicaps = PropertyStore.load("./handicap.ini");
		}
		if ((handicaps == null) || handicaps.isEmpty()) {
			handicaps = defaultHandicaps();
		}
		// roll results
		// result of each roll - no duplicates, no re-rolls
		int res = 0;
		int pos = 0;
		int safe = 0;
		Object o = null;
		// safe caps the loop at 2000 attempts; if it runs out, the unfilled slots keep their
		// initial 0.
		while ((pos < count) && (safe < 2000)) {
			safe++;
			// Two rolls form a two-digit key, for example 3 then 5 gives "35"; keys missing from
			// the table are rolled again.
			res = game.dice.roll() * 10 + game.dice.roll();
			// look up properties
			o = handicaps.getProperty(Integer.toString(res));
			if (o == null) continue;
			String text = (String) o;
			// check is not just a re-roll
			if (text.equalsIgnoreCase("reroll")) continue;
			// store
			result[pos] = indexOfName(text);
			// check result is a known one
			if (result[pos] == -1) {
				game.log("Unknown handicap result " + res + ":" + text
						+ ". Rerolling result.", true);
				continue;
			}
			// re-roll duplicates
			if (containsTwice(result, result[pos])) {
				game.log("Duplicate handicap result " + res + ":" + text
						+ ". Rerolling result.", true);
				continue;
			}
			// log
			game.log("Handicap result " + res + ":" + text + ".", true);
			pos++;
		}
		return result;
	}


	// for handicap rolls
	private static boolean containsTwice(int[] values, int value) {
		// Stops as soon as the second match is counted.
		int count = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) count++;
			if (count == 2) return true;
		}
		return false;
	}


}

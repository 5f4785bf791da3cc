/*
 * Resolves skill dice checks and player pushes, and moves display options between the dialog, the
 * Game and ./options.nfo. The skill checks roll d6s through g.dice. A failed roll first offers a
 * PRO re-roll guarded by the shared g.proUsed flag, then a team re-roll gated by g.getReRolls,
 * g.turnState.reRollUsed and g.canUseReRoll. Pushes use findSafeSquare, which grades the eight
 * neighbours and picks one by d8, together with scatterTo, which turns a d8 direction into a
 * one-square offset. A push recurses when the chosen square is occupied.
 */
package garrivik;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * All members shown are static and take the Game as an argument, so the class itself keeps no
 * state between calls.
 */
public class GameActions
	implements DialogControl
{

	
	/**
	 * Returns 0 when the skill is absent or its first roll passes, -1 when the team-mate squirms
	 * free and -2 when eaten. A first d6 of 1 fails, and a second d6 then decides the team-mate's
	 * fate, with 1 again the bad result. Example: rolls 1 then 3 give -1; rolls 1 then 1 without
	 * PRO give -2.
	 */
	public static int rollAlwaysHungry(Game g, Player p)
	{
		int result = 0;
		int roll = 0;
		int reRoll = 0;
		if (p.skills.contains("always hungry"))
		{
			roll = (g.dice.rollD6());
			g.diceDisplay.showDie(2, roll);
			if (roll == 1)
			{
				g.log((new StringBuffer("ALWAYS HUNGRY roll(")).append(roll).append(") fails.").toString(), true);
				result = 0;
				if (p.skills.contains("pro") && !g.proUsed)
				{
					// Choice 0 spends PRO. A PRO d6 of 4 or more grants one fresh roll, and a
					// non-1 there returns 0 before the team-mate roll. Every other outcome falls
					// through to the team-mate roll below.
					int i = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(" is trying to eat his team-mate!\n\nUse PRO to re-roll the result?").toString());
					switch (i)
					{
					case 0:
						g.proUsed = true;
						reRoll = g.dice.rollD6();
						g.diceDisplay.showDie(4, reRoll);
						if (reRoll < 4)
						{
							g.log((new StringBuffer("PRO Roll(")).append(reRoll).append(") - PRO fails").toString(), true);
							result = 0;
						} else
						{
							g.log((new StringBuffer("PRO Roll(")).append(reRoll).append(") - PRO works!").toString(), true);
							int newRoll = g.dice.rollD6();
							g.diceDisplay.showDie(2, newRoll);
							if (newRoll == 1)
							{
								g.log((new StringBuffer("ALWAYS HUNGRY re-roll(")).append(newRoll).append(") fails.").toString(), true);
								result = 0;
							} else
							{
								g.log((new StringBuffer("ALWAYS HUNGRY re-roll(")).append(newRoll).append(") passes.").toString(), true);
								return 0;
							}
						}
						break;

					default:
						result = 0;
						break;
					}
				}
				// Reached only after the first roll failed and was not overturned; this d6 decides
				// whether the team-mate escapes.
				reRoll = g.dice.rollD6();
				g.diceDisplay.showDie(2, reRoll);
				if (reRoll == 1)
				{
					g.log((new StringBuffer("(")).append(reRoll).append(") Team-mate is eaten!").toString(), true);
					result = 0;
					if (p.skills.contains("pro") && !g.proUsed)
					{
						// Repeats the PRO sequence, here mapping a failed PRO roll or a re-rolled
						// 1 to -2 and a re-rolled non-1 to -1.
						int i = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(" has eaten his team-mate!\n\nUse PRO to re-roll the result?").toString());
						switch (i)
						{
						case 0:
							g.proUsed = true;
							reRoll = g.dice.rollD6();
							g.diceDisplay.showDie(4, reRoll);
							if (reRoll < 4)
							{
								g.log((new StringBuffer("PRO Roll(")).append(reRoll).append(") - PRO fails").toString(), true);
								result = -2;
							} else
							{
								g.log((new StringBuffer("PRO Roll(")).append(reRoll).append(") - PRO works!").toString(), true);
								int newRoll = g.dice.rollD6();
								g.diceDisplay.showDie(2, newRoll);
								if (newRoll == 1)
								{
									g.log((new StringBuffer("(")).append(newRoll).append(") Team-mate is eaten!").toString(), true);
									result = -2;
								} else
								{
									g.log((new StringBuffer("(")).append(newRoll).append(") Team-mate squirms free.").toString(), true);
									result = -1;
								}
							}
							break;

						default:
							result = 0;
							break;
						}
					} else
					{
						result = -2;
					}
				} else
				{
					g.log((new StringBuffer("(")).append(reRoll).append(") Team-mate squirms free.").toString(), true);
					result = -1;
				}
			} else
			{
				g.log((new StringBuffer("ALWAYS HUNGRY roll(")).append(roll).append(") passes.").toString(), true);
				result = 0;
			}
		}
		return result;
	}

	
	/**
	 * Bomb re-throw check, which explodes on 1 to 3, so 4 or more is needed; reThrow is passed as
	 * passBall and so decides whether re-rolls are offered.
	 */
	public static boolean throwBomb(Game g, Player p, boolean reThrow)
	{
		return rollBomb(g, p, true, reThrow);
	}

	
	/**
	 * Fuse check that explodes only on a 1; re-rolls stay available because passBall is true.
	 */
	public static boolean lightFuse(Game g, Player p)
	{
		return rollBomb(g, p, false, true);
	}

	
	/**
	 * Loops until a roll beats explodeTarget (returns true) or an explosion is accepted (returns
	 * false). Each continue re-enters the loop for a fresh d6 after a PRO success or a spent team
	 * re-roll. Example: throwbomb rolling 2, taking a team re-roll, then rolling 5 returns true.
	 */
	public static boolean rollBomb(Game g, Player p, boolean throwbomb, boolean passBall)
	{
		int explodeTarget = 1;
		if (throwbomb)
		{
			explodeTarget = 3;
			g.log("Re-throw bomb roll:", true);
		} else
		{
			g.log("Light fuse roll:", true);
		}
		boolean bReThrow = true;
		int sType = -1;
		boolean done = false;
		while (!done) 
		{
			int r = g.dice.rollD6();
			if (r <= explodeTarget)
			{
				g.log((new StringBuffer("ROLL: ")).append(r).append("\nThe bomb explodes prematurely!").toString(), true);
				// PRO is offered first. Declining it (1 or -1) leaves the team re-roll open. Using
				// it clears bReThrow, so a failed PRO roll returns false and, after a successful
				// one, no team re-roll is offered for the rest of this call.
				if (p.skills.contains("pro") && !g.proUsed && passBall)
				{
					sType = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(": The bomb explodes prematurely!\n\nUse PRO to re-roll the result?").toString());
					switch (sType)
					{
					case -1:
					case 1:
						bReThrow = true;
						break;

					case 0:
						g.proUsed = true;
						bReThrow = false;
						r = g.dice.rollD6();
						g.diceDisplay.showDie(4, r);
						if (r < 4)
						{
							g.log((new StringBuffer("PRO Roll(")).append(r).append(") - PRO fails").toString(), true);
							return false;
						}
						g.log((new StringBuffer("PRO Roll(")).append(r).append(") - PRO works!").toString(), true);
						// roll the bomb again
						continue;

					default:
						break;
					}					
				}
				// Big guys and calls with passBall false never get the team re-roll.
				if (p.skills.contains("big guy") || !passBall)
				{
					bReThrow = false;
				}
				// Choice 0 spends a team re-roll through useReRoll and loops for a new d6; 1 or -1
				// accepts the explosion; any other value also loops.
				if (g.getReRolls(g.board.teamOf(p.id)) > 0 && !g.turnState.reRollUsed && bReThrow && g.canUseReRoll(g.board.teamOf(p.id)))
				{
					sType = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(": The bomb explodes prematurely!\n\nUse a TEAM RE-ROLL to re-roll the result?").toString());
					switch (sType)
					{
					case -1: 
					case 1:
						return false;

					case 0:
						g.useReRoll(g.board.teamOf(p.id));
						continue;

					default:
						continue;
					}
				}
				return false;
			}
			if (throwbomb)
			{
				g.log((new StringBuffer("ROLL: ")).append(r).append("\nThe bomb can be re-thrown!").toString(), true);
			} else
			{
				g.log((new StringBuffer("ROLL: ")).append(r).append("\nThe fuse is lit!").toString(), true);
			}
			done = true;
		}
		return true;
	}

	
	/**
	 * Success needs a d6 of at least mapRollValue(p.agility); it sets chainsawOn and adds "no
	 * hands" at most once. Re-rolls follow rollBomb, except that a failed PRO roll ends the loop
	 * through done rather than returning, so the UI reset below always runs.
	 */
	public static boolean startChainsaw(Game g, Player p)
	{
		boolean result = false;
		int sucTarget = mapRollValue(p.agility);
		boolean bReThrow = true;
		int sType = -1;
		boolean done = false;
		while (!done)
		{
			int r = g.dice.rollD6();
			if (r >= sucTarget)
			{
				g.log((new StringBuffer("TARGET: ")).append(sucTarget).append(" --- ROLL: ").append(r).append("\nThe chainsaw started!").toString(), true);
				p.chainsawOn = true;
				if (!p.skills.contains("no hands"))
				{
					p.skills.addElement("no hands");
				}
				result = true;
				done = true;
			} else
			{
				g.log((new StringBuffer("TARGET: ")).append(sucTarget).append(" --- ROLL: ").append(r).append("\nThe chainsaw did not start.").toString(), true);
				if (p.skills.contains("pro") && !g.proUsed)
				{
					sType = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(" failed to start the chainsaw.\n\nUse PRO to re-roll the result?").toString());
					switch (sType)
					{
					case -1:
					case 1:
						bReThrow = true;
						break;

					case 0:
						g.proUsed = true;
						bReThrow = false;
						r = g.dice.rollD6();
						g.diceDisplay.showDie(4, r);
						if (r < 4)
						{
							g.log((new StringBuffer("PRO Roll(")).append(r).append(") - PRO fails").toString(), true);
							done = true;
							continue;
						}
						g.log((new StringBuffer("PRO Roll(")).append(r).append(") - PRO works!").toString(), true);
						// try to start the chainsaw again
						continue;

					default:
						break;
					}
				}
				if (p.skills.contains("big guy"))
				{
					bReThrow = false;
				}
				if (g.getReRolls(g.board.teamOf(p.id)) > 0 && !g.turnState.reRollUsed && bReThrow && g.canUseReRoll(g.board.teamOf(p.id)))
				{
					sType = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(" failed to start the chainsaw.\n\nUse a TEAM RE-ROLL to re-roll the result?").toString());
					switch (sType)
					{
					case -1: 
					case 1:
						done = true;
						continue;

					case 0:
						g.useReRoll(g.board.teamOf(p.id));
						continue;

					default:
						continue;
					}
				}
				done = true;
			}
		}
		// Runs on both outcomes: clears selection, updates status, sets board mode 0 and stops
		// waiting; a failure also clears g.specialAction.
		g.resetSelection();
		g.updateStatus();
		g.board.setMode(0);
		g.waiting = false;
		g.board.refresh();
		if (!result)
		{
			g.specialAction = false;
		}
		return result;
	}

	
	/**
	 * Grades neighbours in b by scatter direction: -2 for a square in enemyLocs, -1 off the pitch,
	 * 1 occupied, 0 empty. It then picks a direction by d8 and returns a clone of sp moved that
	 * way, so sp itself is never changed.
	 */
	public static Point findSafeSquare(Game g, Point sp, Vector enemyLocs)
	{
		Point newSquare = new Point();
		Point oldPos = sp;
		// tries counts neighbours in visiting order (x outer, y inner, centre skipped), so
		// map[tries] turns the first, offset (-1,-1), into direction 1 and the fourth, (0,-1),
		// into direction 2, matching scatterTo's offsets.
		int tries = 1;
		int b[] = new int[9];
		b[0] = -1;
		// maps the order in which the neighbours are visited to scatter directions
		int map[] =
		{
			-1, 1, 8, 7, 2, 6, 3, 4, 5
		};
		int numUnsafe = 0;
		int numSafe = 0;
		int numOccupied = 0;
		int numBoxes = 0;
		for (int x = -1; x < 2; x++)
		{
			for (int y = -1; y < 2; y++)
			{
				newSquare.x = oldPos.x + x;
				newSquare.y = oldPos.y + y;
				if (newSquare.equals(oldPos))
				{
					continue;
				}
				if (enemyLocs != null)
				{
					int i = 0;
					Enumeration e = enemyLocs.elements();
					while (e.hasMoreElements())
					{
						Point enemyPos = (Point)e.nextElement();
						if (newSquare.equals(enemyPos))
						{
							b[map[tries]] = -2;
							numUnsafe++;
							break;
						}
						i++;
					}
					if (b[map[tries]] == -2)
					{
						tries++;
						continue;
					}
				}
				if (!g.board.isOnPitch(newSquare))
				{
					b[map[tries]] = -1;
					tries++;
					numBoxes++;
					continue;
				}
				if (g.board.playerAt(newSquare) > -1)
				{
					b[map[tries]] = 1;
					tries++;
					numOccupied++;
				} else
				{
					tries++;
					numSafe++;
				}
			}
		}
		// unoccupied means no empty square but at least one occupied; freeBox means only off-pitch
		// squares besides enemy ones. Example: 0 empty, 2 occupied and 6 off the pitch lets the
		// loop choose only between the two occupied squares.
		boolean unoccupied = numSafe <= 0 && numOccupied > 0;
		boolean freeBox = numSafe <= 0 && numOccupied <= 0 && numBoxes > 0;
		// Every neighbour is in enemyLocs, so (-2,-2) is returned as a marker that pushPlayer
		// treats as crushed.
		if (numSafe <= 0 && numOccupied <= 0 && numBoxes <= 0)
		{
			return new Point(-2, -2);
		}
		Point target = null;
		boolean safe = false;
		while (!safe)
		{
			// Re-rolls the d8 until it lands on an acceptable grade; the counts above guarantee at
			// least one exists.
			int choice = g.dice.rollD8();
			// an empty square first; an occupied one only if none is empty, then one off the pitch
			if (b[choice] != 0 && (!unoccupied || b[choice] != 1) && (!freeBox || b[choice] != -1))
			{
				continue;
			}
			target = scatterTo(g, (Point)sp.clone(), choice);
			safe = true;
		}
		return target;
	}

	
	/**
	 * Scatters by a logged d8 roll, modifying the caller's Point in place and returning it.
	 */
	public static Point scatter(Game g, Point sp)
	{
		return scatterTo(g, sp, -1);
	}

	
	/**
	 * Moves sp one square in place: 1 is (-1,-1), then clockwise 2 (0,-1), 3 (+1,-1), 4 (+1,0), 5
	 * (+1,+1), 6 (0,+1), 7 (-1,+1) and 8 (-1,0). A value of -1 rolls and logs a d8; any other
	 * value leaves sp unchanged.
	 */
	public static Point scatterTo(Game g, Point sp, int fixed_direction)
	{
		int direction = fixed_direction;
		if (direction == -1)
		{
			direction = g.dice.rollD8();
			g.log((new StringBuffer("Scatter roll: ")).append(direction).toString(), true);
		}
		switch (direction)
		{
		case 1:
			sp.x--;
			sp.y--;
			break;

		case 2:
			sp.y--;
			break;

		case 3:
			sp.x++;
			sp.y--;
			break;

		case 4:
			sp.x++;
			break;

		case 5:
			sp.x++;
			sp.y++;
			break;

		case 6:
			sp.y++;
			break;

		case 7:
			sp.x--;
			sp.y++;
			break;

		case 8:
			sp.x--;
			break;
		}
		return sp;
	}

	
	/**
	 * Pushes pid one square away from the positions in pusherList, pushing any occupant of the
	 * target first. Returns the id of a ball carrier pushed into the end zone that inEndZone tests
	 * for its team, whether by this push or a chained one, else 0. pusherList grows by one entry
	 * per chained push.
	 */
	public static int pushPlayer(Game g, int pid, Vector pusherList)
	{
		int result = 0;
		Point sp = g.board.positionOf(pid);
		Point newPos = findSafeSquare(g, sp, pusherList);
		if (g.board.isOnPitch(newPos))
		{
			int enemyID = g.board.playerAt(newPos);
			if (enemyID > -1)
			{
				// Adding pid's square stops the chained push from moving the occupant onto it, and
				// the occupant moves before pid so that newPos is vacated first.
				pusherList.addElement(g.board.positionOf(pid));
				result = pushPlayer(g, enemyID, pusherList);
			}
			// Board mode 11 is set only around movePlayer, and the previous mode is restored
			// afterwards.
			int save = g.board.getMode();
			g.board.setMode(11);
			g.movePlayer(pid, newPos);
			g.board.setMode(save);
			Player p = (Player)g.players.get(Integer.toString(pid));
			g.log((new StringBuffer(String.valueOf(p.name))).append(" pushed to (").append(newPos.x).append(", ").append(newPos.y).append(")").toString(), true);
			// The result from a chained push is replaced only when this player carries the ball
			// into the end zone.
			if (g.board.ballCarrier() == pid)
			{
				if (g.board.inEndZone(g.board.teamOf(pid), newPos))
				{
					result = pid;
				}
			}
		} else
		{
			boolean isCrushed = false;
			// The (-2,-2) marker from findSafeSquare means the player had no square to go to,
			// which is treated differently from being pushed off the pitch.
			if (newPos.x == -2 && newPos.y == -2)
			{
				isCrushed = true;
			}
			Player p = (Player)g.players.get(Integer.toString(pid));
			if (!isCrushed)
			{
				g.log((new StringBuffer(String.valueOf(p.name))).append(" was pushed into the crowd and beaten up!").toString(), true);
			} else
			{
				g.log((new StringBuffer(String.valueOf(p.name))).append(" was crushed in the scuffle!").toString(), true);
			}
			boolean playerHasBall = false;
			if (g.board.ballCarrier() == pid)
			{
				playerHasBall = true;
				g.releaseBall(pid);
				if (isCrushed)
				{
					// A crushed carrier drops the ball on his own square. A carrier pushed into
					// the crowd has the ball placed at the off-pitch newPos and thrown back in
					// after the injury.
					newPos = g.board.positionOf(pid);
				}
				g.board.setBallPosition(newPos);
				// When gameMode is not 0, the ball square is written through Log.write as "x:y"
				// after board.translate.
				if (g.gameMode != 0)
				{
					Point sendLoc = (Point)newPos.clone();
					Point ballPos = g.board.translate(sendLoc);
					Log.write((new StringBuffer(String.valueOf(ballPos.x))).append(":").append(ballPos.y).toString());
				}
			}
			g.applyInjury(pid, g.rollInjury(pid, false), p, false);
			if (playerHasBall && !isCrushed)
			{
				g.board.throwIn(newPos);
			}
		}
		return result;
	}

	
	/**
	 * Maps casualty values 8, 9 and 10 to "BH", "SI" and "RIP"; any other value gives an empty
	 * string.
	 */
	public static String casualtyCode(int c)
	{
		switch (c)
		{
		case 8:
			return "BH";

		case 9:
			return "SI";

		case 10:
			return "RIP";

		}
		return "";
	}

	
	/**
	 * Inverse of casualtyCode, ignoring case, so "rip" gives 10; null or an unknown code gives -1.
	 */
	public static int parseCasualtyCode(String s)
	{
		if (s == null)
		{
			return -1;
		}
		if (s.equalsIgnoreCase("BH"))
		{
			return 8;
		}
		if (s.equalsIgnoreCase("SI"))
		{
			return 9;
		}
		if (s.equalsIgnoreCase("RIP"))
		{
			return 10;
		}
		return -1;
	}

	
	/**
	 * Each colour is stored as a decimal int. A missing or malformed value throws
	 * NumberFormatException, which is caught, so that slot keeps its current colour. Keys starting
	 * with l fill slots 0 to 2 and keys starting with r fill slots 3 to 5.
	 */
	public static void loadOptions(Dialog d, Game g)
	{
		Properties props = PropertyStore.load("./options.nfo");
		if (props == null)
		{
			return;
		}
		String value = props.getProperty("lforecolor");
		try
		{
			int lforecolor = Integer.parseInt(value);
			d.setColor(0, new Color(lforecolor));
		}
		catch (Exception exception)
		{
		}
		value = props.getProperty("lbackcolor");
		try
		{
			int lbackcolor = Integer.parseInt(value);
			d.setColor(1, new Color(lbackcolor));
		}
		catch (Exception exception1)
		{
		}
		value = props.getProperty("lhlcolor");
		try
		{
			int hl = Integer.parseInt(value);
			d.setColor(2, new Color(hl));
		}
		catch (Exception exception2)
		{
		}
		value = props.getProperty("rforecolor");
		try
		{
			int forecolor = Integer.parseInt(value);
			d.setColor(3, new Color(forecolor));
		}
		catch (Exception exception3)
		{
		}
		value = props.getProperty("rbackcolor");
		try
		{
			int bbcolor = Integer.parseInt(value);
			d.setColor(4, new Color(bbcolor));
		}
		catch (Exception exception4)
		{
		}
		value = props.getProperty("rhlcolor");
		try
		{
			int rhlcolor = Integer.parseInt(value);
			d.setColor(5, new Color(rhlcolor));
		}
		catch (Exception exception5)
		{
		}
		value = props.getProperty("spectatorcolor");
		try
		{
			int spectatorcolor = Integer.parseInt(value);
			g.setSpectatorColor(new Color(spectatorcolor));
		}
		catch (Exception exception6)
		{
		}
		value = props.getProperty("proxy");
		// Proxy can only be switched on here; an absent or other value leaves g.useProxy as it
		// was.
		if (value != null && value.equals("true"))
		{
			g.useProxy = true;
		}
		value = props.getProperty("fields");
		if (value != null)
		{
			g.fields = value;
		}
		value = props.getProperty("lfont");
		Object obj = null;
		if (value != null)
		{
			try
			{
				// The Font is built only to test the name and is then discarded. Styles 0 to 3 are
				// AWT PLAIN, BOLD, ITALIC and BOLD|ITALIC; an out-of-range value falls back to 1
				// (bold), and a non-numeric one throws and skips this font.
				obj = new Font(value, 1, 5);
				if (obj != null)
				{
					String styleValue = props.getProperty("lstyle");
					int style = 1;
					if (styleValue != null)
					{
						style = Integer.parseInt(styleValue);
						if (style < 0 || style > 3)
						{
							style = 1;
						}
					}
					d.setFont(1, value, style);
				}
			}
			catch (Exception exception7) { }
		}
		value = props.getProperty("rfont");
		obj = null;
		if (value != null)
			try
			{
				obj = new Font(value, 1, 5);
				if (obj != null)
				{
					String styleValue = props.getProperty("rstyle");
					int style = 1;
					if (styleValue != null)
					{
						style = Integer.parseInt(styleValue);
						if (style < 0 || style > 3)
						{
							style = 1;
						}
					}
					d.setFont(2, value, style);
				}
			}
			catch (Exception exception8) { }
	}

	
	/**
	 * Saves colours, fields and proxy by calling writeOptions with old set to false.
	 */
	public static void saveOptions(Dialog d, Game g)
	{
		writeOptions(d, g, false);
	}

	
	/**
	 * Starts from the loaded file so that keys not set here, such as fonts and spectator colour,
	 * keep their stored values; nothing is written if loading returns null. With old true, only
	 * proxy is updated.
	 */
	public static void writeOptions(Dialog d, Game g, boolean old)
	{
		Properties props = PropertyStore.load("./options.nfo");
		if (props == null)
		{
			return;
		}
		int iVal = 0;
		if (!old)
		{
		Color c = d.getColor(0);
		// getRGB includes the alpha byte, so opaque red is stored as -65536; loadOptions' new
		// Color(int) ignores alpha and restores red.
		iVal = c.getRGB();
		props.setProperty("lforecolor", Integer.toString(iVal));

		c = d.getColor(1);
		iVal = c.getRGB();
		props.setProperty("lbackcolor", Integer.toString(iVal));

		c = d.getColor(2);
		iVal = c.getRGB();
		props.setProperty("lhlcolor", Integer.toString(iVal));

		c = d.getColor(3);
		iVal = c.getRGB();
		props.setProperty("rforecolor", Integer.toString(iVal));

		c = d.getColor(4);
		iVal = c.getRGB();
		props.setProperty("rbackcolor", Integer.toString(iVal));

		c = d.getColor(5);
		iVal = c.getRGB();
		props.setProperty("rhlcolor", Integer.toString(iVal));
		
		props.setProperty("fields", g.fields);
		}
		// Unlike loading, proxy is always written explicitly as true or false.
		if (g.useProxy)
		{
			props.setProperty("proxy", "true");
		} else
		{
			props.setProperty("proxy", "false");
		}
		// Write failures are swallowed, leaving the previous file contents in whatever state the
		// failed write reached.
		try
		{
			FileOutputStream outs = new FileOutputStream("./options.nfo", false);
			props.store(outs, "Java GarriVik Options");
			outs.flush();
			outs.close();
		}
		catch (Exception ignored) { }
	}
}

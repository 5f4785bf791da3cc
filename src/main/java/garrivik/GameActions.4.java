/*
 * Computes post-match winnings for two teams and writes the match result to a text file under
 * ./results. awardWinnings rolls a d6 per team through the GameState's roller and adds a bonus
 * from RATING_BONUS, looked up by a combined-fans gate band and the team's rating band. It then
 * adds sponsorship and alchemist extras, moves money on a concession, and reports through
 * gs.addMessage and Display.showWinnings. writeResultFile emits property lines through writeLine,
 * which can also copy each line into a StringBuffer so a CRC32 of the content can be appended.
 * Player data comes from a map keyed by player number as a string, with the second team's keys
 * offset by 100.
 */
package garrivik;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.zip.CRC32;

public class GameActions implements GameListener {

	// ----------------------------------------------------
	// Update Winnings
	// ----------------------------------------------------
	
	public static void awardWinnings(GameState gs, Team team1, Team team2, Roller roller) {
	 	// The gate band depends on the fans of both teams together, so both teams use the same row
	 	// of RATING_BONUS.
	 	int score = team1.fans + team2.fans;
	 	int intGate = 0;
	 	int intRollTotal1 = 0;
	 	int intRollTotal2 = 0;
	 	int intRatingBonus1 = 0;
	 	int intRatingBonus2 = 0;
		
	 	// Bands are 20 fans wide, so 45 fans gives gate 2 and anything above 160 gives 8;
	 	// RATING_BONUS needs at least nine rows.
	 	if (score <= 20) {intGate = 0;}
	 	else if (score <= 40) {intGate = 1;}
	 	else if (score <= 60) {intGate = 2;}
	 	else if (score <= 80) {intGate = 3;}
	 	else if (score <= 100) {intGate = 4;}
	 	else if (score <= 120) {intGate = 5;}
	 	else if (score <= 140) {intGate = 6;}
	 	else if (score <= 160) {intGate = 7;}
	 	else {intGate = 8;}
		
		// Compute Winnings for Team 1.
		intRollTotal1 = gs.roller.rollD6();
		if (team1.newsFeature) {
			int extraRoll = gs.roller.rollD6();
	 		gs.addMessage(team1.name + " News Feature adds d6: "  + extraRoll, true);
			intRollTotal1 += extraRoll;
		} 
		intRatingBonus1 = ratingBonus(1, intGate, team1, team2);
		
		// Only a strictly higher team bonus earns the extra point; on a tie neither team gets it.
		if (roller.getTeamBonus(1) > roller.getTeamBonus(2)) {
			intRatingBonus1++;
		}
		
		// For example, a roll of 4 plus a bonus of 2 gives 6, which the result file later records
		// as 60000. A negative total is raised to 0 unless gs.allowNegativeWinnings is set.
		team1.winnings = intRollTotal1 + intRatingBonus1;
		if (team1.winnings < 0 && !gs.allowNegativeWinnings) {team1.winnings = 0;}
		// Holds team 1's rolled winnings when team 1 concedes, so the team 2 block can credit them
		// to the opponent.
		int intWinningsDisplay = 0;
		
	 	gs.addMessage(team1.name + " Winnings" +
   		"\n  Roll: " + intRollTotal1 + " + " + intRatingBonus1, true);
			
		// Collects the extras a team keeps even when it concedes: 1 for sponsorship, plus a d6 for
		// an alchemist only if the team did not concede. The alchemist message shows this running
		// total, sponsorship included.
		int intAlchemists1 = 0;
		if (team1.sponsored) {
	 		gs.addMessage(team1.name + " Sponsorship deals adds 10k.", true);
			intAlchemists1++;
		}
		if (team1.alchemist) {
			if (!team1.conceded) {
				intAlchemists1 += gs.roller.rollD6();
		 		gs.addMessage(team1.name + " Alchemist" +
		   		"\n  Roll: " + intAlchemists1, true);
			}
		}
			
		// A conceding team 1 keeps only its extras. When team 2 conceded, team 1's display is
		// postponed to the end, after team 2's rolled winnings are added.
		if (team1.conceded) {
			intWinningsDisplay = team1.winnings;
			team1.winnings = intAlchemists1;
	 		gs.addMessage("  Goes to other team.", true);
		} else if (!team2.conceded) {
			team1.winnings += intAlchemists1;
			Display.showWinnings(1, team1.winnings);
		} else {
			team1.winnings += intAlchemists1;
		}
			
		// Compute Winnings for Team 2.
		intRollTotal2 = gs.roller.rollD6();
		if (team2.newsFeature) {
			int extraRoll = gs.roller.rollD6();
	 		gs.addMessage(team2.name + " News Feature adds d6: "  + extraRoll, true);
			intRollTotal2 += extraRoll;
		}
		intRatingBonus2 = ratingBonus(2, intGate, team1, team2);
		
		if (roller.getTeamBonus(2) > roller.getTeamBonus(1)) {
			intRatingBonus2++;
		}
		
		team2.winnings = intRollTotal2 + intRatingBonus2;
		if (team2.winnings < 0 && !gs.allowNegativeWinnings) {team2.winnings = 0;}
	 	gs.addMessage(team2.name + " Winnings" +
	   		"\n  Roll: " + intRollTotal2 + " + " + intRatingBonus2, true);			
			
		int intAlchemists2 = 0;
		if (team2.sponsored) {
	 		gs.addMessage(team2.name + " Sponsorship deals adds 10k.", true);
			intAlchemists2++;
		}
		if (team2.alchemist ) {
			if (!team2.conceded) {
				intAlchemists2 += gs.roller.rollD6();
		 		gs.addMessage(team2.name + " Alchemist" +
		   		"\n  Roll: " + intAlchemists2, true);
			}
		}
			
		// If both teams conceded, only the first branch runs. When team 2 concedes, team 1
		// receives team 2's rolled winnings before the alchemist extras are added, and team 2
		// keeps only those extras.
		if (team1.conceded) {
			team2.winnings += intWinningsDisplay + intAlchemists2;
		} else if (team2.conceded) {
			team1.winnings += team2.winnings;
			team2.winnings = intAlchemists2;
	 		gs.addMessage("  Goes to other team.", true);
		} else {
			team2.winnings += intAlchemists2;
		}
		Display.showWinnings(2, team2.winnings);
		
		// If team2 conceded, team1's winnings now include team2's rolled winnings.
		if (team2.conceded) {
			Display.showWinnings(1, team1.winnings);
		}
	}	

	/**
	 * Maps the chosen team's rating to a column from 0 to 9 (99 or less gives 0, then bands 25
	 * wide up to 300, above that 9). For example, a rating of 130 gives 2, and the result is
	 * RATING_BONUS[gate][2].
	 */
	private static int ratingBonus(
		int teamIndex,
		int intGate,
		Team team1, 
		Team team2) {
	 		
		int intOffset = 0;
		int intRating = 0;
		if (teamIndex == 1) {intRating = team1.rating;}
		else {intRating = team2.rating;}	
			
		if (intRating <= 99) {intOffset = 0;}
	 	else if (intRating <= 125) {intOffset = 1;}
	 	else if (intRating <= 150) {intOffset = 2;}
	 	else if (intRating <= 175) {intOffset = 3;}
	 	else if (intRating <= 200) {intOffset = 4;}
	 	else if (intRating <= 225) {intOffset = 5;}
	 	else if (intRating <= 250) {intOffset = 6;}
	 	else if (intRating <= 275) {intOffset = 7;}
	 	else if (intRating <= 300) {intOffset = 8;}
	 	else {intOffset = 9;}
		
	 	return GameListener.RATING_BONUS[intGate][intOffset];
	}
	
	/**
	 * Row comes from fans (bands 10, 20, 30, 50, 75, 100, 150, 200, then above) and column from
	 * rating (150, 200, 300, then above). For example, 60 fans and a rating of 180 read
	 * TABLE_BONUS[4][1].
	 */
	private static int tableBonus(
		int intRating,
		int intFans) {
		
	 	int intOffset1 = 0;
	 	int intOffset2 = 0;
				
		if (intFans <= 10) {intOffset2 = 0;}
	 	else if (intFans <= 20) {intOffset2 = 1;}
	 	else if (intFans <= 30) {intOffset2 = 2;}
	 	else if (intFans <= 50) {intOffset2 = 3;}
	 	else if (intFans <= 75) {intOffset2 = 4;}
	 	else if (intFans <= 100) {intOffset2 = 5;}
	 	else if (intFans <= 150) {intOffset2 = 6;}
	 	else if (intFans <= 200) {intOffset2 = 7;}
	 	else {intOffset2 = 8;}
		
		if (intRating <= 150) {intOffset1 = 0;}
	 	else if (intRating <= 200) {intOffset1 = 1;}
	 	else if (intRating <= 300) {intOffset1 = 2;}
	 	else {intOffset1 = 3;}
		
	 	return GameListener.TABLE_BONUS[intOffset2][intOffset1];
	}
	
	// ----------------------------------------------------
  	// Construct all possible rolllogs.
	// ----------------------------------------------------
  	public static String [] buildRollLabels(GameState gs) {
  		// Each of the 16 labels consumes six roller.roll() calls in a fixed order, so this
  		// advances the shared roller by 96 results.
  		String [] rollLabels = new String[16];
  		for (int i = 0; i < 16; i++) {
  			StringBuffer sb = new StringBuffer();
  			sb.append("SKILL ROLL(").append(gs.roller.roll()).append(
  					"-").append(gs.roller.roll()).append("), ");
  			sb.append("AGEING ROLL(").append(gs.roller.roll()).append(
  					"-").append(gs.roller.roll()).append("), ");
  			sb.append("AGEING RESULT(").append(gs.roller.roll()).append(
  					"-").append(gs.roller.roll()).append(")");
  			rollLabels[i] = sb.toString();
  		}
  		return rollLabels;
  	}
  	
	// ----------------------------------------------------
    // Utility Stuff.
	// ---------------------------------------------------- 
	public static String truncateName(String teamName) {
		// Keeps at most the first four characters; names this short are also used whole in the
		// result file name.
		if (teamName.length() > 4) {
			return teamName.substring(0,4);
		} else {
			return teamName;
		}
	}
  	
 
  	/**
  	 * Repeats the whole write until it succeeds or the retry dialog returns 1. Each attempt
  	 * reopens the file without append, so a retry starts the file over. The path comes from both
  	 * truncated names, for example "Reikland" and "Orcs" give ./results/ReikvsOrcs.res.
  	 */
  	public static void writeResultFile(
  		Dialog parent,
  		Team team1, 
  		Team team2,  		
  		HashMap playersModel,
  		Fortune fortune
  		) {
  		
		boolean okFlag = false;
 		while (!okFlag) {
 			try {
 	 			String filePath = new StringBuffer("./results/").append(
 					truncateName(team1.name)).append("vs").append(
 							truncateName(team2.name)).append(".res").toString();
 	 			
 	 			// mkdir creates only this one directory, relative to the working directory.
 	 			File fo = new File("./results");
 	 			if (!fo.exists()) {
 	 				fo.mkdir();
 	 			}
 	 			
 	 			BufferedWriter out = null;
 	 			StringBuffer testBuffer = null;
 	 			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, false)));
 	 			
 	 			// testBuffer stays null without a coach name. Every appendText call then does
 	 			// nothing and no checksum line is written.
 	 			if (team1.coachName != null && !team1.coachName.equals("")) {
 	 	 			testBuffer = new StringBuffer();
 	 	 			// This fixed prefix and the coach name go only into the checksum input, never
 	 	 			// into the file.
 	 	 			appendText(testBuffer, "WninOObjy Mrrxevg Unfuxbbqr: ");
 	 	 			appendText(testBuffer, team1.coachName);
 	 	 			appendText(testBuffer, " ");
 	 			} 			
 	 			writeLine("--BeginProperty Match", out, testBuffer);
 	
 	 		 	writeLine("RTeam1 : t" + team1.name, out, testBuffer);
 	 		 	writeLine("IRating1 : " + team1.rating, out, testBuffer);
 	 		 	writeLine("IScore1 : " + team1.score, out, testBuffer);
 	 		 	writeLine("ICompletions1 : " + team1.completions, out, testBuffer);
 	 		 	writeLine("IInterceptions1 : " + team1.interceptions, out, testBuffer);
 	 		 	writeLine("IBH1 : " + team1.ballHandling, out, testBuffer);
 	 		 	writeLine("ISI1 : " + team1.seriousInjuries, out, testBuffer);
 	 		 	writeLine("IRIP1 : " + team1.deaths, out, testBuffer);
 	 		 	// Winnings are kept in units of 10000 and written out in full.
 	 		 	writeLine("IWinnings1 : " +  team1.winnings * 10000, out, testBuffer);
 	 		 	writeLine("IFFchange1 : " + team1.fanFactorChange, out, testBuffer);
 	 		 	// The luck value is scaled by 100 and rounded to a whole number.
 	 		 	writeLine("ILuck1 : " + Math.round(fortune.getLuckValue()*100.0), out, testBuffer);		 	 

 	 		 	if (team1.raised1 != 0) {
 	 		 		// Team 1's raised ids are used directly as map keys. A missing entry leaves
 	 		 		// player null, and the exception from player.name ends up in the retry dialog.
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised1));
 	 		 		writeLine("IRaised1 : " + team1.raised1 + " " + 
 		 				player.name, out, testBuffer);
 	 		 	}
 	 		 	if (team1.raised2 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised2));
 	 		 		writeLine("IRaised1 : " + team1.raised2 + " " + 
 		 				player.name, out, testBuffer);
 	 		 	}		 	 
 	 		 	if (team1.raised3 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised3));
 	 		 		writeLine("IRaised1 : " + team1.raised3 + " " + 
 		 				player.name, out, testBuffer);
 	 		 	}
 	 		 	if (team1.raised4 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised4));
 	 		 		writeLine("IRaised1 : " + team1.raised4 + " " + 
 		 				player.name, out, testBuffer);
 	 		 	}  
 	 		 	writePlayerStats(out, 1, playersModel, testBuffer);
 	 		 	writeLine("IScore2 : " + team2.score, out, testBuffer);
 	 		 	writeLine("RTeam2 : t" + team2.name, out, testBuffer);
 	 		 	writeLine("IRating2 : " + team2.rating, out, testBuffer);	
 	 		 	writeLine("ICompletions2 : " + team2.completions, out, testBuffer);
 	 		 	writeLine("IInterceptions2 : " + team2.interceptions, out, testBuffer);
 	 		 	writeLine("IBH2 : " + team2.ballHandling, out, testBuffer);
 	 		 	writeLine("ISI2 : " + team2.seriousInjuries, out, testBuffer);
 	 		 	writeLine("IRIP2 : " + team2.deaths, out, testBuffer);
 	 		 	writeLine("IWinnings2 : " +  team2.winnings * 10000, out, testBuffer);
 	 		 	writeLine("IFFchange2 : " + team2.fanFactorChange, out, testBuffer);
 	 		 	writeLine("ILuck2 : " + fortune.getLuck(), out, testBuffer);
 	 		 	
 	 		 	if (team2.raised1 != 0) {
 	 		 		// Team 2's players are stored under keys offset by 100.
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised1 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised1 + " " + 
 	 		 				player.name, out, testBuffer);
 	 		 	}
 	 		 	if (team2.raised2 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised2 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised2 + " " + 
 	 		 				player.name, out, testBuffer);
 	 		 	}
 	 		 	if (team2.raised3 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised3 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised3 + " " + 
 	 		 				player.name, out, testBuffer);
 	 		 	}
 	 		 	if (team2.raised4 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised4 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised4 + " " + 
 	 		 				player.name, out, testBuffer);
 	 		 	}
 	 		 	writePlayerStats(out, 2, playersModel, testBuffer);
 		
 	 			// The combined fans are written scaled by 1000.
 	 			int gate = (team1.fans + team2.fans) * 1000;
 	 		 	writeLine("IGate : " + gate, out, testBuffer);
 				
 	 		 	// Whether either team conceded the match.
 	 		 	writeLine("BConceded : " + (team1.conceded || team2.conceded), out, testBuffer);
 			
 	 		 	writeLine("--EndProperty", out, testBuffer);
 				
 	 			// The CRC covers the exact concatenation of the logged text without line breaks,
 	 			// encoded with the platform default charset, and is written as an unsigned decimal
 	 			// line after --EndProperty.
 	 			long crcValue = 0;
 	 			if (testBuffer != null) {
 	 				CRC32 crc = new CRC32();
 	 				crc.update(testBuffer.toString().getBytes());
 	 				crcValue = crc.getValue();
 	 				crc.reset();
 	 				out.write(String.valueOf(crcValue));
 	 				out.newLine();
 	 			}
 				
 	 			out.flush();
 	 			out.close();   			
 	 			okFlag = true;
 	 		} catch (Exception e) {
 		 		// Any result other than 1 loops back and rewrites the file from the beginning.
 		 		int dialogResult = showRetryDialog(
 		 			parent,
 		 			"Retry?",
 		 			"Error writing .res file:\n\n"  + e.toString());
 				if (dialogResult == 1) {
 					okFlag = true;
 				}
 	 		}
 		}
  	}
  	
  	/**
  	 * The file receives the text plus a newline, but the buffer receives only the text. A reader
  	 * that recomputes the checksum must join the lines without separators.
  	 */
  	private static void writeLine(String test, BufferedWriter out, StringBuffer bf) throws Exception {
  		out.write(test);
  		appendText(bf, test);
  		out.newLine();
  	}

  	/**
  	 * Writes the same line as writeLine but never adds it to a checksum buffer.
  	 */
  	private static void writeLineNoLog(String test, BufferedWriter out) throws Exception {
  		writeLine(test, out, null);
  	}
  	
	/**
	 * A null buffer makes this a no-op, which lets callers turn the checksum off by passing null.
	 */
	private static void appendText(StringBuffer bf, String tmp) throws Exception {
		if (bf != null) {
			bf.append(tmp);
		}
	}

	private static void appendInt(StringBuffer bf, int tmp) throws Exception {
		if (bf != null) {
			bf.append(tmp);
		}
	}
	
	/**
	 * Scans keys 1 to 16 for team 1 or 101 to 116 for team 2 and skips missing entries. Only
	 * players with some recorded stat, non-empty effects or injury code 10 get a block; the
	 * closing line names the team index.
	 */
	public 	static void writePlayerStats(
		BufferedWriter out, 
		int teamIndex, 
		HashMap playersModel,
		StringBuffer bf) throws Exception {
		
		// Player stats.
		writeLine("--BeginModel PlayerStats", out, bf);
		int maxPlayers = 16;
		int modifier = 0;
		if(teamIndex == 2) {modifier = 100;}
		String status = "";
		for (int i = (1 + modifier); i <= (maxPlayers + modifier); i++) {
			Player player = (Player) playersModel.get(Integer.toString(i));
			
			if (player == null) {continue;}

			if (player.casualties > 0 || 
 				player.completions > 0 ||
 				player.touchdowns > 0 ||
 				player.touchdowns > 0 ||
 				player.interceptions > 0 || 
 				player.mvps > 0 || 
 				(player.effects != null && !player.effects.equals("")) ||
 				player.injury == 10) {
				writeLine("--BeginProperty PlayerStats", out, bf);
				int playerNumber = player.playerNumber;
				// Team 2's numbers are brought back to 1 to 16, so both teams list players on the
				// same scale.
				if (playerNumber >= 100) {playerNumber -= 100;}
				writeLine("IPlayer : " +  playerNumber, out, bf);

				// Reset for each player so no status carries over from the previous block.
				status = "";
				if ((player.effects != null && !player.effects.equals("")) ||
					player.injury == 10) {
					// Injury code 10 yields "d" alone. Otherwise the status is "m", or "m, n" when
					// the effects mention Niggling, followed by at most one stat loss, chosen as
					// the first match in the order MA, AG, ST, AV. For example, "Niggling (-1 AG)"
					// gives "m, n, -ag".
					if (player.injury == 10) {
						status = "d";						
					} else if (player.effects.indexOf("Niggling") != -1) {
						status = "m, n";
					} else {
						status = "m";
					}

					// Outside the injury-10 case, the enclosing condition guarantees effects is
					// non-null and non-empty here.
					if (!status.equals("d")) {
						if (player.effects.indexOf("(-1 MA)") != -1) {
							status = status + ", -ma";
						} else if (player.effects.indexOf("(-1 AG)") != -1) {
							status = status + ", -ag";
						} else if (player.effects.indexOf("(-1 ST)") != -1) {
							status = status + ", -st";
						} else if (player.effects.indexOf("(-1 AV)") != -1) {
							status = status + ", -av";
						}
					}					
				}														
				writeLine("SInj : " + status, out, bf);
				writeLine("ICmp : " + player.completions, out, bf);
				writeLine("ITD : " + player.touchdowns, out, bf);	
				writeLine("IInt : " + player.interceptions, out, bf);
				writeLine("ICas : " + player.casualties, out, bf);
				writeLine("IMVP : " + player.mvps, out, bf);
				writeLine("--EndProperty", out, bf);
			}
			
		}
		writeLine("--EndModel", out, bf);
		writeLine("PlayerStats" + teamIndex + " : ModelData", out, bf);
	}
  	
}

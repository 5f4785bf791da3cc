/*
 * Turns raw roster entries into display-ready Player objects and renders them as HTML fragments.
 * buildPlayer copies a source Player, strips the experience prefix from its position, and resolves
 * the position id, translated name, team icon and picture through two per-team caches. It also
 * parses the comma-separated skill, injury and cost text. renderTeam, renderTeamPlain and
 * renderInjuries walk a map keyed by shirt-number strings ("1"–"16" for team 1, "101"–"116" for
 * team 2) and fill row templates through fillTemplate and replaceMarker. picturePath and
 * positionName map numeric position ids to image paths and display names. All state is static, so
 * every caller shares the flags and caches.
 */
package garrivik;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JOptionPane;


/**
 * Every field and method here is static, so the turn-limit flag, turn time limit and both caches are
 * shared by all callers rather than held per instance.
 */
public class GameActions implements WinningsTables, Constants {
	private static long gameStartMillis = 0L;
	
	private static long turnStartMillis = 0L;
	
	// flag indicating whether or not the turn time limit is checked
	private static boolean turnLimitEnabled = true;
	
	private static boolean turnLimitReached = false;
	
	private static long turnTimeLimit = 4;
	
	private static String gameTimeSnapshot = "";
	
	private static String gameTimeText = "";
	
	private static String turnTimeText = "";
	
	private static long pingMillis = 0;
	
	// per-team counters used when resolving team icons
	private static HashMap iconCounts = new HashMap();
	
	// per-team counters used when resolving player pictures
	private static HashMap pictureCounts = new HashMap();

	/**
	 * Indicates if the turn time limit is checked.
	 * @return true if the turn time limit is checked, false otherwise
	 */
	public static boolean isTurnLimitEnabled() {
		return turnLimitEnabled;
	}
	
	/**
	 * Sets whether or not the turn time limit is checked.
	 * @param isEnabled
	 */
	public static void setTurnLimitEnabled(boolean isEnabled) {
		turnLimitEnabled = isEnabled;
	}
	
	/**
	 * Sets the turn time limit.
	 * @param minutes
	 */
	public static void setTurnTimeLimit(long minutes) {
		turnTimeLimit = minutes;
	}
	
	/**
	 * Clears and drops the team icon counters.
	 */
	public static void clearIconCounts() {
		// Once this sets the field to null, buildPlayer calls iconCounts.containsKey without a
		// null check, so this must run only after the last buildPlayer call.
		if (iconCounts != null) {
			iconCounts.clear();
			iconCounts = null;
		}
	}
	
	/**
	 * Clears and drops the picture counters.
	 */
	public static void clearPictureCounts() {
		// Same ordering rule as clearIconCounts: buildPlayer reads pictureCounts directly, so it must
		// not run after this has nulled the field.
		if (pictureCounts != null) {
			pictureCounts.clear();
			pictureCounts = null;
		}
	}

	/**
	 * Replaces all occurences of the supplied marker in <code>sourceString</code>
	 * with <code>replacement</code>.  Each replaced occurrence runs from the start
	 * of <code>marker</code> up to and including the next underscore _ character
	 * after its first character.
	 * @param sourceString
	 * @param marker
	 * @param replacement
	 * @return the source string with the replacements added
	 */
	public static String replaceMarker(String sourceString, String marker, String replacement) {
		// The loop rescans from the start after every replacement and stops only when indexOf no
		// longer finds the marker, so every occurrence is replaced.
		boolean done = false;
		while (!done) {
			int pos = sourceString.indexOf(marker);
			if (pos == -1) {
				done = true;
			}
			else {
				// The search starts at pos+1 so the marker's own leading underscore is skipped.
				// For a marker shaped like "_NAME_", the underscore found is the marker's closing
				// one, so exactly the marker is cut out. Example: "<td>_#_</td>" with "7" finds
				// "_#_" at 4, the closing underscore at 6, and pos2 becomes 7, giving
				// "<td>7</td>".
				int pos2 = sourceString.indexOf('_',pos+1);
				pos2++; // to include the _
				StringBuffer buf = new StringBuffer(sourceString.substring(0,pos));
				buf.append(replacement);
				buf.append(sourceString.substring(pos2));
				sourceString = buf.toString();
			}
		}
		return sourceString;
	}

	/**
	 * Builds the table rows for one team from a row template, for each
	 * player with at least one of the counted statistics.
	 * @param trTemplate html for one row, filled in for each player
	 * @param team 1 (shirts 1 through 16) or 2 (shirts 101 through 116)
	 * @param players HashMap indexed by shirt number, containing Player
	 * @return String formatted HTML chunk
	 */
	public static String renderTeam(String trTemplate, int team, HashMap players) {
		// Appends one filled template per qualifying player, in shirt order, and returns an empty
		// string if none qualify.
		StringBuffer html = new StringBuffer("");
		int pos = 0;
		// Any team value other than 2 scans the team 1 range. Team 2 shifts the range to 101–116
		// to match the map's keys.
		if (team == 2) {
			pos += 100;
		}
		String num = null;
		Player player = null;
		// The map is keyed by the decimal text of the shirt number, so the lookup uses
		// Integer.toString rather than the int. Missing shirt numbers are simply skipped.
		for (int i = 1+pos; i <= 16+pos; i++) {
			num = Integer.toString(i);
			player = (Player) players.get(num);
			// A player is listed only if at least one of casualties, completions, interceptions,
			// touchdowns or mvps is positive. Players with only zero or negative counts produce no
			// row.
			if (player != null && 
				(player.casualties > 0 || player.completions > 0 || player.interceptions > 0 || player.interceptions > 0 || player.touchdowns > 0 || player.mvps > 0)) {
				html.append(fillTemplate(trTemplate, player));
			}
		}
		return html.toString();
	}
	
	/**
	 * Works like renderTeam over the same 1–16 or 101–116 shirt range, but it selects players by
	 * the passing, rushing, blocks and fouls counters instead.
	 */
	public static String renderTeamPlain(String trTemplate, int team, HashMap players) {
		StringBuffer html = new StringBuffer("");
		int pos = 0;
		if (team == 2) {
			pos += 100;
		}
		String num = null;
		Player player = null;
		for (int i = 1+pos; i <= 16+pos; i++) {
			num = Integer.toString(i);
			player = (Player) players.get(num);
			// Tests for non-zero rather than positive, so a negative passing or rushing value
			// still produces a row.
			if (player != null && (player.passing != 0 || player.rushing != 0 || player.blocks != 0 || player.fouls != 0)) {
				html.append(fillTemplate(trTemplate, player));
			}
			
		}
		return html.toString();
	}
	
	/**
	 * Always emits the coloured header and the closing tags, even when no player has an injury or
	 * is dead, so the caller gets a block with just the heading.
	 */
	public static String renderInjuries(String trTemplate,int team, HashMap players) {
		StringBuffer html = new StringBuffer("");
		int pos = 0;
		if (team == 2) {
			pos += 100;
		}
		String num = null;
		Player player = null;
		final int total = 16;
		// Team 1 gets a red font and any other team value gets blue. The shirt range still depends
		// only on whether team is 2.
		if (team == 1) {
			html.append("<FONT FACE=\"Arial\" COLOR=\"#ff0000\"><B>");
		}
		else {
			html.append("<FONT FACE=\"Arial\" COLOR=\"#0000ff\"><B>");
		}
		html.append("<P ALIGN=\"CENTER\">Serious Injuries:</P>");
		for (int i = 1+pos; i <= total+pos; i++) {
			num = Integer.toString(i);
			player = (Player) players.get(num);
			if (player != null) {
				// A non-empty seriousInjury text wins over status 10. A dead player who also has
				// injury text is listed with that text, not with [DEAD].
				if (player.seriousInjury != null && !player.seriousInjury.equals("")) {
					html.append("<P ALIGN=\"CENTER\">");
					html.append("(#");
					int val = player.id;
					// Team 2 shirt numbers are stored as 101 and up. Subtracting 100 shows the
					// on-pitch number, so 107 prints as "(#7)". Dead-player lines carry no number
					// at all.
					if (val >= 100) {
						val -= 100;
					}
					html.append(val);
					html.append(") ");
					html.append(player.name);
					html.append(" [");
					html.append(player.seriousInjury);
					html.append("]</P>");
				}
				else if (player.status == 10) {
					html.append("<P ALIGN=\"CENTER\">");
					html.append(player.name);
					html.append(" [DEAD]</P>");
				}
			}
		}
		html.append("</B></FONT>");
		return html.toString();
	}
	
	/**
	 * Fills one row template for a player. It builds display strings for each statistic, blanks
	 * the zero ones and substitutes each marker present in the chunk; markers absent from the
	 * chunk are left alone.
	 */
	public static String fillTemplate(String chunk, Player player) {
		final String _PLR_NUM = "_#_";
		final String _PLR_NAME = "_NAME_";
		final String _PLR_TYPE = "_POS_";
		final String _PLR_COMP = "_CP_";
		final String _PLR_TD = "_TD_";
		final String _PLR_INT = "_IN_";
		final String _PLR_CAS = "_CS_";
		final String _PLR_MVP = "_VP_";
		final String _PLR_SPP = "_SP_";
		final String _PLR_RUSH = "_RUSH_";
		final String _PLR_PASS = "_PASS_";
		final String _PLR_BLOCKS = "_BLOCKS_";
		final String _PLR_FOULS = "_FOULS_";
		// This array and values are parallel: the entry at index i is replaced by values[i], so
		// both must keep the same order and length.
		final String _tags[] = new String[] {
			_PLR_NUM, 
			_PLR_NAME, 
			_PLR_TYPE, 
			_PLR_COMP, 
			_PLR_TD, 
			_PLR_INT, 
			_PLR_CAS, 
			_PLR_MVP, 
			_PLR_SPP, 
			_PLR_RUSH, 
			_PLR_PASS,
			_PLR_BLOCKS,
			_PLR_FOULS
		};
		// Shows team 2 shirts (101 and up) as their on-pitch number, e.g. 112 becomes "12".
		int pos = player.id;
		if (pos >= 100) {
			pos -= 100;
		}
		
		// The markers are filled as follows: _CP_ gets completions, _TD_ touchdowns, _IN_
		// interceptions, _CS_ casualties, _VP_ mvps, _RUSH_ rushing, _PASS_ passing, _BLOCKS_
		// blocks and _FOULS_ fouls.
		String sCOMP = Integer.toString(player.completions);
		String sTD = Integer.toString(player.touchdowns);
		String sINT = Integer.toString(player.interceptions);
		String sCAS = Integer.toString(player.casualties);
		String sMVP = Integer.toString(player.mvps);
		String sRUSH = Integer.toString(player.rushing);
		String sPASS = Integer.toString(player.passing);
		String sBLOCKS = Integer.toString(player.blocks);
		String sFOULS = Integer.toString(player.fouls);

		// Only these stat counters are blanked. The shirt number and the computed SPP are always
		// written as numbers, so a player with no points shows "0" under _SP_.
		final String ZERO = "0";
		final String BLANK = "&nbsp";
		
		// hide zero stats
		if (sCOMP.equals(ZERO)) {
			sCOMP = BLANK;
		}
		if (sTD.equals(ZERO)) {
			sTD = BLANK;
		}
		if (sINT.equals(ZERO)) {
			sINT = BLANK;
		}
		if (sCAS.equals(ZERO)) {
			sCAS = BLANK;
		}
		
		if (sMVP.equals(ZERO)) {
			sMVP = BLANK;
		}
		if (sRUSH.equals(ZERO)) {
			sRUSH = BLANK;
		}
		if (sPASS.equals(ZERO)) {
			sPASS = BLANK;
		}
		
		if (sBLOCKS.equals(ZERO)) {
			sBLOCKS = BLANK;
		}
		if (sFOULS.equals(ZERO)) {
			sFOULS = BLANK;
		}
		
		// SPP is completions ×1, touchdowns ×3, interceptions ×2, casualties ×2 and mvps ×5.
		// Example: 2 completions, 1 touchdown, 1 casualty and 1 mvp gives 2+3+2+5 = 12. A player
		// whose skills contain "star" always gets 0.
		int spp = 0;
		if (!player.skills.contains("star")) {
			spp = player.completions + (player.touchdowns * 3) + (player.interceptions * 2) + (player.casualties*2) + (player.mvps * 5);
		}
		
		String values[] = new String[] {
			Integer.toString(pos),
			player.name,
			player.typeName,
			sCOMP, 
			sTD, 
			sINT, 
			sCAS, 
			sMVP, 
			Integer.toString(spp),
			sRUSH,
			sPASS,
			sBLOCKS,
			sFOULS
		};
		
		String nextStr = chunk;
		// The indexOf pre-check avoids rebuilding the string for markers the template does not
		// use. Replacement happens in array order, so a value that itself contains a later marker
		// would be substituted again.
		for (int i = 0; i < _tags.length; i++) {
			if (nextStr.indexOf(_tags[i]) != -1) {
				nextStr = replaceMarker(nextStr,_tags[i],values[i]);
			}
		}
		return nextStr;
	}
	
	/**
	 * Builds a fresh Player from original rather than editing it, and returns null when the name
	 * is only a non-breaking-space placeholder. teamKey selects the per-team maps inside
	 * iconCounts and pictureCounts; both caches must be non-null.
	 */
	public static Player buildPlayer(String teamKey, Player original, HashMap positionTrans, HashMap teamIconData, HashMap teamPortraits, boolean removePositionSymbol, boolean noFocus) {
		String shortName = null;
		HashMap teamIconCounts;
		// On the first call for a team, an empty map is created and stored so that later calls for
		// the same key reuse and extend it. This map is passed to resolveNumbered together with
		// teamIconData.
		if (!iconCounts.containsKey(teamKey)) {
			teamIconCounts = new HashMap();
			iconCounts.put(teamKey, teamIconCounts);
		}
		else {
			teamIconCounts = (HashMap) iconCounts.get(teamKey);
		}		
		
		HashMap teamPictureCounts;
		// Same get-or-create step for the picture map, which is paired with teamPortraits
		// below.
		if (!pictureCounts.containsKey(teamKey)) {
			teamPictureCounts = new HashMap();
			pictureCounts.put(teamKey, teamPictureCounts);
		}
		else {
			teamPictureCounts = (HashMap) pictureCounts.get(teamKey);
		}		
		
		// create our own player data
		Player player = new Player();
		// shirt number, 101 and up for team 2
		player.id = original.id;
		// player name
		player.name = original.name;
		// Lookups use the position without its experience prefix, upper-cased, so "Veteran
		// Blitzer" is looked up as "BLITZER".
		shortName = stripExperienceLevel(original.position);
		
		player.position = shortName;
		player.positionId = getPlayerTypeId(teamKey,shortName.toUpperCase());
		
		// Star players are looked up by their own upper-cased name instead of the shared "STAR
		// PLAYER" position, so each star can have its own translation, icon and picture.
		if (shortName.toUpperCase().equals("STAR PLAYER")) {
			player.translatedPosition = resolveTranslation(teamKey, player.name.toUpperCase(), positionTrans);
		}
		else {
			player.translatedPosition = resolveTranslation(teamKey, shortName.toUpperCase(), positionTrans);
		}
		
		// team icon
		if (removePositionSymbol) {
			player.teamIcon = null;
		}
		else if (shortName.toUpperCase().equals("STAR PLAYER")) {
			player.teamIcon = resolveNumbered(teamKey, player.name.toUpperCase(), teamIconData, teamIconCounts);
		}
		else {
			player.teamIcon = resolveNumbered(teamKey, shortName.toUpperCase(), teamIconData, teamIconCounts);
		}
		
		// set type to full name, falling back to the position name
		player.typeName = positionName(player.positionId);
		// positionName returns "" for ids it does not list, so the stripped position text is shown
		// instead.
		if (player.typeName.equals("")) {
			player.typeName = shortName;
		}
		
		if (player.position.toUpperCase().equals("STAR PLAYER")) {
			player.picture = resolveNumbered(teamKey, player.name.toUpperCase(), teamPortraits, teamPictureCounts);
		}
		else {
			player.picture = resolveNumbered(teamKey, player.position.toUpperCase(), teamPortraits, teamPictureCounts);
		}
		
		// A null from the team-specific lookup falls back to the built-in path for the position
		// id, which may itself be "". Names found by the lookup are only file names, so "./pics/"
		// is prefixed to them.
		if (player.picture == null) {
			player.picture = picturePath(player.positionId);
		}
		else {
			player.picture = new StringBuffer("./pics/").append(player.picture).toString();
		}
		
		player.movement = original.movement;
		
		player.strength = original.strength;
		
		player.agility = original.agility;
		
		player.armour = original.armour;
		
		player.level = original.level;
		
		shortName = original.skillText;
		// Empty text and both forms of the non-breaking-space entity mean "no skills". In that
		// case the skill, trait and normal-skill lists are left untouched.
		if (shortName != null && !shortName.equals("") && 
			!shortName.equals("&nbsp") && !shortName.equals("&nbsp;")) {
			// addSkills receives lower-cased text and counts stat gains; traits and normal skills
			// keep the original case.
			addSkills(player, shortName.toLowerCase(), noFocus);
			addTraits(player, shortName);
			addNormalSkills(player, shortName);
			// The "ball & chain" test works because addSkills stores lower-cased entries. Position
			// id 59 also gets "no hands" even without that skill.
			if (player.skills.contains("ball & chain") || player.positionId == 59) {
				// death roller so set no-hand flag
				player.skills.addElement("no hands");
			}
		}
		
		// parse flags
		Vector tokens = splitTokens(original.injuryText);
		// Tokens must equal "m" or "d" exactly. Either one sets status 2 and missesNextGame, and
		// any "d" token also sets markedDead. With neither, status is reset to 0.
		if (tokens.contains("M") || tokens.contains("m")){
			player.status = 2;
			player.missesNextGame = true;
			if (tokens.contains("D") || tokens.contains("d")) {
				player.markedDead = true;
			}
		}
		else if (tokens.contains("D") || tokens.contains("d")) {
			player.status = 2;
			player.missesNextGame = true;
			player.markedDead = true;
		}
		else {
			player.status = 0;
		}		
		
		Enumeration enumer = tokens.elements();
		String str = null;
		int i;
		// Each token adds at most one count. Any token containing "n" is counted as niggling
		// before the characteristic checks, so such a token is never read as a -MA/-ST/-AG/-AV
		// loss.
		while (enumer.hasMoreElements()) {
			str = (String) enumer.nextElement();
			i = str.indexOf("n");
			if (i == -1) i = str.indexOf("N");
			if (i != -1) {
				// niggling injury
				player.nigglingInjuries++;
			}
			else {
				// otherwise it may be a characteristic reduction
				i = str.toUpperCase().indexOf("-MA");
				if (i != -1) {
					player.movementLosses++;
				}
				else {
					i = str.toUpperCase().indexOf("-ST");
					if (i != -1) {
						player.strengthLosses++;
					}
					else {
						i = str.toUpperCase().indexOf("-AG");
						if (i != -1) {
							player.agilityLosses++;
						}
						else {
							i = str.toUpperCase().indexOf("-AV");
							if (i != -1) {
								player.armourLosses++;
							}
						}
					}
				}
			}
		}
		tokens.clear();
		tokens = null;

		player.teamId = original.teamId;
		player.race = original.race;
		player.imageUrl = original.imageUrl;
		player.gamesPlayed = original.gamesPlayed;
		player.experience = original.experience;
		player.notes = original.notes;
		// fix salary
		shortName = original.costText;
		if (shortName != null) {
			int index = shortName.lastIndexOf("K");
			if (index == -1) {
				index = shortName.lastIndexOf("k");
			}
			if (index != -1) {
				shortName = shortName.substring(0,index);
			}
			try {
				player.cost = Integer.parseInt(shortName.trim());
				// Values below 1000 are taken as thousands: "90K" becomes 90 and then 90000, while
				// "90000" stays 90000.
				if (player.cost < 1000) player.cost *= 1000;
			}
			catch (Exception e) {
				// leave the cost unchanged if it cannot be parsed
			}
		}
		// The placeholder check runs after the caches have already been updated, so a placeholder
		// row can still add entries to the team's maps before null is returned.
		if (player.name.equals("&nbsp") || player.name.equals("&nbsp;")) {
			// this isn't really a player, set to null
			player = null;
		}	
		return player;
	}	
	
	/**
	 * Removes a leading experience level such as "Rookie " from a position name.
	 * @param position
	 * @return the position name without its experience level
	 */
	public static String stripExperienceLevel(String position) {
		// The substring lengths drop the prefix plus its following space: "Rookie Blitzer" becomes
		// "Blitzer" and "Experienced Catcher" becomes "Catcher". Text without a known prefix is
		// returned as is.
		if (position.startsWith("Rookie")) {
			position = position.substring(7);
		}
		else if (position.startsWith("Experienced")) {
			position = position.substring(12);
		}
		else if (position.startsWith("Veteran")) {
			position = position.substring(8);
		}
		else if (position.startsWith("Star") && !position.startsWith("Star Player")) {
			position = position.substring(5);
		}
		else if (position.startsWith("Peaked")) {
			position = position.substring(7);
		}
		return position;
	}
	
	/**
	 * Splits on commas, lower-cases and trims each entry, counts +ma/+mv, +st, +ag and +av as stat
	 * gains, and appends each entry to player.skills. Example: "Block, +ST" with removeFocus adds
	 * "block" and raises strengthGains to 1.
	 */
	public static void addSkills(Player player, String skills, boolean removeFocus) {
		int st = 0;
		int idx = 0;
		String str = "";
		while ((idx = skills.indexOf(",",st)) > -1) {
			str = skills.substring(st,idx).toLowerCase().trim();
			if (str.equals("+ma") || str.equals("+mv")) {
				player.movementGains++;
			}
			else if (str.equals("+st")) {
				player.strengthGains++;
			}
			else if (str.equals("+ag")) {
				player.agilityGains++;
			}
			else if (str.equals("+av")) {
				player.armourGains++;
			}
			// Gains are counted whether or not removeFocus is set; the flag only decides whether
			// "+" entries also appear in the skill list.
			if (removeFocus && str.startsWith("+")) {
				// skip
			}
			else {
				player.skills.addElement(str);
			}
			st = idx+1;
		}
		// The text after the last comma is handled outside the loop, so a single entry with no
		// comma still counts. A trailing comma adds an empty entry.
		str = skills.substring(st).toLowerCase().trim();
		if (str.equals("+ma") || str.equals("+mv")) {
			player.movementGains++;
		}
		else if (str.equals("+st")) {
			player.strengthGains++;
		}
		else if (str.equals("+ag")) {
			player.agilityGains++;
		}
		else if (str.equals("+av")) {
			player.armourGains++;
		}
		if (removeFocus && str.startsWith("+")) {
			// skip
		}
		else {
			player.skills.addElement(str);
		}
	}
	
	/**
	 * Every comma-separated entry is kept trimmed, in its original case, including "+" gain
	 * entries and any empty piece left by a trailing comma.
	 */
	public static void addTraits(Player player, String traits) {
		int st = 0;
		int idx = 0;
		String str = "";
		while ((idx = traits.indexOf(",",st)) > -1) {
			str = traits.substring(st,idx).trim();
			player.traits.addElement(str);
			st = idx+1;
		}
		str = traits.substring(st).trim();
		player.traits.addElement(str);
	}
	
	/**
	 * Same split as addTraits, but entries starting with "+" are dropped, so only real skills in
	 * their original case are kept.
	 */
	public static void addNormalSkills(Player player, String skills) {
		int st = 0;
		int idx = 0;
		String str = "";
		while ((idx = skills.indexOf(",",st)) > -1) {
			str = skills.substring(st,idx).trim();
			if (str.startsWith("+")) {
				// skip
			}
			else {
				player.normalSkills.addElement(str);
			}
			st = idx+1;
		}
		str = skills.substring(st).trim();
		if (str.startsWith("+")) {
			// skip
		}
		else {
			player.normalSkills.addElement(str);
		}
	}
	
	/**
	 * Returns the lower-cased, trimmed comma-separated pieces in order. Empty input still yields
	 * one empty token, because the part after the last comma is always examined.
	 */
	public static Vector splitTokens(String data) {
		int st = 0;
		int idx = 0;
		String str = "";
		Vector vec = new Vector(3,1);
		while ((idx = data.indexOf(",",st)) > -1) {
			str = data.substring(st,idx).toLowerCase().trim();
			// Pieces containing "nbsp" are placeholders and are dropped, so a cell holding only
			// "&nbsp;" yields no tokens.
			if (str != null && str.indexOf("nbsp") == -1) {
				vec.addElement(str);
			}
			st = idx+1;
		}
		str = data.substring(st).toLowerCase().trim();
		if (str != null && str.indexOf("nbsp") == -1) {
			vec.addElement(str);
		}
		return vec;
	}
	/**
	 * Translates an int position value to a string containing the file path
	 * of a .gif corresponding to the specified position ID.  Example:
	 * if <code>positionID</code> is 0, "./pics/hLineman.gif" is returned.
	 * 199 gives the path of an "unknown type" icon; any other unknown
	 * <code>positionID</code> gives an empty string.
	 * @param positionID
	 * @return a formatted file pathname
	 */	
	public static String picturePath(int positionID) {
		// buildPlayer uses this only when no team-specific picture is found. The ids are not
		// contiguous: 4, for example, falls to the default and yields "".
		switch (positionID) {
			// human
			case 0:
				// human h Lineman
				return "./pics/hLineman.gif";
			case 1:
				// human h Blitzer
				return "./pics/hBlitzer.gif";
			case 2:
				// human h Throwers
				return "./pics/hThrower.gif";
			case 3:
				// human h Catchers
				return "./pics/hCatcher.gif";
			// orc
			case 5:
				// orc h Lineman
				return "./pics/oLineman.gif";
			case 6:
				// black orc h Lineman
				return "./pics/oBlack.gif";
			case 7:
				// orc h Throwers
				return "./pics/oThrower.gif";
			case 8:
				// orc h Blitzer
				return "./pics/oBlitzer.gif";
			// wood elf
			case 9:
				// wood elf we Lineman
				return "./pics/weLineman.gif";
			case 10:
				// wood elf we Wardancers
				return "./pics/weWardancer.gif";
			case 11:
				// wood elf we Throwers
				return "./pics/weThrower.gif";
			case 12:
				// wood elf we Catchers
				return "./pics/weCatcher.gif";
			// high elf
			case 13:
				// high elf he Lineman
				return "./pics/heLineman.gif";
			case 14:
				// high he Lion
				return "./pics/heLion.gif";
			case 15:
				// high he Phoenix
				return "./pics/hePhoenix.gif";
			case 16:
				// high he Dragon
				return "./pics/heDragon.gif";
			// skaven
			case 17:
				// skaven sk Lineman
				return "./pics/skLineman.gif";
			case 18:
				// skaven sk Storm
				return "./pics/skStorm.gif";
			case 19:
				// skaven sk Throwers
				return "./pics/skThrower.gif";
			case 20:
				// skaven sk Gutter runners
				return "./pics/skGutter.gif";
			// dwarf
			case 21:
				// dwarf dw Linemen/Longbeard
				return "./pics/dwLongbeard.gif";
			case 22:
				// dwarf dw Troll Slayer
				return "./pics/dwSlayer.gif";
			case 23:
				// dwarf dw Blitzer
				return "./pics/dwBlitzer.gif";
			case 24:
				// dwarf dw Runner
				return "./pics/dwRunner.gif";
			case 59:
				// dwarf dw Death Roller
				return "./pics/dwDeathRoller.gif";
			// dark elf
			case 25:
				// dark elf de Lineman
				return "./pics/deLineman.gif";
			case 26:
				// dark elf de Witch
				return "./pics/deWitch.gif";
			case 27:
				// dark elf de Blitzer
				return "./pics/deBlitzer.gif";
			case 28:
				// dark elf de Throwers
				return "./pics/deThrower.gif";
			// undead
			case 29:
				// undead un Skeleton
				return "./pics/unSkeleton.gif";
			case 30:
				// undead un Zombie
				return "./pics/unZombie.gif";
			case 31:
				// undead un Ghoul
				return "./pics/unGhoul.gif";
			case 32:
				// undead un Wight
				return "./pics/unWight.gif";
			case 33:
				// undead un Mummy
				return "./pics/unMummy.gif";
			case 53:
				// undead un Vampire
				return "./pics/unVampire.gif";
			// norse
			case 34:
				// norse no Lineman
				return "./pics/noLineman.gif";
			case 35:
				// norse no Blitzer
				return "./pics/noBlitzer.gif";
			case 36:
				// norse no Thrower
				return "./pics/noThrower.gif";
			case 37:
				// norse no Catcher
				return "./pics/noCatcher.gif";
			// chaos
			case 38:
				// chaos ch Beastman
				return "./pics/chBeastman.gif";
			case 39:
				// chaos ch Warrior
				return "./pics/chWarrior.gif";
			case 40:
				// chaos cd Blocker
				return "./pics/cdBlocker.gif";
			case 41:
				// chaos cd Hobgob
				return "./pics/cdHobgob.gif";
			case 57:
				// chaos ch Minotaur
				return "./pics/chMinotaur.gif";
			case 58:
				// chaos cd Bull
				return "./pics/cdBull.gif";
			// Chaos Halfling (66) and Halfling (43) share the same image file.
			case 66:
				// chaos cd Chaos Halfling
				return "./pics/haHalf.gif";
			//goblin
			case 42:
				// goblin go Goblin
				return "./pics/goGob.gif";
			case 76:
				// goblin go Pogo
				return "./pics/goPogo.gif";
			case 55:
				// go Troll
				return "./pics/goTroll.gif";
			case 75:
				// go Fanatic
				return "./pics/goFanatic.gif";
			case 77:
				// go Bombadier
				return "./pics/goBomber.gif";
			// halfling
			case 43:
				// halfling ha Linemen
				return "./pics/haHalf.gif";
			case 60:
				// halfling ha Treeman
				return "./pics/haTreeman.gif";
			// amazon
			case 44:
				// amazon am Thrower
				return "./pics/amThrower.gif";
			case 45:
				// amazon am Catcher
				return "./pics/amCatcher.gif";
			case 46:
				// amazon am Blitzer
				return "./pics/amBlitzer.gif";
			case 47:
				// amazon am Linewoman
				return "./pics/amLineman.gif";
			// lizardman
			case 48:
				// lizardman lm Skink
				return "./pics/lmSkink.gif";
			case 49:
				// lizardman lm Saurus
				return "./pics/lmSaurus.gif";
			case 50:
				// khemri km Guardian
				return "./pics/kmGuardian.gif";
			case 51:
				// khemri km Mummy
				return "./pics/kmMummy.gif";
			case 52:
				// khemri km Skeleton
				return "./pics/kmSkeleton.gif";
			case 61:
				// lizardman lm Kroxigor
				return "./pics/lmKroxigor.gif";
			// vampire
			case 72:
				// vampire va Lord
				return "./pics/vaLord.gif";
			case 73:
				// vampire va Thrall
				return "./pics/vaThrall.gif";
			case 74:
				// vampire va Vampire
				return "./pics/vaVampire.gif";
			// snotling
			case 71:
				// snotlings sk Snotlings
				return "./pics/skSnots.gif";
			// necromantic horror
			case 63:
				// necromantic horror nk Flesh Golem
				return "./pics/nkFleshGolem.gif";
			case 62:
				// necromantic horror nk Werewolf
				return "./pics/nkWerewolf.gif";
			// nurgle's rotters
			case 64:
				// nurgle's rotters rt BB Beast
				return "./pics/rtBeast.gif";
			case 65:
				// nurgle's rotters rt Rotter
				return "./pics/rtRotter.gif";
			// khemrian
			case 67:
				// khemri kh Blitz-Ra
				return "./pics/khBlitzRa.gif";
			case 68:
				// khemri kh Thro-Ra
				return "./pics/khThrowRa.gif";
			case 69:
				// khemri kh Mummy
				return "./pics/khMummy.gif";
			case 70:
				// khemri kh Skeleton
				return "./pics/khSkeleton.gif";
			// ogre
			case 54:
				// ogre O Ogre
				return "./pics/oOgre.gif";
			case 56:
				// ogre sk Rat Ogre
				return "./pics/skRatOgre.gif";
			// 199 has a picture but no case in positionName, so buildPlayer shows the stripped
			// position text as the type for it.
			case 199:
				// unknown type
				return "./pics/unknownType.gif";
			// An empty path is returned rather than null, so buildPlayer stores "" as the picture
			// for ids listed here by neither method.
			default:
				// unknown
				return "";
		}
	}
	
	/**
	 * Translates an int position value to a string containing the name of the
	 * corresponding position ID.  Example: if <code>positionID</code> is 0,
	 * "Human Lineman" is returned.  If <code>positionID</code> is unknown,
	 * an empty string is returned.
	 * @param positionID
	 * @return the name of the corresponding position ID
	 */
	public static String positionName(int positionID) {
		// buildPlayer falls back to the stripped position text whenever this returns "". That
		// happens for 51, 52 and 199, which have pictures in picturePath but no name here.
		switch (positionID) {
			case 0:
				// human Lineman
				return "Human Lineman";
			case 1:
				// human Blitzer
				return "Human Blitzer";
			case 2:
				// human Throwers
				return "Human Thrower";
			case 3:
				// human Catchers
				return "Human Catcher";
			// orc
			case 5:
				// orc Lineman
				return "Orc Lineman";
			case 6:
				// black orc Lineman
				return "Black Orc";
			case 7:
				// orc Throwers
				return "Orc Thrower";
			case 8:
				// orc Blitzer
				return "Orc Blitzer";
			// wood elf
			case 9:
				// wood elf Lineman
				return "Wood Elf Lineman";
			case 10:
				// Wardancers we
				return "Wood Elf Blitzer";
			case 11:
				// wood elf Throwers
				return "Wood Elf Thrower";
			case 12:
				// wood elf Catchers
				return "Wood Elf Catcher";
			// high elf
			case 13:
				// high elf Lineman
				return "High Elf Lineman";
			case 14:
				// Lion
				return "Lion Warrior";
			case 15:
				// Phoenix
				return "Phoenix Warrior";
			case 16:
				// Dragon
				return "Dragon Warrior";
			// skaven
			case 17:
				// skaven Lineman
				return "Skaven Lineman";
			case 18:
				// skaven Storm
				return "Storm Vermin";
			case 19:
				// skaven Throwers
				return "Skaven Thrower";
			case 20:
				// skaven Gutter runners
				return "Gutter Runner";
			// dwarf
			case 21:
				// dwarf Linemen/Longbeard
				return "Dwarf Longbeard";
			case 22:
				// dwarf Troll Slayer
				return "Troll Slayer";
			case 23:
				// dwarf Blitzer
				return "Dwarf Blitzer";
			case 24:
				// dwarf Runner
				return "Dwarf Runner";
			case 59:
				// dwarf Death Roller
				return "Death Roller";
			// dark elf
			case 25:
				// dark elf Lineman
				return "Dark Elf Lineman";
			case 26:
				// dark elf Witch
				return "Witch Elf";
			case 27:
				// dark elf Blitzer
				return "Dark Elf Blitzer";
			case 28:
				// dark elf Throwers
				return "Dark Elf Thrower";
			// undead
			case 29:
				// undead Skeleton
				return "Skeleton";
			case 30:
				// undead Zombie
				return "Zombie";
			case 31:
				// undead Ghoul
				return "Ghoul";
			case 32:
				// undead Wight
				return "Wight";
			case 33:
				// undead Mummy
				return "Mummy";
			// Ids 53 and 74 share the display name "Vampire" while picturePath gives them
			// different images.
			case 53:
			case 74:
				// undead and vampire Vampire
				return "Vampire";
			// norse
			case 34:
				// norse Lineman
				return "Norse Lineman";
			case 35:
				// norse Blitzer
				return "Norse Blitzer";
			case 36:
				// norse Thrower
				return "Norse Thrower";
			case 37:
				// norse Catcher
				return "Norse Catcher";
			// chaos
			case 38:
				// chaos Beastman
				return "Chaos Beastman";
			case 39:
				// chaos Warrior
				return "Chaos Warrior";
			case 40:
				// chaos Blocker
				return "Chaos Dwarf";
			case 41:
				// chaos Hobgob
				return "Chaos Hobgoblin";
			case 57:
				// chaos Minotaur
				return "Minotaur";
			case 58:
				// chaos Bull
				return "Bull Centaur";
			case 66:
				// chaos cd Chaos Halfling
				return "Chaos Halfling";
			//goblin
			case 42:
			// Ids 42 and 76 both display as "Goblin", while their pictures differ (Goblin and Pogo
			// images).
			case 76:
				// goblin Goblin
				return "Goblin";
			case 55:
				// go Troll
				return "Troll";
			case 75:
				// go Fanatic
				return "Goblin Fanatic";
			case 77:
				// go Bombadier
				return "Goblin Bombardier";
			// halfling
			case 43:
				// halfling Linemen
				return "Halfling";
			case 60:
				// halfling Treeman
				return "Treeman";
			// amazon
			case 44:
				// amazon Thrower
				return "Amazon Thrower";
			case 45:
				// amazon Catcher
				return "Amazon Catcher";
			case 46:
				// amazon Blitzer
				return "Amazon Blitzer";
			case 47:
				// amazon Linewoman
				return "Amazon Linewoman";
			// lizardman
			case 48:
				// lizardman Skink
				return "Lizardman Skink";
			case 49:
				// lizardman Saurus
				return "Lizardman Saurus";
			case 50:
				// khemri Guardian
				return "Khemrian Guardian";
			case 61:
				// lizardman Kroxigor
				return "Lizardman Kroxigor";
			// necromantic horror
			case 62:
				// necromantic horror Werewolf
				return "Werewolf";
			case 63:
				// necromantic horror Flesh Golem
				return "Flesh Golem";
			// nurgle's rotters
			case 64:
				// nurgle's rotters Beast
				return "Beast";
			case 65:
				// nurgle's rotters Rotter
				return "Rotter";
			// khemri
			case 67:
				// khemri Blitz-Ra
				return "Khemrian Blitz-Ra";
			case 68:
				// khemri Thro-Ra
				return "Khemrian Thro-Ra";
			case 69:
				// khemri Mummy
				return "Khemrian Mummy";
			case 70:
				// khemri Skeleton
				return "Khemrian Skeleton";
			// snotling
			case 71:
				// snotlings Snotlings
				return "Snotling";
			// vampire
			case 72:
				// vampire Lord
				return "Vampire Lord";
			case 73:
				// vampire Thrall
				return "Vampire Thrall";
			// ogre
			case 54:
				// ogre Ogre
				return "Ogre";
			// ogre
			case 56:
				// ogre Rat Ogre
				return "Rat Ogre";
			// Unlisted ids return "" rather than null, which is what buildPlayer's equals("")
			// fallback check relies on.
			default:
				// unknown
				return "";
		}
	}

/*
 * Maps roster player-type text to numeric type ids and resolves names from a nested HashMap, where
 * each group name maps to an inner HashMap of entry key to String. getPlayerTypeId is a chain of
 * case-insensitive string tests. The lookup methods try the caller's type table, then the "BIG
 * GUYS" table, then a group taken from the key's leading word or words. The numbered variants also
 * keep a running counter per key in the caller-supplied counts map, which they update on every
 * call, so repeated calls with one key step through entries such as "X1", "X2" and so on.
 */

/**
 * All members shown are static, so callers use them without an instance.
 */


  /**
   * Tests run top to bottom and the first match wins, so several aliases can share an id and later
   * duplicates never take effect. Case is ignored, so "orc black orc blocker" returns 6. A null
   * type throws NullPointerException on the first test.
   */
  public static int getPlayerTypeId(String type) {
    if (type.equalsIgnoreCase("HUMAN THROWER"))
      return 2;
    if (type.equalsIgnoreCase("HUMAN CATCHER"))
      return 3;
    if (type.equalsIgnoreCase("HUMAN BLITZER"))
      return 1;
    if (type.equalsIgnoreCase("HUMAN LINEMAN"))
      return 0;
    if (type.equalsIgnoreCase("NORSE THROWER"))
      return 36;
    if (type.equalsIgnoreCase("NORSE CATCHER"))
      return 37;
    if (type.equalsIgnoreCase("NORSE BLITZER"))
      return 35;
    if (type.equalsIgnoreCase("NORSE LINEMAN"))
      return 34;
    if (type.equalsIgnoreCase("ORC THROWER"))
      return 7;
    if ((type.equalsIgnoreCase("ORC BLACK ORC")) || (type.equalsIgnoreCase("ORC BLACK ORC BLOCKER")) || (type.equalsIgnoreCase("BLACK ORC BLOCKER")) || (type.equalsIgnoreCase("BLACK ORC")))
      return 6;
    if (type.equalsIgnoreCase("ORC BLITZER"))
      return 8;
    if (type.equalsIgnoreCase("ORC LINEMAN"))
      return 5;
    if ((type.equalsIgnoreCase("UNDEAD VAMPIRE")) || (type.equalsIgnoreCase("VAMPIRE")))
      return 53;
    if ((type.equalsIgnoreCase("UNDEAD MUMMY")) || (type.equalsIgnoreCase("MUMMY")))
      return 33;
    if ((type.equalsIgnoreCase("UNDEAD WIGHT")) || (type.equalsIgnoreCase("WIGHT")) || (type.equalsIgnoreCase("NECRO WIGHT")) || (type.equalsIgnoreCase("NECROMANTIC WIGHT")))
      return 32;
    if ((type.equalsIgnoreCase("UNDEAD GHOUL")) || (type.equalsIgnoreCase("GHOUL")) || (type.equalsIgnoreCase("NECRO GHOUL")) || (type.equalsIgnoreCase("NECROMANTIC GHOUL")))
      return 31;
    if ((type.equalsIgnoreCase("UNDEAD ZOMBIE")) || (type.equalsIgnoreCase("ZOMBIE")) || (type.equalsIgnoreCase("NECRO ZOMBIE")) || (type.equalsIgnoreCase("NECROMANTIC ZOMBIE")))
      return 30;
    if ((type.equalsIgnoreCase("UNDEAD SKELETON")) || (type.equalsIgnoreCase("SKELETON")))
      return 29;
    if (type.equalsIgnoreCase("DWARF BLITZER"))
      return 23;
    if ((type.equalsIgnoreCase("DWARF TROLL SLAYER")) || (type.equalsIgnoreCase("DWARF SLAYER")) || (type.equalsIgnoreCase("TROLL SLAYER")))
      return 22;
    if (type.equalsIgnoreCase("DWARF RUNNER"))
      return 24;
    if ((type.equalsIgnoreCase("DWARF LONGBEARD")) || (type.equalsIgnoreCase("LONGBEARD")))
      return 21;
    if (type.equalsIgnoreCase("SKAVEN THROWER"))
      return 19;
    if ((type.equalsIgnoreCase("SKAVEN STORM VERMIN")) || (type.equalsIgnoreCase("SKAVEN STORM")) || (type.equalsIgnoreCase("STORM VERMIN")))
      return 18;
    if ((type.equalsIgnoreCase("SKAVEN RUNNER")) || (type.equalsIgnoreCase("SKAVEN GUTTER RUNNER")))
      return 20;
    if (type.equalsIgnoreCase("SKAVEN LINEMAN"))
      return 17;
    if ((type.equalsIgnoreCase("HIGH ELF LION WARRIOR")) || (type.equalsIgnoreCase("HIGH ELF THROWER")) || (type.equalsIgnoreCase("LION WARRIOR")))
      return 14;
    if ((type.equalsIgnoreCase("HIGH ELF DRAGON WARRIOR")) || (type.equalsIgnoreCase("HIGH ELF BLITZER")) || (type.equalsIgnoreCase("DRAGON WARRIOR")))
      return 16;
    if ((type.equalsIgnoreCase("HIGH ELF PHOENIX WARRIOR")) || (type.equalsIgnoreCase("HIGH ELF CATCHER")) || (type.equalsIgnoreCase("PHOENIX WARRIOR")))
      return 15;
    if (type.equalsIgnoreCase("HIGH ELF LINEMAN"))
      return 13;
    if (type.equalsIgnoreCase("DARK ELF THROWER"))
      return 28;
    if ((type.equalsIgnoreCase("DARK ELF WITCH")) || (type.equalsIgnoreCase("DARK ELF WITCH ELF")) || (type.equalsIgnoreCase("WITCH ELF")))
      return 26;
    if (type.equalsIgnoreCase("DARK ELF BLITZER"))
      return 27;
    if (type.equalsIgnoreCase("DARK ELF LINEMAN"))
      return 25;
    if (type.equalsIgnoreCase("WOOD ELF THROWER"))
      return 11;
    if ((type.equalsIgnoreCase("WOOD ELF WARDANCER")) || (type.equalsIgnoreCase("WARDANCER")))
      return 10;
    if (type.equalsIgnoreCase("WOOD ELF CATCHER"))
      return 12;
    if (type.equalsIgnoreCase("WOOD ELF LINEMAN"))
      return 9;
    if ((type.equalsIgnoreCase("CHAOS BEASTMAN")) || (type.equalsIgnoreCase("BEASTMAN")))
      return 38;
    if (type.equalsIgnoreCase("CHAOS WARRIOR"))
      return 39;
    if (type.equalsIgnoreCase("CHAOS DWARF BLOCKER"))
      return 40;
    if ((type.equalsIgnoreCase("CHAOS DWARF HOBGOBLIN")) || (type.equalsIgnoreCase("HOBGOBLIN")))
      return 41;
    if ((type.equalsIgnoreCase("GOBLIN GOBLIN")) || (type.equalsIgnoreCase("GOBLIN")))
      return 42;
    if ((type.equalsIgnoreCase("GOBLIN FANATIC")) || (type.equalsIgnoreCase("FANATIC")))
      return 75;
    if ((type.equalsIgnoreCase("GOBLIN POGO")) || (type.equalsIgnoreCase("GOBLIN POGO STICK")))
      return 76;
    if ((type.equalsIgnoreCase("GOBLIN BOMB")) || (type.equalsIgnoreCase("GOBLIN BOMBARDIER")))
      return 77;
    if ((type.equalsIgnoreCase("HALFLING HALFLING")) || (type.equalsIgnoreCase("HALFLING")))
      return 43;
    if (type.equalsIgnoreCase("AMAZON THROWER"))
      return 44;
    if (type.equalsIgnoreCase("AMAZON CATCHER"))
      return 45;
    if (type.equalsIgnoreCase("AMAZON BLITZER"))
      return 46;
    if ((type.equalsIgnoreCase("AMAZON LINEWOMAN")) || (type.equalsIgnoreCase("AMAZON LINEMAN")) || (type.equalsIgnoreCase("AMAZON LINEPERSON")))
      return 47;
    if ((type.equalsIgnoreCase("LIZARDMAN SKINK")) || (type.equalsIgnoreCase("LIZARDMEN SKINK")))
      return 48;
    if ((type.equalsIgnoreCase("LIZARDMAN SAURUS")) || (type.equalsIgnoreCase("LIZARDMEN SAURUS")))
      return 49;
    if ((type.equalsIgnoreCase("LIZARDMAN KROXIGOR")) || (type.equalsIgnoreCase("LIZARDMEN KROXIGOR")))
      return 61;
    if ((type.equalsIgnoreCase("KHEMRIAN GUARDIAN")) || (type.equalsIgnoreCase("KHEMRIAN TOMB GUARDIAN")) || (type.equalsIgnoreCase("TOMB GUARDIAN")))
      return 50;
    if (type.equalsIgnoreCase("KHEMRIAN MUMMY"))
      return 69;
    if (type.equalsIgnoreCase("KHEMRIAN SKELETON"))
      return 70;
    if ((type.equalsIgnoreCase("NURGLE BEAST")) || (type.equalsIgnoreCase("NURGLE'S BEAST")))
      return 64;
    if ((type.equalsIgnoreCase("NURGLE ROTTER")) || (type.equalsIgnoreCase("NURGLE'S ROTTER")))
      return 65;
    // Shares id 38 with "CHAOS BEASTMAN"; callers cannot tell the two apart from the id alone.
    if ((type.equalsIgnoreCase("NURGLE BEASTMAN")) || (type.equalsIgnoreCase("NURGLE'S BEASTMAN")))
      return 38;
    if ((type.equalsIgnoreCase("NECRO WEREWOLF")) || (type.equalsIgnoreCase("NECROMANTIC WEREWOLF")))
      return 62;
    if ((type.equalsIgnoreCase("NECRO FLESH GOLEM")) || (type.equalsIgnoreCase("NECROMANTIC FLESH GOLEM")))
      return 63;
    if ((type.equalsIgnoreCase("NECRO WIGHT")) || (type.equalsIgnoreCase("NECROMANTIC FLESH GOLEM")))
      return 32;
    if ((type.equalsIgnoreCase("NECRO GHOUL")) || (type.equalsIgnoreCase("NECROMANTIC FLESH GOLEM")))
      return 31;
    if ((type.equalsIgnoreCase("NECRO ZOMBIE")) || (type.equalsIgnoreCase("NECROMANTIC FLESH GOLEM")))
      return 30;
    // Gives the same id, 43, as "HALFLING".
    if (type.equalsIgnoreCase("CHAOS HALFLING"))
      return 43;
    if (type.equalsIgnoreCase("VAMPIRE LORD"))
      return 72;
    if (type.equalsIgnoreCase("VAMPIRE THRALL"))
      return 73;
    if (type.equalsIgnoreCase("VAMPIRE"))
      return 53;
    if (type.equalsIgnoreCase("OGRE"))
      return 54;
    if (type.equalsIgnoreCase("TROLL"))
      return 55;
    if ((type.equalsIgnoreCase("RAT OGRE")) || (type.equalsIgnoreCase("RATOGRE")))
      return 56;
    if (type.equalsIgnoreCase("MINOTAUR"))
      return 57;
    if ((type.equalsIgnoreCase("BULL CENTAUR")) || (type.equalsIgnoreCase("BULLCENTAUR")))
      return 58;
    if ((type.equalsIgnoreCase("DEATH ROLLER")) || (type.equalsIgnoreCase("DEATHROLLER")))
      return 59;
    if (type.equalsIgnoreCase("TREEMAN"))
      return 60;
    // A bare "KROXIGOR" gets the same id, 61, as the lizardman forms above.
    if (type.equalsIgnoreCase("KROXIGOR"))
      return 61;
    // Returned for any text that matches none of the aliases, including an empty string.
    return 199;
  }

  // Looks the key up in the team's table, then in "BIG GUYS", then by splitting a "GROUP KEY" string.
  public static String resolveTranslation(String type, String translate, HashMap hash) { if (hash == null) return null;
    // A missing table for type is swapped for an empty map, so the lookup falls through to the
    // later tables instead of throwing.
    HashMap hashType = (HashMap)hash.get(type);
    if (hashType == null) hashType = new HashMap();
    String s = (String)hashType.get(translate);
    if (s != null) return s;
    // Reached only when the type table has no entry; the "BIG GUYS" table is shared by every type.
    HashMap hashBigguy = (HashMap)hash.get("BIG GUYS");
    if (hashBigguy != null) {
      s = (String)hashBigguy.get(translate);
    }
    if (s != null) return s;
    // This last step ignores type and relies only on the words inside the key itself.
    return lookupSplitKey(translate, hash);
  }

  // The group name is the text before the first space, or before the second one if the first gives no group.
  public static String lookupSplitKey(String key, HashMap hash) {
    // Trace for "HIGH ELF LINEMAN": group "HIGH" has no table, so "HIGH ELF" is tried and
    // "LINEMAN" is looked up in it. hash must be non-null here; resolveTranslation checks this
    // before calling.
    int firstSpace = key.indexOf(' ');
    if (firstSpace == -1) {
      // A one-word key must name its own table and is looked up inside it under the same word.
      HashMap hashType = (HashMap)hash.get(key);
      if (hashType == null) return null;
      return (String)hashType.get(key);
    }
    String group = key.substring(0, firstSpace);
    HashMap hashGroup = (HashMap)hash.get(group);
    if (hashGroup == null) {
      int secondSpace = key.indexOf(' ', firstSpace + 1);
      // With only one space, a failed first-word group leaves no longer prefix to try.
      if (secondSpace == -1) return null;
      group = key.substring(0, secondSpace);
      hashGroup = (HashMap)hash.get(group);
      firstSpace = secondSpace;
    }
    if (hashGroup == null) return null;
    // firstSpace now marks whichever space ended the group that was found, so the remainder
    // excludes the group words.
    String translate = key.substring(firstSpace + 1);
    return (String)hashGroup.get(translate);
  }

  // Like resolveTranslation, but keys carry a running number kept per key in counts, wrapping back to 1.
  public static String resolveNumbered(String type, String key, HashMap typehash, HashMap counts) {
    // Returns before counts is touched, so a null table never advances the counter.
    if (typehash == null) return null;
    int num = 1;
    int orignum = 1;
    HashMap hashType = (HashMap)typehash.get(type);
    if (hashType == null) hashType = new HashMap();
    // The first call for a key stores "1". Each later call parses the stored text and increments
    // it, so a non-numeric value in counts throws NumberFormatException.
    if (!counts.containsKey(key)) {
      counts.put(key, Integer.toString(num));
    }
    else {
      // orignum records the incremented value so the "BIG GUYS" step below starts from the same
      // number.
      num = Integer.parseInt((String)counts.get(key));
      num++;
      orignum = num;
      counts.put(key, Integer.toString(num));
    }
    // Example: counts holds "BLITZER" = "2", so this call stores "3" and looks up "BLITZER3". If
    // that is absent, "BLITZER1" is tried, and the counter drops to 1 only when "BLITZER1" exists.
    String ret = (String)hashType.get(key + num);
    if ((ret == null) && (num > 1)) {
      num = 1;
      ret = (String)hashType.get(key + num);
      if (ret != null)
        counts.put(key, Integer.toString(num));
    }
    if (ret != null) return ret;
    // Undoes any reset made while searching the type table, so the shared table is searched from
    // the advanced number.
    num = orignum;
    HashMap hashBigguy = (HashMap)typehash.get("BIG GUYS");
    if (hashBigguy != null) {
      ret = (String)hashBigguy.get(key + num);
      // The same wrap rule applies: the counter goes back to 1 only when the "1" entry exists in
      // this table.
      if ((ret == null) && (num > 1)) {
        num = 1;
        ret = (String)hashBigguy.get(key + num);
        if (ret != null) {
          counts.put(key, Integer.toString(num));
        }
      }
    }
    if (ret != null) return ret;
    // When every lookup fails, counts keeps the incremented number. The split step then keeps its
    // own counter under the key's remaining words.
    return resolveNumberedSplit(key, typehash, counts);
  }

  /**
   * Group selection works as in lookupSplitKey. A key with no space reads key + "1" from its own
   * table and leaves counts unchanged.
   */
  public static String resolveNumberedSplit(String key, HashMap hash, HashMap counts) {
    int firstSpace = key.indexOf(' ');
    if (firstSpace == -1) {
      HashMap hashType = (HashMap)hash.get(key);
      if (hashType == null) return null;
      return (String)hashType.get(key + "1");
    }
    String group = key.substring(0, firstSpace);
    HashMap hashGroup = (HashMap)hash.get(group);
    if (hashGroup == null) {
      int secondSpace = key.indexOf(' ', firstSpace + 1);
      if (secondSpace == -1) return null;
      group = key.substring(0, secondSpace);
      hashGroup = (HashMap)hash.get(group);
      firstSpace = secondSpace;
    }
    if (hashGroup == null) return null;
    // From here the counter is keyed by the trailing words only. "HIGH ELF LINEMAN" and "DARK ELF
    // LINEMAN" both advance the single "LINEMAN" entry in counts.
    key = key.substring(firstSpace + 1);
    int num = 1;

    if (hashGroup == null) return null;
    if (!counts.containsKey(key)) {
      counts.put(key, Integer.toString(num));
    } else {
      num = Integer.parseInt((String)counts.get(key));
      num++;
      counts.put(key, Integer.toString(num));
    }
    // Example: counts holds "LINEMAN" = "4", so this call looks up "LINEMAN5"; if that is missing
    // it tries "LINEMAN1".
    String ret = (String)hashGroup.get(key + num);
    if ((ret == null) && (num > 1)) {
      num = 1;
      ret = (String)hashGroup.get(key + num);
      // Here the counter resets to 1 even when "1" is also missing, unlike the wrap steps in
      // resolveNumbered.
      counts.put(key, Integer.toString(num));
    }
    return ret;
  }

/*
 * Turns parsed roster and match data into game effects. It maps race and position names to numeric
 * player type ids, reads cell text, numbers and K-suffixed values out of HTML table rows, and
 * applies post-match awards. All members are static and keep no state of their own; they read and
 * write fields on the Game and Team objects passed in. After a match, awardMvps picks random
 * players by id from game_.players, and payWinnings combines dice rolls with a payout looked up
 * from the combined gate and each team's rating, moving money between teams when one conceded.
 * Every roll and award is announced through game_.report and recorded through Log.
 */

/**
 * Implements WinningsTables, whose PAYOUTS table backs lookupPayout; no instance state is kept.
 */


  /**
   * Matches race first and then position, both ignoring case, with several spellings accepted for
   * many entries. A race not listed, or a position not listed for its race, drops through to
   * the one-argument getPlayerTypeId with the position alone; race "HUMAN" with position "OGRE", for
   * example, goes to that lookup. A null race_ throws NullPointerException at the first
   * comparison. Ids are not unique per race: Undead and Necromantic share 30, 31 and 32, and Chaos
   * and Rotters share 38 for a beastman.
   */
  public static int getPlayerTypeId(String race_, String position_) {
    if (race_.equalsIgnoreCase("HUMAN")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 2;
      if (position_.equalsIgnoreCase("CATCHER"))
        return 3;
      if (position_.equalsIgnoreCase("BLITZER"))
        return 1;
      if (position_.equalsIgnoreCase("LINEMAN"))
        return 0;
    } else if (race_.equalsIgnoreCase("NORSE")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 36;
      if (position_.equalsIgnoreCase("CATCHER"))
        return 37;
      if (position_.equalsIgnoreCase("BLITZER"))
        return 35;
      if (position_.equalsIgnoreCase("LINEMAN"))
        return 34;
    } else if (race_.equalsIgnoreCase("AMAZON")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 44;
      if (position_.equalsIgnoreCase("CATCHER"))
        return 45;
      if (position_.equalsIgnoreCase("BLITZER"))
        return 46;
      // Four spellings of the basic Amazon player all give 47.
      if (position_.equalsIgnoreCase("LINEWOMAN") ||
          position_.equalsIgnoreCase("LINEMAN") ||
          position_.equalsIgnoreCase("LINEPERSON") ||
          position_.equalsIgnoreCase("LINE PERSON"))
        return 47;
    } else if (race_.equalsIgnoreCase("ORC")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 7;
      if (position_.equalsIgnoreCase("BLACK ORC") ||
          position_.equalsIgnoreCase("BLACK ORC BLOCKER"))
        return 6;
      if (position_.equalsIgnoreCase("BLITZER"))
        return 8;
      if (position_.equalsIgnoreCase("LINEMAN") ||
          position_.equalsIgnoreCase("LINEORC") ||
          position_.equalsIgnoreCase("LINE ORC"))
        return 5;
    } else if (race_.equalsIgnoreCase("UNDEAD")) {
      if (position_.equalsIgnoreCase("VAMPIRE"))
        return 53;
      if (position_.equalsIgnoreCase("MUMMY"))
        return 33;
      if (position_.equalsIgnoreCase("WIGHT"))
        return 32;
      if (position_.equalsIgnoreCase("GHOUL"))
        return 31;
      if (position_.equalsIgnoreCase("ZOMBIE"))
        return 30;
      if (position_.equalsIgnoreCase("SKELETON"))
        return 29;
    } else if (race_.equalsIgnoreCase("DWARF")) {
      if (position_.equalsIgnoreCase("BLITZER"))
        return 23;
      if (position_.equalsIgnoreCase("TROLL SLAYER") ||
          position_.equalsIgnoreCase("SLAYER"))
        return 22;
      if (position_.equalsIgnoreCase("RUNNER"))
        return 24;
      if (position_.equalsIgnoreCase("LONGBEARD") ||
          position_.equalsIgnoreCase("LONG BEARD"))
        return 21;
    } else if (race_.equalsIgnoreCase("SKAVEN")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 19;
      if (position_.equalsIgnoreCase("STORM VERMIN") ||
          position_.equalsIgnoreCase("STORM"))
        return 18;
      if (position_.equalsIgnoreCase("RUNNER") ||
          position_.equalsIgnoreCase("GUTTER RUNNER"))
        return 20;
      if (position_.equalsIgnoreCase("LINEMAN") ||
          position_.equalsIgnoreCase("LINERAT"))
        return 17;
    } else if (race_.equalsIgnoreCase("WOOD ELF")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 11;
      if (position_.equalsIgnoreCase("WARDANCER"))
        return 10;
      if (position_.equalsIgnoreCase("CATCHER"))
        return 12;
      if (position_.equalsIgnoreCase("LINEMAN") ||
          position_.equalsIgnoreCase("LINEELF") ||
          position_.equalsIgnoreCase("LINE ELF"))
        return 9;
    } else if (race_.equalsIgnoreCase("HIGH ELF")) {
      // High Elf accepts either its own position names or the generic ones, so "LION WARRIOR" and
      // "THROWER" both give 14.
      if (position_.equalsIgnoreCase("LION WARRIOR") ||
          position_.equalsIgnoreCase("THROWER"))
        return 14;
      if (position_.equalsIgnoreCase("DRAGON WARRIOR") ||
          position_.equalsIgnoreCase("BLITZER"))
        return 16;
      if (position_.equalsIgnoreCase("PHOENIX WARRIOR") ||
          position_.equalsIgnoreCase("CATCHER"))
        return 15;
      if (position_.equalsIgnoreCase("LINEMAN") ||
          position_.equalsIgnoreCase("LINEELF") ||
          position_.equalsIgnoreCase("LINE ELF"))
        return 13;
    } else if (race_.equalsIgnoreCase("DARK ELF")) {
      if (position_.equalsIgnoreCase("THROWER"))
        return 28;
      if (position_.equalsIgnoreCase("WITCH") ||
          position_.equalsIgnoreCase("WITCH ELF"))
        return 26;
      if (position_.equalsIgnoreCase("BLITZER"))
        return 27;
      if (position_.equalsIgnoreCase("LINEMAN") ||
          position_.equalsIgnoreCase("LINEELF") ||
          position_.equalsIgnoreCase("LINE ELF"))
        return 25;
    } else if (race_.equalsIgnoreCase("CHAOS")) {
      if (position_.equalsIgnoreCase("BEASTMAN"))
        return 38;
      if (position_.equalsIgnoreCase("WARRIOR"))
        return 39;
    } else if (race_.equalsIgnoreCase("CHAOS DWARF")) {
      if (position_.equalsIgnoreCase("BLOCKER"))
        return 40;
      if (position_.equalsIgnoreCase("HOBGOBLIN") ||
          position_.equalsIgnoreCase("HOB GOBLIN"))
        return 41;
    } else if (race_.equalsIgnoreCase("GOBLIN")) {
      if (position_.equalsIgnoreCase("GOBLIN"))
        return 42;
      if (position_.equalsIgnoreCase("FANATIC"))
        return 75;
      if (position_.equalsIgnoreCase("GOBLIN POGO") ||
          position_.equalsIgnoreCase("GOBLIN POGO STICK") ||
          position_.equalsIgnoreCase("POGO") ||
          position_.equalsIgnoreCase("POGO STICK"))
        return 76;
      if (position_.equalsIgnoreCase("GOBLIN BOMB") ||
          position_.equalsIgnoreCase("GOBLIN BOMBARDIER") ||
          position_.equalsIgnoreCase("BOMBARDIER") ||
          position_.equalsIgnoreCase("BOMB"))
        return 77;
    } else if (race_.equalsIgnoreCase("HALFLING") ||
               race_.equalsIgnoreCase("CHAOS HALFLING")) {
      // Both halfling races give the same id, 43, for a HALFLING position.
      if (position_.equalsIgnoreCase("HALFLING"))
        return 43;
    } else if (race_.equalsIgnoreCase("LIZARDMAN") ||
               race_.equalsIgnoreCase("LIZARDMEN")) {
      if (position_.equalsIgnoreCase("SKINK"))
        return 48;
      if (position_.equalsIgnoreCase("SAURUS"))
        return 49;
      if (position_.equalsIgnoreCase("KROXIGOR"))
        return 61;
    } else if (race_.equalsIgnoreCase("OLD KHEMRIAN") ||
               race_.equalsIgnoreCase("OLD KHEMRI") ||
               race_.equalsIgnoreCase("OLD KHEMRIAN UNDEAD")) {
      // Old Khemri and Khemri are separate branches with distinct ids: a MUMMY here is 51, under
      // Khemri 69 and under Undead 33. Matching is on the whole string, so "OLD KHEMRI" never
      // falls into the "KHEMRI" branch.
      if (position_.equalsIgnoreCase("GUARDIAN") || position_.equalsIgnoreCase("TOMB GUARDIAN"))
        return 50;
      if (position_.equalsIgnoreCase("MUMMY"))
        return 51;
      if (position_.equalsIgnoreCase("SKELETON"))
        return 52;
    } else if (race_.equalsIgnoreCase("KHEMRI") ||
               race_.equalsIgnoreCase("KHEMRIAN") ||
               race_.equalsIgnoreCase("KHEMRIAN UNDEAD")) {
      if (position_.equalsIgnoreCase("BLITZ-RA"))
        return 67;
      if (position_.equalsIgnoreCase("THROW-RA") ||
          position_.equalsIgnoreCase("THRO-RA"))
        return 68;
      if (position_.equalsIgnoreCase("MUMMY"))
        return 69;
      if (position_.equalsIgnoreCase("SKELETON"))
        return 70;
    } else if (race_.equalsIgnoreCase("NECRO") ||
               race_.equalsIgnoreCase("NECROMANTIC")) {
      if (position_.equalsIgnoreCase("FLESH GOLEM"))
        return 63;
      if (position_.equalsIgnoreCase("WEREWOLF") ||
          position_.equalsIgnoreCase("WERE WOLF"))
        return 62;
      if (position_.equalsIgnoreCase("WIGHT"))
        return 32;
      if (position_.equalsIgnoreCase("GHOUL"))
        return 31;
      if (position_.equalsIgnoreCase("ZOMBIE"))
        return 30;
    } else if (race_.equalsIgnoreCase("ROTTERS") ||
               race_.equalsIgnoreCase("NURGLE'S ROTTERS") ||
               race_.equalsIgnoreCase("NURGLE'S") ||
               race_.equalsIgnoreCase("NURGLES ROTTERS")) {
      if (position_.equalsIgnoreCase("BEAST"))
        return 64;
      if (position_.equalsIgnoreCase("ROTTER"))
        return 65;
      if (position_.equalsIgnoreCase("BEASTMAN"))
        return 38;
    } else if (race_.equalsIgnoreCase("VAMPIRE")) {
      if (position_.equalsIgnoreCase("LORD"))
        return 72;
      if (position_.equalsIgnoreCase("VAMPIRE"))
        return 74;
      if (position_.equalsIgnoreCase("THRALL"))
        return 73;
    }
    
    // Fall back to a lookup by position alone
    return getPlayerTypeId(position_);
  }

  /**
   * Returns the text of the cell whose opening tag closes at or after index_.
   */
  public static String getCellText(String row_, int index_) {
    // The search takes the first '>' at or after index_, then the first "</TD>" after that. If no
    // "</TD>" follows, endIndex_ is -1 and the substring below throws
    // StringIndexOutOfBoundsException.
    int endIndex_ = row_.indexOf("</TD>", row_.indexOf(">", index_) + 1);
    // A font tag directly before "</TD>" is stepped over so the text inside it is returned.
    // Example: for "<TD><FONT SIZE=2>Bob</FONT></TD>" from index 0, endIndex_ moves back onto
    // "</FONT>", the last '>' before it closes the FONT tag, and "Bob" is returned.
    if (row_.substring(endIndex_-7, endIndex_).equals("</FONT>")) {
      endIndex_ -= 7;
    }
    // Everything after the last '>' before the end is returned untrimmed; an empty cell gives "".
    return row_.substring(row_.lastIndexOf(">",endIndex_)+1, endIndex_);
  }

  /**
   * Reads the same cell as getCellText but without stepping over "</FONT>", so the text taken is
   * whatever follows the last '>' before "</TD>".
   */
  public static int getCellNumber(String row_, int index_) {
    int cvalue_ = 0;
    int endIndex_ = row_.indexOf("</TD>", row_.indexOf(">", index_) + 1);
    String s = row_.substring(row_.lastIndexOf(">",endIndex_)+1, endIndex_);
    try {
      // parseInt accepts only an optional sign and digits, so "12" gives 12 while " 12", "" or
      // "12k" are rejected and leave 0.
      cvalue_ = Integer.parseInt(s);
    } catch (NumberFormatException nfe) {
      // Assume if the number could not be read it is zero
    }
    return cvalue_;
  }

  /**
   * Reads the cell after the one containing index_, not that cell itself, and parses a money
   * figure written with a K suffix.
   */
  public static int getCellKValue(String row_, int index_) {
    int cvalue_ = 0;
    int ei1_ = row_.indexOf("</TD>", index_);
    // ei1_+5 skips the five characters of "</TD>", so the next '>' found closes the following
    // cell's opening tag. Example: for "<TD>Cost</TD><TD>120 K</TD>" with index_ 0, ei1_ is 8, the
    // next '>' is at 16, and s becomes "120 K".
    int endIndex_ = row_.indexOf("</TD>", row_.indexOf(">", ei1_+5) + 1);
    String s = row_.substring(row_.lastIndexOf(">",endIndex_)+1, endIndex_);
    if (s != null) {
      // Uppercase K is preferred; lowercase k is tried only when there is none. Everything from
      // the chosen letter on is cut and the rest trimmed, so "120 K" gives 120 and "85k" gives 85.
      // Without a K nothing is trimmed, so " 90" fails to parse.
      int kloc_ = s.lastIndexOf("K");
      if (kloc_ == -1) {
        kloc_ = s.lastIndexOf("k");
      }
      if (kloc_ != -1) {
        s = s.substring(0, kloc_).trim();
      }
    }
    try {
      // A decimal such as "1.5K" fails to parse and yields 0.
      cvalue_ = Integer.parseInt(s);
    } catch (NumberFormatException nfe) {
      // Assume if the number could not be read it is zero
    }
    return cvalue_;
  }

  /**
   * Like getCellKValue, reads the cell after the one holding index_.
   */
  public static String getCellTextOrBlank(String row_, int index_) {
    int ei1_ = row_.indexOf("</TD>", index_);
    int endIndex_ = row_.indexOf("</TD>", row_.indexOf(">", ei1_+5) + 1);
    String s = row_.substring(row_.lastIndexOf(">",endIndex_)+1, endIndex_);
    // Only the all-lowercase and all-uppercase spellings of &nbsp are caught; a cell containing
    // either anywhere is returned as blank.
    if (s.indexOf("&nbsp") != -1 || s.indexOf("&NBSP") != -1) {
      s = "";
    }
    return s;
  }

  /**
   * Works out how many MVPs each team gets, then draws them at random. Each team starts on one;
   * the lower-rated team, or the team whose opponent conceded, may gain more, and a team that
   * conceded gets none. Example: with equal ratings and no concession each team gets one; if team
   * 2 conceded with underdogMvps off, team 1 gets two and team 2 none; if both conceded, both get
   * zero.
   */
  public static void awardMvps(Game game_, Team team1_, Team team2_) {
    int numMvps_ = 1;
    int numMvps2_ = 1;
    int max_ = 16;
    int maxm_ = 16;
    int diff_ = Math.abs(team2_.rating - team1_.rating);
    // Equal ratings give no extras; the underdog count uses team 1's rating and the absolute
    // rating gap.
    if (team1_.rating < team2_.rating || team2_.conceded) {
      int extraMvps_ = 0;
      // Extra MVPs for the underdog
      if (game_.underdogMvps) {
        extraMvps_ = countUnderdogMvps(team1_.rating, diff_);
      }
      // One more MVP if the other team conceded
      if (team2_.conceded) {
        extraMvps_ += 1;
      }
      numMvps_ += extraMvps_;
    }
    // Applied after the extras so that it overrides them.
    if (team1_.conceded) {
      // A team that conceded gets no MVPs
      numMvps_ = 0;
    }
    for (int i = 0; i < numMvps_; i++) {
      boolean mvpAwarded_ = false;
      int iterCounter_ = 0;
      while (mvpAwarded_ == false) {
        // Team 1 players are looked up in game_.players under the decimal string of the roll
        // itself.
        int playerId_ = game_.dice.roll(max_);
        Player wp_ = game_.players.get(Integer.toString(playerId_));
        // Requiring mvps == 0 means a player already holding one, including one given earlier in
        // this loop, is drawn again.
        if (wp_ != null && wp_.mvps == 0 && !wp_.missesNextGame) {
          wp_.mvps += 1;
          mvpAwarded_ = true;
          game_.report(wp_.name + " gets an MVP award.", true);
          Log.recordMvp(wp_.id);
        }
        iterCounter_++;
        // After 1000 failed draws this award is abandoned; break leaves only the while loop, so
        // each remaining MVP still gets its own 1000 tries.
        if (iterCounter_ == 1000 && mvpAwarded_ == false) {
          game_.report("No eligible player for MVP found after 1000 tries.\nSkipping MVP award.", true);
          break;
        }
      }
    }
    // Mirrors the team 1 logic with the roles swapped.
    if (team2_.rating < team1_.rating || team1_.conceded) {
      int extraMvps_ = 0;
      // Extra MVPs for the underdog
      if (game_.underdogMvps) {
        extraMvps_ = countUnderdogMvps(team2_.rating, diff_);
      }
      // One more MVP if the other team conceded
      if (team1_.conceded) {
        extraMvps_ += 1;
      }
      numMvps2_ += extraMvps_;
    }
    if (team2_.conceded) {
      // A team that conceded gets no MVPs
      numMvps2_ = 0;
    }
    for (int i = 0; i < numMvps2_; i++) {
      boolean mvpAwarded_ = false;
      int iterCounter_ = 0;
      while (mvpAwarded_ == false) {
        // Team 2 players are keyed 100 above team 1, so a roll of 3 looks up "103".
        int playerId_ = (game_.dice.roll(maxm_)+100);
        Player wp_ = game_.players.get(Integer.toString(playerId_));
        if (wp_ != null && wp_.mvps == 0 && !wp_.missesNextGame) {
          wp_.mvps += 1;
          mvpAwarded_ = true;
          game_.report(wp_.name + " gets an MVP award.", true);
          Log.recordMvp(wp_.id);
        }
        iterCounter_++;
        if (iterCounter_ == 1000 && mvpAwarded_ == false) {
          game_.report("No eligible player for MVP found after 1000 tries.\nSkipping MVP award.", true);
          break;
        }
      }
    }
  }

  /**
   * Computes winnings for team 1 and then team 2, in units the reports call 10k. Each is a d6,
   * plus another d6 for a News Feature, plus a payout from lookupPayout, plus one for the team
   * ahead on score, plus sponsorship and alchemist extras. Example: a roll of 4, a table value of
   * 2 and a win give 7.
   */
  public static void payWinnings(Game game_, Team team1_, Team team2_, Coach coach_) {
    // Winnings
    int roll_ = 0;
    int winningsTable_ = 0;
    // The combined gate picks the payout row: 45 gives row 2, 46 row 3, and anything above 250 row
    // 8.
    int gate_ = team1_.fans + team2_.fans;
    if (gate_ <= 15) {
      winningsTable_ = 0;
    } else if (gate_ <= 30) {
      winningsTable_ = 1;
    } else if (gate_ <= 45) {
      winningsTable_ = 2;
    } else if (gate_ <= 60) {
      winningsTable_ = 3;
    } else if (gate_ <= 75) {
      winningsTable_ = 4;
    } else if (gate_ <= 100) {
      winningsTable_ = 5;
    } else if (gate_ <= 150) {
      winningsTable_ = 6;
    } else if (gate_ <= 250) {
      winningsTable_ = 7;
    } else {
      winningsTable_ = 8;
    }
    // Random amount from 1D6
    int r1d6_ = game_.dice.rollD6();
    if (team1_.newsFeature) {
      int newsRoll_ = game_.dice.rollD6();
      game_.report(team1_.name + " News Feature adds d6: " + newsRoll_, true);
      r1d6_ += newsRoll_;
    }

    int mult_ = 0;
    mult_ = lookupPayout(1, winningsTable_, team1_, team2_);
    // Bonus when team 1 is ahead
    if (coach_.getScore(1) > coach_.getScore(2)) {
      // Only a strict lead earns this bonus; on a draw neither team gets it.
      mult_++;
    }
    team1_.winnings = r1d6_ + mult_;
    int concededWinnings_ = 0;
    game_.report(team1_.name + " Winnings\n  Roll: " + r1d6_ + " + " + mult_, true);
    // Sponsorship
    int extras_ = 0;
    if (team1_.sponsorship) {
      extras_ += 1;
      game_.report(team1_.name + " Sponsorship deals adds 10k.", true);
    }
    // Alchemist
    if (team1_.hasAlchemist && !team1_.conceded) {
      // A conceding team never gets the alchemist roll, only its sponsorship.
      int alchemistRoll_ = game_.dice.rollD6();
      extras_ += alchemistRoll_;
      game_.report(team1_.name + " Alchemist\n  Roll: " + alchemistRoll_, true);
    }
    // If team 1 conceded, its roll-and-payout amount is held in concededWinnings_ for team 2 and it
    // keeps only its sponsorship extra. Team 1 is logged here only when nobody conceded; when a
    // team conceded, team 1 is logged at the end, after team 2's share has been added.
    if (team1_.conceded) {
      concededWinnings_ = team1_.winnings;
      team1_.winnings = extras_;
      game_.report("  Goes to other team.", true);
    } else if (!team2_.conceded) {
      team1_.winnings += extras_;
      Log.recordWinnings(1, team1_.winnings);
    } else {
      team1_.winnings += extras_;
    }

    // Random amount from 1D6
    r1d6_ = game_.dice.rollD6();
    // Team 2's half reads concededWinnings_ set in team 1's half, so the two halves must run in this
    // order.
    if (team2_.newsFeature) {
      int newsRoll_ = game_.dice.rollD6();
      game_.report(team2_.name + " News Feature adds d6: " + newsRoll_, true);
      r1d6_ += newsRoll_;
    }

    mult_ = 0;
    mult_ = lookupPayout(2, winningsTable_, team1_, team2_);
    // Bonus when team 2 is ahead
    if (coach_.getScore(2) > coach_.getScore(1)) {
      mult_++;
    }
    team2_.winnings = r1d6_ + mult_;
    game_.report(team2_.name + " Winnings\n  Roll: " + r1d6_ + " + " + mult_, true);
    // Sponsorship
    extras_ = 0;
    // extras_ has just been reset to 0, so team 1's extras do not carry into team 2's
    // total.
    if (team2_.sponsorship) {
      extras_ += 1;
      game_.report(team2_.name + " Sponsorship deals adds 10k.", true);
    }
    // Alchemist
    if (team2_.hasAlchemist && !team2_.conceded) {
      int alchemistRoll_ = game_.dice.rollD6();
      extras_ += alchemistRoll_;
      game_.report(team2_.name + " Alchemist\n  Roll: " + alchemistRoll_, true);
    }
    // The team 1 concession is tested first, so when both conceded team 2 receives team 1's held
    // amount plus its own roll, payout and sponsorship.
    if (team1_.conceded) {
      // Team 1 conceded: its winnings go to team 2
      team2_.winnings = team2_.winnings + concededWinnings_ + extras_;
    } else if (team2_.conceded) {
      // Team 2 conceded: its roll and payout move to team 1, and it keeps only its sponsorship
      // extra.
      team1_.winnings += team2_.winnings;
      team2_.winnings = extras_;
      game_.report("  Goes to other team.", true);
    } else {
      team2_.winnings += extras_;
    }
    Log.recordWinnings(2, team2_.winnings);
    // Team 1 is logged here when either team conceded: its sponsorship extra, or its winnings
    // with the transferred amount.
    if (team1_.conceded || team2_.conceded) {
      Log.recordWinnings(1, team1_.winnings);
    }
  }

  /**
   * Extra MVPs for the underdog: one for each full tenth of its own rating by which the other team
   * is rated higher.
   */
  private static int countUnderdogMvps(int rating_, int diff_) {
    if (rating_ <= 0) {
      return 0;
    }
    return diff_ * 10 / rating_;
  }

  /**
   * Picks a fan column from the given team's rating and reads PAYOUTS at [winningsTable_][column];
   * both indices reach 8, so PAYOUTS needs at least 9 rows of 9 entries.
   */
  private static int lookupPayout(int teamNum_,
                                 int winningsTable_,
                                 Team team1_,
                                 Team team2_) {
    int mult_ = 0;
    int rating_ = 0;
    if (teamNum_ == 1) {
      rating_ = team1_.rating;
    } else {
      rating_ = team2_.rating;
    }
    // Map the team rating to a column from 0 to 8
    int ratingColumn_ = 0;
    // Example: a rating of 99 gives column 0, 130 column 2, 250 column 5 and 401 column 8.
    if (rating_ <= 99) {
        ratingColumn_ = 0;
    } else if (rating_ <= 125) {
        ratingColumn_ = 1;
    } else if (rating_ <= 150) {
        ratingColumn_ = 2;
    } else if (rating_ <= 175) {
        ratingColumn_ = 3;
    } else if (rating_ <= 200) {
        ratingColumn_ = 4;
    } else if (rating_ <= 250) {
        ratingColumn_ = 5;
    } else if (rating_ <= 300) {
        ratingColumn_ = 6;
    } else if (rating_ <= 400) {
        ratingColumn_ = 7;
    } else {
        ratingColumn_ = 8;
    }
    mult_ = WinningsTables.PAYOUTS[winningsTable_][ratingColumn_];
    return mult_;
  }

/*
 * Computes post-match winnings for two teams and writes the match result to a text file under
 * ./results. awardWinnings rolls a d6 per team through the Game's dice and adds a bonus
 * from RATING_BONUS, looked up by a combined-fans gate band and the team's rating band. It then
 * adds sponsorship and alchemist extras, moves money on a concession, and reports through
 * gs.addMessage and Display.showWinnings. writeResultFile emits property lines through writeLine,
 * which can also copy each line into a StringBuffer so a CRC32 of the content can be appended.
 * Player data comes from a map keyed by player number as a string, with the second team's keys
 * offset by 100.
 */


	// ----------------------------------------------------
	// Update Winnings
	// ----------------------------------------------------
	
	public static void awardWinnings(Game gs, Team team1, Team team2, Coach coach) {
	 	// The gate band depends on the fans of both teams together, so both teams use the same row
	 	// of RATING_BONUS.
	 	int fans = team1.fans + team2.fans;
	 	int intGate = 0;
	 	int intRollTotal1 = 0;
	 	int intRollTotal2 = 0;
	 	int intRatingBonus1 = 0;
	 	int intRatingBonus2 = 0;
		
	 	// Bands are 20 fans wide, so 45 fans gives gate 2 and anything above 160 gives 8;
	 	// RATING_BONUS needs at least nine rows.
	 	if (fans <= 20) {intGate = 0;}
	 	else if (fans <= 40) {intGate = 1;}
	 	else if (fans <= 60) {intGate = 2;}
	 	else if (fans <= 80) {intGate = 3;}
	 	else if (fans <= 100) {intGate = 4;}
	 	else if (fans <= 120) {intGate = 5;}
	 	else if (fans <= 140) {intGate = 6;}
	 	else if (fans <= 160) {intGate = 7;}
	 	else {intGate = 8;}
		
		// Compute Winnings for Team 1.
		intRollTotal1 = gs.dice.rollD6();
		if (team1.newsFeature) {
			int extraRoll = gs.dice.rollD6();
	 		gs.addMessage(team1.name + " News Feature adds d6: "  + extraRoll, true);
			intRollTotal1 += extraRoll;
		} 
		intRatingBonus1 = ratingBonus(1, intGate, team1, team2);
		
		// Only a strictly higher team bonus earns the extra point; on a tie neither team gets it.
		if (coach.getScore(1) > coach.getScore(2)) {
			intRatingBonus1++;
		}
		
		// For example, a roll of 4 plus a bonus of 2 gives 6, which the result file later records
		// as 60000. A negative total is raised to 0 unless gs.allowNegativeWinnings is set.
		team1.winnings = intRollTotal1 + intRatingBonus1;
		if (team1.winnings < 0 && !gs.allowNegativeWinnings) {team1.winnings = 0;}
		// Holds team 1's rolled winnings when team 1 concedes, so the team 2 block can credit them
		// to the opponent.
		int intConcededWinnings = 0;
		
	 	gs.addMessage(team1.name + " Winnings" +
   		"\n  Roll: " + intRollTotal1 + " + " + intRatingBonus1, true);
			
		// Collects the extras a team keeps even when it concedes: 1 for sponsorship, plus a d6 for
		// an alchemist only if the team did not concede. The alchemist message shows the d6.
		int intExtras1 = 0;
		if (team1.sponsorship) {
	 		gs.addMessage(team1.name + " Sponsorship deals adds 10k.", true);
			intExtras1++;
		}
		if (team1.hasAlchemist) {
			if (!team1.conceded) {
				int alchemistRoll = gs.dice.rollD6();
				intExtras1 += alchemistRoll;
		 		gs.addMessage(team1.name + " Alchemist" +
		   		"\n  Roll: " + alchemistRoll, true);
			}
		}
			
		// A conceding team 1 keeps only its extras. When a team conceded, team 1's display is
		// postponed to the end, after team 2's rolled winnings are added.
		if (team1.conceded) {
			intConcededWinnings = team1.winnings;
			team1.winnings = intExtras1;
	 		gs.addMessage("  Goes to other team.", true);
		} else if (!team2.conceded) {
			team1.winnings += intExtras1;
			Display.showWinnings(1, team1.winnings);
		} else {
			team1.winnings += intExtras1;
		}
			
		// Compute Winnings for Team 2.
		intRollTotal2 = gs.dice.rollD6();
		if (team2.newsFeature) {
			int extraRoll = gs.dice.rollD6();
	 		gs.addMessage(team2.name + " News Feature adds d6: "  + extraRoll, true);
			intRollTotal2 += extraRoll;
		}
		intRatingBonus2 = ratingBonus(2, intGate, team1, team2);
		
		if (coach.getScore(2) > coach.getScore(1)) {
			intRatingBonus2++;
		}
		
		team2.winnings = intRollTotal2 + intRatingBonus2;
		if (team2.winnings < 0 && !gs.allowNegativeWinnings) {team2.winnings = 0;}
	 	gs.addMessage(team2.name + " Winnings" +
	   		"\n  Roll: " + intRollTotal2 + " + " + intRatingBonus2, true);			
			
		int intExtras2 = 0;
		if (team2.sponsorship) {
	 		gs.addMessage(team2.name + " Sponsorship deals adds 10k.", true);
			intExtras2++;
		}
		if (team2.hasAlchemist ) {
			if (!team2.conceded) {
				int alchemistRoll = gs.dice.rollD6();
				intExtras2 += alchemistRoll;
		 		gs.addMessage(team2.name + " Alchemist" +
		   		"\n  Roll: " + alchemistRoll, true);
			}
		}
			
		// If both teams conceded, only the first branch runs. When team 2 concedes, team 1
		// receives team 2's rolled winnings before the alchemist extras are added, and team 2
		// keeps only those extras.
		if (team1.conceded) {
			team2.winnings += intConcededWinnings + intExtras2;
		} else if (team2.conceded) {
			team1.winnings += team2.winnings;
			team2.winnings = intExtras2;
	 		gs.addMessage("  Goes to other team.", true);
		} else {
			team2.winnings += intExtras2;
		}
		Display.showWinnings(2, team2.winnings);
		
		// If team2 conceded, team1's winnings now include team2's rolled winnings; if team1
		// conceded, they are its extras.
		if (team1.conceded || team2.conceded) {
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
		
	 	return WinningsTables.RATING_BONUS[intGate][intOffset];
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
		
	 	return WinningsTables.TABLE_BONUS[intOffset2][intOffset1];
	}
	
	// ----------------------------------------------------
  	// Construct all possible rolllogs.
	// ----------------------------------------------------
  	public static String [] buildRollLabels(Game gs) {
  		// Each of the 16 labels consumes six dice.roll() calls in a fixed order, so this
  		// advances the shared dice by 96 results.
  		String [] rollLabels = new String[16];
  		for (int i = 0; i < 16; i++) {
  			StringBuffer sb = new StringBuffer();
  			sb.append("SKILL ROLL(").append(gs.dice.roll()).append(
  					"-").append(gs.dice.roll()).append("), ");
  			sb.append("AGEING ROLL(").append(gs.dice.roll()).append(
  					"-").append(gs.dice.roll()).append("), ");
  			sb.append("AGEING RESULT(").append(gs.dice.roll()).append(
  					"-").append(gs.dice.roll()).append(")");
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
  		Pitch parent,
  		Team team1, 
  		Team team2,  		
  		HashMap playersModel,
  		Luck luck
  		) {
  		
		boolean okFlag = false;
 		while (!okFlag) {
 			try {
 	 			String filePath = new StringBuffer("./results/").append(
 					truncateName(team1.name)).append("vs").append(
 							truncateName(team2.name)).append(".res").toString();
 	 			
 	 			// mkdir creates only this one directory, relative to the working directory.
 	 			File resultsDir = new File("./results");
 	 			if (!resultsDir.exists()) {
 	 				resultsDir.mkdir();
 	 			}
 	 			
 	 			BufferedWriter out = null;
 	 			StringBuffer checksumBuffer = null;
 	 			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, false)));
 	 			
 	 			// checksumBuffer stays null without a coach name. Every appendText call then does
 	 			// nothing and no checksum line is written.
 	 			if (team1.coach != null && !team1.coach.equals("")) {
 	 	 			checksumBuffer = new StringBuffer();
 	 	 			// This fixed prefix and the coach name go only into the checksum input, never
 	 	 			// into the file.
 	 	 			appendText(checksumBuffer, "WninOObjy Mrrxevg Unfuxbbqr: ");
 	 	 			appendText(checksumBuffer, team1.coach);
 	 	 			appendText(checksumBuffer, " ");
 	 			} 			
 	 			writeLine("--BeginProperty Match", out, checksumBuffer);
 	
 	 		 	writeLine("RTeam1 : t" + team1.name, out, checksumBuffer);
 	 		 	writeLine("IRating1 : " + team1.rating, out, checksumBuffer);
 	 		 	writeLine("IScore1 : " + team1.score, out, checksumBuffer);
 	 		 	writeLine("ICompletions1 : " + team1.completions, out, checksumBuffer);
 	 		 	writeLine("IInterceptions1 : " + team1.interceptions, out, checksumBuffer);
 	 		 	writeLine("IBH1 : " + team1.bhCasualties, out, checksumBuffer);
 	 		 	writeLine("ISI1 : " + team1.siCasualties, out, checksumBuffer);
 	 		 	writeLine("IRIP1 : " + team1.killedCasualties, out, checksumBuffer);
 	 		 	// Winnings are kept in units of 10000 and written out in full.
 	 		 	writeLine("IWinnings1 : " +  team1.winnings * 10000, out, checksumBuffer);
 	 		 	writeLine("IFFchange1 : " + team1.fanFactorChange, out, checksumBuffer);
 	 		 	// The luck value is scaled by 100 and rounded to a whole number.
 	 		 	writeLine("ILuck1 : " + Math.round(luck.getLuckFraction()*100.0), out, checksumBuffer);		 	 

 	 		 	if (team1.raised1 != 0) {
 	 		 		// Team 1's raised ids are used directly as map keys. A missing entry leaves
 	 		 		// player null, and the exception from player.name ends up in the retry dialog.
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised1));
 	 		 		writeLine("IRaised1 : " + team1.raised1 + " " + 
 		 				player.name, out, checksumBuffer);
 	 		 	}
 	 		 	if (team1.raised2 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised2));
 	 		 		writeLine("IRaised1 : " + team1.raised2 + " " + 
 		 				player.name, out, checksumBuffer);
 	 		 	}		 	 
 	 		 	if (team1.raised3 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised3));
 	 		 		writeLine("IRaised1 : " + team1.raised3 + " " + 
 		 				player.name, out, checksumBuffer);
 	 		 	}
 	 		 	if (team1.raised4 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team1.raised4));
 	 		 		writeLine("IRaised1 : " + team1.raised4 + " " + 
 		 				player.name, out, checksumBuffer);
 	 		 	}  
 	 		 	writePlayerStats(out, 1, playersModel, checksumBuffer);
 	 		 	writeLine("IScore2 : " + team2.score, out, checksumBuffer);
 	 		 	writeLine("RTeam2 : t" + team2.name, out, checksumBuffer);
 	 		 	writeLine("IRating2 : " + team2.rating, out, checksumBuffer);	
 	 		 	writeLine("ICompletions2 : " + team2.completions, out, checksumBuffer);
 	 		 	writeLine("IInterceptions2 : " + team2.interceptions, out, checksumBuffer);
 	 		 	writeLine("IBH2 : " + team2.bhCasualties, out, checksumBuffer);
 	 		 	writeLine("ISI2 : " + team2.siCasualties, out, checksumBuffer);
 	 		 	writeLine("IRIP2 : " + team2.killedCasualties, out, checksumBuffer);
 	 		 	writeLine("IWinnings2 : " +  team2.winnings * 10000, out, checksumBuffer);
 	 		 	writeLine("IFFchange2 : " + team2.fanFactorChange, out, checksumBuffer);
 	 		 	writeLine("ILuck2 : " + luck.getLuckPercent(), out, checksumBuffer);
 	 		 	
 	 		 	if (team2.raised1 != 0) {
 	 		 		// Team 2's players are stored under keys offset by 100.
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised1 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised1 + " " + 
 	 		 				player.name, out, checksumBuffer);
 	 		 	}
 	 		 	if (team2.raised2 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised2 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised2 + " " + 
 	 		 				player.name, out, checksumBuffer);
 	 		 	}
 	 		 	if (team2.raised3 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised3 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised3 + " " + 
 	 		 				player.name, out, checksumBuffer);
 	 		 	}
 	 		 	if (team2.raised4 != 0) {
 	 		 		Player player = (Player) playersModel.get(Integer.toString(team2.raised4 + 100));
 	 		 		writeLine("IRaised2 : " + team2.raised4 + " " + 
 	 		 				player.name, out, checksumBuffer);
 	 		 	}
 	 		 	writePlayerStats(out, 2, playersModel, checksumBuffer);
 		
 	 			// The combined fans are written scaled by 1000.
 	 			int gate = (team1.fans + team2.fans) * 1000;
 	 		 	writeLine("IGate : " + gate, out, checksumBuffer);
 				
 	 		 	// Whether either team conceded the match.
 	 		 	writeLine("BConceded : " + (team1.conceded || team2.conceded), out, checksumBuffer);
 			
 	 		 	writeLine("--EndProperty", out, checksumBuffer);
 				
 	 			// The CRC covers the exact concatenation of the logged text without line breaks,
 	 			// encoded with the platform default charset, and is written as an unsigned decimal
 	 			// line after --EndProperty.
 	 			long crcValue = 0;
 	 			if (checksumBuffer != null) {
 	 				CRC32 crc = new CRC32();
 	 				crc.update(checksumBuffer.toString().getBytes());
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
 				if (dialogResult == JOptionPane.NO_OPTION) {
 					okFlag = true;
 				}
 	 		}
 		}
  	}
  	
  	/**
  	 * The file receives the text plus a newline, but the buffer receives only the text. A reader
  	 * that recomputes the checksum must join the lines without separators.
  	 */
  	private static void writeLine(String line, BufferedWriter out, StringBuffer bf) throws Exception {
  		out.write(line);
  		appendText(bf, line);
  		out.newLine();
  	}

  	/**
  	 * Writes the same line as writeLine but never adds it to a checksum buffer.
  	 */
  	private static void writeLineNoLog(String line, BufferedWriter out) throws Exception {
  		writeLine(line, out, null);
  	}
  	
	/**
	 * A null buffer makes this a no-op, which lets callers turn the checksum off by passing null.
	 */
	private static void appendText(StringBuffer bf, String text) throws Exception {
		if (bf != null) {
			bf.append(text);
		}
	}

	private static void appendInt(StringBuffer bf, int value) throws Exception {
		if (bf != null) {
			bf.append(value);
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
 				(player.seriousInjury != null && !player.seriousInjury.equals("")) ||
 				player.status == 10) {
				writeLine("--BeginProperty PlayerStats", out, bf);
				int playerNumber = player.id;
				// Team 2's numbers are brought back to 1 to 16, so both teams list players on the
				// same scale.
				if (playerNumber >= 100) {playerNumber -= 100;}
				writeLine("IPlayer : " +  playerNumber, out, bf);

				// Reset for each player so no status carries over from the previous block.
				status = "";
				if ((player.seriousInjury != null && !player.seriousInjury.equals("")) ||
					player.status == 10) {
					// Injury code 10 yields "d" alone. Otherwise the status is "m", or "m, n" when
					// the effects mention Niggling, followed by at most one stat loss, chosen as
					// the first match in the order MA, AG, ST, AV. For example, "Niggling (-1 AG)"
					// gives "m, n, -ag".
					if (player.status == 10) {
						status = "d";						
					} else if (player.seriousInjury.indexOf("Niggling") != -1) {
						status = "m, n";
					} else {
						status = "m";
					}

					// Outside the injury-10 case, the enclosing condition guarantees effects is
					// non-null and non-empty here.
					if (!status.equals("d")) {
						if (player.seriousInjury.indexOf("(-1 MA)") != -1) {
							status = status + ", -ma";
						} else if (player.seriousInjury.indexOf("(-1 AG)") != -1) {
							status = status + ", -ag";
						} else if (player.seriousInjury.indexOf("(-1 ST)") != -1) {
							status = status + ", -st";
						} else if (player.seriousInjury.indexOf("(-1 AV)") != -1) {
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



    /**
     * Writes an xml report of the game into ./results, retrying on error
     * until it succeeds or the dialog answer is 1.
     */
    public static void writeReport(Pitch pitch, Team team1, Team team2, HashMap players,
                                   Luck luck, String versionLabel1, String versionLabel2, boolean tournament)
    {
        boolean done = false;
        while (!done)
        {
            try
            {
                String fileName = "./results/" + truncateName(team1.name) + "vs" + truncateName(team2.name) + ".xml";
                File dirFile = new File("./results");
                // Create the results directory if it is missing:
                if (!dirFile.exists())  { dirFile.mkdir(); }

                // Write the xml:
                BufferedWriter out2 = null;
                out2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, false)));

                StringBuffer hashInput = null;
                if (team1.id != null && !team1.id.equals("")) { hashInput = new StringBuffer(); hashInput.append("WninOObjy Mrrxevg Unfuxbbqr:"); }

                String xmlVersion = "1.0";
                String reportVersion = "1.1";
                Calendar runCal = Calendar.getInstance();
                String reportDate = runCal.get(Calendar.YEAR) + "-" + (runCal.get(Calendar.MONTH) + 1) + "-" + runCal.get(Calendar.DAY_OF_MONTH);
                writeLineNoLog("<?xml version=\"" + xmlVersion + "\"?>", out2);
                writeLineNoLog("<report version=\"" + reportVersion + "\" date=\"" + reportDate + "\" authorized=\"" + tournament + "\">", out2);

                int gate = (team1.fans + team2.fans) * 1000;
                writeLineNoLog("    <gate>" + gate + "</gate>", out2);

                // Team 1 result:
                if (team1.id != null && !team1.id.equals("")) { writeLineNoLog("    <result team=\"" + xmlText(team1.name) + "\" id=\"" + team1.id + "\">", out2); }
                else                                          { writeLineNoLog("    <result team=\"" + xmlText(team1.name) + "\">", out2); }
                writeLineNoLog("        <client name=\"JavaGarriVik\" version=\"" + versionLabel1 + "\" />", out2);
                writeLineNoLog("        <rating>" + team1.rating + "</rating>", out2);
                if (team1.conceded) { writeLineNoLog("        <score conceded=\"true\">" + team1.score + "</score>", out2); }
                else                  writeLineNoLog("        <score>" + team1.score + "</score>", out2);
                if (team1.completions > 0)    { writeLineNoLog("        <completions>" + team1.completions + "</completions>", out2); }
                if (team1.interceptions > 0)  { writeLineNoLog("        <interceptions>" + team1.interceptions + "</interceptions>", out2); }
                writeLineNoLog("        <winnings>" + (team1.winnings * 10000) + "</winnings>", out2);
                writeLineNoLog("        <fanfactor>" + team1.fanFactor + "</fanfactor>", out2);
                writeLineNoLog("        <luck>" + Math.round(luck.getLuckFraction() * 100) + "</luck>", out2);
                if (team1.bhCasualties + team1.siCasualties + team1.killedCasualties > 0)
                {
                    String casInfo = "";
                    if (team1.bhCasualties > 0)     { casInfo += "bh=\"" + team1.bhCasualties + "\" "; }
                    if (team1.siCasualties > 0)     { casInfo += "si=\"" + team1.siCasualties + "\" "; }
                    if (team1.killedCasualties > 0) { casInfo += "k=\"" + team1.killedCasualties + "\" "; }
                    writeLineNoLog("        <casualties " + casInfo + "/>", out2);
                }
                // Collect the reported values for the hash:
                appendText(hashInput, reportVersion);
                appendText(hashInput, reportDate);
                appendText(hashInput, "" + tournament);
                appendInt(hashInput, gate);
                appendText(hashInput, team1.name);
                if (team1.id != null && !team1.id.equals("")) { appendText(hashInput, team1.id); }
                appendText(hashInput, "JavaGarriVik");
                appendText(hashInput, versionLabel1);
                appendInt(hashInput, team1.rating);
                if (team1.conceded) { appendText(hashInput, "true"); }
                appendInt(hashInput, team1.score);
                if (team1.completions > 0)    { appendInt(hashInput, team1.completions); }
                if (team1.interceptions > 0)  { appendInt(hashInput, team1.interceptions); }
                appendInt(hashInput, team1.winnings * 10000);
                appendInt(hashInput, team1.fanFactor);
                appendInt(hashInput, (int) Math.round(luck.getLuckFraction() * 100));
                if (team1.bhCasualties > 0)     { appendInt(hashInput, team1.bhCasualties); }
                if (team1.siCasualties > 0)     { appendInt(hashInput, team1.siCasualties); }
                if (team1.killedCasualties > 0) { appendInt(hashInput, team1.killedCasualties); }

                // Players:
                writePlayers(out2, 1, team1, players, hashInput);
                writeLineNoLog("    </result>", out2);

                // Team 2 result:
                if (team2.id != null && !team2.id.equals("")) { writeLineNoLog("    <result team=\"" + xmlText(team2.name) + "\" id=\"" + team2.id + "\">", out2); }
                else                                          { writeLineNoLog("    <result team=\"" + xmlText(team2.name) + "\">", out2); }
                writeLineNoLog("        <client name=\"JavaGarriVik\" version=\"" + versionLabel2 + "\" />", out2);
                writeLineNoLog("        <rating>" + team2.rating + "</rating>", out2);
                if (team2.conceded) { writeLineNoLog("        <score conceded=\"true\">" + team2.score + "</score>", out2); }
                else                  writeLineNoLog("        <score>" + team2.score + "</score>", out2);
                if (team2.completions > 0)   { writeLineNoLog("        <completions>" + team2.completions + "</completions>", out2); }
                if (team2.interceptions > 0) { writeLineNoLog("        <interceptions>" + team2.interceptions + "</interceptions>", out2); }
                writeLineNoLog("        <winnings>" + (team2.winnings * 10000) + "</winnings>", out2);
                writeLineNoLog("        <fanfactor>" + team2.fanFactor + "</fanfactor>", out2);
                writeLineNoLog("        <luck>" + luck.getLuckPercent() + "</luck>", out2);
                if (team2.bhCasualties + team2.siCasualties + team2.killedCasualties > 0)
                {
                    String casInfo = "";
                    if (team2.bhCasualties > 0)     { casInfo += "bh=\"" + team2.bhCasualties + "\" "; }
                    if (team2.siCasualties > 0)     { casInfo += "si=\"" + team2.siCasualties + "\" "; }
                    if (team2.killedCasualties > 0) { casInfo += "k=\"" + team2.killedCasualties + "\" "; }
                    writeLineNoLog("        <casualties " + casInfo + "/>", out2);
                }
                appendText(hashInput, team2.name);
                if (team2.id != null && !team2.id.equals("")) { appendText(hashInput, team2.id); }
                appendText(hashInput, "JavaGarriVik");
                appendText(hashInput, versionLabel2);
                appendInt(hashInput, team2.rating);
                if (team2.conceded) { appendText(hashInput, "true"); }
                appendInt(hashInput, team2.score);
                if (team2.completions > 0)   { appendInt(hashInput, team2.completions); }
                if (team2.interceptions > 0) { appendInt(hashInput, team2.interceptions); }
                appendInt(hashInput, team2.winnings * 10000);
                appendInt(hashInput, team2.fanFactor);
                appendInt(hashInput, luck.getLuckPercent());
                if (team2.bhCasualties > 0)     { appendInt(hashInput, team2.bhCasualties); }
                if (team2.siCasualties > 0)     { appendInt(hashInput, team2.siCasualties); }
                if (team2.killedCasualties > 0) { appendInt(hashInput, team2.killedCasualties); }
                writePlayers(out2, 2, team2, players, hashInput);
                writeLineNoLog("    </result>", out2);

                // Hash:
                if (hashInput != null)
                {
                    CRC32 hasher = new CRC32();
                    hasher.update(hashInput.toString().getBytes());
                    long hashValue = hasher.getValue();
                    hasher.reset();
                    hasher = null;
                    writeLineNoLog("    <hash>" + hashValue + "</hash>", out2);
                    hashInput = null;
                }
                writeLineNoLog("</report>", out2);
                out2.flush();
                out2.close();
                done = true;
            }
            catch (Exception e)
            {
                int yesNo = showRetryDialog(pitch, "Retry?", "Error writing .xml file:\n\n" + e.toString());
                if (yesNo == JOptionPane.NO_OPTION) { done = true; }
            }
        }
    }

    /**
     * The text with the characters that XML gives a meaning written as entities, for an attribute
     * value or an element's text.
     */
    private static String xmlText(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes the list of players of one team to the
     * xml report.
     */
    public static void writePlayers(BufferedWriter out2, int teamNum, Team team, HashMap players, StringBuffer hashInput) throws Exception
    {
        // Players:
        writeLineNoLog ("        <players>", out2);
        int offset = 0;
        if (teamNum == 2) {offset = 100; }

        int firstPlayer = 1;
        int lastPlayer = 16;
        Player player = null;
        for (int p = firstPlayer + offset ; p <= lastPlayer + offset; p++)
        {
            player = (Player) players.get(Integer.toString(p));
            if (player != null)
            {
                // Has something to report?
                if (player.casualties > 0 || player.completions > 0 ||
                    player.interceptions > 0 ||
                    player.interceptions > 0 || player.touchdowns > 0 ||
                    player.mvps > 0 || player.rushing != 0 ||
                    player.passing != 0 || player.blocks != 0 ||
                    player.fouls != 0 ||
                    (player.seriousInjury != null && !player.seriousInjury.equals("")) ||
                    player.status == 10)
                {
                    int pNum = player.id;
                    if (pNum >= 100) { pNum -= 100; }
                    writeLineNoLog("            <performance player=\"" + pNum + "\">", out2);
                    appendInt(hashInput, pNum);
                    if (player.completions > 0)
                    {
                        writeLineNoLog("                <completions>" + player.completions + "</completions>", out2);
                        appendInt(hashInput, player.completions);
                    }
                    if (player.touchdowns > 0)
                    {
                        writeLineNoLog("                <touchdowns>" + player.touchdowns + "</touchdowns>", out2);
                        appendInt(hashInput, player.touchdowns);
                    }
                    if (player.interceptions > 0)
                    {
                        writeLineNoLog("                <interceptions>" + player.interceptions + "</interceptions>", out2);
                        appendInt(hashInput, player.interceptions);
                    }
                    if (player.casualties > 0)
                    {
                        writeLineNoLog("                <casualties>" + player.casualties + "</casualties>", out2);
                        appendInt(hashInput, player.casualties);
                    }
                    if (player.mvps > 0)
                    {
                        writeLineNoLog("                <mvps>" + player.mvps + "</mvps>", out2);
                        appendInt(hashInput, player.mvps);
                    }
                    if (player.rushing != 0)
                    {
                        writeLineNoLog("                <rushing>" + player.rushing + "</rushing>", out2);
                        appendInt(hashInput, player.rushing);
                    }
                    if (player.passing != 0)
                    {
                        writeLineNoLog("                <passing>" + player.passing + "</passing>", out2);
                        appendInt(hashInput, player.passing);
                    }
                    if (player.blocks != 0)
                    {
                        writeLineNoLog("                <blocks>" + player.blocks + "</blocks>", out2);
                        appendInt(hashInput, player.blocks);
                    }
                    if (player.fouls != 0)
                    {
                        writeLineNoLog("                <fouls>" + player.fouls + "</fouls>", out2);
                        appendInt(hashInput, player.fouls);
                    }
                    if ((player.seriousInjury != null && !player.seriousInjury.equals("")) ||
                         player.status == 10)
                    {
                        String effect = "";
                        if (player.status == 10)
                        {
                            effect = "d";
                        }
                        else
                        {
                            if (player.seriousInjury.indexOf("Niggling") != -1)
                            { effect = "m, n"; }
                            else { effect = "m"; }
                        }
                        if (!effect.equals("d"))
                        {
                            if (player.seriousInjury.indexOf("(-1 MA)") != -1)         { effect += ", -ma"; }
                            else if (player.seriousInjury.indexOf("(-1 AG)") != -1)    { effect += ", -ag"; }
                            else if (player.seriousInjury.indexOf("(-1 ST)") != -1)    { effect += ", -st"; }
                            else if (player.seriousInjury.indexOf("(-1 AV)") != -1)    { effect += ", -av"; }
                        }
                        String injuryType = "";
                        boolean noInjury = false;
                        switch (player.status)
                        {
                            case 8:  { injuryType = "bh"; break; }
                            case 9:  { injuryType = "si"; break; }
                            case 10:  { injuryType = "k"; break; }
                            default:  if (effect == null || effect.equals("")) { noInjury = true; }
                                      else { injuryType = "si"; }
                        }
                        if (!noInjury)
                        {
                            writeLineNoLog("            <injury type=\"" + injuryType + "\">", out2);
                            writeLineNoLog("                <effect>" + effect + "</effect>", out2);
                            writeLineNoLog("            </injury>", out2);
                            appendText(hashInput, injuryType);
                            appendText(hashInput, effect);
                        }
                    }
                    writeLineNoLog("            </performance>", out2);
                }
            }
        }
        // New players:
        if (team.newPlayerNumber1 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber1 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber1 + "</number>", out2);
            writeLineNoLog("                <name>" + xmlText(player.name) + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(hashInput, team.newPlayerNumber1);
            appendText(hashInput, player.name);
        }
        if (team.newPlayerNumber2 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber2 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber2 + "</number>", out2);
            writeLineNoLog("                <name>" + xmlText(player.name) + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(hashInput, team.newPlayerNumber2);
            appendText(hashInput, player.name);
        }
        if (team.newPlayerNumber3 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber3 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber3 + "</number>", out2);
            writeLineNoLog("                <name>" + xmlText(player.name) + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(hashInput, team.newPlayerNumber3);
            appendText(hashInput, player.name);
        }
        if (team.newPlayerNumber4 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber4 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber4 + "</number>", out2);
            writeLineNoLog("                <name>" + xmlText(player.name) + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(hashInput, team.newPlayerNumber4);
            appendText(hashInput, player.name);
        }
        writeLineNoLog ("        </players>", out2);
    }


    /**
     * Retrieves the number of players on the pitch (not in DUG OUT).
     */
    public static int countActivePlayers(int teamNum, Pitch pitch)
    {
        int activePlayers = 0;
        int offset = 0;
        if (teamNum == 2) {offset = 100; }

        int firstPlayer = 1;
        int lastPlayer = 16;
        Point p = null;
        for (int plr = firstPlayer + offset ; plr <= lastPlayer + offset; plr++)
        {
            p = pitch.getPlayerPosition(plr);
            // Only players inside the pitch area and in state 0 count:
            if ((p.y <= 7 || (p.x >= 2 && p.x <= 27)) && pitch.getPlayerState(plr) == 0)
            {
                activePlayers ++;
            }
        }
        return activePlayers;
    }


    /**
     * Checks for a team leader on the pitch (only, not reserves)
     */
    public static boolean hasLeader(int teamNum, Game game)
    {
        int offset = 0;
        if (teamNum == 2) {offset = 100; }

        int firstPlayer = 1;
        int lastPlayer = 16;
        Player player = null;
        Point point = null;
        for (int plr = firstPlayer + offset ; plr <= lastPlayer + offset; plr++)
        {
            player = game.players.get(Integer.toString(plr));

            if (player != null)
            {
                point = game.pitch.getPlayerPosition(plr);
                if (game.pitch.isOnPitch(point))
                {
                    if (player.skills.contains("leader"))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Resets the turn timing mechanism.
     */
    public static void resetTurnTimer()
    {
        turnStartMillis = System.currentTimeMillis();
        turnLimitReached = false;
    }

    public static void startGameTimer()
    {
        if (gameStartMillis == 0)
        {
            gameStartMillis  = System.currentTimeMillis();
        }
    }

    /**
     * Starts the game timer as if the given time had already passed,
     * unless it is already running.
     */
    public static void restoreGameTimer(long timeGone)
    {
        if (gameStartMillis == 0)
        {
            gameStartMillis  = System.currentTimeMillis() - timeGone;
        }
    }

    public static long getGameElapsedMillis()
    {
        if (gameStartMillis != 0) { return System.currentTimeMillis() - gameStartMillis;  }
        return 0;
    }

    public static void updateGameTimeText()
    {
        gameTimeSnapshot = formatGameTime(System.currentTimeMillis());
    }

    public static String getGameTimeText()
    {
        return gameTimeSnapshot;
    }

    /**
     * Stores the ping shown in the window title.
     */
    public static void setPingMillis(int millis)
    {
        pingMillis = millis;
    }

    /**
     *  Displays the version, game time, turn time, ping and luck in the title.
     */
    public static void updateTitle(Game game)
    {
        long now = System.currentTimeMillis();
        turnTimeText = formatTurnTime(now, game);
        gameTimeText = formatGameTime(now);
        StringBuffer textContainer = new StringBuffer();
        textContainer.append("Java GarriVik ");
        textContainer.append(game.versionText);
        textContainer.append("  ---  Game Time [ ");
        textContainer.append(gameTimeText);
        textContainer.append(" ]  ---  Turn Time [ ");
        textContainer.append(turnTimeText);
        textContainer.append(" ]");
        if (game.gameMode != 0) { textContainer.append("   ---   Ping ");     textContainer.append(pingMillis); textContainer.append(" ms"); }
        if (game.gameMode != 3 && game.gameMode != 6)
        {
            textContainer.append("   ---   Luck  ");                                            textContainer.append(Math.round(game.luck.getLuckFraction() * 100));  textContainer.append(" %");
        }
        if (game.gameMode != 0)    { textContainer.append(" - ");  textContainer.append(game.luck.getLuckPercent());    textContainer.append(" % "); }

        game.setTitle(textContainer.toString());
    }

    private static String formatGameTime(long nowMillis)
    {
        String gameHoursText = "";
        String gameMinutesText = "";
        long totalMinutes = ((nowMillis - gameStartMillis) / 1000) / 60;
        long gameHours = totalMinutes / 60;
        long gameMinutes = totalMinutes % 60;

        gameHoursText = Long.toString(gameHours);
        gameMinutesText = "0" + gameMinutes;
        if (gameMinutesText.length() > 2) { gameMinutesText = gameMinutesText.substring(1); }

        StringBuffer textContainer = new StringBuffer();
        textContainer.append(gameHoursText);
        textContainer.append(" h ");
        textContainer.append(gameMinutesText);
        textContainer.append(" m");
        return textContainer.toString();
    }

    private static String formatTurnTime(long nowMillis, Game game)
    {
        // Calculate turn times:
        String turnMinutesText = "";
        String turnSecondsText = "";
        long totalSeconds = (nowMillis - turnStartMillis) / 1000;
        long turnMinutes  = (totalSeconds / 60) % 60;
        long turnSeconds  = totalSeconds % 60;
        turnMinutesText = Long.toString(turnMinutes);
        turnSecondsText = "0" + turnSeconds;
        if (turnSecondsText.length() > 2) { turnSecondsText = turnSecondsText.substring(1); }

        // Check the turn limit:
        if (turnLimitEnabled && !turnLimitReached)
        {
            if (turnTimeLimit == turnMinutes)
            {
                turnLimitReached = true;
                game.pitch.setTurnState(17);
                game.addMessage("\nTurn time limit reached.\n", false);
            }
        }
        StringBuffer textContainer = new StringBuffer();
        textContainer.append(turnMinutesText);
        textContainer.append(" m ");
        textContainer.append(turnSecondsText);
        textContainer.append(" s");
        return textContainer.toString();
    }

    /**
     * Checks if the ball is in the given team's half;
     * also true when it is off the pitch.
     * @param side Team 1 or 2
     */
    public static boolean isOnOwnHalf(Game game, int side)
    {
        boolean amI = false;
        Point point = game.pitch.getBallPosition();
        if (game.pitch.isOnPitch(point))
        {
            if (side == 1)
            {
                if (point.x <= 14) { amI = true; }
            }
            else if (side == 2)
            {
                if (point.x >= 15) { amI = true; }
            }
        }
        else { amI = true; }
        return amI;
    }

    /**
     * Resolves SHADOWING skill.
     * @return true if shadowing succesful, false otherwise.
     */
    public static boolean resolveShadowing(Game game, Player shadower, Player dodger, int shadowerRoll, int dodgerRoll)
    {
        // Notify the message box:
        game.addMessage("SHADOWING skill used.", true);
        game.addMessage("Shadower ROLL: " + shadowerRoll + " + " + shadower.movement + " ma", true);
        game.addMessage("Dodger ROLL: " + dodgerRoll + " + " + dodger.movement + " ma", true);

        if (shadowerRoll + shadower.movement >= (dodgerRoll + dodger.movement))
        {
            game.addMessage("SHADOWING successful.", true);
            return true;
        }
        else { game.addMessage("SHADOWING fails.", true); return false; }
    }

    /**
     * Collects the adjacent teammates with the right stuff skill
     * whose state is not 1, 2 or 6; null if there are none.
     */
    public static Vector findRightStuffNeighbours(Game game, Ruleset r, int aVictim)
    {
        Vector neighbours = null;
        Point proposal = new Point();
        Point victimPoint = game.pitch.getPlayerPosition(aVictim);
        int obstacle = -1;
        Player neighbour = null;
        int nState = 0;

        for (int x = -1; x <  2; x++)
        {
            for (int y = -1; y <  2; y++)
            {
                proposal.x = victimPoint.x + x;
                proposal.y = victimPoint.y + y;

                if (!(proposal.equals(victimPoint))                                         &&
                    (game.pitch.isOnPitch(proposal))                                        &&
                    ((obstacle = game.pitch.getPlayerAt(proposal)) > -1)                    &&
                    (game.pitch.getTeamOf(aVictim) == game.pitch.getTeamOf(obstacle))       &&
                    ((nState = game.pitch.getPlayerState(obstacle)) != 1            &&
                     nState != 2                                     &&
                     nState != 6))
                {
                    neighbour = game.players.get(Integer.toString(obstacle));
                    if (neighbour.skills.contains("right stuff") ||
                        neighbour.skills.contains("the right stuff"))
                    {
                        if (neighbours == null) { neighbours = new Vector(); }
                        neighbours.add(neighbour);
                    }
                }
            }
        }
        return neighbours;
    }

    /**
     * Collects the adjacent teammates that are not off for a bite;
     * null if there are none.
     */
    public static Vector findNeighboursNotBiting(Game game, int aVictim)
    {
        Vector neighbours = null;
        Point proposal = new Point();
        Point victimPoint = game.pitch.getPlayerPosition(aVictim);
        int obstacle = -1;
        Player neighbour = null;

        for (int x = -1; x <  2; x++)
        {
            for (int y = -1; y <  2; y++)
            {
                proposal.x = victimPoint.x + x;
                proposal.y = victimPoint.y + y;

                if (!(proposal.equals(victimPoint))                                         &&
                    (game.pitch.isOnPitch(proposal))                                        &&
                    ((obstacle = game.pitch.getPlayerAt(proposal)) > -1)                    &&
                    (game.pitch.getTeamOf(aVictim) == game.pitch.getTeamOf(obstacle)))
                {
                    neighbour = game.players.get(Integer.toString(obstacle));
                    if (!neighbour.skills.contains("off for a bite"))
                    {
                    if (neighbours == null) { neighbours = new Vector(); }
                    neighbours.add(neighbour);
                    }
                }
            }
        }
        return neighbours;
    }

/*
 * Resolves skill dice checks and player pushes, and moves display options between the dialog, the
 * Game and ./options.nfo. The skill checks roll d6s through g.dice. A failed roll first offers a
 * PRO re-roll guarded by the shared g.proUsed flag, then a team re-roll gated by g.getReRolls,
 * g.turn.reRollUsed and g.canUseReRoll. Pushes use findSafeSquare, which grades the eight
 * neighbours and picks one by d8, together with scatterTo, which turns a d8 direction into a
 * one-square offset. A push recurses when the chosen square is occupied.
 */


/**
 * All members shown are static and take the Game as an argument, so the class itself keeps no
 * state between calls.
 */


	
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
							result = -2;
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
				if (g.getReRolls(g.pitch.teamOf(p.id)) > 0 && !g.turn.reRollUsed && bReThrow && g.canUseReRoll(g.pitch.teamOf(p.id)))
				{
					sType = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(": The bomb explodes prematurely!\n\nUse a TEAM RE-ROLL to re-roll the result?").toString());
					switch (sType)
					{
					case -1: 
					case 1:
						return false;

					case 0:
						g.useReRoll(g.pitch.teamOf(p.id));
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
				if (g.getReRolls(g.pitch.teamOf(p.id)) > 0 && !g.turn.reRollUsed && bReThrow && g.canUseReRoll(g.pitch.teamOf(p.id)))
				{
					sType = g.askChoice("Re-roll Result?", (new StringBuffer(String.valueOf(p.name))).append(" failed to start the chainsaw.\n\nUse a TEAM RE-ROLL to re-roll the result?").toString());
					switch (sType)
					{
					case -1: 
					case 1:
						done = true;
						continue;

					case 0:
						g.useReRoll(g.pitch.teamOf(p.id));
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
		g.pitch.setMode(0);
		g.waiting = false;
		g.pitch.refresh();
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
					Enumeration e = enemyLocs.elements();
					while (e.hasMoreElements())
					{
						Point enemyPos = (Point)e.nextElement();
						if (newSquare.equals(enemyPos))
						{
							b[map[tries]] = -2;
							break;
						}
					}
					if (b[map[tries]] == -2)
					{
						tries++;
						continue;
					}
				}
				if (!g.pitch.isOnPitch(newSquare))
				{
					b[map[tries]] = -1;
					tries++;
					numBoxes++;
					continue;
				}
				if (g.pitch.playerAt(newSquare) > -1)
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
		Point sp = g.pitch.positionOf(pid);
		Point newPos = findSafeSquare(g, sp, pusherList);
		if (g.pitch.isOnPitch(newPos))
		{
			int enemyID = g.pitch.playerAt(newPos);
			if (enemyID > -1)
			{
				// Adding pid's square stops the chained push from moving the occupant onto it, and
				// the occupant moves before pid so that newPos is vacated first.
				pusherList.addElement(g.pitch.positionOf(pid));
				result = pushPlayer(g, enemyID, pusherList);
			}
			// Board mode 11 is set only around movePlayer, and the previous mode is restored
			// afterwards.
			int save = g.pitch.getMode();
			g.pitch.setMode(11);
			g.movePlayer(pid, newPos);
			g.pitch.setMode(save);
			Player p = g.players.get(Integer.toString(pid));
			g.log((new StringBuffer(String.valueOf(p.name))).append(" pushed to (").append(newPos.x).append(", ").append(newPos.y).append(")").toString(), true);
			// The result from a chained push is replaced only when this player carries the ball
			// into the end zone.
			if (g.pitch.ballCarrier() == pid)
			{
				if (g.pitch.inEndZone(g.pitch.teamOf(pid), newPos))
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
			Player p = g.players.get(Integer.toString(pid));
			if (!isCrushed)
			{
				g.log((new StringBuffer(String.valueOf(p.name))).append(" was pushed into the crowd and beaten up!").toString(), true);
			} else
			{
				g.log((new StringBuffer(String.valueOf(p.name))).append(" was crushed in the scuffle!").toString(), true);
			}
			boolean playerHasBall = false;
			if (g.pitch.ballCarrier() == pid)
			{
				playerHasBall = true;
				g.releaseBall(pid);
				if (isCrushed)
				{
					// A crushed carrier drops the ball on his own square. A carrier pushed into
					// the crowd has the ball placed at the off-pitch newPos and thrown back in
					// after the injury.
					newPos = g.pitch.positionOf(pid);
				}
				g.pitch.setBallPosition(newPos);
				// When gameMode is not 0, the ball square is written through Log.write as "x:y"
				// after board.translate.
				if (g.gameMode != 0)
				{
					Point sendLoc = (Point)newPos.clone();
					Point ballPos = g.pitch.translate(sendLoc);
					Log.write((new StringBuffer(String.valueOf(ballPos.x))).append(":").append(ballPos.y).toString());
				}
			}
			if (!isCrushed) g.setPlayerDown(p, false);
			g.applyInjury(pid, g.rollInjury(pid, false), p, false);
			if (playerHasBall && !isCrushed)
			{
				g.pitch.throwIn(newPos);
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
	public static void loadOptions(Pitch pitch, Game g)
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
			pitch.setColor(0, new Color(lforecolor));
		}
		catch (Exception exception)
		{
		}
		value = props.getProperty("lbackcolor");
		try
		{
			int lbackcolor = Integer.parseInt(value);
			pitch.setColor(1, new Color(lbackcolor));
		}
		catch (Exception exception1)
		{
		}
		value = props.getProperty("lhlcolor");
		try
		{
			int hl = Integer.parseInt(value);
			pitch.setColor(2, new Color(hl));
		}
		catch (Exception exception2)
		{
		}
		value = props.getProperty("rforecolor");
		try
		{
			int forecolor = Integer.parseInt(value);
			pitch.setColor(3, new Color(forecolor));
		}
		catch (Exception exception3)
		{
		}
		value = props.getProperty("rbackcolor");
		try
		{
			int bbcolor = Integer.parseInt(value);
			pitch.setColor(4, new Color(bbcolor));
		}
		catch (Exception exception4)
		{
		}
		value = props.getProperty("rhlcolor");
		try
		{
			int rhlcolor = Integer.parseInt(value);
			pitch.setColor(5, new Color(rhlcolor));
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
				obj = new Font(value, Font.BOLD, 5);
				if (obj != null)
				{
					String styleValue = props.getProperty("lstyle");
					int style = Font.BOLD;
					if (styleValue != null)
					{
						style = Integer.parseInt(styleValue);
						if (style < Font.PLAIN || style > Font.BOLD + Font.ITALIC)
						{
							style = Font.BOLD;
						}
					}
					pitch.setFont(1, value, style);
				}
			}
			catch (Exception exception7) { }
		}
		value = props.getProperty("rfont");
		obj = null;
		if (value != null)
			try
			{
				obj = new Font(value, Font.BOLD, 5);
				if (obj != null)
				{
					String styleValue = props.getProperty("rstyle");
					int style = Font.BOLD;
					if (styleValue != null)
					{
						style = Integer.parseInt(styleValue);
						if (style < Font.PLAIN || style > Font.BOLD + Font.ITALIC)
						{
							style = Font.BOLD;
						}
					}
					pitch.setFont(2, value, style);
				}
			}
			catch (Exception exception8) { }
	}

	
	/**
	 * Saves colours, fields and proxy by calling writeOptions with old set to false.
	 */
	public static void saveOptions(Pitch pitch, Game g)
	{
		writeOptions(pitch, g, false);
	}

	
	/**
	 * Starts from the loaded file so that keys not set here, such as fonts and spectator colour,
	 * keep their stored values; nothing is written if loading returns null. With old true, only
	 * proxy is updated.
	 */
	public static void writeOptions(Pitch pitch, Game g, boolean old)
	{
		Properties props = PropertyStore.load("./options.nfo");
		if (props == null)
		{
			return;
		}
		int iVal = 0;
		if (!old)
		{
		Color c = pitch.getColor(0);
		// getRGB includes the alpha byte, so opaque red is stored as -65536; loadOptions' new
		// Color(int) ignores alpha and restores red.
		iVal = c.getRGB();
		props.setProperty("lforecolor", Integer.toString(iVal));

		c = pitch.getColor(1);
		iVal = c.getRGB();
		props.setProperty("lbackcolor", Integer.toString(iVal));

		c = pitch.getColor(2);
		iVal = c.getRGB();
		props.setProperty("lhlcolor", Integer.toString(iVal));

		c = pitch.getColor(3);
		iVal = c.getRGB();
		props.setProperty("rforecolor", Integer.toString(iVal));

		c = pitch.getColor(4);
		iVal = c.getRGB();
		props.setProperty("rbackcolor", Integer.toString(iVal));

		c = pitch.getColor(5);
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

/*
 * Static helpers for a board-game client that apply per-team colours, fonts and images to a
 * Pitch, read three ini-style data files into nested maps, and resolve dice rolls. Most
 * take a Game and use its dice, messages, questions and re-roll state. The collapse and blood-lust
 * rolls loop until the die passes or no re-roll is left. The Pro skill is offered first, and using
 * it turns off the team re-roll for that failure. The point helpers share one direction code: 2 is
 * y minus one, 4 is x plus one, 6 is y plus one, 8 is x minus one, and odd codes are diagonals.
 */


// Game-action helpers for team styling, loading of ini data files, dice-roll outcomes,
// ball and chain movement and weather backgrounds.

   /**
    * Looks up the style map for the team name in styles and pushes each setting to pitch.
    * Side 2 is the right side and any other value is the left. Every step is wrapped on its own,
    * so a missing or malformed value skips only that setting and the rest are still applied.
    */
   public static void applyTeamStyle(Pitch pitch, Game game, int side, String team, HashMap styles) {
      if(styles == null || styles.isEmpty())
         return;

      // With no styles at all, or no entry for this team, the panel is left untouched.
      HashMap style = (HashMap)styles.get(team);
      if(style == null || style.isEmpty())
         return;

      // Colour, font, style and helmet keys come in L and R forms, but the logo and logo-darkness
      // keys are shared by both sides.
      String forekey = "LFORECOLOR";
      String backkey = "LBACKCOLOR";
      String hlkey = "LHLCOLOR";
      String fontkey = "LFONT";
      String stylekey = "LSTYLE";
      String cgkey = "LCIRCLEGIF";
      String lkey = "LOGO";
      String lckey = "LOGODARKNESS";
      if(side == 2)
      {
         forekey = "RFORECOLOR";
         backkey = "RBACKCOLOR";
         hlkey = "RHLCOLOR";
         fontkey = "RFONT";
         stylekey = "RSTYLE";
         cgkey = "RCIRCLEGIF";
      }
      // The panel's colour slots are laid out as 0 to 2 for the left side and 3 to 5 for the right
      // (foreground, background, highlight), so side 2 adds 3.
      int cindex = 0;
      if(side == 2)
         cindex = 3;

      // Foreground Color
      String fgstr = (String)style.get(forekey);
      try {
         // The value is a packed RGB integer; a null or non-numeric string throws here and the
         // colour is skipped.
         int fg = Integer.parseInt(fgstr);
         pitch.setColor(cindex, new Color(fg));
      }
      catch(Exception e)
      {
      }

      // Background Color
      cindex = 1;
      if(side == 2)
         cindex = 4;
      String bgstr = (String)style.get(backkey);
      try {
         int bg = Integer.parseInt(bgstr);
         pitch.setColor(cindex, new Color(bg));
      }
      catch(Exception e)
      {
      }

      // Highlight Color
      cindex = 2;
      if(side == 2)
         cindex = 5;
      String hlstr = (String)style.get(hlkey);
      try {
         int hl = Integer.parseInt(hlstr);
         pitch.setColor(cindex, new Color(hl));
      }
      catch(Exception e)
      {
      }

      // Font
      String fontstr = (String)style.get(fontkey);
      Font f = null;
      try {
         if(fontstr != null && new Font(fontstr, Font.BOLD, 5) != null)
         {
            String stylestr = (String)style.get(stylekey);
            // Bold is the style used when the style key is absent or out of range.
            int fstyle = Font.BOLD;
            if(stylestr != null)
            {
               fstyle = Integer.parseInt(stylestr);
               // Valid styles run from PLAIN (0) to BOLD+ITALIC (3); for example "7" falls back to
               // bold. A non-numeric style throws, and then the font is not set at all.
               if(fstyle < Font.PLAIN || fstyle > Font.BOLD+Font.ITALIC)
                  fstyle = Font.BOLD;
            }
            pitch.setTeamFont(side, fontstr, fstyle);
         }
      }
      catch(Exception e)
      {
      }

      // Helmet GIF
      String cgstr = (String)style.get(cgkey);
      if(cgstr != null)
      {
         // Helmet images are looked up under ./pics relative to the working directory, and are
         // only applied when the file exists.
         File ch = new File("./pics/"+cgstr);
         if(ch.exists())
         {
       try {
          pitch.setCircleImage(side, ch.getAbsolutePath());
       }
       catch (Exception e)
       {
       }
         }
      }

      // Logo Image
      String lstr = (String)style.get(lkey);
      if(lstr != null)
      {
         // Logos live under ./pics/teamlogos and start at darkness 0.25 when first set.
         File logo = new File("./pics/teamlogos/"+lstr);
         if(logo.exists())
         {
            try {
               if(side == 2)
                  pitch.setRightLogo("./pics/teamlogos/"+lstr, (float)0.25);
               else
                  pitch.setLeftLogo("./pics/teamlogos/"+lstr, (float)0.25);
            }
            catch(Exception e) {}
         }
      }

      // Logo Darkness
      String lkstr = (String)style.get(lckey);
      // Darkness is applied after the logo, so a LOGODARKNESS entry overrides the 0.25 default. It
      // is clamped to 0..1; for example "1.5" becomes 1 and "-0.2" becomes 0.
      if(lkstr != null)
      {
         try {
            float lk = Float.parseFloat(lkstr);
            if(lk > 1)
               lk = 1;
            if(lk < 0)
               lk = 0;
            if(side == 2)
               pitch.setRightLogo(null, lk);
            else
               pitch.setLeftLogo(null, lk);
         }
         catch(Exception e) {}
      }
   }

   /**
    * Reads positions.ini into a map from section name to a map of property to value. It returns
    * null only when the file is absent. On a read error it posts a message with the line count and
    * returns whatever was parsed so far.
    */
   public static HashMap loadPositions(Game game)
   {
      HashMap positions = new HashMap(0);
      File posini = new File("./positions.ini");
      if(!posini.exists())
         return null;
      int lc = 0;
      try {
         BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (posini.getPath())));

         // The "." seed only lets the loop start; the real end is when readLine returns null,
         // which is skipped by the continue and then stops the loop.
         String linein = ".";
         HashMap position = null;
         while(linein != null)
         {
            linein = in.readLine();
            lc++;
            if(linein == null || linein.equals(""))
               continue;
            // A line with both brackets starts a new section. Any other line needs a current
            // section and an '=' to count, so lines before the first header are ignored.
            if(linein.indexOf('[') != -1 && linein.indexOf(']') != -1)
            {
               // The name is the text between the first '[' and the last ']'; for example
               // "[Lineman]" gives "Lineman".
               linein = linein.substring(linein.indexOf('[')+1, linein.lastIndexOf(']'));
               position = new HashMap();
               // Only the first section with a given name is stored in the result.
               if(!positions.containsKey(linein))
                  positions.put(linein,position);
            }
            else if(position != null && linein.indexOf('=') != -1)
            {
               // Splits at the first '=', so the value may itself contain '='; for example
               // "MA=6=x" gives key MA and value "6=x".
               int i = linein.indexOf('=');
               String prop = linein.substring(0,i);
               String val = linein.substring(i+1);
               if(!position.containsKey(prop.toUpperCase()))
                  position.put(prop.toUpperCase(),val);
            }
         }
         in.close();
         return positions;
      }
      catch(Exception e)
      {
         game.addMessage("Error reading \"positions.ini\" file.  Line: "+lc,false);
      }
      return positions;
   }

   /**
    * Reads icons.ini into the same section-to-properties layout as loadPositions, but repeated
    * property names are kept rather than dropped. It returns null if the file is absent, and a
    * partial map plus an error message if reading fails.
    */
   public static HashMap loadIcons(Game game)
   {
      HashMap icons = new HashMap(0);
      File iconsIni = new File("./icons.ini");
      if(!iconsIni.exists())
         return null;
      int lc = 0;
      try {
         BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (iconsIni.getPath())));

         String linein = ".";
         HashMap sicon = null;
         while(linein != null)
         {
            linein = in.readLine();
            lc++;
            if(linein == null || linein.equals(""))
               continue;
            if(linein.indexOf('[') != -1 && linein.indexOf(']') != -1)
            {
               linein = linein.substring(linein.indexOf('[')+1, linein.lastIndexOf(']'));
               sicon = new HashMap();
               if(!icons.containsKey(linein))
                  icons.put(linein,sicon);
            }
            else if(sicon != null && linein.indexOf('=') != -1)
            {
               int i = linein.indexOf('=');
               String prop = linein.substring(0,i);
               prop = prop.toUpperCase();
               String val = linein.substring(i+1);
               // Numbers each occurrence of a key within its section: the first "icon=a.gif" is
               // stored as ICON1 and a second "icon=b.gif" as ICON2, so callers can walk ICON1,
               // ICON2 and so on until a key is missing.
               int j = 1;
               while(sicon.containsKey(prop+j))
                  j++;
               sicon.put(prop+j,val);
            }
         }
         in.close();
         return icons;
      }
      catch(Exception e)
      {
    game.addMessage("Error reading \"icons.ini\" file.  Line: "+lc,false);
      }
      return icons;
   }

   /**
    * Parses portraits.ini exactly as loadIcons parses icons.ini, including the numbered,
    * upper-cased keys per section. It returns null when the file is absent.
    */
   public static HashMap loadPortraits(Game game)
   {
      HashMap icons = new HashMap(0);
      File portraitsIni = new File("./portraits.ini");
      if(!portraitsIni.exists())
         return null;
      int lc = 0;
      try {
         BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (portraitsIni.getPath())));

         String linein = ".";
         HashMap sicon = null;
         while(linein != null)
         {
            linein = in.readLine();
            lc++;
            if(linein == null || linein.equals(""))
               continue;
            if(linein.indexOf('[') != -1 && linein.indexOf(']') != -1)
            {
               linein = linein.substring(linein.indexOf('[')+1, linein.lastIndexOf(']'));
               sicon = new HashMap();
               if(!icons.containsKey(linein))
                  icons.put(linein,sicon);
            }
            else if(sicon != null && linein.indexOf('=') != -1)
            {
               int i = linein.indexOf('=');
               String prop = linein.substring(0,i);
               prop = prop.toUpperCase();
               String val = linein.substring(i+1);
               int j = 1;
               while(sicon.containsKey(prop+j))
                  j++;
               sicon.put(prop+j,val);
            }
         }
         in.close();
         return icons;
      }
      catch(Exception e)
      {
    game.addMessage("Error reading \"portraits.ini\" file.  Line: "+lc,false);
      }
      return icons;
   }

   /**
    * Maps a value to 7 minus the value for 0 to 5, so 0 gives 7 and 3 gives 4. Values 6 to 10 give
    * 1, and anything else, including negatives, gives 0.
    */
   public static int mapRollValue(int value)
   {
      int pval = 0;
      switch(value)
      {
         case 0:
            pval = 7;
            break;
         case 1:
            pval = 6;
            break;
         case 2:
            pval = 5;
            break;
         case 3:
            pval = 4;
            break;
         case 4:
            pval = 3;
            break;
         case 5:
            pval = 2;
            break;
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
            pval = 1;
            break;
      }
      return pval;
   }

   // Used to get the text name of blocking results
   public static String getBlockResultName(int i)
   {
      // Results 1 to 6 have names, with 3 and 4 sharing PUSHBACK; any other number gives the empty
      // string.
      String result = "";

      switch(i)
      {
    case 1:
         result = "SKULL";
         break;
    case 2:
         result = "POW/SKULL";
         break;
    case 3:
    case 4:
         result = "PUSHBACK";
         break;
    case 5:
         result = "PUSHBACK/POW";
         break;
    case 6:
         result = "POW";
         break;
      }
      return result;
   }

   /**
    * Rolls two dice against a race-dependent target and reports the outcome in the game log. It
    * returns true when the player is banned.
    */
   public static boolean rollSecretWeapon(Game game, int racenum, Player player)
   {
      boolean ban = false;

      // The default target is 8. Race 2 needs only 7, and races 3, 4, 5 and 7 need 10, which makes
      // a ban less likely.
      int target = 8;
      switch(racenum)
      {
          case 2: target = 7; break;
          case 3:
          case 4:
          case 5:
          case 7: target = 10; break;
      }

      // Rolls and modifiers
      int r1 = game.dice.roll();
      int r2 = game.dice.roll();
      String res = "The ref does not notice the secret weapon.";

      // A ban happens when the total meets or beats the target; for example 4 + 4 = 8 bans under
      // the default target but not under 10.
      if((r1+r2) >= target)
      {
         res = "The ref spots the secret weapon and bans the player from the rest of the game!";
         ban = true;
      }

      game.addMessage("Secret Weapon roll for "+player.name+
    "\nTarget: "+target+" --- Roll: "+r1+" + "+r2+" = "+(r1+r2)+
    "\n"+res, true);

      return ban;
   }

   // returns true if the player collapses
   // returns false if the player does not collapse
   public static boolean rollCollapse(Game game, Player player)
   {
      // The loop repeats only after a successful Pro roll or a team re-roll. A roll above 1 ends
      // it with no collapse, and every failing branch returns true directly.
      boolean reroll = true;
      boolean finished = false;
      while(!finished)
      {
         int roll = game.dice.roll();
         // status
         if(roll <= 1)
         {
            game.addMessage("Collapse Roll (" + roll +
            ") - " + player.name + " has collapsed!"
            ,true);

            // player collapses, check for special skills

            // Pro
            if(player.skills.contains("pro") && !game.proUsed)
            {
               // Answer 0 accepts Pro. Any other answer, including -1 (presumably a closed
               // dialog), leaves the team re-roll available.
               int input = game.askQuestion(
               "Re-roll Result?",
               player.name +
               " has collapsed!\n\nUse PRO to re-roll the result?");
               switch(input)
               {
                  case 0:
                     game.proUsed = true;
                     // Using Pro turns off the team re-roll. If the next roll also fails, Pro is
                     // already spent and reroll stays false, so the player collapses.
                     reroll = false;
                     int proroll = game.dice.roll();
                     game.diceDisplay.showDie(4,proroll);
                     // Pro works on 4 or more; for example a 3 means collapse at once with no
                     // further re-roll.
                     if(proroll < 4)
                     {
                        game.addMessage("PRO Roll(" + proroll +
                                  ") - PRO fails"
                                  ,true);
                        return true;  // failed pro roll, player collapses
                     }
                     else
                        game.addMessage("PRO Roll(" + proroll +
                         ") - PRO works!"
    ,true);
                     continue; // pro roll was good, roll again
                  case 1:
                  case -1:
                     reroll = true;
                     break;
               }
            }

            // BIG GUY
            if(player.skills.contains("big guy"))
               reroll = false;

            // Re-roll Result
            if(game.getRerolls(game.pitch.teamOf(player.id)) > 0
        && !game.turn.reRollUsed
                  && reroll
                  && game.canReroll(game.pitch.teamOf(player.id)))
            {
               int input = game.askQuestion(
               "Re-roll Result?",
               player.name +
               " has collapsed!\n\nUse a TEAM RE-ROLL to re-roll the result?");
               switch(input)
               {
                  case -1:
                  case 1:
                     return true;
                  case 0:
                     game.useReroll(game.pitch.teamOf(player.id));
                     continue;
               }
               // Every answer is handled inside the switch, so this line is only reached for an
               // answer other than -1, 0 or 1.
               continue; // result was re-rolled, roll again
            }
            // Player collapses
            return true;
         }
         else
         {
            game.addMessage("Collapse Roll (" + roll +
            ") - " + player.name + " does not collapse."
            ,true);
            finished = true;
         }
      } // end-while
      return false;
   }


 // returns true if the player cannot resist the blood lust
 public static boolean rollBloodLust(Game game, int tn)
 {
     // Rolls only when blood lust is in play, the active player has Off For A Bite, and the turn
     // has not already marked blood lust as done. Otherwise it returns false without rolling.
     if(!game.bloodLust)
        return false;

     // only players with Off For A Bite have to roll
     Player current = game.players.get(Integer.toString(game.turn.getActivePlayer()));
     if(!current.skills.contains("off for a bite"))
        return false;

     if(game.turn.isBloodLustDone())
        return false;

     boolean finished = false;
     boolean reroll = true;
     while(!finished)
     {
         // Mirrors rollCollapse: a 1 fails, and Pro and then a team re-roll may overturn it. Every
         // failure path logs the same penalty message and also shows it in a dialog before
         // returning true.
         int roll = game.dice.roll();
         // status
         if(roll <= 1)
         {
            game.addMessage("OFAB Roll (" + roll +
            ") - " + current.name + " cannot resist the blood lust!"
            ,true);

            // Pro
            if(current.skills.contains("pro") && !game.proUsed)
            {
               int input = game.askQuestion(
               "Re-roll Result?",
               current.name +
               " cannot resist the blood lust!\n\nUse PRO to re-roll the result?");
               switch(input)
               {
                  case 0:
                     game.proUsed = true;
                     reroll = false;

                     int proroll = game.dice.roll();
                     game.diceDisplay.showDie(4,proroll);
                     // As with collapse, Pro needs 4 or more. A failed Pro ends the check at once,
                     // because reroll was cleared and Pro is spent.
                     if(proroll < 4)
                     {
                        game.addMessage("PRO Roll(" + proroll +
                                  ") - PRO fails"
                                  ,true);

                        game.addMessage(current.name +
                    " must end his turn next to a thrall or suffer a turnover."
        ,true);
                        game.showMessage("Failed OFAB",
                     current.name +
                 " must end his turn next to a thrall or suffer a turnover.");
                        finished = true;

                        return finished;  // failed pro roll
                     }
                     else
                        game.addMessage("PRO Roll(" + proroll +
                         ") - PRO works!"
    ,true);
                     continue; // pro roll was good, roll again
                  case 1:
                  case -1:
                     reroll = true;
                     break;
               }
            }

            // BIG GUY
            if(current.skills.contains("big guy"))
               reroll = false;

            // Re-roll Result
            if(game.getRerolls(game.pitch.teamOf(current.id)) > 0
               && !game.turn.reRollUsed
               && reroll
               && game.canReroll(game.pitch.teamOf(current.id)))
            {
               int input = game.askQuestion(
               "Re-roll Result?",
               current.name +
       " cannot resist the blood lust!\n\nUse a TEAM RE-ROLL to re-roll the result?");
               switch(input)
               {
                  case -1:
                  case 1:
                     game.addMessage(current.name +
                 " must end his turn next to a thrall or suffer a turnover."
        ,true);
                     game.showMessage("Failed OFAB",
                     current.name +
                 " must end his turn next to a thrall or suffer a turnover.");
                     return true;
                  case 0:
                     game.useReroll(game.pitch.teamOf(current.id));
                     continue;
               }
               // Only reached if the question returns something other than -1, 0 or 1.
               continue; // result was re-rolled, roll again
            }
            // Player fails to resist the blood lust
            game.addMessage(current.name +
        " must end his turn next to a thrall or suffer a turnover."
        ,true);
            game.showMessage("Failed OFAB",
            current.name +
        " must end his turn next to a thrall or suffer a turnover.");
            return true;
         }
         else
         {
       game.addMessage("OFAB Roll (" + roll +
              ") - " + current.name + " resists the blood lust."
              ,true);
       finished = true;
         }
      }

      return false;
   }

   /**
    * Players are keyed by number as strings: side 1 uses "1" to "16", and side 2 is offset to
    * "101" to "116". The name match ignores case, and the lowest matching number wins; null means
    * no match.
    */
   public static Player findPlayerByName(HashMap team, int side, String name)
   {
      int offset = 0;
      if(side == 2)
         offset = 100;

      int numplayers = 16;

      for(int i = 1 + offset; i <= numplayers + offset; i++)
      {
         Player player = (Player)team.get(Integer.toString(i));
         if(player != null && player.name.equalsIgnoreCase(name))
            return player;
      }

      return null;
   }

   // Ball and chain move
   public static Point rollBallAndChainMove(Game game, Point start, Point end)
   {
      // The move is classed by its single-step delta: x+1 is direction 4, x-1 is 8, y+1 is 6, and
      // anything else, including y-1 or no change, counts as 2.
      int xmod = end.x - start.x;
      int ymod = end.y - start.y;
      Point result = (Point)end.clone();
      int dir = 2;
      if(xmod == 1)
         dir = 4;
      else if(xmod == -1)
         dir = 8;
      else if(ymod == 1)
         dir = 6;

      int move = game.dice.roll();
      game.addMessage("Ball & Chain move roll = "+move,true);
      // A roll of 1 or 2 shifts the target one square toward the negative side across the line of
      // movement, and 5 or 6 toward the positive side. Any other roll keeps the chosen square. For
      // example, start (5,5) to end (6,5) is direction 4, and a roll of 2 gives (6,4).
      switch(move)
      {
         case 1:
         case 2:
            switch(dir)
            {
               case 2:  result.x--; break;
               case 4:  result.y--; break;
               case 6:  result.x--; break;
               case 8:  result.y--; break;
            }
         // The break belongs to the outer switch, so a roll of 1 or 2 does not fall through into
         // the 5 and 6 shift.
         break;
         case 5:
         case 6:
            switch(dir)
            {
               case 2:  result.x++; break;
               case 4:  result.y++; break;
               case 6:  result.x++; break;
               case 8:  result.y++; break;
            }
         break;
      }

      return result;
   }

   /**
    * Moves a copy of p by nm squares in one of eight directions, numbered clockwise from up-left
    * (1) through up (2), right (4), down (6) and left (8). For example, (3,3) with direction 5 and
    * nm 2 gives (5,5). Any other direction returns an unchanged copy, and p itself is never
    * modified.
    */
   public static Point offsetPoint(Point p, int dir, int nm)
   {
      Point result = (Point)p.clone();
      switch(dir)
      {
         case 1:
            result.x -= nm;
            result.y -= nm;
         break;
         case 2:
            result.y -= nm;
         break;
         case 3:
            result.x += nm;
            result.y -= nm;
         break;
         case 4:
            result.x += nm;
         break;
         case 5:
            result.x += nm;
            result.y += nm;
         break;
         case 6:
            result.y += nm;
         break;
         case 7:
            result.x -= nm;
            result.y += nm;
         break;
         case 8:
            result.x -= nm;
         break;
      }
      return result;
   }

   public static void setWeatherBackground(int weather, String team, Pitch pitch)
   {
      // Chooses the background without asking the panel to redraw now.
      chooseWeatherBackground(weather, team, pitch, false);
   }

   /**
    * Picks the field image from the weather code, using the small-field variant when the panel
    * reports a small field. Code 1 is sunny, 0 heat, 3 rain and 4 blizzard. Every other code, 2
    * among them, gets the good-weather field.
    */
   public static void chooseWeatherBackground(int weather, String team, Pitch pitch, boolean draw)
   {
      boolean small = pitch.isSmallField();
      String backPic;
      switch(weather)
      {
         case 1:
            if(!small)
               backPic = "field_sunny.jpg";
            else
               backPic = "field_smallsunny.jpg";
            break;
         case 0:
            if(!small)
               backPic = "field_heat.jpg";
            else
               backPic = "field_smallheat.jpg";
            break;
         case 3:
            if(!small)
               backPic = "field_rain.jpg";
            else
               backPic = "field_smallrain.jpg";
            break;
         case 4:
            if(!small)
               backPic = "field_blizzard.jpg";
            else
               backPic = "field_smallblizzard.jpg";
            break;
         default:
            if(!small)
               backPic = "field_good.jpg";
            else
               backPic = "field_smallgood.jpg";
            break;
      }
      pitch.setFieldImage(team,backPic,draw);
   }

/*
 * Static helpers for finishing a match and resolving a fireball spell. zipResults packs the match
 * files into ./results/<name1>vs<name2>.zip. uploadResults then sends that zip through
 * postResults, reads the server's reply page for a status marker and deletes the reply file, so
 * the zip must be written first under the same two names. generateToken, showRetryDialog and
 * pingUrl are small standalone utilities. castFireball rolls for every player in a 3x3 area,
 * applies injuries and routes apothecary choices to a local dialog or to the opponent.
 */


/**
 * Builds the zip from up to five files: the XML result, tmp.log when uploading, the HTML report,
 * and both team files. Any file that does not exist is left out without error.
 */
public static void zipResults( Game gameState, String name1, String name2, boolean uploadingResults, boolean includeFiles, boolean includeHtml )
{   
   boolean success = false;
   // Each failed attempt rebuilds the whole zip from scratch. Only choosing "No" in the retry
   // dialog ends the loop without a finished archive.
   while ( ! success )
   {
      try
      { 
         // uploadResults builds the same base name, so both calls must get the team names in the
         // same order to find this zip.
         String inputFile = truncateName( name1 ) + "vs" + truncateName( name2 );
         String zipFile = "./results/" + inputFile + ".zip";
         // Opening the stream overwrites any earlier zip of the same name. A missing ./results
         // folder throws here and leads to the retry dialog.
         FileOutputStream outZipFile = new FileOutputStream( zipFile );
         
         ZipOutputStream outFile = new ZipOutputStream( outZipFile );
         outFile.setMethod( ZipOutputStream.DEFLATED );
         FileInputStream inFile = null;
         CRC32 crc = new CRC32();
         String XMLInputFile = "./results/" + inputFile + ".xml";
         File fileObj = new File( XMLInputFile );
         if ( fileObj.exists() )
         {
            inFile = new FileInputStream( fileObj );
            // The buffer is sized from available(), at least one byte so that an empty file reads
            // to its end, and reused for both passes over the file, so reads come in chunks of at
            // most that size.
            byte [] data = new byte[ Math.max( 1, inFile.available() ) ];   
            int re = 0;
            // The first pass only computes the CRC, so the entry carries size, time and checksum
            // before its data is written.
            while ( (re = inFile.read( data ) ) > -1 )
               crc.update( data, 0, re );
            inFile.close();  
            ZipEntry zipEntry = new ZipEntry( inputFile + ".xml" );
            zipEntry.setSize( fileObj.length() );
            zipEntry.setTime( fileObj.lastModified() );
            zipEntry.setCrc( crc.getValue() );
            outFile.putNextEntry( zipEntry );
         
            // The second pass reopens the file because the first stream is already at its end. It
            // copies the bytes into the open entry.
            FileInputStream inLogFile = new FileInputStream( fileObj );
            while ( ( re = inLogFile.read( data ) ) > -1 )
               outFile.write(data, 0, re);       
            inLogFile.close();
            outFile.closeEntry();
         }
      
         // The log is stored as <base>.log, so its name in the archive differs from tmp.log on
         // disk.
         if ( uploadingResults )
         {
            crc = new CRC32();
            String logFile = "tmp.log";
            fileObj = new File( logFile );
            FileInputStream inLogFile = null;
            if ( fileObj.exists() )
            {
               inFile = new FileInputStream( fileObj );
               byte[] data = new byte[ Math.max( 1, inFile.available() ) ];
               int re = 0;
               while ( (re = inFile.read( data ) ) > -1 )
                  crc.update( data, 0, re );
               inFile.close();
            
               ZipEntry zipEntry = new ZipEntry( inputFile + ".log" );
               zipEntry.setSize( fileObj.length() );
               zipEntry.setTime( fileObj.lastModified() );
               zipEntry.setCrc( crc.getValue() );
               outFile.putNextEntry( zipEntry );
            
               inLogFile = new FileInputStream( fileObj );
               while ( ( re = inLogFile.read( data ) ) > -1 )
                  outFile.write( data, 0, re );
            }
            if ( inLogFile != null )
               inLogFile.close();
            // ZipOutputStream.closeEntry does nothing when no entry is open, so this call is
            // harmless when tmp.log was missing.
            outFile.closeEntry();  
         }
         
         
         if ( includeHtml )
         {      
            crc = new CRC32();
            String htmlFile = "./results/" + inputFile + ".html";
            fileObj = new File( htmlFile );
            FileInputStream inLogFile = null;
            if ( fileObj.exists() )
            {
               inFile = new FileInputStream( fileObj );
               byte[] data = new byte[ Math.max( 1, inFile.available() ) ];
               int re = 0;
               while ( (re = inFile.read( data )) > -1 )
                  crc.update( data, 0, re );
               inFile.close();
               
               ZipEntry zipEntry = new ZipEntry( inputFile + ".html" );
               zipEntry.setSize( fileObj.length() );
               zipEntry.setTime( fileObj.lastModified() );
               zipEntry.setCrc( crc.getValue() );
               outFile.putNextEntry( zipEntry );
               
               inLogFile = new FileInputStream( fileObj );
               while ( (re = inLogFile.read( data )) > -1 )
                  outFile.write( data, 0, re );
            }
            if ( inLogFile != null )
               inLogFile.close();
            outFile.closeEntry();
         }
         
         // Index 0 reads firstTeamFile and index 1 reads secondTeamFile. Both use the same
         // two-pass copy as the other entries.
         if ( includeFiles )
         {
            for ( int i=0;i<2;i++ )
            {
               crc = new CRC32();
               String file;
               if ( i == 0 )
                  file = gameState.firstTeamFile;
               else
                  file = gameState.secondTeamFile;
               
               fileObj = new File( file );
               FileInputStream inLogFile = null;
               if ( fileObj.exists() )
               {
                  inFile = new FileInputStream( fileObj );
                  byte []data = new byte[Math.max( 1, inFile.available() )];
                  int re = 0;
                  while ( (re = inFile.read(data)) > -1 )
                     crc.update(data, 0, re);
                  inFile.close();
                  
                  // getName drops any directories, so each team file is stored at the archive root
                  // under its bare file name.
                  ZipEntry zipEntry = new ZipEntry( fileObj.getName() );
                  zipEntry.setSize( fileObj.length() );
                  zipEntry.setTime( fileObj.lastModified() );
                  zipEntry.setCrc(crc.getValue());
                  outFile.putNextEntry(zipEntry);
                  
                  inLogFile = new FileInputStream( fileObj );
                  while ( ( re = inLogFile.read( data ) ) > -1 )
                     outFile.write( data, 0, re );
               }
               if ( inLogFile != null )
                  inLogFile.close();
               outFile.closeEntry();
            }  
         }
     
         // Closing writes the zip's central directory. success is set only after that, so an
         // exception during close still offers a retry.
         outFile.close();
         success = true;
      }
      catch ( Exception e )
      {
         // A choice of "Retry", or closing the dialog, leaves success false and the loop runs
         // again.
         int answer = showRetryDialog( gameState.pitch, "Retry?", "Error writing .zip file:\n\n" + e.toString() );
         // "No" stops retrying
         if ( answer == JOptionPane.NO_OPTION )
         {
            success = true;
         }
      }
   }           
}
   
/**
 * Returns the server's message prefixed with "Error: " or "Success: ". It returns null when there
 * was no reply file, no marker was found, or reading failed.
 */
public static String uploadResults( Game gameState, String urlString, String team1, String team2 )
{
   File retFile;
   String fileName = truncateName( team1 ) + "vs" + truncateName( team2 );
   String fullname = "./results/" + fileName + ".zip";
   // postResults returns the reply saved to postresults.tmp, or null after it has already shown
   // its own error message.
   retFile = GameActions.postResults( gameState, urlString, fullname, gameState.leagueUsername, gameState.leaguePassword );
   if ( retFile == null || !retFile.exists() )
      return null;

   BufferedReader br = null;
   try
   {
      br = new BufferedReader( new InputStreamReader( new FileInputStream( retFile ) ) );
      String msg = null, line = "";
      boolean over = false;
      while ( !over && (line = br.readLine()) != null )
      {
         // The marker search uses an upper-cased copy so any letter case matches. Substrings are
         // cut from the original line, whose indexes line up for ASCII text.
         String toc = line.toUpperCase();
         int success = -1;
         int failure = -1;
         if ( ( failure = toc.indexOf( "<!-- UPLOAD FAILURE:" ) ) > -1 )
         {
            // The offset skips the 20-character marker plus one more character. For example, "<!--
            // UPLOAD FAILURE: bad team -->" yields "bad team ", ending just before "-->".
            msg = line.substring( failure + 21, line.indexOf( "-->", failure + 21 ) );   
            msg = "Error: " + msg + "\nYou need to manually upload your results.";
            over = true;
         }
         else if ( ( success = toc.indexOf("<!-- UPLOAD SUCCESS:" ) ) > -1 )
         {
            msg = line.substring( success + 21, line.indexOf( "-->", success + 21 ) );
            msg = "Success: " + msg + "\nYour game has been uploaded.";
            over = true;
         }
      }
      br.close();
      // The finally block still runs after this return, so the reply file is deleted on every
      // path.
      return msg;
   }
   catch ( Exception e )
   { }
   finally
   {
      try
      {
         if ( br != null )
            br.close();
      }
      catch( Exception e )
      { }
      
      if ( retFile.exists() )
         retFile.delete();
   }
   
   return null;
}

/**
 * Sends the file as a multipart POST and saves the whole response body to postresults.tmp in the
 * working directory. The caller must delete that file. Every failure is reported to the user here,
 * and the method returns null.
 */
public static File postResults( Game gameState, String urlString, String filename, String username, String password )
{
   try
   {
      MultipartPoster req = new MultipartPoster( urlString );
      File file = new File( filename );
      if ( file.exists() )
      {
         // "jbb" is always sent as "1". The encoded username and password fields are added only
         // when they are non-empty.
         req.addTextField( "jbb", "1" );
         if ( username != null && !username.equals( "" ) )
            req.addTextField( "u", Encoder.encode( username ) );
         if ( password != null && !password.equals( "" ) )
            req.addTextField( "p", Encoder.encode( password ) );
         req.addFile( "users_file", file );
         InputStream is = req.finish();
         // The response is copied in 2048-byte chunks, and the stream is drained until end of
         // stream.
         FileOutputStream fos = new FileOutputStream( "postresults.tmp" );
         int loaded = 0;
         byte[] buffer = new byte[2048];
         int bytesRead = -1;
         while ( ( bytesRead = is.read( buffer ) ) != -1 )
         {
            fos.write( buffer, 0, bytesRead );
            loaded += bytesRead;
         }
         fos.flush();
         is.close();
         fos.close();
         // The file was just written, so this check fails only if it was removed in the meantime.
         file = new File( "postresults.tmp" );
         if ( file.exists() )
            return file;
         else
         {
            gameState.showMessage( "Upload Error", "No response from league server.\nUpload may or may not have been successful." );
         }
      }
      else
         gameState.showMessage( "Upload Error", "Missing results file : \n" + filename );
   }
   catch( Exception e )
   {
      // Any exception, including an unreachable URL or a server error, ends up here and leads to a
      // null return.
      gameState.showMessage( "Upload Error", "Error uploading results.\n" + e.toString() + "\nYou may need to manually upload your results." );
   }
   return null;   
}

/**
 * Builds a token from the CRC32 checksums of the current time and of 26 random letters.
 * @return
 * The two checksums joined as one string.
 */
public static String generateToken()
{
   String chars = "abcdefghijklmnopqrstuvwxyz";
   String output = Long.toString( System.currentTimeMillis() );
   String randChars = "";
   for ( int i = 0; i < 26; i++ )
   {  
      // Math.random() is below 1, so x runs from 0 to 25 and always indexes a valid letter.
      int x = (int)( Math.random() * 26 );
      randChars += String.valueOf( chars.charAt( x ) );
   }
   CRC32 c = new CRC32();
   c.update( output.getBytes() );
   output = String.valueOf( c.getValue() );
   c.reset();
   c.update( randChars.getBytes() );
   randChars = String.valueOf( c.getValue() );
   c.reset();
   c = null;
   // Each CRC32 value prints as an unsigned decimal of up to 10 digits with no separator. Token
   // length therefore varies, up to 20 digits.
   output += randChars;
   return output;
}

/**
 * Returns the index of the chosen button: 0 for "Retry" (equal to YES_OPTION), 1 for "No"
 * (NO_OPTION), or CLOSED_OPTION if the dialog is closed.
 */
public static int showRetryDialog( Pitch dialogRef, String title, String msg )
{
   String[] val = { "Retry", "No" };
   int ret = JOptionPane.showOptionDialog( dialogRef, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, val, val[0] );
   return ret;
}

/**
 * Fetches the URL and throws the body away, so only the request itself matters. Every exception is
 * swallowed, and nothing reports whether the request succeeded.
 */
public static void pingUrl( Game gameState, String urlString )
{
   try
   {
      if ( gameState.proxyHost != null &&
            !gameState.proxyHost.equals( "" ) && 
            gameState.proxyPort != null && 
            !gameState.proxyPort.equals( "" ) )
      {
         // These are JVM-wide system properties, so once set they stay in effect for later
         // connections made anywhere in the program.
         System.getProperties().put( "proxySet", "true" );
         System.getProperties().put( "proxyHost", gameState.proxyHost );
         System.getProperties().put( "proxyPort", gameState.proxyPort );
      }        
      URL url = new URL( urlString );
      URLConnection conn = null;
      conn = url.openConnection();
      if ( gameState.proxyUser != null && !gameState.proxyUser.equals( "" ) &&
           gameState.proxyPassword != null && !gameState.proxyPassword.equals( "" ) )
      {
         String credentials = gameState.proxyUser + ":" + gameState.proxyPassword;
         credentials = Encoder.encodeProxyCredentials( credentials );
         // Proxy credentials are sent only when both user and password are non-empty. They are
         // passed as user:password through Encoder.encodeProxyCredentials.
         conn.setRequestProperty( "Proxy-Authorization", credentials );
      }
      InputStream is = conn.getInputStream();
      int loaded = 0;
      byte[] buffer = new byte[2048];
      int bytesRead = -1;
      // The body is read to the end so the request completes. The byte count is kept but not used.
      while ( ( bytesRead = is.read( buffer ) ) != -1 )
      {
         loaded += bytesRead;
      }
      is.close();
   }
   catch ( MalformedURLException mue )
   { }
   catch ( FileNotFoundException fne )
   { }
   catch ( IOException ioe )
   { }
   catch ( Exception e )
   { }   
}

/**
 * Resolves a fireball centred on p. Every standing target in the 3x3 area dodges or is hit. Each
 * hit player is knocked down and rolled for armour and injury. Casualties that may be saved by an
 * apothecary are collected separately for each side and settled afterwards.
 */
public static void castFireball( Game gameState, int activeSide, Point p )
{
   // Cursor mode, highlights and action mode 18 are reset before any roll, so the pitch shows no
   // pending targeting while the blast resolves.
   gameState.pitch.setCursorMode( 0 );
   gameState.pitch.clearHighlights();
   gameState.setActionMode( 18 );
   
   // Collects the players hit. A capacity of 9 matches the nine squares of the area.
   Vector playersHit = new Vector( 9 );
   Point q = null;
   q = (Point) p.clone();
   int state = 0;
   int playerNumber = -1;
   HashMap otherCasualties = null;
   String oids = "";
   String ocosts = "";
   HashMap activeCasualties = null;
   String aids = "";
   String acosts = "";
   Vector activePlayersHit = null;
   Vector oplayersHit = null;
   boolean activePlayerHit = false;
   boolean activeVictims = false;
   Player p2 = null;
   int dodgeRoll = 0, armorRoll = 0;
   
   gameState.addMessage( "Fireball rolls:", true );
   
   // every square of the 3x3 area around the target point
   for ( int i = -1; i < 2; i++ )
   {
      for ( int j = -1; j < 2; j++ )
      {
         // q is reused for each of the nine offsets from p, for example (p.x-1, p.y-1) through
         // (p.x+1, p.y+1). Squares off the pitch are skipped.
         q.x = p.x + i;
         q.y = p.y + j;
         if ( gameState.pitch.isOnPitch( q ) )
         {
            playerNumber = gameState.pitch.playerAt( q );
            if ( playerNumber > -1 )
            {
               state =  gameState.pitch.playerStatus( playerNumber );
               // Players whose status is 1, 2 or 6 are never rolled for. Since status 1 is what a
               // hit player is given below, a player is not caught twice.
               if ( state != 1 &&
                    state != 2 &&
                    state != 6 )
               {
                  p2 = gameState.players.get( Integer.toString( playerNumber ) );
                  dodgeRoll = gameState.dice.roll();
                  gameState.addMessage( "TARGET: " + p2.agility + " --- ROLL: " + dodgeRoll, true );
                  // A roll above agility is a hit. With agility 3, a roll of 4 hits and a roll of
                  // 3 dodges.
                  if ( dodgeRoll > p2.agility )
                  {
                     gameState.addMessage( p2.name + " is hit by the blast.", true );
                     playersHit.addElement( gameState.players.get( Integer.toString( playerNumber ) ) );
                  }
                  else
                     gameState.addMessage( p2.name + " manages to dodge the blast.", true );
               }
            }
         }
      }   
   }
   
   // These reassignments repeat the declarations' initial values, so the loop below starts from
   // empty collections and strings.
   otherCasualties = new HashMap();
   oplayersHit = new Vector( 9 );
   oids = "";
   ocosts = "";
   activeCasualties = new HashMap();
   activePlayersHit = new Vector( 9 );
   aids = "";
   acosts = "";
   activePlayerHit = false;
   activeVictims = false;
   p2 = null;
   
   Enumeration en = playersHit.elements();
   while( en.hasMoreElements() )
   {
      p2 = (Player) en.nextElement();
      // The victim's team is used for the apothecary count. Side 2 means the away team; anything
      // else is treated as home.
      Team t = gameState.homeTeam;
      if ( gameState.pitch.sideOf( p2.id ) == 2 )
         t = gameState.awayTeam;  
      // activePlayerHit records that the player currently acting was hit. activeVictims is set only if
      // that player is also on the casting side.
      if ( gameState.turn.getActivePlayer() == p2.id )
      {
         activePlayerHit = true;
         if ( gameState.pitch.sideOf( p2.id ) == activeSide )
            activeVictims = true;   
      }
      // Position 59 bypasses the normal knock-down and injury path entirely.
      if ( p2.positionId == 59 )
      {
         gameState.handleSpecialPlayerHit( p2 );
      }
      else
      {
         // The status is set before rolling, so the injury roll sees the player as down.
         gameState.setPlayerStatus( p2.id, 1 );
         armorRoll = gameState.rollArmorAndInjury( p2.id, 0, true );
         // A result above 7 is held back for an apothecary choice only if the team has an
         // apothecary left and the player lacks "undead". A result of 1 gets no further effect,
         // and any other result is applied at once.
         if ( armorRoll > 7 && 
              ( t.apothecaries - t.apothecariesUsed > 0 ) && !p2.skills.contains( "undead" ) )
         {
            if ( gameState.pitch.sideOf( p2.id ) == activeSide )
            {
               activeCasualties.put( p2, Integer.toString( armorRoll ) );
               activePlayersHit.add( p2 );
               if( aids.equals( "" ) )
               {
                  // Ids are sent with 100 subtracted, so player id 105 is listed as "5". Costs
                  // stay in the same comma-separated order as the ids.
                  aids = Integer.toString( p2.id - 100 );
                  acosts = casualtyCode( armorRoll );
               }
               else
               {   
                  aids += ( "," + Integer.toString( p2.id - 100 ) );
                  acosts += ( "," + casualtyCode( armorRoll ) );
               }
            }
            else
            {
               // victim is opposing player
               otherCasualties.put( p2, Integer.toString( armorRoll ) );
               oplayersHit.add( p2 );
               if( oids.equals( "" ) )
               {
                  oids = Integer.toString( p2.id - 100 );
                  ocosts = casualtyCode( armorRoll );
               }
               else
               {   
                  oids += ( "," + Integer.toString( p2.id - 100 ) );
                  ocosts += ( "," + casualtyCode( armorRoll ) );
               }
            }
         }  
         else if ( armorRoll != 1 )
            gameState.applyInjury( p2.id, armorRoll, p2 );   
      }
   }   
   // The casting side always decides locally: one dialog covers all of its held casualties, and
   // the apothecary can save at most one player.
   if ( !activePlayersHit.isEmpty() )
   {
      // wasFalse means this method did the pausing, so it unpauses only a pause it started itself.
      boolean wasFalse = false;
      if ( !gameState.pitch.isPaused() )
      {
         gameState.pitch.setPaused( true );
         wasFalse = true;
      }
      InjuryDialog iDialog = new InjuryDialog( gameState, "Multiple Injuries", activePlayersHit, acosts );
      iDialog.show();
      // The treated player is removed from the map, so only the untreated casualties are applied
      // below.
      if ( iDialog.apothecaryUsed() )
      {
         Player pc = iDialog.selectedPlayer();
         activeCasualties.remove( pc );
         gameState.addMessage( "\nApothecary used on "  + pc.name + ".", true );
         gameState.applyTreatedCasualty( pc.id, iDialog.injuryResult(), pc, true, true );
      }
      iDialog.dispose();
      if ( wasFalse )
         gameState.pitch.setPaused( false );
      
      // Each stored string is parsed back to the rolled value and applied as a full casualty.
      if ( !activeCasualties.isEmpty() )
      {
         Set set = activeCasualties.keySet();
         Iterator itr = set.iterator();
         while( itr.hasNext() ) 
         {
            p2 = (Player) itr.next();
            armorRoll = Integer.parseInt( ( String ) activeCasualties.get( p2 ) );
            gameState.applyCasualty( p2.id, armorRoll, p2, false );
         }
      }
   }
   if ( !oplayersHit.isEmpty() )
   {
      // In connection mode 0 the opponent's apothecary is chosen in a local dialog, the same way
      // as for the casting side.
      if ( gameState.connectionMode == 0 )
      {
         boolean wasFalse = false;
         if ( !gameState.pitch.isPaused() )
         {
            gameState.pitch.setPaused( true );
            wasFalse = true;
         }
         InjuryDialog iDialog = new InjuryDialog( gameState, "Multiple Injuries", oplayersHit, ocosts );
         iDialog.show();
         if ( iDialog.apothecaryUsed() )
         {
            Player pc = iDialog.selectedPlayer();
            otherCasualties.remove( pc );
            gameState.addMessage( "\nApothecary used on "  + pc.name + ".", true );
            gameState.applyTreatedCasualty( pc.id, iDialog.injuryResult(), pc, true, true );
         }
         iDialog.dispose();
         if ( wasFalse )
            gameState.pitch.setPaused( false );
         if ( !otherCasualties.isEmpty() )
         {
            Set set = otherCasualties.keySet();
            Iterator itr = set.iterator();
            while( itr.hasNext() ) 
            {
               p2 = (Player) itr.next();
               armorRoll = Integer.parseInt( ( String ) otherCasualties.get( p2 ) );
               gameState.applyCasualty( p2.id, armorRoll, p2, false );
            }
         }
      }
      else
      {
         // Otherwise the outcome is deferred: the hit flags move into gameState and are cleared
         // locally, so the active-player-down handling below is skipped here. Controls stay
         // disabled until the opponent answers.
         gameState.savedFlag = activeVictims;
         gameState.savedActive = activePlayerHit;
         activePlayerHit = false;
         activeVictims = false;
         gameState.addMessage( "Waiting for opponent to use apothecary.", false );
         gameState.setControlsEnabled( false );
         // Sends the comma-separated ids and casualty codes built above, tagged with 9.
         Display.sendCasualties( oids, ocosts, 9 );
      }
   }
   
   // The caster's wizard is marked used whether or not anyone was hit. Display.markWizardUsed is
   // called only for side 1.
   if ( activeSide == 1 )
   {
      gameState.homeTeam.wizardUsed = true;
      Display.markWizardUsed( 1 );
   }
   else
   {
      gameState.awayTeam.wizardUsed = true;
   }
   
   gameState.updateDisplay();   
   // Runs only if the acting player was hit and the outcome was not deferred to the opponent.
   if ( activePlayerHit )
   {
      gameState.turnEnded = activeVictims;
      gameState.handleActivePlayerDown();
   }  
      
}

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


/**
 * Every method is static and takes the Game it acts on, so no instance is ever needed.
 */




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
		int roll = 0;
		int roll_ = 0;
		int choice = 0;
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
					potential.addElement(game.players.get(
							Integer.toString(pindex)));
				pindex = game.pitch.playerIndexAt(p2);
				if (pindex != -1)
					potential.addElement(game.players.get(
							Integer.toString(pindex)));
			} else {
				pindex = game.pitch.playerIndexAt(p2);
				if (pindex != -1)
					potential.addElement(game.players.get(
							Integer.toString(pindex)));
				pindex = game.pitch.playerIndexAt(p1);
				if (pindex != -1)
					potential.addElement(game.players.get(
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
			if (found.positionId == 59) {
				game.removePlayer(found);
			} else {
				game.setPlayerStatus(found.id, 1);
				roll_ = game.rollInjury(found.id, 0, true);
				// A result above 7 offers an apothecary if the team has one left and the player is
				// not undead; a result of 1 applies nothing, and any other result goes straight to
				// applyInjury.
				if (roll_ > 7
						&& (team.apothecaries - team.apothecariesUsed) > 0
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
						choice = game.useApothecary(found, roll_);
						// reset, if still active
						game.apothecary.setActive(false, found);
						game.apothecary.reset();
						if (choice == 0) {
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
			game.homeTeam.wizardUsed = true;
			Display.markTurn(1);
		} else {
			game.awayTeam.wizardUsed = true;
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
						game.diceDisplay.showDie(4, roll);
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
			if (game.teamRerolls(team) > 0 && !game.turn.reRollUsed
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
		Vector hitlist = new Vector(9);
		// check players
		// exempt players in special terrain from blast		
		if ((pindex = game.pitch.playerIndexAt(target)) != -1) {
			int t = game.pitch.terrainAt(pindex);
			if ((t != 1) && (t != 2)
					&& (t != 6)) {
				hitlist.addElement(game.players.get(Integer.toString(pindex)));
			}
		}
		// search 3x3 with target as centre
		int ax = 0;
		int ay = 0;
		int roll = 0;
		Player affected = null;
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
							affected = game.players.get(Integer.toString(res));
							// roll dice for player
							roll = game.dice.roll();
							game.log("ROLL: " + roll, true);
							if (roll >= 4) {
								game.log(affected.name
										+ " is hit by the blast.", true);
								hitlist.addElement(game.players.get(Integer.toString(res)));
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
		String idString = "";
		String codeString = "";
		HashMap apoListO = new HashMap();
		Vector teamActiveO = new Vector(9);
		String idStringO = "";
		String codeStringO = "";
		boolean ballcontact = false;
		boolean teamcontact = flag;
		Player apo = null;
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
			if (affected.positionId == 59) {
				game.removePlayer(affected);
			} else {
				// roll injury
				game.setPlayerStatus(affected.id, 1);
				int roll_ = game.rollInjury(affected.id, 0, false);
				if (roll_ > 7
						&& (team.apothecaries - team.apothecariesUsed) > 0
						&& !affected.skills.contains("undead")) {
					// do storage
					if (game.pitch.teamOf(affected.id) == aside) {
						// Entries are built in step: players 103 and 107 give idString "3,7",
						// with their casualty codes in the same order in codeString.
						apoList.put(affected, Integer.toString(roll_));
						teamActive.add(affected);
						if (idString.equals("")) {
							idString = Integer.toString(affected.id - 100);
							codeString = casualtyCode(roll_);
						} else {
							idString += "," + Integer.toString(affected.id - 100);
							codeString += "," + casualtyCode(roll_);
						}
					} else {
						apoListO.put(affected, Integer.toString(roll_));
						teamActiveO.add(affected);
						if (idStringO.equals("")) {
							idStringO = Integer.toString(affected.id - 100);
							codeStringO = casualtyCode(roll_);
						} else {
							idStringO += "," + Integer.toString(affected.id - 100);
							codeStringO += "," + casualtyCode(roll_);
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
					codeString);
			dialog.show();
			if (dialog.hasSelection()) {
				apo = dialog.selectedPlayer();
				// Removing the chosen player keeps the remainder loop from applying his injury a
				// second time.
				apoList.remove(apo);
				// apply
				game.log("\nApothecary used on " + apo.name + ".",
						true);
				game.applyApothecaryInjury(apo.id, dialog.getRoll(), apo, true, true);				
			}
			dialog.dispose();
			if (state == 1)
				game.pitch.setLocked(false);
			// put remainder onto board
			if (!apoList.isEmpty()) {
				for (Iterator i = apoList.keySet().iterator();
					i.hasNext();) {
					apo = (Player) i.next();
					roll = Integer.parseInt((String) apoList.get(apo));
					game.applyInjuryResult(apo.id, roll, apo, false);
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
						teamActiveO, codeStringO);
				dialog.show();
				if (dialog.hasSelection()) {
					apo = dialog.selectedPlayer();
					apoListO.remove(apo);
					// apply
					game.log("\nApothecary used on " + apo.name + ".",
							true);
					game.applyApothecaryInjury(apo.id, dialog.getRoll(), apo, true, true);					
				}
				dialog.dispose();
				if (state == 1)
					game.pitch.setLocked(false);
				// put remainder onto board
				if (!apoListO.isEmpty()) {
					for (Iterator i = apoListO.keySet().iterator();
							i.hasNext();) {
						apo = (Player) i.next();
						roll = Integer.parseInt((String) apoListO.get(apo));
						game.applyInjuryResult(apo.id, roll, apo, false);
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
				Display.waitForOpponent(idStringO,
						codeStringO, 9);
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
		for (int i = 0; i < handicapNames.length; i++) {
			if (handicapNames[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}


	public static String nameAt(int i) {
		// Indexes at or past the end yield null rather than an exception.
		if (i >= handicapNames.length)
			return null;
		return handicapNames[i];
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
	 * Fills count slots with distinct indexes into handicapNames, drawn through the handicap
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
		// safe caps the loop at 2000 attempts; if it runs out, the unfilled slots keep their
		// initial 0.
		while ((pos < count) && (safe < 2000)) {
			safe++;
			// Two rolls form a two-digit key, for example 3 then 5 gives "35"; keys missing from
			// the table are rolled again.
			res = game.dice.roll() * 10 + game.dice.roll();
			// look up properties
			String text = handicaps.getProperty(Integer.toString(res));
			if (text == null) continue;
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
			// re-roll duplicates among the slots filled so far
			if (containsTwice(Arrays.copyOf(result, pos + 1), result[pos])) {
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

/*
 * Applies pre-match handicap effects to two teams and their players, choosing each effect by its
 * name without regard to case. An effect can change team counters and flags, player skills and
 * history, board square states, the game log and the display. applyEvents is the entry point: it
 * turns each number into a name through nameAt and tries it as an event, and any number left over
 * is either sent on as an "AQ:" message or tried as an item. The event and item appliers derive a
 * team index and a cell offset from dice. They also accept a preselected player list and a preset
 * value, so a caller can replay a known result without rolling or asking, and a doDisplay flag
 * that gates rolls and display effects.
 */


  // static method to calculate rating order and gap.

  public static int getRatingGapLevel(Team homeTeam, Team awayTeam) {
    // The absolute rating difference is bucketed with exclusive bounds: ratings 150 and 90 give
    // 60, which is above 50 but not above 75, so the level is 3; a difference of exactly 25 gives
    // 1, and 10 or less gives 0.
    int i = Math.abs(homeTeam.rating - awayTeam.rating);
    if (i > 100)
      return 5;
    if (i > 75)
      return 4;
    if (i > 50)
      return 3;
    if (i > 25)
      return 2;
    return (i > 10) ? 1 : 0;
  }

  public static int getRatingOrder(Team team1, Team team2) {
    // Ties and lower first ratings return 1, higher ones return 2: ratings 120 and 130 give -10,
    // so the result is 1.
    int i = team1.rating - team2.rating;
    if (i <= 0)
      return 1; 
    return 2;
  }

  // helper methods (handicaps)
  
  public static Vector pickRandomPlayers (Game game, int team, Team atTeam, int number) {
    // Returns distinct players, each found by rolling repeatedly until an eligible one turns up;
    // the count is clamped to the squad size and to the eligible players before rolling.
    boolean found = false;
    
    Vector v = new Vector();

    // clamp pick count to squad size
    if (atTeam.players.size() < number)
      number = atTeam.players.size();

    // players of team 2 are keyed from 100 up
    int base = 0;
    if (team == 2) base = 100;

    // clamp pick count to the players that a roll can find
    int eligible = 0;
    for (int i = 1; i <= 16; i++) {
      Player p = game.players.get(Integer.toString(i + base));
      if (p != null && !p.benched && game.pitch.state(i + base) != 2)
        eligible++;
    }
    if (eligible < number)
      number = eligible;

    for (int n = 1; n <= number; n++) {
      found = false;
      
      while (!found) {
        // roll a random player number
        int pNum = game.dice.rollDie(16);
        Player p = game.players.get(Integer.toString(pNum + base));

        // A roll is rejected when no player has that key, the player is benched or already picked,
        // or the player's square is in state 2, the state the events below use for removed
        // players.
        if (!(
            p == null ||
            p.benched ||
            v.contains(p) ||
            game.pitch.state(pNum + base) == 2
        )) {
          v.addElement(p);
          found = true;
        }
      }
    }
    return v;
  }
  
  /**
   * Each number handled as an event is overwritten with -1 in the caller's array, so later passes
   * and the caller see only what is left. The method returns false only when leftovers were sent
   * on as a message.
   */
  public static boolean applyEvents(Game game, int[] nums, int dice, Team home, Team away) {
    boolean leftOver = false;
    
    for (int i=0; i < nums.length; i++) {
      // A number applies only if nameAt maps it to a name that applyEventEffect handles and that
      // call returns true.
      if (GameActions.applyEventWithDefaults(game, GameActions.nameAt(nums[i]), dice, home, away))
        nums[i] = -1;
      else
        leftOver = true;;
    }
    
    // events that could not be applied are either sent on or applied as items
    if (leftOver) {
      String toSend = "";
      boolean empty = true;
      
      // send the numbers of the remaining events
      if (game.recording != 0 && dice != 1) {
        for (int i = 0 ; i < nums.length; i++) {
          if (nums[i] != -1) {
            if (empty) {
              // Builds a comma list of the remaining numbers: nums {-1, 4, 9} gives "4,9", sent as
              // "AQ:4,9".
              toSend += nums[i];
              empty = false;
            } else {
              toSend += "," + nums[i];
            }            
          }
        }
        Display.sendMessage("AQ:" + toSend, true);        
        return false;
      } else {    
        // Item effects with defaults can open selection or choice dialogs, because no players or
        // preset value are supplied.
        for (int i = 0; i < nums.length; i++) {
          if (nums[i] != -1) {
            if (GameActions.applyItemWithDefaults(game, GameActions.nameAt(nums[i]), dice, home, away)) {
              nums[i] = -1;
            } else {
              leftOver = true;
            }
          }
        }
      }
    }
    return true;
  }
  
  /**
   * Uses the defaults: no preselected players, no preset value (-1), and display on, so dice are
   * rolled and effects are shown.
   */
  private static boolean applyEventWithDefaults(Game game, String baseName, int dice, Team home, Team away) {
    return applyEventEffect(game, baseName, dice, home, away, null, -1, true);
  }

  /**
   * dice 0 gives team 1 with offset -100, dice 1 gives team 2 with offset -100, and dice 2 wraps
   * to team 1 with offset +100. The method returns false for names it does not handle, and also
   * for PALMED COIN, which only records dice.
   */
  public static boolean applyEventEffect(Game game, String baseName, int dice, Team home, Team away, Vector vPlayers, int toApply, boolean doDisplay) {
    int team = dice + 1;
    int offset = -100;
    if (team == 3) {
      offset = 100;
      team = 1;
    }
    
    if (baseName.equalsIgnoreCase("EXTRA TRAINING")) {
      game.addLog(home.name + " gain a reroll from EXTRA TRAINING.", false);
      home.rerolls++;
      if (doDisplay)
        Display.logEffect(1, "-1", -1);
           
      game.teamInfo.updateRerolls(dice, home.rerolls);
      return true;
      
    } else if (baseName.equalsIgnoreCase("UNDER SCRUTINY")) {
      game.addLog(away.name + " are UNDER SCRUTINY.", false); 
      away.scrutinised = true; 
      if (doDisplay)
        Display.logEffect(3, "-1", -1); 
      Player player = null;
      for (Enumeration<Player> e = away.players.elements(); e.hasMoreElements();) {
        player = e.nextElement();
        // A player qualifies by having any of the listed skills or kind 59, and must also be
        // neither dead nor benched.
        if (player != null && 
            !(!player.skills.contains("chainsaw") && !player.skills.contains("ball & chain") && !player.skills.contains("blunderbuss") && !player.skills.contains("pogo stick") && !player.skills.contains("poisoned dagger") && player.positionId != 59 && !player.skills.contains("stakes") && !player.skills.contains("bomb")) && !player.markedDead && !player.benched) {
          player.underScrutiny = true;
          if (player.onPitch)
            game.setPlayerDown(player, false); 
          // State 2 takes the square out of play; pickRandomPlayers skips players in this state.
          game.setSquareState(player.id, 2);
          player.history.addElement("Under Scrutiny");
        } 
      } 
      return true;
      
    } else if (baseName.equalsIgnoreCase("BAD PRESS")) {
      game.addLog(away.name + " suffer from BAD PRESS.", false); 
      // Halves fan factor, rounding half up: 5 becomes 2.5 + 0.5, which is 3, while 4 gives 2.5
      // and truncates to 2.
      away.fanFactor = (int)(away.fanFactor / 2.0F + 0.5F);
      if (doDisplay)
        Display.logEffect(4, "-1", -1); 
      return true;
      
    } else if (baseName.equalsIgnoreCase("BAD HABITS")) {
      game.addLog(away.name + " lose a reroll from BAD HABITS.", false);
      // Rerolls are floored at zero before the count is pushed to the team display.
      away.rerolls--;
      if (away.rerolls < 0) {
        away.rerolls = 0; } 
        game.teamInfo.updateRerolls(team, away.rerolls);
        if (doDisplay)
          Display.logEffect(5, "-1", -1); 
        return true;

    } else if (baseName.equalsIgnoreCase("BIASED REFEREE")) {
      home.biasedReferee = true;
      return true;
    
    } else if (baseName.equalsIgnoreCase("APPEARANCE FEE")) {
      return true;
      
    } else if (baseName.equalsIgnoreCase("RUNNING LATE")) {
      int nbPlayers = 0;
      // The number of players comes from this roll only when no list is passed in; a supplied list
      // is used as is, and the roll is still logged.
      nbPlayers = game.dice.rollDie();
      game.addLog("RUNNING LATE roll: " + nbPlayers, true);

      if (vPlayers == null)         
        vPlayers = pickRandomPlayers(game, team, away, nbPlayers);
      
      Player player = null;
      for (Enumeration<Player> e = vPlayers.elements(); e.hasMoreElements();) {
        player = e.nextElement();
        // Late players are set down with state 1, which differs from the state 2 used for players
        // removed from the match.
        game.setPlayerDown(player, true);
        game.setSquareState(player.id, 1); 
        game.addLog(player.name + " is RUNNING LATE.", true);
        player.history.addElement("Running Late");
      } 
      return true;
      
    } else if (baseName.equalsIgnoreCase("MORLEY'S REVENGE")) {
      int nbPlayers = 0;
      // The roll happens only when displaying; otherwise nbPlayers stays 0, so without a supplied
      // list pickRandomPlayers returns an empty vector and no one is affected.
      if (doDisplay) {
        nbPlayers = game.dice.rollDie(3);
       game.addLog("MORLEY'S REVENGE roll: " + nbPlayers, true);
      }
      
      if (vPlayers == null)
        vPlayers = pickRandomPlayers(game, team, away, nbPlayers);
     
      String msg = "";
      
      int count = 0;
      Player player = null;
      for (Enumeration<Player> e = vPlayers.elements(); e.hasMoreElements();) {
        player = e.nextElement();
        player.morleysRevenge = true;
        game.addLog(player.name + " suffers from MORLEY'S REVENGE.", false);
        player.history.addElement("Morley's Revenge");

        if (doDisplay) {
          int nb = game.dice.rollDie();
          // A roll below 4 makes the player unavailable, and higher rolls avoid the effect; the
          // player is flagged either way.
          if (nb < 4) {
            game.addLog("(" + nb + ") Morley's Revenge strikes!\n" + player.name + " is unavailable.", true);
            // Players whose square is already in state 2 are not moved to state 1.
            if (game.pitch.state(player.id) != 2) {
              game.setPlayerDown(player, true);
              game.setSquareState(player.id, 1);
            }
          } else {
            game.addLog("(" + nb + ") Morley's Revenge is avoided.", true);
          } 
          // Collects offset cells into a comma list: cells 103 and 110 with offset -100 give
          // "3,10".
          int iCell = player.id + offset;
          if (count != 0)
            msg = msg + ","; 
          msg = msg + iCell;
        } 
        count++;
      } 
      if (doDisplay)
        Display.logEffect(10, msg, -1); 
      return true;
      
    } else if (baseName.equalsIgnoreCase("SMELLING SALTS")) {
      home.smellingSalts = true;
      if (doDisplay)
        Display.logEffect(11, "-1", -1);
      game.addLog(home.name + " gain SMELLING SALTS.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("SPONSORSHIP DEAL")) {
      home.sponsorship = true;
      if (doDisplay)
        Display.logEffect(12, "-1", -1); 
      game.addLog(home.name + " gain SPONSORSHIP DEAL.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("PALMED COIN")) {
      game.palmedCoinTeam = dice;
      return false;
      
    } else if (baseName.equalsIgnoreCase("TEAM ANTHEM")) {
      home.fanFactor++;
      if (doDisplay)
        Display.logEffect(15, "-1", -1);
      game.addLog(home.name + " gain TEAM ANTHEM.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("DOOM & GLOOM")) {
      game.addLog(away.name + " lose half their rerolls from DOOM & GLOOM.", false); 
      away.doomAndGloom = true;
      if (doDisplay)
        Display.logEffect(16, "-1", -1); 
      // Subtracts half of the bought rerolls, rounded up: 3 bought gives 1.5 + 0.999999, which
      // truncates to 2, and 4 bought gives exactly 2.
      away.rerolls -= (int)(away.rerollsBought / 2.0F + 0.999999F);
      if (away.rerolls < 0) {
        away.rerolls = 0; }
        game.teamInfo.updateRerolls(team, away.rerolls);
        return true;
        
    } else if (baseName.equalsIgnoreCase("IT WASN'T ME")) {
      if (vPlayers == null)
        vPlayers = pickRandomPlayers(game, team, away, 1);
      // With fewer eligible players than it needs, the event goes to no one.
      if (vPlayers.size() < 1) {
        game.addLog("No players eligible to get " + baseName + ".", true);
        return true;
      }
      
      // Only the list's first element is used.
      Player player = (Player)vPlayers.elementAt(0);            
      player.benched = true;
      game.addLog(player.name + " claims IT WASN'T ME.", true);
      if (player.onPitch)
        game.setPlayerDown(player, false);
      game.setSquareState(player.id, 2);
      Display.setPlayerBenched(player.id, true);
      player.history.addElement("It Wasn't Me");
      return true;
      
    } else if (baseName.equalsIgnoreCase("NEWS FEATURE")) {
      home.newsFeature = true;
      if (doDisplay)
        Display.logEffect(18, "-1", -1); 
      game.addLog(home.name + " gain a NEWS FEATURE.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("BRIBE THE REF")) {
      home.bribeRef = true;
      if (doDisplay)
        Display.logEffect(19, "-1", -1); 
      game.addLog(home.name + " BRIBE THE REF.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("MICKEY FINN")) {
      // Only the first staff member found is hit, checked in this order: wizard, alchemist, rune
      // smith, chef, apothecary, assistant coach, cheerleader. With none of them, only the log
      // line is written.
      if (away.hasWizard) {
        if (doDisplay) {
          // wizardFined and apothecaryFines change only when displaying, while the other staff
          // branches change state regardless.
          away.wizardFined = true;
          Display.refreshWizard(team);
          Display.logEffect(20, "-1", -1); 
        } 
        game.addLog(home.name + " pull a MICKEY FINN on the team's wizard.", false); 
      } else if (away.hasAlchemist) {
        away.hasAlchemist = false;
        if (doDisplay)
          Display.logEffect(20, "-1", -1); 
        game.addLog(home.name + " pull a MICKEY FINN on the team's alchemist.", false); 
      } else if (away.hasRuneSmith) {
        away.runeSmithFined = true;
        if (doDisplay)
          Display.logEffect(20, "-1", -1); 
        game.addLog(home.name + " pull a MICKEY FINN on the team's rune smith.", false); 
      } else if (away.hasChef) {
        away.hasChef = false;
        if (doDisplay)
          Display.logEffect(20, "-1", -1); 
        game.addLog(home.name + " pull a MICKEY FINN on the team's halfling chef.", false); 
      } else if (away.apothecaries > 0) {
        if (doDisplay) {
          away.apothecaryFines++;
          Display.refreshApothecary(team);
          Display.logEffect(20, "-1", -1); 
        } 
        game.addLog(home.name + " pull a MICKEY FINN on the team's apothecary.", false); 
      } else if (away.assistantCoaches > 0) {
        away.assistantCoaches--;
        if (doDisplay)
          Display.logEffect(20, "-1", -1); 
        game.addLog(home.name + " pull a MICKEY FINN on an assistant coach.", false); 
      } else if (away.cheerleaders > 0) {
        away.cheerleaders--;
        if (doDisplay)
          Display.logEffect(20, "-1", -1); 
        game.addLog(home.name + " pull a MICKEY FINN on a cheerleader.", false); 
      } else {
        game.addLog(home.name + " pull a MICKEY FINN.", false); 
      } 
      return true;
      
    } else if (baseName.equalsIgnoreCase("DUH, WHERE AM I")) {
      if (vPlayers == null)
        vPlayers = pickRandomPlayers(game, team, away, 1);
      // With fewer eligible players than it needs, the event goes to no one.
      if (vPlayers.size() < 1) {
        game.addLog("No players eligible to get " + baseName + ".", true);
        return true;
      }
      
      Player player = (Player)vPlayers.elementAt(0);
      
      player.skills.addElement("bone head");
      player.history.addElement("Bone Head");
      // The cell is stored on the team as well as shown with the offset applied, e.g. cell 105
      // with offset -100 is sent as "5".
      away.boneHeadCell = player.id;
      String msg = Integer.toString(player.id + offset);
      if (doDisplay)
        Display.logEffect(22, msg, -1);
      game.addLog(player.name + " suffers from DUH, WHERE AM I.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("BRIBE THE REF 2")) {
      home.bribeRef2 = true;
      if (doDisplay)
        Display.logEffect(24, "-1", -1); 
      game.addLog(home.name + " BRIBE THE REF 2.", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("VIRUS")) {
            
      Player player = null;
      for (Enumeration<Player> e = away.players.elements(); e.hasMoreElements();) {
        player = e.nextElement();
        // Every living, unbenched player with a positive virus value is removed and benched.
        if (player != null && player.virus > 0 && !player.markedDead && !player.benched) {
          if (player.onPitch)
            game.setPlayerDown(player, false); 
          game.setSquareState(player.id, 2);
          player.benched = true;
          Display.setPlayerBenched(player.id, true);
          game.addLog(player.name + " suffers from a VIRUS.", true);
          player.history.addElement("Virus");
        } 
      } 
      return true;
      
    } else if (baseName.equalsIgnoreCase("THAT BABE'S GOT TALENT!")) {
      // When not displaying, the preset toApply is used instead of a roll, so a replayed event
      // adds the same number of cheerleaders.
      int result = toApply;
      if (doDisplay)
        result = game.dice.rollDie();
      game.addLog("THAT BABE'S GOT TALENT! roll: " + result, false);
      home.cheerleaders += result;
      if (doDisplay)
        Display.logEffect(27, "-1", result);
      game.addLog(home.name + " discover THAT BABE'S GOT TALENT!", false);
      return true;
      
    } else if (baseName.equalsIgnoreCase("IRON MAN")) {
      // Picks from the home team and passes dice as the team number, so base 100 applies only when
      // dice is 2. The message uses cell minus offset, the opposite sign to the away-side events.
      if (vPlayers == null)
        vPlayers = pickRandomPlayers(game, dice, home, 1);
      // With fewer eligible players than it needs, the event goes to no one.
      if (vPlayers.size() < 1) {
        game.addLog("No players eligible to get " + baseName + ".", true);
        return true;
      }
      
      Player player = (Player)vPlayers.elementAt(0);       
      player.skills.addElement("iron man");
      player.history.addElement("Iron Man");
      home.ironManCell = player.id;
      game.addLog(player.name + " gains IRON MAN.", false);
      String msg = Integer.toString(player.id - offset);
      if (doDisplay)
        Display.logEffect(28, msg, -1);
      
      return true;
	 
    } else if (baseName.equalsIgnoreCase("I AM THE GREATEST!")) {
      // Needs two players.
      if (vPlayers == null)
        vPlayers = pickRandomPlayers(game, team, away, 2);
      // With fewer eligible players than it needs, the event goes to no one.
      if (vPlayers.size() < 2) {
        game.addLog("No players eligible to get " + baseName + ".", true);
        return true;
      }
      
      Player player = (Player)vPlayers.elementAt(0);            
      player.skills.addElement("greatest");
      player.history.addElement("Greatest");
      away.greatestCells[0] = player.id;

      Player player2 = (Player)vPlayers.elementAt(1);            
      player2.skills.addElement("greatest");
      player2.history.addElement("Greatest");
      away.greatestCells[1] = player2.id;
      
      String msg = Integer.toString(player.id + offset);
      msg = msg + "," + Integer.toString(player2.id + offset);

      if (doDisplay)
        Display.logEffect(2, msg, -1);
      game.addLog(player.name + " thinks he/she is the GREATEST!", false);
      game.addLog(player2.name + " thinks he/she is the GREATEST!", false);
      return true;
    }
    return false;
  }

  private static boolean applyItemWithDefaults(Game game, String baseName, int dice, Team home, Team away) {
    return applyItemEffect(game, baseName, dice, home, away, null, -1, true);
  }

  /**
   * team and offset are derived as in applyEventEffect, except that team 3 is not wrapped. GREASED
   * SHOES and ASSASIN target away; ILLEGAL DRUGS, STILETTO, KNUCKLEDUSTERS and BUZZING! target
   * home; any other name returns false before any selection happens.
   */
  public static boolean applyItemEffect(Game game, String baseName, int dice, Team home, Team away, Vector vPlayers, int toApply, boolean doDisplay) {
    int team = dice + 1;
    int offset = -100;
    if (team == 3) {
      offset = 100;
    } 
    Player player = null;
    Team targetTeam = null;
    
    if (baseName.equalsIgnoreCase("GREASED SHOES") || baseName.equalsIgnoreCase("ASSASIN")) {
      targetTeam = away;
    } else if (baseName.equalsIgnoreCase("ILLEGAL DRUGS")) {
      targetTeam = home;
      if (toApply == -1) {
        // Asked only when no value is preset: choice 0 stores 0 (+1 ST), and any other answer
        // stores 1 (+1 AG).
        int choice = game.askChoice(baseName, "Do you want +1 ST or +1 AG?", "+1 ST", "+1 AG");
        if (choice == 0) {
          toApply = 0;
        } else {
          toApply = 1;
        } 
      } 
      targetTeam.drugChoice = toApply;
    } else if (!baseName.equalsIgnoreCase("STILETTO") && !baseName.equalsIgnoreCase("KNUCKLEDUSTERS") && !baseName.equalsIgnoreCase("BUZZING!")) {
      return false;
    } else {
      targetTeam = home;
    }
    
    // Without preselected players, candidates are the target team's living, unbenched players
    // whose square is not in state 2. The user picks one in a dialog, and if it is not confirmed,
    // player stays null.
    if (vPlayers == null || vPlayers.isEmpty()) {
      if (vPlayers == null)
        vPlayers = new Vector(); 
      for (Enumeration<Player> e = targetTeam.players.elements(); e.hasMoreElements();) {
        Player p = e.nextElement();
        if (p != null && !p.markedDead && !p.benched && game.pitch.state(p.id) != 2)
          vPlayers.addElement(p); 
      } 
      if (!vPlayers.isEmpty()) {
        boolean boardLocked = false;
        // Locks the board only if it was unlocked, and afterwards unlocks only what it locked
        // itself, so a lock held by an outer caller survives the dialog.
        if (!game.pitch.isLocked()) {
          game.pitch.setLocked(true);
          boardLocked = true;
        }
        InjuryDialog dInjury = new InjuryDialog(game, "Handicap - " + baseName, vPlayers, 0, false);
        dInjury.show();
        if (dInjury.isConfirmed())
          player = dInjury.getSelected(); 
        dInjury.dispose();
        if (boardLocked)
          game.pitch.setLocked(false); 
      } 
    } else {
      player = (Player)vPlayers.elementAt(0);
    } 

    // A home-side item with nobody picked goes to no one, as GREASED SHOES does below.
    if (player == null && targetTeam == home) {
      game.addLog("No players eligible to get " + baseName + ".", true);
      return true;
    }

    if (baseName.equalsIgnoreCase("GREASED SHOES")) {
      // With no candidates, or none picked, the item is logged as unassignable and still counts
      // as applied.
      if (player == null) {
        game.addLog("No players eligible to get GREASED SHOES.", true);
        return true;
      } 
      // Agility is set to 1 outright rather than adjusted.
      player.agility = 1;
      player.skills.addElement("greased shoes");
      player.history.addElement("Greased Shoes");
      targetTeam.greasedShoesCell = player.id;
      game.addLog(player.name + " gets GREASED SHOES.", false);
      String msg = Integer.toString(player.id + offset);
      if (doDisplay)
        Display.logEffect(8, msg, -1); 
      return true;
      
    } else if (baseName.equalsIgnoreCase("ILLEGAL DRUGS")) {
      // drugChoice 0 raises strength and its bonus counter; any other value raises agility and its
      // bonus.
      if (targetTeam.drugChoice == 0) {
        player.strength++;
        player.strengthBonus++;
      } else {
        player.agility++;
        player.agilityBonus++;
      } 
      player.skills.addElement("illegal drugs");
      player.history.addElement("Illegal Drugs");
      targetTeam.illegalDrugsCell = player.id;
      // Home-side items send cell minus offset: cell 4 with offset -100 gives "104".
      String msg = Integer.toString(player.id - offset);
      if (doDisplay)
        Display.logEffect(9, msg, targetTeam.drugChoice); 
      return true;
      
    } else if (baseName.equalsIgnoreCase("STILETTO")) {
      player.skills.addElement("razor sharp claws");
      player.history.addElement("Stiletto");
      targetTeam.stilettoCell = player.id;
      game.addLog(player.name + " gets a STILETTO.", false);
      String msg = Integer.toString(player.id - offset);
      if (doDisplay)
        Display.logEffect(21, msg, -1); 
      return true;
          
    } else if (baseName.equalsIgnoreCase("ASSASIN")) {
      // ASSASIN counts as applied after the selection step without changing any player.
      return true;
      
    } else if (baseName.equalsIgnoreCase("KNUCKLEDUSTERS")) {
      player.skills.addElement("mighty blow");
      player.history.addElement("Knuckledusters");
      targetTeam.knucklesCell = player.id;
      game.addLog(player.name + " gets KNUCKLEDUSTERS.", false);
      String msg = Integer.toString(player.id - offset);
      if (doDisplay)
        Display.logEffect(25, msg, -1);
      return true;
      
    } else if (baseName.equalsIgnoreCase("BUZZING!")) {
      // Grants three skills, each recorded in the player's history.
      player.skills.addElement("no hands");
      player.history.addElement("Buzzing");
      player.skills.addElement("jump up");
      player.history.addElement("Jump Up");
      player.skills.addElement("frenzy");
      player.history.addElement("Frenzy");
      targetTeam.buzzingCell = player.id;
      game.addLog(player.name + " is BUZZING!", false);
      String msg = Integer.toString(player.id - offset);
      if (doDisplay)
        Display.logEffect(29, msg, -1);
      return true;
    } 
    return false;
  }

}

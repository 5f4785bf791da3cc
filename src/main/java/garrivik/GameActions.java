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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Every field and method here is static, so the enabled flag, line spacing and both caches are
 * shared by all callers rather than held per instance.
 */
public class GameActions implements GameListener{
	private static long elapsedTicks = 0L;
	
	private static long totalTicks = 0L;
	
	// flag indicating whether or not GameActions is enabled
	private static boolean enabled = true;
	
	private static boolean turnLimitReached = false;
	
	private static long lineSpacing = 4;
	
	private static String gameTimeSnapshot = "";
	
	private static String gameTimeText = "";
	
	private static String defaultText = "";
	
	private static long offset = 0;
	
	// per-team cache used when resolving team icons
	private static HashMap skillCache = new HashMap();
	
	// per-team cache used when resolving player pictures
	private static HashMap iconCache = new HashMap();

	/**
	 * Indicates if GameActions is enabled.
	 * @return true if GameActions is enabled, false otherwise
	 */
	public static boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Sets whether or not GameActions is active.
	 * @param isEnabled
	 */
	public static void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}
	
	/**
	 * Sets the line spacing.
	 * @param spacing
	 */
	public static void setLineSpacing(long spacing) {
		lineSpacing = spacing;
	}
	
	/**
	 * Clears and drops the skill cache.
	 */
	public static void clearSkillCache() {
		// Once this sets the field to null, buildPlayer calls skillCache.containsKey without a
		// null check, so this must run only after the last buildPlayer call.
		if (skillCache != null) {
			skillCache.clear();
			skillCache = null;
		}
	}
	
	/**
	 * Clears and drops the icon cache.
	 */
	public static void clearIconCache() {
		// Same ordering rule as clearSkillCache: buildPlayer reads iconCache directly, so it must
		// not run after this has nulled the field.
		if (iconCache != null) {
			iconCache.clear();
			iconCache = null;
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
					int val = player.number;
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
		final String _PLR_INT = "_CP_";
		final String _PLR_TDA = "_TD_";
		final String _PLR_CAS = "_IN_";
		final String _PLR_COM = "_CS_";
		final String _PLR_BLK = "_VP_";
		final String _PLR_SPP = "_SP_";
		final String _PLR_RUSH = "_RUSH_";
		final String _PLR_PASS = "_PASS_";
		final String _PLR_STAR_REROLL = "_BLOCKS_";
		final String _PLR_FOULS = "_FOULS_";
		// This array and values are parallel: the entry at index i is replaced by values[i], so
		// both must keep the same order and length.
		final String _tags[] = new String[] {
			_PLR_NUM, 
			_PLR_NAME, 
			_PLR_TYPE, 
			_PLR_INT, 
			_PLR_TDA, 
			_PLR_CAS, 
			_PLR_COM, 
			_PLR_BLK, 
			_PLR_SPP, 
			_PLR_RUSH, 
			_PLR_PASS,
			_PLR_STAR_REROLL,
			_PLR_FOULS
		};
		// Shows team 2 shirts (101 and up) as their on-pitch number, e.g. 112 becomes "12".
		int pos = player.number;
		if (pos >= 100) {
			pos -= 100;
		}
		
		// The markers are filled as follows: _CP_ gets completions, _TD_ touchdowns, _IN_
		// interceptions, _CS_ casualties, _VP_ mvps, _RUSH_ rushing, _PASS_ passing, _BLOCKS_
		// blocks and _FOULS_ fouls.
		String sINT = Integer.toString(player.completions);
		String sTDA = Integer.toString(player.touchdowns);
		String sCAS = Integer.toString(player.interceptions);
		String sCOM = Integer.toString(player.casualties);
		String sBLK = Integer.toString(player.mvps);
		String sSTAR_REROLL = Integer.toString(player.rushing);
		String sRUSH = Integer.toString(player.passing);
		String sPASS = Integer.toString(player.blocks);
		String sFOULS = Integer.toString(player.fouls);

		// Only these stat counters are blanked. The shirt number and the computed SPP are always
		// written as numbers, so a player with no points shows "0" under _SP_.
		final String ZERO = "0";
		final String BLANK = "&nbsp";
		
		// hide zero stats
		if (sINT.equals(ZERO)) {
			sINT = BLANK;
		}
		if (sTDA.equals(ZERO)) {
			sTDA = BLANK;
		}
		if (sCAS.equals(ZERO)) {
			sCAS = BLANK;
		}
		if (sCOM.equals(ZERO)) {
			sCOM = BLANK;
		}
		
		if (sBLK.equals(ZERO)) {
			sBLK = BLANK;
		}
		if (sSTAR_REROLL.equals(ZERO)) {
			sSTAR_REROLL = BLANK;
		}
		if (sRUSH.equals(ZERO)) {
			sRUSH = BLANK;
		}
		
		if (sPASS.equals(ZERO)) {
			sPASS = BLANK;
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
			sINT, 
			sTDA, 
			sCAS, 
			sCOM, 
			sBLK, 
			Integer.toString(spp),
			sSTAR_REROLL,
			sRUSH,
			sPASS,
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
	 * skillCache and iconCache; both caches must be non-null.
	 */
	public static Player buildPlayer(String teamKey, Player original, HashMap positionTrans, HashMap teamIconData, HashMap teamPositionIcons, boolean removePositionSymbol, boolean noFocus) {
		String shortName = null;
		HashMap translation;
		// On the first call for a team, an empty map is created and stored so that later calls for
		// the same key reuse and extend it. This map is passed to resolveNumbered together with
		// teamIconData.
		if (!skillCache.containsKey(teamKey)) {
			translation = new HashMap();
			skillCache.put(teamKey, translation);
		}
		else {
			translation = (HashMap) skillCache.get(teamKey);
		}		
		
		HashMap vT;
		// Same get-or-create step for the picture map, which is paired with teamPositionIcons
		// below.
		if (!iconCache.containsKey(teamKey)) {
			vT = new HashMap();
			iconCache.put(teamKey, vT);
		}
		else {
			vT = (HashMap) iconCache.get(teamKey);
		}		
		
		// create our own player data
		Player player = new Player();
		// shirt number, 101 and up for team 2
		player.number = original.number;
		// player name
		player.name = original.name;
		// Lookups use the position without its experience prefix, upper-cased, so "Veteran
		// Blitzer" is looked up as "BLITZER".
		shortName = stripExperienceLevel(original.position);
		
		player.position = shortName;
		player.positionId = positionId(teamKey,shortName.toUpperCase());
		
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
			player.teamIcon = resolveNumbered(teamKey, player.name.toUpperCase(), teamIconData, translation);
		}
		else {
			player.teamIcon = resolveNumbered(teamKey, shortName.toUpperCase(), teamIconData, translation);
		}
		
		// set type to full name, falling back to the position name
		player.typeName = positionName(player.positionId);
		// positionName returns "" for ids it does not list, so the stripped position text is shown
		// instead.
		if (player.typeName.equals("")) {
			player.typeName = shortName;
		}
		
		if (player.position.toUpperCase().equals("STAR PLAYER")) {
			player.picture = resolveNumbered(teamKey, player.name.toUpperCase(), teamPositionIcons, vT);
		}
		else {
			player.picture = resolveNumbered(teamKey, player.position.toUpperCase(), teamPositionIcons, vT);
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
		player.url = original.url;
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

}

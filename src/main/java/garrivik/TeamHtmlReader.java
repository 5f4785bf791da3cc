package garrivik;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a team roster from HTML tokens using a state machine.
 */
public class TeamHtmlReader extends HtmlHandler {
    /**
     * The prefix for a line containing the race
     */
    private static final String RACE_PREFIX = "Race: ";

    // The main state states
    private static final int STATE_START = 0;
    private static final int STATE_TABLE = 1;
    private static final int STATE_HEADER_ROW = 2;
    private static final int STATE_PLAYER_ROWS = 3;
    private static final int STATE_TEAM_ROWS = 4;
    private static final int STATE_TEAM_CELLS = 5;
    private static final int STATE_END_TABLE = 10;
    private static final int STATE_IMAGE_TABLE = 11;
    private static final int STATE_IMAGE_CELLS = 12;
    private static final int STATE_IMAGE = 13;
    private static final int STATE_TITLE = 20;
    private static final int STATE_DONE = 100;

    // Marks an unknown column or field
    private static final int NO_INDEX = -1;

    // Team row field types
    private static final int TEAM_NAME = 0;
    private static final int RACE = 1;
    private static final int TEAM_RATING = 2;
    private static final int TREASURY = 3;
    private static final int REROLLS = 4;
    private static final int FAN_FACTOR = 5;
    private static final int ASSISTANT_COACHES = 6;
    private static final int CHEERLEADERS = 7;
    private static final int APOTHECARY = 8;
    private static final int WIZARD = 9;
    private static final int COACH = 10;

    /**
     * Text collected since the last tag; several text strings in a row are
     * joined with a space.
     */
    private String pendingText = "";

    /**
     * Cell count within the current row; NO_INDEX before the first cell tag.
     */
    private int cell;

    /**
     * Player row index in the player rows; the picture index in the picture states.
     */
    private int index;


    private int state = STATE_START;

    /**
     * The team field whose value is expected in the next cell.
     */
    private int expectedField = NO_INDEX;

    /**
     * Mapping from descr->field id.
     */
    private List playerHeaders = new ArrayList();
    private List teamHeaders = new ArrayList();

    /**
     * type holds a field type id (a ColumnTypes or team field constant), not a cell position.
     */
    private class HeaderEntry {
        String text;
        int type;

        public HeaderEntry(String text, int type) {
            this.text = text;
            this.type = type;
        }
    }

    private Team team = new Team();

    private Player player = null;

    private ColumnTypes playerColumns = new ColumnTypes();

    /**
     * columns holds one type per header cell, in header order. NONE equals NO_INDEX.
     */
    private class ColumnTypes {
        // Player field types
        public static final int NONE = -1;
        public static final int NUMBER = 0;
        public static final int NAME = 1;
        public static final int POSITION = 2;
        public static final int MA = 3;
        public static final int ST = 4;
        public static final int AG = 5;
        public static final int AV = 6;
        public static final int SKILLS = 7;
        public static final int COMP = 8;
        public static final int TD = 9;
        public static final int INTERCEPTIONS = 10;
        public static final int CASUALTIES = 11;
        public static final int MVP = 12;
        public static final int SPP = 13;
        public static final int INJURIES = 14;
        public static final int COST = 15;

        public List columns = new ArrayList();

        ColumnTypes() {}

        public void addColumn(int type) {
            Integer value = new Integer(type);
            columns.add(value);
        }
    }

    private ColumnTypes createPlayerColumns() {
        ColumnTypes types = new ColumnTypes();
        types.addColumn(ColumnTypes.NUMBER);
        types.addColumn(ColumnTypes.NAME);
        types.addColumn(ColumnTypes.POSITION);
        types.addColumn(ColumnTypes.MA);
        types.addColumn(ColumnTypes.ST);
        types.addColumn(ColumnTypes.AG);
        types.addColumn(ColumnTypes.AV);
        types.addColumn(ColumnTypes.SKILLS);
        types.addColumn(ColumnTypes.INJURIES);
        types.addColumn(ColumnTypes.COMP);
        types.addColumn(ColumnTypes.TD);
        types.addColumn(ColumnTypes.INTERCEPTIONS);
        types.addColumn(ColumnTypes.CASUALTIES);
        types.addColumn(ColumnTypes.MVP);
        types.addColumn(ColumnTypes.SPP);
        types.addColumn(ColumnTypes.COST);
        return types;
    }

    /**
     * Several spellings map to one type. A second header of the same type fills the same field
     * again.
     */
    public TeamHtmlReader() {
        // Headers that indicate that the column contains a particular piece of
        // information.
        addPlayerHeader("#", ColumnTypes.NUMBER);
        addPlayerHeader("Name", ColumnTypes.NAME);
        addPlayerHeader("Player Name", ColumnTypes.NAME);
        addPlayerHeader("Player's Name", ColumnTypes.NAME);
        addPlayerHeader("Position", ColumnTypes.POSITION);
        addPlayerHeader("MA", ColumnTypes.MA);
        addPlayerHeader("ST", ColumnTypes.ST);
        addPlayerHeader("AG", ColumnTypes.AG);
        addPlayerHeader("AV", ColumnTypes.AV);
        addPlayerHeader("Player Skills", ColumnTypes.SKILLS);
        addPlayerHeader("Skills", ColumnTypes.SKILLS);
        addPlayerHeader("INJ", ColumnTypes.INJURIES);
        addPlayerHeader("IJ", ColumnTypes.INJURIES);
        addPlayerHeader("COMP", ColumnTypes.COMP);
        addPlayerHeader("CP", ColumnTypes.COMP);
        addPlayerHeader("TD", ColumnTypes.TD);
        addPlayerHeader("IN", ColumnTypes.INTERCEPTIONS);
        addPlayerHeader("INT", ColumnTypes.INTERCEPTIONS);
        addPlayerHeader("CS", ColumnTypes.CASUALTIES);
        addPlayerHeader("CAS", ColumnTypes.CASUALTIES);
        addPlayerHeader("MVP", ColumnTypes.MVP);
        addPlayerHeader("VP", ColumnTypes.MVP);
        addPlayerHeader("SPP", ColumnTypes.SPP);
        addPlayerHeader("SP", ColumnTypes.SPP);
        addPlayerHeader("Cost", ColumnTypes.COST);
        addPlayerHeader("VALUE", ColumnTypes.COST);
        addTeamHeader("Team Name", TEAM_NAME);
        addTeamHeader("Team", TEAM_NAME);
        addTeamHeader("Race", RACE);
        addTeamHeader("Team Rating", TEAM_RATING);
        addTeamHeader("Rating", TEAM_RATING);
        addTeamHeader("Treasury", TREASURY);
        addTeamHeader("Rerolls", REROLLS);
        addTeamHeader("Re-rolls", REROLLS);
        addTeamHeader("FanFactor", FAN_FACTOR);
        addTeamHeader("Fan Factor", FAN_FACTOR);
        addTeamHeader("Ass. Coaches", ASSISTANT_COACHES);
        addTeamHeader("Assistant Coaches", ASSISTANT_COACHES);
        addTeamHeader("Coaches", ASSISTANT_COACHES);
        addTeamHeader("Cheerleaders", CHEERLEADERS);
        addTeamHeader("Apoth", APOTHECARY);
        addTeamHeader("Apothecary", APOTHECARY);
        addTeamHeader("Wizard", WIZARD);
        addTeamHeader("Team Wizard", WIZARD);
        addTeamHeader("Master Chef", WIZARD);
        addTeamHeader("Runesmith", WIZARD);
        addTeamHeader("Alchemist", WIZARD);
        addTeamHeader("Coach", COACH);
    }

    private void addPlayerHeader(String text, int type) {
        playerHeaders.add(new HeaderEntry(text, type));
    }

    /**
     * Each label is registered with and without a trailing colon, so "Treasury" and "treasury:"
     * both match. Other punctuation does not.
     */
    private void addTeamHeader(String text, int type) {
        // An entry with no ":"
        teamHeaders.add(new HeaderEntry(text, type));
        // And with one
        teamHeaders.add(new HeaderEntry(text + ":", type));
    }

    /**
     * The whole cell text must match exactly, ignoring case. Extra spaces or words give NO_INDEX.
     * The first matching entry wins.
     */
    private int findPlayerColumn(String header) {
        for (int i = 0; i < playerHeaders.size(); i++) {
            HeaderEntry entry = (HeaderEntry) playerHeaders.get(i);
            if (header.equalsIgnoreCase(entry.text)) {
                return entry.type;
            }
        }
        return NO_INDEX;
    }

    private int findTeamColumn(String header) {
        for (int i = 0; i < teamHeaders.size(); i++) {
            HeaderEntry entry = (HeaderEntry) teamHeaders.get(i);
            if (header.equalsIgnoreCase(entry.text)) {
                return entry.type;
            }
        }
        return NO_INDEX;
    }

    /**
     * Called once per tag. The text between tags arrives beforehand through appendText, so
     * pendingText at a tag is the content that came before it. Each state therefore acts on a
     * cell's text only when the tag after that cell arrives. The states run START (with an
     * optional TITLE detour), TABLE, HEADER_ROW, PLAYER_ROWS, TEAM_ROWS and TEAM_CELLS, END_TABLE,
     * the picture states, then DONE. The result is false only on a /TABLE before the team rows and
     * in DONE.
     */
    public boolean handleToken(HtmlToken token) {
        boolean result = true;

        switch (state) {
        case STATE_START:
            // Extract the race information from the text before the table.
            if (pendingText.length() > RACE_PREFIX.length()) {
                // The text must be strictly longer than the prefix and start with it, ignoring
                // case; "race: Elf" gives "Elf". This sets team.race, while a Race cell in the
                // team table sets team.raceName.
                if (pendingText.substring(0, RACE_PREFIX.length())
                        .equalsIgnoreCase(RACE_PREFIX)) {
                    team.race = pendingText.substring(RACE_PREFIX.length());
                }
            }
            // Text is cleared at every tag here, so the prefix must sit in the text just before a
            // single tag.
            clearText();
            
            if(token.tagName.equalsIgnoreCase("TITLE")){
            	state = STATE_TITLE;
            }
            
            if (token.tagName.equalsIgnoreCase("TABLE")) {
                // On to the main table
                state = STATE_TABLE;
            }
            
            break;

        case STATE_TABLE:
            // We're in the main table, so expect a set of headers for the
            // players
            clearText();
            // start of first row holding header cells
            if (token.tagName.equalsIgnoreCase("TR")) {
                // Tags before the first TR of the main table are ignored.
                cell = NO_INDEX;
                state = STATE_HEADER_ROW;
            }

            if (token.tagName.equalsIgnoreCase("/TABLE")) {
                // We're done with this once and for all
                result = false;
            }
            break;

        case STATE_HEADER_ROW:
            // Header row: map each header cell to a player column type.
            // TR/TD/TH are handled together since they are used
            // interchangeably.
            if (token.tagName.equalsIgnoreCase("TR")
                    || token.tagName.equalsIgnoreCase("TD")
                    || token.tagName.equalsIgnoreCase("TH")) {
                // cell starts at NO_INDEX, so the first cell tag only moves it to 0. Each later TD,
                // TH or TR records the text of the cell before it. The TR that opens the first
                // player row is the tag that closes the header row.
                if (cell >= 0) {
                    // Text of the previous header cell
                    int type = findPlayerColumn(pendingText);
                    // An unknown header stores NO_INDEX, which equals ColumnTypes.NONE. Its cells
                    // are skipped later, but the entry keeps the later columns aligned.
                    playerColumns.addColumn(type);
                }

                cell++;
                // End of row or cell, reset the input buffer for the next value
                clearText();
                if (token.tagName.equalsIgnoreCase("TR")) {
                    // Start of player row, reset the cell count
                    cell = NO_INDEX;
                    index = 0;
                    state = STATE_PLAYER_ROWS;
                    player = new Player();
                }
            }

            if (token.tagName.equalsIgnoreCase("/TABLE")) {
                // We're done with this once and for all
                result = false;
            }
            break;

        case STATE_PLAYER_ROWS:
            // Current row corresponds to a player, our cell count
            // helps determine how to map the tokens to fields in the player
            // object.
            // TR/TD/TH are handled together since they are used
            // interchangeably.
            if (token.tagName.equalsIgnoreCase("TR")
                    || token.tagName.equalsIgnoreCase("TD")
                    || token.tagName.equalsIgnoreCase("TH")) {
                // cell indexes the header types in cell order. Cells beyond the header count are
                // dropped.
                if (cell >= 0 && cell < playerColumns.columns.size()) {
                    int fieldid =  ((Integer) playerColumns.columns.get(cell)).intValue();
                    setPlayerField(player, fieldid, pendingText);
                }

                cell++;
                // End of row or cell, reset the input buffer for the next value
                clearText();

                if (token.tagName.equalsIgnoreCase("TR")) {
                    // Store player if it is fully-specified
                    if (this.isCompletePlayer(player)) {
                        // index counts every player row, complete or not. A stored player's index
                        // is therefore its row position, 0 to 15, even when earlier rows were
                        // skipped. This matches the picture numbering in setImageSource.
                        player.index = index;
                        team.players.add(player);
                    }
                    index++;

                    // Only start a new player if fewer than 16 player rows
                    // have been read
                    if (index < 16) {
                        // Start of next player row, reset the cell count
                        cell = NO_INDEX;
                        player = new Player();
                    } else {
                        // All player rows read, continue with the team values
                        state = STATE_TEAM_ROWS;
                    }
                }
            }

            if (token.tagName.equalsIgnoreCase("/TABLE")) {
                // We're done with this once and for all
                result = false;
            }
            break;

        case STATE_TEAM_ROWS:
            // Expecting a row which we do not know beforehand, so TR/TD/TH
            // are handled together

            if (token.tagName.equalsIgnoreCase("TR")
                    || token.tagName.equalsIgnoreCase("TD")
                    || token.tagName.equalsIgnoreCase("TH")
                    || token.tagName.equalsIgnoreCase("/TABLE")) {
                // Could be a name of interest
                int fieldid = findTeamColumn(pendingText);
                // A label cell such as "Treasury:" matches when the next tag arrives, and the
                // following cell's text becomes its value in STATE_TEAM_CELLS. Any other text,
                // including a value with no label before it, is discarded.
                if (fieldid != NO_INDEX) {
                    expectedField = fieldid;
                    state = STATE_TEAM_CELLS;
                }
                // Always clear the text, as this could be set to a value of
                // interest
                clearText();

                if (token.tagName.equalsIgnoreCase("/TABLE")) {
                    // Done with the team table
                    state = STATE_END_TABLE;
                }
            }
            break;

        case STATE_TEAM_CELLS:
            // TR/TD/TH are handled together since they are used
            // interchangeably; /TABLE also ends the cell.
            if (token.tagName.equalsIgnoreCase("TR")
                    || token.tagName.equalsIgnoreCase("TD")
                    || token.tagName.equalsIgnoreCase("TH")
                    || token.tagName.equalsIgnoreCase("/TABLE")) {
                // Save our interim value in the appropriate field.
                setTeamField(team, expectedField, pendingText);
                // After one value, go back to looking for labels. If a label is directly followed
                // by another label, the second label's text is stored as the first field's value.
                state = STATE_TEAM_ROWS;

                clearText();

                if (token.tagName.equalsIgnoreCase("/TABLE")) {
                    // Done with the team table
                    state = STATE_END_TABLE;
                }
            }
            break;

        case STATE_END_TABLE:
            // Only a text run equal to "Team Pictures", ignoring case, leads on to the pictures.
            // The tag that follows that text is handled at once as the first tag of the picture
            // section, and later tags, after a closing tag of the caption, stay in it.
            if(!pendingText.equalsIgnoreCase("Team Pictures")){
                clearText();
                break;
            }
            state = STATE_IMAGE_TABLE;
            // The "Team Pictures" text falls through to the image handling
        case STATE_IMAGE_TABLE:
        	clearText();
        	if(token.tagName.equalsIgnoreCase("TABLE")){
                // Team pictures in a table
                state = STATE_IMAGE_CELLS;
                // Starts at NO_INDEX so that the first TD or TH of the picture table makes it 0.
                index = NO_INDEX;
            }
        	
        	// Sometimes the pictures are not in a table
            if(token.tagName.equalsIgnoreCase("IMG")){
                setImageSource(team, 0, token);
                state = STATE_IMAGE;
                index = 1;
            }
            break;

        case STATE_IMAGE_CELLS:
            clearText();
            if(token.tagName.equalsIgnoreCase("TD") || token.tagName.equalsIgnoreCase("TH")){
                // Each cell advances the picture index, so an IMG in cell n goes to player n. The
                // 17th cell (index 16) goes to the team.
                index++;
            }
            if(token.tagName.equalsIgnoreCase("IMG")){
                setImageSource(team, index, token);
            }

            if (token.tagName.equalsIgnoreCase("/TABLE")) {
                state = STATE_DONE;
            }
            break;

        case STATE_IMAGE:
            clearText();
            if(token.tagName.equalsIgnoreCase("IMG")) {
                setImageSource(team, index, token);
                index++;
                // Pictures outside a table fill player slots only. The state ends once index 15 is
                // taken, so index 16 for the team is not reached this way.
                if (index >= 16){
                    state = STATE_DONE;
                }
            }
            break;

        case STATE_TITLE:
        	// The title holds the team name
        	if(token.tagName.equalsIgnoreCase("/TITLE")){
        		// The title text gives the team name. A Team Name cell in the team table later
        		// overwrites it.
        		team.name = pendingText;
        		state = STATE_START;
        		clearText();
        	}
        	break;
        case STATE_DONE:
            // Done with everything, nothing left to do
            clearText();
            result = false;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Since we sometimes get multiple text strings in a row, buffer
     * every string.
     */
    public boolean appendText(String value) {
        // Text runs between two tags are joined with one space: "Fan" then "Factor" gives "Fan
        // Factor", which matches the team header.
        if (pendingText.length() > 0) {
            pendingText += " " + value;
        } else {
            pendingText = value;
        }
        return true;
    }

    public Team getTeam() {
        return team;
    }

    private void clearText() {
        pendingText = "";
    }

    /**
     * Stores one cell's text. Unparsable numbers become 0, which for number, MA, ST, AG and AV
     * later makes the row incomplete. Cells under unknown headers (NONE) are ignored.
     */
    private void setPlayerField(Player player, int fieldid, String value) {
        // A cell holding a single space counts as empty
        if (value.equals(" ")) {
            value = "";
        }
        
        switch (fieldid) {
        case ColumnTypes.NONE:
            break;
        case ColumnTypes.NUMBER:
            player.id = parseIntOrZero(value);
            break;
        case ColumnTypes.NAME:
            player.name = value;
            break;
        case ColumnTypes.POSITION:
            player.position = value;
            break;
        case ColumnTypes.MA:
            player.movement = parseIntOrZero(value);
            break;
        case ColumnTypes.ST:
            player.strength = parseIntOrZero(value);
            break;
        case ColumnTypes.AG:
            player.agility = parseIntOrZero(value);
            // baseAgility keeps the agility as read, separately from agility.
            player.baseAgility = player.agility;
            break;
        case ColumnTypes.AV:
            player.armour = parseIntOrZero(value);
            break;
        case ColumnTypes.SKILLS:
            player.skillText = value;
            break;
        case ColumnTypes.COMP:
            player.completions = parseIntOrZero(value);
            break;
        case ColumnTypes.TD:
            player.touchdowns = parseIntOrZero(value);
            break;
        case ColumnTypes.INTERCEPTIONS:
            player.interceptions = parseIntOrZero(value);
            break;
        case ColumnTypes.CASUALTIES:
            player.casualties = parseIntOrZero(value);
            break;
        case ColumnTypes.MVP:
            player.mvps = parseIntOrZero(value);
            break;
        case ColumnTypes.SPP:
            player.experience = parseIntOrZero(value);
            break;
        case ColumnTypes.INJURIES:
        	player.injuryText = value;
            break;
        case ColumnTypes.COST:
            player.costText = value;
            break;
        default:
            // Shouldn't get here
            System.out.println("BBHTMLDataReader: Unhandled Player Data Type: "
                    + fieldid);
        }
    }

    private void setTeamField(Team team, int fieldid, String value) {
        switch (fieldid) {
        case TEAM_NAME:
            team.name = value;
            break;
        case RACE:
            team.raceName = value;
            break;
        case TEAM_RATING:
            team.rating = parseIntOrZero(value);
            break;
        case TREASURY:
            team.treasury = parseMoney(value);
            break;
        case REROLLS:
            team.rerolls = parseIntOrZero(value);
            team.rerollsBought = team.rerolls;
            break;
        case FAN_FACTOR:
            team.fanFactor = parseIntOrZero(value);
            break;
        case ASSISTANT_COACHES:
            team.assistantCoaches = parseIntOrZero(value);
            break;
        case CHEERLEADERS:
            team.cheerleaders = parseIntOrZero(value);
            break;
        case APOTHECARY:
            team.apothecaries = parseYesNo(value);
            break;
        case WIZARD:
            team.wizard = value;
            team.hasWizard = parseYesNo(value) > 0;
            break;
        case COACH:
            team.coach = value;
            break;
        default:
            // Not an error; many team values are not used
            break;
        }
    }

    /**
     * Parses an integer without throwing an exception or stopping
     * processing.
     * 
     * @param value
     *            The value to convert to an integer.
     * @return The resulting value or zero if an error occurs.
     */
    private int parseIntOrZero(String value) {
        int result = 0;
        try {
            // No trimming is done, so " 5" gives 0, as does empty text.
            result = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            // Not a number, keep zero
        }
        return result;
    }

    /**
     * 'Yes' -> 1<br>
     * 'No' -> 0<br>
     * other -> parsed integer, or 0
     */
    private int parseYesNo(String value) {
        // Case is ignored, so "YES" gives 1. "2" gives 2, and "Y" gives 0.
        int result = 0;

        if (value.equalsIgnoreCase("Yes")) {
            result = 1;
        } else if (value.equalsIgnoreCase("No")) {
            result = 0;
        } else {
            // Assume the value is something else and try to parse it.
            result = parseIntOrZero(value);
        }
        return result;
    }

    /**
     * Returns zero if any error occurs.
     * <p>
     * Simple rules:
     * <ul>
     * <li>first character can be a dollar sign ('$')</li>
     * <li>all other characters must be numeric or the comma</li>
     * </ul>
     * 
     * @param value
     *            the value to convert to an integer value
     * @return the value as an integer value, but zero if an error occurs.
     */
    private int parseMoney(String value) {
        int start = 0;
        int monies = 0;
        if (value.length() > 0 && value.charAt(start) == '$') {
            ++start;
        }
        // "$1,250,000" gives 1250000. "1,2,3" gives 123, since commas are skipped wherever they
        // are. "1.5", "$ 100" and "" give 0.
        for (int i = start; i < value.length(); i++) {
            if (value.charAt(i) >= '0' && value.charAt(i) <= '9') {
                monies *= 10;
                monies += value.charAt(i) - '0';
            } else if (value.charAt(i) != ',') {
                // BAD AMOUNT - DON'T STORE A PARTIAL VALUE...
                return 0;
            }
        }
        return (monies);
    }

    /**
     * A player is complete if and only if:<li>a position is available</li>
     * <li>a name is available</li> <li>the number is positive</li>
     * <li>MA is available</li> <li>ST is available</li><li>AG is available</li>
     * <li>AV is available</li>
     * 
     * @param player
     *            The player.
     * @return <code>true</code> if the player is complete.
     */
    private boolean isCompletePlayer(Player player) {
        boolean result = false;
        // An empty name or position, or a zero in any required numeric field (a player number of 0
        // included), rejects the row. The row still uses up a player index.
        if (player.position.length() > 0 && player.name.length() > 0 && player.id > 0
                && player.movement > 0 && player.strength > 0 && player.agility > 0
                && player.armour > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Stores the SRC of an image tag on the team or one of its players.
     * <p>
     * The index is zero-based.
     * <p>
     * <quote>
     * 
     * <pre>
     *  index 0-15 -&gt; player at that index
     *  index 16   -&gt; team
     * 
     * </pre>
     * 
     * </quote>
     * <p>
     * 
     * @param team
     *            The team.
     * @param index
     *            The image index.
     * @param token
     *            The IMG token.
     */

    private void setImageSource(Team team, int index, HtmlToken token) {
    	
    	Player owner = null;
    	// Indexes below 16 go to a player. A null player or a missing SRC leaves everything
    	// unchanged. Index 16 sets the team image, and indexes above 16 are ignored.
    	if (index < 16) {
    		owner = team.getPlayer(index);
    	}
    	
    	HtmlToken.HtmlAttribute src = token.getAttribute("SRC");
    	if(owner!= null && src != null)
    		owner.imageUrl = src.value;
    		   	
    	else if(index == 16 && src != null)
    			team.imageUrl = src.value;
    
    }
}

package garrivik;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;
import java.util.zip.CRC32;

public class GameActions implements GameListener
{
    private static long elapsedTicks        = 0;
    private static long totalTicks          = 0;
    private static boolean enabled          = true;
    private static boolean turnLimitReached = false;
    private static long lineSpacing         = 4;
    private static String gameTimeSnapshot  = "";
    private static String gameTimeText      = "";
    private static String defaultText       = "";
    private static long offset              = 0;

    /**
     * Writes an xml report of the game into ./results, retrying on error
     * until it succeeds or the dialog answer is 1.
     */
    public static void writeReport(OptionsPanel op, Team team1, Team team2, HashMap players,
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

                StringBuffer iceToRushHour = null;
                if (team1.id != null && !team1.id.equals("")) { iceToRushHour = new StringBuffer(); iceToRushHour.append("WninOObjy Mrrxevg Unfuxbbqr:"); }

                String xmlVersion = "1.0";
                String shoveToMarramBuOvercome = "1.1";
                Calendar runCal = Calendar.getInstance();
                String ofDraw = runCal.get(Calendar.YEAR) + "-" + (runCal.get(Calendar.MONTH) + 1) + "-" + runCal.get(Calendar.DAY_OF_MONTH);
                writeLineNoLog("<?xml version=\"" + xmlVersion + "\"?>", out2);
                writeLineNoLog("<report version=\"" + shoveToMarramBuOvercome + "\" date=\"" + ofDraw + "\" authorized=\"" + tournament + "\">", out2);

                int long_arrivals = (team1.attendance + team2.attendance) * 1000;
                writeLineNoLog("    <gate>" + long_arrivals + "</gate>", out2);

                // Team 1 result:
                if (team1.id != null && !team1.id.equals("")) { writeLineNoLog("    <result team=\"" + team1.name + "\" id=\"" + team1.id + "\">", out2); }
                else                                          { writeLineNoLog("    <result team=\"" + team1.name + "\">", out2); }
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
                appendText(iceToRushHour, shoveToMarramBuOvercome);
                appendText(iceToRushHour, ofDraw);
                appendText(iceToRushHour, "" + tournament);
                appendInt(iceToRushHour, long_arrivals);
                appendText(iceToRushHour, team1.name);
                if (team1.id != null && !team1.id.equals("")) { appendText(iceToRushHour, team1.id); }
                appendText(iceToRushHour, "JavaGarriVik");
                appendText(iceToRushHour, versionLabel1);
                appendInt(iceToRushHour, team1.rating);
                if (team1.conceded) { appendText(iceToRushHour, "true"); }
                appendInt(iceToRushHour, team1.score);
                if (team1.completions > 0)    { appendInt(iceToRushHour, team1.completions); }
                if (team1.interceptions > 0)  { appendInt(iceToRushHour, team1.interceptions); }
                appendInt(iceToRushHour, team1.winnings * 10000);
                appendInt(iceToRushHour, team1.fanFactor);
                appendInt(iceToRushHour, (int) Math.round(luck.getLuckFraction() * 100));
                if (team1.bhCasualties > 0)     { appendInt(iceToRushHour, team1.bhCasualties); }
                if (team1.siCasualties > 0)     { appendInt(iceToRushHour, team1.siCasualties); }
                if (team1.killedCasualties > 0) { appendInt(iceToRushHour, team1.killedCasualties); }

                // Players:
                writePlayers(out2, 1, team1, players, iceToRushHour);
                writeLineNoLog("    </result>", out2);

                // Team 2 result:
                if (team2.id != null && !team2.id.equals("")) { writeLineNoLog("    <result team=\"" + team2.name + "\" id=\"" + team2.id + "\">", out2); }
                else                                          { writeLineNoLog("    <result team=\"" + team2.name + "\">", out2); }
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
                appendText(iceToRushHour, team2.name);
                if (team2.id != null && !team2.id.equals("")) { appendText(iceToRushHour, team2.id); }
                appendText(iceToRushHour, "JavaGarriVik");
                appendText(iceToRushHour, versionLabel2);
                appendInt(iceToRushHour, team2.rating);
                if (team2.conceded) { appendText(iceToRushHour, "true"); }
                appendInt(iceToRushHour, team2.score);
                if (team2.completions > 0)   { appendInt(iceToRushHour, team2.completions); }
                if (team2.interceptions > 0) { appendInt(iceToRushHour, team2.interceptions); }
                appendInt(iceToRushHour, team2.winnings * 10000);
                appendInt(iceToRushHour, team2.fanFactor);
                appendInt(iceToRushHour, luck.getLuckPercent());
                if (team2.bhCasualties > 0)     { appendInt(iceToRushHour, team2.bhCasualties); }
                if (team2.siCasualties > 0)     { appendInt(iceToRushHour, team2.siCasualties); }
                if (team2.killedCasualties > 0) { appendInt(iceToRushHour, team2.killedCasualties); }
                writePlayers(out2, 2, team2, players, iceToRushHour);
                writeLineNoLog("    </result>", out2);

                // Hash:
                long stopIt = 0;
                if (iceToRushHour != null)
                {
                    CRC32 hasher = new CRC32();
                    hasher.update(iceToRushHour.toString().getBytes());
                    long hashValue = hasher.getValue();
                    hasher.reset();
                    hasher = null;
                    writeLineNoLog("    <hash>" + hashValue + "</hash>", out2);
                    iceToRushHour = null;
                }
                writeLineNoLog("</report>", out2);
                out2.flush();
                out2.close();
                done = true;
            }
            catch (Exception e)
            {
                int yesNo = showRetryDialog(op, "Retry?", "Error writing .xml file:\n\n" + e.toString());
                if (yesNo == 1) { done = true; }
            }
        }
    }

    /**
     * Writes the list of players of one team to the
     * xml report.
     */
    public static void writePlayers(BufferedWriter out2, int teamNum, Team team, HashMap players, StringBuffer iceToRushHour) throws Exception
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
                    (player.injuries != null && !player.injuries.equals("")) ||
                    player.injuryType == 10)
                {
                    int pNum = player.playerNumber;
                    if (pNum >= 100) { pNum -= 100; }
                    writeLineNoLog("            <performance player=\"" + pNum + "\">", out2);
                    appendInt(iceToRushHour, pNum);
                    if (player.completions > 0)
                    {
                        writeLineNoLog("                <completions>" + player.completions + "</completions>", out2);
                        appendInt(iceToRushHour, player.completions);
                    }
                    if (player.touchdowns > 0)
                    {
                        writeLineNoLog("                <touchdowns>" + player.touchdowns + "</touchdowns>", out2);
                        appendInt(iceToRushHour, player.touchdowns);
                    }
                    if (player.interceptions > 0)
                    {
                        writeLineNoLog("                <interceptions>" + player.interceptions + "</interceptions>", out2);
                        appendInt(iceToRushHour, player.interceptions);
                    }
                    if (player.casualties > 0)
                    {
                        writeLineNoLog("                <casualties>" + player.casualties + "</casualties>", out2);
                        appendInt(iceToRushHour, player.casualties);
                    }
                    if (player.mvps > 0)
                    {
                        writeLineNoLog("                <mvps>" + player.mvps + "</mvps>", out2);
                        appendInt(iceToRushHour, player.mvps);
                    }
                    if (player.rushing != 0)
                    {
                        writeLineNoLog("                <rushing>" + player.rushing + "</rushing>", out2);
                        appendInt(iceToRushHour, player.rushing);
                    }
                    if (player.passing != 0)
                    {
                        writeLineNoLog("                <passing>" + player.passing + "</passing>", out2);
                        appendInt(iceToRushHour, player.passing);
                    }
                    if (player.blocks != 0)
                    {
                        writeLineNoLog("                <blocks>" + player.blocks + "</blocks>", out2);
                        appendInt(iceToRushHour, player.blocks);
                    }
                    if (player.fouls != 0)
                    {
                        writeLineNoLog("                <fouls>" + player.fouls + "</fouls>", out2);
                        appendInt(iceToRushHour, player.fouls);
                    }
                    String out = "";
                    if ((player.injuries != null && !player.injuries.equals("")) ||
                         player.injuryType == 10)
                    {
                        String effect = "";
                        if (player.injuryType == 10)
                        {
                            effect = "d";
                        }
                        else
                        {
                            if (player.injuries.indexOf("Niggling") != -1)
                            { effect = "m, n"; }
                            else { effect = "m"; }
                        }
                        if (!effect.equals("d"))
                        {
                            if (player.injuries.indexOf("(-1 MA)") != -1)         { effect += ", -ma"; }
                            else if (player.injuries.indexOf("(-1 AG)") != -1)    { effect += ", -ag"; }
                            else if (player.injuries.indexOf("(-1 ST)") != -1)    { effect += ", -st"; }
                            else if (player.injuries.indexOf("(-1 AV)") != -1)    { effect += ", -av"; }
                        }
                        String el = "";
                        boolean bugSon = false;
                        switch (player.injuryType)
                        {
                            case 8:  { el = "bh"; break; }
                            case 9:  { el = "si"; break; }
                            case 10:  { el = "k"; break; }
                            default:  if (effect == null || effect.equals("")) { bugSon = true; }
                                      else { el = "si"; }
                        }
                        if (!bugSon)
                        {
                            writeLineNoLog("            <injury type=\"" + el + "\">", out2);
                            writeLineNoLog("                <effect>" + effect + "</effect>", out2);
                            writeLineNoLog("            </injury>", out2);
                            appendText(iceToRushHour, el);
                            appendText(iceToRushHour, effect);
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
            writeLineNoLog("                <name>" + player.name + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(iceToRushHour, team.newPlayerNumber1);
            appendText(iceToRushHour, player.name);
        }
        if (team.newPlayerNumber2 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber2 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber2 + "</number>", out2);
            writeLineNoLog("                <name>" + player.name + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(iceToRushHour, team.newPlayerNumber2);
            appendText(iceToRushHour, player.name);
        }
        if (team.newPlayerNumber3 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber3 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber3 + "</number>", out2);
            writeLineNoLog("                <name>" + player.name + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(iceToRushHour, team.newPlayerNumber3);
            appendText(iceToRushHour, player.name);
        }
        if (team.newPlayerNumber4 != 0)
        {
            player = (Player) players.get(Integer.toString(team.newPlayerNumber4 + offset));
            writeLineNoLog("            <new>", out2);
            writeLineNoLog("                <number>" + team.newPlayerNumber4 + "</number>", out2);
            writeLineNoLog("                <name>" + player.name + "</name>", out2);
            writeLineNoLog("            </new>", out2);
            appendInt(iceToRushHour, team.newPlayerNumber4);
            appendText(iceToRushHour, player.name);
        }
        writeLineNoLog ("        </players>", out2);
    }


    /**
     * Retrieves the number of players on the pitch (not in DUG OUT).
     */
    public static int countActivePlayers(int teamNum, OptionsPanel op)
    {
        int activePlayers = 0;
        int offset = 0;
        if (teamNum == 2) {offset = 100; }

        int firstPlayer = 1;
        int lastPlayer = 16;
        Point p = null;
        for (int plr = firstPlayer + offset ; plr <= lastPlayer + offset; plr++)
        {
            p = op.getPlayerPosition(plr);
            // Only players inside the pitch area and in state 0 count:
            if ((p.y <= 7 || (p.x >= 2 && p.x <= 27)) && op.getPlayerState(plr) == 0)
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
            player = (Player) game.players.get(Integer.toString(plr));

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
        totalTicks = System.currentTimeMillis();
        turnLimitReached = false;
    }

    public static void startGameTimer()
    {
        if (elapsedTicks == 0)
        {
            elapsedTicks  = System.currentTimeMillis();
        }
    }

    /**
     * Starts the game timer as if the given time had already passed,
     * unless it is already running.
     */
    public static void restoreGameTimer(long timeGone)
    {
        if (elapsedTicks == 0)
        {
            elapsedTicks  = System.currentTimeMillis() - timeGone;
        }
    }

    public static long getGameElapsedMillis()
    {
        if (elapsedTicks != 0) { return System.currentTimeMillis() - elapsedTicks;  }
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
    public static void setPingMillis(int nTicks)
    {
        offset = nTicks;
    }

    /**
     *  Displays the version, game time, turn time, ping and luck in the title.
     */
    public static void updateTitle(Game game)
    {
        long consumedTime = System.currentTimeMillis();
        defaultText = formatTurnTime(consumedTime, game);
        gameTimeText = formatGameTime(consumedTime);
        StringBuffer textContainer = new StringBuffer();
        textContainer.append("Java GarriVik ");
        textContainer.append(game.versionText);
        textContainer.append("  ---  Game Time [ ");
        textContainer.append(gameTimeText);
        textContainer.append(" ]  ---  Turn Time [ ");
        textContainer.append(defaultText);
        textContainer.append(" ]");
        if (game.gameMode != 0) { textContainer.append("   ---   Ping ");     textContainer.append(offset); textContainer.append(" ms"); }
        if (game.gameMode != 3 && game.gameMode != 6)
        {
            textContainer.append("   ---   Luck  ");                                            textContainer.append(Math.round(game.luck.getLuckFraction() * 100));  textContainer.append(" %");
        }
        if (game.gameMode != 0)    { textContainer.append(" - ");  textContainer.append(game.luck.getLuckPercent());    textContainer.append(" % "); }

        game.setTitle(textContainer.toString());
    }

    private static String formatGameTime(long nowTicks)
    {
        String gameHoursText = "";
        String gameMinutesText = "";
        long totalMinutes = ((nowTicks - elapsedTicks) / 1000) / 60;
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

    private static String formatTurnTime(long nowTicks, Game game)
    {
        // Calculate turn times:
        String turnMinutesText = "";
        String turnSecondsText = "";
        long totalSeconds = (nowTicks - totalTicks) / 1000;
        long turnMinutes  = (totalSeconds / 60) % 60;
        long turnSeconds  = totalSeconds % 60;
        turnMinutesText = Long.toString(turnMinutes);
        turnSecondsText = "0" + turnSeconds;
        if (turnSecondsText.length() > 2) { turnSecondsText = turnSecondsText.substring(1); }

        // Check the turn limit:
        if (enabled && !turnLimitReached)
        {
            if (lineSpacing == turnMinutes)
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
        Vector collisions = null;
        Point proposal = new Point();
        Point victimPoint = game.pitch.getPlayerPosition(aVictim);
        int obstacle = -1;
        Player obstaclePlayer = null;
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
                    obstaclePlayer = (Player) game.players.get(Integer.toString(obstacle));
                    if (obstaclePlayer.skills.contains("right stuff") ||
                        obstaclePlayer.skills.contains("the right stuff"))
                    {
                        if (collisions == null) { collisions = new Vector(); }
                        collisions.add(obstaclePlayer);
                    }
                }
            }
        }
        return collisions;
    }

    /**
     * Collects the adjacent teammates that are not off for a bite;
     * null if there are none.
     */
    public static Vector findNeighboursNotBiting(Game game, int aVictim)
    {
        Vector collisions = null;
        Point proposal = new Point();
        Point victimPoint = game.pitch.getPlayerPosition(aVictim);
        int obstacle = -1;
        Player obstaclePlayer = null;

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
                    obstaclePlayer = (Player) game.players.get(Integer.toString(obstacle));
                    if (!obstaclePlayer.skills.contains("off for a bite"))
                    {
                    if (collisions == null) { collisions = new Vector(); }
                    collisions.add(obstaclePlayer);
                    }
                }
            }
        }
        return collisions;
    }

}

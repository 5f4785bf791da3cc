/*
 * Turns parsed roster and match data into game effects. It maps race and position names to numeric
 * player type ids, reads cell text, numbers and K-suffixed values out of HTML table rows, and
 * applies post-match awards. All members are static and keep no state of their own; they read and
 * write fields on the Game and Team objects passed in. After a match, awardMvps picks random
 * players by id from game_.players, and payWinnings combines dice rolls with a payout looked up
 * from the combined gate and each team's rating, moving money between teams when one conceded.
 * Every roll and award is announced through game_.report and recorded through Log.
 */
package garrivik;

/**
 * Implements GameListener, whose PAYOUTS table backs lookupPayout; no instance state is kept.
 */
public class GameActions implements GameListener {

  /**
   * Matches race first and then position, both ignoring case, with several spellings accepted for
   * many entries. A race not listed, or a position not listed for its race, drops through to
   * getGenericPlayerTypeId with the position alone; race "HUMAN" with position "OGRE", for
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
    return getGenericPlayerTypeId(position_);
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
    int m2_ = 1;
    int max_ = 16;
    int maxm_ = 16;
    int diff_ = Math.abs(team2_.rating - team1_.rating);
    int stars_ = 0;
    int hstars_ = 0;
    // Equal ratings give no extras; the underdog count uses team 1's rating and the absolute
    // rating gap.
    if (team1_.rating < team2_.rating || team2_.conceded) {
      int a_ = 0;
      // Extra MVPs for the underdog
      if (game_.underdogMvps) {
        a_ = countUnderdogMvps(team1_.rating, diff_);
      }
      // One more MVP if the other team conceded
      if (team2_.conceded) {
        a_ += 1;
      }
      numMvps_ += a_;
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
        Player wp_ = (Player) game_.players.get(Integer.toString(playerId_));
        // Requiring mvps == 0 means a player already holding one, including one given earlier in
        // this loop, is drawn again.
        if (wp_ != null && wp_.mvps == 0 && !wp_.ineligible) {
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
      int b_ = 0;
      // Extra MVPs for the underdog
      if (game_.underdogMvps) {
        b_ = countUnderdogMvps(team2_.rating, diff_);
      }
      // One more MVP if the other team conceded
      if (team1_.conceded) {
        b_ += 1;
      }
      m2_ += b_;
    }
    if (team2_.conceded) {
      // A team that conceded gets no MVPs
      m2_ = 0;
    }
    for (int i = 0; i < m2_; i++) {
      boolean mvpAwarded_ = false;
      int iterCounter_ = 0;
      while (mvpAwarded_ == false) {
        // Team 2 players are keyed 100 above team 1, so a roll of 3 looks up "103".
        int playerId_ = (game_.dice.roll(maxm_)+100);
        Player wp_ = (Player) game_.players.get(Integer.toString(playerId_));
        if (wp_ != null && wp_.mvps == 0 && !wp_.ineligible) {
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
    int pd_ = team1_.gate + team2_.gate;
    if (pd_ <= 15) {
      winningsTable_ = 0;
    } else if (pd_ <= 30) {
      winningsTable_ = 1;
    } else if (pd_ <= 45) {
      winningsTable_ = 2;
    } else if (pd_ <= 60) {
      winningsTable_ = 3;
    } else if (pd_ <= 75) {
      winningsTable_ = 4;
    } else if (pd_ <= 100) {
      winningsTable_ = 5;
    } else if (pd_ <= 150) {
      winningsTable_ = 6;
    } else if (pd_ <= 250) {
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
    int winningsBoost_ = 0;
    game_.report(team1_.name + " Winnings\n  Roll: " + r1d6_ + " + " + mult_, true);
    // Sponsorship
    int sponsorshipBoost_ = 0;
    if (team1_.sponsorship) {
      sponsorshipBoost_ += 1;
      game_.report(team1_.name + " Sponsorship deals adds 10k.", true);
    }
    // Alchemist
    if (team1_.alchemist && !team1_.conceded) {
      // A conceding team never gets the alchemist roll, only its sponsorship.
      sponsorshipBoost_ += game_.dice.rollD6();
      game_.report(team1_.name + " Alchemist\n  Roll: " + sponsorshipBoost_, true);
    }
    // If team 1 conceded, its roll-and-payout amount is held in winningsBoost_ for team 2 and it
    // keeps only its sponsorship extra. Team 1 is logged here only when nobody conceded; when team
    // 2 conceded, team 1 is logged at the end, after team 2's share has been added.
    if (team1_.conceded) {
      winningsBoost_ = team1_.winnings;
      team1_.winnings = sponsorshipBoost_;
      game_.report("  Goes to other team.", true);
    } else if (!team2_.conceded) {
      team1_.winnings += sponsorshipBoost_;
      Log.recordWinnings(1, team1_.winnings);
    } else {
      team1_.winnings += sponsorshipBoost_;
    }

    // Random amount from 1D6
    r1d6_ = game_.dice.rollD6();
    // Team 2's half reads winningsBoost_ set in team 1's half, so the two halves must run in this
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
    sponsorshipBoost_ = 0;
    // sponsorshipBoost_ has just been reset to 0, so team 1's extras do not carry into team 2's
    // total.
    if (team2_.sponsorship) {
      sponsorshipBoost_ += 1;
      game_.report(team2_.name + " Sponsorship deals adds 10k.", true);
    }
    // Alchemist
    if (team2_.alchemist && !team2_.conceded) {
      sponsorshipBoost_ += game_.dice.rollD6();
      game_.report(team2_.name + " Alchemist\n  Roll: " + sponsorshipBoost_, true);
    }
    // The team 1 concession is tested first, so when both conceded team 2 receives team 1's held
    // amount plus its own roll, payout and sponsorship.
    if (team1_.conceded) {
      // Team 1 conceded: its winnings go to team 2
      team2_.winnings = team2_.winnings + winningsBoost_ + sponsorshipBoost_;
    } else if (team2_.conceded) {
      // Team 2 conceded: its roll and payout move to team 1, and it keeps only its sponsorship
      // extra.
      team1_.winnings += team2_.winnings;
      team2_.winnings = sponsorshipBoost_;
      game_.report("  Goes to other team.", true);
    } else {
      team2_.winnings += sponsorshipBoost_;
    }
    Log.recordWinnings(2, team2_.winnings);
    // Team 1 is logged a second time only in the team 2 concession case, now including the
    // transferred amount.
    if (team2_.conceded) {
      Log.recordWinnings(1, team1_.winnings);
    }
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
    int fans_ = 0;
    if (teamNum_ == 1) {
      fans_ = team1_.rating;
    } else {
      fans_ = team2_.rating;
    }
    // Map the team rating to a column from 0 to 8
    int fansTable_ = 0;
    // Example: a rating of 99 gives column 0, 130 column 2, 250 column 5 and 401 column 8.
    if (fans_ <= 99) {
        fansTable_ = 0;
    } else if (fans_ <= 125) {
        fansTable_ = 1;
    } else if (fans_ <= 150) {
        fansTable_ = 2;
    } else if (fans_ <= 175) {
        fansTable_ = 3;
    } else if (fans_ <= 200) {
        fansTable_ = 4;
    } else if (fans_ <= 250) {
        fansTable_ = 5;
    } else if (fans_ <= 300) {
        fansTable_ = 6;
    } else if (fans_ <= 400) {
        fansTable_ = 7;
    } else {
        fansTable_ = 8;
    }
    mult_ = GameListener.PAYOUTS[winningsTable_][fansTable_];
    return mult_;
  }

}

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
package garrivik;
import java.util.Enumeration;
import java.util.Vector;

public class GameActions implements GameListener {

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

  public static int getRatingOrder(Team paramTeam1, Team paramTeam2) {
    // Ties and lower first ratings return 1, higher ones return 2: ratings 120 and 130 give -10,
    // so the result is 1.
    int i = paramTeam1.rating - paramTeam2.rating;
    if (i <= 0)
      return 1; 
    return 2;
  }

  // helper methods (handicaps)
  
  public static Vector pickRandomPlayers (GameState game, int team, Team atTeam, int number) {
    // Returns distinct players, each found by rolling repeatedly until an eligible one turns up;
    // the count is clamped to the squad size before rolling.
    boolean found = false;
    
    Vector v = new Vector();

    // clamp pick count to squad size
    if (atTeam.players.size() < number)
      number = atTeam.players.size();

    // players of team 2 are keyed from 100 up
    int base = 0;
    if (team == 2) base = 100;

    for (int n = 1; n <= number; n++) {
      found = false;
      
      while (!found) {
        // roll a random player number
        int pNum = game.dice.rollDie(16);
        Player p = (Player)game.playersById.get(Integer.toString(pNum + base));

        // A roll is rejected when no player has that key, the player is benched or already picked,
        // or the player's square is in state 2, the state the events below use for removed
        // players.
        if (!(
            p == null ||
            p.benched ||
            v.contains(p) ||
            game.board.state(pNum + base) == 2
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
  public static boolean applyEvents(GameState game, int[] nums, int dice, Team home, Team away) {
    boolean mustDisplay = false;
    
    for (int i=0; i < nums.length; i++) {
      // A number applies only if nameAt maps it to a name that applyEventEffect handles and that
      // call returns true.
      if (GameActions.applyEventWithDefaults(game, GameActions.nameAt(nums[i]), dice, home, away))
        nums[i] = -1;
      else
        mustDisplay = true;;
    }
    
    // events that could not be applied are either sent on or applied as items
    if (mustDisplay) {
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
              mustDisplay = true;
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
  private static boolean applyEventWithDefaults(GameState game, String baseName, int dice, Team home, Team away) {
    return applyEventEffect(game, baseName, dice, home, away, null, -1, true);
  }

  /**
   * dice 0 gives team 1 with offset -100, dice 1 gives team 2 with offset -100, and dice 2 wraps
   * to team 1 with offset +100. The method returns false for names it does not handle, and also
   * for PALMED COIN, which only records dice.
   */
  public static boolean applyEventEffect(GameState game, String baseName, int dice, Team home, Team away, Vector vPlayers, int toApply, boolean doDisplay) {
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
            !(!player.skills.contains("chainsaw") && !player.skills.contains("ball & chain") && !player.skills.contains("blunderbuss") && !player.skills.contains("pogo stick") && !player.skills.contains("poisoned dagger") && player.kind != 59 && !player.skills.contains("stakes") && !player.skills.contains("bomb")) && !player.dead && !player.benched) {
          player.underScrutiny = true;
          if (player.onPitch)
            game.setPlayerDown(player, false); 
          // State 2 takes the square out of play; pickRandomPlayers skips players in this state.
          game.setSquareState(player.cell, 2);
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
        game.setSquareState(player.cell, 1); 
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
            if (game.board.state(player.cell) != 2) {
              game.setPlayerDown(player, true);
              game.setSquareState(player.cell, 1);
            }
          } else {
            game.addLog("(" + nb + ") Morley's Revenge is avoided.", true);
          } 
          // Collects offset cells into a comma list: cells 103 and 110 with offset -100 give
          // "3,10".
          int iCell = player.cell + offset;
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
      
      // A supplied list must hold at least one player, because only its first element is used.
      Player player = (Player)vPlayers.elementAt(0);            
      player.benched = true;
      game.addLog(player.name + " claims IT WASN'T ME.", true);
      if (player.onPitch)
        game.setPlayerDown(player, false);
      game.setSquareState(player.cell, 2);
      Display.setPlayerBenched(player.cell, true);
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
          Display.refreshApothecary(dice);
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
      
      Player player = (Player)vPlayers.elementAt(0);
      
      player.skills.addElement("bone head");
      player.history.addElement("Bone Head");
      // The cell is stored on the team as well as shown with the offset applied, e.g. cell 105
      // with offset -100 is sent as "5".
      away.boneHeadCell = player.cell;
      String msg = Integer.toString(player.cell + offset);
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
        if (player != null && player.virus > 0 && !player.dead && !player.benched) {
          if (player.onPitch)
            game.setPlayerDown(player, false); 
          game.setSquareState(player.cell, 2);
          player.benched = true;
          Display.setPlayerBenched(player.cell, true);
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
      
      Player player = (Player)vPlayers.elementAt(0);       
      player.skills.addElement("iron man");
      player.history.addElement("Iron Man");
      home.ironManCell = player.cell;
      game.addLog(player.name + " gains IRON MAN.", false);
      String msg = Integer.toString(player.cell - offset);
      if (doDisplay)
        Display.logEffect(28, msg, -1);
      
      return true;
	 
    } else if (baseName.equalsIgnoreCase("I AM THE GREATEST!")) {
      // Needs two players; a supplied list must hold at least two.
      if (vPlayers == null)
        vPlayers = pickRandomPlayers(game, team, away, 2);
      
      Player player = (Player)vPlayers.elementAt(0);            
      player.skills.addElement("greatest");
      player.history.addElement("Greatest");
      away.greatestCells[0] = player.cell;

      Player player2 = (Player)vPlayers.elementAt(1);            
      player2.skills.addElement("greatest");
      player2.history.addElement("Greatest");
      away.greatestCells[0] = player2.cell;
      
      String msg = Integer.toString(player.cell + offset);
      msg = msg + "," + Integer.toString(player2.cell + offset);

      if (doDisplay)
        Display.logEffect(2, msg, -1);
      game.addLog(player.name + " thinks he/she is the GREATEST!", false);
      game.addLog(player2.name + " thinks he/she is the GREATEST!", false);
      return true;
    }
    return false;
  }

  private static boolean applyItemWithDefaults(GameState game, String baseName, int dice, Team home, Team away) {
    return applyItemEffect(game, baseName, dice, home, away, null, -1, true);
  }

  /**
   * team and offset are derived as in applyEventEffect, except that team 3 is not wrapped. GREASED
   * SHOES and ASSASIN target away; ILLEGAL DRUGS, STILETTO, KNUCKLEDUSTERS and BUZZING! target
   * home; any other name returns false before any selection happens.
   */
  public static boolean applyItemEffect(GameState game, String baseName, int dice, Team home, Team away, Vector vPlayers, int toApply, boolean doDisplay) {
    int team = dice + 1;
    int offset = -100;
    if (team == 3) {
      offset = 100;
    } 
    Player player = null;
    Team opponent = null;
    
    if (baseName.equalsIgnoreCase("GREASED SHOES") || baseName.equalsIgnoreCase("ASSASIN")) {
      opponent = away;
    } else if (baseName.equalsIgnoreCase("ILLEGAL DRUGS")) {
      opponent = home;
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
      opponent.drugChoice = toApply;
    } else if (!baseName.equalsIgnoreCase("STILETTO") && !baseName.equalsIgnoreCase("KNUCKLEDUSTERS") && !baseName.equalsIgnoreCase("BUZZING!")) {
      return false;
    } else {
      opponent = home;
    }
    
    // Without preselected players, candidates are the target team's living, unbenched players
    // whose square is not in state 2. The user picks one in a dialog, and if it is not confirmed,
    // player stays null.
    if (vPlayers == null || vPlayers.isEmpty()) {
      if (vPlayers == null)
        vPlayers = new Vector(); 
      for (Enumeration<Player> e = opponent.players.elements(); e.hasMoreElements();) {
        Player p = e.nextElement();
        if (p != null && !p.dead && !p.benched && game.board.state(p.cell) != 2)
          vPlayers.addElement(p); 
      } 
      if (!vPlayers.isEmpty()) {
        boolean boardLocked = false;
        // Locks the board only if it was unlocked, and afterwards unlocks only what it locked
        // itself, so a lock held by an outer caller survives the dialog.
        if (!game.board.isLocked()) {
          game.board.setLocked(true);
          boardLocked = true;
        }
        InjuryDialog dInjury = new InjuryDialog(game, "Handicap - " + baseName, vPlayers, 0, false);
        dInjury.show();
        if (dInjury.isConfirmed())
          player = dInjury.getSelected(); 
        dInjury.dispose();
        if (boardLocked)
          game.board.setLocked(false); 
      } 
    } else {
      player = (Player)vPlayers.elementAt(0);
    } 

    if (baseName.equalsIgnoreCase("GREASED SHOES")) {
      // With no candidates at all, the item is logged as unassignable and still counts as applied.
      if (player == null && vPlayers.isEmpty()) {
        game.addLog("No players eligible to get GREASED SHOES.", true);
        return true;
      } 
      // Agility is set to 1 outright rather than adjusted.
      player.agility = 1;
      player.skills.addElement("greased shoes");
      player.history.addElement("Greased Shoes");
      opponent.greasedShoesCell = player.cell;
      game.addLog(player.name + " gets GREASED SHOES.", false);
      String msg = Integer.toString(player.cell + offset);
      if (doDisplay)
        Display.logEffect(8, msg, -1); 
      return true;
      
    } else if (baseName.equalsIgnoreCase("ILLEGAL DRUGS")) {
      // drugChoice 0 raises strength and its bonus counter; any other value raises agility and its
      // bonus.
      if (opponent.drugChoice == 0) {
        player.strength++;
        player.strengthBonus++;
      } else {
        player.agility++;
        player.agilityBonus++;
      } 
      player.skills.addElement("illegal drugs");
      player.history.addElement("Illegal Drugs");
      opponent.illegalDrugsCell = player.cell;
      // Home-side items send cell minus offset: cell 4 with offset -100 gives "104".
      String msg = Integer.toString(player.cell - offset);
      if (doDisplay)
        Display.logEffect(9, msg, opponent.drugChoice); 
      return true;
      
    } else if (baseName.equalsIgnoreCase("STILETTO")) {
      player.skills.addElement("razor sharp claws");
      player.history.addElement("Stiletto");
      opponent.stilettoCell = player.cell;
      game.addLog(player.name + " gets a STILETTO.", false);
      String msg = Integer.toString(player.cell - offset);
      if (doDisplay)
        Display.logEffect(21, msg, -1); 
      return true;
          
    } else if (baseName.equalsIgnoreCase("ASSASIN")) {
      // ASSASIN counts as applied after the selection step without changing any player.
      return true;
      
    } else if (baseName.equalsIgnoreCase("KNUCKLEDUSTERS")) {
      player.skills.addElement("mighty blow");
      player.history.addElement("Knuckledusters");
      opponent.knucklesCell = player.cell;
      game.addLog(player.name + " gets KNUCKLEDUSTERS.", false);
      String msg = Integer.toString(player.cell - offset);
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
      opponent.buzzingCell = player.cell;
      game.addLog(player.name + " is BUZZING!", false);
      String msg = Integer.toString(player.cell - offset);
      if (doDisplay)
        Display.logEffect(29, msg, -1);
      return true;
    } 
    return false;
  } 
}

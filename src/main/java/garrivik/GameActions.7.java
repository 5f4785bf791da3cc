/*
 * Static helpers for a board-game client that apply per-team colours, fonts and images to an
 * OptionsPanel, read three ini-style data files into nested maps, and resolve dice rolls. Most
 * take a Game and use its dice, messages, questions and re-roll state. The collapse and blood-lust
 * rolls loop until the die passes or no re-roll is left. The Pro skill is offered first, and using
 * it turns off the team re-roll for that failure. The point helpers share one direction code: 2 is
 * y minus one, 4 is x plus one, 6 is y plus one, 8 is x minus one, and odd codes are diagonals.
 */
package garrivik;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

// Game-action helpers for team styling, loading of ini data files, dice-roll outcomes,
// ball and chain movement and weather backgrounds.
public class GameActions implements GameListener {
   /**
    * Looks up the style map for the team name in styles and pushes each setting to optionsPanel.
    * Side 2 is the right side and any other value is the left. Every step is wrapped on its own,
    * so a missing or malformed value skips only that setting and the rest are still applied.
    */
   public static void applyTeamStyle(OptionsPanel optionsPanel, Game game, int side, String team, HashMap styles) {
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
         optionsPanel.setColor(cindex, new Color(fg));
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
         optionsPanel.setColor(cindex, new Color(bg));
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
         optionsPanel.setColor(cindex, new Color(hl));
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
            optionsPanel.setTeamFont(side, fontstr, fstyle);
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
          optionsPanel.setCircleImage(side, ch.getAbsolutePath());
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
                  optionsPanel.setRightLogo("./pics/teamlogos/"+lstr, (float)0.25);
               else
                  optionsPanel.setLeftLogo("./pics/teamlogos/"+lstr, (float)0.25);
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
               optionsPanel.setRightLogo(null, lk);
            else
               optionsPanel.setLeftLogo(null, lk);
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
         int i1 = 0;
         int i2 = 0;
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
               if(!position.containsKey(prop))
                  position.put(prop.toUpperCase(),val);
            }
         }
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
      File posini = new File("./icons.ini");
      if(!posini.exists())
         return null;
      int lc = 0;
      try {
         BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (posini.getPath())));

         String linein = ".";
         HashMap sicon = null;
         int i1 = 0;
         int i2 = 0;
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
      File posini = new File("./portraits.ini");
      if(!posini.exists())
         return null;
      int lc = 0;
      try {
         BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (posini.getPath())));

         String linein = ".";
         HashMap sicon = null;
         int i1 = 0;
         int i2 = 0;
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
                     game.diceView.showDie(4,proroll);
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
            if(game.getRerolls(game.turn.getTeam(player.number)) > 0
        && !game.turnStatus.rerollUsed
                  && reroll
                  && game.canReroll(game.turn.getTeam(player.number)))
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
                     game.useReroll(game.turn.getTeam(player.number));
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
     Player current = (Player)game.players.get(Integer.toString(game.turn.getActivePlayer()));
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
                     game.diceView.showDie(4,proroll);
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
            if(game.getRerolls(game.turn.getTeam(current.number)) > 0
               && !game.turnStatus.rerollUsed
               && reroll
               && game.canReroll(game.turn.getTeam(current.number)))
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
                     game.useReroll(game.turn.getTeam(current.number));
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

   public static void setWeatherBackground(int weather, String team, OptionsPanel optionsPanel)
   {
      // Chooses the background without asking the panel to redraw now.
      chooseWeatherBackground(weather, team, optionsPanel, false);
   }

   /**
    * Picks the field image from the weather code, using the small-field variant when the panel
    * reports a small field. Code 1 is sunny, 0 heat, 3 rain and 4 blizzard. Every other code, 2
    * among them, gets the good-weather field.
    */
   public static void chooseWeatherBackground(int weather, String team, OptionsPanel optionsPanel, boolean draw)
   {
      boolean small = optionsPanel.isSmallField();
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
      optionsPanel.setFieldImage(team,backPic,draw);
   }
}

/*
 * Maps roster player-type text to numeric type ids and resolves names from a nested HashMap, where
 * each group name maps to an inner HashMap of entry key to String. getPlayerTypeId is a chain of
 * case-insensitive string tests. The lookup methods try the caller's type table, then the "BIG
 * GUYS" table, then a group taken from the key's leading word or words. The numbered variants also
 * keep a running counter per key in the caller-supplied counts map, which they update on every
 * call, so repeated calls with one key step through entries such as "X1", "X2" and so on.
 */
package garrivik;
import java.util.HashMap;

/**
 * All members shown are static, so callers use them without an instance.
 */
public class GameActions implements GameListener {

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
}

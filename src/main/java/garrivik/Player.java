package garrivik;

import java.util.Vector;

/**
 * One player of a team: the raw roster cells that TeamHtmlReader reads, the values that
 * GameActions.buildPlayer derives from them, and what happens to him during the match.
 */
public class Player {
	// id: 1-16 for team 1, 101-116 for team 2; the key in Game.players
	public int id;
	public int index;
	public String name = "";
	public String position = "";
	public int positionId;
	public String typeName = "";
	public String translatedPosition = "";
	public String teamIcon = "";
	public String picture = "";
	public String imageUrl = "";
	public String teamId = "";
	public String race = "";
	public String notes = "";
	public int gamesPlayed;
	public int level;

	// raw roster cells, read by buildPlayer
	public String skillText = "";
	public String injuryText = "";
	public String costText = "";
	public int experience;
	public int cost;

	public int movement;
	public int strength;
	public int agility;
	public int baseAgility;
	public int armour;
	public int movementGains;
	public int strengthGains;
	public int agilityGains;
	public int armourGains;
	public int movementLosses;
	public int strengthLosses;
	public int agilityLosses;
	public int armourLosses;
	public int nigglingInjuries;
	public int strengthBonus;
	public int agilityBonus;
	public int strengthRunes;
	public int agilityRunes;
	public int armourRunes;
	public int sprintCount;

	// lower-case skill names
	public Vector skills = new Vector();
	public Vector skillNames = new Vector();
	public Vector traits = new Vector();
	public Vector normalSkills = new Vector();
	public Vector history = new Vector();

	// 0, 2 misses next game, 8/9/10 casualty
	public int status;
	// this match's injury text
	public String seriousInjury = "";
	public boolean markedDead;
	public boolean missesNextGame;
	public boolean benched;
	public boolean onPitch;
	public boolean underScrutiny;
	public boolean morleysRevenge;
	public boolean chainsawOn;
	public int virus;

	// match statistics
	public int completions;
	public int touchdowns;
	public int interceptions;
	public int casualties;
	public int mvps;
	public int passing;
	public int rushing;
	public int blocks;
	public int fouls;
}

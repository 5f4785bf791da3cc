package garrivik;

import java.util.Vector;

/**
 * One side of the match: what its roster page says, its players, and the match results and
 * handicaps that are recorded on it.
 */
public class Team {
	public String name = "";
	public String id = "";
	public String race = "";
	public String raceName = "";
	public String coach = "";
	public String wizard = "";
	public String imageUrl = "";
	public int rating;
	public int treasury;
	public int rerolls;
	public int rerollsBought;
	public int fanFactor;
	public int assistantCoaches;
	public int cheerleaders;
	public int apothecaries;
	public int apothecariesUsed;
	public int apothecaryFines;
	public Vector<Player> players = new Vector<Player>();

	// match results
	public int score;
	public int completions;
	public int interceptions;
	public int bhCasualties;
	public int siCasualties;
	public int killedCasualties;
	public int winnings;
	public int fanFactorChange;
	// gate, in thousands
	public int fans;
	public boolean conceded;
	public int raised1;
	public int raised2;
	public int raised3;
	public int raised4;
	public int newPlayerNumber1;
	public int newPlayerNumber2;
	public int newPlayerNumber3;
	public int newPlayerNumber4;

	// staff and handicaps
	public boolean hasWizard;
	public boolean hasAlchemist;
	public boolean hasRuneSmith;
	public boolean hasChef;
	public boolean wizardUsed;
	public boolean wizardFined;
	public boolean runeSmithFined;
	public boolean newsFeature;
	public boolean sponsorship;
	public boolean smellingSalts;
	public boolean bribeRef;
	public boolean bribeRef2;
	public boolean biasedReferee;
	public boolean doomAndGloom;
	public boolean scrutinised;
	public int drugChoice;
	public int runeType = -1;
	public int runeHolderId = -1;
	public int boneHeadCell;
	public int ironManCell;
	public int greasedShoesCell;
	public int illegalDrugsCell;
	public int stilettoCell;
	public int knucklesCell;
	public int buzzingCell;
	public int[] greatestCells = new int[2];

	/**
	 * The player whose roster row index equals index, or null.
	 */
	public Player getPlayer(int index) {
		for (int i = 0; i < players.size(); i++) {
			Player player = players.elementAt(i);
			if (player.index == index) {
				return player;
			}
		}
		return null;
	}
}

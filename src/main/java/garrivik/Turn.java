package garrivik;

/**
 * The state of the turn in play: the side to act, its active player, whether a team re-roll has
 * been used and whether blood lust has been dealt with.
 */
public class Turn {
	public boolean reRollUsed;
	public int side = 1;
	public int activePlayer = -1;
	public boolean bloodLustDone;

	public int getActivePlayer() {
		return activePlayer;
	}

	public boolean isBloodLustDone() {
		return bloodLustDone;
	}
}

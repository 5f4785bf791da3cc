package garrivik;

/**
 * Reads the score of the two teams of a match.
 */
public class Coach {
	private final Team home;
	private final Team away;

	public Coach(Team home, Team away) {
		this.home = home;
		this.away = away;
	}

	public int getScore(int side) {
		return side == 2 ? away.score : home.score;
	}
}

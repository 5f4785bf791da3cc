package garrivik;

/**
 * Luck from the d6 results rolled so far: the share of results of 4 or more.
 */
public class Luck {
	private int rolls;
	private int good;

	public void record(int d6) {
		rolls++;
		if (d6 >= 4) {
			good++;
		}
	}

	public double getLuckFraction() {
		if (rolls == 0) {
			return 0.0;
		}
		return (double) good / rolls;
	}

	public int getLuckPercent() {
		return (int) Math.round(getLuckFraction() * 100);
	}
}

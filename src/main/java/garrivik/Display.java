/*
 * Turns each match event into one text line appended to the match log through Log.write. Several
 * methods only forward to another with the same arguments, so markTurn logs as a wizard use and
 * waitForOpponent as casualties.
 */
package garrivik;

/**
 * Reports each match event as one line in the match log.
 */
public class Display {
	public static void logEffect(int effect, String cells, int value) {
		Log.write("EFFECT " + effect + ": " + cells + " " + value);
	}

	public static void logRune(int id, int rune, boolean given) {
		Log.write("RUNE " + rune + ": " + id + " " + given);
	}

	public static void markWizardUsed(int side) {
		Log.write("WIZARD USED: " + side);
	}

	public static void markTurn(int side) {
		markWizardUsed(side);
	}

	public static void refreshWizard(int side) {
		Log.write("WIZARD: " + side);
	}

	public static void refreshApothecary(int side) {
		Log.write("APOTHECARY: " + side);
	}

	public static void setPlayerBenched(int id, boolean benched) {
		Log.write("BENCHED " + id + ": " + benched);
	}

	/**
	 * Kind comes first, then the id list and the code list as passed: kind 2 with ids "3,5" and
	 * codes "x,y" writes "CASUALTIES 2: 3,5 x,y".
	 */
	public static void sendCasualties(String ids, String codes, int kind) {
		Log.write("CASUALTIES " + kind + ": " + ids + " " + codes);
	}

	public static void waitForOpponent(String ids, String codes, int kind) {
		sendCasualties(ids, codes, kind);
	}

	public static void sendMessage(String text, boolean record) {
		Log.write(text);
	}

	public static void showWinnings(int side, int amount) {
		Log.recordWinnings(side, amount);
	}
}

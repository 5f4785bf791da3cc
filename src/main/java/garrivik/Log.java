package garrivik;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The match log ./tmp.log, which zipResults packs with the results.
 */
public class Log {
	public static final String FILE = "./tmp.log";

	/**
	 * Starts a fresh match log.
	 */
	public static void clear() {
		new File(FILE).delete();
	}

	public static void write(String line) {
		try {
			FileWriter out = new FileWriter(FILE, true);
			out.write(line);
			out.write(System.getProperty("line.separator"));
			out.close();
		} catch (IOException e) {
			System.err.println("Cannot write " + FILE + ": " + e);
		}
	}

	public static void recordMvp(int id) {
		write("MVP: " + id);
	}

	public static void recordWinnings(int side, int amount) {
		write("WINNINGS " + side + ": " + amount);
	}
}

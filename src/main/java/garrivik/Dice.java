package garrivik;

import java.util.Random;

/**
 * The match dice. Every d6 result is told to the game's Luck.
 */
public class Dice {
	private final Random random = new Random();
	private final Luck luck;

	public Dice(Luck luck) {
		this.luck = luck;
	}

	public int rollDie(int sides) {
		int result = random.nextInt(sides) + 1;
		if (sides == 6 && luck != null) {
			luck.record(result);
		}
		return result;
	}

	public int rollDie() {
		return rollDie(6);
	}

	public int roll() {
		return rollDie(6);
	}

	public int rollD6() {
		return rollDie(6);
	}

	public int roll(int max) {
		return rollDie(max);
	}

	public int rollD8() {
		return rollDie(8);
	}
}

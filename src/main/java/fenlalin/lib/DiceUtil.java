package fenlalin.lib;

import java.util.Random;

public final class DiceUtil {

	private static final Random random = new Random();

	private DiceUtil() {
	}

	/**
	 * @return a random number from min to max, both included
	 */
	public static int throwDice(int min, int max) {
		// E.g. 1 to 6 gives 1 + nextInt(6). If min > max, nextInt throws IllegalArgumentException.
		return min + random.nextInt(max - min + 1);
	}

}

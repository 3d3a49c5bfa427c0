package fenlalin.lib;

import fenlalin.game.internal.PlayerType;

public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * @return the ids of the player types in the same order
	 */
	public static String[] toPlayerTypeIds(PlayerType[] types) {
		// The result has the same length as types; a null entry throws NullPointerException.
		String[] ids = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			ids[i] = types[i].getId();
		}
		return ids;
	}

}

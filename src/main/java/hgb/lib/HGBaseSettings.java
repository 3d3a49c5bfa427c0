package hgb.lib;

import hgb.lib.internal.IntBooleanStringMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.UIManager;

/**
 * Static settings/parameter maintenance for programs.
 */
public final class HGBaseSettings {

	/**
	 * Look and feel information about installed themes.
	 */
	private static final UIManager.LookAndFeelInfo[] lafInfo = UIManager.getInstalledLookAndFeels();

	/**
	 * Value/set definition for settings.
	 */
	private static final IntBooleanStringMap settings = new IntBooleanStringMap();

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private HGBaseSettings() {
	}

	/**
	 * Reads settings from the given file.
	 * 
	 * @param filename
	 *            Filename to read settings from.
	 * @return 0 or error code.
	 */
	public static int fromFile(final String filename) {
		// Any non-zero result from the map is reported as one fixed error code.
		if (settings.fromFile(filename, "settings", "set", "name", "value") == 0) {
			return 0;
		}
		return -10701;
	}

	/**
	 * Returns a {@link List} of {@link UIManager.LookAndFeelInfo} objects
	 * describing all look and feel objects.
	 * 
	 * @return Look and feel object {@link List}.
	 */
	public static List<UIManager.LookAndFeelInfo> getLafInfo() {
		return Collections.unmodifiableList(Arrays.asList(lafInfo));
	}

	/**
	 * Get string representation for a values in the setting table.
	 * 
	 * @param set
	 *            Set to search for.
	 * @return String representation for the given set.
	 */
	public static String get(String set) {
		return settings.get(set);
	}

	/**
	 * Get string representation for a values in the setting table.
	 * 
	 * @param set
	 *            Set to search for.
	 * @param defaultValue
	 *            Default value if set not found.
	 * @return String representation for the given set or default value (if not
	 *         found).
	 */
	public static String get(String set, String defaultValue) {
		return settings.get(set, defaultValue);
	}

	/**
	 * Get int representation for a values in the setting table.
	 * 
	 * @param set
	 *            Set to search for.
	 * @return Integer representation for the given set.
	 */
	public static int getInt(String set) {
		return settings.getInt(set);
	}

	/**
	 * Get int representation for a values in the setting table.
	 * 
	 * @param set
	 *            Set to search for.
	 * @param defaultValue
	 *            Default value if set not found.
	 * @return Integer representation for the given set or default value (if not
	 *         found).
	 */
	public static int getInt(String set, int defaultValue) {
		return settings.getInt(set, defaultValue);
	}

	/**
	 * Get boolean representation for a values in the setting table.
	 * 
	 * @param set
	 *            Set to search for.
	 * @return Boolean representation for the given set.
	 */
	public static boolean getBoolean(String set) {
		return settings.getBoolean(set);
	}

	/**
	 * Get boolean representation for a values in the setting table.
	 * 
	 * @param set
	 *            Set to search for.
	 * @param defaultValue
	 *            Default value if set not found.
	 * @return Boolean representation for the given set or default value (if not
	 *         found).
	 */
	public static boolean getBoolean(String set, boolean defaultValue) {
		return settings.getBoolean(set, defaultValue);
	}

	/**
	 * Get the name of the look and feel class, depending on the value/setting.
	 * <p>
	 * Value may be
	 * <ul>
	 * <li>an index into the {@link #lafInfo} array (optionally prefixed by
	 * {@code laf.}) or
	 * <li>a setting name.
	 * </ul>
	 * 
	 * @param lafId
	 *            Value to get look and feel from.
	 * @return Class name of the look and feel.
	 */
	public static String getLaf(String lafId) {
		// "laf." is a regex in which the dot matches any character, and only the first match is
		// removed.
		int lafIndex = HGBaseTools.toInt(lafId.replaceFirst("laf.", ""));
		if (lafIndex >= 0) {
			// An index past the end falls back to the first installed look and feel; a negative
			// result is read as a setting name.
			return lafIndex < lafInfo.length ? lafInfo[lafIndex].getClassName() : lafInfo[0].getClassName();
		}
		return get(lafId);
	}

}

package hgb.lib;

import hgb.lib.internal.IntBooleanStringMap;

import java.awt.Font;
import java.io.File;

/**
 * Static maintenance of the user's own options (configuration).
 * <p>
 * The options are kept in the file named by the setting {@code fileConfig}.
 * A relative name is resolved against {@link HGBaseFileTools#getCurrentDir()}.
 * The file has the form
 * 
 * <pre>
 * &lt;config&gt;
 *     &lt;set name="toolbar" value="1"/&gt;
 * &lt;/config&gt;
 * </pre>
 */
public final class HGBaseConfig {

	/**
	 * Error code: configuration file could not be read.
	 */
	private static final int ERROR_READ = -10702;

	/**
	 * Error code: configuration file could not be written.
	 */
	private static final int ERROR_WRITE = -10703;

	/**
	 * Result if the setting {@code fileConfig} names no file.
	 */
	private static final int NO_FILE = -2147483631;

	private static final String ROOT = "config";
	private static final String NODE = "set";
	private static final String NAME = "name";
	private static final String VALUE = "value";

	/**
	 * The options.
	 */
	private static final IntBooleanStringMap config = new IntBooleanStringMap();

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private HGBaseConfig() {
	}

	/**
	 * Returns the absolute name of the configuration file.
	 * 
	 * @return File name or {@code null} if the setting {@code fileConfig} is
	 *         not set.
	 */
	private static String getFileName() {
		String fileName = HGBaseSettings.get("fileConfig");
		// A blank setting counts as no file.
		return HGBaseTools.hasContent(fileName) ? HGBaseFileTools.getAbsolutePath(fileName) : null;
	}

	/**
	 * Reads the options from the configuration file.
	 * 
	 * @return 0, -2147483631 if no file is set or an error code if the file
	 *         does not exist or could not be read.
	 */
	public static int fromFile() {
		String fileName = getFileName();
		if (fileName == null) {
			// Equals the invalid-number value of HGBaseTools, so HGBaseTools.isValid reports this
			// result as invalid.
			return NO_FILE;
		}
		if (!new File(fileName).isFile()) {
			// First start: the defaults shipped as class-path resource of the same name, if any
			java.io.InputStream in = HGBaseConfig.class.getResourceAsStream("/" + HGBaseSettings.get("fileConfig"));
			// The resource is looked up by the raw setting at the class-path root, not by the
			// resolved path. Its defaults are merged into the options.
			if (in != null) {
				config.fromFile(in, ROOT, NODE, NAME, VALUE);
				HGBaseFileTools.closeStream(in);
			}
			// Even with defaults loaded the result is ERROR_READ, so callers can tell the file is
			// missing.
			return ERROR_READ;
		}
		// Any nonzero code from the map is reported as ERROR_READ, and its own value is dropped.
		return config.fromFile(fileName, ROOT, NODE, NAME, VALUE) == 0 ? 0 : ERROR_READ;
	}

	/**
	 * Writes the options to the configuration file.
	 * 
	 * @return 0, -2147483631 if no file is set or an error code.
	 */
	public static int toFile() {
		String fileName = getFileName();
		if (fileName == null) {
			return NO_FILE;
		}
		// Any nonzero code from the map becomes ERROR_WRITE.
		return config.toFile(fileName, ROOT, NODE, NAME, VALUE) == 0 ? 0 : ERROR_WRITE;
	}

	/**
	 * Returns the value of the given option.
	 * 
	 * @param key
	 *            Option.
	 * @return Value or an empty string if not found.
	 */
	public static String get(String key) {
		return get(key, "");
	}

	/**
	 * Returns the value of the given option.
	 * 
	 * @param key
	 *            Option.
	 * @param defaultValue
	 *            Value if the option is not found.
	 * @return Value or default value.
	 */
	public static String get(String key, String defaultValue) {
		return config.get(key, defaultValue);
	}

	/**
	 * Returns the value of the given option as int.
	 * 
	 * @param key
	 *            Option.
	 * @return Value or -2147483631 if not found or no number.
	 */
	public static int getInt(String key) {
		return config.getInt(key);
	}

	/**
	 * Returns the value of the given option as boolean ("1" or "true").
	 * 
	 * @param key
	 *            Option.
	 * @return Value or {@code false} if not found.
	 */
	public static boolean getBoolean(String key) {
		return config.getBoolean(key);
	}

	/**
	 * Returns the value of the given option as boolean ("1" or "true").
	 * 
	 * @param key
	 *            Option.
	 * @param defaultValue
	 *            Value if the option is not found.
	 * @return Value or default value.
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return config.getBoolean(key, defaultValue);
	}

	/**
	 * Returns the font stored for the given option (see
	 * {@link #set(String, Font)}).
	 * 
	 * @param key
	 *            Option.
	 * @param defaultFont
	 *            Font if the option is not found.
	 * @return Font or default font.
	 */
	public static Font getFont(String key, Font defaultFont) {
		String value = config.get(key);
		// A blank stored value falls back to the default font.
		return HGBaseTools.hasContent(value) ? Font.decode(value) : defaultFont;
	}

	/**
	 * Checks whether the given option exists.
	 * 
	 * @param key
	 *            Option.
	 * @return {@code true} if the option has a value.
	 */
	public static boolean existsKey(String key) {
		return config.containsKey(key);
	}

	/**
	 * Sets the value of the given option.
	 * 
	 * @param key
	 *            Option.
	 * @param value
	 *            Value; {@code null} removes the option.
	 */
	public static void set(String key, String value) {
		config.set(key, value);
	}

	/**
	 * Sets the value of the given option.
	 * 
	 * @param key
	 *            Option.
	 * @param value
	 *            Value.
	 */
	public static void set(String key, int value) {
		// Stored as decimal text, e.g. 12 as "12".
		config.set(key, String.valueOf(value));
	}

	/**
	 * Sets the given font as value of the option, stored in the form read by
	 * {@link Font#decode(String)}: family-STYLE-size (e.g. "Dialog-BOLD-12").
	 * 
	 * @param key
	 *            Option.
	 * @param font
	 *            Font; {@code null} removes the option.
	 */
	public static void set(String key, Font font) {
		if (font == null) {
			config.remove(key);
			return;
		}
		String style;
		// Example: Dialog, bold and italic, size 12 gives "Dialog-BOLDITALIC-12", which
		// Font.decode reads back.
		switch (font.getStyle()) {
		case Font.BOLD:
			style = "BOLD";
			break;
		case Font.ITALIC:
			style = "ITALIC";
			break;
		case Font.BOLD | Font.ITALIC:
			style = "BOLDITALIC";
			break;
		// Font.PLAIN and any other style value are stored as PLAIN.
		default:
			style = "PLAIN";
			break;
		}
		config.set(key, font.getFamily() + '-' + style + '-' + font.getSize());
	}

	/**
	 * Removes the given option.
	 * 
	 * @param key
	 *            Option.
	 */
	public static void remove(String key) {
		config.remove(key);
	}

}

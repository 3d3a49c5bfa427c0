package hgb.lib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Static basic utility methods.
 */
public final class HGBaseTools {

	/**
	 * Value returned by {@link #toInt(String)} if the text is no number.
	 */
	private static final int INVALID_INT = -2147483631;

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private HGBaseTools() {
	}

	/**
	 * Checks whether the given text is not {@code null} and holds more than
	 * white space.
	 * 
	 * @param text
	 *            Text to check.
	 * @return {@code true} if the text has content.
	 */
	public static boolean hasContent(String text) {
		// Blank text such as "  " counts as no content.
		return text != null && text.trim().length() > 0;
	}

	/**
	 * Converts the given text into an int.
	 * 
	 * @param text
	 *            Text to convert (leading and trailing white space is ignored).
	 * @return The number or -2147483631 if the text is no number.
	 */
	public static int toInt(String text) {
		if (text == null) {
			return INVALID_INT;
		}
		try {
			// " 42 " gives 42. "4.2", "" and values beyond the int range give the error value.
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			// The text "-2147483631" itself also yields this value, which isValid then rejects.
			return INVALID_INT;
		}
	}

	/**
	 * Checks whether the given number is not the error value of
	 * {@link #toInt(String)}.
	 * 
	 * @param value
	 *            Number to check.
	 * @return {@code true} if the number is valid.
	 */
	public static boolean isValid(int value) {
		return value != INVALID_INT;
	}

	/**
	 * Returns the string representation of the given object.
	 * 
	 * @param obj
	 *            Object or {@code null}.
	 * @return {@code obj.toString()} or an empty string for {@code null}.
	 */
	public static String toString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Splits the given text at each occurrence of the separator. The separator
	 * is taken literally (no regular expression); empty parts are kept except
	 * at the end.
	 * 
	 * @param text
	 *            Text to split.
	 * @param separator
	 *            Separator.
	 * @return The parts of the text.
	 */
	public static String[] split(String text, String separator) {
		// Pattern.quote makes "." or "|" literal. "a,,b," gives a, empty, b. A null text throws.
		return text.split(Pattern.quote(separator));
	}

	/**
	 * Returns the entry of the array at the given index.
	 * 
	 * @param array
	 *            String array.
	 * @param index
	 *            Index of the entry.
	 * @return The entry or an empty string if there is no such entry.
	 */
	public static String getStringWithIndex(String[] array, int index) {
		if (array == null || index < 0 || index >= array.length || array[index] == null) {
			return "";
		}
		return array[index];
	}

	/**
	 * Returns the index of the given text in the array.
	 * 
	 * @param array
	 *            String array.
	 * @param text
	 *            Text to search for (may be {@code null}).
	 * @return Index of the first equal entry or -1 if not found.
	 */
	public static int getIndexOf(String[] array, String text) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				// Null-safe, so a null text finds the first null entry.
				if (equalObject(array[i], text)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the number of decimal digits of the given number (without sign).
	 * 
	 * @param number
	 *            Number.
	 * @return Number of digits.
	 */
	public static int getNumberDigits(int number) {
		// Widened to long first, because Math.abs(Integer.MIN_VALUE) stays negative as int. So
		// -2147483648 gives 10, and 0 gives 1.
		return String.valueOf(Math.abs((long) number)).length();
	}

	/**
	 * Checks whether both objects are not {@code null} and of the same class.
	 * 
	 * @param obj1
	 *            First object.
	 * @param obj2
	 *            Second object.
	 * @return {@code true} if both have the same class.
	 */
	public static boolean equalClass(Object obj1, Object obj2) {
		return obj1 != null && obj2 != null && obj1.getClass() == obj2.getClass();
	}

	/**
	 * Checks whether both objects are equal or both are {@code null}.
	 * 
	 * @param obj1
	 *            First object.
	 * @param obj2
	 *            Second object.
	 * @return {@code true} if equal.
	 */
	public static boolean equalObject(Object obj1, Object obj2) {
		return Objects.equals(obj1, obj2);
	}

	/**
	 * Returns the hash code of the given object.
	 * 
	 * @param obj
	 *            Object or {@code null}.
	 * @return Hash code or 0 for {@code null}.
	 */
	public static int hashCode(Object obj) {
		return Objects.hashCode(obj);
	}

	/**
	 * Lets the current thread sleep for the given time.
	 * 
	 * @param millis
	 *            Time in milliseconds.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it. The sleep ends early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Starts the given JAR file as a new Java process with the Java runtime
	 * running this application.
	 * 
	 * @param jarFile
	 *            JAR file to start.
	 * @param params
	 *            Arguments separated by white space or {@code null}.
	 * @param waitFor
	 *            {@code true} to wait until the started application ends.
	 * @return {@code true} if started (and, when waiting, ended with exit code
	 *         0).
	 */
	public static boolean startJARApp(File jarFile, String params, boolean waitFor) {
		List<String> command = new ArrayList<String>();
		// The same runtime as this application, found through java.home.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-jar");
		command.add(jarFile.getAbsolutePath());
		if (hasContent(params)) {
			// Split on white space, so a single argument cannot contain spaces.
			for (String param : params.trim().split("\\s+")) {
				command.add(param);
			}
		}
		try {
			// inheritIO lets the child write to this process's console.
			Process process = new ProcessBuilder(command).inheritIO().start();
			if (waitFor) {
				// Blocks the calling thread until the child ends.
				return process.waitFor() == 0;
			}
			return true;
		} catch (IOException e) {
			HGBaseLog.logError("Could not start '" + jarFile + "': " + e.getMessage());
		} catch (InterruptedException e) {
			// An interrupted wait returns false with the flag restored.
			Thread.currentThread().interrupt();
		}
		return false;
	}

}

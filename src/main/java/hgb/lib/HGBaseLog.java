package hgb.lib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides the logging functionality.
 * 
 * The logging mode sets the amount logged.
 * 
 * The log file is set with {@link #setLogFile(String) setLogFile}. Without a
 * log file, entries are written to standard output.
 */
public final class HGBaseLog {

	/**
	 * Log Status: none.
	 */
	public static final int LOG_NONE = 0;

	/**
	 * Log status: error.
	 */
	public static final int LOG_ERROR = 1;

	/**
	 * Log status: warning.
	 */
	public static final int LOG_WARN = 2;

	/**
	 * Log status: info.
	 */
	public static final int LOG_INFO = 4;

	/**
	 * Log status: debug.
	 */
	public static final int LOG_DEBUG = 8;

	/**
	 * Log status: all elements.
	 */
	public static final int LOG_ALL = Integer.MAX_VALUE;

	/**
	 * Log mode.
	 * <P>
	 * Addition of the different values.
	 */
	private static int logMode = LOG_ALL;

	/**
	 * Log file.
	 */
	private static String logFile = HGBaseSettings.get("fileLog");

	/**
	 * Logging error.
	 */
	private static boolean logError = false;

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private HGBaseLog() {
	}

	/**
	 * Sets the log mode.
	 * 
	 * @param mode New log mode.
	 */
	public static void setLogMode(int mode) {
		// The mode is a bit mask made of the LOG_* flags; LOG_ALL has all bits set.
		logMode = mode;
	}

	/**
	 * Returns the log mode.
	 * 
	 * @return int Log mode.
	 */
	public static int getLogMode() {
		return logMode;
	}

	/**
	 * Get state of the given log mode.
	 * <p>
	 * In the case logMode equals {@link #LOG_NONE} the method returns {@code true}
	 * if {@link #getLogMode()} is also set to {@link #LOG_NONE}. In other cases the
	 * value of logMode has to be contained within {@link #getLogMode()}.
	 * 
	 * Examples:
	 * <ul>
	 * <li>{@link #isLogMode(int)}({@link #LOG_ALL}) with {@link #getLogMode()} ==
	 * LOG_ALL -> true
	 * <li>{@link #isLogMode(int)}({@link #LOG_ALL}) with {@link #getLogMode()} ==
	 * LOG_ERROR -> false
	 * <li>{@link #isLogMode(int)}({@link #LOG_NONE}) with {@link #getLogMode()} ==
	 * LOG_NONE -> true
	 * </ul>
	 * 
	 * @param mode Log mode to be checked.
	 * @return {@code true} if the values matches.
	 */
	public static boolean isLogMode(int mode) {
		// LOG_NONE has no bits, so it matches only an exactly zero mode instead of always
		// matching.
		if (mode == LOG_NONE) {
			if (getLogMode() == mode) {
				return true;
			} else {
				return false;
			}
		} else {
			if ((getLogMode() & mode) == mode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get log file.
	 * 
	 * @return Log file.
	 */
	public static String getLogFile() {
		return logFile;
	}

	/**
	 * Set log file.
	 * 
	 * @param file Log file to set.
	 */
	public static void setLogFile(String file) {
		logFile = file;
	}

	/**
	 * Logs an entry.
	 * <P>
	 * 
	 * @param text Log entry to write.
	 */
	public static void log(String text) {
		// With LOG_ALL, such an entry is written only when every bit is
		// enabled, and it has a blank level label.
		log(LOG_ALL, text);
	}

	/**
	 * Logs an entry.
	 * <P>
	 * 
	 * @param mode Logging mode.
	 * @param text Log entry to write.
	 */
	public static void log(int mode, String text) {
		if (mode == LOG_NONE) {
			return;
		}
		if (isLogMode(mode)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = formatter.format(new Date());
			String log = date + '\t' + getLogModeText(mode) + '\t' + text + "\r\n";
			String fileName = getLogFile();
			if (fileName == null || fileName.length() == 0) {
				System.out.print(log);
			} else {
				// The file is opened in append mode and closed on every entry, also on a failure.
				try (FileOutputStream fout = new FileOutputStream(fileName, true)) {
					fout.write(log.getBytes(Charset.defaultCharset()));
					logError = false;
				} catch (IOException e) {
					// Reports a write failure only once until the next successful write, to avoid
					// flooding standard output.
					if (!logError) {
						System.out.println("Error writting into log file '" + fileName + "'!");
						logError = true;
					}
				}

			}
		}
	}

	/**
	 * Returns the log mode headline.
	 * 
	 * @param mode Logging mode.
	 * @return Headline.
	 */
	private static String getLogModeText(int mode) {
		switch (mode) {
		case LOG_ERROR:
			return "ERROR";
		case LOG_WARN:
			return "WARN ";
		case LOG_INFO:
			return "INFO ";
		case LOG_DEBUG:
			return "DEBUG";
		case LOG_ALL:
			return "     ";
		default:
			// Combined masks have no label and are shown as their number.
			return "" + mode;
		}
	}

	/**
	 * Writes the given error message into the log file.
	 * 
	 * @param error Message to write.
	 */
	public static void logError(String error) {
		log(LOG_ERROR, error);
	}

	/**
	 * Writes the given warning into the log file.
	 * 
	 * @param warn Message to write.
	 */
	public static void logWarn(String warn) {
		log(LOG_WARN, warn);
	}

	/**
	 * Writes the given info into the log file.
	 * 
	 * @param info Message to write.
	 */
	public static void logInfo(String info) {
		log(LOG_INFO, info);
	}

	/**
	 * Writes the given debugging info into the log file.
	 * 
	 * @param debug Message to write.
	 */
	public static void logDebug(String debug) {
		log(LOG_DEBUG, debug);
	}

}

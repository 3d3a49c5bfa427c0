package hgb.lib.internal;

import hgb.lib.HGBaseLog;

import java.io.IOException;

/**
 * Opens URLs with the platform's opener ("open" on Mac OS, the URL handler of
 * Windows, "xdg-open" elsewhere).
 */
public final class BrowserLauncher {

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private BrowserLauncher() {
	}

	/**
	 * Opens the given URL with the platform's default browser.
	 * 
	 * @param url
	 *            URL to open.
	 * @return {@code true} if the opener could be started.
	 */
	public static boolean openURL(String url) {
		// An unset os.name becomes "" and falls through to xdg-open. Lowercasing lets "Mac OS X"
		// and "Windows 10" match the prefixes.
		String os = System.getProperty("os.name", "").toLowerCase();
		String[] command;
		if (os.startsWith("mac")) {
			command = new String[] { "open", url };
		} else if (os.startsWith("windows")) {
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		} else {
			command = new String[] { "xdg-open", url };
		}
		try {
			// Only the start of the opener is checked and its exit is not awaited, so true does
			// not mean a page was shown. inheritIO sends the opener's output to this process's
			// console.
			new ProcessBuilder(command).inheritIO().start();
			return true;
		} catch (IOException e) {
			HGBaseLog.logError("Could not open URL '" + url + "': " + e.getMessage());
			return false;
		}
	}
}

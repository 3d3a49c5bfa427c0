package hgb.lib;

import java.io.File;
import java.io.FileFilter;

/**
 * This filter accepts only files with the given name (ignoring case and path).
 */
public class FileNameFilter implements FileFilter {

	/**
	 * File name to accept.
	 */
	private final String fileName;

	/**
	 * @param fileName
	 *            File name (without path) to accept.
	 */
	public FileNameFilter(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public boolean accept(File pathname) {
		// Only the last name part counts, so equal names in any directory match. A null name
		// matches nothing.
		return pathname != null && pathname.getName().equalsIgnoreCase(fileName);
	}
}

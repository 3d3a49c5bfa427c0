package hgb.lib;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Static basic file utility methods.
 */
public final class HGBaseFileTools {

	/**
	 * JAR file extension: jar.
	 */
	public static final String JAR_EXTENSION = "jar";

	/**
	 * ZIP file extension: zip.
	 */
	public static final String ZIP_EXTENSION = "zip";

	/**
	 * Maximum file name length.
	 */
	private static final int MAX_SHORT_FILE_NAME_LENGTH = 32;

	/**
	 * Buffer size for copying operations.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Home directory environment variable.
	 */
	private static final String[] HOME_VARS = { "HOME", "USERPROFILE" };

	/**
	 * Current directory.
	 */
	private static String strCurrentDir = "";

	/**
	 * Hidden constructor.
	 */
	private HGBaseFileTools() {
	}

	/**
	 * Derives the directory that holds the class file (or its jar) from the class's own resource
	 * URL, and returns an empty string on any failure, including a null URL when the resource is
	 * missing.
	 */
	public static String getExecutionDir(Object obj) {
		String strExecutionDir = "";
		try {
			// currently active class name
			String strClassName = obj.getClass().getName().replace('.', '/');
			String strClassNameLong = strClassName + ".class";
			String strClassNameShort = obj.getClass().getName();
			strClassNameShort = strClassNameShort.substring(strClassNameShort.lastIndexOf('.') + 1,
					strClassNameShort.length());
			strClassNameShort = strClassNameShort + ".class";

			// absolute execution dir
			URL myURL = obj.getClass().getResource(strClassNameShort);

			strExecutionDir = myURL.getPath();
			// Cuts the package path and class file name off the end, so for
			// ".../bin/hgb/lib/X.class" only ".../bin" is left.
			strExecutionDir = strExecutionDir.substring(0, strExecutionDir.lastIndexOf("/" + strClassNameLong));
			// Inside a jar the path still ends with the jar name followed by "!", so one more
			// segment is dropped to reach the folder holding the jar.
			if (strExecutionDir.indexOf(".jar!") > 0) {
				strExecutionDir = strExecutionDir.substring(0, strExecutionDir.lastIndexOf('/'));
			}
			// Jar URLs keep a "file:" prefix inside the path; five characters are dropped to leave
			// a plain file system path.
			if (strExecutionDir.indexOf("file:") == 0) {
				strExecutionDir = strExecutionDir.substring(5, strExecutionDir.length());
			}

			// prevent %20 in dir path
			int idx = strExecutionDir.indexOf("%20");
			while (idx >= 0) {
				strExecutionDir = strExecutionDir.substring(0, idx) + " "
						+ strExecutionDir.substring(idx + 3, strExecutionDir.length());
				idx = strExecutionDir.indexOf("%20");
			}
		} catch (Exception e) {
			strExecutionDir = "";
		}
		return strExecutionDir;
	}

	/**
	 * Returns the code source location of the object's class, which is a jar file or a classes
	 * folder; returns null when the URL cannot be turned into a URI.
	 */
	public static File getExecutionFile(Object obj) {
		File file;
		try {
			file = new File(obj.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			file = null;
		}
		return file;
	}

	/**
	 * The result is computed once and cached in a static field; later calls return the cached
	 * value even if the working directory changes.
	 */
	public static String getCurrentDir() {
		if (strCurrentDir == null || strCurrentDir.isEmpty()) {
			File dir = new File(".");
			try {
				strCurrentDir = dir.getCanonicalPath();
			} catch (IOException e) {
				// nothing to do
			}
			// current dir is home dir or write protected?
			String homeDir = getHomeDir();
			if (homeDir != null && !homeDir.isEmpty()) {
				File currentDir = new File(strCurrentDir);
				// A home or read-only working directory is swapped for a hidden folder in the home
				// directory named after the running jar, so that files written relative to the
				// current dir do not land in home or fail.
				if (currentDir.equals(new File(homeDir)) || isWriteProtected(currentDir)) {
					// A throwaway instance is created only to reach this class's code source
					// through getExecutionFile.
					File jarFile = getExecutionFile(new HGBaseFileTools());
					// When not running from a jar, the extension check fails and the canonical
					// working directory is kept.
					if (JAR_EXTENSION.equalsIgnoreCase(getFileExtension(jarFile))) {
						String jarName = getFileName(jarFile.getAbsolutePath(), false);
						if (jarName != null && !jarName.isEmpty()) {
							File newDir = new File(homeDir, '.' + jarName);
							// If the folder cannot be created, the original working directory
							// stays in use.
							if (newDir.isDirectory() || newDir.mkdir()) {
								try {
									strCurrentDir = newDir.getCanonicalPath();
								} catch (IOException e) {
									// nothing to do
								}
							}
						}
					}
				}
			}
		}
		return strCurrentDir;
	}

	/**
	 * Tries HOME first and then USERPROFILE, taking the first one that is set and not empty;
	 * returns null or empty if neither is.
	 */
	private static String getHomeDir() {
		String homeDir = null;
		for (int i = 0; i < HOME_VARS.length && (homeDir == null || homeDir.isEmpty()); i++) {
			homeDir = System.getenv(HOME_VARS[i]);
		}
		return homeDir;
	}

	private static boolean isWriteProtected(File testDir) {
		return !testDir.canWrite();
	}

	/**
	 * Returns the extension of the given file.
	 * 
	 * @param f
	 *            File to analyze.
	 * @return File extensions without dot (lower case).
	 */
	public static String getFileExtension(File f) {
		return (f != null ? getFileExtension(f.getName()) : "");
	}

	/**
	 * Returns the extension of the given file name.
	 * 
	 * @param filename
	 *            File name to analyze.
	 */
	public static String getFileExtension(String filename) {
		// A leading dot or a trailing dot means no extension, so ".profile" and "name." both give
		// "".
		int i = filename.lastIndexOf('.');
		if (i > 0 && i < filename.length() - 1) {
			return filename.substring(i + 1).toLowerCase();
		}
		return "";
	}

	/**
	 * Returns the name of the file without extension and without file path.
	 * 
	 * @param filename
	 *            File name to analyze.
	 */
	public static String getBaseName(String filename) {
		// Strips both Unix and Windows separators whatever the platform, then cuts at the last
		// dot.
		if (filename == null) {
			return null;
		}
		int length = filename.length();
		int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
		int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
		int lastSepIndex = Math.max(lastUnixPos, lastWindowsPos);
		int extPos = filename.lastIndexOf('.');
		// Only a dot after the last separator cuts the name, and a trailing separator keeps the
		// whole string as the start.
		return (filename.substring(
				(lastSepIndex > -1 && lastSepIndex < length - 1) ? lastSepIndex + 1 : 0,
				(extPos > 0 && extPos > lastSepIndex) ? extPos : length));
	}

	public static String getBaseName(Path path) {
		if (path == null) {
			return null;
		}
		return getBaseName(path.toString());
	}

	/**
	 * Checks if the given file name includes an extension.
	 * <p>
	 * If the file does not exist and its name has no extension, the first file
	 * extension of the setting {@code fileExtensions} gets appended.
	 * 
	 * @param f
	 *            {@link File} object to analyze
	 * @return The {@link File} object with the extension appended or the given
	 *         {@link File} object.
	 */
	public static File checkExtension(File f) {
		return checkExtension(f, null);
	}

	/**
	 * Checks if the given file name includes an extension.
	 * <p>
	 * If the file does not exist and its name has no extension, the first of the
	 * given default extensions gets appended (or the first extension of the
	 * setting {@code fileExtensions}, if no default extension is given).
	 * 
	 * See {@link #checkExtension(File)}.
	 * 
	 * @param f
	 *            {@link File} object to analyze.
	 * @param defaultExtension
	 *            Default extension to be added or {@code null}.
	 * @return The {@link File} object with the extension appended or the given
	 *         {@link File} object.
	 */
	public static File checkExtension(File f, String defaultExtension) {
		if (f == null) {
			return f;
		}

		String name = f.getName();
		// An extension is appended only when the file does not exist and its name has no dot at
		// all; only the first ';'-separated entry is used.
		if (!f.exists() && name.indexOf('.') == -1) {
			// A null setting here makes StringTokenizer throw.
			String extension = (defaultExtension == null ? HGBaseSettings.get("fileExtensions") : defaultExtension);
			StringTokenizer st = new StringTokenizer(extension, ";");
			if (st.hasMoreTokens()) {
				String ext = st.nextToken();
				return new File(f.getPath() + '.' + ext);
			}
		}
		return f;
	}

	/**
	 * Unlike getFileExtension, a leading dot counts here, so ".profile" without extension gives
	 * "".
	 */
	public static String getFileName(String path, boolean withExtension) {
		String name = (new File(path)).getName();
		if (!withExtension) {
			int ie = name.lastIndexOf('.');
			if (ie >= 0) {
				name = name.substring(0, ie);
			}
		}
		return name;
	}

	/**
	 * Get absolute path of the given file.
	 * <P>
	 * The file is assumed to be relative to the current directory, if the path
	 * does not start with '/' and does not contain ':'.
	 * <P>
	 * Warning: '/' is not system independent!!!
	 * 
	 * @param file
	 *            File to create absolute path string.
	 * @return Absolute path file name.
	 */
	public static String getAbsolutePath(String file) {
		// xxx/yyy assumed as relative to the current directory
		if (file != null && file.length() > 0 && file.charAt(0) != '/' && file.indexOf(':') < 0) {
			// Relative names are resolved against getCurrentDir, which may be the hidden home
			// folder rather than the process working directory.
			return getCurrentDir() + File.separator + file;
		}
		return file;
	}

	/**
	 * Shortens the file name.
	 * <P>
	 * Shortened file name has the maximum length of
	 * {@code MAX_SHORT_FILE_NAME_LENGTH} (as long as there are as many files in the
	 * path). The name is shortened for presentation in the user interface.
	 * 
	 * @param fileName
	 *            File name to be shortened.
	 * @return Shortened file name.
	 */
	public static String shortenFileName(String fileName) {
		// Keeps the first and last path segments and adds inner segments alternately from the
		// front and the back until the combined length reaches the limit; the gap is shown as
		// "...".
		if (fileName.length() > MAX_SHORT_FILE_NAME_LENGTH) {
			int startIndex, endIndex;
			StringBuffer nameStart = new StringBuffer();
			StringBuffer nameEnd = new StringBuffer();
			// Splits on the platform separator only, so on Windows a path using '/' counts as a
			// single part and comes back unchanged.
			String[] nameParts = HGBaseTools.split(fileName, File.separator);
			if (nameParts.length < 2) {
				return fileName;
			} else {
				startIndex = 1;
				endIndex = nameParts.length - 1;

				boolean complete = false;
				nameStart.append(HGBaseTools.getStringWithIndex(nameParts, 0));
				nameEnd.insert(0, HGBaseTools.getStringWithIndex(nameParts, endIndex));

				for (int i = startIndex; i < nameParts.length - 1
						&& nameStart.length() + nameEnd.length() < MAX_SHORT_FILE_NAME_LENGTH; i++) {
					// Odd steps add the next segment to the start part and even steps the next
					// segment from the back to the end part, so both ends grow alternately.
					if (i % 2 == 0) {
						endIndex--;
						nameEnd.insert(0, HGBaseTools.getStringWithIndex(nameParts, endIndex) + File.separator);
					} else {
						nameStart.append(File.separator);
						nameStart.append(HGBaseTools.getStringWithIndex(nameParts, startIndex++));
					}
					// The loop condition stops before this index, so this check is never true and
					// the "..." marker is always added once the length limit is exceeded.
					if (i == nameParts.length - 1) {
						complete = true;
					}
				}

				if (!complete) {
					nameStart.append(File.separator);
					nameStart.append("...");
					nameStart.append(File.separator);
				}
				return nameStart.toString() + nameEnd.toString();
			}
		} else {
			return fileName;
		}
	}

	/**
	 * Copies the given {@code InputStream} to the position at {@code OutputStream}.
	 * <p>
	 * Copies until the end of the {@code InputStream} is reached -- which means the
	 * {@code InputStream} has to support {@code end of data of the InputStream}.
	 * 
	 * @param in
	 *            {@link InputStream} to read from.
	 * @param out
	 *            {@link OutputStream} to write to.
	 * @param withClose
	 *            Set to {@code true} to close streams after processing.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static void copyStream(final InputStream in, final OutputStream out, boolean withClose) throws IOException {
		// A zero-length read does not end the loop; only -1 ends it.
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			int len;
			while ((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (withClose) {
				closeStream(in, true);
				closeStream(out, true);
			}
		}
	}

	/**
	 * Copies the given {@code InputStream} to the position at
	 * {@code FileOutputStream}.
	 * <p>
	 * Uses {@code java.nio.channel.FileChannel}.
	 * 
	 * @param in
	 *            {@link InputStream} to read from.
	 * @param out
	 *            {@link FileOutputStream} to write to.
	 * @param position
	 *            Position in the output file to start writing at.
	 * @param count
	 *            Maximum number of bytes to copy, or a negative number (an unknown size, such as a
	 *            zip entry's -1) to copy the whole stream.
	 * @param withClose
	 *            Set to {@code true} to close streams after processing.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static void copyStream(final InputStream in, final FileOutputStream out, final long position,
			final long count, boolean withClose) throws IOException {
		// transferFrom writes at most count bytes starting at position and may stop early if the
		// source channel ends.
		try {
			ReadableByteChannel rbc = Channels.newChannel(in);
			out.getChannel().transferFrom(rbc, position, count < 0 ? Long.MAX_VALUE : count);
		} finally {
			if (withClose) {
				closeStream(in, true);
				closeStream(out, true);
			}
		}
	}

	/**
	 * Write stream into a text string.
	 * 
	 * @param in
	 *            {@link InputStream} to process.
	 * @return Text in stream.
	 */
	public static String getString(final InputStream in) {
		try {
			// Reads the whole stream and decodes it with the platform default charset.
			return new String(in.readAllBytes(), Charset.defaultCharset());
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Closes the given {@code Closeable} stream (i.e., {@code InputStream} or
	 * {@code OutputStream}).
	 * <p>
	 * Callers of the {@link InputStream} or {@link OutputStream} methods should
	 * wrap this call in a try-block and call this method within the {@code finally}
	 * body:
	 * 
	 * <pre>
	 * InputStream in = getInputStream();
	 * try {
	 * 	// read stream
	 * } finally {
	 * 	HGBaseFileTools.closeStream(in, true);
	 * }
	 * </pre>
	 * 
	 * @param stream
	 *            {@link Closeable} stream to close.
	 * @param withLogging
	 *            Set to {@code true} if logging should be done.
	 */
	public static void closeStream(Closeable stream, boolean withLogging) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				if (withLogging) {
					HGBaseLog.logError(e.getMessage());
				}
			}
		}
	}

	/**
	 * Closes the given {@code Closeable} stream (i.e., {@code InputStream} or
	 * {@code OutputStream}).
	 * <p>
	 * Callers of the {@link InputStream} or {@link OutputStream} methods should
	 * wrap this call in a try-block and call this method within the {@code finally}
	 * body:
	 * 
	 * <pre>
	 * InputStream in = getInputStream();
	 * try {
	 * 	// read stream
	 * } finally {
	 * 	HGBaseFileTools.closeStream(in);
	 * }
	 * </pre>
	 * 
	 * @param stream
	 *            {@link Closeable} stream to close.
	 */
	public static void closeStream(Closeable stream) {
		closeStream(stream, false);
	}

	/**
	 * Closes the given {@link ZipFile}.
	 * <p>
	 * Callers of the {@link ZipFile} methods should wrap this call in a try-block
	 * and call this method within the {@code finally} body:
	 * 
	 * <pre>
	 * ZipFile zipFile = new ZipFile(getZipFile());
	 * try {
	 * 	// read file
	 * } finally {
	 * 	HGBaseFileTools.closeZipFile(zipFile, true);
	 * }
	 * </pre>
	 * 
	 * @param file
	 *            {@link ZipFile} to close.
	 * @param withLogging
	 *            Set to {@code true} if logging should be done.
	 */
	public static void closeZipFile(ZipFile file, boolean withLogging) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				if (withLogging) {
					HGBaseLog.logError(e.getMessage());
				}
			}
		}
	}

	/**
	 * Extracts the given {@link ZipFile} to the given target folder.
	 * 
	 * @param zipFile
	 *            {@link ZipFile} to extract.
	 * @param targetFolder
	 *            Target folder to extract to.
	 * @param filter
	 *            {@link FileFilter} or {@code null}.
	 * @return Number of entries written to target folder.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static int extractZipFile(ZipFile zipFile, File targetFolder, FileFilter filter) throws IOException {
		int count = 0;

		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String entryName = entry.getName();
			File targetFile = new File(targetFolder, entryName);
			// skip entries pointing outside the target folder
			if (!targetFile.getCanonicalFile().toPath().startsWith(targetFolder.getCanonicalFile().toPath())) {
				continue;
			}
			// create missing folders
			if (entry.isDirectory()) {
				if (!targetFile.exists()) {
					// mkdirs also creates parents that the zip does not list as entries.
					if (!targetFile.mkdirs()) {
						throw new IOException(String.format("Could not create folder '%s'!", targetFile.toString()));
					}
				}
				continue;
			}

			if (filter == null || filter.accept(targetFile)) {
				// Filtered-out entries are neither extracted nor counted; directory entries are
				// never counted.
				extractFileFromZip(zipFile, entry, targetFile);
				count++;
			}
		}

		// The zip file is closed here on success only; when an exception is thrown it stays open
		// for the caller.
		closeZipFile(zipFile, false);
		return count;
	}

	/**
	 * Extracts the given {@link ZipEntry} to the given target file.
	 * 
	 * @param zipFile
	 *            {@link ZipFile} containing the entry.
	 * @param entry
	 *            {@link ZipEntry} to extract.
	 * @param targetFile
	 *            Target file to extract to.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static void extractFileFromZip(ZipFile zipFile, ZipEntry entry, File targetFile) throws IOException {
		File folder = targetFile.getParentFile();
		// getParentFile returns null for a bare file name, and then this check fails with an
		// exception.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException(String.format("Could not create folder '%s'!", folder.toString()));
		}
		InputStream in = zipFile.getInputStream(entry);
		FileOutputStream out;
		try {
			out = new FileOutputStream(targetFile);
		} catch (IOException e) {
			closeStream(in, true);
			throw e;
		}
		// getSize returns -1 when the size is unknown; copyStream then copies the whole entry.
		copyStream(in, out, 0, entry.getSize(), true);
	}

	/**
	 * Open {@link InputStream} for a file delivered together with the application.
	 * <p>
	 * If fileName starts with '/', it is searched as class path resource first and
	 * else opened as file. If fileName contains ':', it is opened as absolute path.
	 * Otherwise the file is searched in the current work directory (see
	 * {@link HGBaseFileTools#getCurrentDir()}) and then in the execution
	 * directory.
	 * 
	 * @param fileName
	 *            Name of the file to be opened.
	 * @param activeClass
	 *            Class of the caller.
	 * @return {@link InputStream} object or {@code null} in case of error.
	 */
	public static InputStream openApplicationFileStream(String fileName, Object activeClass) {
		BufferedInputStream in = null;
		try {
			// An empty file name makes charAt throw, and that exception is not caught here.
			if (fileName.charAt(0) == '/') {
				// file name starts with '/' assumed as class path resource
				URL u = activeClass.getClass().getResource(fileName);
				if (u == null) {
					in = new BufferedInputStream(new FileInputStream(fileName));
				} else {
					in = new BufferedInputStream(u.openStream());
				}
			} else if (fileName.indexOf(':') >= 0) {
				// find drive letter, assuming a absolute path
				in = new BufferedInputStream(new FileInputStream(fileName));
			} else {
				// default: delivered file file name assumed
				File readFile = new File(getCurrentDir(), fileName);
				// The execution directory is a fallback used only when the file is missing from
				// the current directory.
				if (!readFile.isFile()) {
					readFile = new File(getExecutionDir(activeClass), fileName);
				}
				in = new BufferedInputStream(new FileInputStream(readFile));
			}
		} catch (IOException e) {
			HGBaseLog.logError("File '" + fileName + "' could not be read: " + e.getMessage());
		}
		// Null is returned when the file could not be opened; the error is logged.
		return in;
	}

	/**
	 * Open {@link InputStream} for the given file URL.
	 * 
	 * @param url
	 *            File URL.
	 * @return {@link InputStream} object.
	 * @throws MalformedURLException
	 *             Thrown if the URL is badly formed.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static InputStream openUrlStream(String url) throws MalformedURLException, IOException {
		return (new URL(url)).openStream();
	}

	/**
	 * Download the given URL/URI into the given destination.
	 * 
	 * @param url
	 *            URL to download.
	 * @param destFile
	 *            Destination file to create.
	 * @throws MalformedURLException
	 *             Thrown if the URL is badly formed.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static void downloadFile(String url, String destFile) throws MalformedURLException, IOException {

		// The URL is opened first, so a failing URL leaves no empty destination file.
		InputStream input = openUrlStream(url);
		FileOutputStream output = new FileOutputStream(destFile);

		// Copy URL content into the destination file
		copyStream(input, output, 0, Long.MAX_VALUE, true);
	}

	/**
	 * Extract the given zip file entry as file to the given directory.
	 * 
	 * @param url
	 *            URL to the zip file.
	 * @param destFolder
	 *            Destination file folder to create.
	 * @param fileName
	 *            Name of the file to download.
	 * @return {@code true} if found and downloaded.
	 * @throws MalformedURLException
	 *             Thrown if the URL is badly formed.
	 * @throws IOException
	 *             Thrown in case of I/O errors.
	 */
	public static boolean downloadFileFromZip(String url, File destFolder, String fileName)
			throws MalformedURLException, IOException {

		boolean success = false;
		ZipInputStream input = null;
		FileOutputStream output = null;
		try {
			input = new ZipInputStream(openUrlStream(url));
			ZipEntry entry;
			while (!success && (entry = input.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// Only the last path segment of the entry name is compared,
					// case-insensitively, so the file is written flat into destFolder under the
					// caller's spelling.
					String filename = new File(destFolder, entry.getName()).getName();
					if (filename.equalsIgnoreCase(fileName)) {
						output = new FileOutputStream(new File(destFolder, fileName));
						// The zip stream must stay open while later entries are read, so
						// copyStream does not close it here.
						copyStream(input, output, 0, entry.getSize(), false);
						success = true;
					}
				}
			}
		} finally {
			closeStream(input, true);
			closeStream(output, true);
		}
		return success;
	}

	/**
	 * Copies the given source file to the given destination file.
	 * 
	 * @param sourceFile
	 *            File to be copied.
	 * @param destFile
	 *            Destination file or folder to copy to.
	 * @return {@code true} if file is copied.
	 */
	public static boolean copyFile(final File sourceFile, File destFile) {
		// A folder as destination means the source's own name is used inside it.
		if (destFile.isDirectory()) {
			destFile = new File(destFile, sourceFile.getName());
		}
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = new FileInputStream(sourceFile);
			os = new FileOutputStream(destFile);
			// Long.MAX_VALUE as the count means copy until the source ends.
			copyStream(is, os, 0, Long.MAX_VALUE, true);
		} catch (IOException e) {
			return false;
		} finally {
			closeStream(is);
			closeStream(os);
		}
		return true;
	}

	/**
	 * Copies all files of sourceFolder to destFolder. If filter is set, only files
	 * matching the filter condition are copied. If sourceFolder and destFolder
	 * point to the same folder no copy is performed.
	 * 
	 * @param sourceFolder
	 *            Source folder.
	 * @param destFolder
	 *            Destination folder.
	 * @param filter
	 *            {@link FileFilter} object or {@code null}.
	 * @return Number of files copied.
	 */
	public static int copyFiles(File sourceFolder, File destFolder, FileFilter filter) {
		if (!sourceFolder.isDirectory() || !destFolder.isDirectory() || sourceFolder.equals(destFolder)) {
			return 0;
		}

		int count = 0;
		// listFiles can return null on an I/O error, which would throw here.
		for (File file : sourceFolder.listFiles()) {
			if (file.isFile() && (filter == null || filter.accept(file))) {
				if (copyFile(file, destFolder)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Search the given filename case insensitive in the specified folder.
	 * <p>
	 * If recursive is set, all subfolders are searched.
	 * 
	 * @param startFolder
	 *            Folder to start searching in.
	 * @param filename
	 *            File name to search.
	 * @param recursive
	 *            {@code true} if search should be performed recursively.
	 * @return File name including absolute path or {@code null} not found or
	 *         search not done.
	 */
	public static String searchFile(File startFolder, String filename, boolean recursive) {
		if (startFolder == null || !startFolder.isDirectory()) {
			return null;
		}

		// Files in a folder are checked before any subfolder is searched, so a shallow match wins;
		// subfolder order follows HashSet order.
		Set<File> folders = new HashSet<File>();
		for (File file : startFolder.listFiles()) {
			if (file.isFile()) {
				if (file.getName().equalsIgnoreCase(filename)) {
					return file.getAbsolutePath();
				}
			} else {
				folders.add(file);
			}
		}
		if (recursive) {
			for (File folder : folders) {
				String found = searchFile(folder, filename, recursive);
				if (HGBaseTools.hasContent(found)) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Deletes a file or on exit.
	 * <p>
	 * Tries to delete the file immediately. If not successful the file will be
	 * deleted on exit of the JVM.
	 * 
	 * @param file
	 *            File to be deleted.
	 */
	public static void deleteFileNowOrOnExit(File file) {
		if (!file.delete()) {
			file.deleteOnExit();
		}
	}

	/**
	 * Deletes the given folder and all sub folders/file (recursively).
	 * 
	 * @param folder
	 *            Folder to be deleted.
	 * @return {@code true} if the folder was deleted.
	 */
	public static boolean deleteFolder(File folder) {
		if (folder.isDirectory()) {
			for (File f : folder.listFiles()) {
				// Stops at the first entry that cannot be deleted, leaving the folder partly
				// emptied.
				if ((f.isDirectory() && !deleteFolder(f)) || (f.isFile() && !f.delete())) {
					return false;
				}
			}
			return folder.delete();
		}
		return false;
	}

	/**
	 * Checks, whether the given path is a folder.
	 * 
	 * @param path
	 *            {@link Path} object.
	 * @return {@code true} if the path is a folder.
	 */
	public static boolean isFolder(Path path) {
		return (path != null && HGBaseTools.hasContent(path.toString()) && Files.isDirectory(path));
	}

	/**
	 * Returns a {@link Vector} of {@link Path} objects for the given folder path.
	 * 
	 * If {@code filter} is set, only files accepted by the filter get listed.
	 * 
	 * If {@code ordered} is set, the list is ordered ascending (ignore case).
	 * <p>
	 * Returns {@code null}, if {@code path} is not a folder.
	 * 
	 * @param path
	 *            {@link Path} object to be tested.
	 * @param filter
	 *            {@link FilenameFilter} object or {@code null}.
	 * @param ordered
	 *            {@code true} if list should be ordered.
	 * @return List containing the path entries.
	 */
	public static Vector<Path> getFolderEntries(Path path, FilenameFilter filter, boolean ordered) {
		if (!isFolder(path)) {
			return null;
		}
		// The filter sees bare names; the sort, when requested, is case-insensitive.
		String folderList[] = path.toFile().list(filter);
		Vector<String> folderEntries = new Vector<String>();
		for (String fileName : folderList) {
			folderEntries.add(fileName);
		}
		if (ordered) {
			Collections.sort(folderEntries, String.CASE_INSENSITIVE_ORDER);
		}
		Vector<Path> folderEntryPaths = new Vector<Path>();
		for (String fileName : folderEntries) {
			folderEntryPaths.add(path.resolve(fileName));
		}
		return folderEntryPaths;
	}

	/**
	 * Returns the content type of the given file.
	 * 
	 * @param file
	 *            File to check.
	 * @return Content type or {@code null} in case of error.
	 */
	public static String getContentType(File file) {
		try {
			return Files.probeContentType(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Checks whether the given file has the given content type.
	 * 
	 * @param file
	 *            File to check.
	 * @param first
	 *            First content type.
	 * @param more
	 *            Additional content types.
	 * @return {@code true} if the content type matches (ignoring case).
	 */
	public static boolean hasContentType(File file, String first, String... more) {
		if (file == null || first == null) {
			return false;
		}
		String contentType = getContentType(file);
		if (first.equalsIgnoreCase(contentType)) {
			return true;
		} else if (more == null) {
			return false;
		}
		for (String furtherContentType : more) {
			if (furtherContentType != null && furtherContentType.equalsIgnoreCase(contentType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Image file type definition: JPEG.
	 */
	public static final String MIME_TYPE_IMGAGE_JPEG = "image/jpeg";

	/**
	 * Movie file type definition: H.264/MPEG-4.
	 */
	public static final String MIME_TYPE_MOVIE_MP4 = "video/mp4";

	/**
	 * Movie file type definition: Apple QuickTime movie.
	 */
	public static final String MIME_TYPE_MOVIE_QTIME = "video/quicktime";

	/**
	 * MIME type definition: XML file.
	 */
	public static final String MIME_TYPE_APP_XML = "application/xml";

	/**
	 * Text file type definition: XML text.
	 */
	public static final String MIME_TYPE_TEXT_XML = "text/xml";

	/**
	 * Text file type definition: HTML text.
	 */
	public static final String MIME_TYPE_TEXT_HTML = "text/html";

	/**
	 * Unix file separator: {@value}.
	 */
	private static final char UNIX_SEPARATOR = '/';

	/**
	 * Windows file separator: {@value}.
	 */
	private static final char WINDOWS_SEPARATOR = '\\';

}

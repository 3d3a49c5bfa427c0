package hgb.lib;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class is for filtering html files from a list or made from dir.list().
 */
public class HtmlFilesFilter implements FilenameFilter
{
	/**
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	@Override
	public boolean accept(File dir, String name)
	{
		// Resolves the name against the listed directory so the content check reads the actual
		// file.
		File file = dir.toPath().resolve(name).toFile();
		return HGBaseFileTools.hasContentType(file, HGBaseFileTools.MIME_TYPE_TEXT_HTML);
	}
}

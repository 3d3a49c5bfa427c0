/*
 * Accepts a path only when it is an existing regular file whose extension matches the jar
 * extension, ignoring case, so directories are always rejected.
 */
package hgb.lib;

import java.io.File;
import java.io.FileFilter;

/**
 * This filter accepts only jar files.
 */
public class JarFileFilter implements FileFilter
{
    @Override
    public boolean accept(File pathname)
    {
        if (!pathname.isFile()) return false;
        if (HGBaseFileTools.getFileExtension(pathname).equalsIgnoreCase(HGBaseFileTools.JAR_EXTENSION))
        {
            return true;
        }
        return false;
    }
}

/*
 * Accepts a directory entry when HGBaseFileTools reports an XML content type, either application
 * or text, for the file it resolves to.
 */
package hgb.lib;

import java.io.File;
import java.io.FilenameFilter;

public class XmlFilesFilter implements FilenameFilter {

   @Override
   public boolean accept(File dir, String name) {
      File file = dir.toPath().resolve(name).toFile();
      return HGBaseFileTools.hasContentType(
            file, HGBaseFileTools.MIME_TYPE_APP_XML, HGBaseFileTools.MIME_TYPE_TEXT_XML);
   }
}

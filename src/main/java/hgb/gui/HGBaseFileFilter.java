package hgb.gui;

import hgb.lib.HGBaseFileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für den JFileChooser: zeigt Verzeichnisse und Dateien mit einer der
 * hinzugefügten Erweiterungen (ohne Punkt, Groß-/Kleinschreibung egal).
 */
public class HGBaseFileFilter extends FileFilter {

	private List<String> extensions = new ArrayList<String>();
	private String description = null;

	/**
	 * @param extension Erweiterung ohne Punkt, z.B. "xml" (ein führender Punkt wird entfernt)
	 */
	public void addExtension(String extension) {
		// Normalised, so " .XML" and "xml" are both stored once as "xml". A null extension throws
		// NullPointerException.
		String ext = extension.trim().toLowerCase();
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		// Only one leading dot is removed, so "." becomes empty and is ignored. Duplicates keep
		// their first position.
		if (ext.length() > 0 && !extensions.contains(ext)) {
			extensions.add(ext);
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		// description followed by the extensions, e.g. "Games (*.gam, *.sav)"
		StringBuilder sb = new StringBuilder();
		if (description != null) {
			sb.append(description);
		}
		if (!extensions.isEmpty()) {
			// Without a description the list stands alone, e.g. "(*.gam)". With neither, the
			// result is empty.
			sb.append(sb.length() > 0 ? " (" : "(");
			for (int i = 0; i < extensions.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append("*.").append(extensions.get(i));
			}
			sb.append(')');
		}
		return sb.toString();
	}

	@Override
	public boolean accept(File f) {
		if (f == null) {
			return false;
		}
		// A filter without extensions accepts every file.
		if (f.isDirectory() || extensions.isEmpty()) {
			return true;
		}
		return extensions.contains(HGBaseFileTools.getFileExtension(f));
	}

	/**
	 * @return die erste Erweiterung oder null, wenn keine gesetzt ist
	 */
	String getFirstExtension() {
		return extensions.isEmpty() ? null : extensions.get(0);
	}
}

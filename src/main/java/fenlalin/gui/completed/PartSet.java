package fenlalin.gui.completed;

import hgb.gui.HGBaseGuiTools;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * A set of part images of one type; the image of a part is &lt;path&gt;/&lt;color&gt;_&lt;sequence&gt;.&lt;extension&gt;.
 */
public class PartSet {

	private final String type;
	private final String name;
	private final String path;
	private final String extension;
	private final Map<String, Part> parts = new HashMap<String, Part>();

	public PartSet(String type, String name, String path, String extension) {
		this.type = type;
		this.name = name;
		this.path = path;
		this.extension = extension;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the part or null when its image is missing
	 */
	public Part getPart(String color, int sequence) {
		// The key is the cache key and the file name without extension, e.g. color "red", sequence
		// 2 gives "red_2".
		String key = color + "_" + sequence;
		Part part = parts.get(key);
		if (part == null) {
			ImageIcon image = HGBaseGuiTools.loadImage(path + "/" + key + "." + extension);
			// A missing image is not cached, so each later call tries to load it again and again
			// returns null.
			if (image != null) {
				part = new Part(type, sequence, image);
				parts.put(key, part);
			}
		}
		return part;
	}

}

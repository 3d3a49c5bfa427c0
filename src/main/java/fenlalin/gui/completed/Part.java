package fenlalin.gui.completed;

import javax.swing.ImageIcon;

/**
 * One image of a part set, e.g. a figure of a color.
 */
public class Part {

	private final String setType;
	private final int sequence;
	private final ImageIcon image;

	Part(String setType, int sequence, ImageIcon image) {
		this.setType = setType;
		this.sequence = sequence;
		this.image = image;
	}

	/**
	 * @return the type of the part's set plus ".part"
	 */
	public String getType() {
		// E.g. a set of type "tile" gives its parts the type "tile.part".
		return setType + ".part";
	}

	public int getSequence() {
		return sequence;
	}

	public ImageIcon getImage() {
		return image;
	}

	/**
	 * Width and height are those of the image, so a part is as big as its image in pixels.
	 */
	public int getWidth() {
		return image.getIconWidth();
	}

	public int getHeight() {
		return image.getIconHeight();
	}

}

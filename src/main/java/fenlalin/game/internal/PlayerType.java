/*
 * Holds one player type from the game XML: its id, the class created for its players, an image and
 * two flags.
 */
package fenlalin.game.internal;

import javax.swing.ImageIcon;

/**
 * A kind of player as the game XML defines it.
 */
public class PlayerType {

	private final String id;
	private final String className;
	private final ImageIcon image;
	private final boolean human;
	/**
	 * Network types are offered in the players dialog only when the game config allows network
	 * play.
	 */
	private final boolean network;

	PlayerType(String id, String className, ImageIcon image, boolean human, boolean network) {
		this.id = id;
		this.className = className;
		this.image = image;
		this.human = human;
		this.network = network;
	}

	public String getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}

	public ImageIcon getImage() {
		return image;
	}

	public boolean isHuman() {
		return human;
	}

	public boolean isNetwork() {
		return network;
	}

}

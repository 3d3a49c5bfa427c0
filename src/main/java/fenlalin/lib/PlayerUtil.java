package fenlalin.lib;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import javax.swing.ImageIcon;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;

public final class PlayerUtil {

	private PlayerUtil() {
	}

	/**
	 * @return the image &lt;player image path&gt;/&lt;piece color&gt;.&lt;extension&gt; or null without piece color
	 */
	public static ImageIcon getPlayerPieceImage(GamePlayer player) {
		String pieceColor = player.getPieceColor();
		// Without a piece color no file name can be built, so nothing is loaded.
		if (!HGBaseTools.hasContent(pieceColor)) {
			return null;
		}
		GameConfig config = GameConfig.getInstance();
		// E.g. player image path "img/player", color "red", extension "png" gives
		// "img/player/red.png".
		return HGBaseGuiTools.loadImage(config.getImagePath("player") + "/" + pieceColor + "."
				+ config.getImageExtension("player"));
	}

	/**
	 * @return e.g. "Anna (Computer)", the type's text under the key "playertype.&lt;type id&gt;"
	 */
	public static String getPlayerNameType(GamePlayer player) {
		return player.getName() + " (" + HGBaseText.getText("playertype." + player.getTypeId()) + ")";
	}

}

package fenlalin.game.internal;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseLog;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.game.GamePlayer;

/**
 * Knows the player types of the game and creates players of them.
 */
public final class PlayerFactory {

	private static final PlayerFactory factory = new PlayerFactory();

	private final List<PlayerType> types = new ArrayList<PlayerType>();

	private PlayerFactory() {
	}

	public static PlayerFactory getInstance() {
		return factory;
	}

	/**
	 * Reads the player types from the &lt;playertypes&gt; node of the game XML.
	 */
	public void init(Element playerTypesNode) {
		// Each call replaces all previously read types.
		types.clear();
		ChildNodeIterator.run(new ChildNodeIterator(playerTypesNode, null) {
			@Override
			public void performNode(Node node, int index, Object obj) {
				if ("playertype".equals(node.getNodeName())) {
					// Types are kept in document order. If ids repeat, getPlayerType returns the
					// first one.
					types.add(new PlayerType(HGBaseXMLTools.getAttributeValue(node, "id"),
							HGBaseXMLTools.getAttributeValue(node, "class"),
							HGBaseGuiTools.loadImage(HGBaseXMLTools.getAttributeValue(node, "image")),
							HGBaseXMLTools.getAttributeBooleanValue(node, "human"),
							HGBaseXMLTools.getAttributeBooleanValue(node, "network")));
				}
			}
		});
	}

	public PlayerType[] getSupportedPlayerTypes() {
		// A new array on every call.
		return types.toArray(new PlayerType[0]);
	}

	/**
	 * A type marked both human and network appears in this list and in the network list.
	 */
	public PlayerType[] getHumanPlayerTypes() {
		List<PlayerType> result = new ArrayList<PlayerType>();
		for (PlayerType type : types) {
			if (type.isHuman()) {
				result.add(type);
			}
		}
		return result.toArray(new PlayerType[0]);
	}

	public PlayerType[] getNetworkPlayerTypes() {
		List<PlayerType> result = new ArrayList<PlayerType>();
		for (PlayerType type : types) {
			if (type.isNetwork()) {
				result.add(type);
			}
		}
		return result.toArray(new PlayerType[0]);
	}

	/**
	 * @return the type with that id or null
	 */
	public PlayerType getPlayerType(String id) {
		for (PlayerType type : types) {
			// The first matching type in document order wins.
			if (type.getId().equals(id)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Creates a player through the constructor (type, name, image, piece color) of the type's class.
	 * 
	 * @return the player or null if the type is unknown or its class cannot be created
	 */
	public GamePlayer createPlayer(String type, String name, ImageIcon image, String pieceColor) {
		PlayerType playerType = getPlayerType(type);
		if (playerType == null) {
			HGBaseLog.logError("Unknown player type: " + type);
			return null;
		}
		try {
			// The class needs a public constructor taking (String, String, ImageIcon, String). It
			// receives the type id, name, image and piece colour in that order.
			return (GamePlayer) Class.forName(playerType.getClassName())
					.getConstructor(String.class, String.class, ImageIcon.class, String.class)
					.newInstance(type, name, image, pieceColor);
		} catch (ReflectiveOperationException | ClassCastException e) {
			HGBaseLog.logError("Player of type " + type + " could not be created: " + e);
			return null;
		}
	}

}

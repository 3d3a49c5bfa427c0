package fenlalin.game.completed.playingfield;

import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import fenlalin.lib.GameConfigurationException;

/**
 * Holds the playing fields of the game by name.
 */
public final class PlayingFieldManager {

    /**
     * These attributes become constructor arguments and are removed from the free properties.
     */
    private static final String[] FIXED_ATTRIBUTES = {"id", "x", "y", "width", "height", "next"};

    private static final PlayingFieldManager manager = new PlayingFieldManager();

    private final Map<String, PlayingField> playingFields = new HashMap<String, PlayingField>();

    private PlayingFieldManager() {
    }

    public static PlayingFieldManager getInstance() {
        return manager;
    }

    /**
     * Reads a playing field XML and keeps it under the given name.
     * Attributes of a field other than id, x, y, width, height and next are its properties;
     * next is a list of field ids separated by commas or blanks.
     */
    public void load(String name, String xmlResource) throws GameConfigurationException {
        Element root = HGBaseXMLTools.readXML(xmlResource);
        if (root == null) {
            throw new GameConfigurationException("Playing field " + name + " could not be read: " + xmlResource);
        }
        // A missing or invalid board width or height counts as 0.
        final PlayingField playingField = new PlayingField(getInt(root, "width"), getInt(root, "height"));
        ChildNodeIterator.run(new ChildNodeIterator(root, null) {
            @Override
            public void performNode(Node node, int index, Object obj) {
                // Child nodes other than field are ignored.
                if ("field".equals(node.getNodeName())) {
                    Map<String, String> properties = new HashMap<String, String>();
                    NamedNodeMap attributes = node.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Node attribute = attributes.item(i);
                        // All attributes are collected first, and the fixed ones are removed after
                        // the loop.
                        properties.put(attribute.getNodeName(), attribute.getNodeValue());
                    }
                    for (String key : FIXED_ATTRIBUTES) {
                        properties.remove(key);
                    }
                    String next = HGBaseXMLTools.getAttributeValue(node, "next");
                    // Trimming first keeps leading blanks from producing an empty first id. For
                    // example, " a, b  c" gives a, b, c. A blank or missing next gives no
                    // neighbours.
                    playingField.addField(new SingleField(HGBaseXMLTools.getAttributeValue(node, "id"),
                            getInt(node, "x"), getInt(node, "y"), getInt(node, "width"), getInt(node, "height"),
                            HGBaseTools.hasContent(next) ? next.trim().split("[,\\s]+") : new String[0],
                            properties));
                }
            }
        });
        // Loading again under the same name replaces the earlier board. A failed read throws
        // before this point and leaves the earlier board in place.
        playingFields.put(name, playingField);
    }

    // A missing or wrong number counts as 0
    private static int getInt(Node node, String attribute) {
        int value = HGBaseTools.toInt(HGBaseXMLTools.getAttributeValue(node, attribute));
        return HGBaseTools.isValid(value) ? value : 0;
    }

    /**
     * @return the playing field of that name or null
     */
    public PlayingField getField(String name) {
        return playingFields.get(name);
    }

}

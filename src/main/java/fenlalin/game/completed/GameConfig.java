/*
 * Holds the one shared game configuration, read from the game's XML file. load replaces the root
 * element, refills the image, arrangement and part set tables, passes the player types to the
 * player factory and loads the playing fields. It then requires rules and state class names.
 * Getters read root attributes on demand with defaults, while the active arrangement and part set
 * come from HGBaseConfig values with fallbacks. load has to run before any getter that reads root,
 * since root stays null until then.
 */
package fenlalin.game.completed;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.game.completed.playingfield.PlayingFieldManager;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.gui.completed.PartSet;
import fenlalin.lib.GameConfigurationException;

/**
 * Die Spiel-Einstellungen aus der XML-Datei des Spiels.
 */
public final class GameConfig {

    /**
     * Eine Anordnung des Spielfelds
     */
    public static class Arrangement {

        private final String name;

        /**
         * Package-private, so arrangements are only created from the file inside load.
         */
        Arrangement(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Eager single instance; the private constructor keeps others from being made.
     */
    private static final GameConfig config = new GameConfig();

    /**
     * Null until the first successful load; get and getInt read every top-level attribute from it.
     */
    private Element root;
    /**
     * Keyed by the kind attribute; a second images element of the same kind replaces the first.
     */
    private final Map<String, Node> images = new HashMap<String, Node>();
    private final List<Arrangement> arrangements = new ArrayList<Arrangement>();
    private String defaultArrangement;
    /**
     * A LinkedHashMap keeps the part types in their order of first appearance in the file, which
     * getPartTypes returns.
     */
    private final Map<String, List<PartSet>> partSets = new LinkedHashMap<String, List<PartSet>>();

    private GameConfig() {
    }

    public static GameConfig getInstance() {
        return config;
    }

    /**
     * Liest die XML-Datei des Spiels; dabei werden auch die Spieler-Typen und die Spielfelder geladen.
     */
    public void load(String gameXmlResource) throws GameConfigurationException {
        // The file is read before anything is cleared, so a failed read throws and leaves the
        // previous configuration untouched.
        Element element = HGBaseXMLTools.readXML(gameXmlResource);
        if (element == null) {
            throw new GameConfigurationException("Game configuration could not be read: " + gameXmlResource);
        }
        root = element;
        // Cleared so that loading again replaces the tables instead of appending to them.
        images.clear();
        arrangements.clear();
        partSets.clear();
        // Only collected here; the loop after the walk loads each field.
        final List<Node> playingFields = new ArrayList<Node>();
        ChildNodeIterator.run(new ChildNodeIterator(root, null) {
            @Override
            public void performNode(Node node, int index, Object obj) {
                String name = node.getNodeName();
                if ("images".equals(name)) {
                    images.put(HGBaseXMLTools.getAttributeValue(node, "kind"), node);
                } else if ("playertypes".equals(name)) {
                    // Player types are set up during the walk, before the playing fields are
                    // loaded.
                    PlayerFactory.getInstance().init((Element) node);
                } else if ("playingfields".equals(name)) {
                    ChildNodeIterator.run(new ChildNodeIterator(node, null) {
                        @Override
                        public void performNode(Node child, int i, Object o) {
                            playingFields.add(child);
                        }
                    });
                } else if ("arrangements".equals(name)) {
                    defaultArrangement = HGBaseXMLTools.getAttributeValue(node, "default");
                    ChildNodeIterator.run(new ChildNodeIterator(node, null) {
                        @Override
                        public void performNode(Node child, int i, Object o) {
                            // One arrangement per child element, in file order; the first is the
                            // last fallback of getActivePartSet's counterpart
                            // getActiveArrangement.
                            arrangements.add(new Arrangement(HGBaseXMLTools.getAttributeValue(child, "name")));
                        }
                    });
                } else if ("partsets".equals(name)) {
                    ChildNodeIterator.run(new ChildNodeIterator(node, null) {
                        @Override
                        public void performNode(Node child, int i, Object o) {
                            String type = HGBaseXMLTools.getAttributeValue(child, "type");
                            // Groups sets by their type attribute in file order; the first set of
                            // a type is the fallback in getActivePartSet.
                            partSets.computeIfAbsent(type, t -> new ArrayList<PartSet>()).add(new PartSet(type,
                                    HGBaseXMLTools.getAttributeValue(child, "name"),
                                    HGBaseXMLTools.getAttributeValue(child, "path"),
                                    HGBaseXMLTools.getAttributeValue(child, "extension")));
                        }
                    });
                }
            }
        });
        // Outside the iterator, because loading may throw
        for (Node node : playingFields) {
            PlayingFieldManager.getInstance().load(HGBaseXMLTools.getAttributeValue(node, "name"),
                    HGBaseXMLTools.getAttributeValue(node, "file"));
        }
        // Checked last, so a missing class name throws only after player types and playing fields
        // were already loaded.
        if (!HGBaseTools.hasContent(getRulesClass()) || !HGBaseTools.hasContent(getStateClass())) {
            throw new GameConfigurationException("Game configuration names no rules or state class: " + gameXmlResource);
        }
    }

    private String get(String attribute) {
        return HGBaseXMLTools.getAttributeValue(root, attribute);
    }

    private int getInt(String attribute, int defaultValue) {
        // An attribute that HGBaseTools.isValid rejects after conversion falls back to the
        // default, e.g. no minplayers attribute gives 1.
        int value = HGBaseTools.toInt(get(attribute));
        return HGBaseTools.isValid(value) ? value : defaultValue;
    }

    public String getRulesClass() {
        return get("rules");
    }

    public String getStateClass() {
        return get("state");
    }

    public String getDialogsClass() {
        return get("dialogs");
    }

    public int getMinPlayers() {
        return getInt("minplayers", 1);
    }

    public int getMaxPlayers() {
        // Defaults to the minimum, so minplayers="2" without maxplayers gives exactly 2 players.
        return getInt("maxplayers", getMinPlayers());
    }

    public boolean isOneHumanPlayer() {
        return HGBaseXMLTools.getAttributeBooleanValue(root, "onehumanplayer");
    }

    public boolean isNetworkPossible() {
        return HGBaseXMLTools.getAttributeBooleanValue(root, "network");
    }

    public int getPlayerFieldHeight() {
        return getInt("playerfieldheight", HGBaseGuiTools.getFieldHeight());
    }

    /**
     * @param kind z.B. "player"
     */
    public String getImagePath(String kind) {
        return HGBaseXMLTools.getAttributeValue(images.get(kind), "path");
    }

    public String getImageExtension(String kind) {
        return HGBaseXMLTools.getAttributeValue(images.get(kind), "extension");
    }

    public String getPlayerImageName() {
        return HGBaseXMLTools.getAttributeValue(images.get("player"), "name");
    }

    public String getPlayerPieceColor() {
        return HGBaseXMLTools.getAttributeValue(images.get("player"), "piececolor");
    }

    public ImageIcon getWelcomeImage() {
        return HGBaseGuiTools.loadImage(get("welcomeimage"));
    }

    public ImageIcon getFenlalinImage() {
        return HGBaseGuiTools.loadImage(get("fenlalinimage"));
    }

    public Arrangement[] getArrangements() {
        return arrangements.toArray(new Arrangement[0]);
    }

    /**
     * Die Anordnung aus der Konfiguration, sonst die Standard-Anordnung, sonst die erste
     */
    public Arrangement getActiveArrangement() {
        // Lookup order, e.g. stored "arrangement" names an unknown entry, default="b" exists, so
        // "b" is returned; with neither, the first arrangement; with none at all, null.
        Arrangement arrangement = getArrangement(HGBaseConfig.get("arrangement"));
        if (arrangement == null) {
            arrangement = getArrangement(defaultArrangement);
        }
        if (arrangement == null && !arrangements.isEmpty()) {
            arrangement = arrangements.get(0);
        }
        return arrangement;
    }

    private Arrangement getArrangement(String name) {
        for (Arrangement arrangement : arrangements) {
            // Matched by equals on the name; the first arrangement with that name wins.
            if (arrangement.getName().equals(name)) {
                return arrangement;
            }
        }
        return null;
    }

    public void setActiveArrangement(String name) {
        // Stores only the name without checking it; getActiveArrangement falls back when it names
        // no arrangement.
        HGBaseConfig.set("arrangement", name);
    }

    public String[] getPartTypes() {
        return partSets.keySet().toArray(new String[0]);
    }

    public PartSet[] getPartSets(String type) {
        List<PartSet> sets = partSets.get(type);
        // An unknown type yields an empty array rather than null, so callers can loop without a
        // check.
        return sets == null ? new PartSet[0] : sets.toArray(new PartSet[0]);
    }

    /**
     * Der Satz aus der Konfiguration, sonst der erste Satz des Typs (null bei unbekanntem Typ)
     */
    public PartSet getActivePartSet(String type) {
        PartSet[] sets = getPartSets(type);
        // Stored per type, e.g. type "pieces" uses the key "partset.pieces".
        String name = HGBaseConfig.get("partset." + type);
        for (PartSet set : sets) {
            if (set.getName().equals(name)) {
                return set;
            }
        }
        // No stored or matching name gives the first set; a type without sets gives null.
        return sets.length > 0 ? sets[0] : null;
    }

    public void setActivePartSet(String type, String setName) {
        HGBaseConfig.set("partset." + type, setName);
    }

}

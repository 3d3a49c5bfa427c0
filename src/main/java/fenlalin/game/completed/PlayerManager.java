package fenlalin.game.completed;

import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseTools;

import javax.swing.ImageIcon;

import fenlalin.game.GamePlayer;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.lib.ArrayUtil;

/**
 * Diese Klasse verwaltet die einzelnen Spieler.
 * 
 */
public final class PlayerManager {

    /**
     * Die Instanz des Managers wird vorgehalten
     */
    private static PlayerManager manager = new PlayerManager();

    /**
     * Die Spiel-Einstellungen werden vorgehalten
     */
    private final GameConfig gameConfig;

    /**
     * Liste aller bekannten Spieler
     */
    private GamePlayer[] playerList;

    // Erstellt eine neue Instanz
    private PlayerManager() {
        // Must be assigned before initPlayers, which reads the configuration.
        gameConfig = GameConfig.getInstance();

        initPlayers();
    }

    /**
     * Gibt die Instanz des Managers zurueck
     * 
     */
    public static PlayerManager getInstance() {
        return manager;
    }

    // Initialisiert die Spieler
    private void initPlayers() {

        // One slot per possible player; the loop below fills every slot, so the list always has
        // getMaxPlayers() entries.
        playerList = new GamePlayer[getMaxPlayers()];

        final String imagePath = gameConfig.getImagePath("player");
        final String imageExtension = gameConfig.getImageExtension("player");

        for (int i = 0; i < playerList.length; i++) {
            final String playerType = getPlayerType(i);
            final String playerName = getStandardPlayerName(i);
            final ImageIcon playerImage = getPlayerImage(i, imagePath, imageExtension);
            final String pieceColor = getPieceColor(i);
            playerList[i] = PlayerFactory.getInstance().createPlayer(playerType, playerName, playerImage, pieceColor);
        }

    }

    // Das Icon des angegebenen Spielers laden
    private ImageIcon getPlayerImage(int i, final String imagePath, final String imageExtension) {
        String imageName = HGBaseConfig.get("player.image" + i);
        if (!HGBaseTools.hasContent(imageName)) {
            // Fallback name is base name plus index, so index 0 loads "<path>/<base>0.<ext>".
            imageName = gameConfig.getPlayerImageName() + i;
        }
        return HGBaseGuiTools.loadImage(imagePath + "/" + imageName + "." + imageExtension);
    }

    // Gibt die Spielsteinfarbe zurueck
    private String getPieceColor(int i) {
        String pieceColor = HGBaseConfig.get("player.piececolor" + i);
        if (!HGBaseTools.hasContent(pieceColor) && HGBaseTools.hasContent(gameConfig.getPlayerPieceColor())) {
            // Fallback appends the index to the base colour, e.g. base "red" at index 2 gives
            // "red2". With no base colour, the configured value stays as is.
            pieceColor = gameConfig.getPlayerPieceColor() + i;
        }
        return pieceColor;
    }

    /**
     * Gibt den Standard-Spielernamen des angegebenen Spielers zurueck
     * 
     * @param i
     *            gewuenschter Spieler
     */
    public String getStandardPlayerName(int i) {
        String playerName = HGBaseConfig.get("player.name" + i);
        if (!HGBaseTools.hasContent(playerName)) {
            // The default name counts from 1, so index 0 becomes "<appName> 1".
            playerName = HGBaseSettings.get("appName") + " " + (i + 1);
        }
        return playerName;
    }

    // Gibt den Spieler-Typ des angegebenen Spielers zurueck
    private String getPlayerType(final int index) {
        String playerType = HGBaseConfig.get("player.type" + index);
        final String[] sp = ArrayUtil.toPlayerTypeIds(PlayerFactory.getInstance().getSupportedPlayerTypes());
        // A configured type is kept only if it is supported. With no supported types at all, the
        // configured value is returned unchecked, and this guard avoids sp[0] failing.
        if (HGBaseTools.getIndexOf(sp, playerType) == -1 && sp.length>0) {
            final String[] hp = ArrayUtil.toPlayerTypeIds(PlayerFactory.getInstance().getHumanPlayerTypes());
            final String[] np = ArrayUtil.toPlayerTypeIds(PlayerFactory.getInstance().getNetworkPlayerTypes());
            // First pass skips network types and takes the first remaining supported type in
            // factory order.
            for (int i = 0; i < sp.length; i++) {
                String pt = sp[i];
                if (HGBaseTools.getIndexOf(np, pt) == -1) {
                    if (HGBaseTools.getIndexOf(hp, pt) < 0) {
                        return pt;
                    } else {
                        // With only one human player allowed, only position 0 may get a human type
                        // by default.
                        if (!gameConfig.isOneHumanPlayer() || index == 0) {
                            return pt;
                        }
                    }
                }
            }
            // Second pass also admits network types, but only if network play is possible.
            if (gameConfig.isNetworkPossible()) {
                for (int i = 0; i < sp.length; i++) {
                    String pt = sp[i];
                    if (HGBaseTools.getIndexOf(hp, pt) < 0) {
                        return pt;
                    } else {
                        if (!gameConfig.isOneHumanPlayer() || index == 0) {
                            return pt;
                        }
                    }
                }
            }
            // Last resort ignores the human and network restrictions.
            return sp[0];
        }
        return playerType;
    }

    /**
     * Gibt die minimale Anzahl an Spielern zurueck
     * 
     */
    public int getMinPlayers() {
        return gameConfig.getMinPlayers();
    }

    /**
     * Gibt die maximale Anzahl an Spielern zurueck
     * 
     */
    public int getMaxPlayers() {
        return gameConfig.getMaxPlayers();
    }

    /**
     * Liefert eine Kopie der Liste aller Spieler in korrekter Reihenfolge zurueck
     * 
     */
    public GamePlayer[] getPlayers() {
        if (playerList == null) {
            return null;
        }
        // The array copy is shallow, so the callers share the player objects but cannot reorder
        // the list.
        return playerList.clone();
    }

    /**
     * Gibt den Spieler an der gewuenschten Spielerposition zurueck
     * 
     * @param index
     *            Postion; 0, ..., {@link #getMaxPlayers()} - 1
     */
    public GamePlayer getPlayer(final int index) {
        if (index >= 0 && index < playerList.length) {
            return playerList[index];
        }
        return null;
    }

    /**
     * Ermittelt die Spielerposition des angegebenen Spielers
     * 
     * @param player
     *            gesuchter Spieler
     * @return -1 oder gesuchter Index
     */
    public int getIndexOfPlayer(final GamePlayer player) {

        int index = -1;

        // Stops at the first match.
        for (int i = 0; i < playerList.length && index == -1; i++) {
            if (playerList[i].equals(player)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Setzt an der angegeben Spielerposition den Spieler. Der Spieler wird nur gesetzt, wenn er sich noch nicht
     * in der Liste befindet.
     * 
     * @param index
     *            Postion; 0, ..., {@link #getMaxPlayers()} - 1
     * @param player
     *            Spieler (<code>null</code> wird ignoriert)
     */
    public void setPlayer(final int index, final GamePlayer player) {
        // Rejects a player already present at any position, even the same one, so each player
        // occupies at most one slot.
        if (index >= 0 && index < playerList.length && player != null && getIndexOfPlayer(player) == -1) {
            playerList[index] = player;
        }
    }
}

package fenlalin;

import hgb.gui.HGBaseFrame;
import hgb.gui.HGBaseWelcome;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseSound;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.PlayerManager;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.gui.GamePanel;
import fenlalin.gui.internal.FenlalinWelcome;
import fenlalin.lib.GameConfigurationException;

/**
 * Main window of a game. The running game is the frame's "file": new starts a game, close stops
 * it, save and open write and read it as XML:
 * 
 * <pre>
 * &lt;game arrangement="..." current="index of the player whose turn it is"&gt;
 *     &lt;player name="..." type="player type id"/&gt; (one per active player, in turn order)
 *     &lt;state .../&gt; (filled by GameState.save)
 * &lt;/game&gt;
 * </pre>
 */
public class MainFrame extends HGBaseFrame {

	private static final long serialVersionUID = 854371082L;

	/** Error code: the game could not be read from the file. */
	public static final int ERROR_READ_GAME = -10801;
	/** Error code: the game could not be written to the file. */
	public static final int ERROR_WRITE_GAME = -10802;
	/** Error code: there is no running game to save. */
	public static final int ERROR_NO_GAME = -10803;

	private static final String XML_ROOT = "game";
	private static final String XML_ARRANGEMENT = "arrangement";
	private static final String XML_CURRENT = "current";
	private static final String XML_PLAYER = "player";
	private static final String XML_NAME = "name";
	private static final String XML_TYPE = "type";
	private static final String XML_STATE = "state";

	public MainFrame(String settingsFile) throws GameConfigurationException {
		// the welcome screen stays until the panels are set
		super(settingsFile, true);
		// If the configuration cannot be loaded, the welcome screen is removed and the frame
		// disposed before the exception goes on, so no half-built window is left behind.
		try {
			GameManager.getInstance().init(this, HGBaseSettings.get("fileGame"));
		} catch (GameConfigurationException e) {
			HGBaseWelcome.getInstance().removeWelcomeScreen();
			dispose();
			throw e;
		}
		FenlalinWelcome.getInstance().setGameConfig(GameManager.getInstance().getGameConfig());
		// This must come after GameManager.init, because that call creates the engine that
		// GameEngine.getInstance returns.
		GameEngine.getInstance().addGameStateListener(new ChangeListener());
	}

	/**
	 * Shows the player panel beside the board and removes the welcome windows.
	 */
	public void setPanels(MainPanel mainPanel, GamePanel gamePanel) {
		mainPanel.add(gamePanel, BorderLayout.CENTER);
		setPanel(mainPanel);
		FenlalinWelcome.getInstance().dispose();
		HGBaseWelcome.getInstance().removeWelcomeScreen();
	}

	/**
	 * Plays the WAV file the setting key names, unless the option nosound is set.
	 */
	public void playAudio(String key) {
		HGBaseSound.playAudio(key);
	}

	@Override
	public int onFileNew() {
		GameEngine.getInstance().newGame();
		return 0;
	}

	@Override
	public int onFileClose() {
		GameEngine engine = GameEngine.getInstance();
		if (!engine.isStoppedGame()) {
			engine.stopGame();
		}
		return 0;
	}

	@Override
	public int onFileSave(File file) {
		GameEngine engine = GameEngine.getInstance();
		// After a normal end isActiveGame is false, so a finished game cannot be saved either.
		if (!engine.isActiveGame()) {
			return ERROR_NO_GAME;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(XML_ROOT);
			doc.appendChild(root);
			// The arrangement is stored by name; onFileOpen accepts the file only if the
			// configuration still has an arrangement of that name.
			root.setAttribute(XML_ARRANGEMENT, engine.getGameManager().getGameConfig().getActiveArrangement().getName());
			root.setAttribute(XML_CURRENT, String.valueOf(engine.getCurrentPlayerIndex()));
			for (GamePlayer player : engine.getActivePlayers()) {
				Element p = doc.createElement(XML_PLAYER);
				p.setAttribute(XML_NAME, player.getName());
				p.setAttribute(XML_TYPE, player.getTypeId());
				root.appendChild(p);
			}
			Element state = doc.createElement(XML_STATE);
			root.appendChild(state);
			// A failing state save returns before the transformer runs, so the target file is not
			// written at all.
			if (engine.getGameState().save(doc, state) != 0) {
				return ERROR_WRITE_GAME;
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
			return 0;
		} catch (Exception e) {
			HGBaseLog.logError("Game could not be saved: " + e.getMessage());
			return ERROR_WRITE_GAME;
		}
	}

	/**
	 * Reads the game; the file is checked completely (the state on a fresh state object) before
	 * the current game is touched.
	 */
	@Override
	public int onFileOpen(File file) {
		GameEngine engine = GameEngine.getInstance();
		GameConfig config = engine.getGameManager().getGameConfig();
		Element root = readXML(file);
		if (root == null || !XML_ROOT.equals(root.getNodeName())) {
			return ERROR_READ_GAME;
		}
		final String arrangement = HGBaseXMLTools.getAttributeValue(root, XML_ARRANGEMENT);
		// The range check below rejects any index outside 0 to players - 1.
		final int current = HGBaseTools.toInt(HGBaseXMLTools.getAttributeValue(root, XML_CURRENT));
		final List<String[]> players = new ArrayList<String[]>();
		final List<Node> states = new ArrayList<Node>();
		// Children are visited in document order, so the players keep their turn order.
		ChildNodeIterator.run(new ChildNodeIterator(root, null) {
			@Override
			public void performNode(Node node, int index, Object obj) {
				if (XML_PLAYER.equals(node.getNodeName())) {
					players.add(new String[] { HGBaseXMLTools.getAttributeValue(node, XML_NAME),
							HGBaseXMLTools.getAttributeValue(node, XML_TYPE) });
				} else if (XML_STATE.equals(node.getNodeName())) {
					states.add(node);
				}
			}
		});
		// The file needs exactly one state element, a player count within the configured bounds,
		// and a valid current index. For example, with min 2 and max 4, three players allow
		// current 0, 1 or 2.
		if (!isArrangement(config, arrangement) || states.size() != 1 || players.size() < config.getMinPlayers()
				|| players.size() > config.getMaxPlayers() || current < 0 || current >= players.size()) {
			return ERROR_READ_GAME;
		}
		for (String[] player : players) {
			// Every player needs a name and a type id known to the PlayerFactory; createPlayers
			// relies on the name not being null.
			if (player[0] == null || PlayerFactory.getInstance().getPlayerType(player[1]) == null) {
				return ERROR_READ_GAME;
			}
		}
		// The state is tried on a separate object first. That way a broken file is rejected while
		// the running game is still intact.
		if (!isLoadableState(config, states.get(0))) {
			return ERROR_READ_GAME;
		}

		// The current game is only touched once every check has passed.
		if (engine.isActiveGame()) {
			engine.stopGame();
		}
		// Going through the menu also moves the radio selection; without a MainMenu only the
		// configuration is changed.
		if (getMenu() instanceof MainMenu) {
			((MainMenu) getMenu()).setActiveArrangement(arrangement);
		} else {
			config.setActiveArrangement(arrangement);
		}
		// At this point the old game is already stopped, so a failure here returns with the engine
		// stopped.
		if (engine.getGameState().load(states.get(0)) != 0) {
			return ERROR_READ_GAME;
		}
		engine.continueGame(createPlayers(players), current);
		return 0;
	}

	private static Element readXML(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return HGBaseXMLTools.readXML(in);
		} catch (Exception e) {
			HGBaseLog.logError("Game could not be read: " + e.getMessage());
			return null;
		} finally {
			HGBaseFileTools.closeStream(in);
		}
	}

	private static boolean isArrangement(GameConfig config, String name) {
		for (GameConfig.Arrangement arrangement : config.getArrangements()) {
			if (arrangement.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the state into a new object of the game's state class, so the running state stays
	 * untouched when the file is broken.
	 */
	private static boolean isLoadableState(GameConfig config, Node stateNode) {
		try {
			// The state class named in the configuration needs a public no-argument constructor.
			GameState testState = (GameState) Class.forName(config.getStateClass()).getDeclaredConstructor()
					.newInstance();
			return testState.load(stateNode) == 0;
		} catch (Exception e) {
			HGBaseLog.logError("Game state could not be read: " + e);
			return false;
		}
	}

	/**
	 * Players of the configuration are used when name and type fit, others are created with the
	 * image and piece color of the configured player at the same place.
	 */
	private static GamePlayer[] createPlayers(List<String[]> players) {
		PlayerManager manager = PlayerManager.getInstance();
		GamePlayer[] result = new GamePlayer[players.size()];
		for (int i = 0; i < result.length; i++) {
			String name = players.get(i)[0];
			String type = players.get(i)[1];
			// This is the configured player at the same turn position, or null if there is none.
			GamePlayer configured = manager.getPlayer(i);
			// A player is reused only when both its name and its type match; otherwise a new
			// player is built, and it keeps the configured image and colour.
			if (configured != null && name.equals(configured.getName()) && type.equals(configured.getTypeId())) {
				result[i] = configured;
			} else {
				result[i] = PlayerFactory.getInstance().createPlayer(type, name,
						configured != null ? configured.getImage() : null,
						configured != null ? configured.getPieceColor() : null);
			}
		}
		return result;
	}

	/**
	 * A move changes the game (so closing asks for saving); a finished game needs no saving.
	 */
	private class ChangeListener implements GameStateListener {

		@Override
		public void newGameStarted(GameState state, GameEngine engine) {
			// nothing to do
		}

		@Override
		public void newRoundStarted(GameState state, GameEngine engine) {
			// nothing to do
		}

		@Override
		public void newTurnStarted(GameState state, GameEngine engine) {
			// nothing to do
		}

		@Override
		public void gameFinished(boolean normal) {
			// Only a game that ended by the rules clears the changed flag; a stopped game keeps
			// it.
			if (normal) {
				setChanged(false);
			}
		}

		@Override
		public void gameStateBeforeMove(GameState state, GameEngine engine) {
			// nothing to do
		}

		@Override
		public void gameStateAfterMove(GameState state, GameEngine engine) {
			// Every accepted move marks the frame as changed.
			setChanged(true);
		}
	}
}

package fenlalin.game.completed;

import hgb.lib.HGBaseTools;

import fenlalin.MainFrame;
import fenlalin.game.GameState;
import fenlalin.game.SimpleGameRules;
import fenlalin.gui.GameDialogs;
import fenlalin.lib.GameConfigurationException;

/**
 * Verwaltet die Teile eines Spiels: Einstellungen, Regeln, Zustand, Dialoge und die Spiel-Engine.
 * Es gibt je Programmlauf nur ein Objekt jedes Teils.
 */
public final class GameManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but every getter
     * returns null until init has run.
     */
    private static final GameManager manager = new GameManager();

    private MainFrame mainFrame;
    private GameConfig gameConfig;
    private SimpleGameRules gameRules;
    private GameState gameState;
    private GameDialogs gameDialogs;
    private GameEngine gameEngine;

    private GameManager() {
    }

    public static GameManager getInstance() {
        return manager;
    }

    /**
     * Liest die XML-Datei des Spiels und erzeugt Regeln, Zustand, Dialoge und die Spiel-Engine.
     */
    public void init(MainFrame frame, String gameXml) throws GameConfigurationException {
        // The frame is set before the XML is read, so if loading or creating a class fails, the
        // other parts keep the values from the previous init.
        mainFrame = frame;
        gameConfig = GameConfig.getInstance();
        gameConfig.load(gameXml);
        // A missing class name also ends up as a GameConfigurationException, because
        // Class.forName(null) throws a NullPointerException, which create catches.
        gameRules = (SimpleGameRules) create(gameConfig.getRulesClass());
        gameState = (GameState) create(gameConfig.getStateClass());
        String dialogsClass = gameConfig.getDialogsClass();
        // Without a dialogs class in the XML, the generic dialogs are used.
        gameDialogs = (GameDialogs) create(HGBaseTools.hasContent(dialogsClass) ? dialogsClass : GameDialogs.class.getName());
        gameEngine = new GameEngine(this);
    }

    // Erzeugt ein Objekt der Klasse ueber ihren Konstruktor ohne Parameter
    private static Object create(String className) throws GameConfigurationException {
        try {
            // Needs a no-argument constructor the caller may access. An exception thrown by that
            // constructor arrives wrapped in an InvocationTargetException and is reported like any
            // other failure.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new GameConfigurationException("Class " + className + " could not be created", e);
        }
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public GameConfig getGameConfig() {
        return gameConfig;
    }

    public GameEngine getGameEngine() {
        return gameEngine;
    }

    public SimpleGameRules getGameRules() {
        return gameRules;
    }

    public GameState getGameState() {
        return gameState;
    }

    public GameDialogs getGameDialogs() {
        return gameDialogs;
    }

}

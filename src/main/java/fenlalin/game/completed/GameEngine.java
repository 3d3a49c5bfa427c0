/*
 * Runs one game at a time over the GameState and SimpleGameRules taken from the GameManager.
 * newGame or continueGame set the players and flags, notify listeners and call startMove, which
 * notifies listeners and asks the current player to move. performMove checks and applies a move,
 * then handles round scoring, game end, a new round and the next turn before calling startMove
 * again. stopGame clears players and index. After a normal end activeGame is false while
 * stoppedGame stays false.
 */
package fenlalin.game.completed;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.MoveInformation;
import fenlalin.game.SimpleGameRules;
import fenlalin.game.SplitableMove;
import fenlalin.lib.TimeAction;

/**
 * Fuehrt ein Spiel durch: Spielerwechsel, Zuege und Spielende. Listener und considerMove werden
 * im Thread des Aufrufers benachrichtigt (fuer Klicks und Computer-Zuege der Event-Thread).
 */
public final class GameEngine {

    /**
     * Set by the constructor, so getInstance returns null before GameManager builds the engine and
     * the newest engine afterwards.
     */
    private static GameEngine engine;

    private final GameManager gameManager;
    private final GameState gameState;
    private final SimpleGameRules gameRules;
    /**
     * Copy-on-write, so a listener may register listeners while a notification loop is running
     * without breaking the loop.
     */
    private final List<GameStateListener> listeners = new CopyOnWriteArrayList<GameStateListener>();

    /**
     * Null before the first game and after stopGame; finishGame keeps it, so the score dialog
     * still sees the players.
     */
    private GamePlayer[] activePlayers;
    private int currentPlayerIndex = -1;
    private boolean activeGame;
    private boolean activeRound;
    // Vor dem ersten Spiel gilt das Spiel als abgebrochen
    private boolean stoppedGame = true;

    GameEngine(GameManager manager) {
        gameManager = manager;
        gameState = manager.getGameState();
        gameRules = manager.getGameRules();
        engine = this;
    }

    /**
     * @return die von GameManager.init erzeugte Engine
     */
    public static GameEngine getInstance() {
        return engine;
    }

    public GameState getGameState() {
        return gameState;
    }

    public GameManager getGameManager() {
        return gameManager;
    }

    /**
     * @return der Spieler am Zug oder null, wenn es keine Spieler gibt
     */
    public GamePlayer getCurrentPlayer() {
        // Guarded by the array, not the index, so with players present the index has to be a valid
        // position.
        return activePlayers == null ? null : activePlayers[currentPlayerIndex];
    }

    /**
     * @return Kopie der Spieler des Spiels; ohne Spiel die eingestellten Spieler
     */
    public GamePlayer[] getActivePlayers() {
        // A copy, so callers cannot reorder or replace the engine's players; the player objects
        // themselves are shared.
        return activePlayers == null ? getConfiguredPlayers() : activePlayers.clone();
    }

    /**
     * @return die ersten "player.count" Spieler des PlayerManagers
     */
    private GamePlayer[] getConfiguredPlayers() {
        GameConfig config = gameManager.getGameConfig();
        int count = HGBaseConfig.getInt("player.count");
        if (!HGBaseTools.isValid(count)) {
            count = config.getMinPlayers();
        }
        // Clamped to the configured range, e.g. min 2, max 4 and "player.count" 6 gives 4; an
        // invalid count gives 2.
        count = Math.max(config.getMinPlayers(), Math.min(config.getMaxPlayers(), count));
        // Arrays.copyOf pads with null when the PlayerManager holds fewer players than count.
        return Arrays.copyOf(PlayerManager.getInstance().getPlayers(), count);
    }

    public int getCurrentPlayerIndex() {
        return currentPlayerIndex;
    }

    public boolean isActiveGame() {
        return activeGame;
    }

    public boolean isActiveRound() {
        return activeRound;
    }

    public boolean isStoppedGame() {
        return stoppedGame;
    }

    public void addGameStateListener(GameStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Startet ein neues Spiel mit den ersten "player.count" Spielern des PlayerManagers.
     */
    public void newGame() {
        TimeAction.cancelAll();
        activePlayers = getConfiguredPlayers();
        currentPlayerIndex = 0;
        activeGame = true;
        activeRound = true;
        stoppedGame = false;
        for (GamePlayer player : activePlayers) {
            // 7 is 1|2|4, so turn, round and game scores all start at 0.
            player.resetScore(7);
        }
        // Resets run game, round, turn; each phase is then announced to all listeners before the
        // next one.
        gameState.resetGame(this);
        gameState.resetRound(this);
        gameState.resetTurn(this);
        for (GameStateListener listener : listeners) {
            listener.newGameStarted(gameState, this);
        }
        for (GameStateListener listener : listeners) {
            listener.newRoundStarted(gameState, this);
        }
        for (GameStateListener listener : listeners) {
            listener.newTurnStarted(gameState, this);
        }
        startMove();
    }

    /**
     * Setzt ein geladenes Spiel fort; der Spielzustand ist bereits geladen.
     */
    public void continueGame(GamePlayer[] players, int currentIndex) {
        TimeAction.cancelAll();
        // Cloned, so later changes to the caller's array do not affect the game.
        activePlayers = players.clone();
        currentPlayerIndex = currentIndex;
        activeGame = true;
        activeRound = true;
        stoppedGame = false;
        // No reset here, since that would overwrite the loaded state; only newGameStarted is sent.
        for (GameStateListener listener : listeners) {
            listener.newGameStarted(gameState, this);
        }
        startMove();
    }

    /**
     * Bricht das laufende Spiel ab.
     */
    public void stopGame() {
        TimeAction.cancelAll();
        activeGame = false;
        activeRound = false;
        stoppedGame = true;
        activePlayers = null;
        currentPlayerIndex = -1;
        gameState.stopGame();
        for (GameStateListener listener : listeners) {
            // false tells listeners the game was stopped, not finished by the rules.
            listener.gameFinished(false);
        }
    }

    /**
     * Fuehrt den Zug aus, wenn der Spieler am Zug ist und die Regeln ihn erlauben.
     * 
     * @return true, wenn der Zug ausgefuehrt wurde
     */
    public boolean performMove(GamePlayer player, MoveInformation move) {
        // A wrong player (compared by identity), null move, inactive game or invalid move returns
        // false with no state change or notification.
        if (!activeGame || move == null || player != getCurrentPlayer() || !gameRules.isValidMove(move, gameState)) {
            return false;
        }
        gameState.changeState(player, move, this);
        for (GameStateListener listener : listeners) {
            listener.gameStateAfterMove(gameState, this);
        }
        // An incomplete SplitableMove keeps the same player unless the round ends.
        boolean nextPlayer = !(move instanceof SplitableMove) || ((SplitableMove) move).isMoveComplete();
        if (gameRules.isRoundFinished(gameState)) {
            gameRules.doScoring(getActivePlayers(), gameState);
            if (gameRules.isGameFinished(gameState)) {
                // Returns before startMove, so no player is asked to move after the end.
                finishGame();
                return true;
            }
            nextRound();
            // A new round always passes the turn, even during an incomplete split move.
            nextPlayer = true;
        }
        if (nextPlayer) {
            nextTurn();
        }
        startMove();
        return true;
    }

    // Normales Spielende: Statistik, Listener und Punkte-Dialog
    private void finishGame() {
        activeGame = false;
        activeRound = false;
        int best = Integer.MIN_VALUE;
        for (GamePlayer player : activePlayers) {
            // Ties all count as won, e.g. game scores 5, 7, 7 give two winners.
            best = Math.max(best, player.getScore(4));
        }
        for (GamePlayer player : activePlayers) {
            player.addGame(player.getScore(4) == best);
        }
        for (GameStateListener listener : listeners) {
            listener.gameFinished(true);
        }
        // Deferred to the event thread so performMove and the listeners return before the dialog
        // opens.
        SwingUtilities.invokeLater(() -> gameManager.getGameDialogs().showScoreDialog(this, 4));
    }

    private void nextRound() {
        for (GamePlayer player : activePlayers) {
            // 3 is 1|2, clearing turn and round scores but keeping the game score.
            player.resetScore(3);
        }
        gameState.resetRound(this);
        for (GameStateListener listener : listeners) {
            listener.newRoundStarted(gameState, this);
        }
    }

    // Der naechste Spieler ist am Zug
    private void nextTurn() {
        // Wraps around, e.g. with 3 players index 2 becomes 0.
        currentPlayerIndex = (currentPlayerIndex + 1) % activePlayers.length;
        getCurrentPlayer().resetScore(1);
        gameState.resetTurn(this);
        for (GameStateListener listener : listeners) {
            listener.newTurnStarted(gameState, this);
        }
    }

    // Der Spieler am Zug soll ziehen
    private void startMove() {
        for (GameStateListener listener : listeners) {
            listener.gameStateBeforeMove(gameState, this);
        }
        // Runs last, after all state changes and notifications of the move.
        getCurrentPlayer().considerMove();
    }

}

/*
 * Drives the game engine of a three-human game and records every listener callback as a short
 * string, so tests can compare the exact order of engine events. The environment starts once per
 * class. Before each test the running game is stopped, the event list is cleared, and a new game
 * is begun through the frame's menu on the event dispatch thread. Tests then make moves on the EDT
 * and check which player is current, which moves are refused, and which callbacks fired.
 */
package fenlalin.game.completed;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;

/** The engine's turn order, split moves, rejected moves and stop, with the game's rules (three humans). */
@Timeout(60)
class GameEngineTest {

	/**
	 * Static, so JUnit creates one directory for the whole class; it is handed to
	 * GameTestEnv.start along with the settings pairs.
	 */
	@TempDir
	static Path tmp;

	/**
	 * Copy-on-write, so the listener can append while the test thread clears and reads the list.
	 */
	static final List<String> events = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void startGame() throws Exception {
		// Three players are configured because the first test expects exactly three active
		// players.
		GameTestEnv.start(tmp, "player.count", "3", "noconfirm", "1");
		// Registered once for the class. The turn tag carries the current player's index, for
		// example "turn 1" after the first player's complete move.
		engine().addGameStateListener(new GameStateListener() {
			@Override
			public void newGameStarted(GameState state, GameEngine engine) {
				events.add("game");
			}

			@Override
			public void newRoundStarted(GameState state, GameEngine engine) {
				events.add("round");
			}

			@Override
			public void newTurnStarted(GameState state, GameEngine engine) {
				events.add("turn " + engine.getCurrentPlayerIndex());
			}

			@Override
			public void gameFinished(boolean normal) {
				events.add("finished " + normal);
			}

			@Override
			public void gameStateBeforeMove(GameState state, GameEngine engine) {
				events.add("before");
			}

			@Override
			public void gameStateAfterMove(GameState state, GameEngine engine) {
				events.add("after");
			}
		});
	}

	@AfterAll
	static void stopGame() throws Exception {
		GameTestEnv.stop();
	}

	@BeforeEach
	void newGame() throws Exception {
		edt(() -> engine().stopGame());
		// Clearing after the stop drops any "finished" event it produced, so the new game's events
		// start the list.
		events.clear();
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
	}

	@Test
	void completeMovesPassTheTurnRoundTheConfiguredPlayersOnlyTheCurrentMayMove() throws Exception {
		edt(() -> {
			GameEngine engine = engine();
			GamePlayer[] players = engine.getActivePlayers();
			assertEquals(3, players.length);
			// The active players are the manager's own player objects, in index order.
			assertSame(PlayerManager.getInstance().getPlayer(2), players[2]);
			assertTrue(engine.isActiveGame() && engine.isActiveRound() && !engine.isStoppedGame());
			assertEquals(List.of("game", "round", "turn 0", "before"), events);
			events.clear();

			// Refused moves, whether from a player not at turn or with no roll, fire no callback;
			// the empty list checks this.
			assertFalse(players[1].performMove(roll(DICECOLOR.BLUE)), "not at turn");
			assertFalse(players[0].performMove(null));
			assertEquals(List.of(), events);
			// Each complete move records "after", then the next player's turn and "before". The
			// third move wraps back to index 0.
			for (DICECOLOR colour : new DICECOLOR[] { DICECOLOR.BLUE, DICECOLOR.ORANGE, DICECOLOR.PINK }) {
				assertTrue(engine.getCurrentPlayer().performMove(roll(colour)));
			}
			assertSame(players[0], engine.getCurrentPlayer());
			assertEquals(List.of("after", "turn 1", "before", "after", "turn 2", "before", "after", "turn 0", "before"),
					events);
		});
	}

	@Test
	void unfinishedSplitMoveKeepsThePlayerAndStopEndsTheGame() throws Exception {
		// Resumes from a saved state in which player index 2 is at turn; the test expects a blue
		// roll here to leave the move unfinished.
		continueWith("chaserposition='c0' mustchooseprey='false' currentdicecolor='GREEN'>"
				+ prey("BLUE", "b0", "ORANGE", "p0", "PINK", "p0", "YELLOW", "h3") + "<caughtprey/>", 2);
		edt(() -> {
			GameEngine engine = engine();
			GamePlayer third = engine.getCurrentPlayer();
			events.clear();
			assertTrue(third.performMove(roll(DICECOLOR.BLUE)));
			assertSame(third, engine.getCurrentPlayer());
			// An unfinished move fires "after" and "before" but no "turn", which tells it apart
			// from a complete move.
			assertEquals(List.of("after", "before"), events);

			// Stopping mid-move records "finished false" and clears the current player; the held
			// player's later move is then refused without any event.
			engine.stopGame();
			assertTrue(engine.isStoppedGame());
			assertFalse(engine.isActiveGame() || engine.isActiveRound());
			assertNull(engine.getCurrentPlayer());
			assertFalse(third.performMove(roll(DICECOLOR.RED)));
			assertEquals(List.of("after", "before", "finished false"), events);
		});
	}
}

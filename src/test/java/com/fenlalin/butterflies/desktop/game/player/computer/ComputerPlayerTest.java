/*
 * Lets one computer player play alone and records each move through a game state listener: whether
 * a prey choice was pending, which move the player made and how long the turn took. The tests
 * check that the computer rolls unasked, answers a pending choice with a prey move rather than a
 * roll, and spends at least half a second per turn, also across a stop and a restarted game.
 */
package com.fenlalin.butterflies.desktop.game.player.computer;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;
import com.fenlalin.butterflies.desktop.game.move.MovePreyMove;
import com.fenlalin.butterflies.desktop.game.move.RollDiceMove;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenlalin.game.GameState;
import fenlalin.game.GameStateListener;
import fenlalin.game.MoveInformation;
import fenlalin.game.completed.GameEngine;

/** One computer player (config player.type0) plays by itself. */
@Timeout(60)
class ComputerPlayerTest {

	/** A move the computer made: whether a choice was pending before it, and how long the turn took. */
	record Turn(boolean choicePending, MoveInformation move, long millis) {
	}

	@TempDir
	static Path tmp;

	/**
	 * Copy-on-write, because the listener appends turns while the test thread polls the size and
	 * iterates the list.
	 */
	static final List<Turn> turns = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void startGame() throws Exception {
		GameTestEnv.start(tmp, "player.count", "1", "player.type0", "computer", "noconfirm", "1");
		engine().addGameStateListener(new GameStateListener() {
			private boolean pending;
			private long start;

			@Override
			public void gameStateBeforeMove(GameState state, GameEngine engine) {
				// Read before the move, so the record shows whether this move had to be a choice.
				pending = state().mustChoosePrey();
				start = System.nanoTime();
			}

			@Override
			public void gameStateAfterMove(GameState state, GameEngine engine) {
				// With a single player the current player after the move is the one that moved, so
				// the cast holds and its move field is the move just made; nanoseconds become
				// milliseconds, 512000000 giving 512.
				ComputerPlayer player = (ComputerPlayer) engine.getCurrentPlayer();
				turns.add(new Turn(pending, player.move, (System.nanoTime() - start) / 1000000));
			}

			@Override
			public void newGameStarted(GameState state, GameEngine engine) {
			}

			@Override
			public void newRoundStarted(GameState state, GameEngine engine) {
			}

			@Override
			public void newTurnStarted(GameState state, GameEngine engine) {
			}

			@Override
			public void gameFinished(boolean normal) {
			}
		});
	}

	@AfterAll
	static void stopGame() throws Exception {
		GameTestEnv.stop();
	}

	/** Stops the game and waits until a turn begun before has run out (it must not move). */
	private static void stop() throws Exception {
		edt(() -> engine().stopGame());
		int stopped = turns.size();
		// 700 ms outlasts a half-second turn, so a turn under way at the stop has had time to end,
		// and a move from it would show as a new record.
		Thread.sleep(700);
		assertEquals(stopped, turns.size(), "a turn begun before the stop ends without a move");
	}

	@Test
	void computerRollsByItselfAtLeastHalfASecondPerTurnAndChoosesOnlyWhenItMust() throws Exception {
		turns.clear();
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		waitFor(() -> turns.size() >= 4);
		stop();

		// Pink is rolled while pink sits in its burrow and a choice is pending, so the computer's
		// next move has to pick another prey.
		continueWith("chaserposition='h1' mustchooseprey='true' currentdicecolor='PINK'>"
				+ prey("BLUE", "h3", "ORANGE", "h4", "PINK", "b0", "YELLOW", "h4") + "<caughtprey/>", 0);
		int before = turns.size();
		waitFor(() -> turns.size() >= before + 3);
		stop();
		MoveInformation choice = turns.get(before).move();
		assertTrue(choice instanceof MovePreyMove, "a pending choice is answered by choosing");
		assertNotEquals(PREYCOLOR.PINK, ((MovePreyMove) choice).getPrey());

		for (Turn turn : turns) {
			assertEquals(turn.choicePending(), turn.move() instanceof MovePreyMove, "no prey moves without a roll");
			assertEquals(!turn.choicePending(), turn.move() instanceof RollDiceMove);
			assertTrue(turn.millis() >= 495, "turn took " + turn.millis() + " ms");
		}
	}

	@Test
	void newGameDuringAComputerTurnStillTakesHalfASecondPerTurn() throws Exception {
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		// The second new game starts 250 ms into the first, while a computer turn is still under
		// way.
		Thread.sleep(250);
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		turns.clear();
		waitFor(() -> turns.size() >= 3);
		stop();
		for (Turn turn : turns) {
			assertTrue(turn.millis() >= 495, "turn took " + turn.millis() + " ms");
		}
	}
}

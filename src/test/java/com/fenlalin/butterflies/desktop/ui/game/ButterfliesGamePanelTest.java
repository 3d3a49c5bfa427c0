/*
 * Drives the game panel with simulated mouse clicks in a two-player game that each test starts
 * anew. A click on the dice rolls, a click on a prey answers a pending choice, and a game played
 * to its end brings up a score dialog. The score is checked by its icons: the chaser's icon
 * followed by the caught prey, the burrow's followed by the saved prey.
 */
package com.fenlalin.butterflies.desktop.ui.game;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenlalin.game.completed.GameConfig;
import fenlalin.gui.completed.Part;

/** Roll by click, choose a prey by click, game end and score: two human players. */
@Timeout(60)
class ButterfliesGamePanelTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void startGame() throws Exception {
		GameTestEnv.start(tmp, "player.count", "2", "noconfirm", "1");
	}

	@AfterAll
	static void stopGame() throws Exception {
		GameTestEnv.stop();
	}

	@BeforeEach
	void newGame() throws Exception {
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
	}

	@Test
	void leftClickOnTheDiceRollsOneFigureAndPassesTheTurn() throws Exception {
		// A right click must leave player one to move; only the left click after it rolls.
		click("dice", BUTTON3);
		edt(() -> assertEquals(0, engine().getCurrentPlayerIndex(), "only a left click rolls"));
		click("dice", BUTTON1);
		edt(() -> {
			assertEquals(1, engine().getCurrentPlayerIndex());
			DICECOLOR rolled = state().getCurrentDiceColor();
			// Expected positions follow the colour that came up: a yellow roll leaves blue, orange
			// and pink on p0 and yellow on h3, while a chaser colour moves the chaser from c0 to
			// h1. The HashMap and EnumSet can be changed, unlike the Map.of they start from.
			Map<String, Set<PREYCOLOR>> prey = new HashMap<>(Map.of("p0", EnumSet.allOf(PREYCOLOR.class)));
			if (!rolled.isChaser()) {
				prey.get("p0").remove(PREYCOLOR.valueOf(rolled));
				prey.put("h3", EnumSet.of(PREYCOLOR.valueOf(rolled)));
			}
			assertEquals(prey, state().getPreyPositions());
			assertEquals(rolled.isChaser() ? "h1" : "c0", state().getChaserPosition());
		});
		assertEquals("Butterflies 2's turn - roll the dice", statusText());
	}

	@Test
	void whenTheRolledPreyIsInItsBurrowOnlyAClickOnAFreePreyMoves() throws Exception {
		continueWith("chaserposition='c0' mustchooseprey='true' currentdicecolor='BLUE'>"
				+ prey("BLUE", "b0", "ORANGE", "h5", "PINK", "h3", "YELLOW", "h3") + "<caughtprey/>", 0);
		assertEquals("Butterflies 1's turn - the hare is in its burrow: choose another hare", statusText());
		edt(() -> assertEquals(2, panel().getDicePart(state(), DICECOLOR.BLUE).getSequence(), "dice shows 'choose'"));
		// Neither the dice nor the burrowed blue prey answers the choice, so state and turn stay
		// unchanged.
		click("dice", BUTTON1);
		click("b0", BUTTON1);
		edt(() -> {
			assertTrue(state().mustChoosePrey());
			assertEquals(0, engine().getCurrentPlayerIndex());
			assertEquals(Map.of("b0", Set.of(PREYCOLOR.BLUE), "h5", Set.of(PREYCOLOR.ORANGE), "h3",
					Set.of(PREYCOLOR.PINK, PREYCOLOR.YELLOW)), state().getPreyPositions());
		});
		// Clicking free orange moves it from h5 to h6, ends the choice and only then passes the
		// turn.
		click("h5", BUTTON1);
		edt(() -> {
			assertEquals(Set.of(PREYCOLOR.ORANGE), state().getPreyPositions().get("h6"));
			assertFalse(state().mustChoosePrey());
			assertEquals(1, engine().getCurrentPlayerIndex());
		});
		assertEquals("Butterflies 2's turn - roll the dice", statusText());
	}

	@Test
	void gamePlayedToTheEndShowsCaughtPreyBesideTheChaserAndSavedPreyBesideTheBurrow() throws Exception {
		dialogs.clear();
		edt(() -> {
			// Always plays the first possible move; 10000 only bounds the loop, and the assertions
			// after it fail if the game has not ended.
			for (int i = 0; i < 10000 && engine().isActiveGame(); i++) {
				assertTrue(engine().getCurrentPlayer().performMove(rules().getPossibleMoves(state()).iterator().next()));
			}
			assertFalse(engine().isActiveGame());
			assertFalse(engine().isStoppedGame());
			assertFalse(state().isFreePreyAvailable());
		});
		JPanel score = (JPanel) waitForDialog("Score").message();
		edt(() -> {
			GameConfig config = engine().getGameManager().getGameConfig();
			Collection<PREYCOLOR> caught = state().getCaughtPrey();
			Collection<PREYCOLOR> saved = state().getSavePrey();
			// Each of the four prey ends either caught or saved.
			assertEquals(4, caught.size() + saved.size());
			assertEquals(icons(ButterfliesGamePanel.getChaserPart(config), caught, config), icons(score.getComponent(0)));
			assertEquals(icons(ButterfliesGamePanel.getBurrowPart(config), saved, config), icons(score.getComponent(1)));
		});
		assertEquals("Game over", statusText());
	}

	/**
	 * Expected icons: the part's image first, then one prey image per colour in the collection's
	 * order.
	 */
	private static List<Icon> icons(Part first, Collection<PREYCOLOR> prey, GameConfig config) {
		List<Icon> icons = new ArrayList<>(List.of(first.getImage()));
		for (PREYCOLOR p : prey) {
			icons.add(ButterfliesGamePanel.getPreyPart(p, config).getImage());
		}
		return icons;
	}

	/**
	 * Icons of every label under the component, in the order findAll gives them.
	 */
	private static List<Icon> icons(java.awt.Component c) {
		List<Icon> icons = new ArrayList<>();
		for (JLabel l : findAll(c, JLabel.class)) {
			icons.add(l.getIcon());
		}
		return icons;
	}
}

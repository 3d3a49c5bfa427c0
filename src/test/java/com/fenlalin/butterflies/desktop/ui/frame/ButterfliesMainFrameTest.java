/*
 * Runs one program start with the default options and checks, in fixed order, the first window, a
 * new hare hunt and the switch to the butterfly hunt arrangement. Each test builds on the game the
 * one before left behind.
 */
package com.fenlalin.butterflies.desktop.ui.frame;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;
import com.fenlalin.butterflies.desktop.ui.game.ButterfliesGamePanel;

import hgb.gui.HGBaseStatusBar;
import hgb.gui.ProgressPanel;
import hgb.lib.HGBaseConfig;

import java.awt.Window;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenlalin.MainMenu;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.PlayingFieldManager;
import fenlalin.gui.completed.PlayerStatePanel;

/** Start, new game, arrangement: one program run, in this order. */
@Timeout(60)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ButterfliesMainFrameTest {

	@TempDir
	static Path tmp;

	@BeforeAll
	static void startGame() throws Exception {
		GameTestEnv.start(tmp);
	}

	@AfterAll
	static void stopGame() throws Exception {
		GameTestEnv.stop();
	}

	@Test
	@Order(1)
	void startShowsTitleMenuPlayersAndStatusSlotsButNoBoard() throws Exception {
		edt(() -> {
			assertEquals("Butterflies", frame.getTitle());
			for (Window w : Window.getWindows()) {
				// Every window other than the main frame has to be hidden.
				assertEquals(w == frame, w.isShowing(), "only the main window shows (welcome windows gone)");
			}
			assertTrue(frame.getJMenuBar() instanceof MainMenu);
			assertTrue(((AbstractButton) frame.getMenu().getMenuItem("arrange_harehunt")).isSelected());
			// first start: player.count 2 from the default options, standard names
			assertEquals(List.of("Butterflies 1", "Butterflies 2"), texts(find(frame, PlayerStatePanel.class)));
			assertTrue(engine().isStoppedGame());
			// Painting the panel with no game yields one colour, so the colour count tells an
			// empty panel from a drawn board.
			assertEquals(1, colours(paint(panel())), "no board before the first game");
			HGBaseStatusBar bar = frame.getStatusBar();
			assertTrue(bar instanceof ButterfliesStatusBar);
			assertEquals("100%", bar.getLabel(1).getText());
			assertNotNull(find(bar.getPanel(2), ProgressPanel.class));
		});
	}

	@Test
	@Order(2)
	void newGamePutsFiguresOnTheirStartFieldsAndAsksPlayerOneToRoll() throws Exception {
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		edt(() -> {
			assertTrue(engine().isActiveGame());
			assertEquals("c0", state().getChaserPosition());
			// A new hare hunt puts the chaser on c0 and all four prey together on p0, with player
			// one to move.
			assertEquals(Map.of("p0", EnumSet.allOf(PREYCOLOR.class)), state().getPreyPositions());
			assertEquals(0, engine().getCurrentPlayerIndex());
			assertTrue(colours(paint(panel())) > 1, "board painted");
		});
		assertEquals("Butterflies 1's turn - roll the dice", statusText());
	}

	@Test
	@Order(3)
	void arrangementMenuSwitchesBoardAndChoosePreyText() throws Exception {
		// a running game is closed by the switch
		edt(() -> ((AbstractButton) frame.getMenu().getMenuItem("arrange_butterflyhunt")).doClick());
		edt(() -> {
			// The switch has stopped the game and stored the arrangement in the config before the
			// new game begins.
			assertTrue(engine().isStoppedGame());
			assertEquals("arrange_butterflyhunt", HGBaseConfig.get("arrangement"));
			assertTrue(frame.getMenu().onFileNew());
			PlayingField board = PlayingFieldManager.getInstance().getField("butterflyhunt");
			assertSame(board, ButterfliesGamePanel.getActivePlayingField());
			// Start fields are found by their type property on the butterfly board, so the check
			// holds whatever ids that board uses.
			assertEquals(board.getFirstFieldWithProperty("type", "startchaser").getId(), state().getChaserPosition());
			String start = board.getFirstFieldWithProperty("type", "startprey").getId();
			assertEquals(Set.of(start), state().getPreyPositions().keySet());
			// On this board an orange roll moves orange from the start field to w2.
			assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.ORANGE)));
			assertTrue(state().getPreyPositions().get("w2").contains(PREYCOLOR.ORANGE));
		});
		// Blue is rolled while in its burrow with a choice pending; the status then uses this
		// arrangement's butterfly wording instead of the hare hunt's.
		continueWith("chaserposition='c0' mustchooseprey='true' currentdicecolor='BLUE'>"
				+ prey("BLUE", "b0", "ORANGE", "p0", "PINK", "p0", "YELLOW", "p0") + "<caughtprey/>", 0);
		assertEquals("Butterflies 1's turn - the butterfly is safe: choose another butterfly", statusText());
	}
}

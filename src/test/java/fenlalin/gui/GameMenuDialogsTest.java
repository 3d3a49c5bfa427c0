/*
 * Opens the Players and Figure sets dialogs from the Game menu of a running two-player game and
 * answers them the way a user would. The answer is registered before the menu call that opens each
 * dialog. The three tests run in a fixed order and build on one another. The first raises the
 * count to three, renames the second player and makes the third a computer. The second reads those
 * choices back and blanks the name, and the third switches the prey figures. Each test checks the
 * config keys, the player objects held by the player manager, and what the frame shows.
 */
package fenlalin.gui;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;
import com.fenlalin.butterflies.desktop.game.player.computer.ComputerPlayer;

import hgb.lib.HGBaseConfig;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.PlayerManager;
import fenlalin.gui.completed.PlayerStatePanel;

/** The players dialog and the figure sets dialog (menu Game), answered as the user does. */
@Timeout(60)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameMenuDialogsTest {

	/**
	 * Button labels come from the look and feel, so presses match the text actually shown on the
	 * option pane.
	 */
	private static final String OK = UIManager.getString("OptionPane.okButtonText");
	private static final String CANCEL = UIManager.getString("OptionPane.cancelButtonText");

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

	/**
	 * The double cast through List<?> re-types the found boxes so callers can select Integer and
	 * String items. It is unchecked because the element type is never verified.
	 */
	@SuppressWarnings("unchecked")
	private static List<JComboBox<Object>> boxes(Component dialog) {
		return (List<JComboBox<Object>>) (List<?>) findAll(dialog, JComboBox.class);
	}

	/**
	 * Collects a box's items in model order so whole choice lists can be compared with List.of.
	 */
	private static List<Object> items(JComboBox<?> box) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			items.add(box.getItemAt(i));
		}
		return items;
	}

	/**
	 * Looked up through the manager on every call, so it reflects whichever player object the
	 * manager holds for that index at that moment.
	 */
	private static String name(int player) {
		return PlayerManager.getInstance().getPlayer(player).getName();
	}

	@Test
	@Order(1)
	void playersDialogSetsCountNameAndTypeKeptInConfigShownInPanelAndPlayedInThatOrder() throws Exception {
		// Held before the dialog so the later assertSame shows that the second player, whose type
		// stays human, is the same object afterwards.
		GamePlayer second = PlayerManager.getInstance().getPlayer(1);
		dialogs.clear();
		// Controls are picked by position: box 0 is the player count, text field 1 is the second
		// player's name, and box 3 is the type of the player at index 2.
		answerNext(d -> {
			boxes(d).get(0).setSelectedItem(3);
			findAll(d, JTextField.class).get(1).setText(" Ann ");
			boxes(d).get(3).setSelectedItem("Computer");
			press(d, OK);
		});
		menu("game.players");
		// The message is the panel shown in the option pane. Its item lists stay as built, even
		// though the callback has already changed the selections.
		JPanel shown = (JPanel) waitForDialog("Players").message();
		// Count choices run from the game's minimum to its maximum, here 1 to 4.
		assertEquals(List.of(1, 2, 3, 4), items(boxes(shown).get(0)), "min..max players of the game");
		assertEquals(List.of("Human", "Computer"), items(boxes(shown).get(1)));

		// Config keys use the zero-based player index: name1 and type1 belong to the second
		// player, type2 to the third. The padded name is stored trimmed and the type is stored in
		// lower case.
		assertEquals(3, HGBaseConfig.getInt("player.count"));
		assertEquals("Ann", HGBaseConfig.get("player.name1"));
		assertEquals("computer", HGBaseConfig.get("player.type2"));
		assertEquals("human", HGBaseConfig.get("player.type1"));
		assertSame(second, PlayerManager.getInstance().getPlayer(1), "same type: the player is renamed");
		assertEquals("Ann", second.getName());
		assertTrue(PlayerManager.getInstance().getPlayer(2) instanceof ComputerPlayer);
		// The state panel lists one text per player in index order. Unnamed players show a
		// standard name ending in their one-based number.
		edt(() -> assertEquals(List.of("Butterflies 1", "Ann", "Butterflies 3"),
				texts(find(frame, PlayerStatePanel.class))));

		edt(() -> {
			assertTrue(frame.getMenu().onFileNew());
			// The new game takes the first three managed players in order, so the computer at
			// index 2 plays third.
			assertArrayEquals(Arrays.copyOf(PlayerManager.getInstance().getPlayers(), 3), engine().getActivePlayers());
			assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.BLUE)));
			assertSame(second, engine().getCurrentPlayer());
			assertTrue(second.performMove(roll(DICECOLOR.ORANGE)));
			assertEquals(2, engine().getCurrentPlayerIndex());
		});
		// The computer's turn is not done when the EDT block returns, so the test polls until the
		// turn is back at index 0 before closing the file.
		waitFor(() -> engine().getCurrentPlayerIndex() == 0); // the computer played its turn
		edt(() -> assertTrue(frame.getMenu().onFileClose()));
	}

	@Test
	@Order(2)
	void playersDialogShowsTheKeptChoiceCancelChangesNothingAndAnEmptyNameGivesTheStandardName() throws Exception {
		dialogs.clear();
		// Blanking the name and then pressing Cancel must leave both the stored name and the
		// player's name untouched.
		answerNext(d -> {
			findAll(d, JTextField.class).get(1).setText("");
			press(d, CANCEL);
		});
		menu("game.players");
		JPanel shown = (JPanel) waitForDialog("Players").message();
		// The reopened dialog starts from the choices kept by the first test: three players, and a
		// computer at index 2.
		assertEquals(3, boxes(shown).get(0).getSelectedItem());
		assertEquals("Computer", boxes(shown).get(3).getSelectedItem());
		assertEquals("Ann", HGBaseConfig.get("player.name1"));
		assertEquals("Ann", name(1));

		answerNext(d -> {
			// A name of only spaces counts as empty. The key is removed, not stored, and the
			// player falls back to the standard name with its one-based number: 2 for index 1.
			findAll(d, JTextField.class).get(1).setText("  ");
			press(d, OK);
		});
		menu("game.players");
		assertFalse(HGBaseConfig.existsKey("player.name1"));
		assertEquals("Butterflies 2", name(1));
	}

	@Test
	@Order(3)
	void partsDialogListsEachPartTypeWithItsSetsAndTheChosenSetIsActiveKeptAndDrawn() throws Exception {
		// A game is started first so the board has content to paint; this image is compared with
		// one painted after the set changes.
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		BufferedImage before = edt(() -> paint(panel()));
		dialogs.clear();
		// Only the box that offers Squares is changed; every other box keeps its current
		// selection.
		answerNext(d -> {
			for (JComboBox<Object> box : boxes(d)) {
				if (items(box).contains("Squares")) {
					box.setSelectedItem("Squares");
				}
			}
			press(d, OK);
		});
		menu("game.parts");
		JPanel shown = (JPanel) waitForDialog("Figure sets").message();
		Map<String, List<Object>> sets = new HashMap<>();
		// The first component is a grid of label/box pairs. An even index holds a part type's
		// label and the next index holds its set choices, so ten components give five map entries.
		Component[] grid = ((JPanel) shown.getComponent(0)).getComponents();
		for (int i = 0; i < grid.length; i += 2) {
			sets.put(((JLabel) grid[i]).getText(), items((JComboBox<?>) grid[i + 1]));
		}
		List<Object> standard = List.of("Standard");
		assertEquals(Map.of("Dice", standard, "Chaser", standard, "Prey", List.of("Standard", "Squares"),
				"Prey marker", standard, "Fields", standard), sets);
		// The panel holds only the grid; a second component would be a preview.
		assertEquals(1, shown.getComponentCount(), "no preview in this game");

		GameConfig config = engine().getGameManager().getGameConfig();
		// The displayed choice is kept under its lower-case name, both as the active prey figure
		// set and under the partset key in the config. Other part types stay standard.
		assertEquals("squares", config.getActivePartSet("prey_figure").getName());
		assertEquals("squares", HGBaseConfig.get("partset.prey_figure"));
		assertEquals("standard", config.getActivePartSet("dice").getName());
		BufferedImage after = edt(() -> paint(panel()));
		// Compares the raw int pixels of both images; the cast requires that paint returns images
		// backed by an int data buffer.
		assertFalse(Arrays.equals(((DataBufferInt) before.getRaster().getDataBuffer()).getData(),
				((DataBufferInt) after.getRaster().getDataBuffer()).getData()), "the board shows the squares");
	}
}

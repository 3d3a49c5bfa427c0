/*
 * Starts the program through its main entry with a saved game as argument, then in fixed order
 * plays on, saves under a new name and reopens, rejects broken files, closes a changed game and
 * writes the config. game() folds arrangement, turn, players and saved state into one string, so
 * equal strings before and after an operation show the game came through it unchanged. The config
 * is read back after its keys are removed from memory, so every value checked must come from the
 * file.
 */
package fenlalin;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static com.fenlalin.butterflies.desktop.game.PREYCOLOR.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;

import hgb.lib.HGBaseConfig;

import java.awt.Frame;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import fenlalin.game.GamePlayer;
import fenlalin.gui.completed.PlayerStatePanel;

/**
 * Save and open, close and exit: the game started with a saved game as program argument
 * (first start, no config file yet), in this order.
 */
@Timeout(60)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainFrameTest {

	@TempDir
	static Path tmp;
	static File start;
	static File saved;

	@BeforeAll
	static void startGameWithAFile() throws Exception {
		start = tmp.resolve("start.bfl").toFile();
		saved = tmp.resolve("saved.bfl").toFile();
		// Three human players with the third to move on the butterfly board: blue on w3, orange on
		// the start p0, pink on w2 and yellow in its burrow.
		Files.writeString(start.toPath(), "<game arrangement='arrange_butterflyhunt' current='2'>"
				+ "<player name='Ann' type='human'/><player name='Bob' type='human'/><player name='Cy' type='human'/>"
				+ "<state chaserposition='w1' mustchooseprey='false' currentdicecolor='PINK'>"
				+ prey("BLUE", "w3", "ORANGE", "p0", "PINK", "w2", "YELLOW", "b0") + "<caughtprey/></state></game>");
		GameTestEnv.startMain(tmp, start.getAbsolutePath());
	}

	@AfterAll
	static void stopGame() throws Exception {
		GameTestEnv.stop();
	}

	private static List<String> names() {
		List<String> names = new ArrayList<>();
		for (GamePlayer player : engine().getActivePlayers()) {
			// Name and type id joined, as in Ann/human, so one comparison covers both.
			names.add(player.getName() + "/" + player.getTypeId());
		}
		return names;
	}

	/** What the running game would save: arrangement, turn, players and state. Call on the EDT. */
	private static String game() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("state");
		doc.appendChild(root);
		state().save(doc, root);
		StringWriter xml = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
		// Joined without separators, since the string only needs to compare equal or not.
		return HGBaseConfig.get("arrangement") + engine().getCurrentPlayerIndex() + names() + xml;
	}

	@Test
	@Order(1)
	void fileGivenAsFirstArgumentIsOpenedAndPlayGoesOn() throws Exception {
		edt(() -> {
			assertEquals(start, frame.getFile());
			assertTrue(((AbstractButton) frame.getMenu().getMenuItem("arrange_butterflyhunt")).isSelected());
			assertEquals(List.of("Ann/human", "Bob/human", "Cy/human"), names());
			assertEquals(List.of("Ann", "Bob", "Cy"), texts(find(frame, PlayerStatePanel.class)));
			assertEquals(2, engine().getCurrentPlayerIndex());
			assertEquals("w1", state().getChaserPosition());
			assertEquals(Map.of("w3", Set.of(BLUE), "p0", Set.of(ORANGE), "w2", Set.of(PINK), "b0", Set.of(YELLOW)),
					state().getPreyPositions());
			// Cy rolls blue from w3 to w4 and the turn wraps from index 2 to 0; the star in the
			// title marks the game as changed since it was opened.
			assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.BLUE)));
			assertEquals(Set.of(BLUE), state().getPreyPositions().get("w4"));
			assertEquals(0, engine().getCurrentPlayerIndex());
			assertEquals("Butterflies - [start.bfl*]", frame.getTitle());
			// Ann rolls pink, so Bob is to move.
			assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.PINK)));
		});
		assertEquals("Bob's turn - roll the dice", statusText());
	}

	@Test
	@Order(2)
	void saveAsWritesTheGameWithPlayersAndTurnAndOpenRestoresIt() throws Exception {
		String before = edt(MainFrameTest::game);
		// Answers the next dialog, the file chooser, with the bare name saved; the title and the
		// file parsed below show it written as saved.bfl.
		answerNext(d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(tmp.resolve("saved").toFile());
			chooser.approveSelection();
		});
		menu("file.saveas");
		edt(() -> assertEquals("Butterflies - [saved.bfl]", frame.getTitle()));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(saved).getDocumentElement();
		// Bob, at index 1, was to move when saved, and all three players are written.
		assertEquals("1", root.getAttribute("current"));
		NodeList players = root.getElementsByTagName("player");
		assertEquals(3, players.getLength());
		assertEquals("Cy", ((Element) players.item(2)).getAttribute("name"));

		// another arrangement and a new game with the configured players, then the saved game again
		dialogs.clear();
		// Having just been saved, the game has no changes, so the switch closes it without any
		// dialog.
		menu("arrange_harehunt");
		assertEquals(List.of(), dialogs, "a saved game closes without asking");
		edt(() -> {
			assertTrue(frame.getMenu().onFileNew());
			// The new game takes the two configured players, not the three from the file.
			assertEquals(List.of("Butterflies 1/human", "Butterflies 2/human"), names());
			assertTrue(frame.getMenu().onFileOpen(saved));
			assertEquals(before, game());
			assertTrue(((AbstractButton) frame.getMenu().getMenuItem("arrange_butterflyhunt")).isSelected());
			// Bob rolls orange from p0 to w2, and Cy at index 2 is next.
			assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.ORANGE)));
			assertEquals(Set.of(ORANGE), state().getPreyPositions().get("w2"));
			assertEquals(2, engine().getCurrentPlayerIndex());
			return null;
		});
	}

	@Test
	@Order(3)
	void fileThatCannotBeReadGivesTheErrorAndLeavesTheRunningGameAsItWas() throws Exception {
		String good = Files.readString(saved.toPath());
		Map<String, String> broken = new LinkedHashMap<>();
		// Five corruptions: cut in half, an unknown arrangement, the first player given an unknown
		// type, current 3 where three players allow only 0 to 2, and an unknown dice colour.
		broken.put("bad XML", good.substring(0, good.length() / 2));
		broken.put("unknown arrangement", good.replace("arrange_butterflyhunt", "arrange_foxhunt"));
		broken.put("unknown player type", good.replaceFirst("\"human\"", "\"robot\""));
		broken.put("current out of range", good.replace("current=\"1\"", "current=\"3\""));
		broken.put("state not readable", good.replaceAll("currentdicecolor=\"\\w+\"", "currentdicecolor=\"PURPLE\""));
		String before = edt(MainFrameTest::game);
		GamePlayer[] players = engine().getActivePlayers();
		File file = tmp.resolve("broken.bfl").toFile();
		for (Map.Entry<String, String> content : broken.entrySet()) {
			// Ensures each replacement changed the text, since a pattern that misses would just
			// reopen the good file.
			assertNotEquals(good, content.getValue(), content.getKey());
			Files.writeString(file.toPath(), content.getValue());
			dialogs.clear();
			assertFalse(edt(() -> frame.getMenu().onFileOpen(file)), content.getKey());
			assertEquals("The game could not be read from the file.", waitForDialog("Butterflies").message());
			edt(() -> {
				assertEquals(before, game(), content.getKey());
				// The active players must equal those from before every attempt, and the game must
				// still be running.
				assertArrayEquals(players, engine().getActivePlayers());
				assertTrue(engine().isActiveGame());
				return null;
			});
		}
		// One more roll shows play goes on after the failed opens.
		edt(() -> assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.RED))));
	}

	@Test
	@Order(4)
	void closeAsksToSaveAChangedGameThenStopsItAndClearsTheBoard() throws Exception {
		edt(() -> {
			assertTrue(frame.getMenu().onFileNew());
			// One roll makes the new game differ from its start, so closing has to ask.
			assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.BLUE)));
		});
		dialogs.clear();
		// Presses the look and feel's own No label, so the button is found whatever its text.
		answerNext(d -> press(d, UIManager.getString("OptionPane.noButtonText")));
		menu("file.close");
		assertEquals("Do you want to save the changes?", waitForDialog("Butterflies").message());
		edt(() -> {
			assertTrue(engine().isStoppedGame());
			assertNull(frame.getFile());
			// One colour painted again: the board is gone.
			assertEquals(1, colours(paint(panel())), "board cleared");
		});
	}

	@Test
	@Order(5)
	void exitWritesWindowOptionsAndRecentFilesToTheConfigFileWhichRestoresThem() throws Exception {
		edt(() -> {
			// Normal state first, so the bounds set below are the window's own and must come back
			// as 30, 40, 900 and 600.
			frame.setExtendedState(Frame.NORMAL);
			frame.setBounds(30, 40, 900, 600);
		});
		// Turns sound off, so nosound must read true after the reload.
		menu("settings.sound");
		edt(() -> frame.getMenu().writeConfigToFile());
		String[] keys = { "last_x", "last_y", "last_width", "last_height", "nosound", "arrangement", "player.count",
				"file.recent.1", "file.recent.2" };
		for (String key : keys) {
			// With the keys gone from memory, any value found after fromFile came from the written
			// file.
			HGBaseConfig.remove(key);
		}
		assertEquals(0, HGBaseConfig.fromFile());
		assertTrue(Files.exists(tmp.resolve("butterflies.xml")));
		assertEquals(List.of(30, 40, 900, 600), List.of(HGBaseConfig.getInt("last_x"), HGBaseConfig.getInt("last_y"),
				HGBaseConfig.getInt("last_width"), HGBaseConfig.getInt("last_height")));
		assertTrue(HGBaseConfig.getBoolean("nosound"));
		assertEquals("arrange_butterflyhunt", HGBaseConfig.get("arrangement"));
		assertEquals(2, HGBaseConfig.getInt("player.count"));
		// Most recent first: saved.bfl, then the start file.
		assertEquals(saved.toString(), HGBaseConfig.get("file.recent.1"));
		assertEquals(start.toString(), HGBaseConfig.get("file.recent.2"));
		assertFalse(HGBaseConfig.existsKey("file.recent.3"), "files that could not be read are not listed");
	}
}

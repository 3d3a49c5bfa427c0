/*
 * Builds a demo frame from the demo settings before each test, gives it a fresh menu and panel,
 * and drives it through menu clicks and direct menu calls on the EDT. Modal dialogs are answered
 * by starting TestEnv.press before the click that opens them, since the click blocks until the
 * dialog closes. message() then waits for the watcher and returns the text the dialog showed. The
 * tests cover the title, menus, toolbar and status bar, the file menu's prompts, the recent-file
 * list kept in the config, shortcuts, language switching, settings toggles, sound, link opening
 * and the about dialog.
 */
package hgb.gui;

import static hgb.TestEnv.edt;
import static hgb.TestEnv.message;
import static hgb.TestEnv.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hgb.TestEnv;
import hgb.gui.menu.HGBaseMenu;
import hgb.gui.menu.HGBaseMenuTools;
import hgb.gui.menu.MenuBuilder;
import hgb.gui.menu.actions.LinkAction;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSound;
import hgb.lib.HGBaseText;

import java.awt.Desktop;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class HGBaseFrameTest {

	/**
	 * The look and feel's OK label, which press matches on the dialog's buttons.
	 */
	private static final String OK = UIManager.getString("OptionPane.okButtonText");

	@TempDir
	Path tmp;

	/**
	 * Created before each test and disposed after it, both on the EDT.
	 */
	private HGBaseFrame frame;
	private HGBaseMenu menu;

	@BeforeEach
	void startDemoFrame() throws Exception {
		TestEnv.load(tmp);
		edt(() -> frame = new HGBaseFrame("/hgb/lib/xml/settings.xml", false));
		// the frame has read the demo settings again: config and log stay in the temp dir
		TestEnv.overlay("sound.roll", "/sound/rolldice.wav", "help.web.url", "http://localhost:9/hgb-link");
		// Removes five recent-file keys so the recent list starts empty.
		for (int i = 1; i <= 5; i++) {
			HGBaseConfig.remove("file.recent." + i);
		}
		// Switched to English after the overlay, so the labels and messages checked below are the
		// English ones.
		HGBaseConfig.set("language", "lan.en");
		HGBaseText.setLanguage();
		// Only errors are logged unless a test raises the log mode, which keeps log checks
		// focused.
		HGBaseLog.setLogMode(HGBaseLog.LOG_ERROR);
		edt(() -> {
			// The menu is built after the language is set, so its texts are English from the
			// start.
			menu = new HGBaseMenu(frame);
			frame.setMenu(menu);
			frame.setPanel(new HGBasePanel());
		});
	}

	@AfterEach
	void closeFrame() throws Exception {
		edt(() -> frame.dispose());
	}

	/**
	 * Clicks on the EDT. If the click opens a modal dialog, the call returns only after the dialog
	 * closes, so any press for that dialog must already be running.
	 */
	private void click(String id) throws Exception {
		edt(() -> ((AbstractButton) menu.getMenuItem(id)).doClick());
	}

	@Test
	void startShowsTitleMenusToolbarAndStatusSlots() throws Exception {
		edt(() -> {
			assertEquals("HGBase Demo", frame.getTitle());
			JMenuBar bar = frame.getJMenuBar();
			List<String> menus = new ArrayList<>();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				menus.add(bar.getMenu(i).getText());
			}
			assertEquals(List.of("File", "Edit", "Settings", "Help"), menus);
			JButton tbNew = (JButton) menu.getToolbarItem("file.new");
			assertEquals("New", tbNew.getToolTipText());
			assertNotNull(tbNew.getIcon());

			// Four slots. setStatusText without an index writes to slot 1, the one given width 0,
			// and index 4 lies past the last slot, so it gives no label.
			frame.setStatusBar(new HGBaseStatusBar(new int[] { 130, 0, 70, 40 }));
			frame.setStatusText(0, "ready");
			frame.setStatusText("this is just a test");
			assertEquals("ready", frame.getStatusLabel(0).getText());
			assertEquals("this is just a test", frame.getStatusLabel(1).getText());
			assertNull(frame.getStatusLabel(4));
		});
	}

	@Test
	void fileMenuNewSaveAsPrintAndClose() throws Exception {
		edt(() -> {
			// Close is disabled until a file exists. New gives the unnamed title and enables
			// Close, while Save stays off until the file is marked changed, which also adds the
			// star.
			assertFalse(menu.getMenuItem("file.close").isEnabled());
			((JMenuItem) menu.getMenuItem("file.new")).doClick();
			assertEquals("HGBase Demo - [Unnamed]", frame.getTitle());
			assertTrue(menu.getMenuItem("file.close").isEnabled());
			assertFalse(menu.getMenuItem("file.save").isEnabled());
			frame.setChanged(true);
			assertEquals("HGBase Demo - [Unnamed*]", frame.getTitle());
			assertTrue(menu.getMenuItem("file.save").isEnabled());

			File saved = tmp.resolve("game.hgb").toFile();
			// Saving under a path makes it the frame's file, and the title shows only the file
			// name.
			assertTrue(menu.onFileSaveAs(saved));
			assertEquals(saved, frame.getFile());
			assertEquals("HGBase Demo - [game.hgb]", frame.getTitle());
		});

		// Started before the click, because the print error dialog blocks the click until it is
		// answered.
		var error = press(OK);
		click("file.print");
		assertEquals("There is nothing to print.", message(error));

		// closing a changed file asks to save: Cancel keeps it, No closes it
		edt(() -> frame.setChanged(true));
		// Cancel on the save question leaves the file open and still changed, so the title keeps
		// its star.
		var cancel = press(UIManager.getString("OptionPane.cancelButtonText"));
		click("file.close");
		assertEquals("Do you want to save the changes?", message(cancel));
		assertEquals("HGBase Demo - [game.hgb*]", edt(frame::getTitle));
		// No discards the changes and closes the file, so the title falls back to the program
		// name.
		press(UIManager.getString("OptionPane.noButtonText"));
		click("file.close");
		assertNull(frame.getFile());
		assertEquals("HGBase Demo", edt(frame::getTitle));
	}

	@Test
	void saveAsAsksBeforeOverwritingAFile() throws Exception {
		// The chooser is later given the name without its extension; the overwrite question naming
		// game.hgb shows the extension is added before the existence check.
		File existing = Files.writeString(tmp.resolve("game.hgb"), "old").toFile();
		click("file.new");
		for (String answer : new String[] { "OptionPane.noButtonText", "OptionPane.yesButtonText" }) {
			// Two watchers run at once: the first fills in the save chooser, the second answers
			// the overwrite question that follows. Both must be running before the blocking click.
			press(UIManager.getString("FileChooser.saveButtonText"), d -> TestEnv
					.find(d, JFileChooser.class, c -> true).setSelectedFile(new File(tmp.toFile(), "game")));
			var ask = press(UIManager.getString(answer));
			click("file.saveas");
			assertEquals("The file game.hgb already exists. Do you want to overwrite it?", message(ask));
			// After No the frame's file is new File(""); after Yes it is the existing file.
			assertEquals(answer.contains("yes") ? existing : new File(""), frame.getFile());
		}
		assertEquals("HGBase Demo - [game.hgb]", edt(frame::getTitle));
	}

	@Test
	void openedFilesAreKeptInTheRecentListOfTheConfig() throws Exception {
		List<File> files = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			// Opened in order one to five, so game5 becomes the newest entry.
			files.add(Files.writeString(tmp.resolve("game" + i + ".hgb"), "x").toFile());
		}
		edt(() -> {
			for (File f : files) {
				assertTrue(menu.onFileOpen(f));
			}
			assertTrue(menu.onFileOpen(files.get(2))); // already listed: stays where it is
			frame.setSize(400, 300);
			menu.writeConfigToFile(); // what Exit does before it ends the program
		});
		// Reading the written file proves the config reached disk, including the window width and
		// the newest recent file.
		String written = Files.readString(TestEnv.config());
		assertTrue(written.contains("last_width") && written.contains(files.get(4).toString()));
		assertEquals(400, HGBaseConfig.getInt("last_width"));
		// The list keeps four entries, newest first: game5, game4, game3, game2. game1 has dropped
		// off, so file.recent.5 is absent.
		assertEquals(files.get(4).toString(), HGBaseConfig.get("file.recent.1"));
		assertEquals(files.get(1).toString(), HGBaseConfig.get("file.recent.4"));
		assertFalse(HGBaseConfig.existsKey("file.recent.5"));

		// Opening a missing file returns false and shows an error, which this watcher answers.
		var error = press(OK);
		assertFalse(edt(() -> menu.onFileOpen(tmp.resolve("none.hgb").toFile())));
		assertEquals("The file does not exist.", message(error));

		// the next start shows the list; a listed file that is gone is dropped from it
		HGBaseMenu next = edt(() -> new HGBaseMenu(frame));
		// A second menu on the same frame reads the list back from the config. Its items are
		// labelled with their one-based position, so the first ends in game5.hgb.
		JMenu recent = (JMenu) next.getMenuItem("file.recent");
		assertEquals(4, recent.getItemCount());
		assertTrue(recent.getItem(0).getText().startsWith("1: "));
		assertTrue(recent.getItem(0).getText().endsWith("game5.hgb"));
		// The second item, "2: ", opens game4.
		edt(() -> recent.getItem(1).doClick());
		assertEquals(files.get(3), frame.getFile());
		// Clicking the entry of a deleted file shows the missing-file error and removes the entry,
		// leaving three items.
		Files.delete(files.get(4).toPath());
		error = press(OK);
		edt(() -> recent.getItem(0).doClick());
		assertEquals("The file does not exist.", message(error));
		assertEquals(3, recent.getItemCount());
	}

	@Test
	void menuIsBuiltFromItsXmlWithShortcutsAndLanguageGroup() throws Exception {
		edt(() -> {
			// Shortcuts come from the menu's XML: Ctrl+N for new, Ctrl+Q for exit, F1 with no
			// modifier for about, and none for save as.
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK),
					((JMenuItem) menu.getMenuItem("file.new")).getAccelerator());
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK),
					((JMenuItem) menu.getMenuItem("file.exit")).getAccelerator());
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
					((JMenuItem) menu.getMenuItem("help.about")).getAccelerator());
			assertNull(((JMenuItem) menu.getMenuItem("file.saveas")).getAccelerator());
			// The look-and-feel menu holds one item per installed look and feel.
			assertEquals(UIManager.getInstalledLookAndFeels().length,
					((JMenu) menu.getMenuItem("settings.laf")).getItemCount());
			assertTrue(((AbstractButton) menu.getMenuItem("lan.en")).isSelected());
			// a radio group without shortcuts
			assertNotNull(new MenuBuilder(menu).buildRadioGroup(new JMenu(), "t.a;t.b", "t.radio", null));
		});

		// Choosing German stores its id under the language key, deselects English, and relabels
		// the menu bar and toolbar tooltips at once.
		click("lan.de");
		edt(() -> {
			assertEquals("lan.de", HGBaseConfig.get("language"));
			assertFalse(((AbstractButton) menu.getMenuItem("lan.en")).isSelected());
			assertEquals("Datei", frame.getJMenuBar().getMenu(0).getText());
			assertEquals("Neu", menu.getToolbarItem("file.new").getToolTipText());
		});
		click("lan.en");
		assertEquals("File", edt(() -> frame.getJMenuBar().getMenu(0).getText()));
	}

	@Test
	void settingsItemsSwitchToolbarMenuIconsAndLogging() throws Exception {
		edt(() -> {
			// Each item is clicked twice so both states are checked. The config key is the id
			// without its nine-character "settings." prefix; for example, settings.toolbar gives
			// toolbar.
			for (String id : new String[] { "settings.toolbar", "settings.menuicons", "settings.logging" }) {
				for (int i = 0; i < 2; i++) {
					((AbstractButton) menu.getMenuItem(id)).doClick();
					boolean on = ((AbstractButton) menu.getMenuItem(id)).isSelected();
					assertEquals(on, HGBaseConfig.getBoolean(id.substring(9)), id);
					if (id.endsWith("toolbar")) {
						assertEquals(on, menu.getToolbar().isVisible());
					} else if (id.endsWith("icons")) {
						assertEquals(on, ((JMenuItem) menu.getMenuItem("file.new")).getIcon() != null);
					} else {
						// Logging on sets the log mode to all, and logging off sets it to none.
						assertEquals(on ? HGBaseLog.LOG_ALL : HGBaseLog.LOG_NONE, HGBaseLog.getLogMode());
					}
				}
			}
		});
	}

	@Test
	void menuToolsReachMenuAndToolbarItems() throws Exception {
		edt(() -> {
			// The tools find items by id through the frame and change the menu item and the
			// toolbar button with that id together. A selected toolbar button shows a filled
			// content area.
			HGBaseMenuTools.setMenuItemEnabled(frame, "file.new", false);
			assertFalse(menu.getMenuItem("file.new").isEnabled());
			assertFalse(menu.getToolbarItem("file.new").isEnabled());
			HGBaseMenuTools.setMenuItemSelected(frame, "file.open", true);
			assertTrue(((AbstractButton) menu.getMenuItem("file.open")).isSelected());
			assertTrue(((JButton) menu.getToolbarItem("file.open")).isContentAreaFilled());
		});
	}

	@Test
	void soundOfASettingKeyIsPlayedOrOnlyLogged() throws Exception {
		// Full logging, so both the presence and the absence of lines can be checked in the log
		// file.
		HGBaseLog.setLogMode(HGBaseLog.LOG_ALL);
		HGBaseConfig.set("nosound", "1");
		// With nosound set, playAudio returns false and nothing about the audio line is logged.
		assertFalse(HGBaseSound.playAudio("sound.roll"));
		assertFalse(TestEnv.log().contains("erroMode"));
		HGBaseConfig.set("nosound", "0");
		if (!HGBaseSound.playAudio("sound.roll")) {
			// no audio device here: the WAV was read and only the failing line is logged
			assertTrue(TestEnv.log().contains("erroMode"), TestEnv.log());
		}
		// The setting key resolves to an existing WAV, so no not-found line was logged. A direct
		// path to a missing file is then logged as not found.
		assertFalse(TestEnv.log().contains("Could not find"));
		assertFalse(HGBaseSound.playAudio("/sound/none.wav"));
		assertTrue(TestEnv.log().contains("Could not find audio file '/sound/none.wav'"));
	}

	@Test
	void linkActionHandsTheUrlOfItsSettingToTheOpener() throws Exception {
		// The test is skipped wherever the desktop can browse or xdg-open is on the PATH, so the
		// action cannot start a real browser.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		for (String p : System.getenv("PATH").split(File.pathSeparator)) {
			assumeFalse(Files.isExecutable(Paths.get(p, "xdg-open")), "would start a browser");
		}
		// no opener on this machine: BrowserLauncher tries xdg-open with the URL and logs the failure
		new LinkAction(menu).perform("help.web", null);
		assertTrue(TestEnv.log().contains("Could not open URL 'http://localhost:9/hgb-link'"), TestEnv.log());
	}

	@Test
	void aboutDialogKeepsItsAboutTabWhenTheInfoFolderLiesInAJar() throws Exception {
		edt(() -> {
			JTabbedPane tabs = new JTabbedPane();
			// The info folder given lies inside a jar on the class path, so no info tabs are added
			// and only the about tab remains.
			HGBaseAboutDlg.addInfoTabs(frame, "HGBase Demo", tabs, "/org/junit/jupiter/api/");
			assertEquals(1, tabs.getTabCount());
		});
	}
}

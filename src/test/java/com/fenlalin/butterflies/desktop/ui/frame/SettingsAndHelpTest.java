/*
 * Starts the program with an update check at start and a local HTTP server whose update reply
 * carries a version the tests can change. Settings read from a file send update requests to that
 * server and set the roll sound to a file that does not exist. The ordered tests then check the
 * update dialog at start and from the menu, both about dialogs, the language switch and the
 * logging and sound options.
 */
package com.fenlalin.butterflies.desktop.ui.frame;

import static com.fenlalin.butterflies.GameTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlalin.butterflies.GameTestEnv;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;

import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;
import hgb.lib.update.HGBaseUpdate;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Settings (language, sound, logging), about dialogs, update check against a local
 * stand-in server; started with the option autocheckupdate.
 */
@Timeout(60)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsAndHelpTest {

	@TempDir
	static Path tmp;
	static HttpServer server;
	static boolean serving;
	/**
	 * Volatile because the server's handler thread reads it while a test thread changes it.
	 */
	static volatile String version = "1.0.1";
	static String base;

	@BeforeAll
	static void startGameAndUpdateServer() throws Exception {
		GameTestEnv.start(tmp, "autocheckupdate", "1", "player.count", "2", "noconfirm", "1");
		// Port 0 lets the system pick a free loopback port; base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/update.xml", exchange -> {
			// Built per request, so a changed version is served at once, with a download link
			// under base.
			byte[] xml = ("<update><version value=\"" + version + "\"/><downloadurl value=\"" + base
					+ "butterflies.jar\"/></update>").getBytes(StandardCharsets.UTF_8);
			// The length goes out in the headers before the body is written, the order
			// HttpExchange requires.
			exchange.sendResponseHeaders(200, xml.length);
			exchange.getResponseBody().write(xml);
			exchange.close();
		});
		server.start();
		// Lets the teardown stop the server only when the second test has not stopped it already.
		serving = true;
		// the stand-in's address, and a roll sound that is missing, so each attempt to play it is logged
		Path settings = Files.writeString(tmp.resolve("settings.xml"), "<settings><set name=\"updateUrl\" value=\""
				+ base + "update.xml\"/><set name=\"soundrolldice\" value=\"/sound/none.wav\"/></settings>");
		assertEquals(0, HGBaseSettings.fromFile(settings.toString()));
	}

	@AfterAll
	static void stopGameAndServer() throws Exception {
		if (serving) {
			server.stop(0);
		}
		GameTestEnv.stop();
	}

	/** Waits until the running update check has ended. */
	private static void waitForCheckEnd() throws Exception {
		// Reads the frame's private update checker and that checker's private running flag by
		// reflection, then polls until the flag is false.
		Field update = HGBaseFrame.class.getDeclaredField("update");
		Field running = HGBaseUpdate.class.getDeclaredField("running");
		update.setAccessible(true);
		running.setAccessible(true);
		waitFor(() -> !running.getBoolean(update.get(frame)));
	}

	private static Object check() throws Exception {
		// A check still running, like the one from the start, is waited out and old dialogs
		// cleared, so the dialog awaited next comes from this menu call.
		waitForCheckEnd();
		dialogs.clear();
		menu("help.update.check");
		return waitForDialog("Check for update").message();
	}

	private static String html(Object page) throws Exception {
		return edt(() -> ((JEditorPane) page).getText());
	}

	@Test
	@Order(1)
	void updateCheckAtStartShowsTheNewerVersionWithItsDownloadLink() throws Exception {
		String html = html(waitForDialog("Check for update").message());
		assertTrue(html.contains("A new version is available: 1.0.1"), html);
		assertTrue(html.contains("href=\"" + base + "butterflies.jar\""), html);
	}

	@Test
	@Order(2)
	void updateCheckOfTheMenuSaysUpToDateAndWithTheServerStoppedReadFailed() throws Exception {
		// With the served version equal to the program's own the check says up to date; once the
		// server stops, the request fails and the read error shows.
		version = "1.0.0";
		assertEquals("Your version is up to date.", check());
		server.stop(0);
		serving = false;
		assertEquals("The update information could not be read.", check());
	}

	@Test
	@Order(3)
	void aboutShowsNameVersionAndLinkAboutFenlalinShowsItsLogoAndTheLinkImages() throws Exception {
		dialogs.clear();
		menu("help.about");
		String about = html(waitForDialog("About Butterflies").message());
		assertTrue(about.contains("Butterflies 1.0.0"), about);
		assertTrue(about.contains("/gfx/parts/chaser/chaser_0.png"), about);
		assertTrue(about.contains("href=\"http://localhost:8765/\""), about);

		menu("help.aboutfenlalin");
		String fenlalin = html(waitForDialog("About fenlalin").message());
		URL logo = getClass().getResource("/fenlalin/gui/gfx/tjgers.jpg");
		assertNotNull(logo);
		assertTrue(fenlalin.contains("src=\"" + logo + "\""), fenlalin);
		assertTrue(fenlalin.contains("href=\"http://localhost:8765/\""), fenlalin);
		assertTrue(fenlalin.contains(getClass().getResource("/gfx/link.png").toString()), fenlalin);
	}

	@Test
	@Order(4)
	void languageSwitchChangesTheGameMenuAndTheStatusBarAtOnce() throws Exception {
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		menu("lan.de");
		try {
			edt(() -> {
				// Menu index 1 is the game menu; its title, an item and an arrangement name must
				// change without a restart.
				assertEquals("Spiel", frame.getJMenuBar().getMenu(1).getText());
				assertEquals("Spieler...", ((JMenuItem) frame.getMenu().getMenuItem("game.players")).getText());
				assertEquals("Hasenjagd", ((JMenuItem) frame.getMenu().getMenuItem("arrange_harehunt")).getText());
			});
			assertEquals("Butterflies 1 ist am Zug - würfeln", statusText());
		} finally {
			// Switching back in finally keeps later tests in English even when an assertion above
			// fails.
			menu("lan.en");
		}
		assertEquals("Butterflies 1's turn - roll the dice", statusText());
	}

	@Test
	@Order(5)
	void loggingOptionWritesTheLogFileAndMutedSoundIsNotPlayed() throws Exception {
		Path log = tmp.resolve("butterflies.log");
		String attempt = "Could not find audio file '/sound/none.wav'";
		// Toggles run logging on, sound off, sound on, logging off, each followed by one blue
		// roll: 1 attempt logged, still 1 while muted as no sound is tried, 2 once sound is back,
		// still 2 after logging stops as the last attempt goes unwritten.
		int[] expected = { 1, 1, 2, 2 };
		String[] before = { "settings.logging", "settings.sound", "settings.sound", "settings.logging" };
		edt(() -> assertTrue(frame.getMenu().onFileNew()));
		for (int i = 0; i < before.length; i++) {
			menu(before[i]);
			edt(() -> assertTrue(engine().getCurrentPlayer().performMove(roll(DICECOLOR.BLUE))));
			String written = Files.exists(log) ? Files.readString(log) : "";
			// The limit -1 keeps trailing empty pieces, so a match at the very end still counts:
			// text ending in two matches splits into three pieces, giving 2.
			assertEquals(expected[i], written.split(attempt, -1).length - 1, before[i] + " " + i + ": " + written);
		}
		// Each option was toggled twice, so both end as they began.
		assertFalse(HGBaseConfig.getBoolean("logging"));
		assertFalse(HGBaseConfig.getBoolean("nosound"));
	}
}

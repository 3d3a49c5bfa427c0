/*
 * Tests for the library's config, settings, texts, resource URLs, key checks, file tools, zip
 * update and undo stack, each run against a fresh temporary folder. Before every test TestEnv.load
 * prepares the environment for that folder, and after every test the language is set back to
 * English. The language is reset because the texts live in static state that later tests read.
 * Failures are checked as negative codes, and lookups that find nothing usable are checked against
 * INVALID.
 */
package hgb.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import hgb.TestEnv;
import hgb.lib.internal.protocolhandler.resource.Handler;

import hgb.lib.update.HGBaseUpdate;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HGBaseLibTest {

	/**
	 * Value that getInt returns for a missing or non-numeric key on both config and settings, and
	 * that fromFile and toFile return when the config file name is blank.
	 */
	private static final int INVALID = -2147483631;

	@TempDir
	Path tmp;

	@BeforeEach
	void loadSettings() throws IOException {
		// JUnit hands each test its own new temporary folder, so files written here stay with one
		// test.
		TestEnv.load(tmp);
	}

	@AfterEach
	void resetLanguage() {
		// The text test switches to lan.de and lan.xx, and setLanguage reloads the texts from this
		// config key.
		HGBaseConfig.set("language", "lan.en");
		HGBaseText.setLanguage();
	}

	@Test
	void configIsWrittenToItsFileAndReadBack() throws IOException {
		HGBaseConfig.set("t.text", "a <b> & \"c\"");
		HGBaseConfig.set("t.number", 42);
		HGBaseConfig.set("t.font", new Font("Serif", Font.BOLD | Font.ITALIC, 14));
		HGBaseConfig.set("t.gone", "x");
		HGBaseConfig.remove("t.gone");
		assertEquals(0, HGBaseConfig.toFile());
		assertTrue(Files.readString(TestEnv.config()).contains("t.number"));

		// The values are changed in memory after writing, so the checks below can only pass if
		// fromFile restores them from the file.
		HGBaseConfig.set("t.text", "changed");
		HGBaseConfig.remove("t.number");
		HGBaseConfig.remove("t.font");
		assertEquals(0, HGBaseConfig.fromFile());
		assertEquals("a <b> & \"c\"", HGBaseConfig.get("t.text"));
		assertEquals(42, HGBaseConfig.getInt("t.number"));
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 14), HGBaseConfig.getFont("t.font", null));
		assertFalse(HGBaseConfig.existsKey("t.gone"));
		// A missing key and a text value both give INVALID.
		assertEquals(INVALID, HGBaseConfig.getInt("t.gone"));
		assertEquals(INVALID, HGBaseConfig.getInt("t.text"));
		assertEquals("dflt", HGBaseConfig.get("t.gone", "dflt"));
	}

	@Test
	void configFileErrorsGiveTheirCodes() throws IOException {
		// missing file: read error (nothing on the class path either)
		assertEquals(-10702, HGBaseConfig.fromFile());
		// a folder in place of the file: write error
		Files.createDirectory(TestEnv.config());
		// A read failure gives -10702 and a write failure gives -10703.
		assertEquals(-10703, HGBaseConfig.toFile());
		// no file named at all
		TestEnv.overlay("fileConfig", " ");
		// A blank file name gives INVALID for both reading and writing, not a file error code.
		assertEquals(INVALID, HGBaseConfig.fromFile());
		assertEquals(INVALID, HGBaseConfig.toFile());
	}

	@Test
	void firstStartTakesTheDefaultOptionsFromTheClassPath() {
		// The test is skipped if a real hgbdemo.xml exists, because fromFile would then read it
		// and not fail.
		assumeFalse(new java.io.File(HGBaseFileTools.getCurrentDir(), "hgbdemo.xml").exists());
		HGBaseSettings.fromFile("/hgb/lib/xml/settings.xml"); // fileConfig "hgbdemo.xml" again: no file yet
		HGBaseConfig.remove("toolbar");
		HGBaseConfig.remove("menuicons");
		// Reading fails with -10702, yet the removed keys come back as true from the default
		// options on the class path.
		assertEquals(-10702, HGBaseConfig.fromFile());
		assertTrue(HGBaseConfig.getBoolean("toolbar"));
		assertTrue(HGBaseConfig.getBoolean("menuicons"));
	}

	@Test
	void settingsAreReadWithTheirDefaults() throws IOException {
		assertEquals("HGBase Demo", HGBaseSettings.get("appName"));
		assertEquals(640, HGBaseSettings.getInt("standard_width"));
		// The stored 4 wins over the default 9.
		assertEquals(4, HGBaseSettings.getInt("fileRecentList", 9));
		assertNull(HGBaseSettings.get("t.missing"));
		assertEquals("d", HGBaseSettings.get("t.missing", "d"));
		assertEquals(INVALID, HGBaseSettings.getInt("t.missing"));
		// A non-numeric value gives INVALID without a default but the default 7 with one.
		assertEquals(INVALID, HGBaseSettings.getInt("appName"));
		assertEquals(7, HGBaseSettings.getInt("appName", 7));
		assertEquals(7, HGBaseSettings.getInt("t.missing", 7));
		assertFalse(HGBaseSettings.getBoolean("titleHideUnnamed"));
		assertFalse(HGBaseSettings.getBoolean("t.missing"));
		assertTrue(HGBaseSettings.getBoolean("t.missing", true));
		// A stored false wins over the default true.
		assertFalse(HGBaseSettings.getBoolean("titleHideUnnamed", true));

		assertEquals(-10701, HGBaseSettings.fromFile("/hgb/none.xml"));
		assertEquals(-10701, HGBaseSettings.fromFile("/hgb/lib/xml/menu.xml")); // wrong root element
		assertEquals("HGBase Demo", HGBaseSettings.get("appName"));
	}

	@Test
	void textsFollowTheLanguageWithIncludesAndPlaceholders() throws IOException {
		// Points the message file at a test resource that holds test.greeting.
		TestEnv.overlay("fileMessages", "/hgb/test/messages.xml");
		assertEquals(0, HGBaseText.setLanguage());
		assertEquals("File", HGBaseText.getText("file"));
		// Arguments fill the placeholders in order.
		assertEquals("Hello Ann, you have 3 points", HGBaseText.getText("test.greeting", "Ann", "3"));
		assertEquals("There is nothing to print.", HGBaseText.getText(-10711));

		HGBaseConfig.set("language", "lan.de");
		assertEquals(0, HGBaseText.setLanguage());
		assertEquals("lan.de", HGBaseText.getLanguage());
		assertEquals("Datei", HGBaseText.getText("file"));
		assertEquals("Es gibt nichts zu drucken.", HGBaseText.getText(-10711));
		// replacement text taken literally; missing values stay placeholders, extra ones are dropped
		assertEquals("Hallo C:\\$1, du hast %s Punkte", HGBaseText.getText("test.greeting", "C:\\$1"));
		assertEquals("Hallo a, du hast b Punkte", HGBaseText.getText("test.greeting", "a", "b", "c"));
		assertEquals("Die Datei x.hgb existiert bereits. Soll sie überschrieben werden?",
				HGBaseText.getText("dlg.fileoverwrite", "x.hgb"));
		// A missing key yields a marker text with the key in quotes, not null.
		assertEquals("?: \"t.missing\"", HGBaseText.getText("t.missing"));
		assertTrue(HGBaseText.existsText("file"));
		assertFalse(HGBaseText.existsText("t.missing"));

		HGBaseConfig.set("language", "lan.xx");
		// An unknown language returns -10707 and leaves no texts loaded.
		assertEquals(-10707, HGBaseText.setLanguage());
		assertFalse(HGBaseText.existsText("file"));
	}

	@Test
	void resourceUrlReadsClassPathResources() throws IOException {
		Handler.install();
		Handler.install();
		// A split with limit -1 keeps trailing empty parts, so the number of parts minus one
		// counts the occurrences; for example "x|hgb.lib.internal.protocolhandler" gives 2 parts,
		// one occurrence, so the second install added nothing.
		assertEquals(1, System.getProperty("java.protocol.handler.pkgs").split("hgb.lib.internal.protocolhandler", -1).length - 1);
		try (InputStream in = new URL("resource:/hgb/lib/xml/settings.xml").openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("HGBase Demo"));
		}
		// A missing class path resource fails when the stream is opened, not when the URL is
		// built.
		assertThrows(IOException.class, () -> new URL("resource:/hgb/lib/xml/none.xml").openStream());
	}

	@Test
	void verifyRefusesKeysThatDoNotFit() {
		// Each call pairs the number with keys that do not fit, including short, empty and null
		// keys, and each must be refused.
		assertFalse(HGBaseVerify.verifyNumber(12345, "ABCDEFG"));
		assertFalse(HGBaseVerify.verifyNumber(12345, "ABCDEFG", "QWERTZU"));
		assertFalse(HGBaseVerify.verifyNumber(12345, "ABC"));
		assertFalse(HGBaseVerify.verifyNumber(12345, null, null));
		assertFalse(HGBaseVerify.verifyNumber(12345, "", "QWERTZU"));
	}

	@Test
	void fileToolsKeepNamesReadWholeStreamsAndExtractZips() throws IOException {
		// The dot in the folder name must not be taken as an extension.
		assertEquals("file", HGBaseFileTools.getBaseName("my.folder/file"));
		assertEquals("file", HGBaseFileTools.getBaseName("my.folder/file.txt"));
		// A single read of a SequenceInputStream returns only "a", so getString must keep reading
		// to the end.
		assertEquals("ab", HGBaseFileTools.getString(new SequenceInputStream(
				new ByteArrayInputStream("a".getBytes()), new ByteArrayInputStream("b".getBytes()))));

		// ZipOutputStream writes deflated entries with a data descriptor: their size is unknown
		// while the zip is streamed
		File zip = tmp.resolve("update.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a/b/"));
			out.putNextEntry(new ZipEntry("a/b/app.txt"));
			out.write("new app".getBytes());
		}
		File extract = tmp.resolve("extract").toFile();
		assertTrue(extract.mkdir());
		// Two entries were written but 1 is expected, so the folder entry a/b/ is not counted.
		assertEquals(1, HGBaseFileTools.extractZipFile(new ZipFile(zip), extract, null));
		assertEquals("new app", Files.readString(extract.toPath().resolve("a/b/app.txt")));
		// The entry is found by its file name alone and written directly into tmp, without its a/b
		// folder.
		assertTrue(HGBaseFileTools.downloadFileFromZip(zip.toURI().toString(), tmp.toFile(), "app.txt"));
		assertEquals("new app", Files.readString(tmp.resolve("app.txt")));
	}

	@Test
	void zipUpdateInstallsTheJarFoundInTheExtractFolder() throws IOException {
		// outside a jar the application's "jar" is the class folder
		File jar = tmp.resolve(HGBaseFileTools.getExecutionFile(new HGBaseUpdate()).getName()).toFile();
		// The file must exist in the extract folder for the zip installation to find it.
		assertTrue(jar.createNewFile());
		String[] installed = new String[1];
		// The override records the jar path in place of installing it, and install gives access to
		// the protected method.
		var update = new HGBaseUpdate() {
			@Override
			protected void handleJarFileInstallation(String settingsFile, File updateFolder, File updaterApp,
					String jarFilePath) {
				installed[0] = jarFilePath;
			}

			void install() {
				handleZipFileInstallation("/settings.xml", tmp.toFile(), new File("updater.jar"));
			}
		};
		update.install();
		assertEquals(jar.getAbsolutePath(), installed[0]);
	}

	/** A state for the undo stack. */
	record Step(String name) implements UndoStack.Undoable<Step> {
		/**
		 * Returns a new record equal to this one, so the states kept on the stack are equal but
		 * separate objects.
		 */
		public Step getClone() {
			return new Step(name);
		}
	}

	@Test
	void undoStackRedoesToTheLiveStateOfTheCurrentUndo() {
		UndoStack<Step> stack = new UndoStack<>();
		stack.addState(new Step("a"));
		// Undoing with the live state b returns the stored state a.
		assertEquals(new Step("a"), stack.performUndo(new Step("b")));
		stack.clear();
		stack.addState(new Step("c"));
		assertEquals(new Step("c"), stack.performUndo(new Step("d")));
		// The redo returns d, the live state passed to the current undo, and nothing left from
		// before clear.
		assertEquals(new Step("d"), stack.performRedo());
	}
}

package hgb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Shared test set-up: demo settings with config and log file in a temp dir, EDT calls, dialog answers. */
public final class TestEnv {

	/**
	 * Set by load. overlay, config and log resolve against it, so load must run first.
	 */
	public static Path dir;

	private TestEnv() {
	}

	/** Loads the demo settings, then points fileConfig (and the log) into dir, plus the given name/value pairs. */
	public static void load(Path tmp, String... pairs) throws IOException {
		dir = tmp;
		HGBaseLog.setLogFile(tmp.resolve("hgbtest.log").toString());
		// HGBaseSettings.fromFile returns 0 when the file was read without error.
		assertEquals(0, HGBaseSettings.fromFile("/hgb/lib/xml/settings.xml"));
		overlay(pairs);
	}

	/** Reads extra settings (fileConfig always into dir) from a settings file written to dir. */
	public static void overlay(String... pairs) throws IOException {
		// fileConfig is always written first, so the config file stays in dir even after the demo
		// settings point elsewhere.
		StringBuilder xml = new StringBuilder("<settings><set name=\"fileConfig\" value=\"" + config() + "\"/>");
		// Pairs are name, value, name, value. An odd count throws. Values go in unescaped, so they
		// must not contain quotes, < or &.
		for (int i = 0; i < pairs.length; i += 2) {
			xml.append("<set name=\"").append(pairs[i]).append("\" value=\"").append(pairs[i + 1]).append("\"/>");
		}
		Path file = dir.resolve("settings.xml");
		Files.writeString(file, xml.append("</settings>"));
		assertEquals(0, HGBaseSettings.fromFile(file.toString()));
	}

	public static Path config() {
		return dir.resolve("hgbdemo.xml");
	}

	public static String log() throws IOException {
		Path log = dir.resolve("hgbtest.log");
		// Gives an empty string while nothing has been logged yet.
		return Files.exists(log) ? Files.readString(log) : "";
	}

	public static void edt(Runnable r) throws Exception {
		edt(() -> {
			r.run();
			return null;
		});
	}

	/**
	 * SwingUtilities.invokeAndWait throws if called on the EDT. Exceptions from c are rethrown
	 * here as they are. An Error such as a failed assertion arrives wrapped in an
	 * InvocationTargetException.
	 */
	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** A dialog that was answered: its title and the message of its option pane (null if none). */
	public record Shown(String title, Object message) {
	}

	/**
	 * Waits (max 10 s) for a dialog with a button of the given text, runs prepare on it, then clicks the
	 * button; completes with what the dialog showed, or with null after disposing every dialog if none came.
	 */
	public static CompletableFuture<Shown> press(String button, Consumer<JDialog> prepare) {
		return CompletableFuture.supplyAsync(() -> {
			// 200 polls of 50 ms, so at most 10 s.
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					JButton b = w instanceof JDialog && w.isShowing()
							? find((Container) w, JButton.class, x -> button.equals(x.getText())) : null;
					if (b != null) {
						// The option pane is read before the click, while the dialog is still
						// showing.
						JOptionPane pane = find((Container) w, JOptionPane.class, p -> true);
						// prepare and the click run later on the EDT. The future completes right
						// away with what was found.
						SwingUtilities.invokeLater(() -> {
							prepare.accept((JDialog) w);
							b.doClick();
						});
						return new Shown(((JDialog) w).getTitle(), pane == null ? null : pane.getMessage());
					}
				}
				sleep(50);
			}
			// If no dialog came, every dialog is disposed so that a modal one cannot block the
			// test.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog) {
					w.dispose();
				}
			}
			return null;
		});
	}

	public static CompletableFuture<Shown> press(String button) {
		return press(button, d -> {
		});
	}

	public static Object message(CompletableFuture<Shown> dialog) throws Exception {
		Shown shown = dialog.get();
		return shown == null ? null : shown.message();
	}

	/**
	 * Depth-first. It returns the first match, or null if none matches.
	 */
	public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && p.test(type.cast(k))) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type, p);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

package com.fenlalin.butterflies;

import com.fenlalin.butterflies.desktop.game.ButterfliesRules;
import com.fenlalin.butterflies.desktop.game.ButterfliesState;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;
import com.fenlalin.butterflies.desktop.game.move.RollDiceMove;
import com.fenlalin.butterflies.desktop.ui.frame.ButterfliesMainFrame;
import com.fenlalin.butterflies.desktop.ui.game.ButterfliesGamePanel;

import hgb.TestEnv;
import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;

/**
 * Starts the real game for a test class (one per JVM): config and log go to a temp dir, which the
 * program takes for its working directory; every dialog is recorded and closed at once (or
 * answered, see answerNext).
 */
public final class GameTestEnv {

	/** A dialog that was shown (and closed): its title and its option pane's message. */
	public record Shown(String title, Object message) {
	}

	/**
	 * Set by started and read by panel, menu, statusText and click. There is one game per JVM.
	 */
	public static ButterfliesMainFrame frame;
	/**
	 * Copy-on-write because the closer thread adds while the test thread streams over the list. It
	 * is never cleared here.
	 */
	public static final List<Shown> dialogs = new CopyOnWriteArrayList<>();
	private static final Queue<Consumer<JDialog>> answers = new ConcurrentLinkedQueue<>();
	/**
	 * Volatile so the closer thread sees stop's false and leaves its loop.
	 */
	private static volatile boolean closing;

	private GameTestEnv() {
	}

	/**
	 * Starts ButterfliesMainFrame. Options (name/value pairs) are written as the user's config file
	 * (butterflies.xml); without options the first-start defaults are read.
	 */
	public static ButterfliesMainFrame start(Path tmp, String... options) throws Exception {
		prepare(tmp, options);
		return started(edt(() -> new ButterfliesMainFrame()));
	}

	/** Starts the game through its main method with the program arguments (first-start options). */
	public static ButterfliesMainFrame startMain(Path tmp, String... args) throws Exception {
		prepare(tmp);
		return started(edt(() -> {
			ButterfliesMainFrame.main(args);
			return (ButterfliesMainFrame) HGBaseFrame.getInstance();
		}));
	}

	private static void prepare(Path tmp, String... options) throws Exception {
		// The field is private, so it is set by reflection. A rename fails only at run time with
		// NoSuchFieldException.
		Field dir = HGBaseFileTools.class.getDeclaredField("strCurrentDir");
		dir.setAccessible(true);
		dir.set(null, tmp.toString());
		HGBaseLog.setLogFile(tmp.resolve("butterflies.log").toString());
		if (options.length > 0) {
			StringBuilder xml = new StringBuilder("<config>");
			// Options must come in name/value pairs; an odd count throws
			// ArrayIndexOutOfBoundsException. Names and values go in unescaped, so they must not
			// contain quotes, '<' or '&'.
			for (int i = 0; i < options.length; i += 2) {
				xml.append("<set name=\"").append(options[i]).append("\" value=\"").append(options[i + 1]).append("\"/>");
			}
			// Written only with options. Without them no config file exists and first-start
			// defaults are used.
			Files.writeString(tmp.resolve("butterflies.xml"), xml.append("</config>"));
		}
		// Started before the frame is created, so dialogs shown during startup are recorded and
		// closed too.
		startDialogCloser();
	}

	private static ButterfliesMainFrame started(ButterfliesMainFrame started) throws Exception {
		frame = started;
		// Click and paint need the panel's size, and paint throws while it is still 0.
		waitFor(() -> panel().getWidth() > 0 && panel().getHeight() > 0);
		return frame;
	}

	public static void stop() throws Exception {
		// The closer ends within one poll (about 50 ms) once it reads false.
		closing = false;
		edt(() -> {
			GameEngine.getInstance().stopGame();
			// Every window is disposed, leftover dialogs included, so the next start sees none.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	private static void startDialogCloser() {
		closing = true;
		// A dialog stays listed by getWindows until its dispose has run. The set keeps it from
		// being recorded and answered again on later polls.
		Set<Window> seen = Collections.newSetFromMap(new IdentityHashMap<>());
		Thread t = new Thread(() -> {
			while (closing) {
				for (Window w : Window.getWindows()) {
					// Only showing JDialogs count. A dialog that is shown again is not recorded
					// again.
					if (w instanceof JDialog && w.isShowing() && seen.add(w)) {
						JOptionPane pane = find(w, JOptionPane.class);
						dialogs.add(new Shown(((JDialog) w).getTitle(), pane == null ? null : pane.getMessage()));
						// One queued answer per detected dialog, in detection order. A dialog with
						// nothing queued is just closed.
						Consumer<JDialog> answer = answers.poll();
						// A modal dialog keeps pumping events, so this runs while it is open. The
						// finally block disposes it even if the answer throws.
						SwingUtilities.invokeLater(() -> {
							try {
								if (answer != null) {
									answer.accept((JDialog) w);
								}
							} finally {
								w.dispose();
							}
						});
					}
				}
				sleep(50);
			}
		}, "dialog closer");
		// Daemon so a closer still running does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/** The next dialog shown gets this answer (on the event thread, e.g. set controls, press a button). */
	public static void answerNext(Consumer<JDialog> answer) {
		answers.add(answer);
	}

	/** Clicks the button with the text inside c. */
	public static void press(Component c, String text) {
		// The first matching button in component order is clicked. The text must match exactly; no
		// match throws NoSuchElementException.
		findAll(c, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow().doClick();
	}

	/** Clicks the menu item (as the user does); a dialog it opens must be answered or is closed. */
	public static void menu(String id) throws Exception {
		// A modal dialog opened by the item is disposed by the closer, so doClick returns.
		edt(() -> ((AbstractButton) frame.getMenu().getMenuItem(id)).doClick());
	}

	public static GameEngine engine() {
		return GameEngine.getInstance();
	}

	public static ButterfliesState state() {
		return (ButterfliesState) engine().getGameState();
	}

	public static ButterfliesRules rules() {
		return (ButterfliesRules) engine().getGameManager().getGameRules();
	}

	public static ButterfliesGamePanel panel() {
		return find(frame, ButterfliesGamePanel.class);
	}

	public static String statusText() throws Exception {
		return edt(() -> frame.getStatusBar().getLabel(0).getText());
	}

	public static void edt(Runnable r) throws Exception {
		TestEnv.edt(r);
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		return TestEnv.edt(c);
	}

	/** Polls the condition on the event thread, at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 polls with a 20 ms sleep give about 10 s plus the time on the event thread. The
		// check after the loop lets a late success still pass.
		for (int i = 0; i < 500 && !edt(condition); i++) {
			sleep(20);
		}
		if (!edt(condition)) {
			throw new AssertionError("condition not reached in time");
		}
	}

	/** Waits for the next dialog with the title and returns what it showed. */
	public static Shown waitForDialog(String title) throws Exception {
		waitFor(() -> dialogs.stream().anyMatch(d -> title.equals(d.title())));
		// Matches any dialog recorded so far, earliest first. An older dialog with the same title
		// satisfies this at once.
		return dialogs.stream().filter(d -> title.equals(d.title())).findFirst().get();
	}

	/**
	 * Loads a state (attributes and children of ButterfliesState's save format) and lets the
	 * engine go on with the players of the configuration, player index current at turn.
	 */
	public static void continueWith(String stateXml, int current) throws Exception {
		// stateXml must close the start tag itself. For example, x="1"><child/> becomes <state
		// x="1"><child/></state>.
		org.w3c.dom.Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<state " + stateXml + "</state>").getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
		edt(() -> {
			// Any result other than 0 fails the test.
			if (state().load(node) != 0) {
				throw new AssertionError("state not loaded");
			}
			engine().continueGame(engine().getActivePlayers(), current);
		});
	}

	/** Prey positions in the save format, e.g. prey("BLUE", "b0", "ORANGE", "h5"). */
	public static String prey(String... colourField) {
		StringBuilder xml = new StringBuilder("<preypositions>");
		for (int i = 0; i < colourField.length; i += 2) {
			xml.append("<preycolor key=\"").append(colourField[i]).append("\" value=\"").append(colourField[i + 1]).append("\"/>");
		}
		return xml.append("</preypositions>").toString();
	}

	/** A roll of the wanted colour (RollDiceMove rolls at random when it is made). */
	public static RollDiceMove roll(DICECOLOR colour) {
		// Each new move rolls once. 10000 tries end in AssertionError only if the colour never
		// comes up.
		for (int i = 0; i < 10000; i++) {
			RollDiceMove move = new RollDiceMove();
			if (move.getRolledColor() == colour) {
				return move;
			}
		}
		throw new AssertionError("no roll of " + colour);
	}

	/** Clicks into the middle of the board field, converting board to panel pixels as drawn. */
	public static void click(String fieldId, int button) throws Exception {
		edt(() -> {
			ButterfliesGamePanel p = panel();
			// Painted first so the active playing field and its size are set before they are read.
			paint(p);
			PlayingField board = ButterfliesGamePanel.getActivePlayingField();
			SingleField field = board.getField(fieldId);
			// Zoom is in percent: the smaller of the width and height ratios, at least 1, so the
			// whole board fits and stays centred. A panel of 800x600 and a board of 400x400 give
			// min(200, 150) = 150, and x = 100 + field x * 1.5.
			int zoom = Math.max(1, Math.min(p.getWidth() * 100 / board.getWidth(), p.getHeight() * 100 / board.getHeight()));
			int x = (p.getWidth() - board.getWidth() * zoom / 100) / 2 + field.getX() * zoom / 100;
			int y = (p.getHeight() - board.getHeight() * zoom / 100) / 2 + field.getY() * zoom / 100;
			// Only MOUSE_CLICKED is sent, with no press or release. button is a MouseEvent BUTTON
			// constant.
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, button));
		});
	}

	/** Paints the component off screen (twice: the board size is known after the first). Call on the EDT. */
	public static BufferedImage paint(Component c) {
		// A width or height of 0 makes BufferedImage throw IllegalArgumentException.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 2; i++) {
			c.paint(img.getGraphics());
		}
		return img;
	}

	/**
	 * Number of distinct pixel values; a single-coloured image gives 1.
	 */
	public static int colours(BufferedImage img) {
		Set<Integer> colours = new HashSet<>();
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				colours.add(img.getRGB(x, y));
			}
		}
		return colours.size();
	}

	public static <T extends Component> T find(Component c, Class<T> type) {
		List<T> all = findAll(c, type);
		// Depth-first pre-order: the component itself comes before its children.
		return all.isEmpty() ? null : all.get(0);
	}

	public static <T extends Component> List<T> findAll(Component c, Class<T> type) {
		List<T> all = new ArrayList<>();
		if (type.isInstance(c)) {
			all.add(type.cast(c));
		}
		if (c instanceof Container) {
			// Only components inside c are searched. Other windows, such as dialogs, are not
			// reached.
			for (Component k : ((Container) c).getComponents()) {
				all.addAll(findAll(k, type));
			}
		}
		return all;
	}

	/** Non-empty texts of the labels inside c, in component order. */
	public static List<String> texts(Component c) {
		List<String> texts = new ArrayList<>();
		for (JLabel l : findAll(c, JLabel.class)) {
			if (l.getText() != null && !l.getText().isEmpty()) {
				texts.add(l.getText());
			}
		}
		return texts;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt status is restored so callers can still see it. The wait is cut short.
			Thread.currentThread().interrupt();
		}
	}
}

package hgb.gui;

import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;
import hgb.lib.HGBaseVerify;
import hgb.lib.internal.protocolhandler.resource.Handler;
import hgb.lib.update.HGBaseUpdate;
import hgb.lib.update.UpdateFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class HGBaseFrame extends JFrame implements HGBaseGui {

	private static final long serialVersionUID = 424781073;
	
	/** Delay, wenn Update prüfen beim Start im Hintergrund angewählt ist. */
	private static final int DELAY_FOR_AUTO_UPDATE = 5000;

	/** Charakter der Status-Bar, wenn kein Fortschritt angezeigt wird. */
	public static final int PROGRESS_NORMAL = 0;
	/** Fortschritt der Status-Bar: abgeschlossen. */
	public static final int PROGRESS_FINISHED = 2;
	/** Fortschritt der Status-Bar: wartend. */
	public static final int PROGRESS_WAITING = 1;

	private static HGBaseFrame mainFrame;

	private HGBaseMenu menu = null;
	private HGBasePanel panel = null;
	private HGBasePanel mainPanel = null;
	
	/** Statusbar, welche unten im Fenster angezeigt wird */
	private HGBaseStatusBar statusBar = null;
	/** Klasse welche die Update-Funktionalitäten besitzt */
	private HGBaseUpdate update = null;
	/** Datei, welche gerade bearbeitet wird */
	private File currentFile = null;
	/** merkt sich bei Datei-Editoren, ob diese verändert wurden */
	private boolean changed = false;

	/** Liste aller Objekte, welche auf eine Text-Aktualisierung reagieren */
	private List<IActualizeTextListener> actualizeTextList;

	public HGBaseFrame(String settingsFile) {
		// The default handler for uncaught exceptions is installed only by this one-argument
		// constructor. Frames built with the two-argument form keep the existing handler.
		this(settingsFile, false);
		Thread.setDefaultUncaughtExceptionHandler(new ExitOnUncaughtExceptionWithDialog());
	}

	public HGBaseFrame(String settingsFile, boolean keepWelcomeScreen) {
		// The static instance is assigned first, so getInstance() already returns this frame while
		// the rest of construction runs. A second frame replaces it.
		mainFrame = this;

		// Settings, config, language and log mode are loaded before any of the title, size,
		// location or look-and-feel steps, because those steps read from them.
		initializeStaticClasses(settingsFile);

		actualizeTextList = new ArrayList<IActualizeTextListener>();
		
		initializeUpdate();
		if (update != null) {
			// The update step runs before any panel or window setup, and only when an update class
			// is configured.
			update.installNewVersion(settingsFile);
		}
		
		setInitialPanel();
		setInitialTitle();
		setInitialSize();
		setInitialLocation();
		setInitialLookAndFeel();

		// Closing the window does nothing by itself. OnWindowCloseTermination passes it to the
		// menu, so without a menu the window stays open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new OnWindowCloseTermination());

		// Welcome Screen kann nun wieder verschwinden
		if (!keepWelcomeScreen) {
			HGBaseWelcome.getInstance().removeWelcomeScreen();
		}
		
		autoCheckUpdate();
		
		// Handler.install() is called last, after the welcome screen and the update check have
		// been handled.
		Handler.install();
	}
	
	private void initializeStaticClasses(String settingsFile) {
		// A nonzero result is only reported on the console; startup goes on with whatever the
		// settings contain.
		int ret = HGBaseSettings.fromFile(settingsFile);
		if (ret != 0)
			System.out.println("No settings file found or file is wrong!");

		HGBaseWelcome.getInstance().initWelcomeScreen();

		HGBaseConfig.fromFile();
		
		HGBaseText.setLanguage();
		
		int logMode = getLogModeFromConfig();
		HGBaseLog.setLogMode(logMode);
	}

	private void initializeUpdate() {
		String classPath = HGBaseSettings.get("updateClass");
		if (HGBaseTools.hasContent(classPath)) {
			UpdateFactory.getInstance().setUpdateClass(classPath);
			update = UpdateFactory.getInstance().createUpdate();
		}
	}
	
	private void setInitialPanel() {
		getRootPane().setFocusable(false);
		
		Container cp = getContentPane();
		panel = new HGBasePanel(new BorderLayout());
		panel.setFocusable(false);
		panel.setBorder(null);
		cp.add(panel);
	}
	
	private void setInitialTitle() {
		setTitle();

		ImageIcon img = HGBaseGuiTools.loadImage(HGBaseSettings.get("appIcon"));
		if (img != null) {
			setIconImage(img.getImage());
		}
		
		if (!HGBaseSettings.getBoolean("appFrame", true)) {
			setUndecorated(true);
		}
	}
	
	private void setInitialSize() {
		int width, height;

		width = HGBaseConfig.getInt("last_width");
		height = HGBaseConfig.getInt("last_height");
		// When -2147483631 comes back, the size falls back first to the settings value and then to
		// 600 x 400. Each check runs separately, so a settings lookup that also yields -2147483631
		// still ends at the fixed default.
		if (width == -2147483631)
			width = HGBaseSettings.getInt("standard_width");
		if (width == -2147483631)
			width = 600;

		if (height == -2147483631)
			height = HGBaseSettings.getInt("standard_height");
		if (height == -2147483631)
			height = 400;

		setSize(width, height);
	}
	
	private void setInitialLocation() {
		int x = HGBaseTools.toInt(HGBaseConfig.get("last_x"));
		int y = HGBaseTools.toInt(HGBaseConfig.get("last_y"));
		// -2147483631 is handled as "no stored position" here as well, and such a coordinate is
		// placed at 0.
		if (x == -2147483631)
			x = 0;
		if (y == -2147483631)
			y = 0;
		setLocation(x, y);
	}
	
	private void setInitialLookAndFeel() {
		String laf = HGBaseSettings.getLaf(HGBaseConfig.get("laf"));
		if (laf != null) {
			try {
				UIManager.setLookAndFeel(laf);
				SwingUtilities.updateComponentTreeUI(this);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Log mode: Integer.MAX_VALUE when "logging" is true, 1 when the key is missing entirely, and
	 * 0 when it exists but is false.
	 */
	protected int getLogModeFromConfig() {
		int logMode = HGBaseLog.LOG_NONE;
		// alle Logging-Stufen
		if (HGBaseConfig.getBoolean("logging")) {
			logMode = HGBaseLog.LOG_ALL;
		} else if (!HGBaseConfig.existsKey("logging")) {
			// nur erste Stufe (Fehler)
			logMode = HGBaseLog.LOG_ERROR;
		}
		return logMode;
	}

	public static void main(String[] args) {
		HGBaseFrame mainFrame = new HGBaseFrame("/hgb/lib/xml/settings.xml");
		mainFrame.setMenu(new HGBaseMenu(mainFrame));

		// Only the first argument is checked, case-insensitively, against /verify, -verify and
		// --verify.
		boolean verify = args.length > 0 && isVerifyParameter(args[0]);
		HGBasePanel p = createMyPanel(verify);

		mainFrame.setPanel(p);

		// Index 1 stays 0; the four entries are passed unchanged to HGBaseStatusBar.
		int[] sizes = new int[4];
		sizes[0] = 130;
		sizes[2] = 70;
		sizes[3] = 40;
		mainFrame.setStatusBar(new HGBaseStatusBar(sizes));
		initStatusBar();
	}

	private static boolean isVerifyParameter(String param) {
		Collection<String> verifyParams = new HashSet<String>(
				Arrays.asList("/verify", "-verify", "--verify"));
		return verifyParams.contains(param.toLowerCase());
	}

	private static HGBasePanel createMyPanel(boolean withVerify) {
		HGBasePanel p, m;
		p = new HGBasePanel(new BorderLayout());
		m = new HGBasePanel(new FlowLayout());
		m.add(new JLabel("Remove this element by using setPanel(...)"));
		p.add(m, BorderLayout.NORTH);
		if (withVerify) {
			final HGBasePanel v = new HGBasePanel(new FlowLayout());
			final JTextField tfNumber = new EditTextField("<number>");
			tfNumber.setPreferredSize(new Dimension(100, HGBaseGuiTools.getFieldHeight()));
			v.add(tfNumber);
			final JTextField tfKey = new EditTextField("<verification key>");
			tfKey.setPreferredSize(new Dimension(150, HGBaseGuiTools.getFieldHeight()));
			v.add(tfKey);
			final JTextField tfAppKey = new EditTextField("<application key>");
			tfAppKey.setPreferredSize(new Dimension(150, HGBaseGuiTools.getFieldHeight()));
			v.add(tfAppKey);
			final JButton btVerify = new JButton("Verify");
			btVerify.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					int number = HGBaseTools.toInt(tfNumber.getText());
					String key = tfKey.getText();
					String appKey = tfAppKey.getText();
					if (HGBaseVerify.verifyNumber(number, key, appKey)) {
						HGBaseDialog.printInfo("dlg.ok", HGBaseFrame.getInstance());
					} else {
						HGBaseDialog.printError("dlg.error", HGBaseFrame.getInstance());
					}
				}
			});
			v.add(btVerify);
			p.add(v, BorderLayout.CENTER);
		}
		return p;
	}

	private static void initStatusBar() {
		HGBaseFrame.getInstance().setStatusText(0, "ready");
		HGBaseFrame.getInstance().setStatusText("this is just a test");
		ProgressPanel pnProgress = new ProgressPanel();
		JPanel pn2 = HGBaseFrame.getInstance().getStatusPanel(2);
		// Status slot 2 has its label swapped for a progress panel, which then gets the waiting state.
		pn2.remove(HGBaseFrame.getInstance().getStatusLabel(2));
		pn2.add(pnProgress);
		pnProgress.setState(PROGRESS_WAITING);
	}

	/**
	 * Liefert Objekt vom Hauptfenster
	 * 
	 * @return Hauptfenster als HGBaseFrame
	 */
	public static HGBaseFrame getInstance() {
		return mainFrame;
	}

	/**
	 * Setzt das Menü und zeigt dessen Toolbar oben im Fenster an.
	 * 
	 * @param menu
	 */
	public void setMenu(HGBaseMenu menu) {
		this.menu = menu;
		setJMenuBar(this.menu);

		JToolBar toolbar = this.menu.getToolbar();
		JPanel p = new JPanel(new BorderLayout());
		toolbar.setBorder(null);
		p.add(toolbar, BorderLayout.WEST);

		// TODO Platzierung Menu
		panel.add(p, BorderLayout.NORTH);
	}

	public HGBaseMenu getMenu() {
		return menu;
	}

	/**
	 * Liefert Toolbar, falls vorhanden
	 * 
	 * @return JToolBar
	 */
	public JToolBar getToolbar() {
		if (menu != null) {
			return menu.getToolbar();
		}
		return null;
	}

	/**
	 * p must not be null, since it is used directly. The previous main panel is removed before the
	 * new one goes into CENTER.
	 */
	public void setPanel(HGBasePanel p) {
		// Hauptbereich im Fenster anpassen
		if (mainPanel != null) {
			panel.remove(mainPanel);
		}
		mainPanel = p;
		mainPanel.setFocusable(false);
		panel.add(mainPanel, BorderLayout.CENTER);
		panel.revalidate();
		panel.repaint();

		// Fenster anzeigen (wenn es schon sichtbar war, macht dies nichts)
		setVisible(true);
		// Fenster wieder anzeigen, wie es vorher war (max., min., normal)
		int state = HGBaseConfig.getInt("last_state");
		// The stored window state is only applied when it differs from -2147483631. It comes after
		// setVisible because the window has just been shown.
		if (state != -2147483631)
			setExtendedState(state);
	}

	public HGBasePanel getPanel() {
		return mainPanel;
	}

	/**
	 * null is allowed and removes the status bar. updateUI refreshes the panel after the change.
	 */
	public void setStatusBar(HGBaseStatusBar s) {
		// Bereich für Statusbar im Fenster anpassen
		if (statusBar != null) {
			panel.remove(statusBar);
		}
		statusBar = s;
		if (statusBar != null) {
			panel.add(statusBar, BorderLayout.SOUTH);
		}
		panel.updateUI();
	}

	public HGBaseStatusBar getStatusBar() {
		return statusBar;
	}

	public HGBasePanel getStatusPanel(int index) {
		if (statusBar != null) {
			return statusBar.getPanel(index);
		}
		return null;
	}

	public JLabel getStatusLabel(int index) {
		if (statusBar != null) {
			return statusBar.getLabel(index);
		}
		return null;
	}

	public void setStatusText(int index, String text) {
		if (statusBar != null) {
			statusBar.setText(index, text);
		}
	}

	public void setStatusText(String text) {
		if (statusBar != null) {
			statusBar.setText(text);
		}
	}
	
	/**
	 * Stellt den Fortschritt im Programm ein. Dies sollte nur mit den
	 * Konstanten {@link HGBaseFrame#PROGRESS_NORMAL},
	 * {@link HGBaseFrame#PROGRESS_FINISHED} und
	 * {@link HGBaseFrame#PROGRESS_WAITING} gemacht werden.
	 * 
	 * @param state
	 *            Zu setzender Fortschritt
	 */
	public void setStatusProgress(int state) {
		if (statusBar != null) {
			statusBar.setProgressState(state);
		}
	}

	/**
	 * Aktualisiere alle Texte von allen Unterfenstern, Menüs usw.
	 */
	public void actualizeText() {
		JMenuBar menu = getJMenuBar();
		if (menu instanceof HGBaseGui) {
			((HGBaseGui) menu).actualizeText();
		}
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof HGBaseGui) {
				((HGBaseGui) c).actualizeText();
			}
		}
		if (panel != null) {
			panel.actualizeText();
		}
		for (IActualizeTextListener listener : actualizeTextList) {
			listener.actualizeText();
		}
	}

	/**
	 * If the look-and-feel cannot be set, the failure is ignored and the components are still
	 * refreshed with the current one.
	 */
	public void actualizeLaf(String laf) {
		try {
			UIManager.setLookAndFeel(laf);
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
		}
		actualizeLaf();
	}

	public void actualizeLaf() {
		JMenuBar m = getJMenuBar();
		if (m instanceof HGBaseGui) {
			((HGBaseGui) m).actualizeLaf();
		}
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof HGBaseGui) {
				((HGBaseGui) c).actualizeLaf();
			}
		}
		if (panel != null) {
			panel.actualizeLaf();
		}
		if (getMenu() != null) {
			getMenu().setToolbarIcons();
		}
	}

	public void setCursorDefault() {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void setCursorWait() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	public void setCursorMove() {
		setCursor(new Cursor(Cursor.MOVE_CURSOR));
	}
	
	public void setTitle() {
		StringBuilder title = new StringBuilder();
		appendTitle(title);
		String titleStr = title.toString();
		
		setTitle(titleStr);
		
		// Unter Linux auch den Anwendungsnamen des Toolkits setzen
		if(System.getProperty("os.name").toLowerCase().contains("linux")) {
			try {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				java.lang.reflect.Field awtAppClassNameField =
						toolkit.getClass().getDeclaredField("awtAppClassName");
				awtAppClassNameField.setAccessible(true);
				awtAppClassNameField.set(toolkit, titleStr);
			} catch (Exception e) {
				// Ignore it
			}
		}
	}
	
	/**
	 * Produces "appName - [file*]", where "*" stands for the titleWasChanged setting. For a file
	 * with an empty name and titleHideUnnamed set, only the change marker is added, with no
	 * brackets. Subclasses can extend this to put more into the title.
	 */
	protected void appendTitle(StringBuilder title) {
		title.append(HGBaseSettings.get("appName"));
		if (currentFile != null) {
			boolean hideUnnamed = HGBaseSettings.getBoolean("titleHideUnnamed");
			String fileName = currentFile.getName();

			if (fileName.length() > 0) {
				// Filename vorhanden => dann anzeigen
				hideUnnamed = false;

				title.append(" - [");
				title.append(fileName);
			} else if (!hideUnnamed) {
				title.append(" - [");
				title.append(HGBaseText.getText("file.unnamed"));
			}

			// Datei wurde verändert => dies in Title schreiben
			if (isChanged()) {
				String changed = HGBaseSettings.get("titleWasChanged");
				if (changed != null)
					title.append(changed);
			}

			// Klammer nur schließen, wenn sie auch geöffnet wurde
			if (!hideUnnamed)
				title.append(']');
		}
	}

	/**
	 * Picking a file resets the change flag. With a null file the flag cannot change, because
	 * setChanged ignores calls when there is no file.
	 */
	public void setFile(File file) {
		currentFile = file;

		setChanged(false);
	}

	public File getFile() {
		return currentFile;
	}

	/**
	 * Only has an effect while a file is set, so isChanged stays false for frames with no file.
	 */
	public void setChanged(boolean change) {
		if (getFile() != null) {
			changed = change;

			if (menu != null) {
				// Menüs müssen wissen, dass verändert wurde => Speichern anzeigen
				menu.setFileMenuStates();
			}
		}
	}

	public boolean isChanged() {
		if ((currentFile != null) && (changed))
			return true;
		return false;
	}

	/* Standard-Implementierungen der Dateiaktionen, welche auch im
	 * HGBaseMenu vorhanden sind; zum Überlagern in abgeleiteten Klassen
	 */
	public int onFileNew() {
		return 0;
	}

	public int onFileClose() {
		return 0;
	}

	/**
	 * Überlagern, falls gespeichert werden kann!
	 * 
	 * @param file
	 * @return 0
	 */
	public int onFileSave(File file) {
		return 0;
	}

	public int onFileOpen(File file) {
		return 0;
	}

	public Printable onFilePrint() {
		return null;
	}

	public void addActualizeTextListener(IActualizeTextListener listener) {
		actualizeTextList.add(listener);
	}

	public void removeActualizeTextListener(IActualizeTextListener listener) {
		actualizeTextList.remove(listener);
	}

	/**
	 * Test für Kommandozeilen-Parameter => soll Datei geöffnet werden? Dieser Test muss seperat aufgerufen werden und
	 * nicht schon im Konstruktor, um vorher noch andere Parameter lesen zu können.
	 * 
	 * @param args
	 *            Parameter von der Kommandozeile
	 * @return true, falls eine Datei geöffnet wurde.
	 */
	protected boolean testCommandLineForFile(String[] args) {
		// Test, ob z.B. im Explorer auf eine Datei mit unserem Programm
		// gedoppelt wurde
		String fileName = (args.length > 0) ? args[0] : null;
		if ((fileName != null) && (fileName.length() > 0)) {
			File f = new File(fileName);
			if (!f.isAbsolute())
				f = new File(HGBaseFileTools.getCurrentDir(), fileName);
			if (f.exists()) {
				return getMenu().onFileOpen(f);
			}
		}
		return false;
	}

	/**
	 * Kümmert sich um Checken der Updates
	 */
	public void onCheckUpdate() {
		if (update != null) {
			update.doCheck(false);
		}
	}

	/**
	 * Beim Start prüfen, ob im Hintergrund eine Suche nach einem Update durchgeführt wird.
	 */
	protected void autoCheckUpdate() {
		boolean autoCheckUpdate = HGBaseConfig.getBoolean("autocheckupdate", false);
		if (update != null && autoCheckUpdate) {
			new Thread(new Runnable() {
				public void run() {
					HGBaseTools.sleep(DELAY_FOR_AUTO_UPDATE);
					update.doCheck(true);
				}
			}).start();
		}
	}
	
	/**
	 * Toggles by asking whether the device has any full-screen window, not whether it is this one.
	 * Nothing happens on devices without full-screen support.
	 */
	public void toggleFullscreen() {
		GraphicsDevice device = getGraphicsConfiguration().getDevice();
		if (device.isFullScreenSupported()) {
			setFullscreen(device.getFullScreenWindow() == null);
		}
	}
	
	public void setFullscreen(boolean fullscreen) {
		GraphicsDevice device = getGraphicsConfiguration().getDevice();
		if (device.isFullScreenSupported()) {
			device.setFullScreenWindow(fullscreen ? this : null);
		}
	}

	/**
	 * Kümmert sich um das Beenden des Programmes, egal, ob über das Dateimenü oder den Beenden-Knopf von Windows
	 */
	private class OnWindowCloseTermination extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent e) {
			if (menu != null) {
				menu.onExit();
			}
		}
	}

	protected class ExitOnUncaughtExceptionWithDialog implements
			Thread.UncaughtExceptionHandler {

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			e.printStackTrace();
			HGBaseDialog.printError(e, HGBaseFrame.this);
			System.exit(-1);
		}
	}
}

package hgb.gui;

import hgb.lib.HGBaseSettings;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Begrüßungsfenster (Splash), das während des Programmstarts das Bild der Einstellung
 * "welcomeImage" in der Bildschirmmitte zeigt. Ohne diese Einstellung (oder ohne Bild) wird
 * nichts angezeigt.
 */
public class HGBaseWelcome {

	private static final HGBaseWelcome welcome = new HGBaseWelcome();

	private JWindow window = null;

	private HGBaseWelcome() {
	}

	public static HGBaseWelcome getInstance() {
		return welcome;
	}

	/**
	 * Zeigt das Begrüßungsfenster, falls ein Bild eingestellt ist und es nicht schon angezeigt
	 * wird.
	 */
	public void initWelcomeScreen() {
		// A second call while the window is shown keeps the existing window.
		if (window != null) {
			return;
		}
		ImageIcon img = HGBaseGuiTools.loadImage(HGBaseSettings.get("welcomeImage"));
		if (img != null) {
			JLabel label = new JLabel(img);
			label.setBorder(BorderFactory.createLineBorder(java.awt.Color.BLACK));
			window = new JWindow();
			window.getContentPane().add(label);
			window.pack();
			// Centring uses the window size, so it must follow pack().
			window.setLocationRelativeTo(null);
			window.setVisible(true);
		}
	}

	/**
	 * Schließt das Begrüßungsfenster, falls es angezeigt wird.
	 */
	public void removeWelcomeScreen() {
		if (window != null) {
			window.dispose();
			// Reset, so a later initWelcomeScreen can show the window again.
			window = null;
		}
	}
}

package hgb.gui;

import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Modale Dialoge (Fehler, Infos, Fragen, Speichern) auf Basis von {@link JOptionPane}. Texte
 * kommen über {@link HGBaseText}, Fehlercodes als Schlüssel (z.B. -10711 =&gt; "-10711").
 */
public final class HGBaseDialog {

	/** Schlüssel der Frage, ob eine vorhandene Datei überschrieben werden soll (%s = Dateiname) */
	private static final String MSG_FILE_OVERWRITE = "dlg.fileoverwrite";

	/** Option pane of the dialog currently on screen, for getDialogButton */
	private static JOptionPane currentPane = null;

	private HGBaseDialog() {
	}

	/**
	 * Zeigt den Text zum Fehlercode als Fehlermeldung.
	 */
	public static void printError(int code, Component parent) {
		showError(HGBaseText.getText(code), parent);
	}

	/**
	 * Zeigt den Text zum Schlüssel als Fehlermeldung.
	 */
	public static void printError(String key, Component parent) {
		showError(HGBaseText.getText(key), parent);
	}

	/**
	 * Zeigt den Text zum Schlüssel, dessen Platzhalter ersetzt werden, als Fehlermeldung.
	 */
	public static void printError(String key, String[] placeHolder, Component parent) {
		showError(HGBaseText.getText(key, placeHolder), parent);
	}

	/**
	 * Zeigt die Ausnahme (Klasse und Meldung) als Fehlermeldung.
	 */
	public static void printError(Throwable e, Component parent) {
		// Class name and message, e.g. "java.io.IOException: disk full"; without a message only
		// the class name.
		showError(e.toString(), parent);
	}

	/**
	 * Zeigt den Text zum Code als Information.
	 */
	public static void printInfo(int code, Component parent) {
		showMessageDialog(parent, HGBaseText.getText(code), HGBaseSettings.get("appName"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Zeigt den Text zum Schlüssel als Information.
	 */
	public static void printInfo(String key, Component parent) {
		showMessageDialog(parent, HGBaseText.getText(key), HGBaseSettings.get("appName"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	private static void showError(String text, Component parent) {
		// Logged first, since the modal dialog blocks until it is closed.
		HGBaseLog.logError(text);
		showMessageDialog(parent, text, HGBaseSettings.get("appName"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Zeigt eine Meldung mit OK-Button.
	 * 
	 * @param messageType Art der Meldung (JOptionPane.ERROR_MESSAGE, ..., -1 = PLAIN_MESSAGE)
	 */
	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		show(parent, message, title, JOptionPane.DEFAULT_OPTION, messageType, null, null, null);
	}

	/**
	 * Ja/Nein-Frage.
	 * 
	 * @return 0 = Ja (JOptionPane.YES_OPTION), 1 = Nein, -1 = geschlossen
	 */
	public static int showConfirmDialog(Component parent, Object message, String title) {
		return show(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, null, null);
	}

	/**
	 * Frage, ob gespeichert werden soll (Ja, Nein, Abbrechen).
	 * 
	 * @param initial vorausgewählter Button (JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION)
	 * @return JOptionPane.YES_OPTION, NO_OPTION oder CANCEL_OPTION (auch beim Schließen)
	 */
	public static int showConfirmSaveDialog(Component parent, Object message, String title, int initial) {
		// Own buttons, so show returns their index: 0, 1, 2, which match YES_OPTION, NO_OPTION and
		// CANCEL_OPTION.
		Object[] options = {
				UIManager.getString("OptionPane.yesButtonText"),
				UIManager.getString("OptionPane.noButtonText"),
				UIManager.getString("OptionPane.cancelButtonText") };
		// An initial outside 0 to 2 gives no initial value.
		Object initialValue = (initial >= 0 && initial < options.length) ? options[initial] : null;
		int result = show(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, initialValue);
		// closing the dialog must not discard anything
		return (result == JOptionPane.CLOSED_OPTION) ? JOptionPane.CANCEL_OPTION : result;
	}

	/**
	 * Dialog mit eigenen Buttons.
	 * 
	 * @param initialIndex Index des vorausgewählten Buttons in options
	 * @return Index des gewählten Buttons in options (ohne options: der JOptionPane-Wert) oder
	 *         -1, wenn der Dialog geschlossen wurde
	 */
	public static int showOptionDialog(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, int initialIndex) {
		// An index outside options, or no options, gives no initial value.
		Object initialValue = (options != null && initialIndex >= 0 && initialIndex < options.length)
				? options[initialIndex] : null;
		return show(parent, message, title, optionType, messageType, icon, options, initialValue);
	}

	/**
	 * Dialog mit OK-Button.
	 * 
	 * @return 0 = OK, -1 = geschlossen
	 */
	public static int showOkDialog(Component parent, Object message, String title) {
		return show(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
				null, null, null);
	}

	/**
	 * Dialog mit OK- und Abbrechen-Button.
	 * 
	 * @return 0 = OK, 2 = Abbrechen, -1 = geschlossen
	 */
	public static int showOkCancelDialog(Component parent, Object message, String title) {
		return show(parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
				null, null, null);
	}

	/**
	 * Zeigt den Speichern-Dialog des Choosers. Existiert die gewählte Datei schon (mit der
	 * ersten Erweiterung des Filters, falls der Name keine hat), wird gefragt, ob sie
	 * überschrieben werden soll; bei "Nein" wird abgebrochen.
	 * 
	 * @param title Titel der Überschreiben-Frage
	 * @return JFileChooser.APPROVE_OPTION, CANCEL_OPTION oder ERROR_OPTION
	 */
	public static int showSaveDialog(JFileChooser fc, String title, Component parent) {
		int result = fc.showSaveDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			// Only an HGBaseFileFilter gives an extension; with any other filter the file is
			// checked under the name as chosen.
			if (fc.getFileFilter() instanceof HGBaseFileFilter) {
				String ext = ((HGBaseFileFilter) fc.getFileFilter()).getFirstExtension();
				if (ext != null) {
					f = HGBaseFileTools.checkExtension(f, ext);
				}
			}
			// A file that does not exist yet is approved without asking.
			if (f != null && f.exists()) {
				int answer = showConfirmDialog(parent, HGBaseText.getText(MSG_FILE_OVERWRITE, f.getName()), title);
				// Closing the question counts like No and cancels the save.
				if (answer != JOptionPane.YES_OPTION) {
					result = JFileChooser.CANCEL_OPTION;
				}
			}
		}
		return result;
	}

	/**
	 * Liefert einen Button des Dialogs, der gerade angezeigt wird (z.B. 0 = OK, 1 = Abbrechen).
	 * 
	 * @return der Button oder null, wenn kein Dialog angezeigt wird oder es ihn nicht gibt
	 */
	public static JButton getDialogButton(int index) {
		// currentPane is only set while show is waiting for a dialog to close.
		if (currentPane == null) {
			return null;
		}
		List<JButton> buttons = new ArrayList<JButton>();
		Object message = currentPane.getMessage();
		// The message can be a component with buttons of its own; leaving it out keeps the indexes
		// to the pane's own buttons.
		collectButtons(currentPane, (message instanceof Component) ? (Component) message : null, buttons);
		return (index >= 0 && index < buttons.size()) ? buttons.get(index) : null;
	}

	/**
	 * Collects the buttons of the pane in their order, leaving out those inside the message.
	 */
	private static void collectButtons(Container parent, Component message, List<JButton> buttons) {
		for (Component c : parent.getComponents()) {
			if (c == message) {
				continue;
			}
			if (c instanceof JButton) {
				buttons.add((JButton) c);
			} else if (c instanceof Container) {
				collectButtons((Container) c, message, buttons);
			}
		}
	}

	/**
	 * Shows a modal option pane dialog.
	 * 
	 * @return index of the chosen option (with options), else the pane's value; -1 when closed
	 */
	private static int show(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		// The pane is kept in currentPane so getDialogButton can reach its buttons while the
		// dialog is open.
		JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);
		JDialog dialog = pane.createDialog(parent, title);
		// The previous pane is restored afterwards, so when a dialog opened from within another
		// closes, getDialogButton sees the outer one again.
		JOptionPane previous = currentPane;
		currentPane = pane;
		try {
			pane.selectInitialValue();
			// Blocks until the modal dialog is closed.
			dialog.setVisible(true);
		} finally {
			currentPane = previous;
			// Disposed in finally so the window is released even if showing it fails.
			dialog.dispose();
		}

		Object value = pane.getValue();
		// A dialog closed without a button has no value, or still UNINITIALIZED_VALUE; both count
		// as closed.
		if (value == null || value == JOptionPane.UNINITIALIZED_VALUE) {
			return JOptionPane.CLOSED_OPTION;
		}
		if (options == null) {
			// Without own options the value is an Integer such as OK_OPTION.
			return (value instanceof Integer) ? ((Integer) value).intValue() : JOptionPane.CLOSED_OPTION;
		}
		for (int i = 0; i < options.length; i++) {
			// With own options the value is the chosen option, so its index is returned.
			if (options[i].equals(value)) {
				return i;
			}
		}
		return JOptionPane.CLOSED_OPTION;
	}
}

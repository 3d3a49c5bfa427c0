/*
 * Lets the user pick one part set per part type and, on OK, makes the picks active in the game
 * config. It builds one label and combo row per type, preselecting the active set, and can add a
 * preview from the game's dialogs that repaints on every combo change. Combo item i stands for
 * element i of the config's getPartSets array, so getSelectedPartSet reads that array again to
 * turn a selected index back into a set.
 */
package fenlalin.gui.internal;

import hgb.gui.HGBaseDialog;
import hgb.lib.HGBaseText;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import fenlalin.MainFrame;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameManager;
import fenlalin.gui.completed.PartSet;

/**
 * Dialog to choose the active part set of every part type, with the game's preview (if any).
 */
public class PartsDlg {

	private static final String MSG_TITLE = "dlg.parts.title";
	private static final int PREVIEW_WIDTH = 300;
	private static final int PREVIEW_HEIGHT = 200;

	private final MainFrame frame;
	private final GameConfig config;
	/**
	 * Insertion order keeps the types in the order the rows were built, so the OK loop applies
	 * choices in that same order.
	 */
	private final Map<String, JComboBox<String>> choices = new LinkedHashMap<String, JComboBox<String>>();

	public PartsDlg(MainFrame frame) {
		this.frame = frame;
		this.config = GameManager.getInstance().getGameConfig();
	}

	/**
	 * Shows the dialog; on OK the chosen sets become active (and are kept in the config).
	 *
	 * @return true on OK
	 */
	public boolean show() {
		// Zero rows means any number of rows, two columns: each type adds its label, then its
		// combo.
		JPanel pnChoices = new JPanel(new GridLayout(0, 2, 10, 5));
		for (String type : config.getPartTypes()) {
			PartSet[] sets = config.getPartSets(type);
			JComboBox<String> cb = new JComboBox<String>();
			for (PartSet set : sets) {
				// Items are added in array order, so combo index i matches sets[i]; the text falls
				// back to the raw set name.
				cb.addItem(getText("partset." + set.getName(), set.getName()));
			}
			PartSet active = config.getActivePartSet(type);
			// Matches by identity; with no match the combo keeps the selection it got when its
			// first item was added.
			for (int i = 0; i < sets.length; i++) {
				if (sets[i] == active) {
					cb.setSelectedIndex(i);
				}
			}
			pnChoices.add(new JLabel(getText("parttype." + type, type)));
			pnChoices.add(cb);
			choices.put(type, cb);
		}
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.add(pnChoices, BorderLayout.NORTH);

		// The dialog is handed over so a preview can read the pending picks through
		// getSelectedPartSet; null means no preview.
		final PreviewPanel preview = GameManager.getInstance().getGameDialogs().getPreviewPanel(this, PREVIEW_WIDTH,
				PREVIEW_HEIGHT);
		if (preview != null) {
			panel.add(preview, BorderLayout.CENTER);
			// Repainting on each change shows a pick in the preview before the config is touched.
			for (JComboBox<String> cb : choices.values()) {
				cb.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						preview.repaint();
					}
				});
			}
		}

		// Cancel (2) or closing (-1) returns false and leaves every active set unchanged.
		if (HGBaseDialog.showOkCancelDialog(frame, panel, HGBaseText.getText(MSG_TITLE)) != JOptionPane.OK_OPTION) {
			return false;
		}
		for (String type : choices.keySet()) {
			PartSet set = getSelectedPartSet(type);
			// A type with no sets has selected index -1, gets null here and keeps its active set.
			if (set != null) {
				config.setActivePartSet(type, set.getName());
			}
		}
		frame.repaint();
		return true;
	}

	/**
	 * @return the set chosen in the dialog for the part type, or null for an unknown type
	 */
	public PartSet getSelectedPartSet(String type) {
		JComboBox<String> cb = choices.get(type);
		PartSet[] sets = config.getPartSets(type);
		// The index is checked against the array read now, e.g. with 3 sets and index 2 the result
		// is sets[2].
		if (cb == null || cb.getSelectedIndex() < 0 || cb.getSelectedIndex() >= sets.length) {
			return null;
		}
		return sets[cb.getSelectedIndex()];
	}

	private static String getText(String key, String fallback) {
		// Missing texts fall back, e.g. without "parttype.dice" the label reads "dice".
		return HGBaseText.existsText(key) ? HGBaseText.getText(key) : fallback;
	}
}

/*
 * A panel framed by a titled border whose title is the localized text for its id. actualizeText
 * reads that text again, so the title changes with the language.
 */
package hgb.gui.util;

import hgb.gui.HGBasePanel;
import hgb.lib.HGBaseText;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

public class HGBaseBorderPanel extends HGBasePanel {

	private static final long serialVersionUID = 1L;

	private String id;

	private TitledBorder border;

	public HGBaseBorderPanel(String id, LayoutManager layout) {
		super(layout);
		this.id = id;
		border = BorderFactory.createTitledBorder(HGBaseText.getText(id));
		setBorder(border);
	}

	@Override
	public void actualizeText() {
		super.actualizeText();
		border.setTitle(HGBaseText.getText(id));
		// Refreshes the panel's UI so the changed title is shown.
		updateUI();
	}

}

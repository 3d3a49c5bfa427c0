/*
 * Selects all text of the focused text component by setting the selection to run from 0 to the
 * text length.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class EditSelectAllAction extends AbstractEditAction {

	public EditSelectAllAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	protected void perform(String id, ActionEvent e, JTextComponent t) {
		String txt = t.getText();
		// If the text is null, the selection is left as it is.
		if (txt != null) {
			t.setSelectionStart(0);
			t.setSelectionEnd(txt.length());
		}

	}
}

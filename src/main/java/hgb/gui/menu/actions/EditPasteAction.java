/*
 * Pastes the clipboard into the focused text component found by the base class, replacing any
 * selection it holds.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class EditPasteAction extends AbstractEditAction {

	public EditPasteAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	protected void perform(String id, ActionEvent e, JTextComponent t) {
		t.paste();

	}
}

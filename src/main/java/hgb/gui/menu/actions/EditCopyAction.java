/*
 * Copies the selection of the focused text component to the clipboard, after the base class has
 * found that component.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class EditCopyAction extends AbstractEditAction {

	public EditCopyAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	protected void perform(String id, ActionEvent e, JTextComponent t) {
		t.copy();

	}
}

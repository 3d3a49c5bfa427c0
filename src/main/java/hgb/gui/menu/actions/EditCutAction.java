/*
 * Cuts the selection of the focused text component to the clipboard, after the base class has
 * found that component.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public class EditCutAction extends AbstractEditAction {

	public EditCutAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	protected void perform(String id, ActionEvent e, JTextComponent t) {
		t.cut();

	}
}

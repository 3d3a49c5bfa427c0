/*
 * Passes the close command straight to the menu's onFileClose handler; the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FileCloseAction extends AbstractMenuAction {

	public FileCloseAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileClose();
	}
}

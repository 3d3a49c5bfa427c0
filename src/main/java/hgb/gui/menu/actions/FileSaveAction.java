/*
 * Passes the save command straight to the menu's onFileSave handler; the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FileSaveAction extends AbstractMenuAction {

	public FileSaveAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileSave();
	}
}

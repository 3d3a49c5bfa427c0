/*
 * Passes the save-as command straight to the menu's onFileSaveAs handler; the class keeps no
 * state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FileSaveAsAction extends AbstractMenuAction {

	public FileSaveAsAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileSaveAs();
	}
}

/*
 * Passes the open command straight to the menu's onFileOpen handler; the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FileOpenAction extends AbstractMenuAction {

	public FileOpenAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileOpen();
	}
}

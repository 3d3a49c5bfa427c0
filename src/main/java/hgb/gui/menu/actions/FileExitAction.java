/*
 * Passes the exit command straight to the menu's onExit handler; the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FileExitAction extends AbstractMenuAction {

	public FileExitAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onExit();
	}
}

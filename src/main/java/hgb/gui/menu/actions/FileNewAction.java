/*
 * Passes the new-file command straight to the menu's onFileNew handler; the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FileNewAction extends AbstractMenuAction {

	public FileNewAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFileNew();
	}
}

/*
 * Passes the print command straight to the menu's onFilePrint handler; the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class FilePrintAction extends AbstractMenuAction {

	public FilePrintAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onFilePrint();
	}
}

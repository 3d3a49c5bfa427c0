/*
 * Shows the about dialog through HGBaseAboutDlg.show, using the menu's main frame as its parent;
 * the class keeps no state.
 */
package hgb.gui.menu.actions;

import hgb.gui.HGBaseAboutDlg;
import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class HelpAboutAction extends AbstractMenuAction {

	public HelpAboutAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		HGBaseAboutDlg.show(getMenu().getMainFrame());
	}
}

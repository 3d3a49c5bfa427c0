/*
 * Passes the update-check command straight to the menu's onCheckUpdate handler; the class keeps no
 * state.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.event.ActionEvent;

public class HelpUpdateCheckAction extends AbstractMenuAction {

	public HelpUpdateCheckAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		getMenu().onCheckUpdate();
	}
}

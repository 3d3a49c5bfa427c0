/*
 * Shows or hides the menu's toolbar to match the "toolbar" config flag, which is read on every
 * call.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseConfig;

import java.awt.event.ActionEvent;

import javax.swing.JToolBar;

public class SettingsToolbarAction extends AbstractMenuAction {

	public SettingsToolbarAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		boolean isShowToolbar = HGBaseConfig.getBoolean("toolbar");
		JToolBar toolbar = getMenu().getToolbar();
		// If the menu has no toolbar, the flag has no effect.
		if (toolbar != null) {
			toolbar.setVisible(isShowToolbar);
		}
	}
}

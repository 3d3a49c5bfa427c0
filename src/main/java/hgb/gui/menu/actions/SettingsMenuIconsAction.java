/*
 * Applies the "menuicons" config flag to the menu, adding icons when it is true and removing them
 * when it is false. The flag is read on every call.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;
import hgb.lib.HGBaseConfig;

import java.awt.event.ActionEvent;

public class SettingsMenuIconsAction extends AbstractMenuAction {

	public SettingsMenuIconsAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		boolean isShowMenuIcons = HGBaseConfig
				.getBoolean("menuicons");
		if (isShowMenuIcons) {
			getMenu().setMenuIcons();
		} else {
			getMenu().removeMenuIcons();
		}
	}
}

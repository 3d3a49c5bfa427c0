/*
 * Base for menu actions; it keeps the menu given at construction so subclasses can reach its frame
 * and handlers.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;
import hgb.gui.menu.IMenuAction;

public abstract class AbstractMenuAction implements IMenuAction {

	private HGBaseMenu menu;

	protected AbstractMenuAction(HGBaseMenu menu) {
		this.menu = menu;
	}

	public HGBaseMenu getMenu() {
		return menu;
	}

}

/*
 * Runs an edit command on whichever text component holds focus in the main frame; if focus is
 * elsewhere or nothing has focus, the command does nothing.
 */
package hgb.gui.menu.actions;

import hgb.gui.menu.HGBaseMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public abstract class AbstractEditAction extends AbstractMenuAction {

	protected AbstractEditAction(HGBaseMenu menu) {
		super(menu);
	}

	@Override
	public void perform(String id, ActionEvent e) {
		Component focusOwner = getMenu().getMainFrame().getFocusOwner();
		if (focusOwner instanceof JTextComponent) {
			perform(id, e, (JTextComponent) focusOwner);
		}
	}

	/**
	 * Subclasses get the focused text component, which is never null here.
	 */
	protected abstract void perform(String id, ActionEvent e, JTextComponent t);

}

package hgb.gui.menu;

import java.awt.event.ActionEvent;

/**
 * Action that is performed when a menu item fires.
 */
public interface IMenuAction {

  /**
   * Will be called when this action is performed.
   * @param itemId ID of action which was fired.
   * @param event ActionEvent which fired this method.
   */
  public void perform(String itemId, ActionEvent event);

}

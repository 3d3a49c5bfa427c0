package hgb.gui.menu;

import hgb.gui.HGBaseFrame;

import javax.swing.JComponent;

/**
 * Performs an operation on the menu item and the toolbar item of an id.
 */
public abstract class HGBaseMenuItemPerformer {

  private final HGBaseFrame mainFrame;
  private final String id;

  /**
   * @param mainFrame Main frame whose menu holds the items
   * @param id Id of the menu item (and of the toolbar item)
   */
  public HGBaseMenuItemPerformer(HGBaseFrame mainFrame, String id) {
    this.mainFrame = mainFrame;
    this.id = id;
  }

  /**
   * Operation for one item; called for the menu item and for the toolbar item of the id, each
   * only if it exists.
   * @param menuItem Menu item or toolbar item
   */
  protected abstract void performMenuItem(JComponent menuItem);

  /**
   * Runs the performer on the items of its id. Nothing happens without frame or menu.
   * @param performer Performer to run
   */
  public static void run(HGBaseMenuItemPerformer performer) {
    // Without frame or menu the call is silently ignored, so callers need no null checks.
    if (performer.mainFrame == null) {
      return;
    }
    HGBaseMenu menu = performer.mainFrame.getMenu();
    if (menu == null) {
      return;
    }
    // Menu item and toolbar item are handled independently. Either may be missing, and the menu
    // item goes first.
    JComponent menuItem = menu.getMenuItem(performer.id);
    if (menuItem != null) {
      performer.performMenuItem(menuItem);
    }
    JComponent toolbarItem = menu.getToolbarItem(performer.id);
    if (toolbarItem != null) {
      performer.performMenuItem(toolbarItem);
    }
  }
}

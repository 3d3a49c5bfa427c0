package hgb.gui.menu;

import hgb.gui.HGBaseFrame;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Operations on menu items.
 */
public final class HGBaseMenuTools {

  private HGBaseMenuTools() {
    // Service class
  }

  /**
   * Sets the menu items visibility.
   * @param mainFrame Main frame to search in
   * @param id Id of menu item
   * @param visible Should be visible?
   */
  public static void setMenuItemVisible(final HGBaseFrame mainFrame, final String id,
      final boolean visible) {

    // The visibility change is applied through the performer to the component(s) registered under
    // this id.
    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame, id) {
      @Override
      protected void performMenuItem(JComponent menuItem) {
        menuItem.setVisible(visible);
      }
    });
  }

  /**
   * Sets the menu items enabled status.
   * @param mainFrame Main frame to search the menu items
   * @param id Menu item id
   * @param enable Should be enabled?
   */
  public static void setMenuItemEnabled(final HGBaseFrame mainFrame, final String id,
      final boolean enable) {

    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame, id) {
      @Override
      protected void performMenuItem(JComponent menuItem) {
        menuItem.setEnabled(enable);
      }
    });
  }

  /**
   * Change the icon of a menu item.
   * @param mainFrame Main frame on user interface
   * @param id Menu item id
   * @param newIcon Icon to set
   */
  public static void setMenuItemIcon(final HGBaseFrame mainFrame, final String id,
      final Icon newIcon) {

    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame, id) {
      @Override
      protected void performMenuItem(JComponent menuItem) {
        // Components that cannot hold an icon are silently skipped instead of failing on the cast.
        if (menuItem instanceof AbstractButton) {
          ((AbstractButton) menuItem).setIcon(newIcon);
        }
      }
    });
  }

  /**
   * Marks a button toggle as 'selected' (or not).
   * @param mainFrame Main frame to search the item
   * @param id ID of menu item to search
   * @param selected Set selected?
   */
  public static void setMenuItemSelected(final HGBaseFrame mainFrame, final String id,
      final boolean selected) {

    HGBaseMenuItemPerformer.run(new HGBaseMenuItemPerformer(mainFrame, id) {
      @Override
      protected void performMenuItem(JComponent menuItem) {
        if (menuItem instanceof AbstractButton) {
          AbstractButton ab = (AbstractButton) menuItem;
          ab.setSelected(selected);
          // A plain button has no visible selected look, so the filled content area and darker
          // background mark it as active.
          if (ab instanceof JButton) {
            JButton b = (JButton) ab;
            b.setContentAreaFilled(selected);
            b.setBackground(getButtonActivationColor(selected));
          }
        }
        // A menu item also passes the AbstractButton check, so its selection is set twice; the
        // extra step here adds the background tint.
        if (menuItem instanceof HGBaseMenuItem) {
          HGBaseMenuItem mi = (HGBaseMenuItem) menuItem;
          mi.setSelected(selected);
          mi.setBackground(getButtonActivationColor(selected));
        }
      }
    });
  }

  /**
   * Taken once from a fresh JButton at class load, so it reflects the look and feel active at that
   * time, not later changes.
   */
  private static final Color DEFAULT_COLOR = new JButton().getBackground();
  /**
   * Selected buttons show a darker shade of the default background.
   */
  private static final Color ACTIVATE_COLOR = DEFAULT_COLOR.darker();

  private static Color getButtonActivationColor(boolean active) {
    return active ? ACTIVATE_COLOR : DEFAULT_COLOR;
  }

}

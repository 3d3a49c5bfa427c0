package hgb.gui.menu;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseText;

import javax.swing.JMenu;

/**
 * Sub menu with language independent ID.
 */
public class HGBaseSubMenu extends JMenu implements HGBaseItem, Cloneable {

  private static final long serialVersionUID = 424781088L;

  private String menuId;

  public HGBaseSubMenu(String id) {
    // The label is resolved once at construction; a language change later does not update it.
    super(HGBaseText.getText(id, new String[] {}));
    this.menuId = id;
  }

  public String getId() {
    return menuId;
  }

  /**
   * Create a new HGBaseSubMenu with same id and same parameter.
   * @return the new HGBaseSubMenu
   */
  @Override
public Object clone() {
    // Only id and enabled state are copied; contained menu items are not cloned.
    HGBaseSubMenu newItem = new HGBaseSubMenu(this.getId());
    newItem.setEnabled(this.isEnabled());
    return newItem;
  }
}

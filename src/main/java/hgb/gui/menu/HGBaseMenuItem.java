package hgb.gui.menu;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseText;

import javax.swing.JMenuItem;

/**
 * Menu item with language independent ID and optional individual text.
 */
public class HGBaseMenuItem extends JMenuItem implements HGBaseItem, Cloneable {

  private static final long serialVersionUID = 424781085L;

  private String menuId;
  private String individualText;

  /**
   * Creates a new representation of the given menu item id.
   * @param id Messages.properties key for this menu item.
   */
  public HGBaseMenuItem(String id) {
    super();
    menuId = id;
  }

  /**
   * {@inheritDoc}
   */
  public String getId() {
    return menuId;
  }

  /**
   * {@inheritDoc}
   */
  public String getText() {
    // A null individual text falls back to the localized text of the id, so setText(null) restores
    // the default label.
    return this.individualText == null ? toString() : this.individualText;
  }

  /**
   * {@inheritDoc}
   */
  public void setText(String text) {
    this.individualText = text;
  }

  /**
   * Get the item's text for the Messages.properties and display.
   * @return the items text.
   */
  @Override
public String toString() {
    // An empty argument array means the message is looked up without placeholder values.
    return HGBaseText.getText(this.getId(), new String[] {});
  }

  /**
   * Create a new HGBaseMenuItem with same id and same parameter.
   * @return the new HGBaseMenuItem
   */
  @Override
public Object clone() {
    // Only the id and enabled state are copied; an individual text set via setText is not carried
    // over.
    HGBaseMenuItem newItem = new HGBaseMenuItem(this.getId());
    newItem.setEnabled(this.isEnabled());
    return newItem;
  }
}

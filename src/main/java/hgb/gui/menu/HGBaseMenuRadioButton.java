package hgb.gui.menu;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseText;

import javax.swing.JRadioButtonMenuItem;

/**
 * RadioButton with language independend ID (using toString).
 */
public class HGBaseMenuRadioButton extends JRadioButtonMenuItem implements HGBaseItem, Cloneable {

  private static final long serialVersionUID = 424781086L;

  private String menuId;

  /**
   * Creates a new HGBaseMenuRadioButton with ID.
   * @param id ID of new HGBaseMenuRadioButton
   */
  public HGBaseMenuRadioButton(String id) {
    super();
    menuId = id;
  }

  /**
   * Get the menu item's id for the menu.
   * @return the menu item's id.
   */
  public String getId() {
    return this.menuId;
  }

  /** {@inheritDoc} */
  public String getText() {
    // Always derived from the id, so the displayed text follows the current language and cannot be
    // overridden.
    return toString();
  }

  /**
   * Get the item's text for the Messages.properties and display.
   * @return the items text.
   */
  @Override
public String toString() {
    return HGBaseText.getText(this.getId(), new String[] {});
  }

  /**
   * Create a new HGBaseMenuRadioButton with same id and same parameter.
   * @return the new HGBaseMenuRadioButton
   */
  @Override
public Object clone() {
    // Copies id, selection and enabled state only; the new button is not added to any button
    // group.
    HGBaseMenuRadioButton newRadioButton = new HGBaseMenuRadioButton(this.getId());
    newRadioButton.setSelected(this.isSelected());
    newRadioButton.setEnabled(this.isEnabled());
    return newRadioButton;
  }
}

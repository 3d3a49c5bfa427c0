package hgb.gui.menu;

import hgb.gui.HGBaseItem;

import javax.swing.JSeparator;

/**
 * Separator with an ID.
 */
public class HGBaseSeparator extends JSeparator implements HGBaseItem, Cloneable {

  private static final long serialVersionUID = 424781087L;

  /**
   * Defaults to an empty id until a constructor assigns one; a null argument replaces it with
   * null.
   */
  private String id = "";

  /**
   * Possibility to give more informations to the separator
   * (for example, informations that some menu items belong together).
   * @param id ID of the separator
   */
  public HGBaseSeparator(String id) {
    super();
    this.id = id;
  }

  /**
   * Creates a new separator with given orientation.
   * @param id ID of the separator
   * @param orientation Orientation value (Look at JSeparator for possible values)
   */
  public HGBaseSeparator(String id, int orientation) {
    // Orientation must be one of the JSeparator constants, otherwise the superclass rejects it.
    super(orientation);
    this.id = id;
  }

  /** {@inheritDoc} */
  public String getId() {
    return (this.id);
  }

  /**
   * Create a new separator with same id.
   * @return the new separator
   */
  @Override
public Object clone() {
    // Keeps orientation too, so vertical separators stay vertical in the copy.
    return new HGBaseSeparator(this.getId(), getOrientation());
  }
}

package hgb.gui.menu;

import hgb.gui.HGBaseItem;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Standard button for toolbar.
 */
public class HGBaseToolbarButton extends JButton implements HGBaseItem {

  private static final long serialVersionUID = 424781089L;

  private String itemId;

  /**
   * Creates a new HGBaseToolbarButton with ID.
   * 
   * @param id ID of current HGBaseToolbarButton
   */
  public HGBaseToolbarButton(String id) {
    super();
    this.itemId = id;
    // Fixed 28 by 28 size keeps all toolbar buttons the same square size regardless of icon or
    // text.
    setPreferredSize(new Dimension(28, 28));
    setMaximumSize(new Dimension(28, 28));
    // Without filling, border and focus painting the button shows only its icon until it is marked
    // selected.
    setContentAreaFilled(false);
    setBorderPainted(false);
    setFocusPainted(false);
  }

  /**
   * Get the id of current HGBaseToolbarButton.
   * 
   * @return id of current HGBaseToolbarButton
   */
  public String getId() {
    return this.itemId;
  }
}

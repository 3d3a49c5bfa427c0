package hgb.gui.config;

/**
 * This is the basic interface for setting and saving value of a config item.
 */
public interface HGBaseConfigItem {
    /**
     * Client property key under which a config item can be attached to a button.
     */
    String PROPERTY_KEY = "HGBaseConfigItem";

    /**
     * Returns the option of this item.
     *
     * @return The option of this item.
     */
    String getOption();

    /**
     * Returns the value of this item. If the value can be displayed as a string, this
     * method should create a string representation of this item (e.g. selected text for
     * {@link JComboBox}&lt;String&gt;).
     *
     * @return The value of this item.
     * @see #setValue(String)
     */
    String getValue();

    /**
     * Sets the passed value to this item. If the element is an {@link javax.swing.JToggleButton} the element
     * should be selected/deselected: "1" selects it, any other String deselects it. If
     * the element is a {@link JComboBox} the item matching the value should be selected.
     *
     * @param value The value to set for this item.
     */
    void setValue(String value);

    /**
     * Saves the option for this item by using {@link HGBaseConfig}.
     *
     * @see HGBaseConfig#set(String key, String value)
     */
    void saveOption();

}

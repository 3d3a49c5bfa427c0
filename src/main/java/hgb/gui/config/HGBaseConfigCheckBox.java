package hgb.gui.config;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import javax.swing.JCheckBox;

/**
 * Bundles a {@link JCheckBox} with a config key. It uses the id of this item as text for
 * the check box.
 */
public class HGBaseConfigCheckBox extends JCheckBox implements HGBaseItem,
        HGBaseConfigItem {
    /**
     * Anything other than "1", including a missing value, leaves the box unchecked.
     */
    private static final long serialVersionUID = 424781079L;

    private String itemId;

    private String itemOption;

    /**
     * Constructor. If an option is coded as 0/1 (false/true), the gui itemOption will be synchronized automatically with the value
     * in the config file.
     *
     * @param id     The id of this item. It will be used to get the text for this {@link JCheckBox}.
     * @param option The config key of the option.
     */
    public HGBaseConfigCheckBox(String id, String option) {
        this(id, option, null);
    }

    /**
     * Constructor. If an itemOption is coded as 0/1 (false/true), the gui itemOption will be synchronized automatically with the value
     * in the config file.
     *
     * @param id            The id of this item. It will be used to get the text for  this {@link JCheckBox}.
     * @param option        The config key of the itemOption.
     * @param defaultValue  The default value of this checkbox
     */
    public HGBaseConfigCheckBox(String id, String option, String defaultValue) {
        // The label is looked up from the id, while the id itself is kept for getId.
        super(HGBaseText.getText(id));
        itemId = id;
        itemOption = option;
        // A stored value wins over defaultValue.
        setValue(HGBaseConfig.get(getOption(), defaultValue));
    }

    public String getId() {
        return itemId;
    }

    /**
     * Returns the config key of the option.
     *
     * @return The config key of the option.
     */
    public String getOption() {
        return itemOption;
    }

    /**
     * Returns the string representation of this item: One if this item is selected, zero
     * otherwise.
     */
    public String getValue() {
        return isSelected() ? "1" : "0";
    }

    /**
     * Sets the string representation of this item: selected, if the passed value is one,
     * deselected otherwise.
     *
     * @param value The string representation of this value: one or anything else.
     */
    public void setValue(String value) {
        // Comparing from the literal side means a null value simply deselects.
        setSelected("1".equals(value));
    }

    /**
     * Saves the itemOption case sensitive by using {@link HGBaseConfig#set(String, String)},
     * if this check box is enabled.
     */
    public void saveOption() {
        // A disabled box never writes, so its stored value stays as it was.
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

}

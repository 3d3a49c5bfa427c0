package hgb.gui.config;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;

import javax.swing.JCheckBoxMenuItem;

/**
 * Wraps a {@link JCheckBoxMenuItem} class to display a configuartion menu item with a
 * check box left.
 */
public class HGBaseConfigMenuCheckBox extends JCheckBoxMenuItem implements
        HGBaseConfigItem, HGBaseItem, Cloneable {
    private static final long serialVersionUID = 424781081L;

    private String menuId;

    private String menuOption;

    /**
     * Constructor.
     *
     * @param id     The id of that item. It will be used as text of that item.
     * @param option The option to store the selected value.
     */
    public HGBaseConfigMenuCheckBox(String id, String option) {
        menuId = id;
        menuOption = option;
        // Anything other than "1" leaves the item unchecked.
        setValue(HGBaseConfig.get(getOption()));
    }

    public String getId() {
        return menuId;
    }

    public String getOption() {
        return menuOption;
    }

    public String getValue() {
        return (isSelected() ? "1" : "0");
    }

    public void setValue(String value) {
        setSelected(value.equals("1"));
    }

    public void saveOption() {
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

    public String getText() {
        // The text is resolved from the id on every call instead of being stored.
        return toString();
    }

    public String toString() {
        return HGBaseText.getText(getId());
    }

    public Object clone() {
        // The copy reads its state from the config again, so an unsaved selection is not carried
        // over; only the enabled state is copied.
        HGBaseConfigMenuCheckBox newItem =
                new HGBaseConfigMenuCheckBox(getId(), getOption());
        newItem.setEnabled(isEnabled());
        return newItem;
    }

}

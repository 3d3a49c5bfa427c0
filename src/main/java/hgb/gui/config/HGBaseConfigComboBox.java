package hgb.gui.config;

import hgb.gui.HGBaseGuiTools;
import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * This gui item is a {@link JComboBox} which is bundled with a config option. It saves
 * the id or the text of the selected item. This is a GUI implementation of
 * {@link HGBaseConfigItem}.
 */
public class HGBaseConfigComboBox<T> extends JComboBox<T> implements
        HGBaseConfigItem {
    private static final long serialVersionUID = 424781080L;

    private String itemId;

    private String itemOption;

    /**
     * Constructor. It creates an {@link JComboBox} bundled with a ocnfig option, using the
     * default std height of a combo box.
     *
     * @param option The option where the combo box selection (id) should be stored to.
     * @param box    The {@link JComboBox}, which holds the items for the new bundled
     *               combo box.
     */
    public HGBaseConfigComboBox(String option, final JComboBox<T> box) {
        // With "" as default, a missing stored value is matched against an empty item text.
        this(option, box, "");
    }

    /**
     * Constructor. It creates an {@link JComboBox} bundled with a ocnfig option, using
     * the default std height of a combo box.
     *
     * @param option       The option where the combo box selection (id) should be stored
     *                     to.
     * @param box          The {@link JComboBox}, which holds the items for the new
     *                     bundled combo box.
     * @param defaultValue The default value to set.
     */
    public HGBaseConfigComboBox(String option, final JComboBox<T> box,
                                String defaultValue) {
        // Without an id, getId returns "".
        this("", option, box, defaultValue);
    }

    /**
     * Constructor. It creates an {@link JComboBox} bundled with a ocnfig option, using
     * the default std height of a combo box.
     *
     * @param id     The id of this item. It will be used to get the item.
     * @param option The option where the combo box selection (id) should be stored to.
     * @param box    The {@link JComboBox}, which holds the items for the new bundled
     *               combo box.
     */
    public HGBaseConfigComboBox(String id, String option, final JComboBox<T> box) {
        this(id, option, box, "");
    }

    /**
     * Constructor. It creates an {@link JComboBox} bundled with a ocnfig option. If the
     * passed box has a height of 25, the height of the bundled combo box is set to
     * {@link HGBaseGuiTools#getFieldHeight()}.
     *
     * @param id           The id of this item. It will be used to get the item.
     * @param option       The option where the combo box selection (id) should be stored
     *                     to.
     * @param box          The {@link JComboBox}, which holds the items for the new
     *                     bundled combo box.
     * @param defaultValue The default value to set.
     */
    public HGBaseConfigComboBox(String id, String option, final JComboBox<T> box,
                                String defaultValue) {
        itemId = id;
        itemOption = option;

        // Only the items are copied; the passed box itself is not shown, and later changes to it
        // are not reflected here.
        for (int i = 0; i < box.getItemCount(); i++) {
            T value = box.getItemAt(i);
            addItem(value);
        }

        int height = (int) box.getPreferredSize().getHeight();
        // Exactly 25 is replaced by the shared field height; any other height is kept as it is.
        if (height == 25) {
            height = HGBaseGuiTools.getFieldHeight();
        }
        int width = (int) box.getPreferredSize().getWidth();
        setPreferredSize(new Dimension(width, height));
        // Maximum equals preferred, so layouts that honour the maximum don't stretch the box.
        setMaximumSize(new Dimension(width, height));

        // Runs after the items are copied, since matching needs them.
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
     * Returns the String representation of the combo box selection - the selected text or
     * its id.
     *
     * @return The String representation of the combo box selection.
     */
    public String getValue() {
        Object select = getItemAt(getSelectedIndex());
        // Items with an id are stored by id and others by their text, so setValue must accept
        // both.
        if (select instanceof HGBaseItem) {
            return ((HGBaseItem) select).getId();
        }
        else {
            return HGBaseTools.toString(select);
        }
    }

    /**
     * Sets the value for this combo box. The value should be the text and or the id of
     * that item, which has to be selected. If neither the id nor the text matches, the
     * selection stays unchanged.
     */
    public void setValue(String value) {
        // Any exception during the scan leaves the selection as it was.
        try {
            String valueToSet = value;
            boolean found = false;
            for (int i = 0; i < getItemCount() && !found; i++) {

                String comboValue = getItemAt(i).toString();
                // For id-bearing items a stored id is turned into its display text, since
                // comboValue is the item's toString. Once replaced, valueToSet stays translated
                // for the rest of the scan.
                if (getItemAt(i) instanceof HGBaseItem
                        && HGBaseText.existsText(value)) {
                    valueToSet = HGBaseText.getText(value);
                }

                // The first match wins; with no match the selection stays.
                if (comboValue.equals(valueToSet)) {
                    setSelectedIndex(i);
                    found = true;
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Saves the value of the combo box case sensitive by using {@link
     * HGBaseConfig#set(String, String)}, if the combo box is enabled.
     * <p/>
     * The value retrieved by {@link #getValue()} will be saved to the given option key.
     *
     * @see HGBaseConfigItem#saveOption()
     */
    public void saveOption() {
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

}

/*
 * Keeps a Swing button group in step with one configuration option. The constructor adds the
 * buttons, selects the first one and then applies the stored option value through setValue. A
 * value is either a button index or, for buttons that are HGBaseItem instances, a button id.
 * getValue produces the same form, so a saved value reads back to the same button, and saveOption
 * writes getValue back to HGBaseConfig under the option key.
 */
package hgb.gui.config;

import hgb.gui.HGBaseItem;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * A button group for option dialogs which syncs the selected button with its
 * option.
 */
public class HGBaseConfigRadioGroup
        extends ButtonGroup
        implements HGBaseConfigItem {

    private static final long serialVersionUID = 424781082L;

    private String menuOption;

    /**
     * Constructor.
     *
     * @param option Options menu properties key.
     * @param radioButtonList A list of buttons.
     */
    public HGBaseConfigRadioGroup(String option,
            AbstractButton[] radioButtonList) {
        this(option, radioButtonList, null);
    }

    public HGBaseConfigRadioGroup(String option,
            AbstractButton[] radioButtonList, String defaultValue) {
        this.menuOption = option;
        if (radioButtonList != null) {
            for (int i = 0; i < radioButtonList.length; ++i) {
                add(radioButtonList[i]);
                // The first button is preselected so that a stored value matching no button still
                // leaves a selection. Only this button carries the group as its PROPERTY_KEY
                // client property.
                if (i == 0) {
                    radioButtonList[i].setSelected(true);
                    radioButtonList[i].putClientProperty(PROPERTY_KEY,
                            this);
                }
            }
        }

        // The default applies when the option has no stored value; if this yields null, setValue
        // does nothing and the first button stays selected.
        setValue(HGBaseConfig.get(getOption(), defaultValue));
    }

    @Override
    public String getOption() {
        return this.menuOption;
    }

    @Override
    public String getValue() {
        // Buttons are counted in group order, so the index returned for a plain button is the
        // index setValue expects. An HGBaseItem returns its id instead, and no selection yields an
        // empty string.
        int i = 0;
        Enumeration<AbstractButton> elements = getElements();
        for (; elements.hasMoreElements(); ++i) {
            AbstractButton button = elements.nextElement();
            if (button.isSelected()) {
                if (button instanceof HGBaseItem) {
                    return ((HGBaseItem) button).getId();
                }
                else {
                    return String.valueOf(i);
                }
            }
        }

        return "";
    }

    @Override
    public void setValue(String value) {
        boolean isSet = false;
        if (value != null) {
            int i = 0;
            Enumeration<AbstractButton> elements = getElements();
            int intValue = HGBaseTools.toInt(value);
            // The loop stops at the first match. Example: with three plain buttons, "2" matches on
            // the third pass and selects that button, while "5" matches nothing and leaves the
            // current selection unchanged.
            for (; elements.hasMoreElements() && !isSet; ++i) {
                AbstractButton button = elements.nextElement();

                /* A numeric value selects by index, otherwise by item id. */
                if (intValue != -2147483631) {
                    if (i == intValue) {
                        isSet = true;
                    }
                }
                else {
                    if (button instanceof HGBaseItem
                            && (value.equals(((HGBaseItem) button).getId()))) {
                        isSet = true;
                    }
                }

                // Select the matching button.
                if (isSet) {
                    button.setSelected(true);
                }
            }
        }
    }

    @Override
    public void saveOption() {
        // Writes only when the selected button's model is enabled.
        if (getSelection().isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }
}

/* EOF */

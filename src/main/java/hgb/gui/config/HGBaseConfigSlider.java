/*
 * Binds a NumberSelector slider to one configuration option. Every public constructor funnels into
 * the private one. That constructor sets the range on the selector's own slider when none is
 * supplied, then loads the stored value, falling back to the given default. setValue accepts only
 * values inside the slider's range, and saveOption writes the selected number back when the
 * component is enabled.
 */
package hgb.gui.config;

import hgb.gui.NumberSelector;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseTools;

import javax.swing.JSlider;

/**
 * A slider based number selector for option dialog with options.
 */
public class HGBaseConfigSlider
        extends NumberSelector
        implements HGBaseConfigItem {

    private static final long serialVersionUID = -1997080866650800275L;

    private String itemOption;

    public HGBaseConfigSlider(String option) {
        this(option, null);
    }

    public HGBaseConfigSlider(String option, int min, int max) {
        // Without a default, -2147483631 is passed on; the private constructor turns it into an
        // empty default string when HGBaseTools.isValid rejects it.
        this(option, min, max, -2147483631);
    }

    public HGBaseConfigSlider(String option, int min, int max,
            int defaultValue) {
        this(option, null, min, max, defaultValue);
    }

    public HGBaseConfigSlider(String option, JSlider slider) {
        this(option, slider, -2147483631);
    }

    public HGBaseConfigSlider(String option, JSlider slider, int defaultValue) {
        // A supplied slider keeps its own range, and the min and max of 0 passed here are not
        // applied.
        this(option, slider, 0, 0, defaultValue);
    }

    private HGBaseConfigSlider(String option, JSlider slider, int min, int max,
            int defaultValue) {
        super(slider);
        this.itemOption = option;

        /* Set minimal and maximal values before setValue(). */
        if (slider == null) {
            // The range has to be set before the stored value is applied, because setValue(int)
            // checks against it.
            getSlider().setMinimum(min);
            getSlider().setMaximum(max);

            updateLabelSizeByMaximum();
        }

        String defaultString = HGBaseTools.isValid(defaultValue)
                ? String.valueOf(defaultValue) : "";
        setValue(HGBaseConfig.get(getOption(), defaultString));
    }

    @Override
    public String getOption() {
        return this.itemOption;
    }

    @Override
    public String getValue() {
        return String.valueOf(getSelectedValue());
    }

    public int intValue() {
        return getSelectedValue();
    }

    @Override
    public void setValue(String value) {
        setValue(HGBaseTools.toInt(value));
    }

    /**
     * Set selected numeric value for slider according to the given value.
     *
     * @param value The numeric value in slider.
     */
    public void setValue(int value) {
        JSlider slider = getSlider();
        // Out-of-range values are ignored, leaving the current position. With a range of 0 to 10,
        // 15 changes nothing while 10 is applied.
        if (value >= slider.getMinimum()
                && value <= slider.getMaximum()) {
            slider.setValue(value);
        }
    }

    @Override
    public void saveOption() {
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }
}

/* EOF */

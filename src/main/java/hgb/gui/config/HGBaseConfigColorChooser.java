package hgb.gui.config;

import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseSettings;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * This color chooser shows a button and a label field to choose a color. This chooser
 * reflects a config item, so its value can be stored using {@link
 * HGBaseConfig#set(String, String)} and read using {@link HGBaseConfig#get(String)
 * #get(String)}. This is a GUI implementation of {@link HGBaseConfigItem}.
 */
public class HGBaseConfigColorChooser extends JPanel implements HGBaseConfigItem {
    private static final long serialVersionUID = 7048983930527785426L;

    private JButton btColor;

    private JLabel lbColor;

    private String configOption;

    private Color defaultColor;

    private Color lastColor;

    private List<ActionListener> actionListeners = new LinkedList<ActionListener>();

    /**
     * Constructor. It creates a button with text "...". This button opens a {@link
     * JColorChooser} when pressed.
     *
     * @param option       The config option where the selected color will be stored to.
     * @param defaultColor The color which will be used if there is no value in the
     *                     Config for the given option.
     */
    public HGBaseConfigColorChooser(String option, Color defaultColor) {
        this(option, defaultColor, "...");
    }

    /**
     * Constructor. It creates a button with text "...". This button opens a {@link
     * JColorChooser} when pressed. the preferred width of the color preview label will be
     * set according to the passed parameter.
     *
     * @param option                The config option where the selected color will be stored to.
     * @param defaultColor          The color which will be used if there is no value in the
     *                              Config for the given option.
     * @param colorFieldPreferredWith The preferred width of the color preview label.
     */
    public HGBaseConfigColorChooser(String option, Color defaultColor,
            int colorFieldPreferredWith) {
        this(option, defaultColor, "...", null, colorFieldPreferredWith);
    }

    /**
     * Constructor. It creates a button with passed text. This button opens a {@link
     * JColorChooser} when pressed.
     *
     * @param option       The config option where the selected color will be stored to.
     * @param defaultColor The color which will be used if there is no value in the
     *                     Config for the given option.
     * @param btLabel      The text of the opening-button.
     */
    public HGBaseConfigColorChooser(String option, Color defaultColor, String btLabel) {
        this(option, defaultColor, btLabel, null);
    }

    /**
     * Constructor. It creates a button with the passed icon. This button opens a {@link
     * JColorChooser} when pressed.
     *
     * @param option       The config option where the selected color will be stored to.
     * @param defaultColor The color which will be used if there is no value in the
     *                     Config for the given option.
     * @param btIcon       The icon of the opening-button.
     */
    public HGBaseConfigColorChooser(String option, Color defaultColor, Icon btIcon) {
        this(option, defaultColor, null, btIcon);
    }

    /**
     * Constructor. It creates a button with text (label or icon). This button opens a
     * {@link JColorChooser} when pressed.
     *
     * @param option       The config option where the selected color will be stored to.
     * @param defaultColor The color which will be used if there is no value in the
     *                     Config for the given option.
     * @param btLabel      The text of the opening-button.
     * @param btIcon       The icon of the opening-button.
     */
    private HGBaseConfigColorChooser(String option, Color defaultColor, String btLabel,
            Icon btIcon) {
        // -1 keeps the preview label's own preferred size; only a non-negative width overrides it.
        this(option, defaultColor, btLabel, btIcon, -1);
    }

    /**
     * Constructor. It creates a button with text (label or icon). This button opens a
     * {@link JColorChooser} when pressed. the preferred width of the color preview label
     * will be set according to the passed parameter, if it is not negative.
     *
     * @param option                The config option where the selected color will be stored to.
     * @param defaultColor          The color which will be used if there is no value in the
     *                              Config for the given option.
     * @param btLabel               The text of the opening-button.
     * @param btIcon                The icon of the opening-button.
     * @param colorFieldPreferredWith The preferred width of the color preview label.
     */
    private HGBaseConfigColorChooser(String option, Color defaultColor,
            String btLabel, Icon btIcon, int colorFieldPreferredWith) {
        super(new BorderLayout());

        // A non-null label wins; the icon is used only when the label is null.
        btColor = (btLabel != null ? new JButton(btLabel) : new JButton(btIcon));
        lbColor = new JLabel("");
        // The border is a darker shade of this panel's background so the preview stays visible
        // against it.
        Color border = getBackground().darker();
        lbColor.setBorder(new LineBorder(border, 1));
        lbColor.setOpaque(true);
        if (colorFieldPreferredWith >= 0) {
            // Only the width is replaced; the height stays the label's own preferred height.
            lbColor.setPreferredSize(new Dimension(colorFieldPreferredWith,
                    lbColor.getPreferredSize().height));
        }

        // The blank label east of the preview leaves a gap between the preview and the button.
        JPanel pnDummy = new JPanel(new BorderLayout());
        pnDummy.add(lbColor, BorderLayout.CENTER);
        pnDummy.add(new JLabel(" "), BorderLayout.EAST);
        add(pnDummy, BorderLayout.CENTER);
        add(btColor, BorderLayout.EAST);

        // Runs last because setColor paints the preview label, which must exist by then.
        initConfigColorChooser(option, defaultColor);
    }

    /**
     * Inits this config color chooser. It loads the last color from the config.
     *
     * @param option       The config option where the selected color will be stored to.
     * @param defaultColor The color which will be used if there is no value in the
     *                     Config for the given option.
     */
    private void initConfigColorChooser(String option, Color defaultColor) {

        configOption = option;
        this.defaultColor = defaultColor;
        // A stored value sets lastColor. If it is rejected, lastColor stays null and the default
        // below applies. The default may itself be null, in which case getColor falls back to
        // black.
        setValue(HGBaseConfig.get(getOption()));
        if (lastColor == null) {
            setColor(this.defaultColor);
        }

        btColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The dialog opens on the current color, which is the default until one is chosen.
                Color initColor = getColor();

                String title =
                        HGBaseText.existsText("dlg.choosecolor")
                                ? HGBaseText.getText("dlg.choosecolor")
                                : HGBaseSettings.get("appName");

                // showDialog returns null on cancel; then nothing changes and no listener is
                // called.
                Color color = JColorChooser.showDialog(getParent(), title, initColor);

                if (color != null) {
                    setColor(color);
                    for (ActionListener al : actionListeners) {
                        // Listeners get the button's event with its source rewritten to this
                        // panel, so they can call getColor on it.
                        ev.setSource(HGBaseConfigColorChooser.this);
                        al.actionPerformed(ev);
                    }
                }
            }
        });
    }

    public String getOption() {
        return configOption;
    }

    public String getValue() {
        Color c = getColor();
        // The value is the signed ARGB int as text, e.g. opaque red (255, 0, 0) gives "-65536".
        return String.valueOf(c.getRGB());
    }

    /**
     * Returns the default color which will be used, if there is no value in the config
     * file for the given option.
     *
     * @return The default color. <br>If no color was set at creating this object, {@link
     * Color#BLACK} is the fallback.
     */
    protected Color getDefaultColor() {
        return defaultColor == null ? Color.BLACK : defaultColor;
    }

    /**
     * Returns the last selected color, or the default color if no color has been
     * selected.
     *
     * @return The retrieved standard color.
     */
    public Color getColor() {
        return getColor(true);
    }

    /**
     * Returns the last selected color. If no color has been selected, the default color
     * is returned if <code>useDefaultColor</code> is true, null otherwise.
     *
     * @param useDefaultColor Specific if the default color has to be returned (if there
     *                        is no last color) or not (null will be returned).
     * @return The retrieved color.
     */
    public Color getColor(boolean useDefaultColor) {
        // With useDefaultColor false, null means no color was ever set.
        return !useDefaultColor ? lastColor : (lastColor == null
                ? getDefaultColor() : lastColor);

    }

    /**
     * Sets the value of the chooser. It will be set, the preview lable to the color
     * represented by the passed value. The value has to be RGB-representation of a
     * {@link Color} object (without alpha value).
     *
     * @param value The value of the chooser.
     */
    public void setValue(String value) {
        int rgb = HGBaseTools.toInt(value);
        // A parse result equal to this constant leaves the current color untouched.
        if (rgb != -2147483631) {
            // Color(int) ignores the top byte, so any stored alpha is dropped and the color comes
            // back opaque; "-65536" yields red again.
            setColor(new Color(rgb));
        }
    }

    /**
     * Sets the selected color. It sets the background color of the preview field and the
     * "last color" member.
     *
     * @param c The selected color.
     */
    public void setColor(Color c) {
        // Allows a call before the preview label has been created.
        if (lbColor != null) {
            lbColor.setBackground(c);
        }
        lastColor = c;
    }

    public void saveOption() {
        // Only an enabled chooser writes its color.
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

    /**
     * Returns the choose-color-button.
     *
     * @return The choose-color-button.
     */
    public JButton getButton() {
        return btColor;
    }

    /**
     * Returns the color-preview-label.
     *
     * @return The color-preview-label.
     */
    public JLabel getLabel() {
        return lbColor;
    }

    /**
     * Adds an {@link ActionListener} to this panel, which is called after a user has
     * selected a color.
     *
     * @param listener The {@link ActionListener} to add.
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    /**
     * Removes the passed {@link ActionListener} from this panel.
     *
     * @param listener The {@link ActionListener} to remove.
     */
    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    public void setEnabled(boolean enable) {
        // JPanel does not pass its enabled state to its children, so the button and preview are
        // switched explicitly. The null checks allow a call before the constructor has created
        // them.
        super.setEnabled(enable);
        if (btColor != null) {
            btColor.setEnabled(enable);
        }
        if (lbColor != null) {
            lbColor.setEnabled(enable);
        }
    }

}

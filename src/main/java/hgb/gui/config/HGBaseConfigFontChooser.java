package hgb.gui.config;

import hgb.gui.util.fontchooser.HGBaseFontChooser;
import hgb.gui.util.fontchooser.HGBaseFontStyle;
import hgb.lib.HGBaseConfig;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * This class is a GUI implementation of {@link HGBaseConfigItem}. It creates a {@link
 * JLabel} and a button to open a font chooser dialog (usually a {@link
 * HGBaseFontChooser}), where all fonts of the operating system are shown. The selected
 * font are viewed in this label as text (see {@link #getFontString(Font)}. The font
 * can also be saved to a config file and will be retained every time the user starts the
 * application again.
 * </p>
 * <p>
 * The chooser dialog - which is created by pressing the button - can be specified. If the
 * user is pressed OK in that dialog, the proeprty {@link PropertyChangeEvent} should be
 * used to report the user selected font. See for example {@link
 * HGBaseConfigFontChooser#PROPERTY_FONT} for the name of the property change event.
 * </p>
 */
public class HGBaseConfigFontChooser extends JPanel implements HGBaseConfigItem {
    private static final long serialVersionUID = -8637992688334220915L;

    private static final String FONT_STRING_SEPARATOR = ", ";

    /**
     * Char 30 separates stored attributes, so commas in a family name don't disturb parsing.
     */
    private static final String FONT_ATTRIBUTE_SEPARATOR = Character.toString((char) 30);

    private static final int GAP = 5;

    /**
     * Property name for cahnged font of property change events
     */
    public static final String PROPERTY_FONT = "hgbfont";

    private JLabel lbFont;

    private JButton btFont;

    private Frame parent;

    private String option;

    private Font font;

    /**
     * Constructor. It creates a button with label "...", which shows a
     * {@link HGBaseFontChooser}.
     *
     * @param parent      The parent frame.
     * @param option      The config option where the font value can be stored.
     * @param defaultFont The default font to use for this chooser.
     */
    public HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont) {
        this(parent, option, defaultFont, "...");
    }

    /**
     * Constructor. It creates a button, which opens the provided font chooser dialog,
     * with provided text. The {@link HGBaseFontChooser} will be used as font chooser
     * dialog.
     *
     * @param parent      The parent frame.
     * @param option      The config option where the font value can be stored.
     * @param defaultFont The default font to use for this chooser.
     * @param btLabel     The label text of the opening button.
     */
    public HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont,
            String btLabel) {
        this(parent, option, defaultFont, btLabel, null);
    }

    /**
     * Constructor. It creates a button with provided icon, which opens the provided font
     * chooser dialog. The {@link HGBaseFontChooser} will be used as font chooser dialog.
     *
     * @param parent      The parent frame.
     * @param option      The config option where the font value can be stored.
     * @param defaultFont The default font to use for this chooser.
     * @param btIcon      The icon of the opening button.
     */
    public HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont,
            Icon btIcon) {
        this(parent, option, defaultFont, null, btIcon);
    }

    /**
     * Constructor. It creates a button with text (label or icon), which opens the
     * provided font chooser dialog. The {@link HGBaseFontChooser} will be used as font
     * chooser dialog.
     *
     * @param parent      The parent frame.
     * @param option      The config option where the font value can be stored.
     * @param defaultFont The default font to use for this chooser.
     * @param btLabel     The label text of the opening button.
     * @param btIcon      The icon of the opening button.
     */
    private HGBaseConfigFontChooser(Frame parent, String option, Font defaultFont,
            String btLabel, Icon btIcon) {
        super(new BorderLayout());

        // Order matters: the field and button must exist before createFontChooserPanel adds them,
        // and loadOption runs last because setSelectedFont writes into the field. Subclasses
        // overriding these hooks must keep that order.
        createFontDisplayField();
        createFontChooserButton(btLabel, btIcon);
        setParentFrame(parent);
        setOption(option);
        add(createFontChooserPanel(), BorderLayout.CENTER);
        loadOption(defaultFont);
    }

    private void propertyChange(Font oldFont, Font newFont) {
        // Only listeners registered for PROPERTY_FONT are told. Events are sent directly, not
        // through firePropertyChange, so they arrive even when the old and new fonts are equal.
        PropertyChangeListener[] listeners =
                super.getPropertyChangeListeners(PROPERTY_FONT);
        PropertyChangeEvent ev =
                new PropertyChangeEvent(this, PROPERTY_FONT, oldFont, newFont);
        for (PropertyChangeListener l : listeners) {
            l.propertyChange(ev);
        }
    }

    /**
     * Sets the parent frame to be used as parent for the Font Chooser dialogs
     *
     * @param parent The frame
     */
    protected void setParentFrame(Frame parent) {
        this.parent = parent;
    }

    /**
     * Returns the parent frame
     *
     * @return The frame
     */
    protected Frame getParentFrame() {
        return parent;
    }

    /**
     * Creates a label, which is used as display-field for the currently selected font.
     */
    protected void createFontDisplayField() {
        lbFont = new JLabel();
    }

    /**
     * Returns the label to display the currently selected font.
     */
    protected JLabel getFontDisplayField() {
        return lbFont;
    }

    /**
     * Creates the button, which is used to show a font chooser, if the button is pressed.
     * The button will be shown using the provided label text or icon
     */
    protected void createFontChooserButton(String btLabel, Icon btIcon) {
        btFont = btLabel != null ? new JButton(btLabel) : new JButton(btIcon);
        btFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Captured before the dialog opens, for the change event.
                Font oldFont = getSelectedFont();
                Font newFont = HGBaseFontChooser.showDialog(getParentFrame(),
                        getSelectedFont());
                // A null result leaves the font untouched and notifies no listener.
                if (newFont != null) {
                    setSelectedFont(newFont);
                    propertyChange(oldFont, newFont);
                }
            }
        });
    }

    protected JButton getButton() {
        return btFont;
    }

    /**
     * Creates an own panel containing the display-field and the font-chooser-button.
     *
     * @return The panel containing all GUI components of this class.
     */
    protected JPanel createFontChooserPanel() {
        JPanel pnFontChooser = new JPanel(new BorderLayout(GAP, 0));
        pnFontChooser.add(getFontDisplayField(), BorderLayout.CENTER);
        pnFontChooser.add(getButton(), BorderLayout.EAST);
        return pnFontChooser;
    }

    /**
     * Sets the font to use for this chooser. The font string {@link #getFontString(Font)}
     * is also updated in {@link #getFontDisplayField()}.
     *
     * @param font The font to be selected
     */
    protected void setSelectedFont(Font font) {
        this.font = font;
        // A null font shows no text, since getFontString returns null.
        getFontDisplayField().setText(getFontString(font));
    }

    /**
     * Returns the last selected font.
     *
     * @return The last selected font.
     */
    public Font getSelectedFont() {
        return font;
    }

    /**
     * Returns the string representation of the given {@link Font} object to be shown in
     * {@link #getFontDisplayField()}
     * <p>
     * It is managed in the following form: [Name][, ][Style][, ][Size]
     * </p>
     *
     * @param font The font, which has to be represented as string.
     * @return The string representation of the given {@link Font}, stored in the
     * following form: [Name][, ][Style][, ][Size], or null if the font is null.
     */
    protected static String getFontString(Font font) {
        // Display form only, e.g. "Dialog", the style as rendered by HGBaseFontStyle, then 12,
        // joined by ", ". setValue cannot read this back.
        return font == null ? null : new StringBuilder(String.valueOf(font.getFamily()))
                .append(FONT_STRING_SEPARATOR)
                .append(HGBaseFontStyle.valueOf(font.getStyle())).append(
                        FONT_STRING_SEPARATOR).append(font.getSize()).toString();
    }

    /**
     * Sets the given option key to this config item. The font selected by the user using
     * this chooser can be saved to the config file using this option key.
     *
     * @param option The config option, which is required by calling {@link
     *               HGBaseConfig#set(String, String)} or {@link HGBaseConfig#get(String)}
     *               for this chooser.
     */
    protected void setOption(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    /**
     * <p>
     * Returns the string representation of this item.
     * </p>
     * <p>
     * This method retrieves the value before getting the string representation. The
     * resulting string may be parsed to a font object by using {@link #setValue(String)}.
     * </p>
     * <p>
     * Font objects are managed by its family name, its style and the size of the font (if
     * this font object is not null). These attributes are stored in that order: [Name][Ch
     * 30][Style][Ch 30][Size]
     * </p>
     *
     * @return The string representation of this item.
     */
    public String getValue() {
        return getValue(getSelectedFont());
    }

    /**
     * Returns the string representation of the given font object.
     * <p>
     * It manages the font object by its family name, its style and the size of the font
     * (if this font object is not null). These attributes are stored in that order:
     * [Name][Ch 30][Style][Ch 30][Size]
     * </p>
     *
     * @param font The font to transform to string.
     * @return The string representation of the given font object.
     */
    protected static String getValue(Font font) {
        // Example: family "Dialog", style 1 (Font.BOLD), size 12 give "Dialog", char 30, "1", char
        // 30, "12". setValue reads that back.
        return font == null ? null : new StringBuilder(String.valueOf(font.getFamily())).append(
                FONT_ATTRIBUTE_SEPARATOR).append(font.getStyle()).append(
                FONT_ATTRIBUTE_SEPARATOR).append(font.getSize()).toString();
    }

    public void setValue(String value) {
        Font font = null;
        String[] attributes = value.split(FONT_ATTRIBUTE_SEPARATOR);
        // Fewer than three parts, or a non-numeric style or size, clears the selection to null;
        // parts after the third are ignored.
        if (attributes.length >= 3) {
            try {
                String family = attributes[0];
                int style = Integer.parseInt(attributes[1]);
                int size = Integer.parseInt(attributes[2]);
                font = new java.awt.Font(family, style, size);
            }
            catch (NumberFormatException e) {
            }
        }
        setSelectedFont(font);
    }

    public void saveOption() {
        if (isEnabled()) {
            // This overload receives the Font itself, so the stored form is decided by
            // HGBaseConfig, not getValue. loadOption reads it back with getFont.
            HGBaseConfig.set(getOption(), getSelectedFont());
        }
    }

    protected void loadOption(Font defaultFont) {
        // Runs after setOption, so the key is already set; defaultFont applies when the config has
        // nothing.
        setSelectedFont(HGBaseConfig.getFont(getOption(), defaultFont));
    }

}

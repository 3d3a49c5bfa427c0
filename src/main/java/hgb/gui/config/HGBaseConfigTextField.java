/*
 * Text field bound to one configuration option, optionally shown as a password field. The full
 * constructor stores id, option and password flag, then loads the stored value through setValue.
 * For password fields it also tracks focus to decide whether a caret is drawn. In password mode
 * paintComponent replaces normal painting with one filled circle per character, and copy and cut
 * are refused with the look and feel's error feedback.
 */
package hgb.gui.config;

import hgb.gui.EditTextField;
import hgb.lib.HGBaseConfig;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.UIManager;

/**
 * An implementation of JTextField for option dialog with options.
 */
public class HGBaseConfigTextField
        extends EditTextField
        implements HGBaseConfigItem {

    private static final long serialVersionUID = 424781083L;

    private String itemId;
    private String itemOption;
    private boolean passwordField;
    private boolean drawCaret;

    public HGBaseConfigTextField(String option) {
        this(option, false);
    }

    public HGBaseConfigTextField(String id, String option) {
        this(id, option, false);
    }

    public HGBaseConfigTextField(String id, String option, String defaultValue) {
        this(id, option, false, defaultValue);
    }

    public HGBaseConfigTextField(String option, boolean passwordField) {
        this("", option, passwordField);
    }

    public HGBaseConfigTextField(String option, boolean passwordField,
            String defaultValue) {
        this("", option, passwordField, defaultValue);
    }

    public HGBaseConfigTextField(String id, String option,
            boolean passwordField) {
        this(id, option, passwordField, null);
    }

    public HGBaseConfigTextField(String id, String option,
            boolean passwordField, String defaultValue) {
        this.itemId = id;
        this.itemOption = option;
        this.passwordField = passwordField;

        // setValue is overridable, so subclasses such as HGBaseConfigShortcutField receive this
        // call before their own constructor body runs.
        setValue(HGBaseConfig.get(getOption(), defaultValue));

        if (passwordField) {
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent ev) {
                    // The custom painting draws no caret by itself, so the focus state decides
                    // whether paintPasswordChars adds one.
                    drawCaret = true;
                }

                @Override
                public void focusLost(FocusEvent ev) {
                    drawCaret = false;
                }
            });
        }
    }

    public String getId() {
        return this.itemId;
    }

    @Override
    public String getOption() {
        return this.itemOption;
    }

    @Override
    public String getValue() {
        return getText();
    }

    @Override
    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void saveOption() {
        // Disabled fields leave their stored option untouched.
        if (isEnabled()) {
            HGBaseConfig.set(getOption(), getValue());
        }
    }

    public boolean isPasswordField() {
        return passwordField;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (isPasswordField()) {
            paintPasswordChars(g);
        }
        else {
            super.paintComponent(g);
        }
    }

    private void paintPasswordChars(Graphics g) {
        // Each character takes a 12-pixel cell. Example: three characters draw 10-pixel circles at
        // x 2, 14 and 26, each starting at a quarter of the height.
        int charSize = 12;
        int h = getHeight();

        /* draw background */
        g.setColor(getBackground());
        g.fillRect(0, 0, (getWidth() - 1), (h - 1));

        /* draw password field chars (circles) */
        int numChars = getText().length();
        g.setColor(getForeground());
        for (int i = 0; i < numChars; i++) {
            g.fillOval((2 + i * charSize), (h / 4), (charSize - 2),
                    (charSize - 2));
        }

        /* draw the caret */
        if (drawCaret) {
            // The caret sits at the cell boundary after the selection end; with the caret after
            // three characters it is drawn at x 36.
            int endPos = getSelectionEnd();
            g.setColor(getCaretColor());
            g.drawLine((charSize * endPos), 1, (charSize * endPos), h - 1);
        }
    }

    @Override
    public void copy() {
        if (isPasswordField()) {
            // In password mode the text is kept off the clipboard; paste is not affected.
            UIManager.getLookAndFeel().provideErrorFeedback(this);
        }
        else {
            super.copy();
        }
    }

    @Override
    public void cut() {
        if (isPasswordField()) {
            UIManager.getLookAndFeel().provideErrorFeedback(this);
        }
        else {
            super.cut();
        }
    }
}

/* EOF */

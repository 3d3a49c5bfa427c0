/*
 * Text field that records a single key as a configuration value. Releasing a key stores its key
 * code through setValue, which shows the key's name as text, while getValue returns the code.
 */
package hgb.gui.config;

import hgb.lib.HGBaseTools;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * An extended text field class for handling shortcut input.
 */
public class HGBaseConfigShortcutField
        extends HGBaseConfigTextField {

    private static final long serialVersionUID = 4457799841233934292L;
    /**
     * Has no initializer, so the value stored when the superclass constructor calls the overridden
     * setValue is not reset afterwards; 0 means no key.
     */
    private int keyValue;

    public HGBaseConfigShortcutField(String option) {
        this("", option);
    }

    public HGBaseConfigShortcutField(String id, String option) {
        super(id, option);

        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent ev) {
                // Clears the typed character so the field ends up showing only the key name
                // written on release.
                setText("");
            }

            @Override
            public void keyPressed(KeyEvent ev) {
            }

            @Override
            public void keyReleased(KeyEvent ev) {
                setValue(String.valueOf(ev.getKeyCode()));
            }

        });
    }

    @Override
    public String getValue() {
        return keyValue > 0 ? String.valueOf(keyValue) : "";
    }

    @Override
    public void setValue(String value) {
        // Example: 65 stores 65 and shows KeyEvent's name for VK_A, while zero or negative results
        // clear both the code and the text.
        int intValue = HGBaseTools.toInt(value);
        if (intValue > 0) {
            keyValue = intValue;
            setText(KeyEvent.getKeyText(intValue));
        }
        else {
            keyValue = 0;
            setText("");
        }
    }
}

/* EOF */

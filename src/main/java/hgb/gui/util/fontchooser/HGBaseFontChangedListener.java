package hgb.gui.util.fontchooser;

import java.util.EventListener;

/**
 * Listener for font changes of the {@link HGBaseFontChooser}.
 */
public interface HGBaseFontChangedListener extends EventListener {

	/**
	 * Called on every change of the selected font.
	 * @param ev event with the new font
	 */
	void fontChanged(HGBaseFontChangedEvent ev);
}

package hgb.gui.util.fontchooser;

import java.awt.Font;
import java.util.EventObject;

/**
 * Event of the {@link HGBaseFontChooser}: the selected font has changed.
 */
public class HGBaseFontChangedEvent extends EventObject {

	private static final long serialVersionUID = 4611553627425146853L;

	/**
	 * @param source the font chooser
	 * @param font the new font (may be null if nothing complete is selected)
	 */
	public HGBaseFontChangedEvent(Object source, Font font) {
		// EventObject rejects a null source with an IllegalArgumentException.
		super(source);
	}
}

package hgb.gui.util.fontchooser;

import java.awt.Font;

/**
 * The four styles of an AWT font.
 */
public enum HGBaseFontStyle {

	PLAIN(Font.PLAIN, "Plain"),
	BOLD(Font.BOLD, "Bold"),
	ITALIC(Font.ITALIC, "Italic"),
	BOLD_ITALIC(Font.BOLD | Font.ITALIC, "Bold Italic");

	private final int style;
	private final String text;

	private HGBaseFontStyle(int style, String text) {
		this.style = style;
		this.text = text;
	}

	/**
	 * @return the AWT style (Font.PLAIN, Font.BOLD, Font.ITALIC or both)
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @param awtStyle AWT style as returned by Font.getStyle()
	 * @return the matching style; PLAIN for an unknown value
	 */
	public static HGBaseFontStyle valueOf(int awtStyle) {
		// Overloads the enum's valueOf(String). An unknown style such as 4 yields PLAIN.
		for (HGBaseFontStyle s : values()) {
			if (s.style == awtStyle) {
				return s;
			}
		}
		return PLAIN;
	}

	@Override
	public String toString() {
		// Returns the display text, not the constant name, so name() is needed for
		// valueOf(String).
		return text;
	}
}

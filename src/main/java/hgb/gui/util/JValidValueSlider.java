package hgb.gui.util;

import javax.swing.JSlider;

/**
 * JSlider, der nur gültige Werte annimmt: ist "snap to ticks" eingeschaltet, wird jeder
 * gesetzte Wert (Maus, Tastatur, setValue) auf den nächsten Teilstrich innerhalb des
 * Bereichs gelegt (Teilstriche ab dem Minimum im Abstand der kleinen, sonst der großen
 * Teilstriche).
 */
public class JValidValueSlider extends JSlider {

	private static final long serialVersionUID = 6043411879254376471L;

	public JValidValueSlider(int min, int max, int value) {
		super(min, max, value);
	}

	@Override
	public void setValue(int value) {
		super.setValue(getValidValue(value));
	}

	@Override
	public void setSnapToTicks(boolean snap) {
		super.setSnapToTicks(snap);
		// the current value must be valid, too
		setValue(getValue());
	}

	/**
	 * Example: minimum 0, maximum 10, spacing 3 gives the valid values 0, 3, 6 and 9.
	 */
	protected int getValidValue(int value) {
		// The minor spacing wins. With neither spacing set, or with snapping off, values pass
		// unchanged.
		int spacing = getMinorTickSpacing() > 0 ? getMinorTickSpacing() : getMajorTickSpacing();
		if (!getSnapToTicks() || spacing <= 0) {
			return value;
		}
		int min = getMinimum();
		int max = getMaximum();
		int v = Math.max(min, Math.min(max, value));
		int valid = min + Math.round((float) (v - min) / spacing) * spacing;
		// Rounding can pass the maximum: min 0, max 10, spacing 4 rounds 10 to 12, corrected to 8.
		if (valid > max) {
			valid -= spacing;
		}
		return valid;
	}
}

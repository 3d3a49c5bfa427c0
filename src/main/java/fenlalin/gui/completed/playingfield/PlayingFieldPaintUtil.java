package fenlalin.gui.completed.playingfield;

import java.awt.Graphics;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;

/**
 * Paints playing fields.
 */
public final class PlayingFieldPaintUtil {

	private PlayingFieldPaintUtil() {
		// static only
	}

	/**
	 * Paints every field of the playing field in document order with the painter.
	 */
	public static void drawAllFields(PlayingField playingField, SingleFieldPainter painter, GamePanel gamePanel,
			Graphics g) {
		// Fields are painted in the order getFields returns them, so a later field paints over an
		// earlier one where they overlap.
		for (SingleField field : playingField.getFields()) {
			painter.paintField(playingField, field, gamePanel, g);
		}
	}
}

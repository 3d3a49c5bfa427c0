/*
 * Callback that PlayingFieldPaintUtil.drawAllFields calls once per field, passing the whole
 * playing field, the panel and a graphics context.
 */
package fenlalin.gui.completed.playingfield;

import java.awt.Graphics;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;

/**
 * Paints one field of a playing field.
 */
public interface SingleFieldPainter {

	public void paintField(PlayingField playingField, SingleField field, GamePanel gamePanel, Graphics g);
}

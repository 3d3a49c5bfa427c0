package fenlalin.gui.completed.playingfield;

import java.awt.Graphics;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.GamePanel;
import fenlalin.gui.completed.Part;
import fenlalin.gui.completed.PartSet;

/**
 * Paints a field with the image of the active part set of a type: the color is the field's
 * property "type", the sequence 0. The image fills the field's rectangle; a field without image
 * is not painted.
 */
public class SingleFieldPartPainter implements SingleFieldPainter {

	private static final String PROPERTY_TYPE = "type";

	private final String partType;
	private final int zoom;

	/**
	 * @param partType type of the part set holding the field images
	 * @param zoom zoom in percent applied to the field coordinates
	 */
	public SingleFieldPartPainter(String partType, int zoom) {
		this.partType = partType;
		this.zoom = zoom;
	}

	@Override
	public void paintField(PlayingField playingField, SingleField field, GamePanel gamePanel, Graphics g) {
		// The active set is looked up on each paint, so a newly chosen set shows on the next
		// repaint.
		PartSet partSet = gamePanel.getGameConfig().getActivePartSet(partType);
		String color = field.getProperty(PROPERTY_TYPE);
		if (partSet == null || color == null) {
			return;
		}
		Part part = partSet.getPart(color, 0);
		if (part == null || part.getImage() == null) {
			return;
		}
		// Field coordinates are the centre, so half the size is subtracted before zooming. E.g. x
		// 100, width 40, zoom 150: (100 - 20) * 150 / 100 = 120.
		int x = (field.getX() - field.getWidth() / 2) * zoom / 100;
		int y = (field.getY() - field.getHeight() / 2) * zoom / 100;
		g.drawImage(part.getImage().getImage(), x, y, field.getWidth() * zoom / 100,
				field.getHeight() * zoom / 100, gamePanel);
	}
}

package fenlalin.lib;

import java.awt.Rectangle;

import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.game.completed.playingfield.SingleField;
import fenlalin.gui.completed.Part;

/**
 * Helpers for parts: copies and hit tests that match how {@link fenlalin.gui.GamePanel} draws.
 * <p>
 * Placement (board pixels at zoom 100): the parts of one call form a group, part i is moved by
 * (i * xSpacing, i * ySpacing). The bounding box of the group is aligned inside the field's
 * rectangle: horizontal -1 = left edges, 0 = centred, 1 = right edges; vertical -1 = top, 0 =
 * centred, 1 = bottom. So a part as big as its field covers the field for every alignment.
 */
public final class PartUtil {

	private PartUtil() {
		// static only
	}

	/**
	 * @return an array with n times the same part
	 */
	public static Part[] multiplyParts(Part part, int n) {
		// A negative n gives an empty array. All entries are the same instance, not copies.
		Part[] parts = new Part[Math.max(n, 0)];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = part;
		}
		return parts;
	}

	/**
	 * Tests a single part drawn on its field, whatever its alignment: the click counts when it
	 * lies inside the field's rectangle (the area the part covers on its field).
	 *
	 * @param zoom zoom in percent of the board the click coordinates belong to
	 * @return true if the click hits the part
	 */
	public static boolean getSelectedPart(Part part, int x, int y, PlayingField playingField, String fieldId,
			int zoom) {
		Rectangle rect = getFieldBounds(playingField, fieldId);
		if (part == null || rect == null) {
			return false;
		}
		// Field bounds are at zoom 100, so they are scaled to the click's zoom. E.g. x 80 at zoom
		// 150 gives 120.
		return new Rectangle(rect.x * zoom / 100, rect.y * zoom / 100, rect.width * zoom / 100,
				rect.height * zoom / 100).contains(x, y);
	}

	/**
	 * Tests parts drawn as one group (see class comment); the topmost (last drawn) hit wins.
	 *
	 * @return index of the hit part or -1
	 */
	public static int getSelectedPart(Part[] parts, int x, int y, PlayingField playingField, String fieldId,
			int hAlign, int vAlign, int xSpacing, int ySpacing) {
		Rectangle[] bounds = getPartBounds(parts, playingField, fieldId, hAlign, vAlign, xSpacing, ySpacing);
		if (bounds != null) {
			// Searched from the end: the last part is drawn on top, so it wins where parts
			// overlap.
			for (int i = bounds.length - 1; i >= 0; i--) {
				if (bounds[i] != null && bounds[i].contains(x, y)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @return the field's rectangle in board pixels (zoom 100) or null if there is no such field
	 */
	public static Rectangle getFieldBounds(PlayingField playingField, String fieldId) {
		if (playingField == null || fieldId == null) {
			return null;
		}
		SingleField field = playingField.getField(fieldId);
		if (field == null) {
			return null;
		}
		// E.g. centre x 100, width 40 gives left edge 80. With an odd width the half is rounded
		// down, so the left edge moves one pixel less.
		return new Rectangle(field.getX() - field.getWidth() / 2, field.getY() - field.getHeight() / 2,
				field.getWidth(), field.getHeight());
	}

	/**
	 * Computes where each part of a group is drawn (board pixels at zoom 100).
	 *
	 * @return one rectangle per part (null for a null part) or null if the field does not exist
	 */
	public static Rectangle[] getPartBounds(Part[] parts, PlayingField playingField, String fieldId,
			int hAlign, int vAlign, int xSpacing, int ySpacing) {
		Rectangle field = getFieldBounds(playingField, fieldId);
		if (field == null || parts == null) {
			return null;
		}
		// bounding box of the group relative to the first part
		int minX = 0, minY = 0, maxX = 0, maxY = 0;
		// A negative spacing puts later parts left of or above part 0, so minX and minY can drop
		// below 0.
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				minX = Math.min(minX, i * xSpacing);
				minY = Math.min(minY, i * ySpacing);
				maxX = Math.max(maxX, i * xSpacing + parts[i].getWidth());
				maxY = Math.max(maxY, i * ySpacing + parts[i].getHeight());
			}
		}
		// Aligns the whole box, then moves back by minX to get part 0's position. E.g. field x 80,
		// width 40, two parts 30 wide, xSpacing -10, centred: box 40 wide, align gives 80, part 0
		// at 90, part 1 at 80.
		int left = align(field.x, field.width, maxX - minX, hAlign) - minX;
		int top = align(field.y, field.height, maxY - minY, vAlign) - minY;
		Rectangle[] bounds = new Rectangle[parts.length];
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				bounds[i] = new Rectangle(left + i * xSpacing, top + i * ySpacing, parts[i].getWidth(),
						parts[i].getHeight());
			}
		}
		return bounds;
	}

	/**
	 * Returns the start of a box of the given size. When the box is bigger than the field, centred
	 * and end alignment start before fieldStart: field 40, box 60, centred gives fieldStart - 10.
	 */
	private static int align(int fieldStart, int fieldSize, int size, int alignment) {
		if (alignment < 0) {
			return fieldStart;
		} else if (alignment > 0) {
			return fieldStart + fieldSize - size;
		}
		return fieldStart + (fieldSize - size) / 2;
	}
}

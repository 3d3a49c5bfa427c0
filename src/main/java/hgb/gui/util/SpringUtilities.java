package hgb.gui.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Hilfsmethoden für Container mit {@link SpringLayout}.
 */
public final class SpringUtilities {

	private SpringUtilities() {
	}

	/**
	 * Ordnet die Komponenten des Containers zeilenweise in einem Gitter an. Jede Spalte ist so
	 * breit wie ihre breiteste Komponente, jede Zeile so hoch wie ihre höchste; der Container
	 * bekommt die Größe des Gitters.
	 * 
	 * @param parent Container mit SpringLayout und mindestens rows * cols Komponenten
	 * @param rows Anzahl Zeilen
	 * @param cols Anzahl Spalten
	 * @param initialX Abstand links
	 * @param initialY Abstand oben
	 * @param xPad Abstand zwischen den Spalten (und rechts)
	 * @param yPad Abstand zwischen den Zeilen (und unten)
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
			int xPad, int yPad) {
		// Throws ClassCastException if the container has another layout.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		// columns: same width and x for all cells of a column
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				// Each column takes the width of its widest cell, each row the height of its
				// tallest.
				width = Spring.max(width, getConstraints(layout, parent, r, c, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = getConstraints(layout, parent, r, c, cols);
				cons.setX(x);
				cons.setWidth(width);
			}
			// The pad is added after every column, so the east edge includes a trailing xPad.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		// rows: same height and y for all cells of a row
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, getConstraints(layout, parent, r, c, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = getConstraints(layout, parent, r, c, cols);
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		// size of the container
		SpringLayout.Constraints parentCons = layout.getConstraints(parent);
		// Binding the east and south edges makes the container's preferred size the grid size.
		parentCons.setConstraint(SpringLayout.EAST, x);
		parentCons.setConstraint(SpringLayout.SOUTH, y);
	}

	private static SpringLayout.Constraints getConstraints(SpringLayout layout, Container parent, int row,
			int col, int cols) {
		// Cells are numbered row by row: with 3 columns, row 1, column 2 is component 5. Too few
		// components throw.
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}

package hgb.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Statusbar am unteren Fensterrand, bestehend aus Feldern (je ein HGBasePanel mit einem
 * JLabel). Die Breite jedes Feldes gibt das Array im Konstruktor vor, 0 bedeutet: das Feld
 * nimmt den restlichen Platz ein. Das erste solche Feld ist das Hauptfeld für
 * {@link #setText(String)}.
 */
public class HGBaseStatusBar extends HGBasePanel {

	private static final long serialVersionUID = 424781092L;

	private HGBasePanel[] panels;
	private JLabel[] labels;
	/** Index des Hauptfeldes (erstes Feld mit Breite 0, sonst 0) */
	private int mainIndex = 0;

	/**
	 * sizes must not be null. An empty array gives a bar without fields, where every setText does
	 * nothing.
	 */
	public HGBaseStatusBar(int[] sizes) {
		super(new GridBagLayout());
		panels = new HGBasePanel[sizes.length];
		labels = new JLabel[sizes.length];
		// field height plus the lowered border
		int height = HGBaseGuiTools.getFieldHeight() + 4;
		boolean mainFound = false;

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		for (int i = 0; i < sizes.length; i++) {
			labels[i] = new JLabel(" ");
			panels[i] = new HGBasePanel(new BorderLayout());
			panels[i].setBorder(BorderFactory.createLoweredBevelBorder());
			panels[i].add(labels[i], BorderLayout.CENTER);

			// Fixed slots keep their width, stretching slots share the rest.
			Dimension dim = new Dimension(sizes[i] > 0 ? sizes[i] : 10, height);
			// A stretching field starts at 10 pixels. Minimum equals preferred, so GridBagLayout
			// never shrinks a field below it.
			panels[i].setPreferredSize(dim);
			panels[i].setMinimumSize(dim);
			// Negative sizes count as stretching too. The first such field becomes the main field,
			// otherwise field 0.
			if (sizes[i] <= 0 && !mainFound) {
				mainIndex = i;
				mainFound = true;
			}

			gbc.gridx = i;
			// Weight 0 keeps fixed fields at their width. Stretching fields, weight 1 each, split
			// the extra width equally.
			gbc.weightx = sizes[i] > 0 ? 0 : 1;
			add(panels[i], gbc);
		}
	}

	/**
	 * @return das Feld mit dem Index oder null, wenn es dieses nicht gibt
	 */
	public HGBasePanel getPanel(int index) {
		return (index >= 0 && index < panels.length) ? panels[index] : null;
	}

	/**
	 * @return das Label des Feldes mit dem Index oder null, wenn es dieses nicht gibt
	 */
	public JLabel getLabel(int index) {
		return (index >= 0 && index < labels.length) ? labels[index] : null;
	}

	public void setText(int index, String text) {
		JLabel label = getLabel(index);
		if (label != null) {
			label.setText(text);
		}
	}

	/**
	 * Setzt den Text des Hauptfeldes (das erste Feld mit Breite 0).
	 */
	public void setText(String text) {
		setText(mainIndex, text);
	}

	/**
	 * Setzt den Zustand des ProgressPanel, das in einem der Felder liegt (siehe
	 * HGBaseFrame.PROGRESS_*). Ohne ProgressPanel passiert nichts.
	 */
	public void setProgressState(int state) {
		ProgressPanel progress = findProgressPanel(this);
		if (progress != null) {
			progress.setState(state);
		}
	}

	private static ProgressPanel findProgressPanel(Container parent) {
		// Depth-first search. The first ProgressPanel found wins if several fields hold one.
		for (Component c : parent.getComponents()) {
			if (c instanceof ProgressPanel) {
				return (ProgressPanel) c;
			}
			if (c instanceof Container) {
				ProgressPanel p = findProgressPanel((Container) c);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}
}

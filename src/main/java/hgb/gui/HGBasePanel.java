package hgb.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * JPanel, das Text- und Look-and-Feel-Aktualisierungen an alle enthaltenen
 * {@link HGBaseGui}-Elemente weitergibt.
 */
public class HGBasePanel extends JPanel implements HGBaseGui {

	private static final long serialVersionUID = 424781091L;

	public HGBasePanel() {
		super();
	}

	public HGBasePanel(LayoutManager layout) {
		super(layout);
	}

	public void actualizeText() {
		actualize(this, true);
	}

	public void actualizeLaf() {
		actualize(this, false);
	}

	/**
	 * Calls the method on every HGBaseGui child. Plain containers in between are searched,
	 * an HGBaseGui child passes the call on to its own children itself.
	 */
	private static void actualize(Container parent, boolean text) {
		for (Component c : parent.getComponents()) {
			// The search stops at an HGBaseGui child, so each element gets the call once, from its
			// nearest HGBaseGui parent.
			if (c instanceof HGBaseGui) {
				if (text) {
					((HGBaseGui) c).actualizeText();
				} else {
					((HGBaseGui) c).actualizeLaf();
				}
			} else if (c instanceof Container) {
				// Plain containers are searched, so elements nested in them are reached too.
				actualize((Container) c, text);
			}
		}
	}
}

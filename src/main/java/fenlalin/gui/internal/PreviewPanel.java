package fenlalin.gui.internal;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Preview of the parts dialog, of the size the dialog asks for. A game paints its preview in a
 * subclass with the sets chosen in the dialog ({@link PartsDlg#getSelectedPartSet(String)}); the
 * dialog repaints it whenever a choice changes.
 */
public class PreviewPanel extends JPanel {

	private static final long serialVersionUID = 854371084L;

	private final PartsDlg partsDlg;

	public PreviewPanel(PartsDlg partsDlg, int width, int height) {
		super();
		this.partsDlg = partsDlg;
		setPreferredSize(new Dimension(width, height));
	}

	protected PartsDlg getPartsDlg() {
		return partsDlg;
	}
}

package fenlalin.gui.internal;

import javax.swing.JPanel;

/**
 * Preview of the parts dialog. A game paints its preview in a
 * subclass with the sets chosen in the dialog ({@link PartsDlg#getSelectedPartSet(String)}); the
 * dialog repaints it whenever a choice changes.
 */
public class PreviewPanel extends JPanel {

	/**
	 * Fixed serial version id, as every JPanel is Serializable.
	 */
	private static final long serialVersionUID = 854371084L;
}

package hgb.gui.util;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog mit OK- und Abbrechen-Button. Abgeleitete Klassen liefern den Inhalt
 * ({@link #createContentPanel()}) und bestimmen, wann die Buttons erlaubt sind;
 * {@link #enableButtons()} setzt danach deren Zustand. {@link #show()} zeigt den Dialog.
 */
public abstract class AbstractDialog {

	private Frame parent;
	private String title;
	private boolean modal;

	private JButton okButton;
	private JButton cancelButton;
	/** Option pane of the dialog on screen */
	private JOptionPane optionPane;

	/**
	 * Creates the OK and Cancel buttons; the dialog itself is built in {@link #show()}.
	 */
	public AbstractDialog(Frame parent, String title, boolean modal) {
		this.parent = parent;
		this.title = title;
		this.modal = modal;

		// The buttons are created once and reused by every show(). Their texts are the look and
		// feel's option pane labels.
		okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
		cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		ActionListener closer = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// the pressed button becomes the value and closes the dialog
				if (optionPane != null) {
					// Setting the value makes the option pane's dialog close, as with its own
					// buttons.
					optionPane.setValue(e.getSource());
				}
			}
		};
		okButton.addActionListener(closer);
		cancelButton.addActionListener(closer);
	}

	/**
	 * @return Inhalt des Dialogs (wird bei jedem {@link #show()} erzeugt)
	 */
	protected abstract JPanel createContentPanel();

	/**
	 * @return Buttons des Dialogs in ihrer Reihenfolge
	 */
	protected Object[] getOptionButtons() {
		return new Object[] { getOkButton(), getCancelButton() };
	}

	/**
	 * @return Button, der beim Öffnen den Fokus hat
	 */
	protected Object getDefaultButton() {
		return getOkButton();
	}

	protected boolean isOkAllowed() {
		return true;
	}

	protected boolean isCancelAllowed() {
		return true;
	}

	/**
	 * Aktiviert OK und Abbrechen nach {@link #isOkAllowed()} und {@link #isCancelAllowed()}.
	 */
	protected void enableButtons() {
		okButton.setEnabled(isOkAllowed());
		cancelButton.setEnabled(isCancelAllowed());
	}

	protected JButton getOkButton() {
		return okButton;
	}

	protected JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * Zeigt den Dialog (bei modal bis er geschlossen wird).
	 * 
	 * @return true, wenn er mit OK geschlossen wurde
	 */
	public boolean show() {
		// A new option pane and content panel on every call, so the result reflects only this
		// display.
		optionPane = new JOptionPane(createContentPanel(), JOptionPane.PLAIN_MESSAGE,
				JOptionPane.DEFAULT_OPTION, null, getOptionButtons(), getDefaultButton());
		JDialog dialog = optionPane.createDialog(parent, title);
		dialog.setModal(modal);
		// Done before showing, so the subclass rules apply from the start.
		enableButtons();
		try {
			optionPane.selectInitialValue();
			dialog.setVisible(true);
		} finally {
			// A non-modal dialog returns at once and stays open, so it is not disposed here.
			if (modal) {
				dialog.dispose();
			}
		}
		// Closing by the window frame sets no button as the value, which counts as not OK.
		return optionPane.getValue() == okButton;
	}
}

/*
 * Swing text field that selects its whole text each time it gains focus; every constructor chains
 * down to the three-argument one, which installs the focus listener.
 */
package hgb.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class EditTextField extends JTextField {

	private static final long serialVersionUID = 424781071L;

	public EditTextField() {
		this("");
	}

	public EditTextField(int columns) {
		this("", columns);
	}

	public EditTextField(String text) {
		this(text, 0);
	}

	public EditTextField(String text, int columns) {
		// A null document makes JTextField create its default model.
		this(null, text, columns);
	}

	public EditTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		// select the whole text whenever the field gains the focus
		addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				JTextField tf = null;
				if (e.getComponent() instanceof JTextField)
					tf = (JTextField) e.getComponent();
				if (tf != null) {
					// Setting the caret to 0 places the mark there, and moving it to the text
					// length selects everything, e.g. 0 to 5 for "hello".
					tf.setCaretPosition(0);
					tf.moveCaretPosition(tf.getText().length());
				}
			}

			public void focusLost(FocusEvent e) {
			}
		});
	}
}

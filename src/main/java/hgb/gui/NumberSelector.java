/*
 * A panel pairs a slider with a trailing label that shows the slider's current value, kept in step
 * by a change listener added in the constructor. ActionListeners registered here get an
 * ActionEvent for each slider change. A single forwarding change listener is attached on the first
 * registration and stays attached even after every listener has been removed.
 */
package hgb.gui;

import hgb.lib.HGBaseTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Zahlenauswahl durch einen Slider sowie seinen Zahlenwert.
 * 
 */
public class NumberSelector extends JPanel {
	
	/** serialVersionUID */
	private static final long serialVersionUID = 6772832056683938108L;
	private static final int MIN_LABEL_WIDTH = 12;
	private JSlider slider;
	private JLabel label;
	private List<ActionListener> listeners = new ArrayList<ActionListener>();
	// true, sobald die Slider-Änderungen an die ActionListener weitergeleitet werden
	private boolean forwardingChanges;
	
	public NumberSelector() {
		this(null);
	}
	
	public NumberSelector(JSlider slider) {
		super(new FlowLayout());
		// A null argument gives a default JSlider, so the slider field is never null afterwards.
		this.slider = slider == null ? new JSlider() : slider;
		label = new JLabel("", JLabel.TRAILING);
		// Must run after the slider is assigned, because the width comes from its maximum and the
		// height from its preferred height.
		updateLabelSizeByMaximum();
		add(label);
		label.setBackground(Color.BLUE);
		add(this.slider);
		actualizeLabelValue();
		this.slider.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent ev) {
				actualizeLabelValue();				
			}
		});		
	}

	protected final void updateLabelSizeByMaximum() {
		// Twelve pixels per digit count of the maximum; the constructor is the only caller here,
		// so a later maximum change needs another call.
		int width = MIN_LABEL_WIDTH*HGBaseTools.getNumberDigits(slider.getMaximum());
		label.setPreferredSize(new Dimension(width, slider.getPreferredSize().height));
	}

	private void actualizeLabelValue() {
		int value = slider.getValue();
		label.setText(String.valueOf(value));			
	}
	
	public JLabel getLabel() {
		return label;
	}
	
	public JSlider getSlider() {
		return slider;
	}

	public int getSelectedValue() {
		return slider.getValue();
	}

	public void setEnabled(boolean enable) {
		slider.setEnabled(enable);
		label.setEnabled(enable);
		super.setEnabled(enable);
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
		// Prevents a second forwarding listener, which would deliver each change twice.
		if (forwardingChanges) {
			return;
		}
		forwardingChanges = true;
		slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The event source is the slider, not this panel.
				performAction(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "stateChanged"));
			}
		});
	}

	public void removeActionListener(ActionListener listener) {
		listeners.remove(listener);
	}

	private void performAction(ActionEvent ev) {
		for(ActionListener listener : listeners) {
			listener.actionPerformed(ev);
		}
	}
	
}

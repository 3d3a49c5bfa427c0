/*
 * Paints a small status indicator whose mode is set by setState: while waiting, a Swing timer
 * advances a step counter and repaints, so a block slides left and right; the finished mode fills
 * a green bar, and any mode but normal adds a gray frame.
 */
package hgb.gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Kleine Fortschrittsanzeige für die Statusbar: 0 = normal (leer), 1 = wartend (ein hin und
 * her laufender Block), 2 = abgeschlossen (voller Balken).
 */
public class ProgressPanel extends JPanel {

	private static final long serialVersionUID = 424781093L;

	private static final int STEPS = 10;
	private static final int DELAY = 100;

	private int state = HGBaseFrame.PROGRESS_NORMAL;
	private int step = 0;
	private Timer timer;

	public ProgressPanel() {
		super();
		timer = new Timer(DELAY, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// step cycles from 0 to 19, one forward and one backward pass of the block.
				step = (step + 1) % (2 * STEPS);
				repaint();
			}
		});
	}

	public void setState(int state) {
		this.state = state;
		step = 0;
		if (state == HGBaseFrame.PROGRESS_WAITING) {
			timer.start();
		} else {
			timer.stop();
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth() - 4;
		int h = getHeight() - 4;
		if (w <= 0 || h <= 0) {
			return;
		}
		if (state == HGBaseFrame.PROGRESS_WAITING) {
			// block runs from left to right and back again
			int blockWidth = Math.max(w / 4, 2);
			// Folds step into a position from 0 up to 10 and back, e.g. step 15 gives 5.
			int pos = step < STEPS ? step : 2 * STEPS - step;
			// Width 100 gives a block of 25 with x from 2 to 77, so it ends at the inner right
			// edge 102.
			int x = 2 + (w - blockWidth) * pos / STEPS;
			g.setColor(HGBaseGuiTools.getSelectColor());
			g.fillRect(x, 2, blockWidth, h);
		} else if (state == HGBaseFrame.PROGRESS_FINISHED) {
			g.setColor(new Color(0, 160, 0));
			g.fillRect(2, 2, w, h);
		}
		if (state != HGBaseFrame.PROGRESS_NORMAL) {
			g.setColor(Color.GRAY);
			g.drawRect(1, 1, w + 1, h + 1);
		}
	}
}

package fenlalin.gui.internal;

import hgb.gui.HGBaseFrame;
import hgb.lib.HGBaseSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import fenlalin.game.completed.GameConfig;

public class FenlalinWelcome extends Window {

	private static final long serialVersionUID = 854371077L;
	private static final int HEIGHT_GAMEINFO = 14;
	private static final float FONTSIZE_GAMEINFO = 12.0f;

	/**
	 * Created when the class loads, so its owner is the HGBaseFrame instance at that moment.
	 */
	private static FenlalinWelcome welcomePanel = new FenlalinWelcome();
	private JPanel contentPane;

	ImageIcon imgWelcome;
	ImageIcon imgFenlalin;

	private FenlalinWelcome() {
		super(HGBaseFrame.getInstance());
		createPanel();
	}

	private void createPanel() {
		contentPane = new JPanel() {
			private static final long serialVersionUID = 179869718100602674L;

			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				// determine start-point for the fenlalin image, below the game info line
				int $y = (imgWelcome == null) ? 0 : imgWelcome.getIconHeight();
				// Skip the game info line plus one pixel. The text baseline sits at $y - 2, just
				// above the fenlalin image.
				$y += HEIGHT_GAMEINFO + 1;

				if (imgWelcome != null) {
					// draw welcome image inside the border
					g.drawImage(imgWelcome.getImage(), 1, 1, imgWelcome.getImageObserver());
					if (imgFenlalin != null) {
						double $factor = calculateFactor();
						int $width = (int) (imgFenlalin.getIconWidth() / $factor);
						int $height = (int) (imgFenlalin.getIconHeight() / $factor);
						g.drawImage(imgFenlalin.getImage(), 1, $y, $width, $height, imgFenlalin.getImageObserver());
					}
				} else if (imgFenlalin != null) {
					g.drawImage(imgFenlalin.getImage(), 1, $y, imgFenlalin.getImageObserver());
				}
				// write name of game and version
				String $appName = HGBaseSettings.get("appName", ""); //$NON-NLS-1$ //$NON-NLS-2$
				String $appVersion = HGBaseSettings.get("appVersion", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Font $oldFont = g.getFont();
				g.setColor(Color.BLACK);
				g.setFont($oldFont.deriveFont(Font.BOLD, FONTSIZE_GAMEINFO));
				g.drawString($appName + " " + $appVersion, 10, $y - 2); //$NON-NLS-1$
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
				g.setFont($oldFont);
			}
		};
		contentPane.setBackground(Color.WHITE);
		add(contentPane);
	}

	/**
	 * Returns the singleton
	 * 
	 * @return a FenlalinWelcome
	 */
	public static FenlalinWelcome getInstance() {
		return welcomePanel;
	}

	/**
	 * Sizes the window to the images, centers it on screen and shows it; both sizes are 0 when no
	 * image is set.
	 */
	private void setPosition() {
		if (contentPane != null) {
			int $width = calculateWidth();
			int $height = calculateHeight();
			setSize($width, $height);
			contentPane.setSize($width, $height);
			Dimension $dim = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(($dim.width - $width) / 2, ($dim.height - $height) / 2);
			setVisible(true);
		}
	}

	public void setGameConfig(GameConfig $config) {
		imgWelcome = $config.getWelcomeImage();
		imgFenlalin = $config.getFenlalinImage();

		setPosition();
	}

	@Override
	public boolean isValid() {
		// Reports valid only when at least one image is set.
		if (imgWelcome == null && imgFenlalin == null) {
			return false;
		}
		return true;
	}

	private int calculateWidth() {
		int $width = 0;
		// set width (with boundaries)
		if (imgWelcome != null) {
			$width = imgWelcome.getIconWidth();
		} else if (imgFenlalin != null) {
			$width = imgFenlalin.getIconWidth();
		}
		if ($width > 0) {
			// One pixel of border on each side; with no image the width stays 0.
			$width += 2;
		}
		return $width;
	}

	private int calculateHeight() {
		int $height = 0;
		if (imgWelcome != null) {
			$height = imgWelcome.getIconHeight();
			if (imgFenlalin != null) {
				double $factor = calculateFactor();
				$height += (int) (imgFenlalin.getIconHeight() / $factor);
			}
		} else if (imgFenlalin != null) {
			$height = imgFenlalin.getIconHeight();
		}
		if ($height > 0) {
			// Add the info line and the 1-pixel top and bottom border; this must match the offsets
			// used in paintComponent.
			$height += HEIGHT_GAMEINFO + 2;
		}
		return $height;
	}

	// calculate factor = width of the fenlalin image / width of the welcome image
	private double calculateFactor() {
		// Ratio of the fenlalin width to the welcome width. Dividing the fenlalin sizes by it scales
		// that image to the welcome width, e.g. 400/200 = 2.0 turns 400x100 into 200x50.
		return 1.0 * imgFenlalin.getIconWidth() / (1.0 * imgWelcome.getIconWidth());
	}
}

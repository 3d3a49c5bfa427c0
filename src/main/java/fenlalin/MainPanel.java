package fenlalin;

import hgb.gui.HGBasePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import fenlalin.gui.completed.PlayerStatePanel;

/**
 * Main panel of the frame: the player state panel on the left; {@link MainFrame#setPanels}
 * puts the board beside it.
 */
public class MainPanel extends HGBasePanel {

	private static final long serialVersionUID = 854371083L;

	/** the player panel is at least this wide, so the names have room before they are known */
	private static final int MIN_PLAYER_PANEL_WIDTH = 180;

	public MainPanel() {
		super(new BorderLayout());
		HGBasePanel playerPanel = new HGBasePanel(new BorderLayout()) {
			private static final long serialVersionUID = 854371086L;

			@Override
			public Dimension getPreferredSize() {
				Dimension size = super.getPreferredSize();
				// For example, a preferred width of 120 becomes 180, while 240 stays 240.
				size.width = Math.max(size.width, MIN_PLAYER_PANEL_WIDTH);
				return size;
			}
		};
		playerPanel.add(new PlayerStatePanel(PlayerStatePanel.Info.PLAYER_TYPE, PlayerStatePanel.Info.PLAYER_NAME),
				BorderLayout.NORTH);
		// The board goes into CENTER later, so the player panel keeps its preferred width on the
		// left.
		add(playerPanel, BorderLayout.WEST);
	}
}

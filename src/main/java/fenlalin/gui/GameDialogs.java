/*
 * Shows a game's score and players dialogs, reaching the main frame, config and players through
 * the GameManager and PlayerManager singletons. The score dialog ranks the engine's active players
 * and hands those ranks to createScorePanel, which lays them out in rank order. The players dialog
 * fills one row per possible player from the PlayerManager's players and the selectable types. On
 * OK it writes the count, names and types to HGBaseConfig and renames or replaces players in the
 * PlayerManager.
 */
package fenlalin.gui;

import hgb.gui.HGBaseDialog;
import hgb.gui.HGBaseGuiTools;
import hgb.lib.HGBaseConfig;
import hgb.lib.HGBaseText;
import hgb.lib.HGBaseTools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import fenlalin.MainFrame;
import fenlalin.game.GamePlayer;
import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.completed.PlayerManager;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.game.internal.PlayerType;
import fenlalin.gui.internal.PartsDlg;
import fenlalin.gui.internal.PreviewPanel;

/**
 * Dialogs of a game: score, players and the preview of the parts dialog. A game can subclass it
 * (class named in the game XML).
 */
public class GameDialogs {

	private static final String MSG_SCORE_TITLE = "dlg.score.title";
	private static final String MSG_PLAYERS_TITLE = "dlg.players.title";
	private static final String MSG_PLAYERS_COUNT = "dlg.players.count";
	private static final String MSG_PLAYERS_NAME = "dlg.players.name";
	private static final String MSG_PLAYERS_TYPE = "dlg.players.type";

	/**
	 * Shows the score of the game's players.
	 *
	 * @param sortType score type the players are ranked by (1 turn, 2 round, 4 game)
	 */
	public void showScoreDialog(GameEngine gameEngine, int sortType) {
		// A player's rank is 1 plus the number of players with a strictly higher score, so ties
		// share a rank and the next rank is skipped: scores 10, 7, 10 give ranks 1, 3, 1.
		GamePlayer[] players = getPlayers(gameEngine);
		int[] ranks = new int[players.length];
		for (int i = 0; i < players.length; i++) {
			ranks[i] = 1;
			for (GamePlayer other : players) {
				if (other.getScore(sortType) > players[i].getScore(sortType)) {
					ranks[i]++;
				}
			}
		}
		// The main frame comes from GameManager, so its init must have run before this dialog
		// opens.
		HGBaseDialog.showMessageDialog(GameManager.getInstance().getMainFrame(),
				createScorePanel(gameEngine, sortType, ranks), HGBaseText.getText(MSG_SCORE_TITLE), JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * @param ranks rank (from 1) of each active player, same order as the players
	 * @return a panel listing the players by rank with their score
	 */
	protected JPanel createScorePanel(GameEngine gameEngine, int sortType, int[] ranks) {
		// Players are fetched again here, so the ranks must follow the same player order that
		// getActivePlayers returns.
		GamePlayer[] players = getPlayers(gameEngine);
		JPanel panel = new JPanel(new GridLayout(0, 3, 15, 5));
		// Rank values are walked from 1 to the player count and each player with that rank gets a
		// row of three cells. Tied players appear in player order, and a skipped rank such as 2 in
		// the example above adds no row.
		for (int rank = 1; rank <= players.length; rank++) {
			for (int i = 0; i < players.length; i++) {
				if (ranks[i] == rank) {
					panel.add(new JLabel(rank + "."));
					panel.add(new JLabel(players[i].getName()));
					panel.add(new JLabel(String.valueOf(players[i].getScore(sortType)), SwingConstants.TRAILING));
				}
			}
		}
		return panel;
	}

	private static GamePlayer[] getPlayers(GameEngine gameEngine) {
		GamePlayer[] players = gameEngine.getActivePlayers();
		// A null player array becomes an empty one, so ranking and the panel just stay empty.
		return players == null ? new GamePlayer[0] : players;
	}

	/**
	 * @return the preview of the parts dialog, or null for none (no generic preview exists)
	 */
	public PreviewPanel getPreviewPanel(PartsDlg partsDlg, int width, int height) {
		// Subclasses return their own preview; this base class has none.
		return null;
	}

	/**
	 * Asks how many play and each player's name and type. On OK they are kept in the config
	 * (player.count, player.name&lt;i&gt;, player.type&lt;i&gt;) and the PlayerManager's players
	 * follow; a new game uses them.
	 *
	 * @return true on OK
	 */
	public boolean showPlayersDialog(MainFrame frame) {
		GameConfig config = GameManager.getInstance().getGameConfig();
		PlayerManager manager = PlayerManager.getInstance();
		// typeTexts is built in the same order as types, so a combo box index is also an index
		// into types.
		final PlayerType[] types = getSelectablePlayerTypes(config);
		String[] typeTexts = new String[types.length];
		for (int i = 0; i < types.length; i++) {
			typeTexts[i] = HGBaseText.getText("playertype." + types[i].getId());
		}
		int height = HGBaseGuiTools.getFieldHeight();

		final JComboBox<Integer> cbCount = HGBaseGuiTools.createRangeComboBox(config.getMinPlayers(),
				config.getMaxPlayers(), 1, 60, height);
		// A stored count that is not valid falls back to the minimum, and any count is then
		// clamped to the configured range: with min 2 and max 4, a stored 6 selects 4.
		int count = HGBaseConfig.getInt("player.count");
		if (!HGBaseTools.isValid(count)) {
			count = config.getMinPlayers();
		}
		cbCount.setSelectedItem(Math.max(config.getMinPlayers(), Math.min(config.getMaxPlayers(), count)));

		JPanel pnCount = new JPanel(new BorderLayout(10, 0));
		pnCount.add(new JLabel(HGBaseText.getText(MSG_PLAYERS_COUNT)), BorderLayout.CENTER);
		pnCount.add(cbCount, BorderLayout.EAST);

		JPanel pnNumbers = new JPanel(new GridLayout(0, 1, 0, 5));
		JPanel pnPlayers = new JPanel(new GridLayout(0, 2, 10, 5));
		// The empty label sits beside the header row so the numbers line up with the player rows.
		pnNumbers.add(new JLabel());
		pnPlayers.add(new JLabel(HGBaseText.getText(MSG_PLAYERS_NAME)));
		pnPlayers.add(new JLabel(HGBaseText.getText(MSG_PLAYERS_TYPE)));
		final List<JTextField> names = new ArrayList<JTextField>();
		final List<JComboBox<String>> typeBoxes = new ArrayList<JComboBox<String>>();
		// There is a row for every player the PlayerManager can hold, not only for the selected
		// count; the count listener disables the extra rows.
		for (int i = 0; i < manager.getMaxPlayers(); i++) {
			GamePlayer player = manager.getPlayer(i);
			JTextField tfName = new JTextField(player.getName(), 15);
			JComboBox<String> cbType = HGBaseGuiTools.createArrayComboBox(typeTexts, 120, height);
			// An unknown type id gives -1, which is raised to 0 so the first type is selected.
			cbType.setSelectedIndex(Math.max(0, indexOf(types, player.getTypeId())));
			pnNumbers.add(new JLabel((i + 1) + "."));
			pnPlayers.add(tfName);
			pnPlayers.add(cbType);
			names.add(tfName);
			typeBoxes.add(cbType);
		}
		ActionListener countListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int n = (Integer) cbCount.getSelectedItem();
				for (int i = 0; i < names.size(); i++) {
					names.get(i).setEnabled(i < n);
					typeBoxes.get(i).setEnabled(i < n);
				}
			}
		};
		cbCount.addActionListener(countListener);
		// One call with a null event sets the enabled state for the starting count; the listener
		// does not read the event.
		countListener.actionPerformed(null);

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.add(pnCount, BorderLayout.NORTH);
		panel.add(pnNumbers, BorderLayout.WEST);
		panel.add(pnPlayers, BorderLayout.CENTER);
		if (HGBaseDialog.showOkCancelDialog(frame, panel, HGBaseText.getText(MSG_PLAYERS_TITLE)) != JOptionPane.OK_OPTION) {
			return false;
		}

		HGBaseConfig.set("player.count", (Integer) cbCount.getSelectedItem());
		// Every row is stored and applied, including rows disabled by the count.
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i).getText().trim();
			// An empty name removes the saved name and falls back to the standard name for that
			// position.
			if (name.isEmpty()) {
				HGBaseConfig.remove("player.name" + i);
				name = manager.getStandardPlayerName(i);
			} else {
				HGBaseConfig.set("player.name" + i, name);
			}
			// With no selectable types, type is null: only the name changes and no type is saved.
			String type = types.length > 0 ? types[typeBoxes.get(i).getSelectedIndex()].getId() : null;
			GamePlayer player = manager.getPlayer(i);
			// The same type keeps the player object and only renames it; another type makes a new
			// player through PlayerFactory that keeps the old image and piece color.
			if (type == null || type.equals(player.getTypeId())) {
				player.setName(name);
			} else {
				manager.setPlayer(i, PlayerFactory.getInstance().createPlayer(type, name, player.getImage(),
						player.getPieceColor()));
			}
			if (type != null) {
				HGBaseConfig.set("player.type" + i, type);
			}
		}
		return true;
	}

	/**
	 * @return the supported player types; network types only if the game allows network play
	 */
	private static PlayerType[] getSelectablePlayerTypes(GameConfig config) {
		List<PlayerType> types = new ArrayList<PlayerType>();
		for (PlayerType type : PlayerFactory.getInstance().getSupportedPlayerTypes()) {
			if (!type.isNetwork() || config.isNetworkPossible()) {
				types.add(type);
			}
		}
		return types.toArray(new PlayerType[0]);
	}

	private static int indexOf(PlayerType[] types, String id) {
		for (int i = 0; i < types.length; i++) {
			if (types[i].getId().equals(id)) {
				return i;
			}
		}
		// -1 means no type has that id.
		return -1;
	}
}

package fenlalin;

import hgb.gui.config.HGBaseConfigRadioGroup;
import hgb.gui.menu.HGBaseMenu;
import hgb.gui.menu.HGBaseSubMenu;
import hgb.gui.menu.IMenuAction;
import hgb.gui.menu.MenuBuilder;
import hgb.lib.HGBaseStringBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import fenlalin.game.completed.GameConfig;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.gui.internal.FenlalinAboutDlg;
import fenlalin.gui.internal.PartsDlg;
import fenlalin.gui.internal.SpecialRadioMenu;

/**
 * Menu of a game: the hgb menu (XML named by the setting fileMenu) with the game's items and the
 * special radio menu of type "arrangement".
 */
public class MainMenu extends HGBaseMenu {

	private static final long serialVersionUID = 854371085L;

	public static final String MENU_ID_GAME_PLAYERS = "game.players";
	public static final String MENU_ID_GAME_PARTS = "game.parts";
	public static final String MENU_ID_HELP_ABOUT_FENLALIN = "help.aboutfenlalin";

	/**
	 * The arrangement in use. Set while the super constructor builds the menu, so it must have no
	 * initializer.
	 */
	private String activeArrangement;

	public MainMenu(final MainFrame frame) {
		super(frame);
		registerAction(MENU_ID_GAME_PLAYERS, new IMenuAction() {
			@Override
			public void perform(String itemId, ActionEvent event) {
				if (GameManager.getInstance().getGameDialogs().showPlayersDialog(frame)) {
					// the player panel shows the new players
					frame.actualizeLaf();
				}
			}
		});
		registerAction(MENU_ID_GAME_PARTS, new IMenuAction() {
			@Override
			public void perform(String itemId, ActionEvent event) {
				new PartsDlg(frame).show();
			}
		});
		registerAction(MENU_ID_HELP_ABOUT_FENLALIN, new IMenuAction() {
			@Override
			public void perform(String itemId, ActionEvent event) {
				FenlalinAboutDlg.show(frame);
			}
		});
	}

	/**
	 * Runs while the super constructor builds the menu.
	 */
	@Override
	protected boolean handleSpecialMenu(String menuType, HGBaseSubMenu subMenu, String shortcut) {
		if (ArrangementMenu.MENU_TYPE.equals(menuType)) {
			ArrangementMenu menu = new ArrangementMenu(shortcut);
			HGBaseStringBuilder options = new HGBaseStringBuilder(";");
			for (String option : menu.getOptions()) {
				options.append(option);
				// Each arrangement name is both an option and a menu id whose action is this menu,
				// so a selection runs perform.
				registerAction(option, menu);
			}
			HGBaseConfigRadioGroup group = new MenuBuilder(this).buildRadioGroup(subMenu, options.toString(),
					menu.getMenuType(), menu.getShortcuts() == null ? "" : menu.getShortcuts());
			if (group != null) {
				// Only when the radio group was built is its preset selection set to the active
				// arrangement.
				group.setValue(menu.getDefaultOption());
			}
			activeArrangement = menu.getDefaultOption();
			return true;
		}
		return super.handleSpecialMenu(menuType, subMenu, shortcut);
	}

	/**
	 * Makes the arrangement active and selects it in the menu.
	 */
	public void setActiveArrangement(String name) {
		GameManager.getInstance().getGameConfig().setActiveArrangement(name);
		activeArrangement = name;
		// Menu items are looked up by the arrangement name used as item id.
		JComponent item = getMenuItem(name);
		if (item instanceof AbstractButton) {
			((AbstractButton) item).setSelected(true);
		}
	}

	/**
	 * Radio menu of the game's arrangements; the selection becomes the active arrangement. A game
	 * that is not stopped is closed first (asking to save it), cancelling keeps the old
	 * arrangement.
	 */
	private class ArrangementMenu implements SpecialRadioMenu<GameConfig.Arrangement>, IMenuAction {

		static final String MENU_TYPE = "arrangement";

		private final String shortcuts;

		ArrangementMenu(String shortcuts) {
			this.shortcuts = shortcuts;
		}

		@Override
		public String getMenuType() {
			return MENU_TYPE;
		}

		@Override
		public String[] getOptions() {
			GameConfig.Arrangement[] arrangements = getConfig().getArrangements();
			String[] options = new String[arrangements.length];
			for (int i = 0; i < arrangements.length; i++) {
				options[i] = arrangements[i].getName();
			}
			return options;
		}

		@Override
		public GameConfig.Arrangement getValue(String optionStr) {
			for (GameConfig.Arrangement arrangement : getConfig().getArrangements()) {
				if (arrangement.getName().equals(optionStr)) {
					return arrangement;
				}
			}
			return null;
		}

		@Override
		public String getDefaultOption() {
			GameConfig.Arrangement arrangement = getConfig().getActiveArrangement();
			// This is null only when the configuration has no arrangements.
			return arrangement == null ? null : arrangement.getName();
		}

		@Override
		public String getShortcuts() {
			return shortcuts;
		}

		@Override
		public void perform(String itemId, ActionEvent event) {
			GameConfig.Arrangement arrangement = getValue(itemId);
			String old = activeArrangement;
			// Unknown ids and reselecting the current arrangement do nothing.
			if (arrangement == null || arrangement.getName().equals(old)) {
				return;
			}
			// the radio group has stored the new option already: the old one holds while closing
			getConfig().setActiveArrangement(old);
			if (!GameEngine.getInstance().isStoppedGame()) {
				// If the user cancels closing, the old arrangement is selected again in the menu
				// and the configuration.
				if (!onFileClose()) {
					setActiveArrangement(old);
					return;
				}
				// The frame's close is what stops the engine, after the menu's close has dealt
				// with saving.
				getMainFrame().onFileClose();
			}
			setActiveArrangement(arrangement.getName());
			getMainFrame().repaint();
		}

		private GameConfig getConfig() {
			return GameManager.getInstance().getGameConfig();
		}
	}
}

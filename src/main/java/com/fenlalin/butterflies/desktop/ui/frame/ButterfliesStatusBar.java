/*
 * Status bar that adds a hint about the next expected action to the default game-state text before
 * each move. It asks the rules whether a dice roll or a prey choice is allowed. For a prey choice,
 * the wording depends on the active playfield arrangement. In any other case it falls back to the
 * superclass text.
 */
package com.fenlalin.butterflies.desktop.ui.frame;

import com.fenlalin.butterflies.desktop.game.ButterfliesRules;
import com.fenlalin.butterflies.desktop.game.ButterfliesState;
import com.fenlalin.butterflies.desktop.ui.game.ButterfliesGamePanel;

import hgb.lib.HGBaseText;

import fenlalin.MainFrame;
import fenlalin.game.GameState;
import fenlalin.game.completed.GameEngine;
import fenlalin.lib.SimpleStatusBar;

public class ButterfliesStatusBar extends SimpleStatusBar {

    /**
     * These constants are text resource keys resolved through HGBaseText, not the displayed text
     * itself.
     */
    private static final String MSG_ROLL_DICE = "status_moveinfo_roll_dice";
    private static final String MSG_CHOOSE_PREY_HARE_HUNT
        = "status_moveinfo_choose_prey_harehunt";
    private static final String MSG_CHOOSE_PREY_BUTTERFLY_HUNT
        = "status_moveinfo_choose_prey_butterflyhunt";

    public ButterfliesStatusBar(MainFrame mainFrame) {
        super(new int[] {0, 50, 100}, mainFrame);
        setZoomPanel(1);
        setProgressPanel(2);
    }

    @Override
    public void gameStateBeforeMove(GameState gameState, GameEngine gameEngine) {
        String moveInfo = null;

        ButterfliesRules rules = (ButterfliesRules)gameEngine.getGameManager().getGameRules();
        ButterfliesState state = (ButterfliesState)gameState;

        // Rolling is checked first, so the prey hint shows only when rolling is not allowed.
        if (rules.isRollDiceAllowed(state)) {
            moveInfo = HGBaseText.getText(MSG_ROLL_DICE);
        } else if (rules.isMovePreyAllowed(state)) {
            String activePlayfield = ButterfliesGamePanel.getActiveArrangementName();
            // With an arrangement other than these two, moveInfo stays null and the default text
            // is used.
            if (ButterfliesGamePanel.ARRANGEMENT_HAREHUNT.equals(activePlayfield)) {
                moveInfo = HGBaseText.getText(MSG_CHOOSE_PREY_HARE_HUNT);
            } else if (ButterfliesGamePanel.ARRANGEMENT_BUTTERFLYHUNT.equals(activePlayfield)) {
                moveInfo = HGBaseText.getText(MSG_CHOOSE_PREY_BUTTERFLY_HUNT);
            }
        }

        if (moveInfo != null) {
            // For example, the default text followed by " - " and the roll-dice hint.
            setText(getDefaultGameStateText() + " - " + moveInfo);
        } else {
            super.gameStateBeforeMove(gameState, gameEngine);
        }

    }


}

package com.fenlalin.butterflies.desktop.ui.game;

import com.fenlalin.butterflies.desktop.game.ButterfliesRules;
import com.fenlalin.butterflies.desktop.game.ButterfliesState;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;
import com.fenlalin.butterflies.desktop.game.move.MovePreyMove;
import com.fenlalin.butterflies.desktop.game.move.RollDiceMove;

import hgb.lib.HGBaseTools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import fenlalin.game.MoveInformation;
import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.playingfield.PlayingField;
import fenlalin.gui.completed.Part;
import fenlalin.gui.completed.PartSet;
import fenlalin.lib.PartUtil;

/**
 * Turns a single left click into a RollDiceMove or a MovePreyMove for the current player.
 */
public class GamePanelMouseListener extends MouseAdapter {

    private ButterfliesGamePanel gamePanel;
    private ButterfliesState state;
    private ButterfliesRules rules;
    private GameEngine engine;


    /**
     * The state and rules are captured once here and used for every later click.
     */
    public GamePanelMouseListener(ButterfliesGamePanel gamePanel, ButterfliesState state,
            ButterfliesRules rules, GameEngine engine) {
        this.gamePanel = gamePanel;
        this.state = state;
        this.rules = rules;
        this.engine = engine;
    }

    @Override
    public void mouseClicked(MouseEvent ev) {
        super.mouseClicked(ev);

        if (!gamePanel.isHumanActionAllowed()) {
            return;
        }

        // Only a single left click counts; the second event of a double click has count 2 and is
        // ignored.
        if(ev.getClickCount() == 1 && ev.getButton() == MouseEvent.BUTTON1) {
            PlayingField playingField = ButterfliesGamePanel.getActivePlayingField();
            performMove(state, rules, gamePanel, engine, playingField, gamePanel.getMouseX(), gamePanel.getMouseY());
        }
    }

    /**
     * Method that cares about performing a move with a given mouse click
     *
     * @param state  the gamestate
     * @param rules  the gamerules of the game
     * @param gamePanel  the game panel to paint all parts on
     * @param engine  the game engine
     * @param playingField  the current playingField
     * @param clickX  the x-coordinate of the mouse click
     * @param clickY  the y-coordinate of the mouse click
     */
    private void performMove(ButterfliesState state, ButterfliesRules rules,
            ButterfliesGamePanel gamePanel, GameEngine engine, PlayingField playingField, int clickX, int clickY) {

        MoveInformation move = null;

        // The dice is checked first; a prey is looked up only when the dice was not hit.
        if (wasDiceClicked(state, rules, gamePanel, playingField, clickX, clickY)) {
            // The constructor rolls at once, so the roll happens on the click.
            move = new RollDiceMove();
        } else {
            PREYCOLOR prey = getClickedPrey(state, rules, gamePanel, playingField, clickX, clickY);
            if (prey != null) {
                move = new MovePreyMove(prey);
            }
        }
        if (move != null) {
            engine.getCurrentPlayer().performMove(move);
        }
    }

    /**
     * Method to check whether the dice was clicked by a player move or not
     *
     * @param state  the gamestate
     * @param rules  the gamerules of the game
     * @param gamePanel  the game panel to paint all parts on
     * @param playingField  the current playingField
     * @param clickX  the x-coordinate of the mouse click
     * @param clickY  the y-coordinate of the mouse click
     *
     * @return  true if the dice was clicked and it was allowed to roll the dice, else false
     */
    private boolean wasDiceClicked(ButterfliesState state, ButterfliesRules rules,
            ButterfliesGamePanel gamePanel, PlayingField playingField, int clickX, int clickY) {

        // The hit test runs only while rolling is allowed; otherwise the result is false.
        return rules.isRollDiceAllowed(state) ? PartUtil.getSelectedPart(gamePanel.getDicePart(state, state.getCurrentDiceColor()),
                clickX, clickY, playingField, gamePanel.getDicePosition(playingField), 100) : false;
    }

    /**
     * Returns the PREYCOLOR of the prey figure that was chosen by the given mouse click
     *
     * @param state  the gamestate
     * @param rules  the gamerules of the game
     * @param gamePanel  the game panel to paint all parts on
     * @param playingField  the current playingField
     * @param clickX  the x-coordinate of the mouse click
     * @param clickY  the y-coordinate of the mouse click
     *
     * @return  the PREYCOLOR of the prey figure that was chosen by the given mouse click
     */
    private PREYCOLOR getClickedPrey(ButterfliesState state, ButterfliesRules rules,
            ButterfliesGamePanel gamePanel, PlayingField playingField, int clickX, int clickY) {

        if (!rules.isMovePreyAllowed(state)) {
            return null;
        }
        Map<String, Set<PREYCOLOR>> preyPositions = state.getPreyPositions();
        Set<String> fieldPositions = preyPositions.keySet();
        PartSet partSet = gamePanel.getPreyPartSet();

        for (Iterator<String> it = fieldPositions.iterator(); it.hasNext(); ) {
            String fieldPos = it.next();
            if (HGBaseTools.hasContent(fieldPos)) {
                // The array order must match the one used for painting, because both convert the
                // same set and rely on its iteration order.
                PREYCOLOR[] preys = preyPositions.get(fieldPos).toArray(new PREYCOLOR[0]);
                Part[] parts = gamePanel.getPreyParts(partSet, preys);

                // Offsets and spacing match paintFreePreyFigures, so hit areas line up with the
                // drawn figures.
                int selectedIndex = PartUtil.getSelectedPart(parts, clickX, clickY, playingField,
                        fieldPos, ButterfliesGamePanel.PREY_HORIZONTAL_ALIGNMENT, ButterfliesGamePanel.PREY_VERTICAL_ALIGNMENT,
                        ButterfliesGamePanel.X_SPACING_PREY, ButterfliesGamePanel.Y_SPACING_PREY);

                // The first field with a hit decides. A prey that may not move gives null, and no
                // other field is tried.
                if (selectedIndex != -1) {
                    return rules.isMovePreyAllowed(state, preys[selectedIndex]) ? preys[selectedIndex] : null;
                }

            }
        }
        return null;
    }

}

/*
 * Rolls a random dice colour when it is created and decides right away whether that roll finishes
 * the move. As a splitable move, it reports itself incomplete when the colour is not a chaser
 * colour and the matching prey is already saved.
 */
package com.fenlalin.butterflies.desktop.game.move;

import com.fenlalin.butterflies.desktop.game.ButterfliesState;
import com.fenlalin.butterflies.desktop.game.DICECOLOR;
import com.fenlalin.butterflies.desktop.game.PREYCOLOR;

import fenlalin.game.SplitableMove;
import fenlalin.game.completed.GameEngine;
import fenlalin.lib.DiceUtil;

public class RollDiceMove implements SplitableMove {

    private DICECOLOR color;
    private boolean moveComplete;

    public RollDiceMove() {
        // The roll must come first, because checkMoveComplete reads color.
        this.color = rollDice();
        this.moveComplete = checkMoveComplete();
    }

    private boolean checkMoveComplete() {
        ButterfliesState state = (ButterfliesState)GameEngine.getInstance().getGameState();
        // Complete when a chaser colour is rolled, or when the prey for the rolled colour (via
        // PREYCOLOR.valueOf) is not saved in the current engine state.
        return color.isChaser() || !state.isPreySave(PREYCOLOR.valueOf(getRolledColor()));
    }

    private DICECOLOR rollDice() {
        DICECOLOR[] colors = DICECOLOR.values();
        int min = colors[0].ordinal();
        int max = colors[colors.length-1].ordinal();
        // The ordinal of an enum constant equals its index in values(), so the thrown number is
        // used directly as the array index.
        return colors[DiceUtil.throwDice(min, max)];
    }

    public DICECOLOR getRolledColor() {
        return this.color;
    }

    @Override
    public boolean isMoveComplete() {
        return this.moveComplete;
    }

}

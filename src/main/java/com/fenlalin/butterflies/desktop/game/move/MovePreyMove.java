/*
 * Carries the prey colour picked for a prey move as the move information; the colour is set once
 * and only read afterwards.
 */
package com.fenlalin.butterflies.desktop.game.move;

import com.fenlalin.butterflies.desktop.game.PREYCOLOR;

import fenlalin.game.MoveInformation;

public class MovePreyMove implements MoveInformation {

    private PREYCOLOR prey;

    public MovePreyMove(PREYCOLOR prey) {
        this.prey = prey;
    }

    public PREYCOLOR getPrey() {
        return this.prey;
    }

}

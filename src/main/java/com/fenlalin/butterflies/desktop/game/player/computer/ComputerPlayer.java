/*
 * Computer-controlled player that picks one of the rules' possible moves for the current state at
 * random and performs it. considerMove runs the calculation inside a TimeAction built with the
 * minimum turn duration. doAction stores the result in the shared field move, and afterAction
 * reads it back and performs it. Subclasses can override calculateMove or getTurnMinDuration and
 * reuse pickRandomMove and the typed rules and state accessors.
 */
package com.fenlalin.butterflies.desktop.game.player.computer;

import com.fenlalin.butterflies.desktop.game.ButterfliesRules;
import com.fenlalin.butterflies.desktop.game.ButterfliesState;

import java.util.Collection;
import java.util.Random;

import javax.swing.ImageIcon;

import fenlalin.game.GamePlayer;
import fenlalin.game.MoveInformation;
import fenlalin.lib.TimeAction;

public class ComputerPlayer extends GamePlayer {

    /**
     * Milliseconds.
     */
    private static final long MIN_TURN_DURATION = 500;

    public ComputerPlayer(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
        super(playerType, playerName, playerImage, pieceColor);
    }

    /**
     * @return  the minimum duration of a computer player's turn, in milliseconds
     */
    protected long getTurnMinDuration() {
        return MIN_TURN_DURATION;
    }

    /**
     * @return  the game's rules as given local class
     */
    protected final ButterfliesRules getRules() {
        return (ButterfliesRules)getGameRules();
    }

    /**
     * @return  the game's state as given local class
     */
    protected final ButterfliesState getState() {
        return (ButterfliesState)getGameState();
    }

    protected MoveInformation calculateMove() {
        return pickRandomMove(getRules().getPossibleMoves(getState()));
    }

    protected final MoveInformation pickRandomMove(Collection<MoveInformation> moves) {
        // With no moves, null is returned and considerMove then performs nothing.
        if (moves == null || moves.size() == 0) {
            return null;
        }
        MoveInformation[] moveArr = moves.toArray(new MoveInformation[0]);
        Random r = new Random();
        // nextInt(n) gives 0 to n-1, so with three moves each of the indexes 0, 1 and 2 is equally
        // likely.
        return moveArr[r.nextInt(moveArr.length)];
    }

    /**
     * Written in doAction and read in afterAction, so both steps of one turn share this value.
     */
    protected MoveInformation move;

    // Spezialisiertes Auseinaderziehen der Berechnung eines Zuge von der Ausfuehrung eines Zuges
    @Override
    public void considerMove() {
        TimeAction.run(new TimeAction(getTurnMinDuration()){
            @Override
            public void doAction() {
                move = calculateMove();
            }
            @Override
            public void afterAction() {
                // A null result skips performMove.
                if (move != null) {
                    performMove(move);
                }
            }
        });
    }

}

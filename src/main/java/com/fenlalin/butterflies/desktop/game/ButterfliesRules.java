/*
 * Decides which moves are legal and when play ends in the butterflies game, by reading a
 * ButterfliesState. A dice roll is legal only while no prey choice is pending. Choosing a prey is
 * legal only while a choice is pending, and only for a prey outside a burrow. getPossibleMoves
 * builds each candidate move and filters it through isValidMove. Round end and game end are the
 * same test.
 */
package com.fenlalin.butterflies.desktop.game;

import com.fenlalin.butterflies.desktop.game.move.MovePreyMove;
import com.fenlalin.butterflies.desktop.game.move.RollDiceMove;

import java.util.ArrayList;
import java.util.Collection;

import fenlalin.game.GamePlayer;
import fenlalin.game.GameState;
import fenlalin.game.MoveInformation;
import fenlalin.game.SimpleGameRules;

public class ButterfliesRules extends SimpleGameRules
{

	@Override
	public boolean isRoundFinished(GameState gameState)
	{
		ButterfliesState buttergliesState = (ButterfliesState) gameState;
		if (!buttergliesState.isFreePreyAvailable())
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean isGameFinished(GameState gameState)
	{
		return isRoundFinished(gameState);
	}

	@Override
	public void doScoring(GamePlayer[] playerToScore, GameState gameState)
	{
		// nothing todo here
	}

	@Override
	public boolean isValidMove(MoveInformation move, GameState gameState)
	{
		ButterfliesState buttergliesState = (ButterfliesState) gameState;
		if (move instanceof RollDiceMove)
		{
			return isRollDiceAllowed(buttergliesState);
		}
		if (move instanceof MovePreyMove)
		{
			// A prey may only be moved while a choice is pending, and only a prey not in a burrow.
			return isMovePreyAllowed(buttergliesState) && isMovePreyAllowed(buttergliesState, ((MovePreyMove) move).getPrey());
		}
		// Any move type other than a roll or a prey choice is rejected.
		return false;
	}

	/**
	 * The result holds at most one roll move and one prey move per PREYCOLOR. The two checks test
	 * opposite values of the pending-choice flag, so a roll never appears together with prey
	 * moves.
	 */
	public Collection<MoveInformation> getPossibleMoves(GameState gameState)
	{
		Collection<MoveInformation> moves = new ArrayList<>();

		RollDiceMove rollDiceMove = new RollDiceMove();
		if (isValidMove(rollDiceMove, gameState))
		{
			moves.add(rollDiceMove);
		}
		for (PREYCOLOR prey : PREYCOLOR.values())
		{
			MovePreyMove movePreyMove = new MovePreyMove(prey);
			if (isValidMove(movePreyMove, gameState))
			{
				moves.add(movePreyMove);
			}
		}
		return moves;
	}

	public boolean isRollDiceAllowed(ButterfliesState buttergliesState)
	{
		return !buttergliesState.mustChoosePrey();
	}

	public boolean isMovePreyAllowed(ButterfliesState buttergliesState)
	{
		return buttergliesState.mustChoosePrey();
	}

	/**
	 * Only the burrow test is made here; whether the prey is caught is not checked.
	 */
	public boolean isMovePreyAllowed(ButterfliesState buttergliesState, PREYCOLOR prey)
	{
		return !buttergliesState.isPreySave(prey);
	}

}

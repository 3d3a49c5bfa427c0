package fenlalin.game;

import fenlalin.game.completed.GameEngine;

/**
 * Is told by the game engine about the course of a game.
 */
public interface GameStateListener {

	public void newGameStarted(GameState state, GameEngine engine);

	public void newRoundStarted(GameState state, GameEngine engine);

	public void newTurnStarted(GameState state, GameEngine engine);

	/**
	 * @param normal true when the game ended by the rules, false when it was stopped
	 */
	public void gameFinished(boolean normal);

	/**
	 * This is sent each time just before the player at turn is asked to move.
	 */
	public void gameStateBeforeMove(GameState state, GameEngine engine);

	/**
	 * This is sent after each accepted move, before the engine checks for the end of a round and
	 * changes the player.
	 */
	public void gameStateAfterMove(GameState state, GameEngine engine);

}

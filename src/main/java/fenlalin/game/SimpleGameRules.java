package fenlalin.game;

/**
 * The rules of a game as the game engine asks them.
 */
public abstract class SimpleGameRules {

	public abstract boolean isRoundFinished(GameState gameState);

	public abstract boolean isGameFinished(GameState gameState);

	/**
	 * Called when a round is finished, before the engine asks whether the game is finished.
	 */
	public abstract void doScoring(GamePlayer[] playerToScore, GameState gameState);

	/**
	 * performMove checks this first; a rejected move leaves the state untouched.
	 */
	public abstract boolean isValidMove(MoveInformation move, GameState gameState);

}

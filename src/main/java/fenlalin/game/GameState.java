package fenlalin.game;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import fenlalin.game.completed.GameEngine;

/**
 * The state of a game; one instance lives for the whole run and is reset or loaded.
 */
public interface GameState {

	/**
	 * newGame calls resetGame, resetRound and resetTurn in that order; nextRound calls only
	 * resetRound, and nextTurn only resetTurn.
	 */
	public void resetGame(GameEngine engine);

	public void resetRound(GameEngine engine);

	public void resetTurn(GameEngine engine);

	/**
	 * The engine calls this when a game is stopped, not when it ends normally.
	 */
	public void stopGame();

	/**
	 * Applies a move that the rules accepted.
	 */
	public void changeState(GamePlayer player, MoveInformation move, GameEngine engine);

	public void undoMove(GamePlayer player, MoveInformation move);

	/**
	 * Writes the state into the given element; 0 or an error code.
	 */
	public int save(Document doc, Element root);

	/**
	 * Reads the state from the given node (the element written by save); 0 or an error code.
	 */
	public int load(Node node);

	public String toNetworkString();

	public boolean fromNetworkString(String data);

	public String toNetworkStringMove(MoveInformation move);

	public MoveInformation fromNetworkStringMove(String data);

	public Object clone();

}

package fenlalin.game;

import javax.swing.ImageIcon;

import fenlalin.game.completed.GameEngine;
import fenlalin.game.completed.GameManager;
import fenlalin.game.internal.PlayerFactory;
import fenlalin.game.internal.PlayerType;

/**
 * A player; used as it is for human players, who move by clicks.
 * Score types are bit flags: 1 turn, 2 round, 4 game.
 */
public class GamePlayer {

	private final String typeId;
	private String name;
	private final ImageIcon image;
	private final String pieceColor;

	// Turn, round and game score
	private final int[] scores = new int[3];
	private int gamesPlayed;
	private int gamesWon;

	public GamePlayer(String playerType, String playerName, ImageIcon playerImage, String pieceColor) {
		this.typeId = playerType;
		this.name = playerName;
		this.image = playerImage;
		this.pieceColor = pieceColor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageIcon getImage() {
		return image;
	}

	public String getPieceColor() {
		return pieceColor;
	}

	public String getTypeId() {
		return typeId;
	}

	public PlayerType getType() {
		return PlayerFactory.getInstance().getPlayerType(typeId);
	}

	public boolean isHuman() {
		PlayerType type = getType();
		// An unknown type id counts as not human.
		return type != null && type.isHuman();
	}

	/**
	 * @param scoreType 1 turn, 2 round or 4 game
	 */
	public int getScore(int scoreType) {
		for (int i = 0; i < scores.length; i++) {
			// Only a single flag matches here; combined flags such as 3 and unknown values return
			// 0.
			if (scoreType == 1 << i) {
				return scores[i];
			}
		}
		return 0;
	}

	/**
	 * Sets every score whose flag is set back to 0.
	 */
	public void resetScore(int scoreType) {
		for (int i = 0; i < scores.length; i++) {
			// Flags combine: 3 resets turn and round, and 7 resets all three.
			if ((scoreType & 1 << i) != 0) {
				scores[i] = 0;
			}
		}
	}

	public int getGamesPlayed() {
		return gamesPlayed;
	}

	public int getGamesWon() {
		return gamesWon;
	}

	/**
	 * Counts a game that ended normally.
	 */
	public void addGame(boolean won) {
		// The engine calls this only when a game finishes normally, not when it is stopped.
		gamesPlayed++;
		if (won) {
			gamesWon++;
		}
	}

	protected SimpleGameRules getGameRules() {
		return GameManager.getInstance().getGameRules();
	}

	protected GameState getGameState() {
		return GameManager.getInstance().getGameState();
	}

	/**
	 * Called when it is this player's turn; a human player waits for a click.
	 */
	public void considerMove() {
		// nothing to do
	}

	/**
	 * @return true if the engine accepted the move
	 */
	public boolean performMove(MoveInformation move) {
		return GameEngine.getInstance().performMove(this, move);
	}

}

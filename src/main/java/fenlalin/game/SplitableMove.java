package fenlalin.game;

/**
 * A move that may need further steps of the same player.
 */
public interface SplitableMove extends MoveInformation {

	/**
	 * @return false while the same player has to move again
	 */
	public boolean isMoveComplete();

}

package fenlalin.game;

/**
 * Marker for the information of a single move.
 */
public interface MoveInformation {
}

package fenlalin.lib;

/**
 * The game's configuration cannot be read or used.
 */
public class GameConfigurationException extends Exception {

	private static final long serialVersionUID = 854371080L;

	public GameConfigurationException(String message) {
		super(message);
	}

	/**
	 * Use this form to keep the exception that made the configuration unusable.
	 */
	public GameConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}

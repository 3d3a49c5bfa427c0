package hgb.gui;

/**
 * Listener, der beim Hauptfenster angemeldet wird und bei jeder Text-Aktualisierung
 * (z.B. Sprachwechsel) aufgerufen wird.
 */
public interface IActualizeTextListener {

	/**
	 * Runs on every text update, so it may run many times.
	 */
	void actualizeText();
}

package hgb.gui;

/**
 * GUI-Element, das seine Texte (Sprachwechsel) und sein Look and Feel aktualisieren kann.
 */
public interface HGBaseGui {

	/**
	 * Aktualisiert alle Texte (z.B. nach einem Sprachwechsel).
	 */
	void actualizeText();

	/**
	 * Aktualisiert die Darstellung nach einem Wechsel des Look and Feel.
	 */
	void actualizeLaf();
}

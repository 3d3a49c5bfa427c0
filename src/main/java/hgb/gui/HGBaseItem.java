package hgb.gui;

/**
 * Element (Menüpunkt, Button, Auswahl...) mit einer sprachunabhängigen Id.
 */
public interface HGBaseItem {

	/**
	 * @return die Id des Elements, meist auch der Schlüssel seines Textes
	 */
	String getId();
}

package fenlalin.lib;

/**
 * Converts the entries of a map to and from the attributes "key" and "value" (see XmlUtil).
 */
public abstract class AbstractXmlMapByAttributeConverter<K, V> extends AbstractXmlCollectionByAttributeConverter<V> {

	protected abstract String keyToString(K key);

	/**
	 * Must turn every string written by keyToString back into an equal key.
	 */
	protected abstract K stringToKey(String keyString);

}

package fenlalin.lib;

/**
 * Converts the values of a collection to and from the attribute "value" (see XmlUtil).
 */
public abstract class AbstractXmlCollectionByAttributeConverter<V> {

	/**
	 * @return the name of an enum, otherwise String.valueOf
	 */
	protected String valueToString(V value) {
		// Enums are written by name, so stringToValue can use Enum.valueOf. A null value is
		// written as "null".
		return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
	}

	protected abstract V stringToValue(String valueString);

}

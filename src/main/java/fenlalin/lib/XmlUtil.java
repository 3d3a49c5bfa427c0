/*
 * Writes each map entry or collection element as one child element under a new wrapper element,
 * with keys and values turned into attribute strings by the converter, and rebuilds them by
 * walking the wrapper's children. Loading keeps only children whose name equals entryName, so save
 * and load need the same entryName and matching converters.
 */
package fenlalin.lib;

import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Saves maps and collections as &lt;nodeName&gt;&lt;entryName key=".." value=".."/&gt;...&lt;/nodeName&gt;
 * (collections without key) and loads them again.
 */
public final class XmlUtil {

	private static final String KEY = "key";
	private static final String VALUE = "value";

	private XmlUtil() {
	}

	public static <K, V> void saveMap(Document doc, Element parent, String nodeName, String entryName, Map<K, V> map,
			AbstractXmlMapByAttributeConverter<K, V> converter) {
		// The wrapper is appended even for an empty map, giving an element with no children.
		Element node = doc.createElement(nodeName);
		for (Map.Entry<K, V> entry : map.entrySet()) {
			Element entryNode = doc.createElement(entryName);
			entryNode.setAttribute(KEY, converter.keyToString(entry.getKey()));
			// The base valueToString gives an enum's name, otherwise String.valueOf, so a null
			// value is written as "null".
			entryNode.setAttribute(VALUE, converter.valueToString(entry.getValue()));
			node.appendChild(entryNode);
		}
		parent.appendChild(node);
	}

	/**
	 * @param node the node written by saveMap
	 */
	public static <K, V> Map<K, V> loadMap(Node node, final String entryName,
			final AbstractXmlMapByAttributeConverter<K, V> converter) {
		// A HashMap loses the saved order, and a repeated key keeps the value of its last element.
		final Map<K, V> map = new HashMap<K, V>();
		ChildNodeIterator.run(new ChildNodeIterator(node, null) {
			@Override
			public void performNode(Node child, int index, Object obj) {
				// Text nodes such as whitespace between elements have the node name "#text" and
				// are skipped by this check.
				if (entryName.equals(child.getNodeName())) {
					map.put(converter.stringToKey(HGBaseXMLTools.getAttributeValue(child, KEY)),
							converter.stringToValue(HGBaseXMLTools.getAttributeValue(child, VALUE)));
				}
			}
		});
		return map;
	}

	public static <V> void saveCollection(Document doc, Element parent, String nodeName, String entryName,
			Collection<V> collection, AbstractXmlCollectionByAttributeConverter<V> converter) {
		Element node = doc.createElement(nodeName);
		for (V value : collection) {
			Element entryNode = doc.createElement(entryName);
			// Only the value attribute is written; collection elements carry no key.
			entryNode.setAttribute(VALUE, converter.valueToString(value));
			node.appendChild(entryNode);
		}
		parent.appendChild(node);
	}

	/**
	 * @param node the node written by saveCollection
	 */
	public static <V> Collection<V> loadCollection(Node node, final String entryName,
			final AbstractXmlCollectionByAttributeConverter<V> converter) {
		// An ArrayList keeps document order and duplicates, unlike the map loader.
		final Collection<V> collection = new ArrayList<V>();
		ChildNodeIterator.run(new ChildNodeIterator(node, null) {
			@Override
			public void performNode(Node child, int index, Object obj) {
				if (entryName.equals(child.getNodeName())) {
					collection.add(converter.stringToValue(HGBaseXMLTools.getAttributeValue(child, VALUE)));
				}
			}
		});
		return collection;
	}

}

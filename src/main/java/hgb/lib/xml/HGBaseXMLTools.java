package hgb.lib.xml;

import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static XML utility methods.
 */
public final class HGBaseXMLTools {

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private HGBaseXMLTools() {
	}

	/**
	 * Reads the given XML file.
	 * <p>
	 * The file is opened by
	 * {@link HGBaseFileTools#openApplicationFileStream(String, Object)}, so a
	 * name starting with '/' is searched as class path resource first.
	 * 
	 * @param fileName
	 *            Name of the XML file.
	 * @return Root element or {@code null} in case of error.
	 */
	public static Element readXML(String fileName) {
		if (!HGBaseTools.hasContent(fileName)) {
			return null;
		}
		InputStream in = HGBaseFileTools.openApplicationFileStream(fileName, new HGBaseXMLTools());
		if (in == null) {
			return null;
		}
		// Only a stream opened here is closed. The stream variant leaves closing to its caller.
		try {
			return readXML(in);
		} finally {
			HGBaseFileTools.closeStream(in);
		}
	}

	/**
	 * Reads XML from the given stream. External DTDs and entities are not
	 * loaded. The stream is not closed.
	 * 
	 * @param in
	 *            Stream to read.
	 * @return Root element or {@code null} in case of error.
	 */
	public static Element readXML(InputStream in) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and external DTDs are never loaded, so parsing fetches no file or
			// URL named in the document. A DOCTYPE naming an unreachable DTD still parses.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name is parser specific. A parser without it throws here, and the catch
			// below then makes every read return null.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay EntityReference nodes in the tree instead of being replaced
			// by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(in);
			return doc.getDocumentElement();
		} catch (Exception e) {
			HGBaseLog.logError("XML could not be read: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns the value of the given attribute of the node.
	 * 
	 * @param node
	 *            XML node.
	 * @param name
	 *            Attribute name.
	 * @return Attribute value or an empty string if the node has no such
	 *         attribute (as {@link org.w3c.dom.Element#getAttribute(String)}).
	 */
	public static String getAttributeValue(Node node, String name) {
		// Non-element nodes have no attribute map, so text or comment nodes give "" instead of an
		// exception.
		if (node == null || node.getAttributes() == null) {
			return "";
		}
		Node attribute = node.getAttributes().getNamedItem(name);
		// "" both for a missing and for an empty attribute. Callers cannot tell these apart.
		return attribute == null ? "" : attribute.getNodeValue();
	}

	/**
	 * Returns the value of the given attribute of the node as boolean.
	 * 
	 * @param node
	 *            XML node.
	 * @param name
	 *            Attribute name.
	 * @return {@code true} if the attribute value is "true" (ignoring case).
	 */
	public static boolean getAttributeBooleanValue(Node node, String name) {
		// Only "true" in any case is true. "1" and "yes" are false, unlike
		// IntBooleanStringMap.getBoolean.
		return Boolean.parseBoolean(getAttributeValue(node, name));
	}

	/**
	 * Returns the text content of the given node.
	 * 
	 * @param node
	 *            XML node.
	 * @return Text of the node and its descendants or {@code null}.
	 */
	public static String getNodeValue(Node node) {
		// Concatenates the text of all descendants, including whitespace between child elements.
		// Comments and processing instructions are left out.
		return node == null ? null : node.getTextContent();
	}

}

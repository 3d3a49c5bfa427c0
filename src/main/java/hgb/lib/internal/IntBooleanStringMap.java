package hgb.lib.internal;

import hgb.lib.HGBaseFileTools;
import hgb.lib.HGBaseLog;
import hgb.lib.HGBaseTools;
import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Map of names to string values, read from (and written to) an XML file of the
 * form
 * 
 * <pre>
 * &lt;root&gt;
 *     &lt;node nameAttr="name" valueAttr="value"/&gt;
 * &lt;/root&gt;
 * </pre>
 * 
 * Values can be read as string, int or boolean. Names are case sensitive.
 */
public class IntBooleanStringMap {

	/**
	 * Error code: file could not be read or has a wrong root element.
	 */
	private static final int ERROR_READ = -1;

	/**
	 * Error code: file could not be written.
	 */
	private static final int ERROR_WRITE = -2;

	/**
	 * The values (in the order read or set).
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Reads name/value pairs from the given XML file and adds them to this map.
	 * The file is opened by {@link HGBaseXMLTools#readXML(String)}.
	 * 
	 * @param fileName
	 *            Name of the XML file.
	 * @param root
	 *            Name of the root element.
	 * @param node
	 *            Name of the elements holding a pair.
	 * @param nameAttr
	 *            Attribute holding the name.
	 * @param valueAttr
	 *            Attribute holding the value.
	 * @return 0 or error code.
	 */
	public int fromFile(String fileName, String root, String node, String nameAttr, String valueAttr) {
		// readXML returns null on any error, which fromElement reports as ERROR_READ.
		return fromElement(HGBaseXMLTools.readXML(fileName), root, node, nameAttr, valueAttr);
	}

	/**
	 * Reads name/value pairs from the given XML stream and adds them to this
	 * map. The stream is not closed.
	 * 
	 * @param in
	 *            Stream to read.
	 * @param root
	 *            Name of the root element.
	 * @param node
	 *            Name of the elements holding a pair.
	 * @param nameAttr
	 *            Attribute holding the name.
	 * @param valueAttr
	 *            Attribute holding the value.
	 * @return 0 or error code.
	 */
	public int fromFile(InputStream in, String root, String node, String nameAttr, String valueAttr) {
		return fromElement(HGBaseXMLTools.readXML(in), root, node, nameAttr, valueAttr);
	}

	/**
	 * On null or a wrong root, nothing is added. Otherwise pairs are added to the existing ones. A
	 * name read again overwrites its value but keeps its first position in the LinkedHashMap.
	 */
	private int fromElement(Element rootElement, String root, final String node, final String nameAttr,
			final String valueAttr) {
		if (rootElement == null || !rootElement.getNodeName().equals(root)) {
			return ERROR_READ;
		}
		// The root name is checked again by the iterator. Only direct element children are
		// visited, never nested ones.
		ChildNodeIterator.run(new ChildNodeIterator(rootElement, root, null) {
			@Override
			public void performNode(Node child, int index, Object obj) {
				if (child.getNodeName().equals(node)) {
					String name = HGBaseXMLTools.getAttributeValue(child, nameAttr);
					String value = HGBaseXMLTools.getAttributeValue(child, valueAttr);
					// Only names passing hasContent are stored. A missing name attribute comes
					// back from getAttributeValue as "".
					if (HGBaseTools.hasContent(name)) {
						// A missing value is stored as "", so get never returns null for a name
						// that was read.
						values.put(name, value == null ? "" : value);
					}
				}
			}
		});
		// 0 also when no matching element was found.
		return 0;
	}

	/**
	 * Writes all name/value pairs to the given XML file in the form read by
	 * {@link #fromFile(String, String, String, String, String)}.
	 * 
	 * @param fileName
	 *            Name of the file to write.
	 * @param root
	 *            Name of the root element.
	 * @param node
	 *            Name of the elements holding a pair.
	 * @param nameAttr
	 *            Attribute holding the name.
	 * @param valueAttr
	 *            Attribute holding the value.
	 * @return 0 or error code.
	 */
	public int toFile(String fileName, String root, String node, String nameAttr, String valueAttr) {
		// Declared outside the try so the finally block closes it whichever step fails. It is
		// still null if the failure comes before the file is opened.
		OutputStream out = null;
		try {
			// The whole document is built before the file is opened, so a failure here leaves an
			// existing file untouched.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element rootElement = doc.createElement(root);
			doc.appendChild(rootElement);
			for (Map.Entry<String, String> entry : values.entrySet()) {
				Element element = doc.createElement(node);
				element.setAttribute(nameAttr, entry.getKey());
				element.setAttribute(valueAttr, entry.getValue());
				rootElement.appendChild(element);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Indent width for the JDK's built-in transformer. INDENT alone sets no width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			// Opening truncates the file. A failure in transform after this point leaves it partly
			// written.
			out = new FileOutputStream(fileName);
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return 0;
		} catch (Exception e) {
			HGBaseLog.logError("File '" + fileName + "' could not be written: " + e.getMessage());
			return ERROR_WRITE;
		} finally {
			HGBaseFileTools.closeStream(out);
		}
	}

	/**
	 * Sets the value of the given name.
	 * 
	 * @param name
	 *            Name.
	 * @param value
	 *            Value; {@code null} removes the name.
	 */
	public void set(String name, String value) {
		// Because null removes the name, the map never holds null values and get's null always
		// means "not set".
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	/**
	 * Removes the given name.
	 * 
	 * @param name
	 *            Name to remove.
	 */
	public void remove(String name) {
		values.remove(name);
	}

	/**
	 * Checks whether the given name exists.
	 * 
	 * @param name
	 *            Name to check.
	 * @return {@code true} if the name has a value.
	 */
	public boolean containsKey(String name) {
		return values.containsKey(name);
	}

	/**
	 * Returns the value of the given name.
	 * 
	 * @param name
	 *            Name.
	 * @return Value or {@code null} if not found.
	 */
	public String get(String name) {
		return values.get(name);
	}

	/**
	 * Returns the value of the given name.
	 * 
	 * @param name
	 *            Name.
	 * @param defaultValue
	 *            Value if the name is not found.
	 * @return Value or default value.
	 */
	public String get(String name, String defaultValue) {
		String value = values.get(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * Returns the value of the given name as int.
	 * 
	 * @param name
	 *            Name.
	 * @return Value or -2147483631 if not found or no number.
	 */
	public int getInt(String name) {
		return HGBaseTools.toInt(values.get(name));
	}

	/**
	 * Returns the value of the given name as int.
	 * 
	 * @param name
	 *            Name.
	 * @param defaultValue
	 *            Value if the name is not found or its value is no number.
	 * @return Value or default value.
	 */
	public int getInt(String name, int defaultValue) {
		int value = getInt(name);
		// Anything isValid rejects yields the default, whether the name is missing or its value
		// did not parse.
		return HGBaseTools.isValid(value) ? value : defaultValue;
	}

	/**
	 * Returns the value of the given name as boolean: "1" and "true" (ignoring
	 * case) are {@code true}.
	 * 
	 * @param name
	 *            Name.
	 * @return Value or {@code false} if not found.
	 */
	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	/**
	 * Returns the value of the given name as boolean: "1" and "true" (ignoring
	 * case) are {@code true}, everything else {@code false}.
	 * 
	 * @param name
	 *            Name.
	 * @param defaultValue
	 *            Value if the name is not found.
	 * @return Value or default value.
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
		String value = values.get(name);
		if (value == null) {
			return defaultValue;
		}
		// Trimmed so " 1 " or "TRUE\n" from an edited file still count. Any other present value,
		// including "yes" or "", is false even when defaultValue is true. The default applies only
		// to missing names.
		value = value.trim();
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

}

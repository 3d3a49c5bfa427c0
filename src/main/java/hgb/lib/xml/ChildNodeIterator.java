package hgb.lib.xml;

import org.w3c.dom.Node;

/**
 * Iterates over the element children of an XML node.
 * <p>
 * Usage:
 * 
 * <pre>
 * ChildNodeIterator.run(new ChildNodeIterator(node, "menu", null) {
 * 	public void performNode(Node child, int index, Object obj) {
 * 		// handle child
 * 	}
 * });
 * </pre>
 */
public abstract class ChildNodeIterator {

	/**
	 * Node whose children are iterated.
	 */
	private final Node node;

	/**
	 * Required name of the node or {@code null} for any name.
	 */
	private final String nodeName;

	/**
	 * Object passed to each {@link #performNode(Node, int, Object)} call.
	 */
	private final Object obj;

	/**
	 * Iterates over the element children of the given node.
	 * 
	 * @param node
	 *            Parent node.
	 * @param obj
	 *            Object passed to {@link #performNode(Node, int, Object)}.
	 */
	public ChildNodeIterator(Node node, Object obj) {
		this(node, null, obj);
	}

	/**
	 * Iterates over the element children of the given node, but only if the
	 * node has the given name.
	 * 
	 * @param node
	 *            Parent node.
	 * @param nodeName
	 *            Required name of the parent node or {@code null} for any name.
	 * @param obj
	 *            Object passed to {@link #performNode(Node, int, Object)}.
	 */
	public ChildNodeIterator(Node node, String nodeName, Object obj) {
		this.node = node;
		this.nodeName = nodeName;
		this.obj = obj;
	}

	/**
	 * Called for each element child.
	 * 
	 * @param node
	 *            Child node.
	 * @param index
	 *            Index of the child among the element children (from 0).
	 * @param obj
	 *            Object given to the constructor.
	 */
	public abstract void performNode(Node node, int index, Object obj);

	/**
	 * Calls {@link #performNode(Node, int, Object)} of the iterator for each
	 * element child of its node.
	 * 
	 * @param iterator
	 *            Iterator to run.
	 */
	public static void run(ChildNodeIterator iterator) {
		Node parent = iterator.node;
		// A null node or a name mismatch runs nothing, which looks the same to callers as a node
		// without children. The name is compared with the parent, not the children. Children must
		// be filtered in performNode.
		if (parent == null || (iterator.nodeName != null && !iterator.nodeName.equals(parent.getNodeName()))) {
			return;
		}
		int index = 0;
		// The next sibling is taken after performNode returns. Removing the current child there
		// ends the loop early, and siblings added after it are visited.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text, comment and other non-element children are skipped and do not advance the
			// index. For text, a, comment, b the indexes are a=0 and b=1.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				iterator.performNode(child, index++, iterator.obj);
			}
		}
	}

}

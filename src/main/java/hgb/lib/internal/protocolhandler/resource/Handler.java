package hgb.lib.internal.protocolhandler.resource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Handler of the {@code resource:} URL protocol, which reads class path
 * resources, e.g. {@code resource:/hgb/lib/xml/settings.xml}.
 * <p>
 * {@link #install()} registers the handler through the system property
 * {@code java.protocol.handler.pkgs}, which the JDK reads when it looks up a
 * protocol it has no handler for yet.
 */
public class Handler extends URLStreamHandler {

	private static final String PROTOCOL_PATH_PROPERTY = "java.protocol.handler.pkgs";

	/**
	 * Package prefix of this handler: the package without the protocol name.
	 */
	private static final String HANDLER_PACKAGE = "hgb.lib.internal.protocolhandler";

	/**
	 * Registers the {@code resource:} protocol. Calling it again does nothing.
	 */
	public static synchronized void install() {
		// Synchronized so two concurrent calls cannot both append the package.
		String packages = System.getProperty(PROTOCOL_PATH_PROPERTY);
		if (packages == null || packages.trim().isEmpty()) {
			// The property is a '|'-separated list of package prefixes. The JDK appends
			// ".resource.Handler" to find this class.
			System.setProperty(PROTOCOL_PATH_PROPERTY, HANDLER_PACKAGE);
		} else {
			// Entries are compared trimmed, so a repeated install does not add the package twice.
			for (String p : packages.split("\\|")) {
				if (p.trim().equals(HANDLER_PACKAGE)) {
					return;
				}
			}
			System.setProperty(PROTOCOL_PATH_PROPERTY, packages + '|' + HANDLER_PACKAGE);
		}
	}

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		String path = u.getPath();
		// ClassLoader names have no leading slash. Stripping them makes "resource:/a/b" and
		// "resource:a/b" find the same resource.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		// Looked up with this class's loader, so only resources visible to it are found.
		URL resource = Handler.class.getClassLoader().getResource(path);
		if (resource == null) {
			throw new FileNotFoundException("Resource '" + u.getPath() + "' not found");
		}
		return resource.openConnection();
	}
}

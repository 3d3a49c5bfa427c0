package hgb.lib.internal;

import hgb.lib.HGBaseLog;

/**
 * Creates objects of classes named at runtime (e.g. by a setting).
 */
public final class ClassFactory {

	/**
	 * Hidden constructor for protecting this class from instantiations.
	 */
	private ClassFactory() {
	}

	/**
	 * Creates an object of the named class by its public constructor without
	 * arguments.
	 * 
	 * @param className
	 *            Fully qualified name of the class.
	 * @param type
	 *            Type the class must have.
	 * @param settingKey
	 *            Name of the setting the class name comes from (for the log).
	 * @return The new object or {@code null} if it could not be created (the
	 *         reason is logged).
	 */
	public static <T> T createClass(String className, Class<T> type, String settingKey) {
		try {
			Class<?> c = Class.forName(className);
			// The type is checked before any object exists, so no constructor of a class of the
			// wrong type runs.
			if (!type.isAssignableFrom(c)) {
				HGBaseLog.logError("Class '" + className + "' of setting '" + settingKey + "' is no "
						+ type.getName() + "!");
				return null;
			}
			// A non-public no-argument constructor is found here too, but creating the object then
			// fails with IllegalAccessException, which is logged below.
			return type.cast(c.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | RuntimeException e) {
			HGBaseLog.logError("Class '" + className + "' of setting '" + settingKey + "' could not be created: "
					+ e);
			return null;
		}
	}
}

package hgb.lib.update;

import hgb.lib.HGBaseTools;
import hgb.lib.internal.ClassFactory;

/**
 * Singleton that creates the update object of the application: an
 * {@link HGBaseUpdate} or the subclass set by {@link #setUpdateClass(String)}.
 */
public final class UpdateFactory {

	/**
	 * Name of the setting that usually names the update class (for the log).
	 */
	private static final String SETTINGKEY_UPDATE_CLASS = "updateClass";

	/**
	 * Created when the class is loaded, so getInstance needs no lock.
	 */
	private static final UpdateFactory instance = new UpdateFactory();

	/**
	 * Fully qualified name of the update class or {@code null}.
	 */
	private String updateClass = null;

	private UpdateFactory() {
	}

	/**
	 * @return The only instance.
	 */
	public static UpdateFactory getInstance() {
		return instance;
	}

	/**
	 * Sets the class created by {@link #createUpdate()}.
	 * 
	 * @param className
	 *            Fully qualified name of a subclass of {@link HGBaseUpdate}
	 *            (with a public constructor without arguments) or {@code null}
	 *            for {@link HGBaseUpdate} itself.
	 */
	public void setUpdateClass(String className) {
		// Read on each createUpdate, so a change affects only objects created afterwards.
		updateClass = className;
	}

	/**
	 * Creates a new update object of the class set by
	 * {@link #setUpdateClass(String)}. If no class is set or it cannot be
	 * created (logged), an {@link HGBaseUpdate} is created.
	 * 
	 * @return The new update object.
	 */
	public HGBaseUpdate createUpdate() {
		HGBaseUpdate update = null;
		if (HGBaseTools.hasContent(updateClass)) {
			// Trimmed so spaces around a setting value do not break the class lookup. The key only
			// labels log messages.
			update = ClassFactory.createClass(updateClass.trim(), HGBaseUpdate.class, SETTINGKEY_UPDATE_CLASS);
		}
		// Any failure (unknown class, not a subclass, no usable constructor) falls back to
		// HGBaseUpdate, so callers never get null.
		return update != null ? update : new HGBaseUpdate();
	}
}

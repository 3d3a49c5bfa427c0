/*
 * Describes a radio menu by its option strings, their typed values, a default and shortcuts.
 */
package fenlalin.gui.internal;

public interface SpecialRadioMenu<T> {

	public String getMenuType();

	public String[] getOptions();

	public T getValue(String $optionStr);

	public String getDefaultOption();

	public String getShortcuts();
}

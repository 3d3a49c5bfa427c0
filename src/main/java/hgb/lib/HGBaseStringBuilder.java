/*
 * Joins appended texts into one string, with the separator only between consecutive parts;
 * appending "a", "b" and "c" with ", " yields "a, b, c".
 */
package hgb.lib;

/**
 * Builds a string from parts joined by a separator.
 */
public class HGBaseStringBuilder
{
    private final String separator;
    private final StringBuilder builder = new StringBuilder();
    private boolean firstAppend = true;

    public HGBaseStringBuilder(String separator)
    {
        // A null separator becomes empty, so the parts are then simply concatenated.
        this.separator = (separator == null) ? "" : separator;
    }

    public HGBaseStringBuilder append(String text)
    {
        if (firstAppend)
        {
            firstAppend = false;
        }
        else
        {
            builder.append(separator);
        }

        builder.append(text);
        return this;
    }

    @Override
    public String toString()
    {
        return builder.toString();
    }
}

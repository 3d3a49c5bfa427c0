package hgb.lib;

import java.util.Objects;

/**
 * This class represents a single part (prefix, number and suffix) of a version.
 */
class HGBaseVersionPart implements Comparable<HGBaseVersionPart>
{

    private String part;
    private String prefix;
    private Integer number;
    private String suffix;

    /**
     * Create a Version part from a string like 1, 1b, b1, rc. Thereby this version part
     * will be divided into the parts prefix, number and suffix.
     *
     * @param part
     */
    public HGBaseVersionPart(String part)
    {
        setPart(part);
    }

    /**
     * Setzt einen Versionsbestandteil. Der Bestandteil wird dabei analysiert
     * und in die entsprechenden Bestandteile zerteilt.
     *
     * @param part The HGBaseVersionPart to set.
     */
    private void setPart(String part)
    {
        if (part == null)
        {
            throw new IllegalArgumentException("version part is null");
        }

        this.part = part;
        analyze();
    }

    /**
     * Get the part.
     *
     * @return String the part.
     */
    protected String getPart()
    {
        return part;
    }

    /**
     * Get the prefix.
     *
     * @return String the prefix.
     */
    protected String getPrefix()
    {
        return prefix;
    }

    /**
     * Get the number.
     *
     * @return Integer the number.
     */
    protected Integer getNumber()
    {
        return number;
    }

    /**
     * Get the suffix.
     *
     * @return String the suffix.
     */
    protected String getSuffix()
    {
        return suffix;
    }

    /**
     * Analysiert einen Versionsbestandteil und zerlegt ihn in seine Teile (Praefix, Nummer und Suffix).
     *
     */
    private void analyze()
    {
        // Zuruecksetzen
        prefix = null;
        number = null;
        suffix = null;

        // Only the first digit group becomes the number. Text before it is the prefix, and
        // everything after it, later digits included, is the suffix. E.g. "b1" is prefix "b" and
        // number 1, "1b2" is number 1 and suffix "b2", "rc" is prefix "rc".
        int num = 0;
        int cntDigits = 0;
        StringBuffer str = new StringBuffer();
        int length = part.length();
        for (int index = 0; index < length; index++)
        {
            char ch = part.charAt(index);
            // Once the number is set, further digits fall to the else branch and join the suffix.
            if (Character.isDigit(ch) && number == null) // Wenn es eine Ziffer ist
            {
                if (str.length() > 0 && prefix == null) // wenn schon Zeichen gesammelt sind
                {
                    prefix = str.toString(); // diese zusammengesammelten Zeichen sind das Praeafix
                    str.setLength(0); // Checkpoint fuer Zeichensammlung, um das Suffi zu sammeln
                }
                num = num * 10 + (ch - '0');
                cntDigits++;
            }
            else
            {
                // kein weitere Ziffer mehr => dann ist die Zifferngruppe die Nummer
                if (cntDigits > 0)
                {
                    number = num;
                    num = 0;
                    cntDigits = 0;
                }

                str.append(ch);
            }
        }
        if (str.length() > 0)
        {
            // Text with no digit group at all is the prefix, not the suffix.
            if (prefix == null && number == null)
            {
                prefix = str.toString();
            }
            else
            {
                suffix = str.toString();
            }
        }
        else
        {
            // A digit group at the very end never reaches the else branch, so it is stored here.
            if (cntDigits > 0) number = num;
        }
    }

    /**
     * Compare the prefix
     *
     * @param otherPrefix String
     * 
     * @return int
     */
    protected int comparePrefix(String otherPrefix)
    {
        int result = 0;

        // A part with a prefix ranks above one without, e.g. "rc1" above "1". Prefixes compare by
        // String.compareTo, case-sensitive, so "B" comes before "a".
        if (getPrefix() != null && otherPrefix != null)
        {
            result = getPrefix().compareTo(otherPrefix);
            if (result < 0)
            {
                result = -1;
            }
            else
            {
                if (result > 0)
                {
                    result = 1;
                }
            }
        }
        else
        {
            if (getPrefix() != null && otherPrefix == null)
            {
                result = 1;
            }
            else
            {
                if (getPrefix() == null && otherPrefix != null)
                {
                    result = -1;
                }
                else
                {
                    result = 0;
                }
            }
        }

        return result;
    }

    /**
     * Compare the number
     *
     * @param otherNumber int
     * 
     * @return int
     */
    protected int compareNumber(Integer otherNumber)
    {
        int result = 0;

        if (getNumber() != null && otherNumber != null)
        {
            // Numbers compare by value, so "10" ranks above "9"; a part with a number ranks above
            // one without.
            result = getNumber().compareTo(otherNumber);
            if (result < 0)
            {
                result = -1;
            }
            else
            {
                if (result > 0)
                {
                    result = 1;
                }
            }
        }
        else
        {
            if (getNumber() != null && otherNumber == null)
            {
                result = 1;
            }
            else
            {
                if (getNumber() == null && otherNumber != null)
                {
                    result = -1;
                }
                else
                {
                    result = 0;
                }
            }
        }

        return result;
    }

    /**
     * Compare the suffix
     *
     * @param otherSuffix String
     * 
     * @return int
     */
    protected int compareSuffix(String otherSuffix)
    {
        int result = 0;

        // A suffix ranks above no suffix, so "1b" is higher than "1".
        if (getSuffix() != null && otherSuffix != null)
        {
            result = getSuffix().compareTo(otherSuffix);
            if (result < 0)
            {
                result = -1;
            }
            else
            {
                if (result > 0)
                {
                    result = 1;
                }
            }
        }
        else
        {
            if (getSuffix() != null && otherSuffix == null)
            {
                result = 1;
            }
            else
            {
                if (getSuffix() == null && otherSuffix != null)
                {
                    result = -1;
                }
                else
                {
                    result = 0;
                }
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other)
    {
        if (other instanceof HGBaseVersionPart &&
        	compareTo((HGBaseVersionPart) other) == 0)
        {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the parsed fields, not the raw text, so "02" and "2", equal by compareTo, hash
        // alike.
        return Objects.hash(prefix, number, suffix);
    }

    /**
     * Vergleicht die jeweiligen Versionsbestandteile.
     *
     * @param otherPart The VersionPart to compare the object with.
     * 
     * @return int
     * 
     * @see java.lang.Comparable#compareTo(T)
     */
    @Override
    public int compareTo(HGBaseVersionPart otherPart)
    {
        if (otherPart == null)
        {
            throw new IllegalArgumentException("other version part is null");
        }

        // Identical text is equal at once. Otherwise prefix, number and suffix are compared in
        // that order and the first difference decides, e.g. "a9" is below "b1".
        if (getPart().equals(otherPart.getPart()))
        {
            return 0;
        }

        int result = 0;
        result = comparePrefix(otherPart.getPrefix());
        if (result != 0) return result;

        result = compareNumber(otherPart.getNumber());
        if (result != 0) return result;

        result = compareSuffix(otherPart.getSuffix());

        return result;
    }

}

package hgb.lib;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class allows to compare a version string parts by parts.
 * Parts are splitted by a default or special delimiter char. Parts
 * are made by a prefix, a number and/or a suffix. Missing parts will
 * be handled as lower as existing parts of the same level.  
 */
public class HGBaseVersion implements Comparable<HGBaseVersion>
{

    private static final char DEFAULT_DELIM = '.';

    private String version;
    private char delim;

    /**
     * Creates a new version object which can be used for version comparison.
     * The default delimiter char "." is used to separate the version parts.
     *
     * @param version The current version string e.g. 0.100.1-1
     *
     * @see HGBaseVersionPart       for further information about what a version part is and how it is compared
     */
    public HGBaseVersion(String version)
    {
        this(version, DEFAULT_DELIM);
    }

    /**
     * Creates a new version object which can be used for version comparison
     * The given delimiter char is used to separate the version parts.
     *
     * @param version The current version string e.g. 0.100.1-1
     * @param delim The delimiter which separates the parts of the version string
     *
     * @see HGBaseVersionPart       for further information about what a version part is and how it is compared
     */
    public HGBaseVersion(String version, char delim)
    {
        setDelimiter(delim);
        setVersion(version);
    }

    /**
     * Set the current version whose parts can be compared to other versions
     *
     * @param version version The current version string e.g. 0.100.1-1
     */
    public void setVersion(String version)
    {
        if (version == null)
        {
            // Null is rejected here; an empty string is accepted and gives no parts.
            throw new IllegalArgumentException("version is null");
        }

        this.version = version;
    }

    /**
     * Get the current version
     *
     * @return This is the current version which is given by the constructor or the setVersion() method.
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Set the delimiter char used to separate the parts of the current version.
     *
     * @param delim The character which is used to separate the parts of the version string
     */
    public void setDelimiter(char delim)
    {
        this.delim = delim;
    }

    /**
     * Get the delimiter char given by the constructor of the setDelimiter() method
     *
     * @return The character which is used to separate the parts of the version string.
     */
    public char getDelimiter()
    {
        return delim;
    }

    /**
     * Split the version string by the given delimiter and create VersionPart
     * objects. Each of this objects is part of the whole version.
     *
     * @return A list of VersionPart objects used for version comparison
     *
     */
    protected List<HGBaseVersionPart> getParts()
    {
        // StringTokenizer skips empty tokens, so "1..2" and ".1.2." split like "1.2". Parts are
        // parsed anew on each call.
        StringTokenizer tokenizer = new StringTokenizer(getVersion(), Character.valueOf(getDelimiter()).toString());
        List<HGBaseVersionPart> parts = new ArrayList<HGBaseVersionPart>();

        while (tokenizer.hasMoreTokens())
        {
            parts.add(new HGBaseVersionPart(tokenizer.nextToken()));
        }

        return parts;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other)
    {
        // Equality follows compareTo, so "1.02" equals "1.2" because parts compare by numeric
        // value.
        if (other instanceof HGBaseVersion &&
        	compareTo((HGBaseVersion) other) == 0)
        {
            return true;
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hashes the parsed parts, not the string, so versions equal by compareTo, such as "1.02"
        // and "1.2", hash alike.
        return getParts().hashCode();
    }

    /**
     * Compare two version strings. If one of the version strings does not contain
     * parts of the other one, those parts are treaded as lower that parts with 
     * the same content in the other version string. This algorithm is used to 
     * be able to compare e.g. 0.18 with 0.18.2. 
     *
     * @param otherVersion the other version object which is used for comparison
     * 
     * @return <pre>
     *         -1 if the current version is lower than the given one
     *          0 if both versions are equal
     *          1 if the current  version is higher then the given one
     * </pre>
     *
     * @see java.lang.Comparable#compareTo(T otherVersion)
     */
    @Override
    public int compareTo(HGBaseVersion otherVersion)
    {
        if (otherVersion == null)
        {
            // Null raises IllegalArgumentException rather than NullPointerException.
            throw new IllegalArgumentException("other version is null");
        }

        List<HGBaseVersionPart> thisParts = getParts();
        List<HGBaseVersionPart> otherParts = otherVersion.getParts();

        int thisSize = thisParts.size();
        int otherSize = otherParts.size();
        int result = 0;
        int minSize = Math.min(thisSize, otherSize);

        // The first differing part decides; later parts are not compared.
        for (int index = 0; index < minSize && result == 0; index++)
        {
            result = thisParts.get(index).compareTo(otherParts.get(index));
        }

        if (result != 0)
        {
            return result;
        }
        else
        {
            // Wenn eine VersionPart-Liste mehr Elemente als eine andere Liste hat, dann
            // muss diese hoeherwertig sein. Beispiel 1.3.0 ist hoeherwertig als 1.3
            if (thisSize > otherSize)
            {
                result = 1;
            }
            else
            {
                if (thisSize < otherSize)
                {
                    result = -1;
                }
                else
                {
                    result = 0;
                }
            }
        }

        // Always -1, 0 or 1, because the part comparisons return only these values.
        return result;
    }

}

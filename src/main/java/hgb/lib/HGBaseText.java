package hgb.lib;

import hgb.lib.xml.ChildNodeIterator;
import hgb.lib.xml.HGBaseXMLTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.swing.UIManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static class to manage dialog messages for different languages.
 * <p>
 * Example:
 * <!--
 * <messages>
 *     <language code='en'>
 *         <msg code='100'>Hello</msg>
 *         <string name='lan.en'>English</string>
 *         <string name='lan.de'>German</string>
 *     </language>
 *     <language code='de'>
 *         <msg code='100'>Hallo</msg>
 *         <string name='lan.en'>Englisch</string>
 *         <string name='lan.de'>Deutsch</string>
 *     </language>
 * </messages>
 * -->
 * <pre>
 * &lt;!DOCTYPE messages SYSTEM "<a href="messages.dtd">messages.dtd</a>"&gt;
 * &lt;messages&gt;
 *     &lt;language code='en'&gt;
 *         &lt;msg code='100'&gt;Hello&lt;/msg&gt;
 *         &lt;string name='lan.en'&gt;English&lt;/string&gt;
 *         &lt;string name='lan.de'&gt;German&lt;/string&gt;
 *     &lt;/language&gt;
 *     &lt;language code='de'&gt;
 *         &lt;msg code='100'&gt;Hallo&lt;/msg&gt;
 *         &lt;string name='lan.en'&gt;Englisch&lt;/string&gt;
 *         &lt;string name='lan.de'&gt;Deutsch&lt;/string&gt;
 *     &lt;/language&gt;
 * &lt;/messages&gt;
 * </pre>
 */
public final class HGBaseText
{

    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "lan.en";
    
    private static final String KEY_MESSAGES = "messages";
    private static final String KEY_MSG = "msg";
    private static final String KEY_CODE = "code";
    
    private static final String KEY_STRING = "string";
    private static final String KEY_NAME = "name";
    
    private static final String KEY_FILE = "file";
    private static final String KEY_INCLUDE = "include";
    private static final String KEY_FILE_MESSAGES = "fileMessages";

    /**
     * Map to store message for the actual language.
     */
    static Map<String, String> messages = new HashMap<>();

    /**
     * The actual language.
     */
    static String actLanguage = null;

    /**
     * Map to replace a key with another one.
     * The key is the original and value the replaced one.
     */
    private static Map<String, String> keysToReplace = new HashMap<>();

    private static ArrayList<String> availableLanguages = new ArrayList<>();
    
    /**
     * Prevent class from instantation.
     */
    private HGBaseText() {}

    /**
     * Set the actual language and return 0 if the language was found in the language file, else an error code.
     *
     * @return int
     */
    public static int setLanguage()
    {
        // Cleared first so that after reading it is non-null only if a language element matched.
        actLanguage = null;
        String language = HGBaseConfig.get(KEY_LANGUAGE, DEFAULT_LANGUAGE);
        // Entries of a previous language must not survive a switch.
        messages.clear();
        
        readMessageFile(HGBaseSettings.get(KEY_FILE_MESSAGES), language);
        
        // A non-zero code means no language element with the configured code was found.
        return (actLanguage == null) 
               ? -10707 
               : 0;
    }

    /**
     * Duplicates are ignored; the list keeps the order of first addition.
     */
    public static void addAvailableLanguage(String language)
    {
        if (!availableLanguages.contains(language))
        {
            availableLanguages.add(language);
        }
    }
    
    /**
     * Entries are read in document order, so a later entry for the same key, from this file or an
     * included one, overwrites an earlier one.
     */
    static void readMessageFile(String fileName, final String language)
    {
        Element root = HGBaseXMLTools.readXML(fileName);
        if (root != null)
        {
            ChildNodeIterator.run(new ChildNodeIterator(root, KEY_MESSAGES, null)
            {
               @Override
               public void performNode(Node node, int index, Object obj)
               {
                   String nodeName = node.getNodeName();
                   if (KEY_INCLUDE.equals(nodeName))
                   {
                       // Included files are read with the same language; an include without a file
                       // attribute is skipped.
                       String includeFile = HGBaseXMLTools.getAttributeValue(node, KEY_FILE);
                       if (HGBaseTools.hasContent(includeFile))
                       {
                           readMessageFile(includeFile, language);
                       }
                   }
                   if (KEY_LANGUAGE.equals(nodeName))
                   {
                       String code = HGBaseXMLTools.getAttributeValue(node, KEY_CODE);
                       if (language.equals(code))
                       {
                           // Set as soon as the code matches, even if the element holds no
                           // entries.
                           actLanguage = language;
                           
                            ChildNodeIterator.run(new ChildNodeIterator(node, KEY_LANGUAGE, null)
                            {
                                @Override
                                public void performNode(Node node, int index, Object obj)
                                {
                                    // msg codes and string names share one map, so a msg code and
                                    // a string name with the same text overwrite each other.
                                    if (KEY_MSG.equals(node.getNodeName()))
                                    {
                                        String code = HGBaseXMLTools.getAttributeValue(node, KEY_CODE);
                                        String text = HGBaseXMLTools.getNodeValue(node);
                                        // Entries without a key are dropped.
                                        if (HGBaseTools.hasContent(code))
                                        {
                                            messages.put(code, text);
                                        }
                                    }
                                    if (KEY_STRING.equals(node.getNodeName()))
                                    {
                                        String name = HGBaseXMLTools.getAttributeValue(node, KEY_NAME);
                                        String text = HGBaseXMLTools.getNodeValue(node);
                                        if (HGBaseTools.hasContent(name))
                                        {
                                            messages.put(name, text);
                                        }
                                    }
                                }
                            });
                       }
                   }
               }
            });
        }
    }
    
    /**
     * Get the actual language 
     * 
     * @return
     */
    public static String getLanguage()
    {
        return actLanguage;
    }
    
    /**
     * Returns a String array of available languages.
     *
     * @return String
     */
    public static String[] getAvailableLanguages()
    {
            // Returns a copy; changing the array does not change the list.
            return availableLanguages.toArray(new String[0]);
        
    }

    /**
     * Return the text for the given number and replace each found place holder in the message for the given code with the
     * same number of string by the same sequence.
     *
     * @param code The code to get the message for.
     * @param placeHolder 0 to many Strings to replace a place holder in the message with the same number of value place holders.
     *
     * @return String
     */
    public static String getText(int code, String... placeHolder)
    {
        return getText(String.valueOf(code), placeHolder);
    }

    /**
     * Return the text for the given key and replace each found place holder in the message for the given code with the
     * same number of string by the same sequence.
     *
     * @param code The code to get the message for.
     * @param placeHolder 0 to many Strings to replace a place holder in the message with the same number of value place holders.
     *
     * @return String
     */
    public static String getText(String code, String... placeHolder)
    {
        // Before setLanguage succeeded, the configured language only decides between the two
        // unknown-key markers; messages may still be empty.
        String language = (actLanguage == null) ? HGBaseConfig.get(KEY_LANGUAGE) : actLanguage;
        if (HGBaseTools.hasContent(language))
        {
            String s = getMessageForCode(code);
            if (s != null)
            {
                if (placeHolder != null)
                {
                    // Each argument fills the next %s in order, e.g. "File %s of %s" with "a", "b"
                    // gives "File a of b". Spare arguments are dropped, spare %s stay, and a null
                    // argument counts as empty.
                    for (int i = 0; i < placeHolder.length; i++)
                    {
                        // The replacement is quoted, because the function
                        // "replaceFirst" throws an IllegalArgumentException
                        // if the replace string contains a backslash "\"
                        // or a dollar sign.
                        String replace = (placeHolder[i] != null) 
                                         ? placeHolder[i] 
                                         : "";
                        // Each pass searches from the start, so a %s inside an earlier argument is
                        // taken by the next one.
                        s = s.replaceFirst("%s", Matcher.quoteReplacement(replace));
                    }
                    return s;
                }
                else
                {
                    return s;
                }
            }
            else
            {
                // if we cannot find the entry and we are inside the 
                // laf adjustment, try to find the laf with name
                // we can create ourself.
                if (code != null &&
                    code.startsWith("laf."))
                {
                    // A key like "laf.2" names index 2 of the look-and-feel list; indexes out of
                    // range fall through to the unknown-key marker.
                    int lafIndex = HGBaseTools.toInt(code.replaceFirst("laf.", ""));
                    List<UIManager.LookAndFeelInfo> lafInfo = HGBaseSettings.getLafInfo();

                    if (lafIndex >= 0 &&
                        lafIndex < lafInfo.size())
                    {
                        return lafInfo.get(lafIndex).getName();
                    }
                    
                }
                
                // Unknown keys yield a visible marker with the key instead of null.
                return "?: \"" + code + "\"";
            }
        }
        else
        {
            // This marker means neither a loaded nor a configured language is available.
            return "?!?: \"" + code + "\"";
        }
    }

    /**
     * @param code
     *
     * @return String
     */
    private static String getMessageForCode(String code)
    {
        // Check if we have a setting to replace the givven key to be used to 
        // search a message.
        String replacementCode = keysToReplace.get(code);
        // If no replacement use the code itself.
        if (replacementCode == null) replacementCode = code;

        // A replacement is applied once and not followed further.
        return messages.get(replacementCode);
    }

    /**
     * Provide a way of testing to see if a particular key exists in the XML for this language, without having to perform actions if
     * it does not exist.
     *
     * @param code A String denoting the code to lookup.
     *
     * @return A boolean denoting whether that code actually exists.
     */
    public static boolean existsText(String code)
    {
        // Unlike getText this checks the key itself and ignores code replacements.
        if (actLanguage != null)
        {
            if (messages.containsKey(code)) return true;
        }
        return false;
    }

    /**
     * Replace the original code with the replacement.
     *
     * @param originalCode The code findable in the language file.
     * @param replacementCode same code, but different dialog.
     */
    public static void replaceCode(String originalCode, String replacementCode)
    {
        // A null replacement removes an existing replacement for the code.
        if (replacementCode == null)
        {
            clearCodeReplacement(originalCode);
        }
        else
        {
            keysToReplace.put(originalCode, replacementCode);
        }
    }

    /**
     * Clear the replace setting for a code.
     *
     * @param originalCode
     */
    public static void clearCodeReplacement(String originalCode)
    {
        keysToReplace.remove(originalCode);
    }
}

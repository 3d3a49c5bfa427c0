package hgb.lib;

import java.util.Date;
import java.util.Random;

/**
 * Class to create a verification key of 7 letters for a given number.
 */
public final class HGBaseVerify
{
    /**
     * Seeded with the current time, so keys differ between runs.
     */
    private static Random random = new Random(new Date().getTime());
    private static final int KEY_LENGTH = 7;

    /**
     * Prevent class from instantation.
     */
    private HGBaseVerify() {}

    /**
     * Verify a verification code to a given number. The verification code includes a XOR value and a offset
     * value to the special needs.
     *
     * @param number The original number to encrypt.
     * @param key The verification key to check.
     * 
     * @return boolean
     * 
     * @see {@link #generateVerification(int)}
     */
    public static boolean verifyNumber(int number, String key)
    {
        return verifyNumber(number, key, null);
    }

    /**
     * Verify a verification code to a given number. The verification code includes a XOR value and a offset
     * value to the special needs. UseSpecialKey gives the possibility to generate a different verification.
     *
     * @param number The original number to encrypt.
     * @param key The verification key to check.
     * @param applicationKey A different application key to create the verification.
     * 
     * @return boolean
     * 
     * @see {@link #generateVerification(int)}
     * @see {@link #generateVerification(int, String)}
     */
    public static boolean verifyNumber(int number, String key, String applicationKey)
    {
        // Keys of any other length are rejected; an application key of another length is ignored,
        // the same as when generating.
        if (key != null && key.length() == KEY_LENGTH)
        {
            if (applicationKey != null && applicationKey.length() == KEY_LENGTH)
            {
                // The application key is taken off first, letter by letter, so the first and last
                // letters can be read as xor and offset.
                key = doApplicationKeyXor(key, applicationKey, false);
            }
            // A key is the xor letter, five code letters and the offset letter.
            String offset = String.valueOf(key.charAt(key.length() - 1));
            int xor = (key.charAt(0) - 'A');
            // The five middle letters are recomputed with the key's own xor and offset, so a key
            // matches whichever random values it was made with.
            String newKey = getLetter(xor, 'A') + generateVerification(number, offset, xor) + offset;
            return key.equals(newKey);
        }
        return false;
    }

    /**
     * Generate a verification code to a given number. The verification code includes a XOR value and a offset
     * value to the special needs.
     *
     * @param number The original number to encrypt.
     * 
     * @return String
     * 
     * @see {@link #verifyNumber(int, String)}
     */
    public static String generateVerification(int number)
    {
        // Offset parity records the sign and xor is random, so repeated calls for one number give
        // different keys.
        String offset = createOffset(number);
        int xor = createXorValue();
        String key = generateVerification(number, offset, xor);

        return getLetter(xor, 'A') + key + offset;
    }

    /**
     * Generate a verification code to a given number. The verification code includes a XOR value and a offset
     * value to the special needs. UseSpecialKey gives the possibility to generate a different verification.
     *
     * @param number The original number to encrypt.
     * @param applicationKey A different application key to create the verification.
     * 
     * @return String
     * 
     * @see {@link #verifyNumber(int, String)}
     */
    public static String generateVerification(int number, String applicationKey)
    {
        String key = generateVerification(number);
        if (applicationKey != null && applicationKey.length() == KEY_LENGTH)
        {
            key = doApplicationKeyXor(key, applicationKey, true);
        }
        return key;
    }

    /**
     * Doing the special XOR for the application key secure.
     *
     * @param key The key generated from the original number.
     * @param applicationKey The key to use to create a special XOR.
     * @param add true = add the two values, false = substract the two values.
     * 
     * @return String
     */
    private static String doApplicationKeyXor(String key, String applicationKey, boolean add)
    {
        if (key.length() == applicationKey.length())
        {
            StringBuffer newKey = new StringBuffer("");
            for (int i = 0; i < key.length(); i++)
            {
                int keyValue = key.charAt(i) - 'A';
                int appKeyValue = applicationKey.charAt(i) - 'A';
                // Adding 26 keeps the difference non-negative before getLetter's modulo. Example:
                // 'C' plus 'E' gives 2 + 4 = 6, 'G'; back from 'G', 26 + 6 - 4 = 28 and 28 % 26 =
                // 2, 'C'.
                int sum = add ? keyValue + appKeyValue : 26 + keyValue - appKeyValue;
                newKey.append(getLetter(sum, 'A'));
            }
            return newKey.toString();
        }
        return key;
    }

    /**
     * Generate a random XOR value between 0 and 25.
     *
     * @return int
     */
    private static int createXorValue()
    {
        return random.nextInt(26);
    }

    /**
     * Create a character within "digit" steps away from "offset".
     * If we passed the end of upper case characters we wrap around.
     *
     * @param digit
     * @param offset
     * 
     * @return String
     */
    private static String getLetter(int digit, char offset)
    {
        // Only digit is reduced modulo 26; an offset past 'A' can carry the result beyond 'Z',
        // which is wrapped below.
        char c = (char) (offset + digit % 26);
        if (c > 'Z')
        {
            c = (char) ('A' + c - 'Z');
        }
        return String.valueOf(c);
    }

    /**
     * Create a character within "digit" steps away from "offset" value.
     * If we passed the end of upper case characters we wrap around.
     *
     * @param digit
     * @param offset
     * 
     * @return String
     */
    private static String getLetter(int digit, String offset)
    {
        return getLetter(digit, offset.charAt(0));
    }

    /**
     * Create a random character to use as an offset in the verification code.
     * If number is below 0 we have a odd value, if not a even value creation.
     *
     * @param number
     * 
     * @return String
     */
    private static String createOffset(int number)
    {
        // Even letters A..Y for non-negative numbers, odd letters B..Z for negative ones.
        int offset = random.nextInt(13) * 2;
        if (number < 0)
        {
            offset++;
        }
        return getLetter(offset, 'A');
    }

    /**
     * Generate the verification code from number with xor value added and use the offset (as letters) to adjust.
     *
     * @param number Integer to generate the verification for.
     * @param offset String an offset to place the value of the end.
     * @param xor Integer basic value to modifiy all values.
     * 
     * @return String
     */
    private static String generateVerification(int number, String offset, int xor)
    {
        int[] keyPos = new int[5];
        int n = calculateDigits(number);

        // 1. Position Quersumme der rechten und der linken Ziffer
        int sumOut = getOuterSum(number);
        // For 4711 the outer sum is 4 + 1 = 5, stored doubled as 10; sums of 10 and more are
        // halved instead.
        keyPos[0] = sumOut < 10 ? sumOut * 2 : sumOut / 2;

        // 2. Position Ergebnis der Multiplikation der rechten Zahlenhaelfte
        int right = getSubInteger(number, n / 2, (n + 1) / 2);
        // getMultiplicated runs over all n digits, so missing leading digits count as factor 1.
        keyPos[1] = getMultiplicated(right, n);

        // 3. Position Rest der Division durch 17
        keyPos[2] = number % 17;

        // 4. Position Ergebnis linke Zahlenhaelfte
        int left = getSubInteger(number, 0, n / 2);
        keyPos[3] = getMultiplicated(left, n);

        // 5. Position Quersumme der inneren Ziffern
        if (number < 100)
        {
            // Numbers below 100 have no inner digits, so the outer sum is used again.
            keyPos[4] = sumOut;
        }
        else
        {
            keyPos[4] = getInnerSum(number, n);
        }

        StringBuffer result = new StringBuffer("");
        for (int i = 0; i < keyPos.length; i++)
        {
            // Each value is XORed with xor and then shifted by the offset letter; values above 25
            // wrap through getLetter's modulo.
            result.append(getLetter(keyPos[i] ^ xor, offset));
        }
        return result.toString();
    }

    /**
     * Erledigt die Quersummen-Bildung, jedoch nur fuer die innenliegenden Ziffern.
     *
     * @param number
     * @param length
     *
     * @return int
     */
    private static int getInnerSum(int number, int length)
    {
        int sum = 0;
        // Drops the last digit and sums the next length - 2 digits, e.g. 4711 gives 1 + 7 = 8.
        int num = number / 10;
        for (int i = 0; i < length - 2; i++)
        {
            int digit = num % 10;
            num /= 10;
            sum += digit;
        }
        return sum;
    }

    /**
     * Erledigt die Multiplikations-Bildung, bei der alle Ziffern eines Wertes jeweils mit sich selbst + 1
     * multipliziert werden. Bei 0 als Ziffer wird sie zur 1 damit alles Beruecksichtigt wird.
     *
     * @param number
     * @param length
     *
     * @return int
     */
    private static int getMultiplicated(int number, int length)
    {
        int result = 1;
        int num = number;
        for (int i = 0; i < length; i++)
        {
            int digit = num % 10;
            num /= 10;
            // Each digit adds a factor of digit + 1, so a 0 digit or a position past the number's
            // own digits leaves the product unchanged; e.g. 4711 over 4 digits gives 2 * 2 * 8 * 5
            // = 160.
            result *= (digit + 1);
        }
        return result;
    }

    /**
     * Erledigt die Quersummen-Bildung, jedoch nur fuer die eine Stellle ganz links und rechts.
     * Bei Zahlen unterhalb von 10 wird dieser Wert direkt zurueck gegeben.
     *
     * @param number
     *
     * @return int
     */
    private static int getOuterSum(int number)
    {
        // Numbers below 10 return the number itself rather than a sum of two digits.
        if (number < 10) return number;
        // Rechte Ziffer
        int lastDigit = number % 10;
        // Linke Ziffer
        int leadingDigits = number / (int) Math.pow(10, (calculateDigits(number) - 1));

        return lastDigit + leadingDigits;
    }

    /**
     * Calculate the digit numbers exclusive sign.
     *
     * @param number
     *
     * @return int
     */
    private static int calculateDigits(int number)
    {
        // Take the first digit
        int digits = 1;
        int num = number;
        while (num >= 10)
        {
            digits++;
            num = (int) (num / 10);
        }
        return digits;
    }

    /**
     * Returns number of digits value out of ten digit number, begin from digit position value begin.
     *
     * @param number The value to read the sub integer value.
     * @param begin Position of digit to begin with 0=left to the number of digit in the number.
     * @param digits Number of digits to read to create the sub integer value [10, 100, 1000, ...].
     *
     * @return int
     */
    private static int getSubInteger(int number, int begin, int digits)
    {
        int n = calculateDigits(number);
        
        // A start position outside the number returns the whole number.
        if (begin < 0 || begin >= n) return number;

        // First kill the last digits behind position to begin
        int help = number % (int) Math.pow(10, (n - begin));
        // Is the new expected length bigger we can provide.
        // Set the needed number of digits to the number we can provide.
        int len = digits;
        // A request longer than the remaining digits is cut to what is left.
        if (len > (n - begin)) len = n - begin;

        // Create the sub integer value 
        int newNumber = 0;
        int factor = (int) Math.pow(10, (len - 1));
        int factor2 = (int) Math.pow(10, (n - begin));
        for (int i = 0; i < len; i++)
        {
            newNumber += (int) (1.0 * help / factor2) * factor;
            help %= factor2;
            factor = factor / 10;
            factor2 = factor2 / 10;
        }
        return newNumber;
    }
}

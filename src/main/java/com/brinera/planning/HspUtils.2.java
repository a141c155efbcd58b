package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Static helpers for string formatting, tree printing and encoding. The class is final and holds
 * no state besides the logger.
 */
public final class HspUtils {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    public static String createHTMLFormValueString(String formValue) {
        //* Assignment */
        String result = formValue;
        //* Declarations */
        StringBuffer sb;
        char c;
        //* Instructions */
        if (formValue != null && formValue.length() > 0) {
            sb = new StringBuffer();
            for (int i = 0; i < formValue.length(); i++) {
                c = formValue.charAt(i);
                switch (c) {
                    case '"':
                        sb.append("&quot;");
                        break;
                    case '\'':
                        // The apostrophe uses the numeric form here, while createXMLString uses
                        // &apos; instead.
                        sb.append("&#039;");
                        break;
                    // Ampersands are always escaped, so text that already contains entities is
                    // escaped again: "&amp;" becomes "&amp;amp;".
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case 160:
                        sb.append("&nbsp;");
                        break;
                    case 169:
                        sb.append("&copy;");
                        break;
                    case 174:
                        sb.append("&#174;");
                        break;
                    default:
                        // Control characters below 32 become numeric references, so tab (9) gives
                        // "&#9;".
                        if (c >= 0 && c < 32) {
                            sb.append("&#").append(Integer.toString(c)).append(";");
                        } else {
                            sb.append(c);
                        }
                        break;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Encodes characters from an Object String value which will cause data
     * integrity problems when going into an XML String value.
     * Converts &lt;, &gt;, &amp;, &quot; and the apostrophe to their entities
     *
     * @param startString String whose XML tag characters are not yet encoded
     * @return String String which has had its XML tag characters converted to entities
     */
    public static String createXMLString(String startString) {
        String result = startString;
        StringBuffer sb;
        char c;

        if (startString != null && startString.length() > 0) {
            sb = new StringBuffer();
            for (int i = 0; i < startString.length(); i++) {
                c = startString.charAt(i);
                switch (c) {
                    case '\'':
                        sb.append("&apos;");
                        break;
                    case '&':
                        sb.append("&amp;");
                        break;
                    case '<':
                        sb.append("&lt;");
                        break;
                    case '>':
                        sb.append("&gt;");
                        break;
                    case '"':
                        sb.append("&quot;");
                        break;
                    default:
                        sb.append(c);
                        break;
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Strips the package information from a fully qualified Java Class name
     *
     * @param fullClassName Fully qualified Class name
     * @return String Class name without the package information
     */
    public static String stripPackage(String fullClassName) {
        int loc1;

        if (fullClassName != null) {
            // "java.util.Map" gives "Map". A name without a dot is returned unchanged.
            loc1 = fullClassName.lastIndexOf(".");
            if (loc1 >= 0)
                fullClassName = fullClassName.substring(loc1 + 1, fullClassName.length());
        }
        return fullClassName;
    }

    /**
     * Takes a String which uses underscores denote word breaks and converts
     * it to a String which uses capitalisation to denote word breaks.
     * Searches for underscores and capitalises the next character.
     * If the String does not have any underscores capitalisation is not done.
     *
     * @param input Input String
     * @return Input String with capital letters instead of underscores
     * to denote word breaks
     */
    public static String capitalizeUnderscored(String input) {
        int loc1, loc2;
        StringBuffer output;

        if (input == null) return null;

        // The whole string is lowercased even when it has no underscore, so "PlanType" comes back
        // as "plantype". "PLAN_TYPE_ID" gives "planTypeId". Repeated or trailing underscores
        // produce empty segments that vanish, so "a__b" gives "aB".
        input = input.toLowerCase(Locale.ENGLISH);

        if ((loc1 = input.indexOf("_")) >= 0) {
            output = new StringBuffer();
            loc2 = 0;
            output.append(input.substring(0, loc1));
            while (loc1 < input.length()) {
                loc2 = loc1 + 1;
                loc1 = input.indexOf("_", loc2);
                // The search starts at loc2, which is at least 1, so a result below 1 can only be
                // -1, meaning no more underscores. The last segment then runs to the end of the
                // string.
                if (loc1 < 1)
                    loc1 = input.length();
                output.append(capitalizeFirstLetter(input.substring(loc2, loc1)));
            }
            input = output.toString();
        }
        return input;
    }

    /**
     * Takes a String which uses underscores denote word breaks and converts
     * it to a String which uses capitalisation to denote word breaks and
     * starts with "set".
     * Searches for underscores and capitalises the next character.
     * If the String does not have any underscores capitalisation is not done.
     *
     * @param input Input String
     * @return Input String with capital letters instead of underscores
     * to denote word breaks
     */
    public static String capitalizeUnderscoredWithSet(String input) {
        int loc1, loc2;
        StringBuffer output;

        if (input == null) return null;

        input = input.toLowerCase(Locale.ENGLISH);

        // "PLAN_TYPE" becomes "setPlan_type" here and "setPlanType" after the loop. The first
        // segment always starts with "set".
        input = capitalizeFirstLetter(input);

        input = "set" + input;

        if ((loc1 = input.indexOf("_")) >= 0) {
            output = new StringBuffer();
            loc2 = 0;
            output.append(input.substring(0, loc1));
            while (loc1 < input.length()) {
                loc2 = loc1 + 1;
                loc1 = input.indexOf("_", loc2);
                if (loc1 < 1)
                    loc1 = input.length();
                output.append(capitalizeFirstLetter(input.substring(loc2, loc1)));
            }
            input = output.toString();
        }
        return input;
    }

    /**
     * If the first letter is not a capital, it converts it to a capital
     *
     * @param input The String which is unknown in terms of case
     * @return String The String with its first letter in capitals
     */
    public static String capitalizeFirstLetter(String input) {
        String output, firstChar, firstCharU;

        output = input;

        if (input != null && input.length() > 0) {
            firstChar = input.substring(0, 1);
            // Locale.ENGLISH keeps case mapping independent of the default locale, so "i" maps to
            // "I" even under a Turkish default.
            firstCharU = firstChar.toUpperCase(Locale.ENGLISH);
            if (!firstChar.equals(firstCharU)) {
                output = firstCharU + input.substring(1, input.length());
            }

        }
        return output;
    }

    public static void displayObjects(Vector v, PrintStream out) {
        // A null stream prints nothing. A null or empty vector prints a message instead of items.
        if (out == null)
            return;
        if (v == null) {
            out.println("Collection was null");
        } else if (v.size() <= 0) {
            out.println("Collection was empty");
        } else {
            for (int loop1 = 0; loop1 < v.size(); loop1++) {
                out.println(v.elementAt(loop1));
            }
        }
        return;
    }

    public static void displayTree(Vector v, PrintWriter out) {
        if (v == null)
            return;
        displayObjectsAndChildren(v, 0, out);
        return;
    }

    protected static void displayObjectsAndChildren(Vector parents,
                                                    int indentSize,
                                                    PrintWriter out) {
        CachedObject o;
        Vector children;

        if (parents == null)
            return;

        // The recursion keeps no visited set, so children must never lead back to an ancestor.
        for (int loop1 = 0; loop1 < parents.size(); loop1++) {
            o = (CachedObject) parents.elementAt(loop1);
            out.println(getIndent(indentSize) + o.getName());
            children = o.getChildren();
            if (children != null) {
                displayObjectsAndChildren(children, indentSize + 1, out);
            }
        }
    }

    public static void displayMemberTree(Vector v, PrintWriter out, int planType) {
        if (v == null)
            return;
        displayMembersAndChildren(v, 0, out, planType);
        return;
    }

    protected static void displayMembersAndChildren(Vector parents,
                                                    int indentSize,
                                                    PrintWriter out,
                                                    int planType) {
        HspMember m;
        Vector children;

        if (parents == null)
            return;

        for (int loop1 = 0; loop1 < parents.size(); loop1++) {
            m = (HspMember) parents.elementAt(loop1);
            // When getBitMask rejects a member, its whole subtree is skipped, not just its own
            // line.
            if (getBitMask(m.getUsedIn(), planType)) {
                out.println(getTabIndent(indentSize) + m.getMemberName());
                children = m.getChildren();
                if (children != null) {
                    displayMembersAndChildren(children, indentSize + 1, out, planType);
                }
            }
        }
    }

    public static void displayPUTree(Vector v, PrintWriter out) {
        if (v == null)
            return;
        displayPUObjectsAndChildren(v, 0, out);
        return;
    }

    protected static void displayPUObjectsAndChildren(Vector parents,
                                                      int indentSize,
                                                      PrintWriter out) {
        HspPlanningUnit o;
        HspBaseMsgs HspMsgs;
        Vector children;
        String state = null;

        if (parents == null)
            return;

        HspMsgs = new HspBaseMsgs();
        for (int loop1 = 0; loop1 < parents.size(); loop1++) {
            o = (HspPlanningUnit) parents.elementAt(loop1);
            try {
                // An out-of-range process state throws from the array index. The catch turns that
                // into readable text so the rest of the listing still prints.
                state = HspMsgs.PROCESS_STATES[o.getProcessState()];
            } catch (Exception e) {
                state = "Invalid State " + o.getProcessState();
            }
            // Each unit prints as name:owner:state followed by an HTML line break.
            out.println(getHTMLIndent(indentSize) + o.getName() + ":" + o.getOwnerId() + ":" + state + "<br>");
            children = o.getChildren();
            if (children != null) {
                displayPUObjectsAndChildren(children, indentSize + 1, out);
            }
        }
    }

    /**
     * A null or empty array gives false.
     */
    public static boolean containsNull(Object[] objects) {
        //* Assignment */
        boolean result = false;

        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] == null) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A null argument returns null, not "null". Callers that append the result to a StringBuffer
     * get the text "null".
     */
    public static String toString(Object object) {
        //* Assignment */
        String result = null;

        //* Instructions */
        if (object != null) {
            // Order matters here. List is tested before Collection so that lists reach the List
            // overload. Map is not a Collection and needs its own branch. A String[] is an
            // Object[], so nested arrays expand recursively. Primitive arrays other than int[] and
            // double[] fall through to Object.toString().
            if (object instanceof Object[])
                result = toString((Object[]) object);
            else if (object instanceof int[])
                result = toString((int[]) object);
            else if (object instanceof List)
                result = toString((List) object);
            else if (object instanceof Map)
                result = toString((Map) object);
            else if (object instanceof Collection)
                result = toString((Collection) object);
            else if (object instanceof double[])
                result = toString((double[]) object);
            else
                result = object.toString();
        }
        return result;
    }

    public static String toString(Object[] objects) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        Object val;

        //* Instructions */
        if (objects == null) return null;

        sb = new StringBuffer();
        sb.append("[");

        if (objects.length > 0) {
            for (int loop1 = 0; loop1 < objects.length - 1; loop1++) {
                val = objects[loop1];
                sb.append(toString(val));
                sb.append(", ");
            }
            val = objects[objects.length - 1];
            sb.append(toString(val));
        }
        sb.append("]");
        result = sb.toString();
        return result;
    }

    public static String toString(int[] ints) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        //* Instructions */
        if (ints == null)
            return null;
        sb = new StringBuffer();
        sb.append("[");
        if (ints.length > 0) {
            for (int i = 0; i < (ints.length - 1); i++) {
                sb.append(ints[i]);
                sb.append(", ");
            }
            sb.append(ints[ints.length - 1]);
        }
        sb.append("]");
        result = sb.toString();
        return result;
    }

    public static String toString(double[] doubles) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        //* Instructions */
        if (doubles == null)
            return null;
        sb = new StringBuffer();
        sb.append("[");
        if (doubles.length > 0) {
            for (int i = 0; i < (doubles.length - 1); i++) {
                sb.append(doubles[i]);
                sb.append(", ");
            }
            sb.append(doubles[doubles.length - 1]);
        }
        sb.append("]");
        result = sb.toString();
        return result;
    }

    public static String toString(List objects) {
        return toString(objects, true);
    }

    public static String toString(List objects, boolean putBrackets) {
        return toString(objects, putBrackets, false);
    }

    public static String toString(List objects, boolean putBrackets, boolean quoteQuotelessStringContainingComma) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        Iterator iterator;
        Object val;

        //* Instructions */
        if (objects == null) return null;

        sb = new StringBuffer();
        // Without brackets, an empty list yields an empty string.
        if (putBrackets) sb.append("[");

        for (iterator = objects.iterator(); iterator.hasNext(); ) {
            val = iterator.next();
            // When quoting is requested, it applies to each element's text, not to the joined
            // result.
            sb.append(quoteQuotelessStringContainingComma ? quoteQuotelessStringContainingComma(toString(val)) : toString(val));
            if (iterator.hasNext())
                sb.append(", ");
        }
        if (putBrackets) sb.append("]");
        result = sb.toString();
        return result;
    }

    /**
     * a,b comes back wrapped in double quotes. Null, empty, and strings that already contain a
     * double quote are returned untouched.
     */
    public static String quoteQuotelessStringContainingComma(String rawString) {
        //* Instructions */
        if ((rawString == null)
                || (rawString.length() == 0)
                || (rawString.indexOf("\"") >= 0))
            return rawString;
        if ((rawString.indexOf(",") >= 0))
            return "\"" + rawString + "\"";
        return rawString;
    }

    public static String toString(Collection objects) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        Iterator iterator;
        Object val;

        //* Instructions */
        if (objects == null)
            return null;

        sb = new StringBuffer();
        sb.append("[");
        for (iterator = objects.iterator(); iterator.hasNext(); ) {
            val = iterator.next();
            sb.append(toString(val));
            if (iterator.hasNext())
                sb.append(", ");
        }
        sb.append("]");
        result = sb.toString();
        return result;
    }

    public static String toString(Map map) {
        return toString(map, false);
    }

    public static String toString(Map map, boolean maskSecureValues) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        Iterator iterator;
        Map.Entry entry;
        //* Instructions */
        if (map == null)
            return null;

        sb = new StringBuffer();
        sb.append("[");
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry) iterator.next();

            if (entry == null) {
                // Appending a null String writes the four characters "null", which matches how
                // null elements appear elsewhere.
                sb.append((String) null);
            } else {
                sb.append(toString(entry.getKey()));
                sb.append("=");
                // Only String keys are checked. A matching key keeps its name, but its value is
                // written as asterisks.
                if (maskSecureValues
                        && (entry.getKey() != null)
                        && (entry.getKey() instanceof String)
                        && requireSecureValueMasking((String) entry.getKey())) {
                    sb.append(maskString(toString(entry.getValue())));
                } else {
                    sb.append(toString(entry.getValue()));
                }
            }

            if (iterator.hasNext())
                sb.append(", ");
        }
        sb.append("]");
        result = sb.toString();
        return result;
    }

    public static boolean requireSecureValueMasking(String key) {
        String regex;
        //* Declarations */
        Pattern pattern;

        //* Instructions */
        if (key == null) return false;
        // The alternatives are compiled into a new Pattern on every call and matched ignoring case
        // across Unicode.
        regex = HspUtils.generateRegex("((password)"
                + "|(pwd)"
                + "|(pswd)"
                + "|(pasw)"
                + "|(pass)"
                + "|(hyperion\\.token)|(hyperion\\.sAPTicket)"    // SSO token names.
                + "|(sso_token)"
                + "|(awb-sso-token))");

        pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        return HspUtils.performWildCardSearch(pattern, key);
    }

    public static String maskString(String srcStr) {
        //* Assignment */
        String result = srcStr;

        //* Instructions */
        if (srcStr == null)
            return srcStr;
        //* Replaces every character but line terminators with '*', one for one. */
        result = srcStr.replaceAll("(?).", "*");

        return result;
    }

    public static String toQuotedString(Object[] objects) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;
        Object val;

        //* Instructions */
        if (objects == null) return null;
        sb = new StringBuffer();
        // No surrounding brackets are added. An empty array gives an empty string, and every
        // element, null included, is wrapped in quotes.
        if (objects.length > 0) {
            for (int loop1 = 0; loop1 < objects.length - 1; loop1++) {
                val = objects[loop1];
                sb.append("\"");
                sb.append(toString(val));
                sb.append("\", ");
            }
            val = objects[objects.length - 1];
            sb.append("\"");
            sb.append(toString(val));
            sb.append("\"");
        }
        result = sb.toString();
        return result;
    }

    public static String toQuotedString(List objects) {
        //* Assignment */
        String result = null;

        //* Declarations */
        Iterator it;
        StringBuffer sb;
        Object val;

        //* Instructions */
        if (objects == null) return null;

        sb = new StringBuffer();
        if (objects.size() > 0) {
            for (it = objects.iterator(); it.hasNext(); ) {
                val = it.next();
                sb.append("\"");
                sb.append(toString(val));
                sb.append("\"");
                if (it.hasNext())
                    sb.append(", ");
            }
        }
        result = sb.toString();
        return result;
    }

    public static String toQuotedString(String value) {
        //* Assignment */
        String result = null;

        //* Declarations */
        StringBuffer sb;

        //* Instructions */
        if (value == null)
            return null;
        sb = new StringBuffer();
        // An empty value stays empty rather than becoming two quote characters.
        if (value.length() > 0) {
            sb.append("\"");
            sb.append(value);
            sb.append("\"");
        }
        result = sb.toString();
        return result;
    }

    public static String padRight(String input, int minLength, String padString) {
        StringBuffer buffer;

        // Only the String forms reject a negative minLength; the StringBuffer forms simply add
        // nothing. A null input counts as empty.
        if (minLength < 0)
            throw new IllegalArgumentException("MinLength must be >= 0.");

        buffer = new StringBuffer(minLength);
        if (input != null)
            buffer.append(input);

        padRight(buffer, minLength, padString);
        return buffer.toString();
    }

    public static void padRight(StringBuffer buffer, int minLength, String padString) {
        int paddingRequired;

        if (buffer == null)
            throw new IllegalArgumentException("Buffer == null.");

        // Input already at or past minLength is never truncated. padString is appended whole each
        // time, so a multi-character pad can overshoot: "ab", 5, "xy" gives "abxyxyxy".
        paddingRequired = max(0, minLength - buffer.length());

        if (paddingRequired > 0) {
            for (int i = 0; i < paddingRequired; i++) {
                buffer.append(padString);
            }
        }
    }

    public static String padRight(String input, int minLength, char padChar) {
        StringBuffer buffer;

        //* Instructions */
        if (minLength < 0)
            throw new IllegalArgumentException("MinLength must be >= 0.");

        buffer = new StringBuffer(minLength);
        if (input != null)
            buffer.append(input);

        padRight(buffer, minLength, padChar);
        return buffer.toString();
    }

    public static void padRight(StringBuffer buffer, int minLength, char padChar) {
        //* Declarations */
        int paddingRequired;

        if (buffer == null)
            throw new IllegalArgumentException("Buffer == null.");

        paddingRequired = max(0, minLength - buffer.length());

        if (paddingRequired > 0) {
            for (int i = 0; i < paddingRequired; i++) {
                buffer.append(padChar);
            }
        }
    }

    public static void addObjectsToList(List list,
                                        Object[] objects) {
        // A null list or null array does nothing. Null elements inside the array are still added.
        if ((list != null) && (objects != null)) {
            for (int i = 0; i < objects.length; i++)
                list.add(objects[i]);
        }
    }

    public static <T> T getNextSafely(List<T> list, int index) {
        return getNextSafely(list, index, null);
    }

    public static <T> T getNextSafely(List<T> list,
                                      int index,
                                      Filter filter) {
        // Index -1 means "before the start" and yields the first element. A null list is not
        // accepted, because size() is called on it.
        if ((index < -1) || (list.size() <= index + 1))
            return null;
        if (filter == null) {
            return list.get(index + 1);
        } else {
            // With a filter, the scan runs forward from index + 1 to the end and returns the first
            // match.
            for (int i = 1; (list.size() > index + i); i++) {
                if (filter.matches(list.get(index + i))) {
                    return list.get(index + i);
                }
            }
        }
        return null;
    }

    public static <T> T getPreviousSafely(List<T> list, int index) {
        return getPreviousSafely(list, index, null);
    }

    public static <T> T getPreviousSafely(List<T> list,
                                          int index,
                                          Filter filter) {
        // Index 0 or below has no predecessor. An index equal to size() still yields the last
        // element.
        if ((index <= 0) || (list.size() <= index - 1))
            return null;
        if (filter == null) {
            return list.get(index - 1);
        } else {
            // The scan runs backward from index - 1 down to 0 and returns the nearest match.
            for (int i = 1; (index - i >= 0); i++) {
                if (filter.matches(list.get(index - i))) {
                    return list.get(index - i);
                }
            }
        }
        return null;
    }

    public static String stringToFourBit(String value, byte baseByte) {
        //* Declarations */
        byte[] bytes;
        byte b;
        StringBuffer sb;

        //* Instructions */
        if (value == null)
            return null;

        // getBytes() uses the platform default charset. The decoders must run under the same
        // charset to get the same bytes back. The output has two characters per byte.
        bytes = value.getBytes();
        sb = new StringBuffer(bytes.length * 2);
        for (int loop1 = 0; loop1 < bytes.length; loop1++) {
            b = bytes[loop1];
            // b is widened to int with sign extension, but masking with 0xf0 or 0x0f keeps each
            // half in 0..15 before baseByte is added. With baseByte 'a', byte 0x4A becomes "ek".
            byte hiBits = (byte) (((b & 0xf0) >> 4) + baseByte);
            byte lowBits = (byte) ((b & 0x0f) + baseByte);
            sb.append((char) hiBits);
            sb.append((char) lowBits);
        }
        return sb.toString();
    }

    public static byte[] byteArrayFromFourBit(String value, byte baseByte) {
        //* Declarations */
        int b;
        byte[] bytes;
        byte[] result;

        //* Instructions */
        if (value == null)
            return null;

        bytes = value.getBytes();
        result = new byte[bytes.length / 2];

        for (int loop1 = 0; loop1 < bytes.length; loop1++) {
            byte hiBits = bytes[loop1];
            loop1++;
            byte lowBits = bytes[loop1];
            // This reverses stringToFourBit. With baseByte 'a', ('e' - 'a') << 4 plus ('k' - 'a')
            // gives 0x4A.
            b = (((int) (hiBits - baseByte)) << 4) + ((int) lowBits) - (int) baseByte;
            // loop1 has already moved to the odd index of the pair, so loop1 / 2 is the pair
            // number: indexes 2 and 3 fill result[1].
            result[loop1 / 2] = (byte) b;
        }
        return result;
    }

    public static String stringFromFourBit(String value, byte baseByte) {
        //* Declarations */
        byte b;
        byte[] bytes;
        StringBuffer sb;

        //* Instructions */
        if (value == null)
            return null;

        bytes = value.getBytes();

        // Every byte was encoded as two characters, so an odd count cannot be split into pairs.
        if ((bytes.length % 2) != 0)
            throw new IllegalArgumentException("Expected even number of characters.");
        sb = new StringBuffer(bytes.length / 2);

        for (int loop1 = 0; loop1 < bytes.length; loop1++) {
            byte hiBits = bytes[loop1];
            loop1++;
            byte lowBits = bytes[loop1];
            b = (byte) (((hiBits - baseByte) << 4) + (lowBits - baseByte));
            sb.append((char) b);
        }
        return sb.toString();
    }

    public static String applyXORKey(String value, String key) {
        StringBuffer sb;
        String result = null;

        if (value == null)
            return null;
        // A null or empty key leaves the value unchanged. The empty check also keeps the modulo
        // below from dividing by zero.
        if (key == null || key.length() == 0)
            return value;
        sb = new StringBuffer(value.length());

        for (int loop1 = 0; loop1 < value.length(); loop1++) {
            // The key repeats cyclically. A five-character value with a two-character key uses key
            // characters 0, 1, 0, 1, 0. Applying the same key twice returns the original value.
            sb.append((char) (value.charAt(loop1) ^ key.charAt(loop1 % key.length())));
        }
        result = sb.toString();
        return result;
    }

    /**
     * List all non-null values of all public Strings or String[]s in the indicated object, in the format of
     * {@link java.util.Properties#list(PrintStream)}.
     *
     * @param source Object that has public Strings or String[]s (e.g. HspMsgs).
     * @param out    where to write them
     * @throws IllegalAccessException shouldn't happen
     */
    public static void listHspMsgs(Object source, PrintWriter out) throws IllegalAccessException {
        //* Instructions */
        if (source == null)
            throw new IllegalArgumentException("Source object may not be null.");
        if (out == null)
            throw new IllegalArgumentException("PrintWriter may not be null.");

        // getFields returns public fields only, inherited ones included, in no particular order,
        // so the output order is not stable. Static fields are read too, since Field.get ignores
        // the instance for them.
        Field[] fields = source.getClass().getFields();
        for (int loop1 = 0; loop1 < fields.length; loop1++) {
            String name = fields[loop1].getName();
            Object value = fields[loop1].get(source);
            if (value != null) {
                if (value instanceof String) {
                    listPropertyValue(name, (String) value, out);
                } else if (value instanceof String[]) {
                    String[] values = (String[]) value;
                    for (int loop2 = 0; loop2 < values.length; loop2++) {
                        // Array elements are listed as name[0], name[1], and so on.
                        String key = name + "[" + loop2 + "]";
                        listPropertyValue(key, values[loop2], out);
                    }
                } else {
                    logger.finer("Ignoring non-String field:   {0}", name);
                }
            } else
                logger.finer("Ignoring key with null value:   {0}", name);
        }
        // The writer is flushed once at the end so the caller sees the whole listing.
        out.flush();

        return;
    }

    /**
     * Each call writes one key=value line.
     */
    public static void listPropertyValue(String key, String val, PrintWriter out) {
        out.print(key);
        out.print("=");
        // Escape characters as needed to go into a property file.
        out.println(javaToPropertyString(val));
    }
}

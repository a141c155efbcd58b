package com.brinera.planning;

import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.MarkableIterator;
import com.brinera.planning.utils.SimpleMarkableIterator;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * HspUtils contains utility methods that may be re-used by other classes.
 */
public final class HspUtils
{
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final String tempDir;

    private static char[] reservedLDAPCharacters;

    public static String escapeForXML(String input)
    {
        String output = input;
        if (input != null && input.length() > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < input.length(); i++)
            {
                char c = input.charAt(i);
                switch (c)
                {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '\"':
                    sb.append("&quot;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
                }
            }
            output = sb.toString();
        }
        return output;
    }
    public static String escapeForXMLAttribute(String input)
    {
        String output = input;
        if (input != null && input.length() > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < input.length(); i++)
            {
                char c = input.charAt(i);
                switch (c)
                {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '\"':
                    sb.append("&quot;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    if (c < (char) 32 && c >= (char) 0 ) {
                         sb.append("&");
                        sb.append("#");
                        sb.append((int)c);
                        sb.append(";");
                    }
                    else{
                        sb.append(c);
                    }
                }
            }
            output = sb.toString();
        }
        return output;
    }
    public static void setValueAtIndex(Vector list, int index, Object value)
    {
        if (list == null)
        {
            throw new IllegalArgumentException("List can not be null.");
        }
        list.setSize(max(list.size(), index + 1));
        list.set(index, value);
    }
    /**
     * This helper method allows the caller to trim all values in a Properties
     * object.
     * @param properties - The Properties object that should be modified.
     */
    public static void trimPropertiesValues(Properties properties)
    {
        if (properties != null)
        {
            Set keySet = properties.keySet();
            Iterator it = keySet.iterator();
            while (it.hasNext())
            {
                String key = (String) it.next();
                String value = (String) properties.get(key);
                String trimedValue = (value == null ? null : value.trim());
                if (!equals(value, trimedValue))
                {}
                properties.setProperty(key, trimedValue);
            }
        }
    }
    public static Vector consolidateEmailsToBCC(List emailNotifications)
    {
        Vector result = new Vector();
        if (emailNotifications != null)
        {
            //<HspMultipartKey, Vector<HspEmailNotification>>
            Map emailMap = new HashMap();
            Iterator it = emailNotifications.iterator();
            while (it.hasNext())
            {
                HspEmailNotification email = (HspEmailNotification) it.next();
                if (email != null)
                {
                    if (email.getCc() != null && email.getCc().length > 0)
                    {
                        throw new RuntimeException("Unable to consolidate emails that contain a non-empty CC field.");
                    }
                    else if (email.getBcc() != null && email.getBcc().length > 0)
                    {
                        throw new RuntimeException("Unable to consolidate emails that contain a non-empty BCC field.");
                    }
                    else
                    {
                        HspMultipartKey key = new HspMultipartKey(new String[] { email.getSender(), email.getSubject(), email.getMessage() });
                        //Vector<HspEmailNotification>
                        Vector matches = (Vector) emailMap.get(key);
                        if (matches == null)
                        {
                            matches = new Vector();
                            emailMap.put(key, matches);
                        }
                        matches.add(email);
                    }
                }
            }
            it = emailMap.entrySet().iterator();
            while (it.hasNext())
            {
                Map.Entry e = (Map.Entry) it.next();
                //Vector<HspEmailNotification>
                Vector similarEmails = (Vector) e.getValue();
                if (similarEmails != null && similarEmails.size() > 0)
                {
                    int numSimilarEmails = similarEmails.size();
                    HspEmailNotification firstEmail = (HspEmailNotification) similarEmails.firstElement();
                    if (numSimilarEmails == 1)
                    {
                        // Optimization if there is only 1 email.
                        result.add(firstEmail);
                    }
                    else
                    {
                        String[] bcc = new String[numSimilarEmails];
                        for (int i = 0; i < numSimilarEmails; i++)
                        {
                            HspEmailNotification email = (HspEmailNotification) similarEmails.get(i);
                            bcc[i] = email.getContactString();
                        }
                        HspEmailNotification bulkEmail = new HspEmailNotification(firstEmail.getSender(),
                                                                                  null,
                                                                                  null,
                                                                                  bcc, firstEmail.getSubject(),
                                                                                  firstEmail.getMessage());
                        result.add(bulkEmail);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Converts the specified object into a byte array.  The byte array
     * can be converted back into a similar object using the
     * <code>convertBytesToObject</code> method.
     * @param o The Object to convert into bytes.
     * @return The byte array.
     */
    public static byte[] convertObjectToBytes(Object o)
    {
        if (o == null)
        {
            return null;
        }

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            oos.flush();
            return baos.toByteArray();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unexpected IOException: " + e);
        }
    }
    /**
     * Converts the specified byte array into an object. The byte array must
     * represent an object that was converted by the <code>convertObjectToBytes</code>
     * method.
     * @param bytes The byte array to convert into an Object.
     * @return The new Object.
     * @throws ClassNotFoundException if the class of the bytes could not be loaded.
     */
    public static Object convertBytesToObject(byte[] bytes)
        throws ClassNotFoundException
    {
        try
        {
            if (bytes == null)
            {
                return null;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unexpected IOException: " + e);
        }
    }
    /**
     * Converts the specified byte array into a hex string.
     * NOTE: Each byte is represented by two characters in the
     * string (one hex digit per character).
     * @param bytes The bytes to convert.
     * @return The hex String.
     */
    public static String convertBytesToHexString(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            sb.append(hexDigits[(b & 0xf0) >> 4]);
            sb.append(hexDigits[(b & 0x0f)]);
        }
        return sb.toString();
    }
    public static byte[] convertHexStringToBytes(String s)
    {
        if (s == null)
        {
            return null;
        }
        int numChars = s.length();
        if (numChars % 2 != 0)
        {
            throw new IllegalArgumentException("String length must be divisible by 2.");
        }
        byte[] bytes = new byte[s.length() / 2];
        int strIndex = 0;
        for (int i = 0; i < bytes.length; i++)
        {
            char c = s.charAt(strIndex++);
            int digit1 = Character.digit(c, 16);
            if (digit1 == -1)
            {
                throw new IllegalArgumentException("Invalid hex character found in String: " + c);
            }
            c = s.charAt(strIndex++);
            int digit2 = Character.digit(c, 16);
            if (digit2 == -1)
            {
                throw new IllegalArgumentException("Invalid hex character found in String: " + c);
            }
            bytes[i] = (byte) ((digit1 << 4) + digit2);
        }
        return bytes;
    }
    public static String convertObjectToHexString(Object o)
    {
        return convertBytesToHexString(convertObjectToBytes(o));
    }
    public static Object convertHexStringToObject(String s)
        throws ClassNotFoundException
    {
        return convertBytesToObject(convertHexStringToBytes(s));
    }
    public static URL getCodeSourceLocation(Class c)
    {
        if (c == null)
        {
            throw new IllegalArgumentException("Class was null.");
        }
        ProtectionDomain protectionDomain = c.getProtectionDomain();
        if (protectionDomain == null)
        {
            throw new IllegalStateException("ProtectionDomain was null for class: " + c);
        }
        CodeSource codeSource = protectionDomain.getCodeSource();
        if (codeSource == null)
        {
            throw new IllegalStateException("CodeSource was null for class: " + c);
        }
        return codeSource.getLocation();
    }
    /**
     * Parses the given string input looking for a parameter.  The parameter
     * starts with the given parameter string and ends with the delimiter
     * string.  The value is returned (all characters in between the
     * start and end).
     * @param input     - input string to parse
     * @param parameter - parameter String to get
     * @param delimiter - delimiter around parameter
     */
    public static String getParameterValueFromString(String input, String parameter, String delimiter)
    {
        String value = "";
        if (input == null)
        {
            throw new IllegalArgumentException("input was null");
        }
        if (parameter == null)
        {
            throw new IllegalArgumentException("parameter was null");
        }
        if (delimiter == null)
        {
            throw new IllegalArgumentException("delimiter was null");
        }
        int indx = input.indexOf(parameter);
        if (indx >= 0)
        {
            String leftover = input.substring(indx + parameter.length());
            indx = leftover.indexOf(delimiter);
            if (indx >= 0)
            {
                value = leftover.substring(0, indx );
            }
            else
            {
                value = leftover;
            }
        }
        return value.trim();
    }
    /**
     * Reads all data from the inputStream and writes it to the outputStream.
     * NOTE: This method will close the specified input stream after reading
     * from it and close the specified output stream after writing to it.
     * @param is The InputStream to read from.
     * @param os The OutputStream to write to.
     * @throws IOException if an I/O error occurs while calling the
     *         input stream to read or to the OutputStream to write.
     */
    public static void copyInputStreamToOutputStream(InputStream is, OutputStream os)
        throws IOException
    {
        copyInputStreamToOutputStream(is, os, true);
    }
    /**
     * Reads all data from the inputStream and writes it to the outputStream.
     * NOTE: If the closeStreams parameter is set to true then this method will close
     * the specified input stream after reading from it and close the specified
     * output stream after writing to it.
     * @param is The InputStream to read from.
     * @param os The OutputStream to write to.
     * @throws IOException if an I/O error occurs while calling the
     *         input stream to read or to the OutputStream to write.
     */
    public static void copyInputStreamToOutputStream(InputStream is, OutputStream os, boolean closeStreams)
        throws IOException
    {
        if (is == null)
        {
            throw new IllegalArgumentException("InputStream was null.");
        }
        if (os == null)
        {
            throw new IllegalArgumentException("OutputStream was null.");
        }
        try
        {
            int numBytes = 0;
            byte[] buffer = new byte[4096];
            while ((numBytes = is.read(buffer)) >= 0)
            {
                os.write(buffer, 0, numBytes);
            }
        }
        finally
        {
            if (closeStreams)
            {
                // Guarantee that streams gets closed
                // without losing any IOExceptions
                // that were raised.
                try
                {
                    is.close();
                }
                finally
                {
                    os.close();
                }
            }
        }
    }
    /**
     * Reads all data from the reader and writes it to the
     * writer.
     * @param in The Reader to read from.
     * @param out The Writer to write to.
     * @param closeStreams If true, the streams will be closed when the transfer is complete.
     * @throws IOException if an I/O error occurs while calling the
     *         Reader to read or to the Writer to write.
     */
    public static void copyReaderToWriter(Reader in, Writer out, boolean closeStreams)
        throws IOException
    {
        if (in == null)
        {
            throw new IllegalArgumentException("Reader was null.");
        }
        if (out == null)
        {
            throw new IllegalArgumentException("Writer was null.");
        }
        try
        {
            int numChars = 0;
            char[] buffer = new char[8192];
            while ((numChars = in.read(buffer)) >= 0)
            {
                out.write(buffer, 0, numChars);
            }
        }
        finally
        {
            if (closeStreams)
            {
                // Guarantee that the streams get closed
                // without losing any IOExceptions that were raised.
                try
                {
                    in.close();
                }
                finally
                {
                    out.close();
                }
            }
        }
    }
    /**
     * Compares two arrays of Objects for equality ignoring object order.
     * @param array1 - First array to compare.
     * @param array2 - Second array to compare.
     * @return boolean indicating whether the specified arrays
     * contain the same objects (ignoring their order).
     */
    public static boolean equalsIgnoringOrder(Object[] array1, Object[] array2)
    {
        if (array1 == array2)
        {
            // Covers the case of both being null.
            return true;
        }
        int size1 = (array1 == null ? 0 : array1.length);
        int size2 = (array2 == null ? 0 : array2.length);
        if (size1 == 0 && size2 == 0)
        {
            return true;
        }
        else if (size1 != size2)
        {
            return false;
        }
        Set array1Set = new HashSet();
        for (int i = 0; i < array1.length; i++)
        {
            array1Set.add(array1[i]);
        }
        for (int i = 0; i < array2.length; i++)
        {
            if (!array1Set.contains(array2[i]))
            {
                return false;
            }
        }
        return true;
    }
    public static String escapeLDAPName(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("Name is null.");
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            boolean escapeRequired = false;
            if (c >= 32)
            // Control characters are always escaped; printable ones only
            // if they are reserved.
            {
                for (int j = 0; j < reservedLDAPCharacters.length; j++)
                {
                    if (c == reservedLDAPCharacters[j])
                    {
                        escapeRequired = true;
                        break;
                    }
                }
            }
            else
            {
                escapeRequired = true;
            }
            if (escapeRequired)
            {
                sb.append("%");
                String hexVal = Integer.toHexString(c & 0x00FF);
                if (hexVal.length() == 1)
                {
                    sb.append('0');
                }
                sb.append(hexVal);
            }
            else
            // Character does not need to be escaped
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * Gets the size of the string, accounting for null strings
     * @param s The string to get the size of
     * @return The length if not null, and 0 otherwise
     */
    public static int getSize(String s)
    {
        return s == null ? 0 : s.length();
    }
    public static final void verifyArgumentNotNull(Object object, String name)
    {
        if (object == null)
        {
            throw new IllegalArgumentException(name + " is null.");
        }
    }
    public static String getPOVImg(HspImages HspImgs, int dimId)
    {
        String useImage = HspImgs.IMG_POV_INDICATOR;
        switch (dimId)
        {
        case 32:
            useImage = HspImgs.IMG_POV_ACCOUNT;
            break;
        case 33:
            useImage = HspImgs.IMG_POV_ENTITY;
            break;
        case 34:
            useImage = HspImgs.IMG_POV_TIME;
            break;
        case 35:
            useImage = HspImgs.IMG_POV_VERSION;
            break;
        case 37:
            useImage = HspImgs.IMG_POV_CURRENCY;
            break;
        case 38:
            useImage = HspImgs.IMG_POV_YEAR;
            break;
        case 31:
            useImage = HspImgs.IMG_POV_SCENARIO;
            break;
        }
        return useImage;
    }
    public static Exception wrapException(Exception ex, String errKey)
    {
        if (ex instanceof HspRuntimeException)
        {
            return ex;
        }
        logger.finer(ex);
        return new HspRuntimeException(errKey);
    }
    /**
     * Creates an array of MarkableIterator objects from an array of List objects.
     * @param lists - The List objects for which to create MarkableIterator objects.
     * @return The array of MarkableIterator objects.
     */
    public static MarkableIterator[] createMarkableIterators(List[] lists)
    {
        MarkableIterator[] iterators = null;
        if (lists != null)
        {
            iterators = new MarkableIterator[lists.length];
            for (int i = 0; i < lists.length; i++)
            {
                iterators[i] = new SimpleMarkableIterator(lists[i]);
            }
        }
        return iterators;
    }
    /**
     * Copies the named resource to a file.
     * @param resourceName - The name of the resource to copy.
     * @param target - The file to write to.
     * @throws IOException - if there was a problem writing the file.
     */
    public static void copyResourceToFile(String resourceName, File target)
        throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            URL resourceURL = findURL(resourceName);
            if (resourceURL == null)
            {
                throw new RuntimeException("Unable to open resource \"" + resourceName + "\"");
            }
            is = resourceURL.openStream();
            os = new BufferedOutputStream(new FileOutputStream(target));
            copyInputStreamToOutputStream(is, os);
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                    os = null;
                }
                catch (Exception ignore)
                {}
            }
            if (is != null)
            {
                try
                {
                    is.close();
                    is = null;
                }
                catch (Exception ignore)
                {}
            }
        }
    }
    /**
     * Gets the temporary directory.
     */
    public static String getTempDir()
    {
        return tempDir;
    }
    public static File createFileFromProperty(String filePath, String defaultFileName)
    {
        File file = null;
        if (filePath == null || filePath.trim().length() == 0)
        {
            if (defaultFileName == null)
            {
                file = new File(getTempDir());
            }
            else
            {
                file = new File(getTempDir(), defaultFileName);
            }
        }
        else
        {
            file = new File(filePath);
            if (!file.isDirectory() && file.getName().equalsIgnoreCase(filePath))
            {
                // Path passed into this method was not a path but
                // actually just a file name.  It needs to be made
                // into a path (under the temporary directory).
                file = new File(getTempDir(), filePath);
            }
            else if (file.isDirectory())
            {
                file = new File(filePath, defaultFileName);
            }
        }
        return file;
    }
    /**
     * Filters the specified files and returns only those (that are not
     * directories) whose name starts with the part of fileName before its last
     * '.', ends with the extension of fileName (the text from its last '.' on,
     * if there is one) and has only a non-negative whole number in between.
     * If fileName has no extension, files whose name has further text after
     * the number are rejected. NOTE: The comparison is case-sensitive.
     * @param fileName The file name to use as the prefix.
     * @param files The list of possible generated files to filter.
     * @return The list of generated files that match the specified file name.
     */
    public static File[] getPossibleGeneratedFiles(String fileName, File[] files)
    {
        List result = new ArrayList();
        if (files != null && fileName != null)
        {
            // Create a separate String for the file extension (the text after the last '.') if there is one.
            String baseFileName;
            String extensionWithDot;
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex >= 0)
            {
                baseFileName = fileName.substring(0, dotIndex);
                extensionWithDot = "." + fileName.substring(dotIndex + 1);
            }
            else
            {
                baseFileName = fileName;
                extensionWithDot = "";
            }
            // Iterate through the list of all possible generated files.
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                if (file != null)
                {
                    String testName = file.getName();
                    if (testName != null && !file.isDirectory()
                        && testName.startsWith(baseFileName)
                        && testName.endsWith(extensionWithDot))
                    {
                        String numberText = testName.substring(baseFileName.length(), testName.lastIndexOf(extensionWithDot));
                        // Only a non-negative number may stand between the base name and the extension.
                        int j = -1;
                        try
                        {
                            j = Integer.parseInt(numberText);
                        }
                        catch (NumberFormatException e)
                        {}
                        if (j >= 0)
                        {
                            result.add(file);
                        }
                    }
                }
            }
        }
        return (File[]) ((ArrayList) result).toArray(new File[result.size()]);
    }
    public static Vector combineVectors(Vector v1, Vector v2)
    {
        return combineVectors(v1, v2, false);
    }
    public static Vector combineVectors(Vector v1, Vector v2, boolean removeDuplicates)
    {
        if (v2 != null)
        {
            Enumeration smartList = v2.elements();
            while (smartList.hasMoreElements())
            {
                Object o = smartList.nextElement();
                if (removeDuplicates && (v1.contains(o)))
                {}
                else
                {
                    v1.add(o);
                }
            }
        }
        return v1;
    }
    /**
     * Finds the maximum number out of the 2 numbers given.
     */
    public static int max(int a, int b)
    {
        return a > b ? a : b;
    }
    /**
     * Finds the maximum number out of the 2 numbers given.
     */
    public static double max(double a, double b)
    {
        return a > b ? a : b;
    }
    /** hours string **/
    static String hoursString;
    /** hour string **/
    static String hourString;
    /** minutes string **/
    static String minutesString;
    /** minute string **/
    static String minuteString;
    /** seconds string **/
    static String secondsString;
    /** second string **/
    static String secondString;
    /** milliseconds string **/
    static String millisecondsString;
    /** close parenthesis string **/
    static String closeParenString;
    /**
     * Formats the given duration as hours, minutes, seconds and milliseconds,
     * followed by the total number of milliseconds.
     * @param milliseconds
     * @return The formatted time string.
     */
    public static String getFormattedTimeString(long milliseconds)
    {
        long millis = milliseconds;
        long hours = millis / 3600000L;
        millis %= 3600000L;
        long minutes = millis / 60000L;
        millis %= 60000L;
        long seconds = millis / 1000L;
        millis %= 1000L;
        StringBuffer sb = new StringBuffer();
        if (hours > 0)
        {
            sb.append(hours);
            if (hours > 1)
            {
                sb.append(hoursString);
            }
            else
            {
                sb.append(hourString);
            }
        }
        if (hours > 0 || minutes > 0)
        {
            sb.append(minutes);
            if (minutes > 1)
            {
                sb.append(minutesString);
            }
            else
            {
                sb.append(minuteString);
            }
        }
        sb.append(seconds);
        if (seconds == 1)
        {
            sb.append(secondString);
        }
        else
        {
            sb.append(secondsString);
        }
        sb.append(millis);
        sb.append(millisecondsString);
        sb.append(milliseconds);
        sb.append(closeParenString);
        return sb.toString();
    }
    /**
     * Gets the logger.
     * @param logFilePath
     * @param name
     * @return The logger.
     */

    public static Logger getLogger(String logFilePath, String name)
    {
        Logger logger = null;
        try
        {
            logger = Logger.getLogger(name);
            if (logFilePath != null && logFilePath.length() > 0)
            {
                if (logFilePath.equalsIgnoreCase("stderr"))
                {
                    ConsoleHandler consoleHandler = new ConsoleHandler();
                    logger.addHandler(consoleHandler);
                }
                else
                {
                    FileHandler fileHandler = new FileHandler(logFilePath);
                    fileHandler.setFormatter(new SimpleFormatter());
                    logger.addHandler(fileHandler);
                }
            }
        }
        catch (java.io.IOException e)
        {
            throw new RuntimeException("Error creating logger." + e);
        }
        return logger;
    }
    /**
     * join
     * @param s
     * @param delimiter
     * @return String with all elements of string array of s joined by the delimiter
     */
    public static String join(String[] s, String delimiter)
    {
        String joinedStr = "";
        for (int i = 0; i < s.length; ++i)
        {
            joinedStr = joinedStr.concat(s[i]);
            if (i != s.length - 1)
            {
                joinedStr = joinedStr.concat(delimiter);
            }
        }
        return joinedStr;
    }
    /**
     * addQuotes
     * @param s
     * @return String in quotes
     */
    public static String addQuotes(String s)
    {
        String doubleQuote = "\"";
        if (!s.startsWith(doubleQuote) && !s.endsWith(doubleQuote))
        {
            s = doubleQuote + s + doubleQuote;
        }
        return s;
    }
    /**
     * removeQuotes
     * @param s
     * @return unquoted String removing quotes (if it has quotes).
     */
    public static String removeQuotes(String s)
    {
        String doubleQuote = "\"";
        if (s != null && s.length() > doubleQuote.length() && s.startsWith(doubleQuote) && s.endsWith(doubleQuote))
        {
            return s.substring(doubleQuote.length(), s.length() - doubleQuote.length());
        }
        return s;
    }
    /**
     * removeQuotes
     * @param s
     * @return unquoted String[] removing quotes (where they have quotes).
     */
    public static String[] removeQuotes(String[] s)
    {
        String[] unquotedStrings = new String[s.length];
        for (int i = 0; i < s.length; ++i)
        {
            unquotedStrings[i] = removeQuotes(s[i]);
        }
        return unquotedStrings;
    }
}

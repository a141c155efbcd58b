package com.brinera.planning;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.LRUMap;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * General purpose utilities: reflection-based field and method setters for
 * result set values, string and array helpers, bit operations, and text
 * escaping routines.
 */
public final class HspUtils 
{
    // Hyperion Logger
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    // Constants
    public static final String EMPTY_STRING = "";
    public static final String NULL_LITERAL_STRING = "null";

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    // Daemon timer
    private static Timer timer = new Timer(true);

    private static String encodeURLEncoding = "UTF-8";

    private static final Class[] paramTypes = new Class[1];

    private static final Object[] params = new Object[1];

    /**
     * nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2. Adding 1 puts serverId in 1 to MAX_VALUE -
     * 1, so it is never 0 or negative.
     */
    private static final int serverId = new Random().nextInt(Integer.MAX_VALUE-1)+1;

    private static final char [] hexDigits = {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Find the directory used for temporary files.
     */ 
    private static final String tempDir;

    private static final int MAX_COOKIE_AGE = 32140800;

    private static final String FILE_SEPARATOR = System.getProperty("file.separator");

    // Byte order marks
    public static final String UTF16BOM = "\ufeff";
    public static final String UTF8BOM = new String(new byte[] {-17, -69, -65});

    private static final LRUMap<String, String> internMap = new LRUMap<>(10000);

    private static String epmOracleHome;
    private static String epmOracleInstance;

    private static final Collator collator;

    private static char[] reservedLDAPCharacters;

    static {
        String dir = System.getProperty("java.io.tmpdir");
        if (dir == null) {
            try {
                // The temp file is created only to find out its directory and is deleted right
                // away. If that fails, the current directory is used.
                File temp = File.createTempFile("findTemp", null);
                dir = temp.getAbsoluteFile().getParent();
                temp.delete();
            }
            catch (IOException e) {
                // We'll just use the current directory.
                dir = ".";
                logger.finer("Unable to load tempDir, using '.' as tempDir: ", e, new Object[0]);
            }
        }
        tempDir = dir;
        // Uses the default locale as it is when this class is loaded.
        collator = Collator.getInstance();
        reservedLDAPCharacters = new char[] {' ', ',', '=', '+', '<', '>', ';', '\\', '"', '#', '/', '*', '(', ')'};
    }

    /**
     * We can grow an array of objects.
     */
    public static Object[] growArray(Object[] array, Class c)
    {
        Object[] newArray = null;

        if (array != null)
        {
            // Doubles the length: 3 elements become 6. The new slots are null. The elements must
            // be assignable to c, or arraycopy throws ArrayStoreException.
            newArray = growArray(array, c, array.length);
        }
        return newArray;
    }

    /**
     * We can grow an array of objects by an arbitrary number of elements.
     */
    public static Object[] growArray(Object[] array, Class c, int extraLength)
    {
        Object[] newArray = null;

        if (array != null)
        {
            newArray = (Object[])Array.newInstance(c, array.length + extraLength);
            System.arraycopy(array, 0, newArray, 0, array.length);
        }
        return newArray;
    }

    /**
     * We can insert null elements into an array of objects. 
     */
    public static Object[] insertNullElements(Object[] array, Class c, int location, int numColumns)
    {
        Object[] newArray = null;

        if (array != null)
        {
            newArray = (Object[])Array.newInstance(c, array.length + numColumns);
            // location must be between 0 and array.length. For [a,b,c], location 1 and numColumns
            // 2 this gives [a,null,null,b,c].
            System.arraycopy(array, 0, newArray, 0, location);
            System.arraycopy(array, location, newArray, location + numColumns, 
                             array.length - location);
        }
        return newArray;
    }

    /**
     * Insert null elements into each row of the given 2D array.
     * Returns the widened copy of the last row.
     */
    public static Object[] insertNullColumns(Object[][] array, Class c, int column, int numColumns)
    {
        Object[] newArray = null;

        if (array != null)
        {
            // Each pass builds a new widened row and overwrites newArray. The rows of the input
            // array are not changed.
            for (int loop1=0; loop1<array.length; loop1++)
            {
                newArray = (Object[])Array.newInstance(c, array[loop1].length + numColumns);
                System.arraycopy(array[loop1], 0, newArray, 0, column);
                System.arraycopy(array[loop1], column, newArray, column + numColumns, 
                                 array[loop1].length - column);
            }
        }
        return newArray;
    }

    /**
     * Returns the IP address of this machine as a string in the 
     * format "a.b.c.d".
     */
    public static String getMyIPAddress() 
    {
        InetAddress local = null;

        // try and get the local host
        try { local = InetAddress.getLocalHost(); }
        catch (Exception e) {
            logger.finer(e);
            // Any failure to resolve the local host gives null instead of an exception.
            return null;
        }
        return local.getHostAddress();
    }

    /**
     * Returns the name of this machine.
     */
    public static String getLocalHostName() 
    {
        InetAddress local = null;

        // try and get the local host
        try { local = InetAddress.getLocalHost(); }
        catch (Exception e) {
            logger.finer(e);
            return null;
        }
        return local.getHostName();
    }

    /**
     * Set the given bit to the given value.
     */
    public static int setBit(int number, int bitLocation, boolean bitValue)
    {
        // The given bit should be set to 1
        if (bitValue)
        {
            // Java uses only the low 5 bits of a shift distance, so bitLocation 32 acts as 0.
            return (number | (1<<bitLocation));
        }
        // The given bit should be set to 0
        else
        {
            return (number & (~(1<<bitLocation)));
        }
    }

    /**
     * Get the given bit.  Index 0 represents the rightmost bit.
     */
    public static boolean getBit(int number, int bitLocation)
    {
        return ((number & (1<<bitLocation)) > 0);
    }

    /**
     * Convenience method to set the given bit mask to the given value.
     * Just like setBit, but using multiple bits.
     */
    public static int setBitMask(int number, int bitMask, boolean bitValue)
    {
        // The given bit should be set to 1
        if (bitValue)
        {
            // For number 1010 and mask 0110 in binary, true gives 1110 and false gives 1000.
            return (number | bitMask);
        }
        // The given bit should be set to 0
        else
        {
            return (number & (~bitMask));
        }
    }

    /**
     * Are all the "1" bits in an integer mask set in a given integer?
     */
    public static boolean getBitMask(int number, int bitMask)
    {
        // True only when every bit of the mask is set. A mask of 0 always gives true.
        return ((number & bitMask) == bitMask);
    }

    /**
     * Is o2 == o1?  This differs from o1.equals(o2) in that it handles
     * null objects.
     */
    public static boolean equals(Object o1, Object o2)
    {
        // Also covers both arguments being null.
        if (o1 == o2)
        {
            return true;
        }
        if ((o1 == null) || (o2 == null))
        {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * Run a through an array checking for object o.  This handles
     * null objects in the array.
     */
    public static boolean contains(Object[] array, Object object)
    {
        if (array != null)
        {
            for (int loop1=0; loop1<array.length; loop1++)
            {
                // A null object matches a null element.
                if (equals(array[loop1], object))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Load properties from a properties file that resides on the
     * class path.
     */
    public static Properties loadProperties(String fileName) 
        throws IOException, MissingPropertiesFileException
    {
        Properties p = new Properties();

        URL url = findURL(fileName);
        if ( url == null )
        {
            throw new MissingPropertiesFileException(fileName);
        }

        InputStream in = url.openStream(); 
        // Properties.load(InputStream) reads the file as ISO-8859-1.
        p.load(in);
        in.close();
        return p;
    }

    /**
     * This method locates a resource on the class path.  This method 
     * tries the classloader associated with this class first.  If
     * that fails, we'll look it up in the system classloader.
     * 
     * @param fileName the name of the resource to locate
     * @return an URL identifying the resource, or null if the resource is not found
     */
    public static URL findURL(String fileName)
    {
        URL url = null;

        ClassLoader loader = HspUtils.class.getClassLoader();
        // The loader is null when this class comes from the bootstrap loader. In that case only
        // the system loader is searched.
        if (loader != null)
        {
            url = loader.getResource(fileName); 
        }

        // Try system resource.
        if (url == null)
        {
            url = ClassLoader.getSystemResource(fileName);
        }
        return url;
    }

    /**
     * We want to convert to and from a vector to an array. 
     */
    public static Object[] vectorToArray(Vector in)
    {
        // An empty vector gives null, not an empty array.
        if ((in == null) || (in.size() == 0))
        {
            return null;
        }
        // The array type is the runtime class of the first element, so later elements must be
        // instances of that class.
        return vectorToArray(in, in.firstElement().getClass());
    }

    /**
     * We can build am array of objects of a given type. 
     */
    public static Object[] vectorToArray(Vector in, Class c)
    {
        if (in == null)
        {
            return null;
        }

        Object[] objects = (Object[]) Array.newInstance(c, in.size());

        for (int loop1=0; loop1 < objects.length; loop1++)
        {
            objects[loop1] = in.elementAt(loop1);
        }
        return objects;
    }

    /**
     * Convert enum object into an array. 
     */
    public static Object[] enumToArray(Enumeration enumeration)
    {
        if (enumeration == null)
        {
            return null;
        }

        Vector vLocales = new Vector();

        while (enumeration.hasMoreElements())
        {
            vLocales.addElement(enumeration.nextElement());
        }
        // An empty enumeration gives null.
        return vectorToArray(vLocales);
    }

    /** 
     * Convenience method to set properties in an object by clause name.
     *
     * This method will take a target object, and set a public field in that 
     * object by a database column (or clause) name, using the capitalized 
     * column name as the field name.
     *
     * @param target the object to be modified.
     * @param property the clause/column name of the property to set.  We'll
     * match against the capitalized version of this name.
     * @param value the object to put into the field
     */
    public static void setProperty(final Object target, final String property, final Object value)
    {
        // A null value leaves the field unchanged. Lookup and conversion failures are only logged,
        // never thrown.
        if ((target == null) || value == null)
        {
            return;
        }

        Field f = null;
        try
        {
            f = getFieldFromColumnName(target.getClass(), property);
        }
        catch (Exception e)
        {
            logger.finer(e);
        }

        if (f == null) 
        {
            return;
        }

        try
        {
            setFieldValue(target, f, value);
        }
        catch (Exception e)
        {
            logger.finer("Can't set {0}.{1} to {2} .", e, new Object[] {stripPackage(target.getClass().getName()), f.getName(), stripPackage(value.getClass().getName())});
        }
    }


    /** 
     * Convenience method to set a specific field from a result set column.
     *
     * Set a field in the given target to that of a column in a result set.
     * We'll perform all the necessary conversions.
     */
    public static void setFieldValue(final Object target, final Field f, final ResultSet rs, final int i)
        throws SQLException, IllegalAccessException
    {
        if ((target == null) || (rs == null) || (i < 0) )
        {
            throw new IllegalArgumentException();
        }
        if (f == null)
        {
            return;
        }

        final Class fieldType = f.getType();

        if (fieldType == Integer.TYPE)
        {
            f.setInt(target, rs.getInt(i));
        }
        else if (fieldType == Boolean.TYPE)
        {
            // Any nonzero integer is true. An SQL NULL reads as 0 and so becomes false. Other
            // primitive fields likewise get 0 for SQL NULL.
            f.setBoolean(target, rs.getInt(i) != 0);
        }
        else if (fieldType == Double.TYPE)
        {
            f.setDouble(target, rs.getDouble(i));
        }
        else if (fieldType == Float.TYPE)
        {
            f.setFloat(target, rs.getFloat(i));
        }
        else if (fieldType == Short.TYPE)
        {
            f.setShort(target, rs.getShort(i));
        }
        else if (fieldType == Long.TYPE)
        {
            f.setLong(target, rs.getLong(i));
        }
        else if (fieldType == Byte.TYPE)
        {
            f.setByte(target, rs.getByte(i));
        }
        else if (fieldType == String.class)
        {
            f.set(target, rs.getString(i));
        }
        else if (fieldType == Timestamp.class)
        {
            f.set(target, rs.getTimestamp(i));
        }
        else if (rs.getMetaData().getColumnType(i) == Types.BLOB) 
        {
            // BLOB
            final Blob blob = rs.getBlob(i);
            setBlob(target, f, blob);
            blob.free();
        }
        else
        {
            HspUtils.setFieldValue(target, f, rs.getObject(i));
        }

    }

    /** 
     * Convenience method to set a field to a blob value.
     *
     * @param target The object to operate on
     * @param f The field of the object to set
     * @param blob The blob to be set
     * @throws SQLException If the blob can't be converted to a byte array
     */
    public static void setBlob(final Object target, final Field f, final Blob blob)
        throws SQLException, IllegalAccessException
    {
        try
        {
            // Blob positions start at 1. The int cast limits the copy to Integer.MAX_VALUE bytes.
            f.set(target, blob.getBytes(1L, (int)blob.length()));
        }
        catch (SQLException e)
        {
            logger.finer("Unable to convert BLOB to Byte Array Object: [ {0} ] : ", f.getType());
            throw e;
        }
    }


    /** 
     * Convenience method to set a specific field.
     *
     * Set a field in a given target to a given value.
     * We'll perform all the necessary conversions.
     */
    public static void setFieldValue(final Object target, final Field f, final Object value)
        throws IllegalAccessException
    {
        if ((target == null) || (f == null) || (value == null))
        {
            return;
        }

        try
        {
            // This will work most times.
            f.set(target, value);
        }
        catch (IllegalArgumentException iae)
        {
            // No number -> no point.
            if (!(value instanceof Number))
            {
                throw iae;
            }

            // Try boolean, then long, int and string.
            try
            {
                f.set(target, 
                      ((Number)value).intValue() == 0 ? Boolean.FALSE : Boolean.TRUE);
            }
            catch (IllegalArgumentException iae0)
            {
                try
                {
                    f.set(target, new Long(((Number)value).longValue()));
                }
                catch (IllegalArgumentException iae1)
                {
                    try
                    {
                        f.set(target, new Integer(((Number)value).intValue()));
                    }
                    catch (IllegalArgumentException iae2)
                    {
                        try
                        {
                            f.set(target, value.toString());
                        }
                        catch (Exception iae3)
                        {
                            logger.finer("Unable to convert Object: [ {0} ][ {1} ] to type: ", value.getClass(), value, f.getType());
                            // Rethrows the first failure, not the last one, so the caller sees why
                            // the plain assignment failed.
                            throw iae;
                        }
                    }
                }
            }
        }
    }

    /**
     * Call a one-argument setter with the value of a result set column,
     * converted to the setter's parameter type.
     */ 
    public static void setMethodValue(
            final Object target,
            final Method m,
            final ResultSet rs, 
            final int i)
        throws SQLException, IllegalAccessException, IllegalArgumentException,
               InvocationTargetException
    {
        if ((target == null) || (rs == null) || (i < 0) || (m == null))
        {
            throw new IllegalArgumentException();
        }

        final Class[] paramTypes = m.getParameterTypes();
        // Only a setter with exactly one parameter can take a single column value.
        if ((paramTypes == null) || (paramTypes.length != 1))
        {
            throw new IllegalArgumentException("Method " + m + 
                    " should have one and only one parameter.");
        }

        final Class methodType = paramTypes[0];

        if (methodType == Integer.TYPE)
        {
            m.invoke(target, new Object [] {new Integer(rs.getInt(i))});
        }
        else if (methodType == Boolean.TYPE)
        {
            m.invoke(target, new Object [] {rs.getInt(i) == 0 ? 
                        Boolean.FALSE : Boolean.TRUE});
        }
        else if (methodType == Double.TYPE)
        {
            m.invoke(target, new Object [] {new Double(rs.getDouble(i))});
        }
        else if (methodType == Float.TYPE)
        {
            m.invoke(target, new Object [] {new Float(rs.getFloat(i))});
        }
        else if (methodType == Short.TYPE)
        {
            m.invoke(target, new Object [] {new Short(rs.getShort(i))});
        }
        else if (methodType == Long.TYPE)
        {
            m.invoke(target, new Object [] {new Long(rs.getLong(i))});
        }
        else if (methodType == Byte.TYPE)
        {
            m.invoke(target, new Object [] {new Byte(rs.getByte(i))});
        }
        else if (methodType == String.class)
        {
            // An empty string may come from a CLOB or LONGVARCHAR column; read those directly.
            String data = rs.getString(i); 
            if ((data==null) || (data.length()==0))
            {

                int columnType = rs.getMetaData().getColumnType(i);
                if (columnType == Types.CLOB)
                {
                    try
                    {
                        if (logger.isLogFinerEnabled())
                        {
                            logger.finer("****** CLOB field found:   {0}", m.getName());
                        }
                        Clob clob = rs.getClob(i);
                        if ((clob!=null) && (clob.length() > 0))
                        {
                            data = clob.getSubString(1L, (int)clob.length());
                        }
                    }
                    catch (Exception e)
                    {
                        // Quietly eat!
                    }
                }
                else if (columnType == Types.LONGVARCHAR)
                {
                    if (logger.isLogFinerEnabled())
                    {
                        logger.finer("****** LONGVARCHAR field found:   {0}", m.getName());
                    }
                    try
                    {
                        Reader is = rs.getCharacterStream(i);
                        if (is != null)
                        {
                            StringBuffer sb = new StringBuffer();
                            char[] buffer = new char[4096];
                            int bytesRead = 0;
                            // Reads until the reader returns -1. A read of 0 chars appends nothing
                            // and the loop keeps going.
                            while ((bytesRead=is.read(buffer, 0, buffer.length))>=0)
                            {
                                sb.append(buffer, 0, bytesRead);
                            }
                            data = new String(sb);
                        }
                    }
                    catch (Exception e)
                    {
                        // Quietly eat!
                    }
                }
            }
            m.invoke(target, new Object [] {data});
        }
        else if (methodType == Timestamp.class)
        {
            m.invoke(target, new Object [] {rs.getTimestamp(i)});
        }
        else
        {
            // Check if it's a blob.
            int columnType = rs.getMetaData().getColumnType(i);

            if (columnType == Types.BLOB) 
            {
                // BLOB
                final Blob blob = rs.getBlob(i);

                // An SQL NULL BLOB means the setter is not called at all.
                if (blob != null)
                {
                    m.invoke(target, new Object[] {blob.getBytes(1L, (int)blob.length())});
                }
            }
            else
            {
                setMethodValue(target, m, rs.getObject(i));
            }
        }
    }


    /** 
     * Convenience method to set a specific setter.
     *
     * Set a method in a given target to a given value.
     * We'll perform all the necessary conversions.
     */
    public static void setMethodValue(final Object target, final Method m, final Object value)
        throws IllegalAccessException, InvocationTargetException 
    {
        if ((target == null) || (m == null))
        {
            throw new IllegalArgumentException();
        }

        try
        {
            // This will work most times.
            m.invoke(target, new Object [] {value});
        }
        catch (IllegalArgumentException iae)
        {
            // No number -> no point.
            if (!(value instanceof Number))
            {
                throw iae;
            }

            // The number converted over to Java's boolean type.
            try
            {
                m.invoke(target, 
                    new Object [] {
                        ((Number)value).intValue() == 0 ? 
                            Boolean.FALSE : Boolean.TRUE
                        });
            }
            catch (IllegalArgumentException iae0)
            {
                try
                {
                    m.invoke(target, 
                        new Object [] {new Long(((Number)value).longValue())});
                }
                catch (IllegalArgumentException iae1)
                {
                    try
                    {
                        m.invoke(target, 
                            new Object [] {new Integer(((Number)value).intValue())});
                    }
                    catch (IllegalArgumentException iae2)
                    {
                        try
                        {
                            m.invoke(target, new Object [] {value.toString()});
                        }
                        catch (Exception iae3)
                        {
                            logger.finer("Unable to convert Object: [ {0} ][ {1} ] to type: ", value.getClass(), toString(m.getParameterTypes()));
                            // The first IllegalArgumentException is the one rethrown.
                            throw iae;
                        }
                    }
                }

            }
        }
    }

    /*
     * Find the public field matching a column name.
     */
    public static Field getFieldFromColumnName(final Class c, final String colName)
    {
        if ((c == null) || (colName == null))
        {
            return null;
        }

        final String fieldName = capitalizeUnderscored(colName);
        try
        {
            // getField finds only public fields, inherited ones included. A missing field gives
            // null instead of an exception.
            return c.getField(fieldName);
        }
        catch (NoSuchFieldException e)
        {
            return null;
        }
    }

    /**
     * Find a setter from the column name.
     * <p>
     * This method finds a public one-argument java method whose name
     * matches the column name.
     */
    public static Method getMethodFromColumnName(final Class c, final String colName)
    {
        if ((c == null) || (colName == null))
        {
            if (c == null)
            {
                logger.finer("Inside getMethodFromColumnName(). Class c is null");
            }
            else
            {
                logger.finer("Inside getMethodFromColumnName(). colName is null");
            }
            return null;
        }

        final String methodName = capitalizeUnderscoredWithSet(colName);
        final Method[] methods = c.getMethods();

        // Takes the first public one-argument method with the matching name. Class.getMethods()
        // has no defined order, so with overloaded setters the choice is not predictable.
        for (int loop1=0; loop1<methods.length; loop1++)
        {
            if (methodName.equals(methods[loop1].getName()) &&
                (methods[loop1].getParameterTypes().length == 1))
            {
                return methods[loop1];
            }
        }

        logger.finer("Inside getMethodFromColumnName(). colName is [ {0} ], length {1} . Class type is {2}", colName, colName.length(), c);
        logger.finer("Inside getMethodFromColumnName(). methodName is  [ {0} ], length {1}", methodName, methodName.length());
        logger.finer("Inside getMethodFromColumnName(). methods are   {0}", toString(methods));
        logger.finer("Inside getMethodFromColumnName(). Did not Find method   {0}", methodName);

        return null;
    }

    /**
     * Replace keys embedded in a string with values in a properties object.
     * All keys are surrounded with embedded quoteString.
     * Example:  if props is {a=>b, b=>c} and input is ".a. and .b." and quoteString is "." 
     * then replaceQuotedKeys will return "b and c".
     */
    public static String 
    replaceQuotedKeys(String input, String quoteString, Properties props, boolean alwaysReplace)
    {
        return replaceQuotedKeys(input, quoteString, (Map) props, alwaysReplace);
    }
    
    /**
     * Replace keys embedded in a string with values in a map.
     * All keys are surrounded with embedded quoteString.
     * Example:  if props is {a=>b, b=>c} and input is ".a. and .b." and quoteString is "." 
     * then replaceQuotedKeys will return "b and c".
     */
    public static String 
    replaceQuotedKeys(String input, String quoteString, Map props, boolean alwaysReplace)
    {
        if ( input == null || props == null || quoteString == null 
             || input.length()<=0  || quoteString.length() <=0) 
        {
            return input;
        }

        StringBuffer output = new StringBuffer();
        int     index              = 0;
        int     lastIndex          = 0;
        int     quoteStringLen     = quoteString.length();
        boolean insideKey    = false;

        while ( (index = input.indexOf(quoteString, lastIndex)) >= 0)
        {
            String piece = input.substring(lastIndex, index);

            if (insideKey)
            {
                Object value = props.get(piece);
                String replace = (value == null) ? null : String.valueOf(value);

                if (alwaysReplace)
                {
                    // With alwaysReplace a missing key gives null, and the key and its quotes drop
                    // out of the output completely.
                    piece = replace;
                }
                else 
                {
                    if (replace != null)
                    {
                        piece = replace;
                    }
                    // else dont replace and insert tag back into the output buffer.
                    else
                    {
                        // Puts the key back with both quote strings around it, so ".x." with no
                        // "x" in the map stays ".x.".
                        piece = input.substring(lastIndex-quoteStringLen, index+quoteStringLen);
                    }
                }
            }

            // skip past the quote string
            lastIndex += index+quoteStringLen-lastIndex;
            insideKey = !insideKey;

            if ( piece != null ) 
            {
                output.append(piece);
            }
        }

        // Copies the text after the last quote string. An unmatched opening quote string is
        // dropped, and the text after it is copied as it stands.
        output.append(input.substring(lastIndex, input.length()));
        return output.toString();
    }

    /**
     * If the given string contains ,, #, *, or a space, then add
     * double quotes before and after.
     */
    public static String addQoutesIfNeeded(String optionText)
    {
        // optionText must not be null. Quotes already inside the text are left as they are.
        if (optionText.indexOf(",") != -1 || optionText.indexOf("#") != -1 ||
            optionText.indexOf("*") != -1 || optionText.indexOf(" ") != -1)
        {
            optionText = '"' + optionText + '"';
        }
        return optionText;
    }

    /**
     * Lookup resource in current resource bundle and replacing tokens with
     * information off args map.
     *
     * @param resKey            Name of resource message.
     * @param args              Map of keys to args.  Embedded in resource
     *                          message surrounded with '%'.  
     *
     * Example: given a message "An error has occurred for %USER%." and an 
     *          args map of USER=>admin you will get:
     *          "An error has occurred for admin."
     */
    public static String getLocalizedMessage(String resKey,
                                             Map args,
                                             Locale[] locales)
    {
        return getLocalizedMessage(HspMsgsLoader.getHspMsgs(locales), resKey, args);
    }

    /**
     * Lookup resource in the given resource bundle and replacing tokens with
     * information off args map.
     *
     * @param resKey            Name of resource message.
     * @param args              Map of keys to args.  Embedded in resource
     *                          message surrounded with '%'.  
     *
     * Example: given a message "An error has occurred for %USER%." and an 
     *          args map of USER=>admin you will get:
     *          "An error has occurred for admin."
     */
    public static String getLocalizedMessage(HspBaseMsgs hspMsgs, 
                                             String      resKey,
                                             Map         args)
    {
        try 
        {
            if (hspMsgs == null)
            {
                return "Unable load the resource files.";
            }

            // resKey must name a public field of the message class. Any failure, a null resKey
            // included, returns the fallback text below.
            final Field f = hspMsgs.getClass().getField(resKey);
            String message = (String) f.get(hspMsgs);

            if (args != null)
            {   
                message = replaceQuotedKeys(message, "%", args, false);
            }
            return message;
        }
        catch (Exception e) 
        {
            return replace("Unable to load the following resource: %RESOURCE_NAME%",
                           "%RESOURCE_NAME%",
                           resKey);
        }
    }

    /**
     * Replaces all instances of a specific substring in a string with
     * another substring.
     * @param input The string to perform the replacements in.
     * @param oldVal The substring to be replaced.
     * @param newVal The value to replace the old substring with.
     * @return The input string, with the oldVal string replaced by
     * the newVal string.
     */
    public static String replace(String input, String oldVal, String newVal)
    {
        // An empty oldVal returns the input unchanged. Without this check indexOf would match at
        // the same spot on every pass and the loop would never end.
        if ((input == null) || (oldVal == null) || (newVal == null) ||
            (oldVal.length() <= 0))
        {
            return input;
        }

        int loc1 = input.indexOf(oldVal);
        if (loc1 < 0)
        {
            return input;
        }

        int loc2 = 0;
        final StringBuffer sb = new StringBuffer();

        do {
            sb.append(input.substring(loc2, loc1));
            sb.append(newVal);
            loc2 = loc1 + oldVal.length();
            // The search resumes after the match, so matches never overlap: "aaa" with "aa"
            // replaced by "b" gives "ba".
            loc1 = input.indexOf(oldVal, loc2);
        } 
        while (loc1 >= 0);

        sb.append(input.substring(loc2, input.length()));

        return sb.toString();
    }


    /**
     * Take a Java String, and make it a string that can be embedded
     * in Javascript.  Backslashes and quotes are escaped.
     */
    public static String createJavaScriptString(String javaString)
    {
        // The string is rebuilt only when it holds a backslash or a quote. Otherwise the same
        // instance is returned. Each char is escaped once, so O'Neil becomes O\'Neil.
        if ((javaString != null) &&
            ((javaString.indexOf("\\") >= 0) || 
             (javaString.indexOf("\"") >= 0) || 
             (javaString.indexOf("\'") >= 0)))
        {
            final StringBuffer sb = new StringBuffer();

            for (int loop1 = 0; loop1 < javaString.length(); loop1++)
            {
                char c = javaString.charAt(loop1);
                if (c == '\\')
                {
                    sb.append("\\\\");
                }
                else if (c == '\'')
                {
                    sb.append("\\\'");
                }
                else if (c == '\"')
                {
                    sb.append("\\\"");
                }
                else
                {
                    sb.append(c);
                }
            }

            javaString = sb.toString();
        }

        return javaString;
    }

    static String hoursString        = " hours ";
    static String hourString         = " hour ";
    static String minutesString      = " minutes ";
    static String minuteString       = " minute ";
    static String secondsString      = " seconds and ";
    static String secondString       = " second and ";
    static String millisecondsString = " milliseconds. (";
    static String closeParenString   = ")";
}

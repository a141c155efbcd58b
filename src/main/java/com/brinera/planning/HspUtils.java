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
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;
import com.brinera.planning.event.HspEmailNotification;
import com.brinera.planning.utils.MarkableIterator;
import com.brinera.planning.utils.SimpleMarkableIterator;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspPrefs;
import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Stack;
import java.util.StringTokenizer;
import oracle.epm.representations.EPMUtils;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.ReadOnlyCachedObject;
import com.brinera.planning.sql.keydef.CachedObjectIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.utils.HspCellValueConverter;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import javax.servlet.http.Cookie;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.common.CSSUserIF;
import com.brinera.essbase.cdf.psb.HSPCDFUtils;
import com.brinera.planning.olap.HspDataQueryBuilder;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspProperty;
import java.math.BigInteger;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.Arrays;
import javax.servlet.http.HttpServletRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeQuestion;
import com.brinera.planning.sql.HspTaskListFolder;
import org.codehaus.jackson.map.ObjectMapper;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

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
        return ((number & (1<<bitLocation)) != 0);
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
        try
        {
            // Properties.load(InputStream) reads the file as ISO-8859-1.
            p.load(in);
        }
        finally
        {
            in.close();
        }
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
            if (blob != null)
            {
                setBlob(target, f, blob);
                blob.free();
            }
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
            b = (((hiBits - baseByte)) << 4) + ((int) lowBits) - (int) baseByte;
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

	/**
	 * Naive implementation that operates in "Java" space.
	 *
	 * @param input may be null
	 * @return null if input is null; non-null otherwise
	 */
	public static String javaToPropertyString(String input) {
		String output = input;
		if(input != null) {
			StringBuffer sb = new StringBuffer();
			for(int loop1 = 0; loop1 < input.length(); ++loop1) {
				char c = input.charAt(loop1);
				switch(c) {
					case '\t': {
						sb.append("\\t");
						break;
					}
					case '\n': {
						sb.append("\\n");
						break;
					}
					case '\r': {
						sb.append("\\r");
						break;
					}
					case '\\': {
						sb.append("\\\\");
						break;
					}
					default: {
						if(c >= 32 && c <= 255) {
							sb.append(c);
						} else {
							// Encode unicode character.
							sb.append("\\u");
							String hexString = Integer.toHexString((int) c);
							for(int i = 0; i < 4 - hexString.length(); ++i) {
								sb.append("0");
							}
							sb.append(hexString);
						}
					}
				}
			}
			output = sb.toString();
		}
		return output;
	}

	/**
	 * Lists in can be null, non-null with size 0, or non-null with size > 0
	 * Result will be non-null with size >= 0
	 */
	public static List mergeListsWithAnd(List list1, List list2) {
		List bigList = null;
		List smallList = null;
		List newList = new ArrayList();
		// If either list is null or empty, the result is empty. The result follows the order of
		// the smaller list (list2 when the sizes are equal) and keeps its duplicates.
		if(list1 != null && list2 != null && list1.size() != 0 && list2.size() != 0) {
			if(list1.size() >= list2.size()) {
				bigList = list1;
				smallList = list2;
			} else {
				bigList = list2;
				smallList = list1;
			}
			Set bigListSet = new HashSet(bigList.size());
			bigListSet.addAll(bigList);
			for(Iterator smallListIterator = smallList.iterator();
				smallListIterator.hasNext();) {
				Object o = smallListIterator.next();
				if(bigListSet.contains(o)) {
					newList.add(o);
				}
			}
		}
		return newList;
	}

	public static List mergeListsWithOr(List list1, List list2) {
		List bigList = null;
		List smallList = null;
		List newList = new ArrayList();
		if(list1 == null) {
			list1 = new ArrayList();
		}
		if(list2 == null) {
			list2 = new ArrayList();
		}
		if(list1.size() >= list2.size()) {
			bigList = list1;
			smallList = list2;
		} else {
			bigList = list2;
			smallList = list1;
		}
		Set bigListSet = new HashSet(bigList.size());
		bigListSet.addAll(bigList);
		// The larger list is copied whole, duplicates included. Each new element of the smaller
		// list is then added once, after it.
		newList.addAll(bigList);
		for(Iterator smallListIterator = smallList.iterator();
			smallListIterator.hasNext();) {
			Object o = smallListIterator.next();
			if (!bigListSet.contains(o)) {
				newList.add(o);
				bigListSet.add(o);
			}
		}
		return newList;
	}

	public static List mergeListsWithUnion(List list1, List list2) {
		List newList = new ArrayList();
		if(list1 != null) {
			// Nothing is de-duplicated, so an element in both lists appears twice.
			newList.addAll(list1);
		}
		if(list2 != null) {
			newList.addAll(list2);
		}

		return newList;
	}

	public static List mergeListsWithAndNot(List list, List notList) {
		List newList = new ArrayList();
		if(list == null || list.size() == 0) {
			return newList;
		}
		if(notList == null || notList.size() == 0) {
			newList.addAll(list);
			return newList;
		}
		Set notListSet = new HashSet(notList.size());
		notListSet.addAll(notList);
		// The order and duplicates of list are kept. Only elements equal to something in notList
		// are dropped.
		for(Iterator iterator = list.iterator();
			iterator.hasNext();) {
			Object o = iterator.next();
			if(!notListSet.contains(o)) {
				newList.add(o);
			}
		}
		return newList;
	}

	/**
	 * Given a pattern (a string with possibly wildcards (only ? and * are allowed)
	 * and a string input, return true if the pattern matches the input.
	 * A '*' is only allowed as the last character of the pattern.
	 *
	 * If both pattern and input are the exact same object, return true.
	 * If only one of them is null, return false.
	 *
	 * @return true if pattern matches input; false otherwise
	 */
	public static boolean essMatch(String pattern, String input, boolean ignoreCase) {
		boolean matches = false;

		if(pattern == input) {
			matches = true;
		} else if(pattern == null || input == null) {
			// Value will be false in this case
		} else {
			int patternLength = pattern.length();
			int inputLength = input.length();
			int starIndex = -1;

			// A '*' anywhere but last throws. A trailing '*' is left out of the character
			// comparison and only permits extra input. For example, "ab*" matches "ab" and "abXY",
			// "ab?" matches "abc" but not "abcd", and "*" matches any non-null input, including
			// "".
			if((starIndex = pattern.indexOf("*")) >= 0) {
				if(starIndex != pattern.length() - 1) {
					throw new HspRuntimeException("MSG_INVALID_PATTERN_PARM");
				}
				-- patternLength;
			}
			if(patternLength <= inputLength) {
				matches = true;
				for(int loop1 = 0; loop1 < patternLength; ++loop1) {
					char patternChar = pattern.charAt(loop1);
					if(patternChar != '?') {
						char inputChar = input.charAt(loop1);
						if(ignoreCase) {
							inputChar = Character.toLowerCase(inputChar);
							patternChar = Character.toLowerCase(patternChar);
						}
						if(inputChar != patternChar) {
							matches = false;
							break;
						}
					}
				}
				if(matches) {
					if(patternLength < inputLength) {
						// Without a trailing '*', extra input characters mean no match.
						matches = (starIndex >= 0)?true:false;
					}
				}
			}
		}

		return matches;
	}

	public static String nullToEmpty(String input) {
		return (input == null)?"":input;
	}

	/**
	 * @return null, "", '"null"' == ""; everything else is returned.
	 */
	public static String nullAsLiteralToEmpty(String input) {
		// "null" in any case, such as "NULL", becomes "".
		return (input == null || !input.equalsIgnoreCase("null"))?nullToEmpty(input):"";
	}

	public static int[] nullToEmpty(int[] input) {
		return (input == null)?EMPTY_INT_ARRAY:input;
	}

	public static int compareIgnoreCase(String s1, String s2) {
		if(s1 == s2) {
			return 0;
		}
		// A null string sorts before any non-null string.
		if(s1 == null) {
			return -1;
		}
		if(s2 == null) {
			return 1;
		}
		// Each side is folded to lower case and then to upper case before collating.
		return collator.compare(s1.toLowerCase().toUpperCase(),
			s2.toLowerCase().toUpperCase());
	}

	public static int getBrowserType(String agent) {
		// The result is 0 when no rule applies, 1 to 3 for the MSIE and rv: rules, and 4 or 5 for
		// the plain Mozilla version. agent must not be null.
		int type = 0;
		int mozilla = agent.indexOf("Mozilla/");
		if (mozilla != -1) {
			int msie = agent.indexOf("MSIE ");
			int rv = agent.indexOf("rv:");
			if (msie != -1) {
				// The version is the text between "MSIE " and the next '.'. "MSIE 6.0" gives 6, so
				// the type is 3.
				msie = msie + "MSIE ".length();
				String st = agent.substring(msie, agent.indexOf('.', msie));
				int msie_version = Integer.parseInt(st);
				if (msie_version > 5) {
					type = 3;
				} else if (msie_version == 5) {
					type = 2;
				} else if (msie_version == 4) {
					type = 1;
				}
			} else if(rv != -1) {
				// The version runs from "rv:" up to the first ')'. "rv:11.0)" gives 11.0, which is
				// above 10, so the type is 3. "rv:10.0" stays 0. An agent that contains both
				// "Firefox" and "rv:" also stays 0, because this branch is taken before the
				// Mozilla version check.
				rv = rv + "rv:".length();
				BigDecimal ieVersion = new BigDecimal(agent.substring(rv, agent.indexOf(")")));
				BigDecimal ie_ver_const = new BigDecimal(10.0);
				if (ieVersion.compareTo(ie_ver_const) > 0 && agent.indexOf("Firefox") == -1) { // newer than IE 10
					type = 3;
				}
			} else if(agent.indexOf("Spoofer") != -1
				&& agent.indexOf("compatible") != -1
				&& agent.indexOf("Opera") != -1
				&& agent.indexOf("WebTV") != -1) {
				//this is a spoofer version of IE
			} else {
				mozilla = mozilla + "Mozilla/".length();
				// The major version comes from "Mozilla/": "Mozilla/5.0" gives 5.
				int mozilla_version = Integer.parseInt(agent.substring(mozilla, agent.indexOf('.', mozilla)));

				if (mozilla_version > 4) {
					type = 5;
				} else if (mozilla_version == 4) {
					type = 4;
				}
			}
		}
		return type;
	}

	//====================================================================
	// Decoder --------------
	//====================================================================

	/*
	*Decodes a <code>x-www-form-urlencoded</code> string
	*using charset <code>UTF-8</code>
	*@param s <code>String</code> to be decoded.
	*@return the decoded <code>String</code>, or s if the charset is not supported.
	*/

	public static String decodeURL(String s) {
		try {
			return decodeURL(s, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// If the UTF-8 charset is unavailable, the input is returned undecoded.
			return s;
		}
	}

	public static String decodeURL(String s, String encoding)
		throws UnsupportedEncodingException {
		StringBuffer result = new StringBuffer();
		// The '+' to space step runs before escapes are decoded, so an escaped "%2B" still comes
		// out as a literal '+'.
		String str = s.replace('+', ' ');
		int start = 0;
		byte[] bytes = null;
		int i;

		// Decode each run of consecutive %XX escapes into bytes in one go
		while((i = str.indexOf('%', start)) >= 0) {
			result.append(str.substring(start, i));
			start = i;
			int length = str.length();
			// The loop needs two characters after each '%'. In "a%2" the '%' fails this test, so
			// the loop below stops and "%2" is copied as it is.
			while(i + 2 < length && str.charAt(i) == '%') {
				i += 3;
			}
			// A '%' without two following characters is kept as it is
			if(i == start) {
				break;
			}
			// The byte buffer is reused across runs and only grows when a longer run turns up.
			if(bytes == null || bytes.length < (i - start) / 3) {
				bytes = new byte[(i - start) / 3];
			}
			int index = 0;
			for(; start < i; start += 3) {
				String sub = str.substring(start + 1, start + 3);
				try {
					// An escape that is not valid hex, such as "%zz", is dropped and not counted
					// in index, so only the valid bytes are decoded.
					bytes[index] = (byte) Integer.parseInt(sub, 16);
					index++;
				} catch (NumberFormatException nfe) {
					// Invalid escapes are skipped
				}
			}
			result.append(new String(bytes, 0, index, encoding));
			start = i;
		}
		if(start < str.length()) {
			result.append(str.substring(start));
		}

		return result.toString();
	}

	public static String encodeURL(String s) {
		try {
			return encodeURL(s, encodeURLEncoding);
		} catch (UnsupportedEncodingException uee) {
			// The checked exception is rethrown unchecked, so callers of the one-argument form see
			// an unsupported encoding as a RuntimeException.
			throw new RuntimeException("" + uee);
		}
	}

	public static void setEncodeURLEncoding(String newEncodeURLString) {
		// This is one static setting shared by every caller of encodeURL(String), including the
		// three-argument addURLParameter.
		encodeURLEncoding = newEncodeURLString;
	}

	public static String encodeURL(String s, String encoding)
		throws UnsupportedEncodingException {
		if(s == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();

		int length = s.length();
		int start = 0;
		int i = 0;

		while (true) {
			while (i < length && isSafeInURL(s.charAt(i)))
				i++;

			result.append(s.substring(start, i));

			if (i >= length)
				break;

			if (s.charAt(i) == ' ') {
				result.append('+');
				i++;
			} else {
				// A run of unsafe non-space characters is encoded in one getBytes call, so a
				// surrogate pair yields the bytes of one character. In UTF-8, "a b/é" becomes
				// "a+b%2f%c3%a9".
				start = i;
				while (i < length) {
					char c = s.charAt(i);

					if (c == ' ' || isSafeInURL(c))
						break;

					i++;
				}

				String unsafe = s.substring(start, i);
				byte[] bytes = unsafe.getBytes(encoding);
				for (int j = 0; j < bytes.length; j ++) {
					result.append('%');
					String hexCode = Integer.toHexString(bytes[j] & 0xFF);
					// toHexString gives lowercase hex with no leading zero, so '\n' (0x0a) needs
					// the padding to become "%0a".
					if(hexCode.length() < 2) {
						result.append("0");
					}
					result.append(hexCode);
				}
			}

			start = i;
		}

		return result.toString();
	}

	private static boolean isSafeInURL(char c) {
		// These are the only characters copied unescaped. Space is handled separately as '+', and
		// everything else is percent-encoded.
		return (c >= 'a' && c <= 'z')
			|| (c >= 'A' && c <= 'Z')
			|| (c >= '0' && c <= '9')
			|| (c == '-')
			|| (c == '_')
			|| (c == '.')
			|| (c == '*');
	}

	public static boolean containsIgnoreCase(String searchFor, String searchIn) {
		if (searchFor == null || searchIn == null) {
			return false;
		}

		String searchForLower = searchFor.toLowerCase();
		String searchInLower = searchIn.toLowerCase();

		if(searchInLower.indexOf(searchForLower) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates an indent for HTML output that is NOT in a HTML PRE block.
	 * (For example, a table descripion, or a hyperlink description.)
	 */
	protected static String getHTMLIndent(int indentSize) {
		// Each level is 30 pixels, so level 2 gives width=60.
		return "<img src=\"Images/spacer.gif\" height=1 width=" + (indentSize * 30) + " alt=\"\">";
	}

	/**
	 * Creates an indent of spaces for output that is not yet ready for HTML output.
	 * (It needs to provide formatting for a HTML PRE block.)
	 */
	protected static String getIndent(int indentSize) {
		return createChars("   ", indentSize);
	}

	protected static String getTabIndent(int indentSize) {
		return createChars("\t", indentSize);
	}

	protected static String createChars(String input, int numTabs) {
		// A negative count and a count of 0 both give "". A count of 1 returns input itself.
		if (numTabs < 0) {
			return "";
		} else if (numTabs == 1) {
			return input;
		}

		StringBuffer sb = new StringBuffer();
		for (int loop1 = 0; loop1 < numTabs; ++loop1) {
			sb.append(input);
		}

		return sb.toString();
	}

	//=============================================================================
	// sortVector(Vector, Comparator) ------------------------ Vector sort utility
	//=============================================================================
	public static void sortVector(Vector in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		// A null collection is a no-op, but a null comparator always throws.
		if (comparator == null) {
			throw new IllegalArgumentException("Invalid Comparator: null");
		}

		quickSort(in, comparator);
	}

	//============================================================================
	// sortList(List, Comparator) ------------------------------ List sort utility
	//============================================================================
	public static void sortList(List in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		if (comparator == null) {
			throw new IllegalArgumentException("Invalid Comparator: null");
		}

		quickSort(in, comparator);
	}

	//============================================================================
	// sortArray(Object[], Comparator) -------------------------- Array sort utility
	//============================================================================
	public static void sortArray(Object[] in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		if (comparator == null) {
			throw new IllegalArgumentException("Invalid Comparator: null");
		}

		quickSortArray(in, comparator);
	}

	//============================================================================
	// quickSort(List, Comparator)
	//============================================================================
	private static void quickSort(List in, HspComparator comparator)
		throws Exception {
		if (in == null) {
			return;
		}

		// Use quicksort implementation with default parameters for range
		quickSort(in, 0, in.size() - 1, comparator);
	}

	//============================================================================
	// quickSortArray(Object[], Comparator)
	//============================================================================
	private static void quickSortArray(Object[] array, HspComparator comparator)
		throws Exception {
		if (array == null) {
			return;
		}

		// Use quicksort implementation with default parameters for range
		quickSortArray(array, 0, array.length - 1, comparator);
	}

	//============================================================================
	// quickSort
	//============================================================================
	private static void quickSort(List in, int lo0, int hi0,
		HspComparator comparator) throws Exception {
		if (in == null) {
			return;
		}

		int lo = lo0;
		int hi = hi0;
		// Ranges of size 0 or 1 need no work. An empty list arrives as lo0 0, hi0 -1. Elements are
		// read and written through get and set, so a list without random access walks to the index
		// on every call. The sort is not stable.
		if (hi0 > lo0) {
			//========================================================================
			// Arbitrarily establishing partition element as the midpoint of the list.
			//========================================================================
			Object midValue = in.get((lo0 + hi0) / 2);

			// Loop through the list until indices cross
			while (lo <= hi) {
				// Find the first element that is greater than or equal to
				//the partition element starting from the left Index.
				//Checking first if 'upon reaching upper bound of the list' to prevent
				//index out of bounds error.
				while ((lo < hi0)) {
					// This scan stops at hi0 and the one below stops at lo0, so neither index
					// leaves the range even if no element stops it.
					int result = comparator.compare(in.get(lo), midValue);
					if(result >= 0) {
						break;
					}
					++lo;
				}

				// Find an element that is smaller than or equal to
				//the partition element starting from the right Index.
				//Checking first if 'upon reaching lower bound of the list' to prevent
				//index out of bounds error.
				while ((hi > lo0)) {

					int result = comparator.compare(in.get(hi), midValue);
					if (result <= 0) {
						break;
					}
					--hi;
				}

				// If the indexes have not crossed, swap
				if (lo <= hi) {
					// The index pair is always stepped on after a swap. Otherwise two elements
					// both equal to the pivot would be swapped forever.
					swap(in, lo, hi);
					++lo;
					--hi;
				}
			}

			//==========================================================
			// If the right index has not reached the left side of list
			// must now sort the left partition.
			//==========================================================
			if (lo0 < hi) {
				quickSort(in, lo0, hi, comparator);
			}

			//==========================================================
			// If the left index has not reached the right side of list
			// must now sort the right partition.
			//==========================================================
			if (lo < hi0) {
				quickSort(in, lo, hi0, comparator);
			}
		}
	}

	//============================================================================
	// quickSortArray
	//============================================================================
	private static void quickSortArray(Object[] array, int lo0, int hi0,
		HspComparator comparator) throws Exception {
		if (array == null) {
			return;
		}

		int lo = lo0;
		int hi = hi0;
		if (hi0 > lo0) {
			//===========================================================================
			// Arbitrarily establishing partition element as the midpoint of the array.
			//===========================================================================
			Object midValue = array[(lo0 + hi0) / 2];

			// Loop through the array until indices cross
			while (lo <= hi) {
				// Find the first element that is greater than or equal to
				//the partition element starting from the left Index.
				//Checking first if 'upon reaching upper bound of the list' to prevent
				//index out of bounds error.
				while ((lo < hi0)) {
					int result = comparator.compare(array[lo], midValue);
					if(result >= 0) {
						break;
					}
					++lo;
				}

				// Find an element that is smaller than or equal to
				//the partition element starting from the right Index.
				//Checking first if 'upon reaching lower bound of the array' to prevent
				//index out of bounds error.
				while ((hi > lo0)) {

					int result = comparator.compare(array[hi], midValue);
					if (result <= 0) {
						break;
					}
					--hi;
				}

				// If the indexes have not crossed, swap
				if (lo <= hi) {
					swapArray(array, lo, hi);
					++lo;
					--hi;
				}
			}

			//==========================================================
			// If the right index has not reached the left side of array
			// must now sort the left partition.
			//==========================================================
			if (lo0 < hi) {
				quickSortArray(array, lo0, hi, comparator);
			}

			//==========================================================
			// If the left index has not reached the right side of array
			// must now sort the right partition.
			//==========================================================
			if (lo < hi0) {
				quickSortArray(array, lo, hi0, comparator);
			}
		}
	}

	//============================================================================
	// swap -- swaps two Objects in a list
	//============================================================================
	private static void swap(List in, int i, int j) {
		Object temp = in.get(i);
		in.set(i, in.get(j));
		in.set(j, temp);
	}

	//============================================================================
	// swapArray -- swaps two Objects in an array
	//============================================================================
	private static void swapArray(Object[] array, int i, int j) {
		Object temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}

	/**
	 * Returns the single Timer object that the application should use (for all threads
	 * in all sessions).
	 * The returned Timer object is a daemon thread.
	 * @return the daemon timer for the application.  non-null.
	 */
	public static Timer getTimer() {
		// A daemon timer does not keep the JVM alive. All tasks share one thread, so a slow task
		// delays the others.
		return timer;
	}

	public static long getLongFromString(String input, long defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		long returnValue = defaultValue;
		try {
			// No trimming is done, so " 5" falls back to defaultValue.
			returnValue = Long.parseLong(input);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static int getIntegerFromString(String input, int defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		int returnValue = defaultValue;
		try {
			returnValue = Integer.parseInt(input);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static double getDoubleFromString(String input, double defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		double returnValue = defaultValue;
		try {
			returnValue = Double.parseDouble(input);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static int getIntegerFromHexString(String input, int defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		int returnValue = defaultValue;
		try {
			// "ff" gives 255. A "0x" prefix, or a value above int range such as "ffffffff", falls
			// back to defaultValue.
			returnValue = Integer.parseInt(input, 16);
		} catch (Exception e) {
			returnValue = defaultValue;
		}

		return returnValue;
	}

	public static boolean getBooleanFromString(String input,
		boolean defaultValue) {
		if (input == null) {
			return defaultValue;
		}

		// Unlike the numeric parsers, surrounding spaces are ignored here.
		input = input.trim();

		if (input.equalsIgnoreCase("true")
			|| input.equalsIgnoreCase("yes")
			|| input.equalsIgnoreCase("y")
			|| input.equalsIgnoreCase("1")) {
			return true;
		} else if (input.equalsIgnoreCase("false")
			|| input.equalsIgnoreCase("no")
			|| input.equalsIgnoreCase("n")
			|| input.equalsIgnoreCase("0")) {
			return false;
		} else {
			return defaultValue;
		}
	}

	public static boolean isDoubleInRange(double val, String min, String max) {
		// A bad or null bound throws. The range is inclusive at both ends, and a NaN val is never
		// in range.
		double minVal = Double.parseDouble(min);
		double maxVal = Double.parseDouble(max);
		return val >= minVal && val <= maxVal;
	}

	public static boolean isDoubleInRange(double val, double minVal, double maxVal) {
		return val >= minVal && val <= maxVal;
	}

	public static long getMyIpAsLong() {
		byte[] ipAddr = null;
		try {
			InetAddress inetAddr = InetAddress.getLocalHost();
			ipAddr = inetAddr.getAddress();
		} catch (Exception e) {
			ipAddr = null;
		}
		// If the local host cannot be resolved, null is passed on and ipAddressToLong throws. A
		// 16-byte IPv6 address also throws.
		long result = ipAddressToLong(ipAddr);
		return result;
	}

	/**
	 * Given an IP address, return the equivalent long value.
	 *
	 * The IP address is an array of 4 bytes.
	 * The bytes are in canonical order: the first byte is the most significant byte.
	 *
	 * @param ipAddr the byte array of the IP address.
	 * @return the IP address in a "long" value.  This is guaranteed to be >= 0.
	 */
	public static long ipAddressToLong(byte[] ipAddr) {
		if (ipAddr == null || ipAddr.length != 4) {
			throw new IllegalArgumentException("Invalid IP Address.");
		}

		long result = 0;
		for (int loop1 = 0; loop1 < 4; ++loop1) {
			// First, create an unsigned byte -- which is where it gets messed up in most languages.
			long digit = (long) createUnsignedByte(ipAddr[loop1]);

			// Adjust the digit based on its position in the integer word
			digit = digit << ((3 - loop1) * 8);

			// At this point, only 8 bits are set, and the entire value should fit in a "long"
			// Just or it on, and we're done.
			result = result | digit;
		}

		return result;
	}

	public static int createUnsignedByte(byte b) {
		int result = (int) b;
		if (b < 0) {
			// -1 becomes 255.
			result = 256 + (int) b;
		}
		return result;
	}

	public static long createUnsignedInteger(int i) {
		long result = (long) i;
		if (i < 0) {
			// -1 becomes 4294967295.
			result = 4294967296L + (long) i;
		}
		return result;
	}

	/**
	 * Retrieve the serverId generated when HspUtils was initially loaded
	 * @return the serverId controlled by HspUtils, at least 1.
	 */
	public static int getServerId() {
		return serverId;
	}

	public static void filterList(List list, Filter filter) {
		if(list == null || filter == null) {
			return;
		}

		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (!filter.matches(o)) {
				// The list is filtered in place, so its iterator must support remove.
				it.remove();
			}
		}
	}

	/**
	 * Adds a parameter to a given URL.
	 *
	 * If the URL has no parameters, a "?" is appended before the new parameter.
	 * If the URL already has parameters, the new parameter is appended with an
	 * ampersand ("&"), unless the URL already ends with a "?" or "&".
	 *
	 * This code cannot handle anchors (#loc) or sessions (;jsessionid=XXX), since
	 * the parameter is always appended at the end of the string.
	 */
	public static String addURLParameter(String url, String param) {
		StringBuffer sb = null;

		if (url == null) {
			url = "";
		}

		sb = new StringBuffer(url);
		// A null url yields "?" followed by param. "a?x=1" with "y=2" gives "a?x=1&y=2".
		if (url.indexOf("?") < 0) {
			sb.append("?");
		} else {
			if (!url.endsWith("?") && !url.endsWith("&")) {
				sb.append("&");
			}
		}

		sb.append(param);

		return sb.toString();
	}

	/**
	 * Adds an URL-encoded parameter to a given URL or query string.
	 *
	 * @param queryString if null, it is treated as ""
	 * @param param if null, queryString is returned unchanged.
	 * @param value if null, then it indicates the the param is an HTTP Flag.  (And perhaps
	 * 		shouldn't be called "param".  :-)
	 */
	public static String addURLParameter(String queryString, String param, String value) {
		if (param != null) {
			if (value != null) {
				// Both name and value are encoded. A null value adds the encoded name alone, as a
				// flag.
				param = encodeURL(param) + "=" + encodeURL(value);
			} else {
				param = encodeURL(param);
			}
			queryString = addURLParameter(queryString, param);
		}
		return queryString;
	}

	/**
	 * Returns the sibling offset positions away from the given object, or null if there is
	 * no sibling at that position or the object doesn't seem to be in the given list.
	 * AAA, BBB, CCC. getSibling(BBB, 1) returns CCC.
	 * getSibling(BBB, -1) returns AAA.
	 * getSibling(BBB, 0) returns BBB.
	 * @param object can be null, but which will return null.
	 * @param siblings can be null, but which will return null
	 */
	public static CachedObject getSibling(CachedObject object, List siblings, int offset) {
		CachedObject result = null;
		if(object != null && siblings != null) {
			ListIterator it = siblings.listIterator();
			CachedObject temp = null;
			boolean found = false;
			while(it.hasNext()) {
				temp = (CachedObject) it.next();
				// Elements are matched by getIdForCache() compared with ==, and the first match
				// wins.
				if(temp.getIdForCache() == object.getIdForCache()) {
					found = true;
					break;
				}
			}
			if(!found) {
				return result;
			}
			if(offset == 0) {
				result = temp;
			} else if(offset < 0){
				// The iterator sits just past the match, so the first previous() returns the match
				// itself. With list AAA, BBB, CCC and offset -1 on BBB, the loop steps back over
				// BBB and the next previous() gives AAA.
				for(int i = 0; i > offset && it.hasPrevious(); --i) {
					it.previous();
				}
				if(it.hasPrevious()) {
					result = (CachedObject) it.previous();
				}
			} else if(offset > 0){
				// Counting starts at 1 because the next next() already returns the element one
				// step on. Offset 2 on AAA skips BBB and returns CCC.
				for(int i = 1; i < offset && it.hasNext(); ++i) {
					it.next();
				}
				if(it.hasNext()) {
					result = (CachedObject) it.next();
				}
			}
		}

		return result;
	}

	/**
	 * Add the object to the list in a sorted fashion
	 * @param list can be non-null
	 * @param object can be non-null
	 * @see java.util.Collections#binarySearch(List, Object, Comparator)
	 */
	public static void addObjectToSortedList(List list, Object object, Comparator comparator) {
		int index = Collections.binarySearch(list, object, comparator);
		if(index >= 0) {
			list.add(index, object);
		} else {
			// A miss returns -(insertion point) - 1. Inserting 4 into [1, 3, 5] gives -3, so it
			// goes in at index 2. The list must already be sorted by the same comparator.
			list.add(-index - 1, object);
		}
	}

	/**
	 * Add the object to the list in a sorted fashion
	 * @param list can be non-null.
	 * @param object can be non-null.
	 * Uses the objects natural ordering for sorting.  The list elements must be mutually comparable.
	 * @see java.util.Collections#binarySearch(List, Object)
	 */
	public static void addObjectToSortedList(List list, Object object) {
		int index = Collections.binarySearch(list, object);
		if(index >= 0) {
			// The list must already be in natural order. An equal element is inserted at the index
			// binarySearch found.
			list.add(index, object);
		} else {
			list.add(-index - 1, object);
		}
	}

	/**
	 * Binary search for the given object in a list sorted by the comparator.
	 * Returns the matching object, or the previous object, or null.
	 * @see java.util.Collections#binarySearch(List, Object, Comparator)
	 */
	public static Object findObjectOrPerviousInSortedList(List list, Object object, Comparator comparator) {
		Object result = null;
		int index = Collections.binarySearch(list, object, comparator);
		if(index >= 0) {
			result = list.get(index);
		} else {
			// -index - 1 is the insertion point, so this lands on the element just before it. In
			// [10, 20, 30], searching 25 gives -3 and then index 1, which is 20. Searching 5 gives
			// -1, and the result is null.
			index = (-index) - 2;
			if(index >= 0) {
				result = list.get(index);
			}
		}
		return result;
	}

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
        case HspConstants.kDimensionAccount:
            useImage = HspImgs.IMG_POV_ACCOUNT;
            break;
        case HspConstants.kDimensionEntity:
            useImage = HspImgs.IMG_POV_ENTITY;
            break;
        case HspConstants.kDimensionTimePeriod:
            useImage = HspImgs.IMG_POV_TIME;
            break;
        case HspConstants.kDimensionVersion:
            useImage = HspImgs.IMG_POV_VERSION;
            break;
        case HspConstants.kDimensionCurrency:
            useImage = HspImgs.IMG_POV_CURRENCY;
            break;
        case HspConstants.kDimensionYear:
            useImage = HspImgs.IMG_POV_YEAR;
            break;
        case HspConstants.kDimensionScenario:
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

    public static String stripFormattingHTML(String category) {
        // Only the last "<span style" is unwrapped. The + 1 skips its '<', so indexOf(">") finds
        // the end of that opening tag. With no span, -1 + 1 keeps the whole string.
        int lastSpanIndex = category.lastIndexOf("<span style");
        String tempCategory = category.substring(lastSpanIndex + 1);
        int spanClosingIndex = tempCategory.indexOf(">");
        int spanEndIndex = tempCategory.indexOf("</span>");
        // A missing '>', or a "</span>" before it, falls back to the full input, and the tag
        // removal below still runs. For example "<p><span style=\"a\">Hi</span></p>" yields "Hi".
        if (spanClosingIndex != -1 && spanEndIndex >= spanClosingIndex) {
            tempCategory = tempCategory
                .substring(spanClosingIndex + 1, spanEndIndex);
        } else {
            //Just to make sure that even if it's not able to parse html properly, it
            //doesn't screw up the actual comment
            tempCategory = category;
        }
        // replaceAll takes regular expressions, but these four literals contain no special
        // characters.
        tempCategory = tempCategory.replaceAll("<br/>", "");
        tempCategory = tempCategory.replaceAll("<p>", "");
        tempCategory = tempCategory.replaceAll("</p>", "");
        tempCategory = tempCategory.replaceAll("&nbsp;", "");
        return tempCategory;
    }

    /**
     * This method checks for certain malicious string
     * attacks on Planning
     * @param sRedirect
     * @return boolean
     */
    public static boolean validateRedirect(String sRedirect) {
        String[] badCharsinRedirect = {"<script>", "<", ">",
            "</script>"};
        // A null value passes. Any '<' or '>' anywhere fails, which also covers the script tags.
        if (sRedirect != null) {
            for (int i = 0; i < badCharsinRedirect.length; i++) {
                if (sRedirect.indexOf(badCharsinRedirect[i]) != -1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This method checks for certain malicious string attacks in URL parameters
     *
     * @param param
     * @return boolean
     */
    public static boolean validateRequestParam(String param) {
        String[] badCharsinRequestParam = {"<script>", "<", ">", "</script>"};
        if (param != null) {
            for (int i = 0; i < badCharsinRequestParam.length; i++) {
                if (param.indexOf(badCharsinRequestParam[i]) != -1) {
                    return false;
                }
            }
        }
        return true;
    }


    public static void addXMLAttribute(final PrintWriter out, final String attribute,
        final String value) {
        // The leading space lets calls follow an element name directly. A null value writes an
        // empty attribute, attr="".
        out.print(" ");
        out.print(attribute);
        out.print("=\"");
        if (value != null) {
            out.print(escapeForXML(value));
        }
        out.print("\"");
    }


    /**
     * This method validates a TEXT string
     *
     * @param text
     */
    public static void validateTextString(String text)
        throws RuntimeException {
        if (text == null) {
            throw new IllegalArgumentException("Text String is: null");
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isLetter(text.charAt(i))) {
                Properties p = new Properties();
                p.put("ATTRIBUTE_NAME",
                               text);
                throw new HspRuntimeException("MSG_ATTRIB_TEXT_NAME_INVALID",
                                              p);
            }
        }
    }

    /**
     * This method validates a Boolean string
     *
     * @param text
     */
    public static void validateBoolean(String text)
        throws RuntimeException {
        if (text == null) {
            throw new IllegalArgumentException("Text String is: null");
        }
        // Only "true" or "false" in any letter case pass; surrounding spaces fail.
        if (!text.equalsIgnoreCase("False") &&
            !text.equalsIgnoreCase("True")) {
            Properties p = new Properties();
            p.put("ATTRIBUTE_NAME",
                           text);
            throw new HspRuntimeException("MSG_ATTRIB_BOOLEAN_NAME_INVALID", p);
        }
    }


    /**
     * This methods validates a Numeric string
     * @param text
     */
    public static void validateNumericString(String text)
        throws RuntimeException {
        if (text == null) {
            throw new IllegalArgumentException("Numeric String is: null");
        }

        try {
            // Double.valueOf also accepts "NaN", "Infinity", exponents, hex floats, a trailing d
            // or f, and surrounding whitespace. Out-of-range input such as "1e400" becomes
            // Infinity and is rejected below.
            Double textDouble = Double.valueOf(text);

            //NumberFormatException fails to  throw exception for NaN value
            if (textDouble.isNaN()) {
                // In the NaN and Infinity branches the message property holds the Double rather
                // than the original text.
                Properties p = new Properties();
                p.put("ATTRIBUTE_NAME",
                               textDouble);

                throw new HspRuntimeException("MSG_ATTRIB_NUMERIC_NAME_INVALID",
                                              p);
            }

            //Fails to throw exceptions for Infinity
            if (textDouble.isInfinite()) {
                Properties p = new Properties();
                p.put("ATTRIBUTE_NAME",
                               textDouble);

                throw new HspRuntimeException("MSG_ATTRIB_NUMERIC_NAME_INVALID",
                                              p);
            }

        } catch (NumberFormatException x) {
            Properties p = new Properties();
            p.put("ATTRIBUTE_NAME",
                           text);
            throw new HspRuntimeException("MSG_ATTRIB_NUMERIC_NAME_INVALID",
                                          p);

        }
    }

    /**
     * This method reverses the order of the delimited tokens of the given input string
     * @param input
     * @param delim
     * @return reversedString
     */
    public static String reverseString(String input, String delim) {
        if (input == null)
            throw new IllegalArgumentException("Input String is: null");
        // Consecutive delimiters yield no empty tokens, and delim is appended after every token,
        // so "a..b.c" with "." gives "c.b.a.". Empty input gives "".
        Stack stack = new Stack();
        StringBuffer revStr = new StringBuffer();
        StringTokenizer st = null;
        if (input != null) {
            st = new StringTokenizer(input, delim);
            while (st.hasMoreTokens()) {
                stack.push(st.nextElement());
            }
            while (!stack.empty()) {
                revStr.append(stack.pop());
                revStr.append(delim);
            }

        }
        return revStr.toString();
    }


    /**
     * Utility to read contents of a file
     * and returns result as a buffer.
     *
     * @param fileName -  The name
     *                            of the file to be read.
     * @return fileContents -
     *             A buffer containing the contents of the file.
     */

    public static StringBuffer readFile(String fileName) {
        StringBuffer fileContents = new StringBuffer();
        String line = null;

        // Every line, including the last, ends with "\n". Any exception leaves the buffer holding
        // what was read up to that point.
        try {
            File file = new File(fileName);
            // A missing file returns a message text instead of contents.
            if (file.exists()) {
                try (BufferedReader bif =
                    new BufferedReader(new FileReader(file))) {
                    while ((line = bif.readLine()) != null) {
                        fileContents.append(line);
                        fileContents.append("\n");
                    }
                }
            } else {
                HspBaseMsgs HspMsgs = new HspBaseMsgs();
                fileContents.append(HspMsgs.MSG_NO_CLEAR_CELL_DETAILS_REPORT);

            }
        } catch (Exception e) {
        }
        return fileContents;
    }

    /**
     * Returns an array with the thousand separator as the first element, and 
     * the decimal separator as the second.  If the value is "none" or the user
     * has the default settings (value 255), the array value is then "".
     * 
     * @return String[thousandSeparator ,decimalSeparator]
     * @param userPrefs - object of type HspPrefs
     * 
     */
    public static String[] getPreferences(final HspPrefs userPrefs) {
        // null preferences give two empty strings.
        String[] prefArr = new String[] { "", "" };
        if (userPrefs != null) {
            return getPreferences(userPrefs.getThousandsSeparator(),
                                  userPrefs.getDecimalSeparator());
        }
        return prefArr;
    }

    /**
     * Returns an array with the thousand separator as the first element, and the
     * decimal separator as the second. If the value is "none", for example, the
     * array value is then "". If the user has the default settings, the
     * calling method should set the corresponding values to 255
     * and this method returns "".
     *
     * @param thousandsSeparator
     * @param decimalSeparator
     * @return
     */
    public static String[] getPreferences(int thousandsSeparator,
        int decimalSeparator) {
        String[] prefArr = new String[] { "", "" };
        // Thousands codes are 1 ",", 2 "." and 3 " "; decimal codes are 1 "," and 0 ".". 255 and
        // any other code give "".
        if (thousandsSeparator != 255) {
            prefArr[0] =
                    thousandsSeparator == 1 ? "," : thousandsSeparator == 2 ?
                                                    "." :
                                                    thousandsSeparator == 3 ?
                                                    " " : "";
        }
        if (decimalSeparator != 255) {
            prefArr[1] =
                    decimalSeparator == 1 ? "," : decimalSeparator == 0 ? "." :
                                                          "";
        }
        return prefArr;
    }

    /**
     * This method parses a text to a number 
     * @param str
     * @return Number
     */
    public static Number parseToNumber(String str) {
        Number num = null;
        // Parsing follows the JVM default locale and reads only a leading number, so "12abc" gives
        // 12. null is returned when nothing at the start parses.
        NumberFormat localeFormate = NumberFormat.getInstance();
        try {
            num = localeFormate.parse(str);
        } catch (ParseException e) {
            logger.finer(e);
        }

        return num;
    }

    /**
     * This method formats the String to a Currency Cell
     * @param String, HyperionPlanningBean
     * @return String
     */
    public static String localeFormatCurrencyTableCell(String frmCurr,
        HyperionPlanningBean hspPlan) {
        if ("".equals(frmCurr))
            return frmCurr;
        Number num = HspUtils.parseToNumber(frmCurr);
        // Double.toString plus toPlainString avoids exponent notation and always keeps a fraction
        // digit. For example 1.0E7 becomes "10000000.0", and "1234" becomes "1234.0", shown as
        // "1,234.0" with "," as thousands separator.
        frmCurr = new BigDecimal(Double.toString(num.doubleValue())).toPlainString();
        String toCurr = formatCurrencyCell(frmCurr, hspPlan);
        return toCurr;
    }

    /**
     * This method formats the String to a Currency Cell and appends 
     * the number of decimals. 
     * @param String, int, HyperionPlanningBean
     * @return String
     */
    public static String localeFormatCurrencyTableCell(String frmCurr,
        int numFractionDigits,
        HyperionPlanningBean hspPlan) {
        if ("".equals(frmCurr))
            return frmCurr;

        // The pattern has no grouping, so formatCurrencyCell adds the separators. A minimum above
        // 2 also raises the maximum, so 1234.5 with 3 digits gives "1234.500".
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(numFractionDigits);
        Number num = HspUtils.parseToNumber(frmCurr);
        frmCurr = df.format(num);

        String toCurr = formatCurrencyCell(frmCurr, hspPlan);
        return toCurr;
    }

    /**
     * This method formats the String to a Currency Cell
     * @param String, HyperionPlanningBean
     * @return String
     */
    public static String formatCurrencyCell(String frmCurr,
        HyperionPlanningBean hspPlan) {

        String toCurr = "";
        String leftSubStr = "";
        String rightSubStr = "";
        String[] prefArr = null;
        // Only the separator codes are taken from preferences. prefArr[0] is the thousands
        // separator and prefArr[1] the decimal separator, each "" when unset.
        prefArr = getPreferences(hspPlan.getPreferencesOrDefault());
        String commaSeperator = prefArr[1];
        // The input must use '.' as its decimal point, whatever the user's separators are. The
        // integer and fraction parts are split on it.
        if (frmCurr.indexOf(".") != -1) {
            leftSubStr = frmCurr.split("\\.")[0];
            rightSubStr = frmCurr.split("\\.")[1];
        } else {
            leftSubStr = frmCurr;
        }
        // The sign is removed so grouping counts only digits; it is added back at the end from
        // frmCurr.
        if (leftSubStr.startsWith("-")) {
            leftSubStr = leftSubStr.substring(1);
        }
        if (!"".equals(prefArr[0])) {
            int i = 0;
            // Groups of three digits are taken from the right. For example "1234567" with "."
            // gives ".567", then ".234.567", and the loop stops with i = 1.
            for (i = leftSubStr.length(); i > 3; i-= 3) {
                toCurr = prefArr[0] + leftSubStr.substring(i - 3, i) + toCurr;
            }
            // The 1 to 3 leading digits left over go in front, giving "1.234.567".
            toCurr = leftSubStr.substring(0, i)+toCurr;

        } else {
            toCurr = leftSubStr;
        }
        // The decimal separator falls back to "." when the preference is unset. For example
        // "-1234567.89" with "." and "," becomes "1.234.567,89" before the sign is added back.
        if (!"".equals(toCurr) && !"".equals(rightSubStr)) {
            toCurr =
                    toCurr + (!"".equals(prefArr[1]) ? prefArr[1] : ".") + rightSubStr;
        }
        // An empty integer part, as in ".5" or "-", returns the input unchanged, with no grouping
        // or separator change.
        if ("".equals(toCurr)) {
            return frmCurr;
        }
        return frmCurr.startsWith("-") ? "-" + toCurr : toCurr;
    }

    /**
    * If a Planning unit is blocked to calculate a presentation text String is returned to describe the 
    * state of the PU. In all other cases a formatted value is returned.
    * The format strategy is the Following:
    * (1) Use the user reporting currency as defined in his settings. If not available
    * (2) Use Default currency as defined at system level settings when multi-currency is on. If not available
    * (3) Use no symbol.
     * Preferences used are: 
     * (1) Value scale from currency
     * (2) Value precision from currency
     * (3) Separators from currency and preferences
     * (4) Negative style from currency and preferences
     * Returns an empty string if the PU has no value definition members.
     *
     * @param planning
     * @param pu
     * @return
     */
    public static String getFormattedPUValue(HyperionPlanningBean planning, HspPlanningUnit pu) {
        String scoreValue = "";
        verifyArgumentNotNull(planning, "planning"); //$NON-NLS-1$
        verifyArgumentNotNull(pu, "pu"); //$NON-NLS-1$
        HspMbrSelection valueDefMbrSel = pu.getValueDefinitionMembers();
        // Without value-definition members the result stays "".
        if (valueDefMbrSel != null && valueDefMbrSel.getMemberSelections() != null &&
            valueDefMbrSel.getMemberSelections().length != 0) {
            HspBaseMsgs msgs = planning.getHspMsgs();
            // Statuses 2 and 3 show a status label instead of a number.
            if (pu.getValueStatus() == 2) {
                scoreValue =
                        msgs.getHTMLResource(msgs.getLabelPUValueStatus(pu.getValueStatus())); //Message is already escaped for HTML
            } else if (pu.getValueStatus() == 3) {
                scoreValue =
                        msgs.getHTMLResource(msgs.getLabelPUValueStatus(pu.getValueStatus())); //Message is already escaped for HTML
            } else {
                HspPrefs prefs = planning.getPreferencesOrDefault();
                // The reporting currency id falls back to 0 when there are no preferences.
                HspCurrency currency =
                    planning.getCurrency(prefs !=
                                                   null ?
                                                   prefs.getReportingCurrency() :
                                                   0);
                //If no currency is found default to default currency.
                if (currency == null && planning.isMultiCurrency()) {
                    // The system default currency is loaded only when multi-currency is on.
                    currency =
                            (HspCurrency)planning.getDimMember(HspConstants.kDimensionCurrency,
                                                               planning.getSystemCfg().getDefCurId());
                }
                if (currency != null) {
                    int[] formattingInfo =getFormattingInfo(currency , prefs);

                    String[] formatPrefs =getPreferences(formattingInfo[0], formattingInfo[1]);
                    scoreValue =
                            EPMUtils.getFormattedValue(pu.getTotalValue(), currency.getScale(), currency.getSymbol(),
                                                       true, currency.getPrecision(), currency.getPrecision(),
                                                       formattingInfo[2], formatPrefs[0], formatPrefs[1]);
                } else {
                    int[] formattingInfo =getFormattingInfo(null , prefs);

                    String[] formatPrefs =getPreferences(formattingInfo[0], formattingInfo[1]);
                    // With no currency, scale and precisions are -1 and no symbol is shown;
                    // separators and negative style come from preferences only.
                    scoreValue =
                            EPMUtils.getFormattedValue(pu.getTotalValue(), -1, null, false, -1, -1, formattingInfo[2],
                                                       formatPrefs[0], formatPrefs[1]);
                }
            }
        } 
        return scoreValue;
    }

    /**
     * Returns {thousandsSeparator, decimalSeparator, negativeStyle}, taken from the
     * currency and overridden by user preferences that are not the default (255).
     */
    public static int[] getFormattingInfo(HspCurrency reportingCurrency , HspPrefs userPreferences) {
        // 255 marks "not set". Currency values are taken first, and any user value other than 255
        // overrides them. For example currency thousands 1 with user 3 gives 3; neither set gives
        // 255, which getPreferences turns into "".
        int thousandsSeparator=255;
        int decimalSeparator=255;
        int negativeStyle=255;
        
        if (reportingCurrency != null) {
            thousandsSeparator =
                    reportingCurrency.getThousandsSeparator();
            decimalSeparator =
                    reportingCurrency.getDecimalSeparator();
            negativeStyle = reportingCurrency.getNegativeStyle();
        }
        if (userPreferences != null) {
            if (userPreferences.getThousandsSeparator() != 255) {
                thousandsSeparator =
                        userPreferences.getThousandsSeparator();
            }
            if (userPreferences.getDecimalSeparator() != 255) {
                decimalSeparator =
                        userPreferences.getDecimalSeparator();
            }
            if (userPreferences.getNegativeStyle() != 255) {
                negativeStyle = userPreferences.getNegativeStyle();
            }
        }
        return new int[]{thousandsSeparator, decimalSeparator, negativeStyle};
    }

    /**
     * formatAmountByCurrency This method formats the double to a Currency Cell
     * @param amount
     * @param currencyId
     * @param planningBean
     * @return String
     */
    public static String formatAmountByCurrency(double amount, int currencyId,
        HyperionPlanningBean planningBean) {
        String formattedValue = new BigDecimal(Double.toString(amount)).toPlainString();
        // The sign is read from amount because formatNegative strips the first character of the
        // formatted text. For example -1234 becomes "-1234.0", then "-1,234.0" with ",", and
        // "$-1,234.0" when the currency is not found.
        boolean negative = amount < 0;

        formattedValue =
                localeFormatCurrencyTableCell(formattedValue, planningBean);
        formattedValue = formatNegative(planningBean, currencyId, formattedValue,
                                        negative);
        return formattedValue;
    }

    /**
     * formatAmountByCurrency This method formats the double to a Currency Cell
     * @param amount
     * @param currencyId
     * @param numFractionDigits
     * @param planningBean
     * @return String
     */
    public static String formatAmountByCurrency(double amount, int currencyId,
        int numFractionDigits, HyperionPlanningBean planningBean) {
        String formattedValue = new BigDecimal(Double.toString(amount)).toPlainString();
        boolean negative = amount < 0;

        formattedValue = localeFormatCurrencyTableCell(formattedValue,numFractionDigits, planningBean);
        formattedValue = formatNegative(planningBean, currencyId, formattedValue, negative);
        return formattedValue;
    }

    /**
     * Apply the format appropriate to the number value being
     * returned for the region.
     * 
     * @param planningBean
     * @param currencyId
     * @param formattedValue
     * @param negative
     * @return
     */
    private static String formatNegative(HyperionPlanningBean planningBean, int currencyId,
        String formattedValue, boolean negative) {
        if (negative) {
            // Removes the '-' placed by formatCurrencyCell so the sign can be written again.
            formattedValue = formattedValue.substring(1);

        }
        HspCurrency currency = planningBean.getCurrency(currencyId);
        // "$" is used when currencyId has no currency.
        String symbol = currency == null ? "$" : currency.getSymbol();

        int negativeStyle = getFormattingInfo(currency, planningBean.getPreferencesOrDefault())[2];
        if (negative) {
            if (negativeStyle == 0) {
                formattedValue = "-" + formattedValue;
            } else if (negativeStyle == 1) {
                formattedValue = formattedValue + "-";
            } else if (negativeStyle == 2) {
                formattedValue = "(" + formattedValue + ")";
            } else{
                formattedValue = "-" + formattedValue;
            }
        }

        // The symbol always goes first, before any sign or parenthesis.
        formattedValue = symbol + formattedValue;
        return formattedValue;
    }


    /**
     * To find the EPM_ORACLE_HOME location, the following are checked in order:
     *    1. JVM property "EPM_ORACLE_HOME"
     *    2. Env property "EPM_ORACLE_HOME" (logs a warning to use the JVM property)
     *    3. JVM property "hyperion.home" (logs a warning to use the JVM property)
     *    4. Env property "HYPERION_HOME" (logs a warning to use the JVM property)
     * If all above fail, or the value is empty, an IllegalStateException is thrown.
     * @return
     */
    public static String getEPMOracleHomeLocation() {
        // Resolved once and cached in a static field; later changes to properties or environment
        // have no effect.
        if (epmOracleHome == null) {
            //EPM Home:1. Check JVM property: EPM_ORACLE_HOME
            String epmHome = System.getProperty("EPM_ORACLE_HOME");
            if (epmHome != null) {
                logger.finer(
                "{0} ( {1} ) is set from JVM property \" {2} \".",
                "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME");
            } else {
                //EPM Home:2. Check Env property: EPM_ORACLE_HOME
                epmHome = System.getenv("EPM_ORACLE_HOME");
                if (epmHome != null ) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from Env property \" {2} \". Please change to JVM property \" {3} \".",
                         "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME", "EPM_ORACLE_HOME");
                }
            }
            
            if (epmHome == null) {
                //EPM Home: 3. Check JVM property: hyperion.home
                epmHome = System.getProperty("hyperion.home");
                if (epmHome != null ) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from JVM property[hyperion.home]. Please change to JVM property \" {2} \".",
                                 "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME");
                }
            }
            if (epmHome == null) {
                //EPM Home: 4. Check Env property: HYPERION_HOME
                epmHome = System.getenv("HYPERION_HOME");
                if (epmHome != null) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from Env property[HYPERION_HOME]. Please change to JVM property \" {2} \".",
                                 "EPM_ORACLE_HOME", epmHome, "EPM_ORACLE_HOME");
                }
            }
            
            // A value found at an earlier step is never replaced by a later one, so a blank JVM
            // property throws here rather than falling through to the environment. The value is
            // stored trimmed.
            if (epmHome == null) {
                throw new IllegalStateException(
                "JVM property \"EPM_ORACLE_HOME\" must be defined.");
            } else if (epmHome.trim().length() == 0) {
                    throw new IllegalStateException(
                        "JVM property \"EPM_ORACLE_HOME\" cannot be empty.");
            }
            epmOracleHome = epmHome.trim();
        }
        return epmOracleHome;
    }

    /**
     * To find the EPM_ORACLE_INSTANCE location, the following are checked in order:
     *    1. JVM property "EPM_ORACLE_INSTANCE"
     *    2. Env property "EPM_ORACLE_INSTANCE" (logs a warning to use the JVM property)
     *    3. If above fail, EPM_ORACLE_INSTANCE is assumed to be EPM_ORACLE_HOME.
     * If all above fail, or the value is empty, an IllegalStateException is thrown.
     * @return
     */
    public static String getEPMOracleInstanceLocation() {
        // Cached like the home location. A blank JVM or environment value throws instead of
        // falling back to the home.
        if (epmOracleInstance == null) {
            //EPM Instance:1. Check JVM property: EPM_ORACLE_INSTANCE
            String epmInstance =
                System.getProperty("EPM_ORACLE_INSTANCE");
            if (epmInstance != null ) {
                logger.finer(" {0} ( {1} ) is set from JVM property[ {2}  ].",
                             "EPM_ORACLE_INSTANCE", epmInstance,
                             "EPM_ORACLE_INSTANCE");
            } else {
                //EPM INSTANCE:2. Check Env property: EPM_ORACLE_INSTANCE 
                epmInstance = System.getenv("EPM_ORACLE_INSTANCE");
                if (epmInstance != null ) {
                    logger.finer("[WARNING] {0} ( {1} ) is set from Env property \" {2} \". Please change to JVM property \" {3} \".",
                                 "EPM_ORACLE_INSTANCE", epmInstance, "EPM_ORACLE_INSTANCE", "EPM_ORACLE_INSTANCE");
                }
            }

            //If EPM_ORACLE_INSTANCE is not available, then set EPM_ORACLE_HOME to this.
            if (epmInstance == null) {
                // Falls back to the home location, which itself throws when no home is set.
                logger.finer("[WARNING] JVM property \" {0} \" not found. Trying to set it from JVM property \" {1} \".",
                             "EPM_ORACLE_INSTANCE", "EPM_ORACLE_HOME");
                epmInstance = getEPMOracleHomeLocation();
            }
            
            if (epmInstance == null) {
                throw new IllegalStateException(
                "JVM property \"EPM_ORACLE_INSTANCE\" must be defined.");
            } else if (epmInstance.trim().length() == 0) {
                    throw new IllegalStateException(
                        "JVM property \"EPM_ORACLE_INSTANCE\" cannot be empty.");
            }
            epmOracleInstance = epmInstance.trim();
        }
        return epmOracleInstance;
    }

    public static String getEPMPlanningHomeLocation() {
            StringBuilder hpPath = new StringBuilder();
            // For example home "/u01/epm" gives "/u01/epm/products/Planning" when "/" is the file
            // separator.
            hpPath.append(getEPMOracleHomeLocation()).append(FILE_SEPARATOR);
            hpPath.append("products").append(FILE_SEPARATOR);
            hpPath.append("Planning");
            return hpPath.toString();
        }
        
    public static String getEPMPlanningInstanceLocation() {
        StringBuilder hpPath = new StringBuilder();
        // For example instance "/u01/inst" gives "/u01/inst/Planning/planning1".
        hpPath.append(getEPMOracleInstanceLocation()).append(FILE_SEPARATOR);
        hpPath.append("Planning").append(FILE_SEPARATOR);
        hpPath.append("planning1");
        return hpPath.toString();
    }
    
    public static String getEPMPlanningLogLocation() { 
        StringBuilder hpPath = new StringBuilder();
        hpPath.append(getEPMOracleInstanceLocation()).append(FILE_SEPARATOR);
        hpPath.append("diagnostics").append(FILE_SEPARATOR);
        hpPath.append("logs").append(FILE_SEPARATOR);
        hpPath.append("planning");
        
        //Best effort to create the <EPM_ORACLE_INSTANCE>/diagnostics/logs/planning/ directory.
        createFolderIfNotExist(hpPath.toString());
        // The path is returned even when the folder could not be created, since the mkdirs result
        // is not checked.
        return hpPath.toString();
        
    }
    
    /**
     * Creates directory(ies) for the given path if not exist.
     * 
     * @param folderPath
     * @return <code>true</code> if and only if the directory was created; <code>false</code> otherwise
     */
    public static boolean createFolderIfNotExist(String folderPath) {
        verifyArgumentNotNull(folderPath, "folderPath");
        // Returns false both when the folder already exists and when it cannot be created.
        return new File(folderPath).mkdirs();
    }
    


    /**
     * Compares the hierarchy positions of two members of the same dimension.
     * If no common ancestor found in the dimension hierarchy of two members being compared, a RuntimeException is thrown.
     ***/
    public static int compareHierarchyPositions(final HspMember a, final HspMember b, final HspDEDB hspDEDB) {
        // Result is -1, 0 or 1 from the positions of a and b, or of their ancestors that share a
        // parent. It is -2 when the walk up from b reaches the current a1, and 2 when the walk up
        // from a reaches b. A member compared with itself shares its own parent and gives 0.
        verifyArgumentNotNull(a, "a"); //$NON-NLS-1$
        verifyArgumentNotNull(b, "b"); //$NON-NLS-1$
        verifyArgumentNotNull(hspDEDB, "hspDEDB"); //$NON-NLS-1$

        // Members of different dimensions have no common root, so they are rejected before any
        // lookup.
        if (a.getDimId() != b.getDimId()) {
            throw new RuntimeException("Members being compared are in different dimensions.");
        }

        HspMember a1 = a;
        HspMember b1 = b;

        // Siblings are compared directly by position, with Double.compare mapped to exactly -1, 0
        // or 1.
        if (a1.getParentId() == b1.getParentId()) {
            // Same parent.
            final int result = Double.compare(a1.getPosition(), b1.getPosition());

            // Convert to int.
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        // Look for common ancestor.
        do {
            // Check A against the ancestors of B.
            while (a1.getParentId() != b1.getParentId()) {
                // Get parent of B.
                if (b1.getId() != b1.getDimId()) {
                    // A member whose id equals its dimension id is the dimension root. It has no
                    // parent to load, so b1 stays on it.
                    b1 = hspDEDB.getDimMember(b1.getDimId(), b1.getParentId());
                }
                if (b1 == null) {
                    throw new RuntimeException("Unable to retrieve member.");
                }
                // Check if same member.
                if (b1.getId() == a1.getId()) {
                    // On the first outer pass a1 is a itself, so -2 means a is an ancestor of b.
                    return -2;
                }
                // Check for top of dimension.
                if (b1.getId() == b1.getDimId()) {
                    // Reaching the root ends this pass. The outer loop then moves a1 one level up
                    // and restarts from b, so lookups grow with the product of the two depths.
                    break;
                }
            }

            // Have we found compare member's parent?
            if (a1.getParentId() == b1.getParentId()) {
                // a1 and b1 are now siblings under the common ancestor and are compared by
                // position below.
                break;
            }

            // Compare Parent of A with all ancestors of B.
            b1 = b;
            // Get parent of A.
            if (a1.getId() != a1.getDimId()) {
                // Each outer pass climbs from a one level. b1 was reset to b just above, so every
                // ancestor of b is tried against the new a1.
                a1 = hspDEDB.getDimMember(a1.getDimId(), a1.getParentId());
            }
            if (a1 == null) {
                throw new RuntimeException("Unable to retrieve member.");
            }
            // Check if same member.
            if (a1.getId() == b1.getId()) {
                // b is the current a1, so on the first pass b is the parent of a; this mirrors -2.
                return 2;
            }
            // Check for top of dimension.
            if (a1.getId() == a1.getDimId()) {
                // When a1 reaches the root the search stops. The check below compares a1 with b
                // once more before throwing.
                break;
            }
        } while (true);

        // Check for common ancestor
        if (a1.getParentId() == b1.getParentId()) {
            // Have common ancestor.
            final int result = Double.compare(a1.getPosition(), b1.getPosition());
            // Convert to int.
            if (result < 0) {
                return -1;
            } else if (result > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        // No common ancestor.
        throw new RuntimeException("Did not find a common ancestor of both members.");
    }

    public static int getRTPDateValue(HyperionPlanningBean planningBean, String dateValue) {
        // Null, empty or unparseable input gives -1. The value is trimmed before parsing.
        int intVal = -1;
        if (dateValue != null && dateValue.length() > 0) {
            try {
                SimpleDateFormat df = planningBean.getDateformat();
                Date date = HspCellValueConverter.createDateFromString(dateValue.trim(), df);
                intVal = HspCellValueConverter.createIntFromDate(date, null);
            } catch (Exception e) {
                // not a valid date; keep the default value
            }
        }
        return intVal;
    }


    public static String escapeForHTML(String source) {
        return HspUtils.createHTMLFormValueString(source);
    }

    /**
     * Finds the earliest occurrence, at or after startAt, of any of the given strings. Returns its
     * position and the index in searchFor of the string found.
     */
    public static int[] nextIndexOf(String source, String[] searchFor, int startAt) {
        int nextIndex = -1;
        int matchIndex = -1;
        if (source != null) {
            nextIndex = source.length();
            for (int s = 0; s < searchFor.length; s++) {
                int tempIndex = source.indexOf(searchFor[s], startAt);
                // The strict < keeps the earliest position, and on a tie the earlier entry in
                // searchFor wins.
                if (tempIndex != -1 && tempIndex < nextIndex) {
                    nextIndex = tempIndex;
                    matchIndex = s;
                }
                // Nothing can match before startAt, so the remaining strings need not be tried.
                if (nextIndex == startAt) {
                    break;
                }
            }
        }
        // No match yields {source.length(), -1}; a null source yields {-1, -1}.
        return new int[] {nextIndex, matchIndex};
    }

    public static String escapeForJavascript(String source) {
        String[] escaping = new String[] {"'", "\"", "\\", "\r", "\n", "<", ">"};
        String[] replacing = new String[] {"\\\'", "\\\"", "\\\\", "\\r", "\\n", "\\x3C", "\\x3E"};
        if (null == source || source.length() == 0) {
            return source;
        }

        StringBuffer result = new StringBuffer();

        int start = 0;
        int[] nextIndex = nextIndexOf(source, escaping, 0);
        // A result equal to the source length means no further match. Each escaped token is one
        // character long, so the scan resumes one past it: "it's" becomes "it\'s". Escaping < and
        // > keeps the output from closing an enclosing script element.
        while (nextIndex[0] >= 0 && nextIndex[0] < source.length()) {
            result.append(source.substring(start, nextIndex[0]));
            result.append(replacing[nextIndex[1]]);
            start = nextIndex[0] + 1;
            nextIndex = nextIndexOf(source, escaping, start);
        }
        if (start >= 0 && start < source.length()) {
            result.append(source.substring(start));
        }
        return result.toString();
    }

    public static boolean fileContainsUTF8BOM(String fileName) throws IOException {
        boolean isUtf8 = false;
        FileInputStream in = new FileInputStream(fileName);
        try {
            byte[] bom = new byte[3];
            // A single read may return fewer than three bytes. A shorter file, or a short read,
            // reports no mark.
            int n = in.read(bom, 0, bom.length);
            if ((n == 3) && (bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
                isUtf8 = true;
            }
        } finally {
            in.close();
        }
        return isUtf8;
    }


    public static Reader createUTF8Reader(InputStream is) throws IOException {
        boolean isBOMUTF8 = false;

        // reset() below needs mark support, hence the buffered wrapper.
        if (!is.markSupported()) {
            is = new BufferedInputStream(is);
        }
        // A read limit of 3 covers the most bytes read before the reset.
        is.mark(3);
        int b = is.read();
        if (b != -1 && b == 0xef) {
            b = is.read();
            if (b != -1 && b == 0xbb) {
                b = is.read();
                if (b != -1 && b == 0xbf) {
                    isBOMUTF8 = true;
                }
            }
        }

        logger.finer("Input has UTF-8 BOM:   {0}", isBOMUTF8);

        // A complete three-byte mark is consumed. For anything else the stream rewinds, so no
        // leading byte is lost.
        if (!isBOMUTF8) {
            is.reset();
        }

        return new BufferedReader(new InputStreamReader(is, "UTF-8"));
    }


    public static String removeUTFBOMChars(String inputString) {
        if (inputString != null) {
            // Only one leading mark is removed. The decoded U+FEFF form is checked before the
            // three-byte form.
            if (inputString.startsWith("\uFEFF")) {
                return inputString.substring("\uFEFF".length());
            } else if (inputString.startsWith(HspUtils.UTF8BOM)) {
                return inputString.substring(HspUtils.UTF8BOM.length());
            }
        }
        return inputString;
    }

    public static int countApplicationParameterInURL(String URL) {
        // The match is case-sensitive and counts every occurrence, including inside longer words
        // or values. "?Application=a&MyApplication=b" counts 2.
        Pattern p = Pattern.compile("Application");
        // A null URL makes matcher throw, which is why removeApplicationFromURL checks for null
        // first.
        Matcher m = p.matcher(URL);
        int count = 0;
        while (m.find())
            count++;
        return count;
    }

    public static String removeApplicationFromURL(String URL) {
        String outputURL = URL;
        int count = outputURL != null ? countApplicationParameterInURL(outputURL) : 0;
        if (outputURL != null && outputURL.length() > 0) {
            // HspCSM.removeValue is called once per counted occurrence. A null or empty URL is
            // returned unchanged.
            for (int appCount = 0; appCount < count; appCount++) {
                outputURL = HspCSM.removeValue(outputURL, "Application");
            }
        }
        return outputURL;
    }

    /**
     * returns the cookie for accessibility
     *
     * @param cookieValue
     *
     * @return
     */
    public static javax.servlet.http.Cookie createAccessibilityCookie(String cookieValue) {
        javax.servlet.http.Cookie cookie = new Cookie("ORA_HP_508Cookie", cookieValue);
        if (cookie != null) {
            // 32140800 seconds is 372 days.
            cookie.setMaxAge(32140800);
        }
        return cookie;
    }

    public static Document loadXMLString(String xmlString) throws ParserConfigurationException, IOException,
                                                                  SAXException {

        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domFactory.setExpandEntityReferences(false);
        Document doc = null;
        // The builder is created only after the features are set, because it takes the factory
        // settings as they stand at creation.
        DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
        InputSource ip = new InputSource(new StringReader(xmlString));
        doc = domBuilder.parse(ip);
        return doc;
    }

    /**
     * return the locale for application initialization; Portuguese is mapped to pt-BR
     *
     * @return
     */
    public static final Locale getAppInitLocale() {
        Locale locale = Locale.getDefault();
        // Chinese keeps its country, which tells the script variants apart. Other languages drop
        // it, so en_US becomes en and pt_PT becomes pt_BR.
        if (Locale.CHINESE.getLanguage().equalsIgnoreCase(locale.getLanguage())) {
            return locale;
        }
        //for pt it should be pt-BR
        else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
            return new Locale(locale.getLanguage(), "BR");
        } else {
            return new Locale(locale.getLanguage());
        }
    }

    /**
     * Returns an encoded URI component
     * Encodes the $uri parameter with encodeURL
     * then replaces all plus (+) signs with
     * the ASCII character code for space (%20)
     * This method is intended to mimic the behavior of
     * the JavaScript <code>encodeURIComponent()</code> function
     */
    public static String encodeURIComponent(String uri) {
        String encoded = encodeURL(uri);
        if (encoded != null) {
            // A null result passes through; every "+" in the encoded output becomes "%20".
            encoded = encoded.replace("+",
                                      "%20");
        }
        return encoded;
    }

    /**
     * Adds the objects contained in the provided list to a map using the provided key definition. If the list of objects is null or empty, the returned
     * map will be a new empty map. If the provided key definition is null, the CACHED_OBJECT_ID_KEY will be used. For example, if you pass in a list
     * containing members A,B,and C,and the key definition specifies to use the name property, then the resulting map will be:
     * <ul>
     * <li>A.getName() -->&gt; A</li>
     * <li>B.getName() -->&gt; B</li>
     * <li>C.getName() -->&gt; C</li>
     * </ul>
     *
     * @param lst
     * @param keyDef
     *
     * @return
     */

    public static <T extends CachedObject> Map<Object, T> createMap(Collection<T> lst, CachedObjectKeyDef keyDef) {

        Map<Object, T> result;
        if (lst == null || lst.isEmpty()) {
            // Null or empty input still gives a new mutable map, never null.
            result = new HashMap<Object, T>(0);
        } else {
            if (keyDef == null) {
                keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
            }
            result = new HashMap<Object, T>();
            for (T object : lst) {
                if (object != null) {
                    // With duplicate keys the later object replaces the earlier one. Null elements
                    // are skipped.
                    Object key = keyDef.createKey(object);
                    result.put(key,
                               object);
                }
            }
        }
        return result;
    }

    public static <T extends CachedObject> Map<Object, List<T>> createMapWithCollectionAsValue(List<T> lst,
                                                                                               CachedObjectKeyDef keyDef) {

        Map<Object, List<T>> result;
        if (lst == null || lst.isEmpty()) {
            result = new HashMap<Object, List<T>>(0);
        } else {
            if (keyDef == null) {
                keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
            }
            result = new HashMap<Object, List<T>>();
            for (T object : lst) {
                if (object != null) {
                    Object key = keyDef.createKey(object);
                    List<T> collection = result.get(key);
                    if (collection == null) {
                        collection = new ArrayList<T>();
                        result.put(key,
                                   collection);
                    }
                    // Objects that share a key stay in input order.
                    collection.add(object);
                }
            }
        }

        return result;

    }

    public static <C extends Collection,T extends CachedObject> Map<Object, Collection<T>> createMapWithCollectionAsValue(List<T> lst,
                                                                                               Class<C> collectionType,
                                                                                               CachedObjectKeyDef keyDef) {

        Map<Object, Collection<T>> result;
        if (lst == null || lst.isEmpty()) {
            result = new HashMap<Object, Collection<T>>(0);
        } else {
            if (keyDef == null) {
                keyDef = CachedObjectIdKeyDef.CACHED_OBJECT_ID_KEY;
            }
            result = new HashMap<Object, Collection<T>>();
            for (T object : lst) {
                if (object != null) {
                    Object key = keyDef.createKey(object);
                    Collection<T> collection = result.get(key);
                    if (collection == null) {
                        try {
                            // Falls back to ArrayList when the type cannot be instantiated, e.g.
                            // an interface such as List.class or a class without an accessible
                            // no-argument constructor.
                            collection = collectionType.newInstance();
                        }catch(Exception e) {
                            collection = new ArrayList<T>();
                        }
                        result.put(key,
                                   collection);
                    }
                    collection.add(object);
                }
            }
        }

        return result;

    }

    public static <O,C extends Collection<O>> C wrapInCollection(C toCollection,
                                                                 O object,
                                                                 boolean returnNullIfObjectNull) {
        verifyArgumentNotNull(toCollection,
                              "collection");
        // A null object is never added. The flag chooses between returning null and returning the
        // collection unchanged.
        if (object == null) {
            if (returnNullIfObjectNull) {
                return null;
            }
            return toCollection;
        }
        toCollection.add(object);
        return toCollection;
    }

    public static String getVersionNameList(Vector<HspVersion> versions, String delimiter) {
        StringBuffer objectNames = new StringBuffer();
        for (int i = 0; i < versions.size(); i++) {
            // The delimiter is added only once some text is present, so leading empty names get no
            // delimiter: names "" and "B" give "B".
            if (objectNames.length() > 0) {
                objectNames.append(delimiter);
            }
            objectNames.append((versions.elementAt(i)).getName());
        }
        return objectNames.toString();
    }


    public static String getName(HspObject hspObject) {
        return hspObject == null ? null : hspObject.getName();
    }


    public static boolean isObjectInFunction(ReadOnlyCachedObject obj, int queriedMbr, int queryType) {
        // The codes come in pairs that differ only in nonStrict: 3/4, 5/6, 8/9, 12/13 and 21/22
        // pass false, then true. Code 10 is rejected, and any unlisted code tests plain id
        // equality.
        switch (queryType) {
            case HspConstants.ESS_QUERY_ILVL0DESCENDANTS:
                return isObjectLevelODescendantOfMbr(queriedMbr,
                                                     obj);

            case HspConstants.ESS_QUERY_ANCESTORS:
                return isObjectAncestorOfMbr(queriedMbr,
                                             obj,
                                             false);
            case HspConstants.ESS_QUERY_IANCESTORS:
                return isObjectAncestorOfMbr(queriedMbr,
                                             obj,
                                             true);
            case HspConstants.ESS_QUERY_CHILDREN:
                return isObjectChildOfMbr(queriedMbr,
                                          obj,
                                          false);
            case HspConstants.ESS_QUERY_ICHILDREN:
                return isObjectChildOfMbr(queriedMbr,
                                          obj,
                                          true);
            case HspConstants.ESS_QUERY_DESCENDANTS:
                return isObjectDescendantOfMbr(queriedMbr,
                                               obj,
                                               false);
            case HspConstants.ESS_QUERY_IDESCENDANTS:
                return isObjectDescendantOfMbr(queriedMbr,
                                               obj,
                                               true);
            case HspConstants.ESS_QUERY_GENMBRS:
                throw new UnsupportedOperationException("Query type not supported: " + queryType);
            case HspConstants.ESS_QUERY_SIBLINGS:
                return isObjectSiblingOfMbr(queriedMbr,
                                            obj,
                                            false);
            case HspConstants.ESS_QUERY_ISIBLINGS:
                return isObjectSiblingOfMbr(queriedMbr,
                                            obj,
                                            true);
            case HspConstants.ESS_QUERY_PARENTS:
                return isObjectParentOfMbr(queriedMbr,
                                           obj,
                                           false);
            case HspConstants.ESS_QUERY_IPARENTS:
                return isObjectParentOfMbr(queriedMbr,
                                           obj,
                                           true);
            default:
                return obj.getIdForCache() == queriedMbr;

        }
    }

    public static boolean isObjectParentOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        Vector children = obj.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            ReadOnlyCachedObject childMbr = (ReadOnlyCachedObject) children.get(i);
            if (childMbr.getIdForCache() == queriedMbr) {
                return true;
            }
        }
        return false;
    }

    public static boolean isObjectChildOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        CachedObject parentObj = obj.getParent();
        return parentObj != null && parentObj.getIdForCache() == queriedMbr;
    }

    /**
     * obj is one of its parent's children, so its own id matches in the loop below even when
     * nonStrict is false, as long as it has a parent.
     */
    public static boolean isObjectSiblingOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        CachedObject parentObj = obj.getParent();
        if (parentObj == null) {
            return false;
        }
        Vector<ReadOnlyCachedObject> siblings = parentObj.getChildren();
        if (siblings == null || siblings.size() == 0) {
            return false;
        }
        for (ReadOnlyCachedObject hspCachedObject : siblings) {
            if (hspCachedObject.getIdForCache() == queriedMbr) {
                return true;
            }
        }
        return false;
    }

    private static boolean isObjectLevelODescendantOfMbr(int queriedMbr, ReadOnlyCachedObject obj) {
        // Only an object whose children vector is null qualifies; an empty non-null vector does
        // not. The object itself counts as a match.
        if (obj.getChildren() == null) {
            return isObjectDescendantOfMbr(queriedMbr,
                                           obj,
                                           true);
        }
        return false;
    }

    public static boolean isObjectDescendantOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        if (nonStrict && obj.getIdForCache() == queriedMbr) {
            return true;
        }
        CachedObject parent = obj.getParent();
        // Walks up until it reaches a null parent, so the parent chain must end.
        while (parent != null) {
            if (parent.getIdForCache() == queriedMbr) {
                return true;
            } else {
                parent = parent.getParent();
            }
        }
        return false;
    }

    public static boolean isObjectAncestorOfMbr(int queriedMbr, ReadOnlyCachedObject obj, boolean nonStrict) {
        return nonStrict && obj.getIdForCache() == queriedMbr || isObjectAncestorOfMbr(obj,
                                                                                       queriedMbr);
    }

    public static boolean isObjectAncestorOfMbr(ReadOnlyCachedObject obj, int queriedMbr) {
        boolean isChild = false;
        Vector children = obj.getChildren();
        ReadOnlyCachedObject childMbr;
        // This is a depth-first search of the subtree. The !isChild check stops the loop once a
        // deeper match is found. Recursion depth equals the depth of the subtree.
        for (int i = 0; !isChild && children != null && i < children.size(); i++) {
            childMbr = (ReadOnlyCachedObject) children.get(i);
            if (childMbr.getIdForCache() == queriedMbr) {
                return true;
            } else {
                isChild = isObjectAncestorOfMbr(childMbr,
                                                queriedMbr);
            }
        }
        return isChild;
    }

    /**
     * Compares items in fromCollection to items in toCollection and creates a list of TriVal, consisting of the action to
     * perform to update the items in toCollection to reflect the state of the items in fromCollection.
     *
     * @param fromCollection
     * @param toCollection
     * @param keyDef
     * @param <T>
     *
     * @return
     */
    public static <T> List<TriVal<Integer, T, T>> getMergeActions(Collection<T> fromCollection,
                                                                  Collection<T> toCollection,
                                                                  CachedObjectKeyDef keyDef) {
        if (fromCollection == null) {
            fromCollection = Collections.emptyList();
        }
        if (toCollection == null) {
            toCollection = Collections.emptyList();
        }
        List<TriVal<Integer, T, T>> result = new ArrayList<TriVal<Integer, T, T>>();
        Map<Object, T> keyToObjectMap = new LinkedHashMap<Object, T>(fromCollection.size());
        Object key;
        for (T fromObj : fromCollection) {
            // CachedObjects are keyed through keyDef. Anything else, or every item when keyDef is
            // null, is its own key and relies on equals and hashCode. A later item with the same
            // key replaces an earlier one.
            key = fromObj instanceof CachedObject && keyDef != null ? keyDef.createKey((CachedObject) fromObj)
                                                                    : fromObj;
            keyToObjectMap.put(key,
                               fromObj);
        }
        T fromObj;
        T toObj;
        Object toKey;
        Integer mergeAction;
        TriVal<Integer, T, T> mergeActionTriVal;
        for (T currentToItem : toCollection) {
            toObj = currentToItem;
            toKey = toObj instanceof CachedObject && keyDef != null ? keyDef.createKey((CachedObject) toObj) : toObj;
            // Removing the match leaves only unmatched from items for the final loop. A second to
            // item with the same key therefore gets action 0.
            fromObj = keyToObjectMap.remove(toKey);
            if (fromObj != null) {
                if (!propertiesEquivalentTo(fromObj,
                                            toObj)) {
                    // 1: key in both collections, properties differ
                    mergeAction = 1;
                    mergeActionTriVal = new TriVal<Integer, T, T>(mergeAction,
                                                                  toObj,
                                                                  fromObj);
                    result.add(mergeActionTriVal);
                } else {
                    // Matching keys with equivalent properties produce no action.
                    continue;
                }
            } else {
                // 0: key only in toCollection
                mergeAction = 0;
                mergeActionTriVal = new TriVal<Integer, T, T>(mergeAction,
                                                              toObj,
                                                              null);
                result.add(mergeActionTriVal);
            }
        }
        // 2: key only in fromCollection
        for (T item : keyToObjectMap.values()) {
            mergeAction = 2;
            mergeActionTriVal = new TriVal<Integer, T, T>(mergeAction,
                                                          item,
                                                          null);
            result.add(mergeActionTriVal);
        }
        // Results list the to items in toCollection order, then the leftover from items in
        // fromCollection order, which the LinkedHashMap keeps.
        return result;
    }

    public static boolean propertiesEquivalentTo(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        } else if (object1 == null || object2 == null) {
            return false;
        } else {
            // Only object1 is checked for PropertiesComparable, so swapping the arguments can
            // change the result.
            return object1 instanceof PropertiesComparable ? ((PropertiesComparable) object1).propertiesEquivalentTo(object2)
                                                           : object1.equals(object2);
        }
    }

    public static void updateParentIdsOfChildren(HspObject parentObj) {
        if (parentObj != null) {
            Object item;
            Vector children = parentObj.getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    item = children.get(i);
                    // Read-only children and items that are not HspObjects keep their parent id.
                    if ((item instanceof HspObject) && !((HspObject)item).isReadOnly()) {
                        ((HspObject)item).setParentId(parentObj.getId());
                    }
                }
            }
        }
    }


    public static int autoGenEntryId(List<HspEnumeration.Entry> entries) {
        int autoGenId = 1;
        HspEnumeration.Entry entry;
        int prevEntryId = 0;
        int lastEntryId = 0;
        int numEntries = 0;
        if (entries != null) {
            numEntries = entries.size();
        }
        if (numEntries > 0) {
            if (entries.size() == 1) {
                entry = entries.get(0);
                if (entry != null) {
                    lastEntryId = entry.getEntryId();
                }
            } else {
                entry = entries.get(numEntries - 2);
                if (entry != null) {
                    prevEntryId = entry.getEntryId();
                }
                entry = entries.get(numEntries - 1);
                if (entry != null) {
                    lastEntryId = entry.getEntryId();
                } else {
                    // A null last entry counts as one past the entry before it, so ids 7 then null
                    // give 9.
                    lastEntryId = prevEntryId + 1;
                }
            }
            // equal ids would give a step of zero; use a step of one
            if (lastEntryId == prevEntryId) {
                prevEntryId = lastEntryId - 1;
            }
            // The next id repeats the step between the last two ids, so ids 10 and 20 give 30. A
            // single entry is stepped from zero, so id 5 gives 10. An empty or null list gives 1.
            autoGenId = lastEntryId + (lastEntryId - prevEntryId);
        }
        return autoGenId;
    }

    public static <T> T getFutureValue(Future<T> future) throws Exception {
        try {
            // Blocks until the task is done. An exception thrown by the task is rethrown as itself
            // rather than wrapped. Interruption and cancellation propagate unchanged.
            return future.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            //should only have Exceptions so this should not happen
            throw new RuntimeException(e.getCause());
        }
    }

    public static <T> Future<T> waitOnFuture(Future<T> future, long timeoutMillis) throws Exception {
        try {
            // Every Throwable, timeout included, is swallowed. The same future comes back whether
            // or not it finished, so callers must check isDone or call get.
            future.get(timeoutMillis,
                       TimeUnit.MILLISECONDS);
        }catch(Throwable t) {
            //ignore
        }
        return future;
    }

    public static <T,L extends List<T>> L createFilteredList(List<T> sourceList, Filter filter) {
        return filterIntoList(sourceList,
                              (L) null,
                              filter);
    }
    public static <T,L extends List<T>> L filterIntoList(List<T> sourceList,L destinationList, Filter filter) {

        // A null source returns the destination as given, so createFilteredList returns null for
        // it. filter must be non-null when the source has elements.
        if(sourceList == null) return destinationList;
        if(destinationList == null) destinationList = (L) new ArrayList<T>();

        for(T object : sourceList) {
            if(filter.matches(object)) destinationList.add(object);
        }
        return destinationList;
    }

    /**
     * Gets a list of all children of the provided parent matching the
     * provided filter. Children that do not match are searched recursively.
     *
     * @param parent
     * @param filter
     * @param <T>
     * @return
     */
    public static <T extends CachedObject> List<T> getFilteredChildren(T parent, Filter filter) {
        List<T> children = new ArrayList<T>();
        if(parent == null) return children;
        Vector<T> childVector = parent.getChildren();
        if(childVector == null) return children;
        // With no filter, the vector from getChildren is returned itself, not the new list.
        if(filter == null) {
            return childVector;
        }
        for(T child : childVector) {
            // A matching child is taken without searching below it. A non-matching one is replaced
            // by its matching descendants.
            if(filter.matches(child)) {
                children.add(child);
            }else {
                children.addAll(getFilteredChildren(child, filter));
            }
        }

        return children;
    }

    public static <T> T[] removeNulls(T ... objects) {
        ArrayList<T> list = new ArrayList<T>(objects.length);
        for(T o : objects) {if(o!= null) list.add(o);}
        // The result array has the runtime component type of the input, so String[] in gives
        // String[] out. Order is kept.
        return list.toArray((T[]) Array.newInstance(objects.getClass().getComponentType(),list.size()));
    }

    public static String createTextAreaWithLinks(String input, String divWrapperAttributes, String linkAttributes) {

        // replace encoded line feeds and carriage returns with <br>
        input = input.replaceAll("&#10;", " <br>");

        // Encoded line breaks become " <br>" before links are matched. The space ends any URL just
        // before them, so the entity text never becomes part of an href.
        input = input.replaceAll("&#13;", " <br>");

        if (input.contains(" www.")) {
            input = input.replaceAll(" www.",
                                     " http://www.");
        }
        linkAttributes = HspUtils.nullToEmpty(linkAttributes);
        StringBuilder linkReplacement = new StringBuilder();
        // A URL runs until whitespace or a double quote. $0 is the whole match and serves as both
        // the href and the link text. The attributes get a leading space only when they are
        // non-empty.
        input = input.replaceAll("(((http)|(https)|(file)|(ftp))://[^\\s\"]*)",
                                 "<a href=\"$0\"" + (linkAttributes.length() == 0 ? "" : " " + linkAttributes) + ">$0</a>");

        input = input.replaceAll("\n",
                                 "<br>");
        input = input.replaceAll("\t",
                                 "    ");
        // This runs after the anchors are built, and anchor tags hold only single spaces, so they
        // are left alone. Each pair of spaces becomes "&nbsp; ", so a tab, already four spaces,
        // ends up as "&nbsp; &nbsp; ".
        input = input.replaceAll("  ",
                                 "&nbsp; ");

        linkReplacement.append(input);

        input = linkReplacement.toString();

        return input;
    }

        /**
         * Splits the pattern on '*' and requires each piece to occur in order, each search
         * starting after the end of the previous match. For example, "a*d" on "abcde" finds "a" at
         * 0 and then "d" at 3, so it returns true. An exact match returns true before any
         * splitting.
         */
        public static boolean matchWithWildCard(String searchIn, String searchPattern) {
                if (searchIn.equals(searchPattern)) {
                        return true;
                }
                // now split on *
                String[] searchFor = searchPattern.split("\\*");
                int startIndex = 0;
                int endIndex = searchFor.length - 1;
                int currSearchStartIndex = 0;

                for (int j = startIndex; j <= endIndex; j++) {
                        int currFoundIndex = searchIn.indexOf(searchFor[j],
                                        currSearchStartIndex);
                        if (currFoundIndex == -1) {
                                return false;
                        }
                        // Advancing past the whole piece stops two pieces from matching the same
                        // characters.
                        currSearchStartIndex = currFoundIndex + searchFor[j].length();
                }

                return true;

        }

        public static boolean isMemberFunction(String memberFunctionName) {
                // Case is ignored, and a function name anywhere inside the string counts as a
                // match.
                String upperCaseName = memberFunctionName.toUpperCase();
                if (upperCaseName.indexOf(HspConstants.ESS_Q_IEMPLOYEEDESCENDANTS
                                .toUpperCase()) > -1
                                || upperCaseName
                                                .indexOf(HspConstants.ESS_Q_IEMPLOYEEDESCENDANTS
                                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ILVL0DESCENDANTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ANCESTORS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_IANCESTORS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_CHILDREN
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ICHILDREN
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_DESCENDANTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_IDESCENDANTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_SIBLINGS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_ISIBLINGS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_PARENTS
                                                .toUpperCase()) > -1
                                || upperCaseName.indexOf(HspConstants.ESS_Q_IPARENTS
                                                .toUpperCase()) > -1) {
                        return true;
                }
                return false;
        }

        public static String getJDBCDriver(String databaseType) {
                // Unknown types return an empty string, not null.
                if (databaseType.equals("SQL")) {
                        return "weblogic.jdbc.sqlserver.SQLServerDriver";
                } else if (databaseType.equals("ORA")) {
                        return "oracle.jdbc.OracleDriver";
                } else if (databaseType.equals("DB2")) {
                        return "weblogic.jdbc.db2.DB2Driver";
                } else {
                        return "";
                }
        }

        public static String getJDBCURL(String hostName, String port,
                        String dbName, String dbType) {
                // The host is wrapped in brackets before the port. For example, "db1" and "1521"
                // give "[db1]:1521".
                return getJDBCURL("[" + hostName+"]"+":" + port, dbName, dbType);

        }

        /**
         * Any type other than "DB2" or "ORA", including null, gets the SQL Server URL form.
         */
        public static String getJDBCURL(String hostNPort, String dbName, String dbtype) {
                if ("DB2".equals(dbtype)) {
                        return "jdbc:weblogic:db2://"+hostNPort+";DatabaseName="
                                        + dbName
                                        + ";CollectionId=DEFAULT;PackageName=JDBCPKG;CreateDefaultPackage=TRUE;ReplacePackage=TRUE;";
                } else if ("ORA".equals(dbtype)) {
                        return "jdbc:oracle:thin:@"+hostNPort+":"+dbName;
                } else {
                        return "jdbc:weblogic:sqlserver://"+hostNPort+";DatabaseName="+dbName;
                }
        }

        /**
         * returns Integer[]'s int[] <br>
         * <em>null</em> if input is null
         * 
         * @param integers
         * @return int[]
         */
        public static int[] toIntArray(Integer[] integers) {
                if (integers == null)
                        return null;
                int[] ints = new int[integers.length];

                for (int i = 0; i < ints.length; i += 1) {
                        // A null element throws NullPointerException on unboxing.
                        ints[i] = integers[i].intValue();
                }

                return ints;
        }

        /**
         * returns int[]'s Integer[] <br>
         * <em>null</em> if input is null<br>
         * 
         * @param ints
         * @return Integer[]
         */
        public static Integer[] toIntegerArray(int[] ints) {
                if (ints == null)
                        return null;
                Integer[] integers = new Integer[ints.length];

                for (int i = 0; i < ints.length; i += 1) {
                        integers[i] = Integer.valueOf(ints[i]);
                }

                return integers;
        }

        public static String getTaskTypeDisplayIconURI(int taskType,
                        HspImages HspImgs) {
                String taskTypeIconURI = null;

                // Types 0 to 4 each have an icon. Any other type, or null images, returns null.
                if (HspImgs != null) {
                        if (taskType == 0) {
                                taskTypeIconURI = HspImgs.IMG_TASK_DESCRIPTIVE;
                        } else if (taskType == 1) {
                                taskTypeIconURI = HspImgs.IMG_TASK_URL;
                        } else if (taskType == 2) {
                                taskTypeIconURI = HspImgs.IMG_TASK_FORM;
                        } else if (taskType == 3) {
                                taskTypeIconURI = HspImgs.IMG_TASK_RULES;
                        } else if (taskType == 4) {
                                taskTypeIconURI = HspImgs.IMG_TASK_WORKFLOW;
                        }
                }
                return taskTypeIconURI;
        }

        /**
         * if is a user essbase message, then decode it. Otherwise, return null.
         * 
         * @param resultCode
         * @param errorMessage
         * @return exception details. Null if no user exception.
         */
        @SuppressWarnings("unchecked")
        public static DualVal<String, Properties> decodeUserEssbaseMessage(
                        long resultCode, String errorMessage) {
                // Stays null unless the decoded map has a MESSAGE_CODE. ARGS may be null even when
                // a code is present.
                DualVal<String, Properties> exceptionDetails = null;
                HashMap<String, Object> resultMap = HSPCDFUtils
                                .decodeUserEssbaseMessage(resultCode, errorMessage);

                if (resultMap != null && resultMap.get("MESSAGE_CODE") != null) {
                        exceptionDetails = new DualVal<String, Properties>(
                                        (String)resultMap.get("MESSAGE_CODE"), 
                                        (java.util.Properties)resultMap.get("ARGS"));
                }
                return exceptionDetails;
        }

        /**
         * Keeps the first character, every uppercase character, and the character right after each
         * uppercase one. For example, "planningUnitHierarchy" gives "pUnHi". Null or empty input
         * is returned unchanged.
         */
        public static String createShortName(String name) {
                if (name == null || name.length() == 0)
                        return name;
                StringBuilder sb = new StringBuilder();
                char c;
                boolean includeNextChar = true;
                for (int i = 0; i < name.length(); i++) {
                        c = name.charAt(i);
                        if (Character.isUpperCase(c)) {
                                sb.append(c);
                                includeNextChar = true;
                        } else if (includeNextChar) {
                                sb.append(c);
                                includeNextChar = false;
                        }
                }
                return sb.toString();

        }

        public static String toASCIIOrNull(String s)
                        throws UnsupportedEncodingException {
                // Non-ASCII characters take two or more bytes in UTF-8 but become a single '?' in
                // US-ASCII. The byte arrays therefore match only for pure ASCII text. For example,
                // "é" gives 1 byte against 2, so the method returns null.
                return Arrays.equals(s.getBytes("US-ASCII"), s.getBytes("UTF-8")) ? s
                                : null;
        }

        /**
         * counts cross-product for a collection
         * 
         * @param in
         * @return BigInteger
         */
        public static BigInteger countCrossProduct(Object[][] in) {
                if (in == null || in.length == 0) {
                        return BigInteger.ZERO;
                }

                BigInteger crossProduct = null;

                for (Object[] o : in) {
                        if (o == null || o.length == 0)
                                return BigInteger.ZERO;
                        crossProduct = crossProduct == null ? BigInteger.valueOf(o.length)
                                        : crossProduct.multiply(BigInteger.valueOf(o.length));
                }
                return crossProduct == null ? BigInteger.ZERO : crossProduct;
        }

        /**
         * counts cross-product for a collection
         * 
         * @param in
         * @return BigInteger
         */
        public static BigInteger countCrossProduct(Collection[] in) {
                if (in == null || in.length == 0) {
                        return BigInteger.ZERO;
                }

                BigInteger crossProduct = null;

                for (Collection c : in) {
                        if (c == null || c.size() == 0)
                                return BigInteger.ZERO;
                        crossProduct = crossProduct == null ? BigInteger.valueOf(c.size()) : crossProduct
                                        .multiply(BigInteger.valueOf(c.size()));
                }
                return crossProduct == null ? BigInteger.ZERO : crossProduct;
        }

        public static String createURLString(String scheme, String host, int port,
                        String path) {
                try {
                        // The multi-argument URI constructor quotes characters that are illegal in
                        // a path. A port of -1 leaves the port out. Syntax errors are rethrown
                        // unchecked.
                        return new URI(scheme, null, host, port, path, null, null)
                                        .toString();
                } catch (Exception e) {
                        throw new RuntimeException("Unable to create URL: " + e, e);
                }
        }

        /**
         * Equal strings come back as the single instance stored first, for as long as that entry
         * stays in internMap. Access is synchronized because the map is static and shared by all
         * threads.
         */
        public static String intern(String s) {
                if (s == null)
                        return null;
                synchronized (internMap) {
                        String interned = internMap.get(s);
                        if (interned != null)
                                s = interned;
                        else
                                internMap.put(s, s);
                }
                return s;
        }

        public static Map<? extends String,? extends Object> jsonToMap(String input){
                return jsonToMap(input, null);
        }
        
        /**
         * Returns null for null or blank input. Entries are added to params, which is created only
         * when the first key arrives. An empty object "{}" therefore returns params as passed,
         * which may be null. Parse errors are logged and also return params unchanged.
         */
        public static <V> Map<String, V> jsonToMap(String input, Map<String, V> params) {
                if (input == null || input.trim().length() == 0) {
                        return null;
                }

                JSONObject json;
                try {
                        json = new JSONObject(input);
                        if (json.length() > 0) {
                                Iterator result = json.keys();
                                while (result.hasNext()) {
                                        String key = String.valueOf(result.next());
                                        if (key != null) {
                                                @SuppressWarnings("unchecked")
                                                V value = (V)json.get(key);
                                                if (params == null)
                                                        params = new HashMap<String, V>(json.length());

                                                // Keys are interned so that repeated parses share
                                                // one String per key.
                                                params.put(HspUtils.intern(key), value);
                                        }
                                }
                        }
                } catch (JSONException e) {
                        logger.warn("HSP-19271", e, new Object[]{input});
                }
                return params;
        }

        public static String mapToJson(Map input) {
                if (input == null || input.size() == 0)
                        return null;
                // JSONArray.put wraps the Map as a JSONObject. Reading it back at index 0 yields
                // that object, whose text is returned.
                return new JSONArray().put(input).optJSONObject(0).toString();
        }

        /**
         * transforms objects to its correspondent string and puts them into a map
         * 
         * @param info even number of args
         *            can be in this structure <br>
         *            key1, value1, key2, value2
         */
        public static Map<String, HspTransformer> createTransformerMap(Object... info) {
                // Arguments come in key/value pairs, and every key must be a non-null String. A
                // value that is not already an HspTransformer is wrapped in a SimpleTransformer of
                // String.valueOf(value), so a null value becomes "null". A repeated key keeps the
                // later value.
                if ((info.length % 2) != 0) {
                        throw new IllegalArgumentException("Even number of arguments expected");
                }
                Map<String, HspTransformer> transformerMap = new HashMap<String, HspTransformer>();

                for (int i = 0; i < info.length; i += 2) {
                        if (!(info[i] instanceof String))
                                throw new IllegalArgumentException(
                                                "Arg[" + i + "] is not a valid non null String value: "
                                                                + info[i]);
                        if (info[i + 1] instanceof HspTransformer)
                                transformerMap.put(String.valueOf(info[i]), (HspTransformer)info[i + 1]);
                        else
                                transformerMap.put(String.valueOf(info[i]),
                                                new SimpleTransformer(String.valueOf(info[i + 1])));
                }
                return transformerMap;
        }

        /**
         * Adds the cell to the query builder axis matching its layout type.
         * 
         * @param queryBuilder
         * @param hfc
         */
        public static void addCell(HspDataQueryBuilder queryBuilder,
                        HspFormCell hfc) {
                if (hfc!= null) {
                        int type = hfc.getLayoutType();

                        // Layout types 0 to 3 map to pov, page, row and column. Any other type, or
                        // a null cell, adds nothing.
                        switch (type) {
                        case 0:
                                queryBuilder.addPov(hfc);
                                break;
                        case 1:
                                queryBuilder.addPage(hfc);
                                break;
                        case 2:
                                queryBuilder.addRow(hfc);
                                break;
                        case 3:
                                queryBuilder.addCol(hfc);
                                break;

                        }
                }
        }

        /**
         * Throws when the application is unknown. A missing EDIT_DIM_ENABLED property, or a value
         * that does not parse, counts as false.
         */
        public static boolean isClassicApp(HspJSHome home, String appName) throws InvalidApplicationException {
                HspApplicationEntry appEntry = home.getApplicationEntry(appName);
                if (appEntry == null) {
                    throw new InvalidApplicationException(appName);
                }
                HspProperty property = home.getAppPropertyFromDB(
                                "EDIT_DIM_ENABLED", appEntry.getAppId());
                if (property == null)
                        return false;
                return HspCSM.getBooleanFromString(property.getPropertyValue(), false);
        }

        
        public static boolean getBooleanFromString(String val) {
            return getBooleanFromString(val, false);
        }

    /**
     * Validates the input token(if present) against the currently logged in user.
     * 
     * @param HspPlanning
     *            HyperionPlanningBean
     * @param applicationName
     *            String
     * @param ssoToken
     *            String
     * @param request
     *            HttpServletRequest
     * @return boolean
     */
    public static boolean validateSsoTokenAndApplicationName(HyperionPlanningBean HspPlanning,
                    String applicationName, String ssoToken, HttpServletRequest request) {

            boolean validApplication = false;
            boolean validUser = false;
            if (HspPlanning != null) {
                String beanApplicationName = HspPlanning.getCurrentApplication();

                if (beanApplicationName.equals(applicationName))
                        validApplication = true;
                else
                        validApplication = false;

                if (ssoToken != null) {
                        try {
                                
                                Map context = HspCSM.getCSSLoginContext(request, ssoToken);
                                HspJS hspJS = HspPlanning.getHspJS();
                                CSSUserIF cssUser = hspJS.getSecurityAPI().loginCssUser(context);
                                
                                if (cssUser != null) {
                                        validUser = cssUser.getName().equalsIgnoreCase(HspPlanning.getUser().getName());
                                }

                        } catch (CSSPasswordExpiryWarning pwe) {
                                logger.finer(pwe);
                                validUser = false;
                        } catch (HspSecurityException hse) {
                                logger.finer(hse);
                                validUser = false;
                        } catch (RemoteException e) {
                                logger.finer(e);
                                validUser = false;
                        } catch (Exception e) {
                                logger.finer(e);
                                validUser = false;
                        }
                }

                if (validApplication && validUser) {
                        return true;
            }
                return false;
        }
        return false;
    }    
       
        
        /**
         * returns string representation of boolean.
         * 
         * @param val
         * @return "1" for true, "0" for false
         */
        public static String getOneOrZeroStringFromBoolean(boolean val) {
            return val ? "1" : "0";
        }

        public static int[] cloneArray(int[] array) 
        {
                if(array == null) return null;
                int[] result = new int[array.length];
                
                System.arraycopy(array, 0, result, 0, array.length);
                return result;
        }

        /**
         * 
         * @param input
         * @return if string input is numeric
         */
        public static boolean isInteger(String input) {

                // parseInt rejects null, decimals and values outside the int range. For example,
                // "2147483648" gives false. A leading sign is accepted.
                try {
                        Integer.parseInt(input);
                        return true;
                } catch (Exception e) {
                        return false;
                }
        }

        public static String generateRegex(String searchString)
        {
            StringBuilder searchStringPattern = new StringBuilder();
            char[] chars = searchString.toCharArray();
            
            // Anchors are added only when the pattern holds a '*'. Without one, find() accepts the
            // pattern anywhere in the text. For example, "A*#" becomes "^A.*?[0-9]{1}$", while
            // "A#" stays "A[0-9]{1}" and is unanchored.
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('^');
            }

            for ( int index = 0; index < chars.length; index++)
            {
                char ch = chars[index];

                switch (ch)
                {
                case '[':
                    {
                        // A '[' copies the whole bracket class through the next ']' unchanged, and
                        // every '!' inside it becomes '^', so "[!abc]" turns into the negated
                        // class "[^abc]". The index then jumps past the ']'. A '[' with no later
                        // ']' makes indexOf return -1, and the substring call throws.
                        String range = searchString.substring(index, searchString.indexOf(']', index) + 1);

                        range = range.replaceAll("!", "^");
                        index = index + range.length() - 1;
                        searchStringPattern.append(range);

                        break;
                    }

                case '?':
                    {
                        searchStringPattern.append("[a-z]");

                        break;
                    }

                case '*':
                    {
                        searchStringPattern.append(".*?");

                        break;
                    }
                case '#':
                    {
                        searchStringPattern.append("[0-9]{1}");
                        break;
                    }
                default:
                    {
                        // Other characters are appended as they stand, so '.', '+', '(' and the
                        // like keep their regex meaning here.
                        searchStringPattern.append(ch);
                    }
                }
            }
            
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('$');
            }
            
            return searchStringPattern.toString();
        }
        
        public static String generateRegexEscapeSpecial(String searchString)
        {
            StringBuilder searchStringPattern = new StringBuilder();
            char[] chars = searchString.toCharArray();
            
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('^');
            }

            for ( int index = 0; index < chars.length; index++)
            {
                char ch = chars[index];

                switch (ch)
                {
                case '[':
                    {
                        String range = searchString.substring(index, searchString.indexOf(']', index) + 1);

                        range = range.replaceAll("!", "^");
                        index = index + range.length() - 1;
                        searchStringPattern.append(range);

                        break;
                    }

                case '?':
                    {
                        searchStringPattern.append("[a-z]");

                        break;
                    }

                case '*':
                    {
                        searchStringPattern.append(".*?");

                        break;
                    }
                case '#':
                    {
                        searchStringPattern.append("[0-9]{1}");
                        break;
                    }
                default:
                    {
                        // Only { } ^ ( ) + | are escaped. Characters such as '.', '$' and '\'
                        // still pass through with their regex meaning.
                        String escapedStr = escapeSpecialRegex(ch);
                        if (escapedStr != null) {
                            searchStringPattern.append(escapedStr);
                        } else {
                            searchStringPattern.append(ch);
                        }
                    }
                }
            }
            
            if (searchString.indexOf("*") != -1)
            {
                searchStringPattern.append('$');
            }
            
            return searchStringPattern.toString();
        }
        private static String escapeSpecialRegex(char ch) {
            String searchStringPattern = null;
            switch (ch) {
            case '{':
            case '}':
            case '^':
            case '(':
            case ')':
            case '+':
            case '|':{
                searchStringPattern = "\\"+ch;
                break;
            }
            }
            return searchStringPattern;
        }
        

        public static boolean performWildCardSearch(Pattern pattern, String searchOn)
        {
            Matcher matcher = null;
            
            // find() matches anywhere in the text unless the pattern carries its own anchors.
            if (searchOn == null)
            {
                return false;
            }

            if (searchOn != null)
            {
                matcher = pattern.matcher(searchOn);
            }

            return matcher.find();
        }
        
        /**
         * Add hspInputValue member, as it's missing from the member cells list.
         * 
         * @param memberCells
         * @return
         */
        public static HspFormCell[] addHspInputValueMember(HspFormCell[] memberCells) {
            // Appends an HSP input value cell only when no cell already has its member id.
            // Otherwise the same array is returned, and null is returned unchanged.
            if (null != memberCells) {
                boolean hspInputValueExists = false;
                for (int i = 0; i < memberCells.length; i++) {
                    if (HspConstants.MEMBER_HSP_INPUT_VALUE.getId() == memberCells[i].mbrId) {
                        hspInputValueExists = true;
                        break;
                    }
                }
                if (!hspInputValueExists) {
                    HspFormCell[] memberCellsWithInputValue = new HspFormCell[memberCells.length + 1];
                    for (int i = 0; i < memberCells.length; i++) {
                        memberCellsWithInputValue[i] = memberCells[i];
                    }
                    memberCellsWithInputValue[memberCellsWithInputValue.length - 1] = 
                                    new HspFormCell(new HspFormMember(HspConstants.MEMBER_HSP_INPUT_VALUE));
                    return memberCellsWithInputValue;
                } else {
                    return memberCells;
                }
            } else {
                return memberCells;
            }
        }
        
         public static Locale getLocaleFromString(String localeStr) {
            return getLocaleFromString(localeStr, "_");
        }
         /**
          * The delimiter is used as a regex by split. Parts are lowercased before use, but a
          * single part is passed as the original string. For example, "en_US" gives Locale("en",
          * "us"). More than three parts returns null.
          */
         public static Locale getLocaleFromString(String localeStr,String delimiter) {
            String[] localeArr = localeStr.toLowerCase().split(delimiter);

            if (localeArr.length == 1) {
                return new Locale(localeStr);
            } else if (localeArr.length == 2) {
                return new Locale(localeArr[0], localeArr[1]);
            } else if (localeArr.length == 3){
                return new Locale(localeArr[0], localeArr[1], localeArr[2]);
            }
            return null;
         }
        
    /**
     * Works on memberList in place and returns the same Vector. Each element is an int[] {dimId,
     * memberId}. Null pairs, unknown members and names without a leading '&' are left as they are.
     */
    public static Vector replaceUserVariables(Vector memberList, HyperionPlanningBean HspPlanning)
    {
        for ( int i = 0; i < memberList.size(); i++ )
        {
            int[] pair = (int[]) memberList.elementAt( i );

            if ( pair != null )
            {
                int dimId = pair[0];
                int memberId = pair[1];

                HspMember mem = HspPlanning.getDimMember( dimId, memberId );

                if ( mem != null )
                {
                    String memberName = mem.getMemberName();

                    // A leading '&' marks a substitution variable. The name after the '&' is
                    // resolved to a member of the same dimension.
                    if ( ( memberName != null ) && memberName.startsWith( "&" ) )
                    {
                        HspMember newMember = HspPlanning.getSubstitutionVariableMember( dimId,
                            HspConstants.PLAN_TYPE_ALL, memberName.substring( 1 ) );

                        if ( newMember != null )
                        {
                            memberList.setElementAt( new int[] { dimId, newMember.getId() }, i );
                        }
                        else
                        {
                            // An entry is dropped when its substitution variable does not resolve.
                            // Stepping i back makes the element that slides into slot i get
                            // checked instead of skipped.
                            memberList.remove( i );
                            i--;
                        }
                    }
                }
            }
        }

        return memberList;
    }
    
        
        /**
         * Reports whether the class can be loaded from the classpath. Loading also runs its static
         * initialisation, and any failure of any kind counts as false.
         */
        public static boolean isAdmMode() 
        {     
                boolean admMode = false;
                try
                {
                    Class clz = Class.forName( "com.brinera.ap.hsp.HspAdmDriver" );                    
                    logger.finer("HspUtils.isAdmMode : (class): " + clz);
                    if (clz == null)
                    {
                        admMode = false;
                    }
                    else
                    {
                        admMode = true;                     
                    }
                }
                catch (ClassNotFoundException x)
                {
                    logger.finer("Error when checking if ADM classes are in classpath. If planning mode you can ignore this error:   {0}", x, new Object[0]);
                    admMode = false;
                }   
                catch (Throwable x)
                {
                    logger.finer("Error: ",x, new Object[0]);
                    admMode = false;
                }
                
                return admMode;
        }

        /**
         * Same check as isAdmMode, using the ERPI service class.
         */
        public static boolean isERPIMode() 
        {     
                boolean erpiMode = false;
                try
                {
                    Class clz = Class.forName( "com.brinera.aif.webservices.HPLService" );                    
                    logger.finer("HspUtils.isERPIMode() : (class): " + clz);
                    if (clz == null)
                    {
                        erpiMode = false;
                    }
                    else
                    {
                        erpiMode = true;
                    }
                }
                catch (ClassNotFoundException x)
                {
                    logger.finer("Error when checking if ERPI classes are in classpath. If planning mode you can ignore this error:   {0}", x, new Object[0]);
                    erpiMode = false;
                }   
                catch (Throwable x)
                {
                    logger.finer("Error: ",x, new Object[0]);
                    erpiMode = false;
                }
                
                return erpiMode;
        }        
    public static boolean isADFFaces(final String appName) {
        boolean defaultValue = true;
        HspJSHome jsHome = HspJSHomeImpl.getStaticHome();
        HspApplicationEntry appEntry = jsHome.getApplicationEntry(appName);
        if (appEntry != null) {
            HspProperty adfUIProp = jsHome.getAppPropertyFromDB("", appEntry.getAppId());
            if (adfUIProp != null) {
            return getBooleanFromString(adfUIProp.getPropertyValue(), defaultValue);
            }
        }
    return defaultValue;
    }

    public static boolean isNullOrEmpty(final String str) {
        return (str == null || str.isEmpty());
    }
    
    public static boolean isNullOrEmpty(final Collection coll) {
        return (coll == null || coll.isEmpty());
    }
    
    public static boolean isNullOrEmpty(final Map map) {
        return (map == null || map.isEmpty());
    }
 
    public static boolean isNullOrEmpty(final Object[] arr) {
        return (arr == null || arr.length < 1);
    }

    private static String decryptWebPassword(String password) {
        String key = "";
        byte baseByte = 0x41;
        return applyXORKey(stringFromFourBit(password,baseByte),key);
    }

    public static <T> ArrayList<T> moveElementInArrayList(ArrayList<T> list, int oldIndex, int newIndex){
        //Moving to same location implies, nothing to do here!
        if(oldIndex == newIndex) {
            return list;
        }
        
        // Copy the element getting relocated at desired new location in arraylist.
        list.add(newIndex, list.get(oldIndex));
        
        // Remove the old element at oldIndex if newIndex is greater than oldIndex,
        // else remove the element at oldIndex + 1 (shifted by the insert)
        list.remove((newIndex > oldIndex) ? oldIndex : oldIndex + 1);
        
        return list;
    }

    /*
     * Maps a language or country code to a locale. The code may also be a date
     * format itself (MM-DD-YYYY / DD-MM-YYYY / YYYY-MM-DD).
     */
    
    public static Locale getLocaleFromCode(String dateLocaleLanguageOrCountryCode) {
        Locale locale = null;
        
        if (dateLocaleLanguageOrCountryCode == null) {
            return Locale.US;
        }
        if (dateLocaleLanguageOrCountryCode.equalsIgnoreCase("MM-DD-YYYY") ||
            dateLocaleLanguageOrCountryCode.equalsIgnoreCase("MM/dd/YYYY")) {
            locale = Locale.US;
        } else if (dateLocaleLanguageOrCountryCode.equalsIgnoreCase("DD-MM-YYYY") ||
                   dateLocaleLanguageOrCountryCode.equalsIgnoreCase("DD/MM/YYYY")) {
            locale = Locale.FRANCE;
        } else if (dateLocaleLanguageOrCountryCode.equalsIgnoreCase("YYYY-MM-DD") ||
                   dateLocaleLanguageOrCountryCode.equalsIgnoreCase("YYYY/MM/DD"))  {
            locale = Locale.PRC;
        }
        
        return locale;
    }

    public static String[] convertSVListToStringArray(String vals, boolean enc)
    {
        String[] sVals = convertSVListToArray(vals);
        if (!enc)
          return sVals;
        for(int n=0; n<sVals.length; n++)
            if ((sVals[n] != null) && (sVals[n].length() != 0)) {
            	sVals[n] = HspCSM.replaceText(HspCSM.replaceText(sVals[n],"", "|"), "", "^");
            }
        
        return sVals;
    }
    
    
    public static Integer[] convertSVListToIntArray(String vals)
    {
        String[] sVals = convertSVListToArray(vals);
        if (sVals == null)
            return new Integer[0];
        
        Integer[] values = new Integer[sVals.length];
        
        for(int n=0; n<sVals.length; n++)
            if ((sVals[n] != null) && (sVals[n].length() != 0))
                try {
                    values[n] = Integer.parseInt(sVals[n]);
                } catch (Exception e) {
                }
        
        return values;
    }

    public static String[] convertSVListToArray(String svcList) {
    	String[] sVals = svcList.split("\\|", -1);
      return sVals;
    }

    public static void debugPrintXMLFile(File file) {
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities or DTDs
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            org.jdom.Document doc = builder.build(file);
            Format fmt = Format.getRawFormat();
            fmt.setOmitDeclaration(false);
            XMLOutputter xmlOP = new XMLOutputter(fmt);
            logger.finer("XMLContent: \n  {0}",xmlOP.outputString(doc));
        } catch (Exception e) {
            logger.finer("Could not print file due to exception",e);
        }
    }

    public static void debugPrintln(boolean isDevMode, String logStmt) {
        if (isDevMode)
            logger.finer(logStmt);
        else 
            logger.finer(logStmt);
    }
    
    public static int[] convertListToIntArray(List<Integer> listOfInts) {
        if (listOfInts == null || listOfInts.isEmpty())
            return null;
        int[] intArray = new int[listOfInts.size()];
        for (int i = 0, iSize = listOfInts.size(); i < iSize; i++)
            intArray[i] = listOfInts.get(i);
        return intArray;
    }
 
    public static List<Integer> convertIntArrayToList(int[] intArray) {
      List<Integer> listOfInts = new ArrayList<Integer>();
      if (intArray != null && intArray.length > 0) {
            for (int i = 0, iSize = intArray.length; i < iSize; i++)
              listOfInts.add(intArray[i]);
      }
      return listOfInts;
    }
    
    public static int[] getEmptyForNull(int[] intArray) {
        return intArray == null ? new int[0] : intArray;
    }
    
    public static <T> T getDefaultIfNull(T value, T defaultValue) {
        return (value != null) ? value : defaultValue;
      }

    public static <T> T nullifyEmptyStringObject(Class <T> type, Object object) {
        return (object != null && !object.toString().isEmpty()) ? (T) object : null;
    }

    public static <T extends Exception> void logAndThrowException(HspODLLogger logger, T e) throws T {
        logger.throwing(e);
        throw e;
      }

    // Utility method to concat a variable number of arrays
    public static <T> T[] concatArrays(T[] first, T[]... rest) {
      int totalLength = first.length;
      for (T[] array : rest) {
        totalLength += array.length;
      }
      T[] output = Arrays.copyOf(first, totalLength);
      int offset = first.length;
      for (T[] array : rest) {
        System.arraycopy(array, 0, output, offset, array.length);
        offset += array.length;
      }
      return output;
    }

    public static boolean isUnableToLocateBaseMbrError(Exception x) {
        if(x instanceof HspRuntimeException)
        {
            if(((HspRuntimeException)x).getResourceKey().equals("MSG_UNABLE_TO_LOCATE_BASE_MEMBER"))
                return true;
        }
        return false;
    }
    
    public static String[] makeFilterPattern(String filterString) {
        String[] pattern = null;
        Vector vPattern = new Vector();

        if (filterString != null) {
            int wildcardIndex;
            int searchFrom = 0;

            for (wildcardIndex = filterString.indexOf("*"); 
                wildcardIndex >= 0;
                wildcardIndex = filterString.indexOf("*", searchFrom))
            {
                if (wildcardIndex != searchFrom) {
                    vPattern.add(filterString.substring(searchFrom, wildcardIndex));
                }
                vPattern.add("*");
                searchFrom = wildcardIndex + 1;
            }

            // add the remaining string
            if (searchFrom < filterString.length()) {
                vPattern.add(filterString.substring(searchFrom));
            }

            // convert to string array
            pattern = new String[vPattern.size()];
            
            for (int i = 0; i < pattern.length; i++) {
                pattern[i] = (String) vPattern.elementAt(i);
            }
            
        }
        
        return pattern;
    }
    
    public static boolean filterMatch(String[] filterPattern, String filterMe) {
        int searchFrom = 0;
        int foundAt = -1;

        if (filterPattern != null) {
            if (filterMe == null) {
                return false;
            }            
            // all comparisons should be case insensitive
            filterMe = filterMe.toLowerCase();
            String currentFilter = null;

            // go through the filters and check if they all match
            // OPTIMIZE: if one filter's length is greater than the length of the remaining
            // filterMe return false
            for (int i = 0; i < filterPattern.length; i++) {
                currentFilter = filterPattern[i];
                // all comparisons should be case insensitive
                currentFilter = currentFilter.toLowerCase();
                // if the filter is a '*', then continue
                if (currentFilter.equals("*")) {
                    continue;
                    
                }
                foundAt = filterMe.indexOf(currentFilter, searchFrom);

                if ((i == 0) && (foundAt == 0)) {
                    // success, first match
                    searchFrom = currentFilter.length();
                
                } else if ((i == (filterPattern.length -1)) &&
                           ((foundAt + currentFilter.length()) == filterMe.length())) {
                    // success, last match
                    continue;
                } else if (foundAt < 0) {
                    return false;

                } else {
                    searchFrom = foundAt + currentFilter.length();
                }
            }
        }
       
        return true;
    }

    public static Object getObjectFromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        final ObjectInputStream oas = new ObjectInputStream(bais);
        Object serializableObject = oas.readObject();
        oas.close();
        bais.close();

        return serializableObject;
    }

    public static byte[] getByteArrayFromObject(Object serializableObject) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream oas = new ObjectOutputStream(baos);
        oas.writeObject(serializableObject);
        oas.flush();
        oas.close();
        baos.close();

        return baos.toByteArray();
    }
    
    
    public static boolean stringArgsNotNulls(String... args) {
      for (String arg : args) {
          if (arg == null)
            return false;
      }
      return true;
    }
    
    public static String truncateString(String label, int length) {
        if (label.length() > length)
        	label = label.substring(0, length) + "...";
        return label;
    }
    
    /**
     * Concatenates two strings and a specified separator.
     * 
     * @param s1 first string
     * @param s2 second string
     * @param separator string to be inserted between 1st and 2nd string
     * 
     * @return returns the concatenated string
     **/
    public static String concatStrings(String s1, String s2, String separator) {
        return concatStrings(s1, s2, separator, false);
    }

    /**
     * Concatenates two strings and a specified separator. Optionally can specify not to concatenate 2nd string if duplicate values.
     * 
     * @param s1 first string
     * @param s2 second string
     * @param separator string to be inserted between 1st and 2nd string
     * @param doNotConcatIfDuplicate
     * 
     * @return returns the concatenated string
     **/
    public static String concatStrings(String s1, String s2, String separator, boolean doNotConcatIfDuplicate) {
        boolean s1IsNullOrEmpty = isNullOrEmpty(s1);
        boolean s2IsNullOrEmpty = isNullOrEmpty(s2);

        if (s1IsNullOrEmpty && s2IsNullOrEmpty)
            return null;

        if (s1IsNullOrEmpty)
            return s2;

        if (s2IsNullOrEmpty)
            return s1;
        
        if (doNotConcatIfDuplicate && s1.equals(s2)) {
            return s1;
        }

        return s1 + nullToEmpty(separator) + s2;
    }
    
    public static String concatMemberNamesList(List<String> memberNames, String separtator) {
        verifyArgumentNotNull(separtator, "separtator");
        StringBuilder sb = new StringBuilder("");
        
        if (isNullOrEmpty(memberNames))
          return sb.toString();
        
        for (String memberName : memberNames) {
            if (sb.length() > 0)
                sb.append(separtator);
            sb.append(quoteQuotelessStringContainingComma(memberName));
        }
        
        return sb.toString();
    }
    
    public static <T> String concatListValues(List<T> list, String separtator) {
        verifyArgumentNotNull(separtator, "separtator");
        StringBuilder sb = new StringBuilder("");
        
        if (isNullOrEmpty(list))
            return sb.toString();
          
        for (T t : list) {
            if (sb.length() > 0)
                sb.append(separtator);
            sb.append(t.toString());
        }
        
        return sb.toString();
    }
    
    /**
     * Compares two timestamps. Handles null values by returning a
     * meaningful comparison value.
     * 
     * @param t1
     * @param t2
     * 
     * @return a negative integer, zero, or a positive integer as t1 is less than, equal to, or
     *         greater than t2; also returns 1 when first Timestamp t1 is null and -1 if t2 is null
     */
	public static int compare(final Timestamp t1, final Timestamp t2) {
		int result;
		if (t1 == null)
			result = 1;
		else if (t2 == null)
			result = -1;
		else
			result = t1.compareTo(t2);
			
		return result;
	}
    
    public static int compareDate(String dateFormat, Timestamp t1, Timestamp t2) throws ParseException {
        return compare(t1, t2);
    }

    public static String[] getColumnLetters() {
      String[] columnLetters = new String[261];
        
        int i=0, iChar=65;
        
        while(i<26) {
          columnLetters[i++] = ""+ (char)iChar++;
        }
        
        int index = 26;
        for (int j=0; j < 8; j++) {
            i=0;
            iChar=65;
            while(i<26) {
                columnLetters[index++] = columnLetters[j] + (char)iChar++;
                
                if((++i)==26)
                    iChar=65;
            }
        }
        
        return columnLetters;
    }
    
    public static String replaceMultipleCommasWithSingle(String param) {
        if (isNullOrEmpty(param))
            return param;
      
        String result = param;
        while (result.indexOf(",,") > -1) {
            result = result.replace(",,", ",");
        }
        
        return result;
    }

    public static String removeLeadingAndTrailingCommas(String param) {
        if (isNullOrEmpty(param))
                return param;
            
            boolean hasLeadingOrTrailingCommas = false;
            int startIndex = 0;
            int length = param.length();
            
            if (param.charAt(0) == ',') {
                startIndex = 1;
                hasLeadingOrTrailingCommas = true;
            }
            
            if (param.charAt(length-1) == ',' && length > startIndex) {
                length --;
                hasLeadingOrTrailingCommas = true;
            }
            
            return (hasLeadingOrTrailingCommas) ? param.substring(startIndex, length) : param;
    }
    
    /**
     * This method determines whether the report name is a validation report
     * @param planning
     * @param taskListParentId
     * @return boolean value whether the report name is a validation report
     */
    public static boolean isValidationReport(HyperionPlanningBean planning,  int taskListParentId) {
        HspTaskListFolder puErrorReportFolder = planning.getTaskListFolder("PU Error Reports");
        int puErrorReportFolderId = puErrorReportFolder != null ? puErrorReportFolder.getId() : 0;
        HspTaskListFolder validationReportsFolder = planning.getTaskListFolder("Validation Reports");
        int validationReportsFolderId = validationReportsFolder != null ? validationReportsFolder.getId() : 0;
        
        if (taskListParentId != puErrorReportFolderId &&
                taskListParentId != validationReportsFolderId)
            return false;
        
        return true;
    }
    
    /**
     * This method parses members from a member string.
     * 
     * @param memberString
     * From a member string like this:
     *   Alias Default (STOREDECOMP),"Alias Default (ACCOUNTS)", "Alias Default (LOCATION)"
     *   "Alias Default (STOREDECOMP)","Alias Default (ACCOUNTS)",Alias Default (LOCATION)
     * We can expect a member name list:
     *   Alias Default (STOREDECOMP), Alias Default (ACCOUNTS), Alias Default (LOCATION)
     */
    public static List<String> parseMemberNamesFromString(String memberString) {
      List<String> result = new ArrayList<String>();

      if (isNullOrEmpty(memberString))
        return result;
      
      boolean memberNameStart = true;
      boolean memberNameEnd = false;
      boolean skipChar = false;
      boolean memberStartsWithQuote = false;
      boolean innerQuoteExists = false;
      
      char ch;
      StringBuilder memberName = null;
      
      int iSize = memberString.length();
      for (int i = 0; i < iSize; i++) {
          ch = memberString.charAt(i);
          skipChar = false;
          
          if (memberNameStart) {
              if (ch == ' ' || ch == ',')
                  continue;
              
              memberNameStart = false;
              memberStartsWithQuote = (ch == '"');
              memberName = (memberStartsWithQuote) ? new StringBuilder() : new StringBuilder().append(ch);
              skipChar = true;
          }
          else if (memberStartsWithQuote) {
              if (ch == '"') {
                  memberNameEnd = true;
                  skipChar = true;
              }
          }
          else if ((ch == ',') && (! innerQuoteExists)) {
              memberNameEnd = true;
              skipChar = true;
          }
          else if (ch == '"') {
              innerQuoteExists = ! innerQuoteExists;
          }

          if (! skipChar) {
              memberName.append(ch);
          }

          if (memberNameEnd || (i+1) == iSize) {
              result.add(memberName.toString().trim());
              
              memberNameEnd = false;
              memberNameStart = true;
              memberStartsWithQuote = false;
          }
      }

      return result;
    }
    
    public static HashMap<String, Vector<HspDPTypeQuestion>> arrangeQuestionsByCategory(HspDPType dpType) {
        HspDPTypeQuestion[] questions = dpType.getQuestions();
        HashMap<String, Vector<HspDPTypeQuestion>> categoryQuestionMap = new HashMap();
        
        for (HspDPTypeQuestion question : questions) {
            HspDPTypeQuestion questionClone = (HspDPTypeQuestion) question.cloneForUpdate();
            String category = stripFormattingHTML(question.getQuestionTitle());
            if (categoryQuestionMap.containsKey(category)) {
                categoryQuestionMap.get(category).add(questionClone);
            }
            else {
                Vector<HspDPTypeQuestion> questionList = new Vector();
                questionList.add(questionClone);
                categoryQuestionMap.put(category, questionList);
            }
        }
        
        return categoryQuestionMap;
    }
    
    public static HspMember getDTSMemberByName(String mbrName, HspDEDB hspDEDB) {
        HspMember dtsMember = null;
        if (mbrName.startsWith(HspConstants.ESS_Q_DTS_HTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_HTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_YTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_YTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_STD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_STD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_WTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_WTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_PTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_PTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_MTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_MTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_QTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_QTD);
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_DTD)) {
            dtsMember = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, HspConstants.ESS_Q_DTS_DTD);
        }
        
        return dtsMember;
    }
    
    public static int getQueryTypeForDTSMember(String mbrName) {
        int queryType = -1;
        if (mbrName.startsWith(HspConstants.ESS_Q_DTS_HTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_HTD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_YTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_YTD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_STD)) {
            queryType = HspConstants.ESS_QUERY_DTS_STD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_WTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_WTD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_PTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_PTD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_MTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_MTD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_QTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_QTD;
        } else if (mbrName.startsWith(HspConstants.ESS_Q_DTS_DTD)) {
            queryType = HspConstants.ESS_QUERY_DTS_DTD;
        }
        
        return queryType;
    }
    
	/**
	* Helper method to convert map object to JSON format
	* @param input
	* @return JSON String
	*/
	public static String convertMapToJson(Map input) {
		ObjectMapper mapper = new ObjectMapper();
		String json = "";
		try {
			json = mapper.writeValueAsString(input);
		} catch (Exception e) {
			logger.finer(e.getMessage());
		}

		return json;
	}
	
	/**
	 * Helper method to convert JSON string to Map object
	 *
	 * @param jsonString
	 * @return Map
	 */
	public static Map<String, Object> convertJsonToMap(final String jsonString) {
		Map<String, Object> result = new HashMap<String, Object>();
		if(isNullOrEmpty(jsonString))	return result;
		
		try {				
			result = new ObjectMapper().readValue(jsonString, Map.class);				
		} catch(Exception e) {
			logger.warn("", e, jsonString);
		}
		
		return result;
	}
}

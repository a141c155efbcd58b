/*
 * Runs SQL through a JDBC connection pool and turns result rows into plain column values,
 * upper-cased Properties records, Integers, Integer arrays, or objects of a given class filled by
 * reflection. Each query comes from an HspSQLGenerator, and a string key is wrapped in an
 * HspSQLByKeyGenerator over the query definitions loaded once from HspSQL.properties together with
 * the database type. The constructor's order matters: it builds the shared ID maps, normalizes the
 * database type, picks the number format, sets the national-charset flag, and only then creates
 * the pool. Every execute path generates the SQL, replaces %APP_NAME%, then prepares, binds and
 * runs the statement while holding a lock on the Connection. Unique IDs combine a MAX_ID value
 * read from the database with a per-class counter shared by all instances.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspApplication;
import com.brinera.planning.HspJDBCPool;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspPool;
import com.brinera.planning.HspTransformer;
import com.brinera.planning.HspUtils;
import com.brinera.planning.SimpleTransformer;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspSQLImpl implements HspSQL {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

	/**
	 * Created by connectToJDBC at the end of construction and set to null by shutDown; once it is
	 * null, getConnection logs the failure and returns null.
	 */
	private HspPool pool = null;

	/**
	 * Shared by every instance; stays empty when HspSQL.properties cannot be read, so any key is
	 * then looked up in an empty table.
	 */
	protected static final Properties sqlQueries;

	protected static final int INITIAL_CACHE_SIZE = 100;
	/**
	 * Stands in for SQL NULL in Properties rows and in createInteger, so callers cannot tell a
	 * NULL column from a stored 0.
	 */
	protected static final Integer ZERO = 0;

	/**
	 * Default handed to the pool unless JDBC_MAX_WAIT_FOR_CONNECTION parses as an int.
	 */
	private int maxWait = 30000;
	/**
	 * Both pool sizes start at 1 and are replaced only by the min/max rules in connectToJDBC.
	 */
	private int maxSize = 1;
	private int minSize = 1;

	private HspApplication application = null;
	private Properties connectionProps = null;
	private HspChangeEventNotifier hspChangeEventNotifier = null;
    private String databaseType = null;
    /**
     * Set only by init for ORA with UNICODE true; cleared for this whole instance the first time
     * the driver lacks setNString.
     */
    private boolean useNationalCharSetAPIs = false;
    /**
     * DecimalFormat is not thread-safe, so doubleToString synchronizes on this object before
     * formatting.
     */
    private DecimalFormat df = null;
    /**
     * Queries run under these keys are neither logged nor counted, even when profiling is on.
     */
    private String[] filteredQueries = {
    	"SQL_GET_RECENT_CHANGED_ACTIONS", "SQL_DELETE_EXPIRED_EXTERNAL_ACTIONS"
    	, "SQL_SYSDB_GET_RECENT_CHANGED_ACTIONS", "SQL_SYSDB_DELETE_EXPIRED_EXTERNAL_ACTIONS"
    };
    /**
     * Maps a generator's toString() to how many times it ran while logging was on; read and
     * written only under the instance lock.
     */
    private Map queryCountMap = new HashMap();
    private int appID = 0;
    /**
     * Built once under the class lock and shared by all instances: class to max-ID query, and
     * class to last ID handed out.
     */
    private static Map queryByClassMap = null;
    private static Map idByClassMap = null;
    /**
     * Every registered class starts from this value, so the first ID comes from the database
     * unless MAX_ID is below 1.
     */
    private static Integer maxID = new Integer(0);

    static {
        Properties queries = null;

        try {
            // Runs once when the class loads, before any instance can build a key-based generator.
            queries = HspUtils.loadProperties("HspSQL.properties");
        }
        catch (IOException e) {
            logger.fine("An IOException occurred loading SQL definitions from HspSQL.properties.", e, new Object[0]);
            queries = new Properties();
        }

        sqlQueries = queries;
    }

    /**
     * connectionProps must not be null, because getProperty is called on it before connectToJDBC
     * checks it.
     */
    public HspSQLImpl(HspApplication application, Properties connectionProps, HspChangeEventNotifier hspChangeEventNotifier) {

    	// queryByClassMap and idByClassMap are static, so they are built once and shared by every
    	// instance.
    	loadAllMapEntries();

    	this.application = application;
        this.connectionProps = connectionProps;
        this.databaseType = connectionProps.getProperty("JDBC_DATABASE_TYPE");

        // Normalizes the type so comparisons and generators see one form: " ora " becomes "ORA",
        // and a blank value becomes null.
        if (this.databaseType!=null) {
        	this.databaseType = this.databaseType.trim();

        	if (this.databaseType.length()==0) {
        		this.databaseType = null;
        	}
        	else {
        		this.databaseType = this.databaseType.toUpperCase(Locale.ENGLISH);
        	}
        }

        // Numbers are formatted in English unless the database is DB2, which uses the default locale
        if (!"DB2".equalsIgnoreCase(databaseType)) {
        	this.df = (DecimalFormat) DecimalFormat.getInstance(Locale.ENGLISH);
        }
        else {
        	this.df = (DecimalFormat) DecimalFormat.getInstance();
        }

        // With grouping off and at least one fraction digit, 1234 formats as "1234.0" and
        // 1234567.25 as "1234567.25"; the default maximum of three fraction digits turns 0.12345
        // into "0.123".
        this.df.setGroupingUsed(false);
        this.df.setMinimumFractionDigits(1);

        // init reads databaseType and connectionProps, so it must follow the lines that set them.
        init();
        this.hspChangeEventNotifier = hspChangeEventNotifier;
        // The application's database name is used when there is one; a null application makes
        // connectToJDBC fall back to JDBC_CATALOG.
        connectToJDBC((application==null) ? null : application.getDBName());
    }

    private void init() {
		// National-character binding is switched on only when the type is ORA and UNICODE parses
		// as true; every other database keeps setString.
		if ("ORA".equalsIgnoreCase(this.databaseType)) {
			if (HspUtils.getBooleanFromString(this.connectionProps.getProperty("UNICODE"), false)) {
				useNationalCharSetAPIs = true;
			}
		}
    }

    @Override
    public synchronized HspTransaction createTransaction(int isolationLevel) {
    	return new HspTransaction(this, getConnection(), hspChangeEventNotifier, isolationLevel);
    }

    // Do not use String.toUpperCase() in HSP code.
    // If you use String.toUpperCase() it will fail in Turkish locale.
    // Turkish has 4 versions of letter 'i' where English/JavaLocales have single letter 'i'.
    private static final String upper(String input) {
        if (input==null) return "";
        return input.toUpperCase(Locale.ENGLISH);
    }

    @Override
    public <T> Vector<T> executeQuery(String sqlKey, Connection con, Class<T> c) throws SQLException {
    	return executeQuery(sqlKey, null, con, c);
    }

    @Override
    public <T> Vector<T> executeQuery(String sqlKey, Object[] params, Connection con, Class<T> c) throws SQLException {
    	// All key-based overloads wrap the key in a generator and end in the five-argument
    	// executeQuery; overloads without a transformer map pass null.
    	return executeQuery(new HspSQLByKeyGenerator(this.databaseType, sqlQueries, sqlKey), params, con, c);
    }

    @Override
    public <T> Vector<T> executeQuery(String sqlKey, Object[] params, Connection con, Class<T> c, Map<String, HspTransformer> transformerMap) throws SQLException {
    	return executeQuery(new HspSQLByKeyGenerator(this.databaseType, sqlQueries, sqlKey), params, con, c, transformerMap);
    }

    @Override
    public <T> Vector<T> executeQuery(HspSQLGenerator sqlGenerator, Connection con, Class<T> cachedClass) throws SQLException {
    	return executeQuery(sqlGenerator, null, con, cachedClass);
    }

    @Override
    public <T> Vector<T> executeQuery(HspSQLGenerator sqlGenerator, Object[] params, Connection con, Class<T> cachedClass) throws SQLException {
    	return executeQuery(sqlGenerator, params, con, cachedClass, null);
    }

    @Override
    public <T> Vector<T> executeQuery(HspSQLGenerator sqlGenerator, Object[] params, Connection con, Class cachedClass, Map<String, HspTransformer> transformerMap) throws SQLException {
        if(logger.isLogFinestEnabled()) { logger.entering(); }

    	// Logging and timing happen only when profiling or finest logging is on and the query is
    	// not one of the filtered keys; for example, a run of SQL_GET_RECENT_CHANGED_ACTIONS is
    	// never logged or counted.
    	boolean logQuery = (HspLogger.isProfilingEnabled() || logger.isLogFinestEnabled())
    		&& ( !(sqlGenerator instanceof HspSQLByKeyGenerator)
    				|| !HspUtils.contains(this.filteredQueries, ((HspSQLByKeyGenerator) sqlGenerator).getSQLKey())
    		);

    	long time1 = 0, time2 = 0;

        if(logQuery) {
        	logger.finer("SQL Query:{0}: {1}", sqlGenerator, HspUtils.toString(params));

            time1 = System.currentTimeMillis();
        }

        ResultSet rs = null;
        // Checked before the try block, so a null connection skips the error log and the cleanup
        // below.
        if (con == null) {
            throw new NullPointerException("Connection was null");
        }
        PreparedStatement statement = null;

        try {
        	String query = sqlGenerator.generateSQL();
        	query = preParseQuery(query, this.application);

            // Preparing, binding and executing hold the Connection's lock so callers sharing one
            // connection do not interleave; reading the rows happens after the lock is released.
            synchronized (con) {
                statement = con.prepareStatement(query);

                if (params != null) {
                	setQueryParams(statement, params);
                }

            	rs = statement.executeQuery();
            	// The fetch size is set on the open result set, so it affects only the rows
            	// fetched after this call.
            	rs.setFetchSize(1000);
            }

            // A null result becomes a null return, which executeSingleRowQuery treats like no
            // rows.
            if (rs == null) {
                return null;
            }

            Vector<T> v = new Vector<T>(100);

            ResultSetMetaData md = rs.getMetaData();
            int colCount = md.getColumnCount();

            if (cachedClass == null) {
                // A two-column query with a null cachedClass fails here before any row is read.
                if (colCount != 1) {
                    throw new RuntimeException(
                            "Queries for objects with a null cachedClass must contain exactly one column.");
                }

                while (rs.next()) {
                	try {
                		// A value that cannot be read fails the query.
                		v.add((T) rs.getObject(1));
                	}
                	catch(Exception e) {
                		if (e instanceof SQLException) throw (SQLException) e;
                		throw (RuntimeException) e;
                	}
                }
            }
            else if (cachedClass.equals(Properties.class)) {
                Object value = null;
                // Arrays have colCount+1 slots so index i matches JDBC's 1-based column number;
                // slot 0 is never used.
                HspTransformer transformers[] = new HspTransformer[colCount+1];
                String[] upperColNames = new String[colCount+1];

                // Column labels are always stored in upper case.
                for (int i=1; i<= colCount; ++i) {
                    // Labels, not names, are used here, so an alias such as "max_id" becomes the
                    // key "MAX_ID", which calculateNextUniqueID reads.
                    upperColNames[i] = upper(md.getColumnLabel(i));

                    if (transformerMap != null) {
                    	transformers[i] = transformerMap.get(upperColNames[i]);
                    }
                }

                while (rs.next()) {

                    Properties p = new Properties();

                    // get each column and store it in this record
                    for (int i=1; i<= colCount; ++i) {
                    	value = rs.getObject(i);

                    	if (transformers[i]!=null) {
                    		// The transformer sees the raw value, NULL included; if it returns
                    		// null, ZERO is stored, because Properties cannot hold null values.
                    		value = transformers[i].transform(value);
                    	}

                        p.put(upperColNames[i], (value == null) ? ZERO : value);
                    }

                    v.addElement((T) p);
                }
            }
            else if (cachedClass.equals(Integer.class)) {
            	while (rs.next()) {
            		// Only the first column is read; a row with no columns gives ZERO.
            		Integer result = createInteger(colCount < 1 ? null : rs.getObject(1));
            		v.addElement((T) result);
            	}
            }
            else if (cachedClass.equals(Integer[].class)) {
            	while (rs.next()) {
            		// Column i is stored at index i-1, so a three-column row becomes a
            		// three-element array with each NULL turned into ZERO.
            		Integer[] result = new Integer[colCount];

	        		for (int i=1; i<=colCount; i++) {
	        			result[i-1] = createInteger(rs.getObject(i));
	        		}
	        		v.addElement((T) result);
            	}
            }
            else {
                Object curObject = null;
                Field[] fields = new Field[colCount+1];
                Method[] methods = new Method[colCount+1];
                HspTransformer[] transformers = new HspTransformer[colCount+1];

                for (int i=1; i<= colCount; ++i) {
                	// This branch matches by column name rather than label, unlike the Properties
                	// branch, and looks each column up once before reading any rows.
                	String colName = md.getColumnName(i);
	                fields[i] = HspUtils.getFieldFromColumnName(cachedClass, colName);

	                if (fields[i] == null) {
		                // A setter method is looked up only when no field matched, so a column
		                // never has both.
		                methods[i] = HspUtils.getMethodFromColumnName(cachedClass, colName);
	                }

                    if (transformerMap != null) {
                    	// Transformers are keyed by the upper-cased column name, the same form the
                    	// Properties branch uses.
                    	transformers[i] = transformerMap.get(upper(colName));
                    }

                }

                while (rs.next()) {

                    try {
                        // The class needs an accessible no-argument constructor. If creation
                        // fails, the query fails.
                        curObject = (T) cachedClass.newInstance();

                        for (int i=1; i<= colCount; ++i) {
                        	Throwable exception = null;

	                        if (fields[i] != null) {
	                        	try {
	                                if (transformers[i]!=null) {
	                                	HspUtils.setFieldValue(curObject, fields[i], transformers[i].transform(rs.getObject(i)));
	                                }
	                                else {
	                               		HspUtils.setFieldValue(curObject, fields[i], rs, i);
	                                }

	                                continue;
	                        	}
	                        	catch(Throwable e) {
	                        		// Since methods[i] stays null whenever a field was found, a
	                        		// failed field write skips the method block and goes straight
	                        		// to the failure log.
	                        		exception = e;
	                   		        logger.fine("Error occurred during setFieldValue(): {0} [ {1} ]", cachedClass.getName(), md.getColumnName(i));
	                   		        e.printStackTrace();
	                        	}
	                        }

	                        if (methods[i] != null) {
	                        	try {
	                                if (transformers[i]!=null) {
	                                	HspUtils.setMethodValue(curObject, methods[i], transformers[i].transform(rs.getObject(i)));
	                                }
	                                else {
	                                	HspUtils.setMethodValue(curObject, methods[i], rs, i);
	                                }
	                                continue;
	                        	}
	                        	catch(Throwable e) {
	                        		if (exception == null) {
	                        			exception = e;
	                        			logger.fine("Error occurred during setMethodValue(): {0} [ {1} ]", cachedClass.getName(), md.getColumnName(i));
	                        			e.printStackTrace();
	                        		}
	                        	}
	                        }

	                        // Reached only when neither a field nor a method could set the column.
	                        logger.fine(cachedClass.getName() + "[" + md.getColumnName(i) + "] = " +
	                                 rs.getObject(i) + " failed with exception: " +
	                                 ((exception != null) ?
		                                 exception.toString()
	                                 :
		                                 "Unable to find a matching field or method."
	                                 )
	                                );
                        }

                        // The object is added even if some columns could not be set; those members
                        // keep their constructor values.
                        v.addElement((T) curObject);
                    }
                    catch (Exception e) {
                        // SQL errors propagate unchanged; any other failure, including one from
                        // newInstance, is wrapped in a RuntimeException that ends the whole query.
                        curObject = null;
                		if (e instanceof SQLException) throw (SQLException) e;
                		throw new RuntimeException(e);
                    }
                }
            }

            if(logQuery) {
                time2 = System.currentTimeMillis();

            	logger.finer("SQL Query [ {0} ] Results:{1}, Time: {2}", sqlGenerator, Integer.valueOf(v.size()), Long.valueOf(time2 - time1));

                // The count is the number of rows mapped, keyed by the generator's text, as it is
                // for updates.
                recordQuery(sqlGenerator.toString(), v.size(), time2 - time1);
            }

            return v;
        }
        catch (SQLException se) {
            // Errors are logged and rethrown unchanged, so callers see the original exception.
            logger.info("HSP-04036", se, new Object[] { sqlGenerator, HspUtils.toString(params) });
            throw se;
        }
		catch(RuntimeException e) {
			logger.info("HSP-04036", e, new Object[] { HspUtils.toString(params) });
			throw e;
		}
        finally {
            // The result set is closed before its statement, and errors from either close are
            // ignored so they cannot replace the real result or exception.
            if (rs != null) {
		        try {
		            rs.close();
		        }
		        catch(Throwable t) {
		        }
            }

            if (statement != null) {
                // close the statement
		        try {
		            statement.close();
		        }
		        catch(Throwable t) {
		        }
            }
            // exiting is logged on every path, although entering is logged only when finest
            // logging is on.
            logger.exiting();
        }
	}

    /**
     * Converts one column value: null gives 0, an Integer is returned as is, another Number is cut
     * by intValue (BigDecimal 12.9 gives 12), and anything else is parsed from toString ("42"
     * gives 42, while "4.2" throws NumberFormatException).
     */
    private Integer createInteger(Object object) {
    	Integer result;

		if (object == null) {
			result = ZERO;
		}
		else if (Integer.class.equals(object.getClass())) {
			result = (Integer) object;
		}
		else if (object instanceof Number) {
			result = ((Number) object).intValue();
		}
		else {
			result = Integer.valueOf(object.toString());
		}

		return result;
    }

    @Override
    public Object executeSingleRowQuery(String sqlKey,Connection connection,Class c) throws SQLException {
    	return executeSingleRowQuery(sqlKey, null, connection, c);
    }

    @Override
    public Object executeSingleRowQuery(String sqlKey, Object[] args, Connection connection, Class c) throws SQLException {
    	return executeSingleRowQuery(new HspSQLByKeyGenerator(this.databaseType, sqlQueries, sqlKey), args, connection, c);
    }

    @Override
    public Object executeSingleRowQuery(HspSQLGenerator sqlGenerator, Object[] args, Connection connection, Class c) throws SQLException {
        // Uses no transformer map; no rows gives null, one row gives that object, and two rows
        // throw with "found 2".
        Vector results=executeQuery(sqlGenerator,args,connection,c);

        if(results==null || results.size()==0)
        {
            return null;
        }
        else if(results.size()>1)
        {
            throw new RuntimeException("Excepted 0 or 1 rows but instead found " + (results==null ? 0 : results.size())  + ".");
        }
        else
        {
            return results.get(0);
        }
    }

    @Override
    public int executeUpdate(String sqlKey, Connection con) throws SQLException {
        return executeUpdate(sqlKey, null, con);
    }

    @Override
    public int executeUpdate(String sqlKey, Object[] params, Connection con) throws SQLException {
    	return executeUpdate(new HspSQLByKeyGenerator(this.databaseType, sqlQueries, sqlKey), params, con);
	}

    @Override
    public int executeUpdate(HspSQLGenerator sqlGenerator, Connection con) throws SQLException {
        return executeUpdate(sqlGenerator, null, con);
    }

    @Override
    public int executeUpdate(HspSQLGenerator sqlGenerator, Object[] params, Connection con) throws SQLException {
        if(logger.isLogFinestEnabled()) {
            logger.entering();
        }

    	// Unlike queries, updates are logged and counted only when profiling is on, whatever the
    	// finest log level is.
    	boolean logQuery = HspLogger.isProfilingEnabled()
    		&& ( !(sqlGenerator instanceof HspSQLByKeyGenerator)
    				|| !HspUtils.contains(this.filteredQueries, ((HspSQLByKeyGenerator) sqlGenerator).getSQLKey())
    		);
    	long time1 = 0;
    	long time2 = 0;

        if(logQuery ) {
        	logger.finer("SQL Update: {0}: {1}", sqlGenerator, HspUtils.toString(params));

            time1 = System.currentTimeMillis();
        }

        int results=0;
        if (con == null) {
            throw new NullPointerException("Connection was null");
        }
        PreparedStatement statement = null;

        try {

        	String query = sqlGenerator.generateSQL();
        	query = preParseQuery(query, this.application);

            synchronized (con) {
                statement = con.prepareStatement(query);

                if (params != null) {
                	setQueryParams(statement, params);
                }

           		results = statement.executeUpdate();
            }

            if(logQuery) {
                time2 = System.currentTimeMillis();

            	logger.finer("SQL Update [ {0} ] Results: {1} , Time: {2} ", sqlGenerator, Integer.valueOf(results), Long.valueOf(time2-time1));

                recordQuery(sqlGenerator.toString(), results, time2-time1);
            }
        }
		catch (SQLException se) {
            logger.info("HSP-04036", se, new Object[] { sqlGenerator, HspUtils.toString(params) });
            throw se;
		}
		catch(Throwable t) {
			logger.info("HSP-04036", t, new Object[] { sqlGenerator, HspUtils.toString(params) });
			throw new RuntimeException(t.getMessage());
		}
        finally {
            if (statement != null) {

                // close the statement
		        try {
		            statement.close();
		        }
		        catch(Throwable t) {
		        }
            }
        }

        // Reached only on success; an exception skips this exiting log.
        logger.exiting();
        return results;
    }

    @Override
    public int executeUpdate(String sqlKey, Connection con, boolean bExecute) throws SQLException {
        if(logger.isLogFinestEnabled()) {
            logger.entering();
        }

        int results=0;
        if (con == null) {
            throw new NullPointerException("Connection was null");
        }
        PreparedStatement statement = null;

        try {
            synchronized (con) {
                statement = con.prepareStatement(sqlKey);
                results = statement.executeUpdate();
            }
        }
		catch (SQLException se) {
            logger.info("HSP-04036", se, new Object[] { sqlKey });

            throw se;
		}
		catch(Throwable t) {
			logger.info("HSP-04036", t, new Object[] { sqlKey });
			throw new RuntimeException(t.getMessage());
		}
        finally {
            if (statement != null) {

                // close the statement
		        try {
		            statement.close();
		        }
		        catch(Throwable t) {
		        }
            }
            if(logger.isLogFinestEnabled()) {
            	logger.exiting();
            }
        }


        return results;
    }

    @Override
    public int getUniqueIDForClass(Class cls, Connection conn) throws SQLException {
    	int newId = -1;

    	// Classes missing from queryByClassMap get -1 with no query run.
    	if (queryByClassMap.get(cls) != null) {
        	Vector v = executeQuery((HspGetMaxIDSQLGenerator) queryByClassMap.get(cls), conn, Properties.class);

            // The max-ID query must return at least one row; only the first row is used.
            Properties props = (Properties)v.elementAt(0);
            newId = calculateNextUniqueID(props, cls);
    	}

        return newId;
    }

    /*
     * Parses the queries before execution to support some additional functionality
     */
    public static String preParseQuery (String query, HspApplication app) {

        if (app == null) {
            return query;
        }

        if (query == null) {
            return null;
        }

        // Replace the %APP_NAME% placeholder with the application name.
        query = HspUtils.replace(query, "%APP_NAME%", app.getAppName());

        return query;
    }

	@Override
	public Connection getConnection() {
        if(logger.isLogFinestEnabled()) {
            logger.entering();
        }

		Connection c = null;

        try {
        	// Pool failures, including a pool already cleared by shutDown, are logged instead of
        	// thrown, so callers must check for null.
        	c = (Connection) this.pool.getObject();
        }
        catch(Exception e) {
        	logger.info("HSP-04037", e, new Object[0]);
        }

        if(logger.isLogFinestEnabled()) {
            logger.exiting();
        }

        return c;
	}

	@Override
	public void releaseConnection(Connection c) {
	    // The connection goes back to the same pool it came from, via getConnection.
	    this.pool.releaseObject(c);
	}

    @Override
    public void resetPool() {
        this.pool.resetPool();
    }

    /**
     * Binds parameters by 1-based position: for {"abc", 5, null}, position 1 gets "abc" as a
     * string, 2 gets 5 through setObject, and 3 gets a null string.
     */
    private void setQueryParams(PreparedStatement ps, Object[] params) {
        if (params == null) {
            return;
        }

        try {
            Object param;

            for (int loop = 0; loop < params.length; loop++) {
				param = params[loop];

				// null is not bound through setObject, since setObject(null) gives the driver no
				// SQL type; it goes to the string setters instead.
				if (param != null && param.getClass() != String.class) {
					ps.setObject(loop + 1, param);
				}
				else if (useNationalCharSetAPIs) {
					try {
						ps.setNString(loop+1, (String) param);
					}
					catch(AbstractMethodError e) {
						logger.finer("Seems setNString API is not implemented for this JDBC database driver.[Error]:", e, new Object[0]);

						// Fall back to setString when the driver lacks setNString
						this.useNationalCharSetAPIs = false;
						ps.setString(loop + 1, (String) param);
					}
				}
				else {
					ps.setString(loop + 1, (String) param);
				}
            }
		}
        catch (SQLException e) {
			// Binding errors are printed but not rethrown, so the statement still runs with
			// whatever was already bound.
			e.printStackTrace();
		}
    }

    /**
     * Parse failures are logged and the defaults stay in place: 30000 for wait, 1 for min and -1
     * for max.
     */
    private void connectToJDBC(String database) {
    	if (this.connectionProps == null) {
            throw new NullPointerException("Unable to locate JDBC properties."); 
        }

        String strInt = null;

        strInt = this.connectionProps.getProperty("JDBC_MAX_WAIT_FOR_CONNECTION");

        if(strInt != null) {
	        try {
	          this.maxWait = Integer.parseInt(strInt);
	          strInt = null;
	        } catch(Exception e)  { logger.info( "HSP-04038" , strInt); }
        }

		int min = 1;
		int max = -1;

        strInt = this.connectionProps.getProperty("JDBC_MIN_CONNECTIONS");

        if(strInt != null) {
	        try {
	          min = Integer.parseInt(strInt);
	          strInt = null;
	        } catch(Exception e)  {  logger.info( "HSP-04039" , strInt); }
        }

        strInt = this.connectionProps.getProperty("JDBC_MAX_CONNECTIONS");

        if(strInt != null) {
	        try {
	          max = Integer.parseInt(strInt);
	          strInt = null;
	        } catch(Exception e)  {  logger.info( "HSP-04038" , strInt); }
        }


        // Resolves the pool size: MIN=2 with MAX unset gives 2/2, MIN=-1 with MAX=4 gives 4/4, and
        // MIN=2 with MAX=10 gives 2/10; MIN=0 with MAX=5 matches no branch and keeps 1/1.
        if(min < 0 && max>=0) {
			this.minSize = maxSize = max;
        }
        else if(min >=0 && max < 0) {
			this.minSize = maxSize = min;
        }
		else if(min > 0 && max>0)
		{
			this.minSize = min;
			this.maxSize= max;
		}

        if(database == null) {
        	database = this.connectionProps.getProperty("JDBC_CATALOG");
        }

        String driver = this.connectionProps.getProperty("JDBC_DRIVER");
        String url = this.connectionProps.getProperty("JDBC_URL");
        String user = this.connectionProps.getProperty("JDBC_USERNAME");
        String pass = this.connectionProps.getProperty("JDBC_PASSWORD");

        // A missing password is passed to the pool as an empty string.
        if(pass == null) { pass = ""; }

        try {

        	// If the pool cannot be created, construction fails with the cause.
        	this.pool = new HspJDBCPool(this.minSize, this.maxSize, this.maxWait, driver,url,user,pass, database, this.databaseType);

		} catch (Exception e) { throw new RuntimeException(e); }

    }

    /**
     * Synchronized so concurrent queries cannot lose increments to the per-key counter.
     */
    private synchronized void recordQuery(String key, int results, long time) {

        if(logger.isLogFinestEnabled()) { logger.entering(); }

        logger.finest("RECORD:  {0}", key);

        if (key != null) {
            Integer count = (Integer) this.queryCountMap.get(key);

            if (count == null) {
                count = new Integer(1);
            }
            else {
                count = new Integer(count.intValue() + 1);
            }

            this.queryCountMap.put(key, count);

            logger.finest(" COUNT:  {0}",count);
        }

        // Logs the stored count for the key; a null key only gets this lookup, and no count is
        // kept for it.
        logger.finest(", LOOKUP COUNT:  {0}", this.queryCountMap.get(key));

        if(logger.isLogFinestEnabled()) { logger.exiting(); }
    }

    public synchronized Map getQueryCountMap() {

    	if (logger.isLogFinerEnabled()) {
    		logger.finer("QueryCountMap Size = {0}", Integer.valueOf(this.queryCountMap.size()));
    	}

    	// A copy taken under the lock, so callers can iterate it while queries keep recording.
    	Map result = new HashMap(this.queryCountMap);

    	if (logger.isLogFinerEnabled()) {
    		logger.finer("QueryCountMap Result Size = {0}", Integer.valueOf(result.size()));
    	}

        return result;
    }

    /**
     * Holds the instance lock and then the class lock, since the counters are shared across
     * instances.
     */
    private synchronized int calculateNextUniqueID(Properties props, Class cls) {

        if (props != null && cls != null) {
          synchronized (HspSQLImpl.class) {

            int idForClass  = ((Integer) this.idByClassMap.get(cls)).intValue();
            idForClass = idForClass + 1;

            // try the id in the db
            int nextOpenId = 1;

            // Reads MAX_ID from the upper-cased Properties row; a NULL column arrives as ZERO.
            nextOpenId = ((Number) props.get("MAX_ID")).intValue();

            // With a stored 0 and MAX_ID 17, the candidate is 1, so 17 is returned and stored; the
            // next call with MAX_ID still 17 gives candidate 18, which is kept.
            if (nextOpenId >= idForClass) {
                idForClass = nextOpenId;
            }

            // remember the next available id
            this.idByClassMap.put(cls, new Integer(idForClass));

            return idForClass;
          }
        }

        return -1;
    }

    private void loadAllMapEntries() {
      synchronized (HspSQLImpl.class) {
    	// Any instance after the first returns here, so the maps and counters are built only once
    	// for each class loader.
    	if (queryByClassMap != null && idByClassMap != null) {
    		return;
    	}
    	this.queryByClassMap = new HashMap(); {
    		// Each entry tells the generator which ID column and which table hold the maximum for
    		// that class.
    		queryByClassMap.put(HspApplicationEntry.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("APP_ID", "HSPSYS_APPLICATION")));
			queryByClassMap.put(HspProperty.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("PROPERTY_ID", "HSPSYS_PROPERTIES")));
			queryByClassMap.put(HspCluster.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("CLUSTER_ID", "HSPSYS_CLUSTER")));
			queryByClassMap.put(HspDataSource.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("DATASOURCE_ID", "HSPSYS_DATASOURCE")));
			queryByClassMap.put(HspSpreadPattern.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("ID", "HSP_SPREAD_PATTERN")));
			queryByClassMap.put(HspCalcMgrRule.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("ID", "CALC_MGR_RULES")));
                        queryByClassMap.put(HspCalcMgrRuleSet.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("ID", "CALC_MGR_SEQUENCES")));
			queryByClassMap.put(HspCalcMgrVariable.class, new HspGetMaxIDSQLGenerator(getPropsWithValues("ID", "CALC_MGR_VARIABLES")));
    	}

    	this.idByClassMap = new HashMap(); {
			idByClassMap.put(HspApplicationEntry.class, maxID);
			idByClassMap.put(HspProperty.class, maxID);
			idByClassMap.put(HspCluster.class, maxID);
			idByClassMap.put(HspDataSource.class, maxID);
			idByClassMap.put(HspSpreadPattern.class, maxID);
			idByClassMap.put(HspCalcMgrRule.class, maxID);
                        idByClassMap.put(HspCalcMgrRuleSet.class, maxID);
			idByClassMap.put(HspCalcMgrVariable.class, maxID);
    	}
      }
    }

    private Properties getPropsWithValues(String colName, String tableName) {
        Properties props = new Properties();

        // The generator reads these two keys to build its max-ID query.
        props.put("UNIQUE_ID_COL_NAME", colName);
        props.put("UNIQUE_ID_TABLE_NAME", tableName);

        return props;
    }

	@Override
	public int getNumConnections()                              {
		// These report the pool's own figures, so they need a live pool and are not usable after
		// shutDown.
		return this.pool.getNumCreated();
	}
	@Override
	public int getMinConnections()                              {
		return this.pool.getMinSize();
	}
	@Override
	public int getMaxConnections()                              {
		return this.pool.getMaxSize();
	}

	@Override
	public String doubleToString(double d) {
		String s;

		synchronized(this.df) {
			s = this.df.format(d);
		}

		return s;
	}

	@Override
	public String getDatabaseType() {
		return this.databaseType;
	}

	@Override
	public synchronized void shutDown() {
		// Calling this twice does no harm, because the second call sees a null pool.
		if (pool!=null) pool.resetPool();
		pool = null;
	}

	@Override
	public void finalize() {
		logger.entering();

		try {
			if (this.pool!=null) {
				logger.fine("WARNING: HspSQL.finalize() detected running connection pool; potential unxpected shutdown of the application or missing HspSQL.shutDown() finally clause.");
			}

			shutDown();
		}
		catch(Throwable t) {
			logger.fine("Failed to shut down connection pool", t, new Object[0]);
		}

		logger.exiting();
	}
}

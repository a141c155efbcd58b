/*
 * Supplies JDBC connections to the HspPool base class. The constructor checks and stores the
 * driver, URL, credentials and catalog, loads the driver class, then calls the inherited init().
 * Each createObject call opens one connection, applies setup for the database type, and passes it
 * to addObject. deleteObject closes a pooled connection. The connection field holds the connection
 * being built between steps, and the synchronized methods keep those steps from interleaving.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class HspJDBCPool extends HspPool
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    
    private Connection connection = null;
    private String driver = "com.ashna.jturbo.driver.Driver";
    private String url = "jdbc:JTurbo://localhost:1433/pubs/sql70=true";
    private String user = "sa";
    private String pass = "";
    private String catalog = "";
    private String dbType = null;


    public HspJDBCPool(int min, int max, int wait, String driver, String url, String user, String pass, String catalog, 
        String databaseType)
    {
        super(min, max, wait);
        
        if(driver == null)
            throw new IllegalArgumentException("JDBC driver cannot be null");
        this.driver = driver;
        
        if(url == null)
            throw new IllegalArgumentException("JDBC url cannot be null");
        this.url = url;

        if(user == null)
            throw new IllegalArgumentException("User Name cannot be null");
        this.user = user;
        // A null password is stored as the empty string, while a null driver, URL or user is
        // rejected.
        if(pass != null)
	  this.pass = pass;
        else 
	  this.pass = "";
        
        
        dbType = databaseType;
        // A catalog is required only when the type is "SQL"; other types may pass null.
        if(catalog == null && "SQL".equals(dbType))
            throw new IllegalArgumentException("JDBC catalog cannot be null");
        this.catalog = catalog;

        
        try
        {
            // Loading the driver class lets it register with DriverManager; a failure is only
            // logged, so construction still goes on to init().
            Class.forName(driver).newInstance();
        }
        catch(Exception e)
        {
            logger.error("HSP-19272", e, new Object[] {driver});
        }

        init();
    }

    
    protected synchronized boolean startPool()
    {
        return true;
    }
    
    protected synchronized void stopPool()
    {
    }


    protected synchronized void createObject()
    {
        try
        {
            connection = DriverManager.getConnection(url, user, pass);
	}
        catch(Exception e)
        {
            logger.error("HSP-19273", e, new Object[0]);
            // When the connection cannot be opened, nothing is added to the pool for this call.
            return;
        }

        try
        {
	    // For "ORA", the session's decimal and group separators are set to '.' and ','; if this
	    // fails, the error is logged and the connection is still pooled.
	    if("ORA".equals(dbType))
	    {
		Statement st = connection.createStatement();
		st.execute("alter session set nls_numeric_characters = '.,'");
		st.close();
	    }
        }
        catch(Exception e)
        {
            logger.error("HSP-19274", e, new Object[0]);
        }

	if("SQL".equals(dbType))
	{
	    try
	    {
		connection.setCatalog(catalog);
	    }
	    catch(Throwable t)
	    {
		// retry with the catalog name quoted
		try
		{
		    String secondTryCatalog = catalog;
		    // With a null catalog no quoting is done, so the retry passes null again; if both
		    // tries fail, the error is logged at info level and the connection is still added.
		    if(catalog != null)
		    {
			secondTryCatalog = "\""+catalog+"\"";
		    }
		    connection.setCatalog(secondTryCatalog);
		}
		catch(Throwable t2)
		{
		    logger.info("HSP-19275", t2, new Object[] {catalog});
		}
	    }
	}
        addObject(connection);
    }
    
    
    protected synchronized void deleteObject(Object o)
    {
        Connection con = (Connection)o;
        try
        {
            con.close();
        }
        catch(Exception e)
        {
            // A failure to close is logged at fine level and then ignored.
            logger.fine(e);
        }
    }
    

}

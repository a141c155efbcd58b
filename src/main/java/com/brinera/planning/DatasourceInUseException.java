/*
 * Runtime exception whose message always comes from the resource key MSG_DATASOURCE_IN_USE; the
 * constructors differ only in whether they pass message arguments as Properties, an inner
 * exception, or both, and the two-string constructor packs the data source and application names
 * into Properties under the DATASOURCE_NAME and APPLICATION_NAME keys.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

/**
 * Exception thrown when a data source is in use by an application.
 */
@SuppressWarnings( "serial" )
public class DatasourceInUseException extends HspRuntimeException
{
    private static final String myResKey = "MSG_DATASOURCE_IN_USE";
    public final static String DATASOURCE_NAME = "DATASOURCE_NAME";
    public final static String APPLICATION_NAME = "APPLICATION_NAME";

    public DatasourceInUseException( Properties arguments )
    {
        super( myResKey, arguments, null );
    }

    public DatasourceInUseException( Exception innerException )
    {
        super( myResKey, null, innerException );
    }

    public DatasourceInUseException( Properties arguments, Exception innerException )
    {
        super( myResKey, arguments, innerException );
    }

    public DatasourceInUseException( String dataSourceName, String applicationName)
    {
        this( createProperties(dataSourceName, applicationName) );
    }

    private static Properties createProperties(String dataSourceName, String applicationName)
    {
        Properties p = new Properties();
        // Properties is a Hashtable, so a null data source or application name makes put throw
        // NullPointerException.
        p.put(DATASOURCE_NAME, dataSourceName);
        p.put(APPLICATION_NAME, applicationName);
        return p;
    }

    /**
     * Gets the message in ENGLISH locale.
     */
   @Override
   public String getMessage()
   {
       return super.getLocalizedMessage(Locale.ENGLISH);
   }
}

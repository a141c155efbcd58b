/*
 * Unchecked exception for a properties file that cannot be found, always under
 * MSG_MISSING_PROPERTIES_FILE. The String constructor records the file name as PROP_FILE_NAME for
 * the message text.
 */
package com.brinera.planning;

import java.util.Locale;
import java.util.Properties;

public class MissingPropertiesFileException extends HspRuntimeException
{
    private static final String myResKey = "MSG_MISSING_PROPERTIES_FILE";

    public static final String PROP_FILE_NAME = "PROP_FILE_NAME";

    public MissingPropertiesFileException(Properties arguments)
    {
        super(myResKey, arguments, null);
    }

    public MissingPropertiesFileException(Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public MissingPropertiesFileException(Properties arguments, Exception innerException)
    {
        super( myResKey, arguments, innerException);
    }

    public MissingPropertiesFileException( String propFileName)
    {
        this(createProperties(propFileName));
    }

    private static Properties createProperties(String propFileName)
    {
        Properties p = new Properties();
        // The file name must not be null, because Properties.put throws a NullPointerException on
        // a null value.
        p.put(PROP_FILE_NAME, propFileName);
        return p;
    }


/**
 * Return the message of this <code>MissingPropertiesFileException</code>.
 */
@Override
public String getMessage()
{
    // Always renders the English text, whatever the default locale is.
    return super.getLocalizedMessage(Locale.ENGLISH);
}
}

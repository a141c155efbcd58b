/*
 * Checked exception that always uses the MSG_OBJECT_IS_LOCKED key; callers pass ready-made
 * arguments or an object name and user name, which createProperties stores under OBJECT_NAME and
 * USER_NAME.
 */
package com.brinera.planning;

import java.util.Properties;

public class ObjectIsLockedException extends HspException
{
	private static final String myResKey = "MSG_OBJECT_IS_LOCKED";

    public static final String OBJECT_NAME = "OBJECT_NAME";

    public static final String USER_NAME = "USER_NAME";

    public ObjectIsLockedException(Properties arguments)
    {
        super(myResKey, arguments, null);
    }

    public ObjectIsLockedException(Exception innerException)
    {
        super(myResKey, null, innerException);
    }

    public ObjectIsLockedException(Properties arguments, Exception innerException)
    {
        super(myResKey, arguments, innerException);
    }

    public ObjectIsLockedException(String objectName, String userName)
    {
        this(createProperties(objectName, userName));
    }

    public ObjectIsLockedException(String objectName, String userName, Exception innerException)
    {
        this(createProperties(objectName, userName), innerException);
    }

    /**
     * Nulls become empty strings because Properties, being a Hashtable, rejects null values; both
     * keys are therefore always present, e.g. ("Plan1", null) gives OBJECT_NAME=Plan1 and
     * USER_NAME as an empty string.
     */
    private static Properties createProperties(String objectName, String userName)
    {
        Properties p = new Properties();
        if (objectName == null)
        {
            objectName = "";
        }
        if (userName == null)
        {
            userName = "";
        }
        p.put(OBJECT_NAME, objectName);
        p.put(USER_NAME, userName);
        return p;
    }
}

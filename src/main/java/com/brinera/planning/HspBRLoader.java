package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loader for business rules
 */
public class HspBRLoader extends HspBaseLoader implements HspLoader
{
    /**
     * Default logger for this class
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /**
     * Constructor for this class. Initializes any internal resources.
     */
    public HspBRLoader(HyperionPlanningBean planning)
    {
        super(planning);
        setName("BusinessRule");
        setType(HspConstants.gObjType_BusinessRule);
    }

    /**
     * Load this resource.
     * 
     * @exception java.lang.Exception if loading produces an error
     */
    public void load() throws Exception
    {
        // A null or invalid planning session fails with MSG_INVALID_SESSION before the resource is
        // opened.
        if (planning != null && planning.IsValid())
        {
            BufferedInputStream bis = getResource();
            if (bis != null)
            {
                String importXml = null;
                BufferedReader reader = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                StringBuffer buff = new StringBuffer();
                // Lines are read until the end of the stream, and each line gets a trailing
                // newline, so a file "a", "b" becomes "a\nb\n".
                String line;
                while ((line = reader.readLine()) != null)
                {
                    buff.append(line + "\n");
                }
                importXml = new String(buff);
                reader.close();

                // The whole file goes to the bean as a single string; nothing is parsed here.
                planning.migrateHBR(importXml);

                logger.finer("Done loading rules: {0}", getFileName());
            }
            else
            {
                // The failure message names the loader and the file through the OBJTYPE and FILE
                // properties.
                Properties props = new Properties();
                props.setProperty("OBJTYPE", getName());
                props.setProperty("FILE", getFileName());
                throw (new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props));
            }
        }
        else
        {
            throw (new HspRuntimeException("MSG_INVALID_SESSION"));
        }
    }
}

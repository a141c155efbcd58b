package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCube;

import java.io.BufferedInputStream;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Base class for all the loaders.
 */
public class HspBaseLoader
{
    /**
     * Default logger for this class
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private String fileName = "";

    private String name = "";

    private int type = 0;

    private String planTypeName = "";

    private int usedIn = 32767;

    protected HyperionPlanningBean planning = null;

    /**
     * Constructor for this class. Initializes any internal resources.
     * 
     * @exception IllegalArgumentException if the planning bean is null
     */
    protected HspBaseLoader(HyperionPlanningBean planning)
    {
        // Subclasses can rely on planning being non-null. The check runs before any field is
        // assigned.
        if (planning == null) throw new IllegalArgumentException("planning bean is not initialized");

        this.planning = planning;
    }

    /**
     * Returns the data for this resource.
     * 
     * @return the data for this resource
     * @exception java.lang.Exception if attempting to return the data produces an error
     */
    public BufferedInputStream getResource() throws Exception
    {
        BufferedInputStream bis = null;
        // A null or empty file name returns null without a lookup, and so does a file found under
        // neither name. Callers must handle null.
        if (fileName != null && fileName.length() > 0)
        {
            URL url = HspUtils.findURL(fileName);
            if (url != null)
            {
                logger.finer(".................url located: {0}", fileName);
                bis = new BufferedInputStream(url.openStream());
            }
            else
            {
                logger.finer("....................url was null: {0}", fileName);
                // The fallback keeps only the text before the last underscore: "rules_fr.xml"
                // becomes "rules.xml", and "my_rules.xml" becomes "my.xml".
                int baseEnd = fileName.lastIndexOf('_');
                if (baseEnd >= 0)
                {
                    String newFile = fileName.substring(0, baseEnd) + ".xml";
                    logger.finer("Trying again with base name: {0}", newFile);

                    url = HspUtils.findURL(newFile);
                    if (url != null)
                    {
                        bis = new BufferedInputStream(url.openStream());
                    }
                }
            }

        }
        return bis;
    }

    /**
     * 
     * @param fileName
     *            Sets the file name for the resource.
     */
    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * Returns the file name for the resource.
     * 
     * @return the file name for the resource.
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * Sets the name for this resource.
     * 
     * @param name
     *            the name for this resource
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Return the name for this resource.
     * 
     * @return the name for this resource
     */
    public String getName()
    {
        return name;
    }

    /**
     * 
     * @param type
     *            Sets the object type of the resource.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Returns the object type of the resource.
     * 
     * @return the object type of the resource.
     */
    public int getType()
    {
        return type;
    }

    /**
     * time is in seconds, and zero or negative gives "00:00:00". For example, 3725 gives
     * "01:02:05". Hours do not wrap, so 90000 gives "25:00:00".
     */
    public String getTimeAsString(long time)
    {
        if (time <= 0) return "00:00:00";

        String tm = "";
        long secs = time;
        long mins = 0;
        long hr = 0;

        mins = secs / 60;
        hr = mins / 60;

        mins = mins % 60;
        // time is reused here to hold the seconds left after whole minutes.
        time = time % 60;

        String format = "00";
        tm = tm + formatNumber(hr, format) + ":";
        tm = tm + formatNumber(mins, format) + ":";
        tm = tm + formatNumber(time, format);

        return tm;
    }

    public String formatNumber(long num, String numFormat)
    {
        // The pattern "00" pads to at least two digits but does not truncate, so 5 gives "05" and
        // 100 gives "100".
        DecimalFormat formatter = new DecimalFormat(numFormat);
        return formatter.format(num);
    }

    public String getPlanTypeName()
    {
        return planTypeName;
    }

    public void setPlanTypeName(String planTypeName)
    {
        this.planTypeName = planTypeName;
    }

    /**
     * Returns the plan type name of the first cube whose type equals the argument. Returns "" if
     * there are no plan types or no match. Each row's first entry must parse as an int.
     */
    public String getPlanTypeName(int type)
    {
        String[][] planTypes = planning.getPlanTypeInfo();
        if (planTypes != null)
        {
            int planType;
            HspCube cube;
            for (String[] aPlanTypes : planTypes)
            {
                planType = Integer.parseInt(aPlanTypes[0]);
                cube = planning.getCubeByPlanType(planType);
                if (cube.getType() == type) return cube.getPlanTypeName();
            }
        }
        return "";
    }
}

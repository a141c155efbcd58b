package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Loader for the predefined report designs (.des files) of a module. The reporting server that
 * runs the reports is outside this program, so the designs are kept in the application's own
 * report folder, Reports/<application> under the Planning instance location (a subfolder per
 * model for the Public Sector Budgeting models), from where they are published to that server.
 */
public class HspReportLoader extends HspBaseLoader implements HspLoader
{
    private static final HspODLLogger logger =
            HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private final int psbModel;

    /**
     * Create a new loader
     * @param planning The HyperionPlanningBean associated with this loader
     * @param isMultiCurrency whether the application is multi-currency; the file names carry it
     */
    public HspReportLoader(HyperionPlanningBean planning, boolean isMultiCurrency)
    {
        this(planning, -1, isMultiCurrency);
    }

    /**
     * Create a new loader for the reports of a Public Sector Budgeting model
     */
    public HspReportLoader(HyperionPlanningBean planning, int psbModel, boolean isMultiCurrency)
    {
        super(planning);
        this.psbModel = psbModel;
        this.setName("Report");
    }

    /**
     * The folder holding this application's (or model's) report designs.
     */
    private File getReportFolder()
    {
        File folder = new File(new File(HspUtils.getEPMPlanningInstanceLocation(), "Reports"),
                planning.getCurrentApplication());
        return psbModel < 0 ? folder : new File(folder, Integer.toString(psbModel));
    }

    /**
     * Copies the report design into the report folder, replacing an earlier copy.
     */
    public void load() throws Exception
    {
        if (planning == null || !planning.IsValid())
            throw new HspRuntimeException("MSG_INVALID_SESSION");

        BufferedInputStream bufStream = getResource();
        if (bufStream == null)
        {
            Properties props = new Properties();
            props.setProperty("OBJTYPE", this.getName());
            props.setProperty("FILE", this.getFileName());
            throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props);
        }
        File folder = getReportFolder();
        if (!folder.isDirectory() && !folder.mkdirs())
        {
            bufStream.close();
            throw new RuntimeException("Unable to create report folder \"" + folder.getPath() + "\"");
        }

        File report = new File(folder, getFileName());
        OutputStream out;
        try
        {
            out = new FileOutputStream(report);
        }
        catch (Exception e)
        {
            bufStream.close();
            throw e;
        }
        try
        {
            byte[] buff = new byte[8192];
            int n;
            while ((n = bufStream.read(buff)) > 0)
                out.write(buff, 0, n);
        }
        finally
        {
            out.close();
            bufStream.close();
        }
        logger.finer("Loading of report file {0} done", report.getPath());
    }

    /**
     * Removes the report design from the report folder; a report not there is already removed.
     */
    public void remove() throws Exception
    {
        File report = new File(getReportFolder(), getFileName());
        if (report.exists() && !report.delete())
            throw new RuntimeException("Unable to remove report \"" + report.getPath() + "\"");
    }

    /**
     * Removes the report folder once no report is left in it; reports of other modules keep it.
     */
    public void removeFolder() throws Exception
    {
        File folder = getReportFolder();
        String[] left = folder.list();
        if (left != null && left.length == 0 && !folder.delete())
            throw new RuntimeException("Unable to remove report folder \"" + folder.getPath() + "\"");
    }
}

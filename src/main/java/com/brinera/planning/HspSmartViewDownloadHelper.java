/*
 * Locates the SmartView install files and reads their version details once, when the class loads.
 * The static initializer creates the only instance, and its field initializers run in declaration
 * order: home, then the files directory from configuration or the EPM home, then the two version
 * strings and the install file name parsed from version.xml in that directory. The getters return
 * these cached values, while getSmartViewInstLocation re-reads the file on each call. A failure
 * falls back to a built-in default or null and is logged at finer level.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Singleton helper that provides the location, version and install file
 * details of the SmartView install files.
 * 
 */
public class HspSmartViewDownloadHelper
{
    /**
     * Must stay above _instance. Static initializers run in textual order, and building _instance
     * already logs through this field, which would otherwise still be null.
     */
    private static final HspODLLogger logger            = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    private static HspSmartViewDownloadHelper _instance         = new HspSmartViewDownloadHelper();
    private HspJSHome      home                    = HspJSHomeImpl.getStaticHome();
    /**
     * Must stay above the three fields below, whose initializers read filesLocation. Placed after
     * them, they would see null and take their defaults.
     */
    private String  filesLocation  = getSmartViewFilesLocation();
    /**
     * The default is used when the directory is unknown or version.xml cannot be read.
     */
    private String  smartViewInternalVersion = getSmartViewVersion(true, "4.2.3.0.0");
    private String  smartViewExternalVersion = getSmartViewVersion(false, "11.1.2.3.400");
    private String  smartViewInstallLocation = getSmartViewInstLocation();
    
    public static HspSmartViewDownloadHelper getInstance()
    {
        return _instance;
    }

    // directory holding the SmartView install files, or null if it is unknown
    public String getDownloadFilesLocation()
    {

        return this.filesLocation;
    }

    public String getSmartViewInternalVersion()
    {
        return smartViewInternalVersion;
    }

    public String getSmartViewExternalVersion()
    {
        return smartViewExternalVersion;
    }

    public String getSmartViewInstallLocation()
    {
        return smartViewInstallLocation;
    }
    
    private String getSmartViewVersion(boolean internal, String defaultVersion)
    {
        // The file name is the directory plus "version.xml" with no separator added, so the
        // directory must end with one, as the EPM home fallback path does.
        if (this.filesLocation != null)
        {
            try
            {
                //read version.xml
                String versionFileName = this.filesLocation + "version.xml";
                // The parser is set not to resolve external general or parameter entities and not
                // to load an external DTD.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new File(versionFileName));

                if (internal)
                {
                    String major = doc.getElementsByTagName("major")
                            .item(0).getFirstChild().getNodeValue();
                    String minor = doc.getElementsByTagName("minor")
                            .item(0).getFirstChild().getNodeValue();
                    return major.trim() + "." + minor.trim();
                }
                else 
                    return doc.getElementsByTagName("externalVersion")
                            .item(0).getFirstChild().getNodeValue();                
            }
            catch (Throwable x)
            {
                // Catching Throwable covers a missing file, a parse error and missing elements
                // alike; the default below is then returned.
                logger.finer("Error reading version.xml file for smartview: ", x, new Object[0]);
            }
        }
        return defaultVersion;
    }

    /**
     * Re-parses version.xml on every call, unlike the cached field. Returns the trimmed text of
     * the first installFile element, or null on any failure.
     */
    public String getSmartViewInstLocation()
    {       
        if (this.filesLocation != null)
        {
            try
            {
                //read version.xml
                String versionFileName = this.filesLocation + "version.xml";
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new File(versionFileName));

                String major = doc.getElementsByTagName("installFile")
                        .item(0).getFirstChild().getNodeValue();
                   
                return major.trim();
            }
            catch (Throwable x)
            {
                logger.finer("Error reading version.xml file for smartview: ", x, new Object[0]);
            }
        }
        return null;
    }

    private String getSmartViewFilesLocation()
    {
        if (this.home != null)
        {
            // The configured value is used as is, and only when it is non-null and non-empty.
            String smartviewFilesLocation = home
                    .getProperty("SMART_VIEW_INSTALL_FILES_DIR");
            if (smartviewFilesLocation == null
                    || smartviewFilesLocation.length() == 0)
            {
                logger.finer("SmartView install files dir is not set.");
                String installLocation = HspUtils.getEPMOracleHomeLocation();
                if (installLocation == null)
                {
                    return null;
                }
                logger.finer("using EPM Home Location: {0}", installLocation);
                // Only the literal suffix has '/' replaced by the platform separator, because the
                // method call binds before the +. The EPM home string is appended unchanged.
                smartviewFilesLocation = installLocation
                        + "/common/epmstatic/wspace/SmartView/".replace('/',
                                File.separatorChar);
            }

            logger.finer("SmartView files location is: {0}", smartviewFilesLocation);
            return smartviewFilesLocation;
        }
        else
        {
            return null;
        }
    }

    /**
     * Private, so getInstance is the only source of an instance; all state comes from the field
     * initializers.
     */
    private HspSmartViewDownloadHelper()
    {
    }
}

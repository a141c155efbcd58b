/*
 * Adapts an HspDataSource for ADF admin pages, keeping the relational server, port and custom JDBC
 * URL as local fields beside the wrapped object. The constructor clears both passwords on the
 * given source and seeds those fields from it, or builds an Oracle default when no source is
 * given. Type and Unicode accessors read and write the wrapped object directly.
 * getCustomJdbcUrlString derives a URL from the local server and port while the custom flag is on
 * and no string is held. Application name and description are looked up through the static home by
 * the source's application id.
 */
package com.brinera.planning.adf.admin.model;

import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspDataSource;

public class HspADFDataSource extends HspADFCachedObject {
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.ADF);
    private boolean customJdbcUrl = false;
    private String rdbServer = null;
    private int rdbPort;
    private String customJdbcUrlString = null;
    
    public HspADFDataSource(HspDataSource dataSource, HyperionPlanningBean hyperionPlanningBean) {
        super(dataSource, hyperionPlanningBean);
        if (dataSource != null) {
            // Both passwords are set to null on the caller's own object, so any later use of that
            // same HspDataSource sees them cleared.
            dataSource.setEssPassword(null);
            dataSource.setRdbPassword(null);
        
            String RdbServerUrl = dataSource.getRdbServerUrl();
            // A URL counts as custom only when it is present and contains no "[" character; a null
            // URL, or one with "[", leaves the flag false and customJdbcUrlString null.
            customJdbcUrl =RdbServerUrl != null && RdbServerUrl.indexOf("[") == -1;
            if (customJdbcUrl) {
                customJdbcUrlString = RdbServerUrl;
            }
            rdbServer = dataSource.getRdbServer();
            // A null or blank port leaves rdbPort at its default of 0. Spaces are trimmed, so "
            // 1521 " gives 1521. A non-numeric value throws NumberFormatException, which is logged
            // at finer level and also leaves 0.
            try {
                String port = dataSource.getRdbPort();
                if (port != null
                    && !"".equalsIgnoreCase(port.trim())) {
                    rdbPort =
                            Integer.parseInt(port.trim());
                }
            } catch (Exception e) {
                logger.finer(e);
            }
        } else { // default rdb
            // With no source given, a new HspDataSource with type ORA and port 1521 is assigned to
            // object, so the getters that cast object work on this instance.
            dataSource = new HspDataSource();
            // default to oracle
            dataSource.setRdbType("ORA");
            rdbPort = 1521;
            object = dataSource;
        }
    }

    public HspDataSource getHspDataSource() {
        return (HspDataSource)object;
    }
    
    public void setHspDataSource(HspDataSource hspDataSource) {
        this.object = hspDataSource;
    }

    public String getAppName() {
        String appName = null;
        // An application id of -1 skips the lookup, and an unknown id yields a null entry; both
        // return null, the same as in getAppDesc.
        if (((HspDataSource)object).getAppId() != -1) {
            HspApplicationEntry appEntry = HspJSHomeImpl.getStaticHome() .getApplicationEntry(((HspDataSource)object).getAppId());
            if (appEntry != null)
                appName = appEntry.getName();
        }

        return appName;
    }

    public String getAppDesc() {
        String appDesc = null;
        if (((HspDataSource)object).getAppId() != -1) {
            HspApplicationEntry appEntry = HspJSHomeImpl.getStaticHome().getApplicationEntry(((HspDataSource)object).getAppId());
            if (appEntry != null)
                appDesc = appEntry.getDescription();
        }
        return appDesc;
    }
    
    public void setCustomJdbcUrl(boolean customJdbcUrl) {
        this.customJdbcUrl = customJdbcUrl;
    }

    public boolean getCustomJdbcUrl() {
        return customJdbcUrl;
    }
    
    public boolean getUnicodeSetting() {
        return ((HspDataSource)object).isUnicode();
    }

    public void setUnicodeSetting(boolean unicode) {
        ((HspDataSource)object).setUnicode(unicode);
    }


    public void setCustomJdbcUrlString(String customJdbcUrlString) {
        this.customJdbcUrlString = customJdbcUrlString;
    }

    public String getCustomJdbcUrlString() {
        // The string is built only when the flag is on and none is held; once set it is returned
        // unchanged even if server or port change later. Turning the flag off clears it, so the
        // next read with the flag on rebuilds it from current values.
        if (customJdbcUrl) {
            if (customJdbcUrlString == null) {
                HspDataSource hspDataSource = (HspDataSource)object;
                String rdbServer = null, rdbCatalogName = null;
                // Null server and catalog become empty strings; server "db1" with port 1521 gives
                // the host argument "db1:1521", and no server gives ":1521".
                rdbServer =
                        this.rdbServer == null ? "" : this.rdbServer;
                rdbCatalogName =
                        hspDataSource.getRdbCatalogName() == null ? "" :
                        hspDataSource.getRdbCatalogName();
                customJdbcUrlString =
                        HspUtils.getJDBCURL(rdbServer + ":" + rdbPort,
                                                          rdbCatalogName,
                                                          hspDataSource.getRdbType());
            }
        } else {
            customJdbcUrlString = null;
        }

        return customJdbcUrlString;
    }
    
    public void setRdbServer(String rdbServer) {
        this.rdbServer = rdbServer;
    }

    public String getRdbServer() {
        return rdbServer;
    }

    public void setRdbPort(int rdbPort) {
        this.rdbPort = rdbPort;
    }

    public int getRdbPort() {
        return rdbPort;
    }
    
    public Integer getAdfRdbType() {
        // default to oracle
        String type = ((HspDataSource)object).getRdbType();
        // Maps ORA to 0, SQL to 1 and DB2 to 2; any other type falls back to 0, the same index as
        // Oracle.
        if (type.equals("ORA")) {
            return new Integer(0);
        } else if (type.equals("SQL")) {
            return new Integer(1);
        } else if (type.equals("DB2")) {
            return new Integer(2);
        } else {
            return new Integer(0);
        }
    }
    
    public void setAdfRdbType(Integer adfRdbType) {
        // Inverse of getAdfRdbType: 1 selects SQL and 2 selects DB2, and every other value, 0
        // included, stores ORA.
        switch (adfRdbType.intValue()) {
        case 1: // SQL Server
            ((HspDataSource)object).setRdbType("SQL");
            break;
        case 2: // DB2
            ((HspDataSource)object).setRdbType("DB2");
            break;
        default: // Oracle
            ((HspDataSource)object).setRdbType("ORA");
            break;
        }
    }
}

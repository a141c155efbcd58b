/*
 * Holds the result of an upgrade check for one application: its name, its datasource, whether an
 * upgrade is needed, whether detailed logs exist and any exception that was raised. Every field is
 * set once in a constructor and only read afterwards. The server getters read through the
 * datasource, and toString joins all the values into one status line.
 */
package com.brinera.planning.migration;

import com.brinera.planning.sql.HspDataSource;

/**
 * Application Info class for keeping track of method result and maintaining
 * connection information
 */
public class HspAppInfoForUpgrade {
    private String appName;

    private HspDataSource dataSource;

    private boolean upgRequired;

    private boolean detailLogsAvailable;

    private Throwable exceptionIfAny;

    /**
     * The four-argument form passes false for the detail-logs flag to the full constructor.
     */
    public HspAppInfoForUpgrade(String pAppName, HspDataSource pDataSource,
            boolean pUpgRequired, Throwable pExceptionIfAny) {
        this(pAppName, pDataSource, pUpgRequired, false, pExceptionIfAny);
    }

    public HspAppInfoForUpgrade(String pAppName, HspDataSource pDataSource,
            boolean pUpgRequired, boolean pDetailLogsAvailable,
            Throwable pExceptionIfAny) {
        this.appName = pAppName;
        this.dataSource = pDataSource;
        this.upgRequired = pUpgRequired;
        this.detailLogsAvailable = pDetailLogsAvailable;
        this.exceptionIfAny = pExceptionIfAny;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Returns null when no datasource was given; otherwise it returns the datasource's database
     * server. getEssbaseServer follows the same rule.
     */
    public String getDatabaseServer() {
        String dbSrv = null;
        if (this.dataSource != null)
            dbSrv = this.dataSource.getRdbServer();
        return dbSrv;
    }

    public String getEssbaseServer() {
        String essSrv = null;
        if (this.dataSource != null)
            essSrv = this.dataSource.getEssServer();
        return essSrv;
    }

    public boolean isUpgradeRequired() {
        return this.upgRequired;
    }

    public boolean isDetailLogsAvailable() {
        return this.detailLogsAvailable;
    }

    public Throwable getException() {
        return this.exceptionIfAny;
    }

    @Override
    public String toString() {
        // The status part shows the exception's localized message, or the text "null" when no
        // exception was recorded.
        return "App: " + getAppName() + ", DB server: " + getDatabaseServer()
                + ", Ess server: " + getEssbaseServer() + ", isUpgRequired: "
                + isUpgradeRequired() + ", isDetailLogsAvailable: "
                + isDetailLogsAvailable() + ", status: "
                + (getException() != null ? getException().getLocalizedMessage() : null);
    }
}

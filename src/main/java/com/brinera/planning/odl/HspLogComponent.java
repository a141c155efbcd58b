package com.brinera.planning.odl;

/**
 * Named logger components of Planning.
 */
public enum HspLogComponent {
    /**
     * Names use the oracle.EPMHSP prefix that HspODLLogger.getPackageName derives. A class in
     * com.brinera.planning.cu therefore logs to the same logger as CU, and unmatched classes end
     * up on PLANNING's logger.
     */
    CALC_MGR_DEPLOY("oracle.EPMHSP.calcmgr_deploy"),
    CALC_MGR_LAUNCH("oracle.EPMHSP.calcmgr_launch"),
    CALC_MGR_EXECUTION("oracle.EPMHSP.calcmgr_execution"),
    LCM("oracle.EPMHSP.lcm"),
    XML("oracle.EPMHSP.xml"),
    APP_DEPLOY("oracle.EPMHSP.appdeploy"),
    DATABASE("oracle.EPMHSP.sql"),
    PLANNING_UNIT("oracle.EPMHSP.planningunit"),
    SMARTVIEW("oracle.EPMHSP.smartview"),
    OLAP("oracle.EPMHSP.olap"),
    CURRENCY_DB("oracle.EPMHSP.curdb"),
    AUDIT_DB("oracle.EPMHSP.auditdb"),
    PREF_DB("oracle.EPMHSP.prefdb"),
    JSIMPL("oracle.EPMHSP.jsimpl"),
    CU("oracle.EPMHSP.cu"),
    EVENT("oracle.EPMHSP.event"),
    SERVLET("oracle.EPMHSP.servlet"),
    PLANNING("oracle.EPMHSP.planning"),
    ADF("oracle.EPMHSP.adf"),
    REST("oracle.EPMHSP.rest");

    private String name;

    private HspLogComponent(String packageName) {
        this.name = packageName;
    }

    public String getName() {
        return this.name;
    }
}

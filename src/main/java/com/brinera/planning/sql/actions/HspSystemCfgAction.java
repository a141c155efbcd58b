/*
 * Saves an HspSystemCfg back to the database. update turns each configuration field into a string
 * in a fixed positional array, runs SQL_UPDATE_SYSTEMCFG through the inherited executeUpdate and
 * then queues a modified change event for the same object.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspSystemCfg;

/**
 * Class for the HspSystemCfg Custom Action.
 */
public class HspSystemCfgAction extends HspAction
{
    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @throws Throwable
     */
    public void add(Object in) throws Throwable
    {
        throw new RuntimeException("Not Implmented");
    }

    /**
     * Updates the HspSystemCfg in the database.
     *
     * @param in The HspSystemCfg to be updated.
     * @throws Throwable
     */
    public void update(Object in) throws Throwable
    {
        // Input of any other type fails here with ClassCastException, before any SQL runs.
        HspSystemCfg cfg = (HspSystemCfg) in;
        // The array holds thirty-seven values, bound by position, and none of them is an id or
        // key. Int fields go through Integer.toString and the rest through the inherited toString
        // overloads, except the email server and WF key strings, which are passed as they are. A
        // new configuration column has to go in the same position here as in the statement.
        String[] params =
        {
            Integer.toString(cfg.getVersion()), Integer.toString(cfg.getRelease()),
            Integer.toString(cfg.getCssVersion()), Integer.toString(cfg.getMaxPerUser()),
            Integer.toString(cfg.getLastVersionIdx()), Integer.toString(cfg.getBoolTrue()),
            Integer.toString(cfg.getBoolFalse()), Integer.toString(cfg.getCalcSum()),
            Integer.toString(cfg.getCalcCount()), Integer.toString(cfg.getCalcMin()),
            Integer.toString(cfg.getCalcMax()), Integer.toString(cfg.getCalcAvg()),
            Integer.toString(cfg.getQualifier()), Integer.toString(cfg.getQualifierType()),
            toString(cfg.isMultiCurrency()), Integer.toString(cfg.getDefCurId()),
            Integer.toString(cfg.getPlanTypes()), Integer.toString(cfg.getSupport445()),
            cfg.getEmailServer(), Integer.toString(cfg.getEmailCharset()),
            toString(cfg.supportsSharedMbrSec()), toString(cfg.getUsefullname()),
            toString(cfg.getEieServer()), toString(cfg.getEssDefPswd()),
            Integer.toString(cfg.getLoginLevel()), Integer.toString(cfg.getSupportedModules()),
            Integer.toString(cfg.getEnabledModules()), Integer.toString(cfg.getWFVersion()),
            cfg.getWFKey(), Integer.toString(cfg.getWFOptions()),
            Integer.toString(cfg.getTLOptions()), Integer.toString(cfg.getRefApp()),
            toString(cfg.getOtlchgd()), toString(cfg.getDateFmt()),
            Integer.toString(cfg.getCalcEngineOptions()), Integer.toString(cfg.getPsbModel()),
            Integer.toString(cfg.getExtXactEnabledAsInt())
        };

        // All values are strings at this point, so the statement receives text even for the
        // numeric fields.
        executeUpdate("SQL_UPDATE_SYSTEMCFG",
                      params);
        // Queued only after the update returns; if executeUpdate throws, no event is recorded.
        addChangeEvent(new HspChangeEvent(HspSystemCfg.class, cfg, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @throws Throwable
     */
    public void delete(Object in) throws Throwable
    {
        throw new RuntimeException("Not Implmented");
    }

    /**
     * THIS METHOD IS NOT IMPLEMENTED
     *
     * @param in
     * @param newParent
     * @throws Throwable
     */
    public void move(Object in, Object newParent) throws Throwable
    {
        throw new RuntimeException("Not Implemented");
    }
}

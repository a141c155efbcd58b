/*
 * Estimates the cost of a calc script by having the optimizer parser produce warnings for it, and
 * records the total block and pass counts into two health-check criteria that are combined into
 * one composite result. Whether the business rule runs synchronously decides which pair of
 * criteria is used and which numeric limit goes to the parser. analyze runs that check only in
 * health-check mode and reports it by throwing a threshold exception that carries both criteria's
 * thresholds and values.
 */
package com.brinera.planning.governor;

import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.core.OptimizerWarnings;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.calcmgr.HSPCellFixer;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchManager;

import java.util.Locale;
import java.util.Properties;

public class HspCalcGovernor implements HspGovernor
{
    /**
     * Script text handed unchanged to the optimizer parser on every health check.
     */
    private final String calcScript;
    private final HspJS hspJS;
    private final String appName;
    private final String cubeName;
    private final int sessionId;

    public HspCalcGovernor(final HspJS hspJS, final String appName, final String cubeName, final String calcScript, final int sessionId)	
    {
        this.hspJS = hspJS;
        this.appName = appName;
        this.cubeName = cubeName;
        this.sessionId = sessionId;

        this.calcScript = calcScript;
    }

    @Override
	public HspHealthCheckCriteria performHealthCheck()	
    {
        // A new parser and cell fixer are built on each call, so no parse state carries over
        // between checks.
        final CalcScriptParseHelper parser = new CalcScriptParseHelper();

        final HSPCellFixer fixer = new HSPCellFixer(hspJS, appName, cubeName, sessionId);

        HspHealthCheckCriteria blockStatistics = null;
        HspHealthCheckCriteria passStatistics = null;

        // Synchronous runs use the SYNC criteria and pass 5 to the parser. Otherwise the ASYNC
        // criteria are used and 60 is passed. The two branches differ only in these values.
        final boolean isSynchronousExecution = HspCalcMgrLaunchManager.isBRRunningInSynchronousMode();
        if(isSynchronousExecution)
        {
            final long startTime = System.currentTimeMillis();

            final OptimizerWarnings warnings = parser.getOptimizerWarnings(fixer, calcScript, Locale.getDefault(), false, 5, 
                    HspCalcMgrLaunchManager.getBRName().get());

            blockStatistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName, HspConstants.CALC_SYNC_NUM_OF_BLOCKS_CRITERIA);

            // When the parser returns no warnings, the criterion keeps whatever current value the
            // factory gave it.
            if(warnings != null)
            {
                // In health-check mode the potential block total is recorded; otherwise the
                // counted block total is used.
                blockStatistics.setCurrentValue(HspSystemHealthChecker.isRunningInHealthCheckMode() ? 
                        warnings.getTotalPotentialBlocks() : warnings.getTotalCountedBlocks());
            }

            passStatistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName, HspConstants.CALC_SYNC_NUM_OF_PASSES_CRITERIA);
            if(warnings != null)
            {
                passStatistics.setCurrentValue(warnings.getTotalNumPasses());
            }

        }
        else
        {
            final OptimizerWarnings warnings = parser.getOptimizerWarnings(fixer, calcScript, Locale.getDefault(), false, 60, 
                    HspCalcMgrLaunchManager.getBRName().get());

            blockStatistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName, HspConstants.CALC_ASYNC_NUM_OF_BLOCKS_CRITERIA);

            if(warnings != null)
            {
                blockStatistics.setCurrentValue(HspSystemHealthChecker.isRunningInHealthCheckMode() ? 
                        warnings.getTotalPotentialBlocks() : warnings.getTotalCountedBlocks());
            }

            passStatistics = HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName, HspConstants.CALC_ASYNC_NUM_OF_PASSES_CRITERIA);
            if(warnings != null)
            {
                passStatistics.setCurrentValue(warnings.getTotalNumPasses());
            }
        }

        // Details are dropped only when the value is in neither the error nor the warning range,
        // so any flagged criterion keeps its details for reporting.
        if (blockStatistics != null && (!blockStatistics.isValueInErrorRange () && !blockStatistics.isValueInWarningRange ()))
        {
          //No error or warning, so no details are needed
          blockStatistics.setDetails (null);
        }
        
        if (passStatistics != null && (!passStatistics.isValueInErrorRange () && !passStatistics.isValueInWarningRange ()))
        {
          //No error or warning, so no details are needed
          passStatistics.setDetails (null);
        }

        // The composite wraps both individual criteria, and analyze reads them back by position.
        return HspHealthCheckCriteriaFactory.getInstance().getHealthCheckStatistics(appName, HspConstants.COMPOSITE_CRITERIA, blockStatistics, passStatistics);
    }

    @Override
	public void analyze() throws HspGovernorThresholdException
    {
        // Outside health-check mode nothing is computed and nothing is thrown.
        if (!HspSystemHealthChecker.isRunningInHealthCheckMode ())
        {
          return;
        }

        final HspHealthCheckCriteria statistics = performHealthCheck();
        
        // Past the early return, the mode check normally holds, so the report is thrown whether or
        // not the composite value is in the error range.
        if (HspSystemHealthChecker.isRunningInHealthCheckMode () || statistics.isValueInErrorRange ())
        {
          //If in health check mode, report regardless of outcomes
          //If not in health check mode, report only if there are errors
          
          final Properties params = new Properties();

          // The cast relies on the factory returning a composite for COMPOSITE_CRITERIA. Keys
          // ending in 1 describe the first individual criterion and keys ending in 2 the second.
          final HspHealthCheckCriteria[] indiviualStats = ((HspCompositeHealthCheckCriteria)statistics).getIndividualHealthCheckStatistics();
          params.setProperty("ERROR_THRESHOLD1", String.valueOf(indiviualStats[0].getErrorThreshold()));
          params.setProperty("WARN_THRESHOLD1", String.valueOf(indiviualStats[0].getWarningThreshold()));
          params.setProperty("VALUE1", String.valueOf(indiviualStats[0].getCurrentValue()));
          params.setProperty("ERROR_THRESHOLD2", String.valueOf(indiviualStats[1].getErrorThreshold()));
          params.setProperty("WARN_THRESHOLD2", String.valueOf(indiviualStats[1].getWarningThreshold()));
          params.setProperty("VALUE2", String.valueOf(indiviualStats[1].getCurrentValue()));
          // The whole composite goes in as an object, so the properties are not limited to
          // strings.
          params.put ("CHECK_CRITERIA", statistics);
          
          // The stop-on-threshold setting chooses between the exceeded message key and its warning
          // variant. Either way the method ends by throwing.
          throw new HspGovernorThresholdException(HspCalcMgrLaunchManager.isBRRStopOnThresholdExcp () ?
              "MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED" : "MSG_CALC_GOVERNOR_THRESHOLD_EXCEEDED_WARNING", params);

        }
    } 
}

/*
 * Rewrites one validation rule against a given form grid and then evaluates it for one cell
 * position. The constructor reads the account and version members from the grid's POV to learn the
 * account type, variance reporting type and version type. transform then clones each condition and
 * sets its compare type to 17, 8 or 18, depending on whether the condition's dimension is on a row
 * or column or its type matches the POV member, and appends one extra condition. The result is
 * wrapped in an HspDVFormGridProcessor. evaluate sets the page on a grid and runs that processor
 * over a small region.
 */
package com.brinera.planning.datavalidation;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class HspDVRuleTransformerAndEvaluator {


    public HspDVRuleTransformerAndEvaluator(HspJS hspJS, int sessionId, int planType, HspFormGrid formGrid, HspDVRule dvRule) {
        HspUtils.verifyArgumentNotNull(formGrid, "formGrid");
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
        HspUtils.verifyArgumentNotNull(sessionId, "sessionId");
        HspUtils.verifyArgumentNotNull(planType, "planType");
        HspUtils.verifyArgumentNotNull(dvRule, "dvRule");

        this.formGrid = formGrid;
        this.metadataRetreiver = new HspMetadataRetrieverImpl(hspJS,  planType, sessionId);

        // This must run after formGrid and metadataRetreiver are set, because the POV lookup uses
        // both, and before transform, which reads the three type fields through getType; a missing
        // POV member leaves its type at -1.
        HspMember acctPOVCell = getMemberForDimOnPOV(ACCOUNTS_DIM);
        if (acctPOVCell !=null){
            accountType = ((HspAccount) acctPOVCell).getAccountType();
            accountVarianceReportingType = ((HspAccount)acctPOVCell).getVarianceRep();
        }

        HspMember versionPOVCell = getMemberForDimOnPOV(VERSION_DIM);
        if (versionPOVCell !=null){
            versionType = ((HspVersion) versionPOVCell).getVersionType();
        }

        // The processor is built from the rule that transform returns, not from the argument, so
        // evaluation sees the rewritten conditions.
        dvRule = transform(dvRule);

        this.dvProcessor = new HspDVFormGridProcessor(new HspDVRule[]{dvRule}, metadataRetreiver,
            new HashMap(), 10000);
    }

    private HspDVRule transform(HspDVRule dvRule) {

        HspDVCond[] conds = dvRule.getConditions();

        List<HspDVCond> updatedConds = new ArrayList<HspDVCond>();
        if (conds != null) {
            for(HspDVCond cond : conds){
                HspDVCond clone = (HspDVCond)cond.cloneForUpdate();

                // For compare types 5, 13 and 14 the compare value names a dimension id; if that
                // dimension is on the grid's rows or columns the clone becomes type 17 with
                // operator 0, otherwise the clone is kept unchanged.
                if ((cond.getCompareType() == 5 ||
                    cond.getCompareType() == 13 ||
                    cond.getCompareType() == 14 )){

                    transformCondiIfDimOnRowOrCol(clone, Integer.valueOf(cond.getCompareValue()));
                } else if (cond.getCompareType() == 9 || cond.getCompareType() == 11 ) {
                    transformCondition(clone, ACCOUNTS_DIM, cond.getCompareType(), Integer.valueOf(cond.getCompareToValue()));
                } else if (cond.getCompareType() == 10 ) {
                    transformCondition(clone, VERSION_DIM,cond.getCompareType(), Integer.valueOf(cond.getCompareToValue()));
                } else {
                    // Conditions of any other compare type are always rewritten: non-data ones to
                    // 18, and data ones to 17 with operator 0.
                    if (!cond.isDataCondition()){
                        clone.setCompareType(18);
                    } else {
                        clone.setCompareType(17);
                        clone.setOperator(0);
                    }
                }
                updatedConds.add(clone);
            }

            // Every non-null condition list gets this condition of type 2 and compare type 19
            // appended last; a rule with null conditions is returned without it.
            HspDVCond condition = new HspDVCond();
            condition.setType(2);
            condition.setCompareType(19);
            updatedConds.add(condition);
            return transform(dvRule, updatedConds);
        } else {
            return dvRule;
        }
    }

    private boolean transformCondiIfDimOnRowOrCol(HspDVCond cond, int dimId) {
        if (isDimOnRowOrCol(dimId)){
            cond.setCompareType(17);
            cond.setOperator(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * For compare type 9 with compare-to value 2 and accounts off the rows and columns: a POV
     * account type of 2 gives 17, type 1 gives 8, and no account on the POV (type -1) leaves the
     * clone unchanged and returns false.
     */
    private boolean transformCondition(HspDVCond clone, int dimId, int compareType, int compareTypeValue) {
        int type = getType(compareType);

        if(isDimOnRowOrCol(dimId) || type == compareTypeValue){
            clone.setCompareType(17);
            clone.setOperator(0);
            return true;
        } else if(type != -1){
            clone.setCompareType(8);
            clone.setOperator(0);
            return true;
        }

        return false;
    }

    private int getType(int compareType) {
        switch (compareType){
            case 10:
                return versionType;

            case 9:
                return accountType;

            case 11:
                return accountVarianceReportingType;

            default:
                return -1;
        }
    }

    private HspDVRule transform(HspDVRule dvRule, List<HspDVCond> applicableConds) {
        HspDVRule transformedRule = (HspDVRule)dvRule.cloneForUpdate();
        transformedRule.setConditions(applicableConds.toArray(new HspDVCond[0]));
        return transformedRule;
    }

    private boolean isDimOnRowOrCol(int dimId) {
        return formGrid.getColDimIds().contains(dimId) || formGrid.getRowDimIds().contains(dimId);
    }

    /**
     * Returns the member for the first POV cell of that dimension, or null if the dimension has no
     * POV cell.
     */
    private HspMember getMemberForDimOnPOV(int dimId) {

        Vector povs = formGrid.getPOVs();
        for (Object pov : povs) {
            HspFormCell existingPov = (HspFormCell) pov;

            if (existingPov.getDimId() == dimId) {
                return metadataRetreiver.getMemberById(existingPov.getMbrId());
            }
        }

        return null;
    }

    /**
     * Sets the page on the grid passed in, which may differ from the one given to the constructor,
     * then evaluates only the region from (rowIndex, colIndex) to (rowIndex + 1, colIndex + 1).
     */
    public boolean evaluate(HspFormGrid formGrid, Vector pageList, int rowIndex, int colIndex) {
        formGrid.setCurrentPage(pageList, true);
        HspDVFormGridRegionIterator filterRegionIterator = new HspDVFormGridRegionIterator(
            formGrid.getRegionIterator(rowIndex, colIndex, rowIndex + 1, colIndex + 1), metadataRetreiver, null);

        return dvProcessor.safeEvaluateBooleanExpression(filterRegionIterator, null);
    }

    private int accountType = -1;
    private int accountVarianceReportingType = -1;
    private int versionType = -1;
    protected Serializable expression;
    private HspDVFormGridProcessor dvProcessor;
    private HspFormGrid formGrid;
    private HspMetadataRetriever metadataRetreiver;
    private static final int ACCOUNTS_DIM = 32;
    private static final int VERSION_DIM = 35;
}

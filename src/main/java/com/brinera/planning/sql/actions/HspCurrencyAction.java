/*
 * Saves currency members. The superclass handles the member record and this class handles the
 * currency row. update also deletes triangulated FX rates and values when the triangulation
 * currency changes. delete removes the currency's FX values and rates before the currency row and
 * the member record.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFXData;

public class HspCurrencyAction extends HspMemberAction {
    public HspCurrencyAction() {
    }

    public void add(Object in) throws Throwable {
        HspCurrency curr = (HspCurrency) in;
        super.add(curr);
        // The reporting currency flag is stored as 1 or 0.
        int repCurr = 0;
        if (curr.isReportingCurrency()) {
            repCurr = 1;    // setting reporting currency
        } else {
            repCurr = 0;
        }
        // The id comes first; the order of these values must match the columns of
        // SQL_ADD_CURRENCY.
        String[] params = {
                idToString(curr.getId()),
                curr.getSymbol(),
                Integer.toString(curr.getScale()),
                Integer.toString(curr.getPrecision()),
                idToString(curr.getTriangulationCurrencyID()),
                Integer.toString(curr.getCurrencyType()),
                Integer.toString(repCurr),
                Integer.toString(curr.getThousandsSeparator()),
                Integer.toString(curr.getDecimalSeparator()),
                Integer.toString(curr.getNegativeStyle()),
                Integer.toString(curr.getNegativeColor())
        };
        executeUpdate("SQL_ADD_CURRENCY", params);
        addChangeEvent(new HspChangeEvent(HspCurrency.class, curr, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspCurrency curr = (HspCurrency) in;
        super.update(curr);
        int repCurr = 0;
        // getClonedFrom() supplies the pre-edit state; the comparison below depends on it being
        // non-null.
        HspCurrency oldCrncy = (HspCurrency) curr.getClonedFrom();
        if (curr.isReportingCurrency()) {
            repCurr = 1;    // setting reporting currency
        } else {
            repCurr = 0;
        }
        String[] params = {
                curr.getSymbol(),
                Integer.toString(curr.getScale()),
                Integer.toString(curr.getPrecision()),
                idToString(curr.getTriangulationCurrencyID()),
                Integer.toString(curr.getCurrencyType()),
                Integer.toString(repCurr),
                Integer.toString(curr.getThousandsSeparator()),
                Integer.toString(curr.getDecimalSeparator()),
                Integer.toString(curr.getNegativeStyle()),
                Integer.toString(curr.getNegativeColor()),
                idToString(curr.getId())
        };

        //Delete triangulated values if the triangulate currency has changed.
        if (oldCrncy.getTriangulationCurrencyID() > 0 && oldCrncy.getTriangulationCurrencyID() != curr.getTriangulationCurrencyID()) {
            // For example, if the old triangulation currency was 5 and it is now 7, the rows for
            // this currency and currency 5 are deleted; an old value of 0 deletes nothing. The FX
            // data event fires only when the two deletes together removed at least one row.
            String[] params1 = {idToString(curr.getId()), idToString(oldCrncy.getTriangulationCurrencyID())};

            int numAffected = executeUpdate("SQL_DELETE_TRI_CURR_RATES", params1);
            numAffected += executeUpdate("SQL_DELETE_TRI_CURR_VALS", params1);
            if (numAffected > 0) {
                addChangeEvent(new HspChangeEvent(HspFXData.class, null, HspChangeEvent.ACTION_DELETED));
            }
        }
        // The currency id comes last because it is the key of the update.
        executeUpdate("SQL_UPDATE_CURRENCY", params);
        addChangeEvent(new HspChangeEvent(HspCurrency.class, curr, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspCurrency curr = (HspCurrency) in;
        String[] params = {idToString(curr.getId())};
        // Both positions of the FX delete statements are bound to this same currency id.
        String[] newParams = {idToString(curr.getId()), idToString(curr.getId())};
        // FX rows are removed before the currency row and the member record.
        executeUpdate("SQL_DELETE_CURRENCY_FXVALS", newParams);
        executeUpdate("SQL_DELETE_CURRENCY_FXRATES", newParams);
        executeUpdate("SQL_DELETE_CURRENCY", params);
        super.delete(curr);
        addChangeEvent(new HspChangeEvent(HspCurrency.class, curr, HspChangeEvent.ACTION_DELETED));
        // This FX data event is raised on every delete, whether or not any FX rows existed.
        addChangeEvent(new HspChangeEvent(HspFXData.class, null, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object in, Object newParent) throws Throwable {
        // Moving a currency always throws.
        throw new RuntimeException("Not Implemented");
    }
}

package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;

/**
 * <p>Title: HspUpdateCurrencyMemberCustomAction</p>
 *
 * <p>Description: This class defines the Action class for cascading
 * member deletion refs for currencies </p>
 *
 *
 */
public class HspUpdateCurrencyMemberCustomAction extends HspCustomAction {

    /**
     * Constructor for HspUpdateCurrencyMemberCustomAction
     *
     * @param newMemberId (int)
     */
    public HspUpdateCurrencyMemberCustomAction(int newMemberId) {
        this.newMemberId = newMemberId;
    }

    /**
     * Custom update method for HspUpdateCurrencyMemberCustomAction
     *
     * @param in (Object[] )
     * @throws Throwable
     */
    @Override
    public void custom(Object[] in) throws Throwable {
        Object[] mems = in;
        // Only in[0] is used, and it must be an HspMember.
        if (mems == null) {
            throw new IllegalArgumentException("Null member object passed in as an argument");
        }

        HspMember mem = (HspMember) mems[0];

        String[] params = null;

        // Entity currency references to the member are repointed to newMemberId.
        params = new String[] {idToString(newMemberId), idToString(mem.getId())};
        // The counter is reset before each statement so the check below counts only that
        // statement's rows.
        resetNumRowsAffected();
        executeUpdate("SQL_UPDATE_ENTITY_CURRENCY_REFS", params);
        if (getNumRowsAffected() > 0) {
            addChangeEvent(new HspChangeEvent(HspEntity.class, null, HspChangeEvent.ACTION_MODIFIED));
        }


        params = new String[] {idToString(mem.getId())};
        resetNumRowsAffected();
        // Triangulated currency references take only the old member ID; newMemberId is not passed.
        executeUpdate("SQL_UPDATE_TRIANGULATED_CURRENCY_REFS", params);
        if (getNumRowsAffected() > 0) {
            addChangeEvent(new HspChangeEvent(HspCurrency.class, null, HspChangeEvent.ACTION_MODIFIED));
        }
    }


    // member ID that is to be used as the replacement
    private int newMemberId = -1;


} // End of HspUpdateCurrencyMemberCustomAction Class

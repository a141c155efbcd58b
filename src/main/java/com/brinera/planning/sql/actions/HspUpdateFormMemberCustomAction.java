package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;

/**
 * <p>Title: HspUpdateFormMemberCustomAction</p>
 *
 * <p>Description: This class defines the Action class for updating
 * member and enumeration id references for  HspFormDef's </p>
 *
 *
 */
public class HspUpdateFormMemberCustomAction extends HspCustomAction {


    /**
     * Custom update method for HspUpdateFormMemberCustomAction
     *
     * @param in (Object[] ))
     * @throws Throwable
     */
    @Override
    public void custom(Object[] in) throws Throwable {
        Object[] mems = in;
        if (mems == null) {
            throw new IllegalArgumentException("Null member object passed in as an argument");
        }

        String[] params = null;

        // The type of in[0] selects the statement: a member passes its dimension ID and ID; an
        // enumeration passes only its enumeration ID.
        if (mems[0] instanceof HspMember) {
            HspMember mem = (HspMember) mems[0];
            params = new String[] {idToString(mem.getDimId()), idToString(mem.getId())};
            resetNumRowsAffected();
            executeUpdate("SQL_UPDATE_FORM_MEMBER_REFS", params);
        } else if (mems[0] instanceof HspEnumeration) {
            HspEnumeration enumeration = (HspEnumeration) mems[0];
            params = new String[] {idToString(enumeration.getEnumerationId())};
            resetNumRowsAffected();
            executeUpdate("SQL_UPDATE_FORM_MEMBER_ENUMERATION_ID_REFS", params);
        }

        // If in[0] is neither type, no reset happens and this reads whatever count was left from
        // earlier statements.
        if (getNumRowsAffected() > 0) {
            addChangeEvent(new HspChangeEvent(HspFormDef.class, null, HspChangeEvent.ACTION_MODIFIED));
        }
    }


    private int memberId = -1;

    private int baseDimensionId = -1;


} // End of HspUpdateFormMemberCustomAction class

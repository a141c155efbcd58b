/*
 * Saves decision package attributes. add assigns a new attribute id through getNewAttributeId and
 * inserts the row; update rewrites it. delete first removes the attribute's links to types and
 * members, and raises events for those caches as well as for the attribute.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPType;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspDPAttributeAction extends HspAction {
    public void add(Object in) throws Throwable {
        HspDPAttribute dpAtt = (HspDPAttribute) in;
        dpAtt.setAttributeId(getNewAttributeId(this));
        dpAtt.setModifiedBy(getUser().getName());
        // An enumeration id of 0 is stored as SQL null.
        Object[] params =
                {
                        dpAtt.getAttributeId(),                          //ATTRIBUTE ID
                        dpAtt.getAttributeName(),                          //ATTRIBUTE NAME
                        dpAtt.getAttributeType(),                          //ATTRIBUTE TYPE
                        dpAtt.getEnumerationId() == 0 ? null : Integer.valueOf(dpAtt.getEnumerationId()),         //ENUMERATION ID
                        dpAtt.getLowerConstraintValue(),                          //LOWER CONSTRAINT VALUE
                        dpAtt.getUpperConstraintValue(),                          //UPPER CONSTRAINT VALUE
                        dpAtt.getGlobal(),                          //IS GLOBAL
                        dpAtt.getModifiedBy()                          //MODIFIED BY
                };
        executeUpdate("SQL_ADD_DP_ATTRIBUTE", params);
        addChangeEvent(new HspChangeEvent(HspDPAttribute.class, dpAtt, HspChangeEvent.ACTION_CREATED));
    }

    public void update(Object in) throws Throwable {
        HspDPAttribute dpAtt = (HspDPAttribute) in;
        dpAtt.setModifiedBy(getUser().getName());
        // The attribute type is not in this parameter list, so it cannot be changed through
        // update; the attribute id comes last as the key.
        Object[] params =
                {
                        dpAtt.getAttributeName(),                          //ATTRIBUTE NAME
                        dpAtt.getEnumerationId() == 0 ? null : Integer.valueOf(dpAtt.getEnumerationId()),         //ENUMERATION ID
                        dpAtt.getLowerConstraintValue(),                          //LOWER CONSTRAINT VALUE
                        dpAtt.getUpperConstraintValue(),                          //UPPER CONSTRAINT VALUE
                        dpAtt.getGlobal(),                          //IS GLOBAL
                        dpAtt.getModifiedBy(),                          //MODIFIED BY
                        dpAtt.getAttributeId()                          //ATTRIBUTE ID
                };
        executeUpdate("SQL_UPDATE_DP_ATTRIBUTE", params);
        addChangeEvent(new HspChangeEvent(HspDPAttribute.class, dpAtt, HspChangeEvent.ACTION_MODIFIED));
    }

    /**
     * Moving an attribute does nothing.
     */
    public void move(Object object, Object newParent) {
    }

    public void delete(Object object) throws Throwable {
        HspDPAttribute dpAtt = (HspDPAttribute) object;
        Object[] params = new Object[]{dpAtt.getAttributeId()};
        // The types' and the packages' rows of the attribute go with it, and their caches reload.
        executeUpdate("SQL_DELETE_DP_TYPE_ATTRIBUTES_FOR_ATTRIBUTE", params);
        executeUpdate("SQL_DELETE_DP_MEMBER_ATTRIBUTES_FOR_ATTRIBUTE", params);
        executeUpdate("SQL_DELETE_DP_ATTRIBUTE", params);
        addChangeEvent(new HspChangeEvent(HspDPType.class, null, HspChangeEvent.ACTION_DELETED));
        addChangeEvent(new HspChangeEvent(HspDPMember.class, null, HspChangeEvent.ACTION_DELETED));
        addChangeEvent(new HspChangeEvent(HspDPAttribute.class, dpAtt, HspChangeEvent.ACTION_DELETED));
    }

    /**
     * A counter shared by all instances and guarded by the synchronized getNewAttributeId.
     */
    private static int expectedAttributeId = 0;

    /**
     * Reads the ID column from the first row, so the query must return at least one row with a
     * numeric ID. The counter is incremented and then returned unless the database value is
     * larger, in which case that value becomes the counter. For example, counter 3 and database 2
     * return 4, while database 10 returns 10.
     */
    private static synchronized int getNewAttributeId(HspDPAttributeAction action) throws SQLException {
        Vector v = action.executeQuery("SQL_GET_UNIQUE_DP_ATTRIBUTE_ID", null, Properties.class);
        Properties p = (Properties) v.elementAt(0);
        int nextOpenId = 1;
        nextOpenId = ((Number) p.get("ID")).intValue();
        expectedAttributeId++;
        if (nextOpenId < expectedAttributeId)
            return expectedAttributeId;
        expectedAttributeId = nextOpenId;
        return expectedAttributeId;
    }
}

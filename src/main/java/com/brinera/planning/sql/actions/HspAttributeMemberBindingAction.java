/*
 * Writes member-to-attribute assignments through named update statements, one per operation, and
 * then records a created, modified or deleted change event for the same binding. Each statement
 * gets a string array built from the binding's ids and its two perspective values. The member id,
 * attribute dimension id and both perspectives go to every statement, while only add and update
 * also pass the attribute id. Moving a binding is refused with a RuntimeException.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAttributeMemberBinding;

public class HspAttributeMemberBindingAction extends HspAction {

    public HspAttributeMemberBindingAction() {
    }

    /**
     * Slot order here is member, dimension, both perspectives and the attribute id last. Update
     * uses a different order, so the two arrays are not interchangeable.
     */
    public void add(Object in) throws Throwable {
        HspAttributeMemberBinding binding = (HspAttributeMemberBinding) in;
        String sqlParams[] = new String[5];
        sqlParams[0] = idToString(binding.getMemberId());
        sqlParams[1] = idToString(binding.getAttributeDimId());
        sqlParams[2] = toString(binding.getPerspective1());
        sqlParams[3] = toString(binding.getPerspective2());
        sqlParams[4] = idToString(binding.getAttributeId());

        executeUpdate("SQL_ADD_MEMBER_TO_ATTRIBUTE_ASSIGNMENT", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, binding, HspChangeEvent.ACTION_CREATED));
    }

    // Executing an attribute assignment sql statement
    public void update(Object in) throws Throwable {
        HspAttributeMemberBinding binding = (HspAttributeMemberBinding) in;
        String sqlParams[];
        sqlParams = new String[5];
        // For the update the attribute id moves to the first slot, and the four values that name
        // the assignment follow it.
        sqlParams[0] = idToString(binding.getAttributeId());
        sqlParams[1] = idToString(binding.getMemberId());
        sqlParams[2] = idToString(binding.getAttributeDimId());
        sqlParams[3] = toString(binding.getPerspective1());
        sqlParams[4] = toString(binding.getPerspective2());

        this.executeUpdate("SQL_UPDATE_MEMBER_TO_ATTRIBUTE_ASSIGNMENT", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, binding, HspChangeEvent.ACTION_MODIFIED));
    }

    // Delete individual member to attribute association
    public void delete(Object in) throws Throwable {
        HspAttributeMemberBinding binding = (HspAttributeMemberBinding) in;
        // Only four slots are used because the attribute id is not passed, so the delete gets just
        // member, dimension and both perspectives.
        String sqlParams[] = new String[4];
        sqlParams[0] = idToString(binding.getMemberId());
        sqlParams[1] = idToString(binding.getAttributeDimId());
        sqlParams[2] = toString(binding.getPerspective1());
        sqlParams[3] = toString(binding.getPerspective2());

        this.executeUpdate("SQL_DELETE_MEMBER_TO_ATTRIBUTE_ASSIGNMENT", sqlParams);
        this.addChangeEvent(new HspChangeEvent(HspAttributeMemberBinding.class, binding, HspChangeEvent.ACTION_DELETED));
    }

    public void move(Object object, Object newParent)
        throws Throwable {
        throw new RuntimeException("Not Implemented");
    }
}

/*
 * Writes DP members to the database on top of the generic member handling in HspMemberAction,
 * keeping the member's own row and three sets of child rows (sharing entities, reviewers and
 * attribute values) in step with the object. Add inserts the superclass data, then the DP row,
 * then one child row per array or list entry. Update rewrites the DP row and replaces every child
 * set by deleting all of it and inserting it again. Delete clears child rows, notes and SVBR
 * bindings before the DP row and then the superclass data, and both add and update clear the
 * object's justification once it is written.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;

public class HspDPMemberAction extends HspMemberAction {
    public void add(Object in) throws Throwable {
        HspDPMember dpMember = (HspDPMember) in;
        super.add(dpMember);
        String bindingString = (dpMember.getBrDimMemberId() == -1) ? "" : Integer.toString(dpMember.getBrDimMemberId());
        // The eleven values must match the placeholder order of SQL_ADD_DP_MEMBER; rank and member
        // type become decimal strings, the budget-impact flag is stored as 1 or 0, and the ids go
        // through the inherited helpers.
        String[] params = new String[] {
                idToString(dpMember.getId()), 
                idToString(dpMember.getBrDimMemberId()), 
                idToString(dpMember.getEntityId()), 
                idToString(dpMember.getDpTypeId()),
                idToString(dpMember.getVersionId()), 
                dpMember.getVersionDescription(), 
                Integer.toString(dpMember.getRank()), 
                dpMember.getBudgetImpact()?"1":"0",
                dpMember.getJustification(),
                toString(dpMember.getRecurringBudget()),
                Integer.toString(dpMember.getMemberType())
        };
        executeUpdate("SQL_ADD_DP_MEMBER", params);
        // A null or empty array adds no sharing rows; otherwise each entity id yields one row
        // paired with this member's id, so an array of {5, 9} issues two inserts.
        if ((dpMember.getSharingEntityIds() != null) && (dpMember.getSharingEntityIds().length > 0)) {
            for (int entId:dpMember.getSharingEntityIds()) {
                params = new String[] {
                            idToString(dpMember.getId()), 
                            idToString(entId)
                    };
                executeUpdate("SQL_ADD_DP_SHARING_ENTITY", params);
            }
        }
        if ((dpMember.getReviewerIds() != null) && (dpMember.getReviewerIds().length > 0)) {
            for (int reviewerId:dpMember.getReviewerIds()) {
                params = new String[] {
                            idToString(dpMember.getId()), 
                            idToString(reviewerId)
                    };
                executeUpdate("SQL_ADD_DP_REVIEWER", params);
            }
        }
        // handle attributes
        if ((dpMember.getAttributes() != null) && dpMember.getAttributes().size()>0) {
            // Each attribute stores its id and raw value against the member, with one insert per
            // list entry.
            for (HspDPMemberAttribute attribute:dpMember.getAttributes()) {
                params = new String[] {
                        idToString(dpMember.getId()), 
                        idToString(attribute.getAttributeId()),
                        attribute.getAttributeValue()
                        };
                executeUpdate("SQL_ADD_DP_MEMBER_ATTRIBUTES", params);
            }
        }
        // reset justification if any
        dpMember.setJustification(null);
        addChangeEvent(new HspChangeEvent(HspDPMember.class, dpMember, HspChangeEvent.ACTION_CREATED));
        // A second event with no object attached is raised for the dimension class alongside the
        // member's own event.
        addChangeEvent(new HspChangeEvent(HspDPDimension.class,null,HspChangeEvent.ACTION_CREATED));
    }
    
    public void update(Object in) throws Throwable {
        HspDPMember dpMember = (HspDPMember) in;
        super.update(dpMember);        
        String[] params = null;
        // A null justification selects the statement without that column, so the stored text
        // survives. Otherwise the ten-value statement writes it, placed between entity id and
        // recurring budget. In both cases the member id is bound last.
        if (dpMember.getJustification()==null) {
            params = new String[] { 
                    idToString(dpMember.getBrDimMemberId()), 
                    Integer.toString(dpMember.getRank()), 
                    dpMember.getBudgetImpact()?"1":"0",
                    idToString(dpMember.getVersionId()),
                    dpMember.getVersionDescription(), 
                    idToString(dpMember.getEntityId()), 
                    toString(dpMember.getRecurringBudget()),
                    Integer.toString(dpMember.getMemberType()),
                    idToString(dpMember.getId())
                    };
            executeUpdate("SQL_UPDATE_DP_MEMBER_WITHOUT_JUSTIFICATION", params);
        } else {
            params = new String[] { 
                    idToString(dpMember.getBrDimMemberId()), 
                    Integer.toString(dpMember.getRank()), 
                    dpMember.getBudgetImpact()?"1":"0",
                    idToString(dpMember.getVersionId()),
                    dpMember.getVersionDescription(), 
                    idToString(dpMember.getEntityId()), 
                    dpMember.getJustification(), 
                    toString(dpMember.getRecurringBudget()),
                    Integer.toString(dpMember.getMemberType()),
                    idToString(dpMember.getId())
                    };
            executeUpdate("SQL_UPDATE_DP_MEMBER", params);
        }
        // delete old sharing entities, reviewers and attributes
        params = new String[] {
                idToString(dpMember.getId())
        };
        // Child sets are replaced rather than merged: everything for this member is deleted first,
        // so entries missing from the object's arrays or list disappear, and null or empty ones
        // leave the member with no rows of that kind.
        executeUpdate("SQL_DELETE_DP_SHARING_ENTITIES", params);
        executeUpdate("SQL_DELETE_DP_REVIEWER", params);
        executeUpdate("SQL_DELETE_DP_MEMBER_ATTRIBUTE", params);
        // add new ones
        if ((dpMember.getSharingEntityIds() != null) && (dpMember.getSharingEntityIds().length > 0)) {
            for (int entId:dpMember.getSharingEntityIds()) {
                params = new String[] {
                            idToString(dpMember.getId()), 
                            idToString(entId)
                    };
                executeUpdate("SQL_ADD_DP_SHARING_ENTITY", params);
            }
        }
        if ((dpMember.getReviewerIds() != null) && (dpMember.getReviewerIds().length > 0)) {
            for (int reviewerId:dpMember.getReviewerIds()) {
                params = new String[] {
                            idToString(dpMember.getId()), 
                            idToString(reviewerId)
                    };
                executeUpdate("SQL_ADD_DP_REVIEWER", params);
            }
        }
        // handle attributes
        if ((dpMember.getAttributes() != null) && dpMember.getAttributes().size()>0) {
            for (HspDPMemberAttribute attribute:dpMember.getAttributes()) {
                params = new String[] {
                        idToString(dpMember.getId()), 
                        idToString(attribute.getAttributeId()),
                        attribute.getAttributeValue()
                        };
                executeUpdate("SQL_ADD_DP_MEMBER_ATTRIBUTES", params);
            }
        }
        // reset justification if any
        dpMember.setJustification(null);
        addChangeEvent(new HspChangeEvent(HspDPMember.class, dpMember, HspChangeEvent.ACTION_MODIFIED));
    }

    public void delete(Object in) throws Throwable {
        HspDPMember dpMember = (HspDPMember) in;
        String[] params = new String[] { 
                idToString(dpMember.getId())
                };
        // Dependent rows (attributes, sharing entities, reviewers, notes and SVBR bindings) are
        // removed before the member row itself, and the superclass delete runs only after that.
        executeUpdate("SQL_DELETE_DP_MEMBER_ATTRIBUTE", params);
        executeUpdate("SQL_DELETE_DP_SHARING_ENTITIES", params);
        executeUpdate("SQL_DELETE_DP_REVIEWER", params);
        executeUpdate("SQL_DELETE_OBJECT_NOTE", params);
        executeUpdate("SQL_DELETE_DP_SVBR_BINDING_BY_DP", params);
        executeUpdate("SQL_DELETE_DP_MEMBER", params);
        super.delete(dpMember);
        addChangeEvent(new HspChangeEvent(HspDPMember.class, dpMember, HspChangeEvent.ACTION_DELETED));
    }
}

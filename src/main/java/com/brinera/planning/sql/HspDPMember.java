/*
 * Holds one decision-package dimension member on top of HspMember: version, rank, budget flags,
 * justification, linked entity, type and dimension ids, notes, sharing and reviewer id arrays, and
 * a vector of attributes. Most setters call verifyNotReadOnly before writing their field.
 * propertiesEquivalentTo checks the superclass properties first, then the notes and attributes by
 * position, then each scalar, string and array. cloneForUpdate builds on the superclass copy and
 * gives the clone a new attribute vector filled with each attribute's own cloneForUpdate result.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;

import java.util.Arrays;
import java.util.Vector;

public class HspDPMember extends HspMember
{
    //~ Constructors -----------------------------------------------------------

    public HspDPMember()
    {
        // Every new member is tagged with the DP dimension-member object type and marked as used
        // in all plan types before any field is set.
        setObjectType(HspConstants.gObjType_DPDimMember);
        setUsedIn(HspConstants.PLAN_TYPE_ALL);
    }

    //~ Methods ----------------------------------------------------------------

    public void setDpMemberId(int val)
    {
        // The member id lives in the superclass cache id, not in a field of this class, so
        // getDpMemberId and the equivalence check both read it through getIdForCache.
        verifyNotReadOnly();
        setIdForCache(val);
    }

    public int getDpMemberId()
    {
        return getIdForCache();
    }

    public void setVersionId(int val)
    {
        verifyNotReadOnly();
        versionId = val;
    }

    public int getVersionId()
    {
        return versionId;
    }

    public void setVersionDescription(String val)
    {
        verifyNotReadOnly();
        versionDescription = val;
    }

    public String getVersionDescription()
    {
        return versionDescription;
    }

    public void setRank(int val)
    {
        verifyNotReadOnly();
        rank = val;
    }

    public int getRank()
    {
        return rank;
    }

    public void setBudgetImpact(boolean val)
    {
        verifyNotReadOnly();
        budgetImpact = val;
    }

    public boolean getBudgetImpact()
    {
        return budgetImpact;
    }

    public void setJustification(String val)
    {
        verifyNotReadOnly();
        justification = val;
    }

    public String getJustification()
    {
        return justification;
    }

    public void setBrDimMemberId(int val)
    {
        verifyNotReadOnly();
        brDimMemberId = val;
    }

    public int getBrDimMemberId()
    {
        return brDimMemberId;
    }

    public void setEntityId(int val)
    {
        verifyNotReadOnly();
        entityId = val;
    }

    public int getEntityId()
    {
        return entityId;
    }

    public void setDpTypeId(int val)
    {
        verifyNotReadOnly();
        dpTypeId = val;
    }

    public int getDpTypeId()
    {
        return dpTypeId;
    }

    public void setNotesAttachments(Vector<HspObjectNote> val)
    {
        verifyNotReadOnly();
        notesAttachments = val;
    }

    public Vector<HspObjectNote> getNotesAttachments()
    {
        return notesAttachments;
    }

    public void setSharingEntityIds(int[] val)
    {
        verifyNotReadOnly();
        sharingEntityIds = val;
    }

    public int[] getSharingEntityIds()
    {
        return sharingEntityIds;
    }

    public void setMemberType(int val)
    {
        verifyNotReadOnly();
        memberType = val;
    }

    public int getMemberType()
    {
        return memberType;
    }

    public void setReviewerIds(int[] val)
    {
        verifyNotReadOnly();
        reviewerIds = val;
    }

    public int[] getReviewerIds()
    {
        return reviewerIds;
    }

    public void setRecurringBudget(boolean val)
    {
        verifyNotReadOnly();
        recurringBudget = val;
    }

    public boolean getRecurringBudget()
    {
        return recurringBudget;
    }

    /**
     * Returns the same field as getRecurringBudget; propertiesEquivalentTo reads it through this
     * method.
     */
    public boolean isRecurringBudget()
    {
        return (recurringBudget);
    }

    @Override
    public boolean propertiesEquivalentTo(Object object)
    {
        // A null argument is never equivalent, and the identity and type checks both run before
        // the cast further down.
        if(object == null)
        {
            return (false);
        }

        if(this == object)
        {
            return (true);
        }

        if((object instanceof HspDPMember) == false)
        {
            return (false);
        }

        // Shared HspMember properties are checked first, so a mismatch there ends the comparison
        // before any notes or attributes are walked.
        if(super.propertiesEquivalentTo(object) == false)
        {
            return (false);
        }

        HspDPMember other = (HspDPMember) object;

        // size() is called on both notes vectors, so neither may be null; the field starts as an
        // empty vector. Notes are compared pairwise by index, so two members holding the same two
        // notes in swapped order are not equivalent.
        if(getNotesAttachments().size() != other.getNotesAttachments().size())
        {
            return (false);
        }

        Vector<HspObjectNote> allNotes = getNotesAttachments();
        Vector<HspObjectNote> otherNotes = other.getNotesAttachments();
        for(int i = 0; i < allNotes.size(); i++)
        {
            if(allNotes.get(i).propertiesEquivalentTo(otherNotes.get(i)) == false)
            {
                return (false);
            }
        }

        // Attributes are matched the same way, by position: lists [a, b] and [b, a] are not
        // equivalent even when each element matches one on the other side.
        Vector<HspDPMemberAttribute> attributes = getAttributes();
        Vector<HspDPMemberAttribute> otherAttributes = other.getAttributes();
        if(attributes.size() != otherAttributes.size())
        {
            return (false);
        }
        for(int i = 0; i < attributes.size(); i++)
        {
            if(attributes.get(i).propertiesEquivalentTo(otherAttributes.get(i)) == false)
            {
                return (false);
            }
        }

        // Strings and id arrays go through HspUtils.nullToEmpty before they are compared;
        // justification and reviewerIds start as null, unlike versionDescription and
        // sharingEntityIds. Arrays.equals compares element by element in order, so reviewer ids
        // [3, 5] and [5, 3] differ.
        return (getMemberType() == other.getMemberType()
                && getDpTypeId() == other.getDpTypeId()
                && getEntityId() == other.getEntityId()
                && getBrDimMemberId() == other.getBrDimMemberId()
                && HspUtils.equals(HspUtils.nullToEmpty(getJustification()),
                                   HspUtils.nullToEmpty(other.getJustification()))
                && getRank() == other.getRank()
                && getBudgetImpact() == other.getBudgetImpact()
                && getVersionId() == other.getVersionId()
                && getDpMemberId() == other.getDpMemberId()
                && HspUtils.equals(HspUtils.nullToEmpty(getVersionDescription()),
                                   HspUtils.nullToEmpty(other.getVersionDescription()))
                && Arrays.equals(HspUtils.nullToEmpty(getReviewerIds()),
                                 HspUtils.nullToEmpty(other.getReviewerIds()))
                && Arrays.equals(HspUtils.nullToEmpty(getSharingEntityIds()),
                                 HspUtils.nullToEmpty(other.getSharingEntityIds()))
                && isRecurringBudget() == other.isRecurringBudget());
    }

    public void setAttributes(Vector<HspDPMemberAttribute> val)
    {
        attributes = val;
    }

    public Vector<HspDPMemberAttribute> getAttributes()
    {
        return attributes;
    }

    /**
     * @see com.brinera.planning.sql.ReadOnlyCachedObject#cloneForUpdate()
     */
    @Override
    public Object cloneForUpdate()
    {
        // Only a non-null, non-empty attribute vector is replaced, with a new vector of the same
        // capacity holding each attribute's cloneForUpdate result in the same order. With null or
        // empty attributes the clone keeps whatever the superclass copy left in that field.
        HspDPMember o = (HspDPMember) super.cloneForUpdate();
        if(attributes != null && attributes.size() > 0)
        {
            o.attributes = new Vector<HspDPMemberAttribute>(attributes.size());
            for(HspDPMemberAttribute att : attributes)
            {
                o.attributes.add((HspDPMemberAttribute) att.cloneForUpdate());
            }
        }
        return o;
    }

    //~ Instance fields --------------------------------------------------------

    public int versionId = 0;
    /**
     * A new member starts with rank 1, budget impact and recurring budget on, and an empty version
     * description, notes vector, sharing id array and attribute vector.
     */
    public String versionDescription = "";
    public int rank = 1;
    public boolean budgetImpact = true;
    public String justification = null;
    public int brDimMemberId = 0;
    public int entityId = 0;
    public int dpTypeId = 0;
    public Vector<HspObjectNote> notesAttachments = new Vector<HspObjectNote>();
    public int[] sharingEntityIds = new int[0];
    /**
     * reviewerIds has no initializer, so getReviewerIds returns null until a value is set.
     */
    public int[] reviewerIds;
    public int memberType = 0;
    public boolean recurringBudget = true;
    public Vector<HspDPMemberAttribute> attributes = new Vector<HspDPMemberAttribute>();
}

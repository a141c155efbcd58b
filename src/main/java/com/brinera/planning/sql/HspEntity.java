/*
 * Extends the member model with an entity's default currency id, employee id, requisition number
 * and a numeric entity type whose value 1 marks an employee. Each setter calls verifyNotReadOnly
 * before writing its field. For auditing, addAuditableFields hands the old and new value of these
 * four properties to addNonEqualField. The old values come from the instance this one was cloned
 * from. propertiesEquivalentTo adds these fields, plus id and usedIn, to the inherited comparison.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspCurDB;

import java.util.Collection;

/**
 * Entity class represents a member in the Entity dimension.
 */
public class HspEntity extends HspMember
{
    public int getDefaultCurrency()
    {
        return this.defaultCurrency;
    }

    /**
     * Stores a currency id, not a currency object; the audit resolves it through the session's
     * currency database.
     */
    public void setDefaultCurrency( int in )
    {
        verifyNotReadOnly();
        this.defaultCurrency = in;
    }

    public String getEmployeeId()
    {
        return this.employeeId;
    }

    public void setEmployeeId( String in )
    {
        verifyNotReadOnly();
        this.employeeId = in;
    }

    public String getRequisitionNumber()
    {
        return this.requisitionNo;
    }

    public void setRequisitionNumber( String in )
    {
        verifyNotReadOnly();
        this.requisitionNo = in;
    }

    /**
     * @return true if this entity represents an employee.
     */
    public boolean isEmployee()
    {
        // Only a type of exactly 1 counts as an employee, so any other value, including nonzero
        // ones, gives false.
        return this.entityType == 1;
    }

    public void setIsEmployee( boolean in )
    {
        verifyNotReadOnly();
        // Overwrites whatever type was set before: a type of 2 becomes 1 on true and 0 on false.
        if ( in ) {
            this.entityType = 1;
        } else {
            this.entityType = 0;
        }
    }

    /**
     * Gets the entity type -
     * @return entity type number.
     */
    public int getEntityType()
    {
        return this.entityType;
    }

    /**
     * Sets the entity type -
     * @param in the entity type number.
     */
    public void setEntityType( int in )
    {
        verifyNotReadOnly();
        this.entityType = in;
    }

    @Override
    public String getAuditableType( HspBaseMsgs hspMsgs )
    {
        return hspMsgs.LABEL_ENTITY;
    }

    @Override
    protected void addAuditableFields( String auditType, String actionType, HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId )
    {
        // Inherited member fields are added to the same collection before the entity-specific
        // ones.
        super.addAuditableFields( auditType, actionType, hspJS, hspMsgs, fields, sessionId );

        HspCurDB hspCurDB = hspJS.getCurDB( sessionId );
        // Null when this instance was not cloned; each old-side value below then falls back to
        // null.
        HspEntity old = (HspEntity)this.getClonedFrom();

        // Compares the currencies looked up from both ids rather than the raw ids.
        addNonEqualField(
            hspMsgs.LABEL_BASE_CURRENCY,
            old != null ? hspCurDB.getCurrency( old.getDefaultCurrency() ) : null,
            hspCurDB.getCurrency( this.getDefaultCurrency() ),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId );

        addNonEqualField(
            hspMsgs.LABEL_ENTITY_TYPE,
            old != null ? hspMsgs.getLabelEntityType( old.getEntityType() ) : null,
            hspMsgs.getLabelEntityType( this.getEntityType() ),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId );

        addNonEqualField(
            hspMsgs.LABEL_EMPLOYEE_ID,
            old != null ? old.getEmployeeId() : null,
            this.getEmployeeId(),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId );

        addNonEqualField(
            hspMsgs.LABEL_REQ_NUMBER,
            old != null ? old.getRequisitionNumber() : null,
            this.getRequisitionNumber(),
            auditType,
            actionType,
            fields,
            hspJS,
            sessionId );
    }

    @Override
    public boolean propertiesEquivalentTo( Object o )
    {
        // A null argument is never equivalent, and the same reference always is, without comparing
        // fields.
        if ( o == null )
            return false;
        else if ( this == o )
            return true;
        else if ( o instanceof HspEntity && super.propertiesEquivalentTo( o ) )
        {
            // The cast only runs after the instanceof test and after the inherited properties have
            // matched.
            HspEntity other = (HspEntity)o;
            // Ints are compared with !=; the two strings go through HspUtils.equals instead of
            // reference comparison.
            if ( this.getId() != other.getId() )
                return false;
            else if ( this.getDefaultCurrency() != other.getDefaultCurrency() )
                return false;
            else if ( this.getUsedIn() != other.getUsedIn() )
                return false;
            else if ( !HspUtils.equals( this.getEmployeeId(), other.getEmployeeId() ) )
                return false;
            else if ( !HspUtils.equals( this.getRequisitionNumber(), other.getRequisitionNumber() ) )
                return false;
            else if ( this.getEntityType() != other.getEntityType() )
                return false;

            return true;
        }
        else
            return false;
    }

    public int entityId = 0;
    public int defaultCurrency = 0;
    public String employeeId = null;
    public String requisitionNo = null;
    /**
     * Read by isEmployee as 1 for employee; setIsEmployee writes only 1 or 0, while setEntityType
     * accepts any int.
     */
    public int entityType = 0;
}

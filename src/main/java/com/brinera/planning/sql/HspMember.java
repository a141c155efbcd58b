package com.brinera.planning.sql;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Defines a member inside a dimension
 * <p>
 * Per-plan-type properties are held in HspMemberPTProps so that a member
 * can have a different setting for each plan type.
 */
public class HspMember extends HspObject 
{
    public String getEssName()
    {
        // The old name, when set, takes precedence. For a shared member with no old name this
        // returns null, because getName does.
        return getOldName()!=null ? getOldName() : getName();
    }

    /**
     * Shared members have no name of their own, so null is returned for them.
     *
     * @return name of this object, or null for a shared member
     */
    @Override
    public String getName()
    {
        if (isSharedMember()) {
            return null;
        }
        else {
            return getMemberName();
        }
    }

    /**
     * @return name of this object, even for shared members
     */
    public String getMemberName()
    {
        return super.getName();
    }

    public int getLastSavedUsedIn()
    {
        return lastSavedUsedIn;
    }

    public int getUsedIn()
    {
        return usedIn;
    }

    public int getDimId()
    {
        return dimId;
    }

    public int getDataStorage()
    {
        return dataStorage;
    }

    public int getDataType()
    {
        return dataType;
    }

    public boolean getTwopassCalc()
    {
        return twopassCalc;
    }

    public int getConsolOp1()
    {
        return getConsolOpByBit(PLAN_TYPE_1);
    }

    public int getConsolOp2()
    {
        return getConsolOpByBit(PLAN_TYPE_2);
    }

    public int getConsolOp3()
    {
        return getConsolOpByBit(PLAN_TYPE_3);
    }

    public int getConsolOp4()
    {
        return getConsolOpByBit(PLAN_TYPE_4);
    }

    public int getConsolOp5()
    {
        return getConsolOpByBit(PLAN_TYPE_5);
    }

    public int getConsolOp6()
    {
        return getConsolOpByBit(PLAN_TYPE_6);
    }

    public int getConsolOp7()
    {
        return getConsolOpByBit(PLAN_TYPE_7);
    }

    public long getConsolOp()
    {
        return consolOp;
    }

    public boolean isUsedForConsol()
    {
        return usedForConsol;
    }

    public boolean hasMbrFx()
    {
        return hasMbrFx;
    }

    public int getBaseMemberId()
    {
        return baseMbrid;
    }

    public int getPsMemberId()
    {
        return psMemberId;
    }

    public boolean isEnabledForPM()
    {
        return enabledForPm;
    }

    public int getEnumerationId()
    {
        return enumerationId;
    }

    public String getFormula()
    {
        return formula;
    }

    public int getDTSGeneration()
    {
        if (getObjectType()==HspConstants.gObjType_Period) {
            // The cast relies on every member of object type 34 being an HspTimePeriod; all other
            // members report generation 0.
            return ((HspTimePeriod)this).getDTSGeneration();
        }
        else {
            return 0;
        }
    }

    public int getBaseMemberObjectType()
    {
        // For shared members the object type is taken from the dimension: these dimension ids are
        // returned unchanged, and any other dimension gives 50.
        if (isSharedMember()) {
            switch (getDimId()) {
                case HspConstants.kDimensionScenario:
                case HspConstants.kDimensionAccount:
                case HspConstants.kDimensionEntity:
                case HspConstants.kDimensionTimePeriod:
                case HspConstants.kDimensionVersion:
                case HspConstants.kDimensionCurrency:
                case HspConstants.kDimensionYear:
                    return getDimId();
                default:
                    return HspConstants.gObjType_UserDefinedMember;
            }
        }
        else {
            return getObjectType();
        }
    }

    /**
     * @return true if this member is the root of a dimension
     */
    public boolean isRootMember()
    {
        // A dimension's root member has the same id as the dimension.
        return super.getId()==getDimId();
    }

    /**
     * @return true if this member represent an HspTimePeriod used for DTS
     */
    public boolean isDTSMember()
    {
        boolean isDTS = false;
        // The member whose id is 34 is excluded. The cast relies on object type 34 always being an
        // HspTimePeriod.
        if (getObjectType()==HspConstants.gObjType_Period && getId()!=34) {
            isDTS = ((HspTimePeriod)this).getType()==HspConstants.DTS_TP_TYPE;
        }
        return isDTS;
    }

    public boolean isPMMember()
    {
        return getObjectType()==HspConstants.gObjType_PMDimMember
            || getObjectType()==HspConstants.gObjType_PMDimension;
    }

    public boolean isDPMember()
    {
        return getObjectType()==HspConstants.gObjType_DPDimMember
            || getObjectType()==HspConstants.gObjType_DPDimension;
    }

    public boolean isAttributeMember()
    {
        return getObjectType()==HspConstants.gObjType_AttributeMember
            || getObjectType()==HspConstants.gObjType_AttributeDim;
    }

    public boolean isSharedMember()
    {
        return getObjectType()==HspConstants.gObjType_SharedMember;
    }

    public boolean getSharedMember()
    {
        return isSharedMember();
    }

    public void setUsedIn(int in)
    {
    	verifyNotReadOnly();
        this.usedIn = in;
    }

    public void setLastSavedUsedIn(int in)
    {
    	verifyNotReadOnly();
        this.lastSavedUsedIn = in;
    }

    public void setDimId(int in)
    {
    	verifyNotReadOnly();
        this.dimId = in;
    }

    public void setDataStorage(int in)
    {
    	verifyNotReadOnly();
        this.dataStorage = in;
        // The default is also recorded as the plan type 0 entry, and that entry is created if
        // missing.
        setDataStorage(0, in);
    }

    public void setDataType(int in)
    {
    	verifyNotReadOnly();
        this.dataType = in;
    }

    public void setTwopassCalc(boolean in)
    {
    	verifyNotReadOnly();
        this.twopassCalc = in;
    }

    // Sets different consol (consolidation) operators for each plan type,
    // using 3 bits of the long to represent the consolidation operator of each
    // plan type.

    public void setConsolOp1(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_1, in);
    }

    public void setConsolOp2(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_2, in);
    }

    public void setConsolOp3(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_3, in);
    }

    public void setConsolOp4(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_4, in);
    }

    public void setConsolOp5(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_5, in);
    }

    public void setConsolOp6(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_6, in);
    }

    public void setConsolOp7(int in)
    {
    	verifyNotReadOnly();
        setConsolOpByBit(PLAN_TYPE_7, in);
    }

    public void setConsolOp(long in)
    {
        // The whole packed word is stored unchecked, which changes the operator of every plan type
        // at once.
        verifyNotReadOnly();
        this.consolOp = in;
    }

    /**
     * Get Consolidation Operator by planType
     *
     * @return the Consolidation Operator by planType
     */
    public int getConsolOp(int planType) {
        return getConsolOpByBit(planType);
    }

    /**
     * Set Consolidation Operator by planType in bit representation
     *
     * @param planTypeBitwise input planTypeBitwise
     * @param consolidationOperator input consolidationOperator
     */
    public void setConsolOp(int planTypeBitwise, int consolidationOperator) {
        // Each set bit of the mask is applied in turn, lowest first. Bits above 0x4000 are
        // ignored, and a zero or negative mask changes nothing. An operator outside 0..6 throws on
        // the first bit, before anything is written.
        for (int i = 1; (i<=planTypeBitwise && i<= Short.MAX_VALUE); i=i<<1 ) {
            if ((i & planTypeBitwise)!=0) {
                setConsolOpByBit(i,consolidationOperator);
            }
        }
    }

    public void setUsedForConsol(boolean in)
    {
    	verifyNotReadOnly();
        this.usedForConsol = in;
    }

    public void setHasMbrFx(boolean in)
    {
    	verifyNotReadOnly();
        this.hasMbrFx = in;
    }

    public void setBaseMemberId(int in)
    {
    	verifyNotReadOnly();
        this.baseMbrid = in;
    }

    public void setPsMemberId(int in)
    {
    	verifyNotReadOnly();
        this.psMemberId = in;
    }

    public void setEnabledForPM(boolean in)
    {
    	verifyNotReadOnly();
        this.enabledForPm = in;
    }

    public void setEnumerationId(int enumerationId)
    {
    	verifyNotReadOnly();
        this.enumerationId = enumerationId;
    }

    public void setFormula(String formula)
    {
    	verifyNotReadOnly();
        this.formula = formula;
        setFormula(0, formula);
    }

    public int getLevel()
    {
        // This only distinguishes a leaf (0) from a parent (1), not depth. getMemberLevel makes
        // the same split from the database child flag.
        return hasChildren() ? 1 : 0;
    }

    /**
     * Gets the plan types for which this member is used but not used by any of its children.
     *
     * @return plan type(s) this member is used in but not from a lower level
     */
    public int getLevelZeroUsedIn()
    {
        Vector children = getChildren();
        int planTypes = getUsedIn();
        if (children==null || children.size()==0) {
            return planTypes;
        }
        int childPlanTypes = 0;
        for (int i=0; i<children.size(); i++) {
            HspMember child = (HspMember)children.get(i);
            childPlanTypes |= child.getUsedIn();
        }
        // return planTypes that are in this member but not in its children
        return planTypes & ~childPlanTypes;

    }

    /**
     * Gets the direct children of this member that are used in the given plan type
     *
     * @param planType plan type for which children will be returned
     * @return children of this member that are used in the plan type
     */
    public Vector getChildren(int planType)
    {
        // Returns null when there is no child list at all, and an empty vector when no child
        // matches.
        if (children==null) {
            return null;
        }
        Vector childrenInPlanType = new Vector();

        // The child list is locked while it is scanned, so the copy sees a consistent list.
        synchronized (children) {
            int numChildren = children.size();
            for (int i=0; i<numChildren; i++) {
                HspMember child = (HspMember) children.get(i);
                // A child must carry every bit of planType, so for a mask like 0x3 it must be used
                // in both plan types.
                if ((child.getUsedIn() & planType) == planType) {
                    childrenInPlanType.add(child);
                }
            }
        }

        return childrenInPlanType;
    }

    public void setAttributesToBeSaved(HspAttributeMemberBinding[] in)
    {
    	verifyNotReadOnly();
        this.saveOnlyAttributeMembers = in;
    }

    public HspAttributeMemberBinding[] getAttributesToBeSaved()
    {
        return this.saveOnlyAttributeMembers;
    }

    public boolean getShouldSaveAttributes()
    {
        // A null array means nothing is pending; an empty array still reports true.
        if (this.saveOnlyAttributeMembers==null)
            return false;
        return true;
    }

    public void setAliasesToBeSaved(Object[][] in)
    {
    	verifyNotReadOnly();
        this.aliasesToSave = in;
    }

    public Object[][] getAliasesToBeSaved()
    {
        return this.aliasesToSave;
    }

    public void setShouldSaveAlias(boolean value)
    {
        this.shouldSaveAlias = value;
    }

    public boolean getShouldSaveAlias()
    {
        return this.shouldSaveAlias;
    }

    public void setUDAsToBeSaved(HspUDABinding[] in)
    {
    	verifyNotReadOnly();
        this.saveOnlyUDAs = in;
    }

    public HspUDABinding[] getUDAsToBeSaved()
    {
        return this.saveOnlyUDAs;
    }

    public boolean getShouldSaveUDAs()
    {
        // A null array means nothing is pending; an empty array still reports true.
        if (this.saveOnlyUDAs==null)
            return false;
        return true;
    }

    public int getMemberLevel()
    {
        return getDatabaseHasChildren() ? 1 : 0;
    }

    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs)
    {
        return hspMsgs.OPTION_MEMBER;
    }

    @Override
    protected void addAuditableFields( String auditType, String actionType,
                    HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields, int sessionId )   {

        super.addAuditableFields(auditType,actionType,hspJS,hspMsgs,fields,sessionId);
        HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
        // The member this one was cloned from serves as the old state. When there is none, old
        // values fall back to null, 0 or false, so every field that is set is reported.
        HspMember old = (HspMember)getClonedFrom();

        // Walks all 15 plan type bits; the loop ends after 0x4000 because 0x8000 exceeds
        // Short.MAX_VALUE.
        for (int i=1; i<=Short.MAX_VALUE; i=i<<1) {
          if ((i&Short.MAX_VALUE)==0) continue;

          HspCube c = hspDEDB.getCubeByPlanType(i);
          if (c==null) continue; //unused plan type
          
          addNonEqualField( createCubeSpecificLabel(c, hspMsgs.LABEL_OPERATOR_FOR_PLAN_TYPE), 
                         old != null ? hspMsgs.getLabelConsolOperator(old.getConsolOp(i)) : null, 
                         hspMsgs.getLabelConsolOperator(this.getConsolOp(i)), 
                         auditType, actionType, fields, hspJS, sessionId );
          addNonEqualField( createCubeSpecificLabel(c, hspMsgs.LABEL_DATA_STORAGE_FOR_PLAN_TYPE),
                         old != null ? hspMsgs.getLabelDataStorage(old.getDataStorage(i)) : null, 
                         hspMsgs.getLabelDataStorage(this.getDataStorage(i)), 
                         auditType, actionType, fields, hspJS, sessionId );
          // getFormula(i) is null unless the plan type has its own entry, so only explicit
          // per-plan-type formulas are audited here. The default formula is audited separately
          // below.
          addNonEqualField( createCubeSpecificLabel(c, hspMsgs.LABEL_FORMULA_FOR_PLAN_TYPE), 
                         old != null ? old.getFormula(i) : null, 
                         this.getFormula(i), 
                         auditType, actionType, fields, hspJS, sessionId );
          addNonEqualField( createCubeSpecificLabel(c, hspMsgs.LABEL_SOLVE_ORDER_FOR_PLAN_TYPE), 
                         old != null ? old.getSolveOrder(i) : 0, 
                         this.getSolveOrder(i), 
                         auditType, actionType, fields, hspJS, sessionId );
        }
        
        addNonEqualField( hspMsgs.LABEL_DIMENSION, 
                       old != null ? hspDEDB.getDimRoot(old.getId()) : null, 
                       hspDEDB.getDimRoot(this.getId()), 
                       auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_DATA_STORAGE,
                          old != null ? hspMsgs.getLabelDataStorage(old.getDataStorage()) : null, 
                          hspMsgs.getLabelDataStorage(this.getDataStorage()), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_DE_DATA_TYPE,
                          old != null ? hspMsgs.getLabelDataType(old.getDataType()) : null, 
                          hspMsgs.getLabelDataType(this.getDataType()), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_DE_TWO_PASS_CALC,
                          old != null ? old.getTwopassCalc() : false, 
                          this.getTwopassCalc(), 
                          auditType, actionType, fields, hspJS, sessionId);
        
        addNonEqualField( hspMsgs.LABEL_PLAN_TYPE,
                          old != null ? old.getUsedIn() : 0, 
                          this.getUsedIn(), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_DE_VALID_FOR_CONSOLIDATION,
                          old != null ? old.isUsedForConsol() : false, 
                          this.isUsedForConsol(), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_BASE_MEMBER,
                          idToString(old != null ? old.getBaseMemberId() : 0),
                          idToString(this.getBaseMemberId()),
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_HP_MEMBER,
                          idToString(old != null ? old.getPsMemberId() : 0), 
                          idToString(this.getPsMemberId()), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_ENABLED_FOR_PM,
                          old != null ? old.isEnabledForPM() : false, 
                          this.isEnabledForPM(), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_ENUMERATION_ID,
                          old != null ? old.getEnumerationId() : 0, 
                          this.getEnumerationId(), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_MEMBER_FORMULA,
                          old != null ? old.getFormula() : null, 
                          this.getFormula(), 
                          auditType, actionType, fields, hspJS, sessionId);
        addNonEqualField( hspMsgs.LABEL_HIERARCHY_TYPE,
                          old != null ? old.getHierarchyType() : 0, 
                          this.getHierarchyType(), 
                          auditType, actionType, fields, hspJS, sessionId);
    }

    protected String createCubeSpecificLabel(HspCube cube, String label) {
        String newLabel = null;
        // Replaces the %PLAN_TYPE_NAME% token with the cube's plan type name; a null cube gives a
        // null label.
        if ( cube != null ) newLabel = HspUtils.replace(label, "%PLAN_TYPE_NAME%", cube.getPlanTypeName()); 
        return newLabel;
    }


    /*
     * Compares the member properties, including the per-plan-type properties.
     */
    @Override
    public boolean propertiesEquivalentTo(Object o) {
        if ( o==null ) return false;
        if ( this==o ) return true;
        if (! (o instanceof HspMember ) ) return false;
        if (! super.propertiesEquivalentTo(o) ) return false;
        
        HspMember mem = (HspMember) o;
        if ( this.getId() !=  mem.getId() ) return false;
        if ( this.getDimId() !=  mem.getDimId() ) return false;
        if ( this.getDataStorage() !=  mem.getDataStorage() ) return false;
        if ( this.getDataType() !=  mem.getDataType() ) return false;
        if ( this.getTwopassCalc() !=  mem.getTwopassCalc() ) return false;
        // consolOp is compared as the packed long, which tests every plan type's operator in one
        // comparison.
        if ( this.getConsolOp() !=  mem.getConsolOp() ) return false;
        if ( this.isUsedForConsol() !=  mem.isUsedForConsol() ) return false;
        if ( this.hasMbrFx() !=  mem.hasMbrFx() ) return false;
        if ( this.getBaseMemberId() !=  mem.getBaseMemberId() ) return false;
        if ( this.getPsMemberId() !=  mem.getPsMemberId() ) return false;
        if ( this.isEnabledForPM() !=  mem.isEnabledForPM() ) return false;
        if ( this.getEnumerationId() !=  mem.getEnumerationId() ) return false;
        if (! HspUtils.equals( this.getFormula(),  mem.getFormula() ) ) return false;
        if ( this.getHierarchyType() !=  mem.getHierarchyType() ) return false;
        if ( this.getUsedIn() !=  mem.getUsedIn() ) return false;
        // Short.MAX_VALUE (0x7FFF) makes the walk cover all 15 plan type bits.
        if (! this.memberPTPropsEqualTo(mem, Short.MAX_VALUE) ) return false;
        return true;
    }
    
    // Compares only the plan types up to the given one
    public boolean memberPTPropsEqualTo(HspMember mem2, int dimUsedIn){
        if (this == mem2) return true;
        if(mem2 == null) return false;
        
        // Every power of two up to dimUsedIn is compared, whether or not that bit is set in
        // dimUsedIn. The getters fall back to the member defaults, so a missing entry matches one
        // that holds the default value.
        for(int curPT=1;curPT<=dimUsedIn;curPT<<=1){
            if(this.getDataStorage(curPT) != mem2.getDataStorage(curPT)){
                return false;
            }
            if(this.getSolveOrder(curPT) != mem2.getSolveOrder(curPT)) return false;
            // Two null formulas count as equal; otherwise the texts must match exactly.
            if(this.getFormulaOrDefault(curPT) == null && mem2.getFormulaOrDefault(curPT) != null) return false; 
            if(this.getFormulaOrDefault(curPT) != null && mem2.getFormulaOrDefault(curPT) == null) return false;
            if(this.getFormulaOrDefault(curPT) != null && mem2.getFormulaOrDefault(curPT) != null
               && this.getFormulaOrDefault(curPT).compareTo(mem2.getFormulaOrDefault(curPT)) != 0){
                return false;
            }
        }
        return true;
    }


    @Override
    protected HspAuditRecord createAuditRecord(String auditType,String actionType,String property,String oldVal, String newVal, HspJS hspJS, int sessionId ){
        // getMemberName is used rather than getName so that shared members, whose getName is null,
        // still carry a name in the audit record.
        return new HspAuditRecord( auditType, getMemberName() , Integer.toString(getIdForCache()), null, 0L, actionType, property, oldVal, newVal );
    }

    /**
     * Returns whether this member has a child used in the given plan type
     *
     * @param planType plan type for which children are evaluated
     * @return true if at least one child of this member is used in the given plan type
     */
    public boolean hasChildren(int planType)
    {
        Vector children = getChildren();
        if (children != null && children.size()>0) {
            int numChildren = children.size();
            for (int i=0; i<numChildren; i++) {
                HspMember child = (HspMember) children.get(i);
                if ((child.getUsedIn() & planType) == planType) return true;
            }
        }
        return false;
    }
    
    /**
     * Gets the leaves in the given plan type of which this member is an ancestor
     *
     * @param planType plan type for which leaves are evaluate
     * @return leaves in the plan type of which this member is an ancestor
     */
    public Vector getLevelZeroDescendants(int planType)
    {
        Vector result = new Vector();
        addLevelZeroDescendants(result, planType);
        return result;
    }

    /**
     * Recursively gets the leaves in the given plan type of which this member is an ancestor
     */
    protected void addLevelZeroDescendants(List result, int planType)
    {
        Vector children = getChildren();
        //Filter children for planType - hasChildren will not be true
        //  if a child is in a different plan type so we should recurse
        //  into children for planType looking for descendants
        if (children != null && children.size()>0) {
            int numChildren = children.size();
            boolean childFound = false;
            for (int i=0; i<numChildren; i++) {
                HspMember child = (HspMember) children.get(i);
                if ((child.getUsedIn() & planType) == planType) {
                    childFound = true;
                    // Recursion runs depth-first in child order, so leaves come out in tree order.
                    child.addLevelZeroDescendants(result, planType);
                }
            }
            // A parent with no child in the plan type counts as a leaf itself and is added.
            if (!childFound) result.add(this);
        }
        else if ((getUsedIn() & planType) == planType)
            result.add((HspObject) this);
    }

    public int usedIn = 0;
    public int lastSavedUsedIn = 0;
    /**
     * This is set from getId() when the object is built, and it does not follow later id changes.
     */
    public int memberId = getId();
    /**
     * The value is -1 until setDimId is called.
     */
    public int dimId = -1;
    public int dataStorage = 0;
    public int dataType = 0;
    public boolean twopassCalc = false;
    /**
     * A value of 0 means operator 0 in every plan type.
     */
    public long consolOp = 0;
    public boolean usedForConsol = false;
    public boolean hasMbrFx = false;
    public int baseMbrid = 0;
    public int psMemberId = 0;
    public boolean enabledForPm = true;
    public int enumerationId = 0;
    public String formula;
    public int hierarchyType = 0;
    public int solveOrder = 0;

    private HspAttributeMemberBinding[] saveOnlyAttributeMembers;
    private HspUDABinding[] saveOnlyUDAs;
    public HspMemberOnFlyDetail saveOnlyMemberOnFlyDetail = null;
       public HspMemberPTProps[] memberPTProps = null;

    private boolean shouldSaveAlias = false;
    private Object[][] aliasesToSave = null;

    // Use 3 bits to represent the consolidation operator for each plan type,
    // packed into a long: plan type 2^n occupies bits 3n..3n+2.
    private void setConsolOpByBit(int planType, int consolOperator)
    {
      // Only 0..6 are accepted, although three bits could hold 7. The check runs before any bit
      // changes, so a rejected call leaves consolOp as it was.
      if (consolOperator < 0 || consolOperator > 6) {    // check if within valid range
        throw new IllegalArgumentException("Consolidation operator out of range: "+consolOperator);
      }
        // planType must be exactly one of the 15 single-bit values; 0 or a combination such as 0x3
        // throws.
        if (!isDefinedPlanType(planType))
            throw new IllegalArgumentException("Unsupported plantype: " + planType);

        long andValue   = 7;
        int shiftTimes=0;
        long shiftBy =0;
        long tmpConsolOp=consolOperator;
        // number of 3-bit groups to shift for this plan type
        for (int initPT=planType; initPT>1; initPT>>=1) {shiftTimes++;}
        if (shiftTimes>0) {
            // Worked number: PLAN_TYPE_3 (0x4) gives shiftTimes 2 and shiftBy 6, so its group is
            // bits 6..8 and the mask before inversion is 7<<6 = 0x1C0. PLAN_TYPE_15 (0x4000) lands
            // on bits 42..44, the top of the 45 bits the 15 plan types use.
            shiftBy   = shiftTimes*3;
            andValue  = andValue<<shiftBy;
            andValue    = ~andValue;               // mask that clears this plan type's bits
        } else {
            // With no shift the mask becomes ~7, which clears only bits 0..2 for PLAN_TYPE_1.
            andValue       ^= 0xFFFFFFFFFFFFFFFFL;   // mask that clears the lowest 3 bits
        }

        // Clear the plan type's bits and set the new operator into them
        switch (planType) {
            case PLAN_TYPE_1:
                // Example: starting from 0, setting PLAN_TYPE_1 to 2 and PLAN_TYPE_2 to 1 gives 2
                // | (1<<3) = 10.
                consolOp = (consolOp & andValue) | tmpConsolOp;
                break;
            default:
                // tmpConsolOp is a long, so the shift happens in 64 bits. With an int, plan types
                // from PLAN_TYPE_11 (shiftBy 30) upward would lose any bits past bit 31.
                consolOp = (consolOp & andValue) | (tmpConsolOp << shiftBy);
                break;
        }
    }

    private int getConsolOpByBit(int planType)
    {
        // The stored value is not range checked on read, so a raw long written through
        // setConsolOp(long) can yield 7 here.
        if (!isDefinedPlanType(planType))
            throw new IllegalArgumentException("Unsupported plantype: " + planType);
        // Retrieve the consolOperator of the specific plan type from
        // consolOp saved as 3 bits/plan type in a long

        int operator = 0;
        long andValue   = 7;
        
        // number of 3-bit groups to shift for this plan type
        int shiftTimes = 0;
        int shiftBy = 0;
        for (int initPT=planType; initPT>1; initPT>>=1) {shiftTimes++;}
        if (shiftTimes>0) {
            shiftBy   = shiftTimes*3;
            andValue  = andValue<<shiftBy;        
        } 

        switch (planType) {
            case PLAN_TYPE_1:
                operator = (int)(consolOp & andValue);
                break;
            default:
                // The mask reaches at most bit 44, so the shift never pulls in the sign bit and
                // the result after the cast is 0..7. Example: consolOp 10 read for PLAN_TYPE_2
                // gives (10 & 0x38) >> 3 = 1.
                operator = (int)((consolOp & andValue) >> shiftBy);  
                break;
        }
        return operator;
    }

    /**
     * Get the number of children of related planType
     * 
     * @param planType plan type for which will be retrieve number of children.
     * @return the number of children if successfully, otherwise return 0
     * @see #getChildren(int)
     */
    public int getNumChildren(int planType)
    {
        Vector children = getChildren();
        int numOfChild = 0;
        if (children == null)
            return 0;
        for (int i = 0; i < children.size(); i++) {
            HspMember child = (HspMember)children.elementAt(i);
            // Any shared bit counts here, unlike getChildren(int) and hasChildren(int), which need
            // every bit of planType. With planType 0x3, a child used only in 0x1 is counted here
            // but not there.
            if ((child.getUsedIn() & planType) > 0) {
                numOfChild++;
            }
        }
        return numOfChild;
    }

    // plan type values - 15 plan types are defined
    protected static final int PLAN_TYPE_1  = 0x0001; // 0000 0000 0000 0001
    protected static final int PLAN_TYPE_2  = 0x0002; // 0000 0000 0000 0010  
    protected static final int PLAN_TYPE_3  = 0x0004; // 0000 0000 0000 0100 
    protected static final int PLAN_TYPE_4  = 0x0008; // 0000 0000 0000 1000
    protected static final int PLAN_TYPE_5  = 0x0010; // 0000 0000 0001 0000
    protected static final int PLAN_TYPE_6  = 0x0020; // 0000 0000 0010 0000
    protected static final int PLAN_TYPE_7  = 0x0040; // 0000 0000 0100 0000
    protected static final int PLAN_TYPE_8  = 0x0080; // 0000 0000 1000 0000
    protected static final int PLAN_TYPE_9  = 0x0100; // 0000 0001 0000 0000
    protected static final int PLAN_TYPE_10 = 0x0200; // 0000 0010 0000 0000  
    protected static final int PLAN_TYPE_11 = 0x0400; // 0000 0100 0000 0000 
    protected static final int PLAN_TYPE_12 = 0x0800; // 0000 1000 0000 0000
    protected static final int PLAN_TYPE_13 = 0x1000; // 0001 0000 0000 0000
    protected static final int PLAN_TYPE_14 = 0x2000; // 0010 0000 0000 0000
    protected static final int PLAN_TYPE_15 = 0x4000; // 0100 0000 0000 0000

    public static final int ESS_MULTIPLE_HIERARCHY_NOT_ENABLED = 3;
    public static final int ESS_MULTIPLE_HIERARCHY_IS_ENABLED = 4;
    public static final int ESS_NOT_HIERARCHY_MEMBER = 5;
    public static final int ESS_AGGLEVELUSAGE_NOTSET = 0;
    public static final int ESS_AGGLEVELUSAGE_DEFAULT = 11;
    public static final int ESS_AGGLEVELUSAGE_ALL = 12;
    public static final int ESS_AGGLEVELUSAGE_NOAGGREGATION = 13;
    public static final int ESS_AGGLEVELUSAGE_BOTTOMONLY = 14;
    public static final int ESS_AGGLEVELUSAGE_TOPONLY = 15;
    public static final int ESS_AGGLEVELUSAGE_BOTTOMTOP = 16;

    /**
     * check if the given plantype is supported/defined.
     */
    public static boolean isDefinedPlanType(int planType) 
    {
        // Exactly one bit must be set; 0 and combinations are rejected.
        switch (planType) {
            case PLAN_TYPE_1:
            case PLAN_TYPE_2:
            case PLAN_TYPE_3:
            case PLAN_TYPE_4:
            case PLAN_TYPE_5:
            case PLAN_TYPE_6:
            case PLAN_TYPE_7:
            case PLAN_TYPE_8:
            case PLAN_TYPE_9:
            case PLAN_TYPE_10:
            case PLAN_TYPE_11:
            case PLAN_TYPE_12:
            case PLAN_TYPE_13:
            case PLAN_TYPE_14:
            case PLAN_TYPE_15:
                return true;
        }
        return false;
    }

    /**
     * check if the given plantypes are supported/defined.
     * For checking multiple planTypes specified as one single bitwise int.
     */
    public static boolean areDefinedPlanTypes(int planType) 
    {
        // Any combination of the 15 low bits passes, including 0. A negative value fails because
        // bit 31 lies outside the mask.
        if((planType & 0x7fff)==planType)
            return true;
        else 
            return false;
    }

    /**
     * Gets the only child of this member that is used in the given plan type
     *
     * @param planType plan type for which children will be evaluated
     * @return the member, if one and only one child is used in the plan type.
     * null is returned if zero or more than one children are used in the plantype
     */
    public HspMember getOnlyChild(int planType)
    {
        HspMember singleChild = null;

        if (children != null) {
            synchronized (children) {
                int numChildren = children.size();
                for (int i=0; i<numChildren; i++) {
                    HspMember child = (HspMember) children.get(i);
                    if ((child.getUsedIn() & planType) == planType) {
                        // A second match ends the scan at once with null.
                        if (singleChild != null)    // not single child in the plan type
                            return null;
                        else
                            singleChild = child;
                    }
                }
            }
        }

        return singleChild;
    }

    public void setMemberOnFlyDetailToBeSaved(HspMemberOnFlyDetail saveOnlyMemberOnFlyDetail)
    {
        this.saveOnlyMemberOnFlyDetail = saveOnlyMemberOnFlyDetail;
    }

    public HspMemberOnFlyDetail getMemberOnFlyDetailToBeSaved()
    {
        return this.saveOnlyMemberOnFlyDetail;
    }


    public int getHierarchyType()
    {
        return this.hierarchyType;
    }

    public void setHierarchyType(int hierarchyType)
    {
        verifyNotReadOnly();
        this.hierarchyType = hierarchyType;
    }

    public int getSolveOrder()
    {
        return this.solveOrder;
    }

    public void setSolveOrder(int solveOrder)
    {
        verifyNotReadOnly();
        this.solveOrder = solveOrder;
        setSolveOrder(0, solveOrder);
    }

    public HspMemberPTProps[] getMemberPTPropsToBeSaved() {
        return this.memberPTProps;
    }

    public void setMemberPTPropsToBeSaved(HspMemberPTProps[] mbrPTProps) {
        // The array is kept by reference, so per-plan-type setters that swap in a cloned entry
        // write into the caller's array.
        this.memberPTProps = mbrPTProps;
    }

    public void setMemberPTPropsToBeSaved(Vector<HspMemberPTProps> mbrPTProps) {
        // A null or empty vector clears the per-plan-type props to null; otherwise the entries are
        // copied into a new array.
        if (mbrPTProps != null && mbrPTProps.size() > 0) {
            this.memberPTProps = new HspMemberPTProps[mbrPTProps.size()];
            for (int i=0; i < mbrPTProps.size(); i++) {
                this.memberPTProps[i] = mbrPTProps.get(i);
            }
        }
        else {
            this.memberPTProps = null;
        }
    }
    
    /**
     * @return whether databaseDataStorage or any plan type props
     * 	has Label Only DataStorage set
     */
    public boolean hasLabelOnlyDataStorage() {
       // The default is checked first, then every per-plan-type entry, including a plan type 0
       // entry.
       if ( getDataStorage()==HspConstants.kDataStorageLabelOnly ) return true;
        // check the plan type props
        if ( this.memberPTProps!=null ) {
                for ( int j=0; j<this.memberPTProps.length; j++ ) {
                    HspMemberPTProps mbrProps = this.memberPTProps[j];
                    if ( mbrProps.getDataStorage()==HspConstants.kDataStorageLabelOnly ) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * @return whether databaseDataStorage or any plan type props
     * 	has Shared Data Storage set
     */
    public boolean hasSharedDataStorage() {
       if ( getDataStorage()==HspConstants.kDataStorageSharedMember ) return true;
        // check the plan type props
        if ( this.memberPTProps!=null ) {
                for ( int j=0; j<this.memberPTProps.length; j++ ) {
                    HspMemberPTProps mbrProps = this.memberPTProps[j];
                    if ( mbrProps.getDataStorage()==HspConstants.kDataStorageSharedMember ) {
                        return true;
                    }
                }
        }
        return false;
    }

    /**
     * @return the data storage setting for the specific plan type
     */
    public int getDataStorage(int planType) {
        // The first entry with a matching plan type wins; without one, the member default is
        // returned.
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) return mbrProp.getDataStorage();
                }
        }
        return this.dataStorage;
    }

    /**
     * Sets the data storage setting for the specific plan type
     */
    public void setDataStorage(int planType, int dataStorage) {
        // Plan type 0 is the member default. It updates the field and also gets its own entry in
        // memberPTProps.
        if ( planType==0 ) this.dataStorage = dataStorage;
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) {
                        // A read-only entry is replaced by a clone before the change, so the
                        // read-only instance itself is never modified. The clone goes back into
                        // the same slot.
                        if ( mbrProp.isReadOnly() ) {
                            mbrProp = (HspMemberPTProps)mbrProp.cloneForUpdate();
                            this.memberPTProps[i] = mbrProp;
                        }
                        mbrProp.setDataStorage(dataStorage);
                        return;
                    }
                }
                // There is no entry for this plan type yet, so the array grows by one and the new
                // entry fills the last slot.
                this.memberPTProps = 
                    (HspMemberPTProps[])HspUtils.growArray(memberPTProps,HspMemberPTProps.class,1);
        }
        else 
            this.memberPTProps = new HspMemberPTProps[1];
        // The new entry copies the current default solve order and formula. Later changes to the
        // defaults do not reach it, because the per-plan-type getters return the entry.
        HspMemberPTProps mbrProp = 
            new HspMemberPTProps(this.getId(), planType, dataStorage, this.solveOrder, this.formula);
        this.memberPTProps[this.memberPTProps.length - 1] = mbrProp;
    }

    /**
     * @return the solve order setting for the specific plan type
     */
    public int getSolveOrder(int planType) {
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) return mbrProp.getSolveOrder();
                }
        }
        return this.solveOrder;
    }

    /**
     * Sets the solve order setting for the specific plan type
     */
    public void setSolveOrder(int planType, int solveOrder) {
        if ( planType==0 ) this.solveOrder = solveOrder;
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) {
                        if ( mbrProp.isReadOnly() ) {
                            mbrProp = (HspMemberPTProps)mbrProp.cloneForUpdate();
                            this.memberPTProps[i] = mbrProp;
                        }
                        mbrProp.setSolveOrder(solveOrder);
                        return;
                    }
                }
                this.memberPTProps = 
                    (HspMemberPTProps[])HspUtils.growArray(memberPTProps,HspMemberPTProps.class,1);
        }
        else 
            this.memberPTProps = new HspMemberPTProps[1];
        HspMemberPTProps mbrProp = 
            new HspMemberPTProps(this.getId(), planType, this.dataStorage, solveOrder, this.formula);
        this.memberPTProps[this.memberPTProps.length - 1] = mbrProp;
    }

    /**
     * @return the formula setting for the specific plan type
     */
    public String getFormula(int planType) {
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) return mbrProp.getFormula();
                }
        }
        // Unlike data storage and solve order, a plan type without its own entry yields null
        // rather than the default formula. getFormulaOrDefault gives the fallback.
        return planType==0 ? this.formula : null;
    }

    /**
     * @return the formula setting for the specific plan type
     * or the default (plan type 0) if not set yet
     */
    public String getFormulaOrDefault(int planType) {
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) return mbrProp.getFormula();
                }
        }
        return this.formula;
    }

    /**
     * Sets the formula setting for the specific plan type.
     * If the planType is zero, this member's default formula is set.
     * Unless over ridden, this value will be used for the specific
     * plan type
     */
    public void setFormula(int planType, String formula) {
        if ( planType==0 ) this.formula = formula;
        if ( this.memberPTProps!=null ) {
                for ( int i=0; i<this.memberPTProps.length; i++ ) {
                    HspMemberPTProps mbrProp = this.memberPTProps[i];
                    if ( mbrProp.getPlanType()==planType ) {
                        if ( mbrProp.isReadOnly() ) {
                            mbrProp = (HspMemberPTProps)mbrProp.cloneForUpdate();
                            this.memberPTProps[i] = mbrProp;
                        }
                        mbrProp.setFormula(formula);
                        return;
                    }
                }
                this.memberPTProps = 
                    (HspMemberPTProps[])HspUtils.growArray(memberPTProps,HspMemberPTProps.class,1);
        }
        else 
            this.memberPTProps = new HspMemberPTProps[1];
        HspMemberPTProps mbrProp = new HspMemberPTProps(this.getId(), planType, this.dataStorage, this.solveOrder, formula);
        this.memberPTProps[this.memberPTProps.length - 1] = mbrProp;
    }

}

/*
 * Wraps a time period member and, for periods that span a range, tracks the first and last child
 * that bound it. The constructor seeds those bounds from the member's children and sets the DTS
 * flag, and callers may replace the bounds through the setters before saving. save then sends the
 * member with the bound ids to the bean's time-period save, or uses the inherited save for
 * non-range and DTS members.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.Vector;

public class HspADFTimePeriod extends HspADFMember<HspTimePeriod,HspADFTimePeriod> {
    
    private HspTimePeriod firstChild = null;

    private HspTimePeriod lastChild = null;
    
    /**
     * Set in the constructor only when the member has the DTS type and a generation above zero;
     * setIsDTSEnabled can override it.
     */
    private boolean isDTSEnabled = false;
    
    public HspADFTimePeriod(HspTimePeriod timePeriod, HyperionPlanningBean planning) {
      super(timePeriod, planning);
      if(hasPeriodRange()){
          firstChild = getStartPeriod();
          lastChild = getEndPeriod();
      }
      // type 4 is a DTS member
      if(this.object.getType() == HspConstants.DTS_TP_TYPE && this.object.getDTSGeneration() > 0)
          isDTSEnabled = true;
    }
    
    /**
     * Null for the dimension root (id equal to the dimension id) or for a member with no children;
     * otherwise the first child in the children vector.
     */
    private HspTimePeriod getStartPeriod() {
        HspTimePeriod value = null;
        if(this.object.getId() == this.object.getDimId()){
            value = null;
        }else {
            Vector children = this.object.getChildren();
                      if (children != null && children.size() > 0) {
                          HspTimePeriod firstChild = (HspTimePeriod)children.firstElement();    
                          if(firstChild != null)
                                value = firstChild;
                     }
        }
        return value;
    }
    
    /**
     * Same rules as getStartPeriod, but takes the last child.
     */
    private HspTimePeriod getEndPeriod() {
        HspTimePeriod value = null;
        if(this.object.getId() == this.object.getDimId()){
            value = null;
        }
        else {
                  Vector children = this.object.getChildren();
                  if (children != null && children.size() > 0) {
                      HspTimePeriod lastChild = (HspTimePeriod)children.lastElement();
                      if(lastChild != null)
                            value = lastChild;
                 }
        }
        return value;
    }

    @Override
    public void save() throws Exception {
        // The plan-type and alias arrays are prepared on both branches before anything is saved.
        setPlanTyesArray();
        setAliasArray();
        if(this.hasPeriodRange() && object.getType() != HspConstants.DTS_TP_TYPE){
            // When no old name has been recorded, the current name is used as the old name.
            if(object.getOldName() == null){
                object.setOldName(object.getName());
            }
           // Both bounds must be non-null here, because their ids are read directly.
           planning.saveTimePeriod(object, firstChild.getId(), lastChild.getId());
        }else {
            super.save();
        }
            
    }
        
    public void setFirstChild(HspTimePeriod firstChild) {
        this.firstChild = firstChild;
    }

    public HspTimePeriod getFirstChild() {
        return firstChild;
    }

    public void setLastChild(HspTimePeriod lastChild) {
        this.lastChild = lastChild;
    }

    public HspTimePeriod getLastChild() {
        return lastChild;
    }
    
        
    /**
     * Every type other than leaf, year total or alternate counts as a range, DTS included, so save
     * has to exclude DTS with its own check.
     */
    public boolean hasPeriodRange(){
      boolean hasRange = false;
       int memberType = object.getType();
        boolean bBaseTimePeriod = false;
        boolean bYearTotal = false;
        boolean bAlternateTimePeriod = false;
        switch (memberType) {
        case HspConstants.LEAF_TP_TYPE:
           bBaseTimePeriod = true;
           bYearTotal = false;
           bAlternateTimePeriod = false;
           break;
        case HspConstants.YEAR_TP_TYPE:
          bBaseTimePeriod = false;
          bYearTotal = true;
          bAlternateTimePeriod = false;
          break;
        case HspConstants.ALTERNATE_TP_TYPE:
          bBaseTimePeriod = false;
          bYearTotal = false;
          bAlternateTimePeriod = true;
          break;
        default:
           break;
        }

        if (bBaseTimePeriod || bYearTotal || bAlternateTimePeriod)
        {
            hasRange = false;
        }
        else{
            hasRange = true;
        }
        return hasRange;
    }

    public void setIsDTSEnabled(boolean isDTSEnabled) {
        this.isDTSEnabled = isDTSEnabled;
    }

    public boolean getIsDTSEnabled() {
        return isDTSEnabled;
    }
    
    public void setDTSGeneration(Integer dtsGeneration) {
        object.setDTSGeneration(dtsGeneration);
    }

    /**
     * Boxes the stored generation into a new Integer on each call.
     */
    public Integer getDTSGeneration() {
        return new Integer(object.getDTSGeneration());
    }
}

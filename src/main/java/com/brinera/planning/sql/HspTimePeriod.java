package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;

import java.util.Collection;

/**
 * Reponsible for managing the data elements of a Hyperion time period.
 *
 */
public class HspTimePeriod extends HspMember
{

   /**
    * Get the TimePeriodId
    */
   public int getTpId()
   {
      // The time period id is the member id.
      return getId();
   }

   /**
    * Get the period
    */
   public int getPeriod()
   {
      return period;
   }

   /**
    * Get the type
    */
   public int getType()
   {
      return type;
   }

   /**
     * Get the DTS generation this period belongs to.
     */
   public int getDTSGeneration()
   {
      return dtsGeneration;
   }

   public int getStartPeriodId()
   {
      return startPeriodId;
   }

   public int getEndPeriodId()
   {
      return endPeriodId;
   }
   /**
    * Time periods are never considered property-equivalent.
    */
   public boolean propertiesEquivalentTo(Object other) {
      // Always false, so any comparison treats a time period as changed.
      return false;
   }

   @Override
   public int getSignificantVal() {
      // The time period type is what is reported as the significant value.
      return type;
   }

   /**
    * Set the period.
    * @param period period
    */
   public void setPeriod(int period)
   {
      this.period = period;
   }

   /**
    * Set the type.
    * @param type
    */
   public void setType(int type)
   {
      this.type = type;
   }

   /**
    * Set the generation this period belongs to for DTS.
    */
   public void setDTSGeneration(int gen)
   {
      this.dtsGeneration = gen;
   }

   /**
    * Set the start period Id.
    * @param startPeriodId the ID of the start period
    */
   public void setStartPeriodId(int startPeriodId)
   {
        
      // No check is made here. A value of -1 means no start period.
      this.startPeriodId = startPeriodId;
   }

   public void setEndPeriodId(int endPeriodId)
   {
      this.endPeriodId = endPeriodId;
   }

    /**
     * {@inheritDoc}
     */
    public String getAuditableType(HspBaseMsgs hspMsgs){

        return hspMsgs.LABEL_TIME_PERIOD;
    }

    /**
    * Any audit field of this object is appended to the fields argument.
    *
    * @param  type the audit type
    * @param  fields
    * @param sessionId The sessionId.
    */
   @Override
   protected void addAuditableFields(String type, String action, HspJS hspJS,
           HspBaseMsgs hspMsgs, Collection fields, int sessionId) {
        super.addAuditableFields(type, action, hspJS, hspMsgs, fields, sessionId);

        // This is null for an object that was not cloned for update. In that case the old type
        // label is passed as null.
        HspTimePeriod tp = (HspTimePeriod) getClonedFrom();

        addNonEqualField(hspMsgs.LABEL_TYPE,
                tp != null ? hspMsgs.getLabelTimePeriodType(tp.getType()) : null,
                hspMsgs.getLabelTimePeriodType(getType()),
                type,action,fields,hspJS,sessionId);
    }

    /*
     * time period
     */
    public int period = -1;

    /*
     * type of time period
     */
    public int type = -1;
    /**
     * period and type default to -1 when unset, while the generation defaults to 0.
     */
    public int dtsGeneration = 0;

    /**
     * Start and end periods default to -1 when unset.
     */
    private int startPeriodId = -1;
    private int endPeriodId = -1;

}

/*
 * Decides what access the current user has to one data cell and whether a value entered for that
 * cell is acceptable. Callers load form cells through updateFormCell or updateFormCells, which
 * resolve each cell to a member and key both the cell and the member by dimension id in two
 * parallel maps. An evaluate call then works out access from those members. Member security always
 * runs, except for pre-filtered read-only requests. When write access is asked for, plan-unit
 * ownership, version and scenario checks follow, each only while read-write still holds. When
 * access is positive, the value and its currency are checked against the cell's currency and
 * account members. The result getters throw until the matching evaluate or validate step has run,
 * and each accepted cell update clears both flags.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class HspSecurityEvaluator
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);


    /**
     * Supplies every lookup the checks use: members, dimensions, the current user, access,
     * plan-unit ownership, scenario read-only state and default currency.
     */
    private HyperionPlanningBean planning;

    /**
     * Form cells keyed by Integer dimension id, at most one per dimension; a later cell for the
     * same dimension replaces the earlier one, and memberMap is always updated with the same key.
     */
    private HashMap formCellMap = new HashMap();

    /**
     * Members resolved from the form cells; the checks read the currency, account, version,
     * scenario, time period, year and entity entries from here by dimension id.
     */
    private HashMap memberMap = new HashMap();

    /**
     * Guards getAccess; set by every evaluate overload and cleared by updateFormCell.
     */
    private boolean isSecurityEvaluated = false;

    /**
     * Guards isValueValid and getValueCurrencyId; set by validate and by evaluate when access is
     * not positive, cleared by setValue and updateFormCell.
     */
    private boolean isValueEvaluated = false;

    private boolean isValueValid = false;

    /**
     * When true, evaluate grants read-write without running any check.
     */
    private boolean byPassSecurity = false;


    /**
     * Any value that is not positive makes evaluate skip value validation and mark the value
     * invalid.
     */
    private int access = 0;

    /**
     * Each evaluate overload resets this to null before checking, and returns it.
     */
    private String reason = null;


    /**
     * Numeric part of the cell value without its currency, as split by setValue or trimmed by
     * validate.
     */
    private String value = null;

    private String currency = null;


    /**
     * Id of the currency member named in the value; stays 0 when no currency was given, it did not
     * resolve, or access was denied.
     */
    private int valueCurrencyId = 0;


    /**
     * Bit mask ANDed with each member's getUsedIn(); -1 has every bit set, so until setPlanType is
     * called any member with a nonzero usedIn passes.
     */
    private int planType = -1;


    /**
     * Package-private; all lookups go through the given bean.
     */
    HspSecurityEvaluator(HyperionPlanningBean planning)
    {
        this.planning = planning;
    }


    public int getAccess()
    {
        // Stops callers from reading the default 0 before any evaluate has run.
        if (!isSecurityEvaluated)
        {
            throw new IllegalStateException("Need to call evaluate prior to making a call to getAccess()");
        }
        return access;
    }

    public boolean isValueValid()
    {
        if (!isValueEvaluated)
        {
            throw new IllegalStateException("Need to call validate prior to making a call to isValueValid()");
        }
        return isValueValid;
    }

    public int getValueCurrencyId()
    {
        if (!isValueEvaluated)
        {
            throw new IllegalStateException("Need to call validate prior to making a call to getValueCurrencyId()");
        }
        return valueCurrencyId;
    }


    /**
     * Splits a raw value at its first space, so "1200.50 USD" gives number "1200.50" and currency
     * "USD"; text without a space is kept whole as the number. Null or blank input leaves both
     * null, and the value must be validated again afterwards.
     */
    public void setValue(String value)
    {
        isValueEvaluated = false;
        this.value = null;
        currency = null;

        // Trimming first keeps leading spaces from producing a split at index 0 and trailing
        // spaces from producing an empty currency.
        value = (value != null) ? value.trim() : null;

        if ((value != null) && (value.length() > 0))
        {

            int bPos = value.indexOf(" ");
            if (bPos > 0)
            {
                this.value = value.substring(0, bPos);
                // The substring starts at the space itself, hence the trim; any later spaces stay
                // inside the currency, so "5 US D" gives currency "US D".
                currency = value.substring(bPos).trim();
            }
            else
            {
                this.value = value;

            }
        }
        else
        {
            logger.finer("Value is NULL");
            if (currency == null)
            {
                logger.finer("Currency is NULL");
            }
        }
    }

    public String getValueCurrency()
    {
        return currency;
    }

    public String getValueNumber()
    {
        return value;
    }

    /**
     * Gives -1 when no Currency dimension cell has been loaded.
     */
    public int getCurrentCurrencyId()
    {
        HspMember curCurrency = (HspMember)(memberMap.get(
            new Integer(HspConstants.kDimensionCurrency)));
        if(curCurrency != null)
            return curCurrency.getId();
        else
            return -1;
    }

    public String getReason()
    {
        return reason;
    }

    public HspFormCell getFormCell(int dimId)
    {
        return (HspFormCell)formCellMap.get(new Integer(dimId));
    }

    public HspMember getMember(int dimId)
    {
        return (HspMember)memberMap.get(new Integer(dimId));
    }

    /**
     * HashMap.values() is a live view in no defined order, so later cell updates show through it.
     */
    public Collection getFormCells()
    {
        return formCellMap.values();
    }

    public Collection getMembers()
    {
        return memberMap.values();
    }


    /**
     * Passing false makes later evaluate calls grant read-write without checking.
     */
    public void enableSecurity(boolean value)
    {
        byPassSecurity=!value;
    }

    public void setPlanType(int planType)
    {
        this.planType = planType;
    }

    public int getPlanType()
    {
        return planType;
    }


    /**
     * A cell whose member the bean cannot find is not stored, leaving any earlier entry for that
     * dimension in place, yet both evaluated flags are still cleared so results must be
     * recomputed.
     */
    public void updateFormCell(HspFormCell cell)
    {
        if (cell != null)
        {
            isSecurityEvaluated = false;
            isValueEvaluated = false;
            HspMember mbr = planning.getDimMember(cell.getDimId(), cell.getMbrId());
            if (mbr != null)
            {
                formCellMap.put(new Integer(cell.getDimId()), cell);
                memberMap.put(new Integer(cell.getDimId()), mbr);
            }
        }
        else
        {
            throw new IllegalStateException("Form cell cannot be null when evaluating security.");
        }
    }

    /**
     * Every element must be a DataTransferFunctionMember or the cast throws; null elements are
     * skipped.
     */
    public void updateFormCells(List cells)
    {
        ListIterator itr = cells.listIterator();
        while (itr.hasNext())
        {
            DataTransferFunctionMember fnMbr = (DataTransferFunctionMember)itr.next();
            if (fnMbr != null)
            {
                updateFormCell(fnMbr.getFormCell());
            }
        }
    }


    /**
     * Denied access still marks the value as evaluated, invalid and with currency id 0, so
     * isValueValid and getValueCurrencyId can be called on either path.
     */
    public String evaluate(boolean isPreFiltered, boolean evalWrite, String value, String currency)
    {
        this.reason = null;
        if(byPassSecurity==false)
        {
            evaluateSecurity(isPreFiltered, evalWrite);
        }
        else
        {
            this.access = HspConstants.ACCESS_READ_WRITE;
        }

        if (access > 0)
        {
            validate(value, currency);
        }
        else
        {
            valueCurrencyId = 0;
            isValueEvaluated = true;
            isValueValid = false;
        }
        isSecurityEvaluated = true;
        return this.reason;
    }


    /**
     * Same flow as the four-argument overload, but number and currency are split out of one string
     * by setValue.
     */
    public String evaluate(boolean isPreFiltered, boolean evalWrite, String fullValue)
    {
        this.reason = null;
        if(byPassSecurity==false)
        {
            this.evaluateSecurity(isPreFiltered, evalWrite);

        }
        else
        {
            this.access = HspConstants.ACCESS_READ_WRITE;
        }

        if (access > 0)
        {
            validate(fullValue);
        }
        else
        {
            valueCurrencyId = 0;
            isValueEvaluated = true;
            isValueValid = false;
        }
        isSecurityEvaluated = true;
        return this.reason;
    }


    /**
     * Security only; the value flags keep whatever state they had.
     */
    public String evaluate(boolean isPreFiltered, boolean evalWrite)
    {
        this.reason = null;
        if(byPassSecurity==false)
        {
            evaluateSecurity(isPreFiltered, evalWrite);
        }
        else
        {
            this.access = HspConstants.ACCESS_READ_WRITE;
        }

        isSecurityEvaluated = true;
        return this.reason;
    }


    /**
     * The checks form a chain that stops at the first one lowering access; for example, member
     * security read-write, then the user not owning the plan unit, gives read, and version and
     * scenario are never consulted. Member security runs at most once.
     */
    private String evaluateSecurity(boolean isPreFiltered, boolean evalWrite)
    {
        this.reason = null;
        boolean mbrSecurityChecked = false;

        if (isPreFiltered == false)
        {
            this.access = evaluateMemberSecurity();
            mbrSecurityChecked = true;
        }
        else
        {
            // Pre-filtered cells are taken as readable without member checks; when evalWrite is
            // false this is the final access.
            this.access = HspConstants.ACCESS_READ;
        }

        if(evalWrite)
        {
            if (mbrSecurityChecked == false)
            {
                this.access = evaluateMemberSecurity();
            }

            if (this.access == HspConstants.ACCESS_READ_WRITE)
            {
                this.access = evaluatePlanUnitSecurity();
            }


            if (this.access == HspConstants.ACCESS_READ_WRITE)
            {
                this.access = evaluateVersionSecurity();
            }

            if (this.access == HspConstants.ACCESS_READ_WRITE)
            {
                this.access = evaluateScenarioSecurity();
            }
        }

        return this.reason;
    }


    /**
     * A value starting with "#" is always valid, and an empty value is valid only without a
     * currency. Otherwise both currency and account members are needed. With a currency given, the
     * account data type must be 1 and the currency must match the cell's currency, unless the
     * cell's currency id is 850. Without one, the value is valid unless the cell's currency id is
     * 850 and the data type is 1.
     */
    public boolean validate(String value, String currency)
    {
        isValueValid = false;
        isValueEvaluated = true;
        valueCurrencyId = 0;


        // Stored in the fields so the no-argument validate reruns on the same input.
        if (value != null)
            this.value = value.trim();
        else
            this.value = null;

        if (currency != null)
            this.currency = currency.trim();
        else
            this.currency = null;

        if ((this.value != null) && (this.value.length() > 0))
        {
           if(!this.value.startsWith("#"))
           {
               HspMember curCurrency = (HspMember)memberMap.get(new Integer(HspConstants.kDimensionCurrency));
               HspAccount curAccount = (HspAccount)(memberMap.get(new Integer(HspConstants.kDimensionAccount)));

               if ((curCurrency != null) && (curAccount != null))
               {
                   if ((this.currency != null) && (this.currency.length() > 0))
                   {
                       if (curAccount.getDataType() == 1)
                       {
                           // Looks the currency up by name in the Currency dimension; an unknown
                           // name fails validation.
                           HspMember mbr = planning.getDimMember(HspConstants.kDimensionCurrency, this.currency);
                           if (mbr != null)
                           {
                               valueCurrencyId = mbr.getId();

                               // Example: cell currency id 850 accepts any currency that resolves;
                               // a cell currency of id 12 accepts only a value currency whose id
                               // is 12.
                               isValueValid = ((valueCurrencyId == curCurrency.getId())||(curCurrency.getId() == 850));
                           }
                           else
                           {
                               isValueValid = false;
                           }
                       }
                       else
                       {
                           isValueValid = false;
                       }
                   }
                   else
                   {
                      if (850 == curCurrency.getId())
                      {
                         isValueValid = (curAccount.getDataType() != 1);
                      }
                      else
                      {
                         isValueValid = true;
                      }
                   }
               }
               else
               {
                  // Reached when the account or currency member is missing; the value stays
                  // invalid for this call, but a single-currency app gets its default currency
                  // stored in both maps so later validations and getCurrentCurrencyId can use it.
                  if(planning.isMultiCurrency() == false)
                  {
                     Vector v = planning.getDefaultCurrency();
                     if(v != null)
                     {
                        HspMember mbr = (HspMember)v.get(0);
                        if(mbr != null)
                        {
                           logger.finer("Setting currency to default currency for single currency app :{0}", mbr.getMemberName());
                           memberMap.put(new Integer(HspConstants.kDimensionCurrency), mbr);
                           HspFormCell cell = new HspFormCell(mbr.getMemberName());
                           cell.setMbrId(mbr.getId());
                           cell.setDimId(HspConstants.kDimensionCurrency);
                           formCellMap.put(new Integer(HspConstants.kDimensionCurrency), cell);
                        }
                     }
                  }
               }
           }
           else
           {
               isValueValid = true;
           }
        }
        else
        {
            // An empty value with no currency is valid; an empty value carrying a currency is not.
            if ((this.currency == null) || (this.currency.length() == 0))
            {
                isValueValid = true;
            }
        }
        return isValueValid;
    }


    public boolean validate(String fullValue)
    {
        setValue(fullValue);
        return validate();
    }


    public boolean validate()
    {
        return validate(this.value, this.currency);
    }

    /**
     * Starts at read-write and walks members in map order, stopping at the first that lowers
     * access, so the result is that member's access; an empty map gives read-write. A member whose
     * usedIn shares no bit with planType gets none, a dimension without enforced security counts
     * as read-write, and an unknown dimension throws.
     */
    private int evaluateMemberSecurity()
    {
        HspUser user = null;
        int access = HspConstants.ACCESS_READ_WRITE;
        Collection mbrColl = memberMap.values();
        if (mbrColl != null)
        {
            Iterator itr = mbrColl.iterator();
            user = planning.getUser();
            while (itr.hasNext() && access == HspConstants.ACCESS_READ_WRITE)
            {
                HspMember mbr = (HspMember)itr.next();
                if (mbr != null)
                {
                    if((mbr.getUsedIn() & this.planType) != 0){
                   HspDimension dim = planning.getDimension(mbr.getDimId());
                   if (dim != null)
                      {
                    if (dim.getEnforceSecurity())
                    {
                       access = planning.getAccess(user, mbr);
                    }
                    else
                    {
                       access = HspConstants.ACCESS_READ_WRITE;
                    }
                   }
                   else
                   {
                     throw new InvalidDimensionException(Integer.toString(mbr.getDimId()));
                   }
                    }
                    else{
                         access = HspConstants.ACCESS_NONE;
                    }
                }
                else
                {
                    access = HspConstants.ACCESS_NONE;
                }
            }
        }
        return access;
    }

    /**
     * No version member gives none. For version type 1, any member outside the time period
     * dimension that has children lowers access to read, while time period parents are allowed;
     * other version types stay read-write.
     */
    private int evaluateVersionSecurity()
    {
        int access = HspConstants.ACCESS_READ_WRITE;

        HspVersion ver = (HspVersion)(memberMap.get(new Integer(HspConstants.kDimensionVersion)));
        if (ver != null)
        {
            if (ver.getVersionType() == 1)
            {
                Collection mbrColl = memberMap.values();
                if (mbrColl != null)
                {
                    Iterator itr = mbrColl.iterator();
                    while (itr.hasNext() && access == HspConstants.ACCESS_READ_WRITE)
                    {
                        HspMember mbr = (HspMember)itr.next();
                        if (mbr != null)
                        {
                            if    (mbr.getDimId() != HspConstants.kDimensionTimePeriod)
                            {
                               if (mbr.hasChildren())
                               {
                                  access = HspConstants.ACCESS_READ;
                               }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            access = HspConstants.ACCESS_NONE;
        }

        return access;
    }


    /**
     * Missing scenario, time period or year gives none; a scenario read-only for that period and
     * year gives read, and an IllegalArgumentException from the lookup is treated the same way.
     */
    private int evaluateScenarioSecurity()
    {
        int access = HspConstants.ACCESS_READ_WRITE;

        HspScenario curScenario = (HspScenario)(memberMap.get(new Integer(HspConstants.kDimensionScenario)));
        HspTimePeriod curTP = (HspTimePeriod)(memberMap.get(new Integer(HspConstants.kDimensionTimePeriod)));
        HspYear curYear = (HspYear)(memberMap.get(new Integer (HspConstants.kDimensionYear)));
        if((curScenario!=null) && (curTP!=null) && (curYear!=null))
        {
            try
            {
                if (planning.isScenarioReadOnly(curScenario, curTP.getId(), curYear.getId()))
                    access = HspConstants.ACCESS_READ;
            }
            catch (IllegalArgumentException e)
            {
                access = HspConstants.ACCESS_READ;
            }
        }
        else
        {
            access = HspConstants.ACCESS_NONE;
        }
        return access;
    }

    /**
     * No user or a missing scenario, version or entity gives none; a user who does not own the
     * plan unit gets read.
     */
    private int evaluatePlanUnitSecurity()
    {
        int access = HspConstants.ACCESS_READ_WRITE;

        HspUser user = planning.getUser();
        if (user != null)
        {
            HspMember scenario = (HspMember)(memberMap.get(new Integer(HspConstants.kDimensionScenario)));
            HspMember version = (HspMember)(memberMap.get(new Integer(HspConstants.kDimensionVersion)));
            HspMember entity = (HspMember)(memberMap.get(new Integer(HspConstants.kDimensionEntity)));
            if ((scenario != null) && (version != null) && (entity != null))
            {
                if (planning.isOwnerOfPU(user, scenario.getId(), version.getId(), entity.getId()) == false)
                {
                    access = HspConstants.ACCESS_READ;
                }
            }
            else
            {
                access = HspConstants.ACCESS_NONE;
            }
        }
        else
        {
            access = HspConstants.ACCESS_NONE;
        }
        return access;
    }

}

/*
 * Wraps one planning member, dimension root or member, and derives what an outline export needs
 * from it: an ordered list of UDA strings, parent and sibling names, attribute bindings and, for
 * time members, a calc formula. The basic constructor picks one init routine by dimension id. Each
 * of the four member routines builds UDAs from the member's properties and then appends the UDA
 * bindings stored for it, while the dimension-root routine only caches a dimension object. Sibling
 * lookups are lazy and cached through flags shared between methods. The formula helpers assemble
 * weighted-average calc text from a caller-supplied list of base member names and the month weight
 * tables in HspConstants.
 */
package com.brinera.planning.sca;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Instances hold per-member lookup caches and are not synchronized, and the constructors reach
 * into the database objects, so the HspDEDB passed in must be usable while the constructor runs.
 */
public final class HspEssMember
{
    
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    /**
     * Next-sibling name, filled on the first getSiblingName call or by setSibling;
     * bCheckedForSibling marks it as resolved so later calls skip the lookup.
     */
    private String sibling = null;
    /**
     * Previous-sibling name, cached under bCheckedForPrevSibling, which getPrevSiblingName and
     * PMbr both read and set, so whichever of the two runs first fixes the value the other
     * returns.
     */
    private String prevSibling = null;
    /**
     * Parent name set through setParent; when null, getParentName looks the parent up instead.
     */
    private String parent = null;
    /**
     * UDA strings in the order they are appended: first those derived from member properties, then
     * stored bindings, then HSP_UDF or addUDA values; duplicates are kept.
     */
    private Vector udas = null;
    private boolean bCheckedForSibling = false;
    private boolean bCheckedForPrevSibling = false;
    private HspMember hspmbr;
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private int nSessionId;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean bChanged=false;
    /**
     * Set only by initAccountProperties, so it stays null for non-account members.
     */
    private HspAccount hspAccount;
    /**
     * Set by initDimensionProperties for dimension roots and replaced by PMbr with a
     * plan-type-specific lookup.
     */
    private HspDimension hspDimension ;
    private boolean bMultyCurrency = false;
    /**
     * Never null: it starts as "", the setter maps null to "", and the time constructor assigns
     * only a non-null formula.
     */
    private String memberFormula = "";

    public String getMemberFormula()
	{
		return memberFormula;
	}

	public void setMemberFormula(String memberFormula)
	{
		this.memberFormula = memberFormula == null? "" : memberFormula;
	}

	/**
	 * Time-member constructor: after the basic setup it replaces the empty formula with a
	 * year-total formula when isYear is set, or a quarter formula otherwise; members flagged with
	 * HSP_UDF keep the empty formula. baseDimName must hold at least 18 names, since entries 0 and
	 * 17 are always read.
	 */
	public HspEssMember(HspMember mbr, HspDEDB hspDEDB, HspFMDB hspFMDB, int sessionId, boolean bMultyCurrency, boolean hasHspUDF, ArrayList baseDimName, int iFYMonth, boolean isYear, int iStartMon)
    {
	        this(mbr, hspDEDB, hspFMDB, sessionId, bMultyCurrency, hasHspUDF);
	        if (!hasHspUDF)
	        {
	        String timeMemberFormula = null; 
	        if(isYear)
	        {
	        	timeMemberFormula = getYearTotalMemberFormula(baseDimName, iFYMonth);
	        }
	        else
	        {
	        	timeMemberFormula = getQuarterMemberFormula(baseDimName, iFYMonth, iStartMon);
	        	
	        }
	        if(timeMemberFormula!=null)
                {
                    memberFormula = timeMemberFormula;
                }
            }
    }
    
    /**
     * Checks are mutually exclusive by dimension id, so at most one init routine runs; a root (id
     * equal to dimension id) gets only dimension properties. udas must be created first because
     * every member init appends to it.
     */
    public HspEssMember(HspMember mbr, HspDEDB hspDEDB, HspFMDB hspFMDB, int sessionId, boolean bMultyCurrency)
    {
        // A null member stops construction at once, before any field is set.
        if(mbr == null)
            throw new IllegalStateException(" input paremeters are required");

        this.hspDEDB = hspDEDB;
        this.hspFMDB = hspFMDB;
        this.hspmbr = mbr;
        this.bMultyCurrency = bMultyCurrency;
        this.nSessionId = sessionId;
        this.udas = new Vector();

        if(hspmbr.getId() != hspmbr.getDimId() && hspmbr.getDimId() == HspConstants.kDimensionEntity)
        {
            initEntityProperties();
        }
        if(hspmbr.getId() != hspmbr.getDimId() && hspmbr.getDimId() == HspConstants.kDimensionAccount)
            initAccountProperties();
        if(hspmbr.getId() != hspmbr.getDimId() && hspmbr.getDimId() == HspConstants.kDimensionVersion)
            initVersionProperties();
        
        if(hspmbr.getId() != hspmbr.getDimId() && hspmbr.getDimId() == HspConstants.kDimensionYear)
            initYearProperties();
            
        if(hspmbr.getId() == hspmbr.getDimId())
           initDimensionProperties();
    }

    /**
     * HSP_UDF is appended after any UDAs the per-dimension init added, and the formula is reset so
     * a formula set earlier in the chain does not survive.
     */
    public HspEssMember(HspMember mbr, HspDEDB hspDEDB, HspFMDB hspFMDB, int sessionId, boolean bMultyCurrency, boolean hasHspUDF)
    {
        this(mbr, hspDEDB, hspFMDB, sessionId, bMultyCurrency);

        // We always have only one UDA for HspUDF
        if(hasHspUDF)
            this.udas.add("HSP_UDF");
	  memberFormula = "";
    }

    // Entity/DefaultCurrency is the only non FX property of entity member we're concerned with
    protected void initEntityProperties()
    {
        if(this.bMultyCurrency == false)
            return;

        try
        {
            HspEntity entity = (HspEntity)hspmbr;
            HspCurrency curr = (HspCurrency)hspDEDB.getDimMember(HspConstants.kDimensionCurrency, entity.getDefaultCurrency());
            // When the default currency cannot be found an empty string is still added as a UDA,
            // because the null test only sees the already-substituted value.
            String DefCur = curr != null ? curr.getCurrencyCode() : "";
            if(DefCur != null)
                this.udas.add(DefCur);
		    this.getUdaCache(hspmbr.getId());
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Appends up to three derived UDAs in a fixed order (account type, time balance, then exchange
     * rate type in multi-currency), followed by stored bindings; a failure part way logs at finer
     * level and leaves the earlier entries in place.
     */
    protected void initAccountProperties()
    {

        try{

            HspBaseMsgs hspMsgs = new HspBaseMsgs();
            hspAccount = hspDEDB.getAccount(hspmbr.getId());

            //AccountType
            String acType = hspMsgs.getLabelAccountType(hspAccount.getAccountType());
            if( !(acType.equals(hspMsgs.LABEL_UNKNOWN) || acType==null ))
                this.udas.add(acType);

            //TimeBalance
            String timeBal = hspMsgs.getLabelTimeBalance(hspAccount.getTimeBalance());
            // The two weighted-average time balance labels are renamed to the strings the
            // generated formulas test with @ISUDA, so this mapping and getYearTotalMemberFormula
            // must stay in step.
            if ( timeBal.equals(hspMsgs.LABEL_DE_TB_WA_AVG_AVG))
              timeBal = "Average-Actual";
            else if ( timeBal.equals(hspMsgs.LABEL_DE_TB_WA_AVG_365))
              timeBal = "Average-Actual365";

            // Balance, First, Average and Fill are treated like Unknown and add no UDA.
            if( !(timeBal.equals(hspMsgs.LABEL_UNKNOWN) || timeBal.equals(hspMsgs.LABEL_DE_TB_BALANCE)|| timeBal.equals(hspMsgs.LABEL_DE_TB_FIRST)|| timeBal.equals(hspMsgs.LABEL_DE_TB_AVERAGE)|| timeBal.equals(hspMsgs.LABEL_DE_TB_FILL)|| timeBal==null ))
                this.udas.add(timeBal);

            // add second UDA with FX Convert rate property in case of multi currency
            if(this.bMultyCurrency)

            {
                String xrateType = hspMsgs.getLabelRateType(hspAccount.getCurrencyRate());
                if( !(xrateType.equals(hspMsgs.LABEL_UNKNOWN) || xrateType==null) )
                    this.udas.add(xrateType);
            }
		this.getUdaCache(hspmbr.getId());
       }
        catch(Throwable t)
        {
            logger.finer("Exc in initAccountProperties in essmember");
            t.printStackTrace();
        }
    }

    /**
     * Adds the version type label without filtering, so an unknown type still produces an entry,
     * then appends stored bindings.
     */
    protected void initVersionProperties()
    {

        try{

            HspBaseMsgs hspBaseMsgs = new HspBaseMsgs();
            HspVersion hspVersion =  hspDEDB.getVersion(hspmbr.getId());
            String sVersionType =hspBaseMsgs.getLabelVersionType(hspVersion.getVersionType());
            this.udas.add( sVersionType );
	    this.getUdaCache(hspmbr.getId());
        }
        catch(Throwable t)
        {
            logger.finer("Exception in initVersionProperties method in HspEssMember");
            t.printStackTrace();
        }

    }

    /**
     * Adds HSP_LEAPYEAR to this year member only when at least one account returned for the
     * account dimension root has time balance code 4 or 5 and the matching year object reports a
     * leap year; otherwise only stored bindings are appended.
     */
    protected void initYearProperties()
    {
        Vector vYears = new Vector();
        Vector vAccounts = new Vector();
        boolean leapYrFlag =false;

        try
        {
            vAccounts =  hspDEDB.getChildMembers(HspConstants.kDimensionAccount,HspConstants.kDimensionAccount,nSessionId );
            if(vAccounts!=null)
              {
                for ( int i=0; i<vAccounts.size(); i++)
                {
                    HspAccount hspAccount =  (HspAccount) vAccounts.elementAt(i);
                    hspAccount.getTimeBalance();
                    // The break stops at the first qualifying account; one is enough to enable the
                    // leap-year check.
                    if ( hspAccount.getTimeBalance()==5 || hspAccount.getTimeBalance()==4)
                    {
                        leapYrFlag = true;
                        break;
                    }
                }
             }

            if( leapYrFlag)
                {
                    vYears = hspDEDB.getDimMembers(HspConstants.kDimensionYear, false, nSessionId);
                    // The scan does not stop on a match, so the UDA is added once per year object
                    // whose id equals this member's id.
                    for (int iLoopCounter = 0; iLoopCounter < vYears.size(); iLoopCounter++)
                    {
                        HspYear hspYear = (HspYear) vYears.elementAt(iLoopCounter);
                        if( hspYear.isLeapYear() && hspYear.getId()== hspmbr.getId())
                        {
                            this.udas.add("HSP_LEAPYEAR");
                        }
                    }
                }
		this.getUdaCache(hspmbr.getId());
        }
        catch (Throwable t)
        {
          logger.finer("Exception in initYearProperties method in HspEssMember");
          t.printStackTrace();
        }
    }

    /**
     * Caches the dimension object only; no UDAs are built for roots. For the rates dimension the
     * loop keeps the last hidden dimension returned for plan type 0, and every other root uses its
     * own dimension root.
     */
    protected void initDimensionProperties(){

        try{

           if(hspmbr.getId() == HspConstants.kDimensionRates)
             {
                 Vector vHiddenDim = hspDEDB.getHiddenDimensions( 0, nSessionId );
                 for (int i=0; i<vHiddenDim.size(); i++)
                 {
                    this.hspDimension = (HspDimension) vHiddenDim.elementAt(i);
                 }
             }
           else
             {
                 this.hspDimension =  hspDEDB.getDimRoot(hspmbr.getId());
             }
        }
        catch (Throwable t){
            logger.finer("Exc in initDimensionProperties in essmember");
            t.printStackTrace();
        }
    }
 //Return the HspDEDB objects internal  reference
    public HspDEDB getHspDEDB()
    {
        return hspDEDB;
    }

   //Return the HspFMDB objects internal  reference
    public HspFMDB getHspFMDB()
    {
        return hspFMDB;
    }

    //Return the HspMember objects internal  reference
    public HspMember getHspMember()
    {
        return hspmbr;
    }

    /**
     * Fetches all attribute dimensions for the session on every call and keeps those whose
     * supportsSCA is true, in the order returned.
     */
    public Vector getSCAAttributes()
    {
        Vector v= this.hspDEDB.getAttributeDimensions(nSessionId);
        Vector vSCA = new Vector();
        for( int n=0;n<v.size();n++ )
        {
            HspAttributeDimension attr =(HspAttributeDimension) v.elementAt(n);
            if(attr.supportsSCA())
              vSCA.add(attr);
        }
        return vSCA;
     }

    /**
     * Returns one name array per binding kept: one slot per perspective dimension of attr, holding
     * the member name or "" for a negative id, and a last slot with the attribute member name, or
     * null when the binding has no positive attribute id. Returns null when attr does not support
     * SCA, when no bindings come back, or when any step fails, since every Throwable is caught and
     * printed.
     */
    public String[][] getSCAttributes(HspAttributeDimension attr)
    {
        if(attr == null)
            throw new IllegalArgumentException("attribute dimension is required");

        if(attr.supportsSCA())
        {
            try
            {
            	int[] dimIds = attr.getPerspectiveDimIds();

                // Bindings come from the FM database for all perspectives of this member, then are
                // filtered against the DE database below.
                Vector nonFilteredSca = this.hspFMDB.getDerivedAttributeBindingsForAllPerspectives(attr.getDimId(),this.hspmbr.getId());


            if(nonFilteredSca!=null)
                {

       		     Vector sca = new Vector();
			    
			for ( int n =0;n<nonFilteredSca.size();n++)
			{
			 HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding)nonFilteredSca.elementAt(n);
			 if ( binding!=null)
			 {
                          	// The attribute dimension of each binding is found by loading its root
                          	// member and looking the dimension up by that member's name; bindings
                          	// whose dimension is missing or lacks SCA support are dropped.
                          	HspMember mbr =this.hspDEDB.getDimMember(binding.getAttributeDimId(),binding.getAttributeDimId());
				HspAttributeDimension attDim = this.hspDEDB.getAttributeDimension(mbr.getMemberName());
				if ( attDim!=null && attDim.supportsSCA() )
				sca.add(nonFilteredSca.elementAt(n));
			                  		
			  }
		    }
		
		    
                    // Each row starts as an empty array and is replaced below; because null
                    // bindings were filtered out, every row is replaced.
                    String[][] params = new String[sca.size()][0];

                    //create JNI method sgnature
                    for(int scaInd = 0; scaInd < sca.size(); scaInd++)
                    {
                        HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding)sca.elementAt(scaInd);
                        if(binding != null)
                        {
                            String sAttrMemberName = null;
                            int[] perspIds = {38, 34};
                            if(binding.getAttributeId() > 0)
                            {
                                HspAttributeMember attrMember = (HspAttributeMember)this.hspDEDB.getDimMember(binding.getAttributeDimId(), binding.getAttributeId());
                                if(attrMember == null)
                                    throw new RuntimeException("Member is null.");
                                sAttrMemberName = attrMember.getMemberName();
                            }

                            String[] jniParams = new String[dimIds.length + 1];
                            int[] nMembersId = binding.getMemberIds();
                            // Member ids must line up one to one with the perspective dimension
                            // ids; a length mismatch throws, which the outer catch turns into a
                            // null result.
                            if(nMembersId != null && nMembersId.length == dimIds.length)
                            {
                                for(int i = 0; i < dimIds.length; ++i)
                                {
                                    if(nMembersId[i] >= 0)
                                    {
                                        HspMember member = this.hspDEDB.getDimMember(dimIds[i], nMembersId[i]);
                                        if(member == null)
                                            throw new RuntimeException("Member is null.");
                                        jniParams[i] = member.getMemberName();
                                    }
                                    else
                                    {
                                        jniParams[i] = "";
                                    }
                                }
                            }
                            else if(nMembersId != null)
                            {
                                throw new IllegalStateException("Not supported yet");
                            }
                            else
                            {
                                // With no member ids only the first two slots are blanked; the
                                // rest stay null until the attribute name fills the last one.
                                jniParams[0] = "";
                                jniParams[1] = "";
                            }
                            jniParams[jniParams.length - 1] = sAttrMemberName;
                            params[scaInd] = jniParams;
                        }
                    }
                    return params;
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
        }
        return (String[][])null;
    }


    /**
     * A root has no parent and returns null; otherwise a name given to setParent wins over the
     * database lookup.
     */
    public String getParentName()
    {
        if(hspmbr.getId() == hspmbr.getDimId())
            return null;
        return parent == null ? hspDEDB.getDimMember(hspmbr.getDimId(), hspmbr.getParentId()).toString() : parent.toString() ;
    }

    /**
     * Resolved once: the flag is set even when the lookup throws, so a failure is cached as null.
     * A name passed to setSibling before the first call is overwritten by this lookup.
     */
    public String getSiblingName()
    {

        if(!bCheckedForSibling)
        {
            try
            {
                Vector vSiblings = hspDEDB.getDimMember(hspmbr.getDimId(), hspmbr.getParentId()).getChildren();
                // The offset 1 asks HspUtils.getSibling for the member after this one in the
                // parent's child list.
                HspMember mbr = (HspMember) HspUtils.getSibling(hspmbr, vSiblings, 1);
                sibling = mbr == null? null : mbr.getMemberName().toString() ;
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            bCheckedForSibling = true;
        }
        return sibling == null? null : sibling.toString();
    }

    /**
     * Roots always resolve to null here; members use offset -1 to take the previous child of the
     * parent. PMbr shares the same cache, so its plan-type-filtered result may be returned
     * instead.
     */
    public String getPrevSiblingName()
    {


        if(!bCheckedForPrevSibling)
        {
            try
            {
                if(hspmbr.getId() != hspmbr.getDimId()){
                    
                    Vector vSiblings = hspDEDB.getDimMember( hspmbr.getDimId(), hspmbr.getParentId()).getChildren();
                        HspMember mbr = (HspMember)HspUtils.getSibling(hspmbr, vSiblings, -1);
                        prevSibling = mbr == null ? null : mbr.getMemberName().toString();                    
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
            }
            bCheckedForPrevSibling = true;
        }
        return prevSibling == null? null : prevSibling.toString();
    }

    /**
     * Indexes follow insertion order; an index outside 0 to getUDAsize()-1 makes Vector.elementAt
     * throw ArrayIndexOutOfBoundsException.
     */
    public String getUDA(int index)
    {
    	return udas.elementAt(index).toString();
    }

    public int getUDAsize()
    {
        return udas.size();
    }
    
     /**
      * Appends without checking for duplicates, after all UDAs the constructors added.
      */
     public void addUDA(String uda)
    {
    	udas.add(uda);
    }
    
    public void setSibling(String sibl)
    {
        sibling = sibl;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }
   //set the Changed flag
    public void setChanged(boolean bChanged)
    {
       this.bChanged = bChanged;
    }

    //Get the Changed Flag
    public boolean getChanged()
    {
      return this.bChanged;
    }

    /**
     * True only for non-root members of the account dimension; the account root itself returns
     * false.
     */
    public boolean isAccountMember()
    {
        if(hspmbr.getId() == hspmbr.getDimId())
            return false;
        if(hspmbr.getDimId() == HspConstants.kDimensionAccount)
            return true;
        return false;
    }

    public HspAccount getHspAccount()
    {
        return hspAccount;
    }

    /**
     * Delegates to the DE database with this member's id and the stored session id; nothing is
     * cached.
     */
    public String getXREF (int planType)
    {
        String xref = hspDEDB.getXREF(hspmbr.getId(), planType, nSessionId);
        return xref;
    }

    public void setMbrFx(boolean mbrFx)
    {
       // Passes the whole wrapped member and the stored session id to the DE database; this object
       // keeps no copy of the flag.
       hspDEDB.setMbrFx(mbrFx,this.hspmbr,nSessionId);
     }

     public boolean isDimension()
     {
        if(hspmbr.getId() == hspmbr.getDimId())
            return true;
        return false;
     }

   public HspDimension getHspDimension()
   {
      return hspDimension ;
   }
    /**
     * Plan-type-aware previous sibling: for a root with a non-zero plan type it finds the
     * dimension at the previous outline position, otherwise it walks back through the parent's
     * children, skipping those that don't apply to planType. The result is cached under
     * bCheckedForPrevSibling and any failure is logged, leaving whatever was found so far.
     */
    public String PMbr (int planType)
    {

        int postn = 0;
        int iUsedIn = 0;
        if(!bCheckedForPrevSibling)
        {
            try
            {
                if(hspmbr.getId() == hspmbr.getDimId() && planType != 0)
                {
                    HspDimension prevSibDim;

                    if(hspmbr.getId() == HspConstants.kDimensionRates)
                    {
                        Vector vHiddenDim = hspDEDB.getHiddenDimensions(planType,nSessionId);
                        for (int i=0;i<vHiddenDim.size(); i++)
                        {
                            this.hspDimension = ( HspDimension)vHiddenDim.elementAt(i) ;

                        }
                    }
                    else
                        this.hspDimension = hspDEDB.getDimRoot(this.hspmbr.getId());
                    // Position 0 means the first dimension in this plan type, so there is nothing
                    // before it.
                    postn = hspDimension.getPosition(planType);
                    if(postn == 0)
                    {
                        prevSibling = null;
                    }
                    else
                    {
                        // start looking for the previous sibling at position postn - 1
                        postn--;
                        Vector psib = hspDEDB.getDimNameByPosition(postn, planType, nSessionId);
                        // When several dimensions share a position the last one listed is kept.
                        for(int z=0; z<psib.size(); z++)
                        {
                            prevSibling = psib.elementAt(z) == null ? null : ((HspObject)psib.elementAt(z)).getObjectName();
                            prevSibDim = hspDEDB.getDimRoot(prevSibling);
                            if(prevSibDim == null)
                            {
                                prevSibDim = hspDEDB.getHiddenDimensionObject(prevSibling);
                            }
                            // Skip dimensions not used in this plan type, and the currency and hidden dimensions in single currency applications
                            while(prevSibDim != null && ((!this.bMultyCurrency && (prevSibDim.getId() == HspConstants.kDimensionCurrency || prevSibDim.getId() == HspConstants.kDimensionRates)) || (prevSibDim.getUsedIn() & planType) <= 0))
                            {
                                prevSibling = null;
                                postn--;
                                psib = hspDEDB.getDimNameByPosition(postn, planType, nSessionId);
                                if(psib.size() ==0)
                                {
                                    break;
                                }
                                else
                                {
                                    for(int y=0; y<psib.size();y++)
                                    {
                                        prevSibling = ((HspObject)psib.elementAt(y)).getObjectName();
                                        prevSibDim = hspDEDB.getDimRoot(prevSibling);
                                        if(prevSibDim==null)
                                        {
                                            prevSibDim = hspDEDB.getHiddenDimensionObject(prevSibling);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                  // Non-root members, and roots when planType is 0, fall through to the child-list
                  // walk.
                  Vector vSiblings = hspDEDB.getDimMember( hspmbr.getDimId(), hspmbr.getParentId()).getChildren();

                  // for currency members, move the currency with id 850 to the end of the siblings list
                  if(this.hspmbr.objectType==HspConstants.gObjType_Currency)
                  this.resetSiblings(vSiblings);
                  HspMember mbr = (HspMember) HspUtils.getSibling(hspmbr, vSiblings,-1);
                  // for time members, skip the siblings if the year dimension isn't used in this plan type
                  if(mbr!=null && mbr.objectType==HspConstants.gObjType_Year)
                  {
                      HspDimension hspDim=hspDEDB.getDimRoot(HspConstants.kDimensionYear);
                      iUsedIn=hspDim.getUsedIn();
                      // When the year dimension itself is not used in planType the condition never
                      // changes, so this walks to the start of the list and the result is null.
                      while( mbr!=null && (planType&iUsedIn)<=0 )
                        mbr = (HspMember) HspUtils.getSibling(mbr, vSiblings,-1);
                  }
                  //check if mbr is empty, i.e. siblings doesn't contain applicable members
                  while( mbr!=null && 
                         (mbr.objectType != HspConstants.gObjType_Year && ((planType&mbr.getUsedIn())<=0) || mbr.getDataStorage()==HspConstants.kDataStorageSharedMember 
			 || mbr.objectType==HspConstants.gObjType_Currency && !((HspCurrency)mbr).isReportingCurrency()) )  
                         //if not proper time or proper slice, continue searching siblings list
                         mbr = (HspMember) HspUtils.getSibling(mbr, vSiblings,-1);
                  prevSibling = mbr == null ? null : mbr.getMemberName().toString();
                }
            }
            catch(Throwable t)
            {
                logger.finer("Exc in essmbr-getPrevSiblingName: {0}", t, new Object[] {hspmbr.getMemberName()});
            }
            bCheckedForPrevSibling = true;
        }
        return prevSibling == null? null : prevSibling.toString();
    }


    /**
     * Builds a year-total calc: accounts with the Average-Actual UDA get a leap or non-leap
     * weighted average of the four quarters chosen by the Hsp_LeapYear UDA of entry 17,
     * Average-Actual365 always uses non-leap weights, and Flow accounts or the member named by
     * entry 0 get a plain quarter sum; other accounts match no branch.
     */
    private String getYearTotalMemberFormula(ArrayList baseDimName, int iFYMonth)
    {
    	//	Begin Formula
    	String sYearTotal = "IF(@ISUDA(\"" + baseDimName.get(0) + "\", \"Average-Actual\")) IF(@ISUDA(\"" + baseDimName.get(17) + "\", \"Hsp_LeapYear\")) "  
    					+ getQuarterString(baseDimName, iFYMonth, true, true)
    					+ " ELSE " + getQuarterString(baseDimName, iFYMonth, false, true) + " ENDIF; "
    					+ "ELSEIF(@ISUDA(\"" + baseDimName.get(0) + "\", \"Average-Actual365\")) " + getQuarterString(baseDimName, iFYMonth, false, true) + " "
    					+ "ELSEIF(@ISUDA(\"" + baseDimName.get(0) + "\", \"Flow\") OR @ISMBR(\"" +baseDimName.get(0)+ "\")) " + getQuarterString(baseDimName, iFYMonth, false, false) + " "
    					+ "ENDIF;";

    	// End Formula
    	return sYearTotal;
    }
    /**
     * Three branches mirror the year formula but work on three months starting at entry iStartMon;
     * only the Average-Actual branch may switch to leap weights, as getMonthTotal decides.
     */
    private String getQuarterMemberFormula(ArrayList baseDimName, int iFYMonth, int iStartMon)
    {
    	String sQuarterString = "IF(@ISUDA(\"" + baseDimName.get(0) + "\", \"Average-Actual\")) "  + getMonthTotal(baseDimName, iFYMonth, true, iStartMon, true) + " "
					+ "ELSEIF(@ISUDA(\"" + baseDimName.get(0) + "\", \"Average-Actual365\")) " + getMonthTotal(baseDimName, iFYMonth, true, iStartMon, false) + "  "
					+ "ELSEIF(@ISUDA(\"" + baseDimName.get(0) + "\", \"Flow\") OR @ISMBR(\"" +baseDimName.get(0)+ "\")) " + getMonthTotal(baseDimName, iFYMonth, false, iStartMon, false) + " "
  					+ "ENDIF;";
        return sQuarterString; 
    }

    /**
     * Adds three consecutive month weights from the leap or non-leap table, wrapping at 12: iStart
     * 11 reads indexes 10, 11 and 0. iStart must be at least 1, because Java's % keeps the sign
     * and index -1 would throw.
     */
    private String getQuarterNumDays(int iStart, boolean isLeap)
    {
        int iTotal = 0;
        if(isLeap)
        {
            for(int iTemp=0; iTemp<3; iTemp++)
            {	
                iTotal = iTotal + HspConstants.iLeap_Year[((iStart-1+iTemp)%12)];
            } 
        }
        else
        {
            for(int iTemp=0; iTemp<3; iTemp++)
            {	
                iTotal = iTotal + HspConstants.iNon_Leap_Year[((iStart-1+iTemp)%12)];
            } 
        }	
	
        return (new Integer(iTotal)).toString();
    }
    /**
     * Calls getQuarterNumDays for iStart, iStart+3, iStart+6 and iStart+9, which covers the same
     * twelve table entries as the quarters in getQuarterString, giving text such as "(a+b+c+d);".
     */
    private String getYearTotal(int iStart, boolean isLeap)
    {
    	String sTotal = "(";    	
    	for(int iTemp=0; iTemp<12; iTemp=iTemp+3)
    	{
    		sTotal += getQuarterNumDays(iStart+iTemp, isLeap);     		
    		if (iTemp<9)
    			sTotal += "+";
    		else
    			sTotal += ");";   			  			
    	}
    	return sTotal;
    }
    /**
     * Entries 1, 5, 9 and 13 are taken as the quarter members. With iFYMonth 4 the weights read
     * table indexes 3 to 5, 6 to 8, 9 to 11 and 0 to 2, and the divisor from getYearTotal is the
     * sum of those same four weights. Without isCalc the result is a plain four-term sum ending in
     * ";".
     */
    private String getQuarterString(ArrayList baseDimName, int iFYMonth, boolean isLeap, boolean isCalc)
    {
        String sQuarterStr = "";
        if(isCalc)
        {
            sQuarterStr = "(\"" + baseDimName.get(1) + "\"*" + getQuarterNumDays(iFYMonth, isLeap) 
                    + " + \"" + baseDimName.get(5) + "\"*" + getQuarterNumDays(iFYMonth+3, isLeap) 
			        + " + \"" + baseDimName.get(9) + "\"*" + getQuarterNumDays(iFYMonth+6, isLeap) 
			        + " + \"" + baseDimName.get(13) + "\"*" + getQuarterNumDays(iFYMonth+9, isLeap) + ")/"+ getYearTotal(iFYMonth, isLeap);	
        }
        else
        {
            sQuarterStr = "\"" + baseDimName.get(1) + "\" + \"" + baseDimName.get(5) + "\" + \"" + baseDimName.get(9) + "\" + \"" + baseDimName.get(13) + "\";";
        }    	
        return sQuarterStr;
    }

    /**
     * iStartMon is a copy, so the increments below never move the caller's value; each call reads
     * entries iStartMon to iStartMon+2.
     */
    private String getMonthTotal(ArrayList baseDimName, int iFYMonth, boolean isCalc, int iStartMon, boolean isLeap)
    {
    	String sMonthStr = "";
    	if(isCalc)
    	{    		
            // Leap weights are offered only when (iFYMonth-1)%12 is 0 to 2 or 11, for example
            // iFYMonth 12 or 1 to 3. Any other month always uses non-leap weights, whatever isLeap says.
            if ((((iFYMonth-1)%12)<=2 || ((iFYMonth-1)%12)==11) && isLeap)		 
    		 	sMonthStr = "IF(@ISUDA(\"" + baseDimName.get(17) + "\", \"Hsp_LeapYear\")) " + getMonthDays(baseDimName, iFYMonth, true, iStartMon) + " ELSE " 
					+ getMonthDays(baseDimName, iFYMonth, false, iStartMon) + " ENDIF;";
    		else 
    			sMonthStr = getMonthDays(baseDimName, iFYMonth, false, iStartMon);    			
    	}
    	else
    	{
    		// Java evaluates the concatenation left to right, so the three increments read three
    		// consecutive entries in order.
    		sMonthStr = "\"" + baseDimName.get(iStartMon++) + "\" + \"" + baseDimName.get(iStartMon++) + "\" + \"" + baseDimName.get(iStartMon++) + "\";";     		
    	}    
    	
    	return sMonthStr;
    }
    /**
     * Weights each of three month members by its table entry and divides by the sum of the three;
     * for iFYMonth 12 the indexes are 11, 0 and 1.
     */
    private String getMonthDays(ArrayList baseDimName, int iFYMonth, boolean isLeap, int iStartMon)
    {
    	String sMonth = "(";
    	if (isLeap)
    	{
    		sMonth += "\"" + baseDimName.get(iStartMon++) + "\"*" + HspConstants.iLeap_Year[((iFYMonth-1)%12)] 
    				+ " + \"" + baseDimName.get(iStartMon++) + "\"*" + HspConstants.iLeap_Year[((iFYMonth-1+1)%12)]
    				+ " + \"" + baseDimName.get(iStartMon++) + "\"*" + HspConstants.iLeap_Year[((iFYMonth-1+2)%12)]
    				+ ")/(" + HspConstants.iLeap_Year[((iFYMonth-1)%12)] + "+" + HspConstants.iLeap_Year[((iFYMonth-1+1)%12)]
					+ "+" + HspConstants.iLeap_Year[((iFYMonth-1+2)%12)] + ");";
    	}
    	else
    	{
    		sMonth += "\"" + baseDimName.get(iStartMon++) + "\"*" + HspConstants.iNon_Leap_Year[((iFYMonth-1)%12)] 
    				+ " + \"" + baseDimName.get(iStartMon++) + "\"*" + HspConstants.iNon_Leap_Year[((iFYMonth-1+1)%12)]
    				+ " + \"" + baseDimName.get(iStartMon++) + "\"*" + HspConstants.iNon_Leap_Year[((iFYMonth-1+2)%12)]
    				+ ")/(" + HspConstants.iNon_Leap_Year[((iFYMonth-1)%12)] + "+" + HspConstants.iNon_Leap_Year[((iFYMonth-1+1)%12)]
					+ "+" + HspConstants.iNon_Leap_Year[((iFYMonth-1+2)%12)] + ");";
    	}
        return sMonth;
    }

    /**
     * Casts every element to HspCurrency, so the list must contain only currency members; only the
     * first match is moved to the end, and the list passed in is changed in place.
     */
    private void resetSiblings(Vector vSiblings)
    {        
        if (vSiblings != null)
        {
            for(int iTemp=0; iTemp<vSiblings.size(); iTemp++)
            {
                HspCurrency hspCurrency = (HspCurrency)vSiblings.elementAt(iTemp);
                if(hspCurrency.getId() == HspConstants.gObject_LocalCrncyMbr)
       	        {
        	        HspObject hspObject = (HspObject)vSiblings.elementAt(iTemp);
                    vSiblings.removeElementAt(iTemp);
                    vSiblings.addElement(hspObject);
                    break;
       	        }
            }
        }
    }

   /**
    * Public and not guarded, so every call appends the bound UDA values again; the member inits
    * each call it once, after their derived UDAs.
    */
   public void getUdaCache(int mbrId)
   {

	Vector udabinds = hspDEDB.getUDABindings(mbrId);
	for(int k = 0; k < udabinds.size(); k++){
		HspUDABinding ub =(HspUDABinding)udabinds.elementAt(k);
		int udaid = ub.getUDAId();
		// Each binding's UDA is loaded by id and only its value string is kept, in binding order.
		HspUDA hspUda = this.hspDEDB.getUDA(udaid);
		String udaval = hspUda.getUdaValue();
		udas.add(udaval);
	  }
	}
 }

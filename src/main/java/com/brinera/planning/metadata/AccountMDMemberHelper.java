/*
 * Builds the Account dimension's list of property members and converts between account members and
 * form cells. The constructor reads the system 445 setting once into use445 and app445Field. Those
 * two fields decide whether the distribution property member is listed and how new children of the
 * root are initialised. getMDMembers assembles the property list in a fixed order, and in parity
 * mode the constructor passes that list to hashEnumLabels. setFrmCellProperty and setMbrProprety
 * reject non-HspAccount members before delegating to the inherited conversion helpers.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The class AccountMDMemberHelper prepares MDMembers of Account Dimension along 
 * with values from its associated HspAccount object */
public final class AccountMDMemberHelper extends MDMemberHelper implements IMDMemberHelper {

	
    /**
	 * List of MD Members for accounts
	 */
	protected final static int[] ACCOUNTS_MBRS_IDs = { 
		3050, 3051, 
		3052, 3053, 3054, 
		3055 };
	
    /**
     * HAL load name for the distribution property member; it stays null unless use445 is 1, 2 or
     * 3, and null makes add445DistrubutionMbrs return an empty list.
     */
    protected String app445Field = null;
    
    /**
     * Raw system setting, used for the distribution label and copied into new accounts created
     * directly under the dimension root.
     */
    private int use445 = 0;
	/**
	 * @param hspJS
	 * @param usingHAL
	 */
	protected AccountMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId) {
		super(hspJS, usingHAL, HspConstants.kDimensionAccount, sessionId);
		// The field list comes from HspAccount, the same type that checkInstanceType enforces on
		// every member passed in.
		createArrayOfFields("com.brinera.planning.sql.HspAccount");
		// Both use445 and app445Field must be set before getMDMembers runs in parity mode, because
		// add445DistrubutionMbrs reads them.
		use445 = hspJS.getSystemCfg().getSupport445();
		app445Field = getApp445Fields(use445);
		if(bParityMode)
			hashEnumLabels(getMDMembers(sessionId), baseMsgs);
	}
		
	/**
	 * sets the member property i.e., data type, label, status, value, etc 
	 * 
	 * @param mdMbr
	 * @param mbr
	 * @return HspFormCell
	 */
	public HspFormCell setFrmCellProperty(HspMDMember mdMbr, HspMember mbr) {
		checkInstanceType(mbr);
		HspFormCell frmCell = setFormCellValueByMDmbr(mbr, mdMbr);
		// Only for the dimension root, property ids 3050 through 3056 become empty text cells:
		// 3050-3055 are the fixed account ids and 3056 is the distribution member.
		if (MDUtils.isRoootDimMember(mbr)) {
			if (mdMbr.getId() >= 3050
					&& mdMbr.getId() <= 3056) {
				frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);
				frmCell.setLabel("");
			}
		}
		return frmCell;
	}

	/**
	 * sets HspAccount 
	 * @param mdMbr
	 * @param mbr
	 * @param frmCell
	 * @return HspMember
	 */
	public HspMember setMbrProprety(HspMDMember mdMbr, HspMember mbr, HspFormCell frmCell) {
		checkInstanceType(mbr);
    	return setPlanMbrProperty(mbr, mdMbr, frmCell);
	}
	
    /**
     * check if it is account member
     * @param mbr
     */
	protected void checkInstanceType(HspMember mbr) {
		// A null member also fails this test, because instanceof is false for null, so it gets the
		// same IllegalStateException.
		if(!(mbr instanceof HspAccount))
    		throw new IllegalStateException("There must be account member here.");	
	}
    
	/**
	 * 
	 * @param mbrName
	 * @param parMbr
	 * @return HspAccount
	 */
	public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr) 
    {
    	HspAccount account = new HspAccount();
    	account.setDimId(HspConstants.kDimensionAccount);
    	account.setObjectType(HspConstants.gObjType_Account);
    	account.setObjectName(mbrName);
    	// Generic properties are applied first, so any field assigned below ends with the
    	// account-specific value.
    	account = (HspAccount)setGenericProp(account, parMbr);
    	
    	// A parent whose id equals its dimension id is the root. Its children get fixed defaults
    	// and the current use445 setting, while deeper members copy their parent's settings. That
    	// branch casts parMbr to HspAccount, so a non-account parent throws ClassCastException.
    	if (parMbr.getId()==parMbr.getDimId())
    	{//roots should be default.	
    		account.setAccountType(HspConstants.kDataAccountTypeRevenue) ;
    		account.setVarianceRep(HspConstants.kDataVarRepNonExpense);   		
    		account.setTimeBalance(HspConstants.kDataTimeBalNone);
    		account.setSkipValue(HspConstants.kDataSkipValNone);
    		account.setCurrencyRate(HspConstants.kDataExchangeRateAverage);
    		account.setUse445(use445);
    		account.setSrcPlanType(1);
    	}
    	else
    	{   		
    		account.setAccountType(((HspAccount)parMbr).getAccountType()); 
    		account.setVarianceRep(((HspAccount)parMbr).getVarianceRep());		
    		account.setTimeBalance(((HspAccount)parMbr).getTimeBalance());
    		account.setSkipValue(((HspAccount)parMbr).getSkipValue());
    		account.setCurrencyRate(((HspAccount)parMbr).getCurrencyRate());
    		account.setSrcPlanType(((HspAccount)parMbr).getSrcPlanType());
    		account.setUse445(((HspAccount)parMbr).getUse445());
    		// usedIn is taken from the dimension root rather than the parent, and only this branch
    		// sets it explicitly.
    		account.setUsedIn(this.dimRoot.getUsedIn()); //should uses of dim root.
    	}
        return (HspMember)account;
    }
    
    public void beginHALLoad(int sessionId) throws Exception
    {
        super.beginHALLoad(sessionId);
    }
    
    public void endHALLoad(int sessionId) throws Exception
    {
        super.endHALLoad(sessionId);
    }
    
    public void saveMember(HspMember mbr, Properties prop, int sessionId) throws Exception
    {
    }
    
    public boolean addHALMember(HspMember mbr)
    {
        return super.addHALMember(mbr);
    }
    
    public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
    {
        return super.addHALMember(mbr, propMbr, frmCell);
    }
    public ArrayList<HspMDMember> getMDMembers(int sessionId) {
    	// Resulting order: generic members, the six fixed account ids, the distribution member
    	// when app445Field is set, extra generic members, then on-the-fly members.
    	ArrayList<HspMDMember> mbrs = getGenericMDMembers(sessionId);
    	for(int id : ACCOUNTS_MBRS_IDs)
    		mbrs.add(getMDMember(id));
    	mbrs.addAll(add445DistrubutionMbrs());
    	mbrs.addAll(getExtraGenericMDMembers(sessionId));
    	mbrs.addAll(getMbrOntheFlyMDMbrs());
    	return mbrs;
    }
    protected ArrayList<HspMDMember> add445DistrubutionMbrs() {
    	ArrayList<HspMDMember> mbrs = new ArrayList<HspMDMember>();
    	if(app445Field != null) {
			// The label and the HAL name both derive from use445; for example, use445 = 2 gives
			// HAL load name HAL_USE_454 and label LABEL_454.
			HspMDMember mdMember = getMDMember(3056);
			mdMember.setHALLoadName(app445Field);
			mdMember.setLabel(getLabelUse445(use445));
			mbrs.add(mdMember);
    	}
    	return mbrs;
    }

    public static String getApp445Fields(int use445) {
    	String app445Field = null;
		// Any value other than 1, 2 or 3, including 0, leaves the result null, which suppresses
		// the distribution member.
		switch(use445) {
			case 1:
				app445Field = "HAL_USE_445";
				break;
			case 2:
				app445Field = "HAL_USE_454";
				break;
			case 3:
				app445Field = "HAL_USE_544";
				break;
		}
    	return app445Field;
    }
    public static String getLabelUse445(int use445) {
		// Unlike getApp445Fields, 0 has its own label here, and unmatched values fall back to
		// LABEL_UNKNOWN instead of null.
		switch(use445) {
			case 0:
				return "LABEL_NONE";
			case 1:
				return "LABEL_445";
			case 2:
				return "LABEL_454";
			case 3:
				return "LABEL_544";
			default:
				return "LABEL_UNKNOWN";
		}
    }
    
}

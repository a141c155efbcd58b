/*
 * Maps account members to and from named field values for the account dimension. createFields
 * lists the column names: base member fields, account fields, one field per plan type in use, and
 * attribute bindings. populateAccount reads a Properties row with those names back onto an
 * HspAccount, in the order member fields, account fields, plan types, attributes. If the first
 * step fails with the "unable to locate base member" error, that error is held and rethrown only
 * after the rest is filled in. Values missing from the row keep an existing account as it is,
 * while a new account gets defaults. The 4-4-5 column exists only when the configuration enables
 * it.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;

import java.util.Properties;
import java.util.Vector;

public class HspHALAccountPortMapper extends HspHALMemberPortMapper
{
	/**
	 * The HAL_* values are both column names in createFields and property keys read in
	 * populateAccountFields.
	 */
	final public static String HAL_ACCOUNT_TYPE = "HAL_ACCOUNT_TYPE";

	final public static String HAL_TIME_BALANCE = "HAL_TIME_BALANCE";

	final public static String HAL_EXCHANGE_RATE_TYPE = "HAL_EXCHANGE_RATE_TYPE";

	final public static String HAL_VARIANCE_REPORTING = "HAL_VARIANCE_REPORTING";

	final public static String HAL_SOURCE_PLAN_TYPE = "HAL_SOURCE_PLAN_TYPE";

	final public static String HAL_SKIP_VALUE = "HAL_SKIP_VALUE";

	final public static String HAL_USE_445 = "HAL_USE_445";

	final public static String HAL_USE_454 = "HAL_USE_454";
	final public static String HAL_USE_544 = "HAL_USE_544";


    public HspHALAccountPortMapper(HspJS newHspJS, int newSessionId)
    {
        super(newHspJS, newSessionId);
    }

    /**
     * dimId is ignored; the fields are always those of the account dimension.
     */
    public String[] createFields(int dimId)
    {
    	return createFields();
    }

    public String[] createFields()
    {
    	// account dimension
    	int dimId = HspConstants.kDimensionAccount;

        Vector fields = new Vector();
		
        addMemberFields(fields, dimId);
		addAccountFields(fields);
		addPlanTypeFields(fields, getUsedCubesForDimension(dimId), true);
		addAttributeBindingFields(fields, hspDEDB.getAttributeDimensionsForBaseDim(dimId));
		
		return createStringArray(fields);
    }
    
    protected void addAccountFields(Vector fields)
	{
		fields.addElement(HAL_ACCOUNT_TYPE);
		fields.addElement(HAL_TIME_BALANCE);
		fields.addElement(HAL_SKIP_VALUE);
		fields.addElement(HAL_EXCHANGE_RATE_TYPE);
		// Any non-zero setting adds one column named by getApp445Fields, and populateAccountFields
		// reads the same name, so the written and read columns match.
		if (getSystemCfg().getSupport445() != 0)
			fields.addElement(getApp445Fields());
		fields.addElement(HAL_VARIANCE_REPORTING);
		fields.addElement(HAL_SOURCE_PLAN_TYPE);
	}

	public void populateMember(HspMember member, Properties pValues) throws Exception
	{
		if (member instanceof HspAccount)
		{
            populateAccount((HspAccount)member, pValues);
		}
		else // base member processing
		{
			// Members that are not accounts fall back to base member handling.
			super.populateMember(member, pValues);
		}
	}
    
	public void populateAccount(HspAccount account, Properties pValues) throws Exception
	{
		// Other exceptions from the first step propagate at once, and the later steps do not run.
		Exception x = null; // defer exception
		try
		{
			populateMemberFields(account, pValues);
		}
		catch (Exception ex)
		{
			// Continuing if unable to locate base member
			if (!HspUtils.isUnableToLocateBaseMbrError(ex))
				throw ex;
			else
				x = ex; // record to throw after the remaining fields are populated
		}

		// set these used-in dependent properties before processing the plan type usage
		populateAccountFields(account, pValues);
		
		populatePlanTypeFields(account, pValues);
		
		populateMemberAttributeFields(account, pValues);
		
		if (x != null)
			throw x;
	}

	protected void populateAccountFields(HspAccount account, Properties values)
	{
        // An id of zero or below marks an account that has not been saved yet, which decides
        // whether defaults apply.
        boolean newMember = (account.getId() <= 0);
        
		HspAccount parent = hspDEDB.getAccount(account.getParentId());
		
		String memberName = account.getName();
		
		String val = values.getProperty(HAL_ACCOUNT_TYPE);
		if (val != null)
		{			
			account.setAccountType(createIntFromName(val, accountTypeHash, "Account Type"));
		}

		val = values.getProperty(HAL_TIME_BALANCE);
		if (val != null)
		{
			account.setTimeBalance(createIntFromName(val, timeBalanceHash, "Time Balance"));
		}

		val = values.getProperty(HAL_SKIP_VALUE);
		if (val != null)
		{
			account.setSkipValue(createIntFromName(val, skipValueHash, "Skip Value"));
		}

		// The default rate is set only for new members, so a row without
		// HAL_EXCHANGE_RATE_TYPE keeps an existing account's rate.
		if (newMember)
		{
			if(!getSystemCfg().isMultiCurrency())
				account.setCurrencyRate(0);
			else
			// the default rate type is set to USE_BASE_PLAN_RATE
				account.setCurrencyRate(1);
		}
        
		val = values.getProperty(HAL_EXCHANGE_RATE_TYPE);
		if (val != null)
		{
			// An explicit value overrides the default set just above for new accounts, so these
			// two steps must stay in this order.
			int curRate = createIntFromName(val, exchangeRateTypeHash, "Exchange Rate");			
			account.setCurrencyRate(curRate);
		}

		if (getSystemCfg().getSupport445() != 0)
		{
			val = values.getProperty(getApp445Fields());
			if (val != null)
			{
				// True stores the configured pattern value itself, not 1; false stores 0.
				account.setUse445(createBoolean(val) ? getSystemCfg().getSupport445() : 0);
			}
		}
        val = values.getProperty(HAL_VARIANCE_REPORTING);
        if (val != null)
        {
			int varianceReporting = createIntFromName(val, varianceReportingHash, "Variance Reporting");
			//-----------------------------------------
			// Variance Reporting needs to be validated.
			//-----------------------------------------
			switch(account.getAccountType())
			{
			case 1:
				if (varianceReporting != 1)
					throw new RuntimeException("Variance Reporting must be Expense for Expense Account types.");
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				if (varianceReporting != 0)
					throw new RuntimeException("Variance Reporting must be Non-Expense for Revenue, Asset, Liability, and Equity Account types.");
				break;
			}
			account.setVarianceRep(varianceReporting);
        }
        else if (newMember)
        {
			// A new account with no value gets 1 for type 1 and 0 otherwise, matching what the
			// check above would require.
			if (account.getAccountType() == 1)
				account.setVarianceRep(1);
			else
				account.setVarianceRep(0);
        }

		// A numeric value such as "2" or "2.0" is stored as 2 without checking the parent. Any
		// other text is taken as a plan name. A new account with no value copies its parent's
		// source plan type.
		val = values.getProperty(HAL_SOURCE_PLAN_TYPE);
		if (val != null)
		{
			try
			{
                                                   // should be Plan Type number
					account.setSrcPlanType(Double.valueOf(val).intValue());
                                               }
			catch (NumberFormatException ee)
        {
				String cubeName = createString(val);
				HspCube cube = hspDEDB.getCube(cubeName);
				if( cube == null )
					throw new IllegalArgumentException("Unrecognized Plan \"" + cubeName + "\" specified for Source Plan Type.");

				int srcPlanType = cube.getPlanType();
				// Used-in is a bit mask. For example, a parent with usedIn 5 and a plan type of 2
				// gives 5 & 2 = 0, not 2, so this throws.
				if( (parent.getUsedIn() & srcPlanType) != srcPlanType)
					throw new RuntimeException("Unable to set source plan type of member "
												+ memberName + " to "
												+ cube.getPlanTypeName()
												+ ".  The parent does not exist in this plan type.");
				account.setSrcPlanType(srcPlanType);
        }
		}
		else if( newMember )
			account.setSrcPlanType(parent.getSrcPlanType());
	}

    protected void populatePlanTypeFields(HspAccount account, Properties values)
    {
        // account dimension
        int dimId = HspConstants.kDimensionAccount;
    
        // Plan-type columns missing from the row keep the account's current bits. For example,
        // usedIn 3 with "false" for a plan type of 2 gives 3 & ~2 = 1.
        int usedIn = getUsedIn(account);
            
        Vector cubes = getUsedCubesForDimension(dimId);

        for (int loop1 = 0; loop1 < cubes.size(); loop1++)
        {
            HspCube cube = (HspCube) cubes.elementAt(loop1);
            
            String val = values.getProperty(generatePlanTypeFieldName(cube));            
                        
            if (val != null)
                {
                if (createBoolean(val))
                    usedIn |= cube.getPlanType();
                else 
                    usedIn &= ~cube.getPlanType();
            }
        }

        account.setUsedIn(usedIn);
    }
    
    private String getApp445Fields()
	{
		String app445Field;
		// Any configured value other than the 4-5-4 and 5-4-4 constants maps to HAL_USE_445.
		switch (getSystemCfg().getSupport445())
		{
			case HspConstants.kDataUse454:
				app445Field = HAL_USE_454;
				break;

			case HspConstants.kDataUse544:
				app445Field = HAL_USE_544;
				break;

			default:
				app445Field = HAL_USE_445;
				break;
		}
		return app445Field;
    }
}

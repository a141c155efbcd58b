/*
 * Writes planning account members as XML to a PrintWriter, turning the numeric codes stored on
 * each account into the text values the XML carries. addRootMember writes the dimension root under
 * the name Account and, when the member has attributes, an attribute dimension reference.
 * addMember opens a member element and fills it, and closeMember closes it, so each addMember call
 * needs a later closeMember on the same writer. closeModel ends the dimension. The static getters
 * map each code to a label and, after logging, return an empty string for any code they do not
 * list.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.xml.HspXMLTagHandler;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class XMLAccountWriter extends XMLMember implements XMLMemberWriter {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	public static XMLAccountWriter CreateInstance() {
		return new XMLAccountWriter();
	}

	protected XMLAccountWriter() {
		super();
	}
	
	public void openModel() {
	}
	
	public void addMember(HyperionPlanningBean planning,
			PrintWriter out, HspMember member) {
		// A null member is rejected before the try block, so the caller gets this
		// IllegalArgumentException directly rather than the RuntimeException wrapper below.
		if (member == null) {
		    logger.finer("XMLAccountWriter:addMember member is null");
		    throw new IllegalArgumentException();
		}
        try {
        	// The element stays open when this method returns; closeMember ends it.
        	open(out, member, false, true);
    		AddMemberProperties(planning, out, member);
        	
			// Shared members get only the common properties, because the cast to HspAccount and
			// the account-specific elements apply only to the base member.
			if (!member.isSharedMember()) {
			    HspAccount account = (HspAccount)member;
			    XMLFormat.addXMLelement(out, "AccountSource", getSrcPlanType(account, planning));
			    XMLFormat.addXMLelement(out, "PlanningAccountType", getAccntType(account));
			    XMLFormat.addXMLelement(out, "PlanningSubAccountType", getSubAccntType(account));
			    XMLFormat.addXMLelement(out, "ExchangeRate", getCurrencyRate(account));
			    XMLFormat.addXMLelement(out, "VarianceReporting", getVariance(account));
			    XMLFormat.addXMLelement(out, "TimeBalance", getAccntTimeBalance(account));

			    // Skip value 0 maps to None, so that element is left out rather than written as
			    // None; Enable445 is likewise written only when set, and only as Y.
			    if (account.getSkipValue() != 0) {
			    	XMLFormat.addXMLelement(out, "SkipValue", getAccntSkipValue(account));
			    }
			    if (account.getUse445() != 0) {
			    	XMLFormat.addXMLelement(out, "Enable445", "Y");
			    }
			
			    addAttributes(planning, out, member);
			}
		} catch (Throwable e) {
			logger.finer(e);
			throw new RuntimeException(e);
		}
	}
	
	public void addRootMember(HyperionPlanningBean planning,
			PrintWriter out, HspMember member) {
		if (member == null) {
		    logger.finer("XMLEntityWriter:addRootMember member is null");
		    throw new IllegalArgumentException();
		}
        addRootMember(planning, out, "Account", member);
        
	    // If we still have attributes dims, write the attributes dim
	    if (planning.hasAttributes(member.getId()))
	    	addATTRibuteDimensionRef(planning, out, member);
	}
	
	/**
	 * Returns the tag name for the account's source plan type, or an empty string when that type
	 * is not one of the bits the loop tests.
	 */
	private String getSrcPlanType(HspAccount account, HyperionPlanningBean planning) {
		// Plan types from the module adapter are mapped to fixed names and given to the tag
		// handler for lookup.
		Map namesByPlanTypeMap = new HashMap();
		ModuleMemberAdapter mma = planning.getModuleMemberAdapter();
		
		namesByPlanTypeMap.put(mma.getWorkforcePlanType(), "WF");
		namesByPlanTypeMap.put(mma.getCapExPlanType()    , "CX");
		namesByPlanTypeMap.put(mma.getProjectPlanType()  , "Project");
		namesByPlanTypeMap.put(mma.getHSFPlanType()      , "HSF");
		HspXMLTagHandler planTypeTagHandler = new HspXMLTagHandler("Plan", true, "", false, false, namesByPlanTypeMap);
		// Visits the powers of two 1, 2, 4 and so on up to 16384; the next shift gives 32768,
		// which ends the loop. A source plan type of 4 matches on the third pass. A value of 0, or
		// a combined value such as 3, never matches and falls through to the empty result.
		for (int plan = 1; plan <= 32767; plan = plan <<= 1) {
			if (account.getSrcPlanType() == plan) {
				String planTypeName = planTypeTagHandler.getTagName(plan);
				return planTypeName; //$NON-NLS-1$
			}
		}
	    logger.finer("unsupported plantype for account");
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Reads the currencyRate field directly: 0 is None, 1 Average, 2 Ending and 3 Historical. Any
	 * other value gives an empty string.
	 */
	public static String getCurrencyRate(HspAccount account) {
	    if (account.currencyRate == 1) {
	    	return "Average"; //$NON-NLS-1$
	    }
	    if (account.currencyRate == 2) {
	    	return "Ending"; //$NON-NLS-1$
	    }
	    if (account.currencyRate == 3) {
	    	return "Historical"; //$NON-NLS-1$
	    }
	    if (account.currencyRate == 0) {
	    	return "None"; //$NON-NLS-1$
	    }
	    logger.finer("unsupported Exchange rate for account");
	    return ""; //$NON-NLS-1$
	}
	
	/**
	 * No label is listed for code 6. That code, like any code outside 1 to 5 and 7, produces an
	 * empty PlanningAccountType element.
	 */
	public static String getAccntType(HspAccount account) {
	    if (account.getAccountType() == 2) {
	    	return "Revenue"; //$NON-NLS-1$
	    }
	    if (account.getAccountType() == 1) {
	    	return "Expense"; //$NON-NLS-1$
	    }
	    if (account.getAccountType() == 3) {
	    	return "Asset"; //$NON-NLS-1$
	    }
	    if (account.getAccountType() == 4) {
	    	return "Liability"; //$NON-NLS-1$
	    }
	    if (account.getAccountType() == 5) {
	    	return "Equity"; //$NON-NLS-1$
	    }	
	    if (account.getAccountType() == 7) {
	    	return "SavedAssumption";	
	    }
	    logger.finer("unsupported account type  for account {0}", account.getMemberName());
	    return ""; //$NON-NLS-1$
	}
	
	/**
	 * Codes 0 to 11 each map to a label; any other code is logged and yields an empty string.
	 */
	public static String getSubAccntType(HspAccount account) {
	    if (account.getSubAccountType() == 0) {
	    	return "None"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 1) {
	    	return "Payroll"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 2) {
	    	return "Bonus"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 3) {
	    	return "Overtime"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 4) {
	    	return "Turnover"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 5) {
	    	return "PayrollTaxes"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 6) {
	    	return "NewHire"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 7) {
	    	return "OtherEmployeeRelated"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 8) {
	    	return "OvertimeAssumption"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 9) {
	    	return "TurnoverAssumption"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 10) {
	    	return "PayrollExempt"; //$NON-NLS-1$
	    }
	    if (account.getSubAccountType() == 11) {
	    	return "PayrollNonExempt"; //$NON-NLS-1$
	    }
	    logger.finer("unsupported account type  for account {0}", account.getMemberName());
	    return ""; //$NON-NLS-1$
	}
	
	public static String getVariance(HspAccount account) {
	    if (account.getVarianceRep() == 0) {
	    	return "NonExpense"; //$NON-NLS-1$
	    }
	    if (account.getVarianceRep() == 1) {
	    	return "Expense"; //$NON-NLS-1$
	    }
	    logger.finer("unsupported Variance type for account {0}", account.getMemberName());
	    return ""; //$NON-NLS-1$
	}
	
	/**
	 * The first matching test wins, so code 2 always yields Balance. Code 5 maps to the Actual 365
	 * weighting and code 4 to Actual Actual.
	 */
	public static String getAccntTimeBalance(HspAccount account) {
	    if (account.getTimeBalance() == 1) {
	    	return "First"; //$NON-NLS-1$
	    }
	    if (account.getTimeBalance() == 0) {
	    	return "Flow"; //$NON-NLS-1$
	    }
	    if (account.getTimeBalance() == 2) {
	    	return "Balance"; //$NON-NLS-1$
	    }	    
	    if (account.getTimeBalance() == 3) {
	    	return "Average"; //$NON-NLS-1$
	    }
	    if (account.getTimeBalance() == 2) {
	    	return "Last"; //$NON-NLS-1$
	    }
	    if (account.getTimeBalance() == 5) {
	    	return "Weighted Average - Actual 365"; //$NON-NLS-1$
	    }
	    if (account.getTimeBalance() == 4) {
	    	return "Weighted Average - Actual Actual"; //$NON-NLS-1$
	    }
	    if (account.getTimeBalance() == 6) {
	    	return "Fill"; //$NON-NLS-1$
	    }
	    logger.finer("unsupported Time Balance type for account {0}", account.getMemberName());
	    return ""; //$NON-NLS-1$
	}
		
	/**
	 * Within this class it is called only when the code is nonzero, so its None branch is not
	 * reached from addMember.
	 */
	public static String getAccntSkipValue(HspAccount account) {
	    if (account.getSkipValue() == 0) {
	    	return "None"; //$NON-NLS-1$
	    }
	    if (account.getSkipValue() == 1) {
	    	return "Missing"; //$NON-NLS-1$
	    }
	    if (account.getSkipValue() == 2) {
	    	return "Zeroes"; //$NON-NLS-1$
	    }
	    if (account.getSkipValue() == 3) {
	    	return "Missing And Zeroes"; //$NON-NLS-1$
	    }
	    logger.finer("unsupported Skip value  for account {0}", account.getMemberName());
	    return ""; //$NON-NLS-1$
	}
	
	/**
	 * Ends the element that addMember left open.
	 */
	public void closeMember(PrintWriter out) {
		close(out);
	}
	
	/**
	 * Delegates to closeDim to end the dimension output.
	 */
	public void closeModel(PrintWriter out) {
		closeDim(out);
	}
}

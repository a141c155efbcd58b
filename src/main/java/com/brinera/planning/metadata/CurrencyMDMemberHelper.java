/*
 * Builds the Currency dimension's property-member list and converts between currency members and
 * form cells. The constructor loads the predefined currency symbols, sorts them and numbers them
 * from 1 in predefSymbolsMap, so a symbol's value is its index in symbols plus one.
 * setFrmCellProperty writes that number for property 3070, and addHALMember turns a nonzero 3070
 * value back into the symbol through the same array. The one-argument addHALMember also adds,
 * after a successful base add, each member returned by getHALStorageTypeByPT.
 */
package com.brinera.planning.metadata;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspCurDBImpl;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

public class CurrencyMDMemberHelper extends MDMemberHelper implements IMDMemberHelper 
{    

	/**
	 * List of MD Members for currencies
	 */
	protected final static int[] CURRENCIES_MBRS_IDs = { 
		3000,
		3001, 3002,
		3003, 3071,
		3070, 3072,
		3073, 3074,
		3075, 3076,
		3077, 3078, 3079
	};
    
    private final HspCurDBImpl hspCurDB;
    
    /**
     * Maps each predefined symbol to its 1-based position in the sorted symbols array; a symbol
     * missing from the map is treated as custom and gets value 0.
     */
    private final HashMap<String, Integer>predefSymbolsMap;
    private final String []symbols;
    
    protected CurrencyMDMemberHelper(HspJS hspJS, boolean usingHAL, HspBaseMsgs baseMsgs, int sessionId)
    {
        super(hspJS, usingHAL, HspConstants.kDimensionCurrency, sessionId);
        createArrayOfFields("com.brinera.planning.sql.HspCurrency");
        hspCurDB = (HspCurDBImpl) hspJS.getCurDB(sessionId);
        HashSet<String> predefCurrencySymbol = MDUtils.getPredefinedCurrencies(hspCurDB, sessionId);
        
        // Sorting makes the numbering independent of HashSet order; for example, symbols {USD,
        // EUR} sort to [EUR, USD] and map to EUR=1, USD=2.
        this.symbols = predefCurrencySymbol.toArray(new String[predefCurrencySymbol.size()]);
        Arrays.sort(this.symbols);
        
        predefSymbolsMap = new HashMap<String, Integer>();
        for(int n=0; n<this.symbols.length; n++)
        	predefSymbolsMap.put(symbols[n], Integer.valueOf(n+1));
        
        // The symbol map is built before this point, so enumeration labels are hashed with the
        // numbering already in place.
        if(bParityMode)
			hashEnumLabels(getMDMembers(sessionId), baseMsgs);
    }
    
    public HspFormCell setFrmCellProperty(HspMDMember mdMbr, HspMember mbr)
    {
        checkInstanceType(mbr);
        HspFormCell frmCell = setFormCellValueByMDmbr(mbr, mdMbr);
        // The branches are tested in order and only the first match applies: root cells first,
        // then cells whose enumeration id is Integer.MAX_VALUE and whose value is 0 or -1 (set to
        // type 7), then properties 3071 and 3070 for non-root members.
        if(MDUtils.isRoootDimMember(mbr))
        {
        	// For the root, every id from 3070 to 3079 becomes a blank text cell; this covers all
        	// listed ids except 3000-3003.
        	if(mdMbr.getId() >= 3070 && mdMbr.getId() <= 3079)
        	{
            	frmCell.setDataType(HspConstants.DATA_TYPE_TEXT);
        		frmCell.setLabel("");
        	}
        }
        else 
    	if(mdMbr.getEnumerationId() == Integer.MAX_VALUE && (frmCell.getDataVal() == 0 || frmCell.getDataVal() == -1.0)) //obj status && obj type mbrs
    	    frmCell.setType(7);
        else
        if(mdMbr.getId() == 3071 && mbr.getId() != mbr.getDimId())
        {
        	// A predefined symbol gets an empty 3071 label; a custom symbol keeps the label set by
        	// setFormCellValueByMDmbr.
        	if(predefSymbolsMap.containsKey(((HspCurrency)mbr).symbol))
        		frmCell.setLabel("");	
        }
        else
        if(mdMbr.getId() == 3070 && mbr.getId() != mbr.getDimId())
        {
        	// Custom symbols store 0.0 and predefined ones store their 1-based index; for example,
        	// USD in [EUR, USD] stores 2.0.
        	if(!predefSymbolsMap.containsKey(((HspCurrency)mbr).symbol)) 
        		frmCell.setVal(0.0);
        	else
        		frmCell.setVal(predefSymbolsMap.get(((HspCurrency)mbr).symbol).intValue());
        }
        return frmCell;
    }

	public HspMember setMbrProprety(HspMDMember mdMbr, HspMember mbr, HspFormCell frmCell) {
		checkInstanceType(mbr);
    	return setPlanMbrProperty(mbr, mdMbr, frmCell);
	}
    protected void checkInstanceType(HspMember mbr)
    {
        if(!(mbr instanceof HspCurrency))
            throw new IllegalStateException("There must be a Currency member here.");
    }
    
	public HspMember createPlanningMbrForDim(String mbrName, HspMember parMbr) {
    	// Every new currency starts from the same fixed formatting and storage defaults, and only
    	// usedIn is copied from the dimension root.
    	HspCurrency currency = new HspCurrency();
    	currency.setObjectName(mbrName);  	
    	currency.setDimId(HspConstants.kDimensionCurrency);
    	currency.setObjectType(HspConstants.gObjType_CurrencyMember);  
    	currency.setReportingCurrency(false);
    	currency.setThousandsSeparator(0);
    	currency.setDecimalSeparator(0);
    	currency.setNegativeColor(0);
    	currency.setNegativeStyle(0);
    	currency.setDataStorage(HspConstants.kDataStorageStoreData);
    	currency.setTwopassCalc(false);
    	currency.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
    	currency.setUsedIn(this.dimRoot.getUsedIn());
    	currency.setTriangulationCurrencyID(0);
        return currency;
    }
	
    public void beginHALLoad(int sessionId) throws Exception
    {
        super.beginHALLoad(sessionId);
    }
    
    public void endHALLoad(int sessionId) throws Exception
    {
        super.endHALLoad(sessionId);
    }
    
    public void saveMember(HspMember mbr, Properties prop, int sessionId) throws Exception {}
    
    public boolean addHALMember(HspMember mbr) {
        // Storage-type entries are added only when the base add succeeded. Each entry uses a cell
        // with enumeration id 2147483645 and value 0.0. Their return values are not checked, so
        // the result reflects only the first add.
        boolean res = super.addHALMember(mbr);
        if(res){
        	HspFormCell frmCell = new HspFormCell();
        	frmCell.setEnumerationId(2147483645);
        	frmCell.setVal(0.0);
        	ArrayList<HspMDMember> mdMbrs = getHALStorageTypeByPT(sessionId);
        	for(HspMDMember mdMember : mdMbrs)
        		super.addHALMember(mbr, mdMember, frmCell);
		}
		return res;
	}
    
	public boolean addHALMember(HspMember mbr, HspMDMember propMbr, HspFormCell frmCell)
    {
		// Both propMbr and frmCell must be non-null, otherwise an IllegalArgumentException is
		// thrown; mbr itself is not checked here.
		if(propMbr != null && frmCell != null)
		{
			if(propMbr.getId() == 3070)
			{
				// The value is compared as a string, so only the exact text 0.0 counts as custom.
				// Any other value is parsed as a double and truncated: 2.0 gives index 2 and the
				// symbol symbols[1]. A value outside 1 to symbols.length throws
				// ArrayIndexOutOfBoundsException.
				if(!frmCell.getVal().equals("0.0")) //not custom
				{
					Properties props = mbrsHash.get(mbr);
			    	if(props == null) {
			    		props = new Properties();
			    		props.put("HAL_MEMBER_NAME", mbr.getMemberName().trim());
			    	}
							
						int symbolIndex = (int) Double.parseDouble(frmCell.getVal());
						
						frmCell.setLabel(symbols[symbolIndex - 1]);
						frmCell.setName(symbols[symbolIndex - 1]);
				}
			}
			else if(propMbr.getId() == 3074)
			{
				// For property 3074, a value of 0.0 gets the label and name <NONE> before the base
				// add.
				if(frmCell.getVal().equals("0.0"))
				{
					frmCell.setLabel("<NONE>");
					frmCell.setName("<NONE>");
				}
			}
			return super.addHALMember(mbr, propMbr, frmCell);
		}
		else
			throw new IllegalArgumentException("AddHalMember frmcell or mdMbr is null.");
    }

    public ArrayList<HspMDMember> getMDMembers(int sessionId) {
    	// Resulting order: the fourteen fixed ids, then the alias-table members, then 3005, 3006
    	// and 3004. Unlike the account and entity helpers, this list does not start from
    	// getGenericMDMembers.
    	ArrayList<HspMDMember> mdMbrs = new ArrayList<HspMDMember>();
    	for(int id : CURRENCIES_MBRS_IDs)
    		mdMbrs.add(getMDMember(id));
    	mdMbrs.addAll(getHALAliasTables(hspAlsDB.getAliasTables(sessionId)));
    	mdMbrs.add(getMDMember(3005)); 
    	mdMbrs.add(getMDMember(3006));
    	mdMbrs.add(getMDMember(3004));
    	return mdMbrs;
    }
}

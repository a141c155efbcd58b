/*
 * Builds fixed lookup tables for a planning setup: folder names, object type names, dimension
 * names, planning unit state, action and effect label keys, and a few default strings. The
 * constructor fills one combined map whose keys carry a prefix, then copies each entry into a
 * per-prefix map under the rest of its key. The load methods hand out those maps and two fixed
 * child-name lists. Static arrays list currencies, time period names and Dynamic Time Series
 * member names, and isDTSName checks a value against the last of these. No call order is needed
 * beyond construction.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class HspSetupProps {
    /**
     * Shared by every instance; it only records, at finer level, an exception thrown while the
     * constructor builds the tables.
     */
    private static final HspODLLogger logger      = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	/**
	 * Combined table with keys of the form "PREFIX_id". The constructor reads it once to fill the
	 * five maps below and keeps it afterwards, though no method here returns it.
	 */
	HashMap    approp;
	HashMap    fldr;
	HashMap    otype;
	HashMap    dim;
	/**
	 * Its keys keep everything after the first underscore, so they still carry a second prefix,
	 * e.g. "STATES_0", "ACTIONS_12" or "EFFECTS_2".
	 */
	HashMap    pmt;
	/**
	 * Its keys are "VERSION_STD", "LOCAL_MBR" and "LOCAL_DESC", taken from the STR_ entries.
	 */
	HashMap    str;
	/**
	 * Both vectors are filled in the order written in the constructor and returned as the same
	 * objects, not as copies.
	 */
	Vector     childrates;
	Vector     childaccnts;
	/*
	 * Currencies as {code, symbol, description}
	 *
	 */
	public static String[][] curncy = {
			            {"AED", "AED", "UAE Dirham"},
			            {"AFN", "AFN", "Afghani"},
			            {"ALL", "ALL", "Lek"},
			            {"AMD", "AMD", "Armenian Dram"},
			            {"ANG", "ANG", "Netherlands Antillian Guilder"},
			            {"AOA", "AOA", "Kwanza"},
			            {"ARS", "$", "Argentina peso"},
			            {"AUD", "A$", "Australia dollar"},
			            {"AWG", "AWG", "Aruban Guilder"},
			            {"AZN", "AZN", "Azerbaijanian Manat"},
			            {"BAM", "BAM", "Convertible Marks"},
			            {"BBD", "BBD", "Barbados Dollar"},
			            {"BDT", "BDT", "Taka"},
			            {"BGN", "BGN", "Bulgarian Lev"},
			            {"BHD", "BHD", "Bahraini Dinar"},
			            {"BIF", "BIF", "Burundi Franc"},
			            {"BMD", "BMD", "Bermudian Dollar (Bermuda Dollar)"},
			            {"BND", "BND", "Brunei Dollar"},
			            {"BOB", "BOB", "Boliviano"},
			            {"BRL", "R$", "Brazil real"},
			            {"BSD", "BSD", "Bahamian Dollar"},
			            {"BTN", "BTN", "Ngultrum"},
			            {"BWP", "BWP", "Pula"},
			            {"BYR", "BYR", "Belarussian Ruble"},
			            {"BZD", "BZD", "Belize Dollar"},
			            {"CAD", "Can$", "Canada dollar"},
			            {"CDF", "CDF", "Franc Congolais"},
			            {"CHF", "SwF", "Switzerland franc"},
			            {"CLF", "CLF", "Unidades de formento"},
			            {"CLP", "Ch$", "Chile peso"},
			            {"CNY", "Y", "China yuan"},
			            {"COP", "COP", "Colombian Peso"},
			            {"CRC", "CRC", "Costa Rican Colon"},
			            {"CUP", "CUP", "Cuban Peso"},
			            {"CVE", "CVE", "Cape Verde Escudo"},
			            {"CYP", "CYP", "Cyprus Pound"},
			            {"CZK", "CZK", "Czech Koruna"},
			            {"DJF", "DJF", "Djibouti Franc"},
			            {"DKK", "Dkr", "Denmark krone"},
			            {"DOP", "DOP", "Dominican Peso"},
			            {"DZD", "DZD", "Algerian Dinar"},
			            {"EEK", "EEK", "Kroon"},
			            {"EGP", "\u00a3E", "Egypt pound"},
			            {"ERN", "ERN", "Nakfa"},
			            {"ETB", "ETB", "Ethiopian Birr"},
			            {"EUR", "\u20ac", "European Union Euro"},
			            {"FJD", "FJD", "Fiji Dollar"},
			            {"FKP", "FKP", "Falkland Islands Pound"},
			            {"GBP", "\u00a3", "United Kingdom pound"},
			            {"GEL", "GEL", "Lari"},
			            {"GHS", "GHS", "Cedi"},
			            {"GIP", "GIP", "Gibraltar Pound"},
			            {"GMD", "GMD", "Dalasi"},
			            {"GNF", "GNF", "Guinea Franc"},
			            {"GTQ", "GTQ", "Quetzal"},
			            {"GYD", "GYD", "Guyana Dollar"},
			            {"HKD", "HK$", "Hong Kong dollar"},
			            {"HNL", "HNL", "Lempira"},
			            {"HRK", "HRK", "Croatian kuna"},
			            {"HTG", "HTG", "Gourde"},
			            {"HUF", "HUF", "Forint"},
			            {"IDR", "Rp", "Indonesia rupiah"},
			            {"ILS", "NIS", "Israel new shekel"},
			            {"INR", "Rs", "India rupee"},
			            {"IQD", "IQD", "Iraqi Dinar"},
			            {"IRR", "IRR", "Iranian Rial"},
			            {"ISK", "ISK", "Iceland Krona"},
			            {"JMD", "JMD", "Jamaican Dollar"},
			            {"JOD", "JOD", "Jordanian Dinar"},
			            {"JPY", "\u00a5", "Japan yen"},
			            {"KES", "KES", "Kenyan Shilling"},
			            {"KGS", "KGS", "Som"},
			            {"KHR", "KHR", "Riel"},
			            {"KMF", "KMF", "Comoro Franc"},
			            {"KPW", "KPW", "North Korean Won"},
			            {"KRW", "KRW", "South Korea won"},
			            {"KWD", "KWD", "Kuwaiti Dinar"},
			            {"KYD", "KYD", "Cayman Islands Dollar"},
			            {"KZT", "KZT", "Tenge"},
			            {"LAK", "LAK", "Kip"},
			            {"LBP", "LBP", "Lebanese Pound"},
			            {"LKR", "LKR", "Sri Lanka Rupee"},
			            {"LRD", "LRD", "Liberian Dollar"},
			            {"LSL", "LSL", "Loti"},
			            {"LTL", "LTL", "Lithuanian Litas"},
			            {"LVL", "LVL", "Latvian Lats"},
			            {"LYD", "LYD", "Libyan Dinar"},
			            {"MAD", "MAD", "Moroccan Dirham"},
			            {"MKD", "MKD", "Denar"},
			            {"MMK", "MMK", "Kyat"},
			            {"MNT", "MNT", "Tugrik"},
			            {"MOP", "MOP", "Pataca"},
			            {"MRO", "MRO", "Ouguiya"},
			            {"MUR", "MUR", "Mauritius Rupee"},
			            {"MVR", "MVR", "Rufiyaa"},
			            {"MWK", "MWK", "Kawacha"},
			            {"MXN", "Mex$", "Mexico peso"},
			            {"MYR", "RM", "Malaysia ringgit"},
			            {"MZN", "MZN", "Metical"},
			            {"NAD", "NAD", "Namibia Dollar"},
			            {"NGN", "NGN", "Naira"},
			            {"NIO", "NIO", "Cordoba Oro"},
			            {"NOK", "NKr", "Norway krone"},
			            {"NPR", "NPR", "Nepalese Rupee"},
			            {"NZD", "NZ$", "New Zealand dollar"},
			            {"OMR", "OMR", "Rial Omani"},
			            {"PAB", "PAB", "Balboa"},
			            {"PEN", "PEN", "Nuevo Sol"},
			            {"PGK", "PGK", "Kina"},
			            {"PHP", "PHP", "Philippines peso"},
			            {"PKR", "PKR", "Pakistan Rupee"},
			            {"PLN", "PLN", "Poland Zloty"},
			            {"PYG", "PYG", "Guarani"},
			            {"QAR", "QAR", "Qatari Rial"},
			            {"RUB", "RUB", "Russian Ruble"},
			            {"RWF", "RWF", "Rwanda Franc"},
			            {"SAR", "SAR", "Saudi Riyal"},
			            {"SBD", "SBD", "Solomon Islands Dollar"},
			            {"SCR", "SCR", "Seychelles Rupee"},
			            	{"SDG", "SDG", "Sudanese Pound"},
			            {"SEK", "Sk", "Sweden krona"},
			            {"SGD", "S$", "Singapore dollar"},
			            {"SHP", "SHP", "Saint Helena Pound"},
			            {"SKK", "SKK", "Slovak Koruna"},
			            {"SLL", "SLL", "Leone"},
			            {"SOS", "SOS", "Somali Shilling"},
			            {"SRD", "SRD", "Suriname Dollar"},
			            {"STD", "STD", "Dobra"},
			            {"SVC", "SVC", "El Salvador Colon"},
			            {"SYP", "SYP", "Syrian Pound"},
			            {"SZL", "SZL", "Lilangeni"},
			            {"THB", "Bht", "Thailand baht"},
			            {"TJS", "TJS", "Somoni"},
			            {"TMM", "TMM", "Manat"},
			            {"TND", "TND", "Tunisian Dinar"},
			            {"TOP", "TOP", "Pa'anga"},
			            {"TRY", "TRY", "Turkish Lira"},
			            {"TTD", "TTD", "Trinidad and Tobago Dolla"},
			            {"TWD", "NT$", "Taiwan new dollar"},
			            {"TZS", "TZS", "Tanzanian Shilling"},
			            {"UAH", "UAH", "Hryvnia"},
			            {"UGX", "UGX", "Uganda Shilling"},
			            {"USD", "$", "United States of America dollar"},
			            {"USN", "USN", "US Dollar (next day)"},
			            {"UYU", "UYU", "Peso Uruguayo"},
			            {"UZS", "UZS", "Uzbekistan Sum"},
			            {"VEF", "VEF", "Bolivares Fuertes"},
			            {"VND", "VND", "Dong"},
			            {"VUV", "VUV", "Vatu"},
			            {"WST", "WST", "Tala"},
			            {"XCD", "XCD", "East Carribbean Dollar"},
			            {"YER", "YER", "Yemeni Rial"},
			            {"ZAR", "R", "South Africa rand"},
			            {"ZMK", "ZMK", "Kwacha"},
			            {"ZWD", "ZWD", "Zimbabwe Dollar"}
			            };
	/**
	 * The field is final but the array's elements can still be changed; the constructor does not
	 * touch it.
	 */
	public static final String[] ChildTP = {"BegBalance","YearTotal"};
	/**
	 * Not final: isDTSName reads this field at each call, so assigning a new array or changing an
	 * element changes its answers for every caller.
	 */
	public static String[] DynamicTimeSeriesMember = {
		"Y-T-D","H-T-D","S-T-D","Q-T-D","P-T-D","M-T-D","W-T-D","D-T-D"
	};

	
	/**
	 * Position carries meaning in both arrays: index 0 is "Q1" or "Jan", index 3 is "Q4", and
	 * index 11 is "Dec".
	 */
	public static String[] QTRS = {"Q1","Q2","Q3","Q4"};
	public static String[] MONTHS = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

	/**
	 * Each new instance builds its own maps and vectors from scratch; the static arrays are shared
	 * and are not touched here.
	 */
	public HspSetupProps() {
    //Fill the combined table, then split its entries by key prefix into the lookup tables.
    try {
		// Every key put here must contain an underscore, because the split below cuts each key at
		// its first underscore.
		approp        = new HashMap();		
	    approp.put("FLDR_1","Root");
	    approp.put("FLDR_2","Dimensions");
	    approp.put("FLDR_3","Users");
	    approp.put("FLDR_4","Groups");
	    approp.put("FLDR_5","Calendars");
	    approp.put("FLDR_6","Currencies");
	    approp.put("FLDR_7","Predefined");
	    approp.put("FLDR_8","FX_Tables");
	    approp.put("FLDR_9","Forms");
	    approp.put("FLDR_10","Aliases");
	    approp.put("FLDR_11","Cubes");
	    approp.put("FLDR_12","Planning Units");
	    approp.put("FLDR_13","Attribute Dimensions");
	    approp.put("FLDR_14","Default");
	    
	   
	    // Folder ids jump from 14 to 22. Ids are kept as strings, so fldr gets exactly these keys
	    // and has nothing for 15 to 21.
	    approp.put("FLDR_22","CalcMgrRules");
	    approp.put("FLDR_23","CalcMgrRulesets");
	    approp.put("FLDR_24","CalcMgrVariables");

	    approp.put("OBJTYPE_1","Folder");
	    approp.put("OBJTYPE_2","Dimension");
	    approp.put("OBJTYPE_3","Attribute Dimension");
	    approp.put("OBJTYPE_4","Calendar");
	    approp.put("OBJTYPE_5","User");
	    approp.put("OBJTYPE_6","Group");
	    approp.put("OBJTYPE_7","Form");
	    approp.put("OBJTYPE_8","FX Table");
	    approp.put("OBJTYPE_9","Currency");
	    approp.put("OBJTYPE_10","Alias");
	    approp.put("OBJTYPE_11","Cube");
	    approp.put("OBJTYPE_12","Planning Unit");
	    approp.put("OBJTYPE_30","Attribute Member");
	    approp.put("OBJTYPE_31","Scenario");
	    approp.put("OBJTYPE_32","Account");
	    approp.put("OBJTYPE_33","Entity");
	    approp.put("OBJTYPE_34","Time Period");
	    approp.put("OBJTYPE_35","Version");
	    approp.put("OBJTYPE_37","Currency Member");
	    approp.put("OBJTYPE_38", "Year");
	    approp.put("OBJTYPE_45","Shared Member");
	    approp.put("OBJTYPE_50","User Defined Dimension Member");
	 	    
	    approp.put("DIM_30","HSP_Rates");
	    approp.put("DIM_31","Scenario");
	    approp.put("DIM_32","Account");
	    approp.put("DIM_33","Entity");
	    approp.put("DIM_34","Period");
	    approp.put("DIM_35","Version");
	    approp.put("DIM_37","Currency");
	    approp.put("DIM_38", "Year");
	    approp.put("DIM_41","Request");

	    // These values are label keys rather than display text. They reach pmt under keys such as
	    // "STATES_0".
	    approp.put("PM_STATES_0","LABEL_PM_STATE_NOT_STARTED");
	    approp.put("PM_STATES_1","LABEL_PM_STATE_1ST_PASS");
	    approp.put("PM_STATES_2","LABEL_PM_STATE_UNDER_REVIEW");
	    approp.put("PM_STATES_3","LABEL_PM_STATE_APPROVED");
	    approp.put("PM_STATES_4","LABEL_PM_STATE_SIGNED_OFF");
	    approp.put("PM_STATES_5","LABEL_PM_STATE_NOT_SIGNED_OFF");
	    approp.put("PM_STATES_6","LABEL_PM_STATE_FROZEN");
	    approp.put("PM_STATES_7","LABEL_PM_STATE_DISTRIBUTED");
	    approp.put("PM_STATES_8","LABEL_PM_STATE_UNDER_ASSISTANCE");

	    approp.put("PM_ACTIONS_1","LABEL_PM_ACTION_REJECT");
	    approp.put("PM_ACTIONS_2","LABEL_PM_ACTION_APPROVE");
	    approp.put("PM_ACTIONS_3","LABEL_PM_ACTION_SIGN_OFF");
	    approp.put("PM_ACTIONS_4","LABEL_PM_ACTION_START");
	    approp.put("PM_ACTIONS_5","LABEL_PM_ACTION_EXCLUDE");
	    approp.put("PM_ACTIONS_6","LABEL_PM_ACTION_PROMOTE");
	    approp.put("PM_ACTIONS_7","LABEL_PM_ACTION_DELEGATE");
	    approp.put("PM_ACTIONS_8","LABEL_PM_ACTION_TAKE_OWNERSHIP");
	    approp.put("PM_ACTIONS_9","LABEL_PM_ACTION_ORIGINATE");
	    approp.put("PM_ACTIONS_10","LABEL_PM_ACTION_FREEZE");
	    approp.put("PM_ACTIONS_11","LABEL_PM_ACTION_UNFREEZE");
	    approp.put("PM_ACTIONS_12","LABEL_PM_ACTION_DISTRIBUTE");
	    approp.put("PM_ACTIONS_13","LABEL_PM_ACTION_DIST_CHILDREN");
	    approp.put("PM_ACTIONS_14","LABEL_PM_ACTION_DIST_OWNER");
	    approp.put("PM_ACTIONS_15","LABEL_PM_ACTION_NEED_ASSISTANCE");
	    approp.put("PM_ACTIONS_16","LABEL_PM_ACTION_RETURN");
	    approp.put("PM_ACTIONS_17","LABEL_PM_ACTION_SUBMIT");
	    approp.put("PM_ACTIONS_18","LABEL_PM_ACTION_SUBMIT_TO_TOP");
	    approp.put("PM_ACTIONS_19","LABEL_PM_ACTION_REOPEN");
	    approp.put("PM_ACTIONS_20","LABEL_PM_ACTION_PASS");

		approp.put("PM_EFFECTS_1","LABEL_PM_EFFECT_MOVEUP_EFFECT");
		approp.put("PM_EFFECTS_2","LABEL_PM_EFFECT_DEFAULT_EFFECT");

	    // The split keys these by everything after "STR_", so "STR_VERSION_STD" becomes
	    // "VERSION_STD" in str.
	    approp.put("STR_VERSION_STD","BU Version_1");
	    approp.put("STR_LOCAL_MBR","Local");
	    approp.put("STR_LOCAL_DESC","Local currency");
 	    	
	    // The per-prefix maps are created only after approp is complete, because the loop below
	    // walks all of its keys.
	    fldr  = new HashMap();
	    otype = new HashMap();
	    dim   = new HashMap();
	    pmt   = new HashMap();
	    str   = new HashMap();

	    String id;
	    String objtype;
	    String objid;
	    String name;
	    int sepIndex;
	    // HashMap iteration order is undefined, but that does not matter here. Keys are unique and
	    // each goes to at most one table by its prefix, so the final tables are the same in any
	    // order.
	    Iterator it = approp.keySet().iterator() ;    
	   while (it.hasNext()) {
	        id = (String) it.next();
	        // A negative start index is treated as zero, so this finds the first underscore. For
	        // "PM_ACTIONS_7", sepIndex is 2, objtype is "PM" and objid is "ACTIONS_7". A key with
	        // no underscore gives -1, substring(0, -1) throws, and the catch below logs it and
	        // leaves the remaining tables partly filled or null.
	        sepIndex = id.indexOf("_",-1);
	        objtype = id.substring(0,sepIndex);
	        objid   = id.substring(sepIndex + 1);
	        name = (String) approp.get(id);
	        // The five prefixes are distinct, so at most one branch matches. A prefix that matches
	        // none of them is dropped without notice.
	        if (objtype.equals("FLDR")) { 
	        	fldr.put(objid,name); 
	        }
	          if (objtype.equals("OBJTYPE")) { 
	        	otype.put(objid,name); 
	        }
	          if (objtype.equals("DIM")) { 
	        	dim.put(objid,name); 
	        }
	          if (objtype.equals("PM")) { 
	        	pmt.put(objid,name); 
	        }
	          if (objtype.equals("STR")) { 
	        	str.put(objid,name); 
	        }
	    } //end while    
	    // The vectors are built only after the split. If an exception stops construction earlier,
	    // they stay null and their getters return null.
	    childrates = new Vector();
	   
	    childaccnts = new Vector();
	    // Insertion order is kept, so index 0 is "HSP_InputValue" and index 2 is "HSP_Rate_".
	    childrates.addElement("HSP_InputValue");
  	    childrates.addElement("HSP_InputCurrency");
	    childrates.addElement("HSP_Rate_");

	    childaccnts.addElement("HSP_RateType");
	    childaccnts.addElement("HSP_Historical");
	    childaccnts.addElement("HSP_Average");
	    childaccnts.addElement("HSP_Ending");

	    } catch (Exception e) { logger.finer(e); }
  } //end constructor


  //various lookup tables
  
  
   public HashMap loadHashFolders(){return fldr;}
  

  //Object type
  public HashMap loadHashObjTypes(){return otype;}

  /**
   * Like the other load methods, this returns the field itself. A caller that changes the map
   * changes what later callers on this instance see.
   */
  public HashMap loadHashDimensions(){return dim;}

  /**
   * Lookups need the second prefix, e.g. get("STATES_3") yields "LABEL_PM_STATE_APPROVED" and
   * get("ACTIONS_2") yields "LABEL_PM_ACTION_APPROVE".
   */
  public HashMap loadHashPMTables(){return pmt;}

  /**
   * For example, get("LOCAL_MBR") yields "Local" and get("LOCAL_DESC") yields "Local currency".
   */
  public HashMap loadHashStr(){return str;}

  //Known/Hardcoded children
  public Vector loadChildrenRates(){return childrates;}

  /**
   * Holds four names in insertion order, starting with "HSP_RateType".
   */
  public Vector loadChildrenAccnts(){return childaccnts;}

  //Known/Hardcoded Dynamic Time Series member
  public static boolean isDTSName(Object obj){
        // Scanning backwards gives the same answer as a forward scan, since it returns on the
        // first match. The test is obj.equals, so a null argument throws NullPointerException, and
        // matching is exact and case-sensitive: "Q-T-D" gives true, "q-t-d" gives false.
        for(int i=DynamicTimeSeriesMember.length-1; i>=0; i--){
            if(obj.equals(DynamicTimeSeriesMember[i])) return true;
        }
        return false;
    }

} //end class

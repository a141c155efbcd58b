/*
 * Shared setup constants for a planning application. They cover version and release numbers, fixed
 * folder, dimension, object-type and record ids, and coded enumerations for storage,
 * consolidation, accounts, time balance and number formats, several with paired low/high bounds.
 * They also hold dimension and calendar names and default property name/value arrays. The two
 * static lookups turn weekly-distribution and base-time-period codes into the display strings
 * defined here. The property arrays come in index-aligned pairs, so a name and its default value
 * must stay at the same position.
 */
package com.brinera.planning;

/**
 * Only static members, so callers read values as HspSetupConsts.NAME and never need an instance;
 * final primitive and String fields are compile-time constants copied into callers when those
 * callers are compiled.
 */
public class HspSetupConsts
{
    /**
     * CSS_DISABLED is 0, so it can never equal a nonzero version value such as CSS_VERSION's 3.
     */
    public static final short         CSS_VERSION               = 0x3;
    public static final short         CSS_DISABLED              = 0x0;

    public static final short         kVersion                  = 0x0004; // Version 4.0
    public static final short         kRelease                  = 0x0003; // Release 3.0
    public static final short         wfVersion                 = 0x0;    // workforce version
    /**
     * Left null, so any code that reads wfKey has to handle a null value.
     */
    public static final String        wfKey                     = null;   // workforce key

    /**
     * Declared long, so arithmetic that combines it with other long values stays in 64-bit range.
     */
    public static final long          TOTAL_HOURS_FOR_ALL_PERIODS           = 2080;  

   
    /**
     * 0x409 is 1033, the Windows locale identifier for US English.
     */
    public static final long         kLngUSEnglish             = 0x409;

    // **********************************************************************
    // constants

    public static final long          kMinObjectID              = 50000;

    public static final long          kAttrDimPosGap            = 100;    // gap between attribute dims is 100

    /**
     * The two actions use separate bits (1 and 2), so one mask can carry both, e.g. 1 | 2 = 3.
     */
    public static final long          kChangeEvtActionAdd       = 0x00000001;
    public static final long          kChangeEvtActionModify    = 0x00000002;

    /**
     * Each module is one bit, so a mask of 3 enables both; a check such as (mask &
     * kModuleWorkforce) != 0 reads one module without disturbing the other.
     */
    public static final int kModuleOffline = 0x00000001;
    public static final int kModuleWorkforce = 0x00000002;
    
    /**
     * Workforce options follow the same one-bit-per-option scheme, so 3 means both auto-link and
     * FICA are set.
     */
    public static final int kWFOptionAutoLink = 0x00000001; 
    public static final int kWFOptionFICA = 0x00000002;
    
    // module constants are power to toggles, e.g. Bit 1 for Offline, Bit 2 for WF

    // constants for Create Application process
    public static final int CREATEAPP_FLDR_CNT = 12; // number of folders
    // create by the create app
    //process
    public static final int CREATEAPP_CURNCY_CNT = 155; // number of default currencies
    // loaded by the createapp
    //process

    public static final long          kFolderRoot         = 1;
    /**
     * Folder ids are fixed and consecutive, running from kFolderRoot (1) up to kFolderWFUsers
     * (19).
     */
    public static final long          kFolderDimensions   = 2;
    public static final long          kFolderUsers        = 3;
    public static final long          kFolderGroups       = 4;
    public static final long          kFolderCalendars    = 5;
    public static final long          kFolderCurrencies   = 6;
    public static final long          kFolderPreDefCrncy  = 7;
    public static final long          kFolderFXTables     = 8;
    public static final long          kFolderForms        = 9;
    public static final long          kFolderAliases      = 10;
    public static final long          kFolderCubes        = 11;
    public static final long          kFolderPlanUnits    = 12;
    public static final long          kFolderAttrDims     = 13;
    public static final long          kFolderAliasDefault = 14;
    public static final long          kFolderFormsPers    = 15;
    public static final long          kFolderTaskLists    = 16;
    public static final long          kFolderWorkForce    = 17;
    public static final long          kFolderWFSystem     = 18;
    public static final long          kFolderWFUsers      = 19;
    
    /**
     * Dimension ids run from 30 to 38 with 36 unused. The ids 31 to 38 carry the same numbers as
     * the matching kObjType member codes, e.g. Scenario 31 in both lists.
     */
    public static final int     kDimensionRates           = 30;
    public static final int           kDimensionScenario        = 31;
    public static final int           kDimensionAccount         = 32;
    public static final int           kDimensionEntity          = 33;
    public static final int           kDimensionTimePeriod      = 34;
    public static final int           kDimensionVersion         = 35;
    public static final int           kDimensionCurrency        = 37;
    public static final int           kDimensionYear            = 38;
    public static final int           kDimensionLast            = 38;     // should equal last dimension
    /**
     * Seven, the count of Scenario, Account, Entity, TimePeriod, Version, Currency and Year (31 to
     * 38 without 36); Rates (30) is not counted. It matches kNbrPredefinedDimensions below.
     */
    public static final int           kNmbrDimensions           = 7;
    /**
     * One more than kDimensionLast (38).
     */
    public static final int           kLastObjTableEntry        = 39;

    /**
     * Container objects use 1 to 12, members of the fixed dimensions reuse the dimension ids 30 to
     * 38, and shared members and user-defined dimensions sit at 45 and 50.
     */
    public static final short         kObjTypeFolder            = 1;
    public static final short         kObjTypeDimension         = 2;
    public static final short         kObjTypeAttributeDimension= 3;
    public static final short         kObjTypeCalendar          = 4;
    public static final short         kObjTypeUser              = 5;
    public static final short         kObjTypeGroup             = 6;
    public static final short         kObjTypeDataForm          = 7;
    public static final short         kObjTypeFXTable           = 8;
    public static final short         kObjTypeCurrency          = 9;
    public static final short         kObjTypeAlias             = 10;
    public static final short         kObjTypeCube              = 11;
    public static final short         kObjTypePlanningUnit      = 12;
    public static final short         kObjTypeAttributeMember   = 30;
    public static final short         kObjTypeScenario          = 31;
    public static final short         kObjTypeAccount           = 32;
    public static final short         kObjTypeEntity            = 33;
    public static final short         kObjTypeTimePeriod        = 34;
    public static final short         kObjTypeVersion           = 35;
    public static final short         kObjTypeCurrencyMember    = 37;
    public static final short         kObjTypeYear              = 38;

    public static final short         kObjTypeSharedMember      = 45;
    public static final short         kObjTypeUserDefDimension  = 50;
    /**
     * Equals kObjTypeUserDefDimension, the highest positive type code; a larger new type code
     * would need this raised to match.
     */
    public static final short         kObjTypeLast              = 50;
    /**
     * These two codes are negative, outside the positive 1..kObjTypeLast span of ordinary object
     * types.
     */
    public static final short         kObjTypeSystemCfg         = -99;
    public static final short     kObjTypeApplication           = -999;

    public static final short         kMaxObjectNameLength      = 80;
    public static final short         kMaxObjectDescLength      = 255;
    public static final short         kMaxDimAttributeTextValue = 32;
    public static final short         kMaxCurrencyCodeLength    = 10;

    /**
     * Plain codes, not bit flags: ConsolOp (3) equals Density | Position (1 | 2), and PlanTypes is
     * 0, so these values are compared with == rather than masked.
     */
    public static final long          kParamTypeDensity         = 0x00000001;
    public static final long          kParamTypePosition        = 0x00000002;
    public static final long          kParamTypeConsolOp        = 0x00000003;
    public static final long          kParamTypePlanTypes       = 0x00000000;
    

    /**
     * Dimension type codes 4 and 5 are not defined here; attribute dimensions jump to 6.
     */
    public static final short  kDimTypeUser = 0;
    public static final short kDimTypeAccount = 1;
    public static final short kDimTypeTime = 2;
    public static final short kDimTypeEntity = 3;
    
    // user-defined type is 0 
    public static final short kDimTypeAttribute = 6;
    
    // Dimension update type
    public static final short kDEUpdateTypeDimension  = 0x0001 ;// update dimension type
    /**
     * Sequential codes 1 to 5, so 3 is its own update type and not a combination of 1 and 2.
     */
    public static final short kDEUpdateTypeMember   = 0x0002 ; // add member to entity dimension
    public static final short kDEUpdateTypeDimAttribute = 0x0003 ; // add attribute array to dimension
    public static final short kDEUpdateTypeAttributeMember  = 0x0004; // add attribute member
    public static final short kDEUpdateTypeMemberToAttribute= 0x0005;// add member to attribute dimension
    
    
    /**
     * Fixed record ids 800, 850, 1000, 1500 and 2000, all below kMinObjectID (50000).
     */
    public static final long          kMasterCalendar           = 800;
    public static final long          kLocalCrncyMbr            = 850;

    public static final long          kDefCrncyId               = 1000;
    public static final long          kStdBUPVersionId          = 1500;

    public static final long          kAdmin1UserId             = 2000;

    // ------------------------------------------------------------------------------
    // constants

    public static final long          kCubeRevenue              = 0x64;
    /**
     * Cube ids in hex are 100 through 103 in decimal.
     */
    public static final long          kCubeProfitLoss           = 0x65;
    public static final long          kCubeBalanceSheet         = 0x66;
    public static final long          kCubeWorkForce            = 0x67;

    /**
     * RangeLow and RangeHigh bracket the valid storage codes 0 to 5, so a value v is valid when 0
     * <= v <= 5 and 6 falls outside. A new storage kind after Dynamic would need RangeHigh raised
     * with it.
     */
    public static final short         kDataStorageRangeLow      = 0;
    public static final short         kDataStorageStoreData     = 0;
    public static final short         kDataStorageNeverShare    = 1;
    public static final short         kDataStorageLabelOnly     = 2;
    public static final short         kDataStorageSharedMember  = 3;
    public static final short         kDataStorageDynCalcStore  = 4;
    public static final short         kDataStorageDynamic       = 5;
    public static final short         kDataStorageRangeHigh     = 5;


    
    /**
     * Delete marker: 1 when marked, 0 when not.
     */
    public static final short  kDataMarkedForDelete        = 0x0001;
    public static final short  kDataNotMarkedForDelete        = 0x0000;
    
    public static final short         kAbsYearStartPos          = 105;
    public static final short         kAbsTPStartPos            = 156;
    public static final short         kMasterCalendarPos        = 173;

    

    /**
     * Period kind codes: 0 leaf, 1 rollup, 2 year.
     */
    public static final short         Leaf_TP                   = 0;
    public static final short         Rollup_TP                 = 1;
    public static final short         Year_TP                   = 2;

    /**
     * Currency origin codes 1 to 3; 0 is not used.
     */
    public static final short         kCrncyPreDefined          = 1;
    public static final short         kCrncyUserDefined         = 2;
    public static final short         kCrncyOverriden           = 3;

    

    public static final short         kDataDensitySparse        = 1;    // 0=Dense, 1=Sparse
    public static final short         kDataDensityDense         = 0;    // 0=Dense, 1=Sparse

    public static final short         kDataTwoPassCalcNo        = 0;    // 0=TwoPass calc is OFF, 1=TwoPass calc is ON
    public static final short         kDataTwoPassCalcYes       = 1;    // 0=TwoPass calc is OFF, 1=TwoPass calc is ON

    // attribute data types
    public static final short         kDataAttributeText        = 0;
    /**
     * Attribute value types 0 to 3.
     */
    public static final short         kDataAttributeNumeric     = 1;
    public static final short         kDataAttributeBoolean     = 2;
    public static final short         kDataAttributeDate        = 3;

    // consolidation operators
    public static final short         kDataConsolRangeLow       = 0;
    /**
     * RangeLow and RangeHigh bound the six operators 0 to 5, and RangeHigh equals
     * kDataConsolIgnore. A value of 6 lies outside the range.
     */
    public static final short         kDataConsolRangeHigh      = 5;
    public static final short         kDataConsolAddition       = 0;
    public static final short         kDataConsolSubtraction    = 1;
    public static final short         kDataConsolMultiplication = 2;
    public static final short         kDataConsolDivision       = 3;
    public static final short         kDataConsolPercent        = 4;
    public static final short         kDataConsolIgnore         = 5;

    /**
     * Ending-balance codes start at 1, not 0.
     */
    public static final short         kDataEndingBalanceAverage = 1;
    public static final short         kDataEndingBalanceEnding  = 2;
    public static final short         kDataEndingBalanceNone    = 3;

    // calendar base time period types
    public static final int         kCalBTPCustom             = 1;
    /**
     * Base time period codes 1 to 5. getBaseTimePeriodType below maps only 1, 3 and 4 to names.
     */
    public static final int         kCalBTPMonth13            = 2;
    public static final int         kCalBTPMonth12            = 3;
    public static final int         kCalBTPQuarter            = 4;
    public static final int   kCalBTPYear              = 5;
    
    /**
     * The bounds 1 to 7 cover exactly the seven account types, with RangeHigh equal to
     * kDataAccountTypeNonexpense.
     */
    public static final short         kDataAcctRangeLow         = 1;
    public static final short         kDataAcctRangeHigh        = 7;
    public static final short         kDataAccountTypeExpense   = 1;
    public static final short         kDataAccountTypeRevenue   = 2;
    public static final short         kDataAccountTypeAsset     = 3;
    public static final short         kDataAccountTypeLiability = 4;
    public static final short         kDataAccountTypeEquity    = 5;
    public static final short         kDataAccountTypeStatistical= 6;
    public static final short         kDataAccountTypeNonexpense= 7;

    /**
     * Exchange-rate type codes 0 to 3, with 0 meaning none.
     */
    public static final short         kDataExchangeRateNone     = 0;
    public static final short         kDataExchangeRateAverage  = 1;
    public static final short         kDataExchangeRateEnding   = 2;
    public static final short         kDataExchangeRateHistorical = 3;

    public static final short         kNbrPredefinedDimensions  = 7;
    public static final short         kMaxUserDefinedDimensions = 13;   // Max dimensions that can be created
    /**
     * Declared long because 100000 exceeds the short maximum of 32767, unlike the short limits
     * beside it.
     */
    public static final long kMaxDimensionMembers = 100000;
    public static final short         kMaxDynamicCalcMembers    = 100;
 
                                                
    /**
     * Database type codes 0 to 2.
     */
    public static final short         kDBTypeSQLServer          = 0x0000;
    public static final short         kDBTypeOracle             = 0x0001;
    public static final short         kDBTypeDB2                = 0x0002;
    
    public static final short         kXActDelete               = 0x0000;
    public static final short         kXActAdd                  = 0x0001;
    
    /**
     * These yes/no pairs all use 0 for no and 1 for yes, so their values are numerically
     * interchangeable.
     */
    public static final short         kDataNoChildren           = 0x0000;
    public static final short         kDataHasChildren          = 0x0001;
    public static final short         kDataNo                   = 0x0000;
    public static final short         kDataYes                  = 0x0001;
    
    public static final short         kMbrFXNo                  = 0x0000;
    public static final short         kMbrFXYes                 = 0x0001;
    
    /**
     * Low and High bound the codes 0 to 3. kDataUse445Low and kData445DontAdjust both hold 0, so
     * getWeeksDistribution's test against Low also matches DontAdjust.
     */
    public static final short         kDataUse445Low            = 0;
    public static final short         kDataUse445High           = 3;
    public static final short         kData445DontAdjust        = 0;
    public static final short         kDataUse445               = 1;
    public static final short         kDataUse454               = 2;
    public static final short         kDataUse544               = 3;
    
    /**
     * Low and High bound the time-balance codes 0 to 5, with High equal to
     * kDataTimeBalanceAverageActual365.
     */
    public static final short         kDataTimeBalLow           = 0;
    public static final short         kDataTimeBalHigh          = 5;
    public static final short         kDataTimeBalNone          = 0;
    public static final short         kDataTimeBalFirst         = 1;
    public static final short         kDataTimeBalLast          = 2;
    public static final short         kDataTimeBalAverage       = 3;
    public static final short         kDataTimeBalanceAverageActual     = 4;
    public static final short         kDataTimeBalanceAverageActual365  = 5;
    
    /**
     * Bounds 0 to 3. The value 3 (MissingZeroes) is numerically 1 | 2, Missing with Zeroes.
     */
    public static final short         kDataSkipValLow           = 0;
    public static final short         kDataSkipValHigh          = 3;
    public static final short         kDataSkipValNone          = 0;
    public static final short         kDataSkipValMissing       = 1;
    public static final short         kDataSkipValZeroes        = 2;
    public static final short         kDataSkipValMissingZeroes = 3;
    
    /**
     * Data type codes 1 to 3.
     */
    public static final short         kDataCurrency             = 1;
    public static final short         kDataNonCurrency          = 2;
    public static final short         kDataPercentage           = 3;
    
    public static final short         kDataVarRepExpense        = 0x0001; // varience reporting is expense
    public static final short         kDataVarRepNonExpense     = 0x0000; // varience reporting is non-expense
    
    /**
     * 0x20 is 32, the single bit 1 << 5, so it can be tested with & against a flag word.
     */
    public static final long         klGetOriginalValidFor              = 0x00000020;
    
    /* number preference for thousands separator */
    public static final short    kNumFormThouSepNone       = 0;
    /**
     * Thousands-separator codes 0 to 3.
     */
    public static final short    kNumFormThouSepComma      = 1;
    public static final short    kNumFormThouSepPeriod     = 2;
    public static final short    kNumFormThouSepSpace      = 3;
    
    /**
     * Decimal-separator codes 0 and 1.
     */
    public static final short    kNumFormDecSepPeriod      = 0;    
    public static final short    kNumFormDecSepComma       = 1;    
    
    /**
     * Negative-sign styles 0 to 2.
     */
    public static final short    kNumFormNegSignPreMinus   = 0;
    public static final short    kNumFormNegSignSufMinus   = 1;
    public static final short    kNumFormNegSignBrackets   = 2;
    
    /**
     * Red is 4, a bit that no sign code (0 to 2) uses, so a value such as 2 | 4 = 6 keeps both
     * parts distinct.
     */
    public static final short    kNumFormNegColBlack       = 0;
    public static final short    kNumFormNegColRed         = 4;

    // date format
    public static final String DATE_FMT_MM_DD_YYYY = "MM-DD-YYYY";
    public static final String DATE_FMT_DD_MM_YYYY  = "DD-MM-YYYY"; 
    
    // business unit version archive constants --
    public static final int official_target = 0;
    public static final int official_bups = 1;
    public static final int personal_bups = 0;
    public static final int max_per_user = 0;
    public static final int LAST_VERSION_IDX = 1;
    
    // End BU version archive constants
    
    // Setup project qualifier
    public static final int QUALIFIER = 0;
    public static final int QUALIFIER_TYPE = 0;
    public static final int LOGIN_LEVEL = 2;
    
    // Rates in cube
    public static final String dimRate="HSP_Rates";
    /**
     * Dimension names used as plain strings; Java string equality needs equals(), since ==
     * compares references.
     */
    public static final String dimAccount = "Account";
    public static final String dimPeriod = "Period";
    public static final String dimYear = "Year";
    public static final String dimScenario = "Scenario";
    public static final String dimVersion = "Version";
    public static final String dimcurrency = "Currency";
    public static final String dimEntity = "Entity";
    /**
     * Unlike the names above, these five are not final. Any code can reassign them, every later
     * reader sees the new value, and they are read at run time instead of being inlined as
     * constants.
     */
    public static String RateType = "HSP_RateType";
    public static String RateType_H = "HSP_Historical";
    public static String RateType_A = "HSP_Average";
    public static String RateType_E = "HSP_Ending";
    public static String HspRate = "HSP_Rate_";
    // base time period and calendar names
    public static final String sBudget = "Budget";
    public static final String sCurrent = "Current";
    public static final String sBTP12months = "12 Months";
    public static final String sBTPQuarters = "Quarters";
    public static final String sBTPCustom = "Custom";
    public static final String sWeeklyDistEven = "Even";
    /**
     * These three strings are what getWeeksDistribution returns for codes 1, 2 and 3.
     */
    public static final String sWeeklyDist445 = "445";
    public static final String sWeeklyDist454 = "454";
    public static final String sWeeklyDist544 = "544";
    public static final String sCalendar = "Master Calendar";
    public static final String sBegBalance = "BegBalance";
    public static final String sYearTotal = "YearTotal";
    public static final String sAllYears = "All Years";
    public static final String sNoYear = "No Year";
    public static final String prefixYear = "FY";
    public static final String sHSP_XCRNCY = "HSP_XCRNCY";
    public static final String sBUVersion1 = "BU Version_1";
    
    /**
     * Maps a weekly distribution code to its display string through equality tests against short
     * constants, which widen to int. For example 0 gives "Even" and 2 gives "454". Any other
     * value, such as -1 or 4, gives the empty string.
     */
    public static String getWeeksDistribution(int distributionType)
    {
    	// Starts as the empty string, so the method never returns null even when no branch
    	// matches.
    	String weeksDist ="";
		if (distributionType == kDataUse445Low)
			weeksDist = sWeeklyDistEven;
		else if (distributionType == kDataUse445)
			weeksDist = sWeeklyDist445;
		else if (distributionType == kDataUse454)
			weeksDist = sWeeklyDist454;
		else if (distributionType == kDataUse544)
			weeksDist = sWeeklyDist544;
		return(weeksDist);
    }
    
    /**
     * Maps a calendar base time period code to its name: 1 gives "Custom", 3 gives "12 Months" and
     * 4 gives "Quarters". Codes 2 (kCalBTPMonth13), 5 (kCalBTPYear) and any unknown value fall
     * through to the empty string.
     */
    public static String getBaseTimePeriodType(int baseTimePeriod)
    {
    	String btpType = "";
    	if (baseTimePeriod == kCalBTPCustom)
    		btpType = sBTPCustom;
    	else if (baseTimePeriod == kCalBTPMonth12)
    		btpType = sBTP12months;
    	else if (baseTimePeriod == kCalBTPQuarter)
    		btpType = sBTPQuarters;
    	return(btpType);
    }
    
    // workflow types
    public static final String sDPTypes = "Decision Package Types";
    public static final String sAllDecisionPackages = "All Decision Packages";
    public static final String sUnspecifiedBudgetRequest = "Unspecified Budget Request";
    public static final String sCustomServiceLevel = "Current Service Level";
    public static final String sBaselineRevisionReqeust = "Baseline Revision Request";
    public static final String sTotalBudgetRequest = "Total Request"; 
    
    // authentication method
    public static final int PSWD_ESS_NO_SYNC = 0x0000;     // no password sync
    /**
     * Password handling codes 0 to 2 are sequential values, not bit flags.
     */
    public static final int PSWD_ESS_SYNC = 0x0001;        // use password synchronization
    public static final int PSWD_ESS_EXT_PROV = 0x0002;    // use external password provider 

    
    //----------------------------- Setup copy process constants -----------------------
   public static final long ACM_SCENARIO = 0x1;
   /**
    * Copy step codes run in steps of one from 1 to 13 (0xd), so 3 is its own step and not 1 | 2.
    */
   public static final long ACM_CURRENCY = 0x2;
   public static final long ACM_CALENDAR = 0x3;
   public static final long ACM_FXRATES = 0x4;
   public static final long ACM_VERSION = 0x5;
   public static final long ACM_DIMENSIONS = 0x6;
   public static final long ACM_FORMMGR = 0x7;
   public static final long ACM_APPASSIST = 0x8;
   public static final long ACM_COPYPM = 0x9;
   public static final long ACM_USER = 0xa;
   public static final long ACM_NOTE = 0xb;
   public static final long ACM_STATUSPM = 0xc;
   public static final long ACM_SECURITYCLASS = 0xd;

   /**
    * Index-aligned with DEFAULT_SYSTEM_PROP_VALUES: SECURITY_PROVIDER pairs with "CSS",
    * SYSTEM_DB_VERSION with "11" and SYSTEM_DB_RELEASE with "123500". final fixes only the array
    * reference, so a write to an element changes it for every reader.
    */
   public static final String[] DEFAULT_SYSTEM_PROPS = new String[] {"SECURITY_PROVIDER", "SYSTEM_DB_VERSION",
      "SYSTEM_DB_RELEASE"};

   /**
    * Integer.toString builds the numeric defaults as strings, so all three values share the String
    * type of their names.
    */
   public static final String[] DEFAULT_SYSTEM_PROP_VALUES = new String[] {"CSS", 
      Integer.toString(11), Integer.toString(123500)};

   /**
    * Eight names, index-aligned with the eight values below. For example, index 0
    * OLAP_MIN_CONNECTIONS gets "1" and index 4 SUPPORTING_DETAIL_CACHE_SIZE gets "20". Adding or
    * removing a name needs the same change at the same index in the values array.
    */
   public static final String[] DEFAULT_APP_PROPS = new String[] {"OLAP_MIN_CONNECTIONS", "OLAP_MAX_CONNECTIONS",
      "JDBC_MIN_CONNECTIONS", "JDBC_MAX_CONNECTIONS", "SUPPORTING_DETAIL_CACHE_SIZE", "SYNC_USER_ON_LOGON",
      "ENABLE_FOR_OFFLINE", "ADD_HSP_RATES_DTURL_PATTERN"};

   /**
    * Every value is a string, including the numbers and the "true" flags at indexes 5 and 6; the
    * last entry pairs with ADD_HSP_RATES_DTURL_PATTERN.
    */
   public static final String[] DEFAULT_APP_PROP_VALUES = new String[] {"1", "10", "1", "10", "20", 
      "true", "true", "/*HyperionFDM*/"};
   
} // end HspSetupConsts

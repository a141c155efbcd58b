package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.mf.DefaultMemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaTranslator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.utils.HspMissingDimFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Handles data conversion needs for members from the Repository to OLAP.
 */
public class HspMemberHelper {
  
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
  private static final HspBaseMsgs LABEL_MSGS = HspMsgsLoader.getDefaultHspMsgs();

  public static final String UDA_HISTORICAL = "Historical";
  public static final String UDA_AVERAGE = "Average";
  public static final String UDA_ENDING = "Ending";
  public static final String UDA_VERSION_ACCESS_PUBLIC = "Public";
  public static final String UDA_HSP_NOLINK = "HSP_NOLINK";
  public static final String UDA_HSP_UDF = "HSP_UDF";
  
  /**
   * Year total as a day-weighted average of the quarters for the two weighted-average UDAs. Leap
   * years divide by 91+91+92+92 = 366; other years and "Average-Actual365" divide by 90+91+92+92 =
   * 365. Flow accounts and the account root sum the four quarters. %DIM_ACCOUNT% and %DIM_YEAR%
   * are filled in by generatePeriodFormula.
   */
  private static final String FORMULA_WA_YEAR_TOTAL =
    "IF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual\")) "+
  	  "IF(@ISUDA(\"%DIM_YEAR%\", \"Hsp_LeapYear\")) "+
  	    "(\"Q1\"*91 + \"Q2\"*91 + \"Q3\"*92 + \"Q4\"*92)/(91+91+92+92); "+
  	  "ELSE "+
  	    "(\"Q1\"*90 + \"Q2\"*91 + \"Q3\"*92 +\"Q4\"*92)/(90+91+92+92); "+
  	  "ENDIF; "+
  	"ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual365\")) "+
  	  "(\"Q1\"*90 + \"Q2\"*91 + \"Q3\"*92 + \"Q4\"*92)/(90+91+92+92); "+
  	"ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Flow\") OR @ISMBR(\"%DIM_ACCOUNT%\")) "+
  	  "\"Q1\" + \"Q2\" + \"Q3\" + \"Q4\"; "+
  	"ENDIF;";
  
  /**
   * Q1 weights each month by its days, with the middle month at 29 in leap years: (m1*31 + m2*29 +
   * m3*31)/91, otherwise /90. %MONTH1% to %MONTH3% are the quarter's three children in order.
   */
  private static final String FORMULA_WA_Q1 = 
    "IF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual\")) "+
      "IF(@ISUDA(\"%DIM_YEAR%\", \"Hsp_LeapYear\")) "+
        "(\"%MONTH1%\"*31 + \"%MONTH2%\"*29 + \"%MONTH3%\"*31)/(31+29+31); "+
      "ELSE "+
        "(\"%MONTH1%\"*31 + \"%MONTH2%\"*28 + \"%MONTH3%\"*31)/(31+28+31); "+
      "ENDIF; "+
    "ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual365\")) "+
      "(\"%MONTH1%\"*31 + \"%MONTH2%\"*28 + \"%MONTH3%\"*31)/(31+28+31); "+
    " ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Flow\") OR @ISMBR(\"%DIM_ACCOUNT%\")) "+
      "\"%MONTH1%\" + \"%MONTH2%\" + \"%MONTH3%\"; "+
    "ENDIF;";
  
  /**
   * Q2 to Q4 have no leap-year branch because their day counts never change. Both weighted-average
   * UDAs use the same weights here, e.g. Q2 divides by 30+31+30 = 91.
   */
  private static final String FORMULA_WA_Q2 = 
    "IF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual\")) "+
      "(\"%MONTH1%\"*30 + \"%MONTH2%\"*31 + \"%MONTH3%\"*30)/(30+31+30); "+
    "ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual365\")) "+
      "(\"%MONTH1%\"*30 + \"%MONTH2%\"*31 + \"%MONTH3%\"*30)/(30+31+30); "+
    " ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Flow\") OR @ISMBR(\"%DIM_ACCOUNT%\")) "+
      "\"%MONTH1%\" + \"%MONTH2%\" + \"%MONTH3%\"; "+
    "ENDIF;";
      
  private static final String FORMULA_WA_Q3 = 
    "IF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual\")) "+
      "(\"%MONTH1%\"*31 + \"%MONTH2%\"*31 + \"%MONTH3%\"*30)/(31+31+30); "+
    "ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual365\")) "+
      "(\"%MONTH1%\"*31 + \"%MONTH2%\"*31 + \"%MONTH3%\"*30)/(31+31+30); "+
    " ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Flow\") OR @ISMBR(\"%DIM_ACCOUNT%\")) "+
      "\"%MONTH1%\" + \"%MONTH2%\" + \"%MONTH3%\"; "+
    "ENDIF;";

  private static final String FORMULA_WA_Q4 = 
    "IF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual\")) "+
      "(\"%MONTH1%\"*31 + \"%MONTH2%\"*30 + \"%MONTH3%\"*31)/(31+30+31); "+
    "ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Average-Actual365\")) "+
      "(\"%MONTH1%\"*31 + \"%MONTH2%\"*30 + \"%MONTH3%\"*31)/(31+30+31); "+
    " ELSEIF(@ISUDA(\"%DIM_ACCOUNT%\", \"Flow\") OR @ISMBR(\"%DIM_ACCOUNT%\")) "+
      "\"%MONTH1%\" + \"%MONTH2%\" + \"%MONTH3%\"; "+
    "ENDIF;";

  private final HspJS hspJS;
  private final int sessionId;
  private final int planType;
  private HspSystemCfg systemCfg;
  private HspDEDB hspDEDB;
  private HspFMDB hspFMDB;
  private HspCalDB hspCalDB;
  private HspAlsDB hspAlsDB;
  private boolean spreadFormulasRequired;
  private Map quarterFormulaMap;
  private Map xrefCrossDimMap = new HashMap();
  private HspCube cube;
  private DefaultMemberFormulaExpressionTranslator expresionTranslator;
  private MemberFormulaTranslator translator;

  private ArrayList pendingRenameMembers = new ArrayList();
  private ArrayList pendingRenameDynamicMembers = new ArrayList();
  private Map pendingFormulaMembers = new HashMap();

  private Map baseMembersWithSharedMembers = new HashMap();
  private Map baseMembersWithSharedMembersHierType = new HashMap();
  
  public HspMemberHelper(HspJS hspJS, HspCube cube, int sessionId, boolean useOldName) {
    HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
    this.hspJS = hspJS;
    HspUtils.verifyArgumentNotNull(cube, "cube");
    this.cube = cube;
    this.planType = cube.getPlanType();
    // Plan types must be positive. The checks below fail construction with IllegalStateException
    // if any session database or the system config is unavailable.
    if (planType <= 0) {
      throw new IllegalArgumentException("Invalid planType: " + planType);
    }
    this.sessionId = sessionId;

    hspDEDB = hspJS.getDEDB(sessionId);
    if (hspDEDB == null) {
      throw new IllegalStateException("Invalid HspDEDB.");
    }
    hspFMDB = hspJS.getFMDB(sessionId);
    if (hspFMDB == null) {
      throw new IllegalStateException("Invalid HspFMDB.");
    }
    hspCalDB = hspJS.getCalDB(sessionId);
    if (hspCalDB == null) {
      throw new IllegalStateException("Invalid hspCalDB.");
    }
    systemCfg = this.hspJS.getSystemCfg();
    if (systemCfg == null) {
      throw new IllegalStateException("Invalide HspSystemCfg.");
    }
    hspAlsDB = hspJS.getAlsDB(sessionId);
    if (hspAlsDB == null) {
      throw new IllegalStateException("Invalid hspAlsDB.");
    }

    // Spread formulas are turned on by the first account used in this plan type whose time balance
    // is 4 or 5, and the scan stops there. If Q1 to Q4 are not all found, only a warning is logged
    // and spreadFormulasRequired stays false, so no period formulas or leap-year UDAs are
    // generated.
    if (hspCalDB.isMonthlyCalendar(sessionId)) {
      // Look for any account member with WA TB.
      Vector accounts = hspDEDB.getDimMembers(HspConstants.kDimensionAccount, false, sessionId);
      int numAccounts = accounts.size();
      for (int accountNum = 0; accountNum < numAccounts; accountNum++) {
        HspAccount account = (HspAccount) accounts.get(accountNum);
        // Plan type is tested as a bit mask: every bit of planType must be set in usedIn. For
        // example, usedIn 6 matches planType 2 or 4 but not 1.
        if (account != null && (account.getUsedIn() & planType) == planType) {
          int timeBalance = account.getTimeBalance();
          if (timeBalance == 4 || timeBalance == 5) {
            // found it. WA formulas will be required.
            HspMember[] quarters = getQuarters();
            if (quarters == null || quarters.length != 4) {
              logger.warn("HSP-09010");
              break;
            }
            spreadFormulasRequired = true;
            quarterFormulaMap = new HashMap();
            // Order matters: the i-th quarter gets the i-th template, whose day weights belong to
            // that quarter.
            quarterFormulaMap.put(quarters[0].getMemberName(), FORMULA_WA_Q1);
            quarterFormulaMap.put(quarters[1].getMemberName(), FORMULA_WA_Q2);
            quarterFormulaMap.put(quarters[2].getMemberName(), FORMULA_WA_Q3);
            quarterFormulaMap.put(quarters[3].getMemberName(), FORMULA_WA_Q4);
            break;
          }
        }
      }
    }

    expresionTranslator = new DefaultMemberFormulaExpressionTranslator(hspJS, 
      sessionId, null, true, useOldName);
    translator = new MemberFormulaTranslator(expresionTranslator);
  }
  
  /**
   * Returns the quarters Q1 to Q4, or null if any of them is missing.
   */
  private HspMember[] getQuarters() {
    // Returns null rather than a partial array when any of Q1 to Q4 is missing in dimension 34.
    java.util.List list = new ArrayList();
    for (int i = 1; i <= 4; i++) {
      HspMember quarter = hspDEDB.getDimMember(HspConstants.kDimensionTimePeriod, "Q" + i);
      if (quarter != null) {
        list.add(quarter);
      }
    }
    if (list.size() == 4) {
      return (HspMember[]) list.toArray(new HspMember[4]);
    }
    return null;
  }

  /**
   * Returns the planType processed by this Helper.
   */
  public int getPlanType() {
    return planType;
  }

  /**
   * Indicates whether the database is multiCurrency.
   */
  public boolean isMultiCurrency() {
    return systemCfg.isMultiCurrency();
  }

  /**
   * Returns the old name if the member has been renamed.
   *
   * If not renamed, returns null.
   */
  public String getOldNameIfRenamed(HspMember member) {
    // A shared member reports its base member's rename, and a missing base member throws
    // IllegalStateException. A change of case only is not treated as a rename.
    if (member.isSharedMember()) {
      // look up the base member.
      HspMember baseMember = hspDEDB.getDimMember(member.getDimId(),
          member.getBaseMemberId());
      if (baseMember == null) {
        throw new IllegalStateException("Unable to lookup base member " +
            member.getBaseMemberId() +
            " from shared member " + member.getId() + ": " + member.getMemberName());
      }
      member = baseMember;
    }

    String oldName = member.getOldName();
    if (oldName != null) {
      if (member.isAttributeMember() ||
          oldName.equalsIgnoreCase(member.getMemberName())) {
        // Attribute members and members whose old name equals the
        // current name are not treated as renamed.
        oldName = null;
      }
    }

    return oldName;
  }

  /**
   * Que a member for search renaming after construction of it succeeds.
   */
  public void queMemberForRename(HspMember member)  {
    // Duplicates are kept.
    pendingRenameMembers.add(member);
  }
  
  /**
   * Que a member for update of a formula after construction succeeds.
   */
  public void queMemberForFormulaUpdate(HspMember member)  {
    // Keyed by member name, so queuing another member with the same name replaces the earlier one.
    pendingFormulaMembers.put(member.getMemberName(), member);
  }

  /**
   * Tracks basemembers with shareds.
   */
  public void addBaseMembersWithSharedMembers(HspMember baseMember) {
    baseMembersWithSharedMembers.put(baseMember.getMemberName(), baseMember);
  }

  /**
   * Clear the list of base members with shareds.
   */
  public void clearBaseMembersWithSharedMembers() {
    baseMembersWithSharedMembers.clear();
  }

  /**
   * Return the base member for a shared member found in baseMembersWithSharedMembers.
   */
  public HspMember getBaseMemberForShared(HspMember sharedMember) {
    return (HspMember) baseMembersWithSharedMembers.get(sharedMember.getMemberName());
  }

  /**
   * Remember the HSP Hierarchy type (Anc/Desc model) of the shared's base member.
   */
  public void addBaseMembersWithSharedMemberHierType(HspMember baseMember, int hierType) {
    baseMembersWithSharedMembersHierType.put(baseMember.getMemberName(), hierType);
  }

  /**
   * Clears the HSP Hierarchy type (Anc/Desc model) for shared member processing.
   */
  public void clearBaseMembersWithSharedMemberHierType() {
    baseMembersWithSharedMembersHierType.clear();
  }

  /**
   * Return the HSP Hierarchy type (Anc/Desc model) of the shared's base member.
   */
  public int getBaseMemberForSharedHierType(HspMember sharedMember) {
    Integer hierTypeInt = (Integer) baseMembersWithSharedMembersHierType.get(
      sharedMember.getMemberName());
    // Unrecorded base members report 0, the same as a recorded 0.
    return hierTypeInt == null ? 0 : hierTypeInt.intValue();
  }

  /**
   * Que a dynamic member for search renaming after construction of it succeeds.
   */
  public void queDynamicMemberForRename(HspMember member)  {
    pendingRenameDynamicMembers.add(member);
  }
  
  /**
   * Indicates whether this is a dbase defined system member, and not
   * some member selected for data replication.
   */
  private boolean isSystemMember(HspMember member) {
    // Ids of 0 or less mark system members.
    return (member.getId() <= 0);
  }

  /**
   * Returns the density for the specified dimension.
   *
   * @param hspDimension Dimension whose density property is required.
   *
   * @return The Density of the dimension for the current plan type.
   *
   */
  public int getDensity(HspDimension hspDimension) {
    if (!HspMember.isDefinedPlanType(planType)) {
      throw new RuntimeException("Invalid planType: " + planType);
    }
    // In cube type 136 the stored density is ignored: dimension 32 gets 0 and every other
    // dimension gets 1.
    if (cube.getType() == HspConstants.ASO_CUBE) {
      return hspDimension.getId() == HspConstants.kDimensionAccount ? 0 : 1;
    }
    return hspDimension.getDensity(planType);
  }

  /**
   * Returns the Category for the specified dimension.
   *
   * @param hspDimension Dimension whose category property is required.
   *
   * @return The dimension type of the dimension.
   *
   */
  public int getCategory(HspDimension hspDimension) {
    return hspDimension.getDimType();
  }

  /**
   * Returns the UDA members bound to this member, or null if
   * there are none.
   *
   * @param member HspMember whose UDAs are required.
   */
  public String[] getUDANames(HspMember member) {

    // Dynamic members with ids of 0 or less still get UDAs. Other system members, shared members
    // and attribute members get none. The method returns null rather than an empty array.
    if (member == null ||
        member.isSharedMember() ||
        member.isAttributeMember() ||
        (!hspDEDB.isDynamicMember(member, sessionId) && isSystemMember(member))) {
      // no UDAs for shared or attribute members, nor for system members
      // (other than dynamics)

      return null;
    }

    List udaNames = new ArrayList();

    // Generated UDAs come first, then the bound user UDAs. Null UDA values are skipped, and
    // duplicates are not removed.
    addGeneratedUDANames(member, udaNames);

    // User Defined UDAs.
    Vector udas = hspDEDB.getUDAsBoundToMember(member.getId());
    if (udas != null) {
      int numUdas = udas.size();
      for (int ctr = 0; ctr < numUdas; ctr++) {
        HspUDA hspUDA = (HspUDA) udas.get(ctr);
        if (hspUDA != null && hspUDA.getUdaValue() != null) {
          udaNames.add(hspUDA.getUdaValue());
        }
      }
    }

    String[] results = null;
    if (!udaNames.isEmpty()) {
      results = (String[]) udaNames.toArray(new String[udaNames.size()]);
    }

    return results;
  }

  /**
   * Adds and returns UDAs based on attributes of the member itself.
   * E.g. if given an Account, the Account Type and Currency Rate
   * UDAs are returned.
   *
   */
  private List addGeneratedUDANames(HspMember member, List udaNames) {
    // Generated UDAs that are based on Member properties.

    if (systemCfg.isMultiCurrency() && member instanceof HspEntity) {

      // Default Currency
      HspEntity entity = (HspEntity) member;
      // The entity's default currency is added only in multi-currency applications. An entity in a
      // single-currency application gets no generated UDA.
      HspCurrency currency = (HspCurrency) hspDEDB.getDimMember(
          37, entity.getDefaultCurrency());
      if (currency != null && currency.getMemberName() != null) {
        udaNames.add(currency.getMemberName());
      }
    }
    else if (member instanceof HspAccount) {

      HspAccount acctMember = (HspAccount) member;

      // Account Type
      String acctType = LABEL_MSGS.getLabelAccountType(acctMember.getAccountType());
      if (acctType != null && !acctType.equals(LABEL_MSGS.LABEL_UNKNOWN)) {
        udaNames.add(acctType);
      }

      if (systemCfg.isMultiCurrency()) {
        // Currency Type
        String currencyRate = LABEL_MSGS.getLabelRateType(acctMember.getCurrencyRate());
        if (currencyRate != null && !currencyRate.equals(LABEL_MSGS.LABEL_UNKNOWN)) {
          udaNames.add(currencyRate);
        }
      }

      // time balance
      String timeBalance = LABEL_MSGS.getLabelTimeBalance(acctMember.getTimeBalance());
      if (timeBalance != null) {
        // For Weighted Averages, need special replacement
        if (timeBalance.equals(LABEL_MSGS.LABEL_DE_TB_WA_AVG_AVG)) {
          // These fixed names are what the FORMULA_WA_* templates test with @ISUDA, and
          // getAllPossibleGeneratedUDANames lists them too. If one of the three places changes
          // without the others, the weighted-average branches stop matching.
          timeBalance = "Average-Actual";
        }
        else if (timeBalance.equals(LABEL_MSGS.LABEL_DE_TB_WA_AVG_365)) {
          timeBalance = "Average-Actual365";
        }

        // Balance, First, Average, Fill and unknown time balances add no UDA.
        if (!timeBalance.equals(LABEL_MSGS.LABEL_UNKNOWN) &&
            !timeBalance.equals(LABEL_MSGS.LABEL_DE_TB_BALANCE) &&
            !timeBalance.equals(LABEL_MSGS.LABEL_DE_TB_FIRST) &&
            !timeBalance.equals(LABEL_MSGS.LABEL_DE_TB_AVERAGE) &&
            !timeBalance.equals(LABEL_MSGS.LABEL_DE_TB_FILL)) {
          udaNames.add(timeBalance);
        }
      }

    }
    else if (member instanceof HspVersion) {
      HspVersion version = (HspVersion) member;
      // version type
      String versionType = LABEL_MSGS.getLabelVersionType(version.getVersionType());
      if (versionType != null && !versionType.equals(LABEL_MSGS.LABEL_UNKNOWN)) {
        udaNames.add(versionType);
      }
      // access type
      if (version.getAccessType() == 1) {
        // public
        udaNames.add(UDA_VERSION_ACCESS_PUBLIC);
      }
    }
    else if (spreadFormulasRequired && member instanceof HspYear) {
      // add UDA if year is a Leap Year.
      HspYear year = (HspYear) member;
      // The leap-year UDA is added only when spread formulas are in use.
      if (year.isLeapYear()) {
        udaNames.add("HSP_LEAPYEAR");
      }
    }

    return udaNames;
  }

  /**
   * Returns all the possible generated UDAs that could
   * be used for a given dimension.
   */
  public List<String> getAllPossibleGeneratedUDANames(HspDimension dim) {
    // Lists every generated UDA a dimension may carry, including the weighted-average and
    // leap-year names even when spread formulas are off. It can therefore be wider than what
    // addGeneratedUDANames produces.
    List<String> udaNames = new ArrayList<String>();
    
    if (systemCfg.isMultiCurrency() && dim.getDimId() == HspConstants.kDimensionEntity) {
      Vector<HspCurrency> validCurrencies = hspJS.getCurDB(sessionId).
        getSelectedCurrencies(sessionId);
      for (HspCurrency currency : validCurrencies) {
        udaNames.add(currency.getMemberName());
      }
    }
    else if (dim.getDimId() == HspConstants.kDimensionAccount) {
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_EXPENSE);
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_REVENUE); 
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_ASSET); 
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_LIABILITY); 
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_EQUITY);
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_SAVED_ASSUMPTION); 
      udaNames.add(LABEL_MSGS.LABEL_DE_AT_STATISTICAL); 

      if (systemCfg.isMultiCurrency()) {
        udaNames.add(LABEL_MSGS.LABEL_DE_XRT_AVERAGE); 
        udaNames.add(LABEL_MSGS.LABEL_DE_XRT_ENDING); 
        udaNames.add(LABEL_MSGS.LABEL_DE_XRT_HISTORICAL); 
        udaNames.add(LABEL_MSGS.LABEL_DE_XRT_NONE); 
      }

      udaNames.add("Average-Actual"); 
      udaNames.add("Average-Actual365"); 
    }
    else if (dim.getDimId() == HspConstants.kDimensionVersion) {
      udaNames.add(LABEL_MSGS.LABEL_VERSION_STD_BOTTOM_UP); 
      udaNames.add(LABEL_MSGS.LABEL_VERSION_STD_TARGET); 
      udaNames.add(UDA_VERSION_ACCESS_PUBLIC); 
    }
    else if (dim.getDimId() == HspConstants.kDimensionYear) {
      udaNames.add("HSP_LEAPYEAR"); 
    }

    return udaNames;
  }

  /**
   * Returns the Attribute members bound to this member, or null if
   * there are none.
   *
   * @param member HspMember whose Attribute names are required.
   */
  public String[] getAttribNames(HspMember member) {
    if (member == null ||
        member.isSharedMember() ||
        member.isAttributeMember()) {
      return null;
    }

    Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(member.getDimId(),
        planType);
    if (attribDims == null || attribDims.isEmpty()) {
      return null;
    }

    ArrayList attribNames = new ArrayList();

    int memId = member.getId();
    for (int attribNum = 0; attribNum < attribDims.size(); attribNum++) {
      HspAttributeDimension hspAttribDim = (HspAttributeDimension) attribDims.get(
          attribNum);
      // Non-text attribute values are prefixed with the attribute dimension name.
      HspMember hspMbr = hspFMDB.getAttributeMember(hspAttribDim.getDimId(), memId);
      if (hspMbr != null && hspMbr.getMemberName() != null) {
        String attribName = null;
        // For example, attribute dimension Size with member 10 gives Size_10; values of type 0 are
        // used bare.
        if (hspAttribDim.getAttributeType() != 0) {
          attribName = hspAttribDim.getName() + "_" + hspMbr.getMemberName();
        }
        else {
          attribName = hspMbr.getMemberName();
        }
        attribNames.add(attribName);
      }
    }

    String[] results = null;
    if (!attribNames.isEmpty()) {
      results = (String[]) attribNames.toArray(new String[attribNames.size()]);
    }

    return results;
  }

  /**
   * Returns the Aliases bound to this member, or null if
   * there are none.
   *
   * @param member HspMember whose Aliases are required.
   */
  public String[][] getAliasNames(HspMember member) {

    if (member == null ||
        member.isSharedMember()) {
      return null;
    }

    Vector aliasTables = hspAlsDB.getAliasTables(sessionId);
    if (aliasTables == null || aliasTables.isEmpty()) {
      return null;
    }

    ArrayList aliases = new ArrayList();

    for (int i = 0; i < aliasTables.size(); i++) {
      HspAliasTable hspAlsTable = (HspAliasTable) aliasTables.get(i);
      // the default alias table is passed as a null table name
      String aliasTableName = null;
      // Each result row is {table name or null, alias}. Tables with no alias for the member are
      // skipped.
      if (hspAlsTable.getId() != HspConstants.ALIAS_TABLE_DEFAULT) {
        aliasTableName = hspAlsTable.getName();
      }
      HspAlias hspAlias = hspAlsDB.getAlias(hspAlsTable.getId(), member.getId());
      if (hspAlias != null && hspAlias.getName() != null) {
        aliases.add(new String[] {aliasTableName, hspAlias.getName()});
      }
    }

    String[][] results = null;
    if (!aliases.isEmpty()) {
      results = (String[][]) aliases.toArray(new String[aliases.size()][2]);
    }

    return results;
  }

  /**
   * Returns the consol op for the specified member for the current plan type.
   *
   * @param hspMember Member whose Consolidation Operator is required.
   *
   * @return The value for Consol Op (+, -, *, /, %, ~).
   *
   */
  public int getConsolOp(HspMember hspMember) {
    if (!HspMember.isDefinedPlanType(planType)) {
      throw new RuntimeException("Invalid planType: " + planType);
    }
    return hspMember.getConsolOp(planType);
  }

  /**
   * Indicates whether this member requires dynamic transparent data.
   */
  private boolean requiresXref(HspMember member) {
    // A member needs a link only if it meets all of these: it is a non-shared account not stored
    // as 2; its cube type is neither 135 nor 136; it has no differing plan-type formula; its
    // source plan type differs from this one; and it carries no HSP_NOLINK UDA.
    if (member.getDataStorage(planType) == 2 ||
      member.isSharedMember()) {
      return false;
    }
    if (member instanceof HspAccount) {
      // continue
    }
    else {
      return false;
    }
    HspCube cube = hspDEDB.getCubeByPlanType(planType);
    if (cube == null || cube.getType() == HspConstants.ASO_CUBE ||
        cube.getType() == HspConstants.REPORTING_CUBE) {
      return false;
    }
    HspAccount account = (HspAccount) member;

    // An account with its own formula for this plan type, differing from
    // the default plan type formula, needs no link.
    String mbrFx = account.getFormula(planType);
    String mbrFx0 = account.getFormula(0);
    // Both formulas are compared trimmed and case-insensitively, so differences in whitespace or
    // case alone still count as the same formula.
    if (mbrFx != null && mbrFx.trim().length() > 0 &&
        (mbrFx0 == null || mbrFx0.trim().length() == 0 ||
        !mbrFx.trim().equalsIgnoreCase(mbrFx0.trim()))) {
      return false;
    }

    // Account which uses dyn. transp. links from another cube.
    return (account.getSrcPlanType() != planType &&
        !hasUDA(member, UDA_HSP_NOLINK));
  }

  private boolean hasUDA(HspMember member, String udaValue) {
    // False when no UDA of that value exists in the member's dimension, even if the member has
    // bindings.
    HspUDA uda = hspDEDB.getUDA(member.getDimId(), udaValue);
    if (uda != null) {
      Vector udaBindings = hspDEDB.getUDABindings(member.getId());
      if (udaBindings != null) {
        for (int i = 0; i < udaBindings.size(); i++) {
          HspUDABinding binding = (HspUDABinding) udaBindings.get(i);
          if (binding.getUDAId() == uda.getId()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns the Data Storage for the specified member.
   *
   * @param hspMember Member whose Data Storage is required.
   *
   * @return Value for the Data Storage type (dynamic calc, dynamic
   *         calc and store, never share; shared etc.
   */
  public int getDataStorage(HspMember hspMember) {
    // Shared members are always 3, before any plan-type properties are looked at.
    if (hspMember.isSharedMember()) {
      return HspConstants.kDataStorageSharedMember;
    }

    // Plan-type properties are attached first so that requiresXref and the stored storage reflect
    // this plan type. A linked account is reported as 5 whatever its stored storage.
    hspMember = getMemberPTProps(hspMember);
    if (requiresXref(hspMember)) {
      return HspConstants.kDataStorageDynamic;
    }
    int dataStorage = hspMember.getDataStorage(planType);
    // A non-dynamic parent whose only child resolves, recursively, to 4 or 5 becomes 5. For
    // example, a chain A to B to C with C at 4 makes both A and B 5.
    if (dataStorage != HspConstants.kDataStorageDynamic &&
        dataStorage != HspConstants.kDataStorageDynCalcStore) {
      // if only child is dynamic, make it dynamic, too.
      HspMember onlyChild = getOnlyChild(hspMember, planType);
      if (onlyChild != null) {
        int childDataStorage = getDataStorage(onlyChild);
        if (childDataStorage == HspConstants.kDataStorageDynamic ||
            childDataStorage == HspConstants.kDataStorageDynCalcStore) {
          return HspConstants.kDataStorageDynamic;
        }
      }
    }
    return dataStorage;
  }

  private HspMember getOnlyChild(HspMember member, int planType) {
    if (member instanceof HspDimension) {
      // attributes, hierarchy type etc not saved to the member object in
      // the hierarchy.  So, get the member itself for such dimensions,
      // so that it has all the good stuff.
      member = hspDEDB.getDimMember(member.getId(), member.getDimId());
    }
    return member == null ? null : member.getOnlyChild(planType);
  }

  private boolean hasChildren(HspMember member, int planType) {
    if (member instanceof HspDimension) {
      // attributes, hierarchy type etc not saved to the member object in
      // the hierarchy.  So, get the member itself for such dimensions,
      // so that it has all the good stuff.
      member = hspDEDB.getDimMember(member.getId(), member.getDimId());
    }
    return member == null ? false : member.hasChildren(planType);
  }
  
  /**
   * Finds MemberPTProps for the member, and adds them to the returned member,
   * if found.
   */
  private HspMember getMemberPTProps(HspMember member) {
    // Returns the member unchanged when no plan-type properties exist for it.
    Vector<HspMemberPTProps> mbrProps = hspDEDB.getMemberPTProps(member.getId(), sessionId);
    if (mbrProps != null && mbrProps.size() > 0) {
      // A read-only member is cloned before the properties are set, so callers must use the
      // returned member; the instance passed in is left as it was.
      if (member.isReadOnly()) {
        // Need to return an updatable member with the mbrProps.
        member = (HspMember) member.cloneForUpdate();
      }
      HspMemberPTProps[] mbrPropArray =
          new HspMemberPTProps[mbrProps.size()];
      member.setMemberPTPropsToBeSaved(mbrProps.toArray(
          mbrPropArray));
    }

    return member;
  }

  /**
   * Returns the Member Formula for the specified member.
   *
   * @param hspMember  Member whose Formula Property is required.
   *
   * @return String
   */
  public String getMemberFormula(HspMember hspMember, boolean useOldName) {
    return getMemberFormula(hspMember, useOldName, true);
  }

  /**
   * Returns the Member Formula for the specified member.
   *
   * @param hspMember  Member whose Formula Property is required.
   * @param useOldName Indicates whether to use the old sys. name or the new one.
   * @param queIt Indicates whether the formula change should be queued for
   *              later update.
   *
   * @return String
   */
  public String getMemberFormula(HspMember hspMember, boolean useOldName,
      boolean queIt) {

    if (hspMember == null ||
        hspMember.isSharedMember() ||
        hspMember.isAttributeMember()) {

      // No formulas for shared members, and there's nothing
      // of value for attrib members, either.
      return null;
    }

    String mbrFx = null;

    hspMember = getMemberPTProps(hspMember);

    // Linked accounts return the @XREF formula straight away and are never queued for formula
    // update.
    if (hspMember instanceof HspAccount && requiresXref(hspMember)) {
      return generateXref((HspAccount) hspMember, useOldName);
    } 
    
    mbrFx = getTranslatedFormula(hspMember);
    // Generated period formulas are used only when no formula was found and the cube type is not
    // 136.
    if ((mbrFx == null || mbrFx.length() == 0) && hspMember instanceof HspTimePeriod) {
      if (cube.getType() != HspConstants.ASO_CUBE) {
        mbrFx = generatePeriodFormula((HspTimePeriod) hspMember);
      }
    }
    if (cube.getType() == HspConstants.ASO_CUBE) {

      // A member used in a BSO cube whose formula for this plan type matches
      // its default plan type formula gets no formula here.
      String PTFx = hspMember.getFormula(planType);
      String PT0Fx = hspMember.getFormula(0);
      if (isMemberUsedInBSO(hspMember)) {
        if ( (PTFx != null) && (PT0Fx != null) && (PT0Fx.equalsIgnoreCase(PTFx))) {
          return null;
        }
      }
    }
    if(mbrFx != null && mbrFx.length()>0){
      // A bare ";" is dropped for cube type 136; anywhere else it is kept and queued like any
      // formula.
      if (mbrFx.trim().equalsIgnoreCase(";") && cube.getType() == HspConstants.ASO_CUBE) {
        mbrFx = null;
      }
      else {
        if (queIt) {
          queMemberForFormulaUpdate(hspMember);
        }
      }
    }

    // Only with queIt false is the translated formula returned here. With queIt set, a non-empty
    // formula was queued above and the call falls through, returning ";" for a dynamic leaf or
    // null otherwise.
    if (!queIt && mbrFx != null && mbrFx.length() != 0) {
      return mbrFx;
    }

    if (hspMember.getDataStorage(planType) == 5 ||
      hspMember.getDataStorage(planType) == 4) {
      if (!hasChildren(hspMember, planType) && cube.getType() != HspConstants.ASO_CUBE) {
        // Dynamic leaf members outside ASO cubes get an empty formula.
        return ";";
      }
    }
    return null;
  }

  /**
   * Checks whether the member is used in any cube that is not of type 135 or 136.
   * 
   * @param hspMember member to check.
   * @return true if such a cube uses the member.
   */
  private boolean isMemberUsedInBSO(HspMember hspMember) {

    // Probes plan types 1, 2, 4 and so on while the value is not above usedIn and 0x7FFF; e.g.
    // usedIn 5 probes 1, 2 and 4. The first cube of a type other than 135 or 136 answers true.
    for (int i = 1; i <= hspMember.getUsedIn() && i <= 0x7FFF; i <<= 1) {
      HspCube cube = hspDEDB.getCubeByPlanType(i);
      if (cube != null) {
        switch (cube.getType()) {
        case HspConstants.REPORTING_CUBE:
        case HspConstants.ASO_CUBE:
          break;
        default:
          return true;
        }
      }
    }
    return false;
  }

  /**
   * checks if planType corresponds to the given type.
   * @param planType planType to be checked.
   * @param cubeType required cubeType.
   * @return true if the cube of the planType has the given type.
   */
  private boolean isPlanType(int planType, int cubeType) {
    HspCube cube = hspDEDB.getCubeByPlanType(planType);
    if (cube != null && cube.getType() == cubeType) {
      return true;
    }
    return false;
  }

  /**
   * Returns the formula translated according to the planType.
   * @param hspMember member whose formula is translated.
   */
  private String getTranslatedFormula(HspMember hspMember) {
    String mbrFx = hspMember.getFormula(planType);
    // Blank plan-type formulas fall back to the default (plan type 0) formula, except when this
    // plan type's cube is of type 136.
    if ( isPlanType(planType, HspConstants.ASO_CUBE) == false && 
    	(mbrFx == null || mbrFx.trim().length() == 0)) {
      mbrFx = hspMember.getFormula(0);
    }

    try {
      if (mbrFx != null) {
        mbrFx = mbrFx.trim();
        // The shared translator is told which member it is translating before each call.
        translator.setCurrentMember(hspMember);
        mbrFx = translator.translate(mbrFx);
      }
    } // catch exceptions on formula transformation
    catch (Exception ex) {
      // On a translation error the trimmed, untranslated formula is returned, and only a
      // fine-level log entry is written.
      logger.fine("Member Formula translation for member {0} failed with exception: ",
          ex, new Object[] {hspMember.getMemberName()});
      addWarning("MSG_MEMBER_FORMULA_INVALID", hspMember);
    }

    return mbrFx;
  }

  private void addWarning(String resourceKey, HspMember member) {
    logger.fine("Adding Warning: {0}, Member = {1}",
        resourceKey, member);
  }

  private String generatePeriodFormula(HspTimePeriod timePeriod) {
    // Without spread formulas quarterFormulaMap is null, so this check also guards the lookup
    // below.
    if (!spreadFormulasRequired) {
      return null;
    }

    String mbrFx = null;

    // Substitution values for the formula templates.
    Properties props = new Properties();
    props.setProperty("DIM_ACCOUNT", hspDEDB.getDimRoot(HspConstants.kDimensionAccount).getName());
    props.setProperty("DIM_YEAR", hspDEDB.getDimRoot(HspConstants.kDimensionYear).getName());
    // Type 2 periods get the year-total formula. Other periods get a formula only if their name is
    // a key of quarterFormulaMap; otherwise the result is null.
    if (timePeriod.getType() == 2) {
      mbrFx = HspUtils.replaceQuotedKeys(FORMULA_WA_YEAR_TOTAL, "%", props, false);
    }
    else if ((mbrFx = (String) quarterFormulaMap.get(timePeriod.getMemberName())) != null) {
      Vector months = timePeriod.getChildren(planType);
      // The three children in this plan type are taken in order as months 1 to 3.
      if (months == null || months.size() != 3) {
        // we've got quarters, whose children aren't months; can't process.
        return null;
      }
      props.setProperty("MONTH1", ((HspMember) months.get(0)).getMemberName());
      props.setProperty("MONTH2", ((HspMember) months.get(1)).getMemberName());
      props.setProperty("MONTH3", ((HspMember) months.get(2)).getMemberName());
      mbrFx = HspUtils.replaceQuotedKeys(mbrFx, "%", props, false);
    }
    return mbrFx;
  }

  private String generateXref(HspAccount account, boolean useOldName) {
    String acctName = account.getMemberName();
    if (useOldName) {
      acctName = account.getOldName();
    }
    // Produces the crossDim followed by "acct" = @XREF("alias", "acct");. For example, with
    // crossDim "D1"->"D2"-> and account Sales the result is "D1"->"D2"->"Sales" = @XREF("alias",
    // "Sales");. With useOldName the old name is used on both sides.
    StringBuffer sb = new StringBuffer();
    String locationAlias = getLocationAlias(account.getSrcPlanType());
    sb.append(getXRefCrossDim(account));
    sb.append("\"").append(acctName).append("\" = @XREF(\"");
    sb.append(locationAlias).append("\", \"");
    sb.append(acctName).append("\");");
    return sb.toString();
  }

  private String getXRefCrossDim(HspAccount account) {
    // base and hidden plan dims filtered against the source plan type
    // are included in a crossDim.
    // to get best performance, keep the previously generated crossDim
    // around for use by subsequent indirections for the same planType.
    Integer srcPlanTypeKey = new Integer(account.getSrcPlanType());
    // The cache is keyed by source plan type only and lives as long as this helper. An empty
    // crossDim is never cached, so it is rebuilt on every call.
    String crossDim = (String) xrefCrossDimMap.get(srcPlanTypeKey);
    if (crossDim != null) {
      return crossDim;
    }

    // look up the plan dims, base and hidden, for planType.
    Vector dimensions = hspDEDB.getBaseDimensions(planType, sessionId);
    Vector hiddenDimensions = hspDEDB.getHiddenDimensions(planType, sessionId);

    if (hiddenDimensions != null) {
      dimensions.addAll(hiddenDimensions);
    }
    HspUtils.filterList(dimensions, new HspMissingDimFilter(cube.getPlanType(), account.getSrcPlanType()));
    if (dimensions.isEmpty()) {
      crossDim = "";
    }
    else {
      StringBuffer sb = new StringBuffer();
      for (Iterator it = dimensions.iterator(); it.hasNext(); ) {
        HspDimension dimension = (HspDimension) it.next();

        // Dimensions stored as 4 or 5 are left out. Each kept dimension adds "name"->, so a
        // non-empty result always ends with -> ready to prefix the account.
        if (dimension.getDataStorage(planType) != 5 &&
            dimension.getDataStorage(planType) != 4) {
          // add each dim as "<member>"->
          sb.append("\"");
          sb.append(dimension.getMemberName());
          sb.append("\"->");
        }
      }
      crossDim = sb.toString();
      xrefCrossDimMap.put(srcPlanTypeKey, crossDim);
    }
    return crossDim;
  }

  /**
   * Returns the path for indirection of members in the given
   * cube.
   *
   * @param cube Cube whose Location Alias is required.
   *
   * @return The location alias of the cube.
   */
  public String getLocationAlias(HspCube cube) {
    return cube.getLocationAlias();
  }

  /**
   * Returns the path for indirection of members in the given
   * planType.
   *
   * @param planType Plan Type whose Location Alias is required.
   *
   * @return The location alias of the plan type's cube.
   *
   * @throws IllegalArgumentException if the plan type doesn't exist.
   */
  public String getLocationAlias(int planType) {
    HspCube cube = hspDEDB.getCubeByPlanType(planType);
    if (cube == null) {
      // Unknown plan types throw rather than returning null.
      throw new IllegalArgumentException("Invalid planType: " + planType);
    }
    return cube.getLocationAlias();
  }

  /**
   * Returns a list of pendingMembers for renaming.
   */
  public List getMembersQuedForRename() {
    // The live list is returned, so changes made by the caller affect this helper.
    return pendingRenameMembers;
  }

  /**
   * Returns a list of pending dynamic members for renaming.
   */
  public List getDynamicMembersQuedForRename() {
    return pendingRenameDynamicMembers;
  }

  /**
   * Returns the members queued for having their formulas updated.
   * @return  map of member name to the member with the translated Formula.
   */
  public Map getMembersQuedForFormulaUpdate() {
    return pendingFormulaMembers;
  }

  /**
   * Returns the hierarchy type of the specified dimension.
   *
   * @param dimension The dimension whose the hierarchy type is required.
   *
   * @return The hierarchy type for the dimension.
   */
  public int getHierarchyType(HspDimension dimension) {

    if (cube.getType() != HspConstants.ASO_CUBE ||
        dimension.isAttributeMember()) {
      return HspConstants.ESS_MULTIPLE_HIERARCHY_NOT_SET;
    }

    // Dimensions 37 and 38 are always 6. In ASO cubes a dimension whose root has no children in
    // this plan type is 3; otherwise the stored type is returned.
    switch (dimension.getDimId()) {
    case HspConstants.kDimensionCurrency:
    case HspConstants.kDimensionYear:
      return HspConstants.ESS_STORED_HIERARCHY;
    }

    // dims without children.
    if (cube.isASOCube() &&
        !hspDEDB.getDimMember(dimension.getDimId(), dimension.getDimId()).
        hasChildren(planType)) {
        return 3;
    }

    return dimension.getHierarchyType();
  }

  /**
   * Returns the solve order of the specified dimension.
   *
   * @param dimension The dimension whose the solve order is required.
   *
   * @return Always -1.
   *
   */
  public int getDimSolveOrder(HspDimension dimension) {
    return -1; // we don't have dim-level solve orders yet.
  }

  /**
   * Returns the hierarchy type of the specified member.
   *
   * @param mbr The member whose the hierarchy type is required.
   *
   * @return The hierarchy type for the member.
   *
   */
  public int getHierarchyType(HspMember mbr) {
    // Only top-level members (whose parent is the dim root) in cube type 136 report their stored
    // hierarchy type; all others get 0.
    return cube.getType() == HspConstants.ASO_CUBE &&
      !mbr.isAttributeMember() &&
      mbr.getParentId() == mbr.getDimId() ?
        mbr.getHierarchyType() : 0;
  }

  /**
   * Returns the solve order of the specified member.
   *
   * @param mbr The member whose the solve order is required.
   *
   * @return The solve order for the member, limited to 0..255, or -1.
   */
  public int getSolveOrder(HspMember mbr) {
    if (cube.getType() != HspConstants.ASO_CUBE || mbr.isAttributeMember()) {
      return -1;
    }

    mbr = getMemberPTProps(mbr);
    // Clamped to 0..255, e.g. -3 gives 0 and 300 gives 255. The value -1 is returned for cube
    // types other than 136 and for attribute members.
    return mbr.getSolveOrder(planType) < 0 ? 0 : mbr.getSolveOrder(planType) > 255 ? 255 :
        mbr.getSolveOrder(planType);
  }

  /**
   * Checks the hierarchy type of the dimension for ASO and returns
   * a label-only copy of the dimension where required.
   */
  public HspDimension checkDimensionForASO(HspDimension dimension) {
    if (cube.getType() != HspConstants.ASO_CUBE) {
      return dimension;
    }

    int hierType = getHierarchyType(dimension);
    switch (hierType) {
    case HspConstants.ESS_STORED_HIERARCHY:
    case 4:
      // Unless flagged as attribute members, dimensions 37 and 38 always get type 6 from
      // getHierarchyType, so in these cubes they are always returned as label-only copies.
      // Dimensions 31 and 35 are copied only when their type is 6 or 4. The clone leaves the
      // caller's dimension unchanged.
      switch (dimension.getDimId()) {
      case HspConstants.kDimensionCurrency:
      case HspConstants.kDimensionYear:
      case HspConstants.kDimensionScenario:
      case HspConstants.kDimensionVersion:
        dimension = (HspDimension) dimension.cloneForUpdate();

        logger.fine("Setting dimension to label only, Dim: " + dimension.getMemberName());

        dimension.setDataStorage(HspConstants.kDataStorageLabelOnly);
      }
    } // switch hierType

    return dimension;
  }

  /**
   * Returns the hierarchy type for the base member.
   *
   * Walks up to the dim root and keeps the last non-zero hierarchy type found.
   */
  public int getHierarchyTypeForBaseMember(HspMember baseMbr) {
    if (cube.getType() != HspConstants.ASO_CUBE) {
      return 0;
    }

    // Each non-zero type overwrites the previous one while walking up, so the one nearest the dim
    // root wins. The root itself is not examined, and a root passed in yields 0.
    int hType = 0;
    HspMember mbr = baseMbr;
    while (mbr.getId() != mbr.getDimId()) {
      if (mbr.getHierarchyType() != 0) {
        hType = mbr.getHierarchyType();
      }
      mbr = hspDEDB.getDimMember(mbr.getDimId(), mbr.getParentId());
    }
    return hType;
  }

  /**
   * Returns the top most parent of the member, before the dim root.
   *
   * @param member Member whose hierarchy root parent is required.
   *
   */
  public HspMember getHierarchyParent(HspMember member) {
    HspMember hierParentMbr = member;
    // A member directly under the dim root is returned as itself.
    while (hierParentMbr.getParentId() != hierParentMbr.getDimId()) {
      hierParentMbr =
        hspDEDB.getDimMember(hierParentMbr.getDimId(), hierParentMbr.getParentId());
    }
    return hierParentMbr;
  }
  
}

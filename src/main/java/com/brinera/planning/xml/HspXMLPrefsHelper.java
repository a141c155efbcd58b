/*
 * Translates text values read from preferences XML into the numeric codes and flags stored on an
 * HspPrefs object. Each public setter takes either a single attribute value or the whole SAX
 * Attributes set, converts it through a private lookup or an inline branch, and writes the result
 * straight into the prefs passed in. The literal UseAppDefault maps to -1 or to a to-default call,
 * and text matching is case-insensitive everywhere except in the consolidation-operator setter.
 * The only instance state is the planning bean, which resolves alias tables and supplies the
 * application name written into saved screen properties.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.xml.writer.XMLAbstractPreferencesWriter;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.Attributes;

/**
 * Helper class for Preferences
 *
 */

public class HspXMLPrefsHelper  {
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
  /**
   * Supplies the current application name to replaceAppName and resolves alias table names in
   * setAliasTblOption.
   */
  private HyperionPlanningBean bean;
  /**
   * Query-parameter prefix searched for in MRU screen property strings; the value after it runs up
   * to the next ampersand or to the end of the string.
   */
  private static String APPLICATION_PARAM = "Application=";

  /**
   * @param planningBean bean used to resolve alias tables and the current application
   */
  public HspXMLPrefsHelper(HyperionPlanningBean planningBean) {
    bean = planningBean;
  }

  /**
   * The single-string setters call methods on val without a null check, so callers must pass a
   * non-null value.
   */
  public void setEnableEmailOption(HspPrefs prefs, String val) {
    prefs.setEmailEnabled(getValueFromString(val));
  }

  public void setPMNotification(HspPrefs prefs, String val) {
    prefs.setPmNotification(getValueFromString(val));
  }

  /**
   * UseAppDefault only sets the to-default flag and leaves the explicit owner flag untouched; Yes
   * turns the flag on, and any other text, including No, turns it off.
   */
  public void setCopyAppOwnerOption(HspPrefs prefs, String val) {
    if (val.equalsIgnoreCase("UseAppDefault")) {
      prefs.setCCAppOwnerToDefault(true);
    }
    else if(val.equalsIgnoreCase("Yes")) {
      prefs.setCCAppOwner(true);
    }
    else {
      prefs.setCCAppOwner(false);
    }
  }

  public void setNotifyJobStatusChangeOption(HspPrefs prefs, String val) {
    if (val.equalsIgnoreCase("UseAppDefault")) {
      prefs.setNotifyJobStatusChangeToDefault(true);
    }
    else if(val.equalsIgnoreCase("Yes")) {
      prefs.setNotifyJobStatusChange(true);
    }
    else {
      prefs.setNotifyJobStatusChange(false);
    }
  }

  public void setThousandSeparator(HspPrefs prefs, String val) {
    prefs.setThousandsSeparator(getThousandSeparator(val));
  }

  public void setDecimalSeparator(HspPrefs prefs, String val) {
    prefs.setDecimalSeparator(getDecimalSeparator(val));
  }

  public void setNegativeSeparator(HspPrefs prefs, String val) {
    prefs.setNegativeStyle(getNegativeSeparator(val));
  }

  public void setNegativeColor(HspPrefs prefs, String val) {
    prefs.setNegativeColor(getNegativeColor(val));
  }

  /**
   * Set MRU Screen Props
   * @param prefs
   * @param mruScreenProps
   */
  public void setMRUScreenProps(HspPrefs prefs, String mruScreenProps) {
    // Null or empty properties are stored as null rather than as an empty string, and no
    // application name is rewritten.
    if (mruScreenProps != null && mruScreenProps.length() > 0) {
      mruScreenProps = replaceAppName(mruScreenProps);
    }
    else {
      mruScreenProps = null;
    }
    prefs.setMRUScreenProps(mruScreenProps);
  }

  /**
   * Replace the application name in the props with the current application.
   * @param mruScreenProps
   * @return
   */
  private String replaceAppName (String mruScreenProps) {
    // Example: with current application Cur, Form=F1&Application=Old&Plan=P becomes
    // Form=F1&Application=Cur&Plan=P; when no ampersand follows the match, the segment runs to the
    // end of the string. String.replace swaps every occurrence of that exact segment, not only the
    // first one.
    int index = mruScreenProps.indexOf(APPLICATION_PARAM);
    if (index >= 0) {
      String sourceAppName = mruScreenProps.substring(index,
          mruScreenProps.indexOf("&", index) > -1 ? mruScreenProps.indexOf("&", index) : mruScreenProps.length());
      return mruScreenProps.replace(sourceAppName,APPLICATION_PARAM+ bean.getCurrentApplication());
    }
    return mruScreenProps;
  }

  public void setEnableMRUOption(HspPrefs prefs, String val) {
    prefs.setEnableMruScreen(getValueFromString(val));
  }

  /**
   * Any value other than UseAppDefault must be an integer string, otherwise Integer.valueOf throws
   * NumberFormatException; the two page-size setters below behave the same way.
   */
  public void setFormWarningOption(HspPrefs prefs, String val) {
    if(val.equalsIgnoreCase("UseAppDefault")) {
      prefs.setFormWarning(-1);
    }
    else {
      prefs.setFormWarning(Integer.valueOf(val));
    }
  }

  public void setPageSizeOption(HspPrefs prefs, String val) {
    if(val.equalsIgnoreCase("UseAppDefault")) {
      prefs.setPageSize(-1);
    }
    else {
      prefs.setPageSize(Integer.valueOf(val));
    }
  }

  public void setAccessControlPageSizeOption(HspPrefs prefs,
      String val) {
    if(val.equalsIgnoreCase("UseAppDefault")) {
      prefs.setAccessControlPageSize(-1);
    }
    else {
      prefs.setAccessControlPageSize(Integer.valueOf(val));
    }
  }

  public void setShowConsolidationOperatorsOption(HspPrefs prefs,
      String val) {
    // Matching here is case-sensitive and tolerates null; the three writer strings map by position
    // to 1000, 1 and 0, and a value that matches none of them leaves prefs unchanged.
    if("UseAppDefault".equals(val)) {
      prefs.setShowConsolOp(-1);
    }
    else if(XMLAbstractPreferencesWriter.SHOW_CONSOLIDATION_OPERATORS_VAL[0].equals(val)) {
      prefs.setShowConsolOp(1000);
    }
    else if(XMLAbstractPreferencesWriter.SHOW_CONSOLIDATION_OPERATORS_VAL[1].equals(val)) {
      prefs.setShowConsolOp(1);
    }
    else if(XMLAbstractPreferencesWriter.SHOW_CONSOLIDATION_OPERATORS_VAL[2].equals(val)) {
      prefs.setShowConsolOp(0);
    }
  }

  public void setDateFormat(HspPrefs prefs, String val) {
    if(val.equalsIgnoreCase("UseAppDefault")) {
      prefs.setDateFormatToDefault();
    }
    else {
      prefs.setDateFormat(val);
    }
  }

  public void setAliasTblOption(HspPrefs prefs, Attributes atts) {
    String aliasTbl = atts.getValue("AliasTable");
    // Only a non-null attribute equal to UseAppDefault stores -1; any other name is looked up
    // through the planning bean.
    if(aliasTbl != null && aliasTbl.equalsIgnoreCase("UseAppDefault")) {
      prefs.setAliastblId(-1);
    }
    else {
      HspAliasTable table = bean.getAliasTable(aliasTbl);
      if(table != null) {
        prefs.setAliastblId(table.getId());
      }
      else {
        // An alias table name the bean cannot resolve falls back to the fixed id 14.
        prefs.setAliastblId(14);
      }
    }
  }

  public void setMemberSelectionOption(HspPrefs prefs, Attributes atts) {
    // Both options start at 1, so an absent attribute, Yes, or any unrecognised text stores 1;
    // UseAppDefault gives -1 and No gives 0.
    int mbrAliasOption = 1;
    int mbrDesc = 1;
    String mbrAlias = atts.getValue("ShowMemberAlias");
    String mbrDescInSel = atts.getValue("ShowMemberDesc");
    if(mbrAlias != null) {
      if(mbrAlias.equalsIgnoreCase("UseAppDefault")) {
        mbrAliasOption = -1;
      }
      else if(mbrAlias.equalsIgnoreCase("No")) {
        mbrAliasOption = 0;
      }
    }
    if(mbrDescInSel != null) {
      if(mbrDescInSel.equalsIgnoreCase("UseAppDefault")) {
        mbrDesc = -1;
      }
      else if(mbrDescInSel.equalsIgnoreCase("No")) {
        mbrDesc = 0;
      }
    }
    prefs.setAliasInMbrSel(mbrAliasOption);
    prefs.setDescInMbrSel(mbrDesc);
  }

  public void setPUOptions(HspPrefs prefs, Attributes atts) {
    String puAlias = atts.getValue("DisplayPUAlias");
    String displayNotStarted = atts.getValue("DisplayPUNotStarted");
    // Both flags are cleared first, so only an explicit Yes turns them on; UseAppDefault sets the
    // to-default flag while the show flag stays false.
    prefs.setShowPUAlias(false);
    prefs.setShowNotStarted(false);
    if(puAlias != null) {
      if(puAlias.equalsIgnoreCase("UseAppDefault")) {
        prefs.setShowPUAliasToDefault(true );
      }
      else if(puAlias.equalsIgnoreCase("Yes")) {
        prefs.setShowPUAlias(true);
      }
    }
    if(displayNotStarted != null) {
      if(displayNotStarted.equalsIgnoreCase("UseAppDefault")) {
        prefs.setShowNotStartedToDefault(true);
      }
      else if(displayNotStarted.equalsIgnoreCase("Yes")) {
        prefs.setShowNotStarted(true);
      }
    }
  }

  /**
   * Set Page options
   * @param prefs
   * @param atts
   */
  public void setPageOptions(HspPrefs prefs, Attributes atts) {
    String enableMRU = atts.getValue("EnableMRU");
    String allowPageSearch = atts.getValue("AllowPageSerach");
    String pageDisplay = atts.getValue("PageDisplay");
    // Defaults applied before parsing are MRU enabled, page search 100 and page display index 0;
    // each is overwritten only when its attribute is present.
    prefs.setEnableMRU(true);
    prefs.setPageSearch(100);
    prefs.setPageDisplay(0);
    if(enableMRU != null) {
      if(enableMRU.equalsIgnoreCase("UseAppDefault")) {
        prefs.setEnableMRU(-1);
      }
      else if(enableMRU.equalsIgnoreCase("No")) {
        prefs.setEnableMRU(false);
      }
    }
    if(allowPageSearch != null) {
      if(allowPageSearch.equalsIgnoreCase("UseAppDefault")) {
        prefs.setPageSearch(-1);
      }
      else {
        // A non-numeric value such as abc is logged at finer level and stored as 100, so the
        // import continues instead of failing.
        int page = 100;
        try {
         page = Integer.parseInt(allowPageSearch);
        }
        catch (NumberFormatException e) {
          logger.finer(e);
        }
        prefs.setPageSearch(page);
      }
    }
    if(pageDisplay != null) {
      if(pageDisplay.equalsIgnoreCase("UseAppDefault")) {
        prefs.setPageDisplay(-1);
      }
      else {
        // The stored value is the index of the first case-insensitive match in the writer's
        // PAGE_DISPLAY_VAL array; when nothing matches, the earlier default of 0 stays.
        for(int i = 0; i < XMLAbstractPreferencesWriter.PAGE_DISPLAY_VAL.length; i++) {
          if(pageDisplay.equalsIgnoreCase(XMLAbstractPreferencesWriter.PAGE_DISPLAY_VAL[i])) {
            prefs.setPageDisplay(i);
            break;
          }
        }
      }
    }
  }

  /**
   * Decodes a Base64 user image.
   * @param prefs
   * @param encodedString
   */
  public void setUserImage(HspPrefs prefs, String encodedString) {
    if (encodedString != null) {
      // A null string skips the call and leaves prefs unchanged; otherwise the text is turned into
      // bytes with the platform default charset before Commons Codec decodes it.
      prefs.setUserImage(Base64.decodeBase64(encodedString.getBytes()));
    }

  }

  /**
   * Set Out of Office Assistant
   * @param prefs
   * @param val
   */
  public void setEnableOutOfOfficeAssistant(HspPrefs prefs, String val) {
    // Only Yes, in any case, enables the assistant; No, UseAppDefault and any other text disable
    // it.
    if(val.equalsIgnoreCase("Yes")) {
      prefs.setOutOfOffice(true);
    }
    else {
      prefs.setOutOfOffice(false);
    }
  }

  /**
   * Options:
   * USE_DEFAULT(-1), YES-1, NO-0
   * @param val
   * @return
   */
  private int getValueFromString(String val) {
    // Anything that is neither UseAppDefault nor No yields 1, so Yes and unexpected text such as
    // On both enable the option.
    int value = 1;
    if (val.equalsIgnoreCase("UseAppDefault")) {
      value = -1;
    }
    else if (val.equalsIgnoreCase("No")) {
      value = 0;
    }
    return value;
  }


  /**
   * Get value from String
   * Options:
   * USE_DEFAULT(-1), COMMA(1), DOT(2), SPACE(3), NONE(0)
   * @param val
   * @return
   */
  private int getThousandSeparator(String val) {
    // Text outside the listed options returns 255, and setThousandSeparator stores that value
    // unchanged; the decimal, negative style and negative color lookups below follow the same
    // pattern.
    int value = 255;
    if (val.equalsIgnoreCase("UseAppDefault")) {
      value = -1;
    }
    else if (val.equalsIgnoreCase("comma")) {
      value = 1;
    }
    else if (val.equalsIgnoreCase("dot")) {
      value = 2;
    }
    else if (val.equalsIgnoreCase("space")) {
      value = 3;
    }
    else if (val.equalsIgnoreCase("none"))  {
      value = 0;
    }
    return value;
  }

  /**
   * Get value from String
   * Options:
   * USE_DEFAULT(-1), COMMA(1), DOT(0)
   * @param val
   * @return
   */
  private int getDecimalSeparator(String val) {
    int value = 255;
    if (val.equalsIgnoreCase("UseAppDefault")) {
      value = -1;
    }
    else if (val.equalsIgnoreCase("comma")) {
      value = 1;
    }
    else if (val.equalsIgnoreCase("dot")) {
      value = 0;
    }
    return value;
  }

  /**
   * Get value from String
   * Options:
   * USE_DEFAULT(-1), MINUS_PREFIX(0), MINUS_SUFFIX(1), PARENTHESIS(2)
   * @param val
   * @return
   */
  private int getNegativeSeparator(String val) {
    int value = 255;
    if (val.equalsIgnoreCase("UseAppDefault")) {
      value = -1;
    }
    else if (val.equalsIgnoreCase("Prefixed Minus")) {
      value = 0;
    }
    else if (val.equalsIgnoreCase("Suffixed Minus")) {
      value = 1;
    }
    else if (val.equalsIgnoreCase("Parentheses")) {
      value = 2;
    }
    return value;
  }

  /**
   * Get value from String
   * Options:
   * USE_DEFAULT(-1), RED 4, BLACK 0
   * @param val
   * @return
   */
  private int getNegativeColor(String val) {
    int value = 255;
    if (val.equalsIgnoreCase("UseAppDefault")) {
      value = -1;
    }
    else if (val.equalsIgnoreCase("Black")) {
      value = 0;
    }
    else if (val.equalsIgnoreCase("Red")) {
      value = 4;
    }
    return value;
  }
}

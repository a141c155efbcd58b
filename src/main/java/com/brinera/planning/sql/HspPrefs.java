/*
 * Holds one user's preferences as a cached object keyed by the user id, with plain getters and
 * setters over public fields. Many settings are ints with three states, where 1 means on, 0 means
 * off and -1 means the default applies; each has a boolean getter, an int getter and a DefaultSet
 * test. Email and planning-status options are packed into the bit fields emailOptions and
 * pmOptions, where bits 0 and 1 hold values and bits 16 and 17 mark them as defaulted. The Locale
 * is built lazily from the language and country codes and is dropped whenever either code changes.
 * Many setters call verifyNotReadOnly before they write, tying them to the read-only state
 * inherited from ReadOnlyCachedObject.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspUtils;

import java.util.Locale;

public class HspPrefs extends ReadOnlyCachedObject
{

  /**
   * Builds a short label from the user id; for example, user 42 gives "UserPrefs(42)".
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer(20);
    result.append("UserPrefs(");
    result.append(getUserId());
    result.append(")");
    return result.toString();
  }

  /**
   * The cache key is the userId field itself, so setIdForCache and setUserId write the same value.
   */
  public int getIdForCache()
  {
    return userId;
  }

  public void setIdForCache(int id)
  {
    userId = id;
  }

  /**
   * Fixed answers for the cached-object accessors: no security id (-1), no name and parent 0.
   * getSignificantVal reports the user id.
   */
  public int getSecId()
  {
    return -1;
  }

  public String getName()
  {
    return null;
  }

  public int getParentId()
  {
    return 0;
  }

  public int getSignificantVal()
  {
    return userId;
  }

  // --------------- Getters --------------------//

  public int getUserId()
  {
    return userId;
  }

  public int getEmailOptions()
  {
    return emailOptions;
  }

  public String getLanguageCode()
  {
    return langCode;
  }

  public String getCountryCode()
  {
    return countryCode;
  }

  /**
   * True only for 1. Both 0 and the default marker -1 read as false, so use
   * isEmailEnabledDefaultSet to tell them apart.
   */
  public boolean isEmailEnabled()
  {
    return (emailEnable == 1);
  }

  /**
   * Returns the raw tri-state value, including -1 for default, for callers that must store or copy
   * it unchanged.
   */
  public int getEmailEnabledAsInt()
  {
    return emailEnable;
  }

  public String getEmail()
  {
    return email;
  }

  public boolean isAliasInMbrSel()
  {
    return (mbrselAliasEnable == 1);
  }

  public int getAliasInMbrSelAsInt()
  {
    return mbrselAliasEnable;
  }

  public boolean isDescInMbrSel()
  {
    return (mbrselDescEnable == 1);
  }

  public int getDescInMbrSelAsInt()
  {
    return mbrselDescEnable;
  }

  public int getPageSize()
  {
    return pageSize;
  }

  public int getAccessControlPageSize()
  {
    return accessControlPageSize;
  }

  // --------------- Setters --------------------//

  public void setAccessControlPageSize(int accessControlPageSize)
  {
    this.accessControlPageSize = accessControlPageSize;
  }
  
  public void setUserId(int id)
  {
    verifyNotReadOnly();
    userId = id;
  }

  /**
   * Clearing locale makes the next getLocale rebuild it from the new code; without this step the
   * old Locale would stay cached.
   */
  public void setLangCode(String code)
  {
    verifyNotReadOnly();
    langCode = code;
    locale = null;
  }

  public void setCountryCode(String code)
  {
    verifyNotReadOnly();
    countryCode = code;
    locale = null;
  }

  public void setEmail(String emailAddr)
  {
    verifyNotReadOnly();
    email = emailAddr;
  }

  public void setEmailOptions(int flags)
  {
    verifyNotReadOnly();
    emailOptions = flags;
  }

  /**
   * Bit 0 of emailOptions holds the value and bit 16 marks it as defaulted. The two bits are
   * written by separate setters, so setting the value does not touch the default bit.
   */
  public boolean getCCAppOwner()
  {
    return HspUtils.getBit(emailOptions, 0);
  }

  public boolean isCCAppOwnerDefaultSet()
  {
    return HspUtils.getBit(emailOptions, 16);
  }

  /**
   * Updates bit 0 through HspUtils.setBit and stores the mask that call returns.
   */
  public void setCCAppOwner(boolean value)
  {
    verifyNotReadOnly();
    emailOptions = HspUtils.setBit(emailOptions, 0, value);
  }

  public void setCCAppOwnerToDefault(boolean value)
  {
    verifyNotReadOnly();
    emailOptions = HspUtils.setBit(emailOptions, 16, value);
  }

  /**
   * Same layout one bit up: bit 1 holds the value and bit 17 the default marker.
   */
  public boolean getNotifyJobStatusChange()
  {
    return HspUtils.getBit(emailOptions, 1);
  }

  public boolean isNotifyJobStatusChangeDefaultSet()
  {
    return HspUtils.getBit(emailOptions, 17);
  }

  public void setNotifyJobStatusChange(boolean value)
  {
    verifyNotReadOnly();
    emailOptions = HspUtils.setBit(emailOptions, 1, value);
  }

  public void setNotifyJobStatusChangeToDefault(boolean value)
  {
    verifyNotReadOnly();
    emailOptions = HspUtils.setBit(emailOptions, 17, value);
  }

  /**
   * The boolean form can write only 1 or 0; the int overload below is the only way back to the
   * default marker -1.
   */
  public void setEmailEnabled(boolean emailEnable)
  {
    verifyNotReadOnly();
    this.emailEnable = (emailEnable) ? 1 : 0;
  }

  public void setEmailEnabled(int emailEnable)
  {
    verifyNotReadOnly();
    this.emailEnable = emailEnable;
  }

  /**
   * -1 is the initial value of emailEnable, so a fresh object reports the default until a setter
   * writes 0 or 1.
   */
  public boolean isEmailEnabledDefaultSet()
  {
    return (emailEnable == -1);
  }

  public void setAliasInMbrSel(boolean aliasEnable)
  {
    verifyNotReadOnly();
    mbrselAliasEnable = (aliasEnable) ? 1 : 0;
  }

  public void setAliasInMbrSel(int aliasEnable)
  {
    verifyNotReadOnly();
    mbrselAliasEnable = aliasEnable;
  }

  public boolean isAliasInMbrSelDefaultSet()
  {
    return (mbrselAliasEnable == -1);
  }

  /**
   * Reads enableMruScreen, the same field behind enableMruScreen() and getEnableMruScreen.
   */
  public boolean isMruScreenDefaultSet()
  {
    return (enableMruScreen == -1);
  }

  public void setDescInMbrSel(boolean descEnable)
  {
    verifyNotReadOnly();
    mbrselDescEnable = (descEnable) ? 1 : 0;
  }

  public void setDescInMbrSel(int descEnable)
  {
    verifyNotReadOnly();
    mbrselDescEnable = descEnable;
  }

  public boolean isDescInMbrSelDefaultSet()
  {
    return (mbrselDescEnable == -1);
  }

  /**
   * Builds the Locale once and caches it until a code setter clears it. With both codes null it
   * uses the JVM default. Otherwise a missing code becomes an empty string; for example, langCode
   * "fr" with no country gives Locale("fr", "").
   */
  public Locale getLocale()
  {
    if (locale == null)
    {
      if (langCode == null && countryCode == null)
      {
        locale = Locale.getDefault();
      }
      else
      {
        locale = new Locale(langCode == null ? "" : langCode, countryCode == null ? "" : countryCode);
      }
      if (locale == null)
      {
        locale = Locale.getDefault();
      }
    }
    return locale;
  }

  public int getPmOptions()
  {
    return pmOptions;
  }

  public void setPmOptions(int flags)
  {
    verifyNotReadOnly();
    pmOptions = flags;
  }

  /**
   * pmOptions uses the same layout as emailOptions: bit 0 with default marker bit 16 here, and bit
   * 1 with bit 17 for the PU alias flag.
   */
  public boolean getShowNotStarted()
  {
    return HspUtils.getBit(pmOptions, 0);
  }

  public boolean isShowNotStartedDefaultSet()
  {
    return HspUtils.getBit(pmOptions, 16);
  }

  public void setShowNotStarted(boolean in)
  {
    verifyNotReadOnly();
    pmOptions = HspUtils.setBit(pmOptions, 0, in);
  }

  public void setShowNotStartedToDefault(boolean in)
  {
    verifyNotReadOnly();
    pmOptions = HspUtils.setBit(pmOptions, 16, in);
  }

  public boolean getShowPUAlias()
  {
    return HspUtils.getBit(pmOptions, 1);
  }

  public boolean isShowPUAliasDefaultSet()
  {
    return HspUtils.getBit(pmOptions, 17);
  }

  public void setShowPUAlias(boolean in)
  {
    verifyNotReadOnly();
    pmOptions = HspUtils.setBit(pmOptions, 1, in);
  }

  public void setShowPUAliasToDefault(boolean in)
  {
    verifyNotReadOnly();
    pmOptions = HspUtils.setBit(pmOptions, 17, in);
  }

  /**
   * These number-display settings start at 255 and are assigned directly, without
   * verifyNotReadOnly.
   */
  public int getThousandsSeparator()
  {
    return thousandSep;
  }

  public void setThousandsSeparator(int setTo)
  {
    thousandSep = setTo;
  }

  public int getDecimalSeparator()
  {
    return decimalSep;
  }

  public void setDecimalSeparator(int setTo)
  {
    decimalSep = setTo;
  }

  public int getNegativeStyle()
  {
    return negativeSign;
  }

  public void setNegativeStyle(int setTo)
  {
    negativeSign = setTo;
  }

  public int getNegativeColor()
  {
    return negativeColor;
  }

  public void setNegativeColor(int setTo)
  {
    negativeColor = setTo;
  }

  public int getAliastblId()
  {
    return aliastblId;
  }

  public void setAliastblId(int setTo)
  {
    aliastblId = setTo;
  }

  public void setPageSize(int setTo)
  {
    pageSize = setTo;
  }

  public int getPageSearch()
  {
    return pageSearch;
  }

  public void setPageSearch(int newSearch)
  {
    pageSearch = newSearch;
  }

  /**
   * Tri-state like emailEnable: 1 is on, 0 is off and -1 (the initial value) is default. The
   * boolean getter folds -1 into false.
   */
  public boolean getEnableMRU()
  {
    return enableMru == 1;
  }

  public int getEnableMRUAsInt()
  {
    return enableMru;
  }

  public void setEnableMRU(int setTo)
  {
    verifyNotReadOnly();
    enableMru = setTo;
  }

  public void setEnableMRU(boolean setTo)
  {
    verifyNotReadOnly();
    enableMru = setTo ? 1 : 0;
  }

  public int getFormWarning()
  {
    return formWarning;
  }

  public void setFormWarning(int newWarning)
  {
    verifyNotReadOnly();
    formWarning = newWarning;
  }

  /**
   * compressionEnable starts at 0, not -1, so a new object begins as off rather than defaulted,
   * and it has no DefaultSet test.
   */
  public boolean getCompressionEnabled()
  {
    return (compressionEnable == 1);
  }

  public int getCompressionEnabledAsInt()
  {
    return compressionEnable;
  }

  public void setCompressionEnabled(boolean compressionEnable)
  {
    verifyNotReadOnly();
    this.compressionEnable = (compressionEnable) ? 1 : 0;
  }

  public void setCompressionEnabled(int compressionEnable)
  {
    verifyNotReadOnly();
    this.compressionEnable = compressionEnable;
  }

  public int getCompressionThreshold()
  {
    return compressionThreshold;
  }

  public void setCompressionThreshold(int compressionThreshold)
  {
    verifyNotReadOnly();
    this.compressionThreshold = compressionThreshold;
  }

  /**
   * Boolean view of enableMruScreen; true only for 1.
   */
  public boolean enableMruScreen()
  {
    return enableMruScreen == 1;
  }

  public int getEnableMruScreen()
  {
    return enableMruScreen;
  }

  public void setEnableMruScreen(int enableMruScreen)
  {
    verifyNotReadOnly();
    this.enableMruScreen = enableMruScreen;
  }

  public void setMRUScreenProps(String screenProps)
  {
    verifyNotReadOnly();
    mruScreenProps = screenProps;
  }

  public String getMRUScreenProps()
  {
    return mruScreenProps;
  }

  public void setMRUUserMode(int userMode)
  {
    verifyNotReadOnly();
    mruUserMode = userMode;
  }

  public int getMRUUserMode()
  {
    return mruUserMode;
  }

  public String getDateFormat()
  {
    return dateFormat;
  }

  public void setDateFormat(String dateFormat)
  {
    verifyNotReadOnly();
    this.dateFormat = dateFormat;
  }

  /**
   * Default is represented by null, but the field starts as "AutoDetect". A new object therefore
   * reports isDateFormatDefault as false until this method runs.
   */
  public void setDateFormatToDefault()
  {
    verifyNotReadOnly();
    this.dateFormat = null;
  }

  public boolean isDateFormatDefault()
  {
    return dateFormat == null;
  }

  public int getPageDisplay()
  {
    return pageDisplay;
  }

  public void setPageDisplay(int newDisplay)
  {
    verifyNotReadOnly();
    pageDisplay = newDisplay;
  }

  public int getUseAjaxMode()
  {
    return useAjaxMode;
  }

  public void setUseAjaxMode(int useAjaxMode)
  {
    verifyNotReadOnly();
    this.useAjaxMode = useAjaxMode;
  }
  
  public int getShowConsolOp()
  {
    return showConsolOp;
  }
  
  public void setShowConsolOp(int showConsolOp)
  {
    verifyNotReadOnly();
    this.showConsolOp = showConsolOp;
  }
  
  public boolean isOutOfOffice()
  {
    return this.outOfOffice;
  }
  
  public void setOutOfOffice(boolean isOutOfOffice)
  {
    this.outOfOffice = isOutOfOffice;
  }
  
  /**
   * Reads the same field as isOutOfOffice.
   */
  public boolean getOutOfOffice()
  {
    return this.outOfOffice;
  }
  
  public int getActionId()
  {
    return this.actionId;
  }
  
  public void setActionId(int actionId)
  {
    this.actionId = actionId;
  }
  
  /**
   * The owner id is kept in nextOwnerId, which starts at -1.
   */
  public int getOwnerId()
  {
    return this.nextOwnerId;
  }
  
  public void setOwnerId(int ownerId)
  {
    this.nextOwnerId = ownerId;
  }
  
  public String getAnnotation()
  {
    return this.annotation;
  }
  
  public void setAnnotation(String annotation)
  {
    this.annotation = annotation;
  }
  
  public int getPmNotification()
  {
    return pmNotification;
  }
  
  public void setPmNotification(int pmNotification)
  {
    this.pmNotification = pmNotification;
  }
  
  /**
   * pmNotification and showAlias follow the same tri-state rule as emailEnable: 1 is on, 0 is off
   * and -1 is default.
   */
  public boolean isPMNotificationEnable()
  {
    return this.pmNotification == 1;
  }
  
  public void setPmNotification(boolean pmNotification)
  {
    this.pmNotification = (pmNotification) ? 1 : 0;
  }
  
  public boolean isPMNotificationEnableDefaultSet()
  {
    return ( this.pmNotification == -1 );
  }
  
  public int getShowAlias()
  {
    return this.showAlias;
  }
  
  public void setShowAlias(int showAlias)
  {
    this.showAlias = showAlias;
  }
  
  public boolean isShowAliasEnable()
  {
    return this.showAlias == 1;
  }
  
  public void setShowAlias(boolean showAlias)
  {
    this.showAlias = (showAlias) ? 1 : 0;
  }
  
  public boolean isShowAliasDefaultSet()
  {
    return ( this.showAlias == -1 );
  }
  
  public String getPartialGridFetchSize()
  {
    return partialGridFetchSize;
  }
  
  public void setPartialGridFetchSize(String partialGridFetchSize)
  {
    this.partialGridFetchSize = partialGridFetchSize;
  }
  
  /**
   * null marks the default. The initial "25,17" is a concrete value, so
   * isPartialGridFetchSizeDefault is false until this method runs.
   */
  public void setPartialGridFetchSizeToDefault() 
  {
    this.partialGridFetchSize = null;
  }
  
  public boolean isPartialGridFetchSizeDefault() 
  {
    return this.partialGridFetchSize == null;
  }
  
  /**
   * Public fields hold the stored values and their initial settings; -1 in the tri-state ints
   * means the default applies.
   */
  public int pmOptions = 0;
  public int emailEnable = -1;
  public int userId = 0;
  public int emailOptions = 0;
  public String langCode;
  public String countryCode;
  public String email;
  public int mbrselAliasEnable = -1;
  public int mbrselDescEnable = -1;
  public int thousandSep = 255;
  public int decimalSep = 255;
  public int negativeSign = 255;
  public int negativeColor = 255;
  public int enableMru = -1;
  public int formWarning = 1500;
  public int aliastblId = 14;
  public int pageSize = 14;
  public int accessControlPageSize = 25;
  public int pageSearch = 100;
  public int pageDisplay = 0;
  public int compressionEnable = 0;
  public int compressionThreshold = 5120;
  public int userMode = 255;
  public String mruScreenProps;
  public int enableMruScreen = -1;
  public int mruUserMode = 1;
  public String dateFormat = "AutoDetect";
  public int useAjaxMode = -1;
  public int showConsolOp = 1000;
  public int pmNotification = -1;
  public int showAlias = -1;
  public String partialGridFetchSize = "25,17";
  public int actionId = 2;
  public int nextOwnerId = -1;
  public boolean outOfOffice = false;
  public String annotation = null;
  /**
   * Built lazily from langCode and countryCode; null means the Locale has not been built yet or
   * was invalidated by a code setter.
   */
  private Locale locale;
  private String userImageFileName;
  private boolean clearBlobFromSchema;
  private byte[] userImage;
  private int reportingCurrency = 0;

  public void setUserImageFileName(String userImageFileName)
  {
    this.userImageFileName = userImageFileName;
  }

  public String getUserImageFileName()
  {
    return this.userImageFileName;
  }

  /**
   * Stores the array reference as given, so later changes to the caller's array show through
   * getUserImage.
   */
  public void setUserImage(byte[] userImageFile)
  {
    this.userImage = userImageFile;
  }

  public byte[] getUserImage()
  {
    return this.userImage;
  }

  public void setClearBlobFromSchema(boolean clearBlobFromSchema)
  {
    this.clearBlobFromSchema = clearBlobFromSchema;
  }

  public boolean isClearBlobFromSchema()
  {
    return clearBlobFromSchema;
  }

  public void setReportingCurrency( int reportingCurrency ) 
  {
    this.reportingCurrency = reportingCurrency;
  }

  public int getReportingCurrency( ) 
  {
    return reportingCurrency;
  }
}

/*
 * Wraps one user's HspPrefs so ADF pages can bind to most preferences as a pair of bean
 * properties: a value and a "default set" flag. When a field is on its default, its getter returns
 * the application value from planning.getDefaultPreferences(), and most value setters ignore the
 * call. A field counts as on its default when its stored value is -1 or when the prefs object
 * reports it. Clearing a flag copies the application value into the user's prefs. A caller must
 * therefore clear a flag before a value setter can take effect. Group methods set or test several
 * flags at once, and the rest build lookup lists and resolve action, owner and reporting-currency
 * ids through the planning bean.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMAction;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ADF wrapper around a user's preference set. A stored value of -1 means the
 * application default applies.
 */
public class HspADFUserPreference extends HspADFCachedObject
{

   /**
    * Shared by every instance. Only setReportingCurrencyCustomDimId writes to it, at finer level.
    */
   private static final HspODLLogger logger = HspODLLogger.getLogger( HspLogComponent.ADF );

   /**
    * The prefs go to the base class, and getUserPrefs casts its object field back to HspPrefs. The
    * planning bean, also kept by the base class, supplies defaults, lookups and the multi-currency
    * flag.
    */
   public HspADFUserPreference( HspPrefs co, HyperionPlanningBean planning )
   {
      super( co, planning );

   }

   /**
    * @return the userPrefs
    */
   public HspPrefs getUserPrefs()
   {
      // Every accessor below goes through this cast, so the object given to the constructor must
      // be an HspPrefs or each call throws ClassCastException.
      return (HspPrefs) object;
   }

   /**
    * Gets applicable application / system user preferences.
    * @return  Application / system / user preferences.
    */
   public HspPrefs getDefaultUserPrefs()
   {
	   // Fetched from the planning bean on every call and not held here, so each default-path
	   // getter reads whatever the bean returns at that moment.
	   return(planning.getDefaultPreferences());
   }

   /**
    * Static factory that only reorders the arguments for the constructor.
    */
   public static HspADFUserPreference toADF( HyperionPlanningBean planning, HspPrefs co )
   {
      return new HspADFUserPreference( co, planning );
   }

   public void setEmailEnabledBoolean( boolean emailEnabledBoolean )
   {
      // Guarded by the combined application-default test, not the email flag alone. With email on
      // default but a number-formatting field customised, getApplicationDefault is false and the
      // value is written anyway.
      if ( !getApplicationDefault() )
      {
         getUserPrefs().setEmailEnabled( emailEnabledBoolean );
      }
   }

   public boolean getEmailEnabledBoolean()
   {
      // Reads the user's stored flag directly, with none of the fallback to application defaults
      // that getEmailEnabled applies.
      return getUserPrefs().isEmailEnabled();
   }

   public void setPMEnabledBoolean( boolean pmNotification )
   {
      // Uses the same whole-application gate as setEmailEnabledBoolean; the separate PM
      // notification default flag is not consulted here.
      if ( !getApplicationDefault() )
      {
         getUserPrefs().setPmNotification( pmNotification );
      }
   }

   public boolean getPMEnabledBoolean()
   {
      // Like getEmailEnabledBoolean, this reads only the user's prefs and never the application
      // defaults.
      return getUserPrefs().isPMNotificationEnable();
   }

   public void setEmailEnabled( int emailEnable )
   {
      // Ignored while email is on default. To store a value, call setEmailEnabledDefaultSet(false)
      // first, then this.
      if ( !getEmailEnabledDefaultSet() )
      {
         getUserPrefs().setEmailEnabled( emailEnable );
      }
   }

   public int getEmailEnabled()
   {
      if ( getEmailEnabledDefaultSet() )
      {
         // On the default path the caller gets the application value, not the user's stored
         // marker.
         return getDefaultUserPrefs().getEmailEnabledAsInt();
      }
      return getUserPrefs().getEmailEnabledAsInt();
   }

   public void setEmailEnabledDefaultSet( boolean EmailEnabledDefaultSet )
   {
      if ( EmailEnabledDefaultSet )
      {
         // Storing -1 discards the user's own value. Turning the flag off later does not restore
         // it; the application value is copied in instead.
         getUserPrefs().setEmailEnabled( -1 );
      }
      else
      {
         // Seeds the user's field with the current application value, so clearing the flag shows
         // no visible change and later edits start from that value.
         getUserPrefs().setEmailEnabled( getDefaultUserPrefs().getEmailEnabledAsInt() );
      }
   }

   public boolean getEmailEnabledDefaultSet()
   {
      return getUserPrefs().isEmailEnabledDefaultSet();
   }

   public boolean getApplicationDefault()
   {
      // Tests only three things: the email flag, all four number-formatting fields, and both
      // approvals options. PM notification, CC to owner, alias, page and other options have no
      // effect on the result.
      return ( getEmailEnabledDefaultSet() && getAllNumberFormattingDefault() && getAllApprovalsOptionsDefault() );
   }

   public void setApplicationDefault( boolean value )
   {
      // Covers more than getApplicationDefault tests. PM notification, job-status notification and
      // both approvals options are set here too, while CC to owner, alias, page and the other
      // options are left untouched.
      setEmailEnabledDefaultSet( value );
      setAllNumberFormattingDefault( value );
      setAllApprovalsOptionsDefault( value );
      setPmNotificationDefaultSet( value );
      setNotifyJobStatusChangeDefaultSet( value );
      setShowPUAliasDefaultSet( value );
      setShowNotStartedDefaultSet( value );
   }

   public void setPmNotificationEnabled( int pmNotification )
   {
      // Ignored while PM notification is on default; clear the flag first so this write can take
      // effect.
      if ( !getPmNotificationDefaultSet() )
      {
         getUserPrefs().setPmNotification( pmNotification );
      }
   }

   public int getPmNotificationEnabled()
   {
      if ( getPmNotificationDefaultSet() )
      {
         // Default path returns the application's PM notification value, not the user's stored
         // one.
         return getDefaultUserPrefs().getPmNotification();
      }
      return getUserPrefs().getPmNotification();
   }

   /**
    * @param pmNotificationDefaultSet the pmNotificationDefaultSet to set
    */
   public void setPmNotificationDefaultSet( boolean pmNotificationDefaultSet )
   {
      if ( pmNotificationDefaultSet )
      {
         // Marks the field as default; the user's previous value is lost.
         getUserPrefs().setPmNotification( -1 );
      }
      else
      {
         // Leaving default copies the application value, so the field never stays at -1 once the
         // flag is cleared.
         getUserPrefs().setPmNotification( getDefaultUserPrefs().getPmNotification() );
      }
   }

   /**
    * @return the PmNotificationDefaultSet
    */
   public boolean getPmNotificationDefaultSet()
   {
      // Decided by the prefs object's own check rather than by a -1 comparison here.
      return getUserPrefs().isPMNotificationEnableDefaultSet();
   }

   /**
    * @param Cc App Owner the CcAppOwner to set
    */
   public void setCcAppOwner( boolean ccAppOwner )
   {
      // Ignored while CC to owner is on default; call setCcAppOwnerDefaultSet(false) before
      // setting a value.
      if ( !getCcAppOwnerDefaultSet() )
      {
         getUserPrefs().setCCAppOwner( ccAppOwner );
      }

   }

   /**
    * @return the CcAppOwner
    */
   public boolean getCcAppOwner()
   {
      if ( getCcAppOwnerDefaultSet() )
      {
         // Boolean comes from the application prefs while the flag is set.
         return getDefaultUserPrefs().getCCAppOwner();
      }
      return getUserPrefs().getCCAppOwner();
   }

   /**
    * @param CcAppOwnerDefaultSet the CcAppOwnerDefaultSet to set
    */
   public void setCcAppOwnerDefaultSet( boolean ccAppOwnerDefaultSet )
   {
      // Unlike the int fields, the default state is delegated to a prefs method taking the flag.
      // No -1 is written and no application value is copied in this class.
      getUserPrefs().setCCAppOwnerToDefault( ccAppOwnerDefaultSet );
   }

   /**
    * @return the CcAppOwnerDefaultSet
    */
   public boolean getCcAppOwnerDefaultSet()
   {
      return getUserPrefs().isCCAppOwnerDefaultSet();
   }

   public void setNotifyJobStatusChangeEnabled( boolean notifyJobStatusChange )
   {
      // Skipped while job-status notification is on default.
      if ( !getNotifyJobStatusChangeDefaultSet() )
      {
         getUserPrefs().setNotifyJobStatusChange( notifyJobStatusChange );
      }
   }

   public boolean getNotifyJobStatusChangeEnabled()
   {
      if ( getNotifyJobStatusChangeDefaultSet() )
      {
         // Default path reads the application setting.
         return getDefaultUserPrefs().getNotifyJobStatusChange();
      }
      return getUserPrefs().getNotifyJobStatusChange();
   }

   /**
    * @param notifyJobStatusChangeDefaultSet the notifyJobStatusChangeDefaultSet to set
    */
   public void setNotifyJobStatusChangeDefaultSet( boolean notifyJobStatusChangeDefaultSet )
   {
      // Default state is handled inside the prefs object, as with CC to owner.
      getUserPrefs().setNotifyJobStatusChangeToDefault( notifyJobStatusChangeDefaultSet );
   }

   /**
    * @return the notifyJobStatusChangeDefaultSet
    */
   public boolean getNotifyJobStatusChangeDefaultSet()
   {
      return getUserPrefs().isNotifyJobStatusChangeDefaultSet();
   }

   /**
    * @param AliasTableId The AliasTableId to set
    */
   public void setAliasTableId( int aliasTableId )
   {
      // Ignored while the alias table id is -1; clear the flag first to store an id.
      if ( !getAliasTableIdDefaultSet() )
      {
         getUserPrefs().setAliastblId( aliasTableId );
      }

   }

   /**
    * @return the AliasTableId
    */
   public int getAliasTableId()
   {
      if ( getAliasTableIdDefaultSet() )
      {
         // Default path returns the application's alias table id.
         return getDefaultUserPrefs().getAliastblId();
      }
      return getUserPrefs().getAliastblId();
   }

   public void setAliasTableIdDefaultSet( boolean aliasTableIdDefaultSet )
   {
      if ( aliasTableIdDefaultSet )
      {
         // -1 is the only thing that marks this field as default, as getAliasTableIdDefaultSet
         // shows.
         getUserPrefs().setAliastblId( -1 );
      }
      else
      {
         // Copies the application id. If the application prefs also hold -1, the field stays on
         // default.
         getUserPrefs().setAliastblId( getDefaultUserPrefs().getAliastblId() );
      }
   }

   public boolean getAliasTableIdDefaultSet()
   {
      // Unlike several flags, this one is derived here from the stored id. Any path that stores
      // -1, including setAliasTableId while not on default, puts the field on default.
      return getUserPrefs().getAliastblId() == -1;
   }

   /**
    * @param ShowAlias The ShowAlias to set
    */
   public void setShowAliasEnabled( int showAlias )
   {
      // Ignored while show-alias is on default.
      if ( !getShowAliasDefaultSet() )
      {
         getUserPrefs().setShowAlias( showAlias );
      }

   }

   /**
    * @return the ShowAlias
    */
   public int getShowAliasEnabled()
   {
      if ( getShowAliasDefaultSet() )
      {
         // Default path returns the application's show-alias value.
         return getDefaultUserPrefs().getShowAlias();
      }
      return getUserPrefs().getShowAlias();
   }

   /**
    * @param showAliasDefaultSet
    */
   public void setShowAliasDefaultSet( boolean showAliasDefaultSet )
   {
      if ( showAliasDefaultSet )
      {
         // Marks the field as default by storing -1.
         getUserPrefs().setShowAlias( -1 );
      }
      else
      {
         // Copies the application value when leaving default.
         getUserPrefs().setShowAlias( getDefaultUserPrefs().getShowAlias() );
      }
   }

   /**
    * @return showAliasDefaultSet
    */
   public boolean getShowAliasDefaultSet()
   {
      // Read through the prefs object's own check, not a -1 comparison.
      return getUserPrefs().isShowAliasDefaultSet();
   }

   /**
    * @param PartialGridFetchSize The ps grid size to set
    */
   public void setPartialGridFetchSizeValue( String partialGridFetchSize )
   {
      // Written unconditionally, even while the fetch-size flag is on default. The getter then
      // ignores the stored string until the flag is cleared.
      getUserPrefs().setPartialGridFetchSize( partialGridFetchSize );

   }

   /**
    * @return the partial grid fetch size value
    */
   public String getPartialGridFetchSizeValue()
   {
      if ( getPartialGridFetchSizeDefaultSet() )
      {
         // When the application prefs also hold no value, the literal "25,17" is used.
         // setPartialGridFetchSizeDefaultSet uses the same fallback, so both paths agree.
         if ( getDefaultUserPrefs().getPartialGridFetchSize() == null )
         {
            return "25,17";
         }
         else
         {
            return getDefaultUserPrefs().getPartialGridFetchSize();
         }
      }
      return getUserPrefs().getPartialGridFetchSize();
   }

   public void setPartialGridFetchSizeDefaultSet( boolean partialGridFetchSizeDefaultSet )
   {
      if ( partialGridFetchSizeDefaultSet )
      {
         // The field is a string, so the default state is set by a dedicated prefs method rather
         // than by -1.
         getUserPrefs().setPartialGridFetchSizeToDefault();
      }
      else
      {
         // Copies the application value, or the same "25,17" literal when that is null, so leaving
         // default never stores null.
         getUserPrefs().setPartialGridFetchSize(
               (null == getDefaultUserPrefs().getPartialGridFetchSize()) ? "25,17" : getDefaultUserPrefs()
                     .getPartialGridFetchSize() );
      }
   }

   /**
    * @return partialGridFetchSizeDefaultSet
    */
   public boolean getPartialGridFetchSizeDefaultSet()
   {
      // Decided by the prefs object, not by comparing the string here.
      return getUserPrefs().isPartialGridFetchSizeDefault();
   }

   /**
    * @param ShowPUAliasOption The ShowPUAliasOption to set
    */
   public void setShowPUAliasOption( boolean showPUAliasOption )
   {
      // Ignored while the option is on default.
      if ( !getShowPUAliasDefaultSet() )
      {
         getUserPrefs().setShowPUAlias( showPUAliasOption );
      }

   }

   /**
    * @return the ShowPUAliasOption
    */
   public boolean getShowPUAliasOption()
   {
      if ( getShowPUAliasDefaultSet() )
      {
         // Default path returns the application's boolean.
         return getDefaultUserPrefs().getShowPUAlias();
      }
      return getUserPrefs().getShowPUAlias();
   }

   public void setShowPUAliasDefaultSet( boolean showPUAliasDefaultSet )
   {
      // Default state lives in the prefs object; nothing is copied here when it is turned off.
      getUserPrefs().setShowPUAliasToDefault( showPUAliasDefaultSet );
   }

   public boolean getShowPUAliasDefaultSet()
   {
      return getUserPrefs().isShowPUAliasDefaultSet();
   }

   public void setOutOfOfficeOption( boolean outOfOffice )
   {
      // Out-of-office has no default flag; it is always written to and read from the user's prefs.
      getUserPrefs().setOutOfOffice( outOfOffice );
   }

   public boolean getOutOfOfficeOption()
   {
      return getUserPrefs().getOutOfOffice();
   }

   /**
    * @param ShowNotStartedOption The ShowNotStartedOption to set
    */
   public void setShowNotStartedOption( boolean showNotStartedOption )
   {
      // Ignored while show-not-started is on default.
      if ( !getShowNotStartedDefaultSet() )
      {
         getUserPrefs().setShowNotStarted( showNotStartedOption );
      }
   }

   /**
    * @return the ShowNotStartedOption
    */
   public boolean getShowNotStartedOption()
   {
      if ( getShowNotStartedDefaultSet() )
      {
         // Default path returns the application's boolean.
         return getDefaultUserPrefs().getShowNotStarted();
      }
      return getUserPrefs().getShowNotStarted();
   }

   /**
    * @param showNotStartedDefaultSet
    */
   public void setShowNotStartedDefaultSet( boolean showNotStartedDefaultSet )
   {
      // Delegated to the prefs object like the other boolean approvals option.
      getUserPrefs().setShowNotStartedToDefault( showNotStartedDefaultSet );
   }

   /**
    * @return showNotStartedDefaultSet
    */
   public boolean getShowNotStartedDefaultSet()
   {
      return getUserPrefs().isShowNotStartedDefaultSet();
   }

   public String getAnnotationText()
   {
      // Annotation text has no default handling and may be whatever the prefs object stores,
      // including null.
      return getUserPrefs().getAnnotation();
   }

   public void setAnnotationText( String annotationText )
   {
      getUserPrefs().setAnnotation( annotationText );
   }

   /**
    * @param ThousandsSeparatorValue The ThousandsSeparatorValue to set
    */
   public void setThousandsSeparatorValue( int thousandsSeparatorValue )
   {
      if ( !getThousandsSeparatorDefaultSet() )
      {
         getUserPrefs().setThousandsSeparator( thousandsSeparatorValue );
         // A value of 255 for either separator pushes the other separator to 255 too, unless it
         // already stores 255. This keeps the pair consistent. The whole block is skipped while
         // the thousands separator is on its default.
         if ( thousandsSeparatorValue == 255
               && getUserPrefs().getDecimalSeparator() != 255 )
         {
            setDecimalSeparatorValue( 255 );
         }
      }

   }

   /**
    * @return ThousandsSeparatorValue the ThousandsSeparatorValue to return
    */
   public int getThousandsSeparatorValue()
   {
      if ( getThousandsSeparatorDefaultSet() )
      {
         return getDefaultUserPrefs().getThousandsSeparator();
      }
      // Only the user's own value is remapped below. The default path returns the application
      // value as is, even if it is 255.
      int thousandSep = getUserPrefs().getThousandsSeparator();
      // In a single-currency application, 255 is reported as 0
      if ( !planning.isMultiCurrency() && thousandSep == 255 )
      {
         thousandSep = 0;
      }
      return thousandSep;
   }

   /**
    * @param thousandsSeparatorDefaultSet the ThousandsSeparatorDefaultSet to set
    */
   public void setThousandsSeparatorDefaultSet( boolean thousandsSeparatorDefaultSet )
   {
      if ( thousandsSeparatorDefaultSet )
      {
         // Setting one separator to default pulls the other along. With thousands 3 and decimal 4,
         // thousands becomes -1; decimal is not on default, so setDecimalSeparatorDefaultSet(true)
         // sets it to -1 and, finding thousands already -1, stops.
         getUserPrefs().setThousandsSeparator( -1 );
         if ( !getDecimalSeparatorDefaultSet() )
         {
            setDecimalSeparatorDefaultSet( thousandsSeparatorDefaultSet );
         }

      }
      else
      {
         // Leaving default copies the application thousands value and, if decimal is still on
         // default, clears that too. The mutual calls end once the copied thousands value is not
         // -1, because the decimal side then sees thousands as custom.
         getUserPrefs().setThousandsSeparator( getDefaultUserPrefs().getThousandsSeparator() );
         if ( getDecimalSeparatorDefaultSet() )
         {
            setDecimalSeparatorDefaultSet( thousandsSeparatorDefaultSet );
         }
      }
   }

   /**
    * @return the ThousandsSeparatorDefaultSet
    */
   public boolean getThousandsSeparatorDefaultSet()
   {
      // Derived from -1 here. The pairing logic in both separator setters relies on this check to
      // stop calling each other.
      return getUserPrefs().getThousandsSeparator() == -1;
   }

   /**
    * @param DecimalSeparatorValue The DecimalSeparatorValue to set
    */
   public void setDecimalSeparatorValue( int decimalSeparatorValue )
   {
      if ( !getDecimalSeparatorDefaultSet() )
      {
         getUserPrefs().setDecimalSeparator( decimalSeparatorValue );
         // With thousands 3 and decimal 4, setDecimalSeparatorValue(255) stores 255, sees
         // thousands is not 255, and calls setThousandsSeparatorValue(255). That call stores 255
         // and finds decimal already 255, so the exchange ends after one round. If thousands is on
         // default, the inner call is ignored and thousands stays -1.
         if ( decimalSeparatorValue == 255
               && getUserPrefs().getThousandsSeparator() != 255 )
         {
            setThousandsSeparatorValue( 255 );
         }
      }
   }

   /**
    * @return the DecimalSeparatorValue to return
    */
   public int getDecimalSeparatorValue()
   {
      if ( getDecimalSeparatorDefaultSet() )
      {
         return getDefaultUserPrefs().getDecimalSeparator();
      }
      // Same single-currency remapping as the thousands getter, applied only to the user's own
      // value.
      int decinalSep = getUserPrefs().getDecimalSeparator();
      // In a single-currency application, 255 is reported as 0
      if ( !planning.isMultiCurrency() && decinalSep == 255 )
      {
         decinalSep = 0;
      }
      return decinalSep;
   }

   /**
    * @param decimalSeparatorDefaultSet the DecimalSeparatorDefaultSet to set
    */
   public void setDecimalSeparatorDefaultSet( boolean decimalSeparatorDefaultSet )
   {
      if ( decimalSeparatorDefaultSet )
      {
         // Mirror of setThousandsSeparatorDefaultSet(true): the thousands separator follows
         // decimal onto default.
         getUserPrefs().setDecimalSeparator( -1 );
         if ( !getThousandsSeparatorDefaultSet() )
         {
            setThousandsSeparatorDefaultSet( decimalSeparatorDefaultSet );
         }

      }
      else
      {
         // Mirror of the thousands branch: the thousands separator follows decimal off default,
         // taking the application value.
         getUserPrefs().setDecimalSeparator( getDefaultUserPrefs().getDecimalSeparator() );
         if ( getThousandsSeparatorDefaultSet() )
         {
            setThousandsSeparatorDefaultSet( decimalSeparatorDefaultSet );
         }
      }
   }

   /**
    * @return the DecimalSeparatorDefaultSet
    */
   public boolean getDecimalSeparatorDefaultSet()
   {
      // -1 test used by both separator setters to decide whether to recurse.
      return getUserPrefs().getDecimalSeparator() == -1;
   }

   /**
    * @param NegativeStyleValue The NegativeStyleValue to set
    */
   public void setNegativeStyleValue( int negativeStyleValue )
   {
      // Ignored while negative style is on default.
      if ( !getNegativeStyleDefaultSet() )
      {
         getUserPrefs().setNegativeStyle( negativeStyleValue );
      }

   }

   /**
    * @return the NegativeStyleValue to return
    */
   public int getNegativeStyleValue()
   {
      if ( getNegativeStyleDefaultSet() )
      {
         return getDefaultUserPrefs().getNegativeStyle();
      }
      // Remapping of 255 applies only to the user's own value, as with the separators.
      int negStyle = getUserPrefs().getNegativeStyle();
      // In a single-currency application, 255 is reported as 0
      if ( !planning.isMultiCurrency() && negStyle == 255 )
      {
         negStyle = 0;
      }
      return negStyle;
   }

   /**
    * @param negativeStyleDefaultSet the NegativeStyleDefaultSet to set
    */
   public void setNegativeStyleDefaultSet( boolean negativeStyleDefaultSet )
   {
      if ( negativeStyleDefaultSet )
      {
         // Negative style is not paired with any other field, so only this value changes.
         getUserPrefs().setNegativeStyle( -1 );
      }
      else
      {
         getUserPrefs().setNegativeStyle( getDefaultUserPrefs().getNegativeStyle() );
      }
   }

   /**
    * @return the NegativeStyleDefaultSet
    */
   public boolean getNegativeStyleDefaultSet()
   {
      // Derived from -1, so getAllNumberFormattingDefault can test it directly.
      return getUserPrefs().getNegativeStyle() == -1;
   }

   /**
    * @param negativeColorDefaultSet the NegativeColorDefaultSet to set
    */
   public void setNegativeColorDefaultSet( boolean negativeColorDefaultSet )
   {
      if ( negativeColorDefaultSet )
      {
         // Negative colour stands alone, like negative style.
         getUserPrefs().setNegativeColor( -1 );
      }
      else
      {
         getUserPrefs().setNegativeColor( getDefaultUserPrefs().getNegativeColor() );
      }
   }

   /**
    * @return the NegativeColorDefaultSet
    */
   public boolean getNegativeColorDefaultSet()
   {
      // Derived from -1 like the other number-formatting flags.
      return getUserPrefs().getNegativeColor() == -1;
   }

   /**
    * @param NegativeColorValue The NegativeColorValue to set
    */
   public void setNegativeColorValue( int negativeColorValue )
   {
      // Ignored while negative colour is on default.
      if ( !getNegativeColorDefaultSet() )
      {
         getUserPrefs().setNegativeColor( negativeColorValue );
      }

   }

   /**
    * @return the NegativeColorValue to return
    */
   public int getNegativeColorValue()
   {
      if ( getNegativeColorDefaultSet() )
      {
         return getDefaultUserPrefs().getNegativeColor();
      }
      // Same single-currency remapping of 255 to 0, applied only to the user's own value.
      int negColor = getUserPrefs().getNegativeColor();
      // In a single-currency application, 255 is reported as 0
      if ( !planning.isMultiCurrency() && negColor == 255 )
      {
         negColor = 0;
      }
      return negColor;
   }

   /**
    * @param EnableMRUValue the EnableMRUValue to set
    */
   public void setEnableMRUValue( int enableMRU )
   {
      // Ignored while the MRU setting is on default.
      if ( !getEnableMRUDefaultSet() )
      {
         getUserPrefs().setEnableMRU( enableMRU );
      }

   }

   /**
    * @return the EnableMRUValue
    */
   public int getEnableMRUValue()
   {
      if ( getEnableMRUDefaultSet() )
      {
         // Default path uses the application's int form of the setting.
         return getDefaultUserPrefs().getEnableMRUAsInt();
      }
      return getUserPrefs().getEnableMRUAsInt();
   }

   /**
    * @param EnableMRUDefaultSet the EnableMRUDefaultSet to set
    */
   public void setEnableMRUDefaultSet( boolean enableMRUDefaultSet )
   {
      if ( enableMRUDefaultSet )
      {
         // -1 marks the default here, as the matching get method tests.
         getUserPrefs().setEnableMRU( -1 );
      }
      else
      {
         getUserPrefs().setEnableMRU( getDefaultUserPrefs().getEnableMRUAsInt() );
      }
   }

   /**
    * @return the EnableMRUDefaultSet
    */
   public boolean getEnableMRUDefaultSet()
   {
      // Compares the int form, so the boolean-style setting can still carry the -1 marker.
      return getUserPrefs().getEnableMRUAsInt() == -1;
   }

   /**
    * @param PageSearchValue The PageSearchValue to set
    */
   public void setPageSearchValue( int pageSearch )
   {
      // Ignored while page search is on default.
      if ( !getPageSearchDefaultSet() )
      {
         getUserPrefs().setPageSearch( pageSearch );
      }

   }

   /**
    * @return the PageSearchValue
    */
   public int getPageSearchValue()
   {
      if ( getPageSearchDefaultSet() )
      {
         return getDefaultUserPrefs().getPageSearch();
      }
      return getUserPrefs().getPageSearch();
   }

   /**
    * @param PageSearchDefaultSet the PageSearchDefaultSet to set
    */
   public void setPageSearchDefaultSet( boolean pageSearchDefaultSet )
   {
      if ( pageSearchDefaultSet )
      {
         // Stores the -1 marker for page search.
         getUserPrefs().setPageSearch( -1 );
      }
      else
      {
         getUserPrefs().setPageSearch( getDefaultUserPrefs().getPageSearch() );
      }
   }

   /**
    * @return the PageSearchDefaultSet
    */
   public boolean getPageSearchDefaultSet()
   {
      // Derived from -1; part of getAllPageOptionsDefault.
      return getUserPrefs().getPageSearch() == -1;
   }

   /**
    * @param PageDisplayValue The PageDisplayValue to set
    */
   public void setPageDisplayValue( int pageDisplay )
   {
      // Ignored while page display is on default.
      if ( !getPageDisplayDefaultSet() )
      {
         getUserPrefs().setPageDisplay( pageDisplay );
      }

   }

   /**
    * @return the PageDisplayValue
    */
   public int getPageDisplayValue()
   {
      if ( getPageDisplayDefaultSet() )
      {
         return getDefaultUserPrefs().getPageDisplay();
      }
      return getUserPrefs().getPageDisplay();
   }

   /**
    * @param PageDisplayDefaultSet the PageDisplayDefaultSet to set
    */
   public void setPageDisplayDefaultSet( boolean pageDisplayDefaultSet )
   {
      if ( pageDisplayDefaultSet )
      {
         getUserPrefs().setPageDisplay( -1 );
      }
      else
      {
         getUserPrefs().setPageDisplay( getDefaultUserPrefs().getPageDisplay() );
      }
   }

   /**
    * @return the PageDisplayDefaultSet
    */
   public boolean getPageDisplayDefaultSet()
   {
      // Derived from -1; part of getAllPageOptionsDefault.
      return getUserPrefs().getPageDisplay() == -1;
   }

   /**
    * @param EnableMruScreenValue the EnableMruScreenValue to set
    */
   public void setEnableMruScreenValue( int enableMruScreen )
   {
      // Ignored while the MRU screen setting is on default.
      if ( !getEnableMruScreenDefaultSet() )
      {
         getUserPrefs().setEnableMruScreen( enableMruScreen );
      }

   }

   /**
    * @return the EnableMruScreenValue
    */
   public int getEnableMruScreenValue()
   {
      if ( getEnableMruScreenDefaultSet() )
      {
         return getDefaultUserPrefs().getEnableMruScreen();
      }
      return getUserPrefs().getEnableMruScreen();
   }

   /**
    * @param EnableMruScreenDefaultSet the EnableMruScreenDefaultSet to set
    */
   public void setEnableMruScreenDefaultSet( boolean enableMruScreenDefaultSet )
   {
      if ( enableMruScreenDefaultSet )
      {
         getUserPrefs().setEnableMruScreen( -1 );
      }
      else
      {
         getUserPrefs().setEnableMruScreen( getDefaultUserPrefs().getEnableMruScreen() );
      }
   }

   /**
    * @return the EnableMruScreenDefaultSet
    */
   public boolean getEnableMruScreenDefaultSet()
   {
      // Derived from -1; part of getAllOtherOptionsDefault.
      return getUserPrefs().getEnableMruScreen() == -1;
   }

   /**
    * @param ShowConsolidationOperatorsValue the ShowConsolidationOperatorsValue to set
    */
   public void setShowConsolidationOperatorsValue( int showConsolidationOperators )
   {
      // Stored in the prefs object's consolidation operator field.
      if ( !getShowConsolidationOperatorsDefaultSet() )
      {
         getUserPrefs().setShowConsolOp( showConsolidationOperators );
      }

   }

   /**
    * @return the ShowConsolidationOperatorsValue
    */
   public int getShowConsolidationOperatorsValue()
   {
      if ( getShowConsolidationOperatorsDefaultSet() )
      {
         return getDefaultUserPrefs().getShowConsolOp();
      }
      return getUserPrefs().getShowConsolOp();
   }

   /**
    * @param ShowConsolidationOperatorsDefaultSet the ShowConsolidationOperatorsDefaultSet to set
    */
   public void setShowConsolidationOperatorsDefaultSet( boolean showConsolidationOperatorsDefaultSet )
   {
      if ( showConsolidationOperatorsDefaultSet )
      {
         getUserPrefs().setShowConsolOp( -1 );
      }
      else
      {
         getUserPrefs().setShowConsolOp( getDefaultUserPrefs().getShowConsolOp() );
      }
   }

   /**
    * @return the ShowConsolidationOperatorsDefaultSet
    */
   public boolean getShowConsolidationOperatorsDefaultSet()
   {
      // Derived from -1; part of getAllOtherOptionsDefault.
      return getUserPrefs().getShowConsolOp() == -1;
   }

   /**
    * @param FormWarningValue the FormWarningValue to set
    */
   public void setFormWarningValue( int formWarning )
   {
      // Ignored while form warning is on default.
      if ( !getFormWarningDefaultSet() )
      {
         getUserPrefs().setFormWarning( formWarning );
      }

   }

   /**
    * @return the FormWarningValue
    */
   public int getFormWarningValue()
   {
      if ( getFormWarningDefaultSet() )
      {
         return getDefaultUserPrefs().getFormWarning();
      }
      return getUserPrefs().getFormWarning();
   }

   /**
    * @param FormWarningDefaultSet the FormWarningDefaultSet to set
    */
   public void setFormWarningDefaultSet( boolean formWarningDefaultSet )
   {
      if ( formWarningDefaultSet )
      {
         getUserPrefs().setFormWarning( -1 );
      }
      else
      {
         getUserPrefs().setFormWarning( getDefaultUserPrefs().getFormWarning() );
      }
   }

   /**
    * @return the FormWarningDefaultSet
    */
   public boolean getFormWarningDefaultSet()
   {
      // Derived from -1; part of getAllOtherOptionsDefault.
      return getUserPrefs().getFormWarning() == -1;
   }

   /**
    * @param PageElementsValue the PageElementsValue to set
    */
   public void setPageElementsValue( int pageElements )
   {
      if ( !getPageElementsDefaultSet() )
      {
         // Page elements map onto the prefs object's page size field.
         getUserPrefs().setPageSize( pageElements );
      }

   }

   /**
    * @return the PageElementsValue
    */
   public int getPageElementsValue()
   {
      if ( getPageElementsDefaultSet() )
      {
         return getDefaultUserPrefs().getPageSize();
      }
      return getUserPrefs().getPageSize();
   }

   /**
    * @param PageElementsDefaultSet the PageElementsDefaultSet to set
    */
   public void setPageElementsDefaultSet( boolean pageElementsDefaultSet )
   {
      if ( pageElementsDefaultSet )
      {
         getUserPrefs().setPageSize( -1 );
      }
      else
      {
         getUserPrefs().setPageSize( getDefaultUserPrefs().getPageSize() );
      }
   }

   /**
    * @return the PageElementsDefaultSet
    */
   public boolean getPageElementsDefaultSet()
   {
      // Derived from -1 on the page size field.
      return getUserPrefs().getPageSize() == -1;
   }

   /**
    * @param AccessControlPageSizeValue the AccessControlPageSizeValue to set
    */
   public void setAccessControlPageSizeValue( int accessControlPageSize )
   {
      if ( !getAccessControlPageSizeDefaultSet() )
      {
         // Ignored while the access control page size is on default.
         getUserPrefs().setAccessControlPageSize( accessControlPageSize );
      }

   }

   /**
    * @return the AccessControlPageSizeValue
    */
   public int getAccessControlPageSizeValue()
   {
      if ( getAccessControlPageSizeDefaultSet() )
      {
         return getDefaultUserPrefs().getAccessControlPageSize();
      }
      return getUserPrefs().getAccessControlPageSize();
   }

   /**
    * @param AccessControlPageSizeDefaultSet the AccessControlPageSizeDefaultSet to set
    */
   public void setAccessControlPageSizeDefaultSet( boolean accessControlPageSizeDefaultSet )
   {
      if ( accessControlPageSizeDefaultSet )
      {
         getUserPrefs().setAccessControlPageSize( -1 );
      }
      else
      {
         getUserPrefs().setAccessControlPageSize( getDefaultUserPrefs().getAccessControlPageSize() );
      }
   }

   /**
    * @return the AccessControlPageSizeDefaultSet
    */
   public boolean getAccessControlPageSizeDefaultSet()
   {
      // Derived from -1; part of getAllOtherOptionsDefault.
      return getUserPrefs().getAccessControlPageSize() == -1;
   }

   /**
    * @param DateFormat The DateFormat to set
    */
   public void setDateFormatValue( String dateFormat )
   {
      // Written unconditionally, like the fetch size string, even while the date format flag is on
      // default.
      getUserPrefs().setDateFormat( dateFormat );
   }

   /**
    * @return the Date Format value
    */
   public String getDateFormatValue()
   {
      if ( getDateFormatDefaultSet() )
      {
         if ( getDefaultUserPrefs().getDateFormat() == null )
         {
            // "AutoDetect" is the fallback when the application prefs hold no date format. The
            // flag setter uses the same literal.
            return "AutoDetect";
         }
         else
         {
            return getDefaultUserPrefs().getDateFormat();
         }
      }
      return getUserPrefs().getDateFormat();
   }

   /**
    * @param DateFormatDefaultSet
    */
   public void setDateFormatDefaultSet( boolean dateFormatDefaultSet )
   {
      if ( dateFormatDefaultSet )
      {
         // A string field, so the default state comes from a prefs method rather than -1.
         getUserPrefs().setDateFormatToDefault();
      }
      else
      {
         // Leaving default never stores null; the "AutoDetect" literal replaces a missing
         // application value.
         getUserPrefs().setDateFormat(
               (null == getDefaultUserPrefs().getDateFormat()) ? "AutoDetect" : getDefaultUserPrefs().getDateFormat() );
      }
   }

   /**
    * @return DateFormatDefaultSet
    */
   public boolean getDateFormatDefaultSet()
   {
      return getUserPrefs().isDateFormatDefault();
   }

   /**
    * @return the action id, falling back to 6 when the stored action is unknown or not one of 6, 7, 17 and 1
    */
   public int getActionIdValue()
   {
      int actionId = getUserPrefs().getActionId();
      HspPMAction myAction = null;
      // A stored id that the planning bean cannot resolve is replaced by the promote constant
      // before the check below.
      myAction = planning.getPMAction( actionId );
      if ( myAction == null )
      {
         actionId = HspConstants.PM_ACTION_ACTION_ID_PROMOTE;
      }
      // A resolvable id outside the four allowed constants also falls back to promote. This getter
      // never writes back, so the stored id stays as it was.
      if ( ( actionId != HspConstants.PM_ACTION_ACTION_ID_PROMOTE ) && ( actionId != HspConstants.PM_ACTION_ACTION_ID_DELEGATE )
            && ( actionId != HspConstants.PM_ACTION_ACTION_ID_SUBMIT ) && ( actionId != HspConstants.PM_ACTION_ACTION_ID_REJECT ) )
      {
         return HspConstants.PM_ACTION_ACTION_ID_PROMOTE;
      }
      return actionId;
   }

   /**
    * @param actionId the ActionId to set
    */
   public void setActionIdValue( int actionId )
   {
      getUserPrefs().setActionId( actionId );
      // Any action other than delegate resets the owner to Integer.MAX_VALUE, the value of the
      // automatic entry in getHspUserAutomatic. Set the action before the owner, or the owner
      // choice is overwritten.
      if ( actionId != HspConstants.PM_ACTION_ACTION_ID_DELEGATE )
      {
         getUserPrefs().setOwnerId( Integer.MAX_VALUE );
      }
      else
      {
         // Delegate defaults the owner to the first user in planning.getUsers().
         // Vector.firstElement throws NoSuchElementException when that vector is empty.
         getUserPrefs().setOwnerId(
               planning.getUsers().firstElement().getId() );
      }
   }

   public int getOwnerIdValue()
   {
      int ownerId = getUserPrefs().getOwnerId();
      // A stored 0 is reported as Integer.MAX_VALUE, so both 0 and MAX_VALUE select the automatic
      // entry.
      if ( ownerId == 0 )
      {
         return Integer.MAX_VALUE;
      }
      return ownerId;
   }

   public void setOwnerIdValue( int ownerId )
   {
      // Stored as given, with no check against the current action.
      getUserPrefs().setOwnerId( ownerId );
   }

   public void setAllEmailOptionsDefault( boolean allEmailOptionsDefault )
   {
      // Sets the same four flags that getAllEmailOptionsDefault tests with AND.
      setEmailEnabledDefaultSet( allEmailOptionsDefault );
      setPmNotificationDefaultSet( allEmailOptionsDefault );
      setCcAppOwnerDefaultSet( allEmailOptionsDefault );
      setNotifyJobStatusChangeDefaultSet( allEmailOptionsDefault );
   }

   public boolean getAllEmailOptionsDefault()
   {
      return getEmailEnabledDefaultSet() && getPmNotificationDefaultSet() && getCcAppOwnerDefaultSet()
            && getNotifyJobStatusChangeDefaultSet();
   }

   public void setAllAliasSettingsDefault( boolean allAliasSettingsDefault )
   {
      // Both alias fields; alias table id uses -1 and show-alias uses the prefs object's own
      // check.
      setAliasTableIdDefaultSet( allAliasSettingsDefault );
      setShowAliasDefaultSet( allAliasSettingsDefault );
   }

   public boolean getAllAliasSettingsDefault()
   {
      return getAliasTableIdDefaultSet() && getShowAliasDefaultSet();
   }

   public void setAllApprovalsOptionsDefault( boolean allApprovalsOptionsDefault )
   {
      // Both approvals flags are delegated to prefs methods taking the flag.
      setShowNotStartedDefaultSet( allApprovalsOptionsDefault );
      setShowPUAliasDefaultSet( allApprovalsOptionsDefault );
   }

   public boolean getAllApprovalsOptionsDefault()
   {
      return getShowNotStartedDefaultSet() && getShowPUAliasDefaultSet();
   }

   public void setAllNumberFormattingDefault( boolean allNumberFormattingDefault )
   {
      // Thousands goes first. With true, it already pulls decimal to default, so the next call
      // just writes -1 again. With false, the thousands call may already have copied decimal's
      // application value.
      setThousandsSeparatorDefaultSet( allNumberFormattingDefault );
      setDecimalSeparatorDefaultSet( allNumberFormattingDefault );
      setNegativeColorDefaultSet( allNumberFormattingDefault );
      setNegativeStyleDefaultSet( allNumberFormattingDefault );
   }

   public boolean getAllNumberFormattingDefault()
   {
      return getThousandsSeparatorDefaultSet() && getDecimalSeparatorDefaultSet() && getNegativeColorDefaultSet()
            && getNegativeStyleDefaultSet();
   }

   public void setAllPageOptionsDefault( boolean allPageOptionsDefault )
   {
      // Page options group: MRU, page search and page display, tested together by
      // getAllPageOptionsDefault.
      setEnableMRUDefaultSet( allPageOptionsDefault );
      setPageSearchDefaultSet( allPageOptionsDefault );
      setPageDisplayDefaultSet( allPageOptionsDefault );
   }

   public boolean getAllPageOptionsDefault()
   {
      return getEnableMRUDefaultSet() && getPageSearchDefaultSet() && getPageDisplayDefaultSet();
   }

   public void setAllOtherOptionsDefault( boolean allOtherOptionsDefault )
   {
      // Includes the two string fields, which rely on prefs default methods rather than -1.
      setEnableMruScreenDefaultSet( allOtherOptionsDefault );
      setShowConsolidationOperatorsDefaultSet( allOtherOptionsDefault );
      setFormWarningDefaultSet( allOtherOptionsDefault );
      setPartialGridFetchSizeDefaultSet( allOtherOptionsDefault );
      setPageElementsDefaultSet( allOtherOptionsDefault );
      setAccessControlPageSizeDefaultSet( allOtherOptionsDefault );
      setDateFormatDefaultSet( allOtherOptionsDefault );
   }

   public boolean getAllOtherOptionsDefault()
   {
      return getEnableMruScreenDefaultSet() && getShowConsolidationOperatorsDefaultSet()
            && getFormWarningDefaultSet() && getPartialGridFetchSizeDefaultSet() && getPageElementsDefaultSet()
            && getAccessControlPageSizeDefaultSet() && getDateFormatDefaultSet();
   }

   public boolean getMultiCurrency()
   {
      return ( planning.isMultiCurrency() );
   }

   public List<HspLookupItem> getIntegerYesNoOptions()
   {
      // Built fresh on each call. Yes maps to 1 and no to 0, matching the int-valued preferences.
      List<HspLookupItem> integerYesNoOptions = new ArrayList<HspLookupItem>();
      HspBaseMsgs HspMsgs = planning.getHspMsgs();
      integerYesNoOptions.add( new HspLookupItem( HspMsgs.LABEL_DE_YES, 1 ) );
      integerYesNoOptions.add( new HspLookupItem( HspMsgs.LABEL_DE_NO, 0 ) );
      return integerYesNoOptions;
   }

   public List<HspLookupItem> getPmOptions()
   {
      List<HspLookupItem> pmOptions = new ArrayList<HspLookupItem>();
      HspPMAction pmActionObj = null;
      HspBaseMsgs HspMsgs = planning.getHspMsgs();
      // Only actions from getOutOfOfficePMActions are offered. Each label is translated from the
      // action name, and each value is the action id.
      Vector<HspPMAction> actionsList = planning.getOutOfOfficePMActions();
      Iterator i = actionsList.iterator();
      while ( i.hasNext() )
      {
         pmActionObj = (HspPMAction) i.next( );
         pmOptions.add( new HspLookupItem( HspMsgs.getTranslatedPMActionName( pmActionObj.getName() ), pmActionObj.getActionId() ) );
      }
      return pmOptions;
   }

   public List<HspLookupItem> getHspUsersList()
   {
      HspUser user = null;
      List<HspLookupItem> hspUsersList = new ArrayList<HspLookupItem>();
      HspBaseMsgs HspMsgs = planning.getHspMsgs();

      Vector<HspUser> usersList = planning.getUsers();
      user = new HspUser();
      // Sorts the vector returned by planning.getUsers() in place, using the comparator reached
      // through a throwaway HspUser instance.
      Collections.sort( usersList, user.NameComparator );

      // When the bean's full-name flag is set, labels come from getUserDisplayName; otherwise the
      // user's name is used. The value is the user id either way.
      boolean showCompleteName = planning.getUsefullname();

      Iterator i = usersList.iterator();
      while ( i.hasNext() )
      {

         user = (HspUser) i.next( );
         hspUsersList.add( new HspLookupItem( showCompleteName ? planning.getUserDisplayName( user.getId() )
               : user.getName(), user.getId() ) );
      }
      return hspUsersList;
   }

   public List<HspLookupItem> getHspUserAutomatic()
   {
      List<HspLookupItem> hspUsersList = new ArrayList<HspLookupItem>();
      HspBaseMsgs HspMsgs = planning.getHspMsgs();
      // Single entry whose value Integer.MAX_VALUE matches what setActionIdValue stores and what
      // getOwnerIdValue maps 0 to.
      hspUsersList.add( new HspLookupItem( HspMsgs.LABEL_SYSTEM_USER_AUTOMATIC, Integer.MAX_VALUE ) );
      return hspUsersList;
   }

   public void setUserImageFileName( String fileName )
   {
      getUserPrefs().setUserImageFileName( fileName );
   }

   public String getUserImageFileName()
   {
      return getUserPrefs().getUserImageFileName();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString()
   {
      // Delegates to the wrapped prefs so logs show their contents.
      return getUserPrefs().toString();
   }

   public String getRepCurr()
   {
      String reportingCurrencyMemberName = null;
      int reportingCurrencyId = getUserPrefs().getReportingCurrency();

      // The member is looked up in all plan types (32767). An unknown id falls back to the first
      // default currency, and get(0) throws if that list is empty.
      HspMember member = planning.getMemberById( HspConstants.PLAN_TYPE_ALL, reportingCurrencyId );
      // Fetched before the member check, so an empty default-currency list throws even when the
      // stored id resolves to a member.
      HspCurrency defaultCurrency = planning.getDefaultCurrency().get( 0 );
      reportingCurrencyMemberName = ( member != null ) ? member.getObjectName() : defaultCurrency.getMemberName();

      return reportingCurrencyMemberName;
   }

   public void setRepCurr( String reportingCurrency )
   {
      // Looked up by name without a plan type. An unknown name leaves the stored id unchanged and
      // raises no error.
      HspMember member = planning.getMemberByName( reportingCurrency );
      if ( member != null )
      {
         getUserPrefs().setReportingCurrency( member.getId() );
      }
   }

   /**
    * @return the ReportingCurrencyMemberName
    */
   public String getReportingCurrency()
   {
      String reportingCurrencyMemberName = null;
      int reportingCurrencyId = getUserPrefs().getReportingCurrency();

      // Same lookup as getRepCurr, so both getters give the same name for the same stored id.
      HspMember member = planning.getMemberById( HspConstants.PLAN_TYPE_ALL, reportingCurrencyId );
      HspCurrency defaultCurrency = planning.getDefaultCurrency().get( 0 );
      reportingCurrencyMemberName = ( member != null ) ? member.getObjectName() : defaultCurrency.getMemberName();

      return reportingCurrencyMemberName;
   }

   /**
    * @param ReportingCurrency to set
    */

   public void setReportingCurrency( String reportingCurrency )
   {
      // Same behaviour as setRepCurr: an unknown name is ignored.
      HspMember member = planning.getMemberByName( reportingCurrency );
      if ( member != null )
      {
         getUserPrefs().setReportingCurrency( member.getId() );
      }
   }

   public int getReportingCurrencyCustomDimId()
   {
      int reportingCurrencyId = getUserPrefs().getReportingCurrency();
      // Reuses the stored reporting currency id to find its member's dimension.
      HspMember member = planning.getMemberById( HspConstants.PLAN_TYPE_ALL, reportingCurrencyId );
      // 0 when the stored currency id matches no member of any plan type (32767).
      return ( member != null ) ? member.getDimId() : 0;
   }

   public void setReportingCurrencyCustomDimId( int setReportingCurrencyCustomDimId )
   {

      // Nothing is stored. The argument only goes to the log, and getReportingCurrencyCustomDimId
      // derives its value from the currency member instead.
      logger.finer( "Custom Dimension : " + setReportingCurrencyCustomDimId );

   }

}

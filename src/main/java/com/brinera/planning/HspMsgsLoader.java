/*
 * Builds HspBaseMsgs message objects per locale by copying values from the "HspMsgs" and then
 * "HspCustomMsgs" property bundles into the object's public fields through reflection. getHspMsgs
 * turns a language name, a locale or a locale array into locales, loads any locale it has not
 * tried yet, and returns the first cached result. If no locale has one, it returns the built-in US
 * English instance created in the static block. Bundle keys with no matching field are stored as
 * dynamic resources.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class HspMsgsLoader {

	private static final HspODLLogger logger	=	HspODLLogger.getLogger(HspLogComponent.PLANNING);

	public static final  String DEFAULT			=	"default";

	/**
	 * Maps a locale to its HspBaseMsgs and holds only locales whose bundle load succeeded, plus US
	 * English from the static block.
	 */
	private static Hashtable hspMsgsTable			=	new Hashtable();

	/**
	 * Maps a locale to Boolean.TRUE once a load has been tried, whether or not it succeeded, so
	 * getHspMsgs never retries a missing bundle.
	 */
	private static Hashtable isLoadedTable			=	new Hashtable();

	private static HspBaseMsgs DEFAULT_HSP_MSGS		=	null;

	private static final Locale SPANISH_LOCALE = new Locale("es", "ES");
	
	private static final HspTransformedObjectManager xformMgr = new HspTransformedObjectManager();

	static{
		// US English is cached but not marked loaded, so the first lookup of Locale.US still calls
		// load and may replace it in the table; DEFAULT_HSP_MSGS keeps this instance.
		HspBaseMsgs english = new HspBaseMsgs();
		hspMsgsTable.put(Locale.US, english);
		DEFAULT_HSP_MSGS	=	english;
	}

	/**
	 * A null transformer returns msgs unchanged; otherwise the shared xformMgr produces the
	 * result, which is cast back to HspBaseMsgs.
	 */
	public static HspBaseMsgs getTransformedMsgs(HspTransformer xformer, HspBaseMsgs msgs){
		
		if(xformer == null){
			return msgs;
		}
		
		return(HspBaseMsgs)xformMgr.getTransformedObject(xformer, msgs);
		
		
		
	}
	/**
	 * The name is trimmed and lower-cased before matching, so " German " maps to Locale.GERMANY;
	 * null gives Locale.ENGLISH and an unknown name gives the JVM default locale.
	 */
	public static synchronized HspBaseMsgs getHspMsgs(String language){
		Locale fromLocale = null;

		if(language == null){
			fromLocale = Locale.ENGLISH;
		}else{
			language = language.trim().toLowerCase();
			if(language.equals("english")){
				fromLocale = Locale.US;
			}else if(language.equals("spanish")){
				fromLocale = SPANISH_LOCALE;
			}else if(language.equals("japanese")){
				fromLocale = Locale.JAPAN;
			}else if(language.equals("french")){
				fromLocale = Locale.FRANCE;
			}else if(language.equals("german")){
				fromLocale = Locale.GERMANY;
			}else{
				fromLocale = Locale.getDefault();
			}
		}
		return getHspMsgs(fromLocale);
	}

	private static boolean isLoaded(Locale locale){
		Boolean loaded = (Boolean)isLoadedTable.get(locale);
		if(loaded == null || loaded.equals(Boolean.FALSE)){
			return false;
		}
		return true;
	}

	public static void load(Locale locale){
		// The locale is marked before loading, so a failed load is not repeated on later lookups.
		isLoadedTable.put(locale,Boolean.TRUE);
		HspBaseMsgs retMsgs = new HspBaseMsgs();
		if(loadStringsFromResourceBundle(retMsgs, locale)){
			hspMsgsTable.put(locale,retMsgs);
		}
	}

	public static synchronized HspBaseMsgs getHspMsgs(Locale locale){
		Locale [] locales = new Locale[1];
		locales[0] = locale;
		return getHspMsgs(locales);
	}

	public static synchronized HspBaseMsgs getHspMsgs(Locale [] locales){

		if(locales == null || locales.length == 0){
			return getDefaultHspMsgs();
		}

		HspBaseMsgs retMsgs = null;

		// Each locale is loaded if needed even after a match is found, but the first cached one
		// wins; for {FRANCE, US} with no French bundle, the US messages are returned.
		for(int i=0;i<locales.length;i++){
			if(!isLoaded(locales[i])){
				load(locales[i]);
			}

			if(retMsgs == null){ retMsgs = (HspBaseMsgs)hspMsgsTable.get(locales[i]); }

		}
		if(retMsgs == null){
			retMsgs = getDefaultHspMsgs();
		}
		return retMsgs;
	}

	public static HspBaseMsgs getDefaultHspMsgs(){
		return DEFAULT_HSP_MSGS;
	}

	private static boolean loadStringsFromResourceBundle(HspBaseMsgs msgs, Locale curLocale){
		boolean result = false;
		try{
			// Both bundles are read, so the result is true if either was applied, and custom
			// values overwrite base values for the same key.
			result = loadStringsFromResourceBundle(msgs, "HspMsgs", curLocale)|result;
		}finally{
			try{
				result	= loadStringsFromResourceBundle(msgs, "HspCustomMsgs", curLocale)|result;
			}catch (Exception ignore){}
		}
		return result;
	}

	private static boolean loadStringsFromResourceBundle(HspBaseMsgs msgs, String propertyFileName, Locale curLocale){
		int bracketStart = -1;
		int bracketEnd = -1;
		int arrayIndex = -1;
		try{
			ResourceBundle rb = null;
			try
			{
				rb = PropertyResourceBundle.getBundle(propertyFileName, curLocale);
				// getBundle can fall back to another language's bundle; a mismatch counts as not
				// found, so that locale gets no table entry.
				if(!rb.getLocale().getLanguage().equals(curLocale.getLanguage()))
					return false;
			}
			catch(MissingResourceException me)
			{
				// A missing English bundle just reports false; for other languages the outer catch
				// logs the rethrown exception and also reports false.
				if(Locale.ENGLISH.getLanguage().equals(curLocale.getLanguage()))
					return false;
				else
					throw me;
			}
			Enumeration keys =  rb.getKeys();
			Class msgsClass = msgs.getClass();
			Field msgsField = null;
			String keyName = null;
			String fieldName = null;
			String [] arrayVals = null;
			while(keys.hasMoreElements()){
				keyName = (String)keys.nextElement();
				fieldName = keyName;
				arrayIndex = -1;
				// keys of the form "FIELD[n]" set element n of a String[] field
				bracketStart = fieldName.indexOf("[");
				bracketEnd = fieldName.indexOf("]",bracketStart);
				// A bracket at index 0 is ignored, so "LABELS[2]" sets element 2 of field LABELS,
				// while a non-numeric index keeps the whole key as the field name.
				if(bracketStart>0 && bracketEnd>0){
					try{
						arrayIndex = Integer.parseInt(fieldName.substring(bracketStart+1,bracketEnd));
						fieldName = fieldName.substring(0,bracketStart);
					}catch(Exception e){ arrayIndex = -1; }
				}
				try{
					msgsField = msgsClass.getField(fieldName);
					if(msgsField != null){
						if(arrayIndex>=0){
							// The array must already exist and be long enough; otherwise the
							// exception is logged at finer level and only this key is skipped.
							arrayVals = (String [])msgsField.get(msgs);
							arrayVals[arrayIndex] = rb.getString(keyName);
						}else{
							msgsField.set(msgs,rb.getString(keyName));
						}
					}
				}catch(NoSuchFieldException nsfe){	
					logger.finer("Loading dynamic resource [ {0} ]:   {1}", curLocale, keyName);
					// Stored under the full key, brackets included.
					msgs.setDynamicResource(keyName,rb.getString(keyName));
				}catch(Exception e){ logger.finer(e); }
			}
		}catch(Exception e){
			logger.finer(e);
			return false;
		}
		return true;
	}
}

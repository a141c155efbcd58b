/*
 * Caches one HspBaseMsgs per Locale, filling it on first request from the HspMsgs and
 * HspCustomMsgs resource bundles. hspMsgsTable holds the message sets, and isLoadedTable records
 * each locale already attempted, so a locale is tried at most once even when loading fails. A
 * built-in US English set, made in the static block, is also the fallback for any lookup that
 * finds nothing. Loading copies each bundle key into the public field of the same name by
 * reflection, and stores keys with no matching field as dynamic resources.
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

/**
 * Loads and caches localized HspBaseMsgs per locale.  The messages for a
 * locale are read from the resource bundles the first time they are requested;
 * US English messages are built in.
 */
public class HspWebMsgsLoader {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);


    public static final String DEFAULT = "default";

    private static Hashtable hspMsgsTable = new Hashtable();

    private static Hashtable isLoadedTable = new Hashtable();

    private static HspBaseMsgs DEFAULT_HSP_MSGS = null;

    private static final Locale SPANISH_LOCALE = new Locale("es", "ES");

    static {
        HspBaseMsgs english = new HspBaseMsgs();
        
        hspMsgsTable.put(Locale.US, english);
        DEFAULT_HSP_MSGS = english;
    }
    
	/**
	 * gets hspMsgs for the given language name.
	 * @param language language name (e.g. English)
	 * @return HspMsgs for the given language
	 */
	public static synchronized HspBaseMsgs getHspMsgs(String language) {
	    
		//if the language is null, use Locale.ENGLISH
	    Locale locale;
		if (language == null) {
			// Locale.ENGLISH has no country, so it is a different key from the built-in Locale.US
			// entry. If no bundle for "en" loads, the lookup falls back to the default set.
			locale = Locale.ENGLISH;
		}
		else {
			// Trimming and lowercasing let names such as " French " match.
			language = language.trim().toLowerCase();
			if (language.equals("english")) {
				locale = Locale.US;
			}
			else if (language.equals("spanish")) {
			    locale = SPANISH_LOCALE;
			}
			else if (language.equals("japanese")) {
				locale = Locale.JAPAN;
			} 
			else if (language.equals("french")) {
				locale = Locale.FRANCE;
			} 
			else if (language.equals("german")) {
				locale = Locale.GERMANY;
			}
			else {
				// Unrecognised names use the JVM default locale.
				locale = Locale.getDefault();
			}
		}
		return getHspMsgs(locale);
	}

    private static boolean isLoaded(Locale locale) {
        Boolean b = (Boolean)isLoadedTable.get(locale);
        // A missing entry and FALSE both mean not yet attempted.
        if (b == null || b.equals(Boolean.FALSE)) return false;
        return true;
    }

    public static void load(Locale locale) {
        // The locale is marked before the attempt, so one whose bundles fail is not retried. Its
        // table entry is added only on success, so later lookups find null and fall back.
        isLoadedTable.put(locale, Boolean.TRUE);
        HspBaseMsgs retMsgs = new HspBaseMsgs();
        if (loadStringsFromResourceBundle(retMsgs, locale)) {
            hspMsgsTable.put(locale, retMsgs);
        }
    }

    public static synchronized HspBaseMsgs getHspMsgs(Locale locale) {
        return getHspMsgs(new Locale[] {locale});
    }
    
    /**
     * Tries each locale in order and returns the first that yields messages. For example, with
     * {JAPAN, US}, if the Japanese bundles fail, the US set is returned. Locale.US is in
     * hspMsgsTable but not in isLoadedTable, so the first US request still tries the bundles. If
     * they load, the built-in entry is replaced; otherwise it stays.
     */
    public static synchronized HspBaseMsgs getHspMsgs(Locale[] locales) {
        
        // A null or empty array skips the loop and gets the default set.
        if (locales == null || locales.length == 0) {
            return getDefaultHspMsgs();
        }

        HspBaseMsgs retMsgs = null;
        for (int loop1 = 0; loop1 <  locales.length; loop1++) {
        
            if (!isLoaded(locales[loop1])) {
                load(locales[loop1]);
            }
            
            retMsgs = (HspBaseMsgs)hspMsgsTable.get(locales[loop1]);
            
            if (retMsgs != null) {
                break;
            }
        }
    
        if (retMsgs == null) {
            retMsgs = getDefaultHspMsgs();
        }
        
        return retMsgs;
    }

    public static HspBaseMsgs getDefaultHspMsgs() {
        return DEFAULT_HSP_MSGS;
    }

	private static boolean loadStringsFromResourceBundle(HspBaseMsgs HspMsgs, Locale curLocale) {

        /* HspMsgs holds the standard messages; HspCustomMsgs holds the custom ones */
        /*   and is loaded on top of them */
        boolean result = false;
        try {
            // The standard bundle is read first and the custom bundle second, so a custom key
            // overwrites the same field. The finally block makes the custom load run even if the
            // first one throws. The result is true if either bundle loaded.
            result = loadStringsFromResourceBundle(HspMsgs, "HspMsgs", curLocale) | result;
        } finally {
            try {
                result = loadStringsFromResourceBundle(HspMsgs, "HspCustomMsgs", curLocale) | result;
            } catch (Exception e) {}
        }
        return result;
    }

    
    private static boolean loadStringsFromResourceBundle(HspBaseMsgs HspMsgs, String propertyFileName, Locale curLocale) {
        
        ResourceBundle rb = null;
        Enumeration enumeration;
        Class hspMsgsClass;
        Field hspMsgsField = null;
        String keyName = null;
        String fieldName = null;
        String[] arrayVals = null;
        int loc1 = -1, loc2 = -1, arrayIndex = -1;

        try {
            try {
                 rb = PropertyResourceBundle.getBundle(propertyFileName, curLocale);

                // getBundle can fall back to a bundle for another locale. For example, a request
                // for German that only finds the base bundle gets a bundle whose language is not
                // "de", and it is rejected.
                if (!rb.getLocale().getLanguage().equals(curLocale.getLanguage())) {
                    return false;
                }

            } catch (MissingResourceException me) {
                // if locale lookup failed for English, it is not error (i.e. English resources are provided by the code)
                if("en".equals(curLocale.getLanguage())) {
                    return false;
                } else {
                    // This rethrow is caught by the outer handler, which logs it and returns
                    // false.
                    throw me;
                }
            }
            enumeration = rb.getKeys();
            hspMsgsClass = HspMsgs.getClass();

            while (enumeration.hasMoreElements()) {
                
                keyName = (String)enumeration.nextElement();
                fieldName = keyName;
                arrayIndex = -1;
                
                // handle keys with array index
                loc1 = fieldName.indexOf("[");
                loc2 = fieldName.indexOf("]", loc1);
                if (loc1 > 0 && loc2 > 0) {
                    try {
                        arrayIndex = Integer.parseInt(fieldName.substring(loc1+1, loc2));
                        fieldName = fieldName.substring(0, loc1);
                        
                    } catch (Exception e) {
                        // A non-numeric index leaves fieldName as the full key. getField then
                        // fails, and the key is stored as a dynamic resource.
                        arrayIndex = -1;
                    }
                }

                try {
                    // getField finds only public fields, including inherited ones.
                    hspMsgsField = hspMsgsClass.getField(fieldName);
                    if (hspMsgsField != null) {
                        if (arrayIndex >= 0) {
                            arrayVals = (String[])hspMsgsField.get((Object)HspMsgs);
                            arrayVals[arrayIndex] = HspUtils.escapeForJavascript(rb.getString(keyName));
                        } else {
                            hspMsgsField.set((Object)HspMsgs, (Object)HspUtils.escapeForJavascript(rb.getString(keyName)));
                        }
                    }
                } catch (NoSuchFieldException nsfe) {
                    /* this is a dynamic resource */
                    logger.finer("Loading dynamic resource [ {0} ]:   {1}", curLocale, keyName);
                    HspMsgs.setDynamicResource(keyName, HspUtils.escapeForJavascript(rb.getString(keyName)));
                    
                } catch (Exception e) {
                    logger.finer(e);
                }

            }
        } catch (Exception e) {
            logger.finer(e);
            return false;
        }
        
        // True once the bundle has been walked, even if single keys failed.
        return true;
    }
    

}

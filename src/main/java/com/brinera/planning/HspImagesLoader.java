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
 * 
 *  This class is responsible to maintain a cache for the base HspImages object onto the Locales.
 * 
 */
public class HspImagesLoader {
	/** HspODLLogger, ODL Logger */
	private static final HspODLLogger	logger		=
			HspODLLogger.getLogger(HspLogComponent.PLANNING);

	/** Default Key */
	public static final String			DEFAULT		= "default";

	/**
	 * Locales whose bundles failed to load get no entry here, so lookups move on to the next
	 * locale or the default.
	 */
	private static Hashtable			hspImgsTable	= new Hashtable(); // key=Locale, value=class HspImages

	/**
	 * Marks locales already attempted, including failed ones, so a missing bundle is not searched
	 * for again.
	 */
	private static Hashtable			isLoadedTable	= new Hashtable(); // key=Locale, value=Boolean

	private static HspImages			DEFAULT_HSP_IMGS			= null;

	private static final java.util.Locale SPANISH_LOCALE = new java.util.Locale("es", "ES");

	static {
		// The US entry and the default share this instance. If a US bundle loads later, it
		// replaces the US entry, while the default stays the built-in field values.
		HspImages english =  new HspImages();
		hspImgsTable.put(Locale.US, english);
		DEFAULT_HSP_IMGS = english;
	}

	/**
	 * Retrieves HspImages object for the supplied language name
	 * (english, spanish, japanese, french or german; anything else uses the default locale).
	 *   
	 * @param locale language name, or null for English
	 * @return HspImages Class
	 */
	public static synchronized HspImages getHspImgs(String locale) {
		Locale tempLocale;
		if (locale == null) {
			// Locale.ENGLISH has no country, so it is a different cache key from Locale.US used
			// for "english".
			tempLocale = Locale.ENGLISH;
		}
		else {
			// Case and surrounding spaces are ignored: " French " gives Locale.FRANCE.
			locale = locale.trim().toLowerCase();
			if (locale.equals("english"))
				tempLocale = Locale.US;
			else if (locale.equals("spanish"))
				tempLocale = SPANISH_LOCALE;
			else if (locale.equals("japanese"))
				tempLocale = Locale.JAPAN;
			else if (locale.equals("french"))
				tempLocale = Locale.FRANCE;
			else if (locale.equals("german"))
				tempLocale = Locale.GERMANY;
			else
				tempLocale = Locale.getDefault();
		}
		return getHspImgs(tempLocale);
	}

	private static boolean isLoaded(Locale locale) {
		Boolean b = (Boolean) isLoadedTable.get(locale);
		if (b != null && !b.equals(Boolean.FALSE)) {
			return true;
		}
		return false;
	}

	public static void load(Locale locale) {
		// Set before loading so that a failed load is never retried.
		isLoadedTable.put(locale, Boolean.TRUE);
		HspImages retImgs =  new HspImages();
		if (loadStringsFromResourceBundle(retImgs, locale)) {
			hspImgsTable.put(locale, retImgs);
		}
	}

	public static synchronized HspImages getHspImgs(Locale tempLocale) {
		return getHspImgs(new Locale[] { tempLocale });
	}

	/**
	 * Retrieves HspImages instance for supplied locale array.  Each locale is loaded
	 * on first use and the instance of the first locale that has one is returned.
	 * If none has one, or the array is null or empty, the default HspImages instance is returned.
	 * 
	 * @param LocaleArray 
	 * @return HspImages Base HspImages for supplied locale array.
	 */
	public static synchronized HspImages getHspImgs(Locale LocaleArray[]) {

		if (LocaleArray == null || LocaleArray.length == 0) {
			return getDefaultHspImages();
		}

		HspImages retImgs = null;
		// The first locale with an entry wins; locales after it are not loaded.
		for (int loop1 = 0; loop1 < LocaleArray.length; loop1++) {
			if (!isLoaded(LocaleArray[loop1])) {
				load(LocaleArray[loop1]);
			}
			retImgs = (HspImages) hspImgsTable.get(LocaleArray[loop1]);
			if (retImgs != null) {
				break;
			}
		}

		if (retImgs == null) {
			retImgs = getDefaultHspImages();
		}

		return retImgs;
	}

	/**
	 * Retrieves Default HspImages instance.
	 * @return HspImages value HspImages instance.
	 */

	public static HspImages getDefaultHspImages() {
		return DEFAULT_HSP_IMGS;
	}

	/**
	 * @param HspImgs
	 * @param curLocale
	 * @return boolean value 
	 */

	private static boolean loadStringsFromResourceBundle(HspImages HspImgs, Locale curLocale) {
		boolean result = false;
		try {
			// HspCustomImgs is applied to the same instance after HspImgs, so its keys override.
			// The finally block runs that pass even when the first one throws. The result is true
			// if either bundle loaded.
			result = loadStringsFromResourceBundle(HspImgs, "HspImgs", curLocale) | result;
		} finally {
			try {
				result = loadStringsFromResourceBundle(HspImgs, "HspCustomImgs", curLocale) | result;
			}
			catch (Exception e) {
				// empty
			}
		}
		return result;
	}

	private static boolean loadStringsFromResourceBundle(HspImages HspImgs, String propertyFileName,
			Locale curLocale) {
		int loc1 = -1;
		int loc2 = -1;
		int arrayIndex = -1;

		try {

			ResourceBundle rb;
			try {
				rb = PropertyResourceBundle.getBundle(propertyFileName, curLocale);
			} catch (MissingResourceException me) {
				if ("en".equals(curLocale.getLanguage())) {
					// the default resource bundle is not found.
					return false;
				} else {
					// Rethrown to the outer catch, which logs and returns false, the same outcome
					// as for English.
					throw me;
				}
			}

			Enumeration e = rb.getKeys();
			Class HspImgsClass = HspImgs.getClass();
			Field HspImgsField = null;
			String keyName = null;
			String fieldName = null;
			String[] arrayVals = null;

			while (e.hasMoreElements()) {
				keyName = (String) e.nextElement();

				fieldName = keyName;

				arrayIndex = -1;
				// "NAME[2]" sets element 2 of the String[] field NAME. At least one character must
				// come before '['. A non-numeric index leaves the whole key as the field name,
				// which then matches no field.
				loc1 = fieldName.indexOf("[");
				loc2 = fieldName.indexOf("]", loc1);
				if ((loc1 > 0) && (loc2 > 0)) {
					try {
						arrayIndex = Integer.parseInt(fieldName.substring(loc1 + 1, loc2));

						fieldName = fieldName.substring(0, loc1);
					}
					catch (Exception e1) {
						arrayIndex = -1;
					}
				}

				try {
					HspImgsField = HspImgsClass.getField(fieldName);
					if (HspImgsField != null) {
						if (arrayIndex >= 0) {
							arrayVals = (String[]) HspImgsField.get(HspImgs);
							arrayVals[arrayIndex] = rb.getString(keyName);
						}
						else {
							HspImgsField.set(HspImgs, rb.getString(keyName));
						}
					}
				}
				catch (Exception e2) {
					// A key that matches no field, or a bad index or type, is logged and skipped;
					// the remaining keys still load.
					logger.finer(e2);
				}
			}
			// True once the bundle is found, even if no key matched a field.
			return true;
		}
		catch (Exception e) {
			logger.finer(e);
			return false;
		}
	}
}

/*
 * Keeps parsed calculation data and script text in one process-wide static table, keyed by any
 * object and stamped with a modification time. Writers go through createCachedEntry, which reuses
 * an existing entry for the key or adds a new one; readers go through getCachedEntry and return
 * the stored object only when the times match. When the soft-reference flag is set, entries are
 * held through SoftReference, so the garbage collector may drop them and a later lookup simply
 * misses.
 */
package com.brinera.planning.calcmgr;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * Cache for Calculation Manager parsing data.
 */
public class HspCalcMgrParserCache
{
	private static final HspODLLogger logger = HspODLLogger.getLogger( HspLogComponent.CALC_MGR_EXECUTION );

	private static boolean bUseSoftRefrence = false;

	private static Hashtable cache = new Hashtable();

	// constructor is made private to prevent external instantiation
	private HspCalcMgrParserCache()
	{
	}

	private static CacheEntry getCachedEntry( Object key )
	{
		if( bUseSoftRefrence )
		{
			SoftReference ref;
			// A cleared soft reference yields null from ref.get(), which is treated the same as a
			// missing key.
			if ( (ref = (SoftReference) cache.get( key )) != null )
			{
				CacheEntry entry = (CacheEntry) ref.get();
				if ( entry != null ) return entry;
			}
			return null;
		}
		else
		{
			return (CacheEntry) cache.get( key );
		}
	}

	private static CacheEntry createCachedEntry( Object key )
	{
		CacheEntry entry = null;
		if ( bUseSoftRefrence )
		{
			SoftReference ref;
			if ( (ref = (SoftReference) cache.get( key )) != null )
			{
				entry = (CacheEntry) ref.get();
			}
		}
		else
		{
			entry = (CacheEntry) cache.get( key );
		}

		// Reusing the existing entry keeps one object per key, so the synchronized blocks in the
		// get and put methods lock the same monitor.
		if ( entry != null ) return entry;

		entry = new CacheEntry();
		if ( bUseSoftRefrence )
		{
			cache.put( key, new SoftReference( entry ) );
		}
		else
		{
			cache.put( key, entry );
		}
		return entry;
	}

	public static Object getParsedCalcData( Object key )
	{
		return getParsedCalcData( key, 0 );
	}

	public static Object getParsedCalcData( Object key, long modTime )
	{
		CacheEntry entry = getCachedEntry( key );
		if ( entry != null )
		{
			synchronized ( entry )
			{
				// A modTime of 0 matches any stored time: with 500 stored, asking for 500 or 0
				// returns the data, while asking for 400 returns null.
				if ( modTime == 0 || entry.updatedTime == modTime ) return entry.cachedObject;
			}
		}
		return null;
	}

	public static boolean putParsedCalcData( Object key, long modTime, Object data )
	{
		CacheEntry entry = createCachedEntry( key );
		synchronized ( entry )
		{
			entry.name = key.toString();
			entry.updatedTime = modTime;
			entry.cachedObject = data;
		}
		return true;
	}

	public static String getParsedCalcString( Object key, long modTime )
	{
		CacheEntry entry = getCachedEntry( key );
		if ( entry != null )
		{
			// The cast throws ClassCastException if putParsedCalcData stored a non-String object
			// under this key.
			if ( modTime == 0 || entry.updatedTime == modTime ) return (String) entry.cachedObject;
		}
		return null;
	}

	/**
	 * Place the text to a cache object.
	 * @param key cache key
	 * @param modTime modification time stored with the text
	 * @param text text to cache
	 * @return True
	 */
	public static boolean putCachedCalcScript( Object key, long modTime, String text )
	{
		CacheEntry entry = createCachedEntry( key );
		entry.name = key.toString();
		entry.updatedTime = modTime;
		entry.cachedObject = text;
		return true;
	}

	public static class CacheEntry
	{
		String name = "";

		long updatedTime;

		Object cachedObject;

		CacheEntry()
		{
		}

		CacheEntry( long modTime, Object cachedObject )
		{
			updatedTime = modTime;
			this.cachedObject = cachedObject;
		}

		/*
		 * @see Object#finalize()
		 */
		public void finalize() throws Throwable
		{
			logger.finest( "Finalyzed Cached Entry: {0}", name );
			super.finalize();
		}
	}

}

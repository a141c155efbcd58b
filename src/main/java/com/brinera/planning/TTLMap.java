package com.brinera.planning;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a Map like collection that internally adds a time to live to all its added values. 
 * Once the time to live period has expired the map will not return the element when retrieved
 * and removes it from the backing map when it is next looked up or iterated.
 * A negative time to live means the elements never expire.
 */
public class TTLMap implements Map
{
	//The underlying map to use to hold elements
	private final Map map = new HashMap();

	//Time to Live for elements in this map in millis default is -1 which is infinite
	//this is stored as milliseconds
	private final long timeToLive;

	//Default time to live
	private static final long DEFAULT_TIME_TO_LIVE = -1;

	//Constructor that creates a infinite time to live map
	//holding no elements
	public TTLMap()
	{
		// Passing null picks the Map constructor, since the long constructor cannot take null, and
		// it leaves the map empty.
		this(null);
	}

	//Constructor that creates an infinite time to live map
	//will the values of the inputted map
	public TTLMap(Map map)
	{
		// A negative time to live, so entries copied from the given map never expire.
		this(map, DEFAULT_TIME_TO_LIVE);
	}

	//Constructor that creates a time to live map holding nothing
	//the time to live will be in milliseconds, a negative number means
	//infinite time to live
	public TTLMap(long ttl)
	{
		this(null, ttl);
	}

	//Constructor that creates a time to live map
	//pre-populated with the inputted map values
	//the time to live will be in milliseconds, a negative number means
	//infinite time to live
	public TTLMap(Map map, long ttl)
	{
		//Store time to live
		timeToLive = ttl;
		//If not null populate internal map
		if(map != null)
			//Populate internal with initial values
			putAll(map);
	}

	//Get time to live for all the elements in this map
	public long getTimeToLive()
	{
		return timeToLive;
	}
	
	/**
	 * Returns the number of elements in the map that have not expired. 
	 */
	public int size()
	{
		//Variable to hold the number of valid entries
		int size = 0;
		//Get the entry set
		Set entrySet = map.entrySet();
		//Retrieve the current time in milliseconds
		long time = System.currentTimeMillis();
		//Iterate the entries and count the ones that have not expired
		for(Iterator it = entrySet.iterator(); it.hasNext();)
		{
			//Get the entry
			Map.Entry oldEntry = (Map.Entry) it.next();
			//Get the time to live equivalent
			TTLEntry ttlEntry = (TTLEntry)oldEntry.getValue();
			//Check the entry 
			if(!ttlEntry.isExpired(time))
				//Only entries that have not expired increment the size
				size++;
		}
		//Return the size
		return size;
	}

	/**
	 * size() walks every entry, so this costs a full pass. It only counts and never purges expired
	 * entries.
	 */
	public boolean isEmpty()
	{
		//Is empty when the size is zero
		return size()==0;
	}

	/**
	 * This method will check if the key is in the map and that its entry hasn't expired
	 */
	public boolean containsKey(Object key)
	{
		//Check for the internal expiry
		TTLEntry entry = getTTLEntry(key);
		//If not null then contained
		return entry!= null;
	}

	/**
	 * This method looks for equality of value against the values that have not expired
	 */
	public boolean containsValue(Object value)
	{
		//Variable to hold the initial value
		boolean containsValue = false;
		//Get values
		Collection values = values();
		//If its valid and the collection contains the value
		if(values != null && values.contains(value))
			containsValue = true;
		//Return the result
		return containsValue;
	}

	/**
	 * An expired entry is removed here and reads as null, just like an absent key or a stored null
	 * value. Use containsKey to tell these apart.
	 */
	public Object get(Object key)
	{
		//Retrieve the object
		TTLEntry entry = getTTLEntry(key);
		//Retrieve the value
		return getEntryValue(entry);
	}

	/**
	 * A fresh entry is always stored, so rewriting a key restarts its time to live. The replaced
	 * entry is checked against the clock after the write, and if expired null is returned as if
	 * the key were absent.
	 */
	public Object put(Object key, Object value)
	{
		//Put the value and recover the old value
		TTLEntry previousEntry = (TTLEntry)map.put(key, new TTLEntry(key, value, getTimeToLive()));
		//If the old value is null or valid continue
		//otherwise if it expired it could not have been retrieved
		//so convert to null
		if(previousEntry != null && previousEntry.isExpired())
			previousEntry = null;
		//Return the value of the previous entry
		return getEntryValue(previousEntry);
	}

	/**
	 * An expired entry is still taken out of the backing map but reported as null.
	 */
	public Object remove(Object key)
	{
		//Remove the key
		//and store the result
		TTLEntry entry = (TTLEntry)map.remove(key);
		//Variable to hold the value
		Object value = null;
		//Only if the result is valid obtain the value
		if(entry != null && !entry.isExpired())
			value = entry.getValue();
		//Return the value to remove
		return value;
	}

	/**
	 * Goes through put, so each value gets this map's time to live and its own timestamp. A null
	 * map adds nothing. The constructor relies on this to populate.
	 */
	public void putAll(Map t)
	{
		//Is the inputted map valid
		if(t != null)
		{
			//Get the entry set of the inputed map
			Set set = t.entrySet();
			//Iterate over the map set
			for(Iterator it = set.iterator(); it.hasNext();)
			{
				//Extract the entry and put it on the current map
				Map.Entry entry = (Map.Entry)it.next();
				//Get the key
				Object key = entry.getKey();
				//Get the value and put them in the map
				put(key, entry.getValue());
			}
		}
	}

	/**
	 * The entire backing map is cleared immediately
	 */
	public void clear()
	{
		// Live and expired entries are dropped alike.
		map.clear();
	}

	/**
	 * Built from entrySet, so expired entries are purged as a side effect. The result is an
	 * unmodifiable snapshot, and later puts or removals do not show in it.
	 */
	public Set keySet()
	{
		//Get the entry set
		Set entrySet = entrySet();
		//Create the result set
		Set result = new HashSet(entrySet.size());
		//Iterate to add values
		for(Iterator it = entrySet.iterator();it.hasNext();)
		{
			//Get the entry
			TTLEntry entry = (TTLEntry) it.next();
			//Get the key from entry
			Object key = entry.getKey();
			//Add the key to the result set
			result.add(key);
		}
		//Return the unmodifiable final set
		return Collections.unmodifiableSet(result);
	}

	/**
	 * A list, so equal values held under different keys each appear. Order follows the HashSet
	 * from entrySet and is unspecified. containsValue searches this snapshot.
	 */
	public Collection values()
	{
		//Get the entry set
		Set entrySet = entrySet();
		//Create the added list
		List result = new ArrayList(entrySet.size());
		//Iterate to add values
		for(Iterator it = entrySet.iterator();it.hasNext();)
		{
			//Get the entry
			TTLEntry entry = (TTLEntry) it.next();
			//Get the value from entry
			Object value = getEntryValue(entry);
			//Add the value to the result set
			result.add(value);
		}
		//Return the unmodifiable final collection
		return Collections.unmodifiableCollection(result);
	}

	/**
	 * Checks expiry of all entries, removes the expired ones from the map
	 * and returns a read-only set of the entries that have not expired.
	 */
	public Set entrySet()
	{
		//Set to prepare result
		Set result = new HashSet();
		//Get the entries of the backing map
		Set entrySet = map.entrySet();
		//store the current time as the fixed time for all expiries in this set
		long time = System.currentTimeMillis();
		//Iterate to add values
		for(Iterator it = entrySet.iterator();it.hasNext();)
		{
			//Get the entry
			Map.Entry oldEntry = (Map.Entry) it.next();
			//Get the time to live equivalent
			TTLEntry ttlEntry = (TTLEntry)oldEntry.getValue();
			//Only add entries that have not expired
			if(!ttlEntry.isExpired(time))
				//Add the TTL converted entry
				result.add(ttlEntry);
			else
				//Remove this from entry
				//wrap this in a try catch
				//as the backing map may throw unsupported on removal
				try{it.remove();}catch(UnsupportedOperationException uoe){}
		}
		//Return the unmodifiable final set
		return Collections.unmodifiableSet(result);
	}

	//Helper method to get an entry for the given key and perform checking auto-remove of expired slements
	private TTLEntry getTTLEntry(Object key)
	{
		//Get the value set
		TTLEntry entry = (TTLEntry)map.get(key);
		//If not null check for expiry
		//remove if expired
		if(entry!=null && entry.isExpired())
		{
			//Remove from the map
			map.remove(key);
			//Set to null
			entry = null;
		}
		//Return the result
		return entry;
	}

	//Helper method to get value from an entry
	private static final Object getEntryValue(TTLEntry entry)
	{
		//Value holder
		Object value = null;
		//If entry valid proceed otherwise null
		if(entry != null)
			//Extract the value from the entry
			value = entry.getValue();
		//Return the value
		return value;
	}	

	/**
	 * This class holds both the value and the time the value was last set.
	 * Setting the value updates that time, so the time to live restarts.
	 * This time will be checked for if expiration has occurred.
	 */
	private static class TTLEntry implements Map.Entry
	{
		//Final key value for this object
		private final Object key;
		//Actual value that has been set
		private Object value;
		//Time this was updated previously
		private long updatedTime;
		//Time to live for this entry object
		private final long timeToLive;
		
		//Constructor to store key and value
		public TTLEntry(Object key, Object value, long timeToLive)
		{
			this.key = key;
			this.timeToLive = timeToLive;
			// setValue stamps updatedTime, so the entry's life starts when it is built.
			setValue(value);
		}
		
		public Object getKey()
		{
			return key;
		}
		
		public Object getValue()
		{
			return value;
		}
		
		/**
		 * Every call moves updatedTime forward and restarts this entry's time to live. entrySet
		 * hands out these live entries, so setValue on one writes into the map.
		 */
		public Object setValue(Object value)
		{
			//Store the current value to return as previous value
			Object oldValue = this.value;
			//Update new value update time to current time
			this.value = value;
			this.updatedTime = System.currentTimeMillis();
			//Return the old objects
			return oldValue;
		}
		
		//This method returns the time that this entry expires
		public long getExpireTime()
		{
			// Example: updated at 1000 with a time to live of 500 expires at 1500, and a check at
			// 1500 already counts as expired. A time to live of 0 expires at its first check. With
			// a negative time to live this sum is never used, because the sign is tested first.
			return updatedTime + timeToLive;
		}
		
		//Method to check for expiry of the internal value based on time to live
		public boolean isExpired()
		{
			//Check for its expired method using the current time in millis as the current value
			return (timeToLive >= 0) && System.currentTimeMillis() >= getExpireTime();
		}
		
		//Method to check for expiry of the internal value based on time to live
		public boolean isExpired(long time)
		{
			//Check for its expired method using the given time as the current value
			return (timeToLive >= 0) && time >= getExpireTime();
		}
		
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append(getKey());
			sb.append("=");
			sb.append(getValue());
			return sb.toString();
		}
	}
}

package com.brinera.planning.sql;

import com.brinera.planning.db.HspSecDB;

/*******************************************************************
This is a genericCache created with a fileCacheLoader instead of a jdbc one. The sql based constructors are kept for compatibility; their sql key is used as the file name and the sql object and parameters are ignored.
*******************************************************************/
public class GenericFileCache extends GenericCache {

/*******************************************************************
Create a cache from the class and a file name (passed as sqlKey). The cache never expires.
*******************************************************************/
public GenericFileCache(Class cachedClass,      //the class to instantiate
String sqlKey,                      			//the name of the file to use to create each object
HspSQL hspSQL,      							//ignored
HspSecDB hspSecDB)	   							//the secDB object that's needed to filter data
{
	// Passes through the other constructors to the file loader; hspSQL is dropped along the way.
	this(cachedClass, sqlKey, hspSQL, hspSecDB, DEFAULT_CACHE_LIFE);
}

/*******************************************************************
Create a cache from the class and a file name (passed as sqlKey). The cache life will be set to the passed in cache life.
*******************************************************************/
public GenericFileCache(Class cachedClass,      //the class to instantiate
String sqlKey,                      			//the name of the file to use to create each object
HspSQL hspSQL,      							//ignored
HspSecDB hspSecDB,	   							//the secDB object that's needed to filter data
long cacheLife)									//how many ms to keep the cache before invalidating it. set to a negative value to not invalidate cache
{
	// Null params; both params and hspSQL are dropped before the loader is built.
	this(cachedClass, sqlKey, null, hspSQL, hspSecDB, cacheLife);
}

/*******************************************************************
Create a cache from the class and a file name (passed as sqlKey). The cache never expires.
*******************************************************************/
public GenericFileCache(Class cachedClass,      //the class to instantiate
String sqlKey,                      			//the name of the file to use to create each object
String params[],								//ignored
HspSQL hspSQL,      							//ignored
HspSecDB hspSecDB)	   							//the secDB object that's needed to filter data
{
	this(cachedClass, sqlKey, params, hspSQL, hspSecDB, DEFAULT_CACHE_LIFE);
}

/*******************************************************************
Create a cache from the class and a file name (passed as sqlKey). The cache life will be set to the passed in cache life.
*******************************************************************/
public GenericFileCache(Class cachedClass,      //the class to instantiate
String sqlKey,                      			//the name of the file to use to create each object
String params[],								//ignored
HspSQL hspSQL,      							//ignored
HspSecDB hspSecDB,	   							//the secDB object that's needed to filter data
long cacheLife)									//how many ms to keep the cache before invalidating it. set to a negative value to not invalidate cache
{
	// Only the class, file name, secDB and life are kept. hspSQL and params never reach the
	// loader.
	this(cachedClass, sqlKey, (hspSecDB), cacheLife);
}


/*******************************************************************
Create a cache from the class and the file containing the objects. The cache life will be set to the passed in cache life.
*******************************************************************/
public GenericFileCache(Class cachedClass,   			//the class to instantiate
String fileName,                        				//the name of the  file  to use to create each object
HspSecDB hspSecDB,	       								//the secDB object that's needed to filter data
long cacheLife)						    				//how many ms to keep the cache before invalidating it. Set to a negative value to keep it indefinitely
{
	// Loads from the named file instead of through sql. The default keys are built from this
	// loader in the superclass.
	super(new FileCacheLoader(cachedClass, fileName), hspSecDB, cacheLife);
}

}

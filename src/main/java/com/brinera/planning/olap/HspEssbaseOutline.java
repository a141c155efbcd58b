/*
 * Holds native Essbase handles for one outline: the instance and context handles are fixed at
 * creation, and the outline handle is set by open and cleared by close. Reads need a nonzero
 * context and an opened outline, or they throw IllegalStateException.
 */
package com.brinera.planning.olap;

import java.util.Vector;

public final class HspEssbaseOutline {
    /**
     * Zero means the handle is not set, and every method checks against 0L.
     */
    private long hInstance = 0L;
    private long hCtx = 0L;
    private long hOutline = 0L;
    private String server;
    private String appName;
    private String dbName;
    
    public static HspEssbaseOutline createEssOutLine(String server, long hInstance, long hCtx)
    {
    	return new HspEssbaseOutline(server, hInstance, hCtx);
    }
    
    /**
     * Leaves every handle at 0, so open and both reads throw IllegalStateException on such an
     * instance.
     */
    protected HspEssbaseOutline()
    {
    	
    }
    
    protected HspEssbaseOutline(String server, long hInstance, long hCtx)
    {
    	this.server = server;
    	this.hInstance = hInstance;
    	this.hCtx = hCtx;
    }

    public Vector getEssMembersEx(String dimension) 
    throws EssbaseException
    {
    	if (hCtx == 0L)
    		throw new IllegalStateException("user context is null.");
    	else if (hOutline == 0L)
    	{
    		throw new IllegalStateException("Outline is not opened.");
    	} else
    	{
    		// Re-selects the application and database stored by open on the context before each
    		// listing.
    		HspEssbaseMainAPI.EssSetActive(hCtx, appName, dbName, 0);
    		return HspEssbaseOutlineAPI.EssListMembers(hInstance, hCtx, hOutline, dimension);
    	}
    }
    
    public HspEssDimension[] getEssDimensions()
    throws EssbaseException
    {
        if(hCtx == 0L)
            throw new IllegalStateException("user context is null.");
        if(hOutline == 0L)
        {
            throw new IllegalStateException("Outline is not opened.");
        } else
        {
        	HspEssbaseMainAPI.EssSetActive(hCtx, appName, dbName, 0);
            return HspEssbaseOutlineAPI.EssListDimensions(hInstance, hCtx, appName, dbName);
        }
    }

    public void open(String appName, String dbName)
    throws EssbaseException
    {
    	if(hCtx == 0L)
    	    throw new IllegalStateException(" user context is null");
    	
    	// The names are stored before the native open, so they stay set even if EssOpenOutline2
    	// throws.
    	this.appName = appName;
    	this.dbName = dbName;
    	
    	hOutline = HspEssbaseOutlineAPI.EssOpenOutline2(hCtx, appName, dbName, false, false);
    }

    public void close()
    throws EssbaseException
    {
    	// Safe to call twice, and after it the reads throw IllegalStateException until open runs
    	// again.
    	if (hOutline != 0L)
    	{
    		HspEssbaseOutlineAPI.EssCloseOutline2(hOutline);
    		hOutline = 0L;
    	}
    }

	public final String getAppName() {
		return appName;
	}

	public final String getDbName() {
		return dbName;
	}

	public final String getServer() {
		return server;
	}
}

package com.brinera.planning.security;

import java.util.Hashtable;

public final class HspTrustedDomain {
	private static String[] aTrustedDomains=null;
	private static String workstationName=null;
	private static Hashtable controllerByDomain=null;
	
	static {
		// Load the native dll.
		System.loadLibrary("HspSecurityAPI");
		// The domain list is fetched once when the class loads. getTrustedDomains fetches it again
		// only while the array is still null.
		aTrustedDomains=getNtTrustedDomains();
		// The initial capacity is the domain count, since each trusted domain holds at most one
		// cached controller name.
		controllerByDomain = new Hashtable(aTrustedDomains.length);
	}

	/** Gets an array holding the trusted domain names */
	public static synchronized String[] getTrustedDomains() {
		if (aTrustedDomains==null) {
			aTrustedDomains=getNtTrustedDomains();
			controllerByDomain = new Hashtable(aTrustedDomains.length);
		}
		return aTrustedDomains;
	}
	
	/** Gets a trusted domain's primary domain controller name */
	public static String getControllerName (String domain) {
		// Called only so that controllerByDomain exists before the lookup. The returned array is
		// not needed here.
		getTrustedDomains(); // Make sure the trusted domain array is loaded ;)
		String controllerName = (String) controllerByDomain.get(domain);
		// Hashtable holds no null keys or values, so domain and the getDC result must both be
		// non-null.
		if (controllerName == null) {
			controllerName=getDC(domain);
			controllerByDomain.put(domain,controllerName);
		}
		return controllerName;
	}
	
	/** Gets the name of the Computer the code runs on */
	public static synchronized String getLocalName() {
		if (workstationName == null)
			workstationName = getWorkstationName ();
		return workstationName;
	}
	
    private static native String[] getNtTrustedDomains();
    private static native String getDC (String domain);
    private static native String getWorkstationName ();	
}

/*
 * Deprecated license checks that hold no state and read no license data; each of the five checks
 * returns true unconditionally, so a caller asking about any of these products always sees it
 * reported as licensed.
 */
package com.brinera.planning;

/**
 * @deprecated
 */
@Deprecated public final class HspLicenseManager 
{
	/** 
	 * @deprecated
	 */
	@Deprecated public HspLicenseManager() 
	{
	}

	/**
	 * @deprecated
	 */
	@Deprecated public boolean isWorkforceLicenseValid() 
	{
		return true;
	}

	/**
	 * @deprecated
	 */
	@Deprecated public boolean isPSBLicenseValid() 
	{
		return true;
	}

	/**
	 * @deprecated
	 */
	@Deprecated public boolean isCapexLicenseValid() 
	{
		return true;
	}

	/**
	 * @deprecated
	 */
	@Deprecated public boolean isProjectLicenseValid()
	{
		return true;
	}
	
	/** 
	 * @deprecated
	 */
	@Deprecated public boolean isHSFLicenseValid()
	{
		return true;
	}
}

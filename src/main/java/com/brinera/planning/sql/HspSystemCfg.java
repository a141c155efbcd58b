/*
 * Holds application-wide system settings as public fields with accessors, and lets the cache
 * identify the object by its version and release. Most setters call verifyNotReadOnly before
 * writing, but setPlanTypes, setDateFmt, setRefApp, setPsbModel, setDpBrEnabled,
 * setExtXactEnabled, setCalcEngineOptions and removeHUB write directly. Several int fields are bit
 * sets: wfOptions, calcEngineOptions, moduleSupported and moduleEnabled. Each of these is read by
 * testing single bits. The eieServer URL is stored as one string and parsed again into host and
 * port on every call.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.NotEnoughAccessException;

import java.sql.Timestamp;

/**
 *  SystemCfg
 **/

public class HspSystemCfg extends ReadOnlyCachedObject {

	/**
	 * Not final, so a change here alters the prefix that getEieProductVersion returns for every
	 * instance.
	 */
	public static String Product = "HP";

	/**
	 * Bit values inside wfOptions: auto-link is bit 0 (value 1) and FICA is bit 1 (value 2), so
	 * both can be set at once (wfOptions 3).
	 */
	public static int WF_AUTO_LINK = 1;
	public static int WF_RUN_FICA = 1 << 1;

	public static int TL_DATE_FORMAT_MM_DD = 1;

	public int version;
	public int release;
	public int dbSchemaVer;
	public int cssVersion;
	public int officialTargets;
	public int officialBups;
	public int personalBups;
	public int maxPerUser;
	public int lastVersionIdx;
	public int boolTrue;
	public int boolFalse;
	public int calcSum;
	public int calcCount;
	public int calcMin;
	public int calcMax;
	public int calcAvg;
	public String dateFmt;
	public int qualifier;
	public int qualifierType;
	public boolean multiCurrency;
	public boolean multiCur4ent;
	public boolean sharedMbrSec;
	public int defCurId;
	public int planTypes;
	public int support445;
	public String emailServer;
	public boolean usefullname = false;
	public long pollInterval = 15000;

	public boolean otlchgd = false;
	public Timestamp usersupdate;

	//EIE info

	public String eieServer;
	public String essDefPswd;
	public int loginLevel;
	public int moduleSupported;
	public int moduleEnabled;

	public int wfVersion;
	public String wfKey;
	public int wfOptions;
	public int tlOptions;
	public int calcEngineOptions;

	public int emailCharset;

	public int refApp;

	public int psbModel;


	public boolean dpBrEnabled; //Detail pull from Business rules -  flag.

	public boolean extXactEnabled;


	public int getCssVersion() {
		return cssVersion;
	}

	public int getMaxPerUser() {
		return maxPerUser;
	}

	public int getLastVersionIdx() {
		return lastVersionIdx;
	}

	public int getBoolTrue() {
		return boolTrue;
	}

	public int getBoolFalse() {
		return boolFalse;
	}

	public int getCalcSum() {
		return calcSum;
	}

	public int getCalcCount() {
		return calcCount;
	}

	public int getCalcMin() {
		return calcMin;
	}

	public int getCalcMax() {
		return calcMax;
	}

	public int getCalcAvg() {
		return calcAvg;
	}

	public String getDateFmt() {
		return dateFmt;
	}

	public int getQualifier() {
		return qualifier;
	}

	public int getQualifierType() {
		return qualifierType;
	}

	public boolean isMultiCurrency() {
		return multiCurrency;
	}

	public int getDefCurId() {
		return defCurId;
	}

	public int getPlanTypes() {
		return planTypes;
	}

	public int getSupport445() {
		return support445;
	}

	public String getEmailServer() {
		return emailServer;
	}

	public boolean isMultiCurrencyForEntities() {
		return multiCur4ent;
	}

	public boolean supportsSharedMbrSec() {
		return sharedMbrSec;
	}

	public long getPollInterval() {
		return pollInterval;
	}

	public boolean getUsefullname() {
		return usefullname;
	}

	public String getEieServer(){
		return eieServer;
	}

	public String getEssDefPswd(){
		return essDefPswd;
	}

	public int getLoginLevel(){
		return loginLevel;
	}
	public int getSupportedModules(){
		return moduleSupported;
	}

	public int getEnabledModules(){
		return moduleEnabled;
	}

	public int getWFVersion() {
		return wfVersion;
	}

	public String getWFKey() {
		return wfKey;
	}

	/**
	 * True when the WF_RUN_FICA bit (value 2) is set in wfOptions, whatever the other bits hold.
	 */
	public boolean isFICAEnabled() {
		return HspUtils.getBitMask(wfOptions, WF_RUN_FICA);
	}

	public boolean useAutoLinks() {
		return HspUtils.getBitMask(wfOptions, WF_AUTO_LINK);
	}

	public int getWFOptions() {
		return wfOptions;
	}


	public int getTLOptions() {
		return tlOptions;
	}

	public int getCalcEngineOptions() {
		return calcEngineOptions;
	}

	public void setCalcEngineOptions(int calcEngineOptions) {
		this.calcEngineOptions = calcEngineOptions;
	}

	/**
	 * Bit value 2 of calcEngineOptions selects the Calc Manager engine and bit value 1 selects
	 * HBR; the two bits are tested independently, so both checks can be true at once.
	 */
	public boolean isCalcEngineCalcManager() {
		return HspUtils.getBitMask(calcEngineOptions, 2);
	}

	public boolean isCalcEngineHBR() {
		return HspUtils.getBitMask(calcEngineOptions, 1);
	}

	public int getVersion() {
		return version;
	}

	public int getRelease() {
		return release;
	}

	public int getDBSchemaVer() {
		return dbSchemaVer;
	}

	@Override
	public int getIdForCache() {
		// Version fills the upper 16 bits and release the lower ones, e.g. version 11 and release
		// 2 give 11*65536+2 = 720898; a release of 65536 or more would spill into the version
		// bits.
		return ((version << 16) + release);
	}

	/**
	 * The id is always derived from version and release, so any value passed in is ignored.
	 */
	@Override
	public void setIdForCache(int id) {
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getParentId() {
		return (0);
	}

	public int getSecId() {
		return (0);
	}

	public void setVersion(int newVersion) {
		verifyNotReadOnly();
		version = newVersion;
	}

	public void setRelease(int newRelease) {
		verifyNotReadOnly();
		release = newRelease;
	}

	public void setDBSchemaVer(int newDBSchemaVer) {
		verifyNotReadOnly();
		dbSchemaVer = newDBSchemaVer;
	}

	public void setCssVersion(int cssVersion) {
		verifyNotReadOnly();
		this.cssVersion = cssVersion;
	}

	public void setEmailServer(String newEmailServer) {
		verifyNotReadOnly();
		// An empty name is stored as null, so callers need to test for null only.
		if (newEmailServer == null || newEmailServer.length() == 0)
			emailServer = null;
		else
			emailServer = newEmailServer;
	}

	public void setUsefullname(boolean setTo) {
		verifyNotReadOnly();
		usefullname = setTo;
	}

	public void setSharedMbrSec(boolean value) {
		verifyNotReadOnly();
		sharedMbrSec = value;
	}

	public boolean getOtlchgd() {
		return otlchgd;
	}

	public void setOtlchgd(boolean setTo) {
		verifyNotReadOnly();
		otlchgd = setTo;
	}

	public Timestamp getUsersupdate() { return usersupdate; }

	public void setUsersupdate(Timestamp newstamp) {
		verifyNotReadOnly();
		usersupdate = newstamp;
	}

	/**
	 * Version 11 with release 2 yields "11.2".
	 */
	public String getVersionForEie(){
		StringBuffer version = new StringBuffer();
		version.append(getVersion());
		version.append(".");
		version.append(getRelease());
		return version.toString();
	}

	public String getEieProductVersion(){
		// With Product "HP", version 11 and release 2 this yields "HP-11.2".
		StringBuffer sb = new StringBuffer(Product);
		sb.append("-");
		sb.append(getVersion());
		sb.append(".");
		sb.append(getRelease());
		return(sb.toString());
	}

	public String getEieHost(){
		String urlPrefix = "http://";
		if(eieServer.startsWith("https")) urlPrefix = "https://";
		String eieHost = null;
		// The prefix is searched for anywhere in the string; if it is not found the method returns
		// null.
		int hostIndex = eieServer.indexOf(urlPrefix);
		if(hostIndex != -1){
			hostIndex += urlPrefix.length();
			// The host ends at the first colon after the prefix; failing that at the first slash;
			// failing both at the end of the string.
			int portIndex = eieServer.indexOf(":", hostIndex);
			if (portIndex == -1){
				// There is no port number. Check to see if there is a /
				portIndex = eieServer.indexOf("/", hostIndex);
			}
			if(portIndex != -1){
				eieHost = eieServer.substring(hostIndex, portIndex);
			}
			else{
				eieHost = eieServer.substring(hostIndex);
			}
		}
		return eieHost;
	}

	public int getEiePort(){
		// Stays 80 when there is no host, when no colon follows the host, or when the port text is
		// empty; this holds for https as well.
		int port = 80;
		String hostString = null;
		if((hostString = getEieHost()) != null){
			hostString += ":";
			// Locates the first "host:" occurrence in the full string; the port text runs from
			// there to the next slash or to the end.
			int startIndex = eieServer.indexOf(hostString);
			if(startIndex != -1){
				startIndex += hostString.length();
				int endIndex = eieServer.indexOf ("/", startIndex);
				String portString = null;
				if(endIndex != -1) {
					portString = eieServer.substring(startIndex, endIndex);
				}
				else{
					portString = eieServer.substring(startIndex);
				}
				if (portString != null && portString.length() > 0){
					// Non-numeric port text makes parseInt throw NumberFormatException.
					port = Integer.parseInt(portString);
				}
			}
		}
		return port;

	}

	public void setEieServer(String newServer){
		verifyNotReadOnly();
		if (newServer == null || newServer.length() == 0)
			eieServer = null;
		else
			eieServer = newServer;
	}

	public void setEssDefPswd(String newPswd){
		verifyNotReadOnly();
		// the given password is not kept
		essDefPswd = null;
	}

	public void setLoginLevel(HspUser user, int loginLevel){
		verifyNotReadOnly();
		// Role 0 may set the login level up to 2, role 3 up to 3;
		// roles 1 and 2 may not set it at all.

		switch (user.role) {

		case 0:
			if (loginLevel > 2) {
				throw new NotEnoughAccessException();
			}
			break;

		case 1:
		case 2:
			throw new NotEnoughAccessException();

		case 3:
			if (loginLevel > 3) {
				throw new NotEnoughAccessException();
			}
			break;

		// Role values other than 0 to 3 reach the assignment with no limit on the level.
		default:
			break;
		}

		// Reached only after the role checks above have passed.
		this.loginLevel = loginLevel;

	}

	public void setEnabledModules(int moduleBitMask){
		verifyNotReadOnly();
		// The bounds are inclusive; 119 equals 0x77, which is 1+2+4+16+32+64.
		if (notInRange(moduleBitMask, 0, 119))
			throw new IllegalArgumentException("Value is out of range.");

		// Value 8 lies inside 0..119 but not in 0x77, so values such as 8 or 12 pass the range
		// check and are rejected here; the test uses this fixed mask, not moduleSupported.
		if ((moduleBitMask & 0x77) != moduleBitMask)
			throw new HspRuntimeException("Attempt to enable a module that is not supported for this application.");


		moduleEnabled = moduleBitMask;

	}

	public void setSupportedModules(int moduleBitMask) {
		verifyNotReadOnly();
		// Only the range is checked, so any value from 0 to 119, including those with bit value 8,
		// is stored.
		if (notInRange(moduleBitMask, 0, 119))
			throw new IllegalArgumentException("Value is out of range.");


		moduleSupported = moduleBitMask;
	}

	public void setPlanTypes(int inTypes) {
		planTypes = inTypes;
	}


	/**
	 * Module bit values used by these checks: 1 offline, 2 workforce, 4 capex, 16 PSB, 32 project,
	 * 64 HSF.
	 */
	public boolean isWorkforceEnabled(){
		return (areModulesEnabled(2));
	}

	public boolean isOfflineEnabled(){
		return (areModulesEnabled(1));
	}

	public boolean isWorkforceSupported(){
		return (areModulesSupported(2));
	}

	public boolean isCapexSupported(){
		return (areModulesSupported(4));
	}

	public boolean isCapexEnabled(){
		return (areModulesEnabled(4));
	}

	public boolean isPSBSupported(){
		return (areModulesSupported(16));
	}

	public boolean isPSBEnabled(){
		return (areModulesEnabled(16));
	}

    public boolean isProjectSupported(){
        return (areModulesSupported(32));
    }

    public boolean isProjectEnabled(){
    	return (areModulesEnabled(32));
    }

	public boolean isHSFSupported(){
		return (areModulesSupported(64));
	}

	public boolean isHSFEnabled(){
		return (areModulesEnabled(64));
	}

	public boolean isOfflineSupported(){
		return (areModulesSupported(1));
	}

	/**
	 * Every bit of the mask must be present in moduleSupported; a mask of 0 always returns true.
	 */
	private boolean areModulesSupported(int moduleBitMask){
		if (notInRange(moduleBitMask, 0, 119))
			throw new IllegalArgumentException("Value is out of range.");

		 return ((moduleBitMask & getSupportedModules()) == moduleBitMask);

	}

	/**
	 * Same rule as areModulesSupported, applied to moduleEnabled.
	 */
	private boolean areModulesEnabled(int moduleBitMask){
		if (notInRange(moduleBitMask, 0, 119))
			throw new IllegalArgumentException("Value is out of range.");

		 return ((moduleBitMask & getEnabledModules()) == moduleBitMask);

	}

	public void setWFVersion(int version){
		verifyNotReadOnly();
		this.wfVersion = version;
	}


	public void setWFKey(String key){
		verifyNotReadOnly();
		this.wfKey = key;
	}

	public void enableFICA() {
		verifyNotReadOnly();
		wfOptions = HspUtils.setBitMask(wfOptions, WF_RUN_FICA, true);
	}

	public void disableFICA() {
		verifyNotReadOnly();
		wfOptions = HspUtils.setBitMask(wfOptions, WF_RUN_FICA, false);
	}

	public void enableAutoLink() {
		verifyNotReadOnly();
		wfOptions = HspUtils.setBitMask(wfOptions, WF_AUTO_LINK, true);
	}

	public void disableAutoLink() {
		verifyNotReadOnly();
		wfOptions = HspUtils.setBitMask(wfOptions, WF_AUTO_LINK, false);
	}

	public void setDateFmt(String format) {
		dateFmt = format;
	}

	/**
	 * Both bounds are inclusive: for the range 0..119, 0 and 119 are in range and -1 and 120 are
	 * not.
	 */
	private static boolean notInRange(int valueInQuestion, int greaterThanOrEqualTo, int lessThanOrEqualTo){
		if (valueInQuestion < greaterThanOrEqualTo || valueInQuestion > lessThanOrEqualTo){
			return true;
		}
		return false;
	}


	/**
	 * Clears the server string directly, without calling verifyNotReadOnly.
	 */
	public void removeHUB(){
		this.eieServer = null;
	}

	public static final int EMAIL_CHARSET_ID_UTF8 = 0;

	public static final String EMAIL_CHARSET_TEXT_UTF8 = "utf-8";

	public static final int EMAIL_CHARSET_ID_SYSTEM_DEFAULT = 1;

	/**
	 * A null text marks the system-default choice in getEmailCharsetAsString.
	 */
	public static final String EMAIL_CHARSET_TEXT_SYSTEM_DEFAULT = null;


	public String getEmailCharsetAsString(){
		String retVal = null;
		// Only ids 0 and 1 map to a text; any other stored id throws IllegalStateException. An
		// unset field is 0, so it maps to "utf-8".
		switch(getEmailCharset()){
		case EMAIL_CHARSET_ID_UTF8:
			retVal = EMAIL_CHARSET_TEXT_UTF8;
			break;
		case EMAIL_CHARSET_ID_SYSTEM_DEFAULT:
			retVal = EMAIL_CHARSET_TEXT_SYSTEM_DEFAULT;
			break;
		default:
			throw new IllegalStateException("Invalid email character set id in system config: " + emailCharset);
		}
		return retVal;
	}

	public int getEmailCharset() {
		return emailCharset;
	}

	public void setEmailCharset(int emailCharset) {
		verifyNotReadOnly();
		this.emailCharset = emailCharset;
	}

	public int getRefApp() {
		return refApp;
	}

	public void setRefApp(int refApplication) {
		refApp = refApplication;
	}

	public int getPsbModel() {
		return psbModel;
	}

	public void setPsbModel(int psbModel) {
		this.psbModel = psbModel;
	}

	public void setDpBrEnabled(boolean dpBREnabled){
		this.dpBrEnabled = dpBREnabled;
	}

	public boolean isDpBrEnabled(){
		return this.dpBrEnabled;
	}

	/**
	 * The flag is read back as a boolean by isExtXactEnabled and getExtXactEnabled, or as 1/0 by
	 * getExtXactEnabledAsInt.
	 */
	public void setExtXactEnabled(boolean extXactEnabled){
		this.extXactEnabled = extXactEnabled;
	}

	public boolean isExtXactEnabled(){
		return this.extXactEnabled;
	}

	public boolean getExtXactEnabled(){
		return extXactEnabled;
	}

	/**
	 * Gives the flag as 1 for true and 0 for false.
	 */
	public int getExtXactEnabledAsInt(){
		return (extXactEnabled) ? 1 : 0;
	}
}

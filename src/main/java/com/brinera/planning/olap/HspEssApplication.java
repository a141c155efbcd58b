/*
 * Holds an application's name, a storage-type number and a separate type code; isUnicodeApp is
 * true only after setAppType stores 3.
 */
package com.brinera.planning.olap;

public class HspEssApplication {

	private static final int ESS_APP_UNICODE = 3;
	private static final int ESS_APP_NONUNICODE = 2;

	private int appStorageType;
	private String appName;
	private int appType;

	public HspEssApplication() {
	}

	/**
	 * The type code starts at 2 here, so isUnicodeApp stays false until setAppType(3) is called.
	 */
	public HspEssApplication(int type, String name) {
		this.appStorageType = type;
		this.appName = name;
		this.appType = ESS_APP_NONUNICODE;
	}

	public int getAppType() {
		return appStorageType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppType(int val) {
		this.appType = val;
	}

	public void setAppName(String val) {
		this.appName = val;
	}

	public void setAppStorageType(int val) {
		this.appStorageType = val;
	}

	public boolean isUnicodeApp() {
		return this.appType == ESS_APP_UNICODE;
	}
}

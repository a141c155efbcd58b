/*
 * Carries the choices for creating an application: server, database, consolidation structure,
 * entity, a dimension basis, a finish flag and the calendar settings. The constructor sets
 * everything but the calendar settings, which stay null until setHsfCalSettings is called.
 */
package com.brinera.planning.appdeploy;

public class HspCreateLRPAppSettings {

	/**
	 * Fields are package-private, so classes in this package can reach them without the accessors.
	 */
	boolean canFinish;
	String Server;
	String Database;
	String ConsolStruct;
	String entity;
	int dimBasis;
	HspCreateLRPAppCalendarSettings hsfCalSettings;

	public HspCreateLRPAppSettings() {
		canFinish = false;
		Server = null;
		Database = null;
		ConsolStruct = null;
		entity = null;
		dimBasis = 0;
	}

	public void setCanFinish(boolean canFinish) {
		this.canFinish = canFinish;
	}

	public boolean getCanFinish() {
		return canFinish;
	}

	public void setServer(String Server) {
		this.Server = Server;
	}

	public String getServer() {
		return Server;
	}

	public void setDatabase(String Database) {
		this.Database = Database;
	}

	public String getDatabase() {
		return Database;
	}

	public void setConsolStruct(String ConsolStruct) {
		this.ConsolStruct = ConsolStruct;
	}

	public String getConsolStruct() {
		return ConsolStruct;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getEntity() {
		return entity;
	}

	public void setDimBasis(int dimBasis) {
		this.dimBasis = dimBasis;
	}

	public int getDimBasis() {
		return dimBasis;
	}

	public void setHsfCalSettings(HspCreateLRPAppCalendarSettings hsfCalSettings){
		this.hsfCalSettings = hsfCalSettings;
	}

	public HspCreateLRPAppCalendarSettings getHsfCalSettings(){
		return hsfCalSettings;
	}

}

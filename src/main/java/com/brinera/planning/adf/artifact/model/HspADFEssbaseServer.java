/*
 * Wraps an HspEssbaseServer held in the inherited object field and lazily loads its applications
 * through the planning bean as HspADFEssbaseApp wrappers. getEssbaseApps fetches once and caches
 * the list, while reloadEssbaseApps always fetches again. Each application in turn loads its cubes
 * using this server's source object, forming a server, application and cube tree.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.ArrayList;
import java.util.List;

public class HspADFEssbaseServer extends HspADFCachedObject
{
	private List<HspADFEssbaseApp> essApps ;

	public HspADFEssbaseServer(HspEssbaseServer co, HyperionPlanningBean planning) {
		super(co, planning);
	}
	
	public static HspADFEssbaseServer createInstance(HyperionPlanningBean planning) {
		// Wraps a newly constructed HspEssbaseServer.
		return new HspADFEssbaseServer(new HspEssbaseServer(), planning);
	}

	public HspEssbaseServer getSource(){
		return (HspEssbaseServer) object;
	}
	
	public HspADFEssbaseServer cloneForUpdate(){
		// The clone is a separate wrapper with an empty application cache, so it loads its own
		// applications on first use.
		Object clonedObj = object.cloneForUpdate();
		return new  HspADFEssbaseServer((HspEssbaseServer)clonedObj, planning);
	}

	public boolean getRefreshSupported()
	{
		return false;
	}
	
	public boolean getDeleteSupported()
	{
		// Both delete and edit support are taken from the source object's isDeleteSupported.
		return getSource().isDeleteSupported();
	}
	
	public boolean getEditSupported()
	{
		return getSource().isDeleteSupported();
	}
		
	public List<HspADFEssbaseApp> getEssbaseApps() throws Exception{
		if(essApps == null){
			// Lazy load: a null cache triggers a fetch, and later calls return the same list until
			// a reload.
			loadEssbaseApps();
		}
		return essApps;
	} 
	public List<HspADFEssbaseApp> reloadEssbaseApps() throws Exception{
		loadEssbaseApps();
		return essApps;
	} 
	
	private void loadEssbaseApps() throws Exception{
		// Each loaded application gets this wrapper as its parent, which it later uses to look up
		// its cubes.
		essApps = HspADFEssbaseApp.toADF(planning, this,planning.getReportingApps(getSource()));
	}
	public static HspADFEssbaseServer toADF(HyperionPlanningBean planning, HspEssbaseServer essServer){
		return essServer == null 
				? null 
				: new HspADFEssbaseServer(essServer,planning);
	}
	public static List<HspADFEssbaseServer> toADF(HyperionPlanningBean planning, List<HspEssbaseServer> essServers){
		if(essServers == null){
			return null;
		}
		List<HspADFEssbaseServer> adfEssServers = new ArrayList<>(essServers.size());
		for(HspEssbaseServer essServer : essServers){
			// A null element in the input list becomes a null element in the result.
			adfEssServers.add(toADF(planning,essServer));
		}
		return adfEssServers;
	}
	
}

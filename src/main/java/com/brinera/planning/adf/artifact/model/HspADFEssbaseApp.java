/*
 * Wraps one HspEssApplication under its server wrapper and loads that application's cubes through
 * the planning bean. getEssbaseCubes fetches the cube list once and caches it in essCubes, while
 * reloadEssbaseCubes always fetches again and replaces the cache. The static toADF methods convert
 * one application or a list, passing null through.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspEssApplication;

import java.util.ArrayList;
import java.util.List;

public class HspADFEssbaseApp  {

	protected HspADFEssbaseServer parent;
	protected HspEssApplication object;
	protected HyperionPlanningBean planning = null;
	protected List<HspADFEssbaseCube> essCubes;
	
	public HspADFEssbaseApp(HspADFEssbaseServer parent, HspEssApplication object,HyperionPlanningBean planning)
	{
		this.parent = parent;
		this.object = object;
		this.planning = planning;
	}
	
	public String getName()
	{
		return object.getAppName();
	}
	
	public int getAppType()
	{
		return object.getAppType();
	}
	
	public boolean getRefreshSupported()
	{
		return false;
	}
	
	public boolean getDeleteSupported()
	{
		return false;
	}

	public boolean getEditSupported()
	{
		return false;
	}
	
	public boolean isBSO()
	{
		// Application type code 1 is reported as BSO and 4 as ASO. Any other code is neither.
		return object.getAppType() == 1;
	}
	
	public boolean isASO()
	{
		return object.getAppType() == 4;
	}
	public HspADFEssbaseServer getParent()
	{
		return parent;
	}
	
	public List<HspADFEssbaseCube> getEssbaseCubes() throws Exception{
		// Lazy load: a null cache triggers a fetch, and later calls return the same list until a
		// reload.
		if(essCubes == null)
			loadEssbaseCubes();
		return essCubes;
	} 
	public List<HspADFEssbaseCube> reloadEssbaseCubes()throws Exception{
		loadEssbaseCubes();
		return essCubes;
	}
	
	private void loadEssbaseCubes()throws Exception{
		// Cubes are looked up by the parent server's source object and this application's name, so
		// parent must not be null.
		essCubes = HspADFEssbaseCube.toADF(planning, this,planning.getReportingCubes(parent.getSource(),object.getAppName()));
	}

	public static HspADFEssbaseApp toADF(HyperionPlanningBean planning, HspADFEssbaseServer parent,HspEssApplication essApp){
		return essApp == null ? null :
			new HspADFEssbaseApp(parent,essApp,planning);
	}
	
	public static List<HspADFEssbaseApp> toADF(HyperionPlanningBean planning, HspADFEssbaseServer parent, List<HspEssApplication> essApps){
		if(essApps == null){
			return null;
		}
		List<HspADFEssbaseApp> adfEssApps = new ArrayList<>(essApps.size());
		for(HspEssApplication essApp : essApps){
			// A null element in the input list becomes a null element in the result.
			adfEssApps.add(toADF(planning, parent,essApp));
		}
		return adfEssApps;
	}

}

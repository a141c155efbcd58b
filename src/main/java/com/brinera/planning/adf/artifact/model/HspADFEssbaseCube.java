/*
 * Wraps one HspEssCube with a link to its HspADFEssbaseApp parent and reports which actions the
 * cube allows. The static toADF methods, called by the application wrapper when it loads cubes,
 * convert one cube or a list and pass null through.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspEssCube;

import java.util.ArrayList;
import java.util.List;

public class HspADFEssbaseCube  {

	protected HspADFEssbaseApp parent;
	protected HspEssCube object;
	protected HyperionPlanningBean planning = null;
	
	public HspADFEssbaseCube(HspADFEssbaseApp parent,HspEssCube object,HyperionPlanningBean planning)
	{
		this.parent = parent;
		this.object = object;
		this.planning = planning;
	}
	public String getName()
	{
		return object.getCubeName();
	}
	
	public HspADFEssbaseApp getParent()
	{
		return parent;
	}
	
	public boolean getRefreshSupported()
	{
		// Unlike the server and application wrappers, a cube reports refresh as supported. Delete
		// and edit are not.
		return true;
	}
	public boolean getDeleteSupported()
	{
		return false;
	}
		
	public boolean getEditSupported()
	{
		return false;
	}

	public static HspADFEssbaseCube toADF(HyperionPlanningBean planning, HspADFEssbaseApp parent, HspEssCube essCube){
		return essCube == null ? null : 
			new HspADFEssbaseCube(parent,essCube,planning);
	}
	
	public static List<HspADFEssbaseCube> toADF(HyperionPlanningBean planning, HspADFEssbaseApp parent, List<HspEssCube> essCubes){
		if(essCubes == null){
			return null;
		}
		List<HspADFEssbaseCube> adfEssCubes = new ArrayList<>(essCubes.size());
		for(HspEssCube essCube : essCubes){
			// A null element in the input list becomes a null element in the result.
			adfEssCubes.add(toADF(planning,parent,essCube));
		}
		return adfEssCubes;
	}
	
}

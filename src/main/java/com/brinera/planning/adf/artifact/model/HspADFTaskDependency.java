/*
 * Records a typed dependency from one task to another; the ID getters read the tasks at call time,
 * so both must be non-null.
 */
package com.brinera.planning.adf.artifact.model;

public class HspADFTaskDependency {

	private HspADFDVTTask m_from;
	private HspADFDVTTask m_to;
	private String m_type;
	
	public HspADFTaskDependency(HspADFDVTTask from, HspADFDVTTask to, String type)
	{
		this.m_from = from;
		this.m_to = to;
		this.m_type = type;
	}
	
	public String getFromId()
	{
		return this.m_from.getTaskId();	
	}
	
	public String getToId()
	{
		return this.m_to.getTaskId();
	}
	
	public String getType()
	{
		return this.m_type;
	
	}
	
}

package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.artifact.model.HspADFCubeLink;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDPTypeMapping;

/**
 * Wraps an HspDPTypeMapping and exposes the name, description, plan type and reporting app/cube
 * of its associated cube link.
 *
 */
public class HspADFDPTypeMapping extends HspADFCachedObject {

	// Start fields
	private HspADFCubeLink cubeLink;
	private String mappingName;
	
	
	// Indicates if the cubelink has been selected or not
	private boolean selected;
	// Values set through the setters; the getters read from the cube link instead
	public String name;
	public String description;
	public int planType;
	public String reportingApp;
	public String reportingCube;
	
	// Start methods

	public HspADFDPTypeMapping() {
	}

  public HspADFDPTypeMapping(HspDPTypeMapping co, HyperionPlanningBean hyperionPlanningBean) {
    super(co, hyperionPlanningBean);
  }
	
	public HspDPTypeMapping getDPTypeMapping() {
		return (HspDPTypeMapping)object;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/**
	 * Looks up the cube link by the wrapped mapping's id rather than reading the mappingName
	 * field; returns null when no cube link has that id.
	 */
	public String getMappingName() throws Exception {
		HspCubeLink cubeLink = planning.getCubeLink(getDPTypeMapping().getCubeLinkId());
		if(cubeLink != null) return cubeLink.getName();
		return null;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return selected;
	}
	
	public void setCubeLink(HspADFCubeLink cubeLink) {
		this.cubeLink = cubeLink;
	}
	
	public HspADFCubeLink getCubeLink() {
		return cubeLink;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		// The getters below read from the cube link set through setCubeLink, so one must be set
		// before any of them is called.
		return getCubeLink().getName();
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return getCubeLink().getDescription();
	}
	
	public void setPlanType(int planType) {
		this.planType = planType;
	}
	
	public int getPlanType() {
		return getCubeLink().getPlanType();
	}
	
	public void setReportingApp(String reportingApp) {
		this.reportingApp = reportingApp;
	}
	
	public String getReportingApp() {
		// Keeps the text before the first colon, e.g. "App1:Cube1" gives "App1".
		String temp = getCubeLink().getReportingAppAndCube();
		if (temp != null && temp.indexOf(":") >= 0) temp = temp.substring(0, temp.indexOf(":"));
		return temp;
	}
	
	public void setReportingCube(String reportingCube) {
		this.reportingCube = reportingCube;
	}
	
	public String getReportingCube() {
		// Keeps the text after the first colon, e.g. "App1:Cube1" gives "Cube1"; with no colon
		// indexOf returns -1 and the whole string comes back.
		String temp = getCubeLink().getReportingAppAndCube();
		temp = temp.substring(temp.indexOf(":") + 1);
		return temp;
	}
	
	// End methods
}

/*
 * Adapts a decision package type query record for the UI layer, forwarding the query name, cube
 * name and reporting app to the record held by the cached-object base class. The record stores the
 * reporting server by id, so the server-name accessors convert between name and id through the
 * planning bean. Query members are wrapped again on each read, and every wrapper shares the same
 * planning bean.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.sql.HspEssbaseServer;

import java.util.Vector;

public class HspADFDPTypeQuery extends HspADFCachedObject {
	// Start fields

	private Vector<HspADFDPTypeQueryMember> queryMembers;
	
	// Start constructors

	public HspADFDPTypeQuery(HspDPTypeQuery query, HyperionPlanningBean hyperionPlanningBean) {
		super(query, hyperionPlanningBean);
	}

	// Start methods

	public HspDPTypeQuery getHspDPTypeQuery() {
		return (HspDPTypeQuery) object;
	}

	public void setQueryName(String queryName) {
		if(getHspDPTypeQuery() != null) {
			getHspDPTypeQuery().setQueryName(queryName);
		}
	}

	public String getQueryName() {
		// Returns an empty string rather than null when no record is wrapped.
		return (getHspDPTypeQuery() != null)?getHspDPTypeQuery().getQueryName():"";
	}
	
	public void setPlanType(String planType) {
		if (getHspDPTypeQuery() != null) {
			getHspDPTypeQuery().setCubeName(planType);
		}
	}
	
	public String getPlanType() {
		return getHspDPTypeQuery().getCubeName();
	}

	public void setQueryMembers(Vector<HspADFDPTypeQueryMember> queryMembers) {
		this.queryMembers = queryMembers;
	}

	public Vector<HspADFDPTypeQueryMember> getQueryMembers() {
		Vector<HspADFDPTypeQueryMember> adfQueryMembers = new Vector<HspADFDPTypeQueryMember>();
		
		// A missing record becomes an empty array, and a null array from the record is skipped, so
		// callers always get a Vector, possibly empty. Each call builds new wrappers, so adding or
		// removing entries in the returned Vector leaves the record unchanged.
		HspDPTypeQueryMember queryMembers[] = (getHspDPTypeQuery() != null) ? getHspDPTypeQuery()
				.getQueryMembers()
				: new HspDPTypeQueryMember[0];

		if (queryMembers != null) {
			for (HspDPTypeQueryMember qryMbr : queryMembers) {
				HspADFDPTypeQueryMember adfQryMbr = new HspADFDPTypeQueryMember(qryMbr,planning);
				adfQueryMembers.add(adfQryMbr);
			}
		}

		return adfQueryMembers;
	}

	public String getReportingServerName() {
		int reportingServerId = getHspDPTypeQuery().getReportingServerId();
		HspEssbaseServer reportingServer = planning
				.getEssbaseServer(reportingServerId);

		// Returns an empty string when the lookup by the stored id returns null.
		return (reportingServer != null)?reportingServer.getEssServer():"";
	}

	public void setReportingServerName(String reportingServerName) {
		HspEssbaseServer reportingServer = planning.getEssbaseServer(reportingServerName);
		getHspDPTypeQuery().setReportingServerId(reportingServer.getEssbaseServerId());
	}

	public void setReportingAppName(String reportingAppName) {
		getHspDPTypeQuery().setReportingAppName(reportingAppName);
	}

	public String getReportingAppName() {
		return getHspDPTypeQuery().getReportingAppName();
	}
	// End methods
}

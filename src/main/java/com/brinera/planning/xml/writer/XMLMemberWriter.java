/*
 * Contract for writing a dimension's members as XML, picked per dimension by XMLMemberFactory;
 * every method but openModel takes the target PrintWriter on each call.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;

import java.io.PrintWriter;

public interface XMLMemberWriter {

	public void openModel();		
	public void addMember(HyperionPlanningBean planning, PrintWriter out, HspMember member);
	public void addRootMember(HyperionPlanningBean planning, PrintWriter out, HspMember member);
	public void closeMember(PrintWriter out);
	public void closeModel(PrintWriter out);
}

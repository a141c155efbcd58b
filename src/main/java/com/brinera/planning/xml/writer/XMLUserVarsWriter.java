/*
 * Writes the definitions of all user variables as an XML document. It holds a prolog, a
 * UserVariables root carrying the xsi namespace, and one self-closing UserVariable element per
 * variable with Name, Dimension and ContextSensitive attributes. exportUserVariables frames the
 * document and calls writeIndividualUVs for the body. Calling writeIndividualUVs alone writes only
 * the variable elements, with no prolog or root.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspUserVariable;

import java.io.PrintWriter;
import java.util.Properties;
import java.util.Vector;

/**
 * Exports user variables to XML
 */
public class XMLUserVarsWriter extends XMLWriter {
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	private HyperionPlanningBean planningBean;
	private PrintWriter out;

	public final static String SCHEMA = "xmlns:xsi";
	public final static String SCHEMA_SOURCE = "http://www.w3.org/2001/XMLSchema-instance";
	public final static String USER_VARS = "UserVariables";
	public final static String USER_VAR = "UserVariable";
	public final static String VAR_NAME = "Name";
	public final static String VAR_DIM = "Dimension";
	public final static String VAR_CONTEXT = "ContextSensitive";

	public XMLUserVarsWriter(final HyperionPlanningBean bean, final PrintWriter pw) {
		this.planningBean = bean;
		this.out = pw;
	}

	public void exportUserVariables() {
		openXML(this.out);
		final Properties props = new Properties();
		props.setProperty(SCHEMA, SCHEMA_SOURCE);
		addXMLelementWithProp(this.out, USER_VARS, props, null, false);

		writeIndividualUVs();

		closeXMLelement(this.out, USER_VARS);
	}

	public void writeIndividualUVs() {
		final Vector<HspUserVariable> userVars = this.planningBean.getUserVariables();
		if ((userVars == null) || userVars.isEmpty()) {
			logger.finest("No user variables to export...");
		} else {
			for (final HspUserVariable hspUserVar : userVars) {
				final HspDimension dim = this.planningBean.getDimension(hspUserVar.getDimId());
				// The dimension is resolved by id to get its name. A variable whose dimension is
				// not found is logged at fine level and left out, and the loop continues with the
				// rest.
				if (dim != null) {
					final Properties props = new Properties();
					props.setProperty(VAR_NAME, hspUserVar.getVariableName());
					props.setProperty(VAR_DIM, dim.getName());
					// ContextSensitive is the boolean as text, "true" or "false", not the Y/N
					// flags defined in XMLWriter.
					props.setProperty(VAR_CONTEXT, String.valueOf(hspUserVar.isContextSensitive()));
					addXMLelementWithProp(this.out, USER_VAR, props, null, true);
				} else {
					logger.fine("skipping export of User Variable: {0}, dimension not found for dimId: {1}",
					    hspUserVar.getVariableName(),
					    hspUserVar.getDimId());
				}
			}
		}
	}
}

/*
 * Builds the "application" element for the current Planning application, with its name as an
 * attribute and a set of property nodes: multiCurrency, locale, initialized, type and, when an
 * Essbase server is configured, essbaseServer. Everything is read from the HyperionPlanningBean
 * passed to the constructor, so the output reflects the bean's current application at the time
 * generateXML is called. Two static helpers classify the application from its system
 * configuration's reference-app setting, independently of generateXML.
 */
package com.brinera.planning.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlUtil;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.appdeploy.HspAppDefinition;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspSystemCfg;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HspCalcMgrXmlAppWriter implements HspCalcMgrXmlGenerator {

	private HyperionPlanningBean planningBean;
	public HspCalcMgrXmlAppWriter(HyperionPlanningBean planningBean) {
		this.planningBean = planningBean;
	}
	
	/**
	 * includeChildren is ignored; the element always has only the application properties beneath
	 * it.
	 */
	public Element generateXML(Document document, Element parent, boolean includeChildren) throws Exception {
	
		Element node = XmlUtil.createNode(document, parent, "application");
		XmlUtil.setAttribute(node, "name", planningBean.getCurrentApplication());
		Properties props = new Properties();
		props.setProperty("multiCurrency", planningBean.isMultiCurrency() ? "true" : "false");
		props.setProperty("locale", HspAppDefinition.getAppInitLocale(planningBean.getMyLocale()).toString());
		// Here "initialized" is true when any one of the four modules (capex, workforce, PSB,
		// project) is enabled, which is a different test from isAppInitialized below, whose result
		// depends on getRefApp.
		boolean initialized = planningBean.getSystemCfg().isCapexEnabled() || planningBean.getSystemCfg().isWorkforceEnabled() || planningBean.getSystemCfg().isPSBEnabled() || planningBean.getSystemCfg().isProjectEnabled();
		props.setProperty("initialized", initialized ? "true" : "false");
		props.setProperty("type", HspAWBXMLHelper.getPlanningAppType(planningBean));
		// Only the server at index 0 is consulted, and a null server simply leaves the
		// essbaseServer property out.
		HspEssbaseServer essServer = planningBean.getEssbaseServer(0);
		if (essServer != null)
			props.setProperty("essbaseServer", essServer.getEssServer());
		XmlUtil.createPropertyNodes(document, node, props);
		return node;
	}

	/**
	 * Whether or not the Planning application is initialized.
	 * 
	 * @param planningBean
	 * @return true if the application is initialized
	 */
	public static boolean isAppInitialized(HyperionPlanningBean planningBean) {
		boolean isInitialized = false;
		HspSystemCfg hspSysCfg = planningBean.getSystemCfg();
		if (hspSysCfg != null) {
			// refApp 0 yields true only if capex or workforce is enabled, refApp 2 always yields
			// true, and any other value, like 1, or a null system config leaves the result false.
			if (hspSysCfg.getRefApp() == 0) {
				isInitialized = hspSysCfg.isCapexEnabled()
						|| hspSysCfg.isWorkforceEnabled();
			} else if (hspSysCfg.getRefApp() == 2) {
				isInitialized = true;
			}
		}
		return isInitialized;
	}

	/**
	 * Returns the application type of the current planning application. If
	 * application is Reference App, "REFAPP" is returned, otherwise "".
	 * 
	 * @param planningBean
	 * @return "REFAPP"/"".
	 */
	public static String getAppType(HyperionPlanningBean planningBean) {
		String appType = "";

		// A null bean or a null system config both fall through to the empty string instead of
		// throwing.
		if (planningBean != null) {
			HspSystemCfg hspSysCfg = planningBean.getSystemCfg();
			if (hspSysCfg != null) {
				// Both refApp 1 and refApp 2 map to "REFAPP"; 0 or any other value gives "".
				if (hspSysCfg.getRefApp() == 1
						|| hspSysCfg.getRefApp() == 2)
					appType = "REFAPP";
			}
		}
		return appType;
	}
	
}

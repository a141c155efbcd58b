/*
 * Writes the current application's definition as one XML document, ignoring the argument given to
 * write. openXMLAndaddAppConfig opens the application element with its configuration attributes,
 * and that element stays open while the calendar, currency and plan type sections are written.
 * addApplicationDefinition closes it last, so those sections nest inside it in that order. All
 * data comes from the planning bean, the application entry and its data source.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspHub;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspApplicationEntry;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspDataSource;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * Application Definition Writer to write out xml
 */
public class HspXMLApplicationDefinitionWriter extends HspAbstractXMLWriter
{

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	public HspXMLApplicationDefinitionWriter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
	{
		super(planning, out, closeWriterAfterWrite);
	}

	@Override
	protected void writeObject(Object obj) throws Exception
	{
		addApplicationDefinition();
	}

	/**
	 * The closing tag at the end pairs with the element left open by openXMLAndaddAppConfig, so
	 * that method has to run before the section writers.
	 */
	private void addApplicationDefinition() throws Exception {

		openXMLAndaddAppConfig();
		addAppCalendarInfo();
		addAppCurrencyInfo();
		addAppPlanTypeInfo();		
		closeXMLelement(out, "application");

	}

	private void openXMLAndaddAppConfig() throws Exception
	{
		HspJSHome jsHome = HspJSHomeImpl.getStaticHome();
		HspApplicationEntry appEntry = jsHome.getApplicationEntry(planning.getCurrentApplication());
		HspDataSource ds = jsHome.getDataSource(appEntry.getDatasourceId());
		Properties props = new Properties();
		props.put("name", appEntry.getName());
		props.put("description", HspUtils.nullToEmpty(appEntry.getDescription()));
		props.put("datasource", ds.getName());
		props.put("instanceName", planning.getCluster());
		// Looking up the project logs in to the hub with the user's SSO token, so this step can
		// throw and abort the whole write.
		props.put("project", getSharedServicesProject());
		props.put("calculationModule", getCalculationModule(planning.isCalcEngineCalcManager()));
		logger.finer("Setting DP BR Enabled in Writer: {0}", planning.isDecisionPackageSupported());
		props.put("dpBREnabled", Boolean.toString(planning.isDecisionPackageSupported()));
		props.put("extXactEnabled", Boolean.toString(planning.isEnabledForCommitmentControl()));
		addXMLelementWithProp(out, "application", props, null, false, true);
		addXMLelement(out, "PlanningAppType", getApplicationType());

	}

	private void addAppCurrencyInfo() 
	{
		openXMLelement(out, "Currencies");
		HspAWBXMLHelper.addAppCurrencyInfo(planning, out);
		closeXMLelement(out, "Currencies");
	}

	/**
	 * The Calendar element is left out entirely when there is no calendar, while Currencies and
	 * PlanTypes are always written.
	 */
	private void addAppCalendarInfo() 
	{
		HspCalendar calendar = planning.getCalendar();
		if(calendar != null){
			openXMLelement(out, "Calendar");
			HspAWBXMLHelper.addAppCalendarInfo(planning, calendar, out);
			closeXMLelement(out, "Calendar");
		}
	}

	private void addAppPlanTypeInfo()
	{
		openXMLelement(out, "PlanTypes");
		HspAWBXMLHelper.addAppPlanTypeInfo(planning,out);
		// Only PSB applications get a PSBWorkforceModel child, placed after the plan types written
		// by the helper.
		if(planning.isPSBApp())
		{
			addXMLelement(out, "PSBWorkforceModel", HspAWBXMLHelper.getPSBModel(planning, planning.getSystemCfg()));
		}
		closeXMLelement(out, "PlanTypes");
	}

	private String getSharedServicesProject() throws Exception
	{
		HspHub hub = new HspHub();
		hub.login(planning.GetSSOToken());
		// Stays null unless the application is registered, so an unregistered application yields
		// an empty project attribute.
		String projectName = null;
		if(hub.isAppRegisteredWithCMS(planning.getCurrentApplication()))
		{
			projectName = hub.getProjectForApplication(planning.getCurrentApplication());
		}
		return HspUtils.nullToEmpty(projectName);
	}

	public static final String getCalculationModule(boolean calcModuleCalcEngine) {
		if (calcModuleCalcEngine) {
			return "CALCULATION_MANAGER";
		} else {
			return "BUSINESS_RULE";
		}
	}

	/**
	 * The PSB check comes first, so a PSB application with a non-zero reference app id still
	 * reports PSB. Only non-PSB applications with a non-zero id report SAMPLE, and all others
	 * report GENERAL.
	 */
	private String getApplicationType() {
		if(planning.isPSBApp()){
			return "PSB";
		}else if(planning.getSystemCfg().getRefApp()!=0){
			return "SAMPLE";
		}else{
			return "GENERAL";
		}
	}


}

/*
 * Fills an account member's type-specific properties during XML import. It first runs the
 * inherited setAliasesAndDescription and setCosnsolOperAndDataStorage. A shared member then copies
 * its account settings from the base account of the same name and returns. Otherwise, each
 * property present in PropertiesMap is translated through xmlToPlan and set on the account, and
 * attribute members are assigned last.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;

/**
 * Account member's XML parser
 * 
 */

public class HspXMLAccount extends HspXMLMember implements HspXMLState{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	/**
	 * Protected, so instances come only from this package or from subclasses.
	 */
	protected HspXMLAccount(){
		
	}

	@Override
	public void setProperties(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member)
	{
		setAliasesAndDescription(planning, doc, member);
		setCosnsolOperAndDataStorage(planning, doc, member);
		
		HspAccount account = (HspAccount)member;
		
		// if member is shared copy properties from base member
		if (member.isSharedMember()) {
			// The base account is fetched from the Account dimension by the shared member's own
			// name; if none is found, importing this member aborts with IllegalStateException.
			HspAccount basedAccount = (HspAccount) planning
					.getDimMember(HspConstants.kDimensionAccount, member
							.getMemberName());
			
			if (basedAccount == null)
				throw new IllegalStateException("failed to find shared member");
			account.accountType = basedAccount.getAccountType();
			account.subAccountType = basedAccount.getSubAccountType();
			account.varianceRep = basedAccount.getVarianceRep();
			account.timeBalance = basedAccount.getTimeBalance();
			account.skipValue = basedAccount.getSkipValue();
			account.currencyRate = basedAccount.getCurrencyRate();
			
			// The enumeration id is copied only when the shared member's own data type is
			// enumeration, and the 445 setting only when the application supports it.
			if (account.dataType == HspConstants.DATA_TYPE_ENUMERATION)
			    account.setEnumerationId(basedAccount.getEnumerationId());
			if (planning.getSystemCfg().getSupport445() != 0)
				account.setUse445(basedAccount.getUse445());
			// Returning here skips the XML property values and setAttribMembers, so a shared
			// account takes none of them from the file.
			return;
		} 
		
		String sProp = "";
		if(PropertiesMap.containsKey("TimeBalance")){
			sProp = PropertiesMap.get("TimeBalance").toString();
			account.setTimeBalance(xmlToPlan.translAccTimeBalance(sProp));
		}
		
		if(PropertiesMap.containsKey("VarianceReporting")){
			sProp = PropertiesMap.get("VarianceReporting").toString();
			account.setVarianceRep(xmlToPlan.translAccVariance(sProp));
		}
		
		if(PropertiesMap.containsKey("PlanningAccountType")){
			sProp = PropertiesMap.get("PlanningAccountType").toString();
			account.setAccountType(xmlToPlan.translAccType(sProp));
		}
		
		if(PropertiesMap.containsKey("PlanningSubAccountType")){
			sProp = PropertiesMap.get("PlanningSubAccountType").toString();
			account.setSubAccountType(xmlToPlan.translSubAccType(sProp));
		}
		
		if(PropertiesMap.containsKey("ExchangeRate")){
			sProp = PropertiesMap.get("ExchangeRate").toString();
			account.setCurrencyRate(xmlToPlan.translAccExchRate(sProp));
		}
		if(PropertiesMap.containsKey("AccountSource")){
			sProp = PropertiesMap.get("AccountSource").toString();
			// Before translation, "Wrkforce" is rewritten to "PlanWF" and "Capex" to "PlanCX",
			// both compared case-insensitively.
			if (sProp.equalsIgnoreCase("Wrkforce"))  //$NON-NLS-1$
				sProp = new String("PlanWF");    //$NON-NLS-1$
			if (sProp.equalsIgnoreCase("Capex")) //$NON-NLS-1$
				sProp = new String("PlanCX"); //$NON-NLS-1$
			
			int xmlSrcPlanType = xmlToPlan.translAccSrcPlanType(sProp, planning);
			
			// If no cube exists for the translated plan type, the default plan type is used
			// instead. With no system configuration, the source plan type is left unchanged, and
			// the refApp check only adds a log line.
			if (planning.getCubeByPlanType(xmlSrcPlanType) != null)
				account.setSrcPlanType(xmlToPlan.translAccSrcPlanType(sProp, planning));
			else // need to set default plan type
			{
				logger.finer(" changing source plan type for member {0}", member.getMemberName());
				HspSystemCfg hspSystemCfg = planning.getSystemCfg();
				if(hspSystemCfg != null){
					if(hspSystemCfg.getRefApp() == 1)
					{
						logger.finer(" setting default plan type {0} for member {1}", new Integer(planning.getDefaultPlanType()), member.getMemberName());
					}
					account.setSrcPlanType(planning.getDefaultPlanType());
				}
			}
		}
		
		if(PropertiesMap.containsKey("SkipValue")){
			sProp = PropertiesMap.get("SkipValue").toString();
			account.setSkipValue(xmlToPlan.translAccSkipValue(sProp));
		}
		
		// This block and the next write use445 only when the application supports it, storing the
		// support value itself for true and 0 for false. When both elements are present,
		// WeeksDistribution is applied last and decides the result.
		if(PropertiesMap.containsKey("Enable445") && 
					planning.getSystemCfg().getSupport445() != 0){
			sProp = PropertiesMap.get("Enable445").toString();
			if(xmlToPlan.translBoolean(sProp))
				account.setUse445(planning.getSystemCfg().getSupport445());
			else
				account.setUse445(0);
		}
		
		if(PropertiesMap.containsKey("WeeksDistribution") && 
					planning.getSystemCfg().getSupport445() != 0){
			sProp = PropertiesMap.get("WeeksDistribution").toString();
			// Example: "454" sets use445 to the support value, while any value other than 445, 454
			// or 544 sets it to 0.
			if (sProp.equalsIgnoreCase("445") || sProp.equalsIgnoreCase("454") || sProp.equalsIgnoreCase("544"))
				account.setUse445(planning.getSystemCfg().getSupport445());
			else
				account.setUse445(0);
		}
		
		setAttribMembers(planning,member);
	}
}

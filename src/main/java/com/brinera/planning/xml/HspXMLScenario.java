/*
 * Fills a scenario member from the tag values parsed for its XML element, which are held in the
 * inherited PropertiesMap. The common member setters run first. Then the start and end year and
 * period are set, each taken from its tag when present and otherwise defaulted from the planning
 * bean's year and base time period lists. An exchange rate table name is resolved to an id, and
 * the table is created when no match exists; the beginning balance and process management flags
 * are set last. The member passed in is cast to HspScenario without a check.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.Properties;
import java.util.Vector;

/**
 * Overrides the superclass's method to handle Scenario specific tags
 */

public class HspXMLScenario extends HspXMLMember implements HspXMLState {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	/**
	 * Default constructor.
	 */
	protected HspXMLScenario() {
		super();
	}

	/**
	 * Returns the id of the exchange rate table with the given name,
	 * or -1 if there is none.
	 *
	 * @param planning HyperionPlanningBean
	 * @param sFXtableName String
	 */
	protected int getFXtableId(HyperionPlanningBean planning,String sFXtableName){
		// Starts at -1, so a name matching no table, or an empty table array, yields -1.
		int nFXTBLid = -1;
		HspFXTableInfo[] v = planning.GetFXTables();
		
		// The loop does not stop at a match, so if several tables share the name, the id of the
		// last one wins.
		for (int n=0; n < v.length; n++){
			HspFXTableInfo table = v[n];
			if (sFXtableName.equals(table.getName()))
				nFXTBLid = table.getId();
		}
		return nFXTBLid;
	}
	
	
	/**
	 * Adds values in fields corresponding to tags enclosed by the
	 * <code>Scenario</code> tag
	 *
	 * @param planning HyperionPlanningBean
	 * @param doc HspXMLDocument
	 * @param member HspMember
	 *
	 * @see HspXMLState#setProperties(HyperionPlanningBean,
	 *		HspXMLDocument,
	 *		HspMember)
	 */
	@Override
	public void setProperties(HyperionPlanningBean planning,
			HspXMLDocument doc,
			HspMember member) {

		// handle tags common to Members
		setAliasesAndDescription(planning, doc, member);
		setPSMemberIdAndRemovable(planning, doc, member);
		setCosnsolOperAndDataStorage(planning, doc, member);

		// handle Scenario specific tags
		HspScenario scenario = (HspScenario)member;

		String sProp ="";
		Vector tps = planning.getAllBaseTimePeriods();
		Vector yrs = planning.getYears();
		HspDimension yrDim = planning.getDimension(HspConstants.kDimensionYear);
		// Name of the placeholder year that the defaults below pass over; it follows the Year
		// dimension's member name when that dimension exists.
		String noYrMbr = "No Year";
		
		if (yrDim !=null ) {
			noYrMbr ="No " +yrDim.getMemberName();
		}
		// An explicit tag is resolved by name. Otherwise the default is the first year, but with
		// more than one year a first entry matching the placeholder name, ignoring case, is passed
		// over. Example: years [No Year, FY10, FY11] give FY10, while a list holding only No Year
		// still uses it.
		if (PropertiesMap.containsKey("StartYear")){
			sProp = PropertiesMap.get("StartYear").toString();
			scenario.setStartYrId(getMemberId(HspConstants.kDimensionYear, sProp, planning));
		}else if (yrs != null && yrs.size() >0) {
			scenario.setStartYrId(((HspYear)yrs.elementAt(0)).getId());

			if (yrs.size() >1) {
				HspYear yrMbr =  (HspYear)yrs.elementAt(0);
				if (noYrMbr.equalsIgnoreCase(yrMbr.getMemberName())){
					scenario.setStartYrId(((HspYear)yrs.elementAt(1)).getId());
				}
			}

		}
		
		if (PropertiesMap.containsKey("EndYear")){
			sProp = PropertiesMap.get("EndYear").toString();
			scenario.setEndYrId(getMemberId(HspConstants.kDimensionYear, sProp, planning));
		}else if (yrs != null && yrs.size() >0){
			// Mirrors the start year default from the other end: [FY10, FY11, No Year] gives FY11.
			scenario.setEndYrId(((HspYear)yrs.elementAt(yrs.size()-1)).getId());
			
			if (yrs.size() >1) {
				HspYear yrMbr =  (HspYear)yrs.elementAt(yrs.size()-1);
				if (noYrMbr.equalsIgnoreCase(yrMbr.getMemberName())){
					scenario.setEndYrId(((HspYear)yrs.elementAt(yrs.size()-2)).getId());
				}
			}	
		}
		
		if (PropertiesMap.containsKey("StartPeriod")){
			sProp = PropertiesMap.get("StartPeriod").toString();
			scenario.setStartTpId(getMemberId(HspConstants.kDimensionTimePeriod, sProp, planning));
		}else if ( tps !=null && tps.size() >0 ) {
			// When there is more than one base period, a first one that is a leaf type with period
			// number 0 is skipped in favour of the second.
			scenario.setStartTpId(((HspMember)tps.elementAt(0)).getId());
			
			if (tps.size() >1) {
				HspTimePeriod tpMbr =  (HspTimePeriod)tps.elementAt(0);
				if (tpMbr.getPeriod() == 0 && 
						tpMbr.getType() == HspConstants.LEAF_TP_TYPE ){
					scenario.setStartTpId(((HspMember)tps.elementAt(1)).getId());
				}
			}
		}
		
		if (PropertiesMap.containsKey("EndPeriod")){
			sProp = PropertiesMap.get("EndPeriod").toString();
			scenario.setEndTpId(getMemberId(HspConstants.kDimensionTimePeriod, sProp, planning));
		}else if (tps !=null && tps.size() >0){
			// The same rule is applied to the last base period, falling back to the one before it.
			scenario.setEndTpId(((HspMember)tps.elementAt(tps.size()-1)).getId());
			
			if (tps.size() >1) {
				HspTimePeriod tpMbr =  (HspTimePeriod)tps.elementAt(tps.size()-1);
				if (tpMbr.getPeriod() == 0 && 
						tpMbr.getType() == HspConstants.LEAF_TP_TYPE ){
					scenario.setEndTpId(((HspMember)tps.elementAt(tps.size()-2)).getId());
				}
			}
			
		}
		
		if (PropertiesMap.containsKey("FXTable"))
		{
			String fxTableName = PropertiesMap.get("FXTable").toString();
			// A non-blank name is rejected with an error naming the scenario when the scenario's
			// data storage is dynamic or dynamic calc and store; the storage value is read after
			// the common setters above have run.
			if (fxTableName != null && fxTableName.trim().length()>0 &&  
				(scenario.getDataStorage() == HspConstants.kDataStorageDynamic || 
					scenario.getDataStorage() == HspConstants.kDataStorageDynCalcStore  )  )
			{
				Properties p = new Properties();
				p.put("MEMBER_NAME", scenario.getName());
				throw new HspRuntimeException("MSG_SCENARIO_WITH_INVALID_DATA_STORAGE", p);
			}else{
				int id  = getFXtableId(planning, fxTableName);

				if (id != -1)
				{
					scenario.setFxTbl(id);
				}else{
					// An unknown table name is created, with the name passed as both arguments. If
					// that fails it is logged and the failure is passed on to the caller.
					try {
						HspFXTableInfo fxTableInfo = planning.AddFXTable(fxTableName, fxTableName);
						// If the new table's id is -1, the scenario's table is left as it was.
						id = fxTableInfo.GetfxTblId();
						if (id != -1)
						{
							scenario.setFxTbl(id);
						}
					}catch(Exception e){
						logger.finer("Unable to add new Exchange Rate table :{0}",fxTableName);
						// Runtime exceptions are rethrown unchanged; checked ones are wrapped so
						// the method needs no throws clause.
						if (e instanceof RuntimeException) throw (RuntimeException)e;
						throw new RuntimeException(e);
					}
				}
			}
		}
		
		if (PropertiesMap.containsKey("UseBegBalance"))
		{
			sProp = PropertiesMap.get("UseBegBalance").toString();
			// Only an exact "Y" sets the flag to 1; any other text, including "y", sets 0.
			scenario.setUseBegBal( sProp.equals("Y")?1:0);
		}
		
		if (PropertiesMap.containsKey("EnableProcessManagement"))
		{
			sProp = PropertiesMap.get("EnableProcessManagement").toString();
			// When the tag is absent, the scenario's process management flag is left untouched.
			scenario.setEnabledForPM(xmlToPlan.translVerPMEnabled(sProp));
		}

	}




}

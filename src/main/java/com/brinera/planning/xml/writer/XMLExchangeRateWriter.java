/*
 * Exports one exchange-rate table as XML. getXMLForExchangeRate writes the exchangeRates root and,
 * when a table is given, a table element. It then scans every FX record held by the planning bean,
 * keeps those whose table id matches, fetches the per-period values for each currency pair and
 * hands both to addToXML. addToXML writes the pair's rates and one timeperiod element per distinct
 * table, currency pair, year and period, after getUniqueHspValues removes duplicates. Ids become
 * names through the bean's getObjectName.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class XMLExchangeRateWriter 
{
	/**
	 * Of these, the name, calendarId, description, currency-name, periodName and year constants
	 * are used as attribute names.
	 */
	private static final  String EXCHANGERATES_TAG = "exchangeRates";
	private static final  String EXCHANGERATE_Tbl_TAG = "exchangeRateTable";
	private static final  String ID_TAG = "id";
	private static final  String NAME_TAG = "name";
	private static final  String CALENDARId_TAG = "calendarId";
	private static final  String DESCRIPTION_TAG = "description";
	private static final  String EXCHANGERATE_TAG = "exchangeRate";
	private static final  String FRM_CRNCY_NM_TAG = "fromCurrencyName";
	private static final  String TO_CRNCY_NM_TAG = "toCurrencyName";
	private static final  String BEG_BAL_RATE_TAG = "begBalanceRate";
	private static final  String HIST_RATE_TAG = "historicalRate";
	private static final  String TYP_TAG = "type";
	private static final  String METHOD_TAG = "method";
	private static final  String YEAR_TAG = "year";
	private static final  String TIME_PERIOD_TAG = "timeperiod";
	private static final  String PERIOD_NM_TAG = "periodName";
	private static final  String AVG_VAL_TAG = "avgValue";
	private static final  String END_VAL_TAG = "endValue";
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    private HyperionPlanningBean hpBean = null;

    
	/**
	 * Private; instances come from CreateInstance, and the bean is kept for every later lookup.
	 */
	private XMLExchangeRateWriter(HyperionPlanningBean bean) {
        this.hpBean = bean;
    }

    public static XMLExchangeRateWriter CreateInstance(HyperionPlanningBean bean)  {
	return new XMLExchangeRateWriter(bean);
    }

    public void getXMLForExchangeRate(HspFXTableInfo fxTableInfo,PrintWriter writer) {
    	logger.entering();
		XMLFormat.openXML(writer);
		XMLFormat.openXMLelement(writer,EXCHANGERATES_TAG);
		// A null table still gives a well-formed document with an empty exchangeRates root.
		if(fxTableInfo!=null){
			int tableId = fxTableInfo.getId();
			Properties props = new Properties();
			props.setProperty(NAME_TAG, fxTableInfo.getName());
			// The calendar id comes from the planning bean, not from the table.
			props.setProperty(CALENDARId_TAG, hpBean.getCalendar().getId()+"");
			if(fxTableInfo.getDescription()!=null){
				props.setProperty(DESCRIPTION_TAG, fxTableInfo.getDescription());
			}
			XMLFormat.addXMLelmntWithProp(writer, EXCHANGERATE_Tbl_TAG, props, null, false) ;

			List fxDatalist= hpBean.getFXData();
			// The loop checks fxDatalist for null, so a null list writes the table with no
			// exchangeRate children.
			for(int j=0;fxDatalist!=null&&fxDatalist.size()>j;j++){
				HspFXData fxData=(HspFXData)fxDatalist.get(j);
				if(fxData.getFxTblId()==tableId){
					List hspFxValues = hpBean.getHspFxValues(tableId, fxData.getFromCur(), fxData.getToCur());
					addToXML(writer,fxData,hspFxValues);
				}
			}
			XMLFormat.closeXMLelement(writer,EXCHANGERATE_Tbl_TAG);
		}
		XMLFormat.closeXMLelement(writer,EXCHANGERATES_TAG);
    	logger.exiting();
	}

	private void addToXML(PrintWriter writer,HspFXData fxData,List hspFxValues) {
		Properties props = new Properties();
		props.setProperty(FRM_CRNCY_NM_TAG, hpBean.getObjectName(fxData.getFromCur()));
		props.setProperty(TO_CRNCY_NM_TAG, hpBean.getObjectName(fxData.getToCur()));
		XMLFormat.addXMLelmntWithProp(writer, EXCHANGERATE_TAG, props,null, false) ;
		XMLFormat.addXMLelement(writer,BEG_BAL_RATE_TAG,fxData.getBegBalanceRate()+"");
		XMLFormat.addXMLelement(writer,HIST_RATE_TAG,fxData.gethistoricalRate()+"");
		XMLFormat.addXMLelement(writer,TYP_TAG,fxData.getType()+"");
		XMLFormat.addXMLelement(writer,METHOD_TAG,fxData.getMethod()+"");
	
		// hspFxValues must be a list, because getUniqueHspValues reads its size; the order it
		// returns sets the order of the timeperiod elements.
		List uniqueHspFxValues = getUniqueHspValues(hspFxValues);
		for(int j=0;j<uniqueHspFxValues.size();j++){
			props = new Properties();
			HspFxValues hspFxValue=(HspFxValues)uniqueHspFxValues.get(j);
			props.setProperty(PERIOD_NM_TAG, hpBean.getObjectName(hspFxValue.getTpId()));
			props.setProperty(YEAR_TAG, hpBean.getObjectName(hspFxValue.getYearId()));
			XMLFormat.addXMLelmntWithProp(writer, TIME_PERIOD_TAG, props,null, false) ;
			XMLFormat.addXMLelement(writer,AVG_VAL_TAG,hspFxValue.getAvg()+"");
			XMLFormat.addXMLelement(writer,END_VAL_TAG,hspFxValue.getEnd()+"");
			XMLFormat.closeXMLelement(writer,TIME_PERIOD_TAG);
		}
		XMLFormat.closeXMLelement(writer,EXCHANGERATE_TAG);
	}

	// Keeps only the last value for each table/currency/year/period key; both lists stay index-aligned
	private List getUniqueHspValues(List hspFxValues) {
		ArrayList tpIdList = new ArrayList();
		ArrayList uniqueHspValues = new ArrayList();
		for(int j=0;j<hspFxValues.size();j++){
			HspFxValues hspFxValue=(HspFxValues)hspFxValues.get(j);
			String uniqueKey = hspFxValue.getTblId()+":"+hspFxValue.getFromCur()+":"+hspFxValue.getToCur()+":"+hspFxValue.getYearId()+":"+hspFxValue.getTpId();
			// A repeated key removes the earlier entry from both lists and adds the newer one at
			// the end, so the result is ordered by last occurrence. For example, values A(p1),
			// B(p2), C(p1) for the same table, pair and year give B, C.
			int index = tpIdList.indexOf(uniqueKey);
			if(index>=0){
				tpIdList.remove(index);
				uniqueHspValues.remove(index);
			}
			tpIdList.add(uniqueKey);
			uniqueHspValues.add(hspFxValue);
		}
		return uniqueHspValues;
	}

}

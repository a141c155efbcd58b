package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;

import java.util.Vector;

/**
 * Handles the import process for
 * currency members
 *
 */
public class HspXMLCurrency extends HspXMLMember
implements HspXMLState
{

	protected HspXMLCurrency() {
		super();
	}
	
	/**
	 * Each formatting property is set only when present in PropertiesMap; otherwise the member
	 * keeps its current value.
	 */
	@Override
	public void setProperties(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member)
	{
		setAliasesAndDescription( planning, doc, member );
		setCosnsolOperAndDataStorage( planning, doc, member );
		member.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);

		HspCurrency currency = (HspCurrency) member;
		currency.setCurrencyType(2);

		//Set the currency specific properties
        String sProp = "";
        if (PropertiesMap.containsKey("Precision"))
        {
			sProp = PropertiesMap.get("Precision").toString();
			currency.setPrecision(HspUtils.getIntegerFromString(sProp, -1));
        }
        if (PropertiesMap.containsKey("DecimalSep"))
        {
        	sProp = PropertiesMap.get("DecimalSep").toString();
			currency.setDecimalSeparator(xmlToPlan.translDecimSeparator(sProp));
        }
        if (PropertiesMap.containsKey("ThousandSep"))
        {
        	sProp = PropertiesMap.get("ThousandSep").toString();
			currency.thousandSep = (xmlToPlan.translThousandSeparator(sProp));        	
        }
        if (PropertiesMap.containsKey("NegativeColor"))
        {
        	sProp = PropertiesMap.get("NegativeColor").toString();
			currency.setNegativeColor(xmlToPlan.translNegColor(sProp));
        }      
        if (PropertiesMap.containsKey("NegativeSign"))
        {
			sProp = PropertiesMap.get("NegativeSign").toString();
			currency.setNegativeStyle(xmlToPlan.translNegSign(sProp));        	
        }
        if (PropertiesMap.containsKey("Scale"))
        {
			sProp = PropertiesMap.get("Scale").toString();
			currency.setScale(xmlToPlan.translScale(sProp));
        }
        setCurrencySymbol(currency, planning);
		
        setReportingCurrency(currency, planning);

	}
	
	/**
	 * Without a Symbol property, a predefined currency of the same name supplies the symbol;
	 * failing that, a symbol already on the member is kept, otherwise it ends up as the member's
	 * object name.
	 */
	private void setCurrencySymbol(HspCurrency currency, HyperionPlanningBean planning)
	{
		if (!PropertiesMap.containsKey("Symbol"))
		{
			Vector vPredefCurrencies = planning.getPredefinedCurrencies();
			for (int n = 0; n < vPredefCurrencies.size(); n++)
			{
				HspCurrency curr = (HspCurrency)vPredefCurrencies.elementAt(n);
				if (currency.getObjectName().equals(curr.getMemberName()))
				{
					currency.setSymbol(curr.getSymbol());
					break;
				}
			}
			if (currency.getSymbol() == null)
			{
				currency.setSymbol(currency.getObjectName());
			}
		}
		else
		{
			currency.setSymbol(PropertiesMap.get("Symbol").toString());			
		}
		
	}
	
	/**
	 * An unknown triangulation currency throws and stops the member's import instead of keeping
	 * the old id.
	 */
	public void setTriangCurrency(HspCurrency currency, HyperionPlanningBean planning)
	{
		if (PropertiesMap.containsKey("TriangulationCurrency"))
		{
			//Is the Triangulation currency being set?
			int nId = getMemberId(HspConstants.kDimensionCurrency, PropertiesMap.get("TriangulationCurrency").toString(), planning);
			if (nId == -1)
			{
				//Error in import file, currency does not exist
				throw new IllegalStateException("Unknown Triangulation currency");
			} else
			{
				//Triangulation currency is set and found, set currency
				currency.setTriangulationCurrencyID(nId);
			}
		}
		else
		{
			//Import file is missing Triangulation setting
			//Need to ensure that we don't import garbage into DB
			currency.setTriangulationCurrencyID(-1);
		}		
	}
	
	private void setReportingCurrency(HspCurrency currency, HyperionPlanningBean planning)
	{
		HspCurrency defCurrency = planning.getCurrency(1000);
		
		// The currency named like getCurrency(1000) is always reporting, whatever ReptCurrency
		// says; others default to false when it is absent.
		if (!defCurrency.getMemberName().equals(currency.getObjectName()))
		{
			if (PropertiesMap.containsKey("ReptCurrency"))
			{
				String sProp = PropertiesMap.get("ReptCurrency").toString();
				currency.setReportingCurrency(xmlToPlan.translRepCurrency(sProp));
			}
			else
				currency.setReportingCurrency(false);
		}
		else
		{
			currency.setReportingCurrency(true);
		}
	}
		

}

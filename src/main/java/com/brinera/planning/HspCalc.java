/*
 * Builds a currency-conversion calc script as text by appending fragments to a StringBuffer
 * supplied by the caller. The class holds no state, so that buffer is the only thing the methods
 * share. The fragments must be appended in order. FixStart opens a FIX. AddAccountsBlock declares
 * the variables, opens the "HSP_InputValue" block and sets HspRateType. The scenario blocks set
 * HspDoConv. AddTrgetRate opens an IF on HspDoConv. AddSrcRate then computes the source rate,
 * writes the converted value and closes the IF, the block and the FIX. Rate types 1, 2 and 3 set
 * by AddAccountsBlock are matched to arRates entries 0, 1 and 2 in both rate methods.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspCurrency;

import java.util.Vector;

////////////////////////////
// Description 	: Used for Currency Conversion
//              : Has constants, builds calc script for Currency Conversion
////////////////////////////


public class HspCalc 
{
	public static final String HSP_CALC_FIX = "FIX(";
	public static final String HSP_CALC_ENDFIX = "ENDFIX ";
	public static final String HSP_CALC_SEMICOL = ";";
	public static final String HSP_CALC_DBLQT = "\"";
	public static final String HSP_CALC_DBLQTANDSEMICOL = "\";";
	public static final String HSP_CALC_CLOSBRACKET = ")";
	public static final String HSP_CALC_COMMA = ",";
	public static final String HSP_CALC_ARROW = "->";
	public static final String HSP_CALC_HEADER = "****Start Currency conversion script for form ";
	public static final String HSP_CALC_FOOTER = "****END Currency conversion script for form ";
	/**
	 * Carriage return plus line feed; every fragment uses this as its line break, and
	 * DOUBLE_HSP_NL leaves one blank line.
	 */
	public static final String HSP_NL = "\r\n";
	public static final String DOUBLE_HSP_NL = HSP_NL + HSP_NL;
	public static final String HSP_CALC_AGG = "SET AGGMISSG OFF;";

	
	/**
	 * Prefix of a currency's rate member: each rate method appends the currency's string form to
	 * it.
	 */
	public static final String HSP_RATE_ = "HSP_Rate_";
	public static final String HSP_PRFX = "HSP_";
	
	public static final String HSP_AVERAGE = "Average";
	public static final String HSP_ENDING = "Ending";
	public static final String HSP_HISTORICAL = "Historical";
	public static final String HSP_INPUT_VALUE = "HSP_InputValue";
	public static final String HSP_MISSING = "#MISSING";
	public static final String HSP_INPUTCURRENCY = "HSP_InputCurrency";
	
	public static final String HSP_BEGBALANCE = "BegBalance";
	
	public static final int HSP_DYN_MEMBERS = 1012043;
	
	
	
	

	public HspCalc()
	{
		
	}
	
	//***********************************************
	//Function AddMemberToCalc
	//Add members to the calc script
	//***********************************************
	public static void AddMemberToCalc(StringBuffer szCalc, String szMember)
	{		
		
		szCalc.append( HSP_CALC_DBLQT);
		szCalc.append( szMember);
		szCalc.append( HSP_CALC_DBLQTANDSEMICOL);
		
		
	}
	
	/**
	 * Appends the member in double quotes with no separator; after a FixStart, callers put
	 * AddComma between members and finish the list with AddClosBracket.
	 */
	public static void FixMember(StringBuffer szCalc, String szMember)
	{		
		
// Build Fix
		
		szCalc.append( HSP_CALC_DBLQT);
		szCalc.append( szMember);
		szCalc.append( HSP_CALC_DBLQT);
		
		
	}	
	
	public static void AddClosBracket(StringBuffer szCalc)
	{
		szCalc.append( HSP_CALC_CLOSBRACKET);
	}
	
	public static void AddComma(StringBuffer szCalc)
	{
		szCalc.append( HSP_CALC_COMMA);
	}
	
	//***********************************************
	//Function FixStart
	//Returns Fix command
	//***********************************************	
	public static StringBuffer FixStart()
	{
		// The buffer holds only "FIX(", so the caller appends the quoted members, commas and
		// closing bracket itself.
		StringBuffer szCalc = new StringBuffer(HSP_CALC_FIX);
		
		return szCalc;
	}
	
	public static void FixStart(Vector v, StringBuffer szCalc)
	{
		StringBuffer str = new StringBuffer(HSP_CALC_FIX);
		
		// Example: members A and B append FIX("A","B") followed by CRLF; no comma is written after
		// the last element, and an empty vector gives FIX() followed by CRLF.
		for (int n = 0; n < v.size(); n++)
		{
			str.append( HSP_CALC_DBLQT + v.elementAt(n) + HSP_CALC_DBLQT);
			
			if (n!= v.size()-1)
				str.append(HSP_CALC_COMMA);
				
		}
		
		str.append( HSP_CALC_CLOSBRACKET + HSP_NL);
		
		szCalc.append(str);
	}	
	
	
	//***********************************************
	//Function EndFix
	//Closes ENDFIX command
	//***********************************************	
	public static void EndFix(StringBuffer szCalc)
	{
		
		// ENDFIX and a blank line; it closes the FIX opened by either FixStart overload.
		szCalc.append(HSP_CALC_ENDFIX + 	HSP_NL + HSP_NL);
		
	}
	
	//***********************************************
	//Function FixStartLength
	//Returns Length of FIX command
	//***********************************************	
	public static int FixStartLength()
	{
		// Always 4, the length of "FIX(", since the new buffer holds nothing else.
		StringBuffer szFixStart = FixStart();	
		return szFixStart.length();
	}
	
	protected static void SetAggOff(StringBuffer szCalc)
	{
		szCalc.append(HSP_CALC_AGG);
		szCalc.append(HSP_NL);
		szCalc.append(HSP_NL);
	}
	
	public static void DataCopy(String szFrom, String szTo, StringBuffer szCalc)
	{
		// Example: DataCopy("A", "B", buf) appends  DATACOPY "A" TO "B"; with one leading space
		// and a CRLF.
		szCalc.append( " DATACOPY " + HSP_CALC_DBLQT 
					+ szFrom + HSP_CALC_DBLQT + " TO " + HSP_CALC_DBLQT + szTo + HSP_CALC_DBLQTANDSEMICOL + HSP_NL);
		
		
	}
	protected static void SetVariables(StringBuffer szCalc)
	{
		
		// Declares the four script variables at 0 on one line; later blocks assign and test them,
		// so this text has to come before those blocks, which AddAccountsBlock ensures.
		String var = HSP_NL+
		             "var HspSrcRate=0;"+
		             " var HspTgtRate=0;"+
		             " var HspRateType=0;" +
		             " var HspDoConv=0;" + DOUBLE_HSP_NL;
		szCalc.append(var);
		
		
	}
	
	//***********************************************
	//Function AddAccountsBlock
	//Adds Accounts to calc script
	//***********************************************	
	protected static void AddAccountsBlock(String sAccounts, StringBuffer szCalc)
	{
		//Find whether selected accounts are eligible for Average, Ending or Historical Rates
		String szAcc = HSP_CALC_DBLQT + HSP_INPUT_VALUE + HSP_CALC_DBLQT + " ( " + DOUBLE_HSP_NL;
		// sAccounts is passed to @ISUDA with each UDA name in turn; the first match wins, so an
		// account with both the Average and the Ending UDA gets rate type 1.
		szAcc += "IF(@ISUDA("+  HSP_CALC_DBLQT + sAccounts + HSP_CALC_DBLQT + HSP_CALC_COMMA  + HSP_CALC_DBLQT + HSP_AVERAGE + HSP_CALC_DBLQT + "))" + HSP_NL;
		szAcc += "  HspRateType = 1;" + HSP_NL;
		szAcc += "ELSEIF(@ISUDA("+  HSP_CALC_DBLQT + sAccounts + HSP_CALC_DBLQT + HSP_CALC_COMMA  + HSP_CALC_DBLQT + HSP_ENDING + HSP_CALC_DBLQT + ")) " + HSP_NL;
		szAcc += "  HspRateType = 2; " + HSP_NL;
		szAcc += "ELSEIF(@ISUDA("+  HSP_CALC_DBLQT + sAccounts + HSP_CALC_DBLQT + HSP_CALC_COMMA  + HSP_CALC_DBLQT + HSP_HISTORICAL + HSP_CALC_DBLQT + ")) " + HSP_NL;
		szAcc += "  HspRateType = 3; " + HSP_NL;
		szAcc += "ELSE  " + HSP_NL ;
		szAcc += "  HspRateType = 0;" + HSP_NL ;
		szAcc += "ENDIF;" + DOUBLE_HSP_NL;
		
		// The variables are appended first so their declarations precede the rate-type
		// assignments; the "HSP_InputValue" ( opened in szAcc stays open until AddSrcRate appends
		// ");".
		SetVariables(szCalc);
		szCalc.append(szAcc);
		
		
	}
	
	//***********************************************
	//Function AddScnBlockStart
	//Adds the main block deciding whether this is an escape time period and if the entity is to be converted
	//***********************************************	
	protected static void AddScnBlockStart(String sScenario,String sEntities, Vector vYears,StringBuffer szCalc)
	{
		//This block is to decide whether this is an escape time period and if the entity is to be converted
		String szScBlockStart = "IF (@ISMBR("+HSP_CALC_DBLQT + sScenario + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET + HSP_NL;
		// The inner IF sets HspDoConv to 0, so no conversion happens, when the entity is in
		// sEntities, when no rate type was found, or when the year is outside vYears.
		szScBlockStart += " IF (" + "(@ISMBR("+  HSP_CALC_DBLQT + sEntities + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET + ") OR" ;
		szScBlockStart += " (HspRateType == 0) OR (NOT @ISMBR(";
		// Example: years FY1 and FY2 give NOT @ISMBR("FY1","FY2"))), where the three brackets
		// close @ISMBR, the NOT group and the IF condition.
		for (int n = 0; n<vYears.size(); n++)
		{
			szScBlockStart = szScBlockStart +  HSP_CALC_DBLQT + vYears.elementAt(n)+ HSP_CALC_DBLQT ;
			if (n!= vYears.size()-1)
				szScBlockStart = szScBlockStart +  HSP_CALC_COMMA ;
		}
		szScBlockStart = szScBlockStart + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET +  HSP_NL;
		szScBlockStart += "   HspDoConv =0; " + HSP_NL;
		
		szCalc.append(szScBlockStart);
	}
	
	//***********************************************
	//Function AddScnElseIfBlock
	//Adds SCN blocks
	//***********************************************	
	protected static void AddScnElseIfBlock(String sYear,Vector vBTP, StringBuffer szCalc)
	{
		
		// Adds another ELSEIF to the inner IF opened by AddScnBlockStart, so the periods in vBTP
		// of year sYear also get HspDoConv 0. Call it once per year, after AddScnBlockStart and
		// before AddScnBlockEnd.
		String szScBlock = " ELSEIF ((@ISMBR(" + HSP_CALC_DBLQT +  sYear + HSP_CALC_DBLQT +  HSP_CALC_CLOSBRACKET  +  HSP_CALC_CLOSBRACKET  +  
		                        " AND (@ISMBR(";
		// Example: year FY1 with periods Jan and Feb gives ELSEIF ((@ISMBR("FY1")) AND
		// (@ISMBR("Jan","Feb"))).
		for (int n = 0; n<vBTP.size(); n++)
		{
			szScBlock = szScBlock +  HSP_CALC_DBLQT + vBTP.elementAt(n)+ HSP_CALC_DBLQT ;
			if (n!= vBTP.size()-1)
				szScBlock = szScBlock +  HSP_CALC_COMMA ;
		}
		szScBlock = szScBlock +  HSP_CALC_CLOSBRACKET  + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET + HSP_NL;
		szScBlock +=  "   HspDoConv =0; " + HSP_NL;
		
		szCalc.append(szScBlock);
	}
	
	//***********************************************
	//Function AddScnBlockEnd
	//Finish block
	//***********************************************
	protected static void AddScnBlockEnd(StringBuffer szCalc)
	{
		//Else of the main block
		szCalc.append( " ELSE" + 	HSP_NL + 
						 "   HspDoConv = 1;" + HSP_NL +
						 " ENDIF;"+
					     HSP_NL + "ENDIF;" + DOUBLE_HSP_NL);
	}
	
	//***********************************************
	//Function AddTrgetRate
	//Add Target Rate script
	//***********************************************	
	protected static void AddTrgetRate(String sLocal, String[] arRates, Vector vCurrencies, Vector vDimensions, StringBuffer szCalc)
	{
	
	
		// Opens IF (HspDoConv > 0), which this method leaves open; AddSrcRate appends its ENDIF.
		// Inside it, the local-currency member gets target rate 1.
		String szStart = new String("IF ( HspDoConv > 0)" + HSP_NL +
						" IF " + "(@ISMBR("    +  HSP_CALC_DBLQT + sLocal + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET +  HSP_NL +
						 "    HspTgtRate = 1;" + HSP_NL);
					
		
		// Builds the cross-dimension prefix once: for dimensions D1 and D2 it is
		// HspTgtRate="D1"->"D2"->, and each branch adds the quoted rate member and "HSP_Rate_"
		// plus the currency.
		StringBuffer sHspTargetRate = new StringBuffer("    HspTgtRate=");
		for (int n = 0; n < vDimensions.size(); n++)
		{
			sHspTargetRate.append( HSP_CALC_DBLQT + (String)vDimensions.elementAt(n) + HSP_CALC_DBLQT+ HSP_CALC_ARROW);
		}					
		StringBuffer str = new StringBuffer();
		
		// Writes one ELSEIF per currency and rate, so 2 currencies and 3 rates give 6 branches.
		// Rate index i is tested as HspRateType == i+1, so arRates[0] serves the Average UDA, [1]
		// Ending and [2] Historical.
		for (int n = 0; n < vCurrencies.size(); n++)
		{
			for (int inInd = 0; inInd < arRates.length; inInd++)
			{
				str.append(" ELSEIF((@ISMBR(" + HSP_CALC_DBLQT + vCurrencies.elementAt(n) + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET + 
								") AND (HspRateType == " + String.valueOf(inInd+1) + "))" + HSP_NL + 
								sHspTargetRate + HSP_CALC_DBLQT + arRates[inInd] + HSP_CALC_DBLQT + "->" +  HSP_CALC_DBLQT +HSP_RATE_ + vCurrencies.elementAt(n) + HSP_CALC_DBLQTANDSEMICOL + HSP_NL);
			}
		
		}
		// A row that matches no currency gets target rate 0, which later makes the written value
		// #MISSING.
		String StrFinal =  " ELSE" + HSP_NL +
						   "    HspTgtRate = 0;" + HSP_NL + 
						   "ENDIF;" + 	HSP_NL + HSP_NL ;
		
		szCalc.append(szStart);
		szCalc.append(str);
		szCalc.append(StrFinal);
	}
	
	//***********************************************
	//Function AddSrcRate
	//Add Source Rate script
	//***********************************************
	protected static void AddSrcRate(String sLocal, String sEntities, String[] arRates, Vector vSelCurrencies, Vector vDimensions, StringBuffer szCalc)
	{
		// The input-currency cell of the local member; the script compares it with 1000, with
		// #MISSING, with 0 and with currency object ids.
		String sLocalInput = HSP_CALC_DBLQT + sLocal + HSP_CALC_DBLQT + HSP_CALC_ARROW + HSP_CALC_DBLQT + HSP_INPUTCURRENCY + HSP_CALC_DBLQT;
		// Source rate is 1 for the local member or when the input currency is 1000. When the input
		// currency is missing or 0, an inner IF gives the local member rate 1 and otherwise picks
		// the rate from the entity's currency UDA through the ELSEIFs in str.
		String szStart = new String(HSP_NL + "IF((@ISMBR(" + HSP_CALC_DBLQT + sLocal + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET + 
		                                          " OR (" + sLocalInput + " == 1000))" + HSP_NL +
									"   HspSrcRate = 1;" + HSP_NL +
									"ELSEIF ((" + sLocalInput + " == " + HSP_MISSING + ")" + " OR " + 
										   "(" + sLocalInput + "==0 )) " + HSP_NL +
									"   IF(@ISMBR(" + HSP_CALC_DBLQT + sLocal + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET + HSP_CALC_CLOSBRACKET + HSP_NL +
									"   HspSrcRate = 1;" + HSP_NL);
								
									
		// Same dimension prefix as the target rate, but starting with HspSrcRate=.
		String sHspSrcRate = new String("    HspSrcRate=");
		for (int n = 0; n < vDimensions.size(); n++)
		{
			sHspSrcRate = sHspSrcRate + HSP_CALC_DBLQT + (String)vDimensions.elementAt(n) + HSP_CALC_DBLQT+ HSP_CALC_ARROW;
		}
		StringBuffer str = new StringBuffer();
		// Inner IF branches: the entity's UDA names the currency and HspRateType selects
		// arRates[inInd], so 2 currencies and 3 rates give 6 branches. The ELSE and ENDIF appended
		// next close only this inner IF.
		for (int n = 0; n < vSelCurrencies.size(); n++)
		{
			for (int inInd = 0; inInd < arRates.length; inInd++)
			{
				str.append(" ELSEIF(@ISUDA(" + HSP_CALC_DBLQT         + sEntities + HSP_CALC_DBLQT + HSP_CALC_COMMA  +  
							HSP_CALC_DBLQT + vSelCurrencies.elementAt(n) + HSP_CALC_DBLQT + HSP_CALC_CLOSBRACKET +
							" AND (HspRateType == " + String.valueOf(inInd+1) + "))" + HSP_NL + 
							sHspSrcRate + HSP_CALC_DBLQT + arRates[inInd] + HSP_CALC_DBLQT + HSP_CALC_ARROW + HSP_CALC_DBLQT  + HSP_RATE_ + 
							vSelCurrencies.elementAt(n)+ HSP_CALC_DBLQTANDSEMICOL + HSP_NL);			
	
			}			
	
		}
					
		str.append("ELSE" + HSP_NL + "   HspSrcRate = 0;" + HSP_NL +
					 "ENDIF;" + DOUBLE_HSP_NL);
	
		StringBuffer str2 = new StringBuffer();
		// Adds one outer ELSEIF per selected currency, keyed on the input currency's id; elements
		// must be HspCurrency or the cast fails. Id 1000 is skipped because the first branch
		// already gives it rate 1. These branches read arRates[0] to [2] directly, so arRates
		// needs at least three entries.
		for (int n = 0; n < vSelCurrencies.size(); n++)
		{
			int Id = ((HspCurrency)vSelCurrencies.elementAt(n)).objectId;
			if(Id!=1000)
				str2.append("ELSEIF (" + sLocalInput + " == " + String.valueOf(Id) + ")" + HSP_NL +
					"    IF(HspRateType == 1) " + HSP_NL +
					"    " +sHspSrcRate + HSP_CALC_DBLQT + arRates[0] + HSP_CALC_DBLQT + HSP_CALC_ARROW + HSP_CALC_DBLQT  + HSP_RATE_ + 
					vSelCurrencies.elementAt(n)+ HSP_CALC_DBLQTANDSEMICOL + HSP_NL +
					"    ELSEIF(HspRateType == 2) " + HSP_NL + "    " +
					sHspSrcRate + HSP_CALC_DBLQT + arRates[1] + HSP_CALC_DBLQT + HSP_CALC_ARROW + HSP_CALC_DBLQT  + HSP_RATE_ + 
					vSelCurrencies.elementAt(n)+ HSP_CALC_DBLQTANDSEMICOL + HSP_NL +
					"    ELSE " + HSP_NL + "    " +
					sHspSrcRate + HSP_CALC_DBLQT + arRates[2] + HSP_CALC_DBLQT + HSP_CALC_ARROW + HSP_CALC_DBLQT  + HSP_RATE_ + 
					vSelCurrencies.elementAt(n)+ HSP_CALC_DBLQTANDSEMICOL + HSP_NL +
					"    ENDIF;" + HSP_NL);
					
	
			
		}
		str2.append("ELSE" + HSP_NL + "   HspSrcRate = 0;" + HSP_NL +
				  "ENDIF;" + DOUBLE_HSP_NL);
		
		szCalc.append(szStart );		
		szCalc.append(str);
		szCalc.append(str2);
		
		// The converted value is local * source / target, so 100 with rates 2 and 4 gives 50; a
		// rate of 0 on either side writes #MISSING instead. The ENDIF then closes AddTrgetRate's
		// HspDoConv IF, ");" closes the HSP_InputValue block and ENDFIX closes the FIX.
		szCalc.append( "IF(HspSrcRate > 0 AND HspTgtRate > 0) " + HSP_NL + 
								  HSP_CALC_DBLQT + sLocal + HSP_CALC_DBLQT  + " * HspSrcRate / HspTgtRate; "+
								  HSP_NL + "ELSE " + HSP_NL + HSP_MISSING + "; " + HSP_NL + "ENDIF;" + 	HSP_NL + HSP_NL +
								  
								  "ENDIF; " + HSP_NL + HSP_NL  + "); " +  HSP_NL + HSP_NL  + "ENDFIX;" + HSP_NL);
	}	
}

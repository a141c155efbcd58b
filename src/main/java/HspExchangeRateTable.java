/*
 * Handles the admin pages for exchange rate tables. It checks that the planning session is valid
 * and that the user is an admin, then dispatches on the ACTION request parameter and, on success,
 * ends by redirecting to one of the exchange-rate JSP pages. Navigation actions only copy form
 * fields into the query string. CreateTable, deleteTable and ModifyRate first write through the
 * planning bean: the table list, per-currency-pair rate settings and per-period average and ending
 * values. ModifyRate gets its source currencies from getFromCurrency and passes every
 * locale-formatted number through convertCurrencyToRealValue before parsing it.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The only field is the static logger, and all working data lives in locals of Handle, so one
 * servlet instance can serve concurrent requests without sharing per-request state.
 */
public class HspExchangeRateTable extends HspHttpServlet {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

	}

	/**
	 * The query string built here carries table, year, currency and display settings to the next
	 * page. Exceptions from the access checks, number parsing or the planning bean propagate to
	 * the caller instead of producing a redirect.
	 */
	protected void Handle(HspHttpServletRequest request,
			HttpServletResponse response, HyperionPlanningBean HspPlanning,
			HttpSession session, HspBaseMsgs HspMsgs, HspImages HspImgs,
			String appName) throws IOException {
		String action = request.getParameter("ACTION");

		HspPlanning.getValidCurrencies();
		int method = 1;
		int histRate = 0;
		int begBalRate = 0;

		int infoPage = 15;
		String sSendTo = null;
		String sHTTPPrefix = null;
		String sQueryString = null;
		String fillTableFlag = null;
		String sNoFill = null;
		sHTTPPrefix = HspCSM.getBaseURL(request);
		sQueryString = request.getQueryString();
		// To append "?" in the query string.
		if (sQueryString != null) {
			// A present query string gets a leading '?' so it can be appended directly to a page
			// name, and an absent one becomes empty, so later substitutions never receive null.
			sQueryString = "?" + sQueryString;
		}
		if (sQueryString == null) {
			sQueryString = "";
		}
		// Makes sure the Application parameter names the current application, so every redirect
		// below keeps the application context.
		if (sQueryString == null || sQueryString.indexOf("Application=" + appName) < 0) {
			sQueryString = HspCSM.substituteParameter(sQueryString,
					"Application", appName);
		}
		// Session validity is checked before admin rights, and either failure throws with a
		// message key, so no redirect is sent from here.
		if (!HspPlanning.IsValid()) {
			infoPage = HspConstants.LOGON;
			sSendTo = response.encodeRedirectURL(sHTTPPrefix + "LogOn.jsp"
					+ sQueryString);
			throw new HspRuntimeException("MSG_INVALID_SESSION");

		} else if (!HspPlanning.isAdmin()) {

			throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
		} else if (action != null && action.length() > 0) {
			if (action.equals("SELECT_TABLE_TAB")) {
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"rateTblId", request.getParameter("ratetableId"));
				// DETAILS is removed for the table tab, whereas SELECT_RATE_TAB and NEXT set it to
				// true.
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "EditExchangeRateTable.jsp"
						+ HspCSM.removeValue(sQueryString, "DETAILS"));
			} else if (action.equals("SELECT_RATE_TAB")) {
				// The grid's display parameters PARAMAVG, PARAMEND, PARAMBBAL, PARAMHIST and
				// PARAMMETH are carried forward under the short names avg, end, bbal, hist and
				// meth.
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"rateTblId", request.getParameter("ratetableId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"avg",request.getParameter("PARAMAVG"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"end",request.getParameter("PARAMEND"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"bbal",request.getParameter("PARAMBBAL"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"hist",request.getParameter("PARAMHIST"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"meth",request.getParameter("PARAMMETH"));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "EditExchangeRateTable.jsp"
						+ HspCSM.substituteParameter(sQueryString, "DETAILS",
								"true"));
			}else if(action.equals("NEXT")){
				// Builds exactly the same query and target as SELECT_RATE_TAB.
				sQueryString = HspCSM.substituteParameter(sQueryString,
					"rateTblId", request.getParameter("ratetableId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"avg",request.getParameter("PARAMAVG"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"end",request.getParameter("PARAMEND"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"bbal",request.getParameter("PARAMBBAL"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"hist",request.getParameter("PARAMHIST"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"meth",request.getParameter("PARAMMETH"));
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
					+ "EditExchangeRateTable.jsp"
					+ HspCSM.substituteParameter(sQueryString, "DETAILS",
					"true"));
			}
			// Tested with a separate if rather than else-if, but action equals at most one
			// literal, so only one branch assigns sSendTo. forGridTab=false and the chosen year
			// and currency ids go to the edit page.
			if (action.equals("ChangeYr")) {
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"changedYrId", request.getParameter("yearId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"changedCurId", request.getParameter("toCurrId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"rateTblId", request.getParameter("ratetableId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"forGridTab", "false");
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"avg",request.getParameter("PARAMAVG"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"end",request.getParameter("PARAMEND"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"bbal",request.getParameter("PARAMBBAL"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"hist",request.getParameter("PARAMHIST"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"meth",request.getParameter("PARAMMETH"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"celval",request.getParameter("PARAMCELLVAL"));

				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "EditExchangeRateTable.jsp" + sQueryString);
			}
			// Sets the same parameters as ChangeYr, with the currency id first.
			if (action.equals("ChangeCurr")) {
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"changedCurId", request.getParameter("toCurrId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"changedYrId", request.getParameter("yearId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"rateTblId", request.getParameter("ratetableId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"forGridTab", "false");
				sQueryString = HspCSM.substituteParameter(sQueryString,
				"avg",request.getParameter("PARAMAVG"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"end",request.getParameter("PARAMEND"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"bbal",request.getParameter("PARAMBBAL"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"hist",request.getParameter("PARAMHIST"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"meth",request.getParameter("PARAMMETH"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"celval",request.getParameter("PARAMCELLVAL"));

				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "EditExchangeRateTable.jsp" + sQueryString);
			}
			// Create a new table
			if (action != null && action.equals("CreateTable")) {
				String tblName = request.getParameter("InputName");

				String desc = request.getParameter("InputDesc");
				// Table names compare case-insensitively, so 'Rates' counts as a duplicate of
				// 'RATES' and nothing is added; the page is told through isExist=true.
				try {
					HspFXTableInfo[] tables = HspPlanning.GetFXTables();
					boolean isExist = false;
					for (int i = 0; i < tables.length; i++) {
						if (tables[i].getName().equalsIgnoreCase(tblName)) {
							isExist = true;
							break;
						}
					}
					if (isExist) {
						sQueryString = HspCSM.substituteParameter(sQueryString,
								"isExist", "true");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix
								+ "CreateExchangeRate.jsp" + sQueryString);
					} else {
						HspPlanning.AddFXTable(tblName, desc);
						sQueryString = HspCSM.substituteParameter(sQueryString,
								"isDone", "done");
						sSendTo = response.encodeRedirectURL(sHTTPPrefix
								+ "CreateExchangeRate.jsp" + sQueryString);
					}
				} catch (Exception e) {
					logger.fine(e);
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"error", "error");
					sSendTo = response.encodeRedirectURL(sHTTPPrefix
							+ "CreateExchangeRate.jsp" + sQueryString);
				}
			}// end
			else if (action != null && action.equals("deleteTable")) {
				int tblId = 0;
				// IDS is a comma-separated list of table ids, e.g. '3,7' deletes table 3 and then
				// table 7. A non-numeric entry throws NumberFormatException after the earlier ids
				// were already deleted.
				String ids = request.getParameter("IDS");
				String id[] = ids.split(",");
				for (int i = 0; i < id.length; i++) {
					HspPlanning.DeleteFXTable(Integer.parseInt(id[i]));
				}
				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "ExchangeRateDetails.jsp" + sQueryString);
			} else if (action != null && action.equals("ModifyRate")) {

				Vector vFromCurren = new Vector();
				// Missing or non-numeric ids fall back to the 0 passed to getIntegerFromString.
				int tblId = HspCSM.getIntegerFromString(request
						.getParameter("ratetableId"), 0);
				int toCurrId = HspCSM.getIntegerFromString(request
						.getParameter("toCurrId"), 0);
				int yearId = HspCSM.getIntegerFromString(request
						.getParameter("yearId"), 0);

				// The currencies that convert into toCurrId; one settings row and one set of
				// period values is saved per currency in this list.
				vFromCurren = getFromCurrency(toCurrId, HspPlanning);
				fillTableFlag = request.getParameter("fillTableFlag");
				sNoFill=request.getParameter("noFillTableFlag");
				// Both mode flags are reset in the outgoing query, so the returning page does not
				// repeat the save mode that was just run.
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"fillTableFlag", "false");
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"noFillTableFlag", "false");
				// Fill mode copies one global average and ending value per source currency into
				// every period from a start year and period onward. fillTableFlag is required
				// here.
				if (fillTableFlag.equals("true")) {

					String[] strAvgPair = null;
					String[] strEndPair = null;
					String[] strAvg = null;
					String[] strEnd = null;
					Hashtable hashAvg = new Hashtable();
					Hashtable hashEnd = new Hashtable();
					// Each global field is a comma-separated list of value#currencyId pairs, read
					// into a map keyed by currency id. For example, '1.5#12,2#14' maps currency 12
					// to 1.5 and currency 14 to 2.
					String cellValueAvg = request.getParameter("gblACellVal");
					String cellValueEnd = request.getParameter("gblECellVal");
					cellValueAvg = convertCurrencyToRealValue(cellValueAvg,
							HspPlanning);
					cellValueEnd = convertCurrencyToRealValue(cellValueEnd,
							HspPlanning);
					request.getParameter("gblFrmCurVal");
					// Both are parsed with Integer.parseInt, so fill mode needs fillTableStartPer
					// and yearId to be present and numeric.
					int startPer=Integer.parseInt(request.getParameter("fillTableStartPer"));
					int fromYr=Integer.parseInt(request.getParameter("yearId"));
					if (cellValueAvg != null && !cellValueAvg.equals("")) {
						strAvgPair = cellValueAvg.split(",");
						for (int i = 0; i < strAvgPair.length; i++) {

							for (int j = 0; j < 2; j++) {

								strAvg = strAvgPair[i].split("#");
								hashAvg.put(strAvg[1], strAvg[0]);
							}
						}
					}
					if (cellValueEnd != null && !cellValueEnd.equals("")) {
						strEndPair = cellValueEnd.split(",");
						for (int i = 0; i < strEndPair.length; i++) {

							for (int j = 0; j < 2; j++) {

								strEnd = strEndPair[i].split("#");
								hashEnd.put(strEnd[1], strEnd[0]);

							}
						}
					}

					// Fill complete table
					Vector vYears = HspPlanning.getYears();
					// Finds the position of the requested year in the year list. If yearId is not
					// found, startFillingYr stays 0 and filling starts at the first year.
					int startFillingYr=0;
					for (int yr = 0; yr < vYears.size(); yr++) {
						HspYear hy = (HspYear) vYears.elementAt(yr);
						int yrId = hy.getId();
						if(fromYr==yrId){
							startFillingYr=yr;
							break;
						}
					}
					for (int y = startFillingYr; y < vYears.size(); y++) {
						HspYear hy = (HspYear) vYears.elementAt(y);
						int yrId = hy.getId();
						for (int i = 0; i < vFromCurren.size(); i++) {
							HspCurrency hC = (HspCurrency) vFromCurren
									.elementAt(i);
							int fromCurId = hC.getId();
							Vector tP = HspPlanning.getAllBaseTimePeriods();
							String name = String.valueOf(fromCurId);
							// -1 marks a rate the request did not supply; the existence check
							// below replaces it before anything is saved.
							double begBId = -1;
							double histoId = -1;
							int methodId = -1;

							if (request.getParameter("Beg_" + name) != null
									&& !request.getParameter("Beg_" + name)
											.equals("")) {
								begBId = Double
										.parseDouble(convertCurrencyToRealValue(
												request.getParameter("Beg_"
														+ name), HspPlanning));
							}
							if (request.getParameter("Hist_" + name) != null
									&& !request.getParameter("Hist_" + name)
											.equals("")) {
								histoId = Double
										.parseDouble(convertCurrencyToRealValue(
												request.getParameter("Hist_"
														+ name), HspPlanning));
							}
							if (request.getParameter("Method_" + name) != null
									&& !request.getParameter("Method_" + name)
											.equals("")) {
								methodId = Integer.parseInt(request
										.getParameter("Method_" + name));
							}
							try {
								// Linear scan of all FX data rows for the (table, from-currency,
								// to-currency) triple. When a match is found, fD holds it for the
								// defaults below.
								Vector v = HspPlanning.getFXData();
								boolean isExist = false;
								HspFXData fD = null;
								for (int k = 0; k < v.size(); k++) {
									fD = (HspFXData) v.elementAt(k);
									if (fD.getFxTblId() == tblId
											&& fD.getFromCur() == fromCurId
											&& fD.getToCur() == toCurrId) {
										isExist = true;
										break;
									}
								}
								// For an existing row, a field absent from the request keeps the
								// stored rate and a field sent empty clears it to 0.
								if (isExist) {
									if (-1 == begBId) {
										if (null == request.getParameter("Beg_"
												+ name)) {
											begBId = fD.getBegBalanceRate();
										} else if (request.getParameter(
												"Beg_" + name).equals(""))
											begBId = 0;
									}
									if (-1 == histoId) {
										if (null == request
												.getParameter("Hist_" + name)) {
											histoId = fD.gethistoricalRate();
										} else if (request.getParameter(
												"Hist_" + name).equals(""))
											histoId = 0;
									}
									if (-1 == methodId) {
										if (null == request
												.getParameter("Method_" + name)) {
											methodId = fD.getMethod();
										}
									}

									// The fourth argument is fixed at 1 and the method choice goes
									// in methodId; beginning balance is passed before historical
									// rate.
									HspPlanning.updateFXData(tblId, fromCurId,
											toCurrId, 1,// Method is constant
											methodId, begBId, histoId);
								} else {

									// A new row defaults both rates to 0 and the method to 1 when
									// the request gave none.
									if (-1 == begBId) {
										begBId = 0;
									}
									if (-1 == histoId) {
										histoId = 0;
									}
									if (-1 == methodId) {
										methodId = 1;// Method is constant
									}
									// This call passes histoId before begBId, the reverse of the
									// order in the updateFXData call above.
									HspPlanning.addFXData(tblId, fromCurId,
											toCurrId, 1, // Method is constant
											methodId, histoId, begBId);
								}
							} catch (Throwable e) {
								logger.fine(e);
								throw new RuntimeException(e);
							}
							// Every base period except the one whose toString is BegBalance
							// (matched case-insensitively) receives average and ending values.
							for (int j = 0; j < tP.size(); j++) {
								if (!tP.elementAt(j).toString()
										.equalsIgnoreCase("BegBalance")) {
									HspTimePeriod hT = (HspTimePeriod) tP
											.elementAt(j);
									int tpId = hT.getId();
									boolean fillValue=true;
									// Only in the first fill year are periods with an id below
									// startPer skipped; e.g. with startPer 4, ids 1 to 3 are left
									// alone in that year, but all periods are filled in later
									// years.
									if(y==startFillingYr){
										if(tpId<startPer){
											fillValue=false;
										}
									}
									if(fillValue){
									HspFxValues fxVal = HspPlanning
											.getHspFxValues(tblId, fromCurId,
													toCurrId, yrId, tpId);
									try {
										// Starts from the stored values, or from 0 when there is
										// no stored row.
										double avgVal = 0;
										double endVal = 0;
										if (fxVal != null) {
											if (fxVal.getAvg() != 0) {
												avgVal = fxVal.getAvg();
											}
											if (fxVal.getEnd() != 0) {
												endVal = fxVal.getEnd();
											}
										}
										String aval = (String) hashAvg
												.get(String.valueOf(fromCurId));
										String eval = (String) hashEnd
												.get(String.valueOf(fromCurId));
										// A stored row is rewritten only when a global value
										// exists for this currency. A missing average or ending
										// keeps the stored value.
										if (fxVal != null) {
											if (hashAvg.containsKey(String
													.valueOf(fromCurId))
													|| hashEnd
															.containsKey(String
																	.valueOf(fromCurId))) {

												if (aval != null)
													avgVal = Double
															.parseDouble(aval);
												if (eval != null)
													endVal = Double
															.parseDouble(eval);

												// For year ids up to the requested yearId, nonzero
												// stored values win over the global ones, and only
												// later years take the globals. For example, with a
												// stored average of 1.2 and a global of 1.5, an
												// earlier year keeps 1.2 while a later year gets
												// 1.5. A stored 0 is always overwritten.
												if(yrId<=yearId){
													
												if (fxVal.getEnd() != 0) {
													endVal = fxVal.getEnd();
												}
												if (fxVal.getAvg() != 0) {
													avgVal = fxVal.getAvg();
												}
												}
												HspPlanning.updateFxValues(
														tblId, fromCurId,
														toCurrId, yrId, tpId,
														avgVal, endVal);
											}
										} else {

											// With no stored row, values are inserted only when
											// the currency has a global value; a side without one
											// is saved as 0.
											if (hashAvg.containsKey(String
													.valueOf(fromCurId))
													|| hashEnd
															.containsKey(String
																	.valueOf(fromCurId))) {

												if (aval != null)
													avgVal = Double
															.parseDouble(aval);
												if (eval != null)
													endVal = Double
															.parseDouble(eval);
												HspPlanning.addFxValues(tblId,
														fromCurId, toCurrId,
														yrId, tpId, avgVal,
														endVal);
											}

										}
									} catch (Throwable t) {
										// Per-period failures in fill mode are only logged, and
										// the loop goes on with the next period.
										logger.fine(t);
									}
								}}
							}
						}
					}
					// The global fields go back to the page so its fill inputs keep their values.
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"gblFrmCurVal", request.getParameter("gblFrmCurVal"));
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"gblCellNameVal",
							request.getParameter("gblCellNameVal"));
					// To fill complete table end
				}// End of filling table     fillTableFlag true  
				// Non-fill mode saves only the values typed into the grid, for the single year
				// yearId. It is not an else branch, so when both flags are true, fill mode runs
				// first and this one runs after it.
				if(sNoFill!=null&&sNoFill.equals("true")){
						for (int i = 0; i < vFromCurren.size(); i++) {
							HspCurrency hC = (HspCurrency) vFromCurren
									.elementAt(i);
							int fromCurId = hC.getId();
							// The per-currency settings save below matches the fill branch, except
							// that it writes the settings only once rather than once per year.
							Vector tP = HspPlanning.getAllBaseTimePeriods();
							String name = String.valueOf(fromCurId);
							double begBId = -1;
							double histoId = -1;
							int methodId = -1;

							if (request.getParameter("Beg_" + name) != null
									&& !request.getParameter("Beg_" + name)
											.equals("")) {
								begBId = Double
										.parseDouble(convertCurrencyToRealValue(
												request.getParameter("Beg_"
														+ name), HspPlanning));
							}
							if (request.getParameter("Hist_" + name) != null
									&& !request.getParameter("Hist_" + name)
											.equals("")) {
								histoId = Double
										.parseDouble(convertCurrencyToRealValue(
												request.getParameter("Hist_"
														+ name), HspPlanning));
							}
							if (request.getParameter("Method_" + name) != null
									&& !request.getParameter("Method_" + name)
											.equals("")) {
								methodId = Integer.parseInt(request
										.getParameter("Method_" + name));
							}
							try {
								Vector v = HspPlanning.getFXData();
								boolean isExist = false;
								HspFXData fD = null;
								for (int k = 0; k < v.size(); k++) {
									fD = (HspFXData) v.elementAt(k);
									if (fD.getFxTblId() == tblId
											&& fD.getFromCur() == fromCurId
											&& fD.getToCur() == toCurrId) {
										isExist = true;
										break;
									}
								}

								if (isExist) {
									if (-1 == begBId) {
										if (null == request.getParameter("Beg_"
												+ name)) {
											begBId = fD.getBegBalanceRate();
										} else if (request.getParameter(
												"Beg_" + name).equals(""))
											begBId = 0;
									}
									if (-1 == histoId) {
										if (null == request
												.getParameter("Hist_" + name)) {
											histoId = fD.gethistoricalRate();
										} else if (request.getParameter(
												"Hist_" + name).equals(""))
											histoId = 0;
									}
									if (-1 == methodId) {
										if (null == request
												.getParameter("Method_" + name)) {
											methodId = fD.getMethod();
										}
									}

									HspPlanning.updateFXData(tblId, fromCurId,
											toCurrId, 1,// Method is constant
											methodId, begBId, histoId);
								} else {

									if (-1 == begBId) {
										begBId = 0;
									}
									if (-1 == histoId) {
										histoId = 0;
									}
									if (-1 == methodId) {
										methodId = 1;// Method is constant
									}
									HspPlanning.addFXData(tblId, fromCurId,
											toCurrId, 1, // Method is constant
											methodId, histoId, begBId);
								}
							} catch (Throwable e) {
								logger.fine(e);
								throw new RuntimeException(e);
							}

							for (int j = 0; j < tP.size(); j++) {
								if (!tP.elementAt(j).toString()
										.equalsIgnoreCase("BegBalance")) {
									HspTimePeriod hT = (HspTimePeriod) tP
											.elementAt(j);
									int tpId = hT.getId();
									// Grid cells are named Avg_<currency>_<period> and
									// End_<currency>_<period>; e.g. currency 12 in period 5 reads
									// Avg_12_5 and End_12_5.
									name = "_" + String.valueOf(fromCurId)
											+ "_" + tpId;
									double avg = -1;
									double end = -1;
									if (request.getParameter("Avg" + name) != null
											&& !request.getParameter(
													"Avg" + name).equals("")) {
										avg = Double
												.parseDouble(convertCurrencyToRealValue(
														request.getParameter("Avg"
																+ name), HspPlanning));
									}
									if (request.getParameter("End" + name) != null
											&& !request.getParameter(
													"End" + name).equals("")) {
										end = Double
												.parseDouble(convertCurrencyToRealValue(
														request.getParameter("End"
																+ name), HspPlanning));
									}

									HspFxValues fxVal = HspPlanning
											.getHspFxValues(tblId, fromCurId,
													toCurrId, yearId, tpId);
									try {
										if (fxVal != null) {
											// The comparison uses the raw submitted values, so a
											// field still at -1 counts as a change. Once a change
											// is found, an absent field keeps the stored value and
											// an empty one clears it to 0.
											if (fxVal.getEnd() != end
													|| fxVal.getAvg() != avg) {
												if (avg == -1) {
													if (null == request
															.getParameter("Avg"
																	+ name))
														avg = fxVal.getAvg();
													else if (request
															.getParameter(
																	"Avg"
																			+ name)
															.equals("")) {
														avg = 0;
													}
												}
												if (end == -1) {
													if (null == request
															.getParameter("End"
																	+ name))
														end = fxVal.getEnd();
													else if (request
															.getParameter(
																	"End"
																			+ name)
															.equals("")) {
														end = 0;
													}
												}

												HspPlanning.updateFxValues(
														tblId, fromCurId,
														toCurrId, yearId, tpId,
														avg, end);
											}
										} else {
											// With no stored row, values are inserted only if at
											// least one of the two cells was filled, and the other
											// defaults to 0.
											if (avg != -1 || end != -1) {
												if (avg == -1) {
													avg = 0;
												}
												if (end == -1) {
													end = 0;
												}
												HspPlanning
														.addFxValues(tblId,
																fromCurId,
																toCurrId,
																yearId, tpId,
																avg, end);
											}
										}
									} catch (Throwable t) {
										logger.fine(t);
										// Unlike fill mode, a per-period failure here aborts the
										// request.
										throw new RuntimeException(t);
									}
								}
							}
						}
					}
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"avg", request.getParameter("PARAMAVG"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"end", request.getParameter("PARAMEND"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"bbal", request.getParameter("PARAMBBAL"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"hist", request.getParameter("PARAMHIST"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"meth", request.getParameter("PARAMMETH"));
				// changeCurrSaveFlag and fillYearFlag are both required. They decide whether the
				// page reopens on the newly chosen currency (newCurrId) or the next year
				// (nextYearId), or on the same currency and year that were just saved.
				if (request.getParameter("changeCurrSaveFlag").equals("true")) {
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"changedCurId", request.getParameter("newCurrId"));
				} else {
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"changedCurId", request.getParameter("toCurrId"));
				}
				if (request.getParameter("fillYearFlag").equals("true")) {
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"changedYrId", request.getParameter("nextYearId"));
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"fillYearFlag", "false");
				} else {
					sQueryString = HspCSM.substituteParameter(sQueryString,
							"changedYrId", request.getParameter("yearId"));
				}
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"rateTblId", request.getParameter("ratetableId"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"forGridTab", "false");
				// saveOperation=true and the display parameters carry the save result back to the
				// edit page, with the grid tab turned off.
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"saveOperation", "true");
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"changeCurOrYr", request.getParameter("changeCurOrYr"));
				sQueryString = HspCSM.substituteParameter(sQueryString,
						"celval",request.getParameter("PARAMCELLVAL"));

				sSendTo = response.encodeRedirectURL(sHTTPPrefix
						+ "EditExchangeRateTable.jsp" + sQueryString);

			}
			// Each recognised action above sets sSendTo, and one redirect is sent for them all,
			// followed by an immediate return.
			response.sendRedirect(sSendTo);

			return;
		}
		// Without an ACTION, valid admin requests land on the details page.
		sSendTo = response.encodeRedirectURL(sHTTPPrefix
				+ "ExchangeRateDetails.jsp" + sQueryString);
		response.sendRedirect(sSendTo);
	}

	/**
	 * Builds the list of source currencies for a target. If the target is one of the default
	 * currencies, the result is every valid currency that has no triangulation currency (id 0 or
	 * below) other than the target itself; otherwise it is the bean's triangulated currencies for
	 * the target. For example, with default target 1 and valid currencies 1, 2 (triangulation 0)
	 * and 3 (triangulation 2), the result is [2].
	 */
	public Vector getFromCurrency(int toCurId, HyperionPlanningBean hspBean) {
		Vector fromCur = new Vector();
		HspCurrency hCur = hspBean.getCurrency(toCurId);
		Vector allCur = hspBean.getValidCurrencies();
		Vector defCur = hspBean.getDefaultCurrency();
		// Uses Vector.contains, so membership depends on HspCurrency's equals.
		if (defCur.contains(hCur)) {
			for (int i = 0; i < allCur.size(); i++) {
				HspCurrency hCurr = (HspCurrency) allCur.elementAt(i);
				int triId = hCurr.getTriangulationCurrencyID();
				if (triId <= 0 && hCurr.getId() != hCur.getId())
					fromCur.addElement(hCurr);
			}
		} else {
			fromCur = hspBean.getTriangulatedCurrencies(hCur.getId());
		}
		return fromCur;
	}

	/**
	 * Turns a number typed in the user's preferred format into one that Double.parseDouble
	 * accepts. It removes every occurrence of the group separator prefArr[0] and then replaces the
	 * first decimal separator prefArr[1] with '.'. For example, with group '.' and decimal ',',
	 * '1.234,5' becomes '1234,5' and then '1234.5'. Null or empty input returns an empty string.
	 */
	public String convertCurrencyToRealValue(String frmCur,
			HyperionPlanningBean HspPlanning) {
		String toCur = "";
		String currArr[] = null;
		if (frmCur != null && !"".equals(frmCur)) {
			HspPrefs userPrefs = HspPlanning.getPreferencesOrDefault();
			String prefArr[] = HspUtils.getPreferences(userPrefs);
			// remove every occurrence of the first preference separator
			if (!"".equals(prefArr[0]))
				currArr = frmCur.split("\\" + prefArr[0]);
			else
				toCur = frmCur;
			for (int i = 0; currArr != null && i < currArr.length; i++) {
				toCur = toCur + currArr[i];
			}
			// decimal
			if (!"".equals(prefArr[1]) && toCur.indexOf(prefArr[1]) != -1) {
				// Only the first decimal separator is replaced, and it is treated as one character
				// long.
				toCur = toCur.substring(0, toCur.indexOf(prefArr[1])) + "."
						+ toCur.substring(toCur.indexOf(prefArr[1]) + 1, toCur.length());
			}
			// If the removals leave nothing, e.g. an input made only of group separators, the
			// original text is returned instead of an empty one.
			if ("".equals(toCur))
				return frmCur;
			return toCur;
		} else
			return "";
	}
}

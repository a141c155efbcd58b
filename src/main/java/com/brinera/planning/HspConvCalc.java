package com.brinera.planning;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspScenarioTP;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HspConvCalc extends HspCalc {
	// logger
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * Entity, dimension ids 35 and 37, and ids above 50000, used when writing rate statements.
	 */
	protected Vector m_vFiteredDimension;
	// list of currencies in the script
	protected Vector m_vCurrencies;
	// list of scenarios in the script
	protected Vector m_vScenarios;
	// versions are in the FIX section
	protected Vector m_vVersions;
	// indicates if conversion is required for this form
	protected boolean m_bConvRequired;
	// entity dimension name
	protected String m_sEntity = "";
	// local currency
	protected String m_sLocal = "";
	// Account dimension name
	protected String m_sAccounts = "";
	// list of rate types
	protected String[] m_sRateType = { "HSP_Average", "HSP_Ending", "HSP_Historical" };
	// list of fixed dim for FIX( data form, source) string
	protected Vector m_vDataFormFix = new Vector();
	// list of non time period members for the time periods FIX
	protected Vector m_vSubTPFix = new Vector();
	// list of hierarchies (for parent members)
	protected Vector m_vHierFix = new Vector();
	// currency conversion script
	protected StringBuffer m_sCurrScript = new StringBuffer();
	protected StringBuffer m_sScenarioBlocks;
	protected Hashtable m_YearsHash;
	/**
	 * Keyed by member name, so a time period repeated in the POV and the page is kept once.
	 */
	protected Hashtable m_TPHash;
	protected Hashtable m_hMembers;
	/**
	 * Quoted, semicolon-terminated time period names, for example "Q1";"Q2";.
	 */
	protected StringBuffer m_TPCalc = new StringBuffer();
	protected boolean m_bCalc = false;
	/**
	 * Stays -1 until a page cell of dimension 37 is seen.
	 */
	protected int m_nSelectedPageCurrencyId = -1;
	protected int m_nCurrencyPos = -1;

	/*
	 * Returns index of selected Currency in page pos array from the last page
	 * processed.
	 */
	public int GetCurrencyPos() {
		return m_nCurrencyPos;
	}

	public HspConvCalc(String sLocal, Vector vDimensions) {
		m_bConvRequired = true;
		m_sLocal = sLocal;
		m_vVersions = new Vector();
		m_sScenarioBlocks = new StringBuffer();
		// create filtered dimension vector used to construct source rate
		// statements
		CreateFilterDimenVector(vDimensions);
		m_TPHash = new Hashtable();
		m_YearsHash = new Hashtable();
		m_hMembers = new Hashtable();
	}

	protected void CreateFilterDimenVector(Vector vDimensions) {
		m_vFiteredDimension = new Vector();
		for (int n = 0; n < vDimensions.size(); n++) {
			HspDimension hspDimension = (HspDimension) vDimensions.elementAt(n);
			switch (hspDimension.getId()) {
			case HspConstants.kDimensionEntity:
				// entity is also part of the filtered dimensions
				m_sEntity = hspDimension.getMemberName();
			// Deliberate fall-through from the entity case: the entity name is stored and then
			// also added to the filtered list, so a break above this line would drop the entity
			// from the rate statements.
			case HspConstants.kDimensionVersion:
			case HspConstants.kDimensionCurrency:
				m_vFiteredDimension.addElement(hspDimension.getMemberName());
				break;
			case HspConstants.kDimensionAccount:
				m_sAccounts = hspDimension.getMemberName();
				break;
			default:
				// custom dimensions
				if (hspDimension.getId() > 50000)
					m_vFiteredDimension.addElement(hspDimension.getMemberName());
				break;
			}
		}
	}

	public boolean ConvRequired() {
		return m_bConvRequired;
	}

	public Vector GetScenarios() {
		return m_vScenarios;
	}

	public void DumpScript(String sFormName) {
		logger.finer("****Start Currency conversion script for form " + sFormName);
		logger.finer(m_sCurrScript.toString());
		logger.finer("****END Currency conversion script for form " + sFormName);
	}

	protected void Add_FIX_DATACOPY(Vector vFixString) {
		HspCalc.FixStart(vFixString, m_sCurrScript);
		for (int Indx = 0; Indx < m_vCurrencies.size(); Indx++) {
			// One DATACOPY per non-local currency, each copying from the local currency.
			HspCalc.DataCopy(m_sLocal, (String) m_vCurrencies.elementAt(Indx), m_sCurrScript);
		}
		HspCalc.EndFix(m_sCurrScript);
	}

	protected Vector NewDataCopyFixVector(String HspScenarioName) {
		Vector vFixString = new Vector();
		vFixString.addElement("HSP_InputValue");
		vFixString.addElement(HspScenarioName);
		// add all versions
		for (int n = 0; n < m_vVersions.size(); n++) {
			vFixString.addElement(m_vVersions.elementAt(n));
		}
		// add all hierarchies for user dimensions which has parent members in
		// the form
		for (int n = 0; n < m_vHierFix.size(); n++) {
			vFixString.addElement(m_vHierFix.elementAt(n));
		}
		return vFixString;
	}

	/*
	 * Removes years that are not found in the form.
	 */
	protected Vector FilterYears(HspScenarioTP hspScenarioTP) {
		Vector vValidYears = new Vector();
		for (int n = 0; n < hspScenarioTP.GetNumberOfYears(); n++) {
			if (m_YearsHash.containsKey(hspScenarioTP.GetYearName(n)))
				vValidYears.addElement(hspScenarioTP.GetYearName(n));
		}
		return vValidYears;
	}

	/*
	 * Keeps the valid time periods that are found in the form.
	 */
	protected Vector FilterBTP(HspScenarioTP hspScenarioTP) {
		Vector vValidBTP = new Vector();
		for (int n = 0; n < hspScenarioTP.GetValidBTP().size(); n++) {
			// get next time period
			HspTimePeriod hsptimeperiod = (HspTimePeriod) hspScenarioTP.GetValidBTP().elementAt(n);
			if (m_TPHash.containsKey(hsptimeperiod.getMemberName()))
				vValidBTP.addElement(hsptimeperiod.getMemberName());
		}
		return vValidBTP;
	}

	/*
	 * Checks if the first years is found int he form
	 */
	protected boolean FirstScYearInaForm(HspScenarioTP hspScenarioTP) {
		return m_YearsHash.containsKey(hspScenarioTP.GetFirstYearName());
	}

	/*
	 * Checks if the last years is found int he form
	 */
	protected boolean EndScYearInaForm(HspScenarioTP hspScenarioTP) {
		return m_YearsHash.containsKey(hspScenarioTP.GetLastYearName());
	}

	/*
	 * Checks if the given time period is found int he form
	 */
	protected boolean IsTimePeriodInaForm(HspTimePeriod hspTimePeriod) {
		return m_TPHash.containsKey(hspTimePeriod.getMemberName());
	}

	/*
	 * Creates the DATACOPY blocks and the scenario block for the given
	 * HspScenario object.
	 */
	protected void ProcessScenario(HspScenarioTP hspScenarioTP) {
		Vector vBTPStart = hspScenarioTP.GetValidBTPForStartYear(); // start
																	// year
																	// b tp
		Vector vBTPEnd = hspScenarioTP.GetValidBTPForEndYear(); // end year b tp
		// all time periods
		Vector vBTP = hspScenarioTP.GetValidBTP();
		// get years that exist in the form
		Vector vValidYears = FilterYears(hspScenarioTP);
		// filter BTP to exclude BTPS not neccessary in this form
		Vector vValidBTP = FilterBTP(hspScenarioTP);
		// if none of the years is alowed - just return
		if (vValidYears.size() == 0)
			return;
		// ove start year first
		if (FirstScYearInaForm(hspScenarioTP)) {
			Vector vFixString = NewDataCopyFixVector(hspScenarioTP.GetMemberName());
			vFixString.addElement(hspScenarioTP.GetFirstYearName());
			boolean bTP = false;
			// With no start-year restriction, every valid base time period of the scenario is
			// used.
			Vector v = vBTPStart.size() == 0 ? vBTP : vBTPStart;
			// BegBalance is copied only for the start year, only when the start year has no period
			// restriction, and only when the form holds BegBalance.
			if (hspScenarioTP.IsBegBelUsed() && vBTPStart.size() == 0 && m_TPHash.containsKey("BegBalance")) {
				vFixString.addElement(hspScenarioTP.getBegBal());
				bTP = true;
				// this has effect on block generation. if script is empty it
				// will be removed
				m_bCalc = true;
			}
			for (int n = 0; n < v.size(); n++) {
				if (IsTimePeriodInaForm((HspTimePeriod) v.elementAt(n))) {
					vFixString.addElement(((HspTimePeriod) v.elementAt(n)).getMemberName());
					bTP = true;
					// this has effect on block generation. if script is empty
					// it will be removed
					m_bCalc = true;
				}
			}
			// ifwe have elements add block
			if (bTP)
				Add_FIX_DATACOPY(vFixString);
		}
		// end year next
		if (EndScYearInaForm(hspScenarioTP) && vValidYears.size() > 1 || !FirstScYearInaForm(hspScenarioTP)
				&& vValidYears.size() == 1) {
			// generate fix string
			Vector vFixString = NewDataCopyFixVector(hspScenarioTP.GetMemberName());
			vFixString.addElement(hspScenarioTP.GetLastYearName());
			boolean bTP = false;
			Vector v = vBTPEnd.size() == 0 ? vBTP : vBTPEnd;
			for (int n = 0; n < v.size(); n++) {
				if (IsTimePeriodInaForm((HspTimePeriod) v.elementAt(n))) {
					vFixString.addElement(((HspTimePeriod) v.elementAt(n)).getMemberName());
					bTP = true;
					// this has effect on block generation. if script is empty
					// it will be removed
					m_bCalc = true;
				}
			}
			// ifwe have elements add block
			if (bTP)
				Add_FIX_DATACOPY(vFixString);
		}
		// subsequent TP next
		int nStart = FirstScYearInaForm(hspScenarioTP) ? 1 : 0;
		int nEnd = EndScYearInaForm(hspScenarioTP) ? vValidYears.size() - 1 : vValidYears.size();
		if (nStart <= (nEnd - 1)) {
			Vector vFixString = NewDataCopyFixVector(hspScenarioTP.GetMemberName());
			boolean bTP = false;
			for (int n = nStart; n < nEnd; n++)
				vFixString.addElement(vValidYears.elementAt(n));
			// add time periods
			for (int n2 = 0; n2 < vValidBTP.size(); n2++) {
				vFixString.addElement(vValidBTP.elementAt(n2));
				bTP = true;
				// this has effect on block generation. if script is empty it
				// will be removed
				m_bCalc = true;
			}
			// ifwe have elements add block
			if (bTP)
				Add_FIX_DATACOPY(vFixString);
		}
		// generate scenario blocks
		NewDataCopyFixVector(hspScenarioTP.GetMemberName());
		// if we have only one year we do not need the else block
		if (hspScenarioTP.GetNumberOfYears() == 1) {
			HspCalc.AddScnBlockStart(hspScenarioTP.GetMemberName(), m_sEntity, hspScenarioTP.GetYearsNames(),
					m_sScenarioBlocks);
			// add starting year time periods but if only one year then do not
			// need ELSE
			if (vBTPStart.size() != 0)
				HspCalc.AddScnElseIfBlock(hspScenarioTP.GetFirstYearName(),
						hspScenarioTP.GetInValidBTPForStartYear(), m_sScenarioBlocks);
			HspCalc.AddScnBlockEnd(m_sScenarioBlocks);
		} else {
			HspCalc.AddScnBlockStart(hspScenarioTP.GetMemberName(), m_sEntity, hspScenarioTP.GetYearsNames(),
					m_sScenarioBlocks);
			// add starting year time periods
			if (vBTPStart.size() != 0)
				HspCalc.AddScnElseIfBlock(hspScenarioTP.GetFirstYearName(),
						hspScenarioTP.GetInValidBTPForStartYear(), m_sScenarioBlocks);
			// add ending year time periods
			if (vBTPEnd.size() != 0)
				HspCalc.AddScnElseIfBlock(hspScenarioTP.GetLastYearName(),
						hspScenarioTP.GetInValidBTPForEndYear(), m_sScenarioBlocks);
			HspCalc.AddScnBlockEnd(m_sScenarioBlocks);
		}
	}

	public void ProcessDataCopy(Vector vHspScenarios) {
		// create script with HspScenarioTP data
		HspCalc.SetAggOff(m_sCurrScript);
		for (int ind = 0; ind < vHspScenarios.size(); ind++) {
			ProcessScenario((HspScenarioTP) vHspScenarios.elementAt(ind));
		}
	}

	/*
	 * Returns the script at the end of processing.
	 */
	public String GetScript(Vector vSelectedcur) {
		// Returns an empty script and clears the buffer when there is no non-local currency, when
		// some hierarchical dimension shows only parent members, or when no DATACOPY block was
		// added. This also leaves DumpScript with nothing to print.
		if ((0 == m_vCurrencies.size() || !CheckZeroLevevHierarch()) || !m_bCalc) {
			m_sCurrScript.setLength(0);
			return "";
		}
		// add FIX
		AddDataFormFix();
		AddAccountsBlock(m_sAccounts, m_sCurrScript);
		// add scenario blocks
		AddScenariosBlock();
		// add rate statements
		AddTargetRateBlock();
		// add Source Rate statement
		AddSrcRateBlock(vSelectedcur);
		// add time periods
		AddTimePeriods();
		return m_sCurrScript.toString();
	}

	protected void AddTimePeriods() {
		// add subsequent time periods fix
		HspCalc.FixStart(m_vSubTPFix, m_sCurrScript);
		m_sCurrScript.append(m_TPCalc);
		HspCalc.EndFix(m_sCurrScript);
	}

	protected void AddScenariosBlock() {
		m_sCurrScript.append(m_sScenarioBlocks);
	}

	public void ProcessPOVandPageMembers(HspFormCell[] currentPage, Vector povList) {
		// create Vectors
		m_vCurrencies = new Vector();
		m_vScenarios = new Vector();
		// process pov first
		int nPOVsize = povList.size();
		if (nPOVsize > 0) {
			for (int ind = 0; ind < nPOVsize; ind++) {
				HspFormCell fmcell = (HspFormCell) povList.elementAt(ind);
				AddToFix(fmcell);
			}
		}
		// process page fix
		if (null != currentPage) {
			for (int ind = 0; ind < currentPage.length; ind++) {
				HspFormCell fmcell = currentPage[ind];
				// remember the selected page currency
				if (fmcell.getDimId() == HspConstants.kDimensionCurrency) {
					m_nSelectedPageCurrencyId = fmcell.getMbrId();
					m_nCurrencyPos = ind;
				}
				AddToFix(fmcell);
			}
		}
	}

	/*
	 * Adds page members other than the selected page currency
	 */
	public void AddPageCurrency(HspFormCell[] CurrPageArray) {
		for (int loop = 0; loop < CurrPageArray.length; loop++) {
			HspFormCell fmcell = CurrPageArray[loop];
			// skip the selected page currency and the dimension member itself
			if (fmcell.getMbrId() != m_nSelectedPageCurrencyId && fmcell.getMbrId() != fmcell.getDimId())
				AddToFix(fmcell);
		}
	}

	public void ProcessColAndRowsMembers(Vector vMembers) {
		// process rows (vectors in the vector)
		for (int ind = 0; ind < vMembers.size(); ind++) {
			Vector vfc = (Vector) vMembers.elementAt(ind);
			// process elements inside each vector
			for (int ind2 = 0; ind2 < vfc.size(); ind2++) {
				HspFormCell fmcell = (HspFormCell) vfc.elementAt(ind2);
				AddToFix(fmcell);
			}
		}
	}

	/*
	 * Function checks if the hierarches in the form have only parent members.
	 * If such case is encountered this function returns false
	 */
	protected boolean CheckZeroLevevHierarch() {
		// An empty map passes, so a form without hierarchical dimensions counts as valid.
		Enumeration e = m_hMembers.elements();
		while (e.hasMoreElements()) {
			Integer n = (Integer) e.nextElement();
			if (n.intValue() == 0)
				return false;
		}
		return true;

	}

	protected void CheckHierarch(HspFormCell fmcell) {
		// for each hierarchical dimension remember whether a member that
		// cannot be zoomed in is found in the form
		if (fmcell.IsItHierarch()) {
			// Entries start at 0 and are set to 1 once a member that cannot be zoomed in appears.
			// An entry never returns to 0, because the 0 is written only when the key is absent.
			if (!m_hMembers.containsKey(fmcell.dimName))
				m_hMembers.put(fmcell.dimName, new Integer(0));
			if (!fmcell.IsItZoomInable())
				m_hMembers.put(fmcell.dimName, new Integer(1));
		}
	}

	protected void AddToFix(HspFormCell fmcell) {
		CheckHierarch(fmcell);
		// add element name to proper list
		String mbrName = fmcell.getOldName() != null ? fmcell.getOldName() : fmcell.getName();
		// Zoomable, non-dynamic-calc time periods are collected as "name"; entries for the time
		// period FIX.
		if (fmcell.IsTimePeriod() && fmcell.IsItZoomInable() && !fmcell.IsItDynCalc()) {
			m_TPCalc.append("\"");
			m_TPCalc.append(mbrName);
			m_TPCalc.append("\"");
			m_TPCalc.append(";");
		}
		if (fmcell.IsCalcableForPOV()) {
			if (fmcell.IsTimePeriod()) {
				// A zoomable time period returns here, so it is left out of the hierarchy and data
				// form FIX lists and skips the dimension switch below.
				if (fmcell.IsItZoomInable())
					return;
				m_TPHash.put(mbrName, fmcell);
			} else
				m_vSubTPFix.addElement(mbrName);
			if (fmcell.IsItHierarch())
				m_vHierFix.addElement(mbrName);
			m_vDataFormFix.addElement(mbrName);
		}
		switch (fmcell.dimId) {
		case HspConstants.kDimensionScenario:
			m_vScenarios.addElement(mbrName);
			break;
		case HspConstants.kDimensionCurrency:
			// We are not interested in the local currency in this vector
			if (0 != mbrName.compareTo(m_sLocal) && fmcell.getMbrId() != fmcell.getDimId())
				m_vCurrencies.addElement(mbrName);
			break;
		case HspConstants.kDimensionVersion:
			m_vVersions.addElement(mbrName);
			break;
		case HspConstants.kDimensionYear:
			m_YearsHash.put(mbrName, fmcell);
			break;
		}
	}

	protected void AddDataFormFix() {
		HspCalc.FixStart(m_vDataFormFix, m_sCurrScript);
	}

	protected void AddDataCopyBlock(Vector vHspScenariosTP) {
		for (int ind = 0; ind < vHspScenariosTP.size(); ind++) {
			HspScenarioTP hspScenTP = (HspScenarioTP) vHspScenariosTP.elementAt(ind);
			for (int n = 0; n < m_vCurrencies.size(); n++) {
				StringBuffer szCalc = HspCalc.FixStart();
				HspCalc.DataCopy(m_sLocal, (String) m_vCurrencies.elementAt(n), szCalc);
				HspCalc.EndFix(szCalc);
			}
		}
	}

	protected void AddTargetRateBlock() {
		HspCalc.AddTrgetRate(m_sLocal, m_sRateType, m_vCurrencies, m_vFiteredDimension, m_sCurrScript);
	}

	protected void AddSrcRateBlock(Vector vSelectedCurrencies) {
		HspCalc.AddSrcRate(m_sLocal, m_sEntity, m_sRateType, vSelectedCurrencies, m_vFiteredDimension, m_sCurrScript);
	}
}

package com.brinera.planning;
import com.brinera.planning.calcmgr.deploy.HspCalcMgrDeployer;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspCellValueConverter;
import java.io.Serializable;
import java.sql.SQLDataException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Session-scoped bean that saves form grids, loads single cells and looks up business rules. Every
 * database call passes sessionId, which stays -1 until a session is assigned.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	private HspJSImpl hspJS;
	private HspFMDB hspFMDB;
	private HspAuditDB hspAuditDB;
	private int sessionId = -1;
	private HspBaseMsgs HspMsgs;

	private SimpleDateFormat myDateFormat = null;

	/**
	 * Writes the edited cells of a web grid into its form grid and persists it, with supporting
	 * detail and account descriptions. When auditing is on for this user and form, it records one
	 * audit entry per change and posts them after the save. Every audit record of one call shares
	 * a single timestamp.
	 */
	public boolean Save(HspWebGrid webGrid, HspSupportingDetail supportingDetail, HttpSession session)
            throws InvalidFormException, InvalidCalcException, Exception {
		HspFormGrid formGrid = webGrid.formGrid;
		if (formGrid == null)
			throw new NullPointerException("Planning Bean's Form Grid was invalid");

		// Ad hoc grids have no stored form name, so only form-based grids are checked by name.
		if (!webGrid.isAdHoc && !webGrid.FormName.equals(formGrid.getFormName()))
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception(
					"The Planning Bean's form grid does not match the Web grid."));

		// The web grid carries header rows before DataOrigin_r. For example, nRows 12 with
		// DataOrigin_r 2 must match 10 form data rows.
		if (formGrid.getNumDataRows() != webGrid.nRows - webGrid.DataOrigin_r) {
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception(
					"The Planning Bean's form grid does not match the Web grid."));
		}

		if (formGrid.getNumDataCols() != webGrid.nCols - webGrid.DataOrigin_c) {
			throw new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception(
					"The Planning Bean's form grid does not match the Web grid."));
		}

		HspForm form = getForm(formGrid.getFormName());

		if (!webGrid.isAdHoc && form == null) {
			Properties p = new Properties();
			p.put("FORM_NAME", formGrid.getFormName());
			throw new HspRuntimeException("MSG_INVALID_FORM", p);
		}

		List auditRecords = null;
		Auditor auditor = null;
		AuditManager auditManager = getAuditManager();
		String auditedUserName = null;
		long timestamp = 0;
		HspUser user = getUser();
		boolean auditData = auditManager.getAuditData(user, form);
		HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
		if (auditData){
			timestamp = System.currentTimeMillis();
			auditor = getAuditor();
			auditRecords = new ArrayList();
		    auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId); 
		}
		
		// Supporting detail is saved only when it belongs to this grid. Detail from another grid
		// is ignored.
		if (supportingDetail != null && supportingDetail.getGridIdentity().equals(webGrid.getIdentity())) {
			saveColumnDetails(supportingDetail.getColumnDetailArray());
			if (auditData) {
				HspColumnDetail[] detailArray = supportingDetail.getColumnDetailArray();
				if (detailArray != null) {
					for (int i = 0; i < detailArray.length; i++) {
						HspColumnDetail detail = detailArray[i];
						if (detail != null) {
							auditRecords.add(new HspAuditRecord(
									auditMsgs.LABEL_SUPPORTING_DETAIL,
									form.getName(),
									HspUtils.toQuotedString(detail.getCoordinates()),
									auditedUserName,
									timestamp,
									hspAuditDB.getAuditMsgs().LABEL_MODIFY,
									null,
									null,
									null));
						}
					}
				}
			}
		}
		//End - Supporting Detail

		formGrid.setCurrentPage(webGrid.currentPage);

		Vector failedSupportingDetail = null;
		HspCellValueConverter cvConverter = new HspCellValueConverter(hspJS, sessionId, myDateFormat);
		HspPMGridSecurity pmSecurity = new HspPMGridSecurity(getHspJS(), formGrid, getSessionId());
		// The web and form indices advance in step. The web grid starts at its data origin and the
		// form grid at its first data cell.
		for (int webRow = webGrid.DataOrigin_r, formRow = formGrid.getFirstDataRow(); webRow < webGrid.nRows; webRow++, formRow++) {
			for (int webCol = webGrid.DataOrigin_c, formCol = formGrid.getFirstDataCol(); webCol < webGrid.nCols; webCol++, formCol++) {
				HspWebCell inputCell = webGrid.getCell(webRow, webCol, true);

				if (inputCell == null)
					continue;

				// The dirty flag is cleared before any check. A cell rejected below is therefore
				// not resent on the next save unless it is edited again.
				boolean saveThisCell = inputCell.bDirty;
				inputCell.bDirty = false;

				HspFormCell[] members = null;
				HspFormCell[] sortedMembers = null;

				// cell type -7: no access; 4: blank
				if (!saveThisCell || formGrid.isCellReadOnly(formRow, formCol)
						|| formGrid.getCellType(formRow, formCol) == -7)
					try {
						HspFormCell cell = formGrid.getCell(formRow, formCol);
						if (cell != null && cell.getType() != -7) {
							cell.setType(4);
						}
					} catch (Exception e) {
						logger.finer("Failed to set cell type to Blank, row ad col are {0} {1}", formRow, formCol);
					}
				else {
					members = formGrid.getDataCellMembers(formRow, formCol, false);
					// The sorted copy is used only for audit coordinates. The supporting detail
					// lookup gets the members in grid order.
					sortedMembers = Arrays.copyOf(members, members.length);
					HspUtils.sortArray(sortedMembers, HspDimIdComparator.getStaticComparator());
					boolean hasSupportingDetail = hspFMDB.hasColumnDetail(members, webGrid.PlanType);

					// Failed cells are stored flat as alternating web row and web column, e.g. [3,
					// 5, 4, 5].
					if (hasSupportingDetail) {
						// Cells that cannot be saved because of supporting
						// detail are collected as row/column pairs and passed
						// on in a session attribute.
						if (supportingDetail != null
								&& supportingDetail.getGridIdentity().equals(webGrid.getIdentity())) {
							// A cell with existing supporting detail is saved only when the detail
							// just submitted for this grid covers that cell.
							if (!supportingDetail.containsCoordinates(webRow, webCol)) {
								saveThisCell = false;
								if (failedSupportingDetail == null) {
									failedSupportingDetail = new Vector();
								}
								failedSupportingDetail.addElement(new Integer(webRow));
								failedSupportingDetail.addElement(new Integer(webCol));
								logger.finer(
										"Save Grid: [{0},{1}] failed because supporting detail exists for this cell.",
										webRow, webCol);
							}
						} else {
							saveThisCell = false;
							if (failedSupportingDetail == null) {
								failedSupportingDetail = new Vector();
							}
							failedSupportingDetail.addElement(new Integer(webRow));
							failedSupportingDetail.addElement(new Integer(webCol));
							logger.finer(
									"Save Grid: [{0},{1}] failed because supporting detail exists for this cell.",
									webRow, webCol);
						}
					}
					// Even a permitted cell is dropped unless the user owns the planning unit at
					// that cell.
					if (saveThisCell) {
						saveThisCell = pmSecurity.isOwnerOfPUAtCell(formRow, formCol);
						if (!saveThisCell) {
							logger.finer("Save Grid: [{0},{1}] failed due to planning unit security.", webRow, webCol);
						}
					}

					if (saveThisCell) {
						try {
							/*
							 * For ad hoc grids with submit zeros on, empty or
							 * missing values are submitted as zero.
							 */
							if (webGrid.isAdHoc && webGrid.isSubmitZeros()
									&& (inputCell.CellValue.length() == 0 || inputCell.CellValue
											.equalsIgnoreCase(webGrid.getPoundMissing()))) {
								inputCell.CellValue = "0";
							}

							// An empty value or "#missing" in any case marks the cell missing
							// (type 7) instead of storing a value.
							if (inputCell.CellValue.length() == 0 || inputCell.CellValue.equalsIgnoreCase("#missing")){
								
								if (auditData) {
									// Clearing a cell that was already missing is not audited.
									boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
									if (!isOldMissing) {
										String poundMissingStr = (webGrid.getPoundMissing() != null && !webGrid.getPoundMissing().isEmpty()) ? 
												webGrid.getPoundMissing() : "#missing";
										String oldValStr = cvConverter.getCellValAsString(
												formGrid.getCell(formRow, formCol), poundMissingStr, true);
										
										auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_DATA, 
														form.getName(), 
														HspUtils.toQuotedString(sortedMembers), 
														auditedUserName, 
														timestamp,
														hspAuditDB.getAuditMsgs().LABEL_MODIFY, 
														auditMsgs.LABEL_VALUE,
														oldValStr,
														poundMissingStr));
									}
								}
								formGrid.setCellType(formRow, formCol, 7);
							} else if (inputCell.DataType == 5) { // Date
								String cellVal = inputCell.CellValue;
								String dateAsString = cvConverter.getCellValAsString(
										formGrid.getCell(formRow, formCol), webGrid.getPoundMissing());
								boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
								String oldDisplayVal = isOldMissing ? "#missing" :  dateAsString;

								try {
									cvConverter.setCellDate(formGrid.getCell(formRow, formCol), inputCell.CellValue);
								} catch (Exception dateException) {
									Properties props = new Properties();
									props.setProperty("DATE", inputCell.CellValue);
									throw new HspRuntimeException("MSG_INVALID_DATE", props);
								}
								// A change is audited when the shown value differs
								// case-insensitively, or when the old cell was missing.
								if (auditData && (!cellVal.equalsIgnoreCase(oldDisplayVal) || isOldMissing)) {
									auditRecords.add(new HspAuditRecord(
											auditMsgs.LABEL_DATA,
											form.getName(),
											HspUtils.toQuotedString(sortedMembers),
											auditedUserName,
											timestamp,
											hspAuditDB.getAuditMsgs().LABEL_MODIFY,
											auditMsgs.LABEL_VALUE,
											oldDisplayVal,
											cellVal));
								}
							} else if (inputCell.DataType == 6) { // Text
								String cellVal = inputCell.CellValue;
								String textCell = cvConverter.getCellValAsString(formGrid.getCell(formRow, formCol), webGrid.getPoundMissing());
								boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
								String oldDisplayVal = isOldMissing ? "#missing" : textCell;
								cvConverter.setCellVal(formGrid.getCell(formRow, formCol), inputCell.CellValue);
								if (auditData && (!cellVal.equalsIgnoreCase(oldDisplayVal) || isOldMissing)) {
									auditRecords.add(new HspAuditRecord(
											auditMsgs.LABEL_DATA, form.getName(),
											HspUtils.toQuotedString(sortedMembers),
											auditedUserName,
											timestamp,
											hspAuditDB.getAuditMsgs().LABEL_MODIFY, 
											auditMsgs.LABEL_VALUE,
											oldDisplayVal,
											cellVal));
								}
							} else { // Numeric Data
								// A value that does not parse throws here and is caught below. The
								// problem is logged and the remaining cells are still processed.
								double cellVal = Double.valueOf(inputCell.CellValue);
								if(webGrid.doesRequireMultiCurrency()){
								// Multi-currency grids take the scaling from the cell's currency.
								// Other grids use the cell's own Scaling.
								cellVal = reverseScaling(cellVal, getScaling(inputCell));
								} else{
									cellVal = reverseScaling(cellVal, inputCell.Scaling);
								}
								if (auditData) {
									double oldVal = formGrid.getCellVal(formRow, formCol);
									boolean isOldMissing = isMissing(formGrid.getCellType(formRow, formCol));
									// Exact double comparison. Any difference after reverse
									// scaling is audited.
									if(oldVal != cellVal || isOldMissing){
									String poundMissingStr = (webGrid.getPoundMissing() != null && !webGrid.getPoundMissing().isEmpty()) ? 
											webGrid.getPoundMissing() : "#missing";
									String oldValStr = cvConverter.getCellValAsString(formGrid.getCell(formRow, formCol),
											poundMissingStr, true);
									String cellValStr = null;
									if (inputCell.DataType == 4) { // Enumeration
										cellValStr = cvConverter.getEnumerationLabel(formGrid.getCellEnumerationId(
										formRow, formCol), cellVal, auditMsgs);
									} else {
										cellValStr= Double.toString(cellVal);
									}
										auditRecords.add(new HspAuditRecord(
												auditMsgs.LABEL_DATA, form.getName(),
												HspUtils.toQuotedString(sortedMembers),
												auditedUserName,
												timestamp,
												hspAuditDB.getAuditMsgs().LABEL_MODIFY,
												auditMsgs.LABEL_VALUE,
												oldValStr,
												cellValStr));
									}
								}
								// The value is written only after the audit step has read the old
								// value.
								formGrid.setCellVal(formRow, formCol, cellVal);
								if (webGrid.doesRequireMultiCurrency()) {
									int currencyID = getCurrencyID(inputCell);
									if (auditData) {
										HspFormCell cell = formGrid.getCell(formRow, formCol);
										if(cell != null){
											int oldCurrencyId = cell.getCurrencyId();
											if(oldCurrencyId != currencyID){
											String oldCurrencyCode = inputCell.defCurrencyCode;
											// An old currency id of 0 is recorded under the cell's
											// default currency code.
											if(oldCurrencyId != 0){
											  HspCurrency oldCurrency = getCurrency(oldCurrencyId);
											  oldCurrencyCode = (oldCurrency != null) ? oldCurrency.getName() : HspMsgs.LABEL_UNKNOWN; 
											}
											auditRecords.add(new HspAuditRecord(
														auditMsgs.LABEL_DATA,
														form.getName(),
														HspUtils.toQuotedString(sortedMembers),
														auditedUserName,
														timestamp,
														hspAuditDB.getAuditMsgs().LABEL_MODIFY,
														auditMsgs.LABEL_CURRENCY_NAME,
														oldCurrencyCode,
														inputCell.currencyCode));
											}
										}
									}
									// The currency is set after auditing so the old currency id
									// can still be read.
									formGrid.setCellCurrency(formRow, formCol, currencyID);
								}
							}
						} catch (HspRuntimeException re) {
							// An invalid date aborts the whole save. Other runtime errors only
							// skip this cell.
							if ("MSG_INVALID_DATE".equals(re.getResourceKey())) {
								throw re;
							}
							else{
								logger.finer("Invalid Double Value:   {0}",inputCell.CellValue);
							}
						} catch (SQLDataException sde) {
							logger.finer(sde);
							// A data error from the database aborts the save.
							throw new HspRuntimeException("MSG_DURING_SAVE");
						} catch (Exception e) {
							logger.finer("Invalid Double Value:{0}",inputCell.CellValue);
						}
					} else {// Could not save data - Remove it;
						try {
							HspFormCell cell = formGrid.getCell(formRow, formCol);
							if (cell != null && cell.getType() != -7)
									cell.setType(4);
						} catch (Exception e) {
							logger.finer("Failed to set cell type to Blank, row {0} ad col are  {1}", formRow, formCol);
						}
					}
				}
			}
		}
		// The attribute is removed when nothing failed, so a list left by an earlier save is not
		// shown again.
		if (failedSupportingDetail != null) {
			session.setAttribute("HspSupportingDetailException", failedSupportingDetail);
		} else {
			session.removeAttribute("HspSupportingDetailException");
		}
		// Save account descriptions
		if (webGrid.accountDescriptions != null) {
			Vector<HspAccountDesc> accountDescriptions = new Vector<HspAccountDesc>();
			HspAccountDesc aDesc = null;
			HspAccountDesc aDesc2 = null;
			boolean added = false;
			int d;
			// Descriptions are keyed by account, scenario, version and entity. A later row with
			// the same key replaces the earlier one.
			for (int r = webGrid.DataOrigin_r; r < webGrid.nRows; r++) {
				aDesc = (HspAccountDesc) webGrid.accountDescriptions[r];
				if (aDesc != null && aDesc.contents != null) {
					added = false;
					for (d = 0; d < accountDescriptions.size(); d++) {
						aDesc2 = (HspAccountDesc) accountDescriptions.elementAt(d);
						// if these are the same, then it has to be overwritten.
						// We
						// don't care if the contents are the same.
						if (aDesc.accountId == aDesc2.accountId && aDesc.scenarioId == aDesc2.scenarioId
								&& aDesc.versionId == aDesc2.versionId && aDesc.entityId == aDesc2.entityId) {
							accountDescriptions.setElementAt(aDesc, d);
							added = true;
						}
					}
					if (!added) {
						accountDescriptions.addElement(aDesc);
					}
				}
			}
			if (accountDescriptions.size() > 0) {
				HspAccountDesc[] saveThese = new HspAccountDesc[accountDescriptions.size()];
				for (int r = 0; r < accountDescriptions.size(); r++) {
					saveThese[r] = (HspAccountDesc) accountDescriptions.elementAt(r);
				}
				// If saving descriptions throws, the exception is swallowed and no description
				// audit records are added. The form grid is still saved.
				try {
					saveNewAndChangedAccountDesc(saveThese);
					if (auditData) {
						for (int i=0;i<saveThese.length;i++) {
							Collection records = saveThese[i].getAuditableModifiedFields(hspJS, auditMsgs, sessionId);
							Iterator it = records.iterator();
							while (it.hasNext()) {
								HspAuditRecord auditRecord = (HspAuditRecord) it.next();
								// Description records get the same user and timestamp as the cell
								// records.
								auditRecord.setUser(auditedUserName);
								auditRecord.setTimePosted(timestamp);
							}
							auditRecords.addAll(records);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// The form grid is saved once, after every cell has been processed. The web grid is then
		// marked clean and invalid.
		SaveFormGrid(formGrid);
		webGrid.bDirty = false;
		webGrid.isValid = false;
		if (auditData) {
			// A failure to post the audit records does not undo the data already saved.
			try {
				// A failure to post audit records is logged and does not
				// fail the save.
				auditor.postAuditRecords(auditRecords);
			} catch (Throwable t) {
				logger.error("HSP-19267", t);
			}
		}
		return true;
	}

	
	/**
	 * Converts a displayed value back to stored units. Only scalings 1 to 9 apply; any other value
	 * is returned unchanged. For example, 2.5 with scaling 3 gives 2500.
	 */
	private double reverseScaling(double Value, int ScaledBy) {
		if (ScaledBy > 0 && ScaledBy <= 9) {
			return Value * Math.pow(10, ScaledBy);
		} else {
			return Value;
		}
	}

	public void SaveFormGrid(HspFormGrid Data) throws InvalidFormException, InvalidCalcException {
		hspFMDB.saveFormGrid(Data, sessionId);
	}

	/**
	 * Reads one cell given exactly one member per base dimension of the plan type. The first
	 * member becomes the column, the second the row, and the rest the point of view.
	 */
	public HspFormCell loadFormCell(int planType, Vector<HspMember> mbrList) throws Exception {
		String cubeName = getCubeNameByPlanType(planType);
		HspSystemCfg cfg = getSystemCfg();
		HspFormGrid grid = new HspFormGrid(this.getCurrentApplication(), cubeName, null, cfg);
		Vector<HspDimension> bdims = this.getBaseDimensions(planType);
		if (mbrList.size() != bdims.size()) {
			throw new HspRuntimeException("MSG_MISSING_DIMS");
		} else {
			boolean checkAccess = true;
			for (int i = 0; i < mbrList.size(); i++) {
				HspMember mbr = (HspMember) mbrList.elementAt(i);
				HspDimension dim = getDimension(mbr.getDimId());
				if (dim == null)
					throw new HspRuntimeException("MSG_FORM_CONTAINS_MISSINGMBRS");
				// Access is checked only on dimensions that enforce security, and never for
				// administrators or application owners. A missing access entry or access mode 0
				// rejects the load.
				checkAccess = dim.getEnforceSecurity() && !this.isAdmin() && !this.isApplicationOwner();
				if (checkAccess) {
					HspAccessControl mbrAcc = this.getAccessControl(this.getUserID(), mbr.getId());
					if (mbrAcc == null || mbrAcc.getAccessMode() == 0)
						throw new HspRuntimeException("MSG_GN_NOT_ENOUGH_ACCESS");
				}
				HspFormCell cell = new HspFormCell(mbr.getMemberName());
				if (i == 0)
					grid.addCol(cell);
				else if (i == 1)
					grid.addRow(cell);
				else
					grid.addPov(cell);
			}

		}
		grid.compile();
		hspJS.getFMDB(sessionId).loadPage(grid, null, sessionId);
		return grid.getCell(grid.getFirstDataRow(), grid.getFirstDataCol());
	}
	
	
	/**
	 * Non-classic applications deploy the rules and return an empty string. Classic applications
	 * return the result of the database migration.
	 */
	public String migrateHBR(String ruleFileStr) throws Exception {
		if (!isClassicApp()){
			HspCalcMgrDeployer deployer = new HspCalcMgrDeployer(this, true);           
             deployer.deploy(ruleFileStr);
             return "";
		} else {
			return hspFMDB.migrateHBR(ruleFileStr, sessionId);
		}
	}
	
	//Export XML
	public String getExportXML() throws Exception{
		return hspFMDB.getHBRRepos(sessionId);
	}
	
	

	public HspFormCalc getFormCalc(int ruleId, int formId, String compositeGridIdentity) {
		HspCompositeGrid cGrid = null;
		// Without an identity, the rule is looked up with no composite grid.
		if (compositeGridIdentity != null) {
			cGrid = getCompositeGrid(compositeGridIdentity);
		}
		return hspFMDB.getFormCalc(ruleId, formId, cGrid, sessionId);
	}

	public HspFormCalc getFormCalc(String ruleName, int formId, String compositeGridIdentity) {

		HspCompositeGrid cGrid = null;
		if (compositeGridIdentity != null) {
			cGrid = getCompositeGrid(compositeGridIdentity);
		}

		return hspFMDB.getFormCalc(ruleName, formId, cGrid, sessionId);
	}
	
	
	public Vector<HspFormCalc> getFormCalcs(int formId){		
		return hspFMDB.getFormCalcs(formId, sessionId);
	}
		

	public Vector<HspFormCalc> getFormCalcsForComposite(int formId) {
		return hspFMDB.getFormCalcsForComposite(formId, false, sessionId);
	}
	
	public List getRunningRules(){
		return hspFMDB.getRunningRules();
	}
	
	
		
	/**
	 * @return a Vector of <code>HspFormCalc</code>s.
	 */
	public Vector<HspFormCalc> getFilteredFormCalcs(int formId, boolean throwAllErrors) throws InvalidCalcException {
		
		Vector<HspFormCalc> businessRules = hspFMDB.getFilteredFormCalcs(formId, throwAllErrors, false, sessionId);
		return businessRules;
	}
	

	/**
	 * Returns null when no composite grid matches the identity.
	 */
	public Vector<HspFormCalc> getFilteredFormCalcs(String gridIdentity, boolean throwAllErrors) throws InvalidCalcException {
		Vector<HspFormCalc> businessRules = null;
		HspCompositeGrid cGrid = getCompositeGrid(gridIdentity);
		if (cGrid != null) {
			businessRules = hspFMDB.getFilteredFormCalcs(cGrid, throwAllErrors, false, sessionId);
		}
		// OLAP statistics are printed only when finer logging is enabled.
		if (logger.isLogFinerEnabled()) {
			hspFMDB.printOlapStat();
		}
		return businessRules;
	}
	
	
	
}

/*
 * Builds the web-facing metadata grid for a form. createMetaDataWebGrid walks every row and column
 * of an HspFormGrid and turns each form cell into an HspWebCell that carries its value, member,
 * alias, read-only and level-zero flags. It then packs the rows into a two-dimensional array and
 * sets that array on a new HspWebGrid. Per-session DB services from HspJS supply preferences,
 * calendar, security, aliases and dimension members along the way. Grid-wide settings such as
 * precision, the missing-value label and the alias table come from the form's ad hoc options when
 * present, otherwise from the form or the user's preferences.
 */
package com.brinera.planning.db;

import com.brinera.planning.FormWarningException;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.metadata.HspMDMember;
import com.brinera.planning.metadata.MDUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspCellValueConverter;

import java.text.DateFormat;
import java.util.Properties;
import java.util.Vector;

public class HspFMDMetaDataHelper {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	/**
	 * Returns null for a null formGrid. FormWarningException passes through unchanged; any other
	 * exception is logged at finer level and rethrown as InvalidFormException, carrying FORM_NAME
	 * when the form has a name. The process argument becomes each cell's process flag except on
	 * member cells, which force it false; ignoreFormWarning skips the size check.
	 */
	public static HspWebGrid createMetaDataWebGrid(HspFormGrid formGrid,
			HspForm form, HspJS hspJS, HspStateMgr hspStateMgr, boolean process, boolean ignoreFormWarning,
			int sessionId) throws InvalidFormException {
		
		// check if formGrid is null
		if (formGrid == null)
			return null;
		
		// Each service is looked up once for sessionId and reused for every cell in the loops
		// below.
		HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
		HspCalDB hspCalDB = hspJS.getCalDB(sessionId);
		HspSecDB hspSecDB = hspJS.getSecDB(sessionId);
		HspAlsDB hspAliasDB = hspJS.getAlsDB(sessionId);
		HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
		HspPrefDB hspPDB = hspJS.getPrefDB(sessionId);

		HspWebGrid oWebGrid = null;
		HspWebCell oGrid[][] = null;
		HspFormCell cell = null;
		HspFormDef formDefinition = null;
		HspFormAdHocOptions adHocOptions = null;
		HspPrefs userPreferences = null;
		DateFormat dateFormat = null;		
		HspCellValueConverter cvConverter = new HspCellValueConverter(hspJS, sessionId , dateFormat);
		int queryType = -1;

		try {

			// Preferences fall back to the defaults when the user has none, because the form
			// warning, alias table and page display are all read from this object later.
			userPreferences = hspPDB.getPrefs(sessionId);
			if (userPreferences == null) {
				userPreferences = hspPDB.getDefaultPrefs(sessionId);
			}
			int formWarning = userPreferences.getFormWarning();
			//Check the cells before processing and throw warning dialog
			if(formWarning > 0 && !ignoreFormWarning)
			{
				// Form size is data columns times data rows; for example 20 columns by 60 rows
				// gives 1200, which throws when the preference is 1000, while a preference of 0 or
				// less turns the check off.
				int formSize = (formGrid.getNumDataCols()) * (formGrid.getNumDataRows());
				if(formSize > formWarning)
				{
					throw new FormWarningException(form.getName());
				}				
			}
			
			// A working form definition held on the grid takes precedence over the stored one
			// fetched by form id.
			if (formGrid.getWorkingFormDef() != null) {
				formDefinition = formGrid.getWorkingFormDef();
			} else {
				formDefinition = hspFMDB.getFormDef(form.getId(), sessionId);
			}

			oWebGrid = new HspWebGrid(form.getName(), formGrid.getCurrentPageAsString(), false);
			oWebGrid.form = form;
			oWebGrid.formDef = formDefinition;
			oWebGrid.formGrid = formGrid;

			//get adHocOptions from the form
			adHocOptions = form.getAdHocOptions();

			oWebGrid.DataOrigin_c = formGrid.getFirstDataCol();
			oWebGrid.DataOrigin_r = formGrid.getFirstDataRow();

			int nRows = formGrid.getNumRows();
			int nCols = formGrid.getNumCols();

			int aliasTblId = 14;
			// An ad hoc alias table id of -1 means unset, so a form without ad hoc options or with
			// -1 uses the user's preferred alias table.
			if (adHocOptions != null
					&& adHocOptions.getAliasTableId() != -1) {
				aliasTblId = adHocOptions.getAliasTableId();
			} else {
				aliasTblId = userPreferences.getAliastblId();
			}

			boolean allReadOnly = !form.isFormReadonly() ? false : true;

			// Create a metaData grid from the form grid
			oWebGrid.setNameDisplay(form.getOptions());
			// Ad hoc forms use their own missing label; otherwise showPoundMissing gives an empty
			// label and its absence keeps the literal #missing.
			if (adHocOptions != null) {
				oWebGrid.isAdHoc = true;
				oWebGrid.setPoundMissing(adHocOptions.getMissingLabelText());
			} else if (form.showPoundMissing()) {
				oWebGrid.setPoundMissing("");
			} else {
				oWebGrid.setPoundMissing("#missing");
			}

			oWebGrid.PlanType = HspConstants.PLAN_TYPE_ALL;

			HspCalendar hspCalendar = hspCalDB.getCalendar();
			oWebGrid.nBaseTimePeriod = hspCalendar.getBaseTimePeriod();

			oWebGrid.setRequiresMultiCurrency(false);

			oWebGrid.nTPDimAxis = -1; // no time period dimension initially

			//Get the max and min Precision for all 3 types.
			if (adHocOptions != null) {
				// Indexes 0, 1 and 2 of both precision arrays hold the currency, non-currency and
				// percentage limits.
				oWebGrid.MinPrecision[0] = adHocOptions
						.getPrecisionCurrencyMin();
				oWebGrid.MinPrecision[1] = adHocOptions
						.getPrecisionNonCurrencyMin();
				oWebGrid.MinPrecision[2] = adHocOptions
						.getPrecisionPercentageMin();
				oWebGrid.MaxPrecision[0] = adHocOptions
						.getPrecisionCurrencyMax();
				oWebGrid.MaxPrecision[1] = adHocOptions
						.getPrecisionNonCurrencyMax();
				oWebGrid.MaxPrecision[2] = adHocOptions
						.getPrecisionPercentageMax();
			} else {
				oWebGrid.MinPrecision[0] = form.getMinPrecision1();
				oWebGrid.MinPrecision[1] = form.getMinPrecision2();
				oWebGrid.MinPrecision[2] = form.getMinPrecision3();
				oWebGrid.MaxPrecision[0] = form.getMaxPrecision1();
				oWebGrid.MaxPrecision[1] = form.getMaxPrecision2();
				oWebGrid.MaxPrecision[2] = form.getMaxPrecision3();
			}

			oWebGrid.POV = formGrid.getPOVs(); // get all the POVs

			//Get just the Pages POVs and Set
			oWebGrid.currentPage = formGrid.getCurrentPage();
			oWebGrid.setPages(formGrid.getPages(), userPreferences
					.getPageDisplay());

			oWebGrid.numDataRows = formGrid.getNumDataRows();
			oWebGrid.numDataCols = formGrid.getNumDataCols();

			HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
			
			// These working variables live outside the loops; most are reset at the top of each
			// column pass, while bNoneLevelZero accumulates across the whole grid.
			int mbrId = -1;
			int dimId = -1;
			int parentId = -1;
			int nType = 0;
			int nAttrib = 0;
			double location = 0.0;
			boolean bNoneLevelZero = false;
			HspWebCell oWebCell = null;

			Vector vGrid = new Vector(nRows);
			Vector vRow = null;

			boolean bBlank = false;
			boolean bReadOnly = false;
			
			int enteredCurrency = 0;
			String currencyCode = null;
			String defCurrencyCode = null;
			boolean hasSupportingDetail = false;
			boolean drillable = false;
			boolean hasCellNote = false;
			boolean hasCellAttach = false;
			
			int style = 3;
			int entityType = 0;
			int usedIn = 0;

			//holds which rows are SCA member rows
			boolean[] isRowSCA = new boolean[nRows];

			HspMember baseMember = null;
			boolean isShared = false;
			int segmentProperties = 0;
			
			boolean hasMemberFormula = false;

			int counter1 = 0;
			// Column 0 of each data row is checked first to learn whether the row member is
			// shared; planMemberIsShared then affects the read-only state of the data cells to its
			// right in the same row.
			for (int r = 0; r < nRows; r++) {
				vRow = new Vector(nCols);
				boolean planMemberIsShared = false;

				int memberColIndex = 0;

				for (int c = 0; c < nCols; c++) {
					if (c == memberColIndex) { // member column
						// Rows above the first data row are headers and never mark the row as
						// shared.
						if (r >= formGrid.getFirstDataRow()) {
							HspFormCell mbrFrmCell = formGrid.getCell(r, c);
							if (mbrFrmCell != null) {
								HspMember mbr = hspDEDB.getDimMember(
										mbrFrmCell.getDimId(), mbrFrmCell
												.getMbrId());
								if (mbr != null && mbr.getObjectType() == HspConstants.gObjType_SharedMember) {
									planMemberIsShared = true;
								}
							}
						}
					}//IF
					counter1++;
					String sMember = null;
					mbrId = -1;
					dimId = -1;
					parentId = -1;
					String sAlias = null;
					HspAlias Alias = null;
					String sParent = null;
					String sValue = null;
					int nDataType = 0;
					int nAcctType = 0;
					int minPrecision = 0;
					int maxPrecision = 0;
					int nScale = 0;
					boolean bProcess = process;
					boolean bTimePeriod = false;					
					int tpWeight = 30;
					boolean bBottomUpVer = false;
					int nUse445 = 0;
					int nTimeBalance = 0;
					int skipType = 0;
					bBlank = false;
					boolean bLevelZero = true;
					location = 0.0;
					enteredCurrency = 0;
					hasSupportingDetail = false;
					hasCellNote = false;
					hasCellAttach = false;
					String sDisplay = null;
					entityType = 0;
					usedIn = 0;
					isShared = false;
					segmentProperties = 0;
					hasMemberFormula = false;

					cell = formGrid.getCell(r, c);

					// A missing form cell becomes a blank, enterable cell of type 4 with no
					// attributes.
					if (cell == null) {
						bBlank = true;
						bReadOnly = false;
						nAttrib = 0;
						nType = 4; // EMPTY CELL
					} else {
						// set readonly/enterable
						if (allReadOnly) {
							bReadOnly = true;
						} else {
							// Attribute bit 1 forces read-only even when the cell itself reports
							// enterable.
							bReadOnly = cell.isReadOnly();
							nAttrib = cell.getAttribute();
							// 1 = READ ONLY
							if ((nAttrib & 1) == 1) {
								bReadOnly = true;
							}
						}

						nType = cell.getType();

						if (r >= formGrid.getFirstDataRow()
								&& c >= formGrid.getFirstDataCol()) {
							// check to see if this cell index has MEMBERS
							// dimension as its member id.
							HspFormCell frmCell2 = formGrid
									.getDataCellMember(r, c, formGrid
											.getMDDimId());
							// A data cell whose member for the MD dimension id equals that id is
							// locked. Otherwise, on a shared-member row, the property member named
							// in row 1 of this column is looked up, and the cell is locked unless
							// MDUtils.isConsolOpMdMbr accepts that property.
							if (frmCell2 != null
									&& frmCell2.getMbrId() == formGrid
											.getMDDimId()) {
								bReadOnly = true;
							} else if (planMemberIsShared) {
								HspFormCell propMbrFrmCell = formGrid
										.getCell(
												1,
												c);
								if (propMbrFrmCell != null) {
									HspMDMember propMbr = (HspMDMember) hspDEDB.getDimMember(
											HspConstants.kDimensionMetaData,
											propMbrFrmCell.getName());
									if (propMbr != null
											&& !MDUtils
													.isConsolOpMdMbr(propMbr)) {
										bReadOnly = true;
									}
								}
							}
						}

						// Data type 6 cells take their raw label instead of a converted value.
						// They require the property member named in row 1 of the column to exist,
						// and otherwise throw IllegalStateException, which the outer catch turns
						// into InvalidFormException. If row 1 has no cell in this column, sValue
						// stays null.
						if (cell.getDataType() == 6
								&& r >= formGrid.getFirstDataRow()
								&& c >= formGrid.getFirstDataCol()) {
							HspFormCell propMbrFrmCell = formGrid.getCell(
									1, c);
							nDataType = 6;
							if (propMbrFrmCell != null) {
								HspMember propMbr = hspDEDB.getDimMember(
										HspConstants.kDimensionMetaData, propMbrFrmCell
												.getName());
								if (propMbr == null) {
									throw new IllegalStateException("property member or planning member is null.");
								}
								sValue = cell.getLabel();
								style = cell.getStyle();
							}
						} else {
							// Other cells are formatted by the converter, which is given the
							// grid's missing label to use for empty values.
							sValue = cvConverter.getCellValAsString(cell,
									oWebGrid.getPoundMissing());
							style = cell.getStyle();
						}

						switch (nType) {
						case -7: // row SCA, not visible, marks the row as SCA type
							isRowSCA[r] = true;
							bBlank = true;
							break;
						case 4: // unused cell
							bBlank = true;
							break;
						case 10: // member cells
							sMember = cell.getMbrName();
							mbrId = cell.getMbrId();
							dimId = cell.getDimId();
							parentId = cell.getParentId();
							// Member cells are headers, so processing is off for them whatever the
							// process argument says.
							bProcess = false;
							location = cell.location;
							usedIn  = hspDEDB.getUsedIn(dimId, mbrId);
							segmentProperties = cell.getLocationStyle();
							
							if (sMember != null){
								// A non-empty formula flags the member, except for users whose
								// actual role is 4, who never get the flag.
								HspMember member = hspDEDB.getMemberByName(sMember);
								if(member != null && member.getFormula() != null && member.getFormula().length() > 0){
									if(user!= null && user.getActualUserRole() == 4)
										hasMemberFormula = false;
									else
										hasMemberFormula = true;
								}
							}
							
							// Honor shared member
							baseMember = null;
							// For a shared member, the base member found by dimension and name
							// decides level zero and later the alias; if it is not found,
							// bLevelZero stays true.
							if (cell.objectType == HspConstants.gObjType_SharedMember) {
								isShared = true;
								baseMember = hspDEDB.getDimMember(cell.getDimId(),
										cell.getMbrName());

								if (baseMember != null) {
									bLevelZero = isLevelZero(cell, hspDEDB, dimId, baseMember.getId(), HspConstants.PLAN_TYPE_ALL, sessionId);
								}
							} else {
								bLevelZero = isLevelZero(cell, hspDEDB, dimId, mbrId, HspConstants.PLAN_TYPE_ALL, sessionId);
							}

							// Member cells above the data rows whose layout type is not 3 are
							// blanked. If any of them is not level zero, bNoneLevelZero is set,
							// which later clears level zero on every cell of the grid.
							if (r < formGrid.getFirstDataRow()) {
								if (cell.getLayoutType() != 3) {
									bBlank = true;
									if (!bLevelZero) {
										bNoneLevelZero = true;
									}
								}
							}

							if (!bBlank) {

								// Blanked member cells get no name, parent, alias or query type.
								sMember = cell.getName();
								sParent = cell.getParentName();

								if (cell.objectType == HspConstants.gObjType_SharedMember
										&& baseMember != null) {
									Alias = hspAliasDB.getAlias(aliasTblId,
											baseMember.getId());
								} else {
									Alias = hspAliasDB.getAlias(aliasTblId, cell
											.getMbrId());
								}

								if (Alias != null) {
									sAlias = Alias.getName();
								}
								queryType = cell.getQueryType();

								// Time period member?
								bTimePeriod = (cell.getDimId() == HspConstants.kDimensionTimePeriod);
							}

							// identify time period axis
							if (cell.getDimId() == HspConstants.kDimensionTimePeriod) {
								// Axis and ordinal are recorded from any time-period member cell,
								// blank or not, so the last one met in row-major order wins.
								oWebGrid.nTPDimAxis = cell.getLayoutType();
								oWebGrid.nTPDimIndex = (int) cell.getOrdinal();
							}
							break;
						default:
							break;

						} // end switch
					}

					// With showPoundMissing on, a literal #missing from the converter is replaced
					// by the grid's label.
					if (form.showPoundMissing() && sValue != null && sValue.equals("#missing"))
						sValue = oWebGrid.getPoundMissing();

					oWebCell = new HspWebCell(sMember, mbrId, dimId, sAlias,
							sParent, parentId, sValue, nType, nAttrib,
							minPrecision, maxPrecision, nScale, bProcess,
							bTimePeriod, nAcctType, nDataType, nUse445,
							nTimeBalance, skipType, bReadOnly, bBottomUpVer,
							bLevelZero, location, currencyCode,
							defCurrencyCode, hasSupportingDetail, hasCellNote,
							tpWeight, style, entityType, usedIn, isShared, segmentProperties, queryType, hasCellAttach, hasMemberFormula, drillable);

					// Enumerations are attached only to cells whose type is neither 10 nor 16 and
					// whose positive enumeration id resolves; the grid also records each such id.
					if (cell != null) {
						oWebCell.selectedByAttributes = cell.getSelectedByAttributes();
						oWebCell.isSupporting = false;
						if (oWebCell.CellType != 10 && oWebCell.CellType != 16 &&
								cell.getEnumerationId()>0) {
							HspEnumeration enumeration =  hspDEDB.getEnumeration(cell.getEnumerationId());
							if (enumeration !=null){
								oWebCell.enumerationId = cell.getEnumerationId();
								oWebCell.hspEnumeration = enumeration;
								oWebGrid.addEnumeration(oWebCell.enumerationId);
							}
						}
					}
					
					vRow.addElement(oWebCell);
				} // end for -- cols
				vGrid.addElement(vRow);
			} // end for -- rows
			
			// Rows are trimmed or padded to the last data column plus one, and only row 0 keeps
			// all its cells when it is longer. For example, with last data column 4, a 7-cell top
			// row stays 7 wide while the other rows are 5 wide.
			int width = formGrid.getLastDataCol() + 1;
			// Sparse Forms can have more top rows cells than the size of the Data area.
			// Row length may need expansion.

			// create the two dimen version
			oGrid = new HspWebCell[vGrid.size()][];
			for (int row = 0; row < oGrid.length; row++) {
				vRow = (Vector) vGrid.elementAt(row);
				int colToProcess = width;
				if ((row == 0) && (vRow.size() > width)) {
					colToProcess = vRow.size();
				}
				oGrid[row] = new HspWebCell[colToProcess];
				for (int c = 0; c < colToProcess; c++) {
					if (c < vRow.size()) {
						HspWebCell wCell = (HspWebCell) vRow.elementAt(c);
						// Real cells learn their final row and column; positions past the end of a
						// row's vector get default HspWebCell padding.
						wCell.row = row;
						wCell.col = c;
						oGrid[row][c] = wCell;
					} else {
						oGrid[row][c] = new HspWebCell(); // filler for
						// extra cells
					}
				}
			}

			// If any of the cells in the form are not level 0, then set bLevelZero flag for the entire form to false
			if( bNoneLevelZero ) {
				// Padding cells are included, so every cell in oGrid ends with bLevelZero false.
				for( int row = 0; row < oGrid.length; row++ ) {
					for( int c = 0; c < oGrid[row].length; c++ ) {
						oGrid[row][c].bLevelZero = false;
					}
				}
			}
			
			//Get the beginning balance label
			oWebGrid.BegBalanceName = hspCalDB.getBegBalanceName(sessionId);

			//Add the grid to the webgrid
			oWebGrid.setMetaDataGrid(oGrid);
			oWebGrid.setRequiresMultiCurrency(false);

			// One flag per form row, filled when a type -7 cell is met during the scan.
			oWebGrid.isRowSCA = isRowSCA;
			return oWebGrid;
		} catch (FormWarningException e) {
			// Rethrown unchanged so callers can show the size warning rather than a generic
			// invalid-form error.
			throw e;
		} catch (Exception e) {
			logger.finer(e);
			Properties p = new Properties();

			if (form != null && form.getName() != null)
				p.put("FORM_NAME", form.getName());

			throw new InvalidFormException(p, e);
		}

	} // createMetaDataWebGrid

    /**
     * A cell counts as level zero when its query type is the formula query, or when the member has
     * no children in the given plan type; a parent that has children but is queried by formula
     * still returns true.
     */
    private static boolean isLevelZero(HspFormCell cell, HspDEDB hspDEDB, int dimId, int memberId, int planType, int sessionId) {
    	return cell.getQueryType() == HspConstants.ESS_QUERY_FORMULA  ||
    		!hspDEDB.hasChildrenInPlan(dimId, memberId, planType, sessionId);
    }

}

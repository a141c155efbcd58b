package com.brinera.planning;

import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.smartview.Cells;
import com.brinera.planning.smartview.DimElement;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.POV;
import com.brinera.planning.smartview.XMLDimMbrSelection;
import com.brinera.planning.smartview.XMLFormGrid;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class HspSmartViewProvider 
{
	private final HspJSHome home;			// Home interface
	private final XMLResponse response;	// Well formed XML response to request
	private boolean called;				// Has this class been called yet?
	private HspOfficeSession session;		// Security access for user
	private XMLFormGrid xmlGrid;

	// Set the default to false
	private boolean rightMouseClickMode = false;
	
	private static final HspODLLogger logger = 
        HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	public void setText(String cubeName, POV pov, Cells cells,
			String enc, String text, String encUrl, String urls)
			throws LoginException, Exception {
		
	    logger.entering(cubeName, pov, cells, enc, text, encUrl, urls);
	    
		called = true;
		// Only "1" turns decoding on; any other value, including null, leaves the segments exactly
		// as sent.
		boolean decode = "1".equals(enc);
		HspJS hspJS = session.getHspJS(home);
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session.getHspSessionId());
		// One note per cell, in cell order. Coordinates are filled for every cell, so a cell
		// without a text segment is still saved, with no contents.
		HspCellNote cellNote[] = new HspCellNote[cells.size()];

		for (int i = 0; i < cells.size(); i++) {
			cellNote[i] = new HspCellNote();
			cellNote[i].setPlanType(cube.getPlanType());
			cellNote[i].setCoordinates(cells.getCoordinates(i, pov));
		}
		if (text != null) {
			// The delimiters are returned as tokens so that each "|" moves to the next cell. Two
			// pipes in a row yield no token between them, which leaves that cell empty. The text
			// must hold no more than cells.size() - 1 separators.
			StringTokenizer token = new StringTokenizer(text, "|", true);
			int i = 0;
			while (token.hasMoreElements()) {
				String context = token.nextToken();
				if (context.equals("|")) {
					i++;
				} else {
					// Decoding runs after splitting, so an encoded pipe ("^p") never splits a
					// segment. The order matters: "a^cpb" gives "a^pb" as intended. Replacing "^c"
					// first would turn it into "a|b".
					if (decode && context != null && context.length() > 0) {
						context = HspCSM.replace(HspCSM.replace(
								context, "^p", "|"), "^c", "^");
					}
					// Check size thresholds
					int maxLength = hspJS.getMaxCellNoteSize();
					// The limit applies to the decoded length. One segment that is too long throws
					// before anything is saved, so no note in the batch is written.
					if (context.length() > maxLength) {
						Properties pr = new Properties();
						pr.put("FM_MAX_ANNOTATION_LENGTH", Integer.toString(maxLength));
						throw new HspRuntimeException("MSG_CELL_NOTE_TOO_LONG", pr);
					}
					cellNote[i].setContents(context);
				}
			}
			// Notes are saved only when text is present. URLs below are saved in every case.
			hspFMDB.saveCellNotesMulti(cellNote, session.getHspSessionId());
		}

		// No current page is passed here, so coordinates come from the POV alone.
		saveURLs(hspFMDB,cells,pov,null,cube.getPlanType(),encUrl,urls);

		response.startResponse("SetTxts");
		// Echoes the request strings as they arrived, still encoded.
		response.data("txts", text);
		response.data("urls", urls);
		response.submit();
		
		logger.exiting();
	}

	private void saveURLs(HspFMDBImpl hspFMDB,Cells cells, POV pov, POV currentPage, int planType, String enc,
			String urls) throws Exception {
		boolean decode = "1".equals(enc);

		// Same layout as the notes: one attachment per cell, split on "|". Decoding follows the
		// same "^p" then "^c" order.
		HspCellAttach cellAttach[] = new HspCellAttach[cells.size()];

		for (int i = 0; i < cells.size(); i++) {
			cellAttach[i] = new HspCellAttach();
			cellAttach[i].setPlanType(planType);
			cellAttach[i].setCoordinates(cells.getCoordinates(i, pov,
					currentPage));
		}

		// Attachments
		if (urls != null) {
			StringTokenizer token = new StringTokenizer(urls, "|", true);
			int i = 0;
			while (token.hasMoreElements()) {
				String context = token.nextToken();
				if (context.equals("|")) {
					i++;
				} else {
					if (decode && context != null && context.length() > 0) {
						context = HspCSM.replace(HspCSM.replace(
								context, "^p", "|"), "^c", "^");
					}
					cellAttach[i].setContents(context);
				}
			}

		}
		// Saved even when urls is null, which writes every cell with no contents.
		hspFMDB.saveCellAttachsMulti(cellAttach, session.getHspSessionId());
	}
	// ----------------- S E T   L I N K E D   O B J E C T S ------------------
	public void setLinkedObjects(String cubeName, POV pov, POV currentPage,
			Cells cells, String enc, String urls) throws LoginException,
			Exception {
		
	    logger.entering();
	    
		called = true;
		HspJS hspJS = session.getHspJS(home);
		HspDEDBImpl hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
				.getHspSessionId());
		HspCube cube = hspDEDB.getCubeByPlanTypeName(cubeName);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());

		saveURLs(hspFMDB,cells,pov,currentPage,cube.getPlanType(),enc,urls);

		response.startResponse("SetLRO");
		response.data("urls", urls);
		response.submit();
		
		logger.exiting();
	}


	/**
	 * Adds members from Smart View's MRU stack
	 * 
	 * @param pageParam
	 *            selection of MRU members (dimension name to member name)
	 */
	public void addSelection(XMLDimMbrSelection pageParam) throws Exception {
	    
	    logger.entering(pageParam);
	    
		// Do nothing if there are no members to add
		if (pageParam == null)
			return;

		// Member selector was invoked from a right mouse click
		// inside a grid.
		rightMouseClickMode = true;

		// Get the dim name - mbr name map
		Map pages = pageParam.getSelectionMap();

		// Set a flag allowing right mouse click menu to show
		session.setCustomMenuState(true);

		// Update the session's MRU
		if (pages != null) {
			HspJS hspJS = session.getHspJS(home);
			HspDEDB hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
					.getHspSessionId());

			// Go through map and set MRU
			for (Iterator dimsItr = pages.keySet().iterator(); dimsItr
					.hasNext();) {
				String dimName = (String) dimsItr.next();
				String mbrName = (String) pages.get(dimName);
				// Verify dim / member validity

				if (dimName != null && mbrName != null) {

					// A pair reaches the MRU only when both the dimension root and the member
					// resolve. Unknown names are skipped silently.
					HspDimension dimension = hspDEDB.getDimRoot(dimName);
					if (dimension != null) {
						// The member is looked up by name alone, not within the dimension.
						HspMember member = hspDEDB.getMemberByName(mbrName);

						if (member != null) {

							// A VALID Combination - ADD TO MRU
							logger.fine(dimName + ": " + mbrName
									+ Integer.toString(dimension.getId()) 
									+ " " + Integer.toString(member.getId()));

							session.mruMembers.update(dimension.getId(),
									member.getId());

						}

					}

				}

			}

		}
		
		logger.exiting();
	}


	/**
	 * Returns the form grid without data
	 */
	public void getFormGridNoData(String formName) throws LoginException,
			InvalidFormException, Exception {
		// Invoke Java Logging
	    logger.entering(formName);
	    
	    // Mark the provider as called
		called = true;

		if (session == null) {
			throw new IllegalArgumentException();
		}

		if (formName == null) {
			throw new IllegalArgumentException();
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());
		HspDEDB hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
				.getHspSessionId());

		// If either handle is null, no response is written and exiting is not logged.
		if (hspFMDB != null && hspDEDB != null) {
			HspForm form = getFormByName(formName);

			if (form == null) {
				throw new InvalidFormException(formName);
			}

			HspFormDef formDef = hspFMDB.getFormDef(form.getId(), session
					.getHspSessionId());

			// Invalid Form Id
			if (formDef == null) {
				throw new InvalidFormException(formName);
			}

			// Get the base grid...
			HspFormGrid formGrid = hspFMDB.generateFormGrid(formDef
					.getAllMembers(), null, true, "", form.getPlanType(),
							false, false, session.getHspSessionId());

			// Establish the NO DATA mode
			formGrid.setNoDataMode(true);
			// Evaluate cell members for no data mode
			formGrid.initializeCellsWithEnumerations(hspDEDB, session
					.getHspSessionId());

			// Initialize the Web Grid
			formGrid.setOverrideForm(formDef.getBaseForm());
			HspWebGrid webGrid = hspFMDB.getWebGrid(formGrid, true, session
					.getHspSessionId());

			HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
			hspJS.getAlsDB(session.getHspSessionId());
			hspJS.getAuditDB(session.getHspSessionId());

			// Keep the Form infomation
			XMLFormGrid xmlGrid = new XMLFormGrid(formGrid, webGrid, formDef,
					true, hspPrefDB.getAliasTableId(session
							.getHspSessionId()), hspJS, false, session
							.getHspSessionId(), getHspBaseMsg());

			// Signal that XML is no data mode xml
			xmlGrid.setFormGridNoDataMode();

			// Generate response with code and name
			response.startResponse("GetFormGridNoData");
			xmlGrid.write(response, getUserID(hspJS, session));

			// Outputs the form...
			response.submit();
			
			// Invoke Java Logging
			logger.exiting(); 
		}

	}
	
	// Returns the form properties
	public void getFormProperties(String formName) throws LoginException,
	InvalidFormException, Exception {
		
	    // Invoke Java Logging
	    logger.entering(formName);
	    
		// Mark the provider as called
		called = true;

		if (session == null) {
			throw new IllegalArgumentException();
		}

		if (formName == null) {
			throw new IllegalArgumentException();
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());
		HspDEDB hspDEDB = (HspDEDBImpl) hspJS.getDEDB(session
				.getHspSessionId());

		if (hspFMDB != null && hspDEDB != null) {

			HspForm form = getFormByName(formName);

			if (form == null) {
				throw new InvalidFormException(formName);
			}

			// Generate response with code and name
			response.startResponse("GetFormProperties");
			
			// Get Form properties to return
			response.data("SuppressEmptyBlocks", form
					.getSuppressEmptyBlocks() ? "1" : "0");
			response.data("SuppressMissingRows", form
					.getSuppressMissingRows() ? "1" : "0");
			response.data("SuppressMissingCols", form
					.getSuppressMissingCols() ? "1" : "0");
			response.data("GridSpreadEnabled", form
					.gridSpreadEnabled() ? "1" : "0");
			response.data("RequireMultiCurrency", form
					.doesRequireMultiCurrency() ? "1" : "0");
			response.data("AllowAddRows", form
					.getAllowAddRows() ? "1" : "0");
			response.data("Hidden", form
					.isFormHidden() ? "1" : "0");
			response.data("ReadOnly", form
					.isFormReadonly() ? "1" : "0");
			response.data("MassAllocateEnabled", form
					.massAllocateEnabled() ? "1" : "0");
			response.data("OfflineUsageEnabled", form
					.OfflineUsageEnabled() ? "1" : "0");
			
			// Outputs the form...
			response.submit();
		}
		
		// Invoke Java Logging
		logger.exiting(); 
	}

	// Returns the member's alias in the given alias table, or its name
	public static String getAliasName(HspAlsDB hspAlsDB, int alsTblId,
			HspFormMember mbr) {
		if (mbr != null) {
			// A table id of 0 means no alias table. The alias DB is then never touched and the
			// plain member name is returned.
			if (alsTblId != 0) {
				HspAlias als = hspAlsDB.getAlias(alsTblId, mbr.getMbrId());
				if (als != null) {
				    return als.getName();
				}
			}
			// Reflect fact that default mechanism is employed
			return mbr.getName();
		}
		return null;
	}

	public static String getAliasName(HspAlsDB hspAlsDB, int alsTblId,
			HspMember mbr) {
		if (mbr != null) {
			if (alsTblId != 0) {
				HspAlias als = hspAlsDB.getAlias(alsTblId, mbr.getId());
				if (als != null) {
				    return als.getName();
				}
			}
			// Reflect fact that default mechanism is employed
			return mbr.getName();
		}
		return null;
	}


	// Sends the form's pov, page, row and column dimensions with their members
	public void getFormMembers(String formName, String alsTblName)
				throws LoginException, InvalidFormException, Exception {
		
		// Invoke Java Logging
	    logger.entering();
	    
		// Mark the provider as called
		called = true;

		if (session == null) {
			logger.fine("user is not logged in.");
			throw new LoginException(null);
		}

		if (formName == null) {
			logger.fine("form name is not provided.");
			throw new HspSmartViewProviderException(10005,
					"MSG_NOTVALIDREQUEST");
		}

		HspJS hspJS = session.getHspJS(home);
		HspFMDBImpl hspFMDB = (HspFMDBImpl) hspJS.getFMDB(session
				.getHspSessionId());
		HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
		HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
		HspAlsDB hspAlsDB = hspJS.getAlsDB(session.getHspSessionId());

		// Stays 0 when no table name is given, the alias DB is missing or the table is not found.
		// getAliasName then never reads hspAlsDB.
		int alsTblId = 0;
		if (alsTblName != null && hspAlsDB != null) {
			HspAliasTable tbl = hspAlsDB.getAliasTable(alsTblName);
			if (tbl != null) {
				alsTblId = tbl.getId();
			}
		}

		if (hspFMDB != null && hspDEDB != null) {
			HspForm form = getFormByName(formName);

			if (form == null) {
				throw new InvalidFormException(formName);
			}

			HspFormDef formDef = hspFMDB.getFormDef(form.getId(), session
					.getHspSessionId());

			// Invalid Form Id
			if (formDef == null) {
				throw new InvalidFormException(formName);
			}

			// The MRU is loaded lazily from preferences on first use in this session, and later
			// calls reuse it.
			if (session.mruMembers == null) {
				session.mruMembers = hspPrefDB.getMRUMembers(session.getHspSessionId());
			}
			
			HspPrefs prefs = getPreferencesOrDefault();
			boolean setMRUMbrs = false;
			// Without preferences, MRU selection stays off.
			if (prefs != null) {
				setMRUMbrs = prefs.getEnableMRU();
			}
			
			DimElement dimElement = new DimElement();
			
			// Generate response with code and name
			response.startResponse("GetFormMembers");
			
			HspCube hspCube = hspDEDB.getCube(form.getCubeId());
			if (hspCube != null) {
				// The cube element is omitted when the form's cube is not found.
				response.data("cube", hspCube.getPlanTypeName());
			}
			
			// Dimensions of the form
			response.startElement("dims");

			Vector povs = formDef.getPOVDimensions();
			Vector pages = formDef.getPageDimensions();
			Vector rows = formDef.getRowDimensions();
			Vector cols = formDef.getColDimensions();
			
			// pov dims
			dimElement.setGridLocation("pov");
			if (povs != null) {
				// write POV members:
				for (int i = 0; i < povs.size(); i++) {
					int dimId = ((Integer) povs.elementAt(i)).intValue();
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						// Only POV dimensions with exactly one member are written. Any other count
						// drops the dimension from the response.
						Vector vPovMbr = formDef.getMembers(1, dimId);
						if (vPovMbr != null && vPovMbr.size() == 1) {
							HspFormMember mbr = (HspFormMember) vPovMbr.get(0);
							if (mbr != null) {
								if (mbr.isItSubstitution()) {
									// The name is kept before evaluation so the error can report
									// the variable that failed to resolve.
									String mbrName = mbr.getName();
									// evalutate the substitution member
									mbr = HspRTPUtils.getEvaluatedSubstitutionMember(mbr, form.getPlanType(), 
											hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
									if (mbr == null) {
										Properties pr = new Properties();
										pr.put("VAR", mbrName);
										throw new HspSmartViewProviderException(777777,
												"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
									}
								}
								dimElement.write(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), 
								getAliasName(hspAlsDB, alsTblId, mbr), formDef.hideDimension(mbr.dimId));
							}
						}
					}
				}
			}
			// pages dims
			if (pages != null) {
				dimElement.setGridLocation("page");
				// write page members:
				String selectedMbrName = "";
				for (int i = 0; i < pages.size(); i++) {
					int dimId = ((Integer) pages.elementAt(i)).intValue();
					// Reset for each dimension. An empty name means no member has been selected
					// yet.
					selectedMbrName = "";
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						Vector vMembers = hspFMDB.getEvaluatedMembers(formDef, dimId, 
								form.getPlanType(), true, session.getHspSessionId());
						if (setMRUMbrs && vMembers != null && session.mruMembers != null) {
							// Picks the MRU member when MRU is enabled and that member is in this
							// dimension's list.
							int mbrId = session.mruMembers.get(dimId);
							// Find and set the selectedMbrName if MRU is enabled
							for (int mId = 0; mId < vMembers.size(); mId++) {
								HspFormMember fm = (HspFormMember) vMembers.get(mId);
								if (fm != null) {
									if (fm.isItSubstitution())  {
										String mbrName = fm.getName();	
										fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
												hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
										if (fm == null) {
											Properties pr = new Properties();
											pr.put("VAR", mbrName);
											throw new HspSmartViewProviderException(777777,
													"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
										}
										// Evaluated members replace their substitution entries in
										// place, so writeFormMembers sees the evaluated ones.
										vMembers.set(mId, fm);
									}
									if (fm != null && fm.getMbrId() == mbrId) {
										selectedMbrName = getAliasName(hspAlsDB, alsTblId, fm);
										break;
									}
								}
							}
						}
						// Falls back to the first member when MRU gives no match. An empty list
						// leaves the selection empty.
						if (vMembers != null && vMembers.size() > 0 && selectedMbrName.length() == 0) {
							HspFormMember fm = (HspFormMember) vMembers.get(0);
							if (fm.isItSubstitution())  {
								String mbrName = fm.getName();
								fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
										hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
								if (fm == null) {
									Properties pr = new Properties();
									pr.put("VAR", mbrName);
									throw new HspSmartViewProviderException(777777,
											"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
								}
								vMembers.set(0,fm);
							}
							selectedMbrName = getAliasName(hspAlsDB, alsTblId, fm);
						}
						// i is the dimension's position among the page dimensions.
						dimElement.writeStartDimElement(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), i, 
								formDef.hideDimension(dimId), selectedMbrName);
						writeFormMembers(vMembers, response, hspDEDB, dimId, hspAlsDB, alsTblId);
						dimElement.writeEndDimElement(response);
					}
				}
			}
			// rows dims
			if (rows != null) {
				dimElement.setGridLocation("row");
				formDef.getRowLocations();
				
				for (int i = 0; i < rows.size(); i++) {
					int dimId = ((Integer) rows.elementAt(i)).intValue();
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						dimElement.writeStartDimElement(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), i,
								formDef.hideDimension(dimId));
						Vector vMembers = hspFMDB.getEvaluatedMembers(formDef, dimId, form.getPlanType(), true, session.getHspSessionId());
						// Every substitution member in the row list is evaluated before writing.
						// Any unresolved variable aborts the whole response with error 777777.
						for (int mId = 0; mId < vMembers.size(); mId++) {
							HspFormMember fm = (HspFormMember) vMembers.get(mId);
							if (fm != null && fm.isItSubstitution())  {
								String mbrName = fm.getName();
								fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
										hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
								if (fm == null) {
									Properties pr = new Properties();
									pr.put("VAR", mbrName);
									throw new HspSmartViewProviderException(777777,
											"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
								}
								vMembers.set(mId,fm);
							}
						}
						writeFormMembers(vMembers, response, hspDEDB, dimId, hspAlsDB, alsTblId);
						dimElement.writeEndDimElement(response);
					}
				}
			}
				
			// cols dims
			if (cols != null) {
				dimElement.setGridLocation("col");
				formDef.getColumnLocations();
				for (int i = 0; i < cols.size(); i++) {
					int dimId = ((Integer) cols.elementAt(i)).intValue();
					HspDimension dim = hspDEDB.getDimRoot(dimId);
					if (dim != null) {
						dimElement.writeStartDimElement(response, getAliasName(hspAlsDB, alsTblId, dim), dim.getDimType(), i,
								formDef.hideDimension(dimId));
						Vector vMembers = hspFMDB.getEvaluatedMembers(formDef, dimId, form.getPlanType(), true, session.getHspSessionId());
						// Column dimensions get the same evaluation as rows.
						for (int mId = 0; mId < vMembers.size(); mId++) {
							HspFormMember fm = (HspFormMember) vMembers.get(mId);
							if (fm != null && fm.isItSubstitution())  {
								String mbrName = fm.getName();
								fm = HspRTPUtils.getEvaluatedSubstitutionMember(fm, form.getPlanType(), 
										hspDEDB, getUserID(hspJS, session), session.getHspSessionId());
								if (fm == null) {
									Properties pr = new Properties();
									pr.put("VAR", mbrName);
									throw new HspSmartViewProviderException(777777,
											"MSG_MISSING_SUBST_VAR_IN_FORM", pr);
								}
								vMembers.set(mId,fm);
							}
						}
						writeFormMembers(vMembers, response, hspDEDB, dimId, hspAlsDB, alsTblId);
						dimElement.writeEndDimElement(response);
					}
				}
			}
			
			// Closes the "dims" element opened before the POV section. Sections with a null
			// dimension list add nothing inside it.
			response.endElement("dims");
			response.submit();
		}
		
		// Invoke Java Logging
		logger.exiting();
	}
	
	// Tracks whether data is suppressed along a row or col
	boolean bRowSupMissing = false;
	boolean bColSupMissing = false;
	boolean bRowSupZeros = false;
	boolean bColSupZeros = false;

	// Attr name tokens for POV alias/descriptions and member variable types
	// 1 subst var, 2 user var
	public static final String TOKEN_DESCRIPTIONS = "descriptions";
	public static final String TOKEN_ALIASES = "alss";
	public static final String SUBST_VAR_TYPE_STR = "1";
	public static final String USER_VAR_TYPE_STR = "2";

    private String jSessionID;
}

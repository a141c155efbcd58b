/*
 * Computes and merges cell formatting between an admin spreadsheet form format and a user one,
 * building a third format whose styles point to formatting objects by ids this helper assigns.
 * diff builds per-cell styles through cellStyleDiff and mergeExcelFormats through mergeCellStyle.
 * Each font, color, alignment, border, text format and number format those styles use is resolved
 * by value in its source format and interned into shared pools that give out ids 1, 2, 3 in
 * first-use order. addFormattingObjects then copies the pools into the output so every id a style
 * holds resolves there. Nothing clears the pools or the output between calls.
 */
package com.brinera.planning.excel;

import java.util.HashMap;
import java.util.Set;

/**
 * Holds the output format and the id pools; its methods fill both as they run, so the instance
 * carries state from one call to the next.
 */
public final class HspFormFormatMergeHelper {

	
	/**
	 * Receives every write from compareCellStyles, mergeCellStyles, compareRowColumns and
	 * mergeRowColumns; diff and mergeExcelFormats return this object or null.
	 */
	HspExcelFormFormat outExcelFormFormat;
	
	
	
	/**
	 * Starts an empty output format tagged with the given form and user ids; the pools start
	 * empty, so the first interned object of each kind gets id 1.
	 */
	public HspFormFormatMergeHelper(int formId, int userId) {
		this.outExcelFormFormat = new HspExcelFormFormat(formId, userId);
	}
	
	/**
	 * Pools mapping each distinct formatting value to its id in the output format. Ids come from
	 * size()+1 at insertion, so within one pool they run 1, 2, 3 in first-use order; interning
	 * fonts A, B, A yields ids 1, 2, 1. Every style built by this instance uses the same pools, so
	 * a value keeps one id across all output cells.
	 */
	final HashMap<String,    Integer> 	fonts 			= new HashMap<String,    Integer>();
	/**
	 * Keys are copies of the looked-up colors carrying their pooled id, which addFormattingObjects
	 * reads back as cellColor.id.
	 */
	final HashMap<CellColor, Integer> 	cellColors 		= new HashMap<CellColor, Integer>();
	final HashMap<String,    Integer> 	vAligns 		= new HashMap<String,    Integer>();
	final HashMap<String,    Integer> 	hAligns 		= new HashMap<String,    Integer>();
	/**
	 * Keys are border copies made by addCellBorderCopy with the pooled id already set.
	 */
	final HashMap<CellBorder,Integer> 	cellBorders 	= new HashMap<CellBorder,Integer>();
	final HashMap<String,    Integer> 	txtFrmts		= new HashMap<String,    Integer>();
	/**
	 * Keyed by whole number-format objects, so two formats share an id only when their equals
	 * reports a match.
	 */
	final HashMap<ExcelNumberFormat,   Integer> numFrmts 	= new HashMap<ExcelNumberFormat,   Integer>();
	
	/**
	 * Marks an unset id or property; only this exact value counts as unset.
	 */
	private final int NO_USER_VALAUE = -1;

	/**
	 * True for any value but -1, so 0 and other negative numbers count as set.
	 */
	protected boolean valueSet(int val) {
		return val != NO_USER_VALAUE;
	}
	

	/**
	 * Performs the 'subtract/diff' function on CellStyle objects to
	 * generate a new CellStyle containing the properties that belong exclusively to
	 * the user's CellStyle. Compare the  adminCellStyle property values against the 
	 * userCellStyle property equivalents. Any userStyle property values that are
	 * different from adminCellStyle will be added to the returned CellStyle, or
	 * null is returned if there are no differences.  
	 * 
	 * Note: this function is used by the method 'compareCellStyles' in this object.  
	 */
	protected HspExcelCellStyle cellStyleDiff(
			HspExcelFormFormat adminFormFormat, HspExcelCellStyle adminCellStyle,
			HspExcelFormFormat excelFormFormat, HspExcelCellStyle userCellStyle,
			int cellStyleId) {
		
		
		// Both styles are dereferenced throughout; the two format arguments are only read when a
		// matching id is set.
		if (adminCellStyle == null || userCellStyle == null)
			throw new IllegalArgumentException("null");
		
		// The id comes from the caller; compareCellStyles passes a running counter.
		HspExcelCellStyle diffCellStyle = new HspExcelCellStyle(cellStyleId);
		
		// Plain properties are compared raw, so a user value of -1 against an admin value of 3
		// copies -1 into the diff.
		if (adminCellStyle.getLeftIndent() != userCellStyle.getLeftIndent())
			diffCellStyle.setLeftIndent(userCellStyle.getLeftIndent());

		if (adminCellStyle.getFontWeight() != userCellStyle.getFontWeight())
			diffCellStyle.setFontWeight(userCellStyle.getFontWeight());
			
		if (adminCellStyle.getWordWrap() != userCellStyle.getWordWrap())
			diffCellStyle.setWordWrap(userCellStyle.getWordWrap());
		
		if (adminCellStyle.getReadOnly() != userCellStyle.getReadOnly())
			diffCellStyle.setReadOnly(userCellStyle.getReadOnly());

		
		// Compute diff font (must use String values)
		String userFont  	= valueSet(userCellStyle.getFontId())	? excelFormFormat.getFont(userCellStyle.getFontId()) : "";
		String adminFont 	= valueSet(adminCellStyle.getFontId())	? adminFormFormat.getFont(adminCellStyle.getFontId()) : "";
		
		// Fonts are compared by resolved name, ignoring case, because the two formats number their
		// fonts independently; both ids unset counts as equal.
		if (userFont.compareToIgnoreCase(adminFont)!=0) {
			// Only a set user font is pooled; when the user font is unset but the admin's is set,
			// the diff records NO_USER_VALAUE so the difference is still captured.
			if (valueSet(userCellStyle.getFontId()) && !this.fonts.containsKey(userFont))
					this.fonts.put(userFont, this.fonts.size()+1);
			
			diffCellStyle.setFontId( valueSet(userCellStyle.getFontId()) ? this.fonts.get(userFont):NO_USER_VALAUE );
		}
		

		
		// Compute diff backColorId (must use colorId values)
		CellColor userCellColor 	= valueSet(userCellStyle.getBackColorId())	?excelFormFormat.getCellColor(userCellStyle.getBackColorId()):null;
		CellColor adminCellColor	= valueSet(adminCellStyle.getBackColorId())	?adminFormFormat.getCellColor(adminCellStyle.getBackColorId()):null;
		
		// The test fires when only the user sets a color, or when the admin has a color that
		// differs from the user's, including the user having none. Both unset records nothing.
		if ((!valueSet(adminCellStyle.getBackColorId()) && valueSet(userCellStyle.getBackColorId()))||(adminCellColor != null && !adminCellColor.equals(userCellColor))) {
			
			// A new color is stored as a copy holding the next pool id, so the third distinct
			// color gets id 3.
			if (valueSet(userCellStyle.getBackColorId()) && !cellColors.containsKey(userCellColor)) {
				Integer newColorId = this.cellColors.size()+1;
				cellColors.put(new CellColor(newColorId, userCellColor.R, userCellColor.G, userCellColor.B), newColorId);
			}

			// An unset user color is recorded as NO_USER_VALAUE against the set admin color.
			diffCellStyle.setBackColorId(valueSet(userCellStyle.getBackColorId()) ? cellColors.get(userCellColor) : NO_USER_VALAUE);
		}
		

		
		// Compute diff textColorId (must use colorId values)
		userCellColor 	= valueSet(userCellStyle.getTxtColorId())	? excelFormFormat.getCellColor(userCellStyle.getTxtColorId()):null;
		adminCellColor	= valueSet(adminCellStyle.getTxtColorId())	? adminFormFormat.getCellColor(adminCellStyle.getTxtColorId()):null;
		// Same rule as the back color, and the same pool, so a color used both as fill and as text
		// gets a single id.
		if ((!valueSet(adminCellStyle.getTxtColorId()) && valueSet(userCellStyle.getTxtColorId()))||(adminCellColor != null && !adminCellColor.equals(userCellColor))) {
			
			if (valueSet(userCellStyle.getTxtColorId())  &&  !cellColors.containsKey(userCellColor)) {
				Integer newColorId = this.cellColors.size()+1;
				cellColors.put(new CellColor(newColorId, userCellColor.R, userCellColor.G, userCellColor.B), newColorId);
			}
	
			diffCellStyle.setTxtColorId(valueSet(userCellStyle.getTxtColorId()) ? cellColors.get(userCellColor) : NO_USER_VALAUE);
		}
		
		
		// Compute diff vAlign (must use String values)
		String userVAlign 	= valueSet(userCellStyle.getVAlignId()) ? excelFormFormat.getVAlign(userCellStyle.getVAlignId()):"";
		String adminVAlign 	= valueSet(adminCellStyle.getVAlignId()) ? adminFormFormat.getVAlign(adminCellStyle.getVAlignId()):"";
		// Alignments follow the font rule: resolved names compared without case, set user values
		// pooled, an unset user value recorded as NO_USER_VALAUE.
		if (userVAlign.compareToIgnoreCase(adminVAlign)!=0) {
	
			if (valueSet(userCellStyle.getVAlignId()) && !this.vAligns.containsKey(userVAlign)) {
				vAligns.put(userVAlign, vAligns.size()+1);
			}
	
			diffCellStyle.setVAlignId(valueSet(userCellStyle.getVAlignId()) ? vAligns.get(userVAlign) : NO_USER_VALAUE );
		}
		
		
		// Compute diff hAlign (must use String values)
		String userHAlign  	= valueSet(userCellStyle.getHAlignId()) ? excelFormFormat.getHAlign(userCellStyle.getHAlignId()):"";
		String adminHAlign 	= valueSet(adminCellStyle.getHAlignId()) ? adminFormFormat.getHAlign(adminCellStyle.getHAlignId()):"";
	
		// Horizontal alignment has its own pool, so its ids are independent of the vAligns ids.
		if (userHAlign.compareToIgnoreCase(adminHAlign)!=0) {
			
			if (valueSet(userCellStyle.getHAlignId()) && !this.hAligns.containsKey(userHAlign)) {
				hAligns.put(userHAlign, hAligns.size()+1);
			}
	
			diffCellStyle.setHAlignId(valueSet(userCellStyle.getHAlignId()) ? hAligns.get(userHAlign) : NO_USER_VALAUE );
		}
	
		int userTxtFrmtId;
		int adminTxtFrmtId;
		
		// txtFrmt (must use integers to look up string values)
		int userTxtFrmts[] = userCellStyle.getTxtFrmtId();
		int adminTxtFrmts[] = adminCellStyle.getTxtFrmtId();
		// Each set user entry whose resolved string has no match among the admin's set entries is
		// pooled and added to the diff; admin entries the user lacks are not recorded. With user
		// {A, C} and admin {A}, only C is added.
		for (int userTxtFrmtIdIdx = 0; userTxtFrmtIdIdx < userTxtFrmts.length; userTxtFrmtIdIdx++) {
			
			userTxtFrmtId = userTxtFrmts[userTxtFrmtIdIdx];
			
			if (valueSet(userTxtFrmtId)) {
				
				boolean found = false;
				String userTxtFrmt = excelFormFormat.getTxtFrmt(userTxtFrmtId);

				for (int adminTxtFrmtIdIdx=0; adminTxtFrmtIdIdx < adminTxtFrmts.length; adminTxtFrmtIdIdx++) {
					
					adminTxtFrmtId = adminTxtFrmts[adminTxtFrmtIdIdx];
					
					if (valueSet(adminTxtFrmtId)) {
						 
						String adminTxtFrmt = adminFormFormat.getTxtFrmt(adminTxtFrmtId);
						// Unlike fonts and alignments, this match is case-sensitive.
						if (adminTxtFrmt.equals(userTxtFrmt)) {
							found = true;
							break;
						}
					}
				}
				
				if (!found) {
					if (!this.txtFrmts.containsKey(userTxtFrmt)) {
						txtFrmts.put(userTxtFrmt, txtFrmts.size()+1);
					}
					
					diffCellStyle.addTxtFrmtId(this.txtFrmts.get(userTxtFrmt));
				}
				
			}
		}

		
		// numFrmt (must use integers to look up number format objects)
		if (valueSet(userCellStyle.getNumFrmtId())) {
			// A number format is recorded only when the user sets one and the admin has none or a
			// different one; an unset user value records nothing even if the admin sets one.
			ExcelNumberFormat userNumFrmt = excelFormFormat.getExcelNumFrmt(userCellStyle.getNumFrmtId());
	
			if (valueSet(adminCellStyle.getNumFrmtId())) {
				ExcelNumberFormat adminNumFrmt = adminFormFormat.getExcelNumFrmt(adminCellStyle.getNumFrmtId());
				
				// Relies on the number format's equals to compare content across the two formats'
				// separate id spaces.
				if (!userNumFrmt.equals(adminNumFrmt)) {
					if (!numFrmts.containsKey(userNumFrmt)) {
						numFrmts.put(userNumFrmt, numFrmts.size()+1);
					}
					diffCellStyle.setNumFrmtId(numFrmts.get(userNumFrmt));
				}
			} else {
				if (!numFrmts.containsKey(userNumFrmt)) {
					numFrmts.put(userNumFrmt, numFrmts.size()+1);
				}
				diffCellStyle.setNumFrmtId(numFrmts.get(userNumFrmt));
			}
		}
		

		
		// Compute diff borders (must use borderIds)
		int[] userBorderIds 	= userCellStyle.getBordersId();
		int[] adminBorderIds 	= adminCellStyle.getBordersId();
		
		// Borders are compared per placement type. For each user border at a placement, the first
		// admin border with that placement decides: if it differs, or no admin border has that
		// placement, the user border is copied into the diff. Admin borders without a user
		// counterpart are not recorded.
		for (int placementType : CellBorder.PLACEMENT_TYPE) {
			
			boolean placementFound = false;
			for (int userBorderId : userBorderIds) {
			
				if (valueSet(userBorderId)) {
					CellBorder userCellBorder = excelFormFormat.getBorder(userBorderId);
		
					if (userCellBorder.placementType == placementType) {
						
						for (int adminBorderId : adminBorderIds) {
							if (valueSet(adminBorderId)) {
								CellBorder adminCellBorder = adminFormFormat.getBorder(adminBorderId);
			
								if (adminCellBorder.placementType == placementType) {
									placementFound = true;
									if (!userCellBorder.equals(adminFormFormat.getBorder(adminBorderId))) {
										addCellBorderCopy(diffCellStyle, userCellBorder);
									}
									break;
								}
							}
						}
						
						if (!placementFound) {
							addCellBorderCopy(diffCellStyle, userCellBorder);
						}
					}
				}
			}
		}
		
		// A style with no recorded differences comes back as null, which compareCellStyles uses to
		// skip the cell.
		return diffCellStyle.isDirty() ? diffCellStyle : null;
	}

	
	/**
	 * Interns a color into the shared pool and returns its id, storing a new color as a copy that
	 * carries that id. With two colors already pooled, a new one gets 3 and a repeat returns its
	 * stored id.
	 */
	protected int mergeColor(CellColor cellColor) {
		if (!this.cellColors.containsKey(cellColor)) {
			Integer newColorId = this.cellColors.size()+1;
			this.cellColors.put(new CellColor(newColorId, cellColor.R, cellColor.G, cellColor.B), newColorId);
			return newColorId;
		}
		
		return this.cellColors.get(cellColor);
	}


	
	/**
	 * Builds a full style for one cell: each property takes the delta's value when the delta style
	 * exists and sets it, otherwise the admin's. Objects are resolved in whichever format supplied
	 * the winning id and re-interned into this helper's pools, so the result's ids hold only
	 * against the output format once addFormattingObjects has run. Borders are merged last by
	 * mergeCellStyleBorders.
	 */
	public HspExcelCellStyle mergeCellStyle( 
			HspExcelFormFormat adminFormFormat, HspExcelCellStyle adminCellStyle,
			HspExcelFormFormat deltaFormFormat, HspExcelCellStyle deltaCellStyle,
			int newCellStyleId) {


		HspExcelCellStyle mergeCellStyle = new HspExcelCellStyle(newCellStyleId);
		
		
		// Delta leftIndent -1 with admin 2 gives 2; delta 0 gives 0, since only -1 means unset.
		mergeCellStyle.setLeftIndent(deltaCellStyle != null && valueSet(deltaCellStyle.getLeftIndent()) ? deltaCellStyle.getLeftIndent() : adminCellStyle.getLeftIndent());
		mergeCellStyle.setFontWeight(deltaCellStyle != null && valueSet(deltaCellStyle.getFontWeight()) ? deltaCellStyle.getFontWeight() : adminCellStyle.getFontWeight());
		mergeCellStyle.setWordWrap(deltaCellStyle != null 	&& valueSet(deltaCellStyle.wordWrap) ? deltaCellStyle.getWordWrap() : adminCellStyle.getWordWrap());
		mergeCellStyle.setReadOnly(deltaCellStyle != null 	&& valueSet(deltaCellStyle.readOnly) ? deltaCellStyle.getReadOnly() : adminCellStyle.getReadOnly());
		
		
		// font can be null
		String font = null;
		// Lookups go to the format that owns the winning id, because delta and admin number their
		// objects separately.
		if (deltaCellStyle != null && valueSet(deltaCellStyle.getFontId())) {
			font = deltaFormFormat.getFont(deltaCellStyle.getFontId());
		} else if (adminCellStyle != null && valueSet(adminCellStyle.getFontId())) {
			font = adminFormFormat.getFont(adminCellStyle.getFontId());
		}
		
		// An empty font name is treated like none, so no font id is set on the merged style.
		if (font != null && font.length() > 0) {
			mergeCellStyle.setFontId(this.getOrCreateObjectId(fonts, font));
		}

		
		// back color can be null
		CellColor cellColor=null;
		if (deltaCellStyle != null && valueSet(deltaCellStyle.getBackColorId())) {
			cellColor = deltaFormFormat.getCellColor(deltaCellStyle.getBackColorId());
		} else if (adminCellStyle != null && valueSet(adminCellStyle.getBackColorId())) {
			cellColor = adminFormFormat.getCellColor(adminCellStyle.getBackColorId());
		}
		
		// Colors go through mergeColor rather than getOrCreateObjectId so the pooled key carries
		// its id for addFormattingObjects.
		if (cellColor != null) {
			mergeCellStyle.setBackColorId(this.mergeColor(cellColor));
		}

		
		// text color can be null
		cellColor = null;
		if (deltaCellStyle != null && valueSet(deltaCellStyle.getTxtColorId())) {
			cellColor = deltaFormFormat.getCellColor(deltaCellStyle.getTxtColorId());
		} else if (adminCellStyle != null && valueSet(adminCellStyle.getTxtColorId())) {
			cellColor = adminFormFormat.getCellColor(adminCellStyle.getTxtColorId());
		}
		
		if (cellColor != null) {
			mergeCellStyle.setTxtColorId( this.mergeColor(cellColor));
		}


		// vAlign can be null
		String vAlign = null;
		if (deltaCellStyle != null && valueSet(deltaCellStyle.getVAlignId())) {
			vAlign = deltaFormFormat.getVAlign(deltaCellStyle.getVAlignId());
		} else if (adminCellStyle != null && valueSet(adminCellStyle.getVAlignId())) {
			vAlign = adminFormFormat.getVAlign(adminCellStyle.getVAlignId());
		}
		
		if (vAlign != null && vAlign.length() > 0) {
			mergeCellStyle.setVAlignId(		this.getOrCreateObjectId(vAligns, vAlign));
		}
		
		// hAlign can be null
		String hAlign = null;
		if (deltaCellStyle != null && valueSet(deltaCellStyle.getHAlignId())) {
			hAlign = deltaFormFormat.getHAlign(deltaCellStyle.getHAlignId());
		} else if (adminCellStyle != null && valueSet(adminCellStyle.getHAlignId())) {
			hAlign = adminFormFormat.getHAlign(adminCellStyle.getHAlignId());
		}
		
		if (hAlign != null && hAlign.length() > 0) {
			mergeCellStyle.setHAlignId( this.getOrCreateObjectId(hAligns, hAlign));
		}
		
		// delta text formats
		if (deltaCellStyle != null) {
			int txtFrmtIds[] = deltaCellStyle.getTxtFrmtId();
			for (int txtFrmtId : txtFrmtIds) {
				if (valueSet(txtFrmtId)) {
					
					String userTxtFrmt = deltaFormFormat.getTxtFrmt(txtFrmtId);
					if (!this.txtFrmts.containsKey(userTxtFrmt)) {
						txtFrmts.put(userTxtFrmt, txtFrmts.size()+1);
					}
					
					mergeCellStyle.addTxtFrmtId(this.txtFrmts.get(userTxtFrmt));	 					
				}
			}
		}
		
		
		// adminStyle
		int txtFrmtIds[] = adminCellStyle.getTxtFrmtId();
		for (int txtFrmtId: txtFrmtIds) {
			
			if (valueSet(txtFrmtId)) {
				String adminTxtFrmt = adminFormFormat.getTxtFrmt(txtFrmtId);
				if (!this.txtFrmts.containsKey(adminTxtFrmt)) {
					txtFrmts.put(adminTxtFrmt, txtFrmts.size()+1);
				}
				
				mergeCellStyle.addTxtFrmtId(this.txtFrmts.get(adminTxtFrmt));	 					
			
			}
		}
		

		
		// can be null
		ExcelNumberFormat excNumFormat = null;		
		// Number formats follow the same delta-then-admin rule; if neither is set, the merged
		// style gets no number format id.
		if (deltaCellStyle != null && valueSet(deltaCellStyle.getNumFrmtId())) {
			excNumFormat = deltaFormFormat.getExcelNumFrmt(deltaCellStyle.getNumFrmtId());
		} else if (adminCellStyle != null && valueSet(adminCellStyle.getNumFrmtId())) {
			excNumFormat = adminFormFormat.getExcelNumFrmt(adminCellStyle.getNumFrmtId());
		}
		
		if (excNumFormat != null) {
			mergeCellStyle.setNumFrmtId(this.getOrCreateObjectId(numFrmts, excNumFormat));
		}
		

		// Borders are merged onto the same style object, which is then returned.
		return this.mergeCellStyleBorders( adminFormFormat,  adminCellStyle,
				 						   deltaFormFormat,  deltaCellStyle, mergeCellStyle);
		
	}

	/**
	 * Generic interning: returns the stored id for val or assigns size()+1. The cast to T is
	 * unchecked, so val must already have the map's key type. With one font pooled, a new name
	 * gets 2 and a repeat gets its stored id.
	 */
	protected <T,P> Integer getOrCreateObjectId(HashMap<T, Integer> objectMap, P val) {
		if (!objectMap.containsKey(val)) {
			int ObjectId = objectMap.size()+1;
			objectMap.put((T)val, ObjectId);
			return ObjectId;
		} else {
			return objectMap.get(val);
		}
	}

	/**
	 * For each placement type, the delta style's first set border at that placement wins; only
	 * when the delta has none there is the admin's first border at that placement copied. Each
	 * placement type therefore contributes at most one border.
	 */
	protected HspExcelCellStyle mergeCellStyleBorders(HspExcelFormFormat adminFormFormat, HspExcelCellStyle adminCellStyle,
										  	HspExcelFormFormat deltaFormFormat, HspExcelCellStyle deltaCellStyle,
										  	HspExcelCellStyle mergeCellStyle) {
		
		
		int[] deltaBorderIds;
		boolean placementFound;
		
		for (int placementType : CellBorder.PLACEMENT_TYPE) {
			
			placementFound = false;
			
			if (deltaCellStyle != null) {
				
				deltaBorderIds = deltaCellStyle.getBordersId();
				for (int deltaBorderId: deltaBorderIds) {
					if (valueSet(deltaBorderId)) {
						
						CellBorder deltaCellBorder = deltaFormFormat.getBorder(deltaBorderId);
						if (deltaCellBorder.placementType == placementType) {
							// addCellBorderCopy returns true in every case, so any delta border at
							// this placement blocks the admin fallback.
							placementFound = this.addCellBorderCopy(mergeCellStyle, deltaCellBorder);
							break;
						}
					}
				}
			}
			
			if (!placementFound) {
				
				if (adminCellStyle != null) {
					int[] adminBorderIds = adminCellStyle.getBordersId();
					for (int adminBorderId: adminBorderIds) {
						
						if (valueSet(adminBorderId)) {
							CellBorder adminCellBorder = adminFormFormat.getBorder(adminBorderId);
							if (adminCellBorder.placementType == placementType) {
								this.addCellBorderCopy(mergeCellStyle, adminCellBorder);	
								break;
							}
						}
					}
				}
			}
		}
		
		return mergeCellStyle;
	}

	/**
	 * Interns a border by value and appends its pooled id to the style. A new border is stored as
	 * a copy numbered size()+1 that keeps the original's color, width, placement and style.
	 */
	protected boolean addCellBorderCopy(HspExcelCellStyle cellStyle, CellBorder cellBorder) {
		boolean success = true;
		
		if (!cellBorders.containsKey(cellBorder)) {
			CellColor 	cellColor 	= cellBorder.getCellColor();
			CellBorder 	newCellBorder = new CellBorder(cellBorders.size()+1, cellColor, 
					cellBorder.width, cellBorder.getPlacement(), cellBorder.style);
			cellBorders.put(newCellBorder, newCellBorder.id);
			cellStyle.addBorderId(newCellBorder.id);
		} else {
			cellStyle.addBorderId(cellBorders.get(cellBorder));
		}
	
		return success;
	}

	
	/**
	 * Produces only the user's departures from the admin format: changed or user-only cell styles
	 * and row or column sizes. Returns null when either input is null or nothing differs;
	 * otherwise the pooled objects are added to the output before it is returned.
	 */
	public HspExcelFormFormat diff(HspExcelFormFormat adminFormFormat, HspExcelFormFormat userFormFormat) {
		
		if (adminFormFormat == null || userFormFormat == null ) return null;
		
		compareCellStyles(adminFormFormat, userFormFormat);
		compareRowColumns(adminFormFormat, userFormFormat);
		
		// Judged on the output maps after both comparisons, so one changed cell style or one
		// changed size is enough.
		boolean different = outExcelFormFormat.cellStyleDataFormCellsById.size() > 0
				|| outExcelFormFormat.heightWidthByFrmsTuple.size() > 0;
		
		if (different) {
			
			outExcelFormFormat = addFormattingObjects(outExcelFormFormat);
		 	return outExcelFormFormat;
		}
		
		return null;
	}

	/**
	 * Walks the user's cells only. Cells also in the admin format get a diff style and are skipped
	 * when it is null; user-only cells get a full copy of the user style, built by passing the
	 * user side as mergeCellStyle's base with no delta. Admin-only cells are never visited, so
	 * nothing is recorded for them.
	 */
	protected void compareCellStyles(HspExcelFormFormat adminFormFormat, HspExcelFormFormat userFormFormat) {
		
		Integer cellStyleId, userCellStyleId;
		HspExcelCellStyle adminCellStyle, userCellStyle, diffCellStyle;
		
		
		// compare each user cell against the admin set
		
		Set<HspDataCellFormMemberTuple> dataCellFrmMmbrTuples = userFormFormat.cellStyleDataFormCellsById.keySet();
		
		// Ids start at 1 and advance only when a style is written, so skipped cells leave no gaps:
		// cells with a diff, none, and a diff get ids 1 and 2.
		Integer newCellStyleId = 1;
		for (HspDataCellFormMemberTuple dataCellFormMemberTuple : dataCellFrmMmbrTuples) {
			
			cellStyleId 	= adminFormFormat.cellStyleDataFormCellsById.get(dataCellFormMemberTuple);
			userCellStyleId = userFormFormat.cellStyleDataFormCellsById.get(dataCellFormMemberTuple);
			
			userCellStyle = userFormFormat.cellsStyleHashMapById.get(userCellStyleId);
			if (cellStyleId != null) {
				
				adminCellStyle = adminFormFormat.cellsStyleHashMapById.get(cellStyleId );
				diffCellStyle   = this.cellStyleDiff(adminFormFormat, adminCellStyle, userFormFormat, userCellStyle, newCellStyleId);
				
				if (diffCellStyle != null) {
					outExcelFormFormat.addFormCellStyleByTuple(dataCellFormMemberTuple, diffCellStyle);
				} else {
					continue;
				}
				
			} else {
				
				// assign a new style id
				diffCellStyle   = mergeCellStyle(userFormFormat, userCellStyle, null, null, newCellStyleId);

				// we need to restyle the new cell
				outExcelFormFormat.addFormCellStyleByTuple(dataCellFormMemberTuple, diffCellStyle);
			}

			newCellStyleId++;
		}
		
	}
	
	/**
	 * Merges the cell styles of the admin and user formats into outExcelFormFormat.
	 * Cells present in both formats are merged with the user's values taking
	 * precedence over the admin's; cells present in only one format are copied.
	 */

	protected void mergeCellStyles(HspExcelFormFormat adminFormFormat, HspExcelFormFormat userFormFormat) {
		
		// These branches replace the output with one input when the other is null;
		// mergeExcelFormats returns early on null input, so from there neither runs and the
		// constructor's output is used.
		if (adminFormFormat != null && userFormFormat == null) {
			outExcelFormFormat = adminFormFormat;
		} else if (adminFormFormat == null && userFormFormat != null) {
			outExcelFormFormat = userFormFormat;
		} else if (adminFormFormat == null && userFormFormat == null) {
			throw new IllegalArgumentException("some of the parameters should not be null.");
		}
		
		Integer adminCellStyleId, userCellStyleId, newCellStyleId;
		HspExcelCellStyle adminCellStyle, userCellStyle, diffCellStyle;
		
		// need to compare against the admin set
		
		Set<HspDataCellFormMemberTuple> adminCellFormMemberTuples = adminFormFormat.cellStyleDataFormCellsById.keySet();
		
		// Cells present in both formats, and user-only cells, are numbered upward from one past
		// the highest admin style id. Admin-only cells keep their admin style id.
		newCellStyleId = adminFormFormat.cellsStyleHashMapById.isEmpty() ? 1 : adminFormFormat.cellsStyleHashMapById.lastKey() + 1;
			
			// Shared cells merge with the user style winning per property. Admin-only cells are
			// rebuilt under their own id so their object ids are re-interned into this helper's
			// pools.
			for (HspDataCellFormMemberTuple adminCellFormMemberTuple : adminCellFormMemberTuples) {
				
				adminCellStyleId 	= adminFormFormat.cellStyleDataFormCellsById.get(adminCellFormMemberTuple);
				// Every key comes from this same map, so a null id means a null value was stored
				// for the cell.
				if (adminCellStyleId == null) {
					throw new IllegalStateException("something's wrong here");
				}
				
				adminCellStyle = adminFormFormat.cellsStyleHashMapById.get(adminCellStyleId);
				
				userCellStyleId = userFormFormat.cellStyleDataFormCellsById.get(adminCellFormMemberTuple);
				if (userCellStyleId != null) {
			
					// found the same cell referenced in the user spreadsheet
					
					userCellStyle = userFormFormat.cellsStyleHashMapById.get(userCellStyleId);
					
					diffCellStyle   = mergeCellStyle(adminFormFormat, adminCellStyle, userFormFormat, userCellStyle, newCellStyleId);
					outExcelFormFormat.cellsStyleHashMapById.put(newCellStyleId, diffCellStyle);
					outExcelFormFormat.cellStyleDataFormCellsById.put(adminCellFormMemberTuple, newCellStyleId);
		
					newCellStyleId++;
					
				} else {
					
					// user didn't bother to set this cell
					// the existing adminCellStyle style needs to be merged against nulls
					diffCellStyle   = mergeCellStyle(adminFormFormat, adminCellStyle, null, null, adminCellStyle.getId());
					outExcelFormFormat.cellsStyleHashMapById.put(adminCellStyle.getId(), diffCellStyle);
					outExcelFormFormat.cellStyleDataFormCellsById.put(adminCellFormMemberTuple, adminCellStyle.getId());
					
				}
			}

		
		// Adds user-only cells; tuples handled in the first pass are skipped by their admin entry.
		// Ids continue past the first pass, so with admin ids {1, 2, 5} and two shared cells
		// taking 6 and 7, a user-only cell gets 8 and cannot collide with an admin id.
		Set<HspDataCellFormMemberTuple> userCellFormMemberTuples = userFormFormat.cellStyleDataFormCellsById.keySet();
		for (HspDataCellFormMemberTuple userCellFormMemberTuple : userCellFormMemberTuples) {
			
			adminCellStyleId 	= adminFormFormat.cellStyleDataFormCellsById.get(userCellFormMemberTuple);
			if (adminCellStyleId != null) continue;
			
			userCellStyleId = userFormFormat.cellStyleDataFormCellsById.get(userCellFormMemberTuple);
			if (userCellStyleId == null) {
				throw new IllegalStateException("something's wrong here");
			}
			
			userCellStyle = userFormFormat.cellsStyleHashMapById.get(userCellStyleId);
			
		
			diffCellStyle   = mergeCellStyle(userFormFormat, userCellStyle, null, null, newCellStyleId);
			outExcelFormFormat.cellsStyleHashMapById.put(newCellStyleId, diffCellStyle);
			outExcelFormFormat.cellStyleDataFormCellsById.put(userCellFormMemberTuple, newCellStyleId);

			newCellStyleId++;
		}
		
	}
	
	/**
	 * Combines row heights and column widths: for each admin tuple with a value, the user's value
	 * wins when present; user tuples absent from the admin map are then added when non-null.
	 * Values are copied as strings without parsing.
	 */
	protected void mergeRowColumns(HspExcelFormFormat adminFormFormat, HspExcelFormFormat userFormFormat) {
		
		
		String adminVal, userVal;
		
		Set<HspFormMemberTuple> userCellFrmMmbrTuples = userFormFormat.heightWidthByFrmsTuple.keySet();
		Set<HspFormMemberTuple> adminCellFrmMmbrTuples = adminFormFormat.heightWidthByFrmsTuple.keySet();

		for (HspFormMemberTuple cellFormMemberTuple :  adminCellFrmMmbrTuples) {
			
			adminVal = adminFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple);
			if (adminVal != null) {
				userVal = userFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple);
				outExcelFormFormat.heightWidthByFrmsTuple.put(cellFormMemberTuple, userVal!=null ? userVal : adminVal );
			}
		}

		for (HspFormMemberTuple cellFormMemberTuple :  userCellFrmMmbrTuples) {
			
			adminVal = adminFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple);
			if (adminVal == null) {
				userVal = userFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple);
				if (userVal != null) {
					outExcelFormFormat.heightWidthByFrmsTuple.put(cellFormMemberTuple, userVal);
				}
			}
		}

	}

	/**
	 * Records a user size when the admin has none for that tuple or its string differs exactly, so
	 * user "20" against admin "20.0" counts as a change. Admin-only tuples are ignored.
	 */
	protected void compareRowColumns(HspExcelFormFormat adminFormFormat, HspExcelFormFormat userFormFormat) {
		
		
		String adminVal, userVal;
		
		// lets key off the user set as the user set will 
		// include everything in the admin set that is not different
		 
		Set<HspFormMemberTuple> frmMbrTuples = userFormFormat.heightWidthByFrmsTuple.keySet();
		for (HspFormMemberTuple cellFormMemberTuple :  frmMbrTuples) {
			
			adminVal = adminFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple);
			if (adminVal != null) {
				
				userVal = userFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple);
				if (userVal.equals(adminVal)) continue;
			
				outExcelFormFormat.heightWidthByFrmsTuple.put(cellFormMemberTuple, userVal );
			
			} else {
				
				// there's no admin set value, we can copy the user set value without following the
				// rabbit hole
				outExcelFormFormat.heightWidthByFrmsTuple.put(cellFormMemberTuple, userFormFormat.heightWidthByFrmsTuple.get(cellFormMemberTuple) );
			}
		}

	}

	/**
	 * Copies every pooled object into the given format under its pooled id, so each id held by the
	 * produced styles resolves there. HashMap iteration order is unspecified, so the objects are
	 * added in no fixed order.
	 */
	protected HspExcelFormFormat addFormattingObjects( HspExcelFormFormat excelFormFormat) {
	

		
		// min fluff object work... only writing out objects that are used.
	    for (String font : this.fonts.keySet()) {
	        excelFormFormat.addFont(this.fonts.get(font), font);
	      }
	      
	      for (CellColor cellColor : this.cellColors.keySet()) {
	      
	    	  excelFormFormat.addColor(cellColor.id, cellColor.R, cellColor.G, cellColor.B);
	      }
	      
	      for (String vAlign : this.vAligns.keySet())
	        excelFormFormat.addVAlign(this.vAligns.get(vAlign), vAlign);
	      
	      for (String hAlign : this.hAligns.keySet())
	        excelFormFormat.addHAlign(this.hAligns.get(hAlign), hAlign);
	      
	      // Borders are written with the R, G and B of the color kept in the copy stored by
	      // addCellBorderCopy.
	      for (CellBorder cellBorder : this.cellBorders.keySet()) {
	        CellColor cellColor = cellBorder.getCellColor();
	        excelFormFormat.addBorder(
	        	cellBorder.getId(), 
        		cellColor.R, 
        		cellColor.G, 
        		cellColor.B, 
	          	cellBorder.getWidth(), 
	          	cellBorder.getPlacement(), 
	          	cellBorder.getStyle());
	      }
	      
	      for (String txtFrmt : this.txtFrmts.keySet())
	        excelFormFormat.addTxtFrmts(this.txtFrmts.get(txtFrmt), txtFrmt);
	      
	      for (ExcelNumberFormat numFrmt: this.numFrmts.keySet()) {

	    	  
	    	  // A HashMap accepts a null key; it is skipped so no number format is written for it.
	    	  if (numFrmt != null) {
		        
			  excelFormFormat.addNumFrmt(this.numFrmts.get(numFrmt), 
			                             numFrmt.negativePrefix, numFrmt.negativeSuffix, numFrmt.positivePrefix, numFrmt.positiveSuffix, 
			                             numFrmt.negativeColor, numFrmt.decimalSeparator, numFrmt.thousandSeparator, numFrmt.dateFormat, 
			                             numFrmt.scientific, numFrmt.percentage, numFrmt.decimalPlaces);
	    	  }
	    	  
	      }
		
		return excelFormFormat;
	}

	/**
	 * Full merge: all admin and user cells and sizes end up in the output, with user values
	 * winning where both exist. Returns null when either input is null; otherwise both are
	 * non-null, so mergeCellStyles writes into the format made by the constructor.
	 */
	public HspExcelFormFormat mergeExcelFormats(HspExcelFormFormat adminFormFormat, HspExcelFormFormat userFormFormat) {
		
		if (adminFormFormat == null || userFormFormat == null ) return null;

		mergeCellStyles(adminFormFormat, userFormFormat);
		mergeRowColumns(adminFormFormat, userFormFormat);
		
		return addFormattingObjects( this.outExcelFormFormat);
			
	}

}

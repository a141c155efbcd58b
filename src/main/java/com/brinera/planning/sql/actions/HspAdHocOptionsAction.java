package com.brinera.planning.sql.actions;

import com.brinera.planning.sql.HspAdHocOptions;

/** 
 * All Insert, Update, and Delete statements for HspAdHocOptions
 */
public class HspAdHocOptionsAction extends HspAction {

	/** 
	 * Inserts a new AdHocOptions record 
	 */
	public void add(Object in) throws Throwable {
		HspAdHocOptions options = (HspAdHocOptions)in;
		// Values are positional and must match the insert statement's columns. The two literal
		// true values are always written, whatever the options hold.
		Object[] params = {
			idToString(options.getId()),
			options.isSuppressZeroRows(),	//row
			options.isSuppressZeroCols(),	//column
			options.isSuppressInvalid(),	//invalid cells
			options.isSuppressMissingRows(),
			options.isSuppressMissingCols(),
			options.isSuppressUnderscore(),
			true,
			options.isSuppressMissingBlocks(),	//missing blocks
			true,
			options.isSubmitZeros(),	//submit zeros
			options.isCellText(),	//display Cell text with data
			options.isNavigateWithData(),	//navigate with data
			options.getAncestorPos(),	//ancestor position
			options.getZoomInLevel(),	//zoom in level
			options.getMemberRetOpt(),	//member retrieval options
			options.getEssIndent(),	//essbase indentation
			options.getMemberDisplay(),	//member display
			idToString(options.getAliasTableId()),	//alias table
			options.getPrecisionCurrencyMin(),
			options.getPrecisionCurrencyMax(),
			options.getPrecisionNonCurrencyMin(),
			options.getPrecisionNonCurrencyMax(),
			options.getPrecisionPercentageMin(),
			options.getPrecisionPercentageMax(),
			options.getMissingLabelText(),
			options.getNoAccessText(),
			options.getAdhocOpt()
		};

		executeUpdate("SQL_ADD_ADHOC_OPTIONS", params);
	}

	/** 
	 * Updates the given AdHocOptions object.
	 */
	public void update(Object in) throws Throwable {
		HspAdHocOptions options = (HspAdHocOptions)in;
		// Same values as add minus the leading id, which goes last here. Keep the two lists in
		// step when a column is added.
		Object[] params = {
			options.isSuppressZeroRows(),	//row
			options.isSuppressZeroCols(),	//column
			options.isSuppressInvalid(),	//invalid cells
			options.isSuppressMissingRows(),
			options.isSuppressMissingCols(),
			options.isSuppressUnderscore(),
			true,
			options.isSuppressMissingBlocks(),	//missing blocks
			true,
			options.isSubmitZeros(),	//submit zeros
			options.isCellText(),	//display Cell text with data
			options.isNavigateWithData(),	//navigate with data
			options.getAncestorPos(),	//ancestor position
			options.getZoomInLevel(),	//zoom in level
			options.getMemberRetOpt(),	//member retrieval options
			options.getEssIndent(),	//essbase indentation
			options.getMemberDisplay(),	//member display
			idToString(options.getAliasTableId()),	//alias table
			options.getPrecisionCurrencyMin(),
			options.getPrecisionCurrencyMax(),
			options.getPrecisionNonCurrencyMin(),
			options.getPrecisionNonCurrencyMax(),
			options.getPrecisionPercentageMin(),
			options.getPrecisionPercentageMax(),
			options.getMissingLabelText(),
			options.getNoAccessText(),
			options.getAdhocOpt(),
			idToString(options.getId())
		};

		executeUpdate("SQL_UPDATE_ADHOC_OPTIONS", params);
	}

	/** 
	 * Deletes the specified HspAdHocOptions object
	 */
	public void delete(Object in) throws Throwable {
		HspAdHocOptions ad = (HspAdHocOptions)in;
		String[] params = { idToString(ad.getId()) };
		executeUpdate("SQL_DELETE_ADHOC_OPTIONS", params);
	}

	public void move(Object in, Object newParent)
		throws Throwable {
		// A MOVE item with this action rolls back the whole set.
		throw new RuntimeException("Not Implemented");
	}

}

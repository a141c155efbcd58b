package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspPDFPrintOptions;

/**
 * Stores the PDF print options of a user or a form, one row per object id.
 */
public class HspPDFPrintOptionsAction extends HspAction {

	/**
	 * The object id comes first, then the options in the order of SQL_ADD_PDF_PRINT_OPTIONS.
	 */
	public void add(Object in) throws Throwable {
		HspPDFPrintOptions options = (HspPDFPrintOptions) in;
		Object[] params = {
			idToInteger(options.getId()),
			options.pageSize,
			toObject(options.orientation),
			options.font,
			toObject(options.fontSize),
			toObject(options.rowHeaderWidth),
			toObject(options.numDataCols),
			toObject(options.repeatHeaders),
			toObject(options.formatData),
			toObject(options.limitPrecision),
			toObject(options.showSupport),
			toObject(options.showAdesc),
			toObject(options.showCellNote),
			toObject(options.showAttrib),
			toObject(options.showCurrency),
			toObject(options.headerShade)
		};
		executeUpdate("SQL_ADD_PDF_PRINT_OPTIONS", params);
		addChangeEvent(new HspChangeEvent(HspPDFPrintOptions.class, options, HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * The same values as add with the object id moved last. No row is touched when the object has
	 * no options yet, so updateAddingIfNeeded then adds them.
	 */
	public void update(Object in) throws Throwable {
		HspPDFPrintOptions options = (HspPDFPrintOptions) in;
		Object[] params = {
			options.pageSize,
			toObject(options.orientation),
			options.font,
			toObject(options.fontSize),
			toObject(options.rowHeaderWidth),
			toObject(options.numDataCols),
			toObject(options.repeatHeaders),
			toObject(options.formatData),
			toObject(options.limitPrecision),
			toObject(options.showSupport),
			toObject(options.showAdesc),
			toObject(options.showCellNote),
			toObject(options.showAttrib),
			toObject(options.showCurrency),
			toObject(options.headerShade),
			idToInteger(options.getId())
		};
		executeUpdate("SQL_UPDATE_PDF_PRINT_OPTIONS", params);
		addChangeEvent(new HspChangeEvent(HspPDFPrintOptions.class, options, HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * Only the object id is needed.
	 */
	public void delete(Object in) throws Throwable {
		HspPDFPrintOptions options = (HspPDFPrintOptions) in;
		Object[] params = { idToInteger(options.getId()) };
		executeUpdate("SQL_DELETE_PDF_PRINT_OPTIONS", params);
		addChangeEvent(new HspChangeEvent(HspPDFPrintOptions.class, options, HspChangeEvent.ACTION_DELETED));
	}

	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}
}

/*
 * Builds Excel form format objects from rows that a JDBC loader fetches with the named query
 * SQL_GET_ALL_COLUMN_FORM_FORMAT_OBJECTS through the given HspSQL. Each row accessor is wrapped in
 * one HspExcelFormFormat, in row order; keyed loading is unsupported and nothing is reported
 * stale.
 */
package com.brinera.planning.sql;

import com.brinera.planning.excel.HspExcelFormFormat;

import java.util.Vector;

public final class ExcelFormFormatCacheLoader extends CacheLoader<HspExcelFormFormat> {
	private final HspSQL hspSQL;

	public ExcelFormFormatCacheLoader(Class<HspExcelFormFormat> cachedClass, HspSQL hspSQL) {
		super(cachedClass);
		this.hspSQL = hspSQL;
	}

	public Vector<HspExcelFormFormat> loadObjects() throws Exception {
		// A fresh JDBCCacheLoader is built on each call, so no rows are kept here between bulk
		// loads.
		Vector<HspExcelFormFormatItemsAccessor> hspExcelFormFormatItemsAccessor = new JDBCCacheLoader<HspExcelFormFormatItemsAccessor>(
			HspExcelFormFormatItemsAccessor.class, "SQL_GET_ALL_COLUMN_FORM_FORMAT_OBJECTS", hspSQL).loadObjects();
		Vector<HspExcelFormFormat> vExcelFormFormats = new Vector<HspExcelFormFormat>();
		for (HspExcelFormFormatItemsAccessor hspExcelFormFormatItemAcessor : hspExcelFormFormatItemsAccessor) {
			vExcelFormFormats.add(new HspExcelFormFormat(hspExcelFormFormatItemAcessor));
		}
		return vExcelFormFormats;
	}

	public HspExcelFormFormat loadObject(Object key) throws Exception {
		throw new UnsupportedOperationException();
	}

	public Vector<HspExcelFormFormat> loadKeys() throws Exception {
		throw new UnsupportedOperationException();
	}

	public boolean isStale(HspExcelFormFormat object) throws Exception {
		return false;
	}
}

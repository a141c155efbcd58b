/*
 * Stores a form's Excel formatting for one form and user pair by serializing each style collection
 * to a byte array and writing the arrays through named SQL statements. Add and update send the
 * same values, but in a different order. Delete either removes one user's row or, for one special
 * user id, every format of the form. Each write queues a change event after its statement returns,
 * so a statement that throws queues no event. The cell-style map is rebuilt from two lookup maps
 * on every add and update rather than being read from a stored field.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.excel.HspDataCellFormMemberTuple;
import com.brinera.planning.excel.HspExcelCellStyle;
import com.brinera.planning.excel.HspExcelFormFormat;
import com.brinera.planning.odl.HspODLLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HspFormFormatAction extends HspFormAction {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	/**
	 * @see com.brinera.planning.sql.actions.HspAction#add(Object)
	 */
	public void add(Object in) throws Throwable {
		HspExcelFormFormat hspFormFormat = (HspExcelFormFormat)in;
		// Form id and user id come first, then the serialized blobs, then the display option as a
		// string. There are 12 values in all, and their order must match the placeholders of
		// SQL_ADD_FORM_FORMAT_OBJECTS.
		Object[] props = new Object[]{idToString(hspFormFormat.getFormId()),
									   idToString(hspFormFormat.getUserId()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getExcelNumFrmts()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getBorders()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getCellColors()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getFonts()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getHAligns()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getVAligns()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getTxtFrmts()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.heightWidthByFrmsTuple),
									   HspUtils.getByteArrayFromObject(createCellStyleByFrmTupleMap(hspFormFormat)),
	                                   Integer.toString(hspFormFormat.getDisplayOption())};
		// Logs the parameter count, which is 12 for both add and update.
		logger.finer("formatting object size - {0}", new Object[]{props != null ? props.length : "null"});
		executeUpdate("SQL_ADD_FORM_FORMAT_OBJECTS", props);
		addChangeEvent(new HspChangeEvent(HspExcelFormFormat.class, hspFormFormat, HspChangeEvent.ACTION_CREATED));
	}
	
	/**
	 * @see com.brinera.planning.sql.actions.HspAction#update(Object)
	 */
	public void update(Object in) throws Throwable {
		HspExcelFormFormat hspFormFormat = (HspExcelFormFormat)in;
		// Holds the same 12 values as add, but the form id and user id move to the end to fill the
		// key part of the update statement. Reordering either array alone would write blobs into
		// the wrong columns.
		Object[] props = new Object[]{HspUtils.getByteArrayFromObject(hspFormFormat.getExcelNumFrmts()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getBorders()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getCellColors()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getFonts()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getHAligns()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getVAligns()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.getTxtFrmts()),
									   HspUtils.getByteArrayFromObject(hspFormFormat.heightWidthByFrmsTuple),
									   HspUtils.getByteArrayFromObject(createCellStyleByFrmTupleMap(hspFormFormat)),
	                                   Integer.toString(hspFormFormat.getDisplayOption()),
									   idToString(hspFormFormat.getFormId()),
									   idToString(hspFormFormat.getUserId())};
		logger.finer("formatting object size - {0}", new Object[]{props != null ? props.length : "null"});
		executeUpdate("SQL_UPDATE_FORM_FORMAT_OBJECTS", props);
		addChangeEvent(new HspChangeEvent(HspExcelFormFormat.class, hspFormFormat, HspChangeEvent.ACTION_MODIFIED));
	}
	
	/**
	 * Joins two maps: each tuple key of cellStyleDataFormCellsById maps to an id, and that id is
	 * looked up in cellsStyleHashMapById. For example, tuple T maps to 7 and 7 maps to style S, so
	 * the result holds T to S. If the id is absent from the second map, the tuple maps to null. An
	 * empty first map gives an empty result.
	 */
	protected Map<HspDataCellFormMemberTuple, HspExcelCellStyle> createCellStyleByFrmTupleMap(HspExcelFormFormat hspFormFormat) {
		Map<HspDataCellFormMemberTuple, HspExcelCellStyle> cellsStylesByFormMemberTuples = new HashMap<HspDataCellFormMemberTuple, HspExcelCellStyle>();
		Set<HspDataCellFormMemberTuple> keySet =  hspFormFormat.cellStyleDataFormCellsById.keySet();
		for(HspDataCellFormMemberTuple key : keySet){
			HspExcelCellStyle excelCellStyle = hspFormFormat.cellsStyleHashMapById.get(hspFormFormat.cellStyleDataFormCellsById.get(key));
			cellsStylesByFormMemberTuples.put(key, excelCellStyle);
		}
		return cellsStylesByFormMemberTuples;
	}
	/**
	 * @see com.brinera.planning.sql.actions.HspAction#delete(Object)
	 */
	public void delete(Object in) throws Throwable {
		HspExcelFormFormat hspFormFormat = (HspExcelFormFormat)in;
		// For user id 49999, only the form id is passed, so the statement matches the form
		// regardless of user. Any other user id deletes just that form and user pair.
		if(hspFormFormat.getUserId() == 49999){
          executeUpdate("SQL_DELETE_FORM_FORMAT_FOR_FORM", new String[]{idToString(hspFormFormat.getFormId())});
		}else{
		  executeUpdate("SQL_DELETE_FORM_FORMAT_OBJECTS", new String[]{idToString(hspFormFormat.getFormId()), 
				                                                       idToString(hspFormFormat.getUserId())});
		}
		// Queued after either branch, so the event does not tell which statement ran.
		addChangeEvent(new HspChangeEvent(HspExcelFormFormat.class, hspFormFormat, HspChangeEvent.ACTION_DELETED));
	}

	
}

/*
 * Persists supporting-detail records for a form cell and their item rows. A record is located by
 * its cell coordinates plus plan type, which an HspFMDB parameter turns into query parameters.
 * That parameter must be set on the action before add, update or delete. Add creates a new record
 * under an ID from createUniqueColumnDetailId and inserts every item. Update finds the existing
 * ID, replaces all its items, or deletes the record when no items remain. The ID generator is
 * package-visible and also used by the column detail copy action.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspColumnDetailAction extends HspAction {

	@Override
	public void add(Object in) throws Throwable {
		HspColumnDetail columnDetail = (HspColumnDetail) in;
		HspColumnDetailItem items[] = columnDetail.getDetail();
		// With no items nothing is written and no event is queued, so an empty detail is never
		// stored.
		if (items != null && items.length > 0) {
			HspFormCell[] coordinates = columnDetail.getCoordinates();
			// The ID is generated before any insert so both the record and each item carry the
			// same detail ID.
			int detailId = createUniqueColumnDetailId(this);
			int planType = columnDetail.getPlanType();
			Object[] params = createParams(coordinates, planType, detailId);
			executeUpdate("SQL_ADD_COLUMN_DETAIL", params);
			for (HspColumnDetailItem item : items) {
				item.setId(detailId);
				String value = item.getValue();
				// An empty string value is stored as null; here a non-empty value is bound as the
				// string itself.
				if (value != null && value.length() == 0) {
					value = null;
				}
				params = new Object[] {
						item.getId(), 
						value,
						item.getPosition(),
						item.getGeneration(),
						item.getOperator(),
						item.getLabel()
				};
				executeUpdate("SQL_ADD_COLUMN_DETAIL_ITEM", params);
			}
			addChangeEvent(new HspChangeEvent(HspColumnDetail.class, columnDetail, HspChangeEvent.ACTION_CREATED));
		}
	}

	@Override
	public void update(Object in) throws Throwable {
		HspColumnDetail columnDetail = (HspColumnDetail) in;
		HspFormCell[] coordinates = columnDetail.getCoordinates();
		Object[] params = createParams(coordinates, columnDetail.getPlanType());
		// A null result means no record exists for these coordinates and plan type, and then
		// update does nothing, not even queue an event.
		Number number = (Number) executeSingleRowQuery("SQL_GET_COLUMN_DETAIL_ID", params, null);
		if (number != null) {
			int detailId = number.intValue();
			params = new Object[] { Integer.valueOf(detailId) };
			// Existing items are always removed first, so the new item list fully replaces the old
			// one.
			executeUpdate("SQL_DELETE_COLUMN_DETAIL_ITEMS_WITH_ID", params);
			HspColumnDetailItem[] items = columnDetail.getDetail();
			// delete repeats the ID lookup and queues its own deleted event; the return skips the
			// modified event.
			if (items == null || items.length <= 0) {
				// No detail items-- Just delete the column detail
				delete(in);
				return;
			}
			for (HspColumnDetailItem item : items) {
				item.setId(detailId);
				String value = item.getValue();
				if (value != null && value.length() == 0) {
					value = null;
				}
				// Unlike add, a non-empty value is bound as a Double parsed from the string.
				params = new Object[] {
						item.getId(), 
						(value == null ? value : Double.valueOf(value)),
						item.getPosition(),
						item.getGeneration(),
						item.getOperator(),
						item.getLabel()
				};
				executeUpdate("SQL_ADD_COLUMN_DETAIL_ITEM", params);
			}
			addChangeEvent(new HspChangeEvent(HspColumnDetail.class, columnDetail, HspChangeEvent.ACTION_MODIFIED));
 		}
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspColumnDetail columnDetail = (HspColumnDetail) in;
		HspFormCell[] coordinates = columnDetail.getCoordinates();
		Integer[] params = createParams(coordinates, columnDetail.getPlanType());
		// Same coordinate lookup as update; items are deleted before the record itself.
		Number number = (Number) executeSingleRowQuery("SQL_GET_COLUMN_DETAIL_ID", params, null);
		if (number != null) {
			int detailId = number.intValue();
			params = new Integer[] { idToInteger(detailId) };
			executeUpdate("SQL_DELETE_COLUMN_DETAIL_ITEMS_WITH_ID", params);
			executeUpdate("SQL_DELETE_COLUMN_DETAIL_WITH_ID", params);
		}
		// The deleted event is queued even when no record matched the coordinates.
		addChangeEvent(new HspChangeEvent(HspColumnDetail.class, columnDetail, HspChangeEvent.ACTION_DELETED));
 	}

	@Override
	public void move(Object in, Object newParent) throws Throwable {
		throw new RuntimeException("Not Implemented");
	}

	public Integer[] createParams(HspFormCell[] coordinates, int planType, int detailId) throws Exception
	{
		Integer[] noIdParams = createParams(coordinates, planType);
		// Slot 0 holds the detail ID and the coordinate parameters follow from slot 1, so, for
		// example, 21 coordinate values fill slots 1 to 21.
		Integer[] params = new Integer[22];
		params[0] = idToInteger(detailId);
		System.arraycopy(noIdParams, 0, params, 1, noIdParams.length);
		return params;
	}

	public Integer[] createParams(HspFormCell[] coordinates, int planType) throws Exception {
		// The HspFMDB must have been supplied as a named parameter; without it every add, update
		// and delete fails here.
		HspFMDB hspFMDB = (HspFMDB)getParameter("HspFMDB");
        if (hspFMDB == null)
        {
            throw new IllegalStateException("HspFMDB parameter was never set on HspColumnDetailAction");
        }
		return hspFMDB.createCoordinateParams(coordinates, planType);
	}

	/**
	 * Create an ID based on existing keys in the backing table
	 * 
	 * @throws SQLException
	 */
	static int createUniqueColumnDetailId(HspAction action) throws SQLException {
		// The ID is read from the first row's ID column, so the query must return at least one
		// row.
		Vector v = action.executeQuery("SQL_GET_UNIQUE_COLUMN_DETAIL_ID", null, java.util.Properties.class);
		Properties p = (Properties) v.elementAt(0);
		int nextOpenId = 1;
		nextOpenId = ((Number)p.get("ID")).intValue();

		synchronized (HspColumnDetailAction.class)
		{
			// The result is the larger of the previous ID plus one and the table's value: with
			// expectedId 5, a table value of 3 gives 6 and a value of 10 gives 10. This keeps IDs
			// increasing within the process even before earlier ones are persisted.
			expectedId = HspUtils.max(++expectedId, nextOpenId);
			return expectedId;
		}
	}
	/**
	 * Shared by every caller of createUniqueColumnDetailId and guarded by the class lock; the
	 * database query itself runs outside that lock.
	 */
	private static int expectedId = 0;
}

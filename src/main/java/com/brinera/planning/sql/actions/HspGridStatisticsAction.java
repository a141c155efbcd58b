/*
 * Persists per-form grid statistics: counts, suppression settings, load time and six name and time
 * pairs, all keyed only by form id. Add, update and delete each run one named statement and then
 * queue a matching change event. Move is not supported.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspGridStatistics;

public class HspGridStatisticsAction extends HspAction {

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#add(java.lang.Object)
	 */
	public void add(Object object) throws Throwable {
		HspGridStatistics gridStats = (HspGridStatistics)object;
		// The 23 values start with the form id. Row and column counts go through idToInteger,
		// while the six str and time pairs are passed as they are. The order must match the
		// SQL_ADD_GRID_STAT placeholders.
		Object[] params = new Object[]{idToInteger(gridStats.getFormId()),
				gridStats.getName(), gridStats.getPlanType(),
				gridStats.getOptions(), gridStats.getSuppression(),
				idToInteger(gridStats.getNumRows()),
				idToInteger(gridStats.getNumCols()),
				idToInteger(gridStats.getUnsuppressedRows()),
				idToInteger(gridStats.getUnsuppressedCols()),
				gridStats.getPages(), gridStats.getLoadTime(),
				gridStats.getStr1(), gridStats.getTime1(),
				gridStats.getStr2(), gridStats.getTime2(),
				gridStats.getStr3(), gridStats.getTime3(),
				gridStats.getStr4(), gridStats.getTime4(),
				gridStats.getStr5(), gridStats.getTime5(),
				gridStats.getStr6(), gridStats.getTime6()};
		executeUpdate("SQL_ADD_GRID_STAT", params);
		addChangeEvent(new HspChangeEvent(HspGridStatistics.class, gridStats,
				HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#update(java.lang.Object)
	 */
	public void update(Object object) throws Throwable {
		HspGridStatistics gridStats = (HspGridStatistics)object;
		// Holds the same fields as add, but the form id moves to the end as the key. The remaining
		// 22 values keep add's order.
		Object[] params = new Object[]{
				gridStats.getName(), gridStats.getPlanType(),
				gridStats.getOptions(), gridStats.getSuppression(),
				idToInteger(gridStats.getNumRows()),
				idToInteger(gridStats.getNumCols()),
				idToInteger(gridStats.getUnsuppressedRows()),
				idToInteger(gridStats.getUnsuppressedCols()),
				gridStats.getPages(), gridStats.getLoadTime(),
				gridStats.getStr1(), gridStats.getTime1(),
				gridStats.getStr2(), gridStats.getTime2(),
				gridStats.getStr3(), gridStats.getTime3(),
				gridStats.getStr4(), gridStats.getTime4(),
				gridStats.getStr5(), gridStats.getTime5(),
				gridStats.getStr6(), gridStats.getTime6(),
				idToInteger(gridStats.getFormId())};
		executeUpdate("SQL_UPDATE_GRID_STAT", params);
		addChangeEvent(new HspChangeEvent(HspGridStatistics.class, gridStats,
				HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#delete(java.lang.Object)
	 */
	public void delete(Object object) throws Throwable {
		HspGridStatistics gridStats = (HspGridStatistics)object;
		Object[] params = new Object[]{
			idToInteger(gridStats.getFormId())};
		// The form id is the only parameter, so the statement matches rows by form alone.
		executeUpdate("SQL_DELETE_GRID_STAT", params);
		addChangeEvent(new HspChangeEvent(HspGridStatistics.class, gridStats,
				HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#move(java.lang.Object, java.lang.Object)
	 */
	public void move(Object object, Object newParent) throws Throwable {
		// Always throws, so callers must not route a move to this action.
		throw new UnsupportedOperationException();
	}
	
	
}

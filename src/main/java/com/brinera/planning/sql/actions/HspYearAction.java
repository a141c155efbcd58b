/*
 * Year members need no storage beyond the shared member record, so each method delegates to
 * HspMemberAction. It then queues the matching change event for HspYear.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspYear;

public class HspYearAction extends HspMemberAction {

	@Override
	public void add(Object in) throws Throwable {
		HspYear year = (HspYear) in;
		// The event is queued only after super.add returns without throwing.
		super.add(year);
		addChangeEvent(new HspChangeEvent(HspYear.class, year,
				HspChangeEvent.ACTION_CREATED));
	}

	@Override
	public void update(Object in) throws Throwable {
		HspYear year = (HspYear) in;
		super.update(year);
		addChangeEvent(new HspChangeEvent(HspYear.class, year,
				HspChangeEvent.ACTION_MODIFIED));
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspYear year = (HspYear) in;
		super.delete(year);
		addChangeEvent(new HspChangeEvent(HspYear.class, year,
				HspChangeEvent.ACTION_DELETED));
	}
}

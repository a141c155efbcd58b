/*
 * Applies add, update and delete of key/value entries to the HspPlanSysDBConfig instance for a
 * file name and records an HspChangeEvent for each change; move is not supported.
 */
package com.brinera.planning;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDataSource;
import com.brinera.planning.sql.actions.HspAction;

public class HspPlanSysDBConfigAction extends HspAction {
	/**
	 * Stays null when the no-argument constructor is used, and is passed as is to
	 * HspPlanSysDBConfig.getInstance.
	 */
	private String fileName = null;

	public HspPlanSysDBConfigAction(String fileName) {
		this.fileName = fileName;
	}

	public HspPlanSysDBConfigAction() {
	}

	public void add(Object o) throws Throwable {
		HspPlanSysDBConfig.Entry e = (HspPlanSysDBConfig.Entry) o;
		(HspPlanSysDBConfig.getInstance(this.fileName)).setValue(e.getKey(), e
				.getValue());
		// Add tags its event with the Entry class and code 1, while update and delete tag theirs
		// with HspDataSource and codes 2 and 4.
		addChangeEvent(new HspChangeEvent(HspPlanSysDBConfig.Entry.class, e, 1));
	}

	public void update(Object o) throws Throwable {
		HspPlanSysDBConfig.Entry e = (HspPlanSysDBConfig.Entry) o;
		(HspPlanSysDBConfig.getInstance(this.fileName)).setValue(e.getKey(), e
				.getValue());
		addChangeEvent(new HspChangeEvent(HspDataSource.class, e, 2));
	}

	public void delete(Object o) throws Throwable {
		HspPlanSysDBConfig.Entry e = (HspPlanSysDBConfig.Entry) o;
		(HspPlanSysDBConfig.getInstance(this.fileName)).getProperties().remove(
				e.getKey());
		addChangeEvent(new HspChangeEvent(HspDataSource.class, e, 4));
	}

	public void move(Object o1, Object o2) throws Throwable {
		throw new RuntimeException("not Implemented");
	}

	public static void main() {
	}
}

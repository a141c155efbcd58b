/*
 * Compares two HspADFTask objects by due date: the result is 0 when the first date is strictly
 * earlier, otherwise 1, so equal dates give 1.
 */
package com.brinera.planning;

import com.brinera.planning.adf.artifact.model.HspADFTask;

import java.sql.Timestamp;

public class TaskDueDateComparator implements HspComparator {
		public TaskDueDateComparator() {
		}

		public int compare(Object o1, Object o2) {
			return compare((HspADFTask) o1, (HspADFTask) o2);
		}

		public int compare(HspADFTask t1, HspADFTask t2) {
			Timestamp ts1 = t1.getDueDate();
			Timestamp ts2 = t2.getDueDate();
			return (ts1.before(ts2) ? 0 : 1);
		}
}

package com.brinera.planning;

import com.brinera.planning.adf.artifact.model.HspADFTask;

import java.sql.Timestamp;

/**
 * Orders tasks by ascending due date: negative when t1 is due before t2, zero for equal dates,
 * positive otherwise. Both tasks need a due date.
 */
public class TaskDueDateComparator implements HspComparator {
		public TaskDueDateComparator() {
		}

		public int compare(Object o1, Object o2) {
			return compare((HspADFTask) o1, (HspADFTask) o2);
		}

		public int compare(HspADFTask t1, HspADFTask t2) {
			Timestamp ts1 = t1.getDueDate();
			Timestamp ts2 = t2.getDueDate();
			return ts1.compareTo(ts2);
		}
}

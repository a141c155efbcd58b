package com.brinera.planning;

import com.brinera.planning.adf.artifact.model.HspADFTask;

import java.sql.Timestamp;

public class TaskStartDateComparator implements HspComparator {
		public TaskStartDateComparator() {
		}

		public int compare(Object o1, Object o2) {
			return compare((HspADFTask) o1, (HspADFTask) o2);
		}

		/**
		 * Orders tasks by ascending start date: negative when t1 starts before t2, zero for equal
		 * dates, positive otherwise. Both tasks need a start date.
		 */
		public int compare(HspADFTask t1, HspADFTask t2) {
			Timestamp ts1 = t1.getStartDate();
			Timestamp ts2 = t2.getStartDate();
			return ts1.compareTo(ts2);
		}
}

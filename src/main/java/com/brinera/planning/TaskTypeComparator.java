/*
 * Compares two HspADFTask objects by task type string without regard to case, so types differing
 * only in letter case compare equal.
 */
package com.brinera.planning;

import com.brinera.planning.adf.artifact.model.HspADFTask;

public class TaskTypeComparator implements HspComparator {
		public TaskTypeComparator() {
		}

		public int compare(Object o1, Object o2) {
			return compare((HspADFTask) o1, (HspADFTask) o2);
		}

		public int compare(HspADFTask t1, HspADFTask t2) {
			String type1 = t1.getTaskType();
			String type2 = t2.getTaskType();
			return (type1.compareToIgnoreCase(type2));
		}
}

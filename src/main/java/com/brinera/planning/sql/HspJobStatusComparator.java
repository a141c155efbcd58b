package com.brinera.planning.sql;

import com.brinera.planning.HspComparator;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspJobStatusDB;

import java.text.Collator;

/**
 * Compares HspJobStatus objects.
 */
public class HspJobStatusComparator implements HspComparator {

    private HspJobStatusDB hspJobStatusDB;
    private HyperionPlanningBean HspPlanning;
    private Collator collator;

    /**
     * Creates a new job status comparator with a default compare
     * by criteria of job status id.
     */
    public HspJobStatusComparator(HspJobStatusDB hspJobStatusDB, HyperionPlanningBean HspPlanning) {
        this.hspJobStatusDB = hspJobStatusDB;
        this.HspPlanning = HspPlanning;
        // The collator uses the default locale at the time of construction.
        this.collator = Collator.getInstance();
    }

    /**
     * Creates a new job status comparator with the specified
     * compare by criteria.
     */
    public HspJobStatusComparator(HspJobStatusDB hspJobStatusDB, HyperionPlanningBean HspPlanning,
            int newCompareBy) {
        this(hspJobStatusDB, HspPlanning);
        this.setCompareBy(newCompareBy);
    }

    /**
     * Creates a new job status comparator with the specified
     * compare by criteria.
     */
    public HspJobStatusComparator(HspJobStatusDB hspJobStatusDB, HyperionPlanningBean HspPlanning,
            int[] newCompareBy) {
        this(hspJobStatusDB, HspPlanning);
        this.setCompareBy(newCompareBy);
    }

    /**
     * Compares two job statuses for order.  Returns a
     * negative integer, zero, or a positive integer as the first is less
     * than, equal to, or greater than the second.
     */
    public int compare(HspJobStatus jobStatus1, HspJobStatus jobStatus2) {
        int returnVal=0;
        // cb starts at -1 because the loop pre-increments it before each use.
        int cb = -1;
        
        // Criteria are tried in order and the first non-zero result wins. With {JOBSTATUS_TYPE,
        // JOBSTATUS_NAME}, names are compared only when the types are equal.
        while (returnVal == 0 && 
                        (++cb) < compareBy.length)
        {
            switch (compareBy[cb])
            {
            case JOBSTATUS_ID:
                // compare the job status ids
                returnVal = jobStatus1.getJobId() - jobStatus2.getJobId();
                break;
            case JOBSTATUS_TYPE:
                // compare the job type
                returnVal = jobStatus1.getJobType() - jobStatus2.getJobType();
                break;
            case JOBSTATUS_NAME:
                // compare the job status names
                returnVal = compareIgnoreCase(jobStatus1.getJobName(),
                                              jobStatus2.getJobName());
                break;
            case JOBSTATUS_USERNAME:
                // compare the User names
                String ownerName1 = HspPlanning.getUserDisplayName(jobStatus1.getUserId());
                String ownerName2 = HspPlanning.getUserDisplayName(jobStatus2.getUserId());
                returnVal = compareIgnoreCase(ownerName1, ownerName2);
                break;
            case JOBSTATUS_RUNSTATUS:
                // compare the run status
                returnVal = jobStatus1.getRunStatus() - jobStatus2.getRunStatus();
                break;
            case JOBSTATUS_STARTTIMESTAMP:
                // compare the start timestamps
                returnVal = this.compare(jobStatus1.getStartTime(), 
                                         jobStatus2.getStartTime());
                break;
            case JOBSTATUS_ENDTIMESTAMP:
                 // compare the end timestamps
                 returnVal = this.compare(jobStatus1.getEndTime(), 
                                          jobStatus2.getEndTime());
                 break;
            default:
                // should never happen
                throw new RuntimeException(
                    "Unsupported compareBy value: " + compareBy[cb]);
            }
        }

        return returnVal;
    }

    /**
     * Compares Strings to each other ignoring case.
     */
    public int compareIgnoreCase(String s1, String s2) {
        // A null sorts first, and two nulls compare equal.
        if (s1 == null) 
            return (s2 == null) ? 0 : -1;
        if (s2 == null)
            return 1;
        // Folding to lower and then upper case makes strings that differ only in letter case
        // compare equal.
        return collator.compare(s1.toLowerCase().toUpperCase(),
                           s2.toLowerCase().toUpperCase());
    }

    /** 
     * Compares two objects for order.  Returns a
     * negative integer, zero, or a positive integer as the first is less
     * than, equal to, or greater than the second.
     * Note: This is for insertion into java.util.Collection for sorting.
     *
     * @exception ClassCastException if o1 or o2 is not an HspJobStatus
     */
    public int compare(Object o1, Object o2) {
        return compare((HspJobStatus)o1, (HspJobStatus)o2);
     }

  /**
   * Returns the way to compare objects when comparing two objects.
   *
   * @return int[] the fields to compare by, in order.
   */
  public int[] getCompareBy() {
    return compareBy;
  }

  /**
   * Sets compare by to compare by only this way.
   */
  public void setCompareBy(int newCompareBy) {
    setCompareBy(new int[] {newCompareBy});
  }

  /**
   * Sets compare by to compare by these fields, in order.
   */
  public void setCompareBy(int[] newCompareBy) {
    // Null or empty criteria are rejected, so compare always has at least one field to use.
    if (newCompareBy == null || newCompareBy.length <= 0) {
      throw new IllegalArgumentException("You must specify at least one field to compare job status by");
    }

    // validate newCompareBy values
    for (int i = 0; i < newCompareBy.length; i++) {
      // The range check assumes the constants run without gaps from JOBSTATUS_ID to
      // JOBSTATUS_ENDTIMESTAMP. A new constant must extend this bound.
      if (newCompareBy[i] < JOBSTATUS_ID ||
          newCompareBy[i] > JOBSTATUS_ENDTIMESTAMP)
      {
        throw new IllegalArgumentException("Invalid value for compareBy: " + newCompareBy[i]);
      }
    }

    // The caller's array is kept, not copied, so later changes to it change the sort order.
    compareBy = newCompareBy;
  }

    /**
     * The fields to compare by, in order.
     */
    private int[] compareBy = { JOBSTATUS_ID };

    // field constants
    public static final int JOBSTATUS_ID = 0;
    public static final int JOBSTATUS_TYPE = 1;
    public static final int JOBSTATUS_NAME = 2;
    public static final int JOBSTATUS_USERNAME = 3;
    public static final int JOBSTATUS_RUNSTATUS = 4;
    public static final int JOBSTATUS_STARTTIMESTAMP = 5;
    public static final int JOBSTATUS_ENDTIMESTAMP = 6;
}

package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspJobStatus;

/**
 * Purge all job status objects older than a certain interval.
 */
public class HspJobStatusPurgeCustomAction extends HspCustomAction {

   private long maxAge;
   private int  maxCount;

   public HspJobStatusPurgeCustomAction(long maxAge, int maxCount) {
      this.maxAge = maxAge;
      this.maxCount = maxCount;
   }

   @Override
   public void custom(Object in) throws Exception {
      // update job statuses for which the server that started them is no longer
      // valid
      executeUpdate(
         "SQL_UPDATE_JOB_STATUSES_WITH_INVALID_SERVER_ID",
         new Object[] { Integer.valueOf(4) });

      // maxAge is in milliseconds and the query takes seconds. Any remainder is dropped, so
      // 86,400,500 ms becomes 86,400.
      int magAgeInSeconds = (int) (this.maxAge / 1000);

      // purge older root job logs accordingly
      Object[] params = { magAgeInSeconds };
      // Root rows go first so that their children become orphans for the loop below.
      executeUpdate("SQL_DELETE_EXPIRED_ROOT_JOB_STATUSES", params);

      // delete orphaned children
      while (true) {
         int removedOrphans = executeUpdate("SQL_DELETE_ORPHANED_JOB_STATUSES", null);
         if (removedOrphans <= 0) {
            break;
         }
      }

      // Only queued if an equal event is not already pending.
      addChangeEventUnlessExists(new HspChangeEvent(HspJobStatus.class,
         HspChangeEvent.ACTION_DELETED));
   }

}

package com.brinera.planning.sql;

import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Transaction
 *
 */
public class HspTransaction
{
    private static final HspODLLogger logger =
        HspODLLogger.getLogger(HspLogComponent.DATABASE);

   /**
    * Create a new transaction, using the given connection
    */
   HspTransaction(HspSQL hspSQL, Connection conn, HspChangeEventNotifier hspChangeEventNotifier, int isolationLevel)
   {
      // Owns the connection from here until releaseConnection. Auto-commit stays off until then.
      this.hspSQL = hspSQL;
      this.connection = conn;
      this.hspChangeEventNotifier = hspChangeEventNotifier;

      try {
          // Without turning auto-commit off, commit and rollback would have no effect. A failure
          // becomes a RuntimeException carrying only the message.
          conn.setAutoCommit(false);
      } catch (SQLException e) {
          throw new RuntimeException(e.getMessage());
      }
      try {
          // The old level is read first so releaseConnection can restore it. If reading fails, the
          // field keeps 0, which release then tries to apply.
          oldTransactionIsolationLevel = conn.getTransactionIsolation();
          conn.setTransactionIsolation(isolationLevel);
      } catch (Exception ex) {
          // Failures to change the isolation level are ignored
      }
   }

   /**
    * Get the connection for this transaction
    */
   public Connection getConnection()
   {
      return connection;
   }

   /**
    * Method publicly available to roll back a transaction
    */
   public void rollback() throws SQLException {
      if (connection == null) {
         throw new IllegalStateException("Unable to rollback transaction, connection was null.");
      }
      SQLException myException = null;
      try {
          // The rollback error is held so auto-commit is still restored, then it is rethrown.
          // Rollback does not release the connection; call releaseConnection afterwards.
          connection.rollback();
      } catch (SQLException e) {
          myException = e;
      }
      // Restore auto-commit mode
      connection.setAutoCommit(true);

      if (myException != null) {
          throw myException;
      }
   }

   /**
    * Method publicly available to commit a transaction
    * @param hspChangeEvents Vector containing HspChangeEvent objects, to be fired after commit. OK to be null
    */
   public void commit(Vector hspChangeEvents) throws SQLException {
      if (connection == null) {
         throw new IllegalStateException("Unable to commit transaction, connection was null.");
      }
      SQLException myException = null;
      try {
          // Order matters: commit, then release, then notify, so listeners only run on committed
          // data. If commit throws, the connection is neither released nor are listeners notified.
          // After success the connection is null, so a second commit throws IllegalStateException.
          connection.commit();
          releaseConnection();
          notifyChangeListeners(hspChangeEvents);
      } catch (SQLException e) {
          myException = e;
      }
      if (myException != null) {
          throw myException;
      }
   }

   /**
    * Release the connection.  Exposed externally so it can be released
    * if commit/rollback/etc are not called (ie, in select-only transactions)
    */
   public void releaseConnection()
   {
      // A second call does nothing. An error while restoring settings is only logged, and the
      // connection is still released.
      if (connection != null)
      {
         try {
             connection.setTransactionIsolation(oldTransactionIsolationLevel);
             // Restore auto-commit mode before the connection is released
             connection.setAutoCommit(true);
         } catch (SQLException e) {
             logger.error("HSP-04043", e);
         }
         hspSQL.releaseConnection(connection);
         connection = null;
      }
   }

   /**
    * Notify relative HSP listeners of the change event
    * @param hspChangeEvents Vector containing HspChangeEvent objects
    */
   protected void notifyChangeListeners(Vector hspChangeEvents)
   {
      // Null events or no notifier means nothing is fired. Listener errors are logged and
      // swallowed so a committed transaction does not report failure.
      if ((hspChangeEvents == null) || (hspChangeEventNotifier == null)) return;

      /**
       * Catch all errors here and log them at fine level only
       */
      try {
          hspChangeEventNotifier.fireChangeEvents(hspChangeEvents);
      } catch (Exception e) {
          logger.fine("Error firing change events", e);
      }
   }

   private HspSQL hspSQL = null;
   private Connection connection = null;
   private HspChangeEventNotifier hspChangeEventNotifier = null;
   private int oldTransactionIsolationLevel;
}

package com.brinera.planning.sql.actions;

import com.brinera.planning.ObjectIsLockedException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspLock;

import java.util.Vector;

/**
 * A lock on object id 2 and any other lock exclude each other. Stale locks are purged before
 * either check.
 */
public class HspLockAction extends HspAction {

   /**
    * @see com.brinera.planning.sql.actions.HspAction#add(java.lang.Object)
    */
   @Override
   public void add(Object in) throws Throwable {
      HspLock lock = (HspLock) in;

      // Clean up invalid locks
      executeUpdate("SQL_DELETE_INVALID_OBJECT_LOCKS", null);

      if (lock.getObjectId() == 2) {
         // Dimension level lock: no other lock may exist
         Vector locks = executeQuery("SQL_GET_OBJECT_LOCKS", null, HspLock.class);
         if (locks != null && locks.size() > 0) {
            // Both branches report "Dimensions" as the locked object, even when the clash is with
            // a non-dimension lock.
            throw new ObjectIsLockedException( "Dimensions", null );
         }
      } else {
         // Other locks: no dimension level lock may exist
         Object[] params = DIMENSION_PARAMS;
         // DIMENSION_PARAMS selects locks on object id 2.
         Vector locks = executeQuery("SQL_GET_OBJECT_LOCK_ON_OBJECT", params, HspLock.class);
         if (locks != null && locks.size() > 0) {
            throw new ObjectIsLockedException( "Dimensions", null );
         }

      }

      Object[] params = { idToInteger(lock.getObjectId()),
         idToInteger(lock.getSessionId()),
         idToInteger(lock.getUserId()),
         idToInteger(lock.getServerId())};

      executeUpdate("SQL_ADD_OBJECT_LOCK", params);

      addChangeEvent(new HspChangeEvent(HspLock.class, lock, HspChangeEvent.ACTION_CREATED));
   }

   /**
    * @see com.brinera.planning.sql.actions.HspAction#update(java.lang.Object)
    */
   @Override
   public void update(Object in) throws Throwable {
      // cannot update a lock. Delete and add
      throw new RuntimeException("Not Implemented");
   }

   /**
    * @see com.brinera.planning.sql.actions.HspAction#delete(java.lang.Object)
    */
   @Override
   public void delete(Object in) throws Throwable {
      HspLock lock = (HspLock) in;

      // Only the user id is used in this case; session and server are ignored.
      if (lock.getObjectId() == -999) {
         // Delete all locks of the user
         Object[] params = { idToInteger(lock.getUserId()) };
         executeUpdate("SQL_DELETE_ALLMY_OBJECT_LOCKS", params);
      } else if (lock.getObjectId() == 2) {
         // Delete all locks of the session on this server
         Object[] params = { idToInteger(lock.getSessionId()),
            idToInteger(lock.getServerId())};

         // This releases every lock of the session on that server, not just the lock on object id
         // 2.
         executeUpdate("SQL_DELETE_MY_OBJECT_LOCKS", params);
      } else {
         // Delete the lock on the single object
         Object[] params = { idToInteger(lock.getObjectId()),
            idToInteger(lock.getSessionId()),
            idToInteger(lock.getServerId())};

         executeUpdate("SQL_DELETE_OBJECT_LOCK", params);
      }

      addChangeEvent(new HspChangeEvent(HspLock.class, lock, HspChangeEvent.ACTION_DELETED));
   }

   /**
    * @see com.brinera.planning.sql.actions.HspAction#move(java.lang.Object, java.lang.Object)
    */
   @Override
   public void move(Object in, Object newParent) throws Throwable {
      // not supported
      throw new RuntimeException("Not Implemented");
   }

   /**
    * Passed as a String, whereas add binds ids as Integers through idToInteger.
    */
   private static final String[] DIMENSION_PARAMS = { Integer
      .toString(2) };

}

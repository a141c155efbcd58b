package com.brinera.planning.sql.actions;

import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidParameterException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTransaction;
import com.brinera.planning.sql.HspUser;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A HspActionSet encapsulates a group of HspActions that must be performed together in an atomic manner.
 * 
 * To use a HspActionSet, instantiate a copy, and repeatedly call addAction, or
 * one of its subclasses to add an action to the action set.
 * 
 * To perform the actions and commit them, call doActions
 * 
 */
public class HspActionSet {

	/**
	 * Declared but not used by any step shown in this class.
	 */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);

	// method types selecting which HspAction method is called
	public static final int ADD = 0;

	public static final int UPDATE = 1;

	public static final int DELETE = 2;

	public static final int MOVE = 3;

	public static final int UPDATE_ADDING_IF_NEEDED = 4;

	/**
	 * Kept well away from the small sequential codes above so it never clashes with a future
	 * standard method type.
	 */
	public static final int CUSTOM = Integer.MAX_VALUE;

	// A HspChangeEvent keeps track of all the changes that have occurred during
	// the current transaction. It is used to raise events and cleanup caches
	// once the transaction has been committed.
	private Vector<HspChangeEvent> hspChangeEvents = null;

	// An actionList is a simple list of HspActions that have not yet been
	// executed. It does not look up child actions.
	private Vector<ActionItem> actionList;

	// An HspSQL object must be associated with this action set
	private HspSQL hspSQL = null;

	// HspTransaction
	private HspTransaction transaction = null;

	/**
	 * Stays null until a lookup or a doActions call that leaves the transaction open. While it is
	 * null, addToActionItemMap does nothing. A later parameter with the same id and class replaces
	 * an earlier one.
	 */
	private Map<Object, CachedObject> actionItemMap;

	// Isolation Level
	private int transactionIsolationLevel;

	//the user associated with this action set
	private HspUser user;

	//number of times to retry a failed "doAction" call.
	private int remainingRetries;

	//this flag is set to true once doActions is called without a commit.  This is to ensure that once doActions is
	//called with commit==false then it must always be called with commit==false.
	private boolean executedWithoutCommit;

	/**
	 * The ActionItem class is used internally to wrap a HspAction and the parameters needed to perform it.
	 * 
	 */
	private static class ActionItem {
		//the HspAction object to apply
		private final HspAction action;

		//method type to call on the HspAction
		private final int methodType;

		//parameters associated with this action
		private final Object[] parameters;
		
		//additional info to pass to the initialize method.
		private final Map<String, Object> extraInfoMap;

		/**
		 * A single parameter is wrapped in a one-element array, so actions always receive an
		 * Object[].
		 */
		public ActionItem(HspAction action, int methodType, Object parameter, Map<String, Object> extraInfoMap) {
			this(action, methodType, new Object[] { parameter }, extraInfoMap);
		}

		public ActionItem(HspAction action, int methodType, Object[] parameters, Map<String, Object> extraInfoMap) {
			this.action = action;
			this.methodType = methodType;
			this.parameters = parameters;
			this.extraInfoMap = extraInfoMap;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("<").append(getAction().getClass().getSimpleName());
			sb.append(",");
			int m = getMethodType();
			// An unrecognised method type is printed as its number.
			sb.append(m == ADD ? "ADD" : m == UPDATE ? "UPDATE" : m == DELETE ? "DELETE" : m == MOVE ? "MOVE" : m == CUSTOM ? "CUSTOM" : m == UPDATE_ADDING_IF_NEEDED ? "UPDATE_ADDING_IF_NEEDED" : (Object)m);
			sb.append(",").append(HspUtils.toString(getParameters()));
			if (extraInfoMap != null) {
				sb.append(extraInfoMap);
			}
			sb.append(">");
			return sb.toString();
		}
		
		public HspAction getAction() {
			return action;
		}

		public int getMethodType() {
			return methodType;
		}

		public Object[] getParameters() {
			return parameters;
		}
		
		public Map<String, Object> getExtraInfoMap() {
			return extraInfoMap;
		}
	}

	//private class used as key to internal hashmap
	private static class CachedObjectKey {

		private final int id;
		private final Class c;

		public CachedObjectKey(int id, Class c) {
			this.id = id;
			this.c = c;
		}

		public int getCachedObjectId() {
			return this.id;
		}

		public Class getCachedObjectClass() {
			return this.c;
		}

		/**
		 * Hashes on id alone. Keys with the same id but different classes share a bucket, and
		 * equals tells them apart.
		 */
		public int hashCode() {
			return getCachedObjectId();
		}

		public boolean equals(Object o) {
			boolean equals = false;
			if (o != null && o.getClass() == this.getClass()) {
				CachedObjectKey key = (CachedObjectKey) o;
				equals = (key.getCachedObjectId() == this.getCachedObjectId() && (key.getCachedObjectClass() == this.getCachedObjectClass()));
			}
			return equals;
		}
	}

	/**
	 * Creates a new action set using the given transaction isolation level
	 * 
	 * @param hspSQL
	 *            HspSQL object
	 * @param user
	 *            the user associated with this action set
	 * @param transactionIsolationLevel
	 *            the transaction isolation level
	 */
	public HspActionSet(HspSQL hspSQL, HspUser user, int transactionIsolationLevel) {
		// The cache map is not created here; it is built lazily by ensureActionItemMapExists.
		this.actionList = new Vector<ActionItem>();
		this.hspSQL = hspSQL;
		this.user = user;
		this.transactionIsolationLevel = transactionIsolationLevel;
	}

	/**
	 * Creates a new action set using the default transaction isolation level of TRANSACTION_READ_COMMITTED.
	 * 
	 * @param hspSQL
	 *            HspSQL object
	 * @param user
	 *            the user associated with this action set
	 */
	public HspActionSet(HspSQL hspSQL, HspUser user) {
		this(hspSQL, user, Connection.TRANSACTION_READ_COMMITTED);
	}

	/**
	 * Add a verify timestamp action for the specified object.
	 */
	public synchronized void addVerifyTimestampAction(HspObject object) {
		// A null object adds nothing.
		if (object != null) {
			HspVerifyTimestampAction verifyAction = new HspVerifyTimestampAction();
			addAction(verifyAction, UPDATE, object);
		}
	}

	/**
	 * Add a verify timestamp action for each of the objects specified.
	 */
	public synchronized void addVerifyTimestampActions(HspObject[] objects) {
		if (objects != null) {
			// One verify action instance is shared by every object. doActions re-initializes it
			// before each use.
			HspVerifyTimestampAction verifyAction = new HspVerifyTimestampAction();
			for (HspObject object : objects) {
				if (object != null) {
					addAction(verifyAction, UPDATE, object);
				}
			}
		}
	}

	/**
	 * Gets the number of times that this action set will still be retried.  
	 * 
	 * After the remainingRetries variable reaches zero then any pending/future retries will be ignored.
	 * 
	 * @return the number of times that "doActions" will retry this action set.
	 */
	public synchronized int getRemainingRetries() {
		return remainingRetries;
	}
	
	/**
	 * Sets the number of times that this action set will be retried if the transaction fails.
	 * 
	 * After the remainingRetries variable reaches zero then any pending/future retries will be ignored.
	 * @param remainingRetries
	 */
	public synchronized void setRemainingRetries(int remainingRetries) {
		// Has no effect once doActions(false) has run, because that call zeroes the count for
		// good.
		this.remainingRetries = remainingRetries;
	}
	
	/**
	 * Adds an HspAction/method combination to the action set.
	 * 
	 * 
	 * @param action
	 *            An object that subclasses HspAction
	 * @param methodType
	 *            One of the constants defined in HspActionSet.
	 * @param parameter
	 *            The parameter that must be passed to the action
	 */
	public synchronized void addAction(HspAction action, int methodType, Object parameter) {
		addAction(action, methodType, parameter, null);
	}

	/**
	 * Adds an HspAction/method combination to the action set.
	 * 
	 * 
	 * @param action
	 *            An object that subclasses HspAction
	 * @param methodType
	 *            One of the constants defined in HspActionSet.
	 * @param parameter
	 *            The parameter that must be passed to the action
	 */
	public synchronized void addAction(HspAction action, int methodType, Object parameter, Map<String, Object> extraInfoMap) {

		ActionItem actionItem = new ActionItem(action, methodType, parameter, extraInfoMap);
		actionList.addElement(actionItem);
		addToActionItemMap(actionItem);
	}

	/**
	 * Adds an HspAction/method combination to the action set.
	 * 
	 * 
	 * @param action
	 *            An object that subclasses HspAction
	 * @param methodType
	 *            One of the constants defined in HspActionSet.
	 * @param parameters
	 *            A list of parameters that must be passed to the action
	 */
	public synchronized void addAction(HspAction action, int methodType, Object[] parameters) {
		addAction(action, methodType, parameters, null);
	}
	
	/**
	 * Adds an HspAction/method combination to the action set.
	 * 
	 * 
	 * @param action
	 *            An object that subclasses HspAction
	 * @param methodType
	 *            One of the constants defined in HspActionSet.
	 * @param parameters
	 *            A list of parameters that must be passed to the action
	 */
	public synchronized void addAction(HspAction action, int methodType, Object[] parameters, Map<String, Object> extraInfoMap) {
		ActionItem actionItem = new ActionItem(action, methodType, parameters, extraInfoMap);
		actionList.addElement(actionItem);
		addToActionItemMap(actionItem);
	}

	/**
	 * Iterate through the list of actions and perform all the HspActions
	 * 
	 * If an Exception is thrown, this method will automatically call rollback
	 * before rethrowing the exception. In all cases, release will be called.
	 * After calling execute, this HspActionSet object should be discarded.
	 */
	public synchronized void doActions() throws Exception {
		// Commits on success, so only retries set through setRemainingRetries apply.
		doActions(true);
	}
	
	/**
	 * Iterate through the list of actions and perform all the HspActions
	 * 
	 * Rollback will be called on any exception
	 * 
	 * If commitOnSuccess is set to false, the caller must release the HspAction objects calling "rollback" or by calling the _same_ HspActionSet object
	 * passed (ie. don't call new HspAction set and commit it.)
	 * 
	 * The caller is responsible for calling at least one of the following methods:  commit or rollback.
	 * 
	 * This method may be called more than once on a current commit.
	 * 
	 * @param commitOnSuccess
	 */
	public synchronized void doActions(boolean commitOnSuccess) throws Exception {
		
		// Once any call runs without commit, executedWithoutCommit stays set and retries stay off
		// for the rest of this set's life.
		if (!commitOnSuccess){
			executedWithoutCommit = true;
			remainingRetries = 0;
		}
		
		boolean doneWithTransaction = false;
		
		// A transaction left open by an earlier doActions(false) call is reused. Its change events
		// keep accumulating until commit or rollback.
		if (transaction == null) {
			transaction = hspSQL.createTransaction(transactionIsolationLevel);
			hspChangeEvents = new Vector<HspChangeEvent>();
		}

		try {
			//loop thru the action list and perform any actions requested.
			int loop1 = 0;
			for (loop1 = 0; loop1 < actionList.size(); loop1++) {
				ActionItem actionItem = actionList.elementAt(loop1);
				HspAction action = actionItem.getAction();
	
				// Each item re-initializes its action with the current connection and the shared
				// event list. This matters when one action instance backs several items.
				action.initialize(hspSQL, user, transaction.getConnection(), hspChangeEvents, actionItem.getExtraInfoMap());
				int type = actionItem.getMethodType();
				Object[] parameters = actionItem.getParameters();
				
				switch (type) {
				case ADD:
					action.add(parameters);
					break;
				case UPDATE:
					action.update(parameters);
					break;
				case DELETE:
					action.delete(parameters);
					break;
				case MOVE:
					// MOVE needs at least two parameters, the object and its new parent. Fewer
					// throw here and the transaction is rolled back.
					action.move(parameters[0], parameters[1]);
					break;
				case UPDATE_ADDING_IF_NEEDED:
					action.updateAddingIfNeeded(parameters);
					break;
				case CUSTOM:
					action.custom(parameters);
					break;
				default:
					// Any type outside the constants aborts the whole set and rolls back
					// everything done so far.
					throw new InvalidParameterException("MSG_INVALID_GRID_TYPE", type);
				}
			}
	
			if (commitOnSuccess){
				transaction.commit(hspChangeEvents);
				doneWithTransaction = true;
			}
			
		} catch (Throwable th) {
			
			// A retry happens only when retries remain, this set has never run without commit, and
			// this call commits. For example, with remainingRetries = 2 there are at most three
			// attempts.
			if (remainingRetries > 0 && !executedWithoutCommit && commitOnSuccess){
				
				// Decremented before recursing so the recursion always ends.
				remainingRetries--;
				// Events from the failed attempt are dropped so they are not raised after the
				// retry commits.
				if (hspChangeEvents != null) {
					hspChangeEvents.clear();
				}
				try {
					transaction.rollback();
				} finally {
					transaction.releaseConnection();
					// Cleared so the recursive call opens a fresh transaction.
					transaction = null;
				}
				
				doActions(commitOnSuccess);

			} else if (th instanceof Exception) {
				doneWithTransaction = true;
				transaction.rollback();
				throw (Exception) th;
			} else {
				doneWithTransaction = true;
				// The Error is printed here because the new Exception carries only its text, not
				// the original stack.
				th.printStackTrace();
				transaction.rollback();
				throw new Exception(th.toString());
			}
		} finally {
			
			// The connection is released only after commit or failure. After doActions(false) it
			// stays open for later calls or rollback().
			if (doneWithTransaction){
				try {
					transaction.releaseConnection();
				} catch (Throwable t) {
					logger.throwing(t);
				}
				transaction = null;
			}else{
				//some connections may be required by the calling method.  Ensure the action item list exists.
				ensureActionItemMapExists();
			}
			
			// Pending parameters move into the cache before the list is emptied, so
			// getCachedObject still finds objects from actions already run. The list is emptied
			// only when the map exists.
			if (actionItemMap != null && actionList.size() > 0) {
				addActionListItemsToActionMap();
				actionList.setSize(0);
			}
		}
	}


	/**
	 * Sometimes it's necessary to rollback the action list instead of commiting it.
	 * 
	 * When a commit is bypassed, the caller must be sure to call the rollback method
	 * 
	 * If a calling method bypasses the commit method it should keep:
	 * a.  it's already committed data.  This method may fill cached data requested from an active action list.
	 * b.  It must release SQL data by calling rollback.
	 * 
	 */
	public synchronized void rollback(){
		// Does nothing when no transaction is open. A rollback failure is swallowed so the
		// connection is still released.
		if (transaction != null) {
			try {
				transaction.rollback();
			} catch (Exception e) {
				;
			}
			
			try {
				transaction.releaseConnection();
			} catch (Throwable t) {
				logger.throwing( t);
			}
			
			transaction = null; 
		}
	}

	/**
	 * Retrieve an object in the ActionSet based on the id and class of the given object.
	 * 
	 * @param co
	 * @return CachedObject
	 */
	public synchronized CachedObject getCachedObject(CachedObject co) {
		ensureActionItemMapExists();
		CachedObjectKey key = createCachedObjectKey(co);
		Object o = null;

		// Ids of zero or below are never looked up and give null.
		if (key.getCachedObjectId() > 0) {
			o = this.actionItemMap.get(key);
		}

		return (CachedObject) o;
	}

	/**
	 * Retrieve an object in the ActionSet based on id and class.
	 * 
	 * @param id
	 * @param c
	 * @return CachedObject
	 */
	public synchronized CachedObject getCachedObject(int id, Class c) {
		ensureActionItemMapExists();
		CachedObjectKey key = new CachedObjectKey(id, c);
		Object o = null;

		// Ids of zero or below are never looked up and give null.
		if (key.getCachedObjectId() > 0) {
			o = this.actionItemMap.get(key);
		}

		return (CachedObject) o;
	}

	/**
	 * Generate a CacheObjectKey for this CachedObject.
	 * 
	 * @param co
	 * @return CachedObjectKey
	 */
	private CachedObjectKey createCachedObjectKey(CachedObject co) {

		// HspPlanningUnit is keyed by getId rather than getIdForCache. The key uses the runtime
		// class, so a subclass instance does not match a lookup by its superclass.
		int id = co.getIdForCache();

		/** If we are looking for a HspPlanningUnit, get the planning id **/
		if (co instanceof HspPlanningUnit) {
			id = ((HspPlanningUnit) co).getId();
		}

		return new CachedObjectKey(id, co.getClass());
	}

	/**
	 * Add an action item to the action item map
	 * 
	 * @param actionItem
	 */
	private synchronized void addToActionItemMap(ActionItem actionItem) {
		if (this.actionItemMap != null) {

			HspAction action = actionItem.getAction();

			/** Do not process missing or custom actions **/
			if (action == null || (action instanceof HspCustomAction)) {
				return;
			}

			Object[] params = actionItem.getParameters();

			/** Set up cache **/
			if (params != null) {
				for (Object o : params) {
					// Only CachedObject parameters are cached; other parameters are skipped.
					if (o != null && o instanceof CachedObject) {
						CachedObject co = (CachedObject) o;
						Object key = createCachedObjectKey(co);
						this.actionItemMap.put(key, co);
					}
				}
			}
		}
	}

	/**
	 * This method determines if the cache exists and, if not, creates it by
	 * adding the actions and parameters from the action list.
	 */
	private synchronized void ensureActionItemMapExists() {
		// When first created, the map is filled from the actions still pending.
		if (this.actionItemMap == null) {
			this.actionItemMap = new HashMap<Object, CachedObject>();
			addActionListItemsToActionMap();
		}
	}

	/**
	 * Add all action list items to the action item map
	 */
	private synchronized void addActionListItemsToActionMap() {
		for (int loop1 = 0; loop1 < actionList.size(); loop1++) {
			addToActionItemMap(actionList.elementAt(loop1));
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ActionSet(");
		sb.append(actionList);
		sb.append(")");
		return sb.toString();
	}
}

/*
 * Maintains a group's own row and its bindings to member user ids, on top of whatever the parent
 * object action writes. Add inserts the group and one binding per child id. Update rewrites the
 * group row and replaces all bindings, while custom rewrites the row and leaves the bindings
 * alone. Delete first reassigns or removes rows that reference the group, and only then removes
 * the bindings, the group row and the parent data. A static synchronized counter combines a
 * database-suggested id with the last id handed out in this process.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAuditableGroup;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPUHistory;

import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class HspGroupAction extends HspObjectAction {
	/**
	 * @see com.brinera.planning.sql.actions.HspAction#add(Object)
	 */
	public void add(Object in) throws Throwable {
		HspGroup group = (HspGroup) in;
		// The parent add runs before the group row is inserted, so whatever it writes already
		// exists when SQL_ADD_GROUP executes.
		super.add(in);
		String[] params = new String[] { idToString(group.getId()),
				group.getSid() };
		executeUpdate("SQL_ADD_GROUP", params);

		// A null children vector means zero bindings rather than an error.
		int size = 0;
		if (group.getChildren() != null) {
			size = group.getChildren().size();
		}
		int userId = 0;
		for (int i = 0; i < size; i++) {
			// Each child must be an Integer user id, or the cast throws partway through, leaving
			// the earlier bindings already written.
			userId = ((Integer) (group.getChildren().elementAt(i)))
					.intValue();
			params = new String[] { idToString(group.getId()),
					idToString(userId) };
			executeUpdate("SQL_ADD_GROUP_BINDING", params);
		}
		addChangeEvent(new HspChangeEvent(HspGroup.class, group,
				HspChangeEvent.ACTION_CREATED));

		addChangeEvent(new HspChangeEvent(HspGroupOfUser.class,
				HspChangeEvent.ACTION_CREATED));
		addChangeEvent(new HspChangeEvent(HspAuditableGroup.class,
				new HspAuditableGroup(group), HspChangeEvent.ACTION_CREATED));
	}

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#update(Object)
	 */
	public void update(Object in) throws Throwable {
		HspGroup group = (HspGroup) in;
		super.update(in);
		String[] params = new String[] { group.getSid(), idToString(group.getId()) };
		executeUpdate("SQL_UPDATE_GROUP", params);

		params = new String[] { idToString(group.getId()) };

		// All bindings are dropped and rebuilt from children, so update replaces the whole set.
		// With null or empty children, the group ends with no bindings.
		executeUpdate("SQL_DELETE_GROUP_BINDINGS", params);

		int size = 0;
		if (group.getChildren() != null) {
			size = group.getChildren().size();
		}
		int userId = 0;
		for (int i = 0; i < size; i++) {
			userId = ((Integer) (group.getChildren().elementAt(i)))
					.intValue();
			params = new String[] { idToString(group.getId()),
					idToString(userId) };
			executeUpdate("SQL_ADD_GROUP_BINDING", params);
		}
		addChangeEvent(new HspChangeEvent(HspGroup.class, group,
				HspChangeEvent.ACTION_MODIFIED));
		addChangeEvent(new HspChangeEvent(HspAccessControl.class,
				HspChangeEvent.ACTION_MODIFIED));

		addChangeEvent(new HspChangeEvent(HspGroupOfUser.class,
				HspChangeEvent.ACTION_MODIFIED));
		addChangeEvent(new HspChangeEvent(HspAuditableGroup.class,
				new HspAuditableGroup(group), HspChangeEvent.ACTION_MODIFIED));
	}

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#delete(Object)
	 */
	public void delete(Object in) throws Throwable {
		HspGroup group = (HspGroup) in;
		// The group's owner id comes first and the group id second, so history entries are handed
		// to the owner before the group disappears.
		String[] params = new String[] { idToString(group.getOwnerId()), idToString(group.getId()) };

		int historyChanged = executeUpdate("SQL_UPDATE_LOG_NEWOWNER", params);
		// Each cleanup event is queued only when its statement changed at least one row.
		if (historyChanged > 0) {
			addChangeEvent(new HspChangeEvent(HspPUHistory.class,
					HspChangeEvent.ACTION_MODIFIED));
		}
		params = new String[] { idToString(group.getId()) };
		int dvPMRulesChanged = executeUpdate("SQL_DELETE_FORM_DV_USER_IN_PM_RULE_BY_USER_ID", params);
		if (dvPMRulesChanged > 0) {
			addChangeEvent(new HspChangeEvent(HspDVPMRule.class,
					HspChangeEvent.ACTION_DELETED));
		}
		int pmMemberOwnersChanged = executeUpdate("SQL_DELETE_PM_MEMBER_OWNERS_BY_PM_OWNER_ID", params);
		if (pmMemberOwnersChanged > 0) {
			addChangeEvent(new HspChangeEvent(HspPMMemberOwner.class,
					HspChangeEvent.ACTION_DELETED));
		}
		int acsChanged = 0;		
		acsChanged += executeUpdate("SQL_DELETE_USER_ACCESS_CONTROL", params);
		if (acsChanged > 0) {
			addChangeEvent(new HspChangeEvent(HspAccessControl.class,
					HspChangeEvent.ACTION_DELETED));
		}
		
		// Bindings and the group row go before super.delete, the reverse of add's order.
		executeUpdate("SQL_DELETE_GROUP_BINDINGS", params); 
		executeUpdate("SQL_DELETE_GROUP", params);     
		super.delete(in);
		addChangeEvent(new HspChangeEvent(HspGroup.class, group,
				HspChangeEvent.ACTION_DELETED));
		addChangeEvent(new HspChangeEvent(HspGroupOfUser.class,
				HspChangeEvent.ACTION_DELETED));
		addChangeEvent(new HspChangeEvent(HspAuditableGroup.class,
				new HspAuditableGroup(group), HspChangeEvent.ACTION_DELETED));
	}

	/**
	 * @see com.brinera.planning.sql.actions.HspAction#move(Object, Object)
	 */
	public void move(Object object, Object newParent) {
		// do nothing.
	}

	// updates the group row without rewriting its bindings
	public void custom(Object in) throws Throwable {
		// Sends no HspGroupOfUser event because membership is not touched.
		HspGroup group = (HspGroup) in;
		super.update(in);
		String[] params = new String[] { group.getSid(), idToString(group.getId()) };
		executeUpdate("SQL_UPDATE_GROUP", params);
		addChangeEvent(new HspChangeEvent(HspGroup.class, group,
				HspChangeEvent.ACTION_MODIFIED));
		addChangeEvent(new HspChangeEvent(HspAccessControl.class,
				HspChangeEvent.ACTION_MODIFIED));
		addChangeEvent(new HspChangeEvent(HspAuditableGroup.class,
				new HspAuditableGroup(group), HspChangeEvent.ACTION_MODIFIED));
	}
	    
        
        /**
         * Reads column ID from the first returned row, bumps the shared counter and returns
         * whichever is larger. For example, if expectedId is 5 and the database gives 3,
         * expectedId becomes 6 and 6 is returned. If the database gives 10, expectedId becomes 10
         * and 10 is returned. An empty result makes elementAt(0) throw. Static synchronization
         * keeps concurrent callers in one class loader from receiving the same value.
         */
        protected static synchronized int createUniqueObjectId(HspGroupAction action) throws SQLException
        {
            Vector rows = action.executeQuery("SQL_GET_UNIQUE_OBJECT_ID", null, Properties.class);
            Properties row = (Properties)rows.elementAt(0);
            int nextOpenId = 1;
            nextOpenId = ((Number)row.get("ID")).intValue();
            expectedId++;
            if(nextOpenId < expectedId){
                return expectedId;
            }else{
                expectedId = nextOpenId;
                return expectedId;
            }
        }
        /**
         * Holds the last id handed out by createUniqueObjectId. It starts at 0 and is shared by
         * all instances.
         */
        private static int expectedId = 0;
}

package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspEntireApplication;
import com.brinera.planning.sql.HspMemberOnFlyDetail;

import java.sql.SQLException;

/**
 *
 * This Custom action cleans up pending transactions, deletes old names on dimension elements,
* updates all the users with the latest Cube Refresh time and resets the Member on the Fly usages.
*/
public class HspCubeRefreshCleanupAction extends HspCustomAction {
	public HspCubeRefreshCleanupAction() {
	}

	public void custom(Object object) throws SQLException {
		//Resetting numRowsAffected to 0 to get accurate results on number of rows affected
		resetNumRowsAffected();
		executeUpdate("SQL_UPDATE_OLD_NAMES", null);
		// The application-wide event fires only when some old names were changed.
		if (getNumRowsAffected() > 0) {
			addChangeEvent(new HspChangeEvent(HspEntireApplication.class, HspChangeEvent.ACTION_MODIFIED));
		}
		// Delete Any Transactions that had not been cleaned up.
		executeUpdate("SQL_DELETE_ALL_PENDING_XACTIONS", null);
		//Update the users with the latest time Cube was refreshed
		executeUpdate("SQL_UPDATE_CUBE_LAST_REFRESH", null);
		//Delete all Member on the Fly Usages and reset all Member on the Fly Bucket Usages
		executeUpdate("SQL_DELETE_MEMBER_ON_FLY_USAGES", null);
		// Bucket usages are reset after the usage rows are deleted.
		executeUpdate("SQL_RESET_MEMBER_ON_FLY_BUCKETS", null);
		// These two events always fire and carry no object.
		addChangeEvent(new HspChangeEvent(HspMemberOnFlyDetail.class, null, HspChangeEvent.ACTION_MODIFIED));
		addChangeEvent(new HspChangeEvent(HspCube.class, null, HspChangeEvent.ACTION_MODIFIED));
	}
}

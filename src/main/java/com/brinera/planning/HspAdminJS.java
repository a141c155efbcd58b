/*
 * Admin operations: access to a remote security API and migration runs by definition name,
 * optionally within a session.
 */
package com.brinera.planning;

import com.brinera.planning.security.HspRemoteSecurityAPI;

public interface HspAdminJS {

	public HspRemoteSecurityAPI getSecurityAPI();

	public boolean doMigration (HspAppInfo appInfo, String sessionId,
            String migrationDefName) throws Exception;

	public boolean doMigration (HspAppInfo appInfo, String migrationDefName)
	        throws Exception;
}

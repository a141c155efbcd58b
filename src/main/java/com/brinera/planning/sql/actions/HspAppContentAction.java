/*
 * Writes, rewrites and removes application content rows keyed by extension id, each through one
 * named SQL statement followed by a change event for HspCBAppContent. Add and update send the same
 * two values, content then extension id, while delete needs only the extension id.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCBAppContent;

public class HspAppContentAction extends HspObjectAction {
	
	/**
	 * Adds ApplCBContent Entry to the Application Database. Requires Content
	 * and ExtensionId to be set.
	 * 
	 * @param in - HspCBAppContent object.
	 */
	@Override
	public void add(Object in) throws Throwable {
		HspCBAppContent hspCBAppContent = (HspCBAppContent) in;
		executeUpdate("SQL_ADD_APPL_CB_CONTENT", new String[] { hspCBAppContent.getContent(), hspCBAppContent.getExtensionId() });
		addChangeEvent(new HspChangeEvent(HspCBAppContent.class, hspCBAppContent, HspChangeEvent.ACTION_CREATED));
	}

	@Override
	public void update(Object in) throws Throwable {
		HspCBAppContent hspCBAppContent = (HspCBAppContent) in;
		executeUpdate("SQL_UPDATE_APPL_CB_CONTENT", new String[] { hspCBAppContent.getContent(), hspCBAppContent.getExtensionId() });
		addChangeEvent(new HspChangeEvent(HspCBAppContent.class, hspCBAppContent, HspChangeEvent.ACTION_MODIFIED));
	}

	@Override
	public void delete(Object in) throws Throwable {
		HspCBAppContent hspCBAppContent = (HspCBAppContent) in;
		// Only the extension id is sent, so the content field may be unset on the object passed
		// in.
		executeUpdate("SQL_DELETE_APPL_CB_CONTENT", new String[] { hspCBAppContent.getExtensionId() });
		addChangeEvent(new HspChangeEvent(HspCBAppContent.class, hspCBAppContent, HspChangeEvent.ACTION_DELETED));
	}
}

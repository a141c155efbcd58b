/*
 * Supplies the cell text that the member tree shows for the version dimension. getValue builds the
 * two version columns itself and hands every other key to the base model. The dimension's root row
 * gets empty text for both version columns. For the security column, planningBean is asked for the
 * member's access controls, and if there are any, an HTML link calling AssignAccess with the id
 * and the escaped name is built. Messages are also read through planningBean, which the
 * constructor stores.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspVersion;

import java.util.Vector;

public class HspVersionTreeModel extends HspBaseMemberTreeModel {

	protected HyperionPlanningBean planningBean;
	
	public HspVersionTreeModel(HspJS hspJSIn,HyperionPlanningBean HspPlanning) {
		super(hspJSIn, HspConstants.kDimensionVersion, HspPlanning);
		planningBean = HspPlanning;
	}


	public String getValue(Object o, String key) throws Exception {
		String value = key;
		
		if (o != null && key != null) {
			HspBaseMsgs HspMsgs = getHspMsgs();
			HspMember member = (HspMember) o;


			// A member whose id equals its dimension id is the dimension's root row.
			if (member.getId() == member.getDimId()) {
				
				if (key.equals("MT_VERSION_SECURITY")) {
					return "";

				} else if (key.equals("MT_VERSION_TYPE")) {
					return "";
				} else {
					return super.getValue(o,key);
				}

			} 
			else {

				
				if (key.equals("MT_VERSION_SECURITY")) {
					value = "";
					StringBuffer security = new StringBuffer();
					HspVersion version = (HspVersion) member;
					Vector accessControls = planningBean.getSecurity(version.getId(), false);
					if (accessControls != null && accessControls.size() > 0) {
						security.append("&nbsp;&nbsp;<span class=\"blueLinks\">");
						security.append("<a href=\"\" onClick=\"AssignAccess(" + version.getId() + ",'" + escapeJsString(version.getName()) + "'); return false;\">");
						security.append(getHspMsgs().LABEL_VIEW);
						security.append("</a></span>");
					}
					if (security.length() > 0) {
						value = security.toString();
					}

				} 				
					else if (key.equals("MT_VERSION_TYPE")) {
					value = "";
					HspVersion version = (HspVersion) member;
					if ( version.isSharedMember() ) {
						// A shared member's type is read from its base member, looked up by
						// getBaseMemberId.
						version = (HspVersion) planningBean.getDimMember(HspConstants.kDimensionVersion, version.getBaseMemberId());
					}
					// Type 2 gives the target label; any other value gives the bottom-up label.
					value = version.getVersionType() == 2 ? HspMsgs.LABEL_VERSION_STD_TARGET : HspMsgs.LABEL_VERSION_STD_BOTTOM_UP; 
				} else {
					value = super.getValue(o,key);
				}
			}
		}
		return value;
	}

	public Vector getChildren(Object parent) {
		Vector children = super.getChildren(parent);
		return children;
	}

	public boolean isReadOnly(Object memberIn) {
		boolean isReadOnly = false;
		if (memberIn != null) {
			HspMember member = (HspMember) memberIn;
			// Only scenario-dimension members are read-only; null input and every other dimension
			// give false.
			if (member.dimId == HspConstants.kDimensionScenario) {
				isReadOnly = true;
			}
		}
		return isReadOnly;

	}


	public HspBaseMsgs getHspMsgs() {
		HspBaseMsgs HspMsgs = planningBean.getHspMsgs();
		return HspMsgs;
	}

	/**
	 * Encodes a value for a single-quoted JavaScript string inside an HTML
	 * attribute: every character other than an ASCII letter, digit or space
	 * is written as a \\uXXXX escape.
	 */
	private static String escapeJsString(String s) {
		// String.valueOf turns null into the text "null", which is then escaped like any name.
		String in = String.valueOf(s);
		StringBuilder sb = new StringBuilder(in.length());
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				// Each UTF-16 unit becomes four lowercase hex digits, so a surrogate pair yields
				// two escapes.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}


}

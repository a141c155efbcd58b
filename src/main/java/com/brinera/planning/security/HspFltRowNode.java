package com.brinera.planning.security;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspAccessControl;

/**
 * This class represents a basic Filter row Node of an essbase filter row.
 */

public final class HspFltRowNode {

	/*
	 * Class for filter command text
	 */
	private static final String CHILDREN = "@CHI(";

	private static final String ICHILDREN = "@ICHI(";

	private static final String DESCENDANTS = "@DES(";

	private static final String IDESCENDANTS = "@IDES(";

	/*
	 * Unique Id for each version of this object. Helps in optimizing.
	 */
	private String Id = null;

	/*
	 * Name of the member for this nodes
	 */
	private String sName;

	/*
	 * Keeps track of what kind of access has been set for this node. These
	 * values are values defined by Essbase Server See HspAccessControl for
	 * details.
	 */
	private HspAccessControl acl;

	/**
	 * Leaves acl null; getAccess, getId and getName throw NullPointerException on such a node.
	 */
	protected HspFltRowNode() {
	}

	/**
	 * Access.
	 */
	public int getAccess() {
		return acl.accessMode;
	}

	/**
	 * @param sName
	 *            Name of the member. Constructs a node keeping track
	 *            of access control for the specified member.
	 */
	public HspFltRowNode(String sName) {
		this.sName = sName;
		acl = new HspAccessControl();
		// These defaults give @IDES("name") from getName and access 0.
		acl.flags = 9;
		acl.accessMode = 0;
	}

	/**
	 * @return Member name.
	 */
	public String getMemberName() {
		return sName.toString();
	}

	/**
	 * Constructs a node using the specified parameters.
	 */
	public HspFltRowNode(String sName, HspAccessControl acl) {
		this.sName = sName;
		this.acl = acl;
	}

	/**
	 * Sets a user defined identifier for this object.
	 */
	public void setId(String Id) {
		this.Id = Id;
	}

	/**
	 * Gets the identifier for this object.
	 */
	public String getId() {

		// Computed once and cached; later changes to acl.flags or the object id do not change it.
		// Example: object id 42 with flags 9 gives "42&9".
		if (Id == null)
			Id = CreateId(this.acl);
		return Id;
	}

	/**
	 * Creates a unique id based on the HspAccessControl passed. The id maps
	 * uniquely to the version of the object.(e.g. objectId plus flags)
	 */
	public static String CreateId(HspAccessControl acl) {
		StringBuffer sb = new StringBuffer(10);
		return sb.append(acl.getObjectId()).append("&").append(acl.flags)
				.toString();
	}

	/**
	 * Returns the fully qualified name for the member that is appropriate for
	 * use as a node in Essbase Filter Command
	 */
	public String getName() {

		StringBuffer szBuffer = new StringBuffer();
		boolean fFunctionUsed = true;

		// Flags 5, 6, 8 and 9 wrap the quoted name in a function; 0 gives the quoted name alone,
		// e.g. "Sales".
		switch (acl.flags) {
		case HspConstants.ACCESS_OF_DESCENDANTS:
			szBuffer.append(DESCENDANTS);
			break;
		case HspConstants.ACCESS_OF_IDESCENDANTS:
			szBuffer.append(IDESCENDANTS);

			break;
		case HspConstants.ACCESS_OF_CHILDREN:
			szBuffer.append(CHILDREN);
			break;
		case HspConstants.ACCESS_OF_ICHILDREN:
			szBuffer.append(ICHILDREN);
			break;
		case HspConstants.ACCESS_OF_MEMBER:
			fFunctionUsed = false;
		}
		// Quote the members.
		szBuffer.append("\"");

		szBuffer.append(sName);

		// Append ending quote
		szBuffer.append("\"");

		// Append ending parenthesis for kw
		if (fFunctionUsed)
			szBuffer.append(")");
		return szBuffer.toString();
	}
}

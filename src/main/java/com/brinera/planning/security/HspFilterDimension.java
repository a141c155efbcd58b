package com.brinera.planning.security;

import com.brinera.planning.HspConstants;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class represents a filter dimension: the read and write filter row
 * nodes of one dimension together with the nodes excluded from them.
 */
public final class HspFilterDimension {

	private static final String LIST = "@LIST(";

	private static final String REMOVE = "@REMOVE(";

	private static final String SHARE = "@SHARE(";

	// index of dim.
	protected int nDimId = 0;

	// write nodes set.
	private HashSet writeFltNodes;

	// read nodes set.
	private HashSet readFltNodes;

	// for exclude constraints, key is parent's ID,
	// value is a HashSet for its exclude children.
	private HashMap writeExcludeMap;

	private HashMap readExcludeMap;

	public HspFilterDimension(int dimId) {
		nDimId = dimId;
		writeFltNodes = new HashSet();
		readFltNodes = new HashSet();
		writeExcludeMap = new HashMap();
		readExcludeMap = new HashMap();
	}

	/**
	 * Get the size of the nodes.
	 */
	public int nodeSize(int access) {
		// Access 2 and 3 share the write set; anything but 1, 2 or 3 throws.
		if (access == HspConstants.ACCESS_READ_WRITE
				|| access == HspConstants.ACCESS_WRITE)
			return writeFltNodes.size();
		else if (access == HspConstants.ACCESS_READ)
			return readFltNodes.size();
		else
			throw new IllegalArgumentException("unknown access type.");
	}

	/**
	 * returns whether the node is contained by the write/read flt nodes.
	 */
	public boolean contains(HspFltRowNode fltNode) {
		// HspFltRowNode has no equals or hashCode, so this finds the same object, not another node
		// with the same name. Access 1 looks in the read set, anything else in the write set.
		if (fltNode.getAccess() == HspConstants.ACCESS_READ)
			return readFltNodes.contains(fltNode);
		else
			// write filter set.
			return writeFltNodes.contains(fltNode);
	}

	/**
	 * adds an filter row node
	 */
	public void addFltRowNode(int nAccess, HspFltRowNode fltNode) {
		if (fltNode == null)
			throw new IllegalStateException("fltNode can not be null.");

		// Access values other than 1, 2 or 3 add nothing; they throw only when the node's own
		// access is 0 or -1.
		if (nAccess == HspConstants.ACCESS_READ) {
			readFltNodes.add(fltNode);
		}

		else if (nAccess == HspConstants.ACCESS_READ_WRITE
				|| nAccess == HspConstants.ACCESS_WRITE) {
			writeFltNodes.add(fltNode);
		} else {
			// none access nodes are rejected.
			if (fltNode.getAccess() == 0
					|| fltNode.getAccess() == HspConstants.ACCESS_DENY) {
				throw new IllegalStateException("none access is not allowed here.");
			}
		}
	}

	/**
	 * adds an exclude filter row node into hspFltRowNodeToXcludeFrom.
	 * 
	 */
	public void addExcludeFltRowNode(int nAccess,
			HspFltRowNode hspFltRowNodeToXcludeFrom, HspFltRowNode fltNode) {

		if (fltNode == null || hspFltRowNodeToXcludeFrom == null)
			throw new IllegalStateException("nodes can not be null.");

		// Any access but 1 goes to the write exclusions. Exclusions are keyed by the parent's
		// getId and stored as name strings, so repeats collapse.
		HashMap hm = (nAccess == HspConstants.ACCESS_READ) ? readExcludeMap
				: writeExcludeMap;
		HashSet fltParentNodes = (HashSet) hm.get(hspFltRowNodeToXcludeFrom
				.getId());
		if (fltParentNodes == null) {
			fltParentNodes = new HashSet();
			hm.put(hspFltRowNodeToXcludeFrom.getId(), fltParentNodes);
		}

		// thus fltNode's name and type have to provided.
		fltParentNodes.add(fltNode.getName());
	}

	/**
	 * This method is similar concept to addExcludeFltRowNode to grant access to
	 * a shared member while trying to exclude its parent. Assume child1 is
	 * under ChartLocalParent if we want to write/read to ElimNode while
	 * excluding ChartLocalParent, we have to exclude child1. The user need to
	 * call this method on child1. Although parent1 is a non-share parent in its
	 * db, from user's view, he is trying to exclude child1, not parent1.
	 */
	public void addExcludeSharedMbrsFromRowNode(int nAccess,
			HspFltRowNode hspFltRowNodeToXcludeFrom) {
		HashMap hm = (nAccess == HspConstants.ACCESS_READ) ? readExcludeMap
				: writeExcludeMap;
		HashSet fltParentNodes = (HashSet) hm.get(hspFltRowNodeToXcludeFrom
				.getId());
		if (fltParentNodes == null) {
			fltParentNodes = new HashSet();
			hm.put(hspFltRowNodeToXcludeFrom.getId(), fltParentNodes);
		}

		// thus fltNode's name and type have to provided.
		StringBuffer bf = new StringBuffer(SHARE);
		bf.append(hspFltRowNodeToXcludeFrom.getName());
		bf.append(")");
		// Stored as @SHARE(name), where name is the node's getName, e.g. @SHARE(@IDES("child1")).
		fltParentNodes.add(bf.toString());
	}

	protected void addStringsToBuffer(HashSet fltStrins, StringBuffer strBuffer,
			boolean bRemoveComma) {
		Iterator it = fltStrins.iterator();
		while (it.hasNext()) {
			String fltNode = (String) it.next();
			strBuffer.append(fltNode).append(",");
		}
		// Strips the trailing comma; callers pass a non-empty set, since an empty one would cut
		// the preceding character.
		if (bRemoveComma)
			strBuffer.setLength(strBuffer.length() - 1);
	}

	/**
	 * This method gets the filter strings of the nodes for the given access,
	 * each node wrapped in @REMOVE together with its exclusions when it has
	 * any.
	 */
	public String[] getFltStr(int access) {

		if (access == HspConstants.ACCESS_READ_WRITE
				|| access == HspConstants.ACCESS_WRITE) {
			return getFltStr(writeFltNodes, writeExcludeMap);
		} else if (access == HspConstants.ACCESS_READ) {
			return getFltStr(readFltNodes, readExcludeMap);
		} else {
			throw new IllegalArgumentException("unknown access type.");
		}
	}

	public String[] getFltStr(HashSet fltNodes, HashMap hm) {
		if (fltNodes.size() == 0)
			return null;

		Iterator itFltRowNode = fltNodes.iterator();
		String[] al = new String[fltNodes.size()];

		int n = 0;
		while (itFltRowNode.hasNext()) {
			boolean bListUsed = false;

			HspFltRowNode fltRowNode = (HspFltRowNode) itFltRowNode.next();
			HashSet excludeNodes = (HashSet) hm.get(fltRowNode.getId());
			StringBuffer bfNode = (excludeNodes != null) ? new StringBuffer(
					REMOVE) : new StringBuffer();

			// e.g. "ElimNode"
			bfNode.append(fltRowNode.getName());
			if (excludeNodes != null) {
				bfNode.append(",");
				if (excludeNodes.size() > 1) {
					// e.g. "@LIST("ChartSegment", "Barnding")"
					bfNode.append(LIST);
					bListUsed = true;
				}

				addStringsToBuffer(excludeNodes, bfNode, true);
				if (bListUsed)
					bfNode.append(")");
				bfNode.append(")");
			}

			al[n] = bfNode.toString();
			n++;
		}

		return al;
	}
}

package com.brinera.planning;

import com.brinera.planning.sql.HspMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Model class used to store members in tree information
 * 
 * 
 */
public class HspMemberNode implements Serializable {

	/** Serial version UID **/
	private static final long serialVersionUID = -8675634916797862075L;

	/** Model representation of the HspMember for the node **/
	private HspMember member = null;

	/** List of children belonging to this node. **/
	private ArrayList<HspMemberNode> children = new ArrayList<HspMemberNode>();

	/** Reference to model representation of the member for the parent node **/
	private HspMemberNode parent = null;

	/** Alias name of the member */
	private String alias = "";

	/** Defines whether this node has been expanded */
	private boolean isExpanded = false;

	/** Generation number **/
	private int generation = -1; // Unknown

	/** Total number of visible children **/
	private int totalChidren = 0;

	/** Level of children nodes **/
	private int level = 0;

	/** Indicate if node is disabled **/
	private boolean isDisabled = false;

	/** Number of enabled children */
	private int count = 0;

	/** Index **/
	private long index = 0;

	/** Global index counter **/
	private static int uniqueId = 1;

	/**
	 * Default Constructor
	 * 
	 */
	public HspMemberNode() {
		// Do Nothing
	}

	/**
	 * Creates the object with the given attributes
	 * 
	 * @param member
	 *            Model representation of the HspMember for the node
	 * @param children
	 *            List of children belonging to this node.
	 * @param alias
	 *            Alias name of the member
	 * @param generation
	 *            Generation number
	 * @param totalChidren
	 *            Total number of visible children
	 * @param isExpanded
	 *            Defines whether this node has been expanded
	 */
	public HspMemberNode(HspMember member,
			ArrayList<HspMemberNode> children, String alias, int generation,
			int totalChidren, boolean isExpanded) {
		// The list passed in is stored, not copied. Level and count stay 0, and the children's
		// parent links are not set.
		super();
		this.member = member;
		this.children = children;
		this.alias = alias;

		this.generation = generation;
		this.totalChidren = totalChidren;
		this.isExpanded = isExpanded;
		// Every node built by these two constructors takes the next value of the shared static
		// counter; default-constructed nodes keep index 0.
		this.index = uniqueId++;
	}

	/**
	 * Creates the object with the given attributes
	 * 
	 * @param member
	 *            Model representation of the HspMember for the node
	 * 
	 * @param alias
	 *            Alias name of the member
	 * 
	 * @param generation
	 *            Generation number
	 */
	public HspMemberNode(HspMember member, String alias, int generation) {
		super();
		this.member = member;
		this.alias = alias;
		this.generation = generation;
		this.index = uniqueId++;
	}

	/**
	 * Returns the model representation of the member
	 * 
	 * @return member
	 */
	public HspMember getMember() {
		return member;
	}

	/**
	 * Index for node
	 * 
	 * @return index
	 */
	private long getIndex() {
		return index;
	}

	/**
	 * Sets the model representation for the tree node
	 * 
	 * @param member
	 *            the member
	 */
	public void setMember(HspMember member) {
		this.member = member;
	}

	/**
	 * Add a child node to this node.
	 * 
	 * @param node
	 *            The member node
	 */
	public void addChild(HspMemberNode node) {
		// Null is ignored. The first child raises this node's level to 1; every add increments
		// count on this node and all its ancestors.
		if (node != null) {
			children.add(node);
			node.setParent(this);
			upgradeLevel();
			incrementCount();
		}
	}

	/**
	 * Upgrade the level for the parent.
	 * 
	 */
	private void upgradeLevel() {
		// Only the first child changes the level; a node already above level 0 keeps its level.
		if (getLevel() == 0) {
			updateLevelBy(1);
		}
	}

	/**
	 * Update the level by the specified value.
	 * 
	 * @param level
	 *            The value for the update.
	 */
	public void updateLevelBy(int level) {
		this.level += level;

		HspMemberNode parent = getParent();
		if (parent != null) {
			// A parent moves by the same amount only while it is less than one above this node.
			// Example: a leaf under a level-1 node gets a child, goes 0 to 1, so the parent (1 <
			// 2) goes to 2.
			if (parent.getLevel() < this.getLevel() + 1) {
				parent.updateLevelBy(level);
			}
		}
	}

	/**
	 * Set the children nodes.
	 * 
	 * @param children
	 *            The list of children.
	 */
	public void setChildren(ArrayList<HspMemberNode> children) {
		// Elements are copied into the existing list. Parent links, count and level are not set
		// for the new children.
		clearChildren();
		this.children.addAll(children);
	}

	/**
	 * Clear the list of children nodes associated with this node.
	 * 
	 */
	public void clearChildren() {
		// The list is emptied in place, so any other holder of it sees it empty. Ancestors' count,
		// total and level are not adjusted.
		this.getChildren().subList(0, this.getChildren().size()).clear();
		setCount(0);
		setTotalChidren(0);
		setLevel(0);
	}

	/**
	 * Returns the node's children.
	 * 
	 * @return children
	 */
	public ArrayList<HspMemberNode> getChildren() {
		return this.children;
	}

	/**
	 * Returns all the current node's children and the expanded children too.
	 * 
	 * @return children
	 */
	public ArrayList<HspMemberNode> getAllChildren() {
		ArrayList<HspMemberNode> totalChildren = new ArrayList<HspMemberNode>();

		ArrayList<HspMemberNode> children = this.getChildren();
		totalChildren.addAll(children);

		// An expanded child's children are inserted right after it and visited in turn, so nested
		// expansions come out in display order. Example: A expanded with A1, A2, then B gives A,
		// A1, A2, B.
		for (int childCount = 0; childCount < totalChildren.size(); childCount++) {
			HspMemberNode childNode = totalChildren.get(childCount);

			if (childNode.isExpanded()) {
				totalChildren.addAll(childCount + 1, childNode.getChildren());
			}
		}

		return totalChildren;
	}

	/**
	 * Returns the node's parent.
	 * 
	 * @return parent
	 */
	public HspMemberNode getParent() {
		return this.parent;
	}

	/**
	 * Sets the parent node.
	 * 
	 * @param parent
	 *            the parent node
	 */
	public void setParent(HspMemberNode parent) {
		this.parent = parent;
	}

	/**
	 * Returns the node alias name.
	 * 
	 * @return the node's alias name.
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Sets the alias name.
	 * 
	 * @param alias
	 *            The alias name
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Sets the level of this node.
	 * 
	 * @param level
	 *            the level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns the level of this node.
	 * 
	 * @return the level of this node.
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * Returns the value of the isExpanded property
	 * 
	 * @return the isExpanded property
	 */
	public boolean isExpanded() {
		return this.isExpanded;
	}

	/**
	 * Sets the value of the isExpanded property.
	 * 
	 * @param isExpanded
	 *            the isExpanded value
	 */
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;

		// Expanding adds this node's visible total to each ancestor; collapsing subtracts it from
		// this node and each ancestor. Calling twice with the same state applies the change twice.
		if (isExpanded) {
			updateParentsTotalChildren(getTotalChidren());
		} else {
			updateParentsTotalChildren(getTotalChidren() * -1);
		}
	}

	/**
	 * Returns the number of children that this node is currently displaying.
	 * 
	 * @return total number of children displayed.
	 */
	public int getTotalChidren() {
		return this.totalChidren;
	}

	/**
	 * Sets the number of children that are being displayed on the page.
	 * 
	 * @param totalChidren
	 *            the number of children displayed.
	 */
	public void setTotalChidren(int totalChidren) {
		this.totalChidren = totalChidren;
	}

	/**
	 * Return the generation for the member this node is storing.
	 * 
	 * @return the generation number of this node
	 */
	public int getGeneration() {
		return generation;
	}

	/**
	 * Sets the generation number for this node and all its children.
	 * 
	 * @param generation
	 *            the generation number for this node and all its children.
	 */
	public void setGeneration(int generation) {
		this.generation = generation;

		// Each level down gets generation + 1, so a whole subtree is renumbered from its root.
		if (this.hasChildren()) {
			this.updateChildrenGeneration(generation);
		}
	}

	/**
	 * Updates the generations number for all the child nodes.
	 * 
	 * @param generation
	 *            The generation number
	 */
	private void updateChildrenGeneration(int generation) {
		int childGeneration = generation + 1;
		ArrayList<HspMemberNode> children = getChildren();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			HspMemberNode node = (HspMemberNode) iter.next();
			node.setGeneration(childGeneration);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Needs a member; a default-constructed or cleared node throws NullPointerException here.
		return member.getName();
	}

	/**
	 * Indicates whether children nodes are associated with this node.
	 * 
	 * @return whether this node has any children
	 */
	public boolean hasChildren() {
		if (getChildren().size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Increments the total children by the specified value.
	 * 
	 * @param totalChildren
	 *            the amount the total children is incremented by
	 */
	public void updateTotalChidren(int totalChildren) {
		this.totalChidren += totalChildren;
	}

	/**
	 * Collapses all of the expanded descendants of this node.
	 * 
	 */
	public void collapseAllChildren() {
		ArrayList<HspMemberNode> childrenList = new ArrayList<HspMemberNode>();
		ArrayList<HspMemberNode> children = this.getChildren();
		childrenList.addAll(children);

		// Expanded descendants are queued right after their parent, then collapsed deepest
		// first, so every expanded level below is collapsed too.
		for (int childCount = 0; childCount < childrenList.size(); childCount++) {
			HspMemberNode childNode = childrenList.get(childCount);

			if (childNode.isExpanded()) {
				childrenList.addAll(childCount + 1, childNode.getChildren());
			}
		}

		for (int childCount = childrenList.size() - 1; childCount >= 0; childCount--) {
			HspMemberNode childNode = childrenList.get(childCount);

			if (childNode.isExpanded()) {
				childNode.setExpanded(false);
			}
		}

		childrenList.clear();
	}

	/**
	 * Wraps up the logic for updating total children. Updates the total
	 * children of the parent nodes all the way up to the top level; a negative
	 * value is applied to this node as well.
	 * 
	 * @param totalChildren
	 *            The number of additional total children.
	 */
	public void updateParentsTotalChildren(int totalChildren) {
		HspMemberNode parent = null;

		// A positive amount starts at the parent and leaves this node's total unchanged; zero or
		// negative starts at this node. Example: collapsing a node showing 4 sets it to 0 and
		// takes 4 off every ancestor.
		if (totalChildren > 0) {
			parent = this.getParent();
		} else {
			parent = this;
		}

		while (parent != null) {
			parent.updateTotalChidren(totalChildren);

			parent = parent.getParent();
		}
	}

	/**
	 * Clears all of the contents for this node.
	 * 
	 */
	public void clear() {
		// Unlike clearChildren(), count, total and level are kept. With a null member, equals()
		// returns false against any other node.
		this.getChildren().clear();
		this.setMember(null);
		this.setAlias(null);
	}

	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Generation, expanded state, level and total change while the tree is used, so a node
		// must not change these while it is a key in a hash-based collection.
		result = PRIME * result + (int) (index ^ (index >>> 32));
		result = PRIME * result + generation;
		result = PRIME * result + (isExpanded ? 1231 : 1237);
		result = PRIME * result + level;
		result = PRIME * result
				+ ((member == null) ? 0 : member.getObjectName().hashCode());
		result = PRIME * result
				+ ((parent == null || parent.getMember() == null) ? 0 : parent.getMember().getObjectName().hashCode());
		result = PRIME * result + totalChidren;
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		if (member == null)
			return false;
		// The other node must have a member. Nodes equal only when index, member id and generation
		// all match.
		final HspMemberNode other = (HspMemberNode) obj;
		if (getIndex() != other.getIndex())
			return false;
		if (member.getId() != other.getMember().getId())
			return false;
		if (generation != other.generation)
			return false;
		return true;
	}

	/**
	 * @return the isDisabled
	 */
	public boolean isDisabled() {
		return isDisabled;
	}

	/**
	 * @param isDisabled
	 *            the isDisabled to set
	 */
	public void setDisabled(boolean isDisabled) {
		this.isDisabled = isDisabled;
	}

	/**
	 * Set the number of enabled children associated with this node.
	 * 
	 * @param count
	 *            count.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Get the number of enabled children associated with this node.
	 * 
	 * @return int count.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Increment the number of enabled children only associated with this node
	 * and traverse the parent recursively to do the same
	 */
	public void incrementCount() {
		// Each ancestor counts every descendant added through addChild, not only its direct
		// children.
		count++;
		if (this.getParent() != null) {
			this.getParent().incrementCount();
		}
	}
}

package com.brinera.planning;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.adf.memberselector.model.HspADFMemberNodeSearch;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspDisplayProperty;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspVersion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server side of the member selector: keeps, per dimension, the member tree the user browses,
 * with its expanded nodes, and the list of rows it shows. The rows are the top level nodes, each
 * followed by the children of expanded nodes, and are served in pages of pageSize rows. Filters
 * and "find all" replace the rows by the matching members, each under its nearest matching
 * ancestor.
 * <p>
 * Members the user cannot read, and, for a run time prompt, members outside the prompt's valid
 * selection, are shown disabled when one of their descendants can be selected, and left out
 * otherwise.
 */
public class HspMemberSelectorHelper {

	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private static final String SEARCH_ALL = "All";
	private static final String RTP = "RTP";
	private static final String CURRENCY_CONVERSION = "CurrencyConversion";

	/**
	 * Functions a selection can apply to a member, e.g. IDescendants(East).
	 */
	private static final String[] MEMBER_FUNCTIONS = {
		HspConstants.ESS_Q_CHILDREN, HspConstants.ESS_Q_ICHILDREN,
		HspConstants.ESS_Q_DESCENDANTS, HspConstants.ESS_Q_IDESCENDANTS,
		HspConstants.ESS_Q_SIBLINGS, HspConstants.ESS_Q_ISIBLINGS,
		HspConstants.ESS_Q_PARENTS, HspConstants.ESS_Q_IPARENTS,
		HspConstants.ESS_Q_ANCESTORS, HspConstants.ESS_Q_IANCESTORS,
		HspConstants.ESS_Q_ILVL0DESCENDANTS };

	private static final String[] DTS_MEMBERS = {
		HspConstants.ESS_Q_DTS_HTD, HspConstants.ESS_Q_DTS_YTD, HspConstants.ESS_Q_DTS_STD,
		HspConstants.ESS_Q_DTS_PTD, HspConstants.ESS_Q_DTS_QTD, HspConstants.ESS_Q_DTS_MTD,
		HspConstants.ESS_Q_DTS_WTD, HspConstants.ESS_Q_DTS_DTD };

	private final HyperionPlanningBean planning;
	private int planType;
	private final String fromPage;
	private final int versionType;
	private final int rtpIndex;
	private final String rtpName;
	private final int pageSize;
	private final int aliasTblId;

	/**
	 * The member tree and rows of each dimension that has been loaded.
	 */
	private final Map<Integer, DimTree> trees = new HashMap<Integer, DimTree>();

	/**
	 * Members a run time prompt allows, by dimension; none for other pages.
	 */
	private final Map<Integer, Filter> validRTPMembers = new HashMap<Integer, Filter>();

	private static class DimTree {
		HspMemberNode dimensionNode;
		/** Top level rows: the dimension node, or the roots of a filtered list. */
		List<HspMemberNode> roots = new ArrayList<HspMemberNode>();
		boolean parsed = false;
		HspMemberNode searchMember;
	}

	public HspMemberSelectorHelper(HyperionPlanningBean planning, int planType, String fromPage, String memberSelectionType,
								   boolean forReport, int versionType, int rtpIndex, String rtpName, int pageSize) {
		HspUtils.verifyArgumentNotNull(planning, "planning");
		this.planning = planning;
		this.planType = planType;
		this.fromPage = fromPage;
		this.versionType = versionType;
		this.rtpIndex = rtpIndex;
		this.rtpName = rtpName;
		this.pageSize = (pageSize > 0) ? pageSize : 50;
		this.aliasTblId = planning.getPreferencesOrDefault().getAliastblId();
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	public int getAliasTblId() {
		return aliasTblId;
	}

	/**
	 * Starts the dimension over: its tree, rows, filters and search are dropped.
	 */
	public void initialize(int dimId) {
		trees.put(Integer.valueOf(dimId), new DimTree());
	}

	public boolean isDimMbrListInitialized(int dimId) {
		DimTree tree = trees.get(Integer.valueOf(dimId));
		return tree != null && tree.parsed;
	}

	/**
	 * Returns the node of the dimension's root member, the only row until its tree is parsed.
	 */
	public HspMemberNode getDimensionNode(int dimId) {
		DimTree tree = getTree(dimId);
		if (tree.dimensionNode == null) {
			HspMember root = planning.getDimMember(dimId, dimId);
			if (root == null) {
				throw new InvalidDimensionException(Integer.toString(dimId));
			}
			tree.dimensionNode = createNode(root);
			tree.roots.clear();
			tree.roots.add(tree.dimensionNode);
		}
		return tree.dimensionNode;
	}

	public void parseTree(int dimId, int memberId, HspMemberNode parentNode) {
		parseTree(dimId, memberId, parentNode, null);
	}

	/**
	 * Builds the children of parentNode from the member's subtree. A member the filter rejects is
	 * left out with its subtree.
	 */
	public void parseTree(int dimId, int memberId, HspMemberNode parentNode, Filter filter) {
		HspMember member = planning.getDimMember(dimId, memberId);
		if (member == null || parentNode == null) {
			return;
		}
		parentNode.clearChildren();
		addChildren(dimId, member, parentNode, filter);
		resetTotals(parentNode);
		DimTree tree = getTree(dimId);
		if (parentNode == tree.dimensionNode) {
			tree.parsed = true;
		}
	}

	private void addChildren(int dimId, HspMember member, HspMemberNode node, Filter filter) {
		Vector children = (planType > 0) ? member.getChildren(planType) : member.getChildren();
		if (children == null) {
			return;
		}
		for (Object o : children) {
			HspMember child = (HspMember) o;
			if (filter != null && !filter.matches(child)) {
				continue;
			}
			HspMemberNode childNode = createNode(child);
			addChildren(dimId, child, childNode, filter);
			boolean selectable = isSelectable(dimId, child);
			if (!selectable && !childNode.hasChildren()) {
				continue;
			}
			childNode.setDisabled(!selectable);
			node.addChild(childNode);
		}
	}

	/**
	 * A member can be selected when the user can read it, for a run time prompt when the prompt
	 * allows it, and for the input version of a currency conversion when it has the version type
	 * asked for.
	 */
	private boolean isSelectable(int dimId, HspMember member) {
		if ((planning.getAccess(member) & 3) == 0) {
			return false;
		}
		if (CURRENCY_CONVERSION.equals(fromPage) && member instanceof HspVersion
			&& ((HspVersion) member).getVersionType() != versionType) {
			return false;
		}
		Filter valid = validRTPMembers.get(Integer.valueOf(dimId));
		return valid == null || valid.matches(member);
	}

	private HspMemberNode createNode(HspMember member) {
		String alias = planning.getAlias(member, aliasTblId);
		return new HspMemberNode(member, (alias != null) ? alias : member.getMemberName(), member.getGeneration());
	}

	/**
	 * Shows the node's children below it.
	 */
	public void expand(HspMemberNode node, int position, int dimId) {
		if (node != null && !node.isExpanded() && node.hasChildren()) {
			node.setExpanded(true);
		}
	}

	/**
	 * Hides the node's children, and collapses its expanded descendants too.
	 */
	public void collapse(HspMemberNode node, int position, int dimId) {
		if (node != null && node.isExpanded()) {
			node.collapseAllChildren();
			node.setExpanded(false);
			resetTotals(node);
		}
	}

	/**
	 * Collapses the node's expanded descendants, leaving the node as it is.
	 */
	public void collapseAllChildren(HspMemberNode node, int position, int dimId) {
		if (node != null) {
			node.collapseAllChildren();
			for (HspMemberNode child : node.getChildren()) {
				resetTotals(child);
			}
		}
	}

	public void collapseAll(int dimId) {
		for (HspMemberNode root : getTree(dimId).roots) {
			collapse(root, -1, dimId);
		}
	}

	public void expandAll(int dimId) {
		for (HspMemberNode root : getTree(dimId).roots) {
			for (HspMemberNode node : subtree(root)) {
				expand(node, -1, dimId);
			}
		}
	}

	/**
	 * A collapsed node counts its direct children as the rows it shows when expanded.
	 */
	private static void resetTotals(HspMemberNode node) {
		for (HspMemberNode n : subtree(node)) {
			if (!n.isExpanded()) {
				n.setTotalChidren(n.getChildren().size());
			}
		}
	}

	/**
	 * The node and all its descendants, parents before children.
	 */
	private static List<HspMemberNode> subtree(HspMemberNode node) {
		List<HspMemberNode> nodes = new ArrayList<HspMemberNode>();
		nodes.add(node);
		for (int i = 0; i < nodes.size(); i++) {
			nodes.addAll(nodes.get(i).getChildren());
		}
		return nodes;
	}

	/**
	 * The rows of the dimension: each top level node followed by its visible descendants.
	 */
	public LinkedList<HspMemberNode> getAllMembers(int dimId) {
		LinkedList<HspMemberNode> rows = new LinkedList<HspMemberNode>();
		for (HspMemberNode root : getTree(dimId).roots) {
			rows.add(root);
			if (root.isExpanded()) {
				rows.addAll(root.getAllChildren());
			}
		}
		return rows;
	}

	/**
	 * Returns the rows of the pages from the previous to the next page, skipping pages given as
	 * -1.
	 */
	public List<HspMemberNode> loadPages(int previousPage, int currentPage, int nextPage, int dimId) {
		List<HspMemberNode> rows = getAllMembers(dimId);
		int first = Integer.MAX_VALUE;
		int last = -1;
		for (int page : new int[] { previousPage, currentPage, nextPage }) {
			if (page >= 0) {
				first = Math.min(first, page);
				last = Math.max(last, page);
			}
		}
		if (last < 0) {
			return new ArrayList<HspMemberNode>();
		}
		int from = Math.min(first * pageSize, rows.size());
		int to = (int) Math.min(((long) last + 1) * pageSize, rows.size());
		return new ArrayList<HspMemberNode>(rows.subList(from, to));
	}

	public HspMemberNode getMemberNodeAt(int position, int dimId) {
		List<HspMemberNode> rows = getAllMembers(dimId);
		return (position >= 0 && position < rows.size()) ? rows.get(position) : null;
	}

	/**
	 * Returns the row of the node, expanding its ancestors first so that it shows; -1 for none.
	 */
	public int locateMember(HspMemberNode node, int dimId) {
		if (node == null) {
			return -1;
		}
		LinkedList<HspMemberNode> ancestors = new LinkedList<HspMemberNode>();
		for (HspMemberNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
			ancestors.addFirst(parent);
		}
		for (HspMemberNode ancestor : ancestors) {
			expand(ancestor, -1, dimId);
		}
		return indexOf(getAllMembers(dimId), node);
	}

	private static int indexOf(List<HspMemberNode> nodes, HspMemberNode node) {
		int i = 0;
		for (HspMemberNode n : nodes) {
			if (n == node) {
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * The height of the dimension's tree: the highest level a member can be filtered on.
	 */
	public int getLevel(int dimId) {
		DimTree tree = trees.get(Integer.valueOf(dimId));
		return (tree != null && tree.dimensionNode != null) ? tree.dimensionNode.getLevel() : 0;
	}

	/**
	 * Replaces the rows by the members the function gives for the members at the rows, e.g.
	 * the descendants of each.
	 */
	public void filterByFunction(String functionName, String[] memberPositions, int dimId) {
		List<HspMemberNode> rows = getAllMembers(dimId);
		StringBuilder selection = new StringBuilder();
		for (String position : memberPositions) {
			int index = HspUtils.getIntegerFromString(position == null ? null : position.trim(), -1);
			if (index < 0 || index >= rows.size()) {
				continue;
			}
			if (selection.length() > 0) {
				selection.append(',');
			}
			selection.append(functionName).append('(').append(handleEscape(rows.get(index).getMember().getMemberName())).append(')');
		}
		if (selection.length() > 0) {
			applyFilter(dimId, new HspMemberByMemberSelectFilter(dimId, planType, selection.toString(), planning.getHspJS(), planning.getSessionId()));
		}
	}

	public void filterByLevels(String[] levels, int dimId) {
		final List<Integer> wanted = toIntegers(levels);
		applyFilter(dimId, new Filter() {
			public boolean matches(Object object) {
				return wanted.contains(Integer.valueOf(memberLevel((HspMember) object)));
			}
		});
	}

	public void filterByGenerations(String[] generations, int dimId) {
		final List<Integer> wanted = toIntegers(generations);
		applyFilter(dimId, new Filter() {
			public boolean matches(Object object) {
				return wanted.contains(Integer.valueOf(((HspMember) object).getGeneration()));
			}
		});
	}

	/**
	 * Keeps the members whose value in the attribute dimension compares with the value by the
	 * operator: =, <>, <, <=, >, >= or Equal, NotEqual, Less, LessOrEqual, Greater,
	 * GreaterOrEqual.
	 */
	public void filterByAttribute(String attributeName, String operator, final String value, int dimId) {
		HspAttributeDimension attributeDimension = null;
		Vector<HspAttributeDimension> attributeDimensions = planning.getAttributeDimensions(dimId);
		if (attributeDimensions != null) {
			for (HspAttributeDimension d : attributeDimensions) {
				if (d.getName() != null && d.getName().equalsIgnoreCase(attributeName)) {
					attributeDimension = d;
				}
			}
		}
		if (attributeDimension == null) {
			throw new InvalidDimensionException(attributeName);
		}
		final int attributeDimId = attributeDimension.getId();
		final int attributeType = attributeDimension.getAttributeType();
		final String op = normalizeOperator(operator);
		applyFilter(dimId, new Filter() {
			public boolean matches(Object object) {
				HspMember attribute = planning.getAttributeValueForMember(attributeDimId, ((HspMember) object).getId());
				if (attribute == null) {
					return false;
				}
				int comparison = compareAttributeValue(attribute.getMemberName(), value, attributeType);
				if ("=".equals(op)) return comparison == 0;
				if ("<>".equals(op)) return comparison != 0;
				if ("<".equals(op)) return comparison < 0;
				if ("<=".equals(op)) return comparison <= 0;
				if (">".equals(op)) return comparison > 0;
				if (">=".equals(op)) return comparison >= 0;
				return false;
			}
		});
	}

	private static String normalizeOperator(String operator) {
		String op = (operator == null) ? "" : operator.trim();
		if (op.equalsIgnoreCase(HspConstants.ESS_Q_ATTR_EQUAL) || op.equals("==")) return "=";
		if (op.equalsIgnoreCase(HspConstants.ESS_Q_ATTR_NOT_EQUAL) || op.equals("!=")) return "<>";
		if (op.equalsIgnoreCase(HspConstants.ESS_Q_ATTR_LESS)) return "<";
		if (op.equalsIgnoreCase(HspConstants.ESS_Q_ATTR_LESS_EQUAL)) return "<=";
		if (op.equalsIgnoreCase(HspConstants.ESS_Q_ATTR_GREATER)) return ">";
		if (op.equalsIgnoreCase(HspConstants.ESS_Q_ATTR_GREATER_EQUAL)) return ">=";
		return op;
	}

	/**
	 * Numeric attributes compare as numbers, the others as text, case ignored.
	 */
	private static int compareAttributeValue(String attributeValue, String value, int attributeType) {
		if (attributeType == 1) {
			try {
				return new BigDecimal(attributeValue.trim()).compareTo(new BigDecimal(value.trim()));
			} catch (RuntimeException e) {
				// not numbers after all: compare as text
			}
		}
		return attributeValue.compareToIgnoreCase(HspUtils.nullToEmpty(value));
	}

	/**
	 * Level 0 for a member without children in the plan type, else one above its highest child.
	 */
	private int memberLevel(HspMember member) {
		Vector children = (planType > 0) ? member.getChildren(planType) : member.getChildren();
		int level = 0;
		if (children != null) {
			for (Object child : children) {
				level = Math.max(level, memberLevel((HspMember) child) + 1);
			}
		}
		return level;
	}

	private static List<Integer> toIntegers(String[] values) {
		List<Integer> integers = new ArrayList<Integer>();
		if (values != null) {
			for (String value : values) {
				int i = HspUtils.getIntegerFromString(value == null ? null : value.trim(), Integer.MIN_VALUE);
				if (i != Integer.MIN_VALUE) {
					integers.add(Integer.valueOf(i));
				}
			}
		}
		return integers;
	}

	/**
	 * Replaces the rows by the members of the dimension's tree that the filter matches, each
	 * under its nearest matching ancestor, all collapsed.
	 */
	private void applyFilter(int dimId, Filter filter) {
		DimTree tree = getTree(dimId);
		if (tree.dimensionNode == null) {
			getDimensionNode(dimId);
		}
		List<HspMemberNode> roots = new ArrayList<HspMemberNode>();
		collectMatches(tree.dimensionNode, null, filter, roots);
		for (HspMemberNode root : roots) {
			resetTotals(root);
		}
		tree.roots = roots;
		tree.searchMember = null;
	}

	private void collectMatches(HspMemberNode node, HspMemberNode matchingAncestor, Filter filter, List<HspMemberNode> roots) {
		HspMemberNode parentForChildren = matchingAncestor;
		if (!node.isDisabled() && filter.matches(node.getMember())) {
			HspMemberNode copy = new HspMemberNode(node.getMember(), node.getAlias(), node.getGeneration());
			if (matchingAncestor == null) {
				roots.add(copy);
			} else {
				matchingAncestor.addChild(copy);
			}
			parentForChildren = copy;
		}
		for (HspMemberNode child : node.getChildren()) {
			collectMatches(child, parentForChildren, filter, roots);
		}
	}

	public void setSearchMember(HspMemberNode searchMember) {
		for (DimTree tree : trees.values()) {
			tree.searchMember = searchMember;
		}
	}

	/**
	 * Searches the member names, aliases or descriptions, as the options say (Name, Alias,
	 * Description; Exact for whole values), case ignored. "All" replaces the rows by the matching
	 * members and returns the first; any other direction moves from the last member found to the
	 * next match, or with "Previous" or "Up" to the one before, and returns it.
	 */
	public HspMemberNode searchMembers(String searchText, String[] searchOptions, String searchDirection, int dimId) {
		final String text = HspUtils.nullToEmpty(searchText).trim().toLowerCase(Locale.ENGLISH);
		List<String> options = new ArrayList<String>();
		if (searchOptions != null) {
			for (String option : searchOptions) {
				options.add(option.trim().toLowerCase(Locale.ENGLISH));
			}
		}
		final boolean exact = options.contains("exact") || options.contains("exactmatch");
		final boolean byDescription = options.contains("description");
		final boolean byAlias = options.contains("alias") || (!options.contains("name") && !byDescription);
		final boolean byName = options.contains("name") || (!options.contains("alias") && !byDescription);
		final Map<HspMember, String> aliases = new IdentityHashMap<HspMember, String>();

		DimTree tree = getTree(dimId);
		List<HspMemberNode> candidates = new ArrayList<HspMemberNode>();
		for (HspMemberNode root : tree.roots) {
			candidates.addAll(subtree(root));
		}
		for (HspMemberNode node : candidates) {
			aliases.put(node.getMember(), node.getAlias());
		}
		if (tree.dimensionNode != null) {
			for (HspMemberNode node : subtree(tree.dimensionNode)) {
				aliases.put(node.getMember(), node.getAlias());
			}
		}
		Filter matcher = new Filter() {
			public boolean matches(Object object) {
				HspMember member = (HspMember) object;
				return (byName && matchesText(member.getMemberName(), text, exact))
					|| (byAlias && matchesText(aliases.get(member), text, exact))
					|| (byDescription && matchesText(member.getDescription(), text, exact));
			}
		};

		if (searchDirection == null || SEARCH_ALL.equalsIgnoreCase(searchDirection)) {
			applyFilter(dimId, matcher);
			tree.searchMember = tree.roots.isEmpty() ? null : tree.roots.get(0);
			return tree.searchMember;
		}
		boolean backwards = "previous".equalsIgnoreCase(searchDirection) || "prev".equalsIgnoreCase(searchDirection)
			|| "up".equalsIgnoreCase(searchDirection) || "backward".equalsIgnoreCase(searchDirection);
		int start = (tree.searchMember == null) ? -1 : indexOf(candidates, tree.searchMember);
		int size = candidates.size();
		for (int step = 1; step <= size; step++) {
			int i = backwards ? ((start < 0 ? size : start) - step + size) % size : (start + step) % size;
			HspMemberNode node = candidates.get(i);
			if (matcher.matches(node.getMember())) {
				tree.searchMember = node;
				return node;
			}
		}
		return null;
	}

	private static boolean matchesText(String value, String text, boolean exact) {
		if (value == null) {
			return false;
		}
		String v = value.toLowerCase(Locale.ENGLISH);
		return exact ? v.equals(text) : v.contains(text);
	}

	/**
	 * The rows at the given comma separated positions.
	 */
	public List<HspMemberNode> getSelectedMembers(String positions, int dimId) {
		List<HspMemberNode> rows = getAllMembers(dimId);
		List<HspMemberNode> selected = new ArrayList<HspMemberNode>();
		if (positions != null) {
			for (String position : positions.split(",")) {
				int index = HspUtils.getIntegerFromString(position.trim(), -1);
				if (index >= 0 && index < rows.size()) {
					selected.add(rows.get(index));
				}
			}
		}
		return selected;
	}

	/**
	 * Nodes for the members named in a comma separated list (names with commas in quotes), found
	 * by name or by alias; names that match no member are skipped.
	 */
	public ArrayList<HspMemberNode> getMemberDetails(String membersList, int dimId) {
		ArrayList<HspMemberNode> nodes = new ArrayList<HspMemberNode>();
		for (String name : HspUtils.parseMemberNamesFromString(membersList)) {
			HspMember member = findMember(dimId, name);
			if (member != null) {
				nodes.add(createNode(member));
			}
		}
		return nodes;
	}

	private HspMember findMember(int dimId, String name) {
		HspMember member = planning.getDimMember(dimId, name);
		if (member == null) {
			DimTree tree = trees.get(Integer.valueOf(dimId));
			if (tree != null && tree.dimensionNode != null) {
				for (HspMemberNode node : subtree(tree.dimensionNode)) {
					if (name.equalsIgnoreCase(node.getAlias())) {
						return node.getMember();
					}
				}
			}
		}
		return member;
	}

	/**
	 * Checks every member of a selection string: functions are taken off, and variables (&name)
	 * and dynamic time series members are accepted as they are.
	 *
	 * @throws InvalidMemberException for the first member not in the dimension
	 */
	public void validateSelectedMember(String membersString, int dimId) {
		List<String> dtsMembers = getDTSFunctions();
		for (String name : HspUtils.parseMemberNamesFromString(membersString)) {
			String memberName = name;
			int funcIndex = functionIndex(memberName, Arrays.asList(MEMBER_FUNCTIONS));
			if (funcIndex != -1) {
				memberName = memberName.substring(funcIndex + 1, memberName.length() - 1).trim();
			}
			if (memberName.length() >= 2 && memberName.startsWith("\"") && memberName.endsWith("\"")) {
				memberName = memberName.substring(1, memberName.length() - 1);
			}
			if (memberName.startsWith("&") || dtsMembers.contains(memberName)) {
				continue;
			}
			if (findMember(dimId, memberName) == null) {
				throw new InvalidMemberException(memberName);
			}
		}
	}

	/**
	 * The dynamic time series members enabled in the application.
	 */
	public ArrayList<String> getDTSFunctions() {
		ArrayList<String> enabled = new ArrayList<String>();
		for (String dts : DTS_MEMBERS) {
			if (planning.isDTSMemberEnabled(dts)) {
				enabled.add(dts);
			}
		}
		return enabled;
	}

	/**
	 * Limits the members of the dimension to those the run time prompt allows: its selection, or
	 * the whole dimension when it has none.
	 */
	public void setAllValidMembersForRTP(HBRParam rtp, int dimId) {
		if (rtp == null) {
			return;
		}
		String selection = HspUtils.isNullOrEmpty(rtp.selected) ? null : rtp.selected;
		if (selection == null) {
			validRTPMembers.remove(Integer.valueOf(dimId));
		} else {
			validRTPMembers.put(Integer.valueOf(dimId),
				new HspMemberByMemberSelectFilter(dimId, planType, selection, planning.getHspJS(), planning.getSessionId()));
		}
	}

	/**
	 * Same, for the prompt at the index among those validated for the named rule in this session.
	 */
	public void setAllValidMembersForRTP(String rtpName, int rtpIndex, int dimId) {
		Object rtps = planning.getHspJS().getSessionProperties("ValidatedRTPs." + rtpName, planning.getSessionId());
		if (rtps instanceof HBRParam[] && rtpIndex >= 0 && rtpIndex < ((HBRParam[]) rtps).length) {
			setAllValidMembersForRTP(((HBRParam[]) rtps)[rtpIndex], dimId);
		}
	}

	public void invalidateRTPMembers() {
		validRTPMembers.clear();
	}

	/**
	 * The user's display property for the dimension (member name, alias or both); 0 when none is
	 * stored.
	 */
	public int getUserDisplayProperty(int dimId) {
		try {
			HspDisplayProperty displayProperty = planning.getDisplayProperty(dimId);
			return (displayProperty != null) ? displayProperty.getDisplayProperty() : 0;
		} catch (Exception e) {
			logger.fine(e);
			return 0;
		}
	}

	public int getUserDisplayProperty(Integer dimId) {
		return getUserDisplayProperty(dimId.intValue());
	}

	public void updateUserDisplayProperty(int displayProperty, int dimId) throws Exception {
		HspDisplayProperty existing = planning.getDisplayProperty(dimId);
		if (existing != null) {
			HspDisplayProperty updated = (HspDisplayProperty) existing.cloneForUpdate();
			updated.setDisplayProperty(displayProperty);
			planning.updateUserDisplayProperty(updated);
		} else {
			HspDisplayProperty added = new HspDisplayProperty();
			added.setUserId(planning.getUserID());
			added.setDimId(dimId);
			added.setDisplayProperty(displayProperty);
			planning.addUserDisplayProperty(added);
		}
	}

	public void updateUserDisplayProperty(Integer displayProperty, Integer dimId) throws Exception {
		updateUserDisplayProperty(displayProperty.intValue(), dimId.intValue());
	}

	public String constructMemberListJSON(List<HspMemberNode> members, int dimId) {
		return membersJSON(members, dimId).toString();
	}

	public String constructSearchListJSON(List<HspMemberNode> members, int searchNodePosition, int dimId) {
		JSONObject json = membersJSON(members, dimId);
		json.put("SearchPosition", searchNodePosition);
		return json.toString();
	}

	/**
	 * {"DimId", "TotalMembers" (rows of the dimension), "Members": [{"Position" (its row, -1 when
	 * it is not a row), "Id", "Name", "Alias", "Description", "Generation", "Level",
	 * "HasChildren", "Count", "Expanded", "Disabled"}]}
	 */
	private JSONObject membersJSON(List<HspMemberNode> members, int dimId) {
		List<HspMemberNode> rows = trees.containsKey(Integer.valueOf(dimId)) ? getAllMembers(dimId) : new ArrayList<HspMemberNode>();
		Map<HspMemberNode, Integer> positions = new IdentityHashMap<HspMemberNode, Integer>();
		int i = 0;
		for (HspMemberNode row : rows) {
			positions.put(row, Integer.valueOf(i++));
		}
		JSONArray array = new JSONArray();
		if (members != null) {
			for (HspMemberNode node : members) {
				HspMember member = node.getMember();
				JSONObject m = new JSONObject();
				Integer position = positions.get(node);
				m.put("Position", position != null ? position.intValue() : -1);
				m.put("Id", member.getId());
				m.put("Name", member.getMemberName());
				m.put("Alias", HspUtils.nullToEmpty(node.getAlias()));
				m.put("Description", HspUtils.nullToEmpty(member.getDescription()));
				m.put("Generation", node.getGeneration());
				m.put("Level", node.getLevel());
				m.put("HasChildren", node.hasChildren());
				m.put("Count", node.getChildren().size());
				m.put("Expanded", node.isExpanded());
				m.put("Disabled", node.isDisabled());
				array.put(m);
			}
		}
		JSONObject json = new JSONObject();
		json.put("DimId", dimId);
		json.put("TotalMembers", rows.size());
		json.put("Members", array);
		return json;
	}

	/**
	 * {"UserVariables": {"Label", "Items": [{"Id", "Name", "Value"}]}, "SubstitutionVariables":
	 * {"Label", "Items": [{"Name", "Value"}]}, "Attributes": {"Label", "Items": [{"Id", "DimId",
	 * "Name", "Alias", "HasChildren"}]}}, each group only when asked for; no attributes for a point
	 * of view.
	 */
	public String getVaribleNodes(int dimId, boolean isPOV, String userVariablesLabel, String substitutionVariablesLabel,
								  String attributesLabel, boolean showUserVars, boolean showSubVars, boolean showAttrs) throws Exception {
		JSONObject json = new JSONObject();
		if (showUserVars) {
			JSONArray items = new JSONArray();
			Vector<HspUserVariable> userVariables = planning.getUserVariables(dimId);
			if (userVariables != null) {
				for (HspUserVariable variable : userVariables) {
					HspMember value = planning.getUserVariableValue(variable.getIdForCache());
					JSONObject item = new JSONObject();
					item.put("Id", variable.getIdForCache());
					item.put("Name", variable.getName());
					item.put("Value", (value == null) ? "" : value.getName());
					items.put(item);
				}
			}
			json.put("UserVariables", group(userVariablesLabel, items));
		}
		if (showSubVars) {
			JSONArray items = new JSONArray();
			String[][] variables = RTP.equals(fromPage)
				? planning.getSubstitutionVariableForRTP(dimId, planType, rtpIndex, rtpName, true)
				: planning.getSubstitutionVariables(planType, true);
			if (variables != null) {
				for (String[] variable : variables) {
					JSONObject item = new JSONObject();
					item.put("Name", variable[0]);
					item.put("Value", (variable.length > 1) ? HspUtils.nullToEmpty(variable[1]) : "");
					items.put(item);
				}
			}
			json.put("SubstitutionVariables", group(substitutionVariablesLabel, items));
		}
		if (showAttrs && !isPOV) {
			JSONArray items = new JSONArray();
			Vector<HspAttributeDimension> attributeDimensions = planning.getAttributeDimensionsForPlanType(dimId, planType);
			if (attributeDimensions != null) {
				for (HspAttributeDimension attributeDimension : attributeDimensions) {
					HspMember root = planning.getDimMember(attributeDimension.getDimId(), attributeDimension.getId());
					if (root != null) {
						items.put(attributeJSON(root));
					}
				}
			}
			json.put("Attributes", group(attributesLabel, items));
		}
		return json.toString();
	}

	private static JSONObject group(String label, JSONArray items) {
		JSONObject group = new JSONObject();
		group.put("Label", HspUtils.nullToEmpty(label));
		group.put("Items", items);
		return group;
	}

	private JSONObject attributeJSON(HspMember member) {
		String alias = planning.getAlias(member, aliasTblId);
		JSONObject item = new JSONObject();
		item.put("Id", member.getId());
		item.put("DimId", member.getDimId());
		item.put("Name", member.getMemberName());
		item.put("Alias", (alias != null) ? alias : member.getMemberName());
		item.put("HasChildren", member.hasChildren());
		return item;
	}

	/**
	 * The children of an attribute member, as a JSON array of attributes.
	 */
	public String getAttributeChildren(int attDimId, int attMemberId) {
		JSONArray children = new JSONArray();
		HspMember member = planning.getDimMember(attDimId, attMemberId);
		if (member != null && member.getChildren() != null) {
			for (Object child : member.getChildren()) {
				children.put(attributeJSON((HspMember) child));
			}
		}
		return children.toString();
	}

	/**
	 * The values of the attribute dimension, its level 0 members, comma separated; names with
	 * commas or spaces in quotes.
	 */
	public String getAttributeValues(int attDimId) {
		StringBuilder values = new StringBuilder();
		HspMember root = planning.getDimMember(attDimId, attDimId);
		if (root != null) {
			List<HspMember> members = new ArrayList<HspMember>();
			members.add(root);
			for (int i = 0; i < members.size(); i++) {
				HspMember member = members.get(i);
				if (member.hasChildren()) {
					for (Object child : member.getChildren()) {
						members.add((HspMember) child);
					}
				} else if (member != root) {
					if (values.length() > 0) {
						values.append(',');
					}
					values.append(HspUtils.addQoutesIfNeeded(member.getMemberName()));
				}
			}
		}
		return values.toString();
	}

	/**
	 * 0 text, 1 numeric, 2 boolean, 3 date.
	 */
	public int getAttributeType(int attDimId) {
		HspDimension dimension = planning.getDimension(attDimId);
		return (dimension instanceof HspAttributeDimension) ? ((HspAttributeDimension) dimension).getAttributeType() : 0;
	}

	/**
	 * Drops the state of every dimension.
	 */
	public void clean() {
		trees.clear();
		validRTPMembers.clear();
	}

	private DimTree getTree(int dimId) {
		DimTree tree = trees.get(Integer.valueOf(dimId));
		if (tree == null) {
			tree = new DimTree();
			trees.put(Integer.valueOf(dimId), tree);
		}
		return tree;
	}

	/**
	 * The functions a selection may apply to members; none when a single cell or a range of
	 * members is selected.
	 */
	public static List<String> getCustomFunctions(HspADFMemberNodeSearch memberSearch, HyperionPlanningBean planning) {
		String type = (memberSearch != null) ? memberSearch.getMemberSelectionType() : null;
		if ("CellRef".equals(type) || "MemberRange".equals(type)) {
			return Collections.emptyList();
		}
		return new ArrayList<String>(Arrays.asList(MEMBER_FUNCTIONS));
	}

	/**
	 * The index of the opening parenthesis when the name is a function of a member, e.g. 11 for
	 * IDescendants(East); else -1.
	 */
	public static int getFunctionIndex(String memberName, HspADFMemberNodeSearch memberSearch, HyperionPlanningBean planning) {
		return functionIndex(memberName, getCustomFunctions(memberSearch, planning));
	}

	private static int functionIndex(String memberName, List<String> functions) {
		if (memberName == null || !memberName.endsWith(")")) {
			return -1;
		}
		int open = memberName.indexOf('(');
		if (open <= 0) {
			return -1;
		}
		String function = memberName.substring(0, open).trim();
		for (String f : functions) {
			if (f.equalsIgnoreCase(function)) {
				return open;
			}
		}
		return -1;
	}

	/**
	 * Quotes a name that holds a comma, so that it stays one entry of a comma separated selection;
	 * a name already quoted is left as it is.
	 */
	public static String handleEscape(String name) {
		if (name == null || name.startsWith("\"")) {
			return name;
		}
		return (name.indexOf(',') != -1) ? '"' + name + '"' : name;
	}
}

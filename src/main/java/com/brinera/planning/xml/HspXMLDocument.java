package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * The parsed form of one dimension XML: the dimension element with its tree of member elements,
 * built by HspSAXParserHandler, plus what HspTreeTraverser needs while it imports the tree into
 * Planning (member lookups by parent and name, the aliases already given out, the period maps of
 * the Period dimension and the rules on which members may be deleted, moved or shared).
 * Member and alias names are matched ignoring case, as Planning does.
 */
public class HspXMLDocument {

	/** Root of the member tree */
	private final HspXMLDimension dimension;

	/** Name of the dimension in Planning */
	private final String name;

	/** States of the elements still open above the current one */
	private final Stack<HspXMLState> openElements = new Stack<HspXMLState>();

	/** Member elements by parent name and member name, in document order */
	private final LinkedHashMap<String, HspXMLelement> elementsHash = new LinkedHashMap<String, HspXMLelement>();

	/** Names of the dimension and of all its member elements */
	private final HashSet<String> memberNames = new HashSet<String>();

	/** Aliases given out during the import, by alias table name */
	private final HashMap<String, HashSet<String>> aliasesByTable = new HashMap<String, HashSet<String>>();

	/** Level 0 Period members vs their period value (1 based); set by HspTreeTraverser */
	private HashMap periodValuesMap = null;

	/** Period members vs their generation; set by HspTreeTraverser */
	private HashMap periodGenerationMap = null;

	/** DTS generations already used in the Period dimension */
	private HashSet periodDTSGenerationSet = null;

	/**
	 * Creates an empty document for the dimension with the given id and Planning name. attrib
	 * tells whether it is an attribute dimension. An unsupported dimension id throws
	 * IllegalStateException.
	 */
	public static HspXMLDocument createInstance(int dimId, String dimName, boolean attrib) {
		return new HspXMLDocument(new HspXMLDimension(dimId, dimName, attrib), dimName);
	}

	private HspXMLDocument(HspXMLDimension dimension, String name) {
		this.dimension = dimension;
		this.name = name;
		memberNames.add(key(name));
	}

	public HspXMLDimension getDimension() {
		return dimension;
	}

	public int getDimId() {
		return dimension.getDimId();
	}

	public String getName() {
		return name;
	}

	/**
	 * Remembers the state of the element that encloses the element being opened.
	 */
	public void PushElement(HspXMLState state) {
		openElements.push(state);
	}

	/**
	 * Closes the element whose state is given and returns the state of the enclosing element,
	 * which becomes current again. A closed member element is added as a child of the element
	 * enclosing it and registered for the lookups; the dimension element itself stays the root
	 * and is not added to the initial state.
	 */
	public HspXMLState closeElement(String qName, HspXMLState state) {
		if (openElements.isEmpty()) {
			throw new IllegalStateException("No open element to close for " + qName);
		}
		HspXMLState parent = openElements.pop();
		if (state instanceof HspXMLelement && state != dimension
				&& parent instanceof HspXMLelement && !(parent instanceof HspXMLInitialState)) {
			HspXMLelement parentElement = (HspXMLelement) parent;
			HspXMLelement element = (HspXMLelement) state;
			parentElement.AddChild(element);
			elementsHash.put(key(parentElement.getName(), element.getName()), element);
			memberNames.add(key(element.getName()));
		}
		return parent;
	}

	/**
	 * Returns the dimension element when name is the dimension's name, otherwise the first member
	 * element with that name, or null.
	 */
	public HspXMLelement getRootMember(String name) {
		if (name == null) {
			return null;
		}
		if (name.equalsIgnoreCase(dimension.getName()) || name.equalsIgnoreCase(this.name)) {
			return dimension;
		}
		for (Iterator<HspXMLelement> it = elementsHash.values().iterator(); it.hasNext();) {
			HspXMLelement element = it.next();
			if (name.equalsIgnoreCase(element.getName())) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Returns the member element named memberName under the element named parentName, or null
	 * when the document has no such member there. Members directly under the dimension have the
	 * dimension name as parent name. A member whose name was changed after parsing (a bracketed
	 * tag replaced by a member name) is still found, by a walk of the tree.
	 */
	public HspXMLelement getDimMember(String parentName, String memberName) {
		if (parentName == null || memberName == null) {
			return null;
		}
		HspXMLelement element = elementsHash.get(key(parentName, memberName));
		if (element != null && memberName.equalsIgnoreCase(element.getName())) {
			return element;
		}
		return findMember(dimension, parentName, memberName);
	}

	private HspXMLelement findMember(HspXMLelement parent, String parentName, String memberName) {
		java.util.Vector children = parent.getChildren();
		boolean isParent = parentName.equalsIgnoreCase(parent.getName());
		for (int i = 0; i < children.size(); i++) {
			HspXMLelement child = (HspXMLelement) children.elementAt(i);
			if (isParent && memberName.equalsIgnoreCase(child.getName())) {
				return child;
			}
			HspXMLelement found = findMember(child, parentName, memberName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * All member elements, keyed by parent and member name. The dimension element is not in it.
	 */
	public HashMap getElementsHash() {
		return elementsHash;
	}

	/**
	 * True when the dimension or one of its member elements has this name.
	 */
	public boolean doMemberNameExist(String memberName) {
		return memberName != null && memberNames.contains(key(memberName));
	}

	/**
	 * True when the alias was already given to a member of this document in that alias table.
	 */
	public boolean doAliasInTableExist(String table, String alias) {
		HashSet<String> aliases = aliasesByTable.get(key(table));
		return aliases != null && alias != null && aliases.contains(key(alias));
	}

	/**
	 * Records that the alias is given out in that alias table, so no later member gets it too.
	 */
	public void addTableAliasToUniqeNameTable(String table, String alias) {
		HashSet<String> aliases = aliasesByTable.get(key(table));
		if (aliases == null) {
			aliases = new HashSet<String>();
			aliasesByTable.put(key(table), aliases);
		}
		aliases.add(key(alias));
	}

	/**
	 * Tells whether a Planning member missing from the document may be deleted. Members that are
	 * not removable are kept, and so are all Years, the local currency (member 850) and the Period
	 * members that the calendar fixes: YearTotal, BegBalance and, with a monthly or quarterly base
	 * time period (3 or 4), the base periods.
	 */
	public boolean canDimMemberBeMarkedForDelete(HspMember member, int baseTimePeriod) {
		if (member == null || !member.isRemovable()) {
			return false;
		}
		if (getDimId() == HspConstants.kDimensionYear || member.getId() == 850) {
			return false;
		}
		if (getDimId() == HspConstants.kDimensionTimePeriod && member instanceof HspTimePeriod) {
			HspTimePeriod tp = (HspTimePeriod) member;
			if (isYearTotalOrBegBalance(tp)) {
				return false;
			}
			if (tp.getType() == HspConstants.LEAF_TP_TYPE && (baseTimePeriod == HspConstants.kBaseTimePeriodMonth || baseTimePeriod == HspConstants.kBaseTimePeriodQuarter)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tells whether the import may move an existing member under another parent. The dimension
	 * root, YearTotal and BegBalance keep their parent.
	 */
	public boolean canDimMemberChangeParent(HspMember member, int baseTimePeriod) {
		if (member == null || member.getId() == member.getDimId()) {
			return false;
		}
		if (getDimId() == HspConstants.kDimensionTimePeriod && member instanceof HspTimePeriod) {
			return !isYearTotalOrBegBalance((HspTimePeriod) member);
		}
		return true;
	}

	/**
	 * Tells whether the import sets the position of existing members from the document. Year
	 * positions follow the calendar, so they are kept.
	 */
	public boolean canDimMemberChangePosition() {
		return getDimId() != HspConstants.kDimensionYear;
	}

	/**
	 * Tells whether the dimension may hold shared members: not Period, Year, Currency or attribute
	 * dimensions.
	 */
	public boolean CanDimdMemberBeShared() {
		int dimId = getDimId();
		return !dimension.isAttrib() && dimId != HspConstants.kDimensionTimePeriod && dimId != HspConstants.kDimensionYear && dimId != HspConstants.kDimensionCurrency;
	}

	private static boolean isYearTotalOrBegBalance(HspTimePeriod tp) {
		return tp.getType() == HspConstants.YEAR_TP_TYPE || (tp.getType() == HspConstants.LEAF_TP_TYPE && tp.getPeriod() == 0);
	}

	public HashMap getPeriodValuesMap() {
		return periodValuesMap;
	}

	public void setPeriodValuesMap(HashMap periodValuesMap) {
		this.periodValuesMap = periodValuesMap;
	}

	public HashMap getPeriodGenerationMap() {
		return periodGenerationMap;
	}

	public void setPeriodGenerationMap(HashMap periodGenerationMap) {
		this.periodGenerationMap = periodGenerationMap;
	}

	public HashSet getperiodDTSGenerationSet() {
		return periodDTSGenerationSet;
	}

	public void setperiodDTSGenerationSet(HashSet periodDTSGenerationSet) {
		this.periodDTSGenerationSet = periodDTSGenerationSet;
	}

	/**
	 * Releases the parsed tree and everything recorded about it.
	 */
	public void clearAll() {
		dimension.clearAll();
		openElements.clear();
		elementsHash.clear();
		memberNames.clear();
		aliasesByTable.clear();
		periodValuesMap = null;
		periodGenerationMap = null;
		periodDTSGenerationSet = null;
	}

	private static String key(String name) {
		return (name == null) ? "" : name.toLowerCase();
	}

	private static String key(String parentName, String memberName) {
		return key(parentName) + '\u0000' + key(memberName);
	}
}

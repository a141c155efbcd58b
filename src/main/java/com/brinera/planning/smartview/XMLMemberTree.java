package com.brinera.planning.smartview;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.InvalidDimensionException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.metadata.HspMDMember;
import com.brinera.planning.metadata.HspMDMembersMap;
import com.brinera.planning.metadata.MDMemberHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Writes the dimensions and members that Smart View asks for when it lets the user pick members.
 * <p>
 * Members are written as parallel lists, one entry per member in tree order: "mbrs" (names),
 * "alss" (aliases from the chosen alias table, the name when there is none), "descriptions",
 * "gens" (generations) and "hasChildren" ("1" or "0"). Dimensions are written as the lists
 * "dims" and "alss". Every list is encoded as XMLResponse.listElement encodes it.
 * <p>
 * The plan type limits members to those used in it; 32767 stands for all plan types. For the
 * metadata editor the plan type argument carries the id of the dimension edited.
 */
public class XMLMemberTree {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.SMARTVIEW);

	private static final int ALL_PLAN_TYPES = 32767;

	/**
	 * Dimension of the metadata editor's properties.
	 */
	private static final int MD_DIM_ID = 33333;

	/**
	 * Member filters Smart View can apply, with the member query each one runs.
	 */
	private static final String[] FILTER_NAMES = {
		HspConstants.ESS_Q_CHILDREN, HspConstants.ESS_Q_ICHILDREN,
		HspConstants.ESS_Q_DESCENDANTS, HspConstants.ESS_Q_IDESCENDANTS,
		HspConstants.ESS_Q_ILVL0DESCENDANTS,
		HspConstants.ESS_Q_ANCESTORS, HspConstants.ESS_Q_IANCESTORS,
		HspConstants.ESS_Q_SIBLINGS, HspConstants.ESS_Q_ISIBLINGS,
		HspConstants.ESS_Q_PARENTS,
		HspConstants.ESS_Q_GENERATION, HspConstants.ESS_Q_LEVEL,
		HspConstants.ESS_Q_TOP_OF_HIERARCHY
	};
	private static final int[] FILTER_QUERIES = { 5, 6, 8, 9, -9, 3, 4, 12, 13, 21, 10, 11, -21 };

	/**
	 * The filters that stay within the subtree of the member, which are the ones a form offers.
	 */
	private static final String[] FORM_FILTER_NAMES = {
		HspConstants.ESS_Q_CHILDREN, HspConstants.ESS_Q_ICHILDREN,
		HspConstants.ESS_Q_DESCENDANTS, HspConstants.ESS_Q_IDESCENDANTS,
		HspConstants.ESS_Q_ILVL0DESCENDANTS
	};

	private final HspJS hspJS;
	private final int planType;
	private final int sessionId;
	private final HspDEDB hspDEDB;
	private final HspAlsDB hspAlsDB;
	/**
	 * -1 when no alias table is chosen, or the name is unknown.
	 */
	private final int aliasTableId;

	/**
	 * @param aliasTable name of the alias table to write aliases from; null, empty or "none" for
	 * none
	 */
	public XMLMemberTree(HspJS hspJS, int planType, String aliasTable, int sessionId) {
		this.hspJS = hspJS;
		this.planType = planType;
		this.sessionId = sessionId;
		this.hspDEDB = hspJS.getDEDB(sessionId);
		this.hspAlsDB = hspJS.getAlsDB(sessionId);
		int tableId = -1;
		if (aliasTable != null && aliasTable.trim().length() > 0 && !aliasTable.equalsIgnoreCase("none")) {
			HspAliasTable table = hspAlsDB.getAliasTable(aliasTable);
			if (table != null) {
				tableId = table.getId();
			} else {
				logger.fine("Unknown alias table {0}, members are written without aliases.", aliasTable);
			}
		}
		this.aliasTableId = tableId;
	}

	// ------------------------------------------------------------------ dimensions

	/**
	 * The base dimensions of the plan type.
	 */
	public void writeEnumDims(XMLResponse response) throws SAXException {
		writeDims(response, hspDEDB.getBaseDimensions(planType, sessionId));
	}

	/**
	 * The dimension edited in the metadata editor and the dimension of its properties.
	 */
	public void writeMDEnumDims(XMLResponse response) throws SAXException {
		Vector<HspDimension> dims = new Vector<HspDimension>();
		dims.add(getDimension(planType));
		dims.add(getDimension(MD_DIM_ID));
		writeDims(response, dims);
	}

	/**
	 * The member filters that can be applied to the dimension: in a form only those that stay
	 * within the subtree of a member, otherwise all.
	 */
	public static void writeEnumFilters(XMLResponse response, String dim, boolean formMode) throws SAXException {
		response.startList("filters");
		for (String name : formMode ? FORM_FILTER_NAMES : FILTER_NAMES) {
			response.listElement(name);
		}
		response.endList("filters");
	}

	// ------------------------------------------------------------------ members

	/**
	 * The members of the dimension that the filter selects, or all of them without a filter.
	 */
	public void writeEnumMembers(XMLResponse response, String dim, MemberFilter filter) throws SAXException {
		HspDimension root = hspDEDB.getDimRoot(dim);
		if (root == null) {
			throw new InvalidDimensionException(dim);
		}
		writeMembers(response, getFilteredMembers(root, filter));
	}

	/**
	 * The planning units of the hierarchy that the filter selects, or all of them.
	 */
	public void writeEnumMembers(XMLResponse response, HspPMDimension pmDimension, MemberFilter filter) throws SAXException {
		writeMembers(response, getFilteredMembers(getDimension(pmDimension.getId()), filter));
	}

	/**
	 * The properties the metadata editor can show, headed by their root. All properties are
	 * children of the root, so no filter narrows them.
	 */
	public void writeMDEnumMembers(XMLResponse response, HspMDMembersMap mdMembersMap, MemberFilter filter) throws SAXException {
		List<String> names = new ArrayList<String>();
		names.add(mdMembersMap.getDisplayName(MD_DIM_ID));
		for (HspMDMember mdMember : MDMemberHelper.getDefaultMDMembersForDim(hspJS, mdMembersMap.getMDdim(), sessionId)) {
			names.add(mdMembersMap.getDisplayName(mdMember));
		}
		AttributesImpl atts = encoded();
		response.startList("mbrs", atts);
		for (String name : names) {
			response.listElement(name);
		}
		response.endList("mbrs");
		response.startList("gens", atts);
		for (int i = 0; i < names.size(); i++) {
			response.listElement(i == 0 ? "0" : "1");
		}
		response.endList("gens");
	}

	/**
	 * The children of the parent, or of the dimension root when no parent is named, shared members
	 * included.
	 */
	public void writeEnumChildren(XMLResponse response, String dim, String parent) throws SAXException {
		HspDimension root = hspDEDB.getDimRoot(dim);
		if (root == null) {
			throw new InvalidDimensionException(dim);
		}
		HspMember parentMbr = getRootMember(root);
		if (parent != null && parent.length() > 0) {
			parentMbr = getMember(root, parent);
		}
		List<HspMember> children = new ArrayList<HspMember>();
		if (parentMbr.hasChildren()) {
			for (Object child : parentMbr.getChildren()) {
				HspMember mbr = (HspMember) child;
				if (isInPlanType(mbr)) {
					children.add(mbr);
				}
			}
		}
		writeMembers(response, children);
	}

	/**
	 * The members of the dimension whose name or alias matches the search: exactly, ignoring
	 * case, or, when it holds '*', containing any of the parts between the '*'.
	 */
	public void writeFindMbrs(XMLResponse response, HspDimension dim, String searchMember) throws SAXException {
		writeMembers(response, findMembers(dim, searchMember));
	}

	/**
	 * As writeFindMbrs, over the planning units of the hierarchy.
	 */
	public void writeFindPMMbrs(XMLResponse response, HspPMDimension pmDimension, String searchMember) throws SAXException {
		writeMembers(response, findMembers(getDimension(pmDimension.getId()), searchMember));
	}

	/**
	 * The properties of one member: name, alias, description, parent, generation, level, data
	 * storage and formula.
	 */
	public void writeMemberInformation(XMLResponse response, String dimName, String mbrName) throws SAXException {
		HspDimension root = hspDEDB.getDimRoot(dimName);
		if (root == null) {
			throw new InvalidDimensionException(dimName);
		}
		HspMember mbr = getMember(root, mbrName);
		HspMember parent = mbr.getParentId() > 0 ? hspDEDB.getDimMember(mbr.getDimId(), mbr.getParentId()) : null;
		response.data("name", mbr.getName());
		response.data("alias", getAlias(mbr));
		response.data("description", mbr.getDescription());
		response.data("parent", parent != null ? parent.getName() : null);
		response.data("gen", Integer.toString(mbr.getGeneration()));
		response.data("level", Integer.toString(mbr.getLevel()));
		response.data("dataStorage", Integer.toString(mbr.getDataStorage()));
		response.dataDoNotRemoveNewLine("formula", mbr.getFormula());
	}

	// ------------------------------------------------------------------ helpers

	private HspDimension getDimension(int dimId) {
		HspDimension dim = hspDEDB.getDimRoot(dimId);
		if (dim == null) {
			throw new InvalidDimensionException(Integer.toString(dimId));
		}
		return dim;
	}

	/**
	 * The root as the dimension's member cache holds it, with its children loaded.
	 */
	private HspMember getRootMember(HspDimension root) {
		return hspDEDB.getDimMember(root.getDimId(), root.getId());
	}

	private HspMember getMember(HspDimension root, String nameOrAlias) {
		HspMember mbr = hspDEDB.getMbrFromNameOrAlias(root.getDimId(), nameOrAlias, aliasTableId);
		if (mbr == null) {
			throw new InvalidMemberException(nameOrAlias);
		}
		return mbr;
	}

	private boolean isInPlanType(HspMember mbr) {
		return planType <= 0 || planType >= ALL_PLAN_TYPES || (mbr.getUsedIn() & planType) != 0;
	}

	/**
	 * The member and its descendants in tree order, without shared members and members not used
	 * in the plan type (whose subtrees are still walked).
	 */
	private void addTree(HspMember mbr, List<HspMember> members) {
		if (mbr.isSharedMember()) {
			return;
		}
		if (isInPlanType(mbr)) {
			members.add(mbr);
		}
		if (mbr.hasChildren()) {
			for (Object child : mbr.getChildren()) {
				addTree((HspMember) child, members);
			}
		}
	}

	private List<HspMember> getFilteredMembers(HspDimension root, MemberFilter filter) {
		List<HspMember> members = new ArrayList<HspMember>();
		if (filter == null || filter.getFilterName() == null || filter.getFilterName().length() == 0
				|| filter.getFilterName().equalsIgnoreCase(HspConstants.ESS_Q_ALL)) {
			addTree(getRootMember(root), members);
			return members;
		}
		int query = Integer.MIN_VALUE;
		for (int i = 0; i < FILTER_NAMES.length; i++) {
			if (FILTER_NAMES[i].equalsIgnoreCase(filter.getFilterName())) {
				query = FILTER_QUERIES[i];
			}
		}
		if (query == Integer.MIN_VALUE) {
			throw new IllegalArgumentException("Unknown member filter: " + filter.getFilterName());
		}
		HspMember mbr = filter.getMbr() != null && filter.getMbr().length() > 0 ? getMember(root, filter.getMbr()) : root;
		Vector<HspFormCell> cells = hspJS.getFMDB(sessionId).evaluateFunction(new HspFormCell(new HspFormMember(mbr)), query,
				planType, true, sessionId);
		if (cells != null) {
			for (HspFormCell cell : cells) {
				HspMember found = hspDEDB.getDimMember(root.getDimId(), cell.getMbrId());
				if (found != null && isInPlanType(found)) {
					members.add(found);
				}
			}
		}
		return members;
	}

	private List<HspMember> findMembers(HspDimension root, String search) {
		List<HspMember> all = new ArrayList<HspMember>();
		addTree(getRootMember(root), all);
		Pattern pattern = null;
		if (search.indexOf('*') >= 0) {
			StringBuffer regex = new StringBuffer();
			for (String part : search.split("\\*")) {
				if (part.length() > 0) {
					if (regex.length() > 0) {
						regex.append('|');
					}
					regex.append(Pattern.quote(part.toUpperCase()));
				}
			}
			pattern = Pattern.compile(regex.toString());
		}
		List<HspMember> found = new ArrayList<HspMember>();
		for (HspMember mbr : all) {
			String alias = aliasTableId != -1 ? getAlias(mbr) : null;
			boolean matches;
			if (pattern != null) {
				matches = pattern.matcher(mbr.getName().toUpperCase()).find()
						|| (alias != null && pattern.matcher(alias.toUpperCase()).find());
			} else {
				matches = mbr.getName().equalsIgnoreCase(search) || (alias != null && alias.equalsIgnoreCase(search));
			}
			if (matches) {
				found.add(mbr);
			}
		}
		return found;
	}

	/**
	 * The alias of the member in the chosen table, or null.
	 */
	private String getAlias(HspMember mbr) {
		if (aliasTableId == -1) {
			return null;
		}
		HspAlias alias = hspAlsDB.getAlias(aliasTableId, mbr);
		return alias != null ? alias.getName() : null;
	}

	private static AttributesImpl encoded() {
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "enc", "", "", "1");
		return atts;
	}

	private void writeDims(XMLResponse response, List<HspDimension> dims) throws SAXException {
		AttributesImpl atts = encoded();
		response.startList("dims", atts);
		if (dims != null) {
			for (HspDimension dim : dims) {
				response.listElement(dim.getName());
			}
		}
		response.endList("dims");
		response.startList("alss", atts);
		if (dims != null) {
			for (HspDimension dim : dims) {
				String alias = getAlias(dim);
				response.listElement(alias != null ? alias : dim.getName());
			}
		}
		response.endList("alss");
	}

	private void writeMembers(XMLResponse response, List<HspMember> members) throws SAXException {
		AttributesImpl atts = encoded();
		response.startList("mbrs", atts);
		for (HspMember mbr : members) {
			response.listElement(mbr.getName());
		}
		response.endList("mbrs");
		response.startList("alss", atts);
		for (HspMember mbr : members) {
			String alias = getAlias(mbr);
			response.listElement(alias != null ? alias : mbr.getName());
		}
		response.endList("alss");
		response.startList("descriptions", atts);
		for (HspMember mbr : members) {
			response.listElement(mbr.getDescription() != null ? mbr.getDescription() : "");
		}
		response.endList("descriptions");
		response.startList("gens", atts);
		for (HspMember mbr : members) {
			response.listElement(Integer.toString(mbr.getGeneration()));
		}
		response.endList("gens");
		response.startList("hasChildren", atts);
		for (HspMember mbr : members) {
			response.listElement(mbr.hasChildren() ? "1" : "0");
		}
		response.endList("hasChildren");
	}
}

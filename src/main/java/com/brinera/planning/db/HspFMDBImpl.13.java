package com.brinera.planning.db;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.utils.HspMembersByAttributesFilterer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB {
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private MultiPartCache<HspFormMember> formMembersCache;

    private HspJS hspJS;
    private HspDEDB hspDEDB;

    @Override
    @SuppressWarnings("unchecked")
    public Vector<HspFormCell> evaluateFunction(List params, int queryType, int planType, boolean filterBySecurity, int sessionId) {
        logger.entering(params, queryType, planType, filterBySecurity, sessionId);

        int flags = 3;
        Vector<HspFormCell> cellList = null;
        boolean isFiltered = false;

        if (params != null) {
            // A single cell argument is evaluated by the cell overload, which applies its own
            // security filter. The filter below is not run on this path.
            if (params.size() == 1 && params.get(0) instanceof HspFormCell) {
                HspFormCell cell = (HspFormCell) params.get(0);
                cellList = evaluateFunction(cell, queryType, planType, filterBySecurity, sessionId);
                isFiltered = true;
            } else {
                switch (queryType) {
                case 7:
                    cellList = new Vector<HspFormCell>();
                    // Both arguments must be form cells; other types fail the cast with
                    // ClassCastException.
                    if (params.size() != 2) {
                        throw new IllegalArgumentException("Expected 2 arguments for function ESS_QUERY_CURMBRRANGE but instead found "
                                + params.size());
                    } else {
                        HspFormCell cell1 = (HspFormCell) params.get(0);
                        HspFormCell cell2 = (HspFormCell) params.get(1);
                        addMemberRange(cell1, cell2, cellList, planType, sessionId);
                    }

                    break;

                case 17:
                    cellList = new Vector<HspFormCell>();
                    // The order is cell, Integer offset, String list, then Boolean flag. A wrong
                    // type fails the cast, and a null Integer or Boolean throws
                    // NullPointerException on unboxing.
                    if (params.size() != 4) {
                        throw new IllegalArgumentException("Expected 4 arguments for function ESS_QUERY_RELATIVE but instead found "
                                + params.size());
                    } else {
                        HspFormCell cell = (HspFormCell) params.get(0);
                        int offset = ((Integer) params.get(1)).intValue();
                        String sysMbrList = (String) params.get(2);
                        boolean use1stDescendant = ((Boolean) params.get(3)).booleanValue();
                        addRelativeMember(cell, offset, sysMbrList, use1stDescendant, cellList, planType, sessionId);
                    }
                    break;

                case 19:
                    if (params.size() != 4) {
                        throw new IllegalArgumentException("Expected 4 arguments for function ESS_QUERY_UDA but instead found " + params.size());
                    } else {
                        // The order is dimension name, property name, property value, then
                        // operator.
                        String dimName = (String) params.get(0);
                        String propertyName = (String) params.get(1);
                        String propertyValue = (String) params.get(2);
                        String propertyOperator = (String) params.get(3);

                        HspAttributeDimension attribDim = null;
                        HspDimension dimension = null;
                        if (dimName != null) {
                            dimension = hspDEDB.getDimRoot(dimName);
                        }

                        // A null dimension name also ends here, because no lookup was made.
                        if (dimension == null) {
                            throw new IllegalArgumentException("Unknown dimension name: " + dimName);
                        }
                        // The property name is first tried as an attribute dimension. Only when no
                        // such dimension exists is the value treated as a user-defined attribute.
                        if (propertyName != null) {
                            attribDim = hspDEDB.getAttributeDimension(propertyName);
                        }
                        if (attribDim != null) {
                            // The UDA parameter is an attribute ...
                            HspMember attrib = null;
                            if (propertyValue != null) {
                                attrib = hspDEDB.getDimMember(attribDim.getId(), propertyValue);
                            }
                            // A null value and an unknown attribute member both fail here.
                            if (attrib == null) {
                                throw new IllegalArgumentException("Invalid attribute: [" + propertyName + ": " + propertyValue + "]");
                            }

                            HspFormCell attribCell = new HspFormCell(attrib, dimName, dimension.getId(), null, 0d);

                            attribCell.setAttributeDimId(attribDim.getId());

                            // Maps the operator to a comparison query type: "<" to 35, "<=" to 36,
                            // ">" to 37, ">=" to 38, and "<>" or "!=" to 34. Any other string
                            // falls back to 0. A null operator throws NullPointerException here,
                            // but only on the attribute path.
                            if (propertyOperator.equalsIgnoreCase("<")) {
                                attribCell.setQueryType(35);
                            } else if (propertyOperator.equalsIgnoreCase("<=")) {
                                attribCell.setQueryType(36);
                            } else if (propertyOperator.equalsIgnoreCase(">")) {
                                attribCell.setQueryType(37);
                            } else if (propertyOperator.equalsIgnoreCase(">=")) {
                                attribCell.setQueryType(38);
                            } else if (propertyOperator.equalsIgnoreCase("<>") || propertyOperator.equalsIgnoreCase("!=")) {
                                attribCell.setQueryType(34);
                            } else {
                                attribCell.setQueryType(0);
                            }
                            // The query type argument is 0. The operator travels on the cell's own
                            // query type set above, and the attribute branch of the cell overload
                            // copies it onto each level-0 descendant.
                            cellList = evaluateFunction(attribCell, 0, planType, filterBySecurity, sessionId);

                            isFiltered = true;

                        } else {
                            // Assume it's a UDA parameter ...
                            cellList = new Vector<HspFormCell>();

                            String uda = propertyValue;
                            // A null result leaves the list empty.
                            String[] members = getMembersWithUserAttribute(planType, dimName, uda, sessionId);
                            if (members != null) {
                                String memberName = null;
                                String parentName = null;
                                HspMember member = null;
                                HspMember parent = null;
                                HspFormCell cell = null;
                                for (int loop1 = 0; loop1 < members.length; loop1++) {
                                    memberName = members[loop1];
                                    parentName = null;
                                    member = null;
                                    // One name that is unknown to the member store aborts the
                                    // whole call; it is not skipped. The assignment inside the
                                    // condition keeps the found member for the else branch.
                                    if (memberName == null || (member = hspDEDB.getDimMember(dimension.getId(), memberName)) == null) {
                                        throw new IllegalStateException("Unknown member: " + memberName + " found in resultset of UDA: " + uda
                                                + ". Please refresh the cube.");
                                    } else {
                                        // The parent is looked up by id. A missing parent gives a
                                        // null parent name on the cell rather than an error.
                                        parent = hspDEDB.getDimMember(dimension.getId(), member.getParentId());
                                        parentName = (parent == null) ? null : parent.getName();
                                        cell = new HspFormCell(member, dimName, dimension.getId(), parentName, 0.0d);

                                        cellList.add(cell);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // Only query types 7, 17 and 19 are accepted in list form.
                default:
                    final IllegalArgumentException x = new IllegalArgumentException("Invalid queryType: " + queryType);
                    logger.throwing(x);
                    throw x;
                }

                if (filterBySecurity && cellList != null) {
                    cellList = filterFormMembers(cellList, flags, true, true, sessionId);
                }
            }
        }

        // Never returns null: null params or a null result become an empty vector.
        if (cellList == null) {
            cellList = new Vector<HspFormCell>(0);
        }

        logger.exiting(cellList);
        return cellList;
    }

    @Override
    public Vector<HspFormCell> evaluateFunction(HspFormCell cell, int queryType, int planType, boolean filterBySecurity, int sessionId) {
        logger.entering(cell, queryType, planType, filterBySecurity, sessionId);

        int flags = 3;
        Vector<HspFormCell> cellList = new Vector<HspFormCell>();

        // An attribute cell other than its dimension root is resolved by filtering. Every member
        // under the base dimension root, plus the root itself, is kept or dropped against the
        // attribute's level-0 descendants. The attribute cell alone is used when it has none.
        if (cell.IsItAttrib() && cell.getMbrId() != cell.getDimId()) {
            // Evaluate Attribute Functions
            HspFormCell root = createRootCell(cell, sessionId);

            addChildren(root, cellList, true, -1, -1, planType, null, sessionId);
            cellList.addElement(root);

            Vector<HspFormCell> attribMembers = new Vector<HspFormCell>();
            Vector<HspFormCell> result = new Vector<HspFormCell>();
            getLvl0Descendants(cell, result);

            if (result.size() > 0) {
                HspFormCell formCell = null;
                for (int i = 0; i < result.size(); i++) {
                    // Makes a new cell per descendant so that setting the query type does not
                    // change the cells held in result.
                    formCell = new HspFormCell(result.get(i));
                    formCell.setQueryType(cell.getQueryType());
                    attribMembers.addElement(formCell);
                }
            } else {
                attribMembers.addElement(cell);
            }
            HspMembersByAttributesFilterer attributesFilterer = new HspMembersByAttributesFilterer(attribMembers, null, false, hspJS, sessionId);
            attributesFilterer.filterFormCells(cellList);
        } else {
            logger.fine("EvaluateFunction: cell: {0}  queryType: {1}", cell.getMbrName(), queryType); //$NON-NLS-1$

            // Query generation is reset before every case. Cases 4, 5, 8 and 22 overwrite it
            // afterwards.
            cell.setQueryGeneration(0);
            switch (queryType) {
            // Comparison types and -1002 yield only the cell itself, subject to the plan check.
            case -1002:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            // Collects the cell's descendants plus the cell, then keeps only cells whose dimension
            // id is 33 and whose entity is marked as an employee.
            case -1001: {
                Vector idescendants = new Vector();
                addChildren(cell, idescendants, true, -1, -1, planType, null, sessionId);
                addCellIfValidPlanType(idescendants, cell, planType);

                // keep only the descendants (and the cell itself) that are employee entities
                int numMembers = idescendants.size();
                for (int i = 0; i < numMembers; i++) {
                    HspFormCell descendant = (HspFormCell) idescendants.get(i);
                    if (descendant != null && descendant.getDimId() == 33) {
                        HspEntity entity = hspDEDB.getEntity(descendant.getMbrId());
                        if (entity != null && entity.isEmployee()) {
                            cellList.add(descendant);
                        }
                    }
                }
            }
                break;

            // Passes the cell through unchanged, with its old name set to its current name.
            case -1000:
                cell.setOldName(cell.getName());
                cellList.addElement(cell);
                logger.fine("EvaluateFunction in Pass to Essbase : cell old/mbr Name: {0} / {1} ", cell.getOldName(), cell.getMbrName()); //$NON-NLS-1$
                break;

            case -21: {
                HspFormCell rootCell = createRootCell(cell, sessionId);
                addCellIfValidPlanType(cellList, rootCell, planType);
            }
                break;

            // A member with no children in this plan is returned as itself. Otherwise the call
            // asks for level-0 members beneath it.
            case -9:
                if (!hspDEDB.hasChildrenInPlan(cell.getDimId(), cell.getMbrId(), planType, sessionId)) {
                    cellList.addElement(cell);
                } else {
                    addChildren(cell, cellList, true, -1, 0, planType, null, sessionId);
                }
                break;

            // The list name is matched case-insensitively against generation names first. The
            // index of the match is the generation number, so a match at index 2 selects
            // generation-2 members under the dimension root. Level names are tried only if no
            // generation name matched, and an unmatched name throws.
            case -5: {
                boolean foundMatch = false;
                String listName = null;
                cell.setOldName(cell.getName());
                logger.fine("EvaluateFunction in System Member List: cell old/new : {0} / {1} ", cell.getOldName(), cell.getName()); //$NON-NLS-1$

                if (cell != null && (listName = cell.getName()) != null) {
                    String[] genNames = listGenerNames(planType, cell.getDimName(), sessionId);
                    if (genNames != null) {
                        for (int loop1 = 0; loop1 < genNames.length; loop1++) {
                            if (listName.equalsIgnoreCase(genNames[loop1])) {
                                logger.fine("EvaluateFunction in System Member List: found match in gens: {0}", genNames[loop1]); //$NON-NLS-1$
                                foundMatch = true;
                                HspFormCell rootCell = createRootCell(cell, sessionId);

                                // A match on the first generation name adds the cell itself, not
                                // the root.
                                if (loop1 == 0) {
                                    addCellIfValidPlanType(cellList, cell, planType);
                                } else {
                                    addChildren(rootCell, cellList, true, loop1, -1, planType, null, sessionId);
                                }
                            }
                        }
                    }
                    if (!foundMatch) {
                        String[] levelNames = listLevelNames(planType, cell.getDimName(), sessionId);
                        if (levelNames != null) {
                            for (int loop1 = 0; loop1 < levelNames.length; loop1++) {
                                if (listName.equalsIgnoreCase(levelNames[loop1])) {
                                    logger.fine("EvaluateFunction in System Member List: found match in levels: {0}", levelNames[loop1]); //$NON-NLS-1$
                                    HspFormCell rootCell = createRootCell(cell, sessionId);

                                    // The level-name index is used as the level, so index 0
                                    // selects level-0 members.
                                    addChildren(rootCell, cellList, true, -1, loop1, planType, null, sessionId);
                                    foundMatch = true;
                                }
                            }
                        }
                    }
                }

                if (!foundMatch) {
                    logger.fine("EvaluateFunction in System Member List: no match found: {0} Dimension: {1}", listName, cell.getDimName()); //$NON-NLS-1$
                    final IllegalArgumentException x = new IllegalArgumentException("Unknown System Member List: " + listName + " Dimension: "
                            + cell.getDimName());
                    logger.throwing(x);
                    throw x;
                }
            }
                break;

            case 0:
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            case 3:
                addAncestors(cell, cellList, true, planType, sessionId);
                break;

            case 4: {
                addCellIfValidPlanType(cellList, cell, planType);
                // Stores how many ancestors were added as the query generation. For example, a
                // member with two ancestors gets 2. Case 4 adds the cell before its ancestors;
                // case 3 leaves it out.
                int numAncestors = addAncestors(cell, cellList, true, planType, sessionId);
                cell.setQueryGeneration(numAncestors);
            }
                break;

            case 5:
                // Case 8 differs from this case only in passing true as the third argument, and
                // case 9 differs from case 6 the same way.
                cell.setQueryGeneration(-1);
                addChildren(cell, cellList, false, -1, -1, planType, null, sessionId);
                break;

            case 6:
                addChildren(cell, cellList, false, -1, -1, planType, null, sessionId);
                // The cell is appended after its children, so it comes last in the list.
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            case 8:
                cell.setQueryGeneration(-1);
                addChildren(cell, cellList, true, -1, -1, planType, null, sessionId);
                break;

            case 9:
                addChildren(cell, cellList, true, -1, -1, planType, null, sessionId);
                addCellIfValidPlanType(cellList, cell, planType);
                break;

            case 10: {
                // Assumes the member exists. Generation 0 returns the cell itself; any other
                // generation returns every member of that generation under the dimension root.
                HspMember member = hspDEDB.getDimMember(cell.getDimId(), cell.getMbrId());
                int generation = member.getGeneration();
                if (generation == 0) {
                    addCellIfValidPlanType(cellList, cell, planType);
                } else {
                    HspFormCell rootCell = createRootCell(cell, sessionId);
                    addChildren(rootCell, cellList, true, generation, -1, planType, null, sessionId);
                }
            }
                break;

            case 11: {
                HspFormCell rootCell = createRootCell(cell, sessionId);
                int level = calculateLevelOfCell(cell);
                // A negative level is rejected with an error saying this is allowed only on
                // level-zero members.
                if (level < 0) {
                    final RuntimeException x = new RuntimeException("Unable to evaluate members at level of member: " + cell.getMbrName()
                            + ".  This is only allowed on level zero members."); //$NON-NLS-1$
                    logger.throwing(x);
                    throw x;
                }
                addChildren(rootCell, cellList, true, -1, level, planType, null, sessionId);
            }
                break;

            case 12:
                addSiblings(cell, cellList, false, planType, sessionId);
                break;

            case 13:
                addSiblings(cell, cellList, true, planType, sessionId);
                break;

            case 15: {
                // The cell's name serves as the match pattern, applied from the dimension root.
                String pattern = cell.getName();
                HspFormCell rootCell = createRootCell(cell, sessionId);
                addChildren(rootCell, cellList, true, -1, -1, planType, pattern, sessionId);
            }
                break;

            case 21:
                addAncestors(cell, cellList, false, planType, sessionId);
                break;

            case 22: {
                addCellIfValidPlanType(cellList, cell, planType);
                // Same as case 4 except that false is passed to addAncestors, as case 21 differs
                // from case 3.
                int numAncestors = addAncestors(cell, cellList, false, planType, sessionId);
                cell.setQueryGeneration(numAncestors);
            }
                break;

            // Cases 26 to 33 share one pattern: validate against the prefix constant, then set
            // both name and old name to the prefix followed by the member name in parentheses. For
            // member Jan this is the constant followed by "(Jan)". The cell is returned with the
            // matching query type.
            case 26:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_HTD);
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_HTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(26);
                    cellList.addElement(cell);
                }
                break;

            case 27:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_YTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_YTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(27);
                    cellList.addElement(cell);
                }
                break;

            case 28:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_STD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_STD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(28);
                    cellList.addElement(cell);
                }
                break;

            case 29:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_PTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_PTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(29);
                    cellList.addElement(cell);
                }
                break;

            case 30:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_QTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_QTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(30);
                    cellList.addElement(cell);
                }
                break;

            case 31:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_MTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_MTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(31);
                    cellList.addElement(cell);
                }
                break;

            case 32:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_WTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_WTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(32);
                    cellList.addElement(cell);
                }
                break;

            case 33:
                validateDTSParameter(cell, HspConstants.ESS_Q_DTS_DTD);
                // Replace the mbrName
                {
                    StringBuffer memberName = new StringBuffer();
                    memberName.append(HspConstants.ESS_Q_DTS_DTD).append("(").append(cell.getMbrName()).append(")");
                    cell.setName(memberName.toString());
                    cell.setOldName(memberName.toString());
                    cell.setQueryType(33);
                    cellList.addElement(cell);
                }
                break;

            default:
                final IllegalArgumentException x = new IllegalArgumentException("Unknown Query Type: " + queryType);
                logger.throwing(x);
                throw x;
            }
        }

        // Filters when the dimension root is unknown or enforces security. Dimensions that do not
        // enforce security return unfiltered.
        if (filterBySecurity) {
            HspDimension dim = hspDEDB.getDimRoot(cell.getDimId());
            if (dim == null || dim.getEnforceSecurity()) {
                cellList = filterFormMembers(cellList, flags, true, true, sessionId);
            }
        }

        logger.exiting(cellList);
        return cellList;
    }

    /**
     * Adds the cell only if its member is used in every plan bit in planType. For example, usedIn
     * 5 with planType 4 passes (5 & 4 == 4), but with planType 2 it fails (5 & 2 == 0). A negative
     * planType skips the check. Returns true only when the cell was added, and false for a null
     * cell.
     */
    private boolean addCellIfValidPlanType(Vector cellList, HspFormCell cell, int planType) {
        if (cell != null) {
            int mbrId = cell.getMbrId();
            int dimId = cell.getDimId();

            HspMember member = hspDEDB.getDimMember(dimId, mbrId);
            // If the member is not found, all fifteen low bits are treated as set, so any planType
            // inside that mask passes.
            int usedIn = 32767;
            if (member != null) {
                usedIn = member.getUsedIn();
            }
            if ((usedIn & planType) == planType || planType < 0) {
                return cellList.add(cell);
            }
        }
        return false;
    }

    /**
     * Copies the properties that are only valid for a formCell from one member to another
     */
    private void copyFormCellProperties(HspFormCell sourceCell, HspFormCell destCell) {
        copyFormMemberProperties(sourceCell, destCell);
        destCell.setSorceQuery(sourceCell.getSourceQuery());
    }

    /**
     * Copies the properties that are valid for all form members
     */
    private void copyFormMemberProperties(HspFormMember sourceMember, HspFormMember destMember) {
        destMember.setDimName(sourceMember.getDimName());
        destMember.setDimId(sourceMember.getDimId());
        // The ordinal is narrowed to int when copied.
        destMember.setOrdinal((int) sourceMember.getOrdinal());
        destMember.setLocation(sourceMember.getLocation());
        destMember.setLayoutType(sourceMember.getLayoutType());
        destMember.setStyle(sourceMember.getStyle());
        destMember.setLocationStyle(sourceMember.getLocationStyle());
    }

    /**
     * Returns the union of perspective dimension ids over all attribute dimensions in the list.
     * Each dimension is looked up once, however many of its members appear. Null entries are
     * skipped, and a null list gives an empty set.
     */
    private Set<Integer> getAttributeDriverDimensionIds(Vector<HspAttributeMember> attribMembers) {
        Set<Integer> result = new HashSet<>();

        if (attribMembers != null) {
            Set<Integer> attribDimIds = new HashSet<>();
            HspAttributeMember attribMember = null;

            int numAttribMembers = attribMembers.size();
            for (int i = 0; i < numAttribMembers; i++) {
                attribMember = attribMembers.get(i);
                if (attribMember != null) {
                    Integer dimIdKey = Integer.valueOf(attribMember.getDimId());
                    if (!attribDimIds.contains(dimIdKey)) {
                        attribDimIds.add(dimIdKey);

                        HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attribMember.getDimId());
                        if (attribDim != null) {
                            int[] dimIds = attribDim.getPerspectiveDimIds();
                            if (dimIds != null) {
                                for (int j = 0; j < dimIds.length; j++) {
                                    result.add(Integer.valueOf(dimIds[j]));
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Row and column user variables are not expanded on this path.
     */
    private HspFormGrid generateFormGrid(HspForm form, int sessionId) throws InvalidFormException {
        return generateFormGrid(false, form, sessionId);
    }

    @SuppressWarnings("unchecked")
    public HspFormGrid generateFormGrid(boolean expandRowColUserVars, boolean replaceUserVarValuesOnPagePOV, HspForm form, int sessionId) throws InvalidFormException {
        // The cache key repeats the form's cache id in all three parts, and the unfiltered members
        // are read.
        Vector formMembers = formMembersCache.getUnfilteredCache(new String[] { Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()),
                Integer.toString(form.getIdForCache()) });

        return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), expandRowColUserVars, replaceUserVarValuesOnPagePOV,
                form.getName(), form.getPlanType(), false, form.getSuppressEmptyBlocks(), sessionId);
    }

    @SuppressWarnings("unchecked")
    private HspFormGrid generateFormGrid(boolean expandRowColUserVars, HspForm form, int sessionId) throws InvalidFormException {
        Vector formMembers = formMembersCache.getUnfilteredCache(new String[] { Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()),
                Integer.toString(form.getIdForCache()) });

        // Unlike the public overload, this one takes no flag for replacing user-variable values on
        // the page POV.
        return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), expandRowColUserVars, form.getName(), form.getPlanType(),
                false, form.getSuppressEmptyBlocks(), sessionId);

    }

}

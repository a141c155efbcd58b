/*
 * Decides which form cells survive attribute-based filtering and records, on each kept cell, the
 * attribute members it should display. The constructor builds a tree of user-selected attribute
 * members keyed by location, base dimension and attribute dimension. getAttribFilters turns one
 * branch of that tree into HspAttribFilter objects and caches them per dimension and location;
 * when custom display is on, it also adds filters for the form's own attributes. filterFormCells
 * walks a cell list backwards and expands cells that have SCA validity sets into one clone per
 * entry, then asks filterFormCell whether each cell should go. That method applies each filter in
 * turn, testing the cell's attribute member with isValidForNotEqualOp and isValid; dates, booleans
 * and numbers are compared as doubles, and text by hierarchy position.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspIntDoubleKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CollectionCacheLoader;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspFormAttribute;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;
import com.brinera.planning.sql.keydef.FormAttributeDimIdKeyDef;
import com.brinera.planning.sql.keydef.FormAttributeFormIdDimIdAttribDimIdKeyDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Filters Hyperion Planning Form members by attributes that belongs to a given dimension.
 */
public class HspMembersByAttributesFilterer {
    /**
     * Registered as a second index of formAttribsCache; lookups in this class go through the
     * dimension-id key below.
     */
    private static final FormAttributeFormIdDimIdAttribDimIdKeyDef formAttribFormIdDimIdAttribDimIdKeyDef = FormAttributeFormIdDimIdAttribDimIdKeyDef.FORM_ATTRIB_FORM_ID_DIM_ID_ATTRIB_DIM_ID_KEY;
    /**
     * Index used by getFormAttribs to fetch all form attributes that belong to one base dimension.
     */
    private static final FormAttributeDimIdKeyDef formAttribDimIdKeyDef = FormAttributeDimIdKeyDef.FORM_ATTRIB_DIM_ID_KEY;

    /**
     * Tree filled by addAttribMembersToTree: Double location, then Integer base dimension id, then
     * Integer attribute dimension id, then a Vector of HspFormMember. Lookups go through
     * getSubMap, which inserts empty maps for missing keys, so the tree can grow after
     * construction.
     */
    private final Map dimsByLocationMap = new HashMap();
    /**
     * Indexes the allFormAttribs passed to the constructor; it is read only when
     * useCustomAttributeDisplay is true.
     */
    private final GenericCache formAttribsCache;
    /**
     * True only when the constructor received a non-empty selection; filterFormCells does nothing
     * when both this flag and useCustomAttributeDisplay are false.
     */
    private final boolean filterByAttribs;
    private final boolean useCustomAttributeDisplay;
    /**
     * Filter vectors keyed by HspIntDoubleKey(dimId, location), built lazily by getAttribFilters
     * and never cleared, so a key keeps the filters built on its first request.
     */
    private final Map attribFilterMap = new HashMap();
    private final HspFMDB hspFMDB;
    private final HspDEDB hspDEDB;
    private final HspSystemCfg hspSystemCfg;
    private final int sessionId;

    /**
     * Set by filterFormCells once any cell is replaced by at least one surviving SCA instance;
     * nothing sets it back to false.
     */
    private boolean usedSCAs = false;

    /**
     * Creates a new instance of HspMembersByAttributesFilterer
     * @param userSelectedAttribMembers  a <code>java.util.Vector</code> of some or all members of
     * attributes that are in the form.
     * @param allFormAttribs  a <code>java.util.Vector</code> of all attributes that
     * are in the form.
     * @param useCustomAttributeDisplayParam indicates whether to use user-selected attributes.
     * Those attributes which are not chosen by the user will be filtered out of the results for a
     * given cell.
     */
    public HspMembersByAttributesFilterer(Vector userSelectedAttribMembers, Vector allFormAttribs,
            boolean useCustomAttributeDisplayParam, HspJS hspJS, int sessionIdParam) {
        // The session id selects the FM and DE database handles that every later member and
        // dimension lookup uses.
        sessionId = sessionIdParam;
        hspFMDB = hspJS.getFMDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspSystemCfg = hspJS.getSystemCfg();
        useCustomAttributeDisplay = useCustomAttributeDisplayParam;

        // Both key definitions are registered so the cache can answer the dimension-id query made
        // by getFormAttribs.
        formAttribsCache = new GenericCache(new CollectionCacheLoader(allFormAttribs,
                    HspFormAttribute.class), null, new CachedObjectKeyDef[] { formAttribFormIdDimIdAttribDimIdKeyDef,
                formAttribDimIdKeyDef });

        // An empty Vector is treated like null: no tree is built, so only custom display can cause
        // filtering.
        if ((userSelectedAttribMembers != null) && (userSelectedAttribMembers.size() > 0)) {
            filterByAttribs = true;
            addAttribMembersToTree(userSelectedAttribMembers);
        } else {
            filterByAttribs = false;
        }
    }

/**
     * Filters the given formCell according an attribute specification in this object.  Returns true
     * if the specified Form Cell should be filtered out, otherwise returns false.
     * @param cell Single Form Cell to be filtered.
     * @return true if the triplet of Member Id, Base Member Id and Dimension Id
     * should be filtered out, otherwise returns false.
     */
    private boolean filterFormCell(HspFormCell cell) {
        // A null cell counts as removable. Across filters the test acts as an AND, because the
        // loop stops at the first filter that rejects the cell; within one filter the conditions
        // act as an OR, because a single passing condition keeps the cell.
        boolean removeMember = false;
        if (cell == null) {
            removeMember = true;
        } else {
            // Filters come from the per dimension and location cache; a cell whose dimension has
            // no filters is kept.
            Vector filters = getAttribFilters(cell.getLocation(), cell.getDimId());

            if (filters != null) {
                int numFilters = filters.size();

                if (numFilters > 0) {
                    for (int i = 0; i < numFilters; i++) {
                        HspMembersByAttributesFilterer.HspAttribFilter filter = (HspMembersByAttributesFilterer.HspAttribFilter) filters.get(i);
                        List attribIdList = filter.getAttribIdList();
                        // Each filter starts by assuming rejection, which only a null list or a
                        // passing condition clears.
                        removeMember = true;

                        HspMember attrib = null;

                        // An SCA filter reads the attribute from the validity entry that
                        // getAllSCAInstancesOfCell attached to the clone, falling back to the
                        // database lookup when no entry is set. Shared members are looked up
                        // through their base member id so they resolve to the same attribute as
                        // the base.
                        if (filter.isSCA()) {
                            HspSCAValiditySet.Entry validitySetEntry = cell.getValiditySetEntry();

                            if (validitySetEntry != null) {
                                attrib = validitySetEntry.getAttribute(filter.getAttribDimId());
                            } else {
                                attrib = hspFMDB.getAttributeMember(filter.getAttribDimId(),
                                        cell.isSharedMember() ? cell.getBaseMemberId() : cell.getMbrId());
                            }
                        } else {
                            attrib = hspFMDB.getAttributeMember(filter.getAttribDimId(),
                                    cell.isSharedMember() ? cell.getBaseMemberId() : cell.getMbrId());
                        }

                        // A null list comes from createAttribIdList when nothing was selected for
                        // this attribute dimension, so the cell passes; attrib may be null here
                        // and is still handed to addToSelectedByAttributes.
                        if (attribIdList == null) {
                            // If the attrib for this Cell isn't being filtered, and it's to be set to display, then add this to the list of selected by attributes for this Cell.
                            removeMember = false;

                            if (filter.getShouldDisplay()) {
                                cell.addToSelectedByAttributes(attrib);
                            }
                        } else if (attrib != null) {
                            // Reached only with a non-null attrib; a cell without an attribute
                            // member in this dimension keeps removeMember true and is dropped. The
                            // not-equal result is computed once for the whole list, and when true
                            // the first loop pass keeps the cell without calling isValid.
                            Iterator it = attribIdList.iterator();
                            boolean isValiidForNotEqOp = isValidForNotEqualOp(attrib, attribIdList,
                                    cell);

                            while (it.hasNext()) {
                                HspFormMember formMember = (HspFormMember) it.next();

                                if (isValiidForNotEqOp || isValid(formMember, attrib, cell)) {
                                    removeMember = false;

                                    if (filter.getShouldDisplay()) {
                                        cell.addToSelectedByAttributes(attrib);
                                    }

                                    break;
                                }
                            }
                        }

                        // Stopping at the first rejecting filter also means later filters add no
                        // display attributes for this cell.
                        if (removeMember) {
                            break;
                        }
                    }
                }
            }
        }

        return removeMember;
    }




/**
 * Tests one condition, formMember's bound member id and query type, against the cell's attribute.
 * The bound is fetched from hspDEDB under the cell's dimension id and a missing bound throws.
 * Not-equal never passes here, because isValidForNotEqualOp decides that case for the caller.
 */
public boolean isValid(HspFormMember formMember, HspMember attrib, HspFormCell cell)
	{
		boolean isValid = false;
		int formSelectAttributeId = formMember.getMbrId();
		int operator = formMember.getQueryType();
		com.brinera.planning.sql.HspAttributeMember formSelectAttribute = (com.brinera.planning.sql.HspAttributeMember)hspDEDB.getAttributeMember(cell.getDimId(), formSelectAttributeId);
		if (formSelectAttribute == null)
		{
		    throw new RuntimeException("Unable to retrieve attribute with id "+formSelectAttributeId);
		}

		// A condition that belongs to another attribute dimension never matches this attribute.
		if (attrib.getDimId() != formSelectAttribute.getDimId())
		{
			return false;
		}

		HspAttributeDimension attributeDimension = hspDEDB.getAttributeDimension(attrib.getDimId());
		if (attributeDimension == null) {
			throw new RuntimeException("Unable to retrieve attribute dimension with id "+attrib.getDimId());
		}
		// The dimension's attribute type selects the comparison: types 1, 2 and 3 compare doubles,
		// type 0 compares hierarchy positions, and any other value throws.
		int attributeType = attributeDimension.getAttributeType();

		// 2 = boolean, 3 = date, 1 = numeric, 0 = text
		if (attributeType == 2 ||
		    attributeType == 3 ||
		    attributeType == 1)
		{
			double attributeValue = 0.0;
			double boundValue = 0.0;

			// equal (0) and not equal (34) compare ids, so values are only needed for the ordering operators.
			if(operator != HspConstants.ESS_QUERY_ATTR_NOT_EQUAL &&
			   operator != HspConstants.ESS_QUERY_ATTR_EQUAL)
			{
				// Booleans map "true", in any case, to 1.0 and anything else to 0.0; for example,
				// attribute "TRUE" against bound "false" passes GREATER because 1.0 > 0.0.
				if (attributeType == 2)
				{
					attributeValue = (attrib.getName().equalsIgnoreCase("true")) ? 1.0d : 0.0d;
					boundValue = (formSelectAttribute.getName().equalsIgnoreCase("true")) ? 1.0d : 0.0d;
				}else if(attributeType == 1){
					// Numeric names are parsed with Double, so a name that is not a number throws
					// NumberFormatException.
					attributeValue = (new Double (attrib.getName())).doubleValue();
					boundValue = (new Double (formSelectAttribute.getName())).doubleValue();
				}else if (attributeType == 3)
				{
					 // Both names are converted with the system date format, so comparing the
					 // doubles matches calendar order.
					 String dateFormat = hspSystemCfg.getDateFmt();
					 attributeValue = convertDateStringToDouble(attrib.getName(), dateFormat);
					 boundValue = convertDateStringToDouble(formSelectAttribute.getName(), dateFormat);
				}else {
					 throw new RuntimeException("Unrecognized attribute type "+attributeType);
				}
		  	 }

			 // Equality compares member ids, not converted values; any unlisted operator falls
			 // back to the same id test.
			 switch (operator) {
				case  HspConstants.ESS_QUERY_ATTR_EQUAL: if(attrib.getId() == formSelectAttribute.getId()){
								   isValid = true;
								 }
								 break;
				case  HspConstants.ESS_QUERY_ATTR_GREATER: if (attributeValue > boundValue){ isValid = true; };
							 break;
				case  HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL: if (attributeValue >= boundValue){ isValid = true; };
							break;
				case  HspConstants.ESS_QUERY_ATTR_LESS: if (attributeValue < boundValue){ isValid = true; };
							 break;
				case  HspConstants.ESS_QUERY_ATTR_LESS_EQUAL: if (attributeValue <= boundValue){ isValid = true; };
							  break;
				case  HspConstants.ESS_QUERY_ATTR_NOT_EQUAL: // for not equal, we do not want to find the data.....
							  break;
				default: if(attrib.getId() == formSelectAttribute.getId()){
					      isValid = true;
					}
			}
		}
		else if (attributeType == 0)
		{
			String attributeValue = attrib.getName();

			// Only the cell attribute's name is checked for null; this branch never reads the
			// bound's name.
			if (attributeValue == null)
		    {
			    throw new RuntimeException("Attribute name is null.");
		    }
			int resultOfCompare = 0;
			if(operator != HspConstants.ESS_QUERY_ATTR_EQUAL &&
			   operator != HspConstants.ESS_QUERY_ATTR_NOT_EQUAL )
			{
				// A positive result counts as the attribute ranking above the bound, a negative
				// one below it, and zero as equal.
				resultOfCompare = HspUtils.compareHierarchyPositions(attrib, formSelectAttribute, hspDEDB);
			}

			switch (operator) {
				case HspConstants.ESS_QUERY_ATTR_EQUAL: if(attrib.getId() == formSelectAttribute.getId()){
							     isValid = true;
							}
							break;
				case HspConstants.ESS_QUERY_ATTR_GREATER: if (resultOfCompare > 0){ isValid = true; };
							 break;
				case HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL: if (resultOfCompare >= 0){ isValid = true; };
							break;
				case HspConstants.ESS_QUERY_ATTR_LESS: if (resultOfCompare < 0){ isValid = true; };
							 break;
				case HspConstants.ESS_QUERY_ATTR_LESS_EQUAL: if (resultOfCompare <= 0){ isValid = true; };
							  break;
				case HspConstants.ESS_QUERY_ATTR_NOT_EQUAL: // for not equal, we do not want to find the data.....
							  break;
				default:  if(attrib.getId() == formSelectAttribute.getId()){
					      isValid = true;
					  }
			}
		}
		else
		{
			throw new RuntimeException("Invalid attribute type, value: "+attributeType);
		}

		return isValid;
	}

	/**
	 * Returns true when at least one not-equal condition exists in the attribute's own dimension
	 * and the attribute matches none of them. It returns false when no such condition exists, so
	 * the caller falls back to isValid for each entry. For example, [!= A, != B] with attribute C
	 * gives true and with attribute A gives false; a null list gives true.
	 */
	public boolean isValidForNotEqualOp(HspMember attribute, List attribIdList,HspFormCell cell) {
	    boolean isValid = true;
	    boolean containsNotEqualOp = false;
	    if(attribIdList == null){
	        return true;
	    }
	    Iterator it = attribIdList.iterator();
	    while (it.hasNext())
	    {
		HspFormMember formMember = (HspFormMember) it.next();
		int operator = formMember.getQueryType();
		// 34 = not equal
		if(operator != HspConstants.ESS_QUERY_ATTR_NOT_EQUAL)
		{
			// Entries that are not not-equal are skipped before any database lookup, so only
			// not-equal bounds have to resolve.
			continue;
		}

		HspAttributeMember formSelectAttribute = (HspAttributeMember)hspDEDB.getAttributeMember(cell.getDimId(), formMember.getMbrId());
		if (formSelectAttribute == null)
		{
		    throw new RuntimeException("Unable to retrieve attribute with id "+formMember.getMbrId());
		}

	        // Not-equal bounds from another attribute dimension neither count toward
	        // containsNotEqualOp nor reject the attribute.
	        if (attribute.getDimId() != formSelectAttribute.getDimId())
	        {
        	    continue;
	        }

		if(operator == HspConstants.ESS_QUERY_ATTR_NOT_EQUAL)
		{
			containsNotEqualOp = true;

			if(attribute.getId() == formSelectAttribute.getId()){

				isValid = false;
				break;
			}
		}
	    }

	    // Without a relevant not-equal condition, false makes the caller's per-entry isValid
	    // decide the outcome.
	    if(!containsNotEqualOp){
		return false;
	    }

    	    return  isValid;
        }


    /**
     * Will filter out given FormCells that are associated with an
     * Attribute that will be filtered out according to an
     * attribute specification in this object.
     * @param cellList the list to be filtered. The list is modified in place such that
     * a FormCell that does not qualify gets removed from the list, while FormCell objects
     * representing SCA instances of a cell that meet the qualification get added.
     */
    public void filterFormCells(Vector cellList) {
        // The loop runs backwards, so removing index i or inserting at i leaves the unvisited
        // indices below i unchanged, and the SCA clones inserted at i are never revisited.
        if ((cellList != null) && (filterByAttribs || useCustomAttributeDisplay)) {
            for (int i = cellList.size() - 1; i >= 0; i--) {
                HspFormCell fm = (HspFormCell) cellList.get(i);

                // A cell with validity entries is replaced by its clones, each filtered on its
                // own; the original is removed even when every clone is rejected.
                Vector scCells = getAllSCAInstancesOfCell(fm);

                // An empty Vector, from a validity set with no entries, falls through to filtering
                // the original cell.
                if ((scCells != null) && (scCells.size() > 0)) {
                    cellList.remove(i);

                    for (int j = scCells.size() - 1; j >= 0; j--) {
                        HspFormCell scCell = (HspFormCell) scCells.get(j);

                        if (filterFormCell(scCell)) {
                            scCells.remove(j);
                        }
                    }

                    cellList.addAll(i, scCells);

                    if (scCells.size() > 0) {
                        usedSCAs = true;
                    }
                } else if (filterFormCell(fm)) {
                    cellList.remove(i);
                }
            }
        }
    }

    /**
     * Returns null when the FM database has no validity set for the member (the base member for
     * shared cells) or the set has no entry vector. Otherwise it returns one cloneForUpdate copy
     * per entry, in entry order, each bound to its entry so filterFormCell can read the SCA
     * attribute.
     */
    private Vector getAllSCAInstancesOfCell(HspFormCell cell) {
        Vector result = null;

        HspSCAValiditySet validitySet = hspFMDB.getSCAValiditySet(cell.getDimId(),
                cell.isSharedMember() ? cell.getBaseMemberId() : cell.getMbrId());

        if (validitySet != null) {
            Vector entries = validitySet.getEntries();

            if (entries != null) {
                result = new Vector();

                for (int i = 0; i < entries.size(); i++) {
                    HspFormCell newCell = (HspFormCell) cell.cloneForUpdate();

                    HspSCAValiditySet.Entry entry = (HspSCAValiditySet.Entry) entries.get(i);
                    newCell.setValiditySetEntry(entry);
                    result.add(newCell);
                }
            }
        }

        return result;
    }

    public boolean getUsedSCAs() {
        return usedSCAs;
    }

    /**
     * Returns the form attributes whose dimension id matches, using the cache's dimension-id
     * index.
     */
    private Vector getFormAttribs(int dimId) {
        return formAttribsCache.getObjects(formAttribDimIdKeyDef,
            formAttribDimIdKeyDef.createKeyFromDimId(dimId));
    }

    /**
     * Walks two levels of dimsByLocationMap; getSubMap creates missing levels, so the result is
     * never null and may be a new empty map now stored in the tree.
     */
    private Map getAttribsByAttribDimIds(double location, int dimId) {
        Double locationKey = new Double(location);
        Integer baseDimKey = new Integer(dimId);

        Map attribDimsByDimMap = getSubMap(dimsByLocationMap, locationKey);
        Map attribsByAttribDimMap = getSubMap(attribDimsByDimMap, baseDimKey);

        return attribsByAttribDimMap;
    }

    /**
     * True when some attribute dimension under this location and base dimension has at least one
     * selected member. A query for an unknown pair adds empty maps to the tree and returns false.
     */
    public boolean isAttributesUsed(double location, int dimId) {
        Map attribsByAddtribDimIds = getAttribsByAttribDimIds(location, dimId);

        if (attribsByAddtribDimIds.size() > 0) {
            Iterator it = attribsByAddtribDimIds.values().iterator();

            while (it.hasNext()) {
                List attribs = (List) it.next();

                if ((attribs != null) && !attribs.isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the filters once per dimension and location, then returns a new Vector holding the
     * cached filter objects, so callers can change the returned Vector without altering the cache.
     */
    private Vector getAttribFilters(double location, int dimId) {
        Object key = new HspIntDoubleKey(dimId, location);

        Vector attribFilters = (Vector) attribFilterMap.get(key);

        if (attribFilters == null) {
            attribFilters = new Vector();

            Map attribsByAttribDimIdMap = getAttribsByAttribDimIds(location, dimId);

            if (attribsByAttribDimIdMap == null) {
                attribsByAttribDimIdMap = new HashMap();
            } else {
                // A shallow copy keeps the removals below from taking entries out of the tree.
                attribsByAttribDimIdMap = new HashMap(attribsByAttribDimIdMap);
            }

            // With custom display, each form attribute of this dimension gets a displayed filter.
            // Its selected conditions are moved out of the copy so they are not used twice, and a
            // form attribute with no selections gets a null list that lets every cell pass. These
            // filters are not minimized.
            if (useCustomAttributeDisplay) {
                Vector formAttribs = getFormAttribs(dimId);

                if (formAttribs != null) {
                    int numFormAttribs = formAttribs.size();

                    for (int i = 0; i < numFormAttribs; i++) {
                        HspFormAttribute formAttrib = (HspFormAttribute) formAttribs.get(i);

                        if (formAttrib != null) {
                            Integer attribDimIdKey = new Integer(formAttrib.getAttDimId());
                            Vector attribValues = (Vector) attribsByAttribDimIdMap.remove(attribDimIdKey);

                            List attribIdList = createAttribIdList(attribValues);
                            HspMembersByAttributesFilterer.HspAttribFilter filter = createFilter(formAttrib.getAttDimId(),
                                    attribIdList, true);
                            attribFilters.add(filter);
                        }
                    }
                }
            }

            // What remains are selected attribute dimensions that were not handled above; they are
            // displayed only when custom display is off, and their lists are minimized.
            Set entries = attribsByAttribDimIdMap.entrySet();
            Iterator it = entries.iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();

                Integer attribDimIdKey = (Integer) entry.getKey();
                Vector attribValues = (Vector) entry.getValue();

                List attribIdList = createAttribIdList(attribValues);

                HspMembersByAttributesFilterer.HspAttribFilter filter = createFilter(attribDimIdKey,
                        attribIdList, !useCustomAttributeDisplay);

                minimizeAttribIdSet(filter);

                attribFilters.add(filter);
            }

            attribFilterMap.put(key, attribFilters);
        }

        // Copy the cached vector so the caller receives its own Vector.
        int numFilters = attribFilters.size();
        Vector result = new Vector(numFilters);

        for (int i = 0; i < numFilters; i++) {
            HspMembersByAttributesFilterer.HspAttribFilter filter = (HspMembersByAttributesFilterer.HspAttribFilter) attribFilters.get(i);
            result.add(filter);
        }

        return result;
    }

    /**
     * For lists of two or more entries, picks one less-than bound and one greater-than bound, then
     * trims less-than entries other than the chosen one. Equal and not-equal entries take no part
     * in the choice and are kept. The list changed here is the ArrayList from createAttribIdList,
     * so the tree's Vectors stay intact.
     */
    private void minimizeAttribIdSet(HspMembersByAttributesFilterer.HspAttribFilter filter) {
        if ((filter.getAttribIdList() != null) && (filter.getAttribIdList().size() > 1)) {
            com.brinera.planning.sql.HspAttributeDimension attributeDimension = hspDEDB.getAttributeDimension(filter.getAttribDimId());

            if (attributeDimension == null) {
                throw new RuntimeException("Unable to retrieve attribute dimension with id " +
                    filter.getAttribDimId());
            }

            int attributeType = attributeDimension.getAttributeType();

            List attribIdList = filter.getAttribIdList();
            HspFormMember checkMember = (HspFormMember) attribIdList.get(0);

            if (checkMember == null) {
                throw new RuntimeException("fetched form member is null.");
            }

            HspFormMember lteSelectedMember = null;
            HspFormMember gteSelectedMember = null;

            int queryType;
            int compareResult = -3;

            //only if there are more than one absoiute selected attribute
            // we will do the optimization.
            Iterator it = attribIdList.iterator();

            // query types: 0 = EQ, 34 = NOTEQ, 35 = LT, 36 = LTEQ, 37 = GT, 38 = GTEQ
            if (attributeType == 0) { // text
                HspAttributeMember checkAttribute = null;
                HspAttributeMember lteSelectedAttribute = null;
                HspAttributeMember gteSelectedAttribute = null;

                while (it.hasNext()) {
                    checkMember = (HspFormMember) it.next();
                    queryType = checkMember.getQueryType();

                    // We only care about LTE or GTE for value sort.
                    if ((queryType == HspConstants.ESS_QUERY_ATTR_EQUAL) ||
                            (queryType == HspConstants.ESS_QUERY_ATTR_NOT_EQUAL)) {
                        continue;
                    }
                    // Text bounds are resolved from hspDEDB by the form member's dimension and
                    // member id, then ranked by hierarchy position.
                    checkAttribute = (HspAttributeMember)hspDEDB.getAttributeMember(checkMember.getDimId(), checkMember.getMbrId());

                    if ((queryType == HspConstants.ESS_QUERY_ATTR_LESS) ||
                            (queryType == HspConstants.ESS_QUERY_ATTR_LESS_EQUAL)) {
                        if (lteSelectedAttribute != null) {
                            compareResult = HspUtils.compareHierarchyPositions(checkAttribute,
                                    lteSelectedAttribute, hspDEDB);
                        }

                        // An entry replaces the current less-than pick when it ranks higher, or
                        // when it ties and is inclusive.
                        if ((lteSelectedAttribute == null) || (compareResult > 0) ||
                                ((queryType == HspConstants.ESS_QUERY_ATTR_LESS_EQUAL) && (compareResult == 0))) {
                            lteSelectedMember = checkMember;
                            lteSelectedAttribute = checkAttribute;
                        }
                    } else if ((queryType == HspConstants.ESS_QUERY_ATTR_GREATER) ||
                            (queryType == HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL)) {
                        if (gteSelectedAttribute != null) {
                            compareResult = HspUtils.compareHierarchyPositions(checkAttribute,
                                    gteSelectedAttribute, hspDEDB);
                        }

                        // The greater-than pick follows the same rule: it is replaced by a
                        // higher-ranked entry or an inclusive tie.
                        if ((gteSelectedAttribute == null) || (compareResult > 0) ||
                                ((queryType == HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL) && (compareResult == 0))) {
                            gteSelectedMember = checkMember;
                            gteSelectedAttribute = checkAttribute;
                        }
                    } else {
                        // Any query type outside equal, not-equal and the four ordering types
                        // aborts with an exception.
                        throw new RuntimeException("Invalid query type.");
                    }
                }
            } else { // date, boolean, numeric

                double checkValue = 0.0;

                lteSelectedMember = null;

                double lteSelectedValue = 0.0;
                gteSelectedMember = null;

                double gteSelectedValue = 0.0;
                double compareValueResult = 0.0d;

                while (it.hasNext()) {
                    checkMember = (HspFormMember) it.next();
                    queryType = checkMember.getQueryType();
                    // The value is computed before equal and not-equal entries are skipped, so
                    // every entry's name must convert for this attribute type.
                    checkValue = getNormalizedAttriuteValue(checkMember.getName(), attributeType);
                    switch (queryType) {
                        case HspConstants.ESS_QUERY_ATTR_EQUAL:
                        case HspConstants.ESS_QUERY_ATTR_NOT_EQUAL:
                             // We only care about LTE or GTE for value sort.
                             continue;
                        default:
                             // nothing
                    }

                    // Example: [<5, <=8, <8] picks <5, replaces it with <=8 because 8 > 5, then
                    // keeps <=8 over <8 because only an inclusive tie replaces the pick.
                    switch (queryType) {
                            case HspConstants.ESS_QUERY_ATTR_LESS:
                            case HspConstants.ESS_QUERY_ATTR_LESS_EQUAL:
                                if (lteSelectedMember != null) {
                                    // The stale compareValueResult from an earlier pass is never
                                    // read, because the null test short-circuits until a member
                                    // has been picked.
                                    compareValueResult = Double.compare(checkValue, lteSelectedValue);
                                }

                                // Keep the largest upper bound; on a tie prefer the inclusive one.
                                if ((lteSelectedMember == null) || (compareValueResult > 0) ||
                                        ((compareValueResult == 0) &&
                                            (queryType == HspConstants.ESS_QUERY_ATTR_LESS_EQUAL))) {
                                    lteSelectedMember = checkMember;
                                    lteSelectedValue = checkValue;
                                }

                                break;
                            case HspConstants.ESS_QUERY_ATTR_GREATER:
                            case HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL:
                                if (gteSelectedMember != null) {
                                    compareValueResult = Double.compare(checkValue, gteSelectedValue);
                                }

                                // Keep the smallest lower bound; on a tie prefer the inclusive one.
                                if ((gteSelectedMember == null) || (compareValueResult < 0) ||
                                        ((compareValueResult == 0) &&
                                            (queryType == HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL))) {
                                    gteSelectedMember = checkMember;
                                    gteSelectedValue = checkValue;
                                }

                                break;
                            default:
                                throw new RuntimeException("Invalid query type.");
                    }
                }
            }

            // only remove those less-than filters which are dominated by the selected one

            it = attribIdList.iterator();

            // A fresh iterator walks the list again, and Iterator.remove lets it shrink during the
            // walk. Less-than entries that are not equal to lteSelectedMember are dropped; in the
            // example above only <=8 remains among them.
            while (it.hasNext()) {
                HspFormMember formMember = (HspFormMember) it.next();

                if ((formMember.getQueryType() != HspConstants.ESS_QUERY_ATTR_EQUAL) &&
                    (formMember.getQueryType() != HspConstants.ESS_QUERY_ATTR_NOT_EQUAL)) {
                    if ((formMember.getQueryType() == HspConstants.ESS_QUERY_ATTR_LESS) || (formMember.getQueryType() == HspConstants.ESS_QUERY_ATTR_LESS_EQUAL)) {
                        if (!formMember.equals(lteSelectedMember)) {
                            it.remove();
                        } else if (((formMember.getQueryType() == HspConstants.ESS_QUERY_ATTR_GREATER) ||
                                    (formMember.getQueryType() == HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL)) &&
                                !formMember.equals(gteSelectedMember)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a member name to a comparable double by attribute type. Text yields 0.0 because text is
     * ranked by hierarchy instead; a null name is rejected and an unknown type throws.
     */
    private double getNormalizedAttriuteValue(String name, int attributeType) {
        double returnValue = 0.0d;
        HspUtils.verifyArgumentNotNull(name, "name");

        switch (attributeType) {
        case 0: // text
            break;
        case 2: // boolean
            returnValue = name.equalsIgnoreCase("true")?1.0d:0.0d;
            break;
        case 3: // date
        {
                String dateFormat = hspSystemCfg.getDateFmt();
                returnValue = convertDateStringToDouble(name, dateFormat);
            break;
        }
        case 1: // numeric
            returnValue = (new Double(name)).doubleValue();
            break;
        default:
            throw new RuntimeException("Unrecognized attribute type: " + attributeType);
        }

        return returnValue;
    }

    /**
     * perspectiveDimIds come from the attribute dimension; when the dimension is not found or
     * lists none, the filter is non-SCA and filterFormCell looks the attribute up directly.
     */
    private HspMembersByAttributesFilterer.HspAttribFilter createFilter(int attribDimId, List attribIdSet, boolean shouldDisplay) {
        HspAttributeDimension attribDim = hspDEDB.getAttributeDimension(attribDimId);

        int[] perspectiveDimIds = null;

        if (attribDim != null) {
            perspectiveDimIds = attribDim.getPerspectiveDimIds();
        }

        HspMembersByAttributesFilterer.HspAttribFilter filter = new HspMembersByAttributesFilterer.HspAttribFilter(attribDimId,
                attribIdSet, shouldDisplay, perspectiveDimIds);

        return filter;
    }

    /**
     * Although named as an id list, it holds the HspFormMember objects themselves, so isValid and
     * minimization can still read their query type, name and dimension. Null or empty input yields
     * null, which filterFormCell treats as no restriction, and null elements are skipped.
     */
    private List createAttribIdList(Vector attribValues) {
        List attribIdSet = null;

        if ((attribValues != null) && (attribValues.size() > 0)) {
            attribIdSet = new ArrayList();

            int numAttribs = attribValues.size();

            for (int i = 0; i < numAttribs; i++) {
                HspFormMember fmAttrib = (HspFormMember) attribValues.get(i);

                if (fmAttrib != null) {
                    Integer attribId = new Integer(fmAttrib.getMbrId());
                    attribIdSet.add(fmAttrib);
                }
            }
        }

        return attribIdSet;
    }

    /**
     * This method fills in the structure 'dimsByLocationMap' from the given param 'attribMembers'.
     * This is its traversal of the attribMembers params data:-
     * dimsByLocationMap->attribDimsByDimMap->attribsByAttribDimMap->list of attribute members
     */
    private void addAttribMembersToTree(Vector attribMembers) {
        // The boxed keys are replaced only when a member's location or dimension differs from the
        // previous member's; maps compare keys with equals, so the starting values 1.0 and 0
        // matter only for the first comparison. A member that appears twice is appended twice.
        if (attribMembers != null) {
            Double locationKey = new Double(1.0d);
            Integer baseDimKey = new Integer(0);

            int numAttribMembers = attribMembers.size();

            for (int i = 0; i < numAttribMembers; i++) {
                HspFormMember fm = (HspFormMember) attribMembers.elementAt(i);

                if (fm != null) {
                    if (locationKey.doubleValue() != fm.getLocation()) {
                        locationKey = new Double(fm.getLocation());
                    }

                    Map attribDimsByDimMap = getSubMap(dimsByLocationMap, locationKey);

                    if (baseDimKey.intValue() != fm.getDimId()) {
                        baseDimKey = new Integer(fm.getDimId());
                    }

                    Map attribsByAttribDimMap = getSubMap(attribDimsByDimMap, baseDimKey);

                    Integer attribDimKey = new Integer(fm.getAttributeDimId());
                    List attribs = getSubList(attribsByAttribDimMap, attribDimKey);
                    attribs.add(fm);
                }
            }
        }
    }

    /**
     * Returns the child map under key, creating and storing an empty one on first use; a null key
     * is rejected.
     */
    private Map getSubMap(Map map, Object key) {
        if (key == null) {
            throw new IllegalArgumentException("Key may not be null.");
        }

        Map child = (Map) map.get(key);

        if (child == null) {
            child = new HashMap();
            map.put(key, child);
        }

        return child;
    }

    /**
     * Returns the Vector under key, creating and storing an empty one on first use; a null key is
     * rejected.
     */
    private List getSubList(Map map, Object key) {
        if (key == null) {
            throw new IllegalArgumentException("Key may not be null.");
        }

        List child = (List) map.get(key);

        if (child == null) {
            child = new Vector();
            map.put(key, child);
        }

        return child;
    }

    /**
     * HspAttribFilter encapsulates filtering instructions for a particular attribute. A set of
     * these objects may be processed to filter out all records that do not meet the given instructions.
     */
    private static class HspAttribFilter {
        private int attribDimId;
        /**
         * A null list means no restriction on values; otherwise it holds HspFormMember conditions,
         * combined with OR by filterFormCell.
         */
        private List attribIdSet;
        private boolean shouldDisplay;
        private int[] perspectiveDimIds;

        public HspAttribFilter(int attribDimId, List attribIdSet,
            boolean shouldDisplay, int[] perspectiveDimIds) {
            this.attribDimId = attribDimId;
            this.attribIdSet = attribIdSet;
            this.shouldDisplay = shouldDisplay;
            this.perspectiveDimIds = perspectiveDimIds;
        }

        public int getAttribDimId() {
            return attribDimId;
        }

        public List getAttribIdList() {
            return attribIdSet;
        }

        public boolean getShouldDisplay() {
            return shouldDisplay;
        }

        public int[] getPerspectiveDimIds() {
            return perspectiveDimIds;
        }

        /**
         * SCA when the attribute dimension reported at least one perspective dimension;
         * filterFormCell then reads the attribute from the cell's validity entry.
         */
        public boolean isSCA() {
            return (perspectiveDimIds != null) && (perspectiveDimIds.length > 0);
        }

        /**
         * Produces text such as AttribFilter(7,[<=_Small, =_Red],true); a null list prints as [].
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();

            sb.append("AttribFilter(");
            sb.append(getAttribDimId());
            sb.append(",");
            putAttributeIdList(getAttribIdList(), sb);
            sb.append(",");
            sb.append(getShouldDisplay());
            sb.append(")");

            return sb.toString();
        }

        /**
         * Each member is written as an operator prefix followed by its name; an unknown query type
         * prints ?_ and null members are skipped.
         */
        private void putAttributeIdList(List idSet, StringBuffer sb) {
            sb.append("[");

            if (idSet != null) {
                for (Iterator it = idSet.iterator(); it.hasNext();) {
                    HspFormMember formMember = (HspFormMember) it.next();

                    if (formMember != null) {
                        switch (formMember.getQueryType()) {
                        case HspConstants.ESS_QUERY_ATTR_EQUAL: {
                            sb.append("=_");

                            break;
                        }

                        case HspConstants.ESS_QUERY_ATTR_NOT_EQUAL: {
                            sb.append("!=_");

                            break;
                        }

                        case HspConstants.ESS_QUERY_ATTR_LESS: {
                            sb.append("<_");

                            break;
                        }

                        case HspConstants.ESS_QUERY_ATTR_LESS_EQUAL: {
                            sb.append("<=_");

                            break;
                        }

                        case HspConstants.ESS_QUERY_ATTR_GREATER: {
                            sb.append(">_");

                            break;
                        }

                        case HspConstants.ESS_QUERY_ATTR_GREATER_EQUAL: {
                            sb.append(">=_");

                            break;
                        }

                        default: {
                            sb.append("?_");

                            break;
                        }
                        }

                        sb.append(formMember.getName());

                        if (it.hasNext()) {
                            sb.append(", ");
                        }
                    }
                }
            }

            sb.append("]");
        }
    }

    /**
     * Accepts three formats and throws HspRuntimeException for any other. Month and day have at
     * most two digits, so month*100+day is at most 9999, which is below 10000; the year term
     * therefore outweighs month and day, and month outweighs day, so larger results mean later
     * dates.
     */
    private double convertDateStringToDouble(String date, String dateFormat)
        throws RuntimeException {
        HspUtils.verifyArgumentNotNull(date, "date");
        HspUtils.verifyArgumentNotNull(dateFormat, "dateFormat");

        int dFormat = 0;

        if ((dateFormat == null) || dateFormat.equals("MM-DD-YYYY")) {
            dFormat = 0;
        } else if (dateFormat.equals("DD-MM-YYYY")) {
            dFormat = 1;
        } else if (dateFormat.equals("YYYY-MM-DD")) {
            dFormat = 2;
        } else {
            throw new HspRuntimeException("Date format \"" + dateFormat +
                "\" not currently supported.");
        }

        double month = 0.0d;
        double day = 0.0d;
        double year = 0.0d;

        String firstToken = null;
        String secondToken = null;
        String thirdToken = null;

        Properties p = new Properties();

        // StringTokenizer merges consecutive dashes and ignores leading and trailing ones; any
        // count other than three throws with the message key and the format under DATE_FORMAT.
        StringTokenizer st = new StringTokenizer(date, "-");

        if (st.countTokens() != 3) {
            p.put("DATE_FORMAT", dateFormat);

            throw new HspRuntimeException("MSG_DATE_STRING_INCORRECTLY_FORMATTED", p);
        }

        //Check Token for validity
        try {
            // Day and month tokens may have at most two characters and the year token exactly
            // four. Violations throw NumberFormatException only to reach the catch below, which
            // rethrows it as HspRuntimeException with the same message key.
            firstToken = st.nextToken();

            if ((dFormat != 2) && (firstToken.length() > 2)) {
                throw new NumberFormatException("Invalid Month/Day length");
            }

            if ((dFormat == 2) &&
                    ((firstToken.length() > 4) || (firstToken.length() < 4))) {
                throw new NumberFormatException("Invalid Year length");
            }

            secondToken = st.nextToken();

            if (secondToken.length() > 2) {
                throw new NumberFormatException("Invalid Month/Day length");
            }

            thirdToken = st.nextToken();

            if ((dFormat != 2) &&
                    ((thirdToken.length() > 4) || (thirdToken.length() < 4))) {
                throw new NumberFormatException("Invalid Year length");
            }

            if ((dFormat == 2) && (thirdToken.length() > 2)) {
                throw new NumberFormatException("Invalid Day length");
            }
        } catch (NumberFormatException e) {
            p.put("DATE_FORMAT", dateFormat);

            throw new HspRuntimeException("MSG_DATE_STRING_INCORRECTLY_FORMATTED",
                p);
        }

        // Tokens are assigned to month, day and year by format. Parsing happens outside the try,
        // so a token of valid length that is not a number propagates as NumberFormatException
        // rather than the message key.
        switch (dFormat) {
        case 0:
            month = (new Double(firstToken)).doubleValue();
            day = (new Double(secondToken)).doubleValue();
            year = (new Double(thirdToken)).doubleValue();

            break;

        case 1:
            month = (new Double(secondToken)).doubleValue();
            day = (new Double(firstToken)).doubleValue();
            year = (new Double(thirdToken)).doubleValue();

            break;

        case 2:
            month = (new Double(secondToken)).doubleValue();
            day = (new Double(thirdToken)).doubleValue();
            year = (new Double(firstToken)).doubleValue();

            break;

        default:
            break;
        }

        return (year * 10000) + (month * 100) + day;
    }
}

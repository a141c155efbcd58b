package com.brinera.planning.db;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.NotEnoughAccessException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDataQueryBuilder;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspFormGridStructureBuilder;
import com.brinera.planning.olap.HspMDXDataQueryBuilder;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.MultiPartCache;
import com.brinera.planning.sql.keydef.MemberDimIdKeyDef;
import com.brinera.planning.utils.HspMembersByAttributesFilterer;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	private MultiPartCache<HspFormMember> formMembersCache;
	private HspSecDB hspSecDB;
	private HspJS hspJS;
	private HspDEDB hspDEDB;

	private HspFormGrid generateFormGrid(HspForm form, boolean workforceInd, int sessionId) throws InvalidFormException
	{
		Vector formMembers = formMembersCache.getUnfilteredCache(new String[]{Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache()), Integer.toString(form.getIdForCache())});
		return generateFormGrid(formMembers, getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), form.getName(), form.getPlanType(), workforceInd, form.getSuppressEmptyBlocks(), sessionId);
	}

	private HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, sliceName, planType, false, sessionId);
	}

	private HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, boolean workforceInd, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, sliceName, planType, workforceInd, false, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, false, sliceName, planType, workforceInd, suppressEmptyBlocks, sessionId);
	}

	private HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, boolean expandUserVars, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, expandUserVars, sliceName, planType, workforceInd, suppressEmptyBlocks, true, null, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, int sessionId)  throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, sliceName, planType, workforceInd, suppressEmptyBlocks, true, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, boolean doDupCheck, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, false, sliceName, planType, workforceInd, suppressEmptyBlocks, doDupCheck, sessionId);
	}

	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, boolean doDupCheck, int sessionId) throws InvalidFormException
	{
		return generateFormGrid(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, false, sliceName, planType, workforceInd, suppressEmptyBlocks, doDupCheck, null, sessionId);
	}

	/**
	 * Every overload ends here, with defaults of false for the flags, true for doDupCheck and null
	 * for formMbrChildren. Note that the private overload with both user-variable flags keeps its
	 * own values.
	 */
	public HspFormGrid generateFormGrid(Vector formMembers, Vector formAttributes, boolean enableAttributeInGrid, boolean expandUserVarsInGrid, boolean expandUserVars, String sliceName, int planType, boolean workforceInd, boolean suppressEmptyBlocks, boolean doDupCheck, List<HspMember> formMbrChildren, int sessionId) throws InvalidFormException
	{
		logger.entering(formMembers, formAttributes, enableAttributeInGrid, expandUserVarsInGrid, expandUserVars, sliceName, planType, workforceInd, suppressEmptyBlocks, doDupCheck, formMbrChildren, sessionId);

		//
		// Form members are filtered by security unless this is a workforce form.
		//

		HspFormGridStructureBuilder fgStructBuilder = new HspFormGridStructureBuilder();
		fgStructBuilder.build(formMembers);
		HspFormCell cell;

		final boolean filterFM = !workforceInd;
		final boolean expandRowColUserVars = expandUserVarsInGrid;
		final boolean replaceUserVariablesOnPOV = expandUserVars;

		int queryType;
		HspFormMember fm = null;
		int filterOptions = 3;

		// Substitution variables are replaced before row/column user variables are expanded. The
		// expansion can return a new vector, which replaces formMembers.
		if(expandRowColUserVars)
		{
			replaceSubstitutionVariables(formMembers, planType, sessionId);
			formMembers = expandRowColUserVars(formMembers, replaceUserVariablesOnPOV, filterOptions, planType, sessionId);
		}
		else
		{
			replaceVariables(formMembers, planType, sessionId);
		}

		//Separate and prepare
		Vector<HspFormMember> attribMembers = getAndRemoveAttributeMembers(formMembers);
		HspMembersByAttributesFilterer attributesFilterer = new HspMembersByAttributesFilterer(attribMembers, formAttributes, enableAttributeInGrid, hspJS, sessionId);

		if(planType != 0)
		{
			verifyFormMembersContainAllDimensions(planType, formMembers, doesSliceExist(sliceName, sessionId), sessionId);
		}

		// Filter slice and form before analyzing membership
		if (filterFM) // Forms and Slices
		{
			// The second dimension check runs after security filtering. If it fails, a whole
			// dimension was filtered away, and that is reported as lack of access rather than as
			// an invalid form.
			formMembers = filterFormMembers(formMembers, filterOptions, false, false, sessionId);
			try
			{
				if(planType != 0)
				{
					verifyFormMembersContainAllDimensions(planType, formMembers, sessionId);
				}
			}
			catch (Exception e)
			{
				NotEnoughAccessException x = new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM", e);
				logger.throwing(x);
				throw x;
			}
		}

		// Restrict the grid to the members referenced by the budget request on the POV.

		if ((hspJS.getSystemCfg().isDpBrEnabled() && (planType != 0)))
		{
			// Only the first member of each dimension on the POV (layout 0) is used. If any of the
			// three is missing, no budget-request restriction applies.
			HspFormMember fmBudgetRequest = getFirstMatchingMbrForDim(formMembers, 41, 0);
			HspFormMember fmScenario = getFirstMatchingMbrForDim(formMembers, 31, 0);
			HspFormMember fmVersion = getFirstMatchingMbrForDim(formMembers, 35, 0);

			if (fmBudgetRequest != null && fmScenario != null && fmVersion != null)
			{
				// Entity members referenced by the scenario/version budget request
				List<HspMember> brChildrenList = hspDEDB.getEntityMembersReferencedByBudgetRequest(fmScenario, fmVersion, fmBudgetRequest);

				// A list supplied by the caller is combined with the budget-request list through
				// mergeListsWithAnd.
				if (formMbrChildren == null)
					formMbrChildren = brChildrenList;
				else
					formMbrChildren = HspUtils.mergeListsWithAnd(brChildrenList, formMbrChildren);
			}
		}

		// The include lists are keyed by dimension id. formMbrChildren may be null, and the check
		// when adding cells accepts a missing map.
		Map<Object, Collection<HspMember>> includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue = HspUtils.createMapWithCollectionAsValue(formMbrChildren, HashSet.class, MemberDimIdKeyDef.MEMBER_DIM_ID_KEY_DEF);

		//
		// create HspFormGrid with form and server information
		//
		HspDataQueryBuilder grid;
		String app = hspJS.getAppName();
		boolean evalRowFunctions = false;
		String db = null;

		// Determine the DB to use
		HspCube cube = hspDEDB.getCubeByPlanType(planType);
		if(cube != null) db = cube.getName();
		if(planType != 0)
		{
			if((cube != null && cube.getType() == 135) || cube == null)
			{
				cube = hspDEDB.getEssbaseCubeByPlanType(planType);
				db = cube.getCubeName();
			}
			if(cube == null) throw new IllegalArgumentException("Could not associate cube with plan type : " + planType);
		}

		// The MDX builder is used only when empty blocks are suppressed and the cube type is not
		// 136. That builder produces its form grid only after compile.
		if (suppressEmptyBlocks && cube.getType() != 136)
		{
			grid = new HspMDXDataQueryBuilder(app, db, sliceName, hspJS, sessionId);
			evalRowFunctions = false;
		}
		else
		{
			grid = new HspFormGrid(app, db, sliceName, hspJS.getSystemCfg());
			if(cube != null && (cube.getType() == 135 || cube.getType() == 136))
			{
				((HspFormGrid)grid).setEssServer(hspDEDB.getEssbaseServer(cube.getEssbaseServerId(), sessionId));
				((HspFormGrid)grid).setAppName(cube.getAppName());
			}
			evalRowFunctions = true;
		}

		grid.initialize(fgStructBuilder.getRowsByDimByLocationMap(), fgStructBuilder.getColsByDimByLocationMap());
		Vector<HspFormCell> cellList = new Vector<HspFormCell>();
		Set<Serializable> memberIdSet = new HashSet<Serializable>();
		Map<Double, Set<Serializable>> memberIdsByLocation = new HashMap<Double, Set<Serializable>>();
		// Duplicate checking is per location. Location 1.0 is seeded with the first set, and the
		// same member id at two different locations is kept in both.
		Double cellHashLoc = 1d;
		memberIdsByLocation.put(cellHashLoc, memberIdSet);

		for (int loop2 = 0; loop2 < formMembers.size(); loop2++)
		{
			fm = (HspFormMember) formMembers.elementAt(loop2);
			cell = new HspFormCell(fm);

			// A set is looked up only when the location changes from the previous member, so
			// consecutive members at one location reuse the same set.
			if(cell.getLocation() != cellHashLoc.doubleValue())
			{
				cellHashLoc = new Double(cell.getLocation());
				memberIdSet = memberIdsByLocation.get(cellHashLoc);
				if(memberIdSet == null)
				{
					memberIdSet = new HashSet<Serializable>();
					memberIdsByLocation.put(cellHashLoc, memberIdSet);
				}
			}

			queryType = fm.getQueryType();

			boolean evalFunction = false;

			// Only row cells (layout 2) with a non-zero query type can skip local evaluation, and
			// only in the MDX path, where evalRowFunctions is false. Plain members (query type 0)
			// and cells on other axes are always expanded here.
			if(evalRowFunctions || cell.getLayoutType() != 2 || queryType == 0)
			{
				evalFunction = true;
			}

			if(!evalFunction)
			{
				// Check SCA
				if(attributesFilterer.isAttributesUsed(cell.getLocation(), cell.getDimId()))
				{
					evalFunction = true;
				}
				else if(addCellIfValidPlanType(cellList, cell, planType))
				{
					cell.setQueryType(queryType);
				}
				else
				{
					evalFunction = true;
				}
			}

			if(evalFunction) // Passed our tests - Evaluate the function
			{
				// A null result adds nothing for this cell.
				Vector<HspFormCell> functionResults = evaluateFunction(cell, queryType, planType, false, sessionId);
				if (functionResults != null)
				{
					int numResults = functionResults.size();
					for (int i = 0; i < numResults; i++)
					{
						cell = functionResults.get(i);
						if (cell != null)
						{
							if (!doDupCheck)
							{//if we are not checking for dups simply add it and continue
								cellList.add(cell);
							}
							//if we are here we are checking for dups
							else if (cell.getQueryType() == 26 || cell.getQueryType() == 27 || cell
									.getQueryType() == 28 || cell.getQueryType() == 29 || cell.getQueryType() == 30 || cell.getQueryType() == 31 || cell
									.getQueryType() == 32 || cell.getQueryType() == 33)
							{//for these function types check the member name first, then fall back to the id
								if (memberIdSet.add(cell.getMbrName()))
									cellList.add(cell);
								else if (memberIdSet.add(new Integer(cell.getMbrId())))
									cellList.add(cell);
							}
							else
							{
								//check if the id of the object exists in the set that we keep....
								if (memberIdSet.add(new Integer(cell.getMbrId())))
									cellList.add(cell); //added it add it to the field
							}
						}
					}
				}
			}
		}

		//
		// Add cells
		//
		try
		{
			// Function expansion can introduce members that were not filtered before, so security
			// filtering runs again on the expanded cells. Workforce forms are filtered only for
			// smart slice creators and ad hoc users.
			if (filterFM) // Forms and Slices
			{
				cellList = filterFormMembers(cellList, filterOptions, true, true, suppressEmptyBlocks, sessionId);
			}
			else if (hspSecDB.isSmartSliceCreator(hspJS.getMyUserId(sessionId), sessionId) || hspSecDB.isAdHocUser(hspJS.getMyUserId(sessionId), sessionId))
			{
				cellList = filterFormMembersForAdhoc(cellList, filterOptions, true, true, suppressEmptyBlocks, sessionId);
			}

			//Filter by attributes
			attributesFilterer.filterFormCells(cellList);

			int numCells = cellList.size();
			for (int i = 0; i < numCells; i++)
			{
				cell = (HspFormCell) cellList.elementAt(i);

				// Skip cells whose dimension has an include list that does not contain them
				if (cell != null && (includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue == null ||
						includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue.get(cell.getDimId()) == null ||
						contains(includeEntityChildrenAndLevelZeroParentHashWithCollectionAsValue.get(cell.getDimId()), cell)))
				{
					int type = cell.getLayoutType();
					// Layout 0 is POV, 1 page, 2 row and 3 column. Any other layout value is
					// dropped silently.
					switch (type)
					{
						case 0:
							grid.addPov(cell);
							break;
						case 1:
							grid.addPage(cell);
							break;
						case 2:
							grid.addRow(cell);
							break;
						case 3:
							grid.addCol(cell);
							break;
					}
				}
			}
			if(planType != 0)
			{
				verifyFormMembersContainAllDimensions(planType, cellList, sessionId);
			}
		}
		catch (Exception e)
		{
			NotEnoughAccessException x = new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM", e);
			logger.throwing(x);
			throw x;
		}

		grid.compile();
		
		HspFormGrid result = null;
		
		// This must match the test used when the builder was chosen, so the cast is to the class
		// that was actually created.
		if(suppressEmptyBlocks && cube.getType() != 136)
		{
			result = ((HspMDXDataQueryBuilder)grid).getFormGrid();
		}
		else
		{
			result = (HspFormGrid) grid;
		}

		boolean gridContainsSCAs = attributesFilterer.getUsedSCAs();

		result.setContainsSCAs(gridContainsSCAs);

		logger.exiting(result);
		return (result);
	}

	/**
	 * Matches on cache id, not on equals, so distinct objects with the same id count as contained.
	 */
	private <T extends CachedObject> boolean contains(Collection<T> objects, CachedObject obj)
	{
		for(CachedObject currObj : objects)
		{
			if(currObj.getIdForCache() == obj.getIdForCache())
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null when no member of the dimension has that layout type.
	 */
	private HspFormMember getFirstMatchingMbrForDim(Vector<HspFormMember> formMembers, int dimId, int layoutType)
	{
		for(HspFormMember mbr : formMembers)
		{
			if(mbr.getDimId() == dimId && mbr.getLayoutType() == layoutType)
			{
				return mbr;
			}
		}
		
		return null;
	}
	
	private <FM extends HspFormMember> Vector<FM> getEvaluatedFormMembers(List<FM> formMembers, int planType, boolean doDupCheck, boolean filterRoot, int sessionId)
	{
		Vector evaluatedFormMembers = new Vector<HspFormCell>(formMembers.size());
		for (HspFormMember formMember : formMembers)
		{
			// Query type 0 marks a plain member that is kept as one cell. Any other type is
			// expanded through evaluateFunction.
			if (formMember.getQueryType() != 0)
			{
				evaluatedFormMembers.addAll(evaluateFunction(new HspFormCell(formMember), formMember.getQueryType(), planType, filterRoot, sessionId));
			}
			else
				evaluatedFormMembers.add(new HspFormCell(formMember));
		}

		return evaluatedFormMembers;
	}

	@Override
	public HspFormGrid generatePreviewFormGrid(HspFormDef formDef, int sessionId) throws InvalidFormException
	{
		Vector formMembers = formDef.getAllMembers();
		if (formMembers != null)
		{
			for (int f = 0; f < formMembers.size(); f++)
			{
				HspFormMember fm = (HspFormMember) formMembers.elementAt(f);
				if (fm != null)
				{
					// Fill in a missing dimension name from the dimension root
					if (fm.getDimName() == null)
					{
						HspDimension dim = hspDEDB.getDimRoot(fm.getDimId());
						fm.setDimName(dim.getName());
					}
				}
			}
		}
		// Preview grids are never treated as workforce forms and always use the duplicate check.
		return (generateFormGrid(formMembers, formDef.getFormAttributes(), formDef.getBaseForm().enableCustomAttributeDisplay(), formDef.getName(), formDef.getBaseForm().getPlanType(), false, formDef.getBaseForm()
				.getSuppressEmptyBlocks(), true, sessionId));
	}

	/**
	 * Utility function to add ancestors to the given cell. Then it adds those to the vector.
	 */
	public int addAncestors(HspFormCell cell, Vector<HspFormCell> vector, boolean fullPath, int planType, int sessionId)
	{
		if(cell == null || vector == null) return(0);
		// This keeps the original cell. Every ancestor copies its properties from it, not from the
		// previously built ancestor.
		HspFormCell clone = cell;
		int parentId = cell.getParentId();
		String dimName = cell.getDimName();
		int dimId = cell.getDimId();
		double ordinal = cell.getOrdinal();
		cell.getLocation();
		String columnName = null;
		int numAncestors = 0;
		HspMember curMbrObj = null;
		HspMember parentObj = null;

		cell.getSourceQuery();

		curMbrObj = hspDEDB.getDimMember(dimId, cell.getMbrId());
		// This overwrites the parent id on the caller's cell with the stored member's parent.
		cell.setParentId(curMbrObj.getParentId());

		int startIdx = vector.size();

		while (curMbrObj != null)
		{
			parentId = curMbrObj.getParentId();

			parentObj = hspDEDB.getDimMember(dimId, parentId);
			if (parentObj == null)
			{
				columnName = null;
			}
			else
			{
				columnName = parentObj.getName();
			}

			// A negative plan type accepts members of any plan type
			if (((curMbrObj.getUsedIn() & planType) == planType) || (planType < 0))
			{
				// Stop at the dimension root when walking the full path
				if (fullPath && parentId == dimId)
				{
					break;
				}

				cell = new HspFormCell(curMbrObj, dimName, dimId, columnName, ordinal);
				copyFormCellProperties(clone, cell);
				cell.setMbrId(parentObj.getId());
				cell.setName(parentObj.getName());
				cell.setOldName(parentObj.getOldName());
				cell.setParentId(parentObj.getParentId());
				cell.setChildren(parentObj.getChildren());


				vector.addElement(cell);
			}
			curMbrObj = parentObj;

			if (fullPath == false)
			{
				break;
			}
		}

		numAncestors = vector.size() - startIdx;
		int idx = startIdx;
		HspFormCell fCell;
		// The nearest ancestor is added first and gets the highest generation. For example, with
		// three ancestors, parent, grandparent and great-grandparent get 2, 1 and 0.
		int relativeGen = numAncestors - 1; //Relative to the row or page immediate child
		while (idx < vector.size())
		{
			fCell = vector.get(idx);
			fCell.setQueryGeneration(relativeGen);
			idx++;
			relativeGen--;
		}

		return (numAncestors);
	}

	public void addMemberRange(HspFormCell cell1, HspFormCell cell2, Vector<HspFormCell> cells, int planType, int sessionId)
	{
		if (cell1 != null && cell2 != null)
		{
			HspMember member1 = hspDEDB.getDimMember(cell1.getDimId(), cell1.getMbrId());
			HspMember member2 = hspDEDB.getDimMember(cell2.getDimId(), cell2.getMbrId());
			if (member1 == null)
			{
				throw (new RuntimeException("Unknown member: (" + cell1.getDimId() + ", " + cell1.getMbrId()));
			}
			if (member2 == null)
			{
				throw (new RuntimeException("Unknown member: (" + cell2.getDimId() + ", " + cell2.getMbrId()));
			}
			// Both range ends must be at the same generation, because the range is read from that
			// generation's list under the range root.
			if (member1.getGeneration() != member2.getGeneration())
			{
				throw new HspRuntimeException("MSG_INVALID_RANGE_PARM");
			}

			Vector genList = new Vector();

			// A one-member range returns the caller's first cell itself, not a copy from the
			// generation list.
			if(cell1.getMbrId() == cell2.getMbrId())
			{
				cells.add(cell1);
				return;
			}
			HspFormCell rootOfRange = createRootCell(cell1, sessionId);
			addChildren(rootOfRange, genList, true, member1.getGeneration(), -1, planType, null, sessionId);

			boolean beginInRange = false, endInRange = false, pastEnd = false;
			Iterator genListIterator = genList.iterator();
			HspFormCell cell;

			while(genListIterator.hasNext())
			{
				cell = (HspFormCell) genListIterator.next();

				// Start Capture
				if (cell.getMbrId() == cell1.getMbrId())
				{
					beginInRange = true;
					cells.add(cell);
				}
				else if (cell.getMbrId() != cell2.getMbrId())
				{
					if(beginInRange)
						cells.add(cell);
				}
				else
				{
					//Terminate capture
					endInRange = true;
					if(!beginInRange) // Special case where last is before first: Wrap-around
					{
						pastEnd = true;
					}
					else
					{
						cells.add(cell);
						break;
					}
				}
			}

			// Wrap-around: capture ran from the first member to the end of the generation list. It
			// now restarts at the head and stops at the second member. For example, list A,B,C,D
			// with range C..B yields C,D,A,B.
			if(pastEnd) // Special case where the user entered the last member before the first
			{
				genListIterator = genList.iterator();
				while(genListIterator.hasNext())
				{
					cell = (HspFormCell) genListIterator.next();
					cells.add(cell);
					if(cell.getMbrId() == cell2.getMbrId()) break;
				}
			}

			// These checks run after cells have already been appended, so on failure the caller's
			// vector can hold a partial range.
			if(!beginInRange) throw new RuntimeException("Unable to find first member for range function: " + cell1.getMbrName());
			if(!endInRange) throw new RuntimeException("Unable to find second member for range function: " + cell2.getMbrName());
		}
		else
		{
			throw new IllegalArgumentException("HspFMDBImpl.addRange requires that both cells are not null.");
		}

		return;
	}
}

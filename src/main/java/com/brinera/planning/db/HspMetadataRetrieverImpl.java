/*
 * Answers planning metadata queries for one plan type and session by forwarding to the session's
 * data-entry, form-metadata and planning-unit stores, the security store, the system configuration
 * and a message bundle, all reached through HspJS. The constructor fixes the plan type and session
 * and fetches the three session stores only for a positive session id, so every method that reads
 * them depends on that. Member-expression methods pass the stored plan type, session and current
 * user id on to HspRTPUtils or HspCSM. getDimMembersStringMappings splits a members string per
 * dimension, and getDimMemberMappings resolves each dimension's part into form members.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrPlanningFunctionEvaluatorImpl;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.ReadOnlyCachedObject;
import com.brinera.planning.utils.HspMembersByAttributesFilterer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

public class HspMetadataRetrieverImpl
    implements HspMetadataRetriever, HspMemberMetaRetriever
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
	private HspFMDB hspFMDB;
	private HspDEDB hspDEDB;
	private HspJS hspJS;
	private HspPMDB hspPMDB;
	private int sessionId = -1;
	private int planType = Short.MAX_VALUE;
    /**
     * Message bundle "HspHALMsgs" for the default locale, loaded once per instance and read by
     * getResource.
     */
    private ResourceBundle resourceBundle;

    /**
     * Constructor
     * @param hspJS
     * @param planType
     * @param sessionId
     */
    public HspMetadataRetrieverImpl(HspJS hspJS, int planType, int sessionId)
    {
        resourceBundle = PropertyResourceBundle.getBundle("HspHALMsgs", Locale.getDefault());
        HspUtils.verifyArgumentNotNull(hspJS, "HspJS");
        this.hspJS = hspJS;
        // A session id of zero or less leaves the FMDB, DEDB and PMDB references null, so only
        // methods that avoid those stores work on such an instance.
        if (sessionId > 0)
        {
        	this.hspFMDB = hspJS.getFMDB(sessionId);
        	this.hspDEDB = hspJS.getDEDB(sessionId);
        	this.hspPMDB = hspJS.getPMDB(sessionId);
        }
        this.planType = planType;
        this.sessionId = sessionId;
    }	

    /**
     * Gets the UDA by ID having the given dimension, member and value
     * @param dimId  Dimension ID
     * @param memId Member ID 
     * @param value UDA Value
     * @return HspUDA matching the given properties or null
     */
    public HspUDA getUDA(int dimId,
    					 int memId,
    					 String value)
    {
    	// The UDA is first found by dimension and value, then confirmed against the member's
    	// bindings; for example, UDA id 7 with bindings for UDA ids 3 and 7 returns the UDA, while
    	// bindings for 3 alone give null.
    	HspUDA compareUda = hspDEDB.getUDA(dimId, value);
    	
    	if (compareUda == null)
		{
			return null;
		}
    	Vector<HspUDABinding> bindings = hspDEDB.getUDABindings(memId);
    	// A null bindings vector counts as no bindings, and null entries are skipped inside the
    	// loop.
    	int numBindings = bindings != null ? bindings.size() : 0;
    	for (int i=0; i < numBindings; i++)
    	{
    		HspUDABinding binding = bindings.get(i);
    		if (binding != null && compareUda.getId() == binding.getUDAId())
			{
				return compareUda;
			}
    	}
        
    	return null;
    }


	/**
	 * Checks whether the member is bound to the UDA with the given value
	 * 
	 * @param dimId
	 * @param memId
	 * @param udaValue
	 * @return true if a binding exists
	 */
	public boolean hasUDA(int dimId,
			int memId,
			String udaValue)
	{
		// Gives the same answer as getUDA(dimId, memId, value) but asks DEDB for the single
		// binding of member and UDA id instead of scanning every binding.
		HspUDA uda = hspDEDB.getUDA(dimId, udaValue);
		if (uda != null)
		{
			HspUDABinding binding = hspDEDB.getUDABinding(memId, uda.getId());
			if (binding != null)
			{
				return true;
			}
		}
		
		return false;
	}
    
	public HspMember getMemberById(int memberId)
	{
	    return hspDEDB.getMemberById(memberId);
    }
    
	public Vector<HspMember> getAttributeMembers(int baseDimId,
			int memberId)
	{
		// Each attribute dimension attached to the base dimension contributes the attribute
		// member, if any, that FMDB reports for the given member, so the result holds at most one
		// member per attribute dimension and is empty, never null, when there are none.
		Vector<HspAttributeDimension> attributeDimensionsForBase = hspDEDB.getAttributeDimensionsForBaseDim(baseDimId);
		Vector<HspMember> attrMbrs = new Vector<HspMember>();
		if (attributeDimensionsForBase != null)
		{
            for (int d = 0; d < attributeDimensionsForBase.size();d++)
            {
                HspAttributeDimension dim = attributeDimensionsForBase.elementAt(d);
                HspMember member = hspFMDB.getAttributeMember(dim.getId(), memberId);
                if (member != null)
                {
                	attrMbrs.add(member);
                }
            }
		}
		return attrMbrs;
	}

	public Vector<HspFormCell> getEvaluatedMembers(int dimId,
			String strMembers) throws Exception
	{
		// The expression is evaluated under the stored plan type and session with the current
		// user's id, and each resulting form member is wrapped in an HspFormCell in the same
		// order.
		Vector<HspFormMember> mbrs = HspRTPUtils.getEvaluatedMembersVectorFromExpression(dimId,
				planType, strMembers, hspJS, sessionId, hspJS.getMyUserId(sessionId));
		Vector<HspFormCell> mbrCellList = new Vector<HspFormCell>();
		Iterator<HspFormMember> it = mbrs.iterator();
		while (it.hasNext())
		{
			HspFormMember mbr = it.next();
			mbrCellList.add(new HspFormCell(mbr));
		}
		return mbrCellList;
	}

	public Vector<HspFormCell> getEvaluatedMembers(HspFormMember mbrSelItems[])
	{
		// Security filtering is on by default.
		return getEvaluatedMembers(mbrSelItems, true);
	}

	public Vector<HspFormCell> getEvaluatedMembers(HspFormMember[] mbrSelItems,
			boolean filterBySecurity)
	{
		// Remove attribute members & filter later on
		Vector<HspFormMember> mbrSelItemList = new Vector<HspFormMember>(Arrays.asList(mbrSelItems));
		// Attribute members are taken out of the Vector copy of the array and become the filter's
		// criteria; the remaining members are evaluated and then narrowed by the filterer.
		Vector<HspFormMember> attribMembers = hspFMDB.getAndRemoveAttributeMembers(mbrSelItemList);
		HspMembersByAttributesFilterer attributesFilterer = new HspMembersByAttributesFilterer(attribMembers,
				null, false, hspJS, sessionId);

		Vector<HspFormCell> members = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(
				mbrSelItemList, planType, hspJS, hspJS.getMyUserId(sessionId),
				filterBySecurity, sessionId);

		// Since the evaluated list did not have attribute members,
		// the evaluated result also does not have any, hence attribute
		// membership filtering is simpler
		attributesFilterer.filterFormCells(members);

		return members;
	}
    
	public HspEnumeration getEnumeration(int enumId)
	{
        return hspDEDB.getEnumeration(enumId);
    }
    
    /**
	 * Return the value of the Text Cell objectId
	 */
	public String getTextCellValue(int objectId)
	{
		return hspFMDB.getTextCellValue(objectId);
	}

	public Map<Integer, Vector<HspFormMember>> getDimMemberMappings(
			String membersString, boolean filterBySecurity)
	{
		// Defaults to treating each dimension's string as a member expression rather than a single
		// member name.
		return getDimMemberMappings(membersString, filterBySecurity, false);
	}

	public Map<Integer, Vector<HspFormMember>> getDimMemberMappings(String membersString,
			boolean filterBySecurity, boolean hasSingleMemberPerDim)
	{
		Map<Integer,String> dimMemberMap = getDimMembersStringMappings(membersString, filterBySecurity);
		Vector<HspFormMember> mbrCellList;
		Map<Integer,Vector<HspFormMember>> dimMemberCellMap = new HashMap<Integer,Vector<HspFormMember>>();
		Set<Integer> keys = dimMemberMap.keySet();
		for (Integer key : keys)
		{
			String mbrString = dimMemberMap.get(key); 
			mbrCellList = null;
			try
			{
				// In single-member mode the whole string is used as one member name; an empty
				// string or the literal text "null" leaves that dimension mapped to null.
				if (hasSingleMemberPerDim)
				{
	        		if (!HspUtils.isNullOrEmpty(mbrString) && !mbrString.equalsIgnoreCase("null"))
                	{
                		Vector membersList = new Vector();
                		membersList.add(mbrString);
                    	mbrCellList = HspRTPUtils.getMembersVectorFromStringVector(key, 
                    			planType, membersList, filterBySecurity, hspJS, sessionId);
                	}
				}
				else
				{
                	// Otherwise the string is parsed as a member list for the dimension under the
                	// stored plan type.
                	mbrCellList = HspRTPUtils.getMembersVectorFromString(key, planType,
                			mbrString, filterBySecurity, hspJS, sessionId);
				}
			}
			catch (Exception e)
			{
				// A failure is logged at finer level and the dimension still gets an entry whose
				// value is null, so one bad dimension does not stop the rest; for example,
				// {3:"Jan", 5:"null"} in single-member mode gives 3 a vector and 5 null.
				logger.finer(e);
			}
			dimMemberCellMap.put(key, mbrCellList);
		}
		return dimMemberCellMap;
	}

	public Map<Integer, String> getDimMembersStringMappings(String membersString, boolean filterBySecurity) {

		// The evaluator is created on every call, even when the input turns out to be blank.
		HspCalcMgrFunctionEvaluator evaluator = new HspCalcMgrPlanningFunctionEvaluatorImpl(hspJS, sessionId);
		Map<Integer,String> dimMemberMap = new HashMap<Integer,String>();

		// A null or blank string returns an empty map.
		if (membersString != null && membersString.trim().length() > 0)
		{
			// The cube is looked up by plan type with the Essbase cube lookup as a fallback; when
			// neither finds one, the map stays empty.
			HspCube cube = hspDEDB.getCubeByPlanType(planType);
			if (cube == null)
			{
				cube = hspDEDB.getEssbaseCubeByPlanType(planType);
			}
			if (cube != null)
			{
				dimMemberMap = HspCSM.getDimMemberMappings(membersString, cube.getPlanTypeName(),
						hspJS, evaluator, filterBySecurity, sessionId);
			}
		}
		return dimMemberMap;
    }

    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getDimension(int)
     */
    public HspDimension getDimension(int dimId)
    {
    	return hspDEDB.getDimRoot(dimId);
    }
    
    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getDimension(java.lang.String)
     */
    public HspDimension getDimension(String dimName)
    {
    	return hspDEDB.getDimRoot(dimName);
    }
    
    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#createMember(int, int)
     */
    public HspMember createMember(int dimId, int memberTypeId)
    {
    	return null;
    }

	/**
	 * Getter for dimMember
	 */
	public HspMember getDimMember(int dimId, int memberId)
	{
		return hspDEDB.getDimMember(dimId, memberId);
	}
    
	public HspMember getDimMember(int dimId, String memberName)
	{
		return hspDEDB.getDimMember(dimId, memberName);
	}

	public Vector<HspAlias> getAliasesForMember(HspMember member)
	{
		return null;
	}
    
    public HspAttributeDimension getAttributeDimension(String attrDimName)
    {
    	return hspDEDB.getAttributeDimension(attrDimName);
    }
    
    public Vector<HspCube> getCubes() {
        return null;
    }


    public HspCube getCube(int id)
    {
        return null;
    }

    public HspCube getCubeByCubeName(String name)
    {
        return null;
    }

    public HspCube getCubeByPlanTypeName(String pName)
    {
        return null;
    }

	public HspCube getCubeByPlanType(int pType)
	{
        return null;
	}
    
    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getChildMembers(int, int, int)
     */
    public <MBR extends HspMember> Vector<MBR> getChildMembers(int dimId,int parentId, int sessionId)
    {
    	// The cast is unchecked, so the caller's choice of MBR is not verified here; this overload
    	// also uses its sessionId parameter, not the stored session.
    	return (Vector<MBR>) hspDEDB.getChildMembers(dimId, parentId, sessionId);
    	
    }

    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getAliasTables()
     */
    public Vector<HspAliasTable> getAliasTables()
    {
    	return null;
    }
    
    public HspAliasTable getAliasTable(String name)
    {
    	return null;
    }

    public HspAlias getAlias(int aliastableId, HspMember mbr)
    {
        return null;
    }
    public Vector<HspAttributeDimension> getAttributeDimensionsForBaseDim(int baseDimId)
    {
    	return hspDEDB.getAttributeDimensionsForBaseDim(baseDimId);
    }

	public HspAttributeDimension getAttributeDimension(int attribDimId)
    {
    	return hspDEDB.getAttributeDimension(attribDimId);
    }
    
    public Vector<HspAttributeMemberBinding> getAttributeMemberBindingsForAllPerspectives(int attribDimId, int memberId)
    {
    	return null;
    }

    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getUDA(int)
     */
    public HspUDA getUDA(int id)
    {
    	return hspDEDB.getUDA(id);
    }
    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getUDA(int,String)
     */
    public HspUDA getUDA(int dimId, String value)
    {
    	return hspDEDB.getUDA(dimId, value);
    }

    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getUDAs(int)
     */
    public Vector<HspUDA> getUDAs(int dimId)
    {
    	// Uses the session fixed at construction.
    	return hspDEDB.getUDAs(dimId, sessionId);
    }

    /**
     * @see com.brinera.planning.db.HspMetadataRetriever#getUDAsBoundToMember(int)
     */
    public Vector<HspUDA> getUDAsBoundToMember(int memId)
    {
    	return hspDEDB.getUDAsBoundToMember(memId);
    }

    
    public Vector<HspMember> getDimensionMembers(String dimensionName)
    {
        return null;
    }

    public void addObject(ReadOnlyCachedObject object)
    {
    }

	public Vector<HspUDA> getUDAs()
	{
		return hspDEDB.getUDAs(sessionId);
	}

	public Vector<HspEnumeration> getEnumerations()
	{
		return hspDEDB.getEnumerations(sessionId);
	}

	public HspUser getUser(String name)
	{
		// The name is tried exactly as given and then trimmed, so " planner1 " still finds
		// "planner1" when only the trimmed name is stored.
		HspUser user = hspJS.getSecDB(sessionId).getUserWithName(name);
		if (user == null)
		{
			user = hspJS.getSecDB(sessionId).getUserWithName(name.trim());
		}
		return user;
	}

	public int getAccess(CachedObject object)
	{
		// Access is computed for the current session's user, not for any user passed in.
		HspUser user = hspJS.getSecDB(sessionId).getUser(hspJS.getMyUserId(sessionId));
		return hspJS.getSecDB(sessionId).getAccess(user, object);
	}

	public HspForm getForm(int id)
	{
		return hspFMDB.getForm(id, sessionId);
	}

    public String getResource(String key)
    {
        // ResourceBundle.getString throws MissingResourceException for an unknown key.
        return resourceBundle.getString(key);      
    }

	public HspSystemCfg getSystemCfg()
	{
		return hspJS.getSystemCfg();
	}

	public boolean isMultiCurrency()
	{
		return getSystemCfg().isMultiCurrency();
	}

	public boolean isWorkforceEnabled()
	{
		return getSystemCfg().isWorkforceEnabled();
	}

	
	public int getSupport445()
	{
		return getSystemCfg().getSupport445();
	}

	public String getApp445Fields()
	{
		String app445Field;
		// kDataUse454 maps to HAL_USE_454 and kDataUse544 to HAL_USE_544; any other setting falls
		// back to HAL_USE_445.
		switch (getSystemCfg().getSupport445())
		{
		case HspConstants.kDataUse454:
			app445Field = "HAL_USE_454";
			break;
		case HspConstants.kDataUse544:
			app445Field = "HAL_USE_544";
			break;
		default:
			app445Field = "HAL_USE_445";
		}
		return app445Field;
	}

	public HspFXTableInfo GetHspFXTableInfo(int fxtableId)
	{
		return null;
	}

	public int getMemberFromDPPUH(HspFormMember puImpacted, int dpMemberId, int scenarioId, int versionId)
	{
		// A null planning unit or a driver member id of zero or less gives -1 without touching
		// PMDB.
		if (puImpacted == null || dpMemberId <= 0 )
		{
			return -1;
		}
		HspMember mappedMbr = null;
		// The source binding is looked up for the scenario and version with member id 0 and the
		// target with dpMemberId; both must exist for a mapping to be attempted.
		HspPMSVDimBinding sourceBinding = hspPMDB.getPMSVDimBinding(scenarioId, versionId, 0, sessionId);
		HspPMSVDimBinding targetBinding = hspPMDB.getPMSVDimBinding(scenarioId, versionId, dpMemberId, sessionId);
		if (sourceBinding != null && targetBinding != null)
		{
			// The impacted unit's member id is mapped from the source binding's PM dimension to
			// the target binding's PM dimension.
			mappedMbr = hspPMDB.getMappedMemberFromPUH(hspPMDB.getPMDimension(sourceBinding.getPMDimId()),
					hspPMDB.getPMDimension(targetBinding.getPMDimId()), puImpacted.getMbrId(), sessionId);
		}
		// Returns the mapped member's cache id, or -1 when the bindings or the mapping are
		// missing.
		return (mappedMbr == null) ? -1 : mappedMbr.getIdForCache();
	}

	public HspMemberOnFlyDetail getMemberOnTheFlyDetail(int memberId)
	{
		return hspDEDB.getMemberOnTheFlyDetail(memberId, sessionId);
	}	
	
	public Vector<HspMemberPTProps> getMemberPTProps(int memberId)
	{
		return hspDEDB.getMemberPTProps(memberId, sessionId);
	}	

	public boolean isGenericApp()
	{
		return hspJS.isGenericApp();
	}

	public long getNumOfTimesCalcsLaunched()
	{
		// This and the following counters and the metrics id are read straight from HspJS, with no
		// session check.
		return hspJS.getNumOfTimesCalcsLaunched();
	}

	public long getNumOfTimesUsersLoggedIn()
	{
		return hspJS.getNumOfTimesUsersLoggedIn();
	}

	public long getNumOfTimesPUsProcessed()
	{
		return hspJS.getNumOfTimesPUsProcessed();
	}

	public long getNumOfTimesFormsSaved()
	{
		return hspJS.getNumOfTimesFormsSaved();
	}

	public long getNumOfTimesCopyDataLaunched()
	{
		return hspJS.getNumOfTimesCopyDataLaunched();
	}

	public long getNumOfTimesCopyVersionLaunched()
	{
		return hspJS.getNumOfTimesCopyVersionLaunched();
	}

	public long getBusinessMetricsId()
	{
		return hspJS.getBusinessMetricsId();
	}
	
}

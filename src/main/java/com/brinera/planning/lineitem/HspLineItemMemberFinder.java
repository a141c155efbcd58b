package com.brinera.planning.lineitem;

import com.brinera.planning.HspDualIntKey;
import com.brinera.planning.HspIntArrayKey;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.TriVal;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMember;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * find the line item member bases on the position, identifying data members etc
 * Container for holding information about the members associated with a
 * line item
 * Cache the line item member data points once the same position across a 
 * dimension is asked
 */
public class HspLineItemMemberFinder
{
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING_UNIT);
	//Outer key is a combination of PlanType and Line Item Member given as HspDualIntKey
	//Inner key is the sorted ids of the POV members, mapped to the grid mapper for that position
	private Hashtable<Object, Hashtable<Object, HspLineItemGridMapper>> lineItemMemberHash;
	HspFMDB hspFMDB = null;
	HspJS hspJS = null;
	HspDEDB hspDEDB = null;
	int sessionId;
	
	HspLineItemGridBuilder lineItemGridBuilder;
	
	public HspLineItemMemberFinder(HspJS hspJS, int sessionId)
	{
		this.hspJS = hspJS;
		this.hspFMDB = hspJS.getFMDB(sessionId);
		this.hspDEDB = hspJS.getDEDB(sessionId);
		lineItemMemberHash = new Hashtable<Object, Hashtable<Object, HspLineItemGridMapper>>();
		lineItemGridBuilder = new HspLineItemGridBuilder(hspJS, sessionId);
	}
	
	/**find the line item member bases on the position and data values
	 * 
	 * @param parentDataMember the effective member, should be of a line item
	 * @param povMembers
	 * @param dataValuesMap
	 * @param planType
	 * @param isMlticurrencyApp
	 * @return	Member from line item grid
	 * 			null if no match found
	 * @throws Exception
	 */
	public HspMember getNextAvailableDataMemberId(HspMember parentDataMember, HspMember[] povMembers, 
			Map<String, Double> dataValuesMap, int planType, boolean isMlticurrencyApp) throws Exception
	{
		// Two-level cache: the outer key is plan type plus line item member, and the inner key is
		// the POV. A grid is built at most once per combination for the life of this finder, and
		// entries are only ever added.
		Object lineItemKey = generateKey(planType, parentDataMember.getId());
		Hashtable<Object, HspLineItemGridMapper> povHash = lineItemMemberHash.get(lineItemKey);
		HspLineItemGridMapper lineItemGridMapper = null;
		Object povKey = generateKey(povMembers);
		
		if(povHash != null)
		{
			lineItemGridMapper = povHash.get(povKey);
		}
		else
		{
			// The inner table is registered before the grid is built. If building throws, an empty
			// table stays cached for this line item, and the next call simply retries the build.
			povHash = new Hashtable<Object, HspLineItemGridMapper>();
			lineItemMemberHash.put(lineItemKey, povHash);
		}
		
		if(lineItemGridMapper == null)
		{
			TriVal gridVals = lineItemGridBuilder.getLineItemGridVals(parentDataMember, povMembers, planType, isMlticurrencyApp);
			int[] rowHeaders = (int[])gridVals.getVal1();
			int[] colHeaders = (int[])gridVals.getVal2();
			double[][] dataVals = (double[][])gridVals.getVal3();
			// This count must equal the length of the array that getDataValues builds from the
			// same getIdentifyingMembers call. The mapper matches values by position.
			int identifyingMemberSize = lineItemGridBuilder.getIdentifyingMembers(parentDataMember.getDimId(), parentDataMember.getId(), planType).length;
			lineItemGridMapper = new HspLineItemGridMapper(rowHeaders, colHeaders, dataVals, identifyingMemberSize);
			povHash.put(generateKey(povMembers), lineItemGridMapper);
		}
		if(lineItemGridMapper != null)
		{
			int lineItemMemberId = lineItemGridMapper.getLineItemMemberId(getDataValues(parentDataMember, dataValuesMap, planType));
			// A result of 0 means no grid row matched the data values, so null is returned.
			if(lineItemMemberId != 0)
				return hspDEDB.getMemberById(planType, lineItemMemberId);
		}
		return null;
	}
	
	private double[] getDataValues(HspMember parentDataMember, Map<String, Double> dataValueMap, int planType)
	{
		HspMember[] identifyingColMembers = lineItemGridBuilder.getIdentifyingMembers(parentDataMember.getDimId(), parentDataMember.getId(), planType);
		// A line item with no identifying columns cannot be matched to a row, so this fails fast
		// rather than passing an empty array.
		if(identifyingColMembers == null || identifyingColMembers.length == 0)
		{
			Properties props = new Properties();
			props.put("MEMBER_NAME", parentDataMember.getName());
			throw new HspRuntimeException("MSG_NO_IDENTIFYING_COLUMNS_DEFINED", props);
		}
		double[] dataValues = new double[identifyingColMembers.length];
		Double value;
		for(int i = 0; i < identifyingColMembers.length; i++)
		{
			value = dataValueMap.get(identifyingColMembers[i].getName());
			// A missing value becomes Double.MAX_VALUE instead of being dropped, which keeps each
			// value at the index of its identifying member.
			dataValues[i] = value != null ? value.doubleValue() : Double.MAX_VALUE;
		}
		return dataValues;
	}
	
	private Object generateKey(int planType, int lineItemMemberId)
	{
		return new HspDualIntKey(planType, lineItemMemberId);
	}
	
	private Object generateKey(HspMember[] povMembers)
	{
		int[] povMemberIds = new int[povMembers.length];
		for(int i = 0; i < povMembers.length; i++)
			povMemberIds[i] = povMembers[i].getId();
		
		// Sorting makes the key independent of POV order. For example, ids {9,2,5} and {5,9,2}
		// both become [2,5,9] and hit the same cache entry. Duplicate ids are kept.
		Arrays.sort(povMemberIds);
		
		return new HspIntArrayKey(povMemberIds);
	}
}

package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspEssVariable;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HspSubVarHelper
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();

	public static final int PLAN_TYPE__ALL_DB = 0;

	/**
	 * Generate substitution variables for <code>numberOfPeriods</code> rolling forecast which
	 * starts from <code>startPeriod</code> of <code>startYear</code>.<br>
	 * <br>
	 * Generated substitution variables names for period and year will be formed as
	 * <code>{subVarPrefix}PerX</code> and <code>{subVarPrefix}YrX</code> respectively, where X ranges
	 * from 1 to <code>numberOfPeriods</code>.<br>
	 * <br>
	 * This method checks whether a substitution variable exists before it is attempted to be created
	 * again. A {@link HspRuntimeException} will be thrown if an existing substitution variable is
	 * encountered, unless <code>reuseIfExist</code> is set.<br>
	 * <br>
	 * Substitution variables will be generated for the default "All" plan type (0).
	 *
	 * @param planning instance of {@link HyperionPlanningBean} to be used for this operation
	 * @param startYear year to begin rolling forecast from - cannot be NULL.
	 * @param startPeriod period to begin rolling forecast from - cannot be NULL.
	 * @param numberOfPeriods number of periods to be generated forward.
	 * @param subVarPrefix substitution variable prefix - cannot be null.
	 * @param reuseIfExist whether to reuse existing substitution variables (true) or throw an error
	 *        (false).
	 * @return {@link List} of two-element string arrays of substitution variable names for the year
	 *         and period - i.e. List[0] is [{subVarPrefix}Yr1, {subVarPrefix}Per1] and so on.
	 * @throws IllegalArgumentException
	 * @throws HspRuntimeException
	 *         <ul>
	 *         <li>if <b>ERROR_SUB_VAR_ALREADY_EXIST</b> substitution variable already exists
	 *
	 *         <li>if <b>ERROR_GEN_SUB_VAR_INSUFFICIENT_YEARS</b> not enough years to generate rolling
	 *         forecast
	 *         </ul>
	 */
	public static final List<String[]> generateRollingForecastSubVarsForAllPlanTypes(HyperionPlanningBean planning,
			HspYear startYear, HspTimePeriod startPeriod, int numberOfPeriods, String subVarPrefix, boolean reuseIfExist)
			throws Exception
	{
		return generateRollingForecastSubVars(planning, PLAN_TYPE__ALL_DB, startYear, startPeriod,
				numberOfPeriods, 0, subVarPrefix, reuseIfExist);
	}

	/**
	 * Generate substitution variables for <code>numberOfPeriods</code> rolling forecast which
	 * starts from <code>startPeriod</code> of <code>startYear</code>.<br>
	 * <br>
	 * Generated substitution variables names for period and year will be formed as
	 * <code>{subVarPrefix}PerX</code> and <code>{subVarPrefix}YrX</code> respectively, where X ranges
	 * from 1 to <code>numberOfPeriods</code>.<br>
	 * <br>
	 * This method checks whether a substitution variable exists before it is attempted to be created
	 * again. A {@link HspRuntimeException} will be thrown if an existing substitution variable is
	 * encountered, unless <code>reuseIfExist</code> is set.
	 *
	 * @param planning instance of {@link HyperionPlanningBean} to be used for this operation
	 * @param planType plan type to use (0 - "DEFAULT" or the EPM database instance ID)
	 * @param startYear year to begin rolling forecast from - cannot be NULL.
	 * @param startPeriod period to begin rolling forecast from - cannot be NULL.
	 * @param numberOfPeriods number of periods to be generated forward.
	 * @param offset offset value; only logged.
	 * @param subVarPrefix substitution variable prefix - cannot be null.
	 * @param reuseIfExist whether to reuse existing substitution variables (true) or throw an error
	 *        (false).
	 * @return {@link List} of two-element string arrays of substitution variable names for the year
	 *         and period - i.e. List[0] is [{subVarPrefix}Yr1, {subVarPrefix}Per1] and so on.
	 * @throws IllegalArgumentException
	 * @throws HspRuntimeException
	 *         <ul>
	 *         <li>if <b>ERROR_SUB_VAR_ALREADY_EXIST</b> substitution variable already exists
	 *
	 *         <li>if <b>ERROR_GEN_SUB_VAR_INSUFFICIENT_YEARS</b> not enough years to generate rolling
	 *         forecast
	 *         </ul>
	 */
	public static final List<String[]> generateRollingForecastSubVars(HyperionPlanningBean planning, int planType,
			HspYear startYear, HspTimePeriod startPeriod, int numberOfPeriods, int offset, String subVarPrefix,
			boolean reuseIfExist) throws Exception
	{
		// All three preconditions are checked before anything is logged or read, so a bad argument
		// fails without touching the years or the substitution variables.
		if ((startYear == null) || (startPeriod == null))
		{
			throw new IllegalArgumentException("Start Year and Start Period cannot be NULL.");
		}

		if (numberOfPeriods <= 0)
		{
			throw new IllegalArgumentException("Number of Periods should be greater than 0.");
		}

		if (subVarPrefix == null)
		{
			throw new IllegalArgumentException("Substitution variables prefix cannot be NULL.");

		}

		logger.fine("Start Year: {0}", startYear);
		logger.fine("Start Period: {0} , Generation: {1}", startPeriod, startPeriod.getGeneration());
		logger.fine("Number of periods: {0}", numberOfPeriods);
		logger.fine("Offset: {0}", offset);
		logger.fine("Subvar prefix: {0}", subVarPrefix);
		logger.fine("Reuse: {0}", reuseIfExist);

		// The No Year member is dropped so that rolling into the following years never picks it as
		// a forecast year.
		List<HspYear> years = planning.getYears();
		if (planning.getHspJS().getCalDB(planning.getSessionId()).hasNoYearMember())
		{
			years.remove(planning.getHspJS().getCalDB(planning.getSessionId()).getNoYearMember());
		}
		logger.fine("All Years: {0}", HspUtils.toString(years));

		// Later years are taken from the positions after this index, so the forecast follows the
		// order of the years list.
		int currYrLoc = years.indexOf(startYear);
		if (currYrLoc == -1)
		{
			throw new IllegalArgumentException("Given Start Year does not exist - " + startYear);
		}

		// Only periods of the start period's generation under its generation 1 ancestor take part,
		// and the same list is reused for every later year.
		List<HspTimePeriod> sameGenPeriods = getSameGenPeriods(planning, startPeriod);
		int currPerLoc = sameGenPeriods.indexOf(startPeriod);

		// A LinkedHashMap keeps creation order Yr1, Per1, Yr2, Per2 and so on. The numeric suffix
		// makes every key unique.
		Map<String, HspMember> subVars = new LinkedHashMap<String, HspMember>();
		List<String[]> subVarNames = new ArrayList<String[]>();

		// The counter is 1-based and becomes the name suffix. It also stops both loops once it
		// passes numberOfPeriods.
		int periodCounter = 1;
		HspYear yr = years.get(currYrLoc);
		// This loop fills the rest of the start year. For example, with 12 months, a start at the
		// 11th and 4 periods, Yr1/Per1 and Yr2/Per2 map to the start year's 11th and 12th periods.
		for (int j = currPerLoc; (j < sameGenPeriods.size()) && (periodCounter <= numberOfPeriods); periodCounter++, j++)
		{
			String[] names = new String[2];
			HspTimePeriod period = sameGenPeriods.get(j);

			String name = generateSubVarName(subVarPrefix, yr, periodCounter);
			subVars.put(name, yr);
			names[0] = name;

			name = generateSubVarName(subVarPrefix, period, periodCounter);
			subVars.put(name, period);
			names[1] = name;

			subVarNames.add(names);
		}

		// This loop wraps into the following years from their first period. Continuing the
		// example, Yr3/Per3 and Yr4/Per4 map to the next year's 1st and 2nd periods.
		while (periodCounter <= numberOfPeriods)
		{
			// Running out of years throws before any variable is created, because creation only
			// starts after every name has been worked out.
			if ((currYrLoc + 1) >= years.size())
			{
				throw new HspRuntimeException("ERROR_GEN_SUB_VAR_INSUFFICIENT_YEARS");
			}

			currYrLoc++;
			yr = years.get(currYrLoc);
			for (int j = 0; (j < sameGenPeriods.size()) && (periodCounter <= numberOfPeriods); periodCounter++, j++)
			{
				String[] names = new String[2];
				HspTimePeriod period = sameGenPeriods.get(j);

				String name = generateSubVarName(subVarPrefix, yr, periodCounter);
				subVars.put(name, yr);
				names[0] = name;

				name = generateSubVarName(subVarPrefix, period, periodCounter);
				subVars.put(name, period);
				names[1] = name;

				subVarNames.add(names);
			}
		}

		// Variables are created in map order. If one fails, those added before it stay in place.
		for (String subVar : subVars.keySet())
		{
			try
			{
				addSubVar(planning, planType, subVar, subVars.get(subVar).getMemberName());
			}
			catch (HspRuntimeException e)
			{
				// An existing variable is skipped only when reuse was asked for. Any other error,
				// or an existing variable without reuse, is rethrown.
				if (e.getResourceKey().equalsIgnoreCase("ERROR_SUB_VAR_ALREADY_EXIST") && reuseIfExist)
				{
					logger.fine("Reusing existing SubVar - {0}", e.getLocalizedMessage());
					continue;
				}
				throw e;
			}
		}

		return subVarNames;
	}

	private static String generateSubVarName(String subVarPrefix, HspMember mem, int i)
	{
		// The member's type alone chooses the Per or Yr suffix.
		if ((mem != null) && (mem instanceof HspTimePeriod))
		{
			return subVarPrefix + "Per" + i;
		}
		else if ((mem != null) && (mem instanceof HspYear))
		{
			return subVarPrefix + "Yr" + i;
		}
		else
		{
			throw new IllegalArgumentException("Invalid member type/class for this operation " + mem.getClass().getName());
		}
	}

	/**
	 * This walks up the parent chain recursively. The period must have a generation 1 ancestor for
	 * the walk to end.
	 */
	private static HspTimePeriod getGen1Parent(HspTimePeriod period)
	{
		if (period.getGeneration() == 1)
		{
			logger.fine("Gen 1 parent(/self): {0}", period);
			return period;
		}
		else
		{
			return getGen1Parent((HspTimePeriod) period.getParent());
		}
	}

	private static void addSubVar(HyperionPlanningBean planning, int planType, String subVar, String subVarValue)
	{
		// The lookup comes first so that an existing variable is never overwritten. The error
		// carries its current name and value as parameters.
		HspEssVariable exisingSubVar = getSubVar(planning, planType, subVar);
		if (exisingSubVar != null)
		{
			Properties params = new Properties();
			params.put("SUB_VAR_NAME", exisingSubVar.getName());
			params.put("SUB_VAR_VALUE", exisingSubVar.getValue());
			throw new HspRuntimeException("ERROR_SUB_VAR_ALREADY_EXIST", params);
		}

		logger.fine("Adding SubVar - Name: {0}, Value: {1}", subVar, subVarValue);
		planning.setSubstitutionVariableValue(planType, subVar, subVarValue);
	}

	/**
	 * Retrieve a substitution variable with given name.
	 * 
	 * @param name name of substitution variable to retrieve.
	 * @return retrieved substitution variable or <code>null</code> if no substitution variable found
	 *         with given name.
	 */
	public static HspEssVariable getSubVar(HyperionPlanningBean planning, int planType, String name)
	{
		// Names match without regard to case, and the first match is returned. For a plan type
		// other than 0, variables with a null or empty database name are skipped.
		List<HspEssVariable> subVars = planning.getSubstitutionVariables(planType);
		if (subVars != null)
		{
			for (HspEssVariable subVar : subVars)
			{
				if (subVar.getName().equalsIgnoreCase(name)
						&& ((planType == 0) || ((subVar.getDbName() != null) && !subVar.getDbName().isEmpty())))
				{
					return subVar;
				}
			}
		}
		return null;
	}

	/**
	 * Get substitution variables for given plan type with names starting with given prefix.
	 * 
	 * @param planType plan type for which to retrieve the substitution variables
	 * @param prefix prefix to match.
	 * @return {@link List} of {@link HspEssVariable}s.
	 */
	public static List<HspEssVariable> getSubVarsWithPrefix(HyperionPlanningBean planning, int planType, String prefix)
	{
		// The prefix is matched without regard to case, using the same database-name rule as
		// getSubVar. The result is never null and is empty when nothing matches.
		List<HspEssVariable> matchingSubVars = new ArrayList<HspEssVariable>();
		List<HspEssVariable> subVars = planning.getSubstitutionVariables(planType);
		if (subVars != null)
		{
			for (HspEssVariable subVar : subVars)
			{
				if (subVar.getName().toUpperCase().startsWith(prefix.toUpperCase())
						&& ((planType == 0) || ((subVar.getDbName() != null) && !subVar.getDbName().isEmpty())))
				{
					matchingSubVars.add(subVar);
				}
			}
		}
		return matchingSubVars;
	}

	public static boolean hasYearAndPeriodOnFormAxis(HyperionPlanningBean planning, int formId, int axis)
	{
		HspFormDef formDef = planning.getFormDef(formId);
		List<Integer> dims = null;
		// Axis 0 is columns, 1 is rows, 2 is POV and 3 is page.
		switch (axis)
		{
			case 0:
				dims = formDef.getColDimensions();
				break;

			case 1:
				dims = formDef.getRowDimensions();
				break;
			case 2:
				dims = formDef.getPOVDimensions();
				break;
			case 3:
				dims = formDef.getPageDimensions();
				break;
			default:
				throw new IllegalArgumentException("Unsupported axis type - " + axis);
		}

		// year and period dimension ids
		if (dims.contains(HspConstants.kDimensionTimePeriod) && dims.contains(HspConstants.kDimensionYear))
		{
			return true;
		}
		return false;

	}

	public static boolean hasSubVarsOnFormAxis(HyperionPlanningBean planning, int formId, int axis)
	{
		HspFormDef formDef = planning.getFormDef(formId);
		List<Integer> dims = null;
		List<Double> locs = new ArrayList<Double>();
		locs.add((double) 1); // member location 1 is always included
		// Only the column and row axes add further locations. POV and page are searched at
		// location 1 alone.
		switch (axis)
		{
			case 0:
				dims = formDef.getColDimensions();
				List<Double> addLocs = formDef.getColumnLocations();
				if (addLocs != null)
				{
					locs.addAll(addLocs);
				}
				break;
			case 1:
				dims = formDef.getRowDimensions();
				addLocs = formDef.getRowLocations();
				if (addLocs != null)
				{
					locs.addAll(addLocs);
				}
				break;
			case 2:
				dims = formDef.getPOVDimensions();
				break;
			case 3:
				dims = formDef.getPageDimensions();
				break;
			default:
				throw new IllegalArgumentException("Unsupported axis type - " + axis);
		}

		List<HspFormMember> subVarsMems = new ArrayList<HspFormMember>();
		if ((dims != null) && (locs != null))
		{
			for (Integer dim : dims)
			{
				for (Double loc : locs)
				{
					// Locations are stored as doubles and are truncated to int for the member
					// lookup.
					loadSubVarMembers(formDef, loc.intValue(), dim, subVarsMems);
				}
			}
		}
		return (subVarsMems.size() > 0);
	}

	/**
	 * The start period is checked at three stages: among all periods, among its generation 1
	 * ancestor's descendants, and in the filtered list. The result keeps the descendant order.
	 */
	private static List<HspTimePeriod> getSameGenPeriods(HyperionPlanningBean planning, HspTimePeriod startPeriod)
	{
		List<HspTimePeriod> periods = planning.getTimePeriods(planning.getSessionId());
		logger.fine("All Periods: {0}", HspUtils.toString(periods));
		int currPerLoc = periods.indexOf(startPeriod);
		if (currPerLoc == -1)
		{
			throw new IllegalArgumentException("Given Start Period does not exist - " + startPeriod);
		}

		List<HspTimePeriod> sameGenPeriods = new ArrayList<HspTimePeriod>();
		periods = getGen1Parent(startPeriod).getDescendants(true, true);
		logger.fine("Gen 1 descendant Periods: {0}", HspUtils.toString(periods));
		currPerLoc = periods.indexOf(startPeriod);
		if (currPerLoc == -1)
		{
			throw new IllegalArgumentException("Given Start Period does not exist is Gen 1 descendants list - "
					+ startPeriod);
		}
		for (HspTimePeriod period : periods)
		{
			if (startPeriod.getGeneration() == period.getGeneration())
			{
				sameGenPeriods.add(period);
			}
		}
		logger.fine("Same Generation Periods: {0}", HspUtils.toString(sameGenPeriods));
		currPerLoc = sameGenPeriods.indexOf(startPeriod);
		if (currPerLoc == -1)
		{
			throw new IllegalArgumentException("Given Start Period does not exist in same generation list - "
					+ startPeriod);
		}
		return sameGenPeriods;
	}

	public static Map<String, String> getSubVarsForForm(HyperionPlanningBean planning, int formId, int axis, int dimId,
			int planType)
	{
		HspFormDef formDef = planning.getFormDef(formId);
		List<Integer> dims = null;
		List<Double> locs = new ArrayList<Double>();
		locs.add((double) 1); // member location 1 is always included

		switch (axis)
		{
			case 0:
				dims = formDef.getColDimensions();
				List<Double> addLocs = formDef.getColumnLocations();
				if (addLocs != null)
				{
					locs.addAll(addLocs);
				}
				break;
			case 1:
				dims = formDef.getRowDimensions();
				addLocs = formDef.getRowLocations();
				if (addLocs != null)
				{
					locs.addAll(addLocs);
				}
				break;
			case 2:
				dims = formDef.getPOVDimensions();
				break;
			case 3:
				dims = formDef.getPageDimensions();
				break;
			default:
				throw new IllegalArgumentException("Unsupported axis type - " + axis);
		}

		List<HspFormMember> subVarsMems = new ArrayList<HspFormMember>();
		if ((dims != null) && (locs != null))
		{
			for (Integer dim : dims)
			{
				// Only the requested dimension is searched on the chosen axis.
				if (dim.intValue() == dimId)
				{
					for (Double loc : locs)
					{
						loadSubVarMembers(formDef, loc.intValue(), dim, subVarsMems);
					}
				}
			}
		}

		String subVarValue;
		Map<String, String> subVars = new LinkedHashMap<String, String>();
		// A variable used by several members appears once and keeps its first position in the map.
		// Variables without a value are left out and only logged.
		for (HspFormMember fMem : subVarsMems)
		{
			subVarValue = planning.getSubstitutionVariableValue(planType, fMem.getSubstVar());
			if (subVarValue != null)
			{
				subVars.put(fMem.getSubstVar(), subVarValue);
			}
			else
			{
				logger.finer("Sub var not found: {0}", fMem.getSubstVar());
			}
		}
		logger.fine(HspUtils.toString(subVars));
		return subVars;
	}

	/**
	 * Matches are appended to the caller's list. A null member list adds nothing.
	 */
	private static void loadSubVarMembers(HspFormDef formDef, int locId, Integer dimId, List<HspFormMember> fMbrs)
	{
		List<HspFormMember> mems = formDef.getMembers(locId, dimId);
		if (mems != null)
		{
			for (HspFormMember fMbr : mems)
			{
				if (fMbr.isItSubstitution())
				{
					fMbrs.add(fMbr);
				}
			}
		}
	}
}

/*
 * Maps named property values onto time period members, adding period type, start and end period,
 * DTS generation and per-cube usage flags to the generic member mapper. The constructor resolves
 * localized display names for these fields, which are used only in error messages. populateMember
 * sends time periods through populatePeriod, which applies generic member fields, then period
 * fields, then plan-type usage; any other member goes to the inherited logic. Rejections are
 * thrown as runtime exceptions, possibly after some fields have already been changed.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.InvalidDimensionMemberNameException;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

public class HspHALPeriodPortMapper extends HspHALMemberPortMapper {
	String periodTypeFieldName = null; //HAL_PERIOD_TYPE
	String periodStartPeriodFieldName = null; //HAL_PERIOD_START_PERIOD
	String periodEndPeriodFieldName = null; //HAL_PERIOD_END_PERIOD
	String dtsGenerationFieldName = null; // HAL_PERIOD_DTS_GENERATION

	public HspHALPeriodPortMapper(HspJS newHspJS, int newSessionId) {
		super(newHspJS, newSessionId);

		// Display names come from the HspHALMsgs bundle for the session's default locale; any name
		// the bundle leaves null falls back to an English label below.
		Locale locale = hspJS.getDefaultLocale(newSessionId);
		ResourceBundle resourceBundle = PropertyResourceBundle.getBundle("HspHALMsgs", locale);
		if (resourceBundle != null) {
			periodTypeFieldName = resourceBundle.getString("HAL_PERIOD_TYPE");
			periodStartPeriodFieldName = resourceBundle.getString("HAL_PERIOD_START_PERIOD");
			periodEndPeriodFieldName = resourceBundle.getString("HAL_PERIOD_END_PERIOD");
			dtsGenerationFieldName = resourceBundle.getString("HAL_PERIOD_DTS_GENERATION");
		}

		if (periodTypeFieldName == null) {
			periodTypeFieldName = new String("Period Type");
		}
		if (periodStartPeriodFieldName == null) {
			periodStartPeriodFieldName = new String("Start Period");
		}
		if (periodEndPeriodFieldName == null) {
			periodEndPeriodFieldName = new String("End Period");
		}
		if (dtsGenerationFieldName == null) {
			dtsGenerationFieldName = new String("DTS Generation");
		}
	}

	@Override
	public String[] createFields(int dimId) {
		return createFields();
	}

	public String[] createFields() {
		int dimId = HspConstants.kDimensionTimePeriod;
		Vector fields = new Vector();
		// Passed to addMemberFields to leave some generic member fields out of the period field
		// list.
		int excludeFields = 114692;
		addMemberFields(fields, dimId, excludeFields);
		addPeriodFields(fields);
		// Field order is the generic member fields, then the four period keys, then one plan-type
		// field per cube that uses the time period dimension.
		addPlanTypeFields(fields, getUsedCubesForDimension(dimId), false);

		return createStringArray(fields);
	}

	protected void addPeriodFields(Vector fields) {
		fields.addElement("HAL_PERIOD_TYPE");
		fields.addElement("HAL_PERIOD_START_PERIOD");
		fields.addElement("HAL_PERIOD_END_PERIOD");
		fields.addElement("HAL_PERIOD_DTS_GENERATION");
	}

	/**
	 * Populates the member passed in with the appropriate values from the
	 * Properties. If Properties does not contain a particular value, then it is
	 * left as it was.
	 */

	@Override
	public void populateMember(HspMember member, Properties pValues) throws Exception {
		// Members that are not time periods fall back to the inherited population, without the
		// period rules.
		if (member instanceof HspTimePeriod) {
			populatePeriod((HspTimePeriod)member, pValues);
		} else {
			super.populateMember(member, pValues);
		}
	}

	/**
	 * Populates the member passed in with the appropriate values from the
	 * Properties. If Properties does not contain a particular value, then it is
	 * left as it was.
	 */

	public void populatePeriod(HspTimePeriod member, Properties pValues) throws Exception {
		// Generic fields are applied first, so the period checks below see any name or parent
		// already set from the same bag.
		populateMemberFields(member, pValues);
		populatePeriodFields(member, pValues);
		ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter(sessionId);
		populatePlanTypeFields(member, pValues, mma);
	}

	protected void populatePeriodFields(HspTimePeriod period, Properties values) {
		String val = values.getProperty("HAL_PERIOD_TYPE");
		if (val != null) {
			// Type names are mapped through periodTypeHash; an existing member may be sent its
			// current type again, but any other value is rejected.
			int type = createIntFromName(val, periodTypeHash, periodTypeFieldName);
			if (!isNewMember(period) && period.getType() != type) {
				throw new RuntimeException("The " + periodTypeFieldName + " property cannot be changed on an existing member.");
			}
			period.setType(type);
		}

		// New members of type 0 or 2 are refused unless their id is Integer.MIN_VALUE.
		if (isNewMember(period)
				&& ((period.getType() == 0) || (period.getType() == 2))
				&& (period.getId() != Integer.MIN_VALUE)) {
			throw new RuntimeException("Year and Base time period types cannot be added through this interface, only modified.");
		}

		// For type 0, a stored period with the same name must keep the same parent, so the parent
		// cannot be moved through this bag.
		if (period.getType() == 0) {
			HspTimePeriod existingPeriod = hspCalDB.getTimePeriod(period.getName());
			if (existingPeriod != null) {
				if (period.getParentId() != existingPeriod.getParentId()) {
					throw new RuntimeException("The parent of a base time period cannot be changed explicitly.");
				}
			}
		}
		val = values.getProperty("HAL_PERIOD_DTS_GENERATION");
		if (val != null) {
			// Only type 4 accepts a DTS generation; a non-numeric value is rethrown with the
			// localized field name in the message.
			if (period.getType() == 4) {
				int generation = 0;
				try {
					generation = createInt(val);
				} catch (NumberFormatException ne) {
					throw new NumberFormatException("Invalid value for " + dtsGenerationFieldName + " \"" + val + "\".");
				}
				period.setDTSGeneration(generation);
			} else {
				throw new RuntimeException("Values can only be specified for the " + dtsGenerationFieldName + " field for DTS time periods.");
			}

		}

		// New time periods start with a period number of zero.
		if (isNewMember(period)) {
			if ((period.getId() != Integer.MIN_VALUE) && ((period.getType() == 0) || (period.getType() == 2))) {
				throw new RuntimeException("Year and Base time period types cannot be added, only modified.");
			}
			period.setPeriod(0);
		}

		// Start and end values are paired by index with their display names; they are allowed only
		// for type 1, and each must name an existing period, whose id is then stored.
		String periods[] = {
				values.getProperty("HAL_PERIOD_START_PERIOD"), values.getProperty("HAL_PERIOD_END_PERIOD")
		};
		String periodFields[] = {
				periodStartPeriodFieldName, periodEndPeriodFieldName
		};
		for (int i = 0; i < periods.length; i++) {
			if (periods[i] != null) {
				if (period.getType() == 1) {
					String periodValue = createString(periods[i]);
					if (periodValue != null) {
						HspTimePeriod tperiod = hspCalDB.getTimePeriod(periodValue);
						if (tperiod != null) {
							// Index 0 matches the start display name and sets the start id; index
							// 1 sets the end id.
							if (periodFields[i].equalsIgnoreCase(periodStartPeriodFieldName)) {
								period.setStartPeriodId(tperiod.getId());
							} else {
								period.setEndPeriodId(tperiod.getId());
							}

						} else {
							throw new InvalidDimensionMemberNameException("The specified period is not defined for this application: " + periodValue);
						}
					} else {
						throw new RuntimeException("This value is not valid for the " + periodFields[i] + " field: " + periods[i]);
					}
				} else {
					throw new RuntimeException("Values for " + periodStartPeriodFieldName + " and " + periodEndPeriodFieldName
							+ " are not allowed to be specified for time periods of this type.");
				}
			}
		}
	}

	protected void populatePlanTypeFields(HspTimePeriod period, Properties values, ModuleMemberAdapter mma) {
		int dimId = HspConstants.kDimensionTimePeriod;
		// Starts from the member's current usage bits, so cubes without a property in the bag keep
		// their current state.
		int usedIn = getUsedIn(period);

		Vector cubes = getUsedCubesForDimension(dimId);

		for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
			HspCube cube = (HspCube) cubes.elementAt(loop1);

			String val = values.getProperty(generatePlanTypeFieldName(cube));
			if (val != null) {
				// True sets the cube's plan-type bit and false clears it: with usedIn 3 and plan
				// type 2, false gives 3 & ~2 = 1.
				if (createBoolean(val)) {
					usedIn |= cube.getPlanType();
				} else {
					usedIn &= (~cube.getPlanType());
				}
			}
		}

		period.setUsedIn(usedIn);
	}

	@Override
	protected void setLastSavedUsedIn(HspMember member, int usedIn) {
		// Only time periods record the last saved usage; other members are left untouched.
		if (member instanceof HspTimePeriod) {
			member.setLastSavedUsedIn(usedIn);
		}
	}

}

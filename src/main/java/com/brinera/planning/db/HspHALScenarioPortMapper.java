package com.brinera.planning.db;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspYear;

import java.util.Locale;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Maps HAL property values onto scenario members of dimension 31. The label fields hold localized
 * field names. They appear in error messages and decide whether a start or an end setter is
 * called.
 */
public class HspHALScenarioPortMapper extends HspHALMemberPortMapper {
    String startYearFieldName = null;
    String startPeriodFieldName = null;
    String endYearFieldName = null;
    String endPeriodFieldName = null;
    String exchangeTableFieldName = null;
    String includeBegBalFieldName = null;
    String enabledForPMFieldName = null;

    /**
     * Standard Constructor for dimension Mapper
     *
     * @param newHspJS The JS for this session
     * @param newSessionId The session id for the corresponding session
     */
    public HspHALScenarioPortMapper(HspJS newHspJS, int newSessionId) {
        super(newHspJS, newSessionId);

        // Look up the labels from the Resource Bundle for this session
        Locale locale = hspJS.getDefaultLocale(newSessionId);
        // Labels follow the session's default locale, so error messages name fields in the user's
        // language.
        ResourceBundle resourceBundle = PropertyResourceBundle.getBundle("HspHALMsgs",locale);
        if (resourceBundle != null) {
            startYearFieldName = resourceBundle.getString("HAL_SCENARIO_START_YEAR");
            startPeriodFieldName = resourceBundle.getString("HAL_SCENARIO_START_PERIOD");
            endYearFieldName = resourceBundle.getString("HAL_SCENARIO_END_YEAR");
            endPeriodFieldName = resourceBundle.getString("HAL_SCENARIO_END_PERIOD");
            exchangeTableFieldName = resourceBundle.getString("HAL_SCENARIO_EXCHANGE_TABLE");
            includeBegBalFieldName = resourceBundle.getString("HAL_SCENARIO_INCLUDE_BEGBAL");
            enabledForPMFieldName = resourceBundle.getString("HAL_PM_ENABLED");
        }

        // If labels are null, default to english label
        if (startYearFieldName == null) {
            startYearFieldName = new String("Start Year");
        }
        if (startPeriodFieldName == null) {
            startPeriodFieldName = new String("Start Period");
        }

        if (endYearFieldName == null) {
            endYearFieldName = new String("End Year");
        }

        if (endPeriodFieldName == null) {
            endPeriodFieldName = new String("End Period");
        }

        if (exchangeTableFieldName == null) {
            exchangeTableFieldName = new String("Exchange Table");
        }

        if (includeBegBalFieldName == null) {
            includeBegBalFieldName = new String("Include BegBal");
        }

        if (enabledForPMFieldName == null) {
            enabledForPMFieldName = new String("Process Management Enabled");
        }

    }

    /**
     * Creates the fields for the dimension specified. For our case, it will always be 31
     * 
     * @param dimId The dimension id to use for the creation of the dimension
     * @return A String[] of fields for the dimension
     */
    @Override
    public String[] createFields(int dimId) {
        // The dimension id is ignored; this mapper always builds the scenario field list.
        return createFields();
    }

    /**
     * Creates the fields for dimension scenario (31), specifically
     *
     * @return The fields for the scenario dimension
     */
    public String[] createFields() {
        // Create a vector to contain the fields
        Vector fields = new Vector();

        // Set the dimension
        int dimId = HspConstants.kDimensionScenario;

        // Add the member creation fields
        int excludeFields = 4;
        // Field groups are appended in this order (member, scenario, plan type, attribute
        // binding), and the returned array keeps that order.
        addMemberFields(fields,dimId, excludeFields);

        // Add the dimension field
        addScenarioFields(fields);

        // Add the Plan Type fields
        addPlanTypeFields(fields,getUsedCubesForDimension(dimId), false);
        // Add Attribute Binding actions
        addAttributeBindingFields(fields, hspDEDB.getAttributeDimensionsForBaseDim(dimId));

        // Return the fields as a String[]
        return createStringArray(fields);
    }

    /**
     * Adds the scenario fields (Start Year, Start Period, End Year, End Period, Exchange Table,
     * Include BegBal, Process Management Enabled)
     *
     * @param fields Vector of the fields so far
     */
    protected void addScenarioFields(Vector fields) {
        // These are property keys, not localized labels. populateScenarioFields reads values under
        // the same keys, so a rename must be made in both places.
        fields.addElement("HAL_SCENARIO_START_YEAR");
        fields.addElement("HAL_SCENARIO_START_PERIOD");
        fields.addElement("HAL_SCENARIO_END_YEAR");
        fields.addElement("HAL_SCENARIO_END_PERIOD");
        fields.addElement("HAL_SCENARIO_EXCHANGE_TABLE");
        fields.addElement("HAL_SCENARIO_INCLUDE_BEGBAL");
        fields.addElement("HAL_PM_ENABLED");
    }

    /**
     * This method populates a member
     *
     * @param member The member to populate
     * @param pValues The values in JavaScript property format
     * @throws Exception Thrown if there is an error while populating the member
     */
    @Override
    public void populateMember(HspMember member, Properties pValues) throws Exception {
        // Members that are not scenarios fall back to the generic member population.
        if (member instanceof HspScenario) {
            populateScenario((HspScenario)member, pValues);
        } else {
            super.populateMember(member, pValues);
        }
    }

    /**
     * Populates a scenario
     *
     * @param member The scenario to populate
     * @param pValues The values in JavaScript property format
     * @throws Exception Thrown if there is an error while populating the member
     */
    public void populateScenario(HspScenario member, Properties pValues) throws Exception {
        // Populate the member fields
        populateMemberFields(member, pValues);

        // Populate the scenario fields
        populateScenarioFields(member, pValues);

        // Get the module member adapter for this session
        ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter(sessionId);

        // Populate the Plan Types for the member
        populatePlanTypeFields(member,pValues,mma);

        // Now populate the Attribute Bindings for the member
        populateMemberAttributeFields(member, pValues);
    }

    /**
     * Populate the scenario fields for the scenario
     *
     * @param scenario The scenario to populate
     * @param values The values in JavaScript property format
     */
    protected void populateScenarioFields(HspScenario scenario, Properties values){
        // An explicit value wins. Without one, only a new member gets the first fiscal year; an
        // existing member keeps its stored start year because a null value is skipped below.
        String startYearName = null;
        if (values.getProperty("HAL_SCENARIO_START_YEAR") != null) {
            startYearName = values.getProperty("HAL_SCENARIO_START_YEAR");
        } else if (isNewMember(scenario)) {
            HspYear firstYear = hspCalDB.getFirstFYYear(sessionId);
            if (firstYear == null) {
                // A new scenario cannot be created when the calendar has no first fiscal year.
                throw new RuntimeException("Unable to retrieve defalut Start Year value.");
            }
            startYearName = firstYear.getName();
        }
        String endYearName = null;
        if (values.getProperty("HAL_SCENARIO_END_YEAR") != null) {
            endYearName = values.getProperty("HAL_SCENARIO_END_YEAR");
        } else if (isNewMember(scenario)) {
            HspYear endYear = hspCalDB.getLastFYYear(sessionId);
            if (endYear == null) {
                throw new RuntimeException("Unable to retrieve defalut End Year value.");
            }
            endYearName = endYear.getName();
        }
        // Set the year fields
        String[] vals = new String[]{startYearName,endYearName};
        // Index 0 is start and index 1 is end. The setter is chosen by comparing labels ignoring
        // case, so this relies on the two labels differing.
        String[] yearFields = new String[]{startYearFieldName,endYearFieldName};
        for (int i=0; i<vals.length; i++) {
            // A value that parses as a number is taken as a year id and truncated, e.g. "12.7"
            // gives id 12. Any other text is looked up as a year name.
            if (vals[i] != null) {
                // Now test if it is an Id or a Name
                try {
                    // If there were no exceptions, then the year value was set using an id
                    int yearId = Double.valueOf(vals[i]).intValue();
                    if (yearFields[i].equalsIgnoreCase(startYearFieldName)) {
                        scenario.setStartYrId(yearId);
                    }
                    else
                        scenario.setEndYrId(yearId);
                } catch (NumberFormatException e) {
                    // Store the year name
                    String yearValue = HspHALMemberPortMapper.createString(vals[i]);
                    // A value that createString turns into null is rejected rather than looked up.
                    if (yearValue == null) {
                        throw new RuntimeException("This value is not valid for the " + yearFields[i] + " field: " + vals[i]);
                    }
                    // Retrieve the year id from the Year name
                    HspYear year = hspCalDB.getYear(yearValue);
                    // The name must match a year defined in the calendar.
                    if (year == null) {
                        throw new RuntimeException("The specified year is not defined for this application: " + yearValue);
                    }
                    if (yearFields[i].equalsIgnoreCase(startYearFieldName)) {
                        scenario.setStartYrId(year.getId());
                    }
                    else
                        scenario.setEndYrId(year.getId());
                }
            }
        }
        // Periods follow the same defaulting as years: new members get the first and last base
        // time periods, and existing members keep theirs.
        String startPeriodName = null;
        if (values.getProperty("HAL_SCENARIO_START_PERIOD") != null) {
            startPeriodName = values.getProperty("HAL_SCENARIO_START_PERIOD");
        } else if (isNewMember(scenario)) {
            HspTimePeriod startPeriod = hspCalDB.getFirstBaseTimePeriod(sessionId);
            if (startPeriod == null) {
                throw new RuntimeException("Unable to retrieve defalut Start Period value.");
            }
            startPeriodName = startPeriod.getName();
        }
        String endPeriodName = null;
        if (values.getProperty("HAL_SCENARIO_END_PERIOD") != null) {
            endPeriodName = values.getProperty("HAL_SCENARIO_END_PERIOD");
        } else if (isNewMember(scenario)) {
            HspTimePeriod endPeriod = hspCalDB.getLastBaseTimePeriod(sessionId);
            if (endPeriod == null) {
                throw new RuntimeException("Unable to retrieve defalut End Period value.");
            }
            endPeriodName = endPeriod.getName();
        }
        // Set the time period fields
        String[] periods = new String[]{startPeriodName,endPeriodName};
        String[] periodFields = new String[]{startPeriodFieldName,endPeriodFieldName};
        for (int i=0; i<periods.length; i++) {
            if (periods[i] != null) {
                // Now test if it is an Id or a Name
                try {
                    // If there were no exceptions, then the period value was set using an id
                    int periodId = Double.valueOf(periods[i]).intValue();
                    // The RuntimeException for a non-base id is caught by the catch below. A
                    // numeric value that is not a base period id is then retried as a period name,
                    // and the call fails only if that lookup also finds nothing or a non-base
                    // period.
                    try {
                        if (!hspCalDB.isBaseTimePeriod(periodId,sessionId)) {
                            throw new RuntimeException("The specified period \"" + periods[i] + "\" is not valid for \"" + periodFields[i] + "\"; it is not a base time period.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Store the period name
                        String periodValue = HspHALMemberPortMapper.createString(periods[i]);
                        // Retrieve the period from the period name
                        HspTimePeriod period = hspCalDB.getTimePeriod(periodValue);
                        if (period == null) {
                            throw new RuntimeException("The specified period is not defined for this application: " + periodValue);
                        }
                        else if (!hspCalDB.isBaseTimePeriod(period.getTpId(),sessionId)) {
                            throw new RuntimeException("The specified period \"" + periods[i] + "\" is not valid for \"" + periodFields[i] + "\"; it is not a base time period.");
                        }
                        // The numeric value is replaced by the id of the period found by name.
                        periodId = period.getId();
                    }
                    if (periodFields[i].equalsIgnoreCase(startPeriodFieldName)) {
                        scenario.setStartTpId(periodId);
                    }
                    else {
                        scenario.setEndTpId(periodId);
                    }
                } catch (NumberFormatException e) {
                    // Store the Period name
                    String periodValue = HspHALMemberPortMapper.createString(periods[i]);
                    // Only base time periods are accepted as start or end, whether given by id or
                    // by name.
                    if (periodValue == null) {
                        throw new RuntimeException("This value is not valid for the " + periodFields[i] + " field: " + periods[i]);
                    }
                    // Retrieve the period from the period name
                    HspTimePeriod period = hspCalDB.getTimePeriod(periodValue);
                    if (period == null) {
                        throw new RuntimeException("The specified period is not defined for this application: " + periodValue);
                    }
                    else if (!hspCalDB.isBaseTimePeriod(period.getTpId(),sessionId)) {
                        throw new RuntimeException("The specified period \"" + periods[i] + "\" is not valid for \"" + periodFields[i] + "\"; it is not a base time period.");
                    }
                    if (periodFields[i].equalsIgnoreCase(startPeriodFieldName)) {
                        scenario.setStartTpId(period.getTpId());
                    }
                    else {
                        scenario.setEndTpId(period.getTpId());
                    }
                }
            }
        }

        // Get Exchange Table, or default to 0 when it is not set
        String val = values.getProperty("HAL_SCENARIO_EXCHANGE_TABLE");
        // Numeric text is stored directly as the table id, e.g. "3.9" gives 3. Other text is
        // matched by name, ignoring case. A value that createString turns into null sets 0.
        if (val != null) {
            try {
                int tableId = Double.valueOf(val).intValue();
                scenario.setFxTbl(tableId);
            } catch (NumberFormatException ee) {
                String exchangeTable = HspHALMemberPortMapper.createString(val);
                if (exchangeTable != null) {
                    // Retrieve the available HspFXTables
                    Vector v = hspCurDB.GetHspFXTables(sessionId);
                    HspFXTableInfo fxTableInfo = null;
                    boolean foundTable = false;
                    // Null entries are skipped, and the first table whose name matches is used.
                    for (int i=0; i<v.size(); i++) {
                        fxTableInfo = (HspFXTableInfo)v.get(i);
                        if (fxTableInfo != null && fxTableInfo.getName().equalsIgnoreCase(exchangeTable)) {
                            foundTable = true;
                            break;
                        }
                    }
                    if (!foundTable) {
                        throw new RuntimeException("The specified exchange table is not defined for this application: " + exchangeTable);
                    }
                    // fxTableInfo is non-null here because foundTable is set only after a match.
                    scenario.setFxTbl(fxTableInfo.getId());
                }
                else {
                    scenario.setFxTbl(0);
                }
            }
        }
        else if (scenario.getFxTbl() == -1) {
            scenario.setFxTbl(0);
        }

        // Get Include BegBal, or default to 1 when it is not set
        val = values.getProperty("HAL_SCENARIO_INCLUDE_BEGBAL");
        // An explicit value maps true to 1 and false to 0.
        if (val != null) {
            boolean bVal = HspHALMemberPortMapper.createBoolean(val);
            scenario.setUseBegBal(bVal ? 1 : 0);
        }
        // This runs after any explicit value, so only a still-unset flag (-1) gets the default of
        // 1.
        if (scenario.usebegbal == -1) {
            scenario.setUseBegBal(1);
        }

        // Without a value the Process Management flag is left unchanged; there is no default.
        val = values.getProperty("HAL_PM_ENABLED");
        if (val != null) {
            scenario.setEnabledForPM(HspHALMemberPortMapper.createBoolean(val));
        }
    }

    /**
     * Populate the Plan Type fields for the scenario specified
     * 
     * @param scenario The scenario to populate
     * @param values The values in JavaScript property format
     */
    protected void populatePlanTypeFields(HspScenario scenario, Properties values, ModuleMemberAdapter adapter) {
        int dimId = HspConstants.kDimensionScenario;
        // Starting from the member's current usedIn keeps the bits of plan types that have no
        // field in the values. With usedIn 3, a cube of plan type 2 set false gives 3 & ~2 = 1,
        // and a cube of plan type 4 set true gives 3 | 4 = 7.
        int usedIn = getUsedIn(scenario);

        Vector cubes = getUsedCubesForDimension(dimId);
        // First compute the usedIn based on the HAL fields
        for (int loop1=0; loop1<cubes.size(); loop1++) {
            HspCube cube = (HspCube)cubes.elementAt(loop1);
            // See if the Plan Type has been set
            String val = values.getProperty(generatePlanTypeFieldName(cube));
            if (val != null) {
                // Set the Plan Type
                if (HspHALMemberPortMapper.createBoolean(val)) {
                    usedIn |= cube.getPlanType();
                }
                else {
                    usedIn &= ~cube.getPlanType();
                }
            }
        }
        // Now set the usedIn
        scenario.setUsedIn(usedIn);
    }
    
    @Override
    protected void setLastSavedUsedIn(HspMember member, int usedIn) {
        // Only scenarios record the last saved usedIn here; other member types are ignored.
        if (member instanceof HspScenario) {
            member.setLastSavedUsedIn(usedIn);
        }
    }
}

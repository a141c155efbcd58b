package com.brinera.planning.utils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidDimensionMemberNameException;
import com.brinera.planning.InvalidHALValueException;
import com.brinera.planning.db.HspCalDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspHALDB;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspTimePeriod;
import java.io.PrintWriter;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

  /**
   * A bean/class that can be used to load an APP.DB with the outline and
   * calendar objects from an external data source like a spread sheet.
   * <p>
   * @see com.brinera.planning.db.HspMemberMetaRetriever
   */
public class HspOutlineLoad {

    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private String rdbExportQuery = null;
    private String rdbExportTable = null;
    private String rdbExportColumns = null;
    private String rdbExportPropertyValues = null;
    private HspDEDB hspDEDB = null;
    private HspHALDB hspHALDB = null;
    private HspCalDB hspCalDB = null;
    private int sessionId = 0;

    /**
     * This method will return the results metadata specified as a header;
     * delimited by commas.
     * 
     * @param rsmd resultset metadata for input statement/execution
     * @param inputQuery user specified executable query
     * @param logFile optional log file for error reporting
     * 
     * @return the header record with header fields delimited by commas.
     * 
     */
    private String getHeaderRecord(ResultSetMetaData rsmd, String inputQuery,
            PrintWriter logFile) throws Exception {
        HspUtils.verifyArgumentNotNull(rsmd, "rsmd");
        // A query that yields no columns cannot produce a header and is reported as error 15.
        if (rsmd.getColumnCount() <= 0) {
            RuntimeException x = new RuntimeException("Unable to derive a "
                    + "header record, no columns found with query: "
                    + inputQuery);
            oluError(15,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        StringBuffer sb = new StringBuffer();
        // JDBC column indexes start at 1. For example, columns A and B produce "A, B".
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            sb.append(rsmd.getColumnName(i));
            if (i < rsmd.getColumnCount()) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    private void exportDimension(HspDimension dimension, String[] props,
            PrintWriter exportFileWriter, HspMemberMetaRetriever meta) throws
            Exception {
        /*
         * Write the header record first
         */
        for (String columnHeader : props) {
            // The first column header is replaced by the dimension name. The match is by
            // reference, so it relies on this being the very element stored at index 0.
            if (columnHeader == props[0]) {
                exportFileWriter.print(quoteQuotelessStringContainingComma(dimension.getName()));
            } else if (columnHeader.startsWith(meta.getResource("HAL_ATTRIBUTE"))) {
                // This drops the attribute prefix and the colon, one character more than the
                // resource text. For example, with a prefix "P", the header "P:Color" is written
                // as "Color".
                exportFileWriter.print(quoteQuotelessStringContainingComma(columnHeader.substring((meta.getResource("HAL_ATTRIBUTE")
                        + ":").length())));
            } else {
                exportFileWriter.print(quoteQuotelessStringContainingComma(columnHeader));
            }
            // This is a reference comparison against the last element, so no separator follows the
            // final header.
            if (columnHeader != props[props.length - 1]) {
                exportFileWriter.print(", ");
            }
        }

        // This ends the header line; member rows follow.
        exportFileWriter.println();
        
        HspDimension dim = meta.getDimension(dimension.getName());
        if (dim == null) {
            RuntimeException x = new RuntimeException("\""
                    + dimension.getName() + "\" is an invalid dimension name.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // The top level members are read by passing the dimension id as both the dimension and the
        // parent.
        Vector<HspMember> parents = meta.getChildMembers(dim.getId(), dim.getId(),
                0);
        printHierarchyMembersInInfixOrder(meta, parents, props,
                exportFileWriter);

        // The writer is flushed but not closed; the caller keeps ownership of it.
        exportFileWriter.flush();
    }

    /**
     * This method will load period/calendar outline data passed in.
     *
     * This method supports LCM style period members, dynamic time series
     * members, and alternate hierarchy members.
     */
    private void saveLCMPeriodMembers(String loadDimensionName,
            Vector<LoadRecord> loadRecords) throws Exception {
        /*
         * Do we have any input to process?
         */
        if (loadRecords == null || loadRecords.size() <= 0) {
            return;
        }

        /*
         * 1. Validate input.
         */
        if (loadDimensionName == null) {
            IllegalArgumentException x = new IllegalArgumentException("Dimension "
                    + "name argument cannot be null.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);
        if (dimension == null) {
            IllegalArgumentException x = new IllegalArgumentException("Invalid "
                    + "dimension name \"" + loadDimensionName + "\".");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // Only the dimension type that the message names as the Period dimension is accepted.
        if (dimension.getDimType() != 2) {
            IllegalArgumentException x = new IllegalArgumentException("Invalid "
                    + "dimension type for operation, expecting Period "
                    + "dimension. Load dimension name \""
                    + loadDimensionName + "\"");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        /*
         * 2. Retrieve the HAL Mappings.
         */
        String halFieldNames[] = hspHALDB.getMemberFieldsInfo(loadDimensionName,
                sessionId);
        List<HspTimePeriod> tps = new ArrayList<HspTimePeriod>();
        HspTimePeriod yearTotal = hspCalDB.getYearTotal(sessionId);
        if (yearTotal == null) {
            RuntimeException x = new RuntimeException("Unable to retrieve "
                    + "Year Total member.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        HspTimePeriod begBalance = hspCalDB.getBegBalance(sessionId);
        if (begBalance == null) {
            RuntimeException x = new RuntimeException("Unable to retrieve "
                    + "BegBalance member.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
        // This is the next position for a base time period and is incremented per collected base
        // period.
        int btpPeriod = 1;

        /*
         * 3. Get feeling out what they're trying to load.
         */
        Vector<LoadRecord> summaryRecs = new Vector<LoadRecord>();
        Vector<LoadRecord> sharedMbrRecs = new Vector<LoadRecord>();
        for (LoadRecord rec : loadRecords) {
            Properties memberProps = hspHALDB.createMemberProperties(
                    loadDimensionName, halFieldNames, rec.getAllValues(),
                    sessionId);
            // A mapper is fetched for each record, and it decides whether a member is edited or
            // created.
            HspHALMemberPortMapper mapper = hspHALDB.getHALMemberPortMapper(dimension);
            /*
             * Is it a direct child of the dimension root?
             */
            if (loadDimensionName.equalsIgnoreCase(memberProps.getProperty("HAL_PARENT_NAME"))) {
                /*
                 * Year Total, BegBalance, or other?
                 */
                HspMember modifiedMbr = null;
                // A direct child with period type "year" updates the existing Year Total member
                // instead of creating a new one.
                if ("year".equalsIgnoreCase((String) memberProps.get("HAL_PERIOD_TYPE"))) {
                    modifiedMbr = (HspMember) yearTotal.cloneForUpdate();
                    mapper.populateMember(modifiedMbr, memberProps);
                    /*
                     * Aliases for time periods are a special case that must
                     * be worked with a bit differently. Other member types do
                     * not need to work with aliases this way.
                     */
                    Object[][] aliases = modifiedMbr.getAliasesToBeSaved();
                    // The member is saved twice: first without aliases, then with the aliases on a
                    // fresh clone of the reloaded Year Total.
                    modifiedMbr.setAliasesToBeSaved((Object[][])null);
                    hspDEDB.saveMember(modifiedMbr, sessionId);

                    modifiedMbr = (HspMember) hspCalDB.getYearTotal(sessionId).cloneForUpdate();
                    modifiedMbr.setAliasesToBeSaved(aliases);
                    hspDEDB.saveMember(modifiedMbr, sessionId);
                    // The member is reloaded so that later records use the saved name as the Year
                    // Total parent and in name comparisons.
                    yearTotal = hspCalDB.getYearTotal(sessionId);
                } else if ("base".equalsIgnoreCase((String) memberProps.get("HAL_PERIOD_TYPE"))) {
                    modifiedMbr = (HspMember) begBalance.cloneForUpdate();
                    mapper.populateMember(modifiedMbr, memberProps);
                    hspDEDB.saveMember(modifiedMbr, sessionId);
                    // This is reloaded so later comparisons against the BegBalance name see the
                    // saved value.
                    begBalance = hspCalDB.getBegBalance(sessionId);
                } else {
                    /*
                     * Let the mapper determine whether to edit an existing
                     * member or create a new one.
                     */
                    HspMember member = mapper.getMember(dimension.getDimId(),
                            memberProps);
                    mapper.populateMember(member, memberProps);
                    hspDEDB.saveMember(member, sessionId);
                }
            } else if ("shared".equalsIgnoreCase(
                    (String) memberProps.get("HAL_DATA_STORAGE"))) {
                /*
                 * Shared/dup time periods will have to wait until after
                 * all of the time periods are accounted for; therefore save
                 * it for later processing (last)
                 */
                sharedMbrRecs.add(rec);
            } else {
                /*
                 * Time series and alternate members keep their own parent;
                 * all other time periods are placed under Year Total.
                 */
                if (!((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("dts")
                        && !((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("alternate")) {
                    // Every period other than dts or alternate is reparented under Year Total,
                    // whatever parent the record names.
                    memberProps.setProperty("HAL_PARENT_NAME", yearTotal.getName());
                }
                HspMember member = mapper.getMember(dimension.getDimId(),
                        memberProps);
                if (((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("base")
                        && !((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(begBalance.getName())
                        && !((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(yearTotal.getName())) {
                    /*
                     * Base time periods are collected and saved together.
                     */
                    try {
                        // Base periods get Integer.MIN_VALUE as their object id before population.
                        // They are saved later through saveBaseTimePeriods, not saveMember.
                        member.setObjectId(Integer.MIN_VALUE);
                        mapper.populateMember(member, memberProps);
                    } catch (InvalidHALValueException e) {
                        String value = e.getMessage();
                        IllegalArgumentException x =
                                new IllegalArgumentException("Invalid value for"
                                + " field " + value + ".");
                        oluError(18,
                                x.getMessage());
                        logger.throwing(x);
                        throw x;
                    }
                    ((HspTimePeriod) member).setPeriod(btpPeriod++);
                    tps.add((HspTimePeriod) member);
                } else {
                    /*
                     * Must be a summary level time period; it is saved once
                     * its children exist.
                     */
                    summaryRecs.add(rec);
                }
            }
        }

        /*
         * 4. We now have to process/save the base time periods as thats done
         *    different from saving Members.
         */
        hspCalDB.saveBaseTimePeriods(tps, sessionId);

        /*
         * 5. Now save the remaining time periods; be nice and do it in order,
         * so work with child and parent kids.
         */
        boolean periodAdded = true;
        // Summary records are resolved in repeated passes until every slot is null. A saved
        // record's slot is set to null rather than removed, so indexes stay stable during a pass.
        // For example, a quarter whose months are base periods is saved in the first pass, and a
        // half year spanning two such quarters is saved in the second.
        while (!containsAllNulls(summaryRecs)) {
            LoadRecord rec = null;
            /*
             * If unable to add any period members; throw exception.
             */
            if (!periodAdded) {
                StringBuffer sb = new StringBuffer();
                sb.append("Unable to complete loading of "
                        + "calendar because children couldn't be found for the "
                        + "following records: ");
                // The message accumulates across records, so each record's report includes all
                // earlier unresolved lines.
                for (int i=0; i<summaryRecs.size(); i++) {
                    rec = (LoadRecord)summaryRecs.get(i);
                    if (rec != null) {
                        sb.append("Line " + rec.getRecordIndex() + ": \"" +
                                rec.getRawRecord() + "\" ");
                        oluDataRecordError(rec.getRecordIndex(),
                                rec.getRawRecord(),
                                sb.toString());
                    }
                }
                RuntimeException x = new RuntimeException(sb.toString());
                // After the loop, rec holds the last slot, which may already be null; in that case
                // the error is reported without a record index.
                if (rec != null) {
                    oluDataRecordError(rec.getRecordIndex(),
                            rec.getRawRecord(),
                            x.getMessage());
                } else {
                    /*
                     * If this wasn't triggered by a specific record; don't
                     * attempt to recover the record index.
                     */
                    oluDataRecordError(-1,
                            null,
                            x.getMessage());
                }
                logger.throwing(x);
                throw x;
            }
            // This is reset for each pass; any save in the pass sets it again.
            periodAdded = false;

            for (int i=0; i<summaryRecs.size(); i++) {
                rec = (LoadRecord)summaryRecs.get(i);
                if (rec != null) {
                    Properties memberProps = hspHALDB.createMemberProperties(
                            loadDimensionName, halFieldNames, rec.getAllValues(),
                            sessionId);
                    // The same reparenting rule as in step 3 applies here, also excluding the
                    // BegBalance and Year Total names.
                    if (!((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(begBalance.getName())
                            && !((String) memberProps.get("HAL_MEMBER_NAME")).equalsIgnoreCase(yearTotal.getName())
                            && !((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("dts")
                            && !((String) memberProps.get("HAL_PERIOD_TYPE")).equalsIgnoreCase("alternate")) {
                        memberProps.setProperty("HAL_PARENT_NAME", yearTotal.getName());
                    }

                    HspHALMemberPortMapper mapper = hspHALDB.getHALMemberPortMapper(dimension);
                    HspMember member = mapper.getMember(dimension.getDimId(),
                        memberProps);
                    try {
                        mapper.populateMember(member, memberProps);
                    } catch (InvalidHALValueException e) {
                        String value = e.getMessage();
                        IllegalArgumentException x =
                                new IllegalArgumentException("Invalid value for"
                                + " field " + value + ".");
                        oluError(18,
                                x.getMessage());
                        logger.throwing(x);
                        throw x;
                    } catch (InvalidDimensionMemberNameException e) {
                        // The mapper could not resolve a referenced member yet; the record stays
                        // in place for the next pass.
                        continue;
                    }
                    HspTimePeriod period = (HspTimePeriod)member;

                    /*
                     * Summary periods are saved only once their start and
                     * end periods exist.
                     */
                    if (hspCalDB.isSummaryTimePeriod(period)) {
                        // A summary period is saved only when both its start and end periods
                        // already exist; otherwise it is retried in a later pass.
                        HspTimePeriod kid = hspCalDB.getTimePeriod(period.getStartPeriodId());
                        if (kid == null) {
                            continue; //kid not added yet
                        }
                        kid = hspCalDB.getTimePeriod(period.getEndPeriodId());
                        if (kid == null) {
                            continue; //kid not added yet
                        }
                        try {
                            /*
                             * Read the children under the period's parent when
                             * the end period shares that parent, otherwise
                             * under the end period's parent.
                             */
                            boolean firstKidAtThisLevel =
                                period.getParentId() == kid.getParentId();
                            Vector<HspTimePeriod> kids = hspDEDB.getChildMembers(
                                    period.getDimId(),
                                    (firstKidAtThisLevel) ? period.getParentId() : kid.getParentId(), sessionId);

                            HspTimePeriod lastKid = null;
                            HspTimePeriod firstKid = hspCalDB.getTimePeriod(
                                    period.getStartPeriodId());
                            if (kids != null && kids.size() > 0) {
                                // The last listed child serves as the end of the range; -1 is
                                // passed when there are no children.
                                lastKid = (HspTimePeriod)kids.get(kids.size() -1);
                            } else {
                                lastKid = null;
                            }
                            logger.finest("Attempting to save " +
                                    period.getName() + " first kid " + (firstKid ==
                                            null ? "null" : firstKid.getName()) + " last kid " +
                                            (lastKid == null ? "null" : lastKid.getName()));
                            // The saved range runs from the start period to the last existing
                            // child, not to the record's end period.
                            hspCalDB.saveTimePeriod(period, period.getStartPeriodId(),
                                    lastKid == null ? -1 : lastKid.getId(), sessionId);
                            periodAdded = true;
                        } catch (InvalidDimensionMemberNameException e) {
                            //kid not added yet
                            continue;
                        }
                    } else {
                        hspDEDB.saveMember(member, sessionId);
                        periodAdded = true;
                    }

                    // The skip paths above all use continue, so this line is reached only after
                    // this record was saved, and only that slot is cleared.
                    if (periodAdded) {
                        summaryRecs.set(i, null);
                    }
                }
            }
        }

        /*
         * 6. Save all shared/dup members.
         */
        for (int i=0; i<sharedMbrRecs.size(); i++) {
            LoadRecord rec = (LoadRecord)sharedMbrRecs.get(i);
            if (rec != null) {
                Properties memberProps = hspHALDB.createMemberProperties(
                        loadDimensionName, halFieldNames, rec.getAllValues(),
                        sessionId);
                if (!((String)memberProps.get("HAL_MEMBER_NAME"))
                       .equalsIgnoreCase(begBalance.getName()) &&
                      !((String)memberProps.get("HAL_MEMBER_NAME"))
                       .equalsIgnoreCase(yearTotal.getName()) &&
                      !((String)memberProps.get("HAL_PERIOD_TYPE"))
                       .equalsIgnoreCase("dts") &&
                      !((String)memberProps.get("HAL_PERIOD_TYPE"))
                       .equalsIgnoreCase("alternate")) {
                    memberProps.setProperty("HAL_PARENT_NAME",
                            yearTotal.getName());
                }
                HspHALMemberPortMapper mapper = hspHALDB.getHALMemberPortMapper(dimension);
                HspMember member = mapper.getMember(dimension.getDimId(), memberProps);
                try {
                    mapper.populateMember(member, memberProps);
                } catch (InvalidHALValueException e) {
                    String value = e.getMessage();
                    IllegalArgumentException x =
                            new IllegalArgumentException("Invalid value for"
                            + " field " + value + ".");
                    oluError(18,
                            x.getMessage());
                    logger.throwing(x);
                    throw x;
                } catch (InvalidDimensionMemberNameException e) {
                    //parent not loaded; skip the member
                    continue;
                }
                hspDEDB.saveMember(member, sessionId);
            }
        }

        // After all saves, calendar positions are recomputed from the freshly read Year Total.
        hspCalDB.adjustCalendarPositionsForDesktop(hspCalDB.getYearTotal(sessionId),
                hspCalDB.getYearTotal(sessionId), true, sessionId);
    }

    /**
     * A null vector counts as all nulls, and so does an empty one, so the summary loop is skipped
     * when there are no summary records.
     */
    private boolean containsAllNulls(Vector summaryRecs) {
        if (summaryRecs == null)
            return true;
        for (int i=0; i<summaryRecs.size(); i++) {
            if (summaryRecs.get(i) != null)
                return false;
        }
        return true;
    }

    /**
     * Names are lowercased so that property checks ignore case. A null array gives an empty set,
     * and null entries are skipped.
     */
    private Set<String> stringArrayToSetLower(String[] stringArr) {
        Set<String> setx = new HashSet<String>();
        if (stringArr != null) {
            for (int i=0; i<stringArr.length; i++) {
                if (stringArr[i] != null) {
                    setx.add(stringArr[i].toLowerCase());
                }
            }
        }
        return setx;
    }

    /**
     * This method ensures that all Dimension Member field names specified
     * are legitimate names.
     *
     * @param meta valid Java Object used to interact with REL
     * @param dimensionName name of the dimension
     * @param allDimProps case-sensitive array of all valid HAL member properties
     *        for the specified dimension (e.g., "Alias"), not strings in form
     *        accepted by HSP utilities (e.g, "HAL_ALIAS")
     * @param props field names to be validated
     */
    private void validateExportMemberProps(HspMemberMetaRetriever meta,
            String dimensionName, String[] allDimProps, List<String> props) {
        HspUtils.verifyArgumentNotNull(dimensionName, "dimensionName");
        HspUtils.verifyArgumentNotNull(allDimProps, "allDimProps");
        HspUtils.verifyArgumentNotNull(props, "props");

        Set<String> allProps = stringArrayToSetLower(allDimProps);
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<props.size(); i++) {
            // The member name resource is always accepted, even when it is missing from
            // allDimProps.
            if (!allProps.contains(((String)props.get(i)).toLowerCase()) &&
                    !((String)props.get(i)).equalsIgnoreCase(meta.getResource("HAL_MEMBER_NAME"))) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append((String)props.get(i));
            }
        }
        if (sb.length() > 0) {
            // The argument only sets the initial capacity; the buffer grows as needed.
            StringBuffer asb = new StringBuffer(allDimProps.length);
            for (int i=0; i<allDimProps.length; i++) {
                asb.append(allDimProps[i]);
                if (i < allDimProps.length - 1) {
                    asb.append(", ");
                }
            }
            IllegalArgumentException x = new IllegalArgumentException(
                "The following were not recognized as valid member properties" +
                    " for the \"" + dimensionName + "\" dimension: " +
                    sb.toString() +
                    ". Valid proerties are: " +
                    asb.toString());
            oluError(15,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }
    }

    private String[] listStringToStringArray(List<String> listOfStrings) {
        String[] returnArray = new String[listOfStrings.size()];
        for (int i=0; i < returnArray.length; i++) {
            returnArray[i] = listOfStrings.get(i);
        }
        return returnArray;
    }

    /**
     * For example, {"a", "b"} produces "a, b"; a one-element array gets no separator.
     */
    private String stringArrayToCSVString(String[] stringArray) {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < stringArray.length; i++) {
            sb.append(stringArray[i]);
            if (i < (stringArray.length - 1)) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private List<String> stringArrayToList(String[] stringArray) {
        List<String> stringList = new ArrayList<String>();
        if (stringArray != null) {
            for (int i=0; i<stringArray.length; i++) {
                stringList.add(stringArray[i]);
            }
        }
        return stringList;
    }

    /**
     * Checks whether the <properties> token was given as the export values
     * clause. If so it is replaced with all member properties as CSV and the
     * export query is rebuilt.
     *
     * @param allMemberProps all properties supported for a member
     * @return the list of all member properties if <properties> was
     *         recognized; <code>null</code> otherwise.
     */
    private List<String> setValuesClauseWithAllMemberPropertiesIfSpecified(
            String[] allMemberProps) {
        // The token matches ignoring case and surrounding blanks. Because the expansion overwrites
        // rdbExportPropertyValues, only the first call after the token is set expands it, and
        // later calls return null.
        if ((rdbExportPropertyValues != null) &&
                (rdbExportPropertyValues.trim().equalsIgnoreCase("<properties>"))) {
            rdbExportPropertyValues = stringArrayToCSVString(allMemberProps);
            // With table T, no columns and properties a and b, this builds "INSERT INTO T VALUES
            // (a, b)". With columns c, it builds "INSERT INTO T (c) VALUES (a, b)".
            rdbExportQuery =
                    "INSERT INTO " + rdbExportTable +
                    ((rdbExportColumns == null) ? "" : " (" + rdbExportColumns +
                    ")") + " VALUES (" + rdbExportPropertyValues + ")";
            oluNotify(11,
                "Query generated from /REQ switch with <properties> values " +
                "properties substituted \"" + rdbExportQuery + "\"");

            return stringArrayToList(allMemberProps);
        }
        return null;
    }

    /**
     * This method will export the input dimension member field properties
     * using the passed Database connection/statement.
     * <p>
     * @param dimension Dimension object to export members from.
     * @param allDimProps all valid dimension member properties properties.
     * @param props from the outline load object instance property.
     * @param meta valid Java Object used to interact with REL.
     * @param statement database statement used for the export.
     * @see #printHierarchyMembersInInfixOrderToRdb
     */
    private void exportDimensionToRdb(HspDimension dimension,
            String[] allDimProps, List<String> props,
            HspMemberMetaRetriever meta,
            Statement statement) throws Exception {
        HspDimension dim = meta.getDimension(dimension.getName());
        if (dim == null) {
            RuntimeException x = new RuntimeException("\""
                    + dimension.getName() + "\" is an invalid dimension name.");
            oluError(8,
                    x.getMessage());
            logger.throwing(x);
            throw x;
        }

        /*
         * Normally use the member properties specified by the caller; however
         * if <properties> was used then we should override it here.
         */
        List<String> useProps =
                setValuesClauseWithAllMemberPropertiesIfSpecified(
                allDimProps);
        // Without the <properties> token, the caller's property list is used as given.
        if (useProps == null) {
            useProps = props;
        }

        // Validation runs after the override, so an expanded property list is checked as well.
        validateExportMemberProps(meta, dimension.getName(),
                allDimProps, useProps);

        Vector<HspMember> parents = meta.getChildMembers(dim.getId(), dim.getId(),
                0);
        printHierarchyMembersInInfixOrderToRdb(meta, parents,
                listStringToStringArray(useProps), statement);
    }
}

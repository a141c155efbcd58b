package com.brinera.planning.utils;

import com.brinera.awb.datasync.connectors.common.CSVTokenIterator;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHALBean;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspDEDBImpl;
import com.brinera.planning.db.HspHALPUHOwnerPortMapper;
import com.brinera.planning.db.HspHALPUHPortMapper;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspUserOrGroup;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * The main class for the Hyperion Planning Outline Load Utility.
 */
public class HspOutlineLoad {

    /**
     * Creates the load dimension (regular or attribute) if its creation was requested and it does not already exist.
     * 
     *  @throws Exception if the dimension cannot be validated or created. 
     */
    private void createLoadDimension() throws Exception {
        // we will only act if we have been asked to create the
        // dimension
        if (!createLoadDimensionSpecified) {
            return; // nothing to do in this case
        }

        // Creation was requested if control gets here, so only a missing name is checked.
        if (createLoadDimensionSpecified && !loadDimensionNameSpecified) {
            RuntimeException x = new RuntimeException("Unable to create load dimension, no dimension name was specified.");
            oluError(16, x.getMessage());
            logger.throwing(x);
            throw x;

        }

        // dimension creation is only done for import operations; it is
        // suppressed when any export switch is set.
        if (createLoadDimensionSpecified && (exportFileNameSpecified || exportStreamSpecified || erSwitchSpecified || eraSwitchSpecified)) {

            // This only reports and returns, so the export still runs.
            // createLoadDimensionAlreadyExists keeps its prior value, which defaults to true.
            oluError(16, "Load dimension \"" + loadDimensionName
                    + "\" will not be created. Dynamic dimension creation is only available for the import operation, not the export operation. (Base dimension argument ignored.)");
            return;
        }

        HspAttributeDimension attributeDimension = null;

        if (loadDimensionIsAttributeDimension) {
            attributeDimension = hspDEDB.getAttributeDimension(loadDimensionName);

            // The base dimension is resolved before the existence check. An existing attribute
            // dimension is therefore validated against it, not only a new one.
            HspDimension baseDimension = hspDEDB.getDimRoot(baseDimensionName);
            if (baseDimension == null) {
            	
                RuntimeException x = new RuntimeException("Specified base dimension \"" + baseDimensionName +
                		"\" does not exist.");
                oluError(16, x.getMessage());
                logger.throwing(x);
                throw x;

            }

            if (attributeDimension != null) // if the dimension exists...
            {
                if (attributeDimension.getBaseDimId() != baseDimension.getId()) // check it is
                // for the
                // correct base
                // dimension
                {
                    // The bound base dimension may no longer be found, hence the "(unknown)"
                    // fallback in the message.
                    HspDimension boundBaseDim = hspDEDB.getDimRoot(attributeDimension.getBaseDimId());
                    String boundBaseDimName = boundBaseDim == null ? "(unknown)" : boundBaseDim.getName();
                    RuntimeException x = new RuntimeException("The \"" + loadDimensionName
                            + "\" attribute dimension exists but is bound to the \"" + boundBaseDimName + "\" dimension and not the \""
                            + baseDimensionName + "\" as specified.");
                    oluError(16, x.getMessage());
                    logger.throwing(x);
                    throw x;

                } else // existing
                // dimension
                // type
                // differs
                // from
                // what
                // was
                // specified
                // on
                // the
                // command
                // line
                if (attributeDimension.getAttributeType() != attributeDimensionType) {
                    RuntimeException x = new RuntimeException("The \"" + loadDimensionName
                            + "\" attribute dimension exists but is a different type (" + attributeDimension.getAttributeType()
                            + ") than what was specified with the command line switch (" + attributeDimensionType + ").");
                    oluError(3, x.getMessage());
                    logger.throwing(x);
                    throw x;

                } else // passed all checks; dim already exists
                {
                    // Reusing a matching existing attribute dimension is not an error. The flag
                    // records that nothing was created.
                    createLoadDimensionAlreadyExists = true;
                    return; // dimension already exists and it is being targeted.
                    // the
                    // attributeDimensionType is therefore also validated.
                }
            } else // do the creation
            {
                // The flag is cleared before creation is attempted. It stays false even if the
                // save below throws.
                createLoadDimensionAlreadyExists = false;
                attributeDimension = HspDEDBImpl.createAttributeDimension(loadDimensionName, attributeDimensionType, baseDimension.getId(),
                        baseDimension.getUsedIn());

                HspAttributeDimension newDimension = null;

                try {
                    hspDEDB.saveDimension(attributeDimension, sessionId);
                    // The dimension is read back by name because its stored id is needed below as
                    // dim and parent of the boolean members. The in-memory object passed to
                    // saveDimension is not used for that.
                    newDimension = hspDEDB.getAttributeDimension(attributeDimension.getName());
                    if (newDimension == null) {
                        RuntimeException x = new RuntimeException("Unable to fetch added attribute dimension +\"" + loadDimensionName
                                + "\".");
                        oluError(16, x.getMessage());
                    }
                    oluNotify(16, "Successfully created attribute load dimension \"" + loadDimensionName + "\".");

                    // if the new dimension is boolean, then add members
                    // True and False
                    if (attributeDimensionType == 2) {
                        HspAttributeMember attributeMember = new HspAttributeMember();

                        // Dim id and parent id are the same value, which places the member
                        // directly under the dimension root. The PUH code below treats an id equal
                        // to its dim id as the root in the same way.
                        attributeMember.setDimId(newDimension.getId());
                        attributeMember.setParentId(newDimension.getId());
                        attributeMember.setObjectType(30);
                        attributeMember.setObjectName("False");
                        hspDEDB.addAttributeMember(attributeMember, sessionId);

                        // The same member object is reused for the second add. Only the name and
                        // id change, so dim id, parent id and object type carry over from the
                        // "False" member.
                        attributeMember.setObjectId(-1); // force insert

                        attributeMember.setObjectName("True");
                        hspDEDB.addAttributeMember(attributeMember, sessionId);
                    }
                } catch (Exception e) {
                    oluError(16, "Unable to create attribute load dimension \"" + loadDimensionName + "\": "
                            + e.getMessage());
                    logger.throwing(e);
                    throw e;
                }
            }
        } else // non-attr dimension
        {

            // Any existing dimension with this name counts as the target, whatever its kind.
            // Nothing is checked beyond existence.
            HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);

            if (dimension != null) {
                createLoadDimensionAlreadyExists = true;
                return; // dimension already exists and it is being
                // targeted; done.
            }

            // Same rule as the attribute branch: false means this run is creating the dimension.
            createLoadDimensionAlreadyExists = false;

            dimension = hspDEDB.createUserDefinedDimension(loadDimensionName, enableUserDimForAso, sessionId);

            try {
                hspDEDB.saveDimension(dimension, sessionId);
                oluNotify(16, "Successfully created load dimension \"" + loadDimensionName + "\".");
            } catch (Exception e) {
                oluError(16, "Unable to create load dimension \"" + loadDimensionName + "\": " + e.getMessage());
                logger.throwing(e);
                throw e;
            }

        }
    }

    /**
     * Returns whether new member adds should inherit their parent member's plan types. 
     * 
     * @return if set to true, then new members will inherit their parent's plan type.
     */
    public boolean inheritParentPlanTypesOnNewMemberAdds() {
        return inheritParentPlanTypesOnNewMemberAdds;
    }

    /**
     * Set to true if new member adds should inherit their parent member's plan types.
     * 
     * @param value
     */
    private void setInheritParentPlanTypesOnNewMemberAdds(boolean value) {
        inheritParentPlanTypesOnNewMemberAdds = value;
    }

    /**
     * Returns whether an OLU operation will allow a dry run.
     */
    private boolean dimensionAllowsDryRun() {
        // a dry run requires a load dimension name and is disallowed for:
        // 1. all pm dimension ops
        // 2. HSP_SMARTLISTS
        // 3. UDA dimension
        // 4. FX rates dimension
        // 5. OFADataLoadDimension dimension
        // 6. attribute dimension operations

        return loadDimensionName != null && !(
                (loadDimensionIsPMDimension ||

                loadDimensionName.equalsIgnoreCase("HSP_SMARTLISTS") ||

                loadDimensionName.equalsIgnoreCase(udaDimensionName) ||

                loadDimensionName.equalsIgnoreCase(fxRatesDimensionName)

                || loadDimensionName.equalsIgnoreCase(OFA_DATA_LOAD_DIMENSION_NAME) || isAttributeDimensionOperation()));

    }

    /**
     * Tells if an OLU operation is being invoked on the attribute dimension.
     */
    private boolean isAttributeDimensionOperation() {
        // Evaluated last in dimensionAllowsDryRun, so the lookup only runs when the cheaper name
        // checks have all failed.
        HspDimension dimension = hspDEDB.getDimRoot(loadDimensionName);
        if (dimension == null) {
            // The dimension is not stored yet, so the switch decides. An attribute dimension that
            // is created and loaded in one command still counts as an attribute operation.
            if (loadDimensionIsAttributeDimension) {
                return true; // it is possible to first create the attr
                // dim and the add its entries all in one command;
                // hence null is possible
            }
            return false;
        }

        // An existing dimension is judged by what is stored, regardless of the attribute switch.
        return dimension.isAttributeMember();
    }

    /**
     * This inner class represents a logical record. It holds information such as the record index, the member, the parent, and the complete array
     * of values contained by the record.
     *  
     */
    private class LoadRecord {
        /**
         * Constructor for a LoadRecord.
         * 
         * @param memberOffset - offset to member
         * @param parentOffset - offset to parent
         * @param allValues - array of all values in a record
         * @param recordIndex - index of the record
         * @param rawRecord - raw data as it was read
         * 
         */
        LoadRecord(int memberOffset, int parentOffset, String[] allValues, int recordIndex, String rawRecord) {
            if (allValues == null) {
                RuntimeException x = new RuntimeException("LoadRecord: allValues cannot be set to null");
                oluError(0, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            // Offsets must index into allValues. For a 3-value record, 0 to 2 are accepted. An
            // empty array rejects every offset.
            if ((memberOffset < 0) || memberOffset > allValues.length - 1) {
                RuntimeException x = new RuntimeException("LoadRecord: memberOffset is out of range, value: " + memberOffset);
                oluError(0, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            if ((parentOffset < 0) || parentOffset > allValues.length - 1) {
                RuntimeException x = new RuntimeException("LoadRecord: parentOffset is out of range, value: " + parentOffset);
                oluError(0, x.getMessage());
                logger.throwing(x);
                throw x;
            }

            this.setMemberOffset(memberOffset);
            this.setParentOffset(parentOffset);
            // The array must be allocated before setAllValues, which only copies into it by index.
            // A later setAllValues with a longer array throws ArrayIndexOutOfBoundsException.
            this.allValues = new String[allValues.length];
            this.setAllValues(allValues);
            this.setRecordIndex(recordIndex);
            // rawRecord must not be null, since new String(null) throws NullPointerException.
            setRawRecord(rawRecord);
        }

        /**
         * Method to get the name of a member
         * 
         * @return member name
         */
        public String getMember() {
            return allValues[memberOffset];
        }

        /**
         * Method to set the index of member
         * 
         * @param memberOffset - index of member 
         */
        private void setMemberOffset(int memberOffset) {
            this.memberOffset = memberOffset;
        }

        /**
         * Method to get the raw data that was read
         * 
         * @return raw data
         */
        public String getRawRecord() {
            return rawRecord;
        }

        /**
         * Method to set the raw data that was read
         * 
         * @param rawRecord 
         */
        public void setRawRecord(String rawRecord) {
            // Stores a copy of the string rather than the caller's reference.
            this.rawRecord = new String(rawRecord);
        }

        /**
         * Method to return all values of a record
         * 
         * @return all values of a record
         */
        public String[] getAllValues() {
            return allValues;
        }

        /**
         * Method to set all values of a record
         * 
         * @param allValues - all values of a record
         */
        public void setAllValues(String[] allValues) {
            // Null entries stay null, so getMember and getParent can return null.
            for (int i = 0; i < allValues.length; i++) {
                this.allValues[i] = allValues[i] == null ? null : new String(allValues[i]);
            }
        }

        /**
         * Method to return the index of a record
         * 
         * @return record index
         */
        public int getRecordIndex() {
            return recordIndex;
        }

        /**
         * Method to set index of a record
         * 
         * @param recordIndex - record index
         */
        public void setRecordIndex(int recordIndex) {
            this.recordIndex = recordIndex;
        }

        /**
         * Method to return the name of the parent
         * 
         * @return parent name
         */
        public String getParent() {
            return allValues[parentOffset];
        }

        /**
         * Method to set offset to a parent
         * 
         * @param parentOffset - parent offset
         */
        private void setParentOffset(int parentOffset) {
            this.parentOffset = parentOffset;
        }

        int memberOffset = 0, parentOffset = 0;
        String[] allValues = null;
        int recordIndex = 0;
        String rawRecord = null;

    } // end inner class LoadRecord

    /**
     * Writes the PUH records of a member and its descendants to the exchange file.
     * 
     * @param pmMember
     * @param puhPortMap
     * @param puhPortMapper
     * @param dimDef
     * @param writer
     * @param sessionId 
     */
    private void printPUHInfix(HspPMMember pmMember, Map<String, String> puhPortMap, HspHALPUHPortMapper puhPortMapper, HspPMDimDef dimDef,
            PrintWriter writer, int sessionId) {
        if (pmMember == null) {
            return;
        }

        // print extracted metadata for this primary or secondary member
        if (pmMember.getId() > 0 && pmMember.getId() != pmMember.getDimId()) // the second
        // check filters out
        // dimRoot (which
        // would not have a
        // primaryMember
        // reference)
        {
            extractPUHvalues(pmMember, puhPortMap, dimDef, sessionId);

            // The parent's record is written before its children are visited. The output is
            // therefore in pre-order, with each member ahead of its descendants.
            writer.println(getPUHRecord(puhPortMap, puhPortMapper));
            // The count includes the header record written by printHeaderRecord.
            exportRecordsWritten++;
        }

        // Children are fetched even for the skipped root, so a call on the root still exports the
        // whole hierarchy.
        Vector<HspPMMember> kids = hspDEDB.getChildMembers(pmMember.getDimId(), pmMember.getId(), sessionId);

        if (kids == null || kids.size() == 0) {
            return;
        }

        for (HspPMMember kid : kids) {
            if (kid == null) {
                continue;
            }
            // Recursion depth equals the depth of the member hierarchy.
            printPUHInfix(kid, puhPortMap, puhPortMapper, dimDef, writer, sessionId);
        }
    }

    /**
     * Writes the PUH records of a member and its descendants to the relational database.
     * 
     * @param pmMember
     * @param puhPortMap
     * @param puhPortMapper
     * @param dimDef
     * @param statement
     * @param sessionId
     * @throws IOException 
     * @throws SQLException 
     */
    private void printPUHInfixToRdb(HspPMMember pmMember, Map<String, String> puhPortMap, HspHALPUHPortMapper puhPortMapper, HspPMDimDef dimDef,
            Statement statement, int sessionId) throws IOException, SQLException {
        if (pmMember == null) {
            return;
        }

        // print extracted metadata for this primary or secondary member
        if (pmMember.getId() > 0 && pmMember.getId() != pmMember.getDimId()) // the second
        // check filters out
        // dimRoot (which
        // would not have a
        // primaryMember
        // reference)
        {
            extractPUHvalues(pmMember, puhPortMap, dimDef, sessionId);
            String[] ports = puhPortMapper.createFields();
            StringBuffer valueArgs = new StringBuffer();
            // One placeholder per port. For example, 3 ports give "?, ?, ?".
            for (int i = 0; i < ports.length; i++) {
                valueArgs.append("?");
                if (i < ports.length - 1) {
                    valueArgs.append(", ");
                }
            }
         
            // The closing parenthesis only gives valid SQL if the base query ends with an open
            // value list.
            String query = getExportQueryBase() + valueArgs.toString() + ")";
            PreparedStatement preparedStatement = null;
            try {
                // A new statement is prepared for every exported member. The finally block closes
                // it on success and on failure.
                preparedStatement = statement.getConnection().prepareStatement(query);
                for (int i = 0; i < ports.length; i++) {
                    // JDBC parameters are 1-based. They are bound in createFields() order, so
                    // values line up with the placeholder list.
                    preparedStatement.setString(i + 1, puhPortMap.get(ports[i]));
                }
                preparedStatement.executeUpdate();
                exportRecordsWritten++;
            } catch (SQLException e) {
                oluError(11, "Export query \"" + query + "\" failed. " + e.getMessage());
                logger.throwing(e);
                // The exception propagates out of every level of the recursion, so no later member
                // is exported.
                throw e; // we need this to stop op, so throw-out
            } finally {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            }
        }

        Vector<HspPMMember> kids = hspDEDB.getChildMembers(pmMember.getDimId(), pmMember.getId(), sessionId);

        if (kids == null || kids.size() == 0) {
            return;
        }

        for (HspPMMember kid : kids) {
            if (kid == null) {
                continue;
            }
            printPUHInfixToRdb(kid, puhPortMap, puhPortMapper, dimDef, statement, sessionId);
        }
    }

    /**
     * Returns the PUH record as a CSV line
     * 
     * @param puhPortMap
     * @param hspPUHPortMapper
     * @return the CSV record
     */
    private String getPUHRecord(Map<String, String> puhPortMap, HspHALPUHPortMapper hspPUHPortMapper) {
        // Column order comes from createFields() and must match the order used by the header and
        // the database export.
        String[] ports = hspPUHPortMapper.createFields();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < ports.length; i++) {
            sb.append(CSVTokenIterator.escapeForCsv(puhPortMap.get(ports[i])));
            if (i < ports.length - 1) {
                // Fields are separated by a comma and a space.
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Fills the PUH port map with the values of the member
     * 
     * @param pmMember
     * @param puhPortMap
     * @param dimDef
     * @param sessionId
     */
    private void extractPUHvalues(HspPMMember pmMember, Map<String, String> puhPortMap, HspPMDimDef dimDef, int sessionId) {
        HspUtils.verifyArgumentNotNull(dimDef, "dimDef");

        // skip invalid members and the dimension root
        if (pmMember.getId() <= 0 || pmMember.getId() == pmMember.getDimId()) // the
        // second
        // test
        // filters
        // out
        // dimRoot
        // (which
        // would
        // not
        // have
        // a
        // primaryMember
        // reference)
        {
            return;
        }

        HspMember pMember = hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId());
        if (pMember == null) {

            RuntimeException x = new RuntimeException("Unable to retrieve primary member with dimId \"" + pmMember.getPrimaryDimId()
                    + "\" and memberId \"" + pmMember.getPrimaryMemberId() + "\"");
            oluError(8, x.getLocalizedMessage());
            logger.throwing(x);
            throw x;

        }

        HspPMPrimaryMember primary = dimDef.getPrimaryMember(pMember);
        if (primary == null) {

            RuntimeException x = new RuntimeException("Unable to retrieve primary member with id " + pmMember.getPrimaryMemberId());
            oluError(8, x.getLocalizedMessage());
            logger.throwing(x);
            throw x;

        }

        // A member is secondary only when both its secondary member id and secondary dim id are
        // positive.
        boolean isSecondary = (pmMember.getSecondaryMemberId() > 0 && pmMember.getSecondaryDimId() > 0);

        // The map is reused across members. Secondary entries leave the primary keys as the last
        // member processed with this map set them.
        if (!isSecondary) // only report primary member information if we have a primary
        {
            puhPortMap.put("HAL_PM_PRIMARY_MEMBER", pmMember.getName()); // the primary
            
            puhPortMap.put("HAL_PM_PRIMARY_ENABLED", primary.isEnabledForPm() ? "true" : "false");
            
            puhPortMap.put("HAL_PM_PRIMARYS_2NDARY_DIMENSION",// secondary dimension 
                    primary.getSecondaryDimId() > 0 ? hspDEDB.getDimRoot(primary.getSecondaryDimId()).getName() : "<none>"); 
            puhPortMap.put("HAL_PM_PRIMARYS_2NDARY_ASCENDANT", // ascendant member
                    primary.getSecondaryAscendantId() > 0 ? hspDEDB.getDimMember(primary.getSecondaryDimId(), primary.getSecondaryAscendantId())
                            .getName() : "<none>");
            puhPortMap.put("HAL_PM_RELATIVE_GENS", // gen/level delta
                    primary.getAllowedSecondaryRelGens() != null && primary.getAllowedSecondaryRelGens().length() > 0 ? primary
                            .getAllowedSecondaryRelGens() : "<none>");
            puhPortMap.put("HAL_PM_AUTO_INCLUDE", primary.isAutoEnabledByRelGen() ? "true" : "false"); // auto-include
                                                                                                       // by
                                                                                                       // relative
                                                                                                       // generation
        }
        // This and the keys below are set for every entry, primary or secondary.
        puhPortMap.put("HAL_PM_SECONDARY_MEMBER", HspHALPUHOwnerPortMapper.getSecondaryMemberName(pmMember.getName()));

        // Every exported entry is marked as explicitly included.
        puhPortMap.put("HAL_PM_EXPLICIT_INCLUDE", Boolean.toString(true));

        // the following are common to both primary-only or secondary entries:
        puhPortMap.put("HAL_PM_OWNER", planningBean.getUserOrGroup(pmMember.getNaturalOwnerId()) != null ? planningBean
                .getUserOrGroup(pmMember.getNaturalOwnerId()).getName() : "<none>");
        puhPortMap.put("HAL_PM_REVIEWERS", getUserNamesFromIds(pmMember.getPostReviewerIds()));
        puhPortMap.put("HAL_PM_NOTIFIEES", getUserNamesFromIds(pmMember.getNotifieeIds()));
        String valueDefMbrs = quoteQuotelessStringContainingComma(HspCSM.getMbrSelectionStrValue(pmMember.getValueDefnMbrSel(), hspJS, sessionId));
        if (valueDefMbrs == null || valueDefMbrs.length() == 0) {
        	valueDefMbrs = "<none>";
        }
        puhPortMap.put("HAL_PM_VAL_DEF_MBRS", valueDefMbrs);

    }

    /**
     * Returns the comma-separated user or group names for the given ids
     * @param userIds
     * @return user names, or "<none>"
     */
    private String getUserNamesFromIds(int[] userIds) {
        HspUtils.verifyArgumentNotNull(userIds, "userIds");
        if (userIds.length == 0) {
            return "<none>";
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < userIds.length; i++) {
            // Ids of zero or below are skipped. For example, {0, 5, 7} gives the names for 5 and 7
            // joined as "a,b", with no space, unlike the ", " between CSV fields.
            if (userIds[i] > 0) {
                HspUserOrGroup userOrGroup = planningBean.getUserOrGroup(userIds[i]);
                // An unknown positive id stops the export rather than being dropped.
                if (userOrGroup == null) {
                    RuntimeException x = new RuntimeException("Unknown user or group with id \"" + userIds[i] + "\"");
                    oluError(8, x.getLocalizedMessage());
                    logger.throwing(x);
                    throw x;

                }

                if (sb.length() > 0) {
                    sb.append(",");
                }

                sb.append(userOrGroup.getName());
            }
        }

        // Also reached when every id was zero or below.
        if (sb.length() == 0) { // we dont have a single valid user
            return "<none>";
        } else {
            return sb.toString();
        }
    }

    /**
     * Returns the map for PUH ports, keyed by port name
     * 
     * @param hspJS
     * @param sessionId
     * 
     * @return the port map with empty values
     */
    private Map<String, String> getPUHPortMap(HspJS hspJS, int sessionId) {
        HspHALPUHPortMapper puhMapper = new HspHALPUHPortMapper(hspJS, sessionId);
        String[] fields = puhMapper.createFields();

        // Sized to the field count. Every key starts with a null value until extractPUHvalues
        // fills it.
        Map portMap = new HashMap<String, String>(fields == null ? 0 : fields.length);

        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                // Null and blank field names are left out, and the remaining keys are stored
                // trimmed.
                if (field == null) {
                    continue;
                }
                field = field.trim();
                if (field.length() > 0) {
                    portMap.put(field, null);
                }
            }
        }

        return portMap;
    }

    /**
     * Writes the header record
     * 
     * @param dimensionName
     * @param writer
     * @throws Exception 
     */
    private void printHeaderRecord(String dimensionName, PrintWriter writer) throws Exception {
        // output the header records
        String[] fieldNames = this.halBean.getMemberFieldsInfo(dimensionName);

        // An empty field list is treated like a missing one, since no header could be written.
        if (fieldNames == null || fieldNames.length == 0) {
            RuntimeException x = new RuntimeException("Unable to obtain field information for dimension \"" + dimensionName + "\".");
            oluError(8, x.getMessage());
            logger.throwing(x);
            throw x;

        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fieldNames.length; i++) {
            // field names may contain commas
            sb.append(quoteQuotelessStringContainingComma(fieldNames[i]));
            if (i < fieldNames.length - 1) {
                sb.append(", ");
            }
        }

        writer.println(sb.toString());
        exportRecordsWritten++;

    }

    private String loadDimensionName = null;
    private boolean loadDimensionNameSpecified = false;
    private boolean loadDimensionIsAttributeDimension = false;
    private boolean loadDimensionIsPMDimension = false;
    /**
     * Only read when loadDimensionIsAttributeDimension is true. It must match the type of an
     * existing attribute dimension, or createLoadDimension fails.
     */
    private int attributeDimensionType = 0; // if the load dimension is an

    // attr dimension, this signifies its
    // type
    private String baseDimensionName = null; // required if the
    // load dimension is an attribute
    // dimension to be created

    private boolean createLoadDimensionSpecified = false; // whether the load
    // dimension is to be
    // created (if not
    // already
    // existing)
    private boolean createLoadDimensionAlreadyExists = true; // if a
    // createLoadDimension
    // was specified,
    // this indicates
    // whether
    // dimension
    // already exists
    private boolean enableUserDimForAso = false; // whether a created user
    // dimension is enabled for ASO

    private String udaDimensionName = null;
    /**
     * Defaults to true. New members inherit unless this is turned off.
     */
    private boolean inheritParentPlanTypesOnNewMemberAdds = true; // only
    // applicable
    // when
    // adding
    // new
    // members

    /**
     * The name for the OFA data entry dimension
     */
    protected static String OFA_DATA_LOAD_DIMENSION_NAME = "OFADataLoadDimension";
    private String fxRatesDimensionName = null;

    private boolean exportFileNameSpecified = false;
    /**
     * Counts header and data records together, for both file and database export.
     */
    private int exportRecordsWritten = 0; // number of records exported

    private boolean exportStreamSpecified = false;
    private boolean erSwitchSpecified = false;
    private boolean eraSwitchSpecified = false;

    // -- process state helpers

    private final static HspODLLogger logger = HspODLLogger.getLogger();

    private HspHALBean halBean = null;

    private HyperionPlanningBean planningBean;
    private HspJS hspJS = null;
    private HspDEDB hspDEDB = null;
    private int sessionId = 0;
}

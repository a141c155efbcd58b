/*
 * Builds localized column-header lists for exporting planning metadata, and renders one member,
 * smart list, exchange-rate row or attribute member as a comma-separated row of values under such
 * headers. The instance methods choose headers per dimension: getMemberPropertiesForDimension
 * dispatches on attribute type or dimension id, and each get...Props helper appends member fields,
 * type-specific fields, per-plan-type fields and attribute dimension names in a fixed order. The
 * static ...AsString methods walk a header array and match each name against the same resource
 * strings from HspMemberMetaRetriever, so headers and value rows line up column for column. All
 * values pass through appendSb, which handles null and quoting; the only shared state is the
 * static logger.
 */
package com.brinera.planning.utils;

import com.brinera.awb.datasync.connectors.common.CSVTokenIterator;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUDAValueComparator;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspHALEntityPortMapper;
import com.brinera.planning.db.HspHALMemberPortMapper;
import com.brinera.planning.db.HspHALSmartListPortMapper;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFXData;
import com.brinera.planning.sql.HspFXTableInfo;
import com.brinera.planning.sql.HspFxValues;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HspMemberToStringsConverter {
    /**
     * Shared by all static formatters to record, at finer level, header names that match no known
     * property; such headers still produce an empty column.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Obtain all supported properties for a given dimension.  This method knows
     * about all the different fields and can therefore provide filtered field
     * information.  This filtering is based on dimension type and planning usedIn
     * flag.
     * 
     * @param dimension
     *            must not be null.
     * @return String array of field names.
     */
    public String[] getMemberPropertiesForDimension(final HspDimension dimension, final HspMemberMetaRetriever meta) {
        // The list is filled in place by the add... helpers, so the order of the calls in each
        // get...Props method is the column order of the export.
        List<String> props = new ArrayList<String>();

        // Attribute dimensions only get member properties
        if (dimension.getDimType() == HspConstants.kDimTypeAttribute) {
            props = getAttributeDimensionProps(dimension, meta, props);
        } else {
            // Reached only for non-attribute dimensions; the fixed dimension ids are tested before
            // the type, so a user dimension is handled only by the default branch.
            switch (dimension.getDimId()) {
            case HspConstants.kDimensionEntity:
                props = getEntityProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionAccount:
                props = getAccountProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionTimePeriod:
                props = getTimePeriodProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionScenario:
                props = getScenarioProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionVersion:
                props = getVersionProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionYear:
                props = getYearProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionCurrency:
                props = getCurrencyProps(dimension, meta, props);
                break;
            case HspConstants.kDimensionRates:
                props = getFXRatesProps(meta);
                break;
            default:
                // Any dimension that is neither an attribute dimension, one of the listed ids, nor
                // of user type ends in the exception below rather than returning an empty header
                // list.
                if (dimension.getDimType() == HspConstants.kDimTypeUser) {
                    props = getUserDimProps(dimension, meta, props);
                } else {
                    // Thrown unchecked, so callers get no empty array for an unsupported
                    // dimension.
                    throw new RuntimeException(
                        "Unable to fetch export properties: unrecognized dimension type.");
                }
            }
        }

        // Copies the list into an exactly sized array; for a year dimension this is just the
        // member fields left after its exclusion mask.
        return (props.toArray(new String[props.size()]));
    }

    /**
     * Entity column order: member fields, base currency, then for each plan type the dimension is
     * used in its plan type, aggregation, data storage, formula (and solve order for ASO) columns,
     * then one column per attribute dimension.
     */
    private List<String> getEntityProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        addEntityProps(meta, props);
        addPlanTypeProps(dimension, meta, props);
        addAttributeProps(dimension, meta, props);

        return props;
    }

    /**
     * Account column order: member fields, account-specific fields (including one 4-4-5 style
     * column when the application supports it), per-plan-type columns, then attribute dimension
     * names.
     */
    private List<String> getAccountProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        addAccountProps(meta, props);
        addPlanTypeProps(dimension, meta, props);
        addAttributeProps(dimension, meta, props);

        return props;
    }

    /**
     * User dimensions get member fields, the full set of per-plan-type columns and attribute
     * dimension columns, with no type-specific fields.
     */
    private List<String> getUserDimProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        // Same flags the three-argument overload passes; written out explicitly here.
        addPlanTypeProps(dimension, meta, props, false, true);
        addAttributeProps(dimension, meta, props);

        return props;
    }

    /**
     * Fixed header list for smart list export, in the order getSmartListPropsAsString fills them;
     * the initial capacity of nine matches the nine resources added.
     */
    public List<String> getSmartListProps(final HspMemberMetaRetriever meta) {
        // Capacity is a sizing hint only; the list can still grow if more headers are added.
        List<String> props = new ArrayList<String>(9);

        props.add(meta.getResource("HAL_SMARTLIST_NAME"));
        props.add(meta.getResource("HAL_OPERATION"));
        props.add(meta.getResource("HAL_SMARTLIST_LABEL"));
        props.add(meta.getResource("HAL_SMARTLIST_DISPLAYORDER"));
        props.add(meta.getResource("HAL_SMARTLIST_MISSING_DROPDOWN_LABEL"));
        props.add(meta.getResource("HAL_SMARTLIST_MISSING_DATAFORM_LABEL"));
        props.add(meta.getResource("HAL_SMARTLIST_ENTRY_ID"));
        props.add(meta.getResource("HAL_SMARTLIST_ENTRY_NAME"));
        props.add(meta.getResource("HAL_SMARTLIST_ENTRY_LABEL"));
        return props;
    }

    /**
     * Fixed header list for exchange-rate export used by getFXRatesPropsAsString; it does not
     * depend on the dimension and is reached from the rates case without the shared member fields.
     */
    public List<String> getFXRatesProps(final HspMemberMetaRetriever meta) {
        List<String> props = new ArrayList<String>();

        props.add(meta.getResource("HAL_FX_TABLE"));
        props.add(meta.getResource("HAL_DESCRIPTION"));
        props.add(meta.getResource("HAL_FX_FROM_CURRENCY"));
        props.add(meta.getResource("HAL_FX_TO_CURRENCY"));
        props.add(meta.getResource("HAL_FX_METHOD"));
        props.add(meta.getResource("HAL_FX_HISTORICAL"));
        props.add(meta.getResource("HAL_FX_BEG_BALANCE"));
        props.add(meta.getResource("HAL_FX_YEAR"));
        props.add(meta.getResource("HAL_FX_PERIOD"));
        props.add(meta.getResource("HAL_FX_AVERAGE"));
        props.add(meta.getResource("HAL_FX_ENDING"));

        return props;
    }

    /**
     * Attribute dimensions contribute only the member fields their exclusion mask leaves: member
     * name, parent name and one alias column per alias table.
     */
    private List<String> getAttributeDimensionProps(final HspDimension dimension, final HspMemberMetaRetriever  meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        return props;
    }

    /**
     * Time period columns: member fields after exclusions, period type, start and end period, DTS
     * generation, then per-plan-type aggregation, data storage, formula and solve order columns
     * without the plan type flag column.
     */
    private List<String> getTimePeriodProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        addTimePeriodProps(meta, props);
        // aggregationPropsOnly is true here, so no "plan type (name)" usage column is emitted for
        // time periods.
        addPlanTypeProps(dimension, meta, props, true, true);

        return props;
    }

    /**
     * Years get only member fields; the exclusion mask strips most of them.
     */
    private List<String> getYearProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        // Guard against being called for a dimension other than the year dimension, since the
        // exclusion mask chosen later depends on the dimension id.
        if (dimension.getDimId() != HspConstants.kDimensionYear) {
            throw new RuntimeException("Dimension \"" + dimension.getName()
                + "\" is not of type year.");
        }

        addMemberProps(dimension, meta, props);

        return props;
    }

    /**
     * Version columns: member fields, PM enabled and version type, then per-plan-type columns
     * without the usage column.
     */
    private List<String> getVersionProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        addVersionProps(meta, props);
        addPlanTypeProps(dimension, meta, props, true, true);

        return props;
    }

    /**
     * Currency columns: member fields (name, parent, aliases and a few others after the mask)
     * followed by the nine formatting fields; currencies get no plan type or attribute columns.
     */
    private List<String> getCurrencyProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        // Rejects any other dimension passed here, because the currency exclusion mask and the
        // HspCurrency casts in the formatter assume the currency dimension.
        if (dimension.getDimId() != HspConstants.kDimensionCurrency) {
            throw new RuntimeException("Dimension \"" + dimension.getName()
                + "\" is not of type currency.");
        }

        addMemberProps(dimension, meta, props);
        addCurrencyProps(meta, props);

        return props;
    }

    /**
     * Scenario columns: member fields, scenario range and exchange table fields, then
     * per-plan-type columns without the usage column.
     */
    private List<String> getScenarioProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addMemberProps(dimension, meta, props);
        addScenarioProps(meta, props);
        addPlanTypeProps(dimension, meta, props, true, true);

        return props;
    }

    /**
     * Appends the bare name of every attribute dimension bound to this base dimension;
     * getMemberPropsAsString recognizes these headers by looking the name up as an attribute
     * dimension.
     */
    private void addAttributeProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        // Attribute dimension specific fields
        Vector<HspAttributeDimension> attrDims = meta
            .getAttributeDimensionsForBaseDim(dimension.getId());

        // A null vector means no attribute dimensions and adds no columns.
        if (attrDims != null) {
            for (HspAttributeDimension attrDim : attrDims) {
                props.add(attrDim.getName());
            }
        }
    }

    /**
     * Header order here must match the period branches of getMemberPropsAsString, which only emit
     * values for time period members.
     */
    private void addTimePeriodProps(final HspMemberMetaRetriever meta, List<String> props) {
        props.add(meta.getResource("HAL_PERIOD_TYPE"));
        props.add(meta.getResource("HAL_PERIOD_START_PERIOD"));
        props.add(meta.getResource("HAL_PERIOD_END_PERIOD"));
        props.add(meta.getResource("HAL_PERIOD_DTS_GENERATION"));
    }

    /**
     * Version-specific headers; HAL_PM_ENABLED is shared with scenarios and resolves to the same
     * formatter branch.
     */
    private void addVersionProps(final HspMemberMetaRetriever meta, List<String> props) {
        props.add(meta.getResource("HAL_PM_ENABLED"));
        props.add(meta.getResource("HAL_VERSION_TYPE"));
    }

    /**
     * Currency headers; the formatter matches these with startsWith rather than equality, so the
     * header text may carry a suffix.
     */
    private void addCurrencyProps(final HspMemberMetaRetriever meta, List<String> props) {
        props.add(meta.getResource("HAL_CURRENCY_SYMBOL"));
        props.add(meta.getResource("HAL_CURRENCY_SCALE"));
        props.add(meta.getResource("HAL_CURRENCY_TRIANGULATION_CURRENCY"));
        props.add(meta.getResource("HAL_CURRENCY_REPORTING_CURRENCY"));
        props.add(meta.getResource("HAL_CURRENCY_THOUSANDS_SEPERATOR"));
        props.add(meta.getResource("HAL_CURRENCY_DECIMAL_SEPARATOR"));
        props.add(meta.getResource("HAL_CURRENCY_NEGATIVE_STYLE"));
        props.add(meta.getResource("HAL_CURRENCY_NEGATIVE_COLOR"));
        props.add(meta.getResource("HAL_CURRENCY_PRECISION"));
    }

    /**
     * Scenario headers; start and end period values are only printed when the member really
     * belongs to the scenario dimension.
     */
    private void addScenarioProps(final HspMemberMetaRetriever meta, List<String> props) {
        props.add(meta.getResource("HAL_PM_ENABLED"));
        props.add(meta.getResource("HAL_SCENARIO_START_YEAR"));
        props.add(meta.getResource("HAL_SCENARIO_END_YEAR"));
        props.add(meta.getResource("HAL_SCENARIO_START_PERIOD"));
        props.add(meta.getResource("HAL_SCENARIO_END_PERIOD"));
        props.add(meta.getResource("HAL_SCENARIO_INCLUDE_BEGBAL"));
        props.add(meta.getResource("HAL_SCENARIO_EXCHANGE_TABLE"));
    }

    /**
     * Default form used by entity and account: emits the plan type usage column and the data
     * storage, formula and solve order columns for each plan type.
     */
    private void addPlanTypeProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        addPlanTypeProps(dimension, meta, props, false, true);
    }

    /**
     * For each cube whose plan type bits are all set in the dimension's usedIn mask, appends
     * columns named "Resource (PlanTypeName)"; the formatter later strips the resource and
     * parentheses to find the cube again.
     */
    private void addPlanTypeProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props,
        final boolean aggregationPropsOnly, final boolean includePTSpecificProps) {
        // Cubes are visited in the order the retriever returns them, which sets the column order;
        // a null vector adds nothing.
        Vector<HspCube> cubes = meta.getCubes();

        if (cubes != null) {
            for (HspCube cube : cubes) {
                // All bits of the plan type must be present in usedIn. Example: usedIn 3 with plan
                // type 2 gives 3 & 2 = 2, so the cube is included; plan type 4 gives 0 and is
                // skipped.
                if ((dimension.getUsedIn() & cube.getPlanType()) == cube
                    .getPlanType()) {
                    // One buffer is reused for every column of this cube, so it must be cleared
                    // after each toString call.
                    StringBuffer sb = new StringBuffer();

                    // Plan type dependent fields
                    if (!aggregationPropsOnly) {
                        // Emitted only when aggregationPropsOnly is false; the formatter turns it
                        // into "true" or "false" for the member's use in this plan type.
                        props.add(sb.append(meta
                            .getResource("HAL_PLAN_TYPE"))
                            .append(" (").append(cube.getPlanTypeName())
                            .append(")").toString());
                        // Reset so the next header does not start with the previous one's text.
                        sb.setLength(0);
                    }

                    // The aggregation column is emitted for every included cube regardless of
                    // flags.
                    props.add(sb.append(meta.getResource("HAL_AGGREGATION"))
                        .append(" (").append(cube.getPlanTypeName()).append(")").toString());
                    sb.setLength(0);

                    // Every caller in this class passes true, so data storage and formula columns
                    // appear for each included cube.
                    if (includePTSpecificProps) {
                        props.add(sb
                            .append(
                                meta.getResource("HAL_DATA_STORAGE"))
                            .append(" (").append(cube.getPlanTypeName())
                            .append(")").toString());
                        sb.setLength(0);

                        props.add(sb
                            .append(
                                meta.getResource("HAL_FORMULA"))
                            .append(" (").append(cube.getPlanTypeName())
                            .append(")").toString());
                        sb.setLength(0);

                        // only add solve order fields for ASO plan types
                        if (cube.isASOCube()) {
                            // Solve order is the last per-cube column and appears only for ASO
                            // cubes, so column counts differ between plan types.
                            props.add(sb
                                .append(
                                    meta.getResource("HAL_SOLVE_ORDER"))
                                .append(" (").append(cube.getPlanTypeName())
                                .append(")").toString());
                            sb.setLength(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Entity-specific header; its value is looked up through the member's default currency id.
     */
    private void addEntityProps(final HspMemberMetaRetriever meta, List<String> props) {
        props.add(meta.getResource("HAL_BASE_CURRENCY"));
    }

    /**
     * Account headers in output order; the 4-4-5 column sits between exchange rate type and
     * variance reporting when present.
     */
    private void addAccountProps(final HspMemberMetaRetriever meta, List<String> props) {
        props.add(meta.getResource("HAL_ACCOUNT_TYPE"));
        props.add(meta.getResource("HAL_TIME_BALANCE"));
        props.add(meta.getResource("HAL_SKIP_VALUE"));
        props.add(meta.getResource("HAL_EXCHANGE_RATE_TYPE"));

        // Support value 0 means no 4-4-5 style column is added at all; any other value adds the
        // header chosen by get445ResourceValue.
        if (meta.getSupport445() != 0) {
            props.add(this.get445ResourceValue(meta));
        }
        // Added whether or not the 4-4-5 column was added, so variance reporting and source plan
        // type always close the account-specific block.
        props.add(meta.getResource("HAL_VARIANCE_REPORTING"));
        props.add(meta.getResource("HAL_SOURCE_PLAN_TYPE"));
    }

    /**
     * Walks a fixed ordered list of member field codes and appends the header for each code not
     * excluded for this dimension, so header order follows the array.
     */
    private void addMemberProps(final HspDimension dimension, final HspMemberMetaRetriever meta, List<String> props) {
        // Member specific properties
        // NOTE: The order of this array determines the order of the field names.
        int[] memberPropFields = null;

        // Non-generic applications get three extra codes, 16384, 65536 and 32768, which map to the
        // dynamic child headers in addMemberPropIfEnabled.
        if (!meta.isGenericApp()) {
            memberPropFields = new int[] {
                8192,
                1,
                2,
                4,
                8,
                16,
                32,
                64,
                128,
                256,
                512,
                131072,
                16384,
                65536,
                32768
            };
        } else {
            // Generic applications stop at the hierarchy type code; the dynamic child branches
            // also re-check isGenericApp, so they are skipped either way.
            memberPropFields = new int[] {
                8192,
                1,
                2,
                4,
                8,
                16,
                32,
                64,
                128,
                256,
                512,
                131072
            };
        }

        // Fields are appended in order so header and data rows stay aligned.
        int excludedPropertiesMask = getExcludedMemberProps(dimension);

        // Example for a time period in a non-generic application: mask 114692 drops codes 4,
        // 16384, 32768 and 65536, leaving name, parent, aliases, data storage, two pass calc,
        // description, formula, UDA, enumeration, data type and hierarchy type.
        for (Integer memberPropField : memberPropFields) {
            addMemberPropIfEnabled(memberPropField, excludedPropertiesMask,
                meta, props);
        }
    }

    /**
     * Maps one field code to its header text; the codes are single bits so they can be tested
     * against the exclusion mask.
     */
    private void addMemberPropIfEnabled(final int memberProperty, final int excludedPropertiesMask,
        final HspMemberMetaRetriever meta, List<String> props) {
        // Any overlap with the mask skips the code. Example: code 4 with mask 4 gives 4 & 4 = 4,
        // so valid-for-consolidation is not added for scenarios or versions.
        if ((memberProperty & excludedPropertiesMask) != 0) {
            // Return without adding fields that are excluded for this dimension.
            return;
        }

        // Member name comes first in both code arrays, so it is the first column of every member
        // export.
        if (memberProperty == 8192) {
            props.add(meta.getResource("HAL_MEMBER_NAME"));
        } else if (memberProperty == 1) {
            props.add(meta.getResource("HAL_PARENT_NAME"));
        } else if (memberProperty == 2) {
            /*
             * Create an alias field for every alias table.
             */
            Vector<HspAliasTable> allAliasTables = meta.getAliasTables();

            // The alias code expands to one column per alias table, in the retriever's order; no
            // tables means no alias columns.
            if (allAliasTables != null) {
                for (HspAliasTable table : allAliasTables) {
                    // Header is the alias resource, one space, then the table name.
                    props.add(meta.getResource("HAL_ALIAS") + " "
                        + table.getName());
                }
            }
        } else if (memberProperty == 4) {
            props.add(meta.getResource("HAL_VALID_FOR_CONSOL"));
        } else if (memberProperty == 8) {
            props.add(meta.getResource("HAL_DATA_STORAGE"));
        } else if (memberProperty == 16) {
            props.add(meta.getResource("HAL_TWO_PASS_CALC"));
        } else if (memberProperty == 32) {
            props.add(meta.getResource("HAL_DESCRIPTION"));
        } else if (memberProperty == 64) {
            props.add(meta.getResource("HAL_FORMULA"));
        } else if (memberProperty == 128) {
            props.add(meta.getResource("HAL_UDA"));
        } else if (memberProperty == 256) {
            props.add(meta.getResource("HAL_ENUMERATION"));
        } else if (memberProperty == 512) {
            props.add(meta.getResource("HAL_DATA_TYPE"));
        } else if (memberProperty == 16384
            && !meta.isGenericApp()) {
            // The three dynamic child branches only match in non-generic applications; in a
            // generic application these codes fall through to the exception below.
            props.add(meta.getResource("HAL_DYNAMIC_CHILD_ENABLED"));
        } else if (memberProperty == 65536
            && !meta.isGenericApp()) {
            props.add(meta.getResource("HAL_DYNAMIC_CHILD_BUCKET_SIZE"));
        } else if (memberProperty == 32768
            && !meta.isGenericApp()) {
            props.add(meta.getResource("HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE"));
        } else if (memberProperty == 131072) {
            props.add(meta.getResource("HAL_HIERARCHY_TYPE"));
        } else {
            // Any code not handled above is rejected, so adding a new code to the arrays requires
            // a branch here.
            throw new RuntimeException("Unrecognized fields data type: "
                + memberProperty);
        }
    }

    /**
     * Maps the application's 4-4-5 support setting to the matching header: 1 gives HAL_USE_445, 2
     * gives HAL_USE_454, 3 gives HAL_USE_544.
     */
    private String get445ResourceValue(final HspMemberMetaRetriever meta) {
        if (meta.getSupport445() != 0) {
            // Values outside 1 to 3 match no case and fall through to the final return of null.
            switch (meta.getSupport445()) {
            case 1:
                return (meta.getResource("HAL_USE_445"));
            case 2:
                return (meta.getResource("HAL_USE_454"));
            case 3:
                return (meta.getResource("HAL_USE_544"));
            case 0:
                return null;
            }
        }

        return null;
    }

    /**
     * Returns a bitmask of member field codes to omit; 0 keeps every field, which is the result
     * for entity, account and user dimensions.
     */
    private int getExcludedMemberProps(final HspDimension dimension) {
        int excludeProps = 0x00000000;

        if (dimension.getDimType() == HspConstants.kDimTypeAttribute) {
            // 248828 covers codes 4, 8, 16, 32, 64, 128, 256, 512, 16384, 32768, 65536 and 131072,
            // so attribute dimensions keep only member name (8192), parent (1) and alias (2).
            excludeProps = 248828;

        } else {
            switch (dimension.getDimId()) {
            case HspConstants.kDimensionEntity:
                break;
            case HspConstants.kDimensionTimePeriod:
                // 114692 = 65536 + 32768 + 16384 + 4: time periods drop valid-for-consolidation
                // and the three dynamic child fields.
                excludeProps = 114692;
                break;
            case HspConstants.kDimensionScenario:
                // 4 removes only valid-for-consolidation for scenarios; versions below use the
                // same mask.
                excludeProps = 4;
                break;
            case HspConstants.kDimensionVersion:
                excludeProps = 4;
                break;
            case HspConstants.kDimensionYear:
                // 245764 is the time period mask plus 131072, so years also lose the hierarchy
                // type column.
                excludeProps = 245764;
                break;
            case HspConstants.kDimensionCurrency:
                // 247812 is the year mask plus 2048; currencies keep name, parent, aliases, data
                // storage, two pass calc, description, formula, UDA, enumeration and data type.
                excludeProps = 247812;
                break;
            case HspConstants.kDimensionAccount:
                break;
            default:
                break;
            }
        }

        return excludeProps;
    }

    /**
     * Renders one member as a single row, choosing each value by comparing the header name to
     * resource strings; headers must suit the member's type, because many branches cast the member
     * to HspEntity, HspAccount, HspCurrency, HspTimePeriod, HspScenario or HspVersion.
     */
    public static String getMemberPropsAsString(final HspMemberMetaRetriever meta,
        String[] props, final HspMember member, final boolean bracketOutput,
        final boolean quoteFields) {
        // A single buffer collects the whole row; a branch that appends nothing still leaves its
        // separator, so empty values keep their column.
        StringBuffer sb = new StringBuffer();

        if (bracketOutput) {
            sb.append("[");
        }

        // A comma and space precede every value except the first; the inner test is true for every
        // i inside the loop.
        for (int i = 0; i < props.length; i++) {
            if (i > 0) {
                if (i <= (props.length - 1)) {
                    sb.append(", ");
                }
            }

            // Branch order matters: plain data storage and formula headers are matched here by
            // equality before the later prefix branches that expect a " (plan type)" suffix.
            if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_MEMBER_NAME"))) {
                // Shared members print the name of their base member, looked up by base member id
                // in the same dimension.
                if (member.isSharedMember()) {
                    appendSb(sb, meta.getDimMember(member.getDimId(),
                        member.getBaseMemberId()).getName(), quoteFields);
                } else {
                    appendSb(sb, member.getName(), quoteFields);
                }
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_PARENT_NAME"))) {
                //Replace root member with dimension name
                HspMember root = meta.getDimension(member.getDimId());
                // When the parent is the dimension root, the dimension's own name is printed
                // instead of looking the parent up as a member.
                if (root.getId() == member.getParentId()) {
                    appendSb(sb, root.getName(), quoteFields);
                } else {
                    appendSb(sb, meta.getDimMember(member.getDimId(),
                        member.getParentId()).getName(), quoteFields);
                }
            } else if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_DESCRIPTION"))) {
                // Shared members leave the description column empty.
                appendSb(sb, member.isSharedMember() ? null
                    : member.getDescription(), quoteFields, true);
            } else if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_VALID_FOR_CONSOL"))) {
                // Booleans are boxed so appendSb prints "true" or "false".
                appendSb(sb, Boolean.valueOf(member.isUsedForConsol()),
                    quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_PM_ENABLED"))) {
                appendSb(sb, Boolean.valueOf(member.isEnabledForPM()),
                    quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_DATA_STORAGE"))) {
                // Integer codes are turned into export text through the port mapper's lookup
                // tables; a code missing from a table gives null and an empty column.
                appendSb(sb, HspHALEntityPortMapper.dataStorageHashR
                    .get(Integer.valueOf(member.getDataStorage())),
                    quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_TWO_PASS_CALC"))) {
                appendSb(sb, Boolean.valueOf(member.getTwopassCalc()), 
                    quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_FORMULA"))) {
                String formula = member.getFormula();

                if (formula != null) {
                    formula = formula.trim();

                    if (formula.length() == 0) {
                        formula = "<none>";
                    }
                } else {
                    formula = "<none>";
                }

                appendSb(sb, formula, quoteFields, true);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_UDA"))) {
                // UDAs bound to the member are sorted by the UDA value comparator before being
                // joined into one value.
                Vector<HspUDA> udas = null;
                try {
                    udas = meta.getUDAsBoundToMember(member.getId());
                    HspUtils.sortVector(udas, new HspUDAValueComparator());
                } catch (Exception e) {
                    // Any failure while fetching or sorting is rethrown unchecked with only the
                    // original message, so the cause's stack trace is not kept.
                    throw new RuntimeException(
                        "Unable to sort UDA values: " + e.getMessage());
                }
                appendSb(sb, HspUtils.toString(udas, false, true), quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_ENUMERATION"))) {
                // The enumeration is looked up twice; an unknown id leaves the column empty.
                appendSb(sb, meta.getEnumeration(member.getEnumerationId()) != null
                        ? meta.getEnumeration(member.getEnumerationId()).getName() 
                        : null, quoteFields);
            } else if (props[i].toLowerCase().startsWith("Alias:".toLowerCase())) {
                // Headers beginning with "Alias:" in any case name an alias table after the colon.
                // Example: "alias: Default" gives table name "Default".
                String aliasTableName = props[i]
                    .substring("Alias:".length())
                    .trim();
                // The table must exist, since getAliasTable's result is dereferenced directly.
                appendSb(sb, meta.getAlias(meta.getAliasTable(aliasTableName).getId(),
                    member), quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_HIERARCHY_TYPE"))) {
                appendSb(sb, HspHALEntityPortMapper.hierarchyTypeHashR.get(Integer.valueOf(member.getHierarchyType())),
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_BASE_CURRENCY"))) {
                // The entity's default currency id is resolved to a currency member name; an id
                // with no member leaves the column empty.
                appendSb(sb, meta.getDimMember(HspConstants.kDimensionCurrency,
                        ((HspEntity) member).getDefaultCurrency()) != null ? meta.getDimMember(
                        HspConstants.kDimensionCurrency,
                        ((HspEntity) member).getDefaultCurrency()).getName() : null,
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_ACCOUNT_TYPE"))) {
                // The account branches cast the member, so these headers must only be used with
                // account members.
                appendSb(sb, HspHALEntityPortMapper.accountTypeHashR
                        .get(Integer
                                .valueOf(((HspAccount) member).getAccountType())),
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_TIME_BALANCE"))) {
                appendSb(sb, HspHALEntityPortMapper.timeBalanceHashR
                        .get(Integer
                                .valueOf(((HspAccount) member).getTimeBalance())),
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_SKIP_VALUE"))) {
                appendSb(sb, HspHALEntityPortMapper.skipValueHashR
                        .get(Integer
                                .valueOf(((HspAccount) member).getSkipValue())),
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_DATA_TYPE"))) {
                appendSb(sb, HspHALEntityPortMapper.dataTypeHashR.get(Integer.valueOf(member.getDataType())),
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_EXCHANGE_RATE_TYPE"))) {
                appendSb(sb,
                        HspHALEntityPortMapper.exchangeRateTypeHashR
                                .get(Integer.valueOf(((HspAccount) member)
                                        .getCurrencyRate())), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_VARIANCE_REPORTING"))) {
                appendSb(sb, HspHALEntityPortMapper.varianceReportingHashR
                        .get(Integer
                                .valueOf(((HspAccount) member).getVarianceRep())),
                        quoteFields);
            } else if (props[i].equalsIgnoreCase(meta.getResource("HAL_USE_445"))
                || props[i].equalsIgnoreCase(meta.getResource("HAL_USE_454"))
                || props[i].equalsIgnoreCase(meta.getResource("HAL_USE_544"))) {
                // All three 4-4-5 headers print whether the account uses the setting at all
                // (non-zero), not which pattern it uses.
                appendSb(sb, Boolean
                        .valueOf(((HspAccount) member).getUse445() != 0),
                        quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SOURCE_PLAN_TYPE"))) {
                // Shared members and a source plan type of 0 print nothing; otherwise the plan
                // type must map to a cube.
                if (!member.isSharedMember()
                    && ((HspAccount) member).getSrcPlanType() != 0) {
                    appendSb(sb, meta.getCubeByPlanType(
                        ((HspAccount) member).getSrcPlanType()).getPlanTypeName(),
                        quoteFields);
                }
            } else if (props[i].toLowerCase()
                .startsWith(meta.getResource("HAL_AGGREGATION")
                    .toLowerCase())) {
                // Prefix test is case-insensitive. Example: "Aggregation (Plan1)" skips the
                // resource plus one character, trims to "(Plan1)", and the parentheses are then
                // removed to give "Plan1".
                String planTypeName = props[i].substring(
                    (meta.getResource("HAL_AGGREGATION") + ":")
                        .length()).trim();

                // Handle parenthesized string around plan type name
                if (planTypeName.startsWith("(") && planTypeName.endsWith(")")) {
                    // Only a name both starting with "(" and ending with ")" is unwrapped;
                    // otherwise it is used as is.
                    planTypeName = planTypeName.substring(1,
                        planTypeName.length() - 1);
                }

                // The name is matched back to a cube so the per-plan-type value can be read with
                // that cube's plan type.
                HspCube cube = meta.getCubeByPlanTypeName(planTypeName);

                // A header naming an unknown plan type stops the whole row with an exception
                // rather than leaving one column empty.
                if (cube == null) {
                    throw new IllegalArgumentException(
                        "Could not fetch aggregation value, no cube is associated with plan type "
                            + '"' + planTypeName + '"');
                }
                appendSb(sb, HspHALEntityPortMapper.aggregationHashR
                        .get(Integer.valueOf(member
                                .getConsolOp(cube.getPlanType()))), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(meta.getResource("HAL_PLAN_TYPE")
                    .toLowerCase())) {
                String planTypeName = props[i].substring(
                    (meta.getResource("HAL_PLAN_TYPE") + ":")
                        .length()).trim();

                // Handle parenthesized string around plan type name
                if (planTypeName.startsWith("(") && planTypeName.endsWith(")")) {
                    planTypeName = planTypeName.substring(1,
                        planTypeName.length() - 1);
                }

                HspCube cube = meta.getCubeByPlanTypeName(planTypeName);

                if (cube == null) {
                    throw new IllegalArgumentException(
                        "Could not fetch usedIn value: no cube is associated with plan type "
                            + '"' + planTypeName + '"');
                }
                // Unlike the header selection, this prints "true" when any bit of the plan type is
                // set in the member's usedIn.
                appendSb(sb, ((member.getUsedIn() & cube.getPlanType()) != 0)
                    ? "true" : "false", quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(meta.getResource("HAL_DATA_STORAGE")
                    .toLowerCase()
                    + " (")) {
                // Reached only for headers of the form "Data Storage (...)", because the bare
                // header was matched earlier by equality.
                String planTypeName = props[i].substring(
                    (meta.getResource("HAL_DATA_STORAGE") + ":")
                        .length()).trim();

                // Handle parenthesized string around plan type name
                if (planTypeName.startsWith("(") && planTypeName.endsWith(")")) {
                    planTypeName = planTypeName.substring(1,
                        planTypeName.length() - 1);
                }

                HspCube cube = meta.getCubeByPlanTypeName(planTypeName);

                if (cube == null) {
                    throw new IllegalArgumentException(
                        "Could not fetch data storage value, no cube is associated with plan type "
                            + '"' + planTypeName + '"');
                }
                // Uses the plan-type-specific storage code, mapped through the same table as the
                // bare data storage column.
                appendSb(sb, HspHALEntityPortMapper.dataStorageHashR
                        .get(Integer.valueOf(member
                                .getDataStorage(cube.getPlanType()))), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(meta.getResource("HAL_FORMULA")
                    .toLowerCase()
                    + " (")) {
                // Same parsing as the aggregation branch, for per-plan-type formulas.
                String planTypeName = props[i].substring(
                    (meta.getResource("HAL_FORMULA") + ":").length())
                    .trim();

                // Handle parenthesized string around plan type name
                if (planTypeName.startsWith("(") && planTypeName.endsWith(")")) {
                    planTypeName = planTypeName.substring(1,
                        planTypeName.length() - 1);
                }

                HspCube cube = meta.getCubeByPlanTypeName(planTypeName);

                if (cube == null) {
                    throw new IllegalArgumentException(
                        "Could not fetch formula value, no cube is associated with plan type "
                            + '"' + planTypeName + '"');
                }

                String formula = member.getFormula(cube.getPlanType());
                if (formula != null) {
                    formula = formula.trim();
                    if (formula.length() == 0) {
                        formula = "<none>";
                    }
                } else {
                    formula = "<none>";
                }
                appendSb(sb, formula, quoteFields, true);
            } else if (props[i]
                .toLowerCase()
                .startsWith(meta.getResource("HAL_SOLVE_ORDER")
                    .toLowerCase()
                    + " (")) {
                // Solve order headers exist only for ASO cubes, but the lookup here accepts any
                // cube name.
                String planTypeName = props[i].substring(
                    (meta.getResource("HAL_SOLVE_ORDER") + ":")
                        .length()).trim();
                // Handle parenthesized string around plan type name
                if (planTypeName.startsWith("(") && planTypeName.endsWith(")")) {
                    planTypeName = planTypeName.substring(1,
                        planTypeName.length() - 1);
                }
                HspCube cube = meta.getCubeByPlanTypeName(planTypeName);

                if (cube == null) {
                    throw new IllegalArgumentException(
                        "Could not fetch solve order value, no cube is associated with plan type "
                            + '"' + planTypeName + '"');
                }

                // The solve order integer is printed as is, including 0.
                appendSb(sb, Integer.valueOf(member.getSolveOrder(cube
                    .getPlanType())), quoteFields, true);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_SYMBOL")
                        .toLowerCase())) {
                // Currency headers are matched by case-insensitive prefix and cast the member to
                // HspCurrency.
                appendSb(sb, ((HspCurrency) member).getSymbol(), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_SCALE")
                        .toLowerCase())) {
                appendSb(sb, Integer.valueOf(((HspCurrency) member).getScale()), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_TRIANGULATION_CURRENCY")
                        .toLowerCase())) {
                appendSb(sb,
                    ((HspCurrency) member).getTriangulationCurrencyID() > 0 ? meta
                        .getDimMember(HspConstants.kDimensionCurrency,
                            ((HspCurrency) member).getTriangulationCurrencyID())
                        .getName() : "<none>",
                    quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_REPORTING_CURRENCY")
                        .toLowerCase())) {
                appendSb(sb,
                    Boolean.valueOf(((HspCurrency) member).isReportingCurrency()),
                    quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_THOUSANDS_SEPERATOR")
                        .toLowerCase())) {
                appendSb(sb, HspHALEntityPortMapper.thousandsSeparatorHashR
                        .get(Integer.valueOf(((HspCurrency) member)
                                .getThousandsSeparator())), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_DECIMAL_SEPARATOR")
                        .toLowerCase())) {
                appendSb(sb, HspHALEntityPortMapper.decimalSeparatorHashR
                        .get(Integer.valueOf(((HspCurrency) member)
                                .getDecimalSeparator())), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_NEGATIVE_STYLE")
                        .toLowerCase())) {
                appendSb(sb, HspHALEntityPortMapper.negativeStyleHashR
                        .get(Integer.valueOf(((HspCurrency) member)
                                .getNegativeStyle())), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_NEGATIVE_COLOR")
                        .toLowerCase())) {
                appendSb(sb, HspHALEntityPortMapper.negativeColorHashR
                        .get(Integer.valueOf(((HspCurrency) member)
                                .getNegativeColor())), quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_CURRENCY_PRECISION")
                        .toLowerCase())) {
                appendSb(sb,
                    ((HspCurrency) member).getPrecision() == -1
                        ? "<none>"
                        : Integer.valueOf(((HspCurrency) member).getPrecision()),
                    quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_PERIOD_TYPE"))) {
                // Period type is not guarded by dimension id, so this header must only be used
                // with time period members.
                appendSb(sb, HspHALEntityPortMapper.periodTypeHashR.get(Integer
                        .valueOf(((HspTimePeriod) member).getType())),
                        quoteFields);
            } else if (member.getDimId() == HspConstants.kDimensionTimePeriod
                && props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_PERIOD_START_PERIOD"))) {
                // Start period is printed only for rollup periods with children, as the name of
                // the first child; all other periods leave the column empty.
                if (((HspTimePeriod) member).getType() == HspConstants.ROLLUP_TP_TYPE
                    && (member.getChildren() != null && member.getChildren()
                        .size() > 0)) {
                    appendSb(
                        sb,
                        member.getChildren().get(0) != null ? ((HspMember) member
                            .getChildren().get(0)).getName() : null,
                        quoteFields);
                }
            } else if (member.getDimId() == HspConstants.kDimensionTimePeriod
                && props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_PERIOD_END_PERIOD"))) {
                if (((HspTimePeriod) member).getType() == HspConstants.ROLLUP_TP_TYPE
                    && (member.getChildren() != null && member.getChildren()
                        .size() > 0)) {
                    // End period is the name of the last child, under the same rollup and
                    // non-empty conditions as the start period.
                    appendSb(
                        sb,
                        member
                            .getChildren()
                            .get(member.getChildren().size() - 1) != null ? ((HspMember) member
                            .getChildren()
                            .get(member.getChildren().size() - 1)).getName()
                            : null, quoteFields);
                }
            } else if (member.getDimId() == HspConstants.kDimensionTimePeriod
                && props[i]
                    .toLowerCase()
                    .startsWith(
                        meta.getResource(
                            "HAL_PERIOD_DTS_GENERATION")
                            .toLowerCase())) {
                // DTS periods print their generation number; other period types leave the column
                // empty.
                appendSb(
                    sb,
                    ((HspTimePeriod) member).getType() == HspConstants.DTS_TP_TYPE ? Integer
                        .valueOf(((HspTimePeriod) member).getDTSGeneration())
                        : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SCENARIO_START_YEAR"))) {
                // Start and end year are not guarded by dimension id, while start and end period
                // are; the year id is resolved to a year member name, or empty if none.
                appendSb(
                    sb,
                    meta.getDimMember(HspConstants.kDimensionYear,
                        ((HspScenario) member).getStartYrId()) != null ? meta
                        .getDimMember(HspConstants.kDimensionYear,
                            ((HspScenario) member).getStartYrId()).getName()
                        : null, quoteFields);
            } else if (member.getDimId() == HspConstants.kDimensionScenario
                && props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_SCENARIO_START_PERIOD"))) {
                // The start time period id is resolved within the time period dimension; an
                // unknown id leaves the column empty.
                appendSb(
                    sb,
                    meta.getDimMember(HspConstants.kDimensionTimePeriod,
                        ((HspScenario) member).getStartTpId()) != null ? meta
                        .getDimMember(HspConstants.kDimensionTimePeriod,
                            ((HspScenario) member).getStartTpId()).getName()
                        : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SCENARIO_END_YEAR"))) {
                appendSb(
                    sb,
                    meta.getDimMember(HspConstants.kDimensionYear,
                        ((HspScenario) member).getEndYrId()) != null ? meta
                        .getDimMember(HspConstants.kDimensionYear,
                            ((HspScenario) member).getEndYrId()).getName()
                        : null, quoteFields);
            } else if (member.getDimId() == HspConstants.kDimensionScenario
                && props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_SCENARIO_END_PERIOD"))) {
                appendSb(
                    sb,
                    meta.getDimMember(HspConstants.kDimensionTimePeriod,
                        ((HspScenario) member).getEndTpId()) != null ? meta
                        .getDimMember(HspConstants.kDimensionTimePeriod,
                            ((HspScenario) member).getEndTpId()).getName()
                        : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SCENARIO_INCLUDE_BEGBAL"))) {
                appendSb(sb,
                    Boolean.valueOf(((HspScenario) member).getUseBegBal()),
                    quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SCENARIO_EXCHANGE_TABLE"))) {
                // The scenario's exchange table id is resolved to the table's name; no table info
                // leaves the column empty.
                appendSb(
                    sb,
                    meta.GetHspFXTableInfo(((HspScenario) member).getFxTbl()) != null ? meta
                        .GetHspFXTableInfo(((HspScenario) member).getFxTbl())
                        .getName() : null, quoteFields);
            } else if (props[i]
                .toLowerCase()
                .startsWith(
                    meta.getResource("HAL_VERSION_TYPE")
                        .toLowerCase())) {
                // Version type is matched by prefix and mapped through the version type table.
                appendSb(sb, HspHALEntityPortMapper.versionTypeHashR.get(Integer
                        .valueOf(((HspVersion) member).getVersionType())),
                        quoteFields);
            } else if (props[i].startsWith(meta.getResource("HAL_ATTRIBUTE")) || 
                meta.getAttributeDimension(props[i]) != null) {
                // Strip the attribute prefix unless the property is already an attribute dimension name.
                String attributeDimName;
                // Headers from addAttributeProps are bare attribute dimension names and are used
                // unchanged; other headers have the HAL_ATTRIBUTE prefix removed and are trimmed.
                if (meta.getAttributeDimension(props[i]) == null) {
                    attributeDimName = props[i].substring(
                        meta.getResource("HAL_ATTRIBUTE")
                            .length()).trim();
                } else {
                    attributeDimName = props[i];
                }
                HspAttributeDimension attrDim = meta
                    .getAttributeDimension(attributeDimName);

                // Bindings across all perspectives: more than one stops the export, exactly one
                // prints the bound attribute member, none leaves the column empty.
                Vector<HspAttributeMemberBinding> bindings = meta
                    .getAttributeMemberBindingsForAllPerspectives(
                        attrDim.getId(), member.getId());

                if (bindings.size() > 1) {
                    throw new RuntimeException(
                        "Attribute perspectives not currently supported in test framework.");
                } else if (bindings.size() == 1) {
                    // The member object itself is passed, so the printed text is that object's
                    // string form.
                    appendSb(
                        sb,
                        meta.getDimMember(bindings.get(0).getAttributeDimId(),
                            bindings.get(0).getAttributeId()), quoteFields);
                }
                // Nothing is printed for an unbound attribute.
            } else if (!meta.isGenericApp()) {
                // In a non-generic application, a header that matches none of the dynamic child
                // names here appends nothing and is not logged.
                if (props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_DYNAMIC_CHILD_ENABLED"))) {
                    HspMemberOnFlyDetail detail = meta
                        .getMemberOnTheFlyDetail(member.getId());

                    if (detail != null) {
                        // Prints "true" only when detail exists; a member without detail leaves
                        // the column empty rather than printing "false".
                        appendSb(sb, Boolean.valueOf(detail != null),
                            quoteFields);
                    }
                } else if (props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_DYNAMIC_CHILD_BUCKET_SIZE"))) {
                    HspMemberOnFlyDetail detail = meta
                        .getMemberOnTheFlyDetail(member.getId());

                    if (detail != null) {
                        appendSb(sb, Integer.valueOf(detail.getBucketSize()),
                            quoteFields);
                    }
                } else if (props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_DYNAMIC_CHILD_CREATOR_ACCESS_MODE"))) {
                    HspMemberOnFlyDetail detail = meta
                        .getMemberOnTheFlyDetail(member.getId());

                    if (detail != null) {
                        appendSb(sb, HspHALEntityPortMapper.acessModeTypeHashR
                                .get(Integer.valueOf(detail
                                        .getCreatorAccessMode())), quoteFields);
                    }
                }
            } else {
                // Reached only in generic applications; the column stays empty apart from its
                // separator.
                logger.finer("Unrecognized property key \" {0} \"", props[i]);
            }
        }

        // The closing bracket is added only when an opening one was.
        return (bracketOutput) ? sb.append("]").toString() : sb.toString();
    }

    /**
     * Defaults the newline flag to false; every caller that passes true goes through the
     * four-argument form.
     */
    private static void appendSb(StringBuffer sb, Object string, boolean quoteString) {
        appendSb(sb, string, quoteString, false);
    }

    /**
     * A value starting with '#' is wrapped in double quotes, with embedded quotes doubled. Any other
     * value goes through CSV escaping, and null appends nothing.
     */
    private static void appendSb(StringBuffer sb, Object string, boolean quoteString, boolean quoteStringsWithNewLines) {
        // Null values append nothing, which is how optional columns are left empty.
        if (string != null) {
            if (quoteString) {
                String val = string.toString();
                // Example: the value #a"b is written as "#a""b" with the embedded quote doubled.
                if (val != null && val.length() > 0 && val.charAt(0) == '#') {
                    // If a value starts with a '#' character, wrap it in quotes.
                    sb.append('"');
                    sb.append(val.replace("\"", "\"\""));
                    sb.append('"');
                } else {
                    // Every other value goes through CSV escaping when quoting is on.
                    sb.append(CSVTokenIterator.escapeForCsv(val, true));
                }
            } else {
                // Without quoting the value's toString is appended unchanged, even if it contains
                // commas.
                sb.append(string);
            }
        }
    }

    /**
     * Returns one row for the smart list itself followed by one row per entry, all aligned with
     * the same header array; list-level fields are blank on entry rows and entry fields blank on
     * the list row.
     */
    public static String[] getSmartListPropsAsString(final HspMemberMetaRetriever meta,
        String[] props, final HspEnumeration smartList, final boolean bracketOutput,
        final boolean quoteFields) {
        // Collects finished rows; the buffer is reused and cleared between them.
        List<String> strings = new ArrayList<String>();
        HspEnumeration.Entry[] entries = null;

        StringBuffer sb = new StringBuffer();

        if (bracketOutput) {
            sb.append("[");
        }

        // Builds the smart list row; separators are added as in the member formatter so blank
        // columns keep their place.
        for (int i = 0; i < props.length; i++) {
            if (i > 0) {
                if (i <= (props.length - 1)) {
                    sb.append(", ");
                }
            }

            if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SMARTLIST_NAME"))) {
                appendSb(sb, smartList.getName(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_OPERATION"))) {
                // The list row uses operation code 10 and entry rows code 11, each turned into
                // text by the smart list port mapper's table.
                appendSb(sb, HspHALSmartListPortMapper.operationHashR
                    .get(Integer.valueOf(10)),
                    quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SMARTLIST_LABEL"))) {
                appendSb(sb, smartList.getLabel(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SMARTLIST_DISPLAYORDER"))) {
                appendSb(
                    sb,
                    HspHALMemberPortMapper.smartlistDisplayOrderHashR.get(Integer
                        .valueOf(smartList.getDisplayOrder())), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SMARTLIST_MISSING_DROPDOWN_LABEL"))) {
                appendSb(sb, smartList.getMissingLabel(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SMARTLIST_MISSING_DATAFORM_LABEL"))) {
                // The column holds the negation of getOverrideGridMissing, boxed to a Boolean by
                // appendSb's Object parameter.
                appendSb(sb, !smartList.getOverrideGridMissing(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_SMARTLIST_ENTRY_ID")) ||
                props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_SMARTLIST_ENTRY_NAME")) ||
                props[i]
                    .equalsIgnoreCase(meta
                        .getResource("HAL_SMARTLIST_ENTRY_LABEL"))) {
                // do nothing! these are intentionally blank for the smart list row
            } else {
                logger.finer("Unrecognized property key \" {0} \"", props[i]);
            }
        }

        // add the smart list row
        strings.add(bracketOutput ? sb.append("]").toString() : sb.toString());

        // A null entry array gives only the smart list row.
        entries = smartList.getEntries();
        if (entries != null) {
            for (HspEnumeration.Entry entry : entries) {
                // Clears the previous row; the bracket, if any, is re-added for each entry row.
                sb.setLength(0);
                if (bracketOutput) {
                    sb.append("[");
                }

                for (int i = 0; i < props.length; i++) {
                    if (i > 0) {
                        if (i <= (props.length - 1)) {
                            sb.append(", ");
                        }
                    }

                    if (props[i]
                        .equalsIgnoreCase(meta
                            .getResource("HAL_SMARTLIST_NAME"))) {
                        appendSb(sb, smartList.getName(), quoteFields);
                    } else if (props[i]
                        .equalsIgnoreCase(meta
                            .getResource("HAL_OPERATION"))) {
                        // Entry rows carry the entry operation code; see the list row above for
                        // the list code.
                        appendSb(sb, HspHALSmartListPortMapper.operationHashR
                            .get(Integer.valueOf(11)),
                            quoteFields);
                    } else if (props[i]
                        .equalsIgnoreCase(meta
                            .getResource("HAL_SMARTLIST_LABEL")) ||
                        props[i]
                            .equalsIgnoreCase(meta
                                .getResource("HAL_SMARTLIST_DISPLAYORDER")) ||
                        props[i]
                            .equalsIgnoreCase(meta
                                .getResource("HAL_SMARTLIST_MISSING_DROPDOWN_LABEL")) ||
                        props[i]
                            .equalsIgnoreCase(meta
                                .getResource("HAL_SMARTLIST_MISSING_DATAFORM_LABEL"))) {
                        // do nothing! these are intentionally blank for smart list options
                    } else if (props[i]
                        .equalsIgnoreCase(meta
                            .getResource("HAL_SMARTLIST_ENTRY_ID"))) {
                        // Entry id is printed as a number.
                        appendSb(sb, Integer.valueOf(entry.getEntryId()),
                            quoteFields);
                    } else if (props[i]
                        .equalsIgnoreCase(meta
                            .getResource("HAL_SMARTLIST_ENTRY_NAME"))) {
                        appendSb(sb, entry.getName(), quoteFields);
                    } else if (props[i]
                        .equalsIgnoreCase(meta
                            .getResource("HAL_SMARTLIST_ENTRY_LABEL"))) {
                        appendSb(sb, entry.getLabel(), quoteFields);
                    } else {
                        logger.finer("Unrecognized property key  \" {0} \"", props[i]);
                    }
                }
                // add the option row
                strings.add(bracketOutput ? sb.append("]").toString() : sb.toString());
            }
        }
        // Copies rows in order. Example: a smart list with three entries yields four strings, the
        // list row first.
        String[] result = new String[strings.size()];
        int i = 0;
        for (String value : strings) {
            result[i++] = value;
        }
        return result;
    }

    /**
     * Renders one exchange-rate row; table-level values come from fxTableInfo, currency pair and
     * rate method values from fxData, and per-period values from fxValue, either of the last two
     * may be null.
     */
    public static String getFXRatesPropsAsString(final HspMemberMetaRetriever meta,
        String[] props, final HspFXTableInfo fxTableInfo, final HspFXData fxData,
        final HspFxValues fxValue, final boolean bracketOutput, final boolean quoteFields) {
        StringBuffer sb = new StringBuffer();

        if (bracketOutput) {
            sb.append("[");
        }

        for (int i = 0; i < props.length; i++) {
            if (i > 0) {
                if (i <= (props.length - 1)) {
                    sb.append(", ");
                }
            }

            if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_TABLE"))) {
                appendSb(sb, fxTableInfo.getName(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_DESCRIPTION"))) {
                appendSb(sb, fxTableInfo.getDescription(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_FROM_CURRENCY"))) {
                // With fxData present the currency ids must resolve to currency members; null
                // fxData leaves from currency, to currency, method, historical and beginning
                // balance empty.
                appendSb(sb, fxData != null ? meta.getDimMember(HspConstants.kDimensionCurrency,
                    fxData.getFromCur()).getName() : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_TO_CURRENCY"))) {
                appendSb(sb, fxData != null ? meta.getDimMember(HspConstants.kDimensionCurrency,
                    fxData.getToCur()).getName() : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_FX_METHOD"))) {
                appendSb(
                    sb,
                    fxData != null ? HspHALEntityPortMapper.fxMethodHashR.get(Integer
                        .valueOf(fxData.getMethod())) : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_HISTORICAL"))) {
                appendSb(sb, fxData != null ? Double.valueOf(fxData.gethistoricalRate())
                    : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_BEG_BALANCE"))) {
                appendSb(sb, fxData != null ? Double.valueOf(fxData.getBegBalanceRate())
                    : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_YEAR"))) {
                // Year, period, average and ending values are printed only when fxValue exists and
                // its table id is positive.
                appendSb(sb, (fxValue != null && fxValue.getTblId() > 0) ? meta
                    .getDimMember(HspConstants.kDimensionYear, fxValue.getYearId())
                    .getName() : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_PERIOD"))) {
                appendSb(sb, (fxValue != null && fxValue.getTblId() > 0) ? meta
                    .getDimMember(HspConstants.kDimensionTimePeriod, fxValue.getTpId())
                    .getName() : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_AVERAGE"))) {
                appendSb(sb, (fxValue != null && fxValue.getTblId() > 0) ? Double
                    .valueOf(fxValue.getAvg()) : null, quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_FX_ENDING"))) {
                appendSb(sb, (fxValue != null && fxValue.getTblId() > 0) ? Double
                    .valueOf(fxValue.getEnd()) : null, quoteFields);
            } else {
                logger.finer("Unrecognized property key  \" {0} \"", props[i]);
            }
        }

        // Bracket closes the row only when bracketOutput opened it.
        if (bracketOutput) {
            sb.append("]");
        }

        return sb.toString();
    }

    /**
     * Renders an attribute member using only member name, parent name, alias and operation
     * headers, matching the headers getAttributeDimensionProps produces for attribute dimensions.
     */
    public static String getAttributePropsAsString(final HspMemberMetaRetriever meta,
        String[] props, final HspAttributeMember member, final boolean bracketOutput,
        final boolean quoteFields) {
        StringBuffer sb = new StringBuffer();

        if (bracketOutput) {
            sb.append("[");
        }

        for (int i = 0; i < props.length; i++) {
            if (i > 0) {
                if (i <= (props.length - 1)) {
                    sb.append(", ");
                }
            }

            if (props[i]
                .equalsIgnoreCase(meta.getResource("HAL_MEMBER_NAME"))) {
                appendSb(sb, member.getName(), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_PARENT_NAME"))) {
                // The parent is dereferenced directly, so the member must have a parent.
                appendSb(sb, member.getParent().getName(), quoteFields);
            } else if (props[i].toLowerCase().startsWith("Alias:".toLowerCase())) {
                String aliasTableName = props[i]
                    .substring("Alias:".length())
                    .trim();
                appendSb(sb, meta.getAlias(meta.getAliasTable(aliasTableName).getId(),
                    member), quoteFields);
            } else if (props[i]
                .equalsIgnoreCase(meta
                    .getResource("HAL_OPERATION"))) {
                // The operation column is always written empty for attribute members.
                appendSb(sb, null, quoteFields);
            } else {
                logger.finer("Unrecognized property key  \" {0} \"", props[i]);
            }
        }

        // Any header not handled above is logged and leaves an empty column before the bracket
        // closes.
        if (bracketOutput) {
            sb.append("]");
        }

        return sb.toString();
    }

}

/*
 * Serializes a planning dimension and its members as XML text to a PrintWriter through XMLFormat.
 * addRootMember writes the optional XML declaration and opens a Dimension element, then writes
 * dimension settings for each single-bit plan type, attribute dimension references, UDAs and the
 * display option, and finally calls AddMemberProperties for the member. open and addRootMember
 * leave their Member and Dimension elements open, and close and closeDim write the matching end
 * tags. Tags that vary by plan type are named by HspXMLTagHandler instances built from a map of
 * plan type to label. Most entry points catch Throwable and only log it, so a failure can leave
 * partly written output.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPlanningSpecificMemberIdConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.xml.HspXMLTagHandler;
import com.brinera.planning.xml.xmlToPlan;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Writes dimension members as XML
 * 
 */
public class XMLMember {
    /**
     * Each catch block in this class logs the Throwable here at finer level and does not rethrow
     * it, so a failure only shows up in this log.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    /**
     * Adds aliases
     * 
     * @param out
     * @param member
     */
    private static void AddAliases(HyperionPlanningBean planning,
        PrintWriter out, HspMember member) {
        // Writes one Alias element per alias table, in the order getAliasTables returns them, with
        // the table name as the table attribute. Any exception stops the loop, leaving the aliases
        // of earlier tables already written.
        try {
            Vector vTables = planning.getAliasTables();
            for (int n = 0; n < vTables.size(); n++) {
                Properties properties = new Properties();
                HspAliasTable table = (HspAliasTable) vTables.elementAt(n);
                HspAlias sAlias = planning.getAlias(table.getId(), member);
                // A member with no alias in this table still gets an Alias element, with empty
                // text, so every table appears in the output.
                if (sAlias != null) {

                    properties.put("table", table.getName());
                    XMLFormat.addXMLelmntWithProp(out, "Alias", properties,
                        sAlias.toString(), true);
                } else {
                    properties.put("table", table.getName());
                    XMLFormat.addXMLelmntWithProp(out, "Alias", properties, "",
                        true);
                }
            }
        } catch (Throwable t) {
            logger.finer(t);
        }
    }

    /**
     * Add Attribute members
     * 
     * @param out
     * @param member
     */
    protected void addAttributes(HyperionPlanningBean planning,
        PrintWriter out, HspMember member) {
        // Attribute dimensions are looked up by the member's dimension id. Non-SCA dimensions
        // produce one self-closing AttributeMember. SCA dimensions produce an AttributeMember that
        // holds one Association per binding row from getSCAttributes.
        try {
            Vector v = planning.getAttributeDimensions(member.getDimId());
            // A null list means the dimension has no attribute dimensions, and nothing is written.
            if (v == null) {
                return;
            }

            for (int n = 0; n < v.size(); n++) {
                HspAttributeDimension attr = (HspAttributeDimension) v
                    .elementAt(n);
                if (!attr.supportsSCA()) {
                    HspMember attrib = planning.getAttributeValueForMember(
                        attr.dimId, member.getId());
                    // A member with no attribute value bound in this dimension gets no element.
                    if (attrib != null) {
                        Properties pr = new Properties();
                        pr.put("dimension", attr.getMemberName());
                        pr.put("name", attrib.getName());
                        // dimensionAlias carries the same value as dimension.
                        pr.put("dimensionAlias", attr.getMemberName());
                        XMLFormat.addXMLelmntWithProp(out, "AttributeMember",
                            pr, null, true);
                    }
                } else {
                    // Each row holds the perspective member names followed by the attribute member
                    // name, in the order of getPerspectiveDimIds(). The last index is the
                    // attribute column. A row left empty has no binding and is skipped.
                    String[][] sca = getSCAttributes(planning, attr, member);
                    // bContinue becomes true if any non-empty row has a non-null attribute name,
                    // and lastMember keeps the last such name. For example, rows {"Jan","Red"},
                    // {"Feb",null} and {"Mar","Blue"} give lastMember "Blue", which becomes the
                    // outer element's name.
                    boolean bContinue = false;
                    String lastMember = "";

                    if (sca != null) {
                        for (int i = 0; i < sca.length; i++) {
                            if (sca[i].length > 0 && sca[i][sca[i].length - 1] != null) {
                                bContinue = true;
                                lastMember = sca[i][sca[i].length - 1];
                            }
                        }
                        if (bContinue) {
                            // Each perspective dimension is fetched by passing its dimension id as
                            // the member id as well. The returned member's name becomes the
                            // nameRef of that column's ValiditySet.
                            int[] dimIds = attr.getPerspectiveDimIds();
                            Vector vIndDim = new Vector();
                            for (int ind = 0; ind < dimIds.length; ind++) {
                                vIndDim
                                    .add(planning.getDimMember(dimIds[ind],
                                        dimIds[ind]).getMemberName());
                            }
                            Properties pr = new Properties();
                            pr.put("dimension", attr.getMemberName());
                            pr.put("name", lastMember);
                            pr.put("type", "SCA");
                            // The element is opened without being closed, so the Association
                            // children nest inside it until the end tag written after the loop.
                            XMLFormat.addXMLelmntWithProp(out, "AttributeMember", pr, null, false);
                            for (int m = 0; m < sca.length; m++) {
                                // Zero-length rows come from null bindings or bindings without
                                // member ids, and they produce no Association.
                                if (sca[m].length == 0) {
                                    continue;
                                }
                                pr = new Properties();
                                // A row whose attribute column is null still gets an Association,
                                // with an empty name.
                                if (sca[m][sca[m].length - 1] != null) {
                                    pr.put("name", sca[m][sca[m].length - 1]);
                                } else {
                                    pr.put("name", "");
                                }
                                XMLFormat.addXMLelmntWithProp(out, "Association", pr, null, false);
                                for (int indInd = 0; indInd < vIndDim.size(); indInd++) {
                                    // getSCAttributes fills unbound perspective columns with an
                                    // empty string rather than null, so for its rows this check
                                    // passes for every column and writes an empty Start where no
                                    // member was bound.
                                    if (sca[m][indInd] != null) {
                                        pr = new Properties();
                                        pr.put("nameRef", (String)vIndDim.elementAt(indInd));
                                        XMLFormat.addXMLelmntWithProp(out, "ValiditySet", pr, null, false);
                                        XMLFormat.addXMLelement(out, "Start", sca[m][indInd]);
                                        XMLFormat.closeXMLelement(out, "ValiditySet");
                                    }
                                }
                                XMLFormat.closeXMLelement(out, "Association");
                            }
                            XMLFormat.closeXMLelement(out, "AttributeMember");
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.finer(t);
        }
    }

    /**
     * Gets the Attribute Values for given Dimension for an Attribute Dimension
     * 
     * @param planning
     *            Planning instance
     * @param attr
     *            attribute dim
     * @param baseMbr
     *            base member
     * @return array if attribute members for Attribute Dimension
     */
    public String[][] getSCAttributes(HyperionPlanningBean planning,
        HspAttributeDimension attr, HspMember baseMbr) {
        // Builds one row per derived attribute binding. Each row has the perspective member names
        // in getPerspectiveDimIds order, followed by the attribute member name. Returns null if
        // the dimension does not support SCA, if there is no binding vector, or if any exception
        // occurs inside the try.
        String[][] params;

        /*
         * validate params
         */
        if (attr == null || baseMbr == null || planning == null) {
            // This check runs before the try, so null arguments propagate to the caller as an
            // exception instead of producing a null result.
            throw new IllegalArgumentException(
                "attribute dimension is required");
        }

        if (attr.supportsSCA()) {
            try {
                /*
                 * get perspective dimensions for attribute dimension
                 */
                int[] dimIds = attr.getPerspectiveDimIds();
                Vector sca = planning.getDerivedAttributeBindingsForAllPerspectives(attr
                    .getDimId(), baseMbr.getId());

                /*
                 * convert sca to n dimensional names
                 */
                if (sca != null) {
                    /*
                     * Get binding for a dimension
                     */
                    params = new String[sca.size()][0];
                    // Each row starts as a zero-length array and is replaced only when its binding
                    // and member ids are non-null. Row index equals binding index, so rows keep
                    // binding order.
                    for (int scaInd = 0; scaInd < sca.size(); scaInd++) {
                        HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding) sca
                            .elementAt(scaInd);

                        if (binding != null) {
                            String sAttrMemberName = null;
                            /*
                             * get an attribut dimension value
                             */
                            int[] perspIds = { 38, 34 };
                            // Only a positive attribute id is resolved. Otherwise the attribute
                            // column stays null, which addAttributes writes as an empty name and
                            // does not count when deciding whether to write anything.
                            if (binding.getAttributeId() > 0) {
                                HspAttributeMember attrMember = (HspAttributeMember)planning.getDimMember(binding
                                    .getAttributeDimId(), binding
                                    .getAttributeId());
                                // This RuntimeException is caught below, so one unresolved
                                // attribute member makes the whole method return null.
                                if (attrMember == null)
                                    throw new RuntimeException(
                                        "Member is null.");
                                sAttrMemberName = attrMember.getMemberName();
                            }

                            /*
                             * init n dim array
                             */
                            String[] jniParams = new String[dimIds.length + 1];

                            // Entry i of the member id array belongs to perspective dimension
                            // dimIds[i]. A shorter array throws ArrayIndexOutOfBoundsException,
                            // which the catch turns into a null result.
                            int[] nMembersId = binding.getMemberIds();

                            // With no member ids the binding is logged, and its row stays
                            // zero-length.
                            if (nMembersId == null) {
                                logger
                                    .finer("attribute Id {0} Binding is null",
                                        binding.getAttributeId());
                            } else {
                                /*
                                 * for each of perspective dimensions
                                 */
                                for (int i = 0; i < dimIds.length; i++) {
                                    // A negative id means there is no member in that perspective,
                                    // which gives an empty name. For example, dimIds {A, B}, ids
                                    // {5, -1} and attribute "Red" give the row {name of member 5,
                                    // "", "Red"}.
                                    if (nMembersId[i] >= 0) {
                                        HspMember member = planning
                                            .getDimMember(dimIds[i],
                                                nMembersId[i]);
                                        if (member == null) {
                                            throw new RuntimeException(
                                                "Member is null.");
                                        }
                                        jniParams[i] = member.getMemberName();
                                    } else {
                                        /*
                                         * if no sca for this perspective dim
                                         * then no member name
                                         */
                                        jniParams[i] = "";
                                    }
                                }

                                /*
                                 * last dim is an attribute member
                                 */
                                jniParams[jniParams.length - 1] = sAttrMemberName;

                                params[scaInd] = jniParams;
                            }
                        }
                    }
                    return params;
                }
            } catch (Throwable t) {
                logger.finer(t);
            }
        }

        return null;
    }

    /**
     * Add SCA Binding definition
     * 
     * @param out
     * @param hspmbr
     */
    protected void addSCA(HyperionPlanningBean planning, PrintWriter out,
        HspMember hspmbr) {
        // For each SCA attribute dimension of the member's dimension, fetches the bindings and
        // resolves attribute and perspective member names the same way as getSCAttributes.
        // Exceptions are logged and stop the processing of the remaining dimensions.
        try {
            Vector v = planning.getAttributeDimensions(hspmbr.getDimId());
            if (v == null) {
                return;
            }

            for (int n = 0; n < v.size(); n++) {
                HspAttributeDimension attr = (HspAttributeDimension) v
                    .elementAt(n);
                if (attr.supportsSCA()) {
                    /*
                     * get perspective dimensions for attribute dimension
                     */
                    int[] dimIds = attr.getPerspectiveDimIds();
                    Vector sca = planning
                        .getDerivedAttributeBindingsForAllPerspectives(attr
                            .getDimId(), hspmbr.getId());

                    /*
                     * convert sca to n dimensional names
                     */
                    if (sca != null) {
                        Properties pr = new Properties();
                        /*
                         * Get binding for a dimension
                         */
                        String[][] params = new String[sca.size()][0];
                        for (int scaInd = 0; scaInd < sca.size(); scaInd++) {
                            HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding) sca
                                .elementAt(scaInd);

                            if (binding != null) {
                                String sAttrMemberName = "";
                                /*
                                 * get an attribut dimension value
                                 */
                                int[] perspIds = { 38, 34 };
                                // This check also accepts an attribute id of zero, unlike the
                                // positive-only check in getSCAttributes, and the default name
                                // here is an empty string instead of null.
                                if (binding.getAttributeId() >= 0) {
                                    HspAttributeMember attrMember = (HspAttributeMember) planning
                                        .getDimMember(binding
                                            .getAttributeDimId(), binding
                                            .getAttributeId());
                                    if (attrMember == null) {
                                        throw new RuntimeException(
                                            "Member is null.");
                                    }
                                    sAttrMemberName = attrMember.getMemberName();
                                    pr = new Properties();
                                }
                                /*
                                 * init n dim array
                                 */
                                String[] jniParams = new String[dimIds.length + 1];

                                int[] nMembersId = binding.getMemberIds();

                                /*
                                 * for each of perspective dimensions
                                 */
                                for (int i = 0; i < dimIds.length; i++) {
                                    // The member id array is read without a null check. A null
                                    // array throws NullPointerException here, which is caught and
                                    // logged at the end of the method.
                                    if (nMembersId[i] >= 0) {
                                        HspMember member = planning
                                            .getDimMember(dimIds[i],
                                                nMembersId[i]);
                                        if (member == null) {
                                            throw new RuntimeException(
                                                "Member is null.");
                                        }
                                        jniParams[i] = member.getMemberName();
                                    } else {
                                        /*
                                         * if no sca for this perspective dim
                                         * then no member name
                                         */
                                        jniParams[i] = "";
                                    }
                                    pr = new Properties();

                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.finer(t);
        }
    }

    protected void addRootMember(HyperionPlanningBean planning,
        PrintWriter out, String sdimName, HspMember member) {

        // Both argument checks run before the try and before anything is written, so invalid input
        // throws to the caller and leaves the writer untouched.
        if (member == null) {
            logger.finer("XMLMemberWriter:addRootMember member is null");
            throw new IllegalArgumentException(
                "XMLMemberWriter:addRootMember member is null");
        }
        // An empty dimension name is rejected. The name becomes the dimensionName attribute.
        if (sdimName.length() == 0) {
            logger
                .finer("XMLMemberWriter:addRootMember Dimension properties are not set");
            throw new IllegalArgumentException(
                "XMLMemberWriter:addRootMember Dimension properties are not set");
        }

        // From here on, any failure is only logged. Output written up to that point, such as an
        // unclosed Dimension start tag, stays in the writer.
        try {

            // A null description becomes an empty string, so the comment attribute is always
            // present.
            String sDescription = member.getDescription() == null ? ""
                : member.getDescription();

            HspDimension dim = planning.getDimension(member.getDimId());

            if (!planning.isOmitXMLDeclaration()) {
                XMLFormat.openXML(out);
            }
            Properties pr = new Properties();
            pr.put("name", member.getMemberName());
            pr.put("comment", sDescription);
            pr.put("dimensionName", sdimName);
            // DimensionAlias and origname both take the dimension's own member name. name is the
            // member's name, and dimensionName is the caller's value.
            pr.put("DimensionAlias", dim.getMemberName());
            pr.put("origname", dim.getMemberName());
            pr.put("dimensionType", SelectDimType(dim));
            // getDimDensity throws for any density other than 0 or 1. Because that happens before
            // the Dimension element is written, only the optional declaration would have been
            // output.
            pr.put("density", getDimDensity(dim));
            pr.put("csversion", "2.5");
            // The Dimension element stays open. Everything that follows nests inside it until
            // closeDim is called.
            XMLFormat.addXMLelmntWithProp(out, "Dimension", pr, null, false);

            ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();

            // Density
            HashMap namesByPlanTypeMap = new HashMap();
            namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
            namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
            namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
            namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
            HspXMLTagHandler densityTagHandler = new HspXMLTagHandler(
                "Density", false, "Plan", false, false, namesByPlanTypeMap);
            // plan takes the fifteen single-bit values 1, 2, 4, up to 16384. Shifting 16384 gives
            // 32768, which fails the bound. densityToString throws for values other than 0 and 1,
            // and the catch below ends the method.
            for (int plan = 1; plan <= 32767; plan <<= 1) {
                String tag = densityTagHandler.getTagName(plan);
                XMLFormat.addXMLelement(out, tag, densityToString(dim
                    .getDensity(plan)));

            }

            // EnumOrder
            namesByPlanTypeMap = new HashMap();
            // The EnumOrder map labels the workforce plan type "WF", whereas the Density and
            // PerfOrder maps use "Workforce".
            namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "WF");
            namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
            namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
            namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
            HspXMLTagHandler dimEnumOrderTagHandler = new HspXMLTagHandler(
                "EnumOrder", true, "", false, false, namesByPlanTypeMap);
            // Writes one element per plan bit holding the dimension's enum order for that plan, as
            // a decimal string.
            for (int plan = 1; plan <= 32767; plan <<= 1) {
                String dimEnumOrderTag = dimEnumOrderTagHandler
                    .getTagName(plan);
                XMLFormat.addXMLelement(out, dimEnumOrderTag, Integer
                    .toString(dim.getEnumOrder(plan)));

            }

            // PerfOrder
            namesByPlanTypeMap = new HashMap();
            namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
            namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
            namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
            namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
            HspXMLTagHandler perfOrderTagHandler = new HspXMLTagHandler(
                "PerfOrder", false, "Plan", false, false, namesByPlanTypeMap);
            // The PerfOrder value for each plan bit is the dimension's position in that plan.
            for (int plan = 1; plan <= 32767; plan <<= 1) {
                String dimPerfOrderTagName = perfOrderTagHandler
                    .getTagName(plan);
                XMLFormat.addXMLelement(out, dimPerfOrderTagName, Integer
                    .toString(dim.getPosition(plan)));

            }

            // Others
            XMLFormat.addXMLelement(out, "ApplySecurity", dim
                .getEnforceSecurity() ? "Y" : "N");
            // Attribute dimension references are written only when hasAttributes reports
            // attributes for this member id.
            if (planning.hasAttributes(member.getId())) {
                addATTRibuteDimensionRef(planning, out, member);
            }
            {
                // UDAs are numbered from 1 in list order. For example, two UDAs get number
                // attributes "1" and "2". A null or empty list writes nothing.
                Vector<HspUDA> udas = planning.getUDAs(member.getId());
                if (udas != null && udas.size() > 0) {
                    for (int n = 0; n < udas.size(); n++) {
                        Properties props = new Properties();
                        props.setProperty("number", new Integer(n + 1)
                            .toString());
                        XMLFormat.addXMLelmntWithProp(out, "UDA", props,
                            udas.elementAt(n).toString(), true);
                    }

                }

            }

            XMLFormat.addXMLelement(out, "DisplayOption", xmlToPlan
                .translDisplayOption(dim.getDisplayOption()));

            // The member properties are written inside the still-open Dimension element. Any
            // exception they throw is caught by this method's catch.
            AddMemberProperties(planning, out, member);

        } catch (Throwable t) {
            logger.finer(t);
        }
    }

    /**
     * Maps the dimension type constant to a label. Entity dimensions give "Country". User
     * dimensions, and any type not tested here, give "None". A null dimension throws
     * IllegalArgumentException.
     */
    private static String SelectDimType(HspDimension dim) {
        if (dim == null) {
            throw new IllegalArgumentException("Dimmension is null");
        }

        if (dim.getDimType() == HspConstants.kDimTypeAccount) {
            return "Accounts";
        } else if (dim.getDimType() == HspConstants.kDimTypeEntity) {
            return "Country";
        } else if (dim.getDimType() == HspConstants.kDimTypeAttribute) {
            return "Attribute";
        } else if (dim.getDimType() == HspConstants.kDimTypeTime) {
            return "Time";
        } else if (dim.getDimType() == HspConstants.kDimTypeUser) {
            return "None";
        }

        return "None";
    }

    /**
     * Adds member properties
     * 
     * @param out
     * @param member
     */

    protected static void AddMemberProperties(HyperionPlanningBean planning,
        PrintWriter out, HspMember member) {
        // This method has no catch of its own, so exceptions propagate to the caller. From
        // addRootMember they are caught and logged.
        if (member.getDataStorage() == HspConstants.kDataStorageSharedMember) {
            XMLFormat.addXMLelement(out, "SharedMember", "Y");
        }

        // The plan label map is built in two stages. Unused plan bits are labelled first, then the
        // adapter's own plan types are put on top.
        HashMap namesByPlanTypeMap = new HashMap();

        ModuleMemberAdapter mma = planning.getModuleMemberAdapter();
        // when a module is not enabled, name the first unused plan types WF/CX
        if (!mma.isCapExEnabled() || !mma.isWorkforceEnabled()) {
            HspSystemCfg hspSysCfg = planning.getSystemCfg();
            // Unused plan types are the complement of the configured plan types, masked to the low
            // fifteen bits. For example, configured types 7 give 32760, whose lowest set bit is 8.
            // With both modules disabled, bit 8 becomes "WF" and bit 16 becomes "CX".
            int appUnusedPlanTypes = (~hspSysCfg.getPlanTypes()) & 32767;
            boolean workforceHandled = mma.isWorkforceEnabled();
            boolean capexHandled = mma.isCapExEnabled();
            boolean projectHandled = mma.isProjectEnabled();
            boolean HSFHandled = mma.isHSFEnabled();
            for (int plan = 1; plan <= 32767; plan <<= 1) {
                if ((plan & appUnusedPlanTypes) != 0) {
                    // The loop stops as soon as both workforce and capex have labels. A module
                    // that is already enabled counts as handled from the start.
                    if (workforceHandled && capexHandled) {
                        break;
                    }
                    if (!workforceHandled) {
                        namesByPlanTypeMap.put(new Integer(plan), "WF");
                        workforceHandled = true;
                    } else if (!capexHandled) {
                        namesByPlanTypeMap.put(new Integer(plan), "CX");
                        capexHandled = true;
                    } else if (!projectHandled) {
                        namesByPlanTypeMap.put(new Integer(plan), "Project");
                        projectHandled = true;
                    } else if (!HSFHandled) {
                        namesByPlanTypeMap.put(new Integer(plan), "HSF");
                        HSFHandled = true;
                    }
                }
            }
            // If no unused bit was left for a disabled module, a coded message is logged at fine
            // level.
            if (!workforceHandled) {
                logger.fine("HSP-13032");
            }
            if (!capexHandled) {
                logger.fine("HSP-13033");
            }
        }
        // These puts come after the loop, so they replace any loop entry stored under an equal
        // key.
        namesByPlanTypeMap.put(mma.getWorkforcePlanType(), "WF");
        namesByPlanTypeMap.put(mma.getCapExPlanType(), "CX");
        namesByPlanTypeMap.put(mma.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mma.getHSFPlanType(), "HSF");

        // Consolidation
        HspXMLTagHandler consOpTagHandler = new HspXMLTagHandler(
            "Consolidation", true, "", true, true, namesByPlanTypeMap);
        // For each plan bit, a member that is not used in that plan gets "NotUsed", and otherwise
        // its consolidation symbol. For example, usedIn 5 gives symbols for plans 1 and 4 and
        // "NotUsed" for plan 2.
        for (int plan = 1; plan <= 32767; plan <<= 1) {
            String consOp = ((member.getUsedIn() & plan) == plan) ? ConsOpToString(member
                .getConsolOp(plan))
                : "NotUsed";
            String consOpTagName = consOpTagHandler.getTagName(plan);
            XMLFormat.addXMLelement(out, consOpTagName, consOp);
        }

        // ValidFor
        namesByPlanTypeMap = new HashMap();
        // ValidFor uses a new map with long labels, so the WF/CX labels of unused plan bits do not
        // apply here.
        namesByPlanTypeMap.put(mma.getWorkforcePlanType(), "Workforce");
        namesByPlanTypeMap.put(mma.getCapExPlanType(), "Capex");
        namesByPlanTypeMap.put(mma.getProjectPlanType(), "Project");
        namesByPlanTypeMap.put(mma.getHSFPlanType(), "HSF");
        HspXMLTagHandler tagHandler = new HspXMLTagHandler("ValidFor", true,
            "Plan", false, false, namesByPlanTypeMap);
        for (int plan = 1; plan <= 32767; plan <<= 1) {
            String tagResult = tagHandler.getTagName(plan);
            // The value is "Y" exactly when the plan's bit is set in getUsedIn, using the same
            // test as Consolidation.
            XMLFormat.addXMLelement(out, tagResult, ((member.getUsedIn() & plan) == plan) ? "Y"
                : "N");
        }

        // Two-pass calc, aliases and data storage are written only for members that are not
        // shared.
        if (member.getDataStorage() != HspConstants.kDataStorageSharedMember) {
            if (member.getTwopassCalc()) {
                XMLFormat.addXMLelement(out, "TwoPassCalc", "Y");
            }

            AddAliases(planning, out, member);

            // Write data storage
            String sDataStorage = DataStorageToString(member.getDataStorage());

            // DataStorage
            HspXMLTagHandler dataStorageTagHandler = new HspXMLTagHandler(
                "DataStorage", true, "", true, true, namesByPlanTypeMap);
            // A member has a single data storage value, so the same string is repeated for every
            // plan bit.
            for (int plan = 1; plan <= 32767; plan <<= 1) {
                String dataStorageTagName = dataStorageTagHandler
                    .getTagName(plan);
                XMLFormat.addXMLelement(out, dataStorageTagName, sDataStorage);
            }

        }
        // A nonzero id is converted to a name through the workforce constants and written as
        // PlanningWFName.
        if (member.getPsMemberId() != 0) {

            HspPlanningSpecificMemberIdConstants wfConst = planning
                .getWFConst();
            String PSMemberName = wfConst.getNameById(member.getPsMemberId());

            XMLFormat.addXMLelement(out, "PlanningWFName", PSMemberName);
        }

        // Removable is written only when the member cannot be removed. Its absence means the
        // member is removable.
        if (!member.isRemovable()) {
            XMLFormat.addXMLelement(out, "Removable", "N");
        }

        // Write Hierarchy Type
        switch (member.getHierarchyType()) {
        // Only hierarchy type values 6 and 7 are named. Every other value, including zero, is
        // written as "None".
        case 6:
            XMLFormat.addXMLelement(out, "HierarchyType", "Stored");
            break;
        case 7:
            XMLFormat.addXMLelement(out, "HierarchyType", "Dynamic");
            break;
        default:
            XMLFormat.addXMLelement(out, "HierarchyType", "None");
            break;
        }

        Vector vUdas = planning.getUDAsBoundToMember(member.getId());

        // UDAs bound to the member are numbered from 1 in list order, in the same format as the
        // root-level UDA list.
        for (int n = 0; n < vUdas.size(); n++) {
            Properties pr = new Properties();
            pr.setProperty("number", new Integer(n + 1).toString());
            XMLFormat.addXMLelmntWithProp(out, "UDA", pr, vUdas.elementAt(n)
                .toString(), true);
        }

        // The formula is trimmed before the check, so a formula of only whitespace is omitted.
        if (member.getFormula() != null) {
            String mbrFormula = member.getFormula().trim();
            if (mbrFormula.length() > 0) {
                XMLFormat.addXMLelement(out, "MemberFormulaForAllCubes",
                    mbrFormula);
            }
        }

        // Members of the entity dimension are cast to HspEntity. The currency code of their
        // default currency is written, or an empty string when the lookup returns null.
        if (member.getDimId() == HspConstants.kDimensionEntity) {
            HspEntity entity = (HspEntity) member;
            HspCurrency curr = planning.getCurrency(entity
                .getDefaultCurrency());
            String DefCur = curr != null ? curr.getCurrencyCode() : "";
            XMLFormat.addXMLelement(out, "Currency", DefCur);
        }
        {
            int eNumId = member.getEnumerationId();
            // Both 0 and -1 mean no enumeration, and no PlanningEnum element is written.
            if (eNumId != 0 && eNumId != -1) {
                HspEnumeration enumeration = planning.getEnumeration(eNumId);
                XMLFormat.addXMLelement(out, "PlanningEnum", enumeration
                    .getName());
            }

        }

        // DataType is always written. getDataType returns an empty string for unrecognised types,
        // which gives an empty element.
        XMLFormat.addXMLelement(out, "DataType", getDataType(member));

        // Add the dynamic members properties.
        HspMemberOnFlyDetail mbrOnFlyDetail = planning
            .getMemberOnTheFlyDetail(member.getId());
        // A member with on-the-fly detail is marked as enabled for dynamic children, with its
        // bucket size as the count. The creator access element is added only for a nonzero access
        // mode.
        if (mbrOnFlyDetail != null) {
            XMLFormat.addXMLelement(out, "EnableForDynamicChildren", "Y");
            XMLFormat.addXMLelement(out, "NumberOfPossibleDynamicChildren",
                Integer.toString(mbrOnFlyDetail.getBucketSize()));
            if (mbrOnFlyDetail.getCreatorAccessMode() != 0) {
                XMLFormat.addXMLelement(out,
                    "AccessGrantedToMemberCreator", XMLACLWriter
                        .accessModeToString(mbrOnFlyDetail
                            .getCreatorAccessMode()));
            }

        }

    }

    private static String getDataType(HspMember member) {

        // Compares the member's data type against each constant in turn. An unmatched type is
        // logged and yields an empty string instead of throwing.
        if (member.getDataType() == HspConstants.DATA_TYPE_UNSPECIFIED) {
            return "Unspecified";
        } else if (member.getDataType() == HspConstants.DATA_TYPE_CURRENCY) {
            return "Currency";
        } else if (member.getDataType() == HspConstants.DATA_TYPE_NONCURRENCY) {
            return "NonCurrency";
        } else if (member.getDataType() == HspConstants.DATA_TYPE_PERCENTAGE) {
            return "Percentage";
        } else if (member.getDataType() == HspConstants.DATA_TYPE_ENUMERATION) {
            return "Enumeration";
        }else if (member.getDataType() == HspConstants.DATA_TYPE_DATE) {
            return "Date";
        }else if (member.getDataType() == HspConstants.DATA_TYPE_TEXT) {
            return "Text";
        }else if (member.getDataType() == HspConstants.DATA_TYPE_UNSPECIFIED) {
            return "Unspecified";
        }

        else {
            logger.finer("unsupported data type for member {0}", member
                .getMemberName());
            return "";
        }
    }

    private String getDimDensity(HspDimension dim) {
        // The dimension-level density is read from density1, where 1 means Sparse and 0 means
        // Dense. Any other value is logged and throws IllegalStateException.
        if (dim.density1 == 1) {
            return "Sparse";
        }
        if (dim.density1 == 0) {
            return "Dense";
        }
        logger.finer("Unknown dencity   {0} for dimension {1}",
            dim.density, dim.getMemberName());
        throw new IllegalStateException("Unknown dencity for dimension "
            + dim.getMemberName());
    }

    protected static String densityToString(int density) {
        // Uses the same 0/1 mapping as getDimDensity, applied to one plan's density value. Any
        // other value throws IllegalStateException, which ends addRootMember's output at that
        // plan.
        if (density == 1) {
            return "Sparse";
        }
        if (density == 0) {
            return "Dense";
        }
        String densityError = "Unknown density   " + density;
        logger.finer(densityError);
        throw new IllegalStateException(densityError);
    }

    /**
     * Returns the string respresentaion for Consolidition operator
     * 
     * @param nConsOp
     * @return the operator symbol, or an empty string if unknown
     */
    protected static String ConsOpToString(int nConsOp) {
        String sConsOp = "";
        // Codes 0 to 6 map to symbols or the word "Never". For example, 1 gives "-". An unknown
        // code is logged and gives an empty string, so the element is still written, with no text.
        switch (nConsOp) {
        case 0:
            sConsOp = "+";
            break;

        case 1:
            sConsOp = "-";
            break;
        case 2:
            sConsOp = "*";
            break;
        case 3:
            sConsOp = "/";
            break;
        case 4:
            sConsOp = "%";
            break;

        case 5:
            sConsOp = "~";
            break;

        case 6:
            sConsOp = "Never";
            break;

        default:
            logger
                .finer("XMLMember:consOpToString - Unknown console operator");
            break;

        }
        return sConsOp.toString();
    }

    /**
     * Returns the string representation for data storage
     * 
     * @param nDataStorage
     * @return the storage type name, or an empty string if unknown
     */

    protected static String DataStorageToString(int nDataStorage) {
        String sStorageType = "";
        // Codes 0 to 5 map to storage type names. For example, 5 gives "DynamicCalc". An unknown
        // code is logged and gives an empty string.
        switch (nDataStorage) {
        case 0:
            sStorageType = "StoreData";
            break;

        case 1:
            sStorageType = "NeverShare";
            break;
        case 2:
            sStorageType = "LabelOnly";
            break;
        case 3:
            sStorageType = "Shared";
            break;
        case 4:
            sStorageType = "DynamicCalcAndStore";
            break;
        case 5:
            sStorageType = "DynamicCalc";
            break;

        default:
            logger
                .finer("XMLMember:DataStorageToString - Unknown storage type");
            break;
        }

        return sStorageType.toString();
    }

    protected void open(PrintWriter out, HspMember member,
        boolean bOnlyValidForHP, boolean bValidForDataTransfer) {

        // A null description becomes an empty string, so the comment attribute is always set.
        String sDescription = member.getDescription() == null ? ""
            : member.getDescription();

        Properties pr = new Properties();
        // The onlyValidForProds attribute is added only when the flag is true. Otherwise the
        // attribute is absent.
        if (bOnlyValidForHP) {
            pr.setProperty("onlyValidForProds", "HP");
        }
        pr.setProperty("comment", sDescription);
        // if scenario, then add oldName attribute
        if (member.getDimId() == HspConstants.kDimensionTimePeriod) {
            // Applies only to members of the time period dimension. oldName is added only when an
            // old name exists and differs from the current name.
            if (member.getOldName() != null
                && !member.getMemberName().equals(member.getOldName())) {
                pr.setProperty("oldName", member.getOldName());
            }
        }
        pr.setProperty("name", member.getMemberName());

        // The Member element is left open so that properties and child members can nest in it, and
        // close writes its end tag.
        XMLFormat.addXMLelmntWithProp(out, "Member", pr, null, false);
    }

    /**
     * Adds reference to attribute dimension
     * 
     * @param out
     * @param member
     */

    protected void addATTRibuteDimensionRef(HyperionPlanningBean planning,
        PrintWriter out, HspMember member) {
        // SCA attribute dimensions get an open AttributeDimension element holding one ValiditySet
        // per perspective dimension, closed afterwards. Other attribute dimensions get a
        // self-closing element whose href and nameRef both carry the dimension name.
        Vector v = planning.getAttributeDimensions(member.getId());

        for (int n = 0; n < v.size(); n++) {
            Properties pr = new Properties();
            HspAttributeDimension d = (HspAttributeDimension) v.elementAt(n);

            if (d.supportsSCA()) {
                pr.put("type", "SCA");
                pr.put("nameRef", d.getMemberName());
                XMLFormat.addXMLelmntWithProp(out, "AttributeDimension", pr,
                    null, false);

                int[] dimIds = d.getPerspectiveDimIds();
                for (int m = 0; m < dimIds.length; m++) {
                    Properties pr2 = new Properties();
                    // As in addAttributes, the perspective dimension id is passed as both the
                    // dimension and the member id.
                    HspMember mb = planning.getDimMember(dimIds[m], dimIds[m]);
                    // No catch exists here, so this exception reaches the caller. addRootMember
                    // catches it after the AttributeDimension start tag has already been written.
                    if (mb == null) {
                        throw new IllegalStateException(
                            "independent dimension is not found in Planning");
                    }
                    pr2.put("nameRef", mb.getMemberName());
                    pr2.put("linearity", "Y");

                    XMLFormat.addXMLelmntWithProp(out, "ValiditySet", pr2,
                        null, true);
                }
                XMLFormat.closeXMLelement(out, "AttributeDimension");
            } else {
                pr.put("href", d.getMemberName());
                pr.put("nameRef", d.getMemberName());
                XMLFormat.addXMLelmntWithProp(out, "AttributeDimension", pr,
                    null, true);
            }

        }
    }

    protected void close(PrintWriter out) {
        // Ends the Member element opened by open.
        XMLFormat.closeXMLelement(out, "Member");
    }

    protected void closeDim(PrintWriter out) {
        // Ends the Dimension element opened by addRootMember.
        XMLFormat.closeXMLelement(out, "Dimension");
    }
}

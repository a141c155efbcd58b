/*
 * Builds and runs a clear-data operation on the reporting cube of a cube link. The public
 * clearData overloads resolve the Essbase server and connection, detect whether the reporting
 * application is ASO, build the script and pass it to the connection. For ASO the script is an MDX
 * region: each mapped dimension becomes a member set, and the sets are combined with nested
 * CrossJoin calls. For BSO the script is a calc script: the first resolved member list becomes the
 * CLEARDATA targets and every later list is added to the FIX. Validation failures become
 * InvalidMemberException or HspRuntimeException, and progress lines build up in msgDetails across
 * calls.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspEssbaseServer;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;
import com.brinera.planning.utils.HspCubeLinkHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Each instance is bound to one session through sessionId and the database helpers fetched in the
 * constructor, so it should not be shared across sessions.
 */
public class HspEssbaseClearDataHelper
{
    /**
     * MDX function names used to build ASO region text: CrossJoin combines the per-dimension sets,
     * and Descendants with Levels(0) expands a parent to its level-0 members.
     */
    private static final String MDX_FUN_CROSSJOIN            = "CrossJoin";
    private static final String MDX_FUN_DESCENDANTS          = "Descendants";
    private static final String MDX_FUN_LEVELS               = "Levels";
 
    private static final HspODLLogger   logger  = HspODLLogger.getLogger();
    private int                         sessionId;
    private HspJS                       hspJS;
    private HspOLAP                     hspOLAP;
    private HspDEDB                     hspDEDB;
    private HspCubeLinkDB               hspCLDB;
    private HspBaseMsgs                 msgs;
        
    /**
     * Grows with every clearData call and every skipped member and is never cleared, so one
     * instance reports the details of all operations run through it.
     */
    private List<String>                msgDetails = new ArrayList<String>();
    
    /**
     * The message bundle, data-entity DB and cube-link DB are all resolved from hspJS for the
     * given session's default locale and session, so hspJS must already know that session.
     */
    public HspEssbaseClearDataHelper(HspJS hspJS, HspOLAP hspOLAP, int sessionId)
    {
        this.hspJS = hspJS;
        this.hspOLAP = hspOLAP;
        this.sessionId = sessionId;
        msgs = HspMsgsLoader.getHspMsgs(hspJS.getDefaultLocale(sessionId));
        hspDEDB = hspJS.getDEDB(sessionId);
        hspCLDB = hspJS.getCubeLinkDB(sessionId);

    }

    /**
     * Returns the live list rather than a copy, so the caller sees lines added by later calls and
     * can change the list.
     */
    public final List<String> getMsgDetails()
    {
        return msgDetails;
    }
    
    /**
     * Resolves the server from the cube link's Essbase server id, opens a connection for it and
     * delegates to the connection-based overload.
     */
    public void clearData(HspCubeLink cubeLink, boolean logicalClear) throws Exception
    {
        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        
        // A missing server is reported with the numeric server id in the SERVER property, before
        // any connection is attempted.
        HspEssbaseServer essServer = hspDEDB.getEssbaseServer(cubeLink.getEssbaseServerId(), sessionId);
        if (essServer == null)
        {
            Properties props = new Properties();
            props.setProperty("SERVER", Integer.toString(cubeLink.getEssbaseServerId()));
            throw new HspRuntimeException("MSG_CL_ERROR__INVALID_ESSBASE_SERVER", props);    
        }

        HspEssConnection essCon = null;
        try
        {
            essCon = HspEssbaseObjectHelper.getEssConnection(hspOLAP, essServer);
            if (essCon == null)
                throw new HspRuntimeException("MSG_CL_ERROR__ESSBASE_CONNECTION_NULL");
            clearData(essCon, cubeLink, logicalClear);
        }
        finally
        {
            // Runs even when getEssConnection threw or returned null, so the release helper may
            // receive a null connection.
            HspEssbaseObjectHelper.releaseEssConnection(hspOLAP, essCon);
        }
    }

    /**
     * The ASO/BSO choice is made per call from the reporting application, so the same cube link
     * can yield a region expression or a calc script depending on the target application type.
     */
    public void clearData(HspEssConnection essCon, HspCubeLink cubeLink, boolean logicalClear) throws Exception
    {
        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        
        boolean asoApp = HspEssbaseObjectHelper.isEssApplicationASO(essCon, cubeLink.getReportingApp());
        String clearScript = generateClearDataScript(cubeLink, asoApp);
        if (logger.isLogFinestEnabled())
        {            
            logger.finest("Clear data script: \n {0}", clearScript);
        }
        // The generated script is always added to msgDetails between separator lines, whatever the
        // log level, so callers can show it without finest logging.
        msgDetails.add("------------------------------------------");
        msgDetails.add("Clear data script: \n" + clearScript);
        msgDetails.add("------------------------------------------");
        // The reporting application and cube of the link name the target database. The
        // connection-based overload does no server lookup.
        clearData(essCon, cubeLink.getReportingApp(), cubeLink.getReportingCube(), clearScript, logicalClear);
    }

    /**
     * Passes the script unchanged to the connection. For ASO it is a region expression and for BSO
     * a calc script, and logicalClear is forwarded as given.
     */
    public void clearData(HspEssConnection essCon, String appName, String dbName, String clearScript,
        boolean logicalClear) throws EssbaseException
    {
        essCon.clearData(appName, dbName, clearScript, logicalClear);
    }
    
    /**
     * Dispatches on the aso flag only. It does not look at the application, so a wrong flag
     * produces a script of the wrong kind.
     */
    public String generateClearDataScript(HspCubeLink cubeLink, boolean aso) throws Exception
    {
        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        if (aso)
            return generateASOClearDataScript(cubeLink);

        return generateBSOClearDataScript(cubeLink);
    }
    
    /** 
     * Generate ASO Clear Data Script.
     * 
     * @param cubeLink Cube link
     *        
     * @return ASO Clear Data Script
     * 
     * @throws Exception
     */    
    public String generateASOClearDataScript(HspCubeLink cubeLink) throws Exception
    {
        // The returned value is only the region expression. The full alter database statement is
        // assembled only for finest logging and is never returned.
        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        String clearRegion = generateASORegion(cubeLink);
        if (logger.isLogFinestEnabled())
        {
            StringBuilder sb = new StringBuilder();
            sb.append("alter database ");
            sb.append(cubeLink.getReportingApp()).append(".").append(cubeLink.getReportingCube());
            sb.append(" clear data in region ");
            sb.append("'").append(clearRegion).append("';");
            logger.finest("ASO Clear data command :  {0}", sb.toString());
        }
        return clearRegion;
    }

    /*
     * Generate member set expression using DB DimMember.
     */
    private String generateMemberSetExpression(HspCubeLink cubeLink, HspCubeLink.DimMapping dimMap, HspMbrSelection memberSelection)
        throws Exception
    {
        // Produces a brace-enclosed set with one entry per usable selected member. The addComma
        // flag also records whether anything was written, so a selection that yields no entries
        // fails after the loop instead of returning "{}".
        HspFormMember[] mbrs = memberSelection.getMemberSelections();
        if (mbrs != null && mbrs.length > 0)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            boolean addComma = false;
            HspDimension repDim = hspCLDB.getReportingCubeDimension(cubeLink, dimMap.getReportingDim(), sessionId);
            for (int i = 0; i < mbrs.length; i++)
            {
                HspFormMember fm = mbrs[i];
                // Any query type other than unspecified (for example a descendants selection)
                // counts as a function and lets a parent be expanded to its level-0 members
                // further down.
                boolean hasFunction = (fm.getQueryType() != HspConstants.ESS_QUERY_UNSPECIFIED);
                // Substitution variables are resolved against the cube link's plan type before
                // lookup. An unresolved variable aborts the whole expression with the variable
                // name in VAR.
                if (fm.isItSubstitution())  // Evaluate substitution variable
                {
                    HspFormMember subVarValueFm = hspDEDB.evaluateSubstitutionVariable(fm, cubeLink.getPlanType(), sessionId);
                    if (subVarValueFm == null)
                    {
                        Properties p = new Properties();
                        p.setProperty("VAR", HspUtils.nullToEmpty(fm.getSubstVar()));
                        throw new InvalidMemberException("MSG_MISSING_SUBST_VAR_IN_FORM", p);    
                    }
                    else
                    {
                        fm = subVarValueFm;
                    }
                }
                
                // Check if we have this member from source cube
                HspMember hpMem = hspDEDB.getDimMember(fm.getDimId(), fm.getMbrId());
                // A selection whose member id is not found in the source dimension is reported
                // using the numeric member id as MEMBER_NAME, because no name is available.
                if (hpMem != null)
                {
                    // See if members exists in reporting cube
                    // Take care of root member
                    HspMember repMem = null;
                    // The source root maps to the reporting dimension's root, looked up with the
                    // dimension id as both dimension and member id.
                    if (hpMem.isRootMember())
                    {
                        repMem = hspDEDB.getDimMember(repDim.getDimId(), repDim.getDimId());
                    }
                    else
                    {
                        // Match on old name first if member is dynamic 
                        if (hspDEDB.isDynamicMember(hpMem, sessionId)) 
                            repMem = hspDEDB.getDimMember(repDim.getId(), HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, hpMem.getOldName());
                        // For dynamic members the old-name key is tried first, using
                        // repDim.getId(). A plain name lookup on repDim.getDimId() is the fallback
                        // and is also the only lookup for non-dynamic members.
                        if (repMem == null)
                            repMem = hspDEDB.getDimMember(repDim.getDimId(), hpMem.getName());
                    }
                    // A source member with no counterpart in the reporting dimension fails the
                    // whole selection rather than being skipped.
                    if (repMem != null)
                        addComma = generateMemberSetExpression(sb, hpMem, repDim, repMem, hasFunction, addComma);
                    else
                    {
                        Properties p = new Properties();
                        p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(hpMem.getName()));
                        p.setProperty("DIM_NAME", repDim.getName());
                        throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR", p);
                    }
                }
                else
                {
                    Properties p = new Properties();
                    p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(String.valueOf(fm.getMbrId())));
                    p.setProperty("DIM_NAME", HspUtils.nullToEmpty(repDim.getName()));
                    throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR", p);
                }
            }
            // False here means every selected member was skipped, for example a parent whose
            // level-0 descendants are all dynamic or absent from the reporting cube.
            if (!addComma)
            {
                Properties p = new Properties();
                p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(HspCSM.getMembersList(mbrs)));
                p.setProperty("DIM_NAME", repDim.getName());
                throw new InvalidMemberException("MSG_CL_ERROR__INVALID_MBR_TO_CLEAR", p);
            }
            sb.append("}");
            return sb.toString();
        }

        // Reached only when the selection has no members (null or empty array). The reporting
        // dimension name goes into DIMENSION_NAME.
        Properties p = new Properties();
        p.setProperty("DIMENSION_NAME", HspUtils.nullToEmpty(dimMap.getReportingDim()));
        throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_REP_DIM", p);
    }

    /*
     * Generate substitution variable expression using MDB selection get for reporting cube.
     */
    private boolean generateSubVarExpression(HspDimension repDim, StringBuilder sb, String subVarName, boolean hasFunction,
        boolean addComma)
    {
        // Writes the resolved variable value into the set with no leading comma, wrapped in
        // Descendants with Levels(0) whenever the POV text carried a function, whether or not the
        // member has children.
        return generateMemberExpression(repDim.getName(), subVarName, sb, hasFunction, addComma);
    }

    /*
     * Generate member set expression using MDB selection get for reporting cube.
     */
    private String generateMemberSetExpressionForReportingPOV(HspCubeLink cubeLink, String dimName, String membersString)
        throws Exception
    {
        // A POV mapping contributes exactly one member, or one Descendants call, to its set. A
        // null selection is reported as an empty selection for the dimension.
        if (membersString != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            // Quotes are stripped before parsing so that the operand and the optional function are
            // read from the bare text. A non-blank function sets hasFunction.
            membersString = HspUtils.removeQuotes(membersString);
            String memberName = HspRTPUtils.parseForOperand(membersString);
            String function = HspRTPUtils.parseForFunction(membersString);
            boolean hasFunction = (function != null && function.trim().length() > 0);
            HspDimension repDim = hspCLDB.getReportingCubeDimension(cubeLink, dimName, sessionId);
            // A leading ampersand marks a substitution variable, which is resolved against the
            // reporting cube rather than the source plan type.
            if (memberName.startsWith("&"))
            {
                HspMember repMem = HspCubeLinkHelper.evaluateReportingSubstitutionVariable(hspJS, this.hspOLAP, cubeLink, dimName, membersString, sessionId);
                generateSubVarExpression(repDim, sb, repMem.getName(), hasFunction, false);
            }
            else
            {
                // Generate member name
                generateMemberSetExpression(sb, repDim, memberName, hasFunction, false);
            }
            // The boolean results of the calls above are not used, because the single POV entry
            // never needs a comma.
            sb.append("}");
            return sb.toString();
        }
        
        // The caller passes the reporting dimension name from the mapping, and it is set as given
        // without null handling.
        Properties p = new Properties();
        p.setProperty("DIMENSION_NAME", dimName);
        throw new HspRuntimeException("MSG_CL_ERROR__INVALID_DIMMAP_EMPTY_SELECTION_REP_DIM", p);
    }

    /*
     * Generate member set expression string.
     */
    private void generateMemberSetExpression(StringBuilder sb, HspDimension repDim, String repMemberName,
        boolean hasFunction, boolean addComma)
    {
        // Looks the name up in the reporting dimension and hands the member to the reporting-side
        // rules. A name not found there raises INVALID_REP_DIMMBR with that name.
        HspMember mem = hspDEDB.getDimMember(repDim.getDimId(), repMemberName);
        if (mem != null)
            generateReportingMemberSetExpression(sb, repDim, mem, hasFunction, false);
        else
        {
            Properties p = new Properties();
            p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMemberName));
            p.setProperty("DIM_NAME", repDim.getName());
            throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR", p);
        }
    }

    /*
     * Generate member set expression.
     * 
     * With a function on a parent member, the non-dynamic level 0 descendants of the source member
     * that also exist as non-dynamic level 0 members in the reporting dimension are added.
     * Otherwise the reporting member must be a non-dynamic level 0 member.
     */
    private boolean generateMemberSetExpression(StringBuilder sb, HspMember hpMem, HspDimension repDim, HspMember repMem,
        boolean hasFunction, boolean addComma)
    {
        // When either member is null nothing is written and addComma is returned unchanged.
        if ((hpMem != null) && (repMem != null))
        {
            // With a function the reporting member is only a gate and is never written itself.
            // Only source level-0 names that also pass the reporting check are emitted.
            if (hasFunction && hpMem.hasChildren())
                addComma = processLevel0ChildMembers(hpMem, repDim, repMem, sb, addComma);
            else if (isNonDynamicLevel0Member(repMem))
                addComma = generateMemberExpression(repDim, repMem, sb, false, addComma);
            else
            {
                Properties p = new Properties();
                p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMem.getName()));
                p.setProperty("DIM_NAME", repDim.getName());
                throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_LEV0_MBR", p);
            }
        }
        return addComma;
    }

    /**
     * Non-dynamic here means a leaf with no member formula. A leaf with a formula, or any parent,
     * fails this test.
     */
    private boolean isNonDynamicLevel0Member(HspMember mem)
    {
        return (!mem.hasChildren() && !mem.hasMbrFx());
    }

    private boolean isLevel0MemberWithFormula(HspMember mem)
    {
        return (!mem.hasChildren() && mem.hasMbrFx());
    }

    /**
     * Returns false as soon as one level-0 descendant is a leaf with a formula. A null descendant
     * list counts as having no formula members and gives true.
     */
    private boolean hasLevel0MembersWithNoForumla(HspMember mem)
    {
        Vector<HspMember> level0Mems = mem.getLevelZeroDescendants();
        if (level0Mems != null)
        {
            for (HspMember lev0Mem : level0Mems)
            {
                if (isLevel0MemberWithFormula(lev0Mem))
                    return false;
            }
        }
        return true;
    }

    /**
     * Applies the reporting-side rules to a POV member. A member whose level-0 descendants are all
     * formula-free is written as a plain bracketed name. A parent with some formula leaves is
     * expanded child by child only when a function was given. All other cases throw.
     */
    private boolean generateReportingMemberSetExpression(StringBuilder sb, HspDimension repDim, HspMember repMem,
        boolean hasFunction, boolean addComma)
    {
        if (repMem != null)
        {
            if (hasLevel0MembersWithNoForumla(repMem))
            {
                // Without a function a parent is rejected even when it is clean, because only a
                // function permits clearing above level 0.
                if (!hasFunction && repMem.hasChildren())
                {
                    Properties p = new Properties();
                    p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMem.getName()));
                    p.setProperty("DIM_NAME", repDim.getName());
                    throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_NON_LEV0_MBR", p);
                }
                // hasFunction is passed as false, so even with a function a clean member is
                // written as plain [name] rather than as a Descendants call.
                addComma = generateMemberExpression(repDim, repMem, sb, false, addComma);
            }
            else if (hasFunction && repMem.hasChildren())
            {
                addComma = processReportingChildMembers(repDim, repMem, sb, addComma);
            }
            else
            {
                Properties p = new Properties();
                p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(repMem.getName()));
                p.setProperty("DIM_NAME", repDim.getName());
                throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_LEV0_MBR", p);
            }
        }
        return addComma;
    }

    /**
     * Walks the children of a reporting parent that has some formula leaves. Children whose
     * level-0 descendants are all formula-free are collected into mems. Formula leaves are
     * skipped. Mixed parents are handled by recursion, and their output is written to sb before
     * this level's own entries.
     */
    private boolean processReportingChildMembers(HspDimension repDim, HspMember repMem, StringBuilder sb, boolean addComma)
    {
        // Stays true only if every child was collected. The parent is then written as one
        // Descendants call instead of one entry per child.
        boolean addAsUpperLevel = true;
        List<HspMember> mems = new ArrayList<HspMember>();
        Vector<HspMember> childMems = repMem.getChildren();
        if (childMems != null && childMems.size() > 0)
        {
            for (int i = 0; i < childMems.size(); i++)
            {
                HspMember childMem = childMems.get(i);
                // For example, children A (passes the check) and C (a parent that fails it)
                // recurse into C first, then append Descendants([A],[Dim].Levels(0)), since A has
                // children.
                if (hasLevel0MembersWithNoForumla(childMem))
                    mems.add(childMem);
                else if (!childMem.hasChildren())
                {
                    addAsUpperLevel = false; // Cannot add as upper level as one of the children is a dynamic member
                    logger.fine("ClearData:...skipping Dynamic member {0} ", childMem.getName());
                    msgDetails.add("...skipping Dynamic member (" + childMem.getName() + ")");
                }
                else
                {
                    logger.finest("Dynamic level 0 children found for ( {0} ), processing child members...", childMem.getName());
                    msgDetails.add("Dynamic level 0 children found for (" + childMem.getName() + "), processing child members...");
                    addAsUpperLevel = false; // Cannot add as upper level as one of the children is a dynamic member
                    addComma = processReportingChildMembers(repDim, childMem, sb, addComma); // Recursively process since not
                                                                                             // dynamic
                }
            }
        }
        // Because the function is combined with hasChildren in generateMemberExpression, a
        // collected leaf child is written as a plain name and a collected parent as a Descendants
        // call.
        if (addAsUpperLevel)
            addComma = generateMemberExpression(repDim, repMem, sb, true, addComma); // Adding function since this is a
                                                                                     // parent with no dynamic members
        else if (mems.size() > 0)
        {
            for (int i = 0; i < mems.size(); i++)
                addComma = generateMemberExpression(repDim, mems.get(i), sb, true, addComma);
        }
        else
        {
            // Nothing is written at this level when every child was skipped or recursed into, so
            // addComma keeps whatever the recursion left.
            logger.fine("ClearData:...skipping Dynamic member ({0})", repMem.getName());
            msgDetails.add("...skipping Dynamic member (" + repMem.getName() + ")");
        }
        return addComma;
    }

    /**
     * Handles a source parent selected with a function. Each non-dynamic source level-0 descendant
     * is written by its source name, but only if a member with that name exists in the reporting
     * dimension (looked up with repDim.getId()) and is non-dynamic there. Everything else is
     * logged and recorded in msgDetails.
     */
    private boolean processLevel0ChildMembers(HspMember hpMem, HspDimension repDim, HspMember repMem, StringBuilder sb,
        boolean addComma)
    {
        // Here, we are trying to use all level 0 members but we need to make sure
        // that both the source and reporting cubes have level 0 members to process.
        // Since the reporting member is used only for parent validation it is not added
        Vector<HspMember> level0Mems = hpMem.getLevelZeroDescendants();
        // A null descendant list writes nothing and returns addComma unchanged, which leaves the
        // caller's "nothing to clear" check to catch an all-skipped selection.
        if (level0Mems != null)
        {
            for (HspMember lev0Mem : level0Mems)
            {
                if (isNonDynamicLevel0Member(lev0Mem))
                {
                    HspMember lev0RepMem = hspDEDB.getDimMember(repDim.getId(), lev0Mem.getName());
                    if (lev0RepMem != null)
                    {
                        // Both sides must be plain leaves. A reporting match that has children or
                        // a formula is skipped even when the source leaf is clear.
                        if (isNonDynamicLevel0Member(lev0RepMem))
                            addComma = generateMemberExpression(repDim, lev0Mem, sb, false, addComma);
                        else
                        {
                            logger.fine("ClearData:...skipping Dynamic member for reporting {0} ", lev0RepMem.getName());
                            msgDetails.add("...skipping Dynamic member for reporting (" + lev0RepMem.getName() + ")");
                        }
                    }
                    else
                    {
                        logger.fine(
                            "ClearData:...skipping member from source {0}, it does not exist in reporting dimension {1}",
                            lev0Mem.getName(), repDim.getName());
                        msgDetails.add("...skipping member from source (" + lev0Mem.getName() + "), it does not exist in reporting dimension (" + repDim.getName() + ")");
                    }
                }
                else
                {
                    logger.fine("ClearData:...skipping Dynamic level 0 member from source {0} ", lev0Mem.getName());
                    msgDetails.add("...skipping Dynamic level 0 member from source (" + lev0Mem.getName() + ")");
                }
            }
        }
        return addComma;
    }

    private boolean generateMemberExpression(HspDimension dim, HspMember mem, StringBuilder sb, boolean hasFunction,
        boolean addComma)
    {
        // The function is applied only to members with children, so a leaf is always written as a
        // plain bracketed name.
        return generateMemberExpression(dim.getName(), mem.getName(), sb, hasFunction && mem.hasChildren(), addComma);
    }

    /**
     * Appends one set element. For example, memName Q1, dimName Period and addFunction true
     * produce Descendants([Q1],[Period].Levels(0)), preceded by a comma if addComma was true.
     */
    private boolean generateMemberExpression(String dimName, String memName, StringBuilder sb, boolean addFunction, boolean addComma)
    {
        if (addComma)
            sb.append(",");
        if (addFunction)
        {
            sb.append(MDX_FUN_DESCENDANTS + "(" + generateExpression(memName) + "," + generateExpression(dimName) + "."
                + MDX_FUN_LEVELS + "(0))");
        }
        else
        {
            sb.append(generateExpression(memName));
        }
        // Always returns true so that the caller's flag records that the set now holds at least
        // one element and the next entry needs a separator.
        return true;
    }

    /**
     * Wraps a name in square brackets as an MDX identifier, applied to both member and dimension
     * names.
     */
    private String generateExpression(String name)
    {
        return "[" + name + "]";
    }

    /*
     * Generate ASO region.
     */
    private String generateASORegion(HspCubeLink cubeLink) throws Exception
    {
        // Collects one set expression per contributing mapping, in mapping order.
        List<String> memberExpressions = new ArrayList<String>();
        HspCubeLink.DimMapping[] dimMaps = cubeLink.getDimMappings();
        for (int i = 0; i < dimMaps.length; i++)
        {
            HspCubeLink.DimMapping dimMap = dimMaps[i];
            boolean addToRegion = false;
            // Only link type 0 mappings that are POVs of the reporting cube, and link type 2
            // member-selection mappings, add a set. Any other link type adds nothing to the
            // region.
            switch (dimMap.getLinkType())
            {
                case 0:
                    if (dimMap.isPOVOfReportingCube())
                        memberExpressions
                            .add(generateMemberSetExpressionForReportingPOV(cubeLink, dimMap.getReportingDim(), dimMap.getSelection()));
                    break;

                case 2:
                    memberExpressions.add(generateMemberSetExpression(cubeLink, dimMap, dimMap.getMbrSelection()));
                    break;
            }
        }
        // Nests CrossJoin left to right. With sets e0, e1 and e2: pass 0 inserts "CrossJoin(",
        // appends e0, bumps i to 1 and appends ",e1)"; pass 2 inserts another "CrossJoin(" at the
        // front and appends ",e2)", giving CrossJoin(CrossJoin(e0,e1),e2).
        if (memberExpressions.size() >= 2)
        {
            StringBuilder region = new StringBuilder();
            for (int i = 0; i < memberExpressions.size(); i++)
            {
                region.insert(0, MDX_FUN_CROSSJOIN + "(");
                // Incrementing i inside the loop body makes the first pass consume two sets, so
                // every later pass adds exactly one.
                if (i == 0)
                    region.append(memberExpressions.get(i++));
                region.append(",").append(memberExpressions.get(i));
                region.append(")");
            }
            return region.toString();
        }
        else if (memberExpressions.size() == 1)
            return memberExpressions.get(0);
        else
            throw new HspRuntimeException("MSG_CL_ERROR__NO_REGION_TO_CLEAR");
    }

    /**
     * Generate calc script to clear block storage cube
     * @param cubeLink - Cube link
     * @return calc script
     * 
     */
    public String generateBSOClearDataScript (HspCubeLink cubeLink)
    {
        // Resolves every POV and linked mapping into member names, validates them against the
        // reporting cube, then prints a FIX over all names except the first resolved list, with
        // one CLEARDATA per name in that first list.
        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
    
        cubeLink.getPlanType();
        // Comma-separated names that scope the FIX. It starts empty and prints as "FIX ()" when
        // only one list of members was resolved.
        StringBuilder fixMembers = new StringBuilder();
        // Holds the members of the first mapping that resolved to names. Each one becomes its own
        // CLEARDATA statement.
        List<String> clearDataMemLst = new ArrayList<String>();
        // Once set, every later mapping's members go into the FIX instead of being cleared.
        boolean foundClearDataMember = false;
        HspCubeLink.DimMapping dm = null;
        
        try
        {
            // Setup member list
            
            HspCubeLink.DimMapping povDimMappings[] = cubeLink.getPOVsOfReportingCube();
            // POV mappings are processed before linked mappings, so a reporting POV takes the
            // CLEARDATA role ahead of any linked dimension.
            for (int i = 0; i < povDimMappings.length; i++)       
            {
                dm = povDimMappings[i];
                
                // Quotes are stripped for the ampersand check and for validation, and added back
                // with addQuotes when the name goes into the script.
                String mbrString  = HspUtils.removeQuotes(dm.getSelection());
                logger.finest("Reporting POV Selection:  {0}",mbrString);                
                // Non-ampersand POV text is taken as one literal member name, validated as a
                // single-entry list.
                if (!mbrString.trim().startsWith("&"))
                {
                    List<String> memberList = new ArrayList<String>();
                    memberList.add(mbrString.trim());
                    
                    validateAgainstReportingCube(cubeLink, dm.getReportingDim(), memberList);
                    
                    if (!foundClearDataMember)     
                    {        
                        clearDataMemLst.add(HspUtils.addQuotes(mbrString.trim()));            // do not add fixed member - clear data
                        foundClearDataMember = true;
                    }
                    else
                        appendToFixMember(fixMembers,HspUtils.addQuotes(mbrString.trim()));        // add subsequent pov to fixed members
                }
                else
                {
                    // Substitution variables are resolved against the reporting cube, and the
                    // resolved member's name is validated and used in the same way as a literal
                    // name.
                    HspMember repMem = HspCubeLinkHelper.evaluateReportingSubstitutionVariable(hspJS, this.hspOLAP, cubeLink, dm.getReportingDim(), mbrString, sessionId);
                    List<String> memberList = new ArrayList<String>();
                    memberList.add(repMem.getName());
                    
                    validateAgainstReportingCube(cubeLink, dm.getReportingDim(), memberList);
                    
                    if (!foundClearDataMember)     
                    {        
                        clearDataMemLst.add(HspUtils.addQuotes(repMem.getName()));            // do not add fixed member - clear data
                        foundClearDataMember = true;
                    }
                    else
                        appendToFixMember(fixMembers,HspUtils.addQuotes(repMem.getName()));        // add subsequent pov to fixed members
                }            
            }

            // Linked mappings come after the POVs. Link type 4 is resolved through an enumeration,
            // and every other type through its member selection.
            HspCubeLink.DimMapping dimMappings[] = cubeLink.getLinkedMappings();
            for (int i = 0; i < dimMappings.length; i++)
            {
                dm = dimMappings[i];
                HspMbrSelection mbrSelection = dm.getMbrSelection();
                
                // The enumeration's entries are mapped to reporting members by label, or by name
                // as a fallback. Members that cannot be matched are reported as a smart-list error
                // inside that validation.
                if (dm.getLinkType() == 4){
                    HspEnumeration hspEnum = hspDEDB.getEnumeration(dm.getEnumerationId());
                    
                    List<String> memberList = validateSmartlistAgainstReportingCube(cubeLink, dm.getReportingDim(), hspEnum);
                    if (memberList != null && memberList.size() > 0)
                    {
                        // A smart list in the clearing role contributes all of its matched members
                        // as separate CLEARDATA targets.
                        if (!foundClearDataMember)
                        {
                            for (String memberName:memberList)
                                clearDataMemLst.add(HspUtils.addQuotes(memberName));        // first smartlist member to clear
                            foundClearDataMember = true;
                        }
                        else
                        {
                            for (String memberName:memberList)
                                appendToFixMember(fixMembers, HspUtils.addQuotes(memberName));    // fix subsiquent members
                        }
                    }
                    else
                    {
                        Properties p = new Properties();
                        p.setProperty("SMARTLIST_NAME", hspEnum.getName());
                        throw new InvalidMemberException("MSG_CL_ERROR__INVALID_SMARTLIST_TO_CLEAR_BSO", p);  
                    }
                }        
                else
                {
                    // A null or empty selection array adds nothing, skips validation for this
                    // mapping and leaves the clearing role open for later mappings.
                    HspFormMember[] mbrs = mbrSelection.getMemberSelections();
                    List<String> memberList = new ArrayList<String>();                
                    if (mbrs != null && mbrs.length > 0)
                    {                    
                        boolean notProcessed = true;
                        // Shortcut: a single selection with no query function, while the clearing
                        // role is still open, is used directly without member-function evaluation.
                        if (!foundClearDataMember && mbrs.length == 1)
                        {
                            HspFormMember fm = mbrs[0]; 
                            HspMember mbr = hspDEDB.getDimMember(fm.getDimId(), fm.getMbrId());
                            String mbrName = mbr.getName();              
                            // The source root is cleared by the reporting dimension's name, which
                            // serves as the root member's name in the reporting cube.
                            if (mbr.isRootMember())
                                mbrName = dm.getReportingDim();
                            
                            if (fm.getQueryType() == HspConstants.ESS_QUERY_UNSPECIFIED)    
                            {
                                memberList.add(mbrName);
                                clearDataMemLst.add(HspUtils.addQuotes(mbrName));    // do not add fixed member - clear data
                                foundClearDataMember = true;
                                notProcessed = false;
                            }
                        }
                        // Reached for multi-member selections, for function selections, or once
                        // the clearing role is taken. Each selection's member function is expanded
                        // to concrete members in the source dimension for the link's plan type.
                        if (notProcessed)
                        {                    
                            HspDimension sourceDim = hspDEDB.getDimRoot(dm.getDimId());
                            
                            boolean foundMemberForClearScript = false;
                            boolean foundAtleastOneMember = false;
                            for (int j = 0; j < mbrs.length; j++)
                            {
                                Vector<HspFormMember> v  = HspRTPUtils.getEvaluatedMembersVectorFromString(sourceDim.getDimId(), cubeLink.getPlanType(), HspCSM.getMemberFunction(mbrs[j]), hspJS, sessionId);
                                HspFormMember tmpFormMember = new HspFormMember();
                                HspMember mbr = new HspMember();
                                // The role is checked before each selection, but
                                // foundClearDataMember is only updated after the loop, so every
                                // expanded member of this mapping goes to CLEARDATA, not just
                                // those of the first selection.
                                if (!foundClearDataMember)     
                                {
                                    if ((v != null) && (v.size() > 0))
                                    {
                                        foundMemberForClearScript = true;
                                        for (int ii = 0; ii < v.size(); ii++)
                                        {
                                            tmpFormMember = v.elementAt(ii);
                                            mbr = hspDEDB.getDimMember(tmpFormMember.getDimId(), tmpFormMember.getMbrId());
                                            memberList.add(mbr.getName());
                                            clearDataMemLst.add(HspUtils.addQuotes(mbr.getName()));    // do not add first member as fixed - clear data
                                        }
                                    }
                                }
                                else 
                                {
                                    if ((v != null) && (v.size() > 0))
                                    {
                                        foundAtleastOneMember = true;
                                        for (int ii = 0; ii < v.size(); ii++)
                                        {
                                            tmpFormMember = v.elementAt(ii);
                                            mbr = hspDEDB.getDimMember(tmpFormMember.getDimId(), tmpFormMember.getMbrId());
                                            memberList.add(mbr.getName());
                                            appendToFixMember(fixMembers, HspUtils.addQuotes(mbr.getName()));            // fix subsiquent members
                                        }
                                    }
                                }
                            } 
                            // Selections that expand to nothing are tolerated as long as at least
                            // one selection in the mapping produced members.
                            if (foundMemberForClearScript)
                                foundClearDataMember = true;
    
                            // An error is raised only when no selection in the mapping produced
                            // any members. It names the source dimension.
                            if (!foundMemberForClearScript && !foundAtleastOneMember)
                            {
                                Properties p = new Properties();
                                p.setProperty("DIM_NAME", sourceDim.getName());
                                throw new InvalidMemberException("MSG_CL_ERROR__INVALID_MBR_TO_CLEAR_BSO", p);
                            }
                        }
                        //Validate if members can be found in the reporting cube.  Error if not.
                        validateAgainstReportingCube(cubeLink, dm.getReportingDim(), memberList);
                    }
                }
            }
        }
        catch(Exception e) 
        {
            // Every failure inside the resolution block, including the InvalidMemberExceptions
            // thrown above, is turned into one HspRuntimeException. The original message is
            // localized into SELECTION using the session's default locale.
            logger.throwing(e);
            Locale [] l = new Locale[] {hspJS.getDefaultLocale(sessionId)};
            Properties props = new Properties();
            props.setProperty("SELECTION", HspCSM.getExceptionMessage(e, l, false));
            throw new HspRuntimeException("MSG_CL_ERORR__INVALID_DIMMAP_SEL", props);
        }
        
        // Build our calc script
        out.print("FIX (");
        // For example, a POV on Jan followed by a linked mapping that expands to Actual produces a
        // FIX listing only Actual and a single CLEARDATA line for Jan, each name passed through
        // addQuotes.
        out.print(fixMembers.toString());
        out.println(")");

        // If no mapping resolved to a name, no CLEARDATA lines are printed and the script is just
        // the FIX and ENDFIX lines.
        Iterator<String> it = clearDataMemLst.iterator();

        while(it.hasNext())
        {
            out.print("    CLEARDATA ");
            out.print(it.next());
            out.println(";");
        }
        // The writer is flushed so that all printed text is in the StringWriter before it is
        // returned.
        out.println("ENDFIX");
        out.flush();
        return sw.toString();
    }

    /**
     * Separates entries with commas, without a trailing separator, and ignores null text.
     */
    private void appendToFixMember(StringBuilder fixMembers, String text)
    {
        if (text != null)
        {
            if (fixMembers.length() > 0)
                fixMembers.append(",");
            fixMembers.append(text);
        }
    }
    
    /**
     * Looks every name up in the reporting dimension and collects all missing names into one
     * comma-separated MEMBER_NAME, so a single exception reports all of them. A null list passes.
     */
    private void validateAgainstReportingCube(HspCubeLink cubeLink, String reportingDimName, List<String> memberList)
    {
        // See if members exists in reporting cube
        HspDimension repDim = hspCLDB.getReportingCubeDimension(cubeLink, reportingDimName, sessionId);
        
        boolean error = false;
        StringBuilder members = new StringBuilder();
        if (memberList != null)
        {
            for (int i = 0; i < memberList.size(); i++)
            {
                HspMember mem = hspDEDB.getDimMember(repDim.getDimId(), memberList.get(i));
                if (mem == null)
                {
                    // The first missing name is appended bare and later ones with a leading comma
                    // and space, giving for example "A, B".
                    if (!error)
                    {
                        error = true;
                        members.append(memberList.get(i));
                    }
                    else
                        members.append(", " + memberList.get(i));
                }
            }        
        }
        if (error)
        {
            Properties p = new Properties();
            p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(members.toString()));
            p.setProperty("DIM_NAME", repDim.getName());
            throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR", p);
        }
    }

    /**
     * Returns the reporting members that match the smart list. The missing label comes first when
     * present and found, followed by the entries in enumeration order.
     */
    private List<String> validateSmartlistAgainstReportingCube(HspCubeLink cubeLink, String reportingDimName, HspEnumeration hspEnum)
    {
        // See if members exists in reporting cube
        HspDimension repDim = hspCLDB.getReportingCubeDimension(cubeLink, reportingDimName, sessionId);
        HspEnumeration.Entry[] entries = hspEnum.getEntries();
        
        List<String> reportingMembers = new ArrayList<String>();
        boolean error = false;
        StringBuilder members = new StringBuilder();

        // The missing label is resolved through the session's message bundle and quotes are
        // removed. If it is not found in the reporting dimension, its text is added to the error
        // list without setting error, so it alone does not cause an exception.
        if (hspEnum.getMissingLabel() != null && hspEnum.getMissingLabel().length() > 0)
        {
            String convertedValue = HspUtils.removeQuotes(msgs.getResource(hspEnum.getMissingLabel(), true));
            HspMember mem = hspDEDB.getDimMember(repDim.getDimId(), convertedValue);
            if (mem != null)
                reportingMembers.add(convertedValue);
            else
                members.append(convertedValue);
        }
        if (entries != null)
        {
            for (HspEnumeration.Entry entry: entries)
            {
                // Each entry's label is resolved through the message bundle and tried first. The
                // entry's raw name, with quotes removed, is the fallback.
                String convertedLabelValue = HspUtils.removeQuotes(msgs.getResource(entry.getLabel(), true));
                String convertedNameValue = HspUtils.removeQuotes(entry.getName());                
                HspMember mem = hspDEDB.getDimMember(repDim.getDimId(), convertedLabelValue);
                if (mem != null)
                    reportingMembers.add(convertedLabelValue);
                else
                {            
                    //  Try using value name if label does not exist in reporting dimension
                    mem = hspDEDB.getDimMember(repDim.getDimId(), convertedNameValue);
                    if (mem != null)
                        reportingMembers.add(convertedNameValue);
                    else
                    {    
                        // Only entries that match by neither label nor name set the error flag.
                        // The message then lists their labels along with any unmatched missing
                        // label.
                        error = true;
                        if (members.length() > 0)
                            members.append(", " + convertedLabelValue);
                        else
                            members.append(convertedLabelValue);
                    }
                }
            }
        } 
        // Unmatched entries are reported together in one exception under the smart-list message
        // key.
        if (error)
        {
            Properties p = new Properties();
            p.setProperty("MEMBER_NAME", HspUtils.nullToEmpty(members.toString()));
            p.setProperty("DIM_NAME", repDim.getName());
            throw new InvalidMemberException("MSG_CL_ERROR__INVALID_REP_DIMMBR_SMARTLIST", p);
        }
        // Can return an empty list when the enumeration has no entries and no usable missing
        // label. The BSO caller treats that as an invalid smart list.
        return reportingMembers;
    }
}

package com.brinera.planning.db;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;
import java.util.Properties;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    private HspSecDB hspSecDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspDEDB hspDEDB;

    /**
     * Builds a new list in which row and column user variables go to
     * createDVSpecificMemberListForUserVars, and point-of-view user variables are replaced either
     * by the current user's value or, when replaceUserVarValuesOnPagePOV is false, by a member the
     * user can access. Other members keep their order. Null input returns null.
     */
    @SuppressWarnings( { "unchecked", "deprecation", "unused" })
    private Vector<HspFormMember> expandRowColUserVars(Vector<HspFormMember> formMembers, boolean replaceUserVarValuesOnPagePOV, int flags, int planType, int sessionId)
            throws InvalidFormException
    {
        if (formMembers == null)
        {
            return null;
        }

        Vector<HspFormMember> retFormMembers = new Vector<HspFormMember>(formMembers.size());
        for (HspFormMember fm : formMembers)
        {
            // process row col user vars
            if (fm.isItSubstitution())
            {
                String userVarName = fm.getSubstVar();
                // Only one leading "&" is removed before the lookup.
                if (userVarName.startsWith("&"))
                {
                    userVarName = userVarName.substring(1);
                }
                HspUserVariable userVariable = hspDEDB.getUserVariable(fm.getDimId(), userVarName);
                if (userVariable != null) // user variable
                {
                    // Layout types 2 and 3 are passed with the result list to
                    // createDVSpecificMemberListForUserVars. This method does not add the member
                    // itself.
                    if ((fm.getLayoutType() == 2) || (fm.getLayoutType() == 3))
                    {
                        createDVSpecificMemberListForUserVars(retFormMembers, fm, planType, sessionId);
                    }
                    else
                    // user variable on point of view.
                    {
                        if (replaceUserVarValuesOnPagePOV)
                        {
                            HspUserVariableValue userVariableValue = hspDEDB.getUserVariableValue(hspStateMgr.getUserId(sessionId), userVariable.getVariableId());
                            HspMember member = null;
                            if (userVariableValue != null)
                            {
                                member = hspDEDB.getDimMember(fm.getDimId(), userVariableValue.getMemberId());
                            }

                            // Either no value is stored for the current user, or the stored value
                            // names a member not found in the dimension. Context-sensitive
                            // variables report the dimension name, falling back to the variable
                            // name when the root is not found; the others report the variable
                            // name.
                            if (member == null) // user variable is not set for the
                            // current user
                            {
                                if (userVariable.isContextSensitive())
                                {
                                    Properties props = new Properties();
                                    HspDimension dim = hspDEDB.getDimRoot(userVariable.getDimId());
                                    props.put("DIMENSION_NAME", (dim != null ? dim.getName() : userVarName));
                                    InvalidFormException x = new InvalidFormException("MSG_MISSING_CONTEXT_USER_VARIABLE", props);
                                    logger.throwing(x);
                                    throw x;
                                }
                                else
                                {
                                    Properties props = new Properties();
                                    props.put("USER_VARIABLE_NAME", userVarName);
                                    InvalidFormException x = new InvalidFormException("MSG_SET_USER_VARIABLE", props);
                                    logger.throwing(x);
                                    throw x;
                                }
                            }
                            else
                            // if user variable is set, fill form members with
                            // user var data
                            {
                                // The setters act on the object returned by cloneForUpdate, and
                                // that object is what goes into the result.
                                fm = (HspFormMember) fm.cloneForUpdate();
                                fm.setMbrId(member.getId());
                                fm.setBaseMemberId(member.getBaseMemberId());
                                fm.setName(member.getMemberName());
                                // make it not a user variable
                                fm.setSubstVar(null);
                                fm.setDataType(member.getDataType());
                                fm.setEnumerationId(member.getEnumerationId());
                                fm.setDataType(member.getDataType());
                                fm.setParentId(member.getParentId());
                                retFormMembers.add(fm);
                            }
                        }
                        else
                        // replace user variables on the point of view with members
                        // that are visible on the dimension of the user variable.
                        {
                            HspDimension dim = hspDEDB.getDimRoot(fm.getDimId());
                            if (!dim.getEnforceSecurity())
                            {
                                fm = (HspFormMember) fm.cloneForUpdate();
                                fm.setQueryType(0);
                                retFormMembers.add(fm);
                            }
                            else
                            // get a level zero member on the dimension that the
                            // current user can see
                            {
                                HspMember rootMbr = hspDEDB.getDimMember(fm.getDimId(), fm.getDimId());
                                Vector<HspMember> level0Mbrs = rootMbr.getLevelZeroDescendants(planType);
                                int userId = hspStateMgr.getUserId(sessionId);
                                HspUser user = this.hspSecDB.getUser(userId);
                                // Only the first level-zero member the user can reach under flags
                                // is taken. If none qualifies, nothing is added and this
                                // point-of-view member drops out of the result.
                                for (HspMember mbr : level0Mbrs)
                                {
                                    if (!dim.getEnforceSecurity() || ((flags & this.hspSecDB.getAccess(user, mbr)) > 0))
                                    {
                                        HspFormMember fmWithAccess = new HspFormMember(mbr);
                                        this.copyFormMemberProperties(fm, fmWithAccess);
                                        fmWithAccess.setQueryType(0);
                                        // keep the user variable name on the replacing member
                                        fmWithAccess.setSubstVar(fm.getSubstVar());
                                        retFormMembers.add(fmWithAccess);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                else
                // not user variable. include it.
                {
                    // A substitution that is not a user variable passes through unresolved here.
                    retFormMembers.add(fm);
                }
            }
            else
            // not substitution variable
            {
                retFormMembers.add(fm);
            }
        }
        return retFormMembers;
    }

    @SuppressWarnings( { "unused", "deprecation" })
    private void replaceSubstitutionVariables(Vector<HspFormMember> formMembers, int planType, int sessionId) throws InvalidFormException
    {
        if (formMembers == null)
        {
            return;
        }

        int numMembers = formMembers.size();
        // The size is read once and each element is replaced at the same index, so the vector must
        // not grow or shrink during the loop. Null elements are skipped.
        for (int i = 0; i < numMembers; i++)
        {
            HspFormMember fm = formMembers.elementAt(i);
            if (fm != null)
            {
                if (fm.isItSubstitution())
                {
                    String userVarName = fm.getSubstVar();
                    if (userVarName.startsWith("&"))
                    {
                        userVarName = userVarName.substring(1);
                    }
                    HspUserVariable userVariable = hspDEDB.getUserVariable(fm.getDimId(), userVarName);
                    if (userVariable == null) // not a user variable. it is a
                    // substitution variable
                    {
                        // A null result leaves the original member in place with no error. User
                        // variables are not touched by this method.
                        HspFormMember newFormMember = this.hspDEDB.evaluateSubstitutionVariable(fm, planType, sessionId);
                        // Replace original member with the new member
                        if (newFormMember != null)
                        {
                            newFormMember.copySettings(fm);
                            newFormMember.setSubstVar(null); // make it not a
                            // substitution var
                            formMembers.setElementAt(newFormMember, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Context-sensitive user variables are resolved too.
     */
    private void replaceVariables(Vector<HspFormMember> formMembers, int planType, int sessionId) throws InvalidFormException
    {
        replaceVariables(formMembers, planType, false, sessionId);
    }

    /**
     * Resolves every substitution member in place. "#" references become the named member, user
     * variables become the current user's value, and any other name becomes its
     * substitution-variable value. Unset user variables and unresolvable names throw
     * InvalidFormException. Null input does nothing.
     */
    @SuppressWarnings( { "deprecation" })
    private void replaceVariables(Vector<HspFormMember> formMembers, int planType, boolean skipContextSensitiveUserVars, int sessionId) throws InvalidFormException
    {
        if (formMembers == null)
        {
            return;
        }

        int userId = hspStateMgr.getUserId(sessionId);
        int numMembers = formMembers.size();
        for (int i = 0; i < numMembers; i++)
        {
            HspFormMember fm = formMembers.elementAt(i);
            if (fm != null)
            {
                if (fm.isItSubstitution())
                {
                    String userVarName = fm.getSubstVar();
                    if (userVarName.startsWith("&"))
                    {
                        userVarName = userVarName.substring(1);
                    }
                    // This is checked after the "&" is stripped and before any user-variable
                    // lookup. A "#" reference therefore never reaches the user-variable or
                    // substitution-variable branches.
                    if (userVarName.startsWith("#")) // member reference made of dimension and member name
                    {
                        String memberName = null;
                        // The member name is taken after the last delimiter, so a dimension name
                        // that contains the delimiter still parses. If the delimiter is missing or
                        // nothing follows it, memberName stays null, and the failed lookup raises
                        // MSG_MISSING_SUBST_VAR_IN_FORM below.
                        int delimiterIndex = userVarName.lastIndexOf("\t::\t");
                        if ((delimiterIndex > 0) && ((delimiterIndex + 3) < userVarName.length()))
                        {
                            memberName = userVarName.substring(delimiterIndex + 3);
                        }

                        HspMember member = this.hspDEDB.getDimMember(fm.getDimId(), memberName);
                        if (member == null)
                        {
                            Properties props = new Properties();
                            props.put("VAR", HspUtils.nullToEmpty(fm.getSubstVar()));
                            InvalidFormException x = new InvalidFormException("MSG_MISSING_SUBST_VAR_IN_FORM", props);
                            logger.throwing(x);
                            throw x;
                        }

                        // replace the value in form member fm now
                        HspFormMember newFormMember = new HspFormMember(member);
                        newFormMember.copySettings(fm);
                        formMembers.setElementAt(newFormMember, i);
                    }
                    else
                    {
                        HspUserVariable userVariable = hspDEDB.getUserVariable(fm.getDimId(), userVarName);
                        if (userVariable != null) // it is a user variable
                        {
                            // When skipping is requested, context-sensitive user variables stay in
                            // the list unchanged and still marked as substitutions.
                            if (!(skipContextSensitiveUserVars && userVariable.isContextSensitive()))
                            {
                                HspUserVariableValue userVariableValue = hspDEDB.getUserVariableValue(userId, userVariable.getVariableId());
                                HspMember member = null;
                                if (userVariableValue != null)
                                    member = hspDEDB.getDimMember(fm.getDimId(), userVariableValue.getMemberId());

                                if (member == null) // user variable is not set for the
                                // current user
                                {
                                    if (userVariable.isContextSensitive())
                                    {
                                        Properties props = new Properties();
                                        HspDimension dim = hspDEDB.getDimRoot(userVariable.getDimId());
                                        props.put("DIMENSION_NAME", (dim != null ? dim.getName() : userVarName));
                                        InvalidFormException x = new InvalidFormException("MSG_MISSING_CONTEXT_USER_VARIABLE", props);
                                        logger.throwing(x);
                                        throw x;
                                    }
                                    else
                                    {
                                        Properties props = new Properties();
                                        props.put("USER_VARIABLE_NAME", userVarName);
                                        InvalidFormException x = new InvalidFormException("MSG_SET_USER_VARIABLE", props);
                                        logger.throwing(x);
                                        throw x;
                                    }
                                }
                                else
                                // if user variable is set, fill form members with
                                // user var data
                                {
                                    fm = (HspFormMember) fm.cloneForUpdate();
                                    fm.setMbrId(member.getId());
                                    fm.setBaseMemberId(member.getBaseMemberId());
                                    fm.setName(member.getMemberName());
                                    // make it not a user variable
                                    fm.setSubstVar(null);
                                    fm.setDataType(member.getDataType());
                                    fm.setEnumerationId(member.getEnumerationId());
                                    fm.setDataType(member.getDataType());
                                    fm.setParentId(member.getParentId());
                                    // Unlike expandRowColUserVars, this path also copies the
                                    // member's old name.
                                    fm.setOldName(member.getOldName());
                                    formMembers.setElementAt(fm, i);
                                }

                            }
                        }
                        else
                        { // it is substitution variable. get its value
                            // Unlike replaceSubstitutionVariables, a substitution variable that
                            // evaluates to null is an error here instead of being left in place.
                            HspFormMember newFormMember = this.hspDEDB.evaluateSubstitutionVariable(fm, planType, sessionId);
                            if (newFormMember == null)
                            {
                                Properties props = new Properties();
                                props.put("VAR", HspUtils.nullToEmpty(fm.getSubstVar()));
                                InvalidFormException x = new InvalidFormException("MSG_MISSING_SUBST_VAR_IN_FORM", props);
                                logger.throwing(x);
                                throw x;
                            }

                            // Replace original member with the new member
                            newFormMember.copySettings(fm);
                            formMembers.setElementAt(newFormMember, i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns clones of all members, with plain members turned into "#" references. Members that
     * already hold a substitution variable stay as they are. Null input gives an empty vector,
     * never null.
     */
    private Vector<HspFormMember> replaceWithSubstVars(Vector<HspFormMember> formMbrs)
    {
        Vector<HspFormMember> newFormMbrs = new Vector<HspFormMember>();
        if (formMbrs != null)
        {
            for (HspFormMember fm : formMbrs)
            {
                fm = (HspFormMember) fm.cloneForUpdate();
                fm.clearClonedFrom();
                if ((fm.getSubstVar() == null) || (fm.getSubstVar().length() == 0)) // member is not a substitution var. Replace it with
                // its name
                {
                    // find the dimension name
                    HspDimension dim = hspDEDB.getDimRoot(fm.getDimId());
                    // Builds the member-reference form that replaceVariables parses: a leading
                    // "&", then "#", the dimension name, the "\t::\t" delimiter and the member
                    // name. For dimension "Entity" and member "E1" this gives "&#Entity\t::\tE1".
                    fm.setSubstVar("&#" + dim.getName() + "\t::\t" + fm.getMbrName());
                    // Until replaceVariables resolves the name back to a member, the placeholder
                    // points at the dimension root, whose member id equals the dimension id.
                    fm.setMbrId(fm.getDimId());
                    fm.setName(dim.getName());
                }

                newFormMbrs.add(fm);
            }
        }
        return newFormMbrs;
    }

    /**
     * On every axis, members of dimensions with id 1073741824 or above are rewritten into "#"
     * references by dimension and member name. A null definition passes through, and the same
     * object is returned.
     */
    private HspFormDef processReportDimsForFormDef(HspFormDef formDef, int sessionId)
    {
        if (formDef != null)
        {
            // Axis 0 is POV, 1 is page, 2 is rows and 3 is columns. Only rows and columns carry
            // locations.
            for (int axis = 0; axis <= 3; axis++)
            {
                Vector<Integer> dims = null;
                Vector<Double> locations = null;
                if (axis == 0)
                {
                    dims = formDef.getPOVDimensions();
                }
                else if (axis == 1)
                {
                    dims = formDef.getPageDimensions();
                }
                else if (axis == 2)
                {
                    dims = formDef.getRowDimensions();
                    locations = formDef.getRowLocations();
                }
                else
                // col
                {
                    dims = formDef.getColDimensions();
                    locations = formDef.getColumnLocations();
                }

                if (locations == null)
                {
                    locations = new Vector<Double>();
                    locations.add(Double.valueOf(1.0)); // get location 1 that
                    // represents no location
                }

                if (dims != null)
                {
                    for (Integer dim : dims)
                    {
                        for (Double loc : locations)
                        {
                            Vector<HspFormMember> formMbrs = formDef.getMembers(loc.intValue(), dim);
                            if (formMbrs != null)
                            {
                                // replace with subst vars, if the dimension id is in the generic range
                                if (dim >= 1073741824)
                                {
                                    formMbrs = replaceWithSubstVars(formMbrs);
                                    if (formMbrs != null)
                                    {
                                        // Clearing first makes the rewritten list replace the
                                        // members at this location instead of being added next to
                                        // them.
                                        formDef.clearMembers(loc.intValue(), dim);
                                        formDef.addMembers(loc.intValue(), dim, formMbrs);
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
        return formDef;
    }

    @Override
    public <FM extends HspFormMember> Vector<FM> filterFormMembers(Vector<FM> formMembers, int flags, boolean shouldFilterFormula, boolean filterAsCell, int sessionId)
    {
        return this.filterFormMembers(formMembers, flags, shouldFilterFormula, filterAsCell, false, sessionId);
    }

    /**
     * Returns a new vector with the members that pass. A null or empty input is returned as the
     * same object, and logger.exiting is called only on the non-empty path.
     */
    @SuppressWarnings( { "deprecation" })
    public <FM extends HspFormMember> Vector<FM> filterFormMembersForAdhoc(Vector<FM> formMembers, int flags, boolean shouldFilterFormula, boolean filterAsCell, boolean skipRowFilter,
            int sessionId)
    {
        logger.entering();
        int userId = hspStateMgr.getUserId(sessionId);
        HspUser user = this.hspSecDB.getUser(userId);
        if ((formMembers != null) && (formMembers.size() > 0))
        {
            Vector<FM> result = new Vector<FM>();
            HspDimension dim = null;
            int numMembers = formMembers.size();
            for (int loop1 = 0; loop1 < numMembers; loop1++)
            {
                FM fm = formMembers.elementAt(loop1);
                if (fm != null)
                {
                    int dimId = fm.getDimId();
                    // The dimension root is looked up again only when the dimension id changes, so
                    // a list grouped by dimension needs one lookup per group.
                    if ((dim == null) || (dim.getId() != dimId))
                    {
                        dim = this.hspDEDB.getDimRoot(dimId);
                    }

                    // Query type 0 is always subject to filtering, other types only when
                    // shouldFilterFormula is set, and type -1002 never.
                    boolean filterThisType = (shouldFilterFormula || (fm.getQueryType() == 0)) && (fm.getQueryType() != -1002);
                    if (filterThisType && dim.getEnforceSecurity())
                    {
                        if (skipRowFilter && (fm.getLayoutType() == 2))
                        {
                            // row members are kept without filtering
                            result.addElement(fm);
                        }
                        else if (filterAsCell)
                        {
                            int access = this.hspSecDB.getAccess(user, fm);
                            if (access == 0)
                            {
                                // A member with no access is still kept, read-only, when it is the
                                // dimension root (member id equal to dimension id).
                                // filterFormMembers drops every member with no access.
                                if (fm.getDimId() == fm.getMbrId())
                                {
                                    ((HspFormCell) fm).setReadOnly(true);
                                    result.addElement(fm);
                                }
                            }
                            else
                            {
                                // Without bit 2 in the access value the cell is kept but made
                                // read-only. The cast requires the elements to be HspFormCell
                                // whenever filterAsCell is set.
                                if ((access & 2) == 0)
                                {
                                    ((HspFormCell) fm).setReadOnly(true);
                                }

                                result.addElement(fm);
                            }
                        }
                        else if ((flags & this.hspSecDB.getAccess(user, fm)) > 0)
                        {
                            result.addElement(fm);
                        }
                    }
                    else
                    {
                        result.addElement(fm);
                    }
                }
            }

            logger.exiting();
            return result;
        }

        return formMembers;
    }

    /**
     * Same as filterFormMembersForAdhoc, except that cells with no access are always dropped. With
     * skipRowFilter, row members (layout type 2) are kept unchecked.
     */
    @SuppressWarnings( { "deprecation" })
    public <FM extends HspFormMember> Vector<FM> filterFormMembers(Vector<FM> formMembers, int flags, boolean shouldFilterFormula, boolean filterAsCell, boolean skipRowFilter,
            int sessionId)
    {
        logger.entering();
        int userId = hspStateMgr.getUserId(sessionId);
        HspUser user = this.hspSecDB.getUser(userId);
        if ((formMembers != null) && (formMembers.size() > 0))
        {
            Vector<FM> result = new Vector<FM>();
            HspDimension dim = null;
            int numMembers = formMembers.size();
            for (int loop1 = 0; loop1 < numMembers; loop1++)
            {
                FM fm = formMembers.elementAt(loop1);
                if (fm != null)
                {
                    int dimId = fm.getDimId();
                    if ((dim == null) || (dim.getId() != dimId))
                    {
                        dim = this.hspDEDB.getDimRoot(dimId);
                    }

                    boolean filterThisType = (shouldFilterFormula || (fm.getQueryType() == 0)) && (fm.getQueryType() != -1002);
                    if (filterThisType && dim.getEnforceSecurity())
                    {
                        if (skipRowFilter && (fm.getLayoutType() == 2))
                        {
                            // row members are kept without filtering
                            result.addElement(fm);
                        }
                        else if (filterAsCell)
                        {
                            int access = this.hspSecDB.getAccess(user, fm);
                            // An access value of 0 drops the cell, even when it is the dimension
                            // root.
                            if (access != 0)
                            {
                                if ((access & 2) == 0)
                                {
                                    ((HspFormCell) fm).setReadOnly(true);
                                }

                                result.addElement(fm);
                            }
                        }
                        else if ((flags & this.hspSecDB.getAccess(user, fm)) > 0)
                        {
                            result.addElement(fm);
                        }
                    }
                    else
                    {
                        result.addElement(fm);
                    }
                }
            }

            logger.exiting();
            return result;
        }

        return formMembers;
    }

    public void verifyFormMembersContainAllDimensions(int planTypes, Vector formMembers, int sessionId) throws InvalidFormException
    {
        this.verifyFormMembersContainAllDimensions(planTypes, formMembers, false, sessionId);
    }

    /**
     * Checks that the form members cover every base dimension of the plan types; cubes of type 135
     * skip the check. Missing dimensions either raise MSG_MISSING_DIMS or, with
     * insertMissingDimensions, are appended to formMembers as root members with layout type 1. A
     * null or empty list is a runtime error rather than InvalidFormException.
     */
    public void verifyFormMembersContainAllDimensions(int planTypes, Vector formMembers, boolean insertMissingDimensions, int sessionId) throws InvalidFormException
    {
        HspCube cube = this.hspDEDB.getCubeByPlanType(planTypes);
        if ((cube != null) && (cube.getType() == 135))
        {
            return;
        }

        if ((formMembers != null) && (formMembers.size() > 0))
        {
            int numDimensions = this.hspDEDB.getNumBaseDimensions(planTypes, sessionId);
            if (numDimensions <= 0)
            {
                Properties p = new Properties();
                p.put("APP_NAME", this.hspJS.getAppName());
                InvalidFormException x = new InvalidFormException("MSG_NO_DIMS_IN_APP", p);
                logger.throwing(x);
                throw x;
            }

            // dimList records distinct dimension ids in the order seen, with -1 marking a free
            // slot. Once slot numDimensions-1 is set, as many distinct dimensions as base
            // dimensions have been found.
            int[] dimList = new int[numDimensions];
            // initialize all items of the list to -1
            for (int loop1 = 0; loop1 < dimList.length; loop1++)
            {
                dimList[loop1] = -1;
            }

            for (int loop1 = 0; loop1 < formMembers.size(); loop1++)
            {
                HspFormMember fm = (HspFormMember) (formMembers.elementAt(loop1));
                if (fm != null)
                {
                    int dimId = fm.getDimId();
                    // Members with a negative dimension id are ignored by both checks.
                    if (dimId >= 0)
                    {
                        HspDimension dim = this.hspDEDB.getDimRoot(dimId);
                        // A dimension must be used in at least one plan type of the planTypes bit
                        // mask. For example, usedIn 5 and planTypes 2 share no bit and fail.
                        if ((dim.getUsedIn() & planTypes) == 0)
                        {
                            Properties p = new Properties();
                            p.put("DIM_NAME", dim.getName());
                            InvalidFormException x = new InvalidFormException("MSG_FORM_DIM_INVALID", p);
                            logger.throwing(x);
                            throw x;
                        }
                        // Each id goes into the first free slot unless it is already recorded.
                        // Once all slots are full, further new ids are not recorded.
                        for (int loop2 = 0; loop2 < dimList.length; loop2++)
                        {
                            if (dimId == dimList[loop2])
                            {
                                break;
                            }
                            else if (dimList[loop2] == -1)
                            {
                                dimList[loop2] = dimId;
                                break;
                            }
                            else
                            {
                                continue;
                            }
                        }
                    }
                }
                // Scanning stops as soon as the last slot is filled, so later members are not
                // checked against planTypes.
                if (dimList[dimList.length - 1] != -1)
                {
                    break;
                }
            }

            // We've got the required number of distinct dims
            // in the form. Return with no exceptions
            // if all the dimension have been specified in the form
            if (dimList[dimList.length - 1] != -1)
            {
                return;
            }
            else
            {
                if (insertMissingDimensions)
                {
                    Vector<HspDimension> baseDimensions = this.hspDEDB.getBaseDimensions(planTypes, sessionId);
                    for (HspDimension dim : baseDimensions)
                    {
                        boolean found = false;
                        for (int d = 0; d < dimList.length; d++)
                        {
                            if (dimList[d] == dim.getDimId())
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                        {
                            HspFormMember fm = new HspFormMember(dim);
                            fm.setLayoutType(1);
                            // The new members are appended to the caller's vector after the
                            // existing ones.
                            formMembers.add(fm);
                        }
                    }
                }
                else
                {
                    // form is missing dimensions. throw exception.
                    InvalidFormException x = new InvalidFormException("MSG_MISSING_DIMS", null, null);
                    logger.throwing(x);
                    throw x;
                }
            }

        }
        else
        {
            // form members list is empty/null
            HspRuntimeException x = new HspRuntimeException("MSG_PROCESSING_FORM_DATA", new Exception("The form members list is empty/null."));
            logger.throwing(x);
            throw x;
        }
    }

    /**
     * Deletes every column, row, page and POV dimension that is not used in the base form's plan
     * type; dimensions whose root is not found are kept. Any exception ends the pass and the
     * definition is returned as processed so far. A null definition returns null.
     */
    @Override
    public HspFormDef removeInvalidDimensions(HspFormDef formDefinition, int sessionId)
    {
        HspForm formDetails = null;
        int planType = 0;
        Vector dims = null;
        int dimId = -1;
        HspDimension dim = null;

        try
        {
            if (formDefinition != null)
            {
                formDetails = formDefinition.getBaseForm();
                if ((formDetails != null))
                {
                    planType = formDetails.getPlanType();
                }
            }

            dims = formDefinition.getColDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

            dims = formDefinition.getRowDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

            dims = formDefinition.getPageDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

            dims = formDefinition.getPOVDimensions();
            if (dims != null)
            {
                for (int d = 0; d < (dims.size()); d++)
                {
                    dimId = ((Integer) dims.elementAt(d)).intValue();
                    dim = hspDEDB.getDimRoot(dimId);
                    if (dim != null && ((dim.getUsedIn() & planType) == 0))
                    {
                        formDefinition.deleteDimension(dimId);
                    }
                }
            }

        }
        catch (Exception e)
        {
        }

        return formDefinition;
    }

    /**
     * Returns a clone of the cell pointing at its dimension root. Member id and cache id equal the
     * dimension id, the name is the dimension name, and there is no parent.
     */
    public HspFormCell createRootCell(HspFormCell cell, int sessionId)
    {
        HspFormCell rootCell = (HspFormCell) cell.cloneForUpdate();
        rootCell.setParentId(0);
        rootCell.setParent(null);
        rootCell.setIdForCache(rootCell.getDimId());
        rootCell.setMbrId(rootCell.getDimId());
        rootCell.setName(rootCell.getDimName());
        return rootCell;
    }

    /**
     * A cell without children gets level 0; every other cell gets -1, so this method computes the
     * level of leaves only.
     */
    public int calculateLevelOfCell(HspFormCell cell)
    {
        int level = -1;
        if (!cell.hasChildren())
            level = 0; // cell has no children; its level
        // is zero

        return level;
    }

}

/*
 * Turns a comma-separated member list into form cells or members of the session's outline.
 * parseFormCells scans the text once, splitting on unquoted commas and reading each item as a
 * member name or function(member). Each item becomes an Expression whose member is found by name
 * and whose function maps to a query type id. The FMDB evaluates it for the plan type and session,
 * which are fixed at construction with the DEDB and FMDB. parseMembers maps the resulting cells
 * back to members.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class MemberExpressionParser
{
    private final HspJS hspJS;
    private final int sessionId;
    private final HspDEDB hspDEDB;
    private final HspFMDB hspFMDB;
    private final int planType;

    /**
     * Pairs a query type with a resolved member; the name-based constructors go through
     * getQueryType and getMember, so bad input fails before evaluate runs.
     */
    private class Expression
    {
        private int queryType;
        private HspMember member;

        public Expression(String function, String memberName)
        {
            this(getQueryType(function), getMember(memberName));
        }

        public Expression(int queryType, String memberName)
        {
            this(queryType, getMember(memberName));
        }

        public Expression(String function, HspMember member)
        {
            this(getQueryType(function), member);
        }

        public Expression(int queryType, HspMember member)
        {
            this.queryType = queryType;
            this.member = member;
            // Guards the constructors taking an HspMember directly; unknown names have already
            // thrown InvalidMemberException in getMember.
            if(member == null)
            {
                throw new IllegalArgumentException("Member is null.");
            }
        }

        /**
         * Builds a form cell from the member, its dimension name and its parent name, then has the
         * FMDB expand it by queryType for the plan type and session.
         */
        public Vector evaluate(boolean filterBySecurity)
        {
            HspDimension dimension = hspDEDB.getDimRoot(member.getDimId());
            if(dimension == null)
            {
                throw new IllegalStateException("Unable to locate dimension with id: " + member.getDimId());
            }
            HspMember parent = hspDEDB.getDimMember(member.getDimId(), member.getParentId());
            // Only a member whose id equals its dimension id may lack a parent; its cell then gets
            // a null parent name.
            if(parent == null && member.getId() != member.getDimId())
            {
                throw new IllegalStateException("Unable to locate member with id: " + member.getParentId());
            }
            HspFormCell cell = new HspFormCell(
                member, dimension.getName(), member.getDimId(), (parent == null ? null : parent.getName()), 1.0);
            return hspFMDB.evaluateFunction(cell, queryType, planType, filterBySecurity, sessionId);
        }
    }

    // maps lower-case function names to query type ids
    private static final Map functionToIdMap = new HashMap();

    static
    {
        // member maps to 0, the id getQueryType also returns for a null or blank function, so
        // Member(x) and a bare x evaluate alike.
        functionToIdMap.put("member", new Integer(0));
        functionToIdMap.put(HspConstants.ESS_Q_ANCESTORS.toLowerCase(), new Integer(3));
        functionToIdMap.put(HspConstants.ESS_Q_CHILDREN.toLowerCase(), new Integer(5));
        functionToIdMap.put(HspConstants.ESS_Q_DESCENDANTS.toLowerCase(), new Integer(8));
        functionToIdMap.put(HspConstants.ESS_Q_GENERATION.toLowerCase(), new Integer(10));
        functionToIdMap.put(HspConstants.ESS_Q_IANCESTORS.toLowerCase(), new Integer(4));
        functionToIdMap.put(HspConstants.ESS_Q_ICHILDREN.toLowerCase(), new Integer(6));
        functionToIdMap.put(HspConstants.ESS_Q_IDESCENDANTS.toLowerCase(), new Integer(9));
        functionToIdMap.put(HspConstants.ESS_Q_IEMPLOYEEDESCENDANTS.toLowerCase(), new Integer(-1001));
        functionToIdMap.put(HspConstants.ESS_Q_ILVL0DESCENDANTS.toLowerCase(), new Integer(-9));
        functionToIdMap.put(HspConstants.ESS_Q_IPARENTS.toLowerCase(), new Integer(22));
        functionToIdMap.put(HspConstants.ESS_Q_ISIBLINGS.toLowerCase(), new Integer(13));
        functionToIdMap.put(HspConstants.ESS_Q_PARENTS.toLowerCase(), new Integer(21));
        functionToIdMap.put(HspConstants.ESS_Q_SIBLINGS.toLowerCase(), new Integer(12));
    }

    /**
     * Groups distinct non-null members by dimension id, in first-seen order inside each list, with
     * duplicates found by HspMember equality. [A(dim 1), B(dim 2), A(dim 1), C(dim 1)] gives
     * {1=[A, C], 2=[B]}; a null list gives an empty map.
     */
    public static Map createDistinctMembersByDimIdMap(List members)
    {
        Map result = new HashMap();
        if(members != null)
        {
            Set memberSet = new HashSet();
            Integer dimIdKey = null;
            for(Iterator it = members.iterator(); it.hasNext();)
            {
                HspMember member = (HspMember)it.next();
                if(member != null && !memberSet.contains(member))
                {
                    memberSet.add(member);
                    // The key is rebuilt only when the dimension changes; lookups compare Integers
                    // by value, so a rebuilt key still finds its group.
                    if(dimIdKey == null || dimIdKey.intValue() != member.getDimId())
                    {
                        dimIdKey = new Integer(member.getDimId());
                    }
                    List groupedMembers = (List)result.get(dimIdKey);
                    if(groupedMembers == null)
                    {
                        groupedMembers = new ArrayList();
                        result.put(dimIdKey, groupedMembers);
                    }
                    groupedMembers.add(member);
                }
            }
        }
        return result;
    }

    public MemberExpressionParser(HyperionPlanningBean planning, int planType)
    {
        // The session id and both data objects come from the planning bean.
        if(planning == null)
        {
            throw new IllegalArgumentException("Planning is null.");
        }
        this.hspJS = planning.getHspJS();
        this.sessionId = planning.getSessionId();
        this.hspDEDB = hspJS.getDEDB(sessionId);
        this.hspFMDB = hspJS.getFMDB(sessionId);
        this.planType = planType;
    }

    public MemberExpressionParser(HspJS hspJS, int planType, int sessionId)
    {
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        this.hspDEDB = hspJS.getDEDB(sessionId);
        this.hspFMDB = hspJS.getFMDB(sessionId);
        this.planType = planType;
    }

    /**
     * Trimming means " A,B" from a quoted token is looked up as A,B; an unknown name throws
     * InvalidMemberException.
     */
    private HspMember getMember(String memberName)
    {
        if(memberName == null)
        {
            throw new IllegalArgumentException("Member name is null.");
        }
        memberName = memberName.trim();
        HspMember member = hspDEDB.getMemberByName(memberName);
        if(member == null)
        {
            throw new InvalidMemberException(memberName);
        }
        return member;
    }

    /**
     * Case and surrounding spaces are ignored, so " MEMBER " gives 0; null or blank gives 0, and a
     * name not in the map throws HspRuntimeException carrying it under FUNCTION.
     */
    public int getQueryType(String function)
    {
        if(function == null)
        {
            return 0;
        }
        function = function.trim().toLowerCase();
        if(function.length() == 0)
        {
            return 0;
        }
        Integer queryType = (Integer)functionToIdMap.get(function);
        if(queryType == null)
        {
            Properties properties = new Properties();
            properties.put("FUNCTION", function);
            throw new HspRuntimeException("MSG_ADM_ERR_UNK_FUNC", properties);
        }
        return queryType.intValue();
    }

    /**
     * Cells are mapped back by dimension id and member id; cells with no matching member are
     * dropped, so the result can be shorter.
     */
    public Vector parseMembers(String membersAsString, boolean filterBySecurity)
    {
        Vector formCells = parseFormCells(membersAsString, filterBySecurity);
        Vector members = new Vector(formCells.size());
        for(int i = 0; i < formCells.size(); i++)
        {
            HspFormCell cell = (HspFormCell)formCells.get(i);
            HspMember member = hspDEDB.getDimMember(cell.getDimId(), cell.getMbrId());
            if(member != null)
            {
                members.add(member);
            }
        }
        return members;
    }

    public Vector parseFormCells(String membersAsString, boolean filterBySecurity)
    {
        Vector result = new Vector();
        // An empty string also gives an empty result, since the loop never runs.
        if (membersAsString == null)
        {
            return result;
        }
        // buffer gathers text; function is taken at an unquoted ( and member at an unquoted ), and
        // both are cleared after each token.
        StringBuffer buffer = new StringBuffer();
        boolean inQuotes = false;
        int parenDepth = 0;
        String function = null;
        String member = null;
        boolean endOfToken = false;
        for(int i = 0; i < membersAsString.length(); i++)
        {
            char c = membersAsString.charAt(i);
            switch(c)
            {
                case '"':
                    // Quote characters only toggle quoting and are not kept, so commas and
                    // parentheses inside quotes become part of the name.
                    inQuotes = !inQuotes;
                    break;
                case '(':
                    if (inQuotes)
                    {
                        buffer.append(c);
                    }
                    else
                    {
                        // A second ( after a ) in the same token, as in F(a)(b), is rejected, as
                        // is a ( while one is open.
                        if(member != null)
                        {
                            throw new IllegalArgumentException("Second set of parenthesis found at character " + i + " in the member list: " + membersAsString);
                        }
                        parenDepth++;
                        if(parenDepth > 1)
                        {
                            throw new IllegalArgumentException("Nested parenthesis found at character " + i + " in the member list: " + membersAsString);
                        }
                        function = buffer.toString();
                        buffer.setLength(0);
                    }
                    break;
                case ')':
                    if (inQuotes)
                    {
                        buffer.append(c);
                    }
                    else
                    {
                        // A ) with no open ( drops the depth to -1 and throws. Text after ) up to
                        // the next comma lands in buffer but is discarded, since member is already
                        // set.
                        parenDepth--;
                        if(parenDepth < 0)
                        {
                            throw new IllegalArgumentException("Unbalanced close parenthesis found at character " + i + " in the member list: " + membersAsString);
                        }
                        member = buffer.toString();
                        buffer.setLength(0);
                    }
                    break;
                case ',':
                    if (inQuotes)
                    {
                        buffer.append(c);
                    }
                    else
                    {
                        endOfToken = true;
                    }
                    break;
                default:
                    buffer.append(c);
            }
            // A token ends at an unquoted comma or at the last character, which has already been
            // added to buffer; a string ending in a comma ends its last token there without adding
            // an empty one.
            if(i == membersAsString.length() - 1	||	endOfToken)
            {
                endOfToken = false;
                // This also catches a comma inside parentheses: in Children(A,B) the comma ends
                // the token while the depth is 1, so it throws.
                if(inQuotes)
                {
                    throw new IllegalArgumentException("Unbalanced double quotes found at character " + i + " in the member list: " + membersAsString);
                }
                else if(parenDepth > 0)
                {
                    throw new IllegalArgumentException("Unbalanced parenthesis found at character " + i + " in the member list: " + membersAsString);
                }
                if(function == null)
                {
                    member = buffer.toString();
                }
                buffer.setLength(0);
                // For Member(Q1), "A,B" the first token has function Member and member Q1; the
                // second has no function and member " A,B", trimmed later.
                Expression expression = new Expression(function, member);
                // Cells are appended in input order, and overlaps between tokens are kept.
                result.addAll(expression.evaluate(filterBySecurity));
                function = null;
                member = null;
            }
        }
        return result;
    }
    public Vector parseMembers (String members){
        return null;
    }
}

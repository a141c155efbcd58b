package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;

import java.util.List;

/**
 * This is used to compose JSON DB required for Member Selector.
 * <b>Important</b> : This class is not thread safe, since it keeps a shared buffer.
 */
public class HspMemberSelectorJSONDB 
{
    private static final String SEARCH_MEMBER_LOCATION = "SearchMemberLocation";
    private static final String MEMBERS = "Members";
    private static final String TOTAL_CHILDREN = "TotalChildren";
    StringBuilder jsonDBArray = null;
    int versionType = -1;
    String fromPage = "";
    String memberSelectionType = "";
    boolean forReport=false;
    
    /**
     * Constructor
     */
    public HspMemberSelectorJSONDB()
    {
        jsonDBArray = new StringBuilder();
    }

    /**
     * Constructor
     */
    public HspMemberSelectorJSONDB(String fromPage,String memberSelectionType,boolean forReport,int versionType)
    {
        this.fromPage = fromPage;
        this.memberSelectionType = memberSelectionType;
        this.forReport = forReport;
        this.versionType=versionType;
        jsonDBArray = new StringBuilder();
    }
    
    /**
     * Constructs "Member" Collection of the DB
     * A single Member Record is constructed by <code>constructNodeObject()</code> method
     * @param members -- List of HspMemberNode objects
     * @param desc boolean to indicate if description is to be displayed
     * @param sharedMemberDisplayTag tag appended to the names of shared members
     */
    public void constructDimMembersJSON(List<HspMemberNode> members, boolean desc,String sharedMemberDisplayTag)
    {
        String memberId, desc1, alias;
        boolean children = false;
        boolean disabled = false;
        //Add Member records to JSON DB
        startObject(MEMBERS);
        for (int i = 0; i < members.size(); i++)
        {
            HspMemberNode node = members.get(i);
            HspMember member = node.getMember();

            memberId = member.getMemberName();
            if (true==member.isSharedMember())
            {
                String name = member.getParent().getName();
                String disTag = sharedMemberDisplayTag;
                memberId = memberId + "." + name+disTag;
            }

            alias = node.getAlias();
            children = node.hasChildren();
            desc1 = desc ? member.getDescription() : null;
            disabled = node.isDisabled();

            constructNodeObject(memberId, alias, desc1, node.getCount(),
                                children, node.getGeneration(),
                                node.isExpanded(), disabled);
            
            if (i < members.size() - 1)
            {
                appendValueSeparator();
            }
        }
        endObject();
    }
    
    /**
     * Constructs "TotalChildren" Collection of the DB
     */
    public void constructTotalMembersJSON(int totalMembers)
    {
        startObject(TOTAL_CHILDREN);
        jsonDBArray.append("[");
        jsonDBArray.append(totalMembers);
        jsonDBArray.append("]");  
        endObject();    
        
    }
   
    
    /**
     * Constructs "Search Member Location" Collection of the DB
     */
    public void constructSearchMemberPosition(int searchNodePosition)
    {
        startObject(SEARCH_MEMBER_LOCATION);
        jsonDBArray.append("[");
        jsonDBArray.append(searchNodePosition);
        jsonDBArray.append("]");  
        endObject();   
    }
    
    
    /**
     * Overriding the toString method to reinitialize after the string is built
     * @return String object containing JSON String
     */
    public String toString()
    {
        String jsonDBString = jsonDBArray.toString();
        
        //Re-initialize after retrieving string
        jsonDBArray.delete(0, jsonDBArray.length());
        jsonDBArray = new StringBuilder();
        
        return jsonDBString;
    }
    
    
    public void startJSONDBArray()
    {
        jsonDBArray.append("{");
    }
    
    public void endJSONDBArray()
    {
        jsonDBArray.append("}");
    }
    
    //Simply add properties separated by "," no ending ","
    public void appendValueSeparator()
    {
        jsonDBArray.append(",");
    }
    
    
    /**
     * Constructs Member Node corresponding to a Record in the "Member" 
     * Collection of JSON "Members" Array
     * @param memberId
     * @param alias
     * @param description
     * @param totalChildren
     * @param hasChildren
     * @param generation
     * @param expanded
     * @param disabled
     */
    private void constructNodeObject(String memberId, String alias, 
                                      String description, int totalChildren, 
                                      boolean hasChildren,int generation, 
                                      boolean expanded, boolean disabled)
    {
        alias=alias==null?memberId:alias;
        description=description==null?"":description;
        jsonDBArray.append("[");
        jsonDBArray.append("\""+HspUtils.escapeForJavascript(memberId)+"\"");
        appendValueSeparator();
        jsonDBArray.append("\""+HspUtils.escapeForJavascript(alias)+"\"");
        appendValueSeparator();
        jsonDBArray.append("\""+HspUtils.escapeForJavascript(description)+"\"");
        appendValueSeparator();
        jsonDBArray.append(totalChildren);
        appendValueSeparator();
        jsonDBArray.append(hasChildren);
        appendValueSeparator();
        jsonDBArray.append(generation);
        appendValueSeparator();
        jsonDBArray.append(expanded);
        appendValueSeparator();
        jsonDBArray.append(disabled);
        jsonDBArray.append("]");
    }
    
    
    /**
     * Constructs Variable Node corresponding to a Record in the 'Member' Collection of JSON 'Members' Array
     * Since the Variables are also represented by a tree, the nodes are though similar are slightly different.
     * @param memberId
     * @param alias
     * @param description
     * @param totalChildren
     * @param hasChildren
     * @param generation
     * @param expanded
     * @param disabled
     * @param variableId
     * @param dimId
     * @param type
     */
    private void createVariableNodeObject(String memberId, String alias, 
                                      String description, int totalChildren, 
                                      boolean hasChildren,int generation, 
                                      boolean expanded, boolean disabled, int variableId, 
                                      int dimId, String type)
    {
        jsonDBArray.append("[");
        jsonDBArray.append("\""+memberId+"\"");
        appendValueSeparator();
        jsonDBArray.append("\""+alias+"\"");
        appendValueSeparator();
        jsonDBArray.append("\""+description+"\"");
        appendValueSeparator();
        jsonDBArray.append(totalChildren);
        appendValueSeparator();
        jsonDBArray.append(hasChildren);
        appendValueSeparator();
        jsonDBArray.append(generation);
        appendValueSeparator();
        jsonDBArray.append(expanded);
        appendValueSeparator();
        jsonDBArray.append(disabled);
        appendValueSeparator();
        jsonDBArray.append(variableId);
        appendValueSeparator();
        jsonDBArray.append(dimId);
        appendValueSeparator();
        jsonDBArray.append("\""+type+"\"");
        jsonDBArray.append("]");
    }
   
    
    
    /**
     * End Collection
     */
    public void endObject()
    {
        jsonDBArray.append(" ]");
    }
    
    
    /**
     * Start Collection
     */
    public void startObject(String objName)
    {
        jsonDBArray.append("\""+objName+"\" :[ ");
    }
    
      
// ===========  Start of construct nodes for TreeModel methods ==========

    /**
     * Creates Root Node for Variables Tree.
     * @param displayName
     * @param totalChildren
     */
    public void createVariableRootNodeJSONDB(String displayName, int totalChildren)
    {
        this.constructNodeObject(displayName, "", "", totalChildren, true, 0, true, false);
    }
    
    
    /**
     * Creates User Variable Node for Variables Tree.
     * @param variable
     * @param value
     */
    public void createUserVariableJSONDB(HspUserVariable variable, String value)
    {
        this.appendValueSeparator();
        this.createVariableNodeObject(HspUtils.escapeForJavascript(variable.getVariableName()) + "=" + 
                                HspUtils.escapeForJavascript(value), 
                                "", "", 0, false, 1, false, false, variable.getVariableId(), -1, "isUV");
    }
    
    /**
     * Creates Substitution Variable Node for Variables Tree
     * @param variable 
     */
    public void createSubstitutionVariableJSONDB(String[] variable)
    {
        this.appendValueSeparator();
        this.createVariableNodeObject(variable[0] + "=" + 
                                HspUtils.createJavaScriptString(variable[1]), 
                                "", "", 0, false, 1, false, false, -1, -1, "isSV");
    }
    
    
    /**
     * Creates Attribute Node for Variables Tree
     * @param attribute 
     */
    public void createAttributeVariableJSONDB(HspMember attribute)
    {
        this.createVariableNodeObject(HspUtils.escapeForJavascript(attribute.getName()), 
                                    "", "", -1, attribute.hasChildren, 
                                    attribute.getGeneration() + 1, false, false, 
                                    attribute.getId(),
                                    attribute.getDimId(),"attribute");
    }

}

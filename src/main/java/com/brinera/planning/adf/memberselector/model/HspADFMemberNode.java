package com.brinera.planning.adf.memberselector.model;

import com.brinera.planning.HspMemberNode;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspMember;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This class represents a Member Node in Member Selection modal dialog 
 * where user selects a member from available members for dimension.
 */
public class HspADFMemberNode <T extends HspMemberNode>
{
    public static final String RTP = "RTP";
    public static final String DIM_MEMBER_HELPER = "DIM_MEMBER_HElPER";

    /**
     * Wrapped node. Most getters fill their field from its member on first use, and a value set
     * through a setter takes precedence over that lookup.
     */
    private HspMemberNode hspMemberNode;
    private HyperionPlanningBean planning;
    private long  position;
    
    /**
     * -1 means not yet resolved. getMemberId and getDimId replace -1 from the wrapped member.
     */
    private int  memberId=-1;
    private int  dimId=-1;
    private String dimName;
    private String memberName;
    private String description;
    private String aliasName;
    private int  count;
    private boolean isRoot;
    
    private int level;
    private int generation;
    private HspADFMemberNode parent;
    private List<HspADFMemberNode> children;
    
    private boolean isUserVariable;
    private boolean isSubsVariable;
    private boolean isAttribute;
    private String selectedMemberName;
    private boolean hasChildren;
    
    /** Constructs a new HspADFMemberNode instance.
     * @param hspMemberNode Hsp Member Node instance
     * @param planning HyperionPlanningBean instance
     */
    public HspADFMemberNode(HspMemberNode hspMemberNode, HyperionPlanningBean planning) 
    {
        this.hspMemberNode = hspMemberNode;
        this.planning = planning;
    }


    /**
     * Returns HspMemberNode instance
     * @return HspMemberNode instance
     */    
    public HspMemberNode getHspMemberNode() {
        return hspMemberNode;
    }
           
    /**
     * This method sets all children of the current member node.
     * @param children list of HspADFMemberNode
     */    
    public void setChildren(List<HspADFMemberNode> children) {
       this.children = children;
    }
    
      
   /**
    * This method returns all direct children of the current member node. 
    * @return List children of the current member node 
    */
    public List<HspADFMemberNode> getChildren()    
    {
        // Converted on first call and cached, so later changes to the wrapped node's children are
        // not seen. For a leaf, toADF returns null, so the result is null and conversion repeats
        // on every call.
        if (children == null)
          children = toADF(hspMemberNode.getChildren(), this.planning);
        
        return children;
    }

   /**
    * This method returns all children of the current member node. 
    * @return List children of the current member node 
    */
    public List<HspADFMemberNode> getAllChildren()    
    {
        // Not cached: each call builds new wrappers, and the result is null when there are none.
        return toADF(hspMemberNode.getAllChildren(),this.planning);
    }

    /**
     * This method adds a HspADFMemberNode to the current member node. 
     * @param adfMemberNode new child node to be added to current member node.
     */
    public void addChild(HspADFMemberNode adfMemberNode)
    {
      // Keeps the wrapped tree and this list in step. Existing children are loaded first so the
      // list keeps them alongside nodes added through this method.
      getChildren();
      hspMemberNode.addChild(adfMemberNode.getHspMemberNode());
      
      if (children == null)
        children = new Vector<HspADFMemberNode>();
      
      children.add(adfMemberNode);
      adfMemberNode.setParent(this);
    }

    /**
     * This method returns parent HspADFMemberNode of the current member node. 
     * @return parent HspADFMemberNode of current member node     
     */
    public HspADFMemberNode getParent()
    {
        // Cached after first use. With no parent on the wrapped node, the parent is fetched by the
        // member's parent id and wrapped with a null alias and generation -1.
        if (parent == null){
          HspMemberNode parentHspMemberNode;
          HspMember hspMember = hspMemberNode.getMember();

          parentHspMemberNode = hspMemberNode.getParent();

          if (parentHspMemberNode == null)
          {
            HspMember parentHspMember;

            parentHspMember = this.planning.getDimMember(hspMember.getDimId(), hspMember.getParentId());
            parentHspMemberNode = new HspMemberNode(parentHspMember, null, -1);
          }
          
          parent = new HspADFMemberNode(parentHspMemberNode, this.planning);

          // Id, name and description are set directly so the new parent does not depend on its own
          // lazy lookups.
          parent.setMemberId(parentHspMemberNode.getMember().getId());
          parent.setDimId(hspMember.getDimId());
          parent.setMemberName(parentHspMemberNode.getMember().getName());
          parent.setDescription(parentHspMemberNode.getMember().getDescription());
        }

      return parent;
    }

    /**
     * This method sets the parent node for the current member node. 
     * @param parent parent HspADFMemberNode instance
     */
    public void setParent(HspADFMemberNode parent)
    {
        this.parent = parent;
    }

    /**
     * This method sets the memberId of this member node
     * @param memberId Id of member object
     */
    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * This method returns the memberId of this member node
     * @return memberId
     */
    public int getMemberId() 
    {
        // Filled from the member only while the field is still -1. A value set earlier is kept.
        if ( hspMemberNode.getMember() != null &&
        memberId == -1)
        { 
          memberId = hspMemberNode.getMember().getId();
        }
        
        return memberId;
    }
    
    /**
     * This method sets the dimension Id of this member node
     * @param dimId
     */
    public void setDimId(int dimId) {
        this.dimId = dimId;
    }

    /**
     * This method returns the dimension Id of this member node
     * @return dimId
     */
    public int getDimId() 
    {
        if ( hspMemberNode.getMember() != null &&
        dimId == -1) 
        {
          dimId = hspMemberNode.getMember().getDimId();
        }
        
        return dimId;
    }

    /**
     * This method sets the member name of this member node
     * @param memberName
     */
    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * This method returns the member name of this member node
     * @return memberName
     */
    public String getMemberName() 
    {
        HspMember member = hspMemberNode.getMember();

        if ( member != null &&        
            memberName == null) 
        {
          memberName = member.getMemberName();
          
          // Shared members get ".parentName" plus the localized shared tag, so member "A" shared
          // under "P" shows as "A.P" followed by the tag. The result is cached.
          if (member.isSharedMember()){
            String parentName = member.getParent().getName();
            
            memberName += "." + parentName + this.planning.getHspMsgs().LABEL_DE_SHARED_TAG;
          }
        }

        return memberName;
    }
        
    /**
     * This method sets the selected member name of this member node
     * @param selectedMemberName
     */
    public void setSelectedMemberName(String selectedMemberName) {
        this.selectedMemberName = selectedMemberName;
    }

    /**
     * This method returns the selected member name of this member node
     * @return selectedMemberName
     */
    public String getSelectedMemberName() 
    {
        if ( hspMemberNode.getMember() != null &&      
        selectedMemberName == null ) 
        {
          // Unlike getMemberName, this uses the plain member name without the shared suffix.
          selectedMemberName = hspMemberNode.getMember().getMemberName();
        }

        return selectedMemberName;
    }

   /** 
     * This method sets the alias name of this member node
     * @param aliasName
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * This method returns the alias name of this member node
     * @return aliasName
     */
    public String getAliasName() 
    { 
       // Falls back to the memberName field as it stands, not to getMemberName(). If neither was
       // set, the alias stays null and is looked up again on the next call.
       if ( 
        aliasName == null) 
        {
          aliasName = hspMemberNode.getAlias();
          
          if (aliasName == null || "".equals(aliasName))
            aliasName = memberName;
        }
        
        return aliasName;
    }
    /**
     * Sets the description of this member node
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the description of this member node
     * @return description
     */
    public String getDescription() 
    {
        if ( hspMemberNode.getMember() != null &&
        description == null) 
        {
          description = hspMemberNode.getMember().getDescription();
        }
        
        return description;
    }


    /**
     * Sets the count of this member node
     * @param count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the count of the underlying member node
     * @return count
     */
    public int getCount() 
    {
        // The value set through setCount is not read; the count always comes from the wrapped
        // node.
        return hspMemberNode.getCount();
    }
    
    /**
     * Set if current member Node is root member of its hierarchy
     * @param isRoot
     */
    public void setIsRoot(boolean isRoot) {
       this.isRoot = isRoot;
    }
    
    /**
     * Returns true if current member node is root. 
     * @return true if current member node is root. 
     */
    public boolean getIsRoot() 
    {
        // Recomputed on every call, overwriting any value from setIsRoot.
        isRoot = (hspMemberNode.getParent() == null);
        
        return isRoot;
    }

    /**
     * Sets the dimension name of MemberNode to which this member belongs to
     * @param dimName dimension name
     */
    public void setDimName(String dimName) {
        this.dimName = dimName;
    }

    /**
     * Returns the dimension name of MemberNode to which this member belongs to
     */
    public String getDimName() {
        return dimName;
    }    

    /**
     * This is used to create clone of current MemberNode. Cloned Node can be added 
     * back to tree to relocate Node to other position. 
     * The deepClone parameter indicates if children nodes should also be
     * cloned, if false only current node is cloned.  
     * @param deepClone  if true, clone of complete portion of nodes and its children is returned 
     * @return Cloned HspADFMemberNode
     */
    public HspADFMemberNode clone(boolean deepClone)
    {
      // The clone wraps a new node with no member, so the lazy getters cannot refill anything on
      // it; every value is copied explicitly below. It shares the original's parent.
      HspMemberNode hspMemberNode = new HspMemberNode();
      hspMemberNode.setParent(this.hspMemberNode.getParent());
      
      HspADFMemberNode clonedMember = new HspADFMemberNode(hspMemberNode, this.planning);
      clonedMember.setMemberId(this.getMemberId());
      clonedMember.setDimId(this.getDimId());
      clonedMember.setMemberName(this.getMemberName());
      clonedMember.setSelectedMemberName(this.getSelectedMemberName());
      clonedMember.setAliasName(this.getAliasName());
      clonedMember.setDescription(this.getDescription());
      clonedMember.setCount(this.getCount());
      clonedMember.setIsRoot(this.getIsRoot());
      clonedMember.setGeneration(this.getGeneration());
      clonedMember.setLevel(this.getLevel());
      clonedMember.setIsUserVariable(this.getIsUserVariable());
      clonedMember.setIsSubsVariable(this.getIsSubsVariable());
      clonedMember.setIsAttribute(this.getIsAttribute());
      clonedMember.setHasChildren(this.getHasChildren());
      
      if (deepClone)
      {
        // Uses the cached children field, not getChildren(). If children were never loaded, the
        // clone gets none.
        List<HspADFMemberNode> clonedChildren = cloneChildren(children);
        clonedMember.setChildren(clonedChildren);
        attachClonedChildren(clonedMember, clonedChildren);
      }
      
      return clonedMember; 
    }
    
    /**
     * This is used when clone() is called with deepClone set true.
     * It returns a List object of HspADFMemberNode instance 
     * @param children List of original HspADFMemberNode
     * @return List of Cloned HspADFMemberNode
     */
    private List<HspADFMemberNode> cloneChildren(List<HspADFMemberNode> children)
    {
      if (children == null)
        return null;
      
      List<HspADFMemberNode> clonedChildren = new Vector<HspADFMemberNode>();
      
      for (HspADFMemberNode childMember:children)
      {
        // Each child is copied shallowly, then its subtree is copied through getChildren(), which
        // loads children lazily.
        HspADFMemberNode clonedChild = childMember.clone(false);
        clonedChildren.add(clonedChild);
        
        //Cloned child's children are added here
        List<HspADFMemberNode> grandChildren = cloneChildren(childMember.getChildren());
        clonedChild.setChildren(grandChildren);
        attachClonedChildren(clonedChild, grandChildren);
      }
      
      return clonedChildren;
    }

    /**
     * Links cloned children to their cloned parent, in both the wrapped tree and this tree.
     */
    private void attachClonedChildren(HspADFMemberNode clonedParent, List<HspADFMemberNode> clonedChildren)
    {
      if (clonedChildren == null)
        return;

      for (HspADFMemberNode clonedChild : clonedChildren)
      {
        clonedChild.getHspMemberNode().setParent(clonedParent.getHspMemberNode());
        clonedParent.getHspMemberNode().getChildren().add(clonedChild.getHspMemberNode());
        clonedChild.setParent(clonedParent);
      }
    }

    /**
     * Sets is UserVariable flag
     * @param isUserVariable 
     */
    public void setIsUserVariable(boolean isUserVariable) {
       this.isUserVariable = isUserVariable;
    }

    /**
     * Returns is UserVariable flag
     * @return isUserVariable
     */
    public boolean getIsUserVariable() 
    {
        return isUserVariable;
    }    

    /**
     * Sets is SubsVariable flag
     * @param isSubsVariable 
     */
    public void setIsSubsVariable(boolean isSubsVariable) {
      this.isSubsVariable = isSubsVariable;
    }

    /**
     * returns is SubsVariable 
     * @return boolean value
     */
    public boolean getIsSubsVariable() {
      return isSubsVariable;
    }
    
    /**
     * Sets is Attribute flag
     * @param isAttribute 
     */
    public void setIsAttribute(boolean isAttribute) {
       this.isAttribute = isAttribute;
    }

    /**
     * Returns is Attribute flag
     * @return isAttribute
     */
    public boolean getIsAttribute() 
    {
        return isAttribute;
    } 
           
    /**
     * Sets whether current member node has children. 
     *
     * @param hasChildren true if current member node has children. 
     */
    public void setHasChildren(boolean hasChildren)
    {
      this.hasChildren = hasChildren;
    }

    /**
     * Returns true if current member node has children. 
     *
     * @return true if current member node has children. 
     */
    public boolean getHasChildren() 
    {
      // The member's own flag wins. The stored value is used only when there is no member, as on a
      // clone.
      if (this.hspMemberNode.getMember() != null)
        return this.hspMemberNode.getMember().hasChildren();
      
      return hasChildren;
    }

    /**
     * True if this node cannot be selected.
     */
    public void setDisabled(boolean isDisabled) {
      hspMemberNode.setDisabled(isDisabled);
    }
    
    /**
     * True if this node cannot be selected.
     * @return T/F
     */
    public boolean getDisabled() {
      return hspMemberNode.isDisabled();
    }
  
  /**
   * Converts a hspMemberNode to a ADF HspADFMemberNode 
   * @param hspMemberNode HspMemberNode
   * @return HspADFMemberNode 
   */
  public static HspADFMemberNode toADF(HspMemberNode hspMemberNode, HyperionPlanningBean planning)
  {
      // Null in, null out.
      if (hspMemberNode == null)
        return null;
              
      return new HspADFMemberNode(hspMemberNode, planning);
  }
    
  /**
   * Converts a list containing hspMemberNodes to a list of ADF HspADFMemberNode 
   * @param hspMemberNodes List of HspMemberNode
   * @return List Of HspADFMemberNode 
   */
  public static List<HspADFMemberNode> toADF(List<HspMemberNode> hspMemberNodes, HyperionPlanningBean planning)
  {
      // Returns null rather than an empty list for a null or empty input, so callers must handle
      // null.
      if (hspMemberNodes == null || hspMemberNodes.size() == 0)
        return null;
      
      List<HspADFMemberNode> adfMemberNodes = null;
  
      // A LinkedList input gives a LinkedList; any other list type becomes a Vector.
      if (hspMemberNodes instanceof LinkedList)
        adfMemberNodes = new LinkedList<HspADFMemberNode>();
      else   
        adfMemberNodes = new Vector<HspADFMemberNode>();

      for (Iterator i = hspMemberNodes.iterator(); i.hasNext();)
      {
          HspMemberNode hspMemberNode = (HspMemberNode)i.next();

          adfMemberNodes.add(toADF(hspMemberNode, planning));
      }
               
      return adfMemberNodes;
  }
  
    /**
     * Sets flattened position of this object in complete tree
     * @param position
     */
    public void setPosition(long position)
    {
      this.position = position; 
    }

    /**
     * This method returns flattened position of this object  in complete tree
     * @return position of this object  in complete tree
     */
    public long getPosition()
    {
      return this.position;
    }
  
    /**
     * Prints the stored fields, not the getters. Lazily filled values show -1 or null until their
     * getter has run.
     */
    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      
      sb.append("\n").append("EPMMember").append(":").append("\n");
            
      sb.append("\t");
 
      sb.append("memberId:").append(memberId).append(", ");
      sb.append("memberName:").append(memberName).append(", ");
      
      sb.append("dimId:").append(dimId).append(", ");
      sb.append("dimName:").append(dimName).append(", ");
      
      sb.append("aliasName:").append(aliasName).append(", ");
      
      sb.append("isUserVariable:").append(isUserVariable).append(", ");
      sb.append("isSubsVariable:").append(isSubsVariable).append(", ");
      sb.append("isAttribute:").append(isAttribute).append(", ");
      
      sb.append("isRoot:").append(isRoot).append(", ");
      sb.append("hasChildren:").append(hasChildren).append("\n");
 
      return sb.toString();
    }

    /**
     * Sets the node/member level in hierarchy
     * @param level 
     */
    public void setLevel(int level)
    {
      this.level = level;
    }
    
    /**
     * Always read from the wrapped node; setLevel does not affect this.
     */
    public int getLevel()
    {
      return this.hspMemberNode.getLevel();
    }
    
    /**
     * Sets the node/member generation in hierarchy
     * @param generation 
     */
    public void setGeneration(int generation)
    {
      this.generation = generation;
    }
    
    /**
     * Always read from the wrapped node; setGeneration does not affect this.
     */
    public int getGeneration()
    {
      return this.hspMemberNode.getGeneration();
    }

}

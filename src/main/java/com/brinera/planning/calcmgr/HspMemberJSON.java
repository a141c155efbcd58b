/*
 * Turns arrays of planning members into JSON tree-node text, writing everything through the
 * inherited JSON builder's start, key, separator and end calls. toString emits a flat page of
 * dimension or member nodes, getSearchMembersJSONString wraps search hits in fixed batch metadata,
 * and getLocateMemberJSONString nests the array into a tree that reaches a selected member.
 * Locating needs each parent listed before its children: loadAncestors walks backwards through
 * info to fill ancesList with ancestor ids, and isAncestor reads that list to decide which nodes
 * are expanded. Aliases and attribute dimensions come from the planning bean given to the
 * constructors.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.common.JSON;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.List;

public class HspMemberJSON extends JSON {
	
	/**
	 * Members to serialize, read by position. getLocateMemberJSONString and loadAncestors rely on
	 * each parent appearing earlier than its children.
	 */
	HspMember[] info;
	/**
	 * Child counts aligned with info by index. toString reads entry i for each member it emits, so
	 * the list needs at least as many entries as members written. The two-argument constructor
	 * leaves it null.
	 */
	ArrayList<Integer> childrenCountInfo;
    /**
     * Descendant counts aligned with info by index, under the same size rule as childrenCountInfo.
     */
    ArrayList<Integer> descCountInfo;
	HyperionPlanningBean planning;
	public static final int MEMBER = 0;
    /**
     * Caps how many members toString writes. It stays 2000 unless the five-argument constructor
     * sets it.
     */
    int numRows=2000;
    public static final int DIMENSION = 4;
	
    public static final String MEMBERTYPE = "member";
    public static final String DIMTYPE = "dimension";
    
	/**
	 * Ancestor ids of the located member, stored as strings. loadAncestors fills this list and
	 * isAncestor reads it. It is created once per instance and nothing here clears it between
	 * calls.
	 */
	private List ancesList = new ArrayList(10);
		
	/**
	 * Used for paged toString output. Both count lists must line up index for index with mbrArry.
	 */
	public HspMemberJSON (HspMember[] mbrArry, HyperionPlanningBean planning, ArrayList<Integer> countInformation, ArrayList<Integer> descCountInfo, int numRows) {
		this.info = mbrArry;
		this.planning = planning;
		if(planning.getHspMsgs() == null) {
			planning.setHspMsgs(null);
		}
		this.childrenCountInfo = countInformation;
        this.descCountInfo = descCountInfo;
        this.numRows = numRows;
	}
	
	/**
	 * Leaves both count lists null and numRows at 2000. That suits the search and locate methods,
	 * which never read the counts, but not toString for a non-empty array.
	 */
	public HspMemberJSON(HspMember[] info, HyperionPlanningBean planning) {
        this.info = info;
        this.planning = planning;
        if(planning.getHspMsgs() == null) {
            planning.setHspMsgs(null);
        }
    }
    
    /**
     * With info and planning left null, toString returns just an empty array, and
     * propertyDefinationByName also works.
     */
    public HspMemberJSON() {
    }

    private String getMemberName(HspMember member) {
        String memberName = null;
        if(member.isSharedMember() && planning != null) {
        	memberName = member.getMemberName()+planning.getHspMsgs().LABEL_DE_SHARED_TAG;
        } else {
        	memberName = member.getMemberName();
        }
        return memberName;
    }
    
	/**
	 * Writes one JSON array with a node per member, but only for the MEMBER and DIMENSION type
	 * codes.
	 */
	public String toString(int start, int end, int type) {
		super.startArray();
		
		if(info != null && info.length > 0){
		    int totalMember = info.length;
		    // Example: 2500 members with numRows 2000 give 2000 nodes; 30 members give 30.
		    if(info.length > numRows ) totalMember = numRows;
			for(int i=0; i<totalMember; i++) {
				HspMember member = info[i];
				HspAttributeDimension attDimension = null;
				// A separator goes before every node except the first, so array elements never get
				// a leading or trailing comma.
				if(i != 0) {
					super.valueSeparator();
				}
				// Dimension nodes take hasChildren from childrenCountInfo rather than from the
				// member, and they always sit at depth 0.
				if(type == DIMENSION) {
					super.startObject();
					super.addKeyValue("text", member.getMemberName(), true);
					super.addKeyValue("defaultAlias",planning.getAlias(member), true);
					super.addKeyValue("description", member.getDescription(), true);
					super.addKeyValue("id",member.getId(),true);
					super.addKeyValue("memberType",DIMTYPE,true);
					super.addKeyValue("expanded", false,true);
					super.addKeyValue("hasChildren",(childrenCountInfo.get(i) > 0),true);
					super.addKeyValue("isBold", false,true);
                    super.addKeyValue("primaryChildCount",childrenCountInfo.get(i).intValue(),true);
                    super.addKeyValue("DescendantCount", descCountInfo.get(i).intValue(), true);
                    super.addKeyValue("depth", 0, false);
				
					super.endObject();
				} else if(type == MEMBER) {
					super.startObject();
					if(member.isAttributeMember()){
					    // The attribute dimension is looked up by the member's dimension id.
					    // Example: a non-text attribute dimension named Size with member Large
					    // gives text "Size_Large".
					    attDimension = planning.getAttributeDimension(member.getDimId()); 
					    // attribute type 0 keeps the plain member name, others are prefixed with the dimension name
					    if(attDimension.getAttributeType() == HspConstants.kDataAttributeText){
					        super.addKeyValue("text", member.getMemberName(), true); 
					    }else {
					        super.addKeyValue("text",attDimension.getName()+"_"+member.getMemberName(), true);
					    }
					} else{
					    super.addKeyValue("text", member.getMemberName(), true);
					}
					super.addKeyValue("defaultAlias",planning.getAlias(member), true);
					super.addKeyValue("description", member.getDescription(), true);
					super.addKeyValue("id",member.getId(),true);
					super.addKeyValue("memberID",member.getId(),true);
					super.addKeyValue("parentID",member.getParentId(),true);
					super.addKeyValue("memberType",MEMBERTYPE,true);
					super.addKeyValue("expanded", false,true);
					super.addKeyValue("hasChildren",member.hasChildren(),true);
					super.addKeyValue("isBold", false,true);
					// Depth is generation minus one, so a generation-1 member gets depth 0.
					super.addKeyValue("depth", member.getGeneration()-1,true);
					super.addKeyValue("primaryChildCount",childrenCountInfo.get(i).intValue(),true);
                    super.addKeyValue("DescendantCount",descCountInfo.get(i).intValue(),true);
				
					// The data array holds a single object whose value is the raw member name,
					// even when text carries a prefix.
					super.addKey("data", false);
					super.startArray();
					super.startObject();
					super.addKeyValue("value", member.getMemberName(),false);
					super.endObject();
					super.endArray();
					
					super.endObject();
				}
			}
		}
		super.endArray();
		return super.toString();
	}
	
    /**
     * Builds one object with fixed batch metadata (jobID -1, isMaxExceeded false, isLastBatch
     * true) plus a members array holding every member in info. An empty info still yields the
     * metadata and an empty members array.
     */
    public String getSearchMembersJSONString() {
        String memberName = null;
        int memId = -1;
        int parentId = -1;
        super.startObject();
        if(info.length == 0) {
            super.addKeyValue("jobID", -1,true,false);
            super.addKeyValue("totalCount", info.length,true,false);
            super.addKeyValue("isMaxExceeded", false,true,false);
            super.addKeyValue("isLastBatch", true,true,false);
            super.addKey("members", false);
            super.startArray();
            super.endArray();
        } else if(info != null && info.length > 0){
            for(int i=0; i<info.length; i++) {
                HspMember member = info[i];
                // The metadata is written while handling the first member, so the members array is
                // opened only once and every later member is preceded by a separator.
                if( i==0 ) {
                    super.addKeyValue("jobID", -1,true,false);
                    super.addKeyValue("totalCount", info.length,true,false);
                    super.addKeyValue("isMaxExceeded", false,true,false);
                    super.addKeyValue("isLastBatch", true,true,false);
                    super.addKey("members", false);
                    super.startArray();
                }else {
                    super.valueSeparator();
                }
                memberName = member.getMemberName();
                memId = new Integer(member.getId());
                parentId = member.getParentId();
                super.startObject();
                super.addKeyValue("text",memberName,true, false);
                super.addKeyValue("defaultAlias",planning.getAlias(member), true);
                super.addKeyValue("description", member.getDescription(), true);
                super.addKeyValue("id",memId,true,false);
                super.addKeyValue("memberID",memId,true,false);
                super.addKeyValue("parentID",parentId,true,false);
                super.addKeyValue("dimensionID", member.getDimId(),true,false);
                super.addKeyValue("applicationID", -1,true,false);
                super.addKeyValue("libraryID", -1,true,false);
                // memberClass carries the dimension id here, while getLocateMemberJSONString puts
                // the member name in it.
                super.addKeyValue("memberClass", member.getDimId(),true,false);
                super.addKeyValue("memberType", MEMBERTYPE,true,false);
                // isLoaded, expanded and hasChildren all mirror hasChildren, so any node with
                // children is sent as already loaded and open.
                super.addKeyValue("isLoaded",member.hasChildren(),true,false);
                super.addKeyValue("_selected",false,true,false);
                super.addKeyValue("expanded",member.hasChildren(),true,false);
                super.addKeyValue("hasChildren",member.hasChildren(),true,false);
                // The child count comes from getChildren().size() only when hasChildren is true;
                // otherwise it is written as 0.
                if( member.hasChildren()) {
                    super.addKeyValue("primaryChildCount", member.getChildren().size(),true,false);
                }else {
                    super.addKeyValue("primaryChildCount", 0,true,false);
                }
                super.addKeyValue("primaryParentID", parentId,true,false);
                super.addKeyValue("depth", member.getGeneration()-1,true,false);
                
                super.addKey("data", false);
                super.startArray();
                super.startObject();
                super.addKeyValue("value", member.getMemberName(),false,false);
                super.endObject();
                super.endArray();
                
                super.endObject();
            }
            super.endArray();
        } 
        super.endObject();
        return super.toString();
    }
	
    /**
     * Builds a nested tree that goes from the dimension node down to the selected member,
     * expanding each ancestor. It then adds the selected dimension, member and parent ids to the
     * outer object. Nesting is decided by comparing each member's parent name with the innermost
     * open parent, so info must be in depth-first, parent-before-child order.
     */
    public String getLocateMemberJSONString(int selectedMemberId,int selectedMemberParentId, int selectedDimId , int type) {
        HspMember member=null;
        int memId=-1;
        int parentId=-1;
        int dimId=-1;
        String currParent = null;
        String memberName = null;
        // openedDimObj and dimChildKeyAdded record which dimension-level brackets were opened, so
        // that the code after the loop closes exactly those.
        boolean openedDimObj = false;
        String tmpMemParent = null;
        boolean dimChildKeyAdded = false;
        // Stack of names of members whose children arrays are still open; the last entry is the
        // innermost open parent.
        List parentsWithChildNode = new ArrayList(10);
        // The search starts from the last index, and the last member's dimension id is passed as
        // the id at which the ancestor walk stops.
        loadAncestors(selectedMemberId,info.length-1,info[info.length-1].getDimId());
        super.startObject();
        if(info != null && info.length > 0){
            for(int i=0; i<info.length; i++) {
                member = info[i];
                // The success flag and the locatedMember key are written once. The dimension
                // object that follows becomes the value of locatedMember.
                if(i==0) {
                    super.addKeyValue("success", true,true,false);
                    super.addKey("locatedMember", false);
                }
                memId = member.getId();
                // The dimension node is recognised by its id, not by its position. Its id field
                // carries the dimension id, and topMemberID carries the member's own id.
                if(member.getId() == selectedDimId) {
                    super.startObject();
                    openedDimObj=true;
                    dimId = member.getDimId();
                    
                    super.addKeyValue("text",member.getMemberName(),true,false);
                    super.addKeyValue("defaultAlias",planning.getAlias(member), true);
                    super.addKeyValue("description", member.getDescription(), true);
                    super.addKeyValue("id",dimId,true,false);
                    super.addKeyValue("dimensionID", dimId,true,false);
                    super.addKeyValue("dimensionClass", member.getMemberName(),true,false);
                    super.addKeyValue("topMemberID", memId,true,false);
                    super.addKeyValue("memberType", DIMTYPE,true,false);
                    super.addKeyValue("expanded",false,true,false);
                    super.addKeyValue("isBold", true,true,false);
                    super.addKeyValue("depth", 0,true,false);
                    super.addKeyValue("isLoaded", member.hasChildren(), true,false);
                    super.addKeyValue("hasChildren",member.hasChildren(),true,false);
                    
                    super.startArray("data");
                    super.startObject();
                    super.addKeyValue("value", member.getMemberName(),false,false);
                    super.endObject();
                    super.endArray();
                    
                    // The dimension's children array is opened here but its name is not pushed
                    // onto the stack. dimChildKeyAdded closes it after the loop instead.
                    if(member.hasChildren()) {
                        currParent = member.getMemberName();
                        super.valueSeparator();
                        super.addKey("children",false);
                        dimChildKeyAdded=true;
                        super.startArray();
                    }
                }else {
                  memberName = member.getMemberName();
                  tmpMemParent = member.getParent().getName();
                  // Moving to a member with a different parent closes the current parent's
                  // children array and object, and then each enclosing parent's, once no later
                  // member has that parent; the levels still open are closed after the loop.
                  boolean closedParent = false;
                  // Example: the stack is [A, B], currParent is B, and the next member's parent is
                  // A with no later child of B. The loop closes B's array and object and makes A
                  // current; A matches, so the loop stops.
                  while(currParent != null && !tmpMemParent.equals(currParent) && !anotherChildWithParent(currParent,i)) {
                          super.endArray();
                          // Parents are tracked by name, so remove drops the first stacked entry
                          // equal to that name.
                          parentsWithChildNode.remove(currParent);
                          super.endObject();
                          closedParent = true;
                          currParent = parentsWithChildNode.isEmpty() ? null : (String) parentsWithChildNode.get(parentsWithChildNode.size()-1);
                  }
                  // After closing one or more subtrees, a comma separates them from the new
                  // sibling about to be opened.
                  if(closedParent) {
                      super.valueSeparator();
                  }
                  
                  parentId=member.getParentId();
                  
                  super.startObject();
                  super.addKeyValue("text",memberName,true,false);
                  super.addKeyValue("defaultAlias",planning.getAlias(member), true);
                  super.addKeyValue("description", member.getDescription(), true);
                  super.addKeyValue("id",memId,true,false);
                  super.addKeyValue("memberID",memId,true,false);
                  super.addKeyValue("parentID",parentId,true,false);
                  super.addKeyValue("dimensionID",member.getDimId(),true,false);
                  super.addKeyValue("memberClass", member.getMemberName(),true,false);
                  super.addKeyValue("memberType", MEMBERTYPE,true,false);
                  super.addKeyValue("isLoaded", member.hasChildren(), true,false);
                  super.addKeyValue("_selected", false, true,false);
                  // Only members that have children and appear in ancesList are expanded. Example:
                  // selected member 15 with ancestors 12 and 7 expands nodes 12 and 7.
                  super.addKeyValue("expanded",(member.hasChildren() && isAncestor(""+memId)),true,false);
                  super.addKeyValue("hasChildren",member.hasChildren(),true,false);   
                  super.addKeyValue("depth", member.getGeneration()-1,true,false);
                  super.startArray("data");
                  super.startObject();
                  super.addKeyValue("value", member.getMemberName(),false,false);
                  super.endObject();
                  super.endArray();
                  // A parent leaves its object open with a children array for the members that
                  // follow; a leaf closes its object immediately.
                  if(member.hasChildren()) {
                      super.valueSeparator();
                      super.addKey("children",false);
                      parentsWithChildNode.add(memberName);
                      super.startArray();
                      currParent = member.getMemberName();
                  } else {
                      super.endObject();
                      // A leaf that is not last gets a trailing separator only when no parent is
                      // open or a later member shares the current parent. Otherwise the closing
                      // loop ahead writes the separator after it closes brackets.
                      if(i < (info.length-1)) {
                          if(currParent == null || ( currParent != null && anotherChildWithParent(currParent,i))) {
                              super.valueSeparator();
                          }
                      }
                  }
                }
            }
            // Closes every level still on the stack, each with its children array and its object.
            for(int k=0;k < parentsWithChildNode.size();k++) {
                super.endArray();
                super.endObject();
            }
            if(dimChildKeyAdded) {
                super.endArray();
            }
            // Once the dimension object is closed, the selected ids are added as sibling keys of
            // locatedMember in the outer object.
            if(openedDimObj) {
                super.endObject();
                super.valueSeparator();
                super.addKeyValue("dimensionID", selectedDimId, true,false);
                super.addKeyValue("memberID", selectedMemberId, true,false);
                super.addKeyValue("parentID", selectedMemberParentId, false,false);
            }
        }
        
        super.endObject();
        // Removes every empty children array that was written as ",children:[]".
        return super.toString().replaceAll(",children:\\[\\]","");
    }
    
    /**
     * Returns true when any member after position i has a parent named parentName; a null name
     * returns false. Each call scans to the end of info.
     */
    private boolean anotherChildWithParent(String parentName,int i) {
        for(int j=i+1;j<info.length;j++) {
            if(parentName != null && parentName.equals(info[j].getParent().getName())) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Searches backwards from index for memId, adds its parent id as a string to ancesList, then
     * recurses on that parent starting from the same position. The recursion stops when the parent
     * id equals rootMemId, which is still added, when memId is not found, or when the parent id is
     * 2, which is not added. Example: 15→12→7→R records "12", "7" and "R".
     */
    private void loadAncestors(int memId, int index,int rootMemId) {
        HspMember member=null;
        int parentId=-1;
        int prntId=-1;
        int currentIndex=-1;

        for(int j=index;j>=0;j--) {
         if(info[j].getId() == memId) {
             member = info[j];
             prntId=member.getParentId();
             if(prntId != 2) {
                 parentId=prntId;
                 ancesList.add(""+parentId);
             }
             currentIndex=j;
             break;
         }
        }
        
        if((parentId == rootMemId) || (parentId==-1)) {
            return;
        } else {
            loadAncestors(parentId,currentIndex,rootMemId);
        }
    }
    
    /**
     * Ids are compared as strings, so callers pass them as ""+id to match what loadAncestors
     * stored.
     */
    private boolean isAncestor(String memId) {
        if(ancesList.contains(memId)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Writes one object per property, using the same string for both label and name; an empty
     * array gives an empty JSON array.
     */
    public String propertyDefinationByName(String[] properties) {
        super.startArray();        
        for(int i=0;i < properties.length;i++) {
            if(i > 0) {
                super.valueSeparator();
            }
            super.startObject();
            super.addKeyValue("propertyLabel", properties[i],true,false);
            super.addKeyValue("propertyName", properties[i],false,false);
            super.endObject();
        }
        super.endArray();
        return super.toString().replaceAll(",children:\\[\\]","");
    }
}

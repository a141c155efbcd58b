/*
 * Holds the settings of a request to clear cell details: member selections per dimension, fixed
 * and evaluated member arrays keyed by dimension ID, and flags for which kinds of detail to clear.
 * Callers fill it through setters and then read it back through getters, selection-list builders
 * and toString, which turn the selections into brace-wrapped names using the planning bean's
 * dimension lookup for the current planType. getSelectedOptions joins labels from the message
 * bundle for each clear flag whose filtered buffer is non-empty, so the setFilteredX calls must
 * come first. reset empties the maps and the selection and restores planType and the clear flags.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspClearCellDetailsRequest {
	
	private int sessionID = -1;
	/**
	 * Default plan type until setPlanType is called; reset restores this value, and the
	 * dimension-name lookups use whatever value is current.
	 */
	private int planType = 32767;
	/**
	 * Keys are Integer dimension IDs; setFixedMembers fills it only after checking each member's
	 * dimId.
	 */
	private final Map contentMap = new HashMap(); //type of data stored is HspFormMember[]
	/**
	 * Filled by setEvaluatedFixedMembers with arrays copied from Vectors; clearMembersForDim does
	 * not touch it.
	 */
	private final Map evaluatedFixedMembersMap = new HashMap(); //type of data stored is HspFormMember[]
	/**
	 * Maps a dimension ID string to a selection string; the value "All", in any letter case, is
	 * left out of the ID and member-name lists. The reference passed to setSelectedDimension is
	 * kept, so reset also clears the caller's Properties.
	 */
	private Properties selectedDimension = new Properties();	//Map (member selection per dimension)
	private boolean clearSupportingDetail = false;	//If true, supporting detail will be cleared.
	private boolean clearCellText = false; //If true, cell-level text will be cleared.
	private boolean clearAccountAnnotations = false; //If true, account annotation will be cleared.
	private boolean clearCellDocument = false;	//If true, cell-level document will be cleared.
	/**
	 * The four select flags default to true and, unlike the clear flags, are not restored by
	 * reset.
	 */
	private boolean selectSupportingDetail = true;
	private boolean selectCellText = true; 
	private boolean selectAccountAnnotations = true;
	private boolean selectCellDocument = true;
	private boolean ClearEssbaseValue = false;
	/**
	 * The filtered buffers stay null until their setters run; getSelectedOptions reads them
	 * whenever the matching clear flag is on.
	 */
	private StringBuffer filteredSupportingDetail;
	private StringBuffer filteredCellText;
	private StringBuffer filteredAccountAnnotation;
	private StringBuffer filteredCellDocument;
	private boolean showAllDimension = false;
	private boolean planTypeChnaged = false;
	private HyperionPlanningBean hspPlanning;
	private HspBaseMsgs hspMsg;
	
	/**
	 * The message bundle is fetched once here and later supplies the option labels.
	 */
	public HspClearCellDetailsRequest(HyperionPlanningBean hspPlanning) {
		this.hspPlanning = hspPlanning;
		hspMsg = hspPlanning.getHspMsgs();
	}

	/**
	 * The array is sized to every entry, but "All" entries are skipped without advancing i, so the
	 * tail stays 0: with {"3"->"Jan", "5"->"All"} the result is [3, 0]. Keys must parse as int, or
	 * parseInt throws NumberFormatException.
	 */
	public int[] getSelectedDimensionIDs() {
		int[] dims= new int[selectedDimension.size()];
		int i=0;
		Enumeration keys=selectedDimension.keys();
		while(keys.hasMoreElements()) {
			String key=keys.nextElement().toString();					
    		String selectionString=selectedDimension.getProperty(key);
    		if(selectionString.compareToIgnoreCase("All") != 0)
    			dims[i++]=Integer.parseInt(key);
		}
		return dims;
    }

    /**
     * Same scan as getSelectedDimensionIDs, but each non-All selection is wrapped in braces;
     * unfilled tail slots stay null.
     */
    public String[] getSelectedDimensionMemberNames() {
    	String[] dims= new String[selectedDimension.size()];
    	int i=0;
    	Enumeration keys=selectedDimension.keys();
    	while(keys.hasMoreElements()) {
    		String key=keys.nextElement().toString();					
            String selectionString=selectedDimension.getProperty(key);						
            if(selectionString.compareToIgnoreCase("All") != 0)
    			dims[i++]="{"+ selectionString +"}";						                
        }
    	return dims;
    }

    /**
     * Unlike the two methods above, this includes "All" entries, so every slot is filled; a
     * non-numeric key becomes -1 before the dimension lookup for planType.
     */
    public String[] getSelectedDimensionNames() {
    	String dims[]= new String[selectedDimension.size()];
        int i=0;		
        Enumeration keys=selectedDimension.keys();
        while(keys.hasMoreElements()) {									
			String skey=keys.nextElement().toString();
			int key=HspUtils.getIntegerFromString(skey, -1);
			String dimName=hspPlanning.getDimension(planType, key).getName();							
			dims[i++]="{" + dimName +"}";	
        }   
		return dims;				
    }

    /**
     * A comma follows every entry but the last, including "All" entries that add nothing else, so
     * {"3"->"Jan", "5"->"All"} enumerated in that order gives "ClearCellRequest( {Jan}{name of
     * dimension 3}, )", followed by one suffix for each clear flag that is on.
     */
    public String toString() {
		StringBuffer clearQuery=new StringBuffer();					
		Enumeration keys=selectedDimension.keys();
		clearQuery.append("ClearCellRequest( ");
		while(keys.hasMoreElements()){
			String skey=keys.nextElement().toString();
			String selectionString=selectedDimension.getProperty(skey);
			if(selectionString.compareToIgnoreCase("All") != 0){					
				clearQuery.append("{" + selectionString +"}");
				int key=HspUtils.getIntegerFromString(skey, -1);												
				String dimName=hspPlanning.getDimension(planType, key).getName();							
				clearQuery.append("{" + dimName +"}");				
			}
			clearQuery.append(keys.hasMoreElements()?",":"");				
		}
		clearQuery.append(" )");
		if(clearCellText)
			clearQuery.append(" Clear Cell Text : ON");
		if(clearSupportingDetail)
			clearQuery.append(" Clear Supporting Detail : ON");
		if(clearAccountAnnotations)
			clearQuery.append(" Clear Account Annotations : ON");
		if(clearCellDocument)
			clearQuery.append(" Clear Cell-level Document : ON");
		
		return clearQuery.toString();						
	}
    
	public void setSelectedDimension(Properties properties) {
		selectedDimension = properties;
	}

	//* Reset the object */
	public void reset() {
		// sessionID, the select flags, the Essbase flag, planTypeChnaged and the filtered buffers
		// keep their current values through a reset.
		contentMap.clear();
		evaluatedFixedMembersMap.clear();
		planType = 32767;
        clearSupportingDetail = false;
        clearCellText = false;
        clearAccountAnnotations = false;
        clearCellDocument = false;
        selectedDimension.clear();
        showAllDimension = false;
	} 


	/**
	 * @return The session ID from which this request instance was populated.
	 */
	public int getSessionID() {
		return sessionID;
	}
	public void setSessionID(int sessionID){
		this.sessionID = sessionID;;
	}

	/**
	 * @return The planning type from which this request instance was populated.
	 */
	public int getPlanType() {
		return planType;
	}
	public void setPlanType(int planType) {
		this.planType = planType;
	}

	/**
	 * Sets the fixed members for the specified dimension ID.
	 * A null or empty array removes the entry for the dimension.
	 * 
	 * @param dimId
	 * @param members
	 * @throws IllegalArgumentException if a member is null or belongs to another dimension
	 */
	public void setFixedMembers(int dimId, HspFormMember[] members) { 
		// A null member, or a member from another dimension, throws before the put, so the map
		// keeps its previous entry; a valid array is stored by reference, so later changes to it
		// show through getFixedMembers.
		Integer dimIdKey = new Integer(dimId);
		if(members == null || members.length == 0) {
			contentMap.remove(dimIdKey);
		}
		else {
			for(int i = 0; i < members.length; i++) {
				if(members[i] == null){
					throw new IllegalArgumentException("Member array contained null value.");
				}
				if(members[i].getDimId() != dimId) {
					throw new IllegalArgumentException("Member array contained a member with a dimId that did not match the specified id: " + members[i].getDimId() + " != "+ dimId + ".");
				}
			}

			contentMap.put(dimIdKey, members);
		}
	}

	/**
	 * Copies the Vector into a new array after the same checks as setFixedMembers; a null or empty
	 * Vector removes the entry, and a failing member leaves the previous entry in place.
	 */
	public void setEvaluatedFixedMembers(int dimId, Vector members) {
		Integer dimIdKey = new Integer(dimId);
		HspFormMember[] evaluatedMembers = new HspFormMember[members == null ? 0 : members.size()];
		if(members == null || members.size() == 0) {
			evaluatedFixedMembersMap.remove(dimIdKey);
		} else {
			for(int i = 0; i < members.size(); i++) { 
				HspFormMember member =(HspFormMember) members.get(i);
				if(member == null){
					throw new IllegalArgumentException("Member array contained null value.");
				}
				if(member.getDimId() != dimId) {
					throw new IllegalArgumentException("Member array contained a member with a dimId that did not match the specified id: " + member.getDimId() + " != "+ dimId + ".");
				}
				evaluatedMembers[i] = member;
			}

			evaluatedFixedMembersMap.put(dimIdKey, evaluatedMembers);
		}		
	}

	/**
	 * Retrieves a collection of dimension IDs for which members have been set 
	 * by setFixedMembers in the context of this request object. 
	 * @return an int array, possibly of length zero, containing the dimension IDs.
	 */	
	public int[] getFixedDimIds() {
		// Only entries whose runtime class is exactly HspFormMember[] are counted.
		return this.getIdsWithValueOfType(HspFormMember[].class);
	}

	/**
	 * Retrieves the members that have been set in association with a dimension ID
	 * by a prior setFixedMembers call in the context of this request object. 
	 * @return the members, or null if none have been set.
	 */	
	public HspFormMember[] getFixedMembers(int dimId) {	
		Integer dimIdKey = new Integer(dimId);

		try {
			// A missing key gives null, and a stored value of another type also gives null through
			// the caught cast.
			return (HspFormMember[]) contentMap.get(dimIdKey);
		}
		catch(ClassCastException ex) {
			return null;
		}
	}
	
	/**
	 * Returns a Vector in every case, empty when nothing is set, so callers need no null check.
	 */
	public Vector getFixedMembersAsVector(int dimId) {
		Vector members = new Vector();
		HspFormMember[] fMembers = getFixedMembers(dimId);
		if (fMembers != null && fMembers.length > 0) {
			for (int i=0; i<fMembers.length; i++)
				members.add(fMembers[i]);
		}
		return members;
	}
	
	private boolean isValidForClearData(HspMember member, int planType) {
		boolean isValid = true;
		if(member == null)
			return false;
		// The member passes only when every bit of planType is set in its usedIn mask: usedIn 5
		// with planType 1 gives 5 & 1 = 1 and passes, but with planType 2 it gives 0 and fails.
		if((member.getUsedIn() & planType) != planType)
			return false;
		if(member.getObjectType() == HspConstants.gObjType_SubstitutionVariable)
			isValid = true;
		return isValid;
	}
	
    /**
     * Same lookup as getFixedMembers, but over the evaluated map; returns null when
     * setEvaluatedFixedMembers has stored nothing for dimId.
     */
    public HspFormMember[] getEvaluatedFixedMembers(int dimId) {		 
		Integer dimIdKey = new Integer(dimId);

		try {
			return (HspFormMember[]) evaluatedFixedMembersMap.get(dimIdKey);
		}
		catch(ClassCastException ex) {
			return null;
		}
	}
	
	/***
	 * Retrieves a collection of dimension IDs for which values have been set of the specified type 
	 * in the context of this request object.
	 * 
	 * @param valueType
	 * @return an int array, possibly of length zero, containing the dimension IDs.
	 */
	private int[] getIdsWithValueOfType(Class valueType) {
		// The array is sized to all entries first: with 3 entries of which 2 match, length ends at
		// 2 and the array is copied down to 2 slots. When every entry matches, the temporary array
		// is returned as it is.
		int[] tempIds = new int[contentMap.size()];
		
		int length = 0;
		for(Iterator it = contentMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			
			if((entry.getValue() != null) && valueType.equals(entry.getValue().getClass())) {
				tempIds[length++] = ((Integer) entry.getKey()).intValue();				
			}
		}
		
		int[] ids = tempIds;
		if(tempIds.length != length) {
			ids = new int[length];
			System.arraycopy(tempIds, 0, ids, 0, length);
		}		
		return ids;
	}
	
	public boolean isClearSupportingDetail() {
		return clearSupportingDetail;
	}
	public void setClearSupportingDetail(boolean clearSupportingDetail) {
		this.clearSupportingDetail = clearSupportingDetail;
	}
	public boolean isClearCellText() {
		return clearCellText;
	}
	public void setClearCellText(boolean clearCellText) {
		this.clearCellText = clearCellText;
	}
	public boolean isClearCellDocument() {
		return clearCellDocument;
	}
	public void setClearCellDocument(boolean clearCellDocument) {
		this.clearCellDocument = clearCellDocument;
	}
	public boolean isClearAccountAnnotations() {
		return clearAccountAnnotations;
	}
	public void setClearAccountAnnotations(boolean clearAccountAnnotations) {
		this.clearAccountAnnotations = clearAccountAnnotations;
	}
	/**
	 * This flag is stored and returned, but it is not part of toString or getSelectedOptions.
	 */
	public boolean isClearEssbaseValue() {
		return ClearEssbaseValue;
	}
	public void setClearEssbaseValue(boolean ClearEssbaseValue) {
		this.ClearEssbaseValue = ClearEssbaseValue;
	}
	public boolean isPlanTypeChnaged() {
		return planTypeChnaged;
	}
	public void setPlanTypeChnaged(boolean planTypeChnaged) {
		this.planTypeChnaged = planTypeChnaged;
	}
	/**
	 * A null or empty buffer is replaced by a fresh empty one, so the getter returns non-null
	 * after any call; a non-empty buffer is kept by reference. The other three filtered setters
	 * follow the same rule.
	 */
	public void setFilteredSupportingDetail(StringBuffer filteredSupportingDetail) {
		this.filteredSupportingDetail = new StringBuffer();
		if(filteredSupportingDetail != null  && !filteredSupportingDetail.toString().equals(""))
			this.filteredSupportingDetail = filteredSupportingDetail;
	}
	public StringBuffer getFilteredSupportingDetail(){
		return filteredSupportingDetail;
	}
	public StringBuffer getFilteredCellText() {
		return filteredCellText;
	}
	public void setFilteredCellText(StringBuffer filteredCellText) {
		this.filteredCellText = new StringBuffer();
		if(filteredCellText != null  && !filteredCellText.toString().equals(""))
			this.filteredCellText = filteredCellText;
	}
	public StringBuffer getFilteredCellDocument() {
		return filteredCellDocument;
	}
	public void setFilteredCellDocument(StringBuffer filteredCellDocument) {
		this.filteredCellDocument = new StringBuffer();
		if(filteredCellDocument != null  && !filteredCellDocument.toString().equals(""))
			this.filteredCellDocument = filteredCellDocument;
	}
	public StringBuffer getFilteredAccountAnnotation() {
		return filteredAccountAnnotation;
	}
	public void setFilteredAccountAnnotation(StringBuffer filteredAccountAnnotation) {
		this.filteredAccountAnnotation = new StringBuffer();
		if(filteredAccountAnnotation != null  && !filteredAccountAnnotation.toString().equals(""))
			this.filteredAccountAnnotation = filteredAccountAnnotation;	
	}
	public boolean isShowAllDimension() {
		return showAllDimension;
	}
	public void setShowAllDimension(boolean showAllDimension) {
		this.showAllDimension = showAllDimension;
	}
	/**
	 * Returns the live Properties, so edits by the caller change this request's selection.
	 */
	public Properties getSelectedDimension() {
		return selectedDimension;
	}
	public boolean isSelectSupportingDetail() {
		return selectSupportingDetail;
	}
	public void setSelectSupportingDetail(boolean selectSupportingDetail) {
		this.selectSupportingDetail = selectSupportingDetail;
	}
	public boolean isSelectCellText() {
		return selectCellText;
	}
	public void setSelectCellText(boolean selectCellText) {
		this.selectCellText = selectCellText;
	}
	public boolean isSelectCellDocument() {
		return selectCellDocument;
	}
	public void setSelectCellDocument(boolean selectCellDocument) {
		this.selectCellDocument = selectCellDocument;
	}
	public boolean isSelectAccountAnnotations() {
		return selectAccountAnnotations;
	}
	public void setSelectAccountAnnotations(boolean selectAccountAnnotations) {
		this.selectAccountAnnotations = selectAccountAnnotations;
	}
	/**
	 * Each label is added only when its clear flag is on and its filtered buffer is non-empty, and
	 * labels are joined by commas: with supporting detail and cell document on, the result is
	 * "<supporting label>,<attachments label>". If a clear flag is on and its filtered setter was
	 * never called, the getter returns null and length() throws NullPointerException, so set the
	 * buffers first.
	 */
	public String getSelectedOptions() {
		String clearOptions = "";
		if(isClearSupportingDetail() && getFilteredSupportingDetail().length() > 0)
			clearOptions += hspMsg.LABEL_CLEAR_SUPPORTING_DETAILS;
		if(isClearCellText() && getFilteredCellText().length() > 0)
			clearOptions += (clearOptions.length() > 0?","+hspMsg.LABEL_CLEAR_CELL_TEXT:hspMsg.LABEL_CLEAR_CELL_TEXT); 
		if(isClearAccountAnnotations() && getFilteredAccountAnnotation().length() > 0)
			clearOptions += (clearOptions.length() > 0?","+hspMsg.LABEL_CLEAR_ACCOUNT_ANNOTATIONS:hspMsg.LABEL_CLEAR_ACCOUNT_ANNOTATIONS);
		if(isClearCellDocument() && getFilteredCellDocument().length() > 0)
			clearOptions += (clearOptions.length() > 0?","+hspMsg.LABEL_CELL_ATTACHS:hspMsg.LABEL_CELL_ATTACHS);
		return clearOptions;
	}
	/**
	 * Clears the members for this particular dimension, without touching
	 * other data.
	 * @param dimId
	 */		
	public void clearMembersForDim(int dimId) {
		// Only contentMap is changed; the evaluated members for the dimension remain.
		contentMap.remove(new Integer(dimId));
	}	

	/**
	 * These get-prefixed methods return the same values as the matching is-prefixed methods.
	 */
	public boolean getClearSupportingDetail() {
		return isClearSupportingDetail();
	}
	
	public boolean getClearCellText() {
		return isClearCellText();
	}
	
	public boolean getClearCellDocument() {
		return isClearCellDocument();
	}
	
	public boolean getClearAccountAnnotations() {
		return isClearAccountAnnotations();
	}
	
	public boolean getClearEssbaseValue() {
		return isClearEssbaseValue();
	}
	
	
}

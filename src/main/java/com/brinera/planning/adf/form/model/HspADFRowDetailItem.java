/*
 * Models one row of a supporting-detail grid as a node in a tree. Each row owns its column cells,
 * a parent link, an ordered child list and a depth (generation) that addChild keeps one above the
 * parent's. Root rows live in the owning HspADFSupportingDetail's root list, which ends with the
 * total row, and getPositionInCurrentLevel and clone read that list when a row has no parent.
 * clone copies a row with its whole subtree, and getSibling walks a sibling list by row ID.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspColumnDetailItem;

import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Vector;

public class HspADFRowDetailItem {
	
	
	
	private Vector<HspADFColumnDetailItem> adfColumnDetailItems = null;
	private HspADFRowDetailItem parent;
	private Vector<HspADFRowDetailItem> children;
	private int rowDetailId;
	private HyperionPlanningBean planning;
	private HspADFSupportingDetail adfSupportingDetail;
	/**
	 * Depth in the tree: 0 for root rows, and addChild sets a child's value to its parent's plus
	 * one.
	 */
	private int generation;	
	private int position; //position within the grid
	private String label;
	/**
	 * Codes follow the lookup list built by HspADFSupportingDetail.getRowOperators, where 0 means
	 * ignore, 3 multiply and 4 divide.
	 */
	private int operator = 1; // 1 - Add, 2 - Subtract...
	private boolean isTotal = false;		
	private boolean visible = true;
	
				
	//Random Number generator for row IDs	
	private static final Random randomUtil = new Random(Integer.MAX_VALUE);	
	
	public HspADFRowDetailItem(HspADFSupportingDetail adfSupportingDetail, HyperionPlanningBean planning){
		this(adfSupportingDetail, planning, 0);		
	}
	
	/**
	 * Takes the next ID from the shared generator and the untitled default label, then adds
	 * numberCols empty cells that each point back to this row; with 0 columns the cell list stays
	 * null.
	 */
	public HspADFRowDetailItem(HspADFSupportingDetail adfSupportingDetail, HyperionPlanningBean planning, int numberCols){
		this.adfSupportingDetail = adfSupportingDetail;
		this.planning = planning;
		rowDetailId = randomUtil.nextInt();	
		label = planning.getHspMsgs().VALUE_UNTITLED;		
		//Populate the Column Detail Items		
		for (int i = 0 ; i < numberCols ; i++){
			HspColumnDetailItem hspColumnDetailItem = new HspColumnDetailItem();
			HspADFColumnDetailItem adfColumnDetailItem = new HspADFColumnDetailItem(hspColumnDetailItem, this, planning);
			addColumnDetailItem(adfColumnDetailItem);
		}
	}
		
	public void setId(int id){
		this.rowDetailId = id;
	}
	
	public int getId(){
		return rowDetailId;
	}
	
		
	public Vector<HspADFColumnDetailItem> getColumnDetailItems(){
		return adfColumnDetailItems;
	}
	public void setColumnDetailItems(Vector<HspADFColumnDetailItem> adfColumnDetailItems){
		this.adfColumnDetailItems = adfColumnDetailItems;
	}
	
	public void addColumnDetailItem(HspADFColumnDetailItem adfColumnDetailItem){
		if (adfColumnDetailItems == null) adfColumnDetailItems = new Vector<HspADFColumnDetailItem>();
		adfColumnDetailItems.add(adfColumnDetailItem);
	}
	
	public void setParent(HspADFRowDetailItem parent){
		this.parent = parent;
	}
	
	public HspADFRowDetailItem getParent(){
		return parent;
	}
	
	public void setChildren(Vector<HspADFRowDetailItem> children){
		this.children = children;
	}
	
	public Vector<HspADFRowDetailItem> getChildren(){
		return children;
	}
	
	/**
	 * Sets parent and generation on the child before appending it, so the child's depth always
	 * follows this row's depth at the moment of the call.
	 */
	public void addChild(HspADFRowDetailItem adfRowDetailItem){
		if (children == null) children = new Vector<HspADFRowDetailItem>();
		adfRowDetailItem.setParent(this);
		adfRowDetailItem.setGeneration(generation + 1);
		children.add(adfRowDetailItem);
	}

	public void setAdfSupportingDetail(HspADFSupportingDetail adfSupportingDetail){
		this.adfSupportingDetail = adfSupportingDetail;
	}
	
	public HspADFSupportingDetail getAdfSupportingDetail(){
		return adfSupportingDetail;
	}
	
	public void setGeneration(int generation){
		this.generation = generation;
	}
	
	
	public int getGeneration(){
		return generation;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	public int getPosition(){
		return position;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public String getLabel(){
		return label;
	}
	
		
	public void setOperator(int operator){
		this.operator = operator;
	}
	
	public int getOperator(){
		return operator;
	}
	
	public void setIsTotal(boolean isTotal){
		this.isTotal = isTotal;
	}
	
	public boolean getIsTotal(){
		return isTotal;
	}		
	
		
	/**
	 * Deep copy of this row through clone(HspADFRowDetailItem); the copy gets a new ID.
	 */
	public HspADFRowDetailItem clone(){
		return clone(this);
	}
	
	/* 
			Returns:
			1 for First
			2 for Last 
			-1 for Only 
			-2 for None	
	*/
	public int getPositionInCurrentLevel(){
		// For a nested row, a lone child is Only; otherwise index 0 is First and the last index is
		// Last, and middle rows fall through to None.
		if (getParent() != null) {
			List<HspADFRowDetailItem> children =  getParent().getChildren();				
			int index = children.indexOf(this);
			if (children.size() == 1 )
				return -1;
			else if (index == 0) 
				return 1; // First
			else if (index == children.size()-1) 
				return 2; // Last
		}else {
			/*
			 * At rootLevel
			 */
			
			List<HspADFRowDetailItem> children =  adfSupportingDetail.getAdfRowDetailItems();				
			// Root rows share their list with the trailing total row, so a size of 2 means one
			// real row and the last real row sits at size-2; with [A, B, C, Total], A is First, C
			// is Last and B is None.
			int index = children.indexOf(this);
			if (children.size() == 2 )
				return -1; 
			else if (index == 0) 
				return 1; //Skip Total also
			else if (index == children.size()-2) 
				return 2; // Skip Total also
		}		
		return -2;
	}
	
	/**
	 * Builds a fresh row sized to the supporting detail's column count and copies the parent link,
	 * generation, label and operator; ID, visibility and the total flag are not copied, and the
	 * copy is not inserted into any list.
	 */
	public HspADFRowDetailItem clone(HspADFRowDetailItem adfRowDetailItem){
		if (adfRowDetailItem == null) return null;
		int numberCols = getAdfSupportingDetail().getHspSupportingDetail().getNumberCols();
		HspADFRowDetailItem clonedRowDetailItem = new HspADFRowDetailItem(this.getAdfSupportingDetail(), planning, numberCols);
		clonedRowDetailItem.setParent(adfRowDetailItem.getParent());
		clonedRowDetailItem.setGeneration(adfRowDetailItem.getGeneration());
		clonedRowDetailItem.setLabel(adfRowDetailItem.getLabel());
		clonedRowDetailItem.setOperator(adfRowDetailItem.getOperator());
		
		
		HspADFRowDetailItem parentRowDetailItem = adfRowDetailItem.getParent();
		Vector<HspADFRowDetailItem> siblings = null;
		if (parentRowDetailItem != null){
			siblings = parentRowDetailItem.getChildren();
		}else {
			siblings = this.getAdfSupportingDetail().getAdfRowDetailItems();
		} 	
		// The copy's position is one past the last sibling's; at root level that sibling is the
		// total row, so a total at 5 gives 6.
		HspADFRowDetailItem lastSibling = siblings.get(siblings.size()-1);
		int position = lastSibling.getPosition();
		clonedRowDetailItem.setPosition(position + 1);		
				
		//Clone the Items
		for (int i=0; i < adfRowDetailItem.getColumnDetailItems().size(); i++){		
			HspADFColumnDetailItem adfColumnDetailItem = adfRowDetailItem.getColumnDetailItems().get(i);
			if (clonedRowDetailItem.getColumnDetailItems() == null || i >= clonedRowDetailItem.getColumnDetailItems().size()){
				clonedRowDetailItem.addColumnDetailItem(adfColumnDetailItem.clone());
			}else {
				HspADFColumnDetailItem clonedColumn = clonedRowDetailItem.getColumnDetailItems().get(i);
				clonedColumn.copy(adfColumnDetailItem);
			}
		}
		
		//add children
		if (adfRowDetailItem.getChildren() != null){
			// Each child is cloned recursively, and addChild then re-parents the child copy to
			// this copy and sets its generation one deeper.
			for (HspADFRowDetailItem childRowDetailItem : adfRowDetailItem.getChildren()){
				clonedRowDetailItem.addChild(clone(childRowDetailItem));					
			}
		}
		
		return clonedRowDetailItem;
		
	}
	

	/*
	 * Finds the sibling based on the offset and the rowID
	 * Eg. Row has Sibling Rows like 0,1,2,3,4,5,6,7 etc..
	 * Using the Offset option you can get any other sibling
	 * Eg. Offset 2 on Row having Row Position 0 will give back Row having Row Postion 2
	 * @param adfRowDetailItem
	 * @param siblings
	 * @param offset
	 * @return
	 */
	public static HspADFRowDetailItem getSibling(HspADFRowDetailItem adfRowDetailItem, List<HspADFRowDetailItem> siblings, int offset){
		// Matches the row by ID rather than by reference, then moves the iterator from just past
		// the match. The result is the element offset places away, or null when the row is absent
		// or the target falls outside the list. For example, with siblings [A, B, C, D], row C and
		// offset -2, two previous() calls step back over C and B, and the final previous() returns
		// A; offset 1 returns D.
		HspADFRowDetailItem result = null;
		ListIterator<HspADFRowDetailItem> it = siblings.listIterator();		
		while (it.hasNext()){
			HspADFRowDetailItem temp = it.next();
			if (temp.getId() == adfRowDetailItem.getId()){				
				//Check offset
				if (offset == 0){
					result = temp;	
				} else if (offset < 0) {
					for (int i=0; i > offset ; i--){
						if (it.hasPrevious())
							it.previous();
					}
					if (it.hasPrevious())
						result = it.previous();
				}else if (offset > 0){
					for (int i=1; i < offset  ; i++){
						if (it.hasNext())
							it.next();
					}
					if (it.hasNext())
						result = it.next();	
								
				}
				break;
			}		
		}		
		return result;		
	}
	
	/**
	 * Unlike constructor IDs, this uses a new unseeded Random on each call and redraws negatives,
	 * so results range from 0 to Integer.MAX_VALUE and take about two draws on average.
	 */
	public synchronized int generateUniqueRowId(){
		//Generate a unique ID		
		Random rowIdGenerator = new Random();
		int id = rowIdGenerator.nextInt();
		//Keep drawing until a non-negative ID is produced
		while (id < 0){
			id = rowIdGenerator.nextInt();
		}
		return id;
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("rowDetailId:").append(rowDetailId).append(", ");
		sb.append("position:").append(position).append(", ");
		sb.append("label:").append(label).append(", ");
		sb.append("isTotal:").append(isTotal).append(", ");
		// Reports whether the child list was ever created, so it is true for an empty list too.
		sb.append("hasChildren:").append(children!= null).append("\n");
		return sb.toString();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}

/*
 * Turns a supporting-detail model, plus values typed into selected web grid cells, into a tree of
 * HspADFRowDetailItem rows. initRowDetailItems first lets initCellDetails turn filled grid cells
 * into a leading root row. It then builds one row per detail-array row, attaches each row to a
 * parent found by label, and finally appends a total row. Alongside the root list it keeps a
 * label-keyed lookup of rows and a flat list of all rows. setWebGridIdentity must be called before
 * initRowDetailItems, because the grid is fetched by that identity.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspLookupItem;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspSupportingDetail;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HspADFSupportingDetail {

	private HyperionPlanningBean planning;
	private HspSupportingDetail hspSupportingDetail;
	/**
	 * Root-level rows only; after initRowDetailItems the last element is the total row, which
	 * addAdfRowDetailItem and the row position logic depend on.
	 */
	private Vector<HspADFRowDetailItem> adfRowDetailItems; //rootLevel Items	
	/**
	 * Keyed by row label, not ID, so when two rows share a label only the later one can be found
	 * as a parent.
	 */
	private Map<String, HspADFRowDetailItem> adfRowDetailItemsById; //All the items
	/**
	 * Every row, with parents before their children; convertRowItemsToFlatStructure rebuilds it in
	 * depth-first order.
	 */
	private Vector<HspADFRowDetailItem> adfRowDetailItemsFlatList;
	private String webGridIdentity;
	
	public HspADFSupportingDetail(HspSupportingDetail hspSupportingDetail, HyperionPlanningBean planning){
		this.hspSupportingDetail = hspSupportingDetail;
		this.planning = planning;
	}
	
	/**
	 * Appends descendants in pre-order: a child, then its whole subtree, then the next child.
	 */
	private void populateLineardata(HspADFRowDetailItem row){
		
		Vector<HspADFRowDetailItem> rowItems = row.getChildren();		
		if(rowItems == null || rowItems.isEmpty()){
			return ;			
		}		
		for(HspADFRowDetailItem rowIt : rowItems){
			adfRowDetailItemsFlatList.add(rowIt);
			populateLineardata(rowIt);
		}
	}
	
	/**
	 * Discards the current flat list and rebuilds it from the root list. For example, roots [A
	 * with children A1, A2; B; Total] give A, A1, A2, B, Total. With no roots the list is left
	 * empty, not null.
	 */
	public void convertRowItemsToFlatStructure(){
		adfRowDetailItemsFlatList = new Vector<HspADFRowDetailItem>();
		Vector<HspADFRowDetailItem> rowItems = adfRowDetailItems;
		if(rowItems == null || rowItems.isEmpty()){
			return ;
		}
		for(HspADFRowDetailItem row: rowItems){
			adfRowDetailItemsFlatList.add(row);
			populateLineardata(row);
		}
		
	}
	
	
	public void initRowDetailItems(int startRowIndex, int endRowIndex, int startColIndex, int endColIndex){
		
		initCellDetails(startRowIndex, endRowIndex, startColIndex, endColIndex);
		HspColumnDetailItem[][] columnDetailItemArray = hspSupportingDetail.getDetailArray();
			
		HspColumnDetail[] columnDetailArray = hspSupportingDetail.getColumnDetailArray();		
		// After initCellDetails, a non-empty root list means a row was built from grid cells; that
		// row holds position 0, and every detail row is shifted up by one.
		int startPosition = (adfRowDetailItems != null && adfRowDetailItems.size() > 0) ? 1 : 0;
		int endPosition = 0;		
		for (int row=0; row < columnDetailItemArray.length ; row++){			
			int position = startPosition;		
			HspADFRowDetailItem adfRowDetailItem = null;
			if(adfRowDetailItems == null){
				adfRowDetailItems = new Vector<HspADFRowDetailItem>();
			}else if(row == 0 && startPosition == 1  ) {
					adfRowDetailItem = adfRowDetailItems.get(0);
			}
			
			if (adfRowDetailItemsFlatList == null ) {
				adfRowDetailItemsFlatList = new Vector<HspADFRowDetailItem>();
			}else if (row == 0 && startPosition == 1){
					adfRowDetailItem = adfRowDetailItemsFlatList.get(0);
			}
			
			int numberCols = columnDetailItemArray[row].length;												
			if (adfRowDetailItem == null ) {
				adfRowDetailItem = new HspADFRowDetailItem(this, planning);
			}
			
			adfRowDetailItem.setLabel(hspSupportingDetail.getRowLabel(row));
			adfRowDetailItem.setOperator(hspSupportingDetail.getRowOperator(row));
										
			HspADFRowDetailItem parentRowDetailItem = null;			
			HspColumnDetailItem[] columnDetailItems = new HspColumnDetailItem[numberCols];
			for(int col=0; col < numberCols ; col++) {
				HspADFColumnDetailItem adfColumnDetailItem = null;				
				
				// When row 0 is merged into a grid-cell row, a cell whose id is not -2 keeps the
				// value typed in the grid and is skipped, together with its read-only flag. A cell
				// marked -2 had supporting detail, so it is refilled below from the detail array.
				if (row == 0){					
					if(adfRowDetailItem.getColumnDetailItems() != null 
							&& adfRowDetailItem.getColumnDetailItems().size() > col){					
						adfColumnDetailItem = adfRowDetailItem.getColumnDetailItems().get(col);
						columnDetailItems[col] = adfColumnDetailItem.getHspColumnDetailItem();
						
						if(columnDetailItems[col].getId() != -2){
							continue;
						}
					}
				}
				HspColumnDetailItem hspColumnDetailItem = columnDetailItemArray[row][col];
				if (columnDetailItems[col] == null ){
					columnDetailItems[col] = new HspColumnDetailItem();
				}
				
				if (hspColumnDetailItem != null) {					
					// Shifts the item's position by startPosition, so item position 3 with a
					// grid-cell row gives 4; the last non-null cell of the row decides the value
					// used for the row.
					position = startPosition + hspColumnDetailItem.getPosition();		
					columnDetailItems[col].setId(hspColumnDetailItem.getId());
					columnDetailItems[col].setValue(hspColumnDetailItem.getValue());
										
					columnDetailItems[col].setPosition(position);
					columnDetailItems[col].setOperator(hspColumnDetailItem.getOperator());
										
					// The parent must come from an earlier row, because the lookup map only holds
					// rows already processed; if none is found, the row becomes a root.
					parentRowDetailItem = getParent(hspColumnDetailItem);
					
					if (adfRowDetailItemsById == null) {
						adfRowDetailItemsById = new HashMap<String, HspADFRowDetailItem>();						
					}				
					adfRowDetailItemsById.put(adfRowDetailItem.getLabel(), adfRowDetailItem);
				}
				
				if (adfColumnDetailItem == null ){												
					adfColumnDetailItem = new HspADFColumnDetailItem(columnDetailItems[col], adfRowDetailItem, planning);					
					adfRowDetailItem.addColumnDetailItem(adfColumnDetailItem);
				}
				// Read-only comes from the column definition and replaces any flag set from a
				// locked grid cell for cells that reach this line.
				adfColumnDetailItem.setReadOnly(columnDetailArray[col].isReadOnly());
			}			
			adfRowDetailItem.setPosition(position);			
			if (parentRowDetailItem != null) {
				parentRowDetailItem.addChild(adfRowDetailItem);			
				adfRowDetailItemsFlatList.add(adfRowDetailItem);
			}else {
				// The merged grid-cell row is already first in the root list, so it is not added
				// again.
				if(row > 0  || startPosition == 0){
					adfRowDetailItems.add(adfRowDetailItem);
					adfRowDetailItemsFlatList.add(adfRowDetailItem);					
				}			
			}
			if (columnDetailItemArray.length > 0){
				endPosition = position;
			}
		}		
				
		//Now add the Total row if needed
		if (columnDetailItemArray.length > 0 || startPosition > 0){ 

			// Points at the last detail row, whose cell IDs the total row copies; the fallback 1
			// is never read, because the array access is guarded by length > 0.
			int rowIndex = columnDetailItemArray.length > 0 ? (columnDetailItemArray.length-1 ) : 1;
			int numberCols = hspSupportingDetail.getNumberCols();
			HspColumnDetailItem[] columnDetailItems = new HspColumnDetailItem[numberCols];
			HspADFRowDetailItem totalRowItem = new HspADFRowDetailItem(this, planning);
			totalRowItem.setLabel(planning.getHspMsgs().LABEL_TOTAL);
			totalRowItem.setIsTotal(true);
			// Placed one past the last detail row, for example 5 after a row at 4, or 1 when only
			// a grid-cell row exists.
			totalRowItem.setPosition(endPosition + 1);
			
			for (int col=0 ; col < numberCols ; col++ ){							
				columnDetailItems[col] = new HspColumnDetailItem();
				
				if (columnDetailItemArray.length > 0){
					HspColumnDetailItem hspColumnDetailItem = columnDetailItemArray[rowIndex][col];				
					if (hspColumnDetailItem != null){
						columnDetailItems[col].setId(hspColumnDetailItem.getId());
					}
				}				
				// Total cells are positioned by column index and hold each column's total value.
				columnDetailItems[col].setPosition(col);
				columnDetailItems[col].setValue(columnDetailArray[col].getTotalValue());
												
				HspADFColumnDetailItem adfColumnDetailItem = new HspADFColumnDetailItem(columnDetailItems[col], totalRowItem, planning);												
				totalRowItem.addColumnDetailItem(adfColumnDetailItem);
			}
			adfRowDetailItems.add(totalRowItem);
			if (adfRowDetailItemsFlatList == null){
				adfRowDetailItemsFlatList = new Vector<HspADFRowDetailItem>();
			}
			adfRowDetailItemsFlatList.add(totalRowItem);
		}
					
	}

	/**
	 * Gathers the selected rectangle, with inclusive bounds, into one new root row that has one
	 * cell per grid cell without descendants, in row-major order; nothing is added when every
	 * selected cell is empty.
	 */
	private void initCellDetails(int startRowIndex, int endRowIndex, int startColIndex, int endColIndex){
		HspWebGrid webGrid = planning.getDataGrid(webGridIdentity);
			
		boolean cellsEmpty = true;
		
		// step 1. check whether the selected cells are empty. 
		for (int row=startRowIndex ;  row <= endRowIndex; row++ ){
			for (int col=startColIndex; col <= endColIndex ; col++){
				HspWebCell webCell = webGrid.getCell(row, col); 
				// A cell counts as filled when it has no supporting detail, is not itself
				// supporting, and holds text other than blank or the grid's missing marker.
				if (webCell != null && 
						!webCell.hasSupportingDetail && 
						!webCell.isSupporting && 
						webCell.CellValue != null && !"".equals(webCell.CellValue.trim()) && 
						!webGrid.sPoundMissing.equals(webCell.CellValue)){
					cellsEmpty = false;
					break;
				}
			}
		}
		
		// step2: if all cells are empty, return.
		if(cellsEmpty)
			return;	
		HspADFRowDetailItem adfRowDetailItem = null;		
		for (int row=startRowIndex ;  row <= endRowIndex; row++ ){
			for (int col=startColIndex; col <= endColIndex ; col++){				
				HspWebCell webCell = webGrid.getCell(row, col);				
				if (webCell == null) continue;
				//Check if there is any Children to this cell
				Vector descendants = webGrid.getAllDescendants(row, col);				
				if (descendants == null){
					if (adfRowDetailItem == null){
						adfRowDetailItem = new HspADFRowDetailItem(this, planning);
					}
					adfRowDetailItem.setPosition(0); 
					HspColumnDetailItem hspColumnDetailItem = new HspColumnDetailItem();
					//If cell has supporting data, let the hspColumnDetailItem.value be null
					if (!webCell.hasSupportingDetail && !webCell.isSupporting){
						// The missing marker is cleared on the grid cell itself before its value
						// is copied.
						if (webGrid.sPoundMissing.equals(webCell.CellValue)){
							webCell.setCellValue("");
						}						
						hspColumnDetailItem.setValue(webCell.getCellValue());						
					}else {
						// -2 marks a cell that already holds supporting detail; initRowDetailItems
						// refills such cells from the detail array.
						hspColumnDetailItem.setId(-2);  
					}
					
					HspADFColumnDetailItem adfColumnDetailItem = new HspADFColumnDetailItem(hspColumnDetailItem, adfRowDetailItem, planning);
					if (webCell.isBReadOnly() || webCell.isLocked){
						adfColumnDetailItem.setReadOnly(true);
					}				
					adfRowDetailItem.addColumnDetailItem(adfColumnDetailItem);
					
				}
			}			
		}
		if (adfRowDetailItem != null){
			// Goes through addAdfRowDetailItem, which appends it to the empty root list, so it
			// becomes root row 0.
			addAdfRowDetailItem(adfRowDetailItem);
		}
	}
		
	/**
	 * Looks the row up by the label of the item's parent; an item with no parent, or whose parent
	 * label is not registered yet, yields null.
	 */
	private HspADFRowDetailItem getParent(HspColumnDetailItem hspColumnDetailItem){
		String rowLabel = null;
		HspColumnDetailItem parentColumnDetailItem = hspColumnDetailItem.getParent();
		if (parentColumnDetailItem != null){
			rowLabel = parentColumnDetailItem.getLabel();
		}		
		if (adfRowDetailItemsById != null && adfRowDetailItemsById.containsKey(rowLabel)){
			return adfRowDetailItemsById.get(rowLabel);
		}
		return null;
	}
	
	public HspSupportingDetail getHspSupportingDetail(){
		return hspSupportingDetail;
	}
		
	/**
	 * Wraps each form cell of the column, and returns null, not an empty vector, when the detail
	 * has no members for it.
	 */
	public Vector<HspADFFormCell> getColumnMembers(int col){
		Vector<HspADFFormCell> adfFormCells = null;
		HspFormCell[] columnMembers = hspSupportingDetail.getColumnMembers(col);
		if (columnMembers == null) {
			return adfFormCells;
		}
		adfFormCells = new Vector<HspADFFormCell>(columnMembers.length);
		for (int i=0 ; i < columnMembers.length ; i++){
			HspADFFormCell adfFormCell = new HspADFFormCell(columnMembers[i], planning);
			adfFormCells.add(adfFormCell);
		}
		return adfFormCells;
	}
	
	/**
	 * Builds a fresh list on each call, with codes 0 to 4 and labels taken from the message
	 * bundle.
	 */
	public Vector<HspLookupItem> getRowOperators(){
		
		Vector<HspLookupItem> rowOperators = new Vector<HspLookupItem>();
		HspBaseMsgs hspMsgs = planning.getHspMsgs();
		HspLookupItem operatorIgnoreItem = new HspLookupItem(hspMsgs.OPERATOR_IGNORE, 0);		
		rowOperators.add(operatorIgnoreItem);
		
		HspLookupItem operatorAddItem = new HspLookupItem(hspMsgs.OPERATOR_ADD, 1);		
		rowOperators.add(operatorAddItem);
		
		HspLookupItem operatorSubItem = new HspLookupItem(hspMsgs.OPERATOR_SUBTRACT, 2);
		rowOperators.add(operatorSubItem); 
		
		HspLookupItem operatorMulItem = new HspLookupItem(hspMsgs.OPERATOR_MULTIPLY, 3);
		rowOperators.add(operatorMulItem);
		
		HspLookupItem operatorDivItem = new HspLookupItem(hspMsgs.OPERATOR_DIVIDE, 4);
		rowOperators.add(operatorDivItem);
		
		return rowOperators;
	}
	
	/**
	 * Keeps the total row last: a total row, or the first row, is appended, and any other row goes
	 * before the current last element, so [A, Total] plus B gives [A, B, Total].
	 */
	public void addAdfRowDetailItem(HspADFRowDetailItem adfRowDetailItem){
		if (adfRowDetailItems == null){
			adfRowDetailItems = new Vector<HspADFRowDetailItem>();	
		} 
		if (adfRowDetailItem.getIsTotal() || adfRowDetailItems.isEmpty()){
			adfRowDetailItems.add(adfRowDetailItem);
		}else {
			adfRowDetailItems.insertElementAt(adfRowDetailItem, adfRowDetailItems.size()-1);
		}				 
	}
	
	public void setAdfRowDetailItems(Vector<HspADFRowDetailItem> adfRowDetailItems){
		this.adfRowDetailItems = adfRowDetailItems;
	}
	
	public Vector<HspADFRowDetailItem> getAdfRowDetailItems(){
		return adfRowDetailItems;
	}
	
	public void setWebGridIdentity(String webGridIdentity){
		this.webGridIdentity = webGridIdentity;
	}
	
	public String getWebGridIdentity(){
		return webGridIdentity;
	}
	
	/**
	 * Counts root rows only, including the total row; nested children are not counted.
	 */
	public int getTotalRows(){
		return adfRowDetailItems == null ? 0 : adfRowDetailItems.size();
	}

	public void setAdfRowDetailItemsFlatList(
			Vector<HspADFRowDetailItem> adfRowDetailItemsFlatList) {
		this.adfRowDetailItemsFlatList = adfRowDetailItemsFlatList;
	}

	public Vector<HspADFRowDetailItem> getAdfRowDetailItemsFlatList() {
		return adfRowDetailItemsFlatList;
	}		
}

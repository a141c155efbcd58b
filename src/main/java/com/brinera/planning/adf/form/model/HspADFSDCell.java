/*
 * Holds one cell of the supporting-detail grid as plain mutable state: its text value, operator
 * code, row and column index, and flags for visibility and for having children; it has no behavior
 * beyond getters and setters.
 */
package com.brinera.planning.adf.form.model;

public class HspADFSDCell {
	
	private String cellValue;	
	private int operator;
	private int rowIndex;
	private int colIndex;
	private boolean visible;
	private boolean hasChildren;
	
	/**
	 * Leaves every field at its Java default (null value, zero operator and indexes, both flags
	 * false), so callers must set them through the setters.
	 */
	public HspADFSDCell(){
		
	}
	
	public HspADFSDCell(String cellValue, int operator, int rowIndex, int colIndex, boolean visible, boolean hasChildren){
		this.cellValue = cellValue;		
		this.operator = operator;
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
		this.visible = visible;
		this.hasChildren = hasChildren;
	}
	
	public void setCellValue(String cellValue){
		this.cellValue = cellValue;
	}
	
	public String getCellValue(){
		return cellValue;
	}
		
	public void setOperator(int operator){
		this.operator = operator;
	}
	
	public int getOperator(){
		return operator;
	}
	
	public void setRowIndex(int rowIndex){
		this.rowIndex = rowIndex;
	}
	
	public int getRowIndex(){
		return rowIndex;
	}
	
	public void setColIndex(int colIndex){
		this.colIndex = colIndex;
	}
	
	public int getColIndex(){
		return colIndex;
	}
	
	public void setVisible(boolean visible){
		this.visible  = visible;
	}
	
	public boolean isVisible(){
		return visible;
	}
	
	public void setHasChildren(boolean hasChildren){
		this.hasChildren = hasChildren;
	}
	
	public boolean isHasChildren(){
		return hasChildren;
	}
}

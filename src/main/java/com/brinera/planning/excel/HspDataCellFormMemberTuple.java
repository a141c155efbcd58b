/*
 * Identifies a data cell by pairing a row tuple and a column tuple of form members. It acts as a
 * value key through equals and a cached hash, both of which delegate to the two tuples.
 */
package com.brinera.planning.excel;

import com.brinera.planning.sql.HspFormMember;

import java.io.Serializable;

public final class HspDataCellFormMemberTuple implements Serializable{
    static final long serialVersionUID = 7526472295622776147L;
    private final HspFormMemberTuple rowTuple;  
    private final HspFormMemberTuple colTuple;
    private transient int hashCode = 0;
    
	/**
	 * Wraps each member array in a new HspFormMemberTuple, so equality follows that class's rules
	 * for the arrays.
	 */
	public HspDataCellFormMemberTuple(HspFormMember[] rowFrmMbrs, HspFormMember[] colFrmMbrs){
        rowTuple = new HspFormMemberTuple(rowFrmMbrs);
        colTuple = new HspFormMemberTuple(colFrmMbrs);
    }
    
    public HspDataCellFormMemberTuple(HspFormMemberTuple rowTuple, HspFormMemberTuple colTuple){
        this.rowTuple = rowTuple;
        this.colTuple = colTuple;
    }
    
    public HspFormMemberTuple getRowFrmCellTuple(){
        return rowTuple;
    }
    
    public HspFormMemberTuple getColFrmCellTuple(){
        return colTuple;
    }
    
    @Override
    public int hashCode() {
        // Both tuples must be non-null here and in equals; the result is kept in a transient field
        // that is 0 again after deserialization.
        if (hashCode != 0) return hashCode;
        int hash = 23;
        hash = hash * 31 + rowTuple.hashCode();
        hash = hash * 31 + colTuple.hashCode();
        hashCode = hash;
        return hashCode;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final HspDataCellFormMemberTuple frmMbrTupleToCompare = (HspDataCellFormMemberTuple) obj;
        return getRowFrmCellTuple().equals(frmMbrTupleToCompare.getRowFrmCellTuple()) && getColFrmCellTuple().equals(frmMbrTupleToCompare.getColFrmCellTuple());
    }
    
}

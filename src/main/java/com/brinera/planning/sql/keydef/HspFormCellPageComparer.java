/*
 * Decides whether two form cells match field by field, for cells whose layout type is 1, through
 * one stateless shared instance of the Comparer. The single method, equivalent, first settles
 * identity and nulls, then walks a fixed chain of field comparisons and returns false at the first
 * difference, so its cost grows with how alike the two cells are.
 */
package com.brinera.planning.sql.keydef;

import com.brinera.planning.HspUtils;
import com.brinera.planning.olap.HspFormCell;

public class HspFormCellPageComparer implements Comparer<HspFormCell>{
	/**
	 * Holds no state, so one instance can be shared by every caller.
	 */
	public final static Comparer<HspFormCell> FORM_CELL_PAGE_COMPARER = new HspFormCellPageComparer(); 
	
	public boolean equivalent(HspFormCell o1, HspFormCell o2) {
		// Identity is tested before the null and layout checks, so the same object counts as
		// equivalent even when its layout type is not 1, and so does null passed as both
		// arguments.
		if (o1 == o2) {
			return true;
		}

		if (o1 == null || o2 == null) {
			return false;
		}
		// Both cells must have layout type 1, so two otherwise identical cells with any other
		// layout type are equivalent only when they are the same object.
		if ( o1.getLayoutType() != 1 || o2.getLayoutType() != 1 ) {
			return false;
		}
		if ( o1.getMbrId() != o2.getMbrId() ) {
			return false;
		}
		if ( o1.getDimId() != o2.getDimId() ) {
			return false;
		}
		if ( o1.getQueryGeneration() != o2.getQueryGeneration() ) {
			return false;
		}
		if ( o1.getGeneration() != o2.getGeneration() ) {
			return false;
		}
		if ( o1.isReadOnly() != o2.isReadOnly() ) {
			return false;
		}
		if ( o1.getQueryType() != o2.getQueryType() ) {
			return false;
		}
		if ( o1.getLocation() != o2.getLocation() ) {
			return false;
		}
		if ( o1.getLocationStyle() != o2.getLocationStyle() ) {
			return false;
		}
		if ( o1.getParentId() != o2.getParentId() ) {
			return false;
		}
		// Object-valued fields go through HspUtils.equals rather than !=, so they are not compared
		// by reference.
		if ( !HspUtils.equals(o1.getMbrName(),o2.getMbrName()) ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getDimName(), o2.getDimName()) ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getParentName(), o2.getParentName()) ) {
			return false;
		}
		if ( o1.hasChildren() != o2.hasChildren() ) {
			return false;
		}
		if ( o1.getObjectType() != o2.getObjectType() ) {
			return false;
		}
		// Negative base member ids are clamped to 0 before comparing, so -1 and 0 count as the
		// same, while 3 and 0 do not.
		if ( Math.max(o1.getBaseMemberId(),0) != Math.max(o2.getBaseMemberId(),0)) {
			return false;
		}
		if ( o1.getStyle() != o2.getStyle() ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getSubstVar(),o2.getSubstVar()) ) {
			return false;
		}
		if ( o1.getDataType() != o2.getDataType() ) {
			return false;
		}
		if ( o1.getEnumerationId() != o2.getEnumerationId() ) {
			return false;
		}
		if ( o1.getLocationSize() != o2.getLocationSize() ) {
			return false;
		}
		if ( o1.getType() != o2.getType() ) {
			return false;
		}
		if ( o1.isFromSupporting() != o2.isFromSupporting() ) {
			return false;
		}
		if ( o1.isValid() != o2.isValid() ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getBgColor(),o2.getBgColor()) ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getSelectedByAttributes(),o2.getSelectedByAttributes()) ) {
			return false;
		}
		if ( o1.getSharedAs() != o2.getSharedAs() ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getSourceQuery(),o2.getSourceQuery()) ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getTooltip(),o2.getTooltip()) ) {
			return false;
		}
		if ( !HspUtils.equals(o1.getValiditySetEntry(),o2.getValiditySetEntry()) ) {
			return false;
		}
		return true;
	}
}

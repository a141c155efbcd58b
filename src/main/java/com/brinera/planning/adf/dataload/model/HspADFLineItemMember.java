/*
 * Presents a cached line-item record as a bean and adds two display strings on top of the record's
 * own fields. When built from a record and a planning bean, init joins the record's member
 * selections into a comma-separated list and looks up the base member's name. The other
 * constructors wrap an empty HspLineItemMember with no planning bean and take the strings as
 * given. Id getters and setters work directly on the wrapped record, while the string fields live
 * only in this wrapper.
 */
package com.brinera.planning.adf.dataload.model;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HspADFLineItemMember extends HspADFCachedObject {

    /**
     * Display strings kept only in this wrapper; changing them leaves the wrapped record
     * untouched.
     */
    protected String    baseDimensionName;
    protected String    selectedMembers;
	protected String    selectedRelativeMembers;
    
	public HspADFLineItemMember(ReadOnlyCachedObject object, HyperionPlanningBean planning) {
		super(object, planning);
		init();
	}

	/**
	 * Must run after super has set object and planning, because it reads both; the record
	 * constructor calls it right after super.
	 */
	protected void init(){
		StringBuilder tempStrBldr = new StringBuilder();
		// The record's selection holder must not be null here, or this line throws before any
		// string is built.
		HspFormMember[] formMemberArr = ((HspLineItemMember) object).getMemberSelections().getMemberSelections();
		int jSize = formMemberArr.length;
		for (int j=0; j<jSize; j++) {
			HspFormMember formMember = formMemberArr[j];
			// Null entries and entries without a name are skipped, and a comma goes only between
			// kept entries: for three selections where the second has no name, the result is the
			// first and third functions joined by one comma.
			if ((formMember != null) && (formMember.getName() != null)) {
				if (tempStrBldr.length()>0) {
					tempStrBldr.append(",");
				}
				tempStrBldr.append(HspCSM.getMemberFunction(formMember));
			}
		}
		selectedMembers = tempStrBldr.toString();
		// Needs a non-null planning bean and a member found for the base dimension id and
		// line-item member id, since getName is called on the lookup result with no null check.
		baseDimensionName =  planning.getDimMember(((HspLineItemMember) object).getBaseDimId(),((HspLineItemMember) object).getLineItemMbrId()).getName();

	}
	
	
	/**
	 * Skips init, so no member lookup happens; both strings are stored exactly as passed, null
	 * included.
	 */
	public HspADFLineItemMember(String BaseDimensionName, String SelectedMembers){
		super(new HspLineItemMember(), null);
		this.baseDimensionName = BaseDimensionName ;
		this.selectedMembers = SelectedMembers;
	}
	/**
	 * Starts both display strings as empty rather than null; selectedRelativeMembers stays null.
	 */
	public HspADFLineItemMember() {
		super(new HspLineItemMember(), null);
		this.baseDimensionName = "";
		this.selectedMembers = "";
	}
	
	public int getBaseDimId() {
		return ((HspLineItemMember) object).baseDimId;
	}

	public void setBaseDimId(int baseDimId) {
		((HspLineItemMember) object).baseDimId = baseDimId;
	}

	public int getPosition() {
		return ((HspLineItemMember) object).getPosition();
	}

	public void setPosition(int position) {
		((HspLineItemMember) object).setPosition(position);
	}

	public int getMbrSelId() {
		return ((HspLineItemMember) object).mbrSelId;
	}

	public void setMbrSelId(int mbrSelId) {
		((HspLineItemMember) object).mbrSelId = mbrSelId;
	}

	public HspMbrSelection getMemberSelections() {
		return ((HspLineItemMember) object).memberSelections;
	}

	public void setMemberSelections(HspMbrSelection memberSelections) {
		((HspLineItemMember) object).memberSelections = memberSelections;
	}

	public int getLineItemMbrId() {
		return ((HspLineItemMember) object).lineItemMbrId;
	}

	public void setLineItemMbrId(int lineItemMbrId) {
		((HspLineItemMember) object).lineItemMbrId = lineItemMbrId;
	}

	public int getDriverDimId() {
		return ((HspLineItemMember) object).driverDimId;
	}

	public void setDriverDimId(int driverDimId) {
		((HspLineItemMember) object).driverDimId = driverDimId;
	}

	public int getParentId() {
		return -1;
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * The cache key is the base dimension id, not the line-item member id, so setIdForCache
	 * changes the value getBaseDimId returns.
	 */
	public int getIdForCache() {
		return ((HspLineItemMember) object).getBaseDimId();
	}
	
	public void setIdForCache(int i) {
		((HspLineItemMember) object).setBaseDimId(i);
	}
	/**
	 * A null field is reported as an empty string; getSelectedRelativeMembers has no such guard
	 * and can return null.
	 */
	public String getSelectedMembers() {
		return (selectedMembers != null) ? selectedMembers : "";
	}

	public void setSelectedMembers(String selectedMembers) {
		this.selectedMembers = selectedMembers;
	}
	
	public void setBaseDimensionName(String baseDimensionName) {
		this.baseDimensionName = baseDimensionName;
	}

	public String getBaseDimensionName() {
		return (baseDimensionName != null) ? baseDimensionName : "";
	}
	/**
	 * A null record yields null instead of a wrapper.
	 */
	public static HspADFLineItemMember toADF(HyperionPlanningBean planning, HspLineItemMember LineItemMember) {
		if (LineItemMember == null) return null;
		return new HspADFLineItemMember(LineItemMember, planning);
	}

	/**
	 * Keeps one entry per input element in the same order; null elements become null entries,
	 * because the single-record overload returns null for them.
	 */
	public static List<HspADFLineItemMember> toADF(HyperionPlanningBean planning, Vector<HspLineItemMember> LineItems) {
		if (LineItems == null) return null;
		List<HspADFLineItemMember> adflineItems = new ArrayList<HspADFLineItemMember>(LineItems.size());
		for (HspLineItemMember LineItemMember : LineItems) {
			adflineItems.add(toADF(planning, LineItemMember));
		}
		return adflineItems;
	}
	
	public void setSelectedRelativeMembers(String selectedRelativeMembers) {
		this.selectedRelativeMembers = selectedRelativeMembers;
	}
	public String getSelectedRelativeMembers(){
		return selectedRelativeMembers;
	}
}

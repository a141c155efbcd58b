/*
 * Decides whether a decision package member passes one column filter. matches unwraps an ADF
 * wrapper to its member, picks the attribute at the position named by fieldName, att1Val to
 * att15Val, and hands it to evaluateMatching. evaluateMatching compares it with the filter text in
 * a way that depends on the attribute type read from the planning bean. A missing attribute, a
 * null value or an unknown type makes the member fail the filter.
 */
package com.brinera.planning;

import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.utils.HspRange;

import java.util.Vector;

public  class HspDPAttributesFilter implements Filter{

	/**
	 * The criterion compared with the member's value: a boolean code, a date, an enum label, a
	 * range for numeric attributes, or a substring for text.
	 */
	String attribute;
	/**
	 * A column key of the form attNVal that selects the Nth attribute, counting from 1.
	 */
	String fieldName;
	/**
	 * Supplies attribute definitions, which are read on each evaluation to learn the attribute's
	 * type.
	 */
	HyperionPlanningBean planning;
	
	 public HspDPAttributesFilter(String fieldName, String attribute,  HyperionPlanningBean planning ) {

		 this.attribute=attribute;
		 this.fieldName=fieldName;
		 this.planning=planning;

	 }

	 /**
	  * Any object that is not an HspADFDecisionPackageMember is cast to HspDPMember, so other
	  * types throw ClassCastException. fieldName is compared exactly, ignoring case, so att1Val
	  * does not also catch att10Val. A member with too few attributes returns false, for example
	  * two attributes for att3Val, and so does an unrecognized fieldName.
	  */
	 public boolean matches(Object object) {
		 boolean matchFlag=false;
		 HspDPMember dpMember=null;
		 
		 if(object instanceof HspADFDecisionPackageMember) {
			  dpMember=((HspADFDecisionPackageMember)object).getDpMember();
		 }
		 else
			  dpMember=(HspDPMember) object;
		
		 Vector<HspDPMemberAttribute> attsVector= dpMember.getAttributes();
		 
		 // The list index is one less than the number in the field name.
		 if (fieldName.equalsIgnoreCase("att1Val") && attsVector != null && attsVector.size()>0 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(0);
			 matchFlag=evaluateMatching(memberAttribute);
		 }
		
		 if (fieldName.equalsIgnoreCase("att2Val") && attsVector != null && attsVector.size()>1 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(1);
			 matchFlag=evaluateMatching(memberAttribute);
		 }
				
		 if (fieldName.equalsIgnoreCase("att3Val") && attsVector != null && attsVector.size()>2 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(2);
			 matchFlag=evaluateMatching(memberAttribute);
		 }
				
		 if (fieldName.equalsIgnoreCase("att4Val") && attsVector != null && attsVector.size()>3 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(3);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att5Val") && attsVector != null && attsVector.size()>4 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(4);
			 matchFlag=evaluateMatching(memberAttribute);	
		 }
				
		 if (fieldName.equalsIgnoreCase("att6Val") && attsVector != null && attsVector.size()>5 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(5);
			 matchFlag=evaluateMatching(memberAttribute);	
		 }
				
		 if (fieldName.equalsIgnoreCase("att7Val") && attsVector != null && attsVector.size()>6 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(6);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att8Val") && attsVector != null && attsVector.size()>7 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(7);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att9Val") && attsVector != null && attsVector.size()>8 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(8);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att10Val") && attsVector != null && attsVector.size()>9 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(9);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att11Val") && attsVector != null && attsVector.size()>10 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(10);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att12Val") && attsVector != null && attsVector.size()>11 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(11);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att13Val") && attsVector != null && attsVector.size()>12 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(12);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att14Val") && attsVector != null && attsVector.size()>13 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(13);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
				
		 if (fieldName.equalsIgnoreCase("att15Val") && attsVector != null && attsVector.size()>14 ) {
			 HspDPMemberAttribute memberAttribute=dpMember.getAttributes().get(14);
			 matchFlag=evaluateMatching(memberAttribute);		
		 }
		 
		 return matchFlag;
	 }
	
	 private boolean evaluateMatching(HspDPMemberAttribute memberAttribute){
		 	boolean matchFlag=false;
			 // A member attribute with no value never matches.
			 if ( memberAttribute.getAttributeValue()!=null) {
			 
				 HspDPAttribute dpAtt1 = planning.getDPAttribute(memberAttribute.getAttributeId());
				 int attType=dpAtt1.getAttributeType();

				 // attribute types: 0 text, 1 numeric range, 2 date, 3 boolean, 4 enumeration
				 switch(attType) {
				 	case HspConstants.DP_ATT_BOOL_TYPE:
				 		
				 		// The criterion must be an integer here, or parseInt throws; 2 accepts
				 		// every value, and any other code needs the stored value to be the same
				 		// string, so "0" matches only "0".
				 		int boolAttVal=Integer.parseInt(attribute);
				 		
				 		if(boolAttVal==2)
				 			matchFlag=true;
				 		else
				 			matchFlag=memberAttribute.getAttributeValue().equals(attribute);
				 		
				 		break;
				 		 
				 	// Dates are matched as exact strings, so the same day written in another form
				 	// does not match.
				 	case HspConstants.DP_ATT_DATE_TYPE:
				 		matchFlag=memberAttribute.getAttributeValue().equals(attribute);
				 		break;
				 		 
				 	// Enum values match ignoring case; for example, criterion "high" matches
				 	// stored "High".
				 	case HspConstants.DP_ATT_ENUM_TYPE:
				 		matchFlag=memberAttribute.getAttributeValue().equalsIgnoreCase(attribute);

				 		break;
				 		 
				 	case HspConstants.DP_ATT_NUM_TYPE:
	 
	            		// The stored value must parse as an int, or Integer.parseInt throws
	            		// NumberFormatException out of matches.
	            		HspRange hr = new HspRange(attribute);
	            		
	            		matchFlag =  ( hr != null? hr.contains(Integer.parseInt(memberAttribute.getAttributeValue())) : false );
				 		break;
				 		 
				 	case HspConstants.DP_ATT_TEXT_TYPE:
				 		// Text matches on a case-sensitive substring, so "net" matches "Internet"
				 		// but "Net" does not.
				 		matchFlag=memberAttribute.getAttributeValue().contains(attribute);
				 		break;
				 		 
				 } 
			 }
				 			 
			 return matchFlag;
	 }

}

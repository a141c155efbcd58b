package com.brinera.planning;

import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVPMRule;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HspDVRuleBuilderHelper {
	
	HyperionPlanningBean HspPlanning = null;
	HspFormDef formDefinition = null;
	
	public HspDVRuleBuilderHelper(HyperionPlanningBean HspPlanning) {
		super();
		this.HspPlanning = HspPlanning;
		// The form definition is captured once here; getRowLocations and getColumnLocations keep
		// using it.
		formDefinition = HspPlanning.getWorkingFormDefinition();
	}
	
	/** @function - cloneDVRule - Clones the given ValidationRule object
	 *  @param - validationRule - ValidationRule object to be cloned.
	 *  @return - HspDVRule - object reference of the newly cloned HspDVRule object.
	 **/
	public HspDVRule cloneDVRule(HspDVRule validationRule) {
		// The conditions, their PM rules and each PM rule's applicable and related selections are
		// all cloned again below. Anything else comes only from cloneForUpdate.
		HspDVRule dvRuleClone = (HspDVRule) validationRule.cloneForUpdate();

		//Clone the conditions
		HspDVCond[] dvConds = dvRuleClone.getConditions();
		HspDVCond[] dvCondsClone = new HspDVCond[dvConds.length];
		
		int condIndex = 0;
		for (HspDVCond dvCond : dvConds) {
			HspDVCond dvCondClone = (HspDVCond) dvCond.cloneForUpdate();
			
			//Clone the PMRules
			HspDVPMRule[] pmRules = dvCondClone.getPMRules();
			HspDVPMRule[] pmRulesClone = new HspDVPMRule[pmRules.length];
			
			int pmruleIndex = 0;
			for (HspDVPMRule pmRule : pmRules) {
				HspDVPMRule pmRuleClone = (HspDVPMRule) pmRule.cloneForUpdate();
				
				// A missing selection becomes an empty HspMbrSelection, so the clone never has
				// null selections.
				pmRuleClone.setApplicableSelection(pmRuleClone.getApplicableSelection() != null ? (HspMbrSelection) pmRuleClone.getApplicableSelection().cloneForUpdate() : new HspMbrSelection());
				pmRuleClone.setRelatedSelection(pmRuleClone.getRelatedSelection() != null ? (HspMbrSelection) pmRuleClone.getRelatedSelection().cloneForUpdate() : new HspMbrSelection());
				
				pmRulesClone[pmruleIndex++] = pmRuleClone;
			}
			dvCondClone.setPMRules(pmRulesClone);
			
			dvCondsClone[condIndex++] = dvCondClone;
		}
		dvRuleClone.setConditions(dvCondsClone);
		
		return dvRuleClone;
	}
	
	/** @function - cloneDVRules - Clones the given vector of HspDVRule's by calling cloneDVRule(ValidationRule) method
	 *  @param - validationRules - vector of HspDVRule objects to be cloned.
	 *  @return - Vector - vector of newly cloned HspDVRule objects.
	 **/
	public Vector<HspDVRule> cloneDVRules(Vector<HspDVRule> validationRules) {
		Vector<HspDVRule> dvRulesClone = new Vector<HspDVRule>();
		// Order is kept. A null vector throws NullPointerException.
		for (HspDVRule validationRule : validationRules) {
			HspDVRule dvRuleClone = cloneDVRule(validationRule);
			dvRulesClone.add(dvRuleClone);
		}
		return dvRulesClone;
	}
	
	/** @function - addCondition - Adds a new condition after the condition at the given position; position 0 appends a new condition at the end
	 *  @param - conditions - Array of HspDVCond objects to which new condition has to add
	 *  @param - Integer - the position after which new condition has to add 
	 *  @return - HspDVCond[] - the new HspDVCond array, or the given array if the position is negative.
	 **/
	public HspDVCond[] addCondition(HspDVCond[] conditions, int position) {
		// Positions are renumbered 1..n+1 while copying. For example, positions 1,2,3 with
		// position 2 give old1→1, old2→2, new→3, old3→4. The result has exactly one extra slot, so
		// position must be 0 or match exactly one condition.
		int newPosition = 1;
		int index = 0;
		
		if (position >= 0) {
			HspDVCond[] conds = new HspDVCond[conditions.length + 1];
			for (HspDVCond cond : conditions) {
				if (cond.getPosition() == position) {
					cond.setPosition(newPosition++);
					conds[index++] = cond;
					
					// The inserted condition is type 2 with a random condId and ruleId -1.
					cond = new HspDVCond();
					cond.setCondId(new Random().nextInt());
					cond.setRuleId(-1);
					cond.setCompareType(HspDVCond.CURRENT_CELL_VALUE);
					cond.setPosition(newPosition++);
					cond.setType(HspDVCond.COND_TYPE_PREVIOUS);
					cond.setGroupOpenNestingLevel(0);
					cond.setGroupCloseNestingLevel(0);
					conds[index++] = cond;
				} 
				else {
					cond.setPosition(newPosition++);
					conds[index++] = cond;
				}
			} 
			
			// Position 0 matches no condition in the loop, because positions are 1-based. A new
			// type-1 condition is appended after all the others instead, and it gets no condId
			// here.
			if (position == 0) {
				HspDVCond cond = new HspDVCond();
				cond.setRuleId(-1);
				cond.setCompareType(HspDVCond.CURRENT_CELL_VALUE);
				cond.setPosition(newPosition);
				cond.setType(HspDVCond.COND_TYPE_IF);
				cond.setGroupOpenNestingLevel(0);
				cond.setGroupCloseNestingLevel(0);
				conds[index] = cond;
			}

			return conds;
		}

		return conditions;
	}
	
	/** @function - deleteCondition - Deletes the condition at the given position from the given array of conditions
	 *  @param - conditions - Array of HspDVCond objects from which the condition has to be deleted
	 *  @param - Integer - the position of the condition to be deleted
	 *  @return - HspDVCond[] - the new HspDVCond array with renumbered positions.
	 **/
	public HspDVCond[] deleteCondition(HspDVCond[] conditions, int position) {
		// Position is 1-based (index position-1) and must lie in 1..length. The rest are
		// renumbered 1..length-1.
		HspDVCond[] conds = new HspDVCond[conditions.length - 1];
		
		int j = 0;
		for (int i = 0; i < conditions.length; i++) {
			if (i != position-1) {
				conds[j++] = conditions[i];
			}
		}
		
		for (int i = 0; i < conds.length; i++) {
			HspDVCond cond = conds[i];
			cond.setPosition(i + 1);
			conds[i] = cond;
		}
		
		return conds;
	}
	
	/** @function - deleteConditionBlock - Deletes the condition block that contains the given position from the given array of conditions
	 *  @param - conditions - Array of HspDVCond objects from which the block has to be deleted
	 *  @param - Integer - a position inside the block to be deleted
	 *  @return - HspDVCond[] - the new HspDVCond array, or the given array if no block was found.
	 **/
	public HspDVCond[] deleteConditionBlock(HspDVCond[] conditions, int position) {
		// A block runs from the last type-1 condition at or before position to the condition just
		// before the next type-1 condition after it, or to the last condition. Positions must be
		// 1-based and equal to array index + 1, because removal below works by index.
		if (position < 1) {
			return conditions;
		}
		
		int startPosition = -1;
		int endPosition = -1;
		
		// Relies on positions ascending in array order: the last type-1 condition that passes the
		// test is the nearest block start.
		for (HspDVCond cond : conditions) {
			if (cond.getType() == HspDVCond.COND_TYPE_IF && cond.getPosition() <= position) {
				startPosition = cond.getPosition();
			}
		}
		
		// The end is the first condition at or after position whose successor is type 1. If there
		// is none, it is the last condition. An empty array leaves endPosition at -1, so the array
		// is returned unchanged.
		for (int i=0; i < conditions.length; i++) {
			HspDVCond cond = conditions[i];
			
			HspDVCond nextCond = null;
			if (i+1 < conditions.length) {
				nextCond = conditions[i + 1];
			}
			
			if (cond.getPosition() >= position) {
				if (nextCond != null && nextCond.getType() == HspDVCond.COND_TYPE_IF) {
					endPosition = cond.getPosition();
					break;
				}
			}
			
			if (nextCond == null && endPosition == -1) {
				endPosition = cond.getPosition();
			}
		}
		
		// If no type-1 condition sits at or before position, startPosition stays -1 and nothing is
		// removed.
		if (startPosition != -1 && endPosition != -1) {
			// For example, types [1,2,2,1,2] and position 2 give start 1 and end 3. Three
			// conditions are removed, and the two left are renumbered 1 and 2.
			HspDVCond[] conds = new HspDVCond[conditions.length - (endPosition - startPosition + 1)];
			
			int j = 0;
			for (int i=0; i<conditions.length; i++) {
				if (i >= startPosition-1 && i <= endPosition-1) {
					continue;
				}
				
				HspDVCond cond = conditions[i];
				cond.setPosition(j + 1);
				conds[j++] = cond;
			}
			
			return conds;
		}
		
		return conditions;
	}
	
	/** @function - cutConditionBlock - Cuts the block of conditions from the given conditions array and keeps it in the session
	 *  @param - conditions - Array of HspDVCond objects from which the block has to be cut
	 *  @param - session - session object
	 *  @param - startPosition - the position of the first conditions to be cut
	 *  @param - endPosition - the position of the last conditions to be cut
	 *  @return - HspDVCond[] - the remaining conditions, or the given array if the positions are not positive.
	 **/
	public HspDVCond[] cutConditionBlock(HttpSession session, HspDVCond[] conditions, int startPosition, int endPosition) {
		if (startPosition <= 0 || endPosition <= 0) {
			return conditions;
		}
		
		// Start and end are 1-based and inclusive, and are treated as array index + 1. The cut
		// conditions keep their old positions; the ones left are renumbered from 1.
		HspDVCond[] conds = new HspDVCond[conditions.length - (endPosition - startPosition + 1)];
		HspDVCond[] cutConds = new HspDVCond[endPosition - startPosition + 1];
		
		int j = 0, k=0;
		for (int i=0; i<conditions.length; i++) {
			if (i >= startPosition-1 && i <= endPosition-1) {
				HspDVCond cond = conditions[i];
				cutConds[k++] = cond;
				continue;
			}
			
			HspDVCond cond = conditions[i];
			cond.setPosition(j + 1);
			conds[j++] = cond;
		}
		// Cut and copy share this session key, so each one replaces whatever block was stored
		// before.
		session.setAttribute("CUTCOPY_VALIDATION_CONDITIONS", cutConds);
		return conds;
	}
	
	/** @function - copyConditionBlock - Copy the block of conditions from the given conditions array into the session
	 *  @param - conditions - Array of HspDVCond objects from which the block has to be copied
	 *  @param - session - session object
	 *  @param - startPosition - the position of the first conditions to be copied
	 *  @param - endPosition - the position of the last conditions to be copied
	 *  @return - HspDVCond[] - the given conditions array.
	 **/
	public HspDVCond[] copyConditionBlock(HttpSession session, HspDVCond[] conditions, int startPosition, int endPosition) {
		if (startPosition <= 0 || endPosition <= 0) {
			return conditions;
		}
		
		HspDVCond[] copyConds = new HspDVCond[endPosition - startPosition + 1];
		
		int k=0;
		for (int i=0; i<conditions.length; i++) {
			if (i >= startPosition-1 && i <= endPosition-1) {
				HspDVCond cond = conditions[i];
				// The stored entries are the same objects as in conditions, not clones, so later
				// edits to either one show in both.
				copyConds[k++] = cond;
			}
		}
		
		session.setAttribute("CUTCOPY_VALIDATION_CONDITIONS", copyConds);

		return conditions;
	}
	
	/** @function - pasteConditionBlock - Paste the block of conditions kept in the session at the given position
	 *  @param - conditions - Array of HspDVCond objects into which the block has to be pasted
	 *  @param - session - session object
	 *  @param - position - the position from which we have to insert the cut conditions into given conditions array
	 *  @return - HspDVCond[] - the new HspDVCond array, or the given array if nothing was pasted.
	 **/
	public HspDVCond[] pasteConditionBlock(HttpSession session, HspDVCond[] conditions, int position) {
		int newPosition = 1;
		int index = 0;
		
		HspDVCond[] cutConds = session.getAttribute("CUTCOPY_VALIDATION_CONDITIONS") != null ? (HspDVCond[])session.getAttribute("CUTCOPY_VALIDATION_CONDITIONS") : new HspDVCond[0];
		
		if (position <= 0 || cutConds.length <= 0) {
			return conditions;
		}
		
		// Pasting at position p inserts the block after the condition at position p, before old
		// index p. For example, with three conditions and a two-condition block at position 1, the
		// new order is old1, cut1, cut2, old2, old3, numbered 1 to 5. Position equal to
		// conditions.length appends at the end.
		HspDVCond[] conds = new HspDVCond[conditions.length + cutConds.length];

		for (int i=0; i<conds.length; i++) {
			if (i == position) {
				// Each pasted condition is a clone of the one held in the session, so the stored
				// block keeps its positions and condIds.
				for (HspDVCond cutCond : cutConds) {
					HspDVCond cond = (HspDVCond) cutCond.cloneForUpdate();
					cond.setPosition(newPosition++);
					int rId = new Random().nextInt();
					// Pasted conditions always get a condId of zero or below, because a positive
					// random value is negated.
					cond.setCondId(rId > 0 ? -rId : rId);
					conds[index++] = cond;
				}

				if (i < conditions.length) {
					HspDVCond cond = conditions[i];
					cond.setPosition(newPosition++);
					conds[index++] = cond;
				}
			}
			else {
				if (i < conditions.length) {
					HspDVCond cond = conditions[i];
					cond.setPosition(newPosition++);
					conds[index++] = cond;
				}
			}
		}
		return conds;
	}
	
	/** @function - getValidationRuleFromId - Gets the ValidationRule object from given vector based on given ValidationRule id
	 *  @param - validationRules - vector of HspDVRule objects from which we get the ValidationRule
	 *  @param - Integer - the ruleId of the ValidationRule to be found
	 *  @return - HspDVRule - reference of the DVRule object matching the given ruleId. If no DVRule found return null.
	 **/
	public HspDVRule getValidationRuleFromId(Vector validationRules, int ruleId) {
		HspDVRule validationRule = null;
		
		// A null vector or null entries are tolerated, and the first rule with ruleId wins.
		for (int i=0; validationRules != null && i < validationRules.size(); i++) {
			if (validationRules.elementAt(i) != null && ((HspDVRule)validationRules.elementAt(i)).getRuleId() == ruleId) {
				validationRule = (HspDVRule) validationRules.elementAt(i);
				break;
			}
		}
		
		return validationRule;
	}
	
	/** @function - groupConditions - Groups the set of conditions into one group from the start position to end position
	 *  @param - vRule - DV rule object in which we have to group the conditions
	 *  @param - startPosition - the first position from which the conditions has to groups
	 *  @param - endPosition - the last position from which the condition has to end its group
	 *  @return - HspDVRule - reference of the DVRule object.
	 **/
	public HspDVRule groupConditions(HspDVRule vRule, int startPosition, int endPosition) {
		HspDVRule validationRule = null;
		
		if (vRule != null) {
			/* Validate the start and end positions before constructing the group between them:
			 * start and end conditions must be of type 1, 2 or 3, and the conditions in between
			 * must have the start condition's type or type 2
			 */ 
			if (!validateForGroupUngroup(vRule, startPosition, endPosition)) {
				HspPlanning.setInformationMessage(109, HspPlanning.getHspMsgs().MSG_INVALID_GROUP_UNGROUP, HspPlanning.getHspImgs().IMG_ERROR_MSG);
				return vRule;
			}

			validationRule = cloneDVRule(vRule); //The data in ValidationRule should not alter since the ValidationRule's in sessions are used at other places
			
			//Get the first condition from given start and end positions and increased nested open value as by one and get the last condition and increase the nested close value by one 
			HspDVCond[] conditions = validationRule.getConditions();
			
			// Grouping only raises the open level on the start and the close level on the end, so
			// nested groups stack. A null vRule returns null; a failed check returns vRule itself,
			// not a clone.
			for (HspDVCond condition: conditions) {
				if (condition.getPosition() == startPosition) {
					condition.setGroupOpenNestingLevel((condition.getGroupOpenNestingLevel()+1));
				}
				if (condition.getPosition() == endPosition) {
					condition.setGroupCloseNestingLevel((condition.getGroupCloseNestingLevel()+1));
				}
			}
		}
		
		return validationRule;
	}
	
	/** @function - ungroupConditions - Ungroups the set of conditions from the start position to end position
	 *  @param - vRule - DV rule object to which we have to ungroups the conditions
	 *  @param - startPosition - the first position from which ungrouping should starts
	 *  @param - endPosition - the last position from which ungrouping should ends
	 *  @return - HspDVRule - reference of the DVRule object.
	 **/
	public HspDVRule ungroupConditions(HspDVRule vRule, int startPosition, int endPosition) {
		HspDVRule validationRule = null;
		
		if (vRule != null) {
			/* Validate the start and end positions before removing the grouping between them:
			 * start and end conditions must be of type 1, 2 or 3, and the conditions in between
			 * must have the start condition's type or type 2
			 */ 
			if (!validateForGroupUngroup(vRule, startPosition, endPosition)) {
				HspPlanning.setInformationMessage(109, HspPlanning.getHspMsgs().MSG_INVALID_GROUP_UNGROUP, HspPlanning.getHspImgs().IMG_ERROR_MSG);
				return vRule;
			}

			validationRule = cloneDVRule(vRule); //The data in ValidationRule should not alter since the ValidationRule's in sessions are used at other places
			
			//Get the first condition from given start and end positions and decreases nested open value as one and get the last condition and decreases the nested close value by one 
			HspDVCond[] conditions = validationRule.getConditions();
			
			// Undoes one groupConditions call on the same range. Levels are decremented without a
			// floor at 0.
			for (HspDVCond condition: conditions) {
				if (condition.getPosition() == startPosition) {
					condition.setGroupOpenNestingLevel((condition.getGroupOpenNestingLevel()-1));
				} 
				if (condition.getPosition() == endPosition) {
					condition.setGroupCloseNestingLevel((condition.getGroupCloseNestingLevel()-1));
				}
			}
		}
		
		return validationRule;
	}
	
	/** @function - groupDisplay - Indicates whether to show the group control. It displays the group control only If there is any condition grouped in the DVRule
	 *  @param - validationRule - DVRule object which we have to check to be grouped
	 *  @return - String - Returns "true" if there is any conditions grouped; null otherwise. 
	 **/
	public String groupDisplay(HspDVRule validationRule) {
		// Returns the string "true" or null for the page, not a boolean. Types 1 and 3 count as
		// grouped only above open level 1, type 2 above level 0, and a following type 5 or 6
		// condition above close level 1.
		boolean showGroupDisplay = false;
		
		HspDVCond[] conditions = validationRule.getConditions();
		
		for (int i=0; i < conditions.length; i++) {
			HspDVCond condition = conditions[i];
			
			if (condition.getType() == HspDVCond.COND_TYPE_IF || condition.getType() == HspDVCond.COND_TYPE_ELSE_IF) {
				if (condition.getGroupOpenNestingLevel() > 1) {
					showGroupDisplay = true;
					break;
				}
			}
			
			if (condition.getType() == HspDVCond.COND_TYPE_PREVIOUS && condition.getGroupOpenNestingLevel() > 0) {
				showGroupDisplay = true;
				break;
			}
			
			if (i+1 < conditions.length) {
				HspDVCond nextCondition = conditions[i + 1];
				
				if (nextCondition.getType() == HspDVCond.COND_TYPE_THEN || nextCondition.getType() == HspDVCond.COND_TYPE_CHECK_RANGE_FOR) {
					if (nextCondition.getGroupCloseNestingLevel() > 1) {
						showGroupDisplay = true;
						break;
					}
				}
			}
		}
		
		if (showGroupDisplay)
			return "true";
		
		return null;
	}
	
	public String formatStringForMVEL(String stringToMVEL) {		
		// Wraps the text in double quotes and turns inner double quotes into &quot;. For example,
		// a"b becomes "a&quot;b".
		return "\"" + stringToMVEL.replace("\"", "&quot;") + "\"";
	}
	
	/** @function - addPMRule - Adds an empty PM rule for the given condition.
	 *  @param - condition - condition object to which PM rule has to be added
	 *  @return - HspDVCond - reference of the DV condition object.
	 **/
	public HspDVCond addPMRule(HspDVCond condition) {
		HspDVPMRule[] existingPMRules = condition.getPMRules();
		HspDVPMRule[] newPMRules = new HspDVPMRule[existingPMRules.length + 1];
		
		//Create an empty PMRule
		HspDVPMRule pmRule = new HspDVPMRule();
		
		//The new PMRule gets the position after the highest existing position
		int position = 1;
		// The new position is one past the highest existing one, or 1 if there are none. For
		// example, positions 1 and 4 give 5.
		for (HspDVPMRule existingPMRule : existingPMRules) {
			if (existingPMRule.getPosition() >= position) {
				position = existingPMRule.getPosition() + 1;
			}
		}
		pmRule.setPosition(position);
		
		//First copy existing PMRules to newly created PM rule array
		int index = 0;
		for (HspDVPMRule existingPMRule : existingPMRules) {
			newPMRules[index++] = existingPMRule;
		}
		
		//Add newly created PM rule to newly created PM rules array
		newPMRules[newPMRules.length-1] = pmRule;
		
		condition.setPMRules(newPMRules);
		return condition;
	}
	
	/** @function - deletePMRules - Deletes the PM rules between the given start and end positions from the given condition
	 *  @param - condition - condition object from which PMRules has to be deleted
	 *  @param - startPosition - the first position from which PMRules has to be deleted
	 *  @param - endPosition - the last position from which PMRules has to be deleted
	 *  @return - HspDVCond - reference of the DV condition object.
	 **/
	public HspDVCond deletePMRules(HspDVCond condition, int startPosition, int endPosition) {
		if (startPosition <= 0 || endPosition <= 0) {
			return condition;
		}
		
		HspDVPMRule[] existingPMRules = condition.getPMRules();
		// The array is sized on the assumption that every position in start..end exists exactly
		// once. For example, deleting 2..3 from five rules leaves three, renumbered 1..3.
		HspDVPMRule[] newPMRules = new HspDVPMRule[existingPMRules.length - (endPosition - startPosition + 1)];
		
		int index = 0;
		for (HspDVPMRule pmRule : existingPMRules) {
			if (pmRule.getPosition() < startPosition || pmRule.getPosition() > endPosition) {
				newPMRules[index++] = pmRule;
			}
		}
		
		//Reassign positions for the PMRules since after deletion some PMRules can have holes in the positions
		index = 1;
		for (HspDVPMRule pmRule : newPMRules) {
			pmRule.setPosition(index++);
		}
		
		condition.setPMRules(newPMRules);
		return condition;
	}
	
	/** @function - getPMRuleSelection - Gets the PM rules between the given start and end positions of the given condition as a vector of PMRuleIds
	 *  @param - condition - condition object from which we get the PMRules
	 *  @param - startPosition - the first position from which PMRules has to be select
	 *  @param - endPosition - the last position from which PMRules has to be select
	 *  @return - Vector - vector of PMRuleIds; empty if the positions are not positive.
	 **/
	public Vector getPMRuleSelection(HspDVCond condition, int startPosition, int endPosition) {
		// Returns the rules' pmRuleIds, not positions; saveProcessCellRequest compares them with
		// contains (equals).
		if (startPosition <= 0 || endPosition <= 0) {
			return new Vector();
		}
		
		HspDVPMRule[] existingPMRules = condition.getPMRules();
		Vector PMRuleSelection = new Vector();
		
		for (HspDVPMRule pmRule : existingPMRules) {
			if (pmRule.getPosition() >= startPosition && pmRule.getPosition() <= endPosition) {
				PMRuleSelection.add(pmRule.getPmRuleId());
			}
		}
		
		return PMRuleSelection;
	}
	
	/** @function - movePMRuleUp - moves the PM rule at the given position upwards.
	 *  @param - condition - condition object in which PM rules are present
	 *  @param - position - the position of the PM rule that has to move upwards
	 *  @return - HspDVCond - reference of the DV condition object.
	 **/
	public HspDVCond movePMRuleUp(HspDVCond condition, int position) {
		HspDVPMRule[] existingPMRules = condition.getPMRules();
		int index = 1;
		
		// The rule at array index 0 cannot move up, so only the renumbering below takes effect.
		// Positions are then rewritten from array order.
		for (int i=0; i<existingPMRules.length; i++) {
			if (existingPMRules[i].getPosition() == position && i-1 >= 0) {
				//Swap the PMRule with the above PMRule
				HspDVPMRule tempPMRule = existingPMRules[i-1];
				existingPMRules[i-1] = existingPMRules[i];
				existingPMRules[i] = tempPMRule;
				break;
			}
		}
		
		//Reset the positions of PMRules as in the PMRules array
		for (HspDVPMRule pmRule : existingPMRules) {
			pmRule.setPosition(index++);
		}
		
		condition.setPMRules(existingPMRules);
		return condition;
	}
	
	/** @function - movePMRuleDown - moves the PM rule at the given position downwards.
	 *  @param - condition - condition object in which PM rules are present
	 *  @param - position - the position of the PM rule that has to move downwards
	 *  @return - HspDVCond - reference of the DV condition object.
	 **/
	public HspDVCond movePMRuleDown(HspDVCond condition, int position) {
		HspDVPMRule[] existingPMRules = condition.getPMRules();
		int index = 1;
		
		// The last array slot cannot move down. The swap changes the condition's own PM rule array
		// in place.
		for (int i=0; i<existingPMRules.length; i++) {
			if (existingPMRules[i].getPosition() == position && i+1 < existingPMRules.length) {
				//Swap the PMRule with the below PMRule
				HspDVPMRule tempPMRule = existingPMRules[i+1];
				existingPMRules[i+1] = existingPMRules[i];
				existingPMRules[i] = tempPMRule;
				break;
			}
		}
		
		//Reset the positions of PMRules as in the PMRules array
		for (HspDVPMRule pmRule : existingPMRules) {
			pmRule.setPosition(index++);
		}
		
		condition.setPMRules(existingPMRules);
		return condition;
	}
	
	public HspFormMember getFormMember(String membersString, int pmDimId) {
		Vector memberNames = HspCSM.parseNamesFromString(membersString);
		HspFormMember formMember = null;
		String memberName = null;
		String fcn = null;
		// Only the last parsed name counts; earlier names and their functions are overwritten.
		for (int m=0; m < memberNames.size(); m++) {
			fcn = HspRTPUtils.parseForFunction(memberNames.elementAt(m).toString());
			if (fcn != null) {
				// DTS not allowed.
				if (HspRTPUtils.isDTSFunction(fcn)) {
					// A DTS function aborts the whole lookup with IllegalArgumentException instead
					// of returning null.
					throw new IllegalArgumentException("DTS functions not allowed.");
				}
				memberName = HspRTPUtils.parseForOperand(memberNames.elementAt(m).toString()).trim();
			} else {
				memberName = memberNames.elementAt(m).toString().trim();
			}
		}
		
		if(memberName != null){
			// The lookup falls back from member name to alias. The name kept on the form member is
			// the text as typed, which may be an alias.
			HspMember mbr = HspPlanning.getDimMember(pmDimId, memberName);
			if(mbr       == null)
				mbr      = HspPlanning.getDimMemberByAlias(pmDimId, memberName, true);
			if (mbr != null) {
				formMember = new HspFormMember();
				formMember.setMbrId(mbr.getId());
				formMember.setName(memberName);
				formMember.setDimId(mbr.getDimId());
				setMemberFunction(formMember, fcn);
			}			
		}
		return formMember;
	}
	
	public static void setMemberFunction(HspFormMember fMember, String fcn){
		
		// Matching is case-insensitive. An unlisted function leaves the query type as it was.
		if(fcn == null)
			return;
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_ANCESTORS))
			fMember.setQueryType(HspConstants.ESS_QUERY_ANCESTORS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_IANCESTORS))
			fMember.setQueryType(HspConstants.ESS_QUERY_IANCESTORS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_CHILDREN))
			fMember.setQueryType(HspConstants.ESS_QUERY_CHILDREN);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_ICHILDREN))
			fMember.setQueryType(HspConstants.ESS_QUERY_ICHILDREN);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_DESCENDANTS))
			fMember.setQueryType(HspConstants.ESS_QUERY_DESCENDANTS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_IDESCENDANTS))
			fMember.setQueryType(HspConstants.ESS_QUERY_IDESCENDANTS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_SIBLINGS))
			fMember.setQueryType(HspConstants.ESS_QUERY_SIBLINGS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_ISIBLINGS))
			fMember.setQueryType(HspConstants.ESS_QUERY_ISIBLINGS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_IPARENTS))
			fMember.setQueryType(HspConstants.ESS_QUERY_IPARENTS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_PARENTS))
			fMember.setQueryType(HspConstants.ESS_QUERY_PARENTS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_ILVL0DESCENDANTS))
			fMember.setQueryType(HspConstants.ESS_QUERY_ILVL0DESCENDANTS);
		else if(fcn.equalsIgnoreCase(HspConstants.ESS_Q_GENERATION))
			fMember.setQueryType(HspConstants.ESS_QUERY_GENMBRS);
	}
	
	public HspDVRule saveRequest(HspDVRule vRule, HttpServletRequest request) {
		
		HspDVRule validationRule = null;
		
		try {
			if (vRule != null) {
				validationRule = cloneDVRule(vRule); //The data in ValidationRule should not alter since the ValidationRule's in sessions are used at other places
				
				validationRule.setName(request.getParameter("rule_name"));
				validationRule.setDescription(request.getParameter("rule_desc") != null ? request.getParameter("rule_desc") : "");
				validationRule.setEnabled(request.getParameter("enabled") != null);
				
				String location = request.getParameter("location");

				// location must be "row,col". For example, "3.0,-1.0" gives row 3.0 and column
				// -1.0. A missing comma or null throws; the catch below then returns the partly
				// filled clone.
				double rowLocation = Double.parseDouble(location.substring(0, location.indexOf(",")));
				validationRule.setRowLocation(rowLocation);

				double columnLocation = Double.parseDouble(location.substring(location.indexOf(",")+1, location.length()));
				validationRule.setColLocation(columnLocation);
				
				HspDVCond[] conditions = validationRule.getConditions();
				
				for (HspDVCond cond : conditions) {
					boolean bSetCompareToValue = true;
					HspDVCond condition = cond;
					
					// Request fields are keyed by the condition's current position. A condition
					// with no type field is left exactly as cloned.
					String type = request.getParameter("condition_" + condition.getPosition() + "_type");
					
					if (type != null) {
						int oldConditionType = condition.getType();
						
						condition.setType(Integer.parseInt(type));

						// Any type other than 4, 5 or 7 loses its cell format, validity and PM
						// rules.
						if (condition.getType() != HspDVCond.COND_TYPE_THEN && condition.getType() != HspDVCond.COND_TYPE_ELSE && condition.getType() != HspDVCond.COND_TYPE_RANGE) {
							condition.setBgcolor(null);
							condition.setTooltip(null);
							condition.setValid(true);
							condition.setPMRules(new HspDVPMRule[0]);
						}
						
						String compareType = request.getParameter("condition_" + condition.getPosition() + "_comparetype");
						if (condition.getType() == HspDVCond.COND_TYPE_THEN || condition.getType() == HspDVCond.COND_TYPE_ELSE) {
							condition.setCompareType(HspDVCond.PROCESS_CELL);
						}
					    else {
							//If the condition type changed, the compare type from the request is not used
							if (compareType == null || compareType.equals("") || oldConditionType != condition.getType()) {
								condition.setCompareType(HspDVCond.CURRENT_CELL_VALUE);
							}
							else {
								condition.setCompareType(Integer.parseInt(compareType));
							}
						}
						
						String compareValue = request.getParameter("condition_" + condition.getPosition() + "_comparevalue");
						if (compareValue != null) {
							// For compare type 16 the text is stored only as a member selection;
							// the plain compare value is left as it was.
							if (condition.getCompareType() == HspDVCond.CROSS_DIMENSION_MEMBER) {
								HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(HspPlanning.getHspJS(),
																				HspPlanning.getWorkingFormDefinition().getBaseForm().planType,
																				HspPlanning.getSessionId());
								
								//Form members should be in the form of string selections like "MEMBER_NAME (QUERYTYPE1, MEMBER_NAME(QUERYTYPE2))". e.g. for pov members compare value can be "Aug (ICHILDERN), Đã Phù Hợp"
								Map<Integer, Vector<HspFormMember>> dimMemberMap = metadataRetriever.getDimMemberMappings(compareValue, false);
								
								Set<Integer> keys = dimMemberMap.keySet();
								Vector<HspFormMember> vAllFormMembers = new Vector<HspFormMember>(); 
								
								// Sequence numbers run 1, 2, 3... across all dimensions, in the
								// map's key iteration order.
								Double sequence = 1d;
								
								for (Integer key : keys) {									
									Vector<HspFormMember> formMembers = dimMemberMap.get(key);
									
									for (HspFormMember formMember : formMembers) {
										formMember.setSequence(sequence++);
										vAllFormMembers.add(formMember);
									}
								}
								
								HspFormMember[] formMembers = new HspFormMember[vAllFormMembers.size()];
								for (int index=0; index < vAllFormMembers.size(); index++) {
									formMembers[index] = vAllFormMembers.elementAt(index); 
								}

								HspMbrSelection compareValueMbrSelection;
								
								if (condition.getCompareValueMbrSelection() != null) {
									compareValueMbrSelection = condition.getCompareValueMbrSelection();
								}
								else {
									compareValueMbrSelection = new HspMbrSelection();
								}
								
								compareValueMbrSelection.setRequiredDimId(-1);
								compareValueMbrSelection.setType(2);
								compareValueMbrSelection.setSelectionMode(1);
								compareValueMbrSelection.setMemberSelections(formMembers);
								condition.setCompareValueMbrSelection(compareValueMbrSelection);
							}
							else {
								condition.setCompareValue(compareValue);
							}
						}
						else {
							condition.setCompareValue(null);
						}
						
						String operatorType = request.getParameter("condition_" + condition.getPosition() + "_operatortype");
						if (operatorType != null) {
							condition.setOperator(Integer.parseInt(operatorType));
						}
						else {
							condition.setOperator(HspDVCond.OP_NONE);
						}
						
						String compareToType = request.getParameter("condition_" + condition.getPosition() + "_comparetotype");
						if (compareToType != null) {
							// If a positive compare-to type changes, the submitted compare-to
							// value belongs to the old type. It is not read, and the value falls
							// through to null below.
							if (condition.getCompareToType() > 0 && condition.getCompareToType() != Integer.parseInt(compareToType)) {
								bSetCompareToValue = false;
							}
							condition.setCompareToType(Integer.parseInt(compareToType));
						}
						else {
							condition.setCompareToType(0);
						}

						String compareToValue = request.getParameter("condition_" + condition.getPosition() + "_comparetovalue");
						
						if (bSetCompareToValue && compareToValue != null && compareToValue.length() > 0) {
							if (condition.getCompareType() == HspDVCond.MEMBER || condition.getCompareToType() == HspDVCond.CROSS_DIMENSION_MEMBER) {
								HspMetadataRetrieverImpl metadataRetriever = new HspMetadataRetrieverImpl(HspPlanning.getHspJS(),
																				HspPlanning.getWorkingFormDefinition().getBaseForm().planType,
																				HspPlanning.getSessionId());
								
								//Form members should be in the form of string selections like "MEMBER_NAME (QUERYTYPE1, MEMBER_NAME(QUERYTYPE2))". e.g. for pov members compare value can be "Aug (ICHILDERN), Đã Phù Hợp"
								Map<Integer, Vector<HspFormMember>> dimMemberMap = metadataRetriever.getDimMemberMappings(compareToValue, false);
								
								Set<Integer> keys = dimMemberMap.keySet();
								Vector<HspFormMember> vAllFormMembers = new Vector<HspFormMember>();
								
								int requiredDimId = -1;
								Double sequence = 1d;
								
								for (Integer key : keys) {									
									Vector<HspFormMember> formMembers = dimMemberMap.get(key);
									
									for (HspFormMember formMember : formMembers) {
										vAllFormMembers.add(formMember);
										// requiredDimId ends as the dimension of the last member
										// iterated, so compare type 14 expects members of a single
										// dimension.
										requiredDimId = formMember.getDimId(); 
										formMember.setSequence(sequence++);
									}
								}
								
								HspFormMember[] formMembers = new HspFormMember[vAllFormMembers.size()];
								for (int index=0; index < vAllFormMembers.size(); index++) {
									formMembers[index] = vAllFormMembers.elementAt(index); 
								}
								
								HspMbrSelection compareToValueMbrSelection;

								if (condition.getCompareToValueMbrSelection() != null) {
									compareToValueMbrSelection = condition.getCompareToValueMbrSelection();
								}
								else {
									compareToValueMbrSelection = new HspMbrSelection();
								}
								
								/* The compare to value is saved as a member selection;
								 * a member selection can have only one required dimension
								 */
								compareToValueMbrSelection.setType(2);
								
								if (condition.getCompareType() == HspDVCond.CROSS_DIMENSION_MEMBER) {
									//Multiple selected members - no single required dimension
									compareToValueMbrSelection.setRequiredDimId(-1);
									compareToValueMbrSelection.setSelectionMode(1);
								}
								else if (condition.getCompareType() == HspDVCond.MEMBER) {
									//Required dimension is taken from the selected members
									compareToValueMbrSelection.setRequiredDimId(requiredDimId);
									compareToValueMbrSelection.setSelectionMode(2);
								}
								
								compareToValueMbrSelection.setMemberSelections(formMembers);
								condition.setCompareToValueMbrSelection(compareToValueMbrSelection);
							}
							else {
								// Operators 5 to 11 on compare-to type 7 store the value quoted
								// for MVEL; all others store the raw text.
								if (condition.getCompareToType() == HspDVCond.VALUE && (condition.getOperator() == HspDVCond.OP_CONTAINS
										|| condition.getOperator() == HspDVCond.OP_STARTS_WITH || condition.getOperator() == HspDVCond.OP_ENDS_WITH
										|| condition.getOperator() == HspDVCond.OP_EQUALS || condition.getOperator() == HspDVCond.OP_NOT_EQUALS
										|| condition.getOperator() == HspDVCond.OP_IS || condition.getOperator() == HspDVCond.OP_IN)) {
									condition.setCompareToValue(formatStringForMVEL(compareToValue));
								}
								else {
									condition.setCompareToValue(compareToValue);
								}
							}	
						}
						else {
							condition.setCompareToValue(null);
						}
						
						String logicalOperatorValue = request.getParameter("condition_" + condition.getPosition() + "_logicaloperator");
						if (logicalOperatorValue != null) {
							condition.setLogicalOperator(Integer.parseInt(logicalOperatorValue));
						}

						// Group levels are taken from the request only when the group controls
						// were shown; otherwise every saved condition loses its grouping.
						String groupDisplay = request.getParameter("groupdisplay");
						if (groupDisplay != null && groupDisplay.equalsIgnoreCase("true")) {
							String groupOpenNestingLevel = request.getParameter("condition_" + condition.getPosition() + "_groupopen");
							if (groupOpenNestingLevel != null) {
								condition.setGroupOpenNestingLevel(Integer.parseInt(groupOpenNestingLevel));
							}
							
							String groupCloseNestingLevel = request.getParameter("condition_" + condition.getPosition() + "_groupclose");
							if (groupCloseNestingLevel != null) {
								condition.setGroupCloseNestingLevel(Integer.parseInt(groupCloseNestingLevel));	
							}
						}
						else {
							condition.setGroupOpenNestingLevel(0);
							condition.setGroupCloseNestingLevel(0);
						}
						
						//If the collapse/expanded is done for a particular condition make that condition collapsed or expanded
						if (request.getParameter("ACTION") != null && request.getParameter("ACTION").equals("EXPANDCOLLAPSE") && condition.getPosition() == Integer.parseInt(request.getParameter("POSITION"))) {
							if (condition.isCollapsed()) {
								condition.setCollapsed(false);
							}
							else {
								condition.setCollapsed(true);
							}
						}
					}				
				}
			} 
		}
		catch (Exception e) {
			HspLogger.LogException(e);
			if (HspPlanning != null) {
				String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
				HspPlanning.setInformationMessage(109, errMsg, HspPlanning.getHspImgs().IMG_ERROR_MSG);
			}
		}
		
		return validationRule;
	}
	
	/**
	 * The HspPlanning parameter shadows the field. Messages and user lookups here go through the
	 * bean passed in.
	 */
	public HspDVRule saveProcessCellRequest(HspDVRule vRule, HttpServletRequest request, HyperionPlanningBean HspPlanning) {
		HspDVRule validationRule = null;
		
		try {
			if (vRule != null) {
				validationRule = cloneDVRule(vRule); //The data in ValidationRule should not alter since the ValidationRule's in sessions are used at other places
				
				HspDVCond[] conditions = validationRule.getConditions();
				
				// Only the condition whose condId matches CONDITIONID is updated. With no
				// CONDITIONID, -1 is used.
				int condId = request.getParameter("CONDITIONID") != null ? Integer.parseInt(request.getParameter("CONDITIONID")) : -1;
				
				for (HspDVCond condition : conditions) {
					if (condId == condition.getCondId()) {
						condition.setTooltip(request.getParameter("format_tooltip") != null ? request.getParameter("format_tooltip") : "");
						condition.setDisplayMessageInPane(request.getParameter("display_tooltip") != null);
						condition.setDisplayMessageInCell(true);
						// The colour is read as hex. For example, "FF0000" gives 16711680. An
						// empty or missing value stores null.
						condition.setBgcolor(request.getParameter("format_bgcolor") != null && request.getParameter("format_bgcolor").length() > 0 ? Integer.parseInt(request.getParameter("format_bgcolor"), 16) : null);
						
						// "true" and "false" set validity and honour PM rules. "none" marks the
						// cell valid and ignores PM rules. Other values change nothing.
						if (request.getParameter("format_valid") != null) {
							if (request.getParameter("format_valid").equals("true")) {
								condition.setValid(true);
								condition.setHonorPmRules(true);
							}
							else if (request.getParameter("format_valid").equals("false")) {
								condition.setValid(false);
								condition.setHonorPmRules(true);
							}
							else if (request.getParameter("format_valid").equals("none")) {
								condition.setValid(true);
								condition.setHonorPmRules(false);
							}
						}

						HspDVPMRule[] PMRules = condition.getPMRules();
						Vector PMRuleSelectionForDeletion = new Vector();
						
						if(request.getParameter("ACTION") != null && (request.getParameter("ACTION").equals("DELETE_PM_RULE"))) {
							PMRuleSelectionForDeletion = getPMRuleSelection(condition, HspCSM.getIntegerFromString(request.getParameter("START_POSITION"), 0), HspCSM.getIntegerFromString(request.getParameter("END_POSITION"), 0));
						}
						
						for (HspDVPMRule pmRule : PMRules) {
							// Rules chosen for deletion are skipped here, so their request fields
							// are never read.
							if (!PMRuleSelectionForDeletion.contains(pmRule.getPmRuleId())) {
								//Get the ApplicableSelection
								
								String applicableSelection = request.getParameter("ApplicableSelection_" + pmRule.getPosition());

								HspMbrSelection applicableSel;
								
								if (pmRule.getApplicableSelection() != null) {
									applicableSel = pmRule.getApplicableSelection();
								}
								else {
									applicableSel = new HspMbrSelection();
								}
								
								// Per-rule fields are suffixed with the rule's position. A missing
								// field gives -1.
								int pmDimId = (request.getParameter("PMDIMID_" + pmRule.getPosition()) != null) ? Integer.parseInt(request.getParameter("PMDIMID_" + pmRule.getPosition())) : -1;
								
								applicableSel.setRequiredDimId(pmDimId);
								applicableSel.setType(1);

								Vector applicableSelectionMbrs = HspCSM.parseNamesFromString(applicableSelection);	
								HspFormMember[] formMembersApplicable = new HspFormMember[applicableSelectionMbrs.size()];
								int index = 0;
								for (Object applicableMbr : applicableSelectionMbrs) {
									HspFormMember formMember = getFormMember(applicableMbr.toString(), pmDimId);
									if ( formMember == null) {
										HspPlanning.setInformationMessage(126, HspPlanning.getHspMsgs().MSG_SELECT_VALID_PLANNING_UNIT, HspPlanning.getHspImgs().IMG_ERROR_MSG);
										// An unresolved member is skipped, flagged in the session
										// and reported, and the remaining rules are still
										// processed.
										request.getSession().setAttribute("INVALID_PLAN_UNIT", "true");
										continue;
									}
									formMembersApplicable[index++] = formMember;
								}
								applicableSel.setMemberSelections(Arrays.copyOf(formMembersApplicable, index));
								pmRule.setApplicableSelection(applicableSel);
								
								//Get the UserAt
								int userAt = (request.getParameter("UserAt_" + pmRule.getPosition()) != null) ? Integer.parseInt(request.getParameter("UserAt_" + pmRule.getPosition())) : -1;
								pmRule.setAddUserAt(userAt);
								
								//Get the RelatedSelection
								String relatedSelection = request.getParameter("RelatedSelection_" + pmRule.getPosition());

								HspMbrSelection relatedSel;

								if (pmRule.getRelatedSelection() != null) {
									relatedSel = pmRule.getRelatedSelection();
								}
								else {
									relatedSel = new HspMbrSelection();
								}

								relatedSel.setRequiredDimId(pmDimId);
								relatedSel.setType(1);

								Vector relatedSelectionMbrs = HspCSM.parseNamesFromString(relatedSelection);

								HspFormMember[] formMembersRelated = new HspFormMember[relatedSelectionMbrs.size()];
								index = 0;
								for (Object relatedMbr : relatedSelectionMbrs) {
									HspFormMember formMember = getFormMember(relatedMbr.toString(), pmDimId);
									if ( formMember == null) {
										HspPlanning.setInformationMessage(126, HspPlanning.getHspMsgs().MSG_SELECT_VALID_PLANNING_UNIT, HspPlanning.getHspImgs().IMG_ERROR_MSG);
										request.getSession().setAttribute("INVALID_PLAN_UNIT", "true");
										continue;
									}
									formMembersRelated[index++] = formMember;
								}
								relatedSel.setMemberSelections(Arrays.copyOf(formMembersRelated, index));
								pmRule.setRelatedSelection(relatedSel);
								
								//Get the UserType
								int userType = (request.getParameter("UserType_" + pmRule.getPosition()) != null) ? Integer.parseInt(request.getParameter("UserType_" + pmRule.getPosition())) : -1;
								pmRule.setAddUserType(userType);

								//Get the UserSelType
								int userSelType = (request.getParameter("UserSelType_" + pmRule.getPosition()) != null) ? Integer.parseInt(request.getParameter("UserSelType_" + pmRule.getPosition())) : -1;
								pmRule.setAddUserSelType(userSelType);
								
								if (userSelType == 2) {
									//Get the dimId from select dimension
									int UDADimId = (request.getParameter("Dim_" + pmRule.getPosition()) != null) ? Integer.parseInt(request.getParameter("Dim_" + pmRule.getPosition())) : -1;
									pmRule.setDimId(UDADimId);
									
									//Get the UDAPrefix from text box
									String UDAPrefix = request.getParameter("Users_" + pmRule.getPosition());
									pmRule.setUDAPrefix(UDAPrefix);
								}
								else {
									//Get the users
									String usersList = request.getParameter("Users_" + pmRule.getPosition());

									// A missing Users_ field throws NullPointerException, which is
									// handled by the catch below.
									String[] users = usersList.split(",");
									Integer[] userIds = new Integer[users.length];
									
									int uIdIndex = 0;
									// Names from the page can carry non-breaking spaces (char
									// 160); they are turned into plain spaces before lookup.
									final char oldChar = 160;//non-breaking space character
									final char newChar = ' ';//space character
									for (String userName : users) {
										userName = userName.replace(oldChar, newChar).trim();
										// With full names on, a display name is tried first, then
										// the login name, then a group name; a group stores the
										// group's id.
										if(HspPlanning.getUsefullname()){
											String strUserName = getUserNameFromFullNamesMap(HspPlanning, userName.trim());
											int userId = HspPlanning.getUserIdName(strUserName);
											if (userId != -1)
												userIds[uIdIndex++] = userId;
											else if(HspPlanning.getUserIdName(userName) != -1)
												userIds[uIdIndex++] = HspPlanning.getUserIdName(userName.trim());
											else if(HspPlanning.getGroup(userName) != null)
												userIds[uIdIndex++] = HspPlanning.getGroup(userName.trim()).getId();
											else{
												HspPlanning.setInformationMessage(126, HspPlanning.getHspMsgs().MSG_INVALID_USER, HspPlanning.getHspImgs().IMG_ERROR_MSG);
												request.getSession().setAttribute("INVALID_USER", "true");
											}
										}else{
											if (HspPlanning.getUserIdName(userName) != -1)
												userIds[uIdIndex++] = HspPlanning.getUserIdName(userName.trim());
											else if(HspPlanning.getGroup(userName) != null)
												userIds[uIdIndex++] = HspPlanning.getGroup(userName.trim()).getId();
											else{
												HspPlanning.setInformationMessage(126, HspPlanning.getHspMsgs().MSG_INVALID_USER, HspPlanning.getHspImgs().IMG_ERROR_MSG);
												request.getSession().setAttribute("INVALID_USER", "true");
											}
										}
									}
									// This method never clears INVALID_USER, so once it is "true"
									// in the session, users are not saved here for any rule.
									if(request.getSession().getAttribute("INVALID_USER") == null || !request.getSession().getAttribute("INVALID_USER").equals("true"))
									pmRule.setUsers(userIds);
								}
								
								//Get the SenderMsg
								String senderMsg = request.getParameter("SenderMsg_" + pmRule.getPosition());
								pmRule.setSenderMessage(senderMsg);
								
								//Get the RecieverMsg
								String RecieverMsg = request.getParameter("RecieverMsg_" + pmRule.getPosition());
								pmRule.setReceiverMessage(RecieverMsg);
							}
						}
					}
				}
			} 
		}
		catch (Exception e) {
			HspLogger.LogException(e);
			if (HspPlanning != null) {
				String errMsg = HspCSM.getExceptionMessage(e, request.getLocales());
				HspPlanning.setInformationMessage(126, errMsg, HspPlanning.getHspImgs().IMG_ERROR_MSG);
				// The caller gets null only for SAVE_FORMAT. Other actions get the partly updated
				// clone after an error.
				if ("SAVE_FORMAT".equals(request.getParameter("ACTION"))) {
					return null;
				}
			}
		}
		
		return validationRule;
	}
	
	/** @function - copyPMRule - copies the PM rule at the given position into the session.
	 *  @param - session - session object
	 *  @param - condition - condition object in which PM rules are present
	 *  @param - position - the position of the PM rule that has to be copied
	 *  @return - HspDVCond - reference of the DV condition object.
	 **/
	public HspDVCond copyPMRule(HttpSession session, HspDVCond condition, int position) {
		HspDVPMRule[] existingPMRules = condition.getPMRules();

		for (HspDVPMRule pmRule : existingPMRules) {
			if (pmRule.getPosition() == position) {
				// Stores the same object, not a copy. Pasting inserts a clone of it, so the session
				// object keeps its position.
				session.setAttribute("CUTCOPY_PM_RULES", pmRule); 
				break;
			}
		}
		
		return condition;
	}
	
	/** @function - pastePMRule - pastes the PM rule kept in the session at the given position.
	 *  @param - session - session object
	 *  @param - condition - condition object in which PM rules has to be pasted
	 *  @param - position - the position of the PM rule where it has to paste
	 *  @return - HspDVCond - reference of the DV condition object.
	 **/
	public HspDVCond pastePMRule(HttpSession session, HspDVCond condition, int position) {
		int index = 0;

		HspDVPMRule[] existingPMRules = condition.getPMRules();
		HspDVPMRule copiedPMRule = session.getAttribute("CUTCOPY_PM_RULES") != null ? (HspDVPMRule) session.getAttribute("CUTCOPY_PM_RULES") : null;
		
		if (position <= 0 || copiedPMRule == null) {
			return condition;
		}
		
		HspDVPMRule[] newPMRules = new HspDVPMRule[existingPMRules.length + 1];

		// Same index scheme as pasteConditionBlock: position p inserts after the p-th rule. For
		// example, rules r1,r2 pasted at 1 give r1, copied, r2.
		for (int i=0; i < newPMRules.length; i++) {
			if (i == position) {
				newPMRules[index++] = (HspDVPMRule) copiedPMRule.cloneForUpdate();

				if (i < existingPMRules.length) {
					HspDVPMRule pmRule = existingPMRules[i];
					newPMRules[index++] = pmRule;
				}
			}
			else {
				if (i < existingPMRules.length) {
					HspDVPMRule pmRule = existingPMRules[i];
					newPMRules[index++] = pmRule;
				}
			}
		}
		
		//Renumber the positions of the PMRules after the insertion
		int newPosition = 1;
		index = 0;
		for (HspDVPMRule pmRule : newPMRules) {
			pmRule.setPosition(newPosition++);
			newPMRules[index++] = pmRule;
		}
		
		condition.setPMRules(newPMRules);
		
		return condition;
	}
	
	/** @function - getDataValidationRulesJSON - Gets JSON form of DV rules for displaying them in context menu
	 *  @param - row - row location for which DV rules are going to be returned
	 *  @param - col - column location for which DV rules are going to be returned
	 *  @param - ruleId - DV rule which has to selected while showing them in browser
	 *  @return - String - JSON string of the DV rules and the location.
	 **/
	public String getDataValidationRulesJSON(double row, double col, int ruleId) {
		// Reads the bean's current working form, which may differ from the form captured at
		// construction that the location methods use.
		HspFormDef formDefinition = HspPlanning.getWorkingFormDefinition();
		Vector<HspDVRule> DVRules = formDefinition.getDataValidationRules(row, col);
		
		StringBuffer DVRulesJSON = new StringBuffer();
		int index = 0;
		
		// Keys are written bare, as a JavaScript object literal. For example:
		// {rules:[{id:5,name:"X",selected:"true"}],location:"...",row:3.0,column:-1.0}.
		DVRulesJSON.append(getCurlyStart());

		DVRulesJSON.append("rules");
		DVRulesJSON.append(getNameValueSeparator());

		DVRulesJSON.append(getArrayStart());
		
		for (HspDVRule DVRule : DVRules) {
			if (index != 0) {
				DVRulesJSON.append(getPairSeparator());
			}
			
			DVRulesJSON.append(getCurlyStart());
			
			DVRulesJSON.append("id");
			DVRulesJSON.append(getNameValueSeparator());
			
			DVRulesJSON.append(DVRule.getRuleId());
			DVRulesJSON.append(getPairSeparator());
			
			DVRulesJSON.append("name");
			DVRulesJSON.append(getNameValueSeparator());
			
			// Rule names are escaped for JavaScript; the id and the row and column numbers are
			// written raw.
			DVRulesJSON.append("\"").append(HspUtils.escapeForJavascript(DVRule.getName())).append("\"");
			DVRulesJSON.append(getPairSeparator());
			
			DVRulesJSON.append("selected");
			DVRulesJSON.append(getNameValueSeparator());
			
			DVRulesJSON.append(ruleId == DVRule.getRuleId() ? "\"true\"" : "\"false\"");
			
			DVRulesJSON.append(getCurlyEnd());
			
			index++;
		}

		DVRulesJSON.append(getArrayEnd());
		DVRulesJSON.append(getPairSeparator());
		
		DVRulesJSON.append("location");
		DVRulesJSON.append(getNameValueSeparator());
		DVRulesJSON.append("\"").append(getLocationName(row, col)).append("\"");
		DVRulesJSON.append(getPairSeparator());
		
		DVRulesJSON.append("row");
		DVRulesJSON.append(getNameValueSeparator());
		DVRulesJSON.append(row);
		DVRulesJSON.append(getPairSeparator());
		
		DVRulesJSON.append("column");
		DVRulesJSON.append(getNameValueSeparator());
		DVRulesJSON.append(col);
		
		DVRulesJSON.append(getCurlyEnd());
		
		return DVRulesJSON.toString();
	}
	
	public String getCurlyStart() {
		return "{";
	}
	
	public String getCurlyEnd() {
		return "}";
	}
	
	public String getArrayStart() {
		return "[";
	}
	
	public String getArrayEnd() {
		return "]";
	}
	
	public String getPairSeparator() {
		return ",";
	}
	
	public String getNameValueSeparator() {
		return ":";
	}
	
	/**
	 * -1 in row or col means "whole column" or "whole row"; -1 in both means the grid. Locations
	 * are matched by exact double equality, so a value missing from the location vectors gives a
	 * bare cell label, or an empty string for a row or column.
	 */
	public String getLocationName(double row, double col) {
		String locationName = "";
		
		String[] columnLetters = HspCSM.getColumnLetters();
		
		if (row == -1 && col == -1) {
			locationName = HspPlanning.getHspMsgs().LABEL_DV_GRID; //Grid
		}
		else if (row != -1 && col != -1) { //Cell
			locationName = HspPlanning.getHspMsgs().LABEL_DV_CELL;
			
			Vector vColLocations = getColumnLocations();
			
			for(int i = 0; i < vColLocations.size() ; i++){
				if(col == ((Double)vColLocations.elementAt(i)).doubleValue())
					locationName+=" "+ columnLetters[i];
			}
			
			// Cell labels come out as "<cell label> <column letter>,<row number>". For example,
			// col matching index 1 and row matching index 0 gives "<cell label> B,1" if
			// columnLetters[1] is "B".
			locationName+=",";

			Vector vRowLocations = getRowLocations();
			
			for (int i = 0; i < vRowLocations.size(); i++) {
				if (row == ((Double)vRowLocations.elementAt(i)).doubleValue())
					locationName+=""+(i+1);
			}
		}
		else if (row !=-1) { // Row
			Vector vRowLocations = getRowLocations();
			
			for (int i = 0; i < vRowLocations.size(); i++) {
				if (row == ((Double)vRowLocations.elementAt(i)).doubleValue())
					locationName  = HspPlanning.getHspMsgs().LABEL_DV_ROW + " " +(i+1);
			}
		}
		else { //Column
			Vector vColLocations = getColumnLocations();
			
			for(int i = 0; i < vColLocations.size() ; i++){
				if(col == ((Double)vColLocations.elementAt(i)).doubleValue())
					locationName = HspPlanning.getHspMsgs().LABEL_DV_COLUMN +" "+ columnLetters[i];
			}	
		}
		
		return locationName;
	}
	
	/**
	 * Entries have the form "<location name>:<row>,<col>", with -1.0 for "all". Doubles print with
	 * a decimal point, so row 3 alone gives "...:3.0,-1.0".
	 */
	public Vector getAllLocations() {
		Vector locations = new Vector();
		
		Vector rowLocations = getRowLocations();
		Vector columnLocations = getColumnLocations();
		
		//GRID:-1,-1
		locations.add(getLocationName(-1,-1) + ":" + "-1.0,-1.0");
		
		//COL:-1,<COL_NUMBER>
		for (int c = 0; c < columnLocations.size(); c++) {
			locations.add(getLocationName(-1, (Double)columnLocations.elementAt(c)) + ":" + "-1.0," + columnLocations.elementAt(c));
		}
		
		//ROW:<ROW_NUMBER>,-1
		for (int r = 0; r < rowLocations.size(); r++) {
			locations.add(getLocationName((Double)rowLocations.elementAt(r), -1) + ":" + rowLocations.elementAt(r) + ",-1.0");
		}
		
		//CELL: <ROW_NUMBER>,<COL_NUMBER>
		for (int r = 0; r < rowLocations.size(); r++) {
			for (int c = 0; c < columnLocations.size(); c++) {
				locations.add(getLocationName((Double)rowLocations.elementAt(r), (Double)columnLocations.elementAt(c)) + ":" + rowLocations.elementAt(r) + "," + columnLocations.elementAt(c));
			}
		}
		
		return locations;
	}
	
	//Returns column locations with 1.0 inserted as the first entry
	public Vector getColumnLocations() {
		// Each call inserts 1.0 at index 0 of the vector the form definition returns; no copy is
		// made here. Index i of the result lines up with columnLetters[i] in getLocationName. For
		// example, stored locations [2.0, 3.0] come back as [1.0, 2.0, 3.0], and 3.0 is labelled
		// with columnLetters[2].
		Vector vRowLocations = formDefinition.getColumnLocations() != null ? formDefinition.getColumnLocations() : new Vector();
		vRowLocations.add(0, 1d);
		return vRowLocations;
	}
	
	//Returns row locations with 1.0 inserted as the first entry
	public Vector getRowLocations() {
		// Same as getColumnLocations: 1.0 is inserted at index 0 of the returned vector itself,
		// and index i is shown as row number i+1.
		Vector vRowLocations = formDefinition.getRowLocations() != null ? formDefinition.getRowLocations() : new Vector();
		vRowLocations.add(0, 1d);
		return vRowLocations;
	}

	/**
	 * Walks conditions in array order, so positions must ascend. Each endpoint must be type 1, 2
	 * or 3. Every condition after the start, up to and including the end, must have the start's
	 * type or type 2. Conditions before the start are checked only as possible endpoints.
	 */
	private Boolean validateForGroupUngroup(HspDVRule dvRule, int startPosition, int endPosition) {
		HspDVCond[] conditions = dvRule.getConditions();

		int startConditionType = -1;
		for (HspDVCond cond : conditions) {
			/* Start and end are the same condition: it must be of a groupable type */
			if (cond.getPosition() == startPosition && cond.getPosition() == endPosition) {
				// A single-condition group only needs a groupable type.
				if (cond.getType() == HspDVCond.COND_TYPE_IF || cond.getType() == HspDVCond.COND_TYPE_ELSE_IF || cond.getType() == HspDVCond.COND_TYPE_PREVIOUS) {
					return true;
				}						
				return false; //Invalid group ungroup	
			}
			
			if (cond.getPosition() == startPosition || cond.getPosition() == endPosition) {
				if (cond.getType() != HspDVCond.COND_TYPE_IF && cond.getType() != HspDVCond.COND_TYPE_ELSE_IF && cond.getType() != HspDVCond.COND_TYPE_PREVIOUS) {
					return false; //Invalid group ungroup
				}
			}
			
			/* From the start position, check the conditions up to the end position */
			if (cond.getPosition() == startPosition) {
				//Start condition, save the type
				startConditionType = cond.getType();					
			}
			else {
				if (startConditionType != -1 && cond.getType() != startConditionType && cond.getType() != HspDVCond.COND_TYPE_PREVIOUS) {
					return false;
				}
				
				if (cond.getPosition() == endPosition) {
					break;
				}
			}
			
		}	
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private String getUserNameFromFullNamesMap(HyperionPlanningBean HspPlanning, String fullUserName){
		Vector cssUsers = HspPlanning.getCSSUsers();
		// The map is rebuilt on every call. Keys are upper-cased, trimmed display names, and when
		// two users share a display name the later one wins.
		HashMap<String, String>      pmFullUserNameMap = new HashMap<String, String>();
		HspUser                         user;
		
		for (Object obj: cssUsers) {
			user   = (HspUser)obj;
			pmFullUserNameMap.put(HspPlanning.getUserDisplayName(user).toUpperCase().trim(), user.getName());
		}
		
		// The caller trims the name, and it is upper-cased here to match the keys. Null means no
		// user has that display name.
		return pmFullUserNameMap.get(fullUserName.toUpperCase());
	}
}

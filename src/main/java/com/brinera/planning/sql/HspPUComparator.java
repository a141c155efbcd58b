/*
 * Orders planning units for sorting by a list of field codes, tried in turn until one gives a
 * nonzero result. The constructors store the database handle, the bean used for names and
 * positions, a default-locale Collator, and the alias preference, which is read once. setCompareBy
 * replaces the key list, which starts as process state and precedence. Names and positions are
 * looked up through the bean or the database on every comparison, so one sort makes many lookups.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspComparator;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspPMDB;

import java.text.Collator;

public class HspPUComparator implements HspComparator {
	
	/**
	 * Read only in the constructor, so a preference change after construction does not affect this
	 * comparator.
	 */
	private final boolean showPUAlias;
	
	
	public HspPUComparator(HspPMDB withDB, HyperionPlanningBean withGUIServlet) {
		this.hspPMDB = withDB;
		this.HspPlanning = withGUIServlet;
		this.collator = Collator.getInstance();
		showPUAlias = HspPlanning.getPreferencesOrDefault().getShowPUAlias();
	}
	
	public HspPUComparator(HspPMDB withDB, HyperionPlanningBean withGUIServlet, int compareByField) {
		this(withDB, withGUIServlet);
		setCompareBy(compareByField);
	}
	
	public HspPUComparator(HspPMDB withDB, HyperionPlanningBean withGUIServlet, int[] compareByFields) {
		this(withDB, withGUIServlet);
		setCompareBy(compareByFields);
	}
	
	public int compare(HspPlanningUnit pu1, HspPlanningUnit pu2) {
		
		int returnVal = 0;
		int index = -1;
		// Keys are tried in order, and the first nonzero result wins; if every key ties, the
		// result is 0. For example, with {OWNER_NAME, ENTITY_ORDER}, two units with the same owner
		// display name are ordered by dimension position.
		while (returnVal == 0) {
			index += 1;
			if (index >= compareBy.length) {
				break;
			}
			
			switch (compareBy[index]) {
				
				case PROCESS_STATE_ID_AND_PRECEDENCE:
					// Equal state ids tie with no lookup. Otherwise the states' precedence
					// decides, and the raw ids decide only when precedence also ties. For example,
					// state 3 with precedence 1 against state 2 with precedence 5 gives -4, so
					// state 3 sorts first.
					int stateVal = pu1.getProcessState() - pu2.getProcessState();
					if (stateVal == 0) {
						returnVal = stateVal;
					} else {
						HspPMState state1 = hspPMDB.getPMState(pu1.getProcessState());
						// A state id unknown to the database stops the whole sort with a
						// RuntimeException.
						if (state1 == null) {
							throw new RuntimeException("Invalid planning unit state: " + pu1.getProcessState());
						}
						HspPMState state2 = hspPMDB.getPMState(pu2.getProcessState());
						if (state2 == null) {
							throw new RuntimeException("Invalid planning unit state: " + pu2.getProcessState());
						}
						int prcState1 = state1.getPrecedence();
						int prcState2 = state2.getPrecedence();
						int precedenceVal = prcState1 - prcState2;
						if (precedenceVal == 0) {
							returnVal = stateVal;
						} else {
							returnVal = precedenceVal;
						}
					}
					break;
					
				case PROCESS_STATE_NAME:
					returnVal = compareIgnoreCase(hspPMDB.getPMState(pu1.getProcessState()).getName(), hspPMDB.getPMState(pu2.getProcessState()).getName());
					break;
					
				case OWNER_ID:
					returnVal = pu1.getOwnerId() - pu2.getOwnerId();
					break;
					
				case OWNER_NAME:
					int uogId1 = pu1.getOwnerId();
					int uogId2 = pu2.getOwnerId();
					// An owner id of 0 with a positive group id falls back to the group, so
					// group-owned units sort by the group's display name.
					if (uogId1 == 0 && pu1.getOwnerGroupId() > 0) {
						uogId1 = pu1.getOwnerGroupId();
					}
					if (uogId2 == 0 && pu2.getOwnerGroupId() > 0) {
						uogId2 = pu2.getOwnerGroupId();
					}
					String ownerName1 = HspPlanning.getUserDisplayName(uogId1);
					String ownerName2 = HspPlanning.getUserDisplayName(uogId2);
					returnVal = compareIgnoreCase(ownerName1, ownerName2);
					break;
					
				case ENTITY_NAME:
					returnVal = compareIgnoreCase(HspPlanning.getAlias(pu1.getPMMember(), showPUAlias), HspPlanning.getAlias(pu2.getPMMember(), showPUAlias));
					break;
					
				case PROCESS_SUBSTATE_NAME:
					returnVal = compareIgnoreCase(HspPlanning.getHspMsgs().getLabelProcessSubstate(pu1.getProcessSubstate()), HspPlanning.getHspMsgs().getLabelProcessSubstate(pu2.getProcessSubstate()));
					break;
					
				case LOCATION_NAME:
					String pu1Location = "";
					String pu2Location = "";
					// A unit without a positive path node id is compared using an empty location
					// name.
					if (pu1.getPathNodeId() > 0) {
						pu1Location = HspPlanning.getPUPathNodeName(pu1, showPUAlias);
					}
					if (pu2.getPathNodeId() > 0) {
						pu2Location = HspPlanning.getPUPathNodeName(pu2, showPUAlias);
					}
					returnVal = compareIgnoreCase(pu1Location, pu2Location);
					break;
					
				case ENTITY_ORDER:
					// A lower position in the member's dimension sorts first.
					returnVal = HspPlanning.getPositionInDimension(pu1.getPMMember()) - HspPlanning.getPositionInDimension(pu2.getPMMember());
					break;
					
				default:
					// setCompareBy admits only 0 to 7, and each of those codes has a case above.
					throw new RuntimeException("Unsupported compareBy value: " + compareBy[index]);
					
			}
			
		}
		return returnVal;
		
	}
	
	/**
	 * A null sorts first, and two nulls compare equal. Otherwise the default-locale Collator
	 * decides the order.
	 */
	public int compareIgnoreCase(String str1, String str2) {
		if (str1 == null) {
			return (str2 == null) ? 0 : -1;
		} else if (str2 == null) {
			return 1;
		} else {
			return collator.compare(str1, str2);
		}
	}
	
	public int compare(Object obj1, Object obj2) {
		// Both arguments are cast, so an object that is not a planning unit throws
		// ClassCastException.
		return compare((HspPlanningUnit) obj1, (HspPlanningUnit) obj2);
	}
	
	public int[] getCompareBy() {
		// Returns the stored array itself, so changing its elements changes the order this
		// comparator uses.
		return compareBy;
	}
	
	public void setCompareBy(int compareByField) {
		setCompareBy(new int[] { compareByField });
	}
	
	public void setCompareBy(int[] compareByFields) {
		if (compareByFields == null || compareByFields.length <= 0) {
			throw new IllegalArgumentException("You must specify at least one field to compare planning units by");
		}
		for (int loop1 = 0; loop1 < compareByFields.length; loop1++) {
			// Accepted codes are 0 to 7, the range of the field constants below.
			if (compareByFields[loop1] < 0 || compareByFields[loop1] > 7) {
				throw new IllegalArgumentException("Invalid value for compareBy: " + compareByFields[loop1]);
			}
		}
		// The caller's array is stored without copying, so later edits to it alter the sort keys.
		this.compareBy = compareByFields;
	}
	private int[] compareBy = { PROCESS_STATE_ID_AND_PRECEDENCE };
	private HspPMDB hspPMDB;
	private HyperionPlanningBean HspPlanning;
	private Collator collator;
	
	/**
	 * Field codes passed to the constructors and setCompareBy; a new comparator sorts by
	 * PROCESS_STATE_ID_AND_PRECEDENCE alone.
	 */
	public static final int PROCESS_STATE_ID_AND_PRECEDENCE = 0;
	public static final int PROCESS_STATE_NAME = 1;
	public static final int OWNER_ID = 2;
	public static final int OWNER_NAME = 3;
	public static final int ENTITY_ORDER = 4;
	public static final int ENTITY_NAME = 5;
	public static final int PROCESS_SUBSTATE_NAME = 6;
	public static final int LOCATION_NAME = 7;
	
}

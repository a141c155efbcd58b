/*
 * Narrows each page-axis stack of a form grid to the members that a planning unit and a set of
 * data validation rules point at. Rule conditions are first gathered into a map from dimension id
 * to name-and-operator pairs. Each page stack is then reduced on its own. Scenario, version,
 * entity and the unit's secondary dimension keep only the grid's page cell for the unit's member.
 * Other dimensions keep the cells whose names meet the gathered conditions, and the whole stack is
 * kept when nothing can narrow it.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspUtils;
import com.brinera.planning.datavalidation.HspDVCond;
import com.brinera.planning.datavalidation.HspDVFormGridRegionIterator;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspPlanningUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspFormGridTransformer {
	private HspFormGrid grid;

	private final HspJS hspJS;

	private final int sessionId;

	private final int planType;

	public HspFormGridTransformer(HspFormGrid grid, HspJS hspJS, int planType, int sessionId) {
		HspUtils.verifyArgumentNotNull(grid, "grid");
		HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
		HspUtils.verifyArgumentNotNull(sessionId, "sessionId");
		this.sessionId = sessionId;
		this.hspJS = hspJS;
		this.grid = grid;
		this.planType = planType;
	}

	/**
	 * Returns one list per page stack, in the grid's page order; dvRules is iterated directly, so
	 * a null list throws NullPointerException.
	 */
	public List<HspFormCell>[] getReducedPageList(HspPlanningUnit pu, ArrayList<HspDVRule> dvRules) {
		Map<Integer, List<MemberDetails>> dimMemberMap = new HashMap<Integer, List<MemberDetails>>();
		// Gather the member names and dimensions referenced by the data validation rule
		// conditions into dimMemberMap.
		for (HspDVRule dvRule : dvRules) {
			HspDVCond[] conds = dvRule.getConditions();
			if (conds != null) {
				for (HspDVCond cond : conds) {
					MemberDetails memberDtls = new MemberDetails();
					if (cond.getCompareType() == 5) {
						memberDtls.setOperator(cond.getOperator());
						memberDtls.setMemberName(cond.getCompareToValue());
						// For compare type 5 the compare value is parsed as the dimension id, so a
						// non-numeric value throws NumberFormatException.
						addToDimMap(dimMemberMap, Integer.valueOf(cond.getCompareValue()).intValue(), memberDtls);
					} else if (cond.getCompareType() == 14) {
						HspMbrSelection sel = cond.getCompareToValueMbrSelection();
						addToDimMap(dimMemberMap, sel.getMemberSelections());
					}
				}
			}
		}
		return getPagesWithMembersInPUAndDVRules(pu, dimMemberMap);
	}

	/**
	 * Expands a member selection for the session's user, evaluating members and substitution
	 * variables, and files each resulting cell under that cell's own dimension.
	 */
	private void addToDimMap(Map<Integer, List<MemberDetails>> dimMemberMap, HspFormMember[] hspFormMembers) {
		Vector<HspFormMember> memberList = new Vector<HspFormMember>();
		HspUtils.addObjectsToList(memberList, hspFormMembers);
		Vector<HspFormCell> memberCellList = HspRTPUtils.evaluateMembersVectorAndSubstitutionVars(memberList,
				this.planType, this.hspJS, hspJS.getMyUserId(this.sessionId), this.sessionId);
		Iterator cellIterator = memberCellList.iterator();
		while (cellIterator.hasNext()) {
			HspFormCell formMember = (HspFormCell) cellIterator.next();
			MemberDetails memberDtls = new MemberDetails();
			// Evaluated members are matched by exact name
			memberDtls.setOperator(8);
			memberDtls.setMemberName(formMember.getMbrName());
			addToDimMap(dimMemberMap, formMember.getDimId(), memberDtls);
		}
	}

	/**
	 * Appends to any existing list, so the same name may be stored more than once; the put
	 * registers a newly created list.
	 */
	private void addToDimMap(Map<Integer, List<MemberDetails>> dimMemberMap, int dimId, MemberDetails memberDtls) {
		List<MemberDetails> list = dimMemberMap.get(dimId);
		if (list == null) {
			list = new ArrayList<MemberDetails>();
		}
		list.add(memberDtls);
		dimMemberMap.put(dimId, list);
	}

	/**
	 * The suppression covers building the generic result array from raw Vectors.
	 */
	@SuppressWarnings("unchecked")
	private List<HspFormCell>[] getPagesWithMembersInPUAndDVRules(HspPlanningUnit pu,
			Map<Integer, List<MemberDetails>> dimMemberMap) {
		Vector<Vector<HspFormCell>> pageCellsList = grid.getPageList();
		ArrayList<Vector> dimList = new ArrayList<Vector>();

		// Take each item in the page axis and find items that match the planning unit members and
		// filter only those out that meet the data validation criteria.
		for (Vector<HspFormCell> pageCellList : pageCellsList) {
			// The first cell alone decides which dimension the whole stack is treated as; an empty
			// stack makes get throw.
			HspFormCell pageCell = pageCellList.get(0); // Only look at top of stack
			Vector<HspFormCell> list = new Vector<HspFormCell>();
			if (pageCell.getDimId() == HspConstants.kDimensionScenario) {
				// When the grid has a page cell for the unit's scenario, the stack shrinks to that
				// single cell; otherwise the full stack is kept.
				if ((pageCell = getMatchingMemberCell(pu.getScenarioId())) != null) {
					list.add(pageCell);
				} else {
					list = pageCellList;
				}
			} else if (pageCell.getDimId() == HspConstants.kDimensionVersion) {
				if ((pageCell = getMatchingMemberCell(pu.getVersionId())) != null) {
					list.add(pageCell);
				} else {
					list = pageCellList;
				}
			} else if (pageCell.getDimId() == HspConstants.kDimensionEntity) {
				if ((pageCell = getMatchingMemberCell(pu.getEntityId())) != null) {
					list.add(pageCell);
				} else {
					list = pageCellList;
				}
			} else if (pageCell.getDimId() == pu.getSecondaryDimId()) {
				if ((pageCell = getMatchingMemberCell(pu.getSecondaryMemberId())) != null) {
					list.add(pageCell);
				} else {
					list = pageCellList;
				}
			} else {
				// This is null when no rule condition named this dimension, which leaves the stack
				// whole.
				List<MemberDetails> pageMemberDetails = dimMemberMap.get(pageCell.getDimId());
				list = getPagesWithMembersInDVRules(pageCellList, pageMemberDetails);
			}
			dimList.add(list);
		}
		return dimList.toArray(new Vector[dimList.size()]);
	}

	private Vector<HspFormCell> getPagesWithMembersInDVRules(Vector<HspFormCell> pageCellsList,
			List<MemberDetails> pageMemberDetails) {
		// Cells are collected across all conditions, so the result is their union: a cell passes
		// if it meets any one condition. Being a HashSet, it does not keep the stack's order.
		Set<HspFormCell> pageList = new HashSet<HspFormCell>(); // make sure there are no duplicates
		if (pageMemberDetails != null && pageMemberDetails.size() > 0) {
			for (MemberDetails memberDetails : pageMemberDetails) {
				if (memberDetails.getOperator() == 9) {
					// The matching page members can't be predicted for this operator,
					// so return the original vector (which contains the complete list)
					return pageCellsList;
				}
				for (HspFormCell pageCell : pageCellsList) {
					if (cellMemberMeetsCond(pageCell, memberDetails)) {
						pageList.add(pageCell);
					}
				}
			}
			// If conditions exist but no cell meets them, the result is an empty vector, not the
			// full stack.
			return new Vector<HspFormCell>(pageList);
		} else {
			return pageCellsList;
		}
	}

	private boolean cellMemberMeetsCond(HspFormCell pageCell, MemberDetails memberDetails) {
		// The stored name is unescaped and stripped of quotes before any comparison, and every
		// comparison ignores case.
		String memberName = HspUtils.removeQuotes(HspDVFormGridRegionIterator.unescape(memberDetails.getMemberName()));
		switch (memberDetails.getOperator()) {
		case 5:
			return HspUtils.containsIgnoreCase(pageCell.getMbrName(), memberName);
		case 6:
			// Prefix match: a name of "q1" matches the member "Q1_Jan".
			return pageCell.getMbrName().regionMatches(true, 0, memberName, 0, memberName.length());
		case 7:
			// Suffix match: "Jan_Q1" (6 chars) against "q1" (2) compares from offset 4 and
			// succeeds; a name longer than the member gives a negative offset, and regionMatches
			// returns false.
			return pageCell.getMbrName().regionMatches(true, pageCell.getMbrName().length() - memberName.length(), memberName,
					0, memberName.length());
		case 8:
			return pageCell.getMbrName().equalsIgnoreCase(memberName);
		// Any other operator code never matches here. Code 9 is handled earlier by returning the
		// whole stack.
		default:
			return false;
		}
	}

	/**
	 * Returns null when the grid has no page cell for the id, and the caller then falls back to
	 * the full stack.
	 */
	private HspFormCell getMatchingMemberCell(int memberId) {
		return grid.getPageMember(memberId);
	}

	/**
	 * Holds one condition as a member name plus the operator code that cellMemberMeetsCond applies
	 * to it.
	 */
	private static class MemberDetails {
		private String memberName;
		private int operator;

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public void setOperator(int compareType) {
			this.operator = compareType;
		}

		public String getMemberName() {
			return memberName;
		}

		public int getOperator() {
			return operator;
		}

	}
}

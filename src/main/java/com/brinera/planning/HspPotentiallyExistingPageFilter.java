package com.brinera.planning;

import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Filter that decides whether a page of form cells has to be loaded, by comparing its member ids
 * with the allowed page member combinations.
 */
public class HspPotentiallyExistingPageFilter implements Filter {
	private final Set<HspIntArrayKey> pageComboMbrIdSet;
	private final HspMemberMetaRetriever metadataRetriever;
	private final int planType;
	private final HspPlanningUnit pu;

	// tells us about all the members that can potentially exist in this page
	private final Map<Integer, HspMultipartKey> dimToPotentiallyExitingPageMbrs;

	private final Map<Integer, HspDimension> idToDimMap;

	/**
	 * The set and maps are kept as given, so later changes to them change what the filter matches.
	 */
	public HspPotentiallyExistingPageFilter(Set<HspIntArrayKey> pageComboMbrIdSet,
			HspMemberMetaRetriever metadataRetriever, int planType, HspPlanningUnit pu,
			Map<Integer, HspMultipartKey> dimToPotentiallyExitingPageMbrsMap, Map<Integer, HspDimension> idToDimMap) {
		super();
		this.pageComboMbrIdSet = pageComboMbrIdSet;
		this.metadataRetriever = metadataRetriever;
		this.planType = planType;
		this.pu = pu;
		this.dimToPotentiallyExitingPageMbrs = dimToPotentiallyExitingPageMbrsMap;
		this.idToDimMap = idToDimMap;
	}

	@Override
	public boolean matches(Object object) {
		// The object must be an HspFormCell[], otherwise a ClassCastException is thrown.
		return shouldLoadCurrPage(((HspFormCell[]) object), pageComboMbrIdSet);
	}

	/**
	 * Method that returns if the page needs to be loaded. The reason for saying
	 * return if the page needs to be loaded instead of returning if the page
	 * exists or not is we do not know if the data locations currently exists in
	 * our table or not. All we know is if the data location can be saved in our
	 * table.
	 * 
	 * 
	 * @param pageList
	 *            array of form cells in the page
	 * @param pageComboMbrIdSet
	 *            Array of all page combinations in list form
	 * @return true if page needs to be loaded
	 */
	private boolean shouldLoadCurrPage(HspFormCell[] pageList, Set<HspIntArrayKey> pageComboMbrIdSet)
    {
        // The array length comes from the first combination, so all combinations are assumed to be
        // the same length. More qualifying cells than that overflow the array. Fewer cells leave
        // trailing slots at 0.
        int pageListIndexes[] = null;
        if(pageComboMbrIdSet != null && pageComboMbrIdSet.size() > 0) 
			pageListIndexes = new int[pageComboMbrIdSet.iterator().next().getInts().length];
        
        int i = 0;
        for(HspFormCell cell : pageList) {
            HspMultipartKey multiPartKey = dimToPotentiallyExitingPageMbrs.get(cell.getDimId());
        
            // A usable entry has exactly three parts: the dimension, base member ids and shared
            // member ids.
            if(multiPartKey != null && multiPartKey.getParts() != null && multiPartKey.getParts().length == 3) {
                HspDimension rootMbr = (HspDimension)multiPartKey.getParts()[0];
            
                //check for base members
                List<Integer> mbrIdList = (List<Integer>)multiPartKey.getParts()[1];
                // A base-member hit loads the page at once, and the remaining cells are not
                // examined.
                if(mbrIdList != null && mbrIdList.contains(cell.getMbrId()))
                    return true;
            
                //check for shared members
                int mbrId = cell.getMbrId();
                List<Integer> sharedMbrIdList = (List<Integer>)multiPartKey.getParts()[2];
                if(sharedMbrIdList !=null && sharedMbrIdList.contains(cell.getMbrId())) {
                    HspMember mbr = metadataRetriever.getDimMember(cell.getDimId(), cell.getMbrId());
                    // A shared member with data storage 3 is compared by its base member's id
                    // instead of its own.
                    if(mbr.getDataStorage() == 3) {
                        mbr = metadataRetriever.getDimMember(mbr.getDimId(), mbr.getBaseMemberId());
                        mbrId = mbr.getId();
                    }
                }
            
                // Only cells whose dimension has density 1 for the plan type and that are not
                // planning-unit dimensions contribute ids.
                if(pageListIndexes != null && rootMbr.getDensity(planType) == 1 &&  
                        !HspFMDBImpl.isPUDimension(cell.getDimId(), pu))
                    pageListIndexes[i++] = mbrId;
            }
            else {
                // Without a three-part entry, the dimension must be present in idToDimMap.
                HspDimension rootMbr = idToDimMap.get(cell.getDimId());
                if(pageListIndexes != null && rootMbr.getDensity(planType) == 1 &&  
                        !HspFMDBImpl.isPUDimension(cell.getDimId(), pu))
                pageListIndexes[i++] = cell.getMbrId();
            }
        }
        
        // a null combination set loads every page, an empty one loads none
        return (pageComboMbrIdSet == null || (!(pageComboMbrIdSet.size() == 0)))
            && (pageComboMbrIdSet == null || (pageComboMbrIdSet.size() > 0 && contains(pageComboMbrIdSet, pageListIndexes)));
    }

    /**
     * True when every id of some combination occurs somewhere in the page ids, in any order. An
     * empty set yields true, but the caller never passes one. A zero-filled slot matches a
     * combination id of 0.
     */
    private boolean contains(Set<HspIntArrayKey> pageComboMbrIdSet, int[] pageMbrIdsToCompare) {
        boolean fndCombo = true;
        for(HspIntArrayKey pageCombo : pageComboMbrIdSet) {
            fndCombo = true;
            int [] pageComboDimIds = pageCombo.getInts();
            for(int pageComboDimId : pageComboDimIds) {
                boolean fnd = false;
                for(int dimIdToCompare : pageMbrIdsToCompare) {
                    if(dimIdToCompare == pageComboDimId) {
                        fnd = true;
                        break;
                    }
                }
                if(!fnd) {
                    fndCombo = false;
                    break;
                }
            }
            if(fndCombo)
                break;
        }
        return fndCombo;
    }
}

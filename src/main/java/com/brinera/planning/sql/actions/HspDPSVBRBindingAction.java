/*
 * Stores and removes links between a DP member and a BR dimension member for a given scenario and
 * version. When a binding arrives without a positive BR member id, add fetches up to ten free
 * candidate ids for its scenario and version and tries them in turn until the database accepts an
 * insert. Delete removes the row matched by all four ids, and update and move are refused with a
 * RuntimeException.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.HspBRDimMembersExhaustedException;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspDPSVBRBinding;

import java.math.BigDecimal;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class HspDPSVBRBindingAction extends HspAction {
    @Override
    public void add(Object object) throws Throwable {
        HspDPSVBRBinding binding = (HspDPSVBRBinding) object;
        if (binding.getBrDimMemberId() <= 0) {
            List<Integer> brMemIds = getNextNAvailableBRDimMemberIds(binding.getScenarioId(),binding.getVersionId(),10);
            // try up to 10 candidate ids (fewer if not that many are available),
            // moving to the next one when the insert hits a constraint violation
            int i = 0;
            int iSize = brMemIds.size();
            // Trace: with candidates [41, 42, 43], the insert with 41 raises a constraint
            // violation so i becomes 1, then the insert with 42 succeeds and the loop breaks. If
            // all three fail, the third failure is rethrown because i + 1 equals the list size. An
            // empty list skips the loop entirely.
            while(i < iSize) {
	            // The id is set on the binding before the parameters are built, so after a
	            // successful insert the object holds the id that was stored.
	            binding.setBrDimMemberId(brMemIds.get(i));
	            Object[] params = new Object[] {
	                    idToString(binding.getDpMemberId()), 
	                    idToString(binding.getScenarioId()), 
	                    idToString(binding.getVersionId()),      
	                    idToString(binding.getBrDimMemberId())
	                };
	            try {                
	            	executeUpdate("SQL_ADD_DP_SVBR_BINDING", params);
	            	break;
	            }
	            catch(SQLIntegrityConstraintViolationException sqle){
	            	if (i + 1 == iSize) throw sqle;
	            	System.out.println("-------------------- GOING TO TRY THE NEXT BR ID for i: " + i);
	            	i++;
	            }
            }

        }
        addChangeEvent(new HspChangeEvent(HspDPSVBRBinding.class, binding, HspChangeEvent.ACTION_CREATED));        
    }

    @Override
    public void update(Object object) throws Throwable {
        throw new RuntimeException("update operation not supported.");
    }

    @Override
    public void move(Object object, Object newParent) throws Throwable {
        throw new RuntimeException("move operation not supported.");
    }

    @Override
    public void delete(Object object) throws Throwable {
        HspDPSVBRBinding binding = (HspDPSVBRBinding) object;
        String[] params = new String[] {
                idToString(binding.getDpMemberId()), 
                idToString(binding.getBrDimMemberId()), 
                idToString(binding.getScenarioId()), 
                idToString(binding.getVersionId())
        };
        executeUpdate("SQL_DELETE_DP_SVBR_BINDING", params);
        addChangeEvent(new HspChangeEvent(HspDPSVBRBinding.class, binding, HspChangeEvent.ACTION_DELETED));                
    }
    
    /**
     * Returns the first free BR member id from the same query the list version uses, or -1 without
     * querying when the scenario or version id is not positive. An empty result throws
     * HspBRDimMembersExhaustedException, and the method is synchronized on this action instance.
     */
    protected synchronized int getNextAvailableBRDimMemberId(int scenarioId, int versionId) throws Exception {
    	if (scenarioId > 0 && versionId > 0) {
    		Vector brDimMemberIds = executeQuery("SQL_GET_AVAILABLE_BR_OBEJCT_IDS_FOR_SCE_VER", new Object[]{versionId, scenarioId}, null);
            if (brDimMemberIds == null || brDimMemberIds.size() == 0) {                    
                throw new HspBRDimMembersExhaustedException();
            }
            int retValue = -1;
            if (brDimMemberIds.get(0) instanceof BigDecimal) {
            	retValue = ((BigDecimal)brDimMemberIds.get(0)).intValue();
            } else {
            	retValue = ((Integer)brDimMemberIds.get(0)).intValue();
            }
            return retValue;
    	}
    	return -1;
    }
    
    protected synchronized List<Integer> getNextNAvailableBRDimMemberIds(int scenarioId, int versionId, int noOfBRMemIds) throws Exception {
    	List<Integer> brMemIds = new ArrayList<Integer>();
    	// The result is capped at the smaller of the requested count and the rows found, so asking
    	// for 10 when 4 ids are free yields those 4. Non-positive arguments return an empty list
    	// without running the query.
    	if (scenarioId > 0 && versionId > 0 && noOfBRMemIds > 0) {
    		Vector brDimMemberIds = executeQuery("SQL_GET_AVAILABLE_BR_OBEJCT_IDS_FOR_SCE_VER", new Object[]{versionId, scenarioId}, null);
            if (brDimMemberIds == null || brDimMemberIds.size() == 0) {                    
                throw new HspBRDimMembersExhaustedException();
            }
            int maxBRIds =  (noOfBRMemIds < brDimMemberIds.size()) ? noOfBRMemIds : brDimMemberIds.size();
            for (int i = 0; i < maxBRIds ; i++) {
            	Object brMemIdObj = brDimMemberIds.get(i);
            	int brMemId = -1;
            	// The id column may arrive as BigDecimal or Integer, so both forms are narrowed
            	// with intValue.
            	if (brMemIdObj instanceof BigDecimal) {
            		brMemId = ((BigDecimal)brMemIdObj).intValue();
            	} else {
            		brMemId = ((Integer)brMemIdObj).intValue();
            	}
            	brMemIds.add(brMemId);
            }
    	}
    	return brMemIds;
    }    
}

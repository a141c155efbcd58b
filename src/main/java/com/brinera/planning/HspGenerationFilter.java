package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspRange;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Accepts members whose ids were collected when the filter was built: the descendants of a
 * dimension's root member that fall in a generation range. The generation string becomes an
 * HspRange applied relative to the root, and the matching ids are stored once in a set. matches
 * only tests set membership, so later hierarchy changes are not seen.
 */
public class HspGenerationFilter implements Filter {
    public final String generation;
    public final int dimId;
    /**
     * Filled during construction and only read by matches afterwards.
     */
    public final Set<Integer> selectedMemberIds;

    public HspGenerationFilter(String gen, int dim, HyperionPlanningBean hspPlanning) {
        // Gets the dimension database for the bean's session and delegates to the constructor
        // below.
        this(gen, dim, hspPlanning.getHspJS().getDEDB(hspPlanning.getSessionId()));
    }
    /**
     * A null descendant list leaves the set empty. IllegalArgumentException is rethrown unchanged;
     * any other exception is wrapped in a RuntimeException that keeps it as the cause.
     */
    protected void getMembersByGeneration(HspMember rootMember)  {
        try {
            HspRelativeRangeTreeFilter relativeRangeTreefilter = new HspRelativeRangeTreeFilter(new HspRange(generation),rootMember);
            Vector descendants = rootMember.getDescendants(true, true,relativeRangeTreefilter);
            if (descendants != null) {
                int size = descendants.size();
                for (int i=0; i<size; i++) {
                   selectedMemberIds.add( new Integer(((HspMember)descendants.elementAt(i)).getId()) );
                }
            }
        } catch (IllegalArgumentException iea) {
            throw iea;
        } catch (Exception e) {
           throw new RuntimeException("Error getting generation members: " + e,e);
        }
    }
    public HspGenerationFilter(String gen, int dim, HspDEDB hspDEDB)  {
        // The set and generation must be assigned before getMembersByGeneration, which reads both.
        selectedMemberIds = new HashSet<Integer>();
        generation = gen;
        dimId = dim;
        // The root is looked up with dimId passed as both arguments.
        HspMember rootMember = hspDEDB.getDimMember(dimId, dimId);
        getMembersByGeneration(rootMember);
    }

    public boolean matches(Object object) {
        // Objects that are not HspMember throw ClassCastException; the id is autoboxed for the set
        // lookup.
        return selectedMemberIds.contains(((HspMember)object).getId());
    }
    public String getGeneration() {
        return generation;
    }
    public int getDimId() {
        return dimId;
    }

}

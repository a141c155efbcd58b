/*
 * Matches decision package members by rank, either against one exact rank or against an HspRange
 * built from a string; an ADF wrapper is unwrapped to its HspDPMember first. The constructor used
 * fixes the mode: range mode sets rank to -1, and exact mode leaves range null.
 */
package com.brinera.planning;

import com.brinera.planning.adf.decisionPackages.model.HspADFDecisionPackageMember;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.utils.HspRange;

/**
 * Filter which filters the decison package members based on rank
 *
 */
public class HspDPMemberRankFilter implements Filter {

        private final int rank;
        private final HspRange range;

        public HspDPMemberRankFilter(int rank){
                this.rank = rank;
                range = null;
        }

        public HspDPMemberRankFilter(String range){
                // Parsing of the string is left to HspRange; this filter keeps only the parsed
                // range.
                this.range = new HspRange(range);
                this.rank = -1;
        }

        @Override
        public boolean matches(Object object) {
                HspDPMember dpMember = null;
                if(object instanceof HspADFDecisionPackageMember){
                        dpMember = ((HspADFDecisionPackageMember)object).getDpMember();
                }
                else{
                        dpMember = (HspDPMember)object;
                }

                int dpRank = dpMember.getRank();        
                // A non-null range takes precedence; otherwise the rank must be equal, e.g. a
                // filter built with 3 matches only rank 3.
                return range != null? range.contains(dpRank) : dpRank == rank;
        }
}

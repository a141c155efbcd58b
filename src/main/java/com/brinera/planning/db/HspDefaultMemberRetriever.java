/*
 * Looks up a dimension member by passing each call to the HspDEDB given at construction, which is
 * checked to be non-null.
 */
package com.brinera.planning.db;

import com.brinera.planning.HspUtils;
import com.brinera.planning.sql.HspMember;

public class HspDefaultMemberRetriever implements HspMemberRetriever {
    private final HspDEDB hspDEDB;

    public HspDefaultMemberRetriever(final HspDEDB hspDEDB) {
        HspUtils.verifyArgumentNotNull(hspDEDB, "hspDEDB");
        this.hspDEDB = hspDEDB;
    }

    @Override
    public HspMember getDimMember(final int dimId, final int memberId) {
        return hspDEDB.getDimMember(dimId, memberId);
    }
}

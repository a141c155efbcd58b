/*
 * Builds calc script info entries by asking HspOLAP for the calc script names of every cube in the
 * array, one listing per cube. Each non-null name becomes an entry with type 3 and the plan type
 * of the cube it came from. Only bulk loading through loadObjects is supported; loading a single
 * object, listing keys and checking staleness all throw UnsupportedOperationException.
 * cloneWithParams gives a copy bound to a user, whose name is passed to each listCalcs call.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspConstants;
import com.brinera.planning.sql.HspCalcScriptInfo;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.MultiPartCacheLoader;

import java.util.Vector;

/**
 * Cache loader for calc script info objects.
 */
public class HspCalcScriptInfoCacheLoader extends MultiPartCacheLoader<HspCalcScriptInfo> {
    private final String appName;
    private final HspOLAP hspOLAP;
    private final HspCube[] cubes;
    private final HspUser user;

    public HspCalcScriptInfoCacheLoader(String appName, HspCube[] cubes, HspOLAP hspOLAP) {
        this(appName, cubes, hspOLAP, null);
    }

    public HspCalcScriptInfoCacheLoader(String appName, HspCube[] cubes, HspOLAP hspOLAP, HspUser user) {
        super(HspCalcScriptInfo.class);
        this.appName = appName;
        this.cubes = cubes;
        this.hspOLAP = hspOLAP;
        this.user = user;
    }

    @Override
    public MultiPartCacheLoader<HspCalcScriptInfo> cloneWithParams(Object[] params) {
        // Only params[0] is read, and it must be an HspUser or the cast fails; the app name, cubes
        // and HspOLAP are shared with this loader.
        return new HspCalcScriptInfoCacheLoader(appName, cubes, hspOLAP, (HspUser) params[0]);
    }

    @Override
    public Vector<HspCalcScriptInfo> loadObjects() throws Exception {
        Vector<HspCalcScriptInfo> result = new Vector<HspCalcScriptInfo>();

        for (HspCube cube : cubes) {
            // use the cube's app name if defined, or fall back to this class' appName
            String cubeAppName = ((cube.getAppName() != null) && cube.getAppName().length() > 0) ?
                    cube.getAppName() : appName;
            // Stays null when the listing fails for a reporting or ASO cube, so that cube adds no
            // entries and the loop moves on.
            String[] names = null;
            try {
                names = hspOLAP.listCalcs(
                        user.getName(),
                        cubeAppName,
                        cube.getName());
            }
            catch (HspOlapException e) {
                // Reporting and ASO cubes list no calc scripts (HspFMDBImpl.getCalcList), so only
                // their failure is skipped.
                if (cube.getType() != HspConstants.REPORTING_CUBE && cube.getType() != HspConstants.ASO_CUBE)
                    throw e;
            }
            // Null names inside a listing are skipped rather than producing an entry with no name.
            if (names != null)
                for (String name : names)
                    if (name != null) {
                        HspCalcScriptInfo info = new HspCalcScriptInfo();
                        info.setName(name);
                        info.setType(3);
                        info.setPlanType(cube.getPlanType());
                        result.add(info);
                    }
        }
        return result;
    }

    @Override
    public HspCalcScriptInfo loadObject(Object key) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Vector loadKeys() throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isStale(HspCalcScriptInfo object) throws Exception {
        throw new UnsupportedOperationException();
    }

}

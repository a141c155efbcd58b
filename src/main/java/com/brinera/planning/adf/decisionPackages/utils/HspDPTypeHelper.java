/*
 * Builds a new Vector of ADF decision package type wrappers, one for each type that the planning
 * bean's getDPTypes returns, in iteration order.
 */
package com.brinera.planning.adf.decisionPackages.utils;

import com.brinera.planning.adf.decisionPackages.model.HspADFDPType;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.sql.HspDPType;

import java.util.Iterator;
import java.util.Vector;

public class HspDPTypeHelper {

    public static Vector<HspADFDPType> getAdfDPTypeVector() throws Exception {
        Vector<HspADFDPType> adfDPTypeCol = new Vector();
        Vector<HspDPType> dpTypes = HspADFUtils.getPlanning().getDPTypes();
        Iterator dpTypeIterator = dpTypes.iterator();
        while (dpTypeIterator.hasNext()) {
            HspDPType dpType = (HspDPType)dpTypeIterator.next();
            // Each wrapper is built from the result of cloneForUpdate on the type, not from the
            // element held in the planning bean's list.
            adfDPTypeCol.add(HspADFUtils.toADF(HspADFDPType.class,
                                                             (HspDPType)dpType.cloneForUpdate()));
        }
        return adfDPTypeCol;
    }

}

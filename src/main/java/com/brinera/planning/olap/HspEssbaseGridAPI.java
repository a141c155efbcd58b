/*
 * Declares the native entry points of an Essbase grid layer, bound to one of three libraries
 * chosen at class load by ADM mode, then ERPI mode, then default. Callers carry long values
 * between calls: EssGInit and EssGNewGrid return them, and the rest take them to connect, load or
 * save an HspFormGrid, refresh exchange rates and tear down. Failures surface as EssbaseException.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspEssFxValues;
import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

public final class HspEssbaseGridAPI {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);
    static {
        if (HspUtils.isAdmMode()) {
            logger.finer("Loading Library for ADM layer: HspEssbaseGridAPIAdm...");
            System.loadLibrary("HspEssbaseGridAPIAdm");
        } else if (HspUtils.isERPIMode()) {
            logger.finer("Loading Library for ERPI layer: HspEssbaseGridAPIErpi...");
            System.loadLibrary("HspEssbaseGridAPIErpi");
        } else{
            System.loadLibrary("HspEssbaseGridAPI");
        }
    }

    /**
     * Static synchronized natives lock HspEssbaseGridAPI.class, so EssGInit and EssGTerm never
     * overlap each other; the remaining natives take no lock.
     */
    static synchronized native long EssGInit() throws EssbaseException;

    static synchronized native void EssGTerm(long handle) throws EssbaseException;

    static native long EssGNewGrid(long handle) throws EssbaseException;

    static native void EssGDestroyGrid(long handle) throws EssbaseException;

    static native void EssGConnect(long handle, final String server, final String user, final String pswd,
            final String app, final String cube, int exRateOption) throws EssbaseException;

    static native void EssGDisconnect(long handle) throws EssbaseException;

    static native long EssGGetAPIInstance(long handle) throws EssbaseException;

    static native long EssGGetAPIContext(long handle) throws EssbaseException;

    static native void HspLoadGrid(long handle, HspFormGrid fGrid) throws EssbaseException;

    /**
     * Takes an API instance and an API context as two longs in place of the single handle that
     * HspLoadGrid uses.
     */
    static native void HspSaveGrid(long apiInstance, HspFormGrid formGrid, long apiContext)
            throws EssbaseException;

    static native void EssGExRateRefresh(long handle, final String server,
            final String user, final String pswd, final String app, final String cube, final String groupName,
            final String fxCG, final String calcType, HspEssFxValues fxValues) throws EssbaseException;
}

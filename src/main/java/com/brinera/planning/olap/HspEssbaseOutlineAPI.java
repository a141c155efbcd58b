/*
 * Declares static native methods whose bodies live in a JNI library, plus int constants used as
 * plain mode and type values. A static initializer picks one of three library names from the
 * HspUtils mode checks and loads it. That runs when the class is first initialized, so the library
 * is present before any native method can be called. The class keeps no state beyond the logger
 * and constants, so anything that lasts between calls lives on the native side and reaches Java
 * only through the long values, strings, arrays and objects in the signatures. No Java code here
 * checks arguments, so range and null rules rest with the native library.
 */
package com.brinera.planning.olap;

import com.brinera.planning.HspUtils;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sca.HspEssMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;

import java.util.Vector;

public class HspEssbaseOutlineAPI {

    /**
     * Shared OLAP logger; here it only traces, at finer level, which library the ADM and ERPI
     * branches load, so normal logging shows nothing.
     */
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    /**
     * Verify mode values numbered 0 to 4 in declaration order; as bare ints they get no type
     * checking, so a mistyped value still compiles.
     */
    public static final int ESS_VERIFY_ALL = 0;
    public static final int ESS_VERIFY_ORDER_INDEPENDENT = 1;
    public static final int ESS_VERIFY_ORDER_DEPENDENT = 2;
    public static final int ESS_VERIFY_DEFER = 3;
    public static final int ESS_VERIFY_NAMEONLY = 4;

    /**
     * DENSE is 0 and SPARSE is bit 0x01, but NONE is 0x03, which has the SPARSE bit set too. A
     * mask test such as (type & ESS_DIMTYPE_SPARSE) != 0 is therefore also true for NONE, since
     * 0x03 & 0x01 = 1, so compare these with == instead.
     */
    public static final int ESS_DIMTYPE_DENSE = 0;
    public static final int ESS_DIMTYPE_SPARSE = 0x01;
    public static final int ESS_DIMTYPE_NONE = 0x03;

    /**
     * Values 1 to 4 are consecutive but FORCE_ALLDATA jumps to 10, so these cannot be treated as a
     * contiguous range or used as array indexes.
     */
    public static final int ESS_DOR_ALLDATA = 1;
    public static final int ESS_DOR_NODATA = 2;
    public static final int ESS_DOR_LOWDATA = 3;
    public static final int ESS_DOR_INDATA = 4;
    public static final int ESS_DOR_FORCE_ALLDATA = 10;

    static {
        // ADM is tested before ERPI, so if both checks return true the ADM library wins; when
        // neither is true the plain name is loaded with no log line.
        if (HspUtils.isAdmMode()) {
            logger.finer("Loading Library for ADM layer: HspEssbaseOutlineAPIAdm...");
            // System.loadLibrary maps the bare name to a platform file name, such as a lib prefix
            // and .so suffix on Linux or .dll on Windows, and searches java.library.path. If the
            // file is missing, an UnsatisfiedLinkError escapes the initializer and the class stays
            // unusable, so later uses fail with NoClassDefFoundError.
            System.loadLibrary("HspEssbaseOutlineAPIAdm");
        } else if (HspUtils.isERPIMode()) {
            logger.finer("Loading Library for ERPI layer: HspEssbaseOutlineAPIErpi...");
            System.loadLibrary("HspEssbaseOutlineAPIErpi");
        } else {
            System.loadLibrary("HspEssbaseOutlineAPI");
        }
    }

    /**
     * Each native method binds to the loaded library by its class, name and parameter types, so
     * renaming, moving or changing the parameters of any of them breaks that link with
     * UnsatisfiedLinkError.
     */
    public static native String[] EssListLevelNames(long lDLSession, long lOutlineId, String strEssSvrName, String strAppName,
            String strDBName) throws com.brinera.planning.olap.EssbaseException;

    public static native String[] EssListGenerNames(long lDLSession, long lOutlineId, String strEssSvrName, String strAppName,
            String strDBName) throws com.brinera.planning.olap.EssbaseException;

    public static native String[] GetDTSMembers(long lDLSession, long lOutlineId, String strESSVariables, String dbID)
            throws com.brinera.planning.olap.EssbaseException;

    public static native String GetDTSMemberAlias(long os, String Param1, String Param2, String Param3, String Param4)
            throws com.brinera.planning.olap.EssbaseException;

    public static native String[] GetUserAttributes(long lDLSession, long lOutlineId, String strEssSvrName, String strAppName,
            String strDBName) throws com.brinera.planning.olap.EssbaseException;

    public static native String[] GetUDAsForMember(long lDLSession, long lOutlineId, String strEssbaseVars, String dim,
            String memName) throws com.brinera.planning.olap.EssbaseException;

    /**
     * ullQryMask is a signed Java long: a mask with the top bit set reads as negative in Java, but
     * the same 64 bits reach the native side.
     */
    public static native String[] QueryMembers(long lDLSession, long lOutlineId, String strESSVariables, String dbID, int DTSObjType,
            long ullQryMask, String dbName, String dimName, String memID) throws com.brinera.planning.olap.EssbaseException;

    /**
     * Returns a long, the same type as the lOLHandle and hOutlineHandle parameters elsewhere; no
     * Java code here looks inside such values.
     */
    public static native long EssOpenOutline(long hSession, String strSvrName, String strAppName) throws com.brinera.planning.olap.EssbaseException;

    /**
     * Declares HspVerifyOutlineException next to EssbaseException, so callers can catch the two
     * separately.
     */
    public static native long EssVerifyOutline(long hSession, long hOutlineHandle) throws HspVerifyOutlineException, EssbaseException;

    public static native void EssWriteOutline(long hSession, long lOLHandle, String strSvrName, String strAppName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssRestructure(long hSession, int nRestrType) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssCloseOutline(long hSession, long lOLHandle, String strSvrName, String strAppName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssAddAttrMember(long hSession, String strDimName, String strAttrDimName, String strAttrMbrName)
            throws com.brinera.planning.olap.EssbaseException;

	public static native void EssAssociateAttrMember(long hSession, String strDimName, String strAttrDimName)
    throws com.brinera.planning.olap.EssbaseException;
    

    /**
     * Same six parameters, in the same order, as EssDisAssociateSCAttrMember below, so arguments
     * built for one fit the other.
     */
    public static native void EssAssociateSCAttrMember(long hSession, String strDimName, String strAttrDimName, int nAssocState,
            String strOptTabName, String strAttrMbrName) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssAssociateSCAttrDim(long hSession, long lOutlineId, String strDimName, String strOptTabName,
            String strEssServerName, String strEssAppName) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssDeleteMember(long lDLSession, HspEssMember mbr) throws com.brinera.planning.olap.EssbaseException;;

    public static native void EssRenameMember(long lDLSession, HspEssMember mbr) throws com.brinera.planning.olap.EssbaseException;;

    public static native void EssDisAssociateSCAttrMember(long hSession, String strDimName, String strAttrDimName, int nAssocState,
            String strOptTabName, String strAttrMbrName) throws com.brinera.planning.olap.EssbaseException;

    /**
     * Unlike the long values used elsewhere, the member handle here is an int, so it cannot carry
     * a 64-bit value.
     */
    public static native boolean EssGetEssMember(long hSession, long lOLHandle, int nEssMbrHandle, HspEssMember stEssMbr)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssUpdMbrProp(long hSession, long lOLHandle, int nEssMbrHandle, HspEssMember stEssMbr)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssAddMember(long hSession, long lOLHandle, int nMbrLvl, HspEssMember stEssMbr) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssMoveMember(long hSession, HspEssMember stEssMbr) throws com.brinera.planning.olap.EssbaseException;

    /**
     * args is a two-dimensional array whose rows may differ in length; Java checks neither its
     * shape nor null rows before the native call.
     */
    public static native void EssAssSCAforMember(long hSession, String strOptTabName, String strAttrDimName, String[][] args)
            throws com.brinera.planning.olap.EssbaseException;

    /**
     * This and EssNewOutline are the only two methods here that declare no exception, so callers
     * need no catch for EssbaseException around them.
     */
    public static native boolean EssAttributeRestrSupported();
    
	public static native void EssSetMemberFormula(long hSession, long hOutlineHandle, String strMemName, String strFormulaText)
	    throws com.brinera.planning.olap.EssbaseException;

    public static native boolean EssCheckUDAonMember(long hSession, long hOutlineHandle, String strMemName, String strUDAText)
            throws com.brinera.planning.olap.EssbaseException;

    public static native String EssGetMemberFormula(long hSession, long hOutlineHandle, String strMemName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native boolean EssCreateOutlineLocalCopy(long hSession, String strResultFile)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssSetOutline(long hSession) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssAddAttrDimension(long hSession, String strDimName, String strAttrDimName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssDisassocAttrDim(long hSession, String strLevelZeroMemName, String strAttrDimName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void AssocAttrDimension(long hSession, String strDimName, String strAttrDimName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssDelMbr(long hDLSession, String strVar1) throws com.brinera.planning.olap.EssbaseException;

    public static native String[] EssQryMbrEx(long lDLSession, long hOLSession, String strVar1, String strVar2, String[] strValues)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssRenameMbr(long lDLSession, String strVar1, String strVar2) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssMbrDelInOutline(long nOutlineHandle, String[] strEssMbrName, String[] strOptTabName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssMbrAddInOutline(long lDLSession, long lOLHandle, int nMbrLvl, HspEssMember[] mbrList)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssRestrUDMbr(long hSession, String strEssServerName, String strEssAppName, String strDimName,
            int memberSubsetSpec, int nRestrMode, int memberGeneration, String outlinePath)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssAddSharedMember(long hSession, long lOutlineID, int nHspMbrObjType, HspEssMember args)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssDeleteAliasTable(long lDLSession, long lOLHandle, String strTableName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssCreateAliasTable(long lDLSession, String strTableName) throws com.brinera.planning.olap.EssbaseException;

    public static native long EssSetMemberAlias(long lDLSession, String strDimName, String strMemberName, String strAlias)
            throws com.brinera.planning.olap.EssbaseException;

    /**
     * nStartIndex and bFLAG go straight to native code; nothing on the Java side checks that the
     * start index lies within stDynCalcList.
     */
    public static native void EssSetDynamicCalcProp(long lDLSession, long lOLHandle, HspMember[] stDynCalcList, int nStartIndex,
            boolean bFLAG) throws com.brinera.planning.olap.EssbaseException;

    /**
     * Same parameter list as EssSetDynamicCalcProp; only the native bodies tell the two apart.
     */
    public static native void EssSetDynamicCalcPropXrefMember(long lDLSession, long lOLHandle, HspMember[] stDynCalcList, int nStartIndex,
            boolean bFLAG) throws com.brinera.planning.olap.EssbaseException;

    public static native String[] EssQryMbrExForUDF(long lDLSession, long lOLHandle, String strEssSvrName, String strEssApp,
            String[] strValues) throws com.brinera.planning.olap.EssbaseException;

    public static native void EssDeleteMemberAlias(long lDLSession, long lOLHandle, String strMbrName, String strTableName)
            throws com.brinera.planning.olap.EssbaseException;

    public static native String[] EssOtlQueryMembersEx(long lDLSession, long lOLHandle, long hDimHandle, String strMbrName, String strAlias)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssAddMemberEx(long lDLSession, long lOLHandle, long hMbrHandle, long hDimHandle, int nAddPos,
            HspMemberHelper stAddRtrProp, HspMember stLocProps, long lAddMbrProp2, long lAddMbrProp3, int nUDAListSize)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssRenameMbr2(long lDLSession, long lOLHandle, HspMember stLocProps, HspMemberHelper stRenMbrProp)
            throws com.brinera.planning.olap.EssbaseException;

    public static native void EssAssociateAttributeDimension(long lDLSession, long lOLHandle1, long lOLHandle2)
            throws com.brinera.planning.olap.EssbaseException;

    public static native long EssNewOutline(long lDLSession);

    public static native void DisplayOutline(long lOLHandle) throws EssbaseException;

    public static native void DumpOutline(long lDLSession, long lOLHandle, String strFullPath) throws EssbaseException;

    /**
     * Unlike EssVerifyOutline it returns nothing, so a caller learns the outcome only from whether
     * it throws.
     */
    public static native void EssVerifyOutline2(long lDLSession, long lHandle) throws com.brinera.planning.olap.EssbaseException, HspVerifyOutlineException;

    public static native void EssCloseOutline2(long lOLHandle) throws EssbaseException;

    public static native long EssOpenOutline2(long lHandle, String strAppName, String strDBName, boolean bReadEXC_Access, boolean ReadONLY_ALT)
            throws EssbaseException;

    public static native void EssSetSystemProperties(long hDLSession, HspSystemCfg stSysPropList) throws EssbaseException;

    /**
     * Returns a typed array, while EssListMembers below returns a raw Vector.
     */
    public static native HspEssDimension[] EssListDimensions(long hDLSession, long hOLSession, String strEssSvrName, String strAppName)
            throws EssbaseException;

    /**
     * The raw Vector states no element type, so each caller casts what it reads, and a wrong cast
     * fails only at run time with ClassCastException.
     */
    public static native Vector EssListMembers(long hDLSession, long hOLSession, long hDimHandle, String dimName) throws EssbaseException;

    public static native void EssSetOutline2(long hDLSession, int nHspType) throws EssbaseException;

    /**
     * Opens outline, query only.
     */
    public static native long EssOpenQueryOutline(long hSession, String strEssServerName, String strEssAppName)
            throws com.brinera.planning.olap.EssbaseException;

}

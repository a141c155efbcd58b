/*
 * Turns the planning application's relational metadata into the structures that HspOLAP needs to
 * build, refresh and check the multidimensional databases. Most of it also runs the exchange-rate
 * refresh and a set of validation checks that raise HspCubeValidationException. The constructor
 * supplies only the OLAP and SQL handles, and initializeDB must run before any method that reads
 * dimensions, members, currencies or aliases through the session helpers. createCube and
 * cubeRefresh loop over every cube and reset shared fields (baseDimName, iArrayCounter,
 * bAcctActualSel) for each one. getMemberVector and MoveAllChildren fill those fields, and
 * getCalendarPeriod reads them afterwards. The exchange-rate path first fills the two
 * triangulation maps, and setEssFxValues then reads them while building the rates for each
 * scenario.
 */
package com.brinera.planning.db;

import com.brinera.planning.Filter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspCubeValidationException;
import com.brinera.planning.HspDataStorageFilter;
import com.brinera.planning.HspDimPositionComparator;
import com.brinera.planning.HspEssFxValues;
import com.brinera.planning.HspFxRefresh;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRequestStatus;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspSetupConsts;
import com.brinera.planning.HspSetupProps;
import com.brinera.planning.HspUtils;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.mf.DefaultMemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaExpressionTranslator;
import com.brinera.planning.mf.MemberFormulaTranslator;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sca.HspEssMember;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspBroadcastMessage;
import com.brinera.planning.utils.HspUnlockApp;
import com.brinera.planning.utils.HspVirtualMemberFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class HspAdminDBImpl implements HspAdminDB {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.DATABASE);
    /**
     * Set only by the constructor; every database, outline, user, refresh and storage-type request
     * to the multidimensional server goes through this handle.
     */
    private HspOLAP hspOLAP;
    /**
     * This handle and the other session helpers below stay null until initializeDB runs, so nearly
     * every method here depends on that call having been made first.
     */
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspAuditDB hspAuditDB;
    private HspCalDB hspCalDB;
    private HspCurDB hspCurDB;
    private HspAlsDB hspAlsDB;
    private HspJS hspJS;
    private HspSQL hspSQL;
    /**
     * Session id passed to the helper lookups; saveCalcScript instead takes its own session
     * argument for the change notice it sends.
     */
    int sessionId;
  
    /**
     * Triangulation rates for historical, average and end rate types, keyed scenario,
     * from-currency, to-currency, year, period and rate type joined with a literal backslash-n.
     * createTriangulationCurrencyHash fills it and getTrianglutionValue reads it; entries stay for
     * the life of the instance.
     */
    private HashMap TrianCur = new HashMap();
    /**
     * Beginning-balance triangulation rates keyed scenario, from-currency, to-currency and
     * beginning-balance name, filled and read in the same way as TrianCur.
     */
    private HashMap TrianCurBegBal = new HashMap();
    /**
     * Set by getMemberVector when, in multi-currency mode, a top-level account uses one of the two
     * weighted-average actual time balances; getCalendarPeriod returns a month only when it is
     * true.
     */
    private boolean bAcctActualSel = false;
    /**
     * Account and Year dimension names plus the qualifying time period names, collected in
     * traversal order and handed to HspEssMember for period members.
     */
    private ArrayList baseDimName;
    /**
     * Insertion index into baseDimName; reset to 0 for each cube before getMemberVector runs.
     */
    private int iArrayCounter = 0;
    /**
     * Names of period members that had a server-side formula during the last cubeRefresh; created
     * there, so it is null until cubeRefresh has run.
     */
    private ArrayList alUDFMember = null;
    /**
     * Formula verification errors and ignored-formula warnings gathered by getHspUDFMbrs;
     * cubeRefresh replaces it with an empty Vector, and getHspUDFMbrs needs that to have happened
     * before it adds to it.
     */
    Vector vErrors = null;
    final static String UTF_8 = "UTF-8";

    /**
     * Fetches every session-scoped helper from hspJS for one session; calling it again with
     * another session switches all the helpers and sessionId together.
     */
    public synchronized void initializeDB(HspJS hspJS, int sessionId) {
        this.hspDEDB = hspJS.getDEDB(sessionId);
        this.hspFMDB = hspJS.getFMDB(sessionId);
        this.hspAuditDB = hspJS.getAuditDB(sessionId);
        this.hspCalDB = hspJS.getCalDB(sessionId);
        this.hspCurDB = hspJS.getCurDB(sessionId);
        this.hspAlsDB = hspJS.getAlsDB(sessionId);
        this.sessionId = sessionId;
        this.hspJS = hspJS;
    }

    /**
     * Takes only the two handles that do not depend on a session; the object cannot do metadata
     * work until initializeDB is called.
     */
    public HspAdminDBImpl(HspOLAP hspOLAP, HspSQL hspSQL) {
        this.hspSQL = hspSQL;
        this.hspOLAP = hspOLAP;
    }

    /**
     * Uploads a local file to the named database on the server; the constant 2 is passed to
     * HspOLAP.putObject unchanged.
     */
    public void putObject(String szAppName, String DbName, String FileName, String LocalPath) throws HspOlapException {
        hspOLAP.putObject(szAppName, DbName, FileName, LocalPath, 2);
    }

    /**
     * Writes the script text to a temporary .csc file, uploads it under nameOnServer and only then
     * tells hspFMDB that the calc script changed. If writing or uploading throws, the change
     * notice is never sent.
     */
    public void saveCalcScript(String szAppName, String dbName, String nameOnServer, String calcScript, int sessionId) throws HspOlapException {
        File clientFile = null;
        BufferedOutputStream bst = null;
        try {
            // log environment info
            if(logger.isLogFinerEnabled()){
              Locale l = Locale.getDefault();
              logger.finer("Locale settings are: country is {0} language is {1}", l.getCountry(), l.getLanguage());
              logger.finer(" file.encodind property is{}", System.getProperty("file.encoding"));
              logger.finer("charset is {0}", Charset.defaultCharset().name());
            }
            // Each call gets its own temporary file, which the finally block deletes whether or
            // not the upload succeeded.
            clientFile = File.createTempFile("curCnv", ".csc");
            bst = new BufferedOutputStream(new FileOutputStream(clientFile), 256);
            byte b[];
            // Unicode applications always get a UTF-8 byte order mark followed by UTF-8 text,
            // whatever the JVM's default charset is.
            if (hspJS.isUnicodeApp()){
                //if unicode enabled , always save it in utf-8 encoding irrespective of client encoding.
                bst.write("\uFEFF".getBytes(UTF_8));   // added BOM utf-8
                b = calcScript.getBytes(UTF_8);
            } else {
                // Outside Unicode mode the system property com.brinera.planning.codepage names the
                // charset, and the platform default is used when it is unset. An unknown charset
                // name raises an IOException, which becomes MSG_FAILED_TO_WRITE_TO_FILE below.
                String codePage = System.getProperty("com.brinera.planning.codepage");
                if(logger.isLogFinerEnabled()) logger.finer("using  code page {0} for currency conversion calcscript.", codePage != null ? codePage : " default codePage");
                b = codePage != null ? calcScript.getBytes(codePage) : calcScript.getBytes();
            }
            bst.write(b,0,b.length);
            bst.flush();
            // The stream is flushed and closed before the upload so that the server receives the
            // complete file contents.
            bst.close();
            putObject(szAppName, dbName, nameOnServer, clientFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            HspLogger.trace(e);
            throw new HspRuntimeException("MSG_CALC_FILE_NOT_FOUND");
        } catch (IOException e) {
            HspLogger.trace(e);
            throw new HspRuntimeException("MSG_FAILED_TO_WRITE_TO_FILE");
        } finally {
            if (bst != null) {
                try {
                    bst.close();
                } catch (IOException e) {
                    HspLogger.trace(e);
                }
            }
            if (clientFile != null) {
                clientFile.delete();
            }
        }
        // Reached only when no exception left the try block, so a failed save never reports a
        // script change.
        hspFMDB.calcScriptChanged(sessionId);
    }

    public boolean migrate(String sAppName, int iVersion, int iRelease, String dbType) {
        boolean bSuccessMigrate = false;
        return bSuccessMigrate;
    }

    public boolean migrate(String sAppName, int iVersion, int iRelease, Connection con, String dbType) {
    	
        boolean bSuccessMigrate = false;

          if (con == null) {
          logger.fine("Connection object not available");
                }
        return bSuccessMigrate;

    }

    /**
     * Renames the application on the server, then gives every cube named by a key of ptypes the
     * mapped value as both its cube name and its plan type name. Any exception, from the server
     * call or from the cube updates, is logged and turned into false; cubes updated before the
     * failure keep their new names.
     */
    public boolean modifyApp(String appName, String newApp, HashMap ptypes) throws HspOlapException {
        Connection con = null;
        try {
            boolean appModified = hspOLAP.modifyApp(appName, newApp, ptypes);

            con = hspSQL.getConnection();
            Iterator it  = ptypes.keySet().iterator();
            while(it.hasNext()){
                String oldMbr = (String)it.next();
                String newName = (String)ptypes.get(oldMbr);
                HspCube hspOldCube = hspDEDB.getCube(oldMbr);
                // The cube is cloned for update rather than edited in place, and the clone carries
                // both new names into updateCube.
                HspCube hspNewCube = (HspCube)hspOldCube.cloneForUpdate();
                hspNewCube.setCubeName(newName);
                hspNewCube.setPlanTypeName(newName);
                hspDEDB.updateCube(hspNewCube, sessionId);
            }

             // The returned value is the server's result for the application rename; the cube
             // updates have no effect on it.
             return appModified;
        } catch (Exception e) {
            logger.fine("Exc in ModifyApp {0}", e, new Object[0]);
            return false;
        }
        finally {
            if(con  != null){
                hspSQL.releaseConnection(con);
            }
        }
    }

    /**
     * A non-null status is reset to 0 before the delete, so the progress the server reports starts
     * from zero; a null status is allowed.
     */
    public boolean deleteDatabase(String appName, HspRequestStatus createStatus) throws HspOlapException {
          if (createStatus!=null)
              createStatus.setStatus(0);
          boolean cubeflag = hspOLAP.deleteDatabase(appName, createStatus);
         return cubeflag;
    }

    /**
     * Creates one server database and one outline per cube from relational metadata, then in a
     * second pass writes location aliases for every cube. The returned flag comes from the last
     * createsOutline call, so it is false when there are no cubes and otherwise reflects only the
     * final cube.
     */
    public boolean createCube(String appName, boolean isMulti, HspRequestStatus reqStatus) throws HspOlapException {
        // Reset once per build; getMemberVector and MoveAllChildren append dimension and period
        // names to it for the period wrapping further down.
        baseDimName = new ArrayList();
        boolean created = false;
        int iStartMon = 2;
        int iFYMonth = 0;
        Vector cubes = hspDEDB.getCubes(sessionId);

        // The alias tables and the formula translator are built once and shared by every cube in
        // the loop.
        Vector aliasTbl = getAliasTables();
        MemberFormulaExpressionTranslator expresionTranslator = new DefaultMemberFormulaExpressionTranslator(hspJS, sessionId, null, true, false);
        MemberFormulaTranslator translator = new MemberFormulaTranslator(expresionTranslator);
        for (int i = 0; i < cubes.size(); i++) {
            HspCube hC = (HspCube) cubes.elementAt(i);
            int planType = hC.getPlanType();
            String dbName = hC.getCubeName();
            logger.fine("************************************ dbName: {0}", dbName);
            // This result is overwritten by createsOutline below, so a failed database creation is
            // not visible in the returned flag.
            created = hspOLAP.createDatabase(appName, dbName, reqStatus);

            Vector bdims = new Vector();
            Vector adims = new Vector();
            Vector mbrs = new Vector();
            Vector ambrs = new Vector();
            // The dimensions come back sorted by position, so the element just before an attribute
            // dimension in this list is the dimension it follows.
            Vector dims = getDimVector(planType, isMulti);
            for (int x = 0; x < dims.size(); x++) {
                HspMember hObj = (HspMember) dims.elementAt(x);
                // An attribute dimension becomes a pair: its own name and the name of the
                // preceding list element. Every other dimension is a base dimension. Reading x - 1
                // requires that an attribute dimension is never first in the sorted list.
                if (hObj.getParentId() == HspConstants.gFolder_AttrDims) {
                    Vector asub = new Vector();
                    asub.addElement(hObj.getMemberName());
                    HspMember psibObj = (HspMember) dims.elementAt(x - 1);
                    asub.addElement(psibObj.getMemberName());
                    adims.addElement(asub);
                } else {
                    bdims.addElement(dims.elementAt(x));
                }
            }

            // The hidden rate members exist only in multi-currency mode; in other cases this
            // Vector is empty.
            Vector userDMbrs = getHiddenMbrs(isMulti);

            // Per-cube reset that must come before getMemberVector, which may set the flag and
            // advance the counter, and before getCalendarPeriod, which reads the flag.
            bAcctActualSel = false;
            iArrayCounter = 0;
            Vector essMbrs = getMemberVector(planType, isMulti);
            iFYMonth = getCalendarPeriod();
            iStartMon = 2;
            // Attribute members become triples of name, parent name and previous sibling name,
            // with null for a first child. Shared members are left out here because getSharedMbrs
            // supplies them separately, and every other member goes into mbrs.
            for (int j = 0; j < essMbrs.size(); j++) {
                HspMember hspMem = (HspMember) essMbrs.elementAt(j);
                if (hspMem.getObjectType() == HspConstants.gObjType_AttributeMember) {
                    String ambr = hspMem.getMemberName();
                    String prnt = ((HspMember) hspMem.getParent()).getMemberName();
                    Vector vSiblings = hspDEDB.getDimMember(hspMem.getDimId(), hspMem.getParentId()).getChildren();

                    // getSibling with -1 looks one position back among the children of the
                    // member's parent.
                    HspMember mbr = (HspMember) HspUtils.getSibling(hspMem, vSiblings, -1);
                    String psib = (mbr == null)?null:mbr.getMemberName().toString();

                    Vector asub = new Vector();
                    asub.addElement(ambr);
                    asub.addElement(prnt);
                    asub.addElement(psib);
                    ambrs.addElement(asub);             
                } else if(hspMem.getObjectType() != HspConstants.gObjType_SharedMember){
                    mbrs.add(hspMem);
                }
            }
            Vector assns = getAssociations(planType);
            Vector mbrAssns = getMbrAssns(planType);

            HspEssMember[] essDim = new HspEssMember[bdims.size()];
            for (int x = 0; x < bdims.size(); x++) {                
                essDim[x] = new HspEssMember((HspMember) bdims.elementAt(x), hspDEDB, hspFMDB, sessionId, isMulti,false);
            }
            HspEssMember[] essMbr = new HspEssMember[mbrs.size()];
            for (int k = 0; k < mbrs.size(); k++) {
                HspMember hspMember = (HspMember) mbrs.elementAt(k);
                // Period members get special wrapping only when getCalendarPeriod returned the
                // calendar's fyMonth instead of -1. A period with period 1 and type 2 gets the
                // flag true and a start of 0.
                if(iFYMonth != -1 && hspMember.objectType == HspConstants.gObjType_Period){
                   HspTimePeriod hspTimePeriod = (HspTimePeriod) mbrs.elementAt(k);                   
                   if (hspTimePeriod.period == 1 && hspTimePeriod.type == 2) {
                        essMbr[k] = new HspEssMember((HspMember) mbrs.elementAt(k), hspDEDB, hspFMDB, sessionId, isMulti,false,baseDimName, iFYMonth,true, 0);
                   }else if (hspTimePeriod.period == 0 && hspTimePeriod.type == 1) {
                       Vector timeChildren = hspTimePeriod.getChildren();
                       if (timeChildren != null && timeChildren.size() > 0) {
                           HspTimePeriod timePeriod = (HspTimePeriod) timeChildren.get(0);
                           if(timePeriod.period != 0 && timePeriod.type != 1){
                                essMbr[k] = new HspEssMember((HspMember) mbrs.elementAt(k), hspDEDB, hspFMDB, sessionId, isMulti,false, baseDimName, iFYMonth,false,iStartMon);
                                iFYMonth += 3;
                                iStartMon +=4;
                           }else{
                                essMbr[k] = new HspEssMember((HspMember) mbrs.elementAt(k), hspDEDB, hspFMDB, sessionId, isMulti,false);
                           }
                       }
                   }else{
                       essMbr[k] = new HspEssMember((HspMember) mbrs.elementAt(k),hspDEDB, hspFMDB, sessionId,isMulti,false);
                   }
             }else{
                   essMbr[k] = new HspEssMember((HspMember) mbrs.elementAt(k),hspDEDB, hspFMDB, sessionId,isMulti,false);
             }
            }

            // Aliases are collected for the base dimensions and for every member returned by
            // getMemberVector, including the attribute members that were set apart above.
            Vector mbrAlias = getMemberAlias(essMbrs, bdims);
            // Each member chosen by HspVirtualMemberFilter is cloned, and the clone, not the
            // member returned by getMembers, is given its parent object looked up by parent id.
            Vector dynCalcMbrs = getMembers(planType, new HspVirtualMemberFilter());

            HspMember[] essDynCalcMbrs = new HspMember[dynCalcMbrs.size()];
            if (dynCalcMbrs.size() > 0) {
                for (int y = 0; y < dynCalcMbrs.size(); y++) {
                    HspMember dynMbr = (HspMember) dynCalcMbrs.elementAt(y);
                    HspMember clonedDynMbr = (HspMember) dynMbr.cloneForUpdate();
                    clonedDynMbr.setParent(hspDEDB.getDimMember(dynMbr.getDimId(), dynMbr.getParentId()));
                    essDynCalcMbrs[y] = clonedDynMbr;
                }
            }
            // Accounts that take their data from another plan type; see getXrefMembers for the
            // selection rule.
            Vector xrefMbrs = getXrefMembers(planType);

            HspMember[] essXrefMbrs = new HspMember[xrefMbrs.size()];
            xrefMbrs.copyInto(essXrefMbrs);

            Vector sharedMbrs = getSharedMbrs(planType);
            HspEssMember[] essShrdMbr = new HspEssMember[sharedMbrs.size()];
            if (sharedMbrs.size() > 0) {
                for (int x = 0; x < sharedMbrs.size(); x++) {
                    HspMember shmbr = (HspMember) sharedMbrs.elementAt(x);
                    essShrdMbr[x] = new HspEssMember((HspMember) sharedMbrs.elementAt(x),hspDEDB, hspFMDB, sessionId,isMulti);
                }
            }
             Vector [] mfmbrs = null;
             // mfmbrs is index-aligned with getBaseDimensions: slot n holds all members of the nth
             // base dimension, and it goes to createsOutline together with the translator.
             Vector basedims = hspDEDB.getBaseDimensions(hC.getPlanType(), sessionId);
             mfmbrs = new Vector[basedims.size()];
             for(int nDimIndex = 0; nDimIndex < basedims.size(); nDimIndex++){
               HspDimension hspDimension = (HspDimension)basedims.elementAt(nDimIndex);
               mfmbrs[nDimIndex] = hspDEDB.getDimMembers(hspDimension.dimId, false, sessionId);
             }
             
            created = hspOLAP.createsOutline(appName, planType, dbName, essDim, userDMbrs, essMbr, adims, ambrs, assns,mbrAssns, aliasTbl, mbrAlias,essDynCalcMbrs, essXrefMbrs, essShrdMbr,isMulti,translator,mfmbrs,hC,reqStatus);
        }
           // Second pass, run only after every database exists, because each cube's location
           // aliases name the other cubes.
           for (int i = 0; i < cubes.size(); i++) {
               HspCube hC = (HspCube) cubes.elementAt(i);
               String dbName = hC.getCubeName();
               int planType = hC.getPlanType();
               logger.fine("=================Before Creating Loc Aliases==================== {0}", dbName);
               Vector locAlias = getLocationAlias(planType, appName);
               hspOLAP.createLocationAlias(appName, dbName, locAlias);
               logger.fine("=================After Creating Loc Aliases==================== {0}", dbName);
               // Progress goes up by one for each cube once its aliases have been written.
               if (reqStatus!=null)
                   reqStatus.setStatus(reqStatus.getStatus()+1);
           }
           logger.fine("AdminDB added locAlias ");
        return created;
    }

    /**
     * Refreshes each cube's outline for dimName from the current metadata, passing along renames,
     * UDF formulas that are already on the server, and the dimension order reported by the server.
     * After all cubes are done it calls renameMbrs, then returns the last cube's status combined
     * with any invalid-formula message seen along the way.
     */
    public String cubeRefresh(String dimName, boolean isMulti, HspRequestStatus refreshStatus) throws HspOlapException {

        String status = null;
        String errMsg = null;
        int iFYMonth = 0;
        int iStartMon = 2;
        // All three collections are rebuilt for each refresh; getHspUDFMbrs adds to vErrors and
        // setMemberName adds to alUDFMember, so both must exist before the cube loop starts.
        baseDimName = new ArrayList();
        alUDFMember = new ArrayList();
        vErrors = new Vector();
        Vector cubes = hspDEDB.getCubes(sessionId);
        // Cubes are refreshed in ascending plan type order (see CubeComparator), while createCube
        // uses the order that hspDEDB returns.
        cubes = sortCubesById(cubes);

        Vector aliasTbl = getAliasTables();
        MemberFormulaExpressionTranslator expresionTranslator = new DefaultMemberFormulaExpressionTranslator(hspJS, sessionId, null, true, false);
        MemberFormulaTranslator translator = new MemberFormulaTranslator(expresionTranslator);
        for (int i = 0; i < cubes.size(); i++) {
            Vector base_dims = new Vector();
            Vector mem_arr = new Vector();
            Vector attr_mbrs = new Vector();
            Vector attr_dims = new Vector();
            Vector new_mem = new Vector();

            HspCube hC = (HspCube) cubes.elementAt(i);
            int planType = hC.getPlanType();
            String dbName = hC.getCubeName();
            logger.fine("*********************************************************dbName:{0}", dbName);

            Vector dims = getDimVector(planType, isMulti);

            for (int x = 0; x < dims.size(); x++) {
                HspObject hDim = (HspObject) dims.elementAt(x);
                if (x != 0) {
                    HspDimension hspDim = (HspDimension) dims.elementAt(x - 1);
                }
                // Same pairing as in createCube: the attribute dimension's name together with the
                // name of the dimension sorted just before it.
                if (hDim.getParentId() == HspConstants.gFolder_AttrDims) {
                    Vector asub = new Vector();
                    asub.addElement(hDim.getObjectName());

                    HspMember psibObj = (HspMember) dims.elementAt(x - 1);
                    asub.addElement(psibObj.getMemberName());
                    attr_dims.addElement(asub);
                } else {
                    base_dims.addElement(dims.elementAt(x));
                }

                if (hDim.getOldName() == null || hDim.getOldName().equals("<NULL>")) {
                    new_mem.add(hDim);
                }
            }
            Vector userDMbrs = getHiddenMbrs(isMulti);
            // Maps old names to current names for renamed dimensions and members of this plan
            // type, so the server can rename rather than recreate them.
            HashMap hM = getHashRenamedMbrs(planType);

            Vector sharedMbrs = getSharedMbrs(planType);
            HspEssMember[] essShrdMbr = new HspEssMember[sharedMbrs.size()];
            if (sharedMbrs.size() > 0) {
                for (int x = 0; x < sharedMbrs.size(); x++) {
                    essShrdMbr[x] = new HspEssMember((HspMember) sharedMbrs.elementAt(x),hspDEDB, hspFMDB, sessionId,isMulti);
                }
            }
            Vector dynCalcMbrs = getMembers(planType, new HspVirtualMemberFilter());
            HspMember[] essDynCalcMbrs = new HspMember[dynCalcMbrs.size()];
            if (dynCalcMbrs.size() > 0) {
                for (int y = 0; y < dynCalcMbrs.size(); y++) {
                    HspMember dynMbr = (HspMember) dynCalcMbrs.elementAt(y);
                    HspMember clonedDynMbr = (HspMember) dynMbr.cloneForUpdate();
                    clonedDynMbr.setParent(hspDEDB.getDimMember(dynMbr.getDimId(), dynMbr.getParentId()));
                    essDynCalcMbrs[y] = clonedDynMbr;
                }
            }
            Vector xrefMbrs = getXrefMembers(planType);
            HspMember[] essXrefMbrs = new HspMember[xrefMbrs.size()];
            xrefMbrs.copyInto(essXrefMbrs);
            Vector attr_assns = getAssociations(planType);
            Vector mbr_assns = getMbrAssns(planType);
            // Per-cube reset that must come before getMemberVector and getCalendarPeriod, as in
            // createCube.
            bAcctActualSel = false;
            iArrayCounter = 0;
            Vector essMbrs = getMemberVector(planType, isMulti);
            iFYMonth = getCalendarPeriod();
            iStartMon = 2;
            for (int j = 0; j < essMbrs.size(); j++) {
                HspMember hspMem = (HspMember) essMbrs.elementAt(j);
                if (hspMem.getObjectType() == HspConstants.gObjType_AttributeMember) {
                    String ambr = hspMem.getMemberName();
                    String prnt = ((HspMember) hspMem.getParent()).getMemberName();

                    Vector vSiblings = hspDEDB.getDimMember(hspMem.getDimId(), hspMem.getParentId()).getChildren();
                    HspMember mbr = (HspMember) HspUtils.getSibling(hspMem, vSiblings, -1);
                    String psib = (mbr == null)?null:mbr.getMemberName().toString();

                    Vector asub = new Vector();
                    asub.addElement(ambr);
                    asub.addElement(prnt);
                    asub.addElement(psib);
                    attr_mbrs.addElement(asub);
                } else if(hspMem.getObjectType() != HspConstants.gObjType_SharedMember) {
                    if (hspMem.getOldName() == null || hspMem.getOldName().equals("<NULL>")) {
                        new_mem.add(hspMem);
                    }
                    // Every member that is neither an attribute member nor shared is passed to the
                    // refresh, in getMemberVector's pre-order.
                    mem_arr.add(hspMem);
                }
            }
            Vector mbrAlias = getMemberAlias(essMbrs, base_dims);
            // Location aliases pointing at every other cube, built with the session's application
            // name.
            Vector locAlias = getLocationAlias(planType, hspJS.getAppName());

            // Compares the formulas already on the server for this database with the relational
            // ones. The result maps member names to the formula to send, and mismatches and
            // verification failures are added to vErrors.
            Hashtable hspUdfMbrs = getHspUDFMbrs(hspJS.getAppName(), dbName, planType);

            // The server's current dimension order for dimName, with the time dimension moved to
            // the end; see queryDim.
            String queryDim[] = queryDim(hspJS.getAppName(), dbName, dimName);

            //create array based on rest
            int essMbrLen = base_dims.size() + mem_arr.size();
            // Base dimensions fill indexes 0 to base_dims.size() - 1 and members follow, with
            // tempCount walking mem_arr in step with k. For example, 3 base dimensions and 10
            // members give 13 slots, and member 0 lands at index 3.
            HspEssMember[] essMbr = new HspEssMember[essMbrLen];
            
            for (int x = 0; x < base_dims.size(); x++) {
            	
            	HspMember hspMbr =  (HspMember) base_dims.elementAt(x);
            	// A base dimension found in the UDF map is flagged and given that formula; any
            	// other base dimension is wrapped without a formula.
            	if (hspUdfMbrs.containsKey(hspMbr.getMemberName())){
            	      essMbr[x] = new HspEssMember((HspMember) base_dims.elementAt(x),hspDEDB, hspFMDB, sessionId,isMulti,true);
            		  essMbr[x].setMemberFormula(hspUdfMbrs.get(hspMbr.getMemberName()).toString());
            	}else{
             		 essMbr[x] = new HspEssMember((HspMember) base_dims.elementAt(x),hspDEDB, hspFMDB, sessionId,isMulti,false);                	
            	}
              
            }
            int tempCount = 0;
            for (int k = base_dims.size(); k < essMbrLen; k++) {
                HspMember hspMbr =  (HspMember) mem_arr.elementAt(tempCount);
                boolean hasUDF = false;
                // Period wrapping follows the same rules and the same month and start arithmetic
                // as createCube, and also carries the UDF flag. Period members that have a UDF
                // formula are recorded through setMemberName for getMembersArray.
                if(iFYMonth != -1 && hspMbr.objectType == HspConstants.gObjType_Period){
                         hasUDF = hspUdfMbrs.containsKey(hspMbr.getMemberName());
                         if(hasUDF){
                           setMemberName(hspMbr.getMemberName());
                         }
                   HspTimePeriod hspTimePeriod = (HspTimePeriod) mem_arr.elementAt(tempCount);
                   if (hspTimePeriod.period == 1 && hspTimePeriod.type == 2) {
                       essMbr[k] = new HspEssMember((HspMember) mem_arr.elementAt(tempCount), hspDEDB, hspFMDB, sessionId,isMulti,hasUDF, baseDimName, iFYMonth, true, 0);
                       if(hasUDF){
                       	essMbr[k].setMemberFormula(hspUdfMbrs.get(hspMbr.getMemberName()).toString());
                       }                                                          
                      }else if (hspTimePeriod.period == 0 && hspTimePeriod.type == 1) {
                       Vector timeChildren = hspTimePeriod.getChildren();
                       if (timeChildren != null && timeChildren.size() > 0) {
                           HspTimePeriod childPeriod = (HspTimePeriod) timeChildren.get(0);
                           if(childPeriod.period != 0 && childPeriod.type != 1){
                                    essMbr[k] = new HspEssMember((HspMember) mem_arr.elementAt(tempCount), hspDEDB, hspFMDB, sessionId,isMulti,hasUDF, baseDimName, iFYMonth, false, iStartMon);
                                    if(hasUDF){
                                    	essMbr[k].setMemberFormula(hspUdfMbrs.get(hspMbr.getMemberName()).toString());
                                    }
                  					
                                    iFYMonth += 3;
                               iStartMon +=4;
                           }else{
                                    essMbr[k] = new HspEssMember((HspMember) mem_arr.elementAt(tempCount),hspDEDB, hspFMDB, sessionId,isMulti,hasUDF);
                           }
                       }
                   }else{
                          essMbr[k] = new HspEssMember((HspMember) mem_arr.elementAt(tempCount),hspDEDB, hspFMDB, sessionId,isMulti,hasUDF);
                   }   
                }else{                                                
                    // Non-period members, and all members when no calendar month applies, take
                    // their UDF formula from the map when there is one.
                    if (hspUdfMbrs.containsKey(hspMbr.getMemberName())){                
		                essMbr[k] = new HspEssMember((HspMember) mem_arr.elementAt(tempCount),hspDEDB, hspFMDB, sessionId,isMulti,true);
		                essMbr[k].setMemberFormula(hspUdfMbrs.get(hspMbr.getMemberName()).toString());
		              }else{
		                essMbr[k] = new HspEssMember((HspMember) mem_arr.elementAt(tempCount),hspDEDB, hspFMDB, sessionId,isMulti,false);
		              }
              }
              tempCount++;
            }

          Vector [] mfmbrs = null;
          Vector basedims = hspDEDB.getBaseDimensions(hC.getPlanType(), sessionId);
          mfmbrs = new Vector[basedims.size()];
          for(int nDimIndex = 0; nDimIndex < basedims.size(); nDimIndex++){
            HspDimension hspDimension = (HspDimension)basedims.elementAt(nDimIndex);
            mfmbrs[nDimIndex] = hspDEDB.getDimMembers(hspDimension.dimId, false, sessionId);
          }
           
            // status is overwritten by each cube, so only the last cube's value survives the loop;
            // an invalid-formula status from any cube is kept aside in errMsg.
            status = hspOLAP.cubeRefresh(hspJS.getAppName(), dbName, planType, dimName, essMbr, userDMbrs, hM, essShrdMbr, attr_dims, attr_mbrs, attr_assns, mbr_assns, aliasTbl, mbrAlias, locAlias, essDynCalcMbrs, essXrefMbrs, queryDim, isMulti,translator, mfmbrs, hC, refreshStatus);
            logger.finer("Status:{0}", status);
            if(status != null && status.equals(HspMsgsLoader.getDefaultHspMsgs().MSG_ERR_INVALID_MBRFORMULA)){
                errMsg = status;
            }
        }
        // Runs once, after every cube has been refreshed, because renames are written to the
        // database only after all outlines have used the old-to-new map.
        boolean rflag = renameMbrs();
        logger.fine("renamed in rdbms:{0}", rflag);
        // With no final status the saved error is returned. With both, the error text is appended:
        // a last status S and a saved message M give S followed by M, and M appears twice when the
        // last cube itself returned M.
        if(errMsg != null && status == null){
            status = errMsg;
        }
        else if(errMsg != null && status != null){
            status = status + errMsg;
        }
        return status;
    }

    /**
     * Collects the accounts that take their data from another plan type. They must have data
     * storage other than 2, a source plan type different from planType, and a usedIn that shares a
     * bit with planType. A source plan type equal to the workforce plan type is allowed only when
     * the system configuration turns on auto links.
     */
    private Vector getXrefMembers(int planType) {
        Vector accMem = hspDEDB.getDimMembers(HspConstants.kDimensionAccount, false, sessionId);
        Vector xrefMembers = new Vector();
        boolean autoLink = false;
        HspSystemCfg cfg = hspJS.getSystemCfg();
        if (cfg != null) {
            autoLink = cfg.useAutoLinks();
        }
        for (int j = 0; j < accMem.size(); j++) {
            HspAccount hAccount = (HspAccount) accMem.elementAt(j);
            int sourcePType;
            // For a shared account, the source plan type is read from its base member, because the
            // shared copy is not consulted for it.
            if (hAccount.isSharedMember()) {
               HspAccount hspAccount = (HspAccount)hspDEDB.getDimMember(hAccount.getDimId(),hAccount.getBaseMemberId());
               sourcePType = hspAccount.getSrcPlanType();
            } else {
               sourcePType = hAccount.getSrcPlanType();
            }
            int memberUsedIn = hAccount.getUsedIn();
            ModuleMemberAdapter  mma = hspDEDB.getModuleMemberAdapter(sessionId);
            // Example: planType 2, account usedIn 3 and source plan type 1. The account is
            // included if its storage is not 2 and either 1 is not the workforce plan type or auto
            // links are on.
            if ((hAccount.getDataStorage() != 2) && (sourcePType != planType) && ((sourcePType != mma.getWorkforcePlanType()) || autoLink) && ((memberUsedIn & planType) > 0)) {
                xrefMembers.addElement(hAccount);
            }
        }
        return xrefMembers;
    }

    /**
     * Returns the dimensions used in planType, with hidden dimensions added first in
     * multi-currency mode, all sorted by position for that plan type. Any exception is logged and
     * whatever was gathered so far is returned.
     */
    private Vector getDimVector(int planType, boolean isMulti) {
        Vector dimObj = new Vector();
        try{
            if (isMulti) {
                Vector hdimensions = hspDEDB.getHiddenDimensions(planType, sessionId);
                for (int i = 0; i < hdimensions.size(); i++) {
                    HspDimension  hspDim=(HspDimension) hdimensions.elementAt(i);
                    // (usedIn & planType) == planType requires every bit of planType, so planType
                    // 2 accepts usedIn 2, 3 or 6 but rejects 1 or 4.
                    if (hspDim!=null && (hspDim.getUsedIn()&planType)==planType)
                        dimObj.addElement(hdimensions.elementAt(i));
                }
            }
                Vector dimensions = hspDEDB.getAllDimensions(planType, sessionId);
                for (int j = 0; j < dimensions.size(); j++) {
                    HspDimension hspDim=(HspDimension)dimensions.elementAt(j);
                    if (hspDim!=null && (hspDim.getUsedIn()&planType)==planType)
                        dimObj.addElement(dimensions.elementAt(j));
                }
                
                HspDimPositionComparator dimPositionComparator = new HspDimPositionComparator(planType);
                HspUtils.sortVector(dimObj, dimPositionComparator);
            
        }catch(Exception e){
          logger.fine("Exception in getting Dimensions", e, new Object[0]);
        }
        return dimObj;
    }

    /**
     * Builds the hidden rate members for multi-currency applications as rows of nine entries:
     * objid, name, objType, parent, previous sibling, datastor, tpass, consolOp and description.
     * Every entry is a String or null, and consolOp is always 5. Outside multi-currency mode the
     * result is empty.
     */
    private Vector getHiddenMbrs(boolean isMulti) {

        int consolOp = 0;
        int objType = 0;
        int datastor = 0;
        int tpass = 0;
        int objid = 0;
        String parent = null;
        String prevSibling = null;
        String dcur = null;
        String sDescription = null;
        Vector userDefMbrs = new Vector();

        Vector defCur = hspCurDB.getSelectedCurrencies(sessionId);
        if (isMulti) {
            HspSetupProps hsprops = new HspSetupProps();
            consolOp = 5;
            tpass = 0;
            objType = 0;
            datastor = 0;

            Vector hsprates = new Vector();
            //if it is mcro then get the child members of HSP_Rates...
            hsprates = hsprops.loadChildrenRates();
            parent = "HSP_Rates";
            prevSibling = null;
            for (int m = 0; m < hsprates.size(); m++) {
                String name = (String) hsprates.elementAt(m);
                // The HspRate child expands to one member per selected currency, named HspRate
                // followed by the currency code and carrying the currency's description. For two
                // currencies the second member has the first as its previous sibling.
                if (name.equals(HspSetupConsts.HspRate)) {
                    for (int x = 0; x < defCur.size(); x++) {
                        HspCurrency curcode = (HspCurrency) defCur.elementAt(x);
                        String defcur = curcode.getCurrencyCode();
                        sDescription = curcode.getDescription();
                        String curname = name + defcur;
                        Vector vecRates = new Vector();
                        vecRates.addElement(String.valueOf(objid));
                        vecRates.addElement(curname);
                        vecRates.addElement(String.valueOf(objType));
                        vecRates.addElement(parent);
                        vecRates.addElement(prevSibling);
                        vecRates.addElement(String.valueOf(datastor));
                        vecRates.addElement(String.valueOf(tpass));
                        vecRates.addElement(String.valueOf(consolOp));
                        vecRates.addElement(sDescription);
                        userDefMbrs.addElement(vecRates);
                        prevSibling = curname;
                    }
                } else {
                    // Any other rate child keeps its own name, has no description and continues
                    // the same sibling chain under HSP_Rates.
                    Vector vecRates = new Vector();
                    vecRates.addElement(String.valueOf(objid));
                    vecRates.addElement(name);
                    vecRates.addElement(String.valueOf(objType));
                    vecRates.addElement(parent);
                    vecRates.addElement(prevSibling);
                    vecRates.addElement(String.valueOf(datastor));
                    vecRates.addElement(String.valueOf(tpass));
                    vecRates.addElement(String.valueOf(consolOp));
                    vecRates.addElement(null);
                    userDefMbrs.addElement(vecRates);
                    prevSibling = name;
                }
            }

            Vector accnts = new Vector();
            //If it is mcro then get the child accounts from the setup properties...
            accnts = hsprops.loadChildrenAccnts();
            // The account rows start a new sibling chain, independent of the rate rows above.
            prevSibling = null;
            for (int m = 0; m < accnts.size(); m++) {
                Vector vecAccnts = new Vector();
                vecAccnts.addElement(String.valueOf(objid));
                String name = (String) accnts.elementAt(m);
                // Only the first account row can get a parent other than RateType: the Account
                // dimension root when that row is RateType, otherwise HSP_Rates carried over from
                // the rate loop.
                if (name.equals(HspSetupConsts.RateType)) {
                    HspMember parentMbr = hspDEDB.getDimMember(HspConstants.kDimensionAccount, HspConstants.kDimensionAccount);
                    parent = parentMbr.getMemberName();
                }
                vecAccnts.addElement(name);
                vecAccnts.addElement(String.valueOf(objType));
                vecAccnts.addElement(parent);
                vecAccnts.addElement(prevSibling);
                vecAccnts.addElement(String.valueOf(datastor));
                vecAccnts.addElement(String.valueOf(tpass));
                vecAccnts.addElement(String.valueOf(consolOp));
                vecAccnts.addElement(null);
                userDefMbrs.addElement(vecAccnts);
                // From here on every row hangs under RateType. The chain restarts after RateType
                // itself, so its first child has no previous sibling and later rows chain onto
                // their predecessor.
                parent = HspSetupConsts.RateType;
                if (name.equals(HspSetupConsts.RateType)) {
                    prevSibling = null;
                } else {
                    prevSibling = name;
                }
            }
        }
        return userDefMbrs;
    }

    /**
     * Lists the members of every dimension of planType in pre-order, with root-level children
     * checked here and their descendants added by MoveAllChildren. Along the way it records names
     * in baseDimName and sets bAcctActualSel. Any exception is logged and the members gathered so
     * far are returned.
     */
    private Vector getMemberVector(int planType, boolean bIsMultiCurr) {

        boolean bIsCurrency = false;
        boolean bIsReportCurr = false;
        boolean bLocalCurrency = false;
        HspObject currObject = null;
        int iUsedIn = 0;

        Vector elem_arr = new Vector();

        try {
            Vector dimensions = hspDEDB.getAllDimensions(planType, sessionId);
            for (int i = 0; i < dimensions.size(); i++) {
                HspObject dimension = (HspObject) dimensions.elementAt(i);
                // The Account and Year dimension names go into baseDimName at the current counter
                // position before any period names are added.
                if(dimension.getId() == HspConstants.kDimensionAccount && dimension.objectType == HspConstants.gObjType_Dimension){
                  baseDimName.add(iArrayCounter++, dimension.getObjectName());
               }else if (dimension.getId() == HspConstants.kDimensionYear && dimension.objectType == HspConstants.gObjType_Dimension) {
                  baseDimName.add(iArrayCounter++, dimension.getObjectName());
               }
                // Only the dimension root's direct children are tested in this loop; deeper
                // members are reached through MoveAllChildren.
                Vector childMembers = hspDEDB.getChildMembers(dimension.getId(), dimension.getId(), sessionId);
                if (childMembers != null) {
                    for (int k = 0; k < childMembers.size(); k++) {
                        HspMember hspMember = (HspMember) childMembers.elementAt(k);

                        // Only top-level accounts are checked, and only in multi-currency mode;
                        // once the flag is set, later accounts are not inspected.
                        if (!bAcctActualSel && bIsMultiCurr) {
                            if (hspMember.objectType == HspConstants.gObjType_Account) {
                                HspAccount hspAccount = (HspAccount) childMembers.elementAt(k);
                                if(hspAccount.timeBalance == HspConstants.kDataTimeBalWeightedAverage_Actual_Actual || hspAccount.timeBalance == HspConstants.kDataTimeBalWeightedAverage_Actual_365){
                                     bAcctActualSel = true;
                                }
                            }
                        }

                        // Currency members are included only if they are reporting currencies. The
                        // local currency member is held back, marked as not reporting and added
                        // after the dimension's other members.
                        if (hspMember.objectType == HspConstants.gObjType_Currency) {
                            HspCurrency hspCurrency = (HspCurrency) childMembers.elementAt(k);
                            bIsCurrency = true;
                            bIsReportCurr = hspCurrency.isReportingCurrency();

                            if (hspCurrency.getId() == HspConstants.gObject_LocalCrncyMbr) {
                                bLocalCurrency = true;
                                currObject = (HspObject) childMembers.elementAt(k);
                                bIsReportCurr = false; //If Local check is there then disable the Reporting changes.
                            }
                        }
                        //One dimension may get more than one row that's why need to pass child Collection Object
                        if (hspMember.objectType == HspConstants.gObjType_Year) {
                            //Add only if the Data Storage is UsedIn
                            HspDimension hspDimension = hspDEDB.getDimRoot(HspConstants.kDimensionYear);
                            // Year members are admitted by the Year dimension root's usedIn, not
                            // their own; a Year root with usedIn 3 admits every year for planType
                            // 1 or 2.
                            iUsedIn = hspDimension.getUsedIn();

                            if ((iUsedIn & planType) > 0) {
                                elem_arr.add(childMembers.elementAt(k));
                                this.MoveAllChildren(planType, hspMember, elem_arr);
                            }
                        } else if ((bIsReportCurr || !bIsCurrency) && hspMember != null && (hspMember.getUsedIn() & planType)>0  ) {
                            elem_arr.add(childMembers.elementAt(k));
                            //Assuming that this method will add the children to the Vector passed as a
                            //third (Vector) argument
                            //One dimension may get more than one row that's why need to pass child Collection Object
                            this.MoveAllChildren(planType, hspMember, elem_arr);
                        }
                        // Both flags are reset after every member so that currency status never
                        // carries over to the next sibling.
                        bIsReportCurr = false;
                        bIsCurrency = false;
                    } //End for k
                }

                //Add the Local currency member after the other currency members
                if (bLocalCurrency && currObject != null) {
                    // The local currency and its subtree come last among the dimension's members,
                    // provided it shares a bit with planType.
                    HspMember hspLocalMbr = (HspMember) currObject;
	                    if (hspLocalMbr != null && (hspLocalMbr.getUsedIn()&planType)>0) {
	                        elem_arr.add(currObject);
	                        this.MoveAllChildren(planType, hspLocalMbr, elem_arr);
	                    }
                }

                bLocalCurrency=false;
            } //dimension loop
        } catch (Exception e) {
          logger.fine("Exception Occurred in HspAdminDB.getMemberVector()");
        } //try last catch
        return elem_arr;
    } //getMemberVector()

    /**
     * Appends the subtree of parent in pre-order. A child not fully used in planType is dropped
     * together with its descendants. An exception stops the remaining siblings at that level only.
     */
    private void MoveAllChildren(int planType, HspObject parent, Vector elem_arr) {
    	
  	  // Cleared only for a summary period whose first child is also a summary, and restored after
  	  // every period so the next sibling starts fresh.
  	  boolean addTimePeriod = true;
  	  try{
  	   if (parent.hasChildren() && parent.getChildren() != null) {
  	    Vector children = parent.getChildren();
  	    for (int s = 0; s < children.size(); s++) {
  	     HspMember childMember = (HspMember) children.elementAt(s);
  	     HspObject childObject = (HspObject) children.elementAt(s);
  	     if(childMember != null ){
  	      // A child is kept only when it is used in every bit of planType, and its whole subtree
  	      // is skipped otherwise.
  	      if ((childMember.getUsedIn()&planType) == planType) {
  	       if (childMember.objectType == HspConstants.gObjType_Period) {
  	        HspTimePeriod hspTimePeriod = (HspTimePeriod) childMember;
  	        // Periods with period 0 and type 0, or period 1 and type 2, are not recorded in
  	        // baseDimName; all other periods are recorded unless the summary rule below applies.
  	        if ((hspTimePeriod.period != 0 || hspTimePeriod.type != 0) && (hspTimePeriod.period != 1 || hspTimePeriod.type != 2)) {
  	         if (hspTimePeriod.period == 0 && hspTimePeriod.type == 1) {
  	          Vector timeChildren = hspTimePeriod.getChildren();
  	          if (timeChildren != null && timeChildren.size() > 0) {
  	            HspTimePeriod childPeriod = (HspTimePeriod) timeChildren.get(0);
  	            if(childPeriod.period == 0 && childPeriod.type == 1){
  	              addTimePeriod = false;
  	            }
  	          }
  	         }
  	         if(addTimePeriod){
  	           baseDimName.add(iArrayCounter++, hspTimePeriod.getName());
  	         }
  	         addTimePeriod = true;
  	        }
  	       }
  	       // The child is added before its own children, which gives pre-order, and the recursion
  	       // passes along the same list and counter.
  	       elem_arr.add(children.elementAt(s));
  	       MoveAllChildren(planType, childObject, elem_arr);
  	      }
  	     }
  	    } //for
  	   } //if
  	  }catch (Exception e) {
          logger.fine("Exception Occurred in HspAdminDB.MoveAllChildren()");
      }
  	 }

    /**
     * For a user marked as external to the server, null replaces the supplied password; the
     * internal password is always passed. Access on appName is then set from the user's role.
     */
    public void createUser(String appName, HspUser user, String password) throws HspOlapException {
        hspOLAP.createUser(user.getName(), user.getInternalUserPassword(), user.isExtEssbaseUser() ? null : password);
        hspOLAP.setUserAccess(null, user.getName(), appName, user.getUserRole());
    }

    public void syncUsersAndGroupsWithApp(String appName, boolean bAll, Vector users) throws HspOlapException {
        hspOLAP.SyncUsersAndGroupsWithApp(appName, bAll, users);    
    }

    /**
     * Maps each renamed dimension or member of planType from old name to current name. Old names
     * that are null, "null" or "<NULL>", or equal to the current name, are not renames. For
     * example, a member named Revenue with old name Sales adds Sales to Revenue. An exception ends
     * the scan and the partial map is returned.
     */
    private HashMap getHashRenamedMbrs(int planType) {
        Vector members = new Vector();
        HashMap renMbr = new HashMap();
        String objName = null;
        String oldName = null;
        try {
            Vector dimensions = hspDEDB.getAllDimensions(planType, sessionId);
            for (int i = 0; i < dimensions.size(); i++) {
                HspObject dimension = (HspObject) dimensions.elementAt(i);
                int dimid = dimension.getId();
               objName = dimension.getObjectName();
               oldName = dimension.getOldName();
                 if (! objName.equals(oldName) && (oldName != null && ! oldName.equals("null") && ! oldName.equals("<NULL>"))) {
                 renMbr.put(oldName, objName);
                 members.add(dimension);
                }
                Vector childMembers = hspDEDB.getDimMembers(dimid, false, sessionId);
                for (int k = 0; k < childMembers.size(); k++) {
                  HspObject member = (HspObject) childMembers.elementAt(k);
                   if(member != null){
                   String mbrName = member.getObjectName();
                    String ombrName = member.getOldName();
                      if (! mbrName.equals(ombrName) && (ombrName != null && ! ombrName.equals("null") && ! ombrName.equals("<NULL>"))) {
                        renMbr.put(ombrName, mbrName);
                         members.add(member);
                      }
                   }

                }
            }
        } catch (Exception e) {
          logger.fine(e);
        } 
        return renMbr;
    }

    /**
     * Describes each attribute dimension used in every bit of planType as a row: attribute
     * dimension name, base dimension name, attribute type as a String, and the first and second
     * perspective names.
     */
    private Vector getAssociations(int planType) {
        String attrDim = null;
        String baseDim = null;
        String pers1 = null;
        String pers2 = null;
        int bdimId = 0;
        int atype = 0;
        int perspec1 =0;
        int perspec2 = 0;

        Vector atrDimAssInfo = new Vector();
        HspObject hObj = null;
        Vector ass = hspDEDB.getAttributeDimensions(sessionId);
        for (int b = 0; b < ass.size(); b++) {
            HspAttributeDimension assA = (HspAttributeDimension) ass.elementAt(b);
			if ((assA.getUsedIn() & planType) == planType) {
	            attrDim = assA.getObjectName();
	            bdimId = assA.getBaseDimId();
	            atype = assA.getAttributeType();
	            perspec1 = assA.getPerspective1();
	            perspec2 = assA.getPerspective2();
	
	            hObj = hspAuditDB.getObject(bdimId, sessionId);
	            baseDim = hObj.getName();
	
	            //Handle the null cases..
	            pers1 = null;
	            pers2 = null;
	            // A perspective id of 0 means none, and the row holds null in that position
	            // instead of a name.
	            if (perspec1!=0) {
	                hObj = hspAuditDB.getObject(perspec1,sessionId);
	                pers1 = hObj.getName();
	            }
	
	            if (perspec2!=0) {
	                hObj = hspAuditDB.getObject(perspec2,sessionId);
	                pers2 = hObj.getName();
	            }
	
	            Vector asub = new Vector();
	            asub.addElement(attrDim);
	            asub.addElement(baseDim);
	            asub.addElement(String.valueOf(atype));
	            asub.addElement(pers1);
	            asub.addElement(pers2);
	            atrDimAssInfo.addElement(asub);
			}
        }
        return atrDimAssInfo;
    }

    /**
     * Returns the shared members, across all dimensions of planType, that are used in every bit of
     * planType. An exception is logged and the members found so far are returned.
     */
    private Vector getSharedMbrs(int planType) {
        Vector sharedMbrs = new Vector();
        try {
            Vector dimensions = hspDEDB.getAllDimensions(planType, sessionId);
            for (int i = 0; i < dimensions.size(); i++) {
              HspObject dimension = (HspObject) dimensions.elementAt(i);
              int dimid = dimension.getId();
              Vector childMembers = hspDEDB.getDimMembers(dimid, false, sessionId);
              for (int k = 0; k < childMembers.size(); k++) {
                HspMember member = (HspMember) childMembers.elementAt(k);
                if (member != null && (member.getUsedIn()&planType)==planType) {
                    member.getMemberName();
                    int mbrType = member.getObjectType();
                    if (mbrType == HspConstants.gObjType_SharedMember) {
                      sharedMbrs.addElement(childMembers.elementAt(k));
                    }
                }
              }
            }
        } catch (Exception e) {
            logger.fine("Exception in getShared Mbrs: ", e, new Object[0]);
        }
        return sharedMbrs;
    }

    /**
     * Unlocks the application.
     *
     */
    public void unlock() {
        // Runs the unlock statement on a pooled connection. Any Throwable is only logged at finer
        // level, so the caller gets no sign of failure, and the connection is always released.
        Connection con = null;
        con = hspSQL.getConnection();
        if (con == null) {
            logger.fine("Connection object not available");
        } else {
            try {
                HspUnlockApp hspUnlockApp = new HspUnlockApp(hspSQL, con);
                hspUnlockApp.executeUnlockSQL();
            } catch (Throwable t) {
              logger.finer(t);
            } finally {
                if (con != null) {
                    hspSQL.releaseConnection(con);
                }
            } //finally
        } //else
    }

    /**
     * Inserts a broadcast message.
     *
     */
    public boolean insertBroadcastMessage(String sMessage, String dbType) {
        // Returns false when no connection is available or when inserting throws; any Throwable is
        // logged and the connection is released either way.
        boolean bSuccessInsert = false;
        Connection con = null;
        con = hspSQL.getConnection();
        if (con == null) {
          logger.fine("Connection object not available");
        } else {
            try {
                HspBroadcastMessage hspBroadcastMessage = new HspBroadcastMessage(hspSQL, con, dbType);
                bSuccessInsert = hspBroadcastMessage.insertBroadcastMessage(sMessage);
            } catch (Throwable t) {
                logger.finer(t);
            } finally {
                if (con != null) {
                    hspSQL.releaseConnection(con);
                }
            }
        }
        return bSuccessInsert;
    }

    /**
     * Refreshes exchange rates on every cube that is neither ASO nor reporting. It first builds
     * the triangulation maps, then loads the rates of every scenario that has an exchange rate
     * table into one HspEssFxValues. It returns false when no scenario has a table, and otherwise
     * the result of the last cube refreshed.
     */
    public boolean exRateRefresh(String essServer, String essUserName,
                                  String essPassword, String appName,
                                  String AccDim, String entDim, String sceDim,
                                  String verDim, String currDim, String yrDim,
                                  String tpDim, HspRequestStatus requestStatus) throws
        HspOlapException {
        logger.fine("AccDim-> {0}  :entDim-> {1}  :sceDim-> {2} - {3} - {4} - {5} - {6} - {7}",
                    AccDim, entDim, sceDim, verDim, currDim, yrDim, tpDim, requestStatus);
        boolean result = false;
        // set when at least one scenario has an exchange rate table
        boolean exrefFlag = false;
        String objName = null;
        HspEssFxValues essFx = new HspEssFxValues();
        String begBalName = hspCalDB.getBegBalanceName(sessionId);
        Vector scenarios = hspDEDB.getDimMembers(HspConstants.kDimensionScenario, false, sessionId);
        boolean chkExRate = checkExrateForRefresh();
        if (chkExRate) {
            // Runs before the scenario loop because setEssFxValues multiplies rates by the values
            // stored in these maps.
            createTriangulationCurrencyHash(begBalName);
            for (int j = 0; j < scenarios.size(); j++) {
                HspScenario hS = (HspScenario) scenarios.elementAt(j);
                int sceId = hS.getId();
                int tabId = hS.getFxTbl();
                int dataStorage = hS.getDataStorage();
                HspObject hOsc = hspAuditDB.getObject(sceId, sessionId);
                objName = hOsc.getName();
                if (tabId > 0) {
                    // A scenario that has a table and data storage 4 or 5 aborts the whole refresh
                    // with a runtime exception naming the member; checkErrorCondnDynCalcScenario
                    // applies the same rule as a validation error.
                    if (dataStorage == 5 || dataStorage == 4) {
                        Properties p = new Properties();
                        p.put("MEMBER_NAME",objName);
                        throw new HspRuntimeException(
                                "MSG_SCENARIO_WITH_INVALID_DATA_STORAGE", p);
                    }
                    essFx.addScenarios(objName);
                   // Runs once for each qualifying scenario, and each run adds rows for every
                   // scenario returned by the exchange-rate query, not only this one.
                   setEssFxValues(essFx, begBalName); 
                   exrefFlag = true;
                 }
            }
            Vector cubes = hspDEDB.getCubes(sessionId);
            if (!exrefFlag) {
                return true;
            }
            for (int i = 0; i < cubes.size(); i++) {
                HspCube hC = (HspCube) cubes.elementAt(i);
                String dbName = hC.getCubeName();
                logger.fine("*************************************** {0}",dbName);
                try {
                    // ASO and reporting cubes are skipped, so when every cube is of those types
                    // result stays false.
                    if (hC.getType() != HspConstants.ASO_CUBE) {
                        if (hC.getType() != HspConstants.REPORTING_CUBE) {
                            result = hspOLAP.exRateRefresh(essServer,
                                    essUserName, essPassword, appName,
                                    dbName, AccDim, entDim, sceDim, verDim,
                                    currDim, yrDim, tpDim, essFx,
                                    requestStatus);
                        }
                    }
                } catch (EssbaseException ee) {
                    logger.fine("Exc in exRateRefresh -AdminDB");
                    throw ee;
                }
            }
            return result;
        }
        return false;
    }

    /* For method 2 the rate is stored inverted. */
    private double getAvgEndValue(int method, double val) {
        try {
            if (method == 2 && val != 0) {
                val = 1 / val;
            }
            return val;
        } catch (Exception e) {
                    return 0;
        }
    }

    //Adds the avg and end values along with historical and beginning balance rates
    //to the given fx values.
    private void setEssFxValues(HspEssFxValues essFx, String begBalName) {
        
        Vector fxInfo  = null;
            //To Store Scenario Details
        int scId = 0;
        //To Store Source Currency Details
        int frmCur = 0;
        //To Store Target Currency Details
        int toCur = 0;
        //To Store Year Details
        int year = 0;
        //To Store Time Period Details
        int tprd = 0;
        //To Store Method Details
        int md = 0;
            
        String sceName = null;
        String fcurName = null;
        String tcurName = null;
        String yrName = null;
        String tpName = null;
        String hAvgEndKey = null;
        String hBalKey = null;
        String hHistKey = null;
            
        double begbal = 0.0;
        double hist = 0.0;
        double avg = 0.0;
        double end = 0.0;
        String defCur = null;
          Connection con = null;
        try {
          con = hspSQL.getConnection();
          fxInfo = hspSQL.executeQuery("SQL_GET_FXINFO", con, HspFxRefresh.class );
            // Set the beg balance name as the one selected by the user...
            essFx.begBalName = begBalName;
            // Fetch Default Currency into defCur
             Vector defcur = hspCurDB.getDefaultCurrency(sessionId);
            // baseCur becomes HspRate followed by the default currency's name; every iteration
            // reads element 0, so only that currency matters.
            for (int z = 0; z < defcur.size(); z++) {
                HspCurrency hspCurr = (HspCurrency) defcur.elementAt(0);
                defCur = hspCurr.getName();
                essFx.baseCur = HspSetupConsts.HspRate + defCur;
            }
                for (int k = 0; k < fxInfo.size(); k++) {

                    HspFxRefresh hfxr = (HspFxRefresh) fxInfo.elementAt(k);
                   // Scenario Details
                    scId = hfxr.getScenarioId();
                    HspObject hOsc = hspAuditDB.getObject(scId, sessionId);
                   sceName = hOsc.getName();

                // Source Currency Details
                frmCur = hfxr.getFromCur();
                HspObject hOfcur = hspAuditDB.getObject(frmCur, sessionId);
                // Currency, year and period ids that resolve to no object become empty names,
                // while a missing scenario object throws and ends the loop.
                fcurName = hOfcur==null?"":hOfcur.getName();

                // Target Currency Details
                toCur = hfxr.getToCur();
                HspObject hOtcur = hspAuditDB.getObject(toCur, sessionId);
                tcurName = hOtcur==null?"":hOtcur.getName();

                //Year Details
                year = hfxr.getYearId();
                HspObject hOyr = hspAuditDB.getObject(year, sessionId);
                yrName = hOyr==null?"":hOyr.getName();

                //To Store Time Period Details
                tprd = hfxr.getTpId();
                HspObject hOtp = hspAuditDB.getObject(tprd, sessionId);
                tpName = hOtp==null?"":hOtp.getName();
                
                md = hfxr.getMethod();
                begbal = this.getAvgEndValue(md, hfxr.getBegBal());
                hist = this.getAvgEndValue(md, hfxr.getHistVal());
                avg = this.getAvgEndValue(md, hfxr.getAvg());
                end = this.getAvgEndValue(md, hfxr.getEnd());

                // A rate for a target other than the default currency is multiplied by the
                // triangulation rate from that target to the default currency. For example, an
                // average of 2.0 and a triangulation average of 1.1 give 2.2.
                if (toCur != HspConstants.gObject_kDefCrncyId) {
                    // "\\n" in these keys is a backslash followed by n, not a line break; the keys
                    // must be built exactly as in createTriangulationCurrencyHash or every lookup
                    // returns 0.
                    String key = sceName + "\\n" + tcurName + "\\n" +
                                 defCur + "\\n" + begBalName;
                    // A missing triangulation rate counts as 0.0, which zeroes the converted rate;
                    // zero average and end rates are then left out below.
                    double keyval = this.getTrianglutionValue(key, true);
                    begbal = begbal * keyval;

                    key = sceName + "\\n" + tcurName + "\\n" + defCur + "\\n" +
                          yrName + "\\n" + tpName + "\\n" + HspSetupConsts.RateType_H;
                    keyval = this.getTrianglutionValue(key, false);
                    hist = hist * keyval;

                    if (avg != 0.0 ) {
                        key = sceName + "\\n" + tcurName + "\\n" + defCur +
                              "\\n" + yrName + "\\n" + tpName + "\\n" + HspSetupConsts.RateType_A;
                        keyval = this.getTrianglutionValue(key, false);
                        avg = avg * keyval;
                    }

                    if (end != 0.0) {
                        key = sceName + "\\n" + tcurName + "\\n" + defCur +
                             "\\n" + yrName + "\\n" + tpName + "\\n" + HspSetupConsts.RateType_E;
                        keyval = this.getTrianglutionValue(key, false);
                        end = end * keyval;
                    }
                }

                 //Add Rates and corresponding Beg. Balance and Historical rate to EssFxValues
                  hBalKey = sceName + "\\n" + HspSetupConsts.HspRate+fcurName + "\\n" + begBalName;
                  hHistKey = sceName + "\\n" + HspSetupConsts.HspRate+fcurName + "\\n" + HspSetupConsts.RateType_H;

                  essFx.addFxMap("HistBal", hBalKey , begbal);
                  essFx.addFxMap("HistBal", hHistKey , hist);
       
                //Add Key to HashMap with AvgEnd value pushed in
                if (avg != 0.0) {
                    hAvgEndKey = sceName + "\\n" + HspSetupConsts.HspRate + fcurName + "\\n" +
                                yrName + "\\n" + tpName + "\\n" + HspSetupConsts.RateType_A;
                    essFx.addFxMap("AvgEnd", hAvgEndKey, avg);
                }
                if (end != 0.0) {
                   hAvgEndKey = sceName + "\\n" + HspSetupConsts.HspRate + fcurName + "\\n" +
                               yrName + "\\n" + tpName + "\\n" + HspSetupConsts.RateType_E;
                  essFx.addFxMap("AvgEnd", hAvgEndKey, end);
                }
              }
        } catch (Exception e ) {
            logger.fine("exc in setEssFxValues", e, new Object[0]);
        } finally {
            if (con != null) {
                hspSQL.releaseConnection(con);
            }
          }
        }
    //Looks up a triangulation rate by key
    public double getTrianglutionValue(String key, boolean begBal) {
        double value = 0.0;
        if (begBal) {
            Object rate = TrianCurBegBal.get(key);
            if (rate != null) {
                value =  ((Double) rate).doubleValue();
            }
        } else {
            Object rate = TrianCur.get(key);
            if (rate != null) {
                value =  ((Double) rate).doubleValue();
            }
        }
            return value;
         }
    /**
     * This method Retrieves all the Triangulation Currencies in this Application
     *
     */
    public Vector getAllTriangulationCurrencies() {
        Vector vAllCurrencies = new Vector();
        Vector vTriangulationCurrency = new Vector();
        vAllCurrencies = hspCurDB.getSelectedCurrencies(sessionId);
        for (int iLoopCounter = 0; iLoopCounter < vAllCurrencies.size(); iLoopCounter++) {
            HspCurrency hspCurrency = (HspCurrency) vAllCurrencies.elementAt(iLoopCounter);
            int iTriangulationCurrId = hspCurrency.getTriangulationCurrencyID();
            // -1 marks a currency without a triangulation currency. Ids are not deduplicated, so
            // two currencies sharing one triangulation currency make its query run twice.
            if (iTriangulationCurrId != -1) {
                Integer triCurrId = new Integer(iTriangulationCurrId);
                vTriangulationCurrency.addElement(triCurrId);
            }
        }
        return vTriangulationCurrency;
    }
    /**
     * This method creates the Triangulation Hash Maps. It executes the exchange rate query for each
     * triangulation currency and stores the rates in the maps.
     *
     */
    public void createTriangulationCurrencyHash(String begBalName) throws HspOlapException  {
        Object[] oParam = new Object[2];
            int iScenarioId = 0;
            int iFromCur = 0;
            int iToCur = 0;
            int iYearId = 0;
            int iTpId = 0;
            int iMethod = 0;
            double dBegBalance = 0;
            double dHistBalance = 0;
            double dAverage = 0;
            double dEnd = 0;
        String sScenarioName = null;
        String sFromCurName = null;
        String sToCurName = null;
        String sYearName = null;
        String sTpName = null;
        String sBalKey = null;
        String sHistKey = null;
        String sAvgEndKey = null;
        Connection con = null;

            Vector vDefaultCurrency = hspCurDB.getDefaultCurrency(sessionId);
            // Element 0 is read outside the try block, so an empty default-currency list throws to
            // the caller instead of being logged.
            HspCurrency hspCurrency = (HspCurrency) vDefaultCurrency.elementAt(0);
          //Retrive the default currency into oParam[0]
          oParam[0] = new Integer(hspCurrency.currencyId);
            try {
            Vector vTriangulationCurrency = getAllTriangulationCurrencies();
            if (vTriangulationCurrency.size() > 0) {
                con = hspSQL.getConnection();
            if (con == null) {
              logger.fine("Connection object not available");
            } else {
              for (int iLoopCounter = 0; iLoopCounter < vTriangulationCurrency.size(); iLoopCounter++) {
                //Store the Triangulation Currency ID into oParam[1]
                    oParam[1] = vTriangulationCurrency.elementAt(iLoopCounter);
                  Vector vHspFxRefresh = hspSQL.executeQuery("SQL_GET_XCHANGE_RATE", oParam, con,HspFxRefresh.class);
                    for (int iTempCounter = 0; iTempCounter < vHspFxRefresh.size(); iTempCounter++) {
                            HspFxRefresh hspFxRefresh = (HspFxRefresh) vHspFxRefresh.elementAt(iTempCounter);
                            iScenarioId = hspFxRefresh.getScenarioId();
                            HspObject hspObject = hspAuditDB.getObject(iScenarioId, sessionId);
                            // The scenario and the two currency objects must exist; a missing one
                            // throws inside the try and stops all remaining rows and currencies. A
                            // missing year or period becomes an empty name.
                            sScenarioName = hspObject.getName();

                            iFromCur = hspFxRefresh.getFromCur();
                            hspObject = hspAuditDB.getObject(iFromCur, sessionId);
                            sFromCurName = hspObject.getName();

                            iToCur = hspFxRefresh.getToCur();
                            hspObject = hspAuditDB.getObject(iToCur, sessionId);
                            sToCurName = hspObject.getName();

                            iYearId = hspFxRefresh.getYearId();
                            hspObject = hspAuditDB.getObject(iYearId, sessionId);
                            sYearName = hspObject ==null ? "" : hspObject.getName();

                            iTpId = hspFxRefresh.getTpId();
                            hspObject = hspAuditDB.getObject(iTpId, sessionId);
                            sTpName = hspObject ==null ? "" : hspObject.getName();

                            iMethod = hspFxRefresh.getMethod();
                         
                            dBegBalance = hspFxRefresh.getBegBal();
                            // Rates go through the same method-2 inversion as in setEssFxValues,
                            // so both sides of each multiplication use the same direction.
                            dBegBalance = this.getAvgEndValue(iMethod, dBegBalance);

                            dHistBalance = hspFxRefresh.getHistVal();
                            dHistBalance = this.getAvgEndValue(iMethod, dHistBalance);

                            dAverage = hspFxRefresh.getAvg();
                            dAverage = this.getAvgEndValue(iMethod, dAverage);

                            dEnd = hspFxRefresh.getEnd();
                            dEnd = this.getAvgEndValue(iMethod, dEnd);
                          
                            // Keys run scenario, from-currency and to-currency, and setEssFxValues
                            // looks them up as target currency then default currency; the
                            // beginning-balance key ends with the balance name.
                            sBalKey = sScenarioName + "\\n" + sFromCurName + "\\n" + sToCurName + "\\n" + begBalName;
                            TrianCurBegBal.put(sBalKey, new Double(dBegBalance));
                            sHistKey = sScenarioName + "\\n" + sFromCurName + "\\n" + sToCurName + "\\n" +
                                       sYearName + "\\n" + sTpName+"\\n"+HspSetupConsts.RateType_H;
                            TrianCur.put(sHistKey, new Double(dHistBalance));
                            // Average and end entries are written only when non-zero, so
                            // getTrianglutionValue returns 0.0 for them otherwise.
                            if (dAverage != 0.0) {
                                sAvgEndKey = sScenarioName + "\\n" + sFromCurName + "\\n" + sToCurName + "\\n" +
                                             sYearName + "\\n" + sTpName + "\\n" + HspSetupConsts.RateType_A;
                                TrianCur.put(sAvgEndKey, new Double(dAverage));
                            }
                            if (dEnd != 0.0) {
                                sAvgEndKey = sScenarioName + "\\n" + sFromCurName + "\\n" + sToCurName + "\\n" +
                                             sYearName + "\\n" + sTpName + "\\n" + HspSetupConsts.RateType_E;
                                TrianCur.put(sAvgEndKey, new Double(dEnd));
                            }
                                 
                            if (dHistBalance != 0.0) {
                                sHistKey = sScenarioName + "\\n" + sFromCurName + "\\n" + sToCurName + "\\n" +
                                           sYearName + "\\n" + sTpName+"\\n"+HspSetupConsts.RateType_H;
                                TrianCur.put(sHistKey, new Double(dHistBalance));
                            }                            
                        }
                    }
                }
            }
        } //try
      catch (Exception e)
        {
          // Logged at finer level only; entries stored before the failure stay in the maps.
          logger.finer(e);
        }
        finally
        {
            if (con != null) {
                hspSQL.releaseConnection(con);
            }
        }
    }

    /**
     * Records a change event in the action table.
     *
     * @param lActionId
     * @param objectType
     */

    public void addChangeEvent(long lActionId, int objectType) {
        Object[] oParam = new Object[2];
        Connection conAction = null;
        oParam[0] = new Long(lActionId);
        oParam[1] = new Integer(objectType);
        try {
          conAction = hspSQL.getConnection();
          if (conAction == null) {
            logger.fine("Connection object not available");
          } else {            
              hspSQL.executeUpdate("SQL_INSERT_HSP_ACTION", oParam, conAction);
          }
        }catch(SQLException e)
        {
		      logger.finer(e);
        }
        catch (Exception e)
          {
                logger.finer(e);
        	}
          finally {
                  if (conAction != null) {
                      hspSQL.releaseConnection(conAction);
                 }
          }
    }

    /**
     * Gathers every member of every dimension of planType, then narrows the list in place with
     * HspUtils.filterList and the given filter.
     */
    public Vector getMembers(int planType, Filter filter) {
        Vector dimensions = hspDEDB.getAllDimensions(planType, sessionId);
        Vector hspMembers = new Vector();

        for (int i = 0, j = dimensions.size(); i < j; i++) {
            hspMembers.addAll(hspDEDB.getDimMembers(((HspDimension) dimensions.get(i)).getDimId(), false, sessionId));
        }
        HspUtils.filterList(hspMembers, filter);
        return hspMembers;
    }

    /**
     * For each cube, checks every member chosen by HspDataStorageFilter with value 2. It throws
     * when such a member has no children in the database, or when its children together do not
     * reach exactly its own usedIn.
     */
    public void checkErrorCondnLabelOnly() throws HspCubeValidationException {
        HspCube hspCube = null;
        HspMember hspMember = null;
        Vector labelMembers = null;
        Vector vAllCubes = hspDEDB.getCubes(sessionId);
        HspDataStorageFilter dataStrgFilter = new HspDataStorageFilter(2);
        for (int iCubeCounter = 0; iCubeCounter < vAllCubes.size(); iCubeCounter++) {
            hspCube = (HspCube) (vAllCubes.elementAt(iCubeCounter));
            labelMembers = getMembers(hspCube.getPlanType(), dataStrgFilter);
            for (int iMemberCounter = 0; iMemberCounter < labelMembers.size(); iMemberCounter++) {
                hspMember = (HspMember) (labelMembers.elementAt(iMemberCounter));
                //If all the children under this Label Only member do not belong to Used in dimension
                // then an exception is thrown.
                if (!hspMember.getDatabaseHasChildren()) {
                    Properties props = HspCubeValidationException.getPropertyMap("MEMBER_NAME", hspMember.getMemberName());
                    throw new HspCubeValidationException("MSG_LEAF_MBR_LABEL_STORAGE", props);
                }

                Vector children = hspMember.getChildren();
                int parentUsedIn = hspMember.getUsedIn();
                int childrenUsedIn = 0;
                boolean hasChildInEachPlanTyp = false;
                Iterator itr = children.iterator();
                while (itr.hasNext()) {
                    HspMember member = (HspMember) itr.next();
                    // usedIn values are ORed across children until they equal the parent's. For a
                    // parent with usedIn 3 and children 1 then 2, the total is 1 and then 3, which
                    // matches. With children 1 and 1 it never reaches 3 and the member is
                    // rejected.
                    childrenUsedIn = childrenUsedIn | member.getUsedIn();
                    if (parentUsedIn == childrenUsedIn) {
                        hasChildInEachPlanTyp = true;
                        break;
                    }
                }

                if (!hasChildInEachPlanTyp) {
                    Properties props = HspCubeValidationException.getPropertyMap("MEMBER_NAME", hspMember.getMemberName());
                    throw new HspCubeValidationException("MSG_LEAF_MBR_LABEL_STORAGE", props);
                }

            }
        }
    }

    /**
     * Builds one row for each member of an attribute dimension's base dimension that is used in
     * every bit of planType and has a binding to that attribute dimension. Each row holds member
     * name, attribute member name, level, data storage, member id, dimension id and attribute
     * dimension id, all as Strings. chkErrorCondnMbrAssn reads them by these positions.
     */
    public Vector getMbrAssns(int planType) {
        Vector mbrAssns = new Vector();
        Vector aDims = hspDEDB.getAttributeDimensions(sessionId);
        for (int i = 0; i < aDims.size(); i++) {
            HspAttributeDimension hADim = (HspAttributeDimension) aDims.elementAt(i);
            int bdimid = hADim.getBaseDimId();
            int adimid = hADim.getId();

            //Members of the base dim
            Vector dimMbrs = hspDEDB.getDimMembers(bdimid, false, sessionId);
            for (int j = 0; j < dimMbrs.size(); j++) {
                HspMember hMbr = (HspMember) dimMbrs.elementAt(j);
                if ((hMbr.getUsedIn()&planType)==planType) {
                    int mbrid = hMbr.getId();
                    String mbrName = hMbr.getMemberName();
                    int mbrLevel = hMbr.getLevel();
                    int ds = hMbr.getDataStorage();
                    int dimid = hMbr.getDimId();
    
                    HspAttributeMemberBinding ambr = hspFMDB.getAttributeMemberBinding(adimid, mbrid);
                    if (ambr != null) {
                        Vector sub = new Vector();
                        sub.addElement(mbrName);
                      //Attribute member
                        int atrid = ambr.getAttributeId();
                        HspObject hspObject = hspAuditDB.getObject(atrid, sessionId);
                        String atrMbr = hspObject.getName();
    
                        sub.addElement(atrMbr);
                        sub.addElement(String.valueOf(mbrLevel));
                        sub.addElement(String.valueOf(ds));
                        sub.addElement(String.valueOf(mbrid));
                        sub.addElement(String.valueOf(dimid));
            sub.addElement(String.valueOf(ambr.getAttributeDimId()));
            mbrAssns.add(sub);
                }
            }
        }
        dimMbrs = null;
    }
       aDims = null;
        return mbrAssns;
    }

    /**
     * Passes each object returned by the old-name query to updateObject when its old name is null
     * or differs from its name. It returns false on the first exception, which leaves the
     * remaining objects unprocessed.
     */
    private boolean renameMbrs() {
        Connection con = null;
        try {
            con = hspSQL.getConnection();
            Vector oldNames = hspSQL.executeQuery("SQL_GET_OBJ_OLDNAME", con, HspObject.class);
            if (oldNames.size() > 0) {

                for (int j = 0; j < oldNames.size(); j++) {
                    HspObject hObj = (HspObject) oldNames.elementAt(j);
                    HspObject updatable = (HspObject) hObj.cloneForUpdate();
                    String mbrName = updatable.getObjectName();
                    if(updatable.getOldName() == null || !updatable.getOldName().equals(mbrName)){
                        hspDEDB.updateObject(sessionId, updatable);
                    }
                }
            }
        } catch (Exception e) {
            logger.fine("in rename mbrs:", e, new Object[0]);
            return false;
        } finally {
            if (con != null) {
                hspSQL.releaseConnection(con);
            }
        }
        return true;
    }

    /**
     * A false check from the server becomes MSG_ERR_CUBE_CREATE. Any other exception is wrapped
     * with its cause, and validation exceptions are rethrown unchanged.
     */
    public void checkCubes(String appName) throws HspCubeValidationException {

        String errMsg = null;
        try {
            boolean cubeflag = hspOLAP.checkCubes(appName);
            if (!cubeflag) {
                throw new HspCubeValidationException("MSG_ERR_CUBE_CREATE");
            }
        } catch (Exception e) {
            logger.finer("in check cubes");
            if (!(e instanceof HspCubeValidationException)) {
                throw new HspCubeValidationException(errMsg, e);
            } else {
                throw (HspCubeValidationException) e;
            }
        }
    }

    /**
     * Uses the cube's own application name when it is non-empty and the session's otherwise. A
     * null cube or any exception from the check gives false.
     */
    public boolean doesEssCubeExist(HspCube cube) {
        boolean exists = false;
        if(cube != null){
            String appName = hspJS.getAppName();
            if(cube.getAppName() != null && cube.getAppName().length() > 0){
              appName = cube.getAppName();
            }
            try{
                return hspOLAP.checkCube(appName, cube.getCubeName());
            }catch(HspOlapException o){
                exists = false;
            }catch(Exception e){
                exists = false;
            }
        }
        return exists;
    }

    /**
     * For each cube, validates the attribute bindings from getMbrAssns. All members bound to one
     * attribute dimension must share a level, no bound member may have data storage 3, and a bound
     * parent with data storage other than 1 may not have a single child with storage 3.
     */
    public void chkErrorCondnMbrAssn() throws HspCubeValidationException {
        Vector cubes = hspDEDB.getCubes(sessionId);

        for (int z = 0; z < cubes.size(); z++) {
            HspCube hCube = (HspCube) cubes.elementAt(z);
            int planType = hCube.getPlanType();
            Vector mbrAssns = getMbrAssns(planType);
            int mLevel = 0;
            if (mbrAssns.size() > 0) {
                // A new map for each cube, keyed by attribute dimension id as a String and holding
                // the level of the first member seen for it.
                HashMap attribMap = new HashMap();
                for (int i = 0; i < mbrAssns.size(); i++) {
                    Vector sub = (Vector)mbrAssns.elementAt(i);
                    String mbrName = (String)sub.elementAt(0);
                    String attribDimId = (String)sub.elementAt(6);
                    int level = Integer.parseInt((String) sub.elementAt(2));
                    if(!attribMap.containsKey(attribDimId)){
                        attribMap.put(attribDimId, new Integer(level));
                    }
                    else if(Integer.parseInt(attribMap.get(attribDimId).toString())!= level){
                        Properties props = HspCubeValidationException.getPropertyMap("MEMBER_NAME", mbrName);
                        throw new HspCubeValidationException("MSG_ERR_MEMBER_ASSNS", props);
          }
            int ds = Integer.parseInt((String) sub.elementAt(3));
                    if (ds == 3){
                        Properties props = HspCubeValidationException.getPropertyMap("MEMBER_NAME", mbrName);
                        throw new HspCubeValidationException("MSG_ERR_ASSNS_SHRD_MBRS", props);
                    }
                    // Only upper-level members are checked for children; a parent whose only child
                    // has storage 3 raises MSG_ERR_ASSNS_IMP_SHARE unless the parent's own storage
                    // is 1.
                    if (level > 0) {
                        int mbrid = Integer.parseInt((String) sub.elementAt(4));
                        int dimid = Integer.parseInt((String) sub.elementAt(5));
                        Vector children = hspDEDB.getChildMembers(dimid, mbrid, sessionId);
                        if (children.size() > 0) {
                    for(int y = 0; y < children.size(); y++){
                        HspMember hM = (HspMember)children.elementAt(y);
                                //Single child with implied share assns
                                if (children.size() == 1 && ds != 1 && hM.getDataStorage() == 3) {
                            Properties props = HspCubeValidationException.getPropertyMap("MEMBER_NAME", mbrName);
                            throw new HspCubeValidationException("MSG_ERR_ASSNS_IMP_SHARE", props);
                }
                    }
                }
                    }
                }
              }
            }
    }

    /**
     * Returns each alias table as a pair of its id, written as a String, and its name.
     */
    private Vector getAliasTables() {
        Vector atablist = new Vector();
        Vector aliasTab = hspAlsDB.getAliasTables(sessionId);
        if (aliasTab.size() > 0) {
            for (int z = 0; z < aliasTab.size(); z++) {
                HspAliasTable hAliasTab = (HspAliasTable) aliasTab.elementAt(z);
                int id = hAliasTab.getId();
                Vector sub = new Vector();
                sub.addElement(String.valueOf(id));
                sub.addElement(hAliasTab.getName());
                atablist.add(sub);
            }
        }
        return atablist;
    }

    /**
     * Returns one triple of member name, alias table name and alias for each alias of each base
     * dimension and member, with base dimensions first. The table name is found by a linear search
     * of the alias tables for each alias.
     */
    private Vector getMemberAlias(Vector mbrsOnly, Vector baseDims) {
        String mbrName = null;
        String atblName = null;
        String aliasName = null;
        int atblId = 0;
        Vector mbrAlias = new Vector();
        Vector aliasTab = hspAlsDB.getAliasTables(sessionId);
        Vector mbrs = new Vector();
        mbrs.addAll(baseDims);
        mbrs.addAll(mbrsOnly);
        //iterate through members and get the alias if any
        if (mbrs.size() > 0) {
            for (int i = 0; i < mbrs.size(); i++) {
                HspMember hMbr = (HspMember) mbrs.elementAt(i);
                mbrName = hMbr.getMemberName();
                Vector aliases = hspAlsDB.getAliasesForMember(hMbr, sessionId);
                if (aliases.size() > 0) {
                    for (int j = 0; j < aliases.size(); j++) {
                        HspAlias hAlias = (HspAlias) aliases.elementAt(j);
                        atblId = hAlias.getAliastblId();
                        for (int k = 0; k < aliasTab.size(); k++) {
                            HspAliasTable hATbl = (HspAliasTable) aliasTab.elementAt(k);
                            if (hATbl.getId() == atblId) {
                                atblName = hATbl.getObjectName();
                            }
                        }
                        aliasName = hAlias.getObjectName();
                        Vector sub = new Vector();
                        sub.addElement(mbrName);
                        sub.addElement(atblName);
                        sub.addElement(aliasName);
                        mbrAlias.addElement(sub);
                    }
                }
            }
        }
        return mbrAlias;

    }

    /**
     * One row for each cube other than planType: its location alias, the OLAP server, the
     * application, the cube name, and the OLAP user and password from the application properties.
     * With three cubes, each cube gets two rows.
     */
    private Vector getLocationAlias(int planType, String appName) {
        String cubeAlias = null;
        String olapServer = hspJS.getAppProperty("OLAP_SERVER");
        String olapUser = hspJS.getAppProperty("OLAP_USERNAME");
        String olapPwd = hspJS.getAppProperty("OLAP_PASSWORD");
        Vector aliasTable = new Vector();

        Vector cubes = hspDEDB.getCubes(sessionId);

        for (int z = 0; z < cubes.size(); z++) {
            HspCube hC = (HspCube) cubes.elementAt(z);
            int cubeType = hC.getPlanType();
            if (cubeType != planType) {
                Vector sub = new Vector();
                sub.addElement(hC.getLocationAlias());
                sub.addElement(olapServer);
                sub.addElement(appName);
                sub.addElement(hC.getCubeName());
                sub.addElement(olapUser);
                sub.addElement(olapPwd);
                aliasTable.addElement(sub);
            }
        }
        return aliasTable;
    }

    /**
     * Reads the member formulas stored on the server and decides, for each member of planType,
     * which formula to send. It also verifies every relational formula on the server and records
     * failures and ignored formulas in vErrors.
     */
    private Hashtable getHspUDFMbrs(String appName, String dbName, int planType) throws HspOlapException {
        String name = null;
        String mf = null;
        Hashtable udfHash = new Hashtable();
        String udfMbrs[] = hspOLAP.getHspUDFMembers(appName, dbName);
        Vector dimensions = hspDEDB.getAllDimensions(planType, sessionId);
        for (int i = 0; i < dimensions.size(); i++) {
                HspObject dimension = (HspObject) dimensions.elementAt(i);
                int dimid = dimension.getId();
                Vector childMembers = hspDEDB.getDimMembers(dimid, false, sessionId);
                if (childMembers != null) {
                    for (int j = 0; j < childMembers.size(); j++) {
                      HspMember hspMember = (HspMember) childMembers.elementAt(j);
                    if (hspMember != null) {
                         name = hspMember.getMemberName();
                         mf = hspMember.getFormula();
                        //Adding formula validation...done at Outline,sync with Essbase
                         if(mf != null ){
                           try{
                             // A failed verification is recorded as a message naming the member
                             // and the server's error; it does not stop the scan.
                             hspOLAP.EssVerifyFormula(mf, appName, dbName);
                           }catch(EssbaseException e){
                             String sError=" Member \"%MEMBER_NAME%\" : %ERROR_MESSAGE%";
                             String sDecriptiveError=HspUtils.replace(sError,"%MEMBER_NAME%",hspMember.getMemberName());
                             sDecriptiveError=HspUtils.replace(sDecriptiveError,"%ERROR_MESSAGE%",e.getMessage());
                             vErrors.add(sDecriptiveError);
                           }
                         }
                        // Each server entry must hold a member name and its formula separated by a
                        // tab; the text before the first tab is the name and the rest is the
                        // formula.
                        for (int m = 0; m < udfMbrs.length; m++) {
                          String mbruda = udfMbrs[m];
                          String udfmbr = mbruda.substring(0, mbruda.indexOf("\t"));
                          String udfmf = mbruda.substring(mbruda.indexOf("\t") + 1);
                            if ( udfmbr.equals(name)) {
                                // When the database has no formula, the server's formula is used.
                                // When both match, the database formula is kept. When they differ,
                                // a warning is recorded and the member is left out of the map.
                                // Only the first server entry with a matching name is considered.
                                if (udfmf!=null && mf==null) {
                                  udfHash.put(name, udfmf);
                                  break;
                                }
                              //Note udfMbrs will have update formula and mf will have formula from db
                                else  if (udfmf!=null && (mf==null || mf.compareTo(udfmf)==0)) {
                                     if (udfmf!=null && mf!=null && mf.compareTo(udfmf)==0) {
                                       udfHash.put(name, mf);
                                     }
                                   break;
                                }
                                else{
                                  String sError = "Warning::Ignoring member formula for member:  \"%MEMBER_NAME%\"";
                                  String sDecriptiveError=HspUtils.replace(sError,"%MEMBER_NAME%",hspMember.getMemberName());
                                  vErrors.add(sDecriptiveError);
                                  break;
                                }
                            }

                        }
                    }
                }
            }
        }
        return udfHash;
    }

    /**
     * Returns a new Vector sorted by plan type ascending and leaves the input unchanged.
     * Arrays.sort on objects is stable, so cubes with equal plan types keep their original order.
     */
    public Vector sortCubesById(Vector cubes) {

        Vector sortedCubes = new Vector();
        Object[] unsortedArray = new Object[cubes.size()];

        cubes.copyInto(unsortedArray);
        Arrays.sort(unsortedArray, (Comparator) new CubeComparator());

        for (int iArrayCounter = 0; iArrayCounter < unsortedArray.length; iArrayCounter++) {
            sortedCubes.addElement(unsortedArray[iArrayCounter]);
        }

        return sortedCubes;
    }

    private class CubeComparator implements Comparator {

      /**
       * Orders cubes by plan type. Two objects that are not both HspCube compare as equal.
       */
      public int compare(Object a, Object b) {

        if (a instanceof HspCube && b instanceof HspCube) {
                HspCube cube1 = (HspCube) a;
                HspCube cube2 = (HspCube) b;
                if (cube1.getPlanType() == cube2.planType) {
                    return 0;
            } else if (cube1.getPlanType() > cube2.getPlanType()) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return 0;
            }
       }
    }

    /**
     * Returns the calendar's fyMonth only when getMemberVector found a weighted-average actual
     * account and the calendar's base time period is 3; otherwise it returns -1. It must be called
     * after getMemberVector for the current cube.
     */
    public int getCalendarPeriod(){
        if(bAcctActualSel){
            HspCalendar hspCalendar = hspCalDB.getCalendar();
            if(hspCalendar.baseTimePeriod == 3){
                return hspCalendar.fyMonth;
            }
            else{
                return -1;
            }
        }else{
            return -1;
        }
    }

    /**
     * Adds to the list that cubeRefresh creates; calling it before cubeRefresh fails on the null
     * list.
     */
    private void setMemberName(String sMbrName){
      alUDFMember.add(sMbrName);
    }

    /**
     * Returns the list itself, not a copy; it is null before the first cubeRefresh and is replaced
     * by each later one.
     */
    public ArrayList getMembersArray() {
      return alUDFMember;
	}

    /*
    * Method to check whether exchange rate refresh can be performed or not.
    * 1. See Scenario dimension
    * 2. And see the scenario which has fx Table
    * 3. If at least one of the scenario has fx table then proceed
    */

    public boolean checkExrateForRefresh() {
        boolean exrefFlag = false;
        Vector scenarios = hspDEDB.getDimMembers(HspConstants.kDimensionScenario, false, sessionId);
        for (int j = 0; j < scenarios.size(); j++) {
            HspScenario hS = (HspScenario) scenarios.elementAt(j);
            int tabId = hS.getFxTbl();
            if (tabId > 0) {
                exrefFlag = true;
                break;
            }
        }
        scenarios = null;
        return exrefFlag;
    }

  /* Moves the time period dimension to the end. */
    private String[] queryDim(String appName, String dbName, String dimName) throws HspOlapException{
        String[] queryDim = hspOLAP.QueryMembers(appName, dbName, 1, 0L, dimName, null, null);
        int len = queryDim.length;
        String[] orderedDims = new String[len];
        String TP = null;
        int j =0;
        for (int i = 0 ; i < len; i++){
            String dim = queryDim[i];
            // A name that is not a regular dimension root is looked up among the hidden
            // dimensions; names found in neither stay where they are.
            HspDimension hspDim = hspDEDB.getDimRoot(dim);
            if (hspDim == null){
                hspDim = hspDEDB.getHiddenDimensionObject(dim);
            }
            if (hspDim != null){
                if (hspDim.getDimType() == HspConstants.kDimTypeTime){
                    TP = dim;
                    break;
                }
            }
            orderedDims[j++] = dim;
        }
        // At the break, j equals the time dimension's index, so copying from j + 1 shifts the
        // later dimensions left by one and leaves the last slot for TP.
        for (int i = j+1 ; i < len ; i++){
            orderedDims[j++] = queryDim[i];
        }
        if (TP != null){
            orderedDims[j] = TP;
        }
        return orderedDims;
    }

    /**
     * For each cube, rejects a member chosen by HspVirtualMemberFilter that is an entity or
     * user-defined member with data storage 4 or 5 when every ancestor up to the dimension root
     * has exactly one child in that plan type.
     */
    public void checkErrorCondnDynamicCalc() throws HspCubeValidationException{
            Vector vAllCubes = new Vector();
            Vector labelMembers = new Vector();
            vAllCubes = hspDEDB.getCubes(sessionId);
            HspVirtualMemberFilter virtualMbrFilter = new HspVirtualMemberFilter();
            for(int iCubeCounter=0; iCubeCounter<vAllCubes.size(); iCubeCounter++){
                HspCube hspCube = (HspCube)(vAllCubes.elementAt(iCubeCounter));
                labelMembers = this.getMembers(hspCube.getPlanType(), virtualMbrFilter);
                 scan: for(int iMemberCounter = 0; iMemberCounter < labelMembers.size(); iMemberCounter++){
                      HspMember hspMember = (HspMember)(labelMembers.elementAt(iMemberCounter));
                      int mbrId = hspMember.getId();
                      int dimId = hspMember.getDimId();
                      int objType = hspMember.getObjectType();
                      int dataStorage = hspMember.getDataStorage();
                      int parentId = hspMember.getParentId();
                      if((objType == HspConstants.gObjType_Entity )||(objType == HspConstants.gObjType_UserDefinedMember)) {
                          if ((dataStorage == 5 ) || (dataStorage == 4)) {
                              //scan up for parent hsp dim
                              while (mbrId != dimId) {
                                  HspMember prnt = hspDEDB.getDimMember(dimId, parentId);
                                  mbrId = prnt.getId();
                                  parentId = prnt.getParentId();
                                  dimId = prnt.getDimId();
                                  int numCh = prnt.getNumChildren(hspCube.getPlanType());
                                  if (numCh > 1)
                                      continue scan;
                                  else if (mbrId == dimId && numCh == 1) {
                                      Properties props = HspCubeValidationException.getPropertyMap("MEMBER_NAME",prnt.getMemberName());
                                      throw new HspCubeValidationException("MSG_ERR_STORAGE_DYNCALC", props);
                             }

                          }
                      }
                  }
                 }
              }
            }

    /**
     * Rejects the first scenario that has an exchange rate table and data storage 4 or 5, the same
     * rule that exRateRefresh enforces while refreshing.
     */
    public void checkErrorCondnDynCalcScenario() throws HspCubeValidationException{
          Vector scenarios = hspDEDB.getDimMembers(HspConstants.kDimensionScenario, false, sessionId);
          for (int j = 0; j < scenarios.size(); j++) {
              HspScenario hS = (HspScenario) scenarios.elementAt(j);
              int sceId = hS.getId();
              int tabId = hS.getFxTbl();
              int dataStorage = hS.getDataStorage();
              HspObject hOsc = hspAuditDB.getObject(sceId, sessionId);
              if(tabId > 0 && (dataStorage == 5 || dataStorage == 4))
              {
                   Properties props = new Properties();
                   props.setProperty("OBJECT_NAME",hOsc.getName());
                   throw new HspCubeValidationException("MSG_ERR_STORAGE_DYNCALC_SCENARIO", props);
                   }
            }
        }

    /**
     * Any failure reading the application's storage type becomes MSG_ESSBASE_GENERAL, and a
     * storage type of 4 is rejected with MSG_ERR_ESS_STORAGE_TYPE.
     */
    public void checkErrorCondnEssStorageType(String appName) throws HspCubeValidationException{
        long storageType = -1;
        try {
            storageType = hspOLAP.getEssStorageType(appName);
        } catch (Exception e){
            logger.finer(e);
            throw new HspCubeValidationException("MSG_ESSBASE_GENERAL");
        }
        if (storageType == 4){
            throw new HspCubeValidationException("MSG_ERR_ESS_STORAGE_TYPE");
        }
      }
}

package com.brinera.planning;
import com.brinera.planning.db.HspAdminDB;
import com.brinera.planning.db.HspCurDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspMenuDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.db.HspWFPrefDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFxTriangulationValue;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspMenuItem;
import com.brinera.planning.sql.HspSetScreen;
import com.brinera.planning.utils.HspVirtualMemberFilter;
import com.brinera.planning.xml.HspXMLMenu;
import com.brinera.planning.xml.writer.XMLMenuWriter;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Most methods forward to one of the DB helpers below and pass this bean's sessionId along. It
 * starts at -1, which is what those helpers receive until it is assigned.
 */
public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private HspJSHome hspJSHome = null;
    private HspJSImpl hspJS = null;
    private HspDEDB hspDEDB = null;
    private HspFMDB hspFMDB = null;
    private HspAdminDB hspADMDB = null;
    private HspSecDB hspSecDB = null;

    private HspCurDB hspCurDB = null;

    private HspMenuDB hspMenuDB = null;

    private int sessionId = -1;

    private HspWFPrefDB hspWfPrefDB;

    /**
     * Names are resolved only for derived entries, and before the copy loop, so each clone() is
     * taken from an element that already has them. The caller receives the results of clone(), in
     * the same order, never the elements of vec itself.
     */
    public Vector<Object> getHspFxTriangulationValuesTable(int tblId, int toCur, int yearId) {
        Vector<HspFxTriangulationValue> vec = hspCurDB.getHspFxTriangulationValuesTable(tblId, toCur, yearId, sessionId);
        Iterator<HspFxTriangulationValue> iter = vec.iterator();
        while (iter.hasNext()) {
            HspFxTriangulationValue element = iter.next();
            if (element.isDerivedObject) {
                element.finalCurrencyName = getObjectName(element.finalCurrencyId);
                element.triangularCurrencyName = getObjectName(element.triangularCurrencyId);
                element.triangulatedCurrencyName = getObjectName(element.triangulatedCurrencyId);
            }
        }

        // Sized to vec so the copy loop does not grow the result.
        Vector<Object> cln = new Vector<Object>(vec.size());
        Iterator<HspFxTriangulationValue> iter1 = vec.iterator();
        while (iter1.hasNext()) {
            HspFxTriangulationValue element = iter1.next();
            cln.add(element.clone());
        }

        return cln;
    }

    //Access Control
    public Vector<HspAccessControl> getHspAccessControl(int userId, String usedIn) {
        return hspSecDB.getHspAccessControl(userId, usedIn);
    }

    //migration tool

    public boolean startMigration(String appName, String userName, String pwd) throws Exception {
        try {
            // Builds a fresh admin object around the security API on every call. The application
            // is looked up by name before migration starts.
            HspAdminJS adminJS = new HspAdminJSImpl(hspJSHome.getSecurityAPI());
            return adminJS.doMigration(hspJSHome.getAppInfoByApp(appName), userName, pwd);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Same as the three-argument form, but authenticates with an SSO token instead of a user name
     * and password.
     */
    public boolean startMigration(String appName, String ssoToken) throws Exception {
        try {
            HspAdminJS adminJS = new HspAdminJSImpl(hspJSHome.getSecurityAPI());
            return adminJS.doMigration(hspJSHome.getAppInfoByApp(appName), ssoToken);
        } catch (Exception e) {
            throw e;
        }
    }

    public Vector<HspDimension> getHiddenDimensions(int planType) throws HspOlapException {
        Vector<HspDimension> dim = hspDEDB.getHiddenDimensions(planType, sessionId);
        return dim;
    }

    public Vector<HspDimension> getAllDimensions(int planType) {
        Vector<HspDimension> dim = hspDEDB.getAllDimensions(planType, sessionId);
        return dim;
    }

    @Override
    public Vector<HspAttributeDimension> getAttributeDimension() {
        return hspDEDB.getAttributeDimensions(sessionId);
    }

    /**
     * The existing database is deleted first, and the cube is created only if that returned true.
     * A failed delete returns false with no create attempted. Both steps report through the same
     * session CREATE_REQ status.
     */
    @Override
    public boolean cubeCreate() throws HspOlapException {
        boolean flag = false;
        String appName = getCurrentApplication();
        flag = hspADMDB.deleteDatabase(appName, getCreateStatus());

        boolean isMulti = isMultiCurrency();

        if (flag) {
            flag = hspADMDB.createCube(appName, isMulti, getCreateStatus());
        }
        return flag;
    }

    @Override
    public String cubeRefresh() throws HspOlapException {
        String status = null;
        String dimName = "Temp";
        boolean isMulti = isMultiCurrency();
        status = hspADMDB.cubeRefresh(dimName, isMulti, getRefreshStatus());
        return status;
    }

    /**
     * Pairs each cube from getCubes() with the entry at the same index in newPlans, so newPlans
     * must hold a String per cube in that order. Only cubes whose name differs from their entry go
     * into the rename map; unchanged names are left out. Any exception, including a short
     * newPlans, a non-String entry or a null cube name, is logged at finer level and reported as
     * false instead of being thrown.
     */
    @Override
    public boolean modifyApp(String appName, String newApp, Vector newPlans) throws HspOlapException {
        boolean flag = true;
        HashMap<String, String> ptypes = new HashMap<String, String>();
        String newP = null;
        String cubeName = null;

        try {
            Vector<HspCube> cubes = this.getCubes();
            for (int x = 0; x < cubes.size(); x++) {
                HspCube hC = cubes.elementAt(x);
                hC.getPlanType();
                cubeName = hC.getCubeName();
                newP = (String) newPlans.elementAt(x);
                if (!cubeName.equals(newP)) {
                    ptypes.put(cubeName, newP);
                }
            }
            flag = hspADMDB.modifyApp(appName, newApp, ptypes);

            Iterator<String> it = ptypes.keySet().iterator();
            while (it.hasNext()) {
                String oldMbr = it.next();
                String newName = ptypes.get(oldMbr);
            }

            return flag;
        } catch (Exception e) {
            logger.finer(e);
            return false;
        }
    }

    @Override
    public void startUnlock() {
        hspJS.unlockApp();
    }

    //Locking and UnLocking Application
    public void lockApp() throws HspCubeRefreshInProgressException {
        hspJS.lockApp(sessionId);
    }

    public void unlockApp() throws Exception {
        hspJS.unlockApp(sessionId);
    }

    @Override
    public boolean startBroadcastMessage(String sMessage) {
        boolean bSuccessInsert = false;
        bSuccessInsert = hspJS.broadcastMessage(sMessage);
        return bSuccessInsert;
    }

    /**
     * Takes the CREATE_REQ or REFRESH_REQ status, chosen the same way as in getRequestStatus.
     */
    public int getStatus(boolean isRefresh) {
        return getRequestStatus(isRefresh).getStatus();
    }

    public void closeStatus(boolean isRefresh) {
        if (isRefresh) {
            closeRefreshStatus();
        } else {
            closeCreateStatus();
        }
    }

    /**
     * Status objects are looked up by this bean's session id plus "CREATE_REQ" or "REFRESH_REQ".
     * getRefreshStatus, getCreateStatus and the close methods use the same keys, so a renamed key
     * must change in every one of them.
     */
    public HspRequestStatus getRequestStatus(boolean isRefresh) {
        HspRequestStatus status = null;
        if (isRefresh) {
            status = HspRequestStatus.getInstance(sessionId, "REFRESH_REQ");
        } else {
            status = HspRequestStatus.getInstance(sessionId, "CREATE_REQ");
        }
        return status;
    }

    public HspRequestStatus getRefreshStatus() {
        return HspRequestStatus.getInstance(sessionId, "REFRESH_REQ");
    }

    public void closeRefreshStatus() {
        // Closing means setting the status back to 0.
        HspRequestStatus reqStatus = HspRequestStatus.getInstance(sessionId, "REFRESH_REQ");
        reqStatus.setStatus(0);
    }

    public synchronized HspRequestStatus getCreateStatus() {
        return HspRequestStatus.getInstance(sessionId, "CREATE_REQ");
    }

    public void closeCreateStatus() {
        HspRequestStatus reqStatus = HspRequestStatus.getInstance(sessionId, "CREATE_REQ");
        reqStatus.setStatus(0);
    }

    public boolean checkExrateForRefresh() {
        boolean exFlag = hspADMDB.checkExrateForRefresh();
        return exFlag;
    }

    public void addChangeEvent(long lActionId, int objectType) {
        hspADMDB.addChangeEvent(lActionId, objectType);

    }

    public Vector getLabelDynamicMembers(int planType) {
        // A new filter is created for each call.
        return hspADMDB.getMembers(planType, new HspVirtualMemberFilter());
    }

    /**
     * Only the exact, case-sensitive value "refresh" adds the cube check; any other non-null condn
     * skips it, and a null one throws NullPointerException. The checks run in order, and the first
     * to fail throws. The two dynamic-calc checks run only for multi-currency applications.
     */
    public void checkErrorCondnsForCubeCreateRefresh(String validateLimit, String condn)
            throws HspCubeValidationException {
        String appName = this.getCurrentApplication();

        if (condn.equals("refresh")) {
            hspADMDB.checkCubes(appName);
        }

        hspADMDB.checkErrorCondnEssStorageType(appName);

        hspADMDB.checkErrorCondnLabelOnly();

        if (this.isMultiCurrency()) {
            hspADMDB.checkErrorCondnDynCalcScenario();
            hspADMDB.checkErrorCondnDynamicCalc();
        }

        hspADMDB.chkErrorCondnMbrAssn();
    }

    public void checkCube() throws HspCubeValidationException {
        hspADMDB.checkCubes(this.getCurrentApplication());
    }

    public boolean doesEssCubeExist(HspCube cube) {
        return hspADMDB.doesEssCubeExist(cube);
    }

    public Vector getSetScreens() throws Exception {
        Vector setScreens = hspWfPrefDB.getSetScreens();
        return setScreens;
    }

    /**
     * Any Set Screen for which details are not available will be returned as default setscreen
     * object.
     */
    public HspSetScreen[] getAllSetScreens() throws Exception {
        // Returns null when no ids are defined. Otherwise the array has one entry per id, in the
        // same order, and never holds null: an id without stored details gets a default object
        // carrying only that id.
        HspSetScreen[] setScreens = null;

        int[] setScreenIds = HspSetScreen.getDefinedSetScreenIds();
        if (setScreenIds != null) {
            setScreens = new HspSetScreen[setScreenIds.length];
            for (int i = 0; i < setScreenIds.length; i++) {
                setScreens[i] = getSetScreen(setScreenIds[i]);
                if (setScreens[i] == null) {
                    // this is possible when setScreen details are not yet defined.
                    // Create default SetScreen object for returning.
                    setScreens[i] = new HspSetScreen();
                    setScreens[i].setScreenId(setScreenIds[i]);
                }
            }
        }
        return setScreens;
    }

    public HspSetScreen getSetScreen(int setScreenId) {
        return hspWfPrefDB.getSetScreen(setScreenId);
    }

    /**
     * @param screenName set screen name
     * @return true in case of enabled otherwise false.
     */
    public boolean isSetScreenEnabled(String screenName) throws Exception {
        // Translates the name to an id first, then checks that id.
        return isSetScreenEnabled(HspSetScreen.getSetScreenId(screenName));
    }

    /**
     * @param setScreenId set screen id
     * @return true in case of enabled otherwise false.
     */
    public boolean isSetScreenEnabled(int setScreenId) throws Exception {
        return hspWfPrefDB.isEnabled(setScreenId);
    }

    public HspSetScreen getSetScreen(String setScreenName) {
        // Translates the name to an id, then reads it like the int overload.
        int setScreenId = HspSetScreen.getSetScreenId(setScreenName);
        return hspWfPrefDB.getSetScreen(setScreenId);
    }

    /**
     * Only available details of Set Screens will be saved by using this method.
     * @param setSceenArray
     */
    public void saveSetScreens(HspSetScreen[] setSceenArray) throws Exception {
        // Elements are saved one by one in array order, and each element's id decides between
        // insert and update. An exception stops the loop at that element; a null element throws
        // NullPointerException.
        if (setSceenArray == null) {
            throw new IllegalArgumentException("Invalid Set Screen Object: null");
        }
        for (int loop = 0; loop < setSceenArray.length; loop++) {
            HspSetScreen setScreen = setSceenArray[loop];
            HspSetScreen defaultSetScreen = hspWfPrefDB.getSetScreen(setScreen.getScreenId());
            if (defaultSetScreen == null) {
                // SetScreen not yet added in database.
                hspWfPrefDB.addSetScreen(setScreen, sessionId);
            } else {
                hspWfPrefDB.updateSetScreen(setScreen, sessionId);
            }
        }
    }

    public Vector<HspMember> getSharedMembersOfBase(int dimId, int memberId) throws Exception {
        return hspDEDB.getSharedMembersOfBase(dimId, memberId, sessionId);
    }

    public HspMember getAttributeAssociation(int attDimId, int memberId) {
        return hspFMDB.getAttributeMember(attDimId, memberId);
    }

    /**
     * This method returns true, if Application contains only Workforce Cube.
     * Otherwise, returns false.
     */
    public boolean isWorkforceOnlyCubeInApp() {
        // True only when the application has exactly one plan type and it equals the workforce
        // plan type. A null info array, or one with no entries or several, gives false. The first
        // column must be a decimal integer, or parseInt throws NumberFormatException.
        if (isWorkforceSupported()) {
            String[][] planTypeInfo = getPlanTypeInfo();
            if (planTypeInfo != null && planTypeInfo.length == 1) {
                int planType = Integer.parseInt(planTypeInfo[0][0]);
                ModuleMemberAdapter mma = hspDEDB.getModuleMemberAdapter(sessionId);
                if (planType == mma.getWorkforcePlanType()) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList getMembersArray() {
        return hspADMDB.getMembersArray();
    }

    @Override
    public Vector<HspMember> getMemberNameIdVector() throws SQLException {
        return hspDEDB.getMemberNameIdVector();

    }

    @Override
    public Vector<HspAccessControl> getAllAccessControl() {
        return hspSecDB.getAllAccessControl();
    }

    @Override
    public String getUserSid(String name) throws Exception {
        return hspSecDB.getUserSid(name, sessionId);
    }

    @Override
    public void addAccessControlsFromImportSec(HspAccessControl[] hspAccessControls) throws Exception {
        hspSecDB.addAccessControlsFromImportSec(hspAccessControls, sessionId);
    }

    @Override
    public void deleteAccessControlsFromImportSec(HspAccessControl[] hspAccessControls) throws Exception {
        hspSecDB.deleteAccessControlsFromImportSec(hspAccessControls, sessionId);
    }

    @Override
    public ArrayList createSecurityFilters(boolean isShared, boolean isValidate, HspRequestStatus requestStatus) {
        return createSecurityFilters(isShared, isValidate, null, requestStatus);
    }

    /**
     * The status, when given, is moved forward by exactly one step after the filters are built. A
     * null status is skipped. The shorter overload always passes null users.
     */
    public ArrayList<Vector<String>> createSecurityFilters(boolean isShared, boolean isValidate, Vector users, HspRequestStatus requestStatus) {
        ArrayList<Vector<String>> arrayList = hspSecDB.createSecurityFiltersEx(sessionId, users, isValidate);
        if (requestStatus != null) {
            int step = requestStatus.getStatus();
            step++;
            requestStatus.setStatus(step);
        }
        return arrayList;
    }

    public Vector<HspMenu> getMenus() {
        return hspMenuDB.getMenus(sessionId);
    }

    public Vector<Integer> getAllMenuIds() {
        return hspMenuDB.getAllMenuIds(sessionId);
    }

    public HspMenu getMenu(int menuId) {
        return hspMenuDB.getMenu(menuId);
    }

    public HspMenu getMenu(String menu) {
        return hspMenuDB.getMenu(menu);
    }

    public HspMenuItem getMenuItem(int menuId, int menuItemId) {
        return hspMenuDB.getMenuItem(menuId, menuItemId);
    }

    public HspMenuItem getMenuItem(int menuId, String menuItemName) {
        return hspMenuDB.getMenuItem(menuId, menuItemName);
    }

    public Vector<HspMenuItem> getMenuItems(int menuId) {
        return hspMenuDB.getMenuItems(menuId, sessionId);
    }

    public void addMenu(HspMenu menu) throws Exception {
        hspMenuDB.addMenu(menu, sessionId);
    }

    public HspMenu copyMenu(int menuId, String newName) throws Exception {
        return hspMenuDB.copyMenu(menuId, newName, sessionId);
    }

    public void updateMenu(HspMenu menu) throws Exception {
        hspMenuDB.updateMenu(menu, sessionId);
    }

    public void deleteMenu(HspMenu menu) throws Exception {
        hspMenuDB.deleteMenu(menu, sessionId);
    }

    public void addMenuItem(HspMenuItem menuItem) throws Exception {
        hspMenuDB.addMenuItem(menuItem, sessionId);
    }

    public void updateMenuItem(HspMenuItem menuItem) throws Exception {
        hspMenuDB.updateMenuItem(menuItem, sessionId);
    }

    public void deleteMenuItem(HspMenuItem menuItem) throws Exception {
        hspMenuDB.deleteMenuItem(menuItem, sessionId);
    }

    public void moveMenuItemUp(HspMenuItem menuItem) throws Exception {
        hspMenuDB.moveMenuItemUp(menuItem, sessionId);
    }

    public void moveMenuItemDown(HspMenuItem menuItem) throws Exception {
        hspMenuDB.moveMenuItemDown(menuItem, sessionId);
    }

    public void pasteMenuItem(HspMenuItem srcMnuItem, HspMenuItem destMnuItem) throws Exception {
        hspMenuDB.pasteTask(srcMnuItem, destMnuItem, sessionId);
    }

    /**
     * Export menu.
     *
     * @param aMenu      Menu to be exported
     * @param fileName   file name to export to
     *
     */
    public void exportMenu(HspMenu aMenu, String fileName) {
        // A null menu is a no-op. Any failure is logged and rethrown as HspRuntimeException
        // carrying the menu name and the exception's localized message.
        if (aMenu != null) {
            try {
                File menuFile = new File(fileName);
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(menuFile),
                        XMLWriter.getXMLEncoding()));

                XMLMenuWriter menuWriter = new XMLMenuWriter(this, writer);
                menuWriter.generateFormXML(aMenu);
                logger.finer("Done exporting menu");
            } catch (Exception e) {
                logger.finer(e.getLocalizedMessage());
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", aMenu.getName());
                props.setProperty("DETAILS", e.getLocalizedMessage());

                throw new HspRuntimeException("MSG_EXPORT_OBJECT_FAILED", props);
            }
        }
    }

    /**
     * Wrapper for importMenu(String fileName, boolean menuOnly)
     */
    public void importMenu(String fileName) {
        // Imports with menuOnly false.
        importMenu(fileName, false);
    }

    public void importMenu(String fileName, boolean menuOnly) {
        // A null file name, or a name that findURL cannot resolve, does nothing and throws
        // nothing. The menus-only flag is set before parse so the parse can honor it. Failures are
        // rethrown as HspRuntimeException naming the file.
        if (fileName != null) {
            try {
                URL menuURL = HspUtils.findURL(fileName);
                if (menuURL != null) {
                    HspXMLMenu menuXML = new HspXMLMenu(this);
                    BufferedInputStream bufInStream = new BufferedInputStream(menuURL.openStream());
                    menuXML.setMenusOnly(menuOnly);
                    menuXML.parse(bufInStream);
                    logger.finer("Done importing menu");
                }
            } catch (Exception e) {
                logger.finer(e.getLocalizedMessage());
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", fileName);
                props.setProperty("DETAILS", e.getLocalizedMessage());

                throw new HspRuntimeException("MSG_IMPORT_FILEOBJECT_FAILED", props);
            }
        }
    }

    /**
     * For a composite identity the lists of all non-null component grids are joined with commas,
     * e.g. "a,b" and "c" give "a,b,c". A comma goes in only once something has been appended, so
     * an empty list from the first grid adds none. An unknown identity, or one whose grid is null,
     * gives "".
     */
    public String getContextMenuList(String webGridIdentity) {
        StringBuffer sb = new StringBuffer();
        HspWebGrid grid = null;

        if (isCompositeIdentity(webGridIdentity)) {
            HspCompositeGrid cGrid = getCompositeGrid(webGridIdentity);
            if (cGrid != null) {
                for (int g = 0; g < cGrid.getNumberComponentGrids(); g++) {
                    grid = cGrid.getDataGrid(g);
                    if (grid != null) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(getContextMenuList(grid.formDef));
                    }
                }
            }
        } else {
            grid = getDataGrid(webGridIdentity);
            if (grid != null) {
                sb.append(getContextMenuList(grid.formDef));
            }
        }
        return sb.toString();
    }

}

/*
 * Turns a list of access-control entries into an XML document with an acls root and one acl
 * element per entry. A planning bean supplied at creation turns each entry's object id and user or
 * group id into names. Entries whose object or principal cannot be found are logged and left out.
 * Static tables, filled once at class load and shared by every instance, convert numeric access
 * modes, scope flags and object types into the strings written. Callers get an instance from
 * CreateInstance, and getXMLForACLS drives the whole write.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the ACLs of users and groups as XML.
 */
public class XMLACLWriter {
    // Access Control XML Tags
    static public final String NAME_TAG = "name";

    static public final String ACLS_TAG = "acls";

    static public final String ACL_TAG = "acl";

    static public final String OBJECT_NAME_TAG = "objectName";

    static public final String OBJECT_TYPE_TAG = "objectType";

    static public final String ACCESSMODE_TAG = "accessMode";

    static public final String FLAG_TAG = "flag";

    static public final String ISUSER_TAG = "isUser";

    // Access Mode Values
    static public final String ACCESS_INHERIT__NAME = "INHERIT";

    static public final String ACCESS_DENY__NAME = "DENY";

    static public final String ACCESS_NONE__NAME = "NONE";

    static public final String ACCESS_READ__NAME = "READ";

    static public final String ACCESS_WRITE__NAME = "WRITE";

    static public final String ACCESS_READWRITE__NAME = "READWRITE";

    static public final String ACCESS_LAUNCH__NAME = "LAUNCH";

    static public final String ACCESS_NOLAUNCH__NAME = "NOLAUNCH";

    static public final String ACCESS_OF_MEMBER__NAME = "MEMBER";

    static public final String ACCESS_OF_CHILDREN__NAME = "@CHILDREN";

    static public final String ACCESS_OF_ICHILDREN__NAME = "@ICHILDREN";

    static public final String ACCESS_OF_DESCENDANTS__NAME = "@DESCENDANTS";

    static public final String ACCESS_OF_IDESCENDANTS__NAME = "@IDESCENDANTS";

    /**
     * Logger instance for XMLACLWriter class
     */
    private static final HspODLLogger logger = HspODLLogger
            .getLogger(HspLogComponent.XML);

    /**
     * reference to the planning bean
     */
    private HyperionPlanningBean hpBean = null;

    /**
     * Various Access Mode Definitions
     */
    private static Map<Integer, String> accessRightMap = new HashMap<Integer, String>();

    /**
     * Keyed by the entry's flags value, which sets the scope of the grant: the member alone, or
     * its children or descendants.
     */
    private static Map<Integer, String> accessFlagMap = new HashMap<Integer, String>();

    /**
     * Only object types listed here get an explicit type string; getObjectType falls back on the
     * object's class for all others.
     */
    private static Map<Integer, String> memberTypeMap = new HashMap<Integer, String>();

    static {
        // ACCESS_DENY and ACCESS_NONE both map to NONE, so the XML cannot tell a deny entry from a
        // none entry.
        accessRightMap.put(HspConstants.ACCESS_DENY, ACCESS_NONE__NAME);
        accessRightMap.put(HspConstants.ACCESS_NONE, ACCESS_NONE__NAME);
        accessRightMap.put(HspConstants.ACCESS_READ, ACCESS_READ__NAME);
        accessRightMap.put(HspConstants.ACCESS_WRITE, ACCESS_WRITE__NAME);
        accessRightMap.put(HspConstants.ACCESS_READ_WRITE, ACCESS_READWRITE__NAME);
        accessRightMap.put(HspConstants.ACCESS_LAUNCH, ACCESS_LAUNCH__NAME);

        accessFlagMap.put(HspConstants.ACCESS_OF_MEMBER,
                ACCESS_OF_MEMBER__NAME);
        accessFlagMap.put(HspConstants.ACCESS_OF_CHILDREN,
                ACCESS_OF_CHILDREN__NAME);
        accessFlagMap.put(HspConstants.ACCESS_OF_ICHILDREN,
                ACCESS_OF_ICHILDREN__NAME);
        accessFlagMap.put(HspConstants.ACCESS_OF_DESCENDANTS,
                ACCESS_OF_DESCENDANTS__NAME);
        accessFlagMap.put(HspConstants.ACCESS_OF_IDESCENDANTS,
                ACCESS_OF_IDESCENDANTS__NAME);

        memberTypeMap.put(HspConstants.gObjType_Form,
                "SL_FORM");
        memberTypeMap.put(HspConstants.gObjType_CompositeForm,
                "SL_COMPOSITE");
        memberTypeMap.put(HspConstants.gObjType_TaskList, "SL_TASKLIST");
        memberTypeMap.put(HspConstants.gObjType_CalcMgrRule, "SL_CALCRULE");
        memberTypeMap.put(HspConstants.gObjType_Folder, "SL_FORMFOLDER");
        memberTypeMap.put(HspConstants.gObjType_CalcMgrRuleFolder, "SL_CALCFOLDER");
    }

    /**
     * Creates a writer for the given planning bean.
     * 
     * @param bean
     * @return the new writer
     */
    public static XMLACLWriter CreateInstance(HyperionPlanningBean bean) {
        // Every later lookup goes through the given bean, so a null bean throws
        // NullPointerException on the first entry written.
        return new XMLACLWriter(bean);
    }

    /**
     * @param bean
     */
    private XMLACLWriter(HyperionPlanningBean bean) {
        hpBean = bean;
    }

    /**
     * Uses the same table as the accessMode element, so a mode not entered in the static block
     * returns null.
     */
    public static String accessModeToString(int accessMode) {
        return accessRightMap.get(accessMode);
    }

    /**
     * Writes the given ACLs as an XML document.
     * 
     * @param acls
     * @param areUsers
     * @param writer
     */
    public void getXMLForACLS(List<HspAccessControl> acls,
            boolean areUsers, PrintWriter writer) {

        logger.entering();
        // The declaration and root element are written before the list is checked. A null or empty
        // list still gives a valid document with an empty acls element.
        XMLFormat.openXML(writer);

        XMLFormat.openXMLelement(writer, ACLS_TAG);
        if (acls == null || acls.size() == 0) {
            logger.finest("No ACLs to be exported.");
        }
        else {
            // Entries are written in list order; skipped entries are only logged, so the output
            // can hold fewer acl elements than the list.
            for (HspAccessControl accessControl : acls) {

                createXMLforACL(writer, accessControl, areUsers);
            }
        }

        XMLFormat.closeXMLelement(writer, ACLS_TAG);
        // The writer is flushed but not closed; the caller still owns it and must close it.
        writer.flush();
        logger.exiting();
    }

    /**
     * Writes a single ACL; skipped if its object, user or group no longer exists.
     */
    private void createXMLforACL(PrintWriter writer, HspAccessControl acl,
            boolean isUser) {

        // The object is resolved first, so a missing object returns before any user or group
        // lookup is made.
        HspObject object = hpBean.getObject(acl.getObjectId());

        if (object == null) {
            logger
                    .fine(
                            "Could not export Access Permission - Object ({0}) does not exist! ignoring...",
                            acl.getObjectId());
            return;
        }

        HspObject userObj;

        // One areUsers flag covers the whole list, so every id is looked up either as a group or
        // as a user, never a mix.
        if (!isUser) {
            userObj = hpBean.getGroup(acl.getUserId());
        }
        else {
            userObj = hpBean.getUser(acl.getUserId());
        }
        if (userObj == null) {
            logger
                    .fine(
                            "Could not export Access Permission - {0} ({1}) does not exist! ignoring...",
                            (isUser ? "User" : "Group"), acl.getUserId());
            return;
        }

        // The element is opened only after both lookups succeed, so a skipped entry leaves no
        // partial acl element behind.
        XMLFormat.openXMLelement(writer, ACL_TAG);

        XMLFormat.addXMLelement(writer, NAME_TAG, userObj.getName());

        XMLFormat.addXMLelement(writer, OBJECT_NAME_TAG, object.getName());

        XMLFormat.addXMLelement(writer, OBJECT_TYPE_TAG, getObjectType(object));

        // A mode or flag value missing from its table is passed on as null to addXMLelement.
        XMLFormat.addXMLelement(writer, ACCESSMODE_TAG, accessRightMap.get(acl
                .getAccessMode()));

        XMLFormat.addXMLelement(writer, FLAG_TAG, accessFlagMap.get(acl
                .getFlags()));

        // The principal kind is written as Y for users and N for groups.
        XMLFormat.addXMLelement(writer, ISUSER_TAG, isUser ? "Y" : "N");

        XMLFormat.closeXMLelement(writer, ACL_TAG);
    }

    private String getObjectType(HspObject object) {
        // The table is checked before the class test. For example, a folder object gives
        // SL_FORMFOLDER, an HspMember of an unlisted type gives SL_DIMENSION, and any other object
        // gives an empty string.
        Object objType = memberTypeMap.get(object.getObjectType());
        if (objType != null) {
            return (String) objType;
        }
        if (object instanceof HspMember) {
            return "SL_DIMENSION";
        }
        return "";

    }
}

/*
 * Holds one access entry: a product, an application, an optional plan type, an object id and
 * object type, a task type, and a list of users. Text forms of the task and object types map to
 * numeric codes through setType/setObjectType, and getTypeString/getObjectTypeString map them
 * back. The entry is read from XML by HspCalcMgrAccessTagHandler in importXML and written as an
 * "access" element by generateXML. Ordering, equality and hashing use the identifying fields only,
 * not the users. resolveReferences remaps the object id and the user ids through an IDResolver.
 */
package com.brinera.planning.calcmgr.deploy;

import com.brinera.calcmgr.beans.IDResolver;
import com.brinera.calcmgr.beans.UserBean;
import com.brinera.calcmgr.common.Util;
import com.brinera.calcmgr.core.HBRTasks;
import com.brinera.calcmgr.xml.XmlUtil;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HspCalcMgrUserObjectAccess implements Cloneable, Comparable {
    public static final HspCalcMgrUserObjectAccess[] EMPTY_ARRAY = new HspCalcMgrUserObjectAccess[0];
    public static final int ACCESS_GRANTED = 1;
    public static final int ACCESS_DENIED = 0;
    public static final int ACCESS_UNKNOWN = -1;

    private int product;
    private String appName;
    private String planType;
    private String objectId = ""; //$NON-NLS-1$
    /**
     * Stays -1 until it is set. getObjectTypeString, and so generateXML, throws while it is -1.
     */
    private int objectType = -1;
    private int type;                   // Task Type: VIEWRULES, EDITRULES
    private String objectName =null;

    public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * Stays null until setUsers or addUser creates it. Every reader treats null as an empty list.
	 */
	private ArrayList<UserBean> usersList = null;

    public HspCalcMgrUserObjectAccess() {
    }

    public HspCalcMgrUserObjectAccess(int product, String appName, String planType, String objId, int objType, int type) {
        this.product = product;
        this.appName = appName;
        this.planType = planType;
        this.objectId = objId;
        this.objectType = objType;
        this.type = type;
    }

    public UserBean[] getUsers() {
        if(usersList == null) {
            return UserBean.EMPTY_ARRAY;
        }
        // Returns a new array each time, so changing the returned array does not change the stored
        // list.
        return usersList.toArray(new UserBean[usersList.size()]);
    }

	/**
	 * Replaces any users already held instead of adding to them.
	 */
	public void setUsers(UserBean[] users) {
        if(usersList == null) {
            usersList = new ArrayList<UserBean>();
        }
        else {
            usersList.clear();
        }
        Util.addToList(usersList, users);
	}

    public void addUser(UserBean user) {
        if(usersList == null) {
            usersList = new ArrayList<UserBean>();
        }
        usersList.add(user);
	}
    public int getUsersCount() {
		if(usersList != null) {
            return usersList.size();
        }
        return 0;
	}

    public void clearUsers() {
        if(usersList != null) {
            usersList.clear();
            // Sets the list back to null, so getUsers then returns UserBean.EMPTY_ARRAY again.
            usersList = null;
        }
    }

	/**
	 * Scans the list in order and returns the first user whose id matches, or null.
	 */
	public UserBean getUser(int userID){
    	if(usersList ==null){
    		return null;
    	}
    	int count = usersList.size();
        for(int i = 0; i < count; i++) {
        	UserBean bean = usersList.get(i);
            if(bean.getUserid() == userID) {
                return bean;
            }
        }
        return null;
    }
    
    /**
     * Matches the identity with case, unlike removeUserByIdentity, which ignores case.
     */
    public UserBean getUser(String identity){
    	if(usersList ==null){
    		return null;
    	}
    	int count = usersList.size();
        for(int i = 0; i < count; i++) {
        	UserBean bean = usersList.get(i);
            if(bean.getIdentity().equals(identity)) {
                return bean;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The text is matched without case; null or unrecognised text leaves type unchanged.
     */
    public void setType(String type) {
        if(type != null) {
            if(type.equalsIgnoreCase("launch")) { //$NON-NLS-1$
                this.type = HBRTasks.LAUNCH_TASK.getID();
            }
            else if(type.equalsIgnoreCase("edit")) { //$NON-NLS-1$
                this.type = HBRTasks.MODIFY_RULE_OBJS_TASK.getID();
            }
            else if(type.equalsIgnoreCase("view")) { //$NON-NLS-1$
                this.type = HBRTasks.VIEW_OBJS_TASK.getID();
            }
        }
    }

    public String getTypeString() {
        // Only codes 2, 4 and 8 have text forms. Any other value throws, which makes generateXML
        // and toString throw as well.
        switch (type) {
            case 2: { return "launch"; } //$NON-NLS-1$
            case 4: { return "edit"; } //$NON-NLS-1$
            case 8: { return "view"; } //$NON-NLS-1$
            default: throw new RuntimeException("Unknown access type"); //$NON-NLS-1$
        }
    }

    public boolean isUser() {
        return type == 4;
    }

    public boolean isGroup() {
        return type == 5;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectId(int objectId) {
        // Stores the number as decimal text, so 42 becomes "42". resolveReferences parses it back
        // with Integer.parseInt.
        this.objectId = "" + objectId; //$NON-NLS-1$
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    /**
     * Maps rule→1, ruleset→2, application→15 and folder→13 without case; null or unrecognised text
     * leaves objectType unchanged.
     */
    public void setObjectType(String objectType) {
        if(objectType != null) {
            if(objectType.equalsIgnoreCase("rule")) { //$NON-NLS-1$
                this.objectType = 1;
            }
            else if(objectType.equalsIgnoreCase("ruleset")) { //$NON-NLS-1$
                this.objectType = 2;
            }
            else if(objectType.equalsIgnoreCase("application")) { //$NON-NLS-1$
                this.objectType = 15;
            }
            else if(objectType.equalsIgnoreCase("folder")) { //$NON-NLS-1$
                this.objectType = 13;
            }
        }
    }

    /**
     * Reverses the setObjectType(String) mapping; any other code throws.
     */
    public String getObjectTypeString() {
        switch (objectType) {
            case 1: { return "rule"; } //$NON-NLS-1$
            case 2: { return "ruleset";} //$NON-NLS-1$
            case 13: {return "folder";} //$NON-NLS-1$
            case 15: { return "application"; } //$NON-NLS-1$
            default: throw new RuntimeException("Unknown object type in access"); //$NON-NLS-1$
        }
    }
    
    public void importXML(String xml) throws Exception {
        // Null or empty XML leaves the object unchanged. The handler is constructed with this
        // object.
        if(xml != null && xml.length() > 0) {
            HspCalcMgrAccessTagHandler handler = new HspCalcMgrAccessTagHandler(this);
            XmlUtil.parseXML(handler, xml);
            handler.dispose();
        }
    }

    /**
     * The plantype attribute is written only when the plan type is non-empty. Each user is
     * appended as a child node of the element.
     */
    public Element generateXML(Document document) throws Exception {
        Element node = XmlUtil.createNode(document, null, "access"); //$NON-NLS-1$
        XmlUtil.setAttribute(node, "type", getTypeString()); //$NON-NLS-1$
        XmlUtil.setAttribute(node, "obj_type", getObjectTypeString()); //$NON-NLS-1$
        XmlUtil.setAttribute(node, "product", "" + product); //$NON-NLS-1$ //$NON-NLS-2$
        XmlUtil.setAttribute(node, "app", getAppName()); //$NON-NLS-1$
        
        if(planType != null && planType.length() > 0) {
            XmlUtil.setAttribute(node, "plantype", getPlanType()); //$NON-NLS-1$
        }
        UserBean[] users = getUsers();
        for(UserBean bean : users) {
            XmlUtil.generateXML(node, bean, document);
        }
        return node;
    }

    /**
     * Each step multiplies by 31 and adds one field. Names are hashed without case, so the hash
     * agrees with compareTo, which compares names without case. A null plan type is skipped rather
     * than hashed.
     */
    public int hashCode() {
        int result = 0;
        result = 31*result + product; 
        result = 31*result + hashIgnoreCase(appName); 
        result = planType == null ? result : 31*result + hashIgnoreCase(planType); 
        result = 31*result + objectId.hashCode(); 
        result = 31*result + objectId.hashCode();
        result = 31*result + objectType;
        result = 31*result + type;
        return result;
    }

    /**
     * Folds each char to upper case and then to lower case, so "Ab" and "aB" both give 31*97+98 =
     * 3105.
     */
    private static int hashIgnoreCase(String s) {
        int h = 0;
        for(int i = 0; i < s.length(); i++) {
            h = 31*h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * Orders by product, then application and plan type without case (a null plan type sorts
     * first), then object type, then task type, and last objectId with case. Users are never
     * compared, and any object that is not an access entry gives -1.
     */
    public int compareTo(Object obj) {
        if(obj == this) return 0;
        if(obj instanceof HspCalcMgrUserObjectAccess) {
            HspCalcMgrUserObjectAccess b = (HspCalcMgrUserObjectAccess)obj;
            // Uses subtraction, so product 3 against 1 returns 2, which is positive.
            if(b.product != product) return product - b.product;
            if(b.appName.equalsIgnoreCase(appName) == false) {
                return appName.compareToIgnoreCase(b.appName);
            }
            if(planType != null) {
                if(b.planType == null) return 1;
                if(b.planType.equalsIgnoreCase(planType) == false) {
                    return planType.compareToIgnoreCase(b.planType);
                }
            }
            else if(b.planType != null) {
                return -1;
            }
            if(b.objectType != objectType) return objectType - b.objectType;
            if(b.type != type) return type - b.type;
            return objectId.compareTo(b.objectId);
        }
        return -1;
    }

    /**
     * Two entries that differ only in their users are equal.
     */
    public boolean equals(Object obj) {
        return compareTo(obj) == 0;
    }

    public boolean isObjectApplication() {
        return objectType == 15;
    }

    public void resolveReferences(IDResolver resolver) throws Exception {
        if(isObjectApplication() == false) { // application doesn't have an ID
            // Any other object type needs a numeric objectId, or parseInt throws
            // NumberFormatException.
            setObjectId(resolver.getNewID(Integer.parseInt(getObjectId()), getObjectType()));
        }
        if(usersList != null) {
            for(UserBean bean : usersList) {
                // User ids are remapped with object type 4.
                bean.setUserid(resolver.getNewID(bean.getUserid(), 4));
            }
        }
    }

    public Object clone() {
        try {
            HspCalcMgrUserObjectAccess copy = (HspCalcMgrUserObjectAccess) super.clone();
            // The copy's list comes from Util.cloneList instead of sharing this object's list
            // field.
            copy.usersList = Util.cloneList(usersList);
            return copy;
        }
        catch (Exception e) {
            //should never happen
            return null;
        }
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public void removeUserById(int id) {
        if(usersList == null) return;
        for(int i = 0; i < usersList.size(); i++) {
            UserBean user = usersList.get(i);
            if(user.getUserid() == id) {
                usersList.remove(i);
                 // Stepping back keeps the index on the element that shifted into the removed
                 // slot. With ids [5,5,7], removing 5 empties index 0 twice and leaves [7]. All
                 // matching users are removed, not only the first.
                 --i;
            }
        }
    }

    public void removeUserByName(String name) {
        if(usersList == null) return;
        for(int i = 0; i < usersList.size(); i++) {
            UserBean user = usersList.get(i);
            // The name is compared without case, and every match is removed.
            if(user.getName().equalsIgnoreCase(name)) {
                usersList.remove(i);
                --i;
            }
        }
    }

    public void removeUserByIdentity(String identity) {
        if(usersList == null) return;
        for(int i = 0; i < usersList.size(); i++) {
            UserBean user = usersList.get(i);
            // The identity is compared without case, and every match is removed.
            if(user.getIdentity().equalsIgnoreCase(identity)) {
                usersList.remove(i);
                --i;
            }
        }
    }
    
    public String toString(){
    	StringBuffer buf = new StringBuffer();
    	buf.append("Product:").append(product); //$NON-NLS-1$
    	// A null application or plan type prints as empty text.
    	buf.append(" Application:").append(appName==null?"":appName);//$NON-NLS-1$ //$NON-NLS-2$
    	buf.append(" PlanType:").append(planType==null?"":planType); //$NON-NLS-1$ //$NON-NLS-2$
    	buf.append(" ID:").append(objectId); //$NON-NLS-1$
    	buf.append(" Type:").append(objectType);  //$NON-NLS-1$
    	// getTypeString throws for a task type other than 2, 4 or 8, so toString throws too.
    	buf.append(" Access Type:").append(getTypeString()); //$NON-NLS-1$
    
    	return buf.toString();
    	
    }
}

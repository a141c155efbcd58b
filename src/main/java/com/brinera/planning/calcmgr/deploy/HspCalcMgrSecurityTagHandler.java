/*
 * Gathers the users and access entries of a security document during SAX parsing, then links them.
 * Top-level users are kept by user id, and each closed access element adds the object its child
 * handler built. getAccessObjects fills each user listed inside an access entry with the identity,
 * name and type of the matching top-level user. Call it only after parsing ends.
 */
package com.brinera.planning.calcmgr.deploy;

import com.brinera.calcmgr.beans.UserBean;
import com.brinera.calcmgr.xml.handlers.UserTagHandler;
import com.brinera.calcmgr.xml.handlers.XmlDefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspCalcMgrSecurityTagHandler extends XmlDefaultHandler {
    
    protected HashMap<Integer, UserBean> userMap = new HashMap<Integer, UserBean>();
    protected ArrayList<HspCalcMgrUserObjectAccess> accessList = new ArrayList<HspCalcMgrUserObjectAccess>();
    private boolean userResolved = false;
    
    public void startTagElement(String namespaceURI, String name, String qName, Attributes atts) {
        super.startTagElement(namespaceURI,name,qName,atts);
    }
    
    
    public void endTagElement(String namespaceURI, String name, String qName) throws SAXException {
        super.endTagElement(namespaceURI,name,qName);
        
        if(name.equals("user")) { //$NON-NLS-1$
            UserTagHandler userHandler = (UserTagHandler)(Object)super.getHandler();
            UserBean bean = userHandler.getBean();
            // A later user with the same id replaces the earlier one.
            userMap.put(bean.getUserid(), bean);
        }
        else if(name.equals("access")) { //$NON-NLS-1$
            HspCalcMgrAccessTagHandler accessHandler = (HspCalcMgrAccessTagHandler)super.getHandler();
            HspCalcMgrUserObjectAccess access = accessHandler.getAccessObject(); 
            accessList.add(access);
        }
    }

    public UserBean[] getUsers() {
        // The order follows HashMap iteration over the ids, not document order.
        UserBean[] users = new UserBean[userMap.size()];
        int index = 0;
        for(Integer userId: userMap.keySet()) {
            users[index++] = userMap.get(userId);
        }
        return users;
    }

    public HspCalcMgrUserObjectAccess[] getAccessObjects() {
        resolveUsers();
        return accessList.toArray(new HspCalcMgrUserObjectAccess[accessList.size()]);
    }
    
    private void resolveUsers() {
        // Runs only once, so access entries added after the first getAccessObjects call are not
        // filled in.
        if(!userResolved) {
            int count = accessList.size();
            for(int i = 0; i < count; i++) {
                HspCalcMgrUserObjectAccess access = accessList.get(i);
                UserBean[] users = access.getUsers();
                for(UserBean user : users) {
                    UserBean bean = userMap.get(new Integer(user.getUserid()));
                    // Users with no matching top-level id keep whatever the access element gave
                    // them.
                    if(bean != null) {
                        user.setIdentity(bean.getIdentity());
                        user.setName(bean.getName());
                        user.setType(bean.getType());
                    }
                }
            }
            userResolved = true;
        }
	}
}

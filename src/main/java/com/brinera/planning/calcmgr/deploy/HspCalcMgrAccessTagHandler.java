/*
 * Fills an HspCalcMgrUserObjectAccess from an access element during SAX parsing. The access
 * element's attributes set the object's fields. Each nested user element goes to a child handler,
 * and when it closes its parsed bean is appended to the object's user list. The one-argument
 * constructor lets a caller parse into an existing object, as importXML does, and dispose drops
 * the reference.
 */
package com.brinera.planning.calcmgr.deploy;

import com.brinera.calcmgr.xml.handlers.UserTagHandler;
import com.brinera.calcmgr.xml.handlers.XmlDefaultHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspCalcMgrAccessTagHandler extends XmlDefaultHandler {

    protected HspCalcMgrUserObjectAccess access;

    //Constructors
    public HspCalcMgrAccessTagHandler() {
        this(new HspCalcMgrUserObjectAccess());
    }

    public HspCalcMgrAccessTagHandler(HspCalcMgrUserObjectAccess access) {
        this.access = access;
    }
    
    public void startTagElement(String namespaceURI, String name, String qName, Attributes atts) {

        if(name.equals("user")) { //$NON-NLS-1$
            super.setHandler(name, atts);
        }
        else if(name.equals("access")) { //$NON-NLS-1$
            setAttributes(atts);
        }
        else {
            super.startTagElement(namespaceURI,name,qName,atts);
        }
    }

    public void endTagElement(String namespaceURI, String name, String qName) throws SAXException {
        // Calling super first lets the user handler finish its element before its bean is read
        // below.
        super.endTagElement(namespaceURI,name,qName);
        if(name.equals("user")) { //$NON-NLS-1$
            UserTagHandler userHandler = (UserTagHandler)(Object)super.getHandler();
            access.addUser(userHandler.getBean());
        }
    }

    public void setAttributes(Attributes atts) {
        // The type strings go through the string setters, so unrecognized values leave the
        // previous codes in place.
        access.setObjectId(String.valueOf(super.getId(atts)));
        access.setObjectType(atts.getValue("obj_type")); //$NON-NLS-1$
        access.setType(atts.getValue("type")); //$NON-NLS-1$
        access.setProduct(super.getInteger(atts, "product")); //$NON-NLS-1$
        access.setAppName(atts.getValue("app")); //$NON-NLS-1$
        access.setPlanType(atts.getValue("plantype")); //$NON-NLS-1$
        access.setObjectName(atts.getValue("name")); //$NON-NLS-1$
    }

    public HspCalcMgrUserObjectAccess getAccessObject() {
        return access;
    }

    public void dispose() {
        access = null;
        super.dispose();
    }
}

/*
 * Stand-in for the rules engine client's user element handler
 * (com.brinera.calcmgr.xml.handlers.UserTagHandler): reads a user element, its id and type
 * attributes and its identity, name and access properties, into a UserBean.
 */
package com.brinera.calcmgr.xml.handlers;

import com.brinera.calcmgr.beans.UserBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserTagHandler extends XmlDefaultHandler {

    private UserBean bean = new UserBean();
    private String property;

    public void startTagElement(String uri, String name, String qName, Attributes atts) {
        if ("user".equals(name)) {
            bean.setUserid(getId(atts));
            String type = getType(atts);
            if (type != null) {
                bean.setType("group".equalsIgnoreCase(type) ? 5 : 4);
            }
        } else if ("property".equals(name)) {
            property = getName(atts);
        }
    }

    public void endTagElement(String uri, String name, String qName) throws SAXException {
        if ("property".equals(name) && property != null) {
            String value = getText().trim();
            if ("identity".equals(property)) {
                bean.setIdentity(value);
            } else if ("name".equals(property)) {
                bean.setName(value);
            } else if ("access".equals(property)) {
                bean.setAccessString(value);
            }
            property = null;
        }
    }

    public UserBean getBean() {
        return bean;
    }
}

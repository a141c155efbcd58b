/*
 * Stand-in for the rules engine client's object reference (com.brinera.calcmgr.interfaces.IReference):
 * a child of a rule set or folder naming another object by id and name, with launch properties.
 */
package com.brinera.calcmgr.interfaces;

import com.brinera.calcmgr.xml.XmlObject;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class IReference extends XmlObject {

    protected IReference() {
    }

    protected IReference(int id, String name) {
        setID(id);
        setName(name);
    }

    public int getID() {
        return getInt("id", -1);
    }

    public void setID(int id) {
        set("id", Integer.valueOf(id));
    }

    public String getName() {
        return get("name");
    }

    public void setName(String name) {
        set("name", name);
    }

    public boolean hasName() {
        return getName() != null && getName().length() > 0;
    }

    public int getObjectType() {
        return getInt("objtype", -1);
    }

    public void setObjectType(int type) {
        set("objtype", Integer.valueOf(type));
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    protected void logException(Throwable t) {
        Logger.getLogger(getClass().getName()).log(Level.FINE, "Cannot resolve reference " + getName(), t);
    }
}

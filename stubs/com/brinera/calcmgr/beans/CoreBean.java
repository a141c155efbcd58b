/*
 * Stand-in for the rules engine client's core bean (com.brinera.calcmgr.beans.CoreBean), the base
 * of rules, rule sets, variables and folders. It holds what is set on it; its body, the form kept
 * in the repository, is its own XML, written by generateBody and read back by setBody and
 * initializeChildren.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.core.RepoObjTypes;
import com.brinera.calcmgr.xml.XmlObject;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class CoreBean extends XmlObject {

    public boolean childrenInitialized = false;

    protected List<Object> children = new ArrayList<Object>();
    protected List<VariableUsage> usages = new ArrayList<VariableUsage>();
    private String body;

    protected String getTag() {
        return "component";
    }

    public int getId() {
        return getInt("id", 0);
    }

    public void setId(int id) {
        set("id", Integer.valueOf(id));
    }

    public String getName() {
        return get("name");
    }

    public void setName(String name) {
        set("name", name);
    }

    public String getDescription() {
        return get("description");
    }

    public void setDescription(String description) {
        set("description", description);
    }

    /** The application the object belongs to. */
    public String getLocation() {
        return get("application");
    }

    public void setLocation(String application) {
        set("application", application);
    }

    public String getPlanType() {
        return get("plantype");
    }

    public void setPlanType(String planType) {
        set("plantype", planType);
    }

    public String getOwner() {
        return get("owner");
    }

    public void setOwner(String owner) {
        set("owner", owner);
    }

    public String getModifiedBy() {
        return get("modifiedby");
    }

    public void setModifiedBy(String modifiedBy) {
        set("modifiedby", modifiedBy);
    }

    public long getLastModified() {
        return getLong("lastmodified", 0L);
    }

    public void setLastModified(long lastModified) {
        set("lastmodified", Long.valueOf(lastModified));
    }

    public String getLockedBy() {
        return get("lockedby");
    }

    public void setLockedBy(String lockedBy) {
        set("lockedby", lockedBy);
    }

    public boolean isLocked() {
        return getLockedBy() != null && getLockedBy().length() > 0;
    }

    public String getOpenForEditingBy() {
        return get("openedby");
    }

    public boolean isOpenForEditing() {
        return getOpenForEditingBy() != null && getOpenForEditingBy().length() > 0;
    }

    public boolean isEditable() {
        return getBool("editable", true);
    }

    public void setEditable(boolean editable) {
        set("editable", Boolean.valueOf(editable));
    }

    public int getObjectType() {
        return getInt("objtype", 0);
    }

    public void setObjectType(int objectType) {
        set("objtype", Integer.valueOf(objectType));
    }

    public boolean isRule() {
        return getObjectType() == RepoObjTypes.Rules.getID();
    }

    public boolean isASO() {
        return getBool("aso", false);
    }

    public String getScript() {
        return get("script");
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public boolean hasProperties() {
        return !properties.isEmpty();
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties props) {
        properties = new Properties();
        if (props != null) {
            for (String k : props.stringPropertyNames()) {
                properties.setProperty(k, props.getProperty(k));
            }
        }
    }

    public Object[] getChildren() {
        initializeChildren();
        return children.toArray();
    }

    public Object getChild(int index) {
        initializeChildren();
        return children.get(index);
    }

    public int getChildCount() {
        initializeChildren();
        return children.size();
    }

    public void setChildren(Object[] newChildren) {
        children = new ArrayList<Object>();
        if (newChildren != null) {
            for (Object c : newChildren) {
                children.add(c);
            }
        }
        childrenInitialized = true;
    }

    /** Reads the children from the body, once, unless they were set before. */
    public void initializeChildren() {
        if (!childrenInitialized) {
            CoreBean read = readBody();
            children = read != null ? read.children : new ArrayList<Object>();
            childrenInitialized = true;
        }
    }

    public String getBody() {
        return body;
    }

    /** Takes a stored body and reads everything it holds back into this bean. */
    public void setBody(String body) {
        this.body = body;
        CoreBean read = readBody();
        if (read != null) {
            copyState(read);
        }
    }

    private CoreBean readBody() {
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        try {
            CoreBean read = getClass().newInstance();
            read.readXML(parse(new InputSource(new StringReader(body))).getDocumentElement());
            return read;
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid body for " + getName(), e);
        }
    }

    /** Takes over the other bean's fields, properties and children; subclasses add their own. */
    protected void copyState(CoreBean from) {
        fields = new LinkedHashMap<String, String>(from.fields);
        setProperties(from.properties);
        children = new ArrayList<Object>(from.children);
        usages = new ArrayList<VariableUsage>(from.usages);
        childrenInitialized = true;
    }

    public void readXML(Element node) {
        super.readXML(node);
        childrenInitialized = true;
    }

    public void generateBody() throws ParserConfigurationException {
        Document doc = createXmlDocument();
        doc.appendChild(generateXML(doc));
        body = getXML(doc);
    }

    public byte[] getBodyBytes() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    protected void writeContent(Document doc, Element node) {
        for (VariableUsage usage : usages) {
            node.appendChild(usage.generateXML(doc));
        }
        for (Object child : getChildren()) {
            if (child instanceof XmlObject) {
                node.appendChild(((XmlObject) child).generateXML(doc));
            }
        }
    }

    protected void addContent(Object content) {
        if (content instanceof VariableUsage) {
            usages.add((VariableUsage) content);
        } else {
            children.add(content);
        }
    }

    protected VariableUsage[] getUsages() {
        return usages.toArray(new VariableUsage[usages.size()]);
    }

    protected void setUsages(VariableUsage[] newUsages) {
        usages = new ArrayList<VariableUsage>();
        if (newUsages != null) {
            for (VariableUsage u : newUsages) {
                usages.add(u);
            }
        }
    }

    /** The copy gets its own copies of the children and variable usages. */
    public Object clone() {
        CoreBean copy = (CoreBean) super.clone();
        copy.children = new ArrayList<Object>();
        for (Object c : children) {
            copy.children.add(c instanceof XmlObject ? ((XmlObject) c).clone() : c);
        }
        copy.usages = new ArrayList<VariableUsage>();
        for (VariableUsage u : usages) {
            copy.usages.add((VariableUsage) u.clone());
        }
        return copy;
    }

    /** Same kind of object with the same id, name and plan type. */
    public boolean isEqual(CoreBean other) {
        return equals(other);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        CoreBean b = (CoreBean) o;
        return getId() == b.getId() && same(getName(), b.getName()) && same(getPlanType(), b.getPlanType());
    }

    public int hashCode() {
        String n = getName();
        return 31 * getId() + (n == null ? 0 : n.toLowerCase().hashCode());
    }

    static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}

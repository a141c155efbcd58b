/*
 * Stand-in for the business rules client's object bean (com.brinera.hbr.beans.CoreBean): a rule,
 * sequence, macro, project or variable of the business rules repository with its location and
 * run-time prompts, written and read as an object element.
 */
package com.brinera.hbr.beans;

import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.hbr.api.thin.HBRParam;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CoreBean extends XmlObject {

    private List<HBRParam> params = new ArrayList<HBRParam>();

    protected String getTag() {
        return "object";
    }

    public int getId() {
        return getInt("id", -1);
    }

    /** RULES, SEQUENCES, MACROS, PROJECTS or VARIABLES. */
    public String getType() {
        return get("type");
    }

    public String getName() {
        return get("name");
    }

    public String getDescription() {
        return get("description");
    }

    public String getModifiedBy() {
        return get("modifiedby");
    }

    public long getLastModified() {
        return getLong("lastmodified", 0L);
    }

    /** Namespace, server, application and cube, as in the caller's location arrays. */
    public String[] getLocation() {
        String l = get("location");
        return l == null ? new String[0] : l.split("/", -1);
    }

    public String getScript() {
        return get("script");
    }

    /** For a sequence, the names of its rules in order. */
    public String[] getRuleNames() {
        String r = get("rules");
        return r == null || r.length() == 0 ? new String[0] : r.split(";");
    }

    /** Copies of the object's run-time prompts. */
    public HBRParam[] getRTPs() {
        HBRParam[] copies = new HBRParam[params.size()];
        for (int i = 0; i < copies.length; i++) {
            copies[i] = (HBRParam) params.get(i).clone();
        }
        return copies;
    }

    protected void writeContent(Document doc, Element node) {
        for (HBRParam p : params) {
            Element e = doc.createElement("rtp");
            for (Field f : HBRParam.class.getFields()) {
                try {
                    Object v = f.get(p);
                    if (v != null && !Modifier.isStatic(f.getModifiers()) && !f.getType().isArray()) {
                        e.setAttribute(f.getName(), v.toString());
                    }
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            }
            node.appendChild(e);
        }
    }

    /** An rtp element sets the public fields of a prompt its attributes name. */
    protected boolean readChild(Element child) {
        if (!"rtp".equals(child.getTagName())) {
            return false;
        }
        HBRParam p = new HBRParam();
        for (Field f : HBRParam.class.getFields()) {
            if (!child.hasAttribute(f.getName())) {
                continue;
            }
            String v = child.getAttribute(f.getName());
            try {
                if (f.getType() == int.class) {
                    f.setInt(p, Integer.parseInt(v));
                } else if (f.getType() == boolean.class) {
                    f.setBoolean(p, Boolean.parseBoolean(v));
                } else if (f.getType() == String.class) {
                    f.set(p, v);
                }
            } catch (Exception x) {
                throw new IllegalArgumentException("Bad prompt attribute " + f.getName() + "=" + v, x);
            }
        }
        params.add(p);
        return true;
    }

    public Object clone() {
        CoreBean copy = (CoreBean) super.clone();
        copy.params = new ArrayList<HBRParam>(params);
        return copy;
    }

    public boolean equals(Object o) {
        if (!(o instanceof CoreBean)) {
            return false;
        }
        CoreBean b = (CoreBean) o;
        return String.valueOf(getType()).equals(String.valueOf(b.getType()))
                && String.valueOf(getName()).equalsIgnoreCase(String.valueOf(b.getName()))
                && String.valueOf(get("location")).equalsIgnoreCase(String.valueOf(b.get("location")));
    }

    public int hashCode() {
        return String.valueOf(getName()).toLowerCase().hashCode();
    }
}

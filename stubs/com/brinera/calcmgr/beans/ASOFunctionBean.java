/*
 * Stand-in for the rules engine client's ASO function bean (com.brinera.calcmgr.beans.ASOFunctionBean),
 * the base of allocations and custom calculations. Its text fields may hold {variable} references,
 * which replaceVariables fills in.
 */
package com.brinera.calcmgr.beans;

import com.brinera.calcmgr.xml.XmlObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ASOFunctionBean extends XmlObject {

    private static final Pattern VARIABLE = Pattern.compile("\\{([^{}]+)\\}");

    public String getPOV() {
        return get("pov");
    }

    public String getTarget() {
        return get("target");
    }

    public String getOffset() {
        return get("offset");
    }

    public String getDebitMember() {
        return get("debitmember");
    }

    public String getCreditMember() {
        return get("creditmember");
    }

    public long getGroupID() {
        return getLong("groupid", 0L);
    }

    public long getRuleID() {
        return getLong("ruleid", 0L);
    }

    /** Names of the variables still referenced, in the order first met. */
    public String[] getNonReplacedVariables() {
        List<String> names = new ArrayList<String>();
        for (String value : fields.values()) {
            Matcher m = VARIABLE.matcher(value);
            while (m.find()) {
                if (!names.contains(m.group(1))) {
                    names.add(m.group(1));
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** Replaces {name} by the value keyed by the name, upper-cased or as written. */
    public void replaceVariables(Map<Object, Object> values) {
        for (Map.Entry<String, String> e : fields.entrySet()) {
            Matcher m = VARIABLE.matcher(e.getValue());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Object v = values.get(m.group(1).toUpperCase());
                if (v == null) {
                    v = values.get(m.group(1));
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v.toString() : m.group()));
            }
            m.appendTail(sb);
            e.setValue(sb.toString());
        }
    }
}

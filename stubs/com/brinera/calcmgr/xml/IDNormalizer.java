/*
 * Stand-in for the rules engine client's id normalizer (com.brinera.calcmgr.xml.IDNormalizer):
 * renumbers the beans of an export 1, 2, 3... per object type and points their references, variable
 * usages and variable owners at the new ids.
 */
package com.brinera.calcmgr.xml;

import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.calcmgr.beans.VariableUsage;
import com.brinera.calcmgr.interfaces.IReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IDNormalizer {

    private final Map<String, Integer> newIds = new HashMap<String, Integer>();

    public void normalize(List objects) {
        Map<Integer, Integer> counters = new HashMap<Integer, Integer>();
        for (Object o : objects) {
            if (o instanceof CoreBean) {
                CoreBean b = (CoreBean) o;
                Integer n = counters.get(b.getObjectType());
                n = n == null ? 1 : n + 1;
                counters.put(b.getObjectType(), n);
                newIds.put(b.getObjectType() + ":" + b.getId(), n);
            }
        }
        for (Object o : objects) {
            if (!(o instanceof CoreBean)) {
                continue;
            }
            CoreBean b = (CoreBean) o;
            b.setId(newIds.get(b.getObjectType() + ":" + b.getId()));
            for (Object child : b.getChildren()) {
                if (child instanceof IReference) {
                    IReference ref = (IReference) child;
                    Integer id = newIds.get(ref.getObjectType() + ":" + ref.getID());
                    if (id != null) {
                        ref.setID(id);
                    }
                }
            }
            VariableUsage[] usages = b instanceof RuleBean ? ((RuleBean) b).getVariableUsages()
                    : b instanceof SequenceBean ? ((SequenceBean) b).getVariableUsages() : new VariableUsage[0];
            for (VariableUsage u : usages) {
                Integer id = newIds.get("1:" + u.getRuleId());
                if (id != null) {
                    u.setRuleId(id);
                }
            }
            if (b instanceof VariableBean) {
                Integer id = newIds.get("1:" + ((VariableBean) b).getParentId());
                if (id != null) {
                    ((VariableBean) b).setParentId(id);
                }
            }
        }
    }

    public void release() {
        newIds.clear();
    }
}

/*
 * Stand-in for the business rules thin client (com.brinera.hbr.api.thin.HBR). The business rules
 * server is not rebuilt: this client keeps, per server address, the repository objects imported
 * through migrateBR in memory, answers the listing, prompt and export calls from them, and checks a
 * launch against them: the rule must exist and every prompt that does not allow #MISSING needs a
 * value. A launch that passes completes at once; there is no Essbase calculation behind it.
 */
package com.brinera.hbr.api.thin;

import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.hbr.beans.CoreBean;
import com.brinera.hbr.excp.ExecutionException;

import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class HBR {

    private static final Map<String, List<CoreBean>> repositories = new HashMap<String, List<CoreBean>>();
    private static final Set<HBRCalcKey> runs = new LinkedHashSet<HBRCalcKey>();
    private static long nextRun = 1;

    private final String address;
    private boolean valid = false;
    private HBRServerKey pluginData;

    public HBR(String server, String port) {
        this.address = server + ":" + port;
    }

    public void init(HBRServerKey key) {
        synchronized (repositories) {
            if (!repositories.containsKey(address)) {
                repositories.put(address, new ArrayList<CoreBean>());
            }
        }
        valid = true;
    }

    public boolean isHBRValid() {
        return valid;
    }

    public void setPluginData(HBRServerKey key) {
        pluginData = key;
    }

    public void disconnectSession(HBRServerKey key) {
    }

    public void migrateIdentities(HBRServerKey key) {
    }

    private List<CoreBean> objects() {
        synchronized (repositories) {
            List<CoreBean> repo = repositories.get(address);
            if (repo == null) {
                throw new IllegalStateException("Not connected to business rules at " + address);
            }
            return repo;
        }
    }

    private CoreBean[] list(String type, String application, String cube) {
        List<CoreBean> found = new ArrayList<CoreBean>();
        synchronized (repositories) {
            for (CoreBean b : objects()) {
                String[] l = b.getLocation();
                if (type.equals(b.getType()) && (application == null || l.length < 3 || l[2].equalsIgnoreCase(application))
                        && (cube == null || cube.length() == 0 || l.length < 4 || l[3].length() == 0 || l[3].equalsIgnoreCase(cube))) {
                    found.add(b);
                }
            }
        }
        return found.toArray(new CoreBean[found.size()]);
    }

    public CoreBean[] getRules(HBRServerKey key, String[] location) {
        return list("RULES", location.length > 2 ? location[2] : null, location.length > 3 ? location[3] : null);
    }

    public CoreBean[] getSequences(HBRServerKey key) {
        return list("SEQUENCES", key.getApplication(), key.getDatabase());
    }

    public CoreBean[] getMacros(HBRServerKey key) {
        return list("MACROS", key.getApplication(), null);
    }

    public CoreBean[] getProjects(HBRServerKey key) {
        return list("PROJECTS", key.getApplication(), null);
    }

    public CoreBean[] getVariables(HBRServerKey key) {
        return list("VARIABLES", key.getApplication(), null);
    }

    public CoreBean getRule(HBRServerKey key, String name) {
        return find("RULES", key, name);
    }

    private CoreBean find(String type, HBRServerKey key, String name) {
        for (CoreBean b : list(type, key.getApplication(), key.getDatabase())) {
            if (b.getName().equalsIgnoreCase(name)) {
                return b;
            }
        }
        return null;
    }

    public HBRParam[] getRTPs(HBRServerKey key, String ruleName) throws ExecutionException {
        CoreBean rule = find("RULES", key, ruleName);
        if (rule == null) {
            throw new ExecutionException("No business rule " + ruleName, new Exception("Unknown rule " + ruleName));
        }
        return rule.getRTPs();
    }

    /** The prompts of the sequence's rules, each marked with its step. */
    public HBRParam[] getSequenceRTPs(HBRServerKey key, String seqName) throws ExecutionException {
        CoreBean seq = find("SEQUENCES", key, seqName);
        if (seq == null) {
            throw new ExecutionException("No sequence " + seqName, new Exception("Unknown sequence " + seqName));
        }
        List<HBRParam> params = new ArrayList<HBRParam>();
        String[] rules = seq.getRuleNames();
        for (int i = 0; i < rules.length; i++) {
            for (HBRParam p : getRTPs(key, rules[i])) {
                p.sequencePath = String.valueOf(i + 1);
                params.add(p);
            }
        }
        return params.toArray(new HBRParam[params.size()]);
    }

    public HBRCalcKey launchRule(HBRServerKey key, String ruleName, HBRParam[] rtps) throws ExecutionException, RemoteException {
        if (find("RULES", key, ruleName) == null) {
            throw new ExecutionException("No business rule " + ruleName, new Exception("Unknown rule " + ruleName));
        }
        return launch(rtps);
    }

    public HBRCalcKey launchSequence(HBRServerKey key, String seqName, HBRParam[] rtps) throws ExecutionException, RemoteException {
        if (find("SEQUENCES", key, seqName) == null) {
            throw new ExecutionException("No sequence " + seqName, new Exception("Unknown sequence " + seqName));
        }
        return launch(rtps);
    }

    private HBRCalcKey launch(HBRParam[] rtps) throws ExecutionException {
        for (HBRParam p : rtps) {
            String v = p.launchValue != null ? p.launchValue : p.value;
            if (!p.allowMissing && (v == null || v.trim().length() == 0)) {
                throw new ExecutionException("No value for prompt " + p.name, new Exception("Missing value for " + p.name));
            }
        }
        synchronized (runs) {
            HBRCalcKey calcKey = new HBRCalcKey(nextRun++);
            runs.add(calcKey);
            return calcKey;
        }
    }

    public boolean ruleComplete(HBRServerKey key, HBRCalcKey calcKey) {
        synchronized (runs) {
            if (!runs.remove(calcKey)) {
                throw new IllegalArgumentException("Unknown run " + calcKey.getId());
            }
        }
        return true;
    }

    /** The smart lists the prompts of the repository use. */
    public String[] getHbrSmartLists(HBRServerKey key) {
        Set<String> names = new LinkedHashSet<String>();
        synchronized (repositories) {
            for (CoreBean b : objects()) {
                for (HBRParam p : b.getRTPs()) {
                    if (p.getEnumName() != null) {
                        names.add(p.getEnumName());
                    }
                }
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** The objects of the given locations (namespace, server, application, cube) as XML. */
    public String exportRepo(HBRServerKey key, List<String[]> locations) throws ParserConfigurationException {
        List<CoreBean> selected = new ArrayList<CoreBean>();
        for (String[] l : locations) {
            for (String type : new String[] { "RULES", "SEQUENCES", "MACROS", "PROJECTS", "VARIABLES" }) {
                for (CoreBean b : list(type, l[2], l[3])) {
                    if (!selected.contains(b)) {
                        selected.add(b);
                    }
                }
            }
        }
        return toXML(selected);
    }

    /** The selection, keyed by type, plus the rules of the selected sequences. */
    public Map getDependencies(HBRServerKey key, Map selectedObjs) {
        Map<String, List<CoreBean>> all = new HashMap<String, List<CoreBean>>();
        for (Object type : selectedObjs.keySet()) {
            all.put((String) type, new ArrayList<CoreBean>((List<CoreBean>) selectedObjs.get(type)));
        }
        List<CoreBean> sequences = all.get("SEQUENCES");
        if (sequences != null) {
            List<CoreBean> rules = all.get("RULES");
            if (rules == null) {
                all.put("RULES", rules = new ArrayList<CoreBean>());
            }
            for (CoreBean seq : sequences) {
                String[] l = seq.getLocation();
                for (String name : seq.getRuleNames()) {
                    for (CoreBean r : list("RULES", l.length > 2 ? l[2] : null, l.length > 3 ? l[3] : null)) {
                        if (r.getName().equalsIgnoreCase(name) && !rules.contains(r)) {
                            rules.add(r);
                        }
                    }
                }
            }
        }
        return all;
    }

    public String exportSelectedObjs(HBRServerKey key, Map selectedObjsMap) throws ParserConfigurationException {
        List<CoreBean> selected = new ArrayList<CoreBean>();
        for (Object objs : selectedObjsMap.values()) {
            selected.addAll((List<CoreBean>) objs);
        }
        return toXML(selected);
    }

    public String migrateBR(HBRServerKey key, String xml) throws Exception {
        return migrateBR(key, xml, null);
    }

    /**
     * Imports the object elements of the XML, replacing objects of the same type, name and
     * location. With a location (namespace, server, application), objects are moved into it.
     */
    public String migrateBR(HBRServerKey key, String xml, String[] location) throws Exception {
        Document doc = XmlObject.parse(new InputSource(new StringReader(xml)));
        int count = 0;
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "object".equals(((Element) n).getTagName())) {
                Element e = (Element) n;
                if (location != null) {
                    String[] old = e.getAttribute("location").split("/", -1);
                    e.setAttribute("location", location[0] + "/" + location[1] + "/" + location[2] + "/" + (old.length > 3 ? old[3] : ""));
                }
                CoreBean bean = new CoreBean();
                bean.readXML(e);
                synchronized (repositories) {
                    objects().remove(bean);
                    objects().add(bean);
                }
                count++;
            }
        }
        return "<status type=\"success\" count=\"" + count + "\"/>";
    }

    static String toXML(List<CoreBean> beans) throws ParserConfigurationException {
        Document doc = XmlObject.createXmlDocument();
        Element root = doc.createElement("HBRRepo");
        doc.appendChild(root);
        for (CoreBean b : beans) {
            root.appendChild(b.generateXML(doc));
        }
        return XmlObject.getXML(doc);
    }
}

/*
 * Stand-in for the business rules to calculation manager migration
 * (com.brinera.hbr.migrate.HBRMigrate): turns a business rules export (object elements) into the
 * deploy XML the calculation manager import reads: rules with their scripts, and sequences as rule
 * sets of rule references, placed in the default application and, without a cube of their own,
 * the default plan type.
 */
package com.brinera.hbr.migrate;

import com.brinera.calcmgr.xml.XmlObject;
import com.brinera.hbr.beans.CoreBean;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class HBRMigrate {

    private static final Map<String, String> statuses = new HashMap<String, String>();

    /** Migrates the export HBRExportCheck last located. */
    public void migrate(String ssoToken, String application, String defApp, String defPlanType, PrintWriter writer) throws Exception {
        File f = HBRExportCheck.getLastFile();
        if (f == null) {
            throw new IllegalStateException("No business rules export located");
        }
        migrate(ssoToken, application, defApp, defPlanType, writer, f.getPath());
    }

    public void migrate(String ssoToken, String application, String defApp, String defPlanType, PrintWriter writer,
            String srcFilePath) throws Exception {
        Document src = XmlObject.parse(new InputSource(new File(srcFilePath).toURI().toString()));
        Document doc = XmlObject.createXmlDocument();
        Element root = doc.createElement("HBRRepo");
        root.setAttribute("type", "migrate");
        doc.appendChild(root);
        Element rulesets = doc.createElement("rulesets");
        Element rules = doc.createElement("rules");
        root.appendChild(rulesets);
        root.appendChild(rules);
        for (Node n = src.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !"object".equals(((Element) n).getTagName())) {
                continue;
            }
            CoreBean bean = new CoreBean();
            bean.readXML((Element) n);
            String[] l = bean.getLocation();
            String planType = l.length > 3 && l[3].length() > 0 ? l[3] : defPlanType;
            Element e;
            if ("RULES".equals(bean.getType())) {
                e = doc.createElement("rule");
                Element script = doc.createElement("script");
                script.appendChild(doc.createTextNode(bean.getScript() != null ? bean.getScript() : ""));
                e.appendChild(script);
                rules.appendChild(e);
            } else if ("SEQUENCES".equals(bean.getType())) {
                e = doc.createElement("ruleset");
                for (String rule : bean.getRuleNames()) {
                    Element ref = doc.createElement("ruleref");
                    ref.setAttribute("name", rule);
                    e.appendChild(ref);
                }
                rulesets.appendChild(e);
            } else {
                continue;
            }
            e.setAttribute("name", bean.getName());
            if (bean.getDescription() != null) {
                e.setAttribute("description", bean.getDescription());
            }
            e.setAttribute("application", defApp);
            e.setAttribute("plantype", planType);
        }
        writer.print(XmlObject.getXML(doc));
        writer.flush();
    }

    /** Keeps the status the calculation manager reported for the application's migration. */
    public void updateStatus(String ssoToken, String application, File statusXml) throws Exception {
        Element status = XmlObject.parse(new InputSource(statusXml.toURI().toString())).getDocumentElement();
        synchronized (statuses) {
            statuses.put(application, status.getAttribute("type"));
        }
    }
}

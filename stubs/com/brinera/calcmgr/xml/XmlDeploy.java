/*
 * Stand-in for the rules engine client's repository exporter (com.brinera.calcmgr.xml.XmlDeploy):
 * writes the beans added to it, and the dimension mappings, as one deploy document that XmlImport
 * reads back.
 */
package com.brinera.calcmgr.xml;

import com.brinera.calcmgr.beans.FolderBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.calcmgr.metadata.CMDimension;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlDeploy {

    private final List<XmlObject> objects = new ArrayList<XmlObject>();
    private CMDimension[] dimensionMappings = new CMDimension[0];

    /** The resolver, context and ids of the client's own deploy calls are not used here. */
    public XmlDeploy(Object resolver, Object context, int product, int id) {
    }

    public void addObjects(XmlObject[] beans) {
        if (beans != null) {
            for (XmlObject b : beans) {
                objects.add(b);
            }
        }
    }

    public void setDimensionMappings(CMDimension[] dims) {
        dimensionMappings = dims != null ? dims : new CMDimension[0];
    }

    public String export(boolean format) throws Exception {
        Document doc = XmlObject.createXmlDocument();
        Element root = doc.createElement("HBRRepo");
        root.setAttribute("type", "deploy");
        doc.appendChild(root);
        Element variables = XmlUtil.createNode(doc, root, "variables");
        Element rulesets = XmlUtil.createNode(doc, root, "rulesets");
        Element rules = XmlUtil.createNode(doc, root, "rules");
        Element folders = XmlUtil.createNode(doc, root, "folders");
        for (XmlObject o : objects) {
            Element parent = o instanceof VariableBean ? variables : o instanceof SequenceBean ? rulesets
                    : o instanceof RuleBean ? rules : o instanceof FolderBean ? folders : root;
            parent.appendChild(o.generateXML(doc));
        }
        Element mappings = XmlUtil.createNode(doc, root, "DimensionMapping");
        for (CMDimension dim : dimensionMappings) {
            mappings.appendChild(dim.generateXML(doc));
        }
        String xml = XmlObject.getXML(doc);
        if (!format) {
            return xml;
        }
        StringBuffer buf = new StringBuffer(xml.length() + 100);
        XmlObject.format(xml, buf);
        return buf.toString();
    }
}

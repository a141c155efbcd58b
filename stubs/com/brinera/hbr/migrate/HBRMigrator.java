/*
 * Stand-in for the business rules migrator (com.brinera.hbr.migrate.HBRMigrator): reads the
 * projects and the security section of a business rules export and writes them as calculation
 * manager folders and access entries.
 */
package com.brinera.hbr.migrate;

import com.brinera.calcmgr.xml.XmlObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HBRMigrator {

    private final String application;
    private final String planType;
    private String importFilePath;
    private Document source;
    private final List<String> projects = new ArrayList<String>();
    private Element security;

    public HBRMigrator(String application, String planType, Locale locale) {
        this.application = application;
        this.planType = planType;
    }

    public void setImportFilePath(String path) {
        this.importFilePath = path;
    }

    public void connect(String ssoToken, String application, boolean planning) throws Exception {
        source = XmlObject.parse(new InputSource(new File(importFilePath).toURI().toString()));
    }

    public void migrateProjects() {
        for (Node n = source.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "PROJECTS".equals(((Element) n).getAttribute("type"))) {
                projects.add(((Element) n).getAttribute("name"));
            }
        }
    }

    public void migrateSecurity() {
        NodeList list = source.getElementsByTagName("security");
        security = list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /** Writes the folders and the security section as one document, unindented. */
    public void exportWithoutFormatting(File file) throws Exception {
        Document doc = XmlObject.createXmlDocument();
        Element root = doc.createElement("HBRRepo");
        doc.appendChild(root);
        Element folders = doc.createElement("folders");
        root.appendChild(folders);
        for (String name : projects) {
            Element folder = doc.createElement("folder");
            folder.setAttribute("name", name);
            folder.setAttribute("application", application);
            folder.setAttribute("plantype", planType);
            folders.appendChild(folder);
        }
        if (security != null) {
            root.appendChild(doc.importNode(security, true));
        }
        Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            out.write(XmlObject.getXML(doc));
        } finally {
            out.close();
        }
    }

    public void disconnect() {
        source = null;
    }
}

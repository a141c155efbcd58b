/*
 * Stand-in for the rules engine client's XML importer (com.brinera.calcmgr.xml.XmlImport). A SAX
 * handler on the JDK's parser: each rule, ruleset, variable and folder element becomes the bean it
 * describes (read by BeanFactory); other elements go to the handlers the host registers. After the
 * document, resolve() lets the host fill in the references of rule sets and folders.
 */
package com.brinera.calcmgr.xml;

import com.brinera.calcmgr.beans.BeanFactory;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.calcmgr.beans.FolderBean;
import com.brinera.calcmgr.beans.RuleBean;
import com.brinera.calcmgr.beans.SequenceBean;
import com.brinera.calcmgr.beans.VariableBean;
import com.brinera.calcmgr.xml.handlers.XmlDefaultHandler;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlImport extends XmlDefaultHandler {

    private static final List<String> BEAN_TAGS = Arrays.asList("rule", "ruleset", "variable", "folder", "component");

    protected ArrayList<Object> rulesList = new ArrayList<Object>();
    protected ArrayList<Object> seqList = new ArrayList<Object>();
    protected ArrayList<Object> varList = new ArrayList<Object>();
    protected ArrayList<Object> folderList = new ArrayList<Object>();

    private Object source;
    private Document beanDoc;
    private Element beanNode;

    public XmlImport() {
    }

    /** Keeps the source for a later parse(null). */
    public XmlImport(Object stream) {
        this.source = stream;
    }

    /** Reads a File, a path, an InputStream, a Reader or an InputSource, then resolves. */
    public void parse(Object input) throws Exception {
        Object in = input != null ? input : source;
        InputSource is;
        if (in instanceof InputSource) {
            is = (InputSource) in;
        } else if (in instanceof InputStream) {
            is = new InputSource((InputStream) in);
        } else if (in instanceof Reader) {
            is = new InputSource((Reader) in);
        } else {
            is = new InputSource((in instanceof File ? (File) in : new File(String.valueOf(in))).toURI().toString());
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(is, this);
        resolve();
    }

    public void startTagElement(String uri, String name, String qName, Attributes atts) {
        if (beanNode == null && !BEAN_TAGS.contains(name)) {
            super.startTagElement(uri, name, qName, atts);
            return;
        }
        if (beanNode == null) {
            beanDoc = XmlObject.newDocument();
        }
        Element e = beanDoc.createElement(name);
        for (int i = 0; i < atts.getLength(); i++) {
            e.setAttribute(atts.getQName(i), atts.getValue(i));
        }
        if (beanNode == null) {
            beanDoc.appendChild(e);
        } else {
            beanNode.appendChild(e);
        }
        beanNode = e;
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        if (beanNode != null) {
            beanNode.appendChild(beanDoc.createTextNode(new String(ch, start, length)));
        } else {
            super.characters(ch, start, length);
        }
    }

    public void endTagElement(String uri, String name, String qName) throws SAXException {
        if (beanNode == null) {
            return;
        }
        Node parent = beanNode.getParentNode();
        if (parent == beanDoc) {
            Object bean = BeanFactory.fromXML(beanNode);
            if (bean instanceof RuleBean) {
                rulesList.add(bean);
            } else if (bean instanceof SequenceBean) {
                seqList.add(bean);
            } else if (bean instanceof VariableBean) {
                varList.add(bean);
            } else if (bean instanceof FolderBean) {
                folderList.add(bean);
            }
            beanNode = null;
        } else {
            beanNode = (Element) parent;
        }
    }

    /** Passes the children of every rule set and folder through resolveComponent. */
    protected void resolve() {
        List<Object> parents = new ArrayList<Object>(seqList);
        parents.addAll(folderList);
        for (Object parent : parents) {
            for (Object child : ((CoreBean) parent).getChildren()) {
                resolveComponent(child);
            }
        }
    }

    protected Object resolveComponent(Object object) {
        return object;
    }

    protected CoreBean getRuleBean(int id) {
        return find(rulesList, id);
    }

    protected CoreBean getSequenceBean(int id) {
        return find(seqList, id);
    }

    private static CoreBean find(List<Object> beans, int id) {
        for (Object b : beans) {
            if (((CoreBean) b).getId() == id) {
                return (CoreBean) b;
            }
        }
        return null;
    }
}

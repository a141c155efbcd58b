package com.brinera.planning.xml;

import com.brinera.planning.odl.HspODLLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is used to generate the xml from HP file.
 */
public class HspHpPiXmlWriter {


    private static final HspODLLogger logger = HspODLLogger.getLogger();


    /**
     * Not final. updateInstanceByDS overwrites it with the document's product attribute, and later
     * calls compare against that stored value.
     */
    private static  String HP_PROD_NAME = "PLANNING"; //$NON-NLS-1$

    public static final String ATT_VAL_TYPE_SERVER = "server"; //$NON-NLS-1$

    public static final String ATT_VAL_TYPE_WEB_SERVER = "webserver"; //$NON-NLS-1$

    public static final String ATT_VAL_TYPE_CLUSTER = "server"; //$NON-NLS-1$

    public static final String ATT_VAL_TYPE_DATASOURCE = "datasource"; //$NON-NLS-1$

    public static final String ATT_LIST_ITEM_TYPE = "type"; //$NON-NLS-1$

    public static final String ELEMENT_CONTEXT = "context"; //$NON-NLS-1$

    public static final String ELEMENT_LIST = "list"; //$NON-NLS-1$

    public static final String ELEMENT_LIST_ITEM = "listItem"; //$NON-NLS-1$

    public static final String ELEMENT_ENTRY_POINT = "entryPoint"; //$NON-NLS-1$

    public static final String ELEMENT_TIMESTAMP = "timestamp"; //$NON-NLS-1$

    public static final String ELEMENT_INSTANCE = "instance"; //$NON-NLS-1$

    public static final String ELEMENT_DEPLOY_UI = "deployUI"; //$NON-NLS-1$

    public static final String ELEMENT_PRODUCT_INSTANCES = "productInstances"; //$NON-NLS-1$

    public static final String ATT_INSTANCE_NAME = "name"; //$NON-NLS-1$

    public static final String ATT_PRODUCT_INSTANCE_PRODUCT = "product"; //$NON-NLS-1$

    public static final String ATT_VAL_TYPE_WEB_SERVER_PORT = "serverport"; //$NON-NLS-1$


    /**
     * Method that return the CharacterDataFromElement
     * @param e Element
     */
    private static String getCharacterDataFromElement(Element e) {
        // Only the first child is examined. An element with no child, or whose first child is not
        // text or CDATA, yields "?", and matching compares against that literal.
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "?"; //$NON-NLS-1$
    }


    /**
     * Method that add the datasource to instance
     * @param document Document to be added
     * @param instanceName Instance Name
     * @param DSName datasource name
     */
    private boolean addDSToInstance(Document document, String instanceName, String DSName) {
        // Returns false, leaving the document unchanged, when no instance has the given name. If
        // several match, the first in document order is used.
        boolean instanceFound = false;

        NodeList instances = document.getElementsByTagName(ELEMENT_INSTANCE);
        Element instance = null;
        for(int j =0; j < instances.getLength(); j++) {
            instance = (Element)instances.item(j);
            String att = instance.getAttribute(ATT_INSTANCE_NAME);
            if(att.equals(instanceName)) {
                instanceFound = true;
                break;
            }
        }
        if(instanceFound) {
            // The instance must contain a list element. The new datasource entry goes into the
            // first one.
            NodeList lists = instance.getElementsByTagName(ELEMENT_LIST);
            Element list = (Element)lists.item(0);

            Element datasource = document.createElement(ELEMENT_LIST_ITEM);
            datasource.setAttribute(ATT_LIST_ITEM_TYPE,ATT_VAL_TYPE_DATASOURCE);
            datasource.appendChild(document.createTextNode(DSName));

            list.appendChild(datasource);

            // Keep the list ahead of the timestamp element
            NodeList timeNodes = instance.getElementsByTagName(ELEMENT_TIMESTAMP);
            // insertBefore moves the existing list so it precedes the first timestamp. Without a
            // timestamp the list stays where it is.
            if (timeNodes.getLength() > 0) {
                Node refNode = timeNodes.item(0);
                instance.insertBefore(list,refNode);
            }
        }
        return instanceFound;
    }

    /**
     * Adds, moves or removes a datasource entry of an instance
     * @param prodName product name
     * @param xmlString xmlString
     * @param instanceName Instance name
     * @param DSName datasource name
     * @param opt operation name
     */
    public String updateInstanceByDS(String prodName, String xmlString, String instanceName, String DSName, String opt) throws ParserConfigurationException, IOException, SAXException {
        // Returns null when prodName is null or differs from the product name. opt must not be
        // null. "create" adds the datasource, "delete" removes matching entries, and "edit" adds
        // the datasource to the named instance when it is not there and no entry was moved. Other
        // values only refresh the timestamp.
        Document document = getDocument(xmlString);
        if(document != null) {
            NodeList prodInstances = document.getElementsByTagName(ELEMENT_PRODUCT_INSTANCES);
            // The product name is read from the document only when it has exactly one
            // productInstances element. Otherwise the previously stored value is used.
            if(prodInstances != null && prodInstances.getLength() == 1) {
                Element prodInstanceItem = (Element)prodInstances.item(0);
                HP_PROD_NAME = prodInstanceItem.getAttribute(ATT_PRODUCT_INSTANCE_PRODUCT);
            }

            if(prodName != null && prodName.equals(HP_PROD_NAME)) {
                if(!opt.equals("create")) { //$NON-NLS-1$
                    boolean dsFound = false;
                    NodeList listItems = document.getElementsByTagName(ELEMENT_LIST_ITEM);
                    for(int i =0; i < listItems.getLength(); i++) {
                        Element listItem = (Element)listItems.item(i);
                        String att = listItem.getAttribute(ATT_LIST_ITEM_TYPE);
                        if(att.equals("datasource")) { //$NON-NLS-1$
                            if(getCharacterDataFromElement(listItem).equals(DSName)) {
                                // The instance is the grandparent of the entry: a listItem sits
                                // inside a list, which sits inside an instance, as addDSToInstance
                                // builds it.
                                Node parent = listItem.getParentNode().getParentNode();
                                if(opt.equals("delete")) {//$NON-NLS-1$
                                    listItem.getParentNode().removeChild(listItem);
                                    i--;
                                    continue;
                                } else  if(opt.equals("edit")) {//$NON-NLS-1$
                                    NamedNodeMap nodeMap = parent.getAttributes();
                                    if(nodeMap.getNamedItem(ATT_INSTANCE_NAME) != null && !nodeMap.getNamedItem(ATT_INSTANCE_NAME).getNodeValue().equals(instanceName)) {
                                        try {
                                            listItem.getParentNode().removeChild(listItem);
                                        }catch (DOMException e) {/*do nothing*/}

                                        dsFound = addDSToInstance(document, instanceName, DSName);
                                        break;
                                    } else if(nodeMap.getNamedItem(ATT_INSTANCE_NAME) != null) {
                                        dsFound = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // If the loop neither moved an entry nor found one in the instance, the
                    // datasource is still added. So "edit" also works for a datasource not yet
                    // listed anywhere.
                    if(opt.equals("edit") && !dsFound) {//$NON-NLS-1$
                        addDSToInstance(document, instanceName, DSName);
                    }
                } else {
                    addDSToInstance(document, instanceName, DSName);
                }
            } else {
                return null;
            }
            // The timestamp is refreshed for every accepted operation, even when no entry matched.
            updateTimeStamp(document,instanceName);
            // Merges adjacent text nodes and drops empty ones before serialising.
            document.getDocumentElement().normalize();
            return generateXmlString(document);
        }
        return null;
    }



    /**
     * Replaces the timestamp of the named instance with the current time
     * @param document Document
     * @param instanceName Instance name
     */
    private void updateTimeStamp(Document document,String instanceName) {

        // Only the first instance with the name is updated. Its first timestamp element must exist
        // and already hold a child node, because that child is removed before the new text is
        // added. No match leaves the document unchanged.
        NodeList instances = document.getElementsByTagName(ELEMENT_INSTANCE);
        for(int j =0; j < instances.getLength(); j++) {
            Element instance = (Element)instances.item(j);
            String att = (instance).getAttribute(ATT_INSTANCE_NAME);
            if(att.equals(instanceName)) {
                NodeList timeStampN = instance.getElementsByTagName(ELEMENT_TIMESTAMP);
                Element timeStamp = (Element)timeStampN.item(0);
                Node oldNode = timeStamp.getFirstChild();
                Node newNode = document.createTextNode(getCurrentTime());
                timeStamp.removeChild(oldNode);
                timeStamp.appendChild(newNode);
                break;
            }
        }
    }

    /**
     * Functon that generate the xml string
     * @param doc Document
     */
    private static String generateXmlString(Document doc) {
        Source source;
        try {
            // Transformer failures are logged and turned into IllegalArgumentException, so callers
            // never receive null from here.
            source = new DOMSource(doc);
            // Prepare the transformer
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
            xformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            // Sets a four-space indent. The key is namespace-qualified, so transformers that do
            // not support it ignore it rather than reject it.
            xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount","4"); //$NON-NLS-1$ //$NON-NLS-2$
            xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no"); //$NON-NLS-1$


            // 3000 is only the initial capacity; the stream grows for larger documents.
            ByteArrayOutputStream byteArrOutputStream = new ByteArrayOutputStream(3000);

            Result transformResult = new StreamResult(byteArrOutputStream);

            // Write the DOM document to the byte stream
            xformer.transform(source, transformResult);
            return new String(byteArrOutputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (TransformerConfigurationException e) {
            logger.finer(e);
        } catch (TransformerException e) {
            logger.finer(e);
        }
        throw  new IllegalArgumentException("Could not generate XML String from XML document."); //$NON-NLS-1$
    }

    /**
     * Method that return document
     * @param xmlString
     */
    private static Document getDocument(String xmlString) throws ParserConfigurationException, IOException, SAXException {

        Document document = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        DocumentBuilder builder = factory.newDocumentBuilder();
        // A null string is rejected with IllegalArgumentException. Malformed XML surfaces as
        // SAXException.
        if(xmlString != null) {
            document = builder.parse( new InputSource( new StringReader( xmlString ) ) );
        } else {
            throw new IllegalArgumentException("xml String provided is null"); //$NON-NLS-1$
        }
        return document;
    }
    /**
     * Get the current time
     * @return result
     */
    private String getCurrentTime() {
        long time = System.currentTimeMillis();
        java.sql.Date date = new java.sql.Date(time);
        // Time comes before date, joined by an underscore: 24-hour hours, minutes and seconds,
        // then month, day and four-digit year. The JVM default time zone applies.
        String DATE_FORMAT = "HH:mm:ss_MM/dd/yyyy"; //$NON-NLS-1$
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        String dateSt = formatter.format(date);
        return dateSt;
    }
}

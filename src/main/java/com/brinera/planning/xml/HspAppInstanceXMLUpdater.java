/*
 * Rewrites an application-instance XML file in place. updateAppInstanceInfo parses the file with
 * external entities disabled and writes the new host and port into connection, context and
 * dmeConnector elements. update4Cluster fetches the file through HspHub and sets the instance id
 * and the cluster param. It then writes the file back, registers it again and deletes the local
 * copy. Both paths parse with getDocument, change the DOM and save it with writeXmlFile.
 */
package com.brinera.planning.xml;

import com.brinera.interop.lib.CMSClient;
import com.brinera.planning.HspHub;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HspAppInstanceXMLUpdater {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);
	
	private static String ELE_CONNECTION = "connection";
	private static String ELE_CONTEXT = "context";
	private static String PORT_KEY = "port=\"";
	private static String SERVER_KEY = "server=\"";

	private static String ELE_DMECONNECTOR = "dmeConnector";

	public static String XML_TAG__INSTANCE = "instance";
	public static String XML_TAG__PARAM = "param";
	public static String XML_ATTRIBUTE__INSTANCE_ID = "instanceId";
	public static String XML_ATTRIBUTE__NAME = "name";
	public static String XML_ATTRIBUTE_VALUE__CLUSTER = "cluster";

	/**
	 * The key includes the opening quote, so the new value goes right after it and the text from
	 * the closing quote onward follows. If the key is absent, the text is returned unchanged.
	 */
	private String updateStringWithValue(String valString, String key,
			String newval) {
		StringBuffer newNodeValue = new StringBuffer();

		int index = -1;
		if ((index = valString.indexOf(key)) != -1) {
			// startIndex is the opening quote, the key's last character, and endIndex is the next
			// quote after it, which must exist. Only the first occurrence is replaced. Example: in
			// `server="old" port="80"` the key `port="` sits at 13, so startIndex is 18 and
			// endIndex 21. Newval "9000" gives `server="old" port="9000"`.
			int startIndex = index + key.length() - 1;
			int endIndex = valString.indexOf("\"", startIndex + 1);
			newNodeValue.append(valString.substring(0, index + key.length()));
			logger.finer(newNodeValue.toString());
			newNodeValue.append(newval);
			newNodeValue.append(valString.substring(endIndex));
			logger.finer(newNodeValue.toString());
		}

		return index == -1 ? valString : newNodeValue.toString();
	}

	private Document updateDocument(Document document, String portNo,
			String hostName, boolean isSSLEnabled) {

		// The first child of each connection element is read as text holding server and port as
		// quoted attribute-like pairs. A connection without text, as registered, holds them as
		// attributes.
		NodeList nodes = document.getElementsByTagName(ELE_CONNECTION);
		// The protocol is used only for the context and dmeConnector URLs.
		String protocol = "";
		if (isSSLEnabled) {
			protocol = "https://";
		} else {
			protocol = "http://";
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			Node connNode = nodes.item(i);
			Node connDetail = connNode.getFirstChild();
			if (connDetail == null) {
				((Element) connNode).setAttribute("server", hostName);
				((Element) connNode).setAttribute("port", portNo);
				continue;
			}
			String nodeValue = connDetail.getNodeValue();

			nodeValue = updateStringWithValue(nodeValue, PORT_KEY, portNo);
			nodeValue = updateStringWithValue(nodeValue, SERVER_KEY, hostName);

			Node newConnDetail = document.createTextNode(nodeValue);
			// Only the first child is swapped; any later children of the connection stay as they
			// were.
			connNode.replaceChild(newConnDetail, connDetail);
		}

		nodes = document.getElementsByTagName(ELE_CONTEXT);
		StringBuffer pathUrl = new StringBuffer();
		pathUrl.append(protocol);
		pathUrl.append(hostName + ":" + portNo + "/HyperionPlanning");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element contextNode = (Element) nodes.item(i);
			Node pathNode = contextNode.getAttributeNode("path");
			String nodeValue = pathNode.getNodeValue();
			pathNode = document.createAttribute("path");
			// Overwrites the existing path value.
			contextNode.setAttribute("path", pathUrl.toString());
		}

		nodes = document.getElementsByTagName(ELE_DMECONNECTOR);
		// Appended after the context loop, so context elements keep the base URL while
		// dmeConnector gets base plus "/servlet/PlanningDMEAdapter". Moving this earlier would
		// change the context paths.
		pathUrl.append("/servlet/PlanningDMEAdapter");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element connector = (Element) nodes.item(i);
			connector.setAttribute("server", hostName);
			connector.setAttribute("productUrl", pathUrl.toString());
			connector.setAttribute("port", portNo);

		}

		// Merges adjacent text nodes before the tree is serialized.
		document.getDocumentElement().normalize();

		return document;
	}

	/**
	 * Serializes with an identity transformer, without indenting and with the XML declaration, in
	 * XMLWriter's encoding. The target is overwritten. Errors are logged and rethrown, and the
	 * stream is closed in every case.
	 */
	public static File writeXmlFile(Document doc, File file) throws Exception {
		FileOutputStream fileOut = null;
		try {
			Source source = new DOMSource(doc);
			fileOut = new FileOutputStream(file);
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			xformer.setOutputProperty("indent", "no");
			xformer.setOutputProperty("omit-xml-declaration", "no");
			xformer
					.setOutputProperty("encoding", XMLWriter.getXMLEncoding());
			Result transformResult = new StreamResult(fileOut);
			xformer.transform(source, transformResult);
			fileOut.flush();
		} catch (Exception e) {
			logger.finer(e);
			throw e;
		} finally {
			if (fileOut != null) {
				fileOut.close();
			}

		}
		return file;
	}

	// Function used to update the port and the server name in the
	// appinstanceinfo file.

	public File updateAppInstanceInfo(File file, String portNo, String hostName, boolean isSSLEnabled)
			throws Exception {
		// Reads and writes the same file, so the original content is replaced.
		Document doc = updateDocument(getDocument(file), portNo, hostName, isSSLEnabled);
		writeXmlFile(doc, file);
		return file;
	}

	/**
	 * Returns null for a null file.
	 */
	private static Document getDocument(File file) throws Exception {
		Document document = null;
		if (file != null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references stay as reference nodes instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(file);
		}
		return document;

	}

	private static void updateClusterInfo(Document doc, String appName,
			String clusterName) {
		// Set Instance id
		NodeList nodes = doc.getElementsByTagName(XML_TAG__INSTANCE);
		// Only the first instance element receives the id.
		if (nodes != null && nodes.getLength() > 0) {
			Node instance = nodes.item(0);
			LCMUtil.setAttributeValue(instance, XML_ATTRIBUTE__INSTANCE_ID,
					HspHub.getAppInstanceId(clusterName, appName));
		}

		// Set Cluster Name
		nodes = doc.getElementsByTagName(XML_TAG__PARAM);

		if (nodes != null && nodes.getLength() > 0) {
			Node param = null;
			for (int i = 0; i < nodes.getLength(); i++) {
				param = nodes.item(i);
				// Every param whose name is exactly "cluster" has its first child's value set to
				// clusterName.
				if (LCMUtil.getAttributeValue(param, XML_ATTRIBUTE__NAME)
						.equals(XML_ATTRIBUTE_VALUE__CLUSTER)) {
					param.getChildNodes().item(0).setNodeValue(clusterName);
				}
			}
		}
	}

	/**
	 * Any failure while parsing, updating or writing is wrapped in HspRuntimeException with the
	 * cluster-update message key.
	 */
	private static File updateClusterInfo(File file, String app, String cluster) {
		Document doc = null;
		try {
			doc = getDocument(file);
			updateClusterInfo(doc, app, cluster);
			doc.getDocumentElement().normalize();

			return writeXmlFile(doc, file);
		} catch (Exception e) {
			throw new HspRuntimeException(
					"MSG_ERROR_UPDATE_CLUSTER_IN_APP_INSTANCE_FILE", e);
		}

	}

	/**
	 * A null client is rejected before any file work. The file is registered only after it is
	 * updated and written, and the local copy is deleted last.
	 */
	public static void update4Cluster(CMSClient cmsClient, String app, String cluster) {
		if (cmsClient == null) {
			throw new HspRuntimeException("MSG_ERROR_INVALID_CMSCLIENT");
		}

		File appInstanceFile = HspHub.getAppInstanceFile(cmsClient, app);
		updateClusterInfo(appInstanceFile, app, cluster);
		HspHub.registerAppInstanceFile(cmsClient, app, appInstanceFile);
		appInstanceFile.delete();
	}

}

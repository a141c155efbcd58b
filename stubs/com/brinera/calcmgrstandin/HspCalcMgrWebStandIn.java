/*
 * Stand-in for the calc manager's web application (calcmgr/common.performAction.do), a host that is
 * not rebuilt, to which the program posts its rules (HspCalcMgrRuleLoader, the lifecycle import of
 * business rules) and the deletion of an application. It listens under the context and entry point
 * of the registry settings (the file named by hit.registry.file, else registry.properties on the
 * class path) and reads the request's action and application from the query string:
 * load_deploy and migrate_objects keep the rules, rule sets and variables of the XML body for that
 * application (in memory, by kind, name and plan type) and answer the body with each of them under
 * that application and, where planType is sent, that plan type, the root without its type (so the
 * deployer overwrites by name and keeps the rest); deploy_complete is acknowledged; deleteApplication
 * drops what is kept for the application; list answers what is kept for it, in the same form.
 */
package com.brinera.calcmgrstandin;

import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HspCalcMgrWebStandIn {

    private static final List<String> BEANS = Arrays.asList("rule", "ruleset", "variable");

    /** Per application, the objects kept, keyed by kind, name and plan type. */
    private static final Map<String, Map<String, Element>> kept = new HashMap<String, Map<String, Element>>();

    public static void main(String[] args) throws Exception {
        int port = start(new Registry().getWebApplications(ComponentType.CALC_WEBAPP).get(0).getPort());
        System.out.println("Calc manager stand-in on port " + port);
    }

    /** Starts the stand-in on the port (0: a free one) and gives the port bound. */
    public static int start(int port) throws Exception {
        Registry registry = new Registry();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/" + registry.getWebApplications(ComponentType.CALC_WEBAPP).get(0).getContext() + "/"
                + registry.lookupComponent(ComponentType.CALC_MANAGER_PRODUCT).getPropertyValue("entryPointPath"),
                HspCalcMgrWebStandIn::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange x) throws java.io.IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = x.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String action = String.valueOf(q.get("action"));
        String app = q.get("application");
        int status = 200;
        String answer;
        try (InputStream body = x.getRequestBody()) {
            byte[] sent = body.readAllBytes();
            if (app == null || app.isEmpty()) {
                throw new IllegalArgumentException("No application for action " + action);
            }
            synchronized (kept) {
                Map<String, Element> objects = kept.containsKey(app) ? kept.get(app) : new TreeMap<String, Element>();
                switch (action) {
                case "load_deploy":
                case "migrate_objects":
                    answer = keep(objects, app, q.get("planType"), sent);
                    kept.put(app, objects);
                    break;
                case "deploy_complete":
                    answer = "<deploy_complete application=\"" + app + "\" objects=\"" + objects.size() + "\"/>";
                    break;
                case "deleteApplication":
                    answer = "<deleteApplication application=\"" + app + "\" objects=\"" + objects.size() + "\"/>";
                    kept.remove(app);
                    break;
                case "list":
                    answer = list(objects.values());
                    break;
                default:
                    throw new IllegalArgumentException("Unknown action " + action);
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e.getMessage());
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=UTF-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    /** Puts each object of the body under the application (and plan type), keeps it and gives the body back. */
    private static String keep(Map<String, Element> objects, String app, String planType, byte[] sent) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(sent));
        doc.getDocumentElement().removeAttribute("type");
        for (String tag : BEANS) {
            NodeList nodes = doc.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                e.setAttribute("application", app);
                if (planType != null) {
                    e.setAttribute("plantype", planType);
                }
                Node up = e.getParentNode();
                while (up instanceof Element && !BEANS.contains(((Element) up).getTagName())) {
                    up = up.getParentNode();
                }
                if (!(up instanceof Element)) {
                    objects.put(tag + "/" + e.getAttribute("name") + "/" + e.getAttribute("plantype"), (Element) e.cloneNode(true));
                }
            }
        }
        return xml(doc);
    }

    /** The objects kept, under rulesets, rules and variables of one HBRRepo element. */
    private static String list(Iterable<Element> objects) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("HBRRepo");
        doc.appendChild(root);
        Map<String, Element> groups = new HashMap<String, Element>();
        for (String tag : BEANS) {
            groups.put(tag, (Element) root.appendChild(doc.createElement(tag + "s")));
        }
        for (Element e : objects) {
            groups.get(e.getTagName()).appendChild(doc.importNode(e, true));
        }
        return xml(doc);
    }

    private static String xml(Document doc) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }
}

/*
 * Stand-in for the ERP integrator's write-back servlet (the registry's AIF_WEB_APP), a server that
 * is not rebuilt. HspERPIValidationRuleHelper posts a form (action, ssoToken, appName) to
 * http://<host>:<port>/aif/WriteBackServlet; for action=getValidationRules this answers
 * <WriteBackValidationRules><rules>...</rules></WriteBackValidationRules> with the rule elements
 * (id, name, sourceFilters of sourceFilter dimensionId and dimensionName) that its data file holds
 * for the application named: erpi-standin.xml on the class path or the file that the system
 * property erpi.standin.file names, read anew for each request. An application that the file does
 * not name has no rules. Any other action is answered with status 400. Sign-in is not rebuilt: the
 * token is not checked.
 */
package com.brinera.erpistandin;

import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class HspERPIStandIn {

    private HspERPIStandIn() {
    }

    /** Listens on this machine's port (0: a free one); gives the port bound. */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/aif/WriteBackServlet", HspERPIStandIn::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Listens on the port of the registry's AIF_WEB_APP. */
    public static void main(String[] args) throws Exception {
        int port = start(new Registry().lookupComponent(ComponentType.AIF_WEB_APP).getPort());
        System.out.println("ERP integrator's stand-in on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = "getValidationRules".equals(form.get("action")) ? 200 : 400;
        String answer = "Unknown action " + form.get("action");
        try {
            if (status == 200) {
                answer = rules(form.get("appName"));
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "text/xml" : "text/plain") + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The validation rules that the data file holds for the application. */
    private static String rules(String app) throws Exception {
        String path = System.getProperty("erpi.standin.file");
        Element data;
        try (InputStream in = path != null ? new FileInputStream(path) : HspERPIStandIn.class.getResourceAsStream("/erpi-standin.xml")) {
            data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element rules = (Element) answer.appendChild(answer.createElement("WriteBackValidationRules"))
            .appendChild(answer.createElement("rules"));
        for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getAttribute("name").equals(app)) {
                for (Node rule = n.getFirstChild(); rule != null; rule = rule.getNextSibling()) {
                    if (rule instanceof Element) {
                        rules.appendChild(answer.importNode(rule, true));
                    }
                }
            }
        }
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(out));
        return out.toString();
    }
}

/*
 * Stand-in for the long-range planning server (the registry's STRATEGIC_FINANCE_WEBAPP), a server
 * that is not rebuilt. utils/HspLRPUtils posts its XML requests to
 * http://<host>:<port>/StrategicPlanning/SmartView and reads the elements of the answer; this
 * answers them from its data file, lrp-standin.xml on the class path or the file that the system
 * property lrp.standin.file names, read anew for each request: servers, their databases, each
 * database's scenarios, calendar, entities (nested under their parents, each with its currency),
 * consolidations (a tree of those entities) and dimensions with their members (nested under their
 * parents). Requests: req_ListServers, req_ListApplications (a server's databases),
 * req_ListConsolidations, req_ListEntities (the children of a parent, "" for the top),
 * req_ListScenarios, req_ListDimensions, req_Logout, and req_SF_Request's getEntitiesForConsolidation,
 * getBaseEntity (the consolidation's top entity), getDefaultCurrencies (the currencies of an entity
 * and the entities under it), getDefaultCurrencyCode, getTimeProperties and getOLUMetaData (a
 * dimension's members in the outline loader's form: name and parent; the entities' base currency
 * unless suppressDefaultCurrency is true). For the currencies and the members, a consolidation
 * that the database does not hold (the none entry, say) means the database's own entity tree. A
 * server, database, consolidation, entity or dimension asked for that the file does not hold is
 * answered with status 500 naming it. Sign-in is not rebuilt: the session id is not checked.
 */
package com.brinera.lrpstandin;

import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class HspLRPServerStandIn {

    private HspLRPServerStandIn() {
    }

    /** Listens on this machine's port (0: a free one); gives the port bound. */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/StrategicPlanning/SmartView", HspLRPServerStandIn::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Listens on the port of the registry's STRATEGIC_FINANCE_WEBAPP. */
    public static void main(String[] args) throws Exception {
        int port = start(new Registry().lookupComponent(ComponentType.STRATEGIC_FINANCE_WEBAPP).getPort());
        System.out.println("Long-range planning server's stand-in on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answer(parse(exchange.getRequestBody()));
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

    private static Element parse(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        }
    }

    private static Element data() throws Exception {
        String path = System.getProperty("lrp.standin.file");
        return parse(path != null ? new FileInputStream(path) : HspLRPServerStandIn.class.getResourceAsStream("/lrp-standin.xml"));
    }

    private static String answer(Element req) throws Exception {
        String type = req.getTagName();
        String res = "res_" + type.substring(type.indexOf('_') + 1);
        Element data = data();
        if (type.equals("req_ListServers")) {
            return element(res, list("srvs", children(data, "server")));
        } else if (type.equals("req_Logout")) {
            return element(res, "");
        }
        Element server = named(data, "server", value(req, "srv", "server", "svr"));
        if (type.equals("req_ListApplications")) {
            return element(res, list("apps", children(server, "database")));
        }
        Element db = named(server, "database", value(req, "database"));
        Element entities = child(db, "entities");
        switch (type) {
        case "req_ListConsolidations":
            return element(res, list("consolidations", children(db, "consolidation")));
        case "req_ListEntities":
            String parent = value(req, "parent");
            return element(res, list("entities", children(parent.isEmpty() ? entities : entity(entities, parent), "entity")));
        case "req_ListScenarios":
            entity(entities, value(req, "entity"));
            return element(res, list("scenarios", children(db, "scenario")));
        case "req_ListDimensions":
            entity(entities, value(req, "entity"));
            return element(res, list("dimensions", children(db, "dimension")));
        case "req_SF_Request":
            for (Element op : children(req, null)) {
                if (!op.getTagName().equals("sID") && !op.getTagName().equals("svr") && !op.getTagName().equals("database")) {
                    return element(res, request(op, db, entities));
                }
            }
        }
        throw new IllegalArgumentException("Unknown request " + type);
    }

    /** The answer's content for a req_SF_Request operation on the database. */
    private static String request(Element op, Element db, Element entities) throws Exception {
        String name = op.getTagName();
        if (name.equals("getTimeProperties")) {
            entity(entities, value(op, "entity"));
            return xml(child(db, "calendar"));
        } else if (name.equals("getDefaultCurrencyCode")) {
            return element("defaultCurrencyCode", escape(entity(entities, value(op, "entityName")).getAttribute("currency")));
        }
        String cons = value(op, "consolidation", "consName");
        Element scope = entities;
        for (Element c : children(db, "consolidation")) {
            if (c.getAttribute("name").equals(cons)) {
                scope = c;
            }
        }
        if (name.equals("getEntitiesForConsolidation")) {
            StringBuilder tree = new StringBuilder();
            for (Element top : children(named(db, "consolidation", cons), "entity")) {
                tree.append(xml(top));
            }
            return element("entities", tree.toString());
        } else if (name.equals("getBaseEntity")) {
            return element("baseEntity", escape(child(named(db, "consolidation", cons), "entity").getAttribute("name")));
        }
        String entity = value(op, "entity", "entityName");
        List<Element> tops = entity.isEmpty() ? children(scope, "entity") : List.of(entity(scope, entity));
        Set<String> currencies = new LinkedHashSet<String>();
        for (Element top : tops) {
            currencies(top, entities, currencies);
        }
        if (name.equals("getDefaultCurrencies")) {
            return element("defaultCurrencies", escape(String.join("|", currencies)));
        } else if (!name.equals("getOLUMetaData")) {
            throw new IllegalArgumentException("Unknown request " + name);
        }
        String dimension = value(op, "dimension");
        StringBuilder olu = new StringBuilder();
        if (dimension.equalsIgnoreCase("Currency")) {
            olu.append("Currency,Parent\n");
            for (String currency : currencies) {
                olu.append(currency).append(",Currency\n");
            }
        } else if (dimension.equalsIgnoreCase("Entity")) {
            boolean withCurrency = !value(op, "suppressDefaultCurrency").equals("true");
            olu.append("Entity,Parent").append(withCurrency ? ",Base Currency\n" : "\n");
            members(tops, "Entity", withCurrency ? entities : null, olu);
        } else {
            olu.append(dimension).append(",Parent\n");
            members(children(named(db, "dimension", dimension), "member"), dimension, null, olu);
        }
        return element("OLUMetaData", escape(olu.toString()));
    }

    /** Lines "name,parent" of the members and those under them, with each entity's currency when entities is given. */
    private static void members(List<Element> members, String parent, Element entities, StringBuilder olu) throws Exception {
        for (Element m : members) {
            olu.append(m.getAttribute("name")).append(',').append(parent);
            if (entities != null) {
                olu.append(',').append(entity(entities, m.getAttribute("name")).getAttribute("currency"));
            }
            olu.append('\n');
            members(children(m, m.getTagName()), m.getAttribute("name"), entities, olu);
        }
    }

    private static void currencies(Element entity, Element entities, Set<String> found) throws Exception {
        found.add(entity(entities, entity.getAttribute("name")).getAttribute("currency"));
        for (Element child : children(entity, "entity")) {
            currencies(child, entities, found);
        }
    }

    /** The entity of that name at any depth under the scope. */
    private static Element entity(Element scope, String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (Element e : children(scope, "entity")) {
            Element found = e.getAttribute("name").equals(name) ? e : entity(e, name);
            if (found != null) {
                return found;
            }
        }
        if (scope.getTagName().equals("entity")) {
            return null;
        }
        throw new IllegalArgumentException("Unknown entity " + name);
    }

    private static Element named(Element parent, String tag, String name) {
        for (Element e : children(parent, tag)) {
            if (e.getAttribute("name").equals(name)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown " + tag + " " + name);
    }

    private static Element child(Element parent, String tag) {
        List<Element> found = children(parent, tag);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("No " + tag + " in " + parent.getAttribute("name"));
        }
        return found.get(0);
    }

    /** The child elements of the tag (null: all). */
    private static List<Element> children(Element parent, String tag) {
        List<Element> found = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) {
                found.add((Element) n);
            }
        }
        return found;
    }

    /** The text of the first of the request's elements that it holds, or "". */
    private static String value(Element req, String... tags) {
        for (String tag : tags) {
            if (req.getElementsByTagName(tag).getLength() > 0) {
                return req.getElementsByTagName(tag).item(0).getTextContent().trim();
            }
        }
        return "";
    }

    private static String list(String tag, List<Element> named) {
        List<String> names = new ArrayList<String>();
        for (Element e : named) {
            names.add(e.getAttribute("name"));
        }
        return element(tag, escape(String.join("|", names)));
    }

    private static String element(String tag, String content) {
        return "<" + tag + ">" + content + "</" + tag + ">";
    }

    /** The element with its attributes and child elements, without the text between them. */
    private static String xml(Element e) {
        StringBuilder sb = new StringBuilder("<").append(e.getTagName());
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            sb.append(' ').append(attributes.item(i).getNodeName()).append("=\"").append(escape(attributes.item(i).getNodeValue())).append('"');
        }
        sb.append('>');
        for (Element child : children(e, null)) {
            sb.append(xml(child));
        }
        return sb.append("</").append(e.getTagName()).append('>').toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

package com.brinera.awb.datasync.ale2csc;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Parses a data query into its edges, each holding named segments of member and function
 * expressions, and collects the query's named filters. For example:
 *
 * <pre>
 * &lt;query&gt;
 *   &lt;filter name="suppressMissing" value="true"/&gt;
 *   &lt;edge name="rows"&gt;
 *     &lt;segment name="s1"&gt;
 *       &lt;member dimension="Account" name="Sales"/&gt;
 *       &lt;function dimension="Entity" name="Children"&gt;
 *         &lt;param&gt;E01&lt;/param&gt;&lt;param/&gt;&lt;param&gt;true&lt;/param&gt;
 *       &lt;/function&gt;
 *     &lt;/segment&gt;
 *   &lt;/edge&gt;
 * &lt;/query&gt;
 * </pre>
 *
 * A param holds text, a nested member or function, or nothing, which gives a null parameter.
 */
public class DataQueryParser {
	public static final String FILTER_SUPPRESS_MISSING = "suppressMissing";

	private final Reader reader;
	private final Map filters = new HashMap();

	public DataQueryParser(Reader reader) {
		if (reader == null) throw new IllegalArgumentException("Reader must not be null.");
		this.reader = reader;
	}

	/**
	 * Returns the edges in document order.
	 */
	public List parse() throws Exception {
		Element query = new SAXBuilder().build(reader).getRootElement();
		for (Iterator it = query.getChildren("filter").iterator(); it.hasNext();) {
			Element filter = (Element) it.next();
			filters.put(filter.getAttributeValue("name"), filter.getAttributeValue("value"));
		}
		List edges = new ArrayList();
		for (Iterator edgeIt = query.getChildren("edge").iterator(); edgeIt.hasNext();) {
			Element edge = (Element) edgeIt.next();
			List segments = new ArrayList();
			for (Iterator segmentIt = edge.getChildren("segment").iterator(); segmentIt.hasNext();) {
				Element segment = (Element) segmentIt.next();
				List expressions = new ArrayList();
				for (Iterator it = segment.getChildren().iterator(); it.hasNext();) {
					expressions.add(parseExpression((Element) it.next()));
				}
				segments.add(new Segment(segment.getAttributeValue("name"), expressions));
			}
			edges.add(new Edge(edge.getAttributeValue("name"), segments));
		}
		return edges;
	}

	/**
	 * The parameter list is left mutable, since transforms may fill in a missing parameter.
	 */
	private Expression parseExpression(Element element) {
		String dimName = element.getAttributeValue("dimension");
		String name = element.getAttributeValue("name");
		if ("member".equals(element.getName())) return new Member(dimName, name);
		if (!"function".equals(element.getName())) throw new IllegalArgumentException("Unknown query element: " + element.getName());
		List params = new ArrayList();
		for (Iterator it = element.getChildren("param").iterator(); it.hasNext();) {
			Element param = (Element) it.next();
			List nested = param.getChildren();
			if (!nested.isEmpty()) {
				params.add(parseExpression((Element) nested.get(0)));
			} else {
				params.add(param.getTextTrim().length() == 0 ? null : param.getTextTrim());
			}
		}
		return new Function(dimName, name, params);
	}

	public Map getFilters() {
		return filters;
	}

	/**
	 * Returns the value of the named filter, or null when the query does not set it.
	 */
	public String getFilter(String name) {
		return (String) filters.get(name);
	}
}

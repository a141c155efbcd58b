/*
 * Exchanges write-back validation rules with a remote servlet over HTTP. The servlet address is
 * built from a registry lookup of a component's host and port. getERPIValidationRules posts the
 * getValidationRules action with the session's SSO token and application name, then turns the XML
 * reply into rule objects with their dimension filters. submitRuleForValidation writes one rule
 * and its per-dimension conditions as XML and posts it in the wbRule field with the
 * executeWriteBackRule action. Both requests are form-encoded POSTs, and the token is masked
 * before the request data is logged. The test methods produce sample XML with the same tags as the
 * reply.
 */
package com.brinera.planning;

import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class HspERPIValidationRuleHelper {

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	/**
	 * These tag names are shared by the reply parser, the request writer and the test generator,
	 * so changing one changes all three formats.
	 */
	private static final String TAG_WRITE_BACK_VALIDATION_RULES = "WriteBackValidationRules";
	private static final String TAG_KK_TRAN_ID = "kkTranId";
	private static final String TAG_RULES = "rules";
	private static final String TAG_RULE = "rule";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "name";
	private static final String TAG_SOURCE_FILTERS = "sourceFilters";
	private static final String TAG_SOURCE_FILTER = "sourceFilter";
	private static final String TAG_DIMENSION_ID = "dimensionId";
	private static final String TAG_DIMENSION_NAME = "dimensionName";
	private static final String TAG_CONDITION = "condition";

	/**
	 * @return the write-back servlet address, or null if it cannot be built
	 */
	private static String getERPIWriteBackServletAddress() {
		// Stays null when the registry has no such component or the lookup throws; a
		// RegistryException is logged and not passed on.
		String address = null;
		try {
			Registry reg = new Registry();
			Component component = reg.lookupComponent(ComponentType.AIF_WEB_APP);
			if (component != null) {
				String hostName = component.getHost().getCanonicalHostName();
				int port = component.getPort();
				// The address is plain http with the component's canonical host name, its port and
				// a fixed servlet path.
				address = "http://" + hostName + ":" + port + "/aif/WriteBackServlet";
				logger.finer("========== HspERPIHelper.getERPIWriteBackServletAddress address: {0}", address);
			}
		} catch (RegistryException re) {
			logger.finer("========== HspERPIHelper.getERPIWriteBackServlet Error building address", re, new Object[0]);
		}
		return address;
	}

	/**
	 * @return Document
	 * @throws Exception
	 */
	private static Document getERPIValidationRulesXMLDoc(HyperionPlanningBean planning)
			throws Exception {

		logger.finer("========== HspERPIValidationRuleHelper.getValidationRulesXMLDoc START");
		String action = "getValidationRules";
		String ssoToken = planning.GetSSOToken();
		String fullUrl = getERPIWriteBackServletAddress();

		StringBuilder dataBldr = new StringBuilder();
		// Each value is URL-encoded as UTF-8, so an & or = in the token or application name cannot
		// split a field; the body has the form action=getValidationRules&ssoToken=...&appName=....
		dataBldr.append("action=").append(
				URLEncoder.encode(action, "UTF-8")).append("&ssoToken=").append(
				URLEncoder.encode(ssoToken, "UTF-8"))
				.append("&appName=").append(
						URLEncoder.encode(planning.getCurrentApplication(),
								"UTF-8"));

		// keep the SSO token out of the log
		logger.finer(
				"========== HspERPIValidationRuleHelper.getValidationRulesXMLDoc changed to URLEncoder dataBldr: {0}",
				dataBldr.toString().replace("&ssoToken=" + URLEncoder.encode(ssoToken, "UTF-8"),
						"&ssoToken=****"));

		// When no address could be built, fullUrl is null, the URL constructor throws and the
		// exception reaches the caller.
		final URL url = new URL(fullUrl);
		URLConnection conn = url.openConnection();
		// setDoOutput must be called before getOutputStream for the connection to send a request
		// body; the writer is closed before the reply is read.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
		osw.write(dataBldr.toString());
		osw.flush();
		osw.close();

		SAXBuilder saxBldr = new SAXBuilder();
		// do not resolve external entities in the servlet response
		saxBldr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBldr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Reading the input stream sends the request and parses the servlet's reply as it arrives.
		Document doc = saxBldr.build(conn.getInputStream());

		// Raw format with the declaration kept turns the document back into text only for the
		// finer log; the returned document is unchanged.
		Format fmt = Format.getRawFormat();
		fmt.setOmitDeclaration(false);
		XMLOutputter xmlOP = new XMLOutputter(fmt);
		String strXMLDef = xmlOP.outputString(doc);

		logger.finer(
				"========== HspERPIValidationRuleHelper.getValidationRulesXMLDoc strXMLDef: \n {0}",
				strXMLDef);
		logger.finer("========== HspERPIValidationRuleHelper.getValidationRulesXMLDoc END");

		return doc;
	}

	/**
	 * @param planning
	 * @return List<HspERPIValidationRule>
	 * @throws Exception
	 */
	public static List<HspERPIValidationRule> getERPIValidationRules(
			HyperionPlanningBean planning) throws Exception {

		List<HspERPIValidationRule> rules = new ArrayList<HspERPIValidationRule>();

		Document doc = getERPIValidationRulesXMLDoc(planning);
		if (doc == null) {
			return rules;
		}

		Element root = doc.getRootElement();
		
		// The reply is expected to have a rules child whose children are each one rule, with id
		// and name taken from attributes of that rule.
		List<Element> ruleElms = root.getChild(TAG_RULES).getChildren();
		if (ruleElms != null && !ruleElms.isEmpty()) {
			for (Element ruleElm : ruleElms) {
				HspERPIValidationRule rule = new HspERPIValidationRule();
				rule.setRuleId(ruleElm.getAttributeValue(TAG_ID));
				rule.setRuleName(ruleElm.getAttributeValue(TAG_NAME));
				
				List<HspERPIValidationRuleFilter> filters = 
					new ArrayList<HspERPIValidationRuleFilter>();
				
				// Only dimension id and dimension name are read from each source filter; any
				// condition attribute in the reply is ignored here.
				List<Element> fltrElms = ruleElm.getChild(TAG_SOURCE_FILTERS).getChildren();
				if (fltrElms != null && !fltrElms.isEmpty()) {
					for (Element fltrElm : fltrElms) {
						HspERPIValidationRuleFilter filter
							= new HspERPIValidationRuleFilter();
						filter.setDimensionId(fltrElm.getAttributeValue(TAG_DIMENSION_ID));
						filter.setDimensionName(fltrElm.getAttributeValue(TAG_DIMENSION_NAME));
						filters.add(filter);
					}
				}
				rule.setFilters(filters);
				rules.add(rule);
			}
		}

		return rules;
	}
	
	/**
	 * Test method for generating dummy XML.
	 * @return test document.
	 */
	private static Document testGetDoc() {
		// Writes sample XML to a temporary file, parses it back, and then deletes the file.
		File file = null;
		Document doc = null;
		try {
			// format the data
			file = File.createTempFile("HspRep", null);
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(file), XMLWriter.getXMLEncoding()));
			HspERPIValidationRuleHelper.testGenerateERPIXML(writer);
			doc = new SAXBuilder().build(file);
		} catch (Exception e) {
			// Any failure is logged at fine level, and the method then returns a null document.
			logger.fine("HSP-19257", e, new Object[0]);
		}
		file.delete();
		return doc;
	}
	
	/**
	 * For testing purpose only.
	 * @param out
	 */
	private static void testGenerateERPIXML(PrintWriter out) {
		new XMLWriter();
		
		XMLWriter.openXML(out);
		XMLWriter.openXMLelement(out, TAG_WRITE_BACK_VALIDATION_RULES);
		
		XMLWriter.openXMLelement(out, TAG_RULES);
		// Produces five rules, rule_0 to rule_4, each with three filters, dim_0 to dim_2.
		for (int i = 0; i < 5; i++) {
			Properties ruleProp = new Properties();
			ruleProp.put(TAG_ID, "rule_" + i);
			ruleProp.put(TAG_NAME, "name_" + i);
			XMLWriter.addXMLelementWithProp(out, TAG_RULE, ruleProp, null, false, true);
			
			XMLWriter.openXMLelement(out, TAG_SOURCE_FILTERS);
			for (int j = 0; j < 3; j++) {
				Properties fltrProp = new Properties();
				fltrProp.setProperty(TAG_DIMENSION_ID, "dim_" + j);
				fltrProp.setProperty(TAG_DIMENSION_NAME, "dimensionName_" + j);
				XMLWriter.addXMLelementWithProp(out, TAG_SOURCE_FILTER, fltrProp, null, true, true);
			}
			XMLWriter.closeXMLelement(out, TAG_SOURCE_FILTERS);
			
			XMLWriter.closeXMLelement(out, TAG_RULE);
		}
		
		XMLWriter.closeXMLelement(out, TAG_RULES);
		XMLWriter.closeXMLelement(out, TAG_WRITE_BACK_VALIDATION_RULES);
		
		out.flush();
		out.close();
	}
	
	/**
	 * @param planning
	 * @param rule
	 * @param filterConditions
	 * @param kkTranId
	 * @throws Exception
	 */
	public static void submitRuleForValidation(HyperionPlanningBean planning,
			HspERPIValidationRule rule, Map<String, String> filterConditions,
			String kkTranId) throws Exception {

		logger.finer("========== HspERPIValidationRuleHelper.submitRuleForValidation START");

		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		new XMLWriter();

		XMLWriter.openXML(out);
		XMLWriter.openXMLelement(out, TAG_WRITE_BACK_VALIDATION_RULES);
		// String.valueOf turns a null transaction id into the text "null" rather than failing.
		XMLWriter.addXMLelement(out, TAG_KK_TRAN_ID, String.valueOf(kkTranId));

		Properties ruleProp = new Properties();
		ruleProp.put(TAG_ID, rule.getRuleId());
		ruleProp.put(TAG_NAME, rule.getRuleName());
		XMLWriter.addXMLelementWithProp(out, TAG_RULE, ruleProp, null, false,
				true);

		List<HspERPIValidationRuleFilter> filters = rule.getFilters();
		// Filters are written directly under the rule element, without the sourceFilters wrapper
		// that the reply and the test XML use.
		if (filters != null && !filters.isEmpty()) {
			for (HspERPIValidationRuleFilter filter : filters) {
				Properties fltrProp = new Properties();
				fltrProp.setProperty(TAG_DIMENSION_ID, filter.getDimensionId());
				fltrProp.setProperty(TAG_DIMENSION_NAME, filter
						.getDimensionName());
				// Conditions are looked up by dimension name, not id; a dimension with no entry
				// passes null through HspUtils.nullToEmpty.
				fltrProp.setProperty(TAG_CONDITION, HspUtils
						.nullToEmpty(filterConditions.get(filter
								.getDimensionName())));
				XMLWriter.addXMLelementWithProp(out, TAG_SOURCE_FILTER,
						fltrProp, null, true, true);
			}
		}

		XMLWriter.closeXMLelement(out, TAG_RULE);
		XMLWriter.closeXMLelement(out, TAG_WRITE_BACK_VALIDATION_RULES);

		out.flush();
		out.close();

		logger
				.finer(
						"========== HspERPIValidationRuleHelper.submitRuleForValidation: returnXML: \n {0}",
						sw.toString());
		String action = "executeWriteBackRule";
		String ssoToken = planning.GetSSOToken();
		String fullUrl = getERPIWriteBackServletAddress();

		StringBuilder dataBldr = new StringBuilder();
		// The whole rule XML travels URL-encoded in the wbRule field next to the same action,
		// token and application fields as the read request.
		dataBldr.append("action=").append(
				URLEncoder.encode(action, "UTF-8")).append("&ssoToken=").append(
				URLEncoder.encode(ssoToken, "UTF-8"))
				.append("&appName=").append(
						URLEncoder.encode(planning.getCurrentApplication(),
								"UTF-8")).append("&wbRule=").append(
						URLEncoder.encode(sw.toString(), "UTF-8"));

		// keep the SSO token out of the log
		logger
				.finer(
						"========== HspERPIValidationRuleHelper.submitRuleForValidation sending data: \n {0}",
						dataBldr.toString().replace("&ssoToken=" + URLEncoder.encode(ssoToken, "UTF-8"),
								"&ssoToken=****"));

		final URL url = new URL(fullUrl);
		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
		osw.write(dataBldr.toString());
		osw.flush();
		osw.close();

		// The reply body is not used; opening the input stream completes the request, and for an
		// HTTP connection an error status shows up here as an IOException.
		conn.getInputStream().close();

		logger.finer("========== HspERPIValidationRuleHelper.submitRuleForValidation END");
	}
}

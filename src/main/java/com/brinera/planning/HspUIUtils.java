package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.io.File;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.IntrusionException;
import org.owasp.esapi.errors.ValidationException;

/**
 * This class provides utility methods for the user interface.
 */
public class HspUIUtils {
	

	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	/**
	 * This methods returns safe string for HTML (clean, eliminating potentially malicious characters, scripts, etc)
	 * @param input String to be cleaned.
	 * @param instrucLength  the maximum allowable length of the canonicalized String.
	 * @return cleaned string
	 */
	public static String safeHTML(String input, int instrucLength){
		 
		 if (input == null || input.length() == 0) {
			 
			 return input;
		 }
		 String result = "";
		 try {
			 HspJSHome hspHome = HspJSHomeImpl.getStaticHome();
			 String esapiResourceDir = hspHome.getProperty("ESAPI_RESOURCE_DIRECTORY");
			 if (esapiResourceDir == null) {
				 esapiResourceDir = HspUtils.getEPMPlanningHomeLocation();
				 String esapiPath = File.separator + "config"
						+ File.separator + "esapi";
				 esapiResourceDir = esapiResourceDir + esapiPath;
			 }
			 File fileTemp = new File(esapiResourceDir);
			 if (!fileTemp.isDirectory()) {
				 HspLogger.trace("ESAPI Resource directory not set.");
			 }
			 System.setProperty("org.owasp.esapi.resources", esapiResourceDir);
			 result = ESAPI.validator().getValidSafeHTML("getValidSafeHTML", input, instrucLength, true);
		 } catch (ValidationException e) {
			 logger.finer(e);
		 } catch (IntrusionException e) {
			 logger.finer(e);
		 }

		 return result;
	}
}

/*
 * Shared transformers that turn any value into its string form escaped by an HspUtils method for
 * HTML form values, JavaScript, XML text or XML attributes. Null or empty input gives an empty
 * string, so a null String field becomes empty after transformation.
 */
package com.brinera.planning;

public class HspTransformers {
	
	public static HspTransformer ESCAPE_FOR_HTML_TRANSFORMER = new HspTransformer() {

		public Object transform(Object object) {
			// toString() lets values that are not Strings be escaped by their text form.
			String input = object == null? null     : object.toString();
			if(input == null || input.length() == 0)return "";
			return HspUtils.createHTMLFormValueString(input);
		}
		
	};
	

	public static HspTransformer ESCAPE_FOR_JAVASCRIPT_TRANSFORMER = new HspTransformer() {

		public Object transform(Object object) {
			String input = object == null? null     : object.toString();
			if(input == null || input.length() == 0)return "";
			return HspUtils.escapeForJavascript(input);
		}
		
	};

	public static HspTransformer ESCAPE_FOR_XML_TRANSFORMER = new HspTransformer() {

		public Object transform(Object object) {
			String input = object == null? null     : object.toString();
			if(input == null || input.length() == 0)return "";
			return HspUtils.escapeForXML(input);
		}
		
	};

	public static HspTransformer ESCAPE_FOR_XML_ATTRIB_TRANSFORMER = new HspTransformer() {

		public Object transform(Object object) {
			String input = object == null? null     : object.toString();
			if(input == null || input.length() == 0)return "";
			return HspUtils.escapeForXMLAttribute(input);
		}
		
	};


}

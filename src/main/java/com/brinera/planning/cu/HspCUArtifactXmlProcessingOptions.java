package com.brinera.planning.cu;

import com.brinera.planning.DualVal;

/**
 * 
 * <code>{@link HspCUArtifactXmlProcessingOptions}</code> supplies the options
 * used while processing and comparing artifact XML.
 *
 */
public interface HspCUArtifactXmlProcessingOptions {

	/**
	 * This method will check if the case of the element must be ignored.
	 * 
	 * @param elementName
	 */
	public boolean ignoreCase(String elementName);
	
	/**
	 * This method will check if the attributes of specific element must be sorted.
	 * 
	 * @param elementName
	 */
	public boolean sortAttributes(String elementName);
	
	/**
	 * This method will check if the name attribute is on the top while comparing XML.
	 */
	public boolean isNameAttributeOnTop();
	
	/**
	 * This will check if the elements and its subelements require to be sorted by attribute(s).
	 * 
	 * @param elementName
	 * @return <code>{@link DualVal}</code> object which has the child element name as its 
	 * 			first value and the attribute on which elements will be sorted as its second value.
	 */
	public DualVal<String,String> sortChildElementByAttribute(String elementName);
}

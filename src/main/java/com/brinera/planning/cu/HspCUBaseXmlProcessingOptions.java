package com.brinera.planning.cu;

import com.brinera.planning.DualVal;

/**
 * Default implementation of the <code>{@link HspCUArtifactXmlProcessingOptions}</code> which is 
 * used when no options are supplied.
 *
 */
public class HspCUBaseXmlProcessingOptions implements
		HspCUArtifactXmlProcessingOptions {
        
    @Override
	public boolean ignoreCase(String elementName) {
		return false;
	}

    @Override
	public boolean isNameAttributeOnTop() {
		return true;
	}

    @Override
	public boolean sortAttributes(String elementName) {
		return false;
	}

    @Override
	public DualVal<String,String> sortChildElementByAttribute(String elementName) {
		return null;
	}
	
}

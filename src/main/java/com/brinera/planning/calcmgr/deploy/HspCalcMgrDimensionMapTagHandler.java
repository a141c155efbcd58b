/*
 * Collects DimensionMap elements into a map from dimension type to dimension name while parsing,
 * and passes other elements to the default handling. A later element with the same type replaces
 * the earlier name.
 */
package com.brinera.planning.calcmgr.deploy;

import com.brinera.calcmgr.xml.handlers.XmlDefaultHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class HspCalcMgrDimensionMapTagHandler extends XmlDefaultHandler {
    private static final String DIM_MAPPING_TAG = "DimensionMap"; //$NON-NLS-1$
    private Map dimMap = new HashMap();

    /**
     * @see com.brinera.calcmgr.xml.handlers.XmlDefaultHandler#startTagElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startTagElement(String namespaceURI, String name, String qName, Attributes atts) {
        if(name.equals(DIM_MAPPING_TAG)) {
            setAttributes(atts);
        }
        else {
            super.startTagElement(namespaceURI,name,qName,atts);
        }
    }
    
    public void setAttributes(Attributes atts) {
    	dimType = super.getType(atts);
    	dimName = super.getName(atts);
        
        // Elements without a type are skipped; a null name is still stored.
        if(dimType != null) {
            getDimMap().put(dimType, dimName);
        }
    }
    
    public Map getDimMap() {
        return dimMap;
    }
	
    private String dimType = null;
    private String dimName = null;    
}

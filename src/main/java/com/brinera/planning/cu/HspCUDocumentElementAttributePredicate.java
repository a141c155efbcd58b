package com.brinera.planning.cu;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * 
 * <code>{@link HspCUDocumentElementAttributePredicate}</code> implements <code>{@link HspCUDocumentPredicate}
 * </code> and checks if the specific child element has an attribute with the name passed and the attribute value is 
 * equal to what is passed as the input.
 *
 */
public class HspCUDocumentElementAttributePredicate implements HspCUDocumentPredicate {

	private final String elementName;
	private final String attributeName;
	private final String attributeValue;
	
	/**
	 * <code>{@link HspCUDocumentElementAttributePredicate}</code> constructor. It initializes the 
	 * internal variables with values passed.
	 *
	 * @param elementName
	 * @param attributeName
	 * @param attributeValue
	 */
	public HspCUDocumentElementAttributePredicate(String elementName,String attributeName,String attributeValue){

		this.elementName = elementName;
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
	}
	
	/**
	 * This method checks if the specific child element has an attribute with the name
	 * and value passed as a parameter.
	 * 
	 * @see com.brinera.planning.cu.HspCUDocumentPredicate#evaluate(java.lang.Object)
	 */
    @Override
    public boolean evaluate(Object object) {
        
    	boolean result = false;
    	
    	if(object != null &&  object instanceof Element){
            
    		Element elm = ((Element)object).getChild(this.elementName);
    
            if(elm != null){
                
                Attribute attr = elm.getAttribute(this.attributeName);
    
                result = attr != null && this.attributeValue.equals(attr.getValue());
            }        
    	}
        
        return result;
    }

}

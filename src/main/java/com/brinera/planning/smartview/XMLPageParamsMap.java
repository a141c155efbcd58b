package com.brinera.planning.smartview;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds page params per form ID.
 * 
 *
 */
public final class XMLPageParamsMap 
{
    /** Map to hold page params */
    protected Map<Integer, XMLPageParam> pagesMap = new HashMap<Integer, XMLPageParam>();
    
    /**
     * @return page params of the form
     */
    public XMLPageParam getPage (int formId) 
    {
      // Returns null when no page params were added for formId.
      return pagesMap.get(formId);
    }

    /**
     * Adds page params for a form
     * @param page page params 
     */
    public void addParamsMap(int formId, XMLPageParam page) 
    {
      // A second call for the same form replaces the earlier params.
      pagesMap.put (formId, page);
    }
    
}

package com.brinera.planning.cu;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <p/>
 * To filter the element from the xml.
 */
public interface HspCUTextFilter
{
    /**
     * Returns the text from the filter
     *
     * @param element xml element
     *
     * @return List of filtered element text
     */
    List<String> getFilteredTextList(Element element);

    /**
     * Returns the text from the filter
     *
     * @param doc xml document
     *
     * @return List of filtered element text
     */
    List<String> getFilteredTextList(Document doc);

}

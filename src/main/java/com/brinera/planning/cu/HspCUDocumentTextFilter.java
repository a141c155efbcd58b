package com.brinera.planning.cu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * 
 * <code>{@link HspCUDocumentTextFilter}</code> returns the text of the descendant elements
 * with a given name, e.g. the names of the data forms a task list refers to.
 *
 */
public class HspCUDocumentTextFilter implements HspCUTextFilter {

    private final String elementName;

    /**
     * <code>{@link HspCUDocumentTextFilter}</code> constructor.
     *
     * @param elementName name of the elements whose text is returned
     */
    public HspCUDocumentTextFilter(String elementName) {
        this.elementName = elementName;
    }

    /**
     * @see com.brinera.planning.cu.HspCUTextFilter#getFilteredTextList(org.jdom.Element)
     */
    @Override
    public List<String> getFilteredTextList(Element element) {

        if (element == null || elementName == null) {
            return new ArrayList<String>();
        }

        return getFilteredTextList(element.getDescendants(new ElementFilter(elementName)));
    }

    /**
     * @see com.brinera.planning.cu.HspCUTextFilter#getFilteredTextList(org.jdom.Document)
     */
    @Override
    public List<String> getFilteredTextList(Document doc) {

        if (doc == null || elementName == null) {
            return new ArrayList<String>();
        }

        return getFilteredTextList(doc.getDescendants(new ElementFilter(elementName)));
    }

    /**
     * Returns the distinct, trimmed, non-empty texts of the elements, in document order.
     */
    private List<String> getFilteredTextList(Iterator iter) {

        Set<String> result = new LinkedHashSet<String>();

        while (iter.hasNext()) {
            String text = ((Element) iter.next()).getTextTrim();
            if (text != null && text.length() > 0) {
                result.add(text);
            }
        }

        return new ArrayList<String>(result);
    }

}

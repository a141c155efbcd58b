package com.brinera.planning.cu;

import com.brinera.planning.Filter;
import com.brinera.planning.HspUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * 
 * <code>{@link HspCUCompositeDocumentTextFilter}</code> wraps <code>{@link HspCUTextFilter}</code> and
 * <code>{@link HspCUDocumentPredicate}</code> and filter the text from descendant elements satisfying 
 * the filter and the <code>HspCUDocumentPredicate</code>. Underlying <code>HspCUTextFilter</code> does filter the 
 * text and returns the list of the text values from the descendant elements of the JDOM <code>Document
 * </code>.
 *
 */
public class HspCUCompositeDocumentTextFilter implements HspCUTextFilter {

    private final String elementName;
    private final Filter elementAttributeFilter;
    private final HspCUDocumentPredicate pred;
    private final HspCUTextFilter textFilter;

    /**
     * <code>{@link HspCUCompositeDocumentTextFilter}</code> constructor. Initializes
     * the internal variables.
     *
     * @param elementName
     * @param elementAttributeFilter
     * @param pred
     * @param textFilter
     */
    public HspCUCompositeDocumentTextFilter(String elementName,
            Filter elementAttributeFilter, HspCUDocumentPredicate pred,
            HspCUTextFilter textFilter) {
        this.elementName = elementName;
        this.elementAttributeFilter = elementAttributeFilter;
        this.pred = pred;
        this.textFilter = textFilter;
    }

    /**
     * This method will filter the text from the descendant elements satisfying filter
     * and predicate. Underlying <code>HspCUTextFilter</code> will return its filtered 
     * text list.
     *
     * @see com.brinera.planning.cu.HspCUTextFilter#getFilteredTextList(org.jdom.Document)
     */
    @Override
    public List<String> getFilteredTextList(Document doc) {

        if (doc == null || elementName == null || textFilter == null) {
            return new ArrayList<String>();
        }

        Iterator iter = doc.getDescendants(new ElementFilter(elementName));

        return getFilteredTextList(iter);
    }

    /**
     * This method will filter the text from the descendant elements satisfying filter
     * and predicate. Underlying <code>HspCUTextFilter</code> will return its filtered 
     * text list.
     *
     * @see com.brinera.planning.cu.HspCUTextFilter#getFilteredTextList(org.jdom.Element)
     */
    @Override
    public List<String> getFilteredTextList(Element element) {

        if (element == null || elementName == null || textFilter == null) {
            return new ArrayList<String>();
        }

        Iterator iter = element.getDescendants(new ElementFilter(elementName));

        return getFilteredTextList(iter);

    }

    /**
     * This method will apply the element attribute filter and 
     * HspCUDocumentPredicate on the elements and filter the elements. 
     * Underlying HspCUTextFilter will return its filtered text list.
     *  
     * @param iter
     * @return distinct filtered text values
     */
    private List<String> getFilteredTextList(Iterator iter) {

        Set<String> result = new HashSet<String>();

        boolean filterByElementAttributeFilter = this.elementAttributeFilter != null ? true
                : false;
        boolean predIsNotNull = this.pred != null ? true : false;

        while (iter.hasNext()) {

            Element elm = (Element) iter.next();

            if (filterByElementAttributeFilter) {
                List<Element> filteredElm = applyFilter(elm);

                if (filteredElm.isEmpty()) {
                    continue;
                }
            }

            if (predIsNotNull) {
                if (!pred.evaluate(elm)) {
                    continue;
                }
            }

            result.addAll(this.textFilter.getFilteredTextList(elm));
        }

        return new ArrayList<String>(result);
    }

    /**
     * This method will apply the element attribute filter on the element
     * and returns the resultant list.
     * 
     * @param elm
     * @return list holding the element if it matches the filter
     */
    private List<Element> applyFilter(Element elm) {

        List<Element> elemsList = new ArrayList<Element>();
        elemsList.add(elm);

        return HspUtils
                .createFilteredList(elemsList, this.elementAttributeFilter);
    }

    /**
     * This will validate if the text value is valid.
     * 
     * @param text
     * @return true if its valid text
     */
    private boolean isValidText(String text) {

        if (text != null && !"".equals(text) && !"\n".equals(text))
            return true;

        return false;
    }

}

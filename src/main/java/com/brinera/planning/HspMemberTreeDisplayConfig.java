/*
 * Holds the strings and string arrays that decorate a text-rendered member tree: indentation,
 * expand and collapse markers, connector pieces and the display order. The constructor calls
 * loadDefault, so a new instance starts with plain-text markers such as "+ " and "- " and a tab
 * indent. The setters then override single pieces, and the getters hand them back.
 */
package com.brinera.planning;

public class HspMemberTreeDisplayConfig {

    public HspMemberTreeDisplayConfig() {
        loadDefault();
    }

    /**
     * Resets every field it assigns, so calling it after the setters discards their values.
     * blankString, nodeString, lastNodeString and vertLineString are not touched here and stay
     * null until their setters run.
     */
    public void loadDefault() {
        preDisplayArray = new String[]{"  "};
        postDisplayString = "";
        indentString = "\t";
        preLineString = "";
        postLineString = "";
        noChildrenArray = new String[]{"  "};
        collapsedArray = new String[]{"+ "};
        expandedArray = new String[]{"- "};
        collapsedNodeArray = new String[]{"+ "};
        expandedNodeArray = new String[]{"- "};
        unknownArray = new String[]{"? "};
        displayArray = new String[]{""};
    }

    /**
     * The setters store the caller's array reference and the getters return the stored one, so
     * later changes to an array passed in or handed out show through this object.
     */
    public void setDisplayArray(String[] order) {
        displayArray = order;
    }

    public void setPreDisplayArray(String[] value) {
        preDisplayArray = value;
    }

    public void setPostDisplayString(String value) {
        postDisplayString = value;
    }

    public void setBlankString(String value) {
        blankString = value;
    }

    public void setNodeString(String value) {
        nodeString = value;
    }

    public void setLastNodeString(String value) {
        lastNodeString = value;
    }

    public void setVertLineString(String value) {
        vertLineString = value;
    }

    public void setNoChildrenArray(String[] value) {
        noChildrenArray = value;
    }

    public void setCollapsedArray(String[] value) {
        collapsedArray = value;
    }

    public void setExpandedArray(String[] value) {
        expandedArray = value;
    }

    public void setCollapsedNodeArray(String[] value) {
        collapsedNodeArray = value;
    }

    public void setExpandedNodeArray(String[] value) {
        expandedNodeArray = value;
    }

    public void setUnknownArray(String[] value) {
        unknownArray = value;
    }

    public void setIndentString(String value) {
        indentString = value;
    }


    public String[] getDisplayArray() {
        return displayArray;
    }

    public String[] getPreDisplayArray() {
        return preDisplayArray;
    }

    public String getPostDisplayString() {
        return postDisplayString;
    }

    public String getBlankString() {
        return blankString;
    }

    public String getNodeString() {
        return nodeString;
    }

    public String getLastNodeString() {
        return lastNodeString;
    }

    public String getVertLineString() {
        return vertLineString;
    }

    public String[] getNoChildrenArray() {
        return noChildrenArray;
    }

    public String[] getCollapsedArray() {
        return collapsedArray;
    }

    public String[] getExpandedArray() {
        return expandedArray;
    }

    public String[] getCollapsedNodeArray() {
        return collapsedNodeArray;
    }

    public String[] getExpandedNodeArray() {
        return expandedNodeArray;
    }

    public String[] getUnknownArray() {
        return unknownArray;
    }

    public String getIndentString() {
        return indentString;
    }

    /**
     * Builds the result by repeated concatenation: count 3 with the default tab yields three tabs,
     * and a count of zero or less yields an empty string.
     */
    public String getIndentString(int count) {
        if (count <= 0) {
            return "";
        } else {
            String returnString = indentString;
            for (int i = 1; i < count; i++) {
                returnString = returnString + indentString;
            }
            return returnString;
        }
    }

    /**
     * Returns a new two-element array on each call, so callers may change it without affecting
     * later calls.
     */
    public String[] getDefaultTypes() {
        return new String[]{"text", "default"};
    }

    /**
     * The field declarations follow the methods; the no-argument constructor relies on loadDefault
     * to fill all fields except the four connector strings.
     */
    private String[] preDisplayArray;
    private String postDisplayString;
    private String preLineString;
    private String postLineString;
    private String indentString;
    private String blankString;
    private String nodeString;
    private String lastNodeString;
    private String vertLineString;
    private String[] noChildrenArray;
    private String[] collapsedArray;
    private String[] expandedArray;
    private String[] collapsedNodeArray;
    private String[] expandedNodeArray;
    private String[] unknownArray;
    private String[] displayArray;
}

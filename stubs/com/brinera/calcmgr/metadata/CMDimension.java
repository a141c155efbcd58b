/*
 * Stand-in for the rules engine client's dimension (com.brinera.calcmgr.metadata.CMDimension): a
 * dimension named by a prompt or a dimension mapping, with its type and default member text.
 */
package com.brinera.calcmgr.metadata;

import com.brinera.calcmgr.xml.XmlObject;

public class CMDimension extends XmlObject {

    public CMDimension() {
    }

    public CMDimension(String name) {
        set("name", name);
    }

    protected String getTag() {
        return "dimension";
    }

    public String getName() {
        return get("name");
    }

    public String getType() {
        return get("type");
    }

    public String getMemberText() {
        return get("member");
    }
}

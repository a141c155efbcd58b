/*
 * Renders a tree of CalcMgr folders through the HspObjectTree base and overrides only how each
 * node's name is written as HTML.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectTree;
import com.brinera.planning.HspUtils;

import java.util.Vector;

public class HspCalcMgrFolderSet extends HspObjectTree
{
    public HspCalcMgrFolderSet(Vector descendentSets, 
            String queryString,
            String targetURL, 
            String pName, 
            int highlightTree,
            int parentId, 
            HspImages HspImgs, 
            HspBaseMsgs HspMsgs)
    {
        super(descendentSets, queryString, targetURL, pName, 
            highlightTree, parentId, HspImgs, HspMsgs);
    }
    
    /**
     * The highlighted object is shown in bold with no link. Every other object becomes a link to
     * targetURL followed by getEncoding of its id. Both paths pass the name through
     * createHTMLFormValueString before writing it into the markup.
     */
    protected String getNameDisplay(HspObject obj)
    {
        StringBuffer showMe = new StringBuffer();
        if (highlight == obj.getId())
        {
            showMe.append("<B>");
            showMe.append(HspUtils.createHTMLFormValueString(obj.getName()));
            showMe.append("</B>");
        }
        else
        {
            showMe.append("<A HREF=\"");
            showMe.append(targetURL);
            showMe.append(getEncoding(obj.getId()));
            showMe.append("\">");
            showMe.append(HspUtils.createHTMLFormValueString(obj.getName()));
            showMe.append("</A>");
        }
        
        return showMe.toString();
    }
}

/*
 * Renders form folders as a tree through HspObjectTree, and overrides only how each folder's name
 * is shown as HTML.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspObjectTree;
import com.brinera.planning.HspUtils;

import java.util.Vector;

public class HspFormFolderSet extends HspObjectTree<HspFormFolder>
{

	public HspFormFolderSet(Vector folders, String qs, String tURL, String pName, int hl, int root,
			HspImages HspImgs, HspBaseMsgs HspMsgs)
	{
		super(folders, qs, tURL, pName, hl, root, HspImgs, HspMsgs);
	}

	/**
	 * The folder whose id equals the inherited highlight is shown in bold without a link. Every
	 * other folder becomes a link to targetURL followed by getEncoding of its id. In both cases
	 * the name passes through HspUtils.createHTMLFormValueString.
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

/*
 * Builds an HTML checkbox tree of members on top of HspObjectTree. The constructor hands
 * everything to the superclass, then attaches to the root object each member whose parent id
 * equals the root id. getIndividualPrefix writes each member's checkbox cell, and
 * getIndividualSuffix writes the shared marker and the description cell. A map passed between
 * prefix calls carries a running tab index, so consecutive checkboxes get increasing tabindex
 * values. Shared members, and the dimension root while rootDisabled is set, get a bare disabled
 * checkbox.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.HashMap;
import java.util.Vector;

public class HspMemberTree extends HspObjectTree
{

    protected boolean rootDisabled = false;

    public HspMemberTree(Vector members, String qs, String tURL, String pName,
                         int hl, int root, HspImages HspImgs, HspBaseMsgs HspMsgs)
    {
        this(members, qs, tURL, pName, hl, root, HspImgs, false, HspMsgs);
    }

    public HspMemberTree(Vector members, String qs, String tURL, String pName,
                         int hl, int root,
                         HspImages HspImgs, boolean rootDisabled, HspBaseMsgs HspMsgs)
    {
        super(members, qs, tURL, pName, hl, root, HspImgs, HspMsgs);
        this.rootDisabled = rootDisabled;

        HspObject rootObj = (HspObject) getRoot();

        HspObject obj = null;
        if (members != null)
        {
            for (int i = 0; i < members.size(); i++)
            {
                obj = (HspObject) members.elementAt(i);
                if (obj.getParentId() == root)
                {
                    // The child added is the instance stored in leavesHash under the member's id,
                    // not the Vector element itself.
                    rootObj.addChild((HspObject) leavesHash.get(new Integer(obj.getId())));
                }
            }
        }
    }

    /**
     * Only affects prefixes generated after this call.
     */
    public void setRootDisabled(boolean rootDisabled)
    {
        this.rootDisabled = rootDisabled;
    }

    //Update the prefix with <input> checkboxes
    protected String getIndividualPrefix(HspObject obj, HashMap tabIndexCarrier)
    {
        int tabIndex = -1;
        String returnString = "";
        // The carrier holds the tab index as a string; with no entry, tabIndex stays -1.
        Object tabObj = tabIndexCarrier.get("tabIndex");
        if (tabObj != null)
        {
            tabIndex = Integer.parseInt(tabObj.toString());
        }
        HspMember member = (HspMember) obj;
        String name = "";
        name = member.getMemberName();
        int level = -1;
        if (obj instanceof HspTimePeriod)
        {
            HspTimePeriod timePeriod = (HspTimePeriod) obj;
            level = timePeriod.getLevel();
        }
        // Shared members get a disabled checkbox
        if (obj.getObjectType() == HspConstants.gObjType_SharedMember)
        {
            return ("<input type=checkbox disabled></TD><TD class=\"VerySmallText\" NOWRAP>");
        }

        if (rootDisabled)
        {
            // A member whose id equals its dimension id is treated as the dimension root.
            if (member.getId() == member.getDimId())
            {
                return ("<input type=checkbox disabled></TD><TD class=\"VerySmallText\" NOWRAP>");
            }
        }
        getNameDisplay(obj);
        // Time periods encode their level in the checkbox NAME: id 42 at level 0 gives "M42#0#",
        // while other members give just "M42".
        if (level != -1)
        {

            returnString = "<input type=checkbox id=\"" +
                           obj.getId() + "\" VALUE=\"" +
                           HspUtils.createHTMLFormValueString(name) +
                           "\" NAME=\"M" + obj.getId() + "#" + 
                           level + "#" + "\" ID=\"M" + obj.getId() +
                           "\" onClick=\"setCA(this)\" tabindex=\"" +
                           (tabIndex++) + "\"></TD><TD class=\"VerySmallText\" NOWRAP >";
        } else
        {
            returnString = "<input type=checkbox id=\"" +
                           obj.getId() + "\" VALUE=\"" +
                           HspUtils.createHTMLFormValueString(name) +
                           "\" NAME=\"M" + obj.getId() + "\" ID=\"M" + obj.getId() +
                           "\" onClick=\"setCA(this)\" tabindex=\"" +
                           (tabIndex++) + "\"></TD><TD class=\"VerySmallText\" NOWRAP >";
        }
        // The post-increment writes the old value and stores the next one. A carrier holding "5"
        // writes tabindex="5" and stores "6". An empty carrier writes "-1" and stores "0".
        if (tabIndex != -1)
        {
            tabIndexCarrier.put("tabIndex", tabIndex + "");
        }
        return returnString;
    }

    //Update the prefix with <input> checkboxes
    protected String getIndividualPrefix(HspObject obj)
    {
        // A fresh map on each call means every checkbox built here gets tabindex="-1".
        return getIndividualPrefix(obj, new HashMap());
    }

    protected String getIndividualSuffix(HspObject obj)
    {
        String shared = "";
        if (obj.getObjectType() == HspConstants.gObjType_SharedMember)
        {
            shared = " (shared)";
        }

        String descriptionString = HspUtils.createHTMLFormValueString(obj.getDescription());
        // A null description string falls back to a single non-breaking space.
        return shared + "</TD><TD NOWRAP class=\"VerySmallText\" ALIGN=LEFT>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
               + (descriptionString == null ? "&nbsp;" : descriptionString) + "&nbsp;&nbsp;";
    }
}

/*
 * Renders attribute members as HTML table rows for a member selector, each row with a checkbox and
 * optional alias and description columns. The base tree calls the prefix, suffix and label hooks
 * for each member as it writes it. The checkbox id "A" plus member id ties the label to its
 * checkbox, and a shared map can carry a running tab index from row to row. Whether the alias and
 * description columns show comes from user preferences, read once when the planning bean is given.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPrefs;

import java.util.HashMap;
import java.util.Vector;

public class HspAttributeMemberTree extends HspMemberTree
{
    /**
     * Without a planning bean, no alias or description is ever shown.
     */
    public HspAttributeMemberTree( Vector members , String qs , String tURL , String pName , int hl , int root , HspImages HspImgs , HspBaseMsgs HspMsgs )
    {
        super( members , qs , tURL , pName , hl , root , HspImgs , HspMsgs );
        
    }

	public HspAttributeMemberTree( HyperionPlanningBean planning, Vector members, String qs, String tURL, String pName, int hl, int root, HspImages HspImgs, HspBaseMsgs HspMsgs )
	{
		super( members, qs, tURL, pName, hl, root, HspImgs, HspMsgs );
		this.HspPlanning = planning;
		// This must run after HspPlanning is set, because it reads the preferences through it.
		setDisplayOption();
	}

    protected String getIndividualPrefix( HspObject obj )
    {
        // Passing a new empty map means no tabIndex attribute is written.
        return getIndividualPrefix( obj, new HashMap() );
    }
    
    protected String getIndividualPrefix( HspObject obj, HashMap tabIndexCarrier )
    {
	  Object tabObj = tabIndexCarrier.get( "tabIndex" );
      int tabIndex = -1;
      StringBuffer strBuf = new StringBuffer();
      if( tabObj != null )
      {
        // The tab index is carried as a string. For example, a carrier holding "5" gives this
        // checkbox tabIndex 5 and stores "6" for the next row.
        tabIndex = Integer.parseInt( tabObj.toString() );
      }
  	    
        // The root row gets a 20-pixel spacer instead of a checkbox, so it cannot be selected.
        if( obj.getId() == root )
        {
            strBuf.append("<IMG SRC=\"Images/spacer.gif\" WIDTH=20 HEIGHT=1 BORDER=0 alt=\"\"></TD><TD NOWRAP>");
        }
        else
        {
		    strBuf.append("<input type=checkbox ");
            if( tabIndex != -1 )
            {
              strBuf.append(" tabIndex=\""+(tabIndex++)+"\"");
            }
            strBuf.append(" VALUE=\""+HspUtils.createHTMLFormValueString( obj.getName() )+"\" NAME=\"A"+obj.getId()+"\" ID=\"A"+obj.getId()+"\" onClick=\"setCAA(this)\"></TD><TD NOWRAP>");
        }
        
        // The map is updated only when it came in with a tab index, so a carrier without one stays
        // empty.
        if( tabIndex != -1 )
        {
          tabIndexCarrier.put( "tabIndex", tabIndex + "" );
        }
      
        return strBuf.toString();
    }

	/**
	* Used when adding the label tags which surround the member names which can be used to toggle
	* the checkbox by clicking on the label for the member.
	* 
	* Subclasses wanting to display labels should override this method and use the appropriate value
	* for the "for" attribute which maps the label to the desired checkbox element
	*/
	protected void appendLabelTag( StringBuffer showMe, String id, String display)
    {
    	// The for value "A" plus id matches the checkbox ID from getIndividualPrefix, so clicking
    	// the name toggles that box.
    	showMe.append( "<label for=\"A"+id+"\">" + display + "</label>" );
    }
    
    /**
     * Sets the flags to display alias and description.
     */
    private void setDisplayOption()
    {
        if ( HspPlanning != null )
        {
            prefs = HspPlanning.getPreferences();                
            defaultPrefs = HspPlanning.getDefaultPreferences();
            if ( prefs != null )
            {
                // For alias
                if ( prefs.isAliasInMbrSelDefaultSet() )
                {
                    showAlias = defaultPrefs.isAliasInMbrSel();
                }
                else
                {
                    showAlias = prefs.isAliasInMbrSel();
                }
                
                // For description
                if ( prefs.isDescInMbrSelDefaultSet() )
                {
                    showDescription = defaultPrefs.isDescInMbrSel();
                }
                else 
                {
                    showDescription = prefs.isDescInMbrSel();
                }
            }
        }           
    }
    
    /**
     * Used to give extra HTML info for this particular object while being written on screen.
     */
    protected String getIndividualSuffix( HspObject obj )
    {
        String shared = "";

        // A shared member gets only " (shared)"; the marked-for-delete text is added only to
        // members that are not shared.
        if( obj.getObjectType() == HspConstants.gObjType_SharedMember ) 
        {
            shared = " (shared)";
        }
        else if ( obj.markedForDelete )
        {
        	shared = shared + MARKED_FOR_DELETE;
        }
        String descriptionString = null;
        String aliasString = null;
        
        if ( HspPlanning != null )
        {
        	if ( showAlias )
        	{
                aliasString = HspUtils.createHTMLFormValueString( HspPlanning.getAlias( (HspMember)obj ) );
                // An empty alias or description counts as absent, so its column shows only &nbsp;.
                if ( aliasString == null || aliasString.length() < 1)
                {
                    aliasString = null;
                }
        	}
            if ( showDescription )
            {
                descriptionString = HspUtils.createHTMLFormValueString( obj.getDescription() );
                if ( descriptionString == null || descriptionString.length() < 1)
                {
                    descriptionString = null;
                }
            }
        }      

        // Closes the name cell and opens a small-text cell holding the alias and then the
        // description, each given as &nbsp; when absent.
        return shared + "</TD><TD NOWRAP class=\"VerySmallText\" ALIGN=LEFT>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + 
               ( (aliasString == null) ? "&nbsp;" : (aliasString + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;") )+
               ( (descriptionString == null) ? "&nbsp;" : descriptionString)+
               "&nbsp;&nbsp;";
    }
    
    /**
     * Set only by the constructor that takes a planning bean; a null value here turns off the
     * alias and description lookups.
     */
    private HyperionPlanningBean HspPlanning = null;
    private HspPrefs prefs = null;
    private HspPrefs defaultPrefs = null;
    private boolean showAlias = false;
    private boolean showDescription = false;
}

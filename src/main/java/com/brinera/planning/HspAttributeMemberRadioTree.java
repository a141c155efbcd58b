/*
 * Renders the leading HTML for each row of an attribute member tree as a radio button. The root
 * row gets a spacer image instead of a button. Every other row gets a radio input whose NAME is
 * the member's parent id, so siblings form one radio group. An optional tab index is carried
 * between rows through a map.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspObject;

import java.util.HashMap;
import java.util.Vector;

public class HspAttributeMemberRadioTree extends HspMemberTree
{
    public HspAttributeMemberRadioTree( Vector members , String qs , String tURL , String pName , int hl , int root , HspImages HspImgs , HspBaseMsgs HspMsgs )
    {
        super( members , qs , tURL , pName , hl , root , HspImgs , HspMsgs );
    }


    protected String getIndividualPrefix( HspObject obj )
    {
        return getIndividualPrefix( obj, new HashMap() );
    }
    
    protected String getIndividualPrefix( HspObject obj, HashMap tabIndexCarrier )
    {
      // The tab index travels between calls as a string under "tabIndex". When it is absent, -1
      // means no tabIndex attribute is written.
      Object tabObj = tabIndexCarrier.get( "tabIndex" );
      int tabIndex = -1;
      StringBuffer strBuf = new StringBuffer();
      if( tabObj != null )
      {
        tabIndex = Integer.parseInt( tabObj.toString() );
      }
        if( obj.getId() == root )
        {
            strBuf.append("<IMG SRC=\"Images/spacer.gif\" WIDTH=20 HEIGHT=1 BORDER=0 alt=\"\"></TD><TD NOWRAP>");
        }
        else
        {
          strBuf.append("<input type=radio");
          if( tabIndex != -1 )
          {
            // Writes the current value and then advances it. Example: a carrier holding "5" emits
            // tabIndex="5" and stores "6" for the next row.
            strBuf.append(" tabIndex=\""+(tabIndex++)+"\"");
          }
        strBuf.append(" id=\""+obj.getId()+"\" VALUE=\""+HspUtils.createHTMLFormValueString( obj.getObjectName() )+"\" NAME=\""+obj.getParentId()+"\"></TD><TD NOWRAP>");
        }
        
        if( tabIndex != -1 )
        {
          // Written back even for the root row, where the value is unchanged.
          tabIndexCarrier.put( "tabIndex", tabIndex + "" );
        }
      
      return strBuf.toString();
    }
}

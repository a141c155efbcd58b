package com.brinera.planning.event;

import com.brinera.planning.sql.HspMenuItem;

/** Implementation of MPCKeyGenerator meant for use with caches that store menu 
 * items by the associated menu's id.  Extracts an HspMenuItem from the change 
 * event object and returns a key built from the menuId of the menu that the HspMenuItem belongs to.
 * 
 *
 */

public class HspMenuMPCKeyGenerator implements HspAbstractMPChangeEventHandler.MPCKeyGenerator
{

   @Override
   public Object[] generateKey(HspChangeEvent hspChangeEvent)
   {
      Object[] key = null;
      Object object = (hspChangeEvent == null)?null:hspChangeEvent.getSourceObject();
      
      // A null event, a null source or a source that is not an HspMenuItem yields a null key.
      if (object != null && object instanceof HspMenuItem)
      {
         HspMenuItem menuItem = (HspMenuItem) object;
         key = generateKey(menuItem.getMenuId());
      }//end if
      
      return key;
   }//end method generateKey
   
   /** Return the key associated with the indicated menu id. 
    * 
    * @param menuId - the int value of the menu id for which the key is to be generated.
    * @return an Object[] containing the indicated menu id as a String.
    */
   public Object[] generateKey(int menuId)
   {
      // The key is one String, so menu id 42 gives {"42"}. The event path and direct callers get
      // equal keys for the same menu.
      return new String[] { Integer.toString(menuId) };
   }//end method generateKey

}//end class HspMenuMPCKeyGenerator

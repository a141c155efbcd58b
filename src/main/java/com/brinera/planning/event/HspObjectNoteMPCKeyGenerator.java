package com.brinera.planning.event;

import com.brinera.planning.sql.HspObjectNote;

/** Implementation of MPCKeyGenerator meant for use with caches that store HspObjectNote
 *  objects.  Extracts an HspObjectNote from the change event object and returns a key
 *  built from the objectId used to identify the item to which the note is attached.
 * 
 *
 */
public class HspObjectNoteMPCKeyGenerator implements HspAbstractMPChangeEventHandler.MPCKeyGenerator
{

   @Override
   public Object[] generateKey(HspChangeEvent hspChangeEvent)
   {
      Object[] key = null;
      Object object = (hspChangeEvent == null)?null:hspChangeEvent.getSourceObject();
      
      // A null event, a null source or a source that is not an HspObjectNote gives a null key.
      if (object != null && object instanceof HspObjectNote)
      {
         HspObjectNote note = (HspObjectNote) object;
         key = generateKey(note.getObjectId());
      }//end if
      return key;
   }

   /** Generate the key to be sent to the MPC for the object with the indicated object id.
    * 
    * @param objectId - the int value of the object id for which the key is to be generated.
    * @return an Object[] containing the object id value as a String.
    */
   public Object[] generateKey(int objectId)
   {
      // A one-element String array, so object id 7 gives {"7"}. This matches the key the event
      // path builds for a note on that object.
      return new String[] { Integer.toString(objectId) };
   }//end method generateKey

}//end HspObjectNoteMPCKeyGenerator class

package com.brinera.planning.event;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspPMMember;

/** Custom event handler class for generic caches that contain HspPMMember objects.  Ensures that this class will pass the
 *  change event on to registered change event handlers if the member dim id matches the provided dim id or if the wasDeleted
 *  flag is true in the change event object and the dim id contained in the HspPMMember is zero or less.
 * 
 *
 */
public class HspGCCustomPMMemberChangeEventHandler extends
      HspGCChangeEventHandler
{
   private int dimId;

   /**
   * Creates a HspGCCustomPMMemberChangeEventHandler object.
   * 
   * @param genericCache
   *           - the GenericCache object that maintains this object's state.
   * @param dimId
   *           - the dimension id of the members handled by this object.
   */
   public HspGCCustomPMMemberChangeEventHandler(GenericCache genericCache,
         int dimId)
   {
      super(genericCache);
      this.dimId = dimId;
   }

   /** Changes this object's state and notifies registered change event
   *  handlers as needed.  Ensures that this class will pass the
   *  change event on to registered change event handlers if the member dim id matches the provided dim id or if the wasDeleted
   *  flag is true in the change event object and the dim id contained in the HspPMMember is zero or less.
   *  
   * @param hspChangeEvent - an object containing this change event details.
   */
   @Override
   public void changeEventOccured(HspChangeEvent hspChangeEvent)
   {
      // A null source object cannot be matched to a dimension, so the event is always passed on.
      Object sourceObject = hspChangeEvent.getSourceObject();
      if (sourceObject == null)
      {
         super.changeEventOccured(hspChangeEvent);
      }//end if
      else if (sourceObject instanceof HspPMMember)
      {
         HspPMMember member = (HspPMMember) sourceObject;
         if (member.getDimId() == dimId)
         {
            super.changeEventOccured(hspChangeEvent);
         }//end if
         
         // Checked apart from the dim id match above, so a deleted member's event can be passed on
         // here as well.
         if (hspChangeEvent.wasDeleted())
         {
            // A deleted member with no dimension id is looked up by id in the cache. The event is
            // passed on with the cached object in its place. If the id is not cached, nothing is
            // passed on.
            if (member.getDimId() <= 0)
            {
               CachedObject realMember = cache.getObject(member.getId());
               if (realMember != null)
               {
                  HspChangeEvent translatedEvent = new HspChangeEvent(
                        hspChangeEvent.getSourceAsClass(), realMember,
                        hspChangeEvent.getActionFlags());
                  super.changeEventOccured(translatedEvent);
               }//end if
            }//end if
         }//end if
      }//end else if
      else
      {
         // Sources of any other type are passed on unchanged.
         super.changeEventOccured(hspChangeEvent);
      }//end else
   }//end method changeEventOccured

}//end class HspGCCustomPMMemberChangeEventHandler

package com.brinera.planning.event;

import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.MultiPartCache;

/** Custom handler that is meant to be used with multi-part caches that contain Updatable caches as their submembers.
 * 
 *
 */

public class HspMPUCChangeEventHandler extends HspAbstractMPChangeEventHandler
{

    /**
     * Custom constructor that initializes this class state.
     * @param cache - the MultiPartCache used by this change event handler.
     * @param keyGenerator - the MPCKeyGenerator implementation used by this change event handler.
     */
   public HspMPUCChangeEventHandler(MultiPartCache cache, MPCKeyGenerator keyGenerator)
   {
      super(cache, keyGenerator);
   }//end constructor
   
   @Override
   protected void handleSubCacheEvent(HspUpdateableCache subCache, HspChangeEvent hspChangeEvent)
   {
      // A missing or unloaded sub-cache is left alone.
      if (subCache == null || !subCache.isLoaded())
      {
         return;
      }//end if
      
      CachedObject object = null;
      if (hspChangeEvent != null)
      {
         object = hspChangeEvent.getSourceObject();
      }//end if
      
      // Without a source object no single entry can be changed, so the whole sub-cache is
      // invalidated. This also covers a null event.
      if (object == null)
      {
         subCache.invalidateCache();
      }//end if
      else if (hspChangeEvent.wasCreated())
      {
         subCache.add(object);
      }//end else if
      else if (hspChangeEvent.wasModified())
      {
         subCache.update(object);
      }//end else if
      else if (hspChangeEvent.wasDeleted())
      {
         subCache.delete(object);
      }//end else if
      else
      {
         // Flags that are none of created, modified or deleted also invalidate the whole
         // sub-cache.
         subCache.invalidateCache();
      }//end else
   }//end method handleSubCacheEvent

}//end class HspMPUCChangeEventHandler

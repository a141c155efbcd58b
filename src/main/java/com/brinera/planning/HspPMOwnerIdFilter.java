/*
 * Accepts only promotion path nodes whose owner id equals the id fixed at construction.
 */
package com.brinera.planning;

public class HspPMOwnerIdFilter implements Filter
{
   int ownerId;
   public HspPMOwnerIdFilter(int aOwnerId)
   {
      ownerId = aOwnerId;
   }
   @Override
   public boolean matches(Object object)
   {
      // Null or non-node objects fail here without being cast.
      return (object != null &&
              object instanceof HspPMPromotionPathNode &&
              ((HspPMPromotionPathNode)object).getOwnerId() == ownerId);
   }

}

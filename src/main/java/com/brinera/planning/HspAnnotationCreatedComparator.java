/*
 * Orders annotations by their created timestamps through the inherited timestamp comparison; the
 * constructor that takes a flag passes reverseSort to the superclass.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspAnnotation;

public class HspAnnotationCreatedComparator extends HspTimestampComparator {
   public HspAnnotationCreatedComparator(boolean reverseSort) {
      super(reverseSort);
   }

   public HspAnnotationCreatedComparator() {
      super();
   }

   /**
    * Compares the created timestamps of two annotations
    */
   @Override
   public int compare(Object o1, Object o2) {
      // Both arguments must be HspAnnotation; a null or any other type, such as a String, throws
      // IllegalArgumentException naming both classes.
      if (o1 instanceof HspAnnotation && o2 instanceof HspAnnotation) {
         return compare(((HspAnnotation) o1).getCreated(),
               ((HspAnnotation) o2).getCreated());
      }

      throw new IllegalArgumentException(
            "Expected instance of HspAnnotation. Found o1: "
                  + (o1 == null ? null : o1.getClass()) + " o2: "
                  + (o2 == null ? null : o2.getClass()));
   }

}

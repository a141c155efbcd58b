/*
 * Builds an HspSCAValiditySet for one member by merging that member's derived attribute bindings
 * across all perspectives. The merge covers each attribute dimension of the base dimension that
 * supports SCA, with one perspective iterator per such dimension. It repeatedly steps every
 * iterator that sits at the smallest next perspective, then records a range from there to the next
 * smallest perspective, together with the attribute members of the bindings the iterators now
 * hold. The DEDB and FMDB handles come from the session at construction and are used by every
 * call.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspPerspectiveComparator;
import com.brinera.planning.HspPerspectiveIterator;
import com.brinera.planning.HspSCAValiditySet;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspRangedPerspective;

import java.util.Vector;

public class HspValiditySetFactory {
  private HspDEDB hspDEDB;
  private HspFMDB hspFMDB;

  /**
   * One comparator is shared by all instances; every comparison here passes true for both flags.
   */
  private static HspPerspectiveComparator perspectiveComparator = new HspPerspectiveComparator();
  private static HspPerspectiveIterator EMPTY_ITERATOR = new HspPerspectiveIterator(new HspPerspective[0]);

  /**
   * This class creates validity sets for an entity (dimension member)
   */
  public HspValiditySetFactory(HspJS hspJS, int sessionId) {
    // The handles are taken once, here, and every later createValiditySet call uses them.
    hspDEDB = hspJS.getDEDB(sessionId);
    hspFMDB = hspJS.getFMDB(sessionId);
  }

  /**
   * When the base dimension has no attribute dimensions, the set comes back with only the member
   * id and no entries.
   */
  public HspSCAValiditySet createValiditySet(int dimId, int memberId) {
    HspSCAValiditySet validitySet = new HspSCAValiditySet(memberId);
    Vector attribDims = hspDEDB.getAttributeDimensionsForBaseDim(dimId);

    if (attribDims != null) {
      int numAttribDims = attribDims.size();
      Vector perspectiveIteratorList = new Vector();

      for (int i = 0; i < numAttribDims; ++i) {
        HspAttributeDimension attribDim = (HspAttributeDimension) attribDims.get(i);

        // Only dimensions that support SCA contribute, and a dimension whose bindings are null
        // adds no iterator.
        if (attribDim.supportsSCA()) {
          Vector bindings =
            hspFMDB.getDerivedAttributeBindingsForAllPerspectives(attribDim.getId(), memberId);

          if (bindings != null) {
            perspectiveIteratorList.add(new HspPerspectiveIterator(bindings));
          }
        }
      }

      int numIterators = perspectiveIteratorList.size();
      HspPerspectiveIterator[] perspectiveIterators =
        (HspPerspectiveIterator[]) perspectiveIteratorList.toArray(new HspPerspectiveIterator[numIterators]);
      HspPerspective startPerspective = null;

      // The loop ends once no iterator has a next perspective. For example, with A at P1, P3 and B
      // at P1, P2, the passes give the ranges P1–P2 with A1 and B1, P2–P3 with A1 and B2, and P3
      // to null with A3 and B2.
      while ((startPerspective = advanceIteratorsToNextChange(perspectiveIterators)) != null) {
        HspPerspective endPerspective = getMinNextPerspective(perspectiveIterators);
        HspRangedPerspective rangedPerspective = new HspRangedPerspective(startPerspective, endPerspective);
        Vector bindings = getBindings(perspectiveIterators);
        Vector attributes = getAttributes(bindings);

        validitySet.addEntry(rangedPerspective,attributes);
      }
    }
    return validitySet;
  }

  /**
   * Turns each non-null binding into its attribute member through DEDB and drops bindings whose
   * member lookup is null. It returns null only when the input is null.
   */
  private Vector getAttributes(Vector bindings) {
    Vector attributes = null;
    if (bindings != null) {
      int numBindings = bindings.size();
      attributes = new Vector(bindings.size());
      for (int i=0; i<numBindings; ++i) {
        HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding) bindings.get(i);
        if (binding != null) {
          HspAttributeMember attrib = 
              (HspAttributeMember) hspDEDB.getDimMember(binding.getAttributeDimId(),binding.getAttributeId());
          if (attrib != null) {
            attributes.add(attrib);
          }
        }
      }
    }
    
    return (attributes);
  }

  /**
   * Contract is this method advances all iterators that point to the
   * same perspective that was last iterated.  It returns the next
   * perspective to be iterated (the one that all iterators will point
   * to after this method has returned).
   */
  private HspPerspective advanceIteratorsToNextChange(HspPerspectiveIterator[] iterators) {
    // The minimum is found before any iterator moves, so every iterator equal to it steps
    // together. When all iterators are exhausted the result is null and nothing advances.
    HspPerspective minNextPerspective = getMinNextPerspective(iterators);

    for (int i = 0; i < iterators.length; ++i) {
      HspPerspective nextPerspective = iterators[i].getNextPerspective();

      if (nextPerspective != null) {
        if (perspectiveComparator.compare(nextPerspective, true, minNextPerspective, true) == 0) {
          iterators[i].next();
        }
      }
    }
    return minNextPerspective;
  }

  /**
   * Gathers each iterator's current binding and skips iterators whose current perspective is null.
   */
  private Vector getBindings(HspPerspectiveIterator[] perspectiveIterators) {
    Vector bindings = new Vector();

    if (perspectiveIterators != null) {
      for (int i = 0; i < perspectiveIterators.length; ++i) {
        HspDerivedAttributeBinding binding = (HspDerivedAttributeBinding) perspectiveIterators[i].getPerspective();

        if (binding != null) {
          bindings.add(binding);
        }
      }
    }
    return bindings;
  }

  /**
   * A linear scan that keeps the smallest next perspective; the result is null when there are no
   * iterators or all of them are exhausted.
   */
  private HspPerspective getMinNextPerspective(HspPerspectiveIterator[] iterators) {
    HspPerspective minNextPerspective = null;
    for (int i = 0; i < iterators.length; ++i) {
      HspPerspective nextPerspective = iterators[i].getNextPerspective();
      if (nextPerspective != null) {
        if ((minNextPerspective == null) ||
            perspectiveComparator.compare(nextPerspective, true, minNextPerspective, true) < 0) {
          minNextPerspective = nextPerspective;
        }
      }
    }
    return minNextPerspective;
  }
}

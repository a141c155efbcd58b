/*
 * Maintains time-ranged attribute assignments as one sorted list of ranges that holds every
 * attribute dimension together. The constructor turns stored bindings, which carry only a start
 * perspective, into ranges whose end is the start of the next binding in the same dimension.
 * mergeBinding overlays a new range by trimming, splitting or dropping the ranges it covers. After
 * the constructor and after each merge, cleanupBindings drops empty ranges, joins touching ranges
 * with the same attribute and removes a leading no-attribute range. getBindings turns the list
 * back into start-only bindings.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspPerspectiveComparator;
import com.brinera.planning.HspPerspectiveIterator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidTimePeriodRangeException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspDerivedAttributeBinding;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspRangedPerspective;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HspMergeAttributeBindings {

    private static final HspODLLogger logger = HspODLLogger.getLogger();

    /**
     * Both are resolved from the session in the constructor: hspDEDB validates ids in mergeBinding
     * and hspFMDB derives bindings in the constructor.
     */
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;

    /**
     * Holds MergeBinding entries for every attribute dimension mixed together, sorted by
     * perspectiveComparator, so each loop filters by attribute dimension id.
     */
    private ArrayList mergeBindings = new ArrayList();

    private static final HspPerspectiveComparator perspectiveComparator = HspPerspectiveComparator.ASCENDING_NULL_FIRST_PERSPECTIVE_COMPARATOR;

    /**
     * Flags for compare that tell the comparator which bound of a range each side is.
     */
    private static final boolean START = true;
    private static final boolean END = false;

    public HspMergeAttributeBindings(HspAttributeMemberBinding[] existingBindings, HspJS hspJS, int sessionId) {
        if (hspJS == null) {
            throw new IllegalArgumentException("HspJS may not be null");
        }
        hspDEDB = hspJS.getDEDB(sessionId);
        hspFMDB = hspJS.getFMDB(sessionId);
        ArrayList derivedBindings = new ArrayList();
        // With no existing bindings the list stays empty and cleanup is skipped; the databases are
        // already set, so mergeBinding still works.
        if (existingBindings == null) {
            return;
        }
        for (int i = 0; i < existingBindings.length; i++) {
            HspAttributeMemberBinding binding = existingBindings[i];
            if (binding == null) {
                throw new IllegalArgumentException("Binding may not be null.");
            }
            HspDerivedAttributeBinding derivedBinding = hspFMDB.createDerivedAttributeBinding(binding);
            derivedBindings.add(derivedBinding);
        }

        // Sorting first means the next matching perspective found by the iterator is the following
        // start in time.
        Collections.sort(derivedBindings, perspectiveComparator);

        HspPerspectiveIterator perspectiveIterator = new HspPerspectiveIterator(derivedBindings);
        while (perspectiveIterator.hasNext()) {
            perspectiveIterator.next();
            HspDerivedAttributeBinding startBinding = (HspDerivedAttributeBinding) perspectiveIterator.getPerspective();
            // Each range ends where the next binding in the same attribute dimension starts; the
            // last one gets a null end and so never ends.
            MergeBinding mergeBinding = new MergeBinding(startBinding,
                                                         perspectiveIterator.getNextPerspective(new HspDerivedAttributeBindingAttribDimIdFilter(startBinding.getAttributeDimId())));
            mergeBindings.add(mergeBinding);
        }

        cleanupBindings();
    }

    public void mergeBinding(int memberId, int attributeDimensionId, int attributeId,
                             HspRangedPerspective rangedPerspective) {
        HspAttributeDimension attributeDimension = hspDEDB.getAttributeDimension(attributeDimensionId);
        if (attributeDimension == null) {
            throw new HspRuntimeException("Invalid attribute dimension id.");
        }
        HspAttributeMember attribute =
                (HspAttributeMember) hspDEDB.getDimMember(attributeDimensionId, attributeId);
        // Attribute id 0 passes without a member, because the code uses 0 for a range with no
        // attribute.
        if (attribute == null && attributeId != 0) {
            throw new HspRuntimeException("Invalid attribute id.");
        }

        // Check to see if the new time filter is valid
        int startEndCompare = perspectiveComparator.compare(rangedPerspective.getStartPositions(), START,
                                                            rangedPerspective.getEndPositions(), END);
        if (startEndCompare == 0) {
            // Empty range, nothing to store.
            return;
        } else if (startEndCompare > 0) {
            // A start after the end is rejected, naming the attribute dimension.
            throw new InvalidTimePeriodRangeException(attributeDimension.getName());
        }

        MergeBinding newBinding = new MergeBinding(memberId, attributeDimensionId, attributeId, rangedPerspective);

        // binding that starts after this binding
        MergeBinding bindingAfterNew = null;

        // Walking backward keeps the inserts at i+1 and removals at i from shifting the entries
        // still to visit.
        for (int i = mergeBindings.size() - 1; i >= 0; i--) {
            MergeBinding existing = (MergeBinding) mergeBindings.get(i);
            if (existing.getAttributeDimId() != attributeDimensionId) {
                continue;
            }

            // Case one, the new range starts strictly inside an existing one. With single
            // positions, existing A [1,∞) and new B [3,5) turn A into A [1,3) plus a copy A [5,∞),
            // giving A, B, A once B is inserted.
            if (compare(newBinding, START, existing, START) > 0 &&
                    compare(newBinding, START, existing, END) < 0) {

                // If new starts in middle of existing and before end
                if (compare(existing, END, newBinding, END) > 0) {
                    // Make copy of the existing binding after the new binding
                    MergeBinding existingAfterNew = (MergeBinding) existing.clone();
                    // The clone keeps the original end because it is made before existing is
                    // trimmed below; only its start moves to the new end.
                    existingAfterNew.setStartMemberIds(newBinding.getEndMemberIds());
                    existingAfterNew.setStartPositions(newBinding.getEndPositions());
                    mergeBindings.add(i + 1, existingAfterNew);
                    if (compare(existingAfterNew, START, newBinding, END) >= 0) {
                        // Track the earliest binding that starts at or after the end of the new binding
                        if (bindingAfterNew == null ||
                                compare(existingAfterNew, START, bindingAfterNew, START) < 0) {
                            bindingAfterNew = existingAfterNew;
                        }
                    }
                }

                // Existing ends after the new binding start, then set end to match start of new.
                existing.setEndMemberIds(newBinding.getStartMemberIds());
                existing.setEndPositions(newBinding.getStartPositions());
            } else if (compare(existing, START, newBinding, START) >= 0 &&
                    compare(existing, START, newBinding, END) < 0) {

                // If the new binding never ends, the existing one is fully covered and is removed.
                if (compare(newBinding, END, null, END) == 0) {
                    mergeBindings.remove(i);
                } else {
                    // Case two with a bounded new range: the existing range now starts at the new
                    // end, which leaves its start past its end when it ended before the new range,
                    // and cleanupBindings then drops it.
                    existing.setStartMemberIds(newBinding.getEndMemberIds());
                    existing.setStartPositions(newBinding.getEndPositions());
                }
            }

            // Finished processing the new and existing bindings, so keep track of the "bindingAfterNew"
            if (compare(existing, START, newBinding, END) >= 0) {
                // bindingAfterNew ends up as the earliest same-dimension range starting at or
                // after the new end, and it sizes the gap filler below.
                if (bindingAfterNew == null || compare(existing, START, bindingAfterNew, START) < 0) {
                    bindingAfterNew = existing;
                }
            }
        }

        // Inserted only after the loop, so the walk above never compares the new range with
        // itself.
        HspUtils.addObjectToSortedList(mergeBindings, newBinding, perspectiveComparator);

        // For dimensions with supportsSCA, a bounded new range is followed by a range with
        // attribute 0, because stored bindings keep only starts and without this marker the new
        // attribute would run on past its end. Example: B [3,5) with nothing after it adds a 0
        // range [5,∞).
        if (attributeDimension.supportsSCA() &&
                perspectiveComparator.compare(newBinding.getEndPositions(), false, null, false) < 0) {
            if (bindingAfterNew == null) {
                // Add null binding after if the current binding does not end in infinity
                bindingAfterNew = new MergeBinding(newBinding.getMemberId(), newBinding.getAttributeDimId(), 0,
                                                   new HspRangedPerspective(newBinding.getDimIds(), newBinding.getEndMemberIds(), newBinding.getEndPositions(), null, null));
                HspUtils.addObjectToSortedList(mergeBindings, bindingAfterNew, perspectiveComparator);
            } else if (compare(newBinding, END, bindingAfterNew, START) < 0) {
                // The next range starts after the new end, so the filler covers only the gap: with
                // B [3,5) and a later range from 8 it is [5,8). When the next range begins exactly
                // at the new end, nothing is added.
                bindingAfterNew = new MergeBinding(newBinding.getMemberId(), newBinding.getAttributeDimId(), 0,
                                                   new HspRangedPerspective(newBinding.getDimIds(), newBinding.getEndMemberIds(), newBinding.getEndPositions(),
                                                                            bindingAfterNew.getStartMemberIds(), bindingAfterNew.getStartPositions()));
                HspUtils.addObjectToSortedList(mergeBindings, bindingAfterNew, perspectiveComparator);
            }
        }

        // Sorted again because the trims and splits above change range starts in place.
        Collections.sort(mergeBindings, perspectiveComparator);

        cleanupBindings();
    }

    private void cleanupBindings() {
        // Walks backward so removing index i leaves in place the earlier entries, which are looked
        // at next.
        for (int i = mergeBindings.size() - 1; i >= 0; i--) {
            MergeBinding binding = (MergeBinding) mergeBindings.get(i);
            if (binding == null) {
                mergeBindings.remove(i);
                continue;
            }
            // Drops empty or inverted ranges, such as those left by the start move in
            // mergeBinding.
            if (compare(binding, START, binding, END) >= 0) {
                mergeBindings.remove(i);
                continue;
            }

            // look back for prior binding in the same attribute dim
            MergeBinding prevBinding = null;
            // Finds the nearest earlier entry in the same dimension, which in the sorted list is
            // the range just before this one.
            for (int j = i - 1; j >= 0; j--) {
                prevBinding = (MergeBinding) mergeBindings.get(j);
                if (prevBinding != null && prevBinding.getAttributeDimId() == binding.getAttributeDimId()) {
                    break;
                }
                prevBinding = null;
            }
            if (prevBinding == null) {
                continue;

            }
            // If they have the same value and touch or overlap then widen the first range and remove this range.
            if (prevBinding.getAttributeId() == binding.getAttributeId() && compare(prevBinding, END, binding, START) >= 0) {
                // Reached for the same attribute with touching or overlapping ranges: A [1,3) and
                // A [3,6) become A [1,6), while a later range that ends inside the earlier one is
                // only removed.
                if (compare(prevBinding, END, binding, END) <= 0) {
                    prevBinding.setEndMemberIds(binding.getEndMemberIds());
                    prevBinding.setEndPositions(binding.getEndPositions());
                }
                mergeBindings.remove(i);
            }
        }

        // If the first binding in a binding group has no attribute, then delete the binding
        Set foundFirstBindingSet = new HashSet();
        // Only the first entry of each dimension is checked, so at most one leading no-attribute
        // range per dimension goes per call; at the start such a range has no earlier attribute to
        // stop.
        for (int i = 0; i < mergeBindings.size(); i++) {
            MergeBinding binding = (MergeBinding) mergeBindings.get(i);
            Integer attribDimKey = new Integer(binding.getAttributeDimId());
            if (!foundFirstBindingSet.contains(attribDimKey)) {
                foundFirstBindingSet.add(attribDimKey);
                if (binding.getAttributeId() <= 0) {
                    mergeBindings.remove(i);
                    // Steps back so the entry shifted into index i is not skipped.
                    i--;
                    continue;
                }
            }
        }
    }

    /**
     * A null binding maps to null positions, which the code treats as an unbounded end, as in the
     * never-ends test in mergeBinding.
     */
    private int compare(MergeBinding binding1, boolean start1, MergeBinding binding2, boolean start2) {
        return perspectiveComparator.compare(binding1 == null ? null :
                                             (start1 ? binding1.getStartPositions() : binding1.getEndPositions()),
                                             start1,
                                             binding2 == null ? null :
                                             (start2 ? binding2.getStartPositions() : binding2.getEndPositions()),
                                             start2);
    }

    /**
     * Only start member ids are copied; each range's end is implied by the next start in its
     * dimension, which is how the constructor rebuilds it.
     */
    public HspAttributeMemberBinding[] getBindings() {
        HspAttributeMemberBinding[] bindings = new HspAttributeMemberBinding[mergeBindings.size()];
        for (int i = 0; i < mergeBindings.size(); i++) {
            MergeBinding mergeBinding = (MergeBinding) mergeBindings.get(i);
            HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
            binding.setMemberId(mergeBinding.getMemberId());
            binding.setAttributeId(mergeBinding.getAttributeId());
            binding.setAttributeDimId(mergeBinding.getAttributeDimId());
            binding.setPerspectiveIds(mergeBinding.getStartMemberIds());
            bindings[i] = binding;
        }
        return bindings;
    }

    /**
     * A range of perspectives together with the member, attribute dimension and attribute it
     * assigns.
     */
    static public class MergeBinding extends HspRangedPerspective implements Cloneable {
        private int memberId;
        private int attributeDimId;
        private int attributeId;

        public MergeBinding(int memberId, int attributeDimId, int attributeId,
                            HspRangedPerspective rangedPerspective) {
            super(rangedPerspective);
            this.memberId = memberId;
            this.attributeDimId = attributeDimId;
            this.attributeId = attributeId;
        }

        /**
         * Starts at the derived binding's own perspective and ends at endPerspective, or never
         * when that is null.
         */
        public MergeBinding(HspDerivedAttributeBinding derivedBinding, HspPerspective endPerspective) {
            super(derivedBinding.getDimIds(), derivedBinding.getMemberIds(), derivedBinding.getPositions(),
                  endPerspective == null ? null : endPerspective.getMemberIds(),
                  endPerspective == null ? null : endPerspective.getPositions());
            this.memberId = derivedBinding.getMemberId();
            this.attributeDimId = derivedBinding.getAttributeDimId();
            this.attributeId = derivedBinding.getAttributeId();
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public int getAttributeDimId() {
            return attributeDimId;
        }

        public void setAttributeDimId(int attributeDimId) {
            this.attributeDimId = attributeDimId;
        }

        public int getAttributeId() {
            return attributeId;
        }

        public void setAttributeId(int attributeId) {
            this.attributeId = attributeId;
        }

        /**
         * On CloneNotSupportedException the error is logged and null is returned.
         */
        public Object clone() {
            Object result = null;
            try {
                result = super.clone();
            } catch (CloneNotSupportedException cnse) {
                logger.finer(cnse);
                // These objects are cloneable.
            }
            return result;
        }

        /**
         * Debug text listing start and end member ids, start and end positions, then the member,
         * dimension and attribute ids.
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("MergeBinding(M: ");
            sb.append(HspUtils.toString(getStartMemberIds()));
            sb.append(" - ");
            sb.append(HspUtils.toString(getEndMemberIds()));
            sb.append(", P: ");
            sb.append(HspUtils.toString(getStartPositions()));
            sb.append(" - ");
            sb.append(HspUtils.toString(getEndPositions()));
            sb.append(", V: )");
            sb.append(getMemberId());
            sb.append(": ");
            sb.append(getAttributeDimId());
            sb.append("= ");
            sb.append(getAttributeId());
            sb.append(")");
            return sb.toString();
        }
    }
}

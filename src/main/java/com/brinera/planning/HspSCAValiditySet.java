package com.brinera.planning;

import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspRangedPerspective;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A set of validity details for an SCA member:
 * the entries specifying on which range of
 * members a set of attributes are valid. Each Entry contains only
 * one RangedPerspective, and Perspectives are checked for
 * "containment" against the RangedPerspective.
 */

public class HspSCAValiditySet {

    private final int                memberId;
    /**
     * Entries keep the order in which addEntry was called.
     */
    private final Vector /* Entry */ entries = new Vector();

    public static class Entry {
        private final HspRangedPerspective rangedPerspective;
        private final Map attribMap = new HashMap();

        /**
         * Attributes can be null.
         */
        public Entry(HspRangedPerspective rangedPerspective, Vector attributes) {
            // The field is set before the check, but a null value still throws, so no Entry ever
            // holds a null perspective.
            this.rangedPerspective = rangedPerspective;
            if (rangedPerspective == null) {
                throw new IllegalArgumentException("RangedPerspective may not be null.");
            }

            // Null elements are skipped; if two attributes share a dimension id, the later one
            // replaces the earlier.
            if (attributes != null) {
                final int numAttribs = attributes.size();
                for (int i = 0; i < numAttribs; i++) {
                    final HspAttributeMember attrib = (HspAttributeMember) attributes.get(i);
                    if (attrib != null) {
                        // attributes are keyed by their dimension id
                        attribMap.put(new Integer(attrib.getDimId()), attrib);
                    }
                }
            }

        }

        /**
         * Returns true if the given Perspective is contained in this entry's
         * RangedPerspective.
         */
        public boolean containsPerspective(HspPerspective perspective) {
            return rangedPerspective.containsPerspective(perspective);
        }

        /**
         * Get the dimension Ids of the ranged perspective.
         */
        public int[] getPerspectiveDimIds() {
            return rangedPerspective.getDimIds();
        }

        /**
         * Returns the attribute that is valid in this entry for the given dimension.
         *
         * @return The HspAttributeMember that is valid, or null
         * if no such member is valid to set the Attribute for the dimension.
         */
        public HspAttributeMember getAttribute(final int attribDimId) {
            // Keys are boxed Integers, so the int is boxed to the same key before the lookup.
            return (HspAttributeMember) attribMap.get(new Integer(attribDimId));
        }

        /**
         * Returns the attribute that is valid in this entry for the given dimension.
         *
         * @param attribDimIdKey  An Integer that has as its value
         *                        an Attribute Dimension ID
         *
         * @return The HspAttributeMember that is valid, or null
         * if no such member is valid to set the Attribute for the dimension.
         */
        public HspAttributeMember getAttribute(final Integer attribDimIdKey) {
            return (HspAttributeMember) attribMap.get(attribDimIdKey);
        }

        private HspRangedPerspective getRangedPerspective() {
            return rangedPerspective;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("Entry(");
            sb.append(getRangedPerspective());
            sb.append(": ");
            sb.append(attribMap);
            sb.append(")");
            return sb.toString();
        }


    } // end static class Entry

    public HspSCAValiditySet (int memberId) {
        this.memberId = memberId;
    }

    public int getMemberId() {
        return memberId;
    }

    /**
     * Add an entry to this set for the given ranged perspective and attributes.
     * Attributes may be NULL.
     */
    public void addEntry(HspRangedPerspective rangedPerspective, Vector attributes) {
        // Fails with IllegalArgumentException before anything is added when the ranged perspective
        // is null.
        Entry entry = new Entry(rangedPerspective, attributes);
        entries.add(entry);
    }


    public Vector getEntries() {
        // Returns the live Vector, so changes by callers alter this set.
        return entries;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ValiditySet(");
        sb.append(getMemberId());
        sb.append(": ");
        sb.append(entries.toString());
        sb.append(")");
        return sb.toString();
    }

}

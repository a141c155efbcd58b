// Stands in for the pivot table's asymmetric edge (the host is not rebuilt). Its members form trees
// of nested maps, one level per layer, keyed by member value; each leaf is one slice of the edge.
// The row indexes and the annotation column are for the host that draws annotations.
package oracle.dvt.pivotTable.data.dataSource.custom.edge;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Layer;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Member;

public class AsymmetricEdge extends Edge {
    private final Map[] trees;

    public AsymmetricEdge(Layer[] layers) {
        this(layers, new Map[0]);
    }

    public AsymmetricEdge(Layer[] layers, Map tree) {
        this(layers, new Map[] { tree });
    }

    public AsymmetricEdge(Layer[] layers, Map[] trees) {
        this(layers, trees, null, -1);
    }

    public AsymmetricEdge(Layer[] layers, Map[] trees, int[] rowIndexes, int annotationColumn) {
        super(layers);
        this.trees = trees == null ? new Map[0] : trees;
    }

    /**
     * The member on the path to the slice-th leaf, at depth layer. Where a layer holds several
     * members of that value, the n-th node of that value met in tree order is its n-th member.
     * Without trees the slice counts the layer's members.
     */
    @Override
    public Member getMember(int layer, int slice) throws LayerOutOfRangeException, SliceOutOfRangeException {
        List<Member> members = getLayer(layer).getMembers();
        if (trees.length == 0) {
            return super.getMember(layer, slice);
        }
        int[] leaves = { 0 };
        Map<Object, Integer> seen = new HashMap<Object, Integer>();
        for (Map tree : trees) {
            Object[] hit = find(tree, 0, layer, slice, null, 0, leaves, seen);
            if (hit != null) {
                Member first = null;
                int n = 0;
                for (Member m : members) {
                    if (hit[0] != null && hit[0].equals(m.getValue())) {
                        if (n++ == (Integer) hit[1]) {
                            return m;
                        }
                        first = first == null ? m : first;
                    }
                }
                return first;
            }
        }
        throw new SliceOutOfRangeException("slice " + slice);
    }

    private static Object[] find(Map tree, int depth, int layer, int slice, Object key, int occurrence,
                                 int[] leaves, Map<Object, Integer> seen) {
        if (tree == null) {
            return null;
        }
        for (Object o : tree.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object k = key;
            int occ = occurrence;
            if (depth == layer) {
                k = entry.getKey();
                occ = seen.merge(k, 1, Integer::sum) - 1;
            }
            Map child = (Map) entry.getValue();
            if (child == null || child.isEmpty()) {
                if (leaves[0]++ == slice) {
                    return new Object[] { k, occ };
                }
            } else {
                Object[] hit = find(child, depth + 1, layer, slice, k, occ, leaves, seen);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}

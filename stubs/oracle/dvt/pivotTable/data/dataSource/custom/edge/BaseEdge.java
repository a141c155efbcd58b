// Stands in for the pivot table's edge (the host is not rebuilt): its layers, and the member at a
// layer and slice, here the slice-th member of the layer.
package oracle.dvt.pivotTable.data.dataSource.custom.edge;

import java.util.List;

import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Layer;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Member;

public abstract class BaseEdge {
    protected final Layer[] layers;

    protected BaseEdge(Layer[] layers) {
        this.layers = layers == null ? new Layer[0] : layers;
    }

    public int getLayerCount() {
        return layers.length;
    }

    public Member getMember(int layer, int slice) throws LayerOutOfRangeException, SliceOutOfRangeException {
        List<Member> members = getLayer(layer).getMembers();
        if (members == null || slice < 0 || slice >= members.size()) {
            throw new SliceOutOfRangeException("slice " + slice);
        }
        return members.get(slice);
    }

    protected Layer getLayer(int layer) throws LayerOutOfRangeException {
        if (layer < 0 || layer >= layers.length) {
            throw new LayerOutOfRangeException("layer " + layer);
        }
        return layers[layer];
    }
}

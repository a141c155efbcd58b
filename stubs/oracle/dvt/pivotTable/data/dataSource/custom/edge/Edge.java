// Stands in for the pivot table's row or column edge (the host is not rebuilt).
package oracle.dvt.pivotTable.data.dataSource.custom.edge;

import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Layer;

public abstract class Edge extends BaseEdge {
    protected Edge(Layer[] layers) {
        super(layers);
    }
}

// Stands in for the pivot table's page edge (the host is not rebuilt).
package oracle.dvt.pivotTable.data.dataSource.custom.edge;

import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Layer;

public class PageEdge extends BaseEdge {
    public PageEdge(Layer[] layers) {
        super(layers);
    }
}

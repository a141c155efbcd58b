// Stands in for the pivot table's layer of an asymmetric edge (the host is not rebuilt).
package oracle.dvt.pivotTable.data.dataSource.custom.metadata;

public class AsymmetricLayer extends Layer {
}

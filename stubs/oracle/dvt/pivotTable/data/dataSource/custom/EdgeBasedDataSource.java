// Stands in for the pivot table's custom data source base class (the host is not rebuilt). The
// planning data sources extend it: they build the edges and answer the host's calls; the base
// keeps the edges, the properties, and reads member metadata back from the edges.
package oracle.dvt.pivotTable.data.dataSource.custom;

import java.util.HashMap;
import java.util.Map;

import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.DataChangedEvent;
import oracle.dss.util.DataDirectorException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.SortInfo;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.BaseEdge;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.Edge;
import oracle.dvt.pivotTable.data.dataSource.custom.edge.PageEdge;
import oracle.dvt.pivotTable.data.dataSource.custom.metadata.Member;

public abstract class EdgeBasedDataSource {
    private final Map<String, Object> properties = new HashMap<String, Object>();
    /** Index 0 is the column edge, 1 the row edge, 2 the page edge. */
    private final BaseEdge[] edges = new BaseEdge[3];

    public abstract Object getValue(int row, int col, String type) throws RowOutOfRangeException,
                                                                          ColumnOutOfRangeException;

    public abstract boolean setValue(Object value, int row, int col, String type) throws RowOutOfRangeException,
                                                                                         ColumnOutOfRangeException;

    public abstract boolean setSorts(SortInfo[] sortInfo) throws LayerOutOfRangeException, DataDirectorException;

    public abstract boolean drillOK(int edge, int layer, int slice, int flags) throws EdgeOutOfRangeException,
                                                                                      LayerOutOfRangeException,
                                                                                      SliceOutOfRangeException,
                                                                                      DataDirectorException;

    public abstract boolean drill(int edge, int layer, int slice, int flags) throws EdgeOutOfRangeException,
                                                                                    LayerOutOfRangeException,
                                                                                    SliceOutOfRangeException,
                                                                                    DataDirectorException;

    public abstract boolean pivotOK(int fromEdge, int toEdge, int fromLayer, int toLayer,
                                    int flags) throws EdgeOutOfRangeException, LayerOutOfRangeException,
                                                      DataDirectorException;

    public abstract boolean pivot(int fromEdge, int toEdge, int fromLayer, int toLayer,
                                  int flags) throws EdgeOutOfRangeException, LayerOutOfRangeException,
                                                    DataDirectorException;

    protected abstract void setEdge(int edgeIndex, BaseEdge edge);

    public void setProperty(String name, Object value) throws DataDirectorException {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setColEdge(Edge edge) {
        edges[0] = edge;
    }

    public void setRowEdge(Edge edge) {
        edges[1] = edge;
    }

    public void setPageEdge(PageEdge edge) {
        edges[2] = edge;
    }

    public BaseEdge getBaseEdge(int edge) throws EdgeOutOfRangeException {
        if (edge < 0 || edge >= edges.length || edges[edge] == null) {
            throw new EdgeOutOfRangeException("edge " + edge);
        }
        return edges[edge];
    }

    public Object getMemberMetadata(int edge, int layer, int slice, String name) throws EdgeOutOfRangeException,
                                                                                        LayerOutOfRangeException,
                                                                                        SliceOutOfRangeException {
        Member member = getBaseEdge(edge).getMember(layer, slice);
        return member == null ? null : member.getMetadata(name);
    }

    /** The pivot table host that listens for changes is not rebuilt, so no listener is told. */
    protected void notifyListeners(DataChangedEvent event) {
    }
}

// Stands in for the pivot table's edge member (the host is not rebuilt): a value that matches a key
// of its edge's member tree, labels, and metadata that the data source reads back by name
// ("rowIdx" and "colIdx" are the grid cell that the member came from).
package oracle.dvt.pivotTable.data.dataSource.custom.metadata;

import java.util.HashMap;
import java.util.Map;

public class Member {
    private final Map<String, Object> metadata = new HashMap<String, Object>();

    public Object getMetadata(String name) {
        return metadata.get(name);
    }

    public Object getValue() {
        return metadata.get("value");
    }

    public void setValue(String value) {
        metadata.put("value", value);
    }

    public void setLayer(String layer) {
        metadata.put("layer", layer);
    }

    public void setLongLabel(String label) {
        metadata.put("longLabel", label);
    }

    public void setMediumLabel(String label) {
        metadata.put("mediumLabel", label);
    }

    public void setShortLabel(String label) {
        metadata.put("shortLabel", label);
    }

    public void setRowIndex(int row) {
        metadata.put("rowIdx", row);
    }

    public void setColIndex(int col) {
        metadata.put("colIdx", col);
    }

    public Integer getColIndex() {
        return (Integer) metadata.get("colIdx");
    }

    public void setGridFormId(int formId) {
        metadata.put("gridFormId", formId);
    }

    public void setDrillState(int drillState) {
        metadata.put("drillState", drillState);
    }

    public void setIndent(int indent) {
        metadata.put("indent", indent);
    }

    public void setCustomAttributeForMember(String attributes) {
        metadata.put("customAttribute", attributes);
    }
}

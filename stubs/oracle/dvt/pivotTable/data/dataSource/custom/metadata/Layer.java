// Stands in for the pivot table's edge layer (the host is not rebuilt): a named level of an edge
// and its members in edge order.
package oracle.dvt.pivotTable.data.dataSource.custom.metadata;

import java.util.ArrayList;
import java.util.List;

public class Layer {
    private String name;
    private String shortLabel;
    private String longLabel;
    private List<Member> members = new ArrayList<Member>();

    public void setName(String name) {
        this.name = name;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public String getLongLabel() {
        return longLabel;
    }

    public void setLongLabel(String longLabel) {
        this.longLabel = longLabel;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}

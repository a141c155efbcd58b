// Stands in for the pivot-table data layer's event telling the host that a data source changed
// (PlanningGridDataSource sends one after a drill). The host that reads its flags is not rebuilt.
package oracle.dss.util;

import java.util.EventObject;

public class DataChangedEvent extends EventObject {
    public DataChangedEvent(Object source, Object dataSource, int type, boolean flag1, boolean flag2,
                            boolean flag3, boolean flag4) {
        super(source);
    }
}

// Stands in for the pivot-table data layer's sort request, which the host passes to a data
// source's setSorts; the data sources here accept and ignore it.
package oracle.dss.util;

public class SortInfo {
}

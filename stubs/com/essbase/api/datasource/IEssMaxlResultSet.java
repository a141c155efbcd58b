// Stand-in for the OLAP server client API: the result of a MaxL statement. The callers only hand
// it on and read nothing from it.
package com.essbase.api.datasource;

public interface IEssMaxlResultSet {
}

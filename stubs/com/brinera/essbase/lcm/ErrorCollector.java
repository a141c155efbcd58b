// Stand-in for the OLAP server's lifecycle (export/import) library: where its engine reports the
// errors of each artifact. Callers extend it.
package com.brinera.essbase.lcm;

public abstract class ErrorCollector {

    public abstract void addErrorMessage(String name, String path, String errorStr);
}

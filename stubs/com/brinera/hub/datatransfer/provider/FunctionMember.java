// Stand-in for the hub data-transfer provider library: a member of a data-transfer grid, as the
// product's function evaluator makes it.
package com.brinera.hub.datatransfer.provider;

public interface FunctionMember {

    String getDimensionName();

    String getName();
}

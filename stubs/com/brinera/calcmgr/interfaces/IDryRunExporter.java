/*
 * Stand-in for the rules engine client's dry run block counter
 * (com.brinera.calcmgr.interfaces.IDryRunExporter), implemented by the host.
 */
package com.brinera.calcmgr.interfaces;

import java.util.HashMap;
import java.util.HashSet;

public interface IDryRunExporter {

    long countBlocks(HashMap<String, HashSet<String>> effectiveScope, String[] denseDimensions, long dryRunTimeout);
}

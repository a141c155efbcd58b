/*
 * Stand-in for the rules engine client's outline view for the calc optimizer
 * (com.brinera.calcmgr.interfaces.ICellFixer), implemented by the host.
 */
package com.brinera.calcmgr.interfaces;

public interface ICellFixer {

    String[] getDenseDimensions();

    String[] getDimensions();

    long getDimSize(String dimName);

    String getDimensionForMember(String memberName);

    String[] getMbrList(String fixList);
}

// Stand-in for the OLAP server client API: a cube (database) of an OLAP application, with its file
// objects, its data and its calculations.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.dataquery.IEssCubeView;

public interface IEssCube {

    String getName();

    String getApplicationName();

    EEssCubeType getCubeType();

    /** The cube's file objects of the given type. */
    IEssIterator getOlapFileObjects(int objectType) throws EssException;

    void copyOlapFileObjectFromServer(int objectType, String objectName, String localFileName, boolean unlock)
            throws EssException;

    void copyOlapFileObjectToServer(int objectType, String objectName, String localFileName, boolean unlock)
            throws EssException;

    void lockOlapFileObject(int objectType, String objectName) throws EssException;

    void unlockOlapFileObject(int objectType, String objectName) throws EssException;

    void openOutline(boolean readOnly, boolean lock, boolean keepLock) throws EssException;

    /** Writes the cube's data to a local file, one cell a line. */
    void exportData(String localFileName, EEssDataLevel level, boolean columns) throws EssException;

    /** Loads a data file, local or a file object of the cube, into the cube. */
    void loadData(int rulesObjectType, String rulesObjectName, int dataObjectType, String dataFileName,
            boolean abortOnError) throws EssException;

    void calculate(String calcScript, boolean validate) throws EssException;

    IEssPerformAllocation getPerformAllocationInstance() throws EssException;

    IEssPerformCustomCalc getPerformCustomCalcInstance() throws EssException;

    IEssCubeView openCubeView(String viewName) throws EssException;

    /** Which data an export takes. */
    enum EEssDataLevel {
        ALL, LEVEL0, INPUT;

        public static final int ALL_INT_VALUE = 0;
        public static final int LEVEL0_INT_VALUE = 1;
        public static final int INPUT_INT_VALUE = 2;
    }

    /** The kind of a cube, carried by its number. */
    final class EEssCubeType {

        private final int value;

        private EEssCubeType(int value) {
            this.value = value;
        }

        public static EEssCubeType sm_fromInt(int value) {
            return new EEssCubeType(value);
        }

        public int intValue() {
            return value;
        }
    }
}

package com.brinera.awb.datasync.connectors.common;

/**
 * Interface for returning member transformer, used to transform the
 * dimension members from any source format to the Essbase format.
 * <br><br>
 * Instance of this interface
 * is passed to the CSV parser constructors
 * and used by the parser for the member dimension translation.
 * The data transformer factory will return an instance of DataTransformer
 * for each dimension in the source data files.
 *
 * @see com.brinera.awb.datasync.connectors.common.DataTransformer
 * @see com.brinera.awb.datasync.connectors.common.BaseCSVParser
 */
public interface DataTransformerFactory {

    /**
     * Interface fields are implicitly public, static and final, so this one instance is shared by
     * every implementation and caller.
     */
    public static DataTransformer UNDETERMINED_DATA_TRANSFORMER = new UndeterminedTransformer();

    /**
     * Returns array of dimension in order they should be evaluated
     * for tranforming member values within a single column or row.
     *
     * <br>
     *
     * @return ordered dimension names
     *
     */
    public String [] getOrderedTransformDimensions();

    /**
     * Returns member transformation class instance for given
     * transnformation dimension name.
     * <br>
     *
     * @param dimensionName dimension name
     * @param defaultMemeber default member
     * @return the data transformer, this value should not be <code>null</code>
     *
     */
    public DataTransformer getDataTransformer(String dimensionName, String defaultMemeber);

    /**
     * Returns default data transformer class instance for none-existing data transnformer.
     * <br>
     *
     * @return the data transformer, this value should not be <code>null</code>
     *
     */
    public DataTransformer getDefaultDataTransformer();

}

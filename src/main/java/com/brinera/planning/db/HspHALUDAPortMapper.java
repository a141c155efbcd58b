package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspUDA;

import java.util.Properties;

/**
 * Resolves and fills UDAs from HAL property values for one session.
 */
public class HspHALUDAPortMapper {
    /** The session id for this action */
    private final int sessionId;
    /** The JS object for this session */
    private final HspJS hspJS;
    /** The DE object for this session */
    private final HspDEDB hspDEDB;

    /* Fields available for the UDA action */
    public static final String HAL_UDA_BOUND_DIMENSION   = "HAL_UDA_BOUND_DIMENSION";    // The name of the dimension that the UDA is bound to
    public static final String HAL_UDA                   = "HAL_UDA";                   // The name of the UDA
    public static final String HAL_OPERATION             = "HAL_OPERATION";

    public HspHALUDAPortMapper(HspJS newHspJS, int newSessionId) {
        hspJS = newHspJS;
        sessionId = newSessionId;
        // The DE database is fetched once at construction, so this mapper stays tied to that
        // session.
        hspDEDB = hspJS.getDEDB(sessionId);
    }

    /**
     * Retrieves the UDA for the values specified. An exception is thrown with an error message if
     * all of the necessary values could not be found. A newly created UDA has not yet been added
     * to the database.
     *
     * @param values The JS values specified for this dimension
     * @return The UDA for the values specified in the values property list
     */
    public HspUDA getUDA(Properties values) {
        // First get the UDA name
        String udaName = getUDAName(values);
        // The name is required; a value that createString turns into null counts as missing.
        if (udaName == null) {
            throw new RuntimeException("Invalid UDA value specified: \"" + udaName + "\".");
        }

        // Get the dimension
        String dimensionName = getUDADimension(values);
        if (dimensionName == null) {
            throw new RuntimeException("Invalid dimension specified: \"" + dimensionName + "\".");
        }
        // The dimension is resolved by its root name. A missing name and an unknown name give the
        // same message.
        HspDimension dimension = hspDEDB.getDimRoot(dimensionName);
        if (dimension == null) {
            throw new RuntimeException("Invalid dimension specified: \"" + dimensionName + "\".");
        }

        // See if we already have this UDA for the dimension; if not, create a new UDA,
        // otherwise clone the existing one for update.
        HspUDA uda = hspDEDB.getUDA(dimension.getId(), udaName);
        // A new UDA gets its name and dimension id here and is not yet saved. An existing one is
        // returned as its cloneForUpdate result.
        if (uda == null) {
            uda = new HspUDA();
            uda.setUdaValue(udaName);
            uda.setDimId(dimension.getId());
        }
        else {
            uda = (HspUDA) uda.cloneForUpdate();
        }

        return uda;
    }

    /**
     * Retrieves the UDA value that we should be dealing with
     *
     * @return The UDA value that we are dealing with, or null if there is no UDA value
     */
    public String getUDAName(Properties values) {
        String val = values.getProperty("HAL_UDA");
        if (val != null) {
            val = HspHALMemberPortMapper.createString(val);
        }
        return val;
    }

    /**
     * Retrieves the Dimension name associated with the UDA value we are associating with
     *
     * @return The Dimension name associated with the UDA value, or null if none was set
     */
    public String getUDADimension(Properties values) {
        String val = values.getProperty("HAL_UDA_BOUND_DIMENSION");
        if (val != null) {
            val = HspHALMemberPortMapper.createString(val);
        }
        return val;
    }

    /**
     * Returns the UDA fields
     *
     * @return The UDA fields
     */
    public String[] createFields(){
        return udaFields;
    }

    /**
     * Populates a UDA object with values passed in
     *
     * @param uda The uda to be populated.
     * @param values The <code>Properties</code> object with the various fields
     */
    public void populateUDA(HspUDA uda, Properties values) throws Exception{
        //get the dimension bound to UDA
        String val = values.getProperty("HAL_UDA_BOUND_DIMENSION");
        // Only fields present in the values are applied. Unlike getUDADimension, the name is
        // trimmed before the lookup.
        if(val != null) {
            val = HspHALMemberPortMapper.createString(val);

            if (val != null) {
                val = val.trim();
            }

            // Set the dimension Id
            HspDimension dimension = hspDEDB.getDimRoot(val);
            if (dimension == null) {
                throw new RuntimeException("Invalid dimension specified: \"" + val + "\".");
            }
            else
                uda.setDimId(dimension.getId());
            }

        //get uda value
        val = values.getProperty("HAL_UDA");
        // The UDA value is trimmed, then passed through createString again before it is stored.
        if(val != null) {
            val = HspHALMemberPortMapper.createString(val);
            if(val==null)
                throw new RuntimeException("Invalid UDA specified: \"" + val + "\".");

            val = val.trim();
            uda.setUdaValue(HspHALMemberPortMapper.createString(val));
            }
        }

    /**
     * Local method to create a <code>Properties</code> object out of a key value pair of <code>String</code>
     * objects.
     *
     * @param fields <code>String</code> array denoting the fields or keys
     * @param values <code>String</code> array denoting the values
     * @return A <code>Properties</code> object inititalized with the keys and values that was sent as inputs
     */
    public Properties createPValues(String[] fields, String[] values) {
        // Keys and values are paired by index, so values must be at least as long as fields. Null
        // keys or values are skipped because Properties rejects null.
        Properties p = new Properties();
        for(int loop1=0; loop1<fields.length; loop1++){
            if (fields[loop1]!=null && values[loop1]!=null) {
                p.put(fields[loop1], values[loop1]);
            }
        }
        return p;
    }

    /** The fields available for the UDA HAL actions */
    private static final String[] udaFields = new String[] { HAL_UDA_BOUND_DIMENSION, HAL_UDA, HAL_OPERATION };

}

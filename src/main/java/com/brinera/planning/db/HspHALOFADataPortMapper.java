package com.brinera.planning.db;

import com.brinera.planning.HspJS;
import com.brinera.planning.sql.HspCube;

import java.util.Properties;

/**
 * Maps HAL OFA data load records and validates their fields.
 */
public class HspHALOFADataPortMapper
{
    
    /**  Session identifier for associated security context.  */
    private final int sessionId;

    /**   The reference to the face class for HSP descripter/accessor services.  */  
    private final HspJS hspJS;

    /**   The reference to the HSP Dimension and Entity services.  */  
    private final HspDEDB hspDEDB;


    /*****  OluData Fields  */
    public static final String  HAL_OFA_VALUE = "HAL_OFA_VALUE";
    public static final String  HAL_OFA_DATA_DRIVER = "HAL_OFA_DATA_DRIVER";
    /**
     * The point of view and cube name are required by populateOFADataFields along with the value
     * and driver.
     */
    public static final String  HAL_STATIC_DATALOAD_POV = "HAL_STATIC_DATALOAD_POV";
    public static final String  HAL_STATIC_DATALOAD_CUBE_NAME = "HAL_STATIC_DATALOAD_CUBE_NAME";
    
    
    /**
     *   HspHALOFADataPortMapper constructor.
     *   @param newHspJS the HspJS connection to use.
     *   @param newSessionId the security-context session identifier.
     */
    public HspHALOFADataPortMapper(HspJS newHspJS, int newSessionId) {
        // The DE service is resolved once from the session and used for the cube lookup.
        hspJS = newHspJS;
        sessionId = newSessionId;
        hspDEDB = hspJS.getDEDB(sessionId);
    }
    
    
    /**
     * Validates the OFA data load fields of a load record.
     */
    public void populateOFADataFields(Properties props) {
        // Validation only: nothing is stored or returned, and the first failing field throws
        // RuntimeException.
        String value = getStringProperty(HAL_OFA_VALUE, props); //mandatory
        // Value must be present but, unlike the fields below, may be an empty string.
        if (value == null) throw new RuntimeException("No Value specified in load record.");
        
        String driverMemberName = getStringProperty(HAL_OFA_DATA_DRIVER, props);  //mandatory

        if (driverMemberName == null || driverMemberName.length() == 0) throw new RuntimeException("Invalid Driver member name specified; null or of zero lengh.");
        
        String pov = getStringProperty(HAL_STATIC_DATALOAD_POV, props); //mandatory
        if (pov == null || pov.length() == 0) throw new RuntimeException("Invalid Point-of-View specified; null or of zero lengh.");
        
        String cubeName = getStringProperty(HAL_STATIC_DATALOAD_CUBE_NAME, props); //mandatory
        if (cubeName == null || cubeName.length() == 0) throw new RuntimeException("Invalid Data Load Cube Name specified; null or of zero lengh.");
        
        //Query the HspDEDB implementation if the HSP Cube exists
        HspCube cube = hspDEDB.getCube(cubeName);
        if (cube == null) throw new RuntimeException("Invalid Data Load Cube Nsme \"" + cubeName + "\" specified, it does not exist in this application.");
    }
    

    private String getStringProperty(String property, Properties values) {
        String val = values.getProperty(property);
        if (val != null) val = HspHALMemberPortMapper.createString(val);
        return val;
    }
    
    
    public String[] createFields() {
        // Returns the shared static array itself, not a copy.
        return oluDataFields;
    }
    
    /**  createPValues.
     *    @param fields
     *    @param values
     *    @return Properties
     */
    public Properties createPValues(String[] fields, String[] values) {
        Properties p = new Properties();
        // values must be at least as long as fields; pairs with a null name or value are skipped,
        // since Properties rejects nulls.
        for (int loop1 =0; loop1<fields.length; loop1++) {
            if (fields[loop1] != null && values[loop1] != null) {
                p.put(fields[loop1], values[loop1]);
            }
        }
        return p;
    }
    
    
    /*****  Following are static items specific to this impl       */
    private static final String[] oluDataFields =
        {
            HAL_OFA_VALUE,
            HAL_OFA_DATA_DRIVER,
            HAL_STATIC_DATALOAD_POV,
            HAL_STATIC_DATALOAD_CUBE_NAME
        };
    
    /**
     * Holder for OFA data load values.
     */
    protected static class OFAData
    {
        /**
         * Holds one record's OFA fields; each starts null until set.
         */
        String value = null; 
        String driverMemberName = null;
        String pov = null; 
        String dataLoadCubeName = null;
        OFAData() {
            
        }
    
        /**
         * Get Value.
         */
        public String getValue() {
            return value;
        }
    
        /**
         * Set Value.
         */
        public void setValue(String value) {
            this.value = value;
        }
    
        /**
         * Get Driver Member Name.
         */
        public String getDriverMemberName() {
            return driverMemberName;
        }
    
        /**
         * Set Driver Member Name.
         */
        public void setDriverMemberName(String driverMemberName) {
            this.driverMemberName = driverMemberName;
        }
    
        /**
         * Get Point-of-View.
         */
        public String getPOV() {
            return pov;
        }
    
        /**
         * Set Point-of-View.
         */
        public void setPOV(String pov) {
            this.pov = pov;
        }
    
        /**
         * Get Data Load Cube Name.
         */
        public String getDataLoadCubeName() {
            return dataLoadCubeName;
        }
    
        /**
         * Set Data Load Cube Name.
         */
        public void setDataLoadCubeName(String dataLoadCubeName) {
            this.dataLoadCubeName = dataLoadCubeName;
        }
        
        @Override
        public String toString() {
            // Each value is quoted; a null field prints as the text null inside the quotes.
            return "value=\"" + getValue() + "\", driverMemberName=\""  + getDriverMemberName() + "\", pov=\"" + getPOV() + "\", dataLoadCubeName=\"" + getDataLoadCubeName() + "\"";
        }
    
    }
    
}

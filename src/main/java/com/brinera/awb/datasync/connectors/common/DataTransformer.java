package com.brinera.awb.datasync.connectors.common;

/**
* Interface for transforming some data value into other value.
* <br><br>
* Instance of this interface are returned from DataTransformerFactory
* and used by the CSV parsers
* to convert member from the source format to the Essbase format.
* <br>
*
* @see com.brinera.awb.datasync.connectors.common.DataTransformerFactory
* @see com.brinera.awb.datasync.connectors.common.BaseCSVParser
*/
public interface DataTransformer {

    /**
    * Converts the given member to the Essbase format.
    *
    * @param memberName the member name
    *
    *
    * @return the dimension member converted to the Essbase format.
    */
    public String convert(String memberName);
}

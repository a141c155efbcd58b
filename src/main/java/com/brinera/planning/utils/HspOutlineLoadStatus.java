package com.brinera.planning.utils;

/**
 * The object holds the status of the load operation. Information contains 
 * number of records rejected, successfully processed, etc.
 */
public class HspOutlineLoadStatus
{
    /**
     * The fields are package-private and set only by the constructor. Outside this package the
     * status can only be read through the getters.
     */
    int recordsRead;
    int recordsRejected;
    int recordsProcessed;
    /**
     * This flag tells the caller that no input remains. The counts describe this load only.
     */
    boolean endOfInputFileReached;
    int exportRecordsWritten;
    boolean attributeDimensionInvalid;

    /**
     * constructor
     * @param recordsRead - number of records read from input file 
     * @param recordsRejected - number of records rejected
     * @param recordsProcessed - number of records that were processed successfully
     * @param endOfInputFileReached - boolean indicator that shows that we are at the end of input file
     * @param exportRecordsWritten - number of records that were written to the export file (dimension information exported)
     * @param attributeDimensionInvalid - boolean indicator that shows if attribute dimension used for dimension association does not exist
     */
    HspOutlineLoadStatus(int recordsRead, int recordsRejected, int recordsProcessed, boolean endOfInputFileReached, int exportRecordsWritten,
                         boolean attributeDimensionInvalid)
    {
        // The constructor is package-private, so only classes in this package create a status.
        // Values are stored as given, with no checks that the counts add up.
        this.recordsRead = recordsRead;
        this.recordsRejected = recordsRejected;
        this.recordsProcessed = recordsProcessed;
        this.endOfInputFileReached = endOfInputFileReached;
        this.exportRecordsWritten = exportRecordsWritten;
        this.attributeDimensionInvalid = attributeDimensionInvalid;
    }

    /**
     * Returns stored value for number of records read from input file
     * 
     * @return number of records read from input file
     */
    public int getRecordsRead()
    {
        return recordsRead;
    }

    /**
     * Returns stored value for number of records rejected
     * 
     * @return number of records rejected
     */
    public int getRecordsRejected()
    {
        return recordsRejected;
    }

    /**
     * Returns stored value for number of records that were processed successfully
     * 
     * @return number of records that were processed successfully
     */
    public int getRecordsProcessed()
    {
        return recordsProcessed;
    }

    /**
     * Returns stored value for boolean indicator that shows that we are at the end of input file 
     * 
     * @return endOfInputFileReached - boolean indicator that shows that we are at the end of input file
     */
    public boolean endOfInputFileReached()
    {
        return endOfInputFileReached;
    }

    /**
     * Returns stored value for number of records that were written to the export file (dimension information exported)
     * 
     * @return number of records written to dimension export file
     */
    public int getExportRecordsWritten()
    {
        return exportRecordsWritten;
    }

    /**
     * Returns stored value for indicator that shows if attribute dimension used for dimension association does not exist 
     * 
     * @return attributeDimensionInvalid - boolean indicator that shows if attribute dimension used for dimension association does not exist
     */
    public boolean attributeDimensionInvalid()
    {
        return attributeDimensionInvalid;
    }
}

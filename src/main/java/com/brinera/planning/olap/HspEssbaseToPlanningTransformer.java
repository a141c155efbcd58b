package com.brinera.planning.olap;

import com.brinera.awb.datasync.connectors.common.CSVStreamTokenizer;
import com.brinera.awb.datasync.connectors.common.DataTransformer;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.datasync.transformer.NumericToSmartList2Transformer;
import com.brinera.planning.db.HspCubeLinkDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCubeLink;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.utils.HspCubeLinkHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Converts an Essbase CSV export into the space-delimited text read into the reporting cube. The
 * first record holds dimension names, the second holds column member names, and every later record
 * is a data row.
 */
public class HspEssbaseToPlanningTransformer
{
    private static final String HSP_RATES_DIM = "HSP_Rates";
    
    private static final String DELIMITER = " "; 
    private static final String MISSING_INDICATOR = ""; // the missing indicator from essbase
    
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    private HspJS hspJS;
    private int sessionId;
    
    private HspDEDB hspDEDB;
    private HspOLAP hspOLAP;
    private HspCubeLinkDB cubeLinkDB;
    
    private HspCubeLink cubeLink;
    
    private boolean exportFileEmpty;
    
    
    public HspEssbaseToPlanningTransformer(HspJS hspJS, HspOLAP hspOLAP, HspCubeLink cubeLink, int sessionId) 
    {
        // Check preconditions
        HspUtils.verifyArgumentNotNull(hspJS, "hspJS");
        HspUtils.verifyArgumentNotNull(hspOLAP, "hspOLAP");
        HspUtils.verifyArgumentNotNull(cubeLink, "cubeLink");
        
        this.hspJS = hspJS;
        this.hspOLAP = hspOLAP;
        this.cubeLink = cubeLink;
        this.sessionId = sessionId;
        
        // Both database accessors are bound to the session given here, and all lookups in the
        // transform use them.
        hspDEDB = hspJS.getDEDB(this.sessionId);
        cubeLinkDB = hspJS.getCubeLinkDB(this.sessionId);
        this.exportFileEmpty =false;
    }

    /**
     * Transform the data from Essbase to the planning cube.
     * @param Reader r, the CSV input data to be transformed.
     * @param PrintWriter pw, to print the result to
     * @return the job log
     * @throws Exception
     */    
    public String transform(Reader r, PrintWriter pw) throws Exception
    {
        // Check preconditions
        HspUtils.verifyArgumentNotNull(r, "Reader");
        HspUtils.verifyArgumentNotNull(pw, "PrintWriter");

        // create a CSV tokenizer over the input
        CSVStreamTokenizer st = new CSVStreamTokenizer(r);
        StringBuilder jobLog = new StringBuilder();
        
        // surround with try, finally to ensure cleanup
        try
        {
            // The helper appends skipped column members to jobLog while preparing, so these lines
            // come before the per-row entries.
            TransformHelper transformHelper = new TransformHelper(cubeLink, jobLog);
            
            // read the dims
            // the read can throw an IOException
            List dimList = st.readLine();

            // read the column member records
            // the read can throw an IOException
            List colMbrList = st.readLine();
            logger.finest("Dims:  {0}", HspUtils.toString(dimList));
            logger.finest("Column mbr list count:  {0}", colMbrList.size());
            
            // prepare the transformer
            transformHelper.prepareTransformation(dimList, colMbrList);                        
            
            // write the dimensions out
            long lineCount = 2;
            transformHelper.processDimensionRecord(pw);
            
            // write the order column members out
            transformHelper.processColumnMbrRecord(pw);
            
            // process the data lines, 
            // the read() can throw an IOException
            String log;
            
            //Check to see if export of partial export sheet is empty
            List dataLine = st.readLine();
            // Only an empty first data line marks the export as empty. A later short line just
            // ends processing.
            if(dataLine.size()<=1)
            {
                exportFileEmpty = true;
            }
            else
            {
                while (dataLine.size() > 1) 
                {
                    log = transformHelper.processDataRecord(dataLine, pw);
                    if (log!=null && log.trim().length()>0) 
                    {
                        // lineCount starts at 2 for the two header records, so the first data row
                        // is reported as row 1.
                        jobLog.append("[Data row: ").append(lineCount-1).append("]").append("\n");
                        jobLog.append(log);
                    }
                    // A line with one token or fewer ends the loop, so rows after such a line are
                    // never read.
                    dataLine = st.readLine(); 
                    ++lineCount;
                }
            }

            // Rows the helper skipped are still counted here. Their number is reported separately.
            logger.finest("Processed records =  {0}", lineCount-2);
            logger.finest("Number of skipped records =  {0}", transformHelper.getSkipRecordCount());
            jobLog.append(transformHelper.getBaseMessages().getResource("MSG_CL_LOG__LINE_COUNT")).append(lineCount-2).append('\n');
            jobLog.append(transformHelper.getBaseMessages().getResource("MSG_CL_LOG__SKIP_COUNT")).append(transformHelper.getSkipRecordCount()).append('\n');
            if (transformHelper.hasSkipRecords())
            {
                logger.finest("One or more rows or columns was not converted due to missing members in the reporting cube");
                jobLog.append(transformHelper.getBaseMessages().getResource("MSG_CL_LOG__MISSING_MBRS")).append('\n');
            }
        }
        catch(IOException ioe)
        {
            // Only IOExceptions are logged here. Runtime exceptions from the mappings propagate
            // without a log entry.
            logger.throwing(ioe);
            throw ioe;
        } 
        finally 
        {
            // The writer is always flushed and closed, also on failure, so the caller cannot write
            // to it after transform returns.
            if (pw!=null)
            {
                pw.flush();
                pw.close();
            }
        }
        return jobLog.toString();
    }
    
    //////////////////////////////////////////
    //
    //  private inner class
    //
    //////////////////////////////////////////
    private class TransformHelper
    {
        private HspCubeLink cubeLink;
        private StringBuilder jobLog;
        
        private String[] rptPOVDims;
        private String[] rptPOVMbrs;
        
        private HspDimension columnDim;
        private HspDimension rptColumnDim;

        // indicates if the column in the Essbase data maps to a dim or 
        // up to a given generation in the reporting cube
        private boolean colDimToDim;
        
        private Map<String, HspDimension> rptDimNameToDimMap;
        private Map<Integer, String> dimIdToDimNameMap;
        private Map<String, String> dimNameToRptDimNameMap;
        
        // required to understand where the dimension names are in the record
        private String[] dims;
        /**
         * Holds the dimension id for each header position, indexed like dims.
         */
        private int[] dimIndxs;
        
        // the indexes of the dimensions to include in the reporting cube
        private int[] dimsToInclude;
        
        // the dim id's of the dims to include in the reporting cube
        private int[] rptDimsToIncludeDimIds;
        
        private HspDimension[] nonDimLinkedDims; // required for each Non-dim linked mapping
        private DataTransformer[] dataConverters; // required for each Non-dim linked mapping (enum based)
        
        private String[] colMbrsToInclude;
        
        private int[] nonDimLinkedMbrs; // contains the indexes to the positions where, for a given row, the Non-dim linked columns are located
        
        // required to understand where the member names are in the header record, the data values 
        private int[] dataValues;
        
        private long skipRecordCount = 0;
        private boolean hasSkipMembers = false;
        private boolean prepared = false;
        
        private HspBaseMsgs msgs;
        
        TransformHelper(HspCubeLink cubeLink, StringBuilder jobLog)
        {
            msgs = HspMsgsLoader.getHspMsgs(hspJS.getDefaultLocale(sessionId));
            this.cubeLink = cubeLink;
            this.jobLog = jobLog;
        }
        
        public HspBaseMsgs getBaseMessages() 
        {
            return msgs;
        }

        public long getSkipRecordCount() 
        {
            return skipRecordCount;
        }
        
        public boolean hasSkipRecords()
        {
            return hasSkipMembers;
        }

        /**
         * Reads the dimension and column member records and builds every mapping used by the
         * process methods. The order of steps matters: getDimsToExcludeMap needs dimIdToDimNameMap
         * from buildDimensionMappings, setDimsToInclude and setPOVMappings need the reporting
         * maps, and setColumnMappings needs dims, columnDim and colDimToDim.
         */
        public void prepareTransformation(List dimList, List columnMemberList) throws Exception 
        {
            // check preconditions
            if (dimList==null || dimList.size()<1 || columnMemberList==null || columnMemberList.size()<1) 
            {
                throw new HspRuntimeException("MSG_CL_ERROR__MISSING_REQ_RECORDS");
            }
            
            buildDimensionMappings(dimList);
                    
            rptDimNameToDimMap = cubeLinkDB.getReportingDimNameToReportingDimMap(this.cubeLink);
            dimNameToRptDimNameMap = cubeLinkDB.getDimNameToReportingDimNameMap(this.cubeLink);
    
            columnDim = hspDEDB.getDimRoot(this.cubeLink.getColumnDimId());
            
            if (columnDim==null) 
            {
                throw new HspRuntimeException("MSG_CL_ERROR__MISSING_COL_DIM");
            }
            // Two lookups chain here: Planning column dimension name to reporting dimension name,
            // then to the reporting dimension. A miss at either step leaves rptColumnDim null.
            rptColumnDim = rptDimNameToDimMap.get(dimNameToRptDimNameMap.get(columnDim.getName()));
            
            if (rptColumnDim==null) 
            {
                // this may be a valid case where the column in Essbase is one of the dimensions in the reporting cube, test this next
                colDimToDim = false;
            } 
            else 
            {
                colDimToDim = true;
            }
            // need to set the POV mappings
            setPOVMappings();
            
            // need to set the dims to be included
            setDimsToInclude();
    
            // need to set the column members to exclude
            setColumnMappings(columnMemberList);
            
            // indicate that the transformer has been prepared
            prepared = true;
        }

        public void processDimensionRecord(PrintWriter pw) 
        {
            if (!prepared)
            {
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_CALL_SEQ");
            }
            
            // Header records are written only when the column maps to a reporting dimension. In
            // the other mode the output consists of data lines only.
            if (colDimToDim) 
            {
                // write out the POV, if one exists
                if (rptPOVDims!=null)
                {
                    for (int i=0; i<rptPOVDims.length; i++) 
                    {
                        if (i > 0) 
                        {
                            pw.print(DELIMITER);
                        }
                        pw.print(rptPOVDims[i]);
                    }
                }
                
                // write out the Non-dim linked dims (smartlists), if any
                if (nonDimLinkedDims!=null) 
                {
                    for (int i=0; i<nonDimLinkedDims.length; i++)
                    {
                        // A delimiter is needed before the first smartlist dimension only when POV
                        // dimensions were printed before it.
                        if (rptPOVDims!=null || i > 0) 
                        {
                            pw.print(DELIMITER);
                        }
                        pw.print(HspUtils.toQuotedString(nonDimLinkedDims[i].getName()));
                    }
                }

                // write them out, but skip the last dim, (which defines the column), 
                // but account for the token offset and write them out
                for (int i=0; i<dimsToInclude.length-1; i++) 
                {
                    // skip the delimiter (space) if this is the first dim in the record, or the only dim in the record
                    if (rptPOVDims!=null || (nonDimLinkedDims!=null && nonDimLinkedDims.length>0) || i>0) 
                    {
                        pw.print(DELIMITER);
                    }
                    // Included dimensions are written under their reporting dimension names,
                    // quoted. The quoting of POV dimensions is done earlier, in setPOVMappings.
                    pw.print(HspUtils.toQuotedString(dimNameToRptDimNameMap.get(dims[dimsToInclude[i]])));
                }
                pw.println();
            }
        }
        
        public void processColumnMbrRecord(PrintWriter pw) 
        {
            if (!prepared)
            {
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_CALL_SEQ");
            }

            if (colDimToDim) 
            {
                
                for (int i=0; i < colMbrsToInclude.length; i++) 
                {
                    if (i>0) 
                    {
                        pw.print(DELIMITER);
                    }
                    // Column member names were quoted when they were stored.
                    pw.print(colMbrsToInclude[i]);
                }
                pw.println();
            }
        }
        
        public String processDataRecord(List dataLine, PrintWriter pw) 
        {
        	 StringBuilder logBuilder = new StringBuilder();
            if (!prepared)
            {
                throw new HspRuntimeException("MSG_CL_ERROR__INVALID_CALL_SEQ");
            }
    
            // index to the last dim in rptDims, dataLine array, rows to include;
            int mbrsToInclude = dimsToInclude.length-1;
            
            // include all dims if the column dim is not mapped to a reporting dim
            if (!colDimToDim) 
            {
                mbrsToInclude = dimsToInclude.length;
            }
    
            StringBuilder sb = new StringBuilder(); // holds the mbrs in the row
            boolean skipRecord = false;
            
            // write out the POV, if one exists
            if (rptPOVMbrs!=null)
            {
                for (int i=0; i<rptPOVMbrs.length; i++) 
                {
                    if (i > 0) 
                    {
                        sb.append(DELIMITER);
                    }
                    sb.append(rptPOVMbrs[i]);
                }
            }
            
            // fill out the Non-dim linked dims (smartlists) if any
            if (nonDimLinkedMbrs!=null) 
            {
                // The loop stops at the first smartlist that fails, so a skipped row adds exactly
                // one to skipRecordCount however many smartlists it holds.
                for (int indx=0; (!skipRecord && indx<nonDimLinkedMbrs.length); indx++) 
                {
                    if (sb.length()>0 || indx>0) 
                    {
                        sb.append(DELIMITER);
                    }
                    
                    try 
                    {
                        String convertedValue;
                        // there could be a case where the member could be missing
                        //if the partial export sheet columns are less than total data source columns
                        if(nonDimLinkedMbrs[indx]< dataLine.size())
                        { 
                            // Positions past the end of a row come from a partial export. The
                            // converter gets an empty string, and a null result skips the row like
                            // any unmapped value.
                            convertedValue = dataConverters[indx].convert((String)dataLine.get(nonDimLinkedMbrs[indx]));
                        }
                        else
                        {
                            convertedValue = dataConverters[indx].convert("");
                        }
                        if (convertedValue==null) 
                        {
                            logger.finest("Skipping Smartlist( {0} ), Missing Label not defined.", dataConverters[indx]);
                            logBuilder.append("Skipping Smartlist("+dataConverters[indx]+"), Missing Label not defined.").append("\n");
                            // This name goes into sb, but skipRecord is now set, so sb is never
                            // written for this row.
                            sb.append(HspUtils.toQuotedString(nonDimLinkedDims[indx].getName()));
                            hasSkipMembers = true;
                            skipRecord = true;
                            ++skipRecordCount;
                        } 
                        else 
                        {
                            // The converted label is looked up in the message resources, then
                            // quoted again, so labels holding quotes come out as one quoted token.
                            convertedValue = HspUtils.removeQuotes(msgs.getResource(convertedValue, true)); // embed and remove quotes
                            sb.append(HspUtils.toQuotedString(convertedValue));
                        }
                    } 
                    catch (HspRuntimeException e) 
                    {
                        // Only an unrecognized smartlist value skips the row. Any other conversion
                        // failure propagates and aborts the whole transform.
                        if ("MSG_DATA_CONVERSION_UNRECOGNIZED_SL_VALUE".equals(e.getResourceKey())) 
                        {
                            logger.finest("Skipping Smartlist, value not found: "+e.getLocalizedMessage());
                            logBuilder.append("Skipping Smartlist, value not found: "+e.getLocalizedMessage()).append("\n");
                            hasSkipMembers = true;
                            skipRecord = true;
                            ++skipRecordCount;
                        } 
                        else 
                        {
                            throw e;
                        }
                    }
                }   
            }        
            
            // process the dims, which will include the column dim if needed
            for (int indx=0; (!skipRecord && indx<mbrsToInclude); indx++) 
            {
                if (sb.length() > 0 || indx>0) 
                {
                    sb.append(DELIMITER);
                }
                // need to escape quotes 
                sb.append(HspUtils.toQuotedString((String)dataLine.get(dimsToInclude[indx])));
            }
    
            // write out the data records
            if (!skipRecord) 
            {
                // write out the column dim and its mbr name if required
                if (colDimToDim) 
                {
                    // In column-to-dimension mode the member prefix is printed once and every
                    // value follows on the same line. In the other mode each value gets its own
                    // line with the prefix after it, and no header lines are written.
                    pw.print(sb.toString());
                }
                
                // fill in the data values
                for(int i=0; i < dataValues.length; i++) 
                {
                    // dataValues holds ascending positions, so on a short row only the trailing
                    // values are left out and earlier values keep their place under the column
                    // member record.
                    if(dataValues[i]< dataLine.size())
                    {
                    	// an empty value is written as missing data
                        String dataVal = new String();
                    	if (((String) dataLine.get(dataValues[i])).equals(MISSING_INDICATOR))
                    	{
                    		dataVal = "#mi";
                    	}
                    	else
                    	{
                    		dataVal = ((String) dataLine.get(dataValues[i]));
                    	}

                        if (colDimToDim) 
                        {
                            pw.print(DELIMITER);
                            pw.print(dataVal);
                        } 
                        else 
                        {
                            pw.print(dataVal);
                            pw.print(DELIMITER);
                            pw.print(sb.toString());
                            pw.println();
                        }
                    }
                }
                if (colDimToDim) 
                {
                    pw.println();
                }
            }
            return logBuilder.toString();
        }
        
        //////////////////////////////////////////
        //
        //  private functions
        //
        //////////////////////////////////////////
            
        private void buildDimensionMappings(List dimList) 
        {
            // need to set the dimension mappings
            dimIdToDimNameMap = new HashMap<Integer, String>();
    
            dims = new String[dimList.size()];
            dimIndxs = new int[dimList.size()];
            
            HspDimension dim;
            for (int i=0 ; i<dimList.size(); i++) 
            {
                dim = hspDEDB.getDimRoot((String)dimList.get(i));
                if (dim==null) 
                {
                    Properties props = new Properties();
                    props.setProperty("DIM_NAME", (String) dimList.get(i));
                    throw new HspRuntimeException("MSG_CL_ERROR__UNK_DIM", props);
                }
                // The header name is kept as given. dimIdToDimNameMap holds the name returned by
                // getDimRoot.
                dims[i] = (String) dimList.get(i);
                dimIndxs[i] = dim.getDimId();
                dimIdToDimNameMap.put(dim.getDimId(), dim.getName());
            }
        }
        
        private boolean isMultiCurrency()
        {
            HspSystemCfg cfg = hspJS.getSystemCfg();
            if (cfg!=null)
            {
                return cfg.isMultiCurrency();
            }
            return false;
        }
        
        private Map<Integer, Integer> getDimsToExcludeMap() 
        {
            Map<Integer, Integer> dimsToExclude = new HashMap<Integer, Integer>();
            
            // need to remove the currency dim from the list for a multi-currency cube
            if (isMultiCurrency() && dimIdToDimNameMap.get(HspConstants.kDimensionRates)!=null)
            {
                // The key and value are the same id, so this map is used only as a set.
                dimsToExclude.put(HspConstants.kDimensionRates, HspConstants.kDimensionRates);
            }
    
            HspCubeLink.DimMapping[] plnPOV = cubeLink.getPOVsOfPlanningCube();
            
            // need to find out which dims are being used as POV dims
            if (plnPOV != null && plnPOV.length > 0) 
            {
                // loop thru the mappings and build set all the pov dim's into an array 
                for (HspCubeLink.DimMapping dimMapping : plnPOV) 
                {
                    // need to verify that this dim is in the set of available dims in the cube link
                    if (dimIdToDimNameMap.get(dimMapping.getDimId())!=null) 
                    {
                        dimsToExclude.put(dimMapping.getDimId(), dimMapping.getDimId());
                    }
                }
            }
            return dimsToExclude;
        }
        
        private void buildDimsToInclude()
        {
            Map<Integer, Integer> dimsToExclude = getDimsToExcludeMap();
            // The array is sized by subtracting the exclusion count from the header dimension
            // count.
            dimsToInclude = new int[dims.length-dimsToExclude.size()];
            int indx = 0;
            for (int i = 0; i<dims.length; i++) 
            {
                // include the dims, with dataValues as the last "dim"
                if (dimsToExclude.get(dimIndxs[i])==null) 
                {
                    // A header position is stored, not a dimension id. Positions keep header
                    // order.
                    dimsToInclude[indx++] = i;
                }
            }
        }
        
        private void setDimsToInclude() 
        {
            buildDimsToInclude();
            // create the list of reporting dimension ID's corresponding to the dimsToInclude
            rptDimsToIncludeDimIds = new int[dimsToInclude.length];
            int indx = 0;
            for (int i=0; i<dimsToInclude.length; i++) 
            {
                // Every included dimension must resolve to a reporting dimension. A mapping that
                // no longer resolves fails the whole preparation.
                HspDimension rptDim = rptDimNameToDimMap.get(dimNameToRptDimNameMap.get(dims[dimsToInclude[i]]));
                if (rptDim==null) 
                {
                    // throw an exception here - it looks like the mapping has changed
                    Properties props = new Properties();
                    props.setProperty("DIM_NAME", dims[dimsToInclude[i]]);
                    throw new HspRuntimeException("MSG_CL_ERROR__UNK_RPTDIM_MAPPING", props);
                }
                rptDimsToIncludeDimIds[indx++] = rptDim.getDimId();
            }
            logger.finest("dims to include:  {0}", HspUtils.toString(dimsToInclude));
        }
        
        private void setPOVMappings() throws Exception 
        {
            
            HspCubeLink.DimMapping[] rptPOV = cubeLink.getPOVsOfReportingCube();
            if (rptPOV != null && rptPOV.length > 0) 
            {
                rptPOVDims = new String[rptPOV.length];
                rptPOVMbrs = new String[rptPOV.length];
                int indx = 0;
                // loop thru the mappings and build set all the pov dim's into an array 
                for (HspCubeLink.DimMapping dimMapping : rptPOV) 
                {
                    String reportingDimName = HspUtils.removeQuotes(dimMapping.getReportingDim());
                    // reporting pov member may be a substitution variable
                    String reportingPOVMbrName = HspUtils.removeQuotes(dimMapping.getSelection());
                    HspDimension rptDim = rptDimNameToDimMap.get(reportingDimName);
                    if (rptDim==null) 
                    {
                        // throw exception
                        Properties props = new Properties();
                        props.setProperty("DIM_NAME", reportingDimName);
                        props.setProperty("MBR_NAME", reportingPOVMbrName);
                        throw new HspRuntimeException("MSG_CL_ERROR__UNK_RPT_DIMMBR", props);
                    }
                    
                    // Members starting with "&" are substitution variables. They are resolved
                    // through the helper and replaced by the resolved member name. All other
                    // members must exist in the reporting dimension.
                    if (!reportingPOVMbrName.startsWith("&")) 
                    {
                        // verify that the pov member exists
                        HspMember rptMbr = hspDEDB.getDimMember(rptDim.getDimId(), reportingPOVMbrName);
                        if (rptMbr==null) 
                        {
                            Properties props = new Properties();
                            props.setProperty("DIM_NAME", reportingDimName);
                            props.setProperty("MBR_NAME", reportingPOVMbrName);
                            throw new HspRuntimeException("MSG_CL_ERROR__UNK_RPT_DIMMBR", props);
                        }
                    } 
                    else 
                    {
                        // The reporting dimension is passed here as stored, with its quotes. The
                        // unquoted name is used only for the map lookup.
                        HspMember repMem = HspCubeLinkHelper.evaluateReportingSubstitutionVariable(hspJS, hspOLAP, cubeLink, dimMapping.getReportingDim(), reportingPOVMbrName, sessionId);
                        reportingPOVMbrName = repMem.getName();
                    }
                    // POV dimension and member names are stored already quoted, so the process
                    // methods print them unchanged.
                    rptPOVDims[indx]=HspUtils.toQuotedString(reportingDimName);
                    rptPOVMbrs[indx]=HspUtils.toQuotedString(reportingPOVMbrName);
                    indx++;
                }
            } 
        }
        
        private void setColumnMappings(List columnMemberList) 
        {
            
            // first, determine if there are any smartlist dims in the list
            // then for each smartlist dim, the POV of the reporting cube can be used as a default value.  
            // however, if this is the case, the mapping would have been declared.
            // then, locate other simple mappings, this will be a mbr return mapping that 
            // links the essbase member to the reporting cube. 
            // build a list of column members to exclude based on step 2 above.
            // create a dimension list which is header values from step 3 above
            // create a value member list 
            // all the other mappings are ignored and only the pov mappings from step 1 should remain.
            
            boolean hasNonDimMappings  = cubeLink.hasNonDimensionTypeLinkedMappings();
            
            int[] tmpDataValues = new int[columnMemberList.size()];
            int[] tmpSmlistMbrs = new int[columnMemberList.size()];
            String[] tmpColMbrs = new String[columnMemberList.size()];
            
            // last element position (count - 1) is start of data values
            int dvStartIndx = dims.length-1;
            int dvIndx = 0;
            int slIndx = 0;
            
            logger.finest("Data value start index = "+dvStartIndx);
            
            int colDimId = columnDim.getDimId();
            // Stays -1 when the column dimension has no reporting dimension.
            int rptColDimId = -1;
            if (colDimToDim) 
            {
                rptColDimId = rptColumnDim.getDimId();
            }
            // from essbase, the column members *may* be of type smartlists,
            // any other type of dims are simply treated as strings 
            // for smartlist data conversions, the id mapping in 
            // the cube mapping needs to be used for the purpose.
            if (hasNonDimMappings) 
            {
                logger.finest("Has Non-dim linked mappings");
                HspCubeLink.DimMapping[] nonDimLinkedMappings = cubeLink.getNonDimensionTypeLinkedMappings();
                logger.finest("Number of Non dimension linked mappings:  {0}", nonDimLinkedMappings.length);
                
                nonDimLinkedDims = new HspDimension[columnMemberList.size()];
                dataConverters = new DataTransformer[columnMemberList.size()];
                for (int i=0; i<columnMemberList.size(); i++)
                {
                    String memberName = (String)columnMemberList.get(i);
                    // need to determine if member is an actual member or
                    // needs to be treated as the default POV
                    HspMember member = hspDEDB.getDimMember(colDimId, memberName);
    
                    // An unknown column member fails the preparation unless its name starts with
                    // "HSP_". Such a member gets a placeholder HspMember with a data type other
                    // than 4, so it always takes the default branch.
                    if (member==null)
                    {
                        // lets see if its a special HSP member
                        if (!memberName.startsWith("HSP_"))
                        {
                            // see if it starts with 'HSP_' (no error msg), otherwise, throw exception
                            Properties props = new Properties();
                            props.setProperty("MBR_NAME", memberName);
                            throw new HspRuntimeException("MSG_CL_ERROR__UNK_COL_MBR", props);
                        }
                        member = new HspMember();
                        member.setDataType(HspConstants.DATA_TYPE_NONCURRENCY);
                    }
                
                    switch(member.getDataType())
                    {
                        case HspConstants.DATA_TYPE_ENUMERATION :
                            logger.finest("member is of type smartlist:  {0}", member.getName());
                            
                            // A smartlist column becomes a converted column only if a
                            // non-dimension mapping selects it by name. Otherwise it is handled
                            // like any other column member.
                            int indx = findIndexOf(nonDimLinkedMappings, member.getName());

                            if (indx != -1)
                            {
                                String rptDimName = HspUtils.removeQuotes(nonDimLinkedMappings[indx].getReportingDim());
                                HspDimension rptDim = rptDimNameToDimMap.get(rptDimName);
                                if (rptDim == null)
                                {
                                    // exception
                                    Properties props = new Properties();
                                    props.setProperty("DIM_NAME", rptDimName);
                                    props.setProperty("MBR_NAME", member.getName());
                                    throw new HspRuntimeException("MSG_CL_ERROR__UNK_RPT_DIMMBR", props);
                                }
                                nonDimLinkedDims[slIndx] = rptDim;
                                // The smartlist converter, reporting dimension and data position
                                // share the slot slIndx, so they stay paired in the order the
                                // columns are met, not in the order of the mappings.
                                tmpSmlistMbrs[slIndx]= i + dvStartIndx;
                                HspEnumeration hspEnum = hspDEDB.getEnumeration(nonDimLinkedMappings[indx].getEnumerationId());
                                if (hspEnum==null)
                                {
                                    Properties props = new Properties();
                                    props.setProperty("MBR_NAME", member.getName());
                                    throw new HspRuntimeException("MSG_CL_ERROR__UNK_ENUM", props);
                                }
                                dataConverters[slIndx] = new NumericToSmartList2Transformer(hspEnum);
                                ++slIndx;
                            }
                            else
                            {
                                // the dimension is not "map-able" as a side effect of either the data OR column
                                // need to place it into the data values
                                
                                if (!colDimToDim)
                                {
                                    logger.finest("Type SmartList but adding as a data value, member: {0}", memberName);
                                    tmpColMbrs[dvIndx] = HspUtils.toQuotedString(memberName);
                                    tmpDataValues[dvIndx]= i + dvStartIndx;
                                    ++dvIndx;
                                }
                                else
                                {
                                    HspMember rptMbr = hspDEDB.getDimMember(rptColDimId, memberName);
                                    if (rptMbr!=null)
                                    {
                                        logger.finest("Type SmartList but adding as a data value, member: {0}", memberName);
                                        tmpColMbrs[dvIndx] = HspUtils.toQuotedString(memberName);
                                        tmpDataValues[dvIndx]= i + dvStartIndx;
                                        ++dvIndx;
                                    }
                                    else
                                    {
                                        // Unlike the default branch, this skip goes only to the
                                        // finest log and adds nothing to the job log.
                                        hasSkipMembers = true;
                                        logger.finest("Type ENUMERATION - Skipping col mbr: {0} index: {1}", memberName, (i + dvStartIndx));
                                    }
                                }
                            }
                            break;
                        default :
                            // either check if the member is already in the reporting cube, or if 
                            // simply put it into the data values
                            if (!colDimToDim)
                            {
                                tmpColMbrs[dvIndx] = HspUtils.toQuotedString(memberName);
                                tmpDataValues[dvIndx]= i + dvStartIndx;
                                ++dvIndx;
                            }
                            else
                            {
                                HspMember rptMbr = hspDEDB.getDimMember(rptColDimId, memberName);
                                if (rptMbr!=null)
                                {
                                    tmpColMbrs[dvIndx] = HspUtils.toQuotedString(memberName);
                                    tmpDataValues[dvIndx]= i + dvStartIndx;
                                    ++dvIndx;
                                }
                                else
                                {
                                    hasSkipMembers = true;
                                    logger.finest("Skipping col mbr: {0} index: {1}", memberName, (i + dvStartIndx));
                                    // Skipped column members mark hasSkipMembers but never add to
                                    // skipRecordCount, which counts rows only.
                                    jobLog.append(msgs.getResource("MSG_CL_LOG__SKIP_MBR")).append(memberName).append('\n');
                                }
                            }
                    }
                    if (i == columnMemberList.size() - 1)
                    {
                        logger.finest("Processing last member: [ {0} ] count: {1}", memberName, columnMemberList.size());
                    }
                }
            } 
            else 
            {
                logger.finest("No Non-dim linked mappings");
                for (int i=0; i<columnMemberList.size(); i++) 
                {
                    String memberName = (String)columnMemberList.get(i);
                    // When the column maps to a reporting dimension, this path checks each column
                    // member against rptColDimId, with no smartlist handling.
                    HspMember rptMbr = colDimToDim ? hspDEDB.getDimMember(rptColDimId, memberName) : null;
                    if (!colDimToDim || rptMbr!=null) 
                    {
                        tmpColMbrs[dvIndx] = HspUtils.toQuotedString(memberName);
                        tmpDataValues[dvIndx]= i + dvStartIndx;
                        ++dvIndx;
                    } 
                    else 
                    {
                        hasSkipMembers = true;
                        logger.finest("Skipping col mbr: {0} index: {1}", memberName, (i + dvStartIndx));
                        jobLog.append(msgs.getResource("MSG_CL_LOG__SKIP_MBR")).append(memberName).append('\n');
                    }
                    if (i == columnMemberList.size() - 1)
                    {
                        logger.finest("Processing last member: [ {0} ] count: {1}", memberName, columnMemberList.size());
                    }
                }
            }
            
            // The temporary arrays are sized for every column member. Here they are trimmed to the
            // entries actually filled.
            nonDimLinkedMbrs = new int[slIndx];
            dataValues = new int[dvIndx];
            colMbrsToInclude = new String[dvIndx];
            
            System.arraycopy(tmpSmlistMbrs,0,nonDimLinkedMbrs,0,slIndx);
            System.arraycopy(tmpDataValues,0,dataValues,0,dvIndx);
            System.arraycopy(tmpColMbrs,0,colMbrsToInclude,0,dvIndx);
            
            if (hasNonDimMappings) 
            {
                nonDimLinkedDims = Arrays.copyOf(nonDimLinkedDims, slIndx);
                dataConverters = Arrays.copyOf(dataConverters, slIndx);
                logger.finest("Non-dim linked dims count: {0} list: {1}", nonDimLinkedDims.length, HspUtils.toString(nonDimLinkedDims));
                // A count mismatch is only logged. Preparation still succeeds.
                if ((nonDimLinkedMbrs.length + colMbrsToInclude.length) != columnMemberList.size()) 
                {
                    logger.finest("Non-dim linked mbrs + Col mbrs to include does NOT MATCH total");
                } 
                else 
                {
                    logger.finest("Non-dim linked mbrs + Col mbrs to include MATCHES total");
                }
            }
            logger.finest("Data values count: {0} list: {1}", dataValues.length, HspUtils.toString(dataValues));
            logger.finest("Column mbrs count: {0} list: {1}", colMbrsToInclude.length, HspUtils.toString(colMbrsToInclude));
        }
    }
        
    //////////////////////////////////////////
    //
    //  privates
    //
    //////////////////////////////////////////
    /* returns the index of the mapping whose member selection matches
     * the name, or -1 if not found
     */
    private int findIndexOf(HspCubeLink.DimMapping[] list, String name) 
    {
        // return -1 if not found
        int indx = -1;
        for (int i=0; i<list.length; i++) 
        {
            HspCubeLink.DimMapping dimMap = list[i];
            // The first mapping whose unquoted selection matches, ignoring case, wins.
            String selection =  HspUtils.removeQuotes(HspCubeLinkHelper.getMemberSelection(hspDEDB, dimMap));
            if (selection.equalsIgnoreCase(name))
            {
                indx = i;
                break;
            }
        }
        return indx;
    }
    
    /**
     * Is true only after transform found no data row. Before transform runs it is false.
     */
    public boolean exportFileEmpty()
    {
        return exportFileEmpty;
    }

}

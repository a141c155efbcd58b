package com.brinera.awb.datasync.connectors.common;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

/**
 * 
 * The BaseCSVParser is responsible for handling the differences in formats between &lt;Format Header&gt;
 * and &lt;Columns Merged&gt;.  &lt;Format Header&gt; is assumed for all CSV Parsers.
 *
 */
class BaseCSVParser {
  protected final Reader in;
  protected final DataTransformerFactory dte;
  protected final CSVStreamTokenizer st;
  
  protected String[] columnMembers=null;      // Hold column memeber names 
  protected String[] allDimensions=null;      // Ordered list of all dimensions
  /**
   * Stays -1 until loadDimensions reads a non-empty header. After that it is the header count
   * minus one, e.g. 4 for a header of 5 names.
   */
  protected int numRowDimensions =-1;         // represents number of row dimensions
  protected String columnDimension;
  
  protected String[] povMembers = null;       // Holds static members names (if any)
  protected String[] povDimensions=null;      // Holds static dimension names (if any)

  public long getNumOfCellsFailed() {
    return NUM_OF_CELLS_FAILED;
  }
  
  public long getNumOfCellsTransformed() {
    return NUM_OF_CELLS_TRANSFORMED;
  }
  
  protected boolean iteratorInProgress=false;       // true if a iteration is in progress
  protected boolean suppressMissing=false;      // Suppress if #MISSING or #MISSINGI
  protected final String MISSING_PREFIX="#mi";
  protected int dataRowIndex=-1;
  protected boolean noPov=true;
  protected DataTransformer[] colDataTransformers;
  protected int[] rowEvalOrderIndexes =null;
  protected ErrorHandler errorHandler=new DefaultErrorHandler();
  
  /**
   * One instance of each is shared by every parser, and setTransformer only selects among them.
   * These instances must therefore hold no per-stream state.
   */
  protected static final RowFirstTransform rowFirstTranformer= new RowFirstTransform();
  protected static final ColumnFirstTransform colFirstTranformer= new ColumnFirstTransform();
  protected static final BruteForceTransform bfTransformer= new BruteForceTransform();
  
  // Array containing an empty line
  private static final String EMPTY_STRING = "";
  protected static final String[] SEPERATOR_LINE = new String[] {EMPTY_STRING};
  private static final int[] EMPTY_INT_ARRAY = new int[0];
  
  protected Transform transformer = null;
  protected long NUM_OF_CELLS_FAILED=0;
  protected long NUM_OF_CELLS_TRANSFORMED=0;
  /**
   * Incremented once per line read, so it is 0 after the first line. lineNo+1 is then the
   * one-based number of the line just read.
   */
  protected long lineNo=-1;
  
  /**
   * @param in Reader used to read input stream
   * @param dte DataTransformer for the stream
   * @param errHandler error handler to log errors
   * @param missing True to suppress missing data
   */
  public BaseCSVParser(Reader in,DataTransformerFactory dte,
      ErrorHandler errHandler,boolean missing) {
    this.in=in;
    // Checked before the tokenizer is built, because the tokenizer's constructor calls
    // markSupported on the reader.
    if (in==null) {
      throw new IllegalArgumentException("Reader is null.");
    }
    this.dte=dte;
    this.suppressMissing = missing;
    // A null handler keeps the DefaultErrorHandler, so errors are still reported somewhere.
    if (errHandler!=null)
      setErrorHandler(errHandler);
    try {
      // Any failure is rethrown unchecked, so the constructor declares no checked exception.
      this.st = new CSVStreamTokenizer(in);
    } catch (Exception e) {
      throw new RuntimeException("Error occurred while constructing the BaseCSVParser ",e);
    }
  }
  
  /**
   * @param errHandler ErrorHandler to log parse errors
   */
  public void setErrorHandler(ErrorHandler errHandler) {
    errorHandler=errHandler;
  }

  /**
   * @param dimId Dimension ID to search
   * @return Index of dimId in Row, -1 if not found
   */
  protected int findIndexInRow(String dimId) {
    // Requires loadDimensions to have filled allDimensions. Matching ignores case, null entries
    // are skipped, and the first match wins.
    int index=-1;
    for(int i=0;i<allDimensions.length;i++) {   // for loop to find the member index 
      if (allDimensions[i] != null && 
          allDimensions[i].equalsIgnoreCase(dimId)) {        
        index =  i;
        break;
      }
    }
    return index;
  }

  /**
   *  Set the algorithm to transform data to use
   */
  protected void setTransformer() {
    // A null driver list leaves the current transformer unchanged.
    String[] driverDimensions=dte.getOrderedTransformDimensions();
    if (driverDimensions==null) 
      return;
    int numDims=driverDimensions.length;
    if (numDims>0&&errorHandler!=null&&errorHandler.isDebugEnabled()) {
      errorHandler.debug("Driver dimensions: "+Utils.toString(driverDimensions),null);
    }
    boolean denseFirst=false;
    boolean denseLast=false;
    int denseIndex=-1;
    // denseIndex ends as the last driver position that is not the column dimension. denseFirst and
    // denseLast record whether the column dimension leads or ends the list. With no column
    // dimension nothing is set, and RowFirst is chosen.
    for(int i=0;i<numDims;i++) {
      if (columnDimension!=null) {
        if (!driverDimensions[i].equalsIgnoreCase(columnDimension)) {
          denseIndex=i;
        } else if (i==0){
          denseFirst=true;
        } else if (i==numDims-1) {
          denseLast=true;
        }
      }
    }
    // For drivers [A,B,C], column A gives ColumnFirst, column B gives BruteForce and column C
    // gives RowFirst. A column dimension missing from the drivers also gives BruteForce. A list
    // holding only the column dimension gives RowFirst.
    if (!denseLast&&denseIndex!=-1&&denseFirst)
      this.transformer=colFirstTranformer;
    else if (!denseLast&&denseIndex!=-1) {
      this.transformer=bfTransformer;
    } else 
      this.transformer=rowFirstTranformer;
    if (transformer!=null&&errorHandler!=null&&errorHandler.isDebugEnabled()) {
      String transform;
      if (transformer instanceof RowFirstTransform)
        transform="RowFirst";
      else if (transformer instanceof ColumnFirstTransform) 
        transform="ColumnFirst";
      else 
        transform="BruteForce";
      errorHandler.debug("Transform algorithm: "+transform,null);
    }
  }

  /**
   * @return Integer array of the row evaluation order indexes
   */
  protected int[] getRowEvalOrderIndexes() {  
    // Without a factory no driver order is known, so an empty order is returned.
    if (dte==null)
      return EMPTY_INT_ARRAY;
      
    String[] driverDimensions = dte.getOrderedTransformDimensions();
    if(driverDimensions==null)
      return new int[0];
    int numDims = driverDimensions.length;
    
    //  Fill the evalOrderIndexes array with the row positions of the dimensions
    // in the order of the drivers array
    int[] evalOrderIndexes = new int[numDims];
    // Entry i holds the row position of driver i. It is -1 for the column dimension and also for a
    // driver absent from the header, and BruteForceTransform and ColumnFirstTransform treat every
    // -1 as the column dimension. E.g. header [A,B,Col], column Col and drivers [Col,B] give
    // [-1,1].
    for(int i=0;i<numDims;i++) {       // for loop over all driverDimensions
      //    find the position of this dimension in the row, -1 for the column dimension
      if (columnDimension!=null) { 
        if (!driverDimensions[i].equalsIgnoreCase(columnDimension)) {
          evalOrderIndexes[i] = findIndexInRow(driverDimensions[i]);
        } else {
          evalOrderIndexes[i]=-1;
        }
      } else {
        evalOrderIndexes[i] = findIndexInRow(driverDimensions[i]);      
      }
    }
    return evalOrderIndexes;
  }
  
  /**
   * @return Array of the column member data column transformers
   */
  protected DataTransformer[] getColMemberDataConverters() {
    DataTransformer[] dataConverters=null;
    if (columnMembers!=null) {
      // One transformer per column member, in header order. A lookup failure is reported and
      // replaced by UNDETERMINED_DATA_TRANSFORMER, so the other columns still get their own
      // transformers.
      dataConverters=new DataTransformer[columnMembers.length];
      for(int i=0;i<columnMembers.length;i++) {     // for loop to copy all column members
        try {
          dataConverters[i]=dte.getDataTransformer(columnDimension,columnMembers[i]);
        } catch (RuntimeException e) {
          if (errorHandler!=null) {
            Properties props = new Properties();
            props.setProperty("DIM", columnDimension);
            props.setProperty("DIM_MEMBER", columnMembers[i]);
            errorHandler.error(e);              // send runtime exception to the error handler
          }
          dataConverters[i]=DataTransformerFactory.UNDETERMINED_DATA_TRANSFORMER;
        }
      }
    } else {
      // With no column members a single null slot is returned, which makes the transforms fall
      // back to the row or default transformer.
      dataConverters=new DataTransformer[1];    // for less data column/members
      dataConverters[0]=null;      
    }
    return dataConverters;
  }
  
  /**
   * @throws IOException
   */
  protected void loadColumnMembers() throws IOException {
    List colMemberNames = st.readLine();
    lineNo++;
    int numColMembers=0;
    // An empty line leaves columnMembers null.
    if (colMemberNames.size()>0) {
      numColMembers=colMemberNames.size();
      columnMembers=new String[numColMembers];
      for(int i=0;i<numColMembers;i++) {           // for loop to copy all column members
        columnMembers[i]=(String)colMemberNames.get(i);
      }
    }
    if (numColMembers>0 && errorHandler!=null && errorHandler.isDebugEnabled()) {
      errorHandler.debug("Column dimension members: "+Utils.toString(columnMembers),null);
    }
  }
  
  /**
   * @throws IOException
   */
  protected void loadDimensions() throws IOException {
    List dimNames = st.readLine();
    lineNo++;
    int numDims=0;
    // An empty header line leaves allDimensions null and numRowDimensions at -1.
    if (dimNames.size()>0) {
      numDims=dimNames.size();
      allDimensions=new String[numDims];
      for(int i=0;i<numDims;i++) {                          // fill the full dimension list
        allDimensions[i]=(String)dimNames.get(i);
      }
    }
    if (numDims>0&&errorHandler!=null&&errorHandler.isDebugEnabled()) {
      errorHandler.debug("Number of dimensions: "+numDims,null);
      errorHandler.debug("Dimensions: "+Utils.toString(allDimensions),null);    
    }     
    if (allDimensions!=null)
      numRowDimensions=allDimensions.length-1;
  }
  
  /**
   * @throws IOException
   */
  protected void loadStaticMembers() throws IOException {
    List firstLine = st.readLine();
    lineNo++;
    if (errorHandler!=null&&errorHandler.isDebugEnabled()) {
      errorHandler.debug("First line is :"+Utils.toString(firstLine.toArray()),null);
    }    
    // A non-empty first line holds POV dimension names, the next line holds their members, and a
    // blank line must follow. An empty first line means there is no POV, and noPov stays true.
    if (firstLine.size()>0) { 
      List dimNames =firstLine;
      List memberNames = st.readLine();
      if (errorHandler!=null&&errorHandler.isDebugEnabled()) {
        errorHandler.debug("Second line is :"+Utils.toString(memberNames.toArray()),null);
      }    
      lineNo++;
      // check to see if the data stream is empty
      if (memberNames.size() ==0 
          && firstLine.size()==1 
          && ((String)firstLine.get(0)).length()==0) {
        // An empty stream reads as [""] and then [], because the tokenizer yields one empty word
        // at end of input and only EOF afterwards.
        throw new ParseStreamException(lineNo+1,new RuntimeException("Empty data stream received."));
      }

      // Each POV dimension needs exactly one member, matched by position.
      if (memberNames.size()!=dimNames.size()) {
        throw new ParseStreamException(lineNo+1,new RuntimeException("The number of dimension names did not match the number of member names."));
      }

      int numStaticMembers=dimNames.size();
      povDimensions=new String[numStaticMembers];
      povMembers=new String[numStaticMembers];
      for(int i=0;i<numStaticMembers;i++) {           // for loop to copy all static members
        povDimensions[i]=(String)dimNames.get(i);
        povMembers[i]=(String)memberNames.get(i);
      }
      // The separator line must read as an empty list; any token on it fails the parse.
      List blankLine = st.readLine();
      lineNo++;
      if (blankLine.size()>0) {
        throw new ParseStreamException(lineNo+1,new RuntimeException("Expected blank line after static members."));        
      }
      noPov=false;
    } 

    if(!noPov && errorHandler!=null && errorHandler.isDebugEnabled()) {
      errorHandler.debug("POV dimensions: "+Utils.toString(povDimensions),null);
      errorHandler.debug("POV dimension members: "+Utils.toString(povMembers),null);      
    }    
  }
}

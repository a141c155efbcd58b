/*
 * Converts the data cells of one parsed CSV row when the column dimension leads the driver order,
 * so each cell's column member transformer is used whenever it exists. A row transformer is looked
 * up once, from the first row-member dimension in evaluation order, and serves only cells whose
 * column transformer is null. Results replace the cells in rowData.
 */
package com.brinera.awb.datasync.connectors.common;

/**
 * The ColumnFirstTransform optimization for &lt;Column first Row&gt; Format Header dataset.
 *
 */
public class ColumnFirstTransform implements Transform {

  /**
   * @see com.brinera.awb.datasync.connectors.common.Transform#transform(DataTransformerFactory, com.brinera.awb.datasync.connectors.common.DataTransformer[], java.lang.String[], java.lang.String[], int[], java.lang.String[], com.brinera.awb.datasync.connectors.common.ErrorHandler)
   */
  public Object[] transform(DataTransformerFactory dteFactory,
      DataTransformer[] colDataTransformers, String[] rowDimensions,
      String[] colMembers, int[] rowEvalOrderIndexes,
      String[] rowData, ErrorHandler errorHandler) {
    // Column transformers are required here, so the null test in startIndex below always yields
    // rowDimensions.length-1.
    if (colDataTransformers==null)
      throw new IllegalStateException("Column DataTransformers are null.");
    
    Object[] transformedDataVals = new Object[colDataTransformers.length];
    DataTransformer rowTransformer = null;
    
    // Positions of -1 stand for the column dimension and are skipped; an undetermined transformer
    // still stops the search because it is non-null.
    for(int i=0;i<rowEvalOrderIndexes.length;i++) {  // to find row dimension data to start
      if (rowEvalOrderIndexes[i]!=-1) {              //  Row Member
        try {
          rowTransformer = dteFactory.getDataTransformer(rowDimensions[rowEvalOrderIndexes[i]],rowData[rowEvalOrderIndexes[i]]);
        } catch (RuntimeException e) { 
          if (errorHandler!=null) {
            errorHandler.error(new UndeterminedTransformerException(rowDimensions[rowEvalOrderIndexes[i]],rowData[rowEvalOrderIndexes[i]],e));
          }
          rowTransformer=DataTransformerFactory.UNDETERMINED_DATA_TRANSFORMER;
        }
        if (rowTransformer!=null) {
          break;
        }
      }
    }
    
    DataTransformer dataTransformer = null;
    int startIndex = colDataTransformers!=null?rowDimensions.length-1:rowDimensions.length;
    int j=0;
    
    // rowData may end early at a null entry, as CSVStreamTokenizer.readLine(String[]) writes one
    // after the last token when the array has room.
    for(int i=startIndex;i<rowData.length && rowData[i]!=null;i++) {    // data values follow the row members
      if (colDataTransformers[j]==null) {
        if (rowTransformer!=null)
          dataTransformer = rowTransformer;
        else 
          dataTransformer = dteFactory.getDefaultDataTransformer();        
      } else 
        dataTransformer=colDataTransformers[j];
      
      // A null transformer, possible when the factory default is null, or a value starting with
      // '#' leaves the cell unchanged.
      if (dataTransformer==null||rowData[i].startsWith("#")) { // Keep the #
        transformedDataVals[j]=rowData[i];
      } else {
        try {
          transformedDataVals[j] = dataTransformer.convert(rowData[i]);    
        } catch (RuntimeException e) {
          transformedDataVals[j]=BruteForceTransform.FAILED_TO_TRANSFORM_VALUE;
          if (errorHandler!=null) {
            String[] colMemberString= (colMembers!=null) ? new String[]{colMembers[j]} : new String[0];
            errorHandler.error(new TransformException(getMemberList(startIndex,rowData),colMemberString,dataTransformer,rowData[i],e));    
          }
        }
      }
      rowData[i]=(String)transformedDataVals[j++]; 
    }
    return transformedDataVals;
  }
  
  /**
   * Copies the leading endIndex entries, the cell's row members, to identify the cell in
   * TransformException reports.
   */
  static String[] getMemberList(int endIndex,String[] rowData) {
    String[] memList = new String[endIndex];
    System.arraycopy(rowData,0, memList, 0, endIndex);
    return memList;
  }
}

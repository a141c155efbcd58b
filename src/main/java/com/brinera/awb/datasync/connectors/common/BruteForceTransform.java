/*
 * Converts the data cells of one parsed CSV row when the driver order is unconventional, so no
 * transformer is reused between cells. A first pass finds the earliest row-member transformer and
 * notes whether the column dimension (index -1) came before it. A second pass converts each cell
 * after the row members, preferring the column member's transformer only in that case, and writes
 * each result back into rowData.
 */
package com.brinera.awb.datasync.connectors.common;

/**
 * 
 * The BruteForceTransform &lt;Column After Row&gt; or any non-conventional order, this transform
 * cannot benefit from common dimensions between cells speeding up the process 
 *
 */
public class BruteForceTransform implements Transform {

  /**
   * Stored in place of a cell whose conversion threw; ColumnFirstTransform uses it too.
   */
  static final String FAILED_TO_TRANSFORM_VALUE="#Failed";
  
  /**
   * @see com.brinera.awb.datasync.connectors.common.Transform#transform(DataTransformerFactory, com.brinera.awb.datasync.connectors.common.DataTransformer[], java.lang.String[], java.lang.String[], int[], java.lang.String[], com.brinera.awb.datasync.connectors.common.ErrorHandler)
   */
  public Object[] transform(DataTransformerFactory dteFactory,
                            DataTransformer[] colDataTransformers,
                            String[] rowDimensions, 
                            String[] colMembers,
                            int[] rowEvalOrderIndexes, 
                            String[] rowData,
                            ErrorHandler errorHandler) {
    Object[] transformedDataVals = null;
    if(colDataTransformers!=null)
      transformedDataVals = new Object[colDataTransformers.length];
    else 
      transformedDataVals =new Object[1];
    // Set only when the column dimension (-1) is met before the loop below stops at a row
    // transformer, so column transformers win only when the column comes earlier in the driver
    // order.
    boolean lookupCol=false;
    DataTransformer rowTransformer = null;
    
    for(int i=0;i<rowEvalOrderIndexes.length;i++) {
      if (rowEvalOrderIndexes[i]==-1) { //Column Member
        lookupCol=true;
      } else {                         //  Row Member    
        try {
          rowTransformer = dteFactory.getDataTransformer(rowDimensions[rowEvalOrderIndexes[i]],rowData[rowEvalOrderIndexes[i]]);
        } catch (RuntimeException e) {
          if (errorHandler!=null) {
            if (errorHandler!=null) {
              errorHandler.error(new UndeterminedTransformerException(rowDimensions[rowEvalOrderIndexes[i]],rowData[rowEvalOrderIndexes[i]],e));
            }
          }
          // The undetermined transformer is non-null, so a failed lookup still ends the search at
          // this dimension.
          rowTransformer=DataTransformerFactory.UNDETERMINED_DATA_TRANSFORMER;
        }  
        if (rowTransformer!=null) {
          break;
        }
      }
    }
    // Data cells follow the row members; with column transformers the last rowDimensions entry is
    // the column dimension, not a row cell, e.g. 3 dimensions and row [A, B, 10, 20] give
    // startIndex 2 and cells 10 and 20 at j 0 and 1.
    int startIndex=0;
    if (colDataTransformers!=null)
      startIndex=rowDimensions.length-1;    // 1 to exclude the column member dimension
    else
      startIndex=rowDimensions.length;
    int j=0;
    DataTransformer dataTransformer = null;
    for(int i=startIndex;i<rowData.length && rowData[i]!=null;i++) {
      if (lookupCol&&colDataTransformers!=null&&colDataTransformers[j]!=null) {
        dataTransformer = colDataTransformers[j];
      }
      else if (rowTransformer!=null)
        dataTransformer = rowTransformer;
      else {
        dataTransformer= dteFactory.getDefaultDataTransformer();
      }
      // Values starting with '#', such as missing markers, pass through unconverted.
      if (rowData[i]==null||rowData[i].startsWith("#")) {// Keep the #
        transformedDataVals[j] = rowData[i];
      } else {
        try {
          transformedDataVals[j] = dataTransformer.convert(rowData[i]);
        } catch (RuntimeException e) {
          transformedDataVals[j] = FAILED_TO_TRANSFORM_VALUE;
          if (errorHandler!=null) {
            String[] colMemberString= (colMembers!=null) ? new String[]{colMembers[j]} : new String[0];
            errorHandler.error(new TransformException(ColumnFirstTransform.getMemberList(startIndex,rowData),colMemberString,dataTransformer,rowData[i],e));
          }
        }
      }
      rowData[i]=(String)transformedDataVals[j++]; 
    }
    return transformedDataVals;
  }
}

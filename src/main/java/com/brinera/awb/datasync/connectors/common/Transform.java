package com.brinera.awb.datasync.connectors.common;

/**
 * Shared contract for row-first and column-first strategies. It returns one converted value per
 * data column of rowData, and RowFirstTransform also writes those values back into rowData.
 */
public interface Transform {
	/**
	 * Executes a row or column first transform for a given set of column data.
	 * If a dimension in a row or column has a transform, then the given transform is used for all the values in that row.
	 * Otherwise, any given column transforms are used.
	 * If there is not a column transform, then the default transform is used.
	 * @param dteFactory data transform factory used to look up the appropriate transform for a dimension
	 * @param colDataTransformers column transforms extracted from the system defaults, cycle definition and/or column header
	 * @param rowDimensions the dimension headers for the row dimensions, as they appear in the source data
	 * @param colMembers the names of the column members
	 * @param rowEvalOrderIndexes an array of indexes specifying which transformers to evaluate first when transforming the cell
	 * @param rowData row data from the source system
	 * @param errorHandler keeps track of errors during data transform
	 * @returns an array containing the transformed cell values
	 */
	public Object[] transform(DataTransformerFactory dteFactory, DataTransformer[] colDataTransformers, String[] rowDimensions,
							  String[] colMembers, int[] rowEvalOrderIndexes, String[] rowData, ErrorHandler errorHandler);
		
}

package com.brinera.awb.datasync.connectors.common;

/**
 * Resolves one transformer per data cell. A transformer found from a row dimension takes priority
 * over every column transformer.
 */
public class RowFirstTransform implements Transform {
	
	/**
	 * Executes a row first transform for a given set of column data.
	 * If a dimension in a row has a transform, then the given transform is used for all the values in that row.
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
					   String[] colMembers, int[] rowEvalOrderIndexes, 
					   String[] rowData, ErrorHandler errorHandler) {

		// One result slot per column transformer, or a single slot when there are none. j indexes
		// this array alongside colDataTransformers and colMembers.
		Object[] transformedDataVals = null;
		if (colDataTransformers != null)
			transformedDataVals = new Object[colDataTransformers.length];
		else transformedDataVals = new Object[1];
		
		//Find the row transform. If there is one, it will be used for all the data values in this row.
		DataTransformer rowTransformer = null;

		//If there is a transform associated to one of the row dimensions, then use it
		for (int i = 0; i < rowEvalOrderIndexes.length && rowEvalOrderIndexes[i] != -1; i++) {
			// Row dimensions are tried in rowEvalOrderIndexes order, and -1 ends the list early.
			// The first non-null transformer wins.
			try {
				rowTransformer = dteFactory.getDataTransformer(rowDimensions[rowEvalOrderIndexes[i]],
				                                               rowData[rowEvalOrderIndexes[i]]);
			} catch (RuntimeException ex) {
				if (errorHandler != null) {
					errorHandler.error(new UndeterminedTransformerException(rowDimensions[rowEvalOrderIndexes[i]],
																			rowData[rowEvalOrderIndexes[i]], ex));
				}
				// A failed lookup still counts as found, so the loop stops and the whole row uses
				// the undetermined transformer.
				rowTransformer = DataTransformerFactory.UNDETERMINED_DATA_TRANSFORMER;
			}
			if (rowTransformer != null) break;
		}
		
		//row data contains the row dimension header columns, followed by a measure column (like POV dimension). These header columns are not used for data.
		//colDataTransformers excludes the POV dimension, so if this is null, then we need to start at row dimensions.length;
		int startIndex = (colDataTransformers != null ? rowDimensions.length-1 : rowDimensions.length);
		
		int j = 0;
		DataTransformer dataTransformer = null;
		// Data cells start after the header columns. The first null cell ends the row.
		for (int i = startIndex; i < rowData.length && rowData[i] != null; i++) {

			//If there is no row transformer, then use column transformer.
			//If there is no column transformer, then use the default transformer
			if (rowTransformer != null)
				dataTransformer = rowTransformer;
			else if (colDataTransformers != null && colDataTransformers[j] != null)
				dataTransformer = colDataTransformers[j];
			else dataTransformer = dteFactory.getDefaultDataTransformer();
			
			// Cells starting with "#" are copied unconverted, including a "#Failed" written by an
			// earlier pass over the same rowData.
			if (dataTransformer != null && !rowData[i].startsWith("#"))
				try {
					transformedDataVals[j] = dataTransformer.convert(rowData[i]);
				} catch (RuntimeException ex) {
					transformedDataVals[j] = "#Failed";

					if (errorHandler != null) {
						String[] colMemberString = (colMembers != null ? new String[] { colMembers[j] } : new String[] {});
						errorHandler.error(new TransformException(ColumnFirstTransform.getMemberList(startIndex, rowData),
																  colMemberString, dataTransformer, rowData[i], ex));
					}
				} else transformedDataVals[j] = rowData[i];
			
			// Writes the result back into the caller's rowData. convert must return a String or
			// null, or this cast throws ClassCastException.
			rowData[i] = (String) transformedDataVals[j];
			
			j++;
		}

		return transformedDataVals;
	}
}

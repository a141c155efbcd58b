package com.brinera.awb.datasync.connectors.common;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Returns three header rows (separator line, dimension names, column members) and then the data
 * rows read from the stream.
 */
public class EssbaseColumnCSVParser extends BaseCSVParser {
	private static final String FAILED_TO_TRANSFORM_VALUE = "#Failed";
	
	private int colIndex = -1;
	private int rowIndex = -1;
	private int currRowLength = -1;
	private int nextRowLength = -1;
	private String[] currentLine;
	private String[] nextLine;
	private int numColMembers = -1;
	private boolean processNewRow = true;
	private int numPov = 0;

	/**
	 * @param in
	 * @param dte
	 * @param errHandler
	 * @param suppressMissing - If true Missing numeric data values will be skipped
	 * and not included in the returned row(s).
	 */
	public EssbaseColumnCSVParser(Reader in, DataTransformerFactory dte,
			ErrorHandler errHandler, boolean suppressMissing) {
		super(in, dte, errHandler, suppressMissing);
		
		try {
			// Rows 0 to 2 are the header rows, so data starts at row 3.
			dataRowIndex = 3;
			if (povDimensions != null && povMembers != null) {
				numPov = povDimensions.length;
			}
			
			loadDimensions();
			loadColumnMembers();
			if (allDimensions != null && columnMembers != null) {
				numColMembers = columnMembers.length;
				//Make nextLine large enough so that it can be used to read the
				//POV dimensions, row dimensions and the column members as well.
				nextLine = new String[(allDimensions.length + numColMembers + 2)];
				// The last dimension name is taken to be the column dimension.
				columnDimension = allDimensions[(allDimensions.length-1)];
			}
			
			if( dte != null )
			{
				setTransformer();
				if (allDimensions != null) {
					rowEvalOrderIndexes = getRowEvalOrderIndexes();
				}
				if (columnMembers != null) {
					colDataTransformers = getColMemberDataConverters();
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("Error occurred while constructing " +
					"the EssbaseColumnCSVParser ", e);
		}	
	}
	
	/**
	 * The value returned is dependent upon the rowIndex. The rowIndex is
	 * used to determine if an attempt is being made to read either the header
	 * sections or if an/the actual data row is being read.
	 * 
	 * Note a check to verify if there is an actual row to be returned should
	 * have been performed before calling this method ; the hasNextRow method 
	 * sets the row length to -1 when there isn't a next row to be read. 
	 * 
	 * @return the next data row 
	 */
	private String[] getNextRow() {
		// If no row is buffered yet, hasNextRow is called to load one.
		if (nextRowLength == -1 && !hasNextRow()) {
			throw new NoSuchElementException();
		}
		
		String[] selRow = null;
		currRowLength = 0;

		// rowIndex is advanced before the comparison. Rows 0 to 2 therefore come from
		// getNextStaticRow, and later rows come from nextLine.
		if (++rowIndex >= dataRowIndex && nextRowLength >= 0) {
			lineNo++;
			currentLine = nextLine;
			currRowLength = nextRowLength;
			//Not enough row dimensions specified in the data row. The data block had
			//no data rows and therefore the last line was parsed as a data row.
			if ((currRowLength==1 && currentLine[0].trim().length() != 0)
					|| (currRowLength > 1 && currRowLength<allDimensions.length)) {
				throw new ParseStreamException(lineNo+1);
			}
		} else {
			currentLine = getNextStaticRow();
			currRowLength = currentLine.length;
		}
		
		colIndex = -1;
		// Setting -1 marks nextLine as consumed, so the next hasNextRow reads another line.
		nextRowLength = -1;
		selRow = currentLine;
		
		return selRow;
	}
	
	/**
	 * @return the static rows e.g. the dimensions in the data block and the
	 * column members. 
	 */
	private String[] getNextStaticRow() {
		String[] retRow = null;
		// Row 0 is the separator line. Row 1 is the dimension names with any POV dimensions in
		// front. Row 2 is the column members.
		if (rowIndex == 0) {
			retRow = EssbaseColumnCSVParser.SEPERATOR_LINE;
		} else if (rowIndex == 1 && allDimensions != null) {
			if (numPov > 0) {
				numPov = povDimensions.length;
			}
			if (numPov>0) {
				retRow = new String[numPov + allDimensions.length];
				System.arraycopy(povDimensions, 0, retRow, 0, numPov);
				System.arraycopy(allDimensions, 0, retRow, numPov, allDimensions.length);
			} else {
				retRow = allDimensions;
			}
		} else if (rowIndex < dataRowIndex && columnMembers != null){
			retRow = columnMembers;
		}
		return retRow;
	}
	
	/**
	 * @return true if another static row is available to be read otherwise false
	 */
	private boolean hasNextStaticRow() {
		// At -1 the separator row is next. At 0 the dimension row is next, if known. After that,
		// column members remain until dataRowIndex.
		return (rowIndex == -1
				|| (rowIndex == 0 && allDimensions != null)
				|| ((rowIndex+1) < dataRowIndex && columnMembers != null));
	}
	
	private boolean isValidData(String[] nextLine) {
		boolean isValid = false;
		
		if (nextLine == null) {
			return isValid;
		}
		
		//Loop over the cells checking if all of them are #Failed
		//In case they all are then skip the row.
		for (int i=numRowDimensions; i<nextRowLength; i++) {
			if (nextLine[i] != null && !nextLine[i].equalsIgnoreCase(FAILED_TO_TRANSFORM_VALUE)) {
				isValid = true;
				break;
			}
		}
		//if all of the cell values on the row failed to transform
		//do not include the row.
		if (!isValid) {
			//set the number of cell that has failed on the row
			//so that the data report has the correct value.
			NUM_OF_CELLS_FAILED += (nextRowLength-numRowDimensions);
		}
		return isValid;
	}
	
	/**
	 * @return true if another row is available to be read, otherwise false
	 */
	private boolean hasNextRow() {
		boolean hasNext = false;

		if ((rowIndex+1) >= dataRowIndex) {
			if (nextRowLength == -1) {
				try {
					// readLine returning zero or less means there is no row. In that case the
					// block below leaves hasNext false, and nextRowLength is set to -1 at the end.
					if ( 0 < (nextRowLength = st.readLine(nextLine)) )
					{
						hasNext = true;
					}
					
					//Call the transformer here since the dimensions in the
					//data rows could consist of duplicate valued dimension members,
				 	//which need to be transformed to an unique value. The actual members
					//to which the duplicate names map to could contain the delimited values.
					//These delimited values need to be extracted and inserted back into the
					//nextLine array.
					if (transformer != null && nextRowLength >= allDimensions.length) {
						transformer.transform(dte, colDataTransformers, allDimensions,
							columnMembers, rowEvalOrderIndexes, nextLine, errorHandler);
						
						//If data failed to transform on the row skip the row.
						while (hasNext && !isValidData(nextLine)) {
							hasNext = (nextRowLength = st.readLine(nextLine)) > 0;
							//No need to check if (transformer != null) since this loop will
							//never be entered if the transformer is null
							if (transformer != null && nextRowLength >= allDimensions.length) {
								transformer.transform(dte, colDataTransformers, allDimensions,
										columnMembers, rowEvalOrderIndexes, nextLine, errorHandler);
							}
						}
					}
				} catch (IOException e) {
					// A read failure is reported to the caller.
					nextRowLength = -1;
					iteratorInProgress = false;
					throw new RuntimeException("Error occurred while reading the data rows", e);
				}
				
			} else {
				hasNext = true;
			}
		} else {
			//Before the data rows only the static header rows are available.
			hasNext = hasNextStaticRow();
		}
		// Reaching the end frees the parser, so another iterator can be created.
		if (!hasNext) {
			nextRowLength = -1;
			iteratorInProgress = false;
		}
		return hasNext;
	}
	
	/**
	 * @return an iterator that returns the header rows followed by the data rows,
	 * with the Point of View members prepended to each data row.
	 */
	public Iterator createIterator() {
		// Only one iterator may be active, because all iterators share rowIndex and the row
		// buffers.
		if (iteratorInProgress) {
			throw new IllegalStateException("Trying to create more then one instance of the iterator.");
		}
		iteratorInProgress = true;
		rowIndex = -1;
		
		dataRowIndex = 3;
		return new Iterator () {
			public void remove() {
				throw new UnsupportedOperationException();
			}
			public boolean hasNext() {
				return hasNextRow();
			}
			
			public Object next() {
				getNextRow();

				String[] retLine = new String[(numPov + currRowLength)];
				// POV members are prepended only to data rows. The dimension header row already
				// contains the POV dimension names.
				if (numPov>0 && rowIndex >= dataRowIndex) {//ensures that this only executed for row dimensions
					System.arraycopy(povMembers, 0, retLine, 0, numPov);
					retLine = new String[(numPov + currRowLength)];
					System.arraycopy(povMembers, 0, retLine, 0, numPov);
					System.arraycopy(currentLine, 0, retLine, numPov, currRowLength);
				} else {
					retLine = new String[currRowLength];
					System.arraycopy(currentLine, 0, retLine, 0, currRowLength);	
				}
				return retLine;
			}
		};
	}

	/**
	 * @return an iterator that returns a String array of the column
	 * dimension members (Point of View, Row dimension(s) and column member) 
	 * and the value(s). 
	 */
	public Iterator createCellListIterator() {
		if (iteratorInProgress) {
			throw new IllegalStateException("Trying to create more then one instance of the iterator.");
		}
		iteratorInProgress = true;
		rowIndex = -1;
		
		dataRowIndex = 3;
		return new CellListIterator();
	}
	
	/**
	 * Failed cells are passed over and counted as failed, so they are never returned.
	 */
	private boolean hasNextCol() {
		//Skips the columns that have failed to transform
		while (colIndex < numColMembers && currentLine != null 
				&& currRowLength > numRowDimensions+colIndex
				&& currentLine[numRowDimensions+colIndex].equalsIgnoreCase(FAILED_TO_TRANSFORM_VALUE))
		{
			colIndex++;
			//Set the number of cells that failed to the correct value for the data report
			NUM_OF_CELLS_FAILED++;
		}
		return (colIndex < numColMembers && currRowLength > numRowDimensions+colIndex);
	}
	
	private class CellListIterator implements Iterator {
		
		/**
		 * This single array is refilled and returned for every cell. A caller that keeps a cell
		 * must copy it.
		 */
		private String[] line = new String[numPov + allDimensions.length + 1];
		public CellListIterator() {
			// Lowering dataRowIndex drops the column member header row, since each returned cell
			// carries its own column member.
			dataRowIndex--;
			if (numPov > 0) {
				System.arraycopy(povMembers, 0, line, 0, numPov);
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		public boolean hasNext() {
			boolean hasNext = false;
			
			hasNext = (rowIndex >= dataRowIndex && hasNextCol())
					|| nextRowLength >= 0;
			
			if (!hasNext && (((rowIndex+1) < dataRowIndex && hasNextRow())
					|| (nextRowLength == -1 && hasNextRow()))) {
				hasNext = true;
				processNewRow = true;
			}
			return hasNext;
		}

		public Object next() {
			if(!hasNext()) {
				throw new NoSuchElementException();
			}
			
			if ((rowIndex+1) < dataRowIndex) {
				return getNextRow();
			}
			
			if (processNewRow) {
				colIndex = -1;
			}
			
			if (colIndex == -1) {
				getNextRow();
				// A single-value row is returned as is, and all of its columns are marked done.
				if (currRowLength == 1) {
					//A single value row has no cells; move past all of the columns
					colIndex = numColMembers;
					return new String[] {currentLine[0]};
				} else {
					System.arraycopy(
							currentLine, 0, line, numPov, numRowDimensions);
					
					processNewRow = false;
					++colIndex;
				}
			}
			
			if (colIndex < numColMembers && currRowLength > numRowDimensions+colIndex)
			{
		         // Values starting with "#mi" in any case are skipped when suppressMissing is set.
		         // The call recurses to return the next cell.
		         if (suppressMissing && currentLine[numRowDimensions+colIndex]
		                                 .toLowerCase().startsWith("#mi")) {
		        	 colIndex++;
		        	 return next();
		         }
				line[numPov+numRowDimensions] = columnMembers[colIndex];
				line[numPov+numRowDimensions+1]
				     = currentLine[numRowDimensions+colIndex];
				
				NUM_OF_CELLS_TRANSFORMED++;
		
				// The last cell present on the row has been returned. The row is marked done even
				// when it has fewer cells than there are column members.
				if (currRowLength == (numRowDimensions+colIndex+1)) {
					processNewRow = true;
					colIndex = numColMembers;
				} else {
					++colIndex;
				}
			}
			return line;
		}
	}
}

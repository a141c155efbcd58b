package com.brinera.awb.datasync.connectors.common;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A simple parser for Essbase Cell-column multidimensional extracts.
 */
public class CommonCellListCSVParser extends BaseCSVParser {
    /**
     * Output buffer that is reused. getNextRow returns this same array for every data row of the
     * same width, so a caller that keeps a row must copy it first.
     */
    private String [] currentLine  = null;
	private String [] nextLine;
	/**
	 * This is the index of the row last returned. It is -1 before the first call; rows 0 and 1 are
	 * the static rows.
	 */
	private int rowIndex = -1;
    /**
     * Number of columns buffered in nextLine, or -1 when no row is buffered.
     */
    private int nextRowLength = -1;
    private static final String FAILED_TO_TRANSFORM_VALUE = "#Failed";
    private int numPov = 0;


	/**
	 * Creates new instance of the parser.
	 *
	 * @param in the reader producing the CSV parser input.
	 * @param dte the data transformer engine used to translate the dimension members to the Essbase format.
	 * @param errHandler the handler for errors and warnings.
	 * @param suppressMissing whether to suppress the missing data.
	 *
	 */
	public CommonCellListCSVParser(Reader in,  DataTransformerFactory dte, ErrorHandler errHandler, boolean suppressMissing) {
        super(in,  dte, errHandler, suppressMissing);
		try {
            // Rows 0 and 1 are the separator and header lines, so data rows start at index 2.
            dataRowIndex = 2;
            loadStaticMembers();
			loadDimensions();
            if(povDimensions != null && povMembers != null) {
                numPov = povDimensions.length;
            }

            if(allDimensions != null) {
                // One slot per dimension plus one for the cell value.
                nextLine = new String[allDimensions.length + 1];
            }

            if (dte != null) {
                this.transformer = rowFirstTranformer;
            }

		} catch (Exception e) {
			throw new RuntimeException("Error occurred while constructing the EssbaseColumnCSVParser ", e);
		}
	}



	/**
	 * Returns the next row, either a static header row or a data row.
	 *
	 * @return the next row.
	 * @exception NoSuchElementException if there are no more elements
	 * @exception ParseStreamException if a data row is malformed
	 */
	private String [] getNextRow() {
        if(nextRowLength == -1 && !hasNextRow()) {
            throw new NoSuchElementException();
        }
        rowIndex++;
        String [] selRow;
        if(rowIndex < dataRowIndex || nextRowLength < 0) {
            selRow = getNextStaticRow();
        } else {

            // The array is reallocated only when the width changes. Example: two POV members and a
            // 4-column row give a 6-element row, with POV in slots 0-1 and the row in slots 2-5.
            if(currentLine == null || currentLine.length != nextRowLength + numPov) {
                currentLine = new String[nextRowLength + numPov];
            }

            if(numPov > 0 ) {
                System.arraycopy( povMembers, 0, currentLine, 0, numPov);
            }
            //cpy data over
            System.arraycopy( nextLine, 0, currentLine, numPov, nextRowLength);
            selRow = currentLine;
            lineNo++;
            // After the header row, allDimensions already includes the POV dimensions. A
            // multi-column row must therefore have at least one column beyond the dimensions, and
            // a single-column row must be blank.
            if( (nextRowLength == 1  && nextLine[0].trim().length() != 0)
                || (nextRowLength > 1 && selRow.length <= allDimensions.length) ) {
                throw new ParseStreamException(lineNo + 1);
            }

        }
        // Consumes the buffered row so the next hasNextRow reads a fresh line.
        nextRowLength = -1;
        return selRow;
	}


	/**
	 * Returns statuc 1st and 2nd line of the file set.
	 *
	 * @return the static row, or <code>null</code> if there is none for the current row index.
	 */
	private String [] getNextStaticRow() {
		String [] retRow = null;
        if(rowIndex == 0) {
            retRow = SEPERATOR_LINE;
        } else if(rowIndex == 1 && allDimensions != null) {
            if (numPov > 0) {
                //concatinate povMembers in front of allDimensions
                retRow = new String[numPov + allDimensions.length];
                System.arraycopy(povDimensions, 0,  retRow, 0, numPov);
                System.arraycopy(allDimensions, 0,  retRow, numPov, allDimensions.length);
                // Replaces allDimensions with the POV-prefixed list; the width checks in
                // hasNextRow and getNextRow compare against this longer list.
                allDimensions = retRow;
            } else {
                retRow = this.allDimensions;
            }
        }
        //get evaluation order
        if(dte != null && allDimensions != null && this.rowEvalOrderIndexes == null) {
		    // Computed on the first static row that has dimensions, then kept for all later rows.
		    this.rowEvalOrderIndexes = getRowEvalOrderIndexes();
        }

        return retRow;
	}

    private boolean hasNextStaticRow() {
        // Row 0 is always available; row 1 only when the dimensions were loaded.
        return rowIndex == -1 || (rowIndex == 0 && allDimensions != null);
    }

    private boolean hasNextRow() {
        boolean hasNext = false;
		try {
            //if we are here we were already reading off data grid
            if(rowIndex + 1 >= dataRowIndex) {
                // An already buffered row is reported without reading, so repeated hasNext calls
                // do not skip lines.
                if(nextRowLength == -1) {
                    boolean skipRow;
                    do {
                    try {
                    hasNext = (nextRowLength = st.readLine(nextLine)) > 0 ;
                    } catch(ArrayIndexOutOfBoundsException ex) {
                        NUM_OF_CELLS_FAILED ++;
                        nextRowLength = -1;
                        try {st.readToTheEndOfLine();} catch(IOException ioex) {}
                        if (errorHandler != null) {
                            errorHandler.error(new ParseStreamException(-1, new IllegalArgumentException("Invalid record found " + Utils.toString(nextLine))));
                        }
                        return hasNextRow();
                    }


                    //skip data row with missing 
                    skipRow = hasNext && suppressMissing && nextRowLength > 0 && nextLine[nextRowLength - 1].toLowerCase().startsWith("#mi");
                    if (skipRow) {
                        nextRowLength = -1;
                    }
                    } while (skipRow);
                    //The number of columns should match the total number of dimensions, if not this either a data row or a special header row.
                    //Use lines with more number of columns than dimensions.
                    if(hasNext && transformer != null && (nextRowLength + numPov) > allDimensions.length ) {
                        //We use here from outside provided transformer
                        transformer.transform(dte, colDataTransformers, allDimensions, columnMembers, rowEvalOrderIndexes, nextLine, errorHandler);
                        // Rows the transformer marks with "#Failed" are counted and replaced by
                        // the next line read into the same buffer. Those replacement lines skip
                        // the missing-value check above.
                        while(hasNext && nextLine[allDimensions.length - numPov].equalsIgnoreCase(FAILED_TO_TRANSFORM_VALUE)) {
                            NUM_OF_CELLS_FAILED ++;
                            try {
                                hasNext = (nextRowLength = st.readLine(nextLine)) > 0 ;
                                if (transformer != null && (nextRowLength + numPov) > allDimensions.length) {
                                    transformer.transform(dte, colDataTransformers, allDimensions, columnMembers, rowEvalOrderIndexes, nextLine, errorHandler);
                                }
                            } catch(ArrayIndexOutOfBoundsException ex1) {
                                NUM_OF_CELLS_FAILED ++;
                                nextRowLength = -1;
                                try {st.readToTheEndOfLine();} catch(IOException ioex) {}
                                if (errorHandler != null) {
                                    errorHandler.error(new ParseStreamException(-1, new IllegalArgumentException("Invalid record found " + Utils.toString(nextLine))));
                                }
                                return hasNextRow();
                            }
                        }

                        NUM_OF_CELLS_TRANSFORMED++;
                    }

                } else {
                    hasNext = true;
                }

            } else {
                hasNext = hasNextStaticRow();
            }
        } catch(java.io.IOException ioe) {
            // A read failure is reported to the caller.
            nextRowLength = -1;
            iteratorInProgress = false;
            throw new ParseStreamException(lineNo + 1, ioe);
        }

        if(!hasNext) {
            nextRowLength = -1;
            // Clearing the flag here lets createIterator be called again.
            iteratorInProgress = false;
        }
        return hasNext;
    }

	/**
	 * Craetes an iterator over the members parsed by the parser.
	 * @return the iterator against paese member from parser.
	 * @exception IllegalStateException if there is another iterator created that not has read all data
	 */

    public Iterator createIterator() {
        // The flag is cleared only when hasNextRow finds no more rows, so an iterator abandoned
        // early blocks any new one.
        if(iteratorInProgress) {
            throw new IllegalStateException("Trying to create more then one instance of the iterator.");
        }
        iteratorInProgress = true;
        // Restarts at -1 so the first next() returns the separator line.
        rowIndex = -1;
        return new Iterator()
		{
			public void remove() {
			  throw new UnsupportedOperationException();
			}

			public boolean hasNext() { return hasNextRow(); }

			public Object next() {  return getNextRow();  }
		};


	}
}

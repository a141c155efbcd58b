package com.brinera.planning;

import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.sql.HspEnumeration;

/**
 * Only the sign of sortType matters. 0 leaves every pair equal, a positive value keeps the natural
 * order and a negative value reverses it.
 */
public class HspWebCellComparator implements HspComparator {

	// the type of compare
	private int sortType = 1;

	/* Constructor takes one argument - the sort type
	 */
	public HspWebCellComparator(int sortType) {
		this.sortType = sortType;

	}

	/**
	 * Compares the cell values(numbers or strings) of two HspWebCells
	 * for this comparator
	 *
	 * @param c1 HspWebCell to be compared
	 * @param c2 HspWebCell to be compared
	 *
	 * @return
	 *      - For Numeric compare the returned value is > <> 0
	 *      - For Alphanumeric compare the returned value ( +ve/-ve) specifies
	 *          whether a cell is greater than another cell; empty values sort last
	 *      - 0 if the sort type is 0; the result is negated for a negative sort type
	 *
	 */
	public int compare(HspWebCell c1, HspWebCell c2) {
		int returnValue = 0;

		//first check if sortType is none and return equal.
		if(sortType == 0){
			return returnValue;
		}

		String stringCompare1= null;
		String stringCompare2= null;
		double numericCompare1= 0, numericCompare2=0;

		try{

			//check DataType to get the values for the cell and compare numerically or alphabetically.
			if (c1.DataType == HspConstants.DATA_TYPE_ENUMERATION) {
				HspEnumeration enumObj = c1.hspEnumeration;
				if (enumObj != null) {
					if (c1.CellValue != null && !(c1.CellValue.equals(""))
							&& !(c1.CellValue.equalsIgnoreCase("#Missing"))) {
						// A value that is not an integer makes parseInt throw, and the catch below
						// then compares the raw CellValue strings.
						HspEnumeration.Entry enumEntry = enumObj.getEntry(Integer
								.parseInt(c1.CellValue));
						if (enumEntry != null) {
							stringCompare1 = enumEntry.getLabel();

						} else if (c1.CellValue != null && !(c1.CellValue.equals(""))
								&& !(c1.CellValue.equalsIgnoreCase("#missing"))) {
							numericCompare1 = Double.valueOf(c1.CellValue);

						} else {
							stringCompare1 = "";
						}
					} else if (enumObj.getOverrideGridMissing() == true) {
						stringCompare1 = enumObj.getMissingLabel();
					} else {
						stringCompare1 = "";
					}
				}else{
					stringCompare1 = c1.CellValue;

				}
			}else if (c1.DataType == HspConstants.DATA_TYPE_TEXT) {
				stringCompare1 = c1.CellValue;

			}else if (c1.DataType == HspConstants.DATA_TYPE_DATE) {
				stringCompare1 = c1.CellValue;

			}
			else if (c1.CellValue != null && !(c1.CellValue.equals(""))
					&& !(c1.CellValue.equalsIgnoreCase("#missing"))) {
				numericCompare1 = Double.valueOf(c1.CellValue);
			}

			else {
				stringCompare1 = "";
			}

			if (c2.DataType == HspConstants.DATA_TYPE_ENUMERATION) {
				HspEnumeration enumObj = c2.hspEnumeration;
				if (enumObj != null) {
					if (c2.CellValue != null && !(c2.CellValue.equals(""))
							&& !(c2.CellValue.equalsIgnoreCase("#Missing"))) {
						HspEnumeration.Entry enumEntry = enumObj.getEntry(Integer
								.parseInt(c2.CellValue));
						if (enumEntry != null) {
							stringCompare2 = enumEntry.getLabel();

						} else if (c2.CellValue != null && !(c2.CellValue.equals(""))
								&& !(c2.CellValue.equalsIgnoreCase("#missing"))) {
							numericCompare2 = Double.valueOf(c2.CellValue);

						} else {
							stringCompare2 = "";
						}
					} else if (enumObj.getOverrideGridMissing() == true) {
						stringCompare2 = enumObj.getMissingLabel();
					} else {
						stringCompare2 = "";
					}
				}else{
					stringCompare2 = c2.CellValue;

				}
			}  else if (c2.DataType == HspConstants.DATA_TYPE_TEXT) {
				stringCompare2 = c2.CellValue;

			} else if (c2.DataType == HspConstants.DATA_TYPE_DATE) {
				stringCompare2 = c2.CellValue;

			}
			else if (c2.CellValue != null && !(c2.CellValue.equals(""))
					&& !(c2.CellValue.equalsIgnoreCase("#missing"))) {
				numericCompare2 = Double.valueOf(c2.CellValue);
			}
			else {
				stringCompare2 = "";
			}


			//compares the values alphabetically or numerically based on the datatype.
			if (stringCompare1 != null && stringCompare2 != null) {
				if ((stringCompare1.length() == 0) && (stringCompare2.length()) > 0)
					returnValue = 1;
				else if ((stringCompare2.length() == 0)
						&& (stringCompare1.length()) > 0)
					returnValue = -1;
				else
					returnValue = stringCompare1.compareTo(stringCompare2);
			} else if (stringCompare1 == null && stringCompare2 == null) {
				returnValue = Double.compare(numericCompare1, numericCompare2);

			} else if (stringCompare1 != null && stringCompare2 == null) {
				returnValue = 1;

			} else if (stringCompare1 == null && stringCompare2 != null) {
				returnValue = -1;

			}
		}catch(Exception e){
			// In this fallback, null is treated as "". A plain compareTo puts empty values first
			// here, unlike the main path.
			stringCompare1 = c1.CellValue;
			stringCompare2 = c2.CellValue;

			//Some Values of some of cells in displayed string format which cannot be converted to numerical values
			if(stringCompare1==null){
				stringCompare1="";
			}
			if(stringCompare2==null){
				stringCompare2="";
			}
			returnValue = stringCompare1.compareTo(stringCompare2);
		}

		//check for Ascending OR Decending and return accordingly.
		if (sortType < 0){
			returnValue = -returnValue;
		}
		return returnValue;
	}



	@Override
	public int compare(Object o1, Object o2) {
		// Throws ClassCastException for anything that is not an HspWebCell.
		return this.compare((HspWebCell)o1, (HspWebCell)o2);
	}


}

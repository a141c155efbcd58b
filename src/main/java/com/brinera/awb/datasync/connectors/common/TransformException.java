package com.brinera.awb.datasync.connectors.common;

/**
 * Thrown when there is a transform exception.
 * Keeps track of the location of the value to be transformed and the transform used.
 */
public class TransformException
	extends RuntimeException {

	/**
	 * The arrays are stored as passed, not copied, so later changes by the caller show up in
	 * getMessage.
	 */
	private String[] rowMembers;
	private String[] columnMembers;
	private DataTransformer transformer;
	private String dataValue;
	
	/**
	 * @param rowMembers all the row members - if no row members, pass an empty string array
	 * @param columnMembers all the column members - if no column members, pass an empty string array
	 * @param transformer
	 * @param dataValue
	 */
	public TransformException(String[] rowMembers, String[] columnMembers, DataTransformer transformer, String dataValue) {
		this(rowMembers, columnMembers, transformer, dataValue, null);
	}
		
	public TransformException(String[] rowMembers, String[] columnMembers, DataTransformer transformer, String dataValue, Throwable cause) {
		// cause may be null. The four-argument constructor always passes null.
		super(cause);
		this.rowMembers = rowMembers;
		this.columnMembers = columnMembers;
		this.transformer = transformer;
		this.dataValue = dataValue;
	}

	public String[] getRowMembers() {
		return rowMembers;
	}

	public String[] getColumnMembers() {
		return columnMembers;
	}

	public DataTransformer getTransformer() {
		return transformer;
	}

	public String getDataValue() {
		return dataValue;
	}

	/**
	 * Arrays are rendered by Utils.toString, e.g. {"East","Q1"} gives "[East, Q1]". A null array
	 * prints as "null".
	 */
	public String getMessage() {
		StringBuffer sb = new StringBuffer();

		//Prints out the following:
		//The following value <dataValue> failed to transform at cell [row member1, row member2], [column member1, column member2] using transform <transform>.
		//The transform failed with the following error: <error>
		
		sb.append("The following value ").append(getDataValue())
			.append(" failed to transform at cell ").append(Utils.toString(getRowMembers()))
			.append(", ").append(Utils.toString(getColumnMembers()))
			.append(" using transform ").append(getTransformer()).append(".");

		// The second line is added only when a cause was supplied.
		Throwable cause = getCause();
		if (cause != null)
			sb.append("\nThe transform failed with the following error: ").append(cause.toString());

		return sb.toString();
	}
}

package com.brinera.planning.olap;

import com.brinera.planning.sql.HspSupportingDetail;

/**
 *  A form cell for a row of supporting detail.
 */
public class HspDetailFormCell extends HspFormCell {
    private HspSupportingDetail detail;
    private int detailRow;

    public HspDetailFormCell(HspSupportingDetail detail,
    		                 int detailRow) {
    	// The cast picks the String constructor. The name is then set from the detail row label
    	// and stays null when detail is null.
    	super((String) null);
    	this.detail = detail;
    	this.detailRow = detailRow;
    	String name = null;
    	if (detail != null) {
    		name = detail.getRowLabel(detailRow);
    	}
    	setName(name);
    	setType(-10);
    }

	/**
	 * The supporting detail for this cell
	 *
	 * @return detail
	 */
	public HspSupportingDetail getDetail() {
	    return detail;
	}

    public int getDetailRow() {
        return detailRow;
    }

	/**
	 * The detail row operator
	 *
	 * @return operator
	 */
	public int getOperator() {
	    // This and getGeneration need a non-null detail, although the constructor accepts null.
	    return detail.getRowOperator(detailRow);
	}

	/**
	 * The detail row generation
	 *
	 * @return generation
	 */
	@Override
	public int getGeneration() {
	    return detail.getGeneration(detailRow);
	}

    /**
     * Returns the detail row generation added to the inherited query generation.
     *
     * @return the query generation.
     */
	@Override
	public int getQueryGeneration() {
		// For example, a detail row generation of 2 on an inherited query generation of 3 gives 5.
		return getGeneration() + super.getQueryGeneration();
	}

}

/*
 * Picks a DataTransformer for each dimension member when values move from Essbase into Planning.
 * getDataTransformer resolves the dimension and member through the planning bean inherited from
 * HspDefaultDTE, then chooses a transformer from the member's data type code. Numeric and date
 * codes reuse shared static instances. Smart-list and text codes get a new transformer on each
 * call.
 */
package com.brinera.planning.datasync;

import com.brinera.awb.datasync.connectors.common.DataTransformer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.datasync.transformer.NumericToDateTransformer;
import com.brinera.planning.datasync.transformer.NumericToNumericTransformer;
import com.brinera.planning.datasync.transformer.NumericToSmartListTransformer;
import com.brinera.planning.datasync.transformer.NumericToTextTransformer;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;

import java.util.Properties;

public class HspEssbaseToPlanningDTE extends HspDefaultDTE {

	/**
	 * Static, so one instance is shared by every factory object and by every call that sees code
	 * 5.
	 */
	private static final DataTransformer TO_DATE_DATA_TRANSFORMER = new NumericToDateTransformer();

	private static final DataTransformer TO_NUMERIC_DATA_TRANSFORMER = new NumericToNumericTransformer();

	public HspEssbaseToPlanningDTE(HyperionPlanningBean planning,
			String planType) {
		super(planning, planType);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.brinera.awb.datasync.connectors.common.DataTransformerFactory#getDataTransformer(java.lang.String, java.lang.String)
     */
    @Override
    public DataTransformer getDataTransformer(String dimension, String member) {
		int dataType = -1;
		HspDimension dim = planning.getDimension(dimension);
		// An unknown dimension name is reported as a message key plus a DIM_NAME property, not as
		// plain text.
		if (dim == null) {
		    Properties props = new Properties();
		    props.setProperty("DIM_NAME", dimension);
		    throw new HspRuntimeException("MSG_INVALID_DIM_NAME", props);
		}

		HspMember dimMember = planning.getDimMember(
				dim.getId(), member);
		if (dimMember == null) {
			// A member that is missing from the dimension but whose name starts with HSP_ gets the
			// inherited no-op transformer instead of an error. For example, a missing "HSP_X"
			// returns NO_OP_DATA_TRANSFORMER, while a missing "Sales" throws
			// MSG_INVALID_MEMBER_NAME.
			if (member.startsWith(HSP_PREFIX))
				return NO_OP_DATA_TRANSFORMER;
		    Properties props = new Properties();
		    props.setProperty("DIM_NAME", dimension);
		    props.setProperty("MEMBER_NAME", member);
		    throw new HspRuntimeException("MSG_INVALID_MEMBER_NAME", props);
		}
		dataType = dimMember.getDataType();
	
		// Codes 1, 2 and 3 share one numeric instance. Code 0 leaves the switch, so the method
		// returns null. Any code other than 0 to 6 throws IllegalArgumentException.
		switch (dataType) {
		case 0:
			break;
		case 1:
		case 2:
		case 3:
			return TO_NUMERIC_DATA_TRANSFORMER;
		case 4:
			// The member's enumeration id must resolve to a smart list, and the new transformer
			// wraps that list.
			int enumId = dimMember.getEnumerationId();
	        HspEnumeration smartList = planning.getEnumeration(enumId);
	        if (smartList == null) {
	            throw new IllegalArgumentException("Invalid Smart List id: " + enumId);
	        }
	        return new NumericToSmartListTransformer(smartList);
		case 5:
		    return TO_DATE_DATA_TRANSFORMER;
	        case 6:
	        	return new NumericToTextTransformer(planning);
		default:
			throw new IllegalArgumentException("Unrecognized data type: "
					+ dataType);
		}
		return null;
	}

	@Override
	public DataTransformer getDefaultDataTransformer() {
		// Returns the same instance used for codes 1 to 3.
		return TO_NUMERIC_DATA_TRANSFORMER;
	}

}

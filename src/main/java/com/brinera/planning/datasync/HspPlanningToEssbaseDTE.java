/*
 * Picks a DataTransformer for each dimension member when values move from Planning into Essbase,
 * mirroring the Essbase-to-Planning factory with the conversions reversed. getDataTransformer
 * looks up the dimension and member through the inherited planning bean and switches on the
 * member's data type code. An optional ErrorHandler given at construction is passed only to
 * smart-list transformers.
 */
package com.brinera.planning.datasync;

import com.brinera.awb.datasync.connectors.common.DataTransformer;
import com.brinera.awb.datasync.connectors.common.ErrorHandler;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.datasync.transformer.DateToNumericTransformer;
import com.brinera.planning.datasync.transformer.NumericToNumericTransformer;
import com.brinera.planning.datasync.transformer.SmartListToNumericTransformer;
import com.brinera.planning.datasync.transformer.TextToNumericTransformer;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;

import java.util.Locale;
import java.util.Properties;

/**
 * Hsp Data Transformer Factory. Builds data transformers that are
 * used to transform values from Planning to Essbase.
 */
public class HspPlanningToEssbaseDTE extends HspDefaultDTE {

	/**
	 * Static and shared by all factory objects, like the numeric instance below.
	 */
	private static final DataTransformer FROM_DATE_DATA_TRANSFORMER = new DateToNumericTransformer();

	private static final DataTransformer FROM_NUMERIC_DATA_TRANSFORMER = new NumericToNumericTransformer();

	/**
	 * Stays null when the two-argument constructor is used, and is then handed to
	 * SmartListToNumericTransformer as null.
	 */
	private ErrorHandler errorHandler;

	public HspPlanningToEssbaseDTE(HyperionPlanningBean planning,
			String planType) {
		super(planning, planType);
	}

	public HspPlanningToEssbaseDTE(HyperionPlanningBean planning,
                                   String planType, ErrorHandler errorHandler) {
		super(planning, planType);
        this.errorHandler = errorHandler;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.brinera.awb.datasync.connectors.common.DataTransformerFactory#getDataTransformer(java
     * .lang.String, java.lang.String)
     */
    @Override
    public DataTransformer getDataTransformer(String dimension, String member) {
		int dataType = -1;
		HspDimension dim = planning.getDimension(dimension);
		if (dim == null) {
		    Properties props = new Properties();
		    props.setProperty("DIM_NAME", dimension);
		    throw new HspRuntimeException("MSG_INVALID_DIM_NAME", props);
		}

		HspMember dimMember = planning.getDimMember(
				dim.getId(), member);
		// A missing member named with the HSP_ prefix is passed through with the no-op
		// transformer. Any other missing member throws MSG_INVALID_MEMBER_NAME, with both the
		// dimension and member names in the properties.
		if (dimMember == null) {
			if (member.startsWith(HSP_PREFIX))
				return NO_OP_DATA_TRANSFORMER;
		
			//else throw exception;
			Properties props = new Properties();
			props.setProperty("DIM_NAME", dimension);
			props.setProperty("MEMBER_NAME", member);
			throw new HspRuntimeException("MSG_INVALID_MEMBER_NAME",
					props);
		}
		dataType = dimMember.getDataType();
	
		// Code 0 breaks out and ends at the final return null. Codes 1 to 3 share one numeric
		// instance. Codes 4 and 6 build a fresh transformer. Anything outside 0 to 6 throws.
		switch (dataType) {
		case 0:
			break;
		case 1:
		case 2:
		case 3:
			return FROM_NUMERIC_DATA_TRANSFORMER;
		case 4:
			int enumId = dimMember.getEnumerationId();
			// An enumeration id with no smart list behind it fails here, before any transformer is
			// built.
			HspEnumeration smartList = planning.getEnumeration(enumId);
                    if (smartList == null) {
                        throw new IllegalArgumentException("Invalid Smart List id: "
			        + enumId);
		    }
                    // Messages are always loaded for Locale.ENGLISH, whatever locale the caller
                    // uses, and the error handler set at construction goes along with them.
                    return new SmartListToNumericTransformer(smartList,
		            HspMsgsLoader.getHspMsgs(Locale.ENGLISH),
			    this.errorHandler);
		case 5:
			return FROM_DATE_DATA_TRANSFORMER;
                    case 6:
                        // Gets the planning bean itself rather than a shared instance, so each
                        // call creates a new text transformer.
                        return new TextToNumericTransformer(planning);
		default:
			throw new IllegalArgumentException("Unrecognized data type: "
					+ dataType);
		}
		return null;
	}

	@Override
	public DataTransformer getDefaultDataTransformer() {
		// The same numeric instance that codes 1 to 3 return.
		return FROM_NUMERIC_DATA_TRANSFORMER;
	}

}

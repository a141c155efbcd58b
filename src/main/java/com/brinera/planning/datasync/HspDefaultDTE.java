package com.brinera.planning.datasync;

import com.brinera.awb.datasync.connectors.common.DataTransformer;
import com.brinera.awb.datasync.connectors.common.DataTransformerFactory;
import com.brinera.awb.datasync.connectors.common.NoOpTransformer;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;

import java.util.Properties;

abstract class HspDefaultDTE implements DataTransformerFactory {

    static final DataTransformer DEFAULT_DATA_TRANSFORMER = new NoOpTransformer();

    protected HyperionPlanningBean planning;

    protected String planType;

    private static final String HSP_RATES_DIMENSION = "HSP_Rates";

    protected static final DataTransformer NO_OP_DATA_TRANSFORMER = new NoOpTransformer();

	protected static final String HSP_PREFIX = "HSP_";

    /**
     * Both arguments are required. A null planning bean or plan type throws
     * IllegalArgumentException.
     */
    public HspDefaultDTE(HyperionPlanningBean planning, String planType) {
		this.planning = planning;

		if (planning == null) {
		    throw new IllegalArgumentException("Hyperion planning bean is null.");
		}

		this.planType = planType;
		if (planType == null)
			throw new IllegalArgumentException("Plan type is null.");
	}

    /**
     * Gets ordered list of dimensions that need to have data transformations
     * performed. Note that order of dimensions also determines the ordering of
     * the calls to getDataTransformer.
     * 
     * @return String[] array that list the fields (i.e., dimensions) that need
     *         to have a data transformation performed.
     */
    @Override
    public String[] getOrderedTransformDimensions() {
		// An unknown plan type name throws HspRuntimeException with the name under PLAN_TYPE.
		HspCube cube = planning.getCube(planType);
		if (cube == null) {
		    Properties props = new Properties();
		    props.setProperty("PLAN_TYPE", planType);
		    throw new HspRuntimeException("MSG_INVALID_PLAN_TYPE", props);
		}
		HspDimension[] driverDimensions = getDriverDimensions(
				planning, cube.getPlanType());
		String[] transformDims = null;
		HspDimension driverDimension = null;
		int numDims = 0;
		if (driverDimensions != null) {
		    numDims = driverDimensions.length;
		    transformDims = new String[numDims];
		}
		// The result keeps the driver order: the rates dimension first when present, then the
		// enumeration-enabled ones. A slot stays null where the dimension lookup returned null.
		for (int i = 0; i < numDims; i++) {
		    driverDimension = driverDimensions[i];
		    if (driverDimension != null) {
		    	transformDims[i] = driverDimension.getName();
		    }
		}
		return transformDims;
    }

    /**
	 * Gets the array of dimensions with enumerations enabled.
	 * 
	 * @param planningBean the planning bean
	 * @param planType the plan type id
	 * @return HspDimension[] array of Hyperion Planning dimensions with
	 *         enumerations enabled.
	 */
	static HspDimension[] getDriverDimensions(HyperionPlanningBean planningBean,
			int planType) {
	    // For example, a multi-currency application with enumerations on two dimensions gives an
	    // array of length 3: the rates dimension at index 0 and the two others at 1 and 2.
	    HspDimension[] driverDimensions = null;
	    int[] dimIds = planningBean.getDimensionsWithEnumerationsEnabled(planType);
	    int numDims = dimIds.length;

	    int startIndex = 0;
	    // In a multi-currency application the rates dimension must exist. Without it,
	    // HspRuntimeException is thrown naming the current application.
	    if (planningBean.isMultiCurrency()) {
	    	// 30 is the id of the rates dimension
	    	HspDimension ratesDim = planningBean.getDimension(HspConstants.kDimensionRates);
	        if (ratesDim == null) {
	            Properties props = new Properties();
	            props.setProperty("APP_NAME", planningBean.getCurrentApplication());
	            throw new HspRuntimeException("MSG_RATES_DIMENSION_NOT_FOUND", props);
	        }
	        driverDimensions = new HspDimension[numDims + 1];
	        driverDimensions[0] = ratesDim;
	        startIndex = 1;
	    } else {
	        driverDimensions = new HspDimension[numDims];
	    }

	    for (int i = 0; i < numDims; i++) {
	        // startIndex is already 1 here when the rates slot was filled, so the
	        // enumeration-enabled dimensions never overwrite it.
	        driverDimensions[startIndex++] = planningBean.getDimension(dimIds[i]);
	    }

	    return driverDimensions;
	}

}

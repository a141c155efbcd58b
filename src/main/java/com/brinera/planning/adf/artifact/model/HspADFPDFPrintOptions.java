/*
 * Holds PDF print options for the UI as a cached wrapper. It adds a flag that records whether the
 * planning bean had no user print options when the wrapper was built.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspPDFPrintOptions;

/**
 * Bean for the PDF print options.
 *
 */
public class HspADFPDFPrintOptions extends HspADFCachedObject {      
    public HspADFPDFPrintOptions(HspPDFPrintOptions pdfPrintOptions, HyperionPlanningBean hyperionPlanningBean) throws Exception {
        super(pdfPrintOptions, hyperionPlanningBean);        
        // The flag follows the bean's user options, not the options passed in. The field
        // initializer for noPrintOptions runs before this body, so setting it true here is not
        // overwritten.
        if(hyperionPlanningBean.getUserPDFPrintOptions()==null) {
        	noPrintOptions = true;
        }
    }
    
    private boolean noPrintOptions = false;
    
    public HspPDFPrintOptions getPrintingOptions() {
    	return (HspPDFPrintOptions)object;
    }
    

    /**
     * Unlike the other toADF helpers, this one has no null check and always calls the constructor.
     */
    public static HspADFPDFPrintOptions toADF(HyperionPlanningBean planning, HspPDFPrintOptions pdfPrintOptions) throws Exception {
		return new HspADFPDFPrintOptions(pdfPrintOptions, planning);
	}
    
    public boolean getNoPrintOptions() {
    	return noPrintOptions;
    }
    
    public void setNoPrintOptions(boolean nopo) {
    	this.noPrintOptions = nopo;
    }

}

/*
 * Returns the XML member writer for a dimension by testing its id and type in a fixed order and
 * taking the first match; a null dimension throws IllegalArgumentException and an unmatched one
 * throws IllegalStateException.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;

public class XMLMemberFactory {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	/**
	 * Branch order decides overlaps: type 3 gets the entity writer even when its id matches a
	 * later branch, and type 1 outranks every later id test.
	 */
	public static XMLMemberWriter SelectXMLMemberWriter(HspDimension dim) {
		if (dim == null) {
			throw new IllegalArgumentException("dimension is null");
		}
		
		// entity dimension
		if (dim.dimId == HspConstants.kDimensionEntity ||
			dim.dimType == 3 ) {			
				   return XMLEntityWriter.CreateInstance();
		}
		else
		// account dimension
		if (dim.dimId == HspConstants.kDimensionAccount ||
			dim.dimType == 1) {			
				return XMLAccountWriter.CreateInstance();
		}				
		else
		if (dim.dimId == HspConstants.kDimensionVersion) {			
				return XMLVersionWriter.CreateInstance();
		}						
		else
		if (dim.dimId == HspConstants.kDimensionScenario) {			
				return XMLScenarioWriter.CreateInstance();
		}						
		else
		if (dim.dimId == HspConstants.kDimensionYear) {			
				return XMLYearWriter.CreateInstance();
		}						
		else
		if (dim.dimId == HspConstants.kDimensionCurrency) {
				 return XMLCurrencyWriter.CreateInstance();
		}		
		else if (dim.dimId == HspConstants.kDimensionBudgetRequest) {
				 return XMLBudgetRequestWriter.CreateInstance();
		}	
		else
		// time period dimension
		if (dim.dimId == HspConstants.kDimensionTimePeriod ||
		    dim.dimType == 2) {			
				// Type 2 selects this writer only after every earlier id test has failed.
				return XMLTimePerWriter.CreateInstance();
		}		
		else
		// custom and attribute dimensions
		if (dim.dimId > 50000) {				
				// Unmatched ids above 50000 split on whether the dimension is an attribute member;
				// other ids reach the exception.
				if (dim.isAttributeMember()) {
					logger.finer("creating Attrib dimension writer");
					return XMLAttributeWriter.CreateInstance();									
				}
				else
				{
					logger.finer("creating Custom dimension writer");
					return XMLCustWriter.CreateInstance();
				}
		}
		else
			throw new IllegalStateException("Invalid or unknown Dimension");
	}	

}

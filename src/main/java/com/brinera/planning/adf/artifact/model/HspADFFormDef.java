package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.memberselector.model.HspADFMemberNode;
import com.brinera.planning.adf.memberselector.model.HspMSDimension;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.datavalidation.HspDVRule;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspDVHelper;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.sql.HspPDFPrintOptions;
import com.brinera.planning.sql.HspUserVariable;

import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * HspADFFormDef. Wrapper class for HspFormDef object
 * 
 */
public class HspADFFormDef extends HspADFCachedObject {
	private static final HspODLLogger logger	= HspODLLogger
														.getLogger(HspLogComponent.ADF);
    
    /**
     * These are the axis flags passed in by callers. They are compared with equalsIgnoreCase.
     */
    private static final String POV				= "povDims";
	private static final String PAGE			= "pageDims";
	private static final String ROW				= "rowDims";
	private static final String COL				= "colDims";
	
	HspFormDef formObj = null;
	
	public HspADFFormDef(HspFormDef formDef, HyperionPlanningBean planning) {
	    super(formDef, planning);
	    // formObj is the same object that was handed to the superclass, and every wrapper reads
	    // and writes through it.
	    this.formObj = formDef;
    }

	/**
	 * Wrapper to get the form name
	 */
	public String getFormName() {
		return getBaseForm().getName();
	}

	/**
	 * Wrapper to set the name of the form
	 * 
	 * @param formName
	 */
	public void setFormName(String formName) {
		getBaseForm().setObjectName(formName);
	}

	/**
	 * Wrapper to get the description of the form
	 */
	public String getFormDescription() {
		return getBaseForm().getDescription();
	}

	/**
	 * Wrapper to set the description of the form
	 * 
	 * @param formDesc
	 */
	public void setFormDescription(String formDesc) {
		getBaseForm().setDescription(formDesc);
	}

	/**
	 * Wrapper to get the instructions of the form
	 */
	public String getFormInstructions() {
		// Instructions live on the definition itself, while the name and description live on the
		// base form.
		return formObj.getInstructions();
	}

	/**
	 * Wrapper to set the instructions of the form
	 * 
	 * @param formInst
	 */
	public void setFormInstructions(String formInst) {
		formObj.setInstructions(formInst);
	}

	/**
	 * Wrapper to get the base form object
	 */
	public HspForm getBaseForm() {
		return formObj.getBaseForm();
	}

	// Form Options

	/**
	 * Wrapper to get the suppress empty blocks setting of the form
	 */
	public boolean getSuppressEmptyBlocks() {
		return getBaseForm().getSuppressEmptyBlocks();
	}

	/**
	 * Wrapper to set the suppress empty blocks setting of the form
	 * 
	 * @param suppressEmptyBlocks
	 */
	public void setSuppressEmptyBlocks(boolean suppressEmptyBlocks) {
		getBaseForm().setSuppressEmptyBlocks(suppressEmptyBlocks);
	}

	/**
	 * Wrapper to get the suppress missing columns setting of the form
	 */
	public boolean getSuppressMissingCols() {
		return getBaseForm().getSuppressMissingCols();
	}

	/**
	 * Wrapper to set the suppress missing columns setting of the form
	 * 
	 * @param suppressMissingCols
	 */
	public void setSuppressMissingCols(boolean suppressMissingCols) {
		getBaseForm().setSuppressMissingCols(suppressMissingCols);
	}

	/**
	 * Wrapper to get the suppress missing rows setting of the form
	 */
	public boolean getSuppressMissingRows() {
		return getBaseForm().getSuppressMissingRows();
	}

	/**
	 * Wrapper to set the suppress missing rows setting of the form
	 * 
	 * @param suppressMissingRows
	 */
	public void setSuppressMissingRows(boolean suppressMissingRows) {
		getBaseForm().setSuppressMissingRows(suppressMissingRows);
	}
		
	/**
	 * Wrapper to get the plan type for the form
	 */
	public int getPlanType() {
		return getBaseForm().getPlanType();
	}

	/**
	 * Wrapper to set the plan type for the form
	 * 
	 * @param planType
	 */
	public void setPlanType(int planType){
        // Order matters here. The base form and the definition take the new plan type and its base
        // dimensions, the cube id follows the plan type, and only then are unassigned dimensions
        // moved to the POV.
        getBaseForm().setPlanType(planType);
        formObj.setPlanType(planType, planning.getBaseDimensions(planType));
		getBaseForm().setCubeId(planning.getCubeId(planType));
		formObj.moveUnassignedDimsToPOV(planning.getBaseDimensions(planType));
	}
	
	/**
	 * Wrapper to get whether the OfflineUsage is enabled for the form
	 */
	public boolean getOfflineUsageEnabled() {
		return getBaseForm().OfflineUsageEnabled();
	}

	/**
	 * Wrapper to set whether the OfflineUsage is enabled for the form
	 * 
	 * @param offlineUsageEnabled
	 */
	public void setOfflineUsageEnabled(boolean offlineUsageEnabled) {
		getBaseForm().setOfflineUsageEnabled(offlineUsageEnabled);
	}
	
	/**
	 * Wrapper to get whether the Form is Read only for the form
	 */
	public boolean getFormReadonly() {
		return getBaseForm().isFormReadonly();
	}

	/**
	 * Wrapper to set whether the Form is Read only for the form
	 * 
	 * @param formReadonly
	 */
	public void setFormReadonly(boolean formReadonly) {
		getBaseForm().setFormReadonly(formReadonly);
	}
	
	/**
	 * Wrapper to get whether the Form is hidden
	 */
	public boolean getFormHidden() {
		return getBaseForm().isFormHidden();
	}

	/**
	 * Wrapper to set whether the Form is hidden or not
	 * 
	 * @param formHidden
	 */
	public void setFormHidden(boolean formHidden) {
		getBaseForm().setFormHidden(formHidden);
	}
	
	/**
	 * Wrapper to get whether form #missing ID set
	 */
	public boolean getShowPoundMissing() {
		return getBaseForm().showPoundMissing();
	}

	/**
	 * Wrapper to set #missing ID
	 * 
	 * @param showPoundMissing
	 */
	public void setShowPoundMissing(boolean showPoundMissing) {
		getBaseForm().setShowPoundMissing(showPoundMissing);
	}
	
	/**
	 * Wrapper to get whether form has SubPU annotations
	 */
	public boolean getSubPUAnnotations() {
		return getBaseForm().supportsSubPUAnnotations();
	}
 
	/**
	 * Wrapper to set SubPU annotations
	 * 
	 * @param subPUAnnotations
	 */
	public void setSubPUAnnotations(boolean subPUAnnotations) {
		getBaseForm().setSubPUAnnotations(subPUAnnotations);
	}
	
	/**
	 * Wrapper to get if form allows multiple currencies
	 */
	public boolean getRequiresMultiCurrency() {
		return getBaseForm().doesRequireMultiCurrency();
	}
 
	/**
	 * Wrapper to set form MultiCurrency support
	 * 
	 * @param requiresMultiCurrency
	 */
	public void setRequiresMultiCurrency(boolean requiresMultiCurrency) {
		getBaseForm().setRequiresMultiCurrency(requiresMultiCurrency);
	}
	
	/**
	 * Wrapper to get whether mass allocation is enabled for the form
	 */
	public boolean getMassAllocateEnabled() {
		return getBaseForm().massAllocateEnabled();
	}

	/**
	 * Wrapper to set whether mass allocation is enabled for the form
	 * 
	 * @param massAllocateEnabled
	 */
	public void setMassAllocateEnabled(boolean massAllocateEnabled) {
		getBaseForm().setMassAllocateEnabled(massAllocateEnabled);
	}
	
	/**
	 * Wrapper to get whether spreading or grid entry is enabled for the form
	 */
	public boolean getGridSpreadEnabled() {
		return getBaseForm().gridSpreadEnabled();
	}

	/**
	 * Wrapper to set whether spreading or grid entry is enabled for the form
	 * 
	 * @param gridSpreadEnabled
	 */
	public void setGridSpreadEnabled(boolean gridSpreadEnabled) {
		getBaseForm().setGridSpreadEnabled(gridSpreadEnabled);
	}
	
	/**
	 * Wrapper to get whether attaching to cell is enabled for the form
	 */
	public boolean getCellAttachEnabled() {
		return getBaseForm().cellAttachEnabled();
	}

	/**
	 * Wrapper to set whether attaching to cell is enabled for the form
	 * 
	 * @param cellAttachEnabled
	 */
	public void setCellAttachEnabled(boolean cellAttachEnabled) {
		getBaseForm().setCellAttachEnabled(cellAttachEnabled);
	}
	
	/**
	 * Wrapper to return the rowlabel for the form
	 */
	public String getRowLabel() {
		return getBaseForm().getRowLabel();
	}


	/**
	 * Wrapper to set the rowlabel for the form
	 */
	public void setRowLabel(String rowLabel) {
		getBaseForm().setRowLabel(rowLabel);
	}
	
	/**
	 * Wrapper to return Enable Customattriute for the form
	 */
	public boolean getEnableCustomAttributes() {
		return getBaseForm().enableCustomAttributeDisplay();
	}

	/**
	 * Wrapper to set Enable Customattriute for the form
	 * 
	 * @param enableCustomAttributes
	 */
	public void setEnableCustomAttributes(boolean enableCustomAttributes) {
		getBaseForm().setEnableCustomAttributeDisplay(enableCustomAttributes);
	}
	
	/**
	 * Wrapper to return Enable Dynamic User Variables for the form
	 */
	public boolean getEnableDynamicUserVariables() {
		return getBaseForm().areDynamicUserVariablesEnabled();
	}
	
	/**
	 * Wrapper to set Enable Dynamic User Variables for the form
	 * 
	 * @param enableDynamicUserVariables
	 */
	public void setEnableDynamicUserVariables(boolean enableDynamicUserVariables) {
		getBaseForm().setEnableDynamicUserVariables(enableDynamicUserVariables);
		if(!enableDynamicUserVariables)
		{
		    // Turning the option off also drops the stored dynamic user variables. Turning it on
		    // leaves them as they are.
		    formObj.setDynamicUserVariables(null);
		}
	}
	
	/**
	 * Wrapper to set Use Currency Precision for the form
	 * 
	 * @param useCurrencyPrecision
	 */
	public void setUseCurrencyPrecision(boolean useCurrencyPrecision) {
		getBaseForm().setUseCurrencyPrecision(useCurrencyPrecision);
	}
	
	/**
	 * Wrapper to return Use Currency Precision for the form
	 * 
	 * @return	boolan 
	 */
	public boolean getUseCurrencyPrecision() {
		return getBaseForm().getUseCurrencyPrecision();
	}
	
	public void setGlobalAssumptionsForm(boolean globalAssumptionsForm)
	{
		getBaseForm().setGlobalAssumptionsForm(globalAssumptionsForm);
	}
	
	public boolean getGlobalAssumptionsForm()
	{
		return getBaseForm().getGlobalAssumptionsForm();
	}
	
	/**
	 * type is one of the povDims, pageDims, rowDims or colDims flags, matched without case. On a
	 * formula row or column the value becomes the label of the first member. Everywhere else the
	 * value is resolved into members of the dimension.
	 */
	public void handleMemberValueChange(int newDimension, String value, 
											String type, int locId) 
	throws Exception 
	{
		Vector newDimensionMembers;			
		if(ROW.equalsIgnoreCase(type) && 
			formObj.isFormulaLocation(locId, 2)) // 2 - formula row
		{
			// The members are read before clearMembers runs below, and they are added back
			// afterwards with the edited clone at index 0.
			newDimensionMembers = formObj.getMembers(locId, newDimension);
			
			//Modify the label for this member
			HspFormMember member = (HspFormMember)
										((HspFormMember)newDimensionMembers.elementAt(0)).cloneForUpdate();
			member.setLabel(value);
			newDimensionMembers.setElementAt(member, 0);
			
		}			
		else if(COL.equalsIgnoreCase(type) && 
					formObj.isFormulaLocation(locId, 3)) // 3 - formula col
		{
			newDimensionMembers = formObj.getMembers(locId, newDimension);
			
			//Modify the label for this member
			HspFormMember member = (HspFormMember)
										((HspFormMember)newDimensionMembers.elementAt(0)).cloneForUpdate();
			member.setLabel(value);
			newDimensionMembers.setElementAt(member, 0);			
		}
		else            
			newDimensionMembers = HspRTPUtils
										.getMembersVectorFromString(newDimension, 
																	getPlanType(), 
																	value, 
																	planning);					


		if(newDimensionMembers != null) 
		{
			if(POV.equalsIgnoreCase(type))
			{
				// POV keeps only a single member
				while (newDimensionMembers.size() > 1) 
				{
					newDimensionMembers.removeElementAt(newDimensionMembers.size() - 1);
				}
				HspFormMember povMember = 
					(HspFormMember) newDimensionMembers.firstElement();
				if(povMember != null)
					povMember.setQueryType(HspConstants.ESS_QUERY_UNSPECIFIED);	
			}
			
			// The dimension's existing members at this location are replaced, not merged.
			formObj.clearMembers(locId, newDimension);
			
			if ( newDimensionMembers != null && 
					newDimensionMembers.size() > 0) 
			{
				formObj.addMembers(locId, newDimension, newDimensionMembers);
			}
		}
		else
		{
			// If the value resolves to null, the dimension is left cleared and null is passed on
			// to addMembers.
			formObj.clearMembers(locId, newDimension);
			formObj.addMembers(locId, newDimension, null);
		}
	}

	/**
	 * Wrapper to get POV dimensions for the form definition
	 */
	public Vector<HspFormDim> getPOVFormDimObjects() {
		// Unassigned base dimensions of the current plan type are moved to the POV first, so
		// calling this getter changes the definition. POV members are read from location 1.
		formObj.moveUnassignedDimsToPOV(planning.getBaseDimensions(formObj.getBaseForm().getPlanType()));
		Vector<Integer> dims = formObj.getPOVDimensions();
		
		Vector<HspFormDim> formDims = new Vector<HspFormDim>();
		
		for(Integer dimId : dims) {
			formDims.add(new HspFormDim(
								dimId, 
								planning.getDimension(dimId).getName(), 
								formObj.getMembers(1, dimId),
								false));
		}

		return formDims;
	}
	
	/**
	 * Wrapper to get Page dimensions for the form definition
	 */
	public Vector<HspFormDim> getPageFormDimObjects() {
		// Unlike the POV getter, this one does not pull in unassigned dimensions. Page members are
		// read from location 1.
		Vector<Integer> dims = formObj.getPageDimensions();
		
		Vector<HspFormDim> formDims = new Vector<HspFormDim>();
		
		for(Integer dimId : dims) {
			formDims.add(new HspFormDim(
								dimId, 
								planning.getDimension(dimId).getName(), 
								formObj.getMembers(1, dimId),
								false));
		}

		return formDims;
	}	
	
	/**
	 * Wrapper to get Row dimensions for the form definition
	 * 
	 * @param locId	location Id
	 */
	public Vector<HspFormDim> getRowFormDimObjects(int locId) {
		// Location ids below 1 are treated as location 1.
		if(locId < 1)
			locId = 1;		
		Vector<Integer> dims = formObj.getRowDimensions();
		
		Vector<HspFormDim> formDims = new Vector<HspFormDim>();

		for(Integer dimId : dims) {
			formDims.add(new HspFormDim(
								dimId, 
								planning.getDimension(dimId).getName(), 
								formObj.getMembers(locId, dimId),
								formObj.isFormulaLocation(locId, 2))); // 2 - formula row
		}

		return formDims;
	}

	/**
	 * Wrapper to get Column dimensions for the form definition
	 * 
	 * @param locId	location Id
	 */
	public Vector<HspFormDim> getColFormDimObjects(int locId) {
		// Location ids below 1 are treated as location 1.
		if(locId < 1)
			locId = 1;		
		Vector<Integer> dims = formObj.getColDimensions();
		
		Vector<HspFormDim> formDims = new Vector<HspFormDim>();
		
		for(Integer dimId : dims) {
			formDims.add(new HspFormDim(
								dimId, 
								planning.getDimension(dimId).getName(), 
								formObj.getMembers(locId, dimId),
								formObj.isFormulaLocation(locId, 3))); // 3 - formula col
		}

		return formDims;
	}
		
	/**
	 * Wrapper to handle location changes. Typically invoked when a dimension is to be 
	 * deleted or moved around.
	 * 
	 * @param dimIdValue
	 * @param location
	 */	
	public void handleLocationChanges(List dimIdValue, String location){
		// An unrecognized location changes nothing.
		if(POV.equalsIgnoreCase(location)) {
			handlePOVLocationChanges(dimIdValue);
		}
		else if(PAGE.equalsIgnoreCase(location)) {
			handlePageLocationChanges(dimIdValue);
		}
		else if(ROW.equalsIgnoreCase(location)) {
			handleRowLocationChanges(dimIdValue);
		}
		else if(COL.equalsIgnoreCase(location)) {
			handleColLocationChanges(dimIdValue);
		}
	}		

	
	//*********************Location handling code ****************************
	
	/**
	 * Helper method to handle POV location changes. The list holds dimension Ids
	 * followed by the corresponding selected member.
	 * 
	 * @param dimIdValue
	 */
	private void handlePOVLocationChanges(List dimIdValue){
		
	        int newDimension = 0;
			Vector newDimensionMembers = null;

	        HspFormDef formDefinition = formObj;
	
			int numberDimensions = dimIdValue.size();
			
			// Walks the list two entries at a time. The even index holds a dimension id (Integer)
			// and the next index holds its member value (String). A zero id skips the pair.
			for(int d=0;d<numberDimensions;d=d+2){		
				
	                newDimension = ((Integer)dimIdValue.get(d)).intValue();		

	                if(newDimension != 0){

						try{
							String value = (String)dimIdValue.get(d + 1);
							newDimensionMembers = HspRTPUtils
														.getMembersVectorFromString(newDimension, 
																					formDefinition.getBaseForm().getPlanType(), 
																	                value,
																					planning);
							
							if(newDimensionMembers != null) {
								// The POV holds a single member. Extra members are dropped from
								// the end, and the one kept gets query type 0.
								while (newDimensionMembers.size() > 1) {
									newDimensionMembers.removeElementAt(newDimensionMembers.size() - 1);
								}
								HspFormMember povMember = 
									(HspFormMember) newDimensionMembers.firstElement();
								if(povMember != null) {
									povMember.setQueryType(HspConstants.ESS_QUERY_UNSPECIFIED);
								}
							}
						}catch(Exception e){
							// A failed lookup is only logged at finer level. The dimension is
							// still moved to the POV below.
							logger.finer(e);
							newDimensionMembers = null;
						}
										
	                    //Make sure that pov cannot be added to rows				                
	                    Vector rowDimensions = formDefinition.getRowDimensions();
						
						// If this dimension is the only row dimension, the asymmetric row setup is
						// removed before the dimension leaves the rows.
						if(rowDimensions != null && rowDimensions.size() == 1 &&
							((Integer)rowDimensions.firstElement()).intValue() == newDimension){
							
							formDefinition.removeAllAsymmetric(2);
						}					
										
						
	                    //Make sure that pov cannot be added to columns				                
	                    Vector colDimensions = formDefinition.getColDimensions();
						// The same rule applies to columns: a sole column dimension takes the
						// asymmetric column setup with it.
						if(colDimensions != null && colDimensions.size() == 1 &&
							((Integer)colDimensions.firstElement()).intValue() == newDimension){
							
							formDefinition.removeAllAsymmetric(3);					                   
						}					
	  
						// Order matters here. The dimension is taken out of its axis first, and
						// only then are its location-1 members replaced.
						formDefinition.moveDimension(0, newDimension); 
						formDefinition.clearMembers(1, newDimension);
						formDefinition.addMembers(1, 
													newDimension, newDimensionMembers);

	                } 
	
	        }
	}

	/**
	 * Helper method to handle Page location changes. The list holds dimension Ids
	 * followed by the corresponding selected member. A dimension without a selected
	 * member is moved to the pov.
	 * 
	 * @param dimIdValue
	 */
	private void handlePageLocationChanges(List dimIdValue) {
		HspFormDef formDefinition = formObj;
	
		int newDimension = 0;

		Vector existingDimensions = null;
	    int existingDimension = 0;
			
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		
		// Tracks the dimensions already relocated during this call. A dimension placed on the page
		// by one pair is then not pushed back to the POV when a later pair finds it as the
		// existing dimension, and no dimension is moved twice.
		Vector alreadyMoved = new Vector();
	    

		//***************** Page member handling ***************	    
		
		int numberDimensions = dimIdValue.size();

		if(numberDimensions > 0){
			alreadyMoved = new Vector();
			// The page dimensions as they stand before any move, taken through
			// HspCSM.copyIntVector, are the baseline the incoming pairs are compared against.
			existingDimensions  = HspCSM.copyIntVector(formDefinition.getPageDimensions());

			for(int d=0;d<numberDimensions;d=d+2){		
				
				//Find the corresponding existing member of the page
				if (existingDimensions != null && d/2 < existingDimensions.size()) {
				    existingDimension = ((Integer)existingDimensions.elementAt(d/2)).intValue();
		            existingDimensionMembers = formDefinition.getMembers(1, existingDimension);
				}
				else {
					existingDimension = 0;
					existingDimensionMembers = null;
				}

				
				//Find the new member value being passed
				newDimension = ((Integer)dimIdValue.get(d)).intValue();		
                // A zero id means the pair carries no dimension, and its members stay null.
                if (newDimension != 0) {
					try{
						String value = (String)dimIdValue.get(d + 1);
						newDimensionMembers = HspRTPUtils
														.getMembersVectorFromString(newDimension, 
																					formDefinition.getBaseForm().getPlanType(), 
																	                value,
																					planning);
					}catch(Exception e){
						logger.finer(e);
						newDimensionMembers = null;
					}					
                } 
                else {
					newDimensionMembers = null;
                }

                //Now compare the two and act accordingly				
				if (newDimension != existingDimension)	{
					
						//move existing dimension to pov
					if (existingDimension != 0 && 
							!alreadyMoved.contains(new Integer(existingDimension))) {
							formDefinition.moveDimension(0, existingDimension); 
							alreadyMoved.addElement(new Integer(existingDimension));						
					}
						
					//add new dimension to page and add corresponding member
					if (newDimension != 0 ) {		
						//if new dimension has no members, just move to pov

						if(newDimensionMembers != null && newDimensionMembers.size() > 0) {	
							//Make sure that page selection cannot be added to rows				                
							Vector rowDimensions = formDefinition.getRowDimensions();
							// If the incoming page dimension is the only row dimension, the
							// asymmetric row setup is removed first.
							if(rowDimensions != null && rowDimensions.size() == 1 &&
								((Integer)rowDimensions.firstElement()).intValue() == newDimension) {
								
								formDefinition.removeAllAsymmetric(2);					                   
							}
							
							//Make sure that page selection cannot be added to columns				                
							Vector colDimensions = formDefinition.getColDimensions();
							// The same check applies to a sole column dimension.
							if(colDimensions != null && colDimensions.size() == 1 &&
								((Integer)colDimensions.firstElement()).intValue() == newDimension) {
								
								formDefinition.removeAllAsymmetric(3);					                   
							}

							// Page members, like POV members, are kept at location 1.
							formDefinition.moveDimension(1, newDimension); 	                    
							alreadyMoved.addElement(new Integer(newDimension));							
							formDefinition.addMembers(1,
														newDimension, newDimensionMembers);							
						} else {
							// A new dimension without members goes to the POV instead of the page.
							if (!alreadyMoved.contains(new Integer(newDimension))) {
								formDefinition.moveDimension(0, newDimension); 	                    
								alreadyMoved.addElement(new Integer(newDimension));							
							}
						}
					}

					                                                                                   
				}	
				else {
					//if existing and new dimensions are the same
					//check if there was a change in the members. If found
					//replace the page members, or move the dimension to pov when none are given
					boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
					// containSameMembers returns true when the two lists match, so despite the
					// variable name this branch runs only when the members differ.
					if(!memberChanged) {				
						if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {
							formDefinition.clearMembers(1, newDimension); 
							formDefinition.addMembers(1,
															newDimension, newDimensionMembers);		
						} else {
							if (!alreadyMoved.contains(new Integer(newDimension))) {
								formDefinition.moveDimension(0, newDimension); 	                    
								alreadyMoved.addElement(new Integer(newDimension));							
							}
						}
					}
				}
			}
	    }			
	}

	/**
	 * Helper method to handle Row location changes. The list holds dimension Ids
	 * followed by the corresponding selected member. A dimension without a selected
	 * member is moved to the pov.
	 * 
	 * @param dimIdValue
	 */
	private void handleRowLocationChanges(List dimIdValue) {
		int newDimension = 0;

		Vector existingDimensions = null;
	    int existingDimension = 0;
			
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		
		Vector alreadyMoved = new Vector();
	    

		//***************** Row member handling ***************	    

		HspFormDef formDefinition = formObj;

		int locId;

		int numberDimensions = dimIdValue.size();

		existingDimensions  = HspCSM.copyIntVector(formDefinition.getRowDimensions());
		
		
		// Process the first row location (1) along with all additional row locations
		Vector rowLocations = (formDefinition.getRowLocations() != null)? 
								formDefinition.getRowLocations() : new Vector();
		// Location 1 is inserted at the front, so the first row is handled before the additional
		// row locations. Locations are held as Double and truncated to int below.
		rowLocations.add(0, new Double(1f));
		
		for(int i=0; i < rowLocations.size();i++) {
			locId = ((Double)rowLocations.elementAt(i)).intValue();

			for(int d=0;d<numberDimensions;d=d+2){		
				
				//Find the corresponding existing member of the row
				if (existingDimensions != null && d/2 < existingDimensions.size()) {
				    // d steps through id/value pairs, so d/2 is the pair index. For example, d = 4
				    // is compared against the third existing row dimension.
				    existingDimension = ((Integer)existingDimensions.elementAt(d/2)).intValue();
		            existingDimensionMembers = formDefinition.getMembers(locId, existingDimension);
				}
				else {
					existingDimension = 0;
					existingDimensionMembers = null;
				}

				
				//Find the new member value being passed
				newDimension = ((Integer)dimIdValue.get(d)).intValue();		
                if (newDimension != 0) {
					//Formula locations keep their existing members
					if(formDefinition.isFormulaLocation(locId, 2)) {
					    // On a formula row the value is not looked up; the existing members are
					    // kept.
					    newDimensionMembers = existingDimensionMembers;
					}
					else if(newDimension == existingDimension) {
						// For the same dimension the existing members are reused, so the
						// comparison below finds no change and nothing is rewritten.
						newDimensionMembers = existingDimensionMembers;
					}
					else {
						try{
							String value = (String)dimIdValue.get(d + 1);
							newDimensionMembers = HspRTPUtils
															.getMembersVectorFromString(newDimension, 
																						formDefinition.getBaseForm().getPlanType(), 
	    												                                value,
       																					planning);   
                     		
						}catch(Exception e){
							logger.finer(e);
							newDimensionMembers = null;
						}					
                 	}
                }	
                else {
					newDimensionMembers = null;
                }

                //Now compare the two and act accordingly				
				if(formDefinition.isFormulaLocation(locId, 2) /*2 - formula row*/) {
					// Formula rows only react to a different dimension. A zero id, or the
					// dimension already there, leaves the location untouched.
					if (newDimension == 0 || newDimension == existingDimension)	{
						continue;
					}
					
					HspFormMember member = null;

					//Remove it from existing location					
					formDefinition.clearMembers(locId, newDimension); 
					
					//Create a new member for formula
					member = new HspFormMember();
					// The formula placeholder uses the dimension id as its member id and the
					// dimension name as its name. Its label starts as the default formula label.
					member.setMbrId(newDimension);
					member.setDimId(newDimension);
					member.setName(planning.getDimension(newDimension).getName());
					member.setLabel(planning.getHspMsgs().LABEL_FORMULA_LABEL); // the starting value, user will change accordantly
					member.setQueryType(HspConstants.ESS_QUERY_FORMULA);
					member.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
					newDimensionMembers = new Vector();
					newDimensionMembers.add(member);
						
					// The dimension is moved onto the row axis only once across all locations;
					// later locations only receive their members.
					if (!alreadyMoved.contains(new Integer(newDimension))) {
						formDefinition.moveDimension(2, newDimension); 	                    
						alreadyMoved.addElement(new Integer(newDimension));							
					}
	    			formDefinition.addMembers(locId,
	    							    		newDimension, newDimensionMembers);					
				}	
				else if (newDimension != existingDimension)	{
					
						//move existing dimension to pov
					if (existingDimension != 0 && 
							!alreadyMoved.contains(new Integer(existingDimension))) {
							formDefinition.moveDimension(0, existingDimension); 
							alreadyMoved.addElement(new Integer(existingDimension));						
					}
						
					//add new dimension to row and add corresponding member
					if (newDimension != 0 ) {		

						// If the new dimension resolves to no members, it is neither moved nor
						// given members here, though the displaced dimension has already gone to
						// the POV.
						if(newDimensionMembers != null && newDimensionMembers.size() > 0) {	
							
							if (!alreadyMoved.contains(new Integer(newDimension))) {
								//Make sure that row selection cannot be added to col				                
								Vector colDimensions = formDefinition.getColDimensions();
								// If this dimension is the only column dimension, the asymmetric
								// column setup is removed before it moves to rows.
								if(colDimensions != null && colDimensions.size() == 1 &&
									((Integer)colDimensions.firstElement()).intValue() == newDimension) {
								
										formDefinition.removeAllAsymmetric(3);					                   
								}
									
								formDefinition.moveDimension(2, newDimension); 	                    
								alreadyMoved.addElement(new Integer(newDimension));							
							}
							formDefinition.addMembers(locId,
														newDimension, newDimensionMembers);							
						} 
							

					}

                                                                                                           
				}	
				else {
					//if existing and new dimensions are the same
					//check if there was a change in the members. If found
					//replace the row members, or move the dimension to pov when none are given
					boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
					// containSameMembers returns true for matching lists, so this branch runs only
					// when the row members differ. The location's members are cleared before
					// anything is added back.
					if(!memberChanged) {				
						formDefinition.clearMembers(locId, newDimension); 
						
						if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
							formDefinition.addMembers(locId,
															newDimension, newDimensionMembers);		
						} else {
							// An empty result sends the existing dimension to the POV, at most
							// once per call.
							if (!alreadyMoved.contains(new Integer(existingDimension))) {
								formDefinition.moveDimension(0, existingDimension); 	                    
								alreadyMoved.addElement(new Integer(existingDimension));							
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Helper method to handle Column location changes. The list holds dimension Ids
	 * followed by the corresponding selected member. A dimension without a selected
	 * member is moved to the pov.
	 * 
	 * @param dimIdValue
	 * @return
	 */
	private boolean handleColLocationChanges(List dimIdValue) {
		
		int newDimension = 0;

		Vector existingDimensions = null;
	    int existingDimension = 0;
			
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		
		Vector alreadyMoved = new Vector();
	    

		//***************** Col member handling ***************	    

		HspFormDef formDefinition = formObj;

		int locId;

		int numberDimensions = dimIdValue.size();

		existingDimensions  = HspCSM.copyIntVector(formDefinition.getColDimensions());
		
		
		// Process the first column location (1) along with all additional column locations
		Vector colLocations = (formDefinition.getColumnLocations() != null)? 
								formDefinition.getColumnLocations() : new Vector();
		// As for rows, location 1 is put first and then the additional column locations follow.
		colLocations.add(0, new Double(1f));
		
		for(int i=0; i < colLocations.size();i++) {
			locId = ((Double)colLocations.elementAt(i)).intValue();

			for(int d=0;d<numberDimensions;d=d+2){		
				
				//Find the corresponding existing member of the column
				if (existingDimensions != null && d/2 < existingDimensions.size()) {
				    // d/2 is the pair index, as in the row handler: d = 2 compares against the
				    // second column dimension.
				    existingDimension = ((Integer)existingDimensions.elementAt(d/2)).intValue();
		            existingDimensionMembers = formDefinition.getMembers(locId, existingDimension);
				}
				else {
					existingDimension = 0;
					existingDimensionMembers = null;
				}

				
				//Find the new member value being passed
				newDimension = ((Integer)dimIdValue.get(d)).intValue();		
                if (newDimension != 0) {
					//Formula locations keep their existing members
					if(formDefinition.isFormulaLocation(locId, 3)) {
					    newDimensionMembers = existingDimensionMembers;
					}
					else if(newDimension == existingDimension) {
						newDimensionMembers = existingDimensionMembers;
					}
					else {
						try{
							String value = (String)dimIdValue.get(d + 1);
							newDimensionMembers = HspRTPUtils
															.getMembersVectorFromString(newDimension, 
																						formDefinition.getBaseForm().getPlanType(), 
	    												                                value,
       																					planning);   
                     		
						}catch(Exception e){
							logger.finer(e);
							newDimensionMembers = null;
						}					
                 	}
                }	
                else {
					newDimensionMembers = null;
                }

                //Now compare the two and act accordingly				
				if(formDefinition.isFormulaLocation(locId, 3) /*3 -formula col*/) {
					// Formula columns only react to a different dimension; a zero id or an
					// unchanged dimension is skipped.
					if (newDimension == 0 || newDimension == existingDimension)	{
						continue;
					}					
					HspFormMember member = null;

					//Remove it from existing location					
					formDefinition.clearMembers(locId, newDimension); 
					
					//Create a new member for formula
					member = new HspFormMember();
					member.setMbrId(newDimension);
					member.setDimId(newDimension);
					member.setName(planning.getDimension(newDimension).getName());
					member.setLabel(planning.getHspMsgs().LABEL_FORMULA_LABEL); // the starting value, user will change accordantly
					member.setQueryType(HspConstants.ESS_QUERY_FORMULA);
					member.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
					newDimensionMembers = new Vector();
					newDimensionMembers.add(member);
					
					// The move onto the column axis happens once per call, and every later
					// location only gets the placeholder member.
					if (!alreadyMoved.contains(new Integer(newDimension))) {
						formDefinition.moveDimension(3, newDimension); 	                    
						alreadyMoved.addElement(new Integer(newDimension));							
					}
	    			formDefinition.addMembers(locId,
	    							    		newDimension, newDimensionMembers);					
				}	
				else if (newDimension != existingDimension)	{
					
						//move existing dimension to pov
					if (existingDimension != 0 && 
							!alreadyMoved.contains(new Integer(existingDimension))) {
							formDefinition.moveDimension(0, existingDimension); 
							alreadyMoved.addElement(new Integer(existingDimension));						
					}
						
					//add new dimension to column and add corresponding member
					if (newDimension != 0 ) {		

						// If the new dimension resolves to no members, it is neither moved nor
						// given members.
						if(newDimensionMembers != null && newDimensionMembers.size() > 0) {	
							
							if (!alreadyMoved.contains(new Integer(newDimension))) {
								//Make sure that column selection cannot be added to row				                
								Vector rowDimensions = formDefinition.getRowDimensions();
								// If this dimension is the only row dimension, the asymmetric row
								// setup is removed before it moves to columns.
								if(rowDimensions != null && rowDimensions.size() == 1 &&
									((Integer)rowDimensions.firstElement()).intValue() == newDimension) {
								
										formDefinition.removeAllAsymmetric(2);					                   
								}
									
								formDefinition.moveDimension(3, newDimension); 	                    
								alreadyMoved.addElement(new Integer(newDimension));							
							}
							formDefinition.addMembers(locId,
														newDimension, newDimensionMembers);							
						} 
							

					}

                                                                                                           
				}	
				else {
					//if existing and new dimensions are the same
					//check if there was a change in the members. If found
					//replace the column members, or move the dimension to pov when none are given
					boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
					// As in the row handler, this branch runs only when containSameMembers finds
					// the lists different, and the location is cleared before re-adding.
					if(!memberChanged) {				
						formDefinition.clearMembers(locId, newDimension); 

						if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
							formDefinition.addMembers(locId,
															newDimension, newDimensionMembers);		
						} else {
							// An empty result sends the existing column dimension to the POV, once
							// per call.
							if (!alreadyMoved.contains(new Integer(existingDimension))) {
								formDefinition.moveDimension(0, existingDimension); 	                    
								alreadyMoved.addElement(new Integer(existingDimension));							
							}
						}
					}
				}
			}
		}

		// The result is always true.
		return true;
	}
	

	//***************************************************************
	
	
	
	/**
	 * Method to add a new row location to form definition with the dimensions
	 * and members being added are identical to the ones from the passed location Id
	 * @param sourceLocationId The location Id to be replicated
	 * @throws Exception
	 */
	public void addRowLocation(int sourceLocationId) throws Exception
	{
        HspFormDef formDefinition = formObj;
		Vector existingDimensions = formDefinition.getRowDimensions();
	    int existingDimension = 0;
	
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		existingDimensions = HspCSM.copyIntVector(formDefinition.getRowDimensions());
		int location = -1;
		if (existingDimensions != null && existingDimensions.size() > 0 ) {
			for(int d=0;d<existingDimensions.size();d++){	
                existingDimension = (Integer)existingDimensions.elementAt(d);

				// With the old side set to null, the comparison below is false unless the lookup
				// also returns null. So each dimension with resolved members is written to the new
				// location.
				existingDimensionMembers = null;
				// The source members go through their list string and are resolved again, rather
				// than the source's member objects being passed on.
				String membersList = HspCSM.getMembersList(formDefinition.getMembers(sourceLocationId, existingDimension));  
				newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, formDefinition.getBaseForm().getPlanType(), membersList, false, planning);
				
				boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
				if(!memberChanged) {				
					if(location != -1 ) { //this is not the first dimension
						formDefinition.clearMembers(location, existingDimension); 
					} else {
						// The first dimension written creates the new row. Later dimensions clear
						// that row before adding to it.
						location = formDefinition.addRow();
					}
					
					
					if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
						formDefinition.addMembers(location,
														existingDimension, newDimensionMembers);		
					}
				}
			}
			
			
            // Steps the new row up until the location before it is the source, so it ends directly
            // after the source.
            while (formDefinition.getPreviousLocation(location, formDefinition.getRowLocations()) !=  sourceLocationId) { 
                //move the current location in question up
                formDefinition.moveLocation("ROW",location, -1);  	
                //set for the next iteration, the location that will be at the reference location due to the move operation
                location = formDefinition.getPreviousLocation(location, formDefinition.getRowLocations());
            }
		}
	}
	
	/**
	 * Method to add a new column location to form definition with the dimensions
	 * and members being added are identical to the ones from the passed location Id
	 * @param sourceLocationId The location Id to be replicated
	 * @throws Exception
	 */
	public void addColLocation(int sourceLocationId) throws Exception
	{
        HspFormDef formDefinition = formObj;
		Vector existingDimensions = formDefinition.getColDimensions();
	    int existingDimension = 0;
	
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		existingDimensions = HspCSM.copyIntVector(formDefinition.getColDimensions());
		int location = -1;
		if (existingDimensions != null && existingDimensions.size() > 0 ) {
			for(int d=0;d<existingDimensions.size();d++){		
                existingDimension = (Integer)existingDimensions.elementAt(d);

				existingDimensionMembers = null;
				// The source column's members are rebuilt from their list string for the new
				// column.
				String membersList = HspCSM.getMembersList(formDefinition.getMembers(sourceLocationId, existingDimension));  
				newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, formDefinition.getBaseForm().getPlanType(), membersList, false, planning);

				boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
				if(!memberChanged) {				
					if(location != -1 ) { //this is not the first dimension
						formDefinition.clearMembers(location, existingDimension); 
					} else {
						// The first dimension written creates the column, and later ones clear it
						// before adding.
						location = formDefinition.addCol();
					}
					
					
					if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
						formDefinition.addMembers(location, existingDimension, newDimensionMembers);		
					}
				}
			}
			
			
            // Steps the new column left until it sits directly after the source column.
            while (formDefinition.getPreviousLocation(location, formDefinition.getColumnLocations()) !=  sourceLocationId) { 
                //move the current location in question left
                formDefinition.moveLocation("COL",location, -1);   
                //set for the next iteration, the location that will be at the reference location due to the move operation
                location = formDefinition.getPreviousLocation(location, formDefinition.getColumnLocations());
            }
		}				
	}

	
	/**
	 * Adds a formula column directly after sourceLocationId, covering every column dimension.
	 * Nothing happens when the columns have no dimensions.
	 */
	public void addFormulaColLocation(int sourceLocationId) throws Exception {
        HspFormDef formDefinition = formObj;
		Vector existingDimensions = formDefinition.getColDimensions();
	    int existingDimension = 0;
	
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		existingDimensions = HspCSM.copyIntVector(formDefinition.getColDimensions());
		int location = -1;
		if (existingDimensions != null && existingDimensions.size() > 0 ) {
			for(int d=0;d<existingDimensions.size();d++){		
                existingDimension = (Integer)existingDimensions.elementAt(d);
	            
				existingDimensionMembers = null;
				String membersList = HspCSM.getMembersList(formDefinition.getMembers(sourceLocationId, existingDimension));  
				newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, formDefinition.getBaseForm().getPlanType(), membersList, false, planning);
				
				//Create a new formula member and replace it with the ones added
				newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, 
										formObj.getBaseForm().getPlanType(), 
										planning.getDimension(existingDimension).getMemberName(),
										false, planning);
				// The members are resolved from the dimension's own member name. The first one is
				// replaced by a clone carrying an empty formula, the default formula label, query
				// type -1002 and data type 0.
				HspFormMember member = (HspFormMember)
				((HspFormMember)newDimensionMembers.elementAt(0)).cloneForUpdate();
				member.setLabel(planning.getHspMsgs().LABEL_FORMULA_LABEL);
				member.setFormula("");
				member.setQueryType(HspConstants.ESS_QUERY_FORMULA);
				member.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
				newDimensionMembers.setElementAt(member, 0);
		

				boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
				if(!memberChanged) {				
					if(location != -1 ) { //this is not the first dimension
						formDefinition.clearMembers(location, existingDimension); 
					} else {
						location = formDefinition.addCol();
					}
					
					
					if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
						formDefinition.addMembers(location, existingDimension, newDimensionMembers);		
					}
				}
			}
			
            while (formDefinition.getPreviousLocation(location, formDefinition.getColumnLocations()) != sourceLocationId) { 
                //move the current location in question left
                formDefinition.moveLocation("COL",location, -1);    
                //set for the next iteration, the location that will be at the reference location due to the move operation
                location = formDefinition.getPreviousLocation(location, formDefinition.getColumnLocations());
            }
		}
	}

	
	/**
	 * Adds a formula row directly after sourceLocationId, covering every row dimension. Nothing
	 * happens when the rows have no dimensions.
	 */
	public void addFormulaRowLocation(int sourceLocationId) throws Exception {
        HspFormDef formDefinition = formObj;
		Vector existingDimensions = formDefinition.getRowDimensions();
        int existingDimension = 0;

		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		existingDimensions = HspCSM.copyIntVector(formDefinition.getRowDimensions());
		int location = -1;
		if (existingDimensions != null && existingDimensions.size() > 0 ) {
			for(int d=0;d<existingDimensions.size();d++){	
                existingDimension = (Integer)existingDimensions.elementAt(d);

				existingDimensionMembers = null;
				String membersList = HspCSM.getMembersList(formDefinition.getMembers(sourceLocationId, existingDimension));  
				newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, formDefinition.getBaseForm().getPlanType(), membersList, false, planning);
				
				//Create a new formula member and replace it with the ones added
				newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, 
												formObj.getBaseForm().getPlanType(), 
												planning.getDimension(existingDimension).getMemberName(),
												false, planning);
				// As for formula columns, the first resolved member becomes a clone with an empty
				// formula and the default formula label.
				HspFormMember member = (HspFormMember)
				((HspFormMember)newDimensionMembers.elementAt(0)).cloneForUpdate();
				member.setLabel(planning.getHspMsgs().LABEL_FORMULA_LABEL);
				member.setFormula("");
				member.setQueryType(HspConstants.ESS_QUERY_FORMULA);
				member.setDataType(HspConstants.DATA_TYPE_UNSPECIFIED);
				newDimensionMembers.setElementAt(member, 0);

				boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
				if(!memberChanged) {				
					if(location != -1 ) { //this is not the first dimension
						formDefinition.clearMembers(location, existingDimension); 
					} else {
						location = formDefinition.addRow();
					}
					
					
					if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
						formDefinition.addMembers(location, existingDimension, newDimensionMembers);		
					}
				}
			}
			
			
            while (formDefinition.getPreviousLocation(location, formDefinition.getRowLocations()) !=  sourceLocationId) { 
                //move the current location in question up
                formDefinition.moveLocation("ROW",location, -1);  	
                //set for the next iteration, the location that will be at the reference location due to the move operation
                location = formDefinition.getPreviousLocation(location, formDefinition.getRowLocations());
            }
		}
	}

	/**
	 * This method adds a rolling forecast segment, that is a copy of the source row/column in which
	 * the year and period dimensions are replaced with the values provided.
	 * 
	 * @param sourceLocationId Id of the source location from where the new location will be copied
	 * @param yearSubVar Value that will replace the value in the year dimension
	 * @param periodSubVar Value that will replace the value in the period dimension
	 * @param axis Axis of the new location - row (2) or column (3)
	 * @param reUseLocation A boolean indicating whether the source location being used should be removed at the end
	 * @return The location Id of the new added location
	 * @throws Exception
	 */
	public int addRollingForecastSegment(int sourceLocationId, String yearSubVar, String periodSubVar, int axis, boolean reUseLocation) throws Exception {
        HspFormDef formDefinition = formObj;
        Vector existingDimensions = (axis == 3)?
					formDefinition.getColDimensions() : formDefinition.getRowDimensions();
	    int existingDimension = 0;
		Vector newDimensionMembers = null;
		Vector existingDimensionMembers = null;
		
		boolean isColumn = (axis == 3);

		existingDimensions = (isColumn)?
				HspCSM.copyIntVector(formDefinition.getColDimensions()) 
					: HspCSM.copyIntVector(formDefinition.getRowDimensions());

		int location = -1;
		if (existingDimensions != null && existingDimensions.size() > 0 ) {
			for(int d=0;d<existingDimensions.size();d++){	
                existingDimension = (Integer)existingDimensions.elementAt(d);

				existingDimensionMembers = null;
				String membersList = "";
                // Year and period take the given substitution-variable strings, and every other
                // dimension copies the source location's members.
                if(existingDimension == HspConstants.kDimensionYear) // year dimension
                    membersList = yearSubVar;
                else if(existingDimension == HspConstants.kDimensionTimePeriod) // period dimension
                    membersList = periodSubVar;
                else
                    membersList = HspCSM.getMembersList(formDefinition.getMembers(sourceLocationId, existingDimension));
               
                newDimensionMembers = HspRTPUtils.getMembersVectorFromString(existingDimension, formDefinition.getBaseForm().getPlanType(), membersList, false, planning);
				                
                boolean memberChanged =  containSameMembers(existingDimensionMembers, newDimensionMembers);
				if(!memberChanged) {				
					if(location != -1 ) { //this is not the first dimension
						formDefinition.clearMembers(location, existingDimension); 
					} else {
						// Any axis other than 3 adds a row.
						location = (isColumn)? formDefinition.addCol() : formDefinition.addRow();   
					}
					
					if (newDimensionMembers != null && newDimensionMembers.size() > 0 ) {					
						formDefinition.addMembers(location, existingDimension, newDimensionMembers);		
					}
				}
			}
			
			
            // The location > 0 guard skips repositioning when no location was added. A row is
            // repositioned only when axis is 2.
            if(isColumn)
                while (location > 0 && formDefinition.getPreviousLocation(location, formDefinition.getColumnLocations()) != sourceLocationId) 
                        { //move the current location in question left
                        formDefinition.moveLocation("COL",location, -1);  	
                		//set for the next iteration, the location that will be at the reference location due to the move operation
                		location = formDefinition.getPreviousLocation(location, formDefinition.getColumnLocations());
                        }
            else if(axis == 2)
                while ( location > 0 && formDefinition.getPreviousLocation(location, formDefinition.getRowLocations()) !=  sourceLocationId) 
		            {  //move the current location in question up
		                formDefinition.moveLocation("ROW",location, -1);  	
		                //set for the next iteration, the location that will be at the reference location due to the move operation
		                location = formDefinition.getPreviousLocation(location, formDefinition.getRowLocations());
		            }

            // The source is deleted only after the new location sits next to it. When the source
            // was location 1, the method returns 1 instead of the new location's id.
            if(reUseLocation) {
                if(isColumn)
                    formDefinition.deleteCol(sourceLocationId);
                else
                    formDefinition.deleteRow(sourceLocationId);
                
                if(sourceLocationId == 1)
                	location = 1;
            }
		}	
		
		// Returns -1 when the axis has no dimensions.
		return location;
	}

	
	
	/**
	 * This method adds multiple rows/columns to form definition with the passed dimension selector definition
	 * The method clones the passed location in the form definition for all the members defined in the selector,
	 * putting each selected member into the selector dimension of its own location.
	 * 
	 * @param selectedDimension
	 * @throws Exception
	 */
	public void createMultipleLocations(HspMSDimension selectedDimension) throws Exception {
        HspFormDef formDef = formObj;
		Vector existingDimensions = null;
	
	    int existingDimension = 0;
		Vector newDimensionMembers = null;
		HspForm formDetails = formDef.getBaseForm();
	
		// Example: members A, B and C are selected for location 5. A replaces the selector
		// dimension's members in location 5 itself, B goes into a new location after 5, and C into
		// another location after B's.
		int sourceLocationId = selectedDimension.getLocation(),
			msDimId = selectedDimension.getDimId(),
			location = -1;
		
		int axisId = selectedDimension.getAxis();
		// Only axis 3 (columns) and axis 2 (rows) are handled; any other axis does nothing.
		if(axisId==3) 
			existingDimensions = formDef.getColDimensions();
		else if(axisId==2)
			existingDimensions = formDef.getRowDimensions();
		else
			existingDimensions = null;
		
		if(existingDimensions != null && existingDimensions.size() > 0){	
			List<HspADFMemberNode> epmMembers = selectedDimension.getDimMembers();
			// An empty selection changes nothing.
			for(int i=0; i < epmMembers.size();i++) {
				if(i==0){//if it is the first cloned location, replace the selector dimension members
					for(int d=0;d<existingDimensions.size();d++){	
		                existingDimension = (Integer)existingDimensions.elementAt(d);
	
		                if(existingDimension == msDimId){
		                	//Get the member name from tree node
		                	newDimensionMembers = HspRTPUtils
		            			.getMembersVectorFromString(existingDimension, 
															formDetails.getPlanType(), 
															epmMembers.get(i).getMemberName(),
															planning);	
		                }
						else {
							// The other dimensions keep the source location's members, re-resolved
							// from their list string.
							String membersList = HspCSM.getMembersList(formDef.getMembers(sourceLocationId, existingDimension));  
							newDimensionMembers = HspRTPUtils
											.getMembersVectorFromString(existingDimension, 
																		formDetails.getPlanType(), 
																		membersList,
																		planning);
						}
		                formDef.clearMembers(sourceLocationId, existingDimension);
	    				formDef.addMembers(sourceLocationId, existingDimension, newDimensionMembers);					
		            }//End for every dimension
				}// End of processing first location
				else {
					if(axisId==3) location = formDef.addCol();
					else location = formDef.addRow();
					
					for(int d=0;d<existingDimensions.size();d++){	
		                existingDimension = (Integer)existingDimensions.elementAt(d);
	
		                if(existingDimension == msDimId){
		                	//Get the member name from tree node
		                	newDimensionMembers = HspRTPUtils
		            			.getMembersVectorFromString(existingDimension, 
															formDetails.getPlanType(), 
															epmMembers.get(i).getMemberName(),
															planning);	
		                }
						else {
							String membersList = HspCSM.getMembersList(formDef.getMembers(sourceLocationId, existingDimension));  
							newDimensionMembers = HspRTPUtils
											.getMembersVectorFromString(existingDimension, 
																		formDetails.getPlanType(), 
																		membersList,
																		planning);
						}
		                formDef.clearMembers(location, existingDimension);
	    				formDef.addMembers(location, existingDimension, newDimensionMembers);					
		            }//End for every dimension
				
					if(axisId==3){
						while (formDef.getPreviousLocation(location, formDef.getColumnLocations()) != sourceLocationId) { 
			                //move the current location in question left
			                formDef.moveLocation("COL",location, -1);   
			                //set for the next iteration, the location that will be at the reference location due to the move operation
			                location = formDef.getPreviousLocation(location, formDef.getColumnLocations());
			            }
					}else{
						while (formDef.getPreviousLocation(location, formDef.getRowLocations()) !=  sourceLocationId) 
			            {  //move the current location in question up
			                formDef.moveLocation("ROW",location, -1);  	
			                //set for the next iteration, the location that will be at the reference location due to the move operation
			                location = formDef.getPreviousLocation(location, formDef.getRowLocations());
			            }
					}
					// The next location is placed after this one, so the selector order is kept.
					// Its non-selector members come from this location, which already holds the
					// same ones.
					sourceLocationId = location;
				}
			}// End of for multi-select			
		}
	}
	
	/**
	 * Wrapper to delete the selected row location.
	 * 
	 * @param sourceLocationId
	 */
	public void deleteRowLocation(int sourceLocationId) throws Exception{
        HspFormDef formDefinition = formObj;
        int axisId = 2;
		// When the location cannot be deleted, or a formula refers to it, the call returns without
		// deleting anything and without reporting it.
		if(formDefinition.canDeleteLocation(axisId, sourceLocationId) //don't delete if not allowed
			&& !formDefinition.isLocationReferencedByFormula(axisId, sourceLocationId)) {
            formDefinition.deleteRow(sourceLocationId);
		}
	}

	/**
	 * Wrapper to delete the selected column location.
	 * 
	 * @param sourceLocationId
	 */
	public void deleteColLocation(int sourceLocationId)  throws Exception{
        HspFormDef formDefinition = formObj;
        int axisId = 3;
		// The same rule applies to columns: the delete is skipped silently when it is not allowed
		// or a formula refers to the column.
		if(formDefinition.canDeleteLocation(axisId, sourceLocationId) //don't delete if not allowed
			&& !formDefinition.isLocationReferencedByFormula(axisId, sourceLocationId)) {
            formDefinition.deleteCol(sourceLocationId);
	    }	
	}
	
	/**
	 * Wrapper to move the Row location up
	 * 
	 * @param sourceLocationId 
	 */
	public void moveRowLocationUp(int sourceLocationId)  throws Exception{
        HspFormDef formDefinition = formObj;
        // -1 moves the row one place up and 1 moves it one place down; the column moves use the
        // same values for left and right.
        formDefinition.moveLocation("ROW",sourceLocationId, -1); 
	}

	/**
	 * Wrapper to move the Row location down
	 * 
	 * @param sourceLocationId
	 */
	public void moveRowLocationDown(int sourceLocationId)  throws Exception{
        HspFormDef formDefinition = formObj;
        formDefinition.moveLocation("ROW",sourceLocationId, 1); 
	}
	
	/**
	 * Wrapper to move the Column location to the left
	 * 
	 * @param sourceLocationId
	 */
	public void moveColLocationLeft(int sourceLocationId) throws Exception{
        HspFormDef formDefinition = formObj;
        formDefinition.moveLocation("COL",sourceLocationId, -1); 
	}
	
	/**
	 * Wrapper to move the Column location to the right
	 * 
	 * @param sourceLocationId
	 */
	public void moveColLocationRight(int sourceLocationId) throws Exception{
        HspFormDef formDefinition = formObj;
        formDefinition.moveLocation("COL",sourceLocationId, 1); 
	}
	/**
	 * Wrapper to move a dimension up or down in all the locations of the form.
	 * 
	 * @param dimId
	 * @param moveBy
	 */
	public void moveDimensionUpDownFromAllLocations(int dimId, int moveBy) throws Exception{
        HspFormDef formDefinition = formObj;
        formDefinition.moveDimensionUpDownFromAllLocations (dimId, moveBy); 
	}
	
	/**
	 * Wrapper to validate the cached form definition and commit it to the DB
	 * @throws Exception
	 */
	@Override
	public void save() throws Exception
	{
		// First do validations for the form definition
		planning.validateFormDefinition(formObj);
		
        // An id of -1 marks a definition not yet stored, which is added; any other id updates the
        // stored form. Validation runs before either path.
        if(formObj.getIdForCache() == -1)
        {
			HspForm hspForm = formObj.getBaseForm();
			int formFolderId = hspForm.getParentId();
			
			HspFormFolder formFolder = planning.getFormFolder(formFolderId);
			
			// A parent id with no matching folder is replaced by folder id 9 before the form is
			// added.
			if(formFolder == null)
			{
				hspForm.setParentId(HspConstants.gFolder_Forms);
			}
			
			planning.addForm(formObj);
		}
		else
			planning.updateForm(formObj);
	}	

	/**
	 *  Helper method to compare two HspForm Members. It is used to find any change in form
	 *  members.
	 * @param oldMembers Members of a position before moving it up or down
	 * @param newMembers Members of a position after moving it up or down
	 * @return
	 */
	private boolean containSameMembers( Vector oldMembers, Vector newMembers ) {
		
		HspFormMember oldMember = null;
		HspFormMember newMember = null;
		
		// Two null lists match and exactly one null never does. A true result means "same", which
		// is why callers act on false.
		if(oldMembers == null && newMembers == null)
			return true;
		else
			if(oldMembers == null)
				return false;
			else
				if(newMembers == null)
					return false;
		
		if(oldMembers.size() != newMembers.size())
			return false;			

		
		// Members are compared position by position on member id, query type and substitution
		// variable. The same members in a different order count as different. Labels are not
		// compared, so an edit that only changes a label reads as unchanged.
		for(int m=0;m<oldMembers.size();m++){
			oldMember = (HspFormMember)oldMembers.elementAt(m);
			newMember = (HspFormMember)newMembers.elementAt(m);


			//Compare by member id and query type
			if(oldMember.getMbrId() != newMember.getMbrId() 
				|| oldMember.getQueryType() != newMember.getQueryType())
				return false;
			
			String newSubstVar = newMember.getSubstVar();
			String oldSubstVar = oldMember.getSubstVar();

			if (
					(newSubstVar == null && oldSubstVar != null) ||
					(newSubstVar != null && oldSubstVar == null) ||
					(newSubstVar != null && oldSubstVar != null && !(newSubstVar.equals(oldSubstVar)))					
			   )
			{
				return false;
			}
		}
		//If all members match, members are identical
		return true;
	}
	
	/**
	 * Method to get all the Data Validation rules on the selected Row or Column 
	 * @param row
	 * @param col
	 * @return
	 */
	public Vector<HspDVRule> getDataValidationRules(double row, double col)
	{
        // The empty vector is replaced straight away. The result is whatever the definition
        // returns for that row and column.
        Vector<HspDVRule> validationRules = new Vector<HspDVRule>();
        validationRules = formObj.getDataValidationRules(row, col);
		return validationRules;
	}
	
	/**
	 * Method to delete a Data Validation rule from the list of Data Validation rule on a form
	 * @param ruleId
	 */
	public void deleteDVRule(int ruleId)
	{
	      Vector<HspDVRule> validationRules = formObj.getDataValidationRules();

	      for(int j = 0; j<validationRules.size(); j++ )
	      {
	    	  HspDVRule validationRule = validationRules.elementAt(j);
	    	  if(validationRule.getRuleId() == ruleId )
	    	  {
	    		  validationRules.removeElementAt(j);
	    	  }
	      }
	      // The list is set back on the definition after the removals.
	      formObj.setDataValidationRules(validationRules);
	}
	
	/**
	 * Method to validate the data validation rule and dspalys the success or error message for the rule
	 * @param ruleId
	 * @throws Exception
	 */
    public void validateDVRule(int ruleId) throws Exception
	{
	      Vector<HspDVRule> validationRules = formObj.getDataValidationRules();

	      for(int j = 0; j<validationRules.size(); j++ )
	      {
	    	  HspDVRule validationRule = validationRules.elementAt(j);
	    	  if(validationRule.getRuleId() == ruleId )
	    	  {
	    		 // Every rule with this id is validated, with null passed as the second argument.
	    		 HspDVHelper.validate(validationRule, null);
	    	  }
	      }
	}
	
	/**
	 * Wrapper method to get all available Menus on the application
	 * @return a Vector of menus
	 * @throws Exception
	 */
    public Vector<HspMenu> getAvailableMenus() throws Exception{
        Vector<HspMenu> availableMenus = null;

			availableMenus =  planning.getMenus();

            // Menus are sorted by object name only when there is something to sort; a null result
            // is returned as null.
            if(availableMenus != null && availableMenus.size()>0){
				HspObjectNameComparator hspObjectCompare = new HspObjectNameComparator();
				HspCSM.sortVector(availableMenus, hspObjectCompare);
            } 

		return availableMenus;
	}
	
	/**
	 * Wrapper method to get all available User Variables on the application
	 * @return a Vector of User Variables
	 * @throws Exception
	 */
	public Vector<HspUserVariable> getAvailableUVs() throws Exception{
        Vector<HspUserVariable> availableUVs = null;

			availableUVs =  planning.getUserVariables();

		return availableUVs;
	}
	
	/**
	 * Wrapper method to get all available Rules on the application that are not already selected
	 * @return a Vector of Rules
	 */
	public Vector<HspFormCalc> getAvailableRules(int planType){
        HspFormCalc[] formCalcs = planning.getCalcList(planType);
        Vector<HspFormCalc> vFormCalcs = new Vector<HspFormCalc>();
		
        Vector<HspFormCalc> selectedRules = formObj.getCalcScripts();
        
        // A null calc list yields an empty vector.
        for(int i = 0; formCalcs!= null && i < formCalcs.length; i ++)
        {
        	boolean canAddRule = true;
        	HspFormCalc currentAvailableRule = formCalcs[i];
                for(int j = 0; j < selectedRules.size(); j++)
                {
                	HspFormCalc selectedRule = selectedRules.elementAt(j);
                	// A selected rule hides an available one when three things hold: the names
                	// match, every plan type bit of the selected rule is set in the available
                	// rule's plan type, and the selected rule belongs to the requested plan type.
                	// Example: a selected plan type of 2 against an available plan type of 3 gives
                	// 2 & 3 = 2, which is a match.
                	if((selectedRule.getCalcName().equals(currentAvailableRule.getCalcName())) &&
                	   ((selectedRule.getPlanType()&currentAvailableRule.getPlanType()) == selectedRule.getPlanType()) &&
                	   (selectedRule.getPlanType() == planType))
                	{
                		canAddRule = false;
                		break;
                	}
                }
                if(canAddRule)
                	vFormCalcs.add(currentAvailableRule);
        }
        
		return vFormCalcs;
	}
	
	/**
	 * Wrapper to get all Selected Rules
	 * @return
	 * @throws Exception
	 */
	public Vector<HspFormCalc> getSelectedRules() throws Exception{
        Vector<HspFormCalc> selectedRules = null;

			selectedRules =  formObj.getCalcScripts();

		return selectedRules;
	}
	
	/**
	 * Wrapper to get the Print options of the form
	 * @return the Print Options
	 * @throws Exception
	 */
	public HspPDFPrintOptions getPDFPrintOptions() throws Exception{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions != null)
		{
			return getBaseForm().printOptions;
		}
		else
		{
			// The fetched options are returned but not stored on the base form, unlike the getters
			// below.
			return planning.getFormPDFPrintOptions(getBaseForm());
		}
	}
	
	
	/**
	 * Wrapper to set print options for the form
	 * @param printOptions
	 */
	public void setPDFPrintOptions(HspPDFPrintOptions printOptions)
	{
		// Replaces the options object that the other print getters and setters use.
		getBaseForm().printOptions = printOptions;
	}
	
	/**
	 * Wrapper to check whether to print details or not for the form
	 * @return
	 * @throws Exception
	 */
	public boolean getPrintSupportingDetails() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			// The options are loaded once and kept on the base form, so later setters work on the
			// same object.
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.showSupportingDetail();
	}

	/**
	 * Wrapper to set the supporting print for the form.
	 * @param printSupportingDetail
	 */
	public void setPrintSupportingDetails(boolean printSupportingDetail)
	{
		// printOptions is not loaded here. It must already be set, for example by one of the
		// loading getters.
		getBaseForm().printOptions.setSupportingDetail(printSupportingDetail);
	}
	
	/**
	 * Wrapper to set the supporting print order for the form.
	 * @param printReverseSupportingDetail
	 */
	public void setPrintSupportingDetailOrder(boolean printReverseSupportingDetail)
	{
		getBaseForm().printOptions.setSupportingDetailOrder(printReverseSupportingDetail);
	}
	
	/**
	 * Wrapper to get the supporting print order for the form.
	 */
	public boolean getPrintSupportingDetailOrder()
	{
		// printOptions is not loaded here and must already be set.
		return (getBaseForm().printOptions.getSupportingDetailOrder())? true : false;
	}
	
	/**
	 * Wrapper to get the if the cell comments need to be printed or not
	 * @return boolean true or false
	 * @throws Exception
	 */
	public boolean getPrintComments() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.showCellNote;
	}

	/**
	 * Wrapper to set the cell notes print for the form.
	 * @param printCommnets
	 */
	public void setPrintComments(boolean printCommnets)
	{
		getBaseForm().printOptions.showCellNote = printCommnets;
	}

	/**
	 * Wrapper to get the if the data needs to be formatted from DB
	 * @return boolean true or false
	 * @throws Exception
	 */
	public boolean getPrintFormatData() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.formatData;
	}

	/**
	 * Wrapper to set the format data print for the form.
	 * @param formatData
	 */
	public void setPrintFormatData(boolean formatData)
	{
		getBaseForm().printOptions.formatData = formatData;
	}

	/**
	 * Wrapper to get the if the attr members need to be printed or not
	 * @return boolean true or false
	 * @throws Exception
	 */
	public boolean getPrintAttrMembers() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.showAttrib;
	}

	/**
	 * Wrapper to set the attribute members print for the form.
	 * @param showAttrib
	 */
	public void setPrintAttrMembers(boolean showAttrib)
	{
		getBaseForm().printOptions.showAttrib = showAttrib;
	}

	/**
	 * Wrapper to get the if the precision needs to be applied when printing or not
	 * @return boolean true or false
	 * @throws Exception
	 */
	public boolean getPrintApplyPrecision() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.limitPrecision;
	}

	/**
	 * Wrapper to set the Apply Precision print for the form.
	 * @param limitPrecision
	 */
	public void setPrintApplyPrecision(boolean limitPrecision)
	{
		getBaseForm().printOptions.limitPrecision = limitPrecision;
	}
	
	/**
	 * Wrapper to get the if the currency needs to be printed or not
	 * @return boolean true or false
	 * @throws Exception
	 */
	public boolean getPrintShowCurrency() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.showCurrency;
	}

	/**
	 * Wrapper to set the Show Currency print for the form.
	 * @param showCurrency
	 */
	public void setPrintShowCurrency(boolean showCurrency)
	{
		getBaseForm().printOptions.showCurrency = showCurrency;
	}
	
	/**
	 * Wrapper to get the if the account annotations need to be printed or not
	 * @return boolean true or false
	 * @throws Exception
	 */
	public boolean getPrintAccountAnnotations() throws Exception
	{
		//If print options are null first lookup form definition
		if(getBaseForm().printOptions == null)
		{
			getBaseForm().printOptions = planning.getFormPDFPrintOptions(getBaseForm());
		}
		
		return getBaseForm().printOptions.showAdesc;
	}

	/**
	 * Wrapper to set the Account Annotations print for the form.
	 * @param showAdesc
	 */
	public void setPrintAccountAnnotations(boolean showAdesc)
	{
		getBaseForm().printOptions.showAdesc = showAdesc;
	}
	
	public Vector getRows(){
		Vector rows = new Vector();
		
		// The result starts with three zeros and then 1, followed by each row location id
		// truncated to int. For example, locations [2.0, 3.0] give [0, 0, 0, 1, 2, 3].
		for(int i = 0; i < 3; i++){
			rows.add(i,0);
		}
		
		// add(1) appends the Integer 1; it is not an index.
		rows.add(1);
		
		if(formObj.getRowLocations() != null){
			Vector rowLocations = formObj.getRowLocations();
			
			for(int j=0; j < rowLocations.size(); j++){
				rows.add(new Integer(((Double)rowLocations.elementAt(j)).intValue()));
			}
		}
		
		return rows;
	}
	
	public Vector getColumns(){
		Vector cols = new Vector();
		
		// Here there are two leading zeros, then 1, then the column location ids. For example,
		// [4.0] gives [0, 0, 1, 4].
		for(int i = 0; i < 2; i++){
			cols.add(i,0);
		}
		
		cols.add(1);
		
		if(formObj.getColumnLocations() != null){
			Vector colLocations = formObj.getColumnLocations();
			
			for(int j=0; j < colLocations.size(); j++){
				cols.add(new Integer(((Double)colLocations.elementAt(j)).intValue()));
			}
		}
		
		return cols;
	}
	
	/**
	 * Save as a new form
	 * @param newFormName
	 * @throws Exception
	 */
	public void saveAsForm(String newFormName) throws Exception{
		try
		{
			// Sub-PU annotations are switched off when the definition does not allow account-level
			// annotations, before validation sees the definition.
			if(!formObj.AllowsAccountLevelAnnotations())
			{
				formObj.getBaseForm().setSubPUAnnotations(false);
			}
			// First do validations for the form definition
			planning.validateFormDefinition(formObj);
		}
		catch(Exception e)
		{
			throw e;
		}
		
		if(newFormName != null){
			newFormName = newFormName.trim();
		}
		// The current name is recorded as the old name before the trimmed new name is set.
		formObj.getBaseForm().setOldName(formObj.getBaseForm().getObjectName());
		formObj.getBaseForm().setObjectName(newFormName);

		// The new name must clash with neither a form nor a composite form.
		if(!(planning.doesFormExist(formObj.getBaseForm().getObjectName())) && !(planning.doesCompositeFormExist(formObj.getBaseForm().getObjectName())))
		{
			// The old form id is captured before the ids are reset to -1. The definition is then
			// added as a new form, and editing of the old form is cancelled.
			int oldFormId = formObj.getBaseForm().formId;
			formObj.setOldFormId(oldFormId);
			formObj.getBaseForm().setObjectId(-1);
			formObj.getBaseForm().setFormId(-1);
			formObj.getBaseForm().setPosition(-1.0);
			updateFormDefWithNewDVRules(formObj);
			planning.addForm(formObj);
			planning.cancelFormDefEditing(oldFormId);
		}
		else
			throw new DuplicateObjectException("MSG_DUPLICATE_FORM_NAME", formObj.getBaseForm().getObjectName());
	}
	
	/**
	 * Gives the definition a fresh set of data validation rules ahead of adding it as a new form.
	 */
	private void updateFormDefWithNewDVRules(HspFormDef formDef)
	{
		Vector<HspDVRule> dvRules = formDef.getDataValidationRules();
		Vector<HspDVRule> newDVRules = new Vector<HspDVRule>();
		for(int i = 0 ; i < dvRules.size() ; i++)
		{
			// Each rule is replaced by a clone with form id -1. The definition's list is swapped
			// for the new one at the end rather than edited in place.
			HspDVRule dvRule = (HspDVRule)dvRules.elementAt(i).cloneForUpdate();
			// new rules get a negative id
			int rId = new Random().nextInt();
			// Non-negative draws are negated, so ids fall in Integer.MIN_VALUE..0. For example, 57
			// becomes -57, -12 stays -12 and 0 stays 0.
			if(rId >=0)
				dvRule.setRuleId(-rId);
			else
				dvRule.setRuleId(rId);
			dvRule.setFormId(-1);
			newDVRules.add(dvRule);
		}
		formDef.setDataValidationRules(newDVRules);
	}

}

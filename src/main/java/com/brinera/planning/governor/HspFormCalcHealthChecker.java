/*
 * Runs a form-attached business rule as a health check by giving its runtime prompts usable values
 * and then executing it. For a rule tied to a form (positive form id), executeHealthCheck first
 * loads the form's current page with health-check mode switched off and reads the grid's
 * most-recently-used context members. getRTPsFilledWithCtxValues gets the prompts from MRU
 * members, from the form page or from the rule itself, then applies hidden values and defaults.
 * Prompts that are still blank or -1, and multi-select prompts not used as override values,
 * receive a generated value from getValueForHealthCheck. The prompts are security-filtered and set
 * one at a time, with a second substitution for some rejected values, before runCalcScript runs
 * the rule. A thread-inheritable flag records whether business rules run in synchronous mode.
 */
package com.brinera.planning.governor;

import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.hbr.api.thin.HBRParamCellRefPrompt;
import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.HspCachedObjectRWAccessFilter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDataStorageFilter;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRTPSecurityFilterer;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidFormException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchServerImpl;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspMemberMetaRetriever;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.utils.HspCellValueConverter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class HspFormCalcHealthChecker extends HspAbstractHealthchecker {

    private final HspFormCalc formCalc;

    /**
     * Starts as false. Because it is an InheritableThreadLocal, a thread created from this one
     * copies the current value when it is created.
     */
    private static final InheritableThreadLocal<Boolean> brSynchronousMode = new InheritableThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    public static Boolean isBRRunningInSynchronousMode() {
        return brSynchronousMode.get();
    }

    public static void setBRRunningInSynchronousMode(Boolean brSynchronousMode) {
         HspFormCalcHealthChecker.brSynchronousMode.set(brSynchronousMode);
    }

    /**
     * True when the rule is started from a menu. This selects the MRU path for prompt values and
     * makes runCalcScript receive false as its third argument.
     */
    private final boolean launchedFromMenu;

    public HspFormCalcHealthChecker(HspFormCalc formCalc, boolean launchedFromMenu,HyperionPlanningBean hyperionPlanningBean) {
        super(hyperionPlanningBean);
        this.formCalc = formCalc;
        this.launchedFromMenu = launchedFromMenu;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#executeHealthCheck(com.brinera.planning.governor.HspHealthCheckStatus)
     */
    @Override
    protected void executeHealthCheck(HspHealthCheckStatus healthCheckStatus) throws Exception {

        // reload the form to retrieve the current page and context prompt values
        HspFormGrid formGrid = null;
        Vector mruVector = null;
        // Rules whose form id is not positive skip the form load, so formGrid and mruVector stay
        // null.
        if (formCalc.getFormId() > 0) {
            try {
                HspSystemHealthChecker.setRunningInHealthCheckMode(false);  //setting to false as loading form may run the healthcheck again and may raise error again.
                HspFMDB hspFMDB = planning.getHspJS().getFMDB(planning.getSessionId());
                formGrid = hspFMDB.getEmptyFormGrid(formCalc.getFormId(), planning.getSessionId());
                // This first MRU read comes before any page is loaded and is used only to choose
                // the page to load.
                mruVector = getMRUVector(formGrid);
                hspFMDB.loadPage(formGrid, HspFormGridHealthChecker.getCurrentPage(formGrid, mruVector), planning.getSessionId());
                // read the MRU again now that the page is loaded
                mruVector = getMRUVector(formGrid);
            } catch (HspGovernorThresholdException e) {
                // A threshold exception during loading is printed and the check continues;
                // mruVector keeps whatever was read before the failure. Other exceptions propagate
                // after the finally block.
                e.printStackTrace();
            } finally {
                // Restored in finally so that health-check mode is switched back on even when
                // loading throws.
                HspSystemHealthChecker.setRunningInHealthCheckMode(true);
            }
        }

        HBRParam[] rtps = getRTPsFilledWithCtxValues(mruVector, formGrid, formCalc, planning, launchedFromMenu);

        if (rtps != null && rtps.length > 0) {
            HspRTPSecurityFilterer secFilterer = new HspRTPSecurityFilterer(planning);
            // The filterer receives the prompts together with a separate array of their current
            // values, taken just before filtering.
            secFilterer.filterRTPs(rtps, getRTPValues(rtps));

            for (int i = 0; i < rtps.length; i++) {
                try {
                    HspRTPUtils.setRTPValue(rtps[i], rtps[i].value, formCalc.getPlanType(), true, planning);
                } catch (Exception e) {
                    // A failure is retried only for an invalid RTP value, or for an invalid member
                    // when the value is #MISSING (compared ignoring case and surrounding blanks).
                    if (e instanceof InvalidRTPValueException
                            || (e instanceof InvalidMemberException && rtps[i].value.trim().equalsIgnoreCase("#MISSING"))) {
                        // The retry also requires a prompt of type 5, 6, 10 or 11 with a non-blank
                        // selection; the prompt is then set to a generated value. Every other
                        // failure is logged and rethrown.
                        if ((rtps[i].getType() == 5
                                || rtps[i].getType() == 6
                                || rtps[i].getType() == 11 
                                || rtps[i].getType() == 10)
                                && rtps[i].getSelected() != null
                                && rtps[i].getSelected().trim().length() > 0) {
                            HspRTPUtils.setRTPValue(rtps[i], getValueForHealthCheck(planning, rtps[i]), formCalc.getPlanType(), true, planning);
                        } else {
                            HspLogger.LogException(e);
                            throw e;
                        }
                    } else {
                        HspLogger.LogException(e);
                        throw e;
                    }
                }
            }
        }
        // A negative form id runs with true as the third argument. A positive id runs with false
        // when the rule runs on load or save, or was launched from the menu, and with true
        // otherwise. A form id of exactly 0 matches no branch, so no rule runs.
        if (formCalc.getFormId() < 0) {
            planning.runCalcScript(formCalc, rtps, true);
        } else if (formCalc.getFormId() > 0
                && (formCalc.getRunOnLoad() > 0 || formCalc.getRunOnSave() > 0 || launchedFromMenu)) {
            planning.runCalcScript(formCalc, rtps, false);
        } else if (formCalc.getFormId() > 0) {
            planning.runCalcScript(formCalc, rtps, true);
        }
    }

    /**
     * Returns a parallel array: index i holds rtps[i].value.
     */
    private String[] getRTPValues(HBRParam[] rtps){
        String[] rtpValues = new String[rtps.length];
        for (int i=0; i < rtps.length; i++){
            rtpValues[i] = rtps[i].value;
        }
        return rtpValues;
    }
    
    private HBRParam[] getRTPsFilledWithCtxValues(Vector mruVector, HspFormGrid formGrid, HspFormCalc formCalc, HyperionPlanningBean planning, boolean launchedFromMenu) throws Exception {
        HspUtils.verifyArgumentNotNull(formCalc, "formCalc");
        HspUtils.verifyArgumentNotNull(planning, "planning");
        
        HBRParam[] rtps;
	// A form rule that uses MRU takes the rule's prompts filled with MRU members when launched
	// from a menu. Otherwise it reads values from the form's current page, falling back to the
	// rule's prompts if that throws. Every other case uses planning.getRTPs.
	if (formCalc.getFormId() > 0) {
	    if (formCalc.getUseMru()) {
	        if(launchedFromMenu){
	            rtps = planning.getRTPs( formCalc );
	            HspRTPUtils.setRTPValues(rtps, getMRUMembers(mruVector, planning), formCalc.getPlanType(), planning);
	        }else {
	            try{
	        		rtps= HspRTPUtils.getRTPValueFromForm( formCalc, formCalc.getFormId(), formGrid.getCurrentPage(), planning.getCurrentApplication(), planning.getHspJS(), planning.getSessionId());
	            }
	        	    catch(Exception e){
	        		rtps = planning.getRTPs( formCalc );
	        		}
		    }
	    } else {
		rtps = planning.getRTPs( formCalc );
	    }
	} else{
	    rtps = planning.getRTPs( formCalc ); 
	}

	if(rtps!= null && rtps.length > 0){
	    //For hidden variables 
		HspRTPUtils.setHiddenValues(rtps, formCalc.getPlanType(), planning, null, -1);
	    // Hidden values are applied first, so validation sees them; a failure stops the check with
	    // MSG_HIDDEN_VARS.
	    if(!HspRTPUtils.validateHiddenRtps(rtps)){	
	    	throw new HspRuntimeException("MSG_HIDDEN_VARS") ;
	    }

	    // Defaults are applied before the loop below, so only prompts that are still unusable
	    // afterwards get generated values.
	    setRTPValueOrDefaults(formCalc, rtps);

	    for( int i = 0; i < rtps.length; i++){
		// use a health-check value where the prompt has no usable value, or for multi-select prompts not used as override value
		if((rtps[i].value == null || rtps[i].value.trim().length() == 0 || "-1".equals(rtps[i].value))
			|| (!rtps[i].isUseAsOverrideValue() && (rtps[i].getType() == 6 || rtps[i].getType() == 11)))	{
		    // For example, a prompt whose value is "-1" or "  " is replaced, and so is a type 6
		    // prompt holding a value when isUseAsOverrideValue is false.
		    rtps[i].value = getValueForHealthCheck(planning, rtps[i] );
		}
	    }
	}
	return rtps;
    }

    /**
     * Passes each non-null int pair from the MRU vector to update as its two arguments. A null
     * vector leaves the new object without any updates.
     */
    private HspMRUMembers getMRUMembers(Vector mruVector, HyperionPlanningBean planning) {
        HspMRUMembers currentContextMembers = new HspMRUMembers(planning.getUserID());
        if (mruVector != null){
            for (int v=0; v<mruVector.size();v++){
                int pair[] = (int[])mruVector.elementAt(v);
                if( pair!= null)
                	currentContextMembers.update(pair[0],pair[1]);
            }
        }
        return currentContextMembers;
    }
    
    /**
     * Reads MRU entries at the grid's data origin and substitutes user variables in them. As a
     * side effect it also records them in the session's context user variables.
     */
    private Vector getMRUVector(HspFormGrid formGrid) throws InvalidFormException {
        Vector mruVector = new Vector();
		HspWebGrid webGrid = planning.getHspJS().getFMDB(planning.getSessionId()).getWebGrid(formGrid, true, planning.getSessionId());
        mruVector = webGrid.getMRU(webGrid.DataOrigin_r, webGrid.DataOrigin_c);
        mruVector = HspUtils.replaceUserVariables(mruVector, planning);
        planning.updateContextUserVars(mruVector);
        return mruVector;
    }

    private void setRTPValueOrDefaults(HspFormCalc calc, HBRParam[] rtps)
            throws Exception {

	    // Defaults apply only when some prompt is visible and either the rule does not hide
	    // prompts or some prompt is visible or editable. Null prompts and prompts with
	    // readWriteMode 2 keep their current value.
	    if (HspRTPUtils.containsVisibleRTPs(rtps)
	            && (!calc.getHidePrompt() || HspRTPUtils
	                    .containsVisibleOrEditableRTPs(rtps))) {
	        for (int i=0; i< rtps.length; i++) {
	            HBRParam rtp = rtps[i];
	            if (rtp!= null && rtp.readWriteMode != 2) {
	                rtp.value = HspRTPUtils.getRTPValueOrDefault(rtp);
	            }
	        }
	    }
	
    }
    
    
    /**
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getDependentHealthCheckers()
     */
    @Override
    protected ArrayList<HspAbstractHealthchecker> getDependentHealthCheckers() {
        return new ArrayList<HspAbstractHealthchecker>(0);
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactId()
     */
    @Override
    protected int getArtifactId() {
        // The rule's calc id identifies this check's artifact.
        return formCalc.getCalcId();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactType()
     */
    @Override
    protected int getArtifactType() {
        return HspConstants.gObjType_CalcMgrRule;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getArtifactName()
     */
    @Override
    protected String getArtifactName() {
        return formCalc.getCalcName();
    }

    /**
     * @see com.brinera.planning.governor.HspAbstractHealthchecker#getAttribute1()
     */
    @Override
    protected String getAttribute1() {
        HspCube cube = planning.getCubeByPlanType(formCalc.getPlanType());
        // Gives null when no cube matches the rule's plan type.
        return (cube!=null)?cube.getPlanTypeName():null;
    }

    
    /**
     * Produces a value the prompt can run with during the check, chosen by prompt type.
     * Non-enumeration types 1, 2, 3, 8 and 9 use limits or fixed values. Types 5 and 6 use members
     * of the dimension, and types 10 and 11 fill their cell-reference sub-prompts. Type 7 gets the
     * literal Default, and any other type gets #MISSING.
     */
    private String getValueForHealthCheck(HyperionPlanningBean planning, HBRParam rtp) throws Exception{

        // Prompts that allow missing values return at once: types 5 and 6 get an empty string, and
        // every other type gets #MISSING.
        if( rtp.isAllowMissing() ){	
            if( rtp.getType() == 5 
        		|| rtp.getType() == 6 )
                return "";
            else
        		return "#MISSING";
        }
        String retValue = "";
        // The bean may be replaced by one for the prompt's own application, so the DEDB and the
        // cube below come from that application.
        planning = getBeanForEvaluation(planning, rtp);
        HspDEDB hspDEDB = planning.getHspJS().getDEDB( planning.getSessionId() );
        HspCube cube = planning.getCube(rtp.getDatabase());
        if( cube == null ){
            throw new RuntimeException("Invalid plan type was specified for runtime promp");
        }
        HspDimension dim;
        switch ( rtp.getType() ){
        case 1:
        case 2:
        case 3:
        case 8:
        case 9:
            // Enumeration prompts use the entry named before the first comma of the selection; for
            // example, "High,Low" looks up "High". A selection with no comma or a leading comma
            // falls back to the first sorted entry, and an enumeration with no entries gives
            // #MISSING.
            if( rtp.getEnumName() != null && rtp.getEnumName().length() > 0 ){
                HspEnumeration.Entry entry = null;
                HspEnumeration hspEnumeration = planning.getEnumeration(rtp.getEnumName());
                if( rtp.getSelected() != null && rtp.getSelected().trim().length() > 0 ){
                    int index =   rtp.getSelected().indexOf( "," );
                    if( index > 0  ){
                        entry = hspEnumeration.getEntry(rtp.getSelected().substring(0, index) );
                    }
                }
                if( entry == null ){
                    HspEnumeration.Entry[] entries = planning.getEnumerationEntriesSorted(hspEnumeration);
                    if( entries != null && entries.length > 0 ){
                        entry = entries[0];
                    }
                }
                retValue = entry != null ? entry.getEntryId() + "" : "#MISSING";
            } else if( rtp.isNumberLimited() ){
                retValue = rtp.getLowerLimit();
                if( rtp.getType() == 9 ){
                    DateFormat dateFormat = planning.getHspJS().getDateFormat(planning.getSessionId());
                    dateFormat.setLenient(true);
                    Date date = HspCellValueConverter.createDateFromInt( Integer.valueOf(retValue), null );
                    retValue = HspCellValueConverter.createStringFromDate(date, dateFormat);
                }
            } else{
                // Prompts without limits get today's date for type 9 and "1" for the other types.
                if( rtp.getType() == 9 ){
                    retValue = HspCellValueConverter.createStringFromDate(new Date(), planning.getHspJS().getDateFormat(planning.getSessionId()));
                 } else{
                     retValue = "1";
                }
            }
            break;
        case 5:
        case 6:
            // Double quotes are stripped from the dimension name before its root is looked up.
            dim = hspDEDB.getDimRoot( HspUtils.replace(rtp.dimension, "\"", "") );
            retValue = getValueForHealthCheck( planning, hspDEDB, dim, rtp.getType(), rtp.getSelected(), cube.getPlanType(), rtp.getDynamicMemberParent() );
            break;
        case 7:
            retValue = "Default";
            break;
        case 10:  //fall-thru
        case 11:
            HBRParamCellRefPrompt[] cellRefPrompts = rtp.getPrompts();
            // Each sub-prompt with non-blank prompt text receives a member. All sub-prompts are
            // then joined in UI format, with the multi-member flag set for type 11. Without
            // sub-prompts the value stays an empty string.
            if( cellRefPrompts != null && cellRefPrompts.length > 0 ){
                for( int loop1 = 0; loop1 < cellRefPrompts.length; loop1++ ){
                    if( cellRefPrompts[loop1].getPromptText() != null && cellRefPrompts[loop1].getPromptText().trim().length() > 0 ){
                        dim =  hspDEDB.getDimRoot( HspUtils.replace(cellRefPrompts[loop1].getDimension(), "\"", "") );
                        cellRefPrompts[loop1].setMember( getValueForHealthCheck( planning, hspDEDB, dim, rtp.getType(), cellRefPrompts[loop1].getSelected(), cube.getPlanType(), rtp.getDynamicMemberParent()) ) ;
                    }
                }
                retValue = HspCalcMgrLaunchServerImpl.getMembersStringInUIFormat( rtp.getPrompts(), rtp.getType() == 11, false);
            }
            break;
        default:
            retValue = "#MISSING";
            break;
        }
        
        return retValue;
    }

    
    /**
     * Switches to a remote bean when the application is not classic. It also switches when
     * isCalcEngineCalcManager is true and the prompt names a different application, compared
     * ignoring case. Otherwise it keeps the given bean.
     */
    private HyperionPlanningBean getBeanForEvaluation(HyperionPlanningBean planning, HBRParam rtp) {
        HyperionPlanningBean retPlanning = planning;
        if( !planning.getHspJS().isClassicApp() ||  
            (planning.getHspJS().isCalcEngineCalcManager() && 
                 rtp.getApplication() != null && 
                 !rtp.getApplication().equalsIgnoreCase(planning.getCurrentApplication()))
            ){
            retPlanning = HspRTPUtils.getRemoteBean(planning.getHspJS(),rtp.getApplication(), planning.getSessionId());
        }
        return retPlanning;
    }
    
    
    
    /**
     * Same as the full overload, using this checker's own bean.
     */
    private String getValueForHealthCheck(HspDEDB hspDEDB, HspDimension dim, int rtpType, String selected, int planType, String dynamicMbrParent) throws Exception {
        return getValueForHealthCheck(planning, hspDEDB, dim, rtpType, selected, planType, dynamicMbrParent);
    }

    private String getValueForHealthCheck(HyperionPlanningBean planning, HspDEDB hspDEDB, HspDimension dim, int rtpType, String selected, int planType, String dynamicMbrParent) throws Exception {
        String retValue = null;
        // With a selection, the expression is evaluated for the dimension and plan type.
        // Single-member types take the first result's name, while types 6 and 11 join all names.
        // An empty result falls back to a non-blank dynamic member parent, or else gives null.
        if( selected != null && selected.length() > 0 ){
            Vector evaluatedMembers = HspRTPUtils.getEvaluatedMembersVectorFromExpression(dim.getDimId(), planType, selected, 
        														      planning.getHspJS(), planning.getSessionId(), planning.getUserID());
            if( evaluatedMembers != null && evaluatedMembers.size() > 0 ){
                if( rtpType != 6 && rtpType != 11 ){
                    retValue = ( (HspFormMember)  evaluatedMembers.get(0)).getMbrName() ;
                } else{
                    retValue =  HspRTPUtils.memberNamesToString(evaluatedMembers);
                }
            } else {
                if( dynamicMbrParent != null && dynamicMbrParent.trim().length() > 0 ){
                    retValue = dynamicMbrParent;
                }
            }
        } else{
            // Without a selection, single-member types take the first level-zero descendant that
            // passes both the access filter and the data-storage filter, or null if none does.
            // Types 6 and 11 get an expression such as IDescendants(Entity).
            if( rtpType != 6 && rtpType != 11 ){
                // The root member's id equals its dimension id, so the dimension id is passed for
                // both arguments.
                HspMember rootMbr = hspDEDB.getDimMember(dim.getDimId(), dim.getDimId());
                HspMemberMetaRetriever metadataRetriever = new HspMetadataRetrieverImpl(planning.getHspJS(), planType, planning.getSessionId());
                Filter accessFilter = new HspCachedObjectRWAccessFilter(planning, planning.getUser(), 3);
                Filter dataStorageFilter = HspDataStorageFilter.createDataStorageFilter(true, planType, metadataRetriever, 0, 1, 4);
                Filter andFilter = new AndFilter(accessFilter, dataStorageFilter);
                List<HspMember> nonDynCalcMbrs = HspUtils.createFilteredList(rootMbr.getLevelZeroDescendants(planType), andFilter);
                if (nonDynCalcMbrs != null && nonDynCalcMbrs.size() > 0) {
                    retValue = nonDynCalcMbrs.get(0).getMemberName();
               }                
            } else{
                retValue = "IDescendants("+dim.getMemberName()+")";
            }
        }
        return retValue;
    }



}

/*
 * Backs data load settings for a data load dimension and its driver dimension, where -1 in either
 * id means nothing is selected. It reads the stored line item (anchor node) members and driver
 * members, validates user-typed driver members, anchor nodes and unique identifiers, and saves a
 * new configuration. saveDataLoadSetting first writes "DL_STATUS"="ERROR" and the submitted inputs
 * under "RESTORE_DL_DATA" into the planning bean's data load settings map. It removes both keys
 * only after planning.setDriverMembers succeeds, so any failed save leaves them in the map. The
 * validators return a localized message, or null when the input is valid, and throw only when no
 * dimension is selected.
 */
package com.brinera.planning.adf.dataload.datacontrol;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRTPUtils;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.dataload.model.HspADFLineItemMember;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDriverMember;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspLineItemMember;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspDataLoadSettingsDC extends PlanningBaseDataControl{

    private static final HspODLLogger logger = HspODLLogger.getLogger ();
    
    public void initialize () {
    }

    public List<HspADFLineItemMember> getADFLineItemMembers(int selectedDataLoadDimId, int selectedDriverDimId) {
        logger.entering(selectedDataLoadDimId, selectedDriverDimId);
        // When either dimension is unselected (-1), an empty list is returned without asking the
        // planning bean.
        if(selectedDataLoadDimId != -1 && selectedDriverDimId != -1){
            HyperionPlanningBean planning = getPlanning();
            Vector<HspLineItemMember> vLineItemMembers = planning.getLineItemMembers(selectedDataLoadDimId);
            //check if there are any line item members for the selected data load dimension and selected driver dimension
            for(HspLineItemMember lineItemMember : vLineItemMembers){
                if((lineItemMember.baseDimId != selectedDataLoadDimId) || (lineItemMember.driverDimId != selectedDriverDimId)){
                    logger.exiting();
                    return new ArrayList<HspADFLineItemMember>(0);  //Return empty List as line item member doesn't exist in DB which belong to selected dataload and driver dimension
                }
            }
            logger.exiting();
            return HspADFLineItemMember.toADF(planning,vLineItemMembers);
        }else{
            return new ArrayList<HspADFLineItemMember>();  
        }
        
    }

    /**
     * Builds a comma-separated list of member functions for the stored driver members, or returns
     * null when either id is -1, nothing is stored, or any member lies outside the selected driver
     * dimension.
     */
    public String getADFDriverMembersAsString(int selectedDataLoadDimId, int selectedDriverDimId) {
        logger.entering(selectedDataLoadDimId, selectedDriverDimId);
        if(selectedDataLoadDimId != -1 && selectedDriverDimId != -1){
            StringBuffer selectedMembers = new StringBuffer(); 
            
            HyperionPlanningBean planning = getPlanning();
            Vector<HspDriverMember> driverMembers = planning.getDriverMembers(selectedDataLoadDimId);

            if(driverMembers != null && driverMembers.size() != 0){
                int size = driverMembers.size();
                for(int indx=0; indx<size; indx++){
                    HspDriverMember driverMember = driverMembers.elementAt(indx);
                    if(driverMember != null){
                        HspFormMember member = planning.createFormMember(driverMember);
                        if(member!=null) {
                            String memberFunction = HspCSM.getMemberFunction(member);
                            selectedMembers.append(memberFunction);
                            //if a driver member doesn't belong to selected driver dimension, return null
                            if(selectedDriverDimId != driverMember.getDimId()){
                                return null;
                            }
                        }
                        // The delimiter is added for every non-null driver member, even when no
                        // form member was made, so members f1, (none), f2 give "f1,,f2".
                        selectedMembers.append(",");//Insert the delimiter
                    }
                }
                // Drops the trailing comma left by the loop.
                selectedMembers.setLength(selectedMembers.length() - 1);
                logger.exiting(selectedMembers.toString());
                return selectedMembers.toString();
           } else {
               return null;
            }
        }else{
            return null;  
        }
    }
     
     public void saveDataLoadSetting(int dataloadDimid, int selectedDriverDimId, String driverMbrs, Vector<HspADFLineItemMember> lineItemMembers) throws Exception {
         logger.entering(dataloadDimid, selectedDriverDimId, driverMbrs, lineItemMembers);
         HyperionPlanningBean planning = getPlanning();
         //Saving the Status Message for Dataload Settings in the Map
          Map map = planning.getDataLoadSettingsMap();
          if(map!=null){
            planning.getDataLoadSettingsMap().put("DL_STATUS","ERROR");
          }
          //local variables
          boolean validationFailed = false;
          boolean hasLeafNodesAsANMember = false;
          Vector selectedMembersList = null;
          // Records the submitted dimensions, driver member text and line item rows under
          // "RESTORE_DL_DATA" before any check, so they are still in the map if validation or
          // saving fails.
          HashMap<String,Object> restoreDLDataMap = new  HashMap<String,Object>();
          restoreDLDataMap.put("DATA_LOAD_DIM",dataloadDimid);
          restoreDLDataMap.put("DRIVER_DIM",selectedDriverDimId);
          restoreDLDataMap.put("DRIVER_DIM_MEMBER",driverMbrs);
          planning.getDataLoadSettingsMap().put("RESTORE_DL_DATA",restoreDLDataMap);
          
          Vector<HspLineItemMember> lineItemMemberArr = new  Vector<HspLineItemMember>();
          List<Vector> lineItemDetails = new ArrayList<Vector>();

        if((lineItemMembers != null) && (lineItemMembers.size() > 0)){
            for(int x=0; x<lineItemMembers.size(); x++){
              //Copy the line items to a new list and also skip the Empty AN member
              HspADFLineItemMember adfLineItemMember = lineItemMembers.get(x);
              // Rows with no anchor name or no selected members are skipped; each kept row becomes
              // a two-element vector of the unquoted anchor name and the raw member selection
              // text.
              if(adfLineItemMember!=null && 
                 adfLineItemMember.getBaseDimensionName()!=null && 
                 adfLineItemMember.getBaseDimensionName().length()>0 &&
                 adfLineItemMember.getSelectedMembers()!=null && 
                 adfLineItemMember.getSelectedMembers().length()>0){
                  
                 //Remove the QUOTES from the DimensionName
                  Vector<String> tempVect = new Vector<String>();
                  tempVect.add(HspUtils.removeQuotes(adfLineItemMember.getBaseDimensionName()));
                  tempVect.add(adfLineItemMember.getSelectedMembers());
                  lineItemDetails.add(tempVect);
              }
            }   //End FOR Loop
          restoreDLDataMap.put("DL_LIM_DETAILS",lineItemDetails);
          planning.getDataLoadSettingsMap().put("RESTORE_DL_DATA",restoreDLDataMap);

          //Checking whether the Anchor nodes have duplicate or not.
          Set<Integer> allANs = new HashSet<Integer>();
          //Getting the anchornodes and putting it in Set to get the Distinct Members
          HspMember tmpMember = null;  
          int iSize = lineItemDetails.size();
          for (int i=0; i< iSize ;i++){
              // Each anchor name is resolved in the data load dimension; an unknown name stops the
              // save with an exception.
              tmpMember = planning.getDimMember(dataloadDimid,(String)lineItemDetails.get(i).elementAt(0));
             if(tmpMember == null){
                 validationFailed = true;
                 throw new HspRuntimeException("MSG_DL_SPECIFY_VALID_AN_MEMBER");
             }
             // Duplicates are found by member id after quotes are removed, so rows "Total" and
             // "\"Total\"" resolve to one id and throw.
             if(!allANs.add(tmpMember.getId())){
                 validationFailed = true;               
                 throw new HspRuntimeException("MSG_DL_DUPLICATE_ANCHOR_NODE_EXIST");
             }
          //Checking whether LeafNodes are specified as an Anchor Node.
             if(!hasLeafNodesAsANMember && tmpMember.getLevel() == 0){
                 hasLeafNodesAsANMember = true;
             }
             if(validationFailed){
                 break;
             }
          }
        }
        // validationFailed is set only just before a throw, so this block runs whenever the checks
        // above finish.
        if(!validationFailed) {
            HspMember anchorMember = null;
            HspLineItemMember lineItemMember = null;
            HspMbrSelection mbrSelection = null;     
            Vector membersVector = null;
            HspFormMember[] formMemberArr = null;

            //Collecting Line Item Members
            int iSize = lineItemDetails.size();
            for(int i=0; i< iSize ;i++) {             
                anchorMember = planning.getDimMember(dataloadDimid,(String)lineItemDetails.get(i).elementAt(0));
                // Parses the row's member text against the driver dimension across all plan types;
                // invalid text throws out of the save.
                membersVector = HspRTPUtils.getMembersVectorFromString(selectedDriverDimId, HspConstants.PLAN_TYPE_ALL, (String)lineItemDetails.get(i).elementAt(1), planning);
                //Convert the Vector to Array for further processing.
                formMemberArr = new HspFormMember[membersVector.size()];
                int jSize = membersVector.size();
                for(int j = 0; j < jSize; j++){
                    formMemberArr[j] = (HspFormMember)membersVector.elementAt(j);
                }
                mbrSelection = new HspMbrSelection();
                mbrSelection.setRequiredDimId(selectedDriverDimId);         
                mbrSelection.setType(3);
                mbrSelection.setSelectionMode(1);
                // Each row's selection is scoped to the selected driver dimension and holds the
                // members parsed for that row.
                mbrSelection.setMemberSelections(formMemberArr);
    
                //Setting LineItemMember Values
                lineItemMember = new HspLineItemMember();      
                lineItemMember.setBaseDimId(dataloadDimid);
                lineItemMember.setDriverDimId(selectedDriverDimId);
                lineItemMember.setLineItemMbrId(anchorMember.getId());
                // Positions are 1-based in the order of kept rows, so a skipped blank row leaves
                // no gap; the second kept row gets position 2.
                lineItemMember.setPosition(i+1);  
                lineItemMember.setMemberSelections(mbrSelection);
                
                lineItemMemberArr.add(lineItemMember);
            }
            // The driver member text is parsed only when a data load dimension is set; otherwise
            // the driver member array stays null and is passed as null to setDriverMembers.
            if(dataloadDimid != -1){
                    selectedMembersList = HspRTPUtils.getMembersVectorFromString(selectedDriverDimId,HspConstants.PLAN_TYPE_ALL, driverMbrs,planning);
            }else{
                  selectedMembersList = null;
            }
           
            HspDriverMember[] driverMemberArray = null;
                  
           if(selectedMembersList != null){
                driverMemberArray =new HspDriverMember[selectedMembersList.size()];
                if (driverMemberArray != null) {
                    for (int i = 0; i < driverMemberArray.length; i++) {
                        HspFormMember formMember = (HspFormMember) selectedMembersList.elementAt(i);
                        // Each driver member is made from its parsed form member, the data load
                        // dimension and its zero-based index in the parsed list.
                        HspDriverMember driverMember = planning.createDriverMember(formMember,dataloadDimid,i);
                        driverMemberArray[i] = driverMember;
                    }
                }
            }

            if(hasLeafNodesAsANMember){
                throw new HspRuntimeException("MSG_DL_LEAF_MEMBERS_AS_ANCHOR_NODES");
            }
            HspLineItemMember[] hspLineItemMemberArray  = lineItemMemberArr.toArray(new HspLineItemMember[lineItemMemberArr.size()]);
            // Any failure while saving is replaced by a generic message key, and the original
            // exception is not passed to the new one.
            try {
                planning.setDriverMembers(dataloadDimid, selectedDriverDimId, driverMemberArray, hspLineItemMemberArray);
            } catch (Exception e) {
                HspRuntimeException exp = new HspRuntimeException("MSG_CANNOT_SAVE_DRIVER_DATALOAD_MEMBERS");
                logger.throwing(exp);
                throw exp;
            }
            // on successfull save removing these objects from map here.
            planning.getDataLoadSettingsMap().remove("DL_STATUS");
            planning.getDataLoadSettingsMap().remove("RESTORE_DL_DATA");
        }
         logger.exiting();
     }

     /**
      * validate if the list of driver members are valid.
      * @param driverDimId  driver dim you are validating against
      * @param driverMembers members you want to validate
      * @return error message or null if valid members.
      */
     public String validateDriverDimMembers(int driverDimId,String  driverMembers) throws Exception {
         logger.entering(driverDimId, driverMembers);
    	 // With no driver dimension selected (-1), the method throws instead of returning a
    	 // message.
    	 if(driverDimId ==-1 ) {
    		 throw new HspRuntimeException(getPlanning().getHspMsgs().MSG_DL_SELECT_DD_BEFORE_SPECIFYING_DM);
    	 }
         try {
            // The parsed members are discarded; only an InvalidMemberException is turned into a
            // returned message, and other exceptions propagate.
            HspRTPUtils.getMembersVectorFromString(driverDimId,HspConstants.PLAN_TYPE_ALL, driverMembers,getPlanning());
         } catch (InvalidMemberException ime) {
             logger.throwing(ime);
             return ime.getLocalizedMessage();
         }
         logger.exiting();
        return null;
     }

    public String validateAnchoreNode(int dataLoadDimId,String  anchorNode) throws  Exception{
         logger.entering(dataLoadDimId, anchorNode);
    	 if(dataLoadDimId ==-1) {
    		 throw new HspRuntimeException(getPlanning().getHspMsgs().MSG_DL_SELECT_DD_BEFORE_SPECIFYING_DM);
    	 }
    	 //NOTE member functions are not supported for AN members, so return the appropriate error message.
         if(HspUtils.isMemberFunction(anchorNode)){
        	 logger.exiting();
             return getPlanning().getHspMsgs().MSG_DL_CANNOT_SPECIFY_MEMBER_FN_AS_AN_MEMBER;
         }
         // Any name that resolves to a member of the data load dimension is accepted; leaf and
         // duplicate checks happen only when saving.
         HspMember anchorMember = getPlanning().getDimMember(dataLoadDimId,anchorNode);
         if(anchorMember == null) {
        	 logger.exiting();
             return getPlanning().getHspMsgs().MSG_DL_SPECIFY_VALID_AN_MEMBER;
         }
         logger.exiting();
         return null;
    }

    public String validateUniqeIdentifier(int driverDimId,String uniqueIdentifier) throws Exception {
         logger.entering(driverDimId, uniqueIdentifier);
    	 if(driverDimId ==-1 ) {
    		 throw new HspRuntimeException(getPlanning().getHspMsgs().MSG_DL_SELECT_DD_BEFORE_SPECIFYING_DM);
    	 }
         try {
            // Unique identifiers are validated in the same way as driver members: they are parsed
            // against the driver dimension, and only an InvalidMemberException becomes a returned
            // message.
            HspRTPUtils.getMembersVectorFromString(driverDimId,HspConstants.PLAN_TYPE_ALL, uniqueIdentifier,getPlanning());
         } catch (InvalidMemberException ime) {
             logger.throwing(ime);
             return ime.getLocalizedMessage();
         }
         logger.exiting();
        return null;
    }

}

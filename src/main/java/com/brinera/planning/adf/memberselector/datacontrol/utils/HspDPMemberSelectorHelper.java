package com.brinera.planning.adf.memberselector.datacontrol.utils;

import com.brinera.planning.AndFilter;
import com.brinera.planning.Filter;
import com.brinera.planning.HspBasePMMemberFilter;
import com.brinera.planning.HspDPCreatorEntityFilter;
import com.brinera.planning.HspMemberNode;
import com.brinera.planning.HspPMMemberRWAccessFilter;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.approval.model.HspAdfRuntimePMMember;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPMSVDimBinding;

import java.util.ArrayList;
import java.util.List;

/**
* This class contains helper methods to return data member selection for Runtime Prompts
 */
public class HspDPMemberSelectorHelper
{
    HyperionPlanningBean planningBean;    
    /**
     * Alias table is read once from the user's preferences at construction. A preference changed
     * later is not seen by this instance. It is used only for child nodes.
     */
    private int aliasTblId = -1;

    /** Constructs a new HspDPMemberSelectorHelper instance.
     *@param planning HyperionPlanningBean instance
     */
    public HspDPMemberSelectorHelper(HyperionPlanningBean planning)
    {
      this.planningBean = planning;
      this.aliasTblId = planning.getPreferencesOrDefault().getAliastblId();
    }

    /**
     * Returns a List containing single HspMemberNode object corresponding
     * to the DP Member Selection being entered for the Runtime prompt.
     * @param scenarioId ID of the Scenario to which this DP dimension belongs
     *@param versionId ID of the Version to which this DP dimension belongs
     *@param dpMemberId Selected DP member ID
     * @throws Exception if some error occurs
     * @return Returns a List containing Member Node which is root of the picklist being built for the prompt.
     */
    public List<HspMemberNode> getRuntimePMMember(int scenarioId, int versionId, int dpMemberId) throws Exception{
      HspAdfRuntimePMMember root;
      HspMemberNode memberNode;
      Filter pmMemberFilter;
      int selectedPMDimId;
      
      List<HspMemberNode> epmMembers = new ArrayList<HspMemberNode>(); //Hold all dimension members for PM Dimensions

      // An id below 1 means no scenario or version, so an empty list is returned rather than null.
      if (scenarioId < 1 || versionId < 1)
        return epmMembers;

      // Passing 0 as the decision package looks up the binding without one.
      HspPMSVDimBinding pmSVDimBinding = this.planningBean.getPMSVDimBinding(scenarioId, versionId, 0);

      if (pmSVDimBinding == null)
         return epmMembers;
      
      // Null when dpMemberId is 0 or less, and it is passed on to the runtime root as null.
      HspMember dpMember = getDPMember(scenarioId, versionId, dpMemberId);
      selectedPMDimId = pmSVDimBinding.getPMDimId();
      HspPMMember rootPMMember = (HspPMMember)this.planningBean.getDimMember(selectedPMDimId, selectedPMDimId);
      
      Filter basePMMemberFilter = new HspBasePMMemberFilter(this.planningBean);
      // Access mode is 1 when a DP member is selected and 2 when none is.
      Filter accessFilter = new HspPMMemberRWAccessFilter(this.planningBean, this.planningBean.getUser(), dpMemberId > 0 ? 1 : 2);
      pmMemberFilter = new AndFilter(basePMMemberFilter, accessFilter);
      
      //For creator entity value of logged in user is needed
      if (dpMemberId > 0){
        Filter creatorEntityFilter = new HspDPCreatorEntityFilter(this.planningBean, this.planningBean.getUser(), 1, ((HspDPMember)dpMember).getEntityId());
        pmMemberFilter = new AndFilter(pmMemberFilter, creatorEntityFilter);
      }
      
      root = new HspAdfRuntimePMMember(this.planningBean, rootPMMember, this.planningBean.getScenario(scenarioId), this.planningBean.getVersion(versionId), dpMember, selectedPMDimId, pmMemberFilter);

      // The root label uses the member's own alias, while children use the preferred alias table
      // in getChildren.
      memberNode = new HspMemberNode(root.getPmMember(), root.getPmMember().getAlias(), root.getPmMember().getGeneration());
      memberNode.setChildren(getChildren(root));

      epmMembers.add(memberNode);

      return epmMembers;
    }
    
    /**
     * Returns a List containing single HspMemberNode object corresponding
     * to the PM Member corresponding to selected Budget Request under the respective DP Member
     * @param scenarioId ID of the Scenario to which the DP dimension belongs
     *@param versionId ID of the Version to which the DP dimension belongs
     *@param decisionPackageId Selected DP member ID
     *@param budgetRequestId Selected Budget Request(PM Member) ID
     *@return Returns a List containing Member Node which is root of the picklist being built for the prompt.
     * @throws Exception if some error occurs
     */
    public List<HspMemberNode> getRuntimePMMemberForBR(int scenarioId, int versionId, int decisionPackageId, int budgetRequestId) throws Exception{
      HspAdfRuntimePMMember root;
      HspMemberNode memberNode;
      Filter pmMemberFilter;
      int selectedPMDimId;
      
      List<HspMemberNode> epmMembers = new ArrayList<HspMemberNode>(); //Hold all dimension members for PM Dimensions

      if (scenarioId < 1 || versionId < 1)
        return epmMembers;

      // Unlike getRuntimePMMember, the binding is looked up for the given decision package rather
      // than 0.
      HspPMSVDimBinding pmSVDimBinding = this.planningBean.getPMSVDimBinding(scenarioId, versionId, decisionPackageId);

      if (pmSVDimBinding == null)
         return epmMembers;
      
      // Either member is null when its id is 0 or less.
      HspMember budgetRequest = getDPMember(scenarioId, versionId, budgetRequestId);
      HspMember decisionPackage = getDPMember(scenarioId, versionId, decisionPackageId);
      selectedPMDimId = pmSVDimBinding.getPMDimId();
      HspPMMember rootPMMember = (HspPMMember)this.planningBean.getDimMember(selectedPMDimId, selectedPMDimId);
      
      Filter basePMMemberFilter = new HspBasePMMemberFilter(this.planningBean);
      // Access mode follows the budget request: 1 if one is selected, 2 otherwise.
      Filter accessFilter = new HspPMMemberRWAccessFilter(this.planningBean, this.planningBean.getUser(), budgetRequestId > 0 ? 1 : 2);
      pmMemberFilter = new AndFilter(basePMMemberFilter, accessFilter);
      
      //For creator entity value of logged in user is needed
      if (budgetRequestId > 0){
        // The creator entity comes from the budget request, while the runtime root below is built
        // with the decision package.
        Filter creatorEntityFilter = new HspDPCreatorEntityFilter(this.planningBean, this.planningBean.getUser(), 1, ((HspDPMember)budgetRequest).getEntityId());
        pmMemberFilter = new AndFilter(pmMemberFilter, creatorEntityFilter);
      }
      
      root = new HspAdfRuntimePMMember(this.planningBean, rootPMMember, this.planningBean.getScenario(scenarioId), this.planningBean.getVersion(versionId), decisionPackage, selectedPMDimId, pmMemberFilter);

      memberNode = new HspMemberNode(root.getPmMember(), root.getPmMember().getAlias(), root.getPmMember().getGeneration());
      memberNode.setChildren(getChildren(root));

      epmMembers.add(memberNode);

      return epmMembers;
    }
    
    /**
      * Gets the children of this member
      *@param parentRTPMMember HspAdfRuntimePMMember
      *return ArrayList of HspMemberNode
      */
    private ArrayList<HspMemberNode> getChildren(HspAdfRuntimePMMember parentRTPMMember){
        // Recurses once per hierarchy level. A member with no children gets an empty list, never
        // null.
        ArrayList<HspMemberNode> childNodes = new ArrayList<HspMemberNode>();
        HspMemberNode childMemberNode;
        List<HspAdfRuntimePMMember> children = parentRTPMMember.getChildren();
        if (children != null && children.size() > 0)
        {        
            for (HspAdfRuntimePMMember child:children)
            {
                childMemberNode = new HspMemberNode(child.getPmMember(), planningBean.getAlias(child.getPmMember(), aliasTblId), child.getPmMember().getGeneration());
                childMemberNode.setChildren(getChildren(child));

                childNodes.add(childMemberNode);
            }
        }

        return childNodes;
    }

    /**
     * Fetches the Selected DPMember from the backend for display
     * @param scId ID of the Scenario to which this DP dimension belongs
     *@param verId ID of the Version to which this DP dimension belongs
     *@param dpMemberId ID of selected DP Member
     *@return HspMember instance of selcted DP Member
     */
    private HspMember getDPMember(int scId, int verId, int dpMemberId)
    {
        HspDimension dpDim;
        HspMember dpMember = null;

        // Ids of 0 or less skip the lookup and yield null.
        if (dpMemberId > 0){
          dpDim = this.planningBean.getDPDimension(scId, verId);

          if (dpDim != null)
            dpMember = this.planningBean.getDimMember(dpDim.getId(), dpMemberId);
        }

        return dpMember;
    }

    /**
     * Fetches the Child Members for the DP member selected in the picklist.
     * This member contains its All associated Entities and all their children. This means
     * any user selecting this Parent member should have access to all its Entities.
     * @param scenarioId ID of the Scenario to which this DP dimension belongs. This is very important inn case multiple Scenarios share same DP Master.
     * @param versionId ID of the Version to which this DP dimension belongs
     * @param parentDPMemberId ID of the selected Parent DP Member
     * @return returns List containing HspMemberNode instances for all Entities associated with this Parent DP Member
     * @throws Exception in case any error occurs
     */
    public List<HspMemberNode> getDPSharingEntitiesMembers(int scenarioId, int versionId, int parentDPMemberId)
      throws Exception{
      // Assumes a DP dimension exists for this scenario and version and that parentDPMemberId
      // names a DP member in it; neither is checked for null.
      HspDPDimension dpDim = this.planningBean.getDPDimension(scenarioId, versionId);
      int dpDimensionId = dpDim.getId();
      
      HspDPMember parentMember = (HspDPMember)this.planningBean.getDimMember(dpDimensionId, parentDPMemberId);
      
      int ids[] = parentMember.getSharingEntityIds();
      
      List<HspMemberNode> epmMembers = new ArrayList<HspMemberNode>();
      HspMemberNode memNode;
      HspEntity entity;

      // One flat node per sharing entity, in the order of getSharingEntityIds. No children are
      // attached. An empty array gives an empty list.
      for (int i : ids){
        entity = this.planningBean.getEntity(i);
        
        memNode = new HspMemberNode(entity, entity.getAlias(), entity.getGeneration());
        epmMembers.add(memNode);
      }

      return epmMembers;
    }

}

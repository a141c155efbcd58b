/*
 * Serves decision-package attributes to the ADF layer and passes edits back to the planning bean.
 * Both read methods wrap the result of cloneForUpdate rather than each attribute itself and drop
 * any null result. The save and delete methods hand each non-null entry to the planning bean one
 * at a time.
 */
package com.brinera.planning.adf.decisionPackages.datacontrol;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.decisionPackages.model.HspADFDPAttribute;
import com.brinera.planning.sql.HspDPAttribute;

import java.util.List;
import java.util.Vector;

public class HspDPAttributesDC extends PlanningBaseDataControl {

	/**
	 * Returns an empty vector, not null, when the planning bean has no attributes.
	 */
	public Vector<HspADFDPAttribute> getADFDPAttributes() throws Exception {
		Vector<HspADFDPAttribute> adfDPAttributes = new Vector<HspADFDPAttribute>();
		HyperionPlanningBean hp = getPlanning();
		Vector<HspDPAttribute> DPAttributes = hp.getDPAttributes();
		if (DPAttributes != null) {
			for (HspDPAttribute dpAtt : DPAttributes) {
				HspDPAttribute dpAttributeClone  = (HspDPAttribute)dpAtt.cloneForUpdate();
				if(dpAttributeClone != null){
					HspADFDPAttribute adfDPAttribute = new HspADFDPAttribute(dpAttributeClone,hp);
					adfDPAttributes.add(adfDPAttribute);
				}
			}
		}
		return adfDPAttributes;
	}
	
	/**
	 * Same steps as getADFDPAttributes, but over the global attribute list.
	 */
	public Vector<HspADFDPAttribute> getADFGlobalDPAttributes() throws Exception {
		Vector<HspADFDPAttribute> adfDPAttributes = new Vector<HspADFDPAttribute>();
		HyperionPlanningBean hp = getPlanning();
		Vector<HspDPAttribute> GlobalDPAttributes = hp.getGlobalDPAttributes();
		if (GlobalDPAttributes != null) {
			for(HspDPAttribute dpAtt : GlobalDPAttributes){
				HspDPAttribute dpAttributeClone  = (HspDPAttribute)dpAtt.cloneForUpdate();
				if(dpAttributeClone != null){
					HspADFDPAttribute adfDPAttribute = new HspADFDPAttribute(dpAttributeClone,hp);
					adfDPAttributes.add(adfDPAttribute);
				}
			}
		}
		return adfDPAttributes;
	}
	
	
	public void saveADFDPAttribute(List<HspADFDPAttribute> adfDPAttributeList)
			throws Exception {
		if (adfDPAttributeList != null) {
			for (HspADFDPAttribute adfDPAttribute : adfDPAttributeList) {
				HspDPAttribute dpAttribute = adfDPAttribute.getHspDPAttribute();
				// Attributes with a null name are skipped rather than saved; a null list element
				// throws here.
				if(dpAttribute.getAttributeName() != null){
					saveDPAttribute(dpAttribute);
				}
			}
		}
	}
	
	public void saveDPAttribute(HspDPAttribute dpAtt) throws Exception {
		if (dpAtt != null) {
            getPlanning().saveDPAttribute(dpAtt);
		}
	}

	/**
	 * Deletes run one by one, so an exception stops the loop with earlier deletes done and later
	 * ones not attempted.
	 */
	public void deleteDPAttribute(List<HspDPAttribute> dpAttributesList)
			throws Exception {
		if (dpAttributesList != null) {
			for (HspDPAttribute dpAtt : dpAttributesList) {
				if (dpAtt != null) {
					getPlanning().deleteDPAttribute(dpAtt);
				}
			}
		}
	}

}

/*
 * Wraps a composite form for the ADF layer, exposing its hidden flag and instructions as bean
 * properties that read and write straight through to the wrapped form.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspCompositeForm;

public class HspAdfCompositeForm extends HspADFObject {

	public HspAdfCompositeForm(final HspCompositeForm compositeForm,
			final HyperionPlanningBean planning) {
		super(compositeForm, planning);
	}

	/**
	 * Casts the object held by the parent class back to its composite form type.
	 */
	public HspCompositeForm getCompositeForm() {
		return (HspCompositeForm) object;
	}

	public boolean getFormHidden() {
		return getCompositeForm().isFormHidden();
	}

	public void setFormHidden(final boolean isHidden) {
		getCompositeForm().setFormHidden(isHidden);
	}

	public String getInstructions() {
		return getCompositeForm().getInstructions();
	}

	public void setInstructions(final String instructions) {
		getCompositeForm().setInstructions(instructions);
	}

}

/*
 * Exposes one dimension of a composite form pane to the ADF layer, resolving its display name
 * through planning and passing share level and label through to the wrapped pane dimension.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCompositeFormPaneDim;

public class HspAdfCompositeFormPaneDim {

	private final HyperionPlanningBean planning;
	private final HspCompositeFormPaneDim paneDim;

	public HspAdfCompositeFormPaneDim(final HyperionPlanningBean planning,
			final HspCompositeFormPaneDim paneDim) {
		this.planning = planning;
		this.paneDim = paneDim;
	}

	public HspCompositeFormPaneDim getCompositeFormPaneDim() {
		return paneDim;
	}

	/**
	 * Looks the dimension up by the pane dimension's id on every call, so no name is cached in
	 * this class.
	 */
	public String getDimensionName() {
		return planning.getDimension(paneDim.getDimensionId()).getName();
	}

	public int getShareLevel() {
		return paneDim.getShareLevel();
	}

	public void setShareLevel(final int shareLevel) {
		paneDim.setShareLevel(shareLevel);
	}

	public String getDimensionLabel() {
		return paneDim.getDimensionLabel();
	}

	/**
	 * The label on this pane dimension is always set first, and only share level 2 triggers the
	 * wider update through planning.
	 */
	public void setDimensionLabel(final String dimensionLabel) {
		paneDim.setDimensionLabel(dimensionLabel);
		if (paneDim.getShareLevel() == 2) {
			// Update the dimension label everywhere this dimension is shared
			planning.updateAllSharedDimLabels(paneDim.getDimensionId(),
					dimensionLabel);
		}
	}

}

/*
 * Adapts a composite form pane for the ADF layer by turning its layout code into a tabs-or-not
 * boolean and exposing its row and column counts, with every property reading and writing the
 * wrapped pane directly.
 */
package com.brinera.planning.adf.form.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCompositeFormPane;

public class HspAdfCompositeFormPane {

	private final HspCompositeFormPane pane;
	private final HyperionPlanningBean planning;

	public HspAdfCompositeFormPane(final HspCompositeFormPane pane,
			final HyperionPlanningBean planning) {
		this.pane = pane;
		this.planning = planning;
	}

	public HspCompositeFormPane getCompositeFormPane() {
		return pane;
	}

	/**
	 * Any layout value other than LAYOUT_TABS reads as false, not only LAYOUT_FLOW.
	 */
	public boolean getDisplayAsTabs() {
		return pane.getLayout() == HspCompositeFormPane.LAYOUT_TABS;
	}

	public void setDisplayAsTabs(final boolean displayAsTabs) {
		pane.setLayout(displayAsTabs ? HspCompositeFormPane.LAYOUT_TABS
				: HspCompositeFormPane.LAYOUT_FLOW);
	}

	public Integer getFormsPerRow() {
		return pane.getFormsPerRow();
	}

	/**
	 * A null value is ignored, leaving the pane's current count unchanged; setFormsPerCol behaves
	 * the same way.
	 */
	public void setFormsPerRow(final Integer formsPerRow) {
		if (formsPerRow != null) {
			pane.setFormsPerRow(formsPerRow.intValue());
		}
	}

	public Integer getFormsPerCol() {
		return pane.getFormsPerCol();
	}

	public void setFormsPerCol(final Integer formsPerCol) {
		if (formsPerCol != null) {
			pane.setFormsPerCol(formsPerCol.intValue());
		}
	}

}

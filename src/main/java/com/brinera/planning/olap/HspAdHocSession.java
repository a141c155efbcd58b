package com.brinera.planning.olap;

import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspObject;

/**
 * Holds the state of an ad hoc session.
 */
public class HspAdHocSession  extends HspObject {
	private int adHocSessionId = 0;
	private HspAdHocHelper adHoc = null;	
	private HspFormAdHocOptions adHocOptions = null;
	private HspCompositeGrid compositeGrid = null;
	private int planType;
	private String adHocFormName;
	private String adHocDescription;
	/**
	 * Default folder used until setAdHocFolder is called.
	 */
	private int adHocFolder = 9;
	/**
	 * Starts false and changes only through setAdHocChanges.
	 */
	private boolean adHocChanges = false;

	/**
	 * Plan type, form name and description are not set here. They stay 0 or null until their
	 * setters are called.
	 */
	public HspAdHocSession(int id, HspAdHocHelper ah, HspFormAdHocOptions ao, HspCompositeGrid cg) {
		adHocSessionId = id;
		adHoc = ah;
		adHocOptions = ao;
		compositeGrid = cg;
	}

	/**
	 * @return the adHocSessionId
	 */
	public int getAdHocSessionId() {
		return adHocSessionId;
	}

	/**
	 * @param adHocSessionId
	 *            the adHocSessionId to set
	 */
	public void setAdHocSessionId(int adHocSessionId) {
		this.adHocSessionId = adHocSessionId;
	}

	/**
	 * @return the adHoc
	 */
	public HspAdHocHelper getAdHoc() {
		return adHoc;
	}

	/**
	 * @param adHoc
	 *            the adHoc to set
	 */
	public void setAdHoc(HspAdHocHelper adHoc) {
		this.adHoc = adHoc;
	}

	/**
	 * @return the adHocOptions
	 */
	public HspFormAdHocOptions getAdHocOptions() {
		return adHocOptions;
	}

	/**
	 * @param adHocOptions
	 *            the adHocOptions to set
	 */
	public void setAdHocOptions(HspFormAdHocOptions adHocOptions) {
		// Also pushes the options to the composite grid's first data grid, when both exist.
		// Options stored while no grid is attached are not applied to a grid attached later.
		this.adHocOptions = adHocOptions;
		if (compositeGrid != null) {
			HspWebGrid webGrid = compositeGrid.getDataGrid(0);
			if (webGrid != null) {
				webGrid.applyAdHocOptions(adHocOptions);
			}
		}
	}

	/**
	 * @return the compositeGrid
	 */
	public HspCompositeGrid getCompositeGrid() {
		return compositeGrid;
	}

	/**
	 * @param compositeGrid
	 *            the compositeGrid to set
	 */
	public void setCompositeGrid(HspCompositeGrid compositeGrid) {
		// Replacing the grid does not reapply the stored adHocOptions.
		this.compositeGrid = compositeGrid;
	}

	/**
	 * @return the planType
	 */
	public int getPlanType() {
		return planType;
	}

	/**
	 * @param planType
	 *            the planType to set
	 */
	public void setPlanType(int planType) {
		this.planType = planType;
	}

	/**
	 * @return the adHocFormName
	 */
	public String getAdHocFormName() {
		return adHocFormName;
	}

	/**
	 * @param adHocFormName
	 *            the adHocFormName to set
	 */
	public void setAdHocFormName(String adHocFormName) {
		this.adHocFormName = adHocFormName;
	}

	/**
	 * @return the adHocDescription
	 */
	public String getAdHocDescription() {
		return adHocDescription;
	}

	/**
	 * @param adHocDescription
	 *            the adHocDescription to set
	 */
	public void setAdHocDescription(String adHocDescription) {
		this.adHocDescription = adHocDescription;
	}

	/**
	 * @return the adHocFolder
	 */
	public int getAdHocFolder() {
		return adHocFolder;
	}

	/**
	 * @param adHocFolder
	 *            the adHocFolder to set
	 */
	public void setAdHocFolder(int adHocFolder) {
		this.adHocFolder = adHocFolder;
	}

	/**
	 * @return the adHocChanges
	 */
	public boolean hasAdHocChanges() {
		return adHocChanges;
	}

	/**
	 * @param adHocChanges
	 *            the adHocChanges to set
	 */
	public void setAdHocChanges(boolean adHocChanges) {
		this.adHocChanges = adHocChanges;
	}

}

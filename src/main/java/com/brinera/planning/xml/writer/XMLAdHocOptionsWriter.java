/*
 * Writes the ad hoc grid options as XML: first the current user's options, then one block for each
 * form that has its own stored options. The constructor keeps the planning bean and the writer,
 * and it fetches the FMDB handle for the bean's session once. generateAdhocOptionsXML then calls
 * addAdHocOptions for each options object. That method writes one AdHocOption element holding four
 * sections in a fixed order: member inclusion and display, suppression, precision, and replacement
 * labels. All methods write to the same PrintWriter, so each section helper must run between the
 * open and close of its parent element.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAdHocOptions;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspForm;

import java.io.PrintWriter;
import java.util.Properties;

public class XMLAdHocOptionsWriter {
	
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
	private HyperionPlanningBean planningBean;
	/**
	 * The database handle used to load per-form options; it is set once in the constructor from
	 * the bean's session.
	 */
	private HspFMDB hspFMDB = null;
	private PrintWriter out;

	/**
	 * 
	 * @param planningBean    - Instance of HyperionPlanningBean
	 * @param out             - PrintWriter
	 */	
	
	public XMLAdHocOptionsWriter(HyperionPlanningBean planningBean, PrintWriter out) {
		this.planningBean = planningBean;
		this.out = out; 
		// The session id is read here and again for each form lookup, so the bean must already
		// hold a session when the writer is built.
		this.hspFMDB = planningBean.getHspJS().getFMDB(this.planningBean.getSessionId()); 
	}
	
	/**
	 * - Generates XML for user/form specific adHoc options.
	 * @throws Exception 
	 */	
	
	public void generateAdhocOptionsXML() throws Exception {
		logger.entering();
		XMLFormat.openXMLelement(out, "AdHocOptions");
		HspAdHocOptions adHocOptions = planningBean.getUserAdHocOptions();
		// The user-level options come first and carry no formName attribute.
		addAdHocOptions(adHocOptions, true, null);
		HspForm[] forms = planningBean.getForms();
		// A null form array still yields an AdHocOptions element that holds only the user block.
		if( forms != null ){		
		   for(HspForm form : forms) {
			   adHocOptions = hspFMDB.getFormAdHocOptions(form, this.planningBean.getSessionId());
			   // Forms with no stored options, or with an object id of zero or less, get no block.
			   // Only forms with real per-form settings are written.
			   if(adHocOptions != null && adHocOptions.getObjectId() > 0){				   
				   addAdHocOptions(adHocOptions, false, form.getName());
			   }	
		   }
		}
		XMLFormat.closeXMLelement(out, "AdHocOptions");
		logger.exiting();
	}
	
	private void addAdHocOptions(HspAdHocOptions adHocOptions, boolean userAdHocOptions, String formName){
		logger.entering();
		Properties prop = new Properties();
		// The type attribute is "user" for the user block and "form" for each form block; formName
		// is added only for form blocks.
		prop.setProperty("type", (userAdHocOptions ? "user" : "form"));
		if(formName != null)
			prop.setProperty("formName", formName);
		XMLFormat.addXMLelmntWithProp(out, "AdHocOption", prop, null, false);
		addAdHocMiscOptions(adHocOptions);         // options other than suppress & precision
		addSuppressOptions(adHocOptions);          // all suppress options
		addPrecisionOptions(adHocOptions);         // all precision options
		addReplacementOptions(adHocOptions);         // all replacement options
		XMLFormat.closeXMLelement(out, "AdHocOption");
		logger.exiting();
	}
	
	/**
	 * - Add XML for adHoc options other than suppress & precision.
	 */	
	private void addAdHocMiscOptions(HspAdHocOptions adHocOptions){
		logger.entering();
		XMLFormat.openXMLelement(out, "MemberInclusion");
		XMLFormat.addXMLelement(out, "IncludeSelection", String.valueOf(adHocOptions.isIncludeSelection()));
		XMLFormat.addXMLelement(out, "WithinSelectedGroup", String.valueOf(adHocOptions.isWithinSelectedGroup()));
		XMLFormat.addXMLelement(out, "RemoveUnselectedGroup", String.valueOf(adHocOptions.isRemoveUnselectedGroup()));
		XMLFormat.closeXMLelement(out, "MemberInclusion");
		// Display codes 2, 4 and 6 are the only ones written; the switches here have no default,
		// so any other code leaves out that element entirely.
		switch (adHocOptions.getMemberDisplay()) {
			case 2:
				XMLFormat.addXMLelement(out, "AdHocDisplay", "Member Name");
				break;
			case 4:
				XMLFormat.addXMLelement(out, "AdHocDisplay", "Alias");		
				// For alias display the alias table is looked up by id. If no table is found,
				// AdHocDisplay is still written but AliasTable is not.
				HspAliasTable aliasTable = planningBean.getAliasTable(adHocOptions.getAliasTableId());
				if (aliasTable != null) {
					XMLFormat.addXMLelement(out, "AliasTable", aliasTable.getName());
				}
				break;
			case 6:
				XMLFormat.addXMLelement(out, "AdHocDisplay", "Member Alias");
				break;
		}		
		
		// Zoom-in codes 0, 1 and 2 map to next, all and bottom levels; any other code writes
		// nothing.
		switch (adHocOptions.getZoomInLevel()) {
			case 0:
				XMLFormat.addXMLelement(out, "ZoomInLevels", "Next Level");
				break;
			case 1:
				XMLFormat.addXMLelement(out, "ZoomInLevels", "All Levels");
				break;
			case 2:
				XMLFormat.addXMLelement(out, "ZoomInLevels", "Bottom Level");
				break;
		}
		
		switch (adHocOptions.getEssIndent()) {
			case 1:
				XMLFormat.addXMLelement(out, "Indentation", "Subitem");
				break;
			case 2:
				XMLFormat.addXMLelement(out, "Indentation", "None");
				break;
			case 3:
				XMLFormat.addXMLelement(out, "Indentation", "Totals");
				break;
		}
		
		switch (adHocOptions.getAncestorPos()) {
			case 0:
				XMLFormat.addXMLelement(out, "AncestorPosition", "Top");
				break;
			case 1:
				XMLFormat.addXMLelement(out, "AncestorPosition", "Bottom");
				break;
		}
		
		// Booleans are written as the text "true" or "false" via String.valueOf.
		XMLFormat.addXMLelement(out, "NavigateWithData", String.valueOf(adHocOptions.isNavigateWithData()));
		logger.exiting();
	}
	
	/**
	 * - Add XML for all suppress options.
	 */	
	private void addSuppressOptions(HspAdHocOptions adHocOptions){
		logger.entering();
		XMLFormat.openXMLelement(out, "SuppressOptions");
		// Every suppress flag is always written, whether set or not, so each SuppressOptions
		// element has the same six children.
		XMLFormat.addXMLelement(out, "MissingRows", String.valueOf(adHocOptions.isSuppressMissingRows()));
		XMLFormat.addXMLelement(out, "MissingColumns", String.valueOf(adHocOptions.isSuppressMissingCols()));
		XMLFormat.addXMLelement(out, "ZeroRows", String.valueOf(adHocOptions.isSuppressZeroRows()));
		XMLFormat.addXMLelement(out, "ZeroColumns", String.valueOf(adHocOptions.isSuppressZeroCols()));
		XMLFormat.addXMLelement(out, "RepeatMembers", String.valueOf(adHocOptions.isRepeatMbrLabel()));
		XMLFormat.addXMLelement(out, "MissingBlocks", String.valueOf(adHocOptions.isSuppressMissingBlocks()));
		XMLFormat.closeXMLelement(out, "SuppressOptions");
		logger.exiting();
	}
	
	/**
	 * - Add XML for all precision options.
	 */	
	private void addPrecisionOptions(HspAdHocOptions adHocOptions){
		logger.entering();
		XMLFormat.openXMLelement(out, "Precision");
		// Precision bounds come in min/max pairs for currency, non-currency and percentage values,
		// each written as its decimal number text.
		XMLFormat.addXMLelement(out, "CurrencyMinVal", String.valueOf(adHocOptions.getPrecisionCurrencyMin()));
		XMLFormat.addXMLelement(out, "CurrencyMaxVal", String.valueOf(adHocOptions.getPrecisionCurrencyMax()));
		
		XMLFormat.addXMLelement(out, "NonCurrencyMinVal", String.valueOf(adHocOptions.getPrecisionNonCurrencyMin()));
		XMLFormat.addXMLelement(out, "NonCurrencyMaxVal", String.valueOf(adHocOptions.getPrecisionNonCurrencyMax()));
		
		XMLFormat.addXMLelement(out, "PercentageMinVal", String.valueOf(adHocOptions.getPrecisionPercentageMin()));
		XMLFormat.addXMLelement(out, "PercentageMaxVal", String.valueOf(adHocOptions.getPrecisionPercentageMax()));
		XMLFormat.closeXMLelement(out, "Precision");
		logger.exiting();
	}
	
	
	/**
	 * - Add XML for all replacement options.
	 */	
	private void addReplacementOptions(HspAdHocOptions adHocOptions){
		logger.entering();
		XMLFormat.openXMLelement(out, "Replacement");
		// The label texts are passed to addXMLelement as stored, with no conversion here.
		XMLFormat.addXMLelement(out, "MissingLabel", adHocOptions.getMissingLabelText());
		XMLFormat.addXMLelement(out, "NoAccessLabel", adHocOptions.getNoAccessText());
		XMLFormat.addXMLelement(out, "SubmitZeros", String.valueOf(adHocOptions.isSubmitZeros()));
		XMLFormat.closeXMLelement(out, "Replacement");
		logger.exiting();
	}

}

package com.brinera.planning;

import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPrefs;

import java.util.Vector;

/**
 * Member tree used for member selection; shows the alias and description of
 * each member according to the user's preferences.
 * 
 */
public class HspMemberSelectTree extends HspMemberTree
{

	/** Indicates whether the tree root is disabled. */
	protected boolean rootDisabled = false;
	
	private HyperionPlanningBean HspPlanning = null;
	
	private HspPrefs prefs = null;
	
	private HspPrefs defaultPrefs = null;

	private boolean showAlias = false;
	
	private boolean showDescription = false;
	
	/**
	 * Constructor
	 * 
     * @param planning the model object
	 * @param members The members to be included in the tree.
	 * @param qs Query String.
	 * @param tURL A URL of the tree controller. This is used to add the controller to the URL
	 * used when the user clicks on a member.
	 * @param pName Property name
	 * @param hl Hide levels.
	 * @param root The level to draw the root of the tree
	 * @param HspImgs Images that can be drawn in place of the +/- etc. for the tree.
	 * @param HspMsgs Resource messages, particularly images
	 */
	public HspMemberSelectTree(HyperionPlanningBean planning, Vector members, String qs, String tURL, String pName, int hl, int root, HspImages HspImgs, HspBaseMsgs HspMsgs)
	{
		// This constructor always draws the root enabled.
		super(members, qs, tURL, pName, hl, root, HspImgs, false, HspMsgs);
		HspPlanning = planning;
		// Display options are read once here, so later preference changes do not affect this tree.
		setDisplayOption();
	}

	/**
	 * Constructor
	 * 
     * @param planning the model object
	 * @param members The members to be included in the tree.
	 * @param qs Query String.
	 * @param tURL A URL of the tree controller. This is used to add the controller to the URL
	 * used when the user clicks on a member.
	 * @param pName Property name
	 * @param hl Hide levels.
	 * @param root The level to draw the root of the tree
	 * @param HspImgs Images that can be drawn in place of the +/- etc. for the tree.
	 * @param rootDisabled Indicates whether the tree root is disabled.
	 * @param HspMsgs Resource messages, particularly images
	 */
	public HspMemberSelectTree(HyperionPlanningBean planning, Vector members, String qs, String tURL, String pName, int hl, int root, HspImages HspImgs, boolean rootDisabled, HspBaseMsgs HspMsgs)
	{
		super(members, qs, tURL, pName, hl, root, HspImgs, rootDisabled, HspMsgs);
		HspPlanning = planning;
		setDisplayOption();
	}
	
	private void setDisplayOption() {
		if (HspPlanning != null) {
			prefs = HspPlanning.getPreferences();
			defaultPrefs = HspPlanning.getDefaultPreferences();
			
			// With no planning bean or no user preferences, alias and description stay hidden.
			// When a 'default set' flag is on, the value comes from the default preferences, which
			// must then be non-null.
			if (prefs != null) {
				if (prefs.isAliasInMbrSelDefaultSet()) {
					showAlias = defaultPrefs.isAliasInMbrSel();
				} else {
					showAlias = prefs.isAliasInMbrSel();
				}
				
				if (prefs.isDescInMbrSelDefaultSet()) {
					showDescription = defaultPrefs.isDescInMbrSel();
				} else {
					showDescription = prefs.isDescInMbrSel();
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.HspMemberTree#getIndividualSuffix(com.brinera.planning.sql.HspObject)
	 */
	protected String getIndividualSuffix(HspObject obj) {
	    String shared = "";
	    
		// The marker is added even when alias and description are hidden.
		if(obj.getObjectType()==HspConstants.gObjType_SharedMember)
		{
			shared = " (shared)";
		}
		
		String descriptionString = null;
		String aliasString = null;
		
		if (HspPlanning != null) {
			if (showAlias) {
				// Only HspMember objects may reach this cast when aliases are shown. Empty text
				// becomes null so the cell shows a single &nbsp;.
				aliasString = HspUtils.createHTMLFormValueString(HspPlanning.getAlias((HspMember)obj));
				if (aliasString == null || aliasString.length() < 1) aliasString = null;
			}
			if (showDescription) {
				descriptionString = HspUtils.createHTMLFormValueString(obj.getDescription());
				if (descriptionString == null || descriptionString.length() < 1) descriptionString = null;
			}			
		}
		
		// The second cell is always emitted, even with nothing to show, so every row has the same
		// number of cells. Six spaces after the alias keep it apart from the description.
		String suffixString = shared + "</TD><TD NOWRAP class=\"VerySmallText\" ALIGN=LEFT>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" 
								+ (aliasString == null ? "&nbsp;" : aliasString + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")	
								+ (descriptionString == null ? "&nbsp;" : descriptionString)
								+ "&nbsp;&nbsp;";

		return suffixString;
	}
}

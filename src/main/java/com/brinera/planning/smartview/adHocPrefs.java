/*
 * Holds one session's ad hoc grid preferences: suppression flags for rows, columns and missing
 * blocks, the zoom-in level and ancestor position, member retrieval bit flags, label texts, alias
 * tables, precision ranges, member display, submit-zeros and a format setting. Most setters take
 * request strings and parse them through HspUtils helpers with a fallback value, and the copying
 * constructor rebuilds another instance through these setters. Alias table names resolve through
 * the per-session alias database, so setAliasTable and setPrevAliasTable need an instance built
 * with a web app and session id. write serializes the state as a preferences element of empty
 * child elements, with flags as "1" or "0".
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspFormAdHocOptions;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class adHocPrefs {

	private static final String REPEAT_MBR_LABELS = "repeatMemberLabels";
	private static final String MISSING_LABLEL_TEXT = "missingLabelText";
	private static final String NO_ACCESS_TEXT = "noAccessText";
	private static final String ALIAS_TBL_NAME = "aliasTableName";
	private static final String PREFERENCES = "preferences";
	private static final String ZOOMIN = "zoomin";
	private static final String ANCESTOR_POSITION_TOP = "top";
	private static final String ANCESTOR_POSITION_BOTTOM = "bottom";
	private static final String ALIAS_TBLS= "alsTbls";
	private static final String VALUE="val";
	private static final String INCLUDE_SELECTION="includeSelection";
	private static final String ROW_SUPPRESSION = "row_supprerssion";
	private static final String COL_SUPPRESSION = "col_suppresion";
	private static final String SUPPRESS_MISSING_BLOCKS = "block_suppression";
	private static final String NAVIGATE_WITH_DATA="navigate";
	private static final String WITH_DATA="withData";
	private static final String MODE="mode";
	private static final String ANCESTOR ="ancestor";
	private static final String ZERO="zero";
	private static final String INAVLID="invalid";
	private static final String MISSING="missing";
	private static final String UNDERSCORE="underscore";
	private static final String NOACCESS="noaccess";
	private static final String DESCENDENTS="descendents";
	private static final String CHILDREN="children";
	private static final String BASE="base";
	private static final String FORMAT_SETTING ="FormatSetting";

	/**
	 * write indexes this array with zoomInLevel, so its order must match the codes the setters
	 * assign: 0 children, 1 descendents, 2 base.
	 */
	private static final String[] ZOOM_IN_LEVEL= {CHILDREN,DESCENDENTS, BASE};
	/**
	 * write indexes this array with ancestorPos: 0 is top and 1 is bottom.
	 */
	private static final String[] ANCESTOR_POSITION= {ANCESTOR_POSITION_TOP, ANCESTOR_POSITION_BOTTOM};
		
	/**
	 * Set to true only when setPrevAliasTable gets a real table name, or when it is copied from
	 * another instance.
	 */
	private boolean bAliasTableChanged = false;
	private boolean suppressZeroRows=false;
	private boolean suppressMissingRows=false;
	private boolean suppressMissingCols=false;
	private boolean suppressZeroCols=false;
	private boolean suppressMissingBlocks=false;
	private boolean suppressNoAccessInGroup=false;
	/**
	 * The invalid, underscore and no-access flags are shared by rows and columns, so whichever of
	 * setRowSuppression or setColSuppression runs last decides them.
	 */
	private boolean suppressInvalid=false;
	private boolean suppressUnderscore=false;
	private boolean suppressNoAccess=false;
	private boolean navigateWithData = true;
	/**
	 * 0 places the ancestor on top and 1 at the bottom; the setters reject any other value, which
	 * keeps write's array lookup in bounds.
	 */
	private int ancestorPos=0;
	/**
	 * 0 children, 1 descendents, 2 base; other values are rejected by the setters.
	 */
	private int zoomInLevel=0;	
	private boolean cellText;
	private int memberRetOpt=1; // bit flags: 1 include selection, 2 within selected group, 4 remove unselected group, 8 repeat member labels
	private String missigLabelText="#Missing";
	private String noAccessText="#No Access";
	private int essIndent;
	private int formatSetting =0;
	private HspAliasTable alsTbl, prevAlsTbl;
	private HspAlsDB hspAlsDB;
	private int precisionCurrencyMin = 0;
	private int precisionCurrencyMax = 0;
	private int precisionNonCurrencyMin = 0;
	private int precisionNonCurrencyMax = 0;
	private int precisionPercentageMin = 0;
	private int precisionPercentageMax = 0;
	private int memberDisplay = 2;
	private boolean submitZeros = true; 
	
	protected adHocPrefs() {	
	}
	
	/**
	 * Only this constructor and the copying one set hspAlsDB, which the alias table name lookups
	 * depend on.
	 */
	public adHocPrefs(HspJS webApp, int sessionId) {
		this.hspAlsDB = webApp.getAlsDB(sessionId);
	}
	
	/**
	 * The alias database comes from the new session and is not copied; every other preference is
	 * taken from copyFrom.
	 */
	public adHocPrefs(adHocPrefs copyFrom, HspJS webApp, int sessionId) {

		this.hspAlsDB = webApp.getAlsDB(sessionId);
		this.bAliasTableChanged = copyFrom.bAliasTableChanged;
		// The row and column calls pass the same shared invalid, underscore and no-access values,
		// so their order does not change the result.
		this.setRowSuppression(copyFrom.getSuppressZeroRows(),
				                         copyFrom.getSuppressInvalid(), 
				                        copyFrom.getSuppressMissingRows(), 
				                        copyFrom.getSuppressUnderscore(),
				                        copyFrom.getSuppressNoAccess());
		this.setColSuppression(copyFrom.getSuppressZeroCols(),
                copyFrom.getSuppressInvalid(), 
               copyFrom.getSuppressMissingCols(), 
               copyFrom.getSuppressUnderscore(),
               copyFrom.getSuppressNoAccess());
		this.setAncestorPos(copyFrom.getAncesPosOpt());
		this.setZoomInLevel(copyFrom.getZoomInLevelOpt());
		// Boolean and integer values are turned into strings here only so they can pass through
		// the string setters.
		this.setCellText(Boolean.toString(copyFrom.getCellText()));
		this.setNavigateWithData(Boolean.toString(copyFrom.isNavigateWithData()));
		// Assigned directly so that all four bits carry over in one step.
		this.memberRetOpt = copyFrom.getMbrRetOpt();
		this.setMissingLabelText(copyFrom.getMissingLabelText());
		this.setNoAccessText(copyFrom.getNoAccessText());
		this.setEssIndent(Integer.toString(copyFrom.getEssIndent()));
		// The table objects are assigned directly, so the name lookup in the new session's alias
		// database is skipped.
		this.setAliasTbl(copyFrom.getAliasTable());
		this.setPrevAliasTbl(copyFrom.getPrevAliasTable()) ;
		this.setSuppressMissingBlocks(Boolean.toString(copyFrom.getSuppressMissingBlocks()));
		this.setSuppressNoAccessInGroup(Boolean.toString(copyFrom.getSuppressNoAccessInGroup()));
		this.setPrecision(copyFrom.getPrecisionCurrencyMin(), copyFrom.getPrecisionCurrencyMax(),
						  copyFrom.getPrecisionNonCurrencyMin(), copyFrom.getPrecisionNonCurrencyMax(),
						  copyFrom.getPrecisionPercentageMin(), copyFrom.getPrecisionPercentageMax());
		this.setMemberDisplay(Integer.toString(copyFrom.getMemberDisplay()));
		this.setSubmitZeros(Boolean.toString(copyFrom.isSubmitZeros()));
		// Assigned directly, bypassing the Integer.valueOf parse in the string setters.
		this.formatSetting = copyFrom.getDisplayOptions();

	}
	
	/**
	 * A fallback of 0 is passed to the parser for text it cannot read.
	 */
	public void setEssIndent(String val) {
		this.essIndent = HspUtils.getIntegerFromString(val,0);
	}
	
	/**
	 * Unlike setNavigateWithData, this calls the parser without a fallback argument.
	 */
	public void setNavigate(String val) {
		this.navigateWithData = HspUtils.getBooleanFromString(val);
	}

	public int getEssIndent() {
		return this.essIndent;
	}
	
	public String getMissingLabelText() {
		return this.missigLabelText;
	}
	
	public void setMissingLabelText(String val) {
		this.missigLabelText = val;
	}
	
	/**
	 * Sets or clears bit 8 and leaves the other bits alone; for example, 1 becomes 9 when true,
	 * and 9 & ~8 gives 1 when false.
	 */
	public void setRepeatMbrLabel(String val) {
		if(HspUtils.getBooleanFromString(val))
			memberRetOpt |= 8;
		else
			memberRetOpt &= ~8;	
			
	}
	
	/**
	 * Works like setRepeatMbrLabel but on bit 1.
	 */
	public void setIncludeSlctn(String val) {
		if(HspUtils.getBooleanFromString(val))
			memberRetOpt |= 1;
		else
			memberRetOpt &= ~1;	
		
	}
	
	public void setWithInSelGroup(String val) {
		if(HspUtils.getBooleanFromString(val))
			memberRetOpt |= 2;
		else
			memberRetOpt &= ~2;	
	}
	
	public void setRemoveUnselectedGroup(String val) {
		if(HspUtils.getBooleanFromString(val))
			memberRetOpt |= 4;
		else
			memberRetOpt &= ~4;	
	}
	
	public int getMbrRetOpt() {
		return this.memberRetOpt;
	}
	
	public boolean getRepeatMbrLabel() {
		// Each getter masks out one bit; for example, with memberRetOpt 9 this returns true and
		// getWithInSelGroup returns false.
		return (memberRetOpt & 8) == 8;
	}
	
	public boolean getIncludeSlctn() {
		return (memberRetOpt & 1) == 1;
	}
	
	public boolean getWithInSelGroup() {
		return (memberRetOpt & 2) == 2;
	}
	
	public boolean getRemoveUnselectedGroup() {
		return (memberRetOpt & 4) == 4;
	}
	
	/**
	 * The ancestor is set first, so if the level is then rejected, the new ancestor position has
	 * already been stored.
	 */
	public void setZoomInMode(String ancestor,String level) {
		setAncestorPos(ancestor);
		setZoomInLevel(level);
	}
	
	public void setZoomInMode(int ancestor,int level) {
		setAncestorPos(ancestor);
		setZoomInLevel(level);
	}
	
	/**
	 * Maps the text names to the codes used by write; a null level throws NullPointerException
	 * from equals, and unknown text throws IllegalArgumentException.
	 */
	protected void setZoomInLevel(String level) {
		if(level.equals(DESCENDENTS))
			zoomInLevel=1;
		else if(level.equals(CHILDREN))
			zoomInLevel=0;
		else if (level.equals(BASE))
			zoomInLevel=2;
		else
			throw new IllegalArgumentException("unknown zoom in level option.");
	}

	/**
	 * Accepts only 0, 1 or 2, so ZOOM_IN_LEVEL[zoomInLevel] in write cannot go out of bounds.
	 */
	protected void setZoomInLevel(int level) {
		if(level==1)
			zoomInLevel=1;
		else if(level==0)
			zoomInLevel=0;
		else if (level==2)
			zoomInLevel=2;
		else
			throw new IllegalArgumentException("unknown zoom in level option.");
	}

	
	/**
	 * null is checked explicitly, so it gets the same IllegalArgumentException as unknown text.
	 */
	protected void setAncestorPos(String ancestor) {
		if(ancestor!=null && ancestor.equals(ANCESTOR_POSITION_TOP))
			ancestorPos=0;
		else if (ancestor!=null && ancestor.equals(ANCESTOR_POSITION_BOTTOM))
			ancestorPos=1;
		else 
			throw new IllegalArgumentException("Unknown ancestor position.");
	}

	protected void setAncestorPos(int ancestor) {
		if(ancestor==0)
			ancestorPos=0;
		else if (ancestor==1)
			ancestorPos=1;
		else 
			throw new IllegalArgumentException("Unknown ancestor position.");
	}

	
	public int getAncesPosOpt() {
		return this.ancestorPos;
	}
	
	public int getZoomInLevelOpt() {
		return this.zoomInLevel;
	}

	/**
	 * A null, blank or whitespace-only name, or "none", returns early and keeps the previous table
	 * and change flag; any other name marks the alias table as changed before the lookup.
	 */
	public void setPrevAliasTable(String val) {
		if(val==null || val.trim().length()==0 || val.equals("none"))
			return;
		else {
			bAliasTableChanged = true;
			prevAlsTbl = hspAlsDB.getAliasTable(val);
		}
	}

	/**
	 * Uses the same filter as setPrevAliasTable but never touches bAliasTableChanged; "none"
	 * matches what write emits when no table is set, so reading it back leaves alsTbl unchanged.
	 */
	public void setAliasTable(String val) {
		if(val==null || val.trim().length()==0 || val.equals("none"))
			return;
		else
			alsTbl =hspAlsDB.getAliasTable(val);
		
	}
	
	public String getNoAccessText(){
		return this.noAccessText;
	}
	
	public void setNoAccessText(String val) {
		this.noAccessText = val;
	}
	
	public void setCellText(String val) {
		this.cellText = HspUtils.getBooleanFromString(val);
	}
	public boolean getCellText() {
		return this.cellText;
	}
	
	public HspAliasTable getAliasTable() {return this.alsTbl;}
	public HspAliasTable getPrevAliasTable() {return this.prevAlsTbl;}
	public boolean aliasTableChanged() {return this.bAliasTableChanged;}
	public void setAliasTbl(HspAliasTable val) { this.alsTbl = val;}
	public void setPrevAliasTbl(HspAliasTable val) {this.prevAlsTbl = val;}
	public void setSuppressMissingBlocks(boolean val){this.suppressMissingBlocks = val;}

	/**
	 * Also overwrites the invalid, underscore and no-access flags that the column settings share.
	 */
	public void setRowSuppression(boolean zero, boolean invalid, boolean missing, boolean underscore,
			boolean noaccess){
		this.suppressZeroRows = zero;
		this.suppressInvalid = invalid;
		this.suppressMissingRows = missing;
		this.suppressUnderscore = underscore;
		this.suppressNoAccess = noaccess;
	}
	
	/**
	 * Each string is parsed with false as the fallback before delegating to the boolean overload.
	 */
	public void setRowSuppression(String zero, String invalid, String missing, String underscore,
			String noaccess){
		setRowSuppression(HspUtils.getBooleanFromString(zero,false),HspUtils.getBooleanFromString(invalid,false),
				HspUtils.getBooleanFromString(missing,false), HspUtils.getBooleanFromString(underscore,false),
				HspUtils.getBooleanFromString(noaccess,false));
	}
	
	/**
	 * Overwrites the same shared invalid, underscore and no-access fields that setRowSuppression
	 * sets.
	 */
	public void setColSuppression(boolean zero, boolean invalid, boolean missing, boolean underscore,
			boolean noaccess){
		this.suppressZeroCols = zero;
		this.suppressMissingCols = missing;
		this.suppressUnderscore = underscore;
		this.suppressNoAccess = noaccess;
		this.suppressInvalid = invalid;
	}
	
	public void setColSuppression(String zero, String invalid, String missing, String underscore,
			String noaccess){
		setColSuppression(HspUtils.getBooleanFromString(zero,false),HspUtils.getBooleanFromString(invalid,false),
				HspUtils.getBooleanFromString(missing,false), HspUtils.getBooleanFromString(underscore,false),
						HspUtils.getBooleanFromString(noaccess,false));
	}
	
	public void setBlockSuppression(String missing){
		setSuppressMissingBlocks(HspUtils.getBooleanFromString(missing,false));
	}
	
	public boolean getSuppressMissingBlocks() {return this.suppressMissingBlocks;}	
	public void setSuppressMissingRows(boolean val) {this.suppressMissingRows = val;}
	public void setSuppressMissingCols(boolean val) {this.suppressMissingCols = val;}
	
	public void setSuppressMissingBlocks(String smb) {this.suppressMissingBlocks = HspUtils.getBooleanFromString(smb,false);}
	public boolean getSuppressNoAccessInGroup() {return this.suppressNoAccessInGroup;}
	public void setSuppressNoAccessInGroup(String sna) { this.suppressNoAccessInGroup = HspUtils.getBooleanFromString(sna,false);}
	public boolean getSuppressZeroRows() {return this.suppressZeroRows;}
	public boolean getSuppressZeroCols() {return this.suppressZeroCols;}	
	public boolean getSuppressInvalid(){ return this.suppressInvalid;}
	public boolean getSuppressMissingRows() {return this.suppressMissingRows;}
	public boolean getSuppressMissingCols() {return this.suppressMissingCols;}
	public boolean getSuppressUnderscore() {return this.suppressUnderscore;}
	public boolean getSuppressNoAccess() {return this.suppressNoAccess;}
	
	
	public boolean isNavigateWithData() {
		return navigateWithData;
	}

	public void setNavigateWithData(String navigateWithData) {
		this.navigateWithData = HspUtils.getBooleanFromString(navigateWithData,false);
	}

	/**
	 * Each value is parsed with a fallback of 0 and passed to the int overload; nothing checks
	 * that min is not above max.
	 */
	public void setPrecision(String pcMin, String pcMax, String pnMin, String pnMax, String ppMin, String ppMax)
	{
		setPrecision(HspUtils.getIntegerFromString(pcMin, 0),
				     HspUtils.getIntegerFromString(pcMax, 0),
				     HspUtils.getIntegerFromString(pnMin, 0),
				     HspUtils.getIntegerFromString(pnMax, 0),
				     HspUtils.getIntegerFromString(ppMin, 0),
				     HspUtils.getIntegerFromString(ppMax, 0));
	}

	public void setPrecision(int pcMin, int pcMax, int pnMin, int pnMax, int ppMin, int ppMax)
	{
		this.precisionCurrencyMin = pcMin;
		this.precisionCurrencyMax = pcMax;
		this.precisionNonCurrencyMin = pnMin;
		this.precisionNonCurrencyMax = pnMax;
		this.precisionPercentageMin = ppMin;
		this.precisionPercentageMax = ppMax;
	}
	
	public int getPrecisionCurrencyMin() { return this.precisionCurrencyMin; }
	public int getPrecisionCurrencyMax() { return this.precisionCurrencyMax; }
	public int getPrecisionNonCurrencyMin() { return this.precisionNonCurrencyMin; }
	public int getPrecisionNonCurrencyMax() { return this.precisionNonCurrencyMax; }
	public int getPrecisionPercentageMin() { return this.precisionPercentageMin; }
	public int getPrecisionPercentageMax() { return this.precisionPercentageMax; }
	public int getMemberDisplay() { return this.memberDisplay; }

	/**
	 * Falls back to 2, the same as the field's starting value.
	 */
	public void setMemberDisplay(String md) { this.memberDisplay = HspUtils.getIntegerFromString(md, 2); }
	
	public boolean isSubmitZeros() { return this.submitZeros; }

	public void setSubmitZeros(String sz) { this.submitZeros = HspUtils.getBooleanFromString(sz, false); }
	
	/**
	 * Integer.valueOf throws NumberFormatException for null or non-numeric text; unlike most
	 * setters, there is no fallback here.
	 */
	public void setParamSetting(String val) {
		this.formatSetting = Integer.valueOf(val);
	}

	public void setParamSetting(int val) {
		this.formatSetting = val;
	}

	public int getDisplayOptions() {
		return formatSetting;
	}
	
	
	/**
	 * Writes the child elements in a fixed order, reusing one AttributesImpl that is cleared after
	 * each element so attributes do not carry over to the next one.
	 */
	public void write(XMLResponse response) throws SAXException {
		response.startElement(PREFERENCES);
		AttributesImpl atts = new AttributesImpl();
		
		// Row flags are written as "1" or "0" under the attribute names zero, invalid, missing,
		// underscore and noaccess.
		atts.addAttribute("",ZERO, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressZeroRows));
		atts.addAttribute("", INAVLID, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressInvalid));
		atts.addAttribute("",MISSING, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressMissingRows));
		atts.addAttribute("", UNDERSCORE, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressUnderscore));
		atts.addAttribute("", NOACCESS, "","", 
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressNoAccess));
		response.emptyElement(ROW_SUPPRESSION, atts);
		atts.clear();

		// The invalid, underscore and noaccess values here are the same fields written for rows
		// just above.
		atts.addAttribute("",ZERO, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressZeroCols));
		atts.addAttribute("", INAVLID, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressInvalid));
		atts.addAttribute("",MISSING, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressMissingCols));
		atts.addAttribute("", UNDERSCORE, "","",
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressUnderscore));
		atts.addAttribute("", NOACCESS, "","", 
				HspUtils.getOneOrZeroStringFromBoolean(this.suppressNoAccess));
		
		response.emptyElement(COL_SUPPRESSION, atts);
		atts.clear();
		
		atts.addAttribute("", MISSING, "","",HspUtils.getOneOrZeroStringFromBoolean(this.suppressMissingBlocks));
		response.emptyElement(SUPPRESS_MISSING_BLOCKS, atts);
		atts.clear();
		
		atts.addAttribute("", WITH_DATA,"","",HspUtils.getOneOrZeroStringFromBoolean(this.navigateWithData));
		response.emptyElement(NAVIGATE_WITH_DATA, atts);
		atts.clear();

		// Turns the numeric codes back into names; for example, zoomInLevel 1 and ancestorPos 0
		// give mode "descendents" and ancestor "top".
		atts.addAttribute("", MODE, "","", ZOOM_IN_LEVEL[this.zoomInLevel]);
		atts.addAttribute("", ANCESTOR, "","", ANCESTOR_POSITION[this.ancestorPos]);
		response.emptyElement(ZOOMIN, atts);
		atts.clear();
		
		// Only bits 1 and 8 of memberRetOpt are written; bits 2 and 4 are not part of the output.
		atts.addAttribute("", VALUE,"","",HspUtils.getOneOrZeroStringFromBoolean((memberRetOpt & 1) == 1));
		response.emptyElement(INCLUDE_SELECTION, atts);
		atts.clear();

		atts.addAttribute("", VALUE,"","",this.missigLabelText);
		response.emptyElement(MISSING_LABLEL_TEXT, atts);
		atts.clear();
		
		atts.addAttribute("", VALUE,"","",this.noAccessText);
		response.emptyElement(NO_ACCESS_TEXT, atts);
		atts.clear();
		
		atts.addAttribute("", VALUE,"","",HspUtils.getOneOrZeroStringFromBoolean((memberRetOpt & 8) == 8));
		response.emptyElement(REPEAT_MBR_LABELS, atts);
		atts.clear();
		
		// Writes the table's name, or the literal "none" when no alias table has been set.
		atts.addAttribute("", VALUE,"","",this.alsTbl!=null?this.alsTbl.getName():"none");
		// The alsTbls attribute is always written as an empty string.
		atts.addAttribute("", ALIAS_TBLS,"","","");

		response.emptyElement(ALIAS_TBL_NAME, atts);
		atts.clear();

		atts.addAttribute("", VALUE,"","",Integer.toString((this.formatSetting==0)?0:this.formatSetting));
		response.emptyElement(FORMAT_SETTING, atts);
		
		response.endElement(PREFERENCES);

	}
	/**
	 * Same parse as setParamSetting, with the same NumberFormatException on text that is not a
	 * number.
	 */
	public void setFormatSetting(String val) {
		this.formatSetting = Integer.valueOf(val);
	}	
	public void setAdHocPrefs(HspFormAdHocOptions hspFormAdHocOptions)
	{
	}
}

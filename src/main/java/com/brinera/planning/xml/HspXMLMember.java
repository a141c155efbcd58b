/*
 * Gathers one member element's XML content during SAX parsing and then copies it onto an HspMember
 * through the planning bean. AddProperty runs as each child element opens and records the current
 * property, the alias table, plain attribute bindings or SCA association data. handleCharacters
 * appends text under the current property in PropertiesMap, and handleEndElement moves finished
 * aliases, UDAs, validity sets and SCA groups into their own collections. Callers then apply the
 * collected state with setAliasesAndDescription, setCosnsolOperAndDataStorage,
 * setPSMemberIdAndRemovable and setAttribMembers, which look up or create alias tables, UDAs,
 * enumerations and attribute bindings in planning. clearAll empties the gathered collections.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPlanningSpecificMemberIdConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspPerspective;
import com.brinera.planning.sql.HspRangedPerspective;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.utils.HspMergeAttributeBindings;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspXMLMember extends HspXMLelement
{

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

	/**
	 * Workflow-specific member id, filled from the PlanningWFName property in
	 * setPSMemberIdAndRemovable; stays -1 when that property is absent.
	 */
	private int							 PsMemberId 		  = -1;
	private int							 nIndex   				= -1;
	/**
	 * Consolidation operator used when a Consolidation tag is missing its value or when
	 * translConsOp rejects the value with -1.
	 */
	private final int					 ConsolOperDefault = 0;
	/**
	 * Bitmask of plan types, one bit per plan value 1, 2, 4 up to 16384; 32767 has all fifteen
	 * bits set, but setCosnsolOperAndDataStorage resets it to 0 before rebuilding it from the
	 * ValidFor tags.
	 */
	private int							 nUsedIn 		  	  = 32767;
	/**
	 * Keeps its previous value when no DataStorage tag is given, and is forced to 3 for shared
	 * members.
	 */
	private int							 nDataStorage 	  = 0;
	private boolean					twoPassCalc 			= false;
	/**
	 * Dimension alias taken from an AttributeMember element of type SCA; it keys the group of
	 * validity sets stored in SCAttributesHash.
	 */
	private String						sCurrentSCADimName = "";
	private String						sCurrAttribMemberName = "";
	/**
	 * Independent dimension name from a ValiditySet element's nameRef attribute, used as the key
	 * for the Start value when that element closes.
	 */
	private String						sIndepDimMemberName = "";
	/**
	 * Validity set built when an Association element opens and appended to validitySetVector when
	 * it closes.
	 */
	HspXMLValiditySet currValiditySet;
	/**
	 * Validity sets for the SCA attribute dimension being read; it is replaced when an SCA
	 * AttributeMember opens and again after it is stored at that element's end.
	 */
	Vector validitySetVector;
	protected boolean				bAttribute   = false;
	/**
	 * Non-empty UDA texts, in document order.
	 */
	private Vector						udas;
	/**
	 * Alias table name mapped to the alias text read for that table.
	 */
	private Hashtable					 AliasesHash;
	/**
	 * Attribute dimension alias mapped to the attribute member name, only for non-SCA
	 * AttributeMember elements.
	 */
	private Hashtable					 AttributesHash;
	/**
	 * SCA dimension alias mapped to the Vector of HspXMLValiditySet read for it.
	 */
	private Hashtable					 SCAttributesHash;
	/**
	 * Name of the element whose text is being collected; handleCharacters uses it as the key into
	 * PropertiesMap.
	 */
	protected String						sCurrentProperty  = "";
	protected HashMap PropertiesMap  = null;
	private int			 		 nParentId   	  					= -1;
	private int			 		 nMemberId   	  					= -1;
	/**
	 * Table name from the most recent Alias element that named one; it carries over to later Alias
	 * elements that give no table attribute.
	 */
	private String			 	 sCurrentTable 			  = "";
	/**
	 * Either "SCA" or "NonSCA" after an AttributeMember element; handleEndElement only files
	 * validity sets when it is "SCA".
	 */
	private String			 	  attrType  = "";
	protected boolean includeWhitespaceChars = false;
	/**
	 * Created on first use; holds the table names seen on Alias elements so createAliasTables can
	 * make sure each one exists in planning.
	 */
	private HashSet           aliasTableSet;

	
	public boolean isAttributeMember()
	{
		return bAttribute;
	}

	
	public int getId()
	{
		return nMemberId;
	}
	
	
	public void setId(int id)
	{
		nMemberId = id;
	}
	
	
	public void setParentId(int nParId)
	{
		nParentId = nParId;
	}
	
	
	public int getParentId()
	{
		return nParentId;
	}


	/**
	 * The collections are created up front so the SAX callbacks never meet a null map;
	 * aliasTableSet is the exception and is created on its first use.
	 */
	protected HspXMLMember()
	{
		PropertiesMap = new HashMap();
		AliasesHash   = new Hashtable(10);
		AttributesHash = new Hashtable();
		SCAttributesHash = new Hashtable();
		validitySetVector = new Vector();
		udas = new Vector();
	}


	public void setIndex(int nInd)
	{
		nIndex = nInd;
	}
	
	
	public int getIndex()
	{
		return nIndex;
	}


	private void AssignAliasTable(Attributes atts)
	{
		// Only the first XML attribute is checked, so a table attribute placed in any other
		// position is ignored and sCurrentTable keeps its old value.
		if (atts.getLength() == 0)
			return;
		if (atts.getQName(0).equals("table") && atts.getValue(0).length() != 0)
     {
			// For example, <Alias table="Default"> makes "Default" the table that the alias text
			// is filed under.
			sCurrentTable = atts.getValue(0);
    	if(aliasTableSet==null) 
    	{
    		aliasTableSet=new HashSet();
    	}
    	aliasTableSet.add(sCurrentTable);
     } 
   }
	

	private void AssignAttributeMember(Attributes atts)
	{
		String AttribDimName       = "";
		String AttribMemberName          = "";
		String AttribType          = "";

		// Reads the name, dimensionAlias and type attributes in any order; any other attribute is
		// ignored.
		for (int n = 0; n < atts.getLength(); n++)
		{
			if( atts.getQName(n).equals("name"))
				AttribMemberName = atts.getValue(n);
			else if ( atts.getQName(n).equals("dimensionAlias"))
				AttribDimName = atts.getValue(n);
			else if ( atts.getQName(n).equals("type"))
				AttribType = atts.getValue(n);
		}

		// An SCA attribute only opens a new group of validity sets; its member name is ignored
		// because each Association inside it names its own member.
		if (AttribType.length() != 0 && AttribType.equals("SCA"))
		{
			sCurrentSCADimName = AttribDimName;
			attrType = "SCA";
			validitySetVector = new Vector();
			return;

		}
		else if (AttribDimName.length() != 0 && AttribMemberName.length() != 0) {
			
			AttributesHash.put(AttribDimName, AttribMemberName);
		   attrType = "NonSCA";
		}
		
	}
	
	
	public void AddProperty( String sPropertyName, Attributes atts)
	{
		// Text of the previous Alias element is first moved into AliasesHash under the current
		// table and removed from PropertiesMap, so the next Alias element's characters start fresh
		// instead of being appended to it.
		if( sCurrentProperty.equals("Alias") && sCurrentTable.length() != 0)
		{
			if (null != PropertiesMap.get("Alias"))
				AliasesHash.put(sCurrentTable, PropertiesMap.get("Alias"));

	
			PropertiesMap.remove(sCurrentProperty);
		}
		if (sPropertyName.equals("AttributeMember"))
		{
			AssignAttributeMember(atts);
		}
		else if(sPropertyName.equals("Association"))
		{
			// Association, ValiditySet and AttributeMember do not change sCurrentProperty, so the
			// text of their child elements is still gathered under whichever child element opened
			// last.
			String sAttribMember = atts.getValue("name");
			if (sAttribMember == null)
				throw new IllegalStateException("attribute member name is not specified in Association");
			sCurrAttribMemberName = sAttribMember; 
			if (sCurrAttribMemberName != null) {
				// Each Association starts a new validity set named after its attribute member;
				// handleEndElement adds it to validitySetVector when the element closes.
				currValiditySet = new HspXMLValiditySet();
				currValiditySet.setMemberName(sCurrAttribMemberName);
			}
		}
		else if(sPropertyName.equals("ValiditySet"))
		{
			String validitySetDim = atts.getValue("nameRef");
			if (validitySetDim == null || validitySetDim.length() == 0)
				throw new IllegalStateException("validity set dimension is not specified in Association");
			// Remembered until the ValiditySet closes, when the Start text is stored under this
			// dimension name.
			sIndepDimMemberName = validitySetDim; 
		}

		else
		{
		
			// An existing value is removed because handleCharacters appends, so a repeated element
			// such as a second UDA would otherwise be joined onto the first one's text.
			sCurrentProperty = sPropertyName;
			if( PropertiesMap.containsKey(sCurrentProperty))
			{
				PropertiesMap.remove(sCurrentProperty);
			}
	
			/* assign alias table name */
			if (sPropertyName.equals("Alias"))
			{
				AssignAliasTable(atts);
			}
		}
	}
	

	protected int getMemberId(int nDimID, String sMemberName, HyperionPlanningBean planning)
	{
		// Throws IllegalStateException instead of returning a sentinel when the name does not
		// resolve in the given dimension.
		HspMember Member = planning.getDimMember(nDimID, sMemberName);
		if (Member == null)
			throw new IllegalStateException("member "+sMemberName+" from dimension "+nDimID+ "does not exist. ");

		return Member.getId();
	}


protected void setAliasesAndDescription(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member) {
  // Clears the delete mark, takes the description held by the superclass, saves only the aliases
  // that pass filterDuplicateAliases, then makes sure every alias table seen in the XML exists.
  member.setMarkedForDelete(false);
  // set description
  member.setDescription(super.getDescription());
  
  // set aliases
  setAliases( filterDuplicateAliases(planning, doc), planning, member );

  //create alias tables
  createAliasTables(planning);

}

protected void setMemberFormulas(HyperionPlanningBean planning, HspMember member)
{
	/* check for existence of MemberFormulaForAllCubes property */

	if( PropertiesMap.containsKey("MemberFormulaForAllCubes") )
	{
		String mbrFormula = (String) PropertiesMap.get("MemberFormulaForAllCubes");
		  if (mbrFormula != null) {
		    mbrFormula = mbrFormula.trim();
		    if (mbrFormula.length() == 0) {
		      mbrFormula = null;
		    }
		  }

		  member.setFormula(mbrFormula);
	}

	
}

protected void deleteMemberFormulas(HyperionPlanningBean planning, HspMember member)
{
	// Runs before setMemberFormulas so that a member whose XML has no formula tag loses any
	// formula it already had.
	if( member.getFormula() != null && !PropertiesMap.containsKey("MemberFormulaForAllCubes"))
	{
		member.setFormula(null);
	}

}
	
protected void setCosnsolOperAndDataStorage(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member) {
  // The usage mask is rebuilt from scratch from the ValidFor tags instead of starting from the
  // all-plans default.
  nUsedIn = 0;
  
  ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
  Map namesByPlanTypeMap = new HashMap();
  namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "Workforce");
  namesByPlanTypeMap.put(mda.getCapExPlanType(), "Capex");
  namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
  namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
  HspXMLTagHandler validForTagHandler = new HspXMLTagHandler("ValidFor", true, "Plan", false, false,
      namesByPlanTypeMap);
  // Visits plan values 1, 2, 4 up to 16384, which is fifteen passes; the next shift gives 32768
  // and ends the loop. For example, ValidFor tags that are true for plans 1 and 4 give nUsedIn 5.
  for(int plan = 1; plan <= 32767; plan<<=1){
    String validForTagName = validForTagHandler.getTagName(plan);
    if( PropertiesMap.containsKey(validForTagName) && xmlToPlan.translBoolean(PropertiesMap.get(validForTagName).toString())) 
      nUsedIn |= plan;
  }
  
  namesByPlanTypeMap = new HashMap();
  namesByPlanTypeMap.put(mda.getWorkforcePlanType(), "WF");
  namesByPlanTypeMap.put(mda.getCapExPlanType(), "CX");
  namesByPlanTypeMap.put(mda.getProjectPlanType(), "Project");
  namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
  boolean firstPTBlank = true;
  // The blank-first-plan flag passed to the tag handler is cleared when plan type 1 is the
  // workforce or capex plan type.
  if(mda.getWorkforcePlanType() == 1 || mda.getCapExPlanType() == 1){
    firstPTBlank = false;
  }
  HspXMLTagHandler consOpTagHandler = new HspXMLTagHandler("Consolidation", true, "", true, firstPTBlank,
      namesByPlanTypeMap);
  for(int plan = 1; plan <= 32767; plan<<=1){
    String consOpTagName = consOpTagHandler.getTagName(plan);
    // setConsolOp is only called for plans that have a Consolidation tag; other plans keep the
    // operator the member already holds.
    int consOp = ConsolOperDefault;
    if(PropertiesMap.containsKey(consOpTagName)){
      // if translConsOp returns -1, clear this plan type from nUsedIn ( if set ) 
      // and use the default consolidation operator
      consOp = xmlToPlan.translConsOp(PropertiesMap.get(consOpTagName).toString());
      if(consOp == -1){
        // An unrecognised operator also drops the plan from usage; for example, with nUsedIn 5 and
        // a rejected operator for plan 4, 5 ^ 4 leaves 1. The mask check keeps XOR from setting a
        // bit that was clear.
        if((nUsedIn & plan) == plan)
          nUsedIn ^= plan;
        consOp = ConsolOperDefault;
      }
      member.setConsolOp(plan, consOp);
    }
  }
  member.setUsedIn(nUsedIn);

	// When these tags are absent, the fields keep the values they already hold on this instance.
	if( PropertiesMap.containsKey("TwoPassCalc") )
		twoPassCalc = xmlToPlan.translTwoPass(PropertiesMap.get("TwoPassCalc").toString()) ;

	if ( PropertiesMap.containsKey("DataStorage") )
		nDataStorage = xmlToPlan.translDataStorage(PropertiesMap.get("DataStorage").toString());

	if (isShared())
	{
		// A shared member always gets data storage 3, the shared object type and no two-pass
		// calculation, whatever its XML says.
		nDataStorage = 3; 
		member.setObjectType(HspConstants.gObjType_SharedMember);
		twoPassCalc = false;
	}

	member.setTwopassCalc( twoPassCalc );
	member.setDataStorage(nDataStorage);
	// set hierarchy type
	if (PropertiesMap.containsKey("HierarchyType"))
		member.setHierarchyType(xmlToPlan.translHierType(PropertiesMap.get("HierarchyType").toString()));
	//manage the Removable tag if present
	member.setRemovable(true);
	if( PropertiesMap.containsKey("Removable") )
	{
		boolean bRemovable = xmlToPlan.translBoolean((String) PropertiesMap.get("Removable"));
		member.setRemovable( bRemovable);
	} 

	// Delete runs before set so the formula is cleared only when the XML has no formula tag and is
	// replaced when it does.
	deleteMemberFormulas(planning, member);
	setMemberFormulas(planning, member);
    
    if( udas.size() > 0 ){
  		// One slot per collected UDA, in document order.
  		HspUDABinding[] udaBindings = new HspUDABinding[udas.size()];
  		for( int n = 0 ; n < udas.size() ; ++n ){
  			String uda = udas.elementAt(n).toString();
  			if ( uda != null){
  				HspUDA hspUDA = planning.getUDA(member.getDimId(), uda);
  				// A UDA that this dimension does not yet have is created in planning first; a
  				// failure is rethrown as IllegalStateException without the original exception.
  				if( hspUDA == null ){
    					hspUDA = new HspUDA();
    					hspUDA.setDimId(member.getDimId());
    					hspUDA.setUdaValue(uda);
    					try { planning.addUDA(hspUDA); } catch( Exception e ){
         			throw new IllegalStateException("UDA "+uda+" could not be added to Planning.");
       		}
  				}
  				// When the member id equals its dimension id, the UDA is still looked up or
  				// created but no binding is made, so that array slot stays null.
  				if( member.getId() != member.getDimId() ){
  					HspUDABinding udaBinding = new HspUDABinding();
        			udaBinding.setUDAId(hspUDA.getId());
        			udaBinding.setMemberId(member.getId());
        			udaBindings[n] = udaBinding;
      			}
          }
    		}
        member.setUDAsToBeSaved(udaBindings);
    } 
    else {
    		// An empty array is saved when no UDAs were read, so the saved UDA set is replaced by
    		// an empty one.
    		member.setUDAsToBeSaved(new HspUDABinding[0]);
    }
    
    if( PropertiesMap.containsKey("PlanningEnum") ){

      String enumName = (String) PropertiesMap.get("PlanningEnum");
      
      HspEnumeration enumeration = planning.getEnumeration(enumName);
      
      // if the full name is not found, look up each '_'-separated token of the name;
      // the result for the last token is used
      if ( enumeration == null ) {
        // For example, "Account_Status" tries the full name, then "Account", then "Status", and
        // the result of the "Status" lookup is the one kept even if "Account" matched.
        StringTokenizer st = new StringTokenizer( enumName, "_" );
        String enumStr = null;
        while (st.hasMoreTokens()) {
          enumStr = st.nextToken();
          enumeration = planning.getEnumeration(enumStr);
        }
      }

      if(enumeration == null ){
        throw new IllegalStateException("Enumeration " + enumName + " is not found in Planning.");
      } else {
        member.setEnumerationId( enumeration.getEnumerationId() );
      }
    }
    
    //Clear the enum if no enum tag is present in the XML for a non enum member
    
    if ( !PropertiesMap.containsKey("PlanningEnum") && member.getEnumerationId() >= 1 )
    {
    	member.setEnumerationId( new Integer(0) );
    }

    if (PropertiesMap.containsKey("DataType"))
    {	
        // The raw text is turned into a data type code by translDataType before it is set.
        String sProp= PropertiesMap.get("DataType").toString();
    	member.setDataType(xmlToPlan.translDataType(sProp));
    }   
    setMemberOnFlyDetailInformation(planning, member);
}

protected void setMemberOnFlyDetailInformation(HyperionPlanningBean planning, HspMember member) {
  String val;
  // Reset first, so a detail is saved only when EnableForDynamicChildren is present, non-empty and
  // true.
  member.setMemberOnFlyDetailToBeSaved( null );
  val = PropertiesMap.get( "EnableForDynamicChildren" ) != null ? PropertiesMap.get( "EnableForDynamicChildren" ).toString() : null;
  if ( val != null && !val.isEmpty() && xmlToPlan.translBoolean( val ) ) {
    HspMemberOnFlyDetail detail = null;
    // A member with a positive id may already have a detail; that detail is cloned for update, and
    // a new one is built for unsaved members or when none is found.
    if( member.getId() > 0 ){
      detail = planning.getMemberOnTheFlyDetail( member.getId() );
    }
    detail  = detail == null ? new HspMemberOnFlyDetail() : (HspMemberOnFlyDetail)detail.cloneForUpdate();
    Object valObj = PropertiesMap.get( "NumberOfPossibleDynamicChildren" );
    if ( valObj != null ) {
      val = valObj.toString();
      if ( val != null && !val.isEmpty() ) {
        // Bucket size comes from NumberOfPossibleDynamicChildren; when that tag is empty or
        // absent, the cloned or new detail keeps its own value.
        detail.setBucketSize( xmlToPlan.translInteger( val ) );
      }
    }
    valObj = PropertiesMap.get( "AccessGrantedToMemberCreator" );
    if ( valObj != null ) {
      val = valObj.toString();
      if ( val != null && !val.isEmpty() ) {
        // The creator's access text is turned into an access code by HspXMLACL.getAccessRight.
        detail.setCreatorAccessMode( HspXMLACL.getAccessRight(val) );
      }
    }
    member.setMemberOnFlyDetailToBeSaved( detail );
  }
}

public void setPSMemberIdAndRemovable(HyperionPlanningBean planning, HspXMLDocument doc, HspMember member)
{
	if (PropertiesMap.containsKey("PlanningWFName"))
	{
		HspPlanningSpecificMemberIdConstants wfConst = planning.getWFConst();
		// The workflow name is turned into an id by the planning bean's workflow constants.
		PsMemberId = wfConst.getIdByName((String) PropertiesMap.get("PlanningWFName"));
		member.setPsMemberId(PsMemberId);									  
	}
	//manage the Removable tag if present
	member.setRemovable(true);
	if( PropertiesMap.containsKey("Removable") )
	{
		boolean bRemovable = xmlToPlan.translBoolean((String) PropertiesMap.get("Removable"));
		member.setRemovable( bRemovable);
	} 
}

	/*
		determines if a member is shared or not
	*/
	public boolean isShared()
	{
		// Only the exact text "Y" marks a member as shared, so "y" or " Y" with whitespace
		// collected around it count as not shared.
		Object s = PropertiesMap.get("SharedMember");
		return (s!=null)?(s.toString().equals("Y")):false;
	}

 protected Hashtable filterDuplicateAliases(HyperionPlanningBean planning, HspXMLDocument doc) {

  // Keeps an alias only when the document has no member with that name and the same table does not
  // already hold that alias, then records it in the document so a later member using the same
  // alias in that table is dropped.
  Hashtable filteredhash = new Hashtable();
  HspAliasTable hsptable;
  String sTable;

  if (!AliasesHash.isEmpty()) {

   Enumeration en = AliasesHash.keys();
   // The first table is handled before the loop and the rest inside it; both paths do the same
   // check.
   sTable = en.nextElement().toString();

   // get or create the Tables first
   hsptable = getAliasTable(planning, sTable);
   if (hsptable != null) {
    String sAlias = AliasesHash.get(sTable).toString();
    if (doc.doMemberNameExist(sAlias) == false && doc.doAliasInTableExist(sTable, sAlias) == false) {
     filteredhash.put(sTable, sAlias);
     doc.addTableAliasToUniqeNameTable(sTable, sAlias);
    }

   }
   while (en.hasMoreElements()) {
    sTable = en.nextElement().toString();
  // get or create the Tables first
    hsptable = getAliasTable(planning, sTable);
    if (hsptable != null) {
     String sAlias = AliasesHash.get(sTable).toString();

     if (doc.doMemberNameExist(sAlias) == false
       && doc.doAliasInTableExist(sTable, sAlias) == false) {
      filteredhash.put(sTable, sAlias);
      doc.addTableAliasToUniqeNameTable(sTable, sAlias);
     }
    }
   }
  }
  return filteredhash;
 }

  
  protected void createAliasTables(HyperionPlanningBean planning)
  {
    // Tables named on Alias elements whose text was filed at the element's end were already
    // removed from the set; filterDuplicateAliases makes sure those exist.
    if(aliasTableSet==null || aliasTableSet.isEmpty()) return;
    Iterator aliasTableIter=aliasTableSet.iterator();
    while(aliasTableIter.hasNext())
    {
      String aliasTableName= aliasTableIter.next().toString();
      getAliasTable(planning,aliasTableName);
    }    
  }
  
  //gets and possibly creates an alias table
  protected HspAliasTable getAliasTable(HyperionPlanningBean planning, String alsTableName)
  {
    // Returns the planning table when one exists; otherwise it creates the table and returns
    // whatever planning then holds under that name.
    HspAliasTable aliasTable = planning.getAliasTable(alsTableName);
    if (aliasTable == null)
        aliasTable = createAliasTable(planning, alsTableName);
    return aliasTable;
  }

  protected HspAliasTable createAliasTable(HyperionPlanningBean planning, String alsTableName)
  {
    // Object type 1 and parent id 10 are fixed values given to every new alias table.
    HspAliasTable aliasTable = new HspAliasTable();
    aliasTable.setObjectType(1);
    aliasTable.setParentId(10);
    aliasTable.setObjectName(alsTableName);
    // A save failure becomes IllegalStateException naming the table, without the original
    // exception.
    try { planning.saveAliasTable(aliasTable); }
    catch( Exception e ){
      throw new IllegalStateException("Alias Table "+alsTableName+" could not be added to Planning.");
    }
    logger.finer("Alias table [{0}] added to Planning.",alsTableName);
    // The table is read back from planning instead of returning the local object.
    return planning.getAliasTable(alsTableName);
  }
    	


	protected void setAliases(Hashtable aliasht, HyperionPlanningBean planning, HspMember member)
	{
		// Throws when planning returns no table list; an empty list gives an empty alias array.
		Vector valtables = planning.getAliasTables();
		if (valtables == null)
			throw new IllegalStateException("No alias tables found");
			
		Object[][] Aliases = new Object [valtables.size()][2];
		//there is an alias table object for each element of the array
		for (int index = 0 ; index < valtables.size(); index++)
		{
			HspAliasTable hspaliastable = (HspAliasTable)valtables.elementAt(index);
			Aliases[index][0] = new Integer(hspaliastable.getId()) ; //tableId
			// Every planning table gets an entry, null when this member has no alias for it. For
			// example, tables Default and English with aliasht {Default: "Cash"} give {DefaultId,
			// "Cash"} and {EnglishId, null}.
			Aliases[index][1] = aliasht.containsKey(hspaliastable.getName())?aliasht.get(hspaliastable.getName()):null; 
		}

		member.setAliasesToBeSaved(Aliases);
		//set the flag to true
		member.setShouldSaveAlias(true);
	}


	protected void setAttribMembers(HyperionPlanningBean planning, HspMember member)
	{
		// With no attribute dimensions on the member's dimension, the method returns before any
		// binding, SCA or not, is set on the member.
		Vector vattribDimensions = planning.getAttributeDimensions(member.getDimId());
		if (vattribDimensions == null || vattribDimensions.size() == 0)
			return;
		
		Vector vExistentAttribMembers = new Vector();
		for( int index = 0 ; index < vattribDimensions.size() ; index++)
		{
			HspAttributeDimension attribDim= (HspAttributeDimension) vattribDimensions.elementAt(index);
			// Only attribute dimensions named in AttributesHash are considered; a name that does
			// not resolve is logged at finer level and skipped instead of failing the member.
			if (AttributesHash.containsKey(attribDim.getMemberName()))
		   	{
				HspMember mattr = planning.getAttributeMember(member.getDimId(), 
													AttributesHash.get(attribDim.getMemberName()).toString());
				// if attribute member is not found, log it and continue with the bindings of others
				if ( mattr == null )
				{
					logger.finer("attribute member : {0} not found,ignoring attribute",
							 AttributesHash.get(attribDim.getMemberName()).toString());
				}
				else
		        {
		  		 vExistentAttribMembers.addElement(mattr);
				}
		   	}
		}

		Vector attribBindings = new Vector();
		if (vExistentAttribMembers.size() > 0)
		{
			for( int i = 0 ; i < vExistentAttribMembers.size() ; i++)
			{
				// Each member is looked up again as an HspAttributeMember so its hasChildren flag
				// can be checked.
				HspAttributeMember attributeMember = (HspAttributeMember)planning.getAttributeMember(member.getDimId(),
					((HspMember)vExistentAttribMembers.elementAt(i)).getMemberName());
				if ( attributeMember != null )
				{
					//only level 0 attribute members can be bound
					if (attributeMember.hasChildren) {
						Properties p = new Properties();
						p.setProperty("MEMBER_NAME", attributeMember.getName());
						// A non-leaf attribute member stops the whole member with a message keyed
						// by MEMBER_NAME.
						throw new HspRuntimeException("MSG_LELEL0_ATTRIBUTE_MEMBER_FOR_MEMBER", p);
					}
					HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
					binding.setAttributeId(attributeMember.getId());
					binding.setAttributeDimId(attributeMember.getDimId());
					attribBindings.add(binding);
				}
         	}
		}

		//populate SCA bindings
		// Get the multi-dimensional attribute bindings for the attribute dimension [attrubuteDim.getId()]
			// repeat for all attributeDims and store the bindings in member
		HspMergeAttributeBindings mergeBindings = new HspMergeAttributeBindings(null, planning.getHspJS(), planning.getSessionId());
		try {
		 if( SCAttributesHash.size() !=0)
			{
				Enumeration en= SCAttributesHash.keys();

				while( en.hasMoreElements())
				{
					String dimName = en.nextElement().toString();

					for (int n = 0 ; n < vattribDimensions.size() ;n++)
					{
					 		HspAttributeDimension attrDim = (HspAttributeDimension) vattribDimensions.elementAt(n);
					 		// An SCA group is applied only to an attribute dimension that supports
					 		// SCA and whose name matches its dimension alias exactly.
					 		if (attrDim.supportsSCA() && (attrDim.getMemberName().compareTo(dimName) == 0))
						{
							int indDimIDs[] = attrDim.getPerspectiveDimIds();
					    	//construct the ranged association for each validity set
						 for (int nIndex = 0; nIndex <  ((Vector)SCAttributesHash.get(dimName)).size() ; nIndex++)
						{
							HspXMLValiditySet xmlValiditySet = (HspXMLValiditySet) ((Vector) SCAttributesHash.get(dimName)).elementAt(nIndex);
							String attrMemberName = xmlValiditySet.getMemberName();
							HspMember attrMemb = null;
							// An empty member name gives attribute id 0 at merge time; a non-empty
							// name that planning cannot find throws and rejects the member through
							// the outer catch.
							if (attrMemberName.compareTo("") != 0 )
							{
								 attrMemb = planning.getDimMember(attrDim.getId(), attrMemberName);
								 if ( attrMemb == null)
									 throw new IllegalStateException(" member does not exist in planning");
							}
							// we have perspective dims from attribute dim; create new perspective from perspective dims and extract
							// independent members from set of Associations
							int size = indDimIDs.length;
							HspMember startPerspectiveMembers[] = new HspMember[size];
								for( int j = 0 ; j < size ;j++)
							{
 								// Each perspective dimension's own root member is read to get its
 								// name, which keys the validity set's start value; a missing start
 								// value or unresolved member leaves that array slot null.
 								HspMember indDim = planning.getDimMember(indDimIDs[j], indDimIDs[j]);
								String indMembName = xmlValiditySet.getStartValue(indDim.getMemberName());
								if ( indMembName != null )
								{
									HspMember mbr=planning.getDimMember(indDimIDs[j], indMembName);
									if ( mbr != null )
										startPerspectiveMembers[j] = mbr;

								}
							}

								try
							{
								HspPerspective startPerspective = planning.createPerspective(startPerspectiveMembers);
								// create end perspective
								HspPerspective endPerspective = null;
								// create a ranged perspective
								HspRangedPerspective rangedPers = new HspRangedPerspective(startPerspective, endPerspective);
								int id = attrMemb != null ?  attrMemb.getId() : 0;
								if( logger.isLogFinerEnabled())
									logger.finer("merge: memberId: {0} attrDimID: {1}", Integer.valueOf(member.getId()), attrDim.getId()+
									 " attribMemId: " + id+"with perspectives: "+Arrays.toString(startPerspectiveMembers));

								mergeBindings.mergeBinding(member.getId(),attrDim.getId(), id, rangedPers);
							}
								 catch (Throwable t)
							{
								 logger.finer(t);
								 // A failure while building or merging one validity set is logged
								 // and only that set is skipped.
								 continue;
							}
							}
						 }
					}
				}
				// Merged SCA bindings are added after the plain attribute bindings.
				HspAttributeMemberBinding[] arr = mergeBindings.getBindings();
				for (int n = 0 ; n < arr.length ; n++)
					attribBindings.add(arr[n]);
			 }
		}
		catch (Throwable t)
		{
			 // Any failure in the SCA block is logged and rethrown, so the member is rejected.
			 logger.finer(t);
			 throw t;
		}
			
		if (attribBindings != null )
		{
			// The collected bindings are copied into a typed array in their order, plain ones
			// first.
			HspAttributeMemberBinding[] attribBindingsArray  = new HspAttributeMemberBinding[attribBindings.size()];
			for (int n = 0 ; n < attribBindings.size() ; n++)
				attribBindingsArray[n] = (HspAttributeMemberBinding) attribBindings.elementAt(n);
			member.setAttributesToBeSaved(attribBindingsArray);
		}

	}
	

	/*
		Appends character data to the current property
	*/
	public void handleCharacters(String sProperty) throws SAXException
	{
		// SAX may deliver one element's text in several chunks, so the text is appended; for
		// example "Exp" then "enses" gives "Expenses".
		if ( PropertiesMap.containsKey(sCurrentProperty) )
		{
			String s = PropertiesMap.get(sCurrentProperty).toString()+sProperty;
			PropertiesMap.put(sCurrentProperty, s);
		}
		else
			PropertiesMap.put(sCurrentProperty, sProperty);
	}


	/**
	 * Completes the SAX-tracked structures for the closing element: validity set start values,
	 * Association sets, SCA groups, UDAs and aliases; any Throwable is logged at finer level and
	 * not rethrown, so parsing goes on.
	 */
	@Override
	public void handleEndElement( String namespaceURI, String localName, String qName )
											throws SAXException
	{
		try
		{
			if( qName.compareTo("ValiditySet") == 0)
			{
				// The start value is recorded only when the last text-bearing child was a Start
				// element; its text is filed under the dimension named by nameRef.
				if (sCurrentSCADimName != null && sIndepDimMemberName != null && sCurrentProperty.compareTo("Start") == 0)
					currValiditySet.setStartValues(sIndepDimMemberName, (String) PropertiesMap.get(sCurrentProperty));
			}
			else if (qName.compareTo("Association") == 0)
			{
				if (currValiditySet != null)
						validitySetVector.add(currValiditySet);

			}
		  else if (qName.compareTo("AttributeMember") == 0 && attrType.compareTo("SCA") == 0)
			{
				if (logger.isLogFinerEnabled()) {
				logger.finer("*** Adding the following validity sets for attrib dimension {0}",
						sCurrentSCADimName);
				for (int n = 0; n < validitySetVector.size(); n++)
				{
					HspXMLValiditySet validitySet = (HspXMLValiditySet)validitySetVector.elementAt(n);
					logger.finer("*** attribute member: {0}", validitySet.getMemberName());
					logger.finer("*** Year: {0}", validitySet.getStartValue("Years"));
					logger.finer("*** Time Periods: {0}", validitySet.getStartValue("Time Periods"));
				}
				}
				// The finished group of validity sets is filed under the SCA dimension alias and a
				// fresh vector is started for the next group.
				SCAttributesHash.put(sCurrentSCADimName, validitySetVector);
				validitySetVector = new Vector();
			}
			else if( qName.compareTo("UDA") == 0 )
			{
				String sUDA = (String) PropertiesMap.get(sCurrentProperty);
				if( sUDA != null && sUDA.length() > 0 )
				{
					// The UDA text stays in PropertiesMap, and the next UDA element's AddProperty
					// call removes it before its own text arrives.
					udas.add(PropertiesMap.get(sCurrentProperty));
				}
			}
			else if( sCurrentProperty.equals("Alias") && sCurrentTable.length() != 0
					&& null != PropertiesMap.get("Alias"))
			{
				// The table is removed from aliasTableSet once its alias is filed, since
				// filterDuplicateAliases will look up or create that table itself.
				AliasesHash.put(sCurrentTable, PropertiesMap.get("Alias"));
				if(aliasTableSet!=null)
				 aliasTableSet.remove(sCurrentTable);
			}
		}
		catch(Throwable t)
		{
			logger.finer(t);
		}
	}


	/*
		Override Clear from MHandler to release hash
	*/
	@Override
	public void clearAll()
	{
		// Empties the UDA list, the alias, attribute and SCA maps, the property map and the
		// pending validity sets, then lets the superclass clear its own state.
		if(udas != null)
			udas.removeAllElements();
		if ( AliasesHash != null )
			AliasesHash.clear();

		if ( AttributesHash != null )
			AttributesHash.clear();

		if ( SCAttributesHash != null )
			SCAttributesHash.clear();

		if ( PropertiesMap != null)
			PropertiesMap.clear();

		if ( validitySetVector != null)
			validitySetVector.removeAllElements();
				
		super.clearAll();
	}



	public boolean checkWhitespaceChars()
	{
		// Returns true only while member formula text is being collected, and stores the answer in
		// includeWhitespaceChars; setMemberFormulas later trims that text.
		if(sCurrentProperty.equals("MemberFormulaForAllCubes"))
			includeWhitespaceChars=true;
		
		else
			includeWhitespaceChars=false;
		
		return includeWhitespaceChars;
	}
}

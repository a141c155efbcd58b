/*
 * Answers questions about one plan type's dimensions and members for a calculation manager,
 * resolving member names, substitution and user variables, storable member sets, dimension sizes
 * and block counts. The constructor resolves the plan name to a plan type and fills a dimension
 * map and a dense dimension set from the regular and hidden non-attribute dimensions; most later
 * calls read these or query the session's metadata store. Storability is decided in one place,
 * isStorable, which the counting and listing methods all share. Member-list expressions are run as
 * queries against the OLAP server, and failures become empty or fallback results instead of
 * exceptions.
 */
package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.interfaces.ICellFixer;
import com.brinera.calcmgr.interfaces.IDryRunExporter;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDataStorageFilter;
import com.brinera.planning.HspJS;
import com.brinera.planning.HspUtils;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class HSPCellFixer implements ICellFixer, IDryRunExporter {
	private static final HspODLLogger logger = HspODLLogger.getLogger();
   /**
    * Set once in the constructor; every lookup below goes through the same session id.
    */
   HspJS hspJS = null;
   HspDEDB hspDEDB = null;
   int planType;
   int sessID;
   String app;
   String plan;
   HspMetadataRetrieverImpl retriever;
   /**
    * Keyed by dimension id and holding both regular and hidden dimensions, but never attribute
    * dimensions.
    */
   HashMap<Integer, HspDimension> dimMap = new HashMap<Integer, HspDimension>();
   /**
    * Lower-cased names of every non-sparse dimension in dimMap.
    */
   HashSet<String> denseDims= new HashSet<String>();
   /**
    * Lazily built copy of denseDims.
    */
   String densArr[] = null;

   /**
    * Cache filled by getDimSize, keyed by the name exactly as the caller passed it.
    */
   HashMap<String, Long> dimSizes = new HashMap<String, Long>();
   
   /**
    * A leading '&' marks a name as a variable for getDimensionForVariable.
    */
   public static final char ESSBASE_START = '&';

    public HSPCellFixer(HspJS hspJS, String app, String plan, int sessionId) {
        super();
        this.app = app;
        this.plan = plan;
        this.sessID = sessionId;
        this.hspJS = hspJS;
        hspDEDB = hspJS.getDEDB(sessID);
        // The plan is looked up by name, so an unknown name fails here with
        // IllegalArgumentException before any other state is set.
        HspCube cube = this.hspDEDB.getCubeByPlanTypeName(this.plan);
        if(cube == null)
        	throw new IllegalArgumentException("Invalid plan type: "+this.plan);
        planType = cube.getPlanType();
        Vector<HspDimension> allDims = hspDEDB.getAllDimensions(planType, sessID);
        for(HspDimension dim : allDims) {
      	if (!this.isValidAttributeDimension(dim.getName())) {
        	this.dimMap.put(dim.getId(),dim);
        	// Any density other than sparse counts as dense.
        	if(dim.getDensity(planType)!= HspConstants.kDataDensitySparse) {
        		this.denseDims.add(dim.getName().toLowerCase());
        	}
      	}
        }
        // Hidden dimensions are added by the same rules, so member lookups can map their ids back
        // to a name.
        Vector<HspDimension> hidDimensions = hspDEDB.getHiddenDimensions(planType, sessID);
		for (HspDimension dim : hidDimensions) {
			if (!this.isValidAttributeDimension(dim.getName())) {
				this.dimMap.put(dim.getId(),dim);
		        	if(dim.getDensity(planType)!= HspConstants.kDataDensitySparse) {
		        		this.denseDims.add(dim.getName().toLowerCase());
		        	}
			}
		}
		this.retriever = new HspMetadataRetrieverImpl(hspJS, planType, sessID);
    }
    public String[] getDenseDimensions() {
    	// Built once; order follows HashSet iteration, so callers must not depend on it.
    	if(this.densArr == null) {
    		densArr = new String[this.denseDims.size()];
    		densArr = this.denseDims.toArray(densArr);
    	}
        return densArr;
    }

    public long getDimSize(String dimName) {
    	// A second call for the same name returns the cached count without querying again.
    	if(this.dimSizes.get(dimName)!= null)
    		return this.dimSizes.get(dimName);
       HspDimension dim = hspDEDB.getDimRoot(planType, dimName);
       Vector<HspMember> members = null;
 		if(dim!=null)
 		    members = hspDEDB.getDimMembers(dim.getId(),false,sessID);
       // A dimension that is not found keeps the default of 1.
       long retval = 1L;
       if(members != null){
      HspMetadataRetrieverImpl metadataRetriever =  new HspMetadataRetrieverImpl(hspJS, planType, sessID);
      retval = 0L;
       for (Iterator iterator = members.iterator(); iterator.hasNext();) {
   	HspMember mbr = (HspMember) iterator.next();
   	// usedIn is a bitmask, and a member counts only if every bit of planType is set, e.g. usedIn 5
   	// (binary 101) passes for planType 1 but not for planType 2.
   	if((mbr.getUsedIn() & planType) == planType){
   		if(this.isStorable(mbr,metadataRetriever))
   			retval ++;
   	}
   }
       }
       // Zero is raised to 1, presumably so callers multiplying sizes never get zero.
       if(retval == 0)retval = 1L;
       this.dimSizes.put(dimName, retval);
    return retval;
    }

    public String getDimensionForMember(String memberName) {
      //Strip parenthesis if present
      String retDimName = null;
        try {
      	  	memberName = HspUtils.removeQuotes(memberName.trim());
      	  	// A function call wrapper is reduced to its argument: "@CHILDREN(Q1)" becomes "Q1",
      	  	// using the first '(' and first ')'. If ')' comes before '(' the substring throws,
      	  	// which the catch turns into null.
      	  	int leftParen = memberName.indexOf("(");
      	  	if(leftParen >=0){
      	  		int rightParen = memberName.indexOf(")");
      	  		if(rightParen >=0){
      	  			memberName = memberName.substring(leftParen+1, rightParen).trim();
      	  		}
      	  	}
      	  	HspMember hspMember = getHspMember(memberName);
      	  	if(hspMember != null && this.dimMap.get(hspMember.dimId) != null){
      	  		return this.dimMap.get(hspMember.dimId).getName().toLowerCase();
      	  	}else if(hspMember != null){
      	  		HspAttributeDimension attDim = hspDEDB.getAttributeDimension(hspMember.getDimId());
      	  		if(attDim != null && this.dimMap.get(attDim.baseDimId) != null){
      	  		return this.dimMap.get(attDim.baseDimId).getName().toLowerCase();
      	  		}
      	  	}
        } catch (Exception e) {
        	//Ignore, not a valid member name
      }
      return retDimName;
    }


    public String getDimensionForVariable(String varName) {
      String retDimName = "";
      if(varName != null) {
    	  varName = varName.trim();
      }
      // Null, blank or names without a leading '&' give an empty string, not null.
      if(varName == null || varName.length() == 0)return retDimName;
      char ch = varName.charAt(0);

      if(ch == ESSBASE_START){
    	  retDimName = evaluateVar(varName);
      }

      return retDimName;
    }

    public String evaluateVar(String varName) {
		String varValue = "";
		HspCube cube = hspDEDB.getCubeByPlanType(planType);
		if (cube == null) {
			throw new RuntimeException(
					"Invalid plan type was specified for evaluation: "
							+ planType);
		}
		if (app == null || app.length() == 0) {
			throw new IllegalArgumentException("Invalid application name " + app);
		}
		// The OLAP server substitution variable is tried first, using the name without its leading
		// '&'; an empty value is treated as absent.
		varValue = this.hspJS.getFMDB(sessID).essGetVariable(app,
				cube.getPlanType(), varName.substring(1), sessID);
 
		if (varValue == null || varValue.length() < 1) {
			varValue = null;
		}
		// Falls back to a planning user variable, using the value the current user has chosen for
		// it.
		if (varValue == null) {
			// Look in HSP user variables
			HspUserVariable userVar = hspDEDB.getUserVariable(
					varName.substring(1), sessID);
			if (userVar != null) {
				HspMember member = null;
				HspUserVariable userVariable = hspDEDB.getUserVariable(userVar
						.getVariableId());
				HspUserVariableValue value = hspDEDB.getUserVariableValue(
						hspJS.getMyUserId(sessID), userVar.getVariableId());
				if (userVariable != null && value != null) {
					member = hspDEDB.getDimMember(userVariable.getDimId(),
							value.getMemberId());
				}
				if (member != null) {
					HspDimension dim = hspDEDB.getDimRoot(member.getDimId());
					// When the member's dimension root is found, its name is returned directly,
					// skipping getDimensionForMember and its lower-casing.
					if (dim != null)
						return dim.getName();
					else
						varValue = member.getName();

				}
			}
		}
		// Whatever value was found is treated as a member name and mapped to its dimension, so
		// null results when it names no member.
		if (varValue != null) {
			varValue = getDimensionForMember(varValue);
		}
		return varValue;
	}

    public String getTemplatePromptXML(int templateRefID) {
      return null;
    }
    public String[] getDimensions() {
    	// Names are lower-cased and come in HashMap order.
    	String retVal[] = new String[this.dimMap.values().size()];
    	int i =0;
    	for(HspDimension dim : this.dimMap.values()) {
    		retVal[i++] = dim.getName().toLowerCase();
    	}

      return retVal;
    }

    public String getDimensionForShortDim(String shortName) {
      return null;
    }
	public boolean isValidDimension(String dimName) throws Exception{
	    return this.hspDEDB.getDimRoot(planType, dimName) != null;
	}
	public boolean isValidBooleanAttributeDimension(String dimName) throws Exception{
		  HspAttributeDimension  attrDim = hspDEDB.getAttributeDimension(dimName);
		  return (attrDim != null && attrDim.getAttributeType() == HspConstants.kDataAttributeBoolean);
	}

	public boolean isValidNumericAttributeDimension(String dimName) throws Exception{
		  HspAttributeDimension  attrDim = hspDEDB.getAttributeDimension(dimName);
		  return (attrDim != null && attrDim.getAttributeType() == HspConstants.kDataAttributeNumeric);
	}

	public boolean isValidDateAttributeDimension(String dimName) throws Exception{
		  HspAttributeDimension  attrDim = hspDEDB.getAttributeDimension(dimName);
		  return (attrDim != null && attrDim.getAttributeType() == HspConstants.kDataAttributeDate);
	}
	public boolean isValidTextAttributeDimension(String dimName) throws Exception{
		  HspAttributeDimension  attrDim = hspDEDB.getAttributeDimension(dimName);
		  return (attrDim != null && attrDim.getAttributeType() == HspConstants.kDataAttributeText);
	}
	public boolean isValidAttributeDimension(String dimName) {
		  return (this.hspDEDB.getAttributeDimension(dimName) != null);

	}
	public boolean isAttributeMember(String memberName) throws Exception{
		Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensions(sessID);
		if (attributeDimensions != null) {
			for(int i = 0; i < attributeDimensions.size(); i++){
				HspAttributeDimension attrDim = attributeDimensions.elementAt(i);
				HspMember member = hspDEDB.getDimMember(attrDim.getId(), memberName);
				if(member != null)
					return true;
				else {
					// Also accepts the prefixed form "<dimension>_<member>", matched
					// case-insensitively: for dimension "Size", "Size_Large" is retried as
					// "Large". The length test requires at least one character after the
					// underscore.
					if(memberName.regionMatches(true, 0, attrDim.getName(), 0, attrDim.getName().length()) &&
						memberName.length() > attrDim.getName().length()+1 &&
						memberName.substring(attrDim.getName().length(), attrDim.getName().length()+1).equalsIgnoreCase("_")) {
						String attrMemberName = memberName.substring(attrDim.getName().length()+1, memberName.length());
						if(attrMemberName != null) {
							member = hspDEDB.getDimMember(attrDim.getId(), attrMemberName);
							if(member != null)
								return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Tries the plan type's members by name, then hidden dimensions, then the alias table.
	 */
	public HspMember getHspMember(String memberName) throws Exception {
		HspMember hspMember = hspDEDB.getMemberByName(planType, memberName);
		if (hspMember == null) {
			hspMember = getHiddenDimMemberByName(memberName);
		}
		int sessionId = sessID;
		if (hspMember == null) {
			HspAlsDB alsDB = hspJS.getAlsDB(sessionId);
			HspPrefDB prefsDB = hspJS.getPrefDB(sessionId);
			int alsTableId = 0;
			if (prefsDB != null) {
				// The session's alias table is used when set; otherwise the default preferences
				// supply it. An id of 0 skips the alias lookup.
				alsTableId = (prefsDB.getAliasTableId(sessionId) != 0) ? prefsDB.getAliasTableId(sessionId) : prefsDB.getDefaultPrefs(sessionId).getAliastblId();
			}
			if (alsTableId != 0) {
				int memId = alsDB.getMemberId(alsTableId, memberName);
				hspMember = hspDEDB.getMemberById(planType, memId);
			}
		}
		if(hspMember != null) {
				// Any hit is read again from its dimension by name, so callers receive the object
				// from this lookup rather than the first one found.
				hspMember = hspDEDB.getDimMember(hspMember.getDimId(),hspMember.getMemberName(),true,sessionId);
			}
		return hspMember;
	}

	private HspMember getHiddenDimMemberByName(String memberName) {
		HspMember member = null;
		if (memberName != null) {
			int sessionId = sessID;
			Vector dimensions = hspDEDB.getHiddenDimensions(planType, sessionId);
			if (dimensions != null) {
				// The first hidden dimension holding the name wins.
				for (Iterator iterator = dimensions.iterator(); iterator.hasNext();) {
					Object dimension = iterator.next();
					HspDimension dim = (HspDimension) dimension;
					member = hspDEDB.getDimMember(dim.getId(), memberName);
					if (member != null)
						break;
				}
			}
		}
		return member;
	}

   public Map<String, ArrayList<String>> getDimMemberMappings(String membersString, boolean filterBySecurity) {
		Map<Integer,Vector<HspFormMember>> res = retriever.getDimMemberMappings(membersString, filterBySecurity);
		Map<String, ArrayList<String>> retval = new HashMap<String, ArrayList<String>>();
		// Converts the retriever's id-keyed result to dimension names, with names as stored, not
		// lower-cased.
		for (Integer dimID : res.keySet()) {
			String dim;
			if (dimMap.get(dimID) != null){
				dim = dimMap.get(dimID).getName();
			}
			else{
				// Every id missing from dimMap maps to the same "Account" key, so a later such id
				// replaces the list put there earlier.
				dim = "Account"; // If no dim, include as Account dimension
			}
			Vector<HspFormMember> mbrs = res.get(dimID);
			ArrayList<String> list = new ArrayList<String>();
			retval.put(dim, list);
			for (HspFormMember fmbr : mbrs) {
				list.add(fmbr.getMbrName());
			}
		}
		return retval;
    	
    }

	String[] getEssMbrList(String expr) {
    	String[] retval = null;
    	logger.finer(expr);
    	try{
    		// The expression is appended to a fixed query prefix that asks for name, level,
    		// consolidation, formula and dimension of each member.
    		retval = hspJS.getFMDB(sessID).executeQuery(app, plan, "<OutputType Binary <SelectMbrInfo (MemberName,  MemberLevel, Consolidation, MemberFormula, DimensionName )","" +
    				expr);
          // A null result or an OLAP exception both give an empty array.
          if(retval == null)retval = new String[0];
    	}catch(HspOlapException e){
    		logger.finer(e.getMessage());
    		retval = new String[0];
    	}
    	return retval;
    }
    String[] getPlanningMbrList(String expr) {
    	Map<String, ArrayList<String>> map = this.getDimMemberMappings(expr,false);
    	// The first pass sizes the array and the second fills it in map iteration order.
    	int tot = 0;
    	for (ArrayList<String> list : map.values()) {
			tot += list.size();
		}
    	String[] retVal = new String[tot];
    	int i =0;
    	for (ArrayList<String> list : map.values()) {
				for (String mbr : list) {
					retVal[i++] = mbr;
				}
		}

    	return retVal;
    }

    public String[] evaluateFunction(String expr) {
    	try{
    	    return this.getEssMbrList(expr);
    	}catch(Exception e){
    		logger.fine(e);
    		return new String[0];
    	}
    }

    public String[] evaluateRangeOrGen(String start, String end, boolean isRange) {
    	try{
    		// Builds "start:end" for a range or "start Gen end" otherwise, e.g. "Jan", "Mar", true
    		// gives "Jan:Mar".
    		return this.getEssMbrList(start+(isRange? ":" : " Gen ")+end);
    	}catch(Exception e){
    		logger.fine(e);
    		return new String[0];
    	}
    }
    public String[] getMbrList(String fixList) {
    	try{
    		return this.getEssMbrList(fixList);
        }catch(Exception e){
    		logger.fine(e);
    	   // On failure the input string is returned as the only element.
    	   return new String[]{fixList};
    	}
    }

    public long countCalcMbrs(String dimName, HashSet<String>mbrs) {
        long retval = 1L;
        HspMetadataRetrieverImpl metadataRetriever =  new HspMetadataRetrieverImpl(hspJS, planType, sessID);
        retval = 0L;
         for (Iterator iterator = mbrs.iterator(); iterator.hasNext();) {

      	String smbr = (String) iterator.next();
	 	// Names are cleaned the same way as in getDimensionForMember before lookup.
	 	smbr = HspUtils.removeQuotes(smbr.trim());
	 	int leftParen = smbr.indexOf("(");
	 	if(leftParen >=0){
	 		int rightParen = smbr.indexOf(")");
	 		   if(rightParen >=0){
	      			smbr = smbr.substring(leftParen+1, rightParen).trim();
	      		}
		}
 	    HspMember mbr  = null;
 	    try{
 	    	mbr = getHspMember(smbr);
 	    }catch(Exception e) {
 	    	// Names that fail to resolve are logged and simply not counted.
 	    	logger.fine(e);
 	    }
       if(mbr!= null && this.isStorable(mbr,metadataRetriever))
   	  	retval ++;
         }

    	// As in getDimSize, a count of zero is reported as 1.
    	if(retval == 0)retval = 1L;
        return retval;
    }
    public boolean isStorable(HspMember mbr, HspMetadataRetrieverImpl metadataRetriever){
    	// Shared members are judged by their base member
    	if(mbr.getDataStorage() == HspConstants.kDataStorageSharedMember)
    		mbr = metadataRetriever.getDimMember(mbr.getDimId(),mbr.getBaseMemberId());
    	int dataStorage = HspDataStorageFilter.getDataStorage(mbr, true,planType, metadataRetriever);
    	boolean isDyn = dataStorage == HspConstants.kDataStorageDynamic;
    	boolean isLabel = (dataStorage == HspConstants.kDataStorageLabelOnly);
    	boolean isNeverShared = (dataStorage == HspConstants.kDataStorageNeverShare);
    	// A member that is not marked never-share and has exactly one child counts as implicitly
    	// shared, e.g. a stored parent over one child is not storable.
    	boolean isImplShared = (!isNeverShared && mbr.getChildren(planType) != null && mbr.getChildren(planType).size() == 1 );
    	return(!isDyn && !isLabel && !isImplShared);
    }

    public HashSet<String> getCalcMbrs(String dimname, HashSet<String> mbrs) {
   	 HashSet<String> retval  = new HashSet<String>();
   	 hspDEDB.getDimRoot(planType, dimname);

        HspMetadataRetrieverImpl metadataRetriever =  new HspMetadataRetrieverImpl(hspJS, planType, sessID);
        // Result holds member names from the lookup, not the caller's spelling, so duplicates by
        // alias collapse.
        for (String smbr : mbrs) {
      	try{
      		HspMember mbr = getHspMember(smbr);
      		  if(mbr!= null && this.isStorable(mbr,metadataRetriever))
      				retval.add(mbr.getMemberName());
      	  }catch(Exception e) {
      		  logger.fine(e);
      	  }
        }

       return retval;
    }

    public HashSet<String> getCalcDimMbrs(String dimName) {
        HashSet<String> retval  = new HashSet<String>();
 	   HspDimension dim = hspDEDB.getDimRoot(planType, dimName);

 	   // Unlike getDimSize, hidden dimensions are also searched.
 	   if(dim==null)
 	   	 dim = hspDEDB.getHiddenDimensionObject(dimName);
 	   HspMetadataRetrieverImpl metadataRetriever =  new HspMetadataRetrieverImpl(hspJS, planType, sessID);
 	   Vector<HspMember> members = null;
 	   if(dim!=null)
 	   		members = hspDEDB.getDimMembers(dim.getId(),false,sessID);
 	   if(members != null) {
 	   	for (Iterator iterator = members.iterator(); iterator.hasNext();) {
 	   		HspMember mbr = (HspMember) iterator.next();
			if((mbr.getUsedIn() & planType) == planType){
				if(this.isStorable(mbr,metadataRetriever))
					retval.add(mbr.getMemberName());
			}
 	   	}
 	   }

     return retval;
    }
    public String getAnyLvl0forDim(String dimName) {
      HspDimension dim = hspDEDB.getDimRoot(planType, dimName);
      HspMetadataRetrieverImpl metadataRetriever =  new HspMetadataRetrieverImpl(hspJS, planType, sessID);
	  Vector<HspMember> members = null;
	  if(dim!=null)
		    members = hspDEDB.getDimMembers(dim.getId(),false,sessID);
	  if(members != null) {
		for (Iterator iterator = members.iterator(); iterator.hasNext();) {
			HspMember mbr = (HspMember) iterator.next();
           if((mbr.getUsedIn() & planType) == planType){
				if(this.isStorable(mbr,metadataRetriever)) {
					// Returns the first storable member with no children in this plan type, in the
					// order getDimMembers yields, or null if none.
					if(mbr.getChildren(planType) == null || mbr.getChildren(planType).size() == 0) {
						return mbr.getMemberName();
					}
				}
			}
		}
	  }


	  return null;
   }

	public String getApp() {
		return app;
	}
	public String getDB() {
		return plan;
	}

    public long countBlocks(HashMap<String,HashSet<String>> effectiveScope, String[] denseDimensions, long dryRunTimeout) {
    	long retval = 0;
    	StringBuilder buff = new StringBuilder();
    	boolean first = true;
    	// Fix and exclude terms are each joined with commas after trimming; an absent or empty set
    	// leaves its string null.
    	HashSet<String> fixterms = effectiveScope.get("fix");
    	//Fill fix members in a comma separated strings
    	String fixMembers = null;
    	String excludeMembers = null;
    	if(fixterms != null && fixterms.size() > 0) {
    	 	for(String term : fixterms){
    	 		if(!first) buff.append(",");
    	 		else first = false;
    	 		buff.append(term.trim());
    	 	}
    	 	fixMembers = buff.toString();
    	}
    	fixterms = effectiveScope.get("exclude");
    	//Fill exclude members in a comma separated strings
    	if(fixterms != null && fixterms.size() > 0) {
    		first = true;
    		buff.setLength(0);
    	 	for(String term : fixterms){
    	 		if(!first) buff.append(",");
    	 		else first = false;
    	 		buff.append(term.trim());
    	 	}
    	 	excludeMembers = buff.toString();
    	}
    	try {
			// Only the first dense dimension is passed; an empty array throws here and, like any
			// failure, leaves the count at 0.
			retval = this.hspJS.getFMDB(sessID).getNumberOfBlocksDataWillBeExportedFrom(fixMembers, excludeMembers, denseDimensions[0], plan, dryRunTimeout, sessID);
		} catch (Exception e) {
			logger.fine(e);
		}

    	return retval;
    }

}

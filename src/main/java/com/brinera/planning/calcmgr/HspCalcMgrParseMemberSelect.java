package com.brinera.planning.calcmgr;

import com.brinera.calcmgr.core.CalcScriptParseHelper;
import com.brinera.calcmgr.plugin.essbase.calcscript.ParseException;
import com.brinera.planning.CsvStreamTokenizer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.InvalidRTPValueException;
import com.brinera.planning.calcmgr.evaluator.HspCalcMgrFunctionEvaluator;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Parses member selections and converts function names between
 * CalcScript and Planning forms.
 */
public class HspCalcMgrParseMemberSelect {

  private static final char QUOTE_CHAR = '"';
  private static final int DELIMITER = ',';

  //Default Unknown Dimension
  public static String unKnownDim = "UnknownDimension";

  //mapping between calcscript function names
  //and Planning function names
  Hashtable commonToPlnFunctions  = null;
  Hashtable commonToHBRFunctions =  null;

  //Essbase CalcScript functions
  private static final String[] essFunc = new String[]{
    "@DESCENDANTS",
    "@IDESCENDANTS",
    "@ANCESTORS",
    "@IANCESTORS",
    "@SIBLINGS",
    "@ISIBLINGS",
    "@PARENT",
    "@IPARENT",
    "@CHILDREN",
    "@ICHILDREN",
    "@DESCENDANTS0"
  };

  //function names for display
  public static final String[] displayFunctionNames = new String[]{
    "Descendants",
    "Descendants (inc)",
    "Ancestors",
    "Ancestors (inc)",
    "Siblings",
    "Siblings (inc)",
    "Parents",
    "Parents (inc)",
    "Children",
    "Children (inc)",
    "Level 0 Descendants"
  };


  //Selected functions in this array will be converted to the respective
  //planning functions.
  public static final String[] commonFunctionNames = new String[]{
          "@Descendants",
          "@Descendants_including",
          "@Ancestors",
          "@Ancestors_including",
          "@Siblings",
          "@Siblings_including",
          "@Parents",
          "@Parents_including",
          "@Children",
          "@Children_including",
          "@Level_0_Descendants"
  };


  public static final String functionPrefix = "@";
  public static final String memberFunctionName = "Member";

  //Planning Function Constants
  public static String ESS_Q_IEMPLOYEEDESCENDANTS = "IEmployeeDescendants";
  public static String ESS_Q_ILVL0DESCENDANTS = "ILvl0Descendants";
  public static String ESS_Q_ANCESTORS = "Ancestors";
  public static String ESS_Q_IANCESTORS = "IAncestors";
  public static String ESS_Q_CHILDREN = "Children";
  public static String ESS_Q_ICHILDREN = "IChildren";
  public static String ESS_Q_DESCENDANTS = "Descendants";
  public static String ESS_Q_IDESCENDANTS = "IDescendants";
  public static String ESS_Q_SIBLINGS = "Siblings";
  public static String ESS_Q_ISIBLINGS = "ISiblings";
  public static String ESS_Q_PARENTS = "Parents";
  public static String ESS_Q_IPARENTS = "IParents";
  public static String ESS_Q_GENERATION = "Generation";


  public static final String ESS_Q_ATTR_EQUAL = "Equal";
  public static final String ESS_Q_ATTR_NOT_EQUAL = "NotEqual";
  public static final String ESS_Q_ATTR_LESS = "Less";
  public static final String ESS_Q_ATTR_LESS_EQUAL = "LessOrEqual";
  public static final String ESS_Q_ATTR_GREATER = "Greater";
  public static final String ESS_Q_ATTR_GREATER_EQUAL = "GreaterOrEqual";

  public static final String COMMA_SEPERATOR = ",";
  public static final String CELLREF_SEPERATOR = "->";

  private static final String CELL_REF_RANGE_TYPE = "Cross Dimension";
  private static final String MEMBER_RANGE_TYPE = "Member Range";


  /**
   *  constructor
   */
  public HspCalcMgrParseMemberSelect() {
    // from CalcScript functions to Planning Function names
    commonToPlnFunctions = new Hashtable();
    // The arrays are parallel by index: essFunc, displayFunctionNames and commonFunctionNames must
    // keep the same order, or these mappings pair the wrong names. Keys are upper-cased so lookups
    // ignore case.
    commonToPlnFunctions.put(essFunc[0], ESS_Q_DESCENDANTS);
    commonToPlnFunctions.put(essFunc[1], ESS_Q_IDESCENDANTS);
    commonToPlnFunctions.put(essFunc[2], ESS_Q_ANCESTORS);
    commonToPlnFunctions.put(essFunc[3], ESS_Q_IANCESTORS);
    commonToPlnFunctions.put(essFunc[4], ESS_Q_SIBLINGS);
    commonToPlnFunctions.put(essFunc[5], ESS_Q_ISIBLINGS);
    commonToPlnFunctions.put(essFunc[6], ESS_Q_PARENTS);
    commonToPlnFunctions.put(essFunc[7], ESS_Q_IPARENTS);
    commonToPlnFunctions.put(essFunc[8], ESS_Q_CHILDREN);
    commonToPlnFunctions.put(essFunc[9], ESS_Q_ICHILDREN);
    commonToPlnFunctions.put(essFunc[10], ESS_Q_ILVL0DESCENDANTS);

    // Both the CalcScript spelling and the common spelling map to one Planning name, so
    // "@IDESCENDANTS" and "@Descendants_including" both become "IDescendants".
    commonToPlnFunctions.put(commonFunctionNames[0].toUpperCase(), ESS_Q_DESCENDANTS);
    commonToPlnFunctions.put(commonFunctionNames[1].toUpperCase(), ESS_Q_IDESCENDANTS);
    commonToPlnFunctions.put(commonFunctionNames[2].toUpperCase(), ESS_Q_ANCESTORS);
    commonToPlnFunctions.put(commonFunctionNames[3].toUpperCase(), ESS_Q_IANCESTORS);
    commonToPlnFunctions.put(commonFunctionNames[4].toUpperCase(), ESS_Q_SIBLINGS);
    commonToPlnFunctions.put(commonFunctionNames[5].toUpperCase(), ESS_Q_ISIBLINGS);
    commonToPlnFunctions.put(commonFunctionNames[6].toUpperCase(), ESS_Q_PARENTS);
    commonToPlnFunctions.put(commonFunctionNames[7].toUpperCase(), ESS_Q_IPARENTS);
    commonToPlnFunctions.put(commonFunctionNames[8].toUpperCase(), ESS_Q_CHILDREN);
    commonToPlnFunctions.put(commonFunctionNames[9].toUpperCase(), ESS_Q_ICHILDREN);
    commonToPlnFunctions.put(commonFunctionNames[10].toUpperCase(), ESS_Q_ILVL0DESCENDANTS);

    // from Planning Function names to CalcScript functions
    commonToHBRFunctions = new Hashtable();
    // The reverse map always targets commonFunctionNames, so a round trip turns
    // "@IDESCENDANTS(Q1)" into "IDescendants(Q1)" and then into "@Descendants_including(Q1)", not
    // back to the CalcScript name.
    commonToHBRFunctions.put(ESS_Q_DESCENDANTS.toUpperCase(), commonFunctionNames[0]);
    commonToHBRFunctions.put(ESS_Q_IDESCENDANTS.toUpperCase(), commonFunctionNames[1]);
    commonToHBRFunctions.put(ESS_Q_ANCESTORS.toUpperCase(), commonFunctionNames[2]);
    commonToHBRFunctions.put(ESS_Q_IANCESTORS.toUpperCase(), commonFunctionNames[3]);
    commonToHBRFunctions.put(ESS_Q_SIBLINGS.toUpperCase(), commonFunctionNames[4]);
    commonToHBRFunctions.put(ESS_Q_ISIBLINGS.toUpperCase(), commonFunctionNames[5]);
    commonToHBRFunctions.put(ESS_Q_PARENTS.toUpperCase(), commonFunctionNames[6]);
    commonToHBRFunctions.put(ESS_Q_IPARENTS.toUpperCase(), commonFunctionNames[7]);
    commonToHBRFunctions.put(ESS_Q_CHILDREN.toUpperCase(), commonFunctionNames[8]);
    commonToHBRFunctions.put(ESS_Q_ICHILDREN.toUpperCase(), commonFunctionNames[9]);
    commonToHBRFunctions.put(ESS_Q_ILVL0DESCENDANTS.toUpperCase(), commonFunctionNames[10]);

    // Attribute operators map to themselves, so they pass isPlanningFunction and survive
    // conversion unchanged.
    commonToHBRFunctions.put(ESS_Q_ATTR_EQUAL.toUpperCase(), ESS_Q_ATTR_EQUAL);
    commonToHBRFunctions.put(ESS_Q_ATTR_NOT_EQUAL.toUpperCase(), ESS_Q_ATTR_NOT_EQUAL);
    commonToHBRFunctions.put(ESS_Q_ATTR_LESS.toUpperCase(), ESS_Q_ATTR_LESS);
    commonToHBRFunctions.put(ESS_Q_ATTR_LESS_EQUAL.toUpperCase(), ESS_Q_ATTR_LESS_EQUAL);
    commonToHBRFunctions.put(ESS_Q_ATTR_GREATER.toUpperCase(), ESS_Q_ATTR_GREATER);
    commonToHBRFunctions.put(ESS_Q_ATTR_GREATER_EQUAL.toUpperCase(), ESS_Q_ATTR_GREATER_EQUAL);

  }

  public boolean containsNonGenericFunctions(String memberFunction)
  {
    CalcScriptParseHelper parser = new CalcScriptParseHelper();
    CalcScriptParseHelper.MultiMbrSelection sel = new CalcScriptParseHelper.MultiMbrSelection();
    try {
      sel = parser.multiMbrParse(memberFunction);
    }catch (ParseException e) {
      return true;
    }
    String[] selected = sel.getSelected();
    for ( int i = 0; i< selected.length; i++ )
    {
      // only functions will start with '@'
      if( selected[i].startsWith( functionPrefix ) )
      {
        // if it has parentheses in it, then it's functions
        int leftParen  = selected[i].indexOf( "(" );
        if( leftParen >= 0 )
        {
          // parse the function
          String commonFunctionName = selected[i].substring( 0, leftParen);
          String plnFunction =
                  (String) commonToPlnFunctions.get(commonFunctionName.toUpperCase());
          if ( plnFunction == null )
          {
            return true;
          }
        }
      }
    }

    return false;
  }


  /**
   *  Convert Common Function Names to Planning Function Names.
   *  @param memberFunction Common Function Members
   *  @return String memberFunction converted to Planning Function Names
   */
  public String convertToPlanningFunctionMbrList(String memberFunction)
          throws HspCalcMgrMetadataException {
    String membersString = "";

    CalcScriptParseHelper parser = new CalcScriptParseHelper();
    // A selection that fails to parse makes containsNonGenericFunctions return true, so it throws
    // here before the second parse below.
    if ( containsNonGenericFunctions( memberFunction ) )
    {
      throw new HspCalcMgrMetadataException( "MSG_MD107", null );
    }

    CalcScriptParseHelper.MultiMbrSelection sel = new CalcScriptParseHelper.MultiMbrSelection();
    try {
      sel = parser.multiMbrParse(memberFunction);
      String[] selected = sel.getSelected();
      membersString = convertToPlanningFunctionMbrList(selected);
    }catch (ParseException e) {
    }
    return membersString;
  }

  /**
   * Convert Common Function Names to Planning Function Names
   * @param commonFuncMbrs Common Function Members, converted in place
   * @return comma separated list of Planning Function Names
   */
  public String convertToPlanningFunctionMbrList( String[] commonFuncMbrs )
  {
    String plnFuncMbrList = "";
    for ( int i = 0; i< commonFuncMbrs.length; i++ )
    {
      // only functions will start with '@'
      if( commonFuncMbrs[i].startsWith( functionPrefix ) )
      {
        // if it has parentheses in it, then it's functions
        int leftParen  = commonFuncMbrs[i].indexOf( "(" );
        if( leftParen >= 0 )
        {
          // parse the function
          String commonFunctionName = commonFuncMbrs[i].substring( 0, leftParen);
          // mbrName keeps the "(" and everything after it, so "@Children(Q1)" becomes
          // "Children(Q1)".
          String mbrName = commonFuncMbrs[i].substring( leftParen );
          String plnFunction =
                  (String) commonToPlnFunctions.get(commonFunctionName.toUpperCase());
          // Unknown function names are kept as written, prefix included.
          if ( plnFunction == null) {
            plnFunction = commonFunctionName;
          }
          String func = "";
          // check if the function is one of the common function
          // if yes then only change the function name
          func =  plnFunction + mbrName;
          // The caller's array is rewritten in place; tokens not starting with "@" or lacking "("
          // are left as they are.
          commonFuncMbrs[i] = func;

        } // end of if check
      }// end if function start check
    }// end of loop

    plnFuncMbrList = HspUtils.join( commonFuncMbrs, COMMA_SEPERATOR );
    return plnFuncMbrList;
  }

  /**
   *  Convert Planning Function Names to Common Function Names
   *  @param planningFuncStr Planning Function Members
   *  @return String planningFuncStr converted to Common Function Names
   */
  public String convertToHBRFunctionMbrList(String planningFuncStr) {
    String hbrFuncMbrList = "";

    CalcScriptParseHelper parser = new CalcScriptParseHelper();
    CalcScriptParseHelper.MultiMbrSelection sel = new CalcScriptParseHelper.MultiMbrSelection();
    // On a parse failure the whole input is treated as one token and still converted.
    String[] planningFuncMbrs = new String[0];
    try {
      sel = parser.multiMbrParse(planningFuncStr);
      planningFuncMbrs = sel.getSelected();
    }catch (ParseException e) {
      planningFuncMbrs = new String[] {planningFuncStr };
    }

    for ( int i = 0; i< planningFuncMbrs.length; i++ )
    {
      // if it has parentheses in it, then it's functions
      int leftParen  = planningFuncMbrs[i].indexOf( "(" );
      if( leftParen >= 0 ) {
        // parse the function
        String commonFunctionName = planningFuncMbrs[i].substring( 0, leftParen);
        String mbrName = planningFuncMbrs[i].substring( leftParen );
        String plnFunction = (String) commonToHBRFunctions.get(commonFunctionName.toUpperCase());
        if ( plnFunction == null) {
          plnFunction = commonFunctionName;
        }
        String func = "";
        // check if the function is one of the common function
        // if yes then only change the function name
        func =  plnFunction + mbrName;
        planningFuncMbrs[i] = func;
      } // end of if check
    }// end of loop
    hbrFuncMbrList = HspUtils.join( planningFuncMbrs, COMMA_SEPERATOR );
    return hbrFuncMbrList;
  }

  /**
   *  Check member selection given to this function belongs to
   *  Planning Dimension
   *  @param memberFunction member selection to check
   *  @return true if a planning function
   */
  public boolean isPlanningFunction( String memberFunction ) {
    boolean isPlanningFunction = true;
    // only functions will start with '@'
    if( memberFunction.startsWith( functionPrefix ) )
    {
      isPlanningFunction = false;
    }
    // if it has parentheses in it, then it's functions
    int leftParen  = memberFunction.indexOf( "(" );
    if( leftParen >= 0 )
    {
      String commonFunctionName = memberFunction.substring( 0,leftParen );
      String plnFunction =
              (String) commonToHBRFunctions.get(commonFunctionName.toUpperCase());
      if ( plnFunction == null )
      {
        isPlanningFunction = false;
      }
    }
    return isPlanningFunction;
  }




  /**
   * true gives "Member Range", false gives "Cross Dimension"; the text goes into
   * InvalidRTPValueException.
   */
  public static String getRtpTypeString( boolean isRange )
  {
    String rtpType = MEMBER_RANGE_TYPE ;
    if ( !isRange )
    {
      rtpType = CELL_REF_RANGE_TYPE;
    }
    return rtpType;
  }

  public Map getDimMemberMappings( String membersString, boolean isRange,
                                  String planTypeName, HspCalcMgrFunctionEvaluator evaluator )
          throws InvalidRTPValueException
  {
    // Defaults to aborting on the first invalid member.
    return getDimMemberMappings(membersString, isRange, planTypeName,
            evaluator, true);
  }

    /**
   *  The below function will take the members String and will generate the
   *  HashMap with
   *
   *   Dimension
   *             |-->ArrayList( Members)
   *
   * @param membersString members to map
   * @param isRange false if the members form a cell reference
   * @param planTypeName plan type used to evaluate the members
   * @param evaluator evaluator resolving variables and dimensions
   * @param abortOnError whether an invalid member aborts the mapping
   * @return map from dimension name to its members
   * @throws InvalidRTPValueException if a member is invalid and abortOnError is set
   */
  public Map getDimMemberMappings( String membersString, boolean isRange,
                                  String planTypeName, HspCalcMgrFunctionEvaluator evaluator,
                                  boolean abortOnError )
          throws InvalidRTPValueException {
    String rtpType = getRtpTypeString( isRange );
    // if it is cell reference change the reference separator from -> to ,
    if ( !isRange ) {
      // A cell reference such as "Q1->Actual" becomes "Q1,Actual" so the CSV reader splits it like
      // a range. replaceAll takes a regex, and "->" holds no special characters.
      membersString = membersString.replaceAll( CELLREF_SEPERATOR, COMMA_SEPERATOR );
    }

    String[] planningFuncMbrs = new String[0];
    try {
      // use the CSV reader for reading the names
      StringReader sr = new StringReader(membersString);
      CsvStreamTokenizer st = new CsvStreamTokenizer( sr );
      // Only the first CSV line is read. Any failure falls back to treating the whole string as
      // one member.
      List tokens = st.readLine();
      planningFuncMbrs = (String[]) tokens.toArray(new String[0]);
    } catch(Exception e) {
      planningFuncMbrs = new String[] {membersString};
    }


    // iterate over members array
    // and get the corresponding members
    // HashMap between Dimension Name and Members
    Map dimMemMap = new HashMap();
    for ( int i=0; i<planningFuncMbrs.length; i++ )
    {
      try {
        String  funcMember = HspUtils.removeQuotes(planningFuncMbrs[i]);
        int     startComment = funcMember.indexOf("/*");
        int     endComment = funcMember.indexOf("*/");
        if ( startComment >= 0 )
        {
          String  dimName = funcMember.substring( startComment+2, endComment);
          String  mbrNames = funcMember.substring( endComment+2 );
          List members = (ArrayList) dimMemMap.get( dimName );
          dimMemMap.put( dimName, getMemberList( mbrNames, members ) );
        }
        else
        {
          String  dimName = null;
          String member = null;
          Properties props = new Properties();
          // Unlike the tagged path, this member keeps its quotes; it is only trimmed.
          member = planningFuncMbrs[i].trim();
          String essVarValue = null;
          // A substitution variable ("&name") is resolved only to find its dimension; the variable
          // itself is what gets stored. An unresolved variable is skipped without error.
          if(member.startsWith("&"))
          {
            essVarValue = evaluator.evaluateVar(member, planTypeName);
            if(essVarValue == null)
            {
              continue;
            }
            else
            {
              essVarValue = HspUtils.removeQuotes(essVarValue);
            }
          }
          dimName = evaluator.getDimension(essVarValue != null ? essVarValue: member,
                  planTypeName);
          List memsForDim = null;
          if( dimName == null )
          {
            props.setProperty ("MEMBER_NAME", member);
            throw new InvalidRTPValueException(rtpType, membersString,
                    new HspRuntimeException("MSG_DIMENSION_EVAL_FAILED", props));
          }
          memsForDim = (ArrayList) dimMemMap.get( dimName );
          // A range may list several members per dimension; a cross-dimension reference allows one
          // member per dimension, and a second one throws.
          if ( isRange || memsForDim == null  ) {
            dimMemMap.put( dimName, getMemberList( member, memsForDim ) );
          }
          else if ( !isRange && memsForDim != null )
          {
            props.setProperty ("DIM_NAME", dimName);
            throw new InvalidRTPValueException(rtpType, membersString,
                    new HspRuntimeException("MSG_MULTIPLE_MEMBERS_NOT_ALLOWED", props));
          }
        }
      }catch( InvalidRTPValueException ex )
      {
        // With abortOnError false, the failing token is dropped and the remaining tokens are still
        // mapped.
        if( abortOnError )
        {
          throw ex;
        }
      }
    }
    return dimMemMap;
  }

  /**
   * Appends to the given list in place, creating a new list when it is null.
   */
  private static List getMemberList( String mbrNames, List existingMembers )
  {
    List members = existingMembers;
    if ( members == null )
    {
      members = new ArrayList();
    }
    members.add( mbrNames );
    return members;
  }
  /**
   * This function will return the same members string arranged dimension wise.
   * @param memberDimMapping map from dimension name to its members
   * @return the string with dimension name and the corresponding members selected
   */
  public String getMembersStringInDBFormat( Map memberDimMapping )
  {
    //lets iterator over the hashmap and get the corresponding dimension and members
    Set  dimSet = memberDimMapping.keySet();
    // Dimension order follows HashMap iteration, not the order of the input string.
    Iterator itr = dimSet.iterator();
    StringBuffer membersStringBuf = new StringBuffer();
    boolean firstToken = true;
    while( itr.hasNext() )
    {
      String dimName = (String)itr.next();
      //Get The corresponding members
      List mems = (ArrayList)memberDimMapping.get( dimName );
      if ( !firstToken )
      {
        membersStringBuf.append( COMMA_SEPERATOR );
      }
      membersStringBuf.append(getQuotedMembersString( dimName, mems) );
      firstToken = false;
    }

    return membersStringBuf.toString();
  }

  /**
   * This function will return the same members string arranged dimension wise.
   * @param memberDimMapping map from dimension name to its members
   * @param isRange false to separate the dimensions as a cell reference
   * @return the quoted members selected, grouped by dimension
   */
  public String getMembersStringInUIFormat( Map memberDimMapping, boolean isRange )
  {
    //lets iterator over the hashmap and get the corresponding dimension and members
    Set  dimSet = memberDimMapping.keySet();
    Iterator itr = dimSet.iterator();
    StringBuffer membersStringBuf = new StringBuffer();
    boolean firstToken = true;
    while( itr.hasNext() )
    {
      String dimName = (String)itr.next();
      //Get The corresponding members
      List mems = (ArrayList)memberDimMapping.get( dimName );
      if ( !firstToken )
      {
        // "->" between dimensions for a cell reference, matching the separator
        // getDimMemberMappings turns back into ",".
        if ( isRange )
        {
          membersStringBuf.append( COMMA_SEPERATOR );
        }
        else
        {
          membersStringBuf.append( CELLREF_SEPERATOR );
        }
      }
      membersStringBuf.append( toString( mems ) );
      firstToken = false;
    }

    return membersStringBuf.toString();
  }

  private String getQuotedMembersString( String dimName, List members )
  {
    String ret = "/*" +dimName+ "*/" + this.toString( members );
    return escapeString( ret, false );
  }

  /**
   * null becomes ""; an empty string is returned unchanged. Each quote is doubled; outer quotes
   * are added on request, or when the value starts with a quote or contains a comma. Example: a"b
   * becomes a""b, and a,b becomes "a,b".
   */
  public static String escapeString(String value, boolean needsQuotes)
  {
    if (value == null)
    {
      value = "";
    }
    else if (value.length() > 0)
    {
      // Escape " - " -> ""
      boolean needsEscape = false;

      if ( !needsQuotes )
      {
        if (( value.charAt( 0 ) == QUOTE_CHAR ) ||
          ( value.indexOf( DELIMITER ) >= 0 ))
        {
          needsQuotes = true;
        }
      }

      if ( value.indexOf( QUOTE_CHAR ) >= 0 )
      {
        needsEscape = true;
      }

      if ( needsQuotes || needsEscape )
      {
        StringBuffer sb = new StringBuffer();

        if ( needsQuotes )
        {
          sb.append( QUOTE_CHAR );
        }

        for ( int i = 0; i < value.length(); i++ )
        {
          char c = value.charAt( i );

          sb.append( c );
          if ( c == QUOTE_CHAR )
          {
            sb.append( c );
          }
        }

        if ( needsQuotes )
        {
          sb.append( QUOTE_CHAR );
        }
        value = sb.toString();
      }
    }

    return value;
  }

  public static String toString( List objects )
  {
    // A null list yields null, not an empty string.
    if ( objects == null )
    {
      return null;
    }

    StringBuffer sb = new StringBuffer();
    for ( Iterator iterator = objects.iterator(); iterator.hasNext(); )
    {
      Object val = iterator.next();
      // Each member is wrapped in double quotes and joined with ","; quotes inside a member are
      // not doubled here.
      sb.append ( "\"" );
      sb.append( val.toString() );
      sb.append( "\"" );

      if ( iterator.hasNext() )
      {
        sb.append( COMMA_SEPERATOR );
      }
    }
    return sb.toString();
  }
  
}

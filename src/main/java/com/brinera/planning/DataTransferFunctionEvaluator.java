package com.brinera.planning;

import com.brinera.hub.datatransfer.broker.utils.Utils;
import com.brinera.hub.datatransfer.provider.FunctionEvaluator;
import com.brinera.hub.datatransfer.provider.FunctionMember;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
* This class provides an implementation for DataXfer.
*
*/
public class DataTransferFunctionEvaluator implements FunctionEvaluator {

  /** The hsp component logger to be used. */
  private static final HspODLLogger logger = HspODLLogger
      .getLogger(HspLogComponent.PLANNING);

  /** The hyperion planning bean. */
  private HyperionPlanningBean planning = null;

  /** Planning type associated with this Function Evaluator. */
  private int planType = -1;

  /** The security value. **/
  private boolean byPassSecurity = false;

  /** Flag which controls whether attribute dimensions are extractable. **/
  private boolean allowAttrDims = false;

  private String cubeName = null;

  /** A hashmap to save the last member requested for the dimension. */
  private Map lastMemberForDimMap = new HashMap();

  /** Hashmap is a map that has the string
   * indentifying a dynamic calculation as the key and the fucntion type as the
   * value.
   */
  private static final Map functionTypeMap = new HashMap();
  
  private static final int DT_FUNCTION_ALL_MEMBERS = -300;
  
 
  static {
    
	functionTypeMap.put("DESCENDANTS",new Integer(8));
	functionTypeMap.put("CHILDREN",new Integer(5));
	functionTypeMap.put("MEMBER",new Integer(0));
	functionTypeMap.put("PARENT",new Integer(21));
	functionTypeMap.put("SIBLINGS",new Integer(12));
	functionTypeMap.put("ANCESTORS",new Integer(3));
	functionTypeMap.put("MATCH",new Integer(15));
	functionTypeMap.put("SYSTEMMEMBERLIST",new Integer(-5));  
	functionTypeMap.put("ONSAMELEVELAS",new Integer(11) );
	functionTypeMap.put("OFSAMEGENERATION",new Integer(10));
	functionTypeMap.put("TOPOFHIERARCHY",new Integer(-21));
	functionTypeMap.put("BOTTOMOFHIERARCHY", new Integer(-9));
	functionTypeMap.put("BASE",new Integer(-9));
	functionTypeMap.put("ALLMEMBERS",new Integer(-300)); 
	functionTypeMap.put("RANGE", new Integer(7)); 
	functionTypeMap.put("RELATIVEMEMBER", new Integer(17));
	functionTypeMap.put("PROPERTY",new Integer(19));
	functionTypeMap.put("H-T-D",new Integer(-1000));
	functionTypeMap.put("Y-T-D",new Integer(-1000));
	functionTypeMap.put("S-T-D",new Integer(-1000));
	functionTypeMap.put("P-T-D",new Integer(-1000));
	functionTypeMap.put("Q-T-D",new Integer(-1000));
	functionTypeMap.put("M-T-D",new Integer(-1000));
	functionTypeMap.put("W-T-D",new Integer(-1000));
	functionTypeMap.put("D-T-D",new Integer(-1000));
	
  }

  
  /**
   * Resolves the plan type from the data source at construction, so evaluateFunction works only if
   * the cube name is known to the planning bean.
   */
  public DataTransferFunctionEvaluator( HyperionPlanningBean bean, String dataSource, boolean byPassSecurity) 
  {
    planning = bean;
    this.byPassSecurity = byPassSecurity;
    setDataSource(dataSource);
  }
  
  public void setDataSource(String dataSource)
  {
    cubeName= dataSource;
      
      // If no cube matches, planType keeps its previous value: -1 on first use, or the plan type
      // of the last cube that was found.
      HspCube cube = planning.getCube(cubeName);
      if (cube != null) {
    	  planType = cube.getPlanType();
    	  logger.finer("Setting plantype = {0} ", planType);
      }
  
  }
  
  /**
   * Method to retrieve the plantype set for the fuction evaluator.
   */
  public int getPlanType() {
    return planType;
    
  }
  
  
  
  
  /**
   * Method to handle request to evaluate a dynamic calculation.
   * This method calls the evaluate() method with the given parameters.
   * @param dimName the name of the dimension to which the calculation applies
   * @param function the name of the function to perform
   * @param params a list of the parameters
   * @return a list of FunctionMembers which are the result of the evaluation,
   *         or null if no plantype has been set
   */
  public List evaluateFunction(String dimName, String function, List params) {
    // -1 means no cube was found for the data source; callers get null here, never an empty list.
    if (planType == -1) {
      logger.finer("Plantype must be set in POV and processed prior to an evaluateFunction call." );
      return null;
    }
      
    List fnMbrList = new Vector();
    List dimMemberList = evaluate(dimName, function, params);
    if (dimMemberList != null) 
    {
      //convert the list of FormCells received from the lower level library call to function members.
      ListIterator mbrListIter = dimMemberList.listIterator();
        
      while (mbrListIter.hasNext()) 
      {
        // The lower-level call returns HspFormCell entries; null entries are skipped rather than
        // wrapped.
        HspFormCell cell = (HspFormCell) mbrListIter.next();
        if (cell != null) 
        {
          DataTransferFunctionMember functionMember = new DataTransferFunctionMember(cell);
          fnMbrList.add(functionMember);
        }
      }
    }
    if (fnMbrList == null) {
      logger.finer("EvaluateFunction: Returning null for function member list");
    }
    return fnMbrList;
  }    
  
  /**
   * Method to handle request to create a single member.
   * @param dimName the name of the dimension to which the member applies
   * @param name the name of the member
   * @return a function member that corresponds to the method parameters
   */
  public FunctionMember createMember(String dimName, String name) {
    DataTransferFunctionMember fnMbr = null;
    
    // An empty or null member name reuses the last non-empty name given for this dimension; if
    // there is none, name stays null.
    if (dimName != null) {
      if (name != null && name.length() != 0) {
        lastMemberForDimMap.put(dimName, name);
      } 
      else {
        name = (String) lastMemberForDimMap.get(dimName);
      }
    }
        
    // Runs even when dimName is null, in which case the lookup result decides the "Unknown
    // dimension" path.
    HspDimension dim = planning.getDimension(dimName);

    if (dim != null) {
      // checkDimension will throw an exception if the dimension isn't valid for the given plantype
      @SuppressWarnings("unused")
      boolean isdimOK = checkDimension(dim);
            
      HspMember mbr = null;
      
      mbr = planning.getDimMember(dim.getDimId(), name);
      
      if (mbr != null) 
      {
        boolean memberOK = false;
        
        if (planType != -1) 
        {
          // Verify that the member is valid for this plantype
          if ((mbr.getUsedIn() & planType) != 0) 
          {
            // Check if user has permission to extract this member
            if (! byPassSecurity && dim.enforceSecurity) 
            {
              int access = planning.getAccess(planning.getUser(),mbr);
              // An access value of 0 means no access; any other value lets the member through.
              memberOK = (access != HspConstants.ACCESS_NONE);
            } 
            else 
            {
              memberOK = true;
            }
          }
          else {
            if (logger.isLogFinerEnabled()) {
              logger.finer("Member is not valid for this plantype: {0} , member: {1} ", planType, name);
            }
          }
        } 
        else 
        {
          if (logger.isLogFinerEnabled()) {
            logger.finer("plantype not set when evaluating member: {0} ", name);
          }
          // Without a plan type, only the security check applies.
          if (! byPassSecurity  && dim.enforceSecurity) 
          {
            int access = planning.getAccess(planning.getUser(),mbr);
            memberOK = (access != HspConstants.ACCESS_NONE);
          }
          else {
            memberOK = true;
          }
        }
        
        if (memberOK)
        {
          HspFormCell cell = new HspFormCell(name);
          if (cell != null) {
            cell.setDimName(dimName);
            cell.setDimId(dim.getDimId());
            cell.setMbrId(mbr.getId());
            cell.setParentId(mbr.getParentId());

            fnMbr = new DataTransferFunctionMember(cell);
          }
        }
        else
        {
          if (logger.isLogFinerEnabled()) {
            logger.finer("No access to member: {0}", name);
          }
        }
      }
      else 
      {
        if (logger.isLogFinerEnabled()) {
          logger.finer("Unknown member: {0}", name);
        } 
      }       
    } 
    else {
      if (logger.isLogFinerEnabled()) {
        logger.finer("Unknown dimension: {0}", dimName);
      }
    }
    if (fnMbr == null) {
      logger.finer("CreateMember: returning NULL for FunctionMember");
    }
    return fnMbr;
  }

  /**
   * Method to evaluate a member or function.
   * @param dimName the name of the dimension to which the member or function applies
   * @param functionStr a string containing the function to perform or the name of the member 
   * @param inParams the parameters to the function, if the string identifies a function
   * @return a list of FormCells which describe the members that result from the call
   */
  private List evaluate(String dimName, String functionStr, List inParams)
  {
    List results = null;
    List params = null;
    HspDimension dim = null;
    // The function name must be a key of functionTypeMap, matched case-insensitively; any other
    // name fails here when the null lookup result is unboxed.
    int functionIdx = (Integer) functionTypeMap.get(functionStr.toUpperCase());
    
    if (logger.isLogFinerEnabled()) {
      logger.finer("function: {0} ", functionStr);
      logger.finer("dim: {0}", dimName);
      if (inParams != null) {
        logger.finer("parm size: {0}", inParams.size());
        logger.finer("params: {0} ", Utils.toString(inParams));
      }
    }
    
    // The dimension is not looked up for the PROPERTY function
    if (functionIdx != 19)
    {
      // PROPERTY (19) skips the dimension lookup, but it is rejected with an exception further
      // down.
      dim = planning.getDimension(dimName);

      // checkDimension will throw an exception if the dimension isn't valid for the given plantype
      @SuppressWarnings("unused")
      boolean isdimOK = checkDimension(dim);
      
    }
    HspFormCell cell = null;
    
    	 // ALLMEMBERS becomes the inclusive DESCENDANTS code 9 with parameters [dimName, dimName,
    	 // "true"], so the dimension root and everything below it are returned.
    	 if (functionIdx == DT_FUNCTION_ALL_MEMBERS) {
    		 // all members: the dimension and its descendants
    		 functionIdx   = 9;
    	     inParams       = new ArrayList(3);
    	     inParams.add(dimName);
    	     inParams.add(dimName);
    	     inParams.add("true");
    	  } else if ("BOTTOMOFHIERARCHY".equalsIgnoreCase(functionStr)) {  
    	  
            // BOTTOMOFHIERARCHY always starts from the dimension root; BASE shares code -9 but
            // keeps the caller's member parameter.
            inParams = new ArrayList(1);
            inParams.add(dimName);
          }
    	 
    // MATCH
    if (functionIdx == 15) {
      // Don't need to make this into a valid member when the match function is invoked
      
    	String matchString = (String) inParams.get(0);
    	   // The match pattern is carried as the cell name and is not resolved to a member.
    	   cell = new HspFormCell(null, dim.getName(), dim.getId(), null, 0.0);
           cell.setName(matchString);
       
    }
    else 
    {
      if (functionIdx == 7) {
      	throw new RuntimeException("Range function not supported");
      }
      else if (functionIdx == 19)
      {
    	throw new RuntimeException("UDA function not supported");
          
      }
      else if (functionIdx == 17) {
    	throw new RuntimeException("RelativeMember function not supported");	 
              
      }
      else
      {
    	// The first parameter is the anchor member name; mbr may be null, and then the cell gets
    	// no member or parent id.
    	HspMember mbr              = planning.getDimMember(dim.getDimId(), (String) inParams.get(0));
    	 // SYSTEMMEMBERLIST
    	 if (functionIdx == -5) {
    	        cell = new HspFormCell((String) inParams.get(0));
    	      } else if (functionIdx == -9) {
    	        // BASE / BOTTOMOFHIERARCHY
    	        if (mbr == null) {
    	          return new ArrayList();
    	        }
    	        cell = new HspFormCell(mbr, dim.getName(), dim.getDimId(), "", 0.0);
    	 }else{
    		    // dynamic time series (H-T-D, Y-T-D, ...)
    		    if (functionIdx == -1000) {
    		    	throw new RuntimeException("Dynamic Time Series functions are not supported");
    		    }
    		    
    		    cell          = new HspFormCell((String) inParams.get(0));
    		  }
    	 cell.setDimId(dim.getDimId());
         cell.setDimName(dim.getName());
         if (mbr != null) {
           cell.setMbrId(mbr.getId());
           cell.setParentId(mbr.getParentId());
         }
    	  }
    }
   
    int  translatedFunctionIdx = functionIdx;
    	      boolean isInclusive = false;
    	      // Only a third parameter equal to "true" (case-sensitive) selects the inclusive
    	      // variant; two-parameter calls stay exclusive.
    	      if (inParams.size() == 3) {
    	        isInclusive = "true".equals((String) inParams.get(2));
    	      }
    
    
    // Map the function to its variant that includes the member itself
    if ( isInclusive && !cell.IsItAttrib()) {
    	      switch(functionIdx) {
    	        case 3:              translatedFunctionIdx = 4       ; break;
    	        case 5:              translatedFunctionIdx = 6       ; break;
    	        case 8:              translatedFunctionIdx = 9       ; break;
    	        case 12:             translatedFunctionIdx = 13      ; break;
    	        case 21:             translatedFunctionIdx = 22      ; break;
    	        default:             break;
    	      }
    	    }
    
    
    
    Vector vResults = null;
    if (params != null) 
    {
      logger.finer("Calling evaluateFunction with params: {0} ", Utils.toString(params));
      vResults = planning.evaluateFunction(params, translatedFunctionIdx, planType, !byPassSecurity);
    } 
    else {
      logger.finer("calling evaluateFunction with a cell: {0} ", cell.getMbrName());
      // The last argument is the enforce-security flag, the inverse of byPassSecurity.
      vResults = planning.evaluateFunction(cell, translatedFunctionIdx, planType, !byPassSecurity);
    }
    
    // Always returns a list, empty when the planning call yields null.
    results = new ArrayList();
    if (vResults != null) {
      //Don't return null if there aren't any members
      results.addAll(vResults);
    }
    if (logger.isLogFinerEnabled()) {
      logger.finer("DTFunctionEvalutor.evaluate results size: {0}", results.size());
    }
    
    return results;
  }

  /**
   * Method to check whether the given dimension exists, is available for the given plantype
   * and, unless allowed, is not an attribute dimension.
   * @param dim the dimension to check
   * @return true; an invalid dimension causes an HspRuntimeException
   */
  private boolean checkDimension(HspDimension dim)
  {
    boolean isOK = true;
    
    if (dim == null) {
      Properties mparams = new Properties();
      throw new HspRuntimeException("MSG_INVALID_DIMENSION",mparams);
    }

    // Uses the same plan type bitmask test as members: the dimension must share at least one bit
    // with planType.
    if ((dim.getUsedIn() & planType) == 0) {
      Properties mparams = new Properties();
      mparams.setProperty("DIMENSION_NAME", dim.getName());
      throw new HspRuntimeException("MSG_XFER_ERROR_DIMPLANTYPE",mparams);
    }
    // object type 3 is an attribute dimension
    if (!allowAttrDims && dim.getActualObjectType() == HspConstants.gObjType_AttributeDim) {
      Properties mparams = new Properties();
      mparams.setProperty("DIMENSION_NAME", dim.getName());
      throw new HspRuntimeException("MSG_XFER_ERROR_NOATTRDIMS",mparams);
    }

    return isOK;
  }
}

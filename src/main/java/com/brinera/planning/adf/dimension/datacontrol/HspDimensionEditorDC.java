/*
 * Backs the dimension editor screens by reading dimensions, member trees, attribute dimensions,
 * UDAs, currencies, the calendar and plan-type settings from the planning bean returned by
 * getPlanning(). Results come back as lists or ADF wrappers that the UI can bind to. Most edit
 * methods take the fetched object, work on the result of cloneForUpdate or clone, and preset
 * fields by operation name before wrapping. Save and delete methods pass edited objects back to
 * the bean. Plan-type filtering throughout works on usedIn bit masks, and the current filter is
 * read from the page flow scope key planTypeFilter.
 */
package com.brinera.planning.adf.dimension.datacontrol;

import com.brinera.planning.CompositeTreeFilter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDimPositionComparator;
import com.brinera.planning.HspException;
import com.brinera.planning.HspMemberDynamicChildEnabledTreeFilter;
import com.brinera.planning.HspMemberRWAccessTreeFilter;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspObjectNameComparator;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.TreeFilter;
import com.brinera.planning.adf.datacontrol.PlanningBaseDataControl;
import com.brinera.planning.adf.dimension.model.HspADFAccount;
import com.brinera.planning.adf.dimension.model.HspADFAttributeDimension;
import com.brinera.planning.adf.dimension.model.HspADFAttributeMember;
import com.brinera.planning.adf.dimension.model.HspADFCalendar;
import com.brinera.planning.adf.dimension.model.HspADFCurrency;
import com.brinera.planning.adf.dimension.model.HspADFDimension;
import com.brinera.planning.adf.dimension.model.HspADFEntity;
import com.brinera.planning.adf.dimension.model.HspADFMember;
import com.brinera.planning.adf.dimension.model.HspADFPerfSetMember;
import com.brinera.planning.adf.dimension.model.HspADFPlanType;
import com.brinera.planning.adf.dimension.model.HspADFScenario;
import com.brinera.planning.adf.dimension.model.HspADFSimplePlanType;
import com.brinera.planning.adf.dimension.model.HspADFTimePeriod;
import com.brinera.planning.adf.dimension.model.HspADFVersion;
import com.brinera.planning.adf.dimension.model.HspADFYear;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCalendar;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds no instance fields. Each public method reaches the model through getPlanning(), either
 * directly or through another method here, every time it is called.
 */
public class HspDimensionEditorDC extends PlanningBaseDataControl {

  /**
   * Static, so one logger serves every instance. Most methods call entering with their arguments
   * and exiting, sometimes with the result, to trace each call.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * this method checks whether the member editing functionality is enabled
   * 
   * @throws Exception
   */
  private void checkIsDimEditEnabled() throws Exception {
    // Returns normally when editing is enabled. Otherwise it throws a plain Exception whose text
    // is the localized not-supported message from the bean's message set.
    if (!getPlanning().isDimEditEnabled()) {
      HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
      throw new Exception(hspMsgs.MSG_OPERATION_NOTSUPPORTED);
    }
  }

  /**
   * This method will fetch and return the dimensions valid for showing in the
   * dimensions tab.
   * 
   * This requires no arguments.
   * 
   * @param None
   * @return Vector
   */
  public Vector<HspDimension> fetchValidDimensions() {
    logger.entering();
    // The base dimensions are only the candidate list. The loop below copies a subset into a new
    // vector and only reads this one.
    Vector<HspDimension> validDimensions =
      getPlanning().getBaseDimensions();
    boolean multiCurrencyApp = false;
    // When there is no system configuration, multiCurrencyApp stays false, and that hides the
    // Currency dimension in both branches below.
    HspSystemCfg cfg = getPlanning().getSystemCfg();
    if (cfg != null) {
      multiCurrencyApp = cfg.isMultiCurrency();
    }
    Integer filterPlanType =
      (Integer)getFromPageFlowScope("planTypeFilter");
    // An absent page-flow value becomes 0, which the loop treats as no plan-type filter. Any other
    // value is a bit mask matched against each dimension's usedIn.
    filterPlanType = (filterPlanType == null ? 0 : filterPlanType);    
    Vector<HspDimension> newValidDimensions = new Vector<HspDimension>();
    for (int d = 0; d < validDimensions.size(); d++) {
      HspDimension dim = validDimensions.elementAt(d);
      if (filterPlanType != 0) {
        // A dimension passes when it shares at least one bit with the filter. For example, usedIn
        // 6 with filter 4 gives 4, so it is kept, while usedIn 3 with filter 4 gives 0 and it is
        // dropped. Currency also needs a multi-currency application.
        if ((dim.getUsedIn() & filterPlanType) != 0) {
          if (dim.getDimId() != HspConstants.kDimensionCurrency)
            newValidDimensions.add(dim);
          else if (multiCurrencyApp) {
            newValidDimensions.add(dim);
          }
        }
      } else if (dim.getDimId() != HspConstants.kDimensionCurrency) {
        // With no filter, every non-Currency dimension is kept regardless of usedIn. Currency is
        // added only in a multi-currency application, the same rule as in the filtered branch.
        newValidDimensions.add(dim);
      } else if (multiCurrencyApp) {
        newValidDimensions.add(dim);
      }
    }
    logger.exiting();
    return newValidDimensions;
  }
  
  /**
   * This method will fetch member hierarchy of a dimension and return vector of
   * HspADFMember objects.
   * 
   * @param dimensionId
   * @param randomId
   * @return Vector
   * @throws Exception
   */
  public Vector<HspADFMember> getADFMemberHierarchy(Integer dimensionId, Integer randomId) throws Exception {
    // Delegates with plan-type filter 0. The three-argument form still passes that 0 to
    // setPlanTypeFilter, because only null skips that call.
    return getADFMemberHierarchy(dimensionId, 0, randomId);
  }

  /**
   * Returns a vector holding zero or one element: the top member of a dimension, wrapped in the
   * ADF class that matches the dimension id. The ids are compared against the HspConstants values,
   * and any id not listed falls through to the generic wrapper.
   */
  public Vector<HspADFMember> getADFMemberHierarchy(Integer dimensionId, Integer planTypeFilter, Integer randomId)
    throws Exception {
    logger.entering(dimensionId);
    HyperionPlanningBean planning = getPlanning();
    HspADFMember adfMember = null;
    boolean applyFilters = false;
    // A null id falls back to the Account dimension rather than failing.
    if (dimensionId == null) {
      // setting Account dimension as default
      dimensionId = HspConstants.kDimensionAccount;
    }
    // Each branch fetches the dimension's top member and wraps it through toADF. Account, Entity
    // and the fallback branch set applyFilters, so their root is returned only when it belongs to
    // some plan type. The other built-in dimensions are returned without that check.
    if (dimensionId == HspConstants.kDimensionAccount) {
      adfMember = toADF(HspADFAccount.class, planning.getAccount(dimensionId));
      applyFilters = true;
    } else if (dimensionId == HspConstants.kDimensionScenario) {
      // Scenario and Version roots are fetched by fixed member ids, unlike the other branches,
      // which look them up by the dimension id.
      HspScenario memberLocal = (HspScenario)getPlanning().getDimMember(HspConstants.kDimensionScenario, 31);
      adfMember = toADF(HspADFScenario.class, memberLocal);
    } else if (dimensionId == HspConstants.kDimensionEntity) {
      adfMember = toADF(HspADFEntity.class, planning.getEntity(dimensionId));
      applyFilters = true;
    } else if (dimensionId == HspConstants.kDimensionTimePeriod) {
      adfMember = toADF(HspADFTimePeriod.class, planning.getTimePeriod(dimensionId));
    } else if (dimensionId == HspConstants.kDimensionVersion) {
      HspVersion memberLocal = (HspVersion)getPlanning().getDimMember(HspConstants.kDimensionVersion, 35);
      adfMember = toADF(HspADFVersion.class, memberLocal);
    } else if (dimensionId == HspConstants.kDimensionCurrency) {
      adfMember = toADF(HspADFCurrency.class, planning.getCurrency(dimensionId));
    } else if (dimensionId == HspConstants.kDimensionYear) {
      adfMember = toADF(HspADFYear.class, planning.getYear(dimensionId));
    } else {
      // For any other dimension, this fetches the member whose id equals the dimension id.
      // getAncestorHierarchy and getNumMembersInPlanType also treat that member as the dimension
      // root.
      adfMember = toADF(HspADFMember.class, planning.getDimMember(dimensionId, dimensionId));
      applyFilters = true;
    }
    
    // Filter out dynamic members and members without write access
    TreeFilter writeAccessTreeFilter =
      new HspMemberRWAccessTreeFilter(planning,
                                      planning.getUser(),
                                      2);
    TreeFilter dynamicChildEnabledTreeFilter =
      new HspMemberDynamicChildEnabledTreeFilter(planning);
    // Combines the dynamic-child filter with the read/write access filter built for the current
    // user. The composite is attached to the root ADF member rather than applied here; this method
    // itself filters only the root.
    CompositeTreeFilter filter =
      new CompositeTreeFilter(dynamicChildEnabledTreeFilter,
                              writeAccessTreeFilter);
    adfMember.setDynamicChildEnabledFilter(filter);
    // A null filter leaves the member's plan-type filter untouched. A 0 coming from the
    // two-argument overload is still passed on.
    if (planTypeFilter != null) {
      adfMember.setPlanTypeFilter(planTypeFilter);
    }
    Vector<HspADFMember> memberVector = new Vector<HspADFMember>(1);
    // An empty result means the root failed the plan-type bit check in applyFilters.
    if (applyFilters) {
      if (applyFilters((HspMember)adfMember.getBaseObject())) {
        memberVector.add(adfMember);
      }
    } else {
      memberVector.add(adfMember);
    }
    
    logger.exiting();
    return memberVector;
  }

  /**
   * Returns true when usedIn has any of its lowest fifteen bits set. plan takes the values 1, 2, 4
   * and so on up to 16384, and the loop stops once doubling reaches 32768. For example, usedIn 8
   * returns true on the fourth pass, while usedIn 0, or a value using only higher bits, returns
   * false. The exiting log call runs only on the false path.
   */
  private boolean applyFilters(HspMember member) {
    logger.entering(member);
    int usedIn = member.getUsedIn();
    for (int plan=1; plan<=32767; plan<<=1) {
      if((usedIn & plan) != 0) {
        return true;
      }
    }
    logger.exiting();
    return false;
  }
  /**
   * Returns a one-element vector whose node is the dimension. Below it hangs a single chain of new
   * HspObject nodes, each holding a name, description and id, running from the topmost ancestor
   * down to memberObj. Returns null for a null dimId or when any lookup throws.
   */
  public Vector<HspObject> getAncestorHierarchy(Integer dimId, String dimName, HspMember memberObj) {
    logger.entering(dimId, memberObj);
    if(dimId == null)
      return null;
    Vector<HspMember> node = null;
    HspMember oMember = null;
    HspObject retObj = null;
    HspMember curObj = null;
    HspObject rootRef = null;
    HspObject curParent = null;
    HspObject dimObj = null;
    HyperionPlanningBean planning = getPlanning();
    try {
      dimObj = getPlanning().getDimension(dimId);
      if (memberObj != null) {
        node = new Vector<HspMember>();
        // Climbs the parent links, collecting memberObj and each ancestor, and stops at the member
        // whose id equals dimId, which is not collected. For a path dimension → A → B with
        // memberObj B, node becomes [B, A]. The chain must reach that root for the loop to end.
        while (memberObj.getId() != dimId) {
          if (memberObj != null) {
            node.add(memberObj);
          }
          // The next lookup uses the dimension id and parent id read from the cloneForUpdate
          // result.
          oMember = (HspMember)memberObj.cloneForUpdate();
          memberObj =
              (planning.getDimMember(oMember.getDimId(),
                                                                          oMember.getParentId()));
        }
        curObj = null;
        // Walks node from its end so the topmost ancestor comes first. With node [B, A], it
        // creates A, makes it rootRef, then adds B as A's child. curParent moves down one level on
        // each pass, so the result is a single path, not a subtree.
        for (int i = node.size() - 1; i >= 0; i--) {
          HspObject obj = new HspObject();
          curObj = node.get(i);
          obj.setObjectName(curObj.getMemberName());
          obj.setDescription(curObj.getDescription());
          obj.setObjectId(curObj.getId());
          if (curParent == null) {
            curParent = obj;
            rootRef = curParent;
          } else {
            curParent.addChild(obj);
          }
          curParent = obj;
        }
      }
    } catch (Exception e) {
      // Any exception during the walk is logged under message key HSP-19000 and turns into a null
      // result instead of propagating.
      logger.error("HSP-19000", e, new Object[0]);
      return null;
    }
    // The dimension node is built after the try block from dimObj, and rootRef becomes its only
    // child.
    retObj = new HspObject();
    retObj.setObjectId(dimObj.getId());
    retObj.setObjectName(dimObj.getName());
    retObj.setDescription(dimObj.getDescription());
    retObj.addChild(rootRef);
    Vector<HspObject> nodeRet = null;
    nodeRet = new Vector<HspObject>();
    nodeRet.add(retObj);
    logger.exiting();
    return nodeRet;
  }

  /**
   * Move the sourceMember to the newParentId by updating the parentId of
   * member and saving the member
   * 
   * @param newParentId
   * @param sourceMember
   * @throws Exception
   */
  public void moveMemberToParent(Integer newParentId,
                                 HspMember sourceMember) throws Exception{
    logger.entering(newParentId, sourceMember);
    // The new parent and position are set on the cloneForUpdate result, and that object is what
    // gets saved.
    sourceMember = (HspMember)sourceMember.cloneForUpdate();
    sourceMember.setParentId(newParentId);
    // Position -1 is set together with the new parent, so the position stored under the old parent
    // is not carried over.
    sourceMember.setPosition(-1);
    // Any on-the-fly detail held under the member's cache id is attached as its own cloneForUpdate
    // result, so saveMember receives it with the member. When there is none, null is attached.
    HspMemberOnFlyDetail memberOnFlyDetail =
      getPlanning().getMemberOnTheFlyDetail(sourceMember.getIdForCache());
    memberOnFlyDetail =
        memberOnFlyDetail != null ? (HspMemberOnFlyDetail)memberOnFlyDetail.cloneForUpdate() :
        null;
    sourceMember.setMemberOnFlyDetailToBeSaved(memberOnFlyDetail);
    getPlanning().saveMember(sourceMember);
    logger.exiting();
  }
  
  /**
   * This method returns a count of all the members in this dimension.  The
   * Time Period summary dummy periods, the Currency behaviour and the plan type
   * filter will be taken into account.
   * 
   * @param dimId
   * @return int
   */
  public int countAllRowsByDimId(Integer dimId){
    logger.entering(dimId);
    // Stays 0 for a null dimId. The clamp at the end also keeps the result from going negative
    // after the subtractions.
    int count = 0;
    if (null!=dimId) {
      HyperionPlanningBean planning = getPlanning();
      Vector<HspMember> members = planning.getDimMembers(dimId, false);
      int planTypeFilter = 0 ;
      // The plan-type filter comes from the page flow scope. When it is absent it is 0, which
      // disables the per-member subtraction below.
      Object planTypeFilterObj = getFromPageFlowScope("planTypeFilter");     
      if (planTypeFilterObj != null) {
        planTypeFilter = (Integer)planTypeFilterObj;
      }
      // Time Period members of the dynamic time series type are left out of the count. Any
      // HspDimension entry in the list is counted as it is.
      if (dimId == HspConstants.kDimensionTimePeriod) {
        Vector<HspMember> timeMembers = new Vector<HspMember>();
        HspTimePeriod tp = null;
        for (Iterator iter =
             members.iterator(); iter.hasNext(); ) {
          com.brinera.planning.sql.HspMember element =
            (com.brinera.planning.sql.HspMember)iter.next();
          if (element instanceof HspDimension) {
            timeMembers.add(element);
          } else {
            tp = (HspTimePeriod)element;
            if (tp.getType() != HspConstants.DTS_TP_TYPE) {
              timeMembers.add(tp);
            }
          }
        }
        count = timeMembers.size();
      } else if (dimId == HspConstants.kDimensionCurrency) {
        // --Subract 1 for the local currency member
        count = members.size() - 1;
      } else {
        count = members.size();
      }
      // This pass walks the full members vector, including entries the Time Period branch skipped,
      // and subtracts one for each member sharing no bit with the filter. Example: 10 members with
      // filter 2, three of which have usedIn 1 or 4, give 10 - 3 = 7.
      for (Iterator iter =
           members.iterator(); iter.hasNext(); ) {
        HspMember element = (HspMember)iter.next();
        if (planTypeFilter != 0) {
          int planTypes = element.getUsedIn();
          if ((planTypes & planTypeFilter) == 0) {
            count--;
          }
        }
      }
    }
    // Clamped at 0, because the Currency subtraction and the filter pass can otherwise push a
    // small count below zero. For example, an empty Currency list would give -1.
    count = (count < 0 ? 0 : count);    
    logger.exiting(count);
    return count;
  }

  /**
   * Helper method that counts all the nodes along all the branches below the
   * given member.  Nodes that shouldn't be taken into account (members that
   * shouldn't be rendered on a hierarchy screen are ignored - i.e. Time Period
   * dimension members with the type of 'summary dummy'.  Additionally, Currency
   * members will be dealt with as they're rendered in the screen itself
   * (different method).  So we need to act accordingly - especially with
   * children node membership.
   */
  private int countAllRows(HspMember parent) {
    // Recursively counts every descendant of parent, not parent itself. A Currency parent
    // short-circuits to the number of valid currencies, with no recursion. Time Period children of
    // the dynamic time series type are dropped before counting, so their subtrees are not visited.
    // Example: a parent with children X and Y, where X has two children, gives 2 + 2 = 4.
    int count = 0;
    Vector<HspMember> children = null;
    Vector<HspCurrency> curChildren = null;
    HyperionPlanningBean planning = getPlanning();
    if (parent != null) {
      if (parent instanceof HspCurrency) {
        curChildren = planning.getValidCurrencies();
        return (curChildren != null ? curChildren.size()
                                             : 0);
      } else {
        children =
            planning.getChildMembers(parent.getDimId(),
                                                        parent.getId());
        if (parent instanceof HspTimePeriod) {
          Vector enabledMembers = new Vector();
          HspTimePeriod tp;
          if (children != null) {
            for (int loop1 = 0; loop1 < children.size(); loop1++) {
              tp = (HspTimePeriod)children.elementAt(loop1);
              if (tp != null) {
                if (tp.getType() == HspConstants.DTS_TP_TYPE) {
                  continue;
                }
                enabledMembers.add(tp);
              }
            }
            children = enabledMembers;
          }
        }
        if (children != null) {
          count += children.size();
          for (int loop1 = 0; loop1 < children.size(); loop1++) {
            count += countAllRows(children.elementAt(loop1));
          }
        }
      }
    }
    logger.exiting(count);
    return count;
  }

  /**
   * Searches up or down the member tree of the dimension, starting from the
   * given member.
   */
  public HspObject doSearch(Integer dimId,
                            HspMember member,
                            String action,
                            java.lang.String searchName,
                            int searchQualifier) throws HspException {

    logger.entering(dimId, member, action, searchName, searchQualifier);
    HyperionPlanningBean planning = getPlanning();
    // The renderer is fetched by dimension id, so a null dimId fails on intValue before any search
    // runs.
    HspMemberTreeRenderer treeRenderer = planning.getMemberTreeRenderer(dimId.intValue());
    HspMember result = null;
    
    // A null searchName skips the search and returns null. Any action other than searchUp, matched
    // case-sensitively, searches downward from member. searchQualifier is passed to the renderer
    // unchanged.
    if (searchName != null) {
      if (action.equals("searchUp")) {
        result =
            (com.brinera.planning.sql.HspMember)treeRenderer.FindMemberUp(member,
                                                                           searchName,
                                                                           searchQualifier);
      } else {
        result =
            (com.brinera.planning.sql.HspMember)treeRenderer.FindMemberDown(member,
                                                                             searchName,
                                                                             searchQualifier);
      }
      // A miss returns null at once, without the exiting log call.
      if (result == null) {
          return null;          
      }
    }
    
    logger.exiting();
    return result;

  }

  /**
   * Find the next currency that matches the given search parameters.
   * 
   * @param searchString -
   * The string being searched for
   * @param searchQualifier -
   * Which currency property to use when looking for a match
   * @param startPos -
   * Which position to start searching from
   * @param searchDir -
   * The direction to search in (1 for next, -1 for prev.)
   */
  public HspObject findCurrency(java.lang.String searchString,
                                   int searchQualifier, int startPos,
                                   int searchDir) throws HspException {
    logger.entering(searchString, searchQualifier, startPos, searchDir);
    // The valid currency list is the search space; startPos and the returned object both refer to
    // it.
    Vector currencies = getPlanning().getValidCurrencies();
    HspCurrency thisCurrency = null;
    java.lang.String compareString = null;

    // A startPos equal to the list size is accepted, and after the first step forward it wraps to
    // index 0. Anything larger throws the not-found exception before the loop.
    if (currencies == null || startPos > currencies.size()) {
        throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
    }
    //--Start looking one beyond the currently selected currency for matches.        
    int loop1 = 0;
    // Runs once per currency and moves before testing. With searchDir 1 or -1, every entry is
    // checked once and startPos itself is checked last. Example with three currencies, startPos 1
    // and searchDir 1: indexes 2, 0 and 1 are tested in that order.
    for (; loop1 < currencies.size(); loop1++) {
      startPos += searchDir;
      //--If the new search pos is now beyond the bounds, then wrap it around
      // to the respective end.    
      startPos = getAdjustedPosition(startPos,
                                     currencies.size());
      thisCurrency = (HspCurrency)currencies.elementAt(startPos);
      if (thisCurrency != null) {
        //--If the search qualifier is DESC, then look at the description
        // param.         
        if (searchQualifier == 6) {
          compareString = thisCurrency.getDescription();
        }
        //--If it's Code, then users the currency code         
        else if (searchQualifier == 5) {
          compareString = thisCurrency.getCurrencyCode();
        }
        //--Otherwise its the name (or would like to be) so use concatinated
        // descript and code props.          
        else if (searchQualifier == 3) {
          compareString =
              (thisCurrency.getDescription() + thisCurrency.getCurrencyCode());
        } else {
          // An unknown qualifier throws the not-found exception at the first non-null currency
          // instead of searching.
          HspException exp = new HspException("MSG_SEARCH_STRING_NOT_FOUND",false);
          logger.throwing(exp);
          throw exp;
        }
        if (compareString != null) {
          // The first match in search order is returned immediately. A currency whose chosen field
          // is null is skipped.
          if (HspUtils.containsIgnoreCase(searchString, compareString)) {
            return thisCurrency;
          }
        }
      }
    }
    // Reaching this point means a full pass found nothing. A miss is reported as null, not as the
    // not-found exception that bad input gets.
    return null;
  }

  /**
   * Private method that ensures a certain position is within the max/min range
   * of the associated vector index.
   * 
   * @param pos -
   * The position to be tested
   * @param maxPos -
   * The max size of the vector
   * @return int
   */
  private int getAdjustedPosition(int pos, int maxPos) {    
    // Wraps by snapping to the opposite end, not by taking a remainder. With maxPos 4, pos 4
    // becomes 0 and pos -1 becomes 3, but pos 6 also becomes 0.
    if(pos >= maxPos) {
        pos = 0;
    }
    else if(pos < 0) {
        pos = maxPos-1;
    }
    return pos;
  }

  private void setDefaultConsolOp(HspADFMember adfMember, String operation) {
    logger.entering(adfMember,operation);
    // Only the two create operations reset the consolidation operator to 0 on every plan-type
    // entry of the new member. Other operations keep the values taken from the cloned member.
    // Matching ignores case.
    if("CREATE_CHILD".equalsIgnoreCase(operation) || "CREATE_SIBLING".equalsIgnoreCase(operation)){
      Vector<HspADFPlanType> planTypes = adfMember.getPlanTypeLst();
      for (HspADFPlanType planType:planTypes) {
       planType.setConsoleOp(0);
      }
    }
    logger.exiting();
  }
  
  
   /**
    * This method will call the selected member from the database and then put it into a temporarily local HspMember object
    * Based on the calling method, this void method will make some changes to that memember property and then return it at the end.
    *
    * @exception Exception
    */
   public HspADFMember getMemberForEdit(int dimId ,
                                        int memberId ,
                                        String operation) throws Exception {

     logger.entering(dimId, memberId, operation);
     HyperionPlanningBean planning = getPlanning();
     HspADFMember adfMemberUpd = null;
     HspMember memberUpd = null;
     // The selected member is the template. For CREATE_CURRENCY a missing selection is allowed,
     // and the first default currency is used instead; any other operation throws the
     // select-member message.
     HspMember selectedMember = planning.getDimMember(dimId, memberId);
     if (selectedMember == null) {
         if (!"CREATE_CURRENCY".equalsIgnoreCase(operation)) {
           HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
             throw new Exception(hspMsgs.MSG_SELECT_MEMBE);
         } else {
             Vector<HspCurrency> def = getPlanning().getDefaultCurrency();
             selectedMember = (HspCurrency)def.get(0);
         }
     }
     HspMember member2BCloned = null;
        // A new sibling starts as a clone of the selected member's parent. It is re-parented under
        // that same parent and given the selected member's position.
        if ("CREATE_SIBLING".equalsIgnoreCase(operation)) {
       member2BCloned =
           planning.getDimMember(dimId,
                                                                      selectedMember.getParentId());
        memberUpd =
            clone(member2BCloned);
       memberUpd.setParentId(member2BCloned.getId());
       memberUpd.setPosition(selectedMember.getPosition());
     } else {
       // Every other operation, including a plain edit, starts from a clone of the selected
       // member.
       memberUpd =
           clone(selectedMember);
     }    

   // Set the required attributes for creating a new member.
   if (("CREATE_CHILD".equalsIgnoreCase(operation)) ||
       ("CREATE_SIBLING".equalsIgnoreCase(operation)) ||
       ("CREATE_CURRENCY".equalsIgnoreCase(operation)) ||
       ("CREATE_SUMMARY_TP".equalsIgnoreCase(operation)) ||
       "COPY_SCENARIO".equalsIgnoreCase(operation)) {
       // Object id -1 marks the clone as a new member. Name and description are blanked, except
       // for COPY_SCENARIO, which keeps those of the source scenario.
       memberUpd.setObjectId(-1);
       if (!"COPY_SCENARIO".equalsIgnoreCase(operation)) {
          memberUpd.setObjectName("");
          memberUpd.setDescription("");
       }
       // Parent and position depend on the operation. CREATE_CURRENCY goes under the dimension
       // root at -1. COPY_SCENARIO takes the source's parent and position. CREATE_CHILD and
       // CREATE_SUMMARY_TP go under the selected member at -2. CREATE_SIBLING keeps what was set
       // above, and the Time Period case can later override these values.
       if (!"CREATE_SIBLING".equalsIgnoreCase(operation)) {
           if("CREATE_CURRENCY".equalsIgnoreCase(operation)) {
             memberUpd.setParentId(dimId);
             memberUpd.setPosition(-1);
           } else if ("COPY_SCENARIO".equalsIgnoreCase(operation)) {
             memberUpd.setParentId(selectedMember.getParentId());
             memberUpd.setPosition(selectedMember.getPosition());
           } else {
             memberUpd.setParentId(memberId);
             memberUpd.setPosition(-2);
           }
       }
       // oldName is cleared on every create path, so the new member carries no previous name into
       // the save.
       memberUpd.setOldName(null);
   }

   // Convert the member into its ADF specific object.
   switch (dimId) {

       // To be expanded here each time a new dimension added.
       // If the new dimension isn't in the defined set of static dimId's,
       // then it should go into the default section.           

    case HspConstants.kDimensionScenario: {
        HspScenario hspScenario =
            (HspScenario)memberUpd;
        // A table id of -1 is replaced by 0 before wrapping.
        if (hspScenario.getFxTbl() == -1)
          hspScenario.setFxTbl(0);
        // A start year id of -1 means no range is set yet. The default range spans the first and
        // last years whose names start with FY, in the order getDimMembers returns them, and the
        // first and last leaf periods with a nonzero period. Example: years FY20, FY21 and FY22 in
        // that order give start FY20 and end FY22. With no match, the ids stay 0.
        if(hspScenario.startYrId == -1) {
          int startYear = 0;
          int startTp = 0;
          int endYr = 0;
          int endTp = 0;
          Vector<HspMember> years =  getPlanning().getDimMembers(HspConstants.kDimensionYear, false, false);
          for (HspMember year:years) {
            if(year.getName().startsWith("FY")) {
              startYear = startYear == 0 ? year.getId() : startYear;
              endYr = year.getId();
            }
          }
          Vector<HspMember> timePeriods1 = getPlanning().getDimMembers(HspConstants.kDimensionTimePeriod, false, false);
          for (HspMember timePeriod1:timePeriods1) {
            HspTimePeriod timePeriod = (HspTimePeriod) timePeriod1;
            if(timePeriod.getPeriod() != 0 && timePeriod.getType() == HspConstants.LEAF_TP_TYPE) {
              startTp = startTp == 0 ? timePeriod.getId(): startTp;
              endTp=timePeriod.getId();
            }
          }
          hspScenario.setStartYrId(startYear);
          hspScenario.setStartTpId(startTp);
          hspScenario.setEndYrId(endYr);
          hspScenario.setEndTpId(endTp);         
        } 
        adfMemberUpd = toADF(HspADFScenario.class, hspScenario);
      }
       break;
    case HspConstants.kDimensionAccount: {
         HspAccount account =
             (HspAccount)memberUpd;        
         adfMemberUpd = toADF(HspADFAccount.class, account);
         // Edits after wrapping go to the account reached through getBaseObject, the object the
         // ADF wrapper holds, rather than to the local variable used before wrapping.
         account = (HspAccount)adfMemberUpd.getBaseObject();
         if("CREATE_CHILD".equalsIgnoreCase(operation) || "CREATE_SIBLING".equalsIgnoreCase(operation)) {
           // For a new account, the account id is also reset to -1. The Support445 value is copied
           // only when it is nonzero, and the wrapper then picks its default source plan type.
           account.setAccountId(-1);
           if (planning.getSupport445() != 0) {
             account.setUse445 (planning.getSupport445());
           }
           HspADFAccount adfAccount = (HspADFAccount)adfMemberUpd;
           adfAccount.setDefaultSourcePlanType();
         }         
       }
       break;
    case HspConstants.kDimensionEntity:
      adfMemberUpd = toADF(HspADFEntity.class, (HspEntity)memberUpd);
       break;
    case HspConstants.kDimensionTimePeriod: {
         HspTimePeriod timePeriod =
             (HspTimePeriod)memberUpd;
         // A summary period is a rollup with period 0. It goes under the selected member's parent
         // when that parent is a year-type period; otherwise it goes one level higher, under that
         // parent's own parent. siblingOfNewNode repeats the parentOfSelectedMbr lookup, so both
         // refer to the selected member's parent.
         if ("CREATE_SUMMARY_TP".equalsIgnoreCase(operation)) {
             timePeriod.setType(HspConstants.ROLLUP_TP_TYPE);
             timePeriod.setPeriod(0);
             HspTimePeriod parentOfSelectedMbr =
               (HspTimePeriod)getPlanning().getDimMember(dimId,
                                                         selectedMember.getParentId());
             if (parentOfSelectedMbr.getType() != HspConstants.YEAR_TP_TYPE) {
               HspTimePeriod siblingOfNewNode =
                 (HspTimePeriod)getPlanning().getDimMember(dimId,
                                                           selectedMember.getParentId());
               timePeriod.setParentId(siblingOfNewNode.getParentId());
             } else {
                 timePeriod.setParentId(selectedMember.getParentId());
             }
         } else if ("CREATE_CHILD".equalsIgnoreCase(operation) || "CREATE_SIBLING".equalsIgnoreCase(operation)) {
             // New child or sibling periods become alternate type with period 0. Position -1
             // replaces the -2 set for children above, and a sibling also gets -1 when the
             // selected member's id is 34.
             timePeriod.setType(HspConstants.ALTERNATE_TP_TYPE);
             timePeriod.setPeriod(0);             
             if ("CREATE_CHILD".equalsIgnoreCase(operation) || (selectedMember.getId() == 34)) {
                 timePeriod.setPosition(-1);
             }
         }
        adfMemberUpd = toADF(HspADFTimePeriod.class, (HspTimePeriod)memberUpd);
       }
       break;
    case HspConstants.kDimensionVersion:
      adfMemberUpd = toADF(HspADFVersion.class, (HspVersion)memberUpd);
       break;
    case HspConstants.kDimensionCurrency: {
    
         adfMemberUpd = toADF(HspADFCurrency.class, (HspCurrency)memberUpd);
         HspADFCurrency adfCurr =
             (HspADFCurrency)adfMemberUpd;
         // A new currency gets the Currency dimension id, currency type 1, triangulation currency
         // 0, an empty symbol and reporting off. All of these are set after wrapping, on the
         // wrapper or its base object.
         if ("CREATE_CURRENCY".equalsIgnoreCase(operation)) {
             adfCurr.getBaseObject().setDimId(HspConstants.kDimensionCurrency);
             adfCurr.setCurrencyType(1);
             adfCurr.getBaseObject().setTriangulationCurrencyID(0);
             adfCurr.setSymbol("");
             adfCurr.getBaseObject().setReportingCurrency(false);
         }
      
       }
       break;

    case HspConstants.kDimensionYear:
      adfMemberUpd = toADF(HspADFYear.class, (HspYear)memberUpd);
       break;

    default:     
      // Any dimension id without its own case is wrapped in the generic HspADFMember class.
      adfMemberUpd = toADF(HspADFMember.class, memberUpd);
       break;
   }
   // Runs for every dimension, but changes plan types only for CREATE_CHILD and CREATE_SIBLING.
   setDefaultConsolOp(adfMemberUpd, operation);
   logger.exiting(adfMemberUpd);
   return adfMemberUpd;
 }

  /**
   * This method will get called when we want to edit the dimension details or
   * when we want to add a new dimension. When we want to edit the dimension,
   * dimension object for the selected dimension will be sent as an argument.
   * When we want to add the dimension this method will take care of that
   * particular scenario.
   * 
   * @param dimId
   * @param operation
   * @return HspADFDimension
   * @throws Exception
   */
  public HspADFDimension getDimensionForEdit(int dimId,
                                 String operation) throws Exception {
    logger.entering(dimId,operation);
    HspADFDimension adfDimensionUpd = null;
    HspDimension dimensionUpd = null;
    // addDim, matched ignoring case, builds a new dimension with dimension type 0, display option
    // 0, its parent set to the dimensions folder and the editor flag on. Any other operation
    // string works on a clone of the existing dimension.
    if ("addDim".equalsIgnoreCase(operation)) {
        dimensionUpd = new HspDimension();
        dimensionUpd.setObjectType(HspConstants.gObjType_UserDefinedMember);
        dimensionUpd.setDimType(0);
        dimensionUpd.setParentId(HspConstants.gFolder_Dimensions);
        dimensionUpd.setDimEditor(true);
        dimensionUpd.setDisplayOption(0);
    } else {
        dimensionUpd =
            clone(getPlanning().getDimension(dimId));
    }
    // Alias saving is switched on for both new and edited dimensions.
    dimensionUpd.setShouldSaveAlias(true);
    adfDimensionUpd = toADF(HspADFDimension.class, dimensionUpd);
    logger.exiting(adfDimensionUpd);
    return adfDimensionUpd;
  }

  /**
   * Get the position of sibling node besides the currently selected one based
   * on their position
   * 
   * @param selectedMember Currently Selected Member
   * @param parent Parent Node of the selected Member
   */
  private double getPositionForSiblingMember(HspMember selectedMember,
                                           HspMember parent) {
    // Returns the position of the child that follows selectedMember in parent.getChildren() order,
    // matched by id. It stays -1 when the parent has fewer than two children, when selectedMember
    // is last, or when it is not found. Example: children at positions 1, 2 and 3 with the second
    // one selected give 3.
    Vector<HspMember> siblings = parent.getChildren();
    double position = -1;
    HspMember selectedMember1 = null;
    if (siblings.size() > 1) {
      for (Iterator iter =
           (Iterator)siblings.iterator(); iter.hasNext(); ) {
        selectedMember1 = (HspMember)iter.next();
        if (selectedMember1.getId() == selectedMember.getId()) {
          if (iter.hasNext()) {
            position = ((HspMember)iter.next()).getPosition();
            break;
          }
        }

      }
    }

    return position;
  }
  
  public HspUDA getUDAForEdit(int dimId,
                              int selectedUDAId) throws Exception {
    logger.entering(dimId, selectedUDAId);
    // The UDA is looked up before the id check, and both a 0 id and an unknown id lead to a new
    // UDA.
    HspUDA savedUda = getPlanning().getUDA(selectedUDAId);
    HspUDA uda;
    // do this only if selected number is a valid UDA id
    if (selectedUDAId != 0 && savedUda != null) {
      uda = (HspUDA)savedUda.cloneForUpdate();
      // The value is copied onto the clone explicitly. The dimension id always comes from the
      // argument, even when an existing UDA is being edited.
      uda.setUdaValue(savedUda.getUdaValue());
      uda.setDimId(dimId);
    } else { // if it is a new UDA presenty set the created dimid
      uda = new HspUDA();
      uda.setDimId(dimId);
    }
    logger.exiting();
    return uda;
  }
  
  public void saveUDA(HspUDA uda, String oper) throws Exception {
    logger.entering(uda, oper);
    // Only C, ignoring case, adds a UDA. Any other code, including null, modifies an existing one.
    if("C".equalsIgnoreCase(oper)) {
      getPlanning().addUDA(uda);
    } else {
      getPlanning().modifyUDA(uda);
    }
    logger.exiting();
  }
  
  public void deleteUDA(Vector<HspUDA> udas) throws Exception {
    logger.entering(udas);
    // Deletes one at a time. An exception stops the loop, so earlier UDAs are already deleted and
    // later ones remain.
    for (HspUDA uda:udas) {
      getPlanning().deleteUDA(uda);
    }
    logger.exiting();
  }
  
  public Vector<HspADFAttributeDimension> getAttrDimensionsForDimension(
      int dimId) throws Exception {
    logger.entering(dimId);
    Vector<HspADFAttributeDimension> adfAttrDimensions = new Vector<HspADFAttributeDimension>();
    // A null list from the bean gives an empty result rather than null.
    Vector<HspAttributeDimension> attrDimensions =
        getPlanning().getAttributeDimensions(dimId);
    if (attrDimensions != null) {
      for (HspAttributeDimension attrDimension:attrDimensions) {
        adfAttrDimensions.add(new HspADFAttributeDimension(attrDimension, getPlanning()));
      }
    }
    logger.exiting();
    return adfAttrDimensions;
  }
  
  public HspADFAttributeDimension getAttrDimensionForEdit(int dimId, int selectedAttId) throws Exception {
    // Edit mode: when the attribute dimension is missing, a new one based on dimId with object id
    // -1 is returned instead.
    return getAttrDimension(dimId, selectedAttId, true);
  }
  
  private HspADFAttributeDimension getAttrDimension(int dimId, int selectedAttId, boolean isEdit) throws Exception {
    logger.entering(dimId, selectedAttId, isEdit);
    // With isEdit false, the fetched object is wrapped as it is, and a missing one gives null.
    // With isEdit true, an existing one is wrapped through cloneForUpdate, and a missing one is
    // replaced by a new attribute dimension on base dimension dimId with object id -1.
    HspAttributeDimension attrDim = getPlanning().getAttributeDimension(selectedAttId);
    HspADFAttributeDimension adfAttrDim = null;
    if (isEdit) {
      if (attrDim == null) {
        attrDim = new HspAttributeDimension();
        attrDim.setBaseDimId(dimId);
        attrDim.setObjectId(-1);
      } else {
        attrDim =
            (com.brinera.planning.sql.HspAttributeDimension)attrDim.cloneForUpdate();
      }
    }
    if (attrDim != null ) {
      adfAttrDim = new HspADFAttributeDimension(attrDim, getPlanning());
    }
    logger.exiting();
    return adfAttrDim;
  }
  
  public void deleteAttrDimension (HspADFAttributeDimension adfAttrDimension
                                              ) throws Exception {
    // Passes the wrapper's base object, cast to an attribute dimension, to deleteMembers. Nothing
    // is logged here.
    getPlanning ().deleteMembers (
        (
         HspAttributeDimension)adfAttrDimension.getBaseObject ());
  }
  
  public Vector<HspADFAttributeDimension> getAttrDimensionHierarchy(int dimId, int selectedAttId) throws Exception {
    logger.entering(dimId, selectedAttId);
    Vector<HspADFAttributeDimension> adfAttrDimensions = new Vector<HspADFAttributeDimension>();
    // Uses the non-edit lookup, so a missing attribute dimension gives an empty vector rather than
    // a new dimension.
    HspADFAttributeDimension adfAttrDim = getAttrDimension(dimId, selectedAttId, false);
    if (adfAttrDim != null) {
      Vector<HspADFAttributeMember> hadfAttrMembers = new Vector<HspADFAttributeMember>();
      Vector<HspAttributeMember> hspAttrMembers =
          getPlanning().getMembersForAttributeDimension(dimId,selectedAttId);
      if (hspAttrMembers != null) {
        HspADFAttributeMember adfAttrMember = null;
        for (HspAttributeMember hspAttrMember:hspAttrMembers) {
          // Only members whose parent is the attribute dimension itself are attached, so the
          // result holds one level of members under the dimension.
          if (hspAttrMember.getParentId()== adfAttrDim.getId()) {
            adfAttrMember = new HspADFAttributeMember(hspAttrMember, getPlanning());
            hadfAttrMembers.add(adfAttrMember);
          }
        }
      }
      adfAttrDim.setChildren(hadfAttrMembers);
      adfAttrDimensions.add(adfAttrDim);
    }
    logger.exiting();
    return adfAttrDimensions;
  }
  
  public Vector<HspADFAttributeDimension> getAttrDimensionHierarchy(int dimId) throws Exception {
    logger.entering(dimId);
    // Builds one hierarchy per attribute dimension of dimId by calling the two-argument form with
    // each id and keeping the first element it returns.
    Vector<HspADFAttributeDimension> adfAttrDims = getAttrDimensionsForDimension (dimId);
    Vector<HspADFAttributeDimension> adfAttrDimsHierarchies = new Vector<HspADFAttributeDimension> ();
    Vector<HspADFAttributeDimension> adfAttrDimsHierarchy = null;
    for (HspADFAttributeDimension adfAttrDim:adfAttrDims) {
      adfAttrDimsHierarchy = getAttrDimensionHierarchy (dimId, adfAttrDim.getId ());
      if (adfAttrDimsHierarchy != null) {
        adfAttrDimsHierarchies.add (adfAttrDimsHierarchy.get(0));
      }
    }
    logger.exiting();
    return adfAttrDimsHierarchies;
  }
  
  private int getFirstAttrDim(int dimId) throws Exception {
    // Returns the id of the first attribute dimension in the order returned, or -1 when dimId has
    // none.
    Vector<HspADFAttributeDimension> attrs = getAttrDimensionsForDimension(dimId);
    if ( attrs.size() > 0) {
     return attrs.get(0).getId();
    }
    return -1;
  }
  
  public HspADFAttributeMember getAttrMemberForEdit(int dimId, int attrDimId, int attrMemberId) throws Exception {
    logger.entering(dimId, attrDimId, attrMemberId);
    HspAttributeMember attrMember;
    HspADFAttributeMember adfAttrMember = null;
    // The member is looked up with dimId and attrMemberId. When it is missing, a new member is
    // created on attrDimId instead, so the two dimension ids serve different cases.
    attrMember =
       (
        HspAttributeMember)getPlanning ().getAttributeMember(dimId, attrMemberId);
    if (attrMember == null) {
      attrMember = new HspAttributeMember();
      attrMember.setDimId(attrDimId);
      adfAttrMember = new HspADFAttributeMember(attrMember, getPlanning());
    } else { 
      adfAttrMember = new HspADFAttributeMember
                           ((
                                 com.brinera.planning.sql.HspAttributeMember)attrMember.cloneForUpdate(), getPlanning());
    }
    logger.exiting();
    return adfAttrMember;  
  }
  
  public void deleteAttrDimMembers (HspADFAttributeMember adfAttrDimMember
                                               ) throws Exception {
    // Passes the base object to deleteMembers together with the flags true and false.
    getPlanning ().deleteMembers ((com.brinera.planning.sql.HspMember)adfAttrDimMember.getBaseObject(),
                                                      true, false);
  }
  
  public Vector<HspADFCurrency> getStandardCurrencies() throws Exception {
    // Sorts the predefined currencies with HspCSM.sortVector and HspObjectNameComparator before
    // wrapping, so the returned list follows that comparator's order.
    Vector<HspCurrency>  allPredefinedCurrencies = getPlanning().getPredefinedCurrencies();    
    HspObjectNameComparator hspObjectCompare = new HspObjectNameComparator();
    HspCSM.sortVector(allPredefinedCurrencies,hspObjectCompare);
    Vector<HspADFCurrency> adfCurrencies = new Vector<HspADFCurrency>();
    for (HspCurrency hspCurrency:allPredefinedCurrencies) {
      adfCurrencies.add(new HspADFCurrency(hspCurrency, getPlanning()));
    }
    return adfCurrencies;
  }
  /**
   * Get the adf triangulation currencies
   * 
   * @return Vector<HspADFCurrency>
   */
  public Vector<HspADFCurrency> getTriangulationCurrencies() throws Exception {
    Vector<HspCurrency> hspCurrencies =getPlanning().getValidCurrencies();
    // Excludes, by id, the first entry of the default currency list from the valid currencies.
    // When that entry is null, the result is empty.
    Vector defaultCurrencies = getPlanning().getDefaultCurrency();
    HspCurrency defaultCurrency = (HspCurrency)defaultCurrencies.elementAt(0);
    Vector<HspADFCurrency> adfCurrencies = new Vector<HspADFCurrency> ();
    if (defaultCurrency != null) {
      for (HspCurrency hspCurrency:hspCurrencies) {
        if (hspCurrency.getId() != defaultCurrency.getId()) {
          adfCurrencies.add(new HspADFCurrency(hspCurrency, getPlanning()));
        }
      }
    }
    return adfCurrencies;
  }
  
  /**
   * add predefined currencies
   * @param selectedCurrencies
   */
  public void addPredefinedCurrencies(Vector<HspADFCurrency> selectedCurrencies, HspADFCurrency editedCurrency)
      throws Exception {
    // Each selected currency is created and saved on its own. If one fails, those before it stay
    // saved and the rest are not attempted. editedCurrency supplies the shared formatting for all
    // of them.
    for (HspADFCurrency selectedCurrency:selectedCurrencies) {
      addPredefinedCurrency(selectedCurrency, editedCurrency);
    }
  }
  
  /**
   * ORs together the plan type of every cube, so a member given this value is marked as used in
   * every existing plan type. For example, cubes with plan types 1, 2 and 4 give 7. Null cubes are
   * skipped.
   */
  private int getUsedIn() {
      int usedIn = 0;
      Vector<HspCube> cubes = getPlanning().getCubes();
      int planType = 0;
      for (int loop1 = 0; loop1 < cubes.size(); loop1++) {
          HspCube thisCube = cubes.elementAt(loop1);
          if (thisCube != null) {
              planType = thisCube.getPlanType();
              usedIn |= planType;
          }
      }
      return usedIn;
  }
  
  private void addPredefinedCurrency(HspADFCurrency adfCurrency, HspADFCurrency editedADFCurrency) throws Exception{
    logger.entering(adfCurrency, editedADFCurrency);
    // Starts from a member created by the bean for the Currency dimension. Name, description,
    // scale and symbol come from the predefined currency; separators, colors, reporting, storage,
    // data type and two-pass settings come from the edited one.
    HspCurrency currency = (com.brinera.planning.sql.HspCurrency)getPlanning().createMember(HspConstants.kDimensionCurrency);
    HspCurrency preDefinedCurrency = adfCurrency.getBaseObject();
    HspCurrency editedCurrency = editedADFCurrency.getBaseObject();
    currency.setObjectName(preDefinedCurrency.getObjectName());
    currency.setDescription(preDefinedCurrency.getDescription());
    currency.setThousandsSeparator(editedCurrency.getThousandsSeparator ());
    currency.setDecimalSeparator(editedCurrency.getDecimalSeparator ());
    currency.setNegativeColor(editedCurrency.getNegativeColor());
    currency.setNegativeStyle(editedCurrency.getNegativeStyle());
    currency.setScale(preDefinedCurrency.getScale());
    currency.setSymbol(preDefinedCurrency.getSymbol());
    currency.setReportingCurrency(editedCurrency.isReportingCurrency());
    // Sets no triangulation currency, currency type 2, consolidation ignored in every plan type,
    // usage in every existing plan type through getUsedIn, and position -1.
    currency.setTriangulationCurrencyID(0);
    currency.setCurrencyType(2);
    currency.setConsolOp(HspConstants.PLAN_TYPE_ALL, HspConstants.kDataConsolIgnore);
    currency.setUsedIn(getUsedIn());
    currency.setPosition(-1.0);
    currency.setDataStorage (editedCurrency.getDataStorage ());
    currency.setDataType (editedCurrency.getDataType ());
    currency.setTwopassCalc (editedCurrency.getTwopassCalc ());
    // UDA bindings are the edited currency's array when it is present. Otherwise they are null for
    // shared-member storage and an empty array for any other storage.
    HspUDABinding [] udaBindings = editedCurrency.getUDAsToBeSaved ();
    if(udaBindings != null) {
      currency.setUDAsToBeSaved (udaBindings);
    } else if (currency.getDataStorage() == HspConstants.kDataStorageSharedMember) {
      currency.setUDAsToBeSaved (null);
    } else {
      currency.setUDAsToBeSaved (new HspUDABinding[0]);
    }
    // Shared-member and label-only storage always get a null formula. For other storage, a
    // non-empty formula is copied, an empty string clears it to null, and a null formula leaves
    // whatever value createMember set.
    String memberFormula = editedCurrency.getFormula ();
    if(currency.getDataStorage() != HspConstants.kDataStorageSharedMember && currency.getDataStorage() != HspConstants.kDataStorageLabelOnly) {
      if(memberFormula != null && memberFormula.length() > 0) {
        currency.setFormula(memberFormula);
      } else if(memberFormula!= null && memberFormula.length() == 0) {
        currency.setFormula(null) ;
      }
    } else {
      currency.setFormula(null) ;
    }
    getPlanning().saveMember(currency);
    logger.exiting();
  }
  
  public HspADFCalendar getCalendarForEdit(int dimId)
      throws Exception {
    // Works on a cloneForUpdate result of the calendar, which is returned only when neither the
    // current time period nor the current year is -1. Otherwise, or when there is no calendar, an
    // HspRuntimeException with the calendar-not-found message is thrown.
    HspCalendar calendar = getPlanning().getCalendar();
    calendar = calendar != null ? (HspCalendar)calendar.cloneForUpdate() : null;
    if ((calendar != null) &&
        (calendar.getCurrentTp() != -1) &&
        (calendar.getCurrentYear() != -1)) {
      return new HspADFCalendar(calendar, getPlanning());
    }
    HspBaseMsgs hspMsgs = getPlanning().getHspMsgs();
    throw new HspRuntimeException(hspMsgs.MSG_CALENDAR_NOT_FOUND);       
  }
  
  public Vector<HspADFTimePeriod> getDTSTimePeriods(int dimId) throws Exception {
    logger.entering();
    // Each dynamic time series period is wrapped as its own cloneForUpdate result, and that list
    // is what saveDTSTimePeriods later receives back.
    Vector<HspTimePeriod> timePeriods = getPlanning ().getAllDynamicTimeSeriesMembers();
    Vector<HspADFTimePeriod> adfTimePeriods = new Vector<HspADFTimePeriod> (); 
    for (HspTimePeriod timePeriod:timePeriods) {
      adfTimePeriods.add (new HspADFTimePeriod ((HspTimePeriod)timePeriod.cloneForUpdate(), getPlanning()));
    }
    logger.exiting();
    return adfTimePeriods;
  }
  
  /**
   * save the DTS timePeriods
   * @param dtsTimePeriods
   * @throws Exception
   */
  public void saveDTSTimePeriods (Vector<HspADFTimePeriod>  dtsTimePeriods) throws Exception{
    logger.entering(dtsTimePeriods);
    int dtsMemberSize = dtsTimePeriods.size();
    for(int i = 0;i < dtsMemberSize;i++) {
       HspTimePeriod tp = dtsTimePeriods.get(i).getBaseObject();
       // Each period's base object is registered as the bean's current edited member just before
       // its own save, pairing every registration with the save that follows it.
       getPlanning().setCurrentEditedMember(dtsTimePeriods.get(i).getBaseObject());
       dtsTimePeriods.get(i).save();
    }
    logger.exiting();
  }

  
  /**
   * Returns the plan types of the application as id and name pairs.
   */
  public Vector<HspADFSimplePlanType> getSimplePlanTypes() throws Exception{
    logger.entering();
    Vector<HspADFSimplePlanType> planTypesList = new Vector <HspADFSimplePlanType> ();
    // Each row of the plan type info holds the id as text in column 0 and the name in column 1. An
    // id that is not an integer throws NumberFormatException.
    String planTypes[][] = getPlanning().getPlanTypeInfo();
    int id = 0;
    for (int i = 0;i < planTypes.length;i++){
        id = Integer.parseInt(planTypes[i][0]);
        planTypesList.add(new HspADFSimplePlanType(id,planTypes[i][1]));
    }
    logger.exiting();
    return planTypesList;
  }
  
  public Vector<HspADFPerfSetMember> getDimensionInfoForPerfSet (Integer planTypeId) throws Exception{
    logger.entering(planTypeId);
    Vector<HspADFPerfSetMember> dimInfo = new Vector<HspADFPerfSetMember> ();
    // A plan type id of 0 or less is replaced by the first cube's plan type. With no cubes, the
    // value stays as given.
    if (planTypeId <= 0) {
      Vector cubes = getPlanning().getCubes();
      if (cubes != null && cubes.size() > 0) {
          HspCube firstCube = (HspCube)cubes.get(0);
        planTypeId = firstCube.getPlanType();
      }
    }
    HspCube cube = getPlanning().getCubeByPlanType(planTypeId);
    Vector<HspDimension> cubeDimensions = getPlanning ().getCubeInfo(cube);
    // Dimensions are sorted by their position within the chosen plan type before the rows are
    // built.
    HspDimPositionComparator dimPositionComparator = new HspDimPositionComparator(planTypeId); 
    HspCSM.sortVector(cubeDimensions, dimPositionComparator);
    HspADFPerfSetMember perfSetMember = null;
    int noofMembers = -1;
    for(HspDimension cubeDimension:cubeDimensions){
        perfSetMember = new HspADFPerfSetMember();
        perfSetMember.setHasAttributes(getPlanning().hasAttributes(cubeDimension.getDimId ()));
        perfSetMember.setHspDimensionId(cubeDimension.getDimId ());
        perfSetMember.setHspDimensionName(cubeDimension.getName());
        // A negative count, which getNumMembersInPlanType returns only for the Rates dimension, is
        // shown as an empty string.
        noofMembers = getNumMembersInPlanType(getPlanning(),cubeDimension.getDimId (),planTypeId);
        if (noofMembers < 0) {
             perfSetMember.setMembers("");
        } else {
             perfSetMember.setMembers(Integer.toString(noofMembers));
        }
        // Density and position are both read for the chosen plan type, not across all plan types.
        perfSetMember.setDensity(cubeDimension.getDensity(planTypeId));
        perfSetMember.setPosition(cubeDimension.getPosition(planTypeId));
        dimInfo.add(perfSetMember);
    }
    logger.exiting();
    return dimInfo;
  }
  /**
  * Returns number of valid members in this dimension.
  */

  private int getNumMembersInPlanType(HyperionPlanningBean planning, int dimId, int planType){
    logger.entering(dimId, planType);
    int count = 0;
    // Rates reports -1 instead of a count.
    if (dimId == HspConstants.kDimensionRates) {
         count = -1;
    } else {
      java.util.List members = planning.getDimMembers(dimId, false);
      if (members != null){
          Iterator i = members.iterator();
           while(i.hasNext()){
         HspMember member = (HspMember) i.next();
         // The dimension's root member, whose id equals dimId, is not counted, and neither are
         // local currencies in the Currency dimension.
         if (member.getId() == dimId) {
               continue;
         }
         if(dimId == HspConstants.kDimensionCurrency) {
            HspCurrency curr = (HspCurrency)member;
            if(curr.isLocalCurrency())
                  continue;
         }
         if(member != null) {
             // Every bit of planType must be set in usedIn, unlike the any-bit test in
             // countAllRowsByDimId. A member with usedIn 5 counts for plan type 4, but for a
             // combined value 6 the test gives 5 & 6 = 4 and the member is not counted.
             if((member.getUsedIn()& planType) == planType) {
               count++;
             }
         }
           }
       }
    }
    logger.exiting(count);
    return count;
  }
  /*
   * set the density value
   * @param planTypeId
   * @param perfSetMember
   * @throws Exception
   */
  public void setPerfSetDensity (int planTypeId, HspADFPerfSetMember perfSetMember) throws Exception{
    
    // Passes the plan type, the row's dimension id and its density straight to the bean.
    getPlanning().setDimDensityforPlanType(planTypeId, perfSetMember.getHspDimensionId(),perfSetMember.getDensity());
         
  }
  /*
   * set the PerfSet position
   */
  public void setPerfSetPosition(int planTypeId, HspADFPerfSetMember perfSetMember, int direction) throws Exception{
  
    // Forwards the plan type, the row's dimension id and direction to the bean unchanged.
    getPlanning().setDimPositionforPlanType(planTypeId, perfSetMember.getHspDimensionId(), direction);
  
  }
  
  /*
   * get all the cubedimension based on the plantype id
   * @param planTypeId
   * @return Vector HspDimension
   */
  public Vector<HspDimension> getAvailDimInfoForEvalOrder(Integer planTypeId) throws Exception{
      Vector<HspDimension> cubeDimensions = getPlanning().getBaseDimensions(planTypeId);
      return cubeDimensions;
  }
  
  private void saveEvalOrder(Integer planTypeId, HspDimension hspDim, int evalOrder) throws Exception{
    // Sets the order for the plan type on a cloneForUpdate result and saves it, one save per
    // dimension.
    HspDimension clonedDimension = (HspDimension)hspDim.cloneForUpdate();
    clonedDimension.setEnumOrder(planTypeId,evalOrder);
    getPlanning().saveDimension(clonedDimension);
  }

  
  private void saveEvalOrder(Integer planTypeId, int hspDimId, int evalOrder) throws Exception {
    // Looks the dimension up by id and delegates to the overload above.
    HspDimension hspDim = getPlanning().getDimension(hspDimId);
    saveEvalOrder(planTypeId, hspDim, evalOrder);
  }
  /*
   * save the evalate order for selected list of dimensions
   * @param planTypeId
   * @param selectedDimensions
   * @throws Exception
   */
  public void saveEvaluationOrder(Integer planTypeId, List<Integer> selectedDimensions) throws Exception{
    logger.entering(planTypeId,selectedDimensions);
    // Works in two passes. Every base dimension of the plan type is first saved with order 0, then
    // the selected ids are saved with 1, 2, 3 and so on, in list order. Example: selection [7, 3]
    // leaves dimension 7 at 1, dimension 3 at 2 and all others at 0. Each save is separate, so a
    // failure partway leaves the earlier saves in place.
    Vector<HspDimension> allDimensions = getPlanning().getBaseDimensions(planTypeId);
    for(HspDimension hspDim:allDimensions) {
      saveEvalOrder(planTypeId,hspDim, 0);
    }
    for (int i = 0; i< selectedDimensions.size(); i++) {
      saveEvalOrder(planTypeId,selectedDimensions.get(i),(i+1));
    }
    logger.exiting();
  }
}

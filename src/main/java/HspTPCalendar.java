/*
 * Handles calendar (time period) member requests, reading the Action parameter and sending the
 * browser to a page with a rebuilt query string in almost every case. After checking the session
 * and looking up the selected member, it branches to one of several paths: formula validation of
 * an unsaved member, saving an edited or new member, re-showing the edit form, deleting, expanding
 * or collapsing the member tree, searching, or paging. State is shared through the planning bean
 * (the current edited member, the tree renderer, information messages) and through local variables
 * that the single catch block reads to pick its redirect. resetQueryString builds query strings
 * from scratch, and getAliases collects the per-alias-table form fields.
 */
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspImages;
import com.brinera.planning.HspMemberTreeRenderer;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleMemberAdapter;
import com.brinera.planning.dynamictable.DTPersistenceUtils;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet whose only request entry point is Handle, which routes on the Action parameter. The two
 * private helpers build redirect query strings and gather alias values from the form.
 */
public class HspTPCalendar extends HspHttpServlet {

  /**
   * Shared by all requests and used only for fine-level logging: once when saving dynamic table
   * settings fails, and once for the error text built in the catch block.
   */
  private static final HspODLLogger logger = HspODLLogger.getLogger();

  /**
   * Width of each row in the alias array that getAliases builds. Column 0 holds the alias table id
   * as an Integer, and column 1 holds the submitted alias text or null.
   */
  private static final int ALIAS_ARRAY_DIMENSIONS = 2;

  /**
   * Only delegates to the superclass, so its handling of the servlet configuration still runs;
   * there is no setup specific to this servlet.
   */
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  /**
   * Declares every piece of state before the try block so the catch block can still use sSendTo,
   * returnPage, sQueryString, infoPage and missingTP to choose where to send the user. Every
   * branch ends in a redirect or a return. Errors, including the ones thrown on purpose as jumps,
   * all go through the one catch block.
   */
  protected void Handle(HspHttpServletRequest request, HttpServletResponse response, HyperionPlanningBean HspPlanning, HttpSession session,
      HspBaseMsgs HspMsgs, HspImages HspImgs, String appName) throws IOException {
    // sSendTo stays null until a branch picks a target. The catch block falls back to returnPage
    // plus sQueryString only while it is still null or empty.
    String sSendTo = null;
    String sHTTPPrefix = null;
    String sQueryString = null;

    String sAction = request.getParameter("Action");
    // Chooses which page's information message the catch block sets. It starts at the dimensions
    // page and switches to the create-time-period page for edit, new and view requests, and for
    // edit/new requests whose member is missing.
    int infoPage = HspConstants.DIMENSIONS;

    String searchName = null;
    int searchQualifier = 0;

    // default values
    int dimId = -1;
    // Both ids are overwritten from request parameters before they are used. Those parses default
    // to 255, and 255 is then rejected as missing or unparseable input.
    int selectedMemberId = -1;

    // Hold the start and end child ids read from sStartPeriod/sEndPeriod, or from
    // pStartPeriod/pEndPeriod for view. A value of 0 skips range handling. The new branches also
    // skip the 255 default.
    int firstChildId = 0;
    int lastChildId = 0;

    HspMember member = null;
    String sMemberName = null;
    String sMemberDescription = null;
    String oldMemberName = null;
    Object[][] aliases = null;
    boolean isScrollUp = false;
    boolean isScrollDown = false;
    // The catch block falls back to returnPage, so it must name a page before the first statement
    // that can throw.
    String returnPage = "Dimensions.jsp"; // avoid empty page
    String errMsg = null;
    boolean bDone = false;
    // Set only when the selected member cannot be found. It makes the catch block show the
    // selected-member-not-exist message in place of the exception text.
    boolean missingTP = false;
    boolean markedForDelete = false;

    // A tab-switch request. In the edit/new branch it parks the built member as the current edited
    // member and redirects with dontUnloadPage=true, without saving.
    boolean switchTabReq = false;
    int selectedTab = 0;

    // When true, the request only builds the member in memory and validates its formula. Nothing
    // is saved, and the branch ends in a redirect back to the form unless an exception escapes
    // first.
    boolean memberFormulaValidation = false;
    ModuleMemberAdapter moduleMemberAdapter = null;
    // Bit mask built by OR-ing the plan type of each checked cube. For example, if the first and
    // third cubes have plan types 1 and 4 and plan1 and plan3 are checked, usedIn becomes 1 | 4 =
    // 5.
    int usedIn = 0;
    // Each records the index of the last cube whose plan type equals the module adapter's
    // workforce or capex plan type. Each stays 0 when no cube matches.
    int wfPlanTypeIndex = 0;
    int capexPlanTypeIndex = 0;

    try {
      String sLang = request.getParameter("Lang");
      switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
      selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);

      memberFormulaValidation = HspCSM.getBooleanFromString(request.getParameter("memberFormulaValidation"), false);

      switchTabReq = HspCSM.getBooleanFromString(request.getParameter("switchTabReq"), false);
      // The literal text "null" is treated like a missing Lang parameter, so the message bundle
      // passed in is kept.
      if (sLang != null && !sLang.equals("null")) {
        HspMsgs = HspCSM.getHspMsgs(session, sLang);
      }

      // This base URL is put in front of every page name when redirect targets are built.
      sHTTPPrefix = HspCSM.getBaseURL(request);

      sQueryString = HspCSM.getQueryString(request);
      // Normalised to an empty string so that prefix + page + query never contains the word null.
      if (sQueryString == null) {
        sQueryString = "";
      }

      // For a tab switch, DONE=false is added to the carried query string, using the same flag
      // that resetQueryString writes.
      if (switchTabReq) {
        sQueryString = HspCSM.addParameter(sQueryString, "DONE", "false");
      }
      // An invalid session does not redirect here. It sets the logon info page and the target,
      // then throws so the catch block records the message and sends the redirect.
      if (!HspPlanning.IsValid()) {
        infoPage = HspConstants.LOGON;
        sQueryString = HspCSM.addParameter(sQueryString, "DONE", "false");
        // Edit and new requests go back to the calendar edit page. Every other action goes to the
        // dimensions page.
        if (sAction != null && (sAction.equalsIgnoreCase("edit") || sAction.equalsIgnoreCase("new"))) {
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "AddEditCalendar.jsp" + sQueryString));
        } else {
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        }
        throw new HspRuntimeException("MSG_INVALID_SESSION");
      }

      // With no Action there is nothing to do, so the user returns to the dimensions page with the
      // incoming query string, without touching the member or the tree.
      if (sAction == null || sAction.length() <= 0) {
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      }

      // A missing or non-numeric Dim parses to 255 and is rejected. The catch block then redirects
      // to returnPage with the localized message of this bare exception.
      dimId = HspCSM.getIntegerFromString(request.getParameter("Dim"), 255);
      if (dimId == 255) {
        throw new IllegalArgumentException();
      }

      // Same 255 check for the selected member id. Any other value, including negative ones,
      // reaches the member lookup.
      selectedMemberId = HspCSM.getIntegerFromString(request.getParameter("selectedMemberId"), 255);
      if (selectedMemberId == 255) {
        throw new IllegalArgumentException();
      }

      searchName = request.getParameter("searchName");
      searchQualifier = HspCSM.getIntegerFromString(request.getParameter("searchQualifier"), 0);

      // get member pointer
      member = HspPlanning.getDimMember(dimId, selectedMemberId);
      // A member that can no longer be found throws away the earlier query string and starts a new
      // one holding only Dim=34. The bare Exception is just a jump into the catch block, where
      // missingTP swaps in the not-exist message.
      if (member == null) {
        // previous state information is lost
        sQueryString = "";
        sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
        // A failed delete and any other action land on the dimensions page. Only edit and new
        // reopen the edit page in EDIT mode and report on the create-time-period page; those three
        // cases set missingTP.
        if (sAction.equalsIgnoreCase("DeleteTimePeriod")) {
          missingTP = true;
          returnPage = "Dimensions.jsp";
        } else if (sAction.equalsIgnoreCase("edit") || sAction.equalsIgnoreCase("new")) {
          missingTP = true;
          sQueryString = HspCSM.addParameter(sQueryString, "Action", "EDIT");
          returnPage = "AddEditCalendar.jsp";
          infoPage = HspConstants.CREATE_TIME_PERIOD;
        } else {
          returnPage = "Dimensions.jsp";
        }
        throw new Exception();
      }

      /** for sibling member, find the parent node. **/
      HspMember parent = null;
      // The parent is looked up only when the selected member id differs from the dimension id. A
      // missing parent ends the request through the catch block.
      if (dimId != selectedMemberId) {
        parent = HspPlanning.getDimMember(dimId, member.getParentId());
        if (parent == null) {
          throw new java.lang.RuntimeException("Parent Null - Time Period Servlet");
        }
      }

      // The renderer holds the expand/collapse and paging state used by the tree actions below. If
      // it is missing, every action fails, not only the tree ones.
      HspMemberTreeRenderer memberTreeRenderer = HspPlanning.getMemberTreeRenderer(dimId);
      if (memberTreeRenderer == null) {
        throw new java.lang.RuntimeException("MemberTreeRenderer Null - Time Period Servlet");
      }

      // add to query string to maintain state in which page user
      // with last browsed
      isScrollUp = HspCSM.getBooleanFromString(request.getParameter("isScrollUp"), false);
      // The scroll flags are read for every request but passed on only by pageSwitch.
      isScrollDown = HspCSM.getBooleanFromString(request.getParameter("isScrollDown"), false);

      // Replaced by the renderer's page count in the tree and search actions, or by the page
      // parameter in pageSwitch.
      int pageNum = 1;

      // Reads the same form fields and builds the member the same way as the edit/new branch
      // further down. Instead of saving, it validates the formula and redirects back with the
      // result.
      if (memberFormulaValidation) {
        // Dimension editing must be enabled. Otherwise the generic message of this exception is
        // shown through the catch block.
        if (!HspPlanning.isDimEditEnabled()) {
          throw new Exception("Action not supported");
        }
        String memberFormula = request.getParameter("memberFormulaName");
        if (memberFormula != null) {
          // Trimming happens before the emptiness tests below, so a formula of only spaces counts
          // as empty and clears any stored formula.
          memberFormula = memberFormula.trim();
        }

        sMemberName = request.getParameter("txtName");
        sMemberDescription = request.getParameter("txtDescription");
        // An empty description is stored as null rather than as an empty string.
        if (sMemberDescription != null && sMemberDescription.length() <= 0) {
          sMemberDescription = null;
        }

        Vector aliasTables = HspPlanning.getAliasTables();
        // Returns null when there are no alias tables. Otherwise it returns one id/value row per
        // table.
        aliases = getAliases(request, aliasTables);

        markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);

        String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");
        int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
        boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
        // -1 when the field is absent. The type-0 multi-currency check in the edit path rejects
        // it.
        int dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);

        // Discards the incoming query string and starts a new one with DONE=false. Each edit/new
        // sub-branch then replaces it again, starting from null.
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, false, appName);

        int memberDataType = -1;
        memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

        // The caller may name the page to return to. Without FROM_WHICH_PAGE the calendar add/edit
        // page is used.
        String fromWhichpage = request.getParameter("FROM_WHICH_PAGE");
        if (fromWhichpage == null) {
          fromWhichpage = "AddEditCalendar.jsp";
        }
        returnPage = fromWhichpage;

        // alternate Hierarchy Handling

        boolean isAlternate = HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false);
        boolean isSibling = HspCSM.getBooleanFromString(request.getParameter("isSibling"), false);

        // plantype checkboxes
        boolean plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
        boolean plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
        boolean plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
        boolean plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
        boolean plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);

        // Cube positions map to the five plan checkboxes: plan1 is cube 0 and so on up to plan5 as
        // cube 4. Cubes after the fifth never add to usedIn, and null entries are skipped.
        Vector cubes = HspPlanning.getCubes();
        moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();
        if (cubes != null && cubes.size() > 0) {
          for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = (HspCube) cubes.elementAt(i);
            if (cube != null) {
              //get index to the workforce plantype of cube
              if (cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType()) {
                wfPlanTypeIndex = i;
              }

              //get index to the capex plantype of cube
              if (cube.getPlanType() == moduleMemberAdapter.getCapExPlanType()) {
                capexPlanTypeIndex = i;
              }

              if (plan1 && i == 0) {
                usedIn |= cube.getPlanType();
              }
              if (plan2 && i == 1) {
                usedIn |= cube.getPlanType();
              }
              if (plan3 && i == 2) {
                usedIn |= cube.getPlanType();
              }
              if (plan4 && i == 3) {
                usedIn |= cube.getPlanType();
              }
              if (plan5 && i == 4) {
                usedIn |= cube.getPlanType();
              }
            }
          }
        }

        //----------- planType handling ---------------------

        String[][] planTypes = HspPlanning.getPlanTypeInfo();
        int consolidationOperator = 0;
        int[] consolidationOperatorArray = new int[planTypes.length];

        // With three plan types, consolOp1, consolOp2 and consolOp3 fill indices 0, 1 and 2.
        for (int i = 0; i < planTypes.length; i++) {
          int param = (i + 1);
          consolidationOperator = HspCSM.getIntegerFromString(request.getParameter("consolOp" + param), 5);
          consolidationOperatorArray[i] = consolidationOperator;
        }

        //----End of Plantype handling----------------

        if (sAction.equalsIgnoreCase("edit")) {
          // The form values go onto the object returned by cloneForUpdate, not onto the member
          // that was looked up. oldMemberName keeps the name as it was before the rename so the
          // redirect can carry it.
          HspTimePeriod tp = (HspTimePeriod) member;
          bDone = true;
          oldMemberName = member.getName();
          tp = (HspTimePeriod) tp.cloneForUpdate();

          tp.setObjectName(sMemberName);
          tp.setDescription(sMemberDescription);
          tp.setShouldSaveAlias(true);
          tp.setAliasesToBeSaved(aliases);
          tp.setMarkedForDelete(markedForDelete);
          tp.setDataType(memberDataType);

          HspSystemCfg cfg = HspPlanning.getSystemCfg();

          // An operator is set only for plan types whose id bits are all present in usedIn. With
          // usedIn 5 and plan type ids 1, 2 and 4, only ids 1 and 4 get their operator.
          for (int i = 0; i < planTypes.length; i++) {
            int planTypeId = Integer.parseInt(planTypes[i][0]);
            if ((usedIn & planTypeId) == planTypeId) {
              tp.setConsolOp(planTypeId, consolidationOperatorArray[i]);
            }
          }

          tp.setUsedIn(usedIn);
          // For type 0 in a multi-currency application, only storage values 0 and 1 are accepted;
          // anything else, including the -1 default, throws a localized error. In every other case
          // the submitted value is stored as it is.
          if (tp.getType() == 0) {
            if (cfg != null && cfg.isMultiCurrency()) {
              if (dataStorageType == 0 || dataStorageType == 1) {
                tp.setDataStorage(dataStorageType);
              } else {
                throw new HspException("MSG_DATASTORAGE_FORTP_THIS_DIMENSION_APP", false);
              }
            } else {
              tp.setDataStorage(dataStorageType);
            }
          } else {
            tp.setDataStorage(dataStorageType);
          }

          tp.setTwopassCalc(twoPassCalc);

          Vector udasBoundToMember = null;
          // The selectedUDAs parameter is split into id strings. A non-numeric id throws
          // NumberFormatException and ends the request in the catch block.
          if (selectedUDAIdsBoundToMember != null) {
            udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
          }

          // if you have any UDAs selected for the member
          Vector udaBindings = new Vector();
          if (udasBoundToMember != null && udasBoundToMember.size() > 0) {
            for (int i = 0; i < udasBoundToMember.size(); i++) {
              String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);

              int boundUdaId = -1;
              if (boundUdaIdStr != null) {
                boundUdaId = Integer.parseInt(boundUdaIdStr);
              }

              // Each id that resolves to a known UDA becomes a binding between that UDA and the
              // selected member. Ids with no matching UDA are skipped without error.
              HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
              if (boundUDA != null) {
                HspUDABinding udaBinding = new HspUDABinding();
                udaBinding.setUDAId(boundUDA.getId());
                udaBinding.setMemberId(selectedMemberId);
                udaBindings.add(udaBinding);
              }
            }
          }

          // save the UDA bindings selected
          if (udaBindings != null) {
            // The collected bindings are handed to the member as an array. When no UDA was
            // selected the array is empty.
            tp.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
          } else if (tp.getDataStorage() == 3) {
            tp.setUDAsToBeSaved(null);
          } else {
            // to remove the bindings
            tp.setUDAsToBeSaved(new HspUDABinding[0]);
          }

          // the formula is kept only for data storage types other than 3 and 2, otherwise it is removed
          if (tp.getDataStorage() == 3 || tp.getDataStorage() == 2) {
            tp.setFormula(null);
          } else {
            if (memberFormula != null && memberFormula.length() > 0) {
              tp.setFormula(memberFormula);
            } else if (memberFormula != null && memberFormula.length() == 0) {
              tp.setFormula(null);
            }
          }
          // store Enumeration Id if selected
          if (selectedEnumerationId == 0) {
            tp.setEnumerationId(0);
          } else {
            tp.setEnumerationId(selectedEnumerationId);
          }

          // Types other than 0, 2 and 3 carry a child range. It is used only when both
          // sStartPeriod and sEndPeriod are non-zero.
          if (tp.getType() != 0 && tp.getType() != 2 && tp.getType() != 3) {
            firstChildId = HspCSM.getIntegerFromString(request.getParameter("sStartPeriod"), 255);
            lastChildId = HspCSM.getIntegerFromString(request.getParameter("sEndPeriod"), 255);

            if (firstChildId != 0 && lastChildId != 0) {
              // The start child must not come after the end child by position. For example, a
              // start at position 5 and an end at position 2 throws the localized
              // start-greater-than-end message.
              if (HspPlanning.getTimePeriod(firstChildId).getPosition() > HspPlanning.getTimePeriod(lastChildId).getPosition()) {
                throw new HspRuntimeException(HspMsgs.MSG_CANNOT_HAVE_START_TP_GREATER_THAN_END_TP);
              }
              // Starting from null makes addParameter build a new string, so the reset values are
              // replaced by EDIT, Dim 34, the old name and the chosen range.
              sQueryString = null;

              sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
              sQueryString = HspCSM.addParameter(sQueryString, "Action", "EDIT");
              sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
              sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
              sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);

              sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
              sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
              sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

              // member now points at the edited copy, so the formula check below validates it.
              // Recording it as the current edited member also lets the catch block reset its
              // timestamp if anything fails.
              member = tp;
              HspPlanning.setCurrentEditedMember(tp);

            }

          } else {
            // Types 0, 2 and 3 (and other types without a full range) take this path, which
            // carries no child range in the query string.
            sQueryString = null;

            sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
            sQueryString = HspCSM.addParameter(sQueryString, "Action", "EDIT");
            sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
            sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);
            sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

            member = tp;
            HspPlanning.setCurrentEditedMember(tp);

          }
        } else // else for if EDIT
        { // this means its a NEW action

          // The sibling and alternate flags are added to the reset query string, although both
          // sub-branches below replace that string again.
          sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(isSibling));
          sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(isAlternate));

          // Creates an empty time period object. The selected member is fetched again to serve as
          // the parent or the sibling anchor.
          HspTimePeriod tp = (HspTimePeriod) HspPlanning.createMember(HspConstants.kDimensionTimePeriod);
          /*   To get the parent of the new node */
          HspMember selectedMember = HspPlanning.getDimMember(dimId, selectedMemberId);

          // The operators are set from the usedIn mask built from the form checkboxes, before the
          // non-alternate case below replaces usedIn with the dimension's own value.
          for (int i = 0; i < planTypes.length; i++) {
            int planTypeId = Integer.parseInt(planTypes[i][0]);
            if ((usedIn & planTypeId) == planTypeId) {
              tp.setConsolOp(planTypeId, consolidationOperatorArray[i]);
            }
          }
          // Alternate members use the plan types checked on the form. Otherwise usedIn is
          // overwritten with the time period dimension's usedIn.
          if (isAlternate) {
            tp.setUsedIn(usedIn);
          } else {
            usedIn = HspPlanning.getDimension(HspConstants.kDimensionTimePeriod).getUsedIn();
            tp.setUsedIn(usedIn);
          }
          tp.setObjectName(sMemberName);
          tp.setDescription(sMemberDescription);
          tp.setDataStorage(dataStorageType);

          //added to support alternate hierarchies
          if (isAlternate && dataStorageType == 3) {
            HspMember baseMember = HspPlanning.getDimMember(dimId, sMemberName);
            if (baseMember != null) {
              member = (HspMember) baseMember.cloneForUpdate();
              tp = (HspTimePeriod) member;
              if (tp != null) {
                tp.setBaseMemberId(baseMember.getId());
                tp.setDataStorage(3);
                tp.setType(3);
                tp.setPeriod(0);
                tp.setObjectId(-1);
                // As a sibling, the new member takes the selected member's parent and the position
                // of the child that follows the selected one.
                if (isSibling) {
                  tp.setParentId(selectedMember.getParentId());
                  Vector children = null;
                  HspMember tempParent = (HspMember) selectedMember.getParent();
                  HspMember tempMember = null;

                  if (tempParent != null) {
                    children = tempParent.getChildren();
                  }

                  // Finds the selected member among its parent's children. For example, with
                  // children at positions 10, 20 and 30 and the second one selected, the new
                  // member gets position 30.
                  if (children != null && children.size() > 0) {
                    for (int i = 0; i < children.size(); i++) {
                      tempMember = (HspMember) children.elementAt(i);
                      if (tempMember.getId() == selectedMember.getId()) {
                        //selected member found
                        if (i >= 0 && i < (children.size() - 1)) {
                          tempMember = (HspMember) children.elementAt(i + 1);
                        } else {
                          tempMember = null;
                        }
                        break;
                      }
                    }

                  }
                  // Position -1 is used when the selected member is the last child or the parent
                  // has no children.
                  if (tempMember != null) {
                    tp.setPosition(tempMember.getPosition());
                  } else {
                    //means either its the last or only child , so set -1
                    tp.setPosition(-1);
                  }
                } else {
                  //alternte but under None
                  //set the parent and position
                  // position is -1 if the member is top of the dimension

                  // means the member is top of the dimension
                  if (selectedMember.getId() == 34) {
                    tp.setPosition(-1);
                  } else //means the member is not top of the dimension
                  {
                    tp.setPosition(-2);
                  }
                  tp.setParentId(selectedMemberId);
                }
              }
            }
          } else if (isAlternate && dataStorageType != 3) {
            // Alternate members with any other storage keep the new object but get the same type,
            // period and object id values. Here the sibling anchor is member, which at this point
            // is still the selected member.
            tp.setType(3);
            tp.setPeriod(0);
            tp.setObjectId(-1);
            if (isSibling) {
              tp.setParentId(member.getParentId());
              Vector children = null;
              HspMember tempParent = (HspMember) member.getParent();
              HspMember tempMember = null;

              if (tempParent != null) {
                children = tempParent.getChildren();
              }
              if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                  tempMember = (HspMember) children.elementAt(i);
                  if (tempMember.getId() == member.getId()) {
                    //selected member found
                    if (i >= 0 && i < (children.size() - 1)) {
                      tempMember = (HspMember) children.elementAt(i + 1);
                    } else {
                      tempMember = null;
                    }
                    break;
                  }
                }
              }
              //set the iposition of the new member
              if (tempMember != null) {
                tp.setPosition(tempMember.getPosition());
              } else {
                //means either its the last or only child , so set -1
                tp.setPosition(-1);
              }
            } else {
              //alternte but under None
              //set the parent and position
              // position is -1 if the member is top of the dimension

              // means the member is top of the dimension
              if (selectedMember.getId() == 34) {
                tp.setPosition(-1);
              } else //means the member is not top of the dimension
              {
                tp.setPosition(-2);
              }
              tp.setParentId(selectedMemberId);
            }

          } else {
            // A non-alternate new member gets type 1 and period 0. Its parent is set further down
            // from the selected member's ancestry.
            tp.setType(1);
            tp.setPeriod(0);
          }
          tp.setDataType(memberDataType);
          // Unlike the edit path, this path does not check each id string for null before parsing
          // it, so a null entry would throw and end the request in the catch block.
          Vector udasBoundToMember = new Vector();
          if (selectedUDAIdsBoundToMember != null) {
            udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
          }

          // if you have any UDAs selected for the member
          Vector udaBindings = new Vector();
          if (udasBoundToMember != null && udasBoundToMember.size() > 0) {
            for (int i = 0; i < udasBoundToMember.size(); i++) {
              String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);

              int boundUdaId = Integer.parseInt(boundUdaIdStr);

              HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
              if (boundUDA != null) {
                HspUDABinding udaBinding = new HspUDABinding();
                udaBinding.setUDAId(boundUDA.getId());
                udaBinding.setMemberId(selectedMemberId);
                udaBindings.add(udaBinding);
              }
            } // for
          } // if

          // save the UDA bindings selected
          if (udaBindings != null) {
            tp.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
          } else if (tp.getDataStorage() == 3) {
            tp.setUDAsToBeSaved(null);
          } else {
            tp.setUDAsToBeSaved(new HspUDABinding[0]); // to remove the bindings
          }

          // the formula is kept only for data storage types other than 3 and 2, otherwise it is removed
          if (tp.getDataStorage() == 3 || tp.getDataStorage() == 2) {
            tp.setFormula(null);
          } else {
            if (memberFormula != null && memberFormula.length() > 0) {
              tp.setFormula(memberFormula);
            } else if (memberFormula != null && memberFormula.length() == 0) {
              tp.setFormula(null);
            }
          }

          // store Enumeration Id if selected
          if (selectedEnumerationId == 0) {
            tp.setEnumerationId(0);
          } else {
            tp.setEnumerationId(selectedEnumerationId);
          }

          // Aliases are attached only when the application has alias tables, because getAliases
          // returns null otherwise.
          if (aliases != null) {
            tp.setShouldSaveAlias(true);
            tp.setAliasesToBeSaved(aliases);
          }

          // For a non-alternate member when the selected id differs from the dimension id: if the
          // selected member's parent has type 2, the new member goes under that same parent;
          // otherwise it goes under the grandparent.
          if (!isAlternate && member != null && dimId != selectedMemberId) { // meaning its under None

            if (((HspTimePeriod) member.getParent()).getType() != 2) {
              HspTimePeriod siblingOfNewNode = (HspTimePeriod) member.getParent(); //parent of selected node
              tp.setParentId(siblingOfNewNode.getParentId());
            } else {
              tp.setParentId(member.getParentId());
            }
          }

          firstChildId = HspCSM.getIntegerFromString(request.getParameter("sStartPeriod"), 255);
          lastChildId = HspCSM.getIntegerFromString(request.getParameter("sEndPeriod"), 255);

          // Unlike the edit path, both ids must also differ from the 255 default before the range
          // is checked and carried.
          if (firstChildId != 0 && lastChildId != 0 && firstChildId != 255
              && lastChildId != 255) {
            if (HspPlanning.getTimePeriod(firstChildId).getPosition() > HspPlanning.getTimePeriod(lastChildId).getPosition()) {
              throw new HspRuntimeException(HspMsgs.MSG_CANNOT_HAVE_START_TP_GREATER_THAN_END_TP);
            }

            sQueryString = null;

            sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
            sQueryString = HspCSM.addParameter(sQueryString, "Action", "NEW");
            sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
            sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
            sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
            sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

            member = tp;
            HspPlanning.setCurrentEditedMember(tp);
            // selectedMemberId switches to the new object's id so that the final query string
            // refers to it.
            selectedMemberId = tp.getId();

          } else {

            sQueryString = null;

            sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
            sQueryString = HspCSM.addParameter(sQueryString, "Action", "NEW");
            sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
            sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
            sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(isSibling));
            sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(isAlternate));

            member = tp;
            HspPlanning.setCurrentEditedMember(tp);
            selectedMemberId = tp.getId();

          }
        }

        // Validation runs only when the built member has a non-empty name, and the session
        // attribute marks that a validation was started. A failure does not abort the request; it
        // becomes ErrMsg and DetailMsg parameters on the redirect.
        try {
          if (member.getObjectName() != null && member.getObjectName().length() > 0) {
            session.setAttribute("triggeredMemberFormulaValidation", new java.lang.Boolean(true));
            HspPlanning.validateMemberFormula(member, memberFormula, true);
          }
        } catch (Exception e) {
          if (e != null) {
            String message = null;
            String detailMessage = null;
            // For the three known exception types the top message is localized. The detail comes
            // from the inner exception: localized again if it is a planning exception, otherwise
            // its raw text. Other exceptions supply only the raw detail, so ErrMsg falls back to
            // the generic invalid-formula message.
            if (e instanceof EssbaseException) {
              message = HspCSM.getExceptionMessage(e, request.getLocales());
              detailMessage = e.getMessage();
            } else if (e instanceof HspException) {
              message = HspCSM.getExceptionMessage(e, request.getLocales());
              HspException e1 = (HspException) e;
              Throwable innerException = e1.getInnerException();
              if (innerException == null) {
                detailMessage = null;
              } else if (innerException instanceof EssbaseException) {
                detailMessage = innerException.getMessage();
              } else if (innerException instanceof HspException || innerException instanceof HspRuntimeException) {
                detailMessage = HspCSM.getExceptionMessage((Exception) innerException, request.getLocales());
              } else {
                detailMessage = innerException.getMessage();
              }
            } else if (e instanceof HspRuntimeException) {
              message = HspCSM.getExceptionMessage(e, request.getLocales());
              HspRuntimeException e1 = (HspRuntimeException) e;
              Throwable innerException = e1.getInnerException();
              if (innerException == null) {
                detailMessage = null;
              } else if (innerException instanceof EssbaseException) {
                detailMessage = innerException.getMessage();
              } else if (innerException instanceof HspException || innerException instanceof HspRuntimeException) {
                detailMessage = HspCSM.getExceptionMessage((Exception) innerException, request.getLocales());
              } else {
                detailMessage = innerException.getMessage();
              }
            } else {
              detailMessage = e.getMessage();
            }

            // The generic invalid-formula message is used whenever no localized text was produced.
            if (message == null || message.length() == 0) {
              message = HspMsgs.MSG_MEMBER_FORMULA_INVALID;
            }

            sQueryString = HspCSM.addParameter(sQueryString, "ErrMsg", message);
            if (detailMessage != null) {
              sQueryString = HspCSM.addParameter(sQueryString, "DetailMsg", detailMessage);
            }
          }
          // Added for every caught exception, even when no ErrMsg could be built.
          sQueryString = HspCSM.addParameter(sQueryString, "memberFormulaInValid", "true");
        }

        // These are appended after the branch-specific parameters, using the request's own Action
        // and Dim and the possibly updated selectedMemberId, together with the selected tab and
        // invokeFirst=false.
        sQueryString = HspCSM.addParameter(sQueryString, "Action", sAction);
        sQueryString = HspCSM.addParameter(sQueryString, "Dim", dimId);
        sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

        sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
        sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");

        sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));

        response.sendRedirect(sSendTo);
        return;

      } // memberFormulaValidation

      // For every action other than edit and new, the dynamic table settings posted with the
      // request are stored for the dimensions page, keyed on Dim, table 0 with 5 columns. If that
      // fails, the request only logs and returns, without sending a redirect.
      if (!sAction.equalsIgnoreCase("edit") && !sAction.equalsIgnoreCase("new")) {
        try {
          String overridingPage = request.getContextPath() + "/Dimensions.jsp";
          String[] pageKeyParams = { "Dim" };
          int tableNum = 0;
          int numCols = 5;
          DTPersistenceUtils persistence = new DTPersistenceUtils(request, overridingPage, pageKeyParams, tableNum, numCols);
          persistence.update(request);
        } catch (Exception e) {
          logger.fine("Exception on setting dynamic column info in session", e);
          return;
        }
      }

      // Reads and builds the member like the validation block, but this branch persists it: edit
      // saves the changed copy and new creates the member. A tab switch instead parks the member
      // as the current edited member and redirects without saving.
      if (sAction.equalsIgnoreCase("edit") || sAction.equalsIgnoreCase("new")) {
        if (!HspPlanning.isDimEditEnabled()) {
          throw new Exception("Action not supported");
        }

        sMemberName = request.getParameter("txtName");
        sMemberDescription = request.getParameter("txtDescription");
        if (sMemberDescription != null && sMemberDescription.length() <= 0) {
          sMemberDescription = null;
        }

        Vector aliasTables = HspPlanning.getAliasTables();
        aliases = getAliases(request, aliasTables);

        markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);

        String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

        String memberFormula = request.getParameter("memberFormulaName");

        if (memberFormula != null) {
          memberFormula = memberFormula.trim();
        }

        int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);
        selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
        boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);

        int dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);

        int memberDataType = -1;
        memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);

        String fromWhichpage = request.getParameter("FROM_WHICH_PAGE");
        if (fromWhichpage == null) {
          fromWhichpage = "AddEditCalendar.jsp";
        }
        returnPage = fromWhichpage;

        // alternate Hierarchy Handling
        boolean isAlternate = HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false);
        boolean isSibling = HspCSM.getBooleanFromString(request.getParameter("isSibling"), false);

        // plantype checkboxes
        boolean plan1 = HspCSM.getBooleanFromString(request.getParameter("plan1"), false);
        boolean plan2 = HspCSM.getBooleanFromString(request.getParameter("plan2"), false);
        boolean plan3 = HspCSM.getBooleanFromString(request.getParameter("plan3"), false);
        boolean plan4 = HspCSM.getBooleanFromString(request.getParameter("plan4"), false);
        boolean plan5 = HspCSM.getBooleanFromString(request.getParameter("plan5"), false);

        // Any error from here on is reported on the create-time-period page.
        infoPage = HspConstants.CREATE_TIME_PERIOD;

        // Replaces the incoming query string with a DONE=false one and adds the sibling and
        // alternate flags. Most sub-branches then rebuild it from null.
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, false, appName);
        sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(isSibling));
        sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(isAlternate));

        //----------- planType handling ---------------------

        String[][] planTypes = HspPlanning.getPlanTypeInfo();
        int consolidationOperator = 0;
        int[] consolidationOperatorArray = new int[planTypes.length];

        for (int i = 0; i < planTypes.length; i++) {
          int param = (i + 1);
          consolidationOperator = HspCSM.getIntegerFromString(request.getParameter("consolOp" + param), 5);
          consolidationOperatorArray[i] = consolidationOperator;
        }

        //----End of Plantype handling----------------

        Vector cubes = HspPlanning.getCubes();
        moduleMemberAdapter = HspPlanning.getModuleMemberAdapter();
        if (cubes != null && cubes.size() > 0) {
          for (int i = 0; i < cubes.size(); i++) {
            HspCube cube = (HspCube) cubes.elementAt(i);
            if (cube != null) {
              //get index to the workforce plantype of cube
              if (cube.getPlanType() == moduleMemberAdapter.getWorkforcePlanType()) {
                wfPlanTypeIndex = i;
              }

              //get index to the capex plantype of cube
              if (cube.getPlanType() == moduleMemberAdapter.getCapExPlanType()) {
                capexPlanTypeIndex = i;
              }

              if (plan1 && i == 0) {
                usedIn |= cube.getPlanType();
              }
              if (plan2 && i == 1) {
                usedIn |= cube.getPlanType();
              }
              if (plan3 && i == 2) {
                usedIn |= cube.getPlanType();
              }
              if (plan4 && i == 3) {
                usedIn |= cube.getPlanType();
              }
              if (plan5 && i == 4) {
                usedIn |= cube.getPlanType();
              }
            }
          }
        }

        if (sAction.equalsIgnoreCase("edit")) {
          HspTimePeriod tp = (HspTimePeriod) member;
          // bDone is set only for a real submit, not for a tab switch.
          if (!switchTabReq) {
            bDone = true;
          }
          oldMemberName = member.getName();
          tp = (HspTimePeriod) tp.cloneForUpdate();
          tp.setObjectName(sMemberName);
          tp.setDescription(sMemberDescription);
          tp.setShouldSaveAlias(true);
          tp.setAliasesToBeSaved(aliases);
          tp.setMarkedForDelete(markedForDelete);
          tp.setDataType(memberDataType);

          // As in the validation block, an operator is applied only where every bit of the plan
          // type id is set in the usedIn mask from the checkboxes.
          for (int i = 0; i < planTypes.length; i++) {
            int planTypeId = Integer.parseInt(planTypes[i][0]);
            if ((usedIn & planTypeId) == planTypeId) {
              tp.setConsolOp(planTypeId, consolidationOperatorArray[i]);
            }
          }

          tp.setUsedIn(usedIn);
          HspSystemCfg cfg = HspPlanning.getSystemCfg();

          // The same storage rule as in validation: type 0 in a multi-currency application accepts
          // only 0 or 1 and otherwise throws. Here the throw happens before anything is saved.
          if (tp.getType() == 0) {
            if (cfg != null && cfg.isMultiCurrency()) {
              if (dataStorageType == 0 || dataStorageType == 1) {
                tp.setDataStorage(dataStorageType);
              } else {
                throw new HspException("MSG_DATASTORAGE_FORTP_THIS_DIMENSION_APP", false);
              }
            } else {
              tp.setDataStorage(dataStorageType);
            }
          } else {
            tp.setDataStorage(dataStorageType);
          }

          tp.setTwopassCalc(twoPassCalc);

          Vector udasBoundToMember = null;
          if (selectedUDAIdsBoundToMember != null) {
            udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
          }

          // if you have any UDAs selected for the member
          Vector udaBindings = new Vector();
          if (udasBoundToMember != null && udasBoundToMember.size() > 0) {
            for (int i = 0; i < udasBoundToMember.size(); i++) {
              String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);

              int boundUdaId = -1;
              if (boundUdaIdStr != null) {
                boundUdaId = Integer.parseInt(boundUdaIdStr);
              }

              HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
              if (boundUDA != null) {
                HspUDABinding udaBinding = new HspUDABinding();
                udaBinding.setUDAId(boundUDA.getId());
                udaBinding.setMemberId(selectedMemberId);
                udaBindings.add(udaBinding);
              }
            }
          }

          // save the UDA bindings selected
          if (udaBindings != null) {
            tp.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
          } else if (tp.getDataStorage() == 3) {
            tp.setUDAsToBeSaved(null);
          } else {
            // to remove the bindings
            tp.setUDAsToBeSaved(new HspUDABinding[0]);
          }

          // the formula is kept only for data storage types other than 3 and 2, otherwise it is removed
          if (tp.getDataStorage() == 3 || tp.getDataStorage() == 2) {
            tp.setFormula(null);
          } else {
            if (memberFormula != null && memberFormula.length() > 0) {
              tp.setFormula(memberFormula);
            } else if (memberFormula != null && memberFormula.length() == 0) {
              tp.setFormula(null);
            }
          }
          // store Enumeration Id if selected

          if (selectedEnumerationId == 0) {
            tp.setEnumerationId(0);
          } else {
            tp.setEnumerationId(selectedEnumerationId);
          }

          if (tp.getType() != 0 && tp.getType() != 2 && tp.getType() != 3) {
            firstChildId = HspCSM.getIntegerFromString(request.getParameter("sStartPeriod"), 255);
            lastChildId = HspCSM.getIntegerFromString(request.getParameter("sEndPeriod"), 255);
            // If either child id is 0, no save happens for this type and the request goes straight
            // to the final DONE=true redirect.
            if (firstChildId != 0 && lastChildId != 0) {
              if (HspPlanning.getTimePeriod(firstChildId).getPosition() > HspPlanning.getTimePeriod(lastChildId).getPosition()) {
                throw new HspRuntimeException(HspMsgs.MSG_CANNOT_HAVE_START_TP_GREATER_THAN_END_TP);
              }

              sQueryString = null;

              sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
              sQueryString = HspCSM.addParameter(sQueryString, "Action", "EDIT");
              sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
              sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

              sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);

              sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
              sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
              sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

              // Recorded before the tab-switch check, so both a tab switch and a failed save leave
              // this copy as the current edited member.
              HspPlanning.setCurrentEditedMember(tp);

              // The tab switch redirects to the return page with the range, the tab and
              // dontUnloadPage=true, and skips saveTimePeriod. Adding parameters that are already
              // present depends on how addParameter handles repeated names.
              if (switchTabReq) {
                sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
                sQueryString = HspCSM.addParameter(sQueryString, "Action", "EDIT");
                sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
                sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
                sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);
                sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
                sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
                sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
                sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");

                sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");

                sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
                response.sendRedirect(sSendTo);
                return;
              }
              // Saves the copy together with the chosen start and end child ids. An exception here
              // is reported through the catch block, which also resets the copy's timestamp.
              HspPlanning.saveTimePeriod(tp, firstChildId, lastChildId);
            }
          } else {
            sQueryString = null;

            sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
            sQueryString = HspCSM.addParameter(sQueryString, "Action", "EDIT");
            sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
            sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);
            sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);

            HspPlanning.setCurrentEditedMember(tp);

            // A tab switch rebuilds the query string with DONE=false and the selected tab, then
            // returns before the save below.
            if (switchTabReq) {
              sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, false,
                  appName);
              sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
              sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
              sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
              response.sendRedirect(sSendTo);
              return;
            }

            // Type 3 members are saved as ordinary members, and types 0 and 2 through
            // saveTimePeriod with -1 for both ends of the range.
            if (tp.getType() == 3) {
              HspPlanning.saveMember(tp);
            } else if (tp.getType() == 0 || tp.getType() == 2) {
              HspPlanning.saveTimePeriod(tp, -1, -1);
            }
          }
        } else // else for if EDIT
        { // this means its a NEW action

          // The new path mirrors the validation block step for step, differing only in the
          // tab-switch redirects and the saves at the end.
          HspTimePeriod tp = (HspTimePeriod) HspPlanning.createMember(HspConstants.kDimensionTimePeriod);
          HspMember selectedMember = HspPlanning.getDimMember(dimId, selectedMemberId);

          for (int i = 0; i < planTypes.length; i++) {
            int planTypeId = Integer.parseInt(planTypes[i][0]);
            if ((usedIn & planTypeId) == planTypeId) {
              tp.setConsolOp(planTypeId, consolidationOperatorArray[i]);
            }
          }
          // Alternate members keep the usedIn mask from the form. Others take the dimension's own
          // usedIn after the operators have already been set from the form mask.
          if (isAlternate) {
            tp.setUsedIn(usedIn);
          } else {
            usedIn = HspPlanning.getDimension(HspConstants.kDimensionTimePeriod).getUsedIn();
            tp.setUsedIn(usedIn);
          }
          tp.setObjectName(sMemberName);
          tp.setDescription(sMemberDescription);
          tp.setDataStorage(dataStorageType);

          //added to support alternate hierarchies
          if (isAlternate && dataStorageType == 3) {
            HspMember baseMember = HspPlanning.getDimMember(dimId, sMemberName);
            if (baseMember != null) {
              member = (HspMember) baseMember.cloneForUpdate();
              tp = (HspTimePeriod) member;
              if (tp != null) {
                tp.setBaseMemberId(baseMember.getId());
                tp.setDataStorage(3);
                tp.setType(3);
                tp.setPeriod(0);
                tp.setObjectId(-1);
                if (isSibling) {
                  tp.setParentId(selectedMember.getParentId());
                  Vector children = null;
                  HspMember tempParent = (HspMember) selectedMember.getParent();
                  HspMember tempMember = null;

                  if (tempParent != null) {
                    children = tempParent.getChildren();
                  }
                  // Sibling placement uses the position of the child after the selected one, or -1
                  // when the selected member is last or the parent has no children.
                  if (children != null && children.size() > 0) {
                    for (int i = 0; i < children.size(); i++) {
                      tempMember = (HspMember) children.elementAt(i);
                      if (tempMember.getId() == selectedMember.getId()) {
                        //selected member found
                        if (i >= 0 && i < (children.size() - 1)) {
                          tempMember = (HspMember) children.elementAt(i + 1);
                        } else {
                          tempMember = null;
                        }
                        break;
                      }
                    }

                  }
                  //set the iposition of the new member
                  if (tempMember != null) {
                    tp.setPosition(tempMember.getPosition());
                  } else {
                    //means either its the last or only child , so set -1
                    tp.setPosition(-1);
                  }
                } else {
                  //alternte but under None
                  //set the parent and position
                  // position is -1 if the member is top of the dimension

                  // means the member is top of the dimension
                  if (selectedMember.getId() == 34) {
                    // Position -1 when the selected member id is 34, otherwise -2, with the
                    // selected member as parent.
                    tp.setPosition(-1);
                  } else //means the member is not top of the dimension
                  {
                    tp.setPosition(-2);
                  }
                  tp.setParentId(selectedMemberId);
                }
              }
            }
          } else if (isAlternate && dataStorageType != 3) {
            tp.setType(3);
            tp.setPeriod(0);
            tp.setObjectId(-1);
            // member is still the selected member here, so its parent and children decide the
            // sibling placement.
            if (isSibling) {
              tp.setParentId(member.getParentId());
              Vector children = null;
              HspMember tempParent = (HspMember) member.getParent();
              HspMember tempMember = null;

              if (tempParent != null) {
                children = tempParent.getChildren();
              }
              if (children != null && children.size() > 0) {
                for (int i = 0; i < children.size(); i++) {
                  tempMember = (HspMember) children.elementAt(i);
                  if (tempMember.getId() == member.getId()) {
                    //selected member found
                    if (i >= 0 && i < (children.size() - 1)) {
                      tempMember = (HspMember) children.elementAt(i + 1);
                    } else {
                      tempMember = null;
                    }
                    break;
                  }
                }

              }
              //set the iposition of the new member
              if (tempMember != null) {
                tp.setPosition(tempMember.getPosition());
              } else {
                //means either its the last or only child , so set -1
                tp.setPosition(-1);
              }
            } else {
              //alternte but under None
              //set the parent and position
              // position is -1 if the member is top of the dimension

              // means the member is top of the dimension
              if (selectedMember.getId() == 34) {
                tp.setPosition(-1);
              } else //means the member is not top of the dimension
              {
                tp.setPosition(-2);
              }
              tp.setParentId(selectedMemberId);
            }

          } else {
            // Non-alternate new members get type 1 and period 0, and their parent is set further
            // down.
            tp.setType(1);
            tp.setPeriod(0);
          }
          tp.setDataType(memberDataType);
          Vector udasBoundToMember = new Vector();
          if (selectedUDAIdsBoundToMember != null) {
            udasBoundToMember = HspCSM.parseNamesFromString(selectedUDAIdsBoundToMember, true);
          }

          // if you have any UDAs selected for the member
          Vector udaBindings = new Vector();
          if (udasBoundToMember != null && udasBoundToMember.size() > 0) {
            for (int i = 0; i < udasBoundToMember.size(); i++) {
              String boundUdaIdStr = (String) udasBoundToMember.elementAt(i);

              int boundUdaId = Integer.parseInt(boundUdaIdStr);

              HspUDA boundUDA = HspPlanning.getUDA(boundUdaId);
              if (boundUDA != null) {
                HspUDABinding udaBinding = new HspUDABinding();
                udaBinding.setUDAId(boundUDA.getId());
                udaBinding.setMemberId(selectedMemberId);
                udaBindings.add(udaBinding);
              }
            } // for
          } // if

          // save the UDA bindings selected
          if (udaBindings != null) {
            tp.setUDAsToBeSaved((HspUDABinding[]) udaBindings.toArray(new HspUDABinding[udaBindings.size()]));
          } else if (tp.getDataStorage() == 3) {
            tp.setUDAsToBeSaved(null);
          } else {
            tp.setUDAsToBeSaved(new HspUDABinding[0]); // to remove the bindings
          }

          // the formula is kept only for data storage types other than 3 and 2, otherwise it is removed
          if (tp.getDataStorage() == 3 || tp.getDataStorage() == 2) {
            tp.setFormula(null);
          } else {
            if (memberFormula != null && memberFormula.length() > 0) {
              tp.setFormula(memberFormula);
            } else if (memberFormula != null && memberFormula.length() == 0) {
              tp.setFormula(null);
            }
          }

          // store Enumeration Id if selected

          if (selectedEnumerationId == 0) {
            tp.setEnumerationId(0);
          } else {
            tp.setEnumerationId(selectedEnumerationId);
          }

          if (aliases != null) {
            tp.setShouldSaveAlias(true);
            tp.setAliasesToBeSaved(aliases);
          }

          // The same grandparent-or-parent rule as in validation. A parent of type 2 keeps the new
          // member beside the selected one; any other type moves it one level up.
          if (!isAlternate && member != null && dimId != selectedMemberId) { // meaning its under None

            if (((HspTimePeriod) member.getParent()).getType() != 2) {
              HspTimePeriod siblingOfNewNode = (HspTimePeriod) member.getParent(); //parent of selected node
              tp.setParentId(siblingOfNewNode.getParentId());
            } else {
              tp.setParentId(member.getParentId());
            }
          }
          firstChildId = HspCSM.getIntegerFromString(request.getParameter("sStartPeriod"), 255);
          lastChildId = HspCSM.getIntegerFromString(request.getParameter("sEndPeriod"), 255);

          // With a full range that is not the 255 default, the new member is saved through
          // saveTimePeriod with the range. Otherwise it is saved as an ordinary member.
          if (firstChildId != 0 && lastChildId != 0 && firstChildId != 255
              && lastChildId != 255) {
            if (HspPlanning.getTimePeriod(firstChildId).getPosition() > HspPlanning.getTimePeriod(lastChildId).getPosition()) {
              throw new HspRuntimeException(HspMsgs.MSG_CANNOT_HAVE_START_TP_GREATER_THAN_END_TP);
            }

            sQueryString = null;

            sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
            sQueryString = HspCSM.addParameter(sQueryString, "Action", "NEW");
            sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
            sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
            sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
            sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
            HspPlanning.setCurrentEditedMember(tp);

            // A tab switch returns here with DONE=false and dontUnloadPage=true, so the new member
            // is not created yet.
            if (switchTabReq) {
              sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, false,
                  appName);
              sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
              sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
              sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
              response.sendRedirect(sSendTo);
              return;
            }

            // After the save, selectedMemberId takes the object's id so that the final redirect
            // points at the new member.
            HspPlanning.saveTimePeriod(tp, firstChildId, lastChildId);
            selectedMemberId = tp.getId();
          } else {
            sQueryString = null;

            sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
            sQueryString = HspCSM.addParameter(sQueryString, "Action", "NEW");
            sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
            sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);
            sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
            sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(isSibling));
            sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(isAlternate));
            HspPlanning.setCurrentEditedMember(tp);

            if (switchTabReq) {
              sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, false,
                  appName);
              sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
              sQueryString = HspCSM.addParameter(sQueryString, "dontUnloadPage", "true");
              sQueryString = HspCSM.addParameter(sQueryString, "isSibling", String.valueOf(isSibling));
              sQueryString = HspCSM.addParameter(sQueryString, "isAlternate", String.valueOf(isAlternate));
              sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
              response.sendRedirect(sSendTo);
              return;
            }

            // Without a range the new member goes through saveMember, and its id becomes the
            // selected member for the redirect.
            HspPlanning.saveMember(tp);
            selectedMemberId = tp.getId();
          }
        }

        // On success the query string is rebuilt with DONE=true, and the branch-specific
        // parameters built above are dropped.
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equalsIgnoreCase("view")) {
        sMemberName = request.getParameter("txtName");
        sMemberDescription = request.getParameter("txtDescription");
        if (sMemberDescription != null && sMemberDescription.length() <= 0) {
          sMemberDescription = null;
        }
        Vector aliasTables = HspPlanning.getAliasTables();
        aliases = getAliases(request, aliasTables);

        markedForDelete = HspCSM.getBooleanFromString(request.getParameter("markedForDelete"), false);
        String selectedUDAIdsBoundToMember = request.getParameter("selectedUDAs");

        String memberFormula = request.getParameter("memberFormulaName");
        if (memberFormula != null) {
          memberFormula = memberFormula.trim();
        }
        int selectedEnumerationId = HspCSM.getIntegerFromString(request.getParameter("Enumerations"), 0);

        selectedTab = HspCSM.getIntegerFromString(request.getParameter("selectedTab"), 0);
        boolean twoPassCalc = HspCSM.getBooleanFromString(request.getParameter("twoPassCalc"), false);
        int dataStorageType = HspCSM.getIntegerFromString(request.getParameter("dataStorageType"), -1);
        int memberDataType = -1;
        memberDataType = HspCSM.getIntegerFromString(request.getParameter("dataType"), 0);
        infoPage = HspConstants.CREATE_TIME_PERIOD;

        firstChildId = HspCSM.getIntegerFromString(request.getParameter("pStartPeriod"), 255);
        lastChildId = HspCSM.getIntegerFromString(request.getParameter("pEndPeriod"), 255);
        oldMemberName = request.getParameter("pOldMemberName");

        String fromWhichpage = request.getParameter("FROM_WHICH_PAGE");
        if (fromWhichpage == null) {
          fromWhichpage = "AddEditCalendar.jsp";
        }

        returnPage = fromWhichpage;

        boolean isAlternate = HspCSM.getBooleanFromString(request.getParameter("isAlternate"), false);
        boolean isSibling = HspCSM.getBooleanFromString(request.getParameter("isSibling"), false);

        // Without a full pStartPeriod/pEndPeriod range the query string is reset with searchName
        // "0" and qualifier 0. With a range it is rebuilt in VIEW mode, carrying the range and the
        // old name.
        if (firstChildId == 0 || lastChildId == 0) {
          sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, "0", 0, false, appName);
          sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
          sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
          response.sendRedirect(sSendTo);
          return;
        } else {
          sQueryString = null;

          sQueryString = HspCSM.addParameter(sQueryString, "invokeFirst", "false");
          sQueryString = HspCSM.addParameter(sQueryString, "Action", "VIEW");
          sQueryString = HspCSM.addParameter(sQueryString, "Dim", 34);
          sQueryString = HspCSM.addParameter(sQueryString, "selectedMemberId", selectedMemberId);

          sQueryString = HspCSM.addParameter(sQueryString, "oldMemberName", oldMemberName);

          sQueryString = HspCSM.addParameter(sQueryString, "sStartPeriod", firstChildId);
          sQueryString = HspCSM.addParameter(sQueryString, "sEndPeriod", lastChildId);
          sQueryString = HspCSM.addParameter(sQueryString, "selectedTab", selectedTab);
          sQueryString = HspCSM.addParameter(sQueryString, "Application", appName);
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
          response.sendRedirect(sSendTo);
          return;
        }

      } else if (sAction.equalsIgnoreCase("DeleteTimePeriod")) {
        // Deleting needs dimension editing enabled, like edit and new.
        if (!HspPlanning.isDimEditEnabled()) {
          throw new Exception("Action not supported");
        }
        // base time periods cannot be deleted
        if (HspPlanning.isBaseTimePeriod(selectedMemberId)) {
          // Base periods are refused. The target is set first, and the thrown message with the
          // period's name appended is shown by the catch block.
          sQueryString = HspCSM.substituteParameter(sQueryString, "Application", appName);
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
          throw new HspRuntimeException(
              HspMsgs.INFO_LABEL_CANNOT_DELETE_BASE_TIME_PERIOD + HspPlanning.getTimePeriod(selectedMemberId).getName());
        }

        // Type 3 members are removed through deleteMembers and every other type through
        // deleteSummaryTimePeriod. Both return to the dimensions page with the incoming query
        // string.
        if (((HspTimePeriod) member).getType() == 3) {
          HspPlanning.deleteMembers((HspTimePeriod) member);
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        } else {
          HspPlanning.deleteSummaryTimePeriod((HspTimePeriod) member);
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        }

        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equalsIgnoreCase("EXPANDDES")) {

        // add searchInfo and page num to query string if it has been
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);

        // expand descendants
        memberTreeRenderer.expandChildren(member);

        // set page to page where member is to be found
        pageNum = memberTreeRenderer.getNumPagesTill(member);
        // modify parameter list for encoded redirect url
        sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equalsIgnoreCase("EXPANDSEL")) {

        // add searchInfo and page num to query string if it has been
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);

        // expand descendants and this member
        memberTreeRenderer.expand(member);

        // set page to page where member is to be found
        pageNum = memberTreeRenderer.getNumPagesTill(member);
        // modify parameter list for encoded redirect url
        sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equalsIgnoreCase("COLLAPSESEL")) {

        // add searchInfo and page num to query string if it has been
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);

        // collapse this member and ancestors
        memberTreeRenderer.collapse(member);

        // set page to page where member is to be found
        pageNum = memberTreeRenderer.getNumPagesTill(member);
        // modify parameter list for encoded redirect url
        sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equalsIgnoreCase("COLLAPSEDES")) {
        // add searchInfo and page num to query string if it has been
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);

        // collapse this member and descendants
        memberTreeRenderer.collapseChildren(member);

        // set page to page where member is to be found
        pageNum = memberTreeRenderer.getNumPagesTill(member);
        // modify parameter list for encoded redirect url
        sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equals("SEARCHUP") || sAction.equals("SEARCHDOWN")) {

        // add searchInfo and page num to query string if it has been
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);

        HspMember result = null;

        // Without a search name no search runs, and the user returns to the dimensions page with
        // the reset query string.
        if (searchName != null) {
          if (sAction.equals("SEARCHUP")) {
            result = (HspMember) memberTreeRenderer.FindMemberUp(member, searchName, searchQualifier);
          } else if (sAction.equals("SEARCHDOWN")) {
            result = (HspMember) memberTreeRenderer.FindMemberDown(member, searchName, searchQualifier);
          }

          // A miss sets the target with prevSelMemberId and throws, so the catch block shows the
          // not-found message.
          if (result == null) {
            sQueryString = HspCSM.addParameter(sQueryString, "prevSelMemberId", selectedMemberId);
            // send redirect
            sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
            // let user know that no member found with name searchName and
            // qualifer searchQualifier
            throw new HspException("MSG_SEARCH_STRING_NOT_FOUND", false);
          }

          // expand to member if need to
          memberTreeRenderer.expandToMember(result);

          // set page to page where member is to be found
          pageNum = memberTreeRenderer.getNumPagesTill(result);
          // modify parameter list for encoded redirect url
          sQueryString = resetQueryString(sQueryString, sAction, dimId, result.getId(), searchName, searchQualifier, true, appName);
          sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
          sQueryString = HspCSM.addParameter(sQueryString, "prevSelMemberId", selectedMemberId);
        }

        // send redirect
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else if (sAction.equals("pageSwitch")) {
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
        // get requested page num
        pageNum = HspCSM.getIntegerFromString(request.getParameter("page"), 1);
        // modify query string
        sQueryString = HspCSM.addParameter(sQueryString, "page", pageNum);
        sQueryString = HspCSM.addParameter(sQueryString, "isScrollUp", String.valueOf(isScrollUp));
        sQueryString = HspCSM.addParameter(sQueryString, "isScrollDown", String.valueOf(isScrollDown));

        // send redirect
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      } else {
        sQueryString = resetQueryString(sQueryString, sAction, dimId, selectedMemberId, searchName, searchQualifier, true, appName);
        sSendTo = (response.encodeRedirectURL(sHTTPPrefix + "Dimensions.jsp" + sQueryString));
        response.sendRedirect(sSendTo);
        return;
      }
    } // try
    catch (Throwable t) {
      HspMember curMember = HspPlanning.getCurrentEditedMember();
      HspPlanning.resetMemberTimestamp(curMember);
      if (t != null) {
        if (HspPlanning != null) {
          // A missing member gets the fixed not-exist message. Anything else is localized from the
          // throwable and logged.
          if (missingTP) {
            errMsg = HspMsgs.MSG_SELECTED_MEMBER_NOT_EXIST;
          } else {
            // A throwable that is not an Exception is wrapped, because the message helper takes an
            // Exception.
            errMsg = HspCSM.getExceptionMessage((t instanceof Exception) ? (Exception)t : new Exception(t), request.getLocales());
            logger.fine("Err Message : {0}", t, new Object[] { errMsg });
          }

          HspPlanning.setInformationMessage(infoPage, errMsg, HspImgs.IMG_ERROR_MSG);
        }
        if (sSendTo == null || sSendTo.length() <= 0) {
          // return to the page that was being worked on
          sSendTo = (response.encodeRedirectURL(sHTTPPrefix + returnPage + sQueryString));
        }
        response.sendRedirect(sSendTo);
        return;
      }

    } // catch
  } // Handle

  /**
   * Returns a fixed description string that the servlet container can show.
   */
  public String getServletInfo() {
    return "Hyperion Planning Calendar Servlet";
  }

  /**
   * Ignores the queryString argument and builds a new string from null with the action, dimension,
   * selected member, search name and qualifier, DONE flag and application. DONE is passed as a
   * single "DONE=true" or "DONE=false" string through the one-argument addParameter.
   */
  private String resetQueryString(String queryString, String action, int dimId, int selectedMemberId, String searchName,
      int searchQualifier, boolean done, String sApplication) {
    queryString = null;

    queryString = HspCSM.addParameter(queryString, "Action", action);
    queryString = HspCSM.addParameter(queryString, "Dim", dimId);
    queryString = HspCSM.addParameter(queryString, "selectedMemberId", selectedMemberId);
    queryString = HspCSM.addParameter(queryString, "searchName", searchName);
    queryString = HspCSM.addParameter(queryString, "searchQualifier", searchQualifier);
    queryString = HspCSM.addParameter(queryString, "DONE=" + done);
    queryString = HspCSM.addParameter(queryString, "Application", sApplication);

    return queryString;
  }

  /**
   * Builds one row per alias table, in the order of aliasTables, holding the table id and the
   * submitted text. A missing parameter and an empty one both leave column 1 null. Returns null
   * when the vector is null or empty.
   */
  private Object[][] getAliases(HttpServletRequest request, Vector aliasTables) {
    Object[][] aliases = null;
    try {
      if (aliasTables != null && aliasTables.size() > 0) {
        aliases = new Object[aliasTables.size()][ALIAS_ARRAY_DIMENSIONS];
        for (int loop1 = 0; loop1 < aliasTables.size(); loop1++) {
          // Field names are positional, so the alias for the third table is read from alias2.
          String thisAlias = "alias" + loop1;
          HspObject aliasTable = (HspObject) aliasTables.elementAt(loop1);
          aliases[loop1][0] = new Integer(aliasTable.getId());
          // The value is read again for each test rather than kept in a variable, so every read
          // uses the same request parameter.
          if (request.getParameter(thisAlias) != null) {
            if (request.getParameter(thisAlias).length() == 0) {
              aliases[loop1][1] = null;
            } else {
              aliases[loop1][1] = request.getParameter(thisAlias);
            }
          }
        } // for
      } // if
    } // try
    catch (Exception e) {
    }
    return (aliases);
  }

} // HspTPCalendar

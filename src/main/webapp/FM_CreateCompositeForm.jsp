<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.brinera.planning.*" %>
<%-- FM_CreateCompositeForm: the view of HspFormManagement, HspCreateForm. --%>
<%@ include file="/WEB-INF/view.jspf" %>
<html><head><title>FM_CreateCompositeForm</title></head><body>
<h1>FM_CreateCompositeForm</h1>
<% if (bean == null) { %><p>No session for this application: <a href="LogOn.jsp">log on</a>.</p><% } %>
<%= messages(bean, new int[] {0, 1, 2, 7, 15, 102, 104}) %>
<%= sessionAttributes(session, new String[] {"FORMIDS", "VMOFORMIDS", "COPIED_VALIDATION_RULES", "CURRENT_FORM_LABEL"}) %>
<form method="post" action="servlet/HspFormManagement">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>FOLDERNAME <input name="FOLDERNAME" value="<%= field(request, "FOLDERNAME") %>"></p>
<p>PARENTID <input name="PARENTID" value="<%= field(request, "PARENTID") %>"></p>
<p>FOLDERID <input name="FOLDERID" value="<%= field(request, "FOLDERID") %>"></p>
<p>NEWPARENTID <input name="NEWPARENTID" value="<%= field(request, "NEWPARENTID") %>"></p>
<p>FORMID <input name="FORMID" value="<%= field(request, "FORMID") %>"></p>
<p>FIRST <input name="FIRST" value="<%= field(request, "FIRST") %>"></p>
<p>ForceDelete <input name="ForceDelete" value="<%= field(request, "ForceDelete") %>"></p>
<p>ForceDeleteFormWithView <input name="ForceDeleteFormWithView" value="<%= field(request, "ForceDeleteFormWithView") %>"></p>
<p>Form <input name="Form" value="<%= field(request, "Form") %>"></p>
<p>SEARCH_FOR <input name="SEARCH_FOR" value="<%= field(request, "SEARCH_FOR") %>"></p>
<p>FROM <input name="FROM" value="<%= field(request, "FROM") %>"></p>
<p>SEARCH_NEXT <input name="SEARCH_NEXT" value="<%= field(request, "SEARCH_NEXT") %>"></p>
<p>START_FOLDER <input name="START_FOLDER" value="<%= field(request, "START_FOLDER") %>"></p>
<p>START_FORM <input name="START_FORM" value="<%= field(request, "START_FORM") %>"></p>
<p>FORMNAME <input name="FORMNAME" value="<%= field(request, "FORMNAME") %>"></p>
<p><input type="submit" value="Submit to HspFormManagement"></p></form>
<form method="post" action="servlet/HspCreateForm">
<input type="hidden" name="Application" value="<%= esc(app) %>">
<p>Lang <input name="Lang" value="<%= field(request, "Lang") %>"></p>
<p>AXIS <input name="AXIS" value="<%= field(request, "AXIS") %>"></p>
<p>ACTION <input name="ACTION" value="<%= field(request, "ACTION") %>"></p>
<p>COMPOSITE <input name="COMPOSITE" value="<%= bean == null || bean.getWorkingCompositeForm() == null || bean.getWorkingFormDefinition() != null ? field(request, "COMPOSITE") : "true" %>"></p>
<p>WIZARDPAGE <input name="WIZARDPAGE" value="<%= field(request, "WIZARDPAGE") %>"></p>
<p>FORM_NAME <input name="FORM_NAME" value="<%= bean == null ? field(request, "FORM_NAME") : bean.getWorkingFormDefinition() != null ? esc(bean.getWorkingFormDefinition().getBaseForm().getObjectName()) : bean.getWorkingCompositeForm() != null ? esc(bean.getWorkingCompositeForm().getObjectName()) : field(request, "FORM_NAME") %>"></p>
<% com.brinera.planning.sql.HspFormDef lf_ = bean == null ? null : bean.getWorkingFormDefinition(); if (lf_ == null) { %><p>COL_COUNT <input name="COL_COUNT" value="<%= field(request, "COL_COUNT") %>"></p>
<p>ROW_COUNT <input name="ROW_COUNT" value="<%= field(request, "ROW_COUNT") %>"></p>
<p>PAGE_COUNT <input name="PAGE_COUNT" value="<%= field(request, "PAGE_COUNT") %>"></p>
<p>POV_COUNT <input name="POV_COUNT" value="<%= field(request, "POV_COUNT") %>"></p>
<% } else { String[] ax_ = {"COL", "ROW", "PAGE", "POV"}; int[] code_ = {3, 2, 1, 0}; Vector[] locs_ = {lf_.getColumnLocations(), lf_.getRowLocations(), null, null}; for (int a_ = 0; a_ < 4; a_++) { Vector dims_ = a_ == 0 ? lf_.getColDimensions() : a_ == 1 ? lf_.getRowDimensions() : a_ == 2 ? lf_.getPageDimensions() : lf_.getPOVDimensions(); int n_ = a_ == 3 ? dims_.size() : Math.max(Math.max(dims_.size(), 1), HspCSM.getIntegerFromString(request.getParameter("ADD" + ax_[a_]), 0)); List<Integer> at_ = new ArrayList<>(); at_.add(1); if (locs_[a_] != null) for (Object l_ : locs_[a_]) at_.add(((Double) l_).intValue()); %><p><%= ax_[a_] %>_COUNT <input name="<%= ax_[a_] %>_COUNT" value="<%= n_ %>"></p>
<% for (int loc_ : at_) for (int d_ = 0; d_ < n_; d_++) { int dim_ = d_ < dims_.size() ? ((Integer) dims_.get(d_)).intValue() : 0; Vector ms_ = dim_ == 0 ? null : lf_.getMembers(loc_, dim_); String s_ = "_" + loc_ + "_" + d_; com.brinera.planning.sql.HspFormMember f_ = ms_ == null || ms_.isEmpty() ? null : (com.brinera.planning.sql.HspFormMember) ms_.get(0); %><p><%= ax_[a_] %>_DIM<%= s_ %> <input name="<%= ax_[a_] %>_DIM<%= s_ %>" value="<%= dim_ == 0 ? "" : String.valueOf(dim_) %>"><%= dim_ == 0 ? "" : " " + esc(bean.getDimension(dim_).getMemberName()) %> <%= ax_[a_] %>_MEMBERS<%= s_ %> <input name="<%= ax_[a_] %>_MEMBERS<%= s_ %>" value="<%= ms_ == null ? "" : esc(HspCSM.getFormattedMembersList((com.brinera.planning.sql.HspFormMember[]) ms_.toArray(new com.brinera.planning.sql.HspFormMember[0]))) %>"><% if (a_ < 2 && f_ != null && lf_.isFormulaLocation(loc_, code_[a_])) { %> Text_<%= ax_[a_] %>_MEMBERS<%= s_ %> <input name="Text_<%= ax_[a_] %>_MEMBERS<%= s_ %>" value="<%= esc(f_.getLabel()) %>"> FormulaMember<%= s_ %> <input name="FormulaMember<%= s_ %>" value="<%= f_.getDataType() %>"> Enumerations<%= s_ %> <input name="Enumerations<%= s_ %>" value="<%= f_.getEnumerationId() %>"><% } %></p>
<% } } } %>
<p>COMBINE_POV <input name="COMBINE_POV" value="<%= field(request, "COMBINE_POV") %>"></p>
<p>PRECISION_CURRENCY <input name="PRECISION_CURRENCY" value="<%= field(request, "PRECISION_CURRENCY") %>"></p>
<p>HBR_PROP <input type="checkbox" name="HBR_PROP" value="true"<%= checked(request, "HBR_PROP") %>></p>
<% Vector calcs_ = bean == null ? null : (bean.getWorkingCompositeForm() == null ? null : bean.getWorkingCompositeForm().getCalcScripts()); if (calcs_ != null) for (int i_ = 0; i_ < calcs_.size(); i_++) { com.brinera.planning.sql.HspFormCalc r_ = (com.brinera.planning.sql.HspFormCalc) calcs_.get(i_); String[] on_ = {"RUN_ON_LOAD_", "RUN_ON_SAVE_", "USE_MRU_", "HIDE_PROMPT_"}; boolean[] set_ = {r_.getRunOnLoad() == 1, r_.getRunOnSave() == 1, r_.getUseMru(), r_.getHidePrompt()}; %><p>Rule <%= i_ %>: <%= esc(r_.getCalcName()) %> of plan type <%= r_.getPlanType() %><% for (int o_ = 0; o_ < 4; o_++) { %> <%= on_[o_] + i_ %> <input type="checkbox" name="<%= on_[o_] + i_ %>"<%= set_[o_] ? " checked" : "" %>><% } %></p>
<% } %>
<% com.brinera.planning.sql.HspCompositeForm cf_ = bean == null ? null : bean.getWorkingCompositeForm(); Map<String, String> op_ = null; com.brinera.planning.sql.HspForm fo_ = lf_ == null ? null : lf_.getBaseForm(); if (fo_ != null) { com.brinera.planning.sql.HspPDFPrintOptions po_ = fo_.getPrintOptions(); try { if (po_ == null) po_ = bean.getFormPDFPrintOptions(fo_); } catch (Exception e) { po_ = new com.brinera.planning.sql.HspPDFPrintOptions(); } String[] on_ = {"SUPPRESS_EMPTY_BLOCKS", "SUPPRESS_MISSING_ROWS", "ALLOW_ADD_ROWS", "SUPPRESS_MISSING_COLS", "BYPASS_VALIDATIONS", "VALIDATE_FOR_PAGES_WITH_EXISTING_BLOCKS", "VALIDATE_FOR_CELLS_PAGES_USER_HAS_ACCESS", "ACCOUNT_ANNOTATIONS", "MULTI_CUR", "GRID_SPREAD", "SHOW_POUND_MISSING", "MASS_ALLOCATION", "CELL_ATTACH", "ENABLE_OFFLINE_USAGE", "ENABLE_ADHOC_FORM", "READ_ONLY_FORM", "HIDDEN_FORM", "formatData", "limitPrecision", "showSupport", "reverseSupport", "showAdesc", "showCellNote", "showAttrib", "showCurrency"}; boolean[] set_ = {fo_.getSuppressEmptyBlocks(), fo_.getSuppressMissingRows(), fo_.getAllowAddRows(), fo_.getSuppressMissingCols(), fo_.getValidateOnlyForUsersWithAccessToForm(), fo_.getValidateOnlyForPagesWithBlocks(), fo_.getRunValidationsAsLoggedInUser(), fo_.supportsSubPUAnnotations(), fo_.doesRequireMultiCurrency(), fo_.gridSpreadEnabled(), fo_.showPoundMissing(), fo_.massAllocateEnabled(), fo_.cellAttachEnabled(), fo_.OfflineUsageEnabled(), fo_.isAdhocEnabled(), fo_.isFormReadonly(), fo_.isFormHidden(), po_.formatData, po_.limitPrecision, po_.showSupportingDetail(), po_.reverseSupportingDetail(), po_.showAdesc, po_.showCellNote, po_.showAttrib, po_.showCurrency}; op_ = new HashMap<>(); for (int o_ = 0; o_ < on_.length; o_++) op_.put(on_[o_], set_[o_] ? " checked" : ""); int w_ = fo_.getColumnWidth(), h_ = fo_.getRowHeight(); String[] pr_ = {"CURRENCY", "NONCURRENCY", "PERCENTAGE"}; for (int p_ = 0; p_ < 3; p_++) { op_.put("PRECISION_" + pr_[p_] + "_MIN", String.valueOf(fo_.getMinPrecision(p_ + 1))); op_.put("PRECISION_" + pr_[p_] + "_MAX", String.valueOf(fo_.getMaxPrecision(p_ + 1))); } op_.put("GRID_COL_WIDTH", String.valueOf(w_ < 0 ? -1 : w_)); op_.put("GRID_CUSTOM_COL_WIDTH", w_ < -1 ? String.valueOf(-w_) : ""); op_.put("GRID_ROW_HEIGHT", String.valueOf(h_ < 0 ? -1 : h_)); op_.put("GRID_CUSTOM_ROW_HEIGHT", h_ < -1 ? String.valueOf(-h_) : ""); op_.put("FormRowLabel", esc(fo_.getRowLabel())); op_.put("INSTRUCTIONS", esc(lf_.getInstructions())); } %>
<p>UNSAVEDCHANGEFLAG <input name="UNSAVEDCHANGEFLAG" value="<%= field(request, "UNSAVEDCHANGEFLAG") %>"></p>
<p>FORM_DESC <input name="FORM_DESC" value="<%= fo_ != null ? esc(fo_.getDescription()) : cf_ != null ? esc(cf_.getDescription()) : field(request, "FORM_DESC") %>"></p>
<p>INSTRUCTIONS <input name="INSTRUCTIONS" value="<%= cf_ == null ? field(request, "INSTRUCTIONS") : esc(cf_.getInstructions()) %>"></p>
<p>HIDDEN_FORM <input type="checkbox" name="HIDDEN_FORM" value="true"<%= cf_ == null ? checked(request, "HIDDEN_FORM") : cf_.isFormHidden() ? " checked" : "" %>></p>
<p>PLAN_TYPE <input name="PLAN_TYPE" value="<%= fo_ == null ? field(request, "PLAN_TYPE") : String.valueOf(fo_.getPlanType()) %>"></p>
<p>LOCATION <input name="LOCATION" value="<%= field(request, "LOCATION") %>"></p>
<p>LastTabIndex <input name="LastTabIndex" value="<%= field(request, "LastTabIndex") %>"></p>
<p>DIMID <input name="DIMID" value="<%= field(request, "DIMID") %>"></p>
<p>FORMULA <input name="FORMULA" value="<%= field(request, "FORMULA") %>"></p>
<p>FORMULA_LOCATION <input name="FORMULA_LOCATION" value="<%= field(request, "FORMULA_LOCATION") %>"></p>
<p>FORMULA_AXIS <input name="FORMULA_AXIS" value="<%= field(request, "FORMULA_AXIS") %>"></p>
<p>ROWLOCID <input name="ROWLOCID" value="<%= field(request, "ROWLOCID") %>"></p>
<p>COLLOCID <input name="COLLOCID" value="<%= field(request, "COLLOCID") %>"></p>
<p>ROW <input name="ROW" value="<%= field(request, "ROW") %>"></p>
<p>COL <input name="COL" value="<%= field(request, "COL") %>"></p>
<p>SUPPRESS_EMPTY_BLOCKS <input type="checkbox" name="SUPPRESS_EMPTY_BLOCKS" value="true"<%= op_ == null ? checked(request, "SUPPRESS_EMPTY_BLOCKS") : op_.get("SUPPRESS_EMPTY_BLOCKS") %>></p>
<p>SUPPRESS_MISSING_ROWS <input type="checkbox" name="SUPPRESS_MISSING_ROWS" value="true"<%= op_ == null ? checked(request, "SUPPRESS_MISSING_ROWS") : op_.get("SUPPRESS_MISSING_ROWS") %>></p>
<p>ALLOW_ADD_ROWS <input type="checkbox" name="ALLOW_ADD_ROWS" value="true"<%= op_ == null ? checked(request, "ALLOW_ADD_ROWS") : op_.get("ALLOW_ADD_ROWS") %>></p>
<p>SUPPRESS_MISSING_COLS <input type="checkbox" name="SUPPRESS_MISSING_COLS" value="true"<%= op_ == null ? checked(request, "SUPPRESS_MISSING_COLS") : op_.get("SUPPRESS_MISSING_COLS") %>></p>
<p>BYPASS_VALIDATIONS <input type="checkbox" name="BYPASS_VALIDATIONS" value="true"<%= op_ == null ? checked(request, "BYPASS_VALIDATIONS") : op_.get("BYPASS_VALIDATIONS") %>></p>
<p>VALIDATE_FOR_PAGES_WITH_EXISTING_BLOCKS <input type="checkbox" name="VALIDATE_FOR_PAGES_WITH_EXISTING_BLOCKS" value="true"<%= op_ == null ? checked(request, "VALIDATE_FOR_PAGES_WITH_EXISTING_BLOCKS") : op_.get("VALIDATE_FOR_PAGES_WITH_EXISTING_BLOCKS") %>></p>
<p>VALIDATE_FOR_CELLS_PAGES_USER_HAS_ACCESS <input type="checkbox" name="VALIDATE_FOR_CELLS_PAGES_USER_HAS_ACCESS" value="true"<%= op_ == null ? checked(request, "VALIDATE_FOR_CELLS_PAGES_USER_HAS_ACCESS") : op_.get("VALIDATE_FOR_CELLS_PAGES_USER_HAS_ACCESS") %>></p>
<p>GRID_COL_WIDTH <input name="GRID_COL_WIDTH" value="<%= op_ == null ? field(request, "GRID_COL_WIDTH") : op_.get("GRID_COL_WIDTH") %>"></p>
<p>GRID_CUSTOM_COL_WIDTH <input name="GRID_CUSTOM_COL_WIDTH" value="<%= op_ == null ? field(request, "GRID_CUSTOM_COL_WIDTH") : op_.get("GRID_CUSTOM_COL_WIDTH") %>"></p>
<p>GRID_ROW_HEIGHT <input name="GRID_ROW_HEIGHT" value="<%= op_ == null ? field(request, "GRID_ROW_HEIGHT") : op_.get("GRID_ROW_HEIGHT") %>"></p>
<p>GRID_CUSTOM_ROW_HEIGHT <input name="GRID_CUSTOM_ROW_HEIGHT" value="<%= op_ == null ? field(request, "GRID_CUSTOM_ROW_HEIGHT") : op_.get("GRID_CUSTOM_ROW_HEIGHT") %>"></p>
<p>DIM_ORIGIN <input name="DIM_ORIGIN" value="<%= field(request, "DIM_ORIGIN") %>"></p>
<p>DIM_TARGET <input name="DIM_TARGET" value="<%= field(request, "DIM_TARGET") %>"></p>
<p>MOVE_DIMID <input name="MOVE_DIMID" value="<%= field(request, "MOVE_DIMID") %>"></p>
<p>MOVE_DIM_BY <input name="MOVE_DIM_BY" value="<%= field(request, "MOVE_DIM_BY") %>"></p>
<p>SEGMENT_HIDE <input name="SEGMENT_HIDE" value="<%= field(request, "SEGMENT_HIDE") %>"></p>
<p>MS_DIMID <input name="MS_DIMID" value="<%= field(request, "MS_DIMID") %>"></p>
<p>MS_MEMBERS <input name="MS_MEMBERS" value="<%= field(request, "MS_MEMBERS") %>"></p>
<p>PRECISION_CURRENCY_MIN <input name="PRECISION_CURRENCY_MIN" value="<%= op_ == null ? field(request, "PRECISION_CURRENCY_MIN") : op_.get("PRECISION_CURRENCY_MIN") %>"></p>
<p>PRECISION_NONCURRENCY_MIN <input name="PRECISION_NONCURRENCY_MIN" value="<%= op_ == null ? field(request, "PRECISION_NONCURRENCY_MIN") : op_.get("PRECISION_NONCURRENCY_MIN") %>"></p>
<p>PRECISION_PERCENTAGE_MIN <input name="PRECISION_PERCENTAGE_MIN" value="<%= op_ == null ? field(request, "PRECISION_PERCENTAGE_MIN") : op_.get("PRECISION_PERCENTAGE_MIN") %>"></p>
<p>PRECISION_CURRENCY_MAX <input name="PRECISION_CURRENCY_MAX" value="<%= op_ == null ? field(request, "PRECISION_CURRENCY_MAX") : op_.get("PRECISION_CURRENCY_MAX") %>"></p>
<p>PRECISION_NONCURRENCY_MAX <input name="PRECISION_NONCURRENCY_MAX" value="<%= op_ == null ? field(request, "PRECISION_NONCURRENCY_MAX") : op_.get("PRECISION_NONCURRENCY_MAX") %>"></p>
<p>PRECISION_PERCENTAGE_MAX <input name="PRECISION_PERCENTAGE_MAX" value="<%= op_ == null ? field(request, "PRECISION_PERCENTAGE_MAX") : op_.get("PRECISION_PERCENTAGE_MAX") %>"></p>
<p>ACCOUNT_ANNOTATIONS <input type="checkbox" name="ACCOUNT_ANNOTATIONS" value="true"<%= op_ == null ? checked(request, "ACCOUNT_ANNOTATIONS") : op_.get("ACCOUNT_ANNOTATIONS") %>></p>
<p>MULTI_CUR <input type="checkbox" name="MULTI_CUR" value="true"<%= op_ == null ? checked(request, "MULTI_CUR") : op_.get("MULTI_CUR") %>></p>
<p>GRID_SPREAD <input type="checkbox" name="GRID_SPREAD" value="true"<%= op_ == null ? checked(request, "GRID_SPREAD") : op_.get("GRID_SPREAD") %>></p>
<p>SHOW_POUND_MISSING <input type="checkbox" name="SHOW_POUND_MISSING" value="true"<%= op_ == null ? checked(request, "SHOW_POUND_MISSING") : op_.get("SHOW_POUND_MISSING") %>></p>
<p>MASS_ALLOCATION <input type="checkbox" name="MASS_ALLOCATION" value="true"<%= op_ == null ? checked(request, "MASS_ALLOCATION") : op_.get("MASS_ALLOCATION") %>></p>
<p>CELL_ATTACH <input type="checkbox" name="CELL_ATTACH" value="true"<%= op_ == null ? checked(request, "CELL_ATTACH") : op_.get("CELL_ATTACH") %>></p>
<p>FormRowLabel <input name="FormRowLabel" value="<%= op_ == null ? field(request, "FormRowLabel") : op_.get("FormRowLabel") %>"></p>
<p>ENABLE_OFFLINE_USAGE <input type="checkbox" name="ENABLE_OFFLINE_USAGE" value="true"<%= op_ == null ? checked(request, "ENABLE_OFFLINE_USAGE") : op_.get("ENABLE_OFFLINE_USAGE") %>></p>
<p>ENABLE_ADHOC_FORM <input type="checkbox" name="ENABLE_ADHOC_FORM" value="true"<%= op_ == null ? checked(request, "ENABLE_ADHOC_FORM") : op_.get("ENABLE_ADHOC_FORM") %>></p>
<p>READ_ONLY_FORM <input type="checkbox" name="READ_ONLY_FORM" value="true"<%= op_ == null ? checked(request, "READ_ONLY_FORM") : op_.get("READ_ONLY_FORM") %>></p>
<p>formatData <input type="checkbox" name="formatData" value="true"<%= op_ == null ? checked(request, "formatData") : op_.get("formatData") %>></p>
<p>limitPrecision <input type="checkbox" name="limitPrecision" value="true"<%= op_ == null ? checked(request, "limitPrecision") : op_.get("limitPrecision") %>></p>
<p>showSupport <input type="checkbox" name="showSupport" value="true"<%= op_ == null ? checked(request, "showSupport") : op_.get("showSupport") %>></p>
<p>reverseSupport <input type="checkbox" name="reverseSupport" value="true"<%= op_ == null ? checked(request, "reverseSupport") : op_.get("reverseSupport") %>></p>
<p>showAdesc <input type="checkbox" name="showAdesc" value="true"<%= op_ == null ? checked(request, "showAdesc") : op_.get("showAdesc") %>></p>
<p>showCellNote <input type="checkbox" name="showCellNote" value="true"<%= op_ == null ? checked(request, "showCellNote") : op_.get("showCellNote") %>></p>
<p>showAttrib <input type="checkbox" name="showAttrib" value="true"<%= op_ == null ? checked(request, "showAttrib") : op_.get("showAttrib") %>></p>
<p>showCurrency <input type="checkbox" name="showCurrency" value="true"<%= op_ == null ? checked(request, "showCurrency") : op_.get("showCurrency") %>></p>
<p>SELECTED_MENUS<% if (bean != null) { Set<Integer> on_ = new HashSet<>(); com.brinera.planning.sql.HspFormDef fd_ = bean.getWorkingFormDefinition(); if (fd_ != null && fd_.getContextMenus() != null) for (Object cm_ : fd_.getContextMenus()) on_.add(((com.brinera.planning.sql.HspFormContextMenu) cm_).getMenuId()); for (com.brinera.planning.sql.HspMenu m_ : bean.getMenus()) { %> <input type="checkbox" name="SELECTED_MENUS" value="<%= m_.getId() %>"<%= on_.contains(m_.getId()) ? " checked" : "" %>><%= m_.getId() %>: <%= esc(m_.getObjectName()) %><% } } %></p>
<% if (bean != null) { Set<Integer> on_ = new HashSet<>(); com.brinera.planning.sql.HspFormDef fd_ = bean.getWorkingFormDefinition(); if (fd_ != null && fd_.getDynamicUserVariables() != null) for (Object uv_ : fd_.getDynamicUserVariables()) on_.add(((com.brinera.planning.sql.HspFormVariable) uv_).getVariableId()); %><p>ENABLE_DYNAMIC_UV <input type="checkbox" name="ENABLE_DYNAMIC_UV" value="true"<%= fd_ != null && fd_.getBaseForm().areDynamicUserVariablesEnabled() ? " checked" : "" %>></p>
<p>SELECTED_UVS<% for (com.brinera.planning.sql.HspUserVariable u_ : bean.getUserVariables()) { %> <input type="checkbox" name="SELECTED_UVS" value="<%= u_.getVariableId() %>"<%= on_.contains(u_.getVariableId()) ? " checked" : "" %>><%= u_.getVariableId() %>: <%= esc(u_.getVariableName()) %><% } %></p><% } %>
<p>SELECTED <input name="SELECTED" value="<%= field(request, "SELECTED") %>"><% if (calcs_ != null) for (Object c_ : calcs_) { com.brinera.planning.sql.HspFormCalc r_ = (com.brinera.planning.sql.HspFormCalc) c_; String k_ = r_.getCalcName(); String v_ = k_.equalsIgnoreCase("DEFAULT") || k_.equalsIgnoreCase("CURRENCY") || k_.startsWith("COMPONENT_") ? k_ : bean.getCubeByPlanType(r_.getPlanType()).getPlanTypeName() + " - " + r_.getCalcType() + " - " + k_; %> <input type="checkbox" name="SELECTED" value="<%= esc(v_) %>" checked><%= esc(v_) %><% } %><% String[][] pts_ = cf_ == null ? null : bean.getPlanTypeInfo(); if (pts_ != null) for (String[] pt_ : pts_) if (pt_[0] != null) { com.brinera.planning.sql.HspFormCalc[] of_ = bean.getCalcList(Integer.parseInt(pt_[0])); if (of_ != null) for (com.brinera.planning.sql.HspFormCalc o_ : of_) { boolean on_ = false; if (calcs_ != null) for (Object c_ : calcs_) on_ |= ((com.brinera.planning.sql.HspFormCalc) c_).getCalcName().equalsIgnoreCase(o_.getCalcName()) && ((com.brinera.planning.sql.HspFormCalc) c_).getPlanType() == Integer.parseInt(pt_[0]); String v_ = pt_[1] + " - " + o_.getCalcType() + " - " + o_.getCalcName(); if (!on_) { %> <input type="checkbox" name="SELECTED" value="<%= esc(v_) %>"><%= esc(v_) %><% } } } %></p>
<p>PREVIEW <input name="PREVIEW" value="<%= field(request, "PREVIEW") %>"></p>
<p>SELECTED_TAB <input name="SELECTED_TAB" value="<%= field(request, "SELECTED_TAB") %>"></p>
<p>SELECTED_PANE <input name="SELECTED_PANE" value="<%= field(request, "SELECTED_PANE") %>"></p>
<p>FIRST <input name="FIRST" value="<%= field(request, "FIRST") %>"></p>
<p>DONTCHECKFORCHECKOUTFORMS <input name="DONTCHECKFORCHECKOUTFORMS" value="<%= field(request, "DONTCHECKFORCHECKOUTFORMS") %>"></p>
<p>FINISH <input name="FINISH" value="<%= field(request, "FINISH") %>"></p>
<p>FOLDERID <input name="FOLDERID" value="<%= field(request, "FOLDERID") %>"></p>
<p>SAVEAS <input name="SAVEAS" value="<%= field(request, "SAVEAS") %>"></p>
<p>PANE_ID <input name="PANE_ID" value="<%= field(request, "PANE_ID") %>"></p>
<p>DIVIDED <input name="DIVIDED" value="<%= field(request, "DIVIDED") %>"></p>
<p>LAYOUT <input name="LAYOUT" value="<%= field(request, "LAYOUT") %>"></p>
<p>TAB_INDEX <input name="TAB_INDEX" value="<%= field(request, "TAB_INDEX") %>"></p>
<p>FORM_ID <input name="FORM_ID" value="<%= field(request, "FORM_ID") %>"></p>
<p>IS_MOVE <input name="IS_MOVE" value="<%= field(request, "IS_MOVE") %>"></p>
<p>FORM_LABEL <input name="FORM_LABEL" value="<%= field(request, "FORM_LABEL") %>"></p>
<p>PANE_NAME <input name="PANE_NAME" value="<%= field(request, "PANE_NAME") %>"></p>
<p>STYLE <input name="STYLE" value="<%= field(request, "STYLE") %>"></p>
<p>COLOR_CODE <input name="COLOR_CODE" value="<%= field(request, "COLOR_CODE") %>"></p>
<p>ROW_VALUE <input name="ROW_VALUE" value="<%= field(request, "ROW_VALUE") %>"></p>
<p>COL_VALUE <input name="COL_VALUE" value="<%= field(request, "COL_VALUE") %>"></p>
<p>TARGET_TAB_INDEX <input name="TARGET_TAB_INDEX" value="<%= field(request, "TARGET_TAB_INDEX") %>"></p>
<p>TABINDEX <input name="TABINDEX" value="<%= field(request, "TABINDEX") %>"></p>
<p>SHARE_DIM_LEVEL <input name="SHARE_DIM_LEVEL" value="<%= field(request, "SHARE_DIM_LEVEL") %>"></p>
<p>POSITION <input name="POSITION" value="<%= field(request, "POSITION") %>"></p>
<p>LEVEL <input name="LEVEL" value="<%= field(request, "LEVEL") %>"></p>
<p>PANELSTATE <input name="PANELSTATE" value="<%= field(request, "PANELSTATE") %>"></p>
<p>PANELNAME <input name="PANELNAME" value="<%= field(request, "PANELNAME") %>"></p>
<p>SHARED_DIM_ID <input name="SHARED_DIM_ID" value="<%= field(request, "SHARED_DIM_ID") %>"></p>
<p>SHARE_DIM_LABEL <input name="SHARE_DIM_LABEL" value="<%= field(request, "SHARE_DIM_LABEL") %>"></p>
<p>INDEX <input name="INDEX" value="<%= field(request, "INDEX") %>"></p>
<p>DIRECTION <input name="DIRECTION" value="<%= field(request, "DIRECTION") %>"></p>
<p>PANE_HEIGHT <input name="PANE_HEIGHT" value="<%= field(request, "PANE_HEIGHT") %>"></p>
<p>PANE_WIDTH <input name="PANE_WIDTH" value="<%= field(request, "PANE_WIDTH") %>"></p>
<p>PANE_HEIGHT_UNIT <input name="PANE_HEIGHT_UNIT" value="<%= field(request, "PANE_HEIGHT_UNIT") %>"></p>
<p>PANE_WIDTH_UNIT <input name="PANE_WIDTH_UNIT" value="<%= field(request, "PANE_WIDTH_UNIT") %>"></p>
<p>tabbedValue <input name="tabbedValue" value="<%= field(request, "tabbedValue") %>"></p>
<p><input type="submit" value="Submit to HspCreateForm"></p></form>
<p><a href="servlet/HspFormManagement?Application=<%= url(app) %>">HspFormManagement</a> | <a href="servlet/HspCreateForm?Application=<%= url(app) %>">HspCreateForm</a> | <a href="LaunchPlanningCentral.jsp?Application=<%= url(app) %>">Planning</a> | <a href="LogOn.jsp">Log on</a></p>
</body></html>

/*
 * Holds the criteria and selection state for a member search as a mutable bean. It covers the
 * starting dimension and member, search text, direction and options, and the pieces of an
 * attribute filter. It also holds paging counters, the user's selected members, levels,
 * generations and variables, and runtime-prompt data. Nothing here runs a search; other code fills
 * the fields through setters and reads them back through getters, so no call order is enforced.
 * The one place with logic beyond plain storage is addAppliedFilterByDim, which builds the
 * per-dimension filter map lazily.
 */
package com.brinera.planning.adf.memberselector.model;

import com.brinera.hbr.api.thin.HBRParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HspADFMemberNodeSearch {
  public HspADFMemberNodeSearch() {
      super();
  }


  /**
   * Selection-mode codes with the distinct values 1, 2 and 3. Because they are static final ints
   * with literal values, they are compile-time constants and are inlined into any class that reads
   * them.
   */
  public static final int FM_MEM_DEFAULT_SEL = 1;
  public static final int FM_MEM_MULTI_SEL   = 2;
  public static final int FM_MEM_MULTI_FUNC_SEL   = 3;
  /**
   * dimId, memberId and planType start at -1, while the other int fields start at 0. So a -1 here
   * means no setter has changed the value, unless a caller stored -1 on purpose.
   */
  private int dimId = -1;
  /**
   * Several dimensions carried as a single String, next to the single int dimId. Nothing in this
   * class splits or parses it, so its format is whatever callers agree on.
   */
  private String dimIds = null;
  private int memberId = -1;
  /**
   * searchOptions, searchDirection and searchText are plain Strings stored unchecked. A null value
   * stays null and a blank value stays blank, so any defaulting is left to the code that runs the
   * search.
   */
  private String searchOptions = null;
  private String searchDirection = null;
  private String searchText = null;
  private int displayProperty;
  /**
   * Pieces of one attribute condition (name, operator, value) plus a filter function, all kept as
   * separate Strings. Setting one does not clear or validate the others, so a caller that switches
   * filters must reset all of them itself.
   */
  private String filterFunction = null;
  private String attributeName = null;
  private String operator = null;
  private String attributeValue = null;
  /**
   * A raw Class, a method name and an argument array are stored side by side and never combined
   * here. getParamObjects returns the very array passed to setParamObjects, so later writes to
   * that array by either side are shared.
   */
  private Class memberSelectorClass;
  private String methodName;
  private Object[] paramObjects;
  /**
   * The only boolean field that starts true. A new search shows the function selector until
   * setShowFunctionSelector(false) is called.
   */
  private boolean showFunctionSelector = true;
  /**
   * previousPage, currentPage and nextPage are independent ints with no link to one another or to
   * pageSize. A caller moving from page 2 to page 3 has to set all three, for example to 2, 3 and
   * 4.
   */
  private int previousPage;
  private int currentPage;
  private int nextPage;
  /**
   * searchMemberPostion, memberPosition and memberPositions are separate fields (two ints and a
   * String). Updating one leaves the others unchanged.
   */
  private int searchMemberPostion;
  /**
   * Lists and maps are kept by reference. A setter stores the caller's object and a getter returns
   * that same object, so edits made through a getter change this bean's state as well.
   */
  private List<HspADFMemberNode> selectedMembers;
  private String selectedLevels;
  private String selectedGenerations;
  private int selectionOption;
  private String selectedMembersToReturn;
  private List<HspADFVariableNode> selectedVariables;
  /**
   * Map keyed by Integer, with an Integer value per key. It is null until setDisplayProperties is
   * called, and nothing here fills it.
   */
  private Map<Integer, Integer> displayProperties;
  /**
   * Null until setFilterAppliedForDim or addAppliedFilterByDim supplies a map, so
   * getFilterAppliedForDim can return null on a fresh bean.
   */
  private Map<Integer, Boolean> dimensionFilters;
  private boolean dimensionChanged;
  private List<Integer> selectedDimensions;
  private boolean allowMultipleSelection;
  private String fromPage;
  private int planType = -1;
  private String memberSelectionType;
  private boolean forReport;
  private int versionType;
  private int rtpIndex;
  private String rtpName;
  /**
   * Page size defaults to 50. setPageSize stores any int, including 0 or a negative number,
   * without a range check.
   */
  private int pageSize = 50;
  private int memberPosition;
  private String filterName;
  private String memberPositions;
  private String baseMember;
  private String membersString;
  /**
   * Kept as a String, unlike the int dimId and the Integer list selectedDimensions. The three are
   * not synchronised with one another.
   */
  private String selectedDimId;
  private boolean isPOV;
  private String formName;
  private String selectFor;
  private boolean initialize;
  private boolean multiSelect;
  private int memberSelectorType;
  private String rtpValue;
  private boolean preSelectRootDimMbr;
  private String rtpAppName;
  /**
   * Runtime-prompt data is kept as two independent lists, one of Strings and one of HBRParam
   * objects, plus a single rtpValue, rtpName, rtpIndex and rtpAppName. Nothing here keeps the
   * lists the same length or matches rtpIndex to a position in them.
   */
  private List<String> rtpValueList;
  private List<HBRParam> rtpList;
  private List<HspMSDimension> filterDimensions;

  public void setDimId(int dimId) {
    this.dimId = dimId;
  }

  public int getDimId() {
    return dimId;
  }

  public void setMemberId(int memberId) {
    this.memberId = memberId;
  }

  public int getMemberId() {
    return memberId;
  }

  public void setSearchOptions(String searchOptions) {
    this.searchOptions = searchOptions;
  }

  public String getSearchOptions() {
    return searchOptions;
  }

  public void setSearchDirection(String searchDirection) {
    this.searchDirection = searchDirection;
  }

  public String getSearchDirection() {
    return searchDirection;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public String getSearchText() {
    return searchText;
  }

  public void setDisplayProperty(int displayProperty) {
    this.displayProperty = displayProperty;
  }

  public int getDisplayProperty() {
    return displayProperty;
  }

  public void setFilterFunction(String filterFunction) {
    this.filterFunction = filterFunction;
  }

  public String getFilterFunction() {
    return filterFunction;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  public String getAttributeName() {
    return attributeName;
  }

  public void setOperator(String operator) {
    this.operator = operator;
  }

  public String getOperator() {
    return operator;
  }

  public void setAttributeValue(String attributeValue) {
    this.attributeValue = attributeValue;
  }

  public String getAttributeValue() {
    return attributeValue;
  }


  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public String getMethodName() {
    return methodName;
  }

  public void setParamObjects(Object[] paramObjects) {
    this.paramObjects = paramObjects;
  }

  public Object[] getParamObjects() {
    return paramObjects;
  }

  public void setMemberSelectorClass(Class memberSelectorClass) {
    this.memberSelectorClass = memberSelectorClass;
  }

  public Class getMemberSelectorClass() {
    return memberSelectorClass;
  }  
  
  public void setShowFunctionSelector(boolean showFunctionSelector) {
    this.showFunctionSelector = showFunctionSelector;
  }

  public boolean getShowFunctionSelector() {
    return showFunctionSelector;
  }

    public void setPreviousPage(int previousPage) {
        this.previousPage = previousPage;
    }

    public int getPreviousPage() {
        return previousPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setSearchMemberPostion(int searchMemberPostion) {
        this.searchMemberPostion = searchMemberPostion;
    }

    public int getSearchMemberPostion() {
        return searchMemberPostion;
    }

    public void setSelectedMembers(List<HspADFMemberNode> selectedMembers) {
        this.selectedMembers = selectedMembers;
    }

    public List<HspADFMemberNode> getSelectedMembers() {
        return selectedMembers;
    }

    public void setSelectedLevels(String selectedLevels) {
        this.selectedLevels = selectedLevels;
    }

    public String getSelectedLevels() {
        return selectedLevels;
    }

    public void setSelectedGenerations(String selectedGenerations) {
        this.selectedGenerations = selectedGenerations;
    }

    public String getSelectedGenerations() {
        return selectedGenerations;
    }

    public void setSelectionOption(int selectionOption) {
        this.selectionOption = selectionOption;
    }

    public int getSelectionOption() {
        return selectionOption;
    }

    public void setSelectedMembersToReturn(String selectedMembersToReturn) {
        this.selectedMembersToReturn = selectedMembersToReturn;
    }

    public String getSelectedMembersToReturn() {
        return selectedMembersToReturn;
    }

    public void setDimIds(String dimIds) {
        this.dimIds = dimIds;
    }

    public String getDimIds() {
        return dimIds;
    }

    public void setSelectedVariables(List<HspADFVariableNode> selectedVariables) {
        this.selectedVariables = selectedVariables;
    }

    public List<HspADFVariableNode> getSelectedVariables() {
        return selectedVariables;
    }

    public void setDisplayProperties(Map<Integer, Integer> displayProperties) {
        this.displayProperties = displayProperties;
    }

    public Map<Integer, Integer> getDisplayProperties() {
        return displayProperties;
    }

    /**
     * Records one flag per dimension id. A repeated call for the same dimId replaces the earlier
     * flag: (3, true) followed by (3, false) leaves 3 mapped to false.
     */
    public void addAppliedFilterByDim(int dimId, boolean filterApplied) {
        // If a map was supplied through setFilterAppliedForDim, it is reused rather than replaced,
        // so entries added here also show up in the caller's own map.
        if(dimensionFilters == null) {
            dimensionFilters = new HashMap();
        }
        dimensionFilters.put(new Integer(dimId), filterApplied);
    }

    /**
     * Replaces the whole map, dropping any flags added earlier through addAppliedFilterByDim.
     * Passing null resets the field, and the next add then starts a fresh HashMap.
     */
    public void setFilterAppliedForDim(Map<Integer, Boolean> dimensionFilters) {
        this.dimensionFilters = dimensionFilters;
    }

    public Map<Integer, Boolean> getFilterAppliedForDim() {
        return dimensionFilters;
    }

    public void setDimensionChanged(boolean dimensionChanged) {
        this.dimensionChanged = dimensionChanged;
    }

    public boolean getDimensionChanged() {
        return dimensionChanged;
    }

    public void setSelectedDimensions(List<Integer> selectedDimensions) {
        this.selectedDimensions = selectedDimensions;
    }

    public List<Integer> getSelectedDimensions() {
        return selectedDimensions;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getPlanType() {
        return planType;
    }

    public void setMemberSelectionType(String memberSelectionType) {
        this.memberSelectionType = memberSelectionType;
    }

    public String getMemberSelectionType() {
        return memberSelectionType;
    }

    public void setForReport(boolean forReport) {
        this.forReport = forReport;
    }

    public boolean getForReport() {
        return forReport;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setRtpIndex(int rtpIndex) {
        this.rtpIndex = rtpIndex;
    }

    public int getRtpIndex() {
        return rtpIndex;
    }

    public void setRtpName(String rtpName) {
        this.rtpName = rtpName;
    }

    public String getRtpName() {
        return rtpName;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setMemberPosition(int memberPosition) {
        this.memberPosition = memberPosition;
    }

    public int getMemberPosition() {
        return memberPosition;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setMemberPositions(String memberPositions) {
        this.memberPositions = memberPositions;
    }

    public String getMemberPositions() {
        return memberPositions;
    }


    public void setBaseMember(String baseMember) {
        this.baseMember = baseMember;
    }

    public String getBaseMember() {
        return baseMember;
    }

    public void setMembersString(String membersString) {
        this.membersString = membersString;
    }

    public String getMembersString() {
        return membersString;
    }

    public void setSelectedDimId(String selectedDimId) {
        this.selectedDimId = selectedDimId;
    }

    public String getSelectedDimId() {
        return selectedDimId;
    }

    /**
     * Under JavaBeans naming, setIsPOV and getPOV describe two different properties: isPOV is
     * write-only and POV is read-only. Code that binds to this flag by property name has to use
     * the matching name for each direction.
     */
    public void setIsPOV(boolean isPOV) {
        this.isPOV = isPOV;
    }

    public boolean getPOV() {
        return isPOV;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormName() {
        return formName;
    }

    public void setSelectFor(String selectFor) {
        this.selectFor = selectFor;
    }

    public String getSelectFor() {
        return selectFor;
    }

    public void setInitialize(boolean initialize) {
        this.initialize = initialize;
    }

    public boolean getInitialize() {
        return initialize;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    public void setMemberSelectorType(int memberSelectorType) {
        this.memberSelectorType = memberSelectorType;
    }

    public int getMemberSelectorType() {
        return memberSelectorType;
    }

    public void setRtpValue(String rtpValue) {
        this.rtpValue = rtpValue;
    }

    public String getRtpValue() {
        return rtpValue;
    }

    public void setPreSelectRootDimMbr(boolean preSelectRootDimMbr) {
        this.preSelectRootDimMbr = preSelectRootDimMbr;
    }

    public boolean getPreSelectRootDimMbr() {
        return preSelectRootDimMbr;
    }

    public void setRtpAppName(String rtpAppName) {
        this.rtpAppName = rtpAppName;
    }

    public String getRtpAppName() {
        return rtpAppName;
    }

    public void setRtpList(List<HBRParam> rtpList) {
        this.rtpList = rtpList;
    }

    public List<HBRParam> getRtpList() {
        return rtpList;
    }

    public void setRtpValueList(List<String> rtpValueList) {
        this.rtpValueList = rtpValueList;
    }

    public List<String> getRtpValueList() {
        return rtpValueList;
    }
    public void setFilterDimensions(List<HspMSDimension> filterDimensions) {
        this.filterDimensions = filterDimensions;
    }

    public List<HspMSDimension> getFilterDimensions() {
        return filterDimensions;
    }

    public void setAllowMultipleSelection(boolean allowMultipleSelection) {
        this.allowMultipleSelection = allowMultipleSelection;
    }

    public boolean getAllowMultipleSelection() {
        return allowMultipleSelection;
    }
    /**
     * Builds a multi-line dump for logging. Each listed field prints as its name immediately
     * followed by its value with no separator, so the default dimId prints as dimId-1. Only the
     * fields from dimId through selectedDimensions are written; planType, pageSize, the
     * runtime-prompt fields and the later fields are not.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Object's toString, which gives the class name and a hex hash code, so two beans with
        // equal fields still print differently.
        sb.append(super.toString());
        sb.append("\n").append("MemberSearchCriteria").append(":").
          append("\n").append("\t");
        sb.append("dimId").append(dimId).append(", ");
        sb.append("dimIds").append(dimIds).append(", ");
        sb.append("memberId").append(memberId).append(", ");
        sb.append("searchOptions").append(searchOptions).append(", ");
        sb.append("searchDirection").append(searchDirection).append(", ");
        sb.append("searchText").append(searchText).append(", ");
        sb.append("displayProperty").append(displayProperty).append(", ");
        sb.append("filterFunction").append(filterFunction).append(", ");
        sb.append("attributeName").append(attributeName).append(", ");
        sb.append("operator").append(operator).append(", ");
        sb.append("attributeValue").append(attributeValue).append(", ");
        sb.append("showFunctionSelector").append(showFunctionSelector).append(", ");
        sb.append("previousPage").append(previousPage).append(", ");
        sb.append("currentPage").append(currentPage).append(", ");
        sb.append("nextPage").append(nextPage).append(", ");
        sb.append("searchMemberPostion").append(searchMemberPostion).append(", ");
        // Lists and maps print through their own toString, so each element's text appears inline,
        // and a null collection prints as the word null.
        sb.append("selectedMembers").append(selectedMembers).append(", ");
        sb.append("selectedLevels").append(selectedLevels).append(", ");
        sb.append("selectedGenerations").append(selectedGenerations).append(", ");
        sb.append("selectionOption").append(selectionOption).append(", ");
        sb.append("selectedMembersToReturn").append(selectedMembersToReturn).append(", ");
        sb.append("selectedVariables").append(selectedVariables).append(", ");
        sb.append("displayProperties").append(displayProperties).append(", ");
        sb.append("dimensionFilters").append(dimensionFilters).append(", ");
        sb.append("dimensionChanged").append(dimensionChanged).append(", ");
        // The last entry ends with a newline instead of the comma used after every other field.
        sb.append("selectedDimensions").append(selectedDimensions).append("\n");
        return sb.toString();
    }
}

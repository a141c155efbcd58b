/*
 * Builds a copy-data request: per dimension id it holds either a list of fixed members or a
 * source-to-target member pair, plus evaluated fixed members, copy-option flags and selection
 * tables. Setters validate members against the dimension id before storing, and the getters read
 * the same map back by value type. Dimension ids are pulled from that map to check whether the
 * required dimensions are covered and whether account descriptions must be copied. toString,
 * getSelectedOptions and the name methods turn the request into text, and a comma-joined query
 * string builds up across setQueryString calls.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class HspCopyDataRequest {

  private int sessionID = -1;
  private int planType = 32767;
  // Values are either HspFormMember[] (fixed members) or SourceToTargetBinding, keyed by dim id.
  private final Map contentMap = new HashMap();
  private final Map evaluatedFixedMembersMap = new HashMap();
  private boolean copySupportingDetail = false;
  private boolean copyCellText = false;
  private boolean copyCellAttach = false;
  private boolean copyAccountAnnotations = false;
  private Properties staticDimsBySelStr = new Properties();
  private Properties sourceDimsBySelStr = new Properties();
  private Properties destDimsBySelStr = new Properties();
  /**
   * Every one of these ids must be a key in contentMap for areAllRequiredDimsRepresented to pass;
   * this list is also the only place they are set.
   */
  private int requiredDimsForCopyData[] =
      { 31, 32, 33, 34, 35 };
  /**
   * Same as the copy-data list without 34; used by both account-description checks.
   */
  private int requiredDimsForCopyAccountDesc[] =
      { 31, 32, 33, 35 }  ;
  /**
   * Returned as the live buffer by getQueryString, so changes a caller makes to it show up in this
   * request; reset does not clear it.
   */
  private StringBuffer queryString = new StringBuffer();
  public StringBuffer getQueryString() {
    return queryString;
  }
  /**
   * Adds a comma only when the buffer already has text, so "a" then "b" gives "a,b".
   */
  public void setQueryString(String queryString) {    
    if ((this.queryString != null) &&
       !this.queryString.toString().equals(""))
    this.queryString.append(",") ;
    this.queryString.append(queryString) ;
  }
  /**
   * Leaves sessionID, queryString and the three selection Properties as they are; only the maps,
   * plan type and flags go back to their starting values.
   */
  public void reset() {
    contentMap.clear();
    evaluatedFixedMembersMap.clear();
    planType = 32767;
    copySupportingDetail = false;
    copyCellText = false;
    copyCellAttach = false;
    copyAccountAnnotations = false;
  }

  public int getSessionID() {
    return this.sessionID;
  }
  public void setSessionID(int sessionID) {
    this.sessionID = sessionID;
  }

  public int getPlanType() {
    return this.planType;
  }
  public void setPlanType(int planType) {
    this.planType = planType;
  }

  /**
   * The dimension checks run before the put, so a rejected pair leaves any existing entry for
   * dimId in place.
   */
  public void setSourceAndTarget(int dimId, HspMember source, HspMember target) {
    if (source == null) throw new IllegalArgumentException("Source is null.");
    if (target == null) throw new IllegalArgumentException("Target is null.");
    if (source.getDimId() != dimId) {
      throw new IllegalArgumentException(
        "Source member has a dimId that is different than the specified id: "
        + source.getDimId() + " != " + dimId + "."
      );
    }
    if (target.getDimId() != dimId) {
      throw new IllegalArgumentException(
          "Target member has a dimId that is different than the specified id: "
          + target.getDimId() + " != " + dimId + "."
      );
    }
    contentMap.put(new Integer(dimId), new SourceToTargetBinding(source, target));
  }

  public void setFixedMembers(int dimId, HspFormMember members[]) {
    Integer dimIdKey = new Integer(dimId);
    // A null or empty array clears the dimension's entry whatever it held, including a
    // source-to-target binding.
    if (members == null || members.length == 0) {
      contentMap.remove(dimIdKey);
    }
    else {
      // All members are checked before the put, so one bad element leaves the old entry unchanged;
      // the caller's array is stored as is.
      for (int i = 0; i < members.length; i++) {
        if (members[i] == null) {
          throw new IllegalArgumentException("Member array contained null value.");
        }
        if (members[i].getDimId() != dimId) {
          throw new IllegalArgumentException(
            "Member array contained a member with a dimId that did not match the specified id: "
            + members[i].getDimId() + " != " + dimId + "."
          );
        }
      }
      contentMap.put(dimIdKey, members);
    }
  }
  public void setEvaluatedFixedMembers(int dimId, Vector members) {
    Integer dimIdKey = new Integer(dimId);
    if (members == null || (members.size() == 0)) {
      evaluatedFixedMembersMap.remove(dimIdKey);
    }
    else {
      // Copies the Vector into a fresh array, so later changes to the Vector do not reach this
      // map; a failed check partway leaves the map untouched.
      HspFormMember memTmp[] = new HspFormMember[members.size()];
      for (int i = 0; i < members.size(); i++) {
        HspFormMember mem = (HspFormMember)members.get(i);
        if (mem == null) {
          throw new IllegalArgumentException("Member array contained null value.");
        }
        if (mem.getDimId() != dimId) {
          throw new IllegalArgumentException(
            "Member array contained a member with a dimId that did not match the specified id: "
            + mem.getDimId() + " != " + dimId + "."
          );
        }
        memTmp[i] = mem;
      }
      evaluatedFixedMembersMap.put(dimIdKey, memTmp);
    }
  }
  public int[] getFixedDimIds() {
    return getIdsWithValueOfType(HspFormMember[].class);
  }
  public HspFormMember[] getFixedMembers(int dimId) {
    Integer dimIdKey = new Integer(dimId);
    // Returns null both when the dimension is absent and when it holds a binding, since that cast
    // fails.
    try { return (HspFormMember[])contentMap.get(dimIdKey); }
    catch (ClassCastException ce) { return null; }
  }
  public Vector getFixedMembersAsVector(int dimId) {
    Vector members = new Vector();
    // Depends on getFixedMembers returning an array for this dimension before the length is read.
    HspFormMember fMembers[] = getFixedMembers(dimId);
    for (int i = 0; i < fMembers.length; i++) {
      members.add(fMembers[i]);
    }
    return members;
  }
  public HspFormMember[] getEvaluatedFixedMembers(int dimId) {
    Integer dimIdKey = new Integer(dimId);
    // Gives the same null for an absent dimension as for any value that is not an array of
    // members.
    try { return (HspFormMember[])evaluatedFixedMembersMap.get(dimIdKey); }
    catch (ClassCastException ce) { return null; }
  }
  public int[] getSourceToTargetDimIds() {
    return getIdsWithValueOfType(SourceToTargetBinding.class);
  }
  public HspMember getSourceMember(int dimId) {
    Integer dimIdKey = new Integer(dimId);
    try {
      // A dimension set with fixed members makes this cast fail, so the result is null just as for
      // an absent one.
      SourceToTargetBinding binding = (SourceToTargetBinding)contentMap.get(dimIdKey);
      return (binding == null) ? null : binding.getSource();
    }
    catch (ClassCastException ce) { return null; }
  }
  public HspMember getTargetMember(int dimId) {
    Integer dimIdKey = new Integer(dimId);
    try {
      SourceToTargetBinding binding = (SourceToTargetBinding)contentMap.get(dimIdKey);
      return (binding == null) ? null : binding.getTarget();
    }
    catch (ClassCastException ce) { return null; }
  }

  // Returns the dim ids whose content map value is exactly of the given class.
  private int[] getIdsWithValueOfType(Class c) {
    int tempIds[] = new int[contentMap.size()];
    int i = 0;
    for (Iterator it = contentMap.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();
      if (entry.getValue() != null &&
          c.equals(entry.getValue().getClass())) {
        tempIds[i++] = ((Integer)entry.getKey()).intValue();
      }
    }
    int ids[] = tempIds;
    // Trims the oversized array only when some entries did not match.
    if (tempIds.length != i) {
      ids = new int[i];
      System.arraycopy(tempIds, 0, ids, 0, i);
    }
    return ids;
  }

  public boolean isCopySupportingDetail() {
    return this.copySupportingDetail;
  }
  public void setCopySupportingDetail(boolean copySupportingDetail) {
    this.copySupportingDetail = copySupportingDetail;
  }

  public boolean isCopyCellText() {
    return this.copyCellText;
  }
  public void setCopyCellText(boolean copyCellText) {
    this.copyCellText = copyCellText;
  }

  public boolean isCopyCellAttach() {
    return this.copyCellAttach;
  }
  public void setCopyCellAttach(boolean copyCellAttach) {
    this.copyCellAttach = copyCellAttach;
  }

  public boolean isCopyAccountAnnotations() {
    return this.copyAccountAnnotations;
  }
  public void setCopyAccountAnnotations(boolean copyAccountAnnotations) {
    this.copyAccountAnnotations = copyAccountAnnotations;
  }


  /**
   * Only keys are checked, so a dimension counts as present whether it holds fixed members or a
   * binding.
   */
  public boolean areAllRequiredDimsRepresented() {
    for (int i = 0; i < requiredDimsForCopyData.length; i++) {
      if (!contentMap.containsKey(new Integer(requiredDimsForCopyData[i]))) {
        return false;
      }
    }
    return true;
  }
  public boolean isCopyAccountDescReqd() {
    // True only when annotations are on and at least one of 31, 32, 33 or 35 has a
    // source-to-target binding; fixed members on those ids do not count.
    if (isCopyAccountAnnotations()) {
      int[] sourceNTargetDims = getSourceToTargetDimIds();
      for (int i = 0; i < requiredDimsForCopyAccountDesc.length; i++) {
        for (int j = 0; j < sourceNTargetDims.length; j++) {
          if (requiredDimsForCopyAccountDesc[i] == sourceNTargetDims[j]) {
            return true;
          }
        }
      }
    }
    return false;
  }
  /**
   * Returns false as soon as any of 31, 32, 33 or 35 holds fixed members; with only 34 fixed, or
   * nothing fixed, it returns true. The account-annotation flag is not consulted.
   */
  public boolean allAccountDescDimsInSource() {
    int[] fixedDims = getFixedDimIds();
    for (int i = 0; i < requiredDimsForCopyAccountDesc.length; i++) {
      for (int j = 0; j < fixedDims.length; j++) {
        if (requiredDimsForCopyAccountDesc[i] == fixedDims[j]) {
          return false;
        }
      }
    }
    return true;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    int[] fixedDimIds = getFixedDimIds();
    int[] sourceToTargetDimIds = getSourceToTargetDimIds();


    // The result looks like "CopyDataRequest(Fixed: m1, m2 StoT: s --> t) Copy Cell Text : ON".
    // The space between the sections appears only when both have entries.
    sb.append("CopyDataRequest(");

    if (fixedDimIds.length > 0) {
      sb.append("Fixed: ");
      for (int i = 0; i < fixedDimIds.length; i++) {
        sb.append(HspUtils.toString(getFixedMembers(fixedDimIds[i])));
        if (i+1 < fixedDimIds.length) sb.append(", ");
      }
      if (sourceToTargetDimIds.length > 0) sb.append(" ");
    }
    if (sourceToTargetDimIds.length > 0) {
      sb.append("StoT: ");
      for (int i = 0; i < sourceToTargetDimIds.length; i++) {
        // Passes the binding itself, so its toString gives the "source --> target" text.
        sb.append(HspUtils.toString(contentMap.get(new Integer(sourceToTargetDimIds[i]))));
        if (i+1 < sourceToTargetDimIds.length) sb.append(", ");
      }
    }
    sb.append(")");

    if (copyCellText) {
      sb.append(" Copy Cell Text : ON");
    }

    if (copyCellAttach) {
      sb.append(" Copy Cell Attach : ON");
    }
    
    if (copySupportingDetail) {
      sb.append(" Copy Supporting Detail : ON");
    }

    if (copyAccountAnnotations) {
      sb.append(" Copy Account Annotations : ON");
    }

    return sb.toString();
  }

  private static class SourceToTargetBinding {

    private final HspMember source;
    private final HspMember target;

    /**
     * Checks the pair again because it can be built apart from setSourceAndTarget; both members
     * must share a dimension.
     */
    public SourceToTargetBinding(HspMember source, HspMember target) {
      if (source == null) {
        throw new IllegalArgumentException("Source member is null.");
      }
      if (target == null) {
        throw new IllegalArgumentException("Target member is null.");
      }
      if (source.getDimId() != target.getDimId()) {
        throw new IllegalArgumentException(
          "Source and target members are from different dimensions: "
          + source.getDimId() + " != " + target.getDimId() + "."
        );
      }
      this.source = source;
      this.target = target;
    }

    public HspMember getSource() {
      return this.source;
    }
    public HspMember getTarget() {
      return this.target;
    }

    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(getSource());
      sb.append(" --> ");
      sb.append(getTarget());
      return sb.toString();
    }
  }
  /**
   * Each setter keeps the given table itself rather than a copy; until one is called, the fields
   * are empty tables.
   */
  public void setStaticDimsBySelStr(Properties p) { staticDimsBySelStr = p ; }
  public void setSourceDimsBySelStr(Properties p) { sourceDimsBySelStr = p ; }
  public void setDestDimsBySelStr(Properties p) { destDimsBySelStr = p ; }

  public String[] getSelectedDimensionMemberNames() {
    // Entries come out in Hashtable enumeration order, not insertion order, and each value is
    // wrapped in braces.
    String[] dims = new String[staticDimsBySelStr.size()];
    int i = 0;
    for(Enumeration keys = staticDimsBySelStr.keys(); keys.hasMoreElements();) {
      String key = keys.nextElement().toString() ;
      String selectionString = staticDimsBySelStr.getProperty(key);
      dims[i++] = "{" + selectionString + "}";
    }
    return dims ;
  }
  /**
   * Keys are parsed as ints (dimension ids), and an unparseable key becomes -1. Both name methods
   * enumerate the same table, so their entries line up while the Properties is unchanged.
   */
  public String[] getSelectedDimensionNames(HspDEDB deDB) {

    String[] dims = new String[staticDimsBySelStr.size()];
    int i = 0;
    for(Enumeration keys = staticDimsBySelStr.keys(); keys.hasMoreElements();) {
      String skey = keys.nextElement().toString() ;
      int key = HspUtils.getIntegerFromString(skey, -1);
      // An unparseable key arrives here as -1 from the conversion above.
      String dimName = deDB.getDimRoot(key).getName() ;
      dims[i++] = "{" + dimName + "}";
    }
    return dims ;
  }

  public String getSelectedOptions() {
    // Options are joined by commas in a fixed order; for example, supporting detail plus
    // attachments gives "Supporting Details,Cell Attachments".
    String copyOptions = "";
    if ( isCopySupportingDetail() ) {
      copyOptions = copyOptions + "Supporting Details";
    }
    if ( isCopyCellText() ) {
      copyOptions = copyOptions + ( copyOptions.length() > 0 ? ",Cell Text" : "Cell Text");
    }
    if ( isCopyCellAttach() ) {
      copyOptions = copyOptions + ( copyOptions.length() > 0 ? ",Cell Attachments" : "Cell Attachments");
    }

    if ( isCopyAccountAnnotations() ) {
      copyOptions = copyOptions + ( copyOptions.length() > 0 ? ",Account Annotations" : "Account Annotations");
    }
    // With no flag set the text is "None" rather than empty.
    if ( copyOptions.length() <= 0 ) {
      copyOptions = "None";
    }
    return copyOptions;
  }
}

package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HspCSM;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Vector;

/**
 * Form dim wrapper class
 */
public class HspFormDim {
 
	private static final HspODLLogger logger =
    HspODLLogger.getLogger(HspLogComponent.ADF);
  private int dimId;
  private Vector formMembers;
  private String dimName;
  private String formMembersAsStr;
  private String selectedMemberShort;

  /**
   * Leaves every field unset. The member string must be set before getSelectedMemberShort is
   * called, because that method reads its length.
   */
  public HspFormDim() {
  }

  /**
   * Constructor to instantiate form dim.
   * If the member is a formula location, it converts the formula member
   * to a description label from formula.
   * @param dimId
   * @param dimName
   * @param members
   * @param isFormulaLocation
   */
  public HspFormDim(int dimId, String dimName, Vector members,
                    boolean isFormulaLocation) {
    this.dimId = dimId;
    this.dimName = dimName;
    this.formMembers = members;

    if (isFormulaLocation) {
      this.formMembersAsStr = HspCSM.getFormulaLabels(formMembers);
    } else {
      this.formMembersAsStr = HspCSM.getMembersList(this.formMembers);

      // An empty or null member list falls back to the dimension name, so the label is never blank
      // for this branch.
      if ((this.formMembersAsStr== null) || ("".equalsIgnoreCase(this.formMembersAsStr))) {
        this.formMembersAsStr  = dimName;
      }
    }

    // For example, a 40-character string becomes its first 35 characters plus "...", 38 characters
    // in all. A string of exactly 35 stays as is.
    if (this.formMembersAsStr.length() > 35) {
      this.selectedMemberShort =
          this.formMembersAsStr.substring(0, 35) + "...";
    } else {
      this.selectedMemberShort = this.formMembersAsStr;
    }
  }

  /**
   * Getter to return the dimension id.
   * @return int
   */
  public int getDimId() {
    return this.dimId;
  }

  /**
   * Setter to assign the dimension id.
   * @param dimId
   */
  public void setDimId(int dimId) {
    this.dimId = dimId;
  }

  /**
   * Setter to assign the form members to this form dim object.
   * @param formMembers
   */
  public void setFormMembers(Vector formMembers) {
    this.formMembers = formMembers;
  }

  /**
   * Method to return the selected form member / label.
   * @return String
   */
  public String getSelectedMember() {
    return this.formMembersAsStr;
  }

  /**
   * Only logs the given value; the selection is not changed.
   * @param formMembers
   */
  public void setSelectedMember(String formMembers) {
    logger.finer("formMembers IN setSelectedMember {0}", formMembers);
  }

  /**
   * Getter to return the short form of the selected member / label.
   * @return String
   */
  public String getSelectedMemberShort() {
    if (this.formMembersAsStr.length() > 35)
      return this.formMembersAsStr.substring(0, 35) + "...";

    return this.formMembersAsStr;
  }

  /**
   * Does nothing; the short form is derived from the selection.
   * @param formMembers
   */
  public void setSelectedMemberShort(String formMembers) {
  }

  /**
   * Setter to assign the name of the dimension.
   * @param dimName
   */
  public void setDimName(String dimName) {
    this.dimName = dimName;
  }

  /**
   * Getter to return the dimension name.
   * @return String
   */
  public String getDimName() {
    return this.dimName;
  }

  /**
   * Setter to set the string form of this pov selection.
   * @param formMembersAsStr
   */
  public void setFormMembersAsStr(String formMembersAsStr) {
    this.formMembersAsStr = formMembersAsStr;
  }

  /**
   * Getter to return the string form of this member selection.
   * @return String
   */
  public String getFormMembersAsStr() {
    return this.formMembersAsStr;
  }

  /**
   * Getter to return the form members.
   * @return Vector
   */
  public Vector getFormMembers() {
    return formMembers;
  }
}

/*
 * Adapts a cached cell note for page binding. It converts the author, the note type and the plan
 * type between display strings and the numeric codes held on the note. Author and plan type go
 * through user and cube lookups on the planning bean.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspUser;

public class HspADFCellNote extends HspADFCachedObject
{
  public HspADFCellNote()
  {
  }

  public HspADFCellNote(HspCellNote co, HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
  }

  public HspCellNote getCellNote()
  {
    return (HspCellNote) (this.object);

  }

  public void setAuthorName(String authorName)
  {
    HspUser user = planning.getUser(authorName);
    getCellNote().setAuthorID(user.getId());
  }

  public String getAuthorName()
  {
    int userId = getCellNote().getAuthorId();
    return planning.getUser(userId).getName();
  }

  public void setNoteType(String noteType)
  {
    // A case-insensitive match of Note stores code 0. Every other string, including a misspelling,
    // stores 1.
    if (noteType.equalsIgnoreCase("Note"))
      getCellNote().setNoteType(0);
    else
      getCellNote().setNoteType(1);
  }

  public String getNoteType()
  {
    // Any code other than 0 reads as Attachment, so Note round-trips to 0 and Attachment to 1.
    if (getCellNote().getNoteType() == 0)
      return "Note";
    else
      return "Attachment";
  }

  public void setPlanType(String planType)
  {
    // The name is resolved to a cube, and the cube's numeric plan type is what gets stored on the
    // note.
    HspCube cube = planning.getCubeByPlanType(planType);
    getCellNote().setPlanType(cube.getPlanType());
  }

  public String getPlanType()
  {
    int planType = getCellNote().getPlanType();
    // Reverses the setter: the stored numeric plan type finds the cube, and the cube supplies the
    // display name.
    HspCube cube = planning.getCubeByPlanType(planType);
    return cube.getPlanTypeName();
  }
}

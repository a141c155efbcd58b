/*
 * Exposes a stored object note as bean properties, and most of them read or write the note reached
 * by casting the inherited cached object. The author is set by name and resolved to a user id, and
 * the created and modified times are formatted for display through the planning bean. The
 * decision-package member id is held only on this wrapper.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspObjectNote;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserOrGroup;

import java.sql.Date;

public class HspADFObjectNote extends HspADFCachedObject
{
  private String authorName;
  private String created;
  private String modified;
  private int dpMemberId;

  private HspBaseMsgs baseMsgs;

  public HspADFObjectNote()
  {
  }

  public HspADFObjectNote(HspObjectNote co, HyperionPlanningBean hyperionPlanningBean)
  {
    super(co,hyperionPlanningBean);
    baseMsgs=hyperionPlanningBean.getHspMsgs();
  }

  /**
   * Every delegating property goes through this cast of the inherited object.
   */
  public HspObjectNote getObjectNote()
  {
    return (HspObjectNote)object;
  }

  public void setNoteType(int noteType)
  {
    getObjectNote().setNoteType(noteType);
  }

  public int getNoteType()
  {
    return getObjectNote().noteType;
  }

  public void setContents(String contents)
  {
    getObjectNote().setContents(contents);
  }

  public String getContents()
  {
    return getObjectNote().contents;
  }

  public void setAuthorName(String authorName)
  {
    this.authorName = authorName;
    // Only a name that resolves to a user changes the author id; a group name or an unknown name
    // leaves the previous author in place, though authorName still records the text.
    HspUserOrGroup userGroup = planning.getUserOrGroupByName(authorName);
    if (userGroup instanceof HspUser)
    {
      getObjectNote().setAuthorId(userGroup.getId());
    }
  }

  public String getAuthorName()
  {
    // Reads the author from the note's id and ignores the stored authorName, so a name that did
    // not resolve to a user reads back as the previous author.
    int authorId = getObjectNote().authorId;
    HspUser user = planning.getUser(authorId);
    return user.getName();
  }

  public void setModifiedBy(String modifiedBy)
  {
    getObjectNote().setModifiedBy(modifiedBy);
  }

  public String getModifiedBy()
  {
    return getObjectNote().getModifiedBy();
  }

  public void setDpMemberId(int dpMemberId)
  {
    this.dpMemberId = dpMemberId;
  }

  public int getDpMemberId()
  {
    return dpMemberId;
  }

  public void setNoteVisibility(boolean noteVisibility)
  {
    getObjectNote().setNoteVisibility(noteVisibility);
  }

  public boolean getNoteVisibility()
  {
    return getObjectNote().getNoteVisibility();
  }

  /**
   * The note's timestamps come only from the stored note, so the value passed here is dropped.
   */
  public void setCreated(Date created)
  {
    //noop: read only property
  }

  public String getCreated()
  {
    // With no timestamp on the note, the previous formatted text is returned, which is null on a
    // fresh wrapper.
    if (getObjectNote().getCreated()!= null)
    {
      created = planning.getDisplayTimestamp(getObjectNote().getCreated());
    }
    return created;
  }

  public void setModified(Date modified)
  {
    //noop: read only property
 }

  public String getModified()
  {
    if (getObjectNote().getModified()!= null)
    {
      modified = planning.getDisplayTimestamp(getObjectNote().getModified());
    }
    return modified;
  }

  public void setNoteTitle(String noteTitle)
  {
    getObjectNote().setNoteTitle(noteTitle);
  }

  public String getNoteTitle()
  {
    return getObjectNote().getNoteTitle();
  }

}

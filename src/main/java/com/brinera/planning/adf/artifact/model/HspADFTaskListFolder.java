/*
 * Wraps an HspTaskListFolder as an ADF model object, exposing its id, a display name and its child
 * folders as wrappers of the same type. The static toADF methods and getChildren wrap each folder
 * with the caller's planning bean, and that bean is used for the localized name of folder 16.
 * Renames go through setTaskListFolderName, which calls cloneIfNeeded before changing the name.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspTaskListFolder;

import java.util.Vector;

public class HspADFTaskListFolder extends HspADFObject
{
  /**
   * Folder every accessor reads; the no-argument constructor fills it with a new empty folder so
   * the accessors have an object to work on.
   */
  private HspTaskListFolder taskListFolder = null;

  public HspADFTaskListFolder()
  {
    taskListFolder = new HspTaskListFolder();
  }

  /**
   * This form calls the implicit no-argument super constructor, so unlike the two-argument form it
   * passes neither the folder nor a planning bean to HspADFObject.
   */
  public HspADFTaskListFolder(HspTaskListFolder tlFolder)
  {
    this.taskListFolder = tlFolder;
  }

  public HspADFTaskListFolder(HspTaskListFolder tlFolder, HyperionPlanningBean planning)
  {
    super(tlFolder, planning);
    this.taskListFolder = tlFolder;
  }

  public HspTaskListFolder getHspTaskListFolder()
  {
    return taskListFolder;
  }

  public int getTaskListFolderId()
  {
    return taskListFolder.getId();
  }

  public static HspADFTaskListFolder toADF(HspTaskListFolder tlFolder,
                                           HyperionPlanningBean planning)
  {
    return new HspADFTaskListFolder(tlFolder, planning);
  }

  public static Vector<HspADFTaskListFolder> toADF(Vector<HspTaskListFolder> input,
                                                   HyperionPlanningBean planning)
  {
    // Null input gives null rather than an empty vector; otherwise the order of the input is kept
    // and every element shares the one planning bean.
    if(input == null)
    {
      return null;
    }
    Vector<HspADFTaskListFolder> adfTaskListFolders = new Vector<HspADFTaskListFolder>();
    for(HspTaskListFolder taskListFolder : input)
    {
      adfTaskListFolders.add(HspADFTaskListFolder.toADF(taskListFolder, planning));
    }
    return adfTaskListFolders;
  }

  public String getTaskListFolderName()
  {
    // Folder 16 is the root task list folder and shows a localized label
    return taskListFolder.getId() == 16
           ? planning.getHspMsgs().LABEL_TASK_LISTS
           : taskListFolder.getName();
  }

  public void setTaskListFolderName(String folderName)
  {
    cloneIfNeeded();
    // After cloneIfNeeded the inherited object field is re-read, so the name is set on whatever
    // object it now holds and later getters read that same object.
    if (object != null)
      taskListFolder = (HspTaskListFolder)object;
    taskListFolder.setObjectName(folderName);
  }

  public Vector<HspADFTaskListFolder> getChildren()
  {
    Vector<HspTaskListFolder> folderList;
    Vector<HspADFTaskListFolder> adfTLFolder = new Vector<HspADFTaskListFolder>();
    if (getHspTaskListFolder().getChildren() != null)
    {
      // Vector.clone is a shallow copy, so the loop walks a snapshot of the child list while the
      // child folders themselves are shared, not copied.
      folderList = (Vector<HspTaskListFolder>)getHspTaskListFolder().getChildren().clone(); 
      for(HspTaskListFolder hspTaskListFolder : folderList)
      {
        adfTLFolder.add(new HspADFTaskListFolder(hspTaskListFolder, planning));
      }
      return adfTLFolder;
    }

    // A missing child vector gives null, while an empty one gives an empty vector.
    return null;
  }

}

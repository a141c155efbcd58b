/*
 * Wraps a decision-package type form record for page binding. Label and order pass straight
 * through to the record, while the form name and folder path are derived from the stored form id
 * through the planning bean. The name is looked up first as a plain form, then as a composite
 * form, and is null if neither exists.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspObject;

public class HspADFDPTypeForm extends HspADFCachedObject
{
  private String formName;
  private String folderPath;

  public HspADFDPTypeForm()
  {
    super();
  }

  public HspADFDPTypeForm(HspDPTypeForm co,
                          HyperionPlanningBean hyperionPlanningBean)
  {
    super(co, hyperionPlanningBean);
  }

  public HspDPTypeForm getDPTypeForm()
  {
    return (HspDPTypeForm) object;
  }

  public void setFormName(String formName)
  {
    this.formName = formName;
  }

  public void setFolderPath(String folderPath)
  {
    this.folderPath = folderPath;
  }

  public void setLabel(String label)
  {
    getDPTypeForm().setLabel(label);
  }

  public void setFormOrder(int order)
  {
    getDPTypeForm().setFormOrder(order);
  }

  public String getFormName()
  {
    HspForm form = planning.getForm(getDPTypeForm().getFormId());
    if (form != null)
      return form.getObjectName();
    HspCompositeForm compForm =
      planning.getCompositeForm(getDPTypeForm().getFormId());
    if (compForm != null)
      return compForm.getObjectName();
    return null;

  }

  public String getLabel()
  {
    return getDPTypeForm().getLabel();


  }


  public int getFormOrder()
  {
    return getDPTypeForm().getFormOrder();
  }

  public String getFolderPath()
  {


    return getFolderPath(getDPTypeForm().getFormId());
  }


  // Builds the path by walking up the parents until object id 9 is reached.
  private String getFolderPath(int folderId)
  {
    // The recursion starts at the form id itself and climbs through parent ids until it reaches
    // the forms root constant, joining each level's folder name to the path with a slash. If an
    // object on the way is missing, that level returns null, and the level below it starts its
    // path with no prefix.
    if (folderId != HspConstants.gFolder_Forms)
    {
      HspObject object = planning.getObject(folderId);
      if (object == null)
        return null;
      int parentId = object.getParentId();
      String parentPath = getFolderPath(parentId);
      return (parentPath == null ? "" : parentPath + "/") + planning.getFolderName(folderId);
    }
    else
      return planning.getFolderName(folderId);
  }

  public int getFormId()
  {
    return getDPTypeForm().getFormId();
  }

}

/*
 * Decides how the left object palette treats a form, from view-map objects fetched through the
 * planning bean. Two builders loop over fixed view id ranges and map each view id to a form id.
 * They use the current user's view-map object when one is found and otherwise the default one. Ids
 * 5 to 7 fill the label map and ids 1 to 4 fill the hide map. The palette helpers then check
 * whether the current form's id is among a map's values, or join the labels of the views mapped to
 * that form.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspViewMapObject;

import java.util.HashMap;
import java.util.Iterator;

public class HspVmoUtil {
  public static String getVmoLabelForLeftObjPal(HyperionPlanningBean HspPlanning, HspForm currentForm) {
    String viewLabel = "";
    int count = 0;
    StringBuffer viewLabelBuf = new StringBuffer();
    // The map is rebuilt from the bean on every call, so each call repeats the view-map lookups.
    HashMap dispVmosAsLabel = getVmosToBeDisplayedAsViewLabel(HspPlanning);
    int curFormId = currentForm.getId();

    if ((dispVmosAsLabel != null)) {
      for (Iterator itor = dispVmosAsLabel.keySet().iterator(); itor.hasNext();) {
        Integer viewIdKey = (Integer) itor.next();
        int viewId = viewIdKey.intValue();
        Integer fmId = (Integer) dispVmosAsLabel.get(viewIdKey);
        int formId = fmId.intValue();

        // Only views whose form is the current form add a label; for example, if views 5 and 7
        // both map to form 42 and the current form is 42, the result holds "Employee View" and
        // "HeadCount & FTE" in the map's key iteration order.
        if (curFormId == formId) {
          if (viewId == 5) {
            viewLabel = "Employee View";

            // count tracks how many matching entries came before, so the separator goes before
            // every label except the first.
            if (count >= 1) {
              viewLabelBuf.append(", ");
            }

            viewLabelBuf.append(viewLabel);
          } else if (viewId == 6) {
            viewLabel = "Accounts View";

            if (count >= 1) {
              viewLabelBuf.append(", ");
            }

            viewLabelBuf.append(viewLabel);
          } else if (viewId == 7) {
            viewLabel = "HeadCount & FTE";

            if (count >= 1) {
              viewLabelBuf.append(", ");
            }

            viewLabelBuf.append(viewLabel);
          } else if (viewId == 0) {
            viewLabel = "Reconcile";

            if (count >= 1) {
              viewLabelBuf.append(", ");
            }

            viewLabelBuf.append(viewLabel);
          }

          count++;
        }
      }
    }

    return viewLabelBuf.toString();
  }

  public static boolean showAsLabelOnLeftObjPal(HyperionPlanningBean HspPlanning, HspForm currentForm) {
    HashMap dispVmosAsLabel = getVmosToBeDisplayedAsViewLabel(HspPlanning);
    int curFormId = currentForm.getId();

    // containsValue compares with equals, so the boxed id matches by value.
    if ((dispVmosAsLabel != null) && dispVmosAsLabel.containsValue(new Integer(curFormId))) {
      return true;
    }

    return false;
  }

  public static boolean doNotShowOnLeftObjPal(HyperionPlanningBean HspPlanning, HspObject currentForm) {
    HashMap dontDisplayVmos = getVmosNotToBeDisplayed(HspPlanning);
    int curFormId = currentForm.getId();

    // True when any view id 1 to 4 resolves to this object's id.
    if ((dontDisplayVmos != null) && dontDisplayVmos.containsValue(new Integer(curFormId))) {
      return true;
    }

    return false;
  }

  public static HashMap getVmosToBeDisplayedAsViewLabel(HyperionPlanningBean HspPlanning) {
    HspViewMapObject vmo = null;
    HspViewMapObject defVmo = null;
    HashMap dispVmosAsLabel = new HashMap();
    int formId = 0;

    // Covers view ids 5, 6 and 7.
    for (int viewId = 5; viewId < 8; viewId++) {
      vmo = null;
      defVmo = null;
      // A failed lookup is swallowed and handled like a missing object, so the code falls back to
      // the default.
      try {
        vmo = HspPlanning.getViewMapObject(HspPlanning.getUserID(), viewId);
      } catch (Exception e) {
      }

      // The user's own mapping takes precedence; if neither lookup yields an object, the view id
      // is left out of the map.
      if (vmo != null) {
        formId = vmo.getFormId();
        dispVmosAsLabel.put(new Integer(viewId), new Integer(formId));
      } else {
        try {
          defVmo = HspPlanning.getDefaultViewMapObject(viewId);
        } catch (Exception e) {
        }

        if (defVmo != null) {
          formId = defVmo.getFormId();
          dispVmosAsLabel.put(new Integer(viewId), new Integer(formId));
        }
      }
    }

    return dispVmosAsLabel;
  }

  public static HashMap getVmosNotToBeDisplayed(HyperionPlanningBean HspPlanning) {
    HspViewMapObject vmo = null;
    HspViewMapObject defVmo = null;
    HashMap dontDisplayVmos = new HashMap();
    int formId = 0;

    // Covers view ids 1 to 4, using the same user-then-default lookup as the label map.
    for (int viewId = 1; viewId < 5; viewId++) {
      vmo = null;
      defVmo = null;
      try {
        vmo = HspPlanning.getViewMapObject(HspPlanning.getUserID(), viewId);
      } catch (Exception e) {
      }

      if (vmo != null) {
        formId = vmo.getFormId();
        dontDisplayVmos.put(new Integer(viewId), new Integer(formId));
      } else {
        try {
          defVmo = HspPlanning.getDefaultViewMapObject(viewId);
        } catch (Exception e) {
        }

        if (defVmo != null) {
          formId = defVmo.getFormId();
          dontDisplayVmos.put(new Integer(viewId), new Integer(formId));
        }
      }
    }

    return dontDisplayVmos;
  }
}

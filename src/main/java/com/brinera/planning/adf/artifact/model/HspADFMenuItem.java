/*
 * Exposes a planning menu item to the UI by wrapping it, and most reads and writes go straight to
 * the item through a cast of the inherited object field. A few getters turn ids into display text
 * through the planning bean. The required dimension id becomes a message label or a dimension
 * name, and the form id becomes a form or composite-form name. That name is then used to find the
 * folder name. Two fields keep the last form and folder names found, and the static toADF methods
 * wrap one item or a vector, which getChildren uses to wrap child items.
 */
package com.brinera.planning.adf.artifact.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMenuItem;

import java.util.Vector;

/** Wrapper class for an {@link HspMenuItem}.*/
public class HspADFMenuItem<T extends HspMenuItem> extends HspADFObject<T> {

    //***** constructors *****//

    /**
     * @param menuItem the {@link HspMenuItem} we are wrapping
     * @param planning the {@link HyperionPlanningBean}
     */
    public HspADFMenuItem(T menuItem, HyperionPlanningBean planning) {
        super(menuItem, planning);
    }

    //***** properties *****//

    public Vector<HspADFMenuItem> getChildren() {
        // Returns null when the item has no child vector; otherwise a new vector of wrappers in
        // the same order, each built with this wrapper's planning bean.
        return toADF(((HspMenuItem)object).getChildren(), planning);
    }

    public HspMenuItem getHspMenuItem() {
        return (HspMenuItem)object;
    }

    public String getLabel() {
        return ((HspMenuItem)object).getLabel();
    }

    public String getIcon() {
        return ((HspMenuItem)object).getIcon();
    }

    public String getMenuTypeDisplay() {
        // The numeric menu item type is turned into display text by the bean's message object; the
        // item itself holds only the number.
        return planning.getHspMsgs().getLabelMenuItemType(((HspMenuItem)object).getMenuItemType());
    }

    public String getRequiredDimName() {
        String dimName = "";
        // Ids 4, 1, 2, 3, -1 and -2 are matched first and mapped to fixed message labels for POV,
        // page, row, column, any member and cell only. Every other id is looked up as a dimension,
        // and an id with no dimension, or a dimension with a null name, leaves the empty string.
        int requiredDimId = ((HspMenuItem)object).getRequiredDimId();
        if (requiredDimId == 4) {
            dimName = planning.getHspMsgs().LABEL_POV;
        }
        else if (requiredDimId == 1) {
            dimName = planning.getHspMsgs().LABEL_PAGE;
        }
        else if (requiredDimId == 2) {
            dimName = planning.getHspMsgs().LABEL_DV_ROW;
        }
        else if (requiredDimId == 3) {
            dimName = planning.getHspMsgs().LABEL_DV_COLUMN;
        }
        else if (requiredDimId == -1) {
            dimName = planning.getHspMsgs().LABEL_ANY_MEMBER;
        }
        else if (requiredDimId == -2) {
            dimName = planning.getHspMsgs().LABEL_CELL_ONLY;
        }
        else {
            HspDimension dim = planning.getDimension(requiredDimId);
            if (dim != null) {
                String dn = dim.getName();
                if (dn != null) {
                    dimName = dn;
                }
            }
        }
        return dimName;
    }

    /**
     * Holds the last form name found. It starts empty and setFormName can overwrite it, but
     * getFormName replaces it only when a lookup succeeds, so a failed lookup returns whatever was
     * stored before.
     */
    private String formName = "";
    public String getFormName() {
        int formVal = ((HspMenuItem)object).getFormId();
        // The same id is checked against composite forms first, because composite and regular
        // forms are fetched by different bean calls.
        if(planning.isCompositeForm(formVal)){ //composite form case
            HspCompositeForm theCForm = planning.getCompositeForm(formVal);
            if (theCForm != null) formName = theCForm.getName();
        } else { // regular form
            HspForm theForm = planning.getForm(formVal);
            if (theForm != null) formName = theForm.getName();
        }
        return formName;
    }

    public void setFormName(String data) {
        formName = data;
    }

    /**
     * Kept the same way as formName: a folder id of -1 leaves the previous value, initially empty,
     * in place.
     */
    private String formFolderName = "";
    public String getFormFolderName() {
        if (getFormName()!=null) {
            // getFormName runs again here, so the form lookup happens twice per call; the folder
            // is found by form name, not by form id.
            int folderId = planning.getFolderForForm(getFormName());

            // if folder id is -1 don't look for name
            if (folderId != -1) {
                formFolderName = planning.getFolderName(folderId);
            }
        }
        return formFolderName;
    }

    public void setFormFolderName(String data) {
        formFolderName = data;
    }

    public boolean getOpenInNewWindow() {
        return ((HspMenuItem)object).isOpenInNewWindow();
    }

    public void setOpenInNewWindow(boolean openInNewWindow) {
        ((HspMenuItem)object).setOpenInNewWindow(openInNewWindow);
    }

    public String getBusinessRuleOKLabel() {
        return ((HspMenuItem)object).getBusinessRuleOKLabel();
    }

    public void setBusinessRuleOKLabel(String value) {
        ((HspMenuItem)object).setBusinessOKLabel(value);
    }

    public String getBusinessRuleCancelLabel() {
        return ((HspMenuItem)object).getBusinessRuleCancelLabel();
    }

    public void setBusinessRuleCancelLabel (String value) {
        ((HspMenuItem)object).setBusinessCancelLabel(value);
    }

    public String getBusinessRuleConfirmationMsg() {
        return ((HspMenuItem)object).getBusinessRuleConfirmationMsg();
    }

    public void setBusinessRuleConfirmationMsg(String value) {
        ((HspMenuItem)object).setBusinessRuleConfirmationMsg(value);
    }

    public boolean getBusinessRuleHidePrompt() {
        // The item stores this flag as an int. Any positive value reads as true, and the setter
        // below writes only 1 or 0, so a stored 2 reads true and is written back as 1 after
        // setBusinessRuleHidePrompt(true).
        return ((HspMenuItem)object).getBusinessRuleHidePrompt() > 0;
    }

    public void setBusinessRuleHidePrompt(boolean hidePrompt) {
        ((HspMenuItem)object).setBusinessRuleHidePrompt(hidePrompt ? 1 : 0);
    }

    // not backed by the menu item; always true
    public boolean getBusinessRuleUseMru() {
    	return true;
    }

    // not backed by the menu item; ignored
    public void setBusinessRuleUseMru(boolean useMru) {
    }

    //***** utility methods for converting to/from adf from/to sql *****//

    @SuppressWarnings("unchecked")
    public static HspADFMenuItem toADF(HspMenuItem hspMenuItem, HyperionPlanningBean planning) {
        // A null item gives null rather than a wrapper, so callers of the single-item form must
        // check the result.
        if (hspMenuItem == null) {
            return null;
        }
        return new HspADFMenuItem(hspMenuItem, planning);
    }

    public static Vector<HspADFMenuItem> toADF(Vector<HspMenuItem> hspMenuItems, HyperionPlanningBean planning) {
        if (hspMenuItems == null) {
            return null;
        }
        Vector<HspADFMenuItem> adfMenuItems = new Vector<HspADFMenuItem>();
        for (HspMenuItem hspMenuItem : hspMenuItems) {
            // A null element yields a null entry, so the result keeps the size and order of the
            // input.
            adfMenuItems.add(toADF(hspMenuItem, planning));
        }
        return adfMenuItems;
    }

    @Override
    public String toString() {
        // Delegates to the wrapped item, so the text is the underlying menu item's own string
        // form.
        return getHspMenuItem().toString();
    }

}

/*
 * Writes content-builder content for a form, one row per form id and extension id, through named
 * SQL statements, and queues a change event after each. add converts the form id with
 * Integer.toString, while update and delete use idToString. update binds the content first and the
 * two key values after it.
 */
package com.brinera.planning.sql.actions;

import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.sql.HspCBFormContent;

public class HspFormContentAction extends HspObjectAction {

  public void add(Object in) throws Throwable {
    HspCBFormContent hspCBFormContent = (HspCBFormContent)in;
    // Form id, content, then extension id, the order SQL_ADD_FORM_CB_CONTENT expects.
    String[] params = new String[] { 
            Integer.toString(hspCBFormContent.getFormId()), hspCBFormContent.getContent(), hspCBFormContent.getExtentionId() };
    executeUpdate("SQL_ADD_FORM_CB_CONTENT", params);
    addChangeEvent(new HspChangeEvent(HspCBFormContent.class, hspCBFormContent, HspChangeEvent.ACTION_CREATED));
  }
  
  public void update(Object in) throws Throwable {
    HspCBFormContent hspCBFormContent = (HspCBFormContent)in;
    String[] params = new String[] { 
            hspCBFormContent.getContent(), idToString(hspCBFormContent.getFormId()), hspCBFormContent.getExtentionId() };
    executeUpdate("SQL_UPDATE_FORM_CB_CONTENT", params);
    addChangeEvent(new HspChangeEvent(HspCBFormContent.class, hspCBFormContent, HspChangeEvent.ACTION_MODIFIED));
  }
  
  public void delete(Object in) throws Throwable {
    HspCBFormContent hspCBFormContent = (HspCBFormContent)in;
    // Only the two key values are bound here, form id then extension id; the content itself is not
    // passed.
    executeUpdate("SQL_DELETE_FORM_CB_CONTENT", new String[] {idToString(hspCBFormContent.getFormId()), hspCBFormContent.getExtentionId()});
    addChangeEvent(new HspChangeEvent(HspCBFormContent.class, hspCBFormContent, HspChangeEvent.ACTION_DELETED));
  }

}

/*
 * Wraps an HspAnnotation for display. It formats the creation time and resolves the author's
 * display name through the planning bean, showing LABEL_UNKNOWN_USER when no name is found.
 */
package com.brinera.planning.adf.approval.model;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspAnnotation;

public class HspAdfAnnotation {

  private final HyperionPlanningBean planning;
  private final HspAnnotation annotation;

  public HspAdfAnnotation(HspAnnotation annotation, HyperionPlanningBean planning) {
    this.planning = planning;
    this.annotation = annotation;
  }

  public HspAnnotation getAnnotation() {
    return annotation;
  }

  public String getCreatedAsString() {
    return planning.getDisplayTimestamp(annotation.getCreated());
  }

  public String getUserDisplayName() {
    String userName = planning.getUserDisplayName(annotation.getAuthorId());
    return userName != null ? userName : planning.getHspMsgs().LABEL_UNKNOWN_USER;
  }
}

package com.brinera.awb.datasync.connectors.common;

/**
 * 
 * The AbstractDataTransformer basic implementation of the DataTransformer interface.
 *
 */
public abstract class AbstractDataTransformer implements DataTransformer {
  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Built from the runtime class, so each subclass reports its own name without overriding this.
    return Utils.getSimpleClassName(this.getClass().getName());
  }
}

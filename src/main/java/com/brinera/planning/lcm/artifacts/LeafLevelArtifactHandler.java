/*
 * Base for bottom-level handlers: registerChildArtifacts is final and empty, so no subclass can
 * register child handlers.
 */
package com.brinera.planning.lcm.artifacts;

public abstract class LeafLevelArtifactHandler extends ArtifactHandlerImpl {

  protected final void registerChildArtifacts() {
  }
}

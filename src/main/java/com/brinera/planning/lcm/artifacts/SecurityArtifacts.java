/*
 * Puts the access control handler under a Security root folder that the root-level base class
 * adds.
 */
package com.brinera.planning.lcm.artifacts;

public class SecurityArtifacts extends RootLevelArtifactHandler {

  public SecurityArtifacts() {
    setName("Security");
  }

  public static String PATH = "/Security";

  protected void registerChildArtifacts() {
    addChildArtifacts(ACLArtifacts.PATH, ACLArtifacts.class);
  }

}

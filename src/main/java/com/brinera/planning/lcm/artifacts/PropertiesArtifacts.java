/*
 * Groups the application settings and application definition handlers under a Properties folder
 * that the intermediate base class adds below its parent.
 */
package com.brinera.planning.lcm.artifacts;

public class PropertiesArtifacts extends IntermediateLevelArtifactHandler {

  public PropertiesArtifacts() {
    setName("Properties");
  }

  public static String PATH = "/Properties";

  protected void registerChildArtifacts() {
    addChildArtifacts(ApplicationSettingsArtifact.PATH, ApplicationSettingsArtifact.class);
    addChildArtifacts(HspApplicationDefinitionArtifact.PATH, HspApplicationDefinitionArtifact.class);
  }

}

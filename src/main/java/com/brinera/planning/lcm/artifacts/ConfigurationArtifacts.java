/*
 * Builds the "Configuration" root folder of the artifact tree. It has no logic of its own beyond
 * naming itself and registering five child handlers: user variables, user preferences, properties,
 * data load settings and ad hoc options.
 */
package com.brinera.planning.lcm.artifacts;

//-----------------------------------------------
// Configuration resource class - Group of Artifacts
//-----------------------------------------------
public class ConfigurationArtifacts extends RootLevelArtifactHandler
{
	// construct and set-up object attributes
	public static String PATH = "/Configuration";
	public ConfigurationArtifacts()
	{
		setName ("Configuration");
	}
	
	/** Defines child resource types. */
    protected void registerChildArtifacts()
    {
        // Each entry pairs a child's path constant with its handler class.
        addChildArtifacts(UserVariableArtifact.PATH,
								UserVariableArtifact.class);
        addChildArtifacts(UserPreferenceArtifact.PATH,
								UserPreferenceArtifact.class);
        addChildArtifacts(PropertiesArtifacts.PATH,
								PropertiesArtifacts.class);
        addChildArtifacts(HspDataLoadSettingsArtifact.PATH,
								HspDataLoadSettingsArtifact.class);
        addChildArtifacts(AdHocOptionsArtifact.PATH,
								AdHocOptionsArtifact.class);
    }

}

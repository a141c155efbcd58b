/*
 * Builds the "Relational Data" root folder. Its only work is naming itself and registering seven
 * child handlers, for planning units, text in cells, supporting details, cell texts, account
 * annotations, announcements and tablet access.
 */
package com.brinera.planning.lcm.artifacts;

//-----------------------------------------------
//Data resource class - Group of Artifacts
//-----------------------------------------------
public class DataArtifacts extends RootLevelArtifactHandler
{
	//construct and set-up object attributes	
	public static String PATH = "/Relational Data";
	public DataArtifacts(){
		setName ("Relational Data");
	} 
   	/** Defines child resource types. */
	protected void registerChildArtifacts()
    {
        addChildArtifacts(PlanningUnitsArtifact.PATH,
								PlanningUnitsArtifact.class);
        addChildArtifacts(TextInCellsArtifact.PATH,
								TextInCellsArtifact.class);
        addChildArtifacts(SupportingDetailsArtifact.PATH,
								SupportingDetailsArtifact.class);
        // The cell text child registered here is CellTextArtifact, which exports and imports all
        // cell text as one resource.
        addChildArtifacts(CellTextArtifact.PATH,
								CellTextArtifact.class);
        addChildArtifacts(AccountAnnotationArtifact.PATH,
								AccountAnnotationArtifact.class);
        addChildArtifacts(HspAnnouncementsArtifact.PATH,
								HspAnnouncementsArtifact.class);
        addChildArtifacts(HspTabletAccessArtifact.PATH,
								HspTabletAccessArtifact.class);
	}

    
}

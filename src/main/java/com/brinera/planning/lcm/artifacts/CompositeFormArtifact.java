/*
 * Lists composite forms as LCM resources and reports what each one depends on. expandForms fetches
 * the composite forms of one folder, keeps those that pass the query filter, and adds each one as
 * a child resource of parent. listDependencies reloads the composite form by id, then names as
 * dependencies every data form placed in its blocks and every rule attached to it.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeBlock;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;

import java.util.Vector;

public class CompositeFormArtifact extends FormArtifact
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public static String PATH = "/Composite Forms";
	public CompositeFormArtifact() {
		setName("Composite Forms");
		setArtifactType("Composite Form");
	}

	protected void expandForms(
		HyperionPlanningBean planning,
		ArtifactListingFolder parent,
		int planTypeId,
		int folderId,
		ArtifactQuery query,
		ArtifactListingResource dependentResource)
		{
			logger.entering();
		HspCompositeForm artifact = null;
		// A null result leaves parent unchanged, the same as an empty folder.
		Vector artifacts = planning.getCompositeFormsForFolder(folderId);
		if (artifacts != null)
		{
			for (int i = 0; i < artifacts.size(); i++) {
				artifact = (HspCompositeForm)artifacts.elementAt(i);
				if (filterArtifact (artifact, query, getArtifactType()))
				{
					ArtifactListingResource.addChildResource (
						planning,
						query,
						this,
						parent,
						artifact,
						getArtifactType(),
						dependentResource);
				}
			}
		}
		logger.exiting();
	}

	
	/**
	 * @see com.brinera.planning.lcm.artifacts.AbstractArtifactHandler#listDependencies(com.brinera.planning.HyperionPlanningBean, com.brinera.planning.lcm.ArtifactQuery, java.lang.Object, com.brinera.planning.lcm.ArtifactListingResource)
	 */
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) 
	{
		logger.entering();
		// The object passed in is used only for its id; the blocks come from the fresh copy
		// returned by the planning bean.
		HspCompositeForm cform = planning.getCompositeForm(((HspCompositeForm)artifact).getId());
			
		Vector blocks = cform.getBlocks();
		
		if (blocks != null && blocks.size() > 0)
		{
			HspCompositeBlock block = null;
			HspForm form = null;
			for (int i = 0; i < blocks.size(); i++)
			{
				block = (HspCompositeBlock) blocks.get(i);
				// resource type 2 marks a block that holds a data form
				if (2 == block.getResourceType())
				{
					form = planning.getForm(block.getResourceId());
					// Dependencies are recorded by name and type, so the form is identified by its
					// name with type "Data Form" rather than by its id.
					expandDependencyArtifact(planning, query, artifactResource, form.getName(), "Data Form");
				}
			}
		}
		// Rules are looked up by the composite form's id, separately from the blocks, and each one
		// is reported by its calc name with type "Rule".
		Vector calcScripts = planning.getFormCalcsForComposite(cform.getId());
		
		if (calcScripts  != null && calcScripts.size() > 0)
		{
			HspFormCalc calc = null;
			for (int i = 0; i < calcScripts.size(); i++)
			{
				calc = (HspFormCalc)calcScripts.get(i);
				expandDependencyArtifact(planning, query, artifactResource, calc.getCalcName(), "Rule");
			}
		}
		
		logger.exiting();
	}

}

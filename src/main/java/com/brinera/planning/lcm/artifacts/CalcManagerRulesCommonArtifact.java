package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.lcm.LCMUtil;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspObject;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

//-----------------------------------------------
//Business Rule resource class - handles both rule and sequence objects
//-----------------------------------------------
public  abstract class CalcManagerRulesCommonArtifact extends LeafLevelWithChildArtifactHandler
{
	
    private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	/** 
	* Returns the type of artifact being handled.
	*
	* @return String - the type of artifact being handled.
	*/ 
	public String getBRObjectType() {
		return objectType;
	}
	/** 
	* Sets the type of the artifact.
	* 
	* @param objectType The type of the artifact.
	*/ 

	public void setBRObjectType(String objectType) {
		this.objectType = objectType;
	}
	/**
	 * Only "RULES" and "SEQUENCES" are recognised. Any other value makes filterBRObjectByPlanType
	 * return false and getObjectType return -1.
	 */
	private String objectType;


	/*******************************************
	 * Other public and protected methods
	 * 
	 ********************************************/

	public void expandArtifact(
		HyperionPlanningBean planning,
		ArtifactListingFolder parent,
		ArtifactQuery query,
		ArtifactListingResource dependentResource) {
		logger.entering();
		// Nothing is listed under parent unless the application's calc engine is Calculation
		// Manager.
		if (planning.isCalcEngineCalcManager())
		{
			expandCalcMgrArtifact(
				planning,
				parent,
				query,
				dependentResource);
		}
		logger.exiting();
	}

	protected abstract void expandCalcMgrArtifact(
		    HyperionPlanningBean planning,
			ArtifactListingFolder parent,
			ArtifactQuery query,
			ArtifactListingResource dependentResource);
	
	/**
	 * A rule matches when its location subtype equals planType, ignoring case, and the artifact
	 * must then be an HspCalcMgrRule or the cast fails. Sequences always match. Any other object
	 * type never matches.
	 */
	protected final boolean filterBRObjectByPlanType(HspObject artifact, String planType) {
			if ("RULES".equals(getBRObjectType())) {
				return planType
									.equalsIgnoreCase(
										((HspCalcMgrRule) artifact)
											.getLocationSubType());
			} else if ("SEQUENCES".equals(getBRObjectType())) {
				// sequences are not filtered by plan type
				return true;
			}
			return false;
		}

			/**
			 * Retrieve a collection of objects that can be converted to ArtifactListingResource objects.
			 * 
			 * @param planning <code>HyperionPlanningBean</code> for the source application.
			 * @param node <code>ArtifactListingFolder</code> corresponding to the 
			 * IntermediateArtifactListingNode object under which these new resources'
			 *  ArtifactListingResource objects will be placed.
			 * @return Vector containing the business rule objects matching this handler's object type,
			 * or an empty vector if no applicable resource exists for this node.
			 */
	@SuppressWarnings("unchecked")
	protected  Vector getArtifacts(HyperionPlanningBean planning, ArtifactListingFolder node)
			{
				Vector vtr = new Vector();
				try {
					// Map keys are unique, so the vector holds at most one element: the whole
					// value stored under this handler's object type.
					Map map = planning.getAllBusinessRuleObjects(false);
					Iterator itr = map.keySet().iterator();
					String key = null;
					while (itr.hasNext())
					{
						key = (String)itr.next();
						if (key.equals(getBRObjectType()))
						{
							vtr.add(map.get(key));
						}
					}
					return vtr;			
					
				} catch (Exception  e) {
					// Checked exceptions are wrapped because this signature declares none.
					throw new RuntimeException (e);
				} 
				
			}
			
	public void listDependencies(HyperionPlanningBean planning, ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
	}

	protected void exportArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, PrintWriter out)
			throws Exception {
		logger.entering();
		if (planning.isCalcEngineCalcManager()) {
			// The export asks for the numeric object type, 1 for rules and 2 for sequences,
			// together with this artifact's id.
			planning.exportSelectedBusinessRuleObjects(artifactResource.getArtifactId(), getObjectType(), out);
			logger.exiting();
		} else {
			throw LCMUtil.generateUnsupportedArtifactTypeException(artifactResource);
		}
	}
	/**
	 * Maps the object type string to the numeric code used by the export: RULES gives 1, SEQUENCES
	 * gives 2, anything else gives -1.
	 */
	private int getObjectType () {
		if ("RULES".equals(getBRObjectType()))
			return 1;
		else if ("SEQUENCES".equals(getBRObjectType()))
			return 2;
		return -1;
	}

	public void importArtifact(HyperionPlanningBean planning, ArtifactResource artifactResource, InputStream is)
			throws Exception {
		logger.entering();
		if (planning.isCalcEngineCalcManager()) {
			// The whole stream is read into one string first. No artifact id or type is passed, so
			// the imported content alone decides what is written.
			planning.importSelectedBusinessRuleObjects(LCMUtil.convertInputStream2String(is));
			logger.exiting();
		} else {
			throw LCMUtil.generateUnsupportedArtifactTypeException(artifactResource);
		}
	}
}

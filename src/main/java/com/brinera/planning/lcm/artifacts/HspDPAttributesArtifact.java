/*
 * Lists, exports, imports and reports dependencies for decision package attribute artifacts.
 * expandArtifact adds a folder under the parent. If the query accepts that folder, it adds one
 * resource for each attribute from getArtifacts that passes the artifact filter. Export and import
 * each go through an XML writer or parser bound to the planning bean, and listDependencies reports
 * the Smart List an attribute uses.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLDPAttribute;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.HspXMLDPAttributeWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class HspDPAttributesArtifact extends
		LeafLevelWithChildArtifactHandler {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger();
	public static String PATH = "/Decision Package Attributes";

	public HspDPAttributesArtifact() {
		setName("Decision Package Attributes");
		setArtifactType("Decision Package Attribute");
	}

	@Override
	protected Vector getArtifacts(HyperionPlanningBean planning,
			ArtifactListingFolder parent) {
		return planning.getDPAttributes();
	}

	@Override
	public void expandArtifact(HyperionPlanningBean planning,
			ArtifactListingFolder parent, ArtifactQuery query,
			ArtifactListingResource dependentResource) {

		logger.entering();
		// The folder is added to the parent before filterFolder runs; a false result returns
		// without adding any attribute resources under it.
		ArtifactListingFolder baseFolder = parent.addChildFolder(query,
				getName(), getPath());
		if (!filterFolder(baseFolder, query)) {
			logger.exiting();
			return;
		}

		HspDPAttribute artifact = null;
		Vector artifacts = getArtifacts(planning, parent);
		
		// getArtifacts may hand back null, in which case the folder stays empty.
		if (artifacts != null) {
			for (int i = 0; i < artifacts.size(); i++) {
				artifact = (HspDPAttribute) artifacts.elementAt(i);

				if (filterArtifact(artifact.getName(), artifact.getModified(),
						artifact.getModifiedBy(), query, getArtifactType())) {
					// Filtering checks getName, but the resource is registered with the attribute
					// id and getAttributeName as its identifiers, with null passed in the position
					// after the name.
					ArtifactListingResource.addChildResource(planning, query,
							this, baseFolder, artifact, artifact
									.getAttributeId(), artifact
									.getAttributeName(), null, artifact
									.getModified(), artifact.getModifiedBy(),
							getArtifactType(), dependentResource);
				}

			}

		}

		logger.exiting();
	}

	@Override
	protected void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out)
			throws Exception {
		logger.entering();

		HspLCMXMLWriter xmlWriter = new HspXMLDPAttributeWriter(planning, out, true);
		// The attribute is found by the resource's display name, so that name must be one
		// getDPAttribute can resolve.
		xmlWriter.write(planning.getDPAttribute(artifactResource.getDisplayName()));

		logger.exiting();

	}

	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {

		logger.entering();
		// artifactResource is not consulted; everything the import needs is read from the stream.
		HspLCMXMLParser xmlParser = new HspXMLDPAttribute(planning);
		xmlParser.parse(is);
		logger.exiting();
	}	
	
	@Override
	public void listDependencies(HyperionPlanningBean planning,
			ArtifactQuery query, Object artifact,
			ArtifactListingResource artifactResource) {
		
		logger.entering();
		HspDPAttribute dpAttr = (HspDPAttribute) artifact;
		// attribute type 4 is a smart list attribute
		if (4 == dpAttr.getAttributeType())
		{
			// The dependency carries the name of the enumeration the attribute points to, looked
			// up by its enumeration id.
			expandDependencyArtifact(planning, query, artifactResource, planning.getEnumeration(dpAttr.getEnumerationId()).getName(), "Smart List");
		}
		logger.exiting();
		
	}	

}

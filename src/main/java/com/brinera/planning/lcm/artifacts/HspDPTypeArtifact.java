/*
 * Handles decision package type artifacts: supplies the full type list for listing, writes one
 * type as XML and reads types back from XML. listDependencies reports three kinds of dependency in
 * order. These are one Data Form per form entry, one dimension per distinct dimension id found in
 * the members of any query, and one Reporting Mapping per cube-link mapping. Null or empty form,
 * query, member or mapping arrays add nothing for that kind.
 */
package com.brinera.planning.lcm.artifacts;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.ArtifactListingFolder;
import com.brinera.planning.lcm.ArtifactListingResource;
import com.brinera.planning.lcm.ArtifactQuery;
import com.brinera.planning.lcm.ArtifactResource;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspDPTypeForm;
import com.brinera.planning.sql.HspDPTypeMapping;
import com.brinera.planning.sql.HspDPTypeQuery;
import com.brinera.planning.sql.HspDPTypeQueryMember;
import com.brinera.planning.xml.HspLCMXMLParser;
import com.brinera.planning.xml.HspXMLDPType;
import com.brinera.planning.xml.writer.HspLCMXMLWriter;
import com.brinera.planning.xml.writer.HspXMLDPTypeWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class HspDPTypeArtifact extends LeafLevelWithChildArtifactHandler {

	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
	public static String PATH = "/Decision Package Types";

	public HspDPTypeArtifact() {
		setName("Decision Package Types");
		setArtifactType("Decision Package Type");
	}

	@Override
	protected Vector getArtifacts(HyperionPlanningBean planning,
			ArtifactListingFolder parent) {
		return planning.getDPTypes();
	}
	
	@Override
	protected void exportArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, PrintWriter out) throws Exception {
		
		logger.entering();
		
		HspLCMXMLWriter xmlWriter = new HspXMLDPTypeWriter(planning, out, true);
		// The type is looked up by the resource's display name.
		xmlWriter.write(planning.getDPType(artifactResource.getDisplayName()));
		
		logger.exiting();
	}
	
	@Override
	public void importArtifact(HyperionPlanningBean planning,
			ArtifactResource artifactResource, InputStream is) throws Exception {
		logger.entering();
		HspLCMXMLParser xmlParser = new HspXMLDPType(planning);
		xmlParser.parse(is);
		logger.exiting();
	}
	
	@Override
	public void listDependencies(HyperionPlanningBean planning,
		ArtifactQuery query, Object artifact,
		ArtifactListingResource artifactResource) {

		logger.entering();

		HspDPType dpType = (HspDPType) artifact;
		HspDPTypeForm[] forms = dpType.getForms();
		int iSize = 0;
		if (forms != null && forms.length > 0)
		{
			iSize = forms.length;
			for(int i = 0; i< iSize; i++) {
				// Form entries are not de-duplicated, so a form listed twice is reported twice.
				expandDependencyArtifact(planning, query, artifactResource, planning.getFormName(forms[i].getFormId()), "Data Form");
			}
		}

		HspDPTypeQuery[] queries = dpType.getQueries();
		// The set removes repeats across all queries: if one query has members on dimensions 5 and
		// 7 and another on 5 again, the set is {5, 7} and only two dimension dependencies are
		// reported. HashSet order is unspecified, so their reporting order is not fixed.
		Set<Integer> queryDimIdsSet = new HashSet<Integer>();
		if (queries != null && queries.length > 0) 
		{
			iSize = queries.length;
			for(int i = 0; i< iSize; i++) {
				HspDPTypeQueryMember[] queryMembers = queries[i].getQueryMembers();
				int jSize = 0;
				if (queryMembers != null && queryMembers.length > 0) 
				{
					jSize = queryMembers.length;
					for(int j=0; j< jSize; j++) 
					{
						queryDimIdsSet.add(queryMembers[j].getDimId());
					}
				}
			}
		}
		Iterator<Integer> iter = queryDimIdsSet.iterator();
		while(iter.hasNext())
		{
			int dimId = iter.next();
			// The name comes from the dimension itself and the artifact type from the base
			// dimension type for that id.
			expandDependencyArtifact(planning, query, artifactResource, planning.getDimension(dimId).getName(), 
					DimensionArtifact.getBaseDimensionArtifactType(dimId));
		}
		
		HspDPTypeMapping[] mappings = dpType.getMappings();
		if (mappings != null && mappings.length > 0) 
		{
			iSize = mappings.length;
			for(int i = 0; i< iSize; i++) {
				// Each mapping has its own try, so a failed cube-link lookup is printed to
				// standard error and the loop goes on with the next mapping.
				try {
				expandDependencyArtifact(planning, query, artifactResource, planning.getCubeLink(mappings[i].getCubeLinkId()).getName(), "Reporting Mapping");
				} catch (Exception e) {
					System.err.println("Got error while fetching reporting app mapping for DPType: " + dpType.getName());
					e.printStackTrace();
				}
			}
		}
		logger.exiting();
	}	
	
}

/*
 * Loads the members of one form through another loader wrapped in a GenericCache, then rewrites
 * members whose dimension id is at least 1073741824 and whose substitution variable reads
 * "&#<dim>\t::\t<member>" into concrete members of the named dimension. DataSource supplies every
 * lookup: app name, cube and server for the form, then dimension and member. The HspJS
 * constructors build one that fetches per-session DEDB/FMDB objects on each call. loadObjects
 * needs params[0] to hold the form id, and loadObject and loadKeys throw instead of loading.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;

import java.util.Vector;

/**
 * This class is used by the {@link GenericCache} class, to load the form members of a form,
 * resolving dimension and member names stored in substitution variables
 */
public class HspFMbrNameResolvrCacheLoader extends MultiPartCacheLoader<HspFormMember> {

	/**
	 * Shared by every clone made through cloneWithParams, so clones resolve against the same
	 * session and inner loader.
	 */
	private final DataSource dataSource;
	/**
	 * Only element 0 is read, as the form id; the constructors without params leave it null, so
	 * loadObjects needs an instance from cloneWithParams or the params constructors.
	 */
	private final Object[] params;
	
	public interface DataSource {
		public String getAppNameForForm(int formId);
		public HspCube getCubeForForm(int formId);
		public HspEssbaseServer getServerForForm(int formId);
		public HspDimension getDimension(HspEssbaseServer essSrvr, String appName, String cubeName, String dimName);
		public HspMember getDimMember(int dimId, String mbrName);
		public MultiPartCacheLoader<HspFormMember> getFormMbrCacheLoader(Object[] params);
	}
	
	public HspFMbrNameResolvrCacheLoader(MultiPartCacheLoader<HspFormMember> formMbrCacheLoader, final HspJS hspJS, final int sessionId) {
		this(null, formMbrCacheLoader, hspJS, sessionId);
	}
	
	public HspFMbrNameResolvrCacheLoader(Object[] params, MultiPartCacheLoader<HspFormMember> formMbrCacheLoader, final HspJS hspJS, final int sessionId) {
		// The anonymous DataSource captures hspJS, sessionId and formMbrCacheLoader, and asks
		// hspJS for the session's DEDB/FMDB on every call rather than holding them.
		this(params, new DataSource() {
			
			@Override
			public String getAppNameForForm(int formId) {
				String appName = hspJS.getAppName();
				HspCube cube = getCubeForForm(formId);
				// Reporting and ASO cubes carry their own app name; any other cube, or none, keeps
				// the session's app name.
				if(cube != null && (cube.getType() == HspConstants.REPORTING_CUBE || cube.getType() == HspConstants.ASO_CUBE)) {
					appName = cube.getAppName();
				}
				
				return appName;
			}
			
			@Override
			public HspCube getCubeForForm(int formId) {
				HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
				HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
				
				HspForm form = hspFMDB.getForm(formId, sessionId);
				HspCube cube = hspDEDB.getCube(form.getCubeId());
				// A planning cube is used as found; a reporting cube or a missing one is
				// re-fetched as an Essbase cube by the same id.
				if (cube == null || cube.getType() == HspConstants.REPORTING_CUBE) {
					cube = hspDEDB.getEssbaseCube(form.getCubeId(), sessionId);
				}
				
				return cube;
			}

			@Override
			public HspEssbaseServer getServerForForm(int formId) {
				HspFMDB hspFMDB = hspJS.getFMDB(sessionId);
				HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
				
				
				HspForm form = hspFMDB.getForm(formId, sessionId);
				HspCube cube = hspDEDB.getCube(form.getCubeId());
				// Non-reporting cubes map to server 0; otherwise the Essbase cube's server is
				// used, with server 0 as the last fallback.
				if (cube != null && cube.getType() != HspConstants.REPORTING_CUBE) {
					return hspDEDB.getEssbaseServer(0, sessionId);
				}
				
				cube = hspDEDB.getEssbaseCube(form.getCubeId(), sessionId);
				if(cube != null) {
					return hspDEDB.getEssbaseServer(cube.getEssbaseServerId(), sessionId);
				}
				
				return hspDEDB.getEssbaseServer(0, sessionId);
			}

			@Override
			public HspDimension getDimension(HspEssbaseServer essSrvr,
					String appName, String cubeName, String dimName) {
				HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
				String thisAppName = hspJS.getAppName();
				
				HspCube cube = hspDEDB.getCube(cubeName);
				HspDimension dim = null;
				// The local dimension root is tried only for server 0, the session's own app
				// (case-insensitive) and a non-reporting cube of that name; every other case, or a
				// miss, goes to the reporting-cube lookup.
				if(essSrvr.getEssbaseServerId() == 0
					&& thisAppName.equalsIgnoreCase(appName) 
					&& cube != null && cube.getType() != HspConstants.REPORTING_CUBE) {
					dim = hspDEDB.getDimRoot(dimName);
				}
				
				if(dim == null) {
					dim = hspDEDB.getReportingCubeDimension(essSrvr, appName, cubeName, dimName, sessionId);
				}
				
				return dim;
			}

			@Override
			public HspMember getDimMember(int dimId, String mbrName) {
				HspDEDB hspDEDB = hspJS.getDEDB(sessionId);
				return hspDEDB.getDimMember(dimId, mbrName);
			}

			@Override
			public MultiPartCacheLoader<HspFormMember> getFormMbrCacheLoader(Object[] params) {
				return formMbrCacheLoader.cloneWithParams(params);
			}
		});
		
	}
	
	public HspFMbrNameResolvrCacheLoader(DataSource dataSource) {
		this(null, dataSource);
	}
	
	public HspFMbrNameResolvrCacheLoader(Object[] params, DataSource dataSource) {
		super(HspFormMember.class);
		this.dataSource = dataSource;
		this.params = params;
	}
	
	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.MultiPartCacheLoader#loadObjects()
	 */
	@Override
	public Vector<HspFormMember> loadObjects() throws Exception {
		// Parses the string form of params[0], so an Integer or a numeric String both work;
		// anything else throws NumberFormatException.
		int formId = Integer.parseInt(String.valueOf(params[0]));
		
		// Caches the last resolved dimension, so consecutive members sharing a dim id cost one
		// getDimension call.
		int currentDimId = 0;
		HspDimension currentDim = null;
		//NOT always the app name for given sessionId
		String appName = dataSource.getAppNameForForm(formId);
		
		//NOT always the server for the current application
		HspEssbaseServer essSrvrForForm = dataSource.getServerForForm(formId);
		HspCube cubeForForm = dataSource.getCubeForForm(formId);
		
		//reprocess the form members
		GenericCache<HspFormMember> formMbrCache = new GenericCache<HspFormMember>(
				dataSource.getFormMbrCacheLoader(
						new String[] {String.valueOf(params[0]), String.valueOf(params[0]), String.valueOf(params[0])}),
				null);
		Vector<HspFormMember> formMembers = formMbrCache.getCache();
		// With no cube the members come back as loaded, without resolution.
		if(cubeForForm == null) {
			return formMembers;
		}
		
		// Keeps the input order and size: every member is added, resolved or not.
		Vector<HspFormMember> results = new Vector<HspFormMember>(0);
		for(HspFormMember fm : formMembers) {
			if(fm.getDimId() >= 1073741824) {

				if(currentDimId != fm.getDimId()) {
					currentDimId = fm.getDimId();
					currentDim = null;
					
					//If the dim id is at least 1073741824 and substitution var starts with &#, need to find actual dimension
					String subVar = fm.getSubstVar();
					// Example: "&#Entity\t::\tE100" strips to "Entity\t::\tE100"; the last
					// separator sits at 6, so dimName is "Entity". endIndex > 0 rejects an empty
					// dimension name.
					if(subVar != null && subVar.startsWith("&#") 
							&& subVar.length() > "&#".length()) {
						
						subVar = subVar.substring("&#".length());
						
						int endIndex = subVar.lastIndexOf("\t::\t");
						if(endIndex > 0) {
							String dimName = subVar.substring(0, endIndex);
							
							currentDim = dataSource.getDimension(essSrvrForForm, appName, cubeForForm.getCubeName(), dimName);
						}
					}
				}
					
				// A null currentDim, from a failed lookup or a malformed variable, leaves every
				// member with this dim id unchanged.
				if(currentDim != null) {
					String subVar = fm.getSubstVar();
					if(subVar != null && subVar.startsWith("&#") 
							&& subVar.length() > "\t::\t".length()) {
						
						// Searches the unstripped string: for "&#Entity\t::\tE100" beginIndex is
						// 8, so mbrName starts at 12, giving "E100". The second test rejects an
						// empty member name.
						int beginIndex = subVar.lastIndexOf("\t::\t");
						if(beginIndex > 0 && beginIndex + "\t::\t".length() < subVar.length()) {
							String mbrName = fm.getSubstVar().substring(beginIndex + "\t::\t".length());
							
							HspMember member = dataSource.getDimMember(currentDim.getDimId(), mbrName);
							// An unknown member name leaves fm as loaded.
							if(member != null) {
								//Clone this member, but clear the clonedFrom
								fm = (HspFormMember)fm.cloneForUpdate();
								fm.clearClonedFrom();
								
								fm.setDimId(currentDim.getDimId());
								fm.setDimName(currentDim.getName());
								fm.setMbrId(member.getId());
								fm.setName(member.getMemberName());
								fm.setParentId(member.getParentId());
								fm.setParentName(member.getParent() != null ? member.getParent().getName() : null);
								fm.setObjectType(member.getObjectType());
								fm.setDataType(member.getDataType());
								
								// Clearing the variable keeps the resolved member from matching
								// the "&#" form again.
								fm.setSubstVar(null);
								
								// Make sure to set it read-only because we are calling cloneForUpdate()
								fm.makeReadOnly();
							}
						}
					}
				}
			}
			
			results.add(fm);
		}
		
		return results;
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.MultiPartCacheLoader#loadObject(java.lang.Object)
	 */
	@Override
	public HspFormMember loadObject(Object key) throws Exception {
		// Only bulk loading through loadObjects is supported.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.MultiPartCacheLoader#loadKeys()
	 */
	@Override
	public Vector<HspFormMember> loadKeys() throws Exception {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.sql.MultiPartCacheLoader#isStale(java.lang.Object)
	 */
	@Override
	public boolean isStale(HspFormMember object) throws Exception {
		// Results are never reported stale.
		return false;
	}
	
	/**
	 * Keeps the data source and changes only the params, such as the form id.
	 */
	@Override
	public HspFMbrNameResolvrCacheLoader cloneWithParams(Object[] params) {
		//Reuse the same data source instead of creating a new one
		return new HspFMbrNameResolvrCacheLoader(params, this.dataSource);
	}
}

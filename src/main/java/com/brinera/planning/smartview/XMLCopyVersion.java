/*
 * Supports copying a scenario's data from one version to another for chosen entities. It lists the
 * scenarios and versions that can be picked, records each pick in instance fields, lists the
 * entities that may receive data, and then runs the copy. addMbrForDim sets the source version,
 * target version and scenario, and addMbr sets the entities. writePlanninUnitsForCopyVersion and
 * copyData both run checkCopyVersionMbrSelection first, so the versions and scenario must be
 * chosen before either is called. writePlanningUnits can leave a notice in infoMessage, which
 * writePUForCopyVersion sends after the dims element.
 */
package com.brinera.planning.smartview;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSImpl;
import com.brinera.planning.InvalidCalcException;
import com.brinera.planning.InvalidMemberException;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspVersion;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public final class XMLCopyVersion extends XMLPMBase {
	// version type from this
	HspVersion versionFrom;
	// version type to this
	HspVersion versionTo;
	/**
	 * Set by addMbrForDim when the member comes from the scenario dimension; the selection check
	 * requires it.
	 */
	HspScenario scenario;
	/**
	 * Set only by addMbr and passed to copyVersion as is; checkCopyVersionMbrSelection does not
	 * look at it.
	 */
	HspEntity[] entities;
	/**
	 * Filled by writePlanningUnits for certain source/target version type pairs and read by
	 * writePUForCopyVersion right after it.
	 */
	String infoMessage = null;

	/**
	 * Indexed by the two constants below; the same strings label the version dims in the
	 * definition and are matched case-insensitively in addMbrForDim.
	 */
	String[] VERSION_TYPES = new String[] { "from", "to" };
	static final int VERSION_TYPE_FROM = 0;
	static final int VERSION_TYPE_TO = 1;

	public XMLCopyVersion(HspJSImpl hspJS, HspBaseMsgs baseMsgs, int sessionId) {
		super(hspJS, baseMsgs, sessionId);
	}

	/**
	 * Resolves a '|' separated list of entity names into the entities whose
	 * data is copied
	 * 
	 * @param mbrs
	 */
	public void addMbr(String mbrs) {
		// A null or blank list is rejected with code 50050 before any lookup.
		if (mbrs == null || mbrs.trim().length() == 0) {
			throw new HspSmartViewProviderException(
					50050,
					"MSG_NO_ENTITY_SELECTED");
		}
		// Each '|' separated name is trimmed before lookup, e.g. "East | West" looks up "East" and
		// "West"; one unknown name aborts the whole call and leaves entities unchanged.
		StringTokenizer st = new StringTokenizer(mbrs, "|");
		Vector<HspEntity> v = new Vector<HspEntity>();
		while (st.hasMoreElements()) {
			String entityName = st.nextElement().toString();
			HspEntity entity = hspDEDB.getEntity(entityName.trim());
			if (entity == null)
				throw new HspSmartViewProviderException(
						50049,
						"MSG_NOT_VALID_ENTITY");
			else
				v.add(entity);
		}
		this.entities = v.toArray(new HspEntity[v.size()]);
	}

	/**
	 * Sets the source or target version, or the scenario, from the selected
	 * member of the given dimension.
	 * 
	 * @param dimName
	 * @param type
	 * @param mbrName
	 */
	public void addMbrForDim(String dimName, String type, String mbrName) {
		if (dimName == null || dimName.trim().length() == 0) {
			throw new HspSmartViewProviderException(
					10005, "MSG_NOTVALIDREQUEST");
		}

		// The pmMember dimension is the entity list written by writePlanningUnits and is handled
		// by addMbr, so it is skipped here.
		if (dimName.compareToIgnoreCase("pmMember") == 0) {
			return;
		}

		if (hspDEDB == null) {
			throw new IllegalStateException("object is not initialized.");
		}

		HspDimension dim = getHspDimension(dimName);
		if (dim == null) {
			throw new InvalidMemberException(dimName);
		}

		if (mbrName == null || mbrName.trim().length() == 0) {
			throw new HspSmartViewProviderException(
					10005, "MSG_NOTVALIDREQUEST");
		} else {
			// The member may be given by name or alias within the resolved dimension.
			HspMember mbr = this.getMbrByNameOrAlias(dim.getId(), mbrName);
			if (mbr == null) {
				throw new InvalidMemberException(mbrName);
			}
			// 35 is the version dimension, 31 the scenario dimension
			if (type != null && dim.dimId == HspConstants.kDimensionVersion) {
				if (type.compareToIgnoreCase(VERSION_TYPES[VERSION_TYPE_TO]) == 0) {
					versionTo = hspPMDB.getVersion(mbr.getId());
				} else if (type
						.compareToIgnoreCase(VERSION_TYPES[VERSION_TYPE_FROM]) == 0) {
					versionFrom = hspPMDB.getVersion(mbr.getId());
				}
			} else if (dim.dimId == HspConstants.kDimensionScenario) {
				scenario = hspDEDB.getScenario(mbr.getId());
			}
		}
	}

	/**
	 * XML definition for copy version feature
	 * 
	 * @param response
	 * @throws SAXException
	 */
	public void writePMVersionsAndScenarios(XMLResponse response)
			throws SAXException {
		// Each of the three lists must be non-empty, each with its own error code, before any XML
		// is written.
		Vector vScenarios = hspPMDB.getWritableScenarios(sessionId);
		if (vScenarios == null || vScenarios.size() == 0) {
			throw new HspSmartViewProviderException(
					50041,
					"MSG_NO_WRITABLE_SCENARIOS");
		}
		Vector vVersionsFrom = hspPMDB.getVersionsAll(sessionId);
		if (vVersionsFrom == null || vVersionsFrom.size() == 0) {
			throw new HspSmartViewProviderException(
					50017,
					"MSG_NO_VERSIONS");
		}
		Vector vVersionsTo = hspPMDB.getWritableVersionsAll(sessionId);
		if (vVersionsTo == null || vVersionsTo.size() == 0) {
			throw new HspSmartViewProviderException(
					50042,
					"MSG_NO_WRITABLE_VERSIONS");
		}
		writeCopyVersionDef(response, vScenarios, vVersionsFrom, vVersionsTo);
	}

	/**
	 * DTD definition for copy version feature
	 * 
	 * <dims> <dim id="" > <mbr></mbr> <mbr></mbr> .. </dim> </dims> <dims>
	 * <dim id=""> <mbr></mbr> <mbr></mbr> .. </dim> </dims> <dims> <dim id="">
	 * <mbr></mbr> <mbr></mbr> .. </dim> </dims>
	 * 
	 * @param response
	 * @param vScenarios
	 * @param vVersionsFrom
	 * @param vVersionsTo
	 * @throws SAXException
	 */
	protected void writeCopyVersionDef(XMLResponse response,
			Vector vScenarios, Vector vVersionsFrom, Vector vVersionsTo)
			throws SAXException {
		// A single dims element holds the version dimension twice, "from" with all versions and
		// "to" with writable ones, followed by the scenario dimension with no type.
		response.startElement("dims");
		writeDimensionMembers(response, HspConstants.kDimensionVersion, vVersionsFrom,
				VERSION_TYPES[VERSION_TYPE_FROM]);
		writeDimensionMembers(response, HspConstants.kDimensionVersion, vVersionsTo,
				VERSION_TYPES[VERSION_TYPE_TO]);
		writeDimensionMembers(response, HspConstants.kDimensionScenario, vScenarios,
				null);
		response.endElement("dims");
	}

	/**
	 * Check selection of members.
	 * 
	 * @throws HspSmartViewProviderException
	 */
	protected void checkCopyVersionMbrSelection() {
		// A session id of 0 counts as uninitialized.
		if (hspSecDB == null || hspPMDB == null || sessionId == 0) {
			throw new IllegalStateException("object is not iitialized");
		}
		if (versionTo == null || versionFrom == null || scenario == null)
			throw new IllegalStateException(
					"copy version members are not initialized.");

		if (!hspSecDB.hasWriteAccess(scenario, sessionId)) {
			Properties pr = new Properties();
			pr.put("%SCENARIO%", scenario.getName());
			throw new HspSmartViewProviderException(
					50044,
					"MSG_NO_WRITE_ACCESS_SCENARIO", pr);
		}

		if (!hspSecDB.hasWriteAccess(versionTo, sessionId)) {
			Properties pr = new Properties();
			pr.put("%VERSION%", versionTo.getName());
			throw new HspSmartViewProviderException(
					50045,
					"MSG_NO_WRITE_ACCESS_VERSION", pr);
		}
		// Same source and target versions are rejected only after both write-access checks, so an
		// access error is reported first.
		if (versionTo.equals(versionFrom))
			throw new HspSmartViewProviderException(
					50043,
					"MSG_SAME_SOURCE_DEST_VERSION");
	}

	/**
	 * Write planning units
	 * 
	 * @param response
	 * @throws SAXException
	 */
	public void writePlanninUnitsForCopyVersion(XMLResponse response)
			throws SAXException {
		checkCopyVersionMbrSelection();
		writePUForCopyVersion(response);
	}

	/**
	 * XML definition for writting planning units
	 * 
	 * @param response
	 * @throws SAXException
	 */
	protected void writePUForCopyVersion(XMLResponse response)
			throws SAXException {
		response.startElement("dims");
		writePlanningUnits(response);
		response.endElement("dims");
		if (infoMessage != null && infoMessage.length() > 0) {
			response.data("message", infoMessage);
		}
	}

	/**
	 * Writes the entities the data can be copied to, with their display names
	 * 
	 * @param response
	 * @throws SAXException
	 */
	protected void writePlanningUnits(XMLResponse response)
			throws SAXException {
		// Target version type 1 limits the list to entities with getLevelZeroUsedIn() above 0;
		// type 2 lists every writable non-shared entity with no planning unit check.
		boolean levelZeroOnly = versionTo.getVersionType() == 1;
		boolean allLevels = !levelZeroOnly;

		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "name", "", "", "pmMember");
		atts.addAttribute("", "display", "", "", "pmMember");
		response.startElement("dim", atts);
		Vector<HspEntity> vFilteredEntities = new Vector<HspEntity>();
		Vector<HspEntity> writeableEntities = hspDEDB
				.getWritableEntities(sessionId);
		if (writeableEntities != null) {
			response.startList("mbrs");
			for (HspEntity entity : writeableEntities) {
				// Shared members are skipped.
				if (entity != null && !entity.isSharedMember()) {
					// Get all planning units on any level
					if (versionTo.getVersionType() == 2) {
						response.listElement(entity.getName());
						vFilteredEntities.add(entity);
					} else {
						// Get planning units on level zero only
						if (allLevels || entity.getLevelZeroUsedIn() > 0) {
							HspPlanningUnit pu = hspPMDB.getPlanningUnit(
									scenario.getId(), versionTo.getId(), entity
											.getId());
							// && binds tighter than ||, so an entity is listed when it has no
							// planning unit, or when its unit's process state is not 3 and the
							// session owns it.
							if (pu == null || pu.getProcessState() != 3
									&& hspPMDB.doOwnPU(pu.getScenarioId(), pu
											.getVersionId(),
											pu.getEntityId(), sessionId)) {
								response.listElement(entity.getName());
								vFilteredEntities.add(entity);
							}
						}
					}
				}
			}
			response.endList("mbrs");
			// The display list matches the mbrs list entry for entry, using aliases when
			// useAliasForPM is set.
			boolean bUseAlias = useAliasForPM();
			response.startList("display");
			for (HspEntity entity : vFilteredEntities) {
				response.listElement(bUseAlias ? getAliasOrMbrName(entity)
						: entity.getName());
			}
			response.endList("display");
		}
		response.endElement("dim");
		// A notice is set only when copying from version type 1 to 2 or from 2 to 1; for other
		// pairs infoMessage keeps the value it already had.
		if (versionFrom.getVersionType() == 1
				&& versionTo.getVersionType() == 2) {
			infoMessage = baseMsgs
					.getResource(
							baseMsgs.MSG_COPY_FROM_BU_TO_TARGET_VERSION, true);
		} else if (versionFrom.getVersionType() == 2
				&& versionTo.getVersionType() == 1) {
			infoMessage = baseMsgs
					.getResource(
							baseMsgs.MSG_COPY_FROM_TARGET_TO_BU_VERSION, true);
		}
	}

	/**
	 * @param bCopyCellText 
	 * @param bCopyAccAnnotation 
	 * @param bCopySuppDetails 
	 * 
	 * @throws InvalidCalcException
	 */
	public void copyData(boolean bCopyCellText,
			boolean bCopyAccAnnotation, boolean bCopySuppDetails) throws InvalidCalcException {
		// Runs the same access and same-version checks as the listing step, because the selection
		// may have changed between the two requests.
		checkCopyVersionMbrSelection();
		hspPMDB.copyVersion(scenario, versionFrom, versionTo, entities, bCopyAccAnnotation, bCopySuppDetails, bCopyCellText, bCopyCellText, sessionId);
	}
}

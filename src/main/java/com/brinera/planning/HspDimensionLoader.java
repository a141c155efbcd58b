/*
 * Loads one dimension's members from XML into the planning session in two steps: parsing builds a
 * document, then load imports it. The dimension id comes from the loader's type or, failing that,
 * its name, and an id of 0 stops with a not-found error. Input is the given file or, when none is
 * given, the loader's resource stream. The parsed document and its parser are kept in fields, so
 * parse must run before import or getDuplicateMembers. getDuplicateMembers checks the parsed
 * element names against members already in base and attribute dimensions.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.xml.HspXMLDocument;
import com.brinera.planning.xml.HspXMLParser;
import com.brinera.planning.xml.HspXMLelement;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class HspDimensionLoader extends HspBaseLoader implements HspLoader {
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	/**
	 * Set together by parseModelForPlanningDimen and read later by load and getDuplicateMembers;
	 * both stay null until a parse has produced a document.
	 */
	protected HspXMLDocument xmldoc = null;
	protected HspXMLParser xmlParser = null;

	private int usedIn; 
	
	public HspDimensionLoader(HyperionPlanningBean planning) {
		super(planning);
		this.setType(HspConstants.gObjType_Dimension);
	}

	//---

	public void parse() throws Exception {
		// Passing a null file makes the two-argument overload read the loader's resource instead
		// of a file.
		int nDimId = getId();
		parseModelForPlanningDimen(nDimId, null);
	}

	//---

	public void parse(File file) throws Exception {
		int nDimId = getId();
		parseModelForPlanningDimen(nDimId, file);
	}

	//---

	private int getId() throws Exception {
		HspDimension dim;
		int dimId = 0;

		// look up by type first, then fall back to the loader's name
		dim = planning.getDimension(this.getType());
		// Stays 0 when neither lookup finds a dimension; callers treat 0 as not found and throw
		// MSG_WF_INIT_DIM_NOT_FOUND with the loader name.
		if (dim != null) {
			dimId = dim.getDimId();
		} else {
			dim = planning.getDimension(this.getName());
			if (dim != null) {
				dimId = dim.getDimId();
			}
		}
		logger.finer("returning dimId: {0}", dimId);
		return dimId;
	}

	//---

	public void parseModelForPlanningDimen(int dimId, File file)
			throws Exception {
		// A null file goes to the single-argument overload, which takes its input from
		// getResource.
		if (file == null) {
			parseModelForPlanningDimen(dimId);
		} else {
			InputStream in;
			long totalTime;
			Properties props;

			if (planning == null || !planning.IsValid()) {
				throw new HspRuntimeException("MSG_INVALID_SESSION");
			}

			if (dimId == 0) {
				props = new Properties();
				props.setProperty("DIM_NAME", getName());
				throw new HspRuntimeException("MSG_WF_INIT_DIM_NOT_FOUND",
						props);
			}

			if (file != null) {
				in = new FileInputStream(file);
			} else {
				in = getResource();
			}

			totalTime = System.currentTimeMillis();
			if (in == null) {
				props = new Properties();
				props.setProperty("DIM_NAME", getName());
				throw new HspRuntimeException("MSG_WF_INIT_DIM_NOT_FOUND",
						props);
			}

			// A new parser is made for each parse, so a later parse replaces both the parser and
			// the document from an earlier one.
			xmlParser = new HspXMLParser(false);
			try {
			xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId,
					in, planning.getHspMsgs(), false);
			if (xmldoc == null) {
				throw new IllegalStateException(
						"failed to parse dimension");
			}
			// Integer division gives whole seconds for getTimeAsString; for example, 2500 ms
			// becomes 2.
			totalTime = (System.currentTimeMillis() - totalTime) / 1000;
			logger.finer(
					" members parsing completed in a time of {0} (hh:mm:ss).",
					getTimeAsString(totalTime));
			} finally {
			// Closes the stream whether parsing succeeds or throws.
			in.close();
			}
		}
	}

	//---

	public void parseModelForPlanningDimen(int dimId) throws Exception {
		if (planning == null || !planning.IsValid()) {
			throw new HspRuntimeException("MSG_INVALID_SESSION");
		}

		Properties props;
		if (dimId == 0) {
			props = new Properties();
			props.setProperty("DIM_NAME", getName());
			throw new HspRuntimeException("MSG_WF_INIT_DIM_NOT_FOUND", props);
		}

		// getResource may return null, and the else branch below turns that into the not-found
		// error.
		BufferedInputStream in = getResource();

		long totalTime;
		totalTime = System.currentTimeMillis();
		if (in != null) {

			xmlParser = new HspXMLParser(false);
			try {
			xmldoc = xmlParser.parseModelAndCreateXMLDoc(planning, dimId,
					in, planning.getHspMsgs(), false);
			if (xmldoc == null) {
				throw new IllegalStateException("failed to parse dimension");
			}
			totalTime = (System.currentTimeMillis() - totalTime) / 1000;
			logger.finer(
					" members parsing completed in a time of {0} (hh:mm:ss).",
					getTimeAsString(totalTime));
			} finally {
				in.close();
			}
		} else {
			props = new Properties();
			props.setProperty("DIM_NAME", getName());
			throw new HspRuntimeException("MSG_WF_INIT_DIM_NOT_FOUND", props);
		}
	}

	//---

	@Override
	public void load() throws Exception {
		load(null);
	}

	/**
	 * populate data base from source file
	 * 
	 * @param file
	 *            source file, or null to use the loader's resource
	 * @throws Exception
	 */
	public void load(File file) throws Exception {
		long totalTime;

		// With no file and a blank file name, load returns quietly without parsing or importing
		// anything.
		if (file == null && getFileName().trim().compareTo("") == 0) {
			return;
		}

		if (planning == null || !planning.IsValid()) {
			throw new HspRuntimeException("MSG_INVALID_SESSION");
		}

		totalTime = System.currentTimeMillis();
		if (file != null) {
			logger.finer("In HspDimensionLoader: {0}  {1}  ",
					file.getPath(), file.getName());
		}
		parse(file);

		if (!(xmlParser != null && xmldoc != null)) {
			throw new Exception(
					"Model is not parsed or parser is not initializewd");
		}

		// Import runs only after a parse in this same call has set both fields, and it writes the
		// parsed members into the planning session.
		xmlParser.importParsedXMLModel(planning, xmldoc,
				planning.getHspMsgs());
		totalTime = (System.currentTimeMillis() - totalTime) / 1000;
		logger.finer("Load members completed in a time of {0} (hh:mm:ss).",
				getTimeAsString(totalTime));
	}

	//---

	public Vector getDuplicateMembers() throws Exception {
		try {
			// Leaves out planning dimensions, so members of the loaded dimension that are already
			// used in the workforce plan type are not reported.
			return getDuplicateMembers(false);

		} catch (Exception e) {
			throw e;
		}
	}

	//---

	public Vector getDuplicateMembers(boolean includingPlanningDimensions)
			throws Exception {
		Iterator it;
		HspXMLelement elem;
		Vector duplicates;
		HspMember mbr;

		if (planning == null) {
			throw new IllegalArgumentException("planning bean is null");
		}

		if (xmldoc == null) {
			throw new IllegalArgumentException(
					"document is null or not parsed yet");
		}

		// Each parsed element is checked against every base and attribute dimension; a name found
		// in several dimensions is added once per match, since the Vector does not merge repeats.
		Collection col = xmldoc.getElementsHash().values();
		it = col.iterator();

		Vector baseDims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
		if (baseDims == null) {
			throw new IllegalStateException(
					"failed to find base dimensions in planning ");
		}

		Vector AttribDims = planning.getAttributeDimensionsByPlanType(
				32767);
		duplicates = new Vector();

		ModuleMemberAdapter mma = planning.getModuleMemberAdapter();
		
		// For an attribute dimension, the dimension's own name is checked before its members.
		if (xmldoc.getDimension().isAttrib()) {
			HspAttributeDimension attrDim = planning
			.getAttributeDimension(xmldoc.getDimension().getName());
			/*
			 * an existing attribute dimension is a duplicate unless its
			 * used-in is exactly the workforce plan type
			 */
			if ((attrDim != null) && (attrDim.getUsedIn() != mma.getWorkforcePlanType())) {
				duplicates.add(xmldoc.getDimension().getName());
			}

		}
		int inputDimId = xmldoc.getDimension().getDimId();

		while (it.hasNext()) {
			elem = (HspXMLelement) it.next();
			for (int n = 0; n < baseDims.size(); n++) {
				mbr = planning.getDimMember(((HspMember) baseDims
						.elementAt(n)).getDimId(), elem.getName());
				// Skips a member whose id equals its dimension id, so only the lower members of a
				// dimension count as clashes.
				if (mbr != null && mbr.getId() != mbr.getDimId()) {
					
					// All three conditions must hold to skip a member. For example, usedIn 6 and a
					// workforce plan type of 4 give 6 & 4 = 4, which is not zero. The member must
					// also belong to the dimension being loaded, and the flag must be false;
					// otherwise the member is reported.
					if (mbr.getDimId() == HspConstants.kDimensionEntity
							|| mbr.getDimId() == HspConstants.kDimensionAccount
							|| mbr.getDimId() == HspConstants.kDimensionScenario
							||mbr.getDimId() == HspConstants.kDimensionVersion) {
						
						/*
						 * for these dimensions, a member of the same dimension
						 * already used in the workforce plan type is not
						 * reported unless planning dimensions are included
						 */
						if (((mbr.getUsedIn() & mma.getWorkforcePlanType()) != 0) &&
							(inputDimId == mbr.getDimId()) && (!includingPlanningDimensions)) {
								continue;
						}
					}
					if (logger.isLogFinerEnabled()) {
						logger.finer("Detected dup mbr: {0} dim: {1}",
								mbr.getMemberName(), mbr.getDimId());
					}
					duplicates.add(mbr.getMemberName());
				}
			}
			
			for (int n = 0; n < AttribDims.size(); n++) {
				mbr = planning.getDimMember(((HspMember) AttribDims
						.elementAt(n)).getDimId(), elem.getName());
				// An attribute member is reported only when its PsMemberId is 0.
				if (mbr != null && mbr.getId() != mbr.getDimId()
						&& mbr.getPsMemberId() == 0) {
					duplicates.add(mbr.getMemberName());
				}
			}
		}

		return duplicates;
	}

	//---

	public void setUsedIn(int t) {
		usedIn = t;
	}

	//---

	public int getUsedIn() {
		return usedIn;
	}

}

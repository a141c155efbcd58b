/*
 * Moves dimension models between the planning bean and XML: it imports an XML model into a
 * dimension, exports a dimension's member tree as XML, and lists the dimensions as models in an
 * HTTP response. Each import and export checks that the bean is non-null and logged in, and
 * refuses a dimension that has members marked for logical delete. Each one also holds the
 * dimension lock around the parse, import or write, and releases it again in a finally block.
 * Export walks the member tree depth-first from the root member through an XMLMemberWriter picked
 * for the dimension. Failures are rethrown as HspHUBException with a message from the bundle.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.xml.HspHUBException;
import com.brinera.planning.xml.HspXMLDocument;
import com.brinera.planning.xml.HspXMLParser;
import com.brinera.planning.xml.writer.XMLFormat;
import com.brinera.planning.xml.writer.XMLMemberFactory;
import com.brinera.planning.xml.writer.XMLMemberWriter;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

public class HspPlanningXML {
	/** Logging Instance */
	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	/**
	 * Serves as the leading character of "/<name>.Dimension" import paths and as the root folder
	 * name when models are listed.
	 */
	public static final String ROOT_CHARACTER = "/"; //$NON-NLS-1$

	/** Message bundle instance */
	private static HspBaseMsgs DEFAULT_MSGS = HspMsgsLoader.getDefaultHspMsgs();

	/**
	 * Initializes import of XML model
	 * 
	 * @param planning
	 *            hyperion planning bean
	 * @param sInput
	 *            input string
	 * @param localMsgs
	 *            hyperion message factory
	 */
	public static void processImportStream(HyperionPlanningBean planning, String sInput, InputStream inputStream,
			HspBaseMsgs localMsgs, boolean bValidate) throws HspHUBException {
		if (planning == null) {
			throw new IllegalArgumentException("Planning bean may not be null."); //$NON-NLS-1$
		}
		if (!planning.IsValid()) {
			throw new NotLoggedInException(planning.getUserName());
		}
		int nDimId = -1;
		// A null or empty input is rejected before any dimension lookup, with a message that names
		// no dimension.
		if (null == sInput || sInput.compareTo("") == 0) { //$NON-NLS-1$
			String sErrorInfo = localMsgs.HUB_NO_DIM_ONIMPORT2;
			logger.finer(sErrorInfo);
			throw new HspHUBException(sErrorInfo);
		}

		// Example: "/Entity.Dimension" has length 17, and since it starts with "/" the index is 0,
		// so substring(1, 17 - 10) gives "Entity".
		if ((sInput.startsWith(ROOT_CHARACTER)) && (sInput.endsWith(".Dimension"))) //$NON-NLS-1$
		{
			// the string is in the form of "/<dimension name>.Dimension"
			String sDimName = sInput.substring(sInput.indexOf(ROOT_CHARACTER) + 1, sInput.length() - ".Dimension".length()); //$NON-NLS-1$
			// findDimension searches base dimensions first and then attribute dimensions, and
			// returns null when neither holds the name.
			HspDimension dim = findDimension(planning, sDimName);
			if (dim == null) {
				String sErrorMsg = HspUtils.replace(localMsgs.HUB_NO_DIM_ONIMPORT, "%DIM_NAME%", sDimName); //$NON-NLS-1$
				logger.finer(sErrorMsg);
				throw new HspHUBException(sErrorMsg);
			} else {
				nDimId = dim.getId();
			}
		} else {
			// otherwise the string contains the dimension id
			try {
				// Any input not in path form must be a numeric id, such as "3"; a value like
				// "Entity" fails parsing and is reported as an unknown dimension name.
				nDimId = Integer.parseInt(sInput);
			} catch (NumberFormatException e) {
				String sErrorMsg = HspUtils.replace(localMsgs.HUB_NO_DIM_ONIMPORT, "%DIM_NAME%", sInput); //$NON-NLS-1$
				logger.finer(sErrorMsg);
				throw new HspHUBException(sErrorMsg);
			}
		}
		// Dimension id 11 is refused with the plan-type import message before the dimension is
		// even loaded.
		if (nDimId == 11) {
			if (logger.isLogFinerEnabled()) {
				logger.finer(localMsgs.HUB_IMPORT_PLANTYPE);
			} else {
				logger.finer(localMsgs.HUB_IMPORT_PLANTYPE);
			}
			throw new HspHUBException(localMsgs.HUB_IMPORT_PLANTYPE);
		}
		// The id is resolved again here even when the name lookup already found the dimension, so
		// both input forms converge on the same object.
		HspDimension dim = planning.getDimension(nDimId);
		if (dim == null) {
			throw new IllegalStateException(localMsgs.HUB_DIM_NOT_FOUND);
		} // lets see if there are any members marked for delete
		// Import only goes ahead when no member of this dimension is marked for logical delete;
		// otherwise the error branch below names the dimension.
		if (!planning.logicDltdMembersExist(nDimId)) {
			try {
				// The lock is taken before parsing so that the parse and the import both run
				// against a locked dimension.
				planning.lockDimension(dim.getName());
				HspXMLParser xmlParser = new HspXMLParser(true);
				// Parsing builds an HspXMLDocument for this dimension id, and the separate import
				// call then applies that document to the model.
				HspXMLDocument doc = xmlParser.parseModelAndCreateXMLDoc(planning, nDimId, inputStream, planning
						.getHspMsgs(), false);
				xmlParser.importParsedXMLModel(planning, doc, planning.getHspMsgs());
				planning.unlockDimension(dim.getName());
			} // try
			catch (HspHUBException h) {
				logger.finer(h.getMessage());
				// A hub exception is logged and rethrown as a new HspHUBException that carries
				// only its message.
				throw new HspHUBException(h.getMessage());
			} catch (Throwable t) {
				// Any other Throwable, Errors included, is reduced to the generic import-failed
				// message.
				logger.finer(localMsgs.HUB_IMPORT_FAILED);
				throw new HspHUBException(localMsgs.HUB_IMPORT_FAILED);
			} // catch(Throwable)
			finally {
				try {
					// Unlocking here also covers the failure paths, and any error from the unlock
					// is swallowed so it cannot replace the exception already in flight.
					planning.unlockDimension(dim.getName());
				} // try{
				catch (Throwable t) {} // ignored
			} // finally
		} // if(!planning.logicDltdMembersExist())
		else {
			String errorMsg = HspUtils.replace(localMsgs.HUB_MARKED_FOR_DELETE, "%DIM_NAME%", dim.getName()); //$NON-NLS-1$
			if (logger.isLogFinerEnabled()) {
				logger.finer(errorMsg);
			} else {
				logger.finer(errorMsg);
			}
			throw new HspHUBException(errorMsg);
		}

	}

	/**
	 * Initializes import of XML AWB model
	 * @param planning hyperion planning bean
	 * @param dim awb dimension 
	 * @param inputStream model xml
	 */
	public static void processAWBImportStream(HyperionPlanningBean planning,
			HspDimension dim, InputStream inputStream) throws HspHUBException {
		// Follows the same lock, parse and import flow as processImportStream, but the caller
		// supplies the dimension, so no name or id parsing takes place. Messages come from the
		// default bundle rather than from a caller-supplied one.
		if (planning == null) {
			throw new IllegalArgumentException("Planning bean may not be null."); //$NON-NLS-1$
		}
		if (!planning.IsValid()) {
			throw new NotLoggedInException(planning.getUserName());
		}
		if (dim == null) {
			throw new IllegalStateException(DEFAULT_MSGS.HUB_DIM_NOT_FOUND);
		}
		
		// The dimension's own id drives both the delete-mark check and the parser.
		int nDimId = dim.getId();
		// lets see if there are any members marked for delete
		if (!planning.logicDltdMembersExist(nDimId)) {
			try {
				planning.lockDimension(dim.getName());
				HspXMLParser xmlParser = new HspXMLParser(true);
				HspXMLDocument doc = xmlParser.parseModelAndCreateXMLDoc(
						planning, nDimId, inputStream, planning.getHspMsgs(),
						false);
				xmlParser.importParsedXMLModel(planning, doc, planning
						.getHspMsgs());
				planning.unlockDimension(dim.getName());
			} // try
			catch (HspHUBException h) {
				logger.finer(h.getMessage());
				throw new HspHUBException(h.getMessage());
			} catch (Throwable t) {
				logger.finer(DEFAULT_MSGS.HUB_IMPORT_FAILED);
				throw new HspHUBException(DEFAULT_MSGS.HUB_IMPORT_FAILED);
			} // catch(Throwable)
			finally {
				try {
					planning.unlockDimension(dim.getName());
				} // try{
				catch (Throwable t) {
				} // ignored
			} // finally
		} // if(!planning.logicDltdMembersExist())
		else {
			String errorMsg = HspUtils.replace(DEFAULT_MSGS.HUB_MARKED_FOR_DELETE, "%DIM_NAME%", dim.getName());//$NON-NLS-1$
			if (logger.isLogFinerEnabled()) {
				logger.finer(errorMsg);
			} else {
				logger.finer(errorMsg);
			}
			throw new HspHUBException(errorMsg);
		}
	}
	

	/**
	 * Method generates xml from model
	 * 
	 * @param planning
	 *            hyperion planning bean
	 * @param nDimID
	 *            dimensions id
	 * @param out
	 *            writer for output
	 */
	public static void generateXML(HyperionPlanningBean planning, int nDimID, PrintWriter out) throws HspHUBException {
		// Passing false exports every member below the root, not just the root element.
		generateXML(planning, nDimID, out, false);
	}

	/**
	 * Method generates xml from model
	 * 
	 * @param planning
	 *            hyperion planning bean
	 * @param nDimID
	 *            dimensions id
	 * @param out
	 *            writer for output
	 * @param skipMembers
	 *            true to write only the root member
	 */
	public static void generateXML(HyperionPlanningBean planning, int nDimID, PrintWriter out, boolean skipMembers)
			throws HspHUBException {
		if (planning == null) {
			throw new IllegalArgumentException("Planning bean may not be null."); //$NON-NLS-1$
		}
		if (!planning.IsValid()) {
			throw new NotLoggedInException(planning.getUserName());
		}

		HspDimension dim = planning.getDimension(nDimID);
		if (dim == null) {
			throw new IllegalStateException(DEFAULT_MSGS.HUB_DIM_NOT_FOUND);
		} // lets see if there are any members marked for delete
		if (!planning.logicDltdMembersExist(nDimID)) {
			try {
				// The lock is held while the model is written so the member tree is read under the
				// dimension lock.
				planning.lockDimension(dim.getName());
				generateModelXML(planning, out, dim, skipMembers);
				planning.unlockDimension(dim.getName());
				// The writer is flushed only after a successful write and unlock; the failure
				// paths skip this call.
				out.flush();
			} // try
			catch (HspHUBException h) {
				throw new HspHUBException(h.getMessage());
			} catch (Throwable t) {
				// Any failure other than a hub exception becomes the generic cannot-export
				// message.
				throw new HspHUBException(DEFAULT_MSGS.HUB_DIM_CANNOT_EXPORT);
			} // catch(Throwable)
			finally {
				try {
					planning.unlockDimension(dim.getName());
				} // try{
				catch (Throwable e) {
				} // ignored
			} // finally
		} // if(!planning.logicDltdMembersExist())
		else {
			String errorMsg = HspUtils.replace(DEFAULT_MSGS.HUB_MARKED_FOR_DELETE, "%DIM_NAME%", dim.getName()); //$NON-NLS-1$
			if (logger.isLogFinerEnabled()) {
				logger.finer(errorMsg);
			} else {
				logger.finer(errorMsg);
			}
			throw new HspHUBException(errorMsg);
		}
	}

	/**
	 * Method finds a base or attribute dimension by name
	 * 
	 * @param sDimension
	 *            name of dimension
	 */
	public static HspDimension findDimension(HyperionPlanningBean planning, String sDimension) {
		// A null base list is an error, but an empty one just falls through to the
		// attribute-dimension search.
		Vector dims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
		if (dims == null) {
			throw new IllegalStateException("No dimensions were found in Planning."); //$NON-NLS-1$
		}
		for (int i = 0; i < dims.size(); i++) {
			// Matching is exact and case-sensitive, and a base dimension wins over an attribute
			// dimension with the same name.
			if (((HspDimension) dims.elementAt(i)).getName().equals(sDimension)) {
				return (HspDimension) dims.elementAt(i);
			}
		}
		dims = planning.getAttributeDimensionsByPlanType(HspConstants.PLAN_TYPE_ALL);

		if (dims != null) {
			for (int i = 0; i < dims.size(); i++) {
				if (((HspDimension) dims.elementAt(i)).getName().equals(sDimension)) {
					return (HspDimension) dims.elementAt(i);
				}
			}
		}

		return null;
	} // findDimension(String)

	protected static void generateModelXML(HyperionPlanningBean planning, PrintWriter out, HspDimension dim) {
		generateModelXML(planning, out, dim, false);
	}

	protected static void generateModelXML(HyperionPlanningBean planning, PrintWriter out, HspDimension dim,
			boolean skipMembers) {
		// The dimension id is passed as both the dimension and the member id to fetch the root
		// member, from which the whole tree is walked.
		HspMember member = planning.getDimMember(dim.getId(), dim.getId());
		// Inits the instance of an XMLMembersWriter object defined for the
		// dimension
		XMLMemberWriter pWriter = XMLMemberFactory.SelectXMLMemberWriter(dim);
		// The root element is opened first; closeModel below closes it after any attribute type
		// and children are written.
		pWriter.addRootMember(planning, out, member);
		// Attribute data type export
		if (dim.getDimType() == HspConstants.kDimTypeAttribute) {
			HspAttributeDimension attributeDimension = planning.getAttributeDimension(dim.getId());
			XMLWriter.addXMLelement(out, "AttributeDataType", //$NON-NLS-1$
					getAttributeTypeString(attributeDimension.getAttributeType()));
		}
		// With skipMembers true, or when the root has no children, the output holds only the root
		// element.
		if (member.hasChildren() && (skipMembers == false)) {
			ProcessChildrenXML(planning, pWriter, out, member);
		} // if
		pWriter.closeModel(out);

	} // generateModelXML()

	private static String getAttributeTypeString(int attributeDataType) {
		// Example: 2 gives "Boolean", 3 gives "Date" and 1 gives "Numeric"; 0 or any other code
		// falls back to "Text".
		if (attributeDataType == 2)
			return "Boolean";
		else if (attributeDataType == 3)
			return "Date";
		else if (attributeDataType == 1)
			return "Numeric";
		return "Text";
	}

	protected static void ProcessChildrenXML(HyperionPlanningBean planning, XMLMemberWriter wr, PrintWriter out,
			HspMember member) {
		// Null arguments fail immediately, before any children are read.
		if (planning == null || (null == member)) {
			throw new NullPointerException();
		}
		// The caller calls this only after hasChildren() is true, both at the top level and in the
		// recursion.
		Vector vChildren = member.getChildren();
		for (int ind = 0; ind < vChildren.size(); ind++) {
			HspMember hspMember = (HspMember) vChildren.elementAt(ind);
			// Each child is opened, its descendants are written by recursion, and then it is
			// closed, so element nesting mirrors the hierarchy. Recursion depth equals tree depth.
			wr.addMember(planning, out, hspMember);
			if (hspMember.hasChildren()) {
				// Recursive call
				ProcessChildrenXML(planning, wr, out, hspMember);
			} // if
			wr.closeMember(out);
		} // for(ind)
	} // ProcessChildrenXML()

	public static void printListOfModels(HyperionPlanningBean planning, String sURL, HttpServletResponse res)
			throws IOException {
		printListOfModelsXML(planning, sURL, res);
	}

	protected static void printListOfModelsXML(HyperionPlanningBean planning, String sResURL, HttpServletResponse res) {
		if (planning == null) {
			throw new IllegalArgumentException("Planning bean may not be null."); //$NON-NLS-1$
		}
		if (planning.IsValid() == false) {
			throw new NotLoggedInException(planning.getUserName());
		}
		Vector dims = planning.getBaseDimensions(HspConstants.PLAN_TYPE_ALL);
		// Unlike findDimension, an empty base-dimension list is also treated as an error here.
		if (dims == null || dims.size() <= 0) {
			throw new IllegalStateException("No dimensions were found in Planning."); //$NON-NLS-1$
		}
		try {
			// The folder is opened on the response before any model entry, and it is closed after
			// base dimensions and then attribute dimensions have been added.
			XMLFormat.openModelsFolder(res, ROOT_CHARACTER);
			addDimensionsToModelList(res, sResURL, dims, planning.getMyLocale());
			// now also add the attr dims
			dims = planning.getAttributeDimensionsByPlanType(HspConstants.PLAN_TYPE_ALL);
			if (dims != null) {
				addDimensionsToModelList(res, sResURL, dims, planning.getMyLocale());
			}
			XMLFormat.closeModelsFolder(res);
		} // try
		catch (IOException e) {
			// An IOException is only logged and not rethrown, so the response can be left partly
			// written.
			logger.finer(e);
		} // catch(IOException e)
	} // printListOfModelsXML()

	private static void addDimensionsToModelList(HttpServletResponse res, String sResURL, Vector dims, Locale loc)
			throws IOException {
		// The locale query string is built once and appended to every model entry in this list.
		String localeQueryString = HspCSM.createQueryStringParamfromLocale(loc);
		for (int i = 0; i < dims.size(); i++) {
			XMLFormat.addModelToFolder(res, sResURL, (HspDimension) dims.elementAt(i), localeQueryString);
		}
	}
}

package com.brinera.planning.xml;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.ModuleDimensionAdapter;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is responsible for loading Attribute dimension to Planning,
 * Part of the global XML parsing.
 */

public class HspAttributeDimensionParserHandler extends HspSAXContentHandler {
	private final static HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.XML);
	private StringBuffer currentTag = null;

	private boolean inAttributeDimension = false;

	private boolean inMember = false;

	/**
	 * Holds the dimensionName attribute of the Dimension element being parsed; it is null between
	 * Dimension elements.
	 */
	private String dimType = null;

	/**
	 * Holds the attributes of the current attribute Dimension element, keyed by qualified name. It
	 * is non-null only between that element's start and end tags.
	 */
	private HashMap dimensionAttributes = null;

	/**
	 * Holds the attributes of the BaseDimension element in the current attribute dimension. When
	 * no BaseDimension appears it stays null, and then no new dimension is added.
	 */
	private HashMap baseDimensionAttributes = null;

	// contains mapping originalName (short alias) -> name
	private HashMap dimensionNames = new HashMap();

	/**
	 * Holds the text of each child element of the current attribute dimension outside Member
	 * elements, keyed by tag name; a repeated tag keeps its last text. It is replaced at each
	 * attribute Dimension start.
	 */
	private HashMap dimensionElements = new HashMap();

	private HyperionPlanningBean planning = null;

	// Stores all the Attribute Dimension alias names present in AWB
	private List dimAliasNames = new ArrayList();

	/**
	 * The no-argument constructor is private, so every instance carries a HyperionPlanningBean.
	 */
	private HspAttributeDimensionParserHandler() {
	}

	/**
	 * Create a new HspAttributeDimensionParserHandler
	 * 
	 * @param HspPlanning
	 *            HyperionPlanningBean for loading attribute dimension members
	 */
	public HspAttributeDimensionParserHandler(HyperionPlanningBean HspPlanning) {
		planning = HspPlanning;
	}

	/**
	 * SAX may split one text node over several calls, so each chunk is appended until the end tag.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentTag != null) {
			String temp = new String(ch, start, length);
			currentTag.append(new String(temp));
		}
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		currentTag = new StringBuffer();

		if (name.equals("Dimension")) {
			dimType = attributes.getValue("dimensionName");
			handleStartElement(name, attributes);
		} else if (name.equals("Member")) {
			// skip member
			inMember = true;
		} else if (inAttributeDimension
				&& name.equals("BaseDimension")) {
			// A new map is made per BaseDimension, so a second BaseDimension in the same dimension
			// replaces the first.
			baseDimensionAttributes = new HashMap();
			copyAttributesValues(attributes, baseDimensionAttributes);
		}

	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// handleEndElement reads dimType, so it must run before dimType is cleared.
		if (name.equals("Dimension")) {
			handleEndElement(name);
			dimType = null;
		} else if (name.equals("Member")) {
			// skip member
			inMember = false;
		} else if (inAttributeDimension && !inMember && currentTag != null) {
			// AttributeDataType and the per-plan Density tags reach addNewAttribDim only through
			// this map.
			dimensionElements.put(name, currentTag.toString());
		}
		currentTag = null;
	}

	/**
	 * Every Dimension element is recorded in dimensionNames, not only attribute ones. A base
	 * dimension can therefore be resolved by its origname only if its Dimension element started
	 * earlier in the document.
	 */
	private void handleStartElement(String name, Attributes attributes) {

		if (dimType != null
				&& dimType.equalsIgnoreCase("Attribute")) {
			inAttributeDimension = true;
			dimensionAttributes = new HashMap();
			copyAttributesValues(attributes, dimensionAttributes);
			dimensionElements = new HashMap();

		}
		// Maintain a map of Alias, Name (mapping between alias used in awb and
		// the dimension name in the planning application)
		dimensionNames.put(attributes.getValue(("origname")),
				attributes.getValue("name"));

	}

	private void handleEndElement(String name) {
		if (dimType != null
				&& dimType.equalsIgnoreCase("Attribute")) {
			try {
				handleParseNLoadAttribDimensions();
			} catch (HspRuntimeException x) {
				// re-throw and let it propagate up.
				throw x;
			}

			catch (Exception exception) {
				// HspRuntimeException passes through unchanged so its message key reaches the
				// caller; any other exception is wrapped under
				// MSG_LOADING_ATTRIBUTE_DIMENSION_FAILED.
				logger.finer("Failed to load Attribute Dimension", exception, new Object[0]);
				throw new HspRuntimeException(
						"MSG_LOADING_ATTRIBUTE_DIMENSION_FAILED",
						exception);
			} finally {
				// This runs on success and failure alike, so the next Dimension element starts
				// with no leftover state.
				inAttributeDimension = false;

				// remove dimension attributes
				dimensionAttributes.clear();
				dimensionAttributes = null;

				if (baseDimensionAttributes != null) {
					baseDimensionAttributes.clear();
				}
				baseDimensionAttributes = null;

				dimensionElements.clear();
				dimensionElements = null;
			}
		}
	}

	/**
	 * Called only when dimensionName is Attribute (ignoring case), so both Attribute branches
	 * below always apply. It updates the existing attribute dimension, or adds one when Planning
	 * has none under the alias.
	 */
	private void handleParseNLoadAttribDimensions() throws Exception {
		logger.finer("processing dimension with dimensionName {0}, name {1}",
				(String) dimensionAttributes.get("dimensionName"),
				(String) dimensionAttributes.get("name"));

		String dimType = (String) dimensionAttributes
				.get("dimensionName");
		HspDimension dim = getDimByDimClass(planning,
				dimensionAttributes, dimType);

		// If the Attribute Dimension is found then the AttributeDataType should
		// be stored for the Attribute Dimension in the Planning application
		if (dimType.equalsIgnoreCase("Attribute")) {
			String dimAlias = null;
			// oldDimensionAlias wins over name, so a dimension found under its previous alias is
			// then given the new name.
			if (dimensionAttributes.get("oldDimensionAlias") == null) {
				dimAlias = (String) dimensionAttributes.get("name");
			} else {
				dimAlias = (String) dimensionAttributes
						.get("oldDimensionAlias");
			}

			if (dimAlias != null) {
				logger.finer("dimAlias :{0}", dimAlias);
				// This replaces the result of getDimByDimClass. dim stays null only when Planning
				// has no dimension under the alias, and that triggers the add below.
				dim = planning.getDimension(dimAlias);
				// Add the alias to the list of attribute dimensions
				// retrieved from AWB (Aliases are classified with
				// dimensions as alias maybe different from the actual
				// dimension name in the AWB)
				dimAliasNames.add(dimAlias);
				dimAliasNames.add((String) dimensionAttributes.get("name"));

			}
			// Set the attribute type for the attribute dimension
			// retrieve the attribute dimension
			HspAttributeDimension attribmodDimension = planning
					.getAttributeDimension(dimAlias);
			if (attribmodDimension != null) {
				// clone for update before modifying the dimension
				attribmodDimension = (HspAttributeDimension) attribmodDimension
						.cloneForUpdate();
				attribmodDimension.setObjectName((String) dimensionAttributes
						.get("name"));
				attribmodDimension
						.setOldName((String) dimensionAttributes
								.get("oldDimensionAlias"));

				// Without an AttributeDataType element the existing attribute type is left
				// unchanged.
				if (dimensionElements.get("AttributeDataType") != null) {
					String attributeType = (String) dimensionElements
							.get("AttributeDataType");
					logger.finer("Attribute data type: {0}", attributeType);

					attribmodDimension
							.setAttributeType(getAttributeType(attributeType));

					logger.finer("Attribute data type value : {0}",
							getAttributeType(attributeType));
				} else {
					logger.finer("Unable to retrieve AttributeDataType value");
				}
				planning.updateDimension(attribmodDimension);
			}
		}

		// if attribute dimension has not been defined in application it will be
		// added
		if (dim == null && dimType.equalsIgnoreCase("Attribute")) {
			HspAttributeDimension attribDimension = addNewAttribDim(planning);
			if (attribDimension != null) {
				logger.finer(
						" Attribute Dimension : {0} not found. Successfully added it to Planning.",
						attribDimension.getName());
			} else {
				logger.finer(" Unable to add Attribute Dimension to Planning.");
			}
		}
	}

	/**
	 * Deletes the attribute dimensions present in Planning that are not
	 * listed in dimAliasNames (dimensions that should exist after the load).
	 * 
	 * @throws Exception
	 */
	public void cleanAttributeDims() throws Exception {
		// This must run only after the whole document is parsed, because dimAliasNames fills one
		// attribute dimension at a time. If the list is empty, every attribute dimension in
		// Planning is deleted. Matching is case-sensitive, so an alias that differs only in case
		// leads to deletion.
		String[] attrArray = planning.getAttributeDimensionNames();
		Collection attrList = new ArrayList(Arrays.asList(attrArray));
		String dimAttrmem = null;
		Iterator arrtListIt = attrList.iterator();
		while (arrtListIt.hasNext()) {
			dimAttrmem = (String) arrtListIt.next();
			Iterator dimStrIt = dimAliasNames.iterator();
			boolean isDeleted = true;
			while (dimStrIt.hasNext()) {
				String dimStr = (String) dimStrIt.next();
				if (dimAttrmem.equals(dimStr)) {
					isDeleted = false;
				}
			}

			if (isDeleted && dimAttrmem != null) {
				HspMember attrMember = planning
						.getMemberByName(dimAttrmem);
				planning.deleteMembers(attrMember);
				logger.finer(
						"Deleted Attribute dimension:{0} as Dimension was removed from BPMA App view",
						attrMember);
			}

		}
	}

	/**
	 * Returns the attribute type based on the attribute Datatype from AWB
	 * 
	 * @param attributeDataType
	 * @return integer value of the attribute Datatype
	 */
	private static int getAttributeType(String attributeDataType) {
		// Matching ignores case; null or any other value gives 0. Example: "numeric" gives 1.
		int attType = 0;
		if (attributeDataType != null) {
			if (attributeDataType.equalsIgnoreCase("Boolean")) {
				attType = 2;
			} else if (attributeDataType.equalsIgnoreCase("Date")) {
				attType = 3;
			} else if (attributeDataType.equalsIgnoreCase("Numeric")) {
				attType = 1;
			}
		}
		return attType;
	}

	/**
	 * Builds and adds an attribute dimension on the base dimension named by BaseDimension nameRef.
	 * The returned object is never null. When nameRef is missing or blank, or the base id is 1, it
	 * comes back unfilled and is not added.
	 */
	private HspAttributeDimension addNewAttribDim(HyperionPlanningBean planning)
			throws Exception {
		// get Dimension Type set in AWB
		String dimType = (String) dimensionAttributes
				.get("dimensionName");
		logger.finer("Dimension Type received from AWB :{0}", dimType);

		HspAttributeDimension aDimension = new HspAttributeDimension();
		if (baseDimensionAttributes != null) {

			String baseDimensionorigName = (String) baseDimensionAttributes
					.get("nameRef");
			logger.finer("Base Dimension Alias name from the Deployment XML : {0}",
					baseDimensionorigName);

			if (baseDimensionorigName != null
					&& baseDimensionorigName.trim().length() > 0) {
				HspDimension dim;

				// This path looks the name up directly and skips the existence and
				// attribute-support checks below.
				if (isBaseDimensionForGenerics(baseDimensionorigName)) {

					logger.finer(
							"Before trying to lookup Planning for base dimension by name : {0}",
							baseDimensionorigName);

					dim = planning.getDimension(baseDimensionorigName);

					logger.finer("Base Dimension retrieved for Generics is :{0}",
							dim);

				} else {
					// get the real Dimension name for it
					String baseDimensionName = getDimensionNameFromDimAlias(baseDimensionorigName
							.trim());
					// nameRef is first treated as an origname from an earlier Dimension element.
					// When none matches, it is used as the Planning name itself.
					if (baseDimensionName == null) {
						baseDimensionName = baseDimensionorigName;
					}

					logger.finer("Base Dimension name from the Deployment XML :{0}",
							baseDimensionName);

					dim = planning.getDimension(baseDimensionName);
					logger.finer("Base Dimension retrieved from the XML file :{0}",
							dim);

					// A missing dimension, or one with id -1, is rejected with its name passed in
					// DIM_NAME.
					if (dim == null || dim.getDimId() == -1) {
						Properties prop = new Properties();
						prop.setProperty("DIM_NAME", baseDimensionName);
						throw new HspRuntimeException(
								"INVALID_BASE_DIMENSION", prop);

					}

					// Next, reject if the base dimension does not support
					// attributes
					if (!dim.supportsAttributes()) {
						throw new HspRuntimeException(
								"MSG_ATTRIBUTES_ON_SPARSE_ONLY");
					}
				}

				logger.finer("Base Dimension in the XML file :{0}", dim);
				int baseDimId = dim.getDimId();
				logger.finer("Base Dimension Id :" + baseDimId);
				if (baseDimId != 1) {
					aDimension.setBaseDimId(baseDimId);
					aDimension.setObjectName((String) dimensionAttributes
							.get("name"));
					aDimension.setDescription((String) dimensionAttributes
							.get("comment"));
					aDimension
							.setDimType(getDimensionType((String) dimensionAttributes
									.get("dimensionType")));
					aDimension
							.setObjectType(HspConstants.gObjType_AttributeDim);
					aDimension
							.setParentId(13);
					aDimension
							.setDensity(getDimDensity((String) dimensionAttributes
									.get("density")));
					ModuleDimensionAdapter mda = planning
							.getModuleDimensionAdapter();
					Map namesByPlanTypeMap = new HashMap();
					namesByPlanTypeMap.put(mda.getWorkforcePlanType(),
							"Workforce");
					namesByPlanTypeMap.put(mda.getCapExPlanType(),
							"Capex");
					namesByPlanTypeMap.put(mda.getProjectPlanType(),
							"Project");
					namesByPlanTypeMap.put(mda.getHSFPlanType(),
							"HSF");
					HspXMLTagHandler densityTagHandler = new HspXMLTagHandler(
							"Density", false, "Plan",
							false, false, namesByPlanTypeMap);
					// This overrides the density set just above with the attribute named by the
					// plan-1 density tag.
					aDimension
							.setDensity(getDimDensity((String) dimensionAttributes
									.get(densityTagHandler.getTagName(1))));
					// plan walks the single-bit plan types 1, 2, 4 … 16384, 15 values in all;
					// 32767 has all these bits set. A plan with no density element gets 1, the
					// value getDimDensity gives for anything but Dense.
					for (int plan = 1; plan <= 32767; plan <<= 1) {
						String densityTagName = densityTagHandler.getTagName(plan);
						if (dimensionElements.get(densityTagName) != null) {
							aDimension.setDensity(plan,
									getDimDensity((String) dimensionElements
											.get(densityTagName)));
						} else {
							aDimension.setDensity(plan,
									1);
						}
					}
					aDimension.setConsolOp(HspConstants.PLAN_TYPE_ALL,
							HspConstants.kDataConsolIgnore);
					aDimension.setEnforceSecurity(false);
					aDimension.setUsedForConsol(false);
					// The new attribute dimension is used in the same plans as its base dimension.
					aDimension.setUsedIn(dim.getUsedIn());
					aDimension.setTwopassCalc(false);
					aDimension.setHasMbrFx(false);
					int attributeType = getAttributeType((String) dimensionElements
							.get("AttributeDataType"));
					aDimension.setAttributeType(attributeType);

					// add dimension to Planning

					planning.addDimension(aDimension);

				}
			} else {
				logger.finer("Unable to retrieve Base Dimension Name");
			}
		}
		return aDimension;
	}

	/**
	 * Returns true only when nameRef equals this dimension's own name attribute and dimensionName
	 * is exactly Generic, case included.
	 */
	private boolean isBaseDimensionForGenerics(String baseDimensionName)
			throws Exception {
		String dimAlias = (String) dimensionAttributes.get("name");
		if (dimAlias != null && dimAlias.equals(baseDimensionName)) {
			String dimType = (String) dimensionAttributes
					.get("dimensionName");

			if (dimType.equals("Generic")) {
				return true;
			}

		}
		return false;

	}

	/**
	 * Matches origname keys ignoring case and skips null or blank keys. If several keys match, the
	 * last one iterated wins, and HashMap iteration order is unspecified.
	 */
	private String getDimensionNameFromDimAlias(String name) {
		String dimensionName = null;

		Iterator iterator = dimensionNames.keySet().iterator();
		while (iterator.hasNext()) {
			String dimName = (String) iterator.next();

			if (dimName != null && dimName.trim().length() > 0
					&& dimName.equalsIgnoreCase(name)) {
				logger.finer("Found the matching name in the AWB xml");

				dimensionName = (String) dimensionNames.get(dimName);
				logger.finer("dimensionName from the AWB xml : {0}",
						dimensionName);

			}

		}

		// If the looked-up name is not found, null is returned and the caller
		// falls back to using the base dimension name as is for lookup.

		return dimensionName;
	}

	/**
	 * Finds the dimension type for the current dimension based on the AWB
	 * "DimensionType" element
	 * 
	 * @return
	 */
	private static int getDimensionType(String dimensionType) {
		// Uses an exact, case-sensitive match; null or any other value gives 0.
		int dimType = 0;
		if (dimensionType != null) {
			if (dimensionType.equals("Accounts")) {
				dimType = 1;
			} else if (dimensionType.equals("Country")) {
				dimType = 3;
			} else if (dimensionType.equals("Time")) {
				dimType = 2;
			} else if (dimensionType.equals("Attribute")) {
				dimType = 6;
			}

		}
		return dimType;
	}

	/**
	 * Finds the dimension density for the current dimension based on the AWB
	 * "Density" element
	 * 
	 * @return
	 */
	private static int getDimDensity(String densityString) {
		// Only the exact string Dense gives 0; null, Sparse or anything else gives 1.
		int density = 1;

		if (densityString != null && densityString.equals("Dense")) {
			density = 0;
		}

		return density;
	}

	/**
	 * Identifiy the plans in which the current dimension is used in, based on
	 * "ValidFor" element in the AWB for that dimension.
	 * 
	 * @param planning
	 * @return
	 */
	private int getUsedInFromXMLElement(HyperionPlanningBean planning) {
		// Builds a bit mask of the plans whose ValidFor tag reads true. Example: true for plans 1
		// and 4 only gives 5.
		int usedIn = 0;
		boolean usedInValue = false;
		Object validFor = null;
		ModuleDimensionAdapter mda = planning.getModuleDimensionAdapter();
		Map namesByPlanTypeMap = new HashMap();
		namesByPlanTypeMap.put(mda.getWorkforcePlanType(),
				"Workforce");
		namesByPlanTypeMap.put(mda.getCapExPlanType(),
				"Capex");
		namesByPlanTypeMap.put(mda.getProjectPlanType(),
				"Project");
		namesByPlanTypeMap.put(mda.getHSFPlanType(), "HSF");
		HspXMLTagHandler validForTagHandler = new HspXMLTagHandler(
				"ValidFor", true, "Plan", false,
				false, namesByPlanTypeMap);
		for (int plan = 1; plan <= 32767; plan <<= 1) {
			String validForTagName = validForTagHandler.getTagName(plan);
			validFor = dimensionElements.get(validForTagName);

			if (validFor != null) {
				usedInValue = HspAWBXMLHelper.getBooleanFromCommonSchemaString(
						(String) dimensionElements.get(validForTagName), false);
				if (usedInValue)
					usedIn = usedIn | plan;
			}
		}
		return usedIn;
	}

	/**
	 * 
	 * copies all attribute key value pair into dimensionAttributes
	 * 
	 * 
	 * 
	 * @param attributes
	 * 
	 * 
	 * 
	 * @param dimensionAttributes
	 */

	private void copyAttributesValues(Attributes attributes,
			HashMap dimensionAttributes) {

		// Keys are qualified names, so a prefixed attribute is stored with its prefix. Null
		// attributes leave the map unchanged.
		if (attributes != null) {

			for (int i = 0; i < attributes.getLength(); i++) {

				String key = attributes.getQName(i);

				String value = attributes.getValue(key);

				dimensionAttributes.put(key, value);

			}

		}

	}

}

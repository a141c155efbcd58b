/*
 * Imports decision package attributes from LCM XML. When a decisionPackageAttribute element
 * starts, the attribute is looked up by name and either created new or cloned for update. End tags
 * of its child elements then set fields from their text, and the closing decisionPackageAttribute
 * tag saves it. All of this goes through the shared dpAttr field, so child elements only apply
 * within a decisionPackageAttribute.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPAttribute;

import org.xml.sax.Attributes;

public class HspXMLDPAttribute extends HspLCMXMLParser
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    public static final String DECISION_PACKAGE_ATTRIBUTE = "decisionPackageAttribute";
    public static final String ATTRIBUTE_NAME = "attributeName";
    public static final String ATTRIBUTE_TYPE = "attributeType";
    public static final String SMART_LIST_NAME = "smartListName";
    public static final String LOWER_CONSTRAINT_VALUE = "lowerConstraintValue";
    public static final String UPPER_CONSTRAINT_VALUE = "upperConstraintValue";
    public static final String GLOBAL = "global";

    /**
     * Attribute being built, replaced at each decisionPackageAttribute start and saved at its end.
     */
    HspDPAttribute dpAttr;

    public HspXMLDPAttribute(HyperionPlanningBean planning)
    {
        super( planning );
    }

    /**
     * No work is done here; the lookup or creation happens in assignAttributes.
     */
    protected void handleStartElement(String qName)
    {
    }

    protected void assignAttributes(String qName, Attributes atts)
    {
        if (DECISION_PACKAGE_ATTRIBUTE.equals(qName))
        {
            String dpAttrName = atts.getValue(ATTRIBUTE_NAME);
            dpAttr = planning.getDPAttribute(dpAttrName);
            if (dpAttr == null)
            {
                logger.finest("Adding DP Attribute: " + dpAttrName);
                dpAttr = new HspDPAttribute();
                dpAttr.setAttributeName(dpAttrName);
            }
            else
            {
                logger.finest("Updating DP Attribute: " + dpAttrName);
                //Clone the dp attribute, we will set the updated value later
                dpAttr = (HspDPAttribute)dpAttr.cloneForUpdate();
            }
        }

    }

    protected void handleEndElement(String qName, String charString) throws Exception
    {
        if (ATTRIBUTE_TYPE.equals(qName))
        {
            // Text that is not an integer keeps the current type. For example, "abc" leaves a
            // cloned attribute's stored type unchanged.
            dpAttr.setAttributeType(HspUtils.getIntegerFromString(charString, dpAttr.getAttributeType()));
        }
        else if (SMART_LIST_NAME.equals(qName))
        {
            // An empty smart list name leaves the enumeration id as it was.
            if (!HspUtils.isNullOrEmpty(charString))
            {
                dpAttr.setEnumerationId(HspLCMHelper.getEnumeration(charString, planning).getEnumerationId());
            }
        }
        else if (LOWER_CONSTRAINT_VALUE.equals(qName))
        {
            dpAttr.setLowerConstraintValue(charString);
        }
        else if (UPPER_CONSTRAINT_VALUE.equals(qName))
        {
            dpAttr.setUpperConstraintValue(charString);
        }
        else if (GLOBAL.equals(qName))
        {
            // Same fallback as the attribute type: unparsable text keeps the current global value.
            dpAttr.setGlobal(HspUtils.getIntegerFromString(charString, dpAttr.getGlobal()));
        }
        else if (DECISION_PACKAGE_ATTRIBUTE.equals(qName))
        {
        	// Saving on the closing tag means every child value has been applied before the
        	// attribute is stored.
        	planning.saveDPAttribute(dpAttr);
        	logger.finest("Saved DPAttribute " + dpAttr.getAttributeName());
        }
    }

}

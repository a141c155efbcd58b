package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class HspAppInitializerUtil
{
	private static final HspODLLogger logger = HspODLLogger.getLogger();
	
    /**
     * Renames a rule in the file in place: its display_label, its name attribute, and rule_name
     * and scope in each of its variable_references. It also sets rule_name on each referenced
     * variable. The file is rewritten only when a rule named oldRuleName exists. A null file does
     * nothing, and IO and parse errors are only logged at finer.
     */
    public static void changeRuleName(File bigXMLFile, String oldRuleName, String newRuleName)
    {
        if (bigXMLFile != null)
        {
            try
            {
                SAXBuilder xml_builder = new SAXBuilder();
                // do not resolve external entities
                xml_builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xml_builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document bigXML_doc = xml_builder.build(bigXMLFile);
                Element root = bigXML_doc.getRootElement();
                Element rules = root.getChild("rules");
                Element ruleNameToBeChanged = getElementByElementNameAttributeNameValue(rules, "rule", "name", oldRuleName);
                if (ruleNameToBeChanged != null)
                {
                    // this is the 'wrapper' element of the rule we want to change
                    // to change Display Label
                    Element displayLabel = getElementByElementNameAttributeNameValue(ruleNameToBeChanged, "property",
                            "name", "display_label");
                    displayLabel.setText(newRuleName);
                    // to change rule name
                    ruleNameToBeChanged.getAttribute("name").setValue(newRuleName);
                    // get all variable references connected to the rules
                    List variable_references = ruleNameToBeChanged.getChild("variable_references").getChildren(
                            "variable_reference");
                    Element variables = root.getChild("variables");
                    for (int i = 0; i < variable_references.size(); i++)
                    {
                        // each Element variable_reference controls one variable in Assumptions
                        Element variable_reference = (Element) variable_references.get(i);
                        // to change rule_name in variable_reference.rule_name
                        Element vr_ruleName = getElementByElementNameAttributeNameValue(variable_reference, "property",
                                "name", "rule_name");
                        vr_ruleName.setText(newRuleName);
                        // to change scope in variable_reference.scope
                        Element vr_scope = getElementByElementNameAttributeNameValue(variable_reference, "property",
                                "name", "scope");
                        String scope_partial = vr_scope.getText();
                        int s = scope_partial.lastIndexOf(".");
                        // Only the segment after the last '.' is compared, ignoring case. For
                        // example, "Grp.Dim.OldRule" becomes "Grp.Dim.NewRule". A scope without
                        // '.' stays unchanged.
                        if (scope_partial.lastIndexOf(".") > -1)
                        {
                            // to assume that the name of the rule is written after the last '.' and this is what we are searching for, so we do not need to check All groups and dimensions 
                            if (scope_partial.substring(s + 1).equalsIgnoreCase(oldRuleName))
                            {
                                vr_scope.setText(scope_partial.substring(0, s) + "." + newRuleName);
                            }
                        }
                        // to get referenced variable object from the variables list
                        Element variable = getElementByElementNameAttributeNameValue(variables, "variable", "id",
                                variable_reference.getAttribute("id").getValue());
                        // to change rule_name from variable.rule_name
                        Element rule_name = getElementByElementNameAttributeNameValue(variable, "property", "name",
                                "rule_name");
                        // not all Variables are connected to the rule....
                        if (rule_name != null)
                        {
                            // Upper-casing uses the English locale, so the stored name does not
                            // depend on the default locale.
                            rule_name.setText(newRuleName.toUpperCase(Locale.ENGLISH));
                        }
                    }
                    // updating the xml file.
                    XMLOutputter xmlOutput = new XMLOutputter();
                    // The whole document is already in memory from build(), so the source file can
                    // be truncated and overwritten.
                    try (FileOutputStream out = new FileOutputStream(bigXMLFile))
                    {
                        xmlOutput.output(bigXML_doc, out);
                    }
                }
            }
            catch (IOException e)
            {
                logger.finer(e);
            }
            catch (JDOMException e)
            {
                logger.finer(e);
            }
        }
    }

    /**
     * Returns the first child named elementName whose attribute equals attributeValue exactly, or
     * null. Every such child must carry the attribute, because getAttribute returns null for a
     * missing one.
     */
    private static Element getElementByElementNameAttributeNameValue(Element e, String elementName, String attributeName, String attributeValue)
    {
        List l = e.getChildren(elementName);
        if (l.size() >= 0)
        {
            for (int i = 0; i < l.size(); i++)
            {
                Element f = (Element) l.get(i);
                if (f.getAttribute(attributeName).getValue().equals(attributeValue))
                {
                    return f;
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }	
	
}

/*
 * Reads a deployment XML and syncs alias tables. Inside a Dimension whose dimensionName is Alias,
 * each Member's name is saved as an alias table through HspAWBXMLHelper, passing oldName when that
 * attribute is present. Every name and old name seen is collected, and when that Dimension closes
 * the collected list is passed to deleteAliasTable.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.appdeploy.HspAWBXMLHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HspAliasTableParserHandler extends HspSAXContentHandler {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    private StringBuffer currentTag = null;
    /**
     * True only between the start and end tags of the Alias dimension; Member tags outside it are
     * ignored.
     */
    private boolean inAliasDimension = false;
    String aliasTblName = null;
    String oldAliasTblName = null;

    /**
     * Holds both new and old table names from the Members, in document order; it is not cleared
     * after the Dimension ends.
     */
    ArrayList newArrayListTables = new ArrayList();

    private HyperionPlanningBean planning = null;

    private HspAliasTableParserHandler() {
        // Private default constructor
    }

    public HspAliasTableParserHandler(HyperionPlanningBean HspPlanning) {
        this.planning = HspPlanning;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentTag != null) {
            String temp = new String(ch, start, length);
            currentTag.append(new String(temp));
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // Each start tag begins a fresh text buffer, so the collected text covers only what
        // follows the most recent start tag.
        currentTag = new StringBuffer();

        if (name.equals("Dimension")) {
            String dimType = attributes.getValue("dimensionName");
            if (dimType != null) {
                // The match ignores case, so dimensionName="ALIAS" also qualifies.
                if (dimType.equalsIgnoreCase("Alias"))
                    this.inAliasDimension = true;

            }
        } else if (name.equals("Member") && this.inAliasDimension) {
            // Cleared for each Member so an oldName from an earlier Member is not passed on for
            // this one.
            oldAliasTblName = null;
            aliasTblName = attributes.getValue("name");
            if (attributes.getValue("oldName") != null) {
                oldAliasTblName = attributes.getValue("oldName");
                newArrayListTables.add(oldAliasTblName);
            }
            logger.fine("Alias Table name from the Deployment XML : {0}", aliasTblName);
            // A blank or missing name is not saved.
            if (aliasTblName != null && aliasTblName.trim().length() > 0)
                HspAWBXMLHelper.addNSaveAlias(aliasTblName, this.planning, oldAliasTblName);

            newArrayListTables.add(aliasTblName);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

        if (name.equals("Dimension")) {
            if (this.inAliasDimension) {
                int tabsize = newArrayListTables.size();
                if (tabsize > 0) {
                    HspAWBXMLHelper.deleteAliasTable(newArrayListTables, this.planning);
                }
                this.inAliasDimension = false;
            }
        }
        // Text after an end tag is dropped until the next start tag creates a new buffer.
        this.currentTag = null;
    }
}

/*
 * Reads a UTF-8 XML stream of user variable definitions with a SAX parser and registers each
 * variable, plus its member value, with the planning bean. A handler built with this instance is
 * set on the parser, and the handle methods take the arguments of SAX start, end and character
 * events. Start tags create fresh variable or value objects. Attributes of UserVariable and
 * Variable tags set a variable's dimension id, name and context flag before it is added. Text
 * inside a Value tag is looked up as a member name and set on the last added variable. The four
 * parse fields are shared across callbacks, so one instance should parse one stream at a time.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspUserVariable;
import com.brinera.planning.sql.HspUserVariableValue;

import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXmlUserVariable {
    private HyperionPlanningBean planning;

    private static final String USER_VARIABLE = "UserVariable";

    private static final String VARIABLE = "Variable";

    private static final String NAME = "Name";

    private static final String VAR_DIM = "Dimension";

    private static final String VAR_VALUE = "Value";

    private static final String VAR_USER = "User";

    private static final String VAR_CONTEXT = "ContextSensitive";

    /**
     * Each instance keeps its own parse state. thisElement holds the last start tag,
     * and currentVar holds the name of the last variable that was added.
     */
    private String thisElement;

    private String currentVar;

    private HspUserVariable userVariable;

    private HspUserVariableValue userVarValue;

    /**
     * The bean resolves dimensions and members by name and holds the variables and values added
     * during parsing.
     */
    public HspXmlUserVariable(HyperionPlanningBean hspPlanning) {
        planning = hspPlanning;
    }

    public void parse(InputStream inputStream) throws Exception {
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The stream is read through a reader from HspUtils.createUTF8Reader, so the parser
        // receives characters rather than raw bytes.
        InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
        parser.setContentHandler(new HspUserVarParserHandler(this));
        parser.parse(is);
    }

    public void handleStartElement(String namespaceURI, String localname,
                                   String qName, Attributes attrs)
            throws SAXException, Exception {
        // thisElement is not cleared when an element ends, so any later text is judged against the
        // most recent start tag.
        thisElement = qName;
        if (qName.equalsIgnoreCase(USER_VARIABLE)) {
            userVariable = new HspUserVariable();

        } else if (qName.equalsIgnoreCase(VARIABLE)) {
            userVariable = new HspUserVariable();
        } else if (qName.equalsIgnoreCase(VAR_VALUE)) {
            userVarValue = new HspUserVariableValue();
        } else if (qName.equalsIgnoreCase(VAR_CONTEXT)) {
            // A ContextSensitive tag replaces userVariable with a new object, but assignAttributes
            // sets nothing on it.
            userVariable = new HspUserVariable();
        }
        // This is called for every tag, but only UserVariable and Variable tags set anything.
        assignAttributes(qName, attrs);
    }

    public void assignAttributes(String qName, Attributes attrs)
            throws Exception {

        if (qName.equalsIgnoreCase(USER_VARIABLE)) {
            String varName = attrs.getValue(NAME);
            String varDim = attrs.getValue(VAR_DIM);
            HspDimension dimension = planning.getDimension(varDim);
            // A missing ContextSensitive attribute is passed to HspUtils with false as the
            // fallback.
            boolean varContext = HspUtils.getBooleanFromString(attrs
                    .getValue(VAR_CONTEXT), false);
            int dimId = 0;

            // If the dimension is not found, the variable is skipped: nothing is added and
            // currentVar is cleared.
            if (dimension == null) {
                currentVar = null;
                return;
            }

            dimId = dimension.getId();

            // These setters fill the object created for this same tag in handleStartElement.
            userVariable.setDimId(dimId);
            userVariable.setVariableName(varName);
            userVariable.setContextSensitive(varContext);

            planning.addUserVariable(userVariable);
            // Later Value text uses this name to find the variable again.
            currentVar = varName;

        } else if (qName.equalsIgnoreCase(VARIABLE)) {
            String varName = attrs.getValue(NAME);
            String varDim = attrs.getValue(VAR_DIM);
            HspDimension dimension = planning.getDimension(varDim);
            boolean varContext = HspUtils.getBooleanFromString(attrs
                    .getValue(VAR_CONTEXT), false);
            int dimId = 0;

            if (dimension == null) {
                currentVar = null;
                return;
            }

            dimId = dimension.getId();

            userVariable.setDimId(dimId);
            userVariable.setVariableName(varName);
            userVariable.setContextSensitive(varContext);

            planning.addUserVariable(userVariable);
            currentVar = varName;

        }
    }

    /**
     * Element ends change no state.
     */
    public void handleEndElement(String namespaceURI, String localname,
                                 String qName) throws Exception {

    }

    public void handleCharacters(String value) throws SAXException, Exception {

        // The match ignores case, so both Value and value qualify.
        if (thisElement.equalsIgnoreCase(VAR_VALUE)) {
            HspMember hspMember = planning.getMemberByName(value);
            if (hspMember != null) {
                int mbrId = hspMember.getId();
                userVarValue.setMemberId(mbrId);
                // If the last variable's dimension was not found, currentVar is null and the
                // member is not applied. For example, UserVariable Dimension="X" with no such
                // dimension, followed by Value text, adds nothing.
                HspUserVariable hspUV = currentVar == null ? null : planning
                        .getUserVariable(currentVar);
                if (hspUV != null) {
                    planning.setUserVariableValue(hspUV
                            .getVariableId(), hspMember);
                }
            }
        }
    }
}

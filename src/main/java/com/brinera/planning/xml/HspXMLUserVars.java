/*
 * Imports user-variable definitions from an XML stream: each UserVariable element creates or
 * updates a user variable bound to a named dimension, with a context-sensitive flag. parse builds
 * a SAX reader with external entities turned off, passes events to an HspUserVarsParserHandler
 * built around this object, and handleStartElement routes UserVariable elements to
 * handleAttributes. Unknown dimensions are collected during the parse and raised together as one
 * HspRuntimeException at the end. Failures while saving a single variable are only logged.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspUserVariable;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXMLUserVars
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    private HyperionPlanningBean planningBean;

    /**
     * One localized message per line for each unknown dimension; replaced with an empty buffer at
     * the start of every parse.
     */
    private StringBuffer errors;

    /**
     * Locales passed to HspCSM.getExceptionMessage when turning a missing-dimension error into
     * message text.
     */
    private Locale[] locales;

    public HspXMLUserVars(HyperionPlanningBean bean, Locale[] locales)
    {
        this.planningBean = bean;
        this.locales = locales;
    }

    public void parse(InputStream inputStream) throws Exception
    {
        logger.entering();

        XMLReader parser = XMLReaderFactory.createXMLReader();
        // do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        // Supplying a Reader means the stream is decoded as UTF-8 by createUTF8Reader, not by the
        // parser's own encoding detection.
        InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));

        errors = new StringBuffer();

        parser.setContentHandler(new HspUserVarsParserHandler(this));
        parser.parse(is);

        // Checked only after the whole document is parsed, so every unknown dimension ends up in
        // one exception.
        handleErrors();

        logger.exiting();

    }

    /**
     * An empty buffer means no dimension was missing. Otherwise the thrown message is all
     * collected lines, each ending in a newline.
     */
    private void handleErrors() throws Exception
    {
        if (!errors.toString().equals(""))
        {
            throw new HspRuntimeException(errors.toString());
        }
    }

    /**
     * Element text and end tags carry no data for this import, so these callbacks do nothing.
     */
    public void handleCharacters(String val) throws SAXException
    {
    }

    public void handleStartElement(String nameSpaceURI, String localname, String qName,
            Attributes attrs) throws SAXException
    {

        if (qName.equalsIgnoreCase("UserVariable"))
        handleAttributes(attrs);
    }

    public void handleEndElement(String nameSpaceURI, String localname, String qName)
            throws SAXException
    {
    }

    /**
     * Needs both Name and Dimension, and a missing ContextSensitive counts as false. An existing
     * variable is updated through cloneForUpdate with the new dimension id and flag, keeping its
     * name. Otherwise a new variable is added.
     */
    public void handleAttributes(Attributes attrs)
    {
        String varName = attrs.getValue("Name");
        String dimName = attrs.getValue("Dimension");
        boolean varContext = HspUtils.getBooleanFromString(attrs.getValue("ContextSensitive"), false);
        logger.finest("User-Variable name is {0} and dimension Name is {1}", varName, dimName);
        if (varName != null && dimName != null)
        {
            HspDimension dim = this.planningBean.getDimension(dimName);
            if (dim != null)
            {
                // Add and update failures are logged and swallowed, so one bad variable does not
                // stop the rest. They are not added to errors either, so parse does not report
                // them.
                try
                {
                    HspUserVariable hspUserVariable = planningBean.getUserVariable(varName);
                    if (hspUserVariable == null)
                    {
                        logger.finest("Adding the user-variable {0} created agiainst dimesnion {1}",
                                varName, dim.getName());
                        hspUserVariable = new HspUserVariable();
                        hspUserVariable.setVariableName(varName);
                        hspUserVariable.setDimId(dim.getId());
                        hspUserVariable.setContextSensitive(varContext);
                        this.planningBean.addUserVariable(hspUserVariable);
                    }
                    else
                    {
                        logger.finest("User-Variable {0} Found. So updating the existing one...",
                                varName);
                        hspUserVariable = (HspUserVariable) hspUserVariable.cloneForUpdate();
                        hspUserVariable.setDimId(dim.getId());
                        hspUserVariable.setContextSensitive(varContext);
                        this.planningBean.updateUserVariable(hspUserVariable);

                    }
                }
                catch (Exception e)
                {
                    logger.fine("Error while adding/updating user-variable {0}", varName);
                    logger.throwing(e);
                }
            }
            else
            {
                logger
                        .finest(
                                "Skipping the user-variable {0} because the assigned dimension--> {1} could not be found.",
                                varName, dimName);
                // The unknown-dimension error is built only to obtain its localized text; it is
                // appended to errors rather than thrown, so parsing continues.
                Properties params = new Properties();
                params.setProperty("DIM_NAME", dimName);
                Exception tempEx = new HspRuntimeException("MSG_INVALID_DIM_NAME", params);
                String errorMsg = HspCSM.getExceptionMessage(tempEx, locales);
                errors.append(errorMsg).append('\n');
            }
        }
        else // if( varName != null && dimName != null)
        {
            logger
                    .finest(
                            "Skipping the varibale name {0} since either user-varibale name is null or dimension name is null.",
                            varName);
        }
    }
}

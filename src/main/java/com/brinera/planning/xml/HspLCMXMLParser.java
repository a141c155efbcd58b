package com.brinera.planning.xml;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is used to identify and raise the exceptions for restore for various readers
 * 
 */
public abstract class HspLCMXMLParser extends HspAbstractXMLParser {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    // Indicates whether processing is for bulk or not
    private boolean bulkImport;

    // Contains list of exceptions
    private List<Exception> errors = new ArrayList<Exception>();

    // Total elements processed
    private int total;

    // Total elements successfully processed
    private int success;


    /**
     * Set when an exception is collected in bulk mode, and cleared at the start of each loop node.
     * A failure therefore skips only the rest of its own node.
     */
    private boolean invalidNode = false;

    // It is main node to loop through in XML
    private String loopNodeTag;

    /**
     * When true, elements of a failed node still reach the handlers. That node still does not
     * count as a success.
     */
    private boolean processInvalidNode = false;

    public HspLCMXMLParser(HyperionPlanningBean planning) {
        this(planning, false /*bulkImport*/, null /*loopNodeTag*/);
    }

    /**
     * In bulk mode a null loopNodeTag is rejected here. Outside bulk mode the tag is not used by
     * this class.
     */
    public HspLCMXMLParser(HyperionPlanningBean planning, boolean bulkImport, String loopNodeTag) {
        super(planning);
        this.bulkImport = bulkImport;
        this.loopNodeTag = loopNodeTag;

        // Verify if bulk import is true, loopNodeTag should not be null
        if (this.bulkImport) {
            HspUtils.verifyArgumentNotNull(loopNodeTag, "For bulkImport as TRUE loopNodeTag."); //$NON-NLS-1$
        }
    }

    /**
     * Method that is called after parse is completed
     */
    @Override
    protected final void postParseProcessing() throws Exception {

        // After compete parsing, logic for exception handling should be called,
        // If parser is restoring/importing in bulk, else exception will be raised
        if (bulkImport) {
            // Raises a single HspRuntimeException after the whole document is read, instead of
            // failing on the first bad node.
            processExceptions();
        }
    }


    @Override
    protected final void handleStartElementInternal(String namespaceURI,
            String localname, String qName, Attributes atts) throws Exception {

        // Its bulk import, calculate the start of node
        if (bulkImport) {

            // Its node to loop, start with false
            if (isLoopNodeIdentifierTag(qName)) {
                // total counts loop nodes started, so it is also the one-based index of the node
                // being read.
                incrementTotal();

                // Its new node, mark it to False
                setInvalidNode(false);
            }

            // Process the node only if it is VALID or processInvalidNode is TRUE
            if (processInvalidNode() || !isInvalidNode()) {
                handleStartElement(qName);
            }

            // Assign attributes only for VALID node or processInvalidNode is TRUE
            if (processInvalidNode() || !isInvalidNode()) {
                assignAttributes(qName, atts);
            }

        } else {
            // XML processing is single node, call parent processing
            super.handleStartElementInternal(namespaceURI,localname,qName,atts);
        }
    }

    @Override
    protected final void handleEndElementInternal(String namespaceURI,
            String localname, String qName, String charString)
    throws Exception {

        if (bulkImport) {

            // Process the node only if it is VALID or processInvalidNode is TRUE
            if (processInvalidNode() || !isInvalidNode()) {
                handleEndElement(qName,charString);

                // Current element processing is success if Node identify tag is processed successfully 
                if(!isInvalidNode() && isLoopNodeIdentifierTag(qName)) {
                    incrementSuccess();
                }
            }

        } else {
            super.handleEndElementInternal(namespaceURI,localname,qName,charString);
        }
    }


    /**
     * Handle any exception based on bulk import or single processing
     */
    @Override
    protected void handleException(Exception e) throws SAXException {

        // errors, total and success are never reset, so a second parse with the same instance adds
        // to the first one's counts.
        if (bulkImport) {
            // Collect all exceptions
            // Continue processing as failure of one node should not stop other node processing
            errors.add(e);
            logger.throwing(e);
            setInvalidNode(true);
        } else {
            super.handleException(e);
        }
    }

    /**
     * Increment the total count
     */
    private void incrementTotal() {
        total++;
    }

    /**
     * Return the current index
     */
    protected final int getCurrentIndex() {
        return total;
    }

    /**
     * Increment the success count
     */
    private void incrementSuccess() {
        success++;
    }

    /**
     * @return the exceptionProcessing
     */
    private boolean isInvalidNode() {
        return invalidNode;
    }

    /**
     * @param exceptionProcessing
     *            the exceptionProcessing to set
     */
    private void setInvalidNode(boolean exceptionProcessing) {
        this.invalidNode = exceptionProcessing;
    }

    /**
     * @return the processInvalidNode
     */
    protected final boolean processInvalidNode() {
        return processInvalidNode;
    }

    /**
     * @param processInvalidNode
     *            the processInvalidNode to set
     */
    protected final void setProcessInvalidNode(boolean processInvalidNode) {
        this.processInvalidNode = processInvalidNode;
    }

    /**
     * Identifies whether the tag is main tag for XML to loop through for processing
     * 
     * For example if Folder is one element to loop in Dimension, then Folder should be considered
     * as loopNodeTag
     * 
     * @param tag
     * @return
     */
    private boolean isLoopNodeIdentifierTag(String tag) {

        // When loopNodeTag is null, All elements should be considered for processing
        if (loopNodeTag != null && loopNodeTag.trim().length() > 0) {

            // When Identifier element is provided, check with tag whether it is identifier for
            // loop else return it as false
            if (!loopNodeTag.equals(tag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Process exceptions and if any found raise exception
     */
    private void processExceptions() {

        // All exceptions are raised only if total elements set is not equal to success elements
        if (total != success) {

            // Create the properties for logging the exceptions
            Properties params = new Properties();
            params.setProperty("TOTAL", String.valueOf(total)); //$NON-NLS-1$
            params.setProperty("FAILED",  //$NON-NLS-1$
                    String.valueOf((total - success)));
            params.setProperty("ERROR_STR", generateErrorString()); //$NON-NLS-1$
            throw new HspRuntimeException(
                    "MSG_LCM_ERROR__BULK_IMPORT_ERROR_WITH_ERRMSG", params); //$NON-NLS-1$
        }
    }

    /**
     * Based on the exception occurred generate the final error string
     * 
     * @return error string
     */
    private String generateErrorString() {
        // Messages are joined with a comma and newline, and the result ends in a newline. Two
        // errors give "m1,\nm2\n", and none gives "\n". Each message uses the planning bean's
        // locale.
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (Exception e : errors) {
            if (first) {
                first = false;
            } else {
                sb.append(",").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            sb.append(HspCSM.getExceptionMessage(e,planning.getMyLocale()));
        }
        sb.append("\n"); //$NON-NLS-1$
        return sb.toString();
    }


}

package com.brinera.planning.utils;

import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.xml.HspXMLForm;
import com.brinera.planning.xml.writer.XMLFormWriter;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * This bean imports or exports the form definition.
 *
 * You can save a form definition, plan or composite, as XML with the export method, or import a
 * form from such XML with the import method.
 */
public class HspFormDefUtil {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    /**
     * Set by the last import when it reported warnings (members, menus or other objects of the
     * definition that the application does not have).
     */
    private boolean warnings = false;

    /**
     * Imports the form without validation: warnings are only logged.
     */
    public void ImportForm(HyperionPlanningBean HspPlanning, InputStream in, boolean promptIfExist) throws Exception {
        ImportForm(HspPlanning, in, promptIfExist, false, null);
    }

    /**
     * With performValidation, the warnings of the import are thrown together at the end as an
     * LCMWarningException, after the form has been saved. contentVersion is the version of the
     * product that wrote the XML, or null.
     */
    public void ImportForm(HyperionPlanningBean HspPlanning, InputStream in, boolean promptIfExist,
            boolean performValidation, String contentVersion) throws Exception {
        HspXMLForm xmlForm = new HspXMLForm(HspPlanning, contentVersion);
        xmlForm.setPromptIfExist(promptIfExist);
        xmlForm.setPerformValidation(performValidation);
        try {
            xmlForm.parse(in);
        } finally {
            warnings = xmlForm.hasWarnings();
        }
    }

    public boolean hasWarnings() {
        return warnings;
    }

    /**
     * Writes the plan or composite form of that name as XML and closes the writer. An unknown name
     * throws an exception.
     */
    public void ExportForm(HyperionPlanningBean HspPlanning, String formName, PrintWriter writer) throws Exception {
        XMLFormWriter formWriter = new XMLFormWriter(HspPlanning, writer);
        HspForm form = HspPlanning.getForm(formName);
        if (form != null) {
            formWriter.generateFormXML(form);
            return;
        }
        HspCompositeForm compositeForm = HspPlanning.getCompositeForm(formName);
        if (compositeForm != null) {
            formWriter.generateFormXML(compositeForm);
            return;
        }
        logger.finer("Can not find form: {0}", formName);
        throw new Exception("Can not find form: " + formName);
    }
}

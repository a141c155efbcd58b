/*
 * Exports and imports account annotations for the application held by a HyperionPlanningBean.
 * Export fetches the bean's account descriptions and passes them with the writer to
 * XMLAccountAnnotationWriter. Import parses an XML stream with HspXMLAcctAnnotation into
 * HspAccountDesc objects and saves them through the same bean. The bean given to the constructor
 * is the only state, and both directions use it.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccountDesc;
import com.brinera.planning.xml.HspXMLAcctAnnotation;
import com.brinera.planning.xml.writer.XMLAccountAnnotationWriter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspAccountAnnotationManager
{
	private static final HspODLLogger   logger = HspODLLogger.getLogger(HspLogComponent.XML);
	
    private HyperionPlanningBean planningBean = null;

    public HspAccountAnnotationManager(HyperionPlanningBean bean)
    {
        this.planningBean = bean;
    }

    public void getAccountAnnotationsXML(PrintWriter out) throws Exception
    {
        logger.entering();
        Vector accountDescs = this.planningBean.getAccountDescs();
        XMLAccountAnnotationWriter.CreateInstance(this.planningBean).getXMLForAcctAnnotation(accountDescs, out);
        logger.exiting();
    }

    /**
     * Each parsed annotation is saved on its own, so one failure does not stop the rest. If any
     * save fails or an annotation names a member not found, MSG_LCM_ERROR__BULK_IMPORT_ERROR is
     * thrown afterwards with TOTAL, FAILED and the parser's failure cause.
     */
    public void importAccoutAnnotationsfromXML(InputStream is) throws Exception
    {
        logger.entering();
        HspXMLAcctAnnotation xmlAcctAnntn = new HspXMLAcctAnnotation(this.planningBean);
        List acctDescs = xmlAcctAnntn.parse(is);
        HspAccountDesc[] acctDescsArr = (HspAccountDesc[]) acctDescs.toArray(new HspAccountDesc[acctDescs.size()]);
        int success = 0;
        if(acctDescsArr == null)
        {
            logger.finer("No account annotation(s) to import.");
            return;
        }
        // The total counts both parsed descriptions and those the parser rejected, so rejected
        // entries are reported as failed even though they are never saved. For example, 8 parsed
        // and 2 rejected give a total of 10, and if 7 saves succeed then FAILED is 3.
        int total = acctDescsArr.length + xmlAcctAnntn.getFailedCount();
        for( int i=0; ((acctDescsArr != null) && (i < acctDescsArr.length)); i++)
        {
            try
            {
                // A one-element array is built so that saveNewAndChangedAccountDesc handles a
                // single description. Its exception is logged, and the loop moves to the next one.
                HspAccountDesc[] tempAcctDescs =new HspAccountDesc[1];
                tempAcctDescs[0] = acctDescsArr[i];
                this.planningBean.saveNewAndChangedAccountDesc(tempAcctDescs);
                success++;
            }
            catch (Exception ex)
            {
                logger.throwing(ex);
            }
        }
        // Success can never exceed the parsed count, so a parser rejection alone makes this branch
        // run. When it throws, logger.exiting below is not reached.
        if(total != success)
        {
            Properties params = new Properties();
            params.setProperty("TOTAL", String.valueOf(total));
            params.setProperty("FAILED", String.valueOf(total - success));
            params.setProperty("CAUSE", xmlAcctAnntn.getFailureCause() );
            throw new HspRuntimeException("MSG_LCM_ERROR__BULK_IMPORT_ERROR", params);
        }
        logger.exiting();
    }
}

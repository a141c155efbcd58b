/*
 * Loads a form definition into the planning application from the loader's resource stream, as an
 * object of the form type.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.utils.HspFormDefUtil;

import java.io.BufferedInputStream;
import java.util.Properties;

public class HspFormLoader extends HspBaseLoader implements HspLoader {
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	public HspFormLoader(HyperionPlanningBean bean) 
    {
        super(bean);
		setType(HspConstants.gObjType_Form);
	}

    public void load() throws Exception 
    {
        // A live session is required before any resource is read; otherwise the load fails with
        // MSG_INVALID_SESSION.
        if(planning == null || !planning.IsValid())
            throw new HspRuntimeException("MSG_INVALID_SESSION");
			
        BufferedInputStream in = getResource();
        if(in != null) {
            HspFormDefUtil formDef = new HspFormDefUtil();
			formDef.ImportForm(planning, in, false);

            logger.finer("Done loading form: {0}", getFileName());
        } else {
            // A missing resource is logged and then reported with the form name under FORM_NAME.
            logger.finer("Cannot locate resource for load: {0}", getFileName());
            Properties props = new Properties();
            props.setProperty("FORM_NAME", getName());
            throw new HspRuntimeException("MSG_WF_INIT_FORM_NOT_FOUND", props);
        }
	}
}

/*
 * Loads the decision package type configuration by handing the loader's resource stream to an
 * HspXMLDPType bound to the same planning bean. Loading needs a non-null, valid planning session,
 * otherwise MSG_INVALID_SESSION is thrown. A missing resource raises MSG_WF_INIT_LOAD_FAILED.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspXMLDPType;

import java.io.BufferedInputStream;
import java.util.Properties;

/**
 * This class is used to load the configuration for
 * DP types
 *
 */
public class HspDPTypeLoader extends HspBaseLoader implements HspLoader {
    private static final HspODLLogger logger =
            HspODLLogger.getLogger(HspLogComponent.PLANNING);

    
    /**
     * Constructor
     *
     * @param planning
     */
    public HspDPTypeLoader(HyperionPlanningBean planning) {
        // The name and object type are set before load can run; the name also appears in the
        // failure message.
        super(planning);
        setName("DPType");
        setType(HspConstants.gObjType_DecisionPackageType);
    }

    /**
     * Loads the DP Type Config
     * @throws Exception
     */
    public void load() throws Exception {
        // The null test comes first, so IsValid is never called on a null bean.
        if ((planning != null) && planning.IsValid()) {
            BufferedInputStream bufInStream = getResource();
            if (bufInStream != null) {
                HspXMLDPType dpTypeXML =
                        new HspXMLDPType(planning);
                dpTypeXML.parse(bufInStream);
                logger.finer("Done loading DP Type: {0}", getFileName());
            } else {
                // The OBJTYPE and FILE properties fill in the failure message with the loader name
                // and file.
                Properties props = new Properties();
                props.setProperty("OBJTYPE", getName());
                props.setProperty("FILE", getFileName());
                throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED",
                                              props);
            }

        } else {
            throw new HspRuntimeException("MSG_INVALID_SESSION");            
        }

    }

}

/*
 * Loads data load settings by parsing the loader's resource stream with an HspXMLDataLoadSettings
 * bound to the planning bean. It fails with MSG_INVALID_SESSION without a valid session. It fails
 * with MSG_WF_INIT_LOAD_FAILED, naming the loader and file, when no resource is found.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.xml.HspXMLDataLoadSettings;

import java.io.BufferedInputStream;
import java.util.Properties;

/**
 * This loads all the data load settings
 *
 */
public class HspDataLoadSettingsLoader extends HspBaseLoader implements HspLoader {

	private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
	
	/**
	 * @param planning
	 */
	public HspDataLoadSettingsLoader(HyperionPlanningBean planning) {
		super(planning);
		setName("DataLoadSettings");
		// This loader is registered under the dimension object type.
		setType(HspConstants.gObjType_Dimension);
	}

	/* (non-Javadoc)
	 * @see com.brinera.planning.HspLoader#load()
	 */
	public void load() throws Exception {
		// A null planning bean short-circuits before IsValid is called.
		if ((planning != null) && planning.IsValid()) {
			BufferedInputStream bis = getResource();
			// The missing-resource case throws before any parsing, so parse never sees a null
			// stream.
			if (bis == null) {
	            Properties props = new Properties();
	            props.setProperty("OBJTYPE", getName());
	            props.setProperty("FILE", getFileName());
	            throw new HspRuntimeException("MSG_WF_INIT_LOAD_FAILED", props);
			}
			HspXMLDataLoadSettings dls = new HspXMLDataLoadSettings(planning);
			dls.parse(bis);
			logger.finer("Done loading Data Load Settings {0}", getFileName());
		} else {
			throw new HspRuntimeException("MSG_INVALID_SESSION");            
        }
	}
}

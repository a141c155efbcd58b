/*
 * Exposes one application's usage counters as a management bean by forwarding each getter to a
 * metadata retriever. The constructor fetches the application's HspJS from the static home and
 * builds the retriever from it. If that step throws, the exception is logged and the retriever
 * stays null, so every counter then reads 0. Attribute descriptions are chosen by attribute name.
 */
package com.brinera.planning;

import com.brinera.planning.db.HspMetadataRetriever;
import com.brinera.planning.db.HspMetadataRetrieverImpl;
import com.brinera.planning.odl.HspODLLogger;

import java.io.IOException;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.StandardMBean;

public class HspPlanningMXBeanImpl <T> extends StandardMBean implements HspPlanningMXBean{

    private final String appName;
    private static final HspODLLogger logger = HspODLLogger.getLogger();
	private HspMetadataRetriever metadataRetriever = null;

    public HspPlanningMXBeanImpl(String appName) throws InvalidApplicationException, Exception {
        // The true flag makes this an MXBean, so attributes come from the interface getters;
        // getNumOfTimesFormsSaved, for example, becomes the attribute NumOfTimesFormsSaved, which
        // is the name matched in getDescription.
        super(HspPlanningMXBean.class, true);
        HspJSHome hspJSHome = HspJSHomeImpl.getStaticHome();
        // A missing home stops construction, while a failed application lookup below only leaves
        // the bean without a retriever.
        if (hspJSHome == null) {
            throw new IllegalStateException("HspJSHome is null.");
        }
        HspJS hspJS = null;
        try {
			hspJS = hspJSHome.getHspJSByApp(appName);
			metadataRetriever = new HspMetadataRetrieverImpl(hspJS, -1, -1);
		} catch (Exception e) {
			logger.fine(e);
			System.out.println("Exception while getting metedata retriever for application: " + appName);
		}
        this.appName = appName;
    }
    
    public long getNumOfTimesCalcsLaunched() throws IOException {
		// A result of 0 can mean either that nothing was counted or that the retriever could not
		// be created.
		return metadataRetriever != null ? metadataRetriever.getNumOfTimesCalcsLaunched(): 0;
	}

    public long getNumOfTimesFormsSaved() {
		return metadataRetriever != null ? metadataRetriever.getNumOfTimesFormsSaved() : 0;
	}

    public long getNumOfTimesUsersLoggedIn() {
		return metadataRetriever != null ? metadataRetriever.getNumOfTimesUsersLoggedIn() : 0;
	}

    public long getNumOfTimesPUsProcessed() throws IOException {
    	return metadataRetriever != null ? metadataRetriever.getNumOfTimesPUsProcessed(): 0;
	}

    public long getNumOfTimesCopyDataLaunched() {
    	return metadataRetriever != null ? metadataRetriever.getNumOfTimesCopyDataLaunched(): 0;
    }
    
    public long getNumOfTimesCopyVersionLaunched() {
    	return metadataRetriever != null ? metadataRetriever.getNumOfTimesCopyVersionLaunched() : 0;
    }

    public long getBusinessMetricsId() throws IOException {
    	return metadataRetriever != null ? metadataRetriever.getBusinessMetricsId(): 0;
	}
    
    /**
     * Does nothing before the bean is unregistered.
     */
    @Override
    public void preDeregister() throws Exception { }


    @Override
    protected String getDescription(MBeanInfo info) {
            // The same text is returned for the bean as a whole, whatever info is passed in.
            return "This MBean gathers business metrics for an Hyperion Planning application";
    }

    @Override
    protected String getDescription(MBeanAttributeInfo info) {
        // Names with no branch below, such as BusinessMetricsId, keep this null description.
        String description = null;
        if(info.getName().equals("NumOfTimesCalcsLaunched")){
            description = "Number of times Essbase calculation scripts were launched. This will include lauching the same calc script multiple times.";
        } else if (info.getName().equals("NumOfTimesFormsSaved")) {
            description = "Number of times data forms were saved. This will include saving the same data form multiple times.";
        } else if (info.getName().equals("NumOfTimesUsersLoggedIn")) {
            description = "Number of times users logged into the application. This will include the same user logging into the application multiple times.";
        } else if (info.getName().equals("NumOfTimesPUsProcessed")) {
            description = "Number of times status was changed for planning units. This will include processing the same planning unit multiple times.";
        } else if (info.getName().equals("NumOfTimesCopyDataLaunched")) {
            description = "Number of times copy data command was executed. This will include copying the same data slice multiple times.";
        } else if (info.getName().equals("NumOfTimesCopyVersionLaunched")) {
            description = "Number of times copy version command was executed. This will include copying data for the same version multiple times.";
        }
        return description;
    }
    
}

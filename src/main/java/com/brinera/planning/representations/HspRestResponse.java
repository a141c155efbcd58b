/*
 * Generic response wrapper over EPMResponse that tags the payload with an application type.
 * XmlSeeAlso lists the representation classes so the XML binding can handle them as payload
 * elements.
 */
package com.brinera.planning.representations;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import oracle.epm.representations.EPMException;
import oracle.epm.representations.EPMResponse;

/**
 * Used during response to add additional response metadata
 *
 */
@XmlRootElement(name = "Response")
@XmlSeeAlso({HspRestPUSummary.class, Address.class, HspRestPUAction.class, 
             HspRestPUPromotionPathNode.class,
             HspRestFilter.class, EPMException.class, HspRestApplication.class, 
             HspRestPUHistoryAndAnnot.class})
public class HspRestResponse<T> extends EPMResponse<T> {
    // Application-type codes passed to EPMResponse; the no-argument constructor uses PLANNING_APP.
    public static final String PLANNING_APP = "HP";
    public static final String PLANNING_PSB_APP = "PSPB";

    public HspRestResponse(List<T> list, EPMException error, String appType) {
        super(list, error, appType);
    }

    public HspRestResponse() {
        // Empty response with no list and no error, tagged as a planning application.
        super(null,null,PLANNING_APP);
    }
}

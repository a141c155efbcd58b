/*
 * Builds a JAXB-serializable summary of one planning unit. The constructor that takes a planning
 * unit asks the planning bean for several things: scenario, version, entity, secondary and
 * decision-package member names and aliases, process state and sub-state labels, owner, and
 * formatted and raw totals. It then builds four links whose URIs carry the scenario, version,
 * decision-package and planning-unit names as query parameters. Those fields must be filled before
 * the links are built, because the URIs read them.
 */
package com.brinera.planning.representations;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMState;
import com.brinera.planning.sql.HspPlanningUnit;

import java.net.URI;
import java.util.ArrayList;
import java.util.Properties;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.epm.representations.EPMLink;

/**
 * REST representation of a planning unit summary, with links to its related resources.
 */
@XmlRootElement(name = "PUSummary")
public class HspRestPUSummary {

    /**
     * These are filled by the planning-unit constructor. A member lookup that returns null leaves
     * its name and alias fields null, so these getters can return null.
     */
    private String entity;
    private String secMember;
    private String name;
    private String puName;
    private String puAlias;   
    private String scenario;
    private String scenarioAlias;
    private String version;
    private String versionAlias;
    private String dpMember;
    private String dpMemberAlias;
    private String formattedValue;
    /**
     * Holds the raw total from getTotalValue(), while formattedValue holds the display string from
     * HspUtils.
     */
    private double value;   
    private String owner;
    private String status;
    private String subStatus;
    /**
     * Starts as an empty list, so a summary made with the default or four-argument constructor has
     * no links unless setLinks replaces it.
     */
    private ArrayList<EPMLink> links = new ArrayList<EPMLink>();
    
    //Default Constructor
    public HspRestPUSummary(){
        
    }

    //Constructor used by PU Summary Object
    public HspRestPUSummary(HspPlanningUnit pu, HyperionPlanningBean planning, String builderUri){
        
        // Get PU Member Properties
       
        HspMember mem = planning.getDimMember(HspConstants.kDimensionScenario, pu.getScenarioId());
        if(mem != null){
            setScenario(mem.getName());
            setScenarioAlias(planning.getAlias(mem)); 
        }
        
        mem = planning.getDimMember(HspConstants.kDimensionVersion, pu.getVersionId());
        if(mem != null) {
            setVersion(mem.getName());
            setVersionAlias(planning.getAlias(mem));
        }
        
        mem = planning.getDimMember(HspConstants.kDimensionEntity, pu.getEntityId());
        if(mem != null){
            setEntity(mem.getName());
        }
        
        // The lookup is skipped when either the dimension id or the member id is zero or negative,
        // and secMember then stays null.
        if(pu.getSecondaryDimId() > 0 && pu.getSecondaryMemberId() > 0){
            mem = planning.getDimMember(pu.getSecondaryDimId(), pu.getSecondaryMemberId());
            if(mem != null){
                setSecMember(mem.getName());
            }
        }
        
        // Unlike the dimension lookups above, the decision-package member is keyed by scenario and
        // version as well as its own id.
        if(pu.getDpMemberId() > 0){
            mem = planning.getDPMember(pu.getScenarioId(), pu.getVersionId(), pu.getDpMemberId());
            if(mem != null){
                setDpMember(mem.getName());
                setDpMemberAlias(planning.getAlias(mem));
            }
        }        
        
        setSubStatus(planning.getHspMsgs().getLabelProcessSubstate(pu.getProcessSubstate()));
                
        String statusName = "";
                
        // getPUStatus yields 0 when the unit has no PM member. If getPMState finds no state,
        // status is set to the empty string rather than null.
        HspPMState state = planning.getPMState(getPUStatus(planning, pu));
        if(state != null){
            statusName = planning.getHspMsgs().getTranslatedProcessStateName(state.getName());
        }        
        setStatus(statusName);
        
        setOwner(planning.getPMOwnerDisplayName(pu));
        
        // The false flag gives the name form and true the alias form. The name form is what every
        // link below sends as pmMember and pmMembers.
        setPuName(planning.getAlias(pu.getPMMember(), false));
        setPuAlias(planning.getAlias(pu.getPMMember(), true));
        setFormattedValue(getFormattedPUValue(planning, pu));
        setValue(pu.getTotalValue());
        
        // Runs after the lookups so that a missing decision package becomes an empty dpMember
        // query parameter instead of null. Scenario and version get no such default.
        dpMember = (dpMember != null) ? dpMember : "";
        
        //Add the links
        URI uri= UriBuilder.fromUri(builderUri).
                path("/pupromotionpath").
                queryParam("scenario", scenario).
                queryParam("version", version).
                queryParam("dpMember", dpMember).
                queryParam("pmMember", getPuName()).
                build();
        // This is a read link with no form parameters. The next two links follow the same builder
        // pattern with a different path.
        links.add(new EPMLink(uri.toASCIIString(), "read", "Promotion Path", null));
        
        // Adds logSeq and annotSeq query parameters, both sent as -1, on top of the four shared
        // parameters.
        uri= UriBuilder.fromUri(builderUri).
                path("/puhistoryandannotations").
                queryParam("scenario", scenario).
                queryParam("version", version).
                queryParam("dpMember", dpMember).
                queryParam("pmMember", getPuName()).
                queryParam("logSeq", -1).
                queryParam("annotSeq", -1).
                build();
        links.add(new EPMLink(uri.toASCIIString(), "read", "Annotations and History", null));
        
        // Properties is a Hashtable, so put throws NullPointerException when getPuName() is null.
        // The constructor therefore fails if getAlias returns no name for the PM member.
        Properties formParams = new Properties();
        formParams.put("pmMembers", getPuName());
        uri= UriBuilder.fromUri(builderUri).
                path("/puactions").
                queryParam("scenario", scenario).
                queryParam("version", version).
                queryParam("dpMember", dpMember).
                queryParam("pmMember", getPuName()).
                build();
        links.add(new EPMLink(uri.toASCIIString(), "read", "Actions", formParams));
        
        Properties formParams2 = new Properties();
        formParams2.put("pmMembers", getPuName());
        // actionId is stored as the Integer 6 and comments as the literal text "comments". This is
        // the only link created with the update relation.
        formParams2.put("actionId", 6);
        formParams2.put("comments", "comments");
        uri= UriBuilder.fromUri(builderUri).
                path("/changepustatus").
                queryParam("scenario", scenario).
                queryParam("version", version).
                queryParam("dpMember", dpMember).
                queryParam("pmMember", getPuName()).
                build();
        links.add(new EPMLink(uri.toASCIIString(), "update", "Change Status", formParams2));
    }
    
    /**
     * Sets only these four fields. The rest stay null, value stays 0.0 and links stays empty.
     */
    public HspRestPUSummary(String name, String entity, String scenario, String version){
        this.entity = entity;
        this.name = name;
        this.scenario = scenario;
        this.version = version;
    }
    
    public void setEntity(String entity){
        this.entity = entity;
    }
    
    public String getEntity(){
        return entity;
    }

    public void setName(String name){
        this.name = name;
    }
    
    public String getName(){
        return name;
    }
    
    public void setPuName(String puName){
        this.puName = puName;
    }
    
    public String getPuName(){
        return puName;
    }
    
    public void setScenario(String scenario){
        this.scenario = scenario;
    }
    
    public String getScenario(){
        return scenario;
    }
    
    public void setVersion(String version){
        this.version = version;
    }
    
    public String getVersion(){
        return version;
    }   
    
    public void setDpMember(String decisionPackage){
        this.dpMember = decisionPackage;
    }
    
    public String getDpMember(){
        return dpMember;
    }
    
    public void setFormattedValue(String totalValue){
        this.formattedValue = totalValue;
    }
    
    public String getFormattedValue(){
        return formattedValue;
    }
    
    public void setOwner(String owner){
        this.owner = owner;
    }
    
    public String getOwner(){
        return owner;
    }
    
    public void setStatus(String approvalStatus){
        this.status = approvalStatus;
    }
    
    /**
     * For a unit with a PM member, the state is fetched by scenario id, version id, the PM
     * member's primary and secondary member ids, and the decision-package id. Without a PM member
     * the result is 0.
     */
    private int getPUStatus(HyperionPlanningBean planning, HspPlanningUnit pu){
        int state = 0;
        if (pu.getPMMember() != null) {
            state = planning.getPUProcessState(pu.getScenarioId(), pu.getVersionId(),
                    pu.getPMMember().getPrimaryMemberId(),
                    pu.getPMMember().getSecondaryMemberId(),
                    pu.getDpMemberId());
        }
        return state;
    }
    
    public String getStatus(){
        return status;
    }
    
    public void setSubStatus(String validationStatus){      
        this.subStatus = validationStatus;
    }
    
    public String getSubStatus(){
        return subStatus;
    }
    
    public void setSecMember(String secondaryMbrName) {
        this.secMember = secondaryMbrName;
    }
    
    public String getSecMember(){
        return secMember;
    }
    
    /**
     * Returns the currency symbol only when the application is multi-currency and getCurrency
     * finds the id. In every other case it returns null.
     */
    static String getReportingCurrencySymbol(HyperionPlanningBean planning, int reportingCurrencyId) {
        String currSymbol = null;
        if (planning.isMultiCurrency()) {
            HspCurrency currency = planning.getCurrency(reportingCurrencyId);
            if (currency != null)
                return currency.getSymbol();
        }
        return currSymbol;
    }
    
    /**
     * Delegates the whole formatting to HspUtils, so the display format is decided there rather
     * than in this class.
     */
    private String getFormattedPUValue(HyperionPlanningBean planning, HspPlanningUnit pu) {
        return HspUtils.getFormattedPUValue(planning, pu);
    }
    
    public void setPuAlias(String puAlias){
        this.puAlias = puAlias;
    }
    
    public String getPuAlias(){
        return puAlias;
    }
    
    public void setScenarioAlias(String scenarioAlias){
        this.scenarioAlias = scenarioAlias;
    }
    
    public String getScenarioAlias(){
        return scenarioAlias;
    }
    
    public void setVersionAlias(String versionAlias){
        this.versionAlias = versionAlias;
    }
    
    public String getVersionAlias(){
        return versionAlias;
    }     
    
    public void setDpMemberAlias(String dpMemberAlias){
        this.dpMemberAlias = dpMemberAlias;
    }
    
    public String getDpMemberAlias(){
        return dpMemberAlias;
    }
    
    public void setValue(double value){
        this.value = value;
    }
    
    public double getValue(){
        return value;
    }
    
    /**
     * Replaces the list reference and discards the links built by the constructor.
     */
    public void setLinks(ArrayList<EPMLink> links){
        this.links = links; 
    }
    
    /**
     * Returns the live list, so a caller that adds to it changes this summary's links.
     */
    public ArrayList<EPMLink> getLinks(){
        return links;
    }
}

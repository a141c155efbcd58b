/*
 * Serializes a decision package and its budget requests into nested XML on the inherited writer
 * `out`. writeArtifact casts the artifact to HspDPMember, and addDecisionPackage writes an opening
 * element with name, scenario and version properties, a description, the member definition shared
 * with budget requests, and then a budgetRequests section built from the package's children. Each
 * budget request gets the same properties and member definition but no children of its own, so
 * only one level of nesting is exported. Ids on the member are turned into names through the
 * planning bean. Each element is closed in reverse order of opening, so the nesting depends on
 * these calls running in this sequence.
 */
package com.brinera.planning.xml.writer;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObjectNote;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HspXMLDecisionPackageWirter extends HspLCMXMLWriter
{

    public HspXMLDecisionPackageWirter(HyperionPlanningBean planning, PrintWriter out, boolean closeWriterAfterWrite)
    {
        super(planning, out, closeWriterAfterWrite);
    }
    
    protected void writeArtifact(Object artifact) throws Exception
    {
        // The caller must pass an HspDPMember; any other object fails with a ClassCastException
        // before anything is written.
        addDecisionPackage((HspDPMember) artifact);
    }
    
    private void addDecisionPackage(HspDPMember dp) throws Exception
    {
        Properties prop = new Properties();
        prop.setProperty("name", dp.getName());
        // The scenario is not read from the member; it comes from the decision-package dimension
        // that the member belongs to.
        int scenarioId = planning.getDPDimension(dp.getDimId()).getScenarioId();
        prop.setProperty("scenario", planning.getScenario(scenarioId).getName());
        prop.setProperty("version", planning.getVersion(dp.getVersionId()).getName());
        // The element stays open so that the description, definition and budget requests below
        // nest inside it; the closeXMLelement at the end finishes it.
        addXMLelementWithProp(out, "decisionPackage", prop, null, false, true);
        
        addXMLelement(out, "description", HspUtils.nullToEmpty(dp.getDescription()));
        addDPMemberDef(dp);
        addBubdgetRequests(dp);
        closeXMLelement(out, "decisionPackage");
    }

    private void addBubdgetRequests(HspDPMember dp) throws Exception
    {
        // Each child is cast to HspDPMember in the loop, so every child of a package must be one.
        List<HspMember> brMembers = dp.getChildren();
        // A package with a null or empty child list writes no budgetRequests wrapper at all, not
        // an empty one.
        if (brMembers == null || brMembers.isEmpty())
            return;
        
        openXMLelement(out, "budgetRequests");
        for (HspMember brMember : brMembers)
        {
            addBudgetRequest((HspDPMember) brMember);
        }
        closeXMLelement(out, "budgetRequests");
    }
    
    /**
     * Mirrors addDecisionPackage but never looks at children, so any deeper members under a budget
     * request are not exported.
     */
    private void addBudgetRequest(HspDPMember br) throws Exception
    {
        Properties prop = new Properties();
        prop.setProperty("name", br.getName());
        int scenarioId = planning.getDPDimension(br.getDimId()).getScenarioId();
        prop.setProperty("scenario", planning.getScenario(scenarioId).getName());
        prop.setProperty("version", planning.getVersion(br.getVersionId()).getName());
        addXMLelementWithProp(out, "budgetRequest", prop, null, false, true);
        
        addXMLelement(out, "description", HspUtils.nullToEmpty(br.getDescription()));
        addDPMemberDef(br);
        closeXMLelement(out, "budgetRequest");
    }

    /**
     * Writes the fields shared by packages and requests in a fixed order. Numbers are written with
     * String.valueOf, so a rank of 3 becomes "3". Nullable text goes through nullToEmpty, so a
     * missing value still produces an element.
     */
    private void addDPMemberDef(HspDPMember dp) throws Exception
    {
        addXMLelement(out, "dpType", planning.getDPType(dp.getDpTypeId()).getName());
        addXMLelement(out, "versionDescription", HspUtils.nullToEmpty(dp.getVersionDescription()));
        addXMLelement(out, "rank", String.valueOf(dp.getRank()));
        addXMLelement(out, "budgetImpact", String.valueOf(dp.getBudgetImpact()));
        addXMLelement(out, "recurringBudget", String.valueOf(dp.getRecurringBudget()));
        // The justification is not held on the member; it is fetched separately by member id.
        addXMLelement(out, "justification", HspUtils.nullToEmpty(planning.getDPMemberJustification(dp.getId())));

        // When the id is zero or negative, or no member is found, the element is still written
        // with an empty value (see getBRDimMemberName).
        addXMLelement(out, "brDimMember", getBRDimMemberName(dp.getBrDimMemberId()));
        addXMLelement(out, "createrEntity", getCreaterEntityName(dp.getEntityId()));
        addXMLelement(out, "memberType", String.valueOf(dp.getMemberType()));
        // These four sections are each skipped entirely when their input is null or empty.
        addSharingEntities(dp.getSharingEntityIds());
        addReviewers(dp.getReviewerIds());
        addNotesAndAttachment(planning.getObjectNotes(dp.getId()));
        addDPAttributes(dp.getAttributes());
    }

    private void addDPAttributes(Vector<HspDPMemberAttribute> attributes)
    {
        if (HspUtils.isNullOrEmpty(attributes))
            return;
        openXMLelement(out, "dpAttributes");
        
        for (HspDPMemberAttribute attr : attributes)
        {
            Properties prop = new Properties();
            // The attribute name is looked up by id. A null value is written as "", so each
            // attribute always carries both properties.
            prop.setProperty("name", planning.getDPAttribute(attr.getAttributeId()).getAttributeName());
            prop.setProperty("value", HspUtils.nullToEmpty(attr.getAttributeValue()));
            addXMLelementWithProp(out, "attribute", prop, "", true, true); 
        }
        closeXMLelement(out, "dpAttributes");
    }

    private void addReviewers(int[] reviewerIds)
    {
        if (reviewerIds != null && reviewerIds.length > 0)
        {
            openXMLelement(out, "reviewers");
            for (int i = 0, iSize = reviewerIds.length; i < iSize; i++)
            {
                // Ids are resolved with getUserOrGroup, so a reviewer may be either a user or a
                // group name.
                addXMLelement(out, "reviewer", planning.getUserOrGroup(reviewerIds[i]).getName());
            }
            closeXMLelement(out, "reviewers");
        }
    }

    private void addSharingEntities(int[] sharingEntitieIds)
    {
        if (sharingEntitieIds != null && sharingEntitieIds.length > 0)
        {
            openXMLelement(out, "sharingEntities");
            for (int i = 0, iSize = sharingEntitieIds.length; i < iSize; i++)
            {
                addXMLelement(out, "sharingEntity", planning.getEntity(sharingEntitieIds[i]).getName());
            }
            closeXMLelement(out, "sharingEntities");
        }
    }

    private void addNotesAndAttachment(Vector<HspObjectNote> noteAttachments)
    {
        if (noteAttachments != null && !noteAttachments.isEmpty())
        {
            openXMLelement(out, "noteAttachments");
            for (HspObjectNote noteAttachment : noteAttachments)
            {
                openXMLelement(out, "noteAttachment");
                
                // Type and visibility are written as raw numbers, not as names.
                addXMLelement(out, "noteType", String.valueOf(noteAttachment.getNoteType())); 
                addXMLelement(out, "noteTitle", HspUtils.nullToEmpty(noteAttachment.getNoteTitle())); 
                addXMLelement(out, "noteContent", HspUtils.nullToEmpty(noteAttachment.getContents())); 
                addXMLelement(out, "noteVisibility", String.valueOf(noteAttachment.getNoteVisibility())); 
                addXMLelement(out, "noteAuthor", planning.getUser(noteAttachment.getAuthorId()).getName()); 
                // The author is resolved by id, but modifiedBy holds a name and is resolved with
                // getUserWithName. A null modifiedBy gives an empty noteModifiedBy element.
                String modifiedBy = noteAttachment.getModifiedBy() != null ? planning.getUserWithName(noteAttachment.getModifiedBy()).getName() : ""; 
                addXMLelement(out, "noteModifiedBy", modifiedBy); 
                // There is no null check here, unlike modified below, so every note is expected to
                // have a creation time. It is written as the number returned by getTime().
                addXMLelement(out, "noteCreated", String.valueOf(noteAttachment.getCreated().getTime()));
                // A note that was never modified still gets a noteModified element, with an empty
                // value.
                String modified = noteAttachment.getModified() != null ? String.valueOf(noteAttachment.getModified().getTime()) : "";
                addXMLelement(out, "noteModified", modified);
                
                closeXMLelement(out, "noteAttachment");
            }
            
            closeXMLelement(out, "noteAttachments");
        }
        
    }

    /**
     * Returns "" when the id is not positive or no entity is found. For example, entityId 0 gives
     * "" and no lookup is made.
     */
    private String getCreaterEntityName(int entityId)
    {
        String createrEntityName = "";
        if (entityId > 0)
        {
            HspEntity entity = planning.getEntity(entityId);
            if (entity != null)
            {
                createrEntityName = entity.getName();
            }
        }
        
        return createrEntityName;
    }
    
    /**
     * Same rule as getCreaterEntityName, with the lookup made in the budget request dimension. An
     * id of -1 or an unknown id yields "".
     */
    private String getBRDimMemberName(int brDimMemberId) 
    {
        String brMemberName = "";
        if (brDimMemberId > 0)
        {
            HspMember brMember = planning.getDimMember(HspConstants.kDimensionBudgetRequest, brDimMemberId);
            if (brMember != null)
            {
                brMemberName = brMember.getName();
            }
        }
        
        return brMemberName;
    }
}

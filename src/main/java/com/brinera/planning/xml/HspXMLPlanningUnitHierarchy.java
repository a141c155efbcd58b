/*
 * Imports a planning unit hierarchy from XML by streaming it through SAX and building a single
 * HspPMDimDef from it. The nested handler collects each element's text and forwards start and end
 * events to handleStartElement and handleEndElement. Those methods route each leaf value,
 * according to the last container element seen, into that container's attribute map. When the
 * container closes, the map becomes a dimension, primary member, secondary member, value
 * definition, owner or binding change on pmDimDef. The PMDimension section must come first because
 * every later section reads pmDimDef. The definition is saved once, and owner names that match no
 * user or group are gathered for isImportSuccessful.
 */
package com.brinera.planning.xml;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspPMDimDef;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.lcm.HspLCMHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMbrSelection;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPMDimension;
import com.brinera.planning.sql.HspPMMemberOwner;
import com.brinera.planning.sql.HspPMPrimaryMember;
import com.brinera.planning.sql.HspPMSVDimBinding;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUserOrGroup;
import com.brinera.planning.sql.HspVersion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class HspXMLPlanningUnitHierarchy
{
    /**
     * Element names compared against the SAX qName only, so namespace URIs play no part in
     * matching. The six capitalised names open a container section; the rest are leaf elements
     * whose text is stored under the same string as the key in that section's attribute map.
     */
    public static final String PLANNING_UNIT_HIERARCHY          = "PlanningUnitHierarchy";
    public static final String PM_DIMENSION                     = "PMDimension";
    public static final String DIMENSION                        = "dimension";
    public static final String DESCRIPTION                      = "description";
    public static final String DEFAULT_ENABLED_SETTING          = "defaultEnabledSetting";
    public static final String PRIMARY_ASCENDANT                = "primaryAscendant";
    public static final String DEFAULT_ENABLED_GENS             = "defaultEnabledGens";
    public static final String APPLY_DEFAULT_SETTING_ON_MOVE    = "applyDefaultSettingOnMove";
    public static final String PM_RULE_LIST_ID                  = "pmRuleListId";
    public static final String USED_IN                          = "usedIn";
    public static final String PM_PRIMARY_MEMBER                = "PMPrimaryMember";
    public static final String PRIMARY_MEMBER                   = "primaryMember";
    public static final String SECONDARY_DIM                    = "secondaryDim";
    public static final String SECONDARY_ASCENDANT              = "secondaryAscendant";
    public static final String ALLOWED_SECONDARY_REL_GENS       = "allowedSecondaryRelGens";
    public static final String AUTO_ENABLED_BY_REL_GEN          = "autoEnabledByRelGen";
    public static final String ENABLED_FOR_PM                   = "enabledForPM";
    public static final String PM_SECONDARY_MEMBER              = "PMSecondaryMember";
    public static final String SECONDARY_MEMBER                 = "secondaryMember";
    public static final String PM_MEMBER_OWNER                  = "PMMemberOwner";
    public static final String PM_OWNER                         = "pmOwner";
    public static final String OWNER_TYPE                       = "ownerType";
    public static final String OWNER_ORDER                      = "ownerOrder";
    public static final String PM_VALUE_DEF_MEMBER              = "PMValueDefMember";
    public static final String VALUE_DEF_MEMBER                 = "valueDefMember";
    public static final String PM_SVDIM_BINDING                 = "PMSVDimBinding";
    public static final String SCENARIO                         = "scenario";
    public static final String VERSION                          = "version";
    public static final String DP_MEMBER                        = "dpMember";

    private static final HspODLLogger logger                    = HspODLLogger.getLogger(HspLogComponent.XML);

    /**
     * Service used for every lookup, save and delete during the import; it is supplied by the
     * constructor and never replaced.
     */
    HyperionPlanningBean         HspPlanning                    = null;

    /**
     * Definition under construction; it stays null until the first PMDimension end tag, and every
     * later section dereferences it.
     */
    HspPMDimDef                  pmDimDef                       = null;
    /**
     * Each section map is created when its container starts, filled as its leaf elements end, and
     * read when the container ends; most are then set to null so stale values cannot leak into the
     * next section.
     */
    Map<String, String>          pmDimAttrs                     = null;
    Map<String, String>          pmPrimaryMemberAttrs           = null;
    Map<String, String>          pmSecondaryMemberAttrs         = null;
    Map<String, String>          pmMemberOwnerAttrs             = null;
    Map<String, String>          pmValueDefMbrAttrs             = null;
    Map<String, String>          pmSVDimBindingAttrs            = null;
    /**
     * Maps a secondary member name to the first member resolved under that name by any
     * PMSecondaryMember section, whatever its primary member. Value definitions and owners later
     * turn names back into ids through it, so the secondary members they name must appear earlier
     * in the document.
     */
    Map<String, HspMember>       pmSecondaryMembersMap          = new HashMap<String, HspMember>();

    /**
     * Set only when a container element starts and never cleared on its end, so it decides which
     * section map receives every leaf value until the next container begins.
     */
    public String                currentElement                 = "";
    /**
     * Guards savePMHierarchyDefinition so the definition is stored once, either before the first
     * binding or at the root's end tag, whichever comes first.
     */
    public boolean               isPUHSaved                     = false;
    
   
    /**
     * Becomes true as soon as getPMOwner fails to find an owner name, and then stays true for the
     * life of this object.
     */
    private boolean      nonExistentUsers                       = false;
    /**
     * Comma separated names of owners that could not be found, in document order.
     */
    private StringBuilder nonEixstentUsersList = new StringBuilder();

    public HspXMLPlanningUnitHierarchy(HyperionPlanningBean HspPlanning)
    {
        this.HspPlanning = HspPlanning;
    }

    /**
     * Parses the whole stream synchronously; all database changes happen inside the handler
     * callbacks while parse runs. The stream is closed in every case, including when parsing
     * throws.
     */
    public void parse(InputStream inputStream) throws Exception
    {
        XMLReader parser;

        try
        {
            parser = XMLReaderFactory.createXMLReader();
            // do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // Parameter entities are switched off as well as general ones, so neither kind of
            // external declaration is fetched.
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The bytes are decoded by the reader from HspUtils.createUTF8Reader rather than by
            // the parser's own encoding detection.
            InputSource is = new InputSource(HspUtils.createUTF8Reader(inputStream));
            parser.setContentHandler(new HspPlanningUnitXMLHandler(this));
            parser.parse(is);

        }
        finally
        {
            if (inputStream != null)
                inputStream.close();
        }

    }

    /**
     * Only the six container elements have any effect here; each one switches the routing context
     * and starts an empty attribute map, discarding any map left from an earlier section of the
     * same kind. Leaf and root start tags are ignored.
     */
    public void handleStartElement(String namespaceURI, String localname, String qName, Attributes atts) throws Exception
    {
        if (PM_DIMENSION.equals(qName))
        {
            currentElement = PM_DIMENSION;
            pmDimAttrs = new HashMap<String, String>();
        }
        else if (PM_PRIMARY_MEMBER.equals(qName))
        {
            currentElement = PM_PRIMARY_MEMBER;
            pmPrimaryMemberAttrs = new HashMap<String, String>();
        }
        else if (PM_SECONDARY_MEMBER.equals(qName))
        {
            currentElement = PM_SECONDARY_MEMBER;
            pmSecondaryMemberAttrs = new HashMap<String, String>();
        }
        else if (PM_MEMBER_OWNER.equals(qName))
        {
            currentElement = PM_MEMBER_OWNER;
            pmMemberOwnerAttrs = new HashMap<String, String>();
        }
        else if (PM_VALUE_DEF_MEMBER.equals(qName))
        {
            currentElement = PM_VALUE_DEF_MEMBER;
            pmValueDefMbrAttrs = new HashMap<String, String>();
        }
        else if(PM_SVDIM_BINDING.equals(qName))
        {
            currentElement = PM_SVDIM_BINDING;
            pmSVDimBindingAttrs = new HashMap<String, String>();
        }       

    }

    /**
     * Called once per end tag with that element's own text. The root element is checked by qName
     * before the routing context, so the root's end tag is never treated as a leaf of the last
     * section. Every other tag is routed by currentElement, and its leaf names store values while
     * the container's own name applies the collected map.
     */
    public void handleEndElement(String namespaceURI, String localname, String qName, String charString) throws Exception
    {

        if (PLANNING_UNIT_HIERARCHY.equals(qName))
        {
            if (!isPUHSaved)
            {
                // Saves here only if no binding section has already saved the definition.
                HspPlanning.savePMHierarchyDefinition(pmDimDef);
                isPUHSaved = true;
            }
        }
        else if (PM_DIMENSION.equals(currentElement))
        {
            if (DIMENSION.equals(qName))
            {
                pmDimAttrs.put(DIMENSION, charString);
            }
            else if (DESCRIPTION.equals(qName))
            {
                pmDimAttrs.put(DESCRIPTION, charString);
            }
            else if (DEFAULT_ENABLED_SETTING.equals(qName))
            {
                pmDimAttrs.put(DEFAULT_ENABLED_SETTING, charString);
            }
            else if (PRIMARY_ASCENDANT.equals(qName))
            {
                pmDimAttrs.put(PRIMARY_ASCENDANT, charString);
            }
            else if (DEFAULT_ENABLED_GENS.equals(qName))
            {
                pmDimAttrs.put(DEFAULT_ENABLED_GENS, charString);
            }
            else if (APPLY_DEFAULT_SETTING_ON_MOVE.equals(qName))
            {
                pmDimAttrs.put(APPLY_DEFAULT_SETTING_ON_MOVE, charString);
            }
            else if (PM_RULE_LIST_ID.equals(qName))
            {
                pmDimAttrs.put(PM_RULE_LIST_ID, charString);
            }
            else if (USED_IN.equals(qName))
            {
                pmDimAttrs.put(USED_IN, charString);
            }
            else if (PM_DIMENSION.equals(qName))
            {
                // Looks up the dimension by its name to decide between updating an existing
                // hierarchy and creating a new one.
                HspPMDimension pmDim = HspPlanning.getPMDimension(pmDimAttrs.get(DIMENSION));

                if (pmDim != null)
                {
                    //planning unit exists, remove all the primary, secondary, owner and pmsv dim binding  definitions before updating the basic dim def                
                    pmDimDef = HspPlanning.getPMDimDef(pmDim.getPMDimId());

                    // Iterates over a copy, so removing primary members from the definition does
                    // not disturb the loop.
                    List<HspPMPrimaryMember> pmPrimaryMembers = new ArrayList<HspPMPrimaryMember>(pmDimDef.getPrimaryMembers());

                    if (!HspUtils.isNullOrEmpty(pmPrimaryMembers))
                    {
                        for (HspPMPrimaryMember pmPrimaryMember : pmPrimaryMembers)
                        {
                            // Secondary members are cleared before their primary member is
                            // removed, for every primary member.
                            pmDimDef.setSecondaryMembers(pmPrimaryMember, null); // passing null as an argument will trigger removal
                             
                            pmDimDef.removePrimaryMember(pmPrimaryMember.getPrimaryMemberId());
                        }
                    }

                    pmDimDef.setPMMemberOwners(null);// passing null as an argument will trigger removal

                    // Also drops the value definition entries, so the section that follows
                    // rebuilds the existing hierarchy from the document alone.
                    pmDimDef.resetValueDefMbrsMap();

                    // deleting any existing pm sv dimension bindings so that newer bindings can be added now
                    try
                    {
                        // Bindings are removed from storage immediately, not through pmDimDef. Any
                        // failure is only logged, so the import carries on with whatever bindings
                        // remain.
                        Vector<HspPMSVDimBinding> pmSVDimBindings = HspPlanning.getPMSVDimBindingsByPMDimId(pmDim.getPMDimId());
                        for(HspPMSVDimBinding pmSVDimBinding : pmSVDimBindings)
                        {
                            HspPlanning.deletePMSVDimBinding(pmSVDimBinding);
                        }                        
                    }
                    catch (Exception e)
                    {
                        logger.info("error occured while deleting PMSV binding" + e.getMessage());                        
                    }
                }
                else
                {
                    //this is a new planning unit hierarchy being imported
                    pmDimDef = new HspPMDimDef(null, null, null);
                }

                // Works on an updatable clone of the definition's dimension, and writes it back
                // through updatePMDimension once all fields are set.
                pmDim = pmDimDef.getPMDimension();
                pmDim = (HspPMDimension)pmDim.cloneForUpdate();

                pmDim.setObjectType(HspConstants.gObjType_PMDimension);
                pmDim.setObjectName(pmDimAttrs.get(DIMENSION));
                pmDim.setDescription(HspUtils.nullToEmpty(pmDimAttrs.get(DESCRIPTION)));
                // Integer and boolean fields keep the dimension's current value when the element
                // is absent. For example, a document without defaultEnabledSetting leaves
                // getDefaultEnabledSetting() unchanged, while a missing description becomes an
                // empty string.
                pmDim.setDefaultEnabledSetting(HspUtils.getIntegerFromString(pmDimAttrs.get(DEFAULT_ENABLED_SETTING), pmDim.getDefaultEnabledSetting()));

                // The primary ascendant is resolved as a member of the entity dimension by name;
                // the element is expected to be present.
                pmDim.setPrimaryAscendantId(HspLCMHelper.getDimMember(HspConstants.kDimensionEntity, pmDimAttrs.get(PRIMARY_ASCENDANT), HspPlanning).getId());

                pmDim.setDefaultEnabledGens(HspUtils.nullToEmpty(pmDimAttrs.get(DEFAULT_ENABLED_GENS)));
                pmDim.setApplyDefaultSettingOnMove(HspUtils.getBooleanFromString(pmDimAttrs.get(APPLY_DEFAULT_SETTING_ON_MOVE), pmDim.isApplyDefaultSettingOnMove()));
                pmDim.setPMRuleListId(HspUtils.getIntegerFromString(pmDimAttrs.get(PM_RULE_LIST_ID), pmDim.getPMRuleListId()));

                // usedIn keeps its current value when the usedIn element is empty or missing;
                // otherwise the plan type is looked up by name.
                pmDim.setUsedIn(getPUHPlanTypeId(pmDim, pmDimAttrs.get(USED_IN)));

                pmDimDef.updatePMDimension(pmDim);

                // Cleared so that a later PMDimension end without a fresh start cannot reuse these
                // values.
                pmDimAttrs = null;
            }
        }
        
        else if (PM_PRIMARY_MEMBER.equals(currentElement))
        {
            if (PRIMARY_MEMBER.equals(qName))
            {
                pmPrimaryMemberAttrs.put(PRIMARY_MEMBER, charString);
            }
            else if (SECONDARY_DIM.equals(qName))
            {
                pmPrimaryMemberAttrs.put(SECONDARY_DIM, charString);
            }
            else if (SECONDARY_ASCENDANT.equals(qName))
            {
                pmPrimaryMemberAttrs.put(SECONDARY_ASCENDANT, charString);
            }
            else if (ALLOWED_SECONDARY_REL_GENS.equals(qName))
            {
                pmPrimaryMemberAttrs.put(ALLOWED_SECONDARY_REL_GENS, charString);
            }
            else if (AUTO_ENABLED_BY_REL_GEN.equals(qName))
            {
                pmPrimaryMemberAttrs.put(AUTO_ENABLED_BY_REL_GEN, charString);
            }
            else if (ENABLED_FOR_PM.equals(qName))
            {
                pmPrimaryMemberAttrs.put(ENABLED_FOR_PM, charString);
            }
            else if (PM_PRIMARY_MEMBER.equals(qName))
            {
                // create/update primary member
                HspMember member = HspLCMHelper.getDimMember(HspConstants.kDimensionEntity, pmPrimaryMemberAttrs.get(PRIMARY_MEMBER), HspPlanning);

                // The primary member is fetched from the definition with the true flag, unlike the
                // later sections, which look up only with the member, and it is then cloned for
                // editing.
                HspPMPrimaryMember pmPrimaryMember = pmDimDef.getPrimaryMember(member, true);
                pmPrimaryMember = (HspPMPrimaryMember)pmPrimaryMember.cloneForUpdate();

                // The secondary dimension is set before the ascendant is resolved, because
                // getSecondaryAscendant looks the ascendant up in the member's secondaryDimId.
                pmPrimaryMember.setSecondaryDimId(getSecondaryDim(pmPrimaryMember, pmPrimaryMemberAttrs.get(SECONDARY_DIM)));

                pmPrimaryMember.setSecondaryAscendantId(getSecondaryAscendant(pmPrimaryMember, pmPrimaryMemberAttrs.get(SECONDARY_ASCENDANT)));

                pmPrimaryMember.setAllowedSecondaryRelGens(HspUtils.nullToEmpty(pmPrimaryMemberAttrs.get(ALLOWED_SECONDARY_REL_GENS)));

                // Both flags fall back to the member's current values when their elements are
                // absent.
                pmPrimaryMember.setAutoEnabledByRelGen(HspUtils.getBooleanFromString(pmPrimaryMemberAttrs.get(AUTO_ENABLED_BY_REL_GEN), pmPrimaryMember.isAutoEnabledByRelGen()));

                pmPrimaryMember.setEnabledForPm(HspUtils.getBooleanFromString(pmPrimaryMemberAttrs.get(ENABLED_FOR_PM), pmPrimaryMember.isEnabledForPm()));

                pmDimDef.updatePrimaryMember(pmPrimaryMember);

                pmPrimaryMemberAttrs = null;
            }

        }
        else if (PM_SECONDARY_MEMBER.equals(currentElement))
        {
            // A secondary member section names its primary member and one secondary member; each
            // section appends exactly one member to that primary's list.
            if (PRIMARY_MEMBER.equals(qName))
            {
                pmSecondaryMemberAttrs.put(PRIMARY_MEMBER, charString);
            }
            else if (SECONDARY_MEMBER.equals(qName))
            {
                pmSecondaryMemberAttrs.put(SECONDARY_MEMBER, charString);
            }
            else if (PM_SECONDARY_MEMBER.equals(qName))
            {
                HspMember member = HspLCMHelper.getDimMember(HspConstants.kDimensionEntity, pmSecondaryMemberAttrs.get(PRIMARY_MEMBER),
                                                             HspPlanning);
                // The primary member must already be in the definition, so its PMPrimaryMember
                // section has to come earlier in the document.
                HspPMPrimaryMember pmPrimaryMember = pmDimDef.getPrimaryMember(member);

                HspMember secondaryMember = null;

                List<HspMember> secMembers = pmDimDef.getSecondaryMembers(pmPrimaryMember);

                //copying the list before adding to it
                secMembers = new ArrayList<HspMember>(secMembers.subList(0, secMembers.size()));

                // The secondary member is resolved by name inside the primary member's secondary
                // dimension.
                secondaryMember = HspLCMHelper.getDimMember(pmPrimaryMember.getSecondaryDimId(),
                                                    pmSecondaryMemberAttrs.get(SECONDARY_MEMBER), HspPlanning);

                // add new secondary member
                secMembers.add(secondaryMember);
                // The first resolution of a name wins; a later section with the same secondary
                // name, even under another primary, leaves the map entry unchanged.
                if (pmSecondaryMembersMap.get(pmSecondaryMemberAttrs.get(SECONDARY_MEMBER)) == null)
                {
                    pmSecondaryMembersMap.put(pmSecondaryMemberAttrs.get(SECONDARY_MEMBER), secondaryMember);
                }

                // Writes back the whole list; for example, two existing members plus this one
                // makes a list of three.
                pmDimDef.setSecondaryMembers(pmPrimaryMember, secMembers);
                pmSecondaryMemberAttrs = null;

            }

        }
        else if (PM_VALUE_DEF_MEMBER.equals(currentElement))
        {
            if (PRIMARY_MEMBER.equals(qName))
            {
                pmValueDefMbrAttrs.put(PRIMARY_MEMBER, charString);
            }
            else if (SECONDARY_MEMBER.equals(qName))
            {
                pmValueDefMbrAttrs.put(SECONDARY_MEMBER, charString);
            }
            else if (VALUE_DEF_MEMBER.equals(qName))
            {
                pmValueDefMbrAttrs.put(VALUE_DEF_MEMBER, charString);
            }
            else if (PM_VALUE_DEF_MEMBER.equals(qName))
            {
                // The member selection is parsed against the hierarchy's plan type, taken from
                // usedIn as set by the PMDimension section.
                int planType = pmDimDef.getPMDimension().getUsedIn();
                HspMbrSelection mbrSel = HspCSM.getMbrSelection(pmValueDefMbrAttrs.get(VALUE_DEF_MEMBER), 6, null,
                                                          HspPlanning.getHspJS(), planType, HspPlanning.getSessionId());
                HspMember member = HspLCMHelper.getDimMember(HspConstants.kDimensionEntity, pmValueDefMbrAttrs.get(PRIMARY_MEMBER), HspPlanning);
                String secondaryMemberName = pmValueDefMbrAttrs.get(SECONDARY_MEMBER);
                int primaryMemberId = pmDimDef.getPrimaryMember(member).getPrimaryMemberId();
                // An empty secondary name yields id 0; otherwise the id comes from the member
                // recorded by an earlier secondary member section.
                int secondaryMemberId = getSecondaryMemberId(pmSecondaryMembersMap.get(secondaryMemberName), secondaryMemberName);

                pmDimDef.setValueDefMbrs(primaryMemberId, secondaryMemberId, mbrSel);

            }

        }
        else if (PM_MEMBER_OWNER.equals(currentElement))
        {
            if (DIMENSION.equals(qName))
            {
                pmMemberOwnerAttrs.put(DIMENSION, charString);
            }
            else if (PRIMARY_MEMBER.equals(qName))
            {
                pmMemberOwnerAttrs.put(PRIMARY_MEMBER, charString);
            }
            else if (SECONDARY_MEMBER.equals(qName))
            {
                pmMemberOwnerAttrs.put(SECONDARY_MEMBER, charString);
            }
            else if (PM_OWNER.equals(qName))
            {
                pmMemberOwnerAttrs.put(PM_OWNER, charString);
            }
            else if (OWNER_TYPE.equals(qName))
            {
                pmMemberOwnerAttrs.put(OWNER_TYPE, charString);
            }
            else if (OWNER_ORDER.equals(qName))
            {
                pmMemberOwnerAttrs.put(OWNER_ORDER, charString);
            }
            else if (PM_MEMBER_OWNER.equals(qName))
            {
                // Owners whose name is too short or unknown get -1 and are skipped entirely;
                // unknown names are recorded for the caller.
                int ownerId = getPMOwner(pmMemberOwnerAttrs.get(PM_OWNER));
                if(ownerId > 0)
                {
                    // The new owner is appended to the definition's current list and the list is
                    // set back, so owners accumulate across sections.
                    List<HspPMMemberOwner> pmMemberOwners = pmDimDef.getPMMemberOwners();
    
                    HspPMMemberOwner pmMemberOwner = new HspPMMemberOwner();
                    HspMember member = HspLCMHelper.getDimMember(HspConstants.kDimensionEntity, pmMemberOwnerAttrs.get(PRIMARY_MEMBER), HspPlanning);
                    HspPMPrimaryMember pmPrimaryMember = pmDimDef.getPrimaryMember(member);
    
                    pmMemberOwner.setPMDimId(pmDimDef.getPMDimension().getPMDimId());
                    pmMemberOwner.setPrimaryMemberId(pmPrimaryMember.getPrimaryMemberId());
                    // When no secondary name is given, the new owner keeps its own default
                    // secondary member id.
                    pmMemberOwner.setSecondaryMemberId(getSecondaryMemberId(pmMemberOwner,
                                                                            pmSecondaryMembersMap.get(pmMemberOwnerAttrs.get(SECONDARY_MEMBER)),
                                                                            pmMemberOwnerAttrs.get(SECONDARY_MEMBER)));
                    pmMemberOwner.setPMOwnerId(ownerId);
                    // Owner type and order keep the defaults of a fresh HspPMMemberOwner when
                    // their elements are absent.
                    pmMemberOwner.setOwnerType(HspUtils.getIntegerFromString(pmMemberOwnerAttrs.get(OWNER_TYPE), pmMemberOwner.getOwnerType()));
                    pmMemberOwner.setOwnerOrder(HspUtils.getIntegerFromString(pmMemberOwnerAttrs.get(OWNER_ORDER), pmMemberOwner.getOwnerOrder()));
        
                    pmMemberOwners.add(pmMemberOwner);
        
                    pmDimDef.setPMMemberOwners(pmMemberOwners);
                    
                }
                pmMemberOwnerAttrs = null;
            }

        }
        else if (PM_SVDIM_BINDING.equals(currentElement))
        {
            if (SCENARIO.equals(qName))
            {
                pmSVDimBindingAttrs.put(SCENARIO, charString);
            }
            else if (VERSION.equals(qName))
            {
                pmSVDimBindingAttrs.put(VERSION, charString);
            }
            else if (DP_MEMBER.equals(qName))
            {
                pmSVDimBindingAttrs.put(DP_MEMBER, charString);
            }            
            else if(PM_SVDIM_BINDING.equals(qName))
            {
                //we commit the imported PUH and all it's entities here before adding any pmsv dim bindings 
                if (!isPUHSaved)
                {
                    HspPlanning.savePMHierarchyDefinition(pmDimDef);
                    isPUHSaved = true;
                }
                
                // Any binding is keyed by scenario, version and data-pushing member ids; the
                // scenario and version must exist, because their ids are read without a null
                // check.
                HspPMSVDimBinding pmSVDimBinding = null;
                HspScenario scenario = HspPlanning.getScenario(pmSVDimBindingAttrs.get(SCENARIO));
                HspVersion version = HspPlanning.getVersion(pmSVDimBindingAttrs.get(VERSION));
                int scenarioId = scenario.getId();
                int versionId = version.getId(); 
                // An empty dpMember element gives id 0.
                int dpMemberId = getDPMemberId(scenario.getName(), version.getName(), pmSVDimBindingAttrs.get(DP_MEMBER));
                try
                {
                    // A failing lookup is ignored and treated the same as finding no binding.
                    pmSVDimBinding = HspPlanning.getPMSVDimBinding(scenarioId, versionId, dpMemberId);
                }
                catch (Exception e){}
                
                //if the exsiting pm sv dimension binnding and the current pm sv dimension binding
                //(trying to import) have different pm dimensions, we delete the old entry and 
                //start fresh
                if(pmSVDimBinding != null && 
                    !HspPlanning.getPMDimension(pmSVDimBinding.getPMDimId()).getName().equals(pmDimDef.getPMDimension().getName()))
                {
                    // Dimensions are compared by name, so a binding already held by this hierarchy
                    // is left as it is and is not added again.
                    HspPlanning.deletePMSVDimBinding(pmSVDimBinding);
                    pmSVDimBinding = null;
                }
                
                // A new binding is created only when none is left for this scenario, version and
                // member triple.
                if(pmSVDimBinding == null)
                {
                    pmSVDimBinding = new HspPMSVDimBinding(pmDimDef.getPMDimension().getPMDimId(), scenarioId, versionId, dpMemberId);
                    HspPlanning.addPMSVDimBinding(pmSVDimBinding);
                }
            }
            
        }

    }

    /**
     * Returns the id of the user or group with this name, or -1. Null names and names shorter than
     * two characters return -1 without a lookup or a record. An unknown name sets the flag and is
     * appended to the list; for example, unknown names a1 then b2 produce a1, b2.
     */
    private int getPMOwner(String ownerName)
    {
        if(ownerName != null && ownerName.length() > 1)
        {
            HspUserOrGroup owner = HspPlanning.getUserOrGroupByName(ownerName);
            if(owner == null)
            {
                nonExistentUsers = true;
                if(nonEixstentUsersList.length() > 0)
                {
                    nonEixstentUsersList.append(", ");
                }
                nonEixstentUsersList.append(ownerName);
                return -1;
            }
            return owner.getId();
        }
        return -1;
    }

    /**
     * Overload for owners, which falls back to the owner object's current secondary member id when
     * no name is given.
     */
    private int getSecondaryMemberId(HspPMMemberOwner pmMemberOwner, HspMember secondaryMember, String secondaryMemberName)
    {
        if(secondaryMemberName != null && secondaryMemberName.length() > 0)
        {
            return secondaryMember.getId();
        }
        return pmMemberOwner.getSecondaryMemberId();
    }

    /**
     * Overload for value definitions, which falls back to 0 when no name is given.
     */
    private int getSecondaryMemberId(HspMember secondaryMember, String secondaryMemberName)
    {
        return (HspUtils.isNullOrEmpty(secondaryMemberName)) ? 0 : secondaryMember.getId();
    }

    /**
     * Resolves the name in the primary member's secondary dimension, or keeps the current
     * ascendant id when the name is null or empty.
     */
    private int getSecondaryAscendant(HspPMPrimaryMember pmPrimaryMember, String secondaryAscendantName)
    {
        if(secondaryAscendantName != null && secondaryAscendantName.length() > 0)
        {
            return HspLCMHelper.getDimMember(pmPrimaryMember.secondaryDimId, secondaryAscendantName, HspPlanning).getId();
        }
        return pmPrimaryMember.getSecondaryAscendantId();
    }

    /**
     * Resolves the name to a dimension id, or keeps the current secondary dimension when the name
     * is null or empty.
     */
    private int getSecondaryDim(HspPMPrimaryMember pmPrimaryMember, String secondaryDimName)
    {
        if(secondaryDimName != null && secondaryDimName.length() > 0)
        {
            return getDimension(secondaryDimName).getId();
        }
        return pmPrimaryMember.getSecondaryDimId();
    }

    /**
     * Unlike the other lookups here, a missing dimension raises MSG_INVALID_DIM_NAME with the name
     * under DIM_NAME.
     */
    private HspDimension getDimension(String name)
    {
        HspDimension dim;
        dim = HspPlanning.getDimension(name);
        if (dim == null)
        {
            Properties prop = new Properties();
            prop.put("DIM_NAME", name);
            throw new HspRuntimeException("MSG_INVALID_DIM_NAME", prop);
        }
        return dim;
    }
    
    /**
     * The scenario and version names are passed along so the member is looked up within that pair.
     */
    private int getDPMemberId(String scenarioName, String versionName, String dpMemberName)
    {
        if (HspUtils.isNullOrEmpty(dpMemberName))
        {
            return 0;
        }
        
        HspDPMember dpMember = HspLCMHelper.getDPMember(scenarioName, versionName, dpMemberName, HspPlanning);
        
        return dpMember.getId();
    }
    
    /**
     * Converts a plan type name to its plan type value, keeping the dimension's current usedIn
     * value when the name is null or empty.
     */
    private int getPUHPlanTypeId(HspPMDimension pmDim, String planTypeName)
    {
        if(HspUtils.isNullOrEmpty(planTypeName)) 
        {
            return pmDim.getUsedIn();
        }        
        return HspLCMHelper.getPlanType(planTypeName, HspPlanning).getPlanType();
        
    }
    

    /**
     * Adapts SAX callbacks to the outer object. It keeps one text buffer per open element, so each
     * element receives only its own text and none from its children.
     */
    public static class HspPlanningUnitXMLHandler extends DefaultHandler
    {
        private HspXMLPlanningUnitHierarchy    xmlParser      = null;
        /**
         * Its depth equals the number of currently open elements, because each start pushes a
         * buffer and each end pops one.
         */
        private Stack<StringBuffer>      charBuffStack  = new Stack<StringBuffer>();

        public HspPlanningUnitXMLHandler(HspXMLPlanningUnitHierarchy xmlParser)
        {
            this.xmlParser = xmlParser;
        }

        public void startElement(String namespaceURI, String localname, String qName, Attributes atts) throws SAXException
        {
            try
            {
                // The buffer is pushed before delegation, so the stack stays balanced with
                // endElement even when handleStartElement throws.
                charBuffStack.push(new StringBuffer());
                xmlParser.handleStartElement(namespaceURI, localname, qName, atts);
            }
            catch (HspRuntimeException e)
            {
                // HspRuntimeException and SAXException pass through unchanged; any other exception
                // is logged and wrapped as MSG_UNKNOWN, which the unchecked type allows despite
                // the SAXException signature.
                throw e;
            }
            catch (SAXException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                logger.throwing(e);
                throw new HspRuntimeException("MSG_UNKNOWN", e);

            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException
        {
            // SAX may split one text node across several calls, so the pieces are appended to the
            // innermost open element's buffer.
            charBuffStack.peek().append(new String(ch, start, length));
        }

        public void endElement(String namespaceURI, String localname, String qName) throws SAXException
        {
            try
            {
                // The whole text of the element closing now is passed as charString, including
                // surrounding whitespace.
                xmlParser.handleEndElement(namespaceURI, localname, qName, charBuffStack.peek().toString());
            }
            catch (HspRuntimeException e)
            {
                throw e;
            }
            catch (SAXException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                logger.throwing(e);
                throw new HspRuntimeException("MSG_UNKNOWN", e);
            }
            finally
            {
                // Popped in finally so the buffer is discarded even when the end handler fails.
                charBuffStack.pop();
            }
        }

    }
    
    /**
     * Only meaningful after parse has finished.
     */
    public boolean hasNonExistentUsers()
    {
        return nonExistentUsers;
    }
    
    /**
     * Returns the live builder itself, so changes made by the caller alter the stored list.
     */
    public StringBuilder getNonEixstentUsersList()
    {
        return nonEixstentUsersList;
    }
    
    /**
     * Returns false only when some owner name could not be matched; other lookup failures during
     * parse throw instead of being reported here.
     */
    public boolean isImportSuccessful()
    {
        if(hasNonExistentUsers())
        {
            return false;
        }
        
        return true;
    }
}

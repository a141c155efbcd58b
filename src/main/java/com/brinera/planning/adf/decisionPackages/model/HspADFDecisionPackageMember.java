/*
 * Wraps one decision-package member record and the dimension record it belongs to as a bindable
 * bean, turning the names a user enters into ids on those records and turning ids back into
 * display names. The scenario, entity and version setters strip quotes, resolve the name through
 * the planning bean, and write an id only when a match is found. Their getters reverse this, using
 * the alias preference read once at construction. Fifteen positional attribute slots are exposed
 * as raw and display values, backed by per-slot cache fields. Several setters do nothing, so that
 * read-only properties can still be bound in both directions.
 */
package com.brinera.planning.adf.decisionPackages.model;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspDPAttributeHelper;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspDPAttribute;
import com.brinera.planning.sql.HspDPDimension;
import com.brinera.planning.sql.HspDPMember;
import com.brinera.planning.sql.HspDPMemberAttribute;
import com.brinera.planning.sql.HspDPType;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspVersion;

import java.util.ArrayList;
import java.util.List;

public class HspADFDecisionPackageMember extends HspADFCachedObject
{

  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);

  /**
   * Held only in this wrapper; it is not read from or written to dpMember, and formattedAmount is
   * not derived from it, so callers set the two separately.
   */
  private double amount;
  /**
   * Workflow label kept only in the wrapper; it starts as "Not Started" and is never pushed to
   * dpMember.
   */
  private String state =  "Not Started";
  private String formattedAmount = "";
  private boolean editable = false;
  /**
   * The planning bean, member and dimension are package-private and are set together by the
   * three-argument constructor; planning has no setter here, so methods that use it need that
   * constructor or a same-package assignment.
   */
  HyperionPlanningBean planning;
  HspDPMember dpMember;
  HspDPDimension dpDimension;
  private List<QuestionCategory> questionCategories;
  /**
   * Set by callers and returned as given; it is independent of getChildren, which always rebuilds
   * from dpMember.
   */
  private List<HspADFDecisionPackageMember> childRequests;
  private String dpReviewers;
  /**
   * Captured once from the user's preferences in the constructor, so later preference changes do
   * not affect a wrapper that already exists.
   */
  private boolean showAlias = false;
  private int yearId;

  /**
   * Per-slot caches shared by the raw getter, display getter and setter of the same index, so when
   * a slot is absent whichever of them ran last decides what is returned.
   */
  private String att1Val;
  private String att2Val;
  private String att3Val;
  private String att4Val;
  private String att5Val;
  private String att6Val;
  private String att7Val;
  private String att8Val;
  private String att9Val;
  private String att10Val;
  private String att11Val;
  private String att12Val;
  private String att13Val;
  private String att14Val;
  private String att15Val;



  /**
   * Leaves planning, dpMember and dpDimension null; only the member and dimension can be supplied
   * afterwards through setters.
   */
  public HspADFDecisionPackageMember()
  {
  }


  public HspADFDecisionPackageMember(HyperionPlanningBean planning, HspDPDimension dpDimension, HspDPMember dpMember)
  {
    // The member is stored in the inherited object field as well as in dpMember, so the base class
    // holds the same record this wrapper edits.
    object = dpMember;
    this.planning = planning;
    this.dpDimension = dpDimension;
    this.dpMember = dpMember;
    // Read once here; every name getter below passes this flag to planning.getAlias.
    showAlias = planning.getPreferencesOrDefault().getShowPUAlias();
    
  }

  public HspDPDimension getDPDimension()
  {
    return dpDimension;
  }

  public void setDpMember(HspDPMember dpMember)
  {
    this.dpMember = dpMember;
  }

  public HspDPMember getDpMember()
  {
    return dpMember;
  }


  public void setDpDimension(HspDPDimension dpDimension)
  {
    this.dpDimension = dpDimension;
  }

  public void setAmount(double amount)
  {
    this.amount = amount;
  }

  public double getAmount()
  {
    return amount;
  }

  /**
   * The scenario id is written to the dimension, not the member, so it changes every wrapper that
   * shares this dimension, including each child built by getChildren. A name that does not resolve
   * leaves the id unchanged.
   */
  public void setScenarioName(String scenarioName)
  {
    // Quotes are stripped before lookup, so a quoted name such as "Plan" matches the same member
    // as the bare name Plan.
    scenarioName = HspUtils.removeQuotes(scenarioName);
    // 31: scenario dimension
    HspMember scenario = planning.getDimMemberByAlias(HspConstants.kDimensionScenario, scenarioName,true);
    if (scenario != null)
    {
      getDPDimension().setScenarioId(scenario.getId());
    }
  }

  /**
   * Returns null rather than an empty string when the dimension's scenario id does not resolve.
   */
  public String getScenarioName()
  {
    HspScenario scenario = planning.getScenario(getDPDimension().getScenarioId());
    if (scenario != null)
    {
      return planning.getAlias(scenario,showAlias);
    }
    return null;
  }

  /**
   * Unlike the scenario, the entity id is stored on the member itself; an unknown name is ignored
   * and the old id stays.
   */
  public void setEntityName(String entityName)
  {
    entityName = HspUtils.removeQuotes(entityName);
    // 33: entity dimension
    HspMember entity = planning.getDimMemberByAlias(HspConstants.kDimensionEntity, entityName,true);
    if (entity != null)
    {
      getDpMember().setEntityId(entity.getId());
    }
  }

  public String getEntityName() throws Exception
  {
    HspEntity entity = planning.getEntity(getDpMember().getEntityId());
    if (entity != null)
    {
      return planning.getAlias(entity,showAlias);
    }
    return null;
  }

  /**
   * Versions are looked up by name through getVersion, not by alias as scenario and entity are,
   * while the getter below returns the alias.
   */
  public void setSelectedVersionName(String versionName)
  {
    versionName = HspUtils.removeQuotes(versionName);
    HspVersion version = planning.getVersion(versionName);
    if (version != null)
    {
      getDpMember().setVersionId(version.getId());
    }
  }

  public String getSelectedVersionName()
  {
    HspVersion version = planning.getVersion(getDpMember().getVersionId());
    if (version != null)
    {
      return planning.getAlias(version,showAlias);
    }
    return null;
  }


  public void setRank(int rank)
  {
    getDpMember().setRank(rank);
  }

  public int getRank()
  {
    return getDpMember().getRank();
  }


  /**
   * A null argument leaves the flag untouched; "Include" in any case, such as "include", sets
   * true, and any other text, such as "Exclude" or "", sets false.
   */
  public void setBudgetImpact(String budgetImpact)
  {
    if (budgetImpact != null)
    {
        if (budgetImpact.equalsIgnoreCase("Include"))
        {
      getDpMember().setBudgetImpact(true);
        }
        else
        {
          getDpMember().setBudgetImpact(false);
        }
    }
  }

  /**
   * Mirrors the setter, so a value read here and written back through setBudgetImpact leaves the
   * flag unchanged.
   */
  public String getBudgetImpact()
  {
    if (getDpMember().getBudgetImpact())
    {
    return "Include";
    }
    return "Exclude";
  }

  /**
   * Expects the member's type id to resolve through planning.getDPType, since the name is read
   * from the result without a null check.
   */
  public String getDPTypeName()
  {
    int dpTypeId = getDpMember().getDpTypeId();
    HspDPType dpType = planning.getDPType(dpTypeId);
    return dpType.getName();
  }

  /**
   * The type cannot be changed through this wrapper; the setter exists only so the property has a
   * write side.
   */
  public void setDPTypeName(String name)
  {
    //noop
  }


  public void setJustification(String justification)
  {
    getDpMember().setJustification(justification);
  }

  public String getJustification()
  {
    return getDpMember().getJustification();
  }


  /**
   * The same text is written to both the description and the version description, so the two stay
   * equal when edited through this wrapper.
   */
  public void setDescription(String description)
  {
    getDpMember().setDescription(description);
    getDpMember().setVersionDescription(description);
  }

  public String getDescription()
  {
    return getDpMember().getDescription();
  }

  public String getDPDimensionName()
  {
    return getDPDimension().getObjectName();
  }

  public void setDPDimensionName(String dpDimName)
  {
    getDPDimension().setObjectName(dpDimName);
  }

  public String getDPMemberName()
  {
    return getDpMember().getObjectName();
  }

  public void setDPMemberName(String dpMemberName)
  {
    getDpMember().setObjectName(dpMemberName);
  }

  public void setState(String state)
  {
    this.state = state;
  }

  public String getState()
  {
    return state;
  }

  /**
   * The id always comes from the wrapped member through getId, so any value passed here is
   * dropped.
   */
  public void setId(int id)
  {
    //noop, refer to getId
  }

  @Override
  public int getId()
  {
    return getDpMember().getId();
  }

  public void setQuestionCategories(List<QuestionCategory> questionCategories)
  {
    this.questionCategories = questionCategories;
  }

  public List<QuestionCategory> getQuestionCategories()
  {
    return questionCategories;
  }


  /**
   * Builds new wrappers on every call, so the returned objects differ between calls and edits to
   * one list are not seen in the next. Each child shares this planning bean and dimension, and a
   * null child list yields an empty list.
   */
  public List<HspADFDecisionPackageMember> getChildren()
  {
    List<HspADFDecisionPackageMember> adfChildren = new ArrayList<HspADFDecisionPackageMember>();
    List<HspDPMember> children = getDpMember().getChildren();
    if (children != null)
    {
      for (HspDPMember member : children)
      {
        HspADFDecisionPackageMember adfMember = new HspADFDecisionPackageMember(planning, getDPDimension(), member);
        adfChildren.add(adfMember);
      }
    }
    return adfChildren;
  }

  public void setChildRequests(List<HspADFDecisionPackageMember> childRequests)
  {
    this.childRequests = childRequests;
  }

  public List<HspADFDecisionPackageMember> getChildRequests()
  {
    return childRequests;
  }

  public void setFormattedAmount(String formattedAmount)
  {
    this.formattedAmount = formattedAmount;
  }

  public String getFormattedAmount()
  {
    return formattedAmount;
  }

  /**
   * The created and modified values are converted with String.valueOf, so the text is that value's
   * string form; their setters below do nothing.
   */
  public String getCreated()
  {
    return String.valueOf(getDpMember().getCreated());
  }

  public String getModified()
  {
    return String.valueOf(getDpMember().getModified());
  }

  public String getModifiedBy()
  {
    return getDpMember().getModifiedBy();
  }

  public void setCreated(String created)
  {
    //noop: read only property
  }

  public void setModified(String modified)
  {
    //noop: read only property
  }

  public void setModifiedBy(String modifiedBy)
  {
    //noop: read only property
  }
   /**
    * The argument is stored as editable as given, despite its parameter name.
    */
   public void setEditable(boolean readOnly)
  {
    this.editable = readOnly;
  }

  /**
   * Asks the planning bean whether the current user owns the unit formed by the dimension's
   * scenario, this member's version and entity, and the id passed in rather than this member's own
   * id.
   */
  public boolean getEditable(int dpMemberId)
  {
    HspUser user = planning.getUser();
    return planning.isOwnerOfPU(user, getDPDimension().getScenarioId(), getDpMember().getVersionId(), getDpMember().getEntityId(), dpMemberId);
  }

  public void setDpReviewers(String dpReviewers)
  {
    this.dpReviewers = dpReviewers;
  }

  public String getDpReviewers()
  {
    return dpReviewers;
  }


  public Boolean getRecurringBudget()
  {
    return getDpMember().isRecurringBudget();
  }

  /**
   * A null argument leaves the member's recurring flag unchanged.
   */
  public void setRecurringBudget(Boolean recurringBudget)
  {
    if (recurringBudget != null)
      getDpMember().setRecurringBudget(recurringBudget);
  }

  /**
   * Chooses between the recurring and non-recurring message resources based on getRecurringBudget.
   */
  public String getRecurringBudgetLabel()
  {
    return getRecurringBudget() ? planning.getHspMsgs().getResource("LABEL_RECURRING") : planning.getHspMsgs().getResource("LABEL_NON_RECURRING");

  }

  public void setYearId(int yearId)
  {
    this.yearId = yearId;
  }

  public int getYearId()
  {
    return yearId;
  }

  /**
   * The index is not checked here; each public getter first confirms the attribute list is long
   * enough.
   */
  private String getAttributeValue(int index)
  {
    String attributeValue = null;
    HspDPMemberAttribute dpMemberAttribute = getDpMember().getAttributes().get(index);
    attributeValue = HspDPAttributeHelper.getDPAttributeValue(dpMemberAttribute);
    return attributeValue;
  }
  
  /**
   * Resolves the attribute definition by the member attribute's id, then formats the stored raw
   * value through that definition for display.
   */
  private String getAttributeValueForDisplay(int index)
  {
    String attributeValue = null;
    HspDPMemberAttribute dpMemberAttribute = getDpMember().getAttributes().get(index);
    HspDPAttribute dpAttribute = planning.getDPAttribute(dpMemberAttribute.getAttributeId());
    attributeValue = HspDPAttributeHelper.getDPAttributeValueForDisplay(dpAttribute,dpMemberAttribute.getAttributeValue(),planning);
    return attributeValue;
  }

  /**
   * Each slot getter refreshes its cache only when the slot exists. For example, with three
   * attributes getAtt1Val to getAtt3Val read fresh values, while getAtt4Val returns att4Val
   * unchanged, which is null unless a setter or display getter filled it. A null list behaves the
   * same way.
   */
  public String getAtt1Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 0)
    {
      att1Val = getAttributeValue(0);
    }
    return att1Val;
  }

  public String getAtt2Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 1)
    {
      att2Val = getAttributeValue(1);
    }
    return att2Val;
  }

  public String getAtt3Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 2)
    {
      att3Val = getAttributeValue(2);
    }
    return att3Val;
  }

  public String getAtt4Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 3)
    {
      att4Val = getAttributeValue(3);
    }
    return att4Val;
  }

  public String getAtt5Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 4)
    {
      att5Val = getAttributeValue(4);
    }
    return att5Val;
  }

  public String getAtt6Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 5)
    {
      att6Val = getAttributeValue(5);
    }
    return att6Val;
  }

  public String getAtt7Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 6)
    {
      att7Val = getAttributeValue(6);
    }
    return att7Val;
  }

  public String getAtt8Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 7)
    {
      att8Val = getAttributeValue(7);
    }
    return att8Val;
  }

  public String getAtt9Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 8)
    {
      att9Val = getAttributeValue(8);
    }
    return att9Val;
  }

  public String getAtt10Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 9)
    {
      att10Val = getAttributeValue(9);
    }
    return att10Val;
  }

  public String getAtt11Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 10)
    {
      att11Val = getAttributeValue(10);
    }
    return att11Val;
  }

  public String getAtt12Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 11)
    {
      att12Val = getAttributeValue(11);
    }
    return att12Val;
  }

  public String getAtt13Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 12)
    {
      att13Val = getAttributeValue(12);
    }
    return att13Val;
  }

  public String getAtt14Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 13)
    {
      att14Val = getAttributeValue(13);
    }
    return att14Val;
  }

  public String getAtt15Val()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 14)
    {
      att15Val = getAttributeValue(14);
    }
    return att15Val;
  }
  
  /**
   * The display getters write their formatted result into the same cache fields as the raw
   * getters, so after this call a missing slot would return the display text.
   */
  public String getAtt1ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 0)
    {
      att1Val = getAttributeValueForDisplay(0);
    }
    return att1Val;
  }

  public String getAtt2ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 1)
    {
      att2Val = getAttributeValueForDisplay(1);
    }
    return att2Val;
  }

  public String getAtt3ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 2)
    {
      att3Val = getAttributeValueForDisplay(2);
    }
    return att3Val;
  }

  public String getAtt4ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 3)
    {
      att4Val = getAttributeValueForDisplay(3);
    }
    return att4Val;
  }

  public String getAtt5ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 4)
    {
      att5Val = getAttributeValueForDisplay(4);
    }
    return att5Val;
  }

  public String getAtt6ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 5)
    {
      att6Val = getAttributeValueForDisplay(5);
    }
    return att6Val;
  }

  public String getAtt7ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 6)
    {
      att7Val = getAttributeValueForDisplay(6);
    }
    return att7Val;
  }

  public String getAtt8ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 7)
    {
      att8Val = getAttributeValueForDisplay(7);
    }
    return att8Val;
  }

  public String getAtt9ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 8)
    {
      att9Val = getAttributeValueForDisplay(8);
    }
    return att9Val;
  }

  public String getAtt10ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 9)
    {
      att10Val = getAttributeValueForDisplay(9);
    }
    return att10Val;
  }

  public String getAtt11ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 10)
    {
      att11Val = getAttributeValueForDisplay(10);
    }
    return att11Val;
  }

  public String getAtt12ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 11)
    {
      att12Val = getAttributeValueForDisplay(11);
    }
    return att12Val;
  }

  public String getAtt13ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 12)
    {
      att13Val = getAttributeValueForDisplay(12);
    }
    return att13Val;
  }

  public String getAtt14ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 13)
    {
      att14Val = getAttributeValueForDisplay(13);
    }
    return att14Val;
  }

  public String getAtt15ForDisplayVal()
  {
    if (getDpMember().getAttributes()!= null && getDpMember().getAttributes().size() > 14)
    {
      att15Val = getAttributeValueForDisplay(14);
    }
    return att15Val;
  }


  /**
   * The setters call getAttributes without a null check, so they need a non-null list; the value
   * is written into the record only when the slot exists but is always cached.
   */
  public void setAtt1Val(String att1Val)
  {
    if (getDpMember().getAttributes().size() > 0)
    {
      getDpMember().getAttributes().get(0).setAttributeValue(att1Val);
    }
    this.att1Val = att1Val;
  }

  public void setAtt2Val(String att2Val)
  {
    if (getDpMember().getAttributes().size() > 1)
    {
      getDpMember().getAttributes().get(1).setAttributeValue(att2Val);
    }
    this.att2Val = att2Val;
  }

  public void setAtt3Val(String att3Val)
  {
    if (getDpMember().getAttributes().size() > 2)
    {
      getDpMember().getAttributes().get(2).setAttributeValue(att3Val);
    }
    this.att3Val = att3Val;
  }

  public void setAtt4Val(String att4Val)
  {
    if (getDpMember().getAttributes().size() > 3)
    {
      getDpMember().getAttributes().get(3).setAttributeValue(att4Val);
    }
    this.att4Val = att4Val;
  }

  public void setAtt5Val(String att5Val)
  {
    if (getDpMember().getAttributes().size() > 4)
    {
      getDpMember().getAttributes().get(4).setAttributeValue(att5Val);
    }
    this.att5Val = att5Val;
  }

  public void setAtt6Val(String att6Val)
  {
    if (getDpMember().getAttributes().size() > 5)
    {
      getDpMember().getAttributes().get(5).setAttributeValue(att6Val);
    }
    this.att6Val = att6Val;
  }
  
  public void setAtt7Val(String att7Val)
  {
    if (getDpMember().getAttributes().size() > 6)
    {
      getDpMember().getAttributes().get(6).setAttributeValue(att7Val);
    }
    this.att7Val = att7Val;
  }
  
  public void setAtt8Val(String att8Val)
  {
    if (getDpMember().getAttributes().size() > 7)
    {
      getDpMember().getAttributes().get(7).setAttributeValue(att8Val);
    }
    this.att8Val = att8Val;
  }
  
  public void setAtt9Val(String att9Val)
  {
    if (getDpMember().getAttributes().size() > 8)
    {
      getDpMember().getAttributes().get(8).setAttributeValue(att9Val);
    }
    this.att9Val = att9Val;
  }
  
  public void setAtt10Val(String att10Val)
  {
    if (getDpMember().getAttributes().size() > 9)
    {
      getDpMember().getAttributes().get(9).setAttributeValue(att10Val);
    }
    this.att10Val = att10Val;
  }
  
  public void setAtt11Val(String att11Val)
  {
    if (getDpMember().getAttributes().size() > 10)
    {
      getDpMember().getAttributes().get(10).setAttributeValue(att11Val);
    }
    this.att11Val = att11Val;
  }
  
  public void setAtt12Val(String att12Val)
  {
    if (getDpMember().getAttributes().size() > 11)
    {
      getDpMember().getAttributes().get(11).setAttributeValue(att12Val);
    }
    this.att12Val = att12Val;
  }
  
  public void setAtt13Val(String att13Val)
  {
    if (getDpMember().getAttributes().size() > 12)
    {
      getDpMember().getAttributes().get(12).setAttributeValue(att13Val);
    }
    this.att13Val = att13Val;
  }
  
  public void setAtt14Val(String att14Val)
  {
    if (getDpMember().getAttributes().size() > 13)
    {
      getDpMember().getAttributes().get(13).setAttributeValue(att14Val);
    }
    this.att14Val = att14Val;
  }
  
  
  public void setAtt15Val(String att15Val)
  {
    if (getDpMember().getAttributes().size() > 14)
    {
      getDpMember().getAttributes().get(14).setAttributeValue(att15Val);
    }
    this.att15Val = att15Val;
  }
  
  
  /**
   * Reads the request-dimension member id straight from the dpMember field and returns an empty
   * string, not null, when no member matches that id.
   */
  public String getAssociateBRMemberName()
  {
    int brMemberId = dpMember.getBrDimMemberId();
    String brMemberName = "";
    // 41: request dimension
    HspMember requestMember = planning.getDimMember(HspConstants.kDimensionBudgetRequest,brMemberId);
    if(requestMember!=null)
    {
    	brMemberName = requestMember.getObjectName();
    }
    return brMemberName;
  }
  
  public String getApprovalStatus()
  {
	  // Approval is checked for the dimension's scenario, this member's version and this member's
	  // own id.
	  boolean approvalStatus = planning.isHierarchyApproved(dpDimension.getScenarioId(), dpMember.getVersionId(), dpMember.getId());
	  String approvalStatusMsg = "";
	  if(approvalStatus)
	  {
		  // Returns the yes or no label constant rather than a boolean, so the result is display
		  // text.
		  approvalStatusMsg = planning.getHspMsgs().LABEL_YES;
	  }
	  else
	  {
		  approvalStatusMsg = planning.getHspMsgs().LABEL_NO;
	  }
	  return approvalStatusMsg;
  }

}

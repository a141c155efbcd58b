/*
 * Wraps one planning member for an ADF user interface, exposing its properties as bean getters and
 * setters and staging edits on the wrapped member until save hands it to the planning bean. The
 * constructor swaps the member's on-the-fly detail and per-plan-type property rows for update
 * clones, so later edits go to those clones. Alias and plan-type editor lists are built lazily on
 * first read; save folds them back into the member through setAliasArray and setPlanTyesArray
 * before calling saveMember. Child listing filters by a plan-type mask from page-flow scope and by
 * the plan types selected in the planning bean, then wraps each child in the ADF subclass that
 * matches this member's type. Per-plan-type data storage, solve order and formula are read and
 * written on the row for the plan type chosen with setMemberPTPlanType, and plan type 0 also
 * mirrors onto the member itself.
 */
package com.brinera.planning.adf.dimension.model;

import com.brinera.planning.CompositeTreeFilter;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspException;
import com.brinera.planning.HspObjectTree;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.adf.model.HspADFObject;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.olap.EssbaseException;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspMemberOnFlyDetail;
import com.brinera.planning.sql.HspMemberPTProps;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspScenario;
import com.brinera.planning.sql.HspTimePeriod;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspVersion;
import com.brinera.planning.sql.HspYear;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * O is the member type held in the inherited object field; methods still cast object to HspMember
 * whenever they call member methods.
 */
public class HspADFMember<O extends HspMember, A extends HspADFMember>
    extends HspADFObject<O>
{
    /**
     * Null until getPlanTypeLst builds it with one entry per non-null cube; setPlanTyesArray reads
     * it back into the member's usedIn mask and consolidation operators.
     */
    private Vector<HspADFPlanType> planTypeLst = null;    
    /**
     * Null until getAliasTableLst builds it with one entry per alias table, each preloaded with
     * this member's alias text or an empty string; setAliasArray turns it into the member's alias
     * array.
     */
    private Vector<HspADFAliasTable> aliasTableLst = null;
    /**
     * Update clone of the member's dynamic-children settings; null means dynamic children are off,
     * which isDynamicChildEnabled reports and save passes to the member as it stands.
     */
    private HspMemberOnFlyDetail  memberOnFlyDetail = null;
  /**
   * Per-plan-type rows holding data storage, solve order and formula; the MemberPT setters add a
   * row when none matches the current plan type and then stage the whole vector on the member.
   */
  private Vector<HspMemberPTProps> memberPTProps = null;
  
 
    
    /**
     * Passed to getDescendants by getChildrenEnabledForDynamicChildren; it stays null unless set.
     */
    private CompositeTreeFilter dynamicChildEnabledFilter = null;
    
    /**
     * Bit mask of plan types where 0 means no mask; getChildren overwrites it from the page-flow
     * key planTypeFilter when present, and applyFilters then keeps only members whose usedIn
     * shares a bit with it.
     */
    private int planTypeFilter = 0;
    /**
     * -1 means no plan type has been chosen yet; getMemberPTPlanType reports that state as 0.
     */
    private int memberPTPlanType = -1;

    public HspADFMember(O member, HyperionPlanningBean planning)
    {
        super(member, planning);
        this.memberOnFlyDetail = planning.getMemberOnTheFlyDetail( member.getIdForCache() );
        // The looked-up detail is replaced by its update clone, so edits through this wrapper go
        // to the clone; a null lookup stays null and dynamic children read as disabled.
        this.memberOnFlyDetail = memberOnFlyDetail != null ?  (HspMemberOnFlyDetail) memberOnFlyDetail.cloneForUpdate()  : null ;
        this.memberPTProps = planning.getMemberPTProps( member.getIdForCache() );
        // A null or empty vector is kept as returned; otherwise each row is cloned in order, null
        // rows staying null at the same index.
        if (memberPTProps != null && memberPTProps.size() > 0)
        {
          Vector<HspMemberPTProps> clonedMemberPTProps = new Vector<HspMemberPTProps>();
          for (int index = 0 ; index < memberPTProps.size() ; index++)
          {
            HspMemberPTProps memberPTProp = memberPTProps.elementAt(index);
            HspMemberPTProps clonedMemberPTProp = memberPTProp != null ?  (HspMemberPTProps) memberPTProp.cloneForUpdate()  : null ;
            clonedMemberPTProps.add(clonedMemberPTProp);
          }
          memberPTProps = clonedMemberPTProps;
        }
    }
    
    /**
     * Returns null when validation passes; on a handled failure it returns a two-entry list of the
     * localized message and a detail message that may be null. Aliases are staged on the member
     * first. Any exception that is not EssbaseException, HspException or HspRuntimeException is
     * rethrown unchanged.
     */
    public List<String> validateMemberFormula() throws Exception
    {
        setAliasArray();        
        List<String> resp = null;
        try
        {
          // The formula checked is the one in the row for the current plan type, or null when that
          // row is missing or blank.
          planning.validateMemberFormula((HspMember) object, getMemberPTFormula(), true);
        }
        catch (Exception e)
        {
          resp = new ArrayList<String>();
          String message = HspCSM.getExceptionMessage(e, HspADFUtils.getHttpRequest().getLocales());
          String detailMessage = null;
          // Essbase errors carry their detail directly in their own message.
          if(e instanceof EssbaseException)
          {
            detailMessage = e.getMessage();            
          }
          else if (e instanceof HspException)
          {
            HspException hspException = (HspException)e;                
            Throwable innerException = hspException.getInnerException();           
            // For planning exceptions the detail comes from the inner cause: a raw message for
            // Essbase or other causes, a localized message for nested planning exceptions, and
            // null when no cause is attached.
            if(innerException == null)
            {
              detailMessage = null;
            }
            else if(innerException instanceof EssbaseException)
            {
              detailMessage = innerException.getMessage();              
            }
            else if(innerException instanceof HspException || innerException instanceof HspRuntimeException) 
            {
              detailMessage = HspCSM.getExceptionMessage((Exception)innerException, HspADFUtils.getHttpRequest().getLocales());            
            } 
            else            
              detailMessage = innerException.getMessage();            
          }
          else if (e instanceof HspRuntimeException)
          {
            // Same inner-cause rules as the HspException branch above.
            HspRuntimeException hspRuntimeException = (HspRuntimeException)e;                
            Throwable innerException = hspRuntimeException.getInnerException();           
            if(innerException == null)
            {
              detailMessage = null;
            }
            else if(innerException instanceof EssbaseException)
            {
              detailMessage = innerException.getMessage();              
            }
            else if(innerException instanceof HspException || innerException instanceof HspRuntimeException) 
            {
              detailMessage = HspCSM.getExceptionMessage((Exception)innerException, HspADFUtils.getHttpRequest().getLocales());            
            } 
            else            
              detailMessage = innerException.getMessage();            
          }          
          else 
            throw e;
          
          // On this path the list always has two entries, and the second may be null.
          resp.add(message);
          resp.add(detailMessage);
        }
        
        return resp;
    }
    
    /**
     * The staging calls must run before saveMember, since the member carries only what they set:
     * plan-type usage and operators, aliases, an old name defaulting to the current name, and the
     * on-the-fly detail, which is null when dynamic children are off.
     */
    @Override
    public void save() throws Exception
    {
        setPlanTyesArray();
        setAliasArray();
        // keep the current name as the old name if none is set yet
        if( ((HspMember)object).getOldName() == null )
        {
          ((HspMember)object).setOldName( ((HspMember)object).getName() );
        }
        
        ((HspMember)object).setMemberOnFlyDetailToBeSaved(memberOnFlyDetail); 
        planning.saveMember((HspMember)object);
      
    }    
    
    /**
     * Builds an n-by-2 array of alias table id and alias text, turning empty text into null; for
     * example tables 1 and 2 with values "Sales" and "" become {{1,"Sales"},{2,null}}.
     * getAliasTableLst builds the list when it is null, so the array is always staged on the
     * member.
     */
    protected void setAliasArray()
    {        
        Vector<HspADFAliasTable> aliasVec = getAliasTableLst();
        Object[][] aliasArr = (Object[][])null;
        if(aliasVec != null)
        {
            aliasArr = new Object[aliasVec.size()][2];
            int i =0;
            for(HspADFAliasTable als: aliasVec)
            {
                aliasArr[i][0] = als.getId();
                aliasArr[i][1] = "".equalsIgnoreCase(als.getAliasValue()) ? null : als.getAliasValue();
                i++;
            }
            ((HspMember)object).setAliasesToBeSaved(aliasArr);
        }
    }
    
    /**
     * First pass ORs the ids of plan types marked used into a usedIn mask; second pass sets each
     * used plan type's consolidation operator on the member. For example ids 1, 2 and 4 with only
     * 1 and 4 marked used give usedIn 5, and operators are set for plan types 1 and 4 only. With
     * an empty list the member is left unchanged.
     */
    protected void setPlanTyesArray()
    {
        int usedIn = 0;
        Vector<HspADFPlanType> cubes = getPlanTypeLst();
        int[] consolidationOperatorArray = null;
        if( cubes != null && cubes.size() > 0 )
        {
          for(int i=0; i< cubes.size(); i++)
          {
            HspADFPlanType cube = cubes.elementAt(i);
            if( cube != null )
            {
              if(Boolean.valueOf(cube.isUsedIn()))
              {
                usedIn |= cube.getPlanTypeId();
              }
            }
          }
                    
          // Holds an operator for every plan type in the list, used or not, but only used ones are
          // pushed to the member.
          consolidationOperatorArray = new int[cubes.size()];
          
          for(int i=0; i< cubes.size(); i++)
          {
            HspADFPlanType cube = cubes.elementAt(i);
            consolidationOperatorArray[i] = cube.getConsoleOp();          
            // Plan type ids are tested as bits: the masked value equals the id only when all of
            // the id's bits are set in usedIn.
            if((usedIn & cube.getPlanTypeId()) == cube.getPlanTypeId())
            {
              ((HspMember)object).setConsolOp(cube.getPlanTypeId(), consolidationOperatorArray[i]);
            }
          }      
          ((HspMember)object).setUsedIn(usedIn);
        }
    }
        
    /**
     * Function used for getting direct children tree for the member selected.
     */
    public Vector<HspADFMember> getChildren()
    {      
      // The page-flow value is read on every call and stored in planTypeFilter, so it overrides
      // setPlanTypeFilter for this and later filtering; a missing key or null value keeps the
      // previous mask. The stored value must be an Integer for the cast to work.
      Map<String, Object> attributes = AdfFacesContext.getCurrentInstance().getPageFlowScope();
      if (attributes != null && attributes.containsKey("planTypeFilter"))
      {
        Object planTypeFilterObj = attributes.get("planTypeFilter");
        if (planTypeFilterObj != null)
        {
          planTypeFilter = ((Integer)planTypeFilterObj).intValue();
        }
      } 
      // Currency members list the planning bean's valid currencies instead of tree children, each
      // wrapped through the instance toADF.
      if (object instanceof HspCurrency)
      {
        Vector<HspADFMember> currencyMembers = toADF(HspADFMember.class, planning.getValidCurrencies()); 
        Vector<HspADFMember> enabledMembers = new Vector();
        if (currencyMembers != null)
        {  
          // The filter test here uses this fetched dimension member, so the outcome is the same
          // for every currency in the list.
          HspMember currencyDimMember = planning.getDimMember(HspConstants.kDimensionCurrency, 37);
          for(HspADFMember child: currencyMembers)
          {
            if (applyFilters(currencyDimMember))
            {
              enabledMembers.add(child);
            }
          }
        }
        return enabledMembers;
      }
      HspMember member = (HspMember)object;
      if (member.isReadOnly())  // replace a read-only member with the current dimension member
      {
        // The fetched member replaces object for the rest of this wrapper's life, not just this
        // call; if the lookup returns null the read-only member is kept.
        HspMember memberNew = planning.getDimMember(member.getDimId(), member.getId());
        if (memberNew != null)
          object = (O)memberNew;
      }
      
      Vector children = ((HspMember)object).getChildren();    
      Vector enabledMembers = new Vector();
      
            
      if (children != null)
      {
        for (int i=0;i<children.size();i++)
        {
          HspMember child = (HspMember)children.elementAt(i);
          if (applyFilters(child))
          {
            // Under a time period parent, children of the DTS type are left out; other parents
            // keep every child that passes the filters.
            if (object instanceof HspTimePeriod)
            {
              HspTimePeriod tp = (HspTimePeriod)child;
              if (tp != null && tp.getType() != HspConstants.DTS_TP_TYPE)
                enabledMembers.add(child);
            }
            else
              enabledMembers.add(child);
          }
        }
      }
      // The wrapper subclass follows this member's own type, so children of an account come back
      // as HspADFAccount, and so on.
      return (toADF(HspADFMember.class, enabledMembers));
    }
    
    /**
     * Collects descendants passing dynamicChildEnabledFilter, adds this member if the result lacks
     * it, rebuilds a tree from that flat list and returns the children of this member's node, each
     * wrapped as a plain HspADFMember.
     */
    public Vector<HspADFMember> getChildrenEnabledForDynamicChildren()
    {        
        HspMember member = (HspMember)object;
        if (member.isReadOnly())  // replace a read-only member with the current dimension member
        {
          HspMember memberNew = planning.getDimMember(member.getDimId(), member.getId());
          if (memberNew != null)
            object = (O)memberNew;
        }
        
        Vector filteredChildren = ((HspMember)object).getDescendants(true, true, dynamicChildEnabledFilter);
        // The tree is built only from this list, so this member must be in it for getById below to
        // find the root.
        if (!filteredChildren.contains(object))
          filteredChildren.add(object);
        
        HspObjectTree tree = new HspObjectTree(filteredChildren, "", "", "", 0, this.getId(), null, null);        
        HspMember root = (HspMember)tree.getById(((HspMember)object).getId());  
        return (toADF(root.getChildren(), planning));
    }
    
    /**
     * Always wraps as the base HspADFMember whatever the member's real type; the instance toADF
     * below picks a subclass instead.
     */
    public static HspADFMember toADF(HspMember input, HyperionPlanningBean planningBean) {
        return new HspADFMember(input, planningBean);
    }
    
    /**
     * Null input gives null rather than an empty vector, unlike the instance overload that takes a
     * Class.
     */
    public static Vector<HspADFMember> toADF(Vector<HspMember> inputVtr, HyperionPlanningBean planningBean) {
      if (inputVtr == null) {
        return null;
      }
      
      Vector<HspADFMember> outputVtr = new Vector();
      for (HspMember input: inputVtr) {
          outputVtr.add(toADF(input, planningBean));
      }
      return outputVtr;
    }
    
    /**
     * True when a page-flow plan-type mask is set, or when at least one plan type is deselected in
     * the planning bean; with every plan type selected and no mask, applyFilters skips the bit
     * walk.
     */
    private boolean isPlanTypeFilter(HspMember member)
    {
      if (planTypeFilter != 0)
        return true;
      
      boolean isFilterApplied = false;
      boolean[] selectedCubes = planning.getSelectedPlanTypes(); 
      for(int i=0 ; i<selectedCubes.length ; i++)
      {
        if (!selectedCubes[i])
        {
          isFilterApplied = true;
          break;
        }
      }      
      return(isFilterApplied);
    }
    
    /**
     * A member is dropped when planTypeFilter is set and shares no bit with its usedIn. Members of
     * the currency, scenario, time period, version and year dimensions are then kept; others are
     * kept only when no filtering is active or one of their usedIn bits maps to a selected plan
     * type. Example: usedIn 6 (bits 2 and 4) with selections {true,false,true} passes on bit 4 at
     * index 2.
     */
    private boolean applyFilters(HspMember member)
    {
      if (planTypeFilter != 0 
          )
      {
        int planTypes = member.getUsedIn();
        if ((planTypes & planTypeFilter) == 0)
        {
          return false;
        }
      }
      if (member.getDimId() == HspConstants.kDimensionCurrency || member.getDimId() == HspConstants.kDimensionScenario ||
          member.getDimId() == HspConstants.kDimensionTimePeriod || member.getDimId() == HspConstants.kDimensionVersion ||
          member.getDimId() == HspConstants.kDimensionYear )
        return true;
      
      if (isPlanTypeFilter(member))
      {
        boolean[] selectedCubes = planning.getSelectedPlanTypes();
        int usedIn = member.getUsedIn();

        int indx = 0;
        // Walks the 15 bits 1, 2, 4 up to 16384, with indx the matching position in the
        // selected-plan-types array, so the array needs an entry for each index reached before a
        // match.
        for(int plan=1; plan<=32767; plan<<=1)
        {
          if ((usedIn & plan) != 0 && selectedCubes[indx])
          {
            return true;
          }
          indx++;
        }
        return false;
      }
      return true;
    }
    
    /**
     * Chooses the wrapper subclass from the type of this member (object), not of input, so every
     * item wrapped through one parent shares a subclass, and input is cast to that type. The Class
     * argument only fixes the generic result type.
     */
    public <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> T toADF(Class<T> c, O input) {
      
        T obj = null;
        
        if (object instanceof HspAccount)
          obj = (T) new HspADFAccount((HspAccount) input, planning);
        else if (object instanceof HspScenario)
          obj = (T) new HspADFScenario((HspScenario) input, planning);
        else if (object instanceof HspVersion)
          obj = (T) new HspADFVersion((HspVersion) input, planning);
        else if (object instanceof HspEntity)
          obj = (T) new HspADFEntity((HspEntity) input, planning);
        else if (object instanceof HspTimePeriod)
          obj = (T) new HspADFTimePeriod((HspTimePeriod) input, planning);
        else if (object instanceof HspYear)
          obj = (T) new HspADFYear((HspYear) input, planning);
        else if (object instanceof HspCurrency)
          obj = (T) new HspADFCurrency((HspCurrency)input, planning);
        else
          obj = (T) new HspADFMember((HspMember) input, planning);
        
        return obj;
    }
    
    /**
     * Null input gives an empty vector; each element goes through the single-item toADF above.
     */
    public <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> Vector<T> toADF(Class<T> c, Vector<O> input) {
        Vector<T> result = new Vector<T>();
        
        if (input != null) {        
            for (O o: input) {
                result.add(toADF(c, o));
            }
        }
        return result;
    }
    
    /**
     * Maps the member's data storage code to its localized label; a code outside the six listed
     * gives an empty string.
     */
    public String getDataStorageString()
    {
      int dataStorage = ((HspMember)object).getDataStorage();
      HspBaseMsgs msgs = planning.getHspMsgs();
      if (dataStorage == HspConstants.kDataStorageDynamic)
        return msgs.LABEL_DE_DST_DYNAMICCALC;
      else if (dataStorage == HspConstants.kDataStorageDynCalcStore)
        return msgs.LABEL_DE_DST_DYNAMICCALCANDSTORE;
      else if (dataStorage == HspConstants.kDataStorageNeverShare)
        return msgs.LABEL_DE_DST_NEVERSHARE;
      else if (dataStorage == HspConstants.kDataStorageSharedMember)
        return msgs.LABEL_DE_DST_SHARED;
      else if (dataStorage == HspConstants.kDataStorageStoreData)
        return msgs.LABEL_DE_DST_STORAGE;
      else if (dataStorage == HspConstants.kDataStorageLabelOnly)
        return msgs.LABEL_DE_DST_LABEL_ONLY;
      else return "";
    }
    
    /**
     * Builds a comma-separated list of plan type names, in bit order, for usedIn bits whose plan
     * type is selected; e.g. usedIn 5 with indexes 0 and 2 selected gives the names of plan types
     * 1 and 4 joined by a comma. getCubeByPlanType must return a cube for each matching bit.
     */
    public String getPlanTypeString()
    { 
      boolean[] selectedPlanTypes = planning.getSelectedPlanTypes();          
      String planType = "";
      int usedIn = ((HspMember)object).getUsedIn();
      int indx = 0;
      for (int plan = 1; plan <= 32767; plan <<= 1)
      {
        if ((usedIn & plan) != 0 && selectedPlanTypes[indx])
        {
          if (planType.length() > 0)
            planType += ",";
          HspCube cube = planning.getCubeByPlanType(plan);
          planType += cube.getPlanTypeName();
        }
        indx++;
      }
      return planType;
    }
    
    /**
     * Same walk as getPlanTypeString, but lists every plan type in usedIn regardless of the
     * selection.
     */
    public String getAllPlanTypeString()
    { 
      String planType = "";
      int usedIn = ((HspMember)object).getUsedIn();

      for (int plan = 1; plan <= 32767; plan <<= 1)
      {
        if ((usedIn & plan) != 0)
        {
          if (planType.length() > 0)
            planType += ",";
          HspCube cube = planning.getCubeByPlanType(plan);
          planType += cube.getPlanTypeName();
        }
      }
      return planType;
    }
    
    /**
     * Returns the view label when the member has at least one security entry, otherwise an empty
     * string.
     */
    public String getSecurityString()
    {  
      Vector accessList = planning.getSecurity(((HspMember)object).getId(), false);
      if (accessList != null && accessList.size() > 0)
        return planning.getHspMsgs().LABEL_VIEW; 
      else return "";
    }
    
    /**
     * Returns the view label when at least one attribute member is assigned, staged or saved,
     * otherwise an empty string.
     */
    public String getAttributeString()
    {
      Vector assignedAttributes = getAssignedAttrMembers();
      if (assignedAttributes.size() <= 0)
        return "";
      else  
        return planning.getHspMsgs().LABEL_VIEW; 
    }
    
    /**
     * Null counts as not shared; any other value must be an HspMember.
     */
    private boolean  isShared(Object memberIn)
    {
      if(memberIn != null)
      {
        HspMember member = (HspMember)memberIn;
        return member.isSharedMember();
      }
      return false;
    }
    /**
     * Reads the alias from the preferred alias table; a shared member uses its base member's id,
     * so it shows the base member's alias. Missing preferences or a missing alias give an empty
     * string.
     */
    public String getAliasString()
    {
      HspPrefs prefs = planning.getPreferencesOrDefault();
      if(prefs != null)
      {         
          HspAlias alias;
          if(isShared(object))
          {
            alias = planning.getAlias(prefs.getAliastblId(), ((HspMember)object).getBaseMemberId());            
          }
          else
          {
            alias = planning.getAlias(prefs.getAliastblId(), ((HspMember)object).getId());
          }
          if(alias != null)
              return alias.getName();
      }    
      return "";
    }      
    
    
    /**
     * Reads the editable alias list, so unsaved edits show; returns the first entry whose table id
     * is the preferred one, which is an empty string when the member has no alias there, or null
     * when nothing matches or preferences are missing.
     */
    public String getPreferredAlias()
    {
        HspPrefs prefs = planning.getPreferencesOrDefault();
        if(prefs != null)
        {         
            for(HspADFAliasTable adfAlias:getAliasTableLst())
            {
                if(adfAlias.getId() == prefs.getAliastblId())
                {
                    return adfAlias.getAliasValue();
                }
            }
        }
        return null;
    }
    
   /**
    * Changes only the staged alias list, updating every entry whose id is the preferred table; the
    * member sees it only after setAliasArray runs, as it does in save.
    */
   public void  setPreferredAlias(String prefAliasVal)
   {
       HspPrefs prefs = planning.getPreferencesOrDefault();
       if(prefs != null)
       {         
           for(HspADFAliasTable adfAlias:getAliasTableLst())
           {
               if(adfAlias.getId() == prefs.getAliastblId())
               {
                   adfAlias.setAliasValue(prefAliasVal);
               }
           }           
       } 
   }
   
    /**
     * Replacing the list skips the lazy build; setting null makes the next getAliasTableLst
     * rebuild it from the planning bean.
     */
    public void setAliasTableLst(Vector<HspADFAliasTable> aliasTableLst) {
        this.aliasTableLst = aliasTableLst;
    }
    
    /**
     * Built once per wrapper in the planning bean's table order; later reads return the same list,
     * edits included.
     */
    public Vector<HspADFAliasTable> getAliasTableLst() 
    {
          if (aliasTableLst == null)
          {   
            aliasTableLst = new Vector<HspADFAliasTable>();
            for(HspAliasTable alsTable:planning.getAliasTables())
            {
                HspADFAliasTable aliasTbl = new HspADFAliasTable(alsTable, planning);
                // getValueForAlias fetches the member's full alias array again for each table.
                aliasTbl.setAliasValue(getValueForAlias(aliasTbl.getId()));
                aliasTableLst.add(aliasTbl);
            }           
          }
          return aliasTableLst;
    }
    
    /**
     * Scans the member's {table id, text} alias pairs; a missing row and null text both give an
     * empty string.
     */
    private String getValueForAlias(int aliasTableId)
    {
        Object[][] alias = planning.getAllAliasesForMember((HspMember)object);
        if(alias != null)
        {
            for(int i = 0; i<alias.length; i++)
            {
                if(((Integer)alias[i][0]).intValue() == aliasTableId)
                {
                    return alias[i][1] != null ? (String)alias[i][1] : "";
                }
            }
        }
        return "";
    }  

    /**
     * Built once per wrapper, one entry per non-null cube; planning.getCubes() must not return
     * null here.
     */
    public Vector<HspADFPlanType> getPlanTypeLst() 
    {
            if(planTypeLst == null)
            {
                planTypeLst = new Vector<HspADFPlanType>();
                Vector<HspCube> cubes = planning.getCubes();            
                for (int i = 0; i < cubes.size(); i++) 
                {
                    if(cubes.elementAt(i) != null)
                    {
                        HspCube cube = cubes.elementAt(i);
                        if(cube != null)
                        {
                            HspADFPlanType planType = new HspADFPlanType((HspMember)object, cube, planning);
                            planTypeLst.add(planType);
                        }
                    }
                }
            }
            return planTypeLst;
    }
    
    /**
     * Replacing the list changes what setPlanTyesArray folds into usedIn on save.
     */
    public void setPlanTypeLst(Vector<HspADFPlanType> planTypeLst) {
        this.planTypeLst = planTypeLst;
    }
    
    /**
     * Reads the member directly, so plan-type edits held in planTypeLst show here only after save
     * has folded them in.
     */
    public int getUsedIn() {
        return ((HspMember)object).getUsedIn();
    }
    
    public void setUsedIn(int usedId) {
        ((HspMember)object).setUsedIn(usedId);
    }
      
    public int getDataStorage() {
        return ((HspMember)object).getDataStorage();
    }
    
    /**
     * Also updates the plan type 0 row of memberPTProps so it matches the member's own data
     * storage; rows for other plan types are left alone.
     */
    public void setDataStorage(int dataStorage) 
    {
      ((HspMember)object).setDataStorage(dataStorage);
      for (int index = 0 ; memberPTProps != null && index < memberPTProps.size() ; index++)
      {
        HspMemberPTProps memberPTProp = memberPTProps.elementAt(index);
        if (memberPTProp.getPlanType() == 0)
        {
          memberPTProp.setDataStorage(dataStorage);
        }
      }
    }
    
    public void setDataType(int dataType) {
        ((HspMember)object).setDataType(dataType);
    }
    
    public int  getDataType() {
        return ((HspMember)object).getDataType();
    }
    
    public void setTwopassCalc(boolean twopassCalc) {
        ((HspMember)object).setTwopassCalc(twopassCalc);
    }
    
    public boolean isTwopassCalc() {
        return ((HspMember)object).getTwopassCalc();
    }

    public void setEnabledForPm(boolean enabledForPm) {
        ((HspMember)object).setEnabledForPM(enabledForPm);
    }
    
    public boolean isEnabledForPm() {
        return ((HspMember)object).isEnabledForPM();
    }
    
    public void setEnumerationId(int enumerationId) {
        ((HspMember)object).setEnumerationId(enumerationId);
    }
    
    public int getEnumerationId() {
        return ((HspMember)object).getEnumerationId();
    }
    
    @Override
    public boolean isMarkedForDelete() {
        return ((HspMember)object).isMarkedForDelete() ;
    }
    
    public void setMarkedForDelete(boolean markedForDelete) {
        ((HspMember)object).setMarkedForDelete(markedForDelete);
    }
    
    public void setMemberId(int memberId) {
        ((HspMember)object).setObjectId(memberId);
    }
    
    public void setMemberName(String mname) {
        ((HspMember)object).setObjectName(mname);
    }
    
    public String getMemberDesc() {
        return ((HspMember)object).getDescription();
    }
    
    public void setMemberDesc(String desc) {
        ((HspMember)object).setDescription(desc);
    }
    
    public String getMemberName() {
        return ((HspMember)object).getMemberName();
    }
    
    public int getMemberId() {
        return ((HspMember)object).getId();
    }    

    public int getNumChildren() 
    {
        return((HspMember) object).getNumChildren();
    }
    
    public boolean getIsMonthlyCalendar()
    {
        return planning.isMonthlyCalendar();
    }
    
    public boolean getIsShared()
    {
        return ((HspMember) object).isSharedMember();
    }
    
    
    /**
     * Keeps the dimension's UDAs that are not assigned, where assignment comes from
     * getAssignedUDAs and so includes staged changes; that lookup is repeated for each candidate
     * UDA.
     */
    public Vector<HspUDA> getAvailableUDAs()
    {
      // first get all of the UDAs related to this dimension    
      Vector<HspUDA> allUDAs = planning.getUDAs(((HspMember) object).getDimId());
      
      Vector<HspUDA> availableUDAs = new Vector<HspUDA>();
      
      // keep the UDAs that are not yet assigned to this member
      Iterator<HspUDA> iterSrc = allUDAs.iterator();
      while (iterSrc.hasNext())
      {
        HspUDA uda = iterSrc.next();
        if (isAvailable(uda.getId()))
          availableUDAs.add(uda);
      }
      
      return availableUDAs;    
    }
    
    /**
     * Linear search by id; true when no assigned UDA has this id.
     */
    private boolean isAvailable(int udaId)
    {
      Vector<HspUDA> assignedUDAs = this.getAssignedUDAs();
      for (int i = 0 ; i < assignedUDAs.size() ; i++)
      {
        if (assignedUDAs.get(i).getId() == udaId)
          return false;
      }
      return true;
    }
    
    /**
     * A non-empty staged binding array is resolved to UDAs by id; otherwise the saved bindings
     * come from the planning bean. An empty staged array, as setAssignedUDAs writes for no UDAs,
     * also takes the saved path.
     */
    public Vector<HspUDA> getAssignedUDAs()
    {
      Vector<HspUDA> assignedUDAs = null;
      HspUDABinding[] udaBindings = ((HspMember) object).getUDAsToBeSaved();
      if (udaBindings != null && udaBindings.length > 0)
      {
        assignedUDAs = new Vector<HspUDA>();
        for (int i = 0 ; i < udaBindings.length ; i++)
        {
          HspUDA uda = planning.getUDA(udaBindings[i].getUDAId());
          assignedUDAs.add(uda);
        }
      }
      else
      {
        assignedUDAs = planning.getUDAsBoundToMember(((HspMember) object).getId());
      }
      return(assignedUDAs);
    }
    
    /**
     * Null or empty input stages an empty binding array; otherwise one binding per UDA, in list
     * order, each carrying this member's id.
     */
    public void setAssignedUDAs(Vector<HspUDA> assignedUDAs)
    {
      HspUDABinding[] udaBindings;
      if (assignedUDAs == null || assignedUDAs.size() == 0)
      {
        udaBindings = new HspUDABinding[0];
      }
      else
      {
        udaBindings = new HspUDABinding[assignedUDAs.size()];
        for (int i = 0 ; i < assignedUDAs.size() ; i++)
        {
          HspUDA uda = assignedUDAs.get(i);
          HspUDABinding udaBinding = new HspUDABinding();
          udaBinding.setUDAId(uda.getId());
          udaBinding.setMemberId(((HspMember) object).getId());
          udaBindings[i] = udaBinding;
        }
      }
      ((HspMember) object).setUDAsToBeSaved(udaBindings);
    }
    
    /**
     * Always returns a new empty vector.
     */
    public Vector<HspADFAttributeMember> getAvailableAttrMembers()
    {
      return (new Vector<HspADFAttributeMember>());
    }
    
    /**
     * Returns an empty vector when the dimension has no attribute dimensions. Staged bindings are
     * resolved by attribute id; otherwise each attribute dimension's saved binding for this member
     * is looked up and kept only when it resolves to an HspAttributeMember.
     */
    public Vector<HspADFAttributeMember> getAssignedAttrMembers()
    {
      Vector<HspADFAttributeMember> assignedAttrMembers = new Vector<HspADFAttributeMember>();
      
      Vector<HspAttributeDimension> attributeDimensions = planning.getAttributeDimensions(((HspMember) object).getDimId(), false, true);
      if (attributeDimensions == null)
        return(assignedAttrMembers);
      
      HspAttributeMemberBinding[] attrMembersBindings = ((HspMember)object).getAttributesToBeSaved();
      if (attrMembersBindings != null && attrMembersBindings.length > 0)
      {
        for (HspAttributeMemberBinding attrMembersBinding : attrMembersBindings)
        {
          HspAttributeMember attrMember = (HspAttributeMember)planning.getAttributeMember(((HspMember)object).getDimId(), attrMembersBinding.attrId);
          assignedAttrMembers.add(new HspADFAttributeMember(attrMember, planning));
        }
      }
      else
      {
        for(HspAttributeDimension attributeDimension:attributeDimensions)
        {
          HspAttributeMemberBinding savedBindings = planning.getAttributeBindingForMember(attributeDimension.getDimId(),this.getMemberId());
          HspMember attrib = null;
          // get attribute member if binding is available else null.
          if(savedBindings != null)
          {
             attrib = planning.getDimMember(savedBindings.getDimId(), savedBindings.getAttributeId());
          }
          
          if(attrib != null && attrib instanceof HspAttributeMember)
          {            
              assignedAttrMembers.add(new HspADFAttributeMember((HspAttributeMember)attrib, planning));            
          }
        }
      }
      return(assignedAttrMembers);
    }
    
    /**
     * With members given, stages one binding each in list order. With none, label-only and shared
     * members get null staged bindings and other storage types get an empty array. The input must
     * not be null, since it is iterated directly.
     */
    public void setAssignedAttrMembers(Vector<HspADFAttributeMember> assignedAttrMembers)
    {
      Vector attribBindings = new Vector();
      for (HspADFAttributeMember assignedAttrMember : assignedAttrMembers)
      {
        // add a binding for each assigned attribute member to the bindings to be saved
        attribBindings.add(getAttrMemberBinding((HspAttributeMember)assignedAttrMember.getBaseObject()));
      }
      HspMember memberUpd = (HspMember)object;
      if (attribBindings.size() > 0)
        // convert it into a HspAttributeMemberBinding[]
        memberUpd.setAttributesToBeSaved((HspAttributeMemberBinding[])HspUtils.vectorToArray(attribBindings, HspAttributeMemberBinding.class));
      else if (memberUpd.getDataStorage() == HspConstants.kDataStorageLabelOnly ||
               memberUpd.getDataStorage() == HspConstants.kDataStorageSharedMember)
        memberUpd.setAttributesToBeSaved(null);
      else
        memberUpd.setAttributesToBeSaved(new HspAttributeMemberBinding[0]);
    }

    /**
     * Both perspective fields are 0, and the member id comes from the wrapped member.
     */
    private HspAttributeMemberBinding getAttrMemberBinding(HspAttributeMember attribMember)
    {
      HspAttributeMemberBinding binding = new HspAttributeMemberBinding();
      binding.setAttributeId(attribMember.getId());
      binding.setAttributeDimId(attribMember.getDimId());
      binding.setMemberId(this.getMemberId());
      binding.setPerspective1(0);
      binding.setPerspective2(0);
      return(binding);
    }
    
    /**
     * For each non-empty alias appends the table name, the colon text, the value and a space, so
     * any non-empty result ends with a space; e.g. tables T1 and T2 with values x and empty give
     * T1, the colon text, x and one space.
     */
    public String getAllAliasesConcatAsString()
    {
        StringBuffer aliases = new StringBuffer();
        HspBaseMsgs msgs = planning.getHspMsgs();
        Vector<HspADFAliasTable> aliasTables = getAliasTableLst();
        String aliasVal = null;
        for (HspADFAliasTable alias: aliasTables) {
            aliasVal = alias.getAliasValue();
            if(aliasVal != null && !"".equalsIgnoreCase(aliasVal))
            {
                aliases.append(alias.getName());
                aliases.append(msgs.PUNCTUATION_COLON);
                aliases.append(aliasVal);
                aliases.append(" ");
            }            
        }
        return aliases.toString();
    }
    
    /**
     * Returns the view label when the member's own formula is non-empty, else null; per-plan-type
     * formulas are not read here.
     */
    public String getViewMemberFomula()
    {
        String formula = ((HspMember)object).getFormula();
        if(formula == null || "".equalsIgnoreCase(formula))
        {
            return null;
        }
        
        return planning.getHspMsgs().LABEL_VIEW;
    }
    
    
    /**
     * Uses staged UDAs when present, so edits show; the vector from getAssignedUDAs must not be
     * null.
     */
    public String getViewUDA()
    {
        Vector<HspUDA> udas = getAssignedUDAs();
        if(udas.size() > 0)
        {
            return planning.getHspMsgs().LABEL_VIEW;
        }
        return null;
    }
    
    /**
     * Maps data type codes 1 through 6 to localized names; any other code, 0 included, gives the
     * unspecified label.
     */
    public String getViewDataType()
    {
        int dataType = getDataType();
        HspBaseMsgs hspMsgs = planning.getHspMsgs();
        switch (dataType)
        {
          case 1:
            return hspMsgs.DATA_TYPE_CURRENCY;
          case 2:
            return hspMsgs.DATA_TYPE_NON_CURRENCY;
          case 3:
            return hspMsgs.DATA_TYPE_PERCENTAGE;
          case 4:
            return hspMsgs.DATA_TYPE_ENUMERATION;
          case 5:
            return hspMsgs.DATA_TYPE_DATE;
          case 6:
            return hspMsgs.DATA_TYPE_TEXT;
          default:
            return hspMsgs.DATA_TYPE_UNSPECIFIED;
        }
    }
    
    /**
     * Returns the yes label for two-pass members and null otherwise, not a no label.
     */
    public String getViewTwopassCalc()
    {
        boolean twoPassCalc = isTwopassCalc();
        if(twoPassCalc)
        {
            return planning.getHspMsgs().LABEL_YES;
        }
        return null;
    }
    /**
     * Only data type 4, the enumeration case in getViewDataType, yields a value: an id of 0 or
     * less gives the none label, a known id gives the smart list name, and an unknown id or any
     * other data type gives null.
     */
    public String getViewSmartlistName()
    {
        
        
        int dType = getDataType();
        if(dType == 4)
        {
            int enumId = getEnumerationId();
            if(enumId <= 0)
            {
                return planning.getHspMsgs().LABEL_NONE;
            }
            HspEnumeration sl = planning.getEnumeration(enumId);
            if(sl != null)
            {
                return sl.getName(); 
            }
        }
        return null;
    }
    
    /**
     * Runs the full filtered getChildren, so the answer follows the plan-type filters and also
     * refreshes planTypeFilter from page-flow scope.
     */
    public String getViewHasChildren()
    {
        Vector<HspADFMember> children = getChildren();
        if(children.size() >0)
        {
            return planning.getHspMsgs().LABEL_YES;
        }
        return null;
    }
    
    /**
     * Ignored while dynamic children are off, since there is no detail object to hold the value.
     */
    public void setBucketSize(int bucketSize)
    {
      if (memberOnFlyDetail != null)
      {
        memberOnFlyDetail.setBucketSize(bucketSize);
      }
    }
    
    /**
     * Reports 10 when dynamic children are off.
     */
    public int getBucketSize()
    {
      return(memberOnFlyDetail != null ? memberOnFlyDetail.getBucketSize() : 10);
    }
    
    public void setCreatorAccessMode(int accessMode)
    {
      if (memberOnFlyDetail != null)
      {
        memberOnFlyDetail.setCreatorAccessMode(accessMode);
      }
    }
    
    /**
     * Reports 0 when dynamic children are off.
     */
    public int getCreatorAccessMode()
    {
      return(memberOnFlyDetail != null ? memberOnFlyDetail.getCreatorAccessMode() : 0);
    }
    
    public boolean isDynamicChildEnabled()
    {
      return(memberOnFlyDetail != null);
    }
    
    /**
     * Enabling always creates a fresh detail, dropping any bucket size or access mode set before,
     * even if already enabled; disabling sets it to null, which save then hands to the member.
     */
    public void setDynamicChildEnabled(boolean dynamicChildEnabled)
    {
      if (dynamicChildEnabled)
      {
        memberOnFlyDetail = new HspMemberOnFlyDetail();
      }
      else
      {
        memberOnFlyDetail = null;
      }
    }
    public void setDynamicChildEnabledFilter(
        CompositeTreeFilter dynamicChildEnabledFilter)
    {
        this.dynamicChildEnabledFilter = dynamicChildEnabledFilter;
    }
    public CompositeTreeFilter getDynamicChildEnabledFilter()
    {
        return dynamicChildEnabledFilter;
    }

    /**
     * Display option 1 shows the alias alone, 2 shows name:alias and 3 shows alias:name; any other
     * option, a missing dimension or a blank alias falls back to the member name. E.g. name A100
     * with alias Cash under option 2 gives A100:Cash.
     */
    public String getDisplayName()
    { 
        String displayName = ((HspMember)object).getName(); 
        String aliasName = planning.getAlias((HspMember)object);         
        HspDimension dim = planning.getDimension(((HspMember)object).getDimId());
        if (dim != null)
        {
          int displayOption = dim.getDisplayOption();
          if (displayOption == 1)
          {
            if (null != aliasName && 
                aliasName.trim().length() > 0)
                displayName = aliasName;
          }
          else if (displayOption == 3)
          { 
            if (null != aliasName && 
                aliasName.trim().length() > 0)
                displayName = aliasName  + ":" + ((HspMember)object).getName();
          }
          else if (displayOption == 2)
          {
            if (null != aliasName && 
                aliasName.trim().length() > 0)
                displayName = ((HspMember)object).getName() + ":" + aliasName;
          }          
        }
        return displayName;
    }
    
    /**
     * A mask set here is overwritten by getChildren whenever page-flow scope holds a value.
     */
    public void setPlanTypeFilter(int planTypeFilter)
    {
      this.planTypeFilter = planTypeFilter;
    }
    
    public int getPlanTypeFilter()
    {
      return planTypeFilter;
    }
    
  /**
   * Selects the plan type that the MemberPT getters and setters work on; when no row exists, adds
   * one seeded from the member's data storage and solve order with no formula. The full row list
   * is staged on the member either way.
   */
  public void setMemberPTPlanType(int planType)
  {
    boolean isExistingPlanType = false;
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == planType)
        {
          this.memberPTPlanType = planType;
          isExistingPlanType = true;
          break;
        }
      }
    }
    if (!isExistingPlanType)
    {
      HspMemberPTProps memberPTProp = new HspMemberPTProps();
      memberPTProp.setPlanType(planType);
      this.memberPTPlanType = planType;
      memberPTProp.setDataStorage(((HspMember)object).getDataStorage());
      memberPTProp.setSolveOrder(((HspMember)object).getSolveOrder());
      memberPTProp.setFormula(null);
      if (memberPTProps == null)
        memberPTProps = new Vector<HspMemberPTProps>();
      memberPTProps.add(memberPTProp);
    }
    ((HspMember)object).setMemberPTPropsToBeSaved(memberPTProps);
  }
  
  /**
   * The unset value -1 is reported as 0, the plan type whose values also go onto the member
   * itself.
   */
  public int getMemberPTPlanType()
  {
    return(this.memberPTPlanType != -1 ? this.memberPTPlanType : 0);
  }
  
  
  /**
   * Updates or creates the row for the current plan type; a new row copies the member's solve
   * order and formula. For plan type 0 the member's own data storage is set too, and the full list
   * is staged on every call.
   */
  public void setMemberPTDataStorage(int dataStorage)
  {
    boolean isExistingPlanType = false;
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == getMemberPTPlanType())
        {
          memberPTProp.setDataStorage(dataStorage);
          isExistingPlanType = true;
          break;
        }
      }
    }
    if (!isExistingPlanType)
    {
      HspMemberPTProps memberPTProp = new HspMemberPTProps();
      memberPTProp.setPlanType(getMemberPTPlanType());
      memberPTProp.setDataStorage(dataStorage);
      memberPTProp.setSolveOrder(((HspMember)object).getSolveOrder());
      memberPTProp.setFormula(((HspMember)object).getFormula());
      if (memberPTProps == null)
        memberPTProps = new Vector<HspMemberPTProps>();
      memberPTProps.add(memberPTProp);
    }
    if (getMemberPTPlanType() == 0)
      ((HspMember)object).setDataStorage(dataStorage);
    ((HspMember)object).setMemberPTPropsToBeSaved(memberPTProps);
  }
  
  /**
   * Falls back to the member's own data storage when no row matches the current plan type.
   */
  public int getMemberPTDataStorage()
  {
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == getMemberPTPlanType())
        {
          return(memberPTProp.getDataStorage());
        }
      }
    }
    return(((HspMember)object).getDataStorage());
  }
  
  
  /**
   * Same update-or-create pattern as setMemberPTDataStorage; a new row copies the member's data
   * storage and formula, and plan type 0 also sets the member's solve order.
   */
  public void setMemberPTSolveOrder(int solveOrder)
  {
    boolean isExistingPlanType = false;
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == getMemberPTPlanType())
        {
          memberPTProp.setSolveOrder(solveOrder);
          isExistingPlanType = true;
          break;
        }
      }
    }
    if (!isExistingPlanType)
    {
      HspMemberPTProps memberPTProp = new HspMemberPTProps();
      memberPTProp.setPlanType(getMemberPTPlanType());
      memberPTProp.setSolveOrder(solveOrder);
      memberPTProp.setDataStorage(((HspMember)object).getDataStorage());
      memberPTProp.setFormula(((HspMember)object).getFormula());
      if (memberPTProps == null)
        memberPTProps = new Vector<HspMemberPTProps>();
      memberPTProps.add(memberPTProp);
    }
    if (getMemberPTPlanType() == 0)
      ((HspMember)object).setSolveOrder(solveOrder);
    ((HspMember)object).setMemberPTPropsToBeSaved(memberPTProps);
  }
  
  /**
   * Falls back to the member's own solve order when no row matches the current plan type.
   */
  public int getMemberPTSolveOrder()
  {
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == getMemberPTPlanType())
        {
          return(memberPTProp.getSolveOrder());
        }
      }
    }
    return(((HspMember)object).getSolveOrder());
  }
  
  
  /**
   * Same update-or-create pattern; a new row copies the member's data storage and solve order, and
   * plan type 0 also sets the member's formula.
   */
  public void setMemberPTFormula(String formula)
  {
    boolean isExistingPlanType = false;
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == getMemberPTPlanType())
        {
          memberPTProp.setFormula(formula);
          isExistingPlanType = true;
          break;
        }
      }
    }
    if (!isExistingPlanType)
    {
      HspMemberPTProps memberPTProp = new HspMemberPTProps();
      memberPTProp.setPlanType(getMemberPTPlanType());
      memberPTProp.setFormula(formula);
      memberPTProp.setDataStorage(((HspMember)object).getDataStorage());
      memberPTProp.setSolveOrder(((HspMember)object).getSolveOrder());
      if (memberPTProps == null)
        memberPTProps = new Vector<HspMemberPTProps>();
      memberPTProps.add(memberPTProp);
    }
    if (getMemberPTPlanType() == 0)
      ((HspMember)object).setFormula(formula);
    ((HspMember)object).setMemberPTPropsToBeSaved(memberPTProps);
  }
  
  /**
   * A null or blank formula in the matching row comes back as null, and with no matching row the
   * result is null; this getter does not fall back to the member's formula.
   */
  public String getMemberPTFormula()
  {
    if (memberPTProps != null)
    {
      for (HspMemberPTProps memberPTProp : memberPTProps)
      {
        if (memberPTProp.getPlanType() == getMemberPTPlanType())
        {
          return(memberPTProp.getFormula() != null && memberPTProp.getFormula().trim().length() > 0? memberPTProp.getFormula() : null);
        }
      }
    }
    return(null);
  }

  /**
   * Drops every row and stages null on the member; the next MemberPT setter starts a new list.
   */
  public void removeMemberPTProps()
  {
    memberPTProps = null;
    ((HspMember)object).setMemberPTPropsToBeSaved(memberPTProps);
  }
  
}

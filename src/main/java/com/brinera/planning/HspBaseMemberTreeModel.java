/*
 * Presents one dimension's members as a tree for Swing-style views, asking the planning bean for
 * all structure and data on every call instead of caching it. Nodes are HspMember objects passed
 * as Object and cast back, and the root is whatever the bean returns for the dimension id fixed at
 * construction. getChildren is the only source of child lists, so getChild, getChildCount and
 * getIndexOfChild each fetch the list again. getValue turns a field key into a display string,
 * mostly HTML-encoded, and uses the user's preferences for alias lookups. Listener registration
 * and path edits do nothing, so views receive no change events from this model.
 */
package com.brinera.planning;

import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspCurrency;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspTimePeriod;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Simple implementation of the HspMemberTreeModel. This model does not cache 
 * the member structure. This model also uses the Root member as the root of the 
 * tree.
 *
 */
public class HspBaseMemberTreeModel implements HspMemberTreeModel
{
  /**
   * Source of all members, aliases, preferences and messages; it is dereferenced without null
   * checks, so it must be non-null before any query.
   */
  protected HyperionPlanningBean  planningBean        = null;
  /**
   * Fixed dimension id; getRoot uses it to pick the root, and the custom-attributes field uses it
   * to find the attribute dimensions to count.
   */
  protected final int dimId            ;
  protected final HspJS hspJS     ;
  
  public HspBaseMemberTreeModel(HspJS js, int dimId, HyperionPlanningBean planningBean)
  { 
    this.hspJS        = js;
    this.planningBean = planningBean;
    this.dimId        = dimId;
  }
  
  public HspBaseMsgs getHspMsgs()
  {
    return planningBean.getHspMsgs();
  }
  public HspImages getHspImgs()
  {
    return planningBean.getHspImgs();
  }
  
  /**
   * The parent is found by the child's own dimension id and parent id, so the result is null
   * whenever the bean has no member with that id.
   */
  public Object getParent(Object child)
  {
    if (child != null)
    {
      HspMember md = (HspMember)child;
      return planningBean.getDimMember(md.getDimId(), md.getParentId());
    }
    return null;
  }
 
  /**
   * An index at or past the end gives null instead of throwing; with three children, index 3
   * returns null.
   */
  public Object getChild(Object parent, int index)
  {
    if (parent != null)
    {
      HspMember md = (HspMember)parent;
      Vector children = getChildren(md);
      if (children == null)
      {
        return null;
      }
      if (index >= children.size())
      {
        return null;
      }
      return children.elementAt(index);
    }
    return null;
  }
  
  public int getChildCount(Object parent)
  {
    if (parent != null)
    {
      Vector children = getChildren((HspMember)parent);
      if (children == null)
      {
        return 0;
      }
      return children.size();
    }
    // A null parent gives -1 while a parent with no child list gives 0, so callers can tell a
    // missing node from a childless one.
    return -1;
  }
  
  public int getIndexOfChild(Object parent, Object child)
  {
    if ((parent != null) && (child != null))
    {
      HspMember md = (HspMember)parent;
      Vector children = getChildren(md);
      if (children == null)
      {
        return -1;
      }
      // indexOf matches children with equals on the fetched objects, not by id as isEqual does.
      return children.indexOf(child);
    }
    return -1;
  }
  
  public Vector getChildren(Object parent)
  {
    if (parent != null)
    {
      // Children are fetched from the bean by the member's dimension id and member id on every
      // call; nothing is kept between calls.
      return planningBean.getChildMembers(((HspMember)parent).getDimId(), ((HspMember)parent).getId());
    }
    return null;
  }
  
  public String getMemberName(Object child)
  {
    if (child != null)
    {
      HspMember md = (HspMember)child;
      return md.getMemberName();
    }
    return null;
  }

  public String getPrefAliasName(Object child)
  {
    if (child != null)
    {
      HspMember md = (HspMember)child;
      HspPrefs prefs = getUserPrefs();
      HspAlias al = null;
      if (prefs != null)
      {
        // The alias is looked up by this member's own id, so a shared member does not get its base
        // member's alias here, unlike the MT_MEMBER_ALIAS field.
        al = planningBean.getAlias(prefs.getAliastblId(), md.getId());
      }
      if ( al != null )
      {
        return al.getName();
      }
    }
    return null;
  }
  
  public int getPrefPageSize()
  {
    HspPrefs prefs = getUserPrefs();
    if ( prefs != null )
    {
      return prefs.getPageSize();
    }
    // With no preferences the page size falls back to 14.
    return 14;
  }
  
  public Object getRoot()
  {
    // The root is the dimension object; getRootName casts it to HspMember, so that object must be
    // a member type.
    return planningBean.getDimension(this.dimId);
  }
  
  public boolean isLeaf(Object node)
  {
    if (node != null)
    {
      return !((HspMember)node).hasChildren();
    }
    // A null node is reported as not a leaf.
    return false;
  }
  
  public void addTreeModelListener(TreeModelListener treemodellistener)
  {
  }
  
  public void removeTreeModelListener(TreeModelListener treemodellistener)
  {
  }
  
  public int getObjectId(Object child)
  {
    if (child != null)
    {
      // Only an HspObject cast is needed, so any planning object with an id works here.
      return ((HspObject)child).getId();
    }
    return -1;
  }
  
  public int getDimId()
  {
    return this.dimId;
  }
  
  public String getRootName()
  {
    HspMember rootMember = (HspMember)getRoot();
    if (rootMember != null)
    {
      return rootMember.getName();
    }
    return null;
  }
  
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }
  
  public String getValue(Object child, String fieldIdIn) throws Exception
  {
    // A null member or key gives null; a key not recognised below is returned unchanged, and a
    // recognised key that yields no value falls through to the final null.
    if((child != null)&&(fieldIdIn != null))
    {
      HspPrefs prefs = getUserPrefs();
      HspMember md = (HspMember)child;
      if(fieldIdIn.equals("MT_MEMBER_NAME"))
      {
        String name = null;
        name = md.getMemberName();
        if (name == null)
          name = "";
        // Shared members get the shared-tag label appended before HTML encoding, so the marker is
        // part of the shown name.
        if (isShared(child))
        {
          name = name + getHspMsgs().LABEL_DE_SHARED_TAG;
        }
        return HspUtils.createHTMLFormValueString(name);
      }
      else if(fieldIdIn.equals("MT_MEMBER_NAME_ESCAPED"))
      {
        String name = null;
        name = md.getMemberName();
        if (name == null)
          name = "";
        if (isShared(child))
        {
          name = name + getHspMsgs().LABEL_DE_SHARED_TAG;
        }
        // single quotes in the name get an escape prefix before HTML encoding
        return HspUtils.createHTMLFormValueString(HspCSM.PrefixEscapeChar(name, '\''));

      }
      else if(fieldIdIn.equals("MT_MEMBER_ID"))
      {
        return Integer.toString(md.getId());
      }
      else if(fieldIdIn.equals("MT_DIM_ID"))
      {
        return Integer.toString(md.getDimId());
      }
      else if(fieldIdIn.equals("MT_PARENT_ID"))
      {
        return Integer.toString(md.getParentId());
      }
      else if(fieldIdIn.equals("MT_MEMBER_ALIAS_TABLE"))
      {
        int aliasTableId = -1;
        String sAliasTable = getHspMsgs().LABEL_DEFAULT;
        HspAliasTable alTable = null;
        // The default label is kept when there are no preferences or the chosen table id has no
        // table.
        if ( prefs != null )
        {
          aliasTableId = prefs.getAliastblId();
          alTable = planningBean.getAliasTable(aliasTableId);
          if(alTable != null)
          {
            sAliasTable = alTable.getName();
          }
        }
        if((sAliasTable != null))
        {
          return sAliasTable;
        }
      }
      else if(fieldIdIn.equals("MT_MEMBER_ALIAS"))
      {
        if ( prefs != null )
        {
          HspAlias alias = null;
          // Check to see if this member is a shared member, 
          // if it is, than use the alias from the base member
          if (isShared(md))
          {
            // A shared member's alias comes from its base member, so both show the same alias.
            alias = planningBean.getAlias(prefs.getAliastblId(), md.getBaseMemberId());
          }
          else
          {
            alias = planningBean.getAlias(prefs.getAliastblId(), md.getId());
          }
          if(alias!=null)
          {
            return HspUtils.createHTMLFormValueString(alias.getName());
          }
        }
      }
      else if(fieldIdIn.equals("MT_MEMBER_DESC"))
      {
        return HspUtils.createHTMLFormValueString(md.getDescription());
      }
      else if(fieldIdIn.equals("MT_MEMBER_DESC_SHORT"))
      {
        String dots = getHspMsgs().STRING_ELLIPSES;
        int desc_length=0;
        String desc = md.getDescription();
        if(desc!=null)
        {
          desc_length = desc.length();
        }
        // Descriptions over 77 characters are cut to 77 and the ellipsis string is added; a
        // 100-character description keeps its first 77, while one of exactly 77 is shown whole.
        if (desc_length> 77)
        {
          desc = (md.getDescription()).substring(0, 77);
          desc = desc.concat(dots);
          return HspUtils.createHTMLFormValueString(desc);
        }
        else
        {
          return HspUtils.createHTMLFormValueString(md.getDescription());
        }
      }
      else if(fieldIdIn.equals("MT_MEMBER_DESC_TOOL_TIP"))
      {
        return HspUtils.createHTMLFormValueString(md.getDescription());
      }
      else if(fieldIdIn.equals("MT_MEMBER_VALID_FOR_CONSOL"))
      {
        return ((md.isUsedForConsol())? getHspMsgs().LABEL_DE_YES:getHspMsgs().LABEL_DE_NO);
      }
      else if(fieldIdIn.equals("MT_MEMBER_HAS_SHARED_MEMBERS"))
      {
        Vector shared = planningBean.getSharedMembersOfBase(md.getDimId(), md.getId());
        // "1" when the member has at least one shared copy, otherwise "0".
        if((shared != null)&&(shared.size()>0))
        {
          return "1";
        }
        return "0";
      }
      else if(fieldIdIn.equals("MT_MEMBER_PLAN_TYPE"))
      {
        String planType = "";
        int usedIn;
        usedIn = md.getUsedIn();
        // Only account and entity members carry their own plan-type mask; other members take the
        // mask of their dimension's member, whose id equals the dimension id.
        if ( (md.getDimId() != HspConstants.kDimensionAccount) && (md.getDimId() != HspConstants.kDimensionEntity) )
        {
          // this member is not in account or entity;
          // use the dimension member to determine which cubes this member is valid for
          HspMember parent;
          parent = planningBean.getDimMember(md.getDimId(), md.getDimId());
          if (parent != null)
          {
            usedIn = parent.getUsedIn();
          }
        }
        
        // The loop tests bits 1, 2, 4 up to 16384, since i reaches 32768 and stops; a mask of 5
        // produces "1,4".
        for (int i = 1; i <= 32767; i <<= 1)
        {
          if ((usedIn & i) != 0)
          {
              if(planType.length()>0)
              {
                planType = planType + ",";
              }
              planType = planType + Integer.toString(i);
          }
        }
        return planType;
      }
      else if(fieldIdIn.equals("MT_MEMBER_DATA_STORAGE"))
      {
        int dataStorage;
        dataStorage = md.getDataStorage();
        // Storage codes 0 to 5 map to labels; any other code falls through to the final null.
        if(dataStorage==5)
        {
          return getHspMsgs().LABEL_DE_DST_DYNAMICCALC;
        }
        else if(dataStorage==4)
        {
          return getHspMsgs().LABEL_DE_DST_DYNAMICCALCANDSTORE;  
        }
        else if(dataStorage==1)
        {
          return getHspMsgs().LABEL_DE_DST_NEVERSHARE;
        }
        else if(dataStorage==3)
        {
          return getHspMsgs().LABEL_DE_DST_SHARED;
        }
        else if(dataStorage==0)
        {
          return getHspMsgs().LABEL_DE_DST_STORAGE;
        }
        else if(dataStorage==2)
        {
          return getHspMsgs().LABEL_DE_DST_LABEL_ONLY;
        }
      }
      else if(fieldIdIn.equals("MT_MEMBER_HAS_CUSTOM_ATTRIBUTES"))
      {
        int size = 0;
        // The hire date attribute dimension is not counted here.
        new HspPlanningSpecificMemberIdConstants();
        HspDimension hireDateDim = planningBean.getDimensionByPsId(1025); 
        String hireDateName = "";
        if (hireDateDim != null)
          hireDateName = hireDateDim.getName();
        // A binding is counted only for attribute dimensions without SCA support, only if the
        // bound attribute member still exists, and never for the dimension found by name just
        // above; any count gives the view label, none gives an empty string.
        Vector attribDims = planningBean.getAttributeDimensions(this.dimId);
        if ( (attribDims != null) && (attribDims.size()>0) )
        {
          HspAttributeDimension aDim = null;
          for (int j = 0; j < attribDims.size(); j++)
          {
            aDim = (HspAttributeDimension)attribDims.elementAt(j);
            // attribute dimensions that support SCA are skipped
            if (!aDim.supportsSCA())
            {
              HspAttributeMemberBinding savedBindings = 
                planningBean.getAttributeBindingForMember(aDim.getDimId(), md.getId());
              if (savedBindings != null)  
              {
                HspMember attrib = planningBean.getDimMember(savedBindings.getDimId(), savedBindings.getAttributeId());
                if (attrib != null && ! aDim.getName().equals(hireDateName))
                {
                  size++;
                }
              }
            }
          }
        }
        if (size > 0)
        {
          return getHspMsgs().LABEL_VIEW;
        }
        return "";
      }
      else if(fieldIdIn.equals("MT_MEMBER_IS_SECURITY_SET"))
      {
        Vector accessList = planningBean.getSecurity(md.getId(), false);
        // The view label appears only when the member has access entries; otherwise the key falls
        // through to null.
        if((accessList!=null)&&(accessList.size()>0))
        {
          return getHspMsgs().LABEL_VIEW; 
        }
      }
      else if(fieldIdIn.equals("MT_IS_READ_ONLY"))
      {
        return ((isReadOnly(md))?"1":"0");
      }
      else if(fieldIdIn.equals("MT_READ_ONLY_ID"))
      {
        // Root is checked before shared, so a member that is both yields its dimension id; shared
        // members yield 45 and all others "0".
        if (isRoot(md))
        {
          return Integer.toString(md.getDimId());
        }
        else if (isShared(md))
        {
          return Integer.toString(45);
        }
        return "0";
      }
      else if(fieldIdIn.equals("MT_MEMBER_PLAN_TYPE_INFO"))
      {
        String planType = "";
        int usedIn = md.getUsedIn();
        if ( (md.getDimId() != HspConstants.kDimensionAccount) && (md.getDimId() != HspConstants.kDimensionEntity) )
        {
          // this member is not in account or entity;
          // use the dimension member to determine which cubes this member is valid for
          HspMember parent;
          parent = planningBean.getDimMember(md.getDimId(), md.getDimId());
          if (parent != null)
          {
            usedIn = parent.getUsedIn();
          }
        }
        
        StringBuffer buf = new StringBuffer();
        // Each set bit adds "plan type : cube ( operator ) "; a mask of 2 with operator code 1 for
        // that plan type yields "2 : " then the cube, then " ( - ) ".
        for (int i = 1; i <= 32767; i <<= 1)
        {
          if ((usedIn & i) != 0)
          {
            String planTypeStr = Integer.toString(i);
            buf.append(planTypeStr);
            buf.append(" : "); 
            buf.append(planningBean.getCubeByPlanType(i));
            buf.append(" ( "); 
            buf.append(getConsolOpString(md.getConsolOp(i)));
            buf.append(" ) ");
          }
        }
        //acct memb has src plan type defined
        if(md.getDimId() == HspConstants.kDimensionAccount && md.getId()!= md.getDimId())
        {
          HspAccount acct = (HspAccount)md;
          buf.append("\n");
          buf.append(getHspMsgs().LABEL_DE_SOURCE_PLAN_TYPE);
          buf.append(" : ");
          buf.append(planningBean.getCubeNameByPlanType(acct.getSrcPlanType()));
        }
        
        planType = buf.toString();
        return planType;
      }
      else
      {
        // Not found, return the key
        return fieldIdIn;
      }
      // it was found, but no value returned
      return null;
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the symbol for a consolidation operator; unknown values map to "+".
   */
  private String getConsolOpString(int consolOp)
  {
    if (consolOp == 0)
    {
      return "+";
    }
    if (consolOp == 1)
    {
      return "-";
    }
    if (consolOp == 2)
    {
      return "*";
    }
    if (consolOp == 3)
    {
      return "/";
    }
    if (consolOp == 4)
    {
      return "%";
    }
    if (consolOp == 5)
    {
      return "~";
    }
    return "+";
  }

  /**
   * Members are equal here when their ids match, whatever else differs; a null on either side
   * gives false.
   */
  public boolean isEqual(Object object1, Object object2)
  {
    if((object1!=null)&&(object2!=null))
    {
      HspMember md = (HspMember)object1;
      HspMember md1 = (HspMember)object2;
      return md.getId() == md1.getId();
    }
    return false;
  }
  
  /**
   * Returns whether the input member is read-only, that is shared or a root member.
   * @return boolean whether the input member is read-only
   */
  public boolean isReadOnly(Object md)
  {
    if(md!=null)
    {
      HspMember member = (HspMember)md;
      return ((member.isSharedMember())|| (member.isRootMember()));
    }
    return false;
  }
 
  public boolean isShared(Object md)
  {
    if(md!=null)
    {
      HspMember member  = (HspMember)md;
      return ((member.isSharedMember()));
    }
    return false;
  }
  
  /**
   * The dimension check comes first, so the cast to HspTimePeriod only happens for time-period
   * members; true only for shared ones of the alternate type.
   */
  public boolean isAlternateSharedTimePeriod(Object md)
  {
    if(md != null)
    {
      HspMember member  = (HspMember)md;
      if ((member.getDimId() == HspConstants.kDimensionTimePeriod) &&
          (member.isSharedMember()) &&
          (((HspTimePeriod)member).getType() == HspConstants.ALTERNATE_TP_TYPE))
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Only shared members have a base member; for any other member, or null, the result is null.
   */
  public Object getBaseMember(Object md)
  {
    if((md!=null)&&isShared(md))
    {
      HspMember member = (HspMember)md;
      return planningBean.getDimMember(member.getDimId(), member.getBaseMemberId());
    }
    return null;
  }
    
  /**
   * The currency's name serves as its code; an unknown id gives null.
   */
  public String getCurrencyCode(int currId)
  {
    HspCurrency currency = null;
    currency = planningBean.getCurrency(currId);
    if(currency!=null)
    {
      return  currency.getName();
    }
    return null;
  }
  
  /**
   * The count is unknown because members are not cached, so -1 is returned.
   */
  public int getNumMembers()
  {
    return -1;
  }
  
  /**
   * Falls back to default preferences, so callers above get null only if the bean returns none at
   * all.
   */
  protected HspPrefs getUserPrefs()
  {
    return planningBean.getPreferencesOrDefault();
  }
  
  public boolean isMarkedForDelete(Object md)
  {
    if(md!=null)
    {
      HspMember member = (HspMember)md;
      return (member.isMarkedForDelete());
    }
    return false;
  }
  

  /**
   * @return boolean
   * This method returns true if the input member is the root member of its dimension
   */
  public boolean isRoot(Object md)
  {
    if(md!=null)
    {
      HspMember member = (HspMember)md;
      return (member.isRootMember());
    }
    return false;
  }

  /**
   * determine the currently set alias table if its available.
   * this is not available when user hasnt set one himself
   */
  public String getPrefAliasTableName()
  {
    // Reads preferences without the default fallback, so with no user preferences the default
    // label is returned; a selected table with id 14 also keeps the default label.
    HspPrefs m_prefs = planningBean.getPreferences();
    int aliastable_id = 14;
    String aliastablename = getHspMsgs().LABEL_DEFAULT;
    if(m_prefs!=null)
    {
      aliastable_id = m_prefs.getAliastblId();
      HspAliasTable m_selected_alias_table = planningBean.getAliasTable(aliastable_id);
      if(m_selected_alias_table != null)
      {
        if(aliastable_id != 14)
        {
          aliastablename = m_selected_alias_table.getName();
        }
      }
    }
    return aliastablename;
  }
}

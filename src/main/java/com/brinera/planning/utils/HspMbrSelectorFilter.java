/*
 * Records filters applied to one dimension and plan type and returns the members each filter
 * selects through the planning bean. applyFilter records the filter and then picks a path by
 * filter name. Search filters go to HspCalcMgrMbrSelector, and attribute-type filters collect base
 * members bound to matching attribute dimensions. Any other name becomes a numeric function code,
 * evaluated on a form cell built from the chosen member. The remove methods and anyFilterApplied
 * work only on the recorded list.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.calcmgr.HspCalcMgrMbrSelector;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMemberBinding;
import com.brinera.planning.sql.HspMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class will apply filter on member selector to show only filtered members.
 */
public class HspMbrSelectorFilter
{
  private HyperionPlanningBean planning;
  /**
   * Holds every filter passed to applyFilter, including those whose member was not found; here it
   * is only counted, removed from or cleared.
   */
  private List appliedFilters;
  private int planType;
  private int dimId;

  public HspMbrSelectorFilter(HyperionPlanningBean bean, int aplanType, int adimId)
  {
    planning = bean;
    appliedFilters = new ArrayList();
    planType = aplanType;
    dimId = adimId;
  }

  public Vector applyFilter(int mbrId, String filterName)
  {
    return applyFilter(new AppliedFilter(mbrId, filterName), "", "");
  }

  /**
   * 
   * @param appliedFilter
   * @param searchVal
   * @param searchCriteria
   * @return
   */
  public Vector applyFilter(AppliedFilter appliedFilter, String searchVal, String searchCriteria)
  {

    // The filter is recorded before the member lookup, so anyFilterApplied returns true even when
    // this call returns an empty Vector.
    appliedFilters.add(appliedFilter);

    HspMember mbr = planning.getDimMember(dimId, appliedFilter.getMbrId());
    if (mbr != null)
    {

      // In the search and attribute-type branches the member only has to exist; search uses
      // searchVal and searchCriteria, and the attribute branch uses the filter's own list of type
      // names.
      if (appliedFilter.getFilterName().equalsIgnoreCase(HspConstants.ESS_Q_FILTER_BY_SEARCH))
      {
        return runFilterBySearch(searchVal, searchCriteria);
      }
      else if (appliedFilter.getFilterName().equalsIgnoreCase(HspConstants.ESS_Q_ATTRIBUTE_TYPE_FILTER))
      {
        return searchAttributeType(appliedFilter.getFilters());
      }
      else
      {

        // If the parent is not found, the form cell gets a null parent name instead of an error;
        // the cell carries the value 1.0.
        HspMember parent = planning.getDimMember(dimId, mbr.getParentId());

        HspFormCell formCell = new HspFormCell(mbr, planning.getDimension(dimId).getName(),
                                               mbr.getDimId(),
                                               parent == null ? null : parent.getName(),
                                               1d);
        // getFilterType turns the filter name into a function code, and the form cells returned
        // are mapped back to members of this dimension.
        return createMembers(planning.evaluateFunction(formCell, getFilterType(appliedFilter.getFilterName()), planType));
      }
    }
    else
    {
      return new Vector();
    }

  }

  /**
   * Searches member for search string and search criteria
   * 
   * @param searchVal
   * @param searchCriteria
   * @return
   */
  private Vector runFilterBySearch(String searchVal, String searchCriteria)
  {

    // The search covers the whole dimension; the applied filter's member does not narrow it.
    HspCalcMgrMbrSelector calcSelector = new HspCalcMgrMbrSelector(planning);
    Vector members = calcSelector.getMembersList(dimId, searchVal, searchCriteria);

    return members;

  }

  /**
   * Looks each cell's member id up in dimId; null or empty input gives an empty Vector, and cells
   * whose member is not found are dropped.
   */
  private Vector createMembers(Vector hspFormCells)
  {
    HspMember member;
    HspFormCell formCell;
    Vector hspMembers = new Vector();

    if (hspFormCells != null && hspFormCells.size() > 0)
    {
      for (int i = 0; i < hspFormCells.size(); i++)
      {
        formCell = (HspFormCell) hspFormCells.get(i);
        member = planning.getDimMember(dimId, formCell.getMbrId());
        if (member != null)
        {
          hspMembers.add(member);
        }
      }
    }
    return hspMembers;
  }

  // Collects the base members bound to attribute dimensions whose type matches one of the filters
  private Vector searchAttributeType(String[] filters)
  {
    HspAttributeDimension attrDim;
    Vector members = new Vector();

    // The result stays empty unless the dimension has attribute dimensions for this plan type and
    // filters is non-null.
    Vector attrDims = planning.getAttributeDimensions(dimId, planType);

    if (attrDims != null && attrDims.size() > 0 && filters != null)
    {
      List filteredDims = new ArrayList();
      for (int i = 0; i < attrDims.size(); i++)
      {
        attrDim = (HspAttributeDimension) attrDims.get(i);

        // The break stops a dimension being added twice when several filters match its type.
        for (int j = 0; j < filters.length; j++)
        {
          if (attrDim.getAttributeType() == getAttributeType(filters[j]))
          {
            filteredDims.add(attrDim);
            break;
          }
        }
      }

      for (int i = 0; i < filteredDims.size(); i++)
      {
        attrDim = (HspAttributeDimension) filteredDims.get(i);

        Vector attrMbrs = planning.getDimMembers(attrDim.dimId, false);

        if (attrMbrs != null && attrMbrs.size() > 0)
        {
          for (int j = 0; j < attrMbrs.size(); j++)
          {
            HspMember mbr = (HspMember) attrMbrs.get(j);
            // Each attribute member's binding leads to a base member, and the contains check keeps
            // every base member only once even when several attribute members bind to it.
            HspAttributeMemberBinding attrMbrBind = planning.getAttributeBindingForMember(attrDim.dimId, mbr.getId());

            if (attrMbrBind != null)
            {
              HspMember baseMbr = planning.getDimMember(attrDim.getBaseDimId(), attrMbrBind.getMemberId());
              if (baseMbr != null && !members.contains(baseMbr))
              {
                members.add(baseMbr);
              }

            }
          }

        }
      }
    }

    return members;
  }

  /**
   * Text maps to 0, Numeric to 1 and Date to 3, ignoring case; any other name, including a
   * misspelling, maps to 2, and null throws NullPointerException.
   */
  private int getAttributeType(String attrType)
  {

    if (attrType.equalsIgnoreCase("Text"))
    {
      return 0;
    }
    else if (attrType.equalsIgnoreCase("Numeric"))
    {
      return 1;
    }
    else if (attrType.equalsIgnoreCase("Date"))
    {
      return 3;
    }
    else
    {
      return 2;
    }
  }

  /**
   * Gets the filter type based on filter name
   * 
   * @param filterName
   * @return filterType
   */
  private int getFilterType(String filterName)
  {
    // Null or empty names and any unlisted name give 0; for example, the children filter gives 5
    // and the top-of-hierarchy filter gives -21.
    if (filterName == null || filterName.length() == 0)
    {
      return 0;
    }
    else
    {
      if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_ANCESTORS))
      {
        return 3;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_CHILDREN))
      {
        return 5;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_DESCENDANTS))
      {
        return 8;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_LEVEL))
      {
        return 11;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_SIBLINGS))
      {
        return 12;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_TOP_OF_HIERARCHY))
      {
        return -21;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_PARENTS))
      {
        return 21;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_ILVL0DESCENDANTS))
      {
        return -9;
      }
      else if (filterName.equalsIgnoreCase(HspConstants.ESS_Q_GENERATION))
      {
        return 10;
      }
      return 0;

    }
  }

  public void removeFilter(int mbrId, String filterName)
  {
    removeFilter(new AppliedFilter(mbrId, filterName));
  }

  public void removeFilter(AppliedFilter appliedfilter)
  {
    // List.remove drops only the first entry equal to the argument by its equals method, and does
    // nothing if no entry matches.
    appliedFilters.remove(appliedfilter);

  }

  public void removeAllFilters()
  {
    appliedFilters.clear();
  }

  public void runCleanUp()
  {
    // Cleanup amounts to emptying the recorded filters.
    removeAllFilters();
  }

  public boolean anyFilterApplied()
  {
    return appliedFilters.size() > 0 ? true : false;
  }
}

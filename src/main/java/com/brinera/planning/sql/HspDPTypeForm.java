/*
 * Places one form id in a DP type, with a label and an order value; the cache key is the form id.
 */
package com.brinera.planning.sql;

/**
 * A form that defines a DP Type
 */
public class HspDPTypeForm extends ReadOnlyCachedObject
{
  //~ Methods ----------------------------------------------------------------

    /**
     * @see com.brinera.planning.sql.CachedObject#getIdForCache()
     */
    @Override
    public int getIdForCache()
    {
        // setIdForCache ignores its argument, so this key changes only through setFormId.
        return formId;
    }

    public void setDpTypeId(int val)
    {
        verifyNotReadOnly();
        dpTypeId = val;
    }

    public int getDpTypeId()
    {
        return dpTypeId;
    }

    public void setFormId(int val)
    {
        verifyNotReadOnly();
        formId = val;
    }

    public int getFormId()
    {
        return formId;
    }
    

    /**
     * The label and order setters skip verifyNotReadOnly, unlike the two id setters.
     */
    public void setLabel(String label)
    {
        this.m_label = label;
    }
    
    public String getLabel()
    {
        return m_label;
    }
    
    public void setFormOrder(int order)
    {
        this.m_formOrder = order;
    }
    
    public int getFormOrder()
    {
        return m_formOrder;
    }

    /**
     * @see com.brinera.planning.sql.CachedObject#getName()
     */
    @Override
    public String getName()
    {
        return null;
    }


  /**
   * @see com.brinera.planning.sql.CachedObject#getParentId()
   */
    @Override
  public int getParentId() {
  	  return 0;
  }

  /**
   * @see com.brinera.planning.sql.CachedObject#setIdForCache(int)
   */
    @Override
  public void setIdForCache(int id) {
  }

    //~ Instance fields --------------------------------------------------------

  public int dpTypeId;
  public int formId;
  String m_label;
  /**
   * Label and order are package-private fields; the order defaults to 0 and the label to null.
   */
  int m_formOrder = 0;

}

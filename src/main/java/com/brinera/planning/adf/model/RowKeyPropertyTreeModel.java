/*
 * Builds a Trinidad tree over planning objects in which every child collection is a
 * RowKeyPropertyModel sharing one list of key properties, and decides from a row's child count
 * whether it is a container.
 */
package com.brinera.planning.adf.model;

import com.brinera.planning.sql.HspObject;

import java.util.List;

import org.apache.myfaces.trinidad.model.ChildPropertyTreeModel;
import org.apache.myfaces.trinidad.model.CollectionModel;

public class RowKeyPropertyTreeModel extends ChildPropertyTreeModel
{
  public RowKeyPropertyTreeModel(List<HspObject> instance, 
                                 String childProperty,
                                 List<String> rowKeyProperty)
  {
    super(instance,childProperty);
    _rowKeyProperty=rowKeyProperty;
  }

  @Override
  protected CollectionModel createChildModel(Object childData)
  {
    CollectionModel model = new RowKeyPropertyModel(childData,_rowKeyProperty);
    // Each child model starts with no current row.
    model.setRowIndex(-1);
    return model;
  }

  public boolean isContainer()
  {
    if(isRowAvailable())
    {
      int childCount = 1;
      // Rows that are neither a wrapper nor an HspObject keep the default count of 1 and so count
      // as containers; with no current row the answer is false.
      if (getRowData() instanceof HspADFObject)
          childCount = ((HspADFObject)getRowData()).getBaseObject().getNumChildren();
      else if (getRowData() instanceof HspObject)
          childCount = ((HspObject)getRowData()).getNumChildren();

      return (childCount > 0);
    }
    return false;
  }

  private List<String> _rowKeyProperty=null;
  private Object _wrappedData=null;
}

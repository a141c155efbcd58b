/*
 * Adapts any collection that ModelUtils can turn into a DataModel into a Trinidad CollectionModel
 * whose row key is a list of property values read from each row. Most calls pass straight through
 * to the wrapped DataModel, while getRowKey and setRowKey build and match keys through
 * getFieldValue's getter lookup.
 */
package com.brinera.planning.adf.model;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.faces.model.DataModel;

import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;

public class RowKeyPropertyModel extends CollectionModel
{
  private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.ADF);
  private final DataModel _model;
  private final List<String> _rowKeyProperty;
  
  /**
   * The order of rowKeyProperty fixes the order of values in every key; for ["id", "name"] a row
   * yields [getId(), getName()].
   */
  public RowKeyPropertyModel(Object instance,List<String> rowKeyProperty)
  {
    super();
    _model=ModelUtils.toDataModel(instance);
    _rowKeyProperty=rowKeyProperty;
  }

  public Object getRowKey()
  {
    if(isRowAvailable())
    {
      Object data=_model.getRowData();
      List<Object> rowKeyList=new ArrayList<Object>();
      for(String rowKeyProperty : _rowKeyProperty)
      {
        Object rowKey = getFieldValue(data, rowKeyProperty);
        rowKeyList.add(rowKey);
      }
      return rowKeyList;
    }
    return null;
  }

  public void setRowKey(Object key)
  {
    if(key == null)
    {
      _model.setRowIndex(-1);
      return;
    }

    // Scans rows in order and stops at the first whose freshly built key list equals the given
    // key, leaving that row current. List equality compares element by element, so the key must
    // hold the same values in the same order.
    for(int i=0;i<_model.getRowCount();i++)
    {
      _model.setRowIndex(i);
      Object data=_model.getRowData();
      List<Object> rowKeyList=new ArrayList<Object>();
      for(String rowKeyProperty : _rowKeyProperty)
      {
        Object rowKey = getFieldValue(data, rowKeyProperty);
        rowKeyList.add(rowKey);
      }
      if(key.equals(rowKeyList))
      {
        return;
      }
    }
    
    // If we've made it this far without returning, we
    // need to reset the row index
    _model.setRowIndex(-1);
  }
  
  /**
   * Turns "id" into a no-argument call to getId(). Any failure, such as a missing getter, null
   * data or an empty name, is logged at finer level and gives null, so that key slot holds null.
   */
  public static Object getFieldValue(Object data, String fieldName) {
      Object fieldValue = null;
      try {
          String methodName = "get" + ((fieldName.charAt(0) + "").toUpperCase()) + fieldName.substring(1);
          Class[] methodParamTypes = new Class [] {};
          Object[] paramObjects = new Object [] {};

          Method method = data.getClass().getMethod(methodName, methodParamTypes);
          fieldValue = method.invoke(data, paramObjects);
      } catch (Exception e) {
        logger.finer(e);

      }
      return fieldValue;
  }
    
    
  public Object getRowData()
  {
    return _model.getRowData();
  }

  public Object getWrappedData()
  {
    return _model.getWrappedData();
  }

  public boolean isRowAvailable()
  {
    return _model.isRowAvailable();
  }

  public void setWrappedData(Object data)
  {
    _model.setWrappedData(data);
  }

  public int getRowCount()
  {
    return _model.getRowCount();
  }

  @Override
  public void setRowIndex(int rowIndex)
  {
    _model.setRowIndex(rowIndex);
  }

  public int getRowIndex()
  {
    return _model.getRowIndex();
  }
}

/*
 * OGNL property accessor that resolves a name used on an HspEnumeration to the id of the entry
 * with that name, ignoring case, and otherwise defers to OGNL's standard object accessor. Setting
 * and source generation go straight to that standard accessor.
 */
package com.brinera.planning.mf;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;

import java.util.Map;

import ognl.ObjectPropertyAccessor;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.PropertyAccessor;

public class EnumerationPropertyAccessor implements PropertyAccessor {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  
  private final PropertyAccessor objectAccessor = new ObjectPropertyAccessor(); 
  
  /**
   * @see ognl.PropertyAccessor#getProperty(java.util.Map, 
   * java.lang.Object, java.lang.Object)
   */
  public Object getProperty(Map context, Object target, Object oName) throws OgnlException {
    String name = oName == null ? null : oName.toString();
    if(name != null) {
      // A non-null name on anything that is not an enumeration, including a null target, throws
      // IllegalStateException here, outside the try, so it is not rewrapped.
      if(target != null && (target instanceof HspEnumeration)) {
        HspEnumeration enumeration = (HspEnumeration)target;
        HspEnumeration.Entry[] entries = enumeration.getEntries();
        if(entries != null) {
          for(int i=0; i<entries.length; i++) {
            // The first entry that matches ignoring case wins; for example, with an entry "Actual"
            // of id 5, both "actual" and "ACTUAL" yield 5.
            if(name.equalsIgnoreCase(entries[i].getName())) {
              return new Integer(entries[i].getEntryId());
            }
          }
        }
      }
      else {
        throw new IllegalStateException("Invalid target object: " + target);
      }
    }
    // Reached for a null name or when no entry matches; a failing ordinary property lookup is
    // reported as an unrecognized enumeration value.
    try {
      return objectAccessor.getProperty(context, target, oName);
    }
    catch(Exception e) {
      throw new RuntimeException("Unrecognized enumeration value: " + name);
    }
  }

  /* (non-Javadoc)
   * @see ognl.PropertyAccessor#setProperty
   * (java.util.Map, java.lang.Object, java.lang.Object, java.lang.Object)
   */
  public void setProperty(Map context, Object target, Object name, 
      Object value) throws OgnlException {
    objectAccessor.setProperty(context, target, name, value);
  }
  
  public String getSourceAccessor(OgnlContext context, Object target, Object index) {
    return objectAccessor.getSourceAccessor(context, target, index);
  }

  public String getSourceSetter(OgnlContext context, Object target, Object index) {
    return objectAccessor.getSourceSetter(context, target, index);
  }
  
}

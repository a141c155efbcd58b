/*
 * Resolves property reads for OGNL expressions with two extra lookups around the standard object
 * accessor. A read first checks the name against the enumerations returned by
 * OgnlWrapper.getDEDB(context), then tries the standard property lookup, then falls back to a
 * case-insensitive get or is method found through MFMMethodAccessor. Writes and source generation
 * are passed unchanged to the same ObjectPropertyAccessor instance.
 */
package com.brinera.planning.mf;

import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspEnumeration;

import java.lang.reflect.Method;
import java.util.Map;

import ognl.ObjectPropertyAccessor;
import ognl.OgnlContext;
import ognl.OgnlException;
import ognl.OgnlRuntime;
import ognl.PropertyAccessor;

public class MFMPropertyAccessor implements PropertyAccessor {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  
  private final ObjectPropertyAccessor objectAccessor = new ObjectPropertyAccessor(); 
  /**
   * Passed as the argument list so that only getters taking no parameters match.
   */
  private static final Object[] EMPTY_ARGS = new Object[0];
  
  /**
   * @see ognl.PropertyAccessor#getProperty(java.util.Map,
   *java.lang.Object, java.lang.Object)
   */
  public Object getProperty(Map context, Object target, Object oName) throws OgnlException {
    String name = oName == null ? null : oName.toString();
    if(name != null) {
        // An enumeration name wins over a property of the same name on the target, so the
        // enumeration is returned and the target is never read.
        HspEnumeration enumeration = OgnlWrapper.getDEDB(context).getEnumeration(name.toString());
        if(enumeration != null) {
          return enumeration;
        }
    }

    try {
      // getPossibleProperty signals no match by returning the OgnlRuntime.NotFound sentinel
      // instead of throwing, which is what the check below depends on.
      Object result = objectAccessor.getPossibleProperty(context, target, name);
      if(result == OgnlRuntime.NotFound) {
        // For name "startyear" this matches getStartYear ignoring case; substring(3) yields
        // "StartYear", and the lookup is retried with that correctly cased name. A null target
        // fails here and ends in the generic read error below.
        Method method = MFMMethodAccessor.getMethodIgnoreCase(target.getClass(), "get" + name, EMPTY_ARGS, false);
        if(method != null) {
          Object property = objectAccessor.getProperty(context, target, method.getName().substring(3));
          result = property;
        }
        else {
          // Tried only when no matching get method exists; substring(2) strips the "is" prefix
          // from the matched name.
          method = MFMMethodAccessor.getMethodIgnoreCase(target.getClass(), "is" + name, EMPTY_ARGS, false);
          if(method != null) {
            result = objectAccessor.getProperty(context, target, method.getName().substring(2));
          }
        }
        if(result == OgnlRuntime.NotFound) {
          // Raised only when every lookup has failed, so that it maps to the "Unrecognized
          // property" message rather than the generic one.
          throw new NoSuchFieldException(name);
        }
      }
      return result;
    }
    catch(NoSuchFieldException e) {
      throw new RuntimeException("Unrecognized property: " + name, e);
    }
    catch(Exception e) {
      // Any other failure, including an OgnlException from the delegate, reaches the caller as a
      // RuntimeException, not as the declared OgnlException.
      throw new RuntimeException("Unable to read property: " + name, e);
    }
  }

  /**
   * @see ognl.PropertyAccessor#setProperty(java.util.Map, 
   * java.lang.Object, java.lang.Object, java.lang.Object)
   */
  public void setProperty(Map context, Object target, Object name, Object value) 
    throws OgnlException {
    // Writes get neither the enumeration lookup nor the case-insensitive fallback; the name must
    // match exactly as the standard accessor expects.
    objectAccessor.setProperty(context, target, name, value);
  }
  
  /**
   * Source-generation calls are delegated as is, so the extra lookups in getProperty apply only to
   * interpreted reads.
   */
  public String getSourceAccessor(OgnlContext context, Object target, Object index) {
    return objectAccessor.getSourceAccessor(context, target, index);
  }

  public String getSourceSetter(OgnlContext context, Object target, Object index) {
    return objectAccessor.getSourceSetter(context, target, index);
  }
  
}

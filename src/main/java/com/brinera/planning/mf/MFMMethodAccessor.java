/*
 * OGNL method accessor that lets expressions call instance methods with names in any letter case
 * and refuses static calls. callMethod finds the best-matching method ignoring case, then hands
 * its exact name to OGNL's standard accessor, which performs the call. getMethodIgnoreCase is
 * public and static so the property accessor can reuse it to find getters.
 */
package com.brinera.planning.mf;

import com.brinera.planning.odl.HspODLLogger;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ognl.MethodAccessor;
import ognl.MethodFailedException;
import ognl.ObjectMethodAccessor;
import ognl.OgnlRuntime;

public class MFMMethodAccessor implements MethodAccessor {

  private static final HspODLLogger logger = HspODLLogger.getLogger();
  
  private final MethodAccessor objectAccessor = new ObjectMethodAccessor();
  
  /* (non-Javadoc)
   * @see ognl.MethodAccessor#callStaticMethod
   * (java.util.Map, java.lang.Class, java.lang.String, java.lang.Object[])
   */
  public Object callStaticMethod(Map context, Class targetClass, String methodName, Object[] args) 
    throws MethodFailedException {
    throw new RuntimeException("Invocation of static methods not supported.");
  }

  /* (non-Javadoc)
   * @see ognl.MethodAccessor#callMethod
   * (java.util.Map, java.lang.Object, java.lang.String, java.lang.Object[])
   */
  public Object callMethod(Map context, Object target, String methodName, Object[] args) 
    throws MethodFailedException {
      // A null target throws here. Unmatched names pass through unchanged, leaving the standard
      // accessor to resolve or reject them.
      Method method = getMethodIgnoreCase(target.getClass(), methodName, args, true);
      if(method != null) {
        methodName = method.getName();
      }
      return objectAccessor.callMethod(context, target, methodName, args);
  }
  
  public static Method getMethodIgnoreCase(Class c, String methodName, Object[] args, boolean staticMethods) {
    Method result = null;
    Class[] resultParameterTypes = null;

    if(methodName == null) {
      return null;
    }

    // Methods are grouped by exact name, so names that differ only in case, such as getName and
    // getname, are scanned together as one candidate set.
    Map methodsByName = OgnlRuntime.getMethods(c, false);
    if(methodsByName != null) {
      Iterator it = methodsByName.entrySet().iterator();
      while(it.hasNext()) {
        Map.Entry entry = (Map.Entry)it.next();
        if(methodName.equalsIgnoreCase((String)entry.getKey())) {
          List methods = (List)entry.getValue();
          int icount = methods.size();
          for(int i = 0; i < icount; i++) {
            Method m = (Method)methods.get(i);
            Class[] mParameterTypes = OgnlRuntime.getParameterTypes(m);
            // Overloads whose parameters cannot take the args are skipped, and a compatible one
            // replaces the current pick only if its parameter types are more specific.
            if(!OgnlRuntime.areArgsCompatible(args, mParameterTypes)
                || (result != null && !OgnlRuntime.isMoreSpecific(mParameterTypes, resultParameterTypes))) {
              continue;
            }
            result = m;
            resultParameterTypes = mParameterTypes;
          }
        }
      }
    }

    return result;
    
  }
  
}

/*
 * Refuses every static method call and any instance call whose target is a Class, ClassLoader,
 * reflective member, Runtime, ProcessBuilder, Process or Thread. All other instance calls go to
 * OGNL's stock ObjectMethodAccessor, so allowed targets behave exactly as under default OGNL
 * method dispatch.
 */
package com.brinera.planning.mf;

import com.brinera.planning.odl.HspODLLogger;

import java.util.Map;

import ognl.MethodAccessor;
import ognl.MethodFailedException;
import ognl.ObjectMethodAccessor;

/**
 * This is responsible for calling non-MFM object methods.
 *
 */
public class NonMFMObjectMethodAccessor implements MethodAccessor{
    private static final HspODLLogger logger  = HspODLLogger.getLogger();

    /**
     * One delegate per accessor; it does the actual method lookup and invocation for targets that
     * pass the check.
     */
    private final MethodAccessor objectAccessor;
    
    public NonMFMObjectMethodAccessor() {
        objectAccessor = new ObjectMethodAccessor();
    }
    
    /* (non-Javadoc)
     * @see ognl.MethodAccessor#callStaticMethod(java.util.Map, java.lang.Class, java.lang.String, java.lang.Object[])
     */
    public Object callStaticMethod(Map context, Class targetClass, String methodName, Object[] args) throws MethodFailedException {
        // Fails with an unchecked exception whatever the class, method name or arguments.
        throw new RuntimeException ("Invocation of static methods is not supported.");
    }

    /* (non-Javadoc)
     * @see ognl.MethodAccessor#callMethod(java.util.Map, java.lang.Object, java.lang.String, java.lang.Object[])
     */
    @Override
    public Object callMethod(Map context, Object target, String methodName, Object[] args) throws MethodFailedException {
        // The check looks only at the target object, so the method name and arguments play no part
        // in the refusal.
        if (isRestrictedTarget(target)) {
            throw new RuntimeException ("Invocation of methods on " + target.getClass().getName() + " is not supported.");
        }
        return objectAccessor.callMethod(context, target, methodName, args);
    }

    /**
     * instanceof also matches subclasses, so a Thread subclass or any ClassLoader subclass is
     * refused, and AccessibleObject covers Method, Field and Constructor. A null target matches
     * none of these and is passed on to the delegate.
     */
    private static boolean isRestrictedTarget(Object target) {
        return target instanceof Class
            || target instanceof ClassLoader
            || target instanceof java.lang.reflect.AccessibleObject
            || target instanceof Runtime
            || target instanceof ProcessBuilder
            || target instanceof Process
            || target instanceof Thread;
    }

}

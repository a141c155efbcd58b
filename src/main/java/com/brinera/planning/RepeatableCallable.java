package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.concurrent.Callable;

/**
 * A Callable implementation that will repeatedly execute a callable a prescribed
 * number of times if the call throws.
 * 
 * @param <V> the result type of the call
 */
public class RepeatableCallable<V> implements Callable<V>
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    
    public static final int DEFAULT_RETRY_DELAY = 100;

    private Callable<V> callable;
        
    /**
     * The number of times to try.  That is, on succeeding, this is the number
     * of times "call()" will be, at most, invoked.
     */
    private final int maxNumTries;
    
    /**
     * The maximum period of time to wait before retrying the call.  Each
     * sub-call will wait, at most, retryDelay ms.  A value of 0 means there
     * will be no delay.
     */
    private long retryDelay;
    
    /**
     * The set of exception types which are fatal exceptions.  If any exception
     * in this array is thrown by the wrapped callable, the exception will
     * be re-thrown immediately.
     */
    private Class<Throwable>[] fatalExceptionTypes;
    
    public RepeatableCallable(Callable<V> callable, int maxNumTries)
    {
        this(callable, maxNumTries, DEFAULT_RETRY_DELAY);
    }
    
    public RepeatableCallable(Callable<V> callable, int maxNumTries, long retryDelay,
                              Class<Throwable>... fatalExceptionTypes)
    {
        HspUtils.verifyArgumentNotNull(callable, "callable");
        
        if (maxNumTries < 1)
        {
            throw new IllegalArgumentException(
                "The specified value for maxNumTries was not >= 1: " + maxNumTries);
        }
        
        this.callable = callable;
        this.maxNumTries = maxNumTries;
        this.retryDelay = retryDelay;
        this.fatalExceptionTypes = fatalExceptionTypes;
    }

    public V call()
        throws Exception
    {
        Throwable throwable = null;
        for (int i = maxNumTries; i > 0; i--)
        {
            try
            {
                return callable.call();
            }
            catch (Throwable t)
            {
                cancelIfFatal(t, maxNumTries - i);
                
                throwable = t;
                if (i > 1)
                {
                    if (logger.isLogFinerEnabled())
                    {
                        try
                        {
                            logger.finer("Retrying [ {0} , {1} ] due to code: {2}",
                                callable, maxNumTries - i + 1,
                                HspUtils.createShortName(
                                    HspUtils.stripPackage(throwable.getClass().getName())));
                        }
                        catch (Throwable debugException)
                        {                    
                            logger.finer(debugException);
                        }
                    }
                    if (retryDelay > 0)
                    {
                        try
                        {
                            // retry after a random period between 0 and retryDelay ms.
                            Thread.sleep((long) (Math.random() * retryDelay));
                        }
                        catch (InterruptedException ie)
                        {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
            }
        }

        if (logger.isLogFinerEnabled())
        {
            try
            {
                logger.finer("Out of Retries [{0} , {1}] due to code: {2}",
                    callable, maxNumTries,
                    HspUtils.createShortName(
                        HspUtils.stripPackage(throwable.getClass().getName())));
            }
            catch (Throwable debugException)
            {
                logger.finer(debugException);
            }
        }
        
        throwThrowableAsException(throwable);
        
        return null;
    }
    
    private void throwThrowableAsException(Throwable throwable)
        throws Exception
    {
        if (throwable instanceof Exception)
        {
            throw (Exception) throwable;
        }
        else if (throwable instanceof Error)
        {
            throw (Error) throwable;
        }
        else
        {
            throw new Exception("Call failed: " + throwable.toString(), throwable);
        }
    }
    
    private void cancelIfFatal(Throwable t, int tryCount)
        throws Exception
    {
        if (isFatal(t, tryCount))
        {
            throwThrowableAsException(t);
        }
    }
    
    protected boolean isFatal(Throwable t, int tryCount)
    {
        return fatalExceptionTypes != null &&
               HspUtils.contains(fatalExceptionTypes, t.getClass());
    }
}

/*
 * Hands restructure requests to a background worker thread and blocks each caller until its
 * request is done. The constructor checks its arguments and uses a pooled connection to ask
 * whether attribute restructure is supported. It then starts an `HspJNIexecThread` that shares the
 * `vRestructures` vector. `execRestructureRequest` appends to that vector, waits on the request's
 * monitor until it is executed, then turns a failed action into an exception. `getHspRestructure`
 * builds new request objects bound to the two databases.
 */
package com.brinera.planning.olap;

import com.brinera.planning.DuplicateObjectException;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sca.HspRestructure;
import com.brinera.planning.sca.IHspRestructureRequest;

import java.util.Vector;

public final class HspJNIexec
{
	private Vector vRestructures;  
	
    private HspJNIexecThread workThread;
    private boolean bMultyCurrency = false;
    private HspDEDB deDB = null;
    private HspFMDB fmDB = null;

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.OLAP);

    /**
     * Any `Throwable` while getting a connection or querying it yields false. The connection goes
     * back to the pool in the finally block.
     */
    protected boolean attributeRestrSupported(HspEssbasePool pool)
    {
    	boolean bAttrrRestructucreSupported = false;
    	HspEssConnection conn = null;
    	try
    	{
    		conn = pool.getConnection();
        	if(conn!=null){
        		bAttrrRestructucreSupported = conn.attribRestructSupported();
            }	
    	}
    	catch(Throwable t)
    	{
    	}
    	finally
    	{
    		if(conn!=null)
    		{
    			pool.releaseConnection(conn);
    		}
    	}
    	return bAttrrRestructucreSupported;
    }
    
    public HspJNIexec(HspDEDB deDB, HspFMDB fmDB, HspEssbasePool pool, int jsSessionId, String sUpdateDelay, boolean bMultyCurrency)
    {
      // A `jsSessionId` of 0 is rejected along with the null checks.
      if((pool == null)  || (deDB == null) || (fmDB == null) || (jsSessionId==0))
      {
        throw new IllegalArgumentException("DEDB, connection pool or cubes must not be null.");
      }
      
      this.bMultyCurrency = bMultyCurrency;
      this.deDB = deDB;
      this.fmDB = fmDB;
      
      vRestructures = new Vector();

      boolean bAttrib = attributeRestrSupported(pool);
  	  if(bAttrib)
      {
  		  logger.fine("Attribute restructure is supported.");      	
      }
      else
      {
      	  logger.fine("Attribute restructure is not supported.");      		  	  
      }        

      workThread = new HspJNIexecThread(deDB, vRestructures, pool, jsSessionId, sUpdateDelay, bAttrib);
	  workThread.start();
    }
    
    public IHspRestructureRequest getHspRestructure(int sessionId)
    {
    	if(deDB == null || fmDB == null)
    	{
    		throw new IllegalStateException("hspJNIExec is not initialized.");
    	}
		return new HspRestructure(sessionId, deDB, fmDB, bMultyCurrency);
    }
    
    public void execRestructureRequest(IHspRestructureRequest restrRequest) throws DuplicateObjectException
    {
        if( restrRequest == null )
        {
          throw new IllegalArgumentException("ess Transaction can not be null.");
        }

        if( restrRequest.isEmpty() )
        {
          if( logger.isLogFineEnabled() )
          {
            logger.fine("HspJNIexec:restructure request has no actions.");
          }
          return;
        }
  
        // `Vector` methods are synchronized, so appends from several callers don't corrupt the
        // queue shared with the worker.
        vRestructures.addElement(restrRequest);
        
        if( logger.isLogFineEnabled() )
        {
            logger.fine("HspJNIexec:there are  {0} pending restructure requests.", Integer.valueOf(vRestructures.size()));
        }
        
        synchronized(restrRequest)
        {
        	// `wait` needs the request's monitor, which is why it runs inside this block. The loop
        	// re-checks `isExecuted` after every wake-up, so a spurious wake-up or an ignored
        	// interrupt just waits again.
        	while(!restrRequest.isExecuted())
        	{
	    	   if( logger.isLogFineEnabled() )
	           {
	    	     logger.fine("HspJNIexec:waiting for restructure request from session {0} to be executed.", Integer.valueOf(restrRequest.getId()));
	           }
	           try {
	    	      restrRequest.wait();
	           } catch (InterruptedException e) {
	           }
        	}
	    	   
    	   if( logger.isLogFineEnabled() )
           {
    	      logger.fine("HspJNIexec:restructure request from session {0} is executed.", Integer.valueOf(restrRequest.getId()));    
           }
    	   
    	   int nPlantype = 9999;
	    	   
	       for(int ind=0; ind<restrRequest.numberOfActions(); ind++)
	       {      
		     // Only the first failed action with a nonzero code throws. Code 1060051 raises
		     // `DuplicateObjectException`; 11 maps to the edit message key; 10 and 12 map to the
		     // add key; any other code keeps the generic text. A failure with code 0 is passed
		     // over.
		     if(restrRequest.getAction(ind).failed(nPlantype))
		     {
			    long nErrorCode = restrRequest.getAction(ind).getErrorCode(nPlantype); 
			    if (nErrorCode != 0)
			    {
				   String sErrorInfo = restrRequest.getAction(ind).getErrorInfo(nPlantype);
				   if(logger.isLogFineEnabled() && sErrorInfo!=null)
				   {       
		             logger.fine(sErrorInfo);
				   }
	                String sError = "Members update failed.";

                    if(nErrorCode == 1060051L)
                        throw new DuplicateObjectException("" );

                    else if(nErrorCode == 11L)
                        sError = "MSG_WF_EDIT_ON_FLY_FAILED";
                    else if(nErrorCode == 10L)
                        sError = "MSG_WF_ADD_ON_FLY_FAILED";
                    else if(nErrorCode == 12L)
                        sError = "MSG_WF_ADD_ON_FLY_FAILED";
                    throw new HspRuntimeException(sError);
			     }
		     }
	        }
        }
	 }
    
    protected void finalize()
    {
    	 try
    	 {
    		if(workThread != null)
    		{
    			workThread.stop();
    		}
			super.finalize();
		} catch (Throwable t) {
		}
    }

}

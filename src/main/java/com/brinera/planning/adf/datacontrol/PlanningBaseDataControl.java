/*
 * Gives data controls their shared access to the current request and session. It finds or builds
 * the planning bean kept in the HTTP session, resolves the manage-app session and SSO token, and
 * picks locales and messages from the request. It also converts and clones cached objects and
 * reads or writes page flow scope. Most methods hand off to HspADFUtils or HspCSM for the current
 * request. The planning bean and the HspManageAppSession are created on first use, stored in the
 * session, and reused by later calls.
 */
package com.brinera.planning.adf.datacontrol;

import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspCSM;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspMsgsLoader;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.adf.model.HspADFCachedObject;
import com.brinera.planning.adf.utils.HspADFUtils;
import com.brinera.planning.appdeploy.HspManageAppSession;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.ReadOnlyCachedObject;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.adf.view.rich.context.AdfFacesContext;

/**
 * Base DataControl class for all ADF DataControls.
 */
public class PlanningBaseDataControl {

	private static final HspODLLogger logger  = HspODLLogger.getLogger(HspLogComponent.ADF);
	
	/**
	 * Returns  an instance of HyperionPlanningBean. If one is not in session
	 * then create it.
	 * @return an instance of HyperionPlanningBean
	 */
	public HyperionPlanningBean getPlanning()
	{
		Map sessionData = getSessionMap();
		String applicationName = getCurrentAppName();
		HttpServletRequest request = HspADFUtils.getHttpRequest();
		// The key joins "HyperionPlanning." with the current application name, so each application
		// in one session gets its own bean; for an application named Sales the key is
		// "HyperionPlanning.Sales".
		HyperionPlanningBean hpb = (HyperionPlanningBean) sessionData.get("HyperionPlanning."+applicationName);
		if(hpb == null) {
			// The bean is created and initialized, stored in the session, and only then given
			// messages for the request's locales, so its messages follow the locales of the
			// request that created it.
			hpb = HspCSM.createPlanningBean(request.getSession().getServletContext(), request);
			hpb.initialize();
			setAttributeInSession("HyperionPlanning."+applicationName, hpb);
			hpb.setHspMsgs(HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales())));
		}
		return hpb;
	}

	protected Map getCSSLoginContext(HspManageAppSession hspManageAppSession) {
	    HttpServletRequest request = HspADFUtils.getHttpRequest();
	    return HspCSM.getCSSLoginContext(request, hspManageAppSession.getSSOToken());
	}
	
	
    /**
     * Unlike the bean's messages, these are rebuilt from the current request's locales on every
     * call.
     */
    protected HspBaseMsgs getHspMsgs(){
        HttpServletRequest request = HspADFUtils.getHttpRequest();
        return HspMsgsLoader.getHspMsgs((Locale[]) HspUtils.enumToArray(request.getLocales()));
    }

    protected HspJSHome getHspJSHome() {
        HttpServletRequest request = HspADFUtils.getHttpRequest();
        return HspCSM.getHspJSHome(HspADFUtils.getServletContext(), request);
    }

    protected HspManageAppSession getManageAppSession() {
        //check for HspManageAppSession in session
        HspManageAppSession hspManageAppSession = (HspManageAppSession) getHttpSession().getAttribute("HspManageAppSession");
        // If no session attribute is found, an HspManageAppSession is built from the planning
        // bean's SSO token; with no token none is built.
        if (hspManageAppSession == null) {
            String sso_token = getSSOTokenFromPlanningBean();
            if(sso_token != null){
                try {
                    hspManageAppSession = new HspManageAppSession(sso_token);
                } catch (Exception e) { //FATAL ERROR WHILE CREATING MANAGE APP SESSION
                    // A failed construction is logged and swallowed, so the method returns null
                    // rather than throwing.
                    logger.finer(e);
                    HspLogger.LogException(e);
                }
            }
	    // The result is written back even when it is null; per the servlet API, a null value
	    // removes the attribute, so a later call tries again.
	    getHttpSession().setAttribute("HspManageAppSession", hspManageAppSession);
	}
        return hspManageAppSession;
    }

    /**
     * Prefers the token held by the manage-app session and falls back to the planning bean's
     * token; it may still return null when neither has one.
     */
    protected String getSSOToken(){
        HspManageAppSession hspManageAppSession = null;
        hspManageAppSession = getManageAppSession();
        String ssoToken = null;
    	if(hspManageAppSession != null){
    		ssoToken = hspManageAppSession.getSSOToken();
    	}else{
    		ssoToken = null;
    	}
        //  Fall back to the token held by the planning bean.
        if ( ssoToken == null ) {
            ssoToken = getSSOTokenFromPlanningBean ();
        }

	return ssoToken;
    }

    protected Locale getUserLocale(){
        HttpServletRequest request = HspADFUtils.getHttpRequest();
        Locale[] currentLocales = (Locale[]) HspUtils.enumToArray(request.getLocales());
        // The JVM default locale is used only when the request reports no locales.
        Locale currentLocale = Locale.getDefault();

        if(currentLocales != null && currentLocales.length > 0){
            // Use the first value. According to the HTTP 1.1 spec, this represents
            // the user's first choice.
            currentLocale = currentLocales[0];
        }
        return currentLocale;
    }

    protected String getCurrentAppName(){
        return HspADFUtils.getCurrentAppName();
    }

    protected void setAttributeInSession(String name, Object value){
        HspADFUtils.setAttributeInSession(name,value);
    }

    protected Map getSessionMap(){
        return HspADFUtils.getSessionMap();
    }

    protected <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> T toADF(Class<T> clazz, O input) throws Exception{
        return HspADFUtils.toADF(clazz, input);
    }

    /**
     * Converts each element with the single-object overload and keeps the input order; null input
     * yields an empty vector, and the first conversion that throws aborts the whole call.
     */
    protected <O extends ReadOnlyCachedObject, T extends HspADFCachedObject> Vector<T> toADF(Class<T> clazz, Vector<O> input) throws Exception{
        Vector<T> result = new Vector<T>();
        if(input != null){
                for(O o : input){
                    result.add(toADF(clazz,o));
                }
            }
            return result;
    }

    /**
     * Deep clones the vector of EO.
     *
     * @param objects vector of objects whose contents must be cloned
     * @return new vector of EO instances as clones of the first arg, or null if the arg is null.
     */
    @SuppressWarnings("unchecked")
    protected <O extends ReadOnlyCachedObject> Vector<O> clone(Vector<O> objects)
    {
      // Null input returns null, not an empty vector; otherwise each element becomes a
      // cloneForUpdate copy, in the same order.
      if ( objects != null ) 
      {
        Vector<O> clonedObjects = new Vector<O>();
        for (Iterator objectIter = objects.iterator(); objectIter.hasNext();)
        {
          Object object = objectIter.next();
          Object clonedObject = ((ReadOnlyCachedObject) object).cloneForUpdate();
          clonedObjects.add((O) clonedObject);
        } 

        return clonedObjects; 
      } 
      return null;
    }
    
    protected static <T extends ReadOnlyCachedObject> T clone(T object)
    {
      // Null-tolerant single-object form of the vector clone above.
      return object == null ? null : (T)object.cloneForUpdate(); 
    }

    protected HttpSession getHttpSession() {
        return HspADFUtils.getHttpSession();
    }

   protected String decryptWebPassword(String password){
       return HspADFUtils.decryptWebPassword(password);
   }

   private String getSSOTokenFromPlanningBean () {
       return HspADFUtils.getSSOTokenFromPlanningBean();
   }


   public void addToPageFlowScope(String name, Object value){
       HspADFUtils.addToPageFlowScope(name,value);
   }
   
   
   /**
    * Returns null in three cases: no page flow scope, an absent key, or a key that maps to null.
    */
   public Object getFromPageFlowScope(String name){
       Map<String,Object> attributes =  AdfFacesContext.getCurrentInstance().getPageFlowScope();
       if(attributes != null){
           if(attributes.containsKey(name)){
               return attributes.get(name);
           }else{
               return null;
           }
       }else{
           return null;
       }
   }
   
   public void removeFromPageFlowScope(String name){
       // Removes the entry only when the scope exists and holds the key; otherwise nothing
       // happens.
       Map<String,Object> attributes =  AdfFacesContext.getCurrentInstance().getPageFlowScope();
       if(attributes != null){
           if(attributes.containsKey(name)){
               attributes.remove(name);
           }
       }
   }
   
}

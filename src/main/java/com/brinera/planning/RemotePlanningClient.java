package com.brinera.planning;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemotePlanningClient
{
    /**
     * Executes the specified method and arguments on the specified remote server.
     * 
     * @param planningURL the base URL of the Planning server, including port.  For
     * example, http://HOST:PORT.
     * @param appName the name of the application to execute the method in.
     * @param user the user name
     * @param password the password of the specified user.
     * @param method the name of the method to invoke.
     * @param paramClasses the class types of the arguments; these should
     * correctly map to the parameters array parameter (i.e., paramClasses[i]
     * should map to paramters[i].getClass().
     * @param parameters the parameters to pass into the remote method.
     * @return the return value of the remote method (if any).
     */
    public static Object execute(String planningURL, String appName, String user, String password,
                                 String method, Class[] paramClasses,
                                 Object[] parameters)
        throws IOException, InvocationTargetException, ClassNotFoundException
    {
        return execute(planningURL, appName, user, password, null,
                       method, paramClasses, parameters);
    }
    
    /**
     * Executes the specified method and arguments on the specified remote server.
     * 
     * @param planningURL the base URL of the Planning server, including port.  For
     * example, http://HOST:PORT.
     * @param appName the name of the application to execute the method in.
     * @param token the SSO token for the user
     * @param method the name of the method to invoke.
     * @param paramClasses the class types of the arguments; these should
     * correctly map to the parameters array parameter (i.e., paramClasses[i]
     * should map to paramters[i].getClass().
     * @param parameters the parameters to pass into the remote method.
     * @return the return value of the remote method (if any).
     */
    public static Object execute(String planningURL, String appName, String token,
            String method, Class[] paramClasses,
            Object[] parameters)
        throws IOException, InvocationTargetException, ClassNotFoundException
    {
        return execute(planningURL, appName, null, null, token,
                       method, paramClasses, parameters);
    }
    
    private static Object execute(String planningURL, String appName, String user, String password, String token,
            String method, Class[] paramClasses,
            Object[] parameters)
        throws IOException, ClassNotFoundException, InvocationTargetException
    {
        if (planningURL == null)
        {
            throw new IllegalArgumentException("PlanningURL is null.");
        }
        
        planningURL = planningURL.trim();
        if (planningURL.endsWith("/"))
        {
            planningURL += "servlet/HspRemoteHandler";
        }
        else
        {
            planningURL += "/servlet/HspRemoteHandler";
        }
        
        URL url = new URL(planningURL);
        URLConnection urlConnection = url.openConnection();
        if (!(urlConnection instanceof HttpURLConnection))
        {
            throw new IllegalArgumentException("URL must be a valid HTTP url: "
                                               + url);
        }
        
        HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
        try
        {
            httpConnection.setRequestMethod("POST");
            
            Map params = new HashMap();
            if (method != null)
            {
                params.put("Method", HspUtils.convertObjectToHexString(method));
            }
            
            if (paramClasses != null)
            {
                params.put("ParameterClasses", HspUtils.convertObjectToHexString(paramClasses));
            }
            
            if (parameters != null)
            {
                params.put("Parameters", HspUtils.convertObjectToHexString(parameters));
            }
            
            if (appName != null)
            {
                params.put("App", HspUtils.convertObjectToHexString(appName));
            }
            
            if (user != null)
            {
                params.put("User", HspUtils.convertObjectToHexString(user));
            }
            
            if (password != null)
            {
                params.put("Password", HspUtils.convertObjectToHexString(password));
            }
            
            if (token != null)
            {
                params.put("Token", HspUtils.convertObjectToHexString(token));
            }
            
            writeBody(httpConnection, params);
            
            httpConnection.connect();
            
            // Any other answer (a URL without the application, for one) carries neither header.
            if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("HTTP " + httpConnection.getResponseCode() + " from: " + url);
            }
            
            Object returnVal = HspUtils.convertHexStringToObject(httpConnection.getHeaderField("ReturnVal"));
            Throwable t = (Throwable) HspUtils.convertHexStringToObject(httpConnection.getHeaderField("Exception"));
            if (t != null)
            {
                throw new InvocationTargetException(t);
            }
            return returnVal;
        }
        finally
        {
            httpConnection.disconnect();
        }
    }
    
    private static void writeBody(HttpURLConnection httpConnection, Map params)
        throws IOException
    {
        httpConnection.setRequestProperty("Content-Type",  "application/x-www-form-urlencoded");
        if (params == null)
        {
            return;
        }
        
        httpConnection.setDoOutput(true);
        OutputStream os = httpConnection.getOutputStream();
        PrintWriter out = new PrintWriter(new OutputStreamWriter(os, "UTF-8"));
        for (Iterator it = params.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            out.print(HspUtils.encodeURL((String) entry.getKey()));
            out.print("=");
            out.print(HspUtils.encodeURL((String) entry.getValue()));
            if (it.hasNext())
            {
                out.print("&");
            }
        }
        out.flush();
        os.close();
    }
    
    private static void addParameter(PrintWriter out, String param, String val,
                              boolean firstParam)
    {
        
    }
}

/*
 * Runs one public HyperionPlanningBean method per HTTP request for a remote caller. Handle logs a
 * fresh bean in with a token or with a user and password, decodes the method name, argument array
 * and argument classes from hex-encoded serialized objects, finds the method by reflection and
 * invokes it. The result goes back hex-encoded in the ReturnVal header, or any failure in the
 * Exception header instead; the body stays empty.
 */
package com.brinera.planning;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspHttpServletRequest;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspODLLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Invokes HyperionPlanningBean methods remotely; parameters and results
 * are passed as hex encoded objects.
 *
 */
public class HspRemoteHandler extends HttpServlet
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
    }
    
    // Process the HTTP Get request
    public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException 
    {
        Handle(req, res);
    }
    
    // Process the HTTP Post request
    public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException 
    {
        Handle(req, res);
    }

    private void Handle(HttpServletRequest request, HttpServletResponse response)
    throws IOException
    {
        logger.fine("Enter: HspRemoteHandler");
        
        // Wraps the request so parameters are read with the application's character encoding.
        request = new HspHttpServletRequest(request, getServletContext(), HspCSM.getCharacterEncoding());
        
        // Set the response content type to HTML with the character encoding for the application locale
        response.setContentType("text/html; charset=" + HspCSM.getCharacterEncoding());
        
        try
        {
            logger.fine("ParamMap: {0}", HspUtils.toString(request.getParameterMap()));
            
            // A new bean is created for each request, so no login or state carries over between
            // calls.
            HyperionPlanningBean planning = new HyperionPlanningBean();

            // Login to Hyperion Planning.
            String token = decodeString(request, "Token");
            String app = decodeString(request, "App");
            // A token takes priority; User and Password are read only when Token decodes to null.
            if (token != null)
            {
                Map context = new HashMap();
                context.put("hyperion.token", token);
                planning.Login(context, app);
            }
            else
            {
                String user = decodeString(request, "User");
                String password = decodeString(request, "Password");
                planning.Login("localhost", user, password, app);
            }
            
            String methodName = (String)decodeParam(request, "Method");
            Object[] params = (Object[])decodeParam(request, "Parameters");
            Class[] paramClasses = (Class[])decodeParam(request, "ParameterClasses");
            
            if (methodName == null)
            {
                throw new IllegalArgumentException("Method name was null.");
            }
            
            // getMethod matches the exact parameter classes and finds only public methods,
            // inherited ones included; the check below refuses those declared in another class,
            // such as the methods of Object.
            Method method = HyperionPlanningBean.class.getMethod(methodName, paramClasses);
            if (method.getDeclaringClass() != HyperionPlanningBean.class)
            {
                throw new IllegalArgumentException("Method is not a HyperionPlanningBean method.");
            }
            Object returnVal = method.invoke(planning, params);
            
            // Process the result back to client.
            response.setHeader("ReturnVal", HspUtils.convertObjectToHexString(returnVal));
        }
        catch (InvocationTargetException ite)
        {
            // Unwraps the exception thrown by the bean method itself, so the caller receives that
            // instead of the reflection wrapper.
            response.setHeader("Exception", HspUtils.convertObjectToHexString(ite.getTargetException()));
        }
        catch (Throwable t)
        {
            // Any other failure, such as a failed login, an unknown method or a decoding error, is
            // returned the same way.
            response.setHeader("Exception", HspUtils.convertObjectToHexString(t));
        }
        
        logger.fine("Exit: HspRemoteHandler");
    }

    /**
     * Used for Method, Parameters and ParameterClasses, which are decoded only after the login
     * step has run.
     */
    private Object decodeParam(HttpServletRequest request, String param)
        throws ClassNotFoundException
    {
        return HspUtils.convertHexStringToObject(request.getParameter(param));
    }

    /**
     * Decodes a log-on parameter, which is read before the caller has logged in. A String is
     * read without a class check, so refusing every class leaves Strings alone.
     */
    private String decodeString(HttpServletRequest request, String param)
        throws ClassNotFoundException, IOException
    {
        byte[] bytes = HspUtils.convertHexStringToBytes(request.getParameter(param));
        // No bytes means the parameter is treated as absent, which for Token selects the user and
        // password login.
        if (bytes == null)
        {
            return null;
        }
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        // The filter is set before readObject, as ObjectInputStream requires it to be set before
        // any object is read.
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("!*"));
        return (String)ois.readObject();
    }
}

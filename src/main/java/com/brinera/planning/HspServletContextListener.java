/*
 * Registers a management bean for each application when the web context starts and removes them
 * when it stops. On start it gets the static home and, only in cloud mode, looks up the server's
 * MBean server by JNDI, validates each application's version and registers one bean named from the
 * prefix plus the application name, remembering each name. On stop it unregisters the remembered
 * names, clears them and shuts the home down. Failures are logged, not thrown.
 */
package com.brinera.planning;

import com.brinera.planning.migration.HspUpgradeHelper;

import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public final class HspServletContextListener implements ServletContextListener
{
    /**
     * An application name is appended to form the ObjectName; a name not valid there makes the
     * constructor throw, and that error is caught per application.
     */
    public static final String MBEAN_OBJECT_NAME_PREFIX = "com.brinera:type=com.brinera.planning.HspPlanningMXBean,name=";

    private MBeanServer mbeanServer;
    /**
     * Only names registered here are unregistered on shutdown.
     */
    private final Vector<ObjectName> registeredMBeanNames = new Vector<ObjectName>();

    @Override
    public void contextDestroyed(ServletContextEvent event)
    {
        ServletContext servletContext = event.getServletContext();
        servletContext.log("Shutting down Hyperion Planning applications...");

        // Stays null outside cloud mode or when the JNDI lookup fails, so nothing is unregistered
        // then.
        if (mbeanServer != null)
        {
            for (ObjectName mbeanName : registeredMBeanNames)
            {
                try
                {
                    // Failure on one name is logged and the loop goes on with the rest.
                    mbeanServer.unregisterMBean(mbeanName);
                }
                catch (Exception e)
                {
                    servletContext.log("Unable to unregister MBean: " + mbeanName + ".Error: " + e.getMessage());
                }
            }
            registeredMBeanNames.clear();
            mbeanServer = null;
        }
        
        try
        {
            // Runs after the beans are removed, and even when no bean was ever registered.
            HspJSHomeImpl.shutDown();
        }
        catch (Exception e)
        {
            HspLogger.LogException(e);
        }

        servletContext.log("Hyperion Planning was stopped");
    }
    
    @Override
    public void contextInitialized(ServletContextEvent event)
    {
        ServletContext servletContext = event.getServletContext();
        servletContext.log("Starting Hyperion Planning...");
        
        long startTime = System.currentTimeMillis();
        try
        {
            HspJSHome staticJSHome = HspJSHomeImpl.getStaticHomeForWebContext();
            
            if (RegistryManager.isCloudMode())
            {
                try
                {
                    InitialContext ctx = new InitialContext();
                    MBeanServer server = (MBeanServer) ctx.lookup("java:comp/env/jmx/runtime");
                    mbeanServer = server;
                    Vector<String> appNames = staticJSHome.getApplications();
                    event.getServletContext();
                    for (String appName : appNames)
                    {
                        try
                        {
                            if (appName != null)
                            {
                                // A failed version check throws before registration, so that
                                // application gets no bean; catching Throwable lets the other
                                // applications still register.
                                HspUpgradeHelper.validateApplicationVersion(appName);
                                ObjectName mbeanName = new ObjectName(MBEAN_OBJECT_NAME_PREFIX + appName);
                                server.registerMBean(new HspPlanningMXBeanImpl(appName), mbeanName);
                                registeredMBeanNames.add(mbeanName);
                            }
                        }
                        catch (Throwable e)
                        {
                            servletContext.log("Unable to register MBean for application: " + appName + ".Error: "
                                               + e.getMessage());
                        }
                    }
                }
                catch (NamingException e)
                {
                    servletContext.log("Unable to register MBean for any application: " + e.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            HspLogger.LogException(e);
        }        

        // Integer division truncates, so 2999 ms logs as 2 seconds.
        servletContext.log("Hyperion Planning started in " + (System.currentTimeMillis() - startTime) / 1000 + " seconds.");
    }   
    
}

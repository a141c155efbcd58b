/*
 * Logs users out when their HTTP session ends: every session attribute holding a valid
 * HyperionPlanningBean is logged off.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class HspSessionListener implements HttpSessionListener
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);


    /**
     * Nothing needs to happen when a session starts.
     */
    @Override
	public void sessionCreated (HttpSessionEvent event)
	{
	}

    @Override
	public void sessionDestroyed (HttpSessionEvent event)
	{
		HttpSession session = event.getSession();
		if (session != null)
		{
            Enumeration attribNames = session.getAttributeNames();
            while (attribNames.hasMoreElements())
            {
                // Declared outside the try so the catch can name the attribute that failed.
                String attribName = null;
                try
                {
                    attribName = (String)attribNames.nextElement();
                    Object attrib = session.getAttribute(attribName);

                    if ((attrib != null) && (attrib instanceof HyperionPlanningBean))
                    {
                        HyperionPlanningBean bean = (HyperionPlanningBean)attrib;

                        // Only beans reporting themselves valid are logged off.
                        if (bean.IsValid())
                        {
                            logger.finer("User {0} was logged out of application {1} due to session timeout.", 
                                         bean.getUserName(), bean.getCurrentApplication());
                            bean.LogOff();
                        }
                    }
                }
                catch (Throwable t)
                {
                    // Any failure, including an Error, is logged and the loop continues with the
                    // remaining attributes.
                    logger.finer("Error encountered while processing attribute {0}: {1}.  Processing remaining attributes.", attribName, t);
                }
            }
		}
    }
}

/*
 * Hands out server addresses round-robin from a list read from HspServerList.properties, inserting
 * the caller's default address once per pass. The list and position are static and every method
 * synchronizes on the class, so all callers share one rotation. The static initializer loads the
 * list when the class is first used.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;

import java.util.Properties;
import java.util.Vector;

public class HspServerList
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    private static int index;
    private static String[] links;

    public static synchronized String getNextLink()
    {
        // At the start of each pass this returns null, since no default is given.
        return getNextLink(null);
    }

    // An index of -1 hands out the default link once per pass through the list
    public static synchronized String getNextLink(String defaultLink)
    {
        String link = defaultLink;
        // With no links loaded, the default is returned and index is left unchanged.
        if (links != null)
        {
            if ((index != -1) && (links.length != 0))
            {
                // Example with links a and b after a reload: successive calls return the default,
                // a, b, then the default again. This happens because index goes -1, 0, 1 and is
                // reset to -1 once it reaches the list length.
                link = links[index % links.length];
            }
            else
            {
                link = defaultLink;
            }

            index++;
            if (index >= links.length)
            {
                index = -1;
            }
        }
        return link;
    }

    public static synchronized void reloadLinks()
    {
        index = -1;
        links = null;
        Vector vLinks = null;
        try
        {
            Properties pLinks = HspUtils.loadProperties("HspServerList.properties");
            vLinks = new Vector();
            String strLink;
            // Reads SERVER_ADDRESS_1, SERVER_ADDRESS_2 and so on up to the first missing number,
            // so entries after a gap are ignored.
            for (int i = 1;; i++)
            {
                strLink = pLinks.getProperty("SERVER_ADDRESS" + "_" + i);
                if (strLink != null)
                {
                    vLinks.addElement(strLink);
                }
                else
                {
                    break;
                }
            }
            // links stays null when no address was found or the file is missing, and getNextLink
            // then always returns the caller's default.
            if (vLinks != null && vLinks.size() > 0)
            {
                links = new String[vLinks.size()];
                vLinks.copyInto(links);
            }
        }
        catch (MissingPropertiesFileException pe)
        {
        }
        catch (Exception e)
        {
            logger.warn("HSP-19291", e);
        }
    }

    static
    {
        reloadLinks();
        index = -1;
    }
}

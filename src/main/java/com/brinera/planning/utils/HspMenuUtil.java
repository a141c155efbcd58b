/*
 * Moves menus between a HyperionPlanningBean and XML: import buffers the stream and hands it to
 * HspXMLMenu, while the export overloads resolve a menu by name or id and pass it to the overload
 * that writes it with XMLMenuWriter. A null stream, null name, id 0 or a menu that is not found
 * cause no work and no error. Any failure during parsing or writing is logged and rethrown as
 * HspRuntimeException carrying a message key.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspMenu;
import com.brinera.planning.xml.HspXMLMenu;
import com.brinera.planning.xml.writer.XMLMenuWriter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;

public class HspMenuUtil {

    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.XML);

    public static void importMenu(HyperionPlanningBean planning, Reader in) {
    }

    public static void importMenu(HyperionPlanningBean planning, InputStream inputStream, String contentVersion) {
        if (inputStream != null) {
            try {
                // The caller's stream is only wrapped; nothing here closes it.
                InputStream bufInStream = new BufferedInputStream(inputStream);
                HspXMLMenu xmlParser = new HspXMLMenu(planning, contentVersion);
                xmlParser.setReplaceMenuIfExist(true);
                xmlParser.setMenusOnly(false);
                // Both parser flags are set before parse so they govern the whole document.
                xmlParser.parse(bufInStream);
                logger.finest("Done importing Menu");
            } catch (Exception e) {
                logger.throwing(e);
                // Checked and runtime exceptions alike reach the caller only as this wrapper.
                throw new HspRuntimeException("MSG_IMPORT_FILEOBJECT_FAILED", e);
            }//catch
        }
    }//importMenu()

    /**
     * Serialize the menu as xml to the given writer
     */
    public static void exportMenu(HyperionPlanningBean planning, HspMenu menu, PrintWriter out) {
        if (menu != null) {
            try {
                XMLMenuWriter xmlWriter = new XMLMenuWriter(planning, out);
                xmlWriter.generateFormXML(menu);
            }
            catch (Exception e) {
                logger.throwing(e);
                throw new HspRuntimeException("MSG_EXPORT_OBJECT_FAILED", e);
            }
        }
    }// exportMenu()

    public static void exportMenu(HyperionPlanningBean planning, String name, PrintWriter out) {
        if (name != null) {
            // A name with no menu yields null, which the delegate skips without writing anything.
            HspMenu menu = planning.getMenu(name);
            exportMenu(planning, menu, out);
        }
    }

    public static void exportMenu(HyperionPlanningBean planning, int menuId, PrintWriter out) {
        if (menuId != 0) {
            HspMenu menu = planning.getMenu(menuId);
            exportMenu(planning, menu, out);
        }
    }
}

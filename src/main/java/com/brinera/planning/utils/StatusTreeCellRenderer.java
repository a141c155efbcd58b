/*
 * Draws each tree node with a status icon, chosen by calling the node's public no-argument
 * getStatus method through reflection. The constructor loads three icons from the system class
 * path, each in its own try block, so one missing image leaves only that icon null.
 * getTreeCellRendererComponent lets the default renderer set the text and colours, then replaces
 * its icon with the one getIcon picks.
 */
package com.brinera.planning.utils;

import com.brinera.planning.odl.HspODLLogger;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class StatusTreeCellRenderer extends DefaultTreeCellRenderer
{ 
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    /**
     * Codes are compared with the Integer that getStatus returns. Any other value maps to the
     * unknown icon.
     */
    private static final int VALUE_PASSED = 1;
    private static final int VALUE_FAILED = 2;

    private Icon ICON_PASSED;
    private Icon ICON_FAILED;
    private Icon ICON_UNKNOWN;
    public StatusTreeCellRenderer()
    {
        super();
        try{
            // A failure is logged at finer level and leaves this icon null, so affected nodes
            // render with no icon.
            ICON_UNKNOWN = new ImageIcon(ClassLoader.getSystemResource("unknown.gif")); 
        }catch(Throwable t){
            ICON_UNKNOWN = null;
            logger.finer(t);//ignore
        }
        try{
            ICON_PASSED = new ImageIcon(ClassLoader.getSystemResource("passed.gif")); 
        }catch(Throwable t){
            ICON_PASSED = null;
            logger.finer(t);//ignore
        }
        try{
            ICON_FAILED = new ImageIcon(ClassLoader.getSystemResource("failed.gif")); 
        }catch(Throwable t){
            ICON_FAILED = null;
            logger.finer(t);//ignore
        }

    }
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row,
        boolean hasFocus) 
    {
        JLabel realRenderer = (JLabel) super.getTreeCellRendererComponent(tree, value, sel,
        expanded, leaf, row, hasFocus);
        realRenderer.setIcon(getIcon(value));
        return realRenderer;
    }

    public Icon getIcon(Object value)
    {
        Icon icon = null;
        try {
            // A null value, a class without getStatus, or a non-Integer result all fall into the
            // catch and give the unknown icon. A status of 3 gives the unknown icon as well.
            Class myClass = value.getClass();
            Method myMethod = myClass.getMethod("getStatus", null);
            Object oStatus = myMethod.invoke(value, null);
            int status = ((Integer)oStatus).intValue();
            if (status == VALUE_PASSED)
                icon = ICON_PASSED;
            else if (status == VALUE_FAILED)
                icon = ICON_FAILED;
            else
                icon = ICON_UNKNOWN;
        }
        catch (Exception e) {
            icon = ICON_UNKNOWN;
        }
        return icon;
    }

}

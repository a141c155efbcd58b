/*
 * Shows a window with a tree of installation tests, one branch per application, plus buttons that
 * run the selected test or show its messages. The constructor stores the server and port, then
 * initComponents loads the application list and builds an HspBaseTest tree. It wraps that tree in
 * a fixed TreeModel and draws status icons with StatusTreeCellRenderer. Each application node gets
 * five child tests, and the last three also receive the server and port. Results change only
 * through the Test button, which repaints the tree so the icons show the new status.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspAppInfo;
import com.brinera.planning.HspJSHome;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.odl.HspODLLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreePanel extends JPanel implements ActionListener
{
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    
    
    private JScrollPane jScrollPane;

    private JTree jTree1;

    private TreeModel model;

    // Buttons
    private JButton jbTest;
    private JButton jbInfo;
    private JButton jbExit;

    // main
    public static void main(String[] args)
    {
        // main expects the server as the first argument and the port as the second.
        String server = args[0];
        String port = args[1];
        final JFrame window = new JFrame();
        window.setTitle("Installation Test");
        window.setSize(240, 360);
        final TreePanel treePanel = new TreePanel(server, port);
        window.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt)
                {
                    System.exit(0);
                }
            });
        window.getContentPane().add(treePanel);
        window.show();
    }

    // Ctor
    public TreePanel(String svr, String port)
    {
        // The field initializers run before this body, so these assignments replace the defaults
        // localhost and 80.
        this.server = svr;
        this.port = port;
        initComponents();
    }

    // Built UI
    private void initComponents()
    {
        HspJSHome home = null;
        try {
            // On failure an error dialog is shown and home stays null. The lookups in
            // createHspBaseTests then fail too, showing a second dialog and leaving only the
            // Applications root.
            home = HspJSHomeImpl.getStaticHome();
        }
        catch (Exception e) {
            logger.error("HSP-13055", e, new Object[0]);
            new HspPopupDialog(new JFrame(), "Error", "Can not find HspJSHome.properties.", 180, 120).show();
        }
        jScrollPane = new JScrollPane();
        HspBaseTest root = createHspBaseTests(home);
        model = createModel(root);
        
        jTree1 = new JTree(model);
        jTree1.setCellRenderer(new StatusTreeCellRenderer());
        setLayout(new java.awt.BorderLayout());
        jScrollPane.setViewportView(jTree1);
        add(jScrollPane, java.awt.BorderLayout.CENTER);
        
        // Buttons Panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout (new FlowLayout());
        jbTest = new JButton("Test");
        jbInfo = new JButton("Info");
        jbExit = new JButton("Exit");
        jbTest.addActionListener(this);
        jbInfo.addActionListener(this);
        jbExit.addActionListener(this);
        buttonPanel.add(jbTest);
        buttonPanel.add(jbInfo);
        buttonPanel.add(jbExit);
        add(buttonPanel,  java.awt.BorderLayout.SOUTH);
    }

    private HspBaseTest createHspBaseTests(HspJSHome home)
    {
        HspBaseTest root = new HspBaseTest("Applications");

        Vector appNames = new Vector();
        try {
            // A null home or a failed lookup lands in the catch. appNames then keeps the empty
            // Vector, so only the root is returned.
            appNames = home.getApplications();
        }
        catch (Exception e) {
            logger.error("HSP-13055", e, new Object[0]);
            new HspPopupDialog(new JFrame(), "Error", "Can not get application names from HspJSHome.properties.", 180, 120).show();
        }
        if (appNames == null || appNames.size() <= 0) {
            return root;
        }
        for(int loop1 = 0; loop1 < appNames.size(); loop1++) {
            String appName = (String) appNames.elementAt(loop1);
            try {
                HspAppInfo appInfo = home.getAppInfoByApp(appName);
                // An application whose info is null is skipped silently. One that throws shows a
                // dialog and is skipped, and the loop moves on to the next name.
                if (appName == null || appInfo == null) {
                    continue;
                }
                HspBaseTest appTest = new HspBaseTest(appName);
                addStandardChildren(appTest, appInfo);
                root.addChild(appTest);
            }
            catch (Exception e) {
                logger.warn("HSP-13056", appName);
                new HspPopupDialog(new JFrame(), "Error", "Invalid Application: " + appName, 180, 120).show();
            }
        }
        return root;
    }
    private void addStandardChildren(HspBaseTest appTest, HspAppInfo hspAppInfo)
    {
        appTest.addChild(new HspEssbaseTest("Test Essbase Connection", hspAppInfo));
        appTest.addChild(new HspJDBCTest("Test JDBC Connection", hspAppInfo));
        appTest.addChild(new HspWebTest("Test Web Server", hspAppInfo, server, port));
        appTest.addChild(new HspAppServerTest("Test Application Server", hspAppInfo, server, port));
        appTest.addChild(new HspPlanningTest("Test Hyperion Planning Web App", hspAppInfo, server, port));
    }

    private TreeModel createModel(final HspBaseTest root)
    {
        // Reads children straight from the HspBaseTest nodes, so the tree shows whatever the nodes
        // hold when JTree asks.
        return new TreeModel()
            {
                // Methods
                public Object getRoot()
                {
                    return root;
                }
                public Object getChild(Object oParent, int index)
                {
                    HspBaseTest parent = (HspBaseTest) oParent;
                    Vector children = parent.getChildren();
                    // An index past the end returns null instead of throwing.
                    if (children == null || index >= children.size()) {
                        return null;
                    }
                    return children.elementAt(index);
                }
                public int getChildCount(Object oParent)
                {
                    return ((HspBaseTest) oParent).getNumChildren();
                }
                public boolean isLeaf(Object oNode)
                {
                    return (getChildCount(oNode) == 0);
                }
                // Edits are ignored and listeners are never kept, so the model fires no events.
                // JTree learns of status changes only through the repaint after a test.
                public void valueForPathChanged(TreePath path, Object newValue) {}
                public int getIndexOfChild(Object oParent, Object oChild)
                {
                    HspBaseTest parent = (HspBaseTest) oParent;
                    HspBaseTest child = (HspBaseTest) oChild;
                    Vector children = parent.getChildren();
                    if (children == null) {
                        return -1;
                    }
                    return children.indexOf(child);
                }
                public void addTreeModelListener(TreeModelListener listener) {}
                public void removeTreeModelListener(TreeModelListener listener) {}
            };
    }

    /* Respond button click actions
     */
    public void actionPerformed(ActionEvent ae) {
        // The listener is registered only on the three buttons, which this cast relies on.
        JButton button = (JButton) ae.getSource();
        if (button == null) {
            return;
        }
        if (button == jbTest) {
            if (jTree1 != null) {
                // The selection may be the root or an application node as well as a test. doTest
                // runs on whichever node is selected.
                HspBaseTest test = (HspBaseTest) jTree1.getLastSelectedPathComponent();
                if (test != null) {
                    test.doTest();
                    jTree1.repaint();
                }
                else {
                    new HspPopupDialog(new JFrame(), "Error", "Please Select a valid test", 180, 120).show();
                }
            }
        }
        else if (button == jbInfo) {
            // With no selection an error dialog is shown; otherwise the node's messages appear in
            // a larger dialog.
            HspBaseTest test = (HspBaseTest) jTree1.getLastSelectedPathComponent();
            if (test == null) {
                new HspPopupDialog(new JFrame(), "Error", "Please Select a valid test", 180, 120).show();
                return;
            }
            new HspPopupDialog(new JFrame(), "Test Result", test.getMessages(), 300, 180).show();
        }
        else if (button == jbExit) {
            // Exit ends the whole JVM, just as closing the window does.
            System.exit(0);
        }
    }
    // Variables
    private String server = "localhost";
    /**
     * Defaults, replaced by the constructor's arguments.
     */
    private String port = "80";
}

package com.brinera.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.hit.registry.Component;
import com.brinera.olapstandin.HspOlapStandIn;
import com.brinera.hit.registry.ComponentType;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.calcmgr.HspCalcMgrLaunchServer;
import com.brinera.planning.olap.HspEssDimension;
import com.brinera.planning.security.HspLoginInfo;
import com.brinera.planning.security.HspRMIAuthenticationServer;
import com.brinera.planning.security.HspSecurityException;
import com.brinera.planning.security.HspRemoteSecurityAPIRMIWrapper;
import com.brinera.planning.web.PlanningWebApp;

import com.brinera.planning.sql.HspDimension;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The remote servers: the bean factory of the home, its clients, the authentication server and the calc launch servers. */
public class RemoteServersTest {

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static boolean waitForName(Registry registry, String name) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (Arrays.asList(registry.list()).contains(name)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * The home started by the web application binds HspBeanFactory into the registry named by the
     * configuration registry's PLANNING_RMI_REGISTRY port; a client takes a bean from it, cannot log
     * on to an application that does not exist, logs on to one made through the program and lists
     * its dimensions; HspCubeRefreshCmd refreshes its cube (the OLAP stand-in then holds the
     * repository's dimensions and members) and fails on a wrong password.
     */
    @Test
    public void homeBindsBeanFactoryAndClientsLogOnAndRefreshTheCube() throws Exception {
        PlanningWebApp.start();
        int port = freePort();
        Registry registry = LocateRegistry.createRegistry(port);
        Component rmi = RegistryManager.getPlanningProduct()
                .getChildren(ComponentType.PLANNING_RMI_REGISTRY).get(0);
        String oldPort = rmi.getPropertyValue("port");
        rmi.setPropertyValue("port", Integer.toString(port));
        try {
            assertEquals(port, RegistryManager.getRMIServerPort());
            // What the start does with startRebindThread set (getStaticHomeForWebContext), here on
            // this test's own registry port.
            Method rebind = HspJSHomeImpl.class.getDeclaredMethod("createRebindThread", boolean.class);
            rebind.setAccessible(true);
            rebind.invoke(HspJSHomeImpl.getStaticHome(), true);
            assertTrue(Arrays.toString(registry.list()), waitForName(registry, "HspBeanFactory"));

            HspUtilitiesInterface bean = new HspPlanningBeanDelegate(port, "localhost").getPlanningBean();
            try {
                bean.Login("localhost", "admin", "password", "NoSuchApp");
                fail("logged on to an application that does not exist");
            } catch (InvalidApplicationException e) {
                // expected
            }
            PlanningWebApp.createApplication("RmiApp");
            assertTrue(Arrays.asList(bean.getApplications()).contains("RmiApp"));
            assertTrue(bean.Login("localhost", "admin", "password", "RmiApp"));
            List<String> dims = new ArrayList<String>();
            for (Object d : bean.getBaseDimensions(1)) {
                dims.add(((HspDimension) d).getName());
            }
            bean.LogOff();
            assertEquals(Arrays.asList("Account", "Period", "Year", "Scenario", "Version", "Entity"), dims);
            assertEquals(0, olapDimensions("RmiApp").size());

            // HspCubeRefreshCmd as its users run it, a JVM of its own, on the registry's bean.
            File pw = File.createTempFile("password", ".txt");
            Files.write(pw.toPath(), "password".getBytes(StandardCharsets.UTF_8));
            String out = refresh("-f:" + pw, "/A:RmiApp", "/U:admin", "/RMIPORT:" + port, "/C", "/D");
            assertEquals("exit 0: Cube refresh completed successfully.", out.trim());
            assertEquals(dims, olapDimensions("RmiApp"));
            assertEquals(Arrays.asList("Jan", "Feb", "Mar"), Arrays.asList((Object[]) HspOlapStandIn.call("HspEssbaseMainAPI",
                    "QueryMembers", new Object[] {0L, 0L, "RmiApp", "Plan1", 1, 0, "Q1"})));
            Files.write(pw.toPath(), "wrong".getBytes(StandardCharsets.UTF_8));
            out = refresh("-f:" + pw, "/A:RmiApp", "/U:admin", "/RMIPORT:" + port, "/D");
            assertTrue(out, out.startsWith("exit 1: Cube refresh failed with error: com.brinera.planning.SSOLoginException"));
        } finally {
            rmi.setPropertyValue("port", oldPort);
        }
    }

    private static List<String> olapDimensions(String app) throws Exception {
        List<String> dims = new ArrayList<String>();
        for (Object d : (Object[]) HspOlapStandIn.call("HspEssbaseMainAPI", "EssListDimensions", new Object[] {0L, 0L, app, "Plan1"})) {
            dims.add(((HspEssDimension) d).getDimName());
        }
        return dims;
    }

    private static String refresh(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-Djava.library.path=target/native", "-Dcom.brinera.planning.ARBORPATH=target/native",
                "-cp", System.getProperty("java.class.path"), HspCubeRefreshCmd.class.getName()));
        cmd.addAll(Arrays.asList(args));
        File out = File.createTempFile("refresh", ".txt");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        assertTrue("HspCubeRefreshCmd did not end", p.waitFor(90, TimeUnit.SECONDS));
        return "exit " + p.exitValue() + ": " + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void clientReportsRegistryThatIsNotThere() throws Exception {
        try {
            new HspPlanningBeanDelegate(freePort(), "localhost");
            fail("found a bean factory on a free port");
        } catch (ConnectException e) {
            // expected
        }
        try {
            new HspPlanningBeanDelegate(11333, "no-such-host.invalid");
            fail("resolved an unknown host");
        } catch (UnknownHostException e) {
            // expected
        }
    }

    /**
     * The authentication server's main creates the registry on the port it is given and binds
     * HspSecurityAPI there; through the home's wrapper it accepts admin's password and refuses a
     * wrong one or an unknown user. The wrapper finds it only on that port.
     */
    @Test
    public void authenticationServerBindsSecurityApi() throws Exception {
        int port = freePort();
        HspRMIAuthenticationServer.main(new String[] { Integer.toString(port) });
        Registry registry = LocateRegistry.getRegistry("localhost", port);
        assertTrue(Arrays.toString(registry.list()), waitForName(registry, "HspSecurityAPI"));

        HspRemoteSecurityAPIRMIWrapper security = new HspRemoteSecurityAPIRMIWrapper("localhost", port);
        HspLoginInfo info = security.login("admin", "password");
        assertEquals("admin", info.getName());
        assertEquals(security.getUserSid("admin"), info.getIdentity());
        try {
            security.login("admin", "wrong");
            fail("authenticated with a wrong password");
        } catch (HspSecurityException e) {
            // expected
        }
        try {
            security.login("nobody", "password");
            fail("authenticated an unknown user");
        } catch (HspSecurityException e) {
            assertEquals("unknown user name", e.getMessage());
        }

        int nothing = freePort();
        try {
            new HspRemoteSecurityAPIRMIWrapper("localhost", nothing).login("admin", "password");
            fail("authenticated against a port with no server");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("rmi://localhost:" + nothing + "/HspSecurityAPI"));
        }
    }

    /** HspCalcMgr starts one launch server a key and hands the same one out again for an equal key. */
    @Test
    public void calcManagerStartsOneLaunchServerPerKey() throws Exception {
        HspCalcMgr calcMgr = new HspCalcMgr(Locale.ENGLISH);
        HspCalcMgrLaunchServer first = calcMgr.getCalcMgrServer(new HspCalcMgrKey("localhost", "Plan1", "Plan1", "admin", "1", null, 1));
        HspCalcMgrLaunchServer again = calcMgr.getCalcMgrServer(new HspCalcMgrKey("localhost", "Plan1", "Plan1", "admin", "1", null, 1));
        HspCalcMgrLaunchServer other = calcMgr.getCalcMgrServer(new HspCalcMgrKey("localhost", "Plan1", "Plan2", "admin", "1", null, 1));
        assertSame(first, again);
        assertNotSame(first, other);
        try {
            new HspCalcMgrKey("localhost", "", "Plan1", "admin", "1", null, 1);
            fail("a key without an application");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /**
     * RemotePlanningClient.execute through the web application's servlet/HspRemoteHandler, whose
     * answer travels in a response header: an answer of 20,000 characters and the exception of a
     * wrong password reach the caller (Jetty's default 8 KB header dropped both: null).
     */
    @Test
    public void remoteHandlerAnswersAndExceptionsLongerThan8KBReachTheCaller() throws Exception {
        String base = PlanningWebApp.start();
        PlanningWebApp.createApplication("rca");
        String message = "x".repeat(20000);
        Object answer = RemotePlanningClient.execute(base, "rca", "admin", "password", "makePersonalErrMsg",
                new Class[] {String.class}, new Object[] {message});
        assertTrue(String.valueOf(answer), answer instanceof String && ((String) answer).endsWith("admin  : " + message));
        try {
            RemotePlanningClient.execute(base, "rca", "admin", "wrong", "getUserName", new Class[0], new Object[0]);
            fail("no exception for a wrong password");
        } catch (InvocationTargetException e) {
            assertEquals("Single sign on validation failed.", e.getTargetException().getMessage());
        }
    }

    /**
     * The log-on fields of servlet/HspRemoteHandler are read before the caller is known: a user
     * name that is not a String is refused as it is read, not built and then found the wrong type.
     */
    @Test
    public void remoteHandlerRefusesALogOnFieldThatIsNotAString() throws Exception {
        String base = PlanningWebApp.start();
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "servlet/HspRemoteHandler").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(("App=" + HspUtils.convertObjectToHexString("rca")
                + "&User=" + HspUtils.convertObjectToHexString(new java.util.Date(0))
                + "&Password=" + HspUtils.convertObjectToHexString("password")).getBytes(StandardCharsets.UTF_8));
        connection.getOutputStream().close();
        Object exception = HspUtils.convertHexStringToObject(connection.getHeaderField("Exception"));
        assertTrue(String.valueOf(exception), exception instanceof InvalidClassException);
    }

    /** A planning URL without the application's path finds no servlet: the call fails rather than answering null. */
    @Test
    public void remoteClientFailsWhenTheURLFindsNoHandler() throws Exception {
        String base = PlanningWebApp.start();
        try {
            Object answer = RemotePlanningClient.execute(base.replace("/HyperionPlanning/", "/"), "rca", "admin", "password",
                    "getUserName", new Class[0], new Object[0]);
            fail("answered " + answer);
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP 404"));
        }
    }
}

/*
 * Runs an interactive text console over any input stream and print stream, against a planning
 * server home (HspJSHome). The static runConsole lists the applications and keeps asking for
 * application, domain, username and password until a login succeeds. It then reads one command per
 * line and sends it to the session's metadata, messaging or statistics calls until logoff, end of
 * input or an uncaught exception. An instance only holds which home to use, and its runConsole
 * forwards to the static one; startTelnetListener hands the instance to a listener object and
 * starts it.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/**
 * <p>
 * <b>Description</b>
 * <p>
 * The <b> HspConsole </b> provides the methods to run a text based java console.
 * This can be done over either a telnet socket or any pair of streams.
 * 
 */
public class HspConsole {
    /**
     * One logger shared by all consoles; the static runConsole uses it only to record failures
     * that escape the command loop.
     */
    private final static HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);

    /**
     * A HspConsole.
     * <p>
     * Default constructor.
     * </p>
     */
    public HspConsole() {
        // Uses the home fetched once when the class was initialized, so every console built this
        // way shares the same home.
        hspJSHome = HspConsole.staticJSHome;
    }

    /**
     * A HspConsole.
     * <p>
     * Initialize with a HspJSHome.
     * </p>
     */
    public HspConsole(HspJSHome home) {
        // The supplied home is what the instance runConsole later passes to the static runConsole.
        this.hspJSHome = home;
    }

    /**
     * Start the telnet listener.
     */
    public void startTelnetListener() {
        ThreadedTelnetListener telnetListener = new ThreadedTelnetListener(this);
        telnetListener.start();
    }

    /**
     * Run a console on the given streams using this console's HspJSHome.
     */
    public void runConsole(final InputStream is, final PrintStream out) {
        // Forwards to the static overload with the home chosen at construction; there is no
        // per-instance session state.
        HspConsole.runConsole(is, out, hspJSHome);
    }

    /**
     * Run a console with a specific HspJSHome.
     */
    public static void runConsole(final InputStream is, final PrintStream out, HspJSHome hspJSHome) {
        try {
            final BufferedReader in = new BufferedReader(new InputStreamReader(is));
            boolean loggedIn = false;
            String appName = null, domain = null, username = null, password = null;
            HspJS hspJS = null;
            String command = null;
            int sessionId = 0;

            // The application list is shown before any login, so the user can type one of the
            // listed names at the first prompt.
            Vector v = hspJSHome.getApplications();
            out.println("Pick an application from below: ");
            HspUtils.displayObjects(v, out);
            // login
            while (!loggedIn) {
                appName = prompt("Application: ", in, out);
                // prompt returns null when the input stream has ended, for example when a telnet
                // peer disconnects, so the console quits before any session exists; only this
                // first prompt is checked for null.
                if (appName == null) {
                    return;
                }
                domain = prompt("Domain: ", in, out);
                username = prompt("Username: ", in, out);
                password = prompt("Password: ", in, out);
                // A failed application lookup or a rejected login prints the exception and loops
                // back to the Application prompt, so a wrong password costs one more round of four
                // prompts rather than ending the console.
                try {
                    hspJS = hspJSHome.getHspJSByApp(appName);
                    sessionId = hspJS.login(username, password);
                    loggedIn = true;
                }
                catch (Exception e) {
                    out.println(e);
                }
            }
            out.println("Congratulations, logged in as: " + sessionId);

            // do commands
            out.println("entering command mode, type 'help' for a list of commands");
            // Any exception not caught inside a command, such as a failure from a metadata call,
            // ends command mode and logs the session off.
            try {
                while (loggedIn) {
                    command = prompt(": ", in, out);
                    // End of input in command mode still logs the session off, so a dropped
                    // connection does not leave the session open.
                    if (command == null) {
                        out.println("Command was null.");
                        hspJS.logoff(sessionId);
                        loggedIn = false;
                    }
                    else if (command.equalsIgnoreCase("help")) {
                        out.println("HspConsole 0.01 Help");
                        out.println("");
                        out.println("## Metadata Commands ##");
                        out.println("\tgetScenarios");
                        out.println("\tgetVersions");
                        out.println("\tgetEntities");
                        out.println("\tgetPlanningUnits");
                        out.println("\tgetForms");
                        out.println("\tgetDimensions");
                        out.println("\tgetUsers");
                        out.println("\tgetUsers");
                        out.println("## Messaging Commands ##");
                        out.println("\tsendMessage");
                        out.println("\tsendBroadcastMessage");
                        out.println("\tgetMessages");
                        out.println("## Statistical Commands ##");
                        out.println("\tgetNumUsers");
                        out.println("\tgetLoggedInUsers");
                        out.println("\tgetNumOLAPConnections");
                        out.println("\tgetNumSQLConnections");
                        out.println("## Misc Commands ##");
                        out.println("\tlogoff");
                        out.println("\thelp");
                        out.println("");
                    }
                    else if (command.equalsIgnoreCase("getScenarios")) {
                        HspUtils.displayObjects(hspJS.getPMDB(sessionId).getPMScenarios(sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getVersions")) {
                        HspUtils.displayObjects(hspJS.getPMDB(sessionId).getVersionsAll(sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getEntities")) {
                        HspUtils.displayObjects(hspJS.getDEDB(sessionId).getEntities(sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getForms")) {
                        HspUtils.displayObjects(hspJS.getFMDB(sessionId).getForms(sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getBaseDimensions")) {
                        HspUtils.displayObjects(hspJS.getDEDB(sessionId).getBaseDimensions(HspConstants.PLAN_TYPE_ALL, sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getUsers")) {
                        HspUtils.displayObjects(hspJS.getSecDB(sessionId).getUsers(sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getEntitiesUnits")) {
                        HspUtils.displayObjects(hspJS.getDEDB(sessionId).getEntities(sessionId), out);
                    }
                    else if (command.equalsIgnoreCase("getScenario")) {
                        String scenario = prompt("Scenario id: ", in, out);
                        HspObject o = null;
                        // A non-numeric id such as "abc" makes parseInt throw
                        // NumberFormatException; it is printed here and the loop goes on without
                        // logging off.
                        try {
                            final int scenarioId = Integer.parseInt(scenario);
                            o = hspJS.getPMDB(sessionId).getScenario(scenarioId);
                            out.println(o);
                        }
                        catch (Exception e) {
                            o = null;
                            out.println(e);
                        }
                    }
                    else if (command.equalsIgnoreCase("sendMessage")) {
                        String userName = prompt("User name: ", in, out);
                        String message = prompt("Message: ", in, out);
                        try {
                            // The name is first turned into a security id and then into a numeric
                            // user id; a result of -1 is taken to mean no such user.
                            int userId = hspJS.getSecDB(sessionId).getUserId(hspJS.getSecDB(sessionId).getUserSid(userName, sessionId));
                            if (userId == -1) {
                                out.println("Invalid username!");
                            }
                            else {
                                hspJS.sendMessageToUser(userId, message, sessionId);
                                out.println("Message sent to " + userName);
                            }
                        }
                        catch (Exception e) {
                            out.println(e);
                        }
                    }
                    else if (command.equalsIgnoreCase("sendBroadcastMessage")) {
                        String message = prompt("Message: ", in, out);
                        try {
                            hspJS.sendBroadcastMessage(message, sessionId);
                            out.println("Message broadcasted");
                        }
                        catch (Exception e) {
                            out.println(e);
                        }
                    }
                    else if (command.equalsIgnoreCase("getMessages")) {
                        Vector messages = hspJS.getMessages(sessionId);
                        // A null vector is reported as no messages, while an empty non-null vector
                        // prints "You have 0 messages: ".
                        if (messages != null) {
                            out.println("You have " + messages.size() + " messages: ");
                            for (int loop = 0; loop < messages.size(); loop++) {
                                HspMessage message = (HspMessage) messages.elementAt(loop);
                                // Each line shows sender id, age and text; the age is whole
                                // seconds truncated, so a message created 2500 ms ago shows as 2
                                // seconds ago.
                                out.println(message.getSenderId() + ":"
                                            + (int) ((System.currentTimeMillis() - message.getCreationTime()) / 1000) + " seconds ago:"
                                            + message.getMessage());
                            }
                        }
                        else {
                            out.println("You have no messages!");
                        }
                    }
                    else if (command.equalsIgnoreCase("getNumUsers")) {
                        // The statistics commands cast the session object to HspJSStats; if it
                        // does not implement that type, the ClassCastException reaches the outer
                        // catch of command mode and logs the session off.
                        int numUsers = ((HspJSStats) hspJS).getNumUsers(sessionId);
                        out.println(numUsers + " users loged in.");
                    }
                    else if (command.equalsIgnoreCase("getNumSQLConnections")) {
                        int cons = ((HspJSStats) hspJS).getNumSQLConnections(sessionId);
                        out.println(cons + " SQL connections.");
                    }
                    else if (command.equalsIgnoreCase("getNumOLAPConnections")) {
                        int cons = ((HspJSStats) hspJS).getNumOLAPConnections(sessionId);
                        out.println(cons + " OLAP connections.");
                    }
                    else if (command.equalsIgnoreCase("logoff")) {
                        // Clearing loggedIn ends the command loop, so runConsole returns after
                        // this message.
                        hspJS.logoff(sessionId);
                        loggedIn = false;
                        out.println("Logged off successfully!");
                    }
                    else {
                        out.println("Invalid Command");
                    }
                }
            }
            catch (Exception e) {
                // hspJS is never null here, because command mode is reached only after a
                // successful login assigned it.
                hspJS.logoff(sessionId);
                out.println("Exception found, logging you out: " + e);
            }

        }
        catch (Exception e) {
            // I/O failures and a failing logoff in the handler above end up here; they are logged
            // only at a fine-grained level and nothing is written to the console.
            logger.finer(e);
        }
    }

    /**
     * Prints the prompt without a newline and flushes so it appears before the read blocks;
     * returns the line without its terminator, or null once the stream has ended.
     */
    private static String prompt(final String prompt, final BufferedReader in, final PrintStream out) throws IOException {
        out.print(prompt);
        out.flush();
        return in.readLine();
    }

    /**
     * Set by either constructor and read only by the instance runConsole.
     */
    private HspJSHome hspJSHome = null;

    /**
     * Fetched once when the class is initialized and copied by the no-arg constructor; consoles
     * built with an explicit home do not use it.
     */
    private static HspJSHome staticJSHome = HspJSHomeImpl.getStaticHome();
}

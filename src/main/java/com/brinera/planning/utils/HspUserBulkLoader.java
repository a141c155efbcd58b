package com.brinera.planning.utils;

import com.brinera.planning.HspCSM;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJSHomeImpl;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspUser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <p>
 * Title: HspUserBulkLoader
 * </p>
 * <p>
 * Description: This class is used to parse user definitions from a comma separated file and perform
 * there updation into the repository. It also provides a PREVIEW_ONLY mode, where the
 * user can view the summary of actions without actually affecing any updates to the repository.
 * </p>
 */
public class HspUserBulkLoader {
    
    private final String GROUP_IMPORT_STRING = "IMPORT_GROUP";
    
    private final String MEMBERS_TAG_START = "<MEMBERS>";
    
    private final String MEMBERS_TAG_END = "</MEMBERS>";
    
    private final String LOG_FILE_NAME = "ImportUsers.log";
    
    /**
     * Role codes accepted in the third field of a user line. The admin value 0 is also the role
     * checked in main.
     */
    private final int appOwner = 3;
    
    private final int admin = 0;
    
    private final int interactive = 2;
    
    private final int planner = 1;
    
    /**
     * These fields carry state for the current line between importUsers, getMembersForGroup and
     * addorUpdateUser, so one instance must not run two imports at once.
     */
    private HspGroup userGroup = null;
    
    private HspUser thisUser = null;
    
    private HspUser tmpUser = null;
    
    private HspUser currentUser = null;
    
    private boolean ownerAdded = false;
    
    private boolean isExistingGroup = false;
    
    private boolean isExistingUser = false;
    
    private List parsedItems = null;
    
    private PrintWriter logWriter;
    
    private int failedUsers = 0;
    
    private int failedGroups = 0;
    
    private int lineNum = 0;
    
    private String essPassword = null;
    
    private String essPwdOptionString = null;
    
    private String userTypeString = null;
    
    private String nextElementInList = null;
    
    private String userName = null;
    
    private String userLn = null;
    
    private StringBuffer groupMembers = new StringBuffer();
    
    
    /**
     * This method is used to import the users into the repository based on the BufferedReader
     * parameter. It opens a log file and starts reading from i/p, assuming it the user [or group]
     * definiton. It then updates the user or group based on whether it's existing or not.
     * 
     * @param planning
     *            HyperionPlanningBean used to perform the update/create operation
     * @param in
     *            BufferedReader containing the user defination strings.
     * @param previewOnly
     *            boolean indicating the PREVIEW_ONLY mode.
     * @throws Exception
     */
    public void importUsers(HyperionPlanningBean planning, BufferedReader in, boolean previewOnly)
            throws Exception {
        
        String logMsg = null;
        // Only lineNum is reset here. failedUsers, failedGroups and ownerAdded carry over if the
        // same instance runs importUsers again.
        lineNum = 0;
        Vector memberIds = null;
        boolean loggerOpened = false;
        long totalTime = 0;
        // The log is overwritten on every run. It is created in the working directory before
        // anything is read, so a failure to open it reaches the caller.
        logWriter = new PrintWriter(new BufferedWriter(new FileWriter(LOG_FILE_NAME, false)));
        loggerOpened = true;
        
        try {
            // Get the start time
            totalTime = System.currentTimeMillis();
            // userLn is a field because getMembersForGroup reads further lines through it.
            while ((userLn = in.readLine()) != null) {
                lineNum++;
                // Ignore the blank line
                if (userLn.length() == 0) {
                    continue;
                }
                
                // parsedItems is a field because addorUpdateUser reads the current line's fields
                // from it.
                parsedItems = HspCSM.parseNamesFromString(userLn);
                if ((parsedItems == null) || (parsedItems.size() == 0)
                        || (parsedItems.get(0) == null)) {
                    logWriter.println("Ignoring line " + lineNum + " - Invalid import Format");
                    continue;
                }
                
                nextElementInList = (String) parsedItems.get(0);
                
                // If this line is for importing a group, process it
                if (nextElementInList.equals(GROUP_IMPORT_STRING)) {
                    // A group line needs 2 or 3 fields: the tag, the group name and an optional
                    // description. Any other count makes the line ignored.
                    nextElementInList = (parsedItems.size() >= 2 && parsedItems.size() <= 3) ? (String) parsedItems
                            .get(1)
                            : null;
                    
                    if ((nextElementInList == null) || (nextElementInList.length() == 0)) {
                        logWriter.println("Ignoring line " + lineNum + " - Invalid import Format");
                        continue;
                    }
                    
                    // Process the group definition
                    userGroup = planning.getGroup(nextElementInList);
                    if (userGroup == null) {
                        isExistingGroup = false;
                    } else {
                        isExistingGroup = true;
                    }
                    // Process the group definition
                    if (!isExistingGroup) {
                        userGroup = new HspGroup();
                        userGroup.setObjectName(nextElementInList);
                        userGroup.setObjectType(HspConstants.gObjType_Group);
                        // User groups will always be children of "Planning User Groups"
                        userGroup.setParentId(4);
                    } else {
                        // Changes are made on the clone, and the clone is what updateGroup
                        // receives.
                        userGroup = (HspGroup) userGroup.cloneForUpdate();
                    }
                    
                    nextElementInList = (parsedItems.size() > 2) ? (String) parsedItems.get(2)
                            : null;
                    
                    if ((nextElementInList != null) && (nextElementInList.length() != 0)) {
                        userGroup.setDescription(nextElementInList);
                    }
                    // For a new group the member list stays null unless a members block follows.
                    if (isExistingGroup) {
                        memberIds = planning.getGroupMembers(userGroup.getId());
                    } else {
                        memberIds = null;
                    }
                    // Cleared for each group so that the log lists only the names added to this
                    // group.
                    groupMembers.setLength(0);
                    if (in.markSupported()) {
                        // The line after a group line is only peeked at. If it is not a members
                        // start tag, the reset puts it back so the main loop reads it again.
                        // BufferedReader only guarantees the reset if no more than 500 characters
                        // were read since the mark, so that peeked line must fit within the limit.
                        in.mark(500);
                    }
                    userLn = in.readLine();
                    // Check if the next line contains Group Members defination
                    if (userLn != null && userLn.equals(MEMBERS_TAG_START)) {
                        lineNum++;
                        // The block's members are appended to the group's existing member ids, so
                        // a member block never removes anyone from an existing group.
                        memberIds = getMembersForGroup(planning, in, previewOnly, memberIds);
                    } else {
                        if (in.markSupported()) {
                            in.reset();
                        }
                    }
                    userGroup.setChildren(memberIds);
                    
                    boolean groupCreated = false;
                    if (isExistingGroup) {
                        // In preview mode the group counts as updated without calling the bean, so
                        // the log reads the same as a real run.
                        groupCreated = (previewOnly) ? previewOnly : planning.updateGroup(userGroup);
                        if (groupCreated) {
                            logMsg = "Updated Group " + userGroup.getName();
                            if (groupMembers.length() > 0) {
                                logMsg = logMsg + " with members " + groupMembers.toString();
                            }
                            logWriter.println(logMsg);
                        } else {
                            logWriter.println("Error while updating group " + userGroup.getName());
                            failedGroups++;
                        }
                    } else {
                        // In preview mode the group counts as created without calling the bean.
                        groupCreated = (previewOnly) ? previewOnly : planning.addGroup(userGroup);
                        
                        if (groupCreated) {
                            logMsg = "Created Group " + userGroup.getName();
                            
                            if ((groupMembers != null) && (groupMembers.length() > 0)) {
                                logMsg = logMsg + " with members " + groupMembers.toString();
                            }
                            logWriter.println(logMsg);
                        } else {
                            logWriter.println("Error while creating group " + userGroup.getName());
                            failedGroups++;
                        }
                    }
                } else if (nextElementInList.equals(MEMBERS_TAG_START)
                        || nextElementInList.equals(MEMBERS_TAG_END)) {
                    // This invalid file format
                    logWriter.println("Ignoring line " + lineNum + " as " + nextElementInList
                            + " is not preceded by a valid group definition.");
                    continue;
                } else {
                    // Any other first field is a user name. Passing false lets an existing user's
                    // options be updated from the line.
                    addorUpdateUser(planning, previewOnly, false);
                }
            }
            
            // write the summary in the log file
            logMsg = "";
            if (failedUsers > 0 || failedGroups > 0) {
                if (failedUsers > 0) {
                    logMsg = "Failed to create " + failedUsers + " User(s)";
                }
                if (failedGroups > 0) {
                    // Example: 2 failed users and 1 failed group give "Failed to create 2 User(s)
                    // and 1 Group(s)". The user count also includes ignored lines and failed
                    // updates.
                    logMsg = (failedUsers > 0 ? logMsg + " and " : "Failed to create ")
                            + failedGroups + " Group(s)";
                }
            }
            // With no failures, an empty line is written.
            logWriter.println(logMsg);
            
            // Get the total time taken to import users
            totalTime = (System.currentTimeMillis() - totalTime) / 1000;
            logWriter.println("Importusers completed in a time of " + getTimeAsString(totalTime)
                    + "(hh:mm:ss).");
            
        } catch (IOException ie) {
            // Errors are reported on stderr and not rethrown, so the log is still closed and main
            // still exits normally.
            System.err.println("Error while performing file Input/Output operation.");
        } catch (NoSuchElementException nee) {
            System.err
                    .println("Make sure the user defination file is comma separated, and no white space in it.");
        } catch (Exception e) {
            System.err.println("Error while importing users.");
            e.printStackTrace();
        }
        
        if (loggerOpened) {
            logWriter.close();
        }
    }
    
    
    /**
     * This method is used to parse the user definations for a gvien group.
     * 
     * @param planning
     *            Hyperion Planning Bean used to perform actual repository operations.
     * @param in
     *            Buffered Reader instance used to read data.
     * @param previewOnly
     *            boolean indicating if only a preview of the import operation needs to be shown.
     * @param userGroupMembers
     *            Vector the existing member id list of an existing group
     * @return Vector containing the member ids
     * @throws IOException
     */
    private Vector getMembersForGroup(HyperionPlanningBean planning, BufferedReader in,
            boolean previewOnly, Vector userGroupMembers) throws IOException {
        
        Integer userId = null;
        
        // Reads until the end tag. If the file ends first, every remaining line is treated as a
        // member.
        while ((userLn = in.readLine()) != null) {
            lineNum++;
            // Check if we have reached the end of the members tag
            if (userLn.equals(MEMBERS_TAG_END)) {
                break;
            } 
            // Check if we have another members tag
            else if (userLn.equals(MEMBERS_TAG_START)) {
                // Repeated start tags inside a block are skipped.
                continue;
            } else {
                // Created only once a member line appears, so an empty block leaves a new group's
                // list null.
                if (userGroupMembers == null) {
                    userGroupMembers = new Vector();
                }
                parsedItems = HspCSM.parseNamesFromString(userLn);
                // Try to add / update the user
                if (addorUpdateUser(planning, previewOnly, true)) {
                    // thisUser was set by addorUpdateUser for this line.
                    userId = new Integer(thisUser.getId());
                    
                    // Duplicates are detected by id through Integer.equals. This covers users
                    // listed twice in the block as well as users already in the group.
                    if (userGroupMembers.contains(userId)) {
                        // Duplicates are only logged and not added again
                        logWriter.println("Found duplicate user in members collection. User: "
                                + thisUser.getName());
                        continue;
                    }
                    
                    userGroupMembers.addElement(userId);
                    // Only newly added members are named in the group's log line.
                    groupMembers.append(" " + thisUser.getName());
                }
            }
        }
        return userGroupMembers;
    }
    
    
    /**
     * This method is used to add/update users using the parsedItems list. A description of these
     * items as they are read or determined is given below:<br>
     * 1. <b>1st Elemet in Parsed list</b> : User Name: This item has to be present and cannot be
     * null so line having invalid user name are ingnored. <br>
     * 2. <b>2nd Element in Parsed list</b> : Essbase Password Option :If this item is valid, then
     * the essbase password option is set to either zero,one or two. Defaults to zero for a new user
     * when it is not provided; an invalid option makes the user fail.<br>
     * 3. <b>3rd Element in parsed list</b> : Designation:If this item is valid, the user's role is
     * set to either Admin, Planner, Interactive or Appowner. If the option is invalid, the user
     * fails.<br>
     * 4. <b>4th Element in parsed list</b> : Password: passed along when the user is saved. <br>
     * If this method is returning false, the user is ignored by the caller. Log should be made on
     * why it is returning false.
     * 
     * @param planning
     *            HyperionPlanningBean instance to perform the actual operation of adding the user.
     * @param previewOnly
     *            boolean indicating if the import is actually done or ony displayed.
     * @param memberOfGroup
     *            true if the user is listed inside a members tag; existing users are then not
     *            updated.
     * 
     * @return boolean true if addition was successful.
     */
    private boolean addorUpdateUser(HyperionPlanningBean planning, boolean previewOnly,
            boolean memberOfGroup) {
        
        if (parsedItems == null || planning == null) {
            return false;
        }
        
        userName = (String) parsedItems.get(0);
        if (userName == null || userName.length() == 0) {
            logFailedUser("Ignore line " + lineNum + " as Username is invalid. ");
            return false;
        }
        
        // Create the user to be created and check if it exisits.
        try {
            // The id of the user built here is used to find out whether the user already exists.
            thisUser = planning.createUser(userName);
        } catch (Exception e) {
            logFailedUser("Could not create user " + userName + ". " + e.getLocalizedMessage());
            return false;
        }
        
        tmpUser = planning.getUser(thisUser.getId());
        if (tmpUser == null) {
            isExistingUser = false;
        } else {
            isExistingUser = true;
            
            // User has been fetched. This is requried in case an update needs to be
            // required.
            thisUser = (HspUser) tmpUser.cloneForUpdate();
            
            // Inside a members block an existing user is only looked up for its id, and its fields
            // are left unchanged. A new user is still created with the options on its line.
            if (memberOfGroup) {
                // in case of groups, an existing user does not need to be updated separately
                return true;
            }
            
        }
        
        essPwdOptionString = null;
        userTypeString = null;
        essPassword = null;
        
        if (parsedItems.size() >= 2) {
            essPwdOptionString = (String) parsedItems.get(1);
        }
        if (parsedItems.size() >= 3) {
            userTypeString = (String) parsedItems.get(2);
        }
        if (parsedItems.size() >= 4) {
            essPassword = (String) parsedItems.get(3);
        }
        
        // in case this is an update on the user might not want to chnage this
        int essPwdOption = 0;
        int userType = 0;
        
        // Now set the user's options
        if (essPwdOptionString == null) {
            // Only a new user gets the default option
            if (!isExistingUser) {
                thisUser.setSyncPswd(essPwdOption);
            }
        } else {
            
            try {
                essPwdOption = Integer.parseInt(essPwdOptionString.trim());
            } catch (NumberFormatException nfe) {
                logFailedUser("Essbase password option invalid for user " + userName + " Option: "
                        + essPwdOptionString);
                return false;
            }
            if ((essPwdOption < 0) || (essPwdOption > 2)) {
                logFailedUser("Essbase password option invalid for user " + userName + " Option: "
                        + essPwdOptionString);
                return false;
            }
            thisUser.setSyncPswd(essPwdOption);
        }
        
        // Set the user's designation
        if (userTypeString == null) {
            
            // When no type is given, planner is used for a new user.
            userType = planner;
            
            if (!isExistingUser) {
                // We have an insert. Set the role
                thisUser.setUserRole(userType);
            }
        } else {
            try {
                userType = Integer.parseInt(userTypeString.trim());
            } catch (NumberFormatException nfe) {
                logFailedUser("User type is incorrect" + "for user " + userName + " Type: "
                        + userTypeString);
                return false;
            }
            // The type must be one of the four role codes above; anything else fails the user.
            if (userType != appOwner && userType != admin && userType != interactive
                    && userType != planner) {
                logFailedUser("User type is incorrect" + "for user " + userName + " Type: "
                        + userTypeString);
                return false;
            }
        }
        
        currentUser = planning.getUser();
        if (userType == appOwner) {
            // At most one application owner is accepted per run. The flag is set in preview mode
            // too, so a preview rejects a second owner in the same way a real run would.
            if (ownerAdded) {
                logFailedUser("Cannot add more than one Owner. User: " + userName);
                return false;
            }
            // check if current user hasprivileges to set appowner
            if (!currentUser.isApplicationOwner()) {
                logFailedUser("User does not have access privileges to add " + userName
                        + " as application owner.");
                return false;
            }
            // check if the user being made app owner is an existing administrator
            if (!isExistingUser || thisUser.getUserRole() != admin) {
                logFailedUser("Only existing Administrators can be made owners. User: "
                        + userName);
                return false;
            }
            
            try {
                thisUser.setUserRole(userType);
                if (!previewOnly) {
                    // In preview mode nothing is saved, but the same log lines are written.
                    // essPassword is null when the line has fewer than four fields.
                    planning.saveUser(thisUser, essPassword);
                }
                logWriter.println("Updated user " + userName + " as application Owner");
                logWriter.println("Changed user role of " + currentUser.getName()
                        + " to administrator.");
                ownerAdded = true;
            } catch (Exception e) {
                logFailedUser("Error while trying to add/update user " + userName);
                return false;
            }
        } else {
            try {
                if (userTypeString != null || !isExistingUser) {
                    thisUser.setUserRole(userType);
                }
                if (!previewOnly) {
                    planning.saveUser(thisUser, essPassword);
                }
                if (!isExistingUser) {
                    logWriter.println("Created user " + userName);
                } else {
                    logWriter.println("Updated user " + userName);
                }
            } catch (Exception e) {
                logFailedUser("Error while trying to add/update user " + userName);
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * <p>
     * Method used to read arguments as passed on the command line. The arguments are in the
     * following format:<br>
     * java com.brinera.planning.utils.HspUserBulkLoader [-f:&lt;passwordFile&gt;]
     * &lt;Filename&gt;:Comma separated user definition file. <br>
     * &lt;servername&gt;:For backward compatibility. must be localhost <br>
     * &lt;username&gt; :Super Username to login to the application. <br>
     * &lt;application&gt;:Application name. <br>
     * [PREVIEW_ONLY]: only log the actions without performing them. <br>
     * The password is read from the console or the password file. This method then passes
     * this control to a HspUserBulkLoader instance to perform the actual tasks.
     * </p>
     * 
     * @param args
     *            String array containign list of the arguments. (filename, server, username,
     *            application)
     */
    public static void main(String[] args) {
        boolean isFileMode = false;
        String passwordFile = "";
        String password = null;
        // The -f: prefix is matched case-insensitively. Later indexes expect args to start at the
        // users file.
        if ((args != null) && (args.length > 0) && args[0].regionMatches(true, 0, "-f:", 0, 3)) {
            passwordFile = args[0].substring(3);
            isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }
        
        // Four positional arguments are required after the optional password file argument.
        if (args == null || args.length < 4) {
            System.out
                    .println("Usage: Importusers [-f:<passwordFile>] <users_file> <servername> <username> <application> [PREVIEW_ONLY]");
            System.out
                    .println("Usage: Server Name is being kept for the backward compatability. It always needs to be localhost");
            System.exit(1);
        }
        
        String filename = args[0];
        
        String server = args[1];
        String username = args[2];
        String application = args[3];
        if (!isFileMode) {
            password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
        } else {
            password = HspPasswordUtil.getPasswordFromFile(passwordFile);
        }
        
        boolean previewOnly = false;
        if (args.length > 4) {
            // Only an exact, case-sensitive PREVIEW_ONLY turns on preview mode. Any other fifth
            // argument is ignored.
            if (args[4] != null && args[4].equals("PREVIEW_ONLY")) {
                previewOnly = true;
            }
        }
        HspUserBulkLoader bulkLoader = new HspUserBulkLoader();
        
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filename));
        } catch (Exception e) {
            System.out.println("Unable to find users file.");
            System.exit(1);
        }
        
        HyperionPlanningBean planning = new HyperionPlanningBean(HspJSHomeImpl.getStaticHome(false));
        
        // Try to log into the application
        try {
            planning.Login(server, username, password, application);
            
            HspUser thisUser = planning.getUser();
            // Only application owners and administrators may import users
            if ((thisUser == null) || (!thisUser.isApplicationOwner() && thisUser.getUserRole() != 0)) {
                System.out.println("User is not application owner or administrator.");
                System.exit(1);
            }
            
        } catch (Exception e) {
            System.out.println("Cannot login to application: " + application);
            e.printStackTrace();
            System.exit(1);
        }
        
        try {
            bulkLoader.importUsers(planning, in, previewOnly);
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
        // The exit status is 0 whenever login succeeded, because importUsers reports its own
        // errors without rethrowing.
        System.exit(0);
    }
    
    
    /**
     * Records the failure of an user
     * 
     * @param errMsg
     *            the cause of the error
     */
    private void logFailedUser(String errMsg) {
        logWriter.println(errMsg);
        // Every failure or ignored user line counts toward the summary total.
        failedUsers++;
    }
    
    
    /**
     * This method is responsible for generating a string for the given number of seconds. It
     * calculates in terms of HH:MM:SS
     * 
     * @param seconds
     *            long representing the number of seconds to be converted.
     * 
     * @return String for the seconds passeed.
     */
    public String getTimeAsString(long seconds) {
        // Zero and negative values both give "00:00:00".
        if (seconds <= 0) {
            return "00:00:00";
        } else {
            String timeString = "";
            // Variable for Minutes
            long minutes = 0;
            // Variable for Hours
            long hours = 0;
            // 2-Place formatter for HH :MM : SS
            String pattern = "00";
            
            // Calculate the number of mins
            minutes = seconds / 60;
            
            // Calculate the number of Hours
            hours = minutes / 60;
            
            // Update the minutes variable
            minutes = minutes % 60;
            
            // Update the seconds value
            seconds = seconds % 60;
            
            // Get timeString for Hours
            timeString += formatNumber(hours, pattern) + ":";
            
            // Get timeString for Minutes
            timeString += formatNumber(minutes, pattern) + ":";
            
            // Get timeString for Seconds
            timeString += formatNumber(seconds, pattern);
            
            return timeString;
        }
    }
    
    
    /**
     * This function is responsible for generating the 2-Place format value for a given number.
     * 
     * @param number
     *            long for which the format value needs to be known.
     * @param pattern
     *            double digit representation.
     * 
     * @return String String of the number in a double digit representation.
     */
    private String formatNumber(long number, String pattern) {
        // The "00" pattern pads to at least two digits, so 5 becomes "05" and 123 stays "123".
        DecimalFormat numFormatter = new DecimalFormat(pattern);
        return numFormatter.format(number);
    }
    
}

/*
 * Exports a Planning application's access-control entries as one delimited text line per entry,
 * with the access set chosen by command-line switches. main reads an optional "-f:" password-file
 * argument into static state, builds the command-line interpreter and calls execute. execute
 * checks for /HELP and validates the input, reads the parameters, logs in, and rejects non-admin
 * users. It then calls fetchSecurityList, which picks a user/group search, a member search or a
 * full dump. writeToFile turns each entry into names and labels through the lookup maps and the
 * bean.
 */
package com.brinera.planning.utils;

import com.brinera.planning.HspConstants;
import com.brinera.planning.HspLogger;
import com.brinera.planning.HspRuntimeException;
import com.brinera.planning.HspUtils;
import com.brinera.planning.HyperionPlanningBean;
import com.brinera.planning.UtilityLogger;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspUser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HspExportSecurityCmd {

    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private String userName;
    private String appName;
    private String password;
    /**
     * Static because main sets this and passwordFile before any instance exists;
     * initializeParameters reads both to choose between prompting on standard input and reading
     * the password file.
     */
    private static boolean isFileMode = false;
    private static String passwordFile = "";

    private static final String defaultFileName = "secFile.txt";
    /**
     * Starts as the bare default name; initializeParameters may replace it from /TO_FILE, and
     * writeToFile treats any other value as a user-chosen path.
     */
    private String fileName = defaultFileName;
    /**
     * Comma unless /DELIM names one of the recognised SL_ tokens; an unrecognised token leaves it
     * unchanged.
     */
    private String valuesDelimiter = ",";

  
    private String searchCriteria;
    /**
     * Bit set describing which member levels to search, built from the SEARCH_MEMBER constants
     * below, e.g. /S_MEMBER_ID gives 16 + 1 = 17.
     */
    private int searchMember = -1; 
    private int SEARCH_MEMBER = 1; // /S_MEMBER=
    private int SEARCH_MEMBER_CHILD = 8; // /S_MEMBER_C= 
    private int SEARCH_MEMBER_DESC = 16; // /S_MEMBER_D=
    /**
     * Values for selected_criteria, tested with bitwise AND in fetchSecurityList; DUMP_ALL (4)
     * matches neither 1 nor 2, so it falls through to the full dump.
     */
    private int USER_BASED_SEARCH = 1; 
    private int MEMBER_BASED_SEARCH = 2; 
    private int DUMP_ALL = 4; 
    private int selected_criteria = -1; 
    private String userSearchCriteria;
    private String groupSearchCriteria;
    
    private HyperionPlanningBean hpBean = null;
    /**
     * /A and /U must always be present; inputKeys order matters because initializeParameters reads
     * its first five entries by index.
     */
    private static final String[] mandatoryKeys = new String[]{"/A","/U"};
    private static final String[] inputKeys = new String[]{"/A","/U","/S","/S_USER","/S_GROUP","/S_MEMBER","/S_MEMBER_ID","/S_MEMBER_D","/S_MEMBER_C","/S_MEMBER_IC","/DELIM","/DEBUG","/TO_FILE","/HELP"};
    /**
     * Each row lists switches the interpreter must reject when combined, so a user search (/S,
     * /S_USER, /S_GROUP) never mixes with a member search.
     */
    private static final String invalidKeyCombination[][] = new String[][]{{"/S","/S_USER","/S_GROUP"},
        {"/S","/S_MEMBER","/S_MEMBER_C","/S_MEMBER_IC","/S_MEMBER_D","/S_MEMBER_ID"},
        {"/S_USER","/S_MEMBER","/S_MEMBER_C","/S_MEMBER_IC","/S_MEMBER_D","/S_MEMBER_ID"},
        {"/S_GROUP","/S_MEMBER","/S_MEMBER_C","/S_MEMBER_IC","/S_MEMBER_D","/S_MEMBER_ID"}};
    private static final String[] usgHelp = {
      "Usage: ExportSecurity.cmd [-f:<passwordFile>] /A=appname,/U=username, { [/S=searchCriteria] |[[/S_USER=user],[/S_GROUP=group]] | [/S_MEMBER=mem | /S_MEMBER_C=mem | /S_MEMBER_IC=mem| /S_MEMBER_D=mem|/S_MEMBER_ID=mem]}, [/DELIM=SL_TAB | /DELIM=SL_COMMA | /DELIM=SL_PIPE | /DELIM=SL_SPACE | /DELIM=SL_COLON | /DELIM=SL_SEMI-COLON] , [/DEBUG=true|false],[/TO_FILE=fileName]",
      "Ex: ExportSecurity.cmd [-f:<passwordFile>] /A=app1,/U=user,/S=user"
    };
    /**
     * Log path is the Planning log directory plus ExportSecuritylog.txt, fixed when the class
     * loads.
     */
    static String LOG_FILE_NAME = HspUtils.getEPMPlanningLogLocation() + System.getProperty("file.separator")+ "ExportSecuritylog.txt";
    static UtilityLogger ulogger = new UtilityLogger(LOG_FILE_NAME, true, true, true);
    
    private static final String[] cmpltHelp = {"Usage: ExportSecurity.cmd \n" +
            "[-f:<passwordFile>]=path of password file" +
            "/A=app {Application Name} {Mandatory} \n"+
            "/U=user {User Name who will be executing the utility} {Mandatory} \n"+
            "/S=search user or group Name which needs to be searched \n"+
            "/S_USER=userName will search for the specified user Name \n"+
            "/S_GROUP=groupName will search for the specified group Name \n"+
            "/S_MEMBER=memName will search for users and groups who have access on  specified member Name. \n"+
            "/S_MEMBER_C=memName will search for users and groups who have access on  specified member children. \n"+
            "/S_MEMBER_IC=memName will search for users and groups who have access on  specified member and  its children. \n"+
            "/S_MEMBER_D=memName will search for users and groups who have access on  specified member descendants. \n"+
            "/S_MEMBER_ID=memName will search for users and groups who have access on  specified member and its descendants. \n"+
            "/DEBUG=true|false used to run the utility in debug mode." +
            "/TO_FILE=<filePath> user can specify the directory path with or without the fileName, \n" +
            "if no file Name is provided default file name "+ defaultFileName +" will be used and \n"+
            "if no directory also it will extract the file in directory from where utility is run.\n"+
            "/DELIM= SL_TAB | SL_COMMA | SL_PIPE | SL_SPACE | SL_COLON |SL_SEMI-COLON are used for tab, comma, |, space , : and ; for delimiter."+
            "/HELP=Y to see the descriptive help \n"+
            "Ex: ExportSecurity.cmd /A=app1,/U=user,/S=user"
            };
  

    private TokenBasedCommandLineInterpreter tbClInterpreter = null;

    /**
     * Keys are Integer codes from HspConstants; an access mode or flag missing from these maps is
     * written as the text "null", because StringBuffer.append(Object) prints null that way.
     */
    private HashMap accessRightMap = new HashMap();
    private HashMap accessFlagMap = new HashMap();
    /**
     * Object type codes mapped to labels appended as an extra column; types not listed add no
     * column.
     */
    private HashMap memberTypeMap = new HashMap();
  
    /**
     * Fills the lookup maps and configures the interpreter; execute relies on these keys,
     * combinations and help texts when it validates input and reads values.
     */
    public HspExportSecurityCmd(TokenBasedCommandLineInterpreter tbClInterpreter){
        
        accessRightMap.put(new Integer(HspConstants.ACCESS_READ), "READ");
        accessRightMap.put(new Integer(HspConstants.ACCESS_WRITE), "WRITE");
        accessRightMap.put(new Integer(HspConstants.ACCESS_NONE), "NONE");
        accessRightMap.put(new Integer(HspConstants.ACCESS_READ_WRITE), "READWRITE");
        accessRightMap.put(new Integer(HspConstants.ACCESS_LAUNCH), "LAUNCH");
        accessRightMap.put(new Integer(HspConstants.ACCESS_NO_LAUNCH), "NOLAUNCH");
        // ACCESS_DENY is written with the same "NONE" label as ACCESS_NONE, so the two cannot be
        // told apart in the output.
        accessRightMap.put(new Integer(HspConstants.ACCESS_DENY),"NONE");
        
        accessFlagMap.put(new Integer(HspConstants.ACCESS_OF_MEMBER), "MEMBER");
        accessFlagMap.put(new Integer(HspConstants.ACCESS_OF_CHILDREN), "@CHILDREN");
        accessFlagMap.put(new Integer(HspConstants.ACCESS_OF_ICHILDREN), "@ICHILDREN");
        accessFlagMap.put(new Integer(HspConstants.ACCESS_OF_DESCENDANTS), "@DESCENDANTS");
        accessFlagMap.put(new Integer(HspConstants.ACCESS_OF_IDESCENDANTS), "@IDESCENDANTS");
        
        memberTypeMap.put(new Integer(HspConstants.gObjType_Form), "SL_FORM");
        memberTypeMap.put(new Integer(HspConstants.gObjType_CompositeForm), "SL_COMPOSITE");
        memberTypeMap.put(new Integer(24), "SL_TASKLIST");
        memberTypeMap.put(new Integer(115), "SL_CALCRULE");
        memberTypeMap.put(new Integer(1), "SL_FORMFOLDER");
        memberTypeMap.put(new Integer(118), "SL_CALCFOLDER");
 
        this.tbClInterpreter = tbClInterpreter;
        tbClInterpreter.setInputKeys(inputKeys);
        tbClInterpreter.setInvalidKeyCombination(invalidKeyCombination);
        tbClInterpreter.setMandatoryKeys(mandatoryKeys);
        tbClInterpreter.setUsageHelp(usgHelp);
        tbClInterpreter.setCmpltHelp(cmpltHelp);
    }
 
    /**Initialize the parameters. 
    *
    */
    private void initializeParameters(){
        // Indices 0 to 4 of inputKeys are /A, /U, /S, /S_USER and /S_GROUP.
        appName = (String)tbClInterpreter.getValue(inputKeys[0]);
        userName = (String)tbClInterpreter.getValue(inputKeys[1]);
        searchCriteria = (String)tbClInterpreter.getValue(inputKeys[2]);
        userSearchCriteria = (String)tbClInterpreter.getValue(inputKeys[3]);
        groupSearchCriteria= (String)tbClInterpreter.getValue(inputKeys[4]);
      
       if((String)tbClInterpreter.getValue("/DELIM")!=null){
            String delimiter = (String)tbClInterpreter.getValue("/DELIM");
            if(delimiter !=null &&  delimiter.equals("SL_TAB"))
                valuesDelimiter = "\t"; 
            if(delimiter !=null && delimiter.equals("SL_COMMA"))
                valuesDelimiter = ",";
            if(delimiter !=null && delimiter.equals("SL_PIPE"))
                valuesDelimiter = "|";
            if(delimiter !=null && delimiter.equals("SL_SPACE"))
                valuesDelimiter = " ";
            if(delimiter !=null && delimiter.equals("SL_COLON"))
                valuesDelimiter = ":";
            if(delimiter !=null && delimiter.equals("SL_SEMI-COLON"))
                valuesDelimiter = ";";
       }
       // Member switches are read only when no user or group switch was given; each is tried in
       // turn and searchMember is overwritten each time, so the last value set belongs to the
       // first switch found.
       if(searchCriteria==null && userSearchCriteria==null && groupSearchCriteria==null){
            searchCriteria = (String)tbClInterpreter.getValue("/S_MEMBER");
            searchMember = SEARCH_MEMBER;
            if(searchCriteria==null){
                searchCriteria = (String)tbClInterpreter.getValue("/S_MEMBER_C");
                searchMember = SEARCH_MEMBER_CHILD;
            }
            if(searchCriteria==null){
                searchCriteria = (String)tbClInterpreter.getValue("/S_MEMBER_IC");
                // /S_MEMBER_IC gives 8 + 1 = 9: the member itself plus its children.
                searchMember = SEARCH_MEMBER_CHILD+SEARCH_MEMBER;
            }
            if(searchCriteria==null){
                searchCriteria = (String)tbClInterpreter.getValue("/S_MEMBER_D");
                searchMember = SEARCH_MEMBER_DESC;
            }
            if(searchCriteria==null){
                searchCriteria = (String)tbClInterpreter.getValue("/S_MEMBER_ID");
                searchMember = SEARCH_MEMBER_DESC + SEARCH_MEMBER;
            }
            // If no member switch matched, searchMember still holds 17, but DUMP_ALL makes
            // fetchSecurityList ignore it.
            if(searchCriteria!=null){
               selected_criteria = MEMBER_BASED_SEARCH;
            }else if(searchCriteria==null)
               selected_criteria = DUMP_ALL;
      
       }else{
            selected_criteria = USER_BASED_SEARCH;
       }
       // An existing directory is kept as given; any other value gets ".txt" appended, e.g.
       // /TO_FILE=out becomes out.txt.
       if(tbClInterpreter.getValue("/TO_FILE")!=null)
        fileName = new File((String)tbClInterpreter.getValue("/TO_FILE")).isDirectory() ? (String)tbClInterpreter.getValue("/TO_FILE") : (String)tbClInterpreter.getValue("/TO_FILE")+".txt";
        
        Object debugValue = tbClInterpreter.getValue("/DEBUG");
        boolean debug = false;
        if(debugValue!=null){
            // Boolean.valueOf is true only for "true", ignoring case; any other text switches
            // debug off.
            debug = Boolean.valueOf((String)debugValue).booleanValue();
            HspLogger.setDebug(debug);
        }
           
      
        if(!isFileMode){
        password = HspPasswordUtil.getPassword(System.in, "Enter password: ");
        }
        else{
          password = HspPasswordUtil.getPasswordFromFile(passwordFile);        
        }
        // The password is left out of this log line; every other parsed parameter is recorded.
        ulogger.logger("User Name="+userName+",appName="+appName+",searchCriteria"+searchCriteria+",userSearchCriteria" +   userSearchCriteria+",groupSearchCriteria" +groupSearchCriteria+",valuesDelimiter="+valuesDelimiter+",fileName="+fileName+",debug="+debug);
        
    }
    
    /** this is called by main to execute the main logic.
   */
    private void execute() throws Exception{
       // /HELP=Y prints help and returns before validation, so it works even without the mandatory
       // keys.
       if("Y".equalsIgnoreCase((String)tbClInterpreter.getValue("/HELP"))){
            tbClInterpreter.printHelp();
            return;
        }
       // Invalid input ends the process with status 1 before the password prompt or login.
       if(!tbClInterpreter.isCommandInputValid())
            System.exit(1);
       
       initializeParameters();
       
        
      
       hpBean = new HyperionPlanningBean();
       ulogger.logger("Logging into the application");
       // The password must already be set, so initializeParameters has to run before this login.
       hpBean.Login("",userName,password,appName);
       HspUser hUser = hpBean.getUser();
       int userId = hUser.getId();
       boolean isAdmin = hpBean.isAdmin(userId);
       // Non-admins stop here with status 1, and no output file is written.
       if(!isAdmin){
          ulogger.logger("Only admin can export security");
          System.exit(1);
       }
       ulogger.logger("Logged into the application");
       List accessControlList = fetchSecurityList();//need to get the security based on different search criteria.
       writeToFile(accessControlList);
       ulogger.logger("Done exporting the Security.");
       
    }
    
    /**
     * Returns names shared by a user and a group that both appear in the list, used later to tag
     * those group lines with SL_GROUP.
     */
    private String[] getGroupNameSameAsUserName(List accessControlList){
         ulogger.logger("Getting group name which are similar to group name.");
        int size = accessControlList.size();
        List groupNamesameasUserName = new ArrayList();
        int IS_USER_OR_GROUP = -1;
        final int IS_USER = 1;
        final int IS_GROUP = 2;
        // Each entry is compared only with later entries (j > i), so each pair is checked once; a
        // name can still be added more than once if several pairs match.
        for(int i=0;i<size;i++){
            HspAccessControl accessControl = (HspAccessControl)accessControlList.get(i);
            HspGroup group = hpBean.getGroup(accessControl.getUserId());
            HspUser user = hpBean.getUser(accessControl.getUserId());
            // An id is treated as a user when no group has it; the matching below looks for an
            // entry of the opposite kind.
            IS_USER_OR_GROUP = (group ==null?IS_USER:IS_GROUP); // no group with this id means it is a user
            if(IS_USER_OR_GROUP==IS_USER)
                ulogger.logger("Searching for the user named:-"+user.getName());
            else
                ulogger.logger("Searching for the group named:-"+group.getName());
            for(int j=i+1;j<size;j++){
                HspAccessControl tempControl = (HspAccessControl)accessControlList.get(j);
                boolean recFound = false;
                switch(IS_USER_OR_GROUP){
                    case IS_USER:
                        HspGroup tmpGroup = hpBean.getGroup(tempControl.getUserId());
                        String groupName = (tmpGroup==null?null:tmpGroup.getName());
                        ulogger.logger("matching with the group Name"+groupName);
                        // Names are compared trimmed and case-insensitively, so user "Sales "
                        // matches group "sales".
                        if(groupName!=null && groupName.trim().equalsIgnoreCase(user.getName().trim())){
                            ulogger.logger("with user:-Founding the matching user name and group name as:-"+groupName);
                            groupNamesameasUserName.add(groupName);
                            recFound = true;
                            ulogger.logger("More than one record with the name for user Named:-"+groupName);
                            break;
                        }
                    break;
                    case IS_GROUP:
                       HspUser tmpUser = hpBean.getUser(tempControl.getUserId());
                       String userName = (tmpUser==null?null:tmpUser.getName());
                       logger.finer("matching with the user Name  {0}", userName);
                       if(userName!=null && group.getName().trim().equalsIgnoreCase(userName.trim())){
                            ulogger.logger("with group:-Founding the matching user name and group name as:-"+userName);
                            groupNamesameasUserName.add(userName);
                            recFound = true;
                            ulogger.logger("More than one record with the name:-"+userName);
                            break;
                        }
                    break;
                }
                // The inner break only leaves the switch; this one stops the scan after the first
                // match for entry i.
                if(recFound)
                    break;
            }
        }
        ulogger.logger("Returing the similar groups.");
        // The cast is valid because toArray is given a String array of the exact size.
        return (String [])(groupNamesameasUserName.toArray(new String[groupNamesameasUserName.size()]));
    }
    
    /**
     * writeToFile write the Access controlList to the output file,
     * one line per access entry.
     */
    private void writeToFile(List accessControlList)throws IOException{
        ulogger.logger("start writing access to the file");
        ulogger.logger("Total Access found:-"+accessControlList.size());
        File file = new File(fileName);
        // Only a user-chosen name is checked; the default name is opened in the working directory.
        if(!fileName.equalsIgnoreCase(defaultFileName)){
            if(!file.exists()){
                logger.fine("File Name provide {0} not found", fileName);
                // Throws only when the missing path contains both '/' and '\'; otherwise an empty
                // file is created first.
                if(fileName.indexOf('/')!=-1 && fileName.indexOf('\\')!=-1)
                     throw new IllegalArgumentException("Provided path is of directory");
                 file.createNewFile();
            }
            else if( file.isDirectory())
                file = new File(file.getAbsolutePath()+File.separator+defaultFileName);
         }
          // FileWriter truncates any existing file, so each run replaces earlier output.
          BufferedWriter bwriter = new BufferedWriter(new FileWriter(file));
          StringBuffer accessString = new StringBuffer();
          // Computed once before the loop, because every group line is checked against it.
          String[] matchingGrpNamesWIthUsrName = getGroupNameSameAsUserName(accessControlList);
          for(int i=0;i< accessControlList.size();i++){
                accessString.delete(0,accessString.length());
                HspAccessControl hspAccessControl = (HspAccessControl)accessControlList.get(i);
                String memberName = hpBean.getObjectName(hspAccessControl.getObjectId());
                HspUser user = hpBean.getUser(hspAccessControl.getUserId());
                // If user is application owner or administrator then skip it.
                boolean isAppOwner = false;
                boolean isAdmin = false;
                // A null user means the id belongs to a group, which is never skipped as owner or
                // administrator.
                if(user!=null){
                    isAppOwner = user.isApplicationOwner();
                    isAdmin = user.isPlanningAdministrator();
                }
                // Application owners and Planning administrators produce no line.
                if(!isAppOwner && !isAdmin ){
                    // A value containing the delimiter is wrapped in double quotes, e.g. with ","
                    // the member Sales,East is written as "Sales,East".
                    int indexDelim = memberName.indexOf(valuesDelimiter);
                    if(indexDelim!=-1)
                        memberName="\""+memberName+"\"";
                    String name = null;
                    boolean isGroup = false;
                    // Same user-or-group test as in getGroupNameSameAsUserName: a missing user
                    // means the id is taken as a group.
                    if(hpBean.getUser(hspAccessControl.getUserId())==null){
                        name = hpBean.getGroup(hspAccessControl.getUserId()).getName();
                        isGroup = true;
                    }
                    else
                        name = hpBean.getUser(hspAccessControl.getUserId()).getName();
                    indexDelim = name.indexOf(valuesDelimiter);
                    String quotedName = name;
                    if(indexDelim!=-1)
                        quotedName="\""+name+"\"";
                    // Line layout: name, member, access right, access flag, then an optional
                    // object-type label and, for groups only, an optional SL_GROUP.
                    accessString.append(quotedName);
                    accessString.append(valuesDelimiter);
                    accessString.append(memberName);
                    accessString.append(valuesDelimiter);
                    accessString.append(accessRightMap.get(new Integer(hspAccessControl.getAccessMode())));
                    accessString.append(valuesDelimiter);
                    accessString.append(accessFlagMap.get(new Integer(hspAccessControl.getFlags())));
                    if(isGroup){
                        HspObject objType = hpBean.getObject(hspAccessControl.getObjectId());
                        if(memberTypeMap.get(new Integer( objType.getObjectType()))!=null){
                            accessString.append(valuesDelimiter);
                            accessString.append(memberTypeMap.get(new Integer( objType.getObjectType())));
                        }
                        // Adds SL_GROUP at most once, when this group's name equals a name that is
                        // also used by a user in the list.
                        for(int l =0;l<matchingGrpNamesWIthUsrName.length;l++){
                            if(name.trim().equalsIgnoreCase(matchingGrpNamesWIthUsrName[l].trim())){
                                ulogger.logger("Appending the sl group for the group named ="+name);
                                accessString.append(valuesDelimiter);
                                accessString.append("SL_GROUP");
                                break;
                            }
                        }
                    }else{
                        HspObject objType = hpBean.getObject(hspAccessControl.getObjectId());
                        if(memberTypeMap.get(new Integer( objType.getObjectType()))!=null){
                            accessString.append(valuesDelimiter);
                            accessString.append(memberTypeMap.get(new Integer( objType.getObjectType())));
                        }
                    }
                    bwriter.write(accessString.toString());
                    bwriter.newLine();
                }
            }
          // The writer is closed only here, after every entry has been written.
          bwriter.close();
          ulogger.logger("Done writing access to the file");
    }

   /**fetchSecurityList. 
     * @return a List.
     * the access controls are fetched according to the selected search criteria.
     */
    private List fetchSecurityList(){
        ulogger.logger("Fetching the security list");
        List list = new Vector(0);
        // User-based search: /S looks up both a user and a group with the same name, while /S_USER
        // and /S_GROUP look up each one separately.
        if((selected_criteria&USER_BASED_SEARCH)!=0){ 
            // based on the provided criteria the security
            //will be fetched seperatly for user and for group
            ulogger.logger("Fetching security accesses based on user and group");
            HspUser user = null;
            HspGroup group = null;
            if( (searchCriteria!=null || userSearchCriteria!=null))
                user = (searchCriteria==null ? hpBean.getUserWithName(userSearchCriteria):hpBean.getUserWithName(searchCriteria)); //getting user only if user is provided either in /S or /S_USER for search
            if(searchCriteria!=null || groupSearchCriteria!=null)
                group = (searchCriteria==null?hpBean.getGroup(groupSearchCriteria):hpBean.getGroup(searchCriteria));//getting group only if group is provided either in /S or /S_GROUP for search
            // A missing user gives an empty ArrayList, so the group's entries can still be added
            // to it below.
            List userAccessList = (user!=null?hpBean.getAccessControlsForUser(user.getId()):new ArrayList());//if no user is found, an empty list is used instead.
            if(userAccessList!=null)
                 ulogger.logger("Total Access for the user:-"+searchCriteria+" are:"+ userAccessList.size());
            else
                ulogger.logger("No Users found for the search:-"+searchCriteria);
            List tmplist = null;
            if(group!=null)
                    tmplist = hpBean.getAccessControlsForUser(group.getId());
            // groupAccessFound is false when there is no group or when addAll added nothing, e.g.
            // an empty group list.
            boolean groupAccessFound = (group!=null?userAccessList.addAll((tmplist==null? new Vector(0):tmplist)):false);
            if(groupAccessFound)
                ulogger.logger("Total Access for the user and group for search:-"+searchCriteria+" are:"+ userAccessList.size());
            else
                 ulogger.logger("No groups found for the search:-"+searchCriteria);

            // User entries come first, then group entries, in one list.
            list = userAccessList;
        }else if((selected_criteria&MEMBER_BASED_SEARCH)!=0){
            ulogger.logger("Fetching security accesses based on member");

            // A missing member ends the run with HspRuntimeException, which main reports as a
            // failure.
            HspMember member = hpBean.getMemberByName(searchCriteria);
            if(member==null)
              throw new HspRuntimeException("HSP_MEMBER_NOT_FOUND");
            // Bit 1 adds the member's own security; without it, list stays the empty Vector
            // created above.
            if((searchMember&SEARCH_MEMBER)!=0){
                // Shared members are looked up through their base member id, since that is where
                // their access is read from.
                int memberId = (member.isSharedMember()? member.getBaseMemberId():member.getId());
                list = hpBean.getSecurity( memberId,false);
                if(list==null)
                    list = new Vector(0);
            }
            // Bit 8 selects children and takes priority over bit 16 (descendants); with neither
            // bit set, the empty list adds nothing.
            List searchableMembers = new ArrayList();
            if((searchMember&SEARCH_MEMBER_CHILD)>0)
                searchableMembers = member.getChildren();
            else if((searchMember&SEARCH_MEMBER_DESC)>0)
                searchableMembers = member.getDescendants(false,false);
           
            // A null result is replaced by an empty Vector so addAll always gets a list.
            List tmpList =(getAccessControlForMembers(searchableMembers)==null? new Vector(0):getAccessControlForMembers(searchableMembers));
            list.addAll(tmpList);
        }else{
            ulogger.logger("Fetching all the security accesses");
            // DUMP_ALL returns the bean's full list as it is, with no null check.
            list = hpBean.getAllAccessControl();
        }
        ulogger.logger("Done fetching the security list");
        return list;
    }

    
    /** getAccessControlForMembers
     *  this method is used to find the access Control for the list of member passed.
     * 
     * @return A List.
     * @param List of Members whose access control is required.
     */
  
    private List getAccessControlForMembers(List members){
        // Collects security for every member in order; a null member list returns an empty Vector.
        List tempList = new Vector();
        for(int i=0;members!=null && i<members.size();i++){
            HspMember child =(HspMember)members.get(i);
            // Shared members resolve to their base member id, as in fetchSecurityList.
            int memberId = (child.isSharedMember()?child.getBaseMemberId():child.getId());
            List tmpList = hpBean.getSecurity(memberId,false);
            tempList.addAll(tmpList==null?new Vector(0):tmpList);
        }
        return tempList;
    }

    /**
     * Exit status is 0 on success and 1 on any exception, invalid input or non-admin login.
     */
    public static void main(String args[]){
        
        // A first argument starting with "-f:" in any case names the password file; it is stored
        // statically before the interpreter is built, and the array is passed through
        // HspPasswordUtil.arrayCopy.
        if (args != null && args.length > 0 && args[0].regionMatches(true, 0, "-f:", 0, 3)){ 
            //As user need to provide the password in file.
            passwordFile = args[0].substring(3);
            isFileMode = true;
            args = HspPasswordUtil.arrayCopy(args);
        }
        try{
            TokenBasedCommandLineInterpreter tbClInterpreter = new TokenBasedCommandLineInterpreter(args,usgHelp);
            HspExportSecurityCmd exportSecurityCmd = new HspExportSecurityCmd(tbClInterpreter);
            exportSecurityCmd.execute();
        }
        catch(Exception e){
            logger.finer(e);
            ulogger.logger("Export security failed: "+e);
            System.err.println("Export security failed: "+e);
            System.exit(1);
        }
        System.exit(0);
    }
    
    /**
     * Writes each key/value pair of the given map at the finer log level, one log call per entry.
     */
    public static void debugMap(Map map){
    	Set set = map.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry e = (Map.Entry)iterator.next();
            logger.finer("Key={0},Value= {1}", e.getKey(), e.getValue());
        }
    }
}

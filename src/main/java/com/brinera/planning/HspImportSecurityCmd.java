/*
 * Imports access-control rows from Secfile.txt into a planning application from the command line.
 * main splits the first argument on commas and reads a password from the console or from a -f:
 * file. It then lets processArgs set the delimiter and flags, counts lines with isValidTxtFile,
 * and calls importSecurity. importSecurity logs in, requires an administrator, can delete every
 * existing control, and builds a lowercase name-to-id map of secured members. parseSecFile then
 * turns each line into an HspAccessControl through RecordReader, and those entries are deleted and
 * re-added. processArgs must run before parsing, because parsing reads the instance fields it
 * sets.
 */
package com.brinera.planning;

import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.sql.HspAccessControl;
import com.brinera.planning.sql.HspCalcMgrFolder;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspTaskList;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.utils.HspPasswordUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the Import Security Utility
 */

public class HspImportSecurityCmd {
	/**
	 * Fills memberTypeMap, which parseSecFile uses to turn the fifth column's object token into an
	 * object-type constant for hpBean.getObjectbyType. The field initializer runs before this
	 * body, so the map is non-null here. Tokens not in the map, such as SL_GROUP, make an object
	 * lookup fail with MSG_IMP_SEC_INVALID_MEMBER_TYPE.
	 */
	public HspImportSecurityCmd() {
		memberTypeMap.put("SL_FORM", new Integer(HspConstants.gObjType_Form));
		memberTypeMap.put("SL_COMPOSITE", new Integer(HspConstants.gObjType_CompositeForm));
		memberTypeMap.put("SL_TASKLIST", new Integer(HspConstants.gObjType_TaskList));
		memberTypeMap.put("SL_CALCRULE", new Integer(HspConstants.gObjType_CalcMgrRule));
		memberTypeMap.put("SL_FORMFOLDER", new Integer(HspConstants.gObjType_Folder));
		memberTypeMap.put("SL_CALCFOLDER", new Integer(HspConstants.gObjType_CalcMgrRuleFolder));
	}

	// -----------------------------------------------------------------------
	// Local variables
	private static final HspODLLogger logger = HspODLLogger
			.getLogger(HspLogComponent.PLANNING);

	/**
	 * Set from the fourth comma-separated command-line field by processArgs. RecordReader splits
	 * each Secfile.txt line on this exact string, so with SL_SPACE two adjacent spaces yield an
	 * empty field.
	 */
	String fileDelimiter = ","; // By default set the file delimiter as comma

	boolean bShowProgress = false; // Whether to show the progress

	/**
	 * When true, importSecurity deletes every existing access control before parsing and skips the
	 * per-entry delete afterwards.
	 */
	boolean bClearAllSecurity = false; // Defines whether to clear all the
										// existing Access Controls

	HashMap accessRightMap, accessFlagMap; // Hash Maps to store the access
											// rights and the access flags

	static final String fileName = "Secfile.txt"; // File name from which
													// Security settings to be
													// imported

	String strRmiPort = null; // store the command line RMI port parameter

	/**
	 * Counted by isValidTxtFile, including lines after the first empty line, which parseSecFile
	 * never reads, so it can exceed the rows actually processed.
	 */
	int totalRows = 0; // Total no of rows read from Secfile.txt
	/**
	 * Set to the number of merged entries rather than lines, so duplicate rows count once.
	 */
	int ttl_success_rows = 0; // Total no of rows added successfully
	int ttl_failure_rows = 0; // Total no of rows that failed to be added

	/**
	 * Both are built once at class load; every log line from this class goes to
	 * ImportSecuritylog.txt in the planning log directory.
	 */
	static String LOG_FILE_NAME = HspUtils.getEPMPlanningLogLocation()
			+ System.getProperty("file.separator") + "ImportSecuritylog.txt";
	static UtilityLogger ulogger = new UtilityLogger(LOG_FILE_NAME, true, true,
			true);

	/**
	 * When true, both the member-map keys and each row's member name are lowercased, so "Sales" in
	 * the file matches a member named "SALES".
	 */
	boolean memNameCaseInsensitive = true;

	private HashMap memberTypeMap = new HashMap();

	// Access control Values initialized
	// Flag which defines the object on which ACL needs to be applied.
	public static final int iRead = 1;
	/**
	 * Access-right values (iRead to iLaunch) are the values of accessRightMap, and access-flag
	 * values (iMember to iIDescendants) are those of accessFlagMap. iUnspecified, iNoLaunch and
	 * iMember all equal 0, so NONE and NOLAUNCH give the same mode. iDeny is -1, the same value
	 * parseSecFile uses for an unknown keyword, and no keyword maps to it.
	 */
	public static final int iWrite = 2;
	public static final int iDeny = -1;
	public static final int iUnspecified = 0;
	public static final int iReadWrite = 3;
	public static final int iLaunch = 4;
	public static final int iNoLaunch = 0;
	/**
	 * iMember is the only flag accepted on forms, composite forms, task lists and rules; folders
	 * accept only iIDescendants (9).
	 */
	public static final int iMember = 0;
	public static final int iChildren = 5;
	public static final int iIChildren = 6;

	public static final int iDescendants = 8;
	public static final int iIDescendants = 9;

	public static void main(String[] arg) throws Exception {
		// Password file for batch mode
		boolean isFileMode = false;
		String passwordFile = "";
		String password = null;

		// A first argument starting with -f:, in any letter case, names a password file and
		// switches to batch mode; the path is everything after the three-character prefix.
		if (arg != null && arg.length > 0
				&& arg[0].regionMatches(true, 0, "-f:", 0, 3)) {
			passwordFile = arg[0].substring(3);
			isFileMode = true;

			// read the arguments from the arg      
			arg = HspPasswordUtil.arrayCopy(arg);
		}

		int MIN_ARGS = 1; // Mandatory arguments
		int MAX_ARGS = 2; // Total number of arguments

		int numOfArgs = arg.length;
		ulogger.logger("The length of the string:: " + numOfArgs);

		String usage = "USAGE : ImportSecurity.cmd [-f:<passwordFile>] "
				+ "\"appname,user,"
				+ "<delimiter(SL_COMMA/SL_SPACE/SL_COLON/SL_SEMI-COLON)>,"
				+ "<run_silent>,"
				+ "<SL_CLEARALL>"
				+ "\" ";

		if (numOfArgs < MIN_ARGS) {
			ulogger.logger(usage);
		} else {
			// Only this first argument is used from here on. Its comma fields give the application
			// and login name, both required, plus the optional settings read by processArgs.
			// Example: "plan1,admin" splits into two fields and passes, while "plan1" alone only
			// logs the usage text.
			String[] args = arg[0].split(",");
			if (args.length < MAX_ARGS) {
				ulogger.logger(usage);
			} else {

				// Get the password
				if (!isFileMode) {
					// The password is read before any file check, so a missing Secfile.txt still
					// prompts first.
					password = HspPasswordUtil.getPassword(System.in,
							"Enter password: ");
				} else {
					password = HspPasswordUtil
							.getPasswordFromFile(passwordFile);
				}

				HspImportSecurityCmd hspCmd = new HspImportSecurityCmd();
				hspCmd.processArgs(args); // Process the arguments part to get
											// the info.

				ulogger.logger("Validating the Secfile.txt...");
				try {
					// Secfile.txt is resolved against the working directory. isValidTxtFile logs
					// and throws HspException when the file cannot be read, which ends the run
					// here, and returns false for a file with no lines.
					if (hspCmd.isValidTxtFile(fileName)) {

						boolean success = hspCmd.importSecurity(args, password);

						if (success) {
							ulogger
									.logger("Import security Completed successfully.");
						} else {
							ulogger.logger("Import security failed.");
						}
					} else {
						ulogger.logger("There are no records in the "
										+ fileName);
					}

				} catch (HspException he) {
				}
			}
		}
		// The process exits with status 0 on every path that reaches here, so a caller can judge
		// success only from the log.
		System.exit(0);
	}

	// Process all the arguments
	public void processArgs(String[] args) {
		// Reads fields 3 to 6 only when the list is long enough, leaving the defaults otherwise;
		// an unrecognised delimiter name keeps the comma. Example:
		// "plan1,admin,x,SL_PIPE,1,SL_CLEARALL" sets fileDelimiter to "|", sets bShowProgress and
		// bClearAllSecurity to true, and leaves strRmiPort null.
		int numOfArgs = args.length;

		if (numOfArgs >= 4) {
			String delimiter = args[3];
			if (delimiter != null && delimiter.equals("SL_TAB"))
				fileDelimiter = "\t";

			if (delimiter != null && delimiter.equals("SL_COMMA"))
				fileDelimiter = ",";

			if (delimiter != null && delimiter.equals("SL_PIPE"))
				fileDelimiter = "|";

			if (delimiter != null && delimiter.equals("SL_SPACE"))
				fileDelimiter = " ";

			if (delimiter != null && delimiter.equals("SL_COLON"))
				fileDelimiter = ":";

			if (delimiter != null && delimiter.equals("SL_SEMI-COLON"))
				fileDelimiter = ";";
		}
		if (numOfArgs >= 5) {
			// Only the exact string "1" enables it.
			bShowProgress = args[4].equals("1");
		}
		if (numOfArgs >= 6) {
			bClearAllSecurity = args[5].equals("SL_CLEARALL");
		}
		if (numOfArgs >= 7) {
			strRmiPort = args[6];
		}
	}

	// This function checks if the filename passed in argument is a valid txt
	// file or not
	// if not it throws an exception.
	public boolean isValidTxtFile(String fileName) throws HspException {
		// Counts every line, including blank ones and those after the first blank line, and stores
		// the count in totalRows; zero lines returns false.
		try {
			File f = new File(fileName);
			FileInputStream fis = new FileInputStream(f);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					fis));
			int noOflines = 0;
			String thisLine = null;

			while ((thisLine = reader.readLine()) != null) {
				noOflines++;
			}
			reader.close();
			totalRows = noOflines; // the total number of rows read from the
									// file.
			if (noOflines <= 0) {
				return false;
			} else
				return true;
		} catch (FileNotFoundException fe) {
			ulogger
					.logger("---------------FILE NOT FOUND EXCEPTION COMING-------");
			throw new HspException("MSG_IMP_SEC_FILE_NOT_FOUND");
		} catch (IOException ie) {
			ulogger
					.logger("---------------IO EXCEPTION OCCURED-------");
			throw new HspException("MSG_IMP_SEC_IO_ERROR");
		}
	}

	// File read the Secfile.txt and parse and generate arrays of
	// HspAccessControl to add security setting
	public HspAccessControl[] parseSecFile(String fileName, HashMap memNameIdHash, HyperionPlanningBean hpBean)
			throws Exception, RemoteException {

		// Rebuilt on every call, so the keyword maps are ready before the first row is matched.
		initHashMaps(); // get the hashmaps

		// Keyed by user#member#group#type. It merges duplicate rows so each key yields one entry
		// in the returned array, whose order follows HashMap iteration.
		HashMap userMemberMap = new HashMap();
		BufferedReader reader = null;

		try {

			File f = new File(fileName);
			// Both timestamps start equal and each row re-reads the modification time. Once it
			// differs, every remaining row fails with MSG_IMP_SEC_SECFILE_MODIFIED and is counted
			// as a failure.
			long lastModifiedbeforereading = f.lastModified();
			long lastModifiedafterReading = f.lastModified();
			FileInputStream fis = new FileInputStream(f);
			reader = new BufferedReader(new InputStreamReader(
					fis));
			String thisLine = null;

			// read until the end of file or the first empty line
			while ((thisLine = reader.readLine()) != null && thisLine.length() != 0)
			{
					// Each row has its own try. An HspException from any check below logs the line
					// with its message, increments ttl_failure_rows and moves on to the next line;
					// reading stops at end of file or at the first empty line.
					try {
						lastModifiedafterReading = f.lastModified();
						if (lastModifiedafterReading != lastModifiedbeforereading) {
							throw new HspException(
									"MSG_IMP_SEC_SECFILE_MODIFIED");
						}
						// Columns, in order: user or group name, member or object name, access
						// right, access flag, optional object type, optional SL_GROUP marker.
						// Missing trailing columns stay null.
						RecordReader rr = new RecordReader(thisLine,
								fileDelimiter);
						HspAccessControl acl = new HspAccessControl();

						String userName = null;
						String memName = null;
						String accessRights = null;
						String accessFlags = null;
						String memberType = null;

						if (rr.hasNext())
							userName = rr.getNext();

						if (rr.hasNext())
							memName = rr.getNext();
						// -------------------------------------------------------------------//

						if (rr.hasNext())
							accessRights = rr.getNext();

						// -------------------------------------------------------------------//
						if (rr.hasNext())
							accessFlags = rr.getNext();

						// -------------------------------------------------------------------//
						if (accessRights == null)
							throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT");
						// Uppercased so "read" or "Read" matches the READ key. The flag column is
						// not uppercased, so it must match keys such as MEMBER or @IDESCENDANTS
						// exactly.
						accessRights = accessRights.toUpperCase();
						// -------------------------------------------------------------------//
						if (rr.hasNext())
							memberType = rr.getNext();

						/*
						 * Lower-case the member name when member names are
						 * treated as case-insensitive
						 */
						if (memNameCaseInsensitive)
							memName = memName.toLowerCase();

						// Start: verification of Planner
						if (null != userName) {
							// Rejects rows naming a user whose role is USER_BUDGET_ADMIN. An
							// unknown name is only logged here and is later resolved as a group or
							// rejected.
							logger.finer("Got the user Name as:{0}", userName);
							String aUserSid = hpBean.getUserSid(userName);
							if (null != aUserSid) {
								HspUser user = hpBean.getUser(aUserSid);
								if (null != user) {
									Properties props = new Properties();
									props.put("USER_NAME", userName);
									logger.finer("Usr name : {0} is with the role :{1}", userName, user.getUserRole());
									if (user.getUserRole() == HspConstants.USER_BUDGET_ADMIN)
										throw new HspException("MSG_IMP_SEC_OWNER_ADM_ERR", props);
								}
							} else {
								logger.finer("Could not find the user with the name : {0}", userName);
							}
						}
						// End: verification of Planner

						boolean groupName = false;

						// check if groupName is specified as a type in the
						// Secfile,
						// instead of pulling the last token as a type.
						boolean memberCheck = false;
						// memberCheck marks the six object tokens, which make the row bypass the
						// member map and use getObjectbyType even when a member has the same name.
						// With no type column, the row is treated as a dimension member.
						if (null != memberType) {
							if (memberType.equals("SL_FORM")
									|| memberType.equals("SL_COMPOSITE")
									|| memberType.equals("SL_TASKLIST")
									|| memberType.equals("SL_CALCRULE")
									|| memberType.equals("SL_FORMFOLDER")
									|| memberType.equals("SL_CALCFOLDER"))
								memberCheck = true;
						} else {
							memberType = "SL_DIMENSION";
						}
						// A sixth column decides whether the name is a group; without one, a fifth
						// column of SL_GROUP does. Example:
						// "Planners,Sales,READ,@IDESCENDANTS,SL_GROUP" sets memberType to
						// SL_GROUP, finds no sixth column, and so treats Planners as a group.
						if (rr.hasNext()) {
							groupName = rr.getNext().equals("SL_GROUP");
						}

						else {
							if (null != memberType) {
								groupName = memberType.equals("SL_GROUP");
							}
						}
						// If groupName is not specified in Secfile, overwrite
						// group name with a boolean; so that the program can
						// still find a group if a groupname is specified
						// without the type

						if (groupName == false) {
							// A name with no user SID that resolves to a group is treated as a
							// group even without the marker, so users take precedence over groups
							// of the same name.
							if (hpBean.getUserSid(userName) == null) {
								if (hpBean.getGroup(userName) != null) {
									groupName = true;
								}
							}
						}

						// -------------------------------------------------------------------//
						if (groupName) {
							if (hpBean.getGroup(userName) == null)
								throw new HspException(
										"MSG_IMP_SEC_INVALID_USER_NAME");

							// Group rows store the group id in the user-id slot; the entry's user
							// name is left unset.
							int groupId = hpBean.getGroup(userName).getId();
							acl.setUserId(groupId);
							Integer accessFlagObject = ((Integer) accessFlagMap
									.get(accessFlags));
							// -1 is the not-found sentinel for both keyword lookups, and it cannot
							// collide because neither map holds -1.
							int accessFlagValue = (accessFlagObject != null) ? accessFlagObject
									.intValue()
									: -1;

							if (accessFlagValue == -1)
								throw new HspException(
										"MSG_IMP_SEC_INVALID_ACCESS_FLAG");

							acl.setFlags(accessFlagValue);
							Integer accessRightObject = ((Integer) accessRightMap
									.get(accessRights));
							int accessRightValue = (accessRightObject != null) ? accessRightObject
									.intValue()
									: -1;

							if (accessRightValue == -1)
								throw new HspException(
										"MSG_IMP_SEC_INVALID_ACCESS_RIGHT");
							acl.setAccessMode(accessRightValue);
							// Names found in the secured-member map become dimension-member
							// entries; any other row must name a typed object.
							if (memNameIdHash.containsKey(memName)
									&& !(memberCheck)) {
								acl
										.setObjectId(Integer
												.parseInt(memNameIdHash.get(
														memName).toString()));
							} 
							else {
								// Holds only when memberType is the default literal assigned
								// above, which means the row had no type column and its name was
								// not a secured member.
								if (memberType == "SL_DIMENSION")
									throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_NAME");

								// A type column outside memberTypeMap is rejected here, including
								// SL_GROUP when the name was not a secured member.
								if (((Integer) memberTypeMap.get(memberType)) == null)
									throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_TYPE");
									
								HspObject obj;
								obj = hpBean.getObjectbyType(memName, ((Integer) memberTypeMap.get(memberType)).intValue());

								if (obj == null)
									throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_NAME");

								acl.setObjectId(obj.getId());

								// Rules and rule folders are refused when isClassicApp is true and
								// isCalcEngineCalcManager is false.
								if ((obj instanceof HspCalcMgrRule || obj instanceof HspCalcMgrFolder)
										&& hpBean.isClassicApp() && !hpBean.isCalcEngineCalcManager())
									throw new HspException("MSG_IMP_SEC_NON_CLASSIC_APPLICATION");

								// Rules accept only LAUNCH (4) or the 0 mode from NOLAUNCH or
								// NONE; for example, READ (1) on an SL_CALCRULE row is rejected.
								if ((accessRightValue != iLaunch
										&& accessRightValue != iNoLaunch && obj instanceof HspCalcMgrRule))
									throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT");

								// Forms, composites, task lists and rules take only MEMBER (0). Ad
								// hoc-enabled forms are refused outright, and folders require
								// @IDESCENDANTS (9).
								if ((obj instanceof HspForm
										|| obj instanceof HspCompositeForm
										|| obj instanceof HspTaskList || obj instanceof HspCalcMgrRule)
										&& accessFlagValue != iMember)
									throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");
								
								if(obj instanceof HspForm)
								{
									if(((HspForm)obj).isAdhocEnabled())
									{
										throw new HspException("MSG_CANNOT_ASSIGN_ACCESS_ADHOC_GRID");
									}
								}
								
								if ((obj instanceof HspFolder || obj instanceof HspCalcMgrFolder)
										&& accessFlagValue != iIDescendants)
									throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");

							}
							if (accessRightMap.containsKey(accessRights)) {
								acl.setAccessMode(Integer
										.parseInt(accessRightMap
												.get(accessRights).toString()));

								// A duplicate key keeps the first entry unless a later one has
								// mode iWrite (2). Example: READ then WRITE keeps WRITE, WRITE
								// then READ keeps WRITE, and READ then READWRITE keeps READ, since
								// 3 is not 2.
								String mapKey = userName + "#" + memName + "#"
										+ groupName + "#" + memberType;
								if (userMemberMap.containsKey(mapKey)) {
									// Check for the rights..
									if (acl.getAccessMode() == iWrite) {
										userMemberMap.put(mapKey, acl);
									}
								} else {
									userMemberMap.put(mapKey, acl);
								}
							}
							else
								throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT");
							// Group rows are complete at this point, so the user path below is
							// skipped.
							continue;
						}
						
						// For users the name is stored as well, and the id comes from the HspUser
						// found through the SID.
						acl.setUserName(userName);

						if (hpBean.getUserSid(userName) != null) {
							String userSid = hpBean.getUserSid(userName);
							HspUser user = hpBean.getUser(userSid);
							// A known SID with no user in this application is logged and skipped,
							// so the row counts neither as a success nor as a failure.
							if (user == null) {
								ulogger.logger("Cannot find user "+ userName+" for specified application. One possibility is that the user may not be provisioned for this application");
								continue;
							}
							acl.setUserId(user.getId());
							Integer accessFlagObject = ((Integer) accessFlagMap
									.get(accessFlags));
							int accessFlagValue = (accessFlagObject != null) ? accessFlagObject
									.intValue()
									: -1;

							if (accessFlagValue == -1)
								throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");

							acl.setFlags(accessFlagValue);
							Integer accessRightObject = ((Integer) accessRightMap
									.get(accessRights));
							int accessRightValue = (accessRightObject != null) ? accessRightObject
									.intValue()
									: -1;

							if (accessRightValue == -1)
								throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT");
							
							acl.setAccessMode(accessRightValue);
							// The checks from here up to the duplicate merge match the group path
							// rule for rule.
							if (memNameIdHash.containsKey(memName)
									&& !(memberCheck)) {
								acl.setObjectId(Integer
										.parseInt(memNameIdHash.get(memName)
												.toString()));
							} 
							else {
								if (memberType == "SL_DIMENSION")
									throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_NAME");

								if (((Integer) memberTypeMap.get(memberType)) == null)
									throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_TYPE");
								
								HspObject obj;
								int objType = ((Integer) memberTypeMap.get(memberType)).intValue();
								obj = hpBean.getObjectbyType(memName, objType);

								if (obj == null) 
									throw new HspException("MSG_IMP_SEC_INVALID_MEMBER_NAME");
								
								acl.setObjectId(obj.getId());
								
								if ((obj instanceof HspCalcMgrRule || obj instanceof HspCalcMgrFolder)
										&& hpBean.isClassicApp() && !hpBean.isCalcEngineCalcManager())
									throw new HspException("MSG_IMP_SEC_NON_CLASSIC_APPLICATION");
									
								if ((accessRightValue != iLaunch
										&& accessRightValue != iNoLaunch && obj instanceof HspCalcMgrRule))
									throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT");

								if ((obj instanceof HspForm || obj instanceof HspCompositeForm
										|| obj instanceof HspTaskList || obj instanceof HspCalcMgrRule)
										&& accessFlagValue != iMember)
									throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");
								
								if (obj instanceof HspForm) {
									
										if (((HspForm) obj).isAdhocEnabled()) {
											throw new HspException(
													"MSG_CANNOT_ASSIGN_ACCESS_ADHOC_GRID");
										}
								}

								if ((obj instanceof HspFolder || obj instanceof HspCalcMgrFolder)
										&& accessFlagValue != iIDescendants)
									throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_FLAG");

							}


							if (accessRightMap.containsKey(accessRights)) {
								acl.setAccessMode(Integer
										.parseInt(accessRightMap
												.get(accessRights).toString()));

								// groupName is false here, so a user and a group with the same
								// name never share a key.
								String mapKey = userName + "#" + memName + "#"
										+ groupName + "#" + memberType;
								if (userMemberMap.containsKey(mapKey)) {
									// Check for the rights..
									if (acl.getAccessMode() == iWrite) {
										userMemberMap.put(mapKey, acl);
									}
								} else {
									userMemberMap.put(mapKey, acl);
								}
							}
							else 
								throw new HspException("MSG_IMP_SEC_INVALID_ACCESS_RIGHT");
						}
						else 
							throw new HspException("MSG_IMP_SEC_INVALID_USER_NAME");						
					}
					catch (HspException hspEx) {
							ulogger.logger("The following access not imported:-" + thisLine +" due to"+hspEx.getMessage());
							ttl_failure_rows++;//count the rows that failed to be imported.
						}
				}
			}
		catch (FileNotFoundException fe) {
			ulogger
					.logger("---------------FILE NOT FOUND EXCEPTION COMING-------");
			throw new HspException("MSG_IMP_SEC_FILE_NOT_FOUND");
		} 
		catch (IOException ie) {
			ulogger
					.logger("---------------IO EXCEPTION OCCURED-------");
			throw new HspException("MSG_IMP_SEC_IO_ERROR");
		}
		finally {
			// Closes the reader on every path, including the HspExceptions raised for
			// FileNotFoundException and IOException.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ce) {
				}
			}
		}

		// Only the merged entries are returned; if every row failed, the array has length zero.
		HspAccessControl[] hspAclArray = new HspAccessControl[userMemberMap.size()];
		userMemberMap.values().toArray(hspAclArray);
		return hspAclArray;
	}
	
	// Add Security Settings method
	public boolean importSecurity(String[] args, String password)
			throws Exception {
		// main has already checked that at least these two fields exist.
		String appName = args[0];
		String loginName = args[1];

		HyperionPlanningBean hpBean = null;

		try {
			hpBean = new HyperionPlanningBean();
			ulogger.logger("Logging into the application");
			// Login must succeed before any query; a failure lands in the catch below and returns
			// false.
			hpBean.Login("", loginName, password, appName);
			ulogger.logger("Logged in successfully");
			
			HspUser hUser = hpBean.getUser();
			int userId = hUser.getId();
			// Only an administrator proceeds; anyone else gets a log line and false, and the file
			// is never parsed.
			boolean isAdmin = hpBean.isAdmin(userId);

			if (isAdmin) {
				if (bClearAllSecurity) {
					clearAllAccessControls(hpBean);
				}

				// Built before parsing because parseSecFile resolves dimension-member names
				// against this map.
				Vector memNameIdVector = hpBean.getMemberNameIdVector();
				HashMap memNameIdHash = convertMemVectorToHash(memNameIdVector,
						hpBean);
				HspAccessControl[] aclArray = parseSecFile(fileName, memNameIdHash, hpBean);

				/*
				 * Delete the existing entries for the parsed access controls,
				 * then add the entries newly.
				 */
				if (!bClearAllSecurity)
					hpBean.deleteAccessControlsFromImportSec(aclArray);
				ulogger.logger("Setting  Access controls....");
				hpBean.addAccessControlsFromImportSec(aclArray);
				ttl_success_rows = aclArray.length;
				ulogger.logger("Total Rows Provided=" + totalRows
						+ " Added Successfully for=" + ttl_success_rows);
				return true;
			} else {
				ulogger.logger("Only admin should be able to run utility");

				return false;
			}

		} catch (Exception e) {
			ulogger.logger("Error : Import Security Failed - "
							+ e.getMessage());
			logger.finer(e);
			return false;
		} finally {
			ulogger
					.logger("Logging off from application ....");

			// Runs on every exit from the try, including the non-administrator return.
			hpBean.LogOff();

			ulogger.logger("Logged out of the application.");
		}
	}

	// Initializes the all the Hash map used for the calculation.
	public void initHashMaps() {
		// AccessRightMap
		accessRightMap = new HashMap();
		// Keys are the exact keywords expected in Secfile.txt; flag keys carry the leading @.
		accessRightMap.put("READ", new Integer(iRead));
		accessRightMap.put("WRITE", new Integer(iWrite));
		accessRightMap.put("NONE", new Integer(iUnspecified));
		accessRightMap.put("READWRITE", new Integer(iReadWrite));
		accessRightMap.put("LAUNCH", new Integer(iLaunch));
		accessRightMap.put("NOLAUNCH", new Integer(iNoLaunch));
		// AccessFlagsMap
		accessFlagMap = new HashMap();
		accessFlagMap.put("MEMBER", new Integer(iMember));
		accessFlagMap.put("@CHILDREN", new Integer(iChildren));
		accessFlagMap.put("@ICHILDREN", new Integer(iIChildren));
		accessFlagMap.put("@DESCENDANTS", new Integer(iDescendants));
		accessFlagMap.put("@IDESCENDANTS", new Integer(iIDescendants));
	}

	private HashMap convertMemVectorToHash(Vector memNameIdVector,
			HspUtilitiesInterface hpBean) throws RemoteException {
		HashMap memNameIdHash = new HashMap();
		HashMap dimIdEnforceSecurityMap = new HashMap();
		// Each vector entry is reloaded by id through getObject, and entries that no longer load
		// are skipped.
		for (int i = 0; i < memNameIdVector.size(); i++) {
			boolean securityEnabled = false;
			HspMember mem = (HspMember) memNameIdVector.get(i);
			HspMember member = (HspMember) hpBean.getObject(mem.getId());
			if (member == null)
			{
				continue;
			}

			int dimId = member.getDimId();
			// Caches each dimension's enforce-security flag under the dimension id as a string, so
			// getDimension runs once per dimension.
			if (dimIdEnforceSecurityMap.containsKey("" + dimId)) {
				securityEnabled = ((Boolean) dimIdEnforceSecurityMap
						.get("" + dimId)).booleanValue();
			} else {
				HspDimension dim = hpBean.getDimension(dimId);
				securityEnabled = dim.getEnforceSecurity();
				dimIdEnforceSecurityMap.put("" + dimId, securityEnabled);
			}

			// Keeps only non-shared members of dimensions that enforce security, and leaves out
			// the root member whose id equals its dimension id. Names that collide after
			// lowercasing keep the last id seen.
			if (member != null && !member.isSharedMember() && securityEnabled) {
				// exclude the dimension member itself from the list
				if (member.getId() != member.getDimId()) {
					if (memNameCaseInsensitive)
						memNameIdHash.put(member.getMemberName().toLowerCase(),
								new Integer(member.getId()));
					else
						memNameIdHash.put(member.getMemberName(), new Integer(
								member.getId()));
				}
			}
		}
		return memNameIdHash;
	}

	private boolean clearAllAccessControls(HspUtilitiesInterface hpBean)
			throws HspException, RemoteException {
		ulogger.logger("SL_CLEARALL flag set....");
		// Copies every existing control into an array and deletes them in one call. Any failure
		// becomes MSG_IMP_SEC_CLEAR_FAILED, which importSecurity catches and reports as a failed
		// import.
		Vector accessControlVec = hpBean.getAllAccessControl();
		HspAccessControl acl;
		ArrayList memAccessCtrls = new ArrayList();
		for (int i = 0; i < accessControlVec.size(); i++) {
			acl = (HspAccessControl) accessControlVec.elementAt(i);
			memAccessCtrls.add(acl);
		}
		HspAccessControl[] accControlArray = new HspAccessControl[memAccessCtrls
				.size()];
		memAccessCtrls.toArray(accControlArray);
		try {
			hpBean.deleteAccessControlsFromImportSec(accControlArray);
			ulogger
					.logger("Delete all the existing Access Control.");
			return true;
		} catch (Exception e) {
			throw new HspException("MSG_IMP_SEC_CLEAR_FAILED");
		}

	}

	private String getUnQuotedString(StringTokenizer st) {
		String quotedString = st.nextToken(fileDelimiter);

		if (quotedString.startsWith("\"")) {
			return quotedString.substring(1) + st.nextToken("\"");
		} else
			return quotedString;
	}

	/**
	 * Splits one line on the delimiter string from left to right, with lastIndex marking where the
	 * next field begins.
	 */
	public class RecordReader {
		String record = "";

		int lastIndex = 0;
		String delimiter = ",";

		public RecordReader(String s, String delim) {
			record = s;
			delimiter = delim;
		}

		/**
		 * A field starting with a double quote runs to the next quote, so it may contain the
		 * delimiter. Example with ",": for bob,"Sales, East",READ, the second call takes Sales,
		 * East (11 chars) and moves lastIndex from 4 to 4+2+11+1 = 18, the start of READ.
		 */
		public String getNext() {
			String nextString = "";
			String toBParsedString = record.substring(lastIndex);

			if (toBParsedString.indexOf(this.delimiter) != -1) {
				nextString = toBParsedString.substring(0, toBParsedString
						.indexOf(this.delimiter));
			} else
				nextString = toBParsedString;

			if (nextString.startsWith("\"")) {
				toBParsedString = toBParsedString.substring(1);
				nextString = toBParsedString.substring(0, toBParsedString
						.indexOf("\""));
				// skip the two enclosing quotes of a quoted value
				lastIndex = lastIndex + 2;
			}
			// Adding one skips the delimiter; this relies on a one-character delimiter, and every
			// delimiter processArgs can set has one character.
			lastIndex += nextString.length() + 1;
			// Only the returned value is trimmed; an empty field between two delimiters yields an
			// empty string.
			return nextString.trim();
		}

		/**
		 * Becomes false once lastIndex reaches the line length, so a trailing delimiter yields no
		 * final empty field: a,b, gives a and b only.
		 */
		public boolean hasNext() {
			if (lastIndex >= record.length())
				return false;
			else
				return true;
		}

	}

}

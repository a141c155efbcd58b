package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDBImpl;
import com.brinera.planning.db.HspFormFolderDBImpl;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.metadata.MDMemberHelper;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.smartview.HspSmartViewProviderException;
import com.brinera.planning.smartview.InvalidCubeException;
import com.brinera.planning.smartview.XMLAdhocGrid2;
import com.brinera.planning.smartview.XMLApplicationUserPrefs;
import com.brinera.planning.smartview.XMLJobConsole;
import com.brinera.planning.smartview.XMLPrintUserPrefs;
import com.brinera.planning.smartview.XMLResponse;
import com.brinera.planning.smartview.XMLUserVarPrefs;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspCube;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspFolder;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.utils.HspBytesEncoder;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Serves Smart View requests by writing XML through the shared response: each handler calls
 * startResponse, adds data and then submit. Most handlers need the session field to be set and
 * throw LoginException when it is null, but GetAppPreferences and listCubes look up their own
 * session from the session ID they are given.
 */
public class HspSmartViewProvider {

    private final HspJSHome home;

    private final XMLResponse response;


    /**
     * Every request handler sets this on entry, before any check that may throw, so it stays true
     * even when the request then fails.
     */
    private boolean called = false;



    private HspOfficeSession session;

	private static final HspODLLogger logger = HspODLLogger.getLogger(
			HspLogComponent.SMARTVIEW);

    /**
     * Either argument may arrive as an empty string, which counts as absent. At least one of them
     * must be present. This check runs before the session check, so a request with no preferences
     * reports error 50080 even when nobody is logged in.
     */
    public void updateUserPrefs(Object inObAppPrefs,
                                Object inObUserVarPrefs) throws LoginException,
                                                                SAXException,
                                                                IOException {
        logger.entering(inObAppPrefs, inObUserVarPrefs);
        called = true;

        XMLApplicationUserPrefs obAppPrefs =
            (XMLApplicationUserPrefs)HspUtils.nullifyEmptyStringObject(XMLApplicationUserPrefs.class,
                                                                       inObAppPrefs);
        XMLUserVarPrefs obUserVarPrefs =
            (XMLUserVarPrefs)HspUtils.nullifyEmptyStringObject(XMLUserVarPrefs.class,
                                                               inObUserVarPrefs);
        if (obAppPrefs == null &&
            obUserVarPrefs == null)
            throw new HspSmartViewProviderException(50080,
                                                    "MSG_NO_USER_PREFS_SELECTED");

        if (session == null)
            throw new LoginException(null);
        HspJS hspJS = session.getHspJS(home);
        if (obAppPrefs != null)
            obAppPrefs.updateUserPreferences();
        // User variable preferences are resolved against the user's current alias table, so the
        // alias table ID is read from the preference DB for this session.
        if (obUserVarPrefs != null) {
            HspDEDB hspDEDB = hspJS.getDEDB(session.getHspSessionId());
            int alsTblId =
                hspJS.getPrefDB(session.getHspSessionId()).getAliasTableId(session.getHspSessionId());
            obUserVarPrefs.updateUserVarPrefs(hspDEDB,
                                              getUserID(hspJS, session),
                                              alsTblId,
                                              session.getHspSessionId());
        }

        // The response is started only after both updates succeed. An exception above leaves no
        // UpdateUserPreferences response started.
        response.startResponse("UpdateUserPreferences");
        response.submit();
        logger.exiting();
    }


    public XMLPrintUserPrefs createXMLPrintUserPrefs(Attributes attributes) throws LoginException, Exception {
        if (session == null)
            throw new LoginException(null);
        HspJS hspJS = session.getHspJS(home);
        return new XMLPrintUserPrefs(hspJS.getFMDB(session.getHspSessionId()),
                                     getUserID(hspJS, session), session.getHspSessionId());
    }

    public XMLApplicationUserPrefs createXMLApplicationUserPref(Attributes attributes) throws LoginException, Exception {
        if (session == null)
            throw new LoginException(null);
        HspJS hspJS = session.getHspJS(home);
        return new XMLApplicationUserPrefs(hspJS.getPrefDB(session.getHspSessionId()), getUserID(hspJS,
                                                                                                  session),
                                           session.getHspSessionId());
    }

    /**
     * Null or whitespace-only arguments are left out of the filter, so they match everything.
     * Non-blank values are stored untrimmed: " bob" is put as " bob".
     */
    public void jobConsole(String user, String jobType, String runStatus,
                           String startTime, String endTime,
                           String jobName) throws LoginException,
                                                  SAXException, IOException {
        logger.entering(user, jobType, runStatus, startTime, endTime, jobName);
        called = true;

        if (session == null)
            throw new LoginException(null);

        HspJS hspJS = session.getHspJS(home);

        HashMap<String, String> mapFilter = new HashMap<String, String>();
        response.startResponse("EnumJobs");
        // adminView is written ahead of the job list, as "1" for administrators and "0" for
        // everyone else.
        response.data("adminView",
                      bIsAdmin(session.getHspSessionId()) ? "1" : "0");
        if (user != null && user.trim().length() != 0)
            mapFilter.put("userName", user);
        if (jobType != null && jobType.trim().length() != 0)
            mapFilter.put("jobType", jobType);
        if (runStatus != null && runStatus.trim().length() != 0)
            mapFilter.put("runStatus", runStatus);
        if (startTime != null && startTime.trim().length() != 0)
            mapFilter.put("startTime", startTime);
        if (endTime != null && endTime.trim().length() != 0)
            mapFilter.put("endTime", endTime);
        if (jobName != null && jobName.trim().length() != 0)
            mapFilter.put("jobName", jobName);
        XMLJobConsole xmlJobConsole =
            new XMLJobConsole(response, hspJS, session.getHspMsgs(),
                              session.getHspSessionId(),
                              session.getApplication());
        xmlJobConsole.writeJobs(response, mapFilter);
        response.submit();
        logger.exiting();
    }

    /**
     * jobIDs is passed to the job console unparsed. A blank value raises error 50072 before the
     * session is checked.
     */
    public void deleteJobs(String jobIDs) throws SAXException, LoginException,
                                                 IOException {
        logger.entering(jobIDs);
        called = true;
        if (jobIDs != null && jobIDs.trim().length() != 0) {
            if (session == null)
                throw new LoginException(null);

            HspJS hspJS = session.getHspJS(home);
            XMLJobConsole xmlJobConsole =
                new XMLJobConsole(response, hspJS, session.getHspMsgs(),
                                  session.getHspSessionId(),
                                  session.getApplication());
            // The jobs are deleted before the DeleteJobs response is started.
            xmlJobConsole.deleteJobs(response, jobIDs);
            response.startResponse("DeleteJobs");
            response.submit();
            logger.exiting();
            return;
        }
        throw new HspSmartViewProviderException(50072, "MSG_NO_JOBS_SELECTED");
    }

    public void jobDetails(String jobID) throws LoginException, SAXException,
                                                IOException {
        logger.entering(jobID);
        called = true;

        if (session == null)
            throw new LoginException(null);

        if (jobID != null && jobID.trim().length() != 0) {
            HspJS hspJS = session.getHspJS(home);
            // -1 is the value used when parsing fails, so the literal "-1" is also rejected as an
            // unknown job, just as "abc" is.
            int id = HspUtils.getIntegerFromString(jobID, -1);
            if (id == -1)
                throw new HspSmartViewProviderException(50071,
                                                        "MSG_UNKNOWN_JOB");

            response.startResponse("GetJobDetails");
            XMLJobConsole xmlJobConsole = new XMLJobConsole(response, hspJS, session.getHspMsgs(), session.getHspSessionId(), session.getApplication());
            xmlJobConsole.writeJobDetails(response, id);
            response.submit();
            logger.exiting();
            return;
        }
        throw new HspSmartViewProviderException(50072, "MSG_NO_JOBS_SELECTED");
    }
    
    /**
	 * Method to retrieve user preferences
	 * 
	 * @param  sessionID session ID
	 * @throws LoginException
	 * @throws SAXException
	 * @throws IOException
	 */
    public void GetAppPreferences(String sessionID) throws LoginException, SAXException, IOException {
    	logger.entering();
        called = true;
        HspPrefs prefs;
        String enableMRU = null;
        // This local session comes from sessionID and shadows the field.
        HspOfficeSession session = getSession(sessionID);
        // A missing session, or one whose Planning session ID is 0, still gets a GetAppPreferences
        // response, but enableMRU is then null.
        if ((session != null) && (session.getHspSessionId() != 0)){
	        HspJS hspJS = session.getHspJS(home);
	        HspPrefDB hspPrefDB = hspJS.getPrefDB(session.getHspSessionId());
	        prefs = hspPrefDB.getPrefs(session.getHspSessionId());
	        // A user who has no stored preferences gets the application defaults.
	        if (prefs == null) {
	            prefs = hspPrefDB.getDefaultPrefs(session.getHspSessionId());
	        }
	        enableMRU = Integer.toString(prefs.getEnableMRUAsInt());
        }
        response.startResponse("GetAppPreferences");
        response.data("enableMRU", enableMRU);
        response.submit();
        logger.exiting();
    }
    
    public void exportBusinessRuleXML() throws LoginException, SAXException,
                                               IOException {
        logger.entering();
        called = true;

        if (session == null)
            throw new LoginException(null);

        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB =
            (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());
        String BRXml = null;
        // Any failure reading the repository is reported as error 1000. The cause is logged only
        // at fine level.
        try {
            BRXml = hspFMDB.getHBRRepos(session.getHspSessionId());
        } catch (Exception e) {
            logger.fine(e);
            throw new HspSmartViewProviderException(1000,
                                                    "failed to export HBR repositoty");
        }
        logger.finer(BRXml);
        response.startResponse("BusinessRuleXML");
        // "enc" tells the client how HBRXML is encoded. getBytes() with no argument uses the
        // platform default charset.
        response.data("enc", "HspBytesEncoder");
        String encodedStr = HspBytesEncoder.encodeBytes(BRXml.getBytes());
        response.data("HBRXML", encodedStr);
        response.submit();
        logger.exiting();
    }

    public void listCubes(String sessionID, String server,
                          String application) throws LoginException,
                                                     SAXException, IOException {
        logger.entering(sessionID, server, application);
        called = true;
        // Uses the session for sessionID, not the field. The cubes are listed by plan type name,
        // in the order the DE DB returns them.
        HspOfficeSession session = getSession(sessionID);
        HspJS hspJS = session.getHspJS(home);
        Vector cubes =
            hspJS.getDEDB(session.getHspSessionId()).getCubes(session.getHspSessionId());
        response.startResponse("ListCubes");
        response.startList("cubes");
        for (int i = 0; i < cubes.size(); i++) {
            HspCube hspCube = (HspCube)cubes.get(i);
            response.listElement(hspCube.getPlanTypeName());
        }
        response.endList("cubes");
        response.submit();
        logger.exiting();
    }

    public void openCube(String sessionID, String server, String application,
                         String cube) throws SAXException,
                                              InvalidCubeException,
                                              LoginException, IOException {
        logger.entering(sessionID, server, application, cube);
        called = true;
        // A null or blank cube leaves the session unchanged and still returns a successful
        // OpenCube response.
        if (cube != null && cube.trim().length() > 0) {
            HspJS hspJS = session.getHspJS(home);

            // "HSP_DIM_<dimension>" opens a dimension for metadata load instead of a plan type cube
            if (bIsAdmin(session.getHspSessionId()) &&
                cube.startsWith("HSP_DIM_") &&
                MDMemberHelper.isMDLoadDimension(hspJS, cube.trim().substring("HSP_DIM_".length()),
                                                 session.getHspSessionId())) {
                // The prefix is tested on the untrimmed name, but the dimension name is cut from
                // the trimmed one: "HSP_DIM_Entity " gives "Entity". A non-administrator who sends
                // an HSP_DIM_ name falls through to the plan type lookup.
                HspDimension dim =
                    hspJS.getDEDB(session.getHspSessionId()).getDimRoot(cube.trim().substring("HSP_DIM_".length()));
                session.setMetaDataInfo(hspJS,
                                        hspJS.getDEDB(session.getHspSessionId()).getDimRoot(cube.trim().substring("HSP_DIM_".length())));
                logger.fine("Metadata Load , attaching dim id {0} to a session.",
                            dim.getId());
            } else {
                // Plan type names are matched after trimming. An unknown name throws
                // InvalidCubeException, and the current cube stays as it was.
                HspCube cb =
                    hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanTypeName(cube.trim());

                if (cb == null)
                    throw new InvalidCubeException(cube);
                logger.fine("setting cube  {0} for session id {1}",
                            cb.getCubeName(), session.getHspSessionId());
                session.setCube(cb);
            }
        }
        response.startResponse("OpenCube");
        response.submit();
        logger.exiting();
    }

    public void listDocuments(String type,
                              String name) throws LoginException, SAXException,
                                                  Exception {
        logger.entering();
        called = true;
        HspJS hspJS = session.getHspJS(home);
        HspFMDBImpl hspFMDB =
            (HspFMDBImpl)hspJS.getFMDB(session.getHspSessionId());

        HspFormFolderDBImpl hspFormFolderDB =
            (HspFormFolderDBImpl)hspJS.getFormFolderDB(session.getHspSessionId());
        // The first path token can only match folder 9, the root. That folder is offered only when
        // the user can see at least one folder.
        Vector folders = new Vector(1);
        Vector vFilteredFolders =
            hspFormFolderDB.getFilteredFormFoldersConnectedFromRoot(session.getHspSessionId());
        if (vFilteredFolders != null && vFilteredFolders.size() > 0)
            folders.add(hspFormFolderDB.getFolder(9));

        HspObjectTree tree =
            new HspObjectTree(vFilteredFolders, null, null, null, -1,
                              9, null, null);
        Vector forms = null;
        HspFormFolder folder = null;
        // The name is a "/" separated path that is walked one level at a time. For "A/B", "A" must
        // be the root folder's name and "B" one of its children. An empty path, or "/", yields no
        // tokens, and then only the root folder is listed.
        StringTokenizer st = new StringTokenizer(name, "/");
        while (st.hasMoreElements()) {
            name = st.nextToken();
            if (folder != null) {
                folders = tree.getChildren(folder.getId());
            }
            // A level with no child folders ends the walk with no folder selected. Any folder list
            // that is still set (possibly empty) is emitted, but no forms are.
            if (folders == null || folders.size() <= 0) {
                folder = null;
                break;
            }
            for (int i = 0; i < folders.size(); i++) {
                folder = (HspFormFolder)folders.get(i);
                if (folder.getFormFolderName().equals(name)) {
                    name = null;
                    break;
                }
            }
            // No folder at this level has the token's name. Both lists are cleared, so the
            // response carries neither folders nor forms.
            if (name != null) {
                folder = null;
                folders = null;
                break;
            }
        }
        // On a full match, the response lists the folder's child folders and its forms.
        if (folder != null) {
            int folderId = folder.getFormFolderId();
            folders = tree.getChildren(folder.getId());
            forms =
                    hspFMDB.getFormsForFolder(folderId, true, true, session.getHspSessionId());
        }
        response.startResponse("ListDocuments");
        if (folders != null) {
            response.startElement("folders");
            response.startList("names");
            for (int i = 0; i < folders.size(); i++)
                response.listElement(((HspFormFolder)folders.get(i)).getFormFolderName());
            response.endList("names");
            response.endElement("folders");
        }

        // The five lists below are parallel: each one applies exactly the same inclusion test, so
        // entry i refers to the same form in every list. Change the filter in one list and you
        // must change it in all of them. Composite forms are dropped whenever the offline or ad
        // hoc filter is active.
        if (forms != null) {
            boolean filterForOffline = "offline".equals(type);
            boolean filterForAdhoc = "adhoc".equals(type);
            boolean offlineOrAddHocFilter = filterForAdhoc || filterForOffline;

            // Sorted once, so that every list follows the same name order.
            HspUtils.sortVector(forms, new HspObjectNameComparator());
            response.startElement("forms");
            response.startList("names");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement(((HspCompositeForm) form).getName());
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        response.listElement(((HspForm) form).getName());
                    }
                }
            }

            response.endList("names");
            response.startList("descriptions");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement(((HspCompositeForm) form).getDescription());
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        response.listElement(((HspForm) form).getDescription());
                    }
                }
            }
            response.endList("descriptions");
            response.startList("types");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        // 16 marks a composite form.
                        response.listElement(String.valueOf(16));
                    }
                } else if (form instanceof HspForm) {
                    // bit flags: 8 = ad hoc capable, 1 = offline enabled, 0x20 = ad hoc grid
                    int nType = 0;
                    HspForm frm = (HspForm) form;
                    if (shouldBeListed(frm, filterForOffline, filterForAdhoc)) {
                        // A form that is ad hoc capable and offline enabled, but is not an ad hoc
                        // grid, gets 8 | 1 = 9.
                        if (isAddhocable(frm)) nType |= (1 << 3);
                        if (frm.OfflineUsageEnabled()) nType |= 1;
                        if (XMLAdhocGrid2.isAdhocGridType(frm)) nType |= 0x20;
                        response.listElement(String.valueOf(nType));
                    }
                }
            }

            response.endList("types");
            response.startList("planTypes");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement("");
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        HspCube cube = hspJS.getDEDB(session.getHspSessionId()).getCubeByPlanType(((HspForm)form).getPlanType());

                        response.listElement(cube.getPlanTypeName());
                    }
                }
            }
            response.endList("planTypes");
            // This second "description" list repeats the form descriptions, but gives composite
            // forms "" rather than their description.
            response.startList("description");
            for (Object form : forms) {
                if (form instanceof HspCompositeForm) {
                    if (!offlineOrAddHocFilter) {
                        response.listElement("");
                    }
                } else if (form instanceof HspForm) {
                    if (shouldBeListed((HspForm) form, filterForOffline, filterForAdhoc)) {
                        response.listElement(((HspForm) form).getDescription());
                    }
                }
            }            
            response.endList("description");
            response.endElement("forms");
        }
        response.submit();
        logger.exiting();
    }

    /**
     * With neither filter set, every form passes. The offline filter needs offline usage enabled,
     * and the ad hoc filter needs isAddhocable.
     */
    protected boolean shouldBeListed(HspForm form, boolean filterForOffline, boolean filterForAdhoc) {
        return (!filterForOffline || form.OfflineUsageEnabled()) && (!filterForAdhoc || isAddhocable(form));
    }

    public void listMetaDataDocuments(String type,
                                      String name) throws LoginException,
                                                          SAXException,
                                                          Exception {
        logger.entering(type, name);
        called = true;
        response.startResponse("ListMetaDataDocuments");
        // A non-administrator gets an empty ListMetaDataDocuments response, not an error.
        if (!bIsAdmin(session.getHspSessionId())) {
            logger.fine("must be an admin to use listMetaDataDocuments API.");
            logger.exiting();

        } else {
            listMetaDataDocs(response, name);
        }
        response.submit();
        logger.exiting();

    }

    protected void listMetaDataDocs(XMLResponse response,
                                  String name) throws SAXException,
                                                      Exception {
        final String LABEL_CREATE_DATABASE = "lblCreateDatabase";
        final String LABRL_REFRESH_DATABASE = "lblRefreshDatabase";
        final String LABEL_EDIT = "lblEdit";

        response.data(LABEL_CREATE_DATABASE,
                      session.getHspMsgs().LABEL_CREATE_DATABASE);
        response.data(LABRL_REFRESH_DATABASE,
                      session.getHspMsgs().LABEL_REFRESH_DATABASE);
        response.data(LABEL_EDIT, session.getHspMsgs().BUTTON_EDIT_DIMENSION);
        Vector<HspFolder> folders = new Vector<HspFolder>(1);
        Vector<HspForm> forms = null;
        // "/" yields a single virtual folder (ID 49999, parent 1) named with the dimension
        // performance settings label. It is not stored, and it is the parent of the forms built
        // below.
        if (name.equals("/")) {
            HspFolder metaDataLoadRootFld = new HspFormFolder();
            metaDataLoadRootFld.setObjectName(getHspBaseMsg().LABEL_DIMENSION_PERFSETTINGS);
            metaDataLoadRootFld.setParentId(1);
            metaDataLoadRootFld.setObjectId(49999);
            folders.add(metaDataLoadRootFld);
        } else if (name.endsWith(getHspBaseMsg().LABEL_DIMENSION_PERFSETTINGS)) {
            forms = new Vector<HspForm>();
            for (HspDimension dim: MDMemberHelper.getMDLoadDimensions(session.getHspJS(home), session.getHspSessionId())) {
                HspForm metaDataLoadAdHocForm = new HspForm();
                metaDataLoadAdHocForm.setObjectName(dim.getObjectName());                
                metaDataLoadAdHocForm.setParentId(49999);
                metaDataLoadAdHocForm.setObjectId(dim.getDimId());
                metaDataLoadAdHocForm.setObjectType(1);
                forms.add(metaDataLoadAdHocForm);
            }
        }

        // folders is never null here, so a folders element is always written. It is empty unless
        // the name was "/".
        if (folders != null) {
            response.startElement("folders");
            response.startList("names");
            // The cast holds because only HspFormFolder instances are ever added above.
            for (HspFolder folder: folders)
                response.listElement(((HspFormFolder)folder).getFormFolderName());
            response.endList("names");
            response.endElement("folders");
        }

        if (forms != null) {
            HspUtils.sortVector(forms, new HspObjectNameComparator());
            response.startElement("forms");
            response.startList("names");
            for (HspForm form: forms)
                response.listElement(form.getName());
            response.endList("names");

            response.startList("descriptions");
            for (HspForm form: forms)
                response.listElement(form.getDescription());
            response.endList("descriptions");

            response.startList("types");
            // 32 is the type sent for every metadata load form.
            for (HspForm form: forms)
                response.listElement(String.valueOf(32));
            response.endList("types");

            response.startList("planTypes");
            HspDEDB hspDEDB = session.getHspJS(home).getDEDB(session.getHspSessionId());
            for (HspForm form: forms) {
                // Emitted as "HSP_DIM_<dimension>", the name openCube accepts for a metadata load.
                // An unknown dimension ID throws after earlier lists have already been written to
                // the response.
                HspDimension dimRoot = hspDEDB.getDimRoot(form.getId());
                if (dimRoot == null) {
                    logger.finer("unknown dimension with id {0}", form.getId());
                    throw new InvalidDimensionException("unknown dim id " + form.getId());
                }
                response.listElement("HSP_DIM_" + dimRoot.getName());
            }
            response.endList("planTypes");

            response.startList("description");
            for (HspForm form: forms)
                response.listElement(form.getDescription());
            response.endList("description");

            response.endElement("forms");
        }
    }

    /**
     * Forms that require multi-currency are not offered for ad hoc use.
     */
    boolean isAddhocable(HspForm form) {
        return !form.doesRequireMultiCurrency();
    }


    /**
     * Evaluation errors are not thrown. Their messages, which may be null, are added to
     * invalidMbrs, and the returned set is then empty. Member names that evaluate more than once
     * appear only once in the result.
     */
    protected HashSet parseSelectedMembers(int nDimId, int nPlantype, String mbrs,
                                           HashSet invalidMbrs) throws
                                                                Exception {
        HspJS hspJS = session.getHspJS(home);
        HashSet mbrsSet = new HashSet();
        Vector vMembers = null;

        try {
            vMembers =
                    HspRTPUtils.getEvaluatedMembersVectorFromString(nDimId,
                                                                    nPlantype,
                                                                    mbrs, hspJS,
                                                                    session.getHspSessionId());
        } catch (InvalidMemberException e) {
            invalidMbrs.add(e.getMessage());
        } catch (Throwable s) {
            invalidMbrs.add(s.getMessage());
        }

        if (vMembers != null && vMembers.size() > 0) {
            for (int n = 0; n < vMembers.size(); n++)
                mbrsSet.add(((HspFormCell)vMembers.elementAt(n)).getName());
        }
        return mbrsSet;
    }

}

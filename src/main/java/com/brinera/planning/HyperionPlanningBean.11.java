package com.brinera.planning;
import com.brinera.css.datastructures.PageManager;
import com.brinera.css.datastructures.PageManagerIF;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.odl.HspLogComponent;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspCompositeGrid;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspAccount;
import com.brinera.planning.sql.HspAttributeDimension;
import com.brinera.planning.sql.HspAttributeMember;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspEntity;
import com.brinera.planning.sql.HspEnumeration;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspUDA;
import com.brinera.planning.sql.HspUDABinding;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.keydef.HspObjectOldNameKeyDef;
import com.brinera.planning.xml.HspXMLEnumeration;
import com.brinera.planning.xml.writer.XMLEnumWriter;
import com.brinera.planning.xml.writer.XMLWriter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean, HspHBRBean, HspUtilitiesInterface
{
    private static final HspODLLogger logger = HspODLLogger.getLogger(HspLogComponent.PLANNING);
    private HspDEDB hspDEDB;
    private HspFMDB hspFMDB;
    private HspSecDB hspSecDB;
    private PageManagerIF pageManager = null;
    private int sessionId = -1;
    private HspFormDef workingFormDefinition = null;
    private HspCompositeForm workingCompositeForm = null;
    private HspCompositeGrid workingCompositeGrid = null;
    
    @Override
    public HspDimension getDimensionByPsId(int psId) {
        return hspDEDB.getDimRootByPsId(psId);
    }
    
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, boolean filter) {
        
        return getDimMembers(dimId, filter, true);
        
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, boolean filter, boolean includeRoot)
    {
        Vector<HspMember> members = hspDEDB.getDimMembers(dimId, filter, sessionId);
        HspMember root = hspDEDB.getDimRoot(dimId);
        // A null lookup result becomes an empty vector, so this method never returns null. With
        // includeRoot the list then holds only the root.
        if (members == null) {
            members = new Vector<HspMember>();
        }
        if (includeRoot) {
            members.insertElementAt((HspMember)root.cloneForUpdate(), 0);
        }
        return members;
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, int planType, boolean filter) {
        
        return getDimMembers(dimId, planType, filter, true);
        
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, int planType, boolean filter, boolean includeRoot) {
        
        Vector<HspMember> members = getDimMembers(dimId, filter, includeRoot);
        
        // Only dimensions 32 and 33 are filtered. Their usedIn mask comes from the account record
        // for 32 and the entity record for 33. A member stays if usedIn shares any bit with
        // planType: usedIn 5 with planType 4 stays, usedIn 2 is dropped.
        if (dimId == 32 || dimId == 33) {
            
            HspMember member = null;
            HspAccount act = null;
            HspEntity ent = null;
            int usedIn = 0;
            
            if (members != null) {
                
                for (int m=0; m < members.size(); m++) {
                    
                    member = (HspMember)members.elementAt(m);
                    usedIn = 0;
                    
                    if (dimId == 32) {
                        
                        act = hspDEDB.getAccount(member.getId());
                        usedIn = act.getUsedIn();
                        
                    } else if (dimId == 33) {
                        
                        ent = hspDEDB.getEntity(member.getId());
                        usedIn = ent.getUsedIn();
                        
                    }
                    
                    if ((usedIn & planType) == 0) {
                        
                        // Removing shifts later elements down, so the index steps back to test the
                        // element now at m. The root inserted at 0 goes through the same test and
                        // can be removed.
                        members.removeElementAt(m);
                        m--;
                        
                    }
                    
                }
                
            }
            
        }
        
        return members;
        
    }
    
    @Override
    public Vector<HspMember> getDimMembers(int dimId, int planType, boolean filter, boolean includeRoot, int planTypeFilter) {
        
        /*
        planTypeFilter == 0: keep members used in any of the given plan types.
        planTypeFilter == 1: keep members used in all of the given plan types.
        Any other value: do not filter.
        */
        
        Vector<HspMember> members = getDimMembers(dimId, filter, includeRoot);
        
        if (dimId == 32 || dimId == 33) {
            
            HspMember member = null;
            HspAccount act = null;
            HspEntity ent = null;
            int usedIn = 0;
            
            if (members != null) {
                
                for (int m=0; m < members.size(); m++) {
                    
                    member = (HspMember)members.elementAt(m);
                    usedIn = 0;
                    
                    if (dimId == 32) {
                        
                        act = hspDEDB.getAccount(member.getId());
                        usedIn = act.getUsedIn();
                        
                    } else if (dimId == 33) {
                        
                        ent = hspDEDB.getEntity(member.getId());
                        usedIn = ent.getUsedIn();
                        
                    }
                    
                    // Mode 0 is the same any-bit test as the four-argument overload. Modes 0 and 1
                    // are exclusive, so at most one removal happens per element.
                    if (planTypeFilter == 0) {
                        
                        if ((usedIn & planType) == 0) {
                            
                            members.removeElementAt(m);
                            m--;
                            
                        }
                        
                    }
                    
                    // Here every bit of planType must be present: usedIn 7 with planType 5 stays
                    // (7 & 5 == 5), while usedIn 4 is dropped (4 & 5 == 4).
                    if (planTypeFilter == 1) {
                        
                        if ((usedIn & planType) != planType) {
                            
                            members.removeElementAt(m);
                            m--;
                            
                        }
                        
                    }
                    
                }
                
            }
            
        }
        
        return members;
        
    }
    
    // remove shared members from the members list
    @Override
    public Vector<HspMember> handleSharedMembers(Vector<HspMember> memberList) {
        // The same vector is changed and returned, and null passes through unchanged.
        if (memberList == null) {
            return null;
        }
        HspMember mem = null;
        for (int i = 0; i < memberList.size(); i++) {
            mem = (HspMember)memberList.elementAt(i);
            if (mem.isSharedMember()) {
                memberList.removeElementAt(i);
                i--;
            }
        }
        return memberList;
    }
    
    
    @Override
    public HspFormGrid getPreviewFormGrid(HspFormDef formDef) throws Exception {
        HspFormGrid fg = hspFMDB.generatePreviewFormGrid(formDef, sessionId);
        // Outside the ADF UI flow, grids wider than 256 columns are rejected. A null grid is
        // returned as is.
        if(!this.isAdfUIFlow() && (fg != null) && fg.getNumCols() > 256){
            throw new HspRuntimeException("Error: too many columns- form won't load!");
        }else{
            return fg;   
        }
    }
    
    /**
     * Builds the preview without honoring a form type.
     */
    public HspCompositeGrid getPreviewCompositeGrid(boolean startFromScratch, boolean ignoreFormWarning) throws Exception {
        return getPreviewCompositeGrid(startFromScratch, ignoreFormWarning, Integer.valueOf(-1));
    }
    
    public HspCompositeGrid getPreviewCompositeGrid(boolean startFromScratch, boolean ignoreFormWarning, Integer formType) throws Exception {
        boolean honorFormType= formType.intValue()!=-1;
        // The cached grid is returned unless the caller asks for a rebuild or nothing is cached
        // yet.
        if(workingCompositeGrid==null||startFromScratch){
            HspCompositeGrid compositeGrid=null;
            Exception singleFormException = null;
            Exception compositeFormException = null;
            // formType -1 means no type is honoured, and the simple path runs whenever a working
            // form definition exists. With a type, only 7 selects it, and any value other than 7
            // or 107 selects neither path.
            boolean showSimplePreview=honorFormType?formType.intValue()==7:workingFormDefinition!=null;
            boolean showCompositePreview=false;
            if(showSimplePreview){
                try {
                    HspFormGrid formGrid = this.getPreviewFormGrid(workingFormDefinition);
                    formGrid.setWorkingFormDef(workingFormDefinition);
                    if (formGrid != null) {
                        formGrid.setOverrideForm(workingFormDefinition.getBaseForm());
                        String sPage = null;
                        
                        // The page starts empty, so only the most recently used members decide it.
                        sPage = updatePageFromMRUMembers(sPage, formGrid);
                        
                        HspWebGrid webGrid = getDataGrid(formGrid, sPage, true, ignoreFormWarning);
                        
                        if (webGrid != null) {
                            // formDef and form are set before reInitialize, so the rebuilt grid
                            // uses the working definition rather than the stored form.
                            webGrid.formDef = workingFormDefinition;
                            webGrid.form = workingFormDefinition.getBaseForm();
                            webGrid.reInitialize();
                            compositeGrid=getCompositeGrid(webGrid);
                        }
                    }
                    
                } catch (Exception e) {
                    // The simple-form error is held rather than thrown, so the composite path can
                    // still produce a grid.
                    singleFormException=e;
                }
            }
            // With a form type, only 107 selects this path. Without one, it runs only when the
            // simple path gave no grid and a working composite form is set.
            showCompositePreview=honorFormType?formType.intValue()==107:compositeGrid==null&&workingCompositeForm!=null;
            if(showCompositePreview){    
                try {
                    compositeGrid = hspFMDB.getCompositeGrid(workingCompositeForm, sessionId);
                    if (compositeGrid != null) {
                        compositeGrid.loadComponents(null, null, ignoreFormWarning, this);
                        HspWebGrid componentGrid;
                        for (int c = 0; c < compositeGrid.getNumberComponentGrids(); c++) {
                            componentGrid = compositeGrid.getDataGrid(c);
                            if (componentGrid != null) {
                                // Invalid component grids are rebuilt from a page combined from
                                // that grid alone and replaced at the same index.
                                if (!componentGrid.isValid) {
                                    String componentPage = combinePages(componentGrid, null, null);
                                        componentGrid = this.getDataGrid(componentGrid.FormName, componentPage, componentGrid.getIdentity(), true, true);
                                    compositeGrid.updateDataGrid(c, componentGrid);
                                }
                            }
                        }
                    }
                }catch(Exception e){
                    compositeFormException=e;
                }
            }
            // Errors are rethrown only when there is no grid or it has fewer component grids than
            // the composite form declares. The simple-form error wins over the composite one, and
            // a preview that is complete enough hides both.
            if(compositeGrid==null||compositeGrid.getComponentGrids()==null||compositeGrid.getComponentGrids().size()<compositeGrid.getCompositeForm().getNumberComponents()){
                if(singleFormException!=null){
                    throw singleFormException;
                }else if(compositeFormException!=null){
                    throw compositeFormException;
                }
            }
            // This is reached only when nothing was rethrown. A null result is cached too, and it
            // forces a rebuild on the next call.
            workingCompositeGrid=compositeGrid;
        }
        return workingCompositeGrid;
    }
    
    
    @Override
    public HspMember getDimMember(int dimId, String memberName)
    {
        // A null name returns null without querying.
        if (memberName == null)
        {
            return null;
        }
        return hspDEDB.getDimMember(dimId, memberName);
    }
    
    @Override
    public HspMember getDimMember(int dimId, String memberName, boolean filter)
    {
        // An unfiltered lookup ignores the session, while a filtered one applies it.
        if (!filter) {
            return getDimMember(dimId, memberName);
        }
        return hspDEDB.getDimMember(dimId, memberName, true, sessionId);
    }
    
    // Looks up a member by its old (Essbase) name
    public HspMember getDimMemberByEssbaseName(int dimId, String memberOldName) {
        // The match is made on the old-name key, not the current member name.
        return hspDEDB.getDimMember(dimId, HspObjectOldNameKeyDef.HSP_OBJECT_OLD_NAME_KEY, memberOldName);
    }
    
    @Override
    public boolean hasChildrenInPlan(int dimId, int mbrId, int planType) {
        
        return hspDEDB.hasChildrenInPlan(dimId, mbrId, planType, sessionId);
        
    }
    
    @Override
    public Vector<HspAttributeDimension> getAttributeDimensions(int dimId) {
        return hspDEDB.getAttributeDimensionsForBaseDim(dimId);
    }
    
    public Vector getCustomDimensions(int planTypes) {
        return hspDEDB.getCustomDimensions(planTypes, sessionId);
    }
    
    @Override
    public Vector<HspAttributeDimension> getAttributeDimensions(int dimId, int planType) {
        return hspDEDB.getAttributeDimensionsForBaseDim(dimId, planType);
    }
    
    //This is a vector of Attribute Dimensions for the Dimensions ..
    public Vector getAllAttributeDimensions() {
        return hspDEDB.getAttributeDimensions(sessionId);
    }
    
    @Override
    public Vector<HspAttributeDimension> getAttributeDimensions(int dimId, boolean filterNonSCADims, boolean filterSCADims) {
        // Entries are removed from the vector the lookup returned. Dimensions supporting SCA go
        // when filterSCADims is set, the others when filterNonSCADims is set. Null entries are
        // always kept.
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        if (attributeDimensions != null) {
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = (HspAttributeDimension) attributeDimensions.elementAt(d);
                if (dim != null) {
                    if (dim.supportsSCA()) {
                        if (filterSCADims) {
                            attributeDimensions.removeElementAt(d);
                            d--;
                        }
                    } else {
                        if (filterNonSCADims) {
                            attributeDimensions.removeElementAt(d);
                            d--;
                        }
                    }
                }
            }
        }
        return attributeDimensions;
    }
    
    public Vector<HspUDA> getUDAs(int dimId) {
        return hspDEDB.getUDAs(dimId, sessionId);
    }
    
    public Vector getAllUDAs() {
        return hspDEDB.getUDAs(sessionId);
    }
    
    public HspUDA getUDA(int udaId) {
        return hspDEDB.getUDA(udaId);
    }
    
    public HspUDA getUDA(int dimId, String udaValue) {
        return hspDEDB.getUDA(dimId, udaValue);
    }
    
    public void addUDA(HspUDA uda) throws Exception {
        hspDEDB.addUDA(uda, sessionId);
    }
    
    public void modifyUDA(HspUDA uda) throws Exception {
       
        if (uda == null) {
            throw new IllegalArgumentException("Invalid UDA Object: null");
        }
        
        hspDEDB.updateUDA(uda, sessionId);
        
    }
    
    public void deleteUDA(HspUDA uda) throws Exception {
        
        if (uda == null) {
            throw new IllegalArgumentException("Invalid UDA Object: null");
        }
        
        hspDEDB.deleteUDA(uda, sessionId);
        
    }
    
    public void deleteUnsuedUDAs() throws Exception {
        hspDEDB.deleteUnsuedUDAs(sessionId);
    }
    
    public Vector<HspUDA> getUDAsBoundToMember(int memberId) {
        return hspDEDB.getUDAsBoundToMember(memberId);
    }
    
    public Vector<HspUDABinding> getUDABindings(int memberId) {
        return hspDEDB.getUDABindings(memberId);
    }
    
    
    /**
     * There is one vector per attribute dimension, in lookup order, each with its root at index 0.
     * The array is null when the lookup returns null.
     */
    public Vector[] getAttributeMembers(int dimId) {
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        Vector[] attribMembers = null;
        if (attributeDimensions != null) {
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = (HspAttributeDimension) attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }
    
    public Vector[] getAttributeMembers(int dimId, int planType) {
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId, planType);
        Vector[] attribMembers = null;
        if (attributeDimensions != null) {
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = (HspAttributeDimension) attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }
    
    public Vector[] getAttributeMembers(int dimId, boolean filterNonSCADims, boolean filterSCADims) {
        
        Vector<HspAttributeDimension> attributeDimensions = getAttributeDimensions(dimId, filterNonSCADims, filterSCADims);
        Vector[] attribMembers = null;
        if (attributeDimensions != null) {
            attribMembers = new Vector[attributeDimensions.size()];
            HspAttributeDimension dim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                dim = (HspAttributeDimension) attributeDimensions.elementAt(d);
                attribMembers[d] = getDimMembers(dim.dimId, false);
            }
        }
        return attribMembers;
    }
    
    @Override
    public Vector<HspAttributeMember> getMembersForAttributeDimension(int dimId, int attrDimId) {
        
        // An attrDimId not attached to dimId gives an empty vector. A match gives the raw lookup
        // result, which has no root and may be null, and if several match the last one wins.
        Vector<HspAttributeDimension> attributeDimensions = hspDEDB.getAttributeDimensionsForBaseDim(dimId);
        Vector<HspAttributeMember> attribMembers = new Vector<HspAttributeMember>();
        if (attributeDimensions != null) {
            HspAttributeDimension aDim = null;
            for (int d=0; d < attributeDimensions.size(); d++) {
                aDim = (HspAttributeDimension) attributeDimensions.elementAt(d);
                if (aDim.getDimId() == attrDimId) {
                    attribMembers = hspDEDB.getDimMembers(aDim.dimId, false, sessionId);
                }
            }
        }
        return attribMembers;
    }
    
    @Override
    public HspMember getAttributeMember(int baseDimId, String member)
    {
        return hspDEDB.getAttributeMember(baseDimId, member);
    }
    
    
    @Override
    public HspMember getAttributeMember(int baseDimId, int memberId)
    {
        return hspDEDB.getAttributeMember(baseDimId, memberId);
    }
    
    
    @Override
    public Vector<HspEnumeration> getEnumerations()
    {
        return hspDEDB.getEnumerations(sessionId);
    }
    
    
    /**
     * A null list gives null, and so does a list in which no id resolves. Null and unknown ids are
     * skipped.
     */
    public Vector<HspEnumeration> getEnumerations(Vector<Integer> vList)
    {
        Vector<HspEnumeration> vEnumerations = null;
        
        if (vList != null) {
            vEnumerations = new Vector<HspEnumeration>();
            for ( int i=0; i < vList.size(); i++) {
                Integer iEnum = (Integer) vList.elementAt(i);
                if (iEnum != null) {
                    HspEnumeration oEnum = getEnumeration(iEnum.intValue());
                    if (oEnum != null) {
                        vEnumerations.add(oEnum);
                    }
                }
            }
            if (vEnumerations.size() == 0) {
                vEnumerations = null;
            }
        }
        return vEnumerations;
    }
    
    public HspEnumeration getEnumeration(int enumerationId)
    {
        return hspDEDB.getEnumeration(enumerationId);
    }
    
    public HspEnumeration getEnumeration(String name)
    {
        return hspDEDB.getEnumeration(name);
    }
    
    /**
     * The entries are sorted in a new array, so the enumeration's own array keeps its order. A
     * null entries array returns null, and a null enumeration throws.
     */
    public HspEnumeration.Entry[] getEnumerationEntriesSorted( HspEnumeration enumeration ) {
        
        if ( enumeration == null )
        {
            throw new IllegalArgumentException( "Enumeration was null." );
        }
        HspEnumeration.Entry[] originalEntries = enumeration.getEntries();
        HspEnumeration.Entry[] newEntries = null;
        if ( originalEntries != null )
        {
            newEntries = new HspEnumeration.Entry[originalEntries.length];
            System.arraycopy(originalEntries, 0, newEntries, 0, originalEntries.length );
            HspEnumerationEntryComparator comparator = new HspEnumerationEntryComparator( enumeration.getDisplayOrder(), getHspMsgs() );
            Arrays.sort( newEntries, comparator );
        }
        return newEntries;
    }
    
    public void addEnumeration(HspEnumeration enumeration) throws Exception {
        hspDEDB.addEnumeration(enumeration, sessionId);
    }
    
    
    public void updateEnumeration(HspEnumeration enumeration) throws Exception {
        hspDEDB.updateEnumeration(enumeration, sessionId);
    }
    
    
    public void deleteEnumeration(HspEnumeration enumeration) throws Exception {
        hspDEDB.deleteEnumeration(enumeration, sessionId);
    }
    
    public void exportEnumeration(HspEnumeration aEnum, String fileName) {
        
        // A null enumeration writes nothing. Any failure is rethrown as an HspRuntimeException
        // carrying the enumeration name and the error message.
        if (aEnum != null) {
            
            try {
                
                File enumFile = new File(fileName);
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(enumFile), XMLWriter.getXMLEncoding()));
                
                XMLEnumWriter enumWriter = new XMLEnumWriter(this, writer);
                enumWriter.generateFormXML(aEnum);
                
                logger.finer("Done exporting enumeration");
                
            } catch(Exception e) {
                
                logger.finer(e.getLocalizedMessage());
                
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", aEnum.getName());
                props.setProperty("DETAILS", e.getLocalizedMessage());
                throw new HspRuntimeException("MSG_EXPORT_OBJECT_FAILED", props);
            }
            
        }
        
    }
    
    public void importEnumeration(String fileName) {
        
        // A null name or a file that cannot be located does nothing. A parse or read failure is
        // rethrown with the file name.
        if (fileName != null) {
            
            try {
                
                URL enumURL = HspUtils.findURL(fileName);
                if (enumURL != null) {
                    
                    HspXMLEnumeration enumXML = new HspXMLEnumeration(this);
                    BufferedInputStream bufInStream = new BufferedInputStream(enumURL.openStream());
                    enumXML.parse(bufInStream);
                    
                    logger.finer("Done importing enumeration");
                    
                }
                
            } catch(Exception e) {
                
                logger.finer(e.getLocalizedMessage());
                
                Properties props = new Properties();
                props.setProperty("OBJECT_NAME", fileName);
                props.setProperty("DETAILS", e.getLocalizedMessage());
                throw new HspRuntimeException("MSG_IMPORT_FILEOBJECT_FAILED", props);
            }
            
        }
        
    }
    
    @Override
    public boolean isAdmin(int userId) {
        // User type 0 counts as admin.
        return hspSecDB.getUserType(userId) == 0;
    }
    
    @Override
    public Vector<HspUser> getSecurityUsers() {
        return hspSecDB.getUsers(sessionId);
    } 
    
    /**
     * Users are scanned from last to first, so the result is in reverse order. Role 0 users are
     * skipped unless includeAdmins is set. A user already holding an access entry on objId is
     * excluded.
     */
    @Override
    public Vector<HspUser> getAvailableSecurityUsers(int objId, boolean includeAdmins) {
        Vector allUsers = this.getCSSUsers();
        Vector<HspUser> availableUsers = null;
        if( allUsers != null){
            HspUser user = null;
            availableUsers = new Vector<HspUser>();
            for (int u=allUsers.size()-1; u >= 0; u--) {
                user = (HspUser) allUsers.elementAt(u);
                if (includeAdmins || user.getUserRole()!=0){
                    // The access check uses the Planning id found by sid, falling back to the
                    // directory user's own id when there is no Planning record.
                    int uId = -1;
                    HspUser hspUser = hspSecDB.getUser(user.getSid());
                    if (hspUser != null) {
                        uId = hspUser.getId();
                    } else {
                        uId = user.getId();
                    }
                    if (hspSecDB.getAccessControl(objId, uId) == null) {
                        availableUsers.addElement(user);
                    }
                }
            }
        }
        return availableUsers;
    }
    
    @Override
    public Vector getSecurityGroups() {
        return hspSecDB.getCSSGroups(sessionId);
    } 
    
    /**
     * This is the same as the user scan, in reverse order, but no group is ever excluded for its
     * role.
     */
    @Override
    public Vector<HspGroup> getAvailableSecurityGroups(int objId) {
        Vector allGroups = this.getSecurityGroups();
        Vector<HspGroup> availableGroups = null;
        HspGroup group = null;
        if( allGroups!=null){
            availableGroups = new Vector<HspGroup>();
            for (int u=allGroups.size()-1; u >= 0; u--) {
                group = (HspGroup) allGroups.elementAt(u);
                int uId = -1;
                HspGroup hspGroup = hspSecDB.getGroupByIdentity(group.getSid());
                if (hspGroup != null) {
                    uId = hspGroup.getId();
                } else {
                    uId = group.getId();
                }
                if (hspSecDB.getAccessControl(objId, uId) == null) {
                    availableGroups.addElement(group);
                }
            }
        }
        return availableGroups;
    }
    
    //Filter users/groups pageSize at a time
    public int filterResults(Vector<HspObject> availableUsersOrGroups,int pageNo){
        HspPrefs prefs = null;
        int pageSize = 0;
        Object[] obj = null;
        prefs = getPreferences();
        if( prefs != null )
        {
            pageSize = prefs.getAccessControlPageSize();
        }
        if( pageSize <= 0 )
        {
            prefs = getDefaultPreferences();
            pageSize = prefs.getAccessControlPageSize();
        }
        if(availableUsersOrGroups.size() != 0)
        {
            pageManager = new PageManager(availableUsersOrGroups.toArray(),pageSize);
            // Page 1 and the last page use their own accessors, and every other number goes
            // through getPage.
            if(pageNo == 1)
                obj = pageManager.getFirstPage();
            else if(pageNo == pageManager.getPageCount())
                obj = pageManager.getLastPage();
            else
                obj = pageManager.getPage(pageNo);
            
            availableUsersOrGroups.removeAllElements();
            for(int i=0; i<obj.length;i++)
            {
                // Entries are re-added by exact runtime class, and anything that is not exactly
                // HspUser is cast to HspGroup.
                if(obj[i].getClass() == HspUser.class)
                {
                    HspUser filteredUser = (HspUser)obj[i];
                    availableUsersOrGroups.add(filteredUser);
                }
                else
                {
                    HspGroup filteredGroup = (HspGroup)obj[i];
                    availableUsersOrGroups.add(filteredGroup);
                }
            }     
        }
        else
        {
            // Empty input returns 1 and leaves pageManager as it was.
            return 1;  
        }
        return pageManager.getPageCount();
    }
}

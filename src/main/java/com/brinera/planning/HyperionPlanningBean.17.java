package com.brinera.planning;
import com.brinera.planning.db.HspDEDB;
import com.brinera.planning.db.HspFMDB;
import com.brinera.planning.db.HspPrefDB;
import com.brinera.planning.db.HspSecDB;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebCell;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCellAttach;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspGroup;
import com.brinera.planning.sql.HspGroupOfUser;
import com.brinera.planning.sql.HspMRUMembers;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSupportingDetail;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspUserInGroup;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public class HyperionPlanningBean implements Serializable, HspHALBean,
        HspHBRBean, HspUtilitiesInterface
{
    private HspJSImpl     hspJS;
    private HspDEDB       hspDEDB;
    private HspFMDB       hspFMDB;
    private HspSecDB      hspSecDB;
    private HspPrefDB     hspPrefDB;
    private int           sessionId   = -1;
    private HspBaseMsgs   HspMsgs;
    private HspImages     HspImgs;
    /**
     * Most-recently-used updates are skipped while this is null.
     */
    private HspMRUMembers MRUMembers  = null;
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Supporting detail management methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    public HspSupportingDetail getSupportingDetail(HspWebGrid Grid, int row1,
            int col1, int row2, int col2, boolean removeSTPs) throws Exception 
    {    
        // No locked-cell map is passed, so read-only status comes from the web cell alone.
        return getSupportingDetail(Grid.formGrid, Grid, row1, col1, row2, col2, removeSTPs, (boolean[][])null);
    }
    
    /**
     * A single-row range (row1 == row2) is walked across columns col1..col2 and keyed by the
     * column dimensions; any other range is walked down rows row1..row2 at col1 and keyed by the
     * row dimensions. Returns null, after posting an information message, when no cell qualifies
     * because every one was hidden or skipped as a summary time period.
     */
    public HspSupportingDetail getSupportingDetail(HspFormGrid formGrid, HspWebGrid Grid, int row1,
            int col1, int row2, int col2, boolean removeSTPs, boolean[][] lockedCells) throws Exception 
    {
        HspSupportingDetail supportingDetail = null;
        
        if ( formGrid == null )
            throw new NullPointerException("Grid was null");
        
        // The grid's override form takes precedence; the form is only looked up by name when the
        // grid carries none, and its plan type is used for every detail lookup.
        HspForm form = formGrid.getOverrideForm();
        
        if ( form == null ) 
            form = getForm(formGrid.getFormName());

        Vector vColDimIds = null;
        Vector<HspColumnDetail> colDetailVector = new Vector<HspColumnDetail>();
	HspColumnDetail columnDetail = null;
        
        if ( row1 == row2 ) 
        {
            vColDimIds = formGrid.getColDimIds();

            for ( int col=col1; col<=col2; col++ )
            {
                if ( Grid == null || Grid.displayCol(col) ) 
                {
                    int actualRow = row1;
                    int actualCol = col;
                    // A displayed web cell can map to other form-grid coordinates, so members are
                    // read at the cell's own row and column; with no web grid or no cell, the loop
                    // position is used.
                    HspWebCell cell = Grid != null ? Grid.getCell(row1, col) : null; 
                    
                    if ( cell != null ) 
                    {
                        actualRow = cell.row;
                        actualCol = cell.col;
                    }

                    HspFormCell[] members = formGrid.getDataCellMembers( actualRow, actualCol, false);
                    
                    // Skip the cell if it contains a summary time period member
                    if ( removeSTPs && containsSTP(members) ) continue;
                  
                    columnDetail = getColumnDetail(members, form.getPlanType());
                    columnDetail.setGridCoordinates(actualRow, actualCol);

                    if ( Grid != null ) 
                    {
                        boolean isLocked = false;
                        
                        try
                        {    
                            // lockedCells is indexed by offset from col1 in its first row, e.g.
                            // col1 = 4, col = 6 reads lockedCells[0][2]; a null or too-short array
                            // throws here and counts as unlocked, which is how the overload's null
                            // is handled.
                            isLocked = lockedCells[0][col-col1];
                        }    
                        catch (Exception e)
                        {    
                            isLocked = false;
                        }
                        
                        columnDetail.setReadOnly(Grid.getCell(row1, col).bReadOnly || isLocked);
                    }
                    
                    colDetailVector.addElement(columnDetail);
                }
            }
        }
        else 
        {
            vColDimIds = formGrid.getRowDimIds();

            for ( int row=row1; row<=row2; row++ )
            {
                if ( Grid == null || Grid.displayRow(row) ) 
                {
                    int actualRow = row;
                    int actualCol = col1;
                    HspWebCell cell = Grid != null ? Grid.getCell(row, col1) : null; 
                    
                    if ( cell != null ) 
                    {
                        actualRow = cell.row;
                        actualCol = cell.col;
                    }

                    HspFormCell[] members = formGrid.getDataCellMembers( actualRow, actualCol, false);
                    
                    // Skip the cell if it contains a summary time period member
                    if ( removeSTPs && containsSTP(members) ) continue;
                  
                    columnDetail = getColumnDetail(members, form.getPlanType());
                    columnDetail.setGridCoordinates(row, col1);            
                    
                    if ( Grid != null ) 
                    {
                        boolean isLocked = false;
                        
                        try
                        {    
                            // For a column range the lock is read by offset from row1 in the first
                            // column, e.g. row1 = 10, row = 12 reads lockedCells[2][0]; a null or
                            // short array means unlocked.
                            isLocked = lockedCells[row-row1][0];
                        }    
                        catch (Exception e)
                        {    
                            isLocked = false;
                        }
                        
                        columnDetail.setReadOnly(Grid.getCell(row, col1).bReadOnly || isLocked);
                    }

                    
                    colDetailVector.addElement(columnDetail);
                }
            }
        }
             
        // Elements come out in scan order, which is the order of the grid coordinates set above.
        if ( colDetailVector.size() > 0 )
        {
            HspColumnDetail[] colDetailArray = new HspColumnDetail[colDetailVector.size()];
            for( int c=0; c<colDetailArray.length; c++ ) 
            {
                colDetailArray[c] = (HspColumnDetail) colDetailVector.elementAt(c);
            }

            // vColDimIds must hold Integer elements; any other element type throws
            // ClassCastException here.
            int[] colDimIds = new int[vColDimIds.size()];
            for( int i=0; i<colDimIds.length; i++ )
                colDimIds[i] = ((Integer) vColDimIds.elementAt(i)).intValue();
            
            supportingDetail = new HspSupportingDetail(colDetailArray, colDimIds, form);
            if ( Grid != null )
                supportingDetail.setGridIdentity(Grid.getIdentity());
        }    
        else 
        {
            supportingDetail = null;
            // Posted whenever no cell qualifies, not only when summary time periods were skipped.
            setInformationMessage(25, HspMsgs.MSG_NO_DETAIL_FOR_STP,
                        HspImgs.IMG_INFO_MSG); 
        }  
             
        return supportingDetail;
    }

    /**
     * Picks rows or columns by the same rule as getSupportingDetail, but reads form-grid
     * coordinates directly with no display filtering or cell mapping, and stops at the first cell
     * with detail.
     */
    public boolean hasSupportingDetail(HspFormGrid formGrid, HspWebGrid Grid, int row1,
            int col1, int row2, int col2) throws Exception  
    {
        if ( formGrid == null )
            throw new NullPointerException("Grid was null");
        
        HspForm form = formGrid.getOverrideForm();
        
        if ( form == null ) 
            form = getForm(formGrid.getFormName());

        boolean hasDetail = false;
       
        if ( row1 == row2 ) 
        {
            for ( int col=col1; col<=col2; col++ )
            {
                HspFormCell[] members = formGrid.getDataCellMembers( row1, col, false);
                if ( hspFMDB.hasColumnDetail(members, form.getPlanType()) )
                {   
                    hasDetail = true;
                    break;
                }    
            } 
        }    
        else 
        {
            for ( int row=row1; row<=row2; row++ )
            {
                HspFormCell[] members = formGrid.getDataCellMembers( row, col1, false);

                if ( hspFMDB.hasColumnDetail(members, form.getPlanType()) )
                {   
                    hasDetail = true;
                    break;
                }    
            } 
        }    
             
        return hasDetail;
    }
    
    /**
     * Scans the full rectangle row1..row2 by col1..col2 for a cell note.
     */
    public boolean hasCellNote(HspFormGrid formGrid, HspWebGrid Grid, int row1, int col1,
                               int row2, int col2) throws Exception 
    {
        if ( formGrid == null )
            throw new NullPointerException("Grid was null");
        
        HspForm form = formGrid.getOverrideForm();
        
        if ( form == null ) 
            form = getForm(formGrid.getFormName());

        boolean hasCellNote = false;
        
        for ( int row=row1; row<=row2; row++ )
            for ( int col=col1; col<=col2; col++ )
            {        
                HspFormCell[] members = formGrid.getDataCellMembers( row, col, false);

                if ( hspFMDB.hasCellNote(members, form.getPlanType()) )
                { 
                    hasCellNote = true;
                    break;
                }    
            }
        
        return hasCellNote;
    }    

    /**
     * A summary time period is a time-period member that can be zoomed in on; members must be
     * non-null with no null entries.
     */
    private boolean containsSTP(HspFormCell[] members) 
    {
        for (int m=0; m<members.length; m++)
        {
            HspFormCell member = members[m];
                
            if ( member.IsTimePeriod() && member.IsItZoomInable() )
                return true;
        }
        
        return false;
    }
    
    /**
     * Returns the generation of the member.
     * 
     * @param  cell  Cell holding information about member
     * @return  generation of the member, or 0 if it cannot be found
     */
    public int getMemberGeneration(HspFormCell cell)
    {
        // 0 is returned both for a null cell and for a member that cannot be found.
        int gen = 0;
        
        if ( cell != null )
        {    
            HspMember member = getDimMember(cell.getDimId(), cell.getMbrId());
            if ( member != null )
                gen = member.getGeneration();
        }
        
        return gen;
    }    
    
    /**
     * Calculates the base generation given a set of members. The base generation
     * is the minimum (numeric) generation of all of the members.
     * 
     * @param  memberArray  Array of members to determine generation
     * @return  minimum generation number of the members, or -1 if there are none
     */
    public int calcBaseGeneration(HspFormCell[] memberArray)
    {
    	// -1 marks "no generation yet", so the first non-null cell always sets it; e.g.
    	// generations {3, 1, 2} give 1, while a null array, an empty array or all-null entries
    	// give -1.
    	int baseGeneration = -1;    

        if ( memberArray != null )
        {
            for (int m=0; m<memberArray.length; m++) 
            {
                HspFormCell cell = memberArray[m];
    	        
                if ( cell != null )
                {
                  int currentGen = cell.getGeneration();
                  if( baseGeneration == -1 || currentGen < baseGeneration )
                  	baseGeneration = currentGen;
                }
            } 
        }	
            
        return baseGeneration;
    }
    
   public HspColumnDetail getColumnDetail(HspFormCell[] coordinates, int planType) 
            throws Exception
    {
        return hspFMDB.getColumnDetail(coordinates, planType, sessionId);
    }

    public void saveColumnDetails(HspColumnDetail[] columnDetails) throws Exception 
    {
	hspFMDB.saveColumnDetails(columnDetails, sessionId);
    }
    
    public void saveCellNotes(HspCellNote[][] cellNotes) throws Exception 
    {
        hspFMDB.saveCellNotes(cellNotes, sessionId);
    }

    public void saveCellNote(HspCellNote cellNote) throws Exception 
    {
        hspFMDB.saveCellNote(cellNote, sessionId);
    }

    public void saveCellAttachs(HspCellAttach[][] cellAttachs) throws Exception 
    {
        hspFMDB.saveCellAttachs(cellAttachs, sessionId);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // User Management methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
  
    HspUser workingUser  = null;
  
    public Vector<HspUser> getUsers()
    {
        return hspSecDB.getUsers(sessionId);
    }

    public Vector getCSSUsers()
    {
        return hspSecDB.getCSSUsers(sessionId);
    }
  
    public void startUserMgmt() 
    {
        workingUser = null;
    }
  
    public void startUserMgmt(int userId)
    {
        // getUser returning null for this id throws NullPointerException here.
        workingUser =  (HspUser) ((HspUser) getUser(userId)).cloneForUpdate();
    }
  	  
    public HspUser getWorkingUser(int userId)
    {
        // The working user is reloaded only when none is held or the id differs; id -1 means a new
        // user and leaves the working user null.
        if ( workingUser == null || workingUser.getId() != userId )
        {
            if ( userId == -1 )
                startUserMgmt();
            else
                startUserMgmt(userId);
        }
        
        return workingUser;
    }
	
    public void updateWorkingUser(HspUser newUser)
    {
        workingUser =  newUser;     
    }
  	  	  
    public HspUser createUser(String source) throws Exception
    {
        return hspSecDB.createUser(source,sessionId);
    }

    public HspGroup createGroup(String source) throws Exception
    {
        return hspSecDB.createGroup(source,sessionId);
    }

    public HspUser createUserBySid(String sid) throws Exception
    {
        return hspSecDB.createUserBySid(sid,sessionId);
    }

    public HspGroup createGroupBySid(String sid) throws Exception
    {
        return hspSecDB.createGroupBySid(sid);
    } 

    public void addUser(HspUser user, String password) throws Exception
    {
        hspSecDB.addUser(user, password,sessionId);
    }
  
    /**
     * Whether getUser finds the id decides between add and update; the working group is reset even
     * when user is null.
     */
    public void saveUser(HspUser user, String password, boolean forSave)
        throws Exception
    {
        if ( user != null )
        {
            // If the user already exists, update the user in the DB, otherwise
            // add the new user into the DB.
            HspUser oldUser = getUser(user.getId());

            if ( oldUser == null )
            {    // When adding, just call the addUser method
                addUser(user, password);
            }    
            else
            { 
                updateUser(user, forSave);
            }
        }
           
        // reset the working group to null
        startGroupMgmt();
    }
  
    public void saveUser(HspUser user, String password) throws Exception 
    {
        saveUser(user, password, false);
    }    

    public void updateUser(HspUser user) throws Exception
    {
        updateUser(user, false);
    }    
    public void updateUser(HspUser user, boolean forceSave) throws Exception
    {
        HspUser oldUser = getUser(user.getId());
        // Anyone who is not the application owner may not change another user's owner flag in
        // either direction; the message carries the current user's name.
        if ( !isApplicationOwner() && oldUser != null &&
              ((user.isApplicationOwner() && !oldUser.isApplicationOwner())          
                 || (!user.isApplicationOwner() && oldUser.isApplicationOwner())) )
        {
            Properties p = new Properties();
            p.put("USER_NAME", getUserName());
          
            throw new HspRuntimeException("MSG_CANNOT_CHANGE_OWNER", p);
        }
           
        try 
        {
            hspSecDB.updateUser(user, forceSave, sessionId);
        } 
        catch (HspCheckOutFormException cfe) 
        {     
            // A checkout conflict is passed on untouched, so the user's modified value stays as
            // sent; only other failures restore it from the stored user below.
            throw cfe;
        } 
        catch (Exception e) 
        {     
          // On Exception, reset version number to old User's version number.
            if ( oldUser != null ) user.setModified(oldUser.getModified());
                throw e;
        }

        // reset the working group to null
        startGroupMgmt();
    }

    public void deleteUser(HspUser user) throws Exception  
    {
        hspSecDB.deleteUser(user, sessionId);
        
        // reset the working group to null
        startGroupMgmt();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Group Management methods
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
  
    HspGroup workingGroup      = null;
    /**
     * Holds Integer user IDs from getGroupMembers, or whatever vector was last passed in.
     */
    Vector   workingUsersInGroup = null;  
    @Override
    public HspGroup getGroup(int groupId)
    {
        return hspSecDB.getGroup(groupId);
    }

    public HspGroup getGroupByIdentity(String identity)
    {
        return hspSecDB.getGroupByIdentity(identity);
    }

    /**
     * Retrieves the users in a group.
     * 
     * @param  groupId  Unique group ID
     * @return Vector of user IDs
     */
    public Vector<Integer> getGroupMembers(int groupId) 
    {
        // Returns null when the user lookup returns null, and an empty vector for a group with no
        // users.
        Vector<HspUserInGroup> usersInGroup = hspSecDB.getUsersInGroup(groupId, sessionId);
        Vector<Integer> groupMembers = null;
        HspUserInGroup user = null;
       
        if (usersInGroup != null)  
        {
            groupMembers = new Vector<Integer>();
          
            for (int i = 0; i < usersInGroup.size(); i++) 
            {
                user = (HspUserInGroup) usersInGroup.elementAt(i);
                groupMembers.addElement(new Integer(user.getUserId()));
            }
        }
        
        return groupMembers;
    }

    public Vector<HspGroup> getGroups()
    {
        return hspSecDB.getGroups(sessionId);
    }

    public Vector getCSSGroups()
    {
        return hspSecDB.getCSSGroups(sessionId);
    }

    public List<HspGroupOfUser> getGroupsUserIsIn(int userId)
    {
        return hspSecDB.getGroupsUserIsIn(userId, sessionId);
    }

    @Override
    public List<HspUserInGroup> getUsersInGroup(int groupId)
    {
        return hspSecDB.getUsersInGroup(groupId, sessionId);
    }

    public void startGroupMgmt() 
    {
        workingGroup = null;
        workingUsersInGroup = null;
    }
  
    public void startGroupMgmt(int groupId)
    {
        // getGroup returning null for this id throws NullPointerException here.
        workingGroup = (HspGroup) getGroup(groupId).cloneForUpdate();
        workingUsersInGroup = getGroupMembers(groupId);
    }

    public HspGroup getWorkingGroup(int groupId) 
    {
        // Group id -1 means a new group and clears both working fields.
        if ( workingGroup == null || workingGroup.getId() != groupId )
        {
            if ( groupId == -1 )
                startGroupMgmt();
            else
                startGroupMgmt(groupId);
        }
        return workingGroup;
    }

    public Vector getWorkingUsersInGroup(int groupId)
    {
        if ( workingGroup == null || workingGroup.getId() != groupId )
        {
            if ( groupId == -1 )
                startGroupMgmt();
            else
                startGroupMgmt(groupId);
        }    

        return workingUsersInGroup;
    }

    /**
     * Loads the group first when the id differs, so the new member list is held alongside the
     * matching working group.
     */
    public void updateWorkingUsersInGroup(int groupId, Vector newUsersInGroup )
    {
        if ( workingGroup == null || workingGroup.getId() != groupId )
        {
            if ( groupId == -1 )
                startGroupMgmt();
            else
                startGroupMgmt(groupId);
        }

        workingUsersInGroup = newUsersInGroup;
    }

    /**
     * Sets both fields as given with no check that the list belongs to the group.
     */
    public void updateWorkingGroup(HspGroup newGroup, Vector newUsersInGroup)
    {
        workingGroup = newGroup;
        workingUsersInGroup = newUsersInGroup;
    }

    public boolean addGroup(HspGroup group) throws Exception  
    {
        hspSecDB.addGroup(group, sessionId);
        return true;
    }

    public boolean updateGroup(HspGroup group, boolean updateGroupBindings) 
            throws Exception  
    {
        hspSecDB.updateGroup(group, sessionId, updateGroupBindings);
        return true;
    }        

    public boolean updateGroup(HspGroup group) throws Exception  
    {
        return updateGroup(group, true);
    }        
    
    /**
     * groupIds must hold Integer elements; groups are deleted one at a time, so a failure part way
     * leaves the earlier ones deleted. True is returned whenever no exception is thrown.
     */
    public boolean deleteGroup(Vector groupIds) throws Exception  
    {                                              
        int groupId = 0;
        HspGroup group = null;

        for (int u=0; u<groupIds.size(); u++) 
        {
            groupId = ((Integer) groupIds.elementAt(u)).intValue();
            group   = (HspGroup) getGroup(groupId);
            hspSecDB.deleteGroup(group, sessionId );
        }

        return true;
    }        

    public void synchronizeWithUserProvisioning() throws Exception
    {
        hspJS.synchronizeWithUserProvisioning(sessionId, true);
    }

    public void synchronizeWithUserProvisioning(boolean bulkSync) throws Exception
    {
        hspJS.synchronizeWithUserProvisioning(sessionId, bulkSync);
    }

    public void migrateIdentity() throws Exception
    {
        hspSecDB.migrateIdentities(sessionId);
        
        // Data-side identities are migrated only when isClassicApp() holds and
        // isCalcEngineCalcManager() does not.
        if (isClassicApp() && !isCalcEngineCalcManager())
        {
            hspFMDB.migrateIdentities(sessionId);
        }
        
    }
    
    public void syncEssbaseWithHSS(Vector vUsers)
    	   throws Exception
    {
    	  hspJS.syncEssbaseWithHSS(vUsers);
    }
    
    public int getHubRolesFromHub(HspUser user)
           throws Exception
    {
          return hspJS.getHubRoleFromHub(user);
    }
    
    public void setHubRoleForUser(HspUser user)
            throws Exception
    {
          hspJS.setHubRoleForUser(user, sessionId); 
    }
    
    public Vector evaluateMembersFromExpression(int dimId, int planType, String memberString) throws Exception {
    	
    	return HspRTPUtils.getEvaluatedMembersVectorFromExpression(dimId, planType, memberString, hspJS, sessionId, getUserID());
    	
    }
    
	public Vector<HspFormCell> evaluateFunction(HspFormCell cell, int functionType, int planType) {
		return evaluateFunction(cell, functionType, planType, true);
	}

    /**
     * Evaluates a member function for a single member and returns the
     * resulting members.
     *
     * @param  cell, the member to evaluate
     * @param  functionType, function identifier
     * @param  planType, the relevant planType.
     * @param  filterBySecurity, whether to filter the result by security
     * @return Vector of HspFormCell objects
     */  

    public Vector<HspFormCell> evaluateFunction(HspFormCell cell, int functionType, 
        int planType, boolean filterBySecurity) 
    {            
      Vector<HspFormCell> retMemberStr =
	       hspFMDB.evaluateFunction(cell, functionType, planType, 
	                                filterBySecurity ,sessionId);

      return retMemberStr;
    }

    public Vector<HspFormCell> evaluateFunction(List parameters, int functionType, int planType, boolean filterBySecurity) 
    {            
        return hspFMDB.evaluateFunction(parameters, functionType,
                planType, filterBySecurity, sessionId);
    }	    
    
    public HspMRUMembers getWorkingMRUMembers()
    {
        return MRUMembers;		
    }
    
    /**
     * Returns null when MRU is disabled in the preferences.
     */
    public HspMRUMembers getMRUMembers()
    {
        HspPrefs prefs = getPreferencesOrDefault();
        HspMRUMembers MRU = null;
        
        if ( prefs.getEnableMRU() )
        {
            MRU =  hspPrefDB.getMRUMembers(sessionId);
        }
        
        return MRU;		
    }
    
    /**
     * Nothing is saved when MRU is disabled or newMRU is null.
     */
    private void saveMRUMembers(HspMRUMembers newMRU)
    {
        HspPrefs prefs = getPreferencesOrDefault();
        
        if ( prefs.getEnableMRU() )      
        {			

            if ( newMRU != null )
            {
                hspPrefDB.saveMRUMembers(newMRU, sessionId);
            }
        }    
    }
    
    private String updatePageFromMRUMembers(String originalPage, HspFormGrid fGrid)
    {
       return updatePageFromMRUMembers(originalPage, fGrid, false);    
    }
    
    /**
     * Only when MRU is enabled and MRU members are loaded: each member named in the page is
     * recorded, then the page string is rebuilt from the MRU member of every page dimension.
     * Otherwise the original page is returned.
     */
    private String updatePageFromMRUMembers(String originalPage, HspFormGrid fGrid,
                                            boolean expandUserVars)
    {
        String returnPage = originalPage;
        HspPrefs prefs    = getPreferencesOrDefault();
        StringBuffer sb   = new StringBuffer();

        if ( prefs.getEnableMRU() && MRUMembers != null )
        { 
            if (originalPage != null && originalPage.length() > 0) 
            {
                // Update the MRU members from the page; a name that is not a
                // regular member is looked up as a DTS member, and its DTS
                // name is used instead of the regular member name
                Vector pageList = HspCSM.parseNamesFromString(originalPage, true);
	            boolean isDTSMember;

                for ( int p=0; p<pageList.size(); p++ ) 
                {
                    isDTSMember = false;
                    String pagePart = pageList.elementAt(p).toString();

                    HspMember mbr = getMemberByName(pagePart);
                    if ( mbr == null ) 
                    {
                      // A name that is not a regular member is tried as a DTS member; isDTSMember
                      // is set even if that lookup fails, but a null member is skipped below.
                      mbr = HspUtils.getDTSMemberByName(pagePart, hspDEDB);
                      isDTSMember = true;
                    }

                    if ( mbr != null ) 
                    {
                        HspFormCell cell = fGrid.getPageMember(mbr.getId(), isDTSMember ? pagePart 
                                          : mbr.getMemberName(), mbr.getDimId());
                        
                        if(cell != null)
                            MRUMembers.update(cell.getDimId(), cell.getMbrId());
                        
                        if ( expandUserVars ) 
                        {
                            int access = getAccess(mbr);
                            int flags = 3;
                            HspDimension dim = hspDEDB.getDimRoot(mbr.getDimId());
                            if ( dim.getEnforceSecurity() 
                              && ( !dim.getEnforceSecurity() || (flags & access) <= 0) ) 
                            {
                              throw new NotEnoughAccessException("MSG_NOT_ENOUGH_ACCESS_VIEW_FORM");
                            }
                            // When a user variable stands in for this member, the member itself is
                            // also recorded as most recently used.
                            if ( fGrid.isUserVarReplaced(mbr, dim, access, 
                                                         getUserVariables(mbr.getDimId())) )
                              MRUMembers.update(mbr.getDimId(), mbr.getId());
                        }
                    }
                    
                }
            }

            if ( fGrid.getNumPageDims()>0)
            {
                int[] pageDimIds = fGrid.getPageDimIds();

                if ( pageDimIds != null ) 
                {
                    int memberId = -1;
      	            String pageName = null;

                    for ( int p=0; p<pageDimIds.length; p++ )  
                    {
                        int dimId = pageDimIds[p];
      
                        memberId = MRUMembers.get(dimId);
                        // Dimensions whose page name comes back null are left out, so with two
                        // page dimensions and a null first name the rebuilt page holds only the
                        // second name.
                        pageName = fGrid.getPageMemberForSharedMem(p, dimId, memberId, hspDEDB, getSessionId());
                        
                        if (pageName != null) {
                            if (sb.length() > 0) sb.append(",");
                            sb.append(HspUtils.addQoutesIfNeeded(pageName));
                        }    
                    }    
                }    
            }    
        }    

        // The original page is kept when the rebuild produced no names.
        if (sb != null && sb.length() > 0) returnPage = sb.toString();
        
        return returnPage;
    }    

    /**
     * Records the POV members first and then the current page members; null lists and null cells
     * are skipped.
     */
    private void updateMRUMembers(HspFormGrid fGrid)
                                  
    {
        HspPrefs prefs = getPreferencesOrDefault();
           
        if ( prefs.getEnableMRU() && MRUMembers != null )
        {			
            HspFormCell cell = null;
            Vector povs = fGrid.getPOVs();
		
            if ( povs != null )
            {
            	for ( int p=0; p<povs.size(); p++ )
		{
                    cell = (HspFormCell) povs.elementAt(p);
                    
                    if ( cell != null )
                      MRUMembers.update(cell.getDimId(), cell.getMbrId());
                }
            }

            HspFormCell[] page = fGrid.getCurrentPage();
            
            if ( page != null )
            {
                for ( int p=0; p<page.length; p++ )
                {
                    cell = page[p];            
                    if ( cell != null )
                        MRUMembers.update(cell.getDimId(), cell.getMbrId());
                }
            }
        }    
    }    
}

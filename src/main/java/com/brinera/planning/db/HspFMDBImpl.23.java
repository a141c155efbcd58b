package com.brinera.planning.db;
import com.brinera.calcmgr.beans.CoreBean;
import com.brinera.hbr.api.thin.HBRParam;
import com.brinera.planning.HspAsyncJobsManager;
import com.brinera.planning.HspBusinessRulesManager;
import com.brinera.planning.calcmgr.HspCalcMgr;
import com.brinera.planning.calcmgr.HspCalcMgrKey;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspWebGrid;
import com.brinera.planning.sql.HspCBAppContent;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspCalcMgrRule;
import com.brinera.planning.sql.HspCalcMgrRuleSet;
import com.brinera.planning.sql.HspCalcMgrVariable;
import com.brinera.planning.sql.HspCell;
import com.brinera.planning.sql.HspCellNote;
import com.brinera.planning.sql.HspCellNoteCell;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailCell;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspExtXact;
import com.brinera.planning.sql.HspExtXactDetail;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormCalc;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormMember;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspPlanningUnit;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspTextCellValue;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAppContentAction;
import com.brinera.planning.sql.actions.HspFormContentAction;
import com.brinera.planning.sql.actions.HspTextCellValueAction;
import com.brinera.planning.sql.keydef.CBFormContentKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsExtSysIdentifierKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsXactIdKeyDef;
import com.brinera.planning.sql.keydef.HspExtXactDetailsXactIdPuIdUserIdKeyDef;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HspFMDBImpl implements HspFMDB 
{   
    private static final HspODLLogger logger = HspODLLogger.getLogger();
    private HspUpdateableCache<HspExtXactDetail> extXactDetailsCache;
    
    private HspSecDB hspSecDB;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;
    private HspDEDB hspDEDB;
    
    private HspExtXactDetailsExtSysIdentifierKeyDef extXactExtSystemIdentifierDetailsKeyDef = HspExtXactDetailsExtSysIdentifierKeyDef.EXT_XACT_DETAIL_EXT_SYSTEM_XACT_IDENTIFIER_KEY;
    private HspExtXactDetailsXactIdPuIdUserIdKeyDef extXactDetailsXactIdPuIdUserIdKeyDef = HspExtXactDetailsXactIdPuIdUserIdKeyDef.EXT_XACT_DETAIL_XACTID_PUID_USERID_KEY;
    private HspExtXactDetailsXactIdKeyDef extXactDetailsXactIdKeyDef = HspExtXactDetailsXactIdKeyDef.EXT_XACT_DETAIL_XACTID_KEY;
    private HspBusinessRulesManager rulesMgr = null;
    private CBFormContentKeyDef cbFormContentKeyDef = CBFormContentKeyDef.FORM_ID_EXTENSION_ID_KEY_DEF;
    private HspUpdateableCache<HspCBFormContent> formsContentCache;
    private HspUpdateableCache<HspCBAppContent> appContentCache;
    
    /**
     * Adapts HspCalcMgr to HspBusinessRulesManager. Each lookup builds an HspCalcMgrKey from the
     * plan type and session.
     */
    class CalcMgrWrapper implements HspBusinessRulesManager 
    {
        private HspCalcMgr calcMgr;
        
        public HBRParam[] getRTPs(String ruleName, int iPlanType, int sessionId) throws Exception
        {
            HBRParam[] rtps = null;
            
             {
                HspCalcMgrKey calcMgrKey =  getCalcMgrKey(iPlanType, sessionId);
                rtps = calcMgr.getRTPs(calcMgrKey, ruleName);
            }
            return rtps;
        }
    
        public Object getRule(int iPlanType, int sessionId, String ruleName)
        { 
            HspCalcMgrRule rule = null; 
            
             { 
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
                rule = (HspCalcMgrRule)calcMgr.getRule(calcMgrKey, ruleName); 
            } 
            return rule; 
        } 
    
        /**
         * Sequences are keyed by session alone; no plan type goes into the key.
         */
        public Object getSequence(int sessionId, String seqName)
        {
            HspCalcMgrRuleSet ruleSet = null; 
            
             { 
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(sessionId);
                ruleSet = (HspCalcMgrRuleSet)calcMgr.getSequence(calcMgrKey, seqName); 
            } 
            return ruleSet; 
        } 
        
        public Object getVariable(int iPlanType, int sessionId, String varName, String ruleName)
        {
            HspCalcMgrVariable var = null; 
            
             { 
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);
                var = (HspCalcMgrVariable)calcMgr.getVariable(calcMgrKey, varName, ruleName); 
            } 
            return var; 
        } 
    
        public HBRParam[] getSequenceRTPs(String seqName, int iPlanType, int sessionId) throws Exception
        { 
            HBRParam[] rtps = null;
            
             {  
                HspCalcMgrKey calcMgrKey = getCalcMgrKey(iPlanType, sessionId);                
                rtps = calcMgr.getSequenceRTPs(calcMgrKey, seqName);
            } 
            return rtps;
        }
        
        /**
         * Maps each calculation or sequence name to its description, with null descriptions
         * replaced by "" so values are never null. A repeated name keeps the last description
         * seen. A null list gives an empty map.
         */
        public Map getFormCalcDetails(int planType,int sessionId, boolean isRule)
        {
            HashMap retMap=new HashMap();
            CoreBean hbrCalcList[]=null;
            if(isRule)
            {
                hbrCalcList=getCalcMgrCalcList(planType,sessionId);
                if(hbrCalcList!= null)
                {
                    for(int i=0;i<hbrCalcList.length;i++)
                    {
                        retMap.put(hbrCalcList[i].getName(), hbrCalcList[i].getDescription() !=null ? hbrCalcList[i].getDescription() : "");
                    }
                }
            }
            else
            {
                CoreBean hbrSequenceList[]=null;
                hbrSequenceList=getCalcMgrSequences(planType,sessionId);
                if(hbrSequenceList != null)
                {                   
                    for(int i=0;i<hbrSequenceList.length;i++)
                    {
                        retMap.put(hbrSequenceList[i].getName(), hbrSequenceList[i].getDescription() !=null ? hbrSequenceList[i].getDescription() : "");
                    }
                }
            }
            
            return (Map)(retMap);
            
        }
        
        /**
         * Copies the description of the first calculation or sequence whose name equals formCalc's
         * name. The match is exact and case-sensitive. The copied description may be null.
         * formCalc's name must not be null. When nothing matches or the list is null, formCalc is
         * left unchanged and false is returned.
         */
        public boolean setFormCalcDetails(HspFormCalc formCalc, int planType, int sessionId, boolean isRule) 
        {
            boolean matchFound=false;
           
            CoreBean hbrCalcList[]=null;
            CoreBean hbrSequenceList[]=null;
            if(isRule)
            {
                hbrCalcList=getCalcMgrCalcList(planType, sessionId);
                if(hbrCalcList!= null)
                {
                    for(int i=0;i<hbrCalcList.length;i++)
                    {
                        if(formCalc.getCalcName().equals(hbrCalcList[i].getName()))
                        {
                            formCalc.setCalcDescription(hbrCalcList[i].getDescription());
                            matchFound=true;
                            break;
                        }
                    }
                    
                }
            }
            else
            {
                hbrSequenceList=getCalcMgrSequences(planType, sessionId);
                if(hbrSequenceList != null)
                {                   
                    for(int i=0;i<hbrSequenceList.length;i++)
                    {
                        if(formCalc.getCalcName().equals(hbrSequenceList[i].getName()))
                        {
                            formCalc.setCalcDescription(hbrSequenceList[i].getDescription());
                            matchFound=true;
                            break;
                        }
                    }                   
                }
            }
            return matchFound;
        }

		/**
		 * Always reports true; no connection is checked.
		 */
		@Override
		public boolean isConnectionValid() {
			return true;
		}
		
		/**
		 * Always throws, so any caller going through this wrapper must handle
		 * UnsupportedOperationException.
		 */
		@Override
		public void migrateIdentities(int sessionId) throws Exception {
			throw new UnsupportedOperationException("Operation migrateIdentities(sessionId) is not supported by " + getClass().getName());
		}
    }

    private List runningRules = new ArrayList();
    private int maxWaitForRule = -1;
    private int hbrMonitorDelay = -1;
    private boolean monitorRunningRules = false;
    private boolean rulesMonitorStarted = false;
    
    /**
     * Returns the list object itself, not a copy, so changes made by callers are seen here.
     */
    public List getRunningRules() {
        return runningRules;
    }
    
    /**
     * Answers from the async jobs manager; runningRules is not consulted.
     */
    public boolean hasRunningRule(int sessionId) {
        boolean hasRunningRule = HspAsyncJobsManager.getInstance().hasRunningJob(sessionId);

        return hasRunningRule;
    }
    
    /**
     * If rulesMgr is a CalcMgrWrapper, this throws UnsupportedOperationException.
     */
    public void migrateIdentities(int sessionId) throws Exception
    {
        this.rulesMgr.migrateIdentities(sessionId);
    }
    
    
    
    
    /**
     * Loads all supporting-detail cells and items for the plan type and joins items to cells. It
     * returns one HspColumnDetail per cell that has at least one item and fully resolvable
     * members, in the order the cells were loaded.
     */
    public Vector<HspColumnDetail> getColumnDetailsForPlanType(int planType)
            throws Exception {
        if(hspDEDB.getCubeByPlanType(planType) == null)
            throw null;
        
        String params[] = { Integer.toString(planType) };
         
        Vector<HspColumnDetailCell> columnDetailCellsList = new JDBCCacheLoader<HspColumnDetailCell>(
                HspColumnDetailCell.class,
                "SQL_GET_ALL_COLUMN_DETAIL_INTERSECTIONS_WITH_PLAN_TYPE",
                params, hspSQL).loadObjects();
      
         
        Vector<HspColumnDetailItem> columnDetailItemsList = new JDBCCacheLoader<HspColumnDetailItem>(
                HspColumnDetailItem.class,
                "SQL_GET_ALL_COLUMN_DETAIL_ITEMS_WITH_PLAN_TYPE", params,
                hspSQL).loadObjects();
         
        Vector<HspColumnDetail> columnDetails = new Vector<HspColumnDetail>(columnDetailCellsList.size());
        
        if(columnDetailItemsList != null){
            
            // Cells are keyed by detail id. If two cells share an id, the later one replaces the
            // earlier in the map, and items attach only to that later cell.
            Map<Integer,HspColumnDetailCell> colDtlsMap = new HashMap<Integer,HspColumnDetailCell>();
            
             
            for (int i = 0; i < columnDetailCellsList.size(); i++) { 
                HspColumnDetailCell colDtlCell = (HspColumnDetailCell)columnDetailCellsList.get(i);
                colDtlsMap.put(new Integer(colDtlCell.getDetailId()), colDtlCell);
            } 
             
            for (int j = 0; j < columnDetailItemsList.size(); j++) {
                HspColumnDetailItem item = (HspColumnDetailItem)columnDetailItemsList.get(j);
                
                
                // An item's getId() is matched against a cell's getDetailId(). Items with no
                // matching cell are dropped without a log entry.
                Integer idKey = new Integer(item.getId());
                HspColumnDetailCell colDtl = (HspColumnDetailCell)colDtlsMap.get(idKey);
                if(colDtl != null){
                    colDtl.addDetailItem(item);
                } 
            }
            
             
            // The lists and the map are cleared only after the join. The cells still hold their
            // items through addDetailItem.
            columnDetailItemsList.clear();
            colDtlsMap.clear();
             
            
            // getDims() of each cell is read in the same order as these indexed dimension ids, so
            // the two arrays must line up position by position.
            int[] dimIds = hspDEDB.getIndexedDimIds();
            
            
            for (int i = 0; i < columnDetailCellsList.size(); i++) { 
                HspColumnDetailCell colDtlCell = (HspColumnDetailCell)columnDetailCellsList.get(i);
                if(colDtlCell.getDetailItems().isEmpty() == false){
                  HspFormCell[] formCells = createFormCells(dimIds, colDtlCell);
                
                  // Null form cells mean a member id could not be resolved, so this detail is
                  // skipped rather than returned with partial coordinates.
                  if(formCells != null)
                            columnDetails.add(new HspColumnDetail( formCells, colDtlCell.getPlanType(), 
                                        (HspColumnDetailItem[])colDtlCell.getDetailItems().toArray(new HspColumnDetailItem[colDtlCell.getDetailItems().size()] )));
                else
                    logger.fine( "Ignoring invalid supporting detail column detail ({0}.", colDtlCell.getDetailId());
                }
                else
                    logger.fine( "Ignoring column detail ({0}): No column detail Items found.", colDtlCell.getDetailId());
            }
            
       
        }
        
        return columnDetails; 
    }
    

 
    /**
     * Pairs memberIds[i] with dimIds[i] only up to the shorter of the two arrays. Ids of zero or
     * below mean no member on that dimension and are skipped. For example, dims {5, 0, 12} with
     * dimIds {1, 2, 3} yield two cells: member 5 of dimension 1 and member 12 of dimension 3. A
     * single positive id that does not resolve returns null, which discards the whole cell. If
     * every id is zero or below, the result is an empty array, not null.
     */
    private HspFormCell[] createFormCells(int[] dimIds, HspCell cellObj) {

        List<HspFormCell> formCells = new ArrayList<HspFormCell>();
        int[] memberIds = cellObj.getDims();
        for (int i = 0; (i < memberIds.length) && (i < dimIds.length); i++) {
            int memId = memberIds[i];
            if (memId > 0) {
                HspMember member = hspDEDB.getDimMember(dimIds[i], memId);
                if(member == null)
                    return null;
                formCells.add(new HspFormCell(new HspFormMember(member)));
            }
        }

        return (HspFormCell[])formCells.toArray(new HspFormCell[formCells.size()]);
    }
    
 
    /**
     * Throws IllegalArgumentException for a plan type with no cube. Notes with null or empty
     * contents and notes whose coordinates do not resolve are both skipped and logged with the
     * same message.
     */
    public Vector<HspCellNote> getCellNoteAndAttachsForPlanType(int planType)
            throws Exception {

        logger.entering(planType);
        
        if( hspDEDB.getCubeByPlanType(planType) == null)
            throw new IllegalArgumentException("planType");
        
        String params[] = { Integer.toString(planType) };
        
        Vector cellNoteList = new JDBCCacheLoader<HspCellNoteCell>(
                HspCellNoteCell.class,
                "SQL_GET_ALL_CELL_NOTES_AND_ATTACHS_WITH_PLAN_TYPE",
                params, hspSQL).loadObjects();
         
        Vector<HspCellNote> cellNotes =  new Vector<HspCellNote>(cellNoteList.size());
        if(cellNoteList != null){
            int[] dimIds = hspDEDB.getIndexedDimIds();
            for (int i = 0; i < cellNoteList.size(); i++) { 
                HspCellNoteCell cellNoteCell = (HspCellNoteCell)cellNoteList.get(i);
                String content = cellNoteCell.getContents();
                // An empty string counts as no content, the same as null.
                if(content != null && content.length() > 0 ){
                    HspFormCell[] formCells = createFormCells(dimIds, cellNoteCell);
                    if(formCells != null){
                        HspCellNote cellNote = new HspCellNote();
                        cellNote.setPlanType(cellNoteCell.getPlanType());
                        cellNote.setNoteId(cellNoteCell.getNoteId());
                        cellNote.setNoteType(cellNoteCell.getNoteType());
                        cellNote.setCoordinates(formCells);
                        cellNote.setContents(cellNoteCell.getContents());
                        cellNote.setAuthorID(cellNoteCell.getAuthorId());
                        cellNote.setModified(cellNoteCell.getModified());
                        cellNote.setTitle(cellNoteCell.getTitle());
                        cellNotes.add(cellNote);
                    }
                    else 
                        logger.fine( "Ignoring cell note/attachment for invalid cell with cell note/attach id:{0}.", cellNoteCell.getNoteId());                 
                }
                
                else
                    logger.fine( "Ignoring cell note/attachment for invalid cell with cell note/attach id:{0}.", cellNoteCell.getNoteId());
            }
          
        }
        
        logger.exiting(); 
        return cellNotes; 
    }
    
    /**
     * Runs with a null user; code 0 queues an insert.
     */
    public void addTextInCellVal(HspTextCellValue textCellValue) throws Exception 
    {
        logger.entering( textCellValue);
        HspActionSet actionSet = new HspActionSet(hspSQL, null);
        actionSet.addAction(new HspTextCellValueAction(), 0, textCellValue);  
        actionSet.doActions();
        logger.exiting();
        
    }
    
    /**
     * Members come from formDef, while attributes, name, plan type and the empty-block setting
     * come from the web grid's form. That form is then set as the override on the new grid.
     */
    public HspFormGrid generateDataGrid(HspWebGrid sourceWebGrid, HspFormDef formDef, 
            int sessionId) throws Exception
    {
     	HspFormGrid grid = null;
        
        HspForm form = sourceWebGrid.form;       
        Vector formMembers = formDef.getAllMembers();
        HspFormGrid formGrid = generateFormGrid(
        		formMembers, 
        		getFormAttributes(form.getId(), sessionId), form.enableCustomAttributeDisplay(), form.getName(),
        		form.getPlanType(), false, form.getSuppressEmptyBlocks(), sessionId);
        formGrid.setOverrideForm(form);
        grid = formGrid;
            
        return grid;
    }
    
    /**
     * The cache key combines the form id and the extension GUID, so the same GUID can hold
     * separate content per form.
     */
    public HspCBFormContent getCBFormContent(int formId, String GUID, int sessionId) throws Exception
    {    
        return formsContentCache.getObject(cbFormContentKeyDef, 
                cbFormContentKeyDef.createKeyFromFormIdExtensionId(formId, GUID));
    }
    
    public HspCBAppContent getCBAppContent(String GUID, int sessionId) throws Exception
    {  
        return appContentCache.getObject(GUID);
    }
    
    public Vector<HspCBAppContent> getCBAppContents(int sessionId) throws Exception
    {      
        return appContentCache.getUnfilteredCache();
    }
    
    public Vector<HspCBFormContent> getCBFormContents(int sessionId) throws Exception
    {    
        return formsContentCache.getUnfilteredCache();
    }

    /**
     * Add, update and delete all follow one pattern: resolve the session's user, queue an action
     * with code 0, 1 or 2 through the matching Value method, then run the set. The outer and inner
     * methods both synchronize on this instance. Java locks are reentrant, so the nested call does
     * not block.
     */
    public synchronized void addCBFormContent(HspCBFormContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        addFormContentValue(cbFormContent, actionSet, sessionId);
        
        actionSet.doActions();
    }
    
    /**
     * Only queues the insert (code 0); the caller must run doActions on the set. verify is called
     * before anything is queued.
     */
    protected synchronized void addFormContentValue(HspCBFormContent cbFormContent, HspActionSet actionSet, int sessionId)  
    {
        hspStateMgr.verify(sessionId); 
        HspFormContentAction action = new HspFormContentAction();
        actionSet.addAction(action, 0, cbFormContent);  
        
    }
    
    public synchronized void updateCBFormContent(HspCBFormContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        updateFormContentValue(cbFormContent, actionSet, sessionId);
        actionSet.doActions();
    } 
    
    /**
     * Only queues the update (code 1); the caller must run doActions on the set.
     */
    public synchronized void updateFormContentValue(HspCBFormContent cbFormContent, HspActionSet actionSet, int sessionId)   
    {
        hspStateMgr.verify(sessionId);      
        HspFormContentAction action = new HspFormContentAction();
        actionSet.addAction(action, 1, cbFormContent);
        
    } 
    public synchronized void deleteCBFormContent(HspCBFormContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        deleteFormContentValue(cbFormContent, actionSet, sessionId);
        actionSet.doActions();
    }
    /**
     * Unlike the add and update variants, this runs the action set itself, so anything already
     * queued in actionSet executes now too.
     */
    public synchronized void deleteFormContentValue(HspCBFormContent cbFormContent, HspActionSet actionSet, int sessionId)  throws Exception   
    {
        hspStateMgr.verify(sessionId); 
        actionSet.addAction(new HspFormContentAction(), 2, cbFormContent); 
        actionSet.doActions();
    }
    
    public synchronized void addCBAppContent(HspCBAppContent cbAppContent, int sessionId ) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        addAppContentValue(cbAppContent, actionSet, sessionId);     
        actionSet.doActions();
    }
    protected synchronized void addAppContentValue(HspCBAppContent cbAppContent, HspActionSet actionSet , int sessionId)  
    {
        hspStateMgr.verify(sessionId); 
        actionSet.addAction(new HspAppContentAction(), 0, cbAppContent);   
    }
    
    public synchronized void updateCBAppContent(HspCBAppContent cbAppContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);
        updateAppContentValue(cbAppContent, actionSet, sessionId);         
        actionSet.doActions();
    } 
    
    public synchronized void updateAppContentValue(HspCBAppContent cbAppContent, HspActionSet actionSet, int sessionId)   
    {
        hspStateMgr.verify(sessionId);     
        actionSet.addAction(new HspAppContentAction(), 1, cbAppContent); 
        
    }
    
    public synchronized void deleteCBAppContent(HspCBAppContent cbFormContent, int sessionId) throws Exception 
    {
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(
                hspSQL, user);

        deleteAppContentValue(cbFormContent, new HspActionSet(hspSQL, user), sessionId); 
        actionSet.doActions();
    }
    
    /**
     * Runs the action set itself, so anything already queued in actionSet executes now too.
     */
    public synchronized void deleteAppContentValue(HspCBAppContent cbFormContent, HspActionSet actionSet, int sessionId) throws Exception   
    {             
        hspStateMgr.verify(sessionId);
        actionSet.addAction(new HspAppContentAction(), 2, cbFormContent);
        actionSet.doActions();
    }
    
    /**
     * Looks up by the external system's transaction identifier after verifying the session.
     */
    public HspExtXactDetail getExtXactDetail(String extSystemXactIdentifier, int sessionId) throws Exception 
    {        
        hspStateMgr.verify(sessionId); 
        return (HspExtXactDetail) extXactDetailsCache.getObject(extXactExtSystemIdentifierDetailsKeyDef, 
                extSystemXactIdentifier);
    }
    
    /**
     * Returns null, not an empty vector, when the scenario and version have no transaction.
     * Results are limited to the given unit and the session's user.
     */
    public Vector<HspExtXactDetail> getExtXactDetail(int scenarioId, int versionId, int puId, int sessionId) throws Exception
    {
        HspExtXact xact = getExtXact(scenarioId, versionId, sessionId);
        if (xact == null) return null;
        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        return extXactDetailsCache.getObjects(extXactDetailsXactIdPuIdUserIdKeyDef, 
                extXactDetailsXactIdPuIdUserIdKeyDef.createKeyFromXactIdPUIdUserId(xact.getIdForCache(), puId, user.getIdForCache()));
    }

    /**
     * Returns null for a null unit or when no transaction exists. The key joins transaction, unit
     * and user ids, so each user has a separate detail per unit.
     */
    public HspExtXactDetail getExtXactDetail(HspPlanningUnit pu, int sessionId  ) throws Exception 
    {   
        hspStateMgr.verify(sessionId);
        
        if (pu == null) 
            return null;

        HspExtXact xact = getExtXact(pu.getScenarioId(), pu.getVersionId(), sessionId);

        if (xact == null)
            return null;

        HspUser user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        return (HspExtXactDetail) extXactDetailsCache.getObject(extXactDetailsXactIdPuIdUserIdKeyDef, 
                extXactDetailsXactIdPuIdUserIdKeyDef.createKeyFromXactIdPUIdUserId(xact.getIdForCache(), pu.getId(), user.getIdForCache()));
    }
    /**
     * Returns every detail of one transaction, across all units and users.
     */
    private Vector<HspExtXactDetail> getXactDetails (int xactId, int sessionId)
    {
        hspStateMgr.verify(sessionId);
        return (Vector<HspExtXactDetail>)extXactDetailsCache.getObjects(extXactDetailsXactIdKeyDef, 
                extXactDetailsXactIdKeyDef.createKeyFromXactIdId(xactId)  );
    }
}

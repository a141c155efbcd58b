package com.brinera.planning.db;
import com.brinera.planning.FormInUseException;
import com.brinera.planning.HspCheckOutFormException;
import com.brinera.planning.HspException;
import com.brinera.planning.HspFormWithViewException;
import com.brinera.planning.HspJS;
import com.brinera.planning.NotLoggedInException;
import com.brinera.planning.TTLMap;
import com.brinera.planning.odl.HspODLLogger;
import com.brinera.planning.olap.HspFormCell;
import com.brinera.planning.olap.HspFormGrid;
import com.brinera.planning.olap.HspLRO;
import com.brinera.planning.olap.HspOLAP;
import com.brinera.planning.olap.HspOlapException;
import com.brinera.planning.sql.HspCBFormContent;
import com.brinera.planning.sql.HspColumnDetail;
import com.brinera.planning.sql.HspColumnDetailItem;
import com.brinera.planning.sql.HspCompositeForm;
import com.brinera.planning.sql.HspForm;
import com.brinera.planning.sql.HspFormAdHocOptions;
import com.brinera.planning.sql.HspFormCheckOut;
import com.brinera.planning.sql.HspFormDef;
import com.brinera.planning.sql.HspFormFolder;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspSystemCfg;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.HspViewMapObject;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspCheckOutFormAction;
import com.brinera.planning.sql.actions.HspCompositeFormAction;
import com.brinera.planning.sql.actions.HspDefaultWFPrefAction;
import com.brinera.planning.sql.actions.HspFormAction;
import com.brinera.planning.sql.actions.HspFormAdHocOptionsAction;
import com.brinera.planning.sql.actions.HspFormContentAction;
import com.brinera.planning.sql.actions.HspFormDefAction;
import com.brinera.planning.sql.keydef.HspCheckOutFormUserIdFormIdKeyDef;
import com.brinera.planning.sql.keydef.HspCheckOutFormUserIdKeyDef;
import com.brinera.planning.sql.keydef.HspFormCheckOutFormIdKeyDef;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Form persistence, form checkouts, in-memory edit locks, LRO calls and substitution variable
 * caching. Edit locks live only in inUseForms of this instance. A form has at most one lock entry
 * at a time, and acquireLock and releaseLock are the only writers shown.
 */
public class HspFMDBImpl 
    implements HspFMDB
{
    private HspUpdateableCache<HspFormCheckOut> checkOutFormCache;
    private HspCheckOutFormUserIdFormIdKeyDef checkOutFormKeyDef = HspCheckOutFormUserIdFormIdKeyDef.CHECK_OUT_FORM_USER_ID_FORM_ID_KEY;
    private HspSecDB        hspSecDB;
    private HspJS           hspJS;
    private HspOLAP         hspOLAP;
    // Local reference to the HspState Manager
    private HspStateMgr     hspStateMgr;
    private HspSQL          hspSQL;
    private HspWFPrefDB     wfPrefDB;
    
    // form id -> id of the session holding the lock
    private Hashtable<Integer, Integer> inUseForms = new Hashtable<>();
    
    /**
     * Lifetime given to each per-plan-type TTLMap created in getSubstitutionValue. The app and
     * server caches do not get it from this class.
     */
    private int SUBST_VAR_CACHE_LIFETIME = 300000;
    /**
     * Each of these three maps is dereferenced without a null check by clearSubstitutionCache and
     * getSubstitutionValue, so all three must be set before either runs. essVarCache_DB maps a
     * plan type (Integer) to its own name-to-value map. The app and server maps hold names and
     * values directly.
     */
    private Map essVarCache_Server = null;
    private Map essVarCache_App = null;
    private Map essVarCache_DB = null;
    
    private HspFormCheckOutFormIdKeyDef formCheckOutFormIdKeyDef = HspFormCheckOutFormIdKeyDef.FORM_CHECK_OUT_FORM_ID_KEY;
    private HspCheckOutFormUserIdKeyDef formCheckOutUserIdKeyDef = HspCheckOutFormUserIdKeyDef.CHECK_OUT_FORM_USER_ID_KEY;
	
	private HspCellContentsBlockManager cellContentsBlockManager = new HspCellContentsBlockManager();
	
	

    /*
     * Checks out the specified form if offline is enabled.
     *
     * @param    formId id of the form to checkout
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public synchronized HspFormCheckOut checkOutForm(int formId, int sessionId) 
        throws Exception
    {
        // checkOutForm, checkInForm and the getFormCheckOut* methods share this object's monitor.
        // The duplicate check and the add therefore cannot interleave with another checkout or
        // check-in here.
        logger.entering();
        HspFormCheckOut                checkOutFormObj = null;
        
        // Verify the logged in user
        hspStateMgr.verify(sessionId);
        HspUser                actionUser = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        int actionUserId = hspStateMgr.getUserId(sessionId);
        HspActionSet        actionSet = new HspActionSet(hspSQL, actionUser);
        
        // Lets first check if this form is already checked out or not by this user
        checkOutFormObj = getFormCheckOut(formId,sessionId);
        HspSystemCfg        cfg = hspJS.getSystemCfg();
        
        // With a null config, nothing is created or checked. The result is whatever
        // getFormCheckOut returned, which may be null.
        if (null != cfg)
        {
            if (false == cfg.isOfflineEnabled())
            {
                throw new IllegalArgumentException("Application is not offline enabled");
            }

            if (checkOutFormObj != null)
            {
                throw new IllegalArgumentException("This form is already loaded");
            }

            checkOutFormObj = new HspFormCheckOut();
            checkOutFormObj.setFormId(formId);
            checkOutFormObj.setUserId(actionUserId);
            actionSet.addAction(new HspCheckOutFormAction(), 0, checkOutFormObj);
            actionSet.doActions();
           
        }
        logger.exiting();
        return checkOutFormObj;
    }


    /*
     * Checks in the specified form
     *
     * @param    formId id of the form to check in
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public synchronized void checkInForm(int formId, int sessionId) 
        throws Exception
    {
        logger.entering();
        hspStateMgr.verify(sessionId);

        HspUser                actionUser = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        HspActionSet        actionSet = new HspActionSet(hspSQL, actionUser);
        // The checkout is looked up for the session's user, so users can check in only their own
        // checkout. A missing checkout is rejected before the offline check.
        HspFormCheckOut        hspCheckOutForm = getFormCheckOut(formId, sessionId);
    
        if (hspCheckOutForm == null)
        {
            throw new IllegalArgumentException("The checkout object is null");
        } 
     
        HspSystemCfg        cfg = hspJS.getSystemCfg();
        
        // With a null config, the checkout stays in place and the method returns normally.
        if (null != cfg)
        {
            if (false == cfg.isOfflineEnabled())
            {
                throw new IllegalArgumentException("Application is not offline enabled");
            }

        
            actionSet.addAction(new HspCheckOutFormAction(), 2, hspCheckOutForm);
            actionSet.doActions();
        }
        logger.exiting();
    }


    /*
     * Moves the specified form to the destination folder.
     *
     * @param    formDef form definition to move
     * @param    newParentFolder folder to which the object is to be moved
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void moveForm(HspFormDef formDef, HspFormFolder newParentFolder, int sessionId)
        throws Exception
    {
        HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        
        if (null == formDef)
        {
            throw new IllegalArgumentException("FormDef object is null");
        }

        if (null == formDef.getBaseForm())
        {
            throw new IllegalArgumentException("The form object is null");
        }

        HspActionSet        actionSet = new HspActionSet(hspSQL, user);

        // newParentFolder must be non-null. A move to the current parent is rejected before the
        // lock is taken.
        if  (formDef.getBaseForm().getParentId() == newParentFolder.getId())
        {
            throw new HspException("MSG_MOVE_INVALID");
        }

        // Acquire lock
        acquireLock(formDef.getBaseForm().getId(), sessionId);

        // Now move the form
        Object[]        paramArray = new Object[2];
        
        paramArray[0] = formDef.getBaseForm();
        paramArray[1] = newParentFolder;
        
        actionSet.addAction(new HspFormAction(), 3, paramArray);
        actionSet.doActions();
        releaseLock(formDef.getBaseForm().getId(), sessionId);
    }

    @Override
    public void moveForm(HspCompositeForm compositeForm, HspFormFolder newParentFolder, int sessionId)
        throws Exception
    {
        HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
        
        if (null == compositeForm)
        {
            throw new IllegalArgumentException("FormDef object is null");
        }

        HspActionSet        actionSet = new HspActionSet(hspSQL, user);

        if  (compositeForm.getParentId() == newParentFolder.getId())
        {
            throw new HspException("MSG_MOVE_INVALID");
        }

        // Acquire lock
        acquireLock(compositeForm.getId(), sessionId);

        // Now move the form
        Object[]                paramArray = new Object[2];
        HspCompositeForm        tempCompositeForm = null;
        
        // The action is given the result of cloneForUpdate, while the plain-form overload passes
        // getBaseForm() directly.
        tempCompositeForm = compositeForm.cloneForUpdate();
        paramArray[0] = tempCompositeForm;
        paramArray[1] = newParentFolder;

        actionSet.addAction(new HspCompositeFormAction(), 
                												3, 
																				paramArray);
        actionSet.doActions();
        releaseLock(compositeForm.getId(), sessionId);
    }


    /*
     * Updates the specified form to the DB.
     *
     * @param    inFormDef FormDef object to be updated
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void updateForm(HspFormDef inFormDef, int sessionId) 
        throws Exception
    {
        // Any existing checkout of the form blocks this update.
        updateForm(inFormDef, false, sessionId);
    }

    /*
     * Updates the specified form to the DB.
     *
     * @param    inFormDef FormDef object to be updated
     * @param        disregardCheckoutForms do not consider exceptions from any checkout objects and
     *                            update regardless.
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void updateForm(HspFormDef inFormDef, boolean disregardCheckoutForms, int sessionId) 
        throws Exception, HspCheckOutFormException
    {
        logger.entering(inFormDef, disregardCheckoutForms, sessionId);
    
        // Check if there is any form checkout object available for this form
        // and then throw an exception
        if (!disregardCheckoutForms)
        {
            Vector<HspFormCheckOut>        formCheckOuts = getFormCheckOutsForForm(inFormDef.getIdForCache(), sessionId);
        
            if (formCheckOuts != null)
            {
                Iterator<HspFormCheckOut> checkOutsItor = formCheckOuts.iterator();
            
                if (checkOutsItor.hasNext()){
                    HspFormCheckOut    checkOutFormObj = checkOutsItor.next();
            
                    throw new HspCheckOutFormException(checkOutFormObj.getFormId(), 
                                                       checkOutFormObj.getUserId());
                }
            }
        }
    
       // Verify the logged in user
       hspStateMgr.verify(sessionId);
       HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        HspActionSet                actionSet = new HspActionSet(hspSQL, user);
        // The form definition and its ad hoc options are queued and then written in a single
        // doActions.
        actionSet.addAction(new HspFormDefAction(), 1, inFormDef);
        
        HspForm                form;
        HspFormAdHocOptions        adHocOptions;
        
        if (inFormDef != null)
        {
            form = inFormDef.getBaseForm();
            
            if (form != null)
            {
                adHocOptions = form.getAdHocOptions();
                
                if (adHocOptions != null)
                {
                    actionSet.addAction(new HspFormAdHocOptionsAction(), 1, adHocOptions);
                }
            }
        }

        actionSet.doActions();
        logger.exiting();
    }




    /*
     * Deletes the specified form from DB.
     *
     * @param    formDef FormDef object to be deleted
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void deleteForm(HspFormDef formDef, int sessionId) 
        throws Exception
    {
        // With these defaults, any checkout or any attached VMO blocks the deletion.
        deleteForm(formDef, false, false, sessionId);
    }

    /*
     * Deletes the specified form from DB.
     *
     * @param    formDef FormDef object to be deleted
     * @param        deleteCheckouts        Specifies if the related checkout objects should also be deleted.
     * @param        deleteVmo            specifies if the associated VMO should be deleted.
     * @param    sessionId Id of the session performing the action
     * @exception Exception Generic application exception
     */
    @Override
    public void deleteForm(HspFormDef formDef, boolean deleteCheckouts, boolean deleteVmo, int sessionId) 
        throws Exception, HspCheckOutFormException, HspFormWithViewException
    {
        logger.entering(formDef, deleteCheckouts, deleteVmo, sessionId);
        HspUser                user = hspSecDB.getUser(hspStateMgr.getUserId(sessionId));

        if (null == formDef)
        {
            throw new IllegalArgumentException("FormDef object is null");
        }

        if (null == formDef.getBaseForm())
        {
            throw new IllegalArgumentException("The form object is null");
        }

        acquireLock(formDef.getBaseForm().getId(), sessionId);

        // Stamps the deleting user's id onto the caller's formDef before the actions run.
        formDef.setUserId(hspStateMgr.getUserId(sessionId));

        HspActionSet        actionSet = new HspActionSet(hspSQL, user);

        // Check if there is any form checkout object available for this form
        // and then throw an exception
        Vector<HspFormCheckOut>                formCheckOuts = getFormCheckOutsForForm(formDef.getIdForCache(), sessionId);
        
        if (deleteCheckouts)
        {
            if (formCheckOuts != null)
            {
                // Now delete all the associated checkouts.
                Iterator<HspFormCheckOut>        itor = formCheckOuts.iterator();
                
                while (itor.hasNext() == true){
                    HspFormCheckOut        formCheckedOutObj = itor.next();
                    
                    // Checkouts of every user for this form are queued in the same action set as
                    // the form deletion.
                    actionSet.addAction(new HspCheckOutFormAction(), 2, formCheckedOutObj);
                }
            }
        }
        else
        {
            if (formCheckOuts != null)
            {
                Iterator<HspFormCheckOut>        checkOutsItor = formCheckOuts.iterator();
                
                if (checkOutsItor.hasNext()){
                    HspFormCheckOut    checkOutFormObj = checkOutsItor.next();
                    
                    throw new HspCheckOutFormException(checkOutFormObj.getFormId(), 
                                                       checkOutFormObj.getUserId());
                }
            }
        }

        // Get the VMOs attached to this form
        Vector                formVMOs = wfPrefDB.getVMOsForForm(formDef.getIdForCache(), sessionId);
        
        // Views are only handled for user role 0
        if (user.getUserRole() == 0)
        {
            // Only role 0 reaches this branch.
            if (deleteVmo)
            {
                if (formVMOs != null)
                {
                    // Now delete all the associated VMOs.
                    Iterator        formVmoItor = formVMOs.iterator();
                    
                    while (formVmoItor.hasNext() == true){
                        HspViewMapObject        vmo = (HspViewMapObject)formVmoItor.next();
                        
                        // The form id change is made on the result of cloneForUpdate, not on the
                        // object from formVMOs.
                        vmo = (HspViewMapObject) vmo.cloneForUpdate();
                        vmo.setFormId(0);
                        deleteVMOsForForm(vmo, actionSet);
                    }
                }
            }
            else
            {
                if (formVMOs != null)
                {
                    // Refuse the deletion if a VMO still uses this form.
                    Iterator        vmoItor = formVMOs.iterator();
                    
                    if (vmoItor.hasNext()){
                        HspViewMapObject        vmo = (HspViewMapObject)vmoItor.next();
                        
                        throw new HspFormWithViewException(vmo.getFormId(), 
                                                           vmo.getUserId());
                    }
                }
            }
        }

        // Reached for every role. When the role is not 0, the VMOs found above neither block nor
        // get removed.
        HspForm                form;
        HspFormAdHocOptions        adHocOptions;
        
        // Always true here, because formDef and its base form were checked for null at the top.
        if (formDef != null)
        {
            form = formDef.getBaseForm();
            
            if (form != null)
            {
                adHocOptions = form.getAdHocOptions();
                
                if (adHocOptions != null)
                {
                    actionSet.addAction(new HspFormAdHocOptionsAction(), 2, adHocOptions);
                }
            }
        }
        
        // Queue order is checkout and VMO actions, then ad hoc options, then the form definition,
        // then form content keyed only by the form id. All of them run in the one doActions below.
        actionSet.addAction(new HspFormDefAction(), 2, formDef);
        actionSet.addAction(new HspFormContentAction(), 2,
            new HspCBFormContent(null, formDef.getBaseForm().getId(), null));
        actionSet.doActions();
        releaseLock(formDef.getBaseForm().getId(), sessionId);
        logger.exiting();
    }

    /**
     * Only queues the action. It runs when the caller invokes doActions on the same set.
     */
    public void deleteVMOsForForm(HspViewMapObject vmo, HspActionSet actionSet)
        throws Exception
    {
            
        actionSet.addAction(new HspDefaultWFPrefAction(), 1, vmo);
    }

    /*
     * Gets the HspFormCheckOut object for the specified form. Returns null if this form hasn't been
     * checked out by the session's user.
     */
    @Override
    public synchronized HspFormCheckOut getFormCheckOut(int formId, int sessionId) {
       // The key uses the session's user id, so only that user's checkout is found. Returns null
       // when there is none.
       hspStateMgr.verify(sessionId);
       hspSecDB.getUser(hspStateMgr.getUserId(sessionId));
    
        int actionUserId = hspStateMgr.getUserId(sessionId);

        return checkOutFormCache.getObject(checkOutFormKeyDef,
                                                                   checkOutFormKeyDef.createKeyFromUserIdFormId(
                                                                   actionUserId, formId));
    }
    
    /*
     * Gets a vector of HspFormCheckOut objects for the specified user.
     */
    @Override
    public synchronized Vector<HspFormCheckOut> getFormCheckOutsForUser(int userId, int sessionId){
        hspStateMgr.verify(sessionId);
    
        // userId is not tied to the session's user, so any user's checkouts can be read.
        return checkOutFormCache.getObjects(formCheckOutUserIdKeyDef, 
                                            formCheckOutUserIdKeyDef.createKeyFromUserId(userId));
    }
    
    /*
     * Gets a vector of HspFormCheckOut objects for the specified form.
     */
    @Override
    public synchronized Vector<HspFormCheckOut> getFormCheckOutsForForm(int formId, int sessionId){
        hspStateMgr.verify(sessionId);

        return checkOutFormCache.getObjects(formCheckOutFormIdKeyDef, 
                                            formCheckOutFormIdKeyDef.createKeyFromFormId(formId));
    }

    /*
     * Cancels update on the specified form
     *
     * @param    formName name of the form whose lock is to be released
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public void cancelUpdate(String formName, int sessionId){
        hspStateMgr.verify(sessionId);

        // An unknown form name is ignored.
        HspForm form = getForm(formName, sessionId);
        
        if (null != form)
        {
            releaseLock(form.getId(), sessionId);
        }
    }

    @Override
    public void cancelUpdate(int id, int sessionId){
        hspStateMgr.verify(sessionId);

        releaseLock(id, sessionId);
    }

    /*
     * Returns true if the specified form is locked by any session
     *
     * @param    formId id of the form for which the flag is to be checked
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public boolean isFormLocked(int formId, int sessionId){
        hspStateMgr.verify(sessionId);

        // True whichever session holds the lock, including the caller's own and an owner whose
        // session has expired. Such entries stay until acquireLock reclaims them.
        Integer        tempInt = new Integer(formId);
        
        if (inUseForms.containsKey(tempInt) == true){
            return true;
        }

        return false;
    }

    /*
     * Acquires a lock the specified form
     *
     * @param    formId id of the form on which the lock is to be acquired
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public void acquireLock(int formId, int sessionId){

        // Verify that we have a logged user
        hspStateMgr.verify(sessionId);

        Integer intFormId = new Integer(formId);
        Integer intSessionId = new Integer(sessionId);
        Integer intSessionValue = new Integer(0);
        
        // Don't let the user get the lock if someone else has it
        if (inUseForms.containsKey(intFormId)){
            intSessionValue = inUseForms.get(intFormId);
            if (intSessionValue.equals(intSessionId)) {
                // We already have the lock
                return;
            }
            // What is the user name of the person who has the lock?
            int currentOwnerId;
            try {
                // Verifying the owner's session is the only way a stale lock gets reclaimed.
                // Nothing here removes entries when a session ends.
                hspStateMgr.verify(intSessionValue);
                currentOwnerId  = hspStateMgr.getUserId(intSessionValue);
                
                int requestingUserId = hspStateMgr.getUserId(sessionId);
                if (requestingUserId == currentOwnerId) {
                    // Same user in another session: hand the lock over.
                    inUseForms.remove(intFormId);
                    inUseForms.put(intFormId, intSessionId);
                    return;
                }
            }
            catch (NotLoggedInException e) {
                // The owning session is no longer valid but the form is still locked.
                // Give the lock to the requesting session.
                inUseForms.remove(intFormId);
                inUseForms.put(intFormId, intSessionId);
                return;
            }
            
            String formName = null;
            // The name comes from a plain form first, then from a composite form. If neither is
            // found, formName stays null and is still passed to the exception.
            HspForm form = getForm(intFormId.intValue(), sessionId);
            
            if (null == form)
            {
                // Not a plain form, maybe this is a composite form.
                HspCompositeForm cForm = getCompositeFormInternal(intFormId.intValue(), sessionId);
                
                if (null != cForm)
                {
                    formName = cForm.getName();
                }
            }
            else
            {
                formName = form.getName();
            }
            
            
            
            // currentOwnerId is always assigned here, because reaching this line means the try
            // block finished without returning.
            String userName = hspSecDB.getUserName(currentOwnerId, sessionId);
           
            throw new FormInUseException(formName, userName);
        }
        
        inUseForms.put(intFormId, intSessionId);
    
    }
    
    /*
     * Releases a lock on the specified form
     *
     * @param    formId id of the form on which the lock is to be released
     * @param    sessionId Id of the session performing the action
     */
    @Override
    public void releaseLock(int formId, int sessionId){
        // A lock held by another session, or no lock at all, is ignored without error.
        hspStateMgr.verify(sessionId);

        Integer intFormId = new Integer(formId);
        Integer intSessionId = new Integer(sessionId);
        Integer intSessionValue = new Integer(0);
        
        if (inUseForms.containsKey(intFormId)){
            // We can only remove the lock if we are the owner of it
            intSessionValue = inUseForms.get(intFormId);
            if (intSessionValue.equals(intSessionId)) {
                inUseForms.remove(intFormId);
            }
        }
    }

    /**
     * r and c select the cell members through getDataCellMembers. sessionId is not passed to
     * hspOLAP, and formGrid is the only argument checked.
     */
    @Override
    public HspLRO[] getLROsForCell(HspFormGrid formGrid, int r, int c, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        return hspOLAP.GetLROsForCell(formGrid.getCubeName(), formGrid.getDataCellMembers(r, c, true));
    }
    
    @Override
    public void removeAllLROsFromCell(HspFormGrid formGrid, int r, int c, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.RemoveAllLROsFromCell(formGrid.getCubeName(), formGrid.getDataCellMembers(r, c, true));
    }
    
    @Override
    public void addLRO(HspFormGrid formGrid, int r, int c, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.AddLRO(formGrid.getCubeName(), formGrid.getDataCellMembers(r, c, true), lro);
    }

    @Override
    public HspLRO getLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        return hspOLAP.GetLRO(formGrid.getCubeName(), lro);
    }

    @Override
    public void deleteLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.DeleteLRO(formGrid.getCubeName(), lro);
    }
    
    @Override
    public void updateLRO(HspFormGrid formGrid, HspLRO lro, int sessionId) throws HspOlapException
    {
        if (null == formGrid) 
        {
            throw new NullPointerException("Invalid formGrid");
        }
        
        hspOLAP.UpdateLRO(formGrid.getCubeName(), lro);
    }
    
//*** SUBSTITUTION VARIABLES CACHING HANDLING
    
    // removes a substitution variable from caches
    private void clearSubstitutionCache(String substVarName)
    {
                // A null name is ignored. The name is removed from every plan type's DB cache and
                // from the app and server caches. A copy left at any level would still be
                // returned, because lookups fall through the levels.
                if (substVarName == null)
                return;
                
                // iterate through variable caches and clear values
                Iterator it = essVarCache_DB.entrySet().iterator();
                while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Map dbVarCache = (Map)entry.getValue();
            if (dbVarCache.containsKey(substVarName)) {
                dbVarCache.remove(substVarName);
            }
                }
                
                if (essVarCache_App.containsKey(substVarName))
                        essVarCache_App.remove(substVarName);
                        
                if (essVarCache_Server.containsKey(substVarName))
                        essVarCache_Server.remove(substVarName);
    }
    
    // Looks up a substitution variable value, caching it at DB, application or server level
        private String getSubstitutionValue(String server, String appName, int planType, String dbName, String substVarName) throws Exception
        {
    // Lookup order is the cached DB level for this plan type, then the cached app level, then the
    // cached server level, then live queries at DB, app and server level. For example, if a name
    // is cached only at server level, that value is returned and the DB level is never queried,
    // even when the DB level defines the name.
    Object planTypeKey = new Integer(planType);
                String substVarValue = null;
                boolean found = false;
                Map dbVarCache = (Map)essVarCache_DB.get(planTypeKey);
                
                if (dbVarCache != null) {
        
        substVarValue = (String)dbVarCache.get(substVarName);
    }
    found = substVarValue != null;

                if ( !found ) {
                        // look into application level
                        substVarValue = (String)essVarCache_App.get(substVarName);
                        found = substVarValue != null;
                }
     if ( !found ) {
                        // look into server level
                        substVarValue = (String)essVarCache_Server.get(substVarName);
                        found = substVarValue != null;
                }

     // Try Database level variable.
                if ( !found && planType !=0 ) {
                        try {
                                substVarValue = hspOLAP.EssGetVariable(server, appName, dbName, substVarName);
                        }
                        catch (Exception e) {
                                substVarValue = null;
                        }
                        found = substVarValue != null;
                        
                        if ( found ) {
                                // The per-plan-type map is created lazily and wrapped in
                                // synchronizedMap, so its entries expire according to
                                // SUBST_VAR_CACHE_LIFETIME.
                                dbVarCache = (Map)essVarCache_DB.get(planTypeKey);
                                if (dbVarCache == null) {
                                    essVarCache_DB.put(planTypeKey, 
                                    ((dbVarCache = Collections.synchronizedMap(new TTLMap(SUBST_VAR_CACHE_LIFETIME)))));
                                }
                                dbVarCache.put(substVarName, substVarValue);
                        }
                }
                
                // Try app level variable.
                if ( !found ) {
                        try {
                                substVarValue = hspOLAP.EssGetVariable(server, appName, "", substVarName);
                        }
                        catch (Exception e) {
                                substVarValue = null;
                        }
                        found = substVarValue != null;
                        
                        if ( found )
                                essVarCache_App.put(substVarName, substVarValue);
                }
                
                // Try server level variable.
                if ( !found ) {
                        try {
                                substVarValue = hspOLAP.EssGetVariable(server, "", "", substVarName);
                        }
                        catch (Exception e) {
                                substVarValue = null;
                        }
                        found = substVarValue != null;
                        
                        if ( found )
                                essVarCache_Server.put(substVarName, substVarValue);
                }

                return substVarValue;
        }

		private static final HspODLLogger logger = HspODLLogger.getLogger();

//*****************************************************************
//** C E L L   C O N T E N T   S E C T I O N
//*****************************************************************   

    @Override
    public HspColumnDetail getColumnDetail(HspFormCell[] coordinates, int planType, int sessionId) throws Exception
    {
    		// The two-argument overload below does no session verification.
    		hspStateMgr.verify(sessionId);
    		return getColumnDetail(coordinates, planType);
    }

    public HspColumnDetail getColumnDetail(HspFormCell[] coordinates, int planType) throws Exception
    {
		// create the appropriate parameter set for this cell
		Integer[] params = cellContentsBlockManager.createCoordinateParams(coordinates, planType);
    		
		// SQL Manager cache loader
		JDBCCacheLoader<HspColumnDetailItem> columnDetailItemsCacheLoader =
			new JDBCCacheLoader<HspColumnDetailItem>(HspColumnDetailItem.class, "SQL_GET_COLUMN_DETAIL_ITEMS", params, hspSQL);
		
		// get the object(s)
		Vector<HspColumnDetailItem> items = columnDetailItemsCacheLoader.loadObjects();
		// A null result from the loader gives null detail items. An empty vector gives an empty
		// array.
		HspColumnDetailItem[] detailItems = (items == null) ? null : (HspColumnDetailItem[]) items.toArray(new HspColumnDetailItem[items.size()]);

		return new HspColumnDetail(coordinates, planType, detailItems);
    }
    
    private void setHasNote(HspFormCell[] coordinates, int planType, boolean value) throws Exception
    {
		// set the note flag (content type 1) for this cell
		setHasCellContent(coordinates,planType,1,value);
    }
    


}

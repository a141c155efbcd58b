/*
 * Posts audit records for changes made on this server to cached objects that support auditing. The
 * event is dropped unless it is non-null and not external. Its source object must also be of
 * exactly the class the event names and implement Auditable, and the audit manager must approve
 * this user and object. The constructor resolves the session's audit database once. Each event
 * then fetches the auditor, audit manager and messages from it, gathers the field records for each
 * change kind the event reports, and stamps every record with the audited user name and one
 * timestamp before posting.
 */
package com.brinera.planning.event;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditable;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspAuditDB;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.HspUser;

import java.util.Collection;
import java.util.Iterator;

/**
 * Process the audit logging for changes to CachedObjects.
 * If auditing was requested for the object changed and the requestor of the change, then
 * the audit records are stamped with the user and time and posted to the auditor.
 * 
 * @see HspAuditRecord
 * @see HspChangeEvent
 */
public class HspChangeEventAuditor
    implements HspChangeEventListener
{
    private final HspJS hspJS;
    private final int sessionId;
    private final HspAuditDB hspAuditDB;

    public HspChangeEventAuditor(HspJS hspJS, int sessionId)
    {
        this.hspJS = hspJS;
        this.sessionId = sessionId;
        this.hspAuditDB = hspJS.getAuditDB(sessionId);
    }

    /**
     * Posts the audit records for a locally originated change to an auditable object,
     * if auditing was requested for the object and the user.
     */
     @Override
     public void changeEventOccured(final HspChangeEvent hspChangeEvent)
     {
         if(hspChangeEvent != null && !hspChangeEvent.isExternal())
         {
             final CachedObject source = hspChangeEvent.getSourceObject();
             // Exact class equality is required, so a subclass instance whose event reports its
             // parent class is not audited.
             if(source != null && source.getClass().equals(hspChangeEvent.getSourceAsClass()) && source instanceof Auditable)
             {
                 final Auditable auditableObject = (Auditable)source;
                 // One timestamp is taken per event and shared by every record posted for it,
                 // across all three change kinds.
                 final long timestamp = System.currentTimeMillis();
                 final HspUser user = hspChangeEvent.getUser();
                 final Auditor auditor = hspAuditDB.getAuditor();
                 final AuditManager auditManager = hspAuditDB.getAuditManager();
                 final HspBaseMsgs hspMsgs = hspAuditDB.getAuditMsgs();
                 if(DefaultAuditManager.getAuditObject(auditManager, user, auditableObject))
                 {
                     String userName = null;
                     // With no user on the event the name stays null, and the records are stamped
                     // with a null user.
                     if(user != null)
                     {
                         userName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId);
                     }

                     // The three flags are checked independently, so an event flagged both
                     // modified and created posts two batches, modified first.
                     if(hspChangeEvent.wasModified())
                     {
                         postAuditRecords(auditor, auditableObject.getAuditableModifiedFields(hspJS, hspMsgs, sessionId), userName, timestamp);
                     }
                     if(hspChangeEvent.wasDeleted())
                     {
                         postAuditRecords(auditor, auditableObject.getAuditableDeletedFields(hspJS, hspMsgs, sessionId), userName, timestamp);
                     }
                     if(hspChangeEvent.wasCreated())
                     {
                         // The cloned-from link is cleared before the added-field records are
                         // gathered from the object.
                         source.clearClonedFrom();
                         postAuditRecords(auditor, auditableObject.getAuditableAddedFields(hspJS, hspMsgs, sessionId), userName, timestamp);              
                     }
                 }
             }
         }
     }

     @SuppressWarnings("unchecked")
     private void postAuditRecords(Auditor auditor, Collection records, String userName, long timestamp)
     {
         if (records != null)
         {
             for(Iterator it = records.iterator(); it.hasNext();)
             {
                 final HspAuditRecord record = (HspAuditRecord)it.next();
                 record.setUser(userName);
                 record.setTimePosted(timestamp);
             }
         }
         auditor.postAuditRecords(records);
     }
}

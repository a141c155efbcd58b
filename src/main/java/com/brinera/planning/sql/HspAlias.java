/*
 * Records the alias of one member within one alias table as a cacheable object. The cache id is
 * memberId and the parent id is aliastblId, and setIdForCache goes through setMemberId so the
 * read-only check applies. For auditing it labels itself as an alias and adds name, id and
 * alias-table changes against the instance it was cloned from. Each audit record is built with the
 * member name and alias table name, looked up through session-scoped database helpers.
 */
package com.brinera.planning.sql;

import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspJS;
import com.brinera.planning.db.HspAlsDB;
import com.brinera.planning.db.HspAuditDB;

import java.util.Collection;

public class HspAlias extends HspObject
{
    // id = member ID
    @Override
    public int getIdForCache()
    {
      return memberId;
    }

    @Override
    public void setIdForCache(int newId)
    {
      setMemberId(newId);
    }

    public int getMemberId()
    {
      return memberId;
    }

    public int getAliastblId() {
        return aliastblId;
    }

    @Override
    public int getParentId()
    {
      return getAliastblId();
    }

    public void setMemberId(int newMemberId)
    {
      verifyNotReadOnly();
      memberId = newMemberId;
    }

    public void setAliastblId(int newAliastblId)
    {
      verifyNotReadOnly();
      aliastblId = newAliastblId;
    }

    @Override
    public String getAuditableType(HspBaseMsgs hspMsgs)
    {
        return hspMsgs.LABEL_ALIAS;
    }

    @Override
    protected void addAuditableFields(String auditType, String actionType,
            HspJS hspJS, HspBaseMsgs hspMsgs, Collection fields,
            int sessionId) {
        // With no clone source, every old value passed is null, so each field is compared against
        // null, as for a newly created alias.
        HspAlias old = (HspAlias) this.getClonedFrom();
        HspAlsDB hspAliasDB = hspJS.getAlsDB(sessionId);
        
        addNonEqualField(hspMsgs.LABEL_NAME, (old != null) ? old.getName()
                : null, this.getName(), auditType, actionType, fields, hspJS,
                sessionId);
        addNonEqualField(hspMsgs.LABEL_ID, (old != null) ? idToString(old
                .getId()) : null, idToString(this.getId()), auditType,
                actionType, fields, hspJS, sessionId);

        // Both the current and the former table are looked up by id, so moving the alias to
        // another table shows up as a changed table name.
        HspAliasTable aliasTable =
                hspAliasDB.getAliasTable(this.getAliastblId());
        HspAliasTable oldAliasTable =
                (old != null) ? hspAliasDB.getAliasTable(old.getAliastblId())
                        : null;
        addNonEqualField(hspMsgs.LABEL_ALIAS_TABLE_NAME,
                (oldAliasTable != null) ? oldAliasTable.toString() : null,
                aliasTable, auditType, actionType, fields, hspJS, sessionId);
    }

    @Override
    protected HspAuditRecord createAuditRecord(String auditType,
            String actionType, String property, String oldVal, String newVal,
            HspJS hspJS, int sessionId) {
        HspAlsDB hspAliasDB = hspJS.getAlsDB(sessionId);
        HspAuditDB hspAuditDB = hspJS.getAuditDB(sessionId);

        // The member and table are resolved by id when the record is built; if either lookup
        // returns null, the record carries a null name instead.
        HspObject member = hspAuditDB.getObject(this.getMemberId(), sessionId);
        String memberName = (member != null) ? member.getName() : null;

        HspAliasTable aliasTable =
                hspAliasDB.getAliasTable(this.getAliastblId());
        String aliasTableName =
                (aliasTable != null) ? aliasTable.getName() : null;
        
        return new HspAuditRecord(auditType, memberName, aliasTableName, null,
                0L, actionType, property, oldVal, newVal);
    }

      /**
       * memberId starts at -1 and aliastblId at 14, the same table id that HspAdHocOptions uses as
       * its default.
       */
      public int memberId = -1;
      public int aliastblId = 14;


}

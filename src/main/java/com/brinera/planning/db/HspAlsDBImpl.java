/*
 * Serves alias tables and member aliases from two caches filled by JDBC loaders, and changes alias
 * tables through action sets that run SQL. initializeDB must run first: it fetches the security,
 * dimension and audit services for a session, builds both caches, and registers them as
 * change-event listeners. Lookups read the caches through key definitions: member plus table,
 * table alone, alias name plus table, and alias name alone. Clear, copy, save and delete add
 * actions to an HspActionSet and then run them. Clear and copy also post audit records when the
 * user's audit settings ask for it.
 */
package com.brinera.planning.db;

import com.brinera.planning.AuditManager;
import com.brinera.planning.Auditor;
import com.brinera.planning.DefaultAuditManager;
import com.brinera.planning.HspAuditRecord;
import com.brinera.planning.HspBaseMsgs;
import com.brinera.planning.HspConstants;
import com.brinera.planning.HspJS;
import com.brinera.planning.event.HspChangeEvent;
import com.brinera.planning.event.HspChangeEventNotifier;
import com.brinera.planning.event.HspGCChangeEventHandler;
import com.brinera.planning.event.HspUCChangeEventHandler;
import com.brinera.planning.sql.CachedObject;
import com.brinera.planning.sql.GenericCache;
import com.brinera.planning.sql.HspAlias;
import com.brinera.planning.sql.HspAliasTable;
import com.brinera.planning.sql.HspDimension;
import com.brinera.planning.sql.HspMember;
import com.brinera.planning.sql.HspObject;
import com.brinera.planning.sql.HspPMMember;
import com.brinera.planning.sql.HspPrefs;
import com.brinera.planning.sql.HspSQL;
import com.brinera.planning.sql.HspUpdateableCache;
import com.brinera.planning.sql.HspUser;
import com.brinera.planning.sql.JDBCCacheLoader;
import com.brinera.planning.sql.actions.HspAction;
import com.brinera.planning.sql.actions.HspActionSet;
import com.brinera.planning.sql.actions.HspAliasTableAction;
import com.brinera.planning.sql.actions.HspAliasTableClearCustomAction;
import com.brinera.planning.sql.actions.HspAliasTableCopyCustomAction;
import com.brinera.planning.sql.keydef.AliasByAliasNameKeyDef;
import com.brinera.planning.sql.keydef.AliasByAliasNameTableIdKeyDef;
import com.brinera.planning.sql.keydef.AliasMemberIdTableIdKeyDef;
import com.brinera.planning.sql.keydef.AliasTableIdKeyDef;
import com.brinera.planning.sql.keydef.CachedObjectKeyDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Holds no alias data itself; every read goes to aliasTblCache or aliasCache, so both must exist
 * before any lookup method is called.
 */
public class HspAlsDBImpl
        implements HspAlsDB {
    private static final String DEFAULT_ALIAS_TABLE_ID_AS_STRING = Integer.toString(14);
    /**
     * Finds one alias by member id and alias table id; every getAlias lookup goes through this
     * key.
     */
    private static final AliasMemberIdTableIdKeyDef aliasByMemberAndTableKeyDef =
            AliasMemberIdTableIdKeyDef.ALIAS_MEMBER_ID_TABLE_ID_KEY;
    /**
     * Groups aliases by alias table id; used by getAliases and, through it, by clearAliasTable.
     */
    private static final AliasTableIdKeyDef aliasesByTableKeyDef = AliasTableIdKeyDef.ALIAS_TABLE_ID_KEY_DEF;
    /**
     * Groups aliases by alias name across all tables; only isAliasNameInUse uses it.
     */
    private static final AliasByAliasNameKeyDef aliasByAliasNameKeyDef =
            AliasByAliasNameKeyDef.ALIAS_BY_ALIAS_NAME_KEY_DEF;
    /**
     * Table id used when no table is given, and the table that preferences are moved to when their
     * table is deleted.
     */
    private static final int DEFAULT_ALIAS_TABLE_ID = 14;
    /**
     * Key for table 14, built once so getAliases() need not build it on each call; it is made from
     * the literal 14 and must stay in step with DEFAULT_ALIAS_TABLE_ID.
     */
    private static final Object DEFAULT_ALIAS_TABLE_KEY = aliasesByTableKeyDef.createKeyFromTableId(14);
    /**
     * Finds one alias by alias name within one table; getMemberId and getPMMemberId use it to
     * resolve a name back to a member.
     */
    private static final AliasByAliasNameTableIdKeyDef aliasByAliasNameAndTableKeyDef =
            AliasByAliasNameTableIdKeyDef.ALIAS_BY_ALIAS_NAME_TABLE_ID_KEY_DEF;

    /**
     * Alias tables, looked up by id or by name; null until initCache runs.
     */
    private GenericCache<HspAliasTable> aliasTblCache;

    /**
     * Aliases indexed under the four key definitions passed in initCache; any key definition given
     * to getObject or getObjects must be one of those.
     */
    private HspUpdateableCache<HspAlias> aliasCache;

    private HspSecDB hspSecDB;
    private HspDEDB hspDEDB;
    private HspAuditDB hspAuditDB;
    private HspJS hspJS;
    private HspStateMgr hspStateMgr;
    private HspSQL hspSQL;

    /**
     * saveAliasTable refuses to insert once the cache already holds this many tables; with 10
     * tables cached, inserting an 11th throws, but updating one of the 10 still works.
     */
    private static final int MAXIMUM_NUMBER_OF_ALIAS_TABLES = 10;


    /**
     * Only stores the state manager and SQL access; the caches and per-session services stay null
     * until initializeDB runs.
     */
    public HspAlsDBImpl(HspStateMgr hspStateMgr, HspSQL hspSQL) {
        this.hspStateMgr = hspStateMgr;
        this.hspSQL = hspSQL;
    }

    /**
     * The session id is used only to fetch the per-session services and the change event notifier.
     */
    public synchronized void initializeDB(HspJS hspJS, int sessionId) {
        this.hspJS = hspJS;
        hspSecDB = hspJS.getSecDB(sessionId);
        hspDEDB = hspJS.getDEDB(sessionId);
        hspAuditDB = hspJS.getAuditDB(sessionId);

        // Must come after hspSecDB is assigned, because both caches are built with it.
        initCache();

        if (hspJS != null) {
            HspChangeEventNotifier notifier = hspJS.getChangeEventNotifier(sessionId);
            if (notifier != null) {
                // Each handler is given the cache instance created just above, so objects of that
                // class published through this notifier reach that cache.
                notifier.addChangeEventListener(new HspGCChangeEventHandler(aliasTblCache), HspAliasTable.class);
                notifier.addChangeEventListener(new HspUCChangeEventHandler(aliasCache), HspAlias.class);
            }
        }
    }


    /**
     * Loads alias tables with the SQL_GET_ALIASTBLS query and every alias with
     * SQL_GET_ALL_ALIASES.
     */
    private synchronized void initCache() {
        aliasTblCache = new GenericCache<HspAliasTable>(new JDBCCacheLoader(HspAliasTable.class,
                "SQL_GET_ALIASTBLS", hspSQL), hspSecDB);

        // The four key definitions registered here are the only ones the lookup methods below pass
        // to the alias cache.
        aliasCache = new HspUpdateableCache<HspAlias>(new JDBCCacheLoader(HspAlias.class, "SQL_GET_ALL_ALIASES",
                hspSQL), hspSecDB,
                new CachedObjectKeyDef[]{aliasByMemberAndTableKeyDef, aliasesByTableKeyDef, aliasByAliasNameAndTableKeyDef,
                        aliasByAliasNameKeyDef});
    }

    /**
     * Same as getAliasTables() but checks the session with the state manager first.
     */
    public Vector<HspAliasTable> getAliasTables(int sessionId) {
        this.hspStateMgr.verify(sessionId);
        return this.aliasTblCache.getUnfilteredCache();
    }

    public Vector<HspAliasTable> getAliasTables() {
        return this.aliasTblCache.getUnfilteredCache();
    }

    /**
     * Counts the same unfiltered vector that getAliasTables returns.
     */
    public int getNumberAliasTables() {
        Vector<HspAliasTable> aliasTbls = this.aliasTblCache.getUnfilteredCache();
        return aliasTbls.size();

    }

    /**
     * Aliases of table 14 only, using the precomputed key.
     */
    public Vector<HspAlias> getAliases() {
        Vector<HspAlias> aliases =
                this.aliasCache.getObjects(aliasesByTableKeyDef, DEFAULT_ALIAS_TABLE_KEY);
        return aliases;
    }

    public Vector<HspAlias> getAliases(int aliasTblId) {
        return this.aliasCache.getObjects(aliasesByTableKeyDef, aliasesByTableKeyDef.createKeyFromTableId(aliasTblId));
    }


    /**
     * The table is resolved by name first; a missing table, or one whose cache id is zero or
     * negative, throws IllegalArgumentException instead of giving an empty vector.
     */
    public Vector<HspAlias> getAliases(String aliasTbl) {
        CachedObject aliasTable = this.aliasTblCache.getObject(aliasTbl);
        if (aliasTable == null || (aliasTable.getIdForCache() <= 0)) {
            throw new IllegalArgumentException(aliasTbl + " is not found");
        }
        return this.aliasCache.getObjects(aliasesByTableKeyDef,
                aliasesByTableKeyDef.createKeyFromTableId(aliasTable.getIdForCache()));
    }

    /**
     * Returns at most one alias per table, in table order, skipping tables where the member has
     * none, so the result can be shorter than the table list; a null member gives an empty vector.
     */
    public Vector<HspAlias> getAliasesForMember(HspMember member, int sessionId) {
        Vector<HspAlias> aliases = new Vector<HspAlias>();

        //verify session first to get rid of exceptions/null pointers down the line
        this.hspStateMgr.verify(sessionId);

        if (member != null) {
            Vector<HspAliasTable> aliasTbls = this.aliasTblCache.getUnfilteredCache();

            if (aliasTbls != null && aliasTbls.size() > 0) {
                for (int i = 0; i < aliasTbls.size(); i++) {
                    HspObject aliasTable = aliasTbls.elementAt(i);
                    if (aliasTable != null) {
                        HspAlias alias = getAlias(aliasTable.getId(), member);
                        if (alias != null) {
                            aliases.add(alias);
                        }
                    }
                }
            }
        }
        return aliases;
    }


    /**
     * Unlike getAliasesForMember, keeps one row per table as [table id, alias name or ""], so rows
     * line up with the table vector. With three tables and an alias only in the second, the result
     * is {{id1,""},{id2,name},{id3,""}}. Returns null for a null member or when there are no
     * tables.
     */
    public Object[][] getAllAliasesForMember(HspMember member, int sessionId) {
        this.hspStateMgr.verify(sessionId);
        Object[][] aliases = null;

        if (member != null) {
            Vector<HspAliasTable> aliasTbls = this.aliasTblCache.getUnfilteredCache();
            if (aliasTbls != null && aliasTbls.size() > 0) {
                aliases = new Object[aliasTbls.size()][2];
                for (int loop1 = 0; loop1 < aliasTbls.size(); loop1++) {
                    HspObject aliasTable = aliasTbls.elementAt(loop1);
                    if (aliasTable != null) {
                        HspAlias alias = getAlias(aliasTable.getId(), member);
                        aliases[loop1][0] = new Integer(aliasTable.getId());
                        if (alias != null) {
                            aliases[loop1][1] = alias.getName();
                        } else {
                            aliases[loop1][1] = "";
                        }
                    }
                }
            }
        }
        return aliases;
    }


    /**
     * Same row layout as getAllAliasesForMember, with every name set to "".
     */
    public Object[][] getBlankAliases() {
        Vector<HspAliasTable> aliasTbls = this.aliasTblCache.getUnfilteredCache();
        Object[][] aliases = null;

        if (aliasTbls != null && aliasTbls.size() > 0) {
            aliases = new Object[aliasTbls.size()][2];
            for (int loop1 = 0; loop1 < aliasTbls.size(); loop1++) {
                HspObject aliasTable = aliasTbls.elementAt(loop1);
                if (aliasTable != null) {
                    aliases[loop1][0] = new Integer(aliasTable.getId());
                    aliases[loop1][1] = "";
                }
            }
        }
        return aliases;
    }

    /**
     * Looks the member up in table 14.
     */
    public HspAlias getAlias(HspMember member) {
        return this.getAlias(DEFAULT_ALIAS_TABLE_ID, member);
    }

    /**
     * PM members go to the overload that builds a combined alias; all other members are looked up
     * by member id and table id.
     */
    public HspAlias getAlias(int aliasTblId, HspMember member) {
        if (member instanceof HspPMMember) {
            return this.getAlias(aliasTblId, (HspPMMember) member);
        }

        HspAlias alias = null;
        if (member != null) {
            // A shared member is looked up by its base member's id, so it shows the same alias as
            // its base member.
            if (member.isSharedMember()) {
                alias = this.aliasCache
                        .getObject(aliasByMemberAndTableKeyDef,
                                aliasByMemberAndTableKeyDef.createKeyFromMemberIdTableId(member.getBaseMemberId(), aliasTblId));
            } else {
                alias = this.aliasCache
                        .getObject(aliasByMemberAndTableKeyDef,
                                aliasByMemberAndTableKeyDef.createKeyFromMemberIdTableId(member.getId(), aliasTblId));
            }
        }

        return alias;
    }

    /**
     * Builds an alias that is not taken from the cache, for a member made of a primary and an
     * optional secondary member. Each part's alias is looked up in the given table, then both,
     * with the primary member's name and the secondary part of the member's name, go to
     * pmMember.createAlias. Returns null when neither part has an alias.
     */
    public HspAlias getAlias(int aliasTblId, HspPMMember pmMember) {
        HspAlias alias = null;
        if (pmMember != null) {
            HspAlias primaryAlias;
            HspAlias secondaryAlias = null;
            String secondaryMbrName = null;

            primaryAlias = this.aliasCache.getObject(aliasByMemberAndTableKeyDef, aliasByMemberAndTableKeyDef
                    .createKeyFromMemberIdTableId(pmMember.getPrimaryMemberId(), aliasTblId));

            // A secondary id of zero or below means there is no secondary member, so
            // secondaryAlias and secondaryMbrName stay null.
            if (pmMember.getSecondaryMemberId() > 0) {
                secondaryAlias = this.aliasCache.getObject(aliasByMemberAndTableKeyDef, aliasByMemberAndTableKeyDef
                        .createKeyFromMemberIdTableId(pmMember.getSecondaryMemberId(), aliasTblId));
                // The name is split on ": "; for "North: Sales" secondaryMbrName becomes "Sales",
                // and any other number of parts leaves it null.
                String[] names = pmMember.getName().split(": ");
                if (names.length == 2) {
                    secondaryMbrName = names[1];
                }
            }

            if ((primaryAlias != null) || (secondaryAlias != null)) {
                // The built alias carries the PM member's own id and is not added to the cache.
                alias = new HspAlias();
                alias.setMemberId(pmMember.getId());
                alias.setAliastblId(aliasTblId);

                // In each branch the side without an alias is passed as null; the primary member's
                // name is fetched from hspDEDB in every branch.
                if (primaryAlias == null) {
                    alias.setObjectName(pmMember.createAlias(null, secondaryAlias.getName(),
                            hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId()).getName(),
                            secondaryMbrName));
                } else if (secondaryAlias == null) {
                    alias.setObjectName(pmMember.createAlias(primaryAlias.getName(), null,
                            hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId()).getName(),
                            secondaryMbrName));
                } else {
                    alias.setObjectName(pmMember.createAlias(primaryAlias.getName(), secondaryAlias.getName(),
                            hspDEDB.getDimMember(pmMember.getPrimaryDimId(), pmMember.getPrimaryMemberId()).getName(),
                            secondaryMbrName));
                }
            }
        }
        return alias;
    }

    /**
     * Plain lookup by ids, with none of the shared or PM member handling of getAlias(int,
     * HspMember).
     */
    public HspAlias getAlias(int aliasTblId, int memberId) {
        return this.aliasCache
                .getObject(aliasByMemberAndTableKeyDef,
                        aliasByMemberAndTableKeyDef.createKeyFromMemberIdTableId(memberId, aliasTblId));
    }


    /**
     * An unknown table name throws; otherwise this behaves like getAlias(int, HspMember),
     * including the shared and PM member handling.
     */
    public HspAlias getAlias(String aliasTblName, HspMember member) {
        HspAliasTable aliasTbl = getAliasTable(aliasTblName);

        if (aliasTbl == null) {
            throw new IllegalArgumentException("Alias table not found: " + aliasTblName);
        }

        return getAlias(aliasTbl.getId(), member);
    }

    /**
     * Returns the member id stored on the alias, or 0 when the name is not in that table.
     */
    public int getMemberId(int aliasTblId, String aliasName) {
        HspAlias alias = this.aliasCache.getObject(aliasByAliasNameAndTableKeyDef,
                aliasByAliasNameAndTableKeyDef.createKeyFromAliasNameTableId(aliasName, aliasTblId));
        if (alias != null) {
            return alias.getMemberId();
        }
        return 0;
    }

    public int getMemberId(int aliasTblId, int pmDimensionId, String aliasName) {
        return getPMMemberId(aliasTblId, pmDimensionId, aliasName);
    }

    public HspAliasTable getAliasTable(int aliasTblId) {
        HspAliasTable aliasTbl = this.aliasTblCache.getObject(aliasTblId);
        return aliasTbl;
    }

    public HspAliasTable getAliasTable(String aliasTblName) {
        HspAliasTable aliasTbl = this.aliasTblCache.getObject(aliasTblName);
        return aliasTbl;
    }

    /**
     * Builds an action set for the session's user, queues the clear on it and runs it at once.
     */
    synchronized public void clearAliasTable(HspAliasTable aliasTable, int sessionId) throws Exception {
        HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));

        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        this.clearAliasTable(aliasTable, actionSet, sessionId);
        actionSet.doActions();

    }

    /**
     * Only queues work on the caller's action set; nothing runs until that set's doActions is
     * called.
     */
    synchronized public void clearAliasTable(HspAliasTable aliasTable, HspActionSet actionSet, int sessionId) throws Exception {
        HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
        if (aliasTable == null) {
            throw new IllegalArgumentException("Alias Table may not be null.");
        }
        // The aliases are copied out of the cache into an array when this runs.
        Vector<HspAlias> aliasesForTbl = getAliases(aliasTable.getId());
        HspAlias[] aliases = aliasesForTbl.toArray(new HspAlias[aliasesForTbl.size()]);
        HspAction action = new HspAliasTableClearCustomAction();
        actionSet.addAction(action, Integer.MAX_VALUE, aliases);

        AuditManager auditManager = hspAuditDB.getAuditManager();
        // The audit record is posted here, while queuing, and only when the audit manager enables
        // alias table auditing for this user.
        boolean audit = auditManager.getAuditAliasTableActions(user);
        if (audit) {
            HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
            Auditor auditor = hspAuditDB.getAuditor();
            HspAuditRecord auditRecord = new HspAuditRecord(auditMsgs.LABEL_ALIAS_TABLE,
                    aliasTable.getName(), Integer.toString(aliasTable.getId()),
                    DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId), System.currentTimeMillis(),
                    auditMsgs.LABEL_CLEAR_ALIAS_TABLE,
                    null, null, null);
            auditor.postAuditRecord(auditRecord);
        }
    }

    /**
     * Runs the copy in its own action set, so the clear and the copy it queues both run in one
     * doActions call.
     */
    synchronized public void copyAliasTable(HspAliasTable sourceAliasTable, HspAliasTable destAliasTable, int sessionId)
            throws Exception {
        HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
        HspActionSet actionSet = new HspActionSet(hspSQL, user);
        copyAliasTable(sourceAliasTable, destAliasTable, actionSet, sessionId);
        actionSet.doActions();
    }

    /**
     * Resolves an alias name to a member of the given dimension and returns 0 when nothing
     * matches. For a PM dimension the name is split on ": " into parts; for any other dimension
     * the whole name is one part. A null or empty name gives 0.
     */
    public int getPMMemberId(int aliasTblId, int dimensionId, String aliasName) {
        if ((aliasName != null) && (aliasName.length() > 0)) {

            HspDimension dimension = hspDEDB.getDimRoot(dimensionId);
            if (dimension == null) {
                // An unknown dimension throws instead of giving 0.
                throw new RuntimeException("Invalid dimensionId \"" + dimensionId + "\"");
            }

            String names[];

            if (dimension.isPMMember()) {
                names = aliasName.split(": ");
            } else {
                names = new String[]{aliasName};
             }

            if (names != null) {
                // With one part, the member name found through the alias is looked up again within
                // this dimension, so the id returned is that dimension's member of the same name.
                if (names.length == 1) {
                    HspAlias alias = this.aliasCache.getObject(aliasByAliasNameAndTableKeyDef,
                            aliasByAliasNameAndTableKeyDef.createKeyFromAliasNameTableId(names[0], aliasTblId));

                    if (alias != null) {
                        HspMember baseMember = hspDEDB.getMemberById(alias.getMemberId());
                        // In a PM dimension an alias that points at a shared member gives 0.
                        if (dimension.isPMMember() && baseMember.isSharedMember()) {
                            //For PM dimension, shared members are not allowed                            
                          return 0;
                        }
                        HspMember member = hspDEDB.getDimMember(dimensionId, baseMember.getName());
                        if (member != null) {
                            return member.getId();
                        }
                    }
                } else if (names.length == 2) {
                    HspAlias alias = this.aliasCache.getObject(aliasByAliasNameAndTableKeyDef,
                            aliasByAliasNameAndTableKeyDef.createKeyFromAliasNameTableId(names[0], aliasTblId));
                    HspAlias alias2 = this.aliasCache.getObject(aliasByAliasNameAndTableKeyDef,
                            aliasByAliasNameAndTableKeyDef.createKeyFromAliasNameTableId(names[1], aliasTblId));

                    if ((alias != null) || (alias2 != null)) {
                        HspMember mbr1;
                        HspMember mbr2;

                        if (alias != null) {
                            mbr1 = hspDEDB.getMemberById(alias.getMemberId());
                        } else {
                            mbr1 = hspDEDB.getMemberByName(names[0]);
                        }

                        if (alias2 != null) {
                            mbr2 = hspDEDB.getMemberById(alias2.getMemberId());
                        } else {
                            mbr2 = hspDEDB.getMemberByName(names[1]);
                        }

                        if ((mbr1 != null) && (mbr2 != null)) {
                            HspMember mbr = hspDEDB.getDimMember(dimensionId, mbr1.getName() + ": " + mbr2.getName());
                            if (mbr != null) {
                                return mbr.getId();
                            }
                        }
                    }
                }
            }
        }
        //currently we return 0 here if no match is found.
        return 0;
    }

    /**
     * Queues the destination clear and then the copy on the caller's set, so both run on its
     * doActions.
     */
    synchronized private void copyAliasTable(HspAliasTable sourceAliasTable, HspAliasTable destAliasTable, HspActionSet actionSet, int sessionId)
            throws Exception {
        HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
        //We make no check as to whether we are copying the same aliases for example, etc.
        HspAction copyAliasTableAction = new HspAliasTableCopyCustomAction(sourceAliasTable.getId());
        clearAliasTable(destAliasTable, actionSet, sessionId);//empty the destination alstbl
        actionSet.addAction(copyAliasTableAction, Integer.MAX_VALUE, new Integer(destAliasTable.getId()));

        AuditManager auditManager = hspAuditDB.getAuditManager();
        boolean audit = auditManager.getAuditAliasTableActions(user);
        if (audit) {
            HspBaseMsgs auditMsgs = hspAuditDB.getAuditMsgs();
            Auditor auditor = hspAuditDB.getAuditor();
            // Two records with one timestamp and user name: the first names the source table, the
            // second the destination table.
            List<HspAuditRecord> auditRecords = new ArrayList<HspAuditRecord>(2);
            long timestamp = System.currentTimeMillis();
            String auditedUserName = DefaultAuditManager.getAuditedUserName(hspJS, user, sessionId);
            auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_ALIAS_TABLE,
                    destAliasTable.getName(), Integer.toString(destAliasTable.getId()),
                    auditedUserName, timestamp, auditMsgs.LABEL_COPY_ALIAS_TABLE,
                    auditMsgs.LABEL_SOURCE, null, sourceAliasTable.getName()));
            auditRecords.add(new HspAuditRecord(auditMsgs.LABEL_ALIAS_TABLE,
                    destAliasTable.getName(), Integer.toString(destAliasTable.getId()),
                    auditedUserName, timestamp, auditMsgs.LABEL_COPY_ALIAS_TABLE,
                    auditMsgs.LABEL_DESTINATION, null, destAliasTable.getName()));
            auditor.postAuditRecords(auditRecords);
        }
    }

    /**
     * Does nothing; cache updates come through the handlers registered in initializeDB.
     */
    public synchronized void changeEventOccured(HspChangeEvent hspChangeEvent) {
    }

    /**
     * Checks in order for null, object type, parent folder, name and description; any failure
     * throws before an action is queued, and on success it runs its own action set.
     */
    synchronized public void saveAliasTable(HspAliasTable aliasTable, int sessionId) throws Exception {
        HspUser user = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
        if (aliasTable == null) {
            throw new RuntimeException("Invalid alias table: null");
        }

        if (aliasTable.getObjectType() != HspConstants.gObjType_AliasTable) {
            throw new RuntimeException("Invalid object type for alias table.");
        }

        if (aliasTable.getParentId() != HspConstants.gFolder_Aliases) {
            throw new RuntimeException("Invalid Parent Id for Alias Table.");
        }

        this.hspDEDB.validateDimensionMemberName(aliasTable.getObjectName());
        HspDEDBImpl.validateObjectDescription(aliasTable.getDescription());

        HspAliasTableAction action = new HspAliasTableAction();
        HspActionSet actionSet = new HspActionSet(hspSQL, user);

        // A table id not found in the cache is treated as new. The limit is checked only for
        // inserts, against the number of cached tables.
        if (this.getAliasTable(aliasTable.getId()) == null) {
            Vector<HspAliasTable> aliasTables = this.getAliasTables(sessionId);
            if (aliasTables.size() >= MAXIMUM_NUMBER_OF_ALIAS_TABLES) {
                throw new RuntimeException("Maximum number of Alias Tables exceeded.");
            } else {
                // 0 = insert
                actionSet.addAction(action, 0, aliasTable);
            }
        } else {
            // 1 = update
            actionSet.addAction(action, 1, aliasTable);
        }

        actionSet.doActions();
    }

    /**
     * First moves the application default preferences, then every user's preferences, off the
     * deleted table onto table 14. Only then is the delete queued and run, so the preference
     * updates are not part of the action set.
     */
    synchronized public void deleteAliasTable(HspAliasTable aliasTable, int sessionId) throws Exception {
        HspUser loggedInuser = this.hspSecDB.getUser(this.hspStateMgr.getUserId(sessionId));
        HspPrefDB hspPrefsDB = null;
        Vector<HspUser> uservect = hspSecDB.getUsers(sessionId);
        int NoOfUsers = uservect.size();
        hspPrefsDB = hspJS.getPrefDB(sessionId);

        // This check comes after the user list and preference service have already been fetched.
        if (aliasTable == null) {
            throw new RuntimeException("Invalid alias table: null");
        }
        int alsTbId = aliasTable.getId();

        HspAliasTableAction action = new HspAliasTableAction();
        HspPrefs appDefault = hspPrefsDB.getDefaultPrefs(sessionId);

        if (appDefault.getAliastblId() == alsTbId) {
            appDefault.setAliastblId(DEFAULT_ALIAS_TABLE_ID);
            hspPrefsDB.updateDefaultUserPref(appDefault, sessionId);
        }
        for (int i = 0; i < NoOfUsers; i++) {
            HspUser user = uservect.get(i);
            HspPrefs hspPrefs = hspPrefsDB.getPrefs(user.getId(), sessionId);
            // Users with no stored preferences are skipped.
            if (hspPrefs == null) {
                continue;
            }

            if (hspPrefs.getAliastblId() == alsTbId) {
                hspPrefs.setAliastblId(DEFAULT_ALIAS_TABLE_ID);
                hspPrefsDB.updateUserPref(hspPrefs, sessionId);
            }
        }

        HspActionSet actionSet = new HspActionSet(hspSQL, loggedInuser);
        // 2 = delete
        actionSet.addAction(action, 2, aliasTable);
        actionSet.doActions();
    }

    /**
     * Looks across all tables; a null name, or a name with no aliases, gives false.
     */
    public boolean isAliasNameInUse(String aliasName) {
        Vector v = null;
        if (aliasName != null) {
            v = this.aliasCache.getObjects(
                    aliasByAliasNameKeyDef, aliasByAliasNameKeyDef.createKeyFromAliasName(aliasName));
        }

        return v != null && v.size() > 0;
    }

    /**
     * Passes the request on to both caches.
     */
    public void invalidateUnusedCache() {
        aliasTblCache.invalidateUnusedCache();
        aliasCache.invalidateUnusedCache();
    }
}
